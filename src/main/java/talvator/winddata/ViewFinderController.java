/*
 * An interface for setting up a view finder and reading its framing rectangle and size.
 * Implementations control the laser, the mask and the border's color, stroke, line length,
 * transparency, corners, shape and offset.
 */
package talvator.winddata;

import android.graphics.Rect;

public interface ViewFinderController {
    void setupViewFinder();

    Rect getFramingRect();

    int getWidth();

    int getHeight();

    void setLaserEnabled(boolean enabled);

    void setLaserColor(int color);

    void setMaskColor(int color);

    void setBorderColor(int color);

    void setBorderStrokeWidth(int width);

    void setBorderLineLength(int length);

    void setBorderAlpha(float alpha);

    void setBorderCornerRounded(boolean rounded);

    void setBorderCornerRadius(int radius);

    void setSquareViewFinder(boolean square);

    void setViewFinderOffset(int offset);
}

/*
 * A tool, registered under TOOL_IDENTIFIER, that picks a point for a new DIP. onToolBegin calls
 * the dispatcher's a(), clears extra listeners, shows the gather-wind prompt and listens for
 * "map_click" and "map_lngpress". The first such event converts the tapped screen point to a
 * GeoPoint, undoes the setup and broadcasts the "com.galdetix.maps.winddata.DIP" intent with the
 * point and newDIP set to true. isActive keeps dispose and onToolEnd from repeating teardown that
 * has already run.
 */
package talvator.winddata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import atak.core.sh;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ai;
import com.galdetix.android.maps.aj;
import com.galdetix.android.toolbar.a;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.maps.coords.GeoPoint;

public class WindLocationTool extends a {

    public static final String TOOL_IDENTIFIER = "com.galdetix.android.maps.winddata.WIND_LOCATION_CREATION_TOOL";

    /**
     * This is set only in onToolBegin, so the teardown paths that use it run only while isActive
     * is true.
     */
    private sh toast;

    private boolean isActive = false;

    public WindLocationTool(MapView mapView, ImageButton button) {
        super(mapView, button, TOOL_IDENTIFIER);
        // Field initializers run before this line, so longClickListener is already set here.
        button.setOnLongClickListener(longClickListener);
    }

    final aj.a mapClickListener = new aj.a() {
        @Override
        public void onMapEvent(ai event) {
            // The event's screen x and y are converted to a map point by _mapView.a.
            GeoPoint gp = (_mapView.a(event.d().x, event.d().y)).get();
            toast.e();
            _mapView.getMapEventDispatcher().b();
            // isActive is cleared before requestEndTool, so onToolEnd does not tear down a second
            // time.
            isActive = false;

            Intent intent  = new Intent();
            intent.setAction("com.galdetix.maps.winddata.DIP");
            // The point is sent as its toString() text, so the receiver must parse that form.
            intent.putExtra("point", gp.toString());
            intent.putExtra("newDIP", true);
            // The broadcast goes out after the listeners are cleared, so any further taps are not
            // delivered to this listener.
            AtakBroadcast.a().a(intent);

            requestEndTool();
        }
    };

    @Override
    public void dispose() {
        if (isActive) {
            toast.e();
            _mapView.getMapEventDispatcher().b();
            isActive = false;
        }
    }

    @Override
    public boolean onToolBegin(Bundle extras) {

        _mapView.getMapEventDispatcher().a();

        // clear map click listeners
        clearExtraListeners();

        toast = sh.a();
        toast.a(WindDataDropDownReceiver.getAppContext().getResources().
                getString(R.string.gather_wind_prompt));

        // The same listener serves both a tap and a long press, so either one places the point.
        _mapView.getMapEventDispatcher().c("map_click", mapClickListener);
        _mapView.getMapEventDispatcher().c("map_lngpress", mapClickListener);

        isActive = true;
        return true;
    }

    @Override
    public void onToolEnd() {
        if (isActive) {
            toast.e();
            _mapView.getMapEventDispatcher().b();
            isActive = false;
        }
    }

    /**
     * A long-press listener which shows a tip for the toolbar button
     */
    final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Toast.makeText(_mapView.getContext(),
                    WindDataDropDownReceiver.getAppContext().getString(R.string.plan_wind_tip),
                          Toast.LENGTH_SHORT).show();

            // Returning true marks the long press as handled, so no further click handling
            // follows.
            return true;
        }
    };
}

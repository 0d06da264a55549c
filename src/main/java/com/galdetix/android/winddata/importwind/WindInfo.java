/*
 * Holds one wind table row: altitude, direction and speed as whole numbers. Altitude alone defines
 * equality, hash and order, so two rows at the same altitude count as equal whatever their wind,
 * and sorting a list orders it by altitude. The ajz constructor and getAttributeSet use the same
 * three key names, "altitude", "direction" and "speed".
 */
package com.galdetix.android.winddata.importwind;

import androidx.annotation.NonNull;

import atak.core.ajz;

import java.util.Objects;

public class WindInfo implements Comparable<WindInfo> {
    private int altitude;
    private int direction;
    private int speed;

    public WindInfo(int altitude, int direction, int speed) {
        this.altitude = altitude;
        this.direction = direction;
        this.speed = speed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WindInfo windInfo = (WindInfo) o;
        return altitude == windInfo.altitude;
    }

    @Override
    public int hashCode() {
        return Objects.hash(altitude);
    }

    public int getAltitude() {
        return altitude;
    }

    public String getAltitudeText() {
        return String.valueOf(altitude);
    }

    public String getAltitudeTextM() {
        // Treats altitude as feet, converts with 0.3048 metres per foot and rounds to the nearest
        // metre, so 1000 gives 304.8, shown as "305".
        return String.valueOf(Math.round(altitude * 0.3048));
    }

    public int getDirection() {
        return direction;
    }

    public String getDirectionText() {
        return String.valueOf(direction);
    }

    public int getSpeed() {
        return speed;
    }

    public String getSpeedText() {
        return String.valueOf(speed);
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @NonNull
    @Override
    public String toString() {
        return "WindInfo{" +
                "altitude=" + altitude +
                ", direction=" + direction +
                ", speed=" + speed + "}";
    }

    @Override
    public int compareTo(WindInfo o) {
        // Integer.compare avoids the overflow that subtracting two far-apart altitudes could
        // cause. Comparing on altitude only keeps this in line with equals.
        return Integer.compare(altitude, o.getAltitude());
    }
    public WindInfo(ajz params) {
        altitude = params.o("altitude");
        direction = params.o("direction");
        speed = params.o("speed");
    }
    public ajz getAttributeSet(){
        ajz params = new ajz();
        params.a("altitude", altitude);
        params.a("direction", direction);
        params.a("speed", speed);
        return params;
    }
}

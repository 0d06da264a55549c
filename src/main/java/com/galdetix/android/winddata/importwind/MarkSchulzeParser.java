package com.galdetix.android.winddata.importwind;

import android.content.Context;

import com.galdetix.coremap.maps.coords.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the winds-aloft forecast of one point from a wind server. The request is the server's
 * base URL (the config's data attribute) with the query parameters lat, lon (decimal degrees) and
 * hourOffset (forecast hours from now). The answer is plain JSON:
 * <pre>
 * {"lat":34.0,"lon":-117.0,"hourOffset":0,"qnh":1013.2,
 *  "winds":[{"altitude":0,"direction":270,"speed":10}, ...]}
 * </pre>
 * altitude in feet, direction in degrees true, speed in knots, qnh in hPa.
 */
public class MarkSchulzeParser extends ImportWindParser {

    public MarkSchulzeParser(final Context context,
            final String name,
            final String data) {
        super(context, name, data);
    }

    @Override
    public String url(final GeoPoint p, final int hours) {
        return data + (data.contains("?") ? "&" : "?")
                + String.format(Locale.US, "lat=%.6f&lon=%.6f&hourOffset=%d",
                        p.getLatitude(), p.getLongitude(), hours);
    }

    /**
     * @param json the server's answer
     * @return the winds of the answer, in its order; empty when it has none
     * @throws JSONException when the answer is not the JSON above
     */
    @Override
    public ArrayList<WindInfo> parse(final String json) throws JSONException {
        JSONArray winds = new JSONObject(json).getJSONArray("winds");
        ArrayList<WindInfo> ret = new ArrayList<>();
        for (int i = 0; i < winds.length(); i++) {
            JSONObject wind = winds.getJSONObject(i);
            ret.add(new WindInfo((int) Math.round(wind.getDouble("altitude")),
                    (int) Math.round(wind.getDouble("direction")),
                    (int) Math.round(wind.getDouble("speed"))));
        }
        return ret;
    }

    @Override
    public ArrayList<WindInfo> parse(final File file)
            throws IOException, JSONException {
        return parse(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8));
    }

    @Override
    public boolean supportTimeOffset() {
        return true;
    }

    /**
     * @param json the server's answer
     * @return the pressure (QNH, hPa) of the answer
     * @throws JSONException when the answer has no readable "qnh"
     */
    public double getQNH(final String json) throws JSONException {
        return new JSONObject(json).getDouble("qnh");
    }
}

package com.galdetix.android.winddata.importwind;

import android.os.Handler;
import android.os.Looper;

import talvator.winddata.DipManager;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ak;
import com.galdetix.android.maps.am;

import java.util.ArrayList;

/**
 * Auto import: once a minute, on the main looper, every DIP of the "WindDataLocations" group with
 * "autoImportWind" on whose winds ("windUpdateTime") are older than its "autoImportWindInterval"
 * (minutes) is refreshed from its "autoImportWindServer" (a SERVER_MAP key); the new winds are
 * stored on the DIP.
 */
public class AutoImportWind {

    public static final long CHECK_INTERVAL_MS = 60 * 1000L;

    private static Handler handler;

    private static final Runnable check = new Runnable() {
        @Override
        public void run() {
            refreshDue();
            if (handler != null)
                handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Starts the checks, the first one a minute from now.
     */
    public static void start() {
        stop();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    public static void stop() {
        if (handler != null)
            handler.removeCallbacks(check);
        handler = null;
    }

    /**
     * Starts the refresh of every DIP that is due.
     */
    private static void refreshDue() {
        final MapGroup group = MapView.getMapView().getRootGroup()
                .findMapGroup("WindDataLocations");
        if (group == null)
            return;
        final long now = System.currentTimeMillis();
        ak.b(group, new ak.a() {
            @Override
            public boolean a(am item) {
                final DipManager dip = DipManager.lookup(item);
                if (dip == null || !dip.getMetaBoolean("autoImportWind", false))
                    return false;
                int minutes = dip.getMetaInteger("autoImportWindInterval", 60);
                if (minutes <= 0)
                    minutes = 60;
                if (now - dip.getMetaLong("windUpdateTime", 0L) < minutes * 60 * 1000L)
                    return false;
                final ImportWindParser parser = ImportWindHTTP.SERVER_MAP.get(
                        dip.getMetaString("autoImportWindServer", ""));
                if (parser == null)
                    return false;
                new ImportWindHTTP(false, dip.getPoint()).startWindRefresh(parser,
                        new ImportWindHTTP.WindReceiver() {
                            @Override
                            public void receivedWindFromServer(ArrayList<WindInfo> winds) {
                                WindSaveInfo saveInfo = new WindSaveInfo();
                                saveInfo.setInfo(winds);
                                dip.storeWindInfoWithTime(saveInfo);
                                dip.setLongMeta("windUpdateTime", System.currentTimeMillis());
                                dip.getMarker().persist(
                                        MapView.getMapView().getMapEventDispatcher(),
                                        null, AutoImportWind.class);
                            }
                        });
                return false;
            }
        });
    }
}

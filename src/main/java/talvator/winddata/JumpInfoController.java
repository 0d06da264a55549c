/*
 * Ties one DipManager to the wind-data view. open stores it, takes the master view, sets the shown
 * flag, builds a WindDataTable, persists the marker, and then feeds the table an intent built from
 * the stored wind data. onSaveInfo and updateLocation change the item and persist its marker. The
 * click listener opens a LocationCreator dialog with the callsign, point and altitude in feet.
 * Most methods dereference item, so open or openPlanned must run first.
 */
package talvator.winddata;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ak;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.importwind.WindDataTable;
import com.galdetix.android.winddata.importwind.WindSaveInfo;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.locale.LocaleUtil;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.text.NumberFormat;

public class JumpInfoController {
    public static final String LOG_TAG = "JumpInformation";

    protected String uid = "";
    /**
     * Static, so every controller instance shares it.
     */
    protected static boolean shown = false;
    protected DipManager item = null;
    protected WindDataTable table = null;
    protected final WindDataDropDownReceiver receiver;
    protected final MapView mapView;
    protected final Context appContext;
    protected View view;


    public JumpInfoController(final WindDataDropDownReceiver receiver) {
        this.mapView = MapView.getMapView();
        this.receiver = receiver;
        this.appContext = WindDataDropDownReceiver.getAppContext();
    }

    /**
     * open shows wind data only when this returns true.
     */
    private boolean exportAndSave() {
        com.galdetix.android.importexport.e.a(
                item.getMarker());

        if (item == null) {
            return false;
        }

        persistItem(item);


        return true;
    }

    /**
     * Adds windUpdateTime only when both the array and the meta value exist. The intent goes
     * straight to table.onReceive rather than being broadcast, and any exception is logged, not
     * rethrown.
     */
    protected void showWindData() {
        try {
            Intent windDataIntent = new Intent(appContext,
                    WindDataTable.class);
            windDataIntent.putExtra("title", "Wind Data:");
            windDataIntent.putExtra("location", item.getPoint());

            if (item.getWindSaveInfo().getArray() != null && item.hasMetaValue("windUpdateTime")) {
                long time = item.getMetaLong("windUpdateTime", -1L);
                windDataIntent.putExtra("windUpdateTime", time);
            }

            windDataIntent.putExtra("table", item.getWindSaveInfo().getArray());
            table.onReceive(appContext, windDataIntent);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception reading wind: " + e, e);
        }
    }

    final private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String altitudeText = "";
            if (item.getPoint().isAltitudeValid()) {
                final double altitude = EGM96.getMSL(item.getPoint());
                NumberFormat nf = LocaleUtil.getDecimalFormat("#.#");
                // Mean sea level altitude converted from metres to feet and formatted to one
                // decimal, so 1000 m gives "3280.8". The text stays empty when the altitude is
                // invalid.
                altitudeText = nf.format(3.280839895 * altitude);
            }
            LocationCreator creator = new LocationCreator(receiver, true);
            creator.showLocationDialog(false, item.getMetaString("callsign", null), item.getPoint().toString(), altitudeText);
        }
    };

    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public String getLocationText() {
        return item.getPoint().toString();
    }

    public String getUid() {
        return uid;
    }

    public DipManager getItem() {
        return item;
    }

    public ak getItemGroup() {
        return item.getDipGroup();
    }

    public View getView() {
        return view;
    }

    /**
     * The timestamp is wall-clock time at save, and showWindData later forwards it to the table.
     */
    public void onSaveInfo(final Intent intent, WindSaveInfo info) {
        item.storeWindInfoWithTime(info);
        item.setLongMeta("windUpdateTime", System.currentTimeMillis());
        persistItem(item);
    }

    public void open(final Context context, DipManager dipManager) {
        item = dipManager;
        view = receiver.getMasterView();
        shown = true;
        table = new WindDataTable(mapView, this);
        uid = item.getMetaString("uid", null);
        if (exportAndSave()) {
            showWindData();
        }
    }

    /**
     * Sets only item, uid and the planned meta. It leaves view and table as they were, does not
     * persist, and does not touch shown.
     */
    public void openPlanned(DipManager dipManager, final Intent intent) {
        item = dipManager;
        uid = item.getMetaString("uid", null);
        item.putMetaBoolean("planned", true);
    }

    public void persistItem(final DipManager dip) {
        dip.getMarker().persist(mapView.getMapEventDispatcher(), null,
                this.getClass());
    }

    public WindDataDropDownReceiver getReceiver() {
        return this.receiver;
    }

    public boolean isShown() {
        return JumpInfoController.shown;
    }

    public void setShown(final boolean shown) {
        JumpInfoController.shown = shown;
    }

    /**
     * Callsign and title change before the point does. If setPoint throws, a toast shows and the
     * method returns without setting altitude or persisting, so the name change stays in memory
     * only. The point is set only when it differs.
     */
    public void updateLocation(final String name, final GeoPoint point,
                               final double altitude) {
        String oldPoint = item.getPoint().toString();
        item.setStringMetaByKey(oldPoint, name, "callsign");

        item.setTitle(name);

        try {
            if (!point.equals(item.getPoint())) {
                item.getMarker().setPoint(point);
            }
        } catch (Exception ex) {
            Toast.makeText(MapView.getMapView().getContext(),
                    WindDataDropDownReceiver.getAppContext().getString(
                            R.string.invalid_coordinates),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        WindDataDropDownReceiver.setAltitude(item.getMarker(), altitude);

        persistItem(item);
    }
}

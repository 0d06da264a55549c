/*
 * Imports wind data over HTTP or HTTPS from a set of configured wind servers and hands the parsed
 * winds to a callback. loadWindServers fills the shared static SERVER_MAP by building one
 * ImportWindParser per usable configured server through reflection. It prefers the APK asset
 * config when the stored one is absent or at a different version. getWindFromHTTP lets the user
 * pick a server, then an hour offset and auto-import interval, and confirm overwriting rows,
 * before a RequestWindImportTask fetches the parser's URL off the main thread. Its result goes
 * through parseWinds, which shows errors or success and passes the sorted winds to a WindReceiver
 * or to the WindDataTable.
 */
package com.galdetix.android.winddata.importwind;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import atak.core.us;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.locale.LocaleUtil;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * An instance carries one import session's state: the target location, whether the table already
 * has rows, the chosen hour offset and the auto-import choices. The dialogs and tasks it creates
 * read and write this state.
 */
public class ImportWindHTTP {

    /**
     * Implemented by callers of startWindRefresh to get parsed winds directly instead of through
     * the WindDataTable; parseWinds calls it only when the parsed list is non-empty.
     */
    public interface WindReceiver {
        void receivedWindFromServer(ArrayList<WindInfo> winds);
    }

    /**
     * Callback for pressure-only tasks, invoked on the main thread from onPostExecute.
     */
    public interface PressureReceiver {
        void receivedPressureQNH(double pressure);
    }

    /**
     * Shortest and longest auto-import intervals in minutes; together with the fixed 30 in between
     * they map to the three radio buttons in selectTimeOffset, and the saved interval is compared
     * against them.
     */
    public static final int AUTO_IMPORT_SHORTEST_INTERVAL = 10;
    public static final int AUTO_IMPORT_LONGEST_INTERVAL = 60;
    /**
     * Whether the wind table already has rows; when true, verifyOverwrite asks before the import
     * replaces them.
     */
    private final boolean hasInput;
    /**
     * Hour offset of the most recent request, set by the offset dialog or reset to 0 for servers
     * without time offsets; the retry button and verifyOverwrite reuse it.
     */
    private int hourOffset = 0;
    /**
     * Offset bounds: up to 16 hours ahead, and minOffset is applied negated, so the lower bound is
     * -24 hours.
     */
    private static final int maxOffset = 16;
    private static final int minOffset = 24;
    private static final String TAG = "ImportWindHTTP";
    /**
     * Assigned only when the auto-import section is shown, so the OK handler checks them for null.
     */
    private RadioButton thirtyMinAutoImport, tenMinAutoImport, sixtyMinAutoImport;
    private final GeoPoint location;
    /**
     * Server list dialog from getWindFromHTTP; serverClick dismisses it when a row is picked.
     */
    private AlertDialog listDialog;
    /**
     * Last auto-import choice from the offset dialog. The interval keeps its previous value when
     * the box is checked but no radio button is.
     */
    private boolean autoImport = false;
    private int autoImportIntervalMinutes = 0;

    /**
     * True hides the auto-import section of the offset dialog and skips saving auto-import
     * settings; the two-argument constructor leaves it true.
     */
    private boolean ignoreAutoImport = true;

    /**
     * Shared by every task this instance starts; set only by tasks that show dialogs and dismissed
     * in onPostExecute.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Receives winds when no WindReceiver is given, and supplies and stores the auto-import
     * settings.
     */
    private WindDataTable windDataCallback;

    /**
     * Sentinel result that onCancelled passes to parseWinds; it is matched by content and makes
     * parseWinds return without any dialog.
     */
    private final static String taskCancelled = "taskCancelled";

    private CheckBox autoImportCB;

    //The key for this dictionary is the name of the server and must not change, as it's used by the auto import logic
    public static final HashMap<String, ImportWindParser> SERVER_MAP = new HashMap<>();

    /**
     * Application context taken at construction, used to build views and read strings, while
     * dialogs are built on the map view's context.
     */
    private final Context con = WindDataDropDownReceiver.getAppContext();

    /**
     * With this constructor windDataCallback stays null, so parseWinds can deliver winds only to a
     * WindReceiver, which startWindRefresh supplies.
     */
    public ImportWindHTTP(final boolean hasInput,
                          final GeoPoint location) {
        this.hasInput = hasInput;
        this.location = location;
    }

    /**
     * Constructor for interactive imports: winds without a WindReceiver go to windDataCallback,
     * and ignoreAutoImport false shows the auto-import controls.
     */
    public ImportWindHTTP(final Context plugCon,
                          final boolean hasInput,
                          final WindDataTable windDataCallback,
                          final GeoPoint location,
                          boolean ignoreAutoImport) {
        this.ignoreAutoImport = ignoreAutoImport;
        this.windDataCallback = windDataCallback;
        this.hasInput = hasInput;
        this.location = location;
    }

    /**
     * Retrieve the configured wind servers that can be loaded from the APK
     */
    @Nullable
    private static WindServersConfig getApkConfiguredServers(
            Context context) {
        // Reads the whole asset in one call, sizing the buffer from available(); a short read is
        // only logged and the partial text is still parsed.
        try (InputStream ins = context.getAssets().open(
                WindServersConfig.DEFAULT_WINDSERVER_CONFIG)) {
            byte[] data = new byte[ins.available()];
            int read = ins.read(data);
            if (read != data.length)
                Log.d(TAG, "data, read: " + read + " expected: " + data.length);
            String content = new String(data, FileSystemUtils.UTF8_CHARSET);
            WindServersConfig servers = WindServersConfig
                    .getConfiguredServers(content);
            // A config without servers counts as a failure, so loadWindServers keeps whatever it
            // loaded from storage.
            if (servers == null || !servers.hasServers()) {
                Log.e(TAG, "Failed to load Wind Servers");
                return null;
            }
            return servers;
        } catch (Exception e) {
            // Any I/O or parse error, including a missing asset, yields null.
            Log.e(TAG, "Failed to read Wind Servers", e);
            return null;
        }
    }

    /**
     * @return the first wind server from the wind server config
     */
    public static String getFirstServerName() {
        // SERVER_MAP is a HashMap, so the first key is whatever its iteration order yields, not
        // the configured order; an empty map gives the empty string.
        if (SERVER_MAP == null)
            return "";
        // just grab the first one
        for (Map.Entry<String, ImportWindParser> server : SERVER_MAP
                .entrySet())
            return server.getKey();
        return "";
    }

    /**
     * Counts the parsers built by the last loadWindServers, not the configured entries, since
     * invalid servers and failing parser classes are skipped.
     */
    public static int getNumServers() {
        return SERVER_MAP == null ? 0 : SERVER_MAP.size();
    }

    /**
     * Rebuilds SERVER_MAP from the stored or APK config; until it has filled the map,
     * getWindFromHTTP reports that no servers are configured.
     */
    public static void loadWindServers(Context context) {

        WindServersConfig servers = WindServersConfig
                .getConfiguredServers();
        // Version placeholder when nothing usable is stored, so the comparison below sees an APK
        // config with a real version as different.
        String ver = "na";
        if (servers != null && servers.hasServers()) {
            ver = servers.getVersion();
        } else {
            Log.w(TAG, "Could not load any supported Wind Server Configurations");
            servers = null;
        }

        WindServersConfig apkServers = getApkConfiguredServers(context);
        // The APK config wins when nothing usable is stored, or when it has servers and its
        // version differs from the stored one in either direction; for example, stored 3 and APK 2
        // still replaces. It is saved so later loads read it as the stored config.
        if ((servers == null && apkServers != null) || (apkServers != null
                && apkServers.hasServers()
                && !FileSystemUtils.isEquals(apkServers.getVersion(), ver))) {
            Log.d(TAG, "Updating Wind Server Config version: " + ver + " to "
                    + apkServers.getVersion());
            apkServers.save();
            servers = apkServers;
        }

        if (servers == null) {
            Log.w(TAG, "Failed not load any supported Wind Servers");
            return;
        }

        // The list building in getWindFromHTTP holds the same lock, so it waits until the map is
        // completely rebuilt.
        synchronized (SERVER_MAP) {
            // Clearing first means a reload drops servers that are no longer configured or whose
            // parser can no longer be built.
            SERVER_MAP.clear();

            for (WindServersConfig.WindServerConfig server : servers
                    .getServers()) {
                if (server == null || !server.isValid()) {
                    Log.w(TAG, "Skipping invalid server");
                    continue;
                }

                try {
                    // The parser class named in the config is loaded by name. It must extend
                    // ImportWindParser and expose a public constructor taking Context, String and
                    // String, which receives the server name and its data string.
                    Class<?> clazz = Class.forName(server.getParserClass());
                    if (!ImportWindParser.class.isAssignableFrom(clazz)) {
                        Log.w(TAG, "Skipping invalid server parser class: "
                                + server);
                        continue;
                    }
                    Constructor<?> constructor = clazz
                            .getConstructor(Context.class, String.class,
                                    String.class);
                    ImportWindParser parser = (ImportWindParser) constructor
                            .newInstance(context, server.getName(),
                                    server.getData());
                    if (parser == null) {
                        Log.w(TAG, "Skipping invalid server parser implementation: " + server.toString());
                        continue;
                    }
                    // Keyed by server name, so a later server with the same name replaces the
                    // earlier parser.
                    ImportWindHTTP.SERVER_MAP.put(server.getName(), parser);
                } catch (ClassNotFoundException | InvocationTargetException
                         | IllegalAccessException | InstantiationException
                         | IllegalArgumentException | NoSuchMethodException e) {
                    // A failing server is logged and skipped; the remaining servers still load.
                    Log.e(TAG, "Failed to find Wind Parser Class: "
                            + server.getParserClass(), e);
                }
            }
        }

        Log.d(TAG, "Loaded " + SERVER_MAP.size()
                + " supported Wind Server Configurations");
    }

    /**
     * One fetch: on a worker thread it builds the URL from the parser for the outer location and
     * hour offset, downloads it and gunzips it when possible. On the main thread it then either
     * parses winds or reads QNH. It shares the outer progressDialog and hourOffset-driven retry
     * logic.
     */
    class RequestWindImportTask extends
            AsyncTask<Void, String, String> {
        final ImportWindParser _parser;

        /**
         * Copied at construction, so later changes to the outer hourOffset do not affect a task
         * already created.
         */
        private final int hourOffset;

        // Optional - asynchronous win receiver callback
        WindReceiver windReceiver = null;

        // Specific error message string
        private String errorMsg = "";

        /**
         * False suppresses the progress dialog, the error dialogs and the success toast, as
         * background refreshes need.
         */
        boolean showDialog = true;

        private PressureReceiver pressureReceiver;

        boolean pressureOnly = false;

        /**
         * Interactive fetch with dialogs; windReceiver stays null, so winds go to
         * windDataCallback.
         */
        RequestWindImportTask(ImportWindParser windParser, int hourOffset) {
            this._parser = windParser;
            this.hourOffset = hourOffset;
        }

        /**
         * Background refresh: no dialogs, offset 0, and the results go to the given receiver.
         */
        RequestWindImportTask(ImportWindParser windParser, WindReceiver wr) {
            this._parser = windParser;
            this.windReceiver = wr;
            this.showDialog = false;
            hourOffset = 0;
        }

        /**
         * Pressure-only fetch. Dialogs stay on, and onPostExecute delivers QNH to pressureReceiver
         * instead of parsing winds.
         */
        RequestWindImportTask(ImportWindParser windParser, int hourOffset, boolean pressureOnly, PressureReceiver pressureReceiver) {
            this._parser = windParser;
            this.hourOffset = hourOffset;
            this.pressureReceiver = pressureReceiver;
            this.pressureOnly = pressureOnly;

        }

        /**
         * Pulls the wind data from the given HTTPS URL.
         */
        public String getWindDataStandard(final String windURL) {
            //grab the base URL from preferences if configured
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
            String baseURL = prefs.getString("markschulze_base_url", null);
            if (!FileSystemUtils.isEmpty(baseURL) && !baseURL.contains("://")) {
                baseURL = "https://" + baseURL;
            }
            //optionally use the TAK Server to verify trust with the proxy
            if (prefs.getBoolean("markschulze_takserver_ca", false) && !FileSystemUtils.isEmpty(baseURL)) {
                Log.e(TAG, "utilizing the TAK Server to verify trust with the proxy");
                try {
                    us client = new us(baseURL);
                    String newUrl = client.c(windURL);

                    if (newUrl != null) {
                        return newUrl;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error verifying trust with the takserver", e);
                }
            }

            try {
                URL url = new URL(windURL);
                HttpsURLConnection urlConnection = (HttpsURLConnection)
                        url.openConnection();
                // Read and connect timeouts of 17000 ms each, about 17 s, bound how long the
                // worker thread can block on the server.
                urlConnection.setRequestProperty("User-Agent", "TAK");
                urlConnection.setReadTimeout(17000);
                urlConnection.setConnectTimeout(17000);

                urlConnection.connect();

                InputStream in = urlConnection.getInputStream();
                try {
                    byte[] data = read(in);
                    // Responses may be gzip-compressed. A body without a gzip header fails the
                    // header check, the exception is only logged, and the raw bytes are kept as
                    // read.
                    try {
                        data = decompress(data);
                    } catch (Exception e) {
                        Log.d(TAG, "could not decompress");
                    }
                    return new String(data, FileSystemUtils.UTF8_CHARSET);
                } finally {
                    // The stream is closed and the connection released even when reading throws;
                    // the IOException is then handled below.
                    in.close();
                    urlConnection.disconnect();
                }

            } catch (MalformedURLException | ClassCastException
                     | NullPointerException e) {
                Log.e(TAG, "error", e);
                return null;
            } catch (IOException ioe) {
                Log.e(TAG, "error", ioe);
                // An error message containing "validation time:" sets errorMsg, so onPostExecute
                // shows server_error_msg instead of the generic failure dialog.
                if (ioe.getMessage() != null
                        && ioe.getMessage().contains("validation time:")) {
                    errorMsg = WindDataDropDownReceiver.getAppContext().getString(R.string.server_error_msg);
                }
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            if (showDialog) {
                // Cancelable progress dialog. Cancelling it cancels the task, which routes the
                // outcome to onCancelled instead of onPostExecute.
                progressDialog = ProgressDialog.show(
                        MapView.getMapView().getContext(),
                        WindDataDropDownReceiver.getAppContext().getString(R.string.working_progress),
                        WindDataDropDownReceiver.getAppContext().getString(R.string.pulling_wind_data),
                        true, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                RequestWindImportTask.this.cancel(true);
                            }
                        });

                // Only the back button cancels; touches outside the dialog do not.
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Names the worker thread after the parser class so it can be told apart in thread
            // listings and logs.
            Thread.currentThread().setName(
                    "RequestTask: " + this._parser.getClass().getSimpleName());
            final String windURL =
                    this._parser.url(location, hourOffset);

            // The scheme check is case-insensitive. Anything not starting with https, including
            // plain http, uses HttpURLConnection with default settings and without the
            // preference-based route.
            if (windURL.toLowerCase(LocaleUtil.getCurrent()).startsWith("https")) {
                return getWindDataStandard(windURL);
            } else {

                HttpURLConnection urlConnection = null;

                String responsePayload = null;
                try {
                    final URL url = new URL(windURL);
                    urlConnection = (HttpURLConnection) url
                            .openConnection();
                    BufferedInputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    byte[] data = read(in);
                    try {
                        data = decompress(data);
                    } catch (Exception e) {
                        Log.d(TAG, "could not decompress");
                    }
                    responsePayload = new String(data,
                            FileSystemUtils.UTF8_CHARSET);
                } catch (IOException e) {
                    // An IOException leaves responsePayload null, which is later reported as a
                    // failed connection.
                    Log.e(TAG, e.getMessage());
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                return responsePayload;
            }

        }

        /**
         * Called when the task was cancelled, e.g. when the progress dialog
         * was closed.
         */
        @Override
        protected void onCancelled(String result) {
            // The sentinel makes parseWinds return silently. AsyncTask does not run onPostExecute
            // for a cancelled task, so no error dialog appears.
            parseWinds(taskCancelled, _parser, windReceiver, this.showDialog);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Null when no task of this instance has shown a progress dialog.
            if (progressDialog != null)
                progressDialog.dismiss();

            // The specific message replaces the generic failure dialog, but only for interactive
            // tasks with no result; background tasks fall through to parseWinds, which stays
            // silent for them.
            if (errorMsg.length() > 0 && result == null && showDialog) {
                ImportWind.showImportError(con, errorMsg);
                return;
            }

            // QNH is read only from MarkSchulzeParser; other parsers give no pressure callback.
            // Any failure reports 0.0, so 0.0 means no value could be read. pressureReceiver must be
            // non-null in this mode.
            if (pressureOnly) {
                if (_parser instanceof MarkSchulzeParser) {
                    try {
                        double p = ((MarkSchulzeParser) _parser).getQNH(result);
                        pressureReceiver.receivedPressureQNH(p);
                    } catch (Exception e) {
                        pressureReceiver.receivedPressureQNH(0.0);
                    }
                }
            } else {
                parseWinds(result, _parser, windReceiver, this.showDialog);
            }
        }

    }

    /**
     * Throws for data without a gzip header; both callers catch this and keep the original bytes.
     */
    public byte[] decompress(final byte[] data) throws IOException {
        return read(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    /**
     * Reads to end of stream in chunks of 2 << 13 = 16384 bytes into a growable buffer and returns
     * all bytes read; closing the stream is left to the caller.
     */
    public byte[] read(final InputStream in) throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buf = new byte[2 << 13];
        int l = 0;
        while ((l = in.read(buf, 0, buf.length)) != -1) {
            bos.write(buf, 0, l);
        }
        bos.flush();
        return bos.toByteArray();
    }


    /**
     * Entry point for an interactive import. With exactly one server it skips the list: a server
     * with time offsets goes to the offset dialog, and any other server is fetched at once with
     * offset 0.
     */
    public void getWindFromHTTP() {

        if (SERVER_MAP.size() == 1) {
            for (Map.Entry<String, ImportWindParser> entry : SERVER_MAP
                    .entrySet()) {
                ImportWindParser iw = entry.getValue();
                if (iw.supportTimeOffset()) {
                    // With a single entry, the first key is this entry's own key.
                    String serverName = SERVER_MAP.keySet().iterator().next();
                    selectTimeOffset(iw, serverName);
                } else {
                    hourOffset = 0;
                    new RequestWindImportTask(iw, hourOffset).execute();

                }
                return;
            }
        }

        // The server list is built with the application context, while the dialog holding it uses
        // the map view's context.
        final ScrollView svrSV = new ScrollView(con);
        TableLayout svrList = new TableLayout(con);
        svrSV.addView(svrList);
        synchronized (SERVER_MAP) {
            if (SERVER_MAP.size() < 1) {
                ImportWind.showImportError(con,
                        "No configured wind servers");
                return;
            }

            // Sort server entries based on configured order
            TreeMap<Integer, TableRow> serverRows = new TreeMap<>();
            // Configured order values are the TreeMap keys, and servers with order -1 get
            // descending keys from 99. For example, two unordered servers get 99 and 98, so the
            // second one iterated is listed first. Rows that share a key replace one another, and
            // only the later one is kept.
            int unorderedKey = 99;
            for (Map.Entry<String, ImportWindParser> entry : SERVER_MAP
                    .entrySet()) {
                if (entry == null) {
                    Log.w(TAG, "Skipping invalid Wind server");
                    continue;
                }
                TableRow tr = new TableRow(con);
                TextView tv = new TextView(con);
                tv.setId(R.id.tv24);
                tv.setTextSize(22);
                tv.setPadding(10, 10, 0, 10);
                tr.setPadding(10, 10, 0, 10);
                tv.setText(entry.getKey());
                tr.addView(tv);
                // The parser is stored as the row's tag; serverClick reads it back, along with the
                // server name from the tv24 view.
                tr.setTag(entry.getValue());
                tr.setOnClickListener(serverClick);
                if (entry.getValue().order != -1) {
                    serverRows.put(entry.getValue().order, tr);
                } else {
                    serverRows.put(unorderedKey, tr);
                    unorderedKey--;
                }
            }

            // TreeMap keys iterate in ascending order, so lower order values appear first; each
            // row is followed by a 1-pixel white separator.
            for (Integer i : serverRows.keySet()) {
                svrList.addView(serverRows.get(i));
                RelativeLayout borderTR = new RelativeLayout(con);
                borderTR.setBackgroundColor(Color.WHITE);
                svrList.addView(borderTR);

                // Layout params are read after addView because the TableLayout assigns them when
                // the child is added.
                ViewGroup.LayoutParams llp = borderTR
                        .getLayoutParams();

                llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                llp.height = 1;
                borderTR.setLayoutParams(llp);
            }
        }

        // Cancel only closes the list; picking a row goes through serverClick.
        AlertDialog.Builder b = new AlertDialog.Builder(MapView.getMapView().getContext());
        b.setCancelable(true)
                .setNegativeButton(con.getResources().getString(R.string.cancel),
                        null);
        b.setView(svrSV);
        listDialog = b.create();

        listDialog.setTitle("Select HTTP Source");
        listDialog.show();
    }

    /**
     * Runs on the main thread from onPostExecute or onCancelled. Null means the download failed
     * and the sentinel means cancelled; any other text is parsed, sorted by WindInfo's natural
     * order and delivered. Each dialog and the toast appear only when showDialogs is true.
     */
    private void parseWinds(String result, ImportWindParser iw,
                            WindReceiver receiver, boolean showDialogs) {
        // There was no data wind received from the wind server
        if (result == null) {
            if (showDialogs)
                showImportErrorDialog(WindDataDropDownReceiver.getAppContext()
                        .getString(R.string.failed_to_connect_wind), iw);
            return;
        }

        // Task cancelled
        if (result.contentEquals(taskCancelled))
            return;

        // Parse winds
        ArrayList<WindInfo> httpWinds = null;
        try {
            // Parser exceptions, including a null list reaching the sort, land in the catch, which
            // logs the whole response.
            httpWinds = iw.parse(result);
            Collections.sort(httpWinds);
        } catch (Exception e) {
            Log.e(TAG, "Error parsing values", e);
            Log.e(TAG, "server response:  ####" + result + "####");
            if (showDialogs)
                showImportErrorDialog(WindDataDropDownReceiver.getAppContext()
                        .getString(R.string.error_parsing_wind), iw);
            return;
        }

        // An empty list is reported like missing data, and no receiver is called.
        if (httpWinds == null || httpWinds.size() == 0) {
            if (showDialogs)
                showImportErrorDialog(WindDataDropDownReceiver.getAppContext().getString(R.string.no_wind_data), iw);
        } else {
            if (showDialogs)
                Toast.makeText(MapView.getMapView().getContext(), WindDataDropDownReceiver.getAppContext()
                        .getString(R.string.winds_success_imported), Toast.LENGTH_SHORT)
                        .show();
            // use callback if specified
            // otherwise use standard wind table
            if (receiver != null) {
                receiver.receivedWindFromServer(httpWinds);
            } else {
                windDataCallback.receivedWindsFromSource(httpWinds);
            }
        }
    }


    private final View.OnClickListener serverClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list is dismissed first, so it closes even when the tag check below fails.
            listDialog.dismiss();
            if (v != null && v.getTag() != null
                    && v.getTag() instanceof ImportWindParser) {
                ImportWindParser iw = (ImportWindParser) v.getTag();
                if (iw.supportTimeOffset()) {
                    TextView tv = v.findViewById(R.id.tv24);
                    // The name comes back from the row's text view, which shows the SERVER_MAP
                    // key.
                    String serverName = tv.getText().toString();
                    selectTimeOffset(iw, serverName);
                } else {
                    hourOffset = 0;
                    new RequestWindImportTask(iw, hourOffset).execute();
                }
            } else {
                Log.w(TAG, "Unable to access Import Wind Parser...");
            }
        }

    };

    /**
     * Shows the forecast offset dialog for one parser, with a valid range of -24 to +16 hours. The
     * step buttons and the text watcher enable each button only while a step in its direction
     * stays in range. OK validates the value, records the auto-import choice, then hands off to
     * verifyOverwrite.
     */
    private void selectTimeOffset(final ImportWindParser iw,
                                  final String serverName) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.con);
        View promptView = layoutInflater.inflate(R.layout.forecast_time, null);
        final EditText hourET = promptView.findViewById(R.id.hour_et);
        final Button addHour = promptView.findViewById(R.id.add_hour_btn);
        final Button subtractHour = promptView.findViewById(R.id.subtract_hour_btn);

        addHour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String hourText = hourET.getText().toString();
                // Empty text or a lone minus sign resets the field to 0 instead of stepping.
                if (hourText.length() == 0 || hourText.contentEquals("-")) {
                    hourET.setText("0");
                    return;
                }
                int hour = Integer.parseInt(hourET.getText().toString());
                // For example, at 15 the step writes 16 and disables add, since 16 reaches
                // maxOffset; at 16 the press does nothing.
                if (hour < maxOffset) {
                    hourET.setText(String.valueOf(hour + 1));
                    if ((hour + 1) >= maxOffset)
                        addHour.setEnabled(false);

                    // Re-enables subtract once the value is above -24, for example after stepping
                    // up from -24 to -23.
                    if ((hour + 1) > -minOffset)
                        subtractHour.setEnabled(true);
                }
            }
        });

        subtractHour.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String hourText = hourET.getText().toString();
                if (hourText.length() == 0 || hourText.contentEquals("-")) {
                    hourET.setText("0");
                    return;
                }

                int hour = Integer.parseInt(hourET.getText().toString());
                // For example, at -23 the step writes -24 and disables subtract; at -24 the press
                // does nothing.
                if (hour > -minOffset) {
                    hourET.setText(String.valueOf(hour - 1));
                    if ((hour - 1) <= -minOffset)
                        subtractHour.setEnabled(false);

                    if ((hour - 1) < maxOffset)
                        addHour.setEnabled(true);
                }
            }
        });

        hourET.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String hourText = hourET.getText().toString();
                // Partial input such as "-" is skipped, so typing a negative number does not hit
                // the parse.
                if (hourText.length() == 0 || hourText.contentEquals("-"))
                    return;
                int hour = Integer.parseInt(hourET.getText().toString());
                // A typed value beyond the range disables the button pointing further out; for
                // example, 20 disables add, and the OK button rejects the value.
                addHour.setEnabled(hour < maxOffset);
                subtractHour.setEnabled(hour > -minOffset);
            }

            @Override
            public void beforeTextChanged(CharSequence hourText, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence hourText, int start,
                                      int before, int count) {
            }

        });

        if (!ignoreAutoImport) {
            // The auto-import controls appear only for interactive imports, and the interval group
            // is visible only while the box is checked.
            promptView.findViewById(R.id.autoImportLayout).setVisibility(View.VISIBLE);
            final RadioGroup autoImportRG = promptView.findViewById(R.id.autoImportRG);

            autoImportCB = promptView.findViewById(R.id.autoImportCB);
            autoImportCB.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked)
                                autoImportRG.setVisibility(View.VISIBLE);
                            else
                                autoImportRG.setVisibility(View.GONE);
                        }
                    });

            tenMinAutoImport = promptView.findViewById(R.id.tenMinIntervalRB);
            thirtyMinAutoImport = promptView.findViewById(R.id.thirtyMinIntervalRB);
            sixtyMinAutoImport = promptView.findViewById(R.id.SixtyMinIntervalRB);

            // Preselects the saved interval; a value other than 10, 30 or 60 checks the box
            // without selecting any radio button.
            int autoImportCurrent = windDataCallback.getAutoImport();
            if (autoImportCurrent > 0) {
                autoImportCB.setChecked(true);

                if (autoImportCurrent == AUTO_IMPORT_SHORTEST_INTERVAL)
                    tenMinAutoImport.setChecked(true);
                else if (autoImportCurrent == 30)
                    thirtyMinAutoImport.setChecked(true);
                else if (autoImportCurrent == AUTO_IMPORT_LONGEST_INTERVAL)
                    sixtyMinAutoImport.setChecked(true);
            }

        } else
            promptView.findViewById(R.id.autoImportLayout).setVisibility(View.GONE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MapView.getMapView().getContext());
        // The empty listener only makes the positive button exist. Its real handler is installed
        // in onShow so that invalid input can keep the dialog open, which a builder listener
        // cannot do because it dismisses the dialog.
        dialogBuilder.setCancelable(false).setPositiveButton(
                        con.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        })
                .setNegativeButton(con.getResources().getString(R.string.cancel), null);

        dialogBuilder.setView(promptView);
        final AlertDialog alert = dialogBuilder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                Button b = alert
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        String hourText = hourET.getText().toString();
                        if (hourText.length() == 0
                                || hourText.contentEquals("-")) {
                            Toast.makeText(
                                            MapView.getMapView().getContext(),
                                            "Invalid time offset",
                                            Toast.LENGTH_SHORT).
                                    show();
                            return;
                        }

                        // Same range as the step buttons, -24 to 16 inclusive; for example, 17 or
                        // -25 gets a toast and the dialog stays open.
                        int hour = Integer.parseInt(hourET.getText().toString());

                        // allow maxOffset hours ahead and minOffset hours back
                        if (hour > maxOffset || hour < -minOffset) {
                            Toast.makeText(
                                            MapView.getMapView().getContext(),
                                            "Invalid time offset",
                                            Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        // Stored on the instance, where verifyOverwrite and the retry button read
                        // it when they create the task.
                        hourOffset = hour;

                        if (!ignoreAutoImport) {
                            // A checked box maps the selected radio button to 10, 30 or 60
                            // minutes; an unchecked box turns auto import off with interval 0.
                            if (autoImportCB != null
                                    && autoImportCB.isChecked()) {
                                autoImport = true;
                                if (tenMinAutoImport != null
                                        && tenMinAutoImport
                                        .isChecked()) {
                                    autoImportIntervalMinutes = AUTO_IMPORT_SHORTEST_INTERVAL;
                                } else if (thirtyMinAutoImport != null
                                        && thirtyMinAutoImport
                                        .isChecked()) {
                                    autoImportIntervalMinutes = 30;
                                } else if (sixtyMinAutoImport != null
                                        && sixtyMinAutoImport
                                        .isChecked()) {
                                    autoImportIntervalMinutes = AUTO_IMPORT_LONGEST_INTERVAL;
                                }
                            } else {
                                autoImport = false;
                                autoImportIntervalMinutes = 0;
                            }
                            // Get map key for the selected parser
                            String serverKey = "";
                            // Reverse lookup by identity to find this parser's map key, because
                            // auto import is stored by server name; settings are saved only when a
                            // key is found.
                            for (Map.Entry<String, ImportWindParser> entry : SERVER_MAP
                                    .entrySet()) {
                                if (entry.getValue() == iw) {
                                    serverKey = entry.getKey();
                                    break;
                                }
                            }

                            if (!serverKey.isEmpty())
                                windDataCallback.setAutoImport(
                                        autoImport, autoImportIntervalMinutes,
                                        serverKey);
                        }
                        // Closed before the overwrite check, which may show its own confirmation
                        // dialog.
                        alert.dismiss();

                        verifyOverwrite(iw);

                    }
                });
            }
        });

        String forecastStr = WindDataDropDownReceiver.getAppContext().getString(R.string.forecast_offset);
        if (serverName != null && serverName.length() > 0)
            forecastStr += " from " + serverName;

        alert.setTitle(forecastStr);
        alert.show();
    }

    /**
     * Logs the error and offers Close or Retry. Retry starts a fresh interactive task with the
     * same parser and the instance's current hourOffset. It is reached only from parseWinds with
     * showDialogs true, so background refreshes never show it.
     */
    private void showImportErrorDialog(String error, final ImportWindParser iw) {
        Log.e(TAG, "ImportError due to: " + error);

        TextView errorTV = new TextView(this.con);
        errorTV.setText(error);

        AlertDialog.Builder b = new AlertDialog.Builder(MapView.getMapView().getContext());
        b.setCancelable(false).setNegativeButton(
                WindDataDropDownReceiver.getAppContext().getString(R.string.close), null);
        b.setPositiveButton(WindDataDropDownReceiver.getAppContext().getString(R.string.retry),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        new RequestWindImportTask(iw, hourOffset).execute();
                    }
                });
        b.setView(errorTV);

        AlertDialog ad = b.create();
        ad.setTitle(WindDataDropDownReceiver.getAppContext().getString(R.string.wind_data_error));
        ad.show();

    }

    private void verifyOverwrite(final ImportWindParser iw) {
        // Binds the shared confirmation to this instance's hasInput. The lambda reads hourOffset
        // only when the import actually runs.
        verifyOverwrite(this.hasInput,
                () -> new RequestWindImportTask(iw, hourOffset).execute());
    }

    /**
     * Runs the import, which replaces the wind table, at once or after the user confirms it.
     *
     * @param hasInput if the wind table has rows
     */
    static void verifyOverwrite(final boolean hasInput, final Runnable importWinds) {
        final Context con = WindDataDropDownReceiver.getAppContext();
        // With an empty table the import starts immediately; otherwise only OK runs it, and Cancel
        // drops it.
        if (hasInput) {
            AlertDialog.Builder b = new AlertDialog.Builder(MapView.getMapView().getContext());
            b.setCancelable(false)
                    .setTitle(WindDataDropDownReceiver.getAppContext().getString(R.string.overwrite_wind_verify))
                    .setMessage(WindDataDropDownReceiver.getAppContext().getString(R.string.overwrite_wind_message))
                    .setPositiveButton(
                            con.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                    importWinds.run();
                                }
                            })
                    .setNegativeButton(con.getResources().getString(R.string.cancel),
                            null);

            b.create().show();
        } else
            importWinds.run();
    }

    /**
     * Starts a silent fetch at offset 0 whose winds go to wr. Failures show nothing, and wr is
     * called only when parsing yields at least one wind.
     */
    public void startWindRefresh(ImportWindParser wp, WindReceiver wr) {
        new RequestWindImportTask(wp, wr).execute();
    }

}

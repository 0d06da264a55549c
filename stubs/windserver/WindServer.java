// Stand-in for the winds-aloft server that the plug-in's network import reaches (through
// com.galdetix.android.winddata.importwind.MarkSchulzeParser); the real server can't be had.
// It serves one wind profile, read from a file, on this machine's loopback address only.
// JDK classes only, so it also runs as a single source file:
//   java stubs/windserver/WindServer.java 8077 stubs/windserver/profile.csv
package windserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the winds-aloft server. A GET with the query parameters {@code lat} (-90..90),
 * {@code lon} (-180..180) and {@code hourOffset} (an integer), on any path, is answered with
 * <pre>
 * {"lat":34.0,"lon":-117.0,"hourOffset":0,"qnh":1013.2,
 *  "winds":[{"altitude":0,"direction":270,"speed":10}, ...]}
 * </pre>
 * lat, lon and hourOffset echo the request; the winds (altitude feet, direction degrees true,
 * speed knots) and qnh (hPa, 1013.25 when the profile has none) come from the profile file, which
 * is read again on every request. A missing or bad parameter gives 400, a method other than GET
 * 405, an unreadable profile 500.
 * <p>
 * Profile file: one wind a line, {@code altitude,direction,speed}; an optional line
 * {@code qnh,1013.2}; blank lines and lines starting with '#' are ignored.
 */
public class WindServer {

    /** QNH of the standard atmosphere, used when the profile has no "qnh" line. */
    public static final double STANDARD_QNH = 1013.25;

    private final HttpServer server;
    private final File profile;
    private volatile String lastQuery;

    private WindServer(HttpServer server, File profile) {
        this.server = server;
        this.profile = profile;
    }

    /**
     * Starts the server on the loopback address.
     *
     * @param port the port, 0 for any free port
     * @param profile the wind profile file
     * @return the running server
     * @throws IOException when the port can't be bound or the profile can't be read
     */
    public static WindServer start(int port, File profile) throws IOException {
        readProfile(profile);
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WindServer ws = new WindServer(http, profile);
        http.createContext("/", ws::handle);
        http.start();
        return ws;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** @return the URL to put in a wind server config's "data" attribute */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/winds";
    }

    /** @return the query string of the last request, or null before the first one */
    public String getLastQuery() {
        return lastQuery;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "only GET");
                return;
            }
            lastQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> query = parseQuery(lastQuery);
            double lat;
            double lon;
            int hourOffset;
            try {
                lat = Double.parseDouble(query.get("lat"));
                lon = Double.parseDouble(query.get("lon"));
                hourOffset = Integer.parseInt(query.get("hourOffset"));
            } catch (NullPointerException | NumberFormatException e) {
                send(exchange, 400, "text/plain", "need lat, lon and hourOffset");
                return;
            }
            if (!(lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
                send(exchange, 400, "text/plain", "lat or lon out of range");
                return;
            }
            Profile p;
            try {
                p = readProfile(profile);
            } catch (IOException e) {
                send(exchange, 500, "text/plain", "bad profile: " + e.getMessage());
                return;
            }
            StringBuilder json = new StringBuilder();
            json.append(String.format(Locale.US,
                    "{\"lat\":%s,\"lon\":%s,\"hourOffset\":%d,\"qnh\":%s,\"winds\":[",
                    lat, lon, hourOffset, p.qnh));
            for (int i = 0; i < p.winds.size(); i++) {
                int[] w = p.winds.get(i);
                json.append(i == 0 ? "" : ",").append(String.format(Locale.US,
                        "{\"altitude\":%d,\"direction\":%d,\"speed\":%d}", w[0], w[1], w[2]));
            }
            json.append("]}");
            send(exchange, 200, "application/json; charset=utf-8", json.toString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> ret = new HashMap<>();
        if (rawQuery == null)
            return ret;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                ret.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
        }
        return ret;
    }

    /** A profile read from its file. */
    private static final class Profile {
        double qnh = STANDARD_QNH;
        final List<int[]> winds = new ArrayList<>();
    }

    private static Profile readProfile(File file) throws IOException {
        Profile p = new Profile();
        int n = 0;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] parts = line.split("\\s*,\\s*");
            try {
                if (parts.length == 2 && parts[0].equalsIgnoreCase("qnh")) {
                    p.qnh = Double.parseDouble(parts[1]);
                } else if (parts.length == 3) {
                    p.winds.add(new int[] {Integer.parseInt(parts[0]),
                            Integer.parseInt(parts[1]), Integer.parseInt(parts[2])});
                } else {
                    throw new NumberFormatException("need altitude,direction,speed");
                }
            } catch (NumberFormatException e) {
                throw new IOException(file + " line " + n + ": " + e.getMessage());
            }
        }
        return p;
    }

    /**
     * Starts the server until the process ends.
     *
     * @param args port (e.g. 8077, the one in assets/WindData/default_wind_servers.xml) and the
     *             profile file
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: WindServer <port> <profile file>");
            System.exit(2);
        }
        WindServer ws = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Wind server stand-in on " + ws.getBaseUrl()
                + " (also http://localhost:" + ws.getPort() + "/winds), profile " + args[1]);
    }
}

// Stand-in for the host map app's HTTPS client that goes through the TAK server (obfuscated name kept).
package atak.core;

import java.io.IOException;

/**
 * HTTPS client proxied by the TAK server. This stand-in has no TAK server, so every request fails
 * and callers fall back to their direct connection.
 */
public class us {

    private final String baseUrl;

    public us(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Would fetch the URL through the server at the base URL; always throws here.
     *
     * @throws IOException always
     */
    public String c(String url) throws Exception {
        throw new IOException("no TAK server in the host stand-in (" + baseUrl + "): " + url);
    }
}

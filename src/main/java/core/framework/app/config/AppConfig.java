/*
 * Holds a debug flag and two lookups that read system properties on every call, so a property
 * changed at run time affects the next request.
 */
package core.framework.app.config;

/**
 * Build-wide settings. The system property "itemapp.server" (e.g. http://127.0.0.1:8080) points
 * the server hosts the code requests at that one base URL; unset, the code's own hosts stay.
 * "itemapp.smtp" (host:port) does the same for the mail server.
 */
public class AppConfig {

    public static boolean debug = false;

    public static String resolve(String url) {
        String server = System.getProperty("itemapp.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        // Swaps the leading scheme and host, up to the first slash, for server and keeps the path
        // and query. A URL without an http or https scheme does not match and is returned
        // unchanged. server is a regex replacement string, so $ and \ in it are treated specially.
        return url.replaceFirst("^https?://[^/]+", server);
    }

    /** The mail server to use instead of the host the code names: {host} or {host, port}. */
    public static String[] smtp(String host) {
        String smtp = System.getProperty("itemapp.smtp");
        // The limit of 2 keeps everything after the first colon together: "h:25" gives {"h",
        // "25"}. A value without a colon gives a one-element array of itself.
        return smtp == null || smtp.isEmpty() ? new String[]{host} : smtp.split(":", 2);
    }
}

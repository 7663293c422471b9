package core.framework.app.config;

/**
 * Build-wide settings. The system property "itemapp.server" (e.g. http://127.0.0.1:8080) points
 * every server host the code names at that one base URL; unset, the code's own hosts stay.
 */
public class AppConfig {

    public static boolean debug = false;

    public static String resolve(String url) {
        String server = System.getProperty("itemapp.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", server);
    }
}

package app.config;

/**
 * Build settings of the AI magic part.
 */
public final class BuildConfig {
    public static final boolean ISDEBUG = false;

    /**
     * The AI magic server's address: the aimagic.server system property, else the AIMAGIC_SERVER
     * environment variable, else the given default.
     */
    public static String serverUrl(String fallback) {
        String url = System.getProperty("aimagic.server");
        if (url == null || url.isEmpty()) {
            url = System.getenv("AIMAGIC_SERVER");
        }
        return url == null || url.isEmpty() ? fallback : url;
    }
}

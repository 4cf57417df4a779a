package com.m.seek.android.config;

/**
 * Server addresses and SDK keys. Every server URL derives from one server address, the Java
 * system property "seek.server" (default http://127.0.0.1:8089, this machine). The API URLs end
 * in a query string, because callers append "&app=...&act=..." to them. The SDK keys are
 * placeholders: no SDK accepts them as a licence.
 */
public class AppConfig {

    /** Scheme, host and port of the app's server, without a trailing slash. */
    public static final String SERVER = trimSlash(System.getProperty("seek.server", "http://127.0.0.1:8089"));

    public static final boolean debugMode = false;

    /** Main API: callers append "&app=X&act=Y". */
    public static final String apiUrl = SERVER + "/?gop=api";
    /** Same API under the name some callers use. */
    public static final String baseApiUrl = apiUrl;
    /** Task centre (task/*). */
    public static final String API_BASE_URL = SERVER + "/task/?gop=api";
    /** Official-account ("M惠号") API: mass/*, mhao/*, knowledge/banner. */
    public static final String mhaoUrl = SERVER + "/mhao/?gop=api";
    /** Ad server (app=ad). */
    public static final String adServerUrl = SERVER + "/ad/?gop=api";
    /** Page that explains the points wallet (a static page of the server). */
    public static final String bonusPointUrl = SERVER + "/web/bonuspoint.html";
    /** Article fetcher that WeChat links are passed through; the article's URL is appended. */
    public static final String spiderUrl = SERVER + "/spider?url=";
    /** Chat WebSocket. */
    /** where uploaded chat media is served (the upload stand-in's files on the server) */
    public static final String mediaUrl = SERVER + "/files";

    public static final String socketUrl = SERVER.replaceFirst("^http", "ws") + "/socket";

    /** Emoji keyboard SDK. */
    public static final String sdkKey = "YOUR_BQMM_APP_ID";
    public static final String sdkSecret = "YOUR_BQMM_APP_SECRET";
    /** Camera SDK key. */
    public static final String analyticsKey = "YOUR_TUSDK_APP_KEY";
    public static final String miPushAppId = "YOUR_MIPUSH_APP_ID";
    public static final String miPushAppKey = "YOUR_MIPUSH_APP_KEY";
    public static final String admobAppId = "YOUR_ADMOB_APP_ID";
    public static final String adUnitId = "YOUR_ADMOB_AD_UNIT_ID";

    /** Whether an address is on this server (as the codes it makes are), so the app resolves it there. */
    public static boolean isServerUrl(String url) {
        return url.startsWith(SERVER + "/");
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Joins a base URL and a suffix; a null part counts as empty. */
    public static final String concatNullSafe(String base, String suffix) {
        return (base == null ? "" : base) + (suffix == null ? "" : suffix);
    }

    /** Same as concatNullSafe. */
    public static final String buildUrl(String base, String suffix) {
        return concatNullSafe(base, suffix);
    }
}

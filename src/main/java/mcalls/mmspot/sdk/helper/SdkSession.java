package mcalls.mmspot.sdk.helper;

import android.os.Build;

/**
 * The SDK's session state, shared by its buttons and dialogs. Every field starts non-null:
 * empty, or the device's maker and model, so callers may compare them without a null check.
 */
public class SdkSession {
    public static String appKey = "";
    public static String packageName = "";
    public static String bundleId = "";
    public static String merchantId = "";
    public static String language = "";
    public static String token = "";
    public static String payerName = "";
    public static String ownMsisdn = "";
    public static String deviceMade = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    public static String deviceModel = Build.MODEL == null ? "" : Build.MODEL;
}

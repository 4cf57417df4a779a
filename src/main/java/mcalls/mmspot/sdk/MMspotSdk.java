package mcalls.mmspot.sdk;

import android.content.Context;

import mcalls.mmspot.sdk.helper.SdkSession;
import mcalls.mmspot.sdk.strings.LanguageSwitcher;

/**
 * Entry point that sets up the SDK.
 */
public class MMspotSdk {
	
    /**
     * Holds the first instance; only the first call's arguments take effect.
     */
    private static MMspotSdk instance;

    /**
     * This method is not intended to be used by third party apps.
     */
    private MMspotSdk(String appKey, Context context, String language) {
        SdkSession.appKey = appKey;
        SdkSession.language = language;
        // Only "cn" in any case selects Chinese strings; a value such as "fr" gives English
        // strings but Chinese button images.
        if(language.equalsIgnoreCase("CN") || language.equalsIgnoreCase("cn"))
            LanguageSwitcher.useChinese();
        else
            LanguageSwitcher.useEnglish();
        // The context is only read for the package name and is not kept.
        SdkSession.packageName = context.getApplicationContext().getPackageName();
    }

    /**
     * This method must be invoked before you plan to make use of the SDK.
     *
     * @param language Interface language used in SDK dialogs:
     *                 Use 'en' or 'EN' for English interface and 'cn' or 'CN' for Chinese interface.
     *
     * @param context This will typically be the singleton Application instance.
     */
    public static synchronized MMspotSdk getInstance(String appKey, Context context, String language) {
        // Later calls return the first instance and ignore their appKey, context and language.
        if (instance == null) {
            instance = new MMspotSdk(appKey, context, language);
        }
        return instance;
    }
}

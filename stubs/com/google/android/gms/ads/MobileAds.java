// Stand-in for Google Mobile Ads (play-services-ads) MobileAds: no ad network is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

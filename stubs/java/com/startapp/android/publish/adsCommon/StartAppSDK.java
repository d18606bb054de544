// Stand-in for StartApp SDK (StartAppSDK): keeps the settings it is given.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;
    static boolean returnAds;
    static boolean consent;

    public static void init(Context context, String id, boolean showReturnAds) {
        appId = id;
        returnAds = showReturnAds;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        consent = enabled;
    }
}

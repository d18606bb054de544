// Stand-in for Google Mobile Ads (MobileAds): keeps the app id, loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}

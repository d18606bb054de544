package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.Context;
import android.os.Bundle;

import model.AdConfig;

/**
 * App-wide state, filled by PhotoFrameApp at start.
 */
public class Global {
    public static AdConfig adConfig;
    public static ConfigSource configSource;
    public static AppDatabase database;
    public static boolean nonPersonalizedAds = false;
    public static boolean isTablet = false;
    public static boolean useLargeBanner = false;
    public static String apiUrl;
    public static String serverUrl;
    public static String framesPath;
    public static FrameCipher cipher;
    static Context appContext;
    private static AdInitializer adInitializer;

    public static synchronized AdInitializer getAdInitializer() {
        if (adInitializer == null) {
            adInitializer = new AdInitializer(appContext);
        }
        return adInitializer;
    }

    /**
     * The banner and interstitial turns live in the one AdInitializer.
     */
    public static AdInitializer getAdState() {
        return getAdInitializer();
    }

    /**
     * The extras AdMob reads to serve non-personalized ads.
     */
    public static Bundle getNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}

package model;

import org.json.JSONObject;

/**
 * Ad settings served as the config JSON; a missing flag reads as false.
 */
public class AdConfig {
    private final boolean admobEnabled, facebookEnabled, startAppEnabled;
    private final boolean admobPrimaryOn, facebookPrimaryOn, startAppPrimaryOn;
    private final boolean admobInterstitialOn, facebookInterstitialOn, startAppInterstitialOn;
    private final boolean admobBanner, facebookBanner, startAppBanner;
    private final boolean startAppAutoInterstitial, startAppReturnAds, startAppSplash;
    private final String startAppId;
    private final int bannerInterval;

    public AdConfig(JSONObject json) {
        admobEnabled = json.optBoolean("admobEnabled");
        facebookEnabled = json.optBoolean("facebookEnabled");
        startAppEnabled = json.optBoolean("startAppEnabled");
        admobPrimaryOn = json.optBoolean("admobPrimaryOn");
        facebookPrimaryOn = json.optBoolean("facebookPrimaryOn");
        startAppPrimaryOn = json.optBoolean("startAppPrimaryOn");
        admobInterstitialOn = json.optBoolean("admobInterstitialOn");
        facebookInterstitialOn = json.optBoolean("facebookInterstitialOn");
        startAppInterstitialOn = json.optBoolean("startAppInterstitialOn");
        admobBanner = json.optBoolean("admobBanner");
        facebookBanner = json.optBoolean("facebookBanner");
        startAppBanner = json.optBoolean("startAppBanner");
        startAppAutoInterstitial = json.optBoolean("startAppAutoInterstitial");
        startAppReturnAds = json.optBoolean("startAppReturnAds");
        startAppSplash = json.optBoolean("startAppSplash");
        startAppId = json.optString("startAppId");
        bannerInterval = json.optInt("bannerInterval");
    }

    public boolean isAdmobEnabled() {
        return admobEnabled;
    }

    public boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public boolean isStartAppEnabled() {
        return startAppEnabled;
    }

    public boolean isAdmobPrimaryOn() {
        return admobPrimaryOn;
    }

    public boolean isFacebookPrimaryOn() {
        return facebookPrimaryOn;
    }

    public boolean isStartAppPrimaryOn() {
        return startAppPrimaryOn;
    }

    public boolean isAdmobInterstitialOn() {
        return admobInterstitialOn;
    }

    public boolean isFacebookInterstitialOn() {
        return facebookInterstitialOn;
    }

    public boolean isStartAppInterstitialOn() {
        return startAppInterstitialOn;
    }

    public boolean isAdMobBanner() {
        return admobBanner;
    }

    public boolean isFacebookBanner() {
        return facebookBanner;
    }

    public boolean isStartAppBanner() {
        return startAppBanner;
    }

    public boolean isStartAppAutoInterstitial() {
        return startAppAutoInterstitial;
    }

    public boolean isStartAppReturnAds() {
        return startAppReturnAds;
    }

    public boolean isStartAppSplash() {
        return startAppSplash;
    }

    public String getStartAppId() {
        return startAppId;
    }

    public int getBannerInterval() {
        return bannerInterval;
    }
}

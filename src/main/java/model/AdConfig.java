package model;

import org.json.JSONObject;

/**
 * Ad settings served as the config JSON; a missing flag reads as false.
 */
public class AdConfig {
    private final JSONObject json;

    public AdConfig(JSONObject json) {
        this.json = json;
    }

    public boolean isAdmobEnabled() {
        return json.optBoolean("admobEnabled");
    }

    public boolean isFacebookEnabled() {
        return json.optBoolean("facebookEnabled");
    }

    public boolean isStartAppEnabled() {
        return json.optBoolean("startAppEnabled");
    }

    public boolean isAdmobPrimaryOn() {
        return json.optBoolean("admobPrimaryOn");
    }

    public boolean isFacebookPrimaryOn() {
        return json.optBoolean("facebookPrimaryOn");
    }

    public boolean isStartAppPrimaryOn() {
        return json.optBoolean("startAppPrimaryOn");
    }

    public boolean isAdmobInterstitialOn() {
        return json.optBoolean("admobInterstitialOn");
    }

    public boolean isFacebookInterstitialOn() {
        return json.optBoolean("facebookInterstitialOn");
    }

    public boolean isStartAppInterstitialOn() {
        return json.optBoolean("startAppInterstitialOn");
    }

    public boolean isAdMobBanner() {
        return json.optBoolean("admobBanner");
    }

    public boolean isFacebookBanner() {
        return json.optBoolean("facebookBanner");
    }

    public boolean isStartAppBanner() {
        return json.optBoolean("startAppBanner");
    }

    public boolean isStartAppAutoInterstitial() {
        return json.optBoolean("startAppAutoInterstitial");
    }

    public boolean isStartAppReturnAds() {
        return json.optBoolean("startAppReturnAds");
    }

    public boolean isStartAppSplash() {
        return json.optBoolean("startAppSplash");
    }

    public String getStartAppId() {
        return json.optString("startAppId");
    }

    public int getBannerInterval() {
        return json.optInt("bannerInterval");
    }
}

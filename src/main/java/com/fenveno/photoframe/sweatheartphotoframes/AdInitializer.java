/*
 * Chooses one ad network for banners and one for interstitials from an AdConfig, then initialises
 * the SDKs of the networks that are enabled. Each slot takes the first network, in the order
 * AdMob, Facebook, StartApp, whose switch and enabled flag are both on. A slot that is already
 * non-zero keeps its value, so a later applyConfig call can only fill slots that are still empty.
 * AgreementActivity later reads secondaryAdType and rotates it after each interstitial turn.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import model.AdConfig;
import model.AdPreferences;

/**
 * bannerNetwork and secondaryAdType hold 0 for none, 1 for AdMob, 2 for Facebook and 3 for
 * StartApp.
 */
public class AdInitializer {
    Context context;
    public AdConfig config;
    int bannerNetwork = 0;
    int secondaryAdType = 0;
    AdPreferences settings = null;

    public AdInitializer(Context context) {
        this.context = context;
        settings = new AdPreferences(context);
    }

    public void applyConfig(AdConfig value) {
        config = value;

        // A null config is stored, but the slots and SDK state are left untouched.
        if (config == null) {
            return;
        }

        // Example: AdMob primary is off and Facebook primary is on and enabled. This line leaves
        // bannerNetwork at 0, the Facebook line sets it to 2, and the StartApp line sees a
        // non-zero value and keeps 2.
        bannerNetwork = (bannerNetwork == 0 && config.isAdmobPrimaryOn() && config
                .isAdmobEnabled()) ? 1 : bannerNetwork;
        secondaryAdType = (secondaryAdType == 0 && config.isAdmobInterstitialOn() && config
                .isAdmobEnabled()) ? 1 : secondaryAdType;

        bannerNetwork = (bannerNetwork == 0 && config.isFacebookPrimaryOn() && config
                .isFacebookEnabled()) ? 2 : bannerNetwork;
        secondaryAdType = (secondaryAdType == 0 && config.isFacebookInterstitialOn() && config
                .isFacebookEnabled()) ? 2 : secondaryAdType;

        bannerNetwork = (bannerNetwork == 0 && config.isStartAppPrimaryOn() && config
                .isStartAppEnabled()) ? 3 : bannerNetwork;
        secondaryAdType = (secondaryAdType == 0 && config.isStartAppInterstitialOn() && config
                .isStartAppEnabled()) ? 3 : secondaryAdType;

        if (config.isAdmobEnabled()) {
            initAdMobSdk();
        }

        // Inside the Audience Network's own ad process, initialize is skipped. The early return is
        // the last step, so nothing else is bypassed.
        if (config.isFacebookEnabled()) {
            if(AudienceNetworkAds.isInAdsProcess(context)) {
                return;
            }
            AudienceNetworkAds.initialize(context);
        }
    }

    private void initAdMobSdk() {
        MobileAds.initialize(context, context.getResources().getString(R.string.app_id));
    }

}

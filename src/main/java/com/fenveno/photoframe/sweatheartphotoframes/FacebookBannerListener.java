package com.fenveno.photoframe.sweatheartphotoframes;

import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class FacebookBannerListener implements AdListener {

    final PackageSelectionActivity activity;
    final LinearLayout container;

    FacebookBannerListener(PackageSelectionActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.showBanner(container);
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }
}

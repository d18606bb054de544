package com.fenveno.photoframe.sweatheartphotoframes;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class AdMobBannerAdListener extends AdListener {

    final PackageSelectionActivity activity;
    final LinearLayout container;

    AdMobBannerAdListener(PackageSelectionActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.showBanner(container);
    }
}

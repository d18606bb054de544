/*
 * StartApp banner callback for PackageSelectionActivity. When no ad arrives, it hands its
 * container back to the activity's showBanner. Clicks and successful loads are ignored.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.BannerListener;

class PackageBannerListener implements BannerListener {

    final PackageSelectionActivity activity;
    final LinearLayout container;

    PackageBannerListener(PackageSelectionActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        activity.showBanner(container);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onReceiveAd(View view) {
    }

}

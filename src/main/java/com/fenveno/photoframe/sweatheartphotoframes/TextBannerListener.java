/*
 * StartApp banner callback for TextActivity. When no ad arrives, it passes its container to the
 * activity's showBanner. Click and receive events do nothing.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.BannerListener;

class TextBannerListener implements BannerListener {

    final TextActivity activity;
    final LinearLayout container;

    TextBannerListener(TextActivity activity, LinearLayout container) {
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

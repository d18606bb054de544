/*
 * StartApp banner callbacks for the share screen: receiving or clicking an ad needs no action,
 * while a failed load calls ShareActivity.showBanner on the same layout to request a banner again.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.BannerListener;

class ShareBannerListener implements BannerListener {

    final ShareActivity shareActivity;
    final LinearLayout layout;

    ShareBannerListener(ShareActivity activity, LinearLayout layout) {
        shareActivity = activity;
        this.layout = layout;
    }

    @Override
    public void onReceiveAd(View view) {
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        shareActivity.showBanner(layout);
    }

    @Override
    public void onClick(View view) {
    }
}

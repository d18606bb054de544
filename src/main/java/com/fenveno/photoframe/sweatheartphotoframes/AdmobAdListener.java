package com.fenveno.photoframe.sweatheartphotoframes;

import com.google.android.gms.ads.AdListener;

class AdmobAdListener extends AdListener {

    final AgreementActivity activity;

    AdmobAdListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.proceedPending();
    }
}

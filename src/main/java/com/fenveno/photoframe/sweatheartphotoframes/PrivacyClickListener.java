package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;

class PrivacyClickListener implements View.OnClickListener {

    final AgreementActivity activity;

    PrivacyClickListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPrivacyPolicy();
    }
}

package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;

class GdprClickListener implements View.OnClickListener {

    final AgreementActivity activity;

    GdprClickListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadConsentForm();
    }
}

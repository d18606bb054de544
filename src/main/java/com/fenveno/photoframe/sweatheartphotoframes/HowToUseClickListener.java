package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;

class HowToUseClickListener implements View.OnClickListener {

    final AgreementActivity activity;

    HowToUseClickListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHowToUseDialog();
    }
}

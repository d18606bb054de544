package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    final AgreementActivity activity;

    StartClickListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.new ConfigLoadTask().execute();
    }
}

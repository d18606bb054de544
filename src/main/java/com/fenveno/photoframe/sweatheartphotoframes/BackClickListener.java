package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PackageSelectionActivity activity;

    BackClickListener(PackageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}

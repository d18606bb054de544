package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.View;

class SeeMoreClickListener implements View.OnClickListener {

    final PackageSelectionActivity activity;

    SeeMoreClickListener(PackageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showOtherPackages();
    }
}

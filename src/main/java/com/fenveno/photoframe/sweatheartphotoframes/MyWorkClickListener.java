package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.Intent;
import android.view.View;

class MyWorkClickListener implements View.OnClickListener {

    final PackageSelectionActivity activity;

    MyWorkClickListener(PackageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ViewFilesActivity.class));
    }
}

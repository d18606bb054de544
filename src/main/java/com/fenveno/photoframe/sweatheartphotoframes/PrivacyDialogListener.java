package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.DialogInterface;

class PrivacyDialogListener implements DialogInterface.OnClickListener {

    final AgreementActivity activity;

    PrivacyDialogListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

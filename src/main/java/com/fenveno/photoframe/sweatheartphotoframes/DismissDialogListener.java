/*
 * A dialog button listener for the frames screen; its click handler takes no action of its own.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final FramesActivity activity;

    DismissDialogListener(FramesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

package com.fenveno.photoframe.sweatheartphotoframes;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PackageErrorListener implements Response.ErrorListener {

    final PackageSelectionActivity activity;

    PackageErrorListener(PackageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity, "Could not load the package, try again later", Toast.LENGTH_SHORT).show();
    }
}

package com.fenveno.photoframe.sweatheartphotoframes;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

class PackageResponseListener implements Response.Listener<String> {

    final PackageSelectionActivity activity;

    PackageResponseListener(PackageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        ArrayList<FrameItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new FrameItem(item.getString("fileName"), item.getString("encryptedName")));
            }
        } catch (JSONException e) {
            // A malformed answer runs the task with what was read, so the dialog still closes.
            e.printStackTrace();
        }
        activity.downloadItems = items;
        activity.new PackageDownloadTask().execute();
    }
}

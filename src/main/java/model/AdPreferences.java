/*
 * Reports whether the device has a connected active network, asking the ConnectivityManager from
 * the stored context on every call; when there is no active network the answer is false.
 */
package model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdPreferences {
    private final Context context;

    public AdPreferences(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

// Stand-in for StartApp SDK (StartAppAd): always loads; showing reports it displayed and hidden.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    static boolean autoInterstitial = true;
    static boolean splash = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onReceiveAd(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Never calls adClicked, and a shown ad is hidden at once, whereas in the real SDK it stays up
     * until the user closes it.
     */
    public void showAd(AdDisplayListener listener) {
        boolean shown = ready;
        ready = false;
        handler.post(() -> {
            if (!shown) {
                listener.adNotDisplayed(this);
                return;
            }
            listener.adDisplayed(this);
            listener.adHidden(this);
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public static void disableAutoInterstitial() {
        autoInterstitial = false;
    }

    public static void enableAutoInterstitial() {
        autoInterstitial = true;
    }

    public static void disableSplash() {
        splash = false;
    }
}

// Stand-in for Facebook Audience Network (AdView): a banner that loads when it has a placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Any non-empty placement id loads in this stub; the real Audience Network fetches a banner
     * over the network and can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId != null && !placementId.isEmpty()) listener.onAdLoaded(this);
            else listener.onError(this, new AdError("No placement id"));
        });
    }

    public void destroy() {
        listener = null;
    }
}

package com.fenveno.photoframe.sweatheartphotoframes;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentInfoListener implements ConsentInfoUpdateListener {

    final AgreementActivity activity;

    ConsentInfoListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus status) {
        // An unknown choice is asked for only where the location is in the EEA or unknown.
        if (status == ConsentStatus.UNKNOWN) {
            if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                activity.loadConsentForm();
            }
        } else {
            Global.nonPersonalizedAds = status == ConsentStatus.NON_PERSONALIZED;
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
    }
}

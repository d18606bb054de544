package com.fenveno.photoframe.sweatheartphotoframes;

import com.google.ads.consent.ConsentStatus;

class ConsentFormListener extends com.google.ads.consent.ConsentFormListener {

    final AgreementActivity activity;

    ConsentFormListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoaded() {
        activity.showConsentForm();
    }

    @Override
    public void onConsentFormOpened() {
    }

    @Override
    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
        if (status == ConsentStatus.NON_PERSONALIZED) {
            activity.setNonPersonalizedAds();
        } else {
            activity.setPersonalizedAds();
        }
    }

    @Override
    public void onConsentFormError(String reason) {
    }
}

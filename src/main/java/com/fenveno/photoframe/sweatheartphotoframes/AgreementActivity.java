/*
 * Start screen that gathers ad consent, shows the policy dialogs and puts interstitial ads in
 * front of navigation. onCreate requests consent info and wires the buttons. ConfigLoadTask loads
 * the shared ad config on a background thread, applies it to the global AdInitializer, then opens
 * PackageSelectionActivity and preloads an interstitial for the network in secondaryAdType.
 * startWithAd records a pending destination and waits one second under a progress dialog via
 * AdDelayTask. showAdIfReady then either shows the loaded ad of the current network or calls
 * proceedPending, which launches the pending intent and clears the pending state.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.InterstitialAd;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import lib.sdk.core.AdSdkHelper;
import lib.sdk.core.factory.AdSdkFactory;
import model.AdPlacement;
import model.AdPreferences;

import java.net.MalformedURLException;
import java.net.URL;

public class AgreementActivity extends Activity {

    public static String TAG = "GDPR";

    AdSdkHelper adSdkHelper;
    AdPreferences settings = null;
    /**
     * The pending destination, its request code and its finish flag are set together by
     * startWithAd and consumed by proceedPending.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;
    /**
     * adsReady starts true, so startWithAd uses the delay even before loadAdByType has run.
     * loadAdByType sets it false only when the AdMob or Facebook placement has no ad id.
     */
    Boolean adsReady = true;
    /**
     * Assigned in onCreate. AdDelayTask builds its ProgressDialog from it at construction, so that
     * task must be created after onCreate.
     */
    private Context activityContext;

    private ConsentForm consentForm;

    /**
     * admobInterstitialId and fbInterstitialId are filled and trimmed by loadAdByType before the
     * matching load method reads them.
     */
    String admobInterstitialId;
    String fbInterstitialId;
    /**
     * Appended to a resource prefix to form the placement key looked up in Global.database.
     */
    String screenName = "AgreementActivity";

    private StartAppAd startAppAd = null;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
    private InterstitialAd fbInterstitial = null;

    /**
     * Holds a one-second pause behind a non-cancelable dialog, then runs showAdIfReady on the UI
     * thread, giving the preloaded interstitial time to finish loading.
     */
    private class AdDelayTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog = new ProgressDialog(activityContext);

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The sleep runs on the background thread, so the UI stays responsive while the
                // dialog is shown.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showAdIfReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the ad config off the UI thread, then moves on to package selection whatever the
     * outcome.
     */
    class ConfigLoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog = new ProgressDialog(AgreementActivity.this);

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When offline, Global.adConfig keeps its previous value, which may be null, and
                // onPostExecute still opens package selection.
                if (settings.isNetworkAvailable()) {
                    if (Global.configSource != null) {
                        Global.adConfig = Global.configSource.loadConfig();
                    }

                    if (Global.adConfig != null) {
                        // applyConfig fills only empty slots, so a rotation already made by
                        // showAdIfReady is not reset here.
                        Global.getAdInitializer().applyConfig(Global.adConfig);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The isFinishing check avoids dismissing a dialog that belongs to an activity
                // which is going away.
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // This call runs even when loading failed, because every exception in
                // doInBackground is caught there.
                openPackageSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupButtons() {
        findViewById(R.id.txt_start).setOnClickListener(new StartClickListener(this));
        findViewById(R.id.imgPrivacyPolicy).setOnClickListener(new PrivacyClickListener(this));
        findViewById(R.id.txtHowtoUse).setOnClickListener(new HowToUseClickListener(this));
        // The GDPR button is shown only when the consent SDK reports the location as inside the
        // EEA or unknown.
        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
            findViewById(R.id.imgGDPRPolicy).setVisibility(View.VISIBLE);
            findViewById(R.id.imgGDPRPolicy).setOnClickListener(new GdprClickListener(this));
        } else {
            findViewById(R.id.imgGDPRPolicy).setVisibility(View.GONE);
        }
    }

    final void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://publisher.example/privacy-policy/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // The form offers both personalized and non-personalized choices. Until this assignment
        // runs, showConsentForm only logs.
        consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener(this)).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        consentForm.load();
    }

    final void showConsentForm() {
        if (consentForm == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (consentForm != null) {
            Log.d(TAG, "Showing consent form");
            // The form is not shown on a finishing activity, because a window cannot attach to it.
            if (!isFinishing()) {
                consentForm.show();
            }
        } else {
            Log.d(TAG, "Not Showing consent form");
        }
    }

    final void showHowToUseDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.privacy_policy, null);
        TextView privacyHtml = dialogLayout.findViewById(R.id.txtHTML);
        privacyHtml.setText(Html.fromHtml(getResources().getString(R.string.how_to_use_app)));
        privacyHtml.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("How to Use");
        builder.setView(dialogLayout);
        builder.setPositiveButton(android.R.string.yes, new PrivacyDialogListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    final void setNonPersonalizedAds() {
        // The chosen status is mirrored in Global.nonPersonalizedAds, which loadAdmobInterstitial
        // reads to decide on the non-personalized extras.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Global.nonPersonalizedAds = true;
    }

    final void setPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        Global.nonPersonalizedAds = false;
    }

    final void showPrivacyPolicy() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.privacy_policy, null);
        TextView privacyHtml = dialogLayout.findViewById(R.id.txtHTML);
        privacyHtml.setText(Html.fromHtml(getResources().getString(R.string.licesense_one)));
        privacyHtml.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Privacy Policy");
        builder.setView(dialogLayout);
        builder.setPositiveButton(android.R.string.yes, new PrivacyDialogListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5 is the request code onBackPressed uses for ExitActivity. A "code" extra of "11"
        // finishes this screen. Any other code, or a non-OK result, preloads the next
        // interstitial. If data or the extra is null, the exception is caught and nothing happens.
        if (requestCode == 5) {
            try {
                if (resultCode == RESULT_OK) {
                    String code = data.getStringExtra("code");
                    if (code.equals("11")) {
                        finish();
                    } else {
                        if (settings.isNetworkAvailable() && Global.adConfig != null) {
                            loadAdByType();
                        }
                    }
                } else {
                    if (settings.isNetworkAvailable() && Global.adConfig != null) {
                        loadAdByType();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exit goes through ExitActivity. When AdMob is the current interstitial and not yet
        // loaded, it opens directly. Any other network goes through startWithAd even if nothing is
        // loaded, and showAdIfReady then falls back to proceedPending. When offline or with no
        // config, it opens directly.
        Intent exitIntent = new Intent(this, ExitActivity.class);
        if (settings.isNetworkAvailable() && Global.adConfig != null) {
            if (Global.getAdInitializer().secondaryAdType == 1 && Global.adConfig.isAdmobInterstitialOn() && Global.adConfig.isAdmobEnabled()) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    startWithAd(exitIntent, 5, false);
                } else {
                    startActivityForResult(exitIntent, 5);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } else {
                startWithAd(exitIntent, 5, false);
            }
        } else {
            startActivityForResult(exitIntent, 5);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent info is requested first. Its result arrives asynchronously through
        // ConsentInfoListener.
        requestConsentInfo();
        settings = new AdPreferences(this);
        adSdkHelper = AdSdkFactory.create(getApplicationContext());
        setContentView(R.layout.activity_agreement);

        // Set before any AdDelayTask can be created, because that task's dialog needs it.
        activityContext = this;

        setupButtons();
    }

    @Override
    public void onDestroy() {
        // The Facebook interstitial is destroyed and its reference dropped before the activity
        // goes away.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // StartApp needs the activity's pause and resume forwarded; this is done only once an ad
        // object has been created.
        if (null != startAppAd) startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != startAppAd) startAppAd.onResume();
        super.onResume();
    }

    private void requestConsentInfo() {
        String publisherId = getResources().getString(R.string.a_PublisherID);
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoListener(this));
    }

    private void openPackageSelection() {
        // Starts loading an interstitial for the current network. Starting
        // PackageSelectionActivity below does not wait for that load.
        if (settings.isNetworkAvailable() && Global.adConfig != null) {
            loadAdByType();
        }
        // The resource qualifier value is stored globally before the next screen starts, so that
        // screen can read it.
        Global.isTablet = getResources().getBoolean(R.bool.isTablet);

        startActivity(new Intent(this, PackageSelectionActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Global.adConfig must be non-null here, because it is read with no check. StartApp auto
     * interstitials are switched off around the manual show and switched back on at the end.
     */
    public void showAdIfReady() {

        if (Global.adConfig.isStartAppAutoInterstitial()) {
            StartAppAd.disableAutoInterstitial();
        }

        // after showing, the next enabled ad network takes its turn
        if (Global.getAdInitializer().secondaryAdType == 1 && Global.adConfig.isAdmobInterstitialOn() && Global.adConfig.isAdmobEnabled()) {
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                // When an ad is shown here, proceedPending is not called from this method.
                admobInterstitial.show();
            } else {
                proceedPending();
            }

            // The rotation happens whether or not an ad was shown. Example: with all three
            // networks on, 1 becomes 2 here and the next line sees 2 and leaves it, so turns cycle
            // 1, 2, 3, 1. With only AdMob and StartApp on, 1 skips to 3. With only AdMob on, it
            // stays 1.
            Global.getAdInitializer().secondaryAdType = (Global.getAdInitializer().secondaryAdType == 1 && Global.adConfig.isFacebookInterstitialOn() && Global.adConfig.isFacebookEnabled()) ? 2 : Global.getAdInitializer()
                    .secondaryAdType;
            Global.getAdInitializer().secondaryAdType = (Global.getAdInitializer().secondaryAdType == 1 && Global.adConfig.isStartAppInterstitialOn() && Global.adConfig.isStartAppEnabled()) ? 3 : Global.getAdInitializer()
                    .secondaryAdType;
        } else if (Global.getAdInitializer().secondaryAdType == 2 && Global.adConfig.isFacebookInterstitialOn() && Global.adConfig.isFacebookEnabled()) {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            } else {
                proceedPending();
            }

            Global.getAdInitializer().secondaryAdType = (Global.getAdInitializer().secondaryAdType == 2 && Global.adConfig.isStartAppInterstitialOn() && Global.adConfig.isStartAppEnabled()) ? 3 : Global.getAdInitializer()
                    .secondaryAdType;
            Global.getAdInitializer().secondaryAdType = (Global.getAdInitializer().secondaryAdType == 2 && Global.adConfig.isAdmobInterstitialOn() && Global.adConfig.isAdmobEnabled()) ? 1 : Global.getAdInitializer()
                    .secondaryAdType;
        } else if (Global.getAdInitializer().secondaryAdType == 3 && Global.adConfig.isStartAppInterstitialOn() && Global.adConfig.isStartAppEnabled()) {
            if (startAppAd != null && startAppAd.isReady()) {
                startAppAd.showAd(new StartAppShowListener(this));
            } else {
                proceedPending();
            }

            Global.getAdInitializer().secondaryAdType = (Global.getAdInitializer().secondaryAdType == 3 && Global.adConfig.isAdmobInterstitialOn() && Global.adConfig.isAdmobEnabled()) ? 1 : Global.getAdInitializer()
                    .secondaryAdType;
            Global.getAdInitializer().secondaryAdType = (Global.getAdInitializer().secondaryAdType == 3 && Global.adConfig.isFacebookInterstitialOn() && Global.adConfig.isFacebookEnabled()) ? 2 : Global.getAdInitializer()
                    .secondaryAdType;
        } else {
            // Reached when secondaryAdType is 0, or when its network's switch or enabled flag is
            // off, so navigation still continues.
            proceedPending();
        }

        if (Global.adConfig.isStartAppAutoInterstitial()) {
            StartAppAd.enableAutoInterstitial();
        }
    }

    /**
     * A positive request code starts for result. Otherwise a set finish flag starts the intent and
     * finishes this screen, and the last case just starts it. Example: onBackPressed passes
     * (exitIntent, 5, false), so the first branch runs. The pending intent is cleared in each
     * branch, so a second call does nothing unless the finish flag is still set.
     */
    public void proceedPending() {
        if (pendingIntent != null) {
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                pendingIntent = null;
                pendingRequestCode = 0;

                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pendingFinish) {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingFinish = false;

                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
            } else {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingFinish = false;

                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (pendingFinish) {
            // With no intent but a set finish flag, this screen simply closes.
            finish();
        }
    }

    /**
     * Builds a new interstitial on each call, using the id that loadAdByType prepared. The
     * listener is attached right after loadAd is called.
     */
    public void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(admobInterstitialId);

        AdRequest admobRequest;
        // The non-personalized choice is sent through the AdMobAdapter extras bundle. The test
        // device is registered in both branches.
        if (Global.nonPersonalizedAds) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.getNonPersonalizedExtras());
            builder.addTestDevice(getResources().getString(R.string.a_TestDeviceID));
            admobRequest = builder.build();
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(getResources().getString(R.string.a_TestDeviceID));
            admobRequest = builder.build();
        }
        admobInterstitial.loadAd(admobRequest);

        admobInterstitial.setAdListener(new AdmobAdListener(this));
    }

    /**
     * Preloads only the network named by secondaryAdType, and only if that network's switch and
     * enabled flag are on. AdMob and Facebook need a non-empty placement id keyed by resource
     * prefix plus screenName. StartApp needs no placement. When no branch matches, adsReady is
     * left unchanged.
     */
    public void loadAdByType() {
        if (Global.adConfig.isAdmobInterstitialOn() && Global.getAdInitializer().secondaryAdType == 1 && Global.adConfig.isAdmobEnabled()) {
            AdPlacement admobInterstitialPlacement = Global.database.getAdPlacement(getResources().getString(R.string.admob_inter) + screenName);
            if (admobInterstitialPlacement != null && !admobInterstitialPlacement.getAdId().equalsIgnoreCase("")) {
                admobInterstitialId = admobInterstitialPlacement.getAdId();
                admobInterstitialId = admobInterstitialId.trim();

                loadAdmobInterstitial();

                adsReady = true;
            } else {
                adsReady = false;
            }
        } else if (Global.adConfig.isFacebookInterstitialOn() && Global.getAdInitializer().secondaryAdType == 2 && Global.adConfig.isFacebookEnabled()) {
            AdPlacement fbInterstitialPlacement = Global.database.getAdPlacement(getResources().getString(R.string.fb_inter) + screenName);
            if (fbInterstitialPlacement != null && !fbInterstitialPlacement.getAdId().equalsIgnoreCase("")) {
                fbInterstitialId = fbInterstitialPlacement.getAdId();
                fbInterstitialId = fbInterstitialId.trim();

                loadFbInterstitial();

                adsReady = true;
            } else {
                adsReady = false;
            }
        } else if (Global.adConfig.isStartAppInterstitialOn() && Global.getAdInitializer().secondaryAdType == 3 && Global.adConfig.isStartAppEnabled()) {
            loadStartAppAd();

            adsReady = true;
        }
    }

    public void loadFbInterstitial() {
        fbInterstitial = new InterstitialAd(this, fbInterstitialId);
        fbInterstitial.setAdListener(new FbInterstitialListener(this));
        fbInterstitial.loadAd();
    }

    public void loadStartAppAd() {
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new StartAppLoadListener(this));
    }

    /**
     * The pending state is stored first, so every path below can call proceedPending. The delay
     * runs when any network has its interstitial on and enabled and adsReady is true. Otherwise
     * navigation proceeds at once. Global.adConfig must be non-null when online. An exception is
     * printed and leaves the pending state stored.
     */
    public void startWithAd(Intent destination, int requestCode, boolean finish) {
        try {
            pendingIntent = destination;
            pendingRequestCode = requestCode;
            pendingFinish = finish;

            if (settings.isNetworkAvailable()) {
                if ((Global.adConfig.isFacebookEnabled() && Global.adConfig.isFacebookInterstitialOn()) || (Global.adConfig.isStartAppEnabled() && Global.adConfig.isStartAppInterstitialOn()) || (Global.adConfig.isAdmobEnabled() && Global.adConfig.isAdmobInterstitialOn())) {
                    if (adsReady) {
                        new AdDelayTask().execute();
                    } else {
                        proceedPending();
                    }
                } else {
                    proceedPending();
                }
            } else {
                proceedPending();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.fenveno.photoframe.sweatheartphotoframes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Html;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.FrameServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = FrameServer.start(0, folder.getRoot(), "PhotoFrameKey016");
        Global.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Global.adConfig = null;
        Global.nonPersonalizedAds = false;
        ReflectionHelpers.setStaticField(Global.class, "adInitializer", null);
        ReflectionHelpers.setStaticField(com.google.android.gms.ads.MobileAds.class, "appId", null);
        ReflectionHelpers.setStaticField(com.facebook.ads.AudienceNetworkAds.class, "initialized", false);
        app = Global.appContext;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Config with each network's Enabled, InterstitialOn and PrimaryOn set, or single flags by their key. */
    private JSONObject config(String... on) throws Exception {
        JSONObject c = new JSONObject().put("startAppId", "20" + on.length).put("placements", new JSONObject()
                .put(app.getString(R.string.admob_inter) + "AgreementActivity", "ca-app-pub-" + on.length + "/1")
                .put(app.getString(R.string.fb_inter) + "AgreementActivity", "fb_" + on.length))
                .put("packages", new JSONArray().put(new JSONObject().put("id", "1" + on.length).put("name", "Love").put("tag", "love").put("special", true)));
        for (String key : on) {
            if (key.endsWith("On") || key.endsWith("Enabled")) {
                c.put(key, true);
            } else {
                c.put(key + "Enabled", true).put(key + "InterstitialOn", true).put(key + "PrimaryOn", true);
            }
        }
        return c;
    }

    private JSONObject serve(JSONObject config) throws Exception {
        Files.write(new File(folder.getRoot(), "config.json").toPath(), config.toString().getBytes("UTF-8"));
        return config;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static AgreementActivity start() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Clicks Start and waits for PackageSelectionActivity. */
    private static AgreementActivity started() throws Exception {
        AgreementActivity activity = start();
        activity.findViewById(R.id.txt_start).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PackageSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    private static ConsentStatus storedConsent(Context context) {
        ConsentStatus[] stored = new ConsentStatus[1];
        ConsentInformation.a(context).a(new String[0], new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
                stored[0] = status;
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return stored[0];
    }

    @Test
    public void startScreenShowsStartPrivacyPolicyAndHowToUse() {
        AgreementActivity activity = start();
        assertEquals("Start", ((TextView) activity.findViewById(R.id.txt_start)).getText().toString());
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.imgPrivacyPolicy)).getText().toString());
        assertEquals("How to Use", ((TextView) activity.findViewById(R.id.txtHowtoUse)).getText().toString());
    }

    @Test
    public void consentIsAskedAtStartStoredAndAskedAgainFromGdpr() {
        AgreementActivity activity = start();
        assertTrue(activity.findViewById(R.id.imgGDPRPolicy).isShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(Global.nonPersonalizedAds);
        assertEquals(ConsentStatus.NON_PERSONALIZED, storedConsent(activity));

        activity.findViewById(R.id.imgGDPRPolicy).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(Global.nonPersonalizedAds);
        assertEquals(ConsentStatus.PERSONALIZED, storedConsent(activity));

        // A stored choice is applied at the next start without a form.
        Global.nonPersonalizedAds = true;
        Dialog last = ShadowDialog.getLatestDialog();
        start();
        assertFalse(Global.nonPersonalizedAds);
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyPolicyAndHowToUseShowTheirTextUntilOk() {
        AgreementActivity activity = start();
        int[][] cases = {{R.id.imgPrivacyPolicy, R.string.licesense_one}, {R.id.txtHowtoUse, R.string.how_to_use_app}};
        for (int[] c : cases) {
            activity.findViewById(c[0]).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(Html.fromHtml(activity.getString(c[1])).toString(), ((TextView) dialog.findViewById(R.id.txtHTML)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void startLoadsAndAppliesServedConfigThenOpensPackagesAlsoOfflineOrServerDown() throws Exception {
        JSONObject served = serve(config("facebook", "startApp"));
        AgreementActivity activity = started();
        assertEquals(served.getString("startAppId"), Global.adConfig.getStartAppId());
        String fbKey = app.getString(R.string.fb_inter) + "AgreementActivity";
        assertEquals(served.getJSONObject("placements").getString(fbKey), Global.database.getAdPlacement(fbKey).getAdId());
        assertEquals(served.getJSONArray("packages").getJSONObject(0).getString("id"), Global.database.getSpecialPackages().get(0).getId());
        assertEquals(2, Global.getAdState().bannerNetwork);
        assertEquals(2, Global.getAdInitializer().secondaryAdType);
        assertEquals(served.getJSONObject("placements").getString(fbKey), activity.fbInterstitialId);
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(com.facebook.ads.AudienceNetworkAds.class, "initialized"));
        assertNull(ReflectionHelpers.getStaticField(com.google.android.gms.ads.MobileAds.class, "appId"));

        server.stop(0);
        Global.adConfig = null;
        started();
        assertNull(Global.adConfig);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        started();
        assertNull(Global.adConfig);
    }

    @Test
    public void backOpensExitAfterTheAdWhoseYesClosesAndWhoseNoPreloadsAgain() throws Exception {
        serve(config("admob"));
        AgreementActivity activity = started();
        com.google.android.gms.ads.InterstitialAd ad = ReflectionHelpers.getField(activity, "admobInterstitial");
        assertTrue(ad.b());
        for (int button : new int[]{R.id.btnNo, R.id.btnYes}) {
            activity.onBackPressed();
            until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertFalse(ad.b());
            Intent exitIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
            Activity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
            exit.findViewById(button).performClick();
            assertTrue(exit.isFinishing());
            shadowOf(activity).receiveResult(exitIntent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
            shadowOf(getMainLooper()).idle();
            assertEquals(button == R.id.btnYes, activity.isFinishing());
            ad = ReflectionHelpers.getField(activity, "admobInterstitial");
            assertEquals(button == R.id.btnNo, ad.b());
        }
    }

    @Test
    public void interstitialTurnSkipsEmptyPlacementAndShowsReadyAdBeforeNavigatingOnce() throws Exception {
        serve(config("admob", "facebook").put("placements", new JSONObject()
                .put(app.getString(R.string.admob_inter) + "AgreementActivity", "")
                .put(app.getString(R.string.fb_inter) + "AgreementActivity", "fb_placement")));
        AgreementActivity activity = started();
        assertFalse(activity.adsReady);
        Intent target = new Intent(activity, PackageSelectionActivity.class);
        Dialog last = ShadowDialog.getLatestDialog();
        activity.startWithAd(target, 0, false);
        assertEquals(target, shadowOf(activity).getNextStartedActivity());
        assertEquals(last, ShadowDialog.getLatestDialog());

        Global.getAdInitializer().secondaryAdType = 2;
        activity.loadAdByType();
        shadowOf(getMainLooper()).idle();
        activity.startWithAd(target, 0, false);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals(activity.getString(R.string.msg_ads), shadowOf(wait).getMessage().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(target, shadowOf(activity).getNextStartedActivity());
        assertEquals(1, Global.getAdInitializer().secondaryAdType);
        activity.proceedPending();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adInitializerTakesFirstEnabledNetworkAndKeepsEarlierChoice() throws Exception {
        AdInitializer initializer = new AdInitializer(app);
        serve(config("admobInterstitialOn", "admobPrimaryOn", "facebookInterstitialOn", "facebookEnabled", "startApp"));
        initializer.applyConfig(Global.configSource.loadConfig());
        assertEquals(3, initializer.bannerNetwork);
        assertEquals(2, initializer.secondaryAdType);
        assertNull(ReflectionHelpers.getStaticField(com.google.android.gms.ads.MobileAds.class, "appId"));

        serve(config("admob", "facebook"));
        initializer.applyConfig(Global.configSource.loadConfig());
        assertEquals(3, initializer.bannerNetwork);
        assertEquals(2, initializer.secondaryAdType);
        assertEquals(app.getString(R.string.app_id), ReflectionHelpers.getStaticField(com.google.android.gms.ads.MobileAds.class, "appId"));
    }

    @Test
    public void showAdIfReadyMovesTheTurnToTheNextEnabledNetwork() throws Exception {
        AgreementActivity activity = start();
        String[][] cases = {{"1231", "admob", "facebook", "startApp"}, {"131", "admob", "startApp"},
                {"121", "admob", "facebook"}, {"232", "facebook", "startApp"}, {"11", "admob"}};
        for (String[] c : cases) {
            serve(config(Arrays.copyOfRange(c, 1, c.length)));
            Global.adConfig = Global.configSource.loadConfig();
            Global.getAdInitializer().secondaryAdType = c[0].charAt(0) - '0';
            for (int i = 1; i < c[0].length(); i++) {
                activity.showAdIfReady();
                assertEquals(c[0] + " with " + String.join(",", c), c[0].charAt(i) - '0', Global.getAdInitializer().secondaryAdType);
            }
        }
    }

    @Test
    public void proceedPendingStartsForResultOrFinishesOrJustStartsOnce() {
        Intent target = new Intent(Global.appContext, ExitActivity.class);
        boolean[][] cases = {{true, false}, {false, true}, {false, false}};
        for (boolean[] c : cases) {
            AgreementActivity activity = start();
            activity.pendingIntent = target;
            activity.pendingRequestCode = c[0] ? 5 : 0;
            activity.pendingFinish = c[1];
            activity.proceedPending();
            activity.proceedPending();
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(target, started.intent);
            assertEquals(c[0] ? 5 : -1, started.requestCode);
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertEquals(c[1], activity.isFinishing());
        }
    }

    @Test
    public void exitResultFinishesOnlyWithCode11() throws Exception {
        serve(config("admob"));
        AgreementActivity activity = started();
        Object preloaded = ReflectionHelpers.getField(activity, "admobInterstitial");
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("code", "12"));
        assertFalse(activity.isFinishing());
        assertTrue(preloaded != ReflectionHelpers.getField(activity, "admobInterstitial"));
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("code", "11"));
        assertTrue(activity.isFinishing());
    }
}

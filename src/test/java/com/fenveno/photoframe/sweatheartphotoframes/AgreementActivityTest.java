/*
 * Drives AgreementActivity under Robolectric, covering the start screen, the consent dialog, the
 * policy and how-to dialogs, loading of the served config, interstitial turns and the back-to-exit
 * flow. The Backend rule serves a config.json from a temporary folder, and Global's URLs are
 * pointed at it. setUp clears static ad-initialisation state so that each test initialises the ad
 * SDKs again. start builds the activity and runs pending main-looper work. started then clicks
 * Start and waits for PackageSelectionActivity to be launched for a result.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Html;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import model.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Rule public Backend backend = new Backend();

    @Before
    public void setUp() {
        // These static fields outlive a single test, so they are reset to keep an earlier test's
        // initialisation from changing what the next test observes.
        ReflectionHelpers.setStaticField(Global.class, "adInitializer", null);
        ReflectionHelpers.setStaticField(MobileAds.class, "appId", null);
        ReflectionHelpers.setStaticField(AudienceNetworkAds.class, "initialized", false);
    }

    private static String key(int prefix) {
        // The placement key is the network prefix string followed by the screen name, the same
        // form the tests then look up in Global.database.
        return Global.appContext.getString(prefix) + "AgreementActivity";
    }

    /** Each network named gets its Enabled, InterstitialOn and PrimaryOn flags. */
    private static JSONObject config(String... networks) throws Exception {
        // The values depend on the number of networks, so each config is distinct; for example
        // config("facebook", "startApp") serves startAppId "202", placements "ca-app-pub-2" and
        // "fb_2", and one special package with id "12".
        JSONObject c = new JSONObject().put("startAppId", "20" + networks.length)
                .put("placements", new JSONObject().put(key(R.string.admob_inter), "ca-app-pub-" + networks.length).put(key(R.string.fb_inter), "fb_" + networks.length))
                .put("packages", new JSONArray().put(new JSONObject().put("id", "1" + networks.length).put("name", "Love").put("tag", "love").put("special", true)));
        for (String network : networks) {
            // Each network named gets all three flags set to true, while networks not named have
            // no flags and are read as off.
            c.put(network + "Enabled", true).put(network + "InterstitialOn", true).put(network + "PrimaryOn", true);
        }
        return c;
    }

    private JSONObject serve(JSONObject config) throws Exception {
        backend.serve(config.toString());
        return config;
    }

    private static AgreementActivity start() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Runs the tasks that creation posted to the main looper, so any dialogs and callbacks
        // from onCreate have already happened when the test continues.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static AgreementActivity started() throws Exception {
        AgreementActivity activity = start();
        activity.findViewById(R.id.txt_start).performClick();
        // The config fetch runs off the main thread, so the helper polls for up to ten seconds
        // while idling the looper until a launch is recorded.
        Backend.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult consumes the recorded launch, so the next started() call
        // waits for a new one.
        assertEquals(PackageSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        return activity;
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
        // The first round presses the negative button and expects non-personalised ads, and the
        // second presses the positive button and expects personalised ads.
        for (boolean nonPersonalized : new boolean[]{true, false}) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(nonPersonalized ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(nonPersonalized, Global.nonPersonalizedAds);
            // Flipping the in-memory flag proves that the next start() reads the stored answer
            // back rather than keeping the current value.
            Global.nonPersonalizedAds = !nonPersonalized;
            Dialog form = ShadowDialog.getLatestDialog();
            start();
            assertEquals(nonPersonalized, Global.nonPersonalizedAds);
            // The latest dialog is unchanged, which shows that no consent form is shown at a start
            // once an answer has been stored.
            assertEquals(form, ShadowDialog.getLatestDialog());
            activity.findViewById(R.id.imgGDPRPolicy).performClick();
            shadowOf(getMainLooper()).idle();
            // Tapping the GDPR icon must open a new form even though an answer is already stored.
            assertNotEquals(form, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void privacyPolicyAndHowToUseShowTheirTextUntilOk() {
        AgreementActivity activity = start();
        // Each pair holds a clickable view id and the string resource whose HTML-rendered text its
        // dialog should show.
        for (int[] c : new int[][]{{R.id.imgPrivacyPolicy, R.string.licesense_one}, {R.id.txtHowtoUse, R.string.how_to_use_app}}) {
            activity.findViewById(c[0]).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The string is compared as plain text after Html.fromHtml, so markup in the resource
            // does not affect the check.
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
        String fbId = served.getJSONObject("placements").getString(key(R.string.fb_inter));
        assertEquals(served.getString("startAppId"), Global.adConfig.getStartAppId());
        assertEquals(fbId, Global.database.getAdPlacement(key(R.string.fb_inter)).getAdId());
        assertEquals(served.getJSONArray("packages").getJSONObject(0).getString("id"), Global.database.getSpecialPackages().get(0).getId());
        // The banner network and both SDK checks below follow from facebook and startApp being the
        // only networks enabled, which is why admob's MobileAds app id stays unset.
        assertEquals(2, Global.getAdState().bannerNetwork);
        assertEquals(fbId, activity.fbInterstitialId);
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(AudienceNetworkAds.class, "initialized"));
        assertNull(ReflectionHelpers.getStaticField(MobileAds.class, "appId"));
        // With the server stopped and the config cleared, the Start button must still lead to the
        // package screen.
        backend.server.stop(0);
        Global.adConfig = null;
        started();
        // A null active network means no connection, and after this start Global.adConfig is
        // expected to stay null.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        started();
        assertNull(Global.adConfig);
    }

    @Test
    public void backOpensExitAfterTheAdWhoseYesClosesAndWhoseNoPreloadsAgain() throws Exception {
        serve(config("admob"));
        AgreementActivity activity = started();
        // The interstitial is private, so it is read by reflection; it is read again at the end of
        // each round because the activity may replace it.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "admobInterstitial");
        // No is pressed first so the activity survives and preloads again, and Yes is pressed last
        // because it finishes the activity.
        for (int button : new int[]{R.id.btnNo, R.id.btnYes}) {
            assertTrue(ad.isLoaded());
            activity.onBackPressed();
            Backend.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertFalse(ad.isLoaded());
            Intent exitIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
            exit.findViewById(button).performClick();
            // Robolectric does not route results between separately built activities, so the exit
            // screen's result is delivered by hand.
            shadowOf(activity).receiveResult(exitIntent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
            shadowOf(getMainLooper()).idle();
            assertEquals(button == R.id.btnYes, activity.isFinishing());
            ad = ReflectionHelpers.getField(activity, "admobInterstitial");
        }
    }

    @Test
    public void interstitialTurnSkipsEmptyPlacementAndShowsReadyAdBeforeNavigatingOnce() throws Exception {
        // The admob placement is empty and the facebook one is not, so only the facebook
        // interstitial can be loaded.
        serve(config("admob", "facebook").put("placements", new JSONObject().put(key(R.string.admob_inter), "").put(key(R.string.fb_inter), "fb_placement")));
        AgreementActivity activity = started();
        Intent target = new Intent(activity, PackageSelectionActivity.class);
        activity.startWithAd(target, 0, false);
        // With no ad ready, startWithAd launches the target at once.
        assertEquals(target, shadowOf(activity).getNextStartedActivityForResult().intent);
        // Setting the turn to 2 before loadAdByType leads to the facebook interstitial read below
        // being loaded.
        Global.getAdInitializer().secondaryAdType = 2;
        activity.loadAdByType();
        shadowOf(getMainLooper()).idle();
        com.facebook.ads.InterstitialAd ad = ReflectionHelpers.getField(activity, "fbInterstitial");
        assertTrue(ad.isAdLoaded());
        activity.startWithAd(target, 0, false);
        assertEquals(activity.getString(R.string.msg_ads), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // While the loading dialog shows, navigation is held back until the ad has run.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        Backend.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertFalse(ad.isAdLoaded());
        assertEquals(target, shadowOf(activity).getNextStartedActivityForResult().intent);
        // After the shown ad, the turn has moved from 2 to 1.
        assertEquals(1, Global.getAdInitializer().secondaryAdType);
        activity.proceedPending();
        // The pending navigation was used up when the ad finished, so a second proceedPending
        // starts nothing.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void adInitializerTakesFirstEnabledNetworkAndKeepsEarlierChoice() throws Exception {
        AdInitializer initializer = new AdInitializer(Global.appContext);
        // Only startApp and facebook carry an Enabled flag; admob has its InterstitialOn and
        // PrimaryOn flags but no admobEnabled.
        initializer.applyConfig(new AdConfig(config("startApp").put("admobInterstitialOn", true).put("admobPrimaryOn", true)
                .put("facebookInterstitialOn", true).put("facebookEnabled", true)));
        assertArrayEquals(new int[]{3, 2}, new int[]{initializer.bannerNetwork, initializer.secondaryAdType});
        initializer.applyConfig(new AdConfig(config("admob", "facebook")));
        // A second config enabling admob and facebook leaves both choices at 3 and 2, yet it still
        // sets MobileAds' app id to R.string.app_id.
        assertArrayEquals(new int[]{3, 2}, new int[]{initializer.bannerNetwork, initializer.secondaryAdType});
        assertEquals(Global.appContext.getString(R.string.app_id), ReflectionHelpers.getStaticField(MobileAds.class, "appId"));
    }

    @Test
    public void showAdIfReadyMovesTheTurnToTheNextEnabledNetwork() throws Exception {
        AgreementActivity activity = start();
        // The first string is the starting turn followed by the turn expected after each
        // showAdIfReady call; for "131" with admob and startApp the turn goes 1, 3, then back to
        // 1.
        for (String[] c : new String[][]{{"1231", "admob facebook startApp"}, {"131", "admob startApp"}, {"121", "admob facebook"}, {"232", "facebook startApp"}, {"11", "admob"}}) {
            Global.adConfig = new AdConfig(config(c[1].split(" ")));
            // Subtracting '0' turns the digit character into its int value.
            Global.getAdInitializer().secondaryAdType = c[0].charAt(0) - '0';
            for (int i = 1; i < c[0].length(); i++) {
                activity.showAdIfReady();
                // The network list is passed as the assertion message, so a failure names the
                // case.
                assertEquals(c[1], c[0].charAt(i) - '0', Global.getAdInitializer().secondaryAdType);
            }
        }
    }

    @Test
    public void proceedPendingStartsForResultOrFinishesOrJustStartsOnce() {
        // The cases are (request code, finish) as (5, no), (0, yes) and (0, no); a code of 0 means
        // a plain start.
        for (boolean[] c : new boolean[][]{{true, false}, {false, true}, {false, false}}) {
            AgreementActivity activity = start();
            activity.pendingIntent = new Intent(activity, ExitActivity.class);
            activity.pendingRequestCode = c[0] ? 5 : 0;
            activity.pendingFinish = c[1];
            activity.proceedPending();
            // Calling proceedPending twice checks that the pending launch happens only once.
            activity.proceedPending();
            // Robolectric records a plain startActivity with request code -1, which distinguishes
            // it from a launch for a result.
            assertEquals(c[0] ? 5 : -1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertEquals(c[1], activity.isFinishing());
        }
    }

    @Test
    public void exitResultFinishesOnlyWithCode11() {
        AgreementActivity activity = start();
        // The "code" extra is a string, and only "11" finishes the activity; "12" with the same
        // result code does not.
        activity.onActivityResult(5, AgreementActivity.RESULT_OK, new Intent().putExtra("code", "12"));
        assertFalse(activity.isFinishing());
        activity.onActivityResult(5, AgreementActivity.RESULT_OK, new Intent().putExtra("code", "11"));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Runs PackageSelectionActivity under Robolectric against the Backend rule, which serves a config
 * and frame files written under its root. The tests cover the special and other package lists and
 * the switching between them. They also cover downloading a package's frames into the app's
 * external folder, the failed-request and offline paths, and banner rotation across AdMob,
 * Facebook and StartApp. setUp writes the frames and a default config; a test may replace the
 * config, and only then calls start(). start() loads the config into the static Global state and
 * applies it before building the screen. The banner turn is static too, so setUp resets it for
 * each test.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PackageSelectionActivityTest {

    /**
     * Package 12 is flagged special and heads the special list; package 20 has no flag and is the
     * first item of the other list.
     */
    private static final String PACKAGES = "[{\"id\":\"12\",\"name\":\"Love\",\"tag\":\"love\",\"special\":true},"
            + "{\"id\":\"20\",\"name\":\"Birthday\",\"tag\":\"bday\"}]";

    @Rule
    public Backend backend = new Backend();
    private PackageSelectionActivity activity;
    private LinearLayout llAds;

    @Before
    public void setUp() throws Exception {
        // Distinct sizes let each downloaded file be matched to its source by its length.
        frame("12/a.png", 2048);
        frame("12/b.png", 3000);
        frame("20/c.png", 1500);
        config(true, PACKAGES);
        // The banner turn lives in static shared state, so without this reset one test's rotation
        // would carry into the next.
        Global.getAdState().bannerNetwork = 0;
    }

    private void frame(String path, int size) throws Exception {
        File file = new File(backend.getRoot(), "frames/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
    }

    private void config(boolean facebookBanner, String packages) throws Exception {
        // All three networks are enabled with admobPrimaryOn and a banner interval of 2. Only
        // AdMob and Facebook get placements for this screen, and facebookBanner turns the Facebook
        // banner off for the rotation tests.
        String json = "{\"admobEnabled\":true,\"facebookEnabled\":true,\"startAppEnabled\":true,\"admobPrimaryOn\":true,"
                + "\"admobBanner\":true,\"facebookBanner\":" + facebookBanner + ",\"startAppBanner\":true,\"bannerInterval\":2,"
                + "\"placements\":{\"admob_banner_PackageSelectionActivity\":\"ca-app-pub-x/2\","
                + "\"fb_banner_PackageSelectionActivity\":\"fb_2\"},\"packages\":" + packages + "}";
        backend.serve(json);
    }

    // Loads and applies the config as the app's Start does, then opens the screen.
    private void start() throws Exception {
        Global.adConfig = Global.configSource.loadConfig();
        Global.getAdInitializer().applyConfig(Global.adConfig);
        // setup() takes the activity through create, start and resume and makes it visible; each
        // call replaces the previous activity and llAds.
        activity = Robolectric.buildActivity(PackageSelectionActivity.class).setup().get();
        llAds = activity.findViewById(R.id.llAds);
        // Runs work posted to the main looper, such as banner load callbacks, so banners and list
        // items exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String nextScreen() {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // screen started; if nothing was started, getComponent fails on null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Taps the first item of a list and waits until the request and download are over.
    private void select(int recyclerId) throws InterruptedException {
        // Lays the list out first so that child 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(recyclerId)).getChildAt(0).performClick();
        // Either a started screen (success) or a closed progress dialog (failure) ends the wait.
        Backend.until(() -> shadowOf(activity).peekNextStartedActivity() != null || !activity.progressDialog.isShowing());
    }

    private static File packageFile(String id, String name) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Folder where a package's frames are stored: a hidden folder named after the package id
        // under the app's external data folder.
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/" + app + "/." + id, name);
    }

    @Test
    public void listsShowDatabasePackagesHideEmptySectionsAndAskForBannerOnlyOnline() throws Exception {
        start();
        RecyclerView special = activity.findViewById(R.id.recycler_view_special_package);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) special.getLayoutManager()).getOrientation());
        assertEquals("Love", ((TextView) special.getChildAt(0).findViewById(R.id.txt_category_name)).getText().toString());
        RecyclerView other = activity.findViewById(R.id.recycler_view_other_packages);
        assertEquals(2, ((GridLayoutManager) other.getLayoutManager()).getSpanCount());
        // With turn 0 and a network present, the first banner put into llAds is AdMob's.
        assertTrue(llAds.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // With no packages both list sections hide and no banner is requested.
        config(true, "[]");
        start();
        assertEquals(View.GONE, visibility(R.id.llPackages));
        assertEquals(View.GONE, visibility(R.id.llSeeMore));
        assertEquals(0, llAds.getChildCount());
        config(true, "[{\"id\":\"20\",\"name\":\"Birthday\",\"tag\":\"bday\"}]");
        // No active network: no banner is asked for, even though there is a package to show.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        // INVISIBLE rather than GONE, so the empty special section keeps its space while See more
        // stays visible.
        assertEquals(View.INVISIBLE, visibility(R.id.llSpecialPackages));
        assertEquals(View.VISIBLE, visibility(R.id.llSeeMore));
        assertEquals(0, llAds.getChildCount());
    }

    @Test
    public void seeMoreAndBackSwitchListsAndBackClosesOnlyFromSpecialList() throws Exception {
        start();
        activity.findViewById(R.id.btn_see_more).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.llPackages));
        assertEquals(View.GONE, visibility(R.id.llSpecialPackages));
        assertEquals(View.GONE, visibility(R.id.cardOptions));
        activity.findViewById(R.id.llBack).performClick();
        assertEquals(View.GONE, visibility(R.id.llPackages));
        assertEquals(View.VISIBLE, visibility(R.id.cardOptions));
        activity.findViewById(R.id.btn_see_more).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, visibility(R.id.llSpecialPackages));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectingPackageDownloadsItsFramesAndOpensFramesScreen() throws Exception {
        start();
        select(R.id.recycler_view_special_package);
        // The chosen package's tag, id and name are kept in static AppState fields.
        assertEquals("love|12|Love", AppState.categoryTag + "|" + AppState.categoryId + "|" + AppState.categoryName);
        // Analytics events are read back from logcat under the FirebaseAnalytics tag; the first
        // entry shows the selection was logged.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("selected_festival"));
        assertEquals(FramesSelectionActivity.class.getName(), nextScreen());
        // Lengths equal to the served 2048 and 3000 bytes show both files were fully downloaded.
        assertEquals(2048, packageFile("12", "a.png").length());
        assertEquals(3000, packageFile("12", "b.png").length());
        // Package 20 is reached through the other list, which See more shows.
        activity.findViewById(R.id.btn_see_more).performClick();
        select(R.id.recycler_view_other_packages);
        assertEquals("20", AppState.categoryId);
        assertEquals(FramesSelectionActivity.class.getName(), nextScreen());
        assertEquals(1500, packageFile("20", "c.png").length());
    }

    @Test
    public void failedRequestTellsUserAndOfflineOpensFramesAtOnce() throws Exception {
        start();
        // Points requests at a path the server does not serve, so the package request fails.
        Global.apiUrl = Global.serverUrl + "missing";
        select(R.id.recycler_view_special_package);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Could not load the package, try again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((RecyclerView) activity.findViewById(R.id.recycler_view_special_package)).getChildAt(0).performClick();
        assertEquals(FramesSelectionActivity.class.getName(), nextScreen());
    }

    @Test
    public void downloadRefetchesOnlyFilesUnder1KbDropsFailedOnesAndSkipsNamesOutsideFolder() throws Exception {
        packageFile("12", "a.png").getParentFile().mkdirs();
        // 1023 bytes is under 1 KB, so a.png counts as incomplete and is fetched again.
        Files.write(packageFile("12", "a.png").toPath(), new byte[1023]);
        Files.write(packageFile("12", "b.png").toPath(), new byte[1024]);
        start();
        select(R.id.recycler_view_special_package);
        assertEquals(2048, packageFile("12", "a.png").length());
        // 1024 bytes is not under the limit, so b.png is kept and not replaced by the 3000-byte
        // served file.
        assertEquals(1024, packageFile("12", "b.png").length());
        // A sibling folder whose name starts with the package folder's name is outside it too;
        // y.png's empty path names no file on the server, so its download fails.
        File sibling = backend.newFolder(".12b");
        // The listener writes into the static packageFolderPath, so pointing it at a fresh folder
        // keeps this check's files apart.
        PackageSelectionActivity.packageFolderPath = backend.newFolder(".12").getPath();
        // Calls the response handler directly with a file list, skipping the tap and the request.
        new PackageResponseListener(activity).onResponse("[{\"fileName\":\"../.12b/x.png\",\"encryptedName\":\"\"},{\"fileName\":\"y.png\",\"encryptedName\":\"\"}]");
        // The outcome shows only as a toast once the downloads end, so the test waits for it.
        Backend.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(new File(sibling, "x.png").exists());
        assertFalse(new File(PackageSelectionActivity.packageFolderPath, "y.png").exists());
        assertEquals("Selected data not available, try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedBannerAsksAgainAndTheTurnGoesToTheNextNetwork() throws Exception {
        start();
        // Each failure listener puts the next network's banner into llAds: AdMob, then Facebook,
        // then StartApp, then AdMob again.
        new AdMobBannerAdListener(activity, llAds).onAdFailedToLoad(3);
        assertTrue(llAds.getChildAt(0) instanceof com.facebook.ads.AdView);
        new FacebookBannerListener(activity, llAds).onError(null, null);
        assertTrue(llAds.getChildAt(0) instanceof com.startapp.android.publish.ads.banner.Banner);
        assertEquals(1, Global.getAdState().bannerNetwork);
        new PackageBannerListener(activity, llAds).onFailedToReceiveAd(null);
        assertTrue(llAds.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void bannerTurnSkipsDisabledNetworksStaysOnADisabledOneAndCounterResets() throws Exception {
        config(false, PACKAGES);
        start();
        // start() leaves the turn at 3, and one more showBanner wraps it to 1.
        assertEquals(3, Global.getAdState().bannerNetwork);
        activity.showBanner(llAds);
        assertEquals(1, Global.getAdState().bannerNetwork);
        // Turn 2 belongs to the disabled network here: showBanner stays on it and adds no view.
        Global.getAdState().bannerNetwork = 2;
        llAds.removeAllViews();
        activity.showBanner(llAds);
        assertEquals(2, Global.getAdState().bannerNetwork);
        assertEquals(0, llAds.getChildCount());
        // showBannerWithCounter: at its interval the counter is reset and no banner is loaded.
        Global.getAdState().bannerNetwork = 1;
        // A count equal to the interval of 2 set in config().
        activity.adShowCount = 2;
        activity.showBannerWithCounter(llAds);
        assertEquals(0, activity.adShowCount);
        assertEquals(0, llAds.getChildCount());
        // The count is below the interval again, so a banner loads: AdMob for turn 1. The turn
        // then moves on to 3, past the disabled 2.
        activity.showBannerWithCounter(llAds);
        assertTrue(llAds.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(3, Global.getAdState().bannerNetwork);
    }

    @Test
    public void myWorkOpensViewFiles() throws Exception {
        start();
        activity.findViewById(R.id.btn_my_work).performClick();
        assertEquals(ViewFilesActivity.class.getName(), nextScreen());
    }
}

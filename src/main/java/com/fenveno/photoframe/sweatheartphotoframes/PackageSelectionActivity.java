/*
 * Lets the user pick a frame package from two lists read from the local database, then fetches
 * that package's frames before opening the frames screen. A tap stores the category tag, id and
 * name in AppState, builds a hidden per-category folder path and logs an analytics event. Offline,
 * it opens the frames screen at once; online, it shows a progress dialog and queues a Volley
 * request. PackageDownloadTask copies each item of downloadItems into that folder and opens the
 * frames screen if any file is present. Banners rotate among AdMob, Facebook and StartApp through
 * the shared Global.getAdState().bannerNetwork value.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import model.AdConfig;
import model.AdPlacement;
import model.AdPreferences;
import model.PackageItem;

/**
 * Static fields are written in onCreate and startSelection and keep the values of the last
 * instance that ran them.
 */
public class PackageSelectionActivity extends Activity {
    private FirebaseAnalytics analytics;
    /**
     * Set by startSelection from the storage root, the folder_path string, the package name and
     * "/." plus the category id; the download task writes its files into it.
     */
    public static String packageFolderPath;
    /**
     * Number of listed items that passed the folder check and whose file is there after the last
     * download run; onPostExecute opens the frames screen only when it is above zero.
     */
    public static int downloadedCount;
    /**
     * Used here only for its isNetworkAvailable check, which gates the banners, the online branch
     * of startSelection and the queued request.
     */
    AdPreferences connectionChecker = null;
    /**
     * Appended to the ad placement keys and used as the StartApp banner tag, so this screen reads
     * its own placement ids.
     */
    String logTag = "PackageSelectionActivity";
    private RecyclerView specialPackagesRecycler;
    private RecyclerView.Adapter specialPackagesAdapter;
    private ArrayList<PackageItem> specialPackages;
    private RecyclerView otherPackagesRecycler;
    private RecyclerView.Adapter otherPackagesAdapter;
    private ArrayList<PackageItem> otherPackages;
    /**
     * True while the other-packages grid replaces the special list; onBackPressed reads it to step
     * back one view before leaving.
     */
    private boolean showingOtherPackages = false;
    /**
     * Set in onCreate to listeners bound to this instance; each onCreate overwrites the value left
     * by any earlier instance.
     */
    public static View.OnClickListener otherPackagesClickListener;
    public static View.OnClickListener specialPackagesClickListener;
    public static File appFolder;
    Context context;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    /**
     * Items the download task walks; while null the task downloads nothing and leaves
     * downloadedCount as it was.
     */
    ArrayList<FrameItem> downloadItems = null;
    int screenWidth, screenHeight;
    int cardWidthLarge;
    int cardWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and sent to Crashlytics, so the screen can stay
        // half built; listeners attached later in the block are then never set.
        try {

            // StartApp is set up only when a remote ad config exists and enables it, before any
            // StartApp banner can be created further down.
            if (Global.adConfig != null && Global.adConfig.isStartAppEnabled())
                initStartApp(Global.adConfig);
            setContentView(R.layout.activity_select_package);

            context = PackageSelectionActivity.this;
            analytics = FirebaseAnalytics.getInstance(this);
            connectionChecker = new AdPreferences(this);
            appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

            findViewById(R.id.btn_my_work).setOnClickListener(new MyWorkClickListener(this));
            LinearLayout llBanner = findViewById(R.id.llAds);

            otherPackages = new ArrayList<>();
            // The empty list is replaced by the database result, which can be null; the later uses
            // below check for null first.
            otherPackages = Global.database.getOtherPackages();

            specialPackages = new ArrayList<>();
            specialPackages = Global.database.getSpecialPackages();

            requestQueue = Volley.newRequestQueue(getApplicationContext());
            otherPackagesClickListener = new OtherPackageClickListener(PackageSelectionActivity.this);
            specialPackagesClickListener = new SpecialPackageClickListener(PackageSelectionActivity.this);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;

            // On a 1080 px wide screen this gives 650 (1080 / 1.66 = 650.6, cut to an int), and
            // cardWidth below gives 490 (1080 / 2.2 = 490.9); both adapters receive cardWidth.
            cardWidthLarge = (int) (screenWidth / 1.66);

            cardWidth = (int) (screenWidth / 2.2);

            if (specialPackages != null && specialPackages.size() > 0) {

                LinearLayout llSpecialPackages = findViewById(R.id.llSpecialPackages);
                llSpecialPackages.setVisibility(View.VISIBLE);

                specialPackagesRecycler = findViewById(R.id.recycler_view_special_package);

                specialPackagesRecycler.setHasFixedSize(true);
                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                specialPackagesRecycler.setItemAnimator(itemAnimator);
                specialPackagesRecycler.setVisibility(View.VISIBLE);

                specialPackagesAdapter = new SpecialPackagesAdapter(specialPackages, PackageSelectionActivity.this, cardWidth);

                // A GridLayoutManager with one span is a LinearLayoutManager, so the cast succeeds
                // and turns the special list into a single horizontal row.
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

                specialPackagesRecycler.setLayoutManager(layoutManager);
                specialPackagesRecycler.setAdapter(specialPackagesAdapter);
            } else {
                LinearLayout llSpecialPackages = findViewById(R.id.llSpecialPackages);
                // INVISIBLE keeps the empty special section's space in the layout, unlike the GONE
                // used for the other section.
                llSpecialPackages.setVisibility(View.INVISIBLE);
            }

            if (otherPackages != null && otherPackages.size() > 0) {

                LinearLayout llSeeMore = findViewById(R.id.llSeeMore);
                llSeeMore.setVisibility(View.VISIBLE);

                otherPackagesRecycler = findViewById(R.id.recycler_view_other_packages);

                otherPackagesRecycler.setHasFixedSize(true);
                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                otherPackagesRecycler.setItemAnimator(itemAnimator);

                // Other packages fill a two-column vertical grid at the same card width as the
                // special row.
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                otherPackagesRecycler.setLayoutManager(layoutManager);

                otherPackagesAdapter = new OtherPackagesAdapter(otherPackages, context, cardWidth);
                otherPackagesRecycler.setAdapter(otherPackagesAdapter);
            } else {

                // With no other packages, both the grid section and the see-more row are removed
                // from the layout.
                LinearLayout llPackages = findViewById(R.id.llPackages);
                llPackages.setVisibility(View.GONE);
                LinearLayout llSeeMore = findViewById(R.id.llSeeMore);
                llSeeMore.setVisibility(View.GONE);
            }

            // A banner is requested only when at least one list has items, the network is up and
            // the remote ad config has loaded; showBanner reads Global.adConfig without its own
            // null check.
            if (((otherPackages != null && otherPackages.size() > 0) || (specialPackages != null && specialPackages.size() > 0))) {
                if (connectionChecker.isNetworkAvailable())
                    if (Global.adConfig != null)
                        showBanner(llBanner);
            }
            findViewById(R.id.btn_see_more).setOnClickListener(new SeeMoreClickListener(this));
            findViewById(R.id.llBack).setOnClickListener(new BackClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Restores the default view with the special row and options card visible and the other grid
     * gone; showOtherPackages does the reverse, and both keep showingOtherPackages in step.
     */
    final void showSpecialPackages() {
        LinearLayout llSpecialPackages = findViewById(R.id.llSpecialPackages);
        llSpecialPackages.setVisibility(View.VISIBLE);
        CardView cardOptions = findViewById(R.id.cardOptions);
        cardOptions.setVisibility(View.VISIBLE);
        LinearLayout llPackages = findViewById(R.id.llPackages);
        llPackages.setVisibility(View.GONE);
        showingOtherPackages = false;
    }

    final void showOtherPackages() {
        LinearLayout llSpecialPackages = findViewById(R.id.llSpecialPackages);
        llSpecialPackages.setVisibility(View.GONE);
        CardView cardOptions = findViewById(R.id.cardOptions);
        cardOptions.setVisibility(View.GONE);
        LinearLayout llPackages = findViewById(R.id.llPackages);
        llPackages.setVisibility(View.VISIBLE);
        showingOtherPackages = true;
    }

    /**
     * From the other-packages view, Back first returns to the special view; only a second press
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (showingOtherPackages)
            showSpecialPackages();
        else
            super.onBackPressed();
    }

    /**
     * Ad views are released before the activity is torn down, and the Facebook view reference is
     * also cleared.
     */
    @Override
    public void onDestroy() {
        if (adMobBanner != null)
            adMobBanner.destroy();
        if (fbAdView != null) {
            fbAdView.destroy();
            fbAdView = null;
        }
        super.onDestroy();
    }

    /**
     * The AdMob banner and StartApp ad follow the activity's pause, and onResume mirrors this for
     * resume.
     */
    @Override
    public void onPause() {
        if (adMobBanner != null)
            adMobBanner.pause();
        if (startAppAd != null)
            startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adMobBanner != null)
            adMobBanner.resume();
        if (startAppAd != null)
            startAppAd.onResume();
        super.onResume();
    }

    private StartAppAd startAppAd = null;

    /**
     * Starts the frames screen with no extras; the chosen category is left in AppState and in the
     * static packageFolderPath.
     */
    private void openFramesScreen() {
        Intent frameIntent = new Intent(this, FramesSelectionActivity.class);
        startActivity(frameIntent);

    }

    /**
     * Click handler for the special row; it finds the tapped item's view holder and reads the
     * category from tags on its text views.
     */
    private class SpecialPackageClickListener implements View.OnClickListener {

        private final Context context;

        private void onItemSelected(View view) {
            // The tapped view is mapped to its adapter position and back to its holder, so the tag
            // views of that exact row are read.
            int itemPosition = specialPackagesRecycler.getChildAdapterPosition(view);
            RecyclerView.ViewHolder viewHolder = specialPackagesRecycler.findViewHolderForAdapterPosition(itemPosition);

            TextView txt_category_name = viewHolder.itemView.findViewById(R.id.txt_category_name);
            TextView txt_category_id = viewHolder.itemView.findViewById(R.id.txt_category_id);
            String catName = (String) txt_category_name.getTag();
            // String.valueOf turns a null id tag into the text "null" rather than failing; only a
            // null name tag stops the selection below.
            String catId = String.valueOf(txt_category_id.getTag());

            if (catName != null) {
                AppState.categoryTag = catName;
                AppState.categoryId = catId;
                AppState.categoryName = txt_category_name.getText().toString();
                startSelection();
            }
        }

        @Override
        public void onClick(View view) {
            onItemSelected(view);
        }

        private SpecialPackageClickListener(Context context) {
            this.context = context;
        }
    }

    /**
     * Same lookup as SpecialPackageClickListener, but run against the two-column grid of other
     * packages.
     */
    private class OtherPackageClickListener implements View.OnClickListener {

        private final Context context;

        private void onItemSelected(View view) {
            int itemPosition = otherPackagesRecycler.getChildAdapterPosition(view);
            RecyclerView.ViewHolder viewHolder = otherPackagesRecycler.findViewHolderForAdapterPosition(itemPosition);

            TextView txt_category_name = viewHolder.itemView.findViewById(R.id.txt_category_name);
            TextView txt_category_id = viewHolder.itemView.findViewById(R.id.txt_category_id);
            String catName = (String) txt_category_name.getTag();
            String catId = String.valueOf(txt_category_id.getTag());

            if (catName != null) {
                AppState.categoryTag = catName;
                AppState.categoryId = catId;
                AppState.categoryName = txt_category_name.getText().toString();
                startSelection();
            }
        }

        @Override
        public void onClick(View view) {
            onItemSelected(view);
        }

        private OtherPackageClickListener(Context context) {
            this.context = context;
        }
    }

    /**
     * Prepares storage and analytics for the category now held in AppState, then branches on
     * connectivity.
     */
    private void startSelection() {
        try {
            // Example: with category id 12 the path ends in the package name followed by "/.12", a
            // dot-prefixed folder for each category.
            packageFolderPath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getPackageName() + "/." + AppState.categoryId;
            File packageFolder = new File(packageFolderPath);

            // The mkdirs result is not checked; the download task repeats the directory check
            // before writing.
            if (!packageFolder.isDirectory())
                packageFolder.mkdirs();

            Bundle selectedPackageBundle = new Bundle();
            selectedPackageBundle.putString("selection", AppState.categoryTag);
            // The analytics event records the category tag, plus the id with an "Id" prefix, for
            // example "Id12".
            selectedPackageBundle.putString("full_text", "Id" + AppState.categoryId);
            analytics.logEvent("selected_festival", selectedPackageBundle);

            // Online, a blocking progress dialog is shown and the package request is queued;
            // offline, the frames screen opens straight away with whatever is already stored.
            if (connectionChecker.isNetworkAvailable()) {
                progressDialog = new ProgressDialog(PackageSelectionActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The user cannot close the dialog with Back; PackageDownloadTask's onPostExecute
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                loadInterstitialAd();
            } else
                openFramesScreen();
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Queues the package request rather than an ad: a PackageRequest with Volley method code 1
     * (POST) to Global.apiUrl, answered through PackageResponseListener or PackageErrorListener.
     */
    public void loadInterstitialAd() {
        try {
            PackageRequest request = new PackageRequest(this, 1, Global.apiUrl,
                    new PackageResponseListener(this), new PackageErrorListener(this));

            if (connectionChecker.isNetworkAvailable()) {
                // The queue is rebuilt if null, using the activity context here rather than the
                // application context used in onCreate.
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(context);
                requestQueue.add(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Downloads the frames listed in downloadItems on a background thread and reports percent
     * progress to the dialog; its outcome is the static downloadedCount, not the task's return
     * value.
     */
    class PackageDownloadTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... progressVals) {
            try {

                if (downloadItems != null) {
                    // The folder is checked again because startSelection's mkdirs may have failed,
                    // or the folder may have been removed since.
                    File packageFolderFile = new File(packageFolderPath);
                    if (!packageFolderFile.isDirectory())
                        packageFolderFile.mkdirs();

                    // Reset only when there is a list, so a null list leaves the previous run's
                    // count in place.
                    downloadedCount = 0;
                    int sizeDownloadedItems = downloadItems.size();
                    for (int position = 0; position < downloadItems.size(); position++) {
                        String packageFileName = downloadItems.get(position).getFileName();
                        File packageFile = new File(packageFolderFile, packageFileName);
                        // Names that resolve outside the folder, such as one starting with "../",
                        // are skipped with no download and no count.
                        if (!isInsideFolder(packageFolderFile, packageFile))
                            continue;

                        if (!packageFile.exists())
                            downloadPackageFile(packageFile, position, packageFileName, 0);
                        else {

                            long fileSize = packageFile.length();

                            // Integer division: 1023 bytes gives 0 and triggers a new download,
                            // while 1024 bytes gives 1 and the file is kept.
                            int kbSize = (int) (fileSize / 1024);

                            // files smaller than 1 KB are downloaded again
                            if (kbSize == 0)
                                downloadPackageFile(packageFile, position, packageFileName, 0);
                        }
                        // A failed download leaves no file, so it is not counted.
                        if (packageFile.exists())
                            downloadedCount++;

                        // With 10 items the updates run 0, 10, ... 90; the last one is
                        // (n-1)*100/n, so the bar never reaches 100 here. The loop runs only when
                        // the size is above zero, so there is no division by zero.
                        publishProgress(position * 100 / sizeDownloadedItems);
                    }
                }
            } catch (Exception e) {
                // An exception, such as the IOException isInsideFolder may throw, ends the loop;
                // items already counted stay counted and onPostExecute still runs.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from the indeterminate spinner to a 0 to 100
            // bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            // Messages change by range: 41 to 79 shows the checking text and above 80 the
            // preparing text, while exactly 40 and 80 keep the earlier message.
            if (progress[0] > 40 && progress[0] < 80) {
                progressDialog.setMessage("Cheking Recommanded frames for you..");
            }
            if (progress[0] > 80) {
                progressDialog.setMessage("Preparing frames...");
            }
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing() && progressDialog != null)
                    progressDialog.dismiss();

                // One present file is enough to open the frames screen; zero shows the
                // not-available toast instead.
                if (downloadedCount > 0)
                    openFramesScreen();
                else
                    Toast.makeText(PackageSelectionActivity.this, "Selected data not available, try again later", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * AdMob unit id, read from the placement table by the banner methods before they load an AdMob
     * banner.
     */
    String admobBannerId;

    /**
     * Loads a fixed 320 by 50 AdMob banner into llAds, replacing its views; admobBannerId must
     * already be set.
     */
    public void loadAdMobBanner(LinearLayout llAds) {
        llAds.removeAllViews();

        adMobBanner = new com.google.android.gms.ads.AdView(this);
        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(320, 50);

        adMobBanner.setAdSize(adSize);
        adMobBanner.setAdUnitId(admobBannerId); // This is your ad unit id

        llAds.addView(adMobBanner);

        AdRequest adRequest;

        // Both branches add the test device id; only the non-personalised branch also adds the
        // extras bundle from Global.
        if (Global.nonPersonalizedAds) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.getNonPersonalizedExtras());
            adRequestBuilder.addTestDevice(getResources().getString(R.string.a_TestDeviceID));

            adRequest = adRequestBuilder.build();
        } else {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            adRequestBuilder.addTestDevice(getResources().getString(R.string.a_TestDeviceID));

            adRequest = adRequestBuilder.build();
        }
        adMobBanner.loadAd(adRequest);

        // The listener is attached after loadAd and receives this activity and the layout.
        adMobBanner.setAdListener(new AdMobBannerAdListener(this, llAds));
    }

    private Banner startAppBanner = null;

    /**
     * Replaces the content of llAds with a StartApp banner that fills its width, only while the
     * network is up; errors are printed only.
     */
    public void loadStartAppBanner(LinearLayout llAds) {
        try {
            if (connectionChecker.isNetworkAvailable()) {
                llAds.removeAllViews();
                startAppBanner = new Banner(this, new PackageBannerListener(this, llAds));
                startAppBanner.setAdTag(logTag);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llAds.addView(startAppBanner, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private com.google.android.gms.ads.AdView adMobBanner = null;
    private AdView fbAdView = null;
    String fbBannerId;

    /**
     * Configures the StartApp SDK from the remote config: app id and return-ads flag, splash off
     * unless enabled, and auto interstitial on or off. User consent is false when
     * Global.nonPersonalizedAds is set and true otherwise, stamped with the current time.
     */
    private void initStartApp(AdConfig adConfig) {
        StartAppSDK.init(PackageSelectionActivity.this, adConfig.getStartAppId(), adConfig.isStartAppReturnAds());
        if (!adConfig.isStartAppSplash())
            StartAppAd.disableSplash();
        if (adConfig.isStartAppAutoInterstitial())
            StartAppAd.enableAutoInterstitial();
        else
            StartAppAd.disableAutoInterstitial();
        if (Global.nonPersonalizedAds)
            StartAppSDK.setUserConsent(PackageSelectionActivity.this, "pas", System.currentTimeMillis(), false);
        else
            StartAppSDK.setUserConsent(PackageSelectionActivity.this, "pas", System.currentTimeMillis(), true);
    }

    /**
     * Compares canonical paths, which resolve ".." and links. The trailing separator stops a
     * sibling such as "/s/.120/f" from matching the folder "/s/.12", because the base is
     * "/s/.12/". Throws IOException if a path cannot be resolved.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Errors are only printed; a failed download deletes its empty or partial file, so the next
     * run fetches it again.
     */
    private void downloadPackageFile(File packageFile, int position, String packageFileName, int downloadError) {
        try {
            // The file is created before anything is fetched; a later step that fails deletes it.
            packageFile.createNewFile();
            // The server name comes from the item's encrypted name through Global.cipher; the
            // local file name was taken from getFileName by the caller.
            String fileName = downloadItems.get(position).getEncryptedName();
            String decryptedName = new String(Global.cipher.decrypt(fileName));

            // The URL joins Global.serverUrl, Global.framesPath and the trimmed decrypted name
            // with no separators added, so those values must carry their own slashes.
            String siteUrl = Global.serverUrl + Global.framesPath + decryptedName.trim();
            URL url = new URL(siteUrl);

            // This connection is opened and its length is read, but the bytes come from
            // url.openStream below, which opens its own connection.
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            urlConnection.getContentLength();

            // Try-with-resources closes both streams even when a read fails, and the outer catch
            // then deletes the partial file. Data is copied in 1 KB chunks through an 8 KB
            // buffered stream.
            try (BufferedInputStream bis = new BufferedInputStream(url.openStream(), 8192);
                 FileOutputStream fos = new FileOutputStream(packageFile)) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            packageFile.delete();
        }
    }

    /**
     * Loads a Facebook banner of height 90 or 50, chosen by Global.useLargeBanner, into llAds
     * after clearing it; fbBannerId must already be set.
     */
    public void loadFacebookBanner(LinearLayout llAds) {
        llAds.removeAllViews();
        if (Global.useLargeBanner)
            fbAdView = new AdView(this, fbBannerId, AdSize.BANNER_HEIGHT_90);
        else
            fbAdView = new AdView(this, fbBannerId, AdSize.BANNER_HEIGHT_50);
        llAds.addView(fbAdView);
        fbAdView.loadAd();
        fbAdView.setAdListener(new FacebookBannerListener(this, llAds));
    }

    int adShowCount = 0;
    int bannerShowCount = 0;

    /**
     * Same rotation as showBanner, but it uses the fixed-size AdMob banner and is gated by
     * adShowCount.
     */
    public void showBannerWithCounter(LinearLayout llAds) {
        try {
            if (!connectionChecker.isNetworkAvailable())
                return;
            // When adShowCount has reached the banner interval it is reset to zero and this call
            // loads nothing; otherwise the rotation runs.
            if (adShowCount >= Global.adConfig.getBannerInterval()) {
                adShowCount = 0;
            } else {
                // after showing a banner, move on to the next enabled ad network
                if (Global.getAdState().bannerNetwork == 1) {
                    if (Global.adConfig.isAdMobBanner() && Global.adConfig.isAdmobEnabled()) {
                        // The placement key is the admob_banner string plus logTag; a missing row
                        // or empty id loads nothing, but the network still advances below.
                        AdPlacement temp = Global.database.getAdPlacement(getResources().getString(R.string.admob_banner) + logTag);

                        if (temp != null)
                            if (!temp.getAdId().equalsIgnoreCase("")) {
                                admobBannerId = temp.getAdId();
                                admobBannerId = admobBannerId.trim();
                                loadAdMobBanner(llAds);
                            }
                        // Rotation order from AdMob: Facebook if enabled, else StartApp if
                        // enabled, else AdMob stays current.
                        if (Global.getAdState().bannerNetwork == 1)
                            if (Global.adConfig.isFacebookBanner() && Global.adConfig.isFacebookEnabled())
                                Global.getAdState().bannerNetwork = 2;
                        if (Global.getAdState().bannerNetwork == 1)
                            if (Global.adConfig.isStartAppBanner() && Global.adConfig.isStartAppEnabled())
                                Global.getAdState().bannerNetwork = 3;
                    }
                } else if (Global.getAdState().bannerNetwork == 2) {
                    if (Global.adConfig.isFacebookBanner() && Global.adConfig.isFacebookEnabled()) {
                        AdPlacement temp = Global.database.getAdPlacement(getResources().getString(R.string.fb_banner) + logTag);

                        if (temp != null)
                            if (!temp.getAdId().equalsIgnoreCase("")) {
                                fbBannerId = temp.getAdId();
                                fbBannerId = fbBannerId.trim();
                                loadFacebookBanner(llAds);
                            }
                        if (Global.getAdState().bannerNetwork == 2)
                            if (Global.adConfig.isStartAppBanner() && Global.adConfig.isStartAppEnabled())
                                Global.getAdState().bannerNetwork = 3;
                        if (Global.getAdState().bannerNetwork == 2)
                            if (Global.adConfig.isAdMobBanner() && Global.adConfig.isAdmobEnabled())
                                Global.getAdState().bannerNetwork = 1;
                    }
                } else if (Global.getAdState().bannerNetwork == 3) {
                    if (Global.adConfig.isStartAppBanner() && Global.adConfig.isStartAppEnabled()) {

                        loadStartAppBanner(llAds);
                        if (Global.getAdState().bannerNetwork == 3)
                            if (Global.adConfig.isAdMobBanner() && Global.adConfig.isAdmobEnabled())
                                Global.getAdState().bannerNetwork = 1;
                        if (Global.getAdState().bannerNetwork == 3)
                            if (Global.adConfig.isFacebookBanner() && Global.adConfig.isFacebookEnabled())
                                Global.getAdState().bannerNetwork = 2;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one banner from the network held in Global.getAdState().bannerNetwork (1 AdMob, 2
     * Facebook, 3 StartApp) and advances that shared value to another enabled network for the next
     * call. If the current network is disabled in the config, nothing loads and the value does not
     * change. Exceptions are printed only.
     */
    public void showBanner(LinearLayout llAds) {
        try {
            if (!connectionChecker.isNetworkAvailable())
                return;
            // after showing a banner, move on to the next enabled ad network
            if (Global.getAdState().bannerNetwork == 1) {
                if (Global.adConfig.isAdMobBanner() && Global.adConfig.isAdmobEnabled()) {
                    AdPlacement temp = Global.database.getAdPlacement(getResources().getString(R.string.admob_banner) + logTag);

                    if (temp != null)
                        if (!temp.getAdId().equalsIgnoreCase("")) {
                            admobBannerId = temp.getAdId();
                            admobBannerId = admobBannerId.trim();
                            loadAdMobSmartBanner(llAds);
                        }
                    // Example: at 1 with Facebook disabled and StartApp enabled, the first check
                    // leaves 1 and the second sets 3; with neither enabled, the value stays 1.
                    if (Global.getAdState().bannerNetwork == 1)
                        if (Global.adConfig.isFacebookBanner() && Global.adConfig.isFacebookEnabled())
                            Global.getAdState().bannerNetwork = 2;
                    if (Global.getAdState().bannerNetwork == 1)
                        if (Global.adConfig.isStartAppBanner() && Global.adConfig.isStartAppEnabled())
                            Global.getAdState().bannerNetwork = 3;
                }
            } else if (Global.getAdState().bannerNetwork == 2) {
                if (Global.adConfig.isFacebookBanner() && Global.adConfig.isFacebookEnabled()) {
                    AdPlacement temp = Global.database.getAdPlacement(getResources().getString(R.string.fb_banner) + logTag);

                    if (temp != null)
                        if (!temp.getAdId().equalsIgnoreCase("")) {
                            fbBannerId = temp.getAdId();
                            fbBannerId = fbBannerId.trim();
                            loadFacebookBanner(llAds);
                        }
                    // From Facebook the next network is StartApp, falling back to AdMob.
                    if (Global.getAdState().bannerNetwork == 2)
                        if (Global.adConfig.isStartAppBanner() && Global.adConfig.isStartAppEnabled())
                            Global.getAdState().bannerNetwork = 3;
                    if (Global.getAdState().bannerNetwork == 2)
                        if (Global.adConfig.isAdMobBanner() && Global.adConfig.isAdmobEnabled())
                            Global.getAdState().bannerNetwork = 1;
                }
            } else if (Global.getAdState().bannerNetwork == 3) {
                if (Global.adConfig.isStartAppBanner() && Global.adConfig.isStartAppEnabled()) {

                    // StartApp needs no placement id here; from it the rotation moves to AdMob,
                    // falling back to Facebook.
                    loadStartAppBanner(llAds);
                    if (Global.getAdState().bannerNetwork == 3)
                        if (Global.adConfig.isAdMobBanner() && Global.adConfig.isAdmobEnabled())
                            Global.getAdState().bannerNetwork = 1;
                    if (Global.getAdState().bannerNetwork == 3)
                        if (Global.adConfig.isFacebookBanner() && Global.adConfig.isFacebookEnabled())
                            Global.getAdState().bannerNetwork = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like loadAdMobBanner, but with SMART_BANNER, which sizes the ad to the screen width;
     * showBanner uses this one.
     */
    public void loadAdMobSmartBanner(LinearLayout llAds) {
        llAds.removeAllViews();

        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adMobBanner.setAdUnitId(admobBannerId);

        llAds.addView(adMobBanner);

        AdRequest adRequest;

        if (Global.nonPersonalizedAds) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.getNonPersonalizedExtras());
            adRequestBuilder.addTestDevice(getResources().getString(R.string.a_TestDeviceID));
            adRequest = adRequestBuilder.build();
        } else {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            adRequestBuilder.addTestDevice(getResources().getString(R.string.a_TestDeviceID));
            adRequest = adRequestBuilder.build();
        }

        adMobBanner.loadAd(adRequest);

        adMobBanner.setAdListener(new AdMobBannerAdListener(this, llAds));
    }
}

/*
 * Runs the frame screens under Robolectric: choosing a frame, adding and colouring text, saving,
 * sharing, and the My Work grid. setUp points PackageSelectionActivity's static folders into a
 * temporary folder, writes a single 4x4 PNG as the only frame, and resets the static text colour
 * and selected sticker. Those statics are shared between activities and would otherwise carry over
 * from one test to the next. tearDown clears Global.adConfig, which only the banner test sets.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Banner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The frames screens: choose, decorate, save, share, My Work. */
@RunWith(RobolectricTestRunner.class)
public class FramesFlowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File frame;

    @Before
    public void setUp() throws Exception {
        PackageSelectionActivity.packageFolderPath = tmp.newFolder("package").getPath();
        // Only a path is set here and nothing is created, so saving and the My Work test must
        // create the folder themselves.
        PackageSelectionActivity.appFolder = new File(tmp.getRoot(), "app");
        frame = png(new File(PackageSelectionActivity.packageFolderPath, "a.png"));
        // AppState and the selected sticker are static, so they are reset to keep one test's
        // colour or sticker from leaking into another.
        AppState.textColor = Color.BLACK;
        FramesActivity.selectedTextSticker = null;
    }

    @After
    public void tearDown() {
        Global.adConfig = null;
    }

    private static File png(File file) throws Exception {
        return png(file, 4);
    }

    /**
     * Writes a blank bitmap that is 4 px wide and of the given height as a PNG; for PNG the
     * quality argument has no effect.
     */
    private static File png(File file, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Intent next(Activity activity) {
        // Each call consumes the recorded intent, so successive calls return successive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    private FramesActivity framesActivity() {
        // FramesActivity reads the frame image from the "frame" path extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class)
                .putExtra("frame", frame.getPath());
        return Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
    }

    // 1. Frame files of the package folder; a tap opens FramesActivity with it.
    @Test
    public void selectionOpensTheTappedFrame() {
        FramesSelectionActivity activity = Robolectric.setupActivity(FramesSelectionActivity.class);
        GridView grid = activity.findViewById(R.id.grid);
        // The package folder holds only a.png, so the grid has exactly one item.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent intent = next(activity);
        assertEquals(FramesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(frame.getAbsolutePath(), intent.getStringExtra("frame"));
    }

    // 2. Text adds a text sticker, Colour recolours it, Save writes a PNG and opens ShareActivity;
    // Back's negative button keeps the screen.
    @Test
    public void framesAddsTextColoursSavesAndAsksBeforeLeaving() {
        FramesActivity activity = framesActivity();
        activity.findViewById(R.id.btnText).performClick();
        Intent textIntent = next(activity);
        assertEquals(TextActivity.class.getName(), textIntent.getComponent().getClassName());
        // The result is delivered as if TextActivity had returned the text "Love".
        shadowOf(activity).receiveResult(textIntent, Activity.RESULT_OK, new Intent().putExtra("text", "Love"));
        assertTrue(activity.stickerView.getCurrentSticker() instanceof com.xiaopo.flying.sticker.TextSticker);

        activity.findViewById(R.id.btnColour).performClick();
        // The third entry of the colour dialog is expected to set red.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Color.RED, AppState.textColor);

        activity.findViewById(R.id.btnSave).performClick();
        // Because appFolder did not exist before, a single entry shows that Save created it and
        // wrote one decodable image.
        File[] saved = PackageSelectionActivity.appFolder.listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
        Intent share = next(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("path"));

        activity.onBackPressed();
        // The negative button must dismiss the dialog and leave the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
    }

    // 3. Banners in llAds, renewed after a failure; Done returns the text; Share sends the image.
    @Test
    public void textAndShareShowBannersAndReturnOrShare() throws Exception {
        // Only the startApp flags are given, and any flag missing from the config is read as
        // false.
        Global.adConfig = new model.AdConfig(new JSONObject("{\"startAppEnabled\":true,\"startAppBanner\":true}"));
        TextActivity text = Robolectric.setupActivity(TextActivity.class);
        LinearLayout textAds = text.findViewById(R.id.llAds);
        Banner first = (Banner) textAds.getChildAt(0);
        // The failure callback is invoked by hand; it must swap the failed banner for a new one,
        // keeping llAds at a single child.
        new TextBannerListener(text, textAds).onFailedToReceiveAd(first);
        assertEquals(1, textAds.getChildCount());
        assertNotSame(first, textAds.getChildAt(0));
        ((EditText) text.findViewById(R.id.text)).setText("Love");
        text.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals("Love", shadowOf(text).getResultIntent().getStringExtra("text"));

        File image = png(tmp.newFile("saved.png"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("path", image.getPath())).setup().get();
        LinearLayout shareAds = share.findViewById(R.id.llAds);
        first = (Banner) shareAds.getChildAt(0);
        new ShareBannerListener(share, shareAds).onFailedToReceiveAd(first);
        assertNotSame(first, shareAds.getChildAt(0));
        share.findViewById(R.id.btnShare).performClick();
        // The share button launches a chooser, and the ACTION_SEND intent is carried in its
        // EXTRA_INTENT.
        Intent send = next(share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // 4. My Work lists the saved images of appFolder; a tap opens ShareActivity.
    @Test
    public void myWorkListsSavedImagesAndOpensShare() throws Exception {
        PackageSelectionActivity.appFolder.mkdirs();
        File image = png(new File(PackageSelectionActivity.appFolder, "1.png"), 1200);
        // The text file must be skipped, and the stale entry must be cleared on load, which
        // together leave exactly one path.
        new File(PackageSelectionActivity.appFolder, "notes.txt").createNewFile();
        ViewFilesActivity.imagePaths.add("stale");
        ViewFilesActivity activity = Robolectric.buildActivity(ViewFilesActivity.class).setup().get();
        assertEquals(1, ViewFilesActivity.imagePaths.size());
        GridView grid = activity.findViewById(R.id.grid);
        // The 1200 px tall image is decoded at an eighth in the 150 px cell.
        ImageView picture = grid.getChildAt(0).findViewById(R.id.picture);
        assertEquals(150, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        grid.performItemClick(null, 0, 0);
        Intent intent = next(activity);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), intent.getStringExtra("path"));
    }

    // Rules the jobs rest on.
    @Test
    public void colourPickWithTextStickerClearsTextureAndSelectsIt() {
        FramesActivity activity = framesActivity();
        com.xiaopo.flying.sticker.TextSticker sticker = new com.xiaopo.flying.sticker.TextSticker(activity);
        activity.stickerView.addSticker(sticker);
        AppState.textTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The array holds every colour the picker offered; here only the picked one is given.
        new StickerColorListener(activity).onClick(null, Color.BLUE, new Integer[] {Color.BLUE});
        assertEquals(Color.BLUE, AppState.textColor);
        assertNull(AppState.textTexture);
        // With a text sticker present, a pick stores the colour, drops any texture and makes that
        // sticker the selected one.
        assertSame(sticker, FramesActivity.selectedTextSticker);
    }

    @Test
    public void colourPickWithNoStickerOnlyStoresTheColour() {
        FramesActivity activity = framesActivity();
        Bitmap texture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        AppState.textTexture = texture;
        new StickerColorListener(activity).onClick(null, Color.GREEN, new Integer[] {Color.GREEN});
        assertEquals(Color.GREEN, AppState.textColor);
        // With no sticker, the texture object is kept unchanged and no sticker is selected.
        assertSame(texture, AppState.textTexture);
        assertNull(FramesActivity.selectedTextSticker);
    }

    @Test
    public void imageGridAdapterWorksOnTheSharedPaths() {
        // The adapter works on the static ViewFilesActivity.imagePaths list, so its changes are
        // visible there and stale entries must be cleared first.
        ImageGridAdapter adapter = new ImageGridAdapter(RuntimeEnvironment.getApplication());
        ViewFilesActivity.imagePaths.add("old");
        // clearPaths removes the "old" entry as well, leaving the count at 0.
        adapter.clearPaths();
        assertEquals(0, adapter.getCount());
        adapter.addPath("a");
        adapter.addPath("b");
        assertEquals(2, adapter.getCount());
        // Paths keep the order in which they were added, and getItem reads straight from the
        // shared list.
        assertEquals("b", adapter.getItem(1));
        assertEquals("a", ViewFilesActivity.imagePaths.get(0));
    }
}

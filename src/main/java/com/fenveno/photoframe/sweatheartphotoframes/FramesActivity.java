package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The chosen frame with text stickers over it: Text adds one, Colour recolours text, Save writes
 * frame and stickers as a PNG into PackageSelectionActivity.appFolder and opens ShareActivity.
 */
public class FramesActivity extends Activity {

    static com.xiaopo.flying.sticker.TextSticker selectedTextSticker;
    com.xiaopo.flying.sticker.StickerView stickerView;
    private static final String[] colorNames = {"Black", "White", "Red", "Green", "Blue", "Yellow"};
    private static final Integer[] colors = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        stickerView = findViewById(R.id.stickerView);
        ((ImageView) findViewById(R.id.frame)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("frame")));
        findViewById(R.id.btnText).setOnClickListener(v -> startActivityForResult(new Intent(this, TextActivity.class), 1));
        findViewById(R.id.btnColour).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(colorNames, (dialog, which) -> new StickerColorListener(this).onClick(dialog, colors[which], colors))
                .show());
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            stickerView.addSticker(new com.xiaopo.flying.sticker.TextSticker(this).setText(data.getStringExtra("text")).setTextColor(AppState.textColor));
    }

    private void save() {
        View container = findViewById(R.id.frameContainer);
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        PackageSelectionActivity.appFolder.mkdirs();
        File file = new File(PackageSelectionActivity.appFolder, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startActivity(new Intent(this, ShareActivity.class).putExtra("path", file.getAbsolutePath()));
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Leave this frame?")
                .setPositiveButton("Yes", (dialog, which) -> finish())
                .setNegativeButton("No", new DismissDialogListener(this))
                .show();
    }
}

package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Banner;

import java.io.File;

import model.AdPreferences;

/**
 * Shows the saved image of extra "path" and shares it.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        String path = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path));
        Uri uri = Uri.fromFile(new File(path));
        findViewById(R.id.btnShare).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri), "Share")));
        showBanner(findViewById(R.id.llAds));
    }

    void showBanner(LinearLayout llAds) {
        if (Global.adConfig != null && Global.adConfig.isStartAppBanner() && Global.adConfig.isStartAppEnabled()
                && new AdPreferences(this).isNetworkAvailable()) {
            llAds.removeAllViews();
            llAds.addView(new Banner(this, new ShareBannerListener(this, llAds)));
        }
    }
}

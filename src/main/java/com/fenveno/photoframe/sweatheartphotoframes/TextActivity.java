package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Banner;

import model.AdPreferences;

/**
 * A text field and Done, which returns the text to FramesActivity as extra "text".
 */
public class TextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        EditText text = findViewById(R.id.text);
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("text", text.getText().toString()));
            finish();
        });
        showBanner(findViewById(R.id.llAds));
    }

    void showBanner(LinearLayout llAds) {
        if (Global.adConfig != null && Global.adConfig.isStartAppBanner() && Global.adConfig.isStartAppEnabled()
                && new AdPreferences(this).isNetworkAvailable()) {
            llAds.removeAllViews();
            llAds.addView(new Banner(this, new TextBannerListener(this, llAds)));
        }
    }
}

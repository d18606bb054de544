package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Application;

/**
 * Fills Global from the settings at start.
 */
public class PhotoFrameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Global.appContext = this;
        Global.serverUrl = getString(R.string.server_url);
        Global.apiUrl = getString(R.string.api_url);
        Global.framesPath = getString(R.string.frames_path);
        Global.cipher = new FrameCipher(getString(R.string.cipher_key));
        Global.database = new AppDatabase(this);
        Global.configSource = new ConfigSource();
    }
}

package com.fenveno.photoframe.sweatheartphotoframes;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import model.AdConfig;

/**
 * Fetches the ad config from the server and stores its placements and packages in
 * Global.database.
 */
public class ConfigSource {

    public AdConfig loadConfig() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Global.serverUrl + "config").openConnection();
        JSONObject json;
        try (InputStream in = connection.getInputStream()) {
            json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
        Global.database.storeConfig(json);
        return new AdConfig(json);
    }
}

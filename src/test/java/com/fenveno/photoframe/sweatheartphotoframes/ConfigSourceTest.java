package com.fenveno.photoframe.sweatheartphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import model.AdConfig;
import model.PackageItem;
import server.FrameServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigSourceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File folder;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        folder = temp.getRoot();
        server = FrameServer.start(0, folder, "PhotoFrameKey016");
        Global.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void writeConfig(String json) throws Exception {
        Files.write(new File(folder, "config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loadConfigReadsServedFileAndReplacesStoredRows() throws Exception {
        writeConfig("{\"admobEnabled\":true,\"facebookInterstitialOn\":true,\"startAppId\":\"200\",\"bannerInterval\":3,"
                + "\"placements\":{\"admob_inter_AgreementActivity\":\"ca-app-pub-x/1\"},"
                + "\"packages\":[{\"id\":\"12\",\"name\":\"Love\",\"tag\":\"love\",\"special\":true},"
                + "{\"id\":\"13\",\"name\":\"Rose\",\"tag\":\"rose\"},{\"id\":\"14\",\"name\":\"Heart\",\"tag\":\"heart\"}]}");

        AdConfig config = Global.configSource.loadConfig();

        assertTrue(config.isAdmobEnabled());
        assertTrue(config.isFacebookInterstitialOn());
        assertFalse(config.isStartAppEnabled());
        assertEquals("200", config.getStartAppId());
        assertEquals(3, config.getBannerInterval());
        assertEquals("ca-app-pub-x/1", Global.database.getAdPlacement("admob_inter_AgreementActivity").getAdId());
        assertNull(Global.database.getAdPlacement("fb_inter_AgreementActivity"));
        ArrayList<PackageItem> special = Global.database.getSpecialPackages();
        assertEquals(1, special.size());
        assertEquals("Love", special.get(0).getName());
        ArrayList<PackageItem> other = Global.database.getOtherPackages();
        assertEquals(2, other.size());
        assertEquals("13", other.get(0).getId());
        assertEquals("heart", other.get(1).getTag());

        // A second load replaces what the first one stored.
        writeConfig("{\"packages\":[{\"id\":\"15\",\"name\":\"Moon\",\"tag\":\"moon\"}]}");
        Global.configSource.loadConfig();

        assertNull(Global.database.getAdPlacement("admob_inter_AgreementActivity"));
        assertTrue(Global.database.getSpecialPackages().isEmpty());
        assertEquals("15", Global.database.getOtherPackages().get(0).getId());
    }

    @Test
    public void cipherDecryptsThePathTheFrameListSends() throws Exception {
        File frames = new File(folder, "frames/12");
        assertTrue(frames.mkdirs());
        Files.write(new File(frames, "a.png").toPath(), new byte[]{1, 2, 3});

        HttpURLConnection connection = (HttpURLConnection) new URL(Global.serverUrl + "frames").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("id=12".getBytes(StandardCharsets.UTF_8));
        }
        JSONArray list;
        try (InputStream in = connection.getInputStream()) {
            list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        assertEquals(1, list.length());
        assertEquals("a.png", list.getJSONObject(0).getString("fileName"));
        String path = new String(Global.cipher.decrypt(list.getJSONObject(0).getString("encryptedName")), StandardCharsets.UTF_8);
        assertEquals("12/a.png", path);
    }
}

package com.fenveno.photoframe.sweatheartphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.FrameServer;

/**
 * The server stand-in on a free loopback port over a temporary data folder, with Global's URLs
 * pointed at it.
 */
class Backend extends TemporaryFolder {
    HttpServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = FrameServer.start(0, getRoot(), Global.appContext.getString(R.string.cipher_key));
        Global.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Global.apiUrl = Global.serverUrl + "frames";
    }

    @Override
    protected void after() {
        server.stop(0);
        Global.database.close();
        super.after();
    }

    /** Writes the config.json that the server hands out. */
    void serve(String config) throws IOException {
        Files.write(new File(getRoot(), "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

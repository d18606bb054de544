/*
 * Serves frame data from a local HTTP server and launches whatever activity the manifest marks as
 * launcher. It then writes the visible text of that activity's window, and of any dialog still
 * showing, to standard output. The server is stopped in finally, so a failing launch still frees
 * the port.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.FrameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test (surefire runs it only by name): serves the data folder
 * (-Ddata, default stubs/server/data) on the port of the server_url setting, starts the manifest's
 * launcher activity under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The port comes from Global.serverUrl, so the app's own requests reach this server; the
        // cipher_key resource is passed to the server as well.
        HttpServer server = FrameServer.start(Uri.parse(Global.serverUrl).getPort(),
                new File(System.getProperty("data", "stubs/server/data")), app.getString(R.string.cipher_key));
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class is looked up by name from the launch intent, so a change of launcher in
            // the manifest needs no change here.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs work the activity posted during setup, so its screen is filled before printing.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + launcher.getSimpleName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may already be dismissed, so only one that is still showing is
            // printed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE ends the walk there, so none of its children print even
        // if they are marked VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels print too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

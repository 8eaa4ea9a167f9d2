/*
 * startPromoServer and launch are shared with the other tests. The start test uses both and keeps
 * the promotion server up only while the launched screen is drawn and saved. NATIVE graphics mode
 * gives that drawing real pixels.
 */
package com.garlevan.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import promo.PromoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of Android here. It serves the promotion stand-in, launches the
 * manifest's launcher activity, runs the main looper and writes a PNG of the screen under target/.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Serves the folder (the stand-in's is stubs/promo/) at the port promo_config_url names. */
    public static HttpServer startPromoServer(Context context, Path folder) throws Exception {
        // Only the port comes from promo_config_url, since PromoServer always binds localhost; a
        // URL without a port gives -1.
        int port = Uri.parse(context.getString(R.string.promo_config_url)).getPort();
        // Made absolute, so a relative folder such as stubs/promo is fixed to the directory the
        // tests run from.
        return PromoServer.start(folder.toAbsolutePath(), port);
    }

    /** Opens the manifest's launcher activity, as Android does when the app starts. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest picks the activity, as at a real start; a manifest with no launcher
        // activity gives null, which fails on the next line.
        Intent launch = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        // Runs work the activity posted to the main thread, such as ad-listener calls, so callers
        // see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        HttpServer server = startPromoServer(RuntimeEnvironment.getApplication(),
                Paths.get("stubs/promo"));
        try {
            View screen = launch().getWindow().getDecorView();
            // Sized from the laid-out window; a zero width or height would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                    Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png);
        } finally {
            // Stopped even if launching or drawing fails, so the port is free for the next run.
            server.stop(0);
        }
    }
}

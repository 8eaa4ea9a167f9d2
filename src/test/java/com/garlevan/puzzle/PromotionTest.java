/*
 * Checks the promoted-app button on the menu against what RemoteConfigLoader stores. A served
 * document shows its icon and link on the following start, and a document without a URL or a
 * missing network hides the button. A stored URL survives launches made with the server down or
 * soon after the last one. Each test runs a local HTTP server only around the launch that should
 * fetch.
 */
package com.garlevan.puzzle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import com.garlevan.puzzle.activities.MainMenuActivity;
import com.garlevan.puzzle.ads.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void fetchInline() {
        // Runs AsyncTask work inline, so a fetch started by launch finishes before launch returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void assertPromotionShown(MainMenuActivity menu, boolean shown) {
        // Hidden means INVISIBLE, not GONE, for both the button and its label.
        int visibility = shown ? View.VISIBLE : View.INVISIBLE;
        assertEquals(visibility, menu.findViewById(R.id.looptheloop_button).getVisibility());
        assertEquals(visibility, menu.findViewById(R.id.playText).getVisibility());
    }

    @Test
    public void servedPromotionShowsOnTheNextStart() throws Exception {
        HttpServer server = StartApp.startPromoServer(context, Paths.get("stubs/promo"));
        try {
            // The first start only fetches; the result shows on the next start.
            StartApp.launch();
        } finally {
            server.stop(0);
        }
        MainMenuActivity menu = (MainMenuActivity) StartApp.launch();
        View button = menu.findViewById(R.id.looptheloop_button);
        // The button's background is the downloaded icon, 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) button.getBackground()).getBitmap().getWidth());
        Ui.tap(menu, "Play");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.looptheloop",
                shadowOf(menu).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("promotion_clicked"));
    }

    @Test
    public void documentWithoutUrlOrNoNetworkHidesThePromotion() throws Exception {
        // A document whose url is empty makes the loader store "empty".
        Files.write(folder.getRoot().toPath().resolve("promo.json"), "{\"url\": \"\"}".getBytes());
        HttpServer server = StartApp.startPromoServer(context, folder.getRoot().toPath());
        try {
            StartApp.launch();
        } finally {
            server.stop(0);
        }
        assertEquals("empty", PrefsStore.getStringPref(context, "urlKey", ""));
        assertPromotionShown((MainMenuActivity) StartApp.launch(), false);

        // Resetting the stored value shows the button again; removing the active network then
        // hides it.
        PrefsStore.putStringPref(context, "urlKey", "");
        assertPromotionShown((MainMenuActivity) StartApp.launch(), true);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertPromotionShown((MainMenuActivity) StartApp.launch(), false);
    }

    @Test
    public void noFetchWithinADayAndNothingChangesWithTheServerDown() throws Exception {
        PrefsStore.putStringPref(context, "urlKey", "https://example.com/app");
        // With no server running, the stored URL is kept.
        StartApp.launch();
        assertEquals("https://example.com/app", PrefsStore.getStringPref(context, "urlKey", ""));

        HttpServer server = StartApp.startPromoServer(context, Paths.get("stubs/promo"));
        try {
            // Even with the server up, this second launch leaves the stored URL as it was.
            StartApp.launch();
        } finally {
            server.stop(0);
        }
        assertEquals("https://example.com/app", PrefsStore.getStringPref(context, "urlKey", ""));
    }
}

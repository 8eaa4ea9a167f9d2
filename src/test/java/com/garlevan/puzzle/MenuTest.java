/*
 * Robolectric tests of the main menu: which buttons are shown, the intents the share and store
 * buttons send, and their fallbacks when no app handles them. They also cover the buy-pro dialog
 * and the exit popup that the back key opens. Each test starts from a new launch and reads started
 * intents through next.
 */
package com.garlevan.puzzle;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.garlevan.puzzle.activities.ExitActivity;
import com.garlevan.puzzle.activities.MainMenuActivity;
import com.garlevan.puzzle.analytics.AnalyticsApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private MainMenuActivity menu;

    @Before
    public void start() throws Exception {
        menu = (MainMenuActivity) StartApp.launch();
    }

    private Intent next() {
        // Each call consumes one started intent, so calls must follow the taps in order; null when
        // nothing was started.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void startShowsTheMenu() {
        assertTrue(menu.getApplication() instanceof AnalyticsApplication);
        for (int id : new int[]{R.id.continue_game, R.id.levels, R.id.buy_pro}) {
            Button button = (Button) menu.findViewById(id);
            assertTrue(button.isShown());
            // Each button uses a typeface other than the default one.
            assertNotEquals(Typeface.DEFAULT, button.getTypeface());
        }
        assertTrue(menu.findViewById(R.id.looptheloop_button).isShown());
        assertTrue(menu.findViewById(R.id.playText).isShown());
    }

    @Test
    public void shareButtonsSendTheirIntents() {
        Ui.tap(menu, "Share");
        // Share starts a chooser; the real send intent is its EXTRA_INTENT, and its text carries
        // the package id.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.garlevan.puzzle"));
        Ui.tap(menu, "Twitter");
        // The two messaging buttons target their apps by package name, while Email names a compose
        // activity directly.
        assertEquals("com.twitter.android", next().getPackage());
        Ui.tap(menu, "WhatsApp");
        assertEquals("com.whatsapp", next().getPackage());
        Ui.tap(menu, "Email");
        assertEquals("com.google.android.gm.ComposeActivityGmail", next().getComponent().getClassName());
        Ui.tap(menu, "More apps");
        assertEquals("market", next().getData().getScheme());
        // Each share-button tap is logged to the tracker under its own label.
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("twitter_main"));
    }

    @Test
    public void emailAndMoreAppsFallBackWhenNothingHandlesThem() {
        // From here on, an intent with no handler fails to start, so the fallbacks run.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Ui.tap(menu, "Email");
        // With no handler for email, a toast is shown and no activity starts.
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());

        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = shadowOf(menu.getPackageManager())
                .addActivityIfNotPresent(new ComponentName("some.app", "some.app.Handler"));
        // Once a handler exists for the send chooser, Email starts the chooser.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(
                Intent.createChooser(new Intent(Intent.ACTION_SEND), "Send mail..."), handler);
        Ui.tap(menu, "Email");
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());

        Uri web = Uri.parse("http://play.google.com/store/apps/developer?id=SamplePublisher");
        shadowOf(menu.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), handler);
        // More apps falls back to the web store address when only that address has a handler.
        Ui.tap(menu, "More apps");
        assertEquals(web, next().getData());
    }

    @Test
    public void buyProDialogBuysOrCancels() {
        Ui.tap(menu, "Buy pro");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.tap(dialog.getWindow().getDecorView(), "Buy");
        assertTrue(next().getData().toString().endsWith("puzzlepro"));
        // Buy opens the pro page and closes the dialog; Cancel closes it and starts nothing.
        assertFalse(dialog.isShowing());

        Ui.tap(menu, "Buy pro");
        dialog = ShadowDialog.getLatestDialog();
        Ui.tap(dialog.getWindow().getDecorView(), "Cancel");
        assertFalse(dialog.isShowing());
        assertEquals(null, next());
    }

    @Test
    public void backOpensTheExitPopup() {
        menu.onBackPressed();
        Intent popup = next();
        assertEquals(ExitActivity.class.getName(), popup.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, popup).setup().get();
        // No closes only the popup, so the menu stays open.
        Ui.tap(exit, "No");
        assertTrue(exit.isFinishing());
        assertFalse(menu.isFinishing());

        exit = Robolectric.buildActivity(ExitActivity.class, popup).setup().get();
        Ui.tap(exit, "Yes");
        assertTrue(exit.isFinishing());
        // Yes closes both the popup and the menu, and the exit ad shows up in the log.
        assertTrue(menu.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").toString().contains("exit-popup"));
    }
}

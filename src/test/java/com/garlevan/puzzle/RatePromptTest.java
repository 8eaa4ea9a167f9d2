/*
 * Robolectric tests of the rating prompt shown at app start. Each test seeds the launch count and
 * first-launch time in PrefsStore and starts the app through StartApp. It then checks for a
 * showing AlertDialog and for what its three buttons do to later launches.
 */
package com.garlevan.puzzle;

import android.app.AlertDialog;
import android.content.Context;

import com.garlevan.puzzle.ads.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Seeds state as if the app had started launches times, the first one firstLaunchAgo ms ago;
     * each launch() then adds one to the count.
     */
    private void launchedBefore(int launches, long firstLaunchAgo) {
        PrefsStore.putIntPref(context, "rate_launch_count", launches);
        PrefsStore.putLongPref(context, "rate_first_launch", System.currentTimeMillis() - firstLaunchAgo);
    }

    /** Starts the app; returns the rating prompt it shows, or null. */
    private static AlertDialog launch() throws Exception {
        ShadowAlertDialog.reset();
        StartApp.launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        return prompt != null && prompt.isShowing() ? prompt : null;
    }

    @Test
    public void promptNeedsTenLaunchesAndFiveDays() throws Exception {
        // Ten launches, but one minute short of five days.
        launchedBefore(9, 5 * DAY - 60_000);
        assertEquals(null, launch());
        // Nine launches gives nothing; the next launch, the tenth, brings the prompt without
        // reseeding.
        launchedBefore(8, 5 * DAY);
        assertEquals(null, launch());
        assertTrue(launch() != null);
    }

    @Test
    public void rateOpensTheStoreAndNeverAsksAgain() throws Exception {
        launchedBefore(9, 6 * DAY);
        AlertDialog prompt = launch();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("market://details?id=com.garlevan.puzzle",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Far past both limits, yet Rate has ended the prompt for good, in state that these two
        // prefs don't hold.
        launchedBefore(20, 20 * DAY);
        assertEquals(null, launch());
    }

    @Test
    public void laterRestartsTheCountAndNoThanksEndsIt() throws Exception {
        launchedBefore(9, 6 * DAY);
        launch().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Ui.idle();
        assertEquals(null, launch());
        // Putting back only the count, so that this launch makes ten, still gives no prompt: Later
        // restarts more than the count.
        PrefsStore.putIntPref(context, "rate_launch_count", 9);
        assertEquals(null, launch());

        launchedBefore(9, 6 * DAY);
        launch().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        launchedBefore(20, 20 * DAY);
        assertEquals(null, launch());
    }
}

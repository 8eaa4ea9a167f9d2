/*
 * Decides when to show a rate dialog from three prefs: the first launch time, a launch counter
 * that recordLaunch raises, and a never-ask flag. showIfDue shows the dialog only when the flag is
 * clear and both the configured launch count and day count are reached. Its buttons either set the
 * flag or restart the wait. setConfig must run before showIfDue, because isDue reads the static
 * config.
 */
package com.garlevan.puzzle.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garlevan.puzzle.R;

/**
 * Asks the user to rate the game once enough days and launches have passed since the first
 * launch, unless the user has rated or declined.
 */
public class RatePrompt {

    private static final String FIRST_LAUNCH_KEY = "rate_first_launch";
    private static final String LAUNCH_COUNT_KEY = "rate_launch_count";
    private static final String NEVER_ASK_KEY = "rate_never_ask";
    /**
     * Shared by every caller; null until setConfig runs.
     */
    private static RateConfig config;

    public static class RateConfig {
        final int days;
        final int launches;

        public RateConfig(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public static void setConfig(RateConfig rateConfig) {
        config = rateConfig;
    }

    public static void recordLaunch(Context context) {
        // 0 means no first launch is stored yet, so the time is written only once and later
        // launches only raise the count.
        if (PrefsStore.getLongPref(context, FIRST_LAUNCH_KEY, 0L) == 0L) {
            PrefsStore.putLongPref(context, FIRST_LAUNCH_KEY, System.currentTimeMillis());
        }
        PrefsStore.putIntPref(context, LAUNCH_COUNT_KEY,
                PrefsStore.getIntPref(context, LAUNCH_COUNT_KEY, 0) + 1);
    }

    private static boolean isDue(Context context) {
        long firstLaunch = PrefsStore.getLongPref(context, FIRST_LAUNCH_KEY, 0L);
        // 24L makes the product long, so a large day count cannot overflow int; e.g. days 3 needs
        // 3 × 86,400,000 = 259,200,000 ms since the first launch, together with at least
        // config.launches launches.
        return PrefsStore.getIntPref(context, NEVER_ASK_KEY, 0) == 0
                && PrefsStore.getIntPref(context, LAUNCH_COUNT_KEY, 0) >= config.launches
                && System.currentTimeMillis() - firstLaunch >= config.days * 24L * 60 * 60 * 1000;
    }

    public static void showIfDue(final Activity activity) {
        if (!isDue(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting the flag before leaving makes isDue false on every later check.
                        PrefsStore.putIntPref(activity, NEVER_ASK_KEY, 1);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later resets both the clock and the counter, so the full number of days
                        // and launches must pass again.
                        PrefsStore.putLongPref(activity, FIRST_LAUNCH_KEY, System.currentTimeMillis());
                        PrefsStore.putIntPref(activity, LAUNCH_COUNT_KEY, 0);
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the same flag as rating, without opening the store page.
                        PrefsStore.putIntPref(activity, NEVER_ASK_KEY, 1);
                    }
                })
                .show();
    }
}

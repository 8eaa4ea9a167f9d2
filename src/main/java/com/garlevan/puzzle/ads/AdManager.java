/*
 * Stores completed and skipped levels as string sets in the default SharedPreferences and turns
 * them back into integer sets. AllLevelsActivity and startNextLevel read these sets to decide
 * which levels are open. It also builds two interstitial ads and starts loading them, keeping each
 * in a static field until other screens fetch it through its getter. A getter returns null until
 * its init method has run.
 */
package com.garlevan.puzzle.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlevan.puzzle.R;
import com.garlevan.puzzle.activities.GameActivity;
import com.garlevan.puzzle.activities.MainMenuActivity;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the played levels (skipped and completed, in prefs), picks the level that Continue opens,
 * and holds the fullscreen and exit-popup ads.
 */
public class AdManager {

    private static final String SKIPPED_KEY = "skipped_levels";
    private static final String COMPLETED_KEY = "completed_levels";
    private static InterstitialAd fullscreenAd;
    private static InterstitialAd exitAd;

    /**
     * False when there is no active network and also when the active one is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Set<Integer> getSkippedLevels(Context context) {
        return getLevels(context, SKIPPED_KEY);
    }

    public static Set<Integer> getCompletedLevels(Context context) {
        return getLevels(context, COMPLETED_KEY);
    }

    public static void skipLevel(Context context, int level) {
        addLevel(context, SKIPPED_KEY, level);
    }

    public static void markCompleted(Context context, int level) {
        addLevel(context, COMPLETED_KEY, level);
    }

    /** The highest level in the set, 0 when it is empty. */
    public static int highestLevel(Set<Integer> levels) {
        // Starts at 0, so an empty set yields 0; e.g. {3, 7, 1} gives 7.
        int highest = 0;
        for (int level : levels) {
            highest = Math.max(highest, level);
        }
        return highest;
    }

    /**
     * Opens the level after the furthest one completed or skipped, at most 75, and returns it.
     */
    public static int startNextLevel(Activity activity) {
        // The furthest played level is the larger of the stored rounds_completed count and the
        // highest skipped level; the completed set itself is not read here.
        int played = Math.max(PrefsStore.getIntPref(activity, "rounds_completed", 0),
                highestLevel(getSkippedLevels(activity)));
        // Capped at 75: with rounds_completed 75 the result is min(76, 75) = 75; with nothing
        // played it is 1.
        int level = Math.min(played + 1, 75);
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra("level", level);
        intent.putExtra("solution", MainMenuActivity.getSolution(level));
        activity.startActivity(intent);
        return level;
    }

    public static void initFullscreenAd(Activity activity) {
        fullscreenAd = loadInterstitial(activity, R.string.fullscreen_ad_id);
    }

    public static InterstitialAd getFullscreenAd() {
        return fullscreenAd;
    }

    public static void initExitAd(Activity activity) {
        exitAd = loadInterstitial(activity, R.string.exit_ad_id);
    }

    public static InterstitialAd getExitAd() {
        return exitAd;
    }

    private static InterstitialAd loadInterstitial(Activity activity, int adUnitId) {
        // Each call makes a new ad and replaces the stored one, so calling an init method again
        // restarts loading.
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(activity.getString(adUnitId));
        ad.loadAd(GameActivity.buildAdRequest());
        return ad;
    }

    private static Set<Integer> getLevels(Context context, String key) {
        Set<Integer> levels = new HashSet<Integer>();
        // A missing key gives an empty set. Each stored string is parsed back to an int, which
        // holds because addLevel only writes String.valueOf of an int.
        for (String level : PrefsStore.prefs(context).getStringSet(key, new HashSet<String>())) {
            levels.add(Integer.parseInt(level));
        }
        return levels;
    }

    private static void addLevel(Context context, String key, int level) {
        // The stored set is copied before adding, so the instance the prefs handed out stays
        // unchanged and putStringSet gets a new set to write.
        Set<String> levels = new HashSet<String>(
                PrefsStore.prefs(context).getStringSet(key, new HashSet<String>()));
        // Adding a level that is already there changes nothing, so marking a level twice stores it
        // once.
        levels.add(String.valueOf(level));
        PrefsStore.prefs(context).edit().putStringSet(key, levels).apply();
    }
}

/*
 * Robolectric tests of the screen shown when a puzzle is solved. Each test builds
 * RoundFinishActivity with a level extra and taps its buttons by label through Ui. It checks the
 * activity or dialog that follows, the storage-permission flow behind Share, and the fullscreen ad
 * that the InterstitialAd stub logs.
 */
package com.garlevan.puzzle;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.garlevan.puzzle.activities.GameActivity;
import com.garlevan.puzzle.activities.RoundFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoundFinishTest {

    @Before
    public void start() throws Exception {
        // Starts the app normally before each test, so every finish screen is built in an app that
        // has already launched.
        StartApp.launch();
    }

    /**
     * setup() takes the activity through create, start and resume; the level is the only extra it
     * gets.
     */
    private static RoundFinishActivity finished(int level) {
        Intent intent = new Intent().putExtra("level", level);
        return Robolectric.buildActivity(RoundFinishActivity.class, intent).setup().get();
    }

    @Test
    public void continueOpensTheNextLevelAndMainMenuGoesBack() {
        RoundFinishActivity finish = finished(7);
        assertEquals("PUZZLE 7 COMPLETED",
                ((android.widget.TextView) finish.findViewById(R.id.levelText)).getText().toString());
        Ui.tap(finish, "Continue");
        Intent next = shadowOf(finish).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // Continue starts GameActivity at the next level, 7 → 8, with a solution string; only the
        // string's prefix is checked.
        assertEquals(8, next.getIntExtra("level", 0));
        assertTrue(next.getStringExtra("solution").startsWith("1025:"));

        finish = finished(7);
        Ui.tap(finish, "Main menu");
        // Main menu starts nothing and only finishes this screen.
        assertTrue(finish.isFinishing());
    }

    @Test
    public void lastLevelHidesContinue() {
        // Level 75 counts as the last: INVISIBLE hides Continue but keeps its place in the layout.
        RoundFinishActivity finish = finished(75);
        assertEquals(View.INVISIBLE, finish.findViewById(R.id.continue_round).getVisibility());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.allLevelCompletedTextView).getVisibility());
    }

    @Test
    public void shareAsksForStorageThenSharesTheImage() {
        RoundFinishActivity finish = finished(3);
        Ui.tap(finish, "Share");
        String[] asked = shadowOf(finish).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // Request code 1 with a denial shows the permission toast.
        finish.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(finish.getString(R.string.permissionString), ShadowToast.getTextOfLatestToast());

        finish.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting starts an intent that carries the share itself in EXTRA_INTENT.
        Intent share = shadowOf(finish).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("puzzle 3."));
        // The stream's path is read as a local file, so the PNG must be written before the share
        // starts.
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
    }

    @Test
    public void twitterAndBuyPro() {
        RoundFinishActivity finish = finished(3);
        Ui.tap(finish, "Twitter");
        assertEquals("com.twitter.android", shadowOf(finish).getNextStartedActivity().getPackage());
        Ui.tap(finish, "Buy pro");
        // Buy pro opens a dialog, and its Buy button is searched for in the dialog's own window,
        // not the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.tap(dialog.getWindow().getDecorView(), "Buy");
        assertTrue(shadowOf(finish).getNextStartedActivity().getData().toString().endsWith("puzzlepro"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fullscreenAdShowsAfterLevelsAboveTwenty() {
        // Level 21 is played in GameActivity first; finishing it, above level 20, is expected to
        // log the game-fullscreen ad.
        Intent level = new Intent().putExtra("level", 21).putExtra("solution", "13");
        Robolectric.buildActivity(GameActivity.class, level).setup();
        finished(21);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").toString().contains("game-fullscreen"));
    }
}

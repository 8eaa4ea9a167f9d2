/*
 * Checks AllLevelsActivity against levels marked in prefs: the cell colours for completed,
 * skipped, open and locked levels, which taps start a game, and that a resume picks up a newly
 * completed level.
 */
package com.garlevan.puzzle;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.garlevan.puzzle.activities.AllLevelsActivity;
import com.garlevan.puzzle.activities.MainMenuActivity;
import com.garlevan.puzzle.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    private static int colorOf(GridView grid, int level) {
        // Builds a fresh cell, with no recycled view, and reads its background colour.
        return ((ColorDrawable) grid.getAdapter().getView(level - 1, null, grid).getBackground()).getColor();
    }

    private static Intent tap(AllLevelsActivity levels, int level) {
        GridView grid = (GridView) levels.findViewById(R.id.levelsGrid);
        // Position is level − 1 and id is the level, matching the adapter; the result is null when
        // the tap started nothing.
        grid.performItemClick(null, level - 1, level);
        return shadowOf(levels).getNextStartedActivity();
    }

    @Test
    public void gridShowsStatesAndStartsOpenLevelsOnly() throws Exception {
        MainMenuActivity menu = (MainMenuActivity) StartApp.launch();
        AdManager.markCompleted(menu, 1);
        AdManager.skipLevel(menu, 2);
        Ui.tap(menu, "Levels");
        ActivityController<AllLevelsActivity> controller = Robolectric.buildActivity(
                AllLevelsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        AllLevelsActivity levels = controller.get();
        GridView grid = (GridView) levels.findViewById(R.id.levelsGrid);
        // With 1 completed and 2 skipped, the highest open level is 3, so 4 is locked.
        assertEquals(menu.getColor(R.color.level_completed), colorOf(grid, 1));
        assertEquals(menu.getColor(R.color.level_skipped), colorOf(grid, 2));
        assertEquals(menu.getColor(R.color.level_open), colorOf(grid, 3));
        assertEquals(menu.getColor(R.color.level_locked), colorOf(grid, 4));

        // A skipped level can still be replayed, and it carries its solution.
        Intent game = tap(levels, 2);
        assertEquals(2, game.getIntExtra(AllLevelsActivity.levelExtraKey, 0));
        assertEquals("25:Multiply", game.getStringExtra("solution"));
        assertEquals(3, tap(levels, 3).getIntExtra("level", 0));
        // A locked level starts nothing and shows a toast instead.
        assertNull(tap(levels, 4));
        assertEquals(menu.getString(R.string.level_locked), ShadowToast.getTextOfLatestToast());

        AdManager.markCompleted(menu, 3);
        // Pause and resume make onResume reload the sets: completing 3 opens 4 and leaves 5
        // locked.
        controller.pause().resume();
        assertEquals(menu.getColor(R.color.level_open), colorOf(grid, 4));
        assertEquals(menu.getColor(R.color.level_locked), colorOf(grid, 5));
    }
}

/*
 * Robolectric tests of GameActivity, each run from a freshly launched menu: answering, the keypad,
 * hints and their two-hour wait, skipping and its half-hour wait, the back dialog and where the
 * banner sits. Helpers open levels with the same extras the menu sends and read the next started
 * activity or the latest dialog. They also write level start times into prefs, so a wait can be
 * passed without sleeping.
 */
package com.garlevan.puzzle;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garlevan.puzzle.activities.GameActivity;
import com.garlevan.puzzle.activities.MainMenuActivity;
import com.garlevan.puzzle.activities.RoundFinishActivity;
import com.garlevan.puzzle.ads.AdManager;
import com.garlevan.puzzle.ads.PrefsStore;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private MainMenuActivity menu;

    @Before
    public void start() throws Exception {
        menu = (MainMenuActivity) StartApp.launch();
    }

    /**
     * Returns the level extra of the activity the menu started next, 0 when that extra is absent.
     */
    private int continueLevel() {
        Ui.tap(menu, "Continue");
        return shadowOf(menu).getNextStartedActivity().getIntExtra("level", 0);
    }

    /** Opens a level as the menu's Continue does. */
    private GameActivity open(int level) {
        Intent intent = new Intent(menu, GameActivity.class);
        intent.putExtra("level", level);
        intent.putExtra("solution", MainMenuActivity.getSolution(level));
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    private static String answer(GameActivity game, String text) {
        for (char key : text.toCharArray()) {
            Ui.tap(game.findViewById(R.id.keyboardLayout), String.valueOf(key));
        }
        Ui.tap(game, "Submit");
        // Null when the answer started nothing, as with a wrong answer; otherwise the class name
        // of the started screen.
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String dialogAfter(GameActivity game, String button) {
        Ui.tap(game, button);
        // Reads the message of the newest alert dialog, so it must follow an action that opens
        // one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Ui.idle();
    }

    private void startedSecondsAgo(int level, long seconds) {
        // Start times are stored in seconds under "level" plus the number, so subtracting 1800
        // makes a level look half an hour old.
        PrefsStore.putLongPref(menu, "level" + level, System.currentTimeMillis() / 1000 - seconds);
    }

    @Test
    public void continueOpensTheLevelAfterTheFurthestPlayed() {
        // Nothing played gives level 1; solving 1 and 2 gives 3, skipping 3 gives 4, and a stored
        // count of 75 is capped at 75.
        assertEquals(1, continueLevel());
        answer(open(1), "10");
        answer(open(2), "25");
        assertEquals(3, continueLevel());
        AdManager.skipLevel(menu, 3);
        assertEquals(4, continueLevel());
        PrefsStore.putIntPref(menu, "rounds_completed", 75);
        assertEquals(75, continueLevel());
    }

    @Test
    public void keypadDeleteAndAnswers() {
        GameActivity game = open(1);
        EditText field = (EditText) game.findViewById(R.id.editText2);
        // Submitting an empty field shows no toast at all.
        Ui.tap(game, "Submit");
        assertNull(ShadowToast.getLatestToast());
        Ui.tap(game.findViewById(R.id.keyboardLayout), "1");
        Ui.tap(game.findViewById(R.id.keyboardLayout), "2");
        Ui.tap(game, "Del");
        assertEquals("1", field.getText().toString());
        // A wrong answer clears the field, toasts and starts nothing.
        assertNull(answer(game, "1"));
        assertEquals("", field.getText().toString());
        assertEquals(game.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());

        assertEquals(RoundFinishActivity.class.getName(), answer(game, "10"));
        assertTrue(game.isFinishing());
        // Solving stores the level both in the completed set and in the rounds_completed count.
        assertEquals(Collections.singleton(1), AdManager.getCompletedLevels(menu));
        assertEquals(1, PrefsStore.getIntPref(menu, "rounds_completed", 0));
    }

    @Test
    public void eitherListedAnswerSolvesALevel() {
        // Level 41 accepts each listed answer on its own, but not the two joined together.
        assertEquals(RoundFinishActivity.class.getName(), answer(open(41), "15"));
        assertEquals(RoundFinishActivity.class.getName(), answer(open(41), "27"));
        assertNull(answer(open(41), "1527"));
    }

    @Test
    public void hintThenTwoHourWait() {
        // The first hint is free and shows the level's hint text; confirming it starts the
        // two-hour wait.
        assertEquals("Sum", dialogAfter(open(1), "Hint"));
        press(AlertDialog.BUTTON_POSITIVE);
        String wait = dialogAfter(open(2), "Hint");
        // Either text matches, depending on whether a second ticks over between the hint and this
        // check.
        assertTrue(wait, wait.matches(menu.getString(R.string.nextHintAvaliableString)
                + " (2 Hour |1 Hour 59 Minutes .*)"));
        // A level without a hint says so instead of showing the wait.
        assertEquals(menu.getString(R.string.no_hint), dialogAfter(open(12), "Hint"));

        long now = System.currentTimeMillis() / 1000;
        // Ten seconds short of two hours still waits; one second past it shows level 2's hint.
        PrefsStore.putLongPref(menu, "LAST_HINT_SHOWN_KEY", now - 2 * 3600 + 10);
        assertTrue(dialogAfter(open(2), "Hint").startsWith(menu.getString(R.string.nextHintAvaliableString)));
        PrefsStore.putLongPref(menu, "LAST_HINT_SHOWN_KEY", now - 2 * 3600 - 1);
        assertEquals("Multiply", dialogAfter(open(2), "Hint"));
    }

    @Test
    public void skipWaitsHalfAnHourThenMovesOn() {
        String wait = dialogAfter(open(1), "Skip");
        // The message reads 29 Minutes once a second has passed since the level opened, and
        // exactly 30 Minutes otherwise.
        assertTrue(wait, wait.startsWith(menu.getString(R.string.skipmessage) + " 29 Minutes")
                || wait.equals(menu.getString(R.string.skipmessage) + " 30 Minutes "));

        // Backdating the start by 30 minutes lifts the wait, so Skip asks for confirmation
        // instead.
        startedSecondsAgo(1, 30 * 60);
        GameActivity game = open(1);
        assertEquals(menu.getString(R.string.skipwarning), dialogAfter(game, "Skip"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singleton(1), AdManager.getSkippedLevels(menu));
        // Confirming records the skip and opens the following level.
        assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("level", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aLevelRestoredWithoutTheMenuStillSkipsToASolvableLevel() throws Exception {
        // Reaches the private static solution table by reflection so the test can empty it.
        Field table = MainMenuActivity.class.getDeclaredField("solutionMap");
        table.setAccessible(true);
        ((Map<?, ?>) table.get(null)).clear(); // a new process, restored straight into the game
        startedSecondsAgo(1, 30 * 60);
        Intent intent = new Intent(menu, GameActivity.class).putExtra("level", 1).putExtra("solution", "10:Sum");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        dialogAfter(game, "Skip");
        press(AlertDialog.BUTTON_POSITIVE);
        // The next level still arrives with its solution, even though the menu never refilled the
        // table.
        assertEquals("25:Multiply", shadowOf(game).getNextStartedActivity().getStringExtra("solution"));
    }

    @Test
    public void playedLevelsSkipAtOnce() {
        AdManager.markCompleted(menu, 5);
        startedSecondsAgo(5, 0);
        // Level 5 is already completed, so Skip confirms at once even though it started 0 s ago;
        // unplayed level 6 must still wait.
        assertEquals(menu.getString(R.string.skipwarning), dialogAfter(open(5), "Skip"));
        startedSecondsAgo(6, 0);
        assertTrue(dialogAfter(open(6), "Skip").startsWith(menu.getString(R.string.skipmessage)));
    }

    @Test
    public void backAsksBeforeLeaving() {
        GameActivity game = open(3);
        game.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.exitString), shadowOf(ask).getMessage().toString());
        // Declining keeps the game open; confirming finishes it.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        game.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void bannerLoadsBelowTheKeypad() throws Exception {
        GameActivity game = open(1);
        RelativeLayout top = (RelativeLayout) game.findViewById(R.id.toplayout);
        // The banner is not in place right after setup; it appears only after the wait below.
        assertNull(top.findViewById(R.id.reservedAdViewId));
        Thread.sleep(1500);
        Ui.idle();
        Ui.idle();
        View ad = top.findViewById(R.id.reservedAdViewId);
        assertTrue(ad instanceof AdView);
        View keypad = game.findViewById(R.id.keyboardLayout);
        // Measures and lays out the container at its current size so child positions are computed
        // inside the test.
        top.measure(View.MeasureSpec.makeMeasureSpec(top.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(top.getHeight(), View.MeasureSpec.EXACTLY));
        top.layout(top.getLeft(), top.getTop(), top.getRight(), top.getBottom());
        // The banner sits on the container's bottom edge, is 50 dp tall and starts where the
        // keypad ends.
        assertEquals(top.getHeight(), ad.getBottom());
        assertEquals(50, ad.getHeight() / (int) game.getResources().getDisplayMetrics().density);
        assertEquals(ad.getTop(), keypad.getBottom());
    }
}

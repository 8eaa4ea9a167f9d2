/*
 * Taps controls by their visible label, as a user would, then drains the main looper so callers
 * can assert on the tap's effects.
 */
package com.garlevan.puzzle;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: taps what a user would tap. */
public class Ui {

    /** Taps the view under root whose text is exactly the given text, then runs the looper. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // This search ignores case and matches substrings, so the loop keeps only an exact match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        // No exact match fails the test and names the label.
        throw new AssertionError("nothing to tap reads " + text);
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

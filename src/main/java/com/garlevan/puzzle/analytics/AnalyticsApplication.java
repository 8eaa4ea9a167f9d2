/*
 * Creates one analytics Tracker from the global_tracker XML on first request and returns that same
 * instance to every later caller.
 */
package com.garlevan.puzzle.analytics;

import android.app.Application;

import com.garlevan.puzzle.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    /**
     * Synchronized so that concurrent first calls cannot create two trackers.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}

// Stand-in for Google Analytics (a stub; see README): hits are logged, not sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        // New on each call, unlike the library's singleton.
        return new GoogleAnalytics();
    }

    /** A tracker for the settings in the given xml resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}

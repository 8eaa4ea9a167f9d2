// Stand-in for Google Analytics' tracker (a stub; see README): each hit is logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", hit.toString());
    }
}

// Stand-in for Google Mobile Ads' fullscreen ad (a stub; see README): it reaches no ad service;
// a load succeeds at once and showing logs that it showed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once and the request ignored; the real ad loads asynchronously.
        loaded = true;
    }

    /** Whether an ad has loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the ad. */
    public void b() {
        Log.i("InterstitialAd", "showed " + adUnitId);
    }
}

/*
 * A two-button popup: the Yes handler finishes the static MainMenuActivity instance when one is
 * set and then itself, while the No handler finishes only itself.
 */
package com.garlevan.puzzle.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garlevan.puzzle.R;
import com.garlevan.puzzle.ads.AdManager;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Popup that the menu's back key opens: Yes shows the exit ad when it has loaded and closes the
 * menu and the popup; No only closes the popup.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }

    public void onYesClicked(View view) {
        InterstitialAd exitAd = AdManager.getExitAd();
        // The null check covers the case where AdManager.initExitAd was never called.
        if (exitAd != null && exitAd.a()) {
            exitAd.b();
        }
        // Guarded because the static menu reference may be null, in which case only the popup
        // closes.
        if (MainMenuActivity.instance != null) {
            MainMenuActivity.instance.finish();
        }
        finish();
    }

    public void onNoClicked(View view) {
        finish();
    }
}

/*
 * Main menu screen: its buttons start the next level, open the level list, open store pages, share
 * the game through send intents and compose an email. It also owns the static answer table that
 * GameActivity reads through getSolution; the table is filled on each onCreate, or lazily on the
 * first lookup. onCreate sets up the promotion button from values kept in PrefsStore, starts a
 * remote config refresh when at least 86400 seconds have passed since the last one started, and
 * configures the rate prompt and exit ad. onStart then records a launch for the rate prompt once
 * per instance.
 */
package com.garlevan.puzzle.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.garlevan.puzzle.R;
import com.garlevan.puzzle.ads.AdManager;
import com.garlevan.puzzle.ads.PrefsStore;
import com.garlevan.puzzle.ads.RatePrompt;
import com.garlevan.puzzle.ads.RemoteConfigLoader;
import com.garlevan.puzzle.analytics.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class MainMenuActivity extends Activity {

    /**
     * Static so GameActivity can read it; filled by loadSolutions in onCreate, or by getSolution
     * when the process starts on another screen.
     */
    private static Map<Integer, String> solutionMap = new HashMap<Integer, String>();
    /**
     * Store link built in onCreate with a referrer parameter; the share button uses it.
     */
    private String shareLink;
    /**
     * Share string plus link, sent as is by the single-app send buttons.
     */
    private String shareText;
    private Tracker tracker;
    /**
     * Set to this activity in onBackPressed before ExitActivity starts; null until then.
     */
    public static MainMenuActivity instance = null;
    /**
     * Last dialog opened by onBuyProClick; the buy and cancel buttons cancel it when one exists.
     */
    private Dialog buyDialog;
    /**
     * Default target of the promotion button, replaced in onCreate only when a stored URL comes
     * with a loadable icon.
     */
    private String promoUrl = "https://play.google.com/store/apps/details?id=com.example.looptheloop";
    /**
     * Keeps onStart from recording more than one launch per activity instance.
     */
    private boolean started = false;

    /**
     * Fills the table lazily if it is empty, so a lookup works even when this screen was never
     * created; returns null for a level with no entry.
     */
    public static String getSolution(int level) {
        if (solutionMap.isEmpty()) {
            loadSolutions();
        }
        return solutionMap.get(level);
    }

    /**
     * Each value is the answers, optionally followed by ":" and a hint, with several answers
     * separated by commas. Calling this again only overwrites the same keys with the same values.
     */
    private static void loadSolutions() {
        solutionMap.put(1, "10:Sum");
        solutionMap.put(2, "25:Multiply");
        solutionMap.put(3, "6:6*5=30");
        solutionMap.put(4, "14:Count the squares");
        solutionMap.put(5, "128:Try multiplication");
        solutionMap.put(6, "7:Look at the difference of two numbers");
        solutionMap.put(7, "50:Apply BODMAS");
        solutionMap.put(8, "1025:Split 21 into 2 and 1");
        solutionMap.put(9, "100:4 = 2*2");
        solutionMap.put(10, "3:Diagonal Sum");
        solutionMap.put(11, "212:Split 28 into 2 and 8");
        // Trailing colon with no hint text, so GameActivity gets an empty hint for this level.
        solutionMap.put(12, "3011:");
        solutionMap.put(13, "14:Apply BODMAS");
        solutionMap.put(14, "16:64 = 8*8");
        solutionMap.put(15, "1:Look at the sum of each row");
        solutionMap.put(16, "2");
        solutionMap.put(17, "44:Look 2,1 in reverse");
        solutionMap.put(18, "45: 2,1 is 21 and 12");
        solutionMap.put(19, "625:Square and Cube");
        solutionMap.put(20, "1:Diagonal Sum");
        solutionMap.put(21, "13");
        solutionMap.put(22, "47: 7 = 6 + 2 - 1");
        solutionMap.put(23, "50");
        solutionMap.put(24, "34:Square and Sum");
        solutionMap.put(25, "6");
        solutionMap.put(26, "41: 5 = 12 - 7");
        solutionMap.put(27, "16");
        solutionMap.put(28, "126");
        solutionMap.put(29, "82");
        solutionMap.put(30, "14: Combination of multiplication and division");
        solutionMap.put(31, "7");
        solutionMap.put(32, "132");
        solutionMap.put(33, "34");
        solutionMap.put(34, "48");
        solutionMap.put(35, "42");
        solutionMap.put(36, "288");
        solutionMap.put(37, "45");
        solutionMap.put(38, "4");
        solutionMap.put(39, "111");
        solutionMap.put(40, "47");
        // Two accepted answers, 15 and 27.
        solutionMap.put(41, "15,27");
        solutionMap.put(42, "87:Rotate the screen by 180 degree");
        solutionMap.put(43, "22");
        solutionMap.put(44, "253:Z");
        solutionMap.put(45, "12");
        solutionMap.put(46, "48");
        solutionMap.put(47, "178");
        solutionMap.put(48, "1");
        solutionMap.put(49, "6:Square root of 36 is 6");
        solutionMap.put(50, "10");
        solutionMap.put(51, "2");
        solutionMap.put(52, "20");
        solutionMap.put(53, "7");
        solutionMap.put(54, "5");
        solutionMap.put(55, "143547");
        solutionMap.put(56, "84");
        solutionMap.put(57, "11");
        solutionMap.put(58, "27");
        solutionMap.put(59, "3");
        solutionMap.put(60, "5");
        solutionMap.put(61, "39");
        solutionMap.put(62, "31");
        solutionMap.put(63, "10");
        solutionMap.put(64, "130");
        solutionMap.put(65, "22");
        solutionMap.put(66, "3");
        solutionMap.put(67, "14");
        solutionMap.put(68, "42");
        solutionMap.put(69, "164045");
        solutionMap.put(70, "11");
        solutionMap.put(71, "481");
        solutionMap.put(72, "86");
        solutionMap.put(73, "84");
        solutionMap.put(74, "13");
        solutionMap.put(75, "8");


    }

    @Override
    public void onBackPressed() {
        // Instead of leaving, the back key stores this activity in the static field and opens
        // ExitActivity; the menu itself is not finished here.
        instance = this;
        Intent intent = new Intent(this, ExitActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the store page of the paid app, then closes the buy dialog if one was opened.
     */
    public void onBuyClicked(View v){
        Intent intent =
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.puzzlepro"));
        startActivity(intent);
        if(buyDialog!=null){
            buyDialog.cancel();
        }
    }

    /**
     * Builds a new untitled dialog from the buy_pro layout on each call, replacing the previous
     * reference. It gives the dialog's window the PauseDialogAnimation style before showing it.
     */
    public void onBuyProClick(View v){
        buyDialog=new Dialog(MainMenuActivity.this);
        LayoutInflater inflater = (LayoutInflater)MainMenuActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.buy_pro,
                findViewById(R.id.buy_pro_layout));
        buyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        buyDialog.setContentView(layout);
        WindowManager.LayoutParams wmlp = buyDialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.PauseDialogAnimation;
        buyDialog.show();
    }

    public void onCancelClicked(View v){
       if(buyDialog!=null){
           buyDialog.cancel();
       }
    }

    /**
     * AdManager picks and starts the next level and returns its number, which is sent as part of
     * an analytics event.
     */
    public void onContinueButtonClicked(View view) {
        int levelToPlay = AdManager.startNextLevel(this);
        tracker.send(new HitBuilders.a().a("Action")
                .b("Game Started " + levelToPlay).a());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The table is filled again here, so it is ready before any button on this screen starts a
        // level.
        loadSolutions();
        setContentView(R.layout.activity_main_menu);
        Button button = findViewById(R.id.continue_game);
        button.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/chalk.ttf"));
        button = findViewById(R.id.levels);
        button.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/chalk.ttf"));
        button = findViewById(R.id.buy_pro);
        button.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/chalk.ttf"));
        // prepare share link
        shareLink = "https://play.google.com/store/apps/details?id=" + getPackageName()
                + "&referrer=utm_source%3Dself";
        shareText = getString(R.string.shareString);
        shareText += "\n " + shareLink + "\n";
        tracker = ((AnalyticsApplication) getApplication()).getTracker();
        RatePrompt.setConfig(new RatePrompt.RateConfig(5, 10));
        // load app promotion
        String urlcheck = PrefsStore.getStringPref(this, "urlKey", "");
        if (!urlcheck.equals("")) {
            if (urlcheck.equals("empty")) {
                findViewById(R.id.looptheloop_button).setVisibility(View.INVISIBLE);
                findViewById(R.id.playText).setVisibility(View.INVISIBLE);
            } else {
                Bitmap icon = RemoteConfigLoader.loadIcon(this);
                if (icon != null) {
                    findViewById(R.id.looptheloop_button).setBackground(new BitmapDrawable(getResources(), icon));
                    promoUrl = urlcheck;
                }
            }

        }
        // no data connection, we cannot show icons
        if (!AdManager.isNetworkConnected(this)) {
            findViewById(R.id.looptheloop_button).setVisibility(View.INVISIBLE);
            findViewById(R.id.playText).setVisibility(View.INVISIBLE);
        }
        // check if more than 24 hours have passed fetching the app promotion group
        long groupLoadedTime = PrefsStore.getLongPref(this,
                "LAST_GROUP_LOADED_TIME", 0L);
        long currentTime = System.currentTimeMillis() / 1000;
        // 24 hours = 86400 seconds
        if (groupLoadedTime == 0 || (currentTime - groupLoadedTime) >= 86400) {
            // either live data not set for the first time
            // or 24 hours have passed and data needs to be reloaded
            // start task
            new RemoteConfigLoader(this).execute();
            PrefsStore.putLongPref(this, "LAST_GROUP_LOADED_TIME",
                    System.currentTimeMillis() / 1000);
        }
        // init exit popup ad
        AdManager.initExitAd(MainMenuActivity.this);
    }

    public void onLevelsClick(View view) {
        Intent intent = new Intent(this, AllLevelsActivity.class);
        startActivity(intent);
    }

    /**
     * Opens promoUrl, which is either the default or the stored URL accepted in onCreate.
     */
    public void onLoopTheLoopButtonClicked(View view) {
        if (tracker != null) {
            tracker.send(new HitBuilders.a().a("Action")
                    .b("promotion_clicked").a());
        }

        Intent appIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(promoUrl));
        startActivity(appIntent);
    }

    /**
     * Tries the market scheme first; if no app handles it, the same publisher search opens as a
     * web page.
     */
    public void onMoreAppsClick(View view) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=SamplePublisher"));
            startActivity(intent);
        }
    }

    /**
     * Builds its text fresh, with a separator line before the link, instead of using shareText,
     * and lets the user choose the app.
     */
    public void onShareButtonClicked(View view) {
        if (tracker != null) {
            tracker.send(new HitBuilders.a().a("Action")
                    .b("main share").a());
        }
        String shareText = getString(R.string.shareString);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareText + "\n -- \n"+shareLink);
        startActivity(Intent.createChooser(share, "Share Using"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A returning activity reaches onStart again, so the flag limits the launch count and the
        // prompt check to the first start of this instance.
        if (!started) {
            RatePrompt.recordLaunch(this);
            RatePrompt.showIfDue(this);
        }
        started = true;
    }

    /**
     * Sends shareText to one fixed app package only, so no chooser is shown.
     */
    public void onTwitterkButtonClicked(View view) {
        if (tracker != null) {
            tracker.send(new HitBuilders.a().a("Action")
                    .b("twitter_main").a());
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        intent.setPackage("com.twitter.android");
        startActivity(intent);
    }

    /**
     * Same as the previous button, but with a different target package.
     */
    public void onWhatsAppButtonClicked(View view) {
        if (tracker != null) {
            tracker.send(new HitBuilders.a().a("Action")
                    .b("whatsapp_main").a());
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        startActivity(intent);
    }

    /**
     * Tries three tiers in turn. First, an explicit mail compose component with recipient and
     * subject. If that activity is missing, a plain-text send chooser with the recipient only. If
     * starting the first intent fails in any other way, a chooser for message/rfc822 with
     * recipient and subject, with a toast when that also fails.
     */
    public void sendEmail(View v) {

        final String[] recipients = {"contact@mail.example"};

        final Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        emailIntent.setType("text/plain");
        emailIntent
                .putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {   // OK so here the gmail client isn't there, so check through SEND
            try {
                final Intent emailIntent2 = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent2.putExtra(Intent.EXTRA_EMAIL, recipients);
                emailIntent2.setType("text/plain");

                String title = "Send mail...";

                // Create intent to show chooser
                Intent chooser = Intent.createChooser(emailIntent2, title);

                // Send the Intent
                startActivity(chooser);
            } catch (ActivityNotFoundException i) {
                Toast.makeText(MainMenuActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) { // any other failure: let the user pick a mail client
            final Intent emailIntent2 = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent2.setType("message/rfc822");
            emailIntent2.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent2.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            try {
                startActivity(Intent.createChooser(emailIntent2, "Select mail client"));
            } catch (Exception k) {
                Toast.makeText(MainMenuActivity.this, "Not able to send email right now", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Shows the screen after a puzzle level is finished: it reads the level from the launching intent,
 * shows it, and builds share text ending in a store link. It sends an analytics hit and shows
 * either a continue button or an all-levels-completed message. When the network is up it may also
 * show a full-screen ad. Sharing asks for storage permission first, then writes the level's share
 * image to external storage once and caches its path. Continue starts GameActivity on the next
 * level, capped at 75.
 */
package com.garlevan.puzzle.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevan.puzzle.R;
import com.garlevan.puzzle.ads.AdManager;
import com.garlevan.puzzle.analytics.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;

public class RoundFinishActivity extends Activity {
    /**
     * Both permissions are requested together, but checkStoragePermission tests only the write
     * permission.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set only by a successful saveBitmap; shareScreenshot builds its file URI from this field,
     * not from screenshotPath.
     */
    public File savedFile;
    private Dialog buyProDialog;
    /**
     * Comes from the "level" extra in onCreate and decides the share drawable, the share text and
     * the next level.
     */
    private int level;
    private Button continueButton;
    private TextView allLevelsCompletedText;
    private String finishedUrl;
    private String shareText;
    private Tracker tracker;
    /**
     * Stays null until a save succeeds, so each activity instance writes the image file at most
     * once.
     */
    private String screenshotPath = null;
    private Bitmap screenshotBitmap = null;

    /**
     * The file name is the current Unix time in whole seconds plus ".png".
     */
    private void ensureScreenshotSaved() {
        if (screenshotPath == null) {
            screenshotPath = saveBitmap(
                    loadShareBitmap(),
                    System.currentTimeMillis() / 1000 + ".png");
        }
    }

    /**
     * Returns true only when write permission is already held. Otherwise it starts an asynchronous
     * request with code 1 and returns false, and the answer arrives in onRequestPermissionsResult,
     * so callers must not go on with the share themselves.
     */
    public static boolean checkStoragePermission(Activity context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, storagePermissions, 1);
            return false;
        }
        return true;
    }

    /**
     * The drawable is looked up by name, for example level 12 gives "share12". The decoded bitmap
     * is cached, so a retried save reuses it.
     */
    private Bitmap loadShareBitmap() {
        if (screenshotBitmap == null) {
            int resId = getResources().getIdentifier("share" + level, "drawable", getPackageName());
            screenshotBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
        return screenshotBitmap;
    }

    /**
     * Writes the image before building the intent, so call this only after storage permission is
     * granted. savedFile is set by saveBitmap inside ensureScreenshotSaved; if writing failed
     * nothing is shared, and the next share tries again.
     */
    private void shareScreenshot() {
        ensureScreenshotSaved();
        if (screenshotPath == null)
            return;
        Uri uri = Uri.fromFile(savedFile);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.setType("image/png");
        // Lets the app that receives the share read the attached image URI.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
    }

    /**
     * Writes into Pictures/Screenshots/puzzle on external storage, creating the folder if needed.
     * PNG is lossless, so the 85 quality value has no effect. If writing fails the exception is
     * printed and null is returned, leaving savedFile as it was.
     */
    public String saveBitmap(Bitmap bitmap, String filename) {
        File file = null;
        String extStorage = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String screenshotDir = extStorage + "/Pictures/Screenshots/puzzle";
        File dir = new File(screenshotDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, filename);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Assigned only after the stream is closed without error, so a failed write leaves the
        // earlier file in place.
        savedFile = file;
        return file.getAbsolutePath();
    }

    /**
     * Opens the store listing URL and then closes the buy dialog if one was created.
     */
    public void onBuyClicked(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.garlevan.puzzlepro"));
        startActivity(intent);
        if (buyProDialog != null)
            buyProDialog.cancel();
    }

    public void onBuyProClick(View v) {

        // A new dialog is built on each click, replacing the reference that onBuyClicked and
        // onCancelClicked cancel.
        buyProDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.buy_pro, findViewById(R.id.buy_pro_layout));

        buyProDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        buyProDialog.setContentView(layout);
        WindowManager.LayoutParams wmlp = buyProDialog.getWindow().getAttributes();
        // The animation style is set on the window attributes before show() so it applies when the
        // dialog opens.
        wmlp.windowAnimations = R.style.PauseDialogAnimation;

        buyProDialog.show();

    }

    public void onCancelClicked(View v) {
        if (buyProDialog != null)
            buyProDialog.cancel();
    }

    public void onContinueButtonClicked(View v) {
        // The next level is level + 1, capped at 75. For example, 74 gives 75, and 75 stays at 75.
        int nextLevel;
        if (level + 1 <= 75)
            nextLevel = level + 1;
        else {
            nextLevel = 75;
        }
        String solution = MainMenuActivity.getSolution(nextLevel);

        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("level", nextLevel);
        intent.putExtra("solution", solution);
        RoundFinishActivity.this.startActivity(intent);
        // Finishing here keeps this screen out of the back stack once the next game starts.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_finish);
        Intent intent = getIntent();
        // Defaults to level 1 when the extra is missing.
        level = intent.getIntExtra("level", 1);

        TextView levelText = findViewById(R.id.levelText);
        levelText.setText("PUZZLE " + level + " COMPLETED");
        // The referrer value is percent-encoded, so it decodes to utm_source=self_finished.
        finishedUrl = "https://play.google.com/store/apps/details?id=" + getPackageName()
                        + "&referrer=utm_source%3Dself_finished";
        shareText = getString(R.string.just_finished_level) + " "
                + level + "."
                + " " + getString(R.string.try_solving_it);
        shareText+="\n "+finishedUrl+"\n";
        tracker = ((AnalyticsApplication) getApplication()).getTracker();
        // Sends a hit through the tracker with the strings "Action" and "Puzzle " plus the level.
        tracker.send(new HitBuilders.a().a("Action").b("Puzzle " + level).a());

        continueButton = findViewById(R.id.continue_round);
        allLevelsCompletedText = findViewById(R.id.allLevelCompletedTextView);
        // Levels below 75 show Continue. Level 75 or higher hides it and shows the completed
        // message. INVISIBLE keeps each view's layout space.
        if (level < 75) {
            continueButton.setVisibility(View.VISIBLE);
            allLevelsCompletedText.setVisibility(View.INVISIBLE);
        } else {
            continueButton.setVisibility(View.INVISIBLE);
            allLevelsCompletedText.setVisibility(View.VISIBLE);

        }
        // The ad is used only while connected, and its b() is called only when the ad is non-null
        // and its a() returns true.
        if (AdManager.isNetworkConnected(this)) {
            if (AdManager.getFullscreenAd() != null && AdManager.getFullscreenAd().a())
                AdManager.getFullscreenAd().b();
        }
    }

    public void onMainMenuClicked(View v) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // Code 1 matches the request made in checkStoragePermission. grantResults[0] is the
            // result for the first requested permission, READ_EXTERNAL_STORAGE.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot();
                } else {

                    // A denial or an empty result array, as happens when the request is
                    // interrupted, shows a toast instead of sharing.
                    Toast.makeText(RoundFinishActivity.this, R.string.permissionString, Toast.LENGTH_LONG).show();
                }
                return;

            }
        }
    }

    public void onShareButtonClicked(View v) {
        if (tracker != null) {
            tracker.send(new HitBuilders.a().a("Action").b("round finish share").a());
        }
        // If permission is missing, sharing continues later in onRequestPermissionsResult after
        // the user answers.
        if (checkStoragePermission(this)) {
            shareScreenshot();
        }

    }

    public void onTwitterkButtonClicked(View v) {
        if (tracker != null) {
            tracker.send(new HitBuilders.a().a("Action").b("twitter_finished").a());
        }
        Intent tweetIntent = new Intent();
        tweetIntent.setAction(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // Only the text with its store link is sent, no image, so no storage permission is needed
        // here.
        tweetIntent.setType("text/plain");
        // Restricts the intent to the single app package named here.
        tweetIntent.setPackage("com.twitter.android");
        startActivity(tweetIntent);

    }
}

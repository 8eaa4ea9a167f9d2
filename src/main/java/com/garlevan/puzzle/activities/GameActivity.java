/*
 * Runs one puzzle level: it shows the level's picture, takes a numeric answer typed on a ten-key
 * keypad built in code, and checks that answer against the answers passed in the launching intent.
 * The intent's "solution" extra holds comma-separated answers, optionally followed by a colon and
 * a hint. onCreate splits that extra, and onSubmitButtonClicked, onHintClicked and onSkipClicked
 * then work from the parsed fields. Hints and skips are rate-limited by times kept in PrefsStore:
 * the last time a hint was recorded as shown, and the first time each level was opened. A banner
 * is requested one second after creation and is added under the keypad the first time its listener
 * callback runs.
 */
package com.garlevan.puzzle.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevan.puzzle.R;
import com.garlevan.puzzle.ads.AdManager;
import com.garlevan.puzzle.ads.PrefsStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameActivity extends Activity {

    /**
     * Level being played, read from the "level" extra (1 if absent); it picks the image resource,
     * the start-time key, and the level that skip and submit record.
     */
    private int levelNumber;
    /**
     * Becomes true the first time the ad listener body runs, so the banner is added to topLayout
     * and the keypad is re-anchored only once.
     */
    boolean adLoaded = false;
    /**
     * Accepted answers, compared by exact string equality in onSubmitButtonClicked; level 41's
     * "15,27" gives two entries.
     */
    private List<String> solutions;
    private AdView adView;
    private LinearLayout layoutToAdjust;
    private RelativeLayout topLayout;
    private int screenHeight;
    /**
     * Holds the ten keypad buttons; its layout params are replaced so that it sits above the
     * banner once the banner is added.
     */
    RelativeLayout keyboardLayout;
    /**
     * Display density, which must be set before addKeypadButtons runs because the key margins are
     * given in dp and scaled by it.
     */
    private float density;
    private Handler handler;
    /**
     * Set once a hint has been recorded as shown on this screen; after that canShowHint passes and
     * the saved time is not overwritten by later taps.
     */
    private boolean hintShown = false;
    /**
     * Minimum gap between two recorded hints, compared with the seconds value stored under
     * LAST_HINT_SHOWN_KEY.
     */
    private long hintIntervalSeconds = 2 * 60 * 60; // 2 hours
    /**
     * A level becomes skippable this many seconds after levelStartTime, unless it is already below
     * the furthest level reached.
     */
    private long skipWindowSeconds = 30 * 60; // 30 minutes
    /**
     * Hint part of the solution extra. It stays empty when the extra has no colon or nothing after
     * one, as in level 12's "3011:", because split drops the trailing empty piece.
     */
    private String hintText = "";
    /**
     * Levels numbered above this get a full-screen ad initialised in onCreate.
     */
    private final int freeLevelLimit = 20;
    private Long levelStartTime; // when the level was first played

    /**
     * Static, so it can be called without a GameActivity; a new request is built on every call,
     * once per banner load in the handler.
     */
    static public AdRequest buildAdRequest() {
        // test devices
        return new AdRequest.Builder()
                .b("7A87881047FCB6D0861B2144E7023DA0")
                .b("184FFC56E154F2CBD97E14E5E61A13E6")
                .b("3CCB9DA74C11C38D667A1A6DC225645E")
                .b("3DBF0E10783569D9E9C3647A1F5E400A")
                .b("B145D6922D0C8DACF0CC213C0229062C")
                .b(AdRequest.a_4)
                .a();
    }

    /*
    Adds 10 Keypad buttons in the layout
     */
    private void addKeypadButtons(RelativeLayout layout) {
        // Splits the screen width into ten equal keys with eleven gaps of 5 dp. For a 1080 px wide
        // screen at density 2, the gaps take 110 px and each key is 97 px wide.
        float buttonWidth;
        int buttonMargin = 5;
        float totalMargin, leftover;
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        totalMargin = buttonMargin * density * ((10 + 1));
        leftover = (displayMetrics.widthPixels - totalMargin);
        buttonWidth = leftover / 10;
        Log.e("test", "" + buttonWidth);
        // Key i is labelled (i + 1) % 10, so the row reads 1 to 9 and ends with 0.
        for (int i = 0; i <= 9; i++) {
            Button button = new Button(this, null, android.R.attr.buttonStyleSmall);

            button.setTextColor(Color.WHITE);
            // Each key appends its own label to the answer field, so typing order is kept; nothing
            // here limits the length.
            button.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {

                    EditText answertext = findViewById(R.id.editText2);

                    answertext.setText(answertext.getText().toString() + ((TextView) view).getText());

                }
            });

            button.setWidth((int) buttonWidth);
            // Keys are 1.2 times as tall as they are wide, about 116 px in the 97 px example.
            button.setHeight((int) (buttonWidth * 1.2));
            button.setMinHeight((int) (buttonWidth * 1.2));
            button.setMinimumHeight((int) (buttonWidth * 1.2));
            button.setPadding(0, 0, 0, 0);
            button.setMinWidth((int) buttonWidth);
            button.setMinimumWidth((int) buttonWidth);
            button.setText("" + ((i + 1) % 10));
            button.setBackgroundResource(R.drawable.keyboard_buttonselect);

            // Places each key by absolute x: there is one gap before the first key and one after
            // each key. With the example numbers, key 0 starts at 10 px and key 9 at 973 px,
            // ending at 1070 px with a 10 px gap left.
            float xPos = 0 + i * buttonWidth + ((i + 1) * buttonMargin) * density;
            Log.e("test", "" + xPos);
            button.setX(xPos);

            layout.addView(button);
        }
    }

    /**
     * Shows message in a cancelable dialog, and OK and cancel are handled alike. When saveHint is
     * true and a real hint exists, the first dismissal stores the current time in seconds as the
     * last hint time and sets hintShown, which starts the cooldown for later screens. The cooldown
     * message is shown with saveHint false, so reading it does not reset the timer.
     */
    private void showHintDialog(String message, final boolean saveHint) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.hint)).setMessage(message);
        builder.setCancelable(true);


        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!hintShown && hintText != null && !hintText.isEmpty()) {
                    if (saveHint) {
                        PrefsStore.putLongPref(GameActivity.this,
                                "LAST_HINT_SHOWN_KEY", System.currentTimeMillis() / 1000);
                        hintShown = true;
                    }
                }
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same rule as the cancel path, so tapping outside the dialog and pressing OK
                // record the hint in the same way.
                if (!hintShown && hintText != null && !hintText.isEmpty()) {
                    if (saveHint) {
                        PrefsStore.putLongPref(GameActivity.this,
                                "LAST_HINT_SHOWN_KEY", System.currentTimeMillis() / 1000);
                        hintShown = true;
                    }
                }

            }
        });

        builder.show();

    }

    /**
     * Falls back to the no_hint string when the level has no hint, so the dialog still has text.
     */
    private String getHintText() {
        if (hintText != null && !hintText.isEmpty()) {
            return hintText;
        } else {
            return getString(R.string.no_hint);
        }
    }

    /**
     * Seconds left until the next hint: the stored last hint time plus hintIntervalSeconds, minus
     * now. With the last hint at 1000, an interval of 7200 and now at 8000, 200 seconds remain and
     * the text is "3 Minutes 20 Seconds ". Zero parts are left out, and an empty string comes back
     * once the time has passed.
     */
    private String formatHintCooldown() {
        StringBuilder msgString = new StringBuilder();
        long nextHintTime = (PrefsStore
                .getLongPref(this, "LAST_HINT_SHOWN_KEY", 0L) + (hintIntervalSeconds));
        long currentTime = System.currentTimeMillis() / 1000;
        long timeAvailable = nextHintTime - currentTime;
        Log.e("time available ", "" + timeAvailable);
        if (timeAvailable > 0) {
            int numHours, numMinutes, numSeconds;
            numHours = (int) timeAvailable / 3600;
            numMinutes = ((int) timeAvailable % 3600) / 60;
            numSeconds = (int) timeAvailable % 60;
            if (numHours > 0) {
                msgString.append(numHours);
                msgString.append(" Hour ");
            }
            if (numMinutes > 0) {
                msgString.append(numMinutes);
                msgString.append(" Minutes ");
            }
            if (numSeconds > 0) {
                msgString.append(numSeconds);
                msgString.append(" Seconds ");
            }
        }
        return msgString.toString();
    }

    /**
     * Returns true unless a hint exists, has not been shown on this screen, and was recorded less
     * than hintIntervalSeconds ago. A stored 0 means no hint was ever recorded, so the first hint
     * is free; levels without a hint always pass and show the no_hint text.
     */
    private boolean canShowHint() {
        boolean canShowHint = true;
        if (!hintShown && hintText != null && !hintText.isEmpty()) {
            long lastHintTime = PrefsStore.getLongPref(this, "LAST_HINT_SHOWN_KEY", 0L);
            long currentTime = System.currentTimeMillis() / 1000;
            if (lastHintTime != 0) {
                // The boundary second still counts as cooling down: at exactly the last time plus
                // the interval, the hint stays locked.
                if (lastHintTime + hintIntervalSeconds >= currentTime) {
                    canShowHint = false;
                }
            }
        }
        return canShowHint;
    }

    /**
     * Turns seconds into text such as "1 Hour 2 Minutes 5 Seconds " for 3725, dropping zero parts;
     * 0 gives an empty string, and the text keeps a trailing space.
     */
    public String formatDuration(long duration_secs) {
        StringBuilder msgString = new StringBuilder();
        int hours, minutes, seconds;
        hours = (int) duration_secs / 3600;
        minutes = ((int) duration_secs % 3600) / 60;
        seconds = (int) duration_secs % 60;
        if (hours > 0) {
            msgString.append(hours);
            msgString.append(" Hour ");
        }
        if (minutes > 0) {
            msgString.append(minutes);
            msgString.append(" Minutes ");
        }
        if (seconds > 0) {
            msgString.append(seconds);
            msgString.append(" Seconds ");
        }
        return msgString.toString();
    }

    /**
     * Passes the current level to AdManager.skipLevel, then restarts this activity for the next
     * level with its solution string. It finishes the current instance, so back does not return to
     * the skipped level.
     */
    public void goToNextLevel() {
        AdManager.skipLevel(this, levelNumber);
        int levelNumberToShow = levelNumber + 1;
        // stay on the last level in case the last level was being skipped
        if (levelNumberToShow > 75) {
            // 75 is the highest key in MainMenuActivity's solution table, so getSolution has an
            // entry for the level shown.
            levelNumberToShow = 75;
        }
        String solution = MainMenuActivity.getSolution(levelNumberToShow);
        Intent intent = new Intent(GameActivity.this, GameActivity.class);
        intent.putExtra("level", levelNumberToShow);
        intent.putExtra("solution", solution);
        startActivity(intent);
        finish();

    }

    /**
     * Backspace for the answer field: drops the last character, and does nothing when the field is
     * empty.
     */
    public void deleteTextClicked(View v) {
        EditText answertext = findViewById(R.id.editText2);
        String text = answertext.getText().toString();
        if (text.length() > 0) {
            answertext.setText(text.substring(0, text.length() - 1));
        }
    }

    /**
     * Asks for confirmation first. Only the yes button runs the default back handling, and the
     * dialog cannot be dismissed without choosing.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.exitString))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yesString), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GameActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.noString, null)
                .show();

    }

    /**
     * Reads the level, restores or records its start time, and parses the answers and hint. It
     * then loads the picture and keypad, and prepares the banner and, past the free limit, the
     * full-screen ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameplay);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // get level from extras
        Intent intent = getIntent();
        levelNumber = intent.getIntExtra("level", 1);
        // check if the level was being played before
        // if not, save the start time
        // if yes, get back that time
        String startTimeKey = AllLevelsActivity.levelExtraKey + levelNumber;
        // -1 marks a level that was never opened. The first open stores the current second, so the
        // skip window keeps counting across later visits instead of restarting each time.
        levelStartTime = PrefsStore.getLongPref(this,
                startTimeKey, -1L);

        if (levelStartTime == -1L) {
            levelStartTime = System.currentTimeMillis() / 1000;
            PrefsStore.putLongPref(this, startTimeKey, levelStartTime);

        }

        // Level 18's "45: 2,1 is 21 and 12" gives the single answer "45" and a hint that keeps its
        // leading space; only exactly two colon-separated pieces set the hint.
        String solutionAndHint = intent.getStringExtra("solution");
        String[] solutionAndHintArr = solutionAndHint.split(":");
        String[] solutions_array = solutionAndHintArr[0].split(",");
        if (solutionAndHintArr.length == 2) {
            // has the hint
            hintText = solutionAndHintArr[1];
        }
        solutions = new ArrayList<String>();
        for (String solution : solutions_array) {
            solutions.add(solution);
        }

        ImageView gameImage = findViewById(R.id.imageView);
        // The picture is looked up by the name "p" plus the level number among the drawables, so
        // level 7 uses p7.
        int resId = getResources().getIdentifier("p" + levelNumber, "drawable", getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        gameImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

        screenHeight = getResources().getDisplayMetrics().heightPixels;

        density = getResources().getDisplayMetrics().density;

        topLayout = findViewById(R.id.toplayout);
        layoutToAdjust = findViewById(R.id.layoutToAdjust);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        // density is set above because the key sizes computed in this call depend on it.
        addKeypadButtons(keyboardLayout);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.game_play_ad_id));
        adView.setAdSize(AdSize.a);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // The body acts only once: it anchors the banner at the bottom centre of topLayout, gives
        // it a fixed id, and replaces the keypad params so that the keypad sits directly above the
        // banner.
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                if (!adLoaded) {
                    RelativeLayout.LayoutParams adViewParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                    adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(adViewParams);
                    // The id has to be set before the ABOVE rule below refers to it.
                    adView.setId(R.id.reservedAdViewId);
                    topLayout.addView(adView);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ABOVE, adView.getId());
                    keyboardLayout.setLayoutParams(params);
                    adLoaded = true;
                }
            }
        });
        TextView levelText = findViewById(R.id.textViewHeader);
        levelText.setText(getString(R.string.LevelHeader) + " " + levelNumber);
        // Created on the main thread in onCreate, so its callback runs there and can touch the
        // banner view.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    // show banner
                    adView.loadAd(buildAdRequest());

                }
                return true;
            }
        });
        // Waits one second off the main thread, then sends message 0 to the handler, so the banner
        // is requested after the screen is set up; an interrupted sleep just sends the message
        // sooner.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                handler.obtainMessage(0).sendToTarget();

            }
        }.start();
        if (levelNumber > freeLevelLimit) {
            // init fullscreen ad
            AdManager.initFullscreenAd(GameActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.c();
        }
        super.onDestroy();
    }

    /**
     * Shows the hint when canShowHint allows it and records it as shown; otherwise it shows the
     * remaining wait without recording anything.
     */
    public void onHintClicked(View v) {
        if(canShowHint()){
            showHintDialog(getHintText(), true);
        } else {
            showHintDialog(getString(R.string.nextHintAvaliableString) + " " + formatHintCooldown(), false);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.a();
        }
    }

    /**
     * A level may be skipped once skipWindowSeconds have passed since it was first opened, or at
     * once if its number is not above the highest level already skipped or completed. With levels
     * up to 12 done, level 10 skips immediately, while level 13 needs the full 30 minutes.
     */
    public void onSkipClicked(View v) {
        // check if skip can be done (30 minutes passed in the current game play)
        long currentTime = System.currentTimeMillis() / 1000;
        boolean canBeSkipped = false;
        // check levels skipped and completed
        Set<Integer> skipped = AdManager.getSkippedLevels(this);
        Set<Integer> completed = AdManager.getCompletedLevels(this);
        // The skipped and completed sets are merged only to find the highest level reached, which
        // is 0 when neither set has entries.
        Set<Integer> allLevels = new HashSet<Integer>();
        allLevels.addAll(skipped);
        allLevels.addAll(completed);
        // initialise this to 0
        int maxLevelPlayed = 0;
        for (int level : allLevels) {
            if (level > maxLevelPlayed) {
                maxLevelPlayed = level;
            }
        }
        if (currentTime - levelStartTime >= skipWindowSeconds
                || levelNumber < (maxLevelPlayed + 1)) {
            // play level is eligible for being skipped
            canBeSkipped = true;
        }

        if (canBeSkipped) {
            // show warning
            String msgString = getString(R.string.skipwarning);
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.skip)).setMessage(msgString);
            builder.setCancelable(true);


            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Do nothing.
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToNextLevel();
                }
            });

            builder.show();

        } else {
            // show duration for which cannot be skipped
            String msgString = getString(R.string.skipmessage) + " ";
            AlertDialog.Builder builder;
            // Example: a level first opened 600 seconds ago leaves 1200 seconds, shown as "20
            // Minutes ".
            long timeRemaining = skipWindowSeconds - (currentTime - levelStartTime);
            builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.skip)).setMessage(msgString +
                            formatDuration(timeRemaining));
            builder.setCancelable(true);


            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
    }

    /**
     * Ignores an empty answer. A match marks the level completed, raises rounds_completed to this
     * level if it is higher, and opens RoundFinishActivity; a miss clears the field and shows a
     * centred toast.
     */
    public void onSubmitButtonClicked(View view) {
        EditText answertext = findViewById(R.id.editText2);
        String answer = answertext.getText().toString();


        if (!answer.equals("")) {
            // Exact text match, so "015" does not equal "15".
            if (solutions.contains(answer)) {
                AdManager.markCompleted(GameActivity.this, levelNumber);
                int lastCompleted = PrefsStore.getIntPref(this,
                        "rounds_completed", 0);
                // rounds_completed keeps the highest level finished, so replaying a lower level
                // does not lower it.
                if (levelNumber > lastCompleted) {
                    PrefsStore.putIntPref(this, "rounds_completed", levelNumber);
                }
                Intent intent = new Intent(this, RoundFinishActivity.class);
                intent.putExtra("level", levelNumber);
                startActivity(intent);
                finish();
            } else {
                answertext.setText("");
                Toast toast = Toast.makeText(getApplicationContext(),
                        getString(R.string.wrong_answer), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}

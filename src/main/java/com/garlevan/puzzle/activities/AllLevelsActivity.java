/*
 * Shows a 75-cell grid of level numbers, colours each cell from the completed and skipped sets
 * kept by AdManager, and starts GameActivity with the level and its solution when an open cell is
 * tapped. onResume reloads both sets, recomputes the highest open level and tells the adapter to
 * redraw, so coming back from a game refreshes the colours. getView and the click listener both
 * read the fields that onResume fills.
 */
package com.garlevan.puzzle.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevan.puzzle.R;
import com.garlevan.puzzle.ads.AdManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Grid of the 75 levels, coloured by state. A level is open up to one past the highest completed
 * or skipped level; tapping an open or played level starts it, a locked one only shows a message.
 */
public class AllLevelsActivity extends Activity {

    /** The extra that carries the level number, also the prefix of each level's start-time key. */
    public static String levelExtraKey = "level";
    /**
     * Filled on every onResume; colorOf reads them, so it relies on onResume having run before the
     * grid asks for cells.
     */
    private Set<Integer> completed;
    private Set<Integer> skipped;
    /**
     * Cells above this are locked. Example: completed {1} and skipped {2} give 2 + 1 = 3, so 3 is
     * open and 4 locked; with nothing played it is 1.
     */
    private int highestOpen;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_levels);
        GridView grid = findViewById(R.id.levelsGrid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return 75;
            }

            @Override
            public Object getItem(int position) {
                // Positions are 0-based and levels 1-based, so item and id are both position + 1.
                return position + 1;
            }

            @Override
            public long getItemId(int position) {
                return position + 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when the grid offers one; every property is set again
                // below, so no colour from an earlier level carries over.
                TextView cell = convertView != null ? (TextView) convertView
                        : new TextView(AllLevelsActivity.this);
                int level = position + 1;
                cell.setText(String.valueOf(level));
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(Color.WHITE);
                // 48 density-independent pixels converted to pixels, e.g. 96 on a density-2.0
                // screen.
                cell.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
                cell.setBackgroundColor(getResources().getColor(colorOf(level)));
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int level = position + 1;
                // A locked cell only toasts and starts nothing.
                if (level > highestOpen) {
                    Toast.makeText(AllLevelsActivity.this, R.string.level_locked,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(AllLevelsActivity.this, GameActivity.class);
                intent.putExtra(levelExtraKey, level);
                // The solution is looked up here and sent along, so the game reads its answer from
                // the intent.
                intent.putExtra("solution", MainMenuActivity.getSolution(level));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        completed = AdManager.getCompletedLevels(this);
        skipped = AdManager.getSkippedLevels(this);
        Set<Integer> played = new HashSet<Integer>(completed);
        played.addAll(skipped);
        // Completed and skipped both count as played, so skipping a level opens the next one just
        // as solving it does.
        highestOpen = AdManager.highestLevel(played) + 1;
        // Redraws the visible cells; without it, cells drawn before a game would keep their old
        // state.
        adapter.notifyDataSetChanged();
    }

    private int colorOf(int level) {
        // Completed wins over skipped when a level is in both sets; an unplayed level is open at
        // or below highestOpen and locked above it.
        if (completed.contains(level)) {
            return R.color.level_completed;
        } else if (skipped.contains(level)) {
            return R.color.level_skipped;
        } else if (level <= highestOpen) {
            return R.color.level_open;
        }
        return R.color.level_locked;
    }
}

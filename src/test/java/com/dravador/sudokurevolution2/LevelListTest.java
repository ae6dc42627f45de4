/*
 * Checks the Normal mode level list: pages of 50 levels with difficulty subtitles, markers for
 * finished and in-progress levels, and opening a level from its item. Preferences are seeded after
 * start() but before the list opens, so the adapter reads them when the screen is built.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class LevelListTest extends AppTest {
    private View item(int position) {
        // Builds a fresh item view from the adapter with no parent, so the checks do not depend on
        // the grid having laid out its children.
        return levelGrid().getAdapter().getView(position, null, null);
    }

    private String subTitle() {
        return ((TextView) view(R.id.tvSubTitle)).getText().toString();
    }

    @Test
    public void fourPagesOfFiftyShowProgressAndATapOpensThatLevel() {
        start();
        // Keys join the mode prefix, the level index and a suffix. Index 3 is finished in 65
        // seconds, shown as 01:05. Index 4 is in progress, so it shows its icon but no time.
        prefs().edit().putInt("norm3KEY_GAME_FINISHED_SUFFIX", 1).putInt("norm3KEY_GAME_BEST_TIME_SUFFIX", 65)
                .putInt("norm4KEY_GAME_PLAYING_SUFFIX", 1).commit();
        tap(R.id.btnPlay);
        tap(R.id.ibMode);
        assertEquals(activity.getString(R.string.beginner), subTitle());
        assertEquals(50, levelGrid().getAdapter().getCount());
        assertEquals(View.INVISIBLE, view(R.id.btnPrev).getVisibility());
        assertEquals(View.INVISIBLE, item(0).findViewById(R.id.grid_level_icon).getVisibility());
        assertEquals(View.VISIBLE, item(3).findViewById(R.id.grid_level_icon).getVisibility());
        assertEquals("01:05", ((TextView) item(3).findViewById(R.id.grid_level_time)).getText().toString());
        assertEquals(View.VISIBLE, item(4).findViewById(R.id.grid_level_icon).getVisibility());
        assertEquals(View.INVISIBLE, item(4).findViewById(R.id.grid_level_time).getVisibility());
        // Four Next taps, one more than the three page steps, end on the hard page with Next
        // hidden.
        for (int i = 0; i < 4; i++) tap(R.id.btnNext);
        assertEquals(activity.getString(R.string.hard), subTitle());
        assertEquals(View.INVISIBLE, view(R.id.btnNext).getVisibility());
        tap(R.id.btnPrev);
        assertEquals(activity.getString(R.string.medium), subTitle());
        // The medium page starts at label 101, so its 50 items are labelled 101 to 150.
        assertEquals("101", ((TextView) item(0).findViewById(R.id.grid_level_label)).getText().toString());
        GridView grid = levelGrid();
        grid.performItemClick(item(49), 49, 0);
        idle();
        // Position 49 on that page is level index 149, titled Level 150 because labels count from
        // one.
        assertEquals(149, game().chosenLevelId);
        assertEquals("Normal - Level 150", ((TextView) view(R.id.tvLevelTitle)).getText().toString());
    }
}

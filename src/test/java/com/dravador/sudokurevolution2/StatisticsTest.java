/*
 * Seeds solved levels with best times and checks the statistics screen. It checks solved counts
 * and best and average times by difficulty and overall, then for one mode picked from the scroll
 * list.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class StatisticsTest extends AppTest {
    private void solved(String level, int bestTime) {
        // A solved level is stored as a finished flag plus a best time in seconds, keyed by mode
        // prefix, level index and suffix.
        prefs().edit().putInt(level + "KEY_GAME_FINISHED_SUFFIX", 1).putInt(level + "KEY_GAME_BEST_TIME_SUFFIX", bestTime).commit();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void solvedBestAndAverageByDifficultyOverallAndPerMode() {
        start();
        solved("norm0", 100);
        solved("norm1", 200);
        solved("con8", 40);      // first listed level: beginner
        solved("con200", 300);   // last listed level: hard
        solved("anti-king3", 60); // trial level 4: easy
        tap(R.id.btnStatistics);
        assertEquals("3", text(R.id.tv_beginner_solved));
        assertEquals("00:40", text(R.id.tv_beginner_best));
        // Beginner holds norm0, norm1 and con8, so the average is (100 + 200 + 40) / 3 = 113 s,
        // shown as 01:53.
        assertEquals("01:53", text(R.id.tv_beginner_average));
        assertEquals("01:00", text(R.id.tv_easy_best));
        assertEquals("------", text(R.id.tv_medium_best));
        // con200 is the only hard level, so its 300 s is both the best and the average, shown as
        // 05:00.
        assertEquals("05:00", text(R.id.tv_hard_average));
        assertEquals("5", text(R.id.tv_overall_solved));
        assertEquals("00:40", text(R.id.tv_overall_best));
        assertEquals("02:19", text(R.id.tv_overall_average));

        LinearLayout modes = view(R.id.scrollView);
        // Tag "1" selects the mode holding norm0 and norm1. The best is 100 s (01:40) and the
        // average is 150 s (02:30).
        modes.findViewWithTag("1").performClick();
        assertEquals("2", text(R.id.tv_beginner_solved));
        assertEquals("01:40", text(R.id.tv_beginner_best));
        assertEquals("02:30", text(R.id.tv_beginner_average));
        assertEquals("0", text(R.id.tv_hard_solved));
        assertEquals("2", text(R.id.tv_overall_solved));
    }
}

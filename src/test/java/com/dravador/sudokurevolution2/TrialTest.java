/*
 * Checks the trial list of the Consecutive mode, reached on the third mode page; the second page
 * shows no trial button. Stored progress marks finished and playing levels, and a level button
 * opens the game.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class TrialTest extends AppTest {
    @Test
    public void trialLevelsOfAPaidModeShowProgressAndOpen() {
        start();
        prefs().edit().putInt("con3KEY_GAME_FINISHED_SUFFIX", 1).putInt("con3KEY_GAME_BEST_TIME_SUFFIX", 125)
                .putInt("con2KEY_GAME_PLAYING_SUFFIX", 1).commit();
        tap(R.id.btnPlay);
        tap(R.id.btnModeNext);
        assertEquals(View.INVISIBLE, view(R.id.btnTrialLevel).getVisibility());
        tap(R.id.btnModeNext);
        tap(R.id.btnTrialLevel);
        assertEquals("Consecutive", ((TextView) view(R.id.tvTitle)).getText().toString());
        // Slots count from one, so stored index 3 appears on slot 4 and index 2 on slot 3. 125 s
        // shows as 02:05.
        assertEquals("02:05", ((TextView) view(R.id.lbTime4)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.lbTime4).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnIcon4).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnIcon3).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.lbTime3).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btnIcon1).getVisibility());
        // btn8 opens level index 7.
        tap(R.id.btn8);
        assertEquals(7, game().chosenLevelId);
        assertEquals("Consecutive - Level 8", ((TextView) view(R.id.tvLevelTitle)).getText().toString());
    }
}

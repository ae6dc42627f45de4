/*
 * Checks that leaving a level saves its board and elapsed time. The menu then offers Resume, which
 * reopens that level with the saved time. After a restart, neither undo nor a trip to help brings
 * back the earlier board.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class ProgressTest extends AppTest {
    @Test
    public void progressIsSavedAndResumedWithItsTime() throws InterruptedException {
        start();
        MainGameFragment g = openLevel(Puzzle.PuzzleType.kTypeAntiDiagonal, 5, false);
        int cell = 0;
        while (!g.changable[cell / 9][cell % 9]) cell++;
        enter(cell % 9, cell / 9, 7);
        // Sleeps for real, just over two seconds, so the stored time is at least 2.
        Thread.sleep(2100);
        tap(R.id.btnHome);
        int time = prefs().getInt("anti-diagonal5KEY_GAME_TIME_SUFFIX", 0);
        assertTrue(time >= 2);
        assertEquals(View.VISIBLE, levelGrid().getAdapter().getView(5, null, null).findViewById(R.id.grid_level_icon).getVisibility());
        toMenu();
        assertEquals(View.VISIBLE, view(R.id.resumeLayout).getVisibility());
        tap(R.id.btnResume);
        assertEquals(5, game().chosenLevelId);
        assertEquals("7", label(cell % 9, cell / 9).getText().toString());
        // Timer text from index 3 on is read as the seconds. The shown value may be one past the
        // stored one if a tick came in between.
        int shown = Integer.parseInt(((TextView) view(R.id.tvTimer)).getText().toString().substring(3));
        assertTrue(shown == time || shown == time + 1);
        tap(R.id.btnRestart);
        answerOk();
        enter(cell % 9, cell / 9, 3);
        tap(R.id.btnUndo);
        assertEquals(0, game().grids[cell / 9][cell % 9]); // the cleared board, not the loaded 7
        tap(R.id.btnHelp);
        tap(R.id.btnBack);
        assertEquals(0, game().grids[cell / 9][cell % 9]); // the undone 3 is not what was saved
        // Back from the resumed game goes to the level list.
        activity.onBackPressed();
        idle();
        assertSame(SelectLevelFragment.class, top().getClass());
    }
}

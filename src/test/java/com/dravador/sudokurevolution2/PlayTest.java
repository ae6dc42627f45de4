/*
 * Plays trial level index 2 of the Argyle mode and checks the game controls. The first test covers
 * entry, clear, undo and redo, restart, the help round trip and home. The second covers memo mode,
 * hiding memos and clearing them. open() seeds the ad counter and opens the level, then picks a
 * given square and two editable ones. It also picks a correct and a wrong digit for the first
 * editable square.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class PlayTest extends AppTest {
    /**
     * x starts at -1 so open() can tell that no editable square has been taken yet.
     */
    int x = -1, y, x2, y2, gx, gy, answer, wrong;

    private MainGameFragment open() {
        start();
        prefs().edit().putInt("KEY_KEY_AD_COUNTER", 2).commit();
        MainGameFragment g = openLevel(Puzzle.PuzzleType.kTypeArgyle, 2, true);
        for (int i = 0; i < 81; i++) {
            // Scans all 81 squares. The last given square becomes (gx, gy), the first editable one
            // (x, y), and the last editable one (x2, y2).
            if (!g.changable[i / 9][i % 9]) { gx = i % 9; gy = i / 9; }
            else if (x < 0) { x = i % 9; y = i / 9; }
            else { x2 = i % 9; y2 = i / 9; }
        }
        answer = g.answerGrids[y][x];
        // The wrong digit wraps: an answer of 9 gives 1, and an answer of 4 gives 5.
        wrong = answer % 9 + 1;
        return g;
    }

    private String text(int x, int y) {
        return label(x, y).getText().toString();
    }

    @Test
    public void enterClearUndoRedoRestartHelpAndHome() {
        MainGameFragment g = open();
        assertEquals(0, prefs().getInt("KEY_KEY_AD_COUNTER", -1)); // an interstitial was asked for, none came
        String given = text(gx, gy);
        // Entering into a given square and then clearing must leave its printed digit as it was.
        enter(gx, gy, wrong);
        tap(R.id.btnClear);
        assertEquals(given, text(gx, gy));
        enter(x, y, wrong);
        assertEquals(String.valueOf(wrong), text(x, y));
        assertEquals(Color.RED, label(x, y).getCurrentTextColor());
        // Tapping the right digit on the still-selected square replaces the wrong one and restores
        // the normal colour.
        tap(DIGITS[answer - 1]);
        assertEquals(activity.getResources().getColor(R.color.normal_number), label(x, y).getCurrentTextColor());
        tap(R.id.btnClear);
        assertEquals("", text(x, y));
        // Two undos step back over the clear and the correction, leaving the wrong digit. One redo
        // then brings the answer back.
        tap(R.id.btnUndo);
        tap(R.id.btnUndo);
        assertEquals(String.valueOf(wrong), text(x, y));
        tap(R.id.btnRedo);
        assertEquals(String.valueOf(answer), text(x, y));
        tap(DIGITS[answer - 1]);
        tap(R.id.btnRestart);
        answerOk();
        assertEquals(0, g.grids[y][x]);
        assertEquals(View.INVISIBLE, label(x, y).getVisibility());
        // Undo after a restart must not bring back moves made before it.
        tap(R.id.btnUndo);
        assertEquals(0, g.grids[y][x]);
        tap(R.id.btnHelp);
        assertEquals(activity.getString(R.string.help05), ((TextView) view(R.id.tvDesc)).getText().toString());
        // Reads the top fragment again after returning from help; the square must still be empty
        // there.
        tap(R.id.btnBack);
        assertEquals(0, game().grids[y][x]);
        tap(R.id.btnHome);
        // Home from a trial level leads to the trial list, not the normal level list.
        assertSame(SelectTrialFragment.class, top().getClass());
    }

    @Test
    public void memoModeOneMemoTapHideAndClearAll() {
        MainGameFragment g = open();
        tap(R.id.btnMemo);
        enter(x, y, answer);
        // Two taps of the same digit in memo mode toggle its memo on and off, so only the answer
        // memo remains.
        tap(DIGITS[wrong - 1]);
        tap(DIGITS[wrong - 1]);
        assertEquals(0, g.grids[y][x]);
        assertEquals(View.VISIBLE, g.getMemoLabel(answer - 1, x, y, false).getVisibility());
        assertEquals(View.INVISIBLE, g.getMemoLabel(wrong - 1, x, y, false).getVisibility());
        tap(R.id.btnSwitchMemoVisible);
        assertEquals(View.INVISIBLE, g.getMemoLabel(answer - 1, x, y, false).getVisibility());
        // While memos are hidden, the memo button is disabled.
        assertFalse(view(R.id.btnMemo).isEnabled());
        tap(R.id.btnSwitchMemoVisible);
        assertEquals(View.VISIBLE, g.getMemoLabel(answer - 1, x, y, false).getVisibility());
        // A tap on the square whose single memo is the answer places that digit.
        cell(x, y).performClick();
        assertEquals(answer, g.grids[y][x]);

        tap(R.id.btnMemo);
        enter(x2, y2, 5);
        assertTrue(g.memoGrids[y2][x2][4]);
        // Clear all memos asks for confirmation first. The saved memo key is built like the
        // progress keys: mode prefix, level index, suffix.
        tap(R.id.btnClearAllMemo);
        answerOk();
        for (boolean[][] row : g.memoGrids) for (boolean[] memos : row) for (boolean memo : memos) assertFalse(memo);
        assertFalse(prefs().getString("argyle2KEY_BOARD_MEMO_NUMBERS_SUFFIX", "").contains("1"));
        assertTrue(g.getMemoLabel(answer - 1, x, y, false).getVisibility() != View.VISIBLE);
    }
}

/*
 * Plays a Normal level with all five options on, then unchecks them all in the options screen. It
 * then plays another level and expects each effect to be gone. The effects are: the timer shown, a
 * wrong digit in red, a row memo removed when that digit is entered, a view tagged 2000 + x + 9y
 * shown at the entered square, and the digit key disabled once nine of it stand.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class OptionsGameTest extends AppTest {
    /** Plays a few moves and checks that each of the five options does its work, or none. */
    private void play(boolean on, int level) {
        MainGameFragment g = openLevel(Puzzle.PuzzleType.kTypeNormal, level, false);
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, view(R.id.tvTimer).getVisibility());
        // Finds the first row holding two empty squares. x and x2 are their columns and y is the
        // row, and both loops stop once x2 is set.
        int x = -1, y = 0, x2 = -1;
        for (int i = 0; i < 9 && x2 < 0; i++) {
            for (int j = 0; j < 9 && x2 < 0; j++) {
                if (g.grids[i][j] != 0) continue;
                for (int k = j + 1; k < 9 && x < 0; k++) if (g.grids[i][k] == 0) { x = j; y = i; x2 = k; }
            }
        }
        // d is the answer at (x2, y). d % 9 + 1 is always a different digit, wrapping 9 to 1, so
        // the second entry is wrong.
        int d = g.answerGrids[y][x2];
        tap(R.id.btnMemo);
        // Places a memo of d at (x, y) in the same row; entering d at (x2, y) later removes it
        // only when the option is on.
        enter(x, y, d);
        tap(R.id.btnMemo);
        enter(x2, y, d % 9 + 1);
        assertEquals(on ? Color.RED : activity.getResources().getColor(R.color.normal_number), label(x2, y).getCurrentTextColor());
        enter(x2, y, d);
        assertEquals(!on, g.memoGrids[y][x][d - 1]);
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, view(R.id.mainBoard).findViewWithTag(2000 + x2 + 9 * y).getVisibility());
        // Fills every empty square whose answer is d, so nine copies stand and its counter reads
        // 9.
        for (int i = 0; i < 81; i++) {
            if (g.grids[i / 9][i % 9] == 0 && g.answerGrids[i / 9][i % 9] == d) enter(i % 9, i / 9, d);
        }
        assertEquals("9", ((TextView) view(new int[]{R.id.tvNumCounter1, R.id.tvNumCounter2, R.id.tvNumCounter3, R.id.tvNumCounter4,
                R.id.tvNumCounter5, R.id.tvNumCounter6, R.id.tvNumCounter7, R.id.tvNumCounter8, R.id.tvNumCounter9}[d - 1])).getText().toString());
        assertEquals(!on, view(DIGITS[d - 1]).isEnabled());
    }

    @Test
    public void eachOptionSteersTheGame() {
        start();
        play(true, 100);
        toMenu();
        tap(R.id.btnOptions);
        // Each tap unchecks one of the five options; all five start checked.
        for (int id : new int[]{R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5}) tap(id);
        play(false, 101);
    }
}

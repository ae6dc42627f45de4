/*
 * Plays the first level of the mode reached by one tap on the mode button through to a win, then
 * checks each effect of that win. Every changeable cell gets its value from the game's own answer
 * grid. The test then checks the win dialog's launch intent and the stored preferences, drives
 * that dialog itself, and hands its result back to see the level list updated.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WinTest extends AppTest {
    @Test
    public void enteringTheAnswerWinsStoresTheBestTimeAndMarksTheLevel() {
        start();
        tap(R.id.btnPlay);
        tap(R.id.ibMode);
        GridView grid = levelGrid();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        MainGameFragment game = game();
        assertEquals("Normal - Level 1", ((TextView) view(R.id.tvLevelTitle)).getText().toString());
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                if (game.changable[y][x]) {
                    // This is set again before every entry so the winning move reads 42 seconds,
                    // whatever time passed while the test ran. That is why the dialog shows 00:42.
                    game.elapsedTime = 42;
                    enter(x, y, game.answerGrids[y][x]);
                }
            }
        }
        // Robolectric records the launch instead of starting the dialog, so the test reads this
        // intent here and answers it itself further down.
        ShadowActivity.IntentForResult win = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WinDialogActivity.class.getName(), win.intent.getComponent().getClassName());
        assertEquals("00:42", win.intent.getStringExtra(MainGameFragment.EXTRA_MESSAGE));
        assertTrue(win.intent.getBooleanExtra(MainGameFragment.EXTRA_IS_NEW_RECORD, false));
        assertEquals(42, prefs().getInt("norm0KEY_GAME_BEST_TIME_SUFFIX", 0));
        assertEquals(1, prefs().getInt("KEY_RATING_COUNTER", 0));

        WinDialogActivity dialog = Robolectric.buildActivity(WinDialogActivity.class, win.intent).setup().get();
        // The content frame's first child is the dialog layout's root. Only its direct children
        // are scanned, so views nested deeper are not checked.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        boolean timeShown = false, recordShown = false;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button) child.performClick();
            else if (child instanceof TextView) {
                String text = ((TextView) child).getText().toString();
                timeShown |= text.equals("00:42");
                recordShown |= text.equals(dialog.getString(R.string.new_record));
            }
        }
        assertTrue(timeShown && recordShown && dialog.isFinishing());
        // Handing RESULT_OK back plays the dialog's return, and idle lets the activity finish its
        // result handling before the level list is read.
        shadowOf(activity).receiveResult(win.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertSame(SelectLevelFragment.class, top().getClass());
        View first = levelGrid().getAdapter().getView(0, null, null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.grid_level_icon).getVisibility());
        assertEquals("00:42", ((TextView) first.findViewById(R.id.grid_level_time)).getText().toString());
    }
}

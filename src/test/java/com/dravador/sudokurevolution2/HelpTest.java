/*
 * Checks paging on the help screen reached from the rules button. The first page shows with Prev
 * hidden, Next is hidden on the seventh page, and Prev brings Next back.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class HelpTest extends AppTest {
    @Test
    public void sevenPagesBoundedByPrevAndNext() {
        start();
        tap(R.id.btnRules);
        assertEquals(activity.getString(R.string.help01), ((TextView) view(R.id.tvDesc)).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.btnPrev).getVisibility());
        // Taps Next eight times, although six steps reach the last page, so the extra taps must
        // leave page seven in place.
        for (int i = 0; i < 8; i++) {
            tap(R.id.btnNext);
        }
        assertEquals(activity.getString(R.string.help07), ((TextView) view(R.id.tvDesc)).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.btnNext).getVisibility());
        tap(R.id.btnPrev);
        assertEquals(activity.getString(R.string.help06), ((TextView) view(R.id.tvDesc)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.btnNext).getVisibility());
    }
}

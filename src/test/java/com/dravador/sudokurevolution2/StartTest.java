/*
 * Checks a fresh install's first start. It covers the menu title font, the version text, non-empty
 * button labels and all five options written as on. It also checks that the new-game notice shows
 * once and a second start shows no dialog.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsMenuTurnsOptionsOnAndNoticeOnce() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView title = activity.findViewById(R.id.tvTitle);
        System.out.println("Menu: " + title.getText() + " / " + ((TextView) activity.findViewById(R.id.tvVersion)).getText());
        assertEquals("ver 1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        // Checks the font file path recorded for the title's typeface.
        assertEquals("fonts/Arial Rounded Bold.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        for (int id : new int[]{R.id.btnPlay, R.id.btnOptions, R.id.btnStatistics, R.id.btnRules, R.id.btnOtherGames}) {
            assertTrue(((Button) activity.findViewById(id)).getText().length() > 0);
        }
        SharedPreferences prefs = activity.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        for (int i = 0; i < 5; i++) {
            // Options 0 to 4 read 1 against a default of 0, so each one was written at first
            // start.
            assertEquals(1, prefs.getInt("OPTION_KEY_PREFIX" + i, 0));
        }
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.download_new_game_title), shadowOf(notice).getTitle().toString());
        // Clears the recorded dialogs, so a second start that shows none leaves the latest as
        // null.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

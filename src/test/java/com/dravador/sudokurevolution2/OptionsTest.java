/*
 * Checks the options screen. A checkbox writes its choice to preferences and is restored when the
 * screen reopens. Clear all data wipes progress only after OK, and options are kept. The privacy
 * button starts a browser intent.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OptionsTest extends AppTest {
    @Test
    public void checkboxChoicePersists() {
        start();
        tap(R.id.btnOptions);
        assertTrue(((CheckBox) view(R.id.checkBox3)).isChecked());
        tap(R.id.checkBox3);
        // Option 2 is stored under OPTION_KEY_PREFIX plus its index, with 0 for off. The read's
        // default of 1 makes a missing key fail.
        assertEquals(0, prefs().getInt("OPTION_KEY_PREFIX2", 1));
        tap(R.id.btnBack);
        tap(R.id.btnOptions);
        assertFalse(((CheckBox) view(R.id.checkBox3)).isChecked());
        // The neighbouring box stays checked, so only the tapped option changed.
        assertTrue(((CheckBox) view(R.id.checkBox4)).isChecked());
    }

    @Test
    public void clearAllDataOnlyAfterConfirmKeepsOptions() {
        start();
        // Seeds a finished level, a best time, the last game and the unfinished flag, so each has
        // something to clear.
        prefs().edit().putInt("argyle12KEY_GAME_FINISHED_SUFFIX", 1).putInt("norm0KEY_GAME_BEST_TIME_SUFFIX", 30)
                .putString("KEY_LAST_PLAYED_GAME", "norm;0").putInt("KEY_HAS_UNFINISHED_GAME", 1).commit();
        tap(R.id.btnOptions);
        tap(R.id.btnClearAllData);
        // Cancel must leave the data untouched.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, prefs().getInt("argyle12KEY_GAME_FINISHED_SUFFIX", 0));
        tap(R.id.btnClearAllData);
        answerOk();
        assertFalse(prefs().contains("argyle12KEY_GAME_FINISHED_SUFFIX"));
        assertFalse(prefs().contains("norm0KEY_GAME_BEST_TIME_SUFFIX"));
        assertFalse(prefs().contains("KEY_LAST_PLAYED_GAME"));
        // Options survive the wipe. The read's default of 0 means the key must still be present.
        assertEquals(1, prefs().getInt("OPTION_KEY_PREFIX0", 0));
        assertEquals(activity.getString(R.string.clear_all_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(R.id.btnBack);
        // With the last game removed, the menu hides its resume section entirely (GONE, not just
        // invisible).
        assertEquals(android.view.View.GONE, view(R.id.resumeLayout).getVisibility());
    }

    @Test
    public void privacyPolicyOpensTheBrowser() {
        start();
        tap(R.id.btnOptions);
        tap(R.id.btnPrivacyPolicy);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http"));
    }
}

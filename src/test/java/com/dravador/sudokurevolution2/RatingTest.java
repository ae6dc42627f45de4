/*
 * Checks the rating prompt. When the win counter is 3 at start, MainActivity starts
 * RateDialogActivity for a result, and the answer decides what follows. Later resets the counter
 * to 0. Reject and rate-now set the rated-or-rejected flag, which stops further prompts, and
 * rate-now also opens the store page for the package. Each prompt button finishes the dialog
 * activity with its matching result code.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class RatingTest extends AppTest {
    private SharedPreferences appPrefs() {
        // Reads the application's preferences, so they can be seeded before any activity exists.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    }

    /** Starts the app after three wins and answers its rating prompt. */
    private void startAndAnswer(int choice) {
        // Sets the counter to 3 so the prompt is due at this start.
        appPrefs().edit().putInt("KEY_RATING_COUNTER", 3).commit();
        start();
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RateDialogActivity.class.getName(), prompt.intent.getComponent().getClassName());
        // Delivers the choice as a result code, as the dialog activity does when it finishes.
        shadowOf(activity).receiveResult(prompt.intent, choice, null);
    }

    @Test
    public void laterAsksAgainAfterThreeMoreWinsRejectStopsAsking() {
        startAndAnswer(RateDialogActivity.RATE_LATER);
        assertEquals(0, appPrefs().getInt("KEY_RATING_COUNTER", -1));
        // startAndAnswer seeds 3 again over the 0 left by Later, so a second prompt appears.
        startAndAnswer(RateDialogActivity.RATE_REJECT);
        assertEquals(1, appPrefs().getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0));
        // With the flag set, this start asks for no result at all.
        start();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rateNowOpensTheStore() {
        startAndAnswer(RateDialogActivity.RATE_NOW);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertEquals(1, appPrefs().getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0));
    }

    @Test
    public void promptButtonsReturnTheChoice() {
        String[] labels = {"rate_now", "rate_later", "rate_reject"};
        int[] results = {RateDialogActivity.RATE_NOW, RateDialogActivity.RATE_LATER, RateDialogActivity.RATE_REJECT};
        for (int i = 0; i < 3; i++) {
            RateDialogActivity prompt = Robolectric.setupActivity(RateDialogActivity.class);
            // Button text comes from the string resource looked up by name; the matching button is
            // found among the root layout's children.
            String label = prompt.getString(prompt.getResources().getIdentifier(labels[i], "string", prompt.getPackageName()));
            ViewGroup root = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
            for (int c = 0; c < root.getChildCount(); c++) {
                View child = root.getChildAt(c);
                if (child instanceof Button && ((Button) child).getText().toString().equals(label)) child.performClick();
            }
            assertTrue(prompt.isFinishing());
            assertEquals(results[i], shadowOf(prompt).getResultCode());
        }
    }
}

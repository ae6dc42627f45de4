/*
 * Checks the main menu. Share and more-games each send an intent, and each menu button opens its
 * screen with back returning. The menu keeps working after the activity is recreated. On xhdpi,
 * text sizes on the menu, game and level list take the density once.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class MenuTest extends AppTest {
    @Test
    public void shareOffersTheGameToOtherApps() {
        start();
        ViewGroup main = view(R.id.mainLayout);
        View share = null;
        // The share button is the Button in mainLayout with no id; if several match, the last one
        // found is kept.
        for (int i = 0; i < main.getChildCount(); i++) {
            View child = main.getChildAt(i);
            if (child instanceof Button && child.getId() == View.NO_ID) share = child;
        }
        share.performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent, and that
        // intent's text carries the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    @Test
    public void moreGamesOpensTheStore() {
        start();
        tap(R.id.btnOtherGames);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://search"));
    }

    @Test
    public void menuStillOpensScreensAfterTheActivityIsRecreated() {
        // recreate() rebuilds the activity, so the menu buttons must still reach the fragment
        // manager of the new instance.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idle();
        tap(R.id.btnPlay);
        assertSame(SelectModeFragment.class, top().getClass());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizesTakeTheDensityOnce() {
        start();
        // At xhdpi the scaled density is 2 and getTextSize reports pixels. So 20 px for share is
        // 10 sp scaled once; scaling twice would give 40.
        assertEquals(2, activity.getResources().getDisplayMetrics().scaledDensity, 0);
        ViewGroup main = view(R.id.mainLayout);
        TextView share = (TextView) main.getChildAt(main.getChildCount() - 1);
        assertEquals(activity.getString(R.string.share), share.getText().toString());
        assertEquals(20, share.getTextSize(), 0.1);
        openLevel(Puzzle.PuzzleType.kTypeNormal, 0, false);
        assertEquals(36, ((TextView) view(R.id.btnNumber1)).getTextSize(), 0.1);
        // Back from the game returns to the level list, whose item label must also be scaled only
        // once (28 px).
        activity.onBackPressed();
        idle();
        TextView level = levelGrid().getAdapter().getView(0, null, null).findViewById(R.id.grid_level_label);
        assertEquals(28, level.getTextSize(), 0.1);
    }

    @Test
    public void menuButtonsOpenTheirScreensAndBackReturns() {
        start();
        int[] buttons = {R.id.btnPlay, R.id.btnOptions, R.id.btnStatistics, R.id.btnRules};
        Class<?>[] screens = {SelectModeFragment.class, OptionsFragment.class, StatisticsFragment.class, HelpFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            assertSame(screens[i], top().getClass());
            tap(R.id.btnBack);
            assertSame(MainMenuFragment.class, top().getClass());
        }
        tap(R.id.btnPlay);
        tap(R.id.ibMode);
        assertSame(SelectLevelFragment.class, top().getClass());
        // Two back presses are needed from the level list: the first reaches the mode screen and
        // the second reaches the menu.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        assertSame(MainMenuFragment.class, top().getClass());
        // Back on the menu finishes the activity rather than leaving an empty container.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Base class for the app's Robolectric tests. start() launches MainActivity and idles the main
 * looper. Every other helper then reads the fragment in R.id.fragment_container, so start() must
 * run first. Taps and dialog answers idle afterwards, so posted work and screen changes settle
 * before the next assertion. openLevel drives the activity's own callbacks starting from the menu.
 * cell, label and enter address board squares by column x and row y, each 0 to 8.
 */
package com.dravador.sudokurevolution2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Starts MainActivity as a player does and taps through it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MainActivity activity;

    MainActivity start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    SharedPreferences prefs() {
        // Uses the same file name and mode as the app's stored progress and options, so tests can
        // seed it or read it directly.
        return activity.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    }

    /** Lets posted work and the screen animations finish. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    <T extends View> T view(int id) {
        // Searches only the current top fragment's view. An id from a replaced screen gives null
        // here, and tap() on it then throws NullPointerException.
        return top().getView().findViewById(id);
    }

    void tap(int id) {
        view(id).performClick();
        idle();
    }

    /** Presses a button of the newest alert dialog. */
    void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    void answerOk() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    void toMenu() {
        // Presses back until MainMenuFragment is on top. If back never reaches the menu, this loop
        // does not end.
        while (!(top() instanceof MainMenuFragment)) {
            activity.onBackPressed();
            idle();
        }
    }

    /** Goes back to the menu, then opens a level of a type as the level or trial list does. */
    MainGameFragment openLevel(Puzzle.PuzzleType type, int level, boolean trial) {
        toMenu();
        // Calls the activity's request callbacks directly, so no mode page has to be paged to and
        // no list item has to be tapped.
        activity.onSelectModeRequest(type, trial);
        idle();
        activity.onSelectLevelRequested(level);
        idle();
        return game();
    }

    GridView levelGrid() {
        ViewGroup main = view(R.id.mainLayout);
        // Takes the level grid as the last child of mainLayout, so a view added after it would be
        // returned instead.
        return (GridView) main.getChildAt(main.getChildCount() - 1);
    }

    MainGameFragment game() {
        return (MainGameFragment) top();
    }

    Button cell(int x, int y) {
        // Buttons carry tag 300 + x + 9y and labels carry 200 + x + 9y. For example, column 2, row
        // 1 gives 311 for the button and 211 for the label.
        return view(R.id.mainBoard).findViewWithTag(300 + x + 9 * y);
    }

    TextView label(int x, int y) {
        return view(R.id.mainBoard).findViewWithTag(200 + x + 9 * y);
    }

    void enter(int x, int y, int digit) {
        // Selects the square first, then taps the keypad digit. The digit must be 1 to 9, because
        // DIGITS is indexed at digit - 1.
        cell(x, y).performClick();
        tap(DIGITS[digit - 1]);
    }

    static final int[] DIGITS = {R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3, R.id.btnNumber4, R.id.btnNumber5,
            R.id.btnNumber6, R.id.btnNumber7, R.id.btnNumber8, R.id.btnNumber9};
}

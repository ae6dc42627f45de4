package com.dravador.sudokurevolution2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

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
}

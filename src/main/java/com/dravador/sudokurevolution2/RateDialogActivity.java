/*
 * Builds a rating prompt in code with no layout file: a background image, a title and three
 * stacked buttons sized from the display. Each button finishes the activity with its own result
 * code, RATE_NOW, RATE_LATER or RATE_REJECT, for an activity that started it for a result to act
 * on.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RateDialogActivity extends Activity {
    /**
     * RATE_LATER has the same value as Activity.RESULT_CANCELED, so a caller sees Later and the
     * back key as the same result.
     */
    public static final int RATE_LATER = 0;
    public static final int RATE_NOW = 1;
    public static final int RATE_REJECT = 2;

    private final int buttonHeight = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout rl = new RelativeLayout(this);
        final Display display = getWindowManager().getDefaultDisplay();
        // The dialog takes 90% of the display width and two thirds of its height; on a 1080×1920
        // display that is 972×1280.
        int width = display.getWidth() * 9 / 10;
        int height = display.getHeight() * 2 / 3;
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(width, height);

        ImageView bg = new ImageView(this);
        bg.setImageResource(R.drawable.background);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.addView(bg);

        TextView tv = new TextView(this);
        tv.setText(getString(R.string.please_rate_title));
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvParams.topMargin = 20;
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setLayoutParams(tvParams);
        tv.setTextSize(24.0f);
        tv.setTextColor(Color.BLACK);
        rl.addView(tv);

        Button btnNow = new Button(this);
        // Each button is 4/5 of the dialog width and 15% of its height; with 972×1280 that is
        // 777×192 after integer division.
        RelativeLayout.LayoutParams btnNowParams = new RelativeLayout.LayoutParams(width * 4 / 5, height * 15 / 100);
        btnNowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Top margins of 20%, 50% and 80% of height stack the buttons with gaps; at height 1280
        // they sit at 256, 640 and 1024, and the last ends at 1216, inside the dialog.
        btnNowParams.topMargin = height * 20 / 100;
        btnNow.setLayoutParams(btnNowParams);
        btnNow.setText(getString(R.string.rate_now));
        btnNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The empty Intent only carries the result code; no extras are set.
                setResult(RATE_NOW, returnIntent);
                finish();
            }
        });
        rl.addView(btnNow);

        Button btnLater = new Button(this);
        RelativeLayout.LayoutParams btnLaterParams = new RelativeLayout.LayoutParams(width * 4 / 5, height * 15 / 100);
        btnLaterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnLaterParams.topMargin = height * 50 / 100;
        btnLater.setLayoutParams(btnLaterParams);
        btnLater.setText(getString(R.string.rate_later));
        btnLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(RATE_LATER, returnIntent);
                finish();
            }
        });
        rl.addView(btnLater);


        Button btnReject = new Button(this);
        RelativeLayout.LayoutParams btnRejectParams = new RelativeLayout.LayoutParams(width * 4 / 5, height * 15 / 100);
        btnRejectParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnRejectParams.topMargin = height * 80 / 100;
        btnReject.setLayoutParams(btnRejectParams);
        btnReject.setText(getString(R.string.rate_reject));
        btnReject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(RATE_REJECT, returnIntent);
                finish();
            }
        });
        rl.addView(btnReject);



        // Passing rlParams sizes the content view to the computed dialog width and height rather
        // than filling the window.
        setContentView(rl, rlParams);

    }
}

/*
 * Shows a completion dialog built entirely in code: a stretched background image, a
 * congratulations title, the solve time passed in the launching intent and, when flagged, a
 * new-record label. Every view sits in one RelativeLayout sized from the display, and most
 * positions are fractions of that size, so they scale with the screen. Tapping OK returns
 * RESULT_OK to the caller and closes the activity.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WinDialogActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // A missing time leaves the value text empty.
        String time = intent.getStringExtra(MainGameFragment.EXTRA_MESSAGE);
        // Defaults to false, so the record label appears only when the caller sets the flag.
        boolean isNewRecord = intent.getBooleanExtra(MainGameFragment.EXTRA_IS_NEW_RECORD, false);


        RelativeLayout layoutMain = new RelativeLayout(this);
        Display display = getWindowManager().getDefaultDisplay();

        // The dialog is 90% of the display width and a third of its height; a 1080 by 1920 display
        // gives 972 by 640.
        int width = display.getWidth()*9/10;
        int height = display.getHeight()/3;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        ImageView imgview = new ImageView(this);
        imgview.setImageResource(R.drawable.background);
        // FIT_XY stretches the background over the whole dialog without keeping its aspect ratio.
        imgview.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        imgview.setLayoutParams(paramsImg);

        // Added first, so the views added after it draw on top.
        layoutMain.addView(imgview);

        // Congratulations TextView
        TextView tvCongrat = new TextView(this);
        tvCongrat.setText(getString(R.string.congratulations));
        RelativeLayout.LayoutParams paramCongrat = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramCongrat.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // With the 640-pixel example height, the title sits 128 pixels from the top.
        paramCongrat.topMargin = height / 5;
        tvCongrat.setLayoutParams(paramCongrat);
        tvCongrat.setTextSize(24);
        tvCongrat.setTextColor(Color.rgb(209, 170, 52));

        layoutMain.addView(tvCongrat);

        // "Solved in" label TextView
        TextView tvSolvedIn = new TextView(this);
        tvSolvedIn.setText(getString(R.string.solved_in));
        RelativeLayout.LayoutParams paramsSolvedIn = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsSolvedIn.leftMargin = width / 10;
        // Label and value share the halfway height, the label 10% in and the value 70% in, so they
        // read as one row.
        paramsSolvedIn.topMargin = height*5/10;
        tvSolvedIn.setLayoutParams(paramsSolvedIn);
        tvSolvedIn.setTextColor(Color.BLACK);
        tvSolvedIn.setGravity(Gravity.RIGHT);
        tvSolvedIn.setTextSize(17);

        layoutMain.addView(tvSolvedIn);

        // Solved time value TextView
        TextView tvSolvedInValue = new TextView(this);
        tvSolvedInValue.setText(time);
        RelativeLayout.LayoutParams paramsSolvedInValue = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsSolvedInValue.leftMargin = width*7/10;
        paramsSolvedInValue.topMargin = height*5/10;
        tvSolvedInValue.setLayoutParams(paramsSolvedInValue);
        tvSolvedInValue.setTextColor(Color.BLACK);
        tvSolvedInValue.setTextSize(17);
        layoutMain.addView(tvSolvedInValue);

        if(isNewRecord == true)
        {

            TextView tvNewRecord = new TextView(this);
            tvNewRecord.setText(getString(R.string.new_record));
            RelativeLayout.LayoutParams paramsNewRecord = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsNewRecord.leftMargin = width*13/20;
            // Placed at 40% height and 65% across, just above the time value.
            paramsNewRecord.topMargin = height*4/10;
            tvNewRecord.setLayoutParams(paramsNewRecord);
            tvNewRecord.setTextColor(Color.rgb(238, 26, 26));
            tvNewRecord.setTextSize(17);

            layoutMain.addView(tvNewRecord);
        }


        View.OnClickListener okBtnListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // An empty intent is returned, so the caller gets only the result code.
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        Button btnOK = new Button(this);
        // A quarter-width button with a fixed 70-pixel height that does not scale with the
        // display, centred horizontally at 60% of the height.
        RelativeLayout.LayoutParams paramOkBtn = new RelativeLayout.LayoutParams(width / 4, 70);
        paramOkBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramOkBtn.topMargin = height * 3 / 5;
        btnOK.setLayoutParams(paramOkBtn);
        btnOK.setText(getString(R.string.ok));
        btnOK.setOnClickListener(okBtnListener);
        layoutMain.addView(btnOK);


        // Passing params gives the root layout the computed width and height.
        setContentView(layoutMain, params);
    }
}

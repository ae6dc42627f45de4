/*
 * Gives buttons two kinds of press feedback. buttonEffect adds a touch listener that dims an
 * ImageButton to 70% opacity with a zero-length alpha animation held by fill-after, or tints any
 * other view's background with a grey filter, and undoes either on release or cancel.
 * StateDrawable itself is a LayerDrawable that always reports itself stateful and rebuilds its
 * color filter on each state change, using an optional default tint.
 */
package com.dravador.sudokurevolution2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

public class StateDrawable extends LayerDrawable {
    private boolean hasDefaultColor = false;
    private int defaultColor;   
    
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    	if(v instanceof ImageButton)
                    	{
	                    	// From and to are both 0.7, with fill-after, so the view stays at 70%
	                    	// opacity until ACTION_UP or ACTION_CANCEL sets it back to 1.
	                    	AlphaAnimation alpha = new AlphaAnimation(0.7F, 0.7F);
	                    	alpha.setDuration(0); // Make animation instant
	                    	alpha.setFillAfter(true); // Tell it to persist after the animation ends
	                    	v.startAnimation(alpha);
                    	}
                    	else
                    	{
                    		// SRC_ATOP tints only the background's drawn pixels; the view must
                    		// have a background, or getBackground returns null.
                    		v.getBackground().setColorFilter(0x7D646464, PorterDuff.Mode.SRC_ATOP);
                    	}
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    {
                    	if(v instanceof ImageButton)
                    	{
	                    	AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
	                    	alpha.setDuration(0); // Make animation instant
	                    	alpha.setFillAfter(true); // Tell it to persist after the animation ends
	                    	v.startAnimation(alpha);
                    	}
                    	else
                    	{
                    		// Clearing the filter also removes any filter set on this background
                    		// elsewhere.
                    		v.getBackground().clearColorFilter();
                    	}
                        v.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view still handles the touch
                // and fires its click listener.
                return false;
            }
        });  
    }
    
    public StateDrawable(Drawable[] layers) {
        super(layers);
    }

    /**
     * Turns on a MULTIPLY tint that onStateChange applies when the view is neither pressed nor
     * disabled.
     */
    public void setDefaultColor(int color){
        defaultColor = color;
        hasDefaultColor = true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        // The filter is reset first, and each later call replaces the one before: disabled
        // overrides pressed, which overrides the default tint. Pressed and enabled multiplies by
        // grey 180; a state set without state_enabled gets grey 220 even when pressed.
        super.setColorFilter(null);

        if(hasDefaultColor){
            super.setColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY);
        }

        boolean enabled = false;

        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                super.setColorFilter(Color.argb(255, 180, 180, 180), PorterDuff.Mode.MULTIPLY);
            }

            if (state == android.R.attr.state_enabled) {
                enabled = true;
            }
        }

        if (!enabled) {
            super.setColorFilter(Color.argb(255, 220, 220, 220), PorterDuff.Mode.MULTIPLY);
        }

        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework call onStateChange when the view's state changes.
        return true;
    }
}

/*
 * Turns a list of per-level value tables into grid cells built entirely in code. Each cell holds a
 * background image, the level number, a completion time and a status icon. getView creates the
 * views and sizes them from the screen only when no recycled view is passed in, then fills them
 * from the row at that position on every call. getItem and getItemId do not expose the rows, so
 * callers read a cell's level id from the label's tag.
 */
package com.dravador.sudokurevolution2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.List;

public class LevelGridAdapter extends BaseAdapter {
	
	/**
	 * Every row must hold all four keys, because getView unboxes each value and a missing key
	 * makes it throw.
	 */
	public static final String ITEM_LEVEL_ID="level_id";
	public static final String ITEM_STATE="state";
	public static final String ITEM_COMPLETE_TIME="time";
	public static final String ITEM_SHOWN_LEVEL="shown_level";
	
	/**
	 * A row's ITEM_STATE holds one of these values, and it chooses the icon and whether the time
	 * is shown.
	 */
	public static final int STATE_NOT_COMPLETED=0;
	public static final int STATE_PLAYING=1;
	public static final int STATE_COMPLETED=2;
	
    private Context context;
    /**
     * The adapter keeps the caller's list as given instead of making its own copy.
     */
    private List<Hashtable<String, Integer>> gridValues;
    
    public LevelGridAdapter(Context context, List<Hashtable<String, Integer>> values) {
        this.context = context;
        this.gridValues =values;
    }
    
    @Override
    public int getCount() {
        return gridValues.size();
    }
    
    @Override
    public Object getItem(int i) { return null; }
   
    @Override
    public long getItemId(int i) { return 0; }
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View gridView = convertView;

        // Views are built only when no recycled view is passed in. A recycled cell keeps the sizes
        // computed when it was first created.
        if (convertView == null) { 
            int gridWidth,gridHeight;
        	
        	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Resources res = context.getResources();
			Display display=wm.getDefaultDisplay();
			gridWidth=display.getWidth();
			gridHeight=display.getHeight()*7/100;
			
			// A cell is 18% of the screen width and 7% of its height, so a 1080 by 1920 screen
			// gives 194 by 134 pixels.
			gridWidth=gridWidth*18/100;
			
			RelativeLayout gridCell=new RelativeLayout(context);
			gridCell.setLayoutParams(new AbsListView.LayoutParams(gridWidth, gridHeight));
			
			//- Background --//
	        ImageView ivGridBack = new ImageView(context);
	        ivGridBack.setImageResource(R.drawable.level_grid);
	        ivGridBack.setScaleType(ImageView.ScaleType.FIT_XY);
	        // The background fills the middle 80% of the cell, with a 10% left margin (155 pixels
	        // wide with a 19-pixel margin in the example) to centre it.
	        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(gridWidth*8/10, gridHeight);
	        rl.leftMargin=gridWidth*1/10;
	        ivGridBack.setLayoutParams(rl);	
	        gridCell.addView(ivGridBack);
			
			//-- Level Number --//
			TextView tvGridLevel = new TextView(context);
	        rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        tvGridLevel.setId(R.id.grid_level_label);
	        tvGridLevel.setLayoutParams(rl);
	        tvGridLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_level_icon));
	        tvGridLevel.setTextColor(Color.BLACK);
	        gridCell.addView(tvGridLevel);	
	        
			//-- Time Text --//
			TextView tvCompleteTime=new TextView(context);
			rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The time text starts 60% of the way down the cell, 80 pixels in the example, so it
			// sits below the level number.
			rl.topMargin=gridHeight*6/10;
			tvCompleteTime.setId(R.id.grid_level_time);
			tvCompleteTime.setLayoutParams(rl);
			tvCompleteTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_option_item_small));
			tvCompleteTime.setTextColor(Color.DKGRAY);
			gridCell.addView(tvCompleteTime);
			
			//-- Process --//
	        ImageView ivProcess = new ImageView(context);
	        ivProcess.setId(R.id.grid_level_icon);
	        ivProcess.setScaleType(ImageView.ScaleType.FIT_XY);
	        // The icon uses the smaller of half the height and a third of the width, so min(67,
	        // 64) = 64 in the example, and it is placed 70% across (135 pixels).
	        int iconSize=Math.min(gridHeight*1/2,gridWidth*1/3);
	        rl = new RelativeLayout.LayoutParams(iconSize,iconSize);
	        rl.leftMargin=gridWidth*7/10;
	        ivProcess.setLayoutParams(rl);	
	        gridCell.addView(ivProcess);
			
	        gridView=gridCell;
        }
        
        Hashtable<String, Integer> htGridVal=gridValues.get(position);
        int level=htGridVal.get(ITEM_LEVEL_ID);
        
        int state=htGridVal.get(ITEM_STATE);
        int time=htGridVal.get(ITEM_COMPLETE_TIME);
        String numTxt=Integer.toString(htGridVal.get(ITEM_SHOWN_LEVEL));
        
		TextView tvGridLevel=(TextView) gridView.findViewById(R.id.grid_level_label);
		tvGridLevel.setText(numTxt);
		// The tag holds the real level id, while the text shows the display number, which can
		// differ from it.
		tvGridLevel.setTag(level);

		//- Set Process --//
        ImageView ivProcess=(ImageView) gridView.findViewById(R.id.grid_level_icon);
        // For STATE_NOT_COMPLETED no image is set, and a recycled cell's old icon is hidden by the
        // visibility line below.
        if(state==STATE_PLAYING) ivProcess.setImageResource(R.drawable.process_playing);
        else if(state==STATE_COMPLETED) ivProcess.setImageResource(R.drawable.process_win);
        ivProcess.setVisibility(state==STATE_NOT_COMPLETED?View.INVISIBLE:View.VISIBLE);
        
        //- Set Time --//
		TextView tvCompleteTime=(TextView) gridView.findViewById(R.id.grid_level_time);
		tvCompleteTime.setVisibility(state==STATE_COMPLETED?View.VISIBLE:View.INVISIBLE);
        // Time is in seconds, so 125 formats as "02:05". It is formatted for every state but shown
        // only when the level is completed.
        tvCompleteTime.setText(String.format("%02d:%02d", time/60, time%60));
        
        return gridView;
    }

}

/*
 * Shows a paged grid of 200 puzzle levels for the game type held by MainActivity, and passes a
 * tapped level to a Listener. onCreateView sets the title, wires the back, next and prev buttons,
 * and adds a GridView sized from the display. onResume reads each level's finished, playing and
 * best-time values from shared preferences, sorts them into four lists of 50, and calls
 * refreshPage. refreshPage puts the list for currentPage in a new LevelGridAdapter and updates the
 * arrows and subtitle, so the lists must be filled before any page turn. A tap resolves to a level
 * id through the tag on the cell's label and reaches the listener through selectLevel.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SelectLevelFragment extends Fragment implements View.OnClickListener{
	Activity rootAct;
	View baseView;
	Listener mListener = null;
	GridView gridView;
	/**
	 * Four pages of 50 items each, rebuilt on every onResume; each item maps LevelGridAdapter keys
	 * to the level id, the displayed number, the state and the best time.
	 */
	List<Hashtable<String, Integer>> beginnerGridValues, easyGridValues, normalGridValues, hardGridValues;
	/**
	 * Index of the page on screen, 0 to 3; onResume does not reset it, so the same page is shown
	 * again on return.
	 */
	int currentPage = 0;
	
    public static interface Listener {
        public void onSelectLevelRequested(int level);
        public void onBackRequested();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_level_fragment, container, false);
        rootAct = getActivity();
        baseView = v;
        
        // Each button gets this fragment as its click handler; only Button or ImageButton views
        // also get the press feedback from StateDrawable.buttonEffect.
        int btnIdArray[] = {R.id.btnBack, R.id.btnNext, R.id.btnPrev};
        for(int i = 0; i < btnIdArray.length; ++i)
        {
        	View currentView = v.findViewById(btnIdArray[i]);
        	currentView.setOnClickListener(this);
        	if(currentView instanceof Button || currentView instanceof ImageButton)
        	{
        		StateDrawable.buttonEffect(currentView);
        	}
        }
        
        Typeface typeFace = Typeface.createFromAsset(rootAct.getAssets(),"fonts/Arial Rounded Bold.ttf");
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(Puzzle.normalStringFromPuzzleType(((MainActivity)rootAct).getGameType(), rootAct));
        tvTitle.setTypeface(typeFace);
        
        Display display = rootAct.getWindowManager().getDefaultDisplay(); 
        // The screen size is stored in the shared Consts fields, and the grid sizing below reads
        // it from there.
        Consts.DEVICE_HEIGHT = display.getHeight();  // deprecated
        Consts.DEVICE_WIDTH = display.getWidth();  // deprecated
        
        gridView = new GridView(rootAct);
        // On a 1080x1920 display the grid is 1080 by 1536 px and sits 288 px from the top; columns
        // start at 180 px (six per row before stretching), and rows are 57 px apart.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Consts.DEVICE_WIDTH, Consts.DEVICE_HEIGHT * 8 / 10);
        layoutParams.topMargin = Consts.DEVICE_HEIGHT * 15 / 100;
        gridView.setLayoutParams(layoutParams);
        
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(Consts.DEVICE_WIDTH * 1 / 6);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setVerticalSpacing(Consts.DEVICE_HEIGHT * 3 / 100);
        RelativeLayout mainLayout = (RelativeLayout) baseView.findViewById(R.id.mainLayout);
        mainLayout.addView(gridView);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
			   // The level id comes from the tag on the cell's label view, not from position, so
			   // it does not depend on where the cell sits; the tag must be an Integer or the cast
			   // throws.
			   int level = (Integer) v.findViewById(R.id.grid_level_label).getTag();
        	   
        	   selectLevel(level);
            }
        });  
        
        return v;
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	SharedPreferences settings = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    	Puzzle.PuzzleType currentType = ((MainActivity)rootAct).getGameType();
    	String saveKey = Puzzle.stringFromPuzzleType(currentType);
    	beginnerGridValues = new ArrayList<Hashtable<String, Integer>>();
    	easyGridValues = new ArrayList<Hashtable<String, Integer>>();
    	normalGridValues = new ArrayList<Hashtable<String, Integer>>();
    	hardGridValues = new ArrayList<Hashtable<String, Integer>>();
    	
    	// Level ids start at 0 for the normal and anti-diagonal types and at 8 for every other
    	// type, whose ids 0 to 7 are the ones SelectTrialFragment reads with the same key scheme.
    	int offset = 0;
    	if(currentType != Puzzle.PuzzleType.kTypeNormal && currentType != Puzzle.PuzzleType.kTypeAntiDiagonal)
    	{
    		offset = 8;
    	}
    	
    	for(int idx = 0; idx < 200; ++idx)
    	{
    		// For idx 120: page 2, position 20, base offset+100; with offset 8 the id is 128 and
    		// the shown number is 128-8+1 = 121.
    		int page = (idx / 50);
    		int positionInPage = idx % 50;
    		
    		int base = offset + page*50;
    		
 			Hashtable<String, Integer> newLevelItem = new Hashtable<String, Integer>();
 			int levelValue = base + positionInPage;
 			
 			// Keys join the type string, the level id and a suffix; a missing entry reads as 0,
 			// meaning not finished, not playing and no time.
 			int levelGameFinished = settings.getInt(saveKey + levelValue + "KEY_GAME_FINISHED_SUFFIX", 0);
 			int levelGamePlaying = settings.getInt(saveKey + levelValue + "KEY_GAME_PLAYING_SUFFIX", 0);
 			int levelTime = settings.getInt(saveKey + levelValue + "KEY_GAME_BEST_TIME_SUFFIX", 0);
 			int levelState = LevelGridAdapter.STATE_NOT_COMPLETED;
 			
 			// Finished outranks playing when both flags are 1.
 			if(levelGameFinished == 1)
 			{
 				levelState = LevelGridAdapter.STATE_COMPLETED;
 			}
 			else
 			{
 				if(levelGamePlaying == 1)
 				{
 					levelState = LevelGridAdapter.STATE_PLAYING;
 				}
 			}
 			newLevelItem.put(LevelGridAdapter.ITEM_LEVEL_ID, levelValue);
 			// The shown number is 1-based and leaves out the offset, so every type's grid starts
 			// at 1.
 			newLevelItem.put(LevelGridAdapter.ITEM_SHOWN_LEVEL, levelValue - offset + 1);
 			newLevelItem.put(LevelGridAdapter.ITEM_STATE, levelState);
 			newLevelItem.put(LevelGridAdapter.ITEM_COMPLETE_TIME, levelTime);
 			
 			// Any page from 3 on goes to hard; with idx below 200 that is exactly 3.
 			if(page == 0)
 			{
 				beginnerGridValues.add(newLevelItem);
 			}
 			else
 			{
 				if(page == 1)
 				{
 					easyGridValues.add(newLevelItem);
 				}
 				else
 				{
 					if(page == 2)
 					{
 						normalGridValues.add(newLevelItem);
 					}
 					else
 					{
 						hardGridValues.add(newLevelItem);
 					}
 				}
 			}
    	}
    	
    	// Runs after all four lists are filled, so the current page shows state saved during play.
    	refreshPage();
    }
    
    /**
     * With no listener set, the hosting activity is cast to Listener, and the cast throws if it
     * does not implement it.
     */
    public void onClick(View v) {
        if (mListener == null) {
            // Use the MainActivity (which also implements Listener) as default
            mListener = (Listener)getActivity();
        }
        
        switch (v.getId()) {
            case R.id.btnPrev:
                previous();
                break;
            case R.id.btnNext:
                next();
                break;
            case R.id.btnBack:
                mListener.onBackRequested();
            default:
                break;
        }
    }
    
    public void setListener(Listener listener) {
        mListener = listener;        
    }
    
    public void previous()
    {
    	// Pages run from 0 to 3, one per list, and calls past either end do nothing.
    	if(currentPage <= 0)
    	{
    		return;
    	}
    	
    	currentPage--;
    	refreshPage();
    }
    
    public void next()
    {
    	if(currentPage >= 3)
    	{
    		return;
    	}
    	
    	currentPage++;
    	refreshPage();
    }
    
    /**
     * Each call builds a new adapter over the page's list; any page other than 0 to 2 shows the
     * hard list.
     */
    public void refreshPage()
    {
    	String pageTitle = "";
    	if(currentPage == 0)
    	{
    		gridView.setAdapter(new LevelGridAdapter(rootAct, beginnerGridValues));
    		pageTitle = getString(R.string.beginner);
    	}
    	else
    	{
    		if(currentPage == 1)
    		{
    			gridView.setAdapter(new LevelGridAdapter(rootAct, easyGridValues));
    			pageTitle = getString(R.string.easy);
    		}
    		else
    		{
    			if(currentPage == 2)
    			{
    				gridView.setAdapter(new LevelGridAdapter(rootAct, normalGridValues));
    				pageTitle = getString(R.string.medium);
    			}
    			else
    			{
    				gridView.setAdapter(new LevelGridAdapter(rootAct, hardGridValues));
    				pageTitle = getString(R.string.hard);
    			}
    		}
    	}
    	
    	Button btnPrev = (Button) baseView.findViewById(R.id.btnPrev);
        // INVISIBLE hides an arrow at the ends but keeps its space, so the layout does not shift.
        btnPrev.setVisibility((currentPage == 0) ? View.INVISIBLE : View.VISIBLE);
        Button btnNext = (Button) baseView.findViewById(R.id.btnNext);
        btnNext.setVisibility((currentPage == 3) ? View.INVISIBLE : View.VISIBLE);
        
        TextView tvSubTitle = (TextView) baseView.findViewById(R.id.tvSubTitle);
        tvSubTitle.setText(pageTitle);
    }
    
    /**
     * Lets the grid click and outside callers share the listener fallback.
     */
    public void selectLevel(int level) {
        if (mListener == null) {
            // Use the MainActivity (which also implements Listener) as default
            mListener = (Listener)getActivity();
        }
        
        mListener.onSelectLevelRequested(level);        
    }
}

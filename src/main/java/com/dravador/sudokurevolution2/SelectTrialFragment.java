/*
 * Lists eight trial levels of the current game type, with ids 0 to 7, shows their progress, and
 * passes a tapped one to a Listener. onCreateView wires the back button and the eight level
 * buttons and sets the title. onResume reads each level's finished, playing and best-time values
 * using the same preference key scheme as SelectLevelFragment, then sets one time label and one
 * status icon per button.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SelectTrialFragment extends Fragment implements View.OnClickListener{
	Activity rootAct;
	Listener mListener = null;
	
    public static interface Listener {
        public void onSelectLevelRequested(int level);
        public void onBackRequested();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_trial_fragment, container, false);
        rootAct = getActivity();
        
        int btnIdArray[] = {R.id.btnBack, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8};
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
        
        return v;
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	SharedPreferences settings = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    	String saveKey = Puzzle.stringFromPuzzleType(((MainActivity)rootAct).getGameType());
    	// Both arrays run in level order, so index idx is level id idx for the label, the icon and
    	// the preference keys.
    	int timeLabelIdArray[] = {R.id.lbTime1, R.id.lbTime2, R.id.lbTime3, R.id.lbTime4, R.id.lbTime5, R.id.lbTime6, R.id.lbTime7, R.id.lbTime8};
    	int btnIconIdArray[] = {R.id.btnIcon1, R.id.btnIcon2, R.id.btnIcon3, R.id.btnIcon4, R.id.btnIcon5, R.id.btnIcon6, R.id.btnIcon7, R.id.btnIcon8};
 		
    	for(int idx = 0; idx < timeLabelIdArray.length; ++idx)
    	{
 			int levelValue = idx;
 			
 			int levelGameFinished = settings.getInt(saveKey + levelValue + "KEY_GAME_FINISHED_SUFFIX", 0);
 			int levelGamePlaying = settings.getInt(saveKey + levelValue + "KEY_GAME_PLAYING_SUFFIX", 0);
 			int levelTime = settings.getInt(saveKey + levelValue + "KEY_GAME_BEST_TIME_SUFFIX", 0); 			
 			// Looks views up through getView(), which onCreateView has returned by the time
 			// onResume runs.
 			TextView lbTime = (TextView)getView().findViewById(timeLabelIdArray[idx]);
 			lbTime.setVisibility(levelGameFinished == 1?View.VISIBLE : View.INVISIBLE);
 			// A time is shown only for a finished level, as levelTime/60 and levelTime%60 padded
 			// to two digits, e.g. 125 gives "02:05".
 			lbTime.setText(levelGameFinished == 1?String.format("%02d:%02d", levelTime / 60, levelTime % 60):"");
 			
 			ImageView btnImage = (ImageView)getView().findViewById(btnIconIdArray[idx]);
 			// For the icon, playing outranks finished, while the level grid ranks finished first.
 			if(levelGamePlaying == 1)
 			{
 				btnImage.setImageResource(R.drawable.process_playing);
 				btnImage.setVisibility(View.VISIBLE);
 			}
 			else
 			{
 				if(levelGameFinished == 1)
 	 			{
 					btnImage.setImageResource(R.drawable.process_win);
 					btnImage.setVisibility(View.VISIBLE);
 	 			}
 	 			else
 	 			{
 	 				btnImage.setVisibility(View.INVISIBLE);
 	 			}
 			}
    	}
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.btn1:
        	case R.id.btn2:
        	case R.id.btn3:
        	case R.id.btn4:
        	case R.id.btn5:
        	case R.id.btn6:
        	case R.id.btn7:
        	case R.id.btn8:
        		// The button's tag holds its 1-based number as text, so tag "3" gives level 2; a
        		// tag that is not a number throws NumberFormatException.
        		int level = Integer.valueOf("" + v.getTag()) - 1;
        		
        		// mListener must be set through setListener before any tap.
        		mListener.onSelectLevelRequested(level);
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
}

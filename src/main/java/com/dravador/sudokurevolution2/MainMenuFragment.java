/*
 * Builds the main menu screen and forwards each button press to the listener, which decides which
 * screen follows. The view adds a share button and its caption at positions scaled from a 320 by
 * 480 reference screen. It applies a bundled font to the title and shows the installed version
 * name. Each time the screen resumes, it reads the unfinished-game flag from shared preferences to
 * show or hide the resume row.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Implemented by the hosting activity; each method answers one menu button.
	 */
	public interface Listener {
		public void onPlayRequested();
		public void onShareRequested();
		public void onOptionsRequested();	
		public void onStatisticsRequested();
		public void onHelpRequested();
		public void onOtherGamesRequested();
		public void onResumeRequested();
	}

	Listener mListener = null;
	Activity rootAct;
	
	@Override
	public void onClick(View view) {
		// Presses that arrive before setListener is called are ignored.
		if (mListener == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.btnPlay:
				mListener.onPlayRequested();
				break;
			case R.id.btnOptions:
				mListener.onOptionsRequested();
				break;
			case R.id.btnStatistics:
				mListener.onStatisticsRequested();
				break;
			case R.id.btnRules:
				mListener.onHelpRequested();
				break;	
			case R.id.btnResume:
				mListener.onResumeRequested();
				break;	
			case R.id.btnOtherGames:
				mListener.onOtherGamesRequested();
				break;
		}
		
		
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_menu_fragment, container, false);
		rootAct = getActivity();
		
		
		//set up share button
		RelativeLayout mainMenuLayout=(RelativeLayout)view.findViewById(R.id.mainLayout); 
		Display curDisplay= rootAct.getWindowManager().getDefaultDisplay();
		final int screenWidth=curDisplay.getWidth();
		final int screenHeight=curDisplay.getHeight();
		
		Button shareBtn = new Button(rootAct);
		// The side is 40 units of the 320 by 480 reference, scaled along whichever axis gives
		// less; on a 640 by 1280 screen that is min(80, 106) = 80 pixels.
		final int btnWidth=Math.min(40*screenWidth/320,40*screenHeight/480);

		RelativeLayout.LayoutParams shareBtnParams=new RelativeLayout.LayoutParams(btnWidth,btnWidth);
		// Places the button near the lower right, at 260/320 of the width and 380/480 of the
		// height from the top left.
		shareBtnParams.leftMargin=screenWidth*260/320;
		shareBtnParams.topMargin=screenHeight*380/480;
		shareBtn.setLayoutParams(shareBtnParams);

		shareBtn.setBackgroundDrawable(new StateDrawable( new Drawable[]{getResources().getDrawable(R.drawable.share)} ));			
		shareBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mListener.onShareRequested();
			}
		});

		mainMenuLayout.addView(shareBtn);
		
		//set up text app string for share
		TextView tvShare = new TextView(rootAct);
		tvShare.setText(getString(R.string.share));
		tvShare.setTextColor(Color.BLACK);
		tvShare.setTypeface(null,Typeface.BOLD);
		tvShare.setGravity(Gravity.CENTER);
		tvShare.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_option_item_small));

		// The caption is as wide as the button and 20 reference units high, placed at 420/480 of
		// the height, just under the button.
		RelativeLayout.LayoutParams tvShareParams=new RelativeLayout.LayoutParams(btnWidth,20*screenHeight/480);
		tvShareParams.leftMargin=screenWidth*260/320;
		tvShareParams.topMargin=screenHeight*420/480;
		tvShare.setLayoutParams(tvShareParams);

		mainMenuLayout.addView(tvShare);
		
		int[] buttonIds = { R.id.btnPlay,R.id.btnOptions,R.id.btnResume, R.id.btnStatistics, R.id.btnRules, R.id.btnOtherGames};
		// Each listed button is handled by onClick and gets the press effect from
		// StateDrawable.buttonEffect.
		for(int i: buttonIds) {
			Button v = (Button) view.findViewById(i);
			v.setOnClickListener(this);
			StateDrawable.buttonEffect(v);
		}

		String fontPath = "fonts/Arial Rounded Bold.ttf";

		// Loading Font Face

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

		TextView title = (TextView) view.findViewById(R.id.tvTitle);
		title.setTypeface(tf);
		
		title.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);		
			
		TextView tvVersion = (TextView)view.findViewById(R.id.tvVersion);
		// Cleared first so the label stays empty if the package lookup fails.
		tvVersion.setText("");
		
		try {
			PackageInfo pInfo = rootAct.getPackageManager().getPackageInfo(rootAct.getPackageName(), 0 );
			tvVersion.setText("ver "+pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		SharedPreferences prefs = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY",Context.MODE_PRIVATE);
		// Only a stored 1 shows the resume row; any other value, or a missing key, hides it.
		int unfinishedGameFlag=prefs.getInt("KEY_HAS_UNFINISHED_GAME", 0);
		
		LinearLayout mainMenuLayout = (LinearLayout)getView().findViewById(R.id.menuLayout);
		LinearLayout resumeLayout = (LinearLayout)mainMenuLayout.findViewById(R.id.resumeLayout);
				
		resumeLayout.setVisibility((unfinishedGameFlag==1)?View.VISIBLE:View.GONE);
		
	}

}

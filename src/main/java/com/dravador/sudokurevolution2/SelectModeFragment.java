/*
 * Lets the player browse seven puzzle types one at a time, shows each type's board picture, and
 * starts the chosen type through a Listener. typePage indexes types; onCreateView restores it from
 * shared preferences, and starting a type saves it again. Normal and anti-diagonal can always be
 * played, while the others need hasPurchasedFull; without it, tapping them opens a purchase
 * dialog, but a trial button still starts a free level. refreshPage redraws the title, image,
 * arrows and lock overlays from typePage and hasPurchasedFull, and updateUi lets the host push a
 * new purchase state.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SelectModeFragment extends Fragment implements View.OnClickListener{
	Activity rootAct;
	View baseView;
	Listener mListener = null;
	/**
	 * Order matters: a page index saved in preferences is a position in this array, so reordering
	 * changes which type a saved index restores.
	 */
	private static final Puzzle.PuzzleType types[] = { Puzzle.PuzzleType.kTypeNormal, Puzzle.PuzzleType.kTypeAntiDiagonal, Puzzle.PuzzleType.kTypeConsecutive, Puzzle.PuzzleType.kTypeNonConsecutive, Puzzle.PuzzleType.kTypeArgyle, Puzzle.PuzzleType.kTypeAntiKing, Puzzle.PuzzleType.kTypeAntiKnight };
	private int typePage;
	/**
	 * Read from MainActivity when the view is created, and replaced through updateUi.
	 */
	boolean hasPurchasedFull = false;
	
    public static interface Listener {
        public void onSelectModeRequest(Puzzle.PuzzleType puzzleType, boolean playFreeLevel);
        public void onBackRequested();
        public void onBuyRemoveAdRequested();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_mode_fragment, container, false);
        rootAct = getActivity();
        baseView = v;
        
        int btnIdArray[] = {R.id.btnBack, R.id.ibMode, R.id.btnBuyAll, R.id.btnModePrev, R.id.btnModeNext, R.id.btnTrialLevel};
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
        tvTitle.setTypeface(typeFace);
        
        // Restores the last started page; a stored index outside 0 to 6 would make types[typePage]
        // throw.
        typePage = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE).getInt("KEY_LAST_PLAYED_TYPE_PAGE", 0);

        hasPurchasedFull = ((MainActivity)rootAct).mHasPurchasedFull;
    
        Button btnBuyAll = (Button) v.findViewById(R.id.btnBuyAll);
        btnBuyAll.setVisibility(hasPurchasedFull?View.INVISIBLE:View.VISIBLE);

        Display display = rootAct.getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();  // deprecated

    	ImageButton modeBtn = (ImageButton) v.findViewById(R.id.ibMode);
        RelativeLayout.LayoutParams modeBtnRlp = (RelativeLayout.LayoutParams) modeBtn.getLayoutParams();
        // The mode button is a square 4/5 of the screen width, e.g. 864 px on a 1080 px wide
        // screen.
        int len = width * 4 / 5;
        modeBtnRlp.width = len;
        modeBtnRlp.height = len;
        modeBtn.setLayoutParams(modeBtnRlp);
        
        View transBgn = v.findViewById(R.id.transBgn);
        // The transBgn overlay takes the mode button's width so it covers the button.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) modeBtn.getLayoutParams();
        rlp.width = len;
        transBgn.setLayoutParams(rlp);
        
        refreshPage(v);
        return v;
    }
    
    /**
     * Keeps the new state, but skips the redraw when no view exists yet.
     */
    public void updateUi(boolean hasPurchasedFull)
    {
    	this.hasPurchasedFull = hasPurchasedFull;
    	
    	View v = getView();
        
        if (v == null) {
            return;
        }
        
        Button btnBuyAll = (Button) v.findViewById(R.id.btnBuyAll);
        btnBuyAll.setVisibility(hasPurchasedFull?View.INVISIBLE:View.VISIBLE);
        refreshPage(v);
    }
    
    public void onClick(View v) {
        SharedPreferences settings = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        switch (v.getId()) {
        	case R.id.ibMode:
        		chooseType();
        		break;
            case R.id.btnModePrev:
                previous();
                break;
            case R.id.btnModeNext:
                next();
                break;
            case R.id.btnTrialLevel:
            	// Saves the page, then asks for a free level of the shown type whatever the
            	// purchase state; mListener must already be set through setListener.
            	settings.edit().putInt("KEY_LAST_PLAYED_TYPE_PAGE", typePage).apply();
            	mListener.onSelectModeRequest(types[typePage], true);
            	break;
            case R.id.btnBuyAll:
                mListener.onBuyRemoveAdRequested();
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
    
    public void chooseType()
    {
    	// A type can be played when it is normal or anti-diagonal, or when the full version is
    	// bought.
    	boolean isNormalOrAntiDiag = types[typePage] == Puzzle.PuzzleType.kTypeNormal || types[typePage] == Puzzle.PuzzleType.kTypeAntiDiagonal;
    	boolean enabled = isNormalOrAntiDiag || hasPurchasedFull;
    	
		if(!enabled)
		{
			AlertDialog d = new AlertDialog.Builder(rootAct).create();
	        d.setTitle(getString(R.string.buy_full));
	        d.setMessage(getString(R.string.buy_full_desc));
	        // OK sends the player to the purchase flow; Cancel only closes the dialog.
	        d.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) {
	            	mListener.onBuyRemoveAdRequested();
	            }
	        });
	        d.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) 
	            {	  
	            	
	            }
	        });
	        d.show();
		}
		else
		{
			SharedPreferences settings = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
			// Saves the page first, so reopening this screen returns to the type just started.
			settings.edit().putInt("KEY_LAST_PLAYED_TYPE_PAGE", typePage).apply();
        	mListener.onSelectModeRequest(types[typePage], false);
		}
    }
    
    public void previous()
    {
    	// The page stays within 0 and types.length-1.
    	if(typePage == 0)
    	{
    		return;
    	}
    	
    	typePage--;
    	refreshPage(getView());
    }
    
    public void next()
    {
    	if(typePage == types.length - 1)
    	{
    		return;
    	}
    	
    	typePage++;
    	refreshPage(getView());
    }
    
    /**
     * v must not be null, and previous and next pass getView() here.
     */
    private void refreshPage(View v)
    {
    	int resId = 0;
    	Puzzle.PuzzleType puzzleType = types[typePage];
    	TextView tvTitle = (TextView) v.findViewById(R.id.tvModeTitle);
    	tvTitle.setText(Puzzle.normalStringFromPuzzleType(puzzleType, rootAct));
    	
    	switch (puzzleType)
        {
        	case kTypeNormal:
        	    resId = R.drawable.board_norm;
        	    break;
        	case kTypeAntiDiagonal:
        	    resId = R.drawable.board_anti_diag;
        	    break;
        	case kTypeConsecutive:
        	    resId = R.drawable.board_con;
        	    break;
        	case kTypeNonConsecutive:
        	    resId = R.drawable.board_non_con;
        	    break;
        	case kTypeArgyle:
        	    resId = R.drawable.board_argyle;
        	    break;
        	case kTypeAntiKing:
        	    resId = R.drawable.board_anti_king;
        	    break;
        	case kTypeAntiKnight:
        	    resId = R.drawable.board_anti_knight;
        	    break;
        	default:
        		// Only the seven listed types have images; any other type leaves the page as it
        		// was.
        		return;
        }
    	
    	boolean isNormalOrAntiDiag = puzzleType == Puzzle.PuzzleType.kTypeNormal || puzzleType == Puzzle.PuzzleType.kTypeAntiDiagonal;
    	boolean enabled = isNormalOrAntiDiag || hasPurchasedFull;

    	Button btnModePrev = (Button) v.findViewById(R.id.btnModePrev);
    	btnModePrev.setVisibility((typePage <= 0) ? View.INVISIBLE : View.VISIBLE);
    	
    	Button btnModeNext = (Button) v.findViewById(R.id.btnModeNext);
    	btnModeNext.setVisibility((typePage >= types.length - 1) ? View.INVISIBLE : View.VISIBLE);
    	
    	ImageButton modeBtn = (ImageButton) v.findViewById(R.id.ibMode);
    	modeBtn.setBackgroundDrawable(new StateDrawable(new Drawable[] {getResources().getDrawable(resId)}));
    	
    	Button btnTrialLevel = (Button) v.findViewById(R.id.btnTrialLevel);
    	// The trial button shows for every type except normal and anti-diagonal, whatever the
    	// purchase state.
    	btnTrialLevel.setVisibility(isNormalOrAntiDiag?View.INVISIBLE:View.VISIBLE);
    	
    	View transBgn = v.findViewById(R.id.transBgn);
    	// Since enabled already covers the free types, this is true only for a paid type that is
    	// not bought: Argyle with hasPurchasedFull false shows the overlay, description and lock,
    	// and with true it hides all three.
    	transBgn.setVisibility((!isNormalOrAntiDiag && !enabled)?View.VISIBLE:View.INVISIBLE);
    	
    	TextView tvModeDesc = (TextView) v.findViewById(R.id.tvModeDesc);
    	tvModeDesc.setVisibility((!isNormalOrAntiDiag && !enabled)?View.VISIBLE:View.INVISIBLE);
    	
    	ImageView ivLock = (ImageView) v.findViewById(R.id.ivLock);
    	ivLock.setVisibility((isNormalOrAntiDiag || enabled)?View.INVISIBLE:View.VISIBLE);
    }
}

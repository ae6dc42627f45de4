/*
 * Shows a paged help screen in which each page pairs a description string with a board image at
 * the same index, and Prev/Next buttons step through the pages. onCreateView builds both arrays,
 * sizes the image to the screen, takes the starting page from the host MainActivity and draws the
 * first page through refreshDisplay. previous and next move currentPage within bounds and redraw.
 * The Back button forwards to the listener given to setListener, so that must be called before
 * Back can be tapped.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class HelpFragment extends Fragment implements View.OnClickListener{

	Activity rootAct;
	View baseView;
	
	String[] descAr;
	int[] imageList;
	
	public static String EXTRA_STARTING_PAGE="EXTRA_STARTING_PAGE";
	int startingPage=0; //Actual starting page
	int currentPage=0;	//Page number to be displayed
	
	Listener mListener=null;
	
	public interface Listener {
        public void onBackRequested();
    }
	
	/**
	 * onClick calls this listener without a null check, so the host has to register one before the
	 * fragment is shown.
	 */
	public void setListener(Listener l) {
        mListener = l;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View v = inflater.inflate(R.layout.help_fragment, container, false);
        rootAct=getActivity();
        baseView=v;     
        
        Button btn;
        // All three buttons share this fragment as their click handler, and onClick tells them
        // apart by view id.
        for(int i:new int[]{R.id.btnBack, R.id.btnPrev, R.id.btnNext}){
        	btn=(Button) v.findViewById(i);
        	btn.setOnClickListener(this);
        	StateDrawable.buttonEffect(btn);
        }
        
        // descAr and imageList must stay the same length and order, because next and
        // refreshDisplay bound both by descAr.length.
        descAr=new String[7];
        descAr[0]=this.getString(R.string.help01);
        descAr[1]=this.getString(R.string.help02);
        descAr[2]=this.getString(R.string.help03);
        descAr[3]=this.getString(R.string.help04);
        descAr[4]=this.getString(R.string.help05);
        descAr[5]=this.getString(R.string.help06);
        descAr[6]=this.getString(R.string.help07);
        
        imageList=new int[7];
        imageList[0]=R.drawable.board_norm;
        imageList[1]=R.drawable.board_anti_diag;
        imageList[2]=R.drawable.board_con;
        imageList[3]=R.drawable.board_non_con;
        imageList[4]=R.drawable.board_argyle;
        imageList[5]=R.drawable.board_anti_king;
        imageList[6]=R.drawable.board_anti_knight;
        
        Typeface tf=Typeface.createFromAsset(rootAct.getAssets(), "fonts/Arial Rounded Bold.ttf");
        
        ((TextView) v.findViewById(R.id.tvTitle)).setTypeface(tf);
        
        Display display=rootAct.getWindowManager().getDefaultDisplay();
		int screenWidth=display.getWidth();
        
		//Adjust for image
		final ImageView ivHelp=(ImageView) baseView.findViewById(R.id.ivHelp);
		RelativeLayout.LayoutParams rl=(RelativeLayout.LayoutParams) ivHelp.getLayoutParams();
		// Makes the image a square 80% of the screen width, so a 1080-pixel-wide screen gives an
		// 864 by 864 image.
		rl.width=rl.height=screenWidth*4/5;
		ivHelp.setLayoutParams(rl);
        
        // The host must be a MainActivity. A helpPage of -1 means no page was requested, so the
        // first page is shown.
        startingPage=((MainActivity) rootAct).helpPage;
        if(startingPage==-1) startingPage=0;
        
        currentPage=startingPage;
        
        refreshDisplay();
        
        return v;
    }

	@Override
	public void onClick(View v) {
		int vId=v.getId();
		if(vId==R.id.btnPrev){
			previous();
		}else if(vId==R.id.btnNext){
			next();
		}else if(vId==R.id.btnBack){
			mListener.onBackRequested();
		}
	}
	
	public void previous(){
		// Stops at the first page so currentPage never goes below 0.
		if(currentPage==0) return;
		currentPage--;
		refreshDisplay();
	}
	
	public void next(){
		// Stops at the last page so the array lookups in refreshDisplay stay in range.
		if(currentPage==descAr.length-1) return;
		currentPage++;
		refreshDisplay();
	}
	
	public void refreshDisplay(){
        TextView tv=(TextView) baseView.findViewById(R.id.tvDesc);
        tv.setText(descAr[currentPage]);
        
        ImageView ivHelp=(ImageView) baseView.findViewById(R.id.ivHelp);
        ivHelp.setImageResource(imageList[currentPage]);
         
        Button btn=(Button) baseView.findViewById(R.id.btnPrev);
        // INVISIBLE rather than GONE hides the button at either end without shifting the other
        // views in the layout.
        btn.setVisibility(currentPage<=0?View.INVISIBLE:View.VISIBLE);
        btn=(Button) baseView.findViewById(R.id.btnNext);
        btn.setVisibility(currentPage<descAr.length-1?View.VISIBLE:View.INVISIBLE);
	}

}//Class End

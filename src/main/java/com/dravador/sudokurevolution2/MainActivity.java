/*
 * Hosts every screen of the game as a fragment in one container, and keeps its own stack of those
 * fragments so that going back retraces the path the user took. Each fragment sends requests
 * through a listener interface that this activity implements. The activity keeps the chosen puzzle
 * type, level and help page in fields. It stores first-launch defaults and rating state in one
 * shared preferences file. It also runs the in-app purchase flow: connect the billing client,
 * fetch the product details, then record any completed purchase of the full version.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MainActivity extends FragmentActivity implements MainMenuFragment.Listener,
		OptionsFragment.Listener, MainGameFragment.Listener, SelectLevelFragment.Listener,
		SelectModeFragment.Listener, StatisticsFragment.Listener, HelpFragment.Listener, SelectTrialFragment.Listener, PurchasesUpdatedListener {
	/**
	 * Product id that is queried for its details and matched against each purchase; it is the only
	 * entry in the query list.
	 */
	final static String SKU_FULL = "sr2_full_version";
	MainMenuFragment mMainMenuFragment;
	OptionsFragment mOptionsFragment;
	MainGameFragment mMainGameFragment;
	StatisticsFragment mStatisticsFragment;
	SelectModeFragment mSelectModeFragment;
	SelectLevelFragment mSelectLevelFragment;
	SelectTrialFragment mSelectTrialFragment;
	HelpFragment mHelpFragment;
	/**
	 * Set by mode selection or when a saved game is resumed, and read back through getGameType.
	 */
	Puzzle.PuzzleType selectedGameType;
	int selectedLevel;
	/**
	 * Opening help from the menu stores -1; opening it for a puzzle type stores the page that
	 * Puzzle.helpPage picks for that type.
	 */
	int helpPage=-1;

	/**
	 * Filled in asynchronously by getSkuDetails; while it is null, a buy request starts no billing
	 * flow.
	 */
	private SkuDetails mainSkuDetails;
	
	/**
	 * Starts false on each creation and becomes true only in handleSuccessfulPurchase, once
	 * billing reports a completed purchase.
	 */
	boolean mHasPurchasedFull=false;
	
	Activity rootAct;
	final static String TAG="SR2";
	
	/**
	 * The top entry is the fragment that the last transaction put in the container; going back
	 * pops it and shows the one below.
	 */
	private Stack<Fragment> mFragmentStack=new Stack<Fragment>();
    
    private BillingClient billingClient;
    
    /**
     * One callback serves every acknowledgement, and it only logs, whatever the result code.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener=(BillingResult billingResult)-> {
      Log.d("DEBUG","buy pack Purchase acknowledged");
    };
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored: the block below makes them anew with their listeners on every
		// start, a recreation too, and opens the menu.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		rootAct = this;
		
	    // Init AdMob
        MobileAds.initialize(this,getString(R.string.admob_app_id));
 
		//check if it's the first launch
		SharedPreferences prefs = this.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
		// A missing key reads as 0, so a fresh install takes the branch below once and then stores
		// 1.
		int hasLaunchedBefore = prefs.getInt("FIRST_LAUNCH_KEY", 0);
		if(hasLaunchedBefore ==0){
			//this is the first launch
			SharedPreferences.Editor newPrefs = prefs.edit();

			newPrefs.putInt("FIRST_LAUNCH_KEY", 1);

			//initialize all options to be on
			for(int i=0;i<OptionsFragment.optionNum;i++){
				// Keys run from index 0 up to one less than OptionsFragment.optionNum, and each
				// option starts as 1, meaning on.
				String optionKey="OPTION_KEY_PREFIX"+Integer.toString(i);
				newPrefs.putInt(optionKey, 1);			
			}
			// apply writes to disk in the background, but later reads of these preferences see the
			// new values at once.
			newPrefs.apply();

		}

		{
			mMainMenuFragment=new MainMenuFragment();
			mOptionsFragment=new OptionsFragment();
			mStatisticsFragment=new StatisticsFragment();
			mSelectModeFragment=new SelectModeFragment();
			mSelectLevelFragment=new SelectLevelFragment();
			mMainGameFragment=new MainGameFragment();
			mHelpFragment=new HelpFragment();
			mSelectTrialFragment=new SelectTrialFragment();
			
			mMainMenuFragment.setListener(this);
			mOptionsFragment.setListener(this);
			mStatisticsFragment.setListener(this);
			mSelectModeFragment.setListener(this);
			mSelectLevelFragment.setListener(this);
			mMainGameFragment.setListener(this);
			mHelpFragment.setListener(this);
			mSelectTrialFragment.setListener(this);

			
			// The menu is pushed as it is added, so the stack starts with one entry; a back press
			// on the menu empties it and lets the default back handling leave the activity.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mFragmentStack.push(mMainMenuFragment)).commit();
			
		}
		
		// Loads the puzzle data into the holder object returned by getPuzzleHolder.
		PuzzleHolder.getPuzzleHolder().importPuzzleData(this);

		
		//init in app purchase
		{
			// Passing the activity as listener routes every purchase result to onPurchasesUpdated.
			billingClient=BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
			
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					// 0 is the OK response code; on any other code the debug message is logged and
					// shown, and the product and purchase queries below still run.
					if(billingResult.getResponseCode()==0){
						Log.d("DEBUG","billing setup result is OK");
					}
					else{
						Log.d("DEBUG","billing setup result is NOT OK");
						complain(billingResult.getDebugMessage());
					}
					
					getSkuDetails();
					
					// Asking for the in-app purchases the billing client already knows lets a full
					// version bought earlier unlock again on every start, through
					// handlePurchaseList.
					Purchase.PurchasesResult pPurchasesResult=billingClient.queryPurchases(BillingClient.SkuType.INAPP);
					
					handlePurchaseList(pPurchasesResult.getPurchasesList());
					
				}
				
				@Override
				public void onBillingServiceDisconnected() {
					
				}
			});
		}
		
		
		//check if ratings already done
		boolean hasRated = (prefs.getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0)==1);
		// Once the counter reaches 3 and no answer has been stored, the rating activity opens with
		// request code 1000, which onActivityResult handles.
		int ratingCounter = prefs.getInt("KEY_RATING_COUNTER", 0);
		if(hasRated==false && ratingCounter>=3){
			//ask if user want to give 5 star for the game
			
			Intent ratingIntent = new Intent(this, RateDialogActivity.class);
			startActivityForResult(ratingIntent, 1000);
		}	
		
		//show a popup about the new game once
		if(prefs.getInt("KEY_HAS_DOWNLOADED_PR", 0)==0){
			// The flag is stored before the dialog appears, so the popup shows at most once, even
			// if the user dismisses it.
			SharedPreferences.Editor  editPrefs = prefs.edit();
			editPrefs.putInt("KEY_HAS_DOWNLOADED_PR", 1);			
			editPrefs.apply();			
			
			
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			
			alertDialog.setTitle(getString(R.string.download_new_game_title));
			
			// Setting alert dialog message 
			alertDialog.setMessage(getString(R.string.download_new_game_msg)); 
			             
			// on pressing ok button     
			alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {  			
				
				//launch the android market
				Uri marketUri = Uri.parse("market://details?id=com.example.puzzle_revolution");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				// NO_HISTORY keeps the store page out of the back stack once the user leaves it.
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				try {
					startActivity(marketIntent);
				} catch (android.content.ActivityNotFoundException e0) {
		            // rootAct is used because, inside this anonymous listener, this is the
		            // listener and not a Context.
		            Toast.makeText(rootAct, getResources().getString(R.string.couldnt_launch_market), Toast.LENGTH_LONG).show();
				}
			}            
			}); 
			
			// cancel button does nothing     
			alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() { 
			                 
			public void onClick(DialogInterface dialog, int which) { 
					
			}
			}); 
			                 
			// Showing Alert Dialog 
			alertDialog.show(); 
			
		}

	}
	
	@Override 
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		if(requestCode == 1000){//we are expecting the result from rating dialog, sent back by startActivityForResult()
			if(resultCode == RateDialogActivity.RATE_NOW){//User has chosen to rate the game
				// Rating and refusing store the same flag, so onCreate will not ask again after
				// either answer.
				SharedPreferences pref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("KEY_HAS_RATED_OR_REJECTED_RATING", 1);
				editor.apply();
				
				//launch the android market
				Uri marketUri = Uri.parse("market://details?id="+this.getPackageName());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				
				try {
					startActivity(marketIntent);
				} catch (android.content.ActivityNotFoundException e0) {
					Toast.makeText(this, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
				}
				
			}else if(resultCode == RateDialogActivity.RATE_REJECT){//User has rejected rating
				SharedPreferences pref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("KEY_HAS_RATED_OR_REJECTED_RATING", 1);
				editor.apply();
			}else{//e.g. if the dialog was dismissed
				//Reset the RatingCounter so that the rating dialog will pop up again later
				
				SharedPreferences pref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("KEY_RATING_COUNTER", 0);
				editor.apply();
			}
		
			
		}else{//forward the call
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}	
	
    /**
     * Requests the details of the one full-version product. The callback runs later and keeps the
     * first entry; it leaves mainSkuDetails as it was on an error code, a null list or an empty
     * list.
     */
    public void getSkuDetails(){
		List<String> skuList=new ArrayList<>();
		skuList.add(SKU_FULL);
		
		SkuDetailsParams.Builder params= SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		
		billingClient.querySkuDetailsAsync(params.build(),(BillingResult result,List<SkuDetails> skuDetails)->{
			if(result.getResponseCode()!=0){
				Log.d("DEBUG","error when getting sku details, "+result.getDebugMessage());
				return;
			}
			
			//if there are no sku details this is a problem
			if(skuDetails==null){
				return;
			}
			
			if(skuDetails.size() <1){
				return;
			}
			
			mainSkuDetails=skuDetails.get(0);
			
		});
	}
    
    /**
     * The billing client calls this after a purchase flow. OK with a list goes to
     * handlePurchaseList, and a user cancel is only logged; anything else, including OK with a
     * null list, is logged and shown in an alert.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
    	if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK&& purchaseList!=null){
    		handlePurchaseList(purchaseList);
    	}
    	else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
    		Log.d("DEBUG","user canceled, msg = "+billingResult.getDebugMessage());
    	}
    	else{
    		Log.d("DEBUG","error purchasing = "+billingResult.getDebugMessage());
    		complain(billingResult.getDebugMessage());
    	}
    }
    
    
    /**
     * Only purchases in the PURCHASED state with the full-version id count, so pending purchases
     * and other products are skipped. A purchase that is not yet acknowledged is acknowledged
     * first. handleSuccessfulPurchase runs for each match, so a repeated entry just rewrites the
     * same flag.
     */
    public void handlePurchaseList(List<Purchase> purchaseList){
    	
    	if(purchaseList==null){
    		return;
    	}
    	
    	for(Purchase pPurchase : purchaseList){
    		final String skuChecked=pPurchase.getSku();
    		
    		//if the purchase is completed
    		if(pPurchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
    			if(skuChecked.equals(SKU_FULL)){
    				Log.d("DEBUG","purchased sku = "+skuChecked+", acknowledged = "+pPurchase.isAcknowledged());
    				
    				if(pPurchase.isAcknowledged()==false){
    					//acknowledge the purchase
    					AcknowledgePurchaseParams acknowledgePurchaseParams=
    							AcknowledgePurchaseParams.newBuilder()
    							.setPurchaseToken(pPurchase.getPurchaseToken())
    							.build();
    					// The acknowledgement is asynchronous, and the unlock below does not wait
    					// for its result.
    					billingClient.acknowledgePurchase(acknowledgePurchaseParams,acknowledgePurchaseResponseListener);
    				}
    				handleSuccessfulPurchase();
    			}
    		
    		}
    	}
    }
    
    /**
     * Stores the purchase flag in preferences, sets the in-memory flag, and passes true to the
     * mode screen's updateUi so that screen can change at once.
     */
    public void handleSuccessfulPurchase(){
		SharedPreferences prefs = this.getSharedPreferences("PREFERENCE_FILE_KEY",Context.MODE_PRIVATE);		
		SharedPreferences.Editor newPrefs = prefs.edit();
		newPrefs.putInt("KEY_HAS_PURCHASED_PREFIX", 1);
		newPrefs.apply();
		
		mHasPurchasedFull=true;
		
		if(mSelectModeFragment!=null){
			mSelectModeFragment.updateUi(true);
		}
    }

    /**
     * Every message is logged, but the alert appears only when the message is not empty.
     */
    void complain(String message) {
    	Log.e("SR2", "**** Error: " + message);
    	if(!message.equals("")){
	    	alert("Error: " + message);
    	}
    }
    
    /**
     * Builds an appcompat dialog whose single neutral button has no handler, so pressing it only
     * closes the dialog.
     */
    void alert(String message) {
    	androidx.appcompat.app.AlertDialog.Builder bld = new androidx.appcompat.app.AlertDialog.Builder(this);
    	bld.setMessage(message);
    	bld.setNeutralButton("OK", null);
    	Log.d("SR2", "Showing alert dialog: " + message);
    	bld.create().show();
    }
    
    
    public Puzzle.PuzzleType getGameType(){
    	return selectedGameType;
    }
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}
	// Will be called right before activity is destroyed
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(billingClient!=null){
			Log.d("DEBUG","MainActivity billingClient.endConnection()");
			billingClient.endConnection();
		}

	}

	/**
	 * Drops the current screen and shows the one beneath with a slide animation; when nothing is
	 * left, the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed(){
		if(!mFragmentStack.empty()){
			mFragmentStack.pop();
		}
		
		if(mFragmentStack.size()>0){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			
			// Custom animations at runtime!!!! :)
			transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			transaction.replace(R.id.fragment_container, mFragmentStack.peek());		
			transaction.commit();
		}else{
			super.onBackPressed();
		}
	}

	
	/**
	 * Going forward pushes f and shows it; going backward pops the current fragment and shows the
	 * new top, without using f. Both paths replace the content of the same container, so it holds
	 * one fragment at a time.
	 */
	void switchToFragment(Fragment f, boolean forward) {// can be used as a generic utility function
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		// Custom animations at runtime!!!! :)
		if(forward){
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			transaction.replace(R.id.fragment_container, mFragmentStack.push(f));			
		}else{			
			transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			mFragmentStack.pop();
			transaction.replace(R.id.fragment_container,mFragmentStack.peek());			
		}
		transaction.commit();
		
	}

	
	@Override
	public void onShareRequested(){
		String title=getString(R.string.app_name);

		try{
			Intent msgIntent = new Intent(Intent.ACTION_SEND);
			msgIntent.setType("text/plain");
			msgIntent.putExtra(Intent.EXTRA_SUBJECT,title);
			// The text joins the share strings, the app name in quotes, and a store link built
			// from this package name.
			msgIntent.putExtra(Intent.EXTRA_TEXT, "\n"+ getString(R.string.share_playing)+" \'"+title+"\'"+getString(R.string.share_text1)+"\n\n"+"https://play.google.com/store/apps/details?id=" + this.getPackageName() + " " + "\n\n");
			// Any failure, such as no app handling the send action, is caught and shows no
			// message.
			startActivity(Intent.createChooser(msgIntent, "choose one"));
		}catch(Exception e){

		}	
		
	}

	@Override
	public void onPlayRequested() {
		switchToFragment(mSelectModeFragment, true);	
	}

	@Override
	public void onOptionsRequested() {
		switchToFragment(mOptionsFragment, true);
	}

	@Override
	public void onBackRequested() {
		this.onBackPressed();
	}

	
	/**
	 * The type is kept for the screens that follow; trial mode goes to the trial picker, otherwise
	 * to the level picker.
	 */
	@Override
	public void onSelectModeRequest(Puzzle.PuzzleType pType, boolean isTrial) {
		selectedGameType=pType;
		if(isTrial){
			switchToFragment(mSelectTrialFragment, true);		
		}else{
			switchToFragment(mSelectLevelFragment, true);		
		}
	}
	
	
	@Override	
	public void onSelectLevelRequested(int level) {
		selectedLevel=level;
		switchToFragment(mMainGameFragment, true);
	}

	@Override
	public void onStatisticsRequested(){
		switchToFragment(mStatisticsFragment, true);
	}

	@Override
	public void onHelpRequested(){
		helpPage=-1;
		switchToFragment(mHelpFragment, true);
	}

	@Override
	public void onHelpRequested(Puzzle.PuzzleType type) {
		helpPage=Puzzle.helpPage(type);
		switchToFragment(mHelpFragment, true);		
	}

	@Override
	public void onBuyRemoveAdRequested() {
		
		if(mHasPurchasedFull){
			Toast.makeText(this, "You have purchased already!!", Toast.LENGTH_LONG).show();
		}else{
			try{
				// While the product details have not arrived, the request does nothing; any
				// exception from launching the flow is shown as a toast.
				if(mainSkuDetails!=null){
					BillingFlowParams flowParams=BillingFlowParams.newBuilder().setSkuDetails(mainSkuDetails).build();
					billingClient.launchBillingFlow(MainActivity.this, flowParams);
				}
			}catch(Exception e){
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		
	}

	@Override
	public void onOtherGamesRequested() {
		//launch the android market
		Uri marketUri = Uri.parse("market://search?q=pub:Example+Studio");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			startActivity(marketIntent);
		} catch (android.content.ActivityNotFoundException e0) {
            Toast.makeText(this, getResources().getString(R.string.couldnt_launch_market), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds the path to an unfinished game from a saved string in the form type;level. For
	 * example, a type name followed by ";5" splits into two parts: the type is parsed from the
	 * first part and 5 becomes the level. Mode, picker and game screens are pushed above the
	 * current stack, so back presses walk through them.
	 */
	@Override
	public void onResumeRequested() {
		SharedPreferences prefs = this.getSharedPreferences("PREFERENCE_FILE_KEY",Context.MODE_PRIVATE);
		
		String hasUnfinishedGame = prefs.getString("KEY_LAST_PLAYED_GAME", "");
		
				
		String[] data= hasUnfinishedGame.split("\\;");
		
		
		// A value with no level part, including the default when nothing is saved, returns without
		// changing screens.
		if(data.length<2) return;
		
		selectedGameType=Puzzle.getTypeFromString(data[0]);
		selectedLevel=Integer.parseInt(data[1]);

		// Types other than normal and anti-diagonal, below level 8, count as trial games, so the
		// rebuilt path goes through the trial picker instead of the level picker.
		boolean isTrial= (selectedGameType != Puzzle.PuzzleType.kTypeNormal && selectedGameType != Puzzle.PuzzleType.kTypeAntiDiagonal && selectedLevel<8);			
		mFragmentStack.push(mSelectModeFragment);
		mFragmentStack.push( (isTrial)?mSelectTrialFragment:mSelectLevelFragment );
		mFragmentStack.push(mMainGameFragment);
		
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		// Custom animations at runtime!!!! :)
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		// Only the game screen is shown now; the two screens beneath it appear later, one per back
		// press.
		transaction.replace(R.id.fragment_container, mFragmentStack.peek());		
		transaction.commit();
		
	}
	

}

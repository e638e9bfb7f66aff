/*
 * Shows flight status for the selected airport and nearby airports in an expandable list, with an
 * optional ad banner over it. onCreate wires the header, the search layer and the overlay, then
 * starts a banner request and a nearby-airport lookup; their results reach the screen through
 * Runnables posted to mAppDataHandler. When the airport list arrives, or a row header is tapped,
 * the chosen airport becomes MyGlobalApp's global selection. Its departures and arrivals are then
 * taken from a cached history under ten minutes old, or fetched by a pair of mGetFlightStatusTask
 * requests that share in-progress flags, a failure flag and a request id. fillTableLayout draws
 * each expanded airport from that cached history, not from the activity's own lists.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightStatusActivity extends FragmentActivity implements OnTouchListener, OnBackRestoreListener {
	LayoutInflater mAppInflater;
	ImageView mGoBackButton, mStickyHeaderSearch, mSkickyLogoImageView;
	FragmentSearchKeyword searchInterfaceFragment;
	LinearLayout mSearchContainerLayout;

	
	private FirebaseAnalytics mFirebaseAnalytics;
	//for handling background image
		ImageView mHomeBgImagView;
		
	TextView mFlghtStatusTitleTextView;
	
	ViewStub vsADBannerLayoutContainer;	
	LinearLayout mSubBannerLayoutView;
	/**
	 * Holds the one ad parsed from the banner response. It is set back to null each time a banner
	 * result arrives, so the banner runnables and the banner click handler must handle null.
	 */
	ImprintCoupon mFlightADBanner = null;
	
	//google analytics tracking
			private boolean mEnableGoogleAnalytics = false;
			private Tracker mTracker = null;
	//ads ==========	
		ProgressBar mProgressbar;
		
		/**
		 * Created on the main thread in onCreate, so every Runnable posted to it (banner layout,
		 * airport list) runs on the UI thread after the current callback returns.
		 */
		Handler mAppDataHandler;
	
	RelativeLayout mStickyHeaderLayout;
	
	//flight content
	int mFlightbannerheight = 0;
	
	RelativeLayout mFlightMainLayout;
	
	LinearLayout mOverlayAlphaFlightLayout;
	RelativeLayout mOverlayFlightLayout;
	
	LinearLayout mFlightConfirmControLayout;
	
	TextView mFlightInfoTextView, mFlightOKButton;
	
	ScrollView mFlightScrollContainer;
	ListView mAirportListView;
	/**
	 * Airport rows in list order. mGetAirportTask rebuilds it with the selected airport first, and
	 * isExpandableAirport is indexed in step with it.
	 */
	ArrayList<Flight_Airport> mNearbyAirports;
	
	/**
	 * True while the arrival half of the current fetch pair is outstanding. Each task clears its
	 * own flag, and the pair is finished only when both flags are false.
	 */
	boolean flightStatusArrivalInProcess = false;
	boolean flightStatusDepartureInProcess = false;
	/**
	 * Set when either half of the current pair returns no JSON or fails to parse. While it is set,
	 * the finished pair is drawn but not saved into the airport history.
	 */
	boolean flightStatusFetchFailed = false;
	/**
	 * Incremented for each tapped airport. Each mGetFlightStatusTask copies it at construction and
	 * drops its result if the value has moved on by the time it completes.
	 */
	int mFlightStatusRequestId = 0;
	
	Flight_StatusList mArrivalFlightStatus = new Flight_StatusList();
	/**
	 * Receives the results of the "dep" requests, so despite its name it holds departures, sorted
	 * by departure time.
	 */
	Flight_StatusList mDestinationFlightStatus = new Flight_StatusList();
	long mFlightStatusRetrivealTimeStamp = 0;  //data is re-retrieved when the time stamp is older than 10 minutes
	 
	/**
	 * One expanded/collapsed flag per entry of mNearbyAirports. It is reallocated, all false,
	 * whenever the airport list is rebuilt, and the adapter reads it by row position.
	 */
	boolean isExpandableAirport[];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//----------set full-screen if it is in land scape mode.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Configuration configuration = getResources().getConfiguration();
        // Fullscreen is chosen from the orientation at creation time. The screen is then locked to
        // portrait a few lines later, so a landscape start keeps fullscreen while drawing
        // portrait.
        if(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE){
        	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        
        }
    	else
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flight_status);
        mAppInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
    	mAppDataHandler = new Handler();
        
        // Locks the screen to portrait. onConfigurationChanged repeats the lock so that a rotation
        // reported later does not undo it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        if(android.os.Build.VERSION.SDK_INT>9){
    	    // A permitAll policy turns off StrictMode's checks for this thread, so disk or network
    	    // work done on the main thread is not flagged.
    	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	    StrictMode.setThreadPolicy(policy); 
        }
		
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        // The large spinner stays visible until a posted runnable hides it: the banner update, the
        // list update, or the hide-banner animation.
        mProgressbar.setVisibility(ProgressBar.VISIBLE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        
    mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
    
	// With no configured background image URL, the bundled image is blurred and used at once; a
	// configured URL is instead loaded by rebrandAppLogo on every resume.
	if(MyGlobalApp.SETTING_HOME_BG_IMAGE==null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length()==0){
		try{
			Bitmap smallBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.home_background);
			Bitmap blurredBitmap = BlurBuilder.fastblur(smallBitmap);
			mHomeBgImagView.setImageBitmap(blurredBitmap);
		}catch(Exception ex){
			// Failures only print, leaving the background empty. An OutOfMemoryError from decoding
			// or blurring is caught separately and only requests a garbage collection.
			ex.printStackTrace();
		}catch (OutOfMemoryError e) {  		
		    //... Do OOM handling
			System.gc();
		}		
	}
    
	//load search interface
		mSearchContainerLayout =(LinearLayout) findViewById(R.id.search_container_layout);
		// The search UI is a fragment declared in the layout, so it already exists here; its
		// AddFocus and goBack methods are called as the search layer opens and closes.
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);  //find fragment on the activity containing it
	    
	    mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
	    //set background color.
	    if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0){
	    	try{
	    		// Color.parseColor throws IllegalArgumentException for a string it cannot read;
	    		// the empty catch then keeps the layout's own header background.
	    		mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
	    	}catch(Exception ex){
	    		
	    	}
	    }	    
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
	    	    
		mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
		
		// Header back arrow: resets the search layer, hides the spinner and closes the activity,
		// matching the Back key when search is not open.
		mGoBackButton.setOnClickListener(new OnClickListener(){
      		public void onClick(View v){
      			restoreViewStates();
      			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
      			finish();
      		}      	
      	});
		
		// Search icon swaps the flight content and header out for the search container and asks
		// the fragment to take focus; Back or restoreViewStates swaps them back.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener(){	      		
    		public void onClick(View v){
    			//open search field
    			mSearchContainerLayout.setVisibility(View.VISIBLE);
    			mFlightMainLayout.setVisibility(View.INVISIBLE); 
    			mStickyHeaderLayout.setVisibility(View.GONE); 
    			searchInterfaceFragment.AddFocus();
    		}      	
      	});
		
       	mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        
		mFlghtStatusTitleTextView = (TextView) findViewById(R.id.flightStatusTextView);
		mFlghtStatusTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		
		vsADBannerLayoutContainer = (ViewStub) findViewById(R.id.vsBannerLayoutView);
        // A ViewStub can only be inflated once, because it removes itself from its parent; the
        // returned view is kept and reused for every banner update.
        mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate(); //This action inflates the ViewStub and adding to its parent ViewGroup, then returned
        //hidden until a banner is loaded
        mSubBannerLayoutView.setVisibility(View.GONE);
        
        // Banner tap: logs the click, then hands the ad to MyGlobalApp.searchImprintBanner. The
        // logging sits in its own try, so a failure there, including a null mFlightADBanner, is
        // printed and the search call still runs.
        mSubBannerLayoutView.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View arg0) {
        	try {
	 			 int reportPubId = MyGlobalApp.PUB_ID;
	 			 int reportAppId = MyGlobalApp.SEARCH_APP_ID;
	 			 String reportBUUID = MyGlobalApp.mDealSearchKey;
	 			 
	 			// For the publisher and app ids named in this condition, clicks are reported under
	 			// fixed ids and key instead of the configured ones. The same substitution is used
	 			// when the ad is requested below.
	 			if(1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID )))
	 			{
	 				//report to publisher 1042
	 				reportBUUID = "YOUR_DEAL_SEARCH_KEY";
	 				reportPubId = 1042;
	 				reportAppId = 1;
	 			}
	 			 
				// ANDROID_ID is read from Secure settings and sent with the click so the event
				// carries a device identifier.
				String deviceid = Secure.getString(getContentResolver(),Secure.ANDROID_ID);
	      		BannerEvent.logClick(reportBUUID, reportPubId,mFlightADBanner.getCouponID(),11,deviceid, MyGlobalApp.mLoginGlobalUser.getUserID(),reportAppId);
			} catch (Exception e) {
				e.printStackTrace();
			}    
            // Runs after the try block, so it is reached even when click logging throws.
            MyGlobalApp.searchImprintBanner(mFlightADBanner, FlightStatusActivity.this);
			}        	
        });
        
        // A fresh activity starts with no fetch in flight; these flags are set only when a flight
        // status fetch actually starts.
        flightStatusArrivalInProcess = false;
		flightStatusDepartureInProcess = false;
        
        //flight content
        mFlightMainLayout = (RelativeLayout) findViewById(R.id.flightMainLayout);
        mFlightScrollContainer = (ScrollView) findViewById(R.id.flightScrollContainer);
        mAirportListView = (ListView) findViewById(R.id.airport_listView);
      //Declare overlay layout
        mOverlayFlightLayout = (RelativeLayout) findViewById(R.id.overlayFlightLayout);
        // The "no airport" overlay stays hidden until mUpdateAirpottFlightStatusTask finds an
        // empty airport list.
        mOverlayFlightLayout.setVisibility(View.GONE);
        
        mOverlayAlphaFlightLayout = (LinearLayout) findViewById(R.id.overlayAlphaFlightLayout);
        // The empty click handler makes the translucent layer consume taps, so controls beneath
        // the overlay cannot be pressed while it shows.
        mOverlayAlphaFlightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//consumes the click so the widgets under the overlay are not pressed
			}    		
    	});
        
        mFlightConfirmControLayout = (LinearLayout) findViewById(R.id.iFlightConfirmControLayout);
        
        mFlightInfoTextView = (TextView) findViewById(R.id.iFlightInfoTextView);
        mFlightOKButton = (TextView) findViewById(R.id.iFlightOKButton);
        mFlightInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mFlightOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // OK only hides the overlay. Nothing is refetched, so the list behind it stays empty.
        mFlightOKButton.setOnClickListener(new OnClickListener() {
			
					@Override
					public void onClick(View arg0) {
						mOverlayFlightLayout.setVisibility(RelativeLayout.GONE);
					}
				});
        
        // Start state: search hidden, flight content and header shown; restoreViewStates and the
        // Back key return to this same state.
        mSearchContainerLayout.setVisibility(View.GONE);
        mFlightMainLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE);
        
        mFlightbannerheight = 0;
        
        //adkey
		String deviceid = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		// The userid parameter is added only for a positive user id; otherwise an empty string is
		// appended and the URL carries no user.
		String lvNewui= MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ? String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID()) : "";
		int pubID = MyGlobalApp.PUB_ID;
		int  searchAppID = MyGlobalApp.SEARCH_APP_ID;
		String mBUUID = MyGlobalApp.mDealSearchKey;
		
		if(1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID )))
		{
			//request ads of publisher 1042
			mBUUID = "YOUR_DEAL_SEARCH_KEY";
			pubID = 1042;
			searchAppID = 1;
		}
		// Builds the ad request from the possibly substituted ids. The lvNewui fragment, when
		// present, sits between devicetype and view because of its position in the format string.
		String lvURL = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=11&key=%s&deviceid=%s&devicetype=21%s&view=11", "https://ads-api.example/api/ads/index.php",pubID,searchAppID,mBUUID,deviceid,lvNewui);
        // execute() runs the banner task on AsyncTask's serial executor; its result is applied
        // through mUpdateFlightStatusBannerTask.
        new mGetFlightBannerTask().execute(lvURL);
		
		// Lists start empty here; mGetAirportTask fills the airport list, and the status lists are
		// replaced by a cache hit or refilled by a fetch.
		mNearbyAirports = new ArrayList<Flight_Airport>();
		mArrivalFlightStatus = new Flight_StatusList();
		mDestinationFlightStatus = new Flight_StatusList();
		
		mFlightStatusRetrivealTimeStamp = 0;
		
		//fall back to the default airport
		if(MyGlobalApp.APP_SELECTED_AIRPORT_CODE == null || MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() == 0) {
			// With no airport selected, the configured default code and name become the selection
			// and setSelectedAirport stores it, so the code branch below is taken whenever a
			// default exists.
			MyGlobalApp.APP_SELECTED_AIRPORT_CODE = MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE;
    		MyGlobalApp.APP_SELECTED_AIRPORT_NAME = MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME;
    		
    		//when empty APP_SELECTED_AIRPORT, we should set default values for it.
    		MyGlobalApp.setSelectedAirport();
		}
		
		// A selected code queries airports within FLIGHT_AIRPORT_RADIUS_MILES of it; otherwise the
		// default home location is used, with E6 integers divided by 1,000,000 (40712800 becomes
		// 40.7128). From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets this
		// lookup run alongside the banner request instead of queueing behind it on the serial
		// executor.
		if(MyGlobalApp.APP_SELECTED_AIRPORT_CODE != null && MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() > 0) {
			//airport code
			String lvAirportURL = String.format(Locale.US, "%s?s=airports&code=%s&radius=%d&n=50","https://directory-api.example/ywservices/index.php",MyGlobalApp.APP_SELECTED_AIRPORT_CODE,MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES);
			//search nearby airports
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		 		new mGetAirportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lvAirportURL);
		 	else
		 		new mGetAirportTask().execute(lvAirportURL);
		}
		else
		{
			//lat, lng
			String lvAirportURL = String.format(Locale.US,"%s?s=airports&lat=%f&lng=%f&n=50","https://directory-api.example/ywservices/index.php",MyGlobalApp.mDefaultHomeLocationLatitudeE6/1000000.0d,MyGlobalApp.mDefaultHomeLocationLongitudeE6/1000000.0d);
			//search nearby airports
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		 		new mGetAirportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lvAirportURL);
		 	else
		 		new mGetAirportTask().execute(lvAirportURL);
		}
		
	}
	// ******END OF ONCREATE ****
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		//disable rotated screen if restart again
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Re-locking portrait before passing the change on keeps the screen from following a
        // rotation, since the activity handles the change here instead of being recreated.
        super.onConfigurationChanged(newConfig);
    }
    
	 @Override
	    protected void onStart() {
	        super.onStart();
	        
	      //google analytic tracking
	    	String googleAnalyticTrackIdForThisSearch = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
	    	// Tracking is turned on only when a non-empty tracker id is configured for
	    	// START_SEARCH_LOCATION and it differs from the one excluded id; otherwise mTracker
	    	// stays null and every tracking call below is skipped.
	    	if(googleAnalyticTrackIdForThisSearch!=null && googleAnalyticTrackIdForThisSearch.length()>0 && !googleAnalyticTrackIdForThisSearch.equalsIgnoreCase("UA-00000000-0") ){
	    		mEnableGoogleAnalytics = true;
	    		mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
	    	}
	    	// reportActivityStart is paired with reportActivityStop in onStop, and both are
	    	// guarded by the same flag so they stay balanced.
	    	if(mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }
	  //end  onStart
	 //onStop
	    @Override
	    protected void onStop() {
	        super.onStop();
	        
	        if(mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }
	 //onResume
	    @Override
	    protected void onResume() {
		    super.onResume();
		    // The logo and background are re-applied on every resume, so changes made to the
		    // global settings while another screen was open show up here.
		    rebrandAppLogo();
		    try{
		    	Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "FlightStatusActivity");
				// Logs a view-item event for this screen on each resume. It shares a try with the
				// tracker calls, so a tracker failure cannot stop restoreViewStates below.
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			//---- tracking screen view
				 if(mEnableGoogleAnalytics) {
				    	mTracker.setScreenName("Flight Status Activity");
				    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				    }
		    }catch(Exception ex){
		    	ex.printStackTrace();
		    }
		    
			// Every resume closes the search layer and returns to the flight content, even if
			// search was open when the activity was left.
			restoreViewStates();			
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Back with search open closes only the search layer and keeps the activity; otherwise it
    	// resets the views and finishes. Both paths return true, so the default Back handling
    	// never runs.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
		    	//Search Fragment is holding
		    	if(mSearchContainerLayout.getVisibility()==View.VISIBLE){
		    		// The soft keyboard is hidden through the focused view's window token; with no
		    		// focused view there is no token and the step is skipped.
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() can be null when nothing has focus, so it is checked first.
					if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		    		//if we open search menu, press back will go back to previous screen.
					searchInterfaceFragment.goBack();
					mSearchContainerLayout.setVisibility(View.GONE);
					mFlightMainLayout.setVisibility(View.VISIBLE);
					mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE);
					return true;
					
		    	}  		
		    	else{
		    		restoreViewStates();
		    		mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		    		this.finish();
		    		return true;
		    	}
	    }else if(keyCode == KeyEvent.KEYCODE_SEARCH){
	    	//start a search
	    	MyGlobalApp.mRefreshSearch = true;
	    	// The hardware search key sets the global refresh flag and opens ListMapActivity on
	    	// top of this screen without finishing it.
	    	Intent i = new Intent(this, ListMapActivity.class);
	    	this.startActivity(i);
	    	return true;
    	}
    	
    	
    	return super.onKeyDown(keyCode, event);
    }
    
	 //minimize this app to background.
    public void minimizeApp(){
    	// Launching the home screen as a new task sends the app to the background without
    	// finishing this activity.
    	Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
    
    //do something when press back button or menu button
    @Override
    public void restoreViewStates(){
    	// Puts the screen back to its start state and tells the search fragment to go back;
    	// onResume, the Back key and the back arrow all call it.
    	mSearchContainerLayout.setVisibility(View.GONE);
		mFlightMainLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE);
		searchInterfaceFragment.goBack();
    }
    
  public void rebrandAppLogo(){
    	try{ 
    	// A custom logo is used only when APP_ID equals SEARCH_APP_ID and a company image is set:
    	// a baked-in resource when the name is a key of GLOBAL_BAKEDIN_IMAGES, otherwise a Glide
    	// download. Every other case uses the default logo for START_SEARCH_LOCATION.
    	if((MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID)){
    		if(MyGlobalApp.SETTING_COMPANY_IMAGE!=null&&MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0){
    			if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE))
    				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));   					
    			else{
    				// Glide delivers the bitmap later on the main thread, so the logo may change
    				// after onResume has returned.
    				Glide.with(this)
    			    .asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE)
    			    .into(new SimpleTarget<Bitmap>() {
    			        @Override
    			        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition ) {
    			            //resource is your loaded Bitmap
    			        	mSkickyLogoImageView.setImageBitmap(resource);
    			        }
    			    });   					
    			}
    		}
    		else
    				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
    	}
    	else{
    		//default behaviour.	
    				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
    	}
       
        //HOME IMAGE PART.
        if(MyGlobalApp.SETTING_HOME_BG_IMAGE!=null&&MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0){    			
    				// A configured background URL is downloaded and blurred on every resume; with
    				// no URL, the bundled image blurred in onCreate stays.
    				Glide.with(this)
    			    .asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
    			    .into(new SimpleTarget<Bitmap>() {
    			        @Override
    			        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition ) {
    			        	try{
    			        		// Blurring runs in the Glide callback on the main thread.
    			        		// Exceptions and OutOfMemoryError are caught separately so a
    			        		// failed blur leaves the old background.
    			        		Bitmap blurredBitmap = BlurBuilder.fastblur(resource);
    			        		mHomeBgImagView.setImageBitmap(blurredBitmap);
        			        	}catch(Exception ex){
        			        		ex.printStackTrace();
        			        	}catch (OutOfMemoryError e) {  		
        			    		    //... Do OOM handling
        			    			System.gc();
        			    		}
    			        }
    			    });
        
    	}    	    	
    	}catch(Exception ex){
    		// The outer catch covers the logo branch as well, for example a missing default-logo
    		// entry for the start location, so rebrandAppLogo never throws to onResume.
    		ex.printStackTrace();
    	}
    }
    
    //update airport
    void getUpdatedFlightStatusInfo(Flight_Airport mFlightAirport) {
    	// The tapped airport becomes the global selection, and the fetch tasks save under that
    	// name. Results of an earlier fetch that finish after another tap are ignored.
    	mFlightStatusRequestId++;
    	// A new request starts with no failure recorded; only tasks created in this call can set
    	// the flag while their request id is current.
    	flightStatusFetchFailed = false;
    	// The tapped airport becomes the global selection, and its name is the key under which the
    	// history is looked up and saved.
    	MyGlobalApp.APP_SELECTED_AIRPORT_CODE = mFlightAirport.getFSCode();
    	MyGlobalApp.APP_SELECTED_AIRPORT_NAME = mFlightAirport.getName();
    	//Save and reload all default/selected values.
    	MyGlobalApp.setSelectedAirport();
    	
    	boolean needNewData = true;
    	
    	// The history is keyed by airport name, so two airports with the same name would share one
    	// cache entry.
    	AirportFlightStatusHistory lvFlightAirportHistory = MyGlobalApp.getAirportFlightStatusHistory(MyGlobalApp.APP_SELECTED_AIRPORT_NAME);
        if(lvFlightAirportHistory != null) {
        	// 600000 ms is ten minutes: a history saved 9 minutes ago is reused and nothing is
        	// fetched, while one saved 11 minutes ago is dropped and fetched again.
        	if((System.currentTimeMillis() - lvFlightAirportHistory.getRetrivealTimeStamp()) <= 600000) {
        		needNewData = false;
        		flightStatusArrivalInProcess = false;
        		flightStatusDepartureInProcess = false;
        		
        		mFlightStatusRetrivealTimeStamp = lvFlightAirportHistory.getRetrivealTimeStamp();
        		mArrivalFlightStatus = lvFlightAirportHistory.getArrivalFlightStatus();
        		mDestinationFlightStatus = lvFlightAirportHistory.getDestinationFlightStatus();
        	}
        	else {
        		// A stale entry is removed from preferences under the name it was saved with,
        		// before the new fetch replaces it.
        		MyGlobalApp.removeFromPreferences(lvFlightAirportHistory.getAirportName());
        	}
        }
    	
    	if(!needNewData) {
    		// On a cache hit the list is redrawn through the handler, which rebuilds the adapter
    		// and so redraws the newly toggled row.
    		mAppDataHandler.post(mUpdateAirpottFlightStatusTask);
    		
    		return;
    	}
    	//start loading bar
    	mProgressbar.setVisibility(ProgressBar.VISIBLE);
    	//set processing
		flightStatusArrivalInProcess = true;
		// Both flags are raised before either task starts, so whichever finishes first sees the
		// other still pending and does not save or redraw.
		flightStatusDepartureInProcess = true;
		
		// Each list is cleared and then swapped for a new empty one; the two tasks of this request
		// then insert into these new lists.
		mArrivalFlightStatus.clear();
		mArrivalFlightStatus = new Flight_StatusList();
		
		mDestinationFlightStatus.clear();
		mDestinationFlightStatus = new Flight_StatusList();
		
		// The history timestamp is the moment the fetch starts, not when it ends, so the
		// ten-minute window is counted from the request.
		mFlightStatusRetrivealTimeStamp = System.currentTimeMillis();
		
		// The query hour is taken in GMT to match the utc=true parameter of the request.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int lvFlightStatusDepYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get month numbers 1 to 12 for the URL
		// path.
		int lvFlightStatusDepMonth = c.get(Calendar.MONTH) + 1;
		int lvFlightStatusDepDay = c.get(Calendar.DAY_OF_MONTH);
		int lvFlightStatusDepHour = c.get(Calendar.HOUR_OF_DAY);
		
		//arrivals start one hour earlier
		Calendar k = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Arrivals are queried from one hour earlier. Calendar rolls the day, month and year as
		// needed: just after midnight GMT on the first of a month, the arrival query moves to hour
		// 23 of the last day of the previous month.
		k.add(Calendar.HOUR_OF_DAY, -1);
		int lvFlightStatusArrYear = k.get(Calendar.YEAR);
		int lvFlightStatusArrMonth = k.get(Calendar.MONTH) + 1;
		int lvFlightStatusArrDay = k.get(Calendar.DAY_OF_MONTH);
		int lvFlightStatusArrHour = k.get(Calendar.HOUR_OF_DAY);
		
		// The query names the airport code, the start date and hour, a six-hour window and a
		// fifteen-flight cap; the second argument passed to the task tells it which list to fill.
		String lvDepartureURL = String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/dep/%d/%d/%d/%d?appId=%s&appKey=%s&utc=true&numHours=6&maxFlights=15",MyGlobalApp.APP_SELECTED_AIRPORT_CODE,lvFlightStatusDepYear,lvFlightStatusDepMonth,lvFlightStatusDepDay,lvFlightStatusDepHour,MyGlobalApp.FLIGHT_APP_ID,MyGlobalApp.FLIGHT_APP_KEY);
		// Both requests use execute(), so on the serial executor the departure request finishes
		// before the arrival request starts.
		new mGetFlightStatusTask().execute(lvDepartureURL,"dep");
		
		String lvArrivalURL = String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/arr/%d/%d/%d/%d?appId=%s&appKey=%s&utc=true&numHours=6&maxFlights=15",MyGlobalApp.APP_SELECTED_AIRPORT_CODE,lvFlightStatusArrYear,lvFlightStatusArrMonth,lvFlightStatusArrDay,lvFlightStatusArrHour,MyGlobalApp.FLIGHT_APP_ID,MyGlobalApp.FLIGHT_APP_KEY);
		new mGetFlightStatusTask().execute(lvArrivalURL,"arr");
	}
    
    //fill arrival and departure status information.
    void fillTableLayout(int index, TableLayout departureTableLayout, TableLayout arrivalTableLayout){
    	// Display density decides below whether the table text is shrunk.
    	DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        TableRow flihghtTableRow;
        
        //fill out table header---
    	departureTableLayout.removeAllViews();
	   	
	   	//set header
	   	flihghtTableRow = (TableRow) mAppInflater.inflate(R.layout.table_row_flight_status, null);
	   	// The header row reuses the data-row layout with fixed labels and the carrier image
	   	// hidden, so its columns line up with the data rows.
	   	LinearLayout flightContainerLayout = (LinearLayout) flihghtTableRow.findViewById(R.id.flightContainerLayout);
	   	ImageView carrierImage = (ImageView) flihghtTableRow.findViewById(R.id.carrierImage);
	   	carrierImage.setVisibility(View.GONE);
	   	
	   	TextView flightNameText = (TextView) flihghtTableRow.findViewById(R.id.flightNameText);
	   	TextView CarrierNameText = (TextView) flihghtTableRow.findViewById(R.id.CarrierNameText);
	   	TextView airportNameText = (TextView) flihghtTableRow.findViewById(R.id.airportNameText);
	   	TextView flightTimeText = (TextView) flihghtTableRow.findViewById(R.id.flightTimeText);
	   	TextView flightStatusText = (TextView) flihghtTableRow.findViewById(R.id.flightStatusText);
	   	
	   	//change font face
	   	flightNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	CarrierNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	airportNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	flightTimeText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	flightStatusText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	//set text
	   	flightNameText.setText("Flight");
	   	CarrierNameText.setText("Carrier");
	   	airportNameText.setText("Destination");
	   	flightTimeText.setText("Departure");
	   	flightStatusText.setText("Status");
	   	  
	   	// The table is emptied first, so a recycled row view never keeps rows from another
	   	// airport.
	   	departureTableLayout.addView(flihghtTableRow);
    	
	   	// Rows come from the stored history of the airport at this index, not from the activity's
	   	// lists, so an airport with no saved history shows the no-flight messages.
	   	AirportFlightStatusHistory lvFlightAirportHistory = MyGlobalApp.getAirportFlightStatusHistory(mNearbyAirports.get(index).getName());
        
	   	//empty lists if the airport detail was not retrieved
    	Flight_StatusList myArrivalFlightStatus = new Flight_StatusList();
		// Empty defaults are used when there is no history, which leads to the "Sorry" rows below.
		Flight_StatusList myDestinationFlightStatus = new Flight_StatusList();
					
		// The history's own list references replace the empty defaults; either can still be null,
		// which the size checks below treat as empty.
		if(lvFlightAirportHistory != null) {
			myArrivalFlightStatus = lvFlightAirportHistory.getArrivalFlightStatus();
			myDestinationFlightStatus = lvFlightAirportHistory.getDestinationFlightStatus();					
		}
    	
    	int backgroundResource;
		int flightStatusBackgroundResource;
		Flight_Status mFlightStatus;
   //fill out data body ----	   	
	   	if(myDestinationFlightStatus != null && myDestinationFlightStatus.size() > 0) {
	       	// Rows are drawn in list order, which the fetch keeps sorted by departure time.
	       	for(int i=0;i<myDestinationFlightStatus.size();i++){
	       		 mFlightStatus = myDestinationFlightStatus.get(i);
	       		// Even rows (0, 2, 4) get the white cell shapes and odd rows the gray ones, giving
	       		// alternating row shading.
	       		if(i % 2 == 0) {
	       			backgroundResource = R.drawable.table_cell_left_bottom_shape;
	       			flightStatusBackgroundResource = R.drawable.table_cell_hide_top_shape; 
	       		}
	       		else {
	       			backgroundResource = R.drawable.table_cell_gray_left_bottom_shape;
	       			flightStatusBackgroundResource = R.drawable.table_cell_gray_hide_top_shape;
	       		}
	       		
	       		flihghtTableRow = (TableRow) mAppInflater.inflate(R.layout.table_row_flight_status, null);
	       		flightContainerLayout = (LinearLayout) flihghtTableRow.findViewById(R.id.flightContainerLayout);
	       		carrierImage = (ImageView) flihghtTableRow.findViewById(R.id.carrierImage);	
	       		
	       		//carrier logo drawable is named after the carrier code
	       		String carrierImageStr = String.format("a_%s",mFlightStatus.getFlight().substring(0, 2).toLowerCase());
	       		// The carrier logo is looked up as a drawable named "a_" plus the first two
	       		// characters of the flight code in lower case. The code needs flight codes of at
	       		// least two characters, and getIdentifier returns 0 when no such drawable exists.
	       		int resId = getResources().getIdentifier(carrierImageStr, "drawable", getPackageName());
	       		carrierImage.setImageResource(resId);	       		
	       		
	       		flightNameText = (TextView) flihghtTableRow.findViewById(R.id.flightNameText);
	       		
	
	       		// Flight codes are drawn in the configured link color when it can be read, else in
	       		// blue.
	       		int textColor = Color.BLUE;
	       		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length()>0){
	    	    	try{
	    	    		textColor = Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK);
	    	    	}catch(Exception ex){
	    	    		
	    	    	}
	    	    }
	       		
	       		flightNameText.setTextColor(textColor);
	       		flightNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		
	       		flightContainerLayout.setBackgroundResource(backgroundResource);
	       		
	       		// A final copy is captured because the listener is an anonymous class and
	       		// mFlightStatus changes on each iteration.
	       		final Flight_Status currentFlightStatus = mFlightStatus;
	       		flightContainerLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Showing a dialog on a finishing activity can fail with a bad window
						// token, so taps are ignored while the activity closes.
						if(!isFinishing()) {
							String codesharesInfo = "";
							
							// A "Code Share" line is added only when the flight has code shares;
							// otherwise the message ends with the status line.
							if(currentFlightStatus.getCodeShares()!=null && currentFlightStatus.getCodeShares().length()>0)
								codesharesInfo = String.format("\nCode Share: %s",currentFlightStatus.getCodeShares());
							
							// The departure dialog lists flight, carrier, destination, departure
							// time and status, each on its own line.
							final String msg = String.format("%s\n%s\nDestination: %s\nDeparture: %s\n%s%s", 
									currentFlightStatus.getFlight(),
									currentFlightStatus.getCarrier(),
									currentFlightStatus.getDestinationAirport(),
									currentFlightStatus.getOriginTime(),
									currentFlightStatus.getStatus(),
									codesharesInfo);
							
							final AlertDialog msgDialog;
							// The dialog is built with the holo light theme and a single OK button
							// that only dismisses it.
							msgDialog = (new AlertDialog.Builder(FlightStatusActivity.this,
									AlertDialog.THEME_HOLO_LIGHT)).create();
							msgDialog.setMessage(msg);
							msgDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							// The dialog's views exist only after show(), so the message and title
							// are looked up afterwards, and both lookups are null-checked.
							msgDialog.show();
							TextView msgTxt = (TextView) msgDialog.findViewById(android.R.id.message);
							if(msgTxt!=null){
								msgTxt.setGravity(Gravity.CENTER);
								// The cast assumes the message view sits in a FrameLayout in the
								// theme's dialog layout; the top margin is 10 dp converted with
								// the stored screen density.
								FrameLayout.LayoutParams auseParam = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
								auseParam.topMargin = (int)  (MyGlobalApp.mScreenDensity * 10);
								msgTxt.setLayoutParams(auseParam);						
							}
							
							// Title
				            int titleId = FlightStatusActivity.this.getApplicationContext().getResources()
				                    .getIdentifier("alertTitle", "id", "android");

				            // The title id is resolved by name from the android package; when it
				            // is not found the lookup gives null and centering is skipped.
				            TextView titleView = (TextView) msgDialog.findViewById(titleId);
				            if (titleView != null) {
				            	titleView.setGravity(Gravity.CENTER);	            	
				            }						
							
						}// not finishing					
					
					}
				});
	       		
	       		CarrierNameText = (TextView) flihghtTableRow.findViewById(R.id.CarrierNameText);
	       		CarrierNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		CarrierNameText.setBackgroundResource(backgroundResource);
	       		airportNameText = (TextView) flihghtTableRow.findViewById(R.id.airportNameText);
	       		flightTimeText = (TextView) flihghtTableRow.findViewById(R.id.flightTimeText);
	       		airportNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		flightTimeText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		airportNameText.setBackgroundResource(backgroundResource);
	       		flightTimeText.setBackgroundResource(backgroundResource);
	       		
	       		// Status text is gray, or red when the flight was marked delayed, canceled,
	       		// diverted or any other flagged state.
	       		int flightColor = Color.parseColor("#939598");
	       		boolean isDelayed = mFlightStatus.isDelayed();
	       		if(isDelayed)
	       			flightColor = Color.RED;	       		
	       	
	       		flightStatusText = (TextView) flihghtTableRow.findViewById(R.id.flightStatusText);
	       		flightStatusText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		flightStatusText.setTextColor(flightColor);
	       		flightStatusText.setBackgroundResource(flightStatusBackgroundResource);
	       		
	       		//smaller text on low density screens
			    	if(metrics.density < 1.8) {
			    		// On screens with density below 1.8 (for example mdpi at 1.0 or hdpi at
			    		// 1.5) all five cells drop to 9sp; denser screens keep the layout's size.
			    		flightNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    		CarrierNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    		airportNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    		flightTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    		flightStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    	}
			   	
			   	
	       		// Departure rows show the destination airport and the departure time; the arrival
	       		// table below uses origin and arrival time instead.
	       		flightNameText.setText(mFlightStatus.getFlight());
	       		CarrierNameText.setText(mFlightStatus.getCarrier());
	       		airportNameText.setText(mFlightStatus.getDestinationAirport());
	       		flightTimeText.setText(mFlightStatus.getOriginTime());
	       		flightStatusText.setText(mFlightStatus.getStatus());
	       		
	       		departureTableLayout.addView(flihghtTableRow);
	       	}
		   	
		}
	   	else {               	
    		// With no departures a single message row replaces the data rows.
    		TableRow tableRow = new TableRow(this);
	   		TextView messageTextView = new TextView(this);
	   		
	   		//change font face
	   		messageTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

	   		messageTextView.setText("Sorry, there are no departures at this time.");
	   		
	   		messageTextView.setTextColor(Color.parseColor("#939598"));	       		
	   		messageTextView.setBackgroundResource(R.drawable.table_cell_gray_hide_top_shape);
	   		messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	   		
	   		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
	   		// A span of 5 lets the message cover all five columns of the header row.
	   		layoutParams.span = 5;
	   		messageTextView.setLayoutParams(layoutParams);
	   		
	   		tableRow.addView(messageTextView);
	   		departureTableLayout.addView(tableRow);
	   	}
	   	
	   	////////////Arrival /////
	   	arrivalTableLayout.removeAllViews();
	   	
	   	// The arrival table is built the same way as the departure table, with Origin and Arrival
	   	// as its column labels.
	   	flihghtTableRow = (TableRow) mAppInflater.inflate(R.layout.table_row_flight_status, null);
	   	flightContainerLayout = (LinearLayout) flihghtTableRow.findViewById(R.id.flightContainerLayout);
	   	carrierImage = (ImageView) flihghtTableRow.findViewById(R.id.carrierImage);
	   	carrierImage.setVisibility(View.GONE);
	   	
	   	flightNameText = (TextView) flihghtTableRow.findViewById(R.id.flightNameText);
	   	CarrierNameText = (TextView) flihghtTableRow.findViewById(R.id.CarrierNameText);
	   	airportNameText = (TextView) flihghtTableRow.findViewById(R.id.airportNameText);
	   	flightTimeText = (TextView) flihghtTableRow.findViewById(R.id.flightTimeText);
	   	flightStatusText = (TextView) flihghtTableRow.findViewById(R.id.flightStatusText);
	   	
	   	//change font face
	   	flightNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	CarrierNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	airportNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	flightTimeText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	flightStatusText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	   	//set text
	   	flightNameText.setText("Flight");
	   	CarrierNameText.setText("Carrier");
	   	airportNameText.setText("Origin");
	   	flightTimeText.setText("Arrival");
	   	flightStatusText.setText("Status");
	   	  
	   	// The arrival header is added after the table is emptied, so it is always the first
	   	// arrival row.
	   	arrivalTableLayout.addView(flihghtTableRow);
	   	
   //fill out data body   	
	   	if(myArrivalFlightStatus != null && myArrivalFlightStatus.size() > 0) {
	       	// Rows come in the order the fetch stored them, which is by arrival time.
	       	for(int i=0;i<myArrivalFlightStatus.size();i++){
	       		mFlightStatus = myArrivalFlightStatus.get(i);
	       		if(i % 2 == 0) {
	       			backgroundResource = R.drawable.table_cell_left_bottom_shape;
	       			flightStatusBackgroundResource = R.drawable.table_cell_hide_top_shape; 
	       		}
	       		else {
	       			backgroundResource = R.drawable.table_cell_gray_left_bottom_shape;
	       			flightStatusBackgroundResource = R.drawable.table_cell_gray_hide_top_shape;
	       		}
	       		
	       		flihghtTableRow = (TableRow) mAppInflater.inflate(R.layout.table_row_flight_status, null);
	       		flightContainerLayout = (LinearLayout) flihghtTableRow.findViewById(R.id.flightContainerLayout);
	       		carrierImage = (ImageView) flihghtTableRow.findViewById(R.id.carrierImage);	
	       		
	       		// The arrival rows use the same logo-name rule, so they need the same
	       		// two-character minimum.
	       		String carrierImageStr = String.format("a_%s",mFlightStatus.getFlight().substring(0, 2).toLowerCase());
	       		int resId = getResources().getIdentifier(carrierImageStr, "drawable", getPackageName());
	       		carrierImage.setImageResource(resId);
	       		
	       		flightNameText = (TextView) flihghtTableRow.findViewById(R.id.flightNameText);
	       		
	       		int textColor = Color.BLUE;
	       		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length()>0){
	    	    	try{
	    	    		textColor = Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK);
	    	    	}catch(Exception ex){
	    	    		
	    	    	}
	    	    }
	       		
	       		flightNameText.setTextColor(textColor);
	       		flightNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		
	       		flightContainerLayout.setBackgroundResource(backgroundResource);
	       		
	       		final Flight_Status currentFlightStatus = mFlightStatus;	       		
	       		flightContainerLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(!isFinishing()) {
							String codesharesInfo = "";
							
							if(currentFlightStatus.getCodeShares()!=null && currentFlightStatus.getCodeShares().length()>0)
								codesharesInfo = String.format("\nCode Share: %s",currentFlightStatus.getCodeShares());
							
							// The arrival dialog shows origin and arrival time in place of
							// destination and departure time.
							final String msg = String.format("%s\n%s\nOrigin: %s\nArrival: %s\n%s%s", 
									currentFlightStatus.getFlight(),
									currentFlightStatus.getCarrier(),
									currentFlightStatus.getOriginAirport(),
									currentFlightStatus.getDestinationTime(),
									currentFlightStatus.getStatus(),
									codesharesInfo);
							
							final AlertDialog msgDialog;
							msgDialog = (new AlertDialog.Builder(FlightStatusActivity.this,
									AlertDialog.THEME_HOLO_LIGHT)).create();
							msgDialog.setMessage(msg);
							msgDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							msgDialog.show();
							TextView msgTxt = (TextView) msgDialog.findViewById(android.R.id.message);
							if(msgTxt!=null){
								msgTxt.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams auseParam = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
								auseParam.topMargin = (int)  (MyGlobalApp.mScreenDensity * 10);
								msgTxt.setLayoutParams(auseParam);						
							}
							
							// Title
				            int titleId = FlightStatusActivity.this.getApplicationContext().getResources()
				                    .getIdentifier("alertTitle", "id", "android");

				            TextView titleView = (TextView) msgDialog.findViewById(titleId);
				            if (titleView != null) {
				            	titleView.setGravity(Gravity.CENTER);	            	
				            }						
							
						}// not finishing
				
					
					}
				});
	       		
	       		CarrierNameText = (TextView) flihghtTableRow.findViewById(R.id.CarrierNameText);
	       		CarrierNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		CarrierNameText.setBackgroundResource(backgroundResource);
	       		airportNameText = (TextView) flihghtTableRow.findViewById(R.id.airportNameText);
	       		flightTimeText = (TextView) flihghtTableRow.findViewById(R.id.flightTimeText);
	       		airportNameText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		flightTimeText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		airportNameText.setBackgroundResource(backgroundResource);
	       		flightTimeText.setBackgroundResource(backgroundResource);
	       		
	       		int flightColor = Color.parseColor("#939598");
	       		boolean isDelayed = mFlightStatus.isDelayed();
	       		if(isDelayed)
	       			flightColor = Color.RED;	       		
	       	
	       		flightStatusText = (TextView) flihghtTableRow.findViewById(R.id.flightStatusText);
	       		flightStatusText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	       		flightStatusText.setTextColor(flightColor);
	       		flightStatusText.setBackgroundResource(flightStatusBackgroundResource);
			   	
	       		//smaller text on low density screens
			    	if(metrics.density < 1.8) {
			    		flightNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    		CarrierNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    		airportNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    		flightTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    		flightStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			    	}
			   	
			   	
	       		flightNameText.setText(mFlightStatus.getFlight());
	       		CarrierNameText.setText(mFlightStatus.getCarrier());
	       		// Arrival rows show the origin airport with the arrival time.
	       		airportNameText.setText(mFlightStatus.getOriginAirport());
	       		flightTimeText.setText(mFlightStatus.getDestinationTime());
	       		flightStatusText.setText(mFlightStatus.getStatus());
	       		
	       		arrivalTableLayout.addView(flihghtTableRow);
	       	}
		   	
	   	}
	   	else {               	
    		TableRow tableRow = new TableRow(this);
	   		TextView messageTextView = new TextView(this);
	   		
	   		//change font face
	   		messageTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	   		// The message row is styled like the departure one and spans all five columns in the
	   		// same way.
	   		messageTextView.setText("Sorry, there are no arrivals at this time.");
	   		messageTextView.setTextColor(Color.parseColor("#939598"));	       		
	   		messageTextView.setBackgroundResource(R.drawable.table_cell_gray_hide_top_shape);
	   		messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	   		
	   		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
	   		layoutParams.span = 5;
	   		messageTextView.setLayoutParams(layoutParams);
	   		
	   		tableRow.addView(messageTextView);
	   		arrivalTableLayout.addView(tableRow);
		}
   	
    }
    
  //check if internet is on
    private boolean checkInternetConnection()
    {
    	  // The connectivity service is asked for the active network on each check.
    	  ConnectivityManager connMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        
        try
        {
            // True only when an active network exists and reports both available and connected; no
            // network gives false.
            if(connMgr.getActiveNetworkInfo()!=null &&  connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected())
                return true;
            else
                return false;
        }
        catch(NullPointerException ex)
        {
            // A NullPointerException during the check is treated as no connection.
            return false;
        }
        
    }
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves every touch event unconsumed, so views keep their normal touch
		// handling.
		return false;
	}
	
	 /* ============ fetching the flight banner ad ==========
	    */
		private class mGetFlightBannerTask extends AsyncTask<String,Void, JSONObject> { //Context,Url,Result
			
			@Override
			protected JSONObject doInBackground(String... params) {  
				String lvResult = "";
				JSONObject jobj = null;
				try {	
					URL url = new URL(params[0]); 
					Log.e("Flight Banner", params[0]);
					// The connection is wrapped for Firebase performance monitoring, and connect
					// and read timeouts both come from the global setting.
					HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	      		 	urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	      		 	urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();
					lvResult = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
				    
				    jobj = new JSONObject(lvResult);
				} catch (Exception e) {
					e.printStackTrace(); //system cant find web server			
				}
				// Null is returned whenever the request or parsing threw, and onPostExecute treats
				// null as no banner.
				return jobj;
			}

			@Override
			protected void onPostExecute(JSONObject result){		
					// The old banner is dropped first, so a failed request or a parse error leaves
					// no banner, and the posted update then hides the banner view.
					mFlightADBanner = null;

					if(result == null) {
						//clear everything
						mAppDataHandler.post(mUpdateFlightStatusBannerTask);

						return;
					}

					try {
						// getJSONArray throws when "ads" is missing; the catch below then leaves
						// the banner null.
						JSONArray ticketArray = result.getJSONArray("ads");
						if (ticketArray != null && ticketArray.length() > 0){
							if(ticketArray != null && ticketArray.length() > 0) {
								// Only the first ad in the array is used; any others are ignored.
								JSONObject		dataHolder = ticketArray.getJSONObject(0);	
								
								int lvID = 0;
								if(dataHolder.has("id")) lvID = dataHolder.getInt("id");
								int lvHeadingID = 0;
								if(dataHolder.has("headingid")) lvHeadingID = dataHolder.getInt("headingid");
								
								int lvBookID = 0;
								if(dataHolder.has("bookid"))lvBookID = dataHolder.getInt("bookid");
								
								String name = null, heading = null, phone = null, adtype = null, headline = null, copytext = null;
								
								// Non-breaking space entities are removed from name and heading
								// and the result trimmed before display.
								if(dataHolder.has("name")) name = dataHolder.getString("name").replaceAll("&nbsp;", "").trim();
								if(dataHolder.has("heading")) heading = dataHolder.getString("heading").replaceAll("&nbsp;", "").trim();
								if(dataHolder.has("phone")) phone = dataHolder.getString("phone");
								if(dataHolder.has("headline")) headline = dataHolder.getString("headline");
								if(dataHolder.has("copytext")){
									copytext = dataHolder.getString("copytext");
									// A literal "null" string for copytext, in any case, is
									// treated as no copy text.
									if(copytext!=null&&copytext.equalsIgnoreCase("null")) copytext = null;
								}
								String startdate = null, enddate = null;
								if(dataHolder.has("startdate")) startdate = dataHolder.getString("startdate");
								if(dataHolder.has("enddate")) enddate = dataHolder.getString("enddate");
								
				    	    	// adid, adtype and lastmodified are read without a has() check, so
				    	    	// a missing one throws and no banner is shown.
				    	    	int adid = dataHolder.getInt("adid");
				    	    	int adtypeid = -1;
				    	    	if(dataHolder.has("adtypeid")) adtypeid = dataHolder.getInt("adtypeid");
				    	    	adtype = dataHolder.getString("adtype");
				    	    	
				    	    	boolean hasqr = false;
								if(dataHolder.has("hasqr")){
									int lvIsHasqr = dataHolder.getInt("hasqr");
									// hasqr and sponsored are sent as numbers; any value above
									// zero means true.
									hasqr = (lvIsHasqr > 0);
								}
								
								boolean sponsored = false;
								if(dataHolder.has("sponsored")){
									int lvIsSponsored = dataHolder.getInt("sponsored");
									sponsored = (lvIsSponsored > 0);
								}
								String searchCities = null;
								if(dataHolder.has("searchcities")) searchCities = dataHolder.getString("searchcities");
								//fall back to "book" when there are no search cities
								if((searchCities == null || searchCities.length() == 0)&&dataHolder.has("book")){
									// When searchcities is missing or empty, "book" is used
									// instead, and a value of "NONE" in any case means none.
									searchCities = dataHolder.getString("book");
									if(searchCities!=null&&searchCities.equalsIgnoreCase("NONE")) searchCities = null;
								}
								//lastmodified
								String lastModifiedFromServer = dataHolder.getString("lastmodified");
							   
								// A distance of -1 marks a missing value; coordinates are kept
								// only when a distance was sent.
								double distance = -1;
								if(dataHolder.has("distance")) distance = dataHolder.getDouble("distance");
								
								String address = null, city = null, state = null;
								if(dataHolder.has("address")) address = dataHolder.getString("address");
								if(dataHolder.has("city")) city = dataHolder.getString("city");
								if(dataHolder.has("state")) state = dataHolder.getString("state");
								
								String location = null;								
								// Location is "city state" when both are present, the city alone
								// when the state is empty, and the state, possibly null, when
								// there is no city.
								if(city!=null && city.length()!=0){
									if(state==null|| state.length()<=0)
										location = city;
									else
										location = String.format("%s %s", city, state);
								}
								else
									location = state; 
								
								double lat = Double.NaN;
								if(dataHolder.has("lat")) lat = dataHolder.getDouble("lat");
								double lng = Double.NaN;
								if(dataHolder.has("lng")) lng = dataHolder.getDouble("lng");

								// NaN marks a missing coordinate, so latlng is built only with a
								// non-negative distance and both coordinates, for example
								// "40.712800,-74.006000".
								String latlng = null;
								if(distance >= 0 && !Double.isNaN(lat) && !Double.isNaN(lng))
									latlng = String.format(Locale.US, "%f,%f", lat, lng);

								String couponType = null;	
								boolean loginrequired = false;
								if(dataHolder.has("loginrequired")) {
									int lvLognrequired = dataHolder.getInt("loginrequired");
									loginrequired = (lvLognrequired > 0);
								}

								// Level defaults to 1 when absent, while levelFallback reads the
								// same key but defaults to 0.
								int level = 1;
								if(dataHolder.has("level")) level = dataHolder.getInt("level");
								
								int levelFallback =0;
								if(dataHolder.has("level")) levelFallback = dataHolder.getInt("level");
								
								//image url: relative paths are made absolute, legacy hosts are redirected
								if(dataHolder.has("imagehref")) {
									couponType = dataHolder.getString("imagehref");
								    
								    // An image path without an http or https scheme is made
								    // absolute by prefixing the ad server's base URL.
								    if ((!couponType.startsWith("https://"))&&(!couponType.startsWith("http://"))) {
								    	 couponType = String.format("https://ads-api.example/%s", couponType);
							    	}
								    else {
								    	// Absolute URLs that start with one of the listed older
								    	// host prefixes are rewritten to the same base URL; other
								    	// hosts pass through unchanged.
								    	couponType = couponType.replace("http://www.legacy-ads.example", "https://ads-api.example");
								    	couponType = couponType.replace("https://www.legacy-ads.example", "https://ads-api.example");
								    	couponType = couponType.replace("http://legacy-ads.example", "https://ads-api.example");
								    }
								}
								
								int width = -1, height = -1;
								if(dataHolder.has("width")) width = dataHolder.getInt("width");
								if(dataHolder.has("height")) height = dataHolder.getInt("height");

								String callToAction = null;
								if(dataHolder.has("action"))
									callToAction = dataHolder.getString("action");
								
								String  adClickURL = null;
								if(dataHolder.has("url"))
									adClickURL = dataHolder.getString("url");
								
								int adboundary = 0;
								if(dataHolder.has("position"))
									adboundary = dataHolder.getInt("position");
								
								int lvAPPId = 0;
								if(dataHolder.has("appid"))
									lvAPPId = dataHolder.getInt("appid");								
								
								// The ad is built with -1 as its market id; the image URL parsed
								// above is passed as the couponType argument.
								mFlightADBanner = new ImprintCoupon(name, heading, phone, address, location, latlng,
										adid, adtypeid, headline, copytext, startdate, enddate, width, height, 
										couponType, adtype, hasqr, searchCities, lastModifiedFromServer,sponsored, distance,
										level, loginrequired, levelFallback,
										lvID, lvHeadingID, lvBookID, lat, lng, -1, //-1 market id
										callToAction,adClickURL, adboundary, lvAPPId);
							}		
								
						}						
						
					}catch (Exception e){ 
						e.printStackTrace();
					}					
					
					// The update runs whether parsing worked or not; with a null banner it hides
					// the banner view.
					mAppDataHandler.post(mUpdateFlightStatusBannerTask);
					
				}
			
		 }
	   	
	   	 //hides the banner with an animation matching its position
	     final Runnable mHideADWithAnimation= new Runnable(){
	        public void run() {
	        	// Does nothing when no banner is loaded or the view is already gone; otherwise it
	        	// plays an exit animation chosen by the banner position.
	        	if(mFlightADBanner==null) return; //no banner shown
	        	//hide progressbar
	        	mProgressbar.setVisibility(View.INVISIBLE);
	        	
	        	
	        	if(mSubBannerLayoutView.getVisibility()!=View.GONE){
	        		Animation out = null; 
	        		// Position 5 fades out, position 1 slides from bottom to top, and every other
	        		// position slides from top to bottom.
	        		if(mFlightADBanner.getPosition() == 5) {
	        			out = AnimationUtils.loadAnimation(FlightStatusActivity.this,R.anim.fade_out);
	        		}
	        		else if(mFlightADBanner.getPosition() == 1){
	        			out = AnimationUtils.loadAnimation(FlightStatusActivity.this,R.anim.slide_bottom_top);
	        		}
	        		else{	             
		        		out = AnimationUtils.loadAnimation(FlightStatusActivity.this,R.anim.slide_top_bottom);
	        		}
		            out.setAnimationListener(new Animation.AnimationListener() {
		                 public void onAnimationEnd(Animation animation) {
		                 	// The view is hidden only when the animation ends, so it stays laid
		                 	// out while the animation plays.
		                 	runOnUiThread(new Runnable() {
		                 	    @Override
		                 	    public void run() {
		                 	    	mSubBannerLayoutView.setVisibility(View.GONE);
		                 	    }
		                 	});
		                }
		                 public void onAnimationRepeat(Animation animation) {}
		
		                 public void onAnimationStart(Animation animation) {}
		             });
		             mSubBannerLayoutView.startAnimation(out);
	        	}//endif

	        }
	    };
	    
	    // shows the loaded banner and computes its height
	    final Runnable mUpdateFlightStatusBannerTask = new Runnable(){
	        // Applies the loaded ad: hides the spinner, places the banner view, sizes its image
	        // and text, and stores the total height for the list's last-row padding.
	        public void run() {
	        	//hidden process bar
	        	mProgressbar.setVisibility(View.INVISIBLE);
	    
	    	   	// Without an ad the banner view is hidden and mFlightbannerheight keeps its
	    	   	// previous value.
	    	   	if(mFlightADBanner == null) {
					mSubBannerLayoutView.setVisibility(View.GONE);
	    			return;
	    		}
	    	      
	    	    DisplayMetrics myDisplayMetrics = new DisplayMetrics();
	    	    getWindowManager().getDefaultDisplay().getMetrics(myDisplayMetrics);

	    	   	mSubBannerLayoutView.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams mABanlp = (android.widget.RelativeLayout.LayoutParams) mSubBannerLayoutView.getLayoutParams();
        	    // In RelativeLayout a rule value of -1 is TRUE and 0 clears that rule's effect, so
        	    // each branch turns exactly one placement on: centered for position 5, top for
        	    // position 1, bottom otherwise.
        	    if(mFlightADBanner.getPosition() == 5) {
        	    	mABanlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
	            	mABanlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
	            	mABanlp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
	        	}
	        	else if(mFlightADBanner.getPosition() == 1){
	        		mABanlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
	            	mABanlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
	            	mABanlp.addRule(RelativeLayout.CENTER_IN_PARENT,0);
	        	}
	        	else{
	        		//default position is bottom
	           		mABanlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
	            	// Any position other than 1 or 5, including missing, anchors the banner to the
	            	// bottom.
	            	mABanlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
	            	mABanlp.addRule(RelativeLayout.CENTER_IN_PARENT,0);
	        	}
				mSubBannerLayoutView.setLayoutParams(mABanlp);

				ImageView lvWideImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
				ImageView lvNarrowImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
				//texts are stacked below a wide banner, beside a narrow one
				boolean lvStackTexts = true;

		    	// With an image URL the aspect ratio picks the layout; without one both image
		    	// views are hidden and only the texts set the height.
		    	if(mFlightADBanner.getCouponURL() != null && mFlightADBanner.getCouponURL().length() != 0){	 
		    		float lvscale = myDisplayMetrics.density;
		    		// The width to height ratio of the ad, for example 600 by 100 gives 6.0.
		    		double myFactor = (double)(mFlightADBanner.getWidth() * 1.0/mFlightADBanner.getHeight());
	            	
		    		if(myFactor > 1.5){
			    		//wide banner fills the shorter screen side
	            		int lvDisplayWidth = myDisplayMetrics.widthPixels;
	            		// The shorter screen side is used as the width, so the result is the same
	            		// in portrait and landscape.
	            		if (myDisplayMetrics.widthPixels > myDisplayMetrics.heightPixels) {
	        			   lvDisplayWidth = myDisplayMetrics.heightPixels;
			    		}
			    		
			    		// A wide ad fills that width: on a 1080 by 1920 screen a ratio of 6.0
			    		// gives 1080 / 6 = 180 px.
			    		mFlightbannerheight = (int) (lvDisplayWidth/myFactor);
	              		    
		    		    lvWideImageView.setVisibility(View.VISIBLE);
		    		    lvNarrowImageView.setVisibility(View.GONE);
												
				        Log.e("Movie banner 1 ====", mFlightADBanner.getCouponURL());							        
					              
		    	    	LinearLayout.LayoutParams auseParamImg = (android.widget.LinearLayout.LayoutParams) lvWideImageView.getLayoutParams();
		    	    	auseParamImg.height = mFlightbannerheight;
		    	    	auseParamImg.topMargin = 0;
		    	    	lvWideImageView.setLayoutParams(auseParamImg);
		    	        
		    	        Glide.with(FlightStatusActivity.this)
	        		    .load(mFlightADBanner.getCouponURL())
	        		    .into(lvWideImageView);
		    			    			   
		    		}else{
		    			//narrow banner is at most 60dp high
		    			int lvbannermin = (int) (lvscale * 60);
		    		    
		    			// A narrow ad is sized against 60 dp: at density 3.0 that is 180 px, and a
		    			// ratio of 1.0 gives 180 px.
		    			mFlightbannerheight = (int) (lvbannermin/myFactor);
		    			// The cap keeps tall ads at 60 dp: a ratio of 0.5 gives 360 px, which is
		    			// cut back to 180 px.
		    			if(mFlightbannerheight>lvbannermin) mFlightbannerheight = lvbannermin;
		    	    	
		    			lvWideImageView.setVisibility(View.GONE);
		    			lvNarrowImageView.setVisibility(View.VISIBLE);
		    	    	
		    	    	LinearLayout.LayoutParams auseParamImg = (android.widget.LinearLayout.LayoutParams) lvNarrowImageView.getLayoutParams();
		    	    	auseParamImg.height = mFlightbannerheight;
		    	        lvNarrowImageView.setLayoutParams(auseParamImg);
		    	        
		    	        Glide.with(FlightStatusActivity.this)
	        		    .load(mFlightADBanner.getCouponURL())
	        		    .into(lvNarrowImageView);
		    	        
		    	        lvStackTexts = false;
		    		}
                    
		    	}else{
		    		//no image; only the texts are shown
		    		lvWideImageView.setVisibility(View.GONE);
		    		// Hiding both images leaves mFlightbannerheight at its value from before, and
		    		// the text heights below are then added to it.
		    		lvNarrowImageView.setVisibility(View.GONE);
		    	}
	    		mFlightbannerheight = mFlightbannerheight + 0;
	    		
		    	TextView mCouponHeadLineTextView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_headline);
			    TextView mCouponContentTextView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_description);
		    					
			    mCouponHeadLineTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			    mCouponContentTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			    
		    	mCouponHeadLineTextView.setText(mFlightADBanner.getHeadline());
		    	mCouponContentTextView.setText(mFlightADBanner.getDescription());
		    	
		    	//measure the texts to add their height to the banner height
		    	int lvWidthSpec = View.MeasureSpec.makeMeasureSpec(myDisplayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
		    	// Texts are measured with the screen width as the limit and no height limit,
		    	// giving the height they need when wrapped to that width.
		    	int lvHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		    	mCouponHeadLineTextView.measure(lvWidthSpec, lvHeightSpec);
		    	mCouponContentTextView.measure(lvWidthSpec, lvHeightSpec);
		    	
		    	int lvHeadlineHeight = mCouponHeadLineTextView.getMeasuredHeight();
		    	// A text that measures zero wide counts as zero high, so an empty headline or
		    	// description adds no height.
		    	if(mCouponHeadLineTextView.getMeasuredWidth() == 0) lvHeadlineHeight = 0;
		    	int lvDescriptionHeight = 0;
		    	if(mCouponContentTextView.getMeasuredWidth() != 0) lvDescriptionHeight = mCouponContentTextView.getMeasuredHeight();
		    	
		    	// Below a wide image the texts add to the height (180 + 50 + 80 = 310 px); beside
		    	// a narrow one the banner takes the larger of the two (max(180, 130) = 180 px).
		    	if(lvStackTexts) {
		    		mFlightbannerheight += lvHeadlineHeight + lvDescriptionHeight;
		    	}
		    	else if(mFlightbannerheight < lvHeadlineHeight + lvDescriptionHeight) {
		    		mFlightbannerheight = lvHeadlineHeight + lvDescriptionHeight;
		    	}
		    	
		    	// The measured heights are set on the text views so the drawn banner matches the
		    	// height recorded for the list padding.
		    	LinearLayout.LayoutParams lvHeadlineParams = (LinearLayout.LayoutParams) mCouponHeadLineTextView.getLayoutParams();
		    	lvHeadlineParams.height = lvHeadlineHeight;
		    	mCouponHeadLineTextView.setLayoutParams(lvHeadlineParams);
		    	LinearLayout.LayoutParams lvDescriptionParams = (LinearLayout.LayoutParams) mCouponContentTextView.getLayoutParams();
		    	lvDescriptionParams.height = lvDescriptionHeight;
		    	mCouponContentTextView.setLayoutParams(lvDescriptionParams);
	    }	            	
    }; //end banner task
    
  //shows the airport list, or the overlay when there is no airport
    final Runnable mUpdateAirpottFlightStatusTask= new Runnable(){
        // Hides the spinner, then either shows the "no airport" overlay or binds a new adapter
        // over mNearbyAirports.
        public void run() {
        	//hide progressbar
        	mProgressbar.setVisibility(View.INVISIBLE);
        	// An empty airport list shows the overlay and leaves the list view as it was.
        	if(mNearbyAirports == null || mNearbyAirports.size() == 0) {
        		mOverlayFlightLayout.setVisibility(View.VISIBLE);
        		return;
        	}
        	
        	// A new adapter is made on every update, so all rows are rebound and expanded rows
        	// redraw their tables from the history.
        	AirportFlightListAdapter mFlightinfoAdapter = new AirportFlightListAdapter(mNearbyAirports);
    		mAirportListView.setOnItemClickListener(mFlightinfoAdapter);
    		mAirportListView.setAdapter(mFlightinfoAdapter);
    		
    		mAirportListView.setOnScrollListener(new AbsListView.OnScrollListener() {
    			@Override
    			public void onScroll(AbsListView arg0, int arg1,
    					int arg2, int arg3) {
    			}

				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
				}
			});
    		
    		// Runs after the adapter is attached, so it applies to the rows just bound.
    		IP_Methods.setListViewHeightBasedOnChildren(mAirportListView);
        }
    };

      
    
    /**
     * Binds one row per airport: a header with the name and an arrow, and a details panel holding
     * the departure and arrival tables, shown only when the row is expanded.
     */
    class AirportFlightListAdapter extends BaseAdapter implements OnItemClickListener
	{
    	ArrayList<Flight_Airport> mItems;
		LayoutInflater inflater;
		
		public AirportFlightListAdapter(ArrayList<Flight_Airport> mAirports){
			mItems = mAirports;
			inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override public int getCount()
		{
			// A null list counts as zero rows.
			return (mItems ==null)?0:mItems.size();
		}
		@Override public Object getItem(int position){ return mItems.get(position); }
		@Override public long getItemId(int position){ return position; }
		@Override public View getView(final int position, View convertView, ViewGroup parent)
		{
			// The holder is stored under a tag id on the row view, so recycled rows skip the
			// findViewById lookups.
			final IP_Classes.FlightStatusViewHolder holder;
			if (convertView == null)
			{	
				convertView = inflater.inflate(R.layout.flight_cell_row, parent, false);							
				holder = new IP_Classes.FlightStatusViewHolder();
				holder.headerContainerView = (LinearLayout) convertView.findViewById(R.id.flightAirportHeaderLayout);
				holder.airportNameView = (TextView) convertView.findViewById(R.id.flightAirportText);
				holder.toggleAction = (ImageView) convertView.findViewById(R.id.flightToggleAction); 
				holder.detailContainerView =  (LinearLayout) convertView.findViewById(R.id.FlightDetailsLayoutView);
				holder.departureTitleText = (TextView) convertView.findViewById(R.id.flightDepartureTitleText);
				holder.departureTableLayout = (TableLayout) convertView.findViewById(R.id.flight_departure_layout);
						
				holder.arrivalTitleText = (TextView) convertView.findViewById(R.id.flightArrivalTitleText);
				holder.arrivalTableLayout = (TableLayout) convertView.findViewById(R.id.flight_arrival_layout);			
						
				// A keyed tag is used, so the view's default tag slot stays free for other uses.
				convertView.setTag(R.id.tag_flight_status, holder); //store cached row view
			}else  //row exist. retrive.
			{	
				holder = (IP_Classes.FlightStatusViewHolder) convertView.getTag(R.id.tag_flight_status);
			}
			//change font face
			holder.airportNameView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.departureTitleText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.arrivalTitleText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
					
			final int currentPos = position;
			// The bounds check skips binding for a position outside the list; the row is returned
			// unbound.
			if (position >= 0 && position < mItems.size())
			{
				//BIND DATA TO THIS ROW.
				Flight_Airport myFlightAirport = (Flight_Airport) getItem(position);
				
				holder.airportNameView.setText(myFlightAirport.getName());
				DisplayMetrics metrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Expanded rows fill both tables on each bind, which rebuilds every table row each
				// time the list redraws.
				if(isExpandableAirport[currentPos]) {
					holder.toggleAction.setImageResource(R.drawable.arrow_up);
					holder.detailContainerView.setVisibility(View.VISIBLE);
					
					fillTableLayout(currentPos, holder.departureTableLayout, holder.arrivalTableLayout);
					
				}
				else {
					
					holder.toggleAction.setImageResource(R.drawable.arrow_down);
					holder.detailContainerView.setVisibility(View.GONE);
				}
				
				// A header tap flips the row's expanded flag, then makes the airport the selection
				// and loads its status; the redraw comes from the runnable posted when data is
				// ready.
				holder.headerContainerView.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						//toggle the airport and get its updated information
						Flight_Airport myFlightAirport = (Flight_Airport) getItem(position);
						
						Log.e("myFlightAirport", myFlightAirport.getName());
						// The flag is flipped before loading, so a cache hit redraws the row
						// already expanded or collapsed.
						isExpandableAirport[position] = !isExpandableAirport[position];										
						getUpdatedFlightStatusInfo(myFlightAirport);
					}
						
				});
				// Only the last row, when it is not also the first, gets bottom padding equal to
				// the banner height: with three airports row 2 is padded, and with one airport no
				// row is.
				if((position==0 || (position!=mItems.size()-1)))
			    	convertView.setPadding(0, 0, 0, 0);
			    else{
			    	//the last row leaves room for the banner
			    	convertView.setPadding(0, 0, 0, mFlightbannerheight + 0);
				}
			}
			return convertView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}	
	}
	
	//get nearby airports
	private class mGetAirportTask extends AsyncTask<String,Void, JSONObject> { //Context,Url,Result
		
		/**
		 * Fetches the nearby-airport JSON off the main thread; any failure gives null, which
		 * leaves only the selected airport in the list.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {  
			String lvResult = "";
			JSONObject jobj = null;			
			try {
				URL url = new URL(params[0]); 
				HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
      		 	urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
      		 	urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				// The response is decoded as UTF-8 here, where the other two tasks use
				// ENCODING_CHARSET.
				lvResult = IP_Methods.convertStreamToString(urlConnection.getInputStream(), "UTF-8");
			    jobj = new JSONObject(lvResult);
			} catch (Exception e) { 
				e.printStackTrace(); //system cant find web server	
			}
			return jobj;
		}

		@Override
		protected void onPostExecute(JSONObject result){		
			
					// The list is rebuilt from scratch each time, starting with the selected
					// airport so it always comes first.
					mNearbyAirports.clear();
					if(MyGlobalApp.APP_SELECTED_AIRPORT_CODE != null && MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() > 0) {
						Flight_Airport myAirport = new Flight_Airport(MyGlobalApp.APP_SELECTED_AIRPORT_NAME, MyGlobalApp.APP_SELECTED_AIRPORT_CODE);
						mNearbyAirports.add(myAirport);
					}

					// Airports from the response are appended after the selected one; a parse
					// error keeps those added before it.
					if(result != null && result.has("airports")) {
						try {				
							JSONArray airportArray = result.getJSONArray("airports");						
				            
				            for (int i=0; i < airportArray.length(); i++) {
				            	JSONObject dataHolder = airportArray.getJSONObject(i);
				            	// Each entry needs both airportname and airportcode, or parsing
				            	// stops at that entry.
				            	Flight_Airport myAirport = new Flight_Airport(dataHolder.getString("airportname"), dataHolder.getString("airportcode"));
								
								mNearbyAirports.add(myAirport);
							}   
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
												
					// The expand flags are reallocated to match the new list, all collapsed.
					isExpandableAirport = new boolean[mNearbyAirports.size()];
						
					//take first airport flight status
					if((MyGlobalApp.APP_SELECTED_AIRPORT_CODE == null || MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() == 0) && mNearbyAirports != null && mNearbyAirports.size() > 0) {	
			    		// With no selection, the first airport found becomes the selected one and
			    		// is saved through setSelectedAirport.
			    		MyGlobalApp.APP_SELECTED_AIRPORT_CODE = mNearbyAirports.get(0).getFSCode();
			    		MyGlobalApp.APP_SELECTED_AIRPORT_NAME = mNearbyAirports.get(0).getName();
			    		
			    		//when empty APP_SELECTED_AIRPORT, we should set default values for it.
			    		MyGlobalApp.setSelectedAirport();
					}
					
					boolean needNewData = true;
					
			    	// The same ten-minute history check as in getUpdatedFlightStatusInfo: a fresh
			    	// entry is reused, a stale one is removed from preferences.
			    	AirportFlightStatusHistory lvFlightAirportHistory = MyGlobalApp.getAirportFlightStatusHistory(MyGlobalApp.APP_SELECTED_AIRPORT_NAME);
			        if(lvFlightAirportHistory != null) {
			        	if((System.currentTimeMillis() - lvFlightAirportHistory.getRetrivealTimeStamp()) <= 600000) {
			        		needNewData = false;
			        		flightStatusArrivalInProcess = false;
			        		flightStatusDepartureInProcess = false;
			        		
			        		mFlightStatusRetrivealTimeStamp = lvFlightAirportHistory.getRetrivealTimeStamp();
			        		mArrivalFlightStatus = lvFlightAirportHistory.getArrivalFlightStatus();
			        		mDestinationFlightStatus = lvFlightAirportHistory.getDestinationFlightStatus();
			        	}
			        	else {
			        		MyGlobalApp.removeFromPreferences(lvFlightAirportHistory.getAirportName());
			        	}
			        }
			    	
					//expand automatically for a single airport						
					if(mNearbyAirports.size() == 1) isExpandableAirport[0] = true;
					
					// Nothing is fetched when the history is fresh or more than one airport is
					// listed; with several airports, status loads only when the user expands one.
					if(!needNewData || mNearbyAirports.size() > 1) {
						//show airport list view							
						mAppDataHandler.post(mUpdateAirpottFlightStatusTask);
						return;
					}
					
					//start loading bar
			    	mProgressbar.setVisibility(ProgressBar.VISIBLE);
			    	//set processing
					flightStatusArrivalInProcess = true;
					flightStatusDepartureInProcess = true;
					// The pair starts with no failure recorded, so a save is possible once both
					// complete.
					flightStatusFetchFailed = false;
					
					mArrivalFlightStatus.clear();
					mArrivalFlightStatus = new Flight_StatusList();
					
					mDestinationFlightStatus.clear();
					mDestinationFlightStatus = new Flight_StatusList();
					
					// As in getUpdatedFlightStatusInfo, the history time is when the fetch starts.
					mFlightStatusRetrivealTimeStamp = System.currentTimeMillis();
					
					Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
					int lvFlightStatusDepYear = c.get(Calendar.YEAR);
					int lvFlightStatusDepMonth = c.get(Calendar.MONTH) + 1;
					int lvFlightStatusDepDay = c.get(Calendar.DAY_OF_MONTH);
					int lvFlightStatusDepHour = c.get(Calendar.HOUR_OF_DAY);
					
					//arrivals start one hour earlier
					Calendar k = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
					k.add(Calendar.HOUR_OF_DAY, -1);
					int lvFlightStatusArrYear = k.get(Calendar.YEAR);
					int lvFlightStatusArrMonth = k.get(Calendar.MONTH) + 1;
					int lvFlightStatusArrDay = k.get(Calendar.DAY_OF_MONTH);
					int lvFlightStatusArrHour = k.get(Calendar.HOUR_OF_DAY);
							
					String lvDepartureURL = String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/dep/%d/%d/%d/%d?appId=%s&appKey=%s&utc=true&numHours=6&maxFlights=15",MyGlobalApp.APP_SELECTED_AIRPORT_CODE,lvFlightStatusDepYear,lvFlightStatusDepMonth,lvFlightStatusDepDay,lvFlightStatusDepHour,MyGlobalApp.FLIGHT_APP_ID,MyGlobalApp.FLIGHT_APP_KEY);
					// Both tasks copy the current request id when constructed, so a tap that comes
					// later makes these results stale.
					new mGetFlightStatusTask().execute(lvDepartureURL,"dep");

					String lvArrivalURL = String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/arr/%d/%d/%d/%d?appId=%s&appKey=%s&utc=true&numHours=6&maxFlights=15",MyGlobalApp.APP_SELECTED_AIRPORT_CODE,lvFlightStatusArrYear,lvFlightStatusArrMonth,lvFlightStatusArrDay,lvFlightStatusArrHour,MyGlobalApp.FLIGHT_APP_ID,MyGlobalApp.FLIGHT_APP_KEY);
					new mGetFlightStatusTask().execute(lvArrivalURL,"arr");
			}		
	 }
		
	/**
	 * Fetches one direction of flight status, parses it into Flight_Status entries and inserts
	 * them sorted into the matching list; the second task of a pair to finish saves and redraws.
	 */
	private class mGetFlightStatusTask extends AsyncTask<String,Void, JSONObject> { //Context,Url,Result
		/**
		 * "arr" fills the arrival list; any other value, including the default "dep", fills the
		 * departure list.
		 */
		private String flightType = "dep";
		/**
		 * Copied from the shared counter when the task is created on the main thread, before any
		 * later tap can change it.
		 */
		private final int requestId = mFlightStatusRequestId;
		
		@Override
		protected JSONObject doInBackground(String... params) {  
			String lvResult = "";
			JSONObject jobj = null;
			
			try {
				
				// The direction is read from the second parameter when one is given; otherwise
				// "dep" stays.
				if(params.length>1) flightType = params[1];
				
				// The app key is masked in the logged URL; the real URL below still carries it.
				Log.e("Flight URL",params[0].replaceAll("appKey=[^&]*", "appKey=***"));
				
				URL url = new URL(params[0]); 
				HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				lvResult = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			    jobj = new JSONObject(lvResult);
			} catch (Exception e) { 
				e.printStackTrace(); //system cant find web server	
			}
			return jobj;
		}

		@Override
		protected void onPostExecute(JSONObject result){		
					       
			// A stale result returns before touching the flags or lists, so it can neither finish
			// nor fill the current pair.
			if(requestId != mFlightStatusRequestId) return;
			// The flag is cleared even when the request failed (result is null). A failed fetch
			// still lets the pair complete, but the lists are then not cached.
			if(flightType.equals("arr")) flightStatusArrivalInProcess = false;
			else flightStatusDepartureInProcess = false;
			// A null result still completes this half of the pair but blocks saving the history.
			if(result == null) flightStatusFetchFailed = true;
					
					if(result != null) {
						try {
							//get dictionary
							JSONObject appendix = result.getJSONObject("appendix");
							// Carrier names keyed by carrier code, taken from the response
							// appendix; a code not present gives a null carrier.
							Hashtable<String,String> airlineHashTable = new Hashtable<String,String>();
							if(appendix.has("airlines")) {
								//"fs":"NH","name":"All Nippon Airways"
								JSONArray airlines = appendix.getJSONArray("airlines");
								JSONObject mObj;
								for(int i=0;i<airlines.length();i++) {
									mObj = airlines.getJSONObject(i);
									// A repeated code keeps the last name put for it.
									airlineHashTable.put(mObj.getString("fs"), mObj.getString("name"));
								}
							}
							
							Hashtable<String,String> airportHashTable = new Hashtable<String,String>();
							if(appendix.has("airports")) {
								//"fs":"NRT","city":"Tokyo - Narita"
								JSONArray airports = appendix.getJSONArray("airports");
								JSONObject mObj;
								for(int i=0;i<airports.length();i++) {
									mObj = airports.getJSONObject(i);
									// Airports are shown as "city (code)", for example
									// "Springfield (SPI)".
									airportHashTable.put(mObj.getString("fs"), String.format("%s (%s)",mObj.getString("city"),mObj.getString("fs")));
								}
							}
								
							// A response without flightStatuses leaves the list empty, which is
							// drawn as the no-flight message.
							if(result.has("flightStatuses")){
								DisplayMetrics metrics = new DisplayMetrics();
						        getWindowManager().getDefaultDisplay().getMetrics(metrics);
								JSONArray flightStatuses = result.getJSONArray("flightStatuses");
								
								if(flightStatuses != null && flightStatuses.length() > 0) {
									JSONObject		dataHolder;
									
									//a failing item stops the parsing of the remaining ones
									for(int i=0; i<flightStatuses.length(); i++){

			                              // Any missing field or unreadable date throws and jumps
			                              // to the catch, so one bad entry stops the rest and
			                              // marks the fetch failed.
			                              dataHolder = flightStatuses.getJSONObject(i);
			                              
			                              // The flight code is the carrier code followed by the
			                              // flight number, such as "AB123".
			                              String flightCode = String.format("%s%s", dataHolder.getString("carrierFsCode"), dataHolder.getString("flightNumber"));			                              
			                              String carrier = airlineHashTable.get(dataHolder.getString("carrierFsCode"));
			                              String flightStopAirport = airportHashTable.get(dataHolder.getString("arrivalAirportFsCode"));
			                              String flightStartAirport = airportHashTable.get(dataHolder.getString("departureAirportFsCode"));			                              
			                              
			                              // Local times are parsed and formatted in the device's
			                              // default time zone; both sides of each comparison use
			                              // the same format, so the comparisons hold.
			                              SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			                              SimpleDateFormat mSimpleTimeFormat = new SimpleDateFormat("h:mm a");
			                              
			                              //2015-07-30T18:40:00.000
			                              String arrivalTime = dataHolder.getJSONObject("arrivalDate").getString("dateLocal");
			                              // Times are shown as hour and minute with an AM or PM
			                              // marker, for example "6:40 PM".
			                              arrivalTime = mSimpleTimeFormat.format(mSimpleDateFormat.parse(arrivalTime));
			                              String departureTime = dataHolder.getJSONObject("departureDate").getString("dateLocal");
			                              departureTime = mSimpleTimeFormat.format(mSimpleDateFormat.parse(departureTime));
			                              long dateTimeStamp = 0;
			                              long sorteddateTimeStamp = 0;
			                              
			                              // dateTimeStamp is always the scheduled arrival time;
			                              // the "Landed" branch compares against it for both
			                              // directions.
			                              dateTimeStamp = mSimpleDateFormat.parse(dataHolder.getJSONObject("arrivalDate").getString("dateLocal")).getTime();
			                              //arrivals are sorted by arrival time, departures by departure time
			                              if(flightType.equals("arr")) {
			                            	  // The sort key, and the base for the "Now"
			                            	  // comparisons, is the scheduled time on this list's
			                            	  // side: arrival for "arr", departure otherwise.
			                            	  sorteddateTimeStamp = mSimpleDateFormat.parse(dataHolder.getJSONObject("arrivalDate").getString("dateLocal")).getTime();
			                              }
			                              else {
			                            	  sorteddateTimeStamp = mSimpleDateFormat.parse(dataHolder.getJSONObject("departureDate").getString("dateLocal")).getTime();
			                              }
			                              
			                              
			                              String flightStatusValue = dataHolder.getString("status");
			                              String flightStatus = flightStatusValue;
			                              boolean isDelayed = false;
			                              
			                              
			                              
			                              // Codes A and S start as "On Time" and are then checked
			                              // against the best available time: actual gate, then
			                              // estimated gate, then estimated runway.
			                              if(flightStatusValue.equalsIgnoreCase("A") || flightStatusValue.equalsIgnoreCase("S")) {
			                            	  flightStatus = "On Time";
			                            	  JSONObject operationalTimes = dataHolder.getJSONObject("operationalTimes");
			                            	  if(flightType.equals("arr")) {
			                            		  String actualGateArrivalTime = null;
			                            		  String estimatedGateArrivalTime = null;
			                            		  String estimatedRunWayArrivalTime = null;
				                            	  if(operationalTimes.has("actualGateArrival")) 
				                            		  actualGateArrivalTime = operationalTimes.getJSONObject("actualGateArrival").getString("dateLocal");
				                            	  if(operationalTimes.has("estimatedGateArrival"))
				                            		  estimatedGateArrivalTime = operationalTimes.getJSONObject("estimatedGateArrival").getString("dateLocal");
				                            	  if(operationalTimes.has("estimatedRunwayArrival"))
				                            		  estimatedRunWayArrivalTime = operationalTimes.getJSONObject("estimatedRunwayArrival").getString("dateLocal");
				                            	  // Later than scheduled marks a delay: scheduled
				                            	  // 18:40 with a gate time of 18:55 gives "Now 6:55
				                            	  // PM" in red. Earlier gives "Now 6:30 PM" without
				                            	  // the flag, and an equal time keeps "On Time".
				                            	  if(actualGateArrivalTime != null) {
				                            		  Date departureDate = mSimpleDateFormat.parse(actualGateArrivalTime);	
				                            		  if(departureDate.getTime() > sorteddateTimeStamp) {
				                            			  isDelayed = true;
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            		  else if(departureDate.getTime() != sorteddateTimeStamp){
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            	  }
				                            	  else if(estimatedGateArrivalTime != null) {
				                            		  Date departureDate = mSimpleDateFormat.parse(estimatedGateArrivalTime);	
				                            		  if(departureDate.getTime() > sorteddateTimeStamp) {
				                            			  isDelayed = true;
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            		  else if(departureDate.getTime() != sorteddateTimeStamp){
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            	  }
				                            	  else if(estimatedRunWayArrivalTime != null) {
				                            		  Date departureDate = mSimpleDateFormat.parse(estimatedRunWayArrivalTime);	
				                            		  if(departureDate.getTime() > sorteddateTimeStamp) {
				                            			  isDelayed = true;
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            		  else if(departureDate.getTime() != sorteddateTimeStamp){
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            	  }
			                            	  }
			                            	  else {
				                            	  String actualGateDepartureTime = null;
			                            		  String estimatedGateDepartureTime = null;
			                            		  String estimatedRunWayDepartureTime = null;
				                            	  if(operationalTimes.has("actualGateDeparture")) 
				                            		  actualGateDepartureTime = operationalTimes.getJSONObject("actualGateDeparture").getString("dateLocal");
				                            	  if(operationalTimes.has("estimatedGateDeparture"))
				                            		  estimatedGateDepartureTime = operationalTimes.getJSONObject("estimatedGateDeparture").getString("dateLocal");
				                            	  if(operationalTimes.has("estimatedRunwayDeparture"))
				                            		  estimatedRunWayDepartureTime = operationalTimes.getJSONObject("estimatedRunwayDeparture").getString("dateLocal");
				                            	  // Departures run the same checks with the departure
				                            	  // fields against the scheduled departure time.
				                            	  if(actualGateDepartureTime != null) {
				                            		  Date departureDate = mSimpleDateFormat.parse(actualGateDepartureTime);	
				                            		  if(departureDate.getTime() > sorteddateTimeStamp) {
				                            			  isDelayed = true;
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            		  else if(departureDate.getTime() != sorteddateTimeStamp){
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            	  }
				                            	  else if(estimatedGateDepartureTime != null) {
				                            		  Date departureDate = mSimpleDateFormat.parse(estimatedGateDepartureTime);	
				                            		  if(departureDate.getTime() > sorteddateTimeStamp) {
				                            			  isDelayed = true;
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            		  else if(departureDate.getTime() != sorteddateTimeStamp){
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            	  }
				                            	  else if(estimatedRunWayDepartureTime != null) {
				                            		  Date departureDate = mSimpleDateFormat.parse(estimatedRunWayDepartureTime);	
				                            		  if(departureDate.getTime() > sorteddateTimeStamp) {
				                            			  isDelayed = true;
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            		  else if(departureDate.getTime() != sorteddateTimeStamp){
				                            			  flightStatus = String.format("Now %s",mSimpleTimeFormat.format(departureDate));
				                            		  }
				                            	  }
			                            	  }
			                              }
			                              else if (flightStatusValue.equalsIgnoreCase("C")) {
			                            	  // Canceled and diverted flights are flagged so their
			                            	  // status is drawn in red.
			                            	  flightStatus = "Canceled";
			                            	  isDelayed = true;
			                              }
			                              else if (flightStatusValue.equalsIgnoreCase("D")) {
			                            	  flightStatus = "Diverted";
			                            	  isDelayed = true;
			                              }
			                              else if (flightStatusValue.equalsIgnoreCase("L")) {
			                            	  // landed; can show actualGateArrival	
			                            	  flightStatus = "Landed";
			                                  // Landed flights compare actual gate, estimated
			                                  // gate, then estimated runway arrival against the
			                                  // scheduled arrival: later gives "Landed 6:55 PM" in
			                                  // red, equal gives "Landed On Time", and earlier
			                                  // gives the time in gray.
			                                  JSONObject operationalTimes = dataHolder.getJSONObject("operationalTimes");
			                            	  String actualGateArrivalTime = null;
		                            		  String estimatedGateArrivalTime = null;
		                            		  String estimatedRunWayArrivalTime = null;
		                            		  
			                            	  if(operationalTimes.has("actualGateArrival")) 
			                            		  actualGateArrivalTime = operationalTimes.getJSONObject("actualGateArrival").getString("dateLocal");
			                            	  if(operationalTimes.has("estimatedGateArrival"))
			                            		  estimatedGateArrivalTime = operationalTimes.getJSONObject("estimatedGateArrival").getString("dateLocal");
			                            	  if(operationalTimes.has("estimatedRunwayArrival"))
			                            		  estimatedRunWayArrivalTime = operationalTimes.getJSONObject("estimatedRunwayArrival").getString("dateLocal");
			                            	  if(actualGateArrivalTime != null) {
			                            		  Date departureDate = mSimpleDateFormat.parse(actualGateArrivalTime);	
			                            		  // With a missing operationalTimes object
			                            		  // getJSONObject throws, which ends parsing of this
			                            		  // response.
			                            		  if(departureDate.getTime() > dateTimeStamp) {
			                            			  isDelayed = true;
			                            			  flightStatus = String.format("Landed %s",mSimpleTimeFormat.format(departureDate));
			                            		  }
			                            		  else if(departureDate.getTime() == dateTimeStamp) flightStatus = "Landed On Time";
			                            		  else flightStatus = String.format("Landed %s",mSimpleTimeFormat.format(departureDate));
			                            	  }
			                            	  else if(estimatedGateArrivalTime != null) {
			                            		  Date departureDate = mSimpleDateFormat.parse(estimatedGateArrivalTime);	
			                            		  if(departureDate.getTime() > dateTimeStamp) {
			                            			  isDelayed = true;
			                            			  flightStatus = String.format("Landed %s",mSimpleTimeFormat.format(departureDate));
			                            		  }
			                            		  else if(departureDate.getTime() == dateTimeStamp) flightStatus = "Landed On Time";
			                            		  else flightStatus = String.format("Landed %s",mSimpleTimeFormat.format(departureDate));
			                            	  }
			                            	  else if(estimatedRunWayArrivalTime != null) {
			                            		  Date departureDate = mSimpleDateFormat.parse(estimatedRunWayArrivalTime);	
			                            		  if(departureDate.getTime() > dateTimeStamp) {
			                            			  isDelayed = true;
			                            			  flightStatus = String.format("Landed %s",mSimpleTimeFormat.format(departureDate));
			                            		  }
			                            		  else if(departureDate.getTime() == dateTimeStamp) flightStatus = "Landed On Time";
			                            		  else flightStatus = String.format("Landed %s",mSimpleTimeFormat.format(departureDate));
			                            	  }
			                              }
			                              else if (flightStatusValue.equalsIgnoreCase("R")) {
			                            	  // R, U, NO and DN get fixed labels and the delay
			                            	  // flag; any other code is shown as sent, in gray.
			                            	  flightStatus = "Redirected";
			                            	  isDelayed = true;
			                              }
			                              else if (flightStatusValue.equalsIgnoreCase("U")) {
			                            	  flightStatus = "Unknown";
			                            	  isDelayed = true;
			                              }
			                              else if (flightStatusValue.equalsIgnoreCase("NO")) {
			                            	  flightStatus = "Not Operational";
			                            	  isDelayed = true;
			                              }
			                              else if (flightStatusValue.equalsIgnoreCase("DN")) {
			                            	  flightStatus = "Data source needed";
			                            	  isDelayed = true;
			                              }
			                              
			                              String codeShares = null;
			                              // Code shares are joined with "; ", for example "AB12;
			                              // CD34"; with none the value stays null and the dialog
			                              // omits the line.
			                              if(dataHolder.has("codeshares")){
			                            	  JSONArray myCodeShares = dataHolder.getJSONArray("codeshares");
			                            	  if(myCodeShares != null) {
			                            		  JSONObject myCodeSharesObject = null;
			                            		  for(int mIndex = 0; mIndex<myCodeShares.length(); mIndex++) {
			                            			  myCodeSharesObject = myCodeShares.getJSONObject(mIndex);
			                            			  if(codeShares == null || codeShares.length() == 0) codeShares = String.format("%s%s", myCodeSharesObject.getString("fsCode"),myCodeSharesObject.getString("flightNumber"));
			                            			  else codeShares = String.format("%s; %s%s", codeShares, myCodeSharesObject.getString("fsCode"),myCodeSharesObject.getString("flightNumber"));
			                            		  }
			                            	  }
			                            	  
			                              }
			                              
			                              // The sort timestamp is stored on the entry so later
			                              // inserts can compare against it.
			                              Flight_Status myFlightStatus = new Flight_Status(carrier,flightCode,flightStartAirport,departureTime,flightStopAirport,arrivalTime,flightType,flightStatus,isDelayed,sorteddateTimeStamp,codeShares);
			                              
			                              //insert before the first later flight
			                              boolean isAddedToSortedArray = false;
			                              
			                              // Insertion keeps the list sorted: the new flight goes
			                              // before the first entry with a strictly later time.
			                              // With [10:00, 11:00], a new 10:00 goes between them,
			                              // keeping equal times in arrival order.
			                              if(flightType.equals("arr")) {
			                            	  for(int j=0;j<mArrivalFlightStatus.size();j++) {			                            		  	
			            			  				if(mArrivalFlightStatus.get(j).getSorteddateTimeStamp() > sorteddateTimeStamp){
			            			  					mArrivalFlightStatus.add(j, myFlightStatus);
			            			  					isAddedToSortedArray = true;
			            			  					break;
			            			  				}		                            	  
			                            	  }
			                              }
			                              else {
			                            	  for(int j=0;j<mDestinationFlightStatus.size();j++) {
			                            		  if(mDestinationFlightStatus.get(j).getSorteddateTimeStamp() > sorteddateTimeStamp){
		            			  					mDestinationFlightStatus.add(j, myFlightStatus);
		            			  					isAddedToSortedArray = true;
		            			  					break;
		            			  				}				                            		  
			                            	  }	
			                              }
			                              
			                              
			                              // A flight no earlier than every entry, or the first
			                              // one, is appended at the end.
			                              if(!isAddedToSortedArray) {
			                            	  if(flightType.equals("arr")) mArrivalFlightStatus.add(myFlightStatus);
			                            	  else mDestinationFlightStatus.add(myFlightStatus);
			                              }
			                              
									} 
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure marks the pair failed; entries already inserted stay
							// in the list and are drawn, but they are not cached.
							flightStatusFetchFailed = true;
						}
						
					}
					    
						// The first task of the pair to finish stops here; the second, seeing both
						// flags clear, saves and redraws.
						if(flightStatusArrivalInProcess || flightStatusDepartureInProcess) return;
					    
					    //save both lists once arrivals and departures are done
						AirportFlightStatusHistory lvFlightStatusHistory = new AirportFlightStatusHistory(MyGlobalApp.APP_SELECTED_AIRPORT_NAME, mFlightStatusRetrivealTimeStamp, mArrivalFlightStatus, mDestinationFlightStatus);
						
						// The history is stored under the current selected name with the start
						// timestamp, only when neither half failed.
						if(!flightStatusFetchFailed) MyGlobalApp.setAirportFlightStatusHistory(MyGlobalApp.APP_SELECTED_AIRPORT_NAME, lvFlightStatusHistory);
						// The list is redrawn even after a failure, so the spinner hides and
						// whatever was parsed is shown.
						mAppDataHandler.post(mUpdateAirpottFlightStatusTask);
				}
				
	 }
	
	
}

/*
 * Hosts one screen of the app: a sticky header with back, title and search controls above a
 * fragment container, plus a search panel that can be swapped in over both. onCreate reads the
 * menu title from the "DefaultFragmentMode" extra and an optional imprint bundle, wires the
 * header, warns when offline, then hands the title to replaceFragments. replaceFragments either
 * swaps a fragment into the container, launches another activity, flips global flags in
 * MyGlobalApp, or closes this screen. Header colour, background image and logo come from static
 * MyGlobalApp settings. The back key and restoreViewStates both return from the search panel to
 * the header and container.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calletec.android.TouchableWrapper.UpdateMapAfterUserInterection;
import com.parse.ParseFacebookUtils;

public class MainContainerActivity extends FragmentActivity implements OnTouchListener, UpdateMapAfterUserInterection, OnBackRestoreListener {
	ImageView mSkickyLogoImageView;
	ImageView mHomeBgImagView;
	ImageView mStickyBackButton;
	ImageView mStickyHeaderSearch;
	TextView mContainerTitleTextView;
	
    private FirebaseAnalytics mFirebaseAnalytics;

	LayoutInflater 		mAppInflater;
	SharedPreferences 	mAppPrefs;
	
	LinearLayout mSearchContainerLayout;
	FrameLayout mViewContainerLayout;
	RelativeLayout mStickyHeaderLayout;
	
	/**
	 * Title of the menu entry now shown. It is set from the launching intent and by
	 * setFragmentsTitle, is updated only by the fragment-swapping branches of replaceFragments,
	 * and is compared there to skip reselecting the same entry.
	 */
	public String fragmentMode;
	
	LinearLayout mBannerBottomPanel;  // Banner Ad
	
	/**
	 * Turned on in onStart only when the start location has a usable tracker id. It is set
	 * together with mTracker, so mTracker is non-null whenever this is true.
	 */
	private boolean 	    mEnableGoogleAnalytics = false;     
	private Tracker 		mTracker = null;                    //Google Analytics Tracker
	
	//fragments
	FragmentSearchKeyword searchInterfaceFragment;
	/**
	 * Holds the imprint decoded from the "ProfileCurrentImprint" bundle extra. It is passed to the
	 * Claim fragment and supplies the section and imprint ids for event logging in
	 * replaceFragments.
	 */
	public Imprint myImprint = null;
	
	DisplayMetrics mScreenMetrics;
	
	boolean isRetrievingData =  false;
	
	boolean mIsStickyHeader = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The platform requires a window feature request before any content is set, so this must
		// stay ahead of setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Configuration config = getResources().getConfiguration();
        // Fullscreen is applied only when the activity starts in landscape. The orientation is
        // locked to portrait at the end of onCreate, so this reflects only the orientation at
        // launch.
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        final Intent mainIntent = this.getIntent();
        // The same title string drives both the header text and the first replaceFragments call,
        // so it has to match one of the titles tested there for anything to load.
        fragmentMode = mainIntent.getStringExtra("DefaultFragmentMode");
        if(mainIntent.getBundleExtra("ProfileCurrentImprint") != null){
        	myImprint = Imprint.fromBundle(mainIntent.getBundleExtra("ProfileCurrentImprint"));
        }
        
		mAppInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(0);
            	
		setContentView(R.layout.activity_container);

		if (android.os.Build.VERSION.SDK_INT > 9) {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Built once and kept in a field so that later checks can use isShowing and avoid stacking
		// a second copy of the same alert.
		internetConnectionAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
    	.setTitle(R.string.NetworkConnectionRequired).setMessage(this.getApplicationContext().getString(R.string.EnsureWiFi))
        .setIcon(R.drawable.ic_bullet_key_permission)
        .setPositiveButton("OK", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialoginterface, int i){
            	dialoginterface.dismiss();
            }
        }).create();
        
		mHomeBgImagView = (ImageView)this.findViewById(R.id.imageViewBa);
		// The bundled background is blurred here only when no remote background is configured.
		// Otherwise onResume loads and blurs the remote image instead.
		if((MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)){
			try{
				Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap blurredImageBitmap = BlurBuilder.fastblur(src);
				mHomeBgImagView.setImageBitmap(blurredImageBitmap);
			}catch (Exception ex) {
			    ex.printStackTrace();
			}catch (OutOfMemoryError e) {
			    System.gc();
		    }
		}
		
		mBannerBottomPanel = (LinearLayout)this.findViewById(R.id.banner_bottom_panel);
		mSearchContainerLayout = (LinearLayout)this.findViewById(R.id.search_container_layout);
		mViewContainerLayout = (FrameLayout)this.findViewById(R.id.fragment_container);
		// The search fragment is declared statically in the layout, so it is looked up by its own
		// id rather than through the fragment container.
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().
	            findFragmentById(R.id.searchFragment);
	
		mStickyHeaderLayout = (RelativeLayout)this.findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws on a malformed string. The empty catch leaves the layout's own
		// header colour in place in that case.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
			try{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}catch(Exception e){}
		}
		mContainerTitleTextView = (TextView)this.findViewById(R.id.mainTitleTextView);
		mContainerTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		mContainerTitleTextView.setText(fragmentMode);
		mStickyHeaderSearch = (ImageView)this.findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView)this.findViewById(R.id.StickyimageViewLogo);
		
		mStickyBackButton = (ImageView)this.findViewById(R.id.StickybackButton);
		mStickyBackButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finish();
			}
		});    
		
		// Opening search hides the container and the header with INVISIBLE, which keeps their
		// layout space, then gives focus to the search fragment. The back key and
		// restoreViewStates undo these three visibility changes.
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mViewContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				
				searchInterfaceFragment.AddFocus();
			}
		});    

		// The starting state shows the header and content with the search panel hidden, matching
		// what the back-key path restores.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		if(!checkInternetConnection()) {
			try{
				// Showing a dialog on an activity that is already finishing fails, so both
				// conditions must hold. The whole block sits in a try because the cast and lookups
				// below depend on the dialog's internal layout.
				if(!internetConnectionAlertDialog.isShowing() && !isFinishing() ) {
					internetConnectionAlertDialog.show(); 
					TextView messageText = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
					if(messageText != null) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
						// Ten density-independent units converted by hand: at a density of 2.0 the
						// message gets a 20-pixel top margin.
						params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
						messageText.setLayoutParams(params);
						
					}
					
					// The dialog title view is found by resolving the platform id name
					// "alertTitle" at runtime. The lookup can return null, which is checked before
					// centring it.
					TextView textView = (TextView) internetConnectionAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(textView != null) {
						textView.setGravity(Gravity.CENTER);
					}
				}
			}catch(Exception e){}
		}
        
        // Passing true makes this first load skip the same-title guard in replaceFragments and
        // keeps a swapped fragment off the back stack.
        replaceFragments(fragmentMode, true);
		
		// Locks the screen to portrait after the content is built. onConfigurationChanged
		// reapplies the lock on each change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        
		// Tracker ids are keyed by MyGlobalApp.START_SEARCH_LOCATION. Analytics turns on only for
		// a non-empty id that is not the literal excluded here.
		String tid = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if(tid != null && tid.length() > 0 && !tid.equalsIgnoreCase("UA-00000000-0")){
        	mEnableGoogleAnalytics = true;
        	mTracker = ((MyGlobalApp)this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        
        // reportActivityStart here is paired with reportActivityStop in onStop. Both are gated by
        // the same flag, so they stay balanced once it is set.
        if(mEnableGoogleAnalytics)
        	GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	if(mEnableGoogleAnalytics)
    		GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	@Override  
	protected void onResume()  
	{  
		super.onResume();
		
        // A view_item event is logged on every resume, including each return from an activity
        // launched by replaceFragments, so one visit can produce several events.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ContainerActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);       
	      
        if(mEnableGoogleAnalytics){
			mTracker.setScreenName("MainContainerActivity");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		
		// The remote background is fetched on every resume. Glide.with(this) ties the request to
		// this activity's lifecycle, and the callback blurs the bitmap before display, with the
		// same failure handling as onCreate.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0){
			Glide.with(this)
			.asBitmap()
			.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
			.into(new SimpleTarget<Bitmap>() {
			    @Override
			    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
			    	try{
						Bitmap blurredImageBitmap = BlurBuilder.fastblur(resource);
						mHomeBgImagView.setImageBitmap(blurredImageBitmap);
			    	}catch (Exception ex) {
					    ex.printStackTrace();
					}catch (OutOfMemoryError e) {
					    System.gc();
				    }
			    }
			});
		}
	} 
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// The logo is refreshed each time the window gains focus. A configured company image is
		// used only in the search app: a name found in GLOBAL_BAKEDIN_IMAGES maps to a bundled
		// resource, and any other value is loaded by Glide as a URL. Every other case uses the
		// default logo for the start location.
		if(hasFocus){
			
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID ){
				if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
						
					}
					else {
						Glide.with(this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
						    @Override
						    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						    	mSkickyLogoImageView.setImageBitmap(resource);
						    }
						});
					}
				}else{
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			}else{
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Returning false leaves every touch unconsumed, so the touched view still handles it
	    // normally.
	    return false;
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reasserts the portrait lock before the superclass handles the new configuration.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		// Facebook login result handled through Parse
		if(requestCode == 6789){
			try {
		        ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
		    } catch (Exception e2) {
		    }
		}
		
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    		// The back key has two outcomes, and both consume the event. If the search panel
	    		// is open, back hides the keyboard, lets the search fragment step back, and
	    		// restores the header and container. Otherwise it finishes the activity without
	    		// consulting the fragment back stack.
	    		if(mSearchContainerLayout.getVisibility() == View.VISIBLE){
		    		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		    	    // getCurrentFocus() can be null when nothing has focus, so it is checked first.
		    	    if (getCurrentFocus() != null)
		    	    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		    		
	    			searchInterfaceFragment.goBack();
	    			mSearchContainerLayout.setVisibility(View.INVISIBLE);
	    			mViewContainerLayout.setVisibility(View.VISIBLE);
	    			mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    			
	    			return true;
	    		}else{
	    			finish();
	    			return true;
	    		}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The view's layout params must be MarginLayoutParams, or the cast throws. Values are given in
	 * dp and converted per side, and requestLayout makes the new margins take effect.
	 */
	private void setAllMargin(View view, int margins){
	    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    p.leftMargin = dipsToPixels(margins);
	    p.rightMargin = dipsToPixels(margins);
	    p.topMargin = dipsToPixels(margins);
	    p.bottomMargin = dipsToPixels(margins);
	    view.requestLayout();
	}
	
	private void setLeftRightMargin(View view, int margins){
	    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    p.leftMargin = dipsToPixels(margins);
	    p.rightMargin = dipsToPixels(margins);
	    view.requestLayout();
	}
	
	private void setBottomMargin(View view, int margins){
	    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    p.bottomMargin = dipsToPixels(margins);
	    view.requestLayout();
	}
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. For example, 5 dp at a density of
	 * 1.5 gives 7.5 + 0.5 = 8.0, which becomes 8 pixels.
	 */
	private int dipsToPixels(int dips){
	    float scale = getResources().getDisplayMetrics().density;
	    int pixels = (int) (dips * scale + 0.5f);
	    return pixels;
	}
	
	/**
	 * Reads the platform's status bar height dimen by name and returns 0 when that resource id
	 * cannot be resolved.
	 */
	public int getStatusBarHeight() {
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      }
	      return result;
	}
	
	/**
	 * The active network is queried three times. A null result gives false, and the
	 * NullPointerException catch also yields false if a later call returns null after an earlier
	 * one did not.
	 */
	private boolean checkInternetConnection() {
	    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    try {
	    	if (conMgr.getActiveNetworkInfo() != null
	    	            && conMgr.getActiveNetworkInfo().isAvailable()
	    	            && conMgr.getActiveNetworkInfo().isConnected()) {
	    	    return true;
	    	} else {
	    	    return false;
	    	}
	    } catch (NullPointerException npe) {
	        return false;
	    }
	}
	
	@Override
	public void onUpdateMapAfterUserInterection() {
		// Map interaction is forwarded only to the fragment now in the container, and only when it
		// implements the same callback. Otherwise the event is dropped.
		Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if(fragment instanceof UpdateMapAfterUserInterection){
			((UpdateMapAfterUserInterection) fragment).onUpdateMapAfterUserInterection();
		}
	}
	
	public void replaceFragments(String theFragmentsTitle, boolean isSameFragmentClass) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(new View(this).getWindowToken(), 0);
	    
	    // The guard applies only to non-initial calls. Selecting the entry already shown, such as
	    // "Claim" while fragmentMode is "Claim", does nothing. The comparison is case-sensitive
	    // while the dispatch below ignores case, so "claim" would pass the guard.
	    if(!isSameFragmentClass && fragmentMode.equals(theFragmentsTitle)){
	    	return;
	    }

	    // Home and Search both return to MainActivity with CLEAR_TOP, which removes activities
	    // above it. Only Home also asks it to restore the home screen. Neither branch changes
	    // fragmentMode.
	    if(theFragmentsTitle.equalsIgnoreCase("Home")){
	    	MyGlobalApp.needToRestoreHomeScreen = true;
	    	Intent intent = new Intent(this, MainActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
	    }else if(theFragmentsTitle.equalsIgnoreCase("Search")){
	    	Intent intent = new Intent(this, MainActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
	    }else if(theFragmentsTitle.equalsIgnoreCase("Log In")){
	    	// A positive user ID means someone is signed in, so choosing "Log In" logs out by
	    	// replacing the global user with one whose ID is 0, and closes this screen without
	    	// showing the login fragment.
	    	if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
	    		Toast.makeText(this, "Logout successful!", Toast.LENGTH_LONG).show();
	    		GlobalLoginUser loginUser = new GlobalLoginUser();
	    		loginUser.setUserID(0);
	    		MyGlobalApp.mLoginGlobalUser = loginUser;
	    		MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);
	    		finish();
	    		return;
	    	}
	    	
	        // The back stack entry is added only for later swaps. On the initial load, back does
	        // not pop to an empty container; it reaches onKeyDown, which finishes the activity.
	        FragmentLogin fragmentLogin = FragmentLogin.newInstance(true);
	        FragmentTransaction loginTransaction = getSupportFragmentManager().beginTransaction();
	        loginTransaction.replace(R.id.fragment_container, fragmentLogin);
	        
	        if(!isSameFragmentClass)
	        	loginTransaction.addToBackStack(null);
	        
	        loginTransaction.commit();
	        // fragmentMode is updated only after the transaction is committed. This branch and
	        // Claim are the only ones that move it, so activity-launching entries never block a
	        // later reselection.
	        fragmentMode = theFragmentsTitle;
	    }else if(theFragmentsTitle.equalsIgnoreCase("Notifications")){
	    	// The launch goes to the deal list. The title "Notifications:" with a trailing colon
	    	// is a different entry, handled near the end.
	    	Intent intent = new Intent(this, DealListActivity.class);
	    	startActivity(intent);    	
	    }else if(theFragmentsTitle.equalsIgnoreCase("Around Me")){
            
			boolean isConnected = checkInternetConnection();
			// Around Me is blocked only when the device is offline and the offline feature flag is
			// on. The alert is skipped while finishing, but the method still returns.
			if((!isConnected && MyGlobalApp.mShowOfflineFeature)) {
				if(!isFinishing()){
					AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage("This feature has been turned off in offline mode. Check the status of network connection."); 
					
			        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,  "OK",new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            }
			        }); 
			        
			        alertDialog.show();
					TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
					if(messageText != null) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
						params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
						messageText.setLayoutParams(params);
					}
					
					TextView textView = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(textView != null) {
						textView.setGravity(Gravity.CENTER);
					}
				}

				return;
			}
			
        	// A disabled location service sets a global flag. Nothing in this file clears it, so
        	// once set, every later tap on this entry shows the alert and returns without opening
        	// the list.
        	boolean isEnabled = IP_Methods.isLocationEnabled(this);
			if(!isEnabled) {
				MyGlobalApp.mHasShownNoLocationAlert = true;
			}
			
			if(MyGlobalApp.mHasShownNoLocationAlert) {
				if(!isFinishing()){
					AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!"); 
					
			        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,  "OK",new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            }
			        }); 
			        
			        alertDialog.show();
					TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
					if(messageText != null) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
						params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
						messageText.setLayoutParams(params);
					}
					
					TextView textView = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(textView != null) {
						textView.setGravity(Gravity.CENTER);
					}
				}
				
				return;
			}
			
	    	Intent intent = new Intent(this, AroundmeListActivity.class);
	    	startActivity(intent);
	    }else if(theFragmentsTitle.equalsIgnoreCase("Claim")){
	    	
	    	// myImprint is null when the launching intent had no imprint bundle, and that null is
	    	// passed to the fragment factory as is.
	    	FragmentClaimView claimViewFragment = FragmentClaimView.newInstance(myImprint);
	        FragmentTransaction claimViewTransaction = getSupportFragmentManager().beginTransaction();
	        claimViewTransaction.replace(R.id.fragment_container, claimViewFragment);
	        if(!isSameFragmentClass)
	        	claimViewTransaction.addToBackStack(null);
	        
	        claimViewTransaction.commit();
	        fragmentMode = theFragmentsTitle;
	    

	    }else if(theFragmentsTitle.equalsIgnoreCase("Favourites")){
	    	Intent intent = new Intent(this, FavoriteActivity.class);
	    	startActivity(intent);
	    }else if(theFragmentsTitle.equalsIgnoreCase("Facebook")){
	    	// Each web-link entry builds an ImprintAccessory with a title, a URL, and a width of
	    	// 0, where the HTML pages below pass the screen width. It puts a null "WebFileURLList"
	    	// into the bundle and opens ImprintWebsiteViewActivity.
	    	ImprintAccessory acc = new ImprintAccessory("Online", "https://www.facebook.com/ExampleDirectory", 0, "profile_web", "profile_option_bg", "https://www.facebook.com/ExampleDirectory");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);
	     	
	     	// This and the similar social-link branches read myImprint, which is set only
	     	// when the launching intent carried "ProfileCurrentImprint". Opening these entries
	     	// without that extra still starts the web activity, but the event is not logged.
	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "159", Integer.toString(myImprint.getImprintID()), "https://www.facebook.com/ExampleDirectory");
	    }else if(theFragmentsTitle.equalsIgnoreCase("Twitter")){
	    	ImprintAccessory acc = new ImprintAccessory("Online", "https://twitter.com/ExampleDirectory", 0, "profile_web", "profile_option_bg", "https://twitter.com/ExampleDirectory");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent); 
	     	
	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "140", Integer.toString(myImprint.getImprintID()), "https://twitter.com/ExampleDirectory");
	    }else if(theFragmentsTitle.equalsIgnoreCase("YouTube")){
	    	ImprintAccessory acc = new ImprintAccessory("Online", "ExampleDirectory", 0, "profile_web", "profile_option_bg", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);
	     	
	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "21", Integer.toString(myImprint.getImprintID()), "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
	    }else if(theFragmentsTitle.equalsIgnoreCase("Pinterest")){
	    	ImprintAccessory acc = new ImprintAccessory("Online", "https://www.pinterest.com/ExampleDirectory/", 0, "profile_web", "profile_option_bg", "https://www.pinterest.com/ExampleDirectory/");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);

	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "144", Integer.toString(myImprint.getImprintID()), "https://www.pinterest.com/ExampleDirectory/");
	    }else if(theFragmentsTitle.equalsIgnoreCase("Instagram")){
	    	ImprintAccessory acc = new ImprintAccessory("Online", "https://www.instagram.com/ExampleDirectory/", 0, "profile_web", "profile_option_bg", "https://www.instagram.com/ExampleDirectory/");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);

	 		if(myImprint != null)
	 		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "145", Integer.toString(myImprint.getImprintID()), "https://www.instagram.com/ExampleDirectory/");
	    }else if(theFragmentsTitle.equalsIgnoreCase("Hot Guys!")){
	    	ImprintAccessory acc = new ImprintAccessory("Online", "ExampleDirectory Hot Guys!", 0, "profile_web", "profile_option_bg", "https://www.pinterest.com/ExampleDirectory/sexy-guys/");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);

	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "https://www.pinterest.com/ExampleDirectory/sexy-guys/");
		}else if(theFragmentsTitle.equalsIgnoreCase("Pet Forum")){
	    	ImprintAccessory acc = new ImprintAccessory("Online", "ExampleDirectory Pet Forum", 0, "profile_web", "profile_option_bg", "http://community.directory.example/welcometothepetforum");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);

	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "http://community.directory.example/welcometothepetforum");
		}else if(theFragmentsTitle.equalsIgnoreCase("Wedding Forum")){  
	    	ImprintAccessory acc = new ImprintAccessory("Online", "ExampleDirectory Wedding Forum", 0, "profile_web", "profile_option_bg", "http://community.directory.example/shareyourweddingphotos2");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);

	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "http://community.directory.example/shareyourweddingphotos2");
		}else if(theFragmentsTitle.equalsIgnoreCase("GLPages Things To Do")){
	    	ImprintAccessory acc = new ImprintAccessory("Online", "ExampleDirectory Things To Do", 0, "profile_web", "profile_option_bg", "http://community.directory.example/thingstodo");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);

	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "http://community.directory.example/thingstodo");
		}else if(theFragmentsTitle.equalsIgnoreCase("Gay Events")){ 
	    	ImprintAccessory acc = new ImprintAccessory("Online", "ExampleDirectory Gay Events", 0, "profile_web", "profile_option_bg", "http://www.directory.example/gay-events?app=1");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);

	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "http://www.directory.example/gay-events?app=1");
		}else if(theFragmentsTitle.equalsIgnoreCase("Privacy Policy")){
	    	ImprintAccessory acc = new ImprintAccessory("Online", "ExampleDirectory Privacy Policy", 0, "profile_web", "profile_option_bg", "http://www.directory.example/privacy-policy?app=1");
	 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	     	Bundle bundle = acc.toBundle();
	     	bundle.putStringArrayList("WebFileURLList", null);
	     	intent.putExtras(bundle);
	     	startActivity(intent);

	     	if(myImprint != null)
	     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "http://www.directory.example/privacy-policy?app=1");
		}else if(theFragmentsTitle.equalsIgnoreCase("About Us")){
				// An empty About text is replaced by the entry title, and the replacement is
				// written back to the global setting, so later calls see the non-empty value.
				if(MyGlobalApp.SETTING_ABOUT_TEXT == null || MyGlobalApp.SETTING_ABOUT_TEXT.length() == 0) {
					MyGlobalApp.SETTING_ABOUT_TEXT = "About Us";
				}
				
				String htmlText = MyGlobalApp.SETTING_ABOUT_TEXT;
		    	// Only the exact tags "<html>" or "<HTML>" count as a full page. Text containing
		    	// "<Html>" would be wrapped again in the template.
		    	if(htmlText.contains("<html>") || htmlText.contains("<HTML>")) {
		    		
		    	}
		    	else {
		    		// In the format string "%%" produces a single percent sign, so the width style
		    		// is emitted as "100%25". The single %s receives the raw setting text.
		    		htmlText = String.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\">" + 
							"<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", " + 
							"\"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, " + 
							"\"Lucida Grande\", sans-serif; \" width:100%%25;\">"+
							"<div style=\"margin:10px; text-align:justify;\">%s</div>"+
							"</body></html>", MyGlobalApp.SETTING_ABOUT_TEXT);
		    	}
		    	
				// The screen width in pixels is the third accessory argument here. CLEAR_TOP below
				// is set only on these three HTML pages, not on the link entries.
				int screenWidthInPixels = this.getResources().getDisplayMetrics().widthPixels;
				ImprintAccessory acc = new ImprintAccessory("About Us", null, screenWidthInPixels, "profile_web", "profile_option_bg", htmlText);
		 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
		     	Bundle bundle = acc.toBundle();
		     	bundle.putStringArrayList("WebFileURLList", null);
		     
		     	intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     	intent.putExtras(bundle);
		     	startActivity(intent);
		     	
		     	if(myImprint != null)
		     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "About Content");
		} else if(theFragmentsTitle.equalsIgnoreCase("Contact Us")){ 
			
			// With a contact email configured, the chooser opens a send intent addressed to it.
			// This log call passes section 0 and imprint "0", so unlike the other entries it is
			// logged even when myImprint is null.
			if(MyGlobalApp.SETTING_CONTACT_EMAIL != null && MyGlobalApp.SETTING_CONTACT_EMAIL.length() > 0){
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);			
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{MyGlobalApp.SETTING_CONTACT_EMAIL}); 
		    	
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "About Mobile App");
		    	emailIntent.setType("text/html");
		    	
		    	this.startActivity(Intent.createChooser(emailIntent, this.getApplicationContext().getString(R.string.emailSend)));
		    	
		    	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", MyGlobalApp.SETTING_CONTACT_EMAIL);
			} else {
				// Without an email, the contact text goes through the same fallback, wrapping and
				// launch steps as About Us.
				if(MyGlobalApp.SETTING_CONTACT_TEXT == null || MyGlobalApp.SETTING_CONTACT_TEXT.length() == 0) {
					MyGlobalApp.SETTING_CONTACT_TEXT = "Contact Us";
				}
				
				String htmlText = MyGlobalApp.SETTING_CONTACT_TEXT;
		    	if(htmlText.contains("<html>") || htmlText.contains("<HTML>")) {
		    		
		    	}
		    	else {
		    		htmlText = String.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\">" + 
							"<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", " + 
							"\"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, " + 
							"\"Lucida Grande\", sans-serif; \" width:100%%25;\">"+
							"<div style=\"margin:10px; text-align:justify;\">%s</div>"+
							"</body></html>", MyGlobalApp.SETTING_CONTACT_TEXT);
		    	}
		    	
				int screenWidthInPixels = this.getResources().getDisplayMetrics().widthPixels;
				ImprintAccessory acc = new ImprintAccessory("Contact Us", null, screenWidthInPixels, "profile_web", "profile_option_bg", htmlText);
		 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
		     	Bundle bundle = acc.toBundle();
		     	bundle.putStringArrayList("WebFileURLList", null);
		     	
		     	intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     	intent.putExtras(bundle);
		     	startActivity(intent);
		     	
		     	if(myImprint != null)
		     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "Contact Content");
			}
		}else if(theFragmentsTitle.equalsIgnoreCase("Legal")){ 
				// The legal page follows the same fallback, wrapping and launch steps as About Us,
				// using the terms-and-conditions setting.
				if(MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0) {
					MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Legal";
				}
				
				String htmlText = MyGlobalApp.SETTING_TERMS_AND_CONDITIONS;
		    	if(htmlText.contains("<html>") || htmlText.contains("<HTML>")) {
			    		
		    	}
		    	else {
		    		htmlText = String.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\">" + 
							"<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", " + 
							"\"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, " + 
							"\"Lucida Grande\", sans-serif; \" width:100%%25;\">"+
							"<div style=\"margin:10px; text-align:justify;\">%s</div>"+
							"</body></html>", MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);
		    	}
		    	
				int screenWidthInPixels = this.getResources().getDisplayMetrics().widthPixels;
				ImprintAccessory acc = new ImprintAccessory("Legal", null, screenWidthInPixels, "profile_web", "profile_option_bg", htmlText);
		 		Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
		     	Bundle bundle = acc.toBundle();
		     	bundle.putStringArrayList("WebFileURLList", null);
		     	
		     	intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     	intent.putExtras(bundle);
		     	startActivity(intent);
		     	
		     	if(myImprint != null)
		     	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), "Legal Content");
		}else if(theFragmentsTitle.equalsIgnoreCase("Exit")){ 
			// Without notification permission, Exit clears and persists the selected airport, sets
			// the force-close flag, and returns to MainActivity. With permission, it only sends
			// the user to the home screen, leaving the app running.
			if(!MyGlobalApp.mHasNotificationPermission){
				MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
				MyGlobalApp.APP_SELECTED_AIRPORT_NAME = "";
				MyGlobalApp.setSelectedAirport();
				
				MyGlobalApp.APPLICATION_FORCE_CLOSE = true; 
				
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);	
			}else{
				minimizeApp();
			}
		}else if(theFragmentsTitle.equalsIgnoreCase("Notifications:")){ 
			// Flips the notification permission, persists it through setDealNotification, and sets
			// the location-loop flag. The screen itself does not change.
			MyGlobalApp.mHasNotificationPermission = !MyGlobalApp.mHasNotificationPermission;
			MyGlobalApp.setDealNotification();
			MyGlobalApp.mProfileNeedLocationLooped = true;
		}else if(theFragmentsTitle.equalsIgnoreCase("Admin")){
	    	
	    	Intent intent = new Intent(this, AdminPanelActivity.class);
	    	startActivity(intent);
		}
	}
	
	 /**
	  * Created in onCreate and reused for every offline warning shown there.
	  */
	 AlertDialog internetConnectionAlertDialog;
	 
	 /**
	  * Changes only the remembered title, which affects the same-title guard in replaceFragments.
	  * It does not swap any fragment or update the header text.
	  */
	 public void setFragmentsTitle(String fragmentsTitle) {
		 fragmentMode = fragmentsTitle;
	 }
	 
	/**
	 * Starts the launcher home screen in a new task. This activity is not finished and stays in
	 * its own task.
	 */
	public void minimizeApp() {
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(startMain);
	}
	
	/**
	 * Works depth first: each view's background callback is cleared, then every child is handled
	 * before its parent's children are removed. Removing them earlier would shrink getChildCount
	 * during the loop.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	}

	@Override
	public void restoreViewStates() {
			searchInterfaceFragment.goBack();
			mSearchContainerLayout.setVisibility(View.INVISIBLE);
			mViewContainerLayout.setVisibility(View.VISIBLE);
			mStickyHeaderLayout.setVisibility(View.VISIBLE);		
	}
}

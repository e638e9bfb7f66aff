/*
 * Screen where the user chooses which categories sit on the home ribbon, and from which ribbon
 * shortcuts are launched. A vertical list shows every category from the global shortcut list and
 * puts a check mark on those already on the ribbon. Tapping any other category opens an overlay
 * that either appends it, while the ribbon holds fewer than HOME_QUICK_LINK_NUMBER entries, or
 * replaces the entry picked in a spinner; the list is then saved and all three adapters refresh.
 * Two horizontal two-way views show the ribbon, one inside the scrolling page and one in a sticky
 * container, and each copies the other's scroll position. Tapping a ribbon item routes by its
 * action category to location, news, movie, flight or search screens, with offline and
 * disabled-feature guards, while lifecycle methods handle analytics, a periodic rate prompt and
 * header and background branding.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calletec.android.twoway.TwoWayView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class QuickLinkActivity extends FragmentActivity implements ScrollViewListener, OnTouchListener, OnBackRestoreListener{
	ImageView mSkickyLogoImageView;
	ImageView mGoBackButton;
	ImageView mStickyHeaderSearch;
	TextView mQuickLinkTextView;
	TextView mAllCategories_textview;
	TextView mHomeScreen_textview;
	TextView mHomeTopInfo_textview;
	int mStatusBarHeight;
	ListView mAllcategories_listView;
	QuickLinkAdapter mQuickLinkAdapter;
	TwoWayView mTwoWayView;
	/**
	 * Second ribbon view, held in the sticky container that onScrollChanged shows once the page is
	 * scrolled past the home-screen label; its scroll position is kept in step with mTwoWayView.
	 */
	TwoWayView mTwoWayView2;
	MyTwoWayAdapter mTwoWayAdapter;
	MyTwoWayAdapter mTwoWayAdapter2;
	ScrollView mStickyTwoWayViewContainer;
	Spinner mHomeLinkSpinner;
	
	TextView mReplaceInfoTextView;
	TextView mReplaceActionButton;
	TextView mReplaceCancelButton;
	TextView mReplaceTitleTextView;
	LinearLayout mReplaceControLayout;
	TextView mAddInfoTextView;
	TextView mAddActionButton;
	TextView mAddCancelButton;
	LinearLayout mAddControLayout;
	TextView mConfirmInfoTextView;
	LinearLayout mConfirmControLayout;
	/**
	 * Category picked from the full list that is waiting to be added or to replace a ribbon entry.
	 * onItemClick sets it, a successful add or replace clears it, and either cancel button also
	 * clears it, so the action buttons do nothing once it is null.
	 */
	ShortcutItem mShortQuickLinkItem;
	RelativeLayout mOverlayMainLayout;
	LinearLayout mOverlayAlphaLayout;
	
	RelativeLayout mPickerviewLayout;
	
	RelativeLayout mOverlayNewsLayout;
	LinearLayout mOverlayAlphaNewsLayout;
	LinearLayout mNewsConfirmControLayout;
	TextView mNewsInfoTextView;
	TextView mNewsOKButton;
	
	RelativeLayout mOverlayMovieLayout;
	LinearLayout mOverlayAlphaMovieLayout;
	LinearLayout mMovieConfirmControLayout;
	TextView mMovieInfoTextView;
	TextView mMovieOKButton;
	
	/**
	 * Main-thread handler, used to post the delayed task that hides the confirmation overlay two
	 * seconds after an add or replace.
	 */
	private Handler mAppDataHandler;
	LayoutInflater mAppInflater;
	
	/**
	 * Both are set in onStart when the current location has a usable tracker ID. Every send
	 * through mTracker is guarded by mEnableGoogleAnalytics, so the tracker is never used while it
	 * is still null.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	LinearLayout mSearchContainerLayout;
	LinearLayout mRibbonControlerLayout;
	ObservableScrollView containerScrollview;
	RelativeLayout mStickyHeaderLayout;
	
	ProgressBar mProgressbar;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Position of the ribbon item tapped last, written by MyTwoWayAdapter.onItemClick.
	 */
	private int mTwowayIndex = -1;
	boolean isRetrievingData = false;
	
	boolean mInputAnimationTop = false;
	/**
	 * The spinner fires one selection callback after its adapter is set; isFirstBound lets the
	 * listener skip that first call, so only a real user choice marks isRebrandAppOrRefreshing and
	 * changes the replace title.
	 */
	private boolean isFirstBound = true;
	private boolean isRebrandAppOrRefreshing = false;
	
	ImageView mHomeBgImagView;
	
	FragmentSearchKeyword searchInterfaceFragment;
	
	
	double mDeviceDensity = 1.5;
	
	public QuickLinkActivity() {
		
	}
	
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, and the fullscreen flag is
		// also chosen before the layout is inflated. The flag is set in landscape and cleared in
		// portrait, after which the screen is locked to portrait further down.
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Configuration config = getResources().getConfiguration();
        if(config.orientation==Configuration.ORIENTATION_LANDSCAPE)
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_quicklink);
        
        DisplayMetrics dm = new DisplayMetrics();
      	getWindowManager().getDefaultDisplay().getMetrics(dm);
      	// The measured density replaces the field's starting value before any view code reads it.
      	mDeviceDensity = dm.density;
 
      	mStatusBarHeight = getStatusBarHeight();
        
        mAppInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppDataHandler = new Handler();
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        if (android.os.Build.VERSION.SDK_INT > 9) 
		{
			// Relaxes the thread policy for the main thread on SDK versions above 9, so the policy
			// covers every call made on this thread afterwards.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
        
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.VISIBLE);
        
        // Obtain the FirebaseAnalytics instance.
    	mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    	
    	mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
    	// With no configured background image, the bundled home background is blurred and shown.
    	// With one, rebrandAppLogo loads and blurs the remote image in onResume. An
    	// OutOfMemoryError while decoding or blurring is caught, so the screen still opens with no
    	// background.
    	if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)
    	{
    		try 
        	{
    			Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.home_background);
    			Bitmap blurredBitmap = BlurBuilder.fastblur(originalBitmap);
    			mHomeBgImagView.setImageBitmap(blurredBitmap);
        	}
        	catch(Exception ex) 
        	{
        		ex.printStackTrace();
        	}
        	catch(OutOfMemoryError ex) 
        	{
        		System.gc();
        	}
    	}
        
        containerScrollview = (ObservableScrollView) findViewById(R.id.scrollContainerLayout);
        containerScrollview.setScrollViewListener(this);
        // Returning false lets every touch continue to the scroll view's own handling, so
        // scrolling still works.
        containerScrollview.setOnTouchListener(new OnTouchListener() {
   			@Override
   			public boolean onTouch(View arg0, MotionEvent event) 
   			{
   				return false;
   			}
   		});
        
        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		searchInterfaceFragment = (FragmentSearchKeyword) this.getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		// Both flags are reset on each creation, so the spinner listener skips its first callback
		// again for this instance.
		isFirstBound = true;
		isRebrandAppOrRefreshing = false;
		
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)
        {
        	// A malformed color string makes Color.parseColor throw; the catch keeps the header's
        	// layout color in that case.
        	try
        	{
        		mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));	
        	}
        	catch(Exception ex)
        	{
        		
        	}
        }
        
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        
        mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mGoBackButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The back arrow first resets the page (search hidden, tab bar shown, scrolled to
				// top) and then switches the host tab widget to the first tab when one exists.
				restoreViewStates();
				if (TabActivityMy.tabHost != null)
				{
					TabActivityMy.tabHost.setCurrentTab(0);
				}
			}
		});
        
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        
        mQuickLinkTextView = (TextView) findViewById(R.id.quickLinkTextView);
		mQuickLinkTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		
		mHomeTopInfo_textview = (TextView) findViewById(R.id.homeTopInfo_textview);
		mHomeTopInfo_textview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		// Builds the hint and bolds the category count inside it. For example, with
		// HOME_QUICK_LINK_NUMBER 5 the text is "5 categories", found by indexOf and spanned black
		// and bold across its 12 characters.
		String text = String.format("%d categories", MyGlobalApp.HOME_QUICK_LINK_NUMBER);
		String displayText = String.format("Select the %s you\n would like on your home screen.", text);
		SpannableString ss = new SpannableString(displayText);
		int start = displayText.indexOf(text);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), start, start+text.length(),0);
        ss.setSpan(new StyleSpan(Typeface.BOLD), start, start+text.length(), 0);
        
        mHomeTopInfo_textview.setMovementMethod(LinkMovementMethod.getInstance());
        mHomeTopInfo_textview.setText(ss, TextView.BufferType.SPANNABLE);
        mHomeTopInfo_textview.setSelected(true);
        
        mHomeScreen_textview = (TextView) findViewById(R.id.homeScreen_textview);
        mHomeScreen_textview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
        mAllCategories_textview = (TextView) findViewById(R.id.allCategories_textview);
        mAllCategories_textview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
        mAllcategories_listView = (ListView) findViewById(R.id.allCategories_listView);
        ViewTreeObserver vto = mAllcategories_listView.getViewTreeObserver(); 
        // Runs once, after the list's first layout pass, when its children can be measured. The
        // listener removes itself first so later layouts don't run it again; the method was
        // renamed at API 16, hence the version branch.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                	mAllcategories_listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                	mAllcategories_listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        		
                IP_Methods.setListViewHeightBasedOnChildren(mAllcategories_listView);
            }
        });
        
        mQuickLinkAdapter = new QuickLinkAdapter();
        // The adapter is also the click listener, so taps read the same global shortcut list that
        // the rows display.
        mAllcategories_listView.setOnItemClickListener(mQuickLinkAdapter);
        mAllcategories_listView.setAdapter(mQuickLinkAdapter);
        mAllcategories_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				try
				{
					View c = v.getChildAt(0);
					c.getTop();
				}
				catch(Exception ex){}
			}
		});
        
        // Starting state: search panel hidden, scrolling page and sticky header shown. The search
        // icon swaps the two, and restoreViewStates or the back key swaps them back.
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        containerScrollview.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				containerScrollview.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				// Focus goes to the search fragment, and the host tab bar slides out and is set to
				// GONE, so the search panel can use the full screen until restoreViewStates makes
				// the bar visible again.
				searchInterfaceFragment.AddFocus();
				
				if (TabActivityMy.tabHost != null)
				{
					Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(QuickLinkActivity.this, R.anim.slide_bottom_down);
					TabActivityMy.tabHost.getTabWidget().startAnimation(hyperspaceJumpAnimation);
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
				}
			}
		});
        
        mRibbonControlerLayout = (LinearLayout) findViewById(R.id.ribbonControlerLayout);
		
		mTwoWayView = (TwoWayView) this.findViewById(R.id.mTwoWayView);
		// Mirrors this view's first visible position and its pixel offset into mTwoWayView2, so
		// both ribbons show the same items. A scroll with no children makes getChildAt(0) null;
		// the catch ignores that case.
		mTwoWayView.setOnScrollListener(new TwoWayView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(TwoWayView twoway, int scrollState)
			{
				
			}
			@Override
			public void onScroll(TwoWayView twoway, int first, int visibleCount,int totalCount) 
			{
				try
				{
					int offset = twoway.getChildAt(0).getLeft();
					mTwoWayView2.setSelectionFromOffset(first, offset);
				}
				catch(Exception ex){}
			}

			
		});
		mTwoWayAdapter = new MyTwoWayAdapter();
		mTwoWayView.setAdapter(mTwoWayAdapter);
		mTwoWayView.setOnItemClickListener(mTwoWayAdapter);
		
		mStickyTwoWayViewContainer = (ScrollView) findViewById(R.id.stickyTwoWayViewContainer);
		mTwoWayView2 = (TwoWayView) this.findViewById(R.id.mTwoWayView2);
		// The reverse mirror, so scrolling the sticky copy moves the in-page ribbon too.
		// setSelectionFromOffset on the other view may call back into the first listener, which
		// then sets this view to the position it already has.
		mTwoWayView2.setOnScrollListener(new TwoWayView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(TwoWayView twoway, int scrollState)
			{
				
			}
			@Override
			public void onScroll(TwoWayView twoway, int first, int visibleCount,int totalCount) 
			{
				try
				{
					int offset = twoway.getChildAt(0).getLeft();
					mTwoWayView.setSelectionFromOffset(first, offset);
				}
				catch(Exception ex){}
			}

			
		});
		// A second adapter over the same global ribbon list, so both views are refreshed together
		// whenever the list changes.
		mTwoWayAdapter2 = new MyTwoWayAdapter();
		mTwoWayView2.setAdapter(mTwoWayAdapter2);
		mTwoWayView2.setOnItemClickListener(mTwoWayAdapter2);
		
		mHomeLinkSpinner = (Spinner) findViewById(R.id.homeLinkSpinner);
		mHomeLinkSpinner.setVisibility(View.INVISIBLE);
		mHomeLinkSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	        {
	        	// Each real selection after the first callback copies the chosen ribbon label into
	        	// the replace overlay's title.
	        	if (!isFirstBound)
	        	{
	        		isRebrandAppOrRefreshing = true;
	        		
	        		String getTitle = (String) mHomeLinkSpinner.getSelectedItem();
					mReplaceTitleTextView.setText(getTitle);
	        	}
	        	isFirstBound = false;
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) 
	        {
	            
	        }
	    });
		
		mOverlayMainLayout = (RelativeLayout) findViewById(R.id.overlayMainLayout);
		mOverlayMainLayout.setVisibility(View.GONE);
		
		mOverlayAlphaLayout = (LinearLayout) findViewById(R.id.overlayAlphaLayout);
		// An empty click listener makes the dimmed backdrop clickable, so taps on it are consumed
		// and never reach the list beneath the overlay.
		mOverlayAlphaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
			}
		});
		
		mReplaceInfoTextView = (TextView) findViewById(R.id.replaceInfoTextView);
		mReplaceInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mReplaceActionButton = (TextView) findViewById(R.id.iReplaceActionButton);
		mReplaceActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mReplaceActionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Replaces the ribbon entry at the spinner's position with the pending category,
				// keeping its slot. For example, with four ribbon entries and index 2 chosen, the
				// item at 2 is removed and the new one is inserted at 2, so the count stays four.
				// The index check stops an out-of-range remove, the list is saved, and all three
				// adapters redraw so the check marks and ribbons update.
				if (mShortQuickLinkItem != null)
				{
					mConfirmControLayout.setVisibility(View.VISIBLE);
					mAddControLayout.setVisibility(View.GONE);
					mReplaceControLayout.setVisibility(View.GONE);
					
					int idx = mHomeLinkSpinner.getSelectedItemPosition();
					if (idx < MyGlobalApp.mSettingRibbonShortcutList.size())
					{
						MyGlobalApp.mSettingRibbonShortcutList.remove(idx);
						MyGlobalApp.mSettingRibbonShortcutList.add(idx, mShortQuickLinkItem);
						mShortQuickLinkItem = null;
						MyGlobalApp.setSetting_ShortcutProperties();
					}
				}
				mQuickLinkAdapter.notifyDataSetChanged();
				mTwoWayAdapter.notifyDataSetChanged();
				mTwoWayAdapter2.notifyDataSetChanged();
				
				// The confirmation panel stays on screen for 2000 ms and is then hidden, together
				// with the overlay, by mHideConfirmationTask.
				mAppDataHandler.postDelayed(mHideConfirmationTask, 2000);
			}
		});
		mReplaceCancelButton = (TextView) findViewById(R.id.iReplaceCancelButton);
		mReplaceCancelButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mReplaceCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Cancel closes the overlay and drops the pending item without changing the ribbon
				// list.
				mOverlayMainLayout.setVisibility(View.GONE);
				mShortQuickLinkItem = null;
			}
		});
		
		mReplaceTitleTextView = (TextView) findViewById(R.id.replaceTitleTextView);
		mReplaceTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mPickerviewLayout = (RelativeLayout) findViewById(R.id.pickerviewLayout);
		mPickerviewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// The spinner itself is invisible; tapping this visible row opens its drop-down in
				// its place.
				mHomeLinkSpinner.performClick();
			}
		});
		mReplaceControLayout = (LinearLayout) findViewById(R.id.replaceControLayout);
		
		mAddInfoTextView = (TextView) findViewById(R.id.addInfoTextView);
		mAddInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		mAddActionButton = (TextView) findViewById(R.id.iAddActionButton);
		mAddActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mAddActionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Appends the pending category only while the ribbon is below
				// HOME_QUICK_LINK_NUMBER and the list exists, then saves. At the limit nothing is
				// added, but the confirmation panel is still shown and then hidden after two
				// seconds.
				if (mShortQuickLinkItem != null)
				{
					mConfirmControLayout.setVisibility(View.VISIBLE);
					mAddControLayout.setVisibility(View.GONE);
					mReplaceControLayout.setVisibility(View.GONE);
					
					if (MyGlobalApp.mSettingRibbonShortcutList != null && MyGlobalApp.mSettingRibbonShortcutList.size() < MyGlobalApp.HOME_QUICK_LINK_NUMBER)
					{
						MyGlobalApp.mSettingRibbonShortcutList.add(mShortQuickLinkItem);
						mShortQuickLinkItem = null;
						MyGlobalApp.setSetting_ShortcutProperties();
					}
				}
				mQuickLinkAdapter.notifyDataSetChanged();
				mTwoWayAdapter.notifyDataSetChanged();
				mTwoWayAdapter2.notifyDataSetChanged();
				
				mAppDataHandler.postDelayed(mHideConfirmationTask, 2000);
			}
		});
		mAddCancelButton = (TextView) findViewById(R.id.iAddCancelButton);
		mAddCancelButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mAddCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				mOverlayMainLayout.setVisibility(View.GONE);
				mShortQuickLinkItem = null;
			}
		});
		
		mAddControLayout = (LinearLayout) findViewById(R.id.addControLayout);
		
		mConfirmInfoTextView = (TextView) findViewById(R.id.confirmInfoTextView);
		mConfirmInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mConfirmControLayout = (LinearLayout) findViewById(R.id.confirmControLayout);
		
		mOverlayNewsLayout = (RelativeLayout) findViewById(R.id.overlayNewsLayout);
		mOverlayAlphaNewsLayout = (LinearLayout) findViewById(R.id.overlayAlphaNewsLayout);
		// Consumes taps on the news overlay's backdrop, so only the OK button closes it.
		mOverlayAlphaNewsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
			}
		});
		
		mNewsConfirmControLayout = (LinearLayout) findViewById(R.id.newsConfirmControLayout);
		mNewsInfoTextView = (TextView) findViewById(R.id.newsInfoTextView);
		mNewsOKButton = (TextView) findViewById(R.id.iNewsOKButton);
		
		mNewsInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mNewsOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mNewsOKButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				mOverlayNewsLayout.setVisibility(View.GONE);
			}
		});
		
		mOverlayMovieLayout = (RelativeLayout) findViewById(R.id.overlayMovieLayout);
		mOverlayAlphaMovieLayout = (LinearLayout) findViewById(R.id.overlayAlphaMovieLayout);
		// Consumes taps on the movie overlay's backdrop, so only the OK button closes it.
		mOverlayAlphaMovieLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
			}
		});
		
		mMovieConfirmControLayout = (LinearLayout) findViewById(R.id.movieConfirmControLayout);
		mMovieInfoTextView = (TextView) findViewById(R.id.movieInfoTextView);
		mMovieOKButton = (TextView) findViewById(R.id.imovieOKButton);
		
		mMovieInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mMovieOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mMovieOKButton.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mOverlayMovieLayout.setVisibility(View.GONE);
			}
		}));
	}
    
    @Override
	protected void onStart() 
	{
		super.onStart();
		
		// Analytics is turned on only when the location has a non-empty tracker ID that differs
		// from the fixed string in this check. The flag is never cleared here, so it stays on for
		// the rest of the instance once set.
		String ua = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if(ua!=null && ua.length()>0 && !ua.equalsIgnoreCase("UA-00000000-0"))
		{
			mEnableGoogleAnalytics = true;
			MyGlobalApp application = (MyGlobalApp) getApplication();
			mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		
		if (mEnableGoogleAnalytics)
		{
			// Activity start and stop are reported only when enabled, and onStop checks the same
			// flag, so the two reports stay paired.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
    
	@Override
	protected void onStop() 
	{
		super.onStop();
		
		if (mEnableGoogleAnalytics)
		{
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	
    @Override
	protected void onResume() 
	{
		super.onResume();
		
		// A global flag asks for the app to end. It is cleared first and then the process is
		// killed, so nothing after this point runs for that resume.
		if (MyGlobalApp.APPLICATION_FORCE_CLOSE) 
		{
			MyGlobalApp.APPLICATION_FORCE_CLOSE = false;
			
			android.os.Process.killProcess(android.os.Process.myPid());
			
			System.exit(0);
	    	return;
		}
		
		Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "QuickLinkActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        
        // The logo and background are applied on every resume, so settings changed on other
        // screens appear when the user comes back.
        rebrandAppLogo();
		
		// Rate prompt timing. The first resume only records a timestamp; the dialog shows once at
		// least 7*24*60*60*1000 = 604,800,000 ms, one week, has passed, which still fits in an
		// int. Cancel restarts the week, and Rate sets mShowAppStoreRate so the prompt never
		// returns.
		if (!MyGlobalApp.mShowAppStoreRate)
		{
			long now = System.currentTimeMillis();
			if (MyGlobalApp.appStoreRateTimeStamp == 0)
			{
				MyGlobalApp.appStoreRateTimeStamp = System.currentTimeMillis();
				MyGlobalApp.setAppStoreRate();
			}
			
			if ((now - MyGlobalApp.appStoreRateTimeStamp) >= 7*24*60*60*1000 && !isFinishing())
			{
				AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
				
				alertDialog.setMessage("We hope you enjoy our app. would you mind taking a moment to rate it ? it won't take more than a minute. Thanks for your support!");
				
				
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						MyGlobalApp.appStoreRateTimeStamp = System.currentTimeMillis();
						MyGlobalApp.setAppStoreRate();
						
						dialog.dismiss();
					}
				});
				
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						MyGlobalApp.appStoreRateTimeStamp = System.currentTimeMillis();
						MyGlobalApp.mShowAppStoreRate = true;
						MyGlobalApp.setAppStoreRate();
						
						dialog.dismiss();
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Tries the store app's market scheme first, then the web page for the
						// same package. If neither has a handler, a toast is shown.
						intent.setData(Uri.parse(String.format("market://details?id=%s", MyGlobalApp.APP_PACKAGE_NAME_IN_STORE)));
						if (!MyStartGooglePlayActivity(intent)) 
						{
							// Fallback to URL if market scheme start failed 
							intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", MyGlobalApp.APP_PACKAGE_NAME_IN_STORE)));
							if (!MyStartGooglePlayActivity(intent)) 
							{
								Toast.makeText(QuickLinkActivity.this,"Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				
				alertDialog.show();
				
				//---center the text
	    		TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
	    		if (message != null)
	    		{
	        		message.setGravity(Gravity.CENTER);
	        		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)message.getLayoutParams();
	        		params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
	        		message.setLayoutParams(params);
	    		}
	    		
	    		// Looks up the platform's alertTitle id by name; 0 means the lookup failed, and
	    		// the title is then left as it is.
	    		int dividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
		    	if (dividerId != 0)
		    	{
			    	TextView title = (TextView) alertDialog.findViewById(dividerId);
			    	if (title != null)
			    	{
			    		title.setGravity(Gravity.CENTER);
			    	}
		    	}
			}
		}
        
        try
        {
		    if (mEnableGoogleAnalytics)
		    {
		    	mTracker.setScreenName("Quick Link Activity");
		    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		    }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        
        // Each resume resets the page to its default state and hides the progress bar shown since
        // onCreate.
        restoreViewStates();
        mProgressbar.setVisibility(View.INVISIBLE);
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
    	// Re-asks for portrait on any configuration change, so a rotation doesn't leave the screen
    	// in landscape.
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}
    
    @Override
	protected void onDestroy() 
	{
    	super.onDestroy();
    	
    	System.gc();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	if(mEnableGoogleAnalytics)
        		mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build());
        	
        	// Back while searching only closes the search panel and returns true, so the activity
        	// isn't left. The keyboard is hidden first, then the fragment is reset and the page
        	// shown again.
        	if (mSearchContainerLayout.getVisibility() == View.VISIBLE)
        	{
        		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			// getCurrentFocus() may be null when nothing has focus, so the keyboard is only
    			// hidden when a focused view exists.
    			View focusedView = getCurrentFocus();
    			if (focusedView != null)
    			{
    				imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    			}
    			searchInterfaceFragment.goBack();
    			mSearchContainerLayout.setVisibility(View.INVISIBLE);
    	    	containerScrollview.setVisibility(View.VISIBLE);
    	    	mStickyHeaderLayout.setVisibility(View.VISIBLE);
    	    	return true;
        	}
        	
        	// Back from the page itself never finishes the activity; it resets the page and
        	// switches the host to the first tab, if there is one.
        	restoreViewStates();
        	if (TabActivityMy.tabHost != null)
			{
				TabActivityMy.tabHost.setCurrentTab(0);
			}
        	return true;
        }
        else if (KeyEvent.KEYCODE_SEARCH == keyCode) 
        {
        	// The search key marks the search for refresh and opens the list/map screen.
        	MyGlobalApp.mRefreshSearch = true;
        	Intent homeIntent = new Intent(this, ListMapActivity.class);
    		this.startActivity(homeIntent);
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Converts dp to pixels, rounded to the nearest pixel. For example, 8 dp at density 2.75 gives
     * 8 * 2.75 + 0.5 = 22.5, truncated to 22.
     */
    private int dipsToPixels(int dips) 
	{
        float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (dips * scale + 0.5f);
        return pixels;
    }
    
    /**
     * Uses the platform's status bar height when the system dimension exists (resource id above
     * 0), otherwise this app's own twenty_five_dp dimension.
     */
    public int getStatusBarHeight() 
    {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
        	result = getResources().getDimensionPixelSize(R.dimen.twenty_five_dp);
        }
        return result;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		
		return false;
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) 
	{
		scrollView.scrollTo(x, y);
		
		
		// The sticky ribbon appears once the scroll offset passes the bottom of the home-screen
		// label plus 8 dp. For example, with the label's top at 300 px, height 60 px and 8 dp = 24
		// px, it shows from y = 384 and hides below that.
		if (y >= (mHomeScreen_textview.getTop()+mHomeScreen_textview.getHeight()+dipsToPixels(8)))
		{
			mStickyTwoWayViewContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			mStickyTwoWayViewContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void restoreViewStates()
	{
		// Puts the page back in its default state: tab bar visible, search reset and hidden, page
		// and sticky header shown, scrolled to the top and the ribbon controls visible. The back
		// arrow, the back key, onResume and ribbon searches all call it.
		if (TabActivityMy.tabHost != null)
		{
			TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
		
		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
	    containerScrollview.setVisibility(View.VISIBLE);
	    mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    
	    containerScrollview.scrollTo(0, 0);
	    mRibbonControlerLayout.setVisibility(View.VISIBLE);
	}
	
	public void rebrandAppLogo()
	{
		try
		{
	    	// The company logo is used only when APP_ID matches SEARCH_APP_ID and an image is set.
	    	// A name found in the baked-in map uses that drawable, and any other value is loaded
	    	// with Glide. In every other case the location's default header logo is used.
	    	if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID)
	    	{
	    		if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0)
				{
	    			if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) 
				    { 
				    	Integer imageLogo = MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE);
				    	mSkickyLogoImageView.setImageResource(imageLogo);
				    }
				    else 
				    {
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
				}
				else
				{
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
	    	}
	    	else
	    	{
	    		mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
        	}
	    	
	    	// A configured background is loaded as a bitmap and blurred before display; an
	    	// exception or out-of-memory error during the blur leaves the previous background. The
	    	// outer catch covers the whole method, so a failure in logo lookup also stops the
	    	// background load.
	    	if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0)
	    	{
	    		Glide.with(this)
        	    .asBitmap()
        	    .load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
        	    .into(new SimpleTarget<Bitmap>() {
        	        @Override
        	        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        	            
        	        	try 
        	        	{
        	        		Bitmap blurredBitmap = BlurBuilder.fastblur(resource);
        	        		mHomeBgImagView.setImageBitmap(blurredBitmap);
        	        	}
        	        	catch(Exception ex) 
        	        	{
        	        		ex.printStackTrace();
        	        	}
        	        	catch(OutOfMemoryError ex) 
        	        	{
        	        		System.gc();
        	        	}
        	        }
        	    });
	    	}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adapter for the full category list, backed directly by MyGlobalApp.mSettingShortcutList, so
	 * getCount and getItem always show that global list's current contents. It also handles row
	 * taps, which start the add or replace flow.
	 */
	class QuickLinkAdapter extends BaseAdapter implements OnItemClickListener
	{

		LayoutInflater inflater;
		public QuickLinkAdapter() 
		{
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() 
		{
			
			return MyGlobalApp.mSettingShortcutList.size();
		}

		@Override
		public Object getItem(int index) 
		{
			
			return MyGlobalApp.mSettingShortcutList.get(index);
		}

		@Override
		public long getItemId(int index) 
		{
			
			return index;
		}

		@Override
		public View getView(int index, View cell, ViewGroup parent) 
		{
			// Recycled rows reuse the holder stored under tag_quicklink, so findViewById runs only
			// when a row is first inflated.
			View view = cell;
			IP_Classes.QuickLinkHolder linkHolder;
			if (view == null)
			{
				view = inflater.inflate(R.layout.quicklink_item, parent, false);
				linkHolder = new IP_Classes.QuickLinkHolder();
				linkHolder.CellContainer = (RelativeLayout) view.findViewById(R.id.iQuickLinkCellLayout);
				linkHolder.titleLabel = (TextView) view.findViewById(R.id.iLinkItemLabel);
				linkHolder.iconImage = (ImageView) view.findViewById(R.id.iLinkItemIconImage);
				linkHolder.indicatorImage = (ImageView) view.findViewById(R.id.iIndicatorImage);
				
				view.setTag(R.id.tag_quicklink, linkHolder);
			}
			else
			{
				linkHolder = (IP_Classes.QuickLinkHolder)cell.getTag(R.id.tag_quicklink);
			}
			linkHolder.titleLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			// The bounds check protects against the global list shrinking between getCount and
			// this call; such a row keeps the recycled content.
			if (index >= 0 && index < MyGlobalApp.mSettingShortcutList.size())
			{
				ShortcutItem shortcut = (ShortcutItem)this.getItem(index);
				DisplayMetrics dm = new DisplayMetrics();
				QuickLinkActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				linkHolder.titleLabel.setText(shortcut.getLabel());
				
				try
				{
					// An image value containing "/" is treated as a path or URL and loaded with
					// Glide; anything else uses the shortcut's bundled resource id.
					if (shortcut.getImageUrl() != null && shortcut.getImageUrl().contains("/"))
					{
					
			        	Glide.with(QuickLinkActivity.this).load(shortcut.getImageUrl()).into(linkHolder.iconImage);
					}
					else
					{
						linkHolder.iconImage.setImageResource(shortcut.getRourceID());
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				catch(OutOfMemoryError ex) 
				{
					System.gc();
				}
				
				
				// The indicator shows a check when a ribbon entry has the same label, compared
				// without case, and a plus sign otherwise.
				if (CheckInHomeCategory(shortcut.getLabel()))
				{
					linkHolder.indicatorImage.setImageResource(R.drawable.check_mark);
				}
				else
				{
					linkHolder.indicatorImage.setImageResource(R.drawable.plus_sign);
				}
			}
			
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			ShortcutItem shortcut = (ShortcutItem)this.getItem(position);
			// Categories already on the ribbon are ignored, so the overlay opens only for ones
			// that can be added.
			if (CheckInHomeCategory(shortcut.getLabel()))
			{
				return;
			}
			
			mShortQuickLinkItem = shortcut;
			String quickLinkName = shortcut.getLabel();
			
			// The spinner lists the current ribbon labels in ribbon order, so a spinner position
			// is also the index used by the replace button. Selecting 0 here sets the replace
			// title to the first label.
			List<String> linkNameList = new ArrayList<String>();
			for (int i = 0 ; i < MyGlobalApp.mSettingRibbonShortcutList.size() ; ++i)
			{
				linkNameList.add(MyGlobalApp.mSettingRibbonShortcutList.get(i).getLabel());
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(QuickLinkActivity.this, R.layout.custom_spinner_text_view_layout, linkNameList);
			adapter.setDropDownViewResource(R.layout.custom_spinner_text_view_layout);
			mHomeLinkSpinner.setAdapter(adapter);
			mHomeLinkSpinner.setSelection(0);
			mReplaceTitleTextView.setText((String)mHomeLinkSpinner.getSelectedItem());
			
			String displayText = String.format("Which category would you like to replace with %s?", quickLinkName);
			String str2 = String.format("Would you like to add %s to your home screen?", quickLinkName);
			String str3 = String.format("%s\nhas been added to your\nhome screen.", quickLinkName);
			
			SpannableString ss1 = new SpannableString(displayText);
    		// Bolds the category name in each message by finding it with indexOf. For example,
    		// "Which category would you like to replace with Banks?" marks the 5 characters of
    		// "Banks" at the index where it appears.
    		int start = displayText.indexOf(quickLinkName);
            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), start, start+quickLinkName.length(),0);
            ss1.setSpan(new StyleSpan(Typeface.BOLD), start, start+quickLinkName.length(), 0);
            
            mReplaceInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mReplaceInfoTextView.setText(ss1, TextView.BufferType.SPANNABLE);
            mReplaceInfoTextView.setSelected(true);
            
            SpannableString ss2 = new SpannableString(str2);
    		start = str2.indexOf(quickLinkName);
            ss2.setSpan(new ForegroundColorSpan(Color.BLACK), start, start+quickLinkName.length(),0);
            ss2.setSpan(new StyleSpan(Typeface.BOLD), start, start+quickLinkName.length(), 0);
            
            mAddInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mAddInfoTextView.setText(ss2, TextView.BufferType.SPANNABLE);
            mAddInfoTextView.setSelected(true);
            
            SpannableString ss3 = new SpannableString(str3);
    		// The confirmation text begins with the name, so its span starts at 0 without a
    		// search.
    		start = 0;
            ss3.setSpan(new ForegroundColorSpan(Color.BLACK), start, start+quickLinkName.length(),0);
            ss3.setSpan(new StyleSpan(Typeface.BOLD), start, start+quickLinkName.length(), 0);
            
            mConfirmInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mConfirmInfoTextView.setText(ss3, TextView.BufferType.SPANNABLE);
            mConfirmInfoTextView.setSelected(true);
            
            
            // Opens the overlay with only one panel visible: add while the ribbon has room,
            // replace when it is full. The confirm panel is hidden until an action button is
            // pressed.
            mOverlayMainLayout.setVisibility(View.VISIBLE);
            mAddControLayout.setVisibility(View.GONE);
            mConfirmControLayout.setVisibility(View.GONE);
            mReplaceControLayout.setVisibility(View.GONE);
            if (MyGlobalApp.mSettingRibbonShortcutList.size() < MyGlobalApp.HOME_QUICK_LINK_NUMBER)
            {
            	mAddControLayout.setVisibility(View.VISIBLE);
            }
            else
            {
            	mReplaceControLayout.setVisibility(View.VISIBLE);
            }
		}
		
	}
	
	/**
	 * Adapter for the home ribbon, backed by MyGlobalApp.mSettingRibbonShortcutList. Two instances
	 * feed the in-page and sticky views from that same list. Tapping an item launches the
	 * shortcut's target screen.
	 */
	class MyTwoWayAdapter extends BaseAdapter implements OnItemClickListener
	{
		LayoutInflater inflater;
		public MyTwoWayAdapter() 
		{
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() 
		{
			return MyGlobalApp.mSettingRibbonShortcutList.size();
		}

		@Override
		public Object getItem(int index) 
		{
			return MyGlobalApp.mSettingRibbonShortcutList.get(index);
		}

		@Override
		public long getItemId(int index) 
		{
			return index;
		}

		@Override
		public View getView(int index, View cell, ViewGroup parent) 
		{
			View view = cell;
			IP_Classes.TwoWayGridHolder linkHolder;
			if (view == null)
			{
				view = inflater.inflate(R.layout.grid_item_gray, parent, false);
				linkHolder = new IP_Classes.TwoWayGridHolder();
				linkHolder.gridItemLabel = (TextView) view.findViewById(R.id.iGridItemLabel);
				linkHolder.gridItemImage = (ImageView) view.findViewById(R.id.iGridItemImage);
				
				view.setTag(R.id.tag_q_twoaway, linkHolder);
			}
			else
			{
				linkHolder = (IP_Classes.TwoWayGridHolder)cell.getTag(R.id.tag_q_twoaway);
			}
			linkHolder.gridItemLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			if (index >= 0 && index < MyGlobalApp.mSettingRibbonShortcutList.size())
			{
				ShortcutItem shortcut = (ShortcutItem)getItem(index);
				DisplayMetrics dm = new DisplayMetrics();
				QuickLinkActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				String strTitleLabel = shortcut.getLabel();
				
				// Fits five items across the screen, less a 8 dp margin, and leaves 8 dp of
				// padding for the label. For example, widthPixels 1080 at density 3 gives (1080 -
				// 24) / 5 = 211 px per item and a label width of 211 - 24 = 187 px.
				int rowTextItems = 5;
				int itemWidth = (int)((dm.widthPixels-8*dm.density)/rowTextItems);
				
				int labelWidth = (int) (itemWidth - 8*dm.density);
				
				int maxLineNumbes = 1;
				// Asks for the largest size, starting from 12 sp, at which the label fits on one
				// line. An empty result, when no size fits, keeps the label's current size and
				// line count; otherwise index 0 is the pixel size and index 1 the line count.
				ArrayList<Float> sizeList = getAdjustTextSize(strTitleLabel, labelWidth, maxLineNumbes, 12f, 1f, linkHolder.gridItemLabel.getPaint());
				if (!sizeList.isEmpty())
				{
					float textSize = sizeList.get(0);
					float lineNumbers = sizeList.get(1);
					float textWidth = sizeList.get(2);
					
					linkHolder.gridItemLabel.setLines((int)lineNumbers);
					linkHolder.gridItemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
				}
				linkHolder.gridItemLabel.setEllipsize(null);
				linkHolder.gridItemLabel.setText(strTitleLabel);
				
				if (shortcut.isShowTitleLabel())
				{
					linkHolder.gridItemLabel.setVisibility(View.VISIBLE);
				}
				else
				{
					linkHolder.gridItemLabel.setVisibility(View.GONE);
				}
				
				try
				{
					if (shortcut.getImageUrl() != null && shortcut.getImageUrl().contains("/"))
			        {
						Glide.with(QuickLinkActivity.this).load(shortcut.getImageUrl()).into(linkHolder.gridItemImage);
			        }
			        else
			        {
			        	linkHolder.gridItemImage.setImageResource(shortcut.getRourceID());
			        }
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				catch(OutOfMemoryError ex) 
				{
					System.gc();
				}
				// Sets each cell's width to the computed item width, so exactly five cells share
				// the screen's width.
				ViewGroup.LayoutParams params = view.getLayoutParams();
        		params.width = itemWidth;
        		view.setLayoutParams(params);
			}
			
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			mTwowayIndex = position;
            		
			ShortcutItem shortcut = (ShortcutItem)getItem(position);
    		String itemAlias = shortcut.getAlias();
    		
    		// action category 4: location-based shortcut
    		if (4 == shortcut.getActionCategory())
    		{
    			boolean turnonLocation = IP_Methods.isLocationEnabled(QuickLinkActivity.this);
				if (!turnonLocation) 
				{
					MyGlobalApp.mHasShownNoLocationAlert = true;
				}
				
				if (MyGlobalApp.mHasShownNoLocationAlert)
				{
					if (!QuickLinkActivity.this.isFinishing())
					{
						AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						
						alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
						
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						});
						alertDialog.show();
						
						//---center the text
			    		TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
			    		if (message != null)
			    		{
			        		message.setGravity(Gravity.CENTER);
			        		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)message.getLayoutParams();
			        		params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
			        		message.setLayoutParams(params);
			    		}
			    		
			    		int dividerId = QuickLinkActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				    	if (dividerId != 0)
				    	{
					    	TextView title = (TextView) alertDialog.findViewById(dividerId);
					    	if (title != null)
					    	{
					    		title.setGravity(Gravity.CENTER);
					    	}
				    	}
					}
					return;
				}
				
				Intent homeIntent = new Intent(QuickLinkActivity.this, MainActivity.class);
				QuickLinkActivity.this.startActivity(homeIntent);
    		}
    		// action category 2: in-app feature shortcut
    		else if (2 == shortcut.getActionCategory())
			{
    			// News is logged to Firebase, blocked with an alert when there is no network and
    			// offline mode is on, and shows the news overlay instead of opening when news is
    			// disabled or the location is one of the three named in the check.
    			if (itemAlias.equalsIgnoreCase("news"))
    			{
    				Bundle bundle = new Bundle();
    		        bundle.putString("news_clicks", "1");
    		        bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
    		        mFirebaseAnalytics.logEvent("news_clicks", bundle);
    		        
    		        if (!checkInternetConnection() && MyGlobalApp.mShowOfflineFeature)
		    		{
		    			if (!QuickLinkActivity.this.isFinishing())
		    			{
		    				AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
		    				
		    				alertDialog.setMessage("This feature has been turned off in offline mode. Check the status of network connection.");
		    				
		    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
		    				{
		    					public void onClick(DialogInterface dialog, int which) 
		    					{
		    						dialog.dismiss();
		    					}
		    				});
		    				
		    				alertDialog.show();
		    				
		    				//---center the text
		    	    		TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
		    	    		if (message != null)
		    	    		{
		    	        		message.setGravity(Gravity.CENTER);
		    	        		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)message.getLayoutParams();
		    	        		params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
		    	        		message.setLayoutParams(params);
		    	    		}
		    	    		
		    	    		int dividerId = QuickLinkActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
		    		    	if (dividerId != 0)
		    		    	{
		    			    	TextView title = (TextView) alertDialog.findViewById(dividerId);
		    			    	if (title != null)
		    			    	{
		    			    		title.setGravity(Gravity.CENTER);
		    			    	}
		    		    	}
		    	    		
		    			}
		    			return;
		    		}
    		        
    				// These locations always get the overlay, whatever SETTING_ENABLE_NEWS says.
    				if(!MyGlobalApp.SETTING_ENABLE_NEWS || MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("St Kitts") || MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Turks Caicos")
    						|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Tobago"))
    				{
    					mOverlayNewsLayout.setVisibility(View.VISIBLE);
    					return;
    				}
    				Intent homeIntent = new Intent(QuickLinkActivity.this, NewsActivity.class);
    				QuickLinkActivity.this.startActivity(homeIntent);
    			}
    			else if (itemAlias.equalsIgnoreCase("Movie Times"))
    			{
    				Bundle bundle = new Bundle();
    		        bundle.putString("movie_time_click", "1");
    		        bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
    		        mFirebaseAnalytics.logEvent("movie_time_click", bundle);
    		        
    		        if(!checkInternetConnection() && MyGlobalApp.mShowOfflineFeature)
		    		{
		    			if (!QuickLinkActivity.this.isFinishing())
		    			{
		    				AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
		    				
		    				alertDialog.setMessage("This feature has been turned off in offline mode. Check the status of network connection.");
		    				
		    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
		    				{
		    					public void onClick(DialogInterface dialog, int which) 
		    					{
		    						dialog.dismiss();
		    					}
		    				});
		    				
		    				alertDialog.show();
		    				
		    				//---center the text
		    	    		TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
		    	    		if (message != null)
		    	    		{
		    	        		message.setGravity(Gravity.CENTER);
		    	        		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)message.getLayoutParams();
		    	        		params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
		    	        		message.setLayoutParams(params);
		    	    		}
		    	    		
		    	    		int dividerId = QuickLinkActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
		    		    	if (dividerId != 0)
		    		    	{
		    			    	TextView title = (TextView) alertDialog.findViewById(dividerId);
		    			    	if (title != null)
		    			    	{
		    			    		title.setGravity(Gravity.CENTER);
		    			    	}
		    		    	}
		    			}
		    			return;
		    		}
    		        
    				// Movies: disabled shows the overlay. The four named locations open the in-app
    				// movie list; every other location maps to a web page opened in a browser or
    				// in-app web view.
    				if (!MyGlobalApp.SETTING_ENABLE_MOVIE)
    				{
    					mOverlayMovieLayout.setVisibility(View.VISIBLE);
    					return;
		    		}
		    		
		    		if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Trinidad") || MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Tobago")
		    				|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba") || MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Jamaica"))
		    		{
		    			Intent homeIntent = new Intent(QuickLinkActivity.this, MovieListActivity.class);
	    				QuickLinkActivity.this.startActivity(homeIntent);
	    				
	    				return;
		    		}
		    		else
		    		{
		    			String bottomAdUrl = "";
		    			String action_View = "";
		    			String strLocation = MyGlobalApp.START_SEARCH_LOCATION;
		    			// A sub-location, when set, replaces the main one, and hyphens become
		    			// spaces, so "St-Lucia" would match the "St Lucia" branch.
		    			if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
		    			{
		    				strLocation = MyGlobalApp.SUB_SEARCH_LOCATION;
		    			}
		    			strLocation = strLocation.replaceAll("-", " ");
		    			if (strLocation.equalsIgnoreCase("Cayman Islands") || strLocation.equalsIgnoreCase("Cayman"))
		    			{
		    				// The Cayman branch also builds a bottom banner ad URL from the
		    				// publisher, app, search key, device ID and, for a signed-in user with
		    				// an ID above 0, a userid parameter. Certain publisher and app ID
		    				// pairs swap in a fixed publisher, key and app id before it is
		    				// formatted.
		    				String android_id = Settings.Secure.getString(QuickLinkActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID); 
		    				String custom_params = "";
		    				if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
		    				{
		    					custom_params = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
		    				}
		    				
		    				int pub_id = MyGlobalApp.PUB_ID;
							int app_id = MyGlobalApp.SEARCH_APP_ID;
							String api_search_key = MyGlobalApp.mDealSearchKey;
							if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && ((14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))))
							{
								pub_id = 1042;
								api_search_key = "YOUR_DEAL_SEARCH_KEY";
								app_id = 1;
							}
		    				
		    				String adsUrl = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=12&key=%s&deviceid=%s&devicetype=21%s&view=12", "https://ads.directory.example/api/ads/index.php",pub_id, app_id, api_search_key, android_id, custom_params);
			    			bottomAdUrl = adsUrl;
			    			
		    				action_View = "https://mobile.fandango.com/camana-bay-cinema-aawgb/theater-page";
		    				
		    			}
		    			else if (strLocation.equalsIgnoreCase("St Kitts"))
		    			{
		    				action_View = "http://caribbeancinemas.com/stkitts_en/now-showing/";
		    			}
		    			else if (strLocation.equalsIgnoreCase("St Lucia"))
		    			{
		    				action_View = "http://caribbeancinemas.com/stlucia_en/now-showing/";
		    			}
		    			else if (strLocation.equalsIgnoreCase("Guyana"))
		    			{
		    				action_View = "http://caribbeancinemas.com/guyana_en/now-showing/";
		    			}
		    			else if (strLocation.equalsIgnoreCase("Barbados"))
		    			{
		    				action_View = "http://m.olympus.bb";
		    			}
		    			else if (strLocation.equalsIgnoreCase("Aruba"))
		    			{
		    				action_View = "http://mobile.thecinemas.aw";
		    			}
		    			
		    			if (action_View != null && action_View.length() > 0)
	    				{
		    				if (MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER)
		    				{
		    					String full_url = action_View;
		    					if (!(action_View.startsWith("http://") || action_View.startsWith("https://")))
		    					{
		    						full_url = "http://" + action_View;
		    					}
			    				Intent i = new Intent(Intent.ACTION_VIEW,
			    		                Uri.parse(full_url));
			    		        QuickLinkActivity.this.startActivity(i);
		    				}
		    				else 
		    				{
		    					ImprintAccessory accessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web","profile_option_bg", action_View);
								
				    			Intent homeIntent = new Intent(QuickLinkActivity.this, ImprintWebsiteViewActivity.class);
								Bundle bundle1 = accessory.toBundle();
								
								bundle1.putStringArrayList("WebFileURLList", null);
					    		bundle1.putString("WebsiteBottomBannerURL", bottomAdUrl);
								homeIntent.putExtras(bundle1);
			    				QuickLinkActivity.this.startActivity(homeIntent);
		    				}
		    				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", action_View);
	    				}
		    			else
		    			{
		    				mOverlayMovieLayout.setVisibility(View.VISIBLE);
		    				return;
		    			}
		    		}
    			}
    			else if (itemAlias.equalsIgnoreCase("Flight Times") || itemAlias.equalsIgnoreCase("Airline Flight Status"))
    			{
    				// Flights follow the same offline guard as news and movies, then return
    				// silently when the feature is disabled rather than showing an overlay.
    				Bundle bundle = new Bundle();
    		        bundle.putString("flight_times_click", "1");
    		        bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
    		        mFirebaseAnalytics.logEvent("flight_times_click", bundle);
    		        
    		        if(!checkInternetConnection() && MyGlobalApp.mShowOfflineFeature)
		    		{
		    			if (!QuickLinkActivity.this.isFinishing())
		    			{
		    				AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
		    				
		    				alertDialog.setMessage("This feature has been turned off in offline mode. Check the status of network connection.");
		    				
		    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
		    				{
		    					public void onClick(DialogInterface dialog, int which) 
		    					{
		    						dialog.dismiss();
		    					}
		    				});
		    				
		    				alertDialog.show();
		    				
		    				//---center the text
		    	    		TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
		    	    		if (message != null)
		    	    		{
		    	        		message.setGravity(Gravity.CENTER);
		    	        		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)message.getLayoutParams();
		    	        		params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
		    	        		message.setLayoutParams(params);
		    	    		}
		    	    		
		    	    		int dividerId = QuickLinkActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
		    		    	if (dividerId != 0)
		    		    	{
		    			    	TextView title = (TextView) alertDialog.findViewById(dividerId);
		    			    	if (title != null)
		    			    	{
		    			    		title.setGravity(Gravity.CENTER);
		    			    	}
		    		    	}
		    			}
		    			return;
		    		}
    				if(!MyGlobalApp.SETTING_ENABLE_FLIGHT)
    				{
    					return;
    				}
    				Intent homeIntent = new Intent(QuickLinkActivity.this, FlightStatusActivity.class);
    				QuickLinkActivity.this.startActivity(homeIntent);
    			}
    			else if (itemAlias.equalsIgnoreCase("Around Me"))
    			{
    				// Same location guard as action category 4, then the main screen opens.
    				boolean turnonLocation = IP_Methods.isLocationEnabled(QuickLinkActivity.this);
    				if (!turnonLocation) 
    				{
    					MyGlobalApp.mHasShownNoLocationAlert = true;
    				}
    				if (MyGlobalApp.mHasShownNoLocationAlert)
    				{
    					if (!QuickLinkActivity.this.isFinishing())
    					{
    						AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
    						
    						alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
    						
    						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
    						{
    							public void onClick(DialogInterface dialog, int which) 
    							{
    								dialog.dismiss();
    							}
    						});
    						alertDialog.show();
    						
    						//---center the text
    			    		TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
    			    		if (message != null)
    			    		{
    			        		message.setGravity(Gravity.CENTER);
    			        		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)message.getLayoutParams();
    			        		params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
    			        		message.setLayoutParams(params);
    			    		}
    			    		
    			    		int dividerId = QuickLinkActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
    				    	if (dividerId != 0)
    				    	{
    					    	TextView title = (TextView) alertDialog.findViewById(dividerId);
    					    	if (title != null)
    					    	{
    					    		title.setGravity(Gravity.CENTER);
    					    	}
    				    	}
    					}
    					return;
    				}
    				
    				Intent homeIntent = new Intent(QuickLinkActivity.this, MainActivity.class);
    				QuickLinkActivity.this.startActivity(homeIntent);
    			}
			}
    		else
    		{
    			// Any category other than 2 and 4 becomes a keyword search: the search option type
    			// is reset to 0, the alias is saved as the keyword, the page is reset and the
    			// list/map screen is opened with a refresh requested.
    			MyGlobalApp.mPageSearchOptionType = 0;
				MyGlobalApp.saveSearchOptionType();
				
				MyGlobalApp.mSearchKeyword = itemAlias;
				MyGlobalApp.saveSearchKeyword();
				
				QuickLinkActivity.this.restoreViewStates();
				MyGlobalApp.mRefreshSearch = true;
				Intent homeIntent = new Intent(QuickLinkActivity.this, ListMapActivity.class);
				Bundle bundle = new Bundle();
				homeIntent.putExtras(bundle);
				QuickLinkActivity.this.startActivity(homeIntent);
			}
		}
	}
	
	//Returns an arraylist which contains the text size, number of lines and text width
  	public ArrayList<Float> getAdjustTextSize(String text, int boundWidth, int numberOfLines, float defaultFontSizeSp, float minFontSizeRatio, TextPaint tp)
  	{
  		// Starts at defaultFontSizeSp * minFontSizeRatio, converted to pixels, and steps down by 1
  		// sp until the text fits within numberOfLines. For example, at scaled density 3, 12 sp
  		// starts at 36 px and each failed try removes 3 px: 33, 30 and so on.
  		ArrayList<Float> result = new ArrayList<Float>();
  		float textSize = defaultFontSizeSp * minFontSizeRatio;
  		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
  		
  		float minChangeInSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, getResources().getDisplayMetrics());
  		
  		while(textSize > 0)
  		{
  			tp.setTextSize(textSize);
  			float textLen = 0.0f;
  			float textLineLen = 0.0f;
  			int linesCount = 0;
  			int strIdx = 0;
  			int wrapCharNumbers = 0;
  			int fullLen = text.length();
  			
  			// Splits the text into lines at the width the measuring helper reports. In wrap mode
  			// 0, a line that doesn't reach the end breaks after the last space within it and any
  			// spaces that follow are skipped; a line with no such space sets linesCount to -1, so
  			// this size is rejected. Other modes cut at the character count.
  			while (strIdx < fullLen)
  			{	  		
  				String strLine;
  				wrapCharNumbers = IP_Methods.getCharacterNumbersWithinWidth(text,strIdx,boundWidth,tp);
  				
  				if(MyGlobalApp.SETTING_TEXT_WRAP_MODE == 0 && (strIdx + wrapCharNumbers) < fullLen)
  				{
  					int nextStrIdx = text.lastIndexOf(" ", (strIdx + wrapCharNumbers));
  					if(nextStrIdx < strIdx)
  					{
  						linesCount = -1;
  						break;
  					}
  					nextStrIdx++;
  					strLine = text.substring(strIdx, nextStrIdx);
  					while(nextStrIdx<fullLen && text.charAt(nextStrIdx) == ' ')
  					{
  						nextStrIdx++;
  					}
  					strIdx = nextStrIdx;
  				}
  				else
  				{
  					strIdx += wrapCharNumbers;
  					strLine = text.substring(strIdx - wrapCharNumbers, wrapCharNumbers + strIdx - wrapCharNumbers);
  				}
  				linesCount += 1;
  				textLineLen = +tp.measureText(strLine);
  				if(textLineLen > textLen)
  				{
  					textLen = textLineLen;
  				}
  			}
  			
  			// Empty text gives zero lines and is never accepted, so the loop falls through to the
  			// empty list. The result holds size, line count and widest line width, in that order.
  			if(linesCount > 0 && linesCount <= numberOfLines)
  			{
  				result.add(Float.valueOf(textSize));
  				result.add(Float.valueOf(linesCount));
  				result.add(Float.valueOf(textLen));
  				return result;
  			}
  			textSize -= minChangeInSize;
  		}
  		
  		// An empty list is returned when no size down to 0 fits; callers must check for it
  		// before reading index 0.
  		return new ArrayList<Float>();
  	}
	
	/**
	 * Sends the user to the device home screen, leaving this task in the background instead of
	 * finishing it.
	 */
	public void minimizeApp()
	{
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(startMain);
	}
	
	@SuppressWarnings("unused")
	private void unbindDrawables(View view)
	{
	    if (view.getBackground() != null) 
	    {
	    	view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) 
	    {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	        {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
	
	private class mPublisherIDForCityTask extends AsyncTask<String, Void, Integer> 
	{
		@Override
		protected Integer doInBackground(String... params) 
		{
			int newPubID = 0;
			try 
			{
				URL url = new URL(params[0]);
				HttpURLConnection urlConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				InputStream in = urlConnection.getInputStream();
				String response = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
				JSONObject logininfo = new JSONObject(response);
				
				if (logininfo.has("pubid") && !logininfo.isNull("pubid"))
				{
					newPubID = (int)logininfo.getInt("pubid");
				}
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
			return newPubID;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			if(result>0)
			{
				if (result < 1000)
				{
		    		result = 1015;
				}
				else
				{
					MyGlobalApp.API_PUB_ID = result;
				}
			}
			else
			{
				result = 1015;
			}
			
			MyGlobalApp.API_PUB_ID = result;
		}
	}
	
	/**
	 * Tells whether any ribbon entry has this label, compared without case. A null ribbon list
	 * counts as no match.
	 */
	boolean CheckInHomeCategory(String quickLinkName)
	{
		if (MyGlobalApp.mSettingRibbonShortcutList != null)
		{
			for (int i = 0 ; i < MyGlobalApp.mSettingRibbonShortcutList.size() ; ++i)
			{
				String cmpLinkName = MyGlobalApp.mSettingRibbonShortcutList.get(i).getLabel();
				
				if (cmpLinkName.equalsIgnoreCase(quickLinkName))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	final Runnable mHideProgressTask = new Runnable()
	{
		@Override
		public void run() 
		{
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Posted two seconds after an add or replace. It hides the confirmation panel and the whole
	 * overlay, so the next category tap starts from a closed overlay.
	 */
	final Runnable mHideConfirmationTask = new Runnable()
	{
		@Override
		public void run() 
		{
		
			mConfirmControLayout.setVisibility(View.GONE);
			mOverlayMainLayout.setVisibility(View.GONE);
			
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Reports whether the activity started, so the caller can try the web fallback when no app
	 * handles the market link.
	 */
	private boolean MyStartGooglePlayActivity(Intent aIntent) 
	{
        try 
        {
            startActivity(aIntent);
            return true;
        } 
        catch (ActivityNotFoundException ex) 
        {
            return false;
        }
    }
	
	private boolean checkInternetConnection() 
	{
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		try 
		{
			// test for connection
			if (cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isAvailable()
					&& cm.getActiveNetworkInfo().isConnected()) 
			{
				return true;
			} 
		} 
		catch (NullPointerException e) 
		{
			
		}
		return false;
	}
}

/*
 * Shows deal coupons in two tabs, saved and nearby, with three sort orders, and opens a business
 * profile overlay when a row's content is tapped. Every refresh starts in searchDealListResult.
 * The saved tab builds its rows from the global favorites list on the UI thread. The nearby tab
 * builds a request URL and hands it to updateResponseSearchResultDataAsyn, whose worker thread
 * parses the JSON page with getResponseDealResultData. Both paths then fetch ratings with
 * modifyRateDealList off the UI thread and post mDealListFinishUpdateResults through
 * mAppDataHandler, which binds a copy of mImprintCouponList to a new CouponSearchListAdapter. The
 * scroll listener requests further pages while mMaxTotalDealCount exceeds the loaded count, and
 * isRetrievingData stops a second nearby fetch from starting before the first one has posted back.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The OnTouchListener part is installed on the list when results are bound. OnBackRestoreListener
 * is met by restoreViewStates, which the back key and the header back button also call.
 */
public class DealListActivity extends FragmentActivity implements OnTouchListener, OnBackRestoreListener {

	/**
	 * Built once in onCreate and reused for every failed connection check;
	 * updateResponseSearchResultDataAsyn shows it only when it is not already showing.
	 */
	AlertDialog internetConnectionAlertDialog;
	AlertDialog locationAlertDialog;
	AlertDialog locationNoResultAlertDialog;

	SharedPreferences mAppPrefs;
	LayoutInflater mAppInflater;
	DisplayMetrics mScreenMetrics;
	/**
	 * Created in onCreate on the UI thread, so runnables that worker threads post to it run on the
	 * UI thread, where views may be touched.
	 */
	private Handler mAppDataHandler;
	private Handler mGlobalDataHandler = new Handler();
	Imprint myImprint;		

	/**
	 * Set only in onStart, and only when a usable tracker ID exists; every later use of mTracker
	 * is guarded by this flag, so mTracker is non-null whenever it is read.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	private FirebaseAnalytics mFirebaseAnalytics;

	ProgressBar mProgressbar;

	RelativeLayout mViewContainerLayout;
	TextView mAZSortButton;
	TextView mDistanceSortButton;
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickySearchSort;
	ImageView mStickyHeaderSearch;
	ImageView mDealGobackButton;
	FragmentSearchKeyword searchInterfaceFragment;
	LinearLayout mSearchContainerLayout;
	private ListView dealimprintSearchListView;
	TextView mNearbySortButton;
	TextView mSavedDealTabButton;
	TextView mNearbyDealTabButton;

	/**
	 * When false, the next onScroll callback does no work and only sets it back to true, so a
	 * single programmatic scroll can be ignored without being counted as a user scroll.
	 */
	private boolean mIsSearchListScrollable = true;
	/**
	 * Maps a list position to the pixel height of its row as last measured by getScroll; rows
	 * never measured have no entry.
	 */
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	int mScrollTopPosition = 0;

	ImageView mHomeBgImagView;
	/**
	 * Working list that the saved-tab builder and the fetch threads fill. The adapter never reads
	 * it directly, because mDealListFinishUpdateResults copies it into mAdapterImprintCouponList
	 * before binding.
	 */
	ArrayList<ImprintCoupon> mImprintCouponList;
	ArrayList<ImprintCoupon> mAdapterImprintCouponList;
	CouponSearchListAdapter islAdapter;
	/**
	 * Last nearby request URL. The scroll listener rewrites its page parameter in place for each
	 * further page, so it must hold the URL of the current search.
	 */
	String mDataRetrievedURL;
	TextView mDealTitleTextView;

	/**
	 * Total deal count reported by the server in "numads". It is reset to 0 by each new search,
	 * and paging continues only while it is greater than the number of loaded coupons.
	 */
	int mMaxTotalDealCount;
	/**
	 * Row that onScroll treats as current, or -1 before any scroll of the current search.
	 */
	int mSelectedCouponIndex = -1;
	/**
	 * Row that setSelection restores after each bind. A new search resets it to 0 so results start
	 * at the top, while a page fetch keeps the last scrolled row.
	 */
	int mPrevScrolledDealIndex = 0;

	RelativeLayout mOverlaySortContainerLayout;
	LinearLayout mOverlaySortAlphaContainerLayout;

	RelativeLayout mOverlayProfileContainerLayout;
	LinearLayout mOverlayProfileAlphaContainerLayout;
	ImageView mProfilePhotoView;
	ImageView mOverlayImprintLogoView;
	ImageView mOverlayProfileClose;
	LinearLayout mProfileControLayout;

	LinearLayout mDealEmptyControLayout;
	TextView mDealEmptyInfoTextView;

	int mSelectAnnotationIndex = -1;
	/**
	 * Running counter that gives a geo index to each parsed coupon that has a distance and both
	 * coordinates. It is reset only per search, so indexes keep counting across pages.
	 */
	int dataAnnotationNumber = 0;
	/**
	 * Page index of the last nearby request; the scroll listener increments it before each further
	 * page request.
	 */
	int currentPageNumber = 0;
	int fetchedAnnotationNumber = 0;
	int fetchedPageNumber = 0;
	/**
	 * True from the start of a nearby fetch until its result is posted back to the UI thread. Both
	 * the scroll listener and searchDealListResult check it before starting another fetch.
	 */
	boolean isRetrievingData = false;

	boolean mInputAnimationTop = false;
	ImageView mSkickyLogoImageView;
	int mHeaderHeight = 0;
	boolean mIsListAnimating = false;

	/**
	 * Tab selector: 0 is saved deals and 1 is nearby deals. It chooses the data source, the
	 * empty-list message and whether rows show a distance or the coupon icon.
	 */
	int mDealTabOptionIndex = 0;
	/**
	 * Sort selector: 0 is nearby (distance order limited by the search radius), 1 is distance and
	 * 2 is alphabetical. onCreate starts it at 1 unless the launching intent asks otherwise.
	 */
	int mSortOptionIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Landscape gets a fullscreen window, but the portrait lock set at the end of onCreate
		// normally keeps the screen upright.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}
		else{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Kept for converting dp to pixels later, such as the corner radius of the profile photo
		// and the logo border width.
		mScreenMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(mScreenMetrics);

		mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(MODE_PRIVATE);
		mAppDataHandler = new Handler(); 

		// Both lists exist before any listener or handler can run, so callbacks never see them as
		// null.
		mImprintCouponList = new ArrayList<ImprintCoupon>();
		mAdapterImprintCouponList = new ArrayList<ImprintCoupon>();

		setContentView(R.layout.activity_deals);

		// permitAll lifts the thread-policy checks for the UI thread, so disk or network work that
		// runs there, such as calls made from click handlers, is neither logged nor penalised.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Distance sort is the default. A launching intent whose CouponSortOptionIndex extra is 1
		// switches to nearby sort (0) and sets the global notification flag. Bundle.getInt returns
		// 0 for a missing key, so an intent without the extra keeps the default.
		mSortOptionIndex = 1;
		try{
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				int sortIndex = extras.getInt("CouponSortOptionIndex");
				if(1 == sortIndex){
					mSortOptionIndex = 0;
					MyGlobalApp.mDealNotificationClicked = true;
				}
			}
		}
		catch (Exception e) {
		}


		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// Stays hidden until a search starts; each search path hides it again when it ends or
		// fails.
		mProgressbar.setVisibility(View.INVISIBLE);        

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// The OK button only dismisses; the caller is left to hide the progress bar and re-enable
		// the list.
		internetConnectionAlertDialog = new AlertDialog.Builder(DealListActivity.this, 3).setTitle(R.string.NetworkConnectionRequired).
		setMessage(getApplicationContext().getString(R.string.EnsureWiFi)).setIcon(R.drawable.ic_bullet_key_permission)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		isFirstBound = true;

		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// The bundled background is decoded and blurred only when no background image is
		// configured; a configured one is loaded by rebrandAppLogo on every onResume. An
		// OutOfMemoryError leaves the view empty and asks for a garbage collection.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0){
			try{
				Bitmap bkImageBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.home_background);
				bkImageBitmap = BlurBuilder.fastblur(bkImageBitmap);
				mHomeBgImagView.setImageBitmap(bkImageBitmap); 
			}
			catch(Exception e2){
				e2.printStackTrace();
			} catch(OutOfMemoryError e3){
				System.gc();
			} 
		}

		mDealGobackButton = (ImageView) findViewById(R.id.StickybackButton);
		// Returns to the main deal view, then switches the host tab bar to its first tab. tabHost
		// is a static field that can be null, so it is checked first.
		mDealGobackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreViewStates();

				if(TabActivityMy.tabHost != null)
					TabActivityMy.tabHost.setCurrentTab(0);

			}
		});

		mDealTitleTextView = (TextView) findViewById(R.id.dealTitleTextView);
		mDealTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		String headerColorCode = MyGlobalApp.SETTING_HEADER_BG_COLOR;
		if(headerColorCode == null || headerColorCode.length() == 0)
		{

		}
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws on text it cannot read, so a bad configured colour leaves the
		// layout's own background in place.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)
		{
			try
			{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			catch(Exception e){};
		}

		// The keyword search fragment comes from the layout; the search button focuses it and both
		// back paths call its goBack.
		searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		// Swaps the main view and header for the search container and slides the tab bar down
		// before hiding it. The back key and restoreViewStates undo this swap.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mViewContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);

				searchInterfaceFragment.AddFocus();

				if(TabActivityMy.tabHost != null)
				{
					Animation bottomDown = AnimationUtils.loadAnimation(DealListActivity.this, R.anim.slide_bottom_down);
					TabActivityMy.tabHost.getTabWidget().startAnimation(bottomDown);
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
				}
			}
		});
		mStickySearchSort = (ImageView) findViewById(R.id.StickyimageViewSort); 
		// Opens the sort overlay and highlights only the button that matches mSortOptionIndex: 0
		// lights the nearby button, 2 lights A-Z and any other value lights distance.
		mStickySearchSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOverlaySortContainerLayout.setVisibility(View.VISIBLE);
				try{
					if(mSortOptionIndex == 0)//nearby
					{
						mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
						mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					}
					else if(2 == mSortOptionIndex)//az
					{
						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
					}
					else
					{
						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mDistanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					}
				}catch(Exception e){};
			}
		});

		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);

		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0)
		{
			try
			{
				mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			}
			catch(Exception e){};
		}

		mViewContainerLayout = (RelativeLayout) findViewById(R.id.dealMainContainerView);

		// Initial state: the deal view and header are shown and the search container is hidden.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);

		mDealEmptyControLayout = (LinearLayout)findViewById(R.id.dealEmptyControLayout);
		mDealEmptyInfoTextView = (TextView) findViewById(R.id.dealEmptyInfoTextView);
		mDealEmptyInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// The empty-state panel stays hidden until a bind finds no rows.
		mDealEmptyControLayout.setVisibility(View.GONE);

		dealimprintSearchListView = (ListView) findViewById(R.id.deal_listView);
		dealimprintSearchListView.setVisibility(View.VISIBLE);

		// The screen always opens on the saved tab, so the branch below styles that tab as
		// selected: black underline and text for the chosen tab, gray for the other.
		mDealTabOptionIndex = 0;
		mSavedDealTabButton = (TextView) findViewById(R.id.saved_deal_textview);
		mNearbyDealTabButton = (TextView) findViewById(R.id.nearby_deal_textview);

		mSavedDealTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mNearbyDealTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		if( mDealTabOptionIndex == 0)
		{
			mSavedDealTabButton.setBackgroundResource(R.drawable.bottom_line_black);
			mSavedDealTabButton.setTextColor(Color.BLACK);

			mNearbyDealTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mNearbyDealTabButton.setTextColor(Color.parseColor("#939598"));
		}
		else
		{
			mSavedDealTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mSavedDealTabButton.setTextColor(Color.parseColor("#939598"));

			mNearbyDealTabButton.setBackgroundResource(R.drawable.bottom_line_black);
			mNearbyDealTabButton.setTextColor(Color.BLACK);
		}

		// A tap on the tab that is already selected does nothing. Otherwise the index changes,
		// both tabs are restyled and searchDealListResult reloads from the source that matches the
		// new tab.
		mSavedDealTabButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDealTabOptionIndex == 0)
					return;

				mDealTabOptionIndex = 0;

				if( mDealTabOptionIndex == 0)
				{
					mSavedDealTabButton.setBackgroundResource(R.drawable.bottom_line_black);
					mSavedDealTabButton.setTextColor(Color.BLACK);

					mNearbyDealTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
					mNearbyDealTabButton.setTextColor(Color.parseColor("#939598"));
				}
				else
				{
					mSavedDealTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
					mSavedDealTabButton.setTextColor(Color.parseColor("#939598"));

					mNearbyDealTabButton.setBackgroundResource(R.drawable.bottom_line_black);
					mNearbyDealTabButton.setTextColor(Color.BLACK);
				}

				searchDealListResult();
			}
		});

		// Mirror of the saved tab handler for index 1; the resulting search goes through the
		// network fetch instead of the favorites list.
		mNearbyDealTabButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(1 == mDealTabOptionIndex)
					return;

				mDealTabOptionIndex = 1;

				if( mDealTabOptionIndex == 0)
				{
					mSavedDealTabButton.setBackgroundResource(R.drawable.bottom_line_black);
					mSavedDealTabButton.setTextColor(Color.BLACK);

					mNearbyDealTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
					mNearbyDealTabButton.setTextColor(Color.parseColor("#939598"));
				}
				else
				{
					mSavedDealTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
					mSavedDealTabButton.setTextColor(Color.parseColor("#939598"));

					mNearbyDealTabButton.setBackgroundResource(R.drawable.bottom_line_black);
					mNearbyDealTabButton.setTextColor(Color.BLACK);
				}

				searchDealListResult();
			}
		});

		mOverlaySortContainerLayout = (RelativeLayout) findViewById(R.id.overlaySortLayout);
		// Hidden until the sort button is tapped; each sort choice hides it again.
		mOverlaySortContainerLayout.setVisibility(View.GONE);

		mOverlaySortAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaSortLayout);
		mDistanceSortButton = (TextView) findViewById(R.id.iSortDistanceButton);
		mNearbySortButton = (TextView) findViewById(R.id.iSortNearbyButton);
		mAZSortButton = (TextView) findViewById(R.id.iSortAlphaButton);

		mDistanceSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mAZSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		// The empty listener makes the panel clickable, so taps on it are consumed and do not
		// reach views beneath the overlay.
		mOverlaySortAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Choosing the current sort only closes the overlay. If location services are off, the
		// global flag is raised; while that flag is set an alert is shown, the sort stays
		// unchanged and the overlay stays open because the method returns before hiding it.
		mNearbySortButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSortOptionIndex == 0)
				{
					mOverlaySortContainerLayout.setVisibility(View.GONE);
					return;
				}

				if (!IP_Methods.isLocationEnabled(DealListActivity.this)) {
					MyGlobalApp.mHasShownNoLocationAlert = true;
				}
				// No dialog is shown for an activity that is finishing, since its window is going
				// away.
				if(MyGlobalApp.mHasShownNoLocationAlert && !DealListActivity.this.isFinishing()){

					AlertDialog locationAlertDialog = new AlertDialog.Builder(DealListActivity.this, 3).create();
					locationAlertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
					locationAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					locationAlertDialog.show();
					// The message view exists only after show(), so it is looked up afterwards,
					// centred and given a 10 dp top margin scaled by the global screen density.
					TextView messageText = (TextView)locationAlertDialog.findViewById(android.R.id.message);
					if (messageText != null){
						messageText.setGravity(Gravity.CENTER);
						// add some action buttons or some control
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
						params.topMargin =(int)(10.0f * MyGlobalApp.mScreenDensity);
						messageText.setLayoutParams(params);
					}

					// The title view is found by resource name at run time; the lookup can return
					// null, hence the check.
					TextView alertTitle = (TextView) locationAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(alertTitle != null)
						alertTitle.setGravity(Gravity.CENTER);

					mProgressbar.setVisibility(View.INVISIBLE);
					return;
				}

				// The new sort is committed only after the location check has passed, then the
				// buttons are restyled and a new search runs.
				mSortOptionIndex = 0;
				try{
					mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
					mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
					mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				}catch(Exception e){};

				mOverlaySortContainerLayout.setVisibility(View.GONE);

				searchDealListResult();
			}
		});

		mDistanceSortButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing distance while it is already selected only closes the overlay;
				// otherwise it selects index 1, restyles and searches again without any location
				// check.
				if(1 == mSortOptionIndex)
				{
					mOverlaySortContainerLayout.setVisibility(View.GONE);
					return;
				}	
				mSortOptionIndex = 1;

				try{
					mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mDistanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
					mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				}catch(Exception e){};

				mOverlaySortContainerLayout.setVisibility(View.GONE);

				searchDealListResult();
			}
		});
		mAZSortButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Alphabetical sort works like the distance handler; in the nearby tab it becomes
				// the sort=alpha request parameter, and in the saved tab it becomes a name sort.
				if(2 == mSortOptionIndex)
				{
					mOverlaySortContainerLayout.setVisibility(View.GONE);
					return;
				}
				mSortOptionIndex = 2;

				try{
					mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
					mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
				}catch(Exception e){};

				mOverlaySortContainerLayout.setVisibility(View.GONE);

				searchDealListResult();
			}
		});

		// Hidden until a row's content area is tapped and a profile is found for it.
		mOverlayProfileContainerLayout = (RelativeLayout) findViewById(R.id.overlayProfileLayout);
		mOverlayProfileContainerLayout.setVisibility(View.GONE);

		mOverlayProfileAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaProfileLayout);
		// Consumes taps on the profile panel so they do not fall through to the list behind the
		// overlay.
		mOverlayProfileAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mProfilePhotoView = (ImageView) findViewById(R.id.profile_photo_view);
		mOverlayImprintLogoView = (ImageView) findViewById(R.id.imprint_logo_view);
		mOverlayProfileClose = (ImageView) findViewById(R.id.profile_close_button);
		// Closing also shows the tab bar again, which the row content click had hidden.
		mOverlayProfileClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOverlayProfileContainerLayout.setVisibility(View.GONE);

				if(TabActivityMy.tabHost != null)
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
			}
		});

		mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);

		mIsListAnimating = false;

		// Tracks which row is current and asks for the next page when the last row comes into
		// view.
		dealimprintSearchListView.setOnScrollListener(new OnScrollListener() {
			// First visible position at the last page request, starting at -1 so the first request
			// is never blocked. A new request needs a different first position, so repeated
			// callbacks at the same position send only one request.
			private int priorFirst = -1;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Skips this callback once and re-arms the flag for the next one.
				if(!mIsSearchListScrollable)
				{
					mIsSearchListScrollable = true;
					return;
				}

				try{

					// Nothing is visible, or the counts are mid-change; there is no row to measure
					// yet.
					if(visibleItemCount < 1 || visibleItemCount > totalItemCount)
						return;

					int top = 0;

					try{
						// getChildAt(0) can be null while the list has no children; the exception
						// is swallowed and top stays 0.
						View firstVisibleView = view.getChildAt(0);
						top = firstVisibleView.getTop();
					}
					catch(Exception e){};

					try{
						DisplayMetrics metricsFull = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metricsFull);
						// Threshold is -10 dp in pixels. Example: density 2.0 gives -20, so a
						// first row whose top is at -25 counts as scrolled away and the next row
						// becomes current, while a top of -5 keeps the first visible row.
						int scrolledValue = (int)(-10.0f * metricsFull.density);

						if(top < scrolledValue) 
						{
							mSelectedCouponIndex = firstVisibleItem + 1;
						}
						else
						{
							mSelectedCouponIndex = firstVisibleItem;
						}
						mPrevScrolledDealIndex = mSelectedCouponIndex;

						mSelectAnnotationIndex = -1;

						// load the next page once the end of the list is reached
						if(mMaxTotalDealCount > mImprintCouponList.size())
						{
							// True once the last row is on screen. Example: first visible 92,
							// eight visible and 100 in total gives 92 + 8 >= 100, so the next page
							// is wanted.
							if(firstVisibleItem + visibleItemCount >= totalItemCount)
							{
								// Requires a new first position and no fetch in flight, so one
								// page is asked for at a time.
								if((firstVisibleItem != this.priorFirst) && !isRetrievingData)
								{
									this.priorFirst = firstVisibleItem;

									mProgressbar.setVisibility(View.VISIBLE);

									// Rewrites "&p=N" to "&p=N+1" in the stored URL before
									// increasing the counter. Example: with currentPageNumber 2,
									// "&p=2" becomes "&p=3" and the counter becomes 3.
									String oldPageURL = "&p=" + currentPageNumber;
									String medianURL = "&p=" + (currentPageNumber + 1);

									currentPageNumber ++;                    

									// Per-page counters restart at zero for the page about to be
									// fetched.
									fetchedAnnotationNumber = 0;
									fetchedPageNumber = 0;

									mDataRetrievedURL = mDataRetrievedURL.replaceAll(oldPageURL, medianURL);

									// The list is disabled during the fetch.
									// mDealListFinishUpdateResults enables it again one second
									// after binding, and the no-connection path in
									// updateResponseSearchResultDataAsyn enables it at once.
									dealimprintSearchListView.setEnabled(false);
									updateResponseSearchResultDataAsyn(mDataRetrievedURL);						   
								}
							}
						}

					}catch(Exception iextnnerError){iextnnerError.printStackTrace();}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Makes the first onResume run a search, because onResume searches only while this flag is
		// set.
		MyGlobalApp.REFRESH_REDEEM_DEAL = true;

		// Locks the screen to portrait from here on.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
	public void onNewIntent(Intent intent){
		try{
			Bundle extras = intent.getExtras();
			if(extras != null){
				int sortIndex = extras.getInt("CouponSortOptionIndex");
				if(1 == sortIndex){
					mSortOptionIndex = 0;
					MyGlobalApp.REFRESH_REDEEM_DEAL = true;
					MyGlobalApp.mDealNotificationClicked = true;
				}
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * The tracker ID is looked up by the current start search location. Analytics is enabled only
	 * for a non-empty ID that differs from the one excluded value, and only then is mTracker
	 * fetched from the application.
	 */
	@Override
	protected void onStart(){
		super.onStart();

		// GetGoogle Tracker
		String trackerID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if(trackerID != null && trackerID.length() > 0 && !trackerID.equalsIgnoreCase("UA-00000000-0")){  
			mEnableGoogleAnalytics = true;
			MyGlobalApp application = (MyGlobalApp) getApplication();
			mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}  

		// Paired with reportActivityStop in onStop, under the same flag.
		if(mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	/**
	 * Every resume refreshes the logo and background and logs a screen view to Firebase, plus
	 * Google Analytics when it is enabled. A search runs only when the refresh flag is set, and
	 * the flag is cleared first so each raise causes one search.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		rebrandAppLogo();

		try {
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "DealListActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

			if(mEnableGoogleAnalytics){
				mTracker.setScreenName("DealListActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		if(MyGlobalApp.REFRESH_REDEEM_DEAL)
		{
			MyGlobalApp.REFRESH_REDEEM_DEAL = false;
			searchDealListResult();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}	

	/**
	 * Stops analytics activity reporting before the platform stop, matching the start reported in
	 * onStart.
	 */
	@Override
	protected void onStop()
	{
		if(mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);

		super.onStop();
	}

	/**
	 * Keeps the portrait lock after a configuration change and applies the same fullscreen rule as
	 * onCreate, based on the orientation now reported.
	 */
	public void onConfigurationChanged(Configuration config) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}
		else{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
	}

	/**
	 * Back is always consumed. If the search container is open, the keyboard is hidden, the
	 * fragment goes back and the deal view returns; otherwise the screen restores its views and
	 * the host switches to its first tab.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {  

			if(mEnableGoogleAnalytics)
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Keycode Category")
				.setAction("Click")
				.setLabel("Go Back").build());

			// Hiding the keyboard needs a focused view's window token, so it is skipped when
			// nothing has focus.
			if(mSearchContainerLayout.getVisibility() == View.VISIBLE){				
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (this.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(View.INVISIBLE);
				mViewContainerLayout.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
			}
			else {
				restoreViewStates();

				if(TabActivityMy.tabHost != null)
					TabActivityMy.tabHost.setCurrentTab(0);
			}
			// Returning true keeps the platform from finishing the activity on back.
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// The search key reruns the current search and is then passed on to the default
			// handling.
			searchDealListResult();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the platform's status_bar_height dimension by name; it returns 0 when that resource
	 * cannot be found.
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
	 * Opens ProfileActivity for myImprint as a one-item list at index 0, along with the category
	 * list URL built from its name and profile ID. myImprint must be set before this runs. The
	 * runnable hides the progress bar afterwards.
	 */
	final Runnable mPopImprintProfile = new Runnable() {
		public void run() {
			Intent intent = new Intent(DealListActivity.this, ProfileActivity.class);
			ArrayList<Imprint> shopListItems = new ArrayList<Imprint>();
			shopListItems.add(myImprint);
			Bundle shopListbundle = new Bundle();
			shopListbundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(),null,myImprint.getImprintProfileID()));

			shopListbundle.putParcelableArrayList("LSImprintArrayList", shopListItems);
			shopListbundle.putInt("LSImprintListCurrentIndex", 0);   
			shopListbundle.putInt("PageSearchType", 0);
			intent.putExtras(shopListbundle);

			DealListActivity.this.startActivity(intent);		

			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

	public void refreshContent(boolean _showAll){
	}

	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Starts free-form speech recognition with an example prompt under request code 1234;
	 * onActivityResult only passes results to the superclass.
	 */
	final Runnable mVoiceRecognitionTask = new Runnable() {
		public void run() {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

			// Display an hint to the user about what he should say.
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(Locale.getDefault(), "Example: %s","Restaurants"));

			DealListActivity.this.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);

			mProgressbar.setVisibility(View.INVISIBLE);
		}      
	};	

	boolean isFirstBound = true;
	/**
	 * Must run on the UI thread: it binds whatever mImprintCouponList holds, clears
	 * isRetrievingData so paging can resume, and shows either the list or the empty-state panel.
	 */
	final Runnable mDealListFinishUpdateResults = new Runnable() {
		public void run() {
			isRetrievingData = false;

			// Clearing the old snapshot empties the list the previous adapter still holds, just
			// before a new adapter replaces it.
			mAdapterImprintCouponList.clear();
			// The adapter gets its own copy, so later clears and adds on mImprintCouponList by a
			// fetch thread do not change the rows it is showing.
			mAdapterImprintCouponList = new ArrayList<ImprintCoupon>(mImprintCouponList);
			islAdapter = new CouponSearchListAdapter(mAdapterImprintCouponList);

			islAdapter.notifyDataSetChanged();
			dealimprintSearchListView.setOnItemClickListener(islAdapter);
			dealimprintSearchListView.setAdapter(islAdapter);
			// onTouch returns false, so this listener leaves the list's own touch and scroll
			// handling unchanged.
			dealimprintSearchListView.setOnTouchListener(DealListActivity.this);
			dealimprintSearchListView.requestLayout();

			// The list is enabled again one second later, without blocking the UI thread.
			mAppDataHandler.postDelayed(new Runnable() {
				public void run() {
					dealimprintSearchListView.setEnabled(true);
				}
			}, 1000);

			dealimprintSearchListView.setVisibility(View.VISIBLE);

			// Restores the remembered row: 0 after a new search, or the last scrolled row after a
			// page fetch.
			dealimprintSearchListView.setSelection(mPrevScrolledDealIndex);

			// The empty message depends on the tab: saved deals get a short notice, nearby deals
			// get a retry prompt.
			if(mImprintCouponList == null || mImprintCouponList.size() == 0){
				String dealEmptyMessage = "No nearby deals available!\nPlease try it again.";
				if( mDealTabOptionIndex == 0)
					dealEmptyMessage = "No saved deals available.";

				mDealEmptyInfoTextView.setText(dealEmptyMessage);
				mDealEmptyControLayout.setVisibility(View.VISIBLE);
			}
			else
				mDealEmptyControLayout.setVisibility(View.GONE);

			mProgressbar.setVisibility(View.INVISIBLE);
		}      
	};

	public void searchImprintResultForBox(int swLatitudeE6, int swLongitudeE6, int neLatitudeE6, int neLongitudeE6) { 
	}

	public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
		// With no connection the shared dialog is shown, the progress bar hidden and the list
		// re-enabled, because callers disable it before calling. isRetrievingData is left
		// unchanged.
		if(!checkInternetConnection()){ 
			try{
				if(!internetConnectionAlertDialog.isShowing() &&
						!DealListActivity.this.isFinishing()){
					internetConnectionAlertDialog.show();

					TextView messageText = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
					if (messageText != null){
						messageText.setGravity(Gravity.CENTER);
						// add some action buttons or some control
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
						params.topMargin =(int)(10.0f * MyGlobalApp.mScreenDensity);
						messageText.setLayoutParams(params);
					}

					TextView alertTitle = (TextView) internetConnectionAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(alertTitle != null)
						alertTitle.setGravity(Gravity.CENTER);
				}
			}
			catch(Exception ie){};
			mProgressbar.setVisibility(View.INVISIBLE);

			dealimprintSearchListView.setEnabled(true);
			return;
		}

		// Set on the UI thread before the worker starts, so a scroll callback during the fetch
		// cannot start a second one.
		isRetrievingData = true;
		// Captures the list object that mImprintCouponList refers to right now; the worker fills
		// that object in place, even if the field is later pointed at another list.
		final ArrayList<ImprintCoupon> fetchList = mImprintCouponList;

		Thread t = new Thread() {
			public void run() {          
				try {   
					getResponseDealResultData(reponseUrl, fetchList); 
					// Ratings are fetched for the whole list from index 0 on the same worker, so
					// rows arrive already rated.
					modifyRateDealList(fetchList,0);

					// The result is handed back through mAppDataHandler, so the tab check and
					// binding run on the UI thread.
					mAppDataHandler.post(new Runnable() {
						public void run() {
							// A result that arrives after the saved tab was chosen is dropped;
							// the saved tab shows its own list.
							if(mDealTabOptionIndex == 1){
								mImprintCouponList = fetchList;
								mDealListFinishUpdateResults.run();
							}
							else
								isRetrievingData = false;
						}
					});
				}
				catch (Exception e) {
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		};
		t.start(); 
	} 

	/**
	 * Fetches one page of deals into fetchList on the calling worker thread. It also
	 * updates the total count that controls paging.
	 */
	public void getResponseDealResultData(String response, ArrayList<ImprintCoupon> fetchList){
		try {  

			URL url = new URL(response);
			// The connection is wrapped by Firebase Performance instrumentation; the connect and
			// read timeouts both come from the same app setting.
			HttpURLConnection urlConnection =  (HttpURLConnection) FirebasePerfUrlConnection .instrument (url.openConnection());
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect(); 


			InputStream inputStream = urlConnection.getInputStream();
			// The body is decoded with the app's configured charset before JSON parsing.
			String json = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET); 
			JSONObject jObject = new JSONObject(json); 

			// "numads" is required. If it is missing, getInt throws before the list is touched,
			// and the catch below leaves the earlier rows in place.
			int numMaxAds =  jObject.getInt("numads");
			mMaxTotalDealCount = numMaxAds;

			JSONArray jArray = jObject.getJSONArray("ads");
			// The list is cleared only when the response has at least one ad. An empty page keeps
			// the earlier rows, and a non-empty page replaces the list contents rather than
			// appending to them.
			if (jArray != null && jArray.length() > 0){
				if(fetchList != null)
					fetchList.clear();

				for (int i = 0; i < jArray.length(); i++){ 

					JSONObject oneObject = jArray.getJSONObject(i);

					// Optional fields fall back to a default when absent: 0 for IDs, null for
					// text.
					int businessID = 0;
					if( oneObject.has("id"))
						businessID  = oneObject.getInt("id");

					int headingID = 0;						
					if( oneObject.has("headingid"))
						headingID = oneObject.getInt("headingid");

					int bookID  = 0;
					if( oneObject.has("bookid"))
						bookID  = oneObject.getInt("bookid");

					String businessName = null;
					if( oneObject.has("name"))
					{
						businessName = oneObject.getString("name");
						// Removes literal "&nbsp;" entities and trims. Example: "&nbsp;Cafe "
						// becomes "Cafe".
						businessName = businessName.replaceAll("&nbsp;", "").trim();
					}

					String headingName = null;
					if( oneObject.has("heading"))
					{
						headingName = oneObject.getString("heading");
						headingName = headingName.replaceAll("&nbsp;", "").trim();
					}

					String phone = null;
					if( oneObject.has("phone"))
						phone = oneObject.getString("phone");

					String couponHeadline = null;
					if( oneObject.has("headline"))
						couponHeadline = oneObject.getString("headline");

					String couponDescription = null;
					if( oneObject.has("copytext"))
					{
						couponDescription = oneObject.getString("copytext");
						// The literal text "null", in any case, is treated as no description.
						if(couponDescription != null && couponDescription.equalsIgnoreCase("null"))
							couponDescription  = null;
					}

					String couponStartDate = null;
					if( oneObject.has("startdate"))
						couponStartDate = oneObject.getString("startdate");

					String couponExpireDate  = null;
					if( oneObject.has("enddate"))
						couponExpireDate = oneObject.getString("enddate");

					// "adid", "adtype" and "lastmodified" are required. A coupon missing one
					// throws, which ends the loop; coupons added before it stay in the list and
					// the catch below logs the error.
					int couponID = oneObject.getInt("adid");
					int couponTypeID = -1; 

					if( oneObject.has("adtypeid"))
						couponTypeID = oneObject.getInt("adtypeid");

					String couponType = oneObject.getString("adtype");

					boolean hasQR = false;
					// Flags arrive as integers, and any value above 0 counts as true.
					if( oneObject.has("hasqr"))
						hasQR = oneObject.getInt("hasqr") > 0;

					boolean isSponsored = false;
					if( oneObject.has("sponsored"))
						isSponsored = oneObject.getInt("sponsored") > 0;

					String searchCity = null;
					if(oneObject.has("searchcities"))
						searchCity = oneObject.getString("searchcities");

					// When no search city is given, the "book" field is used instead, except for
					// the value "NONE", which leaves it null.
					if((searchCity==null || searchCity.length() == 0) && oneObject.has("book"))
					{
						searchCity = oneObject.getString("book");
						if(searchCity != null && searchCity.equalsIgnoreCase("NONE"))
							searchCity = null;
					}

					String lastModified = oneObject.getString("lastmodified");
					// -1.0 marks a missing distance; getView hides the distance label for any
					// negative value.
					double couponDistance = -1.0;
					if(oneObject.has("distance"))
						couponDistance = oneObject.getDouble("distance");

					String mCouponStreet = null;
					if(oneObject.has("address"))
						mCouponStreet = oneObject.getString("address");

					String mCityString = null;
					if(oneObject.has("city"))
						mCityString = oneObject.getString("city");

					String mStateString = null;
					if(oneObject.has("state"))
						mStateString = oneObject.getString("state");

					String mCouponState = null;

					// Builds the city and state line. Example: city "Town" with state "ST" gives
					// "Town ST", city alone gives "Town", and an empty city gives just the state.
					if (mCityString == null || mCityString.length() == 0)
						mCouponState = mStateString;
					else
					{
						if (mStateString != null && mStateString.length() > 0)
							mCouponState = String.format("%s %s", mCityString, mStateString);
						else
							mCouponState = mCityString;
					}

					// NaN marks a missing coordinate, and both coordinates are tested with
					// Double.isNaN before use.
					double annotationLat = Double.NaN;
					if(oneObject.has("lat"))
						annotationLat = oneObject.getDouble("lat");

					double annotationLong = Double.NaN;
					if(oneObject.has("lng"))
						annotationLong = oneObject.getDouble("lng");

					String geoLocationString = null;
					int mGeoLogationIndex = -1;
					// Only coupons with a non-negative distance and both coordinates get a geo
					// string and the next index. Example: three coupons where the second lacks
					// "lat" get indexes 0, -1 and 1.
					if(couponDistance >= 0.0 && !Double.isNaN(annotationLat) && !Double.isNaN(annotationLong))
					{
						geoLocationString = String.format(Locale.US, "%f,%f", annotationLat, annotationLong);
						mGeoLogationIndex = dataAnnotationNumber++;
					}

					boolean isSubsriptionCoupon = false;
					if(oneObject.has("loginrequired"))
						isSubsriptionCoupon = (oneObject.getInt("loginrequired") > 0);  

					// Both levels are read from the same "level" field when it is present; when it
					// is absent they default to 1 and 0 respectively.
					int mSubLevel = 1;
					if(oneObject.has("level"))
						mSubLevel = oneObject.getInt("level"); 

					int mRedeemedLevel = 0;
					if(oneObject.has("level"))
						mRedeemedLevel = oneObject.getInt("level");

					String couponURLString = null;
					if(oneObject.has("imagehref")){
						couponURLString = oneObject.getString("imagehref");

						// A relative image path is prefixed with the API host. Absolute links on
						// the listed older host names are rewritten to that host over https, and
						// other absolute links are kept as they are.
						if(!couponURLString.startsWith("https://") && !couponURLString.startsWith("http://")){
							couponURLString = String.format("https://api2.directory.example/%s", couponURLString);
						}
						else{
							couponURLString = couponURLString.replace("http://www.localguide.example", "https://api2.directory.example");
							couponURLString = couponURLString.replace("https://www.localguide.example", "https://api2.directory.example");
							couponURLString = couponURLString.replace("http://localguide.example", "https://api2.directory.example");
						}
					}

					// -1 marks an image size the server did not send.
					int mImageWidth = -1;
					if(oneObject.has("width"))
						mImageWidth = oneObject.getInt("width");          


					int mImageHeight = -1;
					if(oneObject.has("height"))
						mImageHeight = oneObject.getInt("height");     

					String mActionType = null;
					if(oneObject.has("action"))
						mActionType = oneObject.getString("action");    

					String mWeblink = null;
					if(oneObject.has("url"))
						mWeblink = oneObject.getString("url"); 

					int mBannerPosition = 0;
					if(oneObject.has("position"))
						mBannerPosition = oneObject.getInt("position"); 

					int appId = 0;
					if(oneObject.has("appid"))
						appId = oneObject.getInt("appid"); 

					// The constructor is positional, so this argument order must match
					// ImprintCoupon's parameter list exactly; banner position and app ID come
					// last.
					ImprintCoupon oneCoupon = new ImprintCoupon(businessName, headingName, phone, mCouponStreet, mCouponState, geoLocationString, couponID,
							couponTypeID, couponHeadline, couponDescription, couponStartDate, couponExpireDate, mImageWidth,
							mImageHeight, couponURLString, couponType, hasQR, searchCity, lastModified, isSponsored,
							couponDistance, mSubLevel, isSubsriptionCoupon, mRedeemedLevel, businessID, headingID, bookID, annotationLat, annotationLong,
							mGeoLogationIndex,  mActionType, mWeblink,  mBannerPosition, appId);  

					fetchList.add(oneCoupon);            

				}// for loop                 
			}

		}     
		catch (Exception e) {
			// Any failure, including network or JSON errors, is only logged; the list keeps
			// whatever it held at that point.
			e.printStackTrace();
		}  
	}  

	public void searchDealListResult() {
		try{
			// When location services are off, the global no-location flag is raised; it is never
			// lowered in this class.
			if (!IP_Methods.isLocationEnabled(this)) {
				MyGlobalApp.mHasShownNoLocationAlert = true;
			}
			// Nearby sort with no location shows the alert and returns without touching the list.
			// When the activity is finishing, no alert is shown and the search below continues.
			if(mSortOptionIndex == 0 && MyGlobalApp.mHasShownNoLocationAlert){

				mProgressbar.setVisibility(View.VISIBLE);

				if(!DealListActivity.this.isFinishing()){
					AlertDialog locationAlertDialog = new AlertDialog.Builder(DealListActivity.this, 3).create();
					locationAlertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
					locationAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					locationAlertDialog.show();
					TextView messageText = (TextView)locationAlertDialog.findViewById(android.R.id.message);
					if (messageText != null){
						messageText.setGravity(Gravity.CENTER);
						// add some action buttons or some control
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
						params.topMargin =(int)(10.0f * MyGlobalApp.mScreenDensity);
						messageText.setLayoutParams(params);
					}

					TextView alertTitle = (TextView) locationAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(alertTitle != null)
						alertTitle.setGravity(Gravity.CENTER);

					mProgressbar.setVisibility(View.INVISIBLE);

					return;
				}
			} 

			// Shown for the whole search; it is hidden by mDealListFinishUpdateResults, by the
			// no-connection path, or by a fetch already in flight.
			mProgressbar.setVisibility(View.VISIBLE);

			// Paging, the total, annotation numbering and the remembered scroll row all restart, so a
			// new search never continues a previous one's pages.
			currentPageNumber = 0;
			mMaxTotalDealCount = 0;
			dataAnnotationNumber = 0;
			mIsListAnimating = false;

			mSelectedCouponIndex = -1;
			mPrevScrolledDealIndex = 0;

			if(mImprintCouponList != null)        
				mImprintCouponList.clear();

			// A fresh list object replaces the old one; a fetch still running keeps writing to the
			// object it captured.
			mImprintCouponList = new ArrayList<ImprintCoupon>();
			// The saved tab is built locally from the global favorites and never calls the deals
			// listing endpoint.
			if(mDealTabOptionIndex == 0){
				if(MyGlobalApp.mFavoriteImprintCouponList != null){

					for (int i = 0; i < MyGlobalApp.mFavoriteImprintCouponList.size(); i ++){
						FavoriteImprintCoupon couponInfor = MyGlobalApp.mFavoriteImprintCouponList.get(i);
						// Only favorites saved under this app's ID and the logged-in user's ID are
						// shown, which requires mLoginGlobalUser to be non-null.
						if(couponInfor.getAppID() != MyGlobalApp.APP_ID ||
								couponInfor.getUserID() != MyGlobalApp.mLoginGlobalUser.getUserID())
							continue;

						// With nearby sort and a positive radius, only favorites within that
						// radius of the home location are kept; other sorts keep every matching
						// favorite.
						if(mSortOptionIndex == 0 && MyGlobalApp.dealssearchradius > 0.0){
							// In Java, x == x is false only when x is NaN, so these tests reject
							// favorites with missing coordinates; a longitude of exactly 0.0 is
							// also rejected.
							if(couponInfor.getLatitude() == couponInfor.getLatitude() &&
									couponInfor.getLongitude() == couponInfor.getLongitude() &&
									(couponInfor.getLongitude() != 0.0 && couponInfor.getLongitude() != 0.0)){

								// The home location is stored as integer degrees times one
								// million, so dividing by 1e6 gives degrees. Example: 18012345
								// becomes 18.012345.
								double distance = IP_Methods.calculateDistance(couponInfor.getLatitude(),couponInfor.getLongitude(), 
										MyGlobalApp.mDefaultHomeLocationLatitudeE6/1e6,MyGlobalApp.mDefaultHomeLocationLongitudeE6/1e6, 1.609344);


								if(distance <=  MyGlobalApp.dealssearchradius){
									// Copies the favorite into a new coupon with banner position
									// and app ID set to 0, and carries over its stored rating
									// average and count.
									ImprintCoupon searchItem = new ImprintCoupon(couponInfor.getName(), couponInfor.getHeading(), couponInfor.getPhone(), couponInfor.getStreet(),
											couponInfor.getCityState(), couponInfor.getGeoLocation(), couponInfor.getCouponID(), couponInfor.getCoupontypeID(),
											couponInfor.getHeadline(), couponInfor.getDescription(), couponInfor.getStartDate(), couponInfor.getExpireDate(),
											couponInfor.getWidth(), couponInfor.getHeight(), couponInfor.getCouponURL(), couponInfor.getCouponType(),couponInfor.isHasQR(), couponInfor.getSearchcity(), 
											couponInfor.getLastmodified(), couponInfor.isSponsored(), couponInfor.getDistance(), couponInfor.getSubLevel(), couponInfor.isLoginRequired(),
											couponInfor.getRedeemedLevel(), couponInfor.getBusinessID(), couponInfor.getHeadingID(), couponInfor.getBookID(),
											couponInfor.getLatitude(), couponInfor.getLongitude(), couponInfor.getGeoLocationIndex(), couponInfor.getAction(),
											couponInfor.getWeblink(), 0, 0);

									searchItem.setAverage(couponInfor.getAverage());
									searchItem.setTotal(couponInfor.getTotal());
									mImprintCouponList.add(searchItem);
								}
							}
						}
						else{
							// Same copy as above, made for every matching favorite when no radius
							// filter applies.
							ImprintCoupon searchItem = new ImprintCoupon(couponInfor.getName(), couponInfor.getHeading(), couponInfor.getPhone(), couponInfor.getStreet(),
									couponInfor.getCityState(), couponInfor.getGeoLocation(), couponInfor.getCouponID(), couponInfor.getCoupontypeID(),
									couponInfor.getHeadline(), couponInfor.getDescription(), couponInfor.getStartDate(), couponInfor.getExpireDate(),
									couponInfor.getWidth(), couponInfor.getHeight(), couponInfor.getCouponURL(), couponInfor.getCouponType(),couponInfor.isHasQR(), couponInfor.getSearchcity(), 
									couponInfor.getLastmodified(), couponInfor.isSponsored(), couponInfor.getDistance(), couponInfor.getSubLevel(), couponInfor.isLoginRequired(),
									couponInfor.getRedeemedLevel(), couponInfor.getBusinessID(), couponInfor.getHeadingID(), couponInfor.getBookID(),
									couponInfor.getLatitude(), couponInfor.getLongitude(), couponInfor.getGeoLocationIndex(), couponInfor.getAction(),
									couponInfor.getWeblink(), 0, 0);

							searchItem.setAverage(couponInfor.getAverage());
							searchItem.setTotal(couponInfor.getTotal());
							mImprintCouponList.add(searchItem);
						}
					}

					// search by a-z or distance value
					if(1 == mSortOptionIndex)//distance
						Collections.sort(mImprintCouponList, new Comparator<ImprintCoupon>() {
							@Override
							public int compare(ImprintCoupon lhs, ImprintCoupon rhs) {
								return lhs.getDistance() < rhs.getDistance() ? -1 : (lhs.getDistance() > rhs.getDistance()) ? 1 : 0;
							}
						});
					else if(2 == mSortOptionIndex)//az
						Collections.sort(mImprintCouponList, new Comparator<ImprintCoupon>() {
							@Override
							public int compare(ImprintCoupon lhs, ImprintCoupon rhs) {
								return lhs.getName().compareTo(rhs.getName());
							}
						});
				}

				// The rating lookup needs the network, so it runs on a worker thread; the finished
				// list is bound by posting to the UI handler.
				Thread t1 = new Thread() {
					public void run() {
						try {   	
							modifyRateDealList(mImprintCouponList,0);

							mAppDataHandler.post(mDealListFinishUpdateResults);
						}
						catch (Exception e) {		
							mProgressbar.setVisibility(View.INVISIBLE);
						}
					}
				};
				t1.start();

				// The saved tab is complete here; the code below builds the nearby request.
				return;				
			}

			String userIdOptionURL = "";
			// The user ID is added only for a logged-in user with an ID above 0.
			if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
				userIdOptionURL = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

			String radiusOptionURL = "";
			// The radius applies only to nearby sort. %f prints six decimals; for example, a
			// radius of 10 becomes "&radius=10.000000".
			if(mSortOptionIndex == 0 && MyGlobalApp.dealssearchradius > 0.0)
				radiusOptionURL = String.format(Locale.US, "&radius=%f", MyGlobalApp.dealssearchradius);

			// Nearby sort also asks the server for distance order, since only index 2 changes the
			// parameter.
			String sortOptionURL = "&sort=distance";
			if(1 == mSortOptionIndex)
				sortOptionURL = "&sort=distance";
			else if(2 == mSortOptionIndex)
				sortOptionURL = "&sort=alpha";

			// Locale.US keeps a dot as the decimal separator, so the server gets "&lat=18.012345"
			// even on devices whose locale uses a comma.
			String latitudeLonitudeURL = String.format(Locale.US, "&lat=%f&lng=%f",
					MyGlobalApp.mDefaultHomeLocationLatitudeE6/1e6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1e6);

			int clientPubID = MyGlobalApp.PUB_ID;
			int clientAppID = MyGlobalApp.SEARCH_APP_ID;
			String apiKeyClient = MyGlobalApp.mDealSearchKey;
			// For publisher 1042, or for publisher 1015 with search app 14 or 17, the request uses
			// publisher 1042, app 1 and a fixed key instead of the configured values. onItemClick
			// applies the same rule to its logging calls.
			if(1042 == MyGlobalApp.PUB_ID ||
					(1015 == MyGlobalApp.PUB_ID &&
					(14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))){
				clientPubID = 1042;
				clientAppID = 1;
				apiKeyClient = "YOUR_DEAL_SEARCH_KEY";
			}

			// Assembles the request from the fixed endpoint and parameters in order: user, sort,
			// position, radius, then the key. The page parameter that the scroll listener rewrites
			// is not written by this format string.
			mDataRetrievedURL = String.format(Locale.US, "%s?action=get&adtypeid=2&pubid=%d&appid=%d%s%s%s%s&key=%s%s&n=100000", 
					"https://api2.directory.example/api/ads/index.php", 
					clientPubID, clientAppID, 
					userIdOptionURL, sortOptionURL, latitudeLonitudeURL,
					radiusOptionURL, apiKeyClient, "");

			// The list stays hidden until a fetched result is bound.
			dealimprintSearchListView.setVisibility(View.INVISIBLE);

			// When a fetch is already running, this search only hides the progress bar; the list
			// stays hidden until that earlier fetch posts back and is bound.
			if(!isRetrievingData){
				mDealEmptyControLayout.setVisibility(View.GONE);

				dealimprintSearchListView.setEnabled(false);

				updateResponseSearchResultDataAsyn(mDataRetrievedURL);
				return;
			}
			else{	
				mProgressbar.setVisibility(View.INVISIBLE);
				return;
			}
		} catch (Exception exce) {		
		} 

		// Reached only when an exception interrupted the search, so the progress bar does not stay
		// visible.
		mProgressbar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds coupons to deal_list_cell rows and also handles row clicks. It holds the list it is
	 * given rather than copying it, which is why the caller passes in a fresh copy.
	 */
	class CouponSearchListAdapter extends BaseAdapter implements OnItemClickListener{

		private final LayoutInflater mInflater;
		private final ArrayList<ImprintCoupon> mItems;

		public CouponSearchListAdapter(ArrayList<ImprintCoupon> items){
			mItems = items;

			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}

		@Override
		public int getCount(){
			if(mItems==null)
				return 0;
			return mItems.size();
		}

		@Override
		public Object getItem(int position){
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position){
			// Positions double as IDs, since rows have no stable key.
			return position;
		}

		/**
		 * Recycles rows through a view holder stored under the R.id.tag_deal key, so findViewById
		 * runs only when a row is first inflated. Every field is rewritten on each call, because a
		 * recycled row still holds the previous coupon's state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			View v = convertView;			
			IP_Classes.ViewCouponListCellHolder holder;
			if(convertView == null){
				v = mInflater.inflate(R.layout.deal_list_cell, null);				

				holder = new IP_Classes.ViewCouponListCellHolder();

				holder.listCellContainer = (LinearLayout) v.findViewById(R.id.iDealListCellContainer);
				holder.imprintContentLayout = (RelativeLayout) v.findViewById(R.id.imprint_content_layout);
				holder.titleView = (TextView) v.findViewById(R.id.imprint_Title_TextView);	
				holder.imprintRateLayout = (LinearLayout) v.findViewById(R.id.imprint_rate_layout);
				holder.rateImageView = (ImageView) v.findViewById(R.id.imprint_rate_image);
				holder.reviewCountView = (TextView) v.findViewById(R.id.imprint_review_text);
				holder.headlineView = (TextView) v.findViewById(R.id.coupon_headline);
				holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_Distance_TextView);
				holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
				v.setTag(R.id.tag_deal, holder);
			} else{
				holder = (IP_Classes.ViewCouponListCellHolder)convertView.getTag(R.id.tag_deal);				
			}		

			// Guards the index so a position outside the current list leaves the row as it was.
			if((position >= 0) && (position < mItems.size())){

				final ImprintCoupon listItem = mItems.get(position);

				holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				holder.imprintDistanceView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				holder.headlineView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				holder.reviewCountView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				String couponHeadline = listItem.getHeadline();
				ViewGroup.LayoutParams layoutParams = holder.headlineView.getLayoutParams();
				// An empty headline collapses the view to zero height. A recycled row must get
				// WRAP_CONTENT back when text is present, or it would stay collapsed.
				if(couponHeadline != null && couponHeadline.length() > 0){
					holder.headlineView.setText(couponHeadline);
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else{
					layoutParams.height = 0;
				}
				holder.headlineView.setLayoutParams(layoutParams);

				if(listItem.getName() != null && listItem.getName().length() > 0){
					holder.titleView.setText(listItem.getName());
					holder.titleView.setVisibility(View.VISIBLE);
				}
				else
					holder.titleView.setVisibility(View.GONE);

				double distance = listItem.getDistance();
				// The saved tab always shows the coupon icon instead of a distance, as do rows
				// with a negative, that is missing, distance.
				if(distance >= 0.0){
					if(mDealTabOptionIndex == 0){//saved deals
						holder.imprintDistanceView.setVisibility(View.GONE);
						holder.couponView.setVisibility(View.VISIBLE);
					}
					else{
						holder.imprintDistanceView.setVisibility(View.VISIBLE);
						holder.couponView.setVisibility(View.GONE);

						String distanceString = "";
						// Adding 0.05 before "%.1f" pushes values up to the next tenth; for
						// example, 2.31 becomes 2.36 and prints as "2.4". Values from 5000 up
						// print as a capped label. String.format without a locale follows the
						// device's decimal separator.
						if(MyGlobalApp.mShowDistanceMile){
							if(distance < 5000.0){
								distance += 0.05;
								distanceString = String.format("%.1f MI", distance);
							}
							else
								distanceString = "5000+ MI";
						}
						else{
							// Kilometre mode caps at 8046.72, which is 5000 times 1.609344, the
							// factor searchDealListResult passes to IP_Methods.calculateDistance,
							// so the km cap sits at the same point as the mile cap.
							if(distance < 8046.72){
								distance += 0.05;
								distanceString = String.format("%.1f KM", distance);
							}
							else 
								distanceString = "8046+ KM";
						}
						holder.imprintDistanceView.setText(distanceString);
					}
				}
				else{
					holder.imprintDistanceView.setVisibility(View.GONE);
					holder.couponView.setVisibility(View.VISIBLE);
				}


				// A tap on the row content opens the profile overlay instead of the deal. Because
				// this layout has its own click listener, taps inside it do not reach onItemClick.
				holder.imprintContentLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TabActivityMy.tabHost != null)
							TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);

						try{

							String searchURl = "";

							// Builds the profile search URL in one of three forms, depending on
							// the one-app setting and whether a start location is set.
							if(MyGlobalApp.ONE_APP_SETTING)
							{
								if(MyGlobalApp.START_SEARCH_LOCATION==null || MyGlobalApp.START_SEARCH_LOCATION.length()==0)
								{
									// URLEncoder writes spaces as "+", so they are replaced with
									// "%20". Example: "Joe Cafe" becomes "Joe%20Cafe".
									searchURl = String.format(Locale.US, "%s/callback?gp=1015.1&pa=Jamaica&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr", MyGlobalApp.SearchServerProfileURL,
											URLEncoder.encode(listItem.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
											MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
								}
								else
								{
									String paramName = MyGlobalApp.START_SEARCH_LOCATION;

									if(MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
										paramName = MyGlobalApp.SUB_SEARCH_LOCATION;

									// A sub-location, when set, takes the place of the start
									// location. One location name is expanded to a longer form,
									// and spaces in the location become hyphens.
									if(paramName.equals("Cayman"))
										paramName = "Cayman-Islands";

									searchURl = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr", MyGlobalApp.SearchServerProfileURL, MyGlobalApp.DomainDeviceID,
											paramName.replace(" ", "-"), URLEncoder.encode(listItem.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
								}
							}
							else
							{
								searchURl = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr", MyGlobalApp.SearchServerProfileURL, MyGlobalApp.DomainDeviceID,
										MyGlobalApp.mSearchHomeLocationString, URLEncoder.encode(listItem.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
							}

							// When no profile is found the handler stops here: nothing is shown,
							// and the tab bar hidden above stays hidden.
							Imprint one = MyGlobalApp.getFirstResponseSearchBannerData(searchURl, listItem.getName());
							if(one ==  null)
								return;

							mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);

							ImprintBannerList oneList = one.getPhotoImageList();
							// Shows the first photo with 4 dp rounded corners and a crossfade;
							// with no photos, or on a load error, the photo view is hidden.
							if(oneList != null && oneList.size() > 0){
								try{
									String pictureUrl = oneList.get(0).getImageUrl();

									//Display the image with rounded corners.
									Glide.with(DealListActivity.this)
									.load(pictureUrl)
									.apply(new RequestOptions().transform(new RoundedCorners((int)(mScreenMetrics.density * 4.0f))))
									.transition(DrawableTransitionOptions.withCrossFade())
									.into(mProfilePhotoView);

									mProfilePhotoView.setVisibility(View.VISIBLE);
								}
								catch(Exception e){
									mProfilePhotoView.setVisibility(View.INVISIBLE);
									e.printStackTrace();
								}catch(OutOfMemoryError outw){
									mProfilePhotoView.setVisibility(View.INVISIBLE);
									System.gc();
								}
							}
							else{
								mProfilePhotoView.setVisibility(View.INVISIBLE);
							}



							// The logo is drawn as a circle with a 1 dp border, and the view is
							// hidden when there is no logo URL.
							String logoURL = one.getImageLogo();
							if(logoURL != null && logoURL.length() > 0)
							{
								mOverlayImprintLogoView.setVisibility(View.VISIBLE);
								try{
									MyGlobalApp.circleImage(mOverlayImprintLogoView, logoURL, (int)(mScreenMetrics.density * 1.0f), "#cccccc");
								}catch(Exception edddd){
									edddd.printStackTrace();
								}catch(OutOfMemoryError eww){
									System.gc();
								}
							}
							else
							{
								mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
							}


							// Fills the overlay's detail area; this must come after the views
							// above are set, because it replaces the detail area's contents.
							addControlsInprofileContainer(one);
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				});

				double average = listItem.getAverage();
				int total = listItem.getTotal();
				// The review count shows as "(12)" when positive; otherwise the text is cleared
				// for recycled rows.
				if(total > 0){
					holder.reviewCountView.setText(String.format("(%d)", total));
				}
				else
					holder.reviewCountView.setText(null);

				// Maps the average to half-star images in bands. Example: 3.5 falls in [3.1, 3.9)
				// and gives star3_5, 4.0 gives star4, 0.5 gives star0_5 and 4.9 or more gives
				// star5.
				int drawable = R.drawable.star0;
				if(average <= 0.0){

				}
				else if(average < 0.9){
					drawable = R.drawable.star0_5;
				}
				else if(average >= 0.9 && average <  1.1){
					drawable = R.drawable.star1;
				}
				else if(average >= 1.1 && average <  1.9){
					drawable = R.drawable.star1_5;
				}
				else if(average >= 1.9 && average <  2.1){
					drawable = R.drawable.star2;
				}
				else if(average >= 2.1 && average <  2.9){
					drawable = R.drawable.star2_5;
				}
				else if(average >= 2.9 && average <  3.1){
					drawable = R.drawable.star3;
				}
				else if(average >= 3.1 && average <  3.9){
					drawable = R.drawable.star3_5;
				}
				else if(average >= 3.9 && average <  4.1){
					drawable = R.drawable.star4;
				}
				else if(average >= 4.1 && average <  4.9){
					drawable = R.drawable.star4_5;
				}
				else if(average >= 4.9){
					drawable = R.drawable.star5;
				}
				try{

					// A zero or negative average hides the stars; modifyRateDealList sets -1 when
					// the server has no rating.
					if(average <= 0.0){
						holder.rateImageView.setVisibility(View.GONE);
					}
					else{
						holder.rateImageView.setVisibility(View.VISIBLE);
						holder.rateImageView.setImageResource(drawable);
					}

				}catch(Exception e){e.printStackTrace();};

				// The whole rating row is hidden when there is neither a rating nor a review
				// count, or when rate and review is disabled in the app settings.
				if(average <= 0.0 && total <= 0){
					holder.imprintRateLayout.setVisibility(View.GONE);
				}
				else{
					if(!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW){
						holder.imprintRateLayout.setVisibility(View.VISIBLE);
					}
					else {
						holder.imprintRateLayout.setVisibility(View.GONE);
					}
				}

			}
			return v;
		}

		/**
		 * Logs a view and a click for the coupon, then either opens its web link or opens the
		 * redeem screen with the coupon's bundle.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			final ImprintCoupon oneImprintCoupon = mItems.get(position);

			try{
				int clientPubID = MyGlobalApp.PUB_ID;
				int clientAppID = MyGlobalApp.SEARCH_APP_ID;
				String apiKeyClient = MyGlobalApp.mDealSearchKey;
				if(1042 == MyGlobalApp.PUB_ID ||
						(1015 == MyGlobalApp.PUB_ID &&
						(14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))){
					clientPubID = 1042;
					clientAppID = 1;
					apiKeyClient = "YOUR_DEAL_SEARCH_KEY";
				}

				// The device's ANDROID_ID identifies the device in the banner event calls.
				String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 

				// Two events are sent per tap, a log-view followed by a click, under the same
				// credentials rule as searchDealListResult.
				BannerEvent.log(apiKeyClient, clientPubID, oneImprintCoupon.getCouponID(), "log-view", 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), clientAppID);
				BannerEvent.logClick(apiKeyClient, clientPubID, oneImprintCoupon.getCouponID(), 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), clientAppID);

				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
						myImprint.getSectionID(), 7, "191", Integer.toString(myImprint.getImprintID()), oneImprintCoupon.getName());

			}catch(Exception e){e.printStackTrace();};

			// The Firebase event is logged outside the try above, so it is sent even when the
			// banner logging fails.
			Bundle params = new Bundle();
			params.putString("banner_clicks", oneImprintCoupon.getName());
			mFirebaseAnalytics.logEvent("banner_clicks", params);

			// Only the action "Go to URL", in any case, together with a non-empty link opens the
			// web page; everything else goes to the redeem screen.
			if(oneImprintCoupon.getAction()!= null && oneImprintCoupon.getAction().equalsIgnoreCase("Go to URL")
					&& oneImprintCoupon.getWeblink()!=null && oneImprintCoupon.getWeblink().length() > 0){

				Bundle logparams = new Bundle();
				logparams.putString("business_name",oneImprintCoupon.getName());
				logparams.putString("url",oneImprintCoupon.getWeblink());
				mFirebaseAnalytics.logEvent("web_clicks", logparams);

				// Opens the link in the in-app web view when the setting asks for it, titled by
				// the name, else the headline, else the link itself; otherwise the system handles
				// the link through ACTION_VIEW.
				if(MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME)
				{
					String pageTitle = oneImprintCoupon.getName();
					if(pageTitle == null || pageTitle.length()==0)
						pageTitle = oneImprintCoupon.getHeadline();

					if(pageTitle == null || pageTitle.length()==0)
						pageTitle = oneImprintCoupon.getWeblink();

					ImprintAccessory accessory = new ImprintAccessory("Online", pageTitle, 0, "profile_web", "profile_option_bg", oneImprintCoupon.getWeblink());
					Intent intent = new Intent(DealListActivity.this,ImprintWebsiteViewActivity.class);
					Bundle onePageBundle = accessory.toBundle();
					onePageBundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(onePageBundle);
					DealListActivity.this.startActivity(intent);
				}
				else
				{
					Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(oneImprintCoupon.getWeblink()));
					DealListActivity.this.startActivity(openLinkIntent);
				}
			}
			else{
				Intent intent = new Intent(DealListActivity.this, DealRedeemActivity.class);
				intent.putExtras(oneImprintCoupon.toBundle());                

				DealListActivity.this.startActivity(intent);
			}


		}    	
	}

	/**
	 * Rebuilds the profile overlay's detail area for one business: clears the old views, then adds
	 * the main content part followed by the bottom action part.
	 */
	void addControlsInprofileContainer(final Imprint one){
		mProfileControLayout.removeAllViews();

		View view = mAppInflater.inflate(R.layout.imprint_content_expand, null);

		final TextView mNameView = (TextView) view.findViewById(R.id.imprintExpandTitle);
		mNameView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mNameView.setText(one.getName());

		final TextView mSloganView = (TextView) view.findViewById(R.id.imprintExpandSlogan);
		mSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		String sloganString = one.getSlogan();
		// The slogan is rendered as HTML, and the view is hidden when there is none.
		if(sloganString != null && sloganString.length() > 0){
			mSloganView.setVisibility(View.VISIBLE);
			mSloganView.setText(Html.fromHtml(sloganString));
		}
		else
			mSloganView.setVisibility(View.GONE);

		// set address and city state zip 				
		TextView mAddressView = (TextView) view.findViewById(R.id.imprintExpandAddress);
		mAddressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String streetString = one.getStreet();
		String cityAddString = one.getCityStateZip();

		// Joins street and city line with a space. Example: "12 Main St" and "Town ST" give "12
		// Main St Town ST"; an empty street gives just the city line.
		if(streetString == null || streetString.length() == 0)
			streetString = cityAddString;
		else{
			if(cityAddString !=null && cityAddString.length() > 0)
				streetString = String.format("%s %s", streetString, cityAddString);
		}

		mAddressView.setText(streetString);

		//Rate
		LinearLayout imprintRateLayout = (LinearLayout) view.findViewById(R.id.imprint_expand_rate_layout);

		ImageView imprintRateImage = (ImageView) view.findViewById(R.id.imprint_expand_rate_image);
		TextView imprintReviewCountTextView = (TextView) view.findViewById(R.id.imprint_expand_review_text);

		ImageView imprintTripAdvisorRateImage = (ImageView) view.findViewById(R.id.imprint_expand_tripadvisor_image);
		TextView imprintTripAdvisorReviewCountTextView = (TextView) view.findViewById(R.id.imprint_expand_trip_advisor_review_text);

		double average = one.getAverageRating();
		int reviewCount = one.getRateReviewCount();
		if(reviewCount > 0){
			imprintReviewCountTextView.setText(String.format("(%d)", reviewCount));
		}
		else
			imprintReviewCountTextView.setText(null);

		// Same bands as the list rows, except that exactly 0.0 picks star0. Any non-positive
		// average hides the image anyway.
		int drawable = 0;
		if(0.0 == average){
			drawable = R.drawable.star0;
		}
		else if(average > 0.0 && average < 0.9){
			drawable = R.drawable.star0_5;
		}
		else if(average >= 0.9 && average <  1.1){
			drawable = R.drawable.star1;
		}
		else if(average >= 1.1 && average <  1.9){
			drawable = R.drawable.star1_5;
		}
		else if(average >= 1.9 && average <  2.1){
			drawable = R.drawable.star2;
		}
		else if(average >= 2.1 && average <  2.9){
			drawable = R.drawable.star2_5;
		}
		else if(average >= 2.9 && average <  3.1){
			drawable = R.drawable.star3;
		}
		else if(average >= 3.1 && average <  3.9){
			drawable = R.drawable.star3_5;
		}
		else if(average >= 3.9 && average <  4.1){
			drawable = R.drawable.star4;
		}
		else if(average >= 4.1 && average <  4.9){
			drawable = R.drawable.star4_5;
		}
		else if(average >= 4.9){
			drawable = R.drawable.star5;
		}

		try{

			if(average <= 0.0){
				imprintRateImage.setVisibility(View.GONE);
			}
			else{
				imprintRateImage.setVisibility(View.VISIBLE);
				imprintRateImage.setImageResource(drawable);
			}

		}catch(Exception e){e.printStackTrace();};

		// The second set of rating fields is filled in by MyGlobalApp before they are read below.
		MyGlobalApp.modifyTripAdvisorRateForImprint(one);

		double taAverage = one.getTripAdvisorAverageRating();
		int taReviewCount = one.getTripAdvisorReviewCount();
		if(taReviewCount > 0){
			imprintTripAdvisorReviewCountTextView.setText(String.format("(%d)", taReviewCount));
		}
		else
			imprintTripAdvisorReviewCountTextView.setText(null);

		drawable = 0;
		// Whole-number bands centred on each level. Example: 2.7 falls in [2.5, 3.5) and gives
		// trip_advisor3, 4.5 or more gives trip_advisor5, and 0.0 gives trip_advisor0.
		if(0.0 == taAverage){
			drawable = R.drawable.trip_advisor0;
		}
		else if(taAverage > 0.0 && taAverage < 1.5){
			drawable = R.drawable.trip_advisor1;
		}
		else if(taAverage >= 1.5 && taAverage <  2.5){
			drawable = R.drawable.trip_advisor2;
		}
		else if(taAverage >= 2.5 && taAverage <  3.5){
			drawable = R.drawable.trip_advisor3;
		}
		else if(taAverage >= 3.5 && taAverage <  4.5){
			drawable = R.drawable.trip_advisor4;
		}
		else if(taAverage >= 4.5){
			drawable = R.drawable.trip_advisor5;
		}

		try{

			if(taAverage <= 0.0){
				imprintTripAdvisorRateImage.setVisibility(View.GONE);
			}
			else{
				imprintTripAdvisorRateImage.setVisibility(View.VISIBLE);
				imprintTripAdvisorRateImage.setImageResource(drawable);
			}

		}catch(Exception e){e.printStackTrace();};

		// The rating row is hidden when both rating sets are empty. Otherwise it shows only when
		// rate and review is enabled and either the page search option type is 0 or the
		// yellow/white option is 1.
		if((average <= 0.0 && reviewCount <= 0) && (taAverage <= 0.0 && taReviewCount <= 0)){
			imprintRateLayout.setVisibility(View.GONE);
		}
		else{
			if(!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW){
				if(MyGlobalApp.mPageSearchOptionType != 0 && 1 != MyGlobalApp.mShowYellowWhiteOption)
					imprintRateLayout.setVisibility(View.GONE);
				else
					imprintRateLayout.setVisibility(View.VISIBLE);
			}
			else{
				imprintRateLayout.setVisibility(View.GONE);
			}
		}

		//Social Media
		LinearLayout socialMediaContainerLayout = (LinearLayout) view.findViewById(R.id.imprint_expand_social_layout);
		ImageView socicalMediaFacebookImageView = (ImageView)view.findViewById(R.id.social_media_site_facebook_imageview);
		ImageView socicalMediaTwitterImageView = (ImageView)view.findViewById(R.id.social_media_site_twitter_imageview);
		ImageView socicalMediaGoogleImageView = (ImageView)view.findViewById(R.id.social_media_site_google_imageview);
		ImageView socicalMediaLinkedInImageView = (ImageView)view.findViewById(R.id.social_media_site_linkedin_imageview);
		ImageView socicalMediaInstagramImageView = (ImageView)view.findViewById(R.id.social_media_site_instagram_imageview);
		ImageView socicalMediaVideoImageView = (ImageView)view.findViewById(R.id.social_media_site_video_imageview);
		ImageView socicalMediaWhatsAppImageView = (ImageView)view.findViewById(R.id.social_media_site_whatsapp_imageview);

		// Each link icon follows one pattern: a non-empty URL shows the icon, counts it and wires
		// its click, and an empty URL hides the icon with zero size and margins. The container
		// below is hidden when the count is 0.
		int socialMediaLinkCount = 0;
		if(one.getFacebookURL() != null && one.getFacebookURL().length() > 0)
		{
			socialMediaLinkCount++;
			socicalMediaFacebookImageView.setVisibility(View.VISIBLE);
			// A link click logs a web click and a social click to Firebase, opens the link in the
			// in-app web view, then sends a LogEvent with that network's fixed code.
			socicalMediaFacebookImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("business_name",one.getName());
					params.putString("url",one.getFacebookURL());
					mFirebaseAnalytics.logEvent("web_clicks", params);

					Bundle socials = new Bundle();
					socials.putString("business_name",one.getName());
					socials.putString("social_network","Facebook");
					mFirebaseAnalytics.logEvent("social_clicks", socials);

					ImprintAccessory accessory = new ImprintAccessory("Online", one.getName(), 0, "profile_web", "profile_option_bg", one.getFacebookURL());
					Intent intent = new Intent(DealListActivity.this,ImprintWebsiteViewActivity.class);
					Bundle onePageBundle = accessory.toBundle();
					onePageBundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(onePageBundle);
					DealListActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
							one.getSectionID(), 7, "159", Integer.toString(one.getImprintID()), one.getFacebookURL());

				} 
			}); 
		}
		else
		{
			socicalMediaFacebookImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)socicalMediaFacebookImageView.getLayoutParams();				
			param.width = 0;
			param.height = 0;
			param.setMargins(0, 0, 0, 0);
			socicalMediaFacebookImageView.setLayoutParams(param);
		}

		if(one.getTwitterURL() != null && one.getTwitterURL().length() > 0)
		{
			socialMediaLinkCount++;
			socicalMediaTwitterImageView.setVisibility(View.VISIBLE);
			socicalMediaTwitterImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("business_name",one.getName());
					params.putString("url",one.getTwitterURL());
					mFirebaseAnalytics.logEvent("web_clicks", params);

					Bundle socials = new Bundle();
					socials.putString("business_name",one.getName());
					socials.putString("social_network","Twitter");
					mFirebaseAnalytics.logEvent("social_clicks", socials);

					ImprintAccessory accessory = new ImprintAccessory("Online", one.getName(), 0, "profile_web", "profile_option_bg", one.getTwitterURL());
					Intent intent = new Intent(DealListActivity.this,ImprintWebsiteViewActivity.class);
					Bundle onePageBundle = accessory.toBundle();
					onePageBundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(onePageBundle);
					DealListActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
							one.getSectionID(), 7, "140", Integer.toString(one.getImprintID()), one.getTwitterURL());

				} 
			});  
		}
		else
		{
			socicalMediaTwitterImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)socicalMediaTwitterImageView.getLayoutParams();				
			param.width = 0;
			param.height = 0;
			param.setMargins(0, 0, 0, 0);
			socicalMediaTwitterImageView.setLayoutParams(param);
		}

		if(one.getGooglePlusURL() != null && one.getGooglePlusURL().length() > 0)
		{
			socialMediaLinkCount++;
			socicalMediaGoogleImageView.setVisibility(View.VISIBLE);
			socicalMediaGoogleImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("business_name",one.getName());
					params.putString("url",one.getGooglePlusURL());
					mFirebaseAnalytics.logEvent("web_clicks", params);

					Bundle socials = new Bundle();
					socials.putString("business_name",one.getName());
					socials.putString("social_network","Google Plus");
					mFirebaseAnalytics.logEvent("social_clicks", socials);

					ImprintAccessory accessory = new ImprintAccessory("Online", one.getName(), 0, "profile_web", "profile_option_bg", one.getGooglePlusURL());
					Intent intent = new Intent(DealListActivity.this,ImprintWebsiteViewActivity.class);
					Bundle onePageBundle = accessory.toBundle();
					onePageBundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(onePageBundle);
					DealListActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
							one.getSectionID(), 7, "143", Integer.toString(one.getImprintID()), one.getGooglePlusURL());
				} 
			}); 
		}
		else
		{
			socicalMediaGoogleImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)socicalMediaGoogleImageView.getLayoutParams();				
			param.width = 0;
			param.height = 0;
			param.setMargins(0, 0, 0, 0);
			socicalMediaGoogleImageView.setLayoutParams(param);
		}

		if(one.getLinkedURL() != null && one.getLinkedURL().length() > 0)
		{
			socialMediaLinkCount++;
			socicalMediaLinkedInImageView.setVisibility(View.VISIBLE);
			socicalMediaLinkedInImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("business_name",one.getName());
					params.putString("url",one.getLinkedURL());
					mFirebaseAnalytics.logEvent("web_clicks", params);

					Bundle socials = new Bundle();
					socials.putString("business_name",one.getName());
					socials.putString("social_network","Linkedin");
					mFirebaseAnalytics.logEvent("social_clicks", socials);

					ImprintAccessory accessory = new ImprintAccessory("Online", one.getName(), 0, "profile_web", "profile_option_bg", one.getLinkedURL());
					Intent intent = new Intent(DealListActivity.this,ImprintWebsiteViewActivity.class);
					Bundle onePageBundle = accessory.toBundle();
					onePageBundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(onePageBundle);
					DealListActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
							one.getSectionID(), 7, "142", Integer.toString(one.getImprintID()), one.getLinkedURL());
				} 
			});  
		}
		else
		{
			socicalMediaLinkedInImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)socicalMediaLinkedInImageView.getLayoutParams();				
			param.width = 0;
			param.height = 0;
			param.setMargins(0, 0, 0, 0);
			socicalMediaLinkedInImageView.setLayoutParams(param);
		}	

		if(one.getInstagramURL() != null && one.getInstagramURL().length() > 0)
		{
			socialMediaLinkCount++;
			socicalMediaInstagramImageView.setVisibility(View.VISIBLE);
			socicalMediaInstagramImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("business_name",one.getName());
					params.putString("url",one.getInstagramURL());
					mFirebaseAnalytics.logEvent("web_clicks", params);

					Bundle socials = new Bundle();
					socials.putString("business_name",one.getName());
					socials.putString("social_network","Instagram");
					mFirebaseAnalytics.logEvent("social_clicks", socials);

					ImprintAccessory accessory = new ImprintAccessory("Online", one.getName(), 0, "profile_web", "profile_option_bg", one.getInstagramURL());
					Intent intent = new Intent(DealListActivity.this,ImprintWebsiteViewActivity.class);
					Bundle onePageBundle = accessory.toBundle();
					onePageBundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(onePageBundle);
					DealListActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
							one.getSectionID(), 7, "145", Integer.toString(one.getImprintID()), one.getInstagramURL());
				} 
			}); 
		}
		else
		{
			socicalMediaInstagramImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)socicalMediaInstagramImageView.getLayoutParams();				
			param.width = 0;
			param.height = 0;
			param.setMargins(0, 0, 0, 0);
			socicalMediaInstagramImageView.setLayoutParams(param);
		}	

		if(one.getWhatsAppURL() != null && one.getWhatsAppURL().length() > 0)
		{
			socialMediaLinkCount++;
			socicalMediaWhatsAppImageView.setVisibility(View.VISIBLE);
			socicalMediaWhatsAppImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("business_name",one.getName());
					params.putString("url",one.getWhatsAppURL());
					mFirebaseAnalytics.logEvent("web_clicks", params);

					Bundle socials = new Bundle();
					socials.putString("business_name",one.getName());
					socials.putString("social_network","WhatsApp");
					mFirebaseAnalytics.logEvent("social_clicks", socials);

					ImprintAccessory accessory = new ImprintAccessory("Online", one.getName(), 0, "profile_web", "profile_option_bg", one.getWhatsAppURL());
					Intent intent = new Intent(DealListActivity.this,ImprintWebsiteViewActivity.class);
					Bundle onePageBundle = accessory.toBundle();
					onePageBundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(onePageBundle);
					DealListActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
							one.getSectionID(), 7, "147", Integer.toString(one.getImprintID()), one.getWhatsAppURL());

				} 
			}); 
		}
		else
		{
			socicalMediaWhatsAppImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)socicalMediaWhatsAppImageView.getLayoutParams();				
			param.width = 0;
			param.height = 0;
			param.setMargins(0, 0, 0, 0);
			socicalMediaWhatsAppImageView.setLayoutParams(param);
		}	

		if(one.getVideoUrl() != null && one.getVideoUrl().length() > 0)
		{
			socialMediaLinkCount++;
			socicalMediaVideoImageView.setVisibility(View.VISIBLE);
			socicalMediaVideoImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{

						Bundle params = new Bundle();
						params.putString("business_name",one.getName());
						params.putString("url",one.getVideoUrl());
						mFirebaseAnalytics.logEvent("video_clicks", params);

						if(one.isYouTube())
							startVideo(one.getVideoUrl());
						else{
							Intent intent = new Intent(Intent.ACTION_VIEW);   
							intent.setDataAndType(Uri.parse(one.getVideoUrl()), "video/*");   
							startActivity(intent);  
						}

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
								one.getSectionID(), 7, "21", Integer.toString(one.getImprintID()), one.getVideoUrl());

					}catch(Exception ee){ee.printStackTrace();};
				}
			});  
		}
		else
		{
			socicalMediaVideoImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)socicalMediaVideoImageView.getLayoutParams();				
			param.width = 0;
			param.height = 0;
			param.setMargins(0, 0, 0, 0);
			socicalMediaVideoImageView.setLayoutParams(param);
		}	

		// The social row is shown only when at least one icon is visible.
		if(socialMediaLinkCount > 0)
			socialMediaContainerLayout.setVisibility(View.VISIBLE);
		else
			socialMediaContainerLayout.setVisibility(View.GONE);

		// main content
		mProfileControLayout.addView(view);

		// Reuses the same variable for the bottom part, which holds the call, directions and
		// view-business actions.
		view = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);

		//PhoneCall		
		LinearLayout phoneCallLayout = (LinearLayout) view.findViewById(R.id.imprintPhoneExpandLayout);
		// Asks for confirmation before dialing. The dialog's buttons turn the stored phone text
		// into a tel: URI and log the call.
		phoneCallLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{

					if(mEnableGoogleAnalytics)
						mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("Click")
						.setLabel("Phone Call").build());

					// No dialog is shown for an activity that is finishing.
					if(DealListActivity.this.isFinishing()) return;

					AlertDialog callAlterDialog = new AlertDialog.Builder(DealListActivity.this, 3).create();				      		

					callAlterDialog.setTitle("Do you want to call ?");
					callAlterDialog.setMessage(one.getPhone());

					callAlterDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        dialog.dismiss();
					    }
					});

					// Publisher 1015 with app 16 gets separate Local and International dial
					// buttons; every other app gets a single Call button.
					if(1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16){

						callAlterDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								try{
									// Removes "Mobile" and keeps only letters and digits. A
									// 10-character number that starts with the country code has
									// that code removed. Example: with code "12", "12-3456-7890"
									// becomes "1234567890", which is dialled as "34567890".
									String AreaCodeString = one.getPhone().replace("Mobile", "");						
									String digitsOnly = AreaCodeString.replaceAll("[^a-zA-Z0-9]","");
									if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null 
											&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
											&& digitsOnly.length() == 10 && digitsOnly.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
										AreaCodeString = digitsOnly.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
									else
										AreaCodeString = digitsOnly;

									String phoneUriString = String.format("tel:%s", AreaCodeString);
									DealListActivity.this.startActivityForResult(Intent.parseUri(phoneUriString, 0), 3456);

									Bundle params = new Bundle();
									params.putString("business_name",one.getName());
									params.putString("phone_number",one.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", params);

									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
											one.getSectionID(), 7, "8", Integer.toString(one.getImprintID()), one.getPhone());
								}catch(Exception pp){};
							}
						});

						callAlterDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								try{
									String AreaCodeString = one.getPhone().replace("Mobile", "");

									String digitsOnly = AreaCodeString.replaceAll("[^a-zA-Z0-9]","");

									// A number shorter than 9 characters that lacks the country
									// code gets it in front, and the international prefix then
									// leads the URI. Example: with code "12", "345-6789" gives
									// "123456789".
									if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null 
											&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
											&& digitsOnly.length() < 9
											&& !digitsOnly.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
										AreaCodeString = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, digitsOnly);
									else
										AreaCodeString = digitsOnly;

									String phoneUriString = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, AreaCodeString);
									DealListActivity.this.startActivityForResult(Intent.parseUri(phoneUriString, 0), 3456);

									Bundle params = new Bundle();
									params.putString("business_name",one.getName());
									params.putString("phone_number",one.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", params);

									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
											one.getSectionID(), 7, "8", Integer.toString(one.getImprintID()), one.getPhone());

								}catch(Exception pp){};	
							}
						});

					}
					else
					{
						callAlterDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								dialog.dismiss();
								try{
									// Example: "(123) 456-7890" reduces to "1234567890". Because
									// that is ten digits and the app is not 2, 5, 18 or 19, a
									// leading "1" is added, giving "11234567890".
									String digitsOnly = one.getPhone().replace("Mobile", "").replaceAll("[^a-zA-Z0-9]","");
									String AreaCodeString = digitsOnly;

									if(digitsOnly.length() == 10 && 
											(MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19))
										AreaCodeString = String.format("1%s", digitsOnly);

									String phoneUriString = "";
									// With international calling enabled and at least ten digits,
									// the international prefix leads the number; for app 19 a
									// leading 0 is dropped first.
									if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && AreaCodeString.length() >= 10 ){

										if(MyGlobalApp.APP_ID == 19 && AreaCodeString.startsWith("0"))
											AreaCodeString = AreaCodeString.substring(1);

										phoneUriString = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, AreaCodeString);
									}
									else
										phoneUriString = String.format("tel:%s", AreaCodeString);								


									DealListActivity.this.startActivityForResult(Intent.parseUri(phoneUriString, 0), 3456);

									Bundle params = new Bundle();
									params.putString("business_name",one.getName());
									params.putString("phone_number",one.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", params);

									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
											one.getSectionID(), 7, "8", Integer.toString(one.getImprintID()), one.getPhone());

								}catch(Exception pp){};								

							}
						});
					}

					// show() must come first, since the message and title views exist only once
					// the dialog is shown.
					callAlterDialog.show();

					TextView messageText = (TextView)callAlterDialog.findViewById(android.R.id.message);

					if (messageText != null){
						messageText.setGravity(Gravity.CENTER);
						// add some action buttons or some control
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
						params.topMargin =(int)(10.0f * MyGlobalApp.mScreenDensity);
						messageText.setLayoutParams(params);
					}	

					TextView alertTitle = (TextView) callAlterDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(alertTitle != null)
						alertTitle.setGravity(Gravity.CENTER);

				}catch(Exception p){};  


			}
		});

		TextView phoneNumberTextView = (TextView)view.findViewById(R.id.imprintExpandPhoneNumber);
		phoneNumberTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		String phoneString = one.getPhone();
		// The phone row is hidden when there is no phone; the displayed text has "Mobile" removed,
		// just as the dial code does.
		if(phoneString != null && phoneString.length() > 0){

			phoneString = phoneString.replace("Mobile", "");

			phoneCallLayout.setVisibility(View.VISIBLE);
			phoneNumberTextView.setText(phoneString);
		}
		else
			phoneCallLayout.setVisibility(View.GONE);

		// direction
		LinearLayout directionLayout = (LinearLayout) view.findViewById(R.id.imprintDirectionExpandLayout);
		// Builds a directions link from the current home position to the business address, then
		// opens it in the in-app web view or the Maps app.
		directionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button")
					.setAction("Click")
					.setLabel("Driving Directions")
					.build());

				String addrStreet = one.getStreet();
				addrStreet = (addrStreet == null) ? "" : addrStreet;
				String addrCityState = one.getCityStateZip();

				String addrString = "";

				// A blank street falls back to the city line. Otherwise one trailing comma is
				// removed and the city line follows after ", ". Example: "12 Main St," with "Town
				// ST" gives "12 Main St, Town ST".
				if (addrStreet.trim().length() == 0) {
					if (addrCityState == null) {
						addrString = "";
					} else {
						addrString = addrCityState;
					}
				} else {

					addrString = addrStreet.trim();
					if (addrString.contains(",")) {
						int len = addrString.length();
						int idx = addrString.lastIndexOf(",");
						if (idx == (len - 1)) {
							String specString = addrString.substring(0, idx);
							addrString = specString;
						}
					}
					if (addrCityState != null && addrCityState.length() > 0) {
						addrString = addrString + ", " + addrCityState;
					}
				}

				// The start address is the home location, with the default street in front when
				// one is set.
				String homeAdd = MyGlobalApp.mDefaultHomeLocationString;

				if (MyGlobalApp.mDefaultStreetLocationString != null)
					homeAdd = MyGlobalApp.mDefaultStreetLocationString + ", " + homeAdd;


				try {
					// URLEncoder writes spaces as "+", so they are replaced with "%20"; if
					// encoding fails, both strings stay unencoded.
					homeAdd = URLEncoder.encode(homeAdd, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					addrString = URLEncoder.encode(addrString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
				}catch (Exception e) {}

				// Locale.US keeps a dot as the decimal separator in "@lat,lng" whatever the device
				// locale.
				String ddString = String.format(Locale.US,"@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/1e6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1e6);
				// "%%20" in the format string prints as "%20", so the start reads "Current
				// Location" once encoded, followed by the home coordinates.
				String getDirectionLink = String.format(Locale.getDefault(),"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d",ddString, addrString);

				// append the business coordinates to the destination when known
				if(!Double.isNaN(one.getLat()) && !Double.isNaN(one.getLng())){
					String destString = String.format(Locale.US,"@%f,%f", one.getLat(), one.getLng());	    
					getDirectionLink = String.format(Locale.getDefault(),"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d",ddString, addrString, destString);
				}

				Bundle params = new Bundle();
				params.putString("business_name",one.getName());
				params.putString("url",getDirectionLink);
				mFirebaseAnalytics.logEvent("web_clicks", params);

				Bundle getDir = new Bundle();
				getDir.putString("business_name",one.getName());
				mFirebaseAnalytics.logEvent("get_directions", getDir);

				// Either opens the link in the in-app web view, or sends it to the Maps activity
				// named explicitly. If that activity cannot be started, an alert asks the user to
				// install Maps.
				if(MyGlobalApp.mShowGoogleDirectionInside) {
					ImprintAccessory accessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", getDirectionLink);
					Intent intent = new Intent(DealListActivity.this,ImprintWebsiteViewActivity.class);
					Bundle onePageBundle = accessory.toBundle();
					onePageBundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(onePageBundle);
					DealListActivity.this.startActivity(intent);
				}
				else{
					try{
						Intent gpsDirectionIntent =
								new Intent(android.content.Intent.ACTION_VIEW, 
										Uri.parse(getDirectionLink));
						gpsDirectionIntent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						DealListActivity.this.startActivity(gpsDirectionIntent); 
					}
					catch(Exception e){     
						e.printStackTrace();

						// show missing google map to let user install it                 
						if(!DealListActivity.this.isFinishing()){

							AlertDialog adlertdialog = new AlertDialog.Builder(DealListActivity.this, 3).create();
							adlertdialog.setMessage("Google Maps is missing and you have to install it.");
							adlertdialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							adlertdialog.show();
							TextView messageText = (TextView)adlertdialog.findViewById(android.R.id.message);
							if (messageText != null){
								messageText.setGravity(Gravity.CENTER);
								// add some action buttons or some control
								FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)messageText.getLayoutParams();
								params1.topMargin =(int)(10.0f * MyGlobalApp.mScreenDensity);
								messageText.setLayoutParams(params1);
							}

							TextView alertTitle = (TextView) adlertdialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if(alertTitle != null)
								alertTitle.setGravity(Gravity.CENTER);
						}

					} 
				}

				// Logs the destination with "%20" turned back into spaces; other encoded
				// characters stay encoded.
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
						one.getSectionID(), 7, "3", Integer.toString(one.getImprintID()), addrString.replace("%20", " ") );

			}
		});

		TextView viewDirectionTextView = (TextView)view.findViewById(R.id.imprintExpandDrivingDirection);
		viewDirectionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		// view businss button
		TextView viewBusinessbutton = (TextView) view.findViewById(R.id.iViewBusinessActionButton);
		viewBusinessbutton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// Opens ProfileActivity for this business as a one-item list at index 0, with its category
		// list URL.
		viewBusinessbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button")
					.setAction("Click")
					.setLabel("View Business")
					.build());

				ArrayList<Imprint> shopListItems = new ArrayList<Imprint>();
				shopListItems.add(one);

				// get category
				Intent intent = new Intent(DealListActivity.this, ProfileActivity.class);
				Bundle shopListbundle = new Bundle();
				shopListbundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(one.getName(),null,one.getImprintProfileID()));

				shopListbundle.putParcelableArrayList("LSImprintArrayList", shopListItems);
				shopListbundle.putInt("LSImprintListCurrentIndex", 0);   
				intent.putExtras(shopListbundle);

				DealListActivity.this.startActivity(intent);

			}

		});

		mProfileControLayout.addView(view);
	}

	/**
	 * In web-view mode a bare video ID is turned into a mobile watch-page URL, while a full URL is
	 * used as given. Otherwise it tries a YouTube app through the vnd.youtube scheme and falls
	 * back to IntroVideoActivity when none resolves.
	 */
	private void startVideo(String videoId) {

		if(MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW){

			String url = videoId;
			if(!videoId.startsWith("http://") && !videoId.startsWith("https://")){
				url = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s",videoId);
			}

			ImprintAccessory accessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", url);
			Intent intent = new Intent(DealListActivity.this,WebsiteViewWithRotationActivity.class);
			Bundle onePageBundle = accessory.toBundle();
			onePageBundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(onePageBundle);
			startActivity(intent);

			return;
		}

		/** Open YouTube video in new activity. If youtube app not installed then
		 * open in IntroVideoActivity. */
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		// MATCH_DEFAULT_ONLY counts only activities that accept default-category intents, which
		// are the ones startActivity would reach.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() == 0) {
			intent = new Intent(null, Uri.parse("ytv://" + videoId), this, IntroVideoActivity.class);
		}
		intent.putExtra("VIDEO_ID", videoId);
		startActivity(intent);
	}

	/**
	 * Returning false lets the list handle every touch as usual.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		return false;
	}

	/**
	 * Connected means there is an active network that is both available and connected. A null
	 * ConnectivityManager throws a NullPointerException, which is treated as offline.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try{
			if(cm.getActiveNetworkInfo()!= null &&
					cm.getActiveNetworkInfo().isAvailable() &&
					cm.getActiveNetworkInfo().isConnected()){			
				return true;
			}
		}catch(NullPointerException ew){return false;};
		return false;
	}	

	/**
	 * Chooses the header logo: a configured company image applies only when APP_ID equals
	 * SEARCH_APP_ID. A baked-in resource is used when the image name maps to one, and Glide loads
	 * it otherwise. Without a company image, the default logo for the start location is used.
	 */
	public void rebrandAppLogo(){
		try{

			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID){

				//Rebranding Logo
				if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0){	    	

					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}
					else{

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
				else{
					// The map returns an Integer that is unboxed here, so a location with no entry
					// throws. The outer catch then skips the rest, including the background image.
					int defaultDrawableID = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
					mSkickyLogoImageView.setImageResource(defaultDrawableID);
				}
			}
			else{

				//Rebranding Logo
				int defaultDrawableID = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
				mSkickyLogoImageView.setImageResource(defaultDrawableID);	
			}

			// Rebranding Background image

			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0){

				// Loads and blurs the configured background on each resume; when none is
				// configured, the blurred bundled image from onCreate stays.
				Glide.with(this) 
				.asBitmap() 
				.load(MyGlobalApp.SETTING_HOME_BG_IMAGE) 
				.into(new SimpleTarget<Bitmap>() { 
					@Override 
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) { 

						try{
							resource = BlurBuilder.fastblur(resource);
							mHomeBgImagView.setImageBitmap(resource);	
						}
						catch(Exception e2){
							e2.printStackTrace();
						} catch(OutOfMemoryError e3){
							System.gc();
						}
					} 
				});
			}
		}catch(Exception e){e.printStackTrace();};
	}

	/**
	 * Approximates the list's pixel scroll offset from cached row heights. Example: first visible
	 * row 2 with top -30, and cached heights 100 and 120 for rows 0 and 1, gives 30 + 220 = 250.
	 * Rows never measured add nothing.
	 */
	private int getScroll() {
		View c = dealimprintSearchListView.getChildAt(0);
		int scrolly = -c.getTop();
		listViewItemHeights.put(dealimprintSearchListView.getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < dealimprintSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null) { // (this is a sanity check)
				scrolly += listViewItemHeights.get(i); //add all heights of the views that are gone
			}
		}
		return scrolly;
	}

	private void hideKeyboard() {   
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Flat approximation: the longitude difference is scaled by the cosine of latB, combined with
	 * the latitude difference by Pythagoras, then multiplied by 69.172 and the global length
	 * factor. Example: from (0, 0) to (0, 1) gives 69.172 times that factor.
	 */
	private double calculateDistance(double latA, double longA, double latB, double longB)
	{
		double a = latB - latA;
		double b = (longB - longA) * Math.cos( (float) (latB * Math.PI / 180));
		return Math.sqrt( (float) (a * a + b * b)) * 69.172 * MyGlobalApp.mLengthFactor;
	}

	/**
	 * Undoes the search and overlay state: shows the tab bar, sends the search fragment back and
	 * shows the main deal view and header.
	 */
	@Override
	public void restoreViewStates() {

		if(TabActivityMy.tabHost != null)
			TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);

		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Fetches ratings for the coupons from startIndex onward in one POST request, then writes an
	 * average and a count into each one. It runs on worker threads, and any failure leaves the
	 * remaining coupons without ratings.
	 */
	public void modifyRateDealList(final ArrayList<ImprintCoupon> searchCouponList, int startIndex){
		// update rate and review
		if(searchCouponList != null){
			try {     

				String jsonString = "";
				for (int i = startIndex; i < searchCouponList.size(); i += 1){
					ImprintCoupon mItem = searchCouponList.get(i);

					// Each entry is name:phone with only letters and digits kept, and entries are
					// joined by ";". Example: "Joe's Cafe" with "(123) 456-7890" gives
					// "JoesCafe:1234567890". A missing phone is sent as ten zeros. A null name
					// throws, and the whole lookup is skipped.
					String name = mItem.getName().replaceAll("[^a-zA-Z0-9]","");
					String phone = mItem.getPhone();
					phone = (phone == null || phone.length() == 0) ? "0000000000" : phone.replaceAll("[^a-zA-Z0-9]","");

					if(jsonString.length() ==0)
						jsonString = String.format(Locale.getDefault(), "%s:%s",name,phone);
					else
						jsonString = String.format(Locale.getDefault(), "%s;%s:%s",jsonString,name,phone);
				} 

				if(jsonString.length() > 0){

					// The request body is the single form field q holding the joined entries; it
					// is sent as is, without URL encoding.
					String data = String.format("q=%s",jsonString);

					// The reviews endpoint takes the publisher and app IDs from the global
					// settings, without the substitution rule used for the deal search.
					String address3asString = String.format(Locale.US, "%sindex.php?pubid=%d&appid=%d", "https://api.directory.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);

					URL url2 = new URL(address3asString);
					HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url2.openConnection()); 
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestMethod("POST");

					// The body must be written and the stream closed before getInputStream, which
					// sends the request and waits for the reply.
					OutputStreamWriter wr01 = new OutputStreamWriter(connection.getOutputStream());
					wr01.write(data);
					wr01.flush();
					wr01.close();

					InputStream aaa2 = connection.getInputStream();

					String json = IP_Methods.convertStreamToString(aaa2, MyGlobalApp.ENCODING_CHARSET);
					JSONArray oneArray = new JSONArray(json);

					for (int i = 0; i < oneArray.length(); i += 1){
						double averageRate = -1.0;
						int reviewCount = 0;

						// Results line up with the entries sent, in order. An element that is a
						// [average, count] array sets both values; any other element gives -1 and
						// 0. Example: [[4.5,12],null] rates the first coupon 4.5 with 12 reviews
						// and marks the second as unrated.
						if(!oneArray.isNull(i) && 
								oneArray.get(i).getClass().getName().equalsIgnoreCase(JSONArray.class.getName())){

							JSONArray oneReviewArray = oneArray.getJSONArray(i);

							averageRate = oneReviewArray.getDouble(0);
							reviewCount = oneReviewArray.getInt(1);
						}

						// Result i belongs to list position i + startIndex. A reply longer than
						// the list throws at the first index past the end, and coupons updated
						// before that keep their values.
						ImprintCoupon oneImprint = searchCouponList.get(i + startIndex);
						oneImprint.setAverage(averageRate);
						oneImprint.setTotal(reviewCount);

					}
				}

			} catch (Exception responseException) {responseException.printStackTrace();};
		}
	}
}

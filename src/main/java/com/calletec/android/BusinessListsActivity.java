/*
 * Shows a list of ads fetched as JSON, adds ratings to each from a second service, and opens a
 * business profile overlay from a row. Control runs from onResume to searchBusinessListResult,
 * which resets paging and builds the search URL. It then passes to
 * updateResponseSearchResultDataAsyn, whose worker thread calls getResponseDealResultData and
 * modifyRateDealList before posting mDealListFinishUpdateResults to the UI thread through
 * mAppDataHandler. The scroll listener loads further pages by rewriting the page parameter in
 * mDataRetrievedURL and reusing the same path, while isRetrievingData stops it from starting a
 * page load during a running fetch. Tapping a row's content fetches a profile on its own thread,
 * and addControlsInprofileContainer builds the overlay's actions from it.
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only to pass list touches through unchanged. It implements
 * OnBackRestoreListener through restoreViewStates, which returns the screen to its default list
 * layout.
 */
public class BusinessListsActivity extends FragmentActivity implements android.view.View.OnTouchListener, OnBackRestoreListener {

    /**
     * Turned on in onStart when the start location has a usable tracker ID, and never turned off
     * again afterwards. Every use of mTracker below is guarded by this flag, because mTracker
     * stays null until onStart assigns it.
     */
    private boolean             mEnableGoogleAnalytics  = false;
    private Tracker             mTracker                = null;

    /**
     * One-shot gate for the scroll listener. When false, the next onScroll call only sets it back
     * to true and returns, so that single callback neither moves the selection nor triggers
     * paging.
     */
    private boolean             mIsSearchListScrollable = true;
    /**
     * Heights in pixels of list rows, keyed by adapter position and recorded by getScroll as each
     * row reaches the top. Positions never recorded have no entry and add nothing to the scroll
     * estimate.
     */
    private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();


    AlertDialog         locationAlertDialog;
    AlertDialog locationNoResultAlertDialog;

    /**
     * Built once in onCreate and reused for every offline attempt.
     * updateResponseSearchResultDataAsyn shows it only when it is not already showing, so repeated
     * failures do not stack dialogs.
     */
    AlertDialog         internetConnectionAlertDialog;


    /**
     * Replaced with a new adapter on every completed fetch; the same object also serves as the
     * list's item click listener.
     */
    CouponSearchListAdapter     islAdapter;

    /**
     * Inflater used by addControlsInprofileContainer for the two overlay layouts, the top
     * information block and the bottom action block.
     */
    LayoutInflater              mAppInflater;

    SharedPreferences           mAppPrefs;

    /**
     * Created on the main thread in onCreate, so Runnables posted to it from the fetch and profile
     * threads run on the UI thread. Every view update that follows a network call goes through it.
     */
    private Handler             mAppDataHandler;

    /**
     * Total number of ads reported by the server in the last response under the numads key. The
     * scroll listener requests another page only while this exceeds the number of coupons
     * currently held.
     */
    int                         mMaxTotalDealCount;

    int                         mScrollTopPosition              = 0;
    /**
     * Position the scroll listener treats as the current row: the first visible row, or the one
     * after it once the first has scrolled more than 10dp off the top. A new search resets it to
     * -1.
     */
    int                         mSelectedCouponIndex            = -1;

    RelativeLayout              mViewContainerLayout;
    RelativeLayout              mStickyHeaderLayout;

    LinearLayout                mSearchContainerLayout;

    private ListView            listSearchListView;

    /**
     * Copy of the last current position, restored with setSelection after each rebind so the list
     * does not jump back. A new search resets it to 0, which is why every resume shows the list
     * from the top.
     */
    int                         mPrevScrolledDealIndex          = 0;

    /**
     * Shown at once for the itinerary tab, and for the list tab only after a fetch returns no
     * coupons.
     */
    LinearLayout                mListEmptyControLayout;

    TextView                    mListEmptyInfoTextView;

    /**
     * Profile overlay shown over the list after a row's content is tapped and its profile lookup
     * succeeds; its close button hides it and shows the tab bar again.
     */
    RelativeLayout              mOverlayProfileContainerLayout;
    LinearLayout                mOverlayProfileAlphaContainerLayout;

    ImageView                   mProfilePhotoView;
    ImageView                   mOverlayProfileClose;
    ImageView                   mOverlayImprintLogoView;

    ImageView                   mDealGobackButton;

    TextView                    mListTitleTextView;
    ImageView                   mStickyHeaderSearch;
    LinearLayout                mProfileControLayout;
    TextView                    mListTabButton;
    TextView                    mItineraryTabButton;

    DisplayMetrics              mScreenMetrics;

    /**
     * URL of the current search. Paging rewrites its trailing page parameter in place, so it must
     * keep the shape built in searchBusinessListResult, with p as the last parameter.
     */
    String                      mDataRetrievedURL;

    ImageView					mHomeBgImagView;

    ImageView                   mSkickyLogoImageView;


    int                         mSelectAnnotationIndex          = -1;
    /**
     * Running counter handed out to each parsed coupon that has a distance and both coordinates. A
     * new search resets it to 0, but page loads do not, so the numbers keep rising across pages.
     */
    int                         dataAnnotationNumber            = 0;
    /**
     * Page index carried in the URL's p parameter. The value 0 marks a new search, which also
     * makes the scroll listener forget the position of its last page request.
     */
    int                         currentPageNumber               = 0;



    /**
     * Both counters are reset to 0 before each page request in the scroll listener.
     */
    int                         fetchedAnnotationNumber         = 0;
    int                         fetchedPageNumber               = 0;

    /**
     * Business used by mPopImprintProfile and by the event log in onItemClick; onItemClick skips
     * that event when this is null.
     */
    Imprint                     myImprint;


    /**
     * True from just before a fetch thread starts until mDealListFinishUpdateResults runs on the
     * UI thread. The scroll listener starts no page load while it is set.
     */
    boolean                     isRetrievingData                = false;

    boolean		                mInputAnimationTop         = false;

    int                         mHeaderHeight                   = 0;


    //global data points array
    ArrayList<ImprintCoupon>        mImprintCouponList;
    /**
     * mImprintCouponList is filled by the fetch thread, while the adapter gets
     * mAdapterImprintCouponList, a copy taken on the UI thread after the fetch. The rows shown
     * therefore never change while a thread is parsing into the shared list.
     */
    ArrayList<ImprintCoupon>        mAdapterImprintCouponList;


    boolean                     mIsListAnimating                = false;




    //Search Tab Options
    //0: List
    //1: Itinerary

    int                         mListTabOptionIndex             = 0;
    private FirebaseAnalytics   mFirebaseAnalytics;

    boolean 					isFirstBound					= true;

    //Search Fragment
    FragmentSearchKeyword		searchInterfaceFragment;

    private  Handler            mGlobalDataHandler              = new Handler();

    /**
     * Wires every view and listener but starts no network request. The first search runs from
     * onResume, which follows onCreate, and the activity locks itself to portrait at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView below, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Goes full screen only in landscape; onConfigurationChanged applies the same rule again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        //Get the screen resolution in density per inch
        this.mScreenMetrics = new DisplayMetrics();
        // Metrics of the default display. Their density later scales the profile photo's corner
        // radius and the logo border size in the overlay.
        WindowManager windowMgr = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(mScreenMetrics);


        mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Preferences private to this activity, since getPreferences names the file after the
        // activity class.
        this.mAppPrefs          = this.getPreferences(Context.MODE_PRIVATE);
        this.mAppDataHandler    = new Handler();


        // Both lists exist before any listener can fire, so the scroll listener and the finish
        // Runnable never meet a null list here.
        this.mImprintCouponList             = new ArrayList<ImprintCoupon>();
        this.mAdapterImprintCouponList      = new ArrayList<ImprintCoupon>();


        setContentView(R.layout.activity_business_lists);


        //StrictMode.ThreadPolicy is for internet connection
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // Lets the UI thread perform network and disk access without StrictMode reporting it.
            // The same policy is applied again near the end of onCreate.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Looked up here, before any fetch can start, because every search and page load shows or
        // hides it.
        mProgressbar      =  (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The single offline dialog. Its OK button only dismisses it, and no request is retried
        // after it closes.
        internetConnectionAlertDialog   = new AlertDialog.Builder(BusinessListsActivity.this,AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.NetworkConnectionRequired)
                .setMessage(getApplicationContext().getString(R.string.EnsureWiFi)).setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        isFirstBound                        = true;


        mHomeBgImagView = (ImageView)findViewById(R.id.imageViewBa);
        // Without a configured background image, the bundled one is blurred and shown;
        // rebrandAppLogo handles a configured image instead. An OutOfMemoryError is caught, so the
        // screen still opens, with no background.
        if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0){
            try {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                Bitmap bc = BlurBuilder.fastblur(bm);
                mHomeBgImagView.setImageBitmap(bc);

            } catch (Exception e) {
                e.printStackTrace();
            } catch(OutOfMemoryError error){
                System.gc();
            }
        }


        mDealGobackButton = (ImageView) findViewById(R.id.StickybackButton);
        // Returns the tab bar, search panel and list panes to their default state before
        // finishing, so the host's tab bar is visible again when this screen closes.
        mDealGobackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreViewStates();
                BusinessListsActivity.this.finish();

            }


        });


        mListTitleTextView	= (TextView)findViewById(R.id.listTitleTextView);
        mListTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

        if(MyGlobalApp.SETTING_HEADER_BG_COLOR == null || MyGlobalApp.SETTING_HEADER_BG_COLOR.length() == 0){

        }

        // toolbar sticky header layout
        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        // Color.parseColor throws on a malformed string. The exception is swallowed and the header
        // keeps the color from its layout.
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {

            }
        }

        //Search bar from customized input edittext
        searchInterfaceFragment	        = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);

        mSkickyLogoImageView	= (ImageView)findViewById(R.id.StickyimageViewLogo);

        /** Sticky Header Search Pin on click **/
        mStickyHeaderSearch                 = (ImageView) findViewById(R.id.StickyimageViewSearch);
        // Switches to the search panel: the list and header hide, the fragment takes focus, and
        // the host tab bar slides down and is removed. mSearchContainerLayout is assigned a few
        // lines below, which works because clicks arrive only after onCreate returns. The Back key
        // or restoreViewStates reverses all of this.
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** disable toolbar **/
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mViewContainerLayout.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.INVISIBLE);

                searchInterfaceFragment.AddFocus();
                if(TabActivityMy.tabHost != null){
                    Animation slide         = AnimationUtils.loadAnimation(BusinessListsActivity.this, R.anim.slide_bottom_down);
                    TabActivityMy.tabHost.getTabWidget().startAnimation(slide);
                    TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);

                }

            }


        });
        mSearchContainerLayout	        = (LinearLayout)findViewById(R.id.search_container_layout);
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
            try {
                // A malformed color string is ignored here as well, leaving the panel's layout
                // color.
                mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception e) {

            }
        }
        mViewContainerLayout            = (RelativeLayout)findViewById(R.id.listMainContainerView);

        // Starting state of the three panes that the search pin, the Back key and
        // restoreViewStates switch between. The list and header are visible; the search panel is
        // hidden but still laid out.
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mViewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);


        //Empty layout
        mListEmptyControLayout	= (LinearLayout)findViewById(R.id.listEmptyControLayout);
        mListEmptyInfoTextView 	= (TextView)findViewById(R.id.listEmptyInfoTextView);
        mListEmptyInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mListEmptyControLayout.setVisibility(View.GONE);


        listSearchListView 				= (ListView)findViewById(R.id.list_listView);
        listSearchListView.setVisibility(View.VISIBLE);

        mListTabOptionIndex                 = 0;
        mListTabButton                      = (TextView)findViewById(R.id.list_list_textview);
        mItineraryTabButton                 = (TextView)findViewById(R.id.list_itinerary_textview);

        mListTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        mItineraryTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        // mListTabOptionIndex was just set to 0, so the List tab starts highlighted. The other
        // branch holds the same styling the tab listeners use.
        if(mListTabOptionIndex == 0){
            mListTabButton.setBackgroundResource(R.drawable.bottom_line_black);
            mListTabButton.setTextColor(Color.BLACK);
            mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
            mItineraryTabButton.setTextColor(Color.parseColor("#939598"));
        }else{
            mListTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
            mListTabButton.setTextColor(Color.parseColor("#939598"));
            mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_black);
            mItineraryTabButton.setTextColor(Color.BLACK);
        }

        // Tapping the List tab while it is already selected does nothing. Otherwise the highlight
        // moves to it and a fresh search from page 0 runs.
        mListTabButton.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListTabOptionIndex == 0)
                    return;

                mListTabOptionIndex                 = 0;
                if(mListTabOptionIndex == 0){
                    mListTabButton.setBackgroundResource(R.drawable.bottom_line_black);
                    mListTabButton.setTextColor(Color.BLACK);
                    mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
                    mItineraryTabButton.setTextColor(Color.parseColor("#939598"));
                }else{
                    mListTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
                    mListTabButton.setTextColor(Color.parseColor("#939598"));
                    mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_black);
                    mItineraryTabButton.setTextColor(Color.BLACK);
                }


                searchBusinessListResult();

            }
        });

        // Switching to Itinerary also runs searchBusinessListResult. For index 1 that method sends
        // no request and only shows the itinerary empty message.
        mItineraryTabButton.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(1 == mListTabOptionIndex)
                    return;

                mListTabOptionIndex                 = 1;
                if(mListTabOptionIndex == 0){
                    mListTabButton.setBackgroundResource(R.drawable.bottom_line_black);
                    mListTabButton.setTextColor(Color.BLACK);
                    mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
                    mItineraryTabButton.setTextColor(Color.parseColor("#939598"));
                }else{
                    mListTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
                    mListTabButton.setTextColor(Color.parseColor("#939598"));
                    mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_black);
                    mItineraryTabButton.setTextColor(Color.BLACK);
                }


                searchBusinessListResult();

            }
        });


        //Container layout for the Information backgroud
        mOverlayProfileContainerLayout = (RelativeLayout)findViewById(R.id.overlayProfileLayout);
        mOverlayProfileContainerLayout.setVisibility(View.GONE);
        mOverlayProfileAlphaContainerLayout = (LinearLayout)findViewById(R.id.overlayAlphaProfileLayout);
        // Registering a click listener makes the backdrop clickable, so taps on it are consumed
        // instead of reaching the list underneath.
        mOverlayProfileAlphaContainerLayout.setOnClickListener(new LinearLayout.OnClickListener(){
            @Override
            public void onClick(View v){

            }});;

        mProfilePhotoView		= (ImageView)findViewById(R.id.profile_photo_view);
        mOverlayImprintLogoView	= (ImageView)findViewById(R.id.imprint_logo_view);

        mOverlayProfileClose  	= (ImageView)findViewById(R.id.profile_close_button);
        // Closing the overlay brings back the tab bar that the row tap hid.
        mOverlayProfileClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOverlayProfileContainerLayout.setVisibility(View.GONE);
                if(TabActivityMy.tabHost != null){
                    TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
                }

            }
        });
        mProfileControLayout	= (LinearLayout)findViewById(R.id.profileControLayout);
        mIsListAnimating		= false;



        //**************************************************************************
        //Set On Scroll Listener
        //
        listSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // first visible item at the last page request
            private int priorFirst = -1;

            // Runs on every scroll callback. It tracks the current row and, when the last row is
            // reached and more ads exist, requests the next page; priorFirst keeps the same
            // position from requesting twice.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(!mIsSearchListScrollable){
                    mIsSearchListScrollable		= true;
                    return;
                }
                // Skips callbacks where nothing is visible or the counts disagree, such as the
                // first call on an empty list, which reports zero visible rows.
                if (visibleItemCount <= 0 || visibleItemCount > totalItemCount)
                    return;

                int firstVisibleItemMovedHeight = 0;
                try {
                    // getTop of the first child becomes negative as that row slides above the
                    // list's top edge.
                    if (view.getChildAt(0) != null) {
                        firstVisibleItemMovedHeight = view.getChildAt(0).getTop();
                    }
                }
                catch (Exception e) {

                }

                try {
                    DisplayMetrics display = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(display);
                    // Threshold of -10dp in pixels. At density 2.0 it is -20, so a first row whose
                    // top sits at -25 makes the next row current, while a top of -15 keeps the
                    // first row current.
                    final int paddingTopY = (int)(-10 * display.density);

                    // once the top item has scrolled more than 10dp out of view, the next one counts as selected
                    if (firstVisibleItemMovedHeight < paddingTopY) {
                        mSelectedCouponIndex = firstVisibleItem + 1;
                    } else {
                        mSelectedCouponIndex = firstVisibleItem;
                    }

                    mPrevScrolledDealIndex		= mSelectedCouponIndex;

                    mSelectAnnotationIndex	= -1;


                    // load the next page when the end of the list is reached
                    // A new search starts again at page 0, so the position of the last load no longer applies.
                    if(0 == currentPageNumber) priorFirst = -1;
                    // Loads another page only when four things hold: the server reported more ads
                    // than are held, the last row is on screen, this first-visible position has
                    // not already triggered a load, and no fetch is running. Example: with 250
                    // reported and 100 held, rows 95 to 99 visible out of 100 give 95 + 5 >= 100,
                    // so a load starts.
                    if(mMaxTotalDealCount > mImprintCouponList.size() && (firstVisibleItem + visibleItemCount) >= totalItemCount && (firstVisibleItem != priorFirst) && !isRetrievingData){


                        // Recorded before the request, so later callbacks at this same position
                        // are ignored.
                        priorFirst					= firstVisibleItem;
                        mProgressbar.setVisibility(View.VISIBLE);

                        // Rewrites the page number in the URL, for example from &p=0 to &p=1.
                        // replaceAll takes a regex, but these strings hold no metacharacters.
                        // Because p is the URL's last parameter, only it matches; &pubid does not
                        // match, since its next character is not '='.
                        String pageParamOld			= "&p="+currentPageNumber;
                        currentPageNumber++;
                        fetchedAnnotationNumber		= 0;
                        fetchedPageNumber			= 0;
                        String pageParamNew			= "&p="+currentPageNumber;
                        mDataRetrievedURL			= mDataRetrievedURL.replaceAll(pageParamOld, pageParamNew);

                        // The list stays disabled until mDealListFinishUpdateResults enables it
                        // again one second after the rebind. On the offline path it is enabled
                        // again at once.
                        listSearchListView.setEnabled(false);
                        updateResponseSearchResultDataAsyn(mDataRetrievedURL);

                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });


        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        MyGlobalApp.REFRESH_REDEEM_DEAL	= true;

        // Locks the activity to portrait; onConfigurationChanged requests the same lock again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }


    @Override
    public void onNewIntent(Intent intent) {
        try {
            getIntent().getExtras();
        }catch (Exception e){
        }
    }

    /**
     * Picks the analytics tracker for the start location before the activity becomes visible. A
     * missing or empty ID, or one equal to the excluded literal, leaves analytics off.
     */
    @Override
    protected void onStart() {
        super.onStart();

        String trackerID			= MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if(trackerID != null && trackerID.length() > 0 && !trackerID.equalsIgnoreCase("UA-00000000-0")){
            mEnableGoogleAnalytics      = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        // Paired with reportActivityStop in onStop under the same flag.
        if(mEnableGoogleAnalytics){
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }

    }



    /**
     * Refreshes the header logo and background, logs the screen view, then starts a new search.
     * Every resume searches again from page 0, so returning from a deal or profile reloads the
     * list and scrolls back to the top.
     */
    @Override
    protected void onResume() {
        super.onResume();

        rebrandAppLogo();


        // Analytics failures are printed and ignored, so the search below still runs.
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BusinessListActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            if(mEnableGoogleAnalytics){
                mTracker.setScreenName("BusinessListActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        searchBusinessListResult();

    }





    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);



    }

    @Override
    protected void onStop() {
        if(mEnableGoogleAnalytics){
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }

        super.onStop();
    }


    /**
     * Requests portrait again and reapplies the fullscreen rule from onCreate. The rule reads the
     * current resources configuration, and the change is passed to the superclass afterwards.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Back is always consumed. If the search panel is open, Back closes it; otherwise it restores
     * the default panes and switches the host to its first tab, leaving this activity running. The
     * search key reloads the list and then still goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){

            if(mEnableGoogleAnalytics){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Keycode Category")
                        .setAction("Click")
                        .setLabel("Go Back")
                        .build());
            }


            // Hides the keyboard for the focused view and resets the fragment before swapping the
            // panes back. This matches restoreViewStates, except that the tab bar is left as it
            // is.
            if(mSearchContainerLayout.getVisibility() == View.VISIBLE){
                InputMethodManager imm  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusView = getCurrentFocus();
                if(focusView != null){
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }

                searchInterfaceFragment.goBack();
                mSearchContainerLayout.setVisibility(View.INVISIBLE);
                mViewContainerLayout.setVisibility(View.VISIBLE);
                mStickyHeaderLayout.setVisibility(View.VISIBLE);
                return true;
            }



            // Restores the panes and the tab bar before the tab switch, so the host shows its bar.
            restoreViewStates();
            if(TabActivityMy.tabHost != null){
                TabActivityMy.tabHost.setCurrentTab(0);
            }



            return true;
        }else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            searchBusinessListResult();



        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the platform's status bar dimension by name and returns its size in pixels, or 0
     * when the resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId= getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId> 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }




    /**
     * Runs on the UI thread after a fetch. It clears the fetching flag, hands the adapter a copy
     * of the parsed coupons and rebinds the list. It then restores the scroll position and shows
     * an empty message when nothing arrived.
     */
    final Runnable mDealListFinishUpdateResults = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so the scroll listener may start another page load once this rebind
            // is done.
            isRetrievingData                = false;

            // Show all deal lists in the view list

            mAdapterImprintCouponList.clear();
            // The old adapter's list is emptied, then a fresh copy of mImprintCouponList is made.
            // The adapter's items therefore stay fixed while a later fetch refills the shared
            // list.
            mAdapterImprintCouponList           = new ArrayList<ImprintCoupon>(mImprintCouponList);



            // A new adapter is created for each fetch and registered as both the item click
            // listener and the adapter.
            islAdapter	= new CouponSearchListAdapter(mAdapterImprintCouponList);

            islAdapter.notifyDataSetChanged();

            listSearchListView.setOnItemClickListener(islAdapter);
            listSearchListView.setAdapter(islAdapter);

            // onTouch returns false, so this listener lets the list handle every touch itself.
            listSearchListView.setOnTouchListener(BusinessListsActivity.this);

            listSearchListView.requestLayout();

            // The list is enabled again one second later, without blocking the UI thread.
            mAppDataHandler.postDelayed(new Runnable() {
                public void run() {
                    listSearchListView.setEnabled(true);
                }
            }, 1000);
            listSearchListView.setVisibility(View.VISIBLE);

            // Restores the position saved by the scroll listener; after a new search that position
            // is 0, the top.
            listSearchListView.setSelection(mPrevScrolledDealIndex);

            // These messages differ from the ones searchBusinessListResult sets. On tab 0, this
            // text replaces that one when the fetch returns nothing.
            if(mImprintCouponList == null || mImprintCouponList.size() == 0){

                String emptyDescription		= null;
                if(mListTabOptionIndex == 0){
                    emptyDescription		= "No saved deals available.";
                }else{
                    emptyDescription		= "No nearby deals available!\nPlease try it again.";
                }

                mListEmptyInfoTextView.setText(emptyDescription);
                mListEmptyControLayout.setVisibility(View.VISIBLE);
            }

            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * Opens ProfileActivity for myImprint as a one-item list at index 0, passing the category-list
     * URL built from its name and profile ID. It reads myImprint, so that field must be set before
     * this is posted.
     */
    final Runnable mPopImprintProfile = new Runnable() {
        @Override
        public void run() {
            Intent profileIntent = new Intent(BusinessListsActivity.this, ProfileActivity.class);
            ArrayList<Imprint> m_imprintList	= new ArrayList<Imprint>();
            m_imprintList.add(myImprint);
            Bundle b = new Bundle();
            b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null, myImprint.getImprintProfileID()));
            b.putParcelableArrayList("LSImprintArrayList", m_imprintList);
            b.putInt("LSImprintListCurrentIndex", 0);
            b.putInt("PageSearchType", 0);
            profileIntent.putExtras(b);
            startActivity(profileIntent);

            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * Starts the platform speech recognizer with a free-form model and an example prompt in the
     * default locale. Its result comes back to onActivityResult under request code 1234.
     */
    final Runnable mVoiceRecognitionTask = new Runnable() {
        @Override
        public void run() {
            Intent voiceIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            voiceIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            voiceIntent.putExtra("android.speech.extra.PROMPT", String.format(Locale.getDefault(), "Example: %s", "Restaurants"));
            startActivityForResult(voiceIntent, 1234);

            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };


    public void refreshContent(boolean isOnActive){
    }


    ProgressBar                 mProgressbar;


    /**
     * Entry point for every fetch, called on the UI thread with a complete search URL. Offline, it
     * shows the connection dialog and undoes the loading state. Online, it marks a fetch running,
     * does the network work on a new thread and posts the result back through mAppDataHandler.
     */
    public void updateResponseSearchResultDataAsyn(final String reponseUrl){



        if (!this.checkInternetConnection()) {

            try{
                // Skips the dialog when it is already showing or when the activity is finishing.
                if(!internetConnectionAlertDialog.isShowing() && !isFinishing()){

                    internetConnectionAlertDialog.show();
                    // The title and message views exist only after show(), so the styling follows
                    // it. The message is centered with a 10dp top margin, and the platform title,
                    // looked up by resource name, is centered when found.
                    TextView textView = internetConnectionAlertDialog.findViewById(android.R.id.message);
                    if(textView != null){
                        textView.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params 	= (FrameLayout.LayoutParams)textView.getLayoutParams();
                        params.topMargin 					= (int) (10.0f*MyGlobalApp.mScreenDensity);
                        textView.setLayoutParams(params);
                    }
                    int alertTitleId 				= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle 			= (TextView) internetConnectionAlertDialog.findViewById(alertTitleId);
                    if(alertTitle != null){
                        alertTitle.setGravity(Gravity.CENTER);
                    }

                }

            }catch(Exception e){

            }

            // Undoes the scroll listener's loading state, since no request will complete.
            mProgressbar.setVisibility(View.INVISIBLE);
            listSearchListView.setEnabled(true);

        }else{



            // Set on the calling thread before the worker starts, so a scroll callback arriving in
            // between already sees a fetch running.
            isRetrievingData				= true;


            new Thread() {
                public void run() {
                    try {

                        // Order matters here. Ratings are looked up for the list this fetch just
                        // filled, and the rebind is posted only after both steps finish.
                        getResponseDealResultData(reponseUrl);

                        modifyRateDealList(mImprintCouponList,0);


                        mAppDataHandler.post(mDealListFinishUpdateResults);


                    } catch (Exception e) {
                        mProgressbar.setVisibility(View.INVISIBLE);
                    }

                }
            }.start();
        }

    }



    /**
     * Performs a blocking GET, so it must run off the UI thread. It stores the reported total,
     * then replaces mImprintCouponList with the page's coupons. Any failure is printed and the
     * method returns normally, leaving the list as far as it got.
     */
    public void getResponseDealResultData(String urlString){

        try {
            //Create a URL object holding our url
            URL myUrl = new URL(urlString);
            //Create a connection
            HttpURLConnection connection =(HttpURLConnection)FirebasePerfUrlConnection.instrument((URLConnection)myUrl.openConnection());

            //Set methods and timeouts
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestMethod("GET");

            //Connect to our url
            connection.connect();


            // Reads the whole response body as text in the app's charset before JSON parsing.
            String temp = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);


            //Create a JSONObject object from out resulting string
            JSONObject responseJObject = new JSONObject (temp);
            // Stored before the ads array is read, so a response without ads still updates the
            // total.
            mMaxTotalDealCount       = responseJObject.getInt(JSON_COUPON_TOTAL_NUMBER);


            JSONArray companiesArray = responseJObject.getJSONArray(JSON_DEAL_ADS_LIST);

            // An empty ads array leaves the previous coupons in place; only a non-empty page
            // clears and refills the list. A missing array throws and ends the parse with the list
            // untouched.
            if(companiesArray != null && companiesArray.length() > 0){

                if(mImprintCouponList != null){
                    mImprintCouponList.clear();
                }

                // Optional keys fall back to defaults, but adid, adtype and lastmodified are read
                // without a has check. A missing one throws and ends the loop, keeping only the
                // coupons already added.
                for(int i = 0; i < companiesArray.length(); i++){

                    JSONObject couponObj

                            = companiesArray.getJSONObject(i);
                    int impID			= 0;
                    if(couponObj.has("id")){
                        impID				= couponObj.getInt("id");
                    }
                    int secID			= 0;
                    if(couponObj.has("headingid")){
                        secID				= couponObj.getInt("headingid");
                    }

                    int bookID			= 0;
                    if(couponObj.has("bookid")){
                        bookID				= couponObj.getInt("bookid");
                    }
                    //SECTION NAME
                    String impName		= null;
                    if(couponObj.has("name")){
                        impName				= couponObj.getString("name");

                        // Removes literal &nbsp; entities, then the surrounding whitespace.
                        impName				= impName.replaceAll("&nbsp;", "").trim();
                    }
                    String secName		= null;
                    if(couponObj.has("heading")){
                        secName				= couponObj.getString("heading");

                        secName				= secName.replaceAll("&nbsp;", "").trim();
                    }
                    String iPhoneName	= null;
                    if(couponObj.has("phone")){
                        iPhoneName			= couponObj.getString("phone");
                    }
                    String iHeadline	= null;
                    if(couponObj.has("headline")){
                        iHeadline			= couponObj.getString("headline");
                    }
                    //COUPON COPY TEXT
                    String cText		= null;
                    if(couponObj.has("copytext")){
                        cText				= couponObj.getString("copytext");

                        // org.json returns the text null for a JSON null value, so that text is
                        // turned back into a real null.
                        if(cText != null && cText.equalsIgnoreCase("null")){
                            cText			= null;
                        }
                    }

                    String s_Date		= null;
                    if(couponObj.has("startdate")){
                        s_Date				= couponObj.getString("startdate");
                    }

                    String e_Date		= null;
                    if(couponObj.has("enddate")){
                        e_Date				= couponObj.getString("enddate");
                    }

                    int cid 			= couponObj.getInt(JSON_COUPON_COUPON_ID_NUMBER);
                    int adTypeId = -1;
                    if (couponObj.has("adtypeid")) {
                        adTypeId = couponObj.getInt("adtypeid");
                    }
                    String cType 		= couponObj.getString("adtype");

                    boolean hasQR       = false;
                    if(couponObj.has("hasqr")){
                        int qrInt       = couponObj.getInt("hasqr");
                        if(qrInt > 0)
                            hasQR       = true;
                    }




                    boolean sponsored	= false;
                    if(couponObj.has("sponsored")){
                        int itemSpon			= couponObj.getInt("sponsored");
                        if(itemSpon > 0){
                            sponsored			= true;
                        }
                    }

                    String searchCities	        = null;
                    if(couponObj.has("searchcities")){
                        searchCities			= couponObj.getString("searchcities");
                    }
                    // When searchcities is missing or empty, the book name is used instead. A book
                    // name of NONE leaves the coupon with no cities.
                    if((searchCities == null || searchCities.length() == 0) && couponObj.has("book")){
                        String bookName	        = couponObj.getString("book");
                        searchCities 		    = bookName;
                        if(bookName !=null && bookName.equalsIgnoreCase("NONE")){
                            searchCities	= null;
                        }
                    }
                    String couponLastModified	= couponObj.getString("lastmodified");
                    // -1 marks an unknown distance; the list rows test for distance >= 0 to decide
                    // what to show.
                    double distance          	= -1.0f;
                    if(couponObj.has("distance")){
                        distance		= couponObj.getDouble("distance");
                    }
                    String impAddress       = null;
                    if(couponObj.has("address")){
                        impAddress              = couponObj.getString("address");
                    }
                    String impCity        = null;
                    if(couponObj.has("city")){
                        impCity              = couponObj.getString("city");
                    }
                    String impState        = null;
                    if(couponObj.has("state")){
                        impState              = couponObj.getString("state");
                    }
                    // city and state combined; the state alone when there is no city
                    if(impCity != null && impCity.length() != 0){
                        // Example: city Springfield with state IL gives Springfield IL. With no
                        // state, the city alone is used; without a city, the state is kept
                        // unchanged.
                        if(impState != null && impState.length() > 0){
                            impState		= String.format("%s %s", impCity,impState);
                        }else{
                            impState		= impCity;
                        }
                    }

                    // NaN marks a missing coordinate, so 0.0 remains a valid latitude or
                    // longitude.
                    double impLat		= Double.NaN;
                    if(couponObj.has("lat")){
                        impLat				= couponObj.getDouble("lat");
                    }
                    double impLon		= Double.NaN;
                    if(couponObj.has("lng")){
                        impLon				= couponObj.getDouble("lng");
                    }
                    String annotationLatLon			= null;
                    int annotationNumber			= -1;
                    // Only coupons with a distance and both coordinates get a lat,lon string and
                    // the next annotation number; the others keep null and -1. Locale.US keeps a
                    // decimal point, so 18.5 and -77.25 become 18.500000,-77.250000.
                    if(distance >= 0.0f && !Double.isNaN(impLat) && !Double.isNaN(impLon)){
                        annotationLatLon	= String.format(Locale.US, "%f,%f", impLat,impLon);
                        annotationNumber	= this.dataAnnotationNumber++;
                    }

                    boolean loginRequired			= false;
                    if(couponObj.has("loginrequired")){
                        int is_loginRequired				= couponObj.getInt("loginrequired");
                        if(is_loginRequired > 0)
                            loginRequired			= true;
                    }

                    // level defaults to 1 and cLevel to 0, though both read the same level key
                    // when it is present.
                    int level			= 1;
                    if(couponObj.has("level")){
                        level				= couponObj.getInt("level");
                    }

                    int cLevel			= 0;
                    if(couponObj.has("level")){
                        cLevel				= couponObj.getInt("level");
                    }

                    // Relative image paths are prefixed with a fixed https media host. Absolute
                    // ones have the listed older hosts swapped for that host, so both end up on
                    // the same base.
                    String cImageHREF		= null;
                    if(couponObj.has(JSON_COUPON_IMAGE_HREF_STRING)){
                        cImageHREF			= couponObj.getString(JSON_COUPON_IMAGE_HREF_STRING);
                        if(cImageHREF != null && !cImageHREF.startsWith("https://") && !cImageHREF.startsWith("http://")){
                            cImageHREF		= String.format("https://media.listings.example/%s", cImageHREF);
                        }else{
                            cImageHREF			= cImageHREF.replace("http://www.oldsite.example", "https://media.listings.example").replace("https://www.oldsite.example", "https://media.listings.example").replace("http://oldsite.example", "https://media.listings.example");
                        }
                    }


                    // -1 marks an unknown image width or height.
                    int cImageWidth			= -1;
                    if(couponObj.has("width"))
                        cImageWidth			= couponObj.getInt("width");
                    int cImageHeight		= -1;
                    if(couponObj.has("height"))
                        cImageHeight		= couponObj.getInt("height");

                    String cAction			= null;
                    if(couponObj.has("action")){
                        cAction				= couponObj.getString("action");
                    }

                    String cURL				= null;
                    if(couponObj.has("url")){
                        cURL				= couponObj.getString("url");
                    }
                    int cPosition			= 0;
                    if(couponObj.has(JSON_COUPON_POSITION_NUMBER)){
                        cPosition				= couponObj.getInt(JSON_COUPON_POSITION_NUMBER);
                    }
                    int cAppID				= 0;
                    if(couponObj.has(JSON_COUPON_APP_ID_NUMBER)){
                        cAppID				= couponObj.getInt(JSON_COUPON_APP_ID_NUMBER);
                    }


                    // The argument order must match the ImprintCoupon constructor. Swapping
                    // neighbouring Strings or ints would still compile but would store values in
                    // the wrong fields.
                    ImprintCoupon cCoupon		= new ImprintCoupon(impName, secName, iPhoneName, impAddress, impState, annotationLatLon, cid, adTypeId, iHeadline, cText, s_Date, e_Date, cImageWidth, cImageHeight, cImageHREF, cType, hasQR, searchCities, couponLastModified, sponsored, distance, level, loginRequired, cLevel, impID, secID, bookID, impLat, impLon, annotationNumber, cAction, cURL, cPosition, cAppID);
                    mImprintCouponList.add(cCoupon);

                }

            }

        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return;
    }


    public void searchImprintResultForBox(int sw_r, int sw_c, int ne_r, int ne_c){
    }


    /**
     * Starts a new search for the current tab. It resets paging, selection and annotation counters
     * and installs an empty list. Only tab 0 builds a URL and fetches; other tabs just show the
     * itinerary empty message. Any exception hides the spinner.
     */
    public void searchBusinessListResult(){
        try {

            mProgressbar.setVisibility(View.VISIBLE);


            // Page 0 makes the scroll listener forget its last request position, and annotation
            // numbers restart from 0.
            currentPageNumber            = 0;
            dataAnnotationNumber        = 0;
            mIsListAnimating            = false;


            //Clear previous search data


            mSelectedCouponIndex                = -1;
            mPrevScrolledDealIndex				= 0;
            // initialize the coupon list



            if(mImprintCouponList != null){
                mImprintCouponList.clear();
            }
            // A new list object receives the coming results; the adapter keeps its own copy until
            // the fetch completes.
            mImprintCouponList = new ArrayList<ImprintCoupon>();





            String emptyDescription			= null;
            if(mListTabOptionIndex == 0){
                emptyDescription			= "No Lists Available.";
            }else{
                emptyDescription			= "No Itineraries Available.";
            }


            mListEmptyInfoTextView.setText(emptyDescription);
            // The list tab hides the empty message until the fetch decides; the itinerary tab
            // shows it at once.
            mListEmptyControLayout.setVisibility(mListTabOptionIndex == 0 ? View.GONE : View.VISIBLE);

            // The Lists tab shows the publisher's deals A-Z; the fetch, the scroll paging and the rows all read this URL.
            if(mListTabOptionIndex == 0){
                // Coordinates are stored as millionths of a degree and divided by 1e6, so 18012345
                // becomes 18.012345; Locale.US keeps the decimal point in %f. p is placed last so
                // that the scroll listener's page rewrite matches only it.
                mDataRetrievedURL = String.format(Locale.US, "%s?action=get&adtypeid=2&pubid=%d&appid=%d&sort=alpha&lat=%f&lng=%f&key=%s&n=100000&p=%d",
                        "https://api.listings.example/api/ads/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,
                        MyGlobalApp.mDefaultHomeLocationLatitudeE6/1e6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1e6, MyGlobalApp.mDealSearchKey, currentPageNumber);
                updateResponseSearchResultDataAsyn(mDataRetrievedURL);
                return;
            }

            mProgressbar.setVisibility(View.INVISIBLE);
        }
        catch (Exception e) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }


    }


    /**
     * Returning false leaves the touch unconsumed, so the list scrolls and handles clicks as
     * normal.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Puts the screen back to its default layout: tab bar visible, search fragment reset, list and
     * header shown, search panel hidden. The header back button and the Back key both call it.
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
     * Returns true only when an active network exists and reports itself both available and
     * connected. The info is fetched three times, and the NullPointerException catch covers it
     * turning null between those calls.
     */
    private boolean checkInternetConnection() {
		ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try{
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isAvailable()
					&& conMgr.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}

		}catch(NullPointerException e){
			return false;
		}

    }


    /**
     * Chooses the header logo and background on each resume. When APP_ID equals SEARCH_APP_ID and
     * a company image is set, a bundled resource under that name is used if present; otherwise the
     * image is downloaded. In every other case the default logo for the start location is shown.
     */
    public void rebrandAppLogo(){
        try {

            //Only do the re-branding for iPXXX apps
            if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID){

                if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0){
                    //Prepared
                    if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    }else{


                        // Glide.with(this) ties the load to the activity's lifecycle, and the
                        // bitmap arrives on the UI thread, where it replaces the logo.
                        Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap logoBitmap, Transition<? super Bitmap> transition) {
                                mSkickyLogoImageView.setImageBitmap(logoBitmap);
                            }
                        });



                    }
                }else{
                    //Use the Search location logo
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));

                }
            }else{
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }



            // A configured background is downloaded, blurred and shown. If blurring throws or runs
            // out of memory, the current background stays.
            if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0){
                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap logoBitmap, Transition<? super Bitmap> transition) {
                        try {
                            Bitmap bc = BlurBuilder.fastblur(logoBitmap);
                            mHomeBgImagView.setImageBitmap(bc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError error) {
                            System.gc();
                        }
                    }
                });
            }


        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Estimates the list's scroll offset in pixels: how far the first visible row has moved above
     * the top, plus the recorded heights of every row above it. Example: rows 0 and 1 recorded at
     * 120 each, with row 2 first at top -30, give 30 + 240 = 270. Rows never recorded add nothing,
     * and an empty list throws.
     */
    private int getScroll(){
        View firstChild					= listSearchListView.getChildAt(0);
        int scrollY						= -firstChild.getTop();
        // remember the height of every row seen so far
        listViewItemHeights.put(listSearchListView.getFirstVisiblePosition(), firstChild.getHeight());
        for(int i = 0; i < listSearchListView.getFirstVisiblePosition(); i++){
            if(listViewItemHeights.get(i) != null){
                scrollY					+= listViewItemHeights.get(i);
            }
        }
        return scrollY;
    }


    /**
     * Hides the soft keyboard for whichever view has focus; when no view has focus, nothing
     * happens.
     */
    private void hideKeyboard(){
        View focusView					= getCurrentFocus();
        if(focusView != null){
            InputMethodManager imm		= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }


    /**
     * Flat-earth approximation: the longitude difference is scaled by the cosine of the
     * destination latitude and combined with the latitude difference in degrees. The result is
     * then converted at 69.172 miles per degree and multiplied by MyGlobalApp.mLengthFactor.
     * Example: (0,0) to (0,1) gives 1 degree, so 69.172 times the factor. Intermediate values are
     * cast to float.
     */
    private double calculateDistance(double sourceLatitude, double sourceLongitude, double destLatitude, double destLongitude){
        double latDelta					= destLatitude - sourceLatitude;
        double lonDelta					= (destLongitude - sourceLongitude) * Math.cos((float)(destLatitude * Math.PI / 180.0));
        // 69.172 miles per degree
        return Math.sqrt((float)(latDelta * latDelta + lonDelta * lonDelta)) * 69.172 * MyGlobalApp.mLengthFactor;
    }



    /**
     * Adapter over a fixed list of coupons that also handles row clicks. Each row shows a title,
     * headline, rating and either a distance or a coupon icon, and tapping the row's content opens
     * the profile overlay.
     */
    class CouponSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<ImprintCoupon> 				mItems;
        private final LayoutInflater						mInflater;



        /**
         * Keeps the given list itself; mDealListFinishUpdateResults passes a fresh copy each time.
         */
        public CouponSearchListAdapter(ArrayList<ImprintCoupon> items){
            mItems		=  items;

            mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);



        }
        @Override
        public int getCount() {

            if(mItems == null){

                return 0;
            }

            return mItems.size();
        }

        @Override
        public Object getItem(int position) {

            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the rows have no stable id.
            return position;

        }

        /**
         * Recycles rows with a holder stored under the R.id.tag_deal key, so view lookups happen
         * once per inflated view. Every bound field is set in both branches of each condition,
         * because a recycled view still shows the previous coupon's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View couponView  								= convertView;
            IP_Classes.ViewCouponListCellHolder holder		= null;


            if(convertView == null){
                couponView  						= mInflater.inflate(R.layout.deal_list_cell, null);
                holder 								= new IP_Classes.ViewCouponListCellHolder();

                holder.listCellContainer			= (LinearLayout)couponView.findViewById(R.id.iDealListCellContainer);
                holder.imprintContentLayout 		= (RelativeLayout)couponView.findViewById(R.id.imprint_content_layout);
                holder.titleView					= (TextView)couponView.findViewById(R.id.imprint_Title_TextView);
                holder.imprintRateLayout 			= (LinearLayout)couponView.findViewById(R.id.imprint_rate_layout);
                holder.rateImageView				= (ImageView) couponView.findViewById(R.id.imprint_rate_image);
                holder.reviewCountView				= (TextView) couponView.findViewById(R.id.imprint_review_text);
                holder.headlineView					= (TextView) couponView.findViewById(R.id.coupon_headline);
                holder.imprintDistanceView			= (TextView)couponView.findViewById(R.id.imprint_Distance_TextView);
                holder.couponView                   = (ImageView) couponView.findViewById(R.id.imprint_coupon);


                couponView.setTag(R.id.tag_deal,holder);
            }
            else{
                holder = (IP_Classes.ViewCouponListCellHolder) convertView.getTag(R.id.tag_deal);
            }

            // Out-of-range positions return the view unbound.
            if(position >= 0 && position <  mItems.size()){
                final ImprintCoupon cImprintCoupon     = mItems.get(position);

                holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.imprintDistanceView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.headlineView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                holder.reviewCountView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                String headLine                       = cImprintCoupon.getHeadline();
                ViewGroup.LayoutParams headParams             = holder.headlineView.getLayoutParams();
                // An empty headline collapses the view to height 0 instead of hiding it. The
                // height is set back to wrap content for rows that have one, which matters after
                // recycling.
                if(headLine != null && headLine.length() > 0){
                    holder.headlineView.setText(headLine);

                    headParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{

                    headParams.height = 0;
                }

                holder.headlineView.setLayoutParams(headParams);


                if(cImprintCoupon.getName() != null && cImprintCoupon.getName().length() > 0){

                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(cImprintCoupon.getName());


                }else{

                    holder.titleView.setVisibility(View.GONE);
                }

                double distance                             = cImprintCoupon.getDistance();
                // On the List tab a known distance still shows the coupon icon; only the other tab
                // shows distance text.
                if(distance >= 0){
                    if(mListTabOptionIndex == 0){
                        holder.imprintDistanceView.setVisibility(View.GONE);
                        holder.couponView.setVisibility(View.VISIBLE);
                    }else{
                        holder.imprintDistanceView.setVisibility(View.VISIBLE);
                        holder.couponView.setVisibility(View.GONE);
                        String m_mile				= "";
                        if(MyGlobalApp.mShowDistanceMile){
                            // Adding 0.05 before %.1f shifts rounding up by half a tenth: 2.31
                            // shows 2.4 MI, while 2.24 shows 2.3. Distances of 5000 or more show
                            // 5000+ MI. The kilometre cap 8046.72 is 5000 × 1.609344, shown as
                            // 8046+ KM.
                            if(distance < 5000){
                                m_mile					= String.format("%.1f MI", distance + 0.05);
                            }else{
                                m_mile					= "5000+ MI";
                            }
                        }else{
                            if(distance < 8046.72){
                                m_mile					= String.format("%.1f KM", distance + 0.05);
                            }else{
                                m_mile					= "8046+ KM";
                            }
                        }



                        holder.imprintDistanceView.setText(m_mile);
                    }

                }else{
                    holder.imprintDistanceView.setVisibility(View.GONE);
                    //coupon icon shows when list mode
                    holder.couponView.setVisibility(View.VISIBLE);
                }

                //Add on click listener to each banner display for viewing Profile

                holder.imprintContentLayout.setOnClickListener(new RelativeLayout.OnClickListener(){
                    // Tapping the content area hides the tab bar and builds a profile search URL
                    // from the business name and the location settings. It then looks the business
                    // up on a worker thread and fills the overlay on the UI thread; a failed
                    // lookup shows no overlay.
                    @Override
                    public void onClick(View v){

                        if(TabActivityMy.tabHost != null)
                            TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);

                        try {

                            String FirstURL	    = "";
                            // With ONE_APP_SETTING and a start location, a sub-location overrides
                            // the start location, Cayman becomes Cayman-Islands, and spaces become
                            // hyphens. Without a start location, fixed gp and pa values are used.
                            // Otherwise the configured home location string goes into pa.
                            if(MyGlobalApp.ONE_APP_SETTING){
                                String pa_name	=MyGlobalApp.START_SEARCH_LOCATION;

                                String encodePlaceName	= null;
                                if(pa_name != null && pa_name.length() != 0){

                                    if(MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0){
                                        pa_name		= MyGlobalApp.SUB_SEARCH_LOCATION;
                                    }

                                    if(pa_name.equals("Cayman")){

                                        pa_name		= "Cayman-Islands";
                                    }

                                    encodePlaceName	= pa_name.replace(" ", "-");
                                    // URLEncoder encodes spaces as +, so they are turned into %20:
                                    // Blue Cafe becomes Blue%20Cafe. The home coordinates go in as
                                    // the stored integer millionths.
                                    FirstURL	        = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr", MyGlobalApp.SearchServerProfileURL,MyGlobalApp.DomainDeviceID, encodePlaceName, URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),MyGlobalApp.mDefaultHomeLocationLatitudeE6,MyGlobalApp.mDefaultHomeLocationLongitudeE6,MyGlobalApp.API_DATA_VERSION);
                                }else{

                                    //Use Default


                                    FirstURL	        = String.format(Locale.US, "%s/callback?gp=1015.1&pa=Jamaica&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr", MyGlobalApp.SearchServerProfileURL, URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),MyGlobalApp.mDefaultHomeLocationLatitudeE6,MyGlobalApp.mDefaultHomeLocationLongitudeE6,MyGlobalApp.API_DATA_VERSION);

                                }
                            }else{

                                FirstURL	        = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr", MyGlobalApp.SearchServerProfileURL,MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchHomeLocationString, URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),MyGlobalApp.mDefaultHomeLocationLatitudeE6,MyGlobalApp.mDefaultHomeLocationLongitudeE6,MyGlobalApp.API_DATA_VERSION);
                            }




                            // This request is made on a worker thread; the overlay is filled on the main thread.
                            final String profileURL	= FirstURL;
                            new Thread() {
                            public void run() {
                            Imprint fetchedImprint		= null;
                            try {
                                // getFirstResponseSearchBannerData makes a network call, hence the
                                // worker thread. Its exception is printed and treated as no
                                // result.
                                fetchedImprint		= MyGlobalApp.getFirstResponseSearchBannerData(profileURL, cImprintCoupon.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final Imprint responseDataBody		= fetchedImprint;

                            // Without a result the overlay is not shown.
                            if(responseDataBody == null)
                                return;
                            mAppDataHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            try {



                            mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);


                            ImprintBannerList m_bannerList		= responseDataBody.getPhotoImageList();
                            // Only the first banner photo is used, loaded with 4dp rounded corners
                            // and a cross-fade. With no photos, or if the load throws, the photo
                            // view is made invisible and keeps its space in the layout.
                            if(m_bannerList == null || m_bannerList.size() == 0){
                                mProfilePhotoView.setVisibility(View.INVISIBLE);
                            }else{

                                try {
                                    String imgURL   = m_bannerList.get(0).getImageUrl();

                                    Glide.with(BusinessListsActivity.this)
                                            .load(imgURL)

                                            .apply(  new RequestOptions()
                                                    .transform(
                                                            new RoundedCorners((int) (4.0f * mScreenMetrics.density)))

                                            ).transition(DrawableTransitionOptions.withCrossFade()).
                                            into(mProfilePhotoView);

                                    mProfilePhotoView.setVisibility(View.VISIBLE);

                                }catch (Exception e) {
                                    mProfilePhotoView.setVisibility(View.INVISIBLE);
                                    e.printStackTrace();
                                }catch(OutOfMemoryError error){
                                    mProfilePhotoView.setVisibility(View.INVISIBLE);
                                    System.gc();
                                }



                            }


                            String cpHeadLine			= responseDataBody.getImageLogo();
                            if(cpHeadLine == null || cpHeadLine.length() == 0){
                                mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
                            }else{

                                mOverlayImprintLogoView.setVisibility(View.VISIBLE);
                                try {
                                    // The screen density truncated to an int, so 2.625 becomes 2,
                                    // is passed to circleImage along with a light gray border
                                    // color.
                                    int preProcessBucketID			= (int)(1.0f*mScreenMetrics.density);
                                    String borderColor				= "#cccccc";
                                    MyGlobalApp.circleImage(mOverlayImprintLogoView, cpHeadLine,preProcessBucketID,borderColor);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }catch(OutOfMemoryError error){

                                    System.gc();

                                }

                            }



                            // Rebuilds the overlay's text, ratings, social links and actions for
                            // this business.
                            addControlsInprofileContainer(responseDataBody);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }
                            });
                            }
                            }.start();

                        }
                        catch (Exception e) {
                            e.printStackTrace();

                        }



                    }
                });



                // Set by modifyRateDealList; the average stays -1 and the total 0 when the rating
                // service returned nothing for this row.
                double average                              = cImprintCoupon.getAverage();
                int  total                           		= cImprintCoupon.getTotal();


                //Rating

                if(total > 0){

                    holder.reviewCountView.setText(String.format("(%d)", total));
                }else{

                    holder.reviewCountView.setText(null);

                }


                // Maps the average to a star image. Whole-star bands cover 0.1 either side of each
                // integer and half-star bands cover the rest, so 3.95 gives star4 and 3.85 gives
                // star3_5. Exactly 0 keeps star0.
                int rateStarDrawableResourceID	= R.drawable.star0;


                if(0.0 == average){

                }else if (average > 0 && average < 0.9){

                    rateStarDrawableResourceID	= R.drawable.star0_5;
                }else if (average >= 0.9 && average < 1.1){

                    rateStarDrawableResourceID	= R.drawable.star1;
                }else if (average >= 1.1 && average < 1.9){

                    rateStarDrawableResourceID	= R.drawable.star1_5;
                }else if (average >= 1.9 && average < 2.1){

                    rateStarDrawableResourceID	= R.drawable.star2;
                }else if (average >= 2.1 && average < 2.9){

                    rateStarDrawableResourceID	= R.drawable.star2_5;
                }else if (average >= 2.9 && average < 3.1){

                    rateStarDrawableResourceID	= R.drawable.star3;
                }else if (average >= 3.1 && average < 3.9){

                    rateStarDrawableResourceID	= R.drawable.star3_5;
                }else if (average >= 3.9 && average < 4.1){

                    rateStarDrawableResourceID	= R.drawable.star4;
                }else if (average >= 4.1 && average < 4.9){

                    rateStarDrawableResourceID	= R.drawable.star4_5;
                }else if (average >= 4.9){

                    rateStarDrawableResourceID	= R.drawable.star5;
                }

                try {
                    // A zero or negative average, including -1 for no data, hides the stars.
                    if(average <= 0.0){
                        holder.rateImageView.setVisibility(View.GONE);
                    }else{
                        holder.rateImageView.setVisibility(View.VISIBLE);
                        holder.rateImageView.setImageResource(rateStarDrawableResourceID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The whole rating row disappears when there is neither an average nor a count. It
                // also disappears whenever rates and reviews are disabled globally.
                if(average <= 0.0 && total <= 0 ){
                    holder.imprintRateLayout.setVisibility(View.GONE);
                }else{
                    if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW){

                        holder.imprintRateLayout.setVisibility(View.GONE);
                    }else{

                        holder.imprintRateLayout.setVisibility(View.VISIBLE);

                    }


                }




            }

            return couponView;

        }


        /**
         * Reports the view and the click, logs analytics, then opens the deal. A Go to URL action
         * with a link opens the link in the in-app web view or the browser, depending on the
         * setting. Any other coupon opens DealRedeemActivity with the coupon bundle.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ImprintCoupon cCoupon		= mItems.get(position);

            try {

                int go_pub_id		        = MyGlobalApp.PUB_ID;
                int go_app_id		        = MyGlobalApp.SEARCH_APP_ID;
                String go_search_key		= MyGlobalApp.mDealSearchKey;

                // For the listed publisher and app combinations, the events are reported under a
                // fixed key, publisher and app id instead of the configured ones.
                if(1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID|| 17 == MyGlobalApp.SEARCH_APP_ID))){

                    go_search_key		    = "YOUR_DEAL_SEARCH_KEY";
                    go_pub_id			    = 1042;
                    go_app_id			    = 1;
                }

                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                // The device's ANDROID_ID and the logged-in user's ID go into both reports. Any
                // failure here, including a missing user, is caught so the navigation below still
                // happens.
                BannerEvent.log(go_search_key, go_pub_id,cCoupon.getCouponID(), "log-view", 2,androidId, MyGlobalApp.mLoginGlobalUser.getUserID(), go_app_id);
                BannerEvent.logClick(go_search_key, go_pub_id,cCoupon.getCouponID(),2,androidId, MyGlobalApp.mLoginGlobalUser.getUserID(), go_app_id);

            } catch (Exception e1) {
                e1.printStackTrace();
            }


            Bundle bundle = new Bundle();
            bundle.putString("banner_clicks", cCoupon.getName());
            mFirebaseAnalytics.logEvent("banner_clicks", bundle);
            // The deal-opened event names the business of the profile overlay; without one it is not logged.
            if(myImprint != null)
                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "191", Integer.toString(myImprint.getImprintID()), cCoupon.getName());


            if(cCoupon.getAction() != null && cCoupon.getAction().equalsIgnoreCase("Go to URL") && cCoupon.getWeblink() != null && cCoupon.getWeblink().length() > 0){

                Bundle params = new Bundle();
                params.putString("business_name", cCoupon.getName());
                params.putString("url", cCoupon.getWeblink());
                mFirebaseAnalytics.logEvent("web_clicks", params);

                if(MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME){

                    String adName				= cCoupon.getName();
                    // The title for the in-app view falls back from the name to the headline, then
                    // to the link itself.
                    if(adName == null || adName.length() == 0){
                        adName					= cCoupon.getHeadline();
                    }
                    if(adName == null || adName.length() == 0){
                        adName					= cCoupon.getWeblink();
                    }


                    ImprintAccessory cAccessory	= new ImprintAccessory("Online", adName, 0, "profile_web", "profile_option_bg", cCoupon.getWeblink());
                    Intent couponIntent = new Intent(BusinessListsActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle couponBundle = cAccessory.toBundle();
                    couponBundle.putStringArrayList("WebFileURLList", null);
                    couponIntent.putExtras(couponBundle);
                    BusinessListsActivity.this.startActivity(couponIntent);
                }


                else
                {
                    Intent browseWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cCoupon.getWeblink()));
                    startActivity(browseWebIntent);
                }


            }else{
                Intent mapDealIntent = new Intent(BusinessListsActivity.this, DealRedeemActivity.class);
                mapDealIntent.putExtras(cCoupon.toBundle());
                startActivity(mapDealIntent);
            }


        }
    }


    /**
     * Plays a video either in the in-app web view, turning a bare ID into a mobile watch URL, or
     * through the vnd.youtube scheme. When no app resolves that scheme, IntroVideoActivity is
     * started with a ytv URI instead. Both intents carry the ID in the VIDEO_ID extra.
     */
    private void startVideo(String video_ID_URL) {

        //Use Web View
        if(MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW){
            String videoURL 		= video_ID_URL;
            if(!videoURL.startsWith("http://") && !videoURL.startsWith("https://")){
                videoURL			= String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", video_ID_URL);
            }


            ImprintAccessory cAccessory	= new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", videoURL);
            Intent couponIntent = new Intent(BusinessListsActivity.this, WebsiteViewWithRotationActivity.class);
            Bundle couponBundle = cAccessory.toBundle();
            couponBundle.putStringArrayList("WebFileURLList", null);
            couponIntent.putExtras(couponBundle);
            BusinessListsActivity.this.startActivity(couponIntent);

        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video_ID_URL));
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() == 0) {
                intent = new Intent(null,
                        Uri.parse("ytv://" + video_ID_URL),
                        BusinessListsActivity.this,
                        IntroVideoActivity.class);
            }

            intent.putExtra("VIDEO_ID", video_ID_URL);

            startActivity(intent);
        }
    }



    /**
     * Rebuilds the overlay body for one business. It removes the old views, adds the top section
     * with name, slogan, address, ratings and social icons, then the bottom section with phone,
     * directions and view-business actions. All click handlers capture bImprint.
     */
    void addControlsInprofileContainer(final Imprint bImprint){
        mProfileControLayout.removeAllViews();

        // number of visible social icons, counting Facebook from the start
        int m_count					= 1;

        //
        View imprintExpandLayoutView		= mAppInflater.inflate(R.layout.imprint_content_expand, null);



        TextView infoTitle		= (TextView) imprintExpandLayoutView.findViewById(R.id.imprintExpandTitle);
        infoTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        infoTitle.setText(bImprint.getName());

        //Slogan

        TextView infoSlogan		= (TextView) imprintExpandLayoutView.findViewById(R.id.imprintExpandSlogan);
        infoSlogan.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        String imSlogan			= bImprint.getSlogan();
        if(imSlogan == null || imSlogan.length() == 0){

            infoSlogan.setVisibility(View.GONE);
        }else{

            infoSlogan.setVisibility(View.VISIBLE);

            // Html.fromHtml renders any markup contained in the slogan.
            infoSlogan.setText( Html.fromHtml(imSlogan));
        }


        //Street
        TextView infoAddress	= (TextView) imprintExpandLayoutView.findViewById(R.id.imprintExpandAddress);
        infoAddress.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        String imAddressS		= bImprint.getStreet();
        String imAddressC		= bImprint.getCityStateZip();
        // Joins street and city line with a space, so 12 Main St and Springfield IL give 12 Main
        // St Springfield IL. With no street, the city line alone is used, which may be null.
        if(imAddressS == null || imAddressS.length() == 0){
            imAddressS				= imAddressC;
        }else if(imAddressC != null && imAddressC.length() > 0){
            //Join address when it is not null
            String newAddress		= String.format("%s %s", imAddressS, imAddressC);
            imAddressS				= newAddress;
        }
        infoAddress.setText(imAddressS);

        //Rate
        LinearLayout imprintExpandRateLayout	= (LinearLayout)imprintExpandLayoutView.findViewById(R.id.imprint_expand_rate_layout);
        ImageView imprintRateImageView		    = (ImageView)imprintExpandLayoutView.findViewById(R.id.imprint_expand_rate_image);
        TextView imprintTotalReviewTextView		= (TextView)imprintExpandLayoutView.findViewById(R.id.imprint_expand_review_text);


        ImageView tripAdvisorRateImageView      = (ImageView)imprintExpandLayoutView.findViewById(R.id.imprint_expand_tripadvisor_image);
        TextView tripAdvisorTotalReviewTextView = (TextView)imprintExpandLayoutView.findViewById(R.id.imprint_expand_trip_advisor_review_text);

        double imprintRateAverage				    = bImprint.getAverageRating();

        int n_total                                 = bImprint.getRateReviewCount();
        if( n_total > 0){
            imprintTotalReviewTextView.setText(String.format("(%d)",n_total ));
        }else{
            imprintTotalReviewTextView.setText(null);

        }

        // Uses the same star bands as the list rows.
        int rateStarDrawableResourceID	= R.drawable.star0;


        if(0.0 == imprintRateAverage){

        }else if (imprintRateAverage > 0 && imprintRateAverage < 0.9){

            rateStarDrawableResourceID	= R.drawable.star0_5;
        }else if (imprintRateAverage >= 0.9 && imprintRateAverage < 1.1){

            rateStarDrawableResourceID	= R.drawable.star1;
        }else if (imprintRateAverage >= 1.1 && imprintRateAverage < 1.9){

            rateStarDrawableResourceID	= R.drawable.star1_5;
        }else if (imprintRateAverage >= 1.9 && imprintRateAverage < 2.1){

            rateStarDrawableResourceID	= R.drawable.star2;
        }else if (imprintRateAverage >= 2.1 && imprintRateAverage < 2.9){

            rateStarDrawableResourceID	= R.drawable.star2_5;
        }else if (imprintRateAverage >= 2.9 && imprintRateAverage < 3.1){

            rateStarDrawableResourceID	= R.drawable.star3;
        }else if (imprintRateAverage >= 3.1 && imprintRateAverage < 3.9){

            rateStarDrawableResourceID	= R.drawable.star3_5;
        }else if (imprintRateAverage >= 3.9 && imprintRateAverage < 4.1){

            rateStarDrawableResourceID	= R.drawable.star4;
        }else if (imprintRateAverage >= 4.1 && imprintRateAverage < 4.9){

            rateStarDrawableResourceID	= R.drawable.star4_5;
        }else if (imprintRateAverage >= 4.9){

            rateStarDrawableResourceID	= R.drawable.star5;
        }

        try {
            if(imprintRateAverage <= 0.0){
                imprintRateImageView.setVisibility(View.GONE);
            }else{
                imprintRateImageView.setVisibility(View.VISIBLE);
                imprintRateImageView.setImageResource(rateStarDrawableResourceID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




        //Trip Advisor
        MyGlobalApp.modifyTripAdvisorRateForImprint(bImprint);


        // Read after modifyTripAdvisorRateForImprint has run on bImprint just above.
        double t_average                                = bImprint.getTripAdvisorAverageRating();
        int	 t_total                       		        = bImprint.getTripAdvisorReviewCount();

        if( t_total > 0){
            tripAdvisorTotalReviewTextView.setText(String.format("(%d)",t_total ));
        }else{
            tripAdvisorTotalReviewTextView.setText(null);

        }


        int tripAdvisorRateStarDrawableResourceID	= R.drawable.trip_advisor0;


        // TripAdvisor images use whole steps split at the half: 3.4 gives trip_advisor3 and 3.5
        // gives trip_advisor4. Exactly 0 keeps trip_advisor0.
        if(0.0 == t_average){

        }else if (t_average > 0 && t_average < 1.5){
            tripAdvisorRateStarDrawableResourceID=R.drawable.trip_advisor1;
        }else if (t_average >= 1.5 && t_average < 2.5){
            tripAdvisorRateStarDrawableResourceID=R.drawable.trip_advisor2;
        }else if (t_average >= 2.5 && t_average < 3.5){
            tripAdvisorRateStarDrawableResourceID=R.drawable.trip_advisor3;
        }else if (t_average >= 3.5 && t_average < 4.5){
            tripAdvisorRateStarDrawableResourceID=R.drawable.trip_advisor4;
        }else if (t_average >= 4.5){
            tripAdvisorRateStarDrawableResourceID=R.drawable.trip_advisor5;
        }



        try {
            if(t_average <= 0.0){
                tripAdvisorRateImageView.setVisibility(View.GONE);
            }else{
                tripAdvisorRateImageView.setVisibility(View.VISIBLE);
                tripAdvisorRateImageView.setImageResource(tripAdvisorRateStarDrawableResourceID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //Check the group
        if(imprintRateAverage <= 0.0 && n_total <= 0  && t_average <= 0.0 && t_total <= 0){

            // The rating block hides when both rating sources are empty. Otherwise it shows only
            // if rates and reviews are enabled and either mPageSearchOptionType is 0 or
            // mShowYellowWhiteOption is 1.
            imprintExpandRateLayout.setVisibility(View.GONE);
        }else{
            if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW){
                imprintExpandRateLayout.setVisibility(View.GONE);
            }else{
                if(MyGlobalApp.mPageSearchOptionType == 0 || 1 == MyGlobalApp.mShowYellowWhiteOption){
                    imprintExpandRateLayout.setVisibility(View.VISIBLE);
                }else{
                    imprintExpandRateLayout.setVisibility(View.GONE);
                }


            }

        }



        //Social Messages
        LinearLayout imprintExpandSocialNetworkLayout		= (LinearLayout)imprintExpandLayoutView.findViewById(R.id.imprint_expand_social_layout);

        ImageView facebookIcon		= (ImageView) imprintExpandLayoutView.findViewById(R.id.social_media_site_facebook_imageview);
        ImageView twitterIcon		= (ImageView) imprintExpandLayoutView.findViewById(R.id.social_media_site_twitter_imageview);
        ImageView googlePIcon		= (ImageView) imprintExpandLayoutView.findViewById(R.id.social_media_site_google_imageview);
        ImageView linkdinIcon		= (ImageView) imprintExpandLayoutView.findViewById(R.id.social_media_site_linkedin_imageview);
        ImageView instagramIcon		= (ImageView) imprintExpandLayoutView.findViewById(R.id.social_media_site_instagram_imageview);
        final ImageView videoIcon			= (ImageView) imprintExpandLayoutView.findViewById(R.id.social_media_site_video_imageview);
        ImageView whatsappIcon			= (ImageView) imprintExpandLayoutView.findViewById(R.id.social_media_site_whatsapp_imageview);


        //Facebook
        if(bImprint.getFacebookURL() != null && bImprint.getFacebookURL().length() > 0){
            // Each present social link shows its icon. On tap, the icon logs a web_clicks and a
            // social_clicks event with the network name, opens the link in
            // ImprintWebsiteViewActivity and reports a server event with a code for that network.
            // The other networks below follow the same pattern.
            facebookIcon.setVisibility(View.VISIBLE);
            facebookIcon.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /** Use Firebase Analytics here */

                    Bundle webLinkParams = new Bundle();
                    webLinkParams.putString("business_name", bImprint.getName());
                    webLinkParams.putString("url", bImprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webLinkParams);


                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", params);



                    ImprintAccessory cAccessory	= new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getFacebookURL());
                    Intent couponIntent = new Intent(BusinessListsActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle couponBundle = cAccessory.toBundle();
                    couponBundle.putStringArrayList("WebFileURLList", null);
                    couponIntent.putExtras(couponBundle);
                    BusinessListsActivity.this.startActivity(couponIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "159", Integer.toString(bImprint.getImprintID()), bImprint.getFacebookURL());
                }
            });
        }else{

            // An absent link hides the icon and also sets its width, height and margins to 0.
            facebookIcon.setVisibility(View.GONE);
            LinearLayout.LayoutParams facebookLayoutParams = (LinearLayout.LayoutParams)facebookIcon.getLayoutParams();
            facebookLayoutParams.width				= 0;
            facebookLayoutParams.height				= 0;
            facebookLayoutParams.setMargins(0, 0, 0, 0);
            facebookIcon.setLayoutParams(facebookLayoutParams);
            // m_count started at 1 on the assumption that Facebook is shown. It drops to 0 here,
            // and each other present link adds 1, so no Facebook and only Instagram gives 0 then
            // 1, and the social row still shows.
            m_count				= 0;
        }


        //TWITTER
        if(bImprint.getTwitterURL() != null && bImprint.getTwitterURL().length() > 0){
            // Counted toward the social row's visibility.
            m_count 			++;
            twitterIcon.setVisibility(View.VISIBLE);

            twitterIcon.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle webLinkParams = new Bundle();
                    webLinkParams.putString("business_name", bImprint.getName());
                    webLinkParams.putString("url", bImprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webLinkParams);


                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", params);


                    ImprintAccessory cAccessory	= new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getTwitterURL());
                    Intent couponIntent = new Intent(BusinessListsActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle couponBundle = cAccessory.toBundle();
                    couponBundle.putStringArrayList("WebFileURLList", null);
                    couponIntent.putExtras(couponBundle);
                    BusinessListsActivity.this.startActivity(couponIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "140", Integer.toString(bImprint.getImprintID()), bImprint.getTwitterURL());
                }
            });
        }else{


            twitterIcon.setVisibility(View.GONE);

            LinearLayout.LayoutParams twitterLayoutParams = (LinearLayout.LayoutParams)twitterIcon.getLayoutParams();
            twitterLayoutParams.width				= 0;
            twitterLayoutParams.height				= 0;
            twitterLayoutParams.setMargins(0, 0, 0, 0);
            twitterIcon.setLayoutParams(twitterLayoutParams);
        }

        //Google Plus
        if(bImprint.getGooglePlusURL() != null && bImprint.getGooglePlusURL().length() > 0){
            m_count 			++;
            googlePIcon.setVisibility(View.VISIBLE);

            googlePIcon.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle webLinkParams = new Bundle();
                    webLinkParams.putString("business_name", bImprint.getName());
                    webLinkParams.putString("url", bImprint.getGooglePlusURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webLinkParams);


                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Google Plus");
                    mFirebaseAnalytics.logEvent("social_clicks", params);



                    ImprintAccessory cAccessory	= new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getGooglePlusURL());
                    Intent couponIntent = new Intent(BusinessListsActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle couponBundle = cAccessory.toBundle();
                    couponBundle.putStringArrayList("WebFileURLList", null);
                    couponIntent.putExtras(couponBundle);
                    BusinessListsActivity.this.startActivity(couponIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "143", Integer.toString(bImprint.getImprintID()), bImprint.getGooglePlusURL());
                }
            });
        }else{


            googlePIcon.setVisibility(View.GONE);

            LinearLayout.LayoutParams googlePLayoutParams = (LinearLayout.LayoutParams)googlePIcon.getLayoutParams();
            googlePLayoutParams.width				= 0;
            googlePLayoutParams.height				= 0;
            googlePLayoutParams.setMargins(0, 0, 0, 0);
            googlePIcon.setLayoutParams(googlePLayoutParams);
        }

        //Linkdin
        if(bImprint.getLinkedURL() != null && bImprint.getLinkedURL().length() > 0){

            m_count 			++;
            linkdinIcon.setVisibility(View.VISIBLE);

            linkdinIcon.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle webLinkParams = new Bundle();
                    webLinkParams.putString("business_name", bImprint.getName());
                    webLinkParams.putString("url", bImprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webLinkParams);


                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Linkedin");
                    mFirebaseAnalytics.logEvent("social_clicks", params);



                    ImprintAccessory cAccessory	= new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getLinkedURL());
                    Intent couponIntent = new Intent(BusinessListsActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle couponBundle = cAccessory.toBundle();
                    couponBundle.putStringArrayList("WebFileURLList", null);
                    couponIntent.putExtras(couponBundle);
                    BusinessListsActivity.this.startActivity(couponIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "142", Integer.toString(bImprint.getImprintID()), bImprint.getLinkedURL());
                }
            });
        }else{


            linkdinIcon.setVisibility(View.GONE);

            LinearLayout.LayoutParams linkdinLayoutParams = (LinearLayout.LayoutParams)linkdinIcon.getLayoutParams();
            linkdinLayoutParams.width				= 0;
            linkdinLayoutParams.height				= 0;
            linkdinLayoutParams.setMargins(0, 0, 0, 0);
            linkdinIcon.setLayoutParams(linkdinLayoutParams);
        }

        //Instagram
        if(bImprint.getInstagramURL() != null && bImprint.getInstagramURL().length() > 0){

            m_count 			++;
            instagramIcon.setVisibility(View.VISIBLE);

            instagramIcon.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle webLinkParams = new Bundle();
                    webLinkParams.putString("business_name", bImprint.getName());
                    webLinkParams.putString("url", bImprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webLinkParams);

                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", params);


                    ImprintAccessory cAccessory	= new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getInstagramURL());
                    Intent couponIntent = new Intent(BusinessListsActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle couponBundle = cAccessory.toBundle();
                    couponBundle.putStringArrayList("WebFileURLList", null);
                    couponIntent.putExtras(couponBundle);
                    BusinessListsActivity.this.startActivity(couponIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "145", Integer.toString(bImprint.getImprintID()), bImprint.getInstagramURL());
                }
            });
        }else{


            instagramIcon.setVisibility(View.GONE);

            LinearLayout.LayoutParams instagramLayoutParams = (LinearLayout.LayoutParams)instagramIcon.getLayoutParams();
            instagramLayoutParams.width				= 0;
            instagramLayoutParams.height				= 0;
            instagramLayoutParams.setMargins(0, 0, 0, 0);
            instagramIcon.setLayoutParams(instagramLayoutParams);
        }

        //WhatsApp
        if(bImprint.getWhatsAppURL() != null && bImprint.getWhatsAppURL().length() > 0){

            m_count 			++;
            whatsappIcon.setVisibility(View.VISIBLE);

            whatsappIcon.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle webLinkParams = new Bundle();
                    webLinkParams.putString("business_name", bImprint.getName());
                    webLinkParams.putString("url", bImprint.getWhatsAppURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webLinkParams);


                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "WhatsApp");
                    mFirebaseAnalytics.logEvent("social_clicks", params);


                    ImprintAccessory cAccessory	= new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getWhatsAppURL());
                    Intent couponIntent = new Intent(BusinessListsActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle couponBundle = cAccessory.toBundle();
                    couponBundle.putStringArrayList("WebFileURLList", null);
                    couponIntent.putExtras(couponBundle);
                    BusinessListsActivity.this.startActivity(couponIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "147", Integer.toString(bImprint.getImprintID()), bImprint.getWhatsAppURL());
                }
            });
        }else{


            whatsappIcon.setVisibility(View.GONE);

            LinearLayout.LayoutParams whatsappLayoutParams = (LinearLayout.LayoutParams)whatsappIcon.getLayoutParams();
            whatsappLayoutParams.width				= 0;
            whatsappLayoutParams.height				= 0;
            whatsappLayoutParams.setMargins(0, 0, 0, 0);
            whatsappIcon.setLayoutParams(whatsappLayoutParams);
        }


        //Video
        if(bImprint.getVideoUrl() != null && bImprint.getVideoUrl().length() > 0){


            m_count 			++;
            videoIcon.setVisibility(View.VISIBLE);

            videoIcon.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Bundle params 					= new Bundle();
                        params.putString("business_name", bImprint.getName());
                        params.putString("url", bImprint.getVideoUrl());
                        mFirebaseAnalytics.logEvent("video_clicks", params);


                        if(bImprint.isYouTube()){
                            startVideo(bImprint.getVideoUrl());
                        }else{
                            Intent cellCallintent = new Intent(android.content.Intent.ACTION_VIEW);
                            cellCallintent.setDataAndType(Uri.parse(bImprint.getVideoUrl()),"video/*");
                            startActivity(cellCallintent);
                        }
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "21", Integer.toString(bImprint.getImprintID()), bImprint.getVideoUrl());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{


            videoIcon.setVisibility(View.GONE);

            LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams)videoIcon.getLayoutParams();
            videoLayoutParams.width				= 0;
            videoLayoutParams.height				= 0;
            videoLayoutParams.setMargins(0, 0, 0, 0);
            videoIcon.setLayoutParams(videoLayoutParams);
        }




        // Shows the social row when at least one icon is visible.
        if(m_count > 0){

            imprintExpandSocialNetworkLayout.setVisibility(View.VISIBLE);
        }else{
            imprintExpandSocialNetworkLayout.setVisibility(View.GONE);
        }


        // The top section is added first, so it sits above the bottom section.
        mProfileControLayout.addView(imprintExpandLayoutView);



        /*
         * Bottom information layout
         */


        View imprintExpandBottomLayoutView		= mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);




        //phone of expand profile layout view
        LinearLayout infoPhoneLayout		= (LinearLayout) imprintExpandBottomLayoutView.findViewById(R.id.imprintPhoneExpandLayout);
        // Asks for confirmation in a dialog before calling. One publisher and app pairing gets
        // Local and International buttons; every other build gets a single Call button. Each
        // button first strips the word Mobile and all non-alphanumeric characters from the number.
        infoPhoneLayout.setOnClickListener(new LinearLayout.OnClickListener(){
            public void onClick(View v) {
                try {

                    if(mEnableGoogleAnalytics){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Phone Call")
                                .build());
                    }

                    if(!isFinishing()){

                        AlertDialog  alertDialog		= new AlertDialog.Builder(BusinessListsActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialog.setTitle("Do you want to call ?");
                        alertDialog.setMessage(bImprint.getPhone());


                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });


                        if(1015 == MyGlobalApp.PUB_ID  && MyGlobalApp.APP_ID == 16){

                            //POPUP FOR THE CALL OPTIONS
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {

                                        // Example with country code 44: (44) 1234-5678 becomes
                                        // 4412345678, ten characters starting with 44, so the code
                                        // is dropped and the number dialled is 12345678.
                                        String paFromServer			= bImprint.getPhone().replace("Mobile", "");
                                        //Replace all unnecessary characters
                                        paFromServer					= paFromServer.replaceAll("[^a-zA-Z0-9]", "");




                                        String phoneString				= String.format("tel:%s", paFromServer);

                                        if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0){

                                            if(paFromServer.length() == 10 && paFromServer.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)){
                                                //Remove the country code
                                                paFromServer					= paFromServer.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                            }
                                        }
                                        phoneString				= String.format("tel:%s", paFromServer);
                                        // Intent.parseUri on a tel: string yields an ACTION_VIEW
                                        // intent, which opens the dialer with the number filled in
                                        // rather than placing the call.
                                        Intent callIntent = Intent.parseUri(phoneString, 0);
                                        startActivityForResult(callIntent, 3456);

                                        Bundle params = new Bundle();
                                        params.putString("business_name", bImprint.getName());
                                        params.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", params);

                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());
                                    } catch (Exception e) {
                                    }
                                }
                            });

                            // Example with country code 44: 1234-5678 becomes 12345678, which is
                            // shorter than 9 and does not start with 44, so 44 is added in front.
                            // The international prefix setting then goes before it.
                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        String paFromServer			= bImprint.getPhone().replace("Mobile", "");
                                        //Replace all unnecessary characters
                                        paFromServer					= paFromServer.replaceAll("[^a-zA-Z0-9]", "");


                                        if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0){


                                            if(paFromServer.length() < 9 && !paFromServer.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)){
                                                //Append the country code to the prefix
                                                paFromServer					= String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, paFromServer);
                                            }
                                        }

                                        String phoneString				= String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX ,paFromServer );
                                        Intent callIntent = Intent.parseUri(phoneString, 0);
                                        startActivityForResult(callIntent, 3456);


                                        Bundle params = new Bundle();
                                        params.putString("business_name", bImprint.getName());
                                        params.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", params);

                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());
                                    } catch (Exception e) {
                                    }
                                }
                            });

                        }else{


                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // Example: 555-123-4567 becomes 5551234567, and for apps
                                        // outside the listed ids a 1 is prepended, giving
                                        // 15551234567. With international calling enabled and at
                                        // least ten characters, the international prefix goes in
                                        // front, after a leading 0 is dropped for app 19.
                                        String paFromServer			= bImprint.getPhone().replace("Mobile", "");
                                        //Replace all unnecessary characters
                                        paFromServer                = paFromServer.replaceAll("[^a-zA-Z0-9]", "");

                                        // add country code for fixed international prefix
                                        if(MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19 && paFromServer.length() == 10){
                                            paFromServer                = String.format("%s%s","1", paFromServer);
                                        }


                                        String phoneString				= String.format("tel:%s", paFromServer);

                                        if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && paFromServer.length() >= 10){


                                            /** Remove first 0 for app 19 numbers **/
                                            if(MyGlobalApp.APP_ID == 19 && paFromServer.startsWith("0")){
                                                paFromServer = paFromServer.substring(1);
                                            }
                                            String newPhoneString		= String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX ,paFromServer );

                                            phoneString					= newPhoneString;
                                        }

                                        Intent callIntent = Intent.parseUri(phoneString, 0);
                                        startActivityForResult(callIntent, 3456);

                                        Bundle params = new Bundle();
                                        params.putString("business_name", bImprint.getName());
                                        params.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", params);
                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }




                        // Dialog views exist only after show(), so the message and title are
                        // centered afterwards, and the message gets a 10dp top margin.
                        alertDialog.show();
                        TextView textView				= (TextView)alertDialog.findViewById(android.R.id.message);
                        if(textView != null){
                            textView.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params 	= (FrameLayout.LayoutParams)textView.getLayoutParams();
                            params.topMargin 					= (int) (10.0f*MyGlobalApp.mScreenDensity);
                            textView.setLayoutParams(params);
                        }
                        int alertTitleId 				= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView alertTitle 			= (TextView) alertDialog.findViewById(alertTitleId);
                        if(alertTitle != null){
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                    }




                } catch (Exception e) {
                }
            }

        });


        TextView infoPhone		= (TextView) imprintExpandBottomLayoutView.findViewById(R.id.imprintExpandPhoneNumber);
        infoPhone.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // The label shows the number without the word Mobile; with no number, the whole phone row
        // is hidden.
        String phoneNumString	= bImprint.getPhone();
        if(phoneNumString == null || phoneNumString.length() <= 0){

            infoPhoneLayout.setVisibility(View.GONE);
        }else{
            phoneNumString	    = phoneNumString.replace("Mobile", "");


            infoPhoneLayout.setVisibility(View.VISIBLE);
            infoPhone.setText(phoneNumString);

        }

        //IMPRINT DIRECTION EXPAND LAYOUT
        LinearLayout infoDrivingDirectionLayout	= (LinearLayout) imprintExpandBottomLayoutView.findViewById(R.id.imprintDirectionExpandLayout);
        // Builds a driving-directions URL from home to the business, logs it, and opens it in the
        // in-app web view or in the Maps app by explicit class. If that app cannot start, a dialog
        // asks for it to be installed. A server event with the destination text follows either
        // way.
        infoDrivingDirectionLayout.setOnClickListener(new LinearLayout.OnClickListener(){
            public void onClick(View v) {



                if(mEnableGoogleAnalytics){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button")
                            .setAction("Click")
                            .setLabel("Driving Directions")
                            .build());
                }



                String m_street	        = bImprint.getStreet();
                String m_city	        = bImprint.getCityStateZip();

                if(m_street == null){
                    m_street			= "";
                }
                if(m_street.trim().length() == 0){
                    //
                    if(m_city == null){
                        m_city			= "";
                    }
                }else{
                    // Trims the street, drops a trailing comma and appends the city line after a
                    // comma: 12 Main St, plus Springfield gives 12 Main St, Springfield.
                    String appendCompleteAddress			= m_street.trim();
                    if(appendCompleteAddress.contains(",")){
                        int indexComma					= appendCompleteAddress.lastIndexOf(",");
                        if(indexComma == (appendCompleteAddress.length() -1 )){
                            //only remove the "," when the "," is the last character
                            appendCompleteAddress		= appendCompleteAddress.substring(0, indexComma);

                        }
                    }
                    //Correctly adding the address



                    if(m_city != null && m_city.length() > 0){


                        appendCompleteAddress	= appendCompleteAddress+", "+m_city;
                    }
                    m_city	= appendCompleteAddress;
                }
                // The origin text joins the default street and the home location when a street is
                // known.
                String m_currentLocation	= MyGlobalApp.mDefaultHomeLocationString;
                if(MyGlobalApp.mDefaultStreetLocationString != null){
                    //Correctly adding the address
                    m_currentLocation		= MyGlobalApp.mDefaultStreetLocationString+", "+MyGlobalApp.mDefaultHomeLocationString;

                }

                try {
                    // Both texts are URL-encoded with spaces as %20; if encoding fails, they stay
                    // as they were.
                    m_currentLocation	=  URLEncoder.encode(m_currentLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                    m_city				=  URLEncoder.encode(m_city, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                } catch (Exception e1) {

                }

                // Coordinates are formatted with Locale.US for decimal points, and %% in the outer
                // format yields a literal %20 between Current and Location. Destination
                // coordinates are appended only when both are known, that is, not NaN.
                String geoCode				= String.format(Locale.US, "@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/1e6,MyGlobalApp.mDefaultHomeLocationLongitudeE6/1e6);
                String uriString				= String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", geoCode,m_city);
                if(!Double.isNaN(bImprint.getLat()) && !Double.isNaN(bImprint.getLng())){
                    String destGeoCode		= String.format(Locale.US, "@%f,%f",bImprint.getLat(),bImprint.getLng() );

                    uriString				= String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", geoCode,m_city,destGeoCode);
                }

                Bundle params = new Bundle();
                params.putString("business_name", bImprint.getName());
                params.putString("url", uriString);

                mFirebaseAnalytics.logEvent("web_clicks", params);

                Bundle get_direction_params = new Bundle();
                get_direction_params.putString("business_name", bImprint.getName());

                mFirebaseAnalytics.logEvent("get_directions", get_direction_params);

                if(MyGlobalApp.mShowGoogleDirectionInside){

                    //Show the Google Direction in an inside webview
                    ImprintAccessory cAccessory	= new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", uriString);
                    Intent couponIntent = new Intent(BusinessListsActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle couponBundle = cAccessory.toBundle();
                    couponBundle.putStringArrayList("WebFileURLList", null);
                    couponIntent.putExtras(couponBundle);
                    BusinessListsActivity.this.startActivity(couponIntent);


                }else{

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                        // setClassName forces the Maps app. If it is missing, startActivity throws
                        // and the catch below shows the install message.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(!isFinishing()){

                            AlertDialog  alertDialog		= new AlertDialog.Builder(BusinessListsActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
                            alertDialog.setMessage("Google Maps is missing and you have to install it.");

                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });



                            alertDialog.show();
                            TextView textView				= (TextView)alertDialog.findViewById(android.R.id.message);
                            if(textView != null){
                                textView.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams textParams 	= (FrameLayout.LayoutParams)textView.getLayoutParams();
                                textParams.topMargin 					= (int) (10.0f*MyGlobalApp.mScreenDensity);
                                textView.setLayoutParams(textParams);
                            }
                            int alertTitleId 				= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                            TextView alertTitle 			= (TextView) alertDialog.findViewById(alertTitleId);
                            if(alertTitle != null){
                                alertTitle.setGravity(Gravity.CENTER);
                            }
                        }



                    }

                }



                // m_city holds the encoded destination at this point, so %20 is turned back into
                // spaces for the log.
                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "3", Integer.toString(bImprint.getImprintID()), m_city.replace("%20", " "));





            }

        });



        TextView infoDrivingDirection	= (TextView) imprintExpandBottomLayoutView.findViewById(R.id.imprintExpandDrivingDirection);
        infoDrivingDirection.setTypeface(MyGlobalApp.mSofiaProRegulartf);



        //view business button of expand profile layout view
        TextView vBusinessButton		= (TextView) imprintExpandBottomLayoutView.findViewById(R.id.iViewBusinessActionButton);
        vBusinessButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // Opens ProfileActivity for this business alone at index 0, with its category-list URL.
        vBusinessButton.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {



                if(mEnableGoogleAnalytics){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button")
                            .setAction("Click")
                            .setLabel("View Business")
                            .build());
                }

                ArrayList<Imprint> m_visibleImprintOverlayList	= new ArrayList<Imprint>();


                m_visibleImprintOverlayList.add(bImprint);
                Intent itineraryConfirmIntent = new Intent(BusinessListsActivity.this, ProfileActivity.class);
                Bundle b = new Bundle();
                b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null, bImprint.getImprintProfileID()));
                b.putParcelableArrayList("LSImprintArrayList", m_visibleImprintOverlayList);
                b.putInt("LSImprintListCurrentIndex", 0);
                itineraryConfirmIntent.putExtras(b);
                startActivity(itineraryConfirmIntent);
            }


        });

        // The bottom actions are added below the top section.
        mProfileControLayout.addView(imprintExpandBottomLayoutView);

    }




    /**
     * Looks up ratings for coupons from indexOffset onward with one blocking POST, so it runs on
     * the fetch thread. Each coupon is sent as name:phone, both stripped to letters and digits,
     * and the pairs are joined by ';'. The reply is a JSON array in the same order; each element
     * is either [average, total] or something else, which gives -1 and 0.
     */
    public void modifyRateDealList(ArrayList<ImprintCoupon> aList, int indexOffset){
        if(aList == null){
            return;
        }
        try {

            String all_coupon_names						= "";
            for(int i = indexOffset; i < aList.size(); i++){



                ImprintCoupon  cCoupon					= aList.get(i);
                // Stripping to letters and digits keeps ':' and ';' free as separators and leaves
                // nothing in the form body that would need URL encoding. A coupon with a null name
                // throws here, and the outer catch then skips ratings for the whole list.
                String cname							= cCoupon.getName().replaceAll("[^a-zA-Z0-9]", "");
                String cphone							= cCoupon.getPhone();
                if(cphone == null || cphone.length() == 0){
                    // An empty phone is sent as a fixed digit string, so every entry keeps the
                    // name:phone shape.
                    cphone	= "0000000000";
                }else{
                    cphone	= cphone.replaceAll("[^a-zA-Z0-9]", "");
                }
                if(all_coupon_names.length() == 0){
                    // Example: Blue Cafe! with (555) 123-4567 and Pizza Co with 555.987.6543 give
                    // BlueCafe:5551234567;PizzaCo:5559876543, which is then sent after q=.
                    all_coupon_names				= String.format(Locale.getDefault(), "%s:%s", cname,cphone);
                }else{
                    all_coupon_names				= String.format(Locale.getDefault(), "%s;%s:%s", all_coupon_names,cname,cphone);
                }




            }

            if(all_coupon_names.length() > 0){

                all_coupon_names				= String.format("q=%s", all_coupon_names);

                //Feed into URL to retrieve the Average and Total
                String postUrl							= String.format(Locale.US, "%sindex.php?pubid=%d&appid=%d", "https://api.listings.example/reviews/",MyGlobalApp.PUB_ID,MyGlobalApp.APP_ID);

                URL url = new URL(postUrl);


                HttpURLConnection connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument((URLConnection)url.openConnection());
                // setDoOutput enables a request body; the writer sends it as form data before the
                // response is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestMethod("POST");


                //Write the POST request data
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(all_coupon_names);
                wr.flush();
                wr.close();

                String temp = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                //Construct the Array and parser it
                JSONArray rateJSonArray								= new JSONArray(temp);
                if(rateJSonArray != null){
                    for(int i = 0; i < rateJSonArray.length(); i++){

                        double aveVal               = -1.0f;
                        int	totalVal                = 0;
                        // An element counts only when it is non-null and is itself a JSON array.
                        // Anything else leaves an average of -1 and a total of 0 for that coupon.
                        if(
                                !rateJSonArray.isNull(i) &&  rateJSonArray.get(i).getClass().getName().equalsIgnoreCase(JSONArray.class.getName())){
                            JSONArray rateValueJSON					= rateJSonArray.getJSONArray(i);

                            aveVal                                  = rateValueJSON.getDouble(0);
                            totalVal                                = rateValueJSON.getInt(1);

                        }

                        //Modify the imprint coupon

                        ImprintCoupon  cCoupon					= aList.get(i+indexOffset);
                        // Element i belongs to coupon i + indexOffset. A reply longer than the
                        // list throws, with the ratings up to that point already stored.
                        cCoupon.setAverage(aveVal);
                        cCoupon.setTotal(totalVal);





                    }
                }
            }


        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Top-level keys of the ads response: the total count and the array of ads.
     */
    private static final String JSON_COUPON_TOTAL_NUMBER		= "numads";
    private static final String JSON_DEAL_ADS_LIST          	= "ads";
    /**
     * Keys read from each ad object in getResponseDealResultData.
     */
    static final String JSON_COUPON_COUPON_ID_NUMBER					= "adid";
    static final String JSON_COUPON_IMAGE_HREF_STRING				="imagehref";
    static final String JSON_COUPON_APP_ID_NUMBER    				= "appid";
    static final String JSON_COUPON_POSITION_NUMBER  				= "position";



}

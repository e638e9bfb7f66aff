/*
 * Shows a list of ads from a remote JSON feed, each with a star rating, and lets a row open a
 * business profile overlay, a deal screen or a web link. searchDealListResult resets paging state
 * and builds the request URL. updateResponseSearchResultDataAsyn then runs a worker thread that
 * parses ads into mImprintCouponList with getResponseDealResultData and adds ratings with
 * modifyRateDealList. mDealListFinishUpdateResults, posted back through mAppDataHandler, copies
 * that list into a new CouponSearchListAdapter. isRetrievingData is set before a fetch and cleared
 * only by that runnable, so reloads and next-page requests are skipped while one runs. onCreate
 * must run first because it binds every view and sets REFRESH_REDEEM_DEAL so the first onResume
 * starts the load.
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
import android.os.Build;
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

import androidx.annotation.Nullable;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateReviewListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

    /**
     * Inflater used by addControlsInprofileContainer to build the top and bottom sections of the
     * profile overlay each time a profile is shown.
     */
    LayoutInflater mAppInflater;
    SharedPreferences mAppPrefs;
    /**
     * Request URL of the current search, built by searchDealListResult; the scroll listener
     * rewrites its page token in place before each next-page fetch, so it always holds the URL of
     * the last request made.
     */
    String mDataRetrievedURL;
    AlertDialog locationAlertDialog;
    AlertDialog locationNoResultAlertDialog;
    /**
     * Created once in onCreate and reused for every offline fetch attempt, so at most one copy is
     * on screen at a time.
     */
    AlertDialog internetConnectionAlertDialog;

    /**
     * Profile that mPopImprintProfile passes to ProfileActivity and that onItemClick logs against
     * when it is non-null.
     */
    Imprint myImprint;

    /**
     * Written by the worker thread in getResponseDealResultData and annotated with ratings in
     * modifyRateDealList; the UI reads it only through the copy taken in
     * mDealListFinishUpdateResults.
     */
    ArrayList<ImprintCoupon> mImprintCouponList;
    /**
     * Snapshot handed to the current adapter, so the rows on screen don't change while the worker
     * thread rebuilds mImprintCouponList for the next page or search.
     */
    ArrayList<ImprintCoupon> mAdapterImprintCouponList;
    /**
     * Created in onCreate on the UI thread, so anything the worker thread posts to it, such as
     * mDealListFinishUpdateResults and the delayed re-enable, runs on the UI thread.
     */
    private Handler mAppDataHandler;
    /**
     * Replaced by a new adapter after every completed fetch; it also serves as the list's item
     * click listener.
     */
    CouponSearchListAdapter islAdapter;


    /**
     * Switched on in onStart only when a usable tracker ID exists for the start location; every
     * Google Analytics call in this class checks it first, and nothing here sets it back to false.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    /**
     * When false, the next onScroll call is swallowed and the flag re-arms itself to true.
     */
    private boolean mIsSearchListScrollable = true;
    private ListView rateReviewListView;
    /**
     * Row heights keyed by adapter position, filled lazily by getScroll each time a row is the
     * first visible one.
     */
    private Hashtable<Integer,Integer> listViewItemHeights = new Hashtable<>();


    /**
     * Total ad count reported by the server in numads; the scroll listener requests another page
     * only while this exceeds the number of ads loaded.
     */
    int mMaxTotalDealCount;
    int mScrollTopPosition = 0;
    /**
     * Row treated as current: the first visible row, or the next one once the first has scrolled
     * more than 10dp above the list top.
     */
    int mSelectedCouponIndex = -1;
    /**
     * Row restored with setSelection after every reload; the scroll listener keeps it in step with
     * mSelectedCouponIndex and a new search resets it to 0.
     */
    int mPrevScrolledDealIndex = 0;
    /**
     * Reset to -1 on every scroll so no map annotation stays selected while the list moves.
     */
    int mSelectAnnotationIndex = -1;

    /**
     * Running number handed to each ad that has a distance and both coordinates; reset to 0 by
     * searchDealListResult so numbering restarts with each search and continues across its pages.
     */
    int dataAnnotationNumber = 0;
    /**
     * Page index used for the &p=N token; 0 marks a fresh search, which also clears the scroll
     * listener's last trigger position.
     */
    int currentPageNumber = 0;
    int fetchedAnnotationNumber = 0;
    int fetchedPageNumber = 0;
    /**
     * True from the start of a fetch until mDealListFinishUpdateResults runs; searchDealListResult
     * and the scroll listener both check it so fetches never overlap.
     */
    boolean isRetrievingData = false;
    boolean mInputAnimationTop = false;
    int mHeaderHeight = 0;
    boolean mIsListAnimating = false;
    /**
     * Set true in onCreate and not read elsewhere in this class.
     */
    boolean isFirstBound = true;

    /**
     * Filled in onCreate; its density scales the 4dp photo corners and the 1dp logo border in the
     * profile overlay.
     */
    DisplayMetrics mScreenMetrics;
    //Top
    RelativeLayout mStickyHeaderLayout;
    /**
     * Header logo, set by rebrandAppLogo on every resume.
     */
    ImageView mSkickyLogoImageView;
    ImageView mStickyHeaderSearch;
    ImageView mRateGobackButton;
    TextView mRateReviewTitleTextView;

    //Search
    LinearLayout mSearchContainerLayout;
    /**
     * Search fragment shown in search mode; restoreViewStates and the back key both call its
     * goBack when leaving that mode.
     */
    FragmentSearchKeyword searchInterfaceFragment;

    //Main Content
    RelativeLayout mViewContainerLayout;

    /**
     * Background image: blurred bundled art from onCreate, or the blurred configured image loaded
     * by rebrandAppLogo.
     */
    ImageView mHomeBgImagView;

    /**
     * Empty-state panel, shown by mDealListFinishUpdateResults only when a load returns no ads.
     */
    LinearLayout mRateEmptyControLayout;
    TextView mRateEmptyInfoTextView;


    /**
     * Shared spinner: shown when a search or page fetch starts, hidden when it completes, fails or
     * is skipped.
     */
    ProgressBar mProgressbar;

    private Handler mGlobalDataHandler = new Handler();
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Profile overlay, shown after a successful profile lookup from a row and hidden only by its
     * close button.
     */
    RelativeLayout mOverlayProfileContainerLayout;
    LinearLayout mOverlayProfileAlphaContainerLayout;
    /**
     * Container that addControlsInprofileContainer empties and refills for each profile.
     */
    LinearLayout mProfileControLayout;

    ImageView mOverlayProfileClose;
    ImageView mProfilePhotoView;
    ImageView mOverlayImprintLogoView;

    /**
     * Opens ProfileActivity for myImprint as a one-item list at index 0, with the category-list
     * URL built from its name and profile ID and a PageSearchType of 0, then hides the spinner;
     * myImprint must be non-null when this runs or getName throws.
     */
    final Runnable mPopImprintProfile = new Runnable()
    {
        public void run()
        {
            Intent goToIntent = new Intent(RateReviewListActivity.this, ProfileActivity.class);
            ArrayList<Imprint> myList = new ArrayList<>();
            myList.add(myImprint);
            Bundle bundle = new Bundle();
            bundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null, myImprint.getImprintProfileID()));
            bundle.putParcelableArrayList("LSImprintArrayList", myList);
            bundle.putInt("LSImprintListCurrentIndex", 0);
            bundle.putInt("PageSearchType", 0);
            goToIntent.putExtras(bundle);
            startActivity(goToIntent);
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Launches the platform speech recognizer with a free-form language model and an example
     * prompt, under request code 1234, then hides the spinner.
     */
    final Runnable mVoiceRecognitionTask = new Runnable()
    {
        public void run()
        {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.PROMPT", String.format(Locale.getDefault(), "Example: %s", "Restaurants"));
            startActivityForResult(intent, 1234);
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Views are looked up after setContentView, and the listeners below read fields set
        // earlier in this method, so the order of the steps here matters.
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView, which comes further down; calling it
        // after content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen only in landscape; onConfigurationChanged applies the same rule again
        // whenever the configuration changes.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mScreenMetrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.mScreenMetrics);



        this.mAppInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppPrefs = getPreferences(Context.MODE_PRIVATE);

        // Bound to the UI thread's looper because onCreate runs on that thread; the worker thread
        // in updateResponseSearchResultDataAsyn hands its result back through it.
        mAppDataHandler = new Handler();
        mImprintCouponList = new ArrayList<>();
        mAdapterImprintCouponList = new ArrayList<>();

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_rate_review);

        //////////////////////////////////////////////////////////////////

        if (Build.VERSION.SDK_INT > 9) {
            // permitAll turns off every StrictMode thread check, so disk or network access on the
            // UI thread is neither flagged nor penalised.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        // The spinner starts hidden; searchDealListResult shows it when the first load begins.
        this.mProgressbar = (ProgressBar) this.findViewById(R.id.progressbar_large);
        this.mProgressbar.setVisibility(View.INVISIBLE);

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(RateReviewListActivity.this);
        // Built once and reused: updateResponseSearchResultDataAsyn shows it whenever a fetch
        // finds no connection, unless it is already on screen or the activity is finishing.
        this.internetConnectionAlertDialog = new AlertDialog.Builder(RateReviewListActivity.this,AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.NetworkConnectionRequired)
                .setMessage(this.getApplicationContext().getString(R.string.EnsureWiFi))
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();
        ///////////////Add BackGround
        isFirstBound = true;
        mHomeBgImagView = (ImageView) this.findViewById(R.id.imageViewBa);
        // With no configured background image the bundled one is decoded and blurred here;
        // rebrandAppLogo covers the configured case once the download completes. Running out of
        // memory triggers a GC request and leaves the view empty.
        if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_background);
                bitmap = BlurBuilder.fastblur(bitmap);
                mHomeBgImagView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }

        ////////////////Top Header
        ////////// Goback Button
        this.mRateGobackButton = (ImageView)this.findViewById(R.id.StickybackButton);
        // The header back button leaves through restoreViewStates so the tab bar hidden below
        // reappears and the search panel is reset before finish.
        this.mRateGobackButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                restoreViewStates();
                finish();
            }
        });
        this.mRateReviewTitleTextView = (TextView)this.findViewById(R.id.rateReviewTitleTextView);
        this.mRateReviewTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

        //////////////////Global Header
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null) {
            MyGlobalApp.SETTING_HEADER_BG_COLOR.length();
        }
        this.mStickyHeaderLayout = (RelativeLayout)this.findViewById(R.id.StickyheaderLayout);
        // Only a non-empty color string is parsed; an unparsable one makes Color.parseColor throw
        // IllegalArgumentException, which is swallowed so the header keeps its layout color.
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                int imprintHeaderColor = Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR);
                this.mStickyHeaderLayout.setBackgroundColor(imprintHeaderColor);
            } catch (Exception e) {

            }
        }

        this.searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);


        this.mSkickyLogoImageView = (ImageView)this.findViewById(R.id.StickyimageViewLogo);
        ///Add Sticky header With Search for

        this.mStickyHeaderSearch = (ImageView)this.findViewById(R.id.StickyimageViewSearch);
        // Search mode swaps panels: the search container shows, the list and sticky header hide,
        // and the fragment takes focus; the back key or restoreViewStates swaps them back.
        this.mStickyHeaderSearch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mViewContainerLayout.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.INVISIBLE);
                searchInterfaceFragment.AddFocus();
            }
        });
        this.mSearchContainerLayout = (LinearLayout)this.findViewById(R.id.search_container_layout);
        // Same rule as the header color: only a non-empty, parsable color string is applied,
        // anything else leaves the layout color.
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                int searchHeaderColor = Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK);
                this.mSearchContainerLayout.setBackgroundColor(searchHeaderColor);
            } catch (Exception e) {

            }
        }
        this.mViewContainerLayout = (RelativeLayout) this.findViewById(R.id.rateMainContainerView);


        // Start in list mode with the search panel hidden and the list and header visible.
        this.mSearchContainerLayout.setVisibility(View.INVISIBLE);
        this.mViewContainerLayout.setVisibility(View.VISIBLE);
        this.mStickyHeaderLayout.setVisibility(View.VISIBLE);

        /////// Add Main content
        this.mRateEmptyControLayout = (LinearLayout)this.findViewById(R.id.rateEmptyControLayout);
        this.mRateEmptyInfoTextView = (TextView)this.findViewById(R.id.rateEmptyInfoTextView);
        this.mRateEmptyInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // The empty-state message stays hidden until a load finishes with no ads.
        this.mRateEmptyControLayout.setVisibility(View.GONE);

        // Stays visible here, but searchDealListResult hides it during each full reload until the
        // result is bound.
        this.rateReviewListView = (ListView)this.findViewById(R.id.rateReview_listView);
        this.rateReviewListView.setVisibility(View.VISIBLE);




        this.mOverlayProfileContainerLayout = (RelativeLayout)this.findViewById(R.id.overlayProfileLayout);
        // The overlay starts hidden and appears only after a row tap finds a profile.
        this.mOverlayProfileContainerLayout.setVisibility(View.GONE);
        this.mOverlayProfileAlphaContainerLayout = (LinearLayout)this.findViewById(R.id.overlayAlphaProfileLayout);
        // Setting any listener makes the dimmed backdrop clickable, so taps on it are consumed
        // instead of reaching the list below.
        this.mOverlayProfileAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.mProfilePhotoView = (ImageView)this.findViewById(R.id.profile_photo_view);
        this.mOverlayImprintLogoView = (ImageView)this.findViewById(R.id.imprint_logo_view);
        this.mOverlayProfileClose = (ImageView)this.findViewById(R.id.profile_close_button);
        this.mOverlayProfileClose.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mOverlayProfileContainerLayout.setVisibility(View.GONE);
            }
        });
        // Cleared and refilled by addControlsInprofileContainer for each profile shown.
        this.mProfileControLayout = (LinearLayout)this.findViewById(R.id.profileControLayout);

        this.mIsListAnimating = false;
        /////
        this.rateReviewListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // Starts at -1 so the first qualifying scroll always passes the position check.
            private int priorFirst = -1;
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {


                // A false flag swallows exactly one callback and switches back on.
                if(!mIsSearchListScrollable) {
                    mIsSearchListScrollable = true;
                    return;
                }

                // Skips callbacks with no visible rows, or with more visible rows than the adapter
                // reports.
                if(visibleItemCount < 1 || visibleItemCount > totalItemCount ) return;
                int offset = 0;
                try {
                    // getChildAt(0) returns null when the list has no children; the resulting
                    // exception is swallowed and offset stays 0.
                    View firstVisibleItemView = view.getChildAt(0);
                    offset = firstVisibleItemView.getTop();
                }catch(Exception ex) {};

                try {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // realTop is -10dp in pixels. Example: at density 2.0 it is -20, so a first
                    // row whose top sits at -25 counts as scrolled away and the next row becomes
                    // current, while one at -15 stays current.
                    int realTop = -(int)( 10 * metrics.density);
                    // Position just past the last visible row; it reaches totalItemCount once the
                    // final row is on screen.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    if(offset < realTop) {
                        mSelectedCouponIndex = firstVisibleItem +1;
                    }else mSelectedCouponIndex = firstVisibleItem;
                    mPrevScrolledDealIndex = mSelectedCouponIndex;
                    mSelectAnnotationIndex = -1;
                    // The next page is fetched only when all four hold: the server's total
                    // (numads) is larger than what is loaded, the last row is on screen, the first
                    // visible row has changed since the last trigger, and no fetch is running. The
                    // priorFirst check stops repeated onScroll calls at the same position from
                    // firing duplicate requests.
                    // A new search starts again at page 0, so the position of the last load no longer applies.
                    if (0 == currentPageNumber) this.priorFirst = -1;
                    if (mMaxTotalDealCount > mImprintCouponList.size() && lastVisibleItem >= totalItemCount
                            && (firstVisibleItem != this.priorFirst) && !isRetrievingData) {
                            // Recorded before the fetch starts, so further callbacks at this first
                            // row cannot trigger the same page again.
                            this.priorFirst = firstVisibleItem;

                            mProgressbar.setVisibility(View.VISIBLE);

                            // The page token is swapped in the stored URL: with currentPageNumber
                            // at 0, every '&p=0' becomes '&p=1'; replaceAll treats the token as a
                            // regex, which is safe here because it holds no special characters.
                            String pageString = "&p=" + currentPageNumber;
                            currentPageNumber++;
                            // Both fetched counters are reset to 0 for the new page.
                            fetchedPageNumber = 0;
                            fetchedAnnotationNumber = 0;
                            String newpageString = "&p=" + currentPageNumber;
                            mDataRetrievedURL = mDataRetrievedURL.replaceAll(pageString, newpageString);
                            // The list is disabled while the page loads;
                            // mDealListFinishUpdateResults re-enables it one second after
                            // rebinding, and the offline path re-enables it at once.
                            rateReviewListView.setEnabled(false);
                            updateResponseSearchResultDataAsyn(mDataRetrievedURL);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1)
            {
                //let it not do things here
            }
        });




        // Same StrictMode relaxation as earlier in this method; it applies to the UI thread only.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Setting the flag here makes the first onResume after creation run searchDealListResult.
        MyGlobalApp.REFRESH_REDEEM_DEAL = true;
        // The host's tab bar is hidden while this screen is open; restoreViewStates shows it again
        // on the way out.
        if(TabActivityMy.tabHost != null) TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);

        // Locks the screen to portrait; onConfigurationChanged requests the lock again.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // The tracker ID is looked up by the start location; Google Analytics is enabled only for
        // a non-empty ID that differs from the excluded value, and the tracker is then fetched
        // from the application object.
        String googleAIDKey = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (googleAIDKey != null && googleAIDKey.length() > 0 && !googleAIDKey.equalsIgnoreCase("UA-00000000-0"))
        {
            this.mEnableGoogleAnalytics = true;
            MyGlobalApp application = (MyGlobalApp) getApplication();
            this.mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        // reportActivityStart is paired with reportActivityStop in onStop; both check the same
        // flag, so they are always called together.
        if (this.mEnableGoogleAnalytics) GoogleAnalytics.getInstance(RateReviewListActivity.this).reportActivityStart(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Logo and background are reapplied on every resume from the current global settings.
        rebrandAppLogo();
        /////Add Analytics
        try {
            //Add analysis
            Bundle bundle = new Bundle();
            // Logs a Firebase view_item event in the screen category naming this activity; any
            // analytics exception is printed and the resume continues.
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "RateReviewListActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            if ( mEnableGoogleAnalytics)
            {
                // The screen view is only sent when onStart enabled Google Analytics and obtained
                // a tracker.
                this.mTracker.setScreenName("DealListActivity");
                this.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared before searching, so the list reloads once each time the flag is set
        // rather than on every resume.
        if(MyGlobalApp.REFRESH_REDEEM_DEAL) {
            MyGlobalApp.REFRESH_REDEEM_DEAL = false;
            searchDealListResult();
        }
    }

    @Override
    protected void onStop()
    {
        // Reports the stop before calling super, mirroring reportActivityStart in onStart.
        if (this.mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }


    //Get rotation
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
       // The portrait lock and the landscape-only fullscreen rule from onCreate are reapplied
       // whenever the configuration changes.
       this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    { super.onActivityResult(requestCode, resultCode, data); }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        // Back is always consumed. With the search panel open it returns to the list and stays on
        // this screen; otherwise it restores the shared views and finishes.
        if (paramInt == KeyEvent.KEYCODE_BACK)
        {
            ///////Add Google Analysis
            if (this.mEnableGoogleAnalytics)
            {
                this.mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category")
                        .setAction("Click")
                        .setLabel("Go Back").build());

            }
            // Only the search panel's visibility decides which back path runs.
            if(mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                // getCurrentFocus can be null here, so the keyboard is hidden only when a view holds focus.
                hideKeyboard();
                // The fragment steps back before the panels are swapped to list mode.
                searchInterfaceFragment.goBack();
                this.mSearchContainerLayout.setVisibility(View.INVISIBLE);
                this.mViewContainerLayout.setVisibility(View.VISIBLE);
                this.mStickyHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                restoreViewStates();
                finish();
            }
            return true;
        } else if (paramInt == KeyEvent.KEYCODE_SEARCH) {
            searchDealListResult();
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    /**
     * Returns 0 when the platform defines no status_bar_height dimension, since getIdentifier then
     * returns 0.
     */
    public  int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    //////////////////////////////ADs ///////////////////////////

    //update ads content with deal part
    public void updateResponseSearchResultDataAsyn(final String reponseUrl)
    {
        // Offline: the connection dialog is shown unless it is already showing or the activity is
        // finishing; then the spinner is hidden, the list re-enabled, and the method returns
        // without setting isRetrievingData, so a later scroll or resume can try again.
        if(!checkInternetConnection()) {
            try {
                if (!this.internetConnectionAlertDialog.isShowing() && !this.isFinishing()) {

                    this.internetConnectionAlertDialog.show();
                    // Centering happens after show because the dialog's message and title views
                    // exist only once it is shown; the title is found through the platform's
                    // alertTitle identifier and left alone when that lookup returns nothing.
                    TextView messageView = (TextView) this.internetConnectionAlertDialog.findViewById(android.R.id.message);
                    if (messageView != null) {
                        messageView.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                        fp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                        messageView.setLayoutParams(fp);
                    }
                    TextView titleView = (TextView) this.internetConnectionAlertDialog.findViewById(this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                    if (titleView != null) {
                        titleView.setGravity(Gravity.CENTER);
                    }
                }
            }catch(Exception ex) {

            }
            this.mProgressbar.setVisibility(View.INVISIBLE);
            this.rateReviewListView.setEnabled(true);
            return;
        }
        // Set on the UI thread before the worker starts, so any later call checking the flag sees
        // the fetch in progress.
        this.isRetrievingData = true;
        // A plain thread per fetch; it is not tracked or cancelled, and its result is always
        // posted back to the UI thread.
        Thread thread = new Thread()
        {
            public void run()
            {
                try {
                    // Ratings are requested only after the ads are parsed, because
                    // modifyRateDealList matches ratings to rows by position; both network calls
                    // run off the UI thread and only the rebinding is posted back.
                    getResponseDealResultData(reponseUrl);
                    modifyRateDealList(mImprintCouponList, 0);
                    mAppDataHandler.post(mDealListFinishUpdateResults);
                } catch (Exception e) {
                        mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        };
        thread.start();
    }
    ///Run in the thread of updateResponseSearchResultDataAsyn
    public void getResponseDealResultData(String searchURL)
    {
        // Parses one page of ads into mImprintCouponList. The body is read whole and parsed as one
        // JSON object whose numads and ads keys are both required; a network error, a missing key
        // or a bad row ends parsing in the catch, keeping only the rows already added.
        try {
            URL url = new URL(searchURL);
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Connect and read timeouts both use the shared setting, so a stalled server ends the
            // call with an exception instead of blocking the worker indefinitely.
            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            String responseJSONString = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonObject = new JSONObject(responseJSONString);
            // numads is stored before the rows are read, so even a page whose rows fail to parse
            // updates the total the scroll listener compares against.
            this.mMaxTotalDealCount = jsonObject.getInt("numads");
            JSONArray jsonAdsArray = jsonObject.getJSONArray("ads");
            // An empty ads array leaves the list untouched; a non-empty one clears it first, so
            // the rows of each page replace what was there.
            if(jsonAdsArray != null && jsonAdsArray.length() > 0) {
                if (mImprintCouponList != null) mImprintCouponList.clear();
                for(int counter = 0; counter < jsonAdsArray.length(); counter ++) {
                    JSONObject subJSONObject = jsonAdsArray.getJSONObject(counter);
                   // Optional keys fall back to defaults: 0 for the IDs, null for text, -1 for
                   // distance, size and ad type, NaN for coordinates.
                   int imprintID = 0;
                    if (subJSONObject.has("id"))
                        imprintID = subJSONObject.getInt("id");

                    int categoryID = 0;
                    if (subJSONObject.has("headingid"))
                        categoryID = subJSONObject.getInt("headingid");

                    int sectionID = 0;
                    if (subJSONObject.has("bookid"))
                        sectionID = subJSONObject.getInt("bookid");

                    // Non-breaking space entities are removed before trimming, e.g. '&nbsp;Blue
                    // Door Cafe ' becomes 'Blue Door Cafe'.
                    String companyName = null;
                    if (subJSONObject.has("name"))
                        companyName = subJSONObject.getString("name").replaceAll("&nbsp;","").trim();
                    String category = null;
                    if (subJSONObject.has("heading"))
                        category = subJSONObject.getString("heading").replaceAll("&nbsp;","").trim();


                    String phone = null;
                    if (subJSONObject.has("phone"))
                        phone = subJSONObject.getString("phone");

                    String headLine = null;
                    if (subJSONObject.has("headline"))
                        headLine = subJSONObject.getString("headline");


                    String copyText = null;
                    if (subJSONObject.has("copytext")) {
                        copyText = subJSONObject.getString("copytext");
                        // A literal 'null' string, in any case, is turned into a real null so
                        // later checks treat the copy text as absent.
                        if(copyText != null && copyText.equalsIgnoreCase("null")) copyText = null;
                    }

                    String startDate = null;
                    if (subJSONObject.has("startdate"))
                        startDate = subJSONObject.getString("startdate");

                    String endDate = null;
                    if (subJSONObject.has("enddate"))
                        endDate=subJSONObject.getString("enddate");

                    // adid, adtype and lastmodified are read without a has check; a row lacking
                    // any of them throws and stops parsing of that row and every later one.
                    int adID = subJSONObject.getInt("adid");

                    int adTypeID = -1;
                    if (subJSONObject.has("adtypeid"))
                        adTypeID = subJSONObject.getInt("adtypeid");


                    String adType = subJSONObject.getString("adtype");
                    boolean hasQR = false;
                    // Flags arrive as numbers and count as true only when greater than 0.
                    if (subJSONObject.has("hasqr"))
                        hasQR= (subJSONObject.getInt("hasqr") > 0);
                    boolean isPro = false;
                    if (subJSONObject.has("sponsored"))
                        isPro= (subJSONObject.getInt("sponsored") > 0);

                    String searchKey = null;
                    if (subJSONObject.has("searchcities"))
                        searchKey = subJSONObject.getString("searchcities");
                    // searchcities is preferred; book is the fallback when it is missing or empty,
                    // and book's value NONE, in any case, counts as absent.
                    if((searchKey == null || searchKey.length() == 0) && subJSONObject.has("book")) {
                        searchKey = subJSONObject.getString("book");
                        if(searchKey != null && searchKey.equalsIgnoreCase("NONE")) searchKey = null;
                    }

                    String lastModifiedDate=subJSONObject.getString("lastmodified");

                    double distance = -1;
                    if (subJSONObject.has("distance"))
                        distance = subJSONObject.getDouble("distance");

                    String street = null;
                    if (subJSONObject.has("address"))
                        street = subJSONObject.getString("address");

                    String city = null;
                    if (subJSONObject.has("city"))
                        city = subJSONObject.getString("city");

                    String state = null;
                    if (subJSONObject.has("state"))
                        state = subJSONObject.getString("state");
                    // Example: city 'Springfield' with state 'IL' gives 'Springfield IL'; a city
                    // alone gives the city; an empty or missing city leaves just the state, which
                    // may be null.
                    String cityState = state;
                    if(city != null && city.length() != 0) {
                        if (state != null && state.length() > 0) {
                            cityState = String.format("%s %s", city, state);
                        } else cityState = city;
                    }

                    double latitude = Double.NaN;
                    if (subJSONObject.has("lat"))
                        latitude = subJSONObject.getDouble("lat");

                    double longitude = Double.NaN;
                    if (subJSONObject.has("lng"))
                        longitude = subJSONObject.getDouble("lng");

                    String annotation = null;
                    int annotationNumber = -1;
                    // Only ads with a non-negative distance and both coordinates get a map
                    // annotation: the coordinates in Locale.US with six decimals, e.g.
                    // '18.000000,-76.800000', and the next dataAnnotationNumber. Every other ad
                    // keeps -1.
                    if(distance >= 0  && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                        annotation = String.format(Locale.US, "%f,%f", latitude, longitude);
                        annotationNumber = this.dataAnnotationNumber;
                        this.dataAnnotationNumber ++;
                    }

                    boolean loginRequired = false;
                    if (subJSONObject.has("loginrequired"))
                        loginRequired= (subJSONObject.getInt("loginrequired") > 0);
                    // Both levels read the same level key and differ only in their default: 1 for
                    // subLevel, 0 for dealLevel.
                    int subLevel = 1;
                    if (subJSONObject.has("level"))
                        subLevel=subJSONObject.getInt("level");

                    int dealLevel = 0;
                    if (subJSONObject.has("level"))
                        dealLevel=subJSONObject.getInt("level");

                    String couponImageURL = null;
                    if (subJSONObject.has("imagehref"))
                       couponImageURL = subJSONObject.getString("imagehref");
                    // Absolute image URLs have three older host spellings rewritten to the API
                    // host; any other value is treated as a path and prefixed with the API host
                    // and a slash, e.g. 'img/a.png' becomes the host followed by '/img/a.png'.
                    if(couponImageURL != null) {
                        if (couponImageURL.startsWith("https://") || couponImageURL.startsWith("http://")) {
                            couponImageURL = couponImageURL.replace("http://www.oldlistings.example","https://apiv2.dealsapi.example");
                            couponImageURL = couponImageURL.replace("https://www.oldlistings.example","https://apiv2.dealsapi.example");
                            couponImageURL = couponImageURL.replace("http://oldlistings.example","https://apiv2.dealsapi.example");
                        } else
                            couponImageURL = String.format("https://apiv2.dealsapi.example/%s", couponImageURL);
                    }

                    int couponWidth = -1;
                    if (subJSONObject.has("width"))
                        couponWidth=subJSONObject.getInt("width");
                    int couponHeight = -1;
                    if (subJSONObject.has("height"))
                        couponHeight=subJSONObject.getInt("height");

                    String buttonAction = null;
                    if (subJSONObject.has("action"))
                        buttonAction=subJSONObject.getString("action");

                    String weblinkURL = null;
                    if (subJSONObject.has("url"))
                        weblinkURL=subJSONObject.getString("url");

                    int bannaerLevel = 0;
                    if (subJSONObject.has("position"))
                        bannaerLevel=subJSONObject.getInt("position");

                    int provderAppId = 0;
                    if (subJSONObject.has("appid"))
                        provderAppId=subJSONObject.getInt("appid");


                    // The constructor is positional with many adjacent ints, doubles and strings,
                    // so a swapped argument would still compile; keep this exact order.
                    ImprintCoupon newImprintCoupon = new ImprintCoupon(companyName,category,phone,
                            street, cityState, annotation,
                            adID,adTypeID, headLine, copyText,
                            startDate, endDate, couponWidth, couponHeight,
                            couponImageURL, adType, hasQR,searchKey,
                            lastModifiedDate, isPro,distance,subLevel,loginRequired,dealLevel, imprintID,
                            categoryID, sectionID, latitude, longitude, annotationNumber,
                            buttonAction, weblinkURL, bannaerLevel, provderAppId);
                    this.mImprintCouponList.add(newImprintCoupon);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after each fetch: it clears the fetch guard, copies the parsed ads
     * into a fresh adapter list and installs a new adapter, which also handles item clicks.
     */
    final Runnable mDealListFinishUpdateResults = new Runnable()
    {
        public void run()
        {
            //clear old adapter content
            isRetrievingData = false;
            // The old snapshot is cleared, then replaced by a copy, so later worker writes to
            // mImprintCouponList don't change the rows on screen.
            mAdapterImprintCouponList.clear();
            mAdapterImprintCouponList = new ArrayList<>(mImprintCouponList);
            islAdapter = new CouponSearchListAdapter(mAdapterImprintCouponList);
            islAdapter.notifyDataSetChanged();
            rateReviewListView.setOnItemClickListener(islAdapter);
            rateReviewListView.setAdapter(islAdapter);
            // onTouch returns false, so this listener leaves scrolling and item clicks to the
            // list.
            rateReviewListView.setOnTouchListener(RateReviewListActivity.this);
            rateReviewListView.requestLayout();
                    // The list is enabled again one second later, without blocking the UI thread.
                    mAppDataHandler.postDelayed(new Runnable() {
                        public void run() {
                            rateReviewListView.setEnabled(true);
                        }
                    }, 1000);
                    rateReviewListView.setVisibility(View.VISIBLE);
                    // Restores the row recorded in mPrevScrolledDealIndex; after a new search that
                    // is 0, the top of the list.
                    rateReviewListView.setSelection(mPrevScrolledDealIndex);
                    // The empty message appears only when the load returned no ads;
                    // searchDealListResult hides it again before the next fetch.
                    if(mImprintCouponList == null || mImprintCouponList.size() == 0) {
                        mRateEmptyInfoTextView.setText("You haven't rated\n any businesses yet.");
                        mRateEmptyControLayout.setVisibility(View.VISIBLE);
                    }

                mProgressbar.setVisibility(View.INVISIBLE);

        }
    };

    //List Coupon Result
    class CouponSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<ImprintCoupon> mItems;
        private final LayoutInflater mInflater;

        /**
         * Keeps the given list by reference; mDealListFinishUpdateResults passes a fresh copy for
         * each adapter, so no other code writes to it.
         */
        public CouponSearchListAdapter(ArrayList<ImprintCoupon> items) {
            this.mInflater = (LayoutInflater) RateReviewListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.mItems = items;
        }

        public int getCount() {
            // A null list shows zero rows.
            if(mItems == null) return 0;
            return this.mItems.size();
        }

        public Object getItem(int position) {
            return this.mItems.get(position);
        }

        /**
         * Positions double as IDs, so an ID names a different ad after each reload.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through a holder stored under the tag R.id.tag_deal, then binds the
         * name, headline, distance or coupon image, and rating. Each branch sets every view's
         * state explicitly because a recycled row still carries the previous ad's values.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final  IP_Classes.ViewCouponListCellHolder dealListCellHolder;
            View resultView;

            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.deal_list_cell, null);
                dealListCellHolder = new IP_Classes.ViewCouponListCellHolder();

                dealListCellHolder.listCellContainer = (LinearLayout) convertView.findViewById(R.id.iDealListCellContainer);
                dealListCellHolder.imprintContentLayout = (RelativeLayout)convertView.findViewById(R.id.imprint_content_layout);
                dealListCellHolder.titleView = (TextView) convertView.findViewById(R.id.imprint_Title_TextView);
                dealListCellHolder.imprintRateLayout = (LinearLayout)convertView.findViewById(R.id.imprint_rate_layout);
                dealListCellHolder.rateImageView = (ImageView)convertView.findViewById(R.id.imprint_rate_image);
                dealListCellHolder.reviewCountView = (TextView)convertView.findViewById(R.id.imprint_review_text);
                dealListCellHolder.headlineView = (TextView) convertView.findViewById(R.id.coupon_headline);
                dealListCellHolder.imprintDistanceView = (TextView)convertView.findViewById(R.id.imprint_Distance_TextView);
                dealListCellHolder.couponView = (ImageView)convertView.findViewById(R.id.imprint_coupon);
                convertView.setTag(R.id.tag_deal, dealListCellHolder);
            } else dealListCellHolder = (IP_Classes.ViewCouponListCellHolder) convertView.getTag(R.id.tag_deal);

            resultView = convertView;
            // Out-of-range positions return the row unbound.
            if(position >=0 && position < this.mItems.size() ) {
                final ImprintCoupon cImprintCoupon = this.mItems.get(position);
                dealListCellHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                dealListCellHolder.imprintDistanceView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                dealListCellHolder.headlineView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                dealListCellHolder.reviewCountView.setTypeface(MyGlobalApp.mSofiaProRegulartf);


                String headLine = cImprintCoupon.getHeadline();

                //////
                ViewGroup.LayoutParams lp = dealListCellHolder.headlineView.getLayoutParams();
                // An empty headline collapses its view to zero height instead of hiding it; the
                // old text stays but takes no space. A non-empty headline resets the height to
                // wrap content, which a recycled collapsed row needs.
                if(headLine != null && headLine.length() > 0) {
                    dealListCellHolder.headlineView.setText(headLine);
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                } else lp.height = 0;
                dealListCellHolder.headlineView.setLayoutParams(lp);
                //Merchant name
                if(cImprintCoupon.getName() == null || cImprintCoupon.getName().length() <= 0) {
                    dealListCellHolder.titleView.setVisibility(View.GONE);

                } else {
                    dealListCellHolder.titleView.setVisibility(View.VISIBLE);
                    dealListCellHolder.titleView.setText(cImprintCoupon.getName());
                }

                double distance = cImprintCoupon.getDistance();
                // Distance text and coupon image are exclusive: a known distance shows the text
                // and hides the image, a negative one shows the image.
                if(distance >= 0) {
                    dealListCellHolder.imprintDistanceView.setVisibility(View.VISIBLE);
                    String distanceInfo;
                    dealListCellHolder.couponView.setVisibility(View.GONE);
                    if(MyGlobalApp.mShowDistanceMile) {
                        // Adding 0.05 before formatting to one decimal pushes values up to the
                        // next tenth, e.g. 2.31 becomes 2.36 and shows '2.4 MI'; values at or over
                        // the cap show fixed text instead.
                        if (distance < 5000)
                            distanceInfo = String.format("%.1f MI", distance + 0.05);
                        else distanceInfo = "5000+ MI";
                    } else {
                        // show the distance in kilometers
                        if (distance < 8046.72)
                            distanceInfo = String.format("%.1f KM", distance + 0.05);
                        else distanceInfo = "8046+ KM";
                    }
                    dealListCellHolder.imprintDistanceView.setText(distanceInfo);
                } else {
                    dealListCellHolder.imprintDistanceView.setVisibility(View.GONE);
                    dealListCellHolder.couponView.setVisibility(View.VISIBLE);
                }


                // Tapping the content area looks up the business profile synchronously on the UI
                // thread and, when one is found, fills and shows the overlay; no profile means
                // nothing visible happens. Taps elsewhere in the row go to onItemClick.
                dealListCellHolder.imprintContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String URL;
                            // All three callback URLs have the same shape and differ only in the
                            // device and location parameters: the sub-location when set, else the
                            // start location; a fixed pair when the start location is empty; or
                            // the home location string outside one-app mode.
                            if(MyGlobalApp.ONE_APP_SETTING) {
                                if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
                                    String callbackAir = MyGlobalApp.START_SEARCH_LOCATION;
                                    if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0 ) callbackAir = MyGlobalApp.SUB_SEARCH_LOCATION;
                                    // The only location rename is this one; spaces in any location
                                    // are then turned into hyphens.
                                    if (callbackAir.equals("Cayman")) callbackAir = "Cayman-Islands";
                                    // URLEncoder turns spaces into '+', so each '+' becomes '%20',
                                    // e.g. 'Blue Door Cafe' is sent as 'Blue%20Door%20Cafe'.
                                    URL = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr",
                                            MyGlobalApp.SearchServerProfileURL, MyGlobalApp.DomainDeviceID, callbackAir.replace(" ", "-"),
                                            URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                            MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                                } else
                                    URL = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr",
                                            MyGlobalApp.SearchServerProfileURL, "1015.1", "Jamaica",
                                            URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                            MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            } else URL = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr",
                                    MyGlobalApp.SearchServerProfileURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchHomeLocationString,
                                    URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                    MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            // A null profile ends the click here, before the overlay is shown.
                            Imprint myImprint = MyGlobalApp.getFirstResponseSearchBannerData(URL, cImprintCoupon.getName());
                            if(myImprint == null) return;
                            mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);
                            ImprintBannerList bannerList = myImprint.getPhotoImageList();
                            // Only the first photo is shown, with corners rounded to 4dp in pixels
                            // and a cross-fade; with no photos or a load failure the view is made
                            // invisible but keeps its space.
                            if(bannerList != null && bannerList.size() > 0) {
                                try {
                                    String imageURL = bannerList.get(0).getImageUrl();
                                    Glide.with(RateReviewListActivity.this).load(imageURL)
                                            .apply(new RequestOptions().transform(new RoundedCorners((int)(mScreenMetrics.density * 4))))
                                            .transition(new DrawableTransitionOptions().crossFade())
                                            .into(mProfilePhotoView);
                                    mProfilePhotoView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    mProfilePhotoView.setVisibility(View.INVISIBLE);
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    mProfilePhotoView.setVisibility(View.INVISIBLE);
                                    System.gc();
                                }
                            } else mProfilePhotoView.setVisibility(View.INVISIBLE);

                            // The logo is drawn as a circle with a 1dp border; without a logo URL
                            // the view is made invisible.
                            String logoImageURL = myImprint.getImageLogo();
                            if(logoImageURL != null && logoImageURL.length() > 0) {
                                mOverlayImprintLogoView.setVisibility(View.VISIBLE);
                                try {
                                    MyGlobalApp.circleImage(mOverlayImprintLogoView, logoImageURL, (int) (mScreenMetrics.density * 1), "#cccccc");
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }catch(OutOfMemoryError e) {
                                    System.gc();
                                }
                            } else {
                                mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
                            }

                            // The overlay's controls are rebuilt from scratch for this profile on
                            // every tap.
                            addControlsInprofileContainer(myImprint);
                        }catch(Exception e) {
                            e.printStackTrace();
                        }

                    }
                });



                // The review count shows as '(12)' for 12 reviews and is blanked when the total is
                // 0 or less.
                String tempRateString = null;
                double tempRate = cImprintCoupon.getAverage();
                int tempTotal = cImprintCoupon.getTotal();
                if(tempTotal > 0) {
                    tempRateString = String.format("(%d)",tempTotal);
                    dealListCellHolder.reviewCountView.setText(tempRateString);
                } else dealListCellHolder.reviewCountView.setText(null);

                int tempTripAdvicerRateImageId = R.drawable.star0;

                // Each rating maps to a half-star image, with ±0.1 around a whole number counting
                // as whole: 2.95 gives star3, 3.5 gives star3_5, 0.5 gives star0_5. Negative
                // ratings, which modifyRateDealList sets when the server has none, match no band
                // and keep star0.
                if(0.0 == tempRate) tempTripAdvicerRateImageId = R.drawable.star0;
                else if(tempRate > 0 && tempRate < 0.9)  tempTripAdvicerRateImageId = R.drawable.star0_5;
                else if(tempRate >= 0.9 && tempRate < 1.1) tempTripAdvicerRateImageId = R.drawable.star1;
                else if(tempRate >= 1.1 && tempRate < 1.9) tempTripAdvicerRateImageId = R.drawable.star1_5;
                else if(tempRate >= 1.9 && tempRate < 2.1)  tempTripAdvicerRateImageId = R.drawable.star2;
                else if(tempRate >= 2.1 && tempRate < 2.9) tempTripAdvicerRateImageId = R.drawable.star2_5;
                else if(tempRate >= 2.9 && tempRate < 3.1) tempTripAdvicerRateImageId = R.drawable.star3;
                else if(tempRate >= 3.1 && tempRate < 3.9) tempTripAdvicerRateImageId = R.drawable.star3_5;
                else if(tempRate >= 3.9 && tempRate < 4.1) tempTripAdvicerRateImageId = R.drawable.star4;
                else if(tempRate >= 4.1 && tempRate < 4.9) tempTripAdvicerRateImageId = R.drawable.star4_5;
                else if(tempRate >= 4.9) tempTripAdvicerRateImageId = R.drawable.star5;
                try {
                    // Zero or negative ratings hide the stars rather than show an empty set.
                    if(tempRate <= 0.0) dealListCellHolder.rateImageView.setVisibility(View.GONE);
                    else {
                        dealListCellHolder.rateImageView.setVisibility(View.VISIBLE);
                        dealListCellHolder.rateImageView.setImageResource(tempTripAdvicerRateImageId);
                    }
                }catch(Exception ex) {
                    ex.printStackTrace();
                }
                // The rating row hides when there is neither a positive rating nor a review count,
                // or when the global setting disables ratings.
                if(tempRate <= 0.0 && tempTotal <= 0) {
                    dealListCellHolder.imprintRateLayout.setVisibility(View.GONE);
                } else {
                    if(!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
                        dealListCellHolder.imprintRateLayout.setVisibility(View.VISIBLE);
                    } else {
                        dealListCellHolder.imprintRateLayout.setVisibility(View.GONE);
                    }
                }
            }

            return resultView;
        }

        /**
         * Logs the view and click to the ad tracker and Firebase, then opens the ad: a 'Go to URL'
         * action with a non-empty link opens that link, and any other ad opens DealRedeemActivity
         * with the coupon's bundle. Tracking errors, such as a null logged-in user, are swallowed
         * so navigation still happens.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImprintCoupon cImprintCoupon = this.mItems.get(position);
            try {
                int mAnalyticsPublisherID=MyGlobalApp.PUB_ID;
                int mAnalyticsAppID=MyGlobalApp.SEARCH_APP_ID;
                String mAnalyticsLocationKey=MyGlobalApp.mDealSearchKey;
                // For the listed publisher and app combinations, tracking uses a fixed publisher,
                // app ID and key instead of the current ones; searchDealListResult applies the
                // same override to the request URL.
                if((MyGlobalApp.PUB_ID == 1015 && (MyGlobalApp.SEARCH_APP_ID == 14 || MyGlobalApp.SEARCH_APP_ID == 17)) || (MyGlobalApp.PUB_ID == 1042)) {
                    mAnalyticsAppID=1;
                    mAnalyticsLocationKey= "YOUR_DEAL_SEARCH_KEY";
                    mAnalyticsPublisherID=1042;
                }
                // The device's ANDROID_ID is sent with both the view and the click event.
                String uniqueDeviceID = Settings.Secure.getString(RateReviewListActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                //Log View for ads tracking
                BannerEvent.log(mAnalyticsLocationKey, mAnalyticsPublisherID, cImprintCoupon.getCouponID(), "log-view", 2, uniqueDeviceID, MyGlobalApp.mLoginGlobalUser.getUserID(), mAnalyticsAppID);
                //Log Click for ads tracking
                BannerEvent.logClick(mAnalyticsLocationKey, mAnalyticsPublisherID, cImprintCoupon.getCouponID(), 2, uniqueDeviceID, MyGlobalApp.mLoginGlobalUser.getUserID(), mAnalyticsAppID);
            }catch(Exception e){e.printStackTrace();}
            // Every click logs banner_clicks with the ad's name, whatever the ad opens next.
            Bundle bundle = new Bundle();
            bundle.putString("banner_clicks", cImprintCoupon.getName());
            mFirebaseAnalytics.logEvent("banner_clicks", bundle);
            // myImprint is set only once a profile was looked up; a deal opened from the list has none to log against.
            if(myImprint != null) LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "191", String.valueOf(myImprint.getImprintID()), cImprintCoupon.getName());

            // The action comparison ignores case, and a link must be non-empty; otherwise the ad
            // opens the redeem screen even when a link exists.
            if(cImprintCoupon.getAction() != null && cImprintCoupon.getAction().equalsIgnoreCase("Go to URL") && cImprintCoupon.getWeblink() != null && cImprintCoupon.getWeblink().length() > 0) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("business_name", cImprintCoupon.getName());
                bundle2.putString("url", cImprintCoupon.getWeblink());
                mFirebaseAnalytics.logEvent("web_clicks", bundle2);
                // The in-app frame needs a title: the name, else the headline, else the link
                // itself.
                if(MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
                    String title = cImprintCoupon.getName();
                    if(title == null || title.length() == 0) title = cImprintCoupon.getHeadline();
                    if(title == null || title.length() == 0) title = cImprintCoupon.getWeblink();
                    // The link is wrapped as an ImprintAccessory and passed in its bundle with a
                    // null file list.
                    ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", title, 0, "profile_web", "profile_option_bg", cImprintCoupon.getWeblink());
                    Intent intent = new Intent(RateReviewListActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle3 = myImprintAccessory.toBundle();
                    bundle3.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle3);
                    startActivity(intent);
                } else {
                    // External links go to whichever app handles ACTION_VIEW for the parsed URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cImprintCoupon.getWeblink()));
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(RateReviewListActivity.this, DealRedeemActivity.class);
                intent.putExtras(cImprintCoupon.toBundle());
                startActivity(intent);
            }
        }
    }

    public  void searchImprintResultForBox(final int llLatitudeE6, final int llLongitudeE6,
                                           final int urLatitudeE6, final int urLongitudeE6) {

    }

    /**
     * getActiveNetworkInfo returns null when no network is active; the NullPointerException that
     * follows is caught and reported as offline.
     */
    private boolean checkInternetConnection()
    {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // if connected with internet
            if (connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected())
                return true;
            else return false;
        }
        catch (NullPointerException e) {
            // if not connected with internet
            return false;
        }
    }

    public void refreshContent(boolean needImprintMapupdate) {

    }

    /**
     * Picks the header logo: a configured company image is used only when APP_ID equals
     * SEARCH_APP_ID, either as a bundled drawable named by it or as a remote image; otherwise, or
     * with no configured image, the default logo for the start location. A configured background
     * is downloaded, blurred and shown.
     */
    public void rebrandAppLogo()
    {
        try {
            if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
                if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
                    if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    } else {
                        // Glide delivers the bitmap later on the main thread, so the logo changes
                        // after this method has returned.
                        Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                mSkickyLogoImageView.setImageBitmap(resource);
                            }
                        });
                    }
                } else {
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
                }
            } else {
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }

            if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
                // Without a configured background, the blurred bundled image from onCreate stays;
                // a failed blur keeps whatever was shown before.
                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            Bitmap bitmap = BlurBuilder.fastblur(resource);
                            mHomeBgImagView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returning false leaves every touch to the list's own scrolling and click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Estimates the list's scroll offset: the hidden part of the first row plus the cached heights
     * of rows above it. Example: rows 0 and 1 cached at 100 and 120 px, row 2 first with top -30,
     * gives 30 + 100 + 120 = 250. Rows never measured add 0, and an empty list makes getChildAt
     * return null and throw.
     */
    private int getScroll() {
        View c = this.rateReviewListView.getChildAt(0);
        int scrollY = -c.getTop();
        this.listViewItemHeights.put(this.rateReviewListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < this.rateReviewListView.getFirstVisiblePosition(); ++i) {
            if (this.listViewItemHeights.get(i) != null) scrollY += this.listViewItemHeights.get(i);
        }
        return scrollY;
    }
    private void hideKeyboard() {
        View v = this.getCurrentFocus();
        if (v != null) { ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0); }
    }

    // Flat-earth approximation: degrees to miles, scaled by the app's length unit
    private double calculateDistance(double sourceLatitude, double sourceLongitude, double destLatitude, double destLongitude) {
        // Example: points 0.1 degrees apart in latitude at the same longitude give 0.1 × 69.172 =
        // 6.9172 before mLengthFactor. The longitude gap is shrunk by the cosine of the
        // destination latitude, and the float casts keep about seven significant digits.
        double latitudeDelta = destLatitude - sourceLatitude;
        double longitudeDelta = (destLongitude - sourceLongitude) * Math.cos((float) (destLatitude * Math.PI / 180.0));
        return Math.sqrt((float) (latitudeDelta * latitudeDelta + longitudeDelta * longitudeDelta)) * 69.172 * MyGlobalApp.mLengthFactor;
    }

    @Override
    public void restoreViewStates() {
        // Undoes what onCreate and search mode change: the tab bar reappears, the search fragment
        // steps back and the list-mode panels are shown. Both back paths call this before finish.
        if(TabActivityMy.tabHost != null) TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
        searchInterfaceFragment.goBack();
        //Reset Main Views Hard coding cell view
        this.mSearchContainerLayout.setVisibility(View.INVISIBLE);
        this.mViewContainerLayout.setVisibility(View.VISIBLE);
        this.mStickyHeaderLayout.setVisibility(View.VISIBLE);
   }

    /**
     * Starts a fresh search from page 0: resets paging, annotation numbering and scroll position,
     * empties the ad list, builds the request URL and starts the fetch unless one is already
     * running. Any exception, for instance from a null logged-in user, only hides the spinner.
     */
    public void searchDealListResult() {

        try {
            // A disabled location service only sets the global flag; the search still runs with
            // the stored home coordinates.
            if(IP_Methods.isLocationEnabled(this) == false) {
                MyGlobalApp.mHasShownNoLocationAlert = true;
            }
            this.mProgressbar.setVisibility(View.VISIBLE);
            // Page 0 also makes the scroll listener forget its last trigger position.
            this.currentPageNumber = 0;
            this.dataAnnotationNumber = 0;
            this.mIsListAnimating = false;

            this.mSelectedCouponIndex = -1;
            this.mPrevScrolledDealIndex= 0;



            //ads strip
            if (mImprintCouponList != null) mImprintCouponList.clear();
            // The list is emptied before the fetch, so an empty first page leaves it empty and the
            // empty-state message appears.
            mImprintCouponList = new ArrayList<>();

            //Deal Search ad URL
            String mUserIDStr = "";
            int mLoginUserID = MyGlobalApp.mLoginGlobalUser.getUserID();
            // userid is added only for a logged-in user with a positive ID, e.g. '&userid=42';
            // radius likewise only when positive.
            if(mLoginUserID > 0) {
                mUserIDStr = String.format(Locale.US, "&userid=%d",mLoginUserID);
            }

            String mRadius = "";
            if(MyGlobalApp.dealssearchradius > 0) {
                mRadius = String.format(Locale.US,"&radius=%f",MyGlobalApp.dealssearchradius);
            }

            // E6 coordinates are divided by 1E6 and written with six decimals in Locale.US, e.g.
            // 18000000 becomes '&lat=18.000000'.
            String mLatLngStr = String.format(Locale.US, "&lat=%f&lng=%f",((double)MyGlobalApp.mDefaultHomeLocationLatitudeE6)/1E6, ((double)MyGlobalApp.mDefaultHomeLocationLongitudeE6)/1E6);
            int pubID = MyGlobalApp.PUB_ID;
            int appID = MyGlobalApp.SEARCH_APP_ID;
            String locationKey = MyGlobalApp.mDealSearchKey;
            if((MyGlobalApp.PUB_ID == 1015 && (MyGlobalApp.SEARCH_APP_ID == 14 || MyGlobalApp.SEARCH_APP_ID == 17)) || (MyGlobalApp.PUB_ID == 1042)) {
                pubID=1042;
                appID=1;
                locationKey= "YOUR_DEAL_SEARCH_KEY";
            }
            // Format slots in order: publisher and app IDs, optional userid, the distance sort,
            // coordinates, optional radius, key, then an empty suffix before n=100000.
            mDataRetrievedURL= String.format(Locale.US,"%s?action=get&adtypeid=2&pubid=%d&appid=%d%s&sort=%s%s%s&key=%s%s&n=100000",
                    "https://apiv2.dealsapi.example/api/ads/index.php", pubID, appID, mUserIDStr, "distance", mLatLngStr, mRadius, locationKey,"");

            // The list is hidden until mDealListFinishUpdateResults shows it. If a fetch is
            // already running no new one starts and the spinner is hidden; the list reappears when
            // that fetch completes.
            this.rateReviewListView.setVisibility(View.INVISIBLE);
            if(!this.isRetrievingData) {
                this.mRateEmptyControLayout.setVisibility(View.GONE);
                this.rateReviewListView.setEnabled(false);
                updateResponseSearchResultDataAsyn(mDataRetrievedURL);
            } else this.mProgressbar.setVisibility(View.INVISIBLE);
        } catch(Exception ex){
            this.mProgressbar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Fetches ratings for the ads from modifyFromIndex onward and stores them on each
     * ImprintCoupon. One form-encoded POST sends every ad as name:phone joined by ';'; the JSON
     * array returned is read in the same order, and a null input list does nothing.
     */
    public void modifyRateDealList(ArrayList<ImprintCoupon> imprintCouponList, int modifyFromIndex) {
        if(imprintCouponList != null) {
            try {
                String uniqueTagString = "";
                int dealListCount = imprintCouponList.size();
                String tempNameString;
                String tempPhoneString;
                for(int counter = modifyFromIndex; counter < dealListCount; counter ++) {
                    ImprintCoupon currentImprintCoupon = imprintCouponList.get(counter);
                    // Example: name 'Blue Door Cafe' with phone '(555) 123-4567' becomes
                    // 'BlueDoorCafe:5551234567'; an ad without a phone gets a fixed ten-digit
                    // value so each entry keeps the name:phone shape. A null name throws, and the
                    // catch drops the whole lookup.
                    tempNameString = currentImprintCoupon.getName().replaceAll("[^a-zA-Z0-9]","");
                    tempPhoneString = currentImprintCoupon.getPhone();
                    if(tempPhoneString != null && tempPhoneString.length() != 0) tempPhoneString = tempPhoneString.replaceAll("[^a-zA-Z0-9]","");
                    else tempPhoneString = "0000000000";
                    // The first entry has no leading separator; later ones are appended after ';'.
                    if(uniqueTagString.length() == 0) {
                        uniqueTagString = String.format(Locale.getDefault(),"%s:%s",tempNameString, tempPhoneString);
                    } else uniqueTagString = String.format(Locale.getDefault(),"%s;%s:%s",uniqueTagString,tempNameString,tempPhoneString);
                }
                // No ads means no request.
                if(uniqueTagString.length() <= 0) return;
                String q = String.format("q=%s",uniqueTagString);
                String urlContent = String.format(Locale.US,"%sindex.php?pubid=%d&appid=%d","https://reviews.dealsapi.example/ratings/",MyGlobalApp.PUB_ID,MyGlobalApp.APP_ID);
                URL url = new URL(urlContent);

                HttpURLConnection urlConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument( url.openConnection());
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("POST");

                // The writer uses the platform default charset; only letters, digits, ':', ';' and
                // 'q=' remain in the body, so it is plain ASCII either way.
                OutputStreamWriter wr= new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(q);
                wr.flush();
                wr.close();
                String jsonString = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
                JSONArray jsonArray = new JSONArray(jsonString);
                int tripAdvisorReviewCount;
                double tripAdvisorRate;
                for(int counter = 0; counter < jsonArray.length(); counter ++) {
                    // Defaults for an entry without data: rating -1 and count 0, which the row
                    // binding treats as no rating.
                    tripAdvisorRate = -1;
                    tripAdvisorReviewCount = 0;
                    // The class-name check accepts only a nested array read as [rating, count];
                    // JSON null or any other value keeps the defaults.
                    if(!jsonArray.isNull(counter)&&jsonArray.get(counter).getClass().getName().equalsIgnoreCase(JSONArray.class.getName())) {
                        JSONArray rateValueArray = jsonArray.getJSONArray(counter);
                        int jsonSubArrayCount = 0;
                        tripAdvisorRate = rateValueArray.getDouble(jsonSubArrayCount++);
                        tripAdvisorReviewCount = rateValueArray.getInt(jsonSubArrayCount);
                    }
                    // Entries are matched to ads by offset from modifyFromIndex; a response longer
                    // than the list throws, keeping the ratings already set.
                    ImprintCoupon currentImprintCoupon = imprintCouponList.get(counter + modifyFromIndex);
                    currentImprintCoupon.setAverage(tripAdvisorRate);
                    currentImprintCoupon.setTotal(tripAdvisorReviewCount);
                }
          } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the profile overlay for one business: a top section with name, slogan, address,
     * in-app and TripAdvisor ratings and social buttons, then a bottom section with call,
     * directions and view-business actions. Existing children are removed first so repeated taps
     * don't stack sections, and each listener captures bImprint.
     */
    void addControlsInprofileContainer(final Imprint bImprint) {


        this.mProfileControLayout.removeAllViews();
        View contentView = this.mAppInflater.inflate(R.layout.imprint_content_expand, null);
        TextView bText = (TextView)contentView.findViewById(R.id.imprintExpandTitle);
        bText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        bText.setText(bImprint.getName());
        bText = (TextView)contentView.findViewById(R.id.imprintExpandSlogan);
        bText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        String descriptionString = bImprint.getSlogan();
        if(descriptionString != null && descriptionString.length() > 0) {
            bText.setVisibility(View.VISIBLE);
            // The slogan is rendered as HTML, so its markup shows as formatting.
            bText.setText(Html.fromHtml(descriptionString));
        } else bText.setVisibility(View.GONE);
        bText = (TextView) contentView.findViewById(R.id.imprintExpandAddress);
        bText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // Street and city line are joined by a space: '12 Main St' and 'Springfield IL' give '12
        // Main St Springfield IL'; either alone is used as is, and with no street the city line,
        // possibly null, is shown.
        if(bImprint.getStreet() == null || bImprint.getStreet().length() == 0) descriptionString = bImprint.getCityStateZip();
        else if(bImprint.getCityStateZip() != null && bImprint.getCityStateZip().length() > 0) {
            descriptionString = String.format("%s %s", bImprint.getStreet(), bImprint.getCityStateZip());
        } else {
            descriptionString = bImprint.getStreet();
        }
        bText.setText(descriptionString);

        LinearLayout myImprintRateLayout = (LinearLayout)contentView.findViewById(R.id.imprint_expand_rate_layout);
        ImageView imprintRateImage = (ImageView)contentView.findViewById(R.id.imprint_expand_rate_image);
        TextView imprintRateText = (TextView)contentView.findViewById(R.id.imprint_expand_review_text);

        ImageView tripAdvicerRateImage = (ImageView)contentView.findViewById(R.id.imprint_expand_tripadvisor_image);
        TextView trapAdvicerRateCountText = (TextView)contentView.findViewById(R.id.imprint_expand_trip_advisor_review_text);

        double tempRate = bImprint.getAverageRating();
        int tempTotal = bImprint.getRateReviewCount();
        if(tempTotal > 0) {
            descriptionString = String.format("(%d)",tempTotal);
            imprintRateText.setText(descriptionString);
        } else imprintRateText.setText(null);

        int tempRateImageId = 0;

        // Same half-star bands as the list rows, e.g. 4.05 gives star4 and 4.5 gives star4_5.
        if(0.0 == tempRate) tempRateImageId = R.drawable.star0;
        else if(tempRate > 0 && tempRate < 0.9)  tempRateImageId = R.drawable.star0_5;
        else if(tempRate >= 0.9 && tempRate < 1.1) tempRateImageId = R.drawable.star1;
        else if(tempRate >= 1.1 && tempRate < 1.9) tempRateImageId = R.drawable.star1_5;
        else if(tempRate >= 1.9 && tempRate < 2.1)  tempRateImageId = R.drawable.star2;
        else if(tempRate >= 2.1 && tempRate < 2.9) tempRateImageId = R.drawable.star2_5;
        else if(tempRate >= 2.9 && tempRate < 3.1) tempRateImageId = R.drawable.star3;
        else if(tempRate >= 3.1 && tempRate < 3.9) tempRateImageId = R.drawable.star3_5;
        else if(tempRate >= 3.9 && tempRate < 4.1) tempRateImageId = R.drawable.star4;
        else if(tempRate >= 4.1 && tempRate < 4.9) tempRateImageId = R.drawable.star4_5;
        else if(tempRate >= 4.9) tempRateImageId = R.drawable.star5;
        try {
            if(tempRate <= 0.0) imprintRateImage.setVisibility(View.GONE);
            else {
                imprintRateImage.setVisibility(View.VISIBLE);
                imprintRateImage.setImageResource(tempRateImageId);
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        // The in-app values are kept because tempRate and tempTotal are reused for TripAdvisor
        // below and both are needed for the visibility check.
        double imprintRate = tempRate;
        int imprintTotal = tempTotal;

        // Called before the TripAdvisor getters are read, so they see whatever it sets on
        // bImprint.
        MyGlobalApp.modifyTripAdvisorRateForImprint(bImprint);
        tempRate = bImprint.getTripAdvisorAverageRating();
        tempTotal = bImprint.getTripAdvisorReviewCount();
        if(tempTotal > 0) {
            descriptionString = String.format("(%d)",tempTotal);
            trapAdvicerRateCountText.setText(descriptionString);
        } else trapAdvicerRateCountText.setText(null);
        tempRateImageId = 0;
        // TripAdvisor uses whole-star images split at .5: 3.4 gives trip_advisor3, 3.5 gives
        // trip_advisor4, and anything above 0 but below 1.5 gives trip_advisor1.
        if(0.0 == tempRate) tempRateImageId = R.drawable.trip_advisor0;
        else if(tempRate > 0 && tempRate < 1.5)  tempRateImageId = R.drawable.trip_advisor1;
        else if(tempRate >= 1.5 && tempRate < 2.5)  tempRateImageId = R.drawable.trip_advisor2;
        else if(tempRate >= 2.5 && tempRate < 3.5) tempRateImageId = R.drawable.trip_advisor3;
        else if(tempRate >= 3.5 && tempRate < 4.5) tempRateImageId = R.drawable.trip_advisor4;
        else if(tempRate >= 4.5) tempRateImageId = R.drawable.trip_advisor5;
        try {
            if(tempRate <= 0.0) tripAdvicerRateImage.setVisibility(View.GONE);
            else {
                tripAdvicerRateImage.setVisibility(View.VISIBLE);
                tripAdvicerRateImage.setImageResource(tempRateImageId);
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        // The rating row hides only when neither source has a positive rating or a count;
        // otherwise it shows when ratings are enabled and one of the two global options allows it.
        if((imprintRate <= 0 && imprintTotal <= 0) && (tempRate <= 0 && tempTotal <= 0)) {
            myImprintRateLayout.setVisibility(View.GONE);
        } else {
            if(!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
                if(MyGlobalApp.mPageSearchOptionType == 0 || 1 == MyGlobalApp.mShowYellowWhiteOption) {
                    myImprintRateLayout.setVisibility(View.VISIBLE);
                }
                else myImprintRateLayout.setVisibility(View.GONE);
            } else myImprintRateLayout.setVisibility(View.GONE);
        }

        LinearLayout mySocialMediaLayout = (LinearLayout)contentView.findViewById(R.id.imprint_expand_social_layout);

        ImageView facebookSIV = (ImageView)contentView.findViewById(R.id.social_media_site_facebook_imageview);
        ImageView twitterSIV = (ImageView)contentView.findViewById(R.id.social_media_site_twitter_imageview);
        ImageView googlePlusSIV = (ImageView)contentView.findViewById(R.id.social_media_site_google_imageview);
        ImageView linkedinSIV = (ImageView)contentView.findViewById(R.id.social_media_site_linkedin_imageview);
        ImageView instagramSIV = (ImageView)contentView.findViewById(R.id.social_media_site_instagram_imageview);
        ImageView videoSIV = (ImageView)contentView.findViewById(R.id.social_media_site_video_imageview);
        ImageView whatsAppSIV = (ImageView)contentView.findViewById(R.id.social_media_site_whatsapp_imageview);
        // Counts the social buttons that have a URL; the whole social row is hidden when none do.
        int socialMediaSiteCount = 0;
        // A missing link hides the icon and also zeroes its width, height and margins; each
        // network block below follows this same pattern.
        if(bImprint.getFacebookURL() == null || bImprint.getFacebookURL().length() <= 0) {
            facebookSIV.setVisibility(View.GONE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)facebookSIV.getLayoutParams();
            ll.width = 0;
            ll.height = 0;
            ll.setMargins(0,0,0,0);
            facebookSIV.setLayoutParams(ll);
        } else {
            socialMediaSiteCount ++;
            facebookSIV.setVisibility(View.VISIBLE);
            // A social click logs web_clicks and social_clicks with the business name, opens the
            // link in ImprintWebsiteViewActivity with a null file list, then logs to the search
            // server with that network's event code.
            facebookSIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("business_name", bImprint.getName());
                    bundle2.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle2);
                    ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", bImprint.getName() , 0, "profile_web","profile_option_bg",bImprint.getFacebookURL());
                    Intent imprintWebIntent = new Intent(RateReviewListActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle3 = myImprintAccessory.toBundle();
                    bundle3.putStringArrayList("WebFileURLList", null);
                   imprintWebIntent.putExtras(bundle3);
                    startActivity(imprintWebIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "159", String.valueOf(bImprint.getImprintID()), bImprint.getFacebookURL());

                }
            });
        }

        // Twitter follows the Facebook pattern with its own network name and event code.
        if(bImprint.getTwitterURL() == null || bImprint.getTwitterURL().length() <= 0) {
            twitterSIV.setVisibility(View.GONE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)twitterSIV.getLayoutParams();
            ll.width = 0;
            ll.height = 0;
            ll.setMargins(0,0,0,0);
            twitterSIV.setLayoutParams(ll);
        } else {
            socialMediaSiteCount ++;
            twitterSIV.setVisibility(View.VISIBLE);
            twitterSIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("business_name", bImprint.getName());
                    bundle2.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle2);
                    ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", bImprint.getName() , 0, "profile_web","profile_option_bg", bImprint.getTwitterURL());
                    Intent imprintWebIntent = new Intent(RateReviewListActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle3 = myImprintAccessory.toBundle();
                    bundle3.putStringArrayList("WebFileURLList", null);
                    imprintWebIntent.putExtras(bundle3);
                    startActivity(imprintWebIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "140", String.valueOf(bImprint.getImprintID()), bImprint.getTwitterURL());

                }
            });
        }

        // Google Plus follows the same pattern; its analytics label is 'Google Plus'.
        if(bImprint.getGooglePlusURL() == null || bImprint.getGooglePlusURL().length() <= 0) {
            googlePlusSIV.setVisibility(View.GONE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)googlePlusSIV.getLayoutParams();
            ll.width = 0;
            ll.height = 0;
            ll.setMargins(0,0,0,0);
            googlePlusSIV.setLayoutParams(ll);
        } else {
            socialMediaSiteCount ++;
            googlePlusSIV.setVisibility(View.VISIBLE);
            googlePlusSIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getGooglePlusURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("business_name", bImprint.getName());
                    bundle2.putString("social_network", "Google Plus");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle2);
                    ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", bImprint.getName() , 0, "profile_web","profile_option_bg", bImprint.getGooglePlusURL());
                    Intent imprintWebIntent = new Intent(RateReviewListActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle3 = myImprintAccessory.toBundle();
                    bundle3.putStringArrayList("WebFileURLList", null);
                    imprintWebIntent.putExtras(bundle3);
                    startActivity(imprintWebIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "143", String.valueOf(bImprint.getImprintID()), bImprint.getGooglePlusURL());

                }
            });
        }

        // LinkedIn follows the same pattern, reading getLinkedURL.
        if(bImprint.getLinkedURL() == null || bImprint.getLinkedURL().length() <= 0) {
            linkedinSIV.setVisibility(View.GONE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)linkedinSIV.getLayoutParams();
            ll.width = 0;
            ll.height = 0;
            ll.setMargins(0,0,0,0);
            linkedinSIV.setLayoutParams(ll);
        } else {
            socialMediaSiteCount ++;
            linkedinSIV.setVisibility(View.VISIBLE);
            linkedinSIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("business_name", bImprint.getName());
                    bundle2.putString("social_network", "Linkedin");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle2);
                    ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", bImprint.getName() , 0, "profile_web","profile_option_bg", bImprint.getLinkedURL());
                    Intent imprintWebIntent = new Intent(RateReviewListActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle3  = myImprintAccessory.toBundle();
                    bundle3.putStringArrayList("WebFileURLList", null);
                    imprintWebIntent.putExtras(bundle3);
                    startActivity(imprintWebIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "142", String.valueOf(bImprint.getImprintID()), bImprint.getLinkedURL());

                }
            });
        }
        // Instagram follows the same pattern with its own event code.
        if(bImprint.getInstagramURL() == null || bImprint.getInstagramURL().length() <= 0) {
            instagramSIV.setVisibility(View.GONE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)instagramSIV.getLayoutParams();
            ll.width = 0;
            ll.height = 0;
            ll.setMargins(0,0,0,0);
            instagramSIV.setLayoutParams(ll);
        } else {
            socialMediaSiteCount ++;
            instagramSIV.setVisibility(View.VISIBLE);
            instagramSIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("business_name", bImprint.getName());
                    bundle2.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle2);

                    ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", bImprint.getName() , 0, "profile_web","profile_option_bg", bImprint.getInstagramURL());
                    Intent imprintWebIntent = new Intent(RateReviewListActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle3  = myImprintAccessory.toBundle();
                    bundle3.putStringArrayList("WebFileURLList", null);
                    imprintWebIntent.putExtras(bundle3);
                    startActivity(imprintWebIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "145", String.valueOf(bImprint.getImprintID()), bImprint.getInstagramURL());
                }
            });
        }

        // WhatsApp links also open in the in-app web view, like the other networks, rather than in
        // a separate app.
        if(bImprint.getWhatsAppURL() == null || bImprint.getWhatsAppURL().length() <= 0) {
            whatsAppSIV.setVisibility(View.GONE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)whatsAppSIV.getLayoutParams();
            ll.width = 0;
            ll.height = 0;
            ll.setMargins(0,0,0,0);
            whatsAppSIV.setLayoutParams(ll);
        } else {
            socialMediaSiteCount ++;
            whatsAppSIV.setVisibility(View.VISIBLE);
            whatsAppSIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getWhatsAppURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("business_name", bImprint.getName());
                    bundle2.putString("social_network", "WhatsApp");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle2);

                    ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", bImprint.getName() , 0, "profile_web","profile_option_bg", bImprint.getWhatsAppURL());
                    Intent imprintWebIntent = new Intent(RateReviewListActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle3  = myImprintAccessory.toBundle();
                    bundle3.putStringArrayList("WebFileURLList", null);
                    imprintWebIntent.putExtras(bundle3);
                    startActivity(imprintWebIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "147", String.valueOf(bImprint.getImprintID()), bImprint.getWhatsAppURL());
                }
            });
        }

        if(bImprint.getVideoUrl() == null || bImprint.getVideoUrl().length() <= 0) {
            videoSIV.setVisibility(View.GONE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)videoSIV.getLayoutParams();
            ll.width = 0;
            ll.height = 0;
            ll.setMargins(0,0,0,0);
            videoSIV.setLayoutParams(ll);
        } else {
            socialMediaSiteCount ++;
            videoSIV.setVisibility(View.VISIBLE);
            videoSIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("business_name", bImprint.getName());
                        bundle.putString("url", bImprint.getVideoUrl());
                        mFirebaseAnalytics.logEvent("video_clicks", bundle);
                        if (bImprint.isYouTube()) {
                            startVideo(bImprint.getVideoUrl());
                        } else {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW);
                            myIntent.setDataAndType(Uri.parse(bImprint.getVideoUrl()), "video/*");
                            startActivity(myIntent);
                        }
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "21", String.valueOf(bImprint.getImprintID()), bImprint.getVideoUrl());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }
        // Shown when at least one of the seven buttons has a link.
        if(socialMediaSiteCount > 0) mySocialMediaLayout.setVisibility(View.VISIBLE);
        else mySocialMediaLayout.setVisibility(View.GONE);


        // The top section is added before the bottom one, so the actions appear below the details.
        this.mProfileControLayout.addView(contentView);
        View bottomView = this.mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);
        LinearLayout phoneLayoutView = (LinearLayout)bottomView.findViewById(R.id.imprintPhoneExpandLayout);
        // Asks for confirmation in a dialog whose buttons depend on the publisher and app. Each
        // dialing button dismisses the dialog, normalises the number, launches a tel: URI under
        // request code 3456 and logs click_to_call; dialing errors are swallowed.
        phoneLayoutView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                try {
                    if (mEnableGoogleAnalytics)
                    {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Phone Call").build());

                    }
                    // No dialog is built while the activity is finishing, since showing one then
                    // would fail.
                    if(!isFinishing()) {
                        AlertDialog deletePhotoAlertDialog = new AlertDialog.Builder(RateReviewListActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
                        deletePhotoAlertDialog.setTitle("Do you want to call ?");
                        deletePhotoAlertDialog.setMessage(bImprint.getPhone());
                        deletePhotoAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        if(1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
                            deletePhotoAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // Local dialing removes the word 'Mobile' and every
                                        // non-alphanumeric character, then drops the country code
                                        // from a ten-character number that starts with it; e.g.
                                        // with a code of 44, '44-5551-2345' becomes '55512345'.
                                        String phoneString = bImprint.getPhone().replace("Mobile","").replaceAll("[^a-zA-Z0-9]", "");
                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
                                            if (phoneString.length() == 10 && phoneString.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                phoneString = phoneString.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                            }
                                        }
                                        String smsURL = String.format("tel:%s", phoneString);
                                        startActivityForResult(Intent.parseUri(smsURL, 0), 3456);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("business_name", bImprint.getName());
                                        bundle.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", String.valueOf(bImprint.getImprintID()), bImprint.getPhone());
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                            deletePhotoAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // A number shorter than 9 characters that doesn't already
                                        // start with the country code gets it prepended, then the
                                        // international prefix goes in front; e.g. code 44 and
                                        // '5551234' give the prefix followed by '445551234'.
                                        String phoneString = bImprint.getPhone().replace("Mobile","").replaceAll("[^a-zA-Z0-9]", "");
                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
                                            if (phoneString.length() < 9 && !phoneString.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                phoneString = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneString);
                                            }
                                        }
                                        String phoneNumberURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneString);
                                        startActivityForResult(android.content.Intent.parseUri(phoneNumberURL, 0), 3456);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("business_name", bImprint.getName());
                                        bundle.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", String.valueOf(bImprint.getImprintID()), bImprint.getPhone());
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else {
                            deletePhotoAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // For apps outside the listed IDs, a ten-character number
                                        // gets a leading 1, e.g. '(555) 123-4567' becomes
                                        // '15551234567'. With international dialing on, numbers of
                                        // 10 or more characters get the international prefix,
                                        // after app 19 drops a leading 0; shorter ones are dialed
                                        // as they are.
                                        String phoneString = bImprint.getPhone().replace("Mobile","").replaceAll("[^a-zA-Z0-9]", "");
                                        if (MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19) {
                                            if (phoneString.length() == 10) {
                                                phoneString = String.format("1%s", phoneString);
                                            }
                                        }
                                        String phoneNumberURL;
                                        if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneString.length() >= 10) {
                                            if (MyGlobalApp.APP_ID == 19 && phoneString.startsWith("0")) {
                                                phoneString = phoneString.substring(1);
                                            }
                                            phoneNumberURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneString);
                                        } else {
                                            phoneNumberURL = String.format("tel:%s", phoneString);
                                        }
                                        startActivityForResult(android.content.Intent.parseUri(phoneNumberURL, 0), 3456);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("business_name", bImprint.getName());
                                        bundle.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", String.valueOf(bImprint.getImprintID()), bImprint.getPhone());
                                    } catch (Exception e) {
                                    }

                                }
                            });
                        }
                        // Centering is done after show because the message and title views exist
                        // only once the dialog is shown.
                        deletePhotoAlertDialog.show();
                        TextView messageView = (TextView) deletePhotoAlertDialog.findViewById(android.R.id.message);
                        if (messageView != null) {
                            messageView.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                            fp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageView.setLayoutParams(fp);
                        }
                        TextView titleView = (TextView) deletePhotoAlertDialog.findViewById(RateReviewListActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (titleView != null) {
                            titleView.setGravity(Gravity.CENTER);
                        }
                    }
                }catch(Exception e) {

                }
            }
        });
        TextView phoneView = (TextView)bottomView.findViewById(R.id.imprintExpandPhoneNumber);
        phoneView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        descriptionString = bImprint.getPhone();
        // The displayed number drops the 'Mobile' label; the phone row is hidden when there is no
        // number.
        if(descriptionString != null && descriptionString.length() > 0) {
            descriptionString = descriptionString.replace("Mobile", "");
            phoneLayoutView.setVisibility(View.VISIBLE);
            phoneView.setText(descriptionString);
        } else phoneLayoutView.setVisibility(View.GONE);


        LinearLayout directionView = (LinearLayout)bottomView.findViewById(R.id.imprintDirectionExpandLayout);
        // Builds a Google Maps directions URL from the stored home coordinates to the business,
        // logs it to Firebase, opens it in the in-app web view or the Maps app, and logs the
        // address to the search server.
        directionView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (mEnableGoogleAnalytics)
                {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Driving Directions").build());

                }

                String tempTargetAddressString = "";
                String tempstreet = bImprint.getStreet();
                String tempCityStateZip = bImprint.getCityStateZip();
                if(tempstreet == null) tempstreet = "";
                // Target address: a blank street means the city line alone, or empty; otherwise
                // one trailing comma is cut and the city line appended, e.g. '12 Main St,' and
                // 'Springfield IL' give '12 Main St, Springfield IL'.
                if(tempstreet.trim().length() == 0) {
                    if(tempCityStateZip != null) tempTargetAddressString = tempCityStateZip;
                } else {
                    tempstreet = tempstreet.trim();
                    if(tempstreet.contains(",")) {
                        int charLocation = tempstreet.lastIndexOf(",");
                        if(charLocation == tempstreet.length() - 1) tempstreet = tempstreet.substring(0,charLocation);
                    }
                    if(tempCityStateZip == null || tempCityStateZip.length() <= 0) tempTargetAddressString = tempstreet;
                    else tempTargetAddressString = tempstreet + ", " + tempCityStateZip;
                }
                String tempSearchAddressString = MyGlobalApp.mDefaultHomeLocationString;
                if(MyGlobalApp.mDefaultStreetLocationString != null) tempSearchAddressString = MyGlobalApp.mDefaultStreetLocationString + ", " + tempSearchAddressString;

                try {


                    // An encoding failure is swallowed; from that point on, any string not yet
                    // encoded stays as plain text.
                    tempSearchAddressString = URLEncoder.encode(tempSearchAddressString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                    tempTargetAddressString = URLEncoder.encode(tempTargetAddressString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                } catch (Exception e) {

                }
                // Coordinates use Locale.US so the decimal separator is a dot even though the
                // outer format uses the default locale; '%%' there yields a literal '%', giving
                // 'Current%20Location@lat,lng' as the start.
                String googleDirectionString = String.format(Locale.US, "@%f,%f",MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6);

                String googleMapAddressString = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d",
                        googleDirectionString, tempTargetAddressString);

                // When the business has coordinates they are appended to the destination as
                // '@lat,lng' after the address text.
                if (!Double.isNaN(bImprint.getLat()) && !Double.isNaN(bImprint.getLng())) {
                    String imprintDirectionString = String.format(Locale.US, "@%f,%f", bImprint.getLat(), bImprint.getLng());
                    googleMapAddressString = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d",
                            googleDirectionString, tempTargetAddressString, imprintDirectionString);
                }

                Bundle bundle = new Bundle();
                bundle.putString("business_name", bImprint.getName());
                bundle.putString("url", googleMapAddressString);
                mFirebaseAnalytics.logEvent("web_clicks", bundle);

                Bundle bundle2 = new Bundle();
                bundle2.putString("business_name", bImprint.getName());
                mFirebaseAnalytics.logEvent("get_directions", bundle2);

                if (MyGlobalApp.mShowGoogleDirectionInside) {
                    ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web","profile_option_bg", googleMapAddressString);

                    Intent imprintWebIntent = new Intent(RateReviewListActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle3  = myImprintAccessory.toBundle();
                    bundle3.putStringArrayList("WebFileURLList", null);
                    imprintWebIntent.putExtras(bundle3);
                    startActivity(imprintWebIntent);
                } else {
                    try {
                        Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(googleMapAddressString));
                        // The intent names the Maps activity by package and class; when it can't
                        // be started, startActivity throws and the alert below is shown instead.
                        myIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isFinishing()) {
                            AlertDialog progressDialog = new AlertDialog.Builder(RateReviewListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                            progressDialog.setMessage("Google Maps is missing and you have to install it.");
                            progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            progressDialog.show();
                            TextView messageView = (TextView) progressDialog.findViewById(android.R.id.message);
                            if (messageView != null) {
                                messageView.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                                fp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                                messageView.setLayoutParams(fp);
                            }

                            TextView titleView = (TextView) progressDialog.findViewById(RateReviewListActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                            if (titleView != null) {
                                titleView.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                }
                // The address is logged with '%20' turned back into spaces; other escapes stay
                // encoded.
                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "3", String.valueOf(bImprint.getImprintID()), tempTargetAddressString.replace("%20", " "));

            }
        });
        TextView directionInfoView = (TextView)bottomView.findViewById(R.id.imprintExpandDrivingDirection);
        directionInfoView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        TextView viewBusinessActionButton = (TextView)bottomView.findViewById(R.id.iViewBusinessActionButton);
        viewBusinessActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // Opens ProfileActivity with this business as a one-item list at index 0, like
        // mPopImprintProfile but without a PageSearchType extra.
        viewBusinessActionButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (mEnableGoogleAnalytics)
                {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("View Business").build());
                }
                ArrayList<Imprint> myList = new ArrayList<>();
                myList.add(bImprint);
                Intent goToIntent = new Intent(RateReviewListActivity.this,ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null, bImprint.getImprintProfileID()));
                bundle.putParcelableArrayList("LSImprintArrayList", myList);
                bundle.putInt("LSImprintListCurrentIndex", 0);
                goToIntent.putExtras(bundle);
                startActivity(goToIntent);

            }
        });
        // Added last, so the action section sits under the details.
        this.mProfileControLayout.addView(bottomView);
    }

    /**
     * With the web-view setting, a bare video ID is turned into a mobile YouTube watch address and
     * opened in WebsiteViewWithRotationActivity, while full http or https URLs pass through.
     * Otherwise a vnd.youtube intent is used.
     */
    private void startVideo(String currentId) {
        //Start the youtube player
        if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
            if (!currentId.startsWith("http://") && !currentId.startsWith("https://")) {
                currentId = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", currentId);
            }
            ImprintAccessory myImprintAccessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web","profile_option_bg", currentId);

            Intent imprintWebIntent = new Intent(this, WebsiteViewWithRotationActivity.class);
            Bundle bundle3 = myImprintAccessory.toBundle();
            bundle3.putStringArrayList("WebFileURLList", null);
            imprintWebIntent.putExtras(bundle3);
            startActivity(imprintWebIntent);
        } else {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + currentId));
            // MATCH_DEFAULT_ONLY limits the check to activities that would accept this implicit
            // intent from startActivity.
            List<ResolveInfo> infos = this.getPackageManager().queryIntentActivities(videoIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // With no handler, IntroVideoActivity is launched explicitly with a ytv URI instead.
            if (infos.size() == 0) {
                videoIntent = new Intent(null, Uri.parse("ytv://" + currentId), this, IntroVideoActivity.class);
            }
            // VIDEO_ID always carries the string as given, whichever activity receives it.
            videoIntent.putExtra("VIDEO_ID", currentId);
            startActivity(videoIntent);
        }
    }
}

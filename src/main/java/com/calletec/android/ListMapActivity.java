/*
 * Shows keyword search results as a scrolling list under a collapsible map, with ad banners above
 * or below the list. A search builds a paged URL from MyGlobalApp settings. A background thread
 * then parses listings into mImprintList, gathers ad coupons into mLoadingADBannerList and posts
 * mImprintListFinishUpdateResults to the UI thread. That runnable swaps in the banners, rebuilds
 * the list adapter from a copy and redraws markers for up to 20 listings. Scrolling to the last
 * row loads the next page by rewriting the page parameter, panning or zooming the map searches the
 * visible area, and isRetrievingData keeps two fetches from overlapping.
 */
package com.calletec.android;

import android.app.Activity;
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
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ixsatro.IxsaTro;

/**
 * Implements the map touch wrapper callback, the back-restore callback and OnMapReadyCallback.
 * onTouch returns false, so registering the activity as a touch listener on the list and its rows
 * never blocks their own scrolling or clicks.
 */
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
        TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {
    /**
     * Set once in onCreate from IP_Methods.isTablet. Tablets keep an unspecified orientation while
     * phones are held in portrait, and both banner height calculations use a fixed 300dp width on
     * tablets instead of the screen width.
     */
    private boolean mIsTabletApp = false;

    /**
     * Master result list for the current search. A new search or page 0 replaces the object, later
     * pages append to it, and the alternate toggle inserts or removes rows in place. The list
     * adapter only sees a copy taken when it is rebuilt, so a change here appears only after the
     * next rebuild.
     */
    ArrayList<Imprint> mImprintList;
    /**
     * Last search request URL. Every form built in this class contains a page parameter starting
     * at p=0, which the scroll listener rewrites in place to ask for the next page of the same
     * search.
     */
    String mDataRetrievedURL;
    /**
     * Page of the current search, 0 for a fresh search. getResponseSearchResultData clears the
     * list and its counters only when this is 0, so each later page is appended to what is already
     * loaded.
     */
    int currentPageNumber;
    /**
     * Number of parsed listings on the current page that received a map annotation number. The
     * scroll listener sets it back to 0 before each page request, and the alternate toggle adds or
     * subtracts as alternates are shown or hidden.
     */
    int fetchedAnnotationNumber;
    int fetchedPageNumber;
    /**
     * Total result count reported by the server in the lct field. The scroll listener keeps
     * requesting pages while this is larger than the loaded list; an empty page sets it to the
     * loaded size, and the not-white-pages case sets it to 0, so paging stops.
     */
    int mMaxTotalImprintCount;
    /**
     * True while a fetch thread runs. It is set before the thread starts and cleared by
     * mImprintListFinishUpdateResults on the UI thread. While it is true a new search only hides
     * the progress bar, and the scroll listener does not request another page.
     */
    boolean isRetrievingData;

    /**
     * Ad coupons currently on screen. The flipper image views carry tags b0, b1, b2 and so on that
     * index into this list, and the stacked banner views are built from it. The finish runnable
     * replaces it whole with the list gathered by the last fetch.
     */
    ArrayList<ImprintCoupon> mImprintADBannerList;
    // A search's banners are gathered here off the UI thread, which takes them as
    // mImprintADBannerList when it shows the results, so the list it reads stays whole.
    ArrayList<ImprintCoupon> mLoadingADBannerList;

    /**
     * System inflater reused for the map fragment layout, the throwaway banner view used for
     * measuring, and the rows of the hours and profile overlays.
     */
    LayoutInflater mAppInflater;
    /**
     * Search center in microdegrees, that is degrees times 1,000,000, so 18.0 degrees is stored as
     * 18000000. It starts at the default home location; a server box or a map move replaces it,
     * and the map-area search sends it as the y and x parameters.
     */
    int mSearchLocationLatitudeE6;
    int mSearchLocationLongitudeE6;
    /**
     * Map center in microdegrees. The camera is centered on it after each result set and when the
     * map is first configured; for a list search a box returned by the server replaces it with the
     * box's midpoint.
     */
    int mMapcenterLatitudeE6;
    int mMapcenterLongitudeE6;
    SharedPreferences mAppPrefs;
    /**
     * Set once the offline prompt has been shown from the bottom of the list, so reaching the
     * bottom again does not reopen it. onResume clears it, allowing one prompt per visit to the
     * screen.
     */
    boolean mShowOfflineDiagueBefore;

    TextView mAZSortButton;
    /**
     * The copy of mImprintList handed to the list adapter. It is rebuilt from mImprintList after
     * each result set and after each alternate toggle, so adapter positions match mImprintList
     * right after every rebuild.
     */
    ArrayList<Imprint> mAdapterImprintList;

    /**
     * Holds three image views for rotating banners. It exists only when banners sit at the bottom
     * (position below 2) or the horizontal-or-vertical flag is set; otherwise it stays null and
     * banners are stacked as views in mBannerLayoutContainer instead.
     */
    private InfoPages_ViewFlipper bannerViewFlipper;
    private ImageView bannerImgView1;
    private ImageView bannerImgView2;
    private ImageView bannerImgView3;
    /**
     * Created on the UI thread in onCreate, so everything posted to it runs there: the finish
     * runnable posted from the fetch thread, the banner rotation every 4.5 seconds and the delayed
     * re-enabling of the list.
     */
    private Handler mAppDataHandler;
    /**
     * Maps each marker on the map to the list index of its imprint. Markers for an imprint's extra
     * locations map to the same index, so tapping any of them selects that one row.
     */
    HashMap<Marker, Integer> marker2ImprintMap;
    /**
     * List index to the main marker of that imprint only; extra-location markers are not stored
     * here. Both marker maps are cleared together whenever markers are redrawn, so neither points
     * at a removed marker.
     */
    SparseArray<Marker> imprintIndexMarkerMap;

    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayout mBannerLayoutContainer;
    AlertDialog internetConnectionAlertDialog;

    /**
     * Pixels reserved for banners: the sum of all stacked banner heights, or the capped flipper
     * height when banners show at the top with the flag set. It pads the first or last list row
     * and is subtracted from the screen height when the map expands.
     */
    int mHeaderbannerheight;
    /**
     * When false, the next onScroll call only sets it back to true and returns, skipping the
     * banner and paging checks for that single call.
     */
    boolean mIsSearchListScrollable = true;
    /**
     * Scroll offset from getScroll recorded when the top banner panel was last shown or hidden, or
     * while the first row is at the top; the next show or hide is measured from here.
     */
    int mScrollTopPosition;
    /**
     * First visible row seen by the last scroll. Markers are drawn around it, and the list returns
     * to it after a page loads; parsing page 0 resets it to 0 so a fresh search starts at the top.
     */
    int mPrevScrolledImprintIndex;
    /**
     * Guards the slide animations of the top banner panel: set when a slide starts and cleared in
     * its end callback, so a second slide cannot start while one is still running.
     */
    boolean mIsListAnimating;

    /**
     * Forces a search on the first onResume after creation, which is how the screen gets its first
     * results; onResume clears it right after that search starts.
     */
    private boolean mIsFistTabResultNeedUpdate;

    int mSelectAnnotationIndex;
    TextView mRelevanceSortButton;
    TextView mNearbySortButton;
    FragmentSearchKeyword searchInterfaceFragment;

    /**
     * Top panel inflated from a ViewStub. It holds the container for stacked banners and, in one
     * banner mode, the flipper. The scroll listener slides it out while scrolling down and back in
     * when scrolling up.
     */
    RelativeLayout subTopBannerMenuView;
    RelativeLayout mViewContainerLayout;
    ImageView mHomeBgImagView;
    ImageView mSkickyLogoImageView;
    TextView mKeywordTitleTextView;
    ListView imprintSearchListView;
    ImageView mStickyHeaderSearch;
    ImageView mStickyBackButton;
    RelativeLayout mStickyHeaderLayout;
    LinearLayout mSearchContainerLayout;
    TextView mSearchNOResulttextView;
    LinearLayout mMapviewFragmentContainer;
    LinearLayout mOneRowImprintContainer;
    RelativeLayout mMapviewContainer;
    RelativeLayout mListviewContainer;
    ImageView mMapToggleExpandButton;
    /**
     * True while the map fills most of the screen. The header back button collapses the map before
     * finishing, and in this state toggleExpandToDisplayRow copies the selected row into the strip
     * under the map.
     */
    boolean isGooglemapFullyExpand = false;

    ProgressBar mProgressbar;
    AlertDialog mOfflineAlertDialog;

    RelativeLayout mOverlaySortContainerLayout;
    LinearLayout mOverlaySortAlphaContainerLayout;

    RelativeLayout mOverlayHourContainerLayout;
    LinearLayout mOverlayHourAlphaContainerLayout;
    ImageView mHourClose;
    LinearLayout mHoursControLayout;

    RelativeLayout mOverlayProfileContainerLayout;
    LinearLayout mOverlayProfileAlphaContainerLayout;
    ImageView mProfilePhotoView;
    ImageView mOverlayImprintLogoView;
    ImageView mOverlayProfileClose;
    LinearLayout mProfileControLayout;

    /**
     * Screen metrics captured once in onCreate. They size the expanded map, the row measurement in
     * toggleExpandToDisplayRow, the pan threshold of the camera listener and the 20dp social icons
     * in each row.
     */
    DisplayMetrics mScreenMetrics;
    ImageView mStickySearchSort;

    LinearLayout mListingsBannerBottomPanel;
    ImageButton mbannerBottomCloseButton;

    /**
     * Turned on in onStart only for a usable tracker id. mTracker is non-null only when this is
     * true, and every tracker call in this class checks this flag first.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    /**
     * List index of the highlighted row. Parsing page 0 sets it to -1, marker taps and row clicks
     * set it, and createMapView leaves it at the last imprint it placed; toggleExpandToDisplayRow
     * treats a negative value as row 0.
     */
    int mSelectedImprintIndex;
    /**
     * True when results come from the visible map area. It keeps a server box from moving the map
     * center and keeps createMapView from fitting the camera to the markers. The camera listener
     * also sets it on the first camera change after a list search.
     */
    boolean mIsBoxSearch;
    /**
     * Banner entries read from the feed of the latest response. The list is reused and cleared at
     * each response, then turned into coupons on the fetch thread in
     * updateResponseSearchResultDataAsyn.
     */
    ImprintBannerList mImprintBannerList;
    /**
     * Corners of the last search box in microdegrees, filled either from the server box of a list
     * search or from the visible map region before an area search.
     */
    int mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6;
    /**
     * Next map annotation number for the current search. Listings, opened alternates and ad
     * coupons all draw from it, so coupons fetched after the listings get numbers following
     * theirs. Each new search resets it to 0, and closing an alternate group gives numbers back.
     */
    int dataAnnotationNumber;
    ImprintSearchListAdapter islAdapter;
    /**
     * Null until onMapReady delivers the map. createMapView returns at once while it is null, and
     * the other map helpers run inside try blocks that catch the resulting failure.
     */
    GoogleMap googleMapView = null;
    /**
     * Marker selected by the last tap. Tapping the same marker again hides its info window and
     * clears this instead of selecting the row again.
     */
    Marker lastOpened;
    /**
     * Camera target used as the reference point for measuring how far the user has panned; it is
     * replaced before each map-driven search so the next search needs a fresh move.
     */
    LatLng gMapCenterPosition = null;
    /**
     * Row heights keyed by list position, cached whenever a row is the first visible one.
     * getScroll adds them up to estimate the scroll offset in pixels.
     */
    private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    /**
     * Zoom level at the last reference point. A change of 0.5 or more from it makes the camera
     * listener run an area search.
     */
    private float previousZoomLevel;
    /**
     * Once set by the camera listener it stays true until onUpdateMapAfterUserInterection clears
     * it at the start of the area search it triggers.
     */
    private boolean isZooming;
    /**
     * Index into mImprintADBannerList of the banner in view. It is -1 until the first results, 0
     * after each result set, and advanced modulo the banner count by each rotation step.
     */
    int mBannerIndex = -1;
    /**
     * Tallest banner when scaled to the screen width, capped at 60dp. It is recomputed for each
     * result set and used as the load height for every flipper image, including those loaded
     * during rotation.
     */
    int mMaxBannerHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before setContentView below; the platform refuses window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Landscape shows fullscreen and portrait clears the flag; onConfigurationChanged repeats
        // the same test whenever the configuration changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mScreenMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mScreenMetrics);

        mAppInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        mAppPrefs = this.getPreferences(0);

        mAppDataHandler = new Handler();
        marker2ImprintMap = new HashMap<Marker, Integer>();
        imprintIndexMarkerMap = new SparseArray<>();

        // Both result lists and the banner list start empty, so the adapters and scroll listener
        // can read them before the first response arrives.
        mImprintList = new ArrayList<Imprint>();
        mAdapterImprintList = new ArrayList<Imprint>();

        mImprintADBannerList = new ArrayList<ImprintCoupon>();

        this.setContentView(R.layout.activity_listmap);

        if ((Build.VERSION.SDK_INT > 9)) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mIsTabletApp = IP_Methods.isTablet(this);

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        // The progress bar is visible from the start; the search that onResume starts hides it
        // when the finish runnable has shown the results.
        mProgressbar.setVisibility(View.VISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Built once and reused. updateResponseSearchResultDataAsyn shows it when a fetch is
        // attempted without a connection, after checking that it is not already showing and that
        // the activity is not finishing.
        internetConnectionAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.NetworkConnectionRequired)
                .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // Shown instead of loading when the offline feature is on and there is no connection, both
        // by searchImprintResult and from the bottom of the list in the scroll listener.
        mOfflineAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.OfflineConnectionRequired)
                .setMessage(getApplicationContext().getString(R.string.EnsureOffline))
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        ViewStub stub = (ViewStub) findViewById(R.id.vsTopBannerMenuView);
        // A ViewStub can be inflated only once; the returned layout takes its place, so later code
        // reaches the panel and the stubs inside it through subTopBannerMenuView.
        subTopBannerMenuView = (RelativeLayout) stub.inflate();
        mBannerLayoutContainer = (LinearLayout) subTopBannerMenuView.findViewById(R.id.banner_layout_container);
        mOverlaySortContainerLayout = (RelativeLayout) findViewById(R.id.overlaySortLayout);
        mOverlaySortContainerLayout.setVisibility(View.GONE);
        mOverlaySortAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaSortLayout);

        mRelevanceSortButton = (TextView) findViewById(R.id.iSortBestMatchButton);
        mNearbySortButton = (TextView) findViewById(R.id.iSortNearbyButton);
        mAZSortButton = (TextView) findViewById(R.id.iSortAlphaButton);

        mRelevanceSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mAZSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        // The empty listener makes the dimmed area clickable, so taps on it are consumed instead
        // of reaching the list behind the overlay. The hours and profile overlays below get the
        // same empty listener for the same effect.
        mOverlaySortAlphaContainerLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        mNearbySortButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 1 is the nearby sort, sent as sort:d. Picking the sort that is already
                // active only closes the overlay, without searching again.
                if (1 == MyGlobalApp.mSortOptionIndex) {
                    mOverlaySortContainerLayout.setVisibility(View.GONE);
                    return;
                }

                // Without location services the global alert flag is set. While that flag is set,
                // choosing nearby shows the alert, hides the progress bar and returns, leaving the
                // sort unchanged.
                boolean isLocationAvailable = IP_Methods.isLocationEnabled(ListMapActivity.this);
                if (!isLocationAvailable) {
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                }

                if (MyGlobalApp.mHasShownNoLocationAlert
                        && !isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ListMapActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                            .create();
                    alertDialog.setMessage(
                            "Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // The message and title views are looked up after show, when the dialog layout
                    // has been built; the null checks below cover a platform layout without them.
                    alertDialog.show();
                    /** get the view for the message of the dialog box **/
                    TextView msgTxt = (TextView) alertDialog.findViewById(android.R.id.message);
                    /** center this message **/
                    if (msgTxt != null) {
                        msgTxt.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
                        // A 10dp top margin computed from mScreenDensity; at a density of 2.0 this
                        // gives 20 pixels.
                        params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        msgTxt.setLayoutParams(params);
                    }
                    /** get the view for the title of the dialog box **/
                    int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView titleTxt = (TextView) alertDialog.findViewById(titleId);
                    /** center this title **/
                    if (titleTxt != null) {
                        titleTxt.setGravity(Gravity.CENTER);
                    }

                    mProgressbar.setVisibility(View.INVISIBLE);
                    return;
                }

                // The choice is stored globally and saved, then the search is rebuilt from
                // scratch, because the sort is part of the request URL.
                MyGlobalApp.mSortOptionIndex = 1;
                MyGlobalApp.saveSortOptionIndex();

                // The blue fill marks the active sort, while the other two buttons get white
                // backgrounds with their own rounded corner; a failure while setting backgrounds
                // is ignored.
                try {
                    mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
                    mRelevanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
                    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
                } catch (Exception e) {
                }

                mOverlaySortContainerLayout.setVisibility(View.GONE);
                ListMapActivity.this.searchImprintResult();
            }
        });

        mRelevanceSortButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 0 is relevance, whose URL carries no sort suffix.
                if (0 == MyGlobalApp.mSortOptionIndex) {
                    mOverlaySortContainerLayout.setVisibility(View.GONE);
                    return;
                }
                MyGlobalApp.mSortOptionIndex = 0;
                MyGlobalApp.saveSortOptionIndex();

                try {
                    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
                    mRelevanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
                    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
                } catch (Exception e) {
                }

                mOverlaySortContainerLayout.setVisibility(View.GONE);
                ListMapActivity.this.searchImprintResult();
            }
        });

        mAZSortButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 2 is the A to Z sort, sent as sort:a.
                if (2 == MyGlobalApp.mSortOptionIndex) {
                    mOverlaySortContainerLayout.setVisibility(View.GONE);
                    return;
                }
                MyGlobalApp.mSortOptionIndex = 2;
                MyGlobalApp.saveSortOptionIndex();

                try {
                    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
                    mRelevanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
                    mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
                } catch (Exception e) {
                }

                mOverlaySortContainerLayout.setVisibility(View.GONE);
                ListMapActivity.this.searchImprintResult();
            }
        });

        mOverlayHourContainerLayout = (RelativeLayout) findViewById(R.id.overlayHoursLayout);
        mOverlayHourContainerLayout.setVisibility(View.GONE);
        mOverlayHourAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaHoursLayout);

        mOverlayHourAlphaContainerLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        mHoursControLayout = (LinearLayout) findViewById(R.id.hoursControLayout);

        mHourClose = (ImageView) findViewById(R.id.hours_close_button);
        mHourClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mOverlayHourContainerLayout.setVisibility(View.GONE);
            }
        });

        mOverlayProfileContainerLayout = (RelativeLayout) findViewById(R.id.overlayProfileLayout);
        mOverlayProfileContainerLayout.setVisibility(View.GONE);
        mOverlayProfileAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaProfileLayout);

        mOverlayProfileAlphaContainerLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        mProfilePhotoView = (ImageView) findViewById(R.id.profile_photo_view);
        mOverlayImprintLogoView = (ImageView) findViewById(R.id.imprint_logo_view);

        mOverlayProfileClose = (ImageView) findViewById(R.id.profile_close_button);

        mOverlayProfileClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOverlayProfileContainerLayout.setVisibility(View.GONE);
            }
        });

        mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);

        // banner control block
        if ((MyGlobalApp.mShowBannerPosition < 2) || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
            // A bottom position (below 2) inflates the bottom stub; otherwise the flag selects the
            // stub inside the top panel. The finish runnable uses the opposite test to choose
            // between this flipper and stacked banner views, so the two conditions must stay in
            // step.
            if (MyGlobalApp.mShowBannerPosition < 2) {
                ViewStub stubMain = (ViewStub) findViewById(R.id.vsBannerViewFlipperBottom);
                bannerViewFlipper = (InfoPages_ViewFlipper) stubMain.inflate();
            } else {
                ViewStub stubMain = (ViewStub) subTopBannerMenuView.findViewById(R.id.vsBannerViewFlipperTop);
                bannerViewFlipper = (InfoPages_ViewFlipper) stubMain.inflate();
            }

            bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
            bannerViewFlipper.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });

            bannerImgView1 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView1);
            bannerImgView2 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView2);
            bannerImgView3 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView3);

            // collapse the banner flipper
            RelativeLayout.LayoutParams bannerViewFlipperParams = (RelativeLayout.LayoutParams) bannerViewFlipper
                    .getLayoutParams();
            // Height 0 hides the flipper until banners arrive. The finish runnable sets
            // WRAP_CONTENT when there is at least one banner and 0 again when a search returns
            // none.
            bannerViewFlipperParams.height = 0;
            bannerViewFlipper.setLayoutParams(bannerViewFlipperParams);

            bannerImgView1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Default index for the first view. Its tag, set whenever a banner is loaded
                    // into it, is b followed by the list index, so b4 gives 4 and means this view
                    // shows the fifth banner after rotation.
                    int index = 0;
                    try {
                        Object object = bannerImgView1.getTag(R.id.tag_banner_touch);
                        String tagName = object.toString();
                        if (tagName.startsWith("b")) {
                            tagName = tagName.substring(1);
                            index = Integer.parseInt(tagName);
                        }
                    } catch (NumberFormatException e) {
                    }

                    // The tag decides which coupon is logged and opened, not the view's place in
                    // the flipper, because rotation reloads views with other banners.
                    ImprintCoupon bannerCoupon = ListMapActivity.this.mImprintADBannerList.get(index);

                    try {
                        int publisherID = MyGlobalApp.PUB_ID;
                        int searchappID = MyGlobalApp.SEARCH_APP_ID;
                        String searchKey = MyGlobalApp.mDealSearchKey;

                        // Publisher 1042, and publisher 1015 with search app 14 or 17, log the
                        // click under publisher 1042, app 1 and the fixed key, the same mapping
                        // the ad requests use.
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID
                                && (14 == MyGlobalApp.SEARCH_APP_ID
                                || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            publisherID = 1042;
                            searchappID = 1;
                            searchKey = "YOUR_DEAL_SEARCH_KEY";
                        }

                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        // The view argument is mImprintViewModeType plus 2; onCreate sets the mode
                        // to 0, giving 2 unless it is changed later. A logging failure is printed
                        // and does not stop the banner from opening.
                        BannerEvent.logClick(searchKey, publisherID, bannerCoupon.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), searchappID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ((MyGlobalApp.mShowBannerPosition < 2) || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        // Rotation is stopped before the banner opens, so the flipper does not
                        // keep switching behind the next screen; onResume restarts it.
                        ListMapActivity.this.HideBannerCircularPost();
                    }

                    // MyGlobalApp.searchImprintBanner decides what to open for the tapped coupon,
                    // with this activity as the starting context.
                    MyGlobalApp.searchImprintBanner(bannerCoupon, ListMapActivity.this);
                }
            });

            bannerImgView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Same handler as the first view, defaulting to index 1 when the tag has no b
                    // prefix or its number cannot be parsed.
                    int index = 1;
                    try {
                        Object object = bannerImgView2.getTag(R.id.tag_banner_touch);
                        String tagName = object.toString();
                        if (tagName.startsWith("b")) {
                            tagName = tagName.substring(1);
                            index = Integer.parseInt(tagName);
                        }
                    } catch (NumberFormatException e) {
                    }
                    ImprintCoupon bannerCoupon = ListMapActivity.this.mImprintADBannerList.get(index);

                    try {
                        int publisherID = MyGlobalApp.PUB_ID;
                        int searchappID = MyGlobalApp.SEARCH_APP_ID;
                        String searchKey = MyGlobalApp.mDealSearchKey;

                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID
                                && (14 == MyGlobalApp.SEARCH_APP_ID
                                || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            publisherID = 1042;
                            searchappID = 1;
                            searchKey = "YOUR_DEAL_SEARCH_KEY";
                        }
                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        BannerEvent.logClick(searchKey, publisherID, bannerCoupon.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), searchappID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ((MyGlobalApp.mShowBannerPosition < 2) || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        ListMapActivity.this.HideBannerCircularPost();
                    }

                    MyGlobalApp.searchImprintBanner(bannerCoupon, ListMapActivity.this);
                }
            });

            bannerImgView3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Same handler again; the third view defaults to index 2.
                    int index = 2;
                    try {
                        Object object = bannerImgView3.getTag(R.id.tag_banner_touch);
                        String tagName = object.toString();
                        if (tagName.startsWith("b")) {
                            tagName = tagName.substring(1);
                            index = Integer.parseInt(tagName);
                        }
                    } catch (NumberFormatException e) {
                    }
                    ImprintCoupon bannerCoupon = ListMapActivity.this.mImprintADBannerList.get(index);

                    try {
                        int publisherID = MyGlobalApp.PUB_ID;
                        int searchappID = MyGlobalApp.SEARCH_APP_ID;
                        String searchKey = MyGlobalApp.mDealSearchKey;

                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID
                                && (14 == MyGlobalApp.SEARCH_APP_ID
                                || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            publisherID = 1042;
                            searchappID = 1;
                            searchKey = "YOUR_DEAL_SEARCH_KEY";
                        }

                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        BannerEvent.logClick(searchKey, publisherID, bannerCoupon.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), searchappID);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ((MyGlobalApp.mShowBannerPosition < 2) || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        ListMapActivity.this.HideBannerCircularPost();
                    }

                    MyGlobalApp.searchImprintBanner(bannerCoupon, ListMapActivity.this);
                }
            });
        }

        // The sort resets on each creation: relevance by default, nearby for the keywords ATM and
        // Gas Stations in any letter case, and relevance again when location services are off. The
        // result is saved and then painted onto the three sort buttons below.
        MyGlobalApp.mSortOptionIndex = 0;
        if (MyGlobalApp.mSearchKeyword.equalsIgnoreCase("ATM")
                || MyGlobalApp.mSearchKeyword.equalsIgnoreCase("Gas Stations")) {
            MyGlobalApp.mSortOptionIndex = 1;
        }
        if (!IP_Methods.isLocationEnabled(this)) {
            MyGlobalApp.mSortOptionIndex = 0;
        }
        MyGlobalApp.saveSortOptionIndex();
        try {
            if (1 == MyGlobalApp.mSortOptionIndex) {
                mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
                mRelevanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
                mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
            } else if (2 == MyGlobalApp.mSortOptionIndex) {
                mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelevanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
                mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
            } else {
                mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelevanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
                mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
            }
        } catch (Exception e) {
        }

        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);

        mViewContainerLayout = (RelativeLayout) findViewById(R.id.imprintSearchView);
        mMapviewContainer = (RelativeLayout) findViewById(R.id.mapviewcontainer);
        mMapToggleExpandButton = (ImageView) findViewById(R.id.mapToggleExpandButton);
        mMapviewFragmentContainer = (LinearLayout) findViewById(R.id.mapviewFragmentContainer);
        mOneRowImprintContainer = (LinearLayout) findViewById(R.id.oneRowImprintContainer);

        // The map starts collapsed at its layout height, with the expand icon showing and the
        // single-row strip under the map hidden.
        isGooglemapFullyExpand = false;

        mOneRowImprintContainer.setVisibility(View.GONE);
        mMapToggleExpandButton.setImageResource(R.drawable.map_expand);

        try {
            // add the map fragment layout
            View googleMapView = mAppInflater.inflate(R.layout.fragment_googlemap, null);
            // Errors are swallowed as well as exceptions, so a map that fails to inflate leaves
            // the list usable; initilizeMap then finds no map fragment and does nothing. The local
            // name hides the googleMapView field only inside this block.
            mMapviewFragmentContainer.addView(googleMapView);
        } catch (Error error) {

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mMapToggleExpandButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Expanded height is the screen height minus the sticky header, the banner height
                // and 16dp. At 1920 pixels, density 3, a 168-pixel header and no banners: 1920 -
                // 168 - 0 - 48 = 1704 pixels. Collapsed height is 180dp, which is 540 pixels at
                // density 3.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapviewContainer
                        .getLayoutParams();

                isGooglemapFullyExpand = !isGooglemapFullyExpand;

                if (isGooglemapFullyExpand) {
                    layoutParams.height = (mScreenMetrics.heightPixels - mStickyHeaderLayout.getHeight()
                            - mHeaderbannerheight - (int) (mScreenMetrics.density * 16));
                    mMapToggleExpandButton.setImageResource(R.drawable.map_shrink);
                    mOneRowImprintContainer.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = (int) (mScreenMetrics.density * 180.0F);
                    mMapToggleExpandButton.setImageResource(R.drawable.map_expand);
                    mOneRowImprintContainer.setVisibility(View.GONE);
                }

                mMapviewContainer.setLayoutParams(layoutParams);
                // After resizing, the selected row is scrolled into place and, when the map is
                // expanded, copied into the strip under the map.
                toggleExpandToDisplayRow();
            }
        });

        searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager()
                .findFragmentById(R.id.searchFragment);

        mListviewContainer = (RelativeLayout) findViewById(R.id.listviewContainer);
        mSearchNOResulttextView = (TextView) findViewById(R.id.search_no_result);

        mSearchNOResulttextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        imprintSearchListView = (ListView) findViewById(R.id.imprint_listView);

        MyGlobalApp.mImprintViewModeType = 0;

        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // Used only without a configured background image; rebrandAppLogo downloads and blurs a
        // configured one on each resume. Running out of memory while blurring leaves the view
        // without an image.
        if ((MyGlobalApp.SETTING_HOME_BG_IMAGE == null) || (MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)) {
            try {
                Bitmap default_bk_Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                Bitmap blurBitmapBK = BlurBuilder.fastblur(default_bk_Bitmap);
                mHomeBgImagView.setImageBitmap(blurBitmapBK);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oomError) {
                System.gc();
            }
        }

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        // An invalid color string makes Color.parseColor throw; that is ignored and the header
        // keeps the color from its layout.
        if ((MyGlobalApp.SETTING_HEADER_BG_COLOR != null) && (MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception exception) {

            }
        }

        // The header title shows the search keyword; restoreViewStates sets it again before every
        // search, so it follows keyword changes.
        mKeywordTitleTextView = (TextView) findViewById(R.id.searchKeywordTextView);
        mKeywordTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);

        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);

        mStickyBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header back button first collapses an expanded map by replaying the expand
                // button's click; only a collapsed map finishes the activity.
                if (isGooglemapFullyExpand) {
                    mMapToggleExpandButton.performClick();
                } else {
                    finish();
                }
            }
        });

        mStickySearchSort = (ImageView) findViewById(R.id.StickyimageViewSort);

        mStickySearchSort.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the sort overlay and repaints the three buttons from the saved sort index,
                // so they match the sort in use even after a sort was refused.
                mOverlaySortContainerLayout.setVisibility(View.VISIBLE);

                try {
                    if (1 == MyGlobalApp.mSortOptionIndex) {
                        mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
                        mRelevanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
                        mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
                    } else if (2 == MyGlobalApp.mSortOptionIndex) {
                        mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
                        mRelevanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
                        mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
                    } else {
                        mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
                        mRelevanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
                        mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
                    }
                } catch (Exception e) {
                }
            }
        });

        mIsListAnimating = false;

        // Detect when user scrolls to bottom of the list.
        imprintSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // First visible position at which the last page load fired. The same bottom position
            // cannot fire a second load, and a new search starting again at page 0 clears it.
            private int priorFirst = -1;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!ListMapActivity.this.mIsSearchListScrollable) {
                    ListMapActivity.this.mIsSearchListScrollable = true;
                    return;
                }

                // Nothing is done when no rows are visible or when more rows are reported visible
                // than the adapter holds.
                if ((visibleItemCount < 1) || (visibleItemCount > totalItemCount)) {
                    return;
                }

                try {
                    View listItem = view.getChildAt(0);
                    int top = listItem.getTop();
                } catch (Exception e) {
                }

                try /* collapse or expand banners while scrolling */ {
                    DisplayMetrics metrics = new DisplayMetrics();
                    ListMapActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    float density = metrics.density;

                    ListMapActivity.this.mPrevScrolledImprintIndex = firstVisibleItem;

                    // Only when header banners are not sticky. Past the first row, any downward
                    // move hides the panel and moving back up by 20dp or more shows it; at the
                    // first row it is always shown. At density 2 the limit is -40, so scrolling
                    // back 40 pixels brings the panel back.
                    if (!MyGlobalApp.mStickyHeadbanners) {
                        int yVel = ListMapActivity.this.getScroll();
                        int diifffff = yVel - ListMapActivity.this.mScrollTopPosition;
                        int SCROLL_TOP_LIMIT = (int) (density * -20.0f);
                        if (ListMapActivity.this.mPrevScrolledImprintIndex > 0) {
                            if (diifffff > 0) {
                                ListMapActivity.this.mScrollTopPosition = yVel;
                                if (ListMapActivity.this.subTopBannerMenuView.getVisibility() != View.GONE) {
                                    // Visibility changes only in the animation's end callback, so
                                    // the panel stays drawn while it slides out; the sort overlay
                                    // is closed at the same moment.
                                    if (!ListMapActivity.this.mIsListAnimating) {
                                        ListMapActivity.this.mIsListAnimating = true;
                                        Animation paramAlphaAnimation = AnimationUtils.loadAnimation(
                                                ListMapActivity.this, R.anim.slide_bottom_top);
                                        paramAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animation paramAnimation) {
                                                ListMapActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ListMapActivity.this.subTopBannerMenuView.setVisibility(View.GONE);
                                                        ListMapActivity.this.mOverlaySortContainerLayout.setVisibility(View.GONE);
                                                        ListMapActivity.this.mIsListAnimating = false;
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation paramAnimation) {

                                            }

                                            @Override
                                            public void onAnimationStart(Animation paramAnimation) {

                                            }
                                        });
                                        ListMapActivity.this.subTopBannerMenuView.startAnimation(paramAlphaAnimation);
                                    }
                                }
                            } else if (diifffff <= SCROLL_TOP_LIMIT) {
                                ListMapActivity.this.mScrollTopPosition = yVel;
                                if (ListMapActivity.this.subTopBannerMenuView.getVisibility() != View.VISIBLE) {
                                    if (!ListMapActivity.this.mIsListAnimating) {
                                        ListMapActivity.this.mIsListAnimating = true;
                                        Animation paramAlphaAnimation = AnimationUtils.loadAnimation(
                                                ListMapActivity.this, R.anim.slide_top_bottom);
                                        paramAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                                            @Override
                                            public void onAnimationEnd(Animation paramAnimation) {
                                                ListMapActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ListMapActivity.this.subTopBannerMenuView.setVisibility(View.VISIBLE);
                                                        ListMapActivity.this.mOverlaySortContainerLayout.setVisibility(View.GONE);
                                                        ListMapActivity.this.mIsListAnimating = false;
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation paramAnimation) {

                                            }

                                            @Override
                                            public void onAnimationStart(Animation paramAnimation) {

                                            }
                                        });
                                        ListMapActivity.this.subTopBannerMenuView.startAnimation(paramAlphaAnimation);
                                    }
                                }
                            }
                        } else {
                            // At the top of the list the reference offset follows the scroll, so
                            // the next downward move is measured from here.
                            ListMapActivity.this.mScrollTopPosition = yVel;

                            if (ListMapActivity.this.subTopBannerMenuView.getVisibility() != View.VISIBLE) {
                                if (!ListMapActivity.this.mIsListAnimating) {
                                    ListMapActivity.this.mIsListAnimating = true;
                                    Animation paramAlphaAnimation2 = AnimationUtils.loadAnimation(
                                            ListMapActivity.this, R.anim.slide_top_bottom);
                                    paramAlphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation paramAnimation) {
                                            ListMapActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ListMapActivity.this.subTopBannerMenuView.setVisibility(View.VISIBLE);
                                                    ListMapActivity.this.mOverlaySortContainerLayout.setVisibility(View.GONE);

                                                    ListMapActivity.this.mIsListAnimating = false;
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation paramAnimation) {

                                        }

                                        @Override
                                        public void onAnimationStart(Animation paramAnimation) {

                                        }
                                    });
                                    ListMapActivity.this.subTopBannerMenuView.startAnimation(paramAlphaAnimation2);
                                }
                            } else {
                                // The panel is already visible at the top, so any slide still
                                // attached to it is cleared.
                                ListMapActivity.this.subTopBannerMenuView.clearAnimation();
                            }
                        }
                    }
                    // deselect current annotation
                    ListMapActivity.this.mSelectAnnotationIndex = -1;

                    // With the offline feature on and no connection, the map is hidden and the
                    // offline prompt below is shown instead of loading more listings.
                    if (!MyGlobalApp.mShowOfflineFeature || ListMapActivity.this.checkInternetConnection()) {
                        // Online, or offline without the offline feature, the map stays visible
                        // and only paging is checked; the returns below skip the offline prompt.
                        ListMapActivity.this.mMapviewContainer.setVisibility(View.VISIBLE);

                        // get next page listings when scrolled to bottom of listview
                        // A new search starts again at page 0, so the position of the last load no longer applies.
                        if (0 == ListMapActivity.this.currentPageNumber) priorFirst = -1;
                        // A page is requested when the server has more results than are loaded,
                        // the last row is visible, this bottom position has not fired already and
                        // no fetch is running. With 57 results and 20 rows loaded, rows 12 to 19
                        // visible give 12 + 8 = 20, which reaches the 20 rows, so page 1 is
                        // requested.
                        if (((ListMapActivity.this.mMaxTotalImprintCount > mImprintList.size())
                                && (firstVisibleItem + visibleItemCount >= totalItemCount) && (firstVisibleItem != priorFirst)
                                && !ListMapActivity.this.isRetrievingData)) {

                            // show progressbar
                            priorFirst = firstVisibleItem;

                            ListMapActivity.this.mProgressbar.setVisibility(View.VISIBLE);

                            // The page moves by text replacement: on a URL holding &p=0 the
                            // pattern &p=0 becomes &p=1. The pattern has no regex metacharacters,
                            // so replaceAll matches it literally, and the a in &pa= keeps the
                            // location parameter from matching.
                            String previousPageNumber = "&p=" + ListMapActivity.this.currentPageNumber;
                            ListMapActivity.this.currentPageNumber++;
                            // The per-page counters restart before the next page is parsed.
                            ListMapActivity.this.fetchedAnnotationNumber = 0;
                            ListMapActivity.this.fetchedPageNumber = 0;

                            String currentPageNumber = "&p=" + ListMapActivity.this.currentPageNumber;

                            ListMapActivity.this.mDataRetrievedURL = ListMapActivity.this.mDataRetrievedURL
                                    .replaceAll(previousPageNumber, currentPageNumber);

                            // The list stays disabled until one second after the new page is
                            // shown, when the finish runnable enables it again.
                            ListMapActivity.this.imprintSearchListView.setEnabled(false);
                            ListMapActivity.this
                                    .updateResponseSearchResultDataAsyn(ListMapActivity.this.mDataRetrievedURL);

                            // The request has been sent, so the offline prompt below is not
                            // considered.
                            return;
                        }
                        return;
                    }
                    // Reached only when the offline feature is on and there is no connection: the
                    // map is hidden and the bottom-of-list prompt below is checked.
                    ListMapActivity.this.mMapviewContainer.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

                // show internet prompt if reached bottom of the list
                try {
                    // Once the last row is visible, the offline prompt opens once per visit; the
                    // progress bar is hidden and the list enabled because no page will load.
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount)
                            && !ListMapActivity.this.mShowOfflineDiagueBefore) {
                        if (!ListMapActivity.this.mOfflineAlertDialog.isShowing()
                                && !isFinishing()) {
                            ListMapActivity.this.mOfflineAlertDialog.show();
                            ListMapActivity.this.mShowOfflineDiagueBefore = true;

                            TextView msgTxt = (TextView) ListMapActivity.this.mOfflineAlertDialog
                                    .findViewById(android.R.id.message);
                            if (msgTxt != null) {
                                msgTxt.setGravity(Gravity.CENTER);

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
                                params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                msgTxt.setLayoutParams(params);
                            }

                            /** get the view for the title of the dialog box **/
                            int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id",
                                    "android");
                            TextView titleTxt = (TextView) ListMapActivity.this.mOfflineAlertDialog
                                    .findViewById(titleId);
                            /** center this title **/
                            if (titleTxt != null) {
                                titleTxt.setGravity(Gravity.CENTER);
                            }
                            ListMapActivity.this.mProgressbar.setVisibility(View.INVISIBLE);
                            ListMapActivity.this.imprintSearchListView.setEnabled(true);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // if list stops scrolling, show corresponding annotation
                if (scrollState == 0) {
                    ListMapActivity.this.createMapView(ListMapActivity.this.mImprintList,
                            ListMapActivity.this.mPrevScrolledImprintIndex);
                }
            }

        });

        // The result view starts in front. The search icon swaps in the search panel and focuses
        // its field; back in onKeyDown, or restoreViewStates before a search, swaps them back.
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mViewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListMapActivity.this.mSearchContainerLayout.setVisibility(View.VISIBLE);
                ListMapActivity.this.mViewContainerLayout.setVisibility(View.INVISIBLE);
                ListMapActivity.this.mStickyHeaderLayout.setVisibility(View.INVISIBLE);
                ListMapActivity.this.searchInterfaceFragment.AddFocus();
            }
        });

        // default center point
        mMapcenterLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
        mMapcenterLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

        // The search center starts at the same default home location as the map center.
        mSearchLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
        mSearchLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

        // Makes the first onResume run the search that fills the screen.
        mIsFistTabResultNeedUpdate = true;

        // Tablets may rotate freely; phones are held in portrait, and onConfigurationChanged
        // applies the portrait request again.
        if (mIsTabletApp) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Bottom listings banner panel; its close button hides it with IxsaTro's animation rather
        // than setting visibility here.
        mListingsBannerBottomPanel = findViewById(R.id.banner_bottom_panel_listings);
        mbannerBottomCloseButton = findViewById(R.id.banner_bottom_close_button_listings);
        // The activity is held in a local variable so the anonymous listener can pass it to IxsaTro.
        Activity activity = this;
        mbannerBottomCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxsaTro.hideBannerAnimation((Activity) activity, mListingsBannerBottomPanel);
            }
        });
        // The activity, the bottom panel's image button, the panel and its two text views are
        // handed to IxsaTro, and the listing screen is marked; onResume marks it again each time
        // the screen returns.
        IxsaTro.setListingActivity(this);
        IxsaTro.setListingImageButton((ImageButton)findViewById(R.id.banner_bottom_image_listings));
        IxsaTro.setListingsBannerBottom(mListingsBannerBottomPanel);
        IxsaTro.setListingCopyText((TextView) findViewById(R.id.banner_bottom_listings_copytext));
        IxsaTro.setListingHeadlineText((TextView) findViewById(R.id.banner_bottom_listings_headlinetext));
        IxsaTro.setIsOnListingScreen();

        // Popup ads are requested once per creation of the screen.
        MyGlobalApp.retrievePopupAds();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //check if the id is place holder of UA-00000000-0 which is typically the place holder
        //if the default GTM id remains UA-00000000-0, we will not attempt to send any Google Analytics data.
        String appAnalyticsID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        // Analytics stays off for a missing, empty or unset id, leaving mTracker null; every use
        // of the tracker is guarded by mEnableGoogleAnalytics.
        if (appAnalyticsID != null && appAnalyticsID.length() > 0 && !appAnalyticsID.equalsIgnoreCase("UA-00000000-0")) {
            //Google Analytics Feature
            mEnableGoogleAnalytics = true;
            // The tracker for the start search location comes from the application object, which
            // owns the trackers.
            MyGlobalApp globalApp = (MyGlobalApp) getApplication();
            mTracker = globalApp.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        if (mEnableGoogleAnalytics) {
            //Google Analytics Feature
            //Start reporting app starts & uncaught exceptions
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Banner rotation stops while the screen is not visible; onResume or the next result set
        // starts it again.
        HideBannerCircularPost();

        if (mEnableGoogleAnalytics) {
            //Google Analytics Feature
            //Stop reporting app starts & uncaught exceptions
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        IxsaTro.setIsOnListingScreen();
        // Map visibility follows connectivity each time the screen returns to the front.
        if (!checkInternetConnection()) {
            mMapviewContainer.setVisibility(View.GONE);
        } else {
            mMapviewContainer.setVisibility(View.VISIBLE);
        }

        // Requests the map only while none is set, so later resumes reuse the one already
        // delivered.
        initilizeMap();

        // Logo and background are reapplied on every resume, so changed settings appear without
        // recreating the screen.
        rebrandAppLogo();
        // Allows the offline prompt at the bottom of the list to appear once again during this
        // visit.
        mShowOfflineDiagueBefore = false;
        // The first resume always searches; later ones search only when MyGlobalApp.mRefreshSearch
        // is set, and clear it before searching. Otherwise the old results stay and only banner
        // rotation restarts.
        if (mIsFistTabResultNeedUpdate) {
            MyGlobalApp.mRefreshSearch = false;
            searchImprintResult();
            mIsFistTabResultNeedUpdate = false;
        } else if (MyGlobalApp.mRefreshSearch) {
            MyGlobalApp.mRefreshSearch = false;
            searchImprintResult();
        } else {
            ShowBannerCircularPost();

        }
        //google firebaseAnalytics
        try {

            Bundle params_m = new Bundle();
            // pre-defined parameter names used for the screen view event
            params_m.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params_m.putString(FirebaseAnalytics.Param.ITEM_NAME, "ListMapActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params_m);

            // Screen views always go to Firebase and to the tracker only when analytics is
            // enabled; a failure in either is printed and ignored.
            if (mEnableGoogleAnalytics) {
                //For Screen Reporting using GoogleAnalytics
                mTracker.setScreenName("ListMapActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Phones are asked for portrait again; the fullscreen flag follows the orientation now in
        // the resources, with the same test as onCreate.
        if (!mIsTabletApp) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the search panel when it is open, hiding the keyboard if a view has focus,
        // and returns to the results; otherwise it finishes. Both cases consume the key. The
        // search key starts a search and then still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (this.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                searchInterfaceFragment.goBack();
                mSearchContainerLayout.setVisibility(View.INVISIBLE);
                mViewContainerLayout.setVisibility(View.VISIBLE);
                mStickyHeaderLayout.setVisibility(View.VISIBLE);
                return true;
            } else {
                finish();
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            searchImprintResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    public int getStatusBarHeight() {
        // Reads the platform status bar height by resource name; the result stays 0 when the
        // platform has no such resource.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
        // Without a connection nothing is fetched: the connection dialog opens if not already
        // showing, the progress bar is hidden and the list enabled again, because no finish
        // runnable will run.
        if (!checkInternetConnection()) {
            //display connection alert dialog
            try {
                if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
                    internetConnectionAlertDialog.show();
                    TextView textView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                        params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        textView.setLayoutParams(params);
                    }
                    int titleID = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView title = (TextView) internetConnectionAlertDialog.findViewById(titleID);
                    if (title != null) {
                        title.setGravity(Gravity.CENTER);
                    }
                }
            } catch (Exception e) {
            }
            //end displaying connection alert dialog
            mProgressbar.setVisibility(View.INVISIBLE);
            imprintSearchListView.setEnabled(true);
            return;
        }

        // Set before the thread starts, so a search or page request made in the meantime sees it;
        // the finish runnable clears it on the UI thread.
        isRetrievingData = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    int page_size = MyGlobalApp.MY_PAGE_SIZE;
                    int start = page_size * currentPageNumber;

                    // Listings and feed banners are parsed first, because the banner step below
                    // reads mImprintBannerList, which this call refills.
                    getResponseSearchResultData(reponseUrl);

                    // A new list for each fetch, filled only on this thread; the finish runnable
                    // takes it over as the shown banners.
                    mLoadingADBannerList = new ArrayList<ImprintCoupon>();
                    //start preloading advertisements here
                    ImprintBanner imprintBanner = null;
                    // Up to SETTING_BANNER_NUMBERS_WITH_SEARCH feed banners are used; 0 or less,
                    // or more than the feed has, means all of them. With the setting at 3 and one
                    // feed banner, one is used; without a banner list none are.
                    int l = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
                    if (mImprintBannerList != null) {
                        if (l <= 0 || l > mImprintBannerList.size())
                            l = mImprintBannerList.size();
                    } else
                        l = 0;
                    for (int i = 0; i < l; ++i) {
                        imprintBanner = mImprintBannerList.get(i);
                        // A feed banner with a positive id is fetched from the ad server; any
                        // other becomes a go-to-URL coupon built from the feed's name, size, image
                        // and link, with no map annotation.
                        if (imprintBanner.getBannerID() > 0) {
                            getADBannerForID(imprintBanner.getBannerID());
                        } else {
                            //banner without a positive id: build a link coupon from the feed data
                            ImprintCoupon imprintCoupon = new ImprintCoupon(imprintBanner.getName(), null, null, null,
                                    null, null, imprintBanner.getBannerID(), -1, null, null, null, null, (int) imprintBanner.getWidth(), (int) imprintBanner.getHeight(),
                                    imprintBanner.getImageUrl(), null, false, null, null, false, -1.0, -1, false,
                                    -1, -1, -1, -1, Double.NaN, Double.NaN, -1, "Go to URL", imprintBanner.getWebLink(), 0, 0);

                            mLoadingADBannerList.add(imprintCoupon);
                        }
                    }
                    // The ad server is asked for the remainder: the setting minus the feed banner
                    // count. A setting of 3 with one feed banner asks for 2; 3 with five feed
                    // banners gives -2, which getADBannerFromCMS skips; 0 with no feed banners
                    // still sends a request for 0.
                    int mMaxPreloadNumberBanners = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
                    if (mImprintBannerList != null)
                        mMaxPreloadNumberBanners = mMaxPreloadNumberBanners - mImprintBannerList.size();
                    getADBannerFromCMS(mMaxPreloadNumberBanners);

                    //update data to list view
                    mAppDataHandler.post(mImprintListFinishUpdateResults);

                } catch (Exception e) {
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        }.start();
    }

    public void getResponseSearchResultData(String _response) {

        JSONObject jSONObject;

        // Runs on the fetch thread. The first block reads the totals, banners and city names, and
        // any failure there returns with the list untouched; the second block parses the listings
        // into mImprintList.
        try {
            URL requestUrl = new URL(_response);

            // The connection is wrapped by Firebase Performance so the request is measured;
            // connect and read timeouts come from the app settings.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            String responseStr = IP_Methods.convertStreamToString(httpConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

            jSONObject = new JSONObject(responseStr);
            // A non-null notfound field means the page does not exist; the method returns before
            // reading anything else, so the list and the total stay as they were.
            if (!jSONObject.isNull("notfound")) {
                //requested page is not found
                return;
            }
            // getInt throws when lct is missing, which ends the call in the catch below before any
            // listing is parsed.
            mMaxTotalImprintCount = jSONObject.getInt("lct");
            //check to see if only white result and filter out results
            if (1 == MyGlobalApp.mPageSearchOptionType && 1 == MyGlobalApp.mShowYellowWhiteOption) {
                //only white pages results
                if (jSONObject.has("nowhite") && !jSONObject.isNull("nowhite"))
                    if (jSONObject.getBoolean("nowhite")) {
                        // When the server marks the results as having no white-page entries,
                        // everything is reset to an empty result and no listings are parsed.
                        mMaxTotalImprintCount = 0;
                        dataAnnotationNumber = 0;
                        fetchedAnnotationNumber = 0;
                        fetchedPageNumber = 0;
                        mSelectedImprintIndex = -1;
                        mImprintList = new ArrayList<Imprint>();
                        return;
                    }
            }

            /*-----fetching banner details---*/
            if (mImprintBannerList != null)
                mImprintBannerList.clear();
            else
                mImprintBannerList = new ImprintBannerList();
            // The feed key for the banner array comes from a string resource; the same variable is
            // then reused for each banner's name.
            String str = getApplicationContext().getString(R.string.bannerNameInFeed);
            if (jSONObject.has(str)) {
                JSONArray imprintBannerJsonArray = jSONObject.getJSONArray(str);
                JSONObject imprintBannerJsonObject;
                for (int i = 0; i < imprintBannerJsonArray.length(); ++i) {
                    imprintBannerJsonObject = (JSONObject) imprintBannerJsonArray.getJSONObject(i);

                    if (imprintBannerJsonObject.has("name"))
                        str = imprintBannerJsonObject.getString("name");
                    else
                        str = null;

                    if (str != null)
                        str = str.replaceAll("&nbsp;", " ").trim();

                    int bannerID = -1;
                    if (imprintBannerJsonObject.has("id"))
                        bannerID = imprintBannerJsonObject.getInt("id");

                    String imageUrl = null;
                    // The image name is URL-encoded with spaces turned from + into %20 and placed
                    // under /sys/ on the image server, so spring sale.png becomes
                    // spring%20sale.png.
                    if (imprintBannerJsonObject.has("ban"))
                        imageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintBannerJsonObject.getString("ban"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                    // Banners without an image are dropped, so every stored banner has an image
                    // URL.
                    if (imageUrl == null || imageUrl.length() == 0)
                        continue;

                    // A missing width or height stays at -1; such banners are later skipped when
                    // the flipper height is computed.
                    double imageSpotWidthInPixel = -1, imageSpotHeightInPixel = -1;
                    if (imprintBannerJsonObject.has("w"))
                        imageSpotWidthInPixel = imprintBannerJsonObject.getDouble("w");
                    if (imprintBannerJsonObject.has("h"))
                        imageSpotHeightInPixel = imprintBannerJsonObject.getDouble("h");

                    String url = null;
                    if (imprintBannerJsonObject.has("link")) {
                        url = imprintBannerJsonObject.getString("link");
                        boolean containsHttpPrefix = false;
                        // A link without an http or https scheme is taken as a file on the image
                        // server and built the same way as the image URL.
                        if (url.startsWith("http://") || url.startsWith("https://"))
                            containsHttpPrefix = true;

                        if (!containsHttpPrefix) {
                            url = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(url, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        }
                    }

                    int recommendedOption = -1;

                    // The listing id is optional and stays null when the entry has none.
                    String listingID = null;
                    if (imprintBannerJsonObject.has("listingid"))
                        listingID = imprintBannerJsonObject.getString("listingid");

                    ImprintBanner imprintBanner = new ImprintBanner(bannerID, str, recommendedOption, imageUrl, imageSpotWidthInPixel, imageSpotHeightInPixel, url, listingID);
                    mImprintBannerList.add(imprintBanner);
                }
            }
            /*-----finish fetching banner details---*/

            jSONObject.has("pubid");

            if (jSONObject.has("city")) {
                JSONArray jSONArrayCity = jSONObject.getJSONArray("city");
                // City names apply only to map-area searches. The first name becomes the search
                // home location; the home point is then looked up, the text after ~~ is kept (X~~
                // Y gives Y), and if it equals any returned name ignoring case it is used instead.
                if (jSONArrayCity.length() > 0 && mIsBoxSearch) {
                    MyGlobalApp.mSearchHomeLocationString = jSONArrayCity.getString(0);

                    // The lookup takes degrees, so the stored microdegrees are divided by 1E6
                    // first.
                    String countryInEnglishAtPresent = IP_Methods.findCityAddress(MyGlobalApp.mSearchHomeLocationLatitudeE6 / 1E6,
                            MyGlobalApp.mSearchHomeLocationLongitudeE6 / 1E6, getApplicationContext(), MyGlobalApp.mCountryIncluded,
                            MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID);
                    if (countryInEnglishAtPresent != null) {
                        int cityCountrySeperationIndex = countryInEnglishAtPresent.indexOf("~~");
                        if (cityCountrySeperationIndex >= 0) {
                            countryInEnglishAtPresent = countryInEnglishAtPresent.substring(cityCountrySeperationIndex + 2).trim();
                        }
                        for (int i = 0; i < jSONArrayCity.length(); i++) {
                            String cityNames = jSONArrayCity.getString(i);
                            if (cityNames.equalsIgnoreCase(countryInEnglishAtPresent)) {
                                MyGlobalApp.mSearchHomeLocationString = countryInEnglishAtPresent;
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Page 0 starts a fresh list and resets the counters, the selection and the row to
            // return to; later pages keep them all and append.
            if (currentPageNumber == 0) {
                if (mImprintList != null) {
                    mImprintList.clear();
                    mImprintList = null;
                }
                mImprintList = new ArrayList<Imprint>();
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
            }
            String str0, str;
            JSONObject jSONObject0;
            Imprint imprintDetails0;
            if (mMaxTotalImprintCount > 0) {
                // Unless the search location is fixed, a server box is read as bottom-left and
                // top-right corners in microdegrees; for a list search it replaces the stored box
                // and centers.
                if (!MyGlobalApp.mIsSearchLocationFixed)
                    if (jSONObject.has("box")) {
                        JSONArray JSONArrayBox = jSONObject.getJSONArray("box");
                        int bottomLeftLatitudeE6 = JSONArrayBox.getInt(0);
                        int bottomLeftLongitudeE6 = JSONArrayBox.getInt(1);
                        int topRightLatitudeE6 = JSONArrayBox.getInt(2);
                        int topRightLongitudeE6 = JSONArrayBox.getInt(3);
                        // The center is the integer midpoint of the corners: latitudes 17900000
                        // and 18100000 give 18000000.
                        int centerLatitudeE6 = (bottomLeftLatitudeE6 + topRightLatitudeE6) / 2;
                        int centerLongitudeE6 = (bottomLeftLongitudeE6 + topRightLongitudeE6) / 2;
                        if (!mIsBoxSearch) {
                            mBottomLeftLatitudeE6 = bottomLeftLatitudeE6;
                            mBottomLeftLongitudeE6 = bottomLeftLongitudeE6;
                            mTopRightLatitudeE6 = topRightLatitudeE6;
                            mTopRightLongitudeE6 = topRightLongitudeE6;
                            mMapcenterLatitudeE6 = centerLatitudeE6;
                            mMapcenterLongitudeE6 = centerLongitudeE6;
                            mSearchLocationLatitudeE6 = centerLatitudeE6;
                            mSearchLocationLongitudeE6 = centerLongitudeE6;
                        }
                    }

                // getJSONArray throws when l is missing, which skips all listing parsing and the
                // offline write through the catch below.
                JSONArray jsonArray = jSONObject.getJSONArray("l");
                int i = 0;
                boolean startNewHeader = false, sameImprintName = false;
                // An empty page sets the total to what is already loaded, so the scroll listener
                // stops asking for more pages.
                if (jsonArray == null || jsonArray.length() == 0) {
                    mMaxTotalImprintCount = mImprintList.size();
                }
                for (; i < jsonArray.length(); ++i) {
                    jSONObject0 = (JSONObject) jsonArray.getJSONObject(i);

                    // Only the first record of each page sets PUB_BOOK_ID, from field s: the value
                    // modulo 1,000,000 divided by 1,000, so 2345678 gives 345678 and then 345.
                    if (i == 0) {
						/*get publication ID from string value i.e.: 
								BOOK	AD   P
								1685 1685001 0001
						*/
                        if (jSONObject0.has("s") && !jSONObject0.isNull("s"))
                            MyGlobalApp.PUB_BOOK_ID = (jSONObject0.getInt("s") % (int) 1E6) / 1000;
                    }

                    /*first get imprint name, strip encoded spaces and trim*/
                    str0 = jSONObject0.getString("n");
                    // Non-breaking space entities become spaces before the name is compared with
                    // the previous row.
                    str0 = str0.replaceAll("&nbsp;", " ").trim();

					/*check if the current list already ends with an imprint of the same name
					- if so, either mark it as the same imprint or remove the previous one
					*/
                    sameImprintName = false;
                    if (mImprintList.size() > 0) {
                        Imprint lastImprint = mImprintList.get(mImprintList.size() - 1);
                        if (lastImprint.getName().equalsIgnoreCase(str0)) {
                            //imprint name already exist
                            if (!startNewHeader) {
                                sameImprintName = true;
                            } else//remove the previous item and re-base count number for the new imprint
                            {
                                sameImprintName = false;
                                if (lastImprint.getGeoLocationIndex() >= 0)
                                    dataAnnotationNumber--;
                                mImprintList.remove(mImprintList.size() - 1);
                            }
                        } else {//previous imprint has DIFFERENT name than the current one
                            sameImprintName = false;
                        }
                    }

					/*check if the letter header is part of the imprint*/
                    str = null;
                    if (jSONObject0.has("h")) {
                        str = jSONObject0.getString("h");
                        str = str.replaceAll("&nbsp;", " ").trim();
                        // Trace: Acme with header A, then Acme with no header. The first sets the
                        // pending flag; the second finds it, removes the first row and is added,
                        // and the flag stays set. In the opposite order the second is a repeat
                        // under a single-letter header and is skipped.
                        if (str.length() == 1) {//single-letter header
                            if (sameImprintName) {
                                //same imprint under a single-letter header is skipped
                                startNewHeader = false;
                                continue;
                            }
                            startNewHeader = true;
                        } else//means we have header letter for multiple words
                            startNewHeader = false;
                    }

					/*start parsing detailed information for the imprint*/
                    imprintDetails0 = MyGlobalApp.parse2Imprint(jSONObject0, str0, str);
                    if (imprintDetails0 != null) {
                        //only add the imprint when there is valid information, otherwise do not add it
                        if (imprintDetails0.getDistance() > -1) {
                            // Only listings with a distance above -1 get an annotation number and
                            // so a marker; the others appear in the list only.
                            imprintDetails0.setGeoLocationIndex(dataAnnotationNumber++);
                            fetchedAnnotationNumber++;
                        }
                        mImprintList.add(imprintDetails0);

					    /*---parse alternate results---*/
                        if (imprintDetails0.getNumberAlternates() != 0) {
                            // Alternates always learn their parent row and whether they are last.
                            // A negative count means the group is open, so the alternates are
                            // added right after the parent; a positive count leaves them out until
                            // the toggle opens the group.
                            Imprint alternateImprintDetails;
                            int parentIndex = mImprintList.size() - 1;//get index of the current imprint
                            for (int j = 0; j < imprintDetails0.getAlternativeListMutableArray().size(); ++j) {
                                alternateImprintDetails = (Imprint) imprintDetails0.getAlternativeListMutableArray().get(j);

                                if (alternateImprintDetails != null) {
                                    alternateImprintDetails.setParentIndexAlternate(parentIndex);//mark the index of the parent index in list
                                    alternateImprintDetails.setIsLastAlternate(j == imprintDetails0.getAlternativeListMutableArray().size() - 1);

                                    /*add alternate result to the list when the alternate count is negative*/
                                    if (imprintDetails0.getNumberAlternates() < 0) {
                                        // Here an alternate needs a distance above 0 to get an
                                        // annotation number; the toggle uses 0 or more.
                                        if (alternateImprintDetails.getDistance() > 0) {
                                            alternateImprintDetails.setGeoLocationIndex(dataAnnotationNumber++);
                                            fetchedAnnotationNumber++;
                                        }
                                        mImprintList.add(alternateImprintDetails);
                                    }
                                }
                            }
                        }
                    }
                }

            }

			/*writing search results to offline directory*/
            if (mImprintList != null && mImprintList.size() > 0 && MyGlobalApp.mShowOfflineFeature)
                MyGlobalApp.writeToOfflineFile(MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mSearchKeyword, mImprintList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;

    }

    final Runnable mImprintListFinishUpdateResults = new Runnable() {
        public void run() {
            // Runs on the UI thread. On the offline path no fetch ran, so this takes whatever list
            // the last fetch left, or keeps the current banners when no fetch has run yet.
            if (mLoadingADBannerList != null)
                mImprintADBannerList = mLoadingADBannerList;
            // The camera returns to the map center at the default zoom; createMapView may then fit
            // it to the markers once the map has loaded.
            if (googleMapView != null) {
                // Constructs a CameraPosition centering on the map center.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(mMapcenterLatitudeE6 / 1E6, mMapcenterLongitudeE6 / 1E6)).zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
                googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            // Cleared here so the next search or page request can start.
            isRetrievingData = false;
            mHeaderbannerheight = 0;
            mMaxBannerHeight = 0;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Stacked banner views from the previous result set are removed before new ones are
            // built.
            mBannerLayoutContainer.removeAllViews();

            // Banners at the top without the flag are stacked as full views, each adding its
            // computed height to mHeaderbannerheight; otherwise the flipper path below is used.
            if (MyGlobalApp.mShowBannerPosition >= 2 && !MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                SearchBannerListAdapter searchbannerListAdapter = new SearchBannerListAdapter(mImprintADBannerList);

                for (int i = 0; i < searchbannerListAdapter.getCount(); i++) {
                    final ImprintCoupon cImprintADBanner = (ImprintCoupon) searchbannerListAdapter.getItem(i);
                    // The height is computed separately from the view that the adapter builds,
                    // with the same sizing rules, so the header padding matches the stacked views.
                    mHeaderbannerheight += getADBannerHight(cImprintADBanner);
                    View view = searchbannerListAdapter.getView(i, null, mBannerLayoutContainer);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Same click logging and publisher mapping as the flipper views;
                                // the coupon is captured per view, so no tag is needed.
                                String deal_search_key = MyGlobalApp.mDealSearchKey;
                                int pub_id = MyGlobalApp.PUB_ID;
                                int search_app_id = MyGlobalApp.SEARCH_APP_ID;

                                if (1042 == MyGlobalApp.PUB_ID || (MyGlobalApp.PUB_ID == 1015 && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                                    deal_search_key = "YOUR_DEAL_SEARCH_KEY";
                                    pub_id = 1042;
                                    search_app_id = 1;
                                }

                                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                BannerEvent.logClick(deal_search_key, pub_id, cImprintADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType + 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), search_app_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                                HideBannerCircularPost();
                            }

                            MyGlobalApp.searchImprintBanner(cImprintADBanner, ListMapActivity.this);
                        }
                    });
                    mBannerLayoutContainer.addView(view);
                }
            } else {
                // Flipper path: the three image views are cleared so banners from the last search
                // do not linger, and rotation restarts from the first banner.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
                mBannerIndex = 0;

                bannerImgView1.setImageBitmap(null);
                bannerImgView2.setImageBitmap(null);
                bannerImgView3.setImageBitmap(null);

                if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
                    // With scale-to-fit the screen width is passed as the target width, otherwise
                    // 0.
                    int nWidth = MyGlobalApp.mBannerImageScaleToFit ? metrics.widthPixels : 0;
                    int nCalculateMaxWidth = 0, nCalculateMaxHeight = 0;
                    int nMaxHightLimit = (int) (60 * metrics.density);

                    // Each banner with a size is scaled to the screen width and the tallest result
                    // wins, capped at 60dp. At 1080 pixels wide and density 3, a 320 by 50 banner
                    // gives 1080 / 6.4 = 168 pixels; a 300 by 250 banner gives 900 and is capped
                    // to 180.
                    for (int i = 0; i < mImprintADBannerList.size(); i++) {
                        ImprintCoupon cImprintADBanner = mImprintADBannerList.get(i);

                        //Used to calculate banner height
                        if (cImprintADBanner.getWidth() > 0 && cImprintADBanner.getHeight() > 0) {
                            nCalculateMaxWidth = (int) (cImprintADBanner.getWidth());
                            nCalculateMaxHeight = (int) (cImprintADBanner.getHeight());
                            int nNewHight = (int) (metrics.widthPixels / ((nCalculateMaxWidth * 1.0) / nCalculateMaxHeight));

                            if (nNewHight > mMaxBannerHeight) {
                                mMaxBannerHeight = nNewHight;
                            }
                        }
                    }

                    mMaxBannerHeight = mMaxBannerHeight < nMaxHightLimit ? mMaxBannerHeight : nMaxHightLimit;

                    // Only the top flipper reserves header height; a bottom flipper leaves it at 0
                    // here.
                    if (MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        mHeaderbannerheight = mMaxBannerHeight;
                    }

                    // Only the first three banners are loaded here, each view tagged with its list
                    // index for the click handlers; rotation loads the rest.
                    for (int i = 0; i < mImprintADBannerList.size(); i++) {
                        try {
                            if (0 == i) {
                                bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView1, nWidth, mMaxBannerHeight, true, null);
                            } else if (1 == i) {
                                bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView2, nWidth, mMaxBannerHeight, true, null);
                            } else if (2 == i) {
                                bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView3, nWidth, mMaxBannerHeight, true, null);
                            } else {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    }

                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    bannerViewFlipper.setLayoutParams(params);
                    // Animations are removed before jumping to the first view so the jump is not
                    // animated, then set from mShowBannerAnimationOption: 2 fades, 1 slides right,
                    // anything else slides left.
                    bannerViewFlipper.setInAnimation(null);
                    bannerViewFlipper.setOutAnimation(null);

                    bannerViewFlipper.setDisplayedChild(mBannerIndex);

                    // Set Animation
                    if (2 == MyGlobalApp.mShowBannerAnimationOption) {
                        bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.fade_in));
                        bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.fade_out));
                    } else if (1 == MyGlobalApp.mShowBannerAnimationOption) {
                        bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_right_in));
                        bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_right_out));
                    } else {
                        bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_left_in));
                        bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_left_out));
                    }

                    // Starts rotation, which runs only with two or more banners.
                    ShowBannerCircularPost();
                } else {
                    params.height = 0;
                    bannerViewFlipper.setLayoutParams(params);
                }
            }

            // Markers are drawn around the row the list returns to below.
            createMapView(mImprintList, mPrevScrolledImprintIndex);

            boolean bHasLogo = false;

            // A logo column is used only when the setting is on and at least one row has a logo.
            if (MyGlobalApp.mShowIconInList) {
                for (Imprint cImprint : mImprintList) {
                    if (cImprint.getImageLogo() != null && cImprint.getImageLogo().length() > 0) {
                        bHasLogo = true;
                        break;
                    }
                }
            }

            mAdapterImprintList.clear();
            // The adapter gets its own copy; paging and the alternate toggle change mImprintList
            // and then build a new copy the same way.
            mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
            islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, bHasLogo);
            islAdapter.notifyDataSetChanged();
            // The adapter also handles item clicks, and the activity's touch listener returns
            // false, leaving scrolling untouched.
            imprintSearchListView.setOnItemClickListener(islAdapter);
            imprintSearchListView.setAdapter(islAdapter);
            imprintSearchListView.setOnTouchListener(ListMapActivity.this);
            imprintSearchListView.requestLayout();
            // The list is enabled again one second later, without blocking the UI thread.
            mAppDataHandler.postDelayed(new Runnable() {
                public void run() {
                    imprintSearchListView.setEnabled(true);
                }
            }, 1000);

            if (mImprintList.size() > 0) {
                imprintSearchListView.setVisibility(View.VISIBLE);
                mSearchNOResulttextView.setVisibility(View.GONE);
            } else {
                imprintSearchListView.setVisibility(View.GONE);
                mSearchNOResulttextView.setVisibility(View.VISIBLE);
            }

            // Page 0 returns to the top, since parsing reset this to 0; later pages return to the
            // row that was first visible when the page was requested.
            imprintSearchListView.setSelection(mPrevScrolledImprintIndex);

            if (MyGlobalApp.mImprintViewModeType == 0 && (mImprintList == null || mImprintList.size() == 0)) {
                mImprintList = new ArrayList<Imprint>();
            }
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

	/**
	 * Fetches the ad with the given id and appends at most one coupon to mLoadingADBannerList. Any
	 * network or JSON failure is only printed, so the list is left unchanged.
	 */
	public void getADBannerForID(int bannerID) {
		try {
			String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String strUserID = "";
			// The user id is sent only for a logged-in user with a positive id.
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				strUserID = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
			}

			int nPubId = MyGlobalApp.PUB_ID;
			int nAppId = MyGlobalApp.SEARCH_APP_ID;
			String skipKey = MyGlobalApp.mDealSearchKey;

			// These publishers request their ads with the key, publisher and app of publisher 1042
			if (1042 == MyGlobalApp.PUB_ID
					|| (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
			) {
				skipKey = "YOUR_DEAL_SEARCH_KEY";
				nPubId = 1042;
				nAppId = 1;
			}

			// Locale.US keeps the numbers in plain ASCII digits; the view value is
			// mImprintViewModeType plus 2, as in the click logging.
			String strParams = String.format(Locale.US, "?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d",
					nPubId,
					nAppId,
					bannerID,
					skipKey,
					androidID,
					strUserID,
					MyGlobalApp.mImprintViewModeType + 2
			);
			final String strParamsEncoded = strParams;
			// The query is appended to the fixed ad endpoint as built; the key and device id are
			// inserted without encoding.
			final String strURL = String.format("%s%s", "https://adserver.example/api/ads/index.php", strParamsEncoded);
			final URL urlZZZ = new URL(strURL);
			HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlZZZ.openConnection());//ADDING FIREBASE PERFOMANCE
			c.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.setRequestMethod("GET");
			c.connect();

			final InputStream in = c.getInputStream();
			String str = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

			JSONObject json = new JSONObject(str);
			// A reply without ads throws here and is only printed; an empty array adds nothing.
			JSONArray jsonArrayADS = json.getJSONArray("ads");
			if (null != jsonArrayADS && jsonArrayADS.length() > 0) {
				// only the first ad of the reply is taken
				JSONObject jsonObject = jsonArrayADS.getJSONObject(0);

				int id = 0;
				if (jsonObject.has("id")) {
					id = jsonObject.getInt("id");
				}
				int headingid = 0;
				if (jsonObject.has("headingid")) {
					headingid = jsonObject.getInt("headingid");
				}
				int bookid = 0;
				if (jsonObject.has("bookid")) {
					bookid = jsonObject.getInt("bookid");
				}
				String name = null;
				if (jsonObject.has("name")) {
					name = jsonObject.getString("name").replaceAll("&nbsp;", "").trim();
				}
				String heading = null;
				if (jsonObject.has("heading")) {
					heading = jsonObject.getString("heading").replaceAll("&nbsp;", "").trim();
				}
				String phone = null;
				if (jsonObject.has("phone")) {
					phone = jsonObject.getString("phone");
				}
				String headline = null;
				if (jsonObject.has("headline")) {
					headline = jsonObject.getString("headline");
				}

				String copytext = null;
				if (jsonObject.has("copytext")) {
					copytext = jsonObject.getString("copytext");
					// The text null is turned into a real null so no banner shows it.
					if (copytext != null && copytext.equalsIgnoreCase("null")) {
						copytext = null;
					}
				}

				String startdate = null;
				if (jsonObject.has("startdate")) {
					startdate = jsonObject.getString("startdate");
				}
				String enddate = null;
				if (jsonObject.has("enddate")) {
					enddate = jsonObject.getString("enddate");
				}
				// adid, adtype and lastmodified are required: a missing one throws and this ad is
				// dropped.
				int adid = jsonObject.getInt("adid");

				int adtypeid = -1;
				if (jsonObject.has("adtypeid")) {
					adtypeid = jsonObject.getInt("adtypeid");
				}
				String adtype = jsonObject.getString("adtype");
				boolean hasqr = false;
				if (jsonObject.has("hasqr")) {
					// Flags arrive as integers; any value above 0 counts as true.
					hasqr = jsonObject.getInt("hasqr") > 0;
				}

				boolean sponsored = false;
				if (jsonObject.has("sponsored")) {
					sponsored = jsonObject.getInt("sponsored") > 0;
				}
				String searchcities = null;
				if (jsonObject.has("searchcities")) {
					searchcities = jsonObject.getString("searchcities");
				}
				// When no search cities are given, the book field is used instead, except for the
				// value NONE.
				if ((null == searchcities || searchcities.length() == 0) && jsonObject.has("book")) {
					searchcities = jsonObject.getString("book");
					if (searchcities.equalsIgnoreCase("NONE")) {
						searchcities = null;
					}
				}
				String lastmodified = jsonObject.getString("lastmodified");
				double distance = -1;
				if (jsonObject.has("distance")) {
					distance = jsonObject.getDouble("distance");
				}
				String address = null;
				if (jsonObject.has("address")) {
					address = jsonObject.getString("address");
				}
				String city = null;
				if (jsonObject.has("city")) {
					city = jsonObject.getString("city");
				}
				String state = null;
				if (jsonObject.has("state")) {
					state = jsonObject.getString("state");
				}
				// Location text is city and state joined by a space, the city alone, or the state
				// alone when there is no city: City with ST gives City ST.
				String score = state;
				if (null != city && city.length() != 0) {
					score = city;
					if (null != state && state.length() > 0) {
						score = String.format("%s %s", city, state);
					}
				}
				double dlat = Double.NaN;
				if (jsonObject.has("lat")) {
					dlat = jsonObject.getDouble("lat");
				}
				double dlng = Double.NaN;
				if (jsonObject.has("lng")) {
					dlng = jsonObject.getDouble("lng");
				}

				// only ads with a distance and coordinates get a map annotation number
				int number = -1;
				String annotations = null;
				// An ad gets a marker number only with a distance of 0 or more and both
				// coordinates. Locale.US keeps a dot, so 18.0 and -76.8 give 18.000000,-76.800000.
				// The number comes from the shared counter after the page's listings.
				if (distance >= 0 && !Double.isNaN(dlat) && !Double.isNaN(dlng)) {
					annotations = String.format(Locale.US, "%f,%f", dlat, dlng);
					number = dataAnnotationNumber++;
				}
				boolean loginrequired = false;
				if (jsonObject.has("loginrequired")) {
					loginrequired = jsonObject.getInt("loginrequired") > 0;
				}
				// level fills two fields with different defaults when it is missing: 1 for the
				// level order and 0 for the redirect level.
				int level_order = 1;
				if (jsonObject.has("level")) {
					level_order = jsonObject.getInt("level");
				}
				int redirect_level = 0;
				if (jsonObject.has("level")) {
					redirect_level = jsonObject.getInt("level");
				}
				String imagehref = null;
				if (jsonObject.has("imagehref")) {
					imagehref = jsonObject.getString("imagehref");

					// A relative image path is placed under the ad server; absolute ones on the
					// listings hosts are moved to the ad server host, and any other absolute
					// address is kept.
					if (!imagehref.startsWith("https://") && !imagehref.startsWith("http://")) {
						imagehref = String.format("https://adserver.example/%s", imagehref);
					} else {
						imagehref = imagehref.replace("http://www.listings.example", "https://adserver.example")
								.replace("https://www.listings.example", "https://adserver.example");
						imagehref = imagehref.replace("http://listings.example", "https://adserver.example");
					}
				}
				int imagewidth = -1;
				if (jsonObject.has("width")) {
					imagewidth = jsonObject.getInt("width");
				}
				int imageheight = -1;
				if (jsonObject.has("height")) {
					imageheight = jsonObject.getInt("height");
				}
				String action = null;
				if (jsonObject.has("action")) {
					action = jsonObject.getString("action");
				}
				String url = null;
				if (jsonObject.has("url")) {
					url = jsonObject.getString("url");
				}

				int position = 0;
				if (jsonObject.has("position")) {
					position = jsonObject.getInt("position");
				}

				int appid = 0;
				if (jsonObject.has("appid")) {
					appid = jsonObject.getInt("appid");
				}

				ImprintCoupon couponPage = new ImprintCoupon(name, heading, phone, address, score, annotations, adid, adtypeid, headline, copytext,
						startdate, enddate, imagewidth, imageheight, imagehref,
						adtype, hasqr, searchcities, lastmodified,
						sponsored,
						distance,
						level_order, loginrequired, redirect_level,
						id, headingid, bookid, dlat, dlng, number,
						action, url,
						position,
						appid);

				mLoadingADBannerList.add(couponPage);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public void getADBannerFromCMS(int numbanners) {
		// Fetches up to numbanners general ads for the keyword and appends every ad in the reply
		// to mLoadingADBannerList. A negative count sends nothing; 0 still sends a request.
		if (numbanners < 0) {
			return;
		}
		try {
			String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String strUserID = "";
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				strUserID = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
			}
			String strBookID = "";
			// The book id is sent only once a first listing has set it.
			if (MyGlobalApp.PUB_BOOK_ID > 0) {
				strBookID = String.format(Locale.US, "&bookid=%d", MyGlobalApp.PUB_BOOK_ID);
			}
			String strHeading = "";
			if (null != MyGlobalApp.mSearchKeyword && MyGlobalApp.mSearchKeyword.length() > 0) {
				// Spaces in the keyword become %20 rather than +, so car rental is sent as
				// car%20rental.
				strHeading = String.format("&heading=%s", URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
			}

			// Ad type 4 only, or types 3, 4 and 13 separated by semicolons when the setting asks
			// for them.
			String strAdType = "&adtypeid=4";
			if (MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS) {
				strAdType = "&adtypeid=3;4;13";
			}

			int nPubId = MyGlobalApp.PUB_ID;
			int nAppId = MyGlobalApp.SEARCH_APP_ID;
			String skipKey = MyGlobalApp.mDealSearchKey;

			// These publishers request their ads with the key, publisher and app of publisher 1042
			if (1042 == MyGlobalApp.PUB_ID
					|| (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
			) {
				skipKey = "YOUR_DEAL_SEARCH_KEY";
				nPubId = 1042;
				nAppId = 1;
			}

			// Unlike the single-ad request, the view value is fixed at 2 and the count n limits
			// the reply.
			String strParams = String.format(Locale.US, "?action=get&pubid=%d&appid=%d%s&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s%s",
					nPubId,
					nAppId,
					strAdType,
					skipKey,
					androidID,
					strUserID,
					numbanners,
					strBookID,
					strHeading
			);
			final String strParamsEncoded = strParams;
			final String strURL = String.format("%s%s", "https://adserver.example/api/ads/index.php", strParamsEncoded);

			final URL urlZZZ = new URL(strURL);
			final HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlZZZ.openConnection());//ADDING FIREBASE PERFOMANCE
			c.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.setRequestMethod("GET");
			c.connect();

			final InputStream in = c.getInputStream();
			String strResult = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

			JSONObject json = new JSONObject(strResult);
			JSONArray jsonArrayADS = json.getJSONArray("ads");
			if (null != jsonArrayADS && jsonArrayADS.length() > 0) {
				// Each ad is parsed with the same rules as in getADBannerForID. One with a missing
				// required field throws and ends the loop, keeping the ads already added.
				for (int i = 0; i < jsonArrayADS.length(); i++) {
					JSONObject jsonObject = jsonArrayADS.getJSONObject(i);

					int id = 0;
					if (jsonObject.has("id")) {
						id = jsonObject.getInt("id");
					}
					int headingid = 0;
					if (jsonObject.has("headingid")) {
						headingid = jsonObject.getInt("headingid");
					}
					int bookid = 0;
					if (jsonObject.has("bookid")) {
						bookid = jsonObject.getInt("bookid");
					}
					String name = null;
					if (jsonObject.has("name")) {
						name = jsonObject.getString("name").replaceAll("&nbsp;", "").trim();
					}
					String heading = null;
					if (jsonObject.has("heading")) {
						heading = jsonObject.getString("heading").replaceAll("&nbsp;", "").trim();
					}
					String phone = null;
					if (jsonObject.has("phone")) {
						phone = jsonObject.getString("phone");
					}
					String headline = null;
					if (jsonObject.has("headline")) {
						headline = jsonObject.getString("headline");
					}

					String copytext = null;
					if (jsonObject.has("copytext")) {
						copytext = jsonObject.getString("copytext");
						if (copytext != null && copytext.equalsIgnoreCase("null")) {
							copytext = null;
						}
					}

					String startdate = null;
					if (jsonObject.has("startdate")) {
						startdate = jsonObject.getString("startdate");
					}
					String enddate = null;
					if (jsonObject.has("enddate")) {
						enddate = jsonObject.getString("enddate");
					}
					int adid = jsonObject.getInt("adid");

					int adtypeid = -1;
					if (jsonObject.has("adtypeid")) {
						adtypeid = jsonObject.getInt("adtypeid");
					}
					String adtype = jsonObject.getString("adtype");
					boolean hasqr = false;
					if (jsonObject.has("hasqr")) {
						hasqr = jsonObject.getInt("hasqr") > 0;
					}

					boolean sponsored = false;
					if (jsonObject.has("sponsored")) {
						sponsored = jsonObject.getInt("sponsored") > 0;
					}
					String searchcities = null;
					if (jsonObject.has("searchcities")) {
						searchcities = jsonObject.getString("searchcities");
					}
					if ((null == searchcities || searchcities.length() == 0) && jsonObject.has("book")) {
						searchcities = jsonObject.getString("book");
						if (searchcities.equalsIgnoreCase("NONE")) {
							searchcities = null;
						}
					}
					String lastmodified = jsonObject.getString("lastmodified");
					double distance = -1;
					if (jsonObject.has("distance")) {
						distance = jsonObject.getDouble("distance");
					}
					String address = null;
					if (jsonObject.has("address")) {
						address = jsonObject.getString("address");
					}
					String city = null;
					if (jsonObject.has("city")) {
						city = jsonObject.getString("city");
					}
					String state = null;
					if (jsonObject.has("state")) {
						state = jsonObject.getString("state");
					}
					String score = state;
					if (null != city && city.length() != 0) {
						score = city;
						if (null != state && state.length() > 0) {
							score = String.format("%s %s", city, state);
						}
					}
					double dlat = Double.NaN;
					if (jsonObject.has("lat")) {
						dlat = jsonObject.getDouble("lat");
					}
					double dlng = Double.NaN;
					if (jsonObject.has("lng")) {
						dlng = jsonObject.getDouble("lng");
					}

					// only ads with a distance and coordinates get a map annotation number
					int number = -1;
					String annotations = null;
					if (distance >= 0 && !Double.isNaN(dlat) && !Double.isNaN(dlng)) {
						annotations = String.format(Locale.US, "%f,%f", dlat, dlng);
						number = dataAnnotationNumber++;
					}
					boolean loginrequired = false;
					if (jsonObject.has("loginrequired")) {
						loginrequired = jsonObject.getInt("loginrequired") > 0;
					}
					int level_order = 1;
					if (jsonObject.has("level")) {
						level_order = jsonObject.getInt("level");
					}
					int redirect_level = 0;
					if (jsonObject.has("level")) {
						redirect_level = jsonObject.getInt("level");
					}
					String imagehref = null;
					if (jsonObject.has("imagehref")) {
						imagehref = jsonObject.getString("imagehref");

						if (!imagehref.startsWith("https://") && !imagehref.startsWith("http://")) {
							imagehref = String.format("https://adserver.example/%s", imagehref);
						} else {
							imagehref = imagehref.replace("http://www.listings.example", "https://adserver.example")
									.replace("https://www.listings.example", "https://adserver.example");
							imagehref = imagehref.replace("http://listings.example", "https://adserver.example");
						}
					}
					int imagewidth = -1;
					if (jsonObject.has("width")) {
						imagewidth = jsonObject.getInt("width");
					}
					int imageheight = -1;
					if (jsonObject.has("height")) {
						imageheight = jsonObject.getInt("height");
					}
					String action = null;
					if (jsonObject.has("action")) {
						action = jsonObject.getString("action");
					}
					String url = null;
					if (jsonObject.has("url")) {
						url = jsonObject.getString("url");
					}

					int position = 0;
					if (jsonObject.has("position")) {
						position = jsonObject.getInt("position");
					}

					int appid = 0;
					if (jsonObject.has("appid")) {
						appid = jsonObject.getInt("appid");
					}

					ImprintCoupon couponPage = new ImprintCoupon(name, heading, phone, address, score, annotations, adid, adtypeid, headline, copytext,
							startdate, enddate, imagewidth, imageheight, imagehref,
							adtype, hasqr, searchcities, lastmodified,
							sponsored,
							distance,
							level_order, loginrequired, redirect_level,
							id, headingid, bookid, dlat, dlng, number,
							action, url,
							position,
							appid);

					mLoadingADBannerList.add(couponPage);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public void modifyDealsImrpintList( ArrayList<Imprint> searchImprintList, int offset ) {
		// Sends the names of the imprints from offset to the end and stores the returned coupons
		// on each imprint. Any failure is printed, and imprints handled before it keep their
		// coupons.
		String strURL;
		String httpResultString;
		
		try {
			strURL = "https://api.directory.example/api/ads/index.php";
						
			String strNames = "";
			// Names are URL-encoded with %20 for spaces and joined by semicolons, so A B and C
			// give A%20B;C.
			for (int i=offset; i<searchImprintList.size(); i++) {
				Imprint imprint = searchImprintList.get(i);
				if(strNames.length() == 0) {
					strNames = URLEncoder.encode(imprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
				} else {
					strNames = String.format("%s;%s", strNames, URLEncoder.encode(imprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				}
			}
			// The names travel in the POST body; everything else is in the query string.
			String urlParameters = String.format("names=%s", strNames);
			int pubId = MyGlobalApp.PUB_ID;
			int appId = MyGlobalApp.SEARCH_APP_ID;
			String key = MyGlobalApp.mDealSearchKey;
			
			// Same publisher mapping as the ad requests, written as nested tests.
			if(1042 == MyGlobalApp.PUB_ID) {
				
				pubId = 1042;
				appId = 1;
				key = "YOUR_DEAL_SEARCH_KEY";
				
			} else if(1015 == MyGlobalApp.PUB_ID) {
				
				if( (14 == MyGlobalApp.SEARCH_APP_ID) || (17 == MyGlobalApp.SEARCH_APP_ID) ) {

					pubId = 1042;
					appId = 1;
					key = "YOUR_DEAL_SEARCH_KEY";
				}				
			}
			
			// The user position sent is the default home location converted from microdegrees.
			double userLatitude = MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1e6;
			
			double userLongitude = MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1e6;
			
		    // Deal ads are type 2; n=100000 is the count limit sent with the request.
		    String strNestedQueryString = String.format(Locale.US, "%s?action=get&adtypeid=2&pubid=%d&appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=100000", 
		    		strURL,pubId,appId,MyGlobalApp.mLoginGlobalUser.getUserID(),userLatitude,userLongitude,key );
		    
		    SimpleDateFormat    formatter = new SimpleDateFormat ("MM/dd/yyyy hh:mm:ss");
		    HttpURLConnection connection;
		    
		    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(strNestedQueryString).openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            // The names go in a POST body, which needs output enabled before getOutputStream is
            // used.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(urlParameters);
            writer.flush();
            writer.close();

            InputStream inputStream = connection.getInputStream();

            httpResultString = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jObject = new JSONObject(httpResultString);
            String status = jObject.getString("status");
            // Only a status of success, in any letter case, is read; the result array holds one
            // coupon array per requested name, in order.
            if(status.equalsIgnoreCase("success")) {
            	JSONArray dataArray = jObject.getJSONArray("result");
            	if(dataArray.length() > 0) {
            		// one array of coupons per requested imprint, in request order
            		for(int i=0; i<dataArray.length(); i++) {
            			// Result i belongs to the imprint at offset + i; a result longer than the
            			// request throws and ends the loop.
            			Imprint imprint = searchImprintList.get(offset+i);
            			ImprintCouponList couponList = new ImprintCouponList();
            			
            			JSONArray couponArray = dataArray.getJSONArray(i);
			            for(int k=0; k<couponArray.length(); k++) {
	                		JSONObject jsonResult = couponArray.getJSONObject(k);
	                		String name;
	                		int nID;
	                		int headingID;
	                		int nBookID;
	                		String heading;
	                		String phone; 
	                		String headline;
	                		String copytext;
	                		String startDate; // start date of ad
	                		String stopDate; // stop date of ad
	                		int    nAdUniqueID; // unique ID of ad
	                		int    nAdTypeID; // type ID of an ad
	                		int nWidth; // width of an ad
	                		int nHeight; // height of an ad
	                		String strImageHref; // image url of an ad
	                		String adType;
	                		boolean hasQR; // if true, ad contains a QR code
	                		String strSearchCities; // cities in which the listing is found
	                		boolean boolIsSponsoredListing;
	                		String strLastModified; // last modified date and time
	                		double nDistanceFromOrigin;
	                		String address;
	                		String city;
	                		String state;
	                		double latitude;
	                		double longitude;
	                		String coordinate;
	                		int nLevel;
	                		int nMarkerNumber;
	                		boolean boolIsLoginRequired;
	                		int nAdLevel;
	                		String action, url;
	                		int nPosition;
	                		int nAppID;
	                		
	                		if(jsonResult.has("id")) {
		                		nID = jsonResult.getInt("id");
                			} else {
                				nID = 0;
                			}
	                		if(jsonResult.has("headingid")) {
		                		headingID = jsonResult.getInt("headingid");
                			} else {
                				headingID = 0;
                			}
	                		if(jsonResult.has("bookid")) {
		                		nBookID = jsonResult.getInt("bookid");
                			} else {
                				nBookID = 0;
                			}
                			if(jsonResult.has("name")) {
		                		name = jsonResult.getString("name").replaceAll("&nbsp;","").trim();
                			} else {
                				name = null;
                			}
                			if(jsonResult.has("heading")) {
		                		heading = jsonResult.getString("heading").replaceAll("&nbsp;","").trim();
                			} else {
                				heading = null;
                			}
                			if(jsonResult.has("phone")) {
		                		phone = jsonResult.getString("phone");
					        } else {
					        	phone = null;
					        }
			                if(jsonResult.has("headline")) {
			                	headline = jsonResult.getString("headline");
			                } else {
			                	headline = null;
			                }
			                if(jsonResult.has("copytext")) {
			                	copytext = jsonResult.getString("copytext");
			                	if((copytext != null) && copytext.equalsIgnoreCase("null")) {
			                		copytext = null;
			                	}
			                } else {
			                	copytext = null;
			                }
			                if(jsonResult.has("startdate")) {
			                	startDate = jsonResult.getString("startdate");
			                } else {
			                	startDate = null;
			                }
			                if(jsonResult.has("enddate")) {
			                	stopDate = jsonResult.getString("enddate");
			                } else {
			                	stopDate = null;
			                }
			                nAdUniqueID = jsonResult.getInt("adid");
			                if(jsonResult.has("adtypeid")) {
			                	nAdTypeID = jsonResult.getInt("adtypeid");
			                } else {
			                	nAdTypeID = -1;
			                }
			                adType = jsonResult.getString("adtype");
			                if(jsonResult.has("hasqr")) {
			                	hasQR = (jsonResult.getInt("hasqr") > 0);
			                } else {
			                	hasQR = false;
			                }
			                if(jsonResult.has("sponsored")) {
			                	boolIsSponsoredListing = jsonResult.getInt("sponsored") > 0;
			                } else {
			                	boolIsSponsoredListing = false;
			                }
			                if(jsonResult.has("searchcities")) {
			                	strSearchCities = jsonResult.getString("searchcities");
			                } else {
			                	strSearchCities = null;
			                }
			                // When no search cities are given, the book field is used instead,
			                // except for the value NONE.
			                if((strSearchCities == null) || (strSearchCities.length() == 0)) {
			                	if(jsonResult.has("book")) {
				                	strSearchCities = jsonResult.getString("book");
				                	if((strSearchCities != null) && strSearchCities.equalsIgnoreCase("NONE")) {
				                		strSearchCities = null;
				                	}
				                }
			                }
			                strLastModified = jsonResult.getString("lastmodified");
			                if(jsonResult.has("distance")) {
			                	nDistanceFromOrigin = jsonResult.getDouble("distance");
			                } else {
			                	nDistanceFromOrigin = -1;
			                }
			                if(jsonResult.has("address")) {
			                	address = jsonResult.getString("address");
			                } else {
			                	address = null;
			                }
			                if(jsonResult.has("city")) {
			                	city = jsonResult.getString("city");
			                } else {
			                	city = null;
			                }
			                if(jsonResult.has("state")) {
			                	state = jsonResult.getString("state");
			                } else {
			                	state = null;
			                }
			                // city ends up as city and state joined, the city alone, or the state
			                // when there is no city.
			                if((city == null) || (city.length() == 0)) {
			                	city = state;
			                } else {
			                	if((state != null) && (state.length() > 0)) {
			                		city = String.format("%s %s", city, state);
			                	}
			                }
			                latitude = Double.NaN;
			                if(jsonResult.has("lat")) {
			                	latitude = jsonResult.getDouble("lat");
			                }
			                longitude = Double.NaN;
			                if(jsonResult.has("lng")) {
			                	longitude = jsonResult.getDouble("lng");
			                }
			                // Deal coupons with a distance and both coordinates also take numbers
			                // from the shared annotation counter.
			                if((nDistanceFromOrigin >= 0) && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
			                	coordinate = String.format(Locale.US, "%f,%f", latitude, longitude);
			                	nMarkerNumber = dataAnnotationNumber;
			                	dataAnnotationNumber++;
			                } else {
			                	coordinate = null;
			                	nMarkerNumber = -1;
			                }
			                if(jsonResult.has("loginrequired")) {
			                	boolIsLoginRequired = jsonResult.getInt("loginrequired") > 0;
			                } else {
			                	boolIsLoginRequired = false;
			                }
			                if(jsonResult.has("level")) {
			                	nLevel = jsonResult.getInt("level");
			                } else {
			                	nLevel = 1;
			                }
			                if(jsonResult.has("level")) {
			                	nAdLevel = jsonResult.getInt("level");
			                } else {
			                	nAdLevel = 0;
			                }
			                if(jsonResult.has("imagehref")) {
			                	strImageHref = jsonResult.getString("imagehref");
			                	if(!strImageHref.startsWith("https://") && !strImageHref.startsWith("http://")) {
				        			// Relative images, and absolute ones on the listings hosts,
				        			// use the directory host here rather than the ad server host.
				        			strImageHref = String.format("https://api.directory.example/%s", strImageHref);
				        		} else {
				        			strImageHref = strImageHref.replace("http://www.listings.example", "https://api.directory.example");
				        			strImageHref = strImageHref.replace("https://www.listings.example", "https://api.directory.example");
				        			strImageHref = strImageHref.replace("http://listings.example", "https://api.directory.example");
				        		}
			                } else {
			                	strImageHref = null;
			                }
			                if(jsonResult.has("width")) {
			                	nWidth = jsonResult.getInt("width");
			                } else {
			                	nWidth = -1;
			                }
			                if(jsonResult.has("height")) {
			                	nHeight = jsonResult.getInt("height");
			                } else {
			                	nHeight = -1;
			                }
			                if(jsonResult.has("action")) {
			                	action = jsonResult.getString("action");
			                } else {
			                	action = null;
			                }
			                if(jsonResult.has("url")) {
			                	url = jsonResult.getString("url");
			                } else {
			                	url = null;
			                }
			                if(jsonResult.has("position")) {
			                	nPosition = jsonResult.getInt("position");
			                } else {
			                	nPosition = 0;
			                }
			                if(jsonResult.has("appid")) {
			                	nAppID = jsonResult.getInt("appid");
			                } else {
			                	nAppID = 0;
			                }
			                
			                ImprintCoupon imprintCoupon = new ImprintCoupon(name, heading, phone, address, city, coordinate,
			                		nAdUniqueID, nAdTypeID, headline, copytext, startDate, stopDate,
			                		nWidth, nHeight, strImageHref, adType, hasQR, strSearchCities,
			                		strLastModified, boolIsSponsoredListing, nDistanceFromOrigin, nLevel, 
			                		boolIsLoginRequired, nAdLevel, nID, headingID, nBookID, latitude, 
			                		longitude, nMarkerNumber, action, url, nPosition, nAppID);
			                couponList.add(imprintCoupon);
			        	}
			        	// An empty list still replaces the coupon list, but hasCoupon is set only
			        	// when coupons came back.
			        	if(couponList.size() > 0) {
			        		imprint.setHasCoupon(true);
			        	}
			        	imprint.setCouponList(couponList);
            		}
    	        }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

    public void searchImprintResult() {
        try {
            // Starts a fresh search from the current keyword and settings; any failure hides the
            // progress bar.
            mProgressbar.setVisibility(View.VISIBLE);

            // Restore the view states before searching
            restoreViewStates();

            // White-Pages is used for page type 1 when the yellow-white option is 1, Residential
            // otherwise; page type 2 is Government; any other type uses the app's section if set.
            // The text follows the location in the pa parameter.
            String sectionFilterString = "";
            if (1 == MyGlobalApp.mPageSearchOptionType) {
                if (1 == MyGlobalApp.mShowYellowWhiteOption) {
                    sectionFilterString = "/White-Pages";
                } else {
                    sectionFilterString = "/Residential";
                }
            } else if (2 == MyGlobalApp.mPageSearchOptionType) {
                sectionFilterString = "/Government";
            } else if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
                sectionFilterString = "/" + MyGlobalApp.APP_SEARCH_SECTION;
            }

            // Reset data
            currentPageNumber = 0;
            // Paging, annotation numbers and the map-area flag restart, so the next response
            // replaces the list, markers number from 0 and a server box may move the map.
            dataAnnotationNumber = 0;
            mIsBoxSearch = false;
            mIsListAnimating = false;

            // Clear previous results
            if (mImprintList != null) {
                mImprintList.clear();
            }

            mImprintList = new ArrayList<>();
            // Get search key
            final String pureString = MyGlobalApp.mSearchKeyword;


            // Remove earlier entries of the same search for this user from the search history
            for (int i = MyGlobalApp.mImprintSearchHistoryList.size() - 1; i >= 0; i--) {
                final SearchHistory sh = MyGlobalApp.mImprintSearchHistoryList.get(i);
                if (sh.getWord().equalsIgnoreCase(pureString)
                        && sh.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
                    MyGlobalApp.mImprintSearchHistoryList.remove(i);
                }
            }

            // Search history
            if (pureString != null && pureString.length() > 0) {
                // 24-hour timestamp for the history entry; the entry records the sub search
                // location when set, else the start location.
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String keyWord = MyGlobalApp.START_SEARCH_LOCATION;
                if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
                    keyWord = MyGlobalApp.SUB_SEARCH_LOCATION;
                }

                SearchHistory searchHistory = new SearchHistory(pureString, keyWord, formatter1.format(new Date()), 0, MyGlobalApp.mLoginGlobalUser.getUserID());
                // Newest search goes to the front of the history; the recent-search list gets it
                // appended.
                MyGlobalApp.mImprintSearchHistoryList.add(0, searchHistory);
                MyGlobalApp.mRecentSearchList.add(pureString);

                if (pureString != null && pureString.length() > 0) {

                    Bundle params = new Bundle();

                    // search term
                    params.putString(FirebaseAnalytics.Param.SEARCH_TERM, pureString);
                    // track search event
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);

                }
            }

            // Save the search history
            MyGlobalApp.setSearchHistoryList(MyGlobalApp.mImprintSearchHistoryList);

            // Construct the URL string
            if (MyGlobalApp.mSearchKeyword == null || MyGlobalApp.mSearchKeyword.length() == 0) {
                // Without a keyword nothing is requested: the list gets an empty adapter and the
                // no-result text shows.
                imprintSearchListView.setEnabled(false);

                mAdapterImprintList.clear();

                islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, false);

                islAdapter.notifyDataSetChanged();

                imprintSearchListView.setOnItemClickListener(islAdapter);
                imprintSearchListView.setAdapter(islAdapter);

                imprintSearchListView.setOnTouchListener(ListMapActivity.this);
                imprintSearchListView.requestLayout();
                imprintSearchListView.setEnabled(true);

                if (mImprintList.size() > 0) {
                    imprintSearchListView.setVisibility(View.VISIBLE);
                    mSearchNOResulttextView.setVisibility(View.GONE);
                } else {
                    imprintSearchListView.setVisibility(View.GONE);
                    mSearchNOResulttextView.setVisibility(View.VISIBLE);
                }

                mProgressbar.setVisibility(View.INVISIBLE);

            }
            else {
                mMapviewContainer.setVisibility(View.VISIBLE);
                // With the offline feature on and no connection, the prompt opens, the saved
                // results for this keyword are read back and the finish runnable shows them.
                if (MyGlobalApp.mShowOfflineFeature && !checkInternetConnection()) {
                    mMapviewContainer.setVisibility(View.GONE);

                    try {
                        if (!mOfflineAlertDialog.isShowing() && !isFinishing()) {
                            mOfflineAlertDialog.show();

                            TextView messageView = (TextView) mOfflineAlertDialog.findViewById(android.R.id.message);
                            if (messageView != null) {
                                messageView.setGravity(Gravity.CENTER);

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                                params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);

                                messageView.setLayoutParams(params);
                            }

                            // Center the title text
                            int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                            TextView titleView = (TextView) mOfflineAlertDialog.findViewById(titleId);
                            if (titleView != null) {
                                titleView.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                    catch (Exception ex) {
                    }

                    // Offline: read the results from the offline file
                    mImprintList = MyGlobalApp.readFromOfflineFile(MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mSearchKeyword);

                    // The finish runnable runs even though no fetch ran, so it reuses the banners
                    // of the last fetch.
                    mAppDataHandler.post(mImprintListFinishUpdateResults);
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
                else {
                    // The list is hidden until the finish runnable shows the new results.
                    imprintSearchListView.setVisibility(View.INVISIBLE);

                    int homeLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
                    int homeLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

                    // Three URL shapes: a single-app build without a start location uses a fixed
                    // gp and area with the home point; a single-app build with one uses the device
                    // id and the location name with spaces as hyphens; other builds send the
                    // encoded search home location.
                    if (MyGlobalApp.ONE_APP_SETTING) {
                        if (MyGlobalApp.START_SEARCH_LOCATION == null || MyGlobalApp.START_SEARCH_LOCATION.length() == 0) {
                            // Each shape adds sort:d for sort 1, sort:a for sort 2 and nothing for
                            // sort 0. With page size 20 and keyword car rental: f=ps20,
                            // go=car%20rental, p=0, and a home point of 18000000, -76800000 gives
                            // k=lat:18000000;lon:-76800000;ver: followed by the data version.
                            if (1 == MyGlobalApp.mSortOptionIndex)
                                mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:d",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            else if (2 == MyGlobalApp.mSortOptionIndex)
                                mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:a",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            else
                                mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                        } else {
                            String homeLocationString = MyGlobalApp.START_SEARCH_LOCATION;
                            String keyWord = MyGlobalApp.START_SEARCH_LOCATION;
                            if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
                                keyWord = MyGlobalApp.SUB_SEARCH_LOCATION;
                            }
                            // One location name gets a longer form before spaces become hyphens.
                            if (keyWord.equals("Cayman")) {
                                keyWord = "Cayman-Islands";
                            }

                            if (1 == MyGlobalApp.mSortOptionIndex)
                                mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:d",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, keyWord.replace(" ", "-"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            else if (2 == MyGlobalApp.mSortOptionIndex)
                                mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:a",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, keyWord.replace(" ", "-"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            else
                                mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, keyWord.replace(" ", "-"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);

                        }
                    } else {
                        String homeLocationString = MyGlobalApp.mSearchHomeLocationString;

                        if (1 == MyGlobalApp.mSortOptionIndex)
                            mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:d",
                                    MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                        else if (2 == MyGlobalApp.mSortOptionIndex)
                            mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:a",
                                    MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                        else
                            mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;",
                                    MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);

                    }

                    Log.e("Search URL =========", mDataRetrievedURL);

                    // While a fetch is running the new URL is not sent; only the progress bar is
                    // hidden.
                    if (!isRetrievingData) {
                        imprintSearchListView.setEnabled(false);
                        // Call the web service, go update the data
                        updateResponseSearchResultDataAsyn(mDataRetrievedURL);
                    } else
                        mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

	// New Search result by Box(window)
	public void searchImprintResultForBox(int bottomLeftLangitude,
			int bottomLeftLongitude, int topRightLangitude,
			int topRightLongitude) {
		// Runs only for builds that are not single-app and whose search location is not fixed;
		// otherwise it does nothing. The arguments are the box corners in microdegrees as passed
		// by onUpdateMapAfterUserInterection: bottom-left latitude and longitude, then top-right
		// latitude and longitude.
		if (!MyGlobalApp.ONE_APP_SETTING && !MyGlobalApp.mIsSearchLocationFixed) {
			try {
				currentPageNumber = 0;
				dataAnnotationNumber = 0;
				// Marks the results as area results, so a server box and camera fitting leave the
				// map where the user put it.
				mIsBoxSearch = true;
				mIsListAnimating = false;

				mProgressbar.setVisibility(View.VISIBLE);

				if (mImprintList != null) {
					mImprintList.clear();
				}
				mImprintList = new ArrayList<Imprint>();

				if (MyGlobalApp.mSearchKeyword == null
						|| MyGlobalApp.mSearchKeyword.length() == 0) {

					imprintSearchListView.setEnabled(false);
					mAdapterImprintList.clear();
					islAdapter = new ImprintSearchListAdapter(
							mAdapterImprintList, false);

					islAdapter.notifyDataSetChanged();

					imprintSearchListView.setOnItemClickListener(islAdapter);
					imprintSearchListView.setAdapter(islAdapter);
					imprintSearchListView.setOnTouchListener(this);
					imprintSearchListView.requestLayout();
					imprintSearchListView.setEnabled(true);

					if (mImprintList.size() > 0) {
						imprintSearchListView.setVisibility(View.VISIBLE);
						mSearchNOResulttextView.setVisibility(View.GONE);
					} else {
						imprintSearchListView.setVisibility(View.GONE);
						mSearchNOResulttextView.setVisibility(View.VISIBLE);
					}

					// 4 is View.INVISIBLE.
					mProgressbar.setVisibility(4);
					return;
				}

				imprintSearchListView.setVisibility(View.INVISIBLE);

				// Same section rule as searchImprintResult.
				String addString = "";
				if (1 == MyGlobalApp.mPageSearchOptionType) {
					if (1 == MyGlobalApp.mShowYellowWhiteOption) {
						addString = "/White-Pages";
					} else {
						addString = "/Residential";
					}
				} else if (2 == MyGlobalApp.mPageSearchOptionType) {
					addString = "/Government";
				} else {
					if (MyGlobalApp.APP_SEARCH_SECTION != null
							&& MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
						addString = "/" + MyGlobalApp.APP_SEARCH_SECTION;
					}
				}
				int sourceLatitude_E6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
				int sourceLongitude_E6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

				if (1 == MyGlobalApp.mSortOptionIndex) {
					// The area URL uses pa=latlong plus the section, the search center as y and x,
					// the home point as lat and lon, and the four corners in a box entry, with the
					// same sort suffixes as the list search.
					mDataRetrievedURL = String
							.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;ver:%d;sort:d",
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									MyGlobalApp.MY_PAGE_SIZE,
									addString,
									mSearchLocationLatitudeE6,
									mSearchLocationLongitudeE6,
									URLEncoder
											.encode(MyGlobalApp.mSearchKeyword,
													MyGlobalApp.ENCODING_CHARSET)
											.replaceAll("\\+", "%20"),
									sourceLatitude_E6, sourceLongitude_E6,
									bottomLeftLangitude, bottomLeftLongitude,
									topRightLangitude,
									topRightLongitude,
									MyGlobalApp.API_DATA_VERSION);
				} else if (2 == MyGlobalApp.mSortOptionIndex) {
					mDataRetrievedURL = String
							.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;ver:%d;sort:a",
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									MyGlobalApp.MY_PAGE_SIZE,
									addString,
									mSearchLocationLatitudeE6,
									mSearchLocationLongitudeE6,
									URLEncoder
											.encode(MyGlobalApp.mSearchKeyword,
													MyGlobalApp.ENCODING_CHARSET)
											.replaceAll("\\+", "%20"),
									sourceLatitude_E6, sourceLongitude_E6,
									bottomLeftLangitude, bottomLeftLongitude,
									topRightLangitude,
									topRightLongitude,
									MyGlobalApp.API_DATA_VERSION);
				} else {
					mDataRetrievedURL = String
							.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;ver:%d;",
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									MyGlobalApp.MY_PAGE_SIZE,
									addString,
									mSearchLocationLatitudeE6,
									mSearchLocationLongitudeE6,
									URLEncoder
											.encode(MyGlobalApp.mSearchKeyword,
													MyGlobalApp.ENCODING_CHARSET)
											.replaceAll("\\+", "%20"),
									sourceLatitude_E6, sourceLongitude_E6,
									bottomLeftLangitude, bottomLeftLongitude,
									topRightLangitude,
									topRightLongitude,
									MyGlobalApp.API_DATA_VERSION);
				}

				// log the search keyword to analytics
				if (MyGlobalApp.mSearchKeyword != null
						&& MyGlobalApp.mSearchKeyword.length() > 0) {
					Bundle bundle = new Bundle();

					bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM,
							MyGlobalApp.mSearchKeyword);
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
				}
				// Same guard as the list search: a running fetch keeps this request from being
				// sent.
				if (!isRetrievingData) {
					imprintSearchListView.setEnabled(false);
					updateResponseSearchResultDataAsyn(mDataRetrievedURL);
				} else {
					mProgressbar.setVisibility(4);
				}

			} catch (Exception ex) {
				mProgressbar.setVisibility(4);
			}
		}

	}


	// It will check whether network is connected or not.
	private boolean checkInternetConnection() {

		// True only when an active network exists and reports itself both available and connected;
		// a missing connectivity service ends in the NullPointerException catch and false.
		NetworkInfo info = null;
		ConnectivityManager conn = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			info = conn.getActiveNetworkInfo();

			if (info != null && info.isAvailable() && info.isConnected()) {
				return true;
			}
		} catch (NullPointerException e) {

		}
		return false;
	}

	private void createMap() {
		// Called from onMapReady. Any failure, including an Error, is swallowed, and every step
		// after it is skipped.
		try {
			googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMapView.clear();
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();

			// Steps run in order inside one try, so a throw here, such as the location layer
			// refusing without location permission, leaves the listeners below unset.
			googleMapView.setMyLocationEnabled(true);
			googleMapView.getUiSettings().setZoomControlsEnabled(false);
			// UI Settings
			googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
			googleMapView.getUiSettings().setCompassEnabled(true);
			googleMapView.getUiSettings().setRotateGesturesEnabled(false);
			googleMapView.getUiSettings().setZoomGesturesEnabled(true);

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(mMapcenterLatitudeE6 / 1E6,
							mMapcenterLongitudeE6 / 1E6))
					// Sets the center of the map to
					// mMapcenterLatitudeE6/1e6,
					// mMapcenterLongitudeE6/1e6
					.zoom(MyGlobalApp.Map_ZOoom_Default_Level)
					.build(); // Creates a CameraPosition from the builder

			googleMapView.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			// Camera moves drive area searches through getCameraChangeListener.
			googleMapView.setOnCameraChangeListener(getCameraChangeListener());

			// MarkerView
			googleMapView
					.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {

							// Tapping the marker that was last selected closes its info window and
							// clears the selection.
							if (lastOpened != null) {
								// Close the info window
								lastOpened.hideInfoWindow();

								// Is the marker the same marker that was
								// already open
								if (lastOpened.equals(marker)) {
									// Nullify the lastOpened object
									lastOpened = null;
									// Return so that the info window isn't
									// opened again
									return true;
								}
							}

							// Extra-location markers share their imprint's index, so any of them
							// selects the same row.
							if (null != marker2ImprintMap.get(marker)) {
								mSelectedImprintIndex = marker2ImprintMap
										.get(marker);
							}

							Log.e("googleMapView OnMarker",
									"mSelectedImprintIndex: "
											+ mSelectedImprintIndex);

							// Highlights the row and scrolls it into place; returning true keeps
							// the map's default tap handling from running.
							toggleExpandToDisplayRow();
							lastOpened = marker;
							return true;
						}
					});

			googleMapView
					.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker marker) {
							// Page type 1 with the yellow-white option 0 opens no profile, the
							// same rule as the list's item click.
							if (1 == MyGlobalApp.mPageSearchOptionType
									&& MyGlobalApp.mShowYellowWhiteOption == 0) {

								return;
							}

							mSelectedImprintIndex = marker2ImprintMap
									.get(marker);

							Imprint imprint = mImprintList
									.get(mSelectedImprintIndex);

							mSelectAnnotationIndex = -1;

							if (MyGlobalApp.mShowBannerPosition >= 2
									&& !MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
							} else
								HideBannerCircularPost();

							ArrayList<Imprint> arrayImprintList = new ArrayList<Imprint>();
							arrayImprintList.add(imprint);

							String urlPathString = null;
							urlPathString = MyGlobalApp.CreateImprintCategoryListURL(imprint
									.getName(), null, imprint.getImprintProfileID());

							// The profile screen receives a one-item list and index 0, with the
							// category URL built from the name and profile id.
							Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);

							Bundle extras = new Bundle();
							extras.putString("LoadingImprintCategoryList",
									urlPathString);
							extras.putParcelableArrayList(
									"LSImprintArrayList", arrayImprintList);
							extras.putInt("LSImprintListCurrentIndex", 0);
							intent.putExtras(extras);

							startActivity(intent);
						}
					});

		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initilizeMap() {
		// Runs on every resume but only while no map is set; getMapAsync delivers it to
		// onMapReady. A missing fragment, as when the map layout failed to inflate, does nothing.
		try {
			if (googleMapView == null) {
				SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemapview));

				if (null != mapFragment) {
					// SurfaceView children inside the fragment get transparent backgrounds before
					// the map is requested.
					setMapTransparent((ViewGroup) mapFragment.getView());

					mapFragment.getMapAsync(this);
				}
			}
		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createMapView(ArrayList<Imprint> imprintList, int selectedIndex) {
		if (googleMapView == null)
			return;

		try {

			// Markers are drawn for up to 20 imprints that have an annotation number, starting 10
			// rows before the selected one and moved back when the window passes the list end.
			LatLngBounds bounds = null;

			// Display 20 Imprint on Map View
			int startIndexOfImprintList = selectedIndex - 10;
			if (startIndexOfImprintList < 0) {
				startIndexOfImprintList = 0;
			}

			int endIndextOfImprintList = startIndexOfImprintList + 20;

			// Adjust Imprint list to show 20 imprint in the list
			int alertRemainingCount = 0;
			if (endIndextOfImprintList > imprintList.size()) {
				alertRemainingCount = endIndextOfImprintList - imprintList.size();
			}
			startIndexOfImprintList -= alertRemainingCount;
			if (startIndexOfImprintList < 0) {
				startIndexOfImprintList = 0;
			}

			int showImpirntCount = 0;

			// Old markers and both marker maps are cleared together so no stale marker points at a
			// row.
			googleMapView.clear();
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();

			// Add Details Markers
			for (int listCounter = startIndexOfImprintList; showImpirntCount < 20
					&& listCounter < imprintList.size(); listCounter++) {
				Imprint imprint = imprintList.get(listCounter);
				int geoLocationIndex = imprint.getGeoLocationIndex();

				// Only imprints with an annotation number get markers; rows without one do not
				// count toward the 20.
				if (null != imprint && geoLocationIndex > -1) {

					showImpirntCount++;

					// Get Address
					String imprintAddressString = imprint.getStreet();
					String cityStateZipString = imprint.getCityStateZip();

					if (null != imprintAddressString
							&& imprintAddressString.length() != 0) {
						if (null != cityStateZipString
								&& cityStateZipString.length() != 0) {
							imprintAddressString = String.format("%s\n%s",
									imprintAddressString, cityStateZipString);
						}
					} else {
						imprintAddressString = cityStateZipString;
					}

					try {
						// Main Imprint
						MarkerOptions markerOptions = new MarkerOptions()
								.position(
										new LatLng(imprint
												.getLat(), imprint.getLng()))
								.title(imprint.getName())
								.snippet(imprintAddressString);

						// Premium listings get the premium pin with its default anchor; others get
						// the free pin centered on the point.
						if (imprint.getPremiumLevel() > 0) {
							markerOptions
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.map_pin));
						} else {
							markerOptions
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.map_pin_free));
							markerOptions.anchor(0.5f, 0.5f);
						}

						// Ends holding the index of the last imprint placed.
						mSelectedImprintIndex = listCounter;

						Marker markerCur = googleMapView
								.addMarker(markerOptions);

						marker2ImprintMap.put(markerCur,
								Integer.valueOf(listCounter));
						imprintIndexMarkerMap.put(listCounter, markerCur);

					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}

					// Get map bounds
					if (bounds == null) {
						bounds = new LatLngBounds(new LatLng(imprint.getLat(),
								imprint.getLng()), new LatLng(imprint.getLat(),
								imprint.getLng()));
					} else {
						bounds = bounds.including(new LatLng(
								imprint.getLat(), imprint.getLng()));
					}

					// Add Geo Locations
					ImprintElementList elementList = imprint
							.getElementList();
					// Extra locations are walked from the last down to index 1; index 0 is not
					// visited. Only those with a distance above -1 get a free pin mapped to the
					// same row.
					for (int elementCounter = elementList.size() - 1; elementCounter > 0; elementCounter--) {
						ImprintElement imprintElement = elementList
								.get(elementCounter);

						// Show imprint Element only with valid distance
						if (imprintElement.getDistance() > -1) {
							// Get Address
							imprintAddressString = imprintElement.getStreet();
							cityStateZipString = imprintElement.getCityStateZip();

							if (null != imprintAddressString
									&& imprintAddressString.length() != 0) {
								if (null != cityStateZipString
										&& cityStateZipString.length() != 0) {
									imprintAddressString = String.format("%s\n%s",
											imprintAddressString, cityStateZipString);
								}
							} else {
								imprintAddressString = cityStateZipString;
							}

							try {
								// Add Marker for Imprint
								MarkerOptions markerOptions = new MarkerOptions()
										.position(
												new LatLng(imprintElement
														.getLat(),
														imprintElement
																.getLng()))
										.title(imprintElement.getName())
										.snippet(imprintAddressString)
										.anchor(0.5f, 0.5f);

								markerOptions
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.map_pin_free));

								Marker markerSub = googleMapView
										.addMarker(markerOptions);

								marker2ImprintMap.put(markerSub,
										Integer.valueOf(listCounter));
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								System.gc();
							}
						}
					}
				}
			}

			// Camera fitting waits for the map to load, since bounds updates need the map laid
			// out. A box under 1000 metres corner to corner, such as a single marker at 0 metres,
			// zooms to level 15 on its center; larger boxes fit with 50 pixels of padding. Area
			// searches skip this.
			if (!mIsBoxSearch && bounds != null) {
				final LatLngBounds mapBounds = bounds;

				googleMapView
						.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

							@Override
							public void onMapLoaded() {
								CameraUpdate cameraUpdate = null;
								float results[] = new float[1];

								// The diagonal distance in metres between the box corners decides
								// between a fixed zoom and a bounds fit.
								Location.distanceBetween(
										mapBounds.northeast.latitude,
										mapBounds.northeast.longitude,
										mapBounds.southwest.latitude,
										mapBounds.southwest.longitude, results);

								if (results[0] < 1000) {
									cameraUpdate = CameraUpdateFactory
											.newLatLngZoom(mapBounds.getCenter(),
													15);
								} else {
									cameraUpdate = CameraUpdateFactory
											.newLatLngBounds(mapBounds, 50);
								}

								if (cameraUpdate != null) {
									googleMapView.moveCamera(cameraUpdate);
								}
							}
						});
			}
		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMapTransparent(ViewGroup group) {
		// Walks the view tree depth-first and clears the background of every SurfaceView; a null
		// group does nothing.
		if (group == null)
			return;
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

    final Runnable mBannerUpdateResults = new Runnable() {
        public void run() {
            // Runs every 4.5 seconds while there are two or more banners and reposts itself;
            // HideBannerCircularPost breaks the chain.
            if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
                int nSize = mImprintADBannerList.size();

                // Two banners sit in the first two views, so after showing the second the flipper
                // steps back to the first instead of reaching the empty third view.
                if (2 == nSize && mBannerIndex > 0) {
                    bannerViewFlipper.showPrevious();

                    mBannerIndex = 0;
                } else {
                    // Only three image views exist, so with more banners the next view is reloaded
                    // before flipping.
                    if (nSize > 3) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        // Trace with 5 banners, views 0 to 2 holding banners 0 to 2: showing view
                        // 0, view 2 gets banner 2 again and view 1 shows; next, view 0 gets banner
                        // 3 and view 2 shows; next, view 1 gets banner 4 and view 0 shows banner
                        // 3. The reloaded view is the one just left.
                        int nNext = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
                        // This is the banner that view will hold, two past the current one and
                        // wrapping at nSize.
                        int nIndex = (mBannerIndex + 2) % nSize;

                        try {
                            int nWidth = MyGlobalApp.mBannerImageScaleToFit ? metrics.widthPixels : 0;
                            int nHeight = (int) mMaxBannerHeight;

                            if (0 == nNext) {
                                // The tag moves with the image so a click opens the banner
                                // actually shown.
                                bannerImgView1.setTag(R.id.tag_banner_touch, "b" + nIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(nIndex).getCouponURL(), bannerImgView1, nWidth, nHeight, true, null);
                            } else if (1 == nNext) {
                                bannerImgView2.setTag(R.id.tag_banner_touch, "b" + nIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(nIndex).getCouponURL(), bannerImgView2, nWidth, nHeight, true, null);
                            } else {
                                bannerImgView3.setTag(R.id.tag_banner_touch, "b" + nIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(nIndex).getCouponURL(), bannerImgView3, nWidth, nHeight, true, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    }

                    // With three banners or more, the flipper steps forward; the index wraps at
                    // the banner count.
                    bannerViewFlipper.showNext();

                    mBannerIndex += 1;
                    mBannerIndex %= nSize;
                }

                // The run posts itself again, so a single call to ShowBannerCircularPost keeps
                // rotation going.
                mAppDataHandler.postDelayed(this, 4500);
            }
        }
    };

	@Override
	public void onUpdateMapAfterUserInterection() {

		if (googleMapView == null ) {
			return;
		}

		try{
			// The current camera becomes the new reference, so the next search needs another full
			// pan or zoom from here.
			isZooming = false;		
			previousZoomLevel = googleMapView.getCameraPosition().zoom; 
			gMapCenterPosition = googleMapView.getCameraPosition().target;
			VisibleRegion visibleRegion = googleMapView.getProjection().getVisibleRegion();
			double west = visibleRegion.latLngBounds.southwest.longitude;
			double north = visibleRegion.latLngBounds.northeast.latitude;
			double east = visibleRegion.latLngBounds.northeast.longitude;
			double south = visibleRegion .latLngBounds.southwest.latitude;
			
			Log.e("Map Moving",String.format(Locale.US, "mapcenter: %f,  %f", gMapCenterPosition.latitude, gMapCenterPosition.longitude));
	    	Log.e("Map Moving",String.format(Locale.US, "map bottom left: %f,  %f", south, west));
	    	Log.e("Map Moving",String.format(Locale.US, "map top rigth: %f,  %f", north, east));
	    	
	    	// Degrees become microdegrees by truncation: a south edge of 17.95 gives 17950000.
	    	mBottomLeftLatitudeE6 = (int) (south*1E6);
	    	mBottomLeftLongitudeE6 = (int) (west*1E6);
	    	mTopRightLatitudeE6 = (int) (north*1E6);
	    	mTopRightLongitudeE6 = (int) (east*1E6);
	    	mSearchLocationLatitudeE6 = (int) (gMapCenterPosition.latitude*1E6);
	    	mSearchLocationLongitudeE6 = (int) (gMapCenterPosition.longitude*1E6);		
			
			// Runs the area search, which does nothing in single-app builds or with a fixed
			// location.
			searchImprintResultForBox(mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6);
		} catch (Error e) {} catch (Exception e) {			
			e.printStackTrace();
		}

	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
		// The first camera change ever, and the first one after each list search, only record a
		// reference; the latter also marks the results as area results. After that, a pan of more
		// than 100dp in either direction on screen, or a zoom change of 0.5 or more, runs an area
		// search.
		return new GoogleMap.OnCameraChangeListener() {
			@Override 
			public void onCameraChange(CameraPosition position)
			{
				if(!MyGlobalApp.ONE_APP_SETTING){
					if(!MyGlobalApp.mIsSearchLocationFixed){
						try{							
							if(gMapCenterPosition == null){
								gMapCenterPosition = googleMapView.getCameraPosition().target;
								previousZoomLevel = googleMapView.getCameraPosition().zoom;
							}else if(!mIsBoxSearch){
								gMapCenterPosition = googleMapView.getCameraPosition().target;
								previousZoomLevel = googleMapView.getCameraPosition().zoom;							
								mIsBoxSearch = true;
							}
							else{

								Projection proj = googleMapView.getProjection();
								Point Screen_ll = proj.toScreenLocation(googleMapView.getCameraPosition().target);
								Point Screen_rl = proj.toScreenLocation(gMapCenterPosition);
								
								// At density 3 the pan threshold is 300 pixels. Zooming from 14.0
								// to 14.6 searches; 14.0 to 14.3 does not.
								double y_running = mScreenMetrics.density*100.0f;
								double x_running = y_running;
								
								double offsetX  = Math.abs(Screen_ll.x - Screen_rl.x);
								double offsetY = Math.abs(Screen_ll.y - Screen_rl.y);
								Log.e("map zoom",previousZoomLevel+" : "+position.zoom);
								Log.e("map move",offsetX+" : "+offsetY);
								if(offsetX > x_running || offsetY > y_running){
									onUpdateMapAfterUserInterection();
								} else if(previousZoomLevel > 0 && previousZoomLevel != position.zoom){
									if(Math.abs(position.zoom-previousZoomLevel) >= 0.5)
										isZooming = true;
								}
								
								// After a pan search the flag is already cleared, so each camera
								// change runs at most one search.
								if(isZooming){									
									onUpdateMapAfterUserInterection();
								}

							}
						} catch (Error e) {} catch (Exception e) {			
							e.printStackTrace();		
						}
					}
				}
			}
		};
	}
	
	public void rebrandAppLogo(){
		// When this app is the search app, the header logo is the start location's default without
		// a company image, a built-in resource when the name matches one, or a Glide download
		// otherwise. Other apps always use the default.
		try{
			
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID){
				if(MyGlobalApp.SETTING_COMPANY_IMAGE == null || MyGlobalApp.SETTING_COMPANY_IMAGE.length() <= 0){
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}else{
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}else{
						
						Glide.with(this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
						    @Override
						    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
						    	mSkickyLogoImageView.setImageBitmap(resource);
						    }
						});
					}
				}
			}else{
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
		
			// A configured background is downloaded, blurred and set when it arrives; running out
			// of memory leaves the old image.
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0){
				
				Glide.with(this)
				.asBitmap()
				.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
				.into(new SimpleTarget<Bitmap>() {
				    @Override
				    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
				    	try{
					    	Bitmap blurMap = BlurBuilder.fastblur(resource);
					    	mHomeBgImagView.setImageBitmap(blurMap);
				    	} catch (Exception e) {
						    e.printStackTrace();
						} catch(OutOfMemoryError e){
						    System.gc();
						}
				    }
				});
			}
		}catch (Exception e) {e.printStackTrace();}
	}
	
	private int getScroll() {
		// Estimates the list's scroll in pixels: how far the first row is above the top, plus the
		// cached heights of the rows above it. It reads the first child without a check, so it
		// relies on the caller's try.
		View c = imprintSearchListView.getChildAt(0);
		int scrollY = -c.getTop();
		// Rows 0 and 1 cached at 200 and 180 with row 2 first at top -50 give 50 + 200 + 180 =
		// 430; rows never seen first add nothing.
		listViewItemHeights.put(imprintSearchListView.getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null) {
				// add the heights of the rows scrolled out of view
				scrollY += listViewItemHeights.get(i);
			}
		}
		return scrollY;
	}

	private void ShowBannerCircularPost(){
		// Only with a flipper and two or more banners. Pending runs are removed first so only one
		// rotation chain exists.
		if(bannerViewFlipper != null && mImprintADBannerList != null && mImprintADBannerList.size() > 1){
			HideBannerCircularPost();
			mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
		}
	}
	
	private void HideBannerCircularPost(){
		// Removes any pending rotation step, which ends the self-posting chain.
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	
	public int getADBannerHight(ImprintCoupon cImprintADBanner){
		
		// Computes the pixel height of a stacked banner with the same rules as
		// SearchBannerListAdapter.getView, using a throwaway view to measure the texts.
		View bannerView = mAppInflater.inflate(R.layout.ad_banner_view_layout, null);
		TextView headlineTitle = (TextView)bannerView.findViewById(R.id.coupon_headline);
		TextView titleDes = (TextView)bannerView.findViewById(R.id.coupon_description);
		headlineTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		titleDes.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int thumbHeight = 0;
        boolean heightCheck = true;
        // Wide images, more than twice as wide as high, span the available width: the screen
        // width, 300dp on tablets, or the screen height in landscape, with the text below. 1080
        // pixels and a 640 by 100 image give 168 pixels.
        if(cImprintADBanner.getCouponURL() != null && cImprintADBanner.getCouponURL().length() != 0){
        	double adBgRatio = (double)((double)cImprintADBanner.getWidth() * 1.0/(double)cImprintADBanner.getHeight());
        	float scale = metrics.density;
        	if(adBgRatio > 2.0){
        		heightCheck = true;
        		double availableWidth = metrics.widthPixels;
        		
        		if(mIsTabletApp){
            		availableWidth = metrics.density*300.0f;
            	}else if(metrics.widthPixels > metrics.heightPixels){
            		availableWidth = metrics.heightPixels;
            	}
            	thumbHeight =(int)(availableWidth/adBgRatio);
        	}else{
        		heightCheck = false;        		
        		thumbHeight = (int)(60.0f*metrics.density);
            	int reqHeight =(int)(thumbHeight/adBgRatio);
            	thumbHeight = (reqHeight <= thumbHeight) ? reqHeight : thumbHeight;
        	}
		}
        
        int bannerheight = thumbHeight;
        int textHeight = 0;
		headlineTitle.setText(cImprintADBanner.getHeadline());
		titleDes.setText(cImprintADBanner.getDescription());
		
		// Texts are measured against the screen width with no height limit; a text measured 0 wide
		// counts as 0 high.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		headlineTitle.measure(widthMeasureSpec, heightMeasureSpec);
		titleDes.measure(widthMeasureSpec, heightMeasureSpec);
		
		int headelineHeight = headlineTitle.getMeasuredHeight();
		if(headlineTitle.getMeasuredWidth() == 0) headelineHeight = 0;
		
		int descHeight = titleDes.getMeasuredHeight();
		if(titleDes.getMeasuredWidth() == 0) descHeight = 0;
		
		// Wide: image plus both texts, so 168 + 110 = 278. Narrow: the larger of image and texts,
		// so 180 against 110 gives 180. Without an image the height is the texts alone.
		if(heightCheck == true){
			textHeight = headelineHeight + descHeight;
			bannerheight = bannerheight + textHeight;
		}else{
			textHeight = headelineHeight + descHeight;
			bannerheight = (bannerheight < textHeight) ? textHeight : bannerheight;
		}
		
		return bannerheight;
	}

	@Override
	public void restoreViewStates() {
		// Closes the search panel and refreshes the keyword title; searchImprintResult calls it
		// before each search.
		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		mKeywordTitleTextView.setText((MyGlobalApp.mSearchKeyword));
     	
	}

    
	@Override
	public void onMapReady(GoogleMap gMapObj) {
		// Stores the map and configures it; createMap catches the failure when the map is null.
		googleMapView = gMapObj;
		
		if (googleMapView == null) {
			Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
		}
		
		createMap();		
	}
	
	
	void addControlsInHourContainer(Imprint cImprint){
		// Rebuilds the hours overlay from profile entries written as a name, a colon and values.
		// Only names containing hours in any letter case are used.
		mHoursControLayout.removeAllViews();
		ArrayList<String> profileArrayList = cImprint.getProfileList();
		if(profileArrayList != null && profileArrayList.size() > 0){
			boolean showOpenStatus = true;
			for(int profileIndex=0; profileIndex<profileArrayList.size(); profileIndex++){
				String profile = profileArrayList.get(profileIndex);
				int firstColon = profile.indexOf(":");
				if(firstColon >= 0){
					String profName = profile.substring(0,firstColon).trim();
					String profVal = profile.substring((firstColon+1)).trim();
					// A trailing semicolon is dropped and the others become | separators, then the
					// text is split on | or newline. Store Hours: Mon: 9-5; Tue: 9-5; gives
					// heading STORE HOURS and rows Mon with 9-5 and Tue with 9-5.
					if(profVal.endsWith(";")){
						profVal = profVal.substring(0, profVal.length()-1).trim();
					}
					String option = profVal.replaceAll(";", " | ");
					
					if(option != null && option.length()>0){
						
						
						// Entries that are not about hours are skipped before anything is
						// inflated.
						if(!profName.toLowerCase().contains("hours")) continue;
						
						View tempLayout = mAppInflater.inflate(R.layout.hour_top_heading, null);
						TextView controlHourTitleTextView = (TextView) tempLayout.findViewById(R.id.hourTitleTextView);
						controlHourTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
						controlHourTitleTextView.setText(profName.toUpperCase());
						LinearLayout openNowLayout = (LinearLayout) tempLayout.findViewById(R.id.hour_openNow_layout);
						// Only the first hours heading shows the open badge: a positive status is
						// open, 0 is closed, and a negative one shrinks the badge to zero size.
						if(showOpenStatus){
							openNowLayout.setVisibility(View.VISIBLE);
							TextView controlHour_penCloseButtonText = (TextView) tempLayout.findViewById(R.id.hour_penCloseButton);
							controlHour_penCloseButtonText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
							ViewGroup.LayoutParams layoutparams = openNowLayout.getLayoutParams();
							int openStatus = cImprint.getOpenNow();
							if(openStatus > 0){
								openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
								controlHour_penCloseButtonText.setText("OPEN NOW");
								layoutparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
								layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							}else if(openStatus == 0){
								controlHour_penCloseButtonText.setText("CLOSED NOW");
								openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
								layoutparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
								layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							}else{
								layoutparams.width = 0;
								layoutparams.height = 0;
							}
							openNowLayout.setLayoutParams(layoutparams);
							showOpenStatus = false;
						}else{
							openNowLayout.setVisibility(View.GONE);
						}
						mHoursControLayout.addView(tempLayout);
						
						String[] controlsValArray = option.split("[|\n]");
						for (int i = 0; i < controlsValArray.length; i++) {
							String optionVal = controlsValArray[i].replaceAll("&nbsp;"," ").trim();
							if (optionVal != null && optionVal.length() > 0) {
								View contentLayout = mAppInflater.inflate(R.layout.hour_content_list_item, null);
								TextView controlHourContentTitleTextView = (TextView) contentLayout.findViewById(R.id.hourContentTitleTextView);
								TextView controlHourContentTextView = (TextView) contentLayout.findViewById(R.id.hourContentTextView);
								controlHourContentTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
								controlHourContentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
								// Each part splits at its first colon into a title and a value; a
								// part without a colon shows as a title alone.
								int secondColon = optionVal.indexOf(":");
								if(secondColon < 0){
									controlHourContentTitleTextView.setText(optionVal);
									controlHourContentTextView.setText(null);
								}else{
									
									controlHourContentTitleTextView.setText(optionVal.substring(0, secondColon).trim());
									controlHourContentTextView.setText(optionVal.substring(secondColon+1).trim());
								}
								mHoursControLayout.addView(contentLayout);
							}
						}
					}
				}
			}	
		}
	}

    /****** TOP AND BOTTOM LAYOUT IN THE PROFILE NAME AND RATING AND DIRECTION AND view Business Button *******/

    void addControlsInprofileContainer(final Imprint bImprint, final int imprintIndex) {
        // Rebuilds the profile overlay for one imprint: a top part with name, slogan, address,
        // ratings and social links, and a bottom part with phone, directions and the full profile
        // button.
        mProfileControLayout.removeAllViews();
        View profileContentView = mAppInflater.inflate(
                R.layout.imprint_content_expand, null);
        TextView titleTextView = (TextView) profileContentView
                .findViewById(R.id.imprintExpandTitle);
        titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        titleTextView.setText(bImprint.getName());
        TextView sloganTextView = (TextView) profileContentView
                .findViewById(R.id.imprintExpandSlogan);
        sloganTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        // The slogan is shown as HTML and hidden when empty.
        String slogan = bImprint.getSlogan();
        if (slogan != null && slogan.length() > 0) {
            sloganTextView.setVisibility(View.VISIBLE);
            sloganTextView.setText(Html.fromHtml(slogan));
        } else {
            sloganTextView.setVisibility(View.GONE);
        }
        TextView addressTextView = (TextView) profileContentView
                .findViewById(R.id.imprintExpandAddress);
        addressTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        String street = bImprint.getStreet();
        String cityStateZip = bImprint.getCityStateZip();
        // Counts the visible social and video links. It starts at 1 and drops to 0 when the first
        // link is missing, and each other link present adds 1, so the row shows when at least one
        // link exists.
        int shareCount = 1;
        if (street == null || street.length() == 0) {
            street = cityStateZip;
        } else if (cityStateZip != null && cityStateZip.length() > 0) {
            street = String.format("%s %s", street, cityStateZip);
        }
        addressTextView.setText(street);

        LinearLayout rateLayout = (LinearLayout) profileContentView
                .findViewById(R.id.imprint_expand_rate_layout);
        ImageView ratingImageView = (ImageView) profileContentView
                .findViewById(R.id.imprint_expand_rate_image);
        TextView ratingCountTextView = (TextView) profileContentView
                .findViewById(R.id.imprint_expand_review_text);
        ImageView tripAdvisorImageView = (ImageView) profileContentView
                .findViewById(R.id.imprint_expand_tripadvisor_image);
        TextView tripAdvisorCountTextView = (TextView) profileContentView
                .findViewById(R.id.imprint_expand_trip_advisor_review_text);
        double ratingAve = bImprint.getAverageRating();
        int ratingCount = bImprint.getRateReviewCount();
        if (ratingCount > 0) {
            ratingCountTextView.setText(String.format("(%d)", ratingCount));
        } else {
            ratingCountTextView.setText(null);
        }
        int ratingImageResource = 0;
        // Stars from the average: 0 gives none, below 0.9 half, 0.9 to 1.1 one, 1.1 to 1.9 one and
        // a half, and so on up to 4.9 and above for five. 3.5 gives three and a half, 3.95 gives
        // four. A negative average matches no case and hides the image.
        if (0.0 == ratingAve) {
            ratingImageResource = R.drawable.star0;
        } else if (ratingAve > 0 && ratingAve < 0.9) {
            ratingImageResource = R.drawable.star0_5;
        } else if (ratingAve >= 0.9 && ratingAve < 1.1) {
            ratingImageResource = R.drawable.star1;
        } else if (ratingAve >= 1.1 && ratingAve < 1.9) {
            ratingImageResource = R.drawable.star1_5;
        } else if (ratingAve >= 1.9 && ratingAve < 2.1) {
            ratingImageResource = R.drawable.star2;
        } else if (ratingAve >= 2.1 && ratingAve < 2.9) {
            ratingImageResource = R.drawable.star2_5;
        } else if (ratingAve >= 2.9 && ratingAve < 3.1) {
            ratingImageResource = R.drawable.star3;
        } else if (ratingAve >= 3.1 && ratingAve < 3.9) {
            ratingImageResource = R.drawable.star3_5;
        } else if (ratingAve >= 3.9 && ratingAve < 4.1) {
            ratingImageResource = R.drawable.star4;
        } else if (ratingAve >= 4.1 && ratingAve < 4.9) {
            ratingImageResource = R.drawable.star4_5;
        } else if (ratingAve >= 4.9) {
            ratingImageResource = R.drawable.star5;
        }
        try {
            if (ratingAve <= 0) {
                ratingImageView.setVisibility(View.GONE);
            } else {
                ratingImageView.setVisibility(View.VISIBLE);
                ratingImageView.setImageResource(ratingImageResource);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // The second rating is filled in by MyGlobalApp before it is read.
        MyGlobalApp.modifyTripAdvisorRateForImprint(bImprint);
        double tripAdvisorAverageRate = bImprint.getTripAdvisorAverageRating();
        int tripAdvisormRatingReviewCount = bImprint
                .getTripAdvisorReviewCount();
        int tripAdvisorImageResource = 0;
        if (tripAdvisormRatingReviewCount > 0) {
            tripAdvisorCountTextView.setText(String.format("(%d)",
                    tripAdvisormRatingReviewCount));
        } else {
            tripAdvisorCountTextView.setText(null);
        }
        // The second rating uses whole steps: below 1.5 is one, 1.5 to 2.5 two, and so on to 4.5
        // and above for five; 2.5 gives three.
        if (0.0 == tripAdvisorAverageRate) {
            tripAdvisorImageResource = R.drawable.trip_advisor0;
        } else if (tripAdvisorAverageRate > 0
                && tripAdvisorAverageRate < 1.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor1;
        } else if (tripAdvisorAverageRate >= 1.5
                && tripAdvisorAverageRate < 2.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor2;
        } else if (tripAdvisorAverageRate >= 2.5
                && tripAdvisorAverageRate < 3.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor3;
        } else if (tripAdvisorAverageRate >= 3.5
                && tripAdvisorAverageRate < 4.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor4;
        } else if (tripAdvisorAverageRate >= 4.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor5;
        }
        try {
            if (tripAdvisorAverageRate <= 0) {
                tripAdvisorImageView.setVisibility(View.GONE);
            } else {
                tripAdvisorImageView.setVisibility(View.VISIBLE);
                tripAdvisorImageView
                        .setImageResource(tripAdvisorImageResource);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // The rating row shows when any rating or review count exists, reviews are enabled, and
        // the page type is 0 or the yellow-white option is 1.
        if (ratingAve <= 0 && ratingCount <= 0
                && tripAdvisorAverageRate <= 0
                && tripAdvisormRatingReviewCount <= 0) {
            rateLayout.setVisibility(View.GONE);
        } else {
            if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
                if (MyGlobalApp.mPageSearchOptionType == 0 || 1 == MyGlobalApp.mShowYellowWhiteOption) {
                    rateLayout.setVisibility(View.VISIBLE);
                } else {
                    rateLayout.setVisibility(View.GONE);
                }
            } else {
                rateLayout.setVisibility(View.GONE);
            }
        }

        LinearLayout shareLayout = (LinearLayout) profileContentView
                .findViewById(R.id.imprint_expand_social_layout);
        ImageView shareFacebookImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_facebook_imageview);
        ImageView shareTwitterImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_twitter_imageview);
        ImageView shareGoogleImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_google_imageview);
        ImageView shareLinkedinImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_linkedin_imageview);
        ImageView shareInstagramImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_instagram_imageview);

        ImageView shareVideoImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_video_imageview);

        ImageView shareWhatsAppImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_whatsapp_imageview);

        // Each link present shows its icon; a tap logs two analytics events, opens the link in the
        // in-app web screen and logs the click to the search server. Missing links are hidden and
        // shrunk to zero size with no margins so the other icons close up.
        if (bImprint.getFacebookURL() != null
                && bImprint.getFacebookURL().length() > 0) {
            shareFacebookImageView.setVisibility(View.VISIBLE);
            shareFacebookImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getFacebookURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    // The click log sends the section, the imprint id and the opened address to
                    // the search server.
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "159",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getFacebookURL());
                }
            });
        } else {
            shareFacebookImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareFacebookImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareFacebookImageView.setLayoutParams(lpp);
            shareCount = 0;
        }

        if (bImprint.getTwitterURL() != null
                && bImprint.getTwitterURL().length() > 0) {
            ++shareCount;
            shareTwitterImageView.setVisibility(View.VISIBLE);
            shareTwitterImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getTwitterURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "140",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getTwitterURL());
                }
            });
        } else {
            shareTwitterImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareTwitterImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareTwitterImageView.setLayoutParams(lpp);
        }
        if (bImprint.getGooglePlusURL() != null
                && bImprint.getGooglePlusURL().length() > 0) {
            ++shareCount;
            shareGoogleImageView.setVisibility(View.VISIBLE);
            shareGoogleImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getGooglePlusURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Google Plus");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg",
                            bImprint.getGooglePlusURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "143",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getGooglePlusURL());
                }
            });
        } else {
            shareGoogleImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareGoogleImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareGoogleImageView.setLayoutParams(lpp);
        }
        if (bImprint.getLinkedURL() != null
                && bImprint.getLinkedURL().length() > 0) {
            ++shareCount;
            shareLinkedinImageView.setVisibility(View.VISIBLE);
            shareLinkedinImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Linkedin");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getLinkedURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "142",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getLinkedURL());
                }
            });
        } else {
            shareLinkedinImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareLinkedinImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareLinkedinImageView.setLayoutParams(lpp);
        }
        if (bImprint.getInstagramURL() != null
                && bImprint.getInstagramURL().length() > 0) {
            ++shareCount;
            shareInstagramImageView.setVisibility(View.VISIBLE);
            shareInstagramImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg",
                            bImprint.getInstagramURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "145",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getInstagramURL());
                }
            });
        } else {
            shareInstagramImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareInstagramImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareInstagramImageView.setLayoutParams(lpp);
        }
        if (bImprint.getWhatsAppURL() != null
                && bImprint.getWhatsAppURL().length() > 0) {
            ++shareCount;
            shareWhatsAppImageView.setVisibility(View.VISIBLE);
            shareWhatsAppImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getWhatsAppURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "WhatsApp");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg",
                            bImprint.getWhatsAppURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "147",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getWhatsAppURL());
                }
            });
        } else {
            shareWhatsAppImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareWhatsAppImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareWhatsAppImageView.setLayoutParams(lpp);
        }
        // A video link shows the video icon; its tap logs an analytics event and opens the video.
        if (bImprint.getVideoUrl() != null
                && bImprint.getVideoUrl().length() > 0) {
            ++shareCount;
            shareVideoImageView.setVisibility(View.VISIBLE);
            shareVideoImageView.setOnClickListener(new View.OnClickListener() {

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
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(
                                    Uri.parse(bImprint.getVideoUrl()),
                                    "video/*");
                            ListMapActivity.this.startActivity(intent);
                        }
                        LogEvent.log(MyGlobalApp.SearchServerURL,
                                MyGlobalApp.DomainDeviceID,
                                bImprint.getSectionID(),
                                7, "21",
                                Integer.toString(bImprint.getImprintID()),
                                bImprint.getVideoUrl());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

            });
        } else {
            shareVideoImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareVideoImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareVideoImageView.setLayoutParams(lpp);
        }
        if (shareCount > 0) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        mProfileControLayout.addView(profileContentView);

        View profileDirectionView = mAppInflater.inflate(
                R.layout.imprint_content_expand_bottom, null);
        LinearLayout phoneLayout = (LinearLayout) profileDirectionView
                .findViewById(R.id.imprintPhoneExpandLayout);
        // The phone row opens a confirm dialog with the number, built only while the activity is
        // not finishing.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click").setLabel("Phone Call")
                                .build());
                    }

                    if (!isFinishing()) {
                        AlertDialog ad = new AlertDialog.Builder(
                                ListMapActivity.this,
                                3).create();
                        ad.setTitle("Do you want to call ?");

                        ad.setMessage(bImprint.getPhone());
                        ad.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // Publisher 1015 with app 16 gets Local and International buttons; every
                        // other app gets one Call button.
                        if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Local",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            try {
                                                // Local: Mobile is removed and anything not a letter
                                                // or digit dropped. A 10-character number starting
                                                // with the country code loses it: with code 123,
                                                // (123) 555-0100 becomes 1235550100 and then
                                                // 5550100.
                                                String callPhone = bImprint
                                                        .getPhone()
                                                        .replace("Mobile", "")
                                                        .replaceAll(
                                                                "[^a-zA-Z0-9]",
                                                                "");
                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null &&
                                                        MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 &&
                                                        callPhone.length() == 10&&
                                                        callPhone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                    callPhone = callPhone.substring(
                                                            MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                                }

                                                String uri = String.format(
                                                        "tel:%s", callPhone);
                                                Intent callIntent = Intent
                                                        .parseUri(uri,
                                                                0);
                                                // Calls use request code 3456; onActivityResult only
                                                // passes results to the superclass.
                                                startActivityForResult(
                                                        callIntent,
                                                        3456);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("business_name", bImprint.getName());
                                                bundle.putString("phone_number", bImprint.getPhone());
                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                LogEvent.log(
                                                        MyGlobalApp.SearchServerURL,
                                                        MyGlobalApp.DomainDeviceID,
                                                        bImprint.getSectionID(),
                                                        7,
                                                        "8",
                                                        Integer.toString(bImprint.getImprintID()),
                                                        bImprint.getPhone());
                                            } catch (Exception symbExp) {
                                            }
                                        }
                                    });
                            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "International",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            try {
                                                // International: a number under 9 characters not
                                                // starting with the country code gets it in front,
                                                // then the international prefix: with code 123,
                                                // 555-0100 becomes 5550100, then 1235550100 after
                                                // the prefix.
                                                String originalPhone = bImprint
                                                        .getPhone()
                                                        .replace("Mobile", "")
                                                        .replaceAll(
                                                                "[^a-zA-Z0-9]",
                                                                "");
                                                String currentPhone = originalPhone;
                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null &&
                                                        MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 &&
                                                        currentPhone.length() < 9 &&
                                                        !currentPhone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                    currentPhone = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, currentPhone);
                                                }
                                                String uri = String.format("tel:%s%s",
                                                        MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                        currentPhone);
                                                Intent callIntent = Intent
                                                        .parseUri(uri,
                                                                0);
                                                startActivityForResult(
                                                        callIntent,
                                                        3456);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("business_name", bImprint.getName());
                                                bundle.putString("phone_number", bImprint.getPhone());
                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                LogEvent.log(
                                                        MyGlobalApp.SearchServerURL,
                                                        MyGlobalApp.DomainDeviceID,
                                                        bImprint.getSectionID(),
                                                        7,
                                                        "8",
                                                        Integer.toString(bImprint.getImprintID()),
                                                        bImprint.getPhone());
                                            } catch (Exception symbExp) {
                                            }
                                        }
                                    });
                        } else {
                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Call",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            try {
                                                // Call: outside apps 2, 5, 18 and 19, a 10-character
                                                // number gets a leading 1, so 555-123-4567 becomes
                                                // 15551234567.
                                                String callPhone = bImprint
                                                        .getPhone()
                                                        .replace("Mobile", "")
                                                        .replaceAll(
                                                                "[^a-zA-Z0-9]",
                                                                "");
                                                if (MyGlobalApp.APP_ID != 5
                                                        && MyGlobalApp.APP_ID != 2
                                                        && MyGlobalApp.APP_ID != 18
                                                        && MyGlobalApp.APP_ID != 19
                                                        && callPhone.length() == 10) {
                                                    callPhone = String.format("1%s",
                                                            callPhone);
                                                }

                                                String uri = null;
                                                // With international calling on and 10 or more
                                                // characters the international prefix is added, and
                                                // app 19 drops a leading 0 first; otherwise the
                                                // number is dialed as is.
                                                if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && callPhone.length() >= 10) {
                                                    String finalCallPhone = callPhone;
                                                    if (MyGlobalApp.APP_ID == 19) {
                                                        if (finalCallPhone.startsWith("0")) {
                                                            finalCallPhone = finalCallPhone.substring(1);
                                                        }
                                                    }
                                                    uri = String.format("tel:%s%s",
                                                            MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                            finalCallPhone);
                                                } else {
                                                    uri = String.format("tel:%s", callPhone);
                                                }

                                                Intent callIntent = Intent
                                                        .parseUri(uri,
                                                                0);
                                                startActivityForResult(
                                                        callIntent,
                                                        3456);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("business_name", bImprint.getName());
                                                bundle.putString("phone_number", bImprint.getPhone());
                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                LogEvent.log(
                                                        MyGlobalApp.SearchServerURL,
                                                        MyGlobalApp.DomainDeviceID,
                                                        bImprint.getSectionID(),
                                                        7,
                                                        "8",
                                                        Integer.toString(bImprint.getImprintID()),
                                                        bImprint.getPhone());
                                            } catch (Exception symbExp) {
                                            }
                                        }
                                    });
                        }
                        // The message and title are centered after show, as in the other dialogs.
                        ad.show();
                        TextView tv = (TextView) ad
                                .findViewById(android.R.id.message);
                        if (tv != null) {
                            tv.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv
                                    .getLayoutParams();
                            layoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            tv.setLayoutParams(layoutParams);
                        }
                        int resourceId = getApplicationContext().getResources()
                                .getIdentifier("alertTitle", "id", "android");
                        TextView alertTitleView = (TextView) ad.findViewById(resourceId);
                        if (null != alertTitleView) {
                            alertTitleView.setGravity(Gravity.CENTER);
                        }
                    }
                } catch (Exception symbExp) {
                }
            }
        });
        TextView phoneNumberTextView = (TextView) profileDirectionView
                .findViewById(R.id.imprintExpandPhoneNumber);
        phoneNumberTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // Mobile is removed from the displayed number; without a number the phone row is hidden.
        String phoneNumber = bImprint.getPhone();
        if (phoneNumber != null && phoneNumber.length() > 0) {
            phoneNumber = phoneNumber.replace("Mobile", "");
            phoneLayout.setVisibility(View.VISIBLE);
            phoneNumberTextView.setText(phoneNumber);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        LinearLayout directionLayout = (LinearLayout) profileDirectionView
                .findViewById(R.id.imprintDirectionExpandLayout);
        directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button").setAction("Click")
                            .setLabel("Driving Directions").build());
                }

                // Destination: a trimmed street without a trailing comma, joined to the city line
                // as street, city; an empty street leaves the city line alone, or empty when there
                // is none. 12 Main St, with Town ST gives 12 Main St, Town ST, encoded
                // 12%20Main%20St%2C%20Town%20ST.
                String street = bImprint.getStreet();
                String cityStateZip = bImprint.getCityStateZip();
                if (null == street) {
                    street = "";
                }
                if (street.trim().length() == 0) {
                    if (null == cityStateZip) {
                        cityStateZip = "";
                    }
                } else {
                    street = street.trim();
                    // drop a trailing comma from the street part
                    if (street.contains(",")) {
                        int lastIndex = street.lastIndexOf(",");
                        if (lastIndex == (street.length() - 1)) {
                            street = street.substring(0, lastIndex);
                        }
                    }
                    if (cityStateZip != null && cityStateZip.length() > 0) {
                        cityStateZip = String.format("%s, %s", street, cityStateZip);
                    } else {
                        cityStateZip = street;
                    }
                }
                String saddr = MyGlobalApp.mDefaultHomeLocationString;
                if (MyGlobalApp.mDefaultStreetLocationString != null) {
                    saddr = String.format("%s, %s", MyGlobalApp.mDefaultStreetLocationString, saddr);
                }
                try {
                    saddr = URLEncoder.encode(saddr,
                            MyGlobalApp.ENCODING_CHARSET);
                    saddr = saddr.replaceAll("\\+", "%20");

                    cityStateZip = URLEncoder.encode(cityStateZip,
                            MyGlobalApp.ENCODING_CHARSET);
                    cityStateZip = cityStateZip.replaceAll("\\+", "%20");
                } catch (Exception se) {
                }

                String urlPath;
                Double slat = MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6;
                Double slng = MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6;
                // The start is the current location followed by @ and the default home point; %%
                // writes a literal percent, so Current%20Location stays encoded.
                String defaultLocationLat = String.format(Locale.US, "@%f,%f", slat, slng);
                urlPath = String
                        .format(Locale.getDefault(),
                                "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", defaultLocationLat, cityStateZip);
                // When the listing has coordinates, @ with its latitude and longitude is appended
                // to the destination.
                if (!Double.isNaN(bImprint.getLat()) &&
                        !Double.isNaN(bImprint.getLng())) {
                    String stringLatLng = String.format(Locale.US, "@%f,%f", bImprint.getLat(), bImprint.getLng());
                    urlPath = String
                            .format(Locale.getDefault(),
                                    "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", defaultLocationLat, cityStateZip, stringLatLng);
                }
                Bundle bundle = new Bundle();
                bundle.putString("business_name", bImprint.getName());
                bundle.putString("url", urlPath);
                mFirebaseAnalytics.logEvent("web_clicks", bundle);
                Bundle bundle1 = new Bundle();
                bundle1.putString("business_name", bImprint.getName());
                mFirebaseAnalytics.logEvent("get_directions", bundle1);
                // Directions open in the in-app web screen when that setting is on, otherwise in
                // the Maps app.
                if (MyGlobalApp.mShowGoogleDirectionInside) {
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            "Driving Directions", 0, "profile_web", "profile_option_bg", urlPath);
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(urlPath));
                        // The Maps activity is named explicitly; if it cannot start, an alert asks
                        // for the app to be installed.
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isFinishing()) {
                            AlertDialog ad = new AlertDialog.Builder(
                                    ListMapActivity.this,
                                    3).create();
                            ad.setMessage("Google Maps is missing and you have to install it.");
                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            ad.show();
                            TextView tv = (TextView) ad
                                    .findViewById(android.R.id.message);
                            if (tv != null) {
                                tv.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv
                                        .getLayoutParams();
                                layoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                                tv.setLayoutParams(layoutParams);
                            }
                            int resourceId = getApplicationContext()
                                    .getResources().getIdentifier(
                                            "alertTitle", "id", "android");
                            TextView alertTitleView = (TextView) ad
                                    .findViewById(resourceId);
                            if (null != alertTitleView) {
                                alertTitleView.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                }
                // The click is logged with the destination decoded back to spaces.
                LogEvent.log(MyGlobalApp.SearchServerURL,
                        MyGlobalApp.DomainDeviceID, bImprint.getSectionID(),
                        7, "3",
                        Integer.toString(bImprint.getImprintID()),
                        cityStateZip.replace("%20", " "));
            }
        });
        TextView drivingTextView = (TextView) profileDirectionView
                .findViewById(R.id.imprintExpandDrivingDirection);
        drivingTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        TextView viewBusinessActionButton = (TextView) profileDirectionView
                .findViewById(R.id.iViewBusinessActionButton);
        viewBusinessActionButton
                .setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // The full profile button opens the profile screen for this imprint only, with index 0.
        viewBusinessActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button").setAction("Click")
                            .setLabel("View Business").build());
                }
                // open the profile screen for this imprint
                ArrayList<Imprint> tImprintList = new ArrayList<Imprint>();
                tImprintList.add(bImprint);
                int currentImprintIndex = 0;
                Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(),
                        null,
                        bImprint.getImprintProfileID()));
                bundle.putParcelableArrayList("LSImprintArrayList",
                        tImprintList);
                bundle.putInt("LSImprintListCurrentIndex",
                        currentImprintIndex);
                intent.putExtras(bundle);
                ListMapActivity.this.startActivity(intent);
            }
        });
        mProfileControLayout.addView(profileDirectionView);
    }

	private void toggleExpandToDisplayRow() {
		// Refreshes the highlight and scrolls the selected row into view. A negative selection is
		// treated as row 0, and a missing adapter ends in the catch.
		try{
			islAdapter.notifyDataSetChanged();
			if(mSelectedImprintIndex<0) mSelectedImprintIndex=0;


			// When the map is expanded, the row is rendered again by a fresh adapter into the
			// strip under the map.
			if(isGooglemapFullyExpand){
				int position=mSelectedImprintIndex;
				ImprintSearchListAdapter searchListAdapter=new ImprintSearchListAdapter(mAdapterImprintList, false);
				View listView=searchListAdapter.getView( position, null, mOneRowImprintContainer);
				mOneRowImprintContainer.removeAllViews();
				mOneRowImprintContainer.addView(listView);
			}

			int position=mSelectedImprintIndex;
			View  par=	 islAdapter.getView( position, null, imprintSearchListView);

			// The row is placed at the screen height minus 274dp minus its own height from the
			// top: 1920 pixels at density 3 leaves 1098, and a 300-pixel row is placed at 798.
			int totalHeight = (int) (mScreenMetrics.heightPixels- mScreenMetrics.density*274);

			par.measure(
					View.MeasureSpec.makeMeasureSpec((int)(mScreenMetrics.widthPixels- mScreenMetrics.density*16), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.UNSPECIFIED);

			totalHeight -= (par.getMeasuredHeight());

			Log.e("Height === ", totalHeight+" :"+imprintSearchListView.getHeight() +" >> "+par.getMeasuredHeight()+":"+ par.getHeight());

			// The list scrolls so the selected row starts that many pixels below its top.
			imprintSearchListView.setSelectionFromTop(position, totalHeight);


		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void startVideo(String videoID) {
		// In web mode a bare video id is turned into a watch page address and opened in the
		// rotating web screen; a full address is used as is.
		if ( MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW  ) {
			if(!videoID.startsWith("http://")&&!videoID.startsWith("https://")){
				videoID = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID);
			}
			ImprintAccessory imprintAccessory = new ImprintAccessory( "Online",  "youtube.com", 0, "profile_web", "profile_option_bg", videoID);
			Intent webIntent =  new Intent(ListMapActivity.this , WebsiteViewWithRotationActivity.class );
			Bundle bundle = imprintAccessory.toBundle();
			bundle.putStringArrayList( "WebFileURLList", null );
			webIntent.putExtras(bundle);
			startActivity(webIntent);
		} else {

			// Otherwise the vnd.youtube intent is used when an app can handle it.
			Intent ytIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+videoID ));
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(ytIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if ( list.size() == 0 ) { // no YouTube app installed, fall back to the built-in player
				ytIntent = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
			}

			// Both players receive the id as VIDEO_ID.
			ytIntent.putExtra("VIDEO_ID", videoID);
			this.startActivity(ytIntent);
		}
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch to the list's and rows' own handling.
		return false;
	}






	public void refreshContent(boolean isActiveState) {

	}







	/**
	 * Builds the stacked banner views for the finish runnable, which passes no view to reuse, so
	 * each call inflates a new one.
	 */
	class SearchBannerListAdapter extends BaseAdapter
	{
		private final ArrayList<ImprintCoupon> mItems;
		private final LayoutInflater mInflater;

		public SearchBannerListAdapter(ArrayList<ImprintCoupon> items)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount()
		{
			if (mItems==null) {return 0;}
			return mItems.size();
		}

		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup collectionView)
		{

			View bannerView = convertView;

			if(bannerView == null)
			{
				bannerView = (View) mInflater.inflate(
						R.layout.ad_banner_view_layout, null);

			}



			
			// Out-of-range positions return the bare inflated view.
			if (position>=0&&position<mItems.size())
			{

				ImprintCoupon imprintCoupon=(ImprintCoupon) getItem(position);

				ImageView 	ADBannerImageView 	= (ImageView) bannerView.findViewById(R.id.ADBannerImageView);
				ImageView 	ADHBannerImageView 	= (ImageView) bannerView.findViewById(R.id.ADHBannerImageView);

				TextView 	headline_textView 	= (TextView) bannerView.findViewById(R.id.coupon_headline);
				TextView 	description_textView= (TextView) bannerView.findViewById(R.id.coupon_description);

				headline_textView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				description_textView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				boolean 	isFullHorizontal;
				int  	bannerHeight
						, desHeight
						, headlineHeight
				;


				// A banner without an image hides both image views and uses only its texts.
				if(imprintCoupon.getCouponURL()==null||imprintCoupon.getCouponURL().length()==0){
					ADBannerImageView.setVisibility(View.GONE);
					ADHBannerImageView.setVisibility(View.GONE);

					bannerHeight=0;
					isFullHorizontal=true;

				} else {
					// Same width rules as getADBannerHight: a wide image gets the full-width image
					// view with its computed height, and a narrower one the side image view capped
					// at 60dp.
					double scale=((double)imprintCoupon.getWidth()*1./(double)imprintCoupon.getHeight());
					if(scale>2){
						double defaultbannerHeight= displayMetrics.widthPixels;

						if(mIsTabletApp)
							defaultbannerHeight=displayMetrics.density*300;
						 else if(displayMetrics.widthPixels>displayMetrics.heightPixels)
							defaultbannerHeight= displayMetrics.heightPixels;

						bannerHeight = (int) (defaultbannerHeight/scale);
						isFullHorizontal=true;
						ADBannerImageView.setVisibility(View.VISIBLE);
						ADHBannerImageView.setVisibility(View.GONE);
						LinearLayout.LayoutParams lp=	(LinearLayout.LayoutParams) ADBannerImageView.getLayoutParams();
						lp.height=bannerHeight;
						lp.topMargin=0;
						ADBannerImageView.setLayoutParams(lp);

						Glide.with(ListMapActivity.this).load( imprintCoupon.getCouponURL() ).into(ADBannerImageView);
					} else{
						int defaultbannerHeight= (int) (60*displayMetrics.density);
						bannerHeight = (int) (defaultbannerHeight/scale);

						if(bannerHeight>defaultbannerHeight)
							bannerHeight=defaultbannerHeight;

						isFullHorizontal=false;
						ADBannerImageView.setVisibility(View.GONE);
						ADHBannerImageView.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams lp=	(LinearLayout.LayoutParams) ADHBannerImageView.getLayoutParams();
						lp.height=bannerHeight;
						ADHBannerImageView.setLayoutParams(lp);
						Glide.with(ListMapActivity.this).load(  imprintCoupon.getCouponURL() ).into(ADHBannerImageView);
					}


				}

				headline_textView.setText(imprintCoupon.getHeadline());
				description_textView.setText(imprintCoupon.getDescription());

				// Texts are measured against the screen width with no height limit, as in
				// getADBannerHight.
				int desired_color_spec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
				int h_desired_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

				headline_textView.measure(desired_color_spec, h_desired_spec);
				description_textView.measure(desired_color_spec, h_desired_spec);


				headlineHeight =  headline_textView.getMeasuredHeight();

				if((headline_textView.getMeasuredWidth()==0))
					headlineHeight=0;

				desHeight = description_textView.getMeasuredHeight();
				if((description_textView.getMeasuredWidth()==0))
					desHeight=0;

				if(!isFullHorizontal)
					bannerHeight=headlineHeight+desHeight;

				// Each text view is pinned to its measured height, 0 when empty, so empty texts
				// take no space.
				LinearLayout.LayoutParams lp=	(LinearLayout.LayoutParams) headline_textView.getLayoutParams();
				lp.height=headlineHeight;
				headline_textView.setLayoutParams(lp);

				lp=	(LinearLayout.LayoutParams) description_textView.getLayoutParams();
				lp.height= desHeight;
				description_textView.setLayoutParams(lp);



			}
			return bannerView;
		}
	}


	/**
	 * getInfoWindow returning null tells the map to use its default frame around getInfoContents,
	 * which fills one reused view with the marker's title and snippet.
	 */
	private class CustomInfoWindowAdapter
			implements GoogleMap.InfoWindowAdapter {

		// Info window layout holding the "title" and "snippet" TextViews.
		private final View view;

		public CustomInfoWindowAdapter() {
			view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);

		}

		@Override
		public View getInfoWindow(final Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			String title = marker.getTitle();
			TextView contentTitle = (TextView) view.findViewById(R.id.title);
			contentTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);

			// A missing title or snippet shows as empty text, so a reused view never keeps the
			// last marker's text.
			if (title != null) {
				contentTitle.setText(title);
			} else {
				contentTitle.setText("");
			}

			String snippet = marker.getSnippet();
			TextView contentSubTitle = (TextView) view.findViewById(R.id.snippet);
			contentSubTitle.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			if (snippet != null) {
				contentSubTitle.setText(snippet);
			} else {
				contentSubTitle.setText("");
			}

			return view;
		}
	}

	/**
	 * Rows of the result list over a copy of mImprintList. It is also the list's item click
	 * listener, and toggleExpandToDisplayRow renders single rows through it.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		private boolean isImageLogoBefore;



		public ImprintSearchListAdapter(ArrayList<Imprint> items, boolean isImageLogoBefore)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.isImageLogoBefore=isImageLogoBefore;



		}

		public int getCount()
		{
			if (mItems==null) {return 0;}
			return mItems.size();
		}

		public Object getItem(int position)
		{


			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			// Rows are reused through a view holder stored under tag_listview.
			IP_Classes.ViewListViewHolder holder;
			// reuse views
			if (rowView == null) {
				rowView = mInflater.inflate(R.layout.imprint_list_row, null);
				// configure view holder
				holder = new IP_Classes.ViewListViewHolder();
				holder.listCellContainer = (LinearLayout) rowView.findViewById(R.id.iListCellContainer);
				holder.listEnhancedLayout = (LinearLayout) rowView.findViewById(R.id.iListEnhancedLayout);
				holder.logoView = (ImageView) rowView.findViewById(R.id.imprint_image_logo);
				holder.titleView = (TextView) rowView.findViewById(R.id.imprint_title);
				holder.imprintListSloganView = (TextView) rowView.findViewById(R.id.imprint_list_slogan);
				holder.addressView = (TextView) rowView.findViewById(R.id.imprint_address);
				holder.distanceView = (TextView) rowView.findViewById(R.id.imprint_distance);
				holder.expandView = (ImageView) rowView.findViewById(R.id.imprint_expand);
				holder.rateLayout = (LinearLayout) rowView.findViewById(R.id.imprint_rate_layout);
				holder.rateView = (ImageView) rowView.findViewById(R.id.imprint_rate_image);
				holder.reviewView = (TextView) rowView.findViewById(R.id.imprint_review_text);
				holder.phoneView = (ImageView) rowView.findViewById(R.id.imprint_phone);
				holder.drvingDirectionView = (ImageView) rowView.findViewById(R.id.imprint_driving_imageview);
				holder.ADView = (ImageView) rowView.findViewById(R.id.imprint_ads);
				holder.dealView = (ImageView) rowView.findViewById(R.id.imprint_deal);
				holder.globeView = (ImageView) rowView.findViewById(R.id.imprint_globe);
				holder.emailView = (ImageView) rowView.findViewById(R.id.imprint_email);
				holder.menuView = (ImageView) rowView.findViewById(R.id.imprint_menu);
				holder.videoView = (ImageView) rowView.findViewById(R.id.imprint_video);
				holder.facebookView = (ImageView) rowView.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView) rowView.findViewById(R.id.imprint_twitter);
				holder.googlePlusView = (ImageView) rowView.findViewById(R.id.imprint_googleplus);
				holder.linkedView = (ImageView) rowView.findViewById(R.id.imprint_linkedin);
				holder.instagramView = (ImageView) rowView.findViewById(R.id.imprint_instagram);
				holder.whatsappView = (ImageView) rowView.findViewById(R.id.imprint_whatsapp);
				holder.openNowLayout = (LinearLayout) rowView.findViewById(R.id.openNow_layout);
				holder.openNowView = (TextView) rowView.findViewById(R.id.iOpenCloseButton);
				holder.mobileLayout = (LinearLayout) rowView.findViewById(R.id.imprint_mobile_layout);
				holder.mobileADView = (TextView) rowView.findViewById(R.id.imprint_mobile_AD);
				holder.mobileSponsoredView = (TextView) rowView.findViewById(R.id.imprint_mobile_sponsored);
				holder.toggleViewLayout = (LinearLayout) rowView.findViewById(R.id.toggleview_layout);
				holder.toggleTextView = (TextView) rowView.findViewById(R.id.iToggleViewButton);

				rowView.setTag(R.id.tag_listview, holder);
			} else {
				// recycle view holder
				holder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
			}

			// A position outside the list, such as a stale selection, returns the row unfilled.
			if (position < 0 || position >= mItems.size()) {
				return rowView;
			}

			final Imprint cImprint = mItems.get(position);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			// logo
			String logoUrl = cImprint.getImageLogo();

			// The logo is drawn round with a 1dp border; running out of memory leaves it blank.
			if (logoUrl != null && logoUrl.length() > 0) {
				holder.logoView.setVisibility(View.VISIBLE);

				try {
					MyGlobalApp.circleImage(holder.logoView, logoUrl, (int) (1 * displaymetrics.density), "#cccccc");
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			} else {
				holder.logoView.setVisibility(View.GONE);
			}
			// The expand icon opens the profile overlay: the first photo with 4dp rounded corners,
			// the logo, then the controls built by addControlsInprofileContainer.
			holder.expandView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle params = new Bundle();
					params.putString("business_name", cImprint.getName());
					mFirebaseAnalytics.logEvent("profile_views", params);


					mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);
					ImprintBannerList cIBList = cImprint.getPhotoImageList();
					if (cIBList != null && cIBList.size() > 0) {
						try {
							String ProfileImageUrl = cIBList.get(0).getImageUrl();

							Glide.with(ListMapActivity.this)
									.load(ProfileImageUrl)
									.apply(
										new RequestOptions().transform(new RoundedCorners((int) (4 * displaymetrics.density)))
									)
									.transition(
										DrawableTransitionOptions.withCrossFade()
									)
									.into(mProfilePhotoView);
							mProfilePhotoView.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							mProfilePhotoView.setVisibility(View.INVISIBLE);
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							mProfilePhotoView.setVisibility(View.INVISIBLE);
							System.gc();
						}
					} else {
						mProfilePhotoView.setVisibility(View.INVISIBLE);
					}

					// logo
					String logoUrl = cImprint.getImageLogo();

					if (logoUrl != null && logoUrl.length() > 0) {
						mOverlayImprintLogoView.setVisibility(View.VISIBLE);

						try {
							MyGlobalApp.circleImage(mOverlayImprintLogoView, logoUrl, (int) (1 * displaymetrics.density), "#cccccc");
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					} else {
						mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
					}

					addControlsInprofileContainer(cImprint, position);
				}
			});

			// Premium level is capped at 3; any level above 0 gets the highlighted background and
			// the enhanced section. The selected row is highlighted either way.
			int fLver = cImprint.getPremiumLevel();
			int cLevel = (fLver > 2) ? 3 : fLver;

			if (cLevel > 0) {
				if (position == mSelectedImprintIndex) {
					holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
				} else {
					holder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);
				}
				holder.listEnhancedLayout.setVisibility(View.VISIBLE);
			} else {
				if (position == mSelectedImprintIndex) {
					holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
				} else {
					holder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
				}
				holder.listEnhancedLayout.setVisibility(View.GONE);
			}

			// The mobile label shows for sponsored rows and for any premium level of 0 or more, so
			// only non-sponsored rows with a negative level hide it.
			if (cImprint.isMobileSponsoredAD() || cImprint.getPremiumLevel() >= 0) {
				holder.mobileADView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				holder.mobileSponsoredView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

				if (cLevel > 0) {
					holder.mobileADView.setBackgroundColor(Color.parseColor("#fec901"));
				} else {
					holder.mobileADView.setBackgroundResource(R.drawable.yellow_top_left_round_corner);
				}

				holder.mobileLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mobileLayout.setVisibility(View.GONE);
			}

			// title
			holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.imprintListSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.addressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.distanceView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.reviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.openNowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

			String cName = cImprint.getName();
			holder.titleView.setText(cName);

			holder.imprintListSloganView.setVisibility(View.GONE);
			String cListingSlogan = cImprint.getListingSlogan();
			if (cListingSlogan != null && cListingSlogan.length() > 0) {
				holder.imprintListSloganView.setVisibility(View.VISIBLE);
				holder.imprintListSloganView.setText(cListingSlogan);
			}

			// address
			String cAddressStr = cImprint.getStreet();
			// Address is street plus city line, or whichever of them exists.
			if (cAddressStr == null || cAddressStr.length() == 0) {
				cAddressStr = cImprint.getCityStateZip();
			} else {
				if (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0) {
					cAddressStr = String.format("%s %s", cAddressStr, cImprint.getCityStateZip());
				}
			}

			holder.addressView.setText(cAddressStr);

			// distance
			double cDistance = cImprint.getDistance();
			// Distance is shown with one decimal after adding 0.05: 2.31 becomes 2.36 and shows
			// 2.4 MI. Beyond 5000 miles, or 8046.72 km, which is 5000 times 1.609344, a capped
			// label is shown.
			if (cDistance >= 0) {
				String strMiles = "";
				if (MyGlobalApp.mShowDistanceMile == true) {
					if (cDistance < 5000) {
						strMiles = String.format("%.1f MI", cDistance + 0.05);
					} else {
						strMiles = "5000+ MI";
					}
				} else {
					if (cDistance < 8046.72) {
						strMiles = String.format("%.1f KM", cDistance + 0.05);
					} else {
						strMiles = "8046+ KM";
					}
				}

				holder.distanceView.setText(strMiles);
				holder.distanceView.setVisibility(View.VISIBLE);
			} else {
				holder.distanceView.setVisibility(View.GONE);
			}

			String phoneNumStr = cImprint.getPhone();
			ViewGroup.LayoutParams phoneParams = holder.phoneView.getLayoutParams();
			// Icons without content are shrunk to zero size; the icons below use the same rule.
			if (phoneNumStr == null || phoneNumStr.length() <= 0) {
				phoneParams.width = 0;
				phoneParams.height = 0;
			} else {
				phoneParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				phoneParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			holder.phoneView.setLayoutParams(phoneParams);

			// review and rate

			double cRate = cImprint.getAverageRating();
			int cReviewCount = cImprint.getRateReviewCount();

			// Review counts and stars use the same scale as the profile overlay and are hidden
			// when reviews are disabled.
			if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW || cReviewCount <= 0) {
				holder.reviewView.setText(null);
			} else {
				holder.reviewView.setText(String.format("(%d)", cReviewCount));
			}

			int mDrawableID = R.drawable.star0;
			if (cRate > 0) {
				if (cRate < 0.9) {
					mDrawableID = R.drawable.star0_5;
				} else if (cRate >= 0.9 && cRate < 1.1) {
					mDrawableID = R.drawable.star1;
				} else if (cRate >= 1.1 && cRate < 1.9) {
					mDrawableID = R.drawable.star1_5;
				} else if (cRate >= 1.9 && cRate < 2.1) {
					mDrawableID = R.drawable.star2;
				} else if (cRate >= 2.1 && cRate < 2.9) {
					mDrawableID = R.drawable.star2_5;
				} else if (cRate >= 2.9 && cRate < 3.1) {
					mDrawableID = R.drawable.star3;
				} else if (cRate >= 3.1 && cRate < 3.9) {
					mDrawableID = R.drawable.star3_5;
				} else if (cRate >= 3.9 && cRate < 4.1) {
					mDrawableID = R.drawable.star4;
				} else if (cRate >= 4.1 && cRate < 4.9) {
					mDrawableID = R.drawable.star4_5;
				} else if (cRate >= 4.9) {
					mDrawableID = R.drawable.star5;
				}
			}

			try {
				if ((!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) && (cRate > 0)) {
					holder.rateView.setVisibility(View.VISIBLE);
					holder.rateView.setImageResource(mDrawableID);
				} else {
					holder.rateView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The rating row hides only when there is no distance and no rating to show.
			if (cDistance < 0 && (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW || (cRate <= 0 && cReviewCount <= 0))) {
				holder.rateLayout.setVisibility(View.GONE);
			} else {
				holder.rateLayout.setVisibility(View.VISIBLE);
			}

			ViewGroup.LayoutParams drivingParams = holder.drvingDirectionView.getLayoutParams();
			ViewGroup.LayoutParams adParams = holder.ADView.getLayoutParams();
			ViewGroup.LayoutParams dealParams = holder.dealView.getLayoutParams();
			ViewGroup.LayoutParams globeParams = holder.globeView.getLayoutParams();
			ViewGroup.LayoutParams emailParams = holder.emailView.getLayoutParams();
			ViewGroup.LayoutParams menuParams = holder.menuView.getLayoutParams();
			ViewGroup.LayoutParams videoParams = holder.videoView.getLayoutParams();

			// Website, ads, deals, menu, video and email icons each show only when the imprint has
			// that content.
			if (cImprint.isWebsite()) {
				globeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				globeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				globeParams.width = 0;
				globeParams.height = 0;
			}

			if (cImprint.getADImageList() == null || cImprint.getADImageList().size() <= 0) {
				adParams.width = 0;
				adParams.height = 0;
			} else {
				adParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				adParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			if (cImprint.hasCoupon() == true) {
				dealParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				dealParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				dealParams.width = 0;
				dealParams.height = 0;
			}

			ArrayList<String> menuList = cImprint.getMenuList();

			if (menuList == null || menuList.size() <= 0) {
				menuParams.width = 0;
				menuParams.height = 0;
			} else {
				menuParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				menuParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			String videoStr = cImprint.getVideoUrl();
			if (videoStr == null || videoStr.length() <= 0) {
				videoParams.width = 0;
				videoParams.height = 0;
			} else {
				videoParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				videoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			String emailStr = cImprint.getEmailAddress();
			if (emailStr == null || emailStr.length() == 0) {
				emailParams.width = 0;
				emailParams.height = 0;
			} else {
				emailParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				emailParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			drivingParams.width = 0;
			drivingParams.height = 0;
			// Directions are offered when there is a distance, any address part or an annotation
			// number.
			if (cDistance >= 0 || (cImprint.getStreet() != null && cImprint.getStreet().length() > 0)
					|| (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0)
					|| (cImprint.getGeoLocationIndex() > -1)) {
				drivingParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				drivingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			holder.globeView.setLayoutParams(globeParams);
			holder.ADView.setLayoutParams(adParams);
			holder.dealView.setLayoutParams(dealParams);
			holder.menuView.setLayoutParams(menuParams);
			holder.videoView.setLayoutParams(videoParams);
			holder.emailView.setLayoutParams(emailParams);
			holder.drvingDirectionView.setLayoutParams(drivingParams);

			// profileList
			// initial
			ViewGroup.LayoutParams fbParams = holder.facebookView.getLayoutParams();
			ViewGroup.LayoutParams twParams = holder.twitterView.getLayoutParams();
			ViewGroup.LayoutParams inParams = holder.linkedView.getLayoutParams();
			ViewGroup.LayoutParams inParams2 = holder.instagramView.getLayoutParams();
			ViewGroup.LayoutParams googleParams = holder.googlePlusView.getLayoutParams();
			ViewGroup.LayoutParams whatsappParams = holder.whatsappView.getLayoutParams();

			// Social icons start at zero size and get 20dp for each matching link in the social
			// media profile entry.
			fbParams.height = 0;
			fbParams.width = 0;
			twParams.height = 0;
			twParams.width = 0;
			inParams.height = 0;
			inParams.width = 0;
			inParams2.height = 0;
			inParams2.width = 0;
			googleParams.height = 0;
			googleParams.width = 0;
			whatsappParams.height = 0;
			whatsappParams.width = 0;

			ArrayList<String> imprintProfileList = cImprint.getProfileList();
			if (imprintProfileList != null && imprintProfileList.size() > 0) {
				for (int pi = 0; pi < imprintProfileList.size(); pi++) {
					String tempStr = imprintProfileList.get(pi);
					int index = tempStr.indexOf(":");
					if (index >= 0) {
						// profile name
						String cProfileTitle = tempStr.substring(0, index).trim();
						String cProfileDescription = tempStr.substring(index + 1).trim();
						// The entry text drops a trailing semicolon, and the rest become |
						// separators before splitting.
						if (cProfileDescription.endsWith(";")) {
							cProfileDescription = cProfileDescription.substring(0, cProfileDescription.length() - 1).trim();
						}

						// Store the Social media list
						String smList = cProfileDescription.replaceAll(";", " | ");
						// title is social media
						if (smList != null && smList.length() > 0 && cProfileTitle.equalsIgnoreCase(
								getApplicationContext().getString(R.string.SocialMediaSites))) {
							// Links are matched by substring in a fixed order and the first match
							// wins, so a link containing two of the words counts only for the
							// earlier one.
							String[] smArray = smList.split("[|\n]");
							for (int j = 0; j < smArray.length; j++) {
								String curImprintSMStr = smArray[j].replaceAll("&nbsp;", " ").trim();

								if (curImprintSMStr != null && curImprintSMStr.length() > 0) {
									if (curImprintSMStr.contains("facebook")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										fbParams.height = cViewSize;
										fbParams.width = cViewSize;
									} else if (curImprintSMStr.contains("twitter")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										twParams.height = cViewSize;
										twParams.width = cViewSize;
									} else if (curImprintSMStr.contains("linkedin")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										inParams.height = cViewSize;
										inParams.width = cViewSize;
									} else if (curImprintSMStr.contains("instagram")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										inParams2.height = cViewSize;
										inParams2.width = cViewSize;
									} else if (curImprintSMStr.contains("google")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										googleParams.height = cViewSize;
										googleParams.width = cViewSize;
									} else if (curImprintSMStr.contains("wa.link") ||
											   curImprintSMStr.contains("wa.me") ||
											   curImprintSMStr.contains("whatsapp")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										whatsappParams.height = cViewSize;
										whatsappParams.width = cViewSize;
									}
									
								}
							}
						}
					}
				}
			}

			holder.facebookView.setLayoutParams(fbParams);
			holder.twitterView.setLayoutParams(twParams);
			holder.linkedView.setLayoutParams(inParams);
			holder.instagramView.setLayoutParams(inParams2);
			holder.googlePlusView.setLayoutParams(googleParams);
			holder.whatsappView.setLayoutParams(whatsappParams);

			// open now or close now
			ViewGroup.LayoutParams openNowParams = holder.openNowLayout.getLayoutParams();
			int isOpen = cImprint.getOpenNow();
			// Open status: positive is open, 0 closed, and a negative status shrinks the badge to
			// zero.
			if (isOpen > 0) {
				holder.openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
				holder.openNowView.setText("OPEN NOW");
				openNowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				openNowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (isOpen == 0) {
				holder.openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
				holder.openNowView.setText("CLOSED NOW");
				openNowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				openNowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				openNowParams.width = 0;
				openNowParams.height = 0;
			}

			holder.openNowLayout.setLayoutParams(openNowParams);
			// onclick listener for open now or close now
			holder.openNowLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the badge opens the hours overlay for this row.
					mOverlayHourContainerLayout.setVisibility(View.VISIBLE);
					addControlsInHourContainer(cImprint);
				}
			});

			// toggle layout
			ViewGroup.LayoutParams toggleParams = holder.toggleViewLayout.getLayoutParams();

			// The toggle shows for group parents and for the last alternate: 1 gives View 1 Other
			// Listing, -3 gives Hide 3 Other Listings, and the last alternate shows Close the
			// List.
			if (cImprint.getNumberAlternates() == 0 && (!cImprint.isLastAlternate())) {
				toggleParams.width = 0;
				toggleParams.height = 0;
			} else {
				toggleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				toggleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				int cAlternateNumber = Math.abs(cImprint.getNumberAlternates());
				String typeStr = (cAlternateNumber > 1) ? "s" : "";

				String resultStr = "";
				if (cImprint.getNumberAlternates() > 0) {
					resultStr = String.format("View %d Other Listing%s", cImprint.getNumberAlternates(), typeStr);
				} else if (cImprint.getNumberAlternates() < 0) {
					resultStr = String.format("Hide %d Other Listing%s", Math.abs(cImprint.getNumberAlternates()),
							typeStr);
				} else if (cImprint.isLastAlternate()) {
					resultStr = "Close the List";
				}

				holder.toggleTextView.setText(resultStr);
			}

			holder.toggleViewLayout.setLayoutParams(toggleParams);
			// click listener for toggle view
			holder.toggleViewLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Imprint curImprint = cImprint;
					int newPosition = position;
					// A tap on an alternate acts on its parent, the nearest row above it that has
					// alternates, so "Close the List" collapses the group it belongs to.
					if (cImprint.getParentIndexAlternate() >= 0) {
						while (newPosition > 0 && mItems.get(newPosition).getNumberAlternates() == 0) {
							newPosition--;
						}
						curImprint = mItems.get(newPosition);
					}

					// Opening inserts each alternate into mImprintList right after the parent and
					// gives an annotation number to those with a distance of 0 or more. Positions
					// from mItems are valid in mImprintList because the copy is rebuilt after
					// every change.
					if (curImprint.getNumberAlternates() > 0) {
						int mNewIndex = newPosition;
						for (int ai = 0; ai < curImprint.getAlternativeListMutableArray().size(); ai++) {
							Imprint alternateImprint = curImprint.getAlternativeListMutableArray().get(ai);
							alternateImprint.setParentIndexAlternate(newPosition);

							if (ai == (curImprint.getAlternativeListMutableArray().size() - 1)) {
								alternateImprint.setIsLastAlternate(true);
							} else {
								alternateImprint.setIsLastAlternate(false);
							}

							if (alternateImprint != null) {
								if (alternateImprint.getDistance() >= 0) {
									alternateImprint.setGeoLocationIndex(dataAnnotationNumber++);
									fetchedAnnotationNumber++;
								}

								mNewIndex++;
								// Each alternate goes one place further down, keeping the group's
								// order under the parent.
								mImprintList.add(mNewIndex, alternateImprint);
							}
						}
					} else if (curImprint.getNumberAlternates() < 0) {

						// Closing removes the alternates from the last one back and gives back
						// their annotation numbers.
						int subdownsize = curImprint.getAlternativeListMutableArray().size();
						while (subdownsize > 0) {
							Imprint delImprint = curImprint.getAlternativeListMutableArray().get(subdownsize - 1);
							if (delImprint != null) {
								if (delImprint.getDistance() >= 0) {
									fetchedAnnotationNumber--;
									dataAnnotationNumber--;
								}

								// Removal finds the alternate by equality, not by position.
								mImprintList.remove(delImprint);
							}

							subdownsize--;
						}
					}

					// Flipping the sign records whether the group is open; the next tap does the
					// opposite.
					curImprint.setNumberAlternates(-curImprint.getNumberAlternates());

					// The logo column is decided again over the changed list.
					boolean hasImageBefore = false;
					if (MyGlobalApp.mShowIconInList == true) {
						for (Imprint tempImprint : mImprintList) {
							if (tempImprint.getImageLogo() != null && tempImprint.getImageLogo().length() > 0) {
								hasImageBefore = true;
								break;
							}
						}
					}

					mAdapterImprintList.clear();
					// A new copy and adapter carry the change to the screen.
					mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
					islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, hasImageBefore);
					islAdapter.notifyDataSetChanged();

					// The scroll position is kept by anchoring on the first visible row, or on the
					// second when the first is partly above the top.
					int curPos = imprintSearchListView.getFirstVisiblePosition();

					// Read the pixel position of the first visible item
					View cView = imprintSearchListView.getChildAt(0);
					int topOffset = (cView == null) ? 0 : (cView.getTop() - imprintSearchListView.getPaddingTop());

					// If the first visible row is partly scrolled off, anchor on the second row instead
					if (topOffset < 0) {
						View secondView = imprintSearchListView.getChildAt(1);
						if (secondView != null) {
							curPos++;
							topOffset = secondView.getTop();
						}
					}

					// Restore list view's scroll position and set the adapter
					imprintSearchListView.setOnItemClickListener(islAdapter);
					imprintSearchListView.setAdapter(islAdapter);
					imprintSearchListView.setOnTouchListener(ListMapActivity.this);
					imprintSearchListView.requestLayout();
					// The list keeps its place after the adapter swap.
					imprintSearchListView.setSelectionFromTop(curPos, topOffset);
				}
			});

			int topPadding = 0, bottomPadding = 0;

			// The first row gets top padding equal to the stacked banner height when banners are
			// at the top; the last row gets bottom padding equal to the banner height when the
			// flipper is at the bottom, except in the strip under the map.
			if (position == 0) {
				if (MyGlobalApp.mShowBannerPosition < 2) {
					topPadding = 0;
					bottomPadding = 0;
				} else {
					topPadding = 0 + mHeaderbannerheight;
					bottomPadding = 0;
				}
			} else if (position == (mItems.size() - 1)) {
				if (MyGlobalApp.mShowBannerPosition < 2) {
					if (parent != mOneRowImprintContainer) {
						topPadding = 0;
						bottomPadding = 0 + mHeaderbannerheight;
					} else {
						topPadding = 0;
						bottomPadding = 0;
					}
				} else {
					topPadding = 0;
					bottomPadding = 0;
				}
			} else {
				topPadding = 0;
				bottomPadding = 0;
			}

			rowView.setPadding(0, topPadding, 0, bottomPadding);

			// Each row is tagged q plus its position, with the activity as its touch listener.
			rowView.setOnTouchListener(ListMapActivity.this);
			rowView.setTag(R.id.tag_touch, "q" + position);

			return rowView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same page-type guard as the marker info window.
			if (MyGlobalApp.mPageSearchOptionType == 1 && MyGlobalApp.mShowYellowWhiteOption == 0) {
				return;
			}

			if (MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false) {
				// do nothing
			} else {
				HideBannerCircularPost();
			}

			if (mEnableGoogleAnalytics == true) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterView Category")
						.setAction("onItemClick").setLabel("SearchListView").build());
			}

			// The click makes the row the selection and opens the profile with a one-item list and
			// index 0.
			Imprint cImprint = mItems.get(position);
			mSelectedImprintIndex = position;
			mSelectAnnotationIndex = -1;

			ArrayList<Imprint> itemList = new ArrayList<Imprint>();
			itemList.add(cImprint);

			Intent myIntent = new Intent(ListMapActivity.this, ProfileActivity.class);
			Bundle b = new Bundle();

			String mLoadingImprintCategoryList = MyGlobalApp.CreateImprintCategoryListURL(cImprint.getName(), null,
					cImprint.getImprintProfileID());
			b.putString("LoadingImprintCategoryList", mLoadingImprintCategoryList);

			b.putParcelableArrayList("LSImprintArrayList", itemList);
			b.putInt("LSImprintListCurrentIndex", 0);
			myIntent.putExtras(b);
			ListMapActivity.this.startActivity(myIntent);
		}
	}
}

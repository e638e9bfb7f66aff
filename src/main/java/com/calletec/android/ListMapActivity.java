package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;

import ixsatro.IxsaTro;

/**
 * Search results screen that shows a list of listings above a map. It handles sorting, rotating
 * banners, loading more pages as the list scrolls, hiding the top banner while scrolling, and the
 * bottom listing ad panel.
 */
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
        TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {
    private boolean mIsTabletApp = false;

    ArrayList<Imprint> mImprintList;
    String mDataRetrievedURL;
    int currentPageNumber;
    int fetchedAnnotationNumber;
    int fetchedPageNumber;
    int mMaxTotalImprintCount;
    boolean isRetrievingData;

    ArrayList<ImprintCoupon> mImprintADBannerList;

    LayoutInflater mAppInflater;
    int mSearchLocationLatitudeE6;
    int mSearchLocationLongitudeE6;
    int mMapcenterLatitudeE6;
    int mMapcenterLongitudeE6;
    SharedPreferences mAppPrefs;
    boolean mShowOfflineDiagueBefore;

    TextView mAZSortButton;
    ArrayList<Imprint> mAdapterImprintList;

    private InfoPages_ViewFlipper bannerViewFlipper;
    private ImageView bannerImgView1;
    private ImageView bannerImgView2;
    private ImageView bannerImgView3;
    private Handler mAppDataHandler;
    HashMap<Marker, Integer> marker2ImprintMap;
    SparseArray<Marker> imprintIndexMarkerMap;

    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayout mBannerLayoutContainer;
    AlertDialog internetConnectionAlertDialog;

    int mHeaderbannerheight;
    boolean mIsSearchListScrollable = true;
    int mScrollTopPosition;
    int mPrevScrolledImprintIndex;
    boolean mIsListAnimating;

    private boolean mIsFistTabResultNeedUpdate;

    int mSelectAnnotationIndex;
    TextView mRelevanceSortButton;
    TextView mNearbySortButton;
    FragmentSearchKeyword searchInterfaceFragment;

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

    DisplayMetrics mScreenMetrics;
    ImageView mStickySearchSort;

    LinearLayout mListingsBannerBottomPanel;
    ImageButton mbannerBottomCloseButton;

    /**
     * Builds the whole screen. The window flags come first, then the content view. Views are
     * looked up before their listeners are attached. The sort option is settled before the sort
     * buttons are painted. The ad panel and popup ads are registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, or the platform throws.
        // This is why it comes ahead of the layout inflation below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Fullscreen is only used in landscape. The flag is cleared explicitly in portrait
            // because the window may still carry it from an earlier configuration.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mScreenMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mScreenMetrics);

        mAppInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Mode 0 is private mode. getPreferences gives a store scoped to this activity only, not
        // one shared with the rest of the app.
        mAppPrefs = this.getPreferences(0);

        mAppDataHandler = new Handler();
        marker2ImprintMap = new HashMap<Marker, Integer>();
        imprintIndexMarkerMap = new SparseArray<>();

        mImprintList = new ArrayList<Imprint>();
        mAdapterImprintList = new ArrayList<Imprint>();

        mImprintADBannerList = new ArrayList<ImprintCoupon>();

        this.setContentView(R.layout.activity_listmap);

        // permitAll lifts every thread-policy check for this thread, including blocking work on
        // the main thread. Any SDK level above 9 gets this policy.
        if ((Build.VERSION.SDK_INT > 9)) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mIsTabletApp = IP_Methods.isTablet(this);

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.VISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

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
        // The stub can be inflated only once. The view it returns is the one that slides away and
        // back during scrolling, and it is also the parent of the top banner flipper stub.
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

        // An empty listener still makes the view clickable. That view then consumes taps, so
        // touches on the dimmed sort overlay do not fall through to the list or map underneath.
        mOverlaySortAlphaContainerLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        mNearbySortButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the sort that is already active only closes the overlay and starts no
                // new search. Index 1 means nearby, 0 means relevance, 2 means A to Z.
                if (1 == MyGlobalApp.mSortOptionIndex) {
                    mOverlaySortContainerLayout.setVisibility(View.GONE);
                    return;
                }

                boolean isLocationAvailable = IP_Methods.isLocationEnabled(ListMapActivity.this);
                // Once location is found off, this global flag is set, and nothing in this class
                // ever clears it. Every later tap on nearby then shows the alert and returns
                // without changing the sort.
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
                    alertDialog.show();
                    /** get the view for the message of the dialog box **/
                    TextView msgTxt = (TextView) alertDialog.findViewById(android.R.id.message);
                    /** center this message **/
                    if (msgTxt != null) {
                        msgTxt.setGravity(Gravity.CENTER);
                        // The cast assumes the dialog's message view sits in a FrameLayout. The 10
                        // is in dp, so with a density of 3 the top margin comes out as 30 px.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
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

                // The choice is stored globally and saved before the search runs, so
                // searchImprintResult sees the new index.
                MyGlobalApp.mSortOptionIndex = 1;
                MyGlobalApp.saveSortOptionIndex();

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
            // Positions below 2 use the bottom stub. Any other position uses the stub inside the
            // top banner menu view, so the flipper then slides along with that view.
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
            // The flipper starts at zero height so nothing shows until banners are available.
            bannerViewFlipperParams.height = 0;
            bannerViewFlipper.setLayoutParams(bannerViewFlipperParams);

            bannerImgView1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This default index is 0, 1 or 2 for the three image views. A tag such as
                    // "b2" replaces it with 2. A tag without the leading "b", or with a
                    // non-numeric rest, keeps the default. Only NumberFormatException is caught
                    // here. The index must fall inside mImprintADBannerList, or get() throws.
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

                    ImprintCoupon bannerCoupon = ListMapActivity.this.mImprintADBannerList.get(index);

                    try {
                        int publisherID = MyGlobalApp.PUB_ID;
                        int searchappID = MyGlobalApp.SEARCH_APP_ID;
                        String searchKey = MyGlobalApp.mDealSearchKey;

                        // Publisher 1042, or publisher 1015 with search app 14 or 17, logs the
                        // click under publisher 1042, search app 1 and the deal search key shown
                        // here instead of the global values.
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID
                                && (14 == MyGlobalApp.SEARCH_APP_ID
                                || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            publisherID = 1042;
                            searchappID = 1;
                            searchKey = "YOUR_DEAL_SEARCH_KEY";
                        }

                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        // The view mode type is offset by 2 before logging. Mode 0, which onCreate
                        // sets, is logged as 2. Any failure while logging is printed and the click
                        // still goes on to the banner search.
                        BannerEvent.logClick(searchKey, publisherID, bannerCoupon.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), searchappID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This is the same condition that created the flipper, so the banner is only
                    // hidden when it exists.
                    if ((MyGlobalApp.mShowBannerPosition < 2) || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        ListMapActivity.this.HideBannerCircularPost();
                    }

                    MyGlobalApp.searchImprintBanner(bannerCoupon, ListMapActivity.this);
                }
            });

            bannerImgView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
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

        // The default sort is relevance. The "ATM" and "Gas Stations" keywords, compared ignoring
        // case, default to nearby. Nearby is dropped back to relevance whenever location is off.
        // The result is saved so the rest of the app agrees with it.
        MyGlobalApp.mSortOptionIndex = 0;
        if (MyGlobalApp.mSearchKeyword.equalsIgnoreCase("ATM")
                || MyGlobalApp.mSearchKeyword.equalsIgnoreCase("Gas Stations")) {
            MyGlobalApp.mSortOptionIndex = 1;
        }
        if (!IP_Methods.isLocationEnabled(this)) {
            MyGlobalApp.mSortOptionIndex = 0;
        }
        MyGlobalApp.saveSortOptionIndex();
        // This paints the sort buttons to match the chosen index. The same three-way mapping is
        // repeated in the sort icon listener and in each button's handler.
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

        isGooglemapFullyExpand = false;

        mOneRowImprintContainer.setVisibility(View.GONE);
        mMapToggleExpandButton.setImageResource(R.drawable.map_expand);

        try {
            // add the map fragment layout
            View googleMapView = mAppInflater.inflate(R.layout.fragment_googlemap, null);
            mMapviewFragmentContainer.addView(googleMapView);
        } catch (Error error) {

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mMapToggleExpandButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapviewContainer
                        .getLayoutParams();

                // The flag flips before the height is chosen, so the branch below describes the
                // new state.
                isGooglemapFullyExpand = !isGooglemapFullyExpand;

                if (isGooglemapFullyExpand) {
                    // The expanded map fills the screen minus the sticky header, the header banner
                    // height and 16 dp. For example, 1920 px height, a 150 px header, no banner
                    // and a density of 3 give 1920 - 150 - 0 - 48 = 1722 px. The header's
                    // getHeight is 0 until it has been laid out.
                    layoutParams.height = (mScreenMetrics.heightPixels - mStickyHeaderLayout.getHeight()
                            - mHeaderbannerheight - (int) (mScreenMetrics.density * 16));
                    mMapToggleExpandButton.setImageResource(R.drawable.map_shrink);
                    mOneRowImprintContainer.setVisibility(View.VISIBLE);
                } else {
                    // The collapsed height is 180 dp, which is 360 px at a density of 2.
                    layoutParams.height = (int) (mScreenMetrics.density * 180.0F);
                    mMapToggleExpandButton.setImageResource(R.drawable.map_expand);
                    mOneRowImprintContainer.setVisibility(View.GONE);
                }

                mMapviewContainer.setLayoutParams(layoutParams);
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
        if ((MyGlobalApp.SETTING_HEADER_BG_COLOR != null) && (MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception exception) {

            }
        }

        mKeywordTitleTextView = (TextView) findViewById(R.id.searchKeywordTextView);
        mKeywordTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);

        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);

        mStickyBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back collapses an expanded map first. It reuses the toggle's click path so the
                // height, icon and one-row container stay in step. Only a second press finishes
                // the activity.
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
            // This holds the first visible row at the moment the last page request fired. It stops
            // repeated onScroll calls at the same position from requesting the next page again.
            private int priorFirst = -1;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is a one-shot skip. Code that sets the flag to false causes the next scroll
                // callback to be ignored, and that callback resets the flag to true.
                if (!ListMapActivity.this.mIsSearchListScrollable) {
                    ListMapActivity.this.mIsSearchListScrollable = true;
                    return;
                }

                // An empty list, or a callback reporting more visible rows than exist, is ignored.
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

                    // With sticky banners on, the top banner never slides, and only the paging
                    // logic below runs.
                    if (!MyGlobalApp.mStickyHeadbanners) {
                        int yVel = ListMapActivity.this.getScroll();
                        int diifffff = yVel - ListMapActivity.this.mScrollTopPosition;
                        // Scrolling back up by at least 20 dp re-shows the banner. At a density of
                        // 2 that is -40 px, so small upward jitters are ignored.
                        int SCROLL_TOP_LIMIT = (int) (density * -20.0f);
                        // Past the first row, scrolling down hides the banner and a large enough
                        // scroll up shows it. At the first row, the else branch always shows it.
                        if (ListMapActivity.this.mPrevScrolledImprintIndex > 0) {
                            if (diifffff > 0) {
                                // The reference position moves only when one of the two thresholds
                                // is crossed. Movement between them builds up until one is
                                // crossed.
                                ListMapActivity.this.mScrollTopPosition = yVel;
                                if (ListMapActivity.this.subTopBannerMenuView.getVisibility() != View.GONE) {
                                    // mIsListAnimating lets only one slide animation run at a
                                    // time. It is cleared only in onAnimationEnd.
                                    if (!ListMapActivity.this.mIsListAnimating) {
                                        ListMapActivity.this.mIsListAnimating = true;
                                        Animation paramAlphaAnimation = AnimationUtils.loadAnimation(
                                                ListMapActivity.this, R.anim.slide_bottom_top);
                                        paramAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animation paramAnimation) {
                                                // Visibility is set only after the slide ends, so
                                                // the view stays drawable while it animates out. The
                                                // sort overlay is closed with it.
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
                                // The banner is already visible at the top of the list, so any
                                // unfinished slide is cleared instead of starting a new one.
                                ListMapActivity.this.subTopBannerMenuView.clearAnimation();
                            }
                        }
                    }
                    // deselect current annotation
                    ListMapActivity.this.mSelectAnnotationIndex = -1;

                    // With the offline feature on and no connection, the map is hidden and the
                    // offline prompt below is shown instead of loading more listings.
                    if (!MyGlobalApp.mShowOfflineFeature || ListMapActivity.this.checkInternetConnection()) {
                        ListMapActivity.this.mMapviewContainer.setVisibility(View.VISIBLE);

                        // get next page listings when scrolled to bottom of listview
                        if (((ListMapActivity.this.mMaxTotalImprintCount > mImprintList.size())
                                && (firstVisibleItem + visibleItemCount >= totalItemCount) && (firstVisibleItem != priorFirst)
                                && !ListMapActivity.this.isRetrievingData)) {

                            // show progressbar
                            priorFirst = firstVisibleItem;

                            ListMapActivity.this.mProgressbar.setVisibility(View.VISIBLE);

                            // The page number is swapped inside the URL. For example, with
                            // currentPageNumber 1 the text "&p=1" becomes "&p=2". The URL must
                            // already contain the current "&p=" value, or the request repeats the
                            // same page.
                            String previousPageNumber = "&p=" + ListMapActivity.this.currentPageNumber;
                            ListMapActivity.this.currentPageNumber++;
                            // These per-page counters restart for the page about to be fetched.
                            ListMapActivity.this.fetchedAnnotationNumber = 0;
                            ListMapActivity.this.fetchedPageNumber = 0;

                            String currentPageNumber = "&p=" + ListMapActivity.this.currentPageNumber;

                            ListMapActivity.this.mDataRetrievedURL = ListMapActivity.this.mDataRetrievedURL
                                    .replaceAll(previousPageNumber, currentPageNumber);

                            // The list is disabled while the page loads. The offline prompt path
                            // below enables it again.
                            ListMapActivity.this.imprintSearchListView.setEnabled(false);
                            ListMapActivity.this
                                    .updateResponseSearchResultDataAsyn(ListMapActivity.this.mDataRetrievedURL);

                            return;
                        }
                        // Both returns leave before the offline prompt. The prompt is reached only
                        // when the offline feature is on and there is no connection.
                        return;
                    }
                    ListMapActivity.this.mMapviewContainer.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

                // show internet prompt if reached bottom of the list
                try {
                    // The prompt appears on reaching the bottom of the list, at most once per
                    // activity instance because of mShowOfflineDiagueBefore.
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

        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mViewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        // Opening search swaps the result views for the search container and hands focus to the
        // search fragment. The search fragment must exist in the layout or this call fails.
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
        mMapcenterLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;

        mSearchLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
        mSearchLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;

        mIsFistTabResultNeedUpdate = true;

        // Tablets follow the sensor. Phones are locked to portrait, so the landscape fullscreen
        // branch above mostly applies to tablets.
        if (mIsTabletApp) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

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
        // The ad library gets this activity and its bottom panel views before being told the
        // listing screen is showing, so it has targets when it displays a banner.
        IxsaTro.setListingActivity(this);
        IxsaTro.setListingImageButton((ImageButton)findViewById(R.id.banner_bottom_image_listings));
        IxsaTro.setListingsBannerBottom(mListingsBannerBottomPanel);
        IxsaTro.setListingCopyText((TextView) findViewById(R.id.banner_bottom_listings_copytext));
        IxsaTro.setListingHeadlineText((TextView) findViewById(R.id.banner_bottom_listings_headlinetext));
        IxsaTro.setIsOnListingScreen();

        MyGlobalApp.retrievePopupAds();
    }

}

package com.calletec.android;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ixsatro.IxsaTro;

public class ListMapActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private boolean mIsTabletApp = false;
    int mSelectedImprintIndex, mPrevScrolledImprintIndex;
    boolean mIsBoxSearch;

    //google firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onStart() {
        super.onStart();

        //check if the id is place holder of UA-00000000-0 which is typically the place holder
        //if the default GTM id remains UA-00000000-0, we will not attempt to send any Google Analytics data.
        String appAnalyticsID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        // A missing or empty ID, or the all-zero UA placeholder, keeps Google Analytics disabled,
        // so mTracker stays null and every tracker call below is guarded by
        // mEnableGoogleAnalytics.
        if (appAnalyticsID != null && appAnalyticsID.length() > 0 && !appAnalyticsID.equalsIgnoreCase("UA-00000000-0")) {
            //Google Analytics Feature
            mEnableGoogleAnalytics = true;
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
        if (!checkInternetConnection()) {
            mMapviewContainer.setVisibility(View.GONE);
        } else {
            mMapviewContainer.setVisibility(View.VISIBLE);
        }

        initilizeMap();

        rebrandAppLogo();
        mShowOfflineDiagueBefore = false;
        // A pending first-tab update and a global refresh request both trigger a new search and
        // clear the global flag, so the same refresh does not run twice. Otherwise only the banner
        // is refreshed.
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
        // Phones stay locked to portrait; only tablets may rotate.
        if (!mIsTabletApp) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Landscape hides the status bar with fullscreen mode; portrait restores it.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open search panel and hides the keyboard; only when the panel
            // is not shown does it finish the activity.
            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
        int result = 0;
        // Returns 0 when the platform does not define status_bar_height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    ArrayList<ImprintCoupon> mImprintADBannerList;
    ImprintBannerList mImprintBannerList;
    private Handler mAppDataHandler;

    int mMaxTotalImprintCount, mMapcenterLatitudeE6, mMapcenterLongitudeE6, mSearchLocationLatitudeE6, mSearchLocationLongitudeE6;
    int mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6;

    ProgressBar mProgressbar;
    RelativeLayout mMapviewContainer, mViewContainerLayout, mStickyHeaderLayout;
    LinearLayout mSearchContainerLayout;
    int dataAnnotationNumber, currentPageNumber, fetchedAnnotationNumber, fetchedPageNumber;
    boolean mShowOfflineDiagueBefore, isRetrievingData;
    AlertDialog internetConnectionAlertDialog;
    private boolean mIsFistTabResultNeedUpdate;
    ArrayList<Imprint> mImprintList;
    ListView imprintSearchListView;
    FragmentSearchKeyword searchInterfaceFragment;

    public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
        // With no connection, the alert is shown once and the list is re-enabled, so the user can
        // retry without a request being started.
        if (!checkInternetConnection()) {
            //display connection alert dialog
            try {
                // The dialog is only shown while the activity is not finishing, because showing a
                // dialog on a finishing activity fails.
                if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
                    internetConnectionAlertDialog.show();
                    TextView textView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                        // Top margin is 10dp converted to pixels; at density 2.0 it is 20 px.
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

        // Network and parsing run off the UI thread; results reach the views only through
        // mAppDataHandler posting mImprintListFinishUpdateResults.
        isRetrievingData = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    int page_size = MyGlobalApp.MY_PAGE_SIZE;
                    // start is computed from the page number but not used below.
                    int start = page_size * currentPageNumber;

                    getResponseSearchResultData(reponseUrl);

                    if (mImprintADBannerList != null) {
                        mImprintADBannerList.clear();
                        mImprintADBannerList = null;
                    }
                    mImprintADBannerList = new ArrayList<ImprintCoupon>();
                    //start preloading advertisements here
                    ImprintBanner imprintBanner = null;
                    // A banner count setting of zero or less, or one larger than the feed, means
                    // use every feed banner; no feed list means none.
                    int l = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
                    if (mImprintBannerList != null) {
                        if (l <= 0 || l > mImprintBannerList.size())
                            l = mImprintBannerList.size();
                    } else
                        l = 0;
                    for (int i = 0; i < l; ++i) {
                        imprintBanner = mImprintBannerList.get(i);
                        // Banners with a positive ID are fetched by ID; others become link coupons
                        // built directly from feed data.
                        if (imprintBanner.getBannerID() > 0) {
                            getADBannerForID(imprintBanner.getBannerID());
                        } else {
                            //banner without a positive id: build a link coupon from the feed data
                            ImprintCoupon imprintCoupon = new ImprintCoupon(imprintBanner.getName(), null, null, null,
                                    null, null, imprintBanner.getBannerID(), -1, null, null, null, null, (int) imprintBanner.getWidth(), (int) imprintBanner.getHeight(),
                                    imprintBanner.getImageUrl(), null, false, null, null, false, -1.0, -1, false,
                                    -1, -1, -1, -1, Double.NaN, Double.NaN, -1, "Go to URL", imprintBanner.getWebLink(), 0, 0);

                            mImprintADBannerList.add(imprintCoupon);
                        }
                    }
                    // The remaining quota for CMS banners is the setting minus the feed banner
                    // count, and this value can be zero or negative.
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

        try {
            URL requestUrl = new URL(_response);

            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            String responseStr = IP_Methods.convertStreamToString(httpConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

            jSONObject = new JSONObject(responseStr);
            // A non-null "notfound" ends parsing before any list state is touched, so earlier
            // pages stay as they were.
            if (!jSONObject.isNull("notfound")) {
                //requested page is not found
                return;
            }
            mMaxTotalImprintCount = jSONObject.getInt("lct");
            //check to see if only white result and filter out results
            if (1 == MyGlobalApp.mPageSearchOptionType && 1 == MyGlobalApp.mShowYellowWhiteOption) {
                //only white pages results
                if (jSONObject.has("nowhite") && !jSONObject.isNull("nowhite"))
                    if (jSONObject.getBoolean("nowhite")) {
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
                    if (imprintBannerJsonObject.has("ban"))
                        imageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintBannerJsonObject.getString("ban"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                    // Banners without an image are skipped, so every stored banner has an image
                    // URL.
                    if (imageUrl == null || imageUrl.length() == 0)
                        continue;

                    double imageSpotWidthInPixel = -1, imageSpotHeightInPixel = -1;
                    if (imprintBannerJsonObject.has("w"))
                        imageSpotWidthInPixel = imprintBannerJsonObject.getDouble("w");
                    if (imprintBannerJsonObject.has("h"))
                        imageSpotHeightInPixel = imprintBannerJsonObject.getDouble("h");

                    String url = null;
                    if (imprintBannerJsonObject.has("link")) {
                        url = imprintBannerJsonObject.getString("link");
                        boolean containsHttpPrefix = false;
                        // Links that do not already carry a scheme are treated as server-relative
                        // paths and encoded the same way as the banner image, with '+' replaced by
                        // %20 so spaces survive in a path.
                        if (url.startsWith("http://") || url.startsWith("https://"))
                            containsHttpPrefix = true;

                        if (!containsHttpPrefix) {
                            url = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(url, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        }
                    }

                    int recommendedOption = -1;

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
                // The first server city is used as the home location by default and is overridden
                // only by an exact match with the reverse-geocoded name.
                if (jSONArrayCity.length() > 0 && mIsBoxSearch) {
                    MyGlobalApp.mSearchHomeLocationString = jSONArrayCity.getString(0);

                    String countryInEnglishAtPresent = IP_Methods.findCityAddress(MyGlobalApp.mSearchHomeLocationLatitudeE6 / 1E6,
                            MyGlobalApp.mSearchHomeLocationLongitudeE6 / 1E6, getApplicationContext(), MyGlobalApp.mCountryIncluded,
                            MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID);
                    if (countryInEnglishAtPresent != null) {
                        // findCityAddress output may hold a "~~" separator; only the text after it
                        // is compared against the server's city names, case-insensitively.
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
            // Page 0 starts a fresh result set; later pages append to mImprintList and keep
            // counting annotation numbers from where the last page ended.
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
                if (!MyGlobalApp.mIsSearchLocationFixed)
                    if (jSONObject.has("box")) {
                        JSONArray JSONArrayBox = jSONObject.getJSONArray("box");
                        int bottomLeftLatitudeE6 = JSONArrayBox.getInt(0);
                        int bottomLeftLongitudeE6 = JSONArrayBox.getInt(1);
                        int topRightLatitudeE6 = JSONArrayBox.getInt(2);
                        int topRightLongitudeE6 = JSONArrayBox.getInt(3);
                        // The center is the integer mean of the box corners in E6 units; box
                        // 10000000,20000000 to 12000000,22000000 gives center 11000000,21000000.
                        // The sum is taken in int, so it can overflow only for coordinates beyond
                        // about 1073 degrees.
                        int centerLatitudeE6 = (bottomLeftLatitudeE6 + topRightLatitudeE6) / 2;
                        int centerLongitudeE6 = (bottomLeftLongitudeE6 + topRightLongitudeE6) / 2;
                        // A box search keeps the user's own viewport; only a plain search takes
                        // the server box as map bounds and search center.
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

                JSONArray jsonArray = jSONObject.getJSONArray("l");
                int i = 0;
                boolean startNewHeader = false, sameImprintName = false;
                // An empty "l" array caps the total at what is already listed, so paging stops.
                if (jsonArray == null || jsonArray.length() == 0) {
                    mMaxTotalImprintCount = mImprintList.size();
                }
                for (; i < jsonArray.length(); ++i) {
                    jSONObject0 = (JSONObject) jsonArray.getJSONObject(i);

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
                    str0 = str0.replaceAll("&nbsp;", " ").trim();

					/*check if the current list already ends with an imprint of the same name
					- if so, either mark it as the same imprint or remove the previous one
					*/
                    sameImprintName = false;
                    // Listings with the same name arriving back to back collapse into one entry.
                    // When the earlier one began a new single-letter header, it is dropped and
                    // replaced by the current one, giving back its map annotation number if it had
                    // one.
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
                        // A one-character header starts a new letter group; a repeated name under
                        // such a header is skipped entirely. Longer headers never start a group.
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
                            imprintDetails0.setGeoLocationIndex(dataAnnotationNumber++);
                            fetchedAnnotationNumber++;
                        }
                        mImprintList.add(imprintDetails0);

					    /*---parse alternate results---*/
                        if (imprintDetails0.getNumberAlternates() != 0) {
                            Imprint alternateImprintDetails;
                            int parentIndex = mImprintList.size() - 1;//get index of the current imprint
                            for (int j = 0; j < imprintDetails0.getAlternativeListMutableArray().size(); ++j) {
                                alternateImprintDetails = (Imprint) imprintDetails0.getAlternativeListMutableArray().get(j);

                                if (alternateImprintDetails != null) {
                                    alternateImprintDetails.setParentIndexAlternate(parentIndex);//mark the index of the parent index in list
                                    alternateImprintDetails.setIsLastAlternate(j == imprintDetails0.getAlternativeListMutableArray().size() - 1);

                                    /*add alternate result to the list when the alternate count is negative*/
                                    if (imprintDetails0.getNumberAlternates() < 0) {
                                        // Alternates need a distance strictly above 0 for an
                                        // annotation index, unlike parents, which only need one
                                        // above -1.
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

    final Runnable mImprintListFinishUpdateResults;
}

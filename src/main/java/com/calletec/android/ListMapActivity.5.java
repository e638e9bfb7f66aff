package com.calletec.android;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that shows search results as a list next to a map, and reacts to touch, map and
 * back-restore callbacks.
 */
public class ListMapActivity extends FragmentActivity
        implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {
    ArrayList<Imprint> mImprintList;
    ArrayList<Imprint> mAdapterImprintList;

    /**
     * UI components
     */
    TextView mSearchNOResulttextView;
    ListView imprintSearchListView;
    ProgressBar mProgressbar;
    RelativeLayout mMapviewContainer;
    AlertDialog mOfflineAlertDialog;            // shown when there is no internet connection

    /**
     * Data variables
     */
    int dataAnnotationNumber;
    int currentPageNumber;
    boolean mIsBoxSearch;
    String mDataRetrievedURL;
    boolean isRetrievingData;
    boolean mIsListAnimating;


    private Handler mAppDataHandler; // Handler used to post result updates

    final Runnable mImprintListFinishUpdateResults;

    /**
     * Adapter
     */
    ImprintSearchListAdapter islAdapter;

    /**
     * Firebase
     */
    private FirebaseAnalytics mFirebaseAnalytics;  // used for logging events

    /**
     * Runs a new search for MyGlobalApp.mSearchKeyword. It resets paging, records the search
     * history, and then either shows an empty list, loads offline results, or builds the search
     * URL and requests it. Any exception only hides the progress bar.
     */
    public void searchImprintResult() {
        try {
            mProgressbar.setVisibility(View.VISIBLE);

            // Restore the view states before searching
            restoreViewStates();

            String sectionFilterString = "";
            // Option type 1 picks white or residential pages, 2 picks government, and any other
            // value falls back to the configured section if one is set. An empty result adds no
            // section path segment to the URL.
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
            // Paging and annotation counters start from zero, so the first request always asks for
            // page p=0.
            dataAnnotationNumber = 0;
            mIsBoxSearch = false;
            mIsListAnimating = false;

            // Clear previous results
            if (mImprintList != null) {
                mImprintList.clear();
            }

            // The old list is cleared first, so anything still holding it also sees it empty. The
            // field then points to a fresh list.
            mImprintList = new ArrayList<>();
            // Get search key
            final String pureString = MyGlobalApp.mSearchKeyword;


            // Remove earlier entries of the same search for this user from the search history
            for (int i = MyGlobalApp.mImprintSearchHistoryList.size() - 1; i >= 0; i--) {
                final SearchHistory sh = MyGlobalApp.mImprintSearchHistoryList.get(i);
                // The match ignores case and is limited to the logged-in user, so other users'
                // entries stay untouched.
                if (sh.getWord().equalsIgnoreCase(pureString)
                        && sh.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
                    MyGlobalApp.mImprintSearchHistoryList.remove(i);
                }
            }

            // Search history
            if (pureString != null && pureString.length() > 0) {
                // Timestamp stored with the history entry, for example "2020/01/31 14:05:09".
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String keyWord = MyGlobalApp.START_SEARCH_LOCATION;
                if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
                    keyWord = MyGlobalApp.SUB_SEARCH_LOCATION;
                }

                SearchHistory searchHistory = new SearchHistory(pureString, keyWord, formatter1.format(new Date()), 0, MyGlobalApp.mLoginGlobalUser.getUserID());
                // Inserting at index 0 keeps the newest search first. The loop above guarantees at
                // most one entry per word for this user.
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
                // With no keyword no request is sent. The adapter is rebuilt over an emptied list
                // and the list is disabled while it is swapped.
                imprintSearchListView.setEnabled(false);

                mAdapterImprintList.clear();

                islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, false);

                islAdapter.notifyDataSetChanged();

                imprintSearchListView.setOnItemClickListener(islAdapter);
                imprintSearchListView.setAdapter(islAdapter);

                imprintSearchListView.setOnTouchListener(ListMapActivity.this);
                imprintSearchListView.requestLayout();
                imprintSearchListView.setEnabled(true);

                // mImprintList was just recreated empty, so this branch always shows the no-result
                // text.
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
                // Offline mode applies only when the feature is enabled and there is no
                // connection. In that case the map is hidden and results come from the offline
                // file.
                if (MyGlobalApp.mShowOfflineFeature && !checkInternetConnection()) {
                    mMapviewContainer.setVisibility(View.GONE);

                    try {
                        // Showing a dialog on a finishing activity fails, and a dialog that is
                        // already showing is not shown twice. Failures while styling the dialog
                        // are ignored so the offline results still load.
                        if (!mOfflineAlertDialog.isShowing() && !isFinishing()) {
                            mOfflineAlertDialog.show();

                            TextView messageView = (TextView) mOfflineAlertDialog.findViewById(android.R.id.message);
                            if (messageView != null) {
                                messageView.setGravity(Gravity.CENTER);

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                                // Converts 10 density-independent units to pixels, for example 20
                                // px at density 2.0.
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

                    // The results are handed to mImprintListFinishUpdateResults through the
                    // handler rather than updating the list directly here.
                    mAppDataHandler.post(mImprintListFinishUpdateResults);
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
                else {
                    imprintSearchListView.setVisibility(View.INVISIBLE);

                    // Coordinates are in degrees times 1,000,000, for example 18.5 degrees becomes
                    // 18500000.
                    int homeLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
                    int homeLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

                    if (MyGlobalApp.ONE_APP_SETTING) {
                        if (MyGlobalApp.START_SEARCH_LOCATION == null || MyGlobalApp.START_SEARCH_LOCATION.length() == 0) {
                            // Sort option 1 appends sort:d and 2 appends sort:a. Any other value
                            // sends no sort key.
                            if (1 == MyGlobalApp.mSortOptionIndex)
                                mDataRetrievedURL = String.format("%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:d",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            else if (2 == MyGlobalApp.mSortOptionIndex)
                                mDataRetrievedURL = String.format("%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:a",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            else
                                mDataRetrievedURL = String.format("%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                        } else {
                            String homeLocationString = MyGlobalApp.START_SEARCH_LOCATION;
                            String keyWord = MyGlobalApp.START_SEARCH_LOCATION;
                            if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
                                keyWord = MyGlobalApp.SUB_SEARCH_LOCATION;
                            }
                            // The plain location name is replaced with its hyphenated form before
                            // being used in the pa parameter.
                            if (keyWord.equals("Cayman")) {
                                keyWord = "Cayman-Islands";
                            }

                            // Spaces in the location become hyphens rather than being URL-encoded,
                            // for example "Montego Bay" becomes "Montego-Bay".
                            if (1 == MyGlobalApp.mSortOptionIndex)
                                mDataRetrievedURL = String.format("%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:d",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, keyWord.replace(" ", "-"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            else if (2 == MyGlobalApp.mSortOptionIndex)
                                mDataRetrievedURL = String.format("%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:a",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, keyWord.replace(" ", "-"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                            else
                                mDataRetrievedURL = String.format("%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;",
                                        MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, keyWord.replace(" ", "-"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6, MyGlobalApp.API_DATA_VERSION);

                        }
                    } else {
                        // In this branch the home location string is URL-encoded into pa, and the
                        // section filter is appended after it.
                        String homeLocationString = MyGlobalApp.mSearchHomeLocationString;

                        // Only these formats pass Locale.getDefault(), so %d digits follow the
                        // device locale here.
                        if (1 == MyGlobalApp.mSortOptionIndex)
                            mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:d",
                                    MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                        else if (2 == MyGlobalApp.mSortOptionIndex)
                            mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;sort:a",
                                    MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);
                        else
                            mDataRetrievedURL = String.format(Locale.getDefault(), "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;",
                                    MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), sectionFilterString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitudeE6, homeLongitudeE6, MyGlobalApp.API_DATA_VERSION);

                    }

                    Log.e("Search URL =========", mDataRetrievedURL);

                    // Only one request runs at a time. If a retrieval is already in progress, the
                    // new URL is not requested and the spinner is hidden.
                    if (!isRetrievingData) {
                        // The list stays disabled until the asynchronous update re-enables it.
                        imprintSearchListView.setEnabled(false);
                        // Call the web service, go update the data
                        updateResponseSearchResultDataAsyn(mDataRetrievedURL);
                    } else
                        mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            // Whatever failed, the spinner must not stay visible.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }
}

package com.calletec.android;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

    ListView discoverEventListView;
    ProgressBar mProgressbar;

    ListView discoverSearchListView;

    ArrayList<Imprint> mImprintList;

    ArrayList<DiscoverItem> mDiscoverEventList;

    ArrayList<ImprintCoupon> mImprintADBannerList;
    String mDataRetrievedURL;
    // Firebase anatlytic section
    private FirebaseAnalytics mFirebaseAnalytics;

    ImageView mHomeBgImagView;
    ImageView mSkickyLogoImageView;


    private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    int dataAnnotationNumber = 0;

    FragmentSearchKeyword searchInterfaceFragment;

    int currentPageNumber = 0;
    boolean isRetrievingData = false;

    boolean mIsListAnimating = false;

    LinearLayout mSearchContainerLayout;

    RelativeLayout mViewContainerLayout;
    RelativeLayout mStickyHeaderLayout;

    public void searchDiscoverListResult() {

        try {





            mProgressbar.setVisibility(View.VISIBLE);
            // The page and annotation counters are reset so that a new search numbers its map
            // annotations from 0 again.
            currentPageNumber = 0;
            dataAnnotationNumber = 0;
            mIsListAnimating = false;

            // Clearing before replacing also empties the old list for anything that still holds a
            // reference to it. The new list then starts empty.
            if (mImprintList != null) {
                mImprintList.clear();
            }
            mImprintList = new ArrayList<Imprint>();
            String mySectionPrarms = "";
            if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {

                mySectionPrarms = "/" + MyGlobalApp.APP_SEARCH_SECTION;
            }

            int tempLat = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
            int tempLon = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

            if (MyGlobalApp.ONE_APP_SETTING) {
                if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {

                    String urlCountry = MyGlobalApp.START_SEARCH_LOCATION;
                    String parameterC = MyGlobalApp.START_SEARCH_LOCATION;
                    // A non-empty sub-location takes the place of the start location in the query.
                    // urlCountry is not used when the URL is built.
                    if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
                        parameterC = MyGlobalApp.SUB_SEARCH_LOCATION;
                    }


                    // This exact value is sent in its longer hyphenated form. Any other value
                    // passes through unchanged.
                    if(parameterC.equals("Cayman")){
                        parameterC = "Cayman-Islands";
                    }

                    // Locale.US keeps the %f radius written with a dot as the decimal separator
                    // whatever the device locale is. The location has its spaces turned into
                    // hyphens, so "Montego Bay" becomes "Montego-Bay" in the pa parameter.
                    mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;", MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, parameterC.replace(" ", "-"), mySectionPrarms,
                            URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),tempLat, tempLon, MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);




                } else
                    mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;", MyGlobalApp.SearchServerURL,
                            MyGlobalApp.MY_PAGE_SIZE, mySectionPrarms,
                            URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), tempLat, tempLon, MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);
            } else {
                // In this branch the home location string goes into the URL as it stands, with no
                // space-to-hyphen replacement.
                String parameterC = MyGlobalApp.mDefaultHomeLocationString;

                mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;", MyGlobalApp.SearchServerURL,
                        MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mDefaultHomeLocationString, mySectionPrarms,
                        URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), tempLat, tempLon, MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);



            }


            // Each search logs one analytics search event with a fixed term, whichever URL branch
            // was taken.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SEARCH_TERM,"discoverbusinesses" );
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);


            Log.e("Find URl", mDataRetrievedURL);

            // A new request starts only when none is in flight. Otherwise the progress bar is
            // hidden again, but the lists and counters reset above stay reset.
            if (!isRetrievingData) {
                // The results list stays hidden and disabled until the asynchronous update fills
                // it.
                discoverSearchListView.setVisibility(View.GONE);
                discoverSearchListView.setEnabled(false);
                updateResponseSearchResultDataAsyn(mDataRetrievedURL);


            } else {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    public void searchDiscoverEventResult() {

        try {
            mProgressbar.setVisibility(View.VISIBLE);
            currentPageNumber = 0;
            dataAnnotationNumber = 0;
            mIsListAnimating = false;

            if (mDiscoverEventList != null) {
                mDiscoverEventList.clear();
            }
            mDiscoverEventList = new ArrayList<DiscoverItem>();

            // currentPageNumber was just set to 0, so this always requests the first page.
            mDataRetrievedURL = String.format(Locale.US, "%s?pubid=%d&appid=%d&action=search&limit=%d&page=%d", "https://cms.directory-api.example/api/cms/cms.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.MY_PAGE_SIZE, currentPageNumber);


            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SEARCH_TERM,"Event" );
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);

            Log.e("Find URl", mDataRetrievedURL);

            // This uses the same in-flight guard as the business search, because both searches
            // share isRetrievingData.
            if (!isRetrievingData) {
                discoverEventListView.setVisibility(View.GONE);
                discoverEventListView.setEnabled(false);
                updateResponseEventResultDataAsyn(mDataRetrievedURL);


            } else {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false when no active network exists, or when it is unavailable or not connected.
     */
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean connectedStatus = false;
        try {

            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
                connectedStatus = true;

        } catch (NullPointerException e) {} // Can throw an exception if there is no network

        return connectedStatus;

    }


    /**
     * Sets the header logo and the blurred home background from the app settings. Any failure
     * leaves the current images in place.
     */
    public void rebrandAppLogo() {

        try {


            if(MyGlobalApp.APP_ID==MyGlobalApp.SEARCH_APP_ID){

                if(MyGlobalApp.SETTING_COMPANY_IMAGE!=null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0) {

                    // check bakedin first
                    if( MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    }
                    else {

                        Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                mSkickyLogoImageView.setImageBitmap(bitmap);


                            }

                        });


                    }

                }else{
                    // The default logo is looked up by the start location.
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
                }

            }else{
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }

            if(MyGlobalApp.SETTING_HOME_BG_IMAGE!=null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0) {

                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                        Bitmap newBitMap;

                        try {
                            // The downloaded background is blurred before it is shown. On
                            // OutOfMemoryError the background is left unchanged and a collection
                            // is requested.
                            newBitMap = BlurBuilder.fastblur( bitmap);
                            mHomeBgImagView.setImageBitmap(newBitMap);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError oe) {
                            System.gc();
                        }
                    }

                });


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns the list's vertical scroll offset in pixels. The list must have at least one child,
     * because getChildAt(0) is dereferenced without a check.
     */
    private int getScroll() {
        // The offset is the hidden top part of the first visible row plus the cached heights of
        // all rows above it. Rows never laid out have no cached height and add nothing, so the
        // result can come out too small.
        View c = discoverSearchListView.getChildAt(0);
        int scrolly = -c.getTop();
        // Each call records the height of the current first row, so the cache fills in as the user
        // scrolls. For example, with rows 0 and 1 cached at 120 px each and row 2 shifted up by 30
        // px, the result is 120 + 120 + 30 = 270.
        listViewItemHeights.put(discoverSearchListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < discoverSearchListView.getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null)
                scrolly += listViewItemHeights.get(i);
        }
        return scrolly;
    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // When no view has focus, no keyboard is hidden.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void restoreViewStates() {
        // The tab bar is shown again only if the tab host exists.
        if (TabActivityMy.tabHost != null)
            TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);

        // The search fragment is told to go back before the search container is hidden and the
        // main content is shown again.
        searchInterfaceFragment.goBack();


        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mViewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches one ad by id and adds at most one ImprintCoupon to mImprintADBannerList. This
     * performs blocking network I/O on the calling thread. On the Android main thread it would
     * throw, and the exception would be swallowed by the catch below, so it has to be called off
     * the UI thread.
     */
    public void getADBannerForID(int pAdID) {
        try {
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String tempURLUserString = "";
            // The userid parameter is appended only for a logged-in user with a positive id.
            // Otherwise the query carries no user.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
                tempURLUserString = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
            }

            int mTempSearchPublication = MyGlobalApp.PUB_ID;
            int mTempApplication = MyGlobalApp.SEARCH_APP_ID;


            String mTempAPI_KEY = MyGlobalApp.mDealSearchKey;
            if(1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14== MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))){
                mTempAPI_KEY = "YOUR_DEAL_SEARCH_KEY";
                mTempSearchPublication = 1042;
                mTempApplication = 1;
            }

            String adID_Key_String = String.format("%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d", "https://apiv2.directory-api.example/api/ads/index.php", mTempSearchPublication, mTempApplication, pAdID, mTempAPI_KEY, deviceID, tempURLUserString, MyGlobalApp.mImprintViewModeType + 2);
            URL jsonURL = new URL(adID_Key_String);

            URLConnection ucon = FirebasePerfUrlConnection.instrument(jsonURL.openConnection());
            HttpURLConnection urlConnection = (HttpURLConnection) ucon;
            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("GET");

            urlConnection.connect();
            String jsonText = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

            JSONObject jobject = new JSONObject(jsonText);

            JSONArray jRecords = jobject.getJSONArray("ads");

            // Only the first ad in the array is used, and any others are ignored. A missing "ads"
            // key throws, and nothing is added.
            if (jRecords != null && jRecords.length() > 0) {

                JSONObject oneObject = jRecords.getJSONObject(0);
                int id = 0;
                if (oneObject.has("id"))
                    id = oneObject.getInt("id");

                int headingID = 0;
                if (oneObject.has("headingid")) {
                    headingID = oneObject.getInt("headingid");
                }
                int bookID = 0;
                if (oneObject.has("bookid")) {
                    bookID = oneObject.getInt("bookid");
                }

                String mBusinessName = null;
                if (oneObject.has("name")) {
                    mBusinessName = oneObject.getString("name");
                    mBusinessName = mBusinessName.replaceAll("&nbsp;", "").trim();
                }
                String mHeadingName = null;
                if (oneObject.has("heading")) {
                    mHeadingName = oneObject.getString("heading");
                    mHeadingName = mHeadingName.replaceAll("&nbsp;", "").trim();
                }

                String phone = null;
                if (oneObject.has("phone"))
                    phone = oneObject.getString("phone");

                String headline = null;
                if (oneObject.has("headline"))
                    headline = oneObject.getString("headline");

                String copytext = null;
                if (oneObject.has("copytext")) {
                    copytext = oneObject.getString("copytext");
                    // getString returns the text "null" for a JSON null, so that text is treated
                    // here as no copy text.
                    if (copytext != null && copytext.equalsIgnoreCase("null")) {
                        copytext = null;
                    }

                }
                String mStartDate = null;
                if (oneObject.has("startdate")) {
                    mStartDate = oneObject.getString("startdate");
                }
                String mEndDate = null;
                if (oneObject.has("enddate")) {
                    mEndDate = oneObject.getString("enddate");
                }

                // adid, adtype and lastmodified are required. If any of them is missing, a
                // JSONException skips the whole ad.
                int mAdID = oneObject.getInt("adid");


                int adtypeid = -1;
                if (oneObject.has("adtypeid")) {

                    adtypeid = oneObject.getInt("adtypeid");

                }
                String mAdType = oneObject.getString("adtype");

                boolean mHasQR = false;
                if (oneObject.has("hasqr")) {
                    int iHASQR = oneObject.getInt("hasqr");
                    // Any positive value counts as true, and 0 or a negative value counts as
                    // false.
                    mHasQR = iHASQR > 0;
                }

                boolean mHasCalling = false;
                if (oneObject.has("sponsored")) {
                    int iHasCalling = oneObject.getInt("sponsored");
                    mHasCalling = iHasCalling > 0;
                }

                String mBookName = null;
                if (oneObject.has("searchcities")) {
                    mBookName = oneObject.getString("searchcities");
                }

                // searchcities takes precedence. book is read only when searchcities is absent or
                // empty, and the value "NONE" means no book.
                if ((mBookName == null || mBookName.length() == 0) && oneObject.has("book")) {
                    mBookName = oneObject.getString("book");
                    if (mBookName.equalsIgnoreCase("NONE"))
                        mBookName = null;
                }

                String mModifiedDate = oneObject.getString("lastmodified");

                double mDistance = -1;
                if (oneObject.has("distance"))
                    mDistance = oneObject.getDouble("distance");


                String mAddress = null;
                if (oneObject.has("address"))
                    mAddress = oneObject.getString("address");

                String mCity = null;
                if (oneObject.has("city"))
                    mCity = oneObject.getString("city");

                String mState = null;
                if (oneObject.has("state"))
                    mState = oneObject.getString("state");


                // This combines city and state. City "Kingston" with state "St. Andrew" gives
                // "Kingston St. Andrew". An empty city gives the state alone, and an empty state
                // gives the city alone.
                String mLocaation = mCity;
                if (mCity == null || mCity.length() == 0)
                    mLocaation = mState;
                else if (mState != null && mState.length() > 0) {
                    mLocaation = String.format("%s %s", mCity, mState);
                }

                double dLatitude = Double.NaN;
                double dLongitude = Double.NaN;
                if (oneObject.has("lat"))
                    dLatitude = oneObject.getDouble("lat");

                if (oneObject.has("lng"))
                    dLongitude = oneObject.getDouble("lng");

                String mLatLongStr = null;
                int mAnnotationNumber = -1;
                // An annotation number is taken only when a non-negative distance and both
                // coordinates are present. Only then is the shared counter advanced, so numbered
                // ads stay consecutive.
                if (mDistance >= 0 && !Double.isNaN(dLatitude) && !Double.isNaN(dLongitude)) {

                    mLatLongStr = String.format(Locale.US, "%f,%f", dLatitude, dLongitude);
                    mAnnotationNumber = dataAnnotationNumber++;
                }

                boolean isLoginRequired = false;

                if (oneObject.has("loginrequired")) {

                    int temploginrequired = oneObject.getInt("loginrequired");
                    isLoginRequired = temploginrequired > 0;

                }

                int radiusLevel = 1;

                // The same "level" value is used for both levels. Only the defaults differ when it
                // is absent: 1 for the radius level and 0 for the display level.
                if (oneObject.has("level")) {

                    radiusLevel = oneObject.getInt("level");

                }


                int displayLevel = 0;

                if (oneObject.has("level")) {

                    displayLevel = oneObject.getInt("level");

                }

                String mImageHREF = null;

                if (oneObject.has("imagehref")) {

                    mImageHREF = oneObject.getString("imagehref");

                    // relative paths are resolved against the API host, legacy hosts are rewritten to it
                    if (!mImageHREF.startsWith("https://") && !mImageHREF.startsWith("http://")) {
                        mImageHREF = String.format("https://apiv2.directory-api.example/%s", mImageHREF);
                    } else {

                        mImageHREF = mImageHREF.replace("http://www.legacy-listings.example", "https://apiv2.directory-api.example");
                        mImageHREF = mImageHREF.replace("https://www.legacy-listings.example", "https://apiv2.directory-api.example");
                        mImageHREF = mImageHREF.replace("http://legacy-listings.example", "https://apiv2.directory-api.example");

                    }

                }
                // A value of -1 means the server gave no size.
                int bannerwidth = -1;
                if (oneObject.has("width")) {
                    bannerwidth = oneObject.getInt("width");

                }
                int bannerHeight = -1;
                if (oneObject.has("height")) {
                    bannerHeight = oneObject.getInt("height");

                }

                String ctaAction = null;
                if (oneObject.has("action")) {

                    ctaAction = oneObject.getString("action");

                }
                String ctaUrl = null;
                if (oneObject.has("url")) {

                    ctaUrl = oneObject.getString("url");

                }

                int position = 0;
                if (oneObject.has("position")) {

                    position = oneObject.getInt("position");

                }

                int appId = 0;
                if (oneObject.has("appid")) {

                    appId = oneObject.getInt("appid");

                }


                ImprintCoupon imprintByRadius = new ImprintCoupon(mBusinessName, mHeadingName, phone, mAddress, mLocaation, mLatLongStr, mAdID,
                        adtypeid, headline, copytext, mStartDate, mEndDate, bannerwidth, bannerHeight, mImageHREF, mAdType,
                        mHasQR, mBookName, mModifiedDate, mHasCalling, mDistance, radiusLevel, isLoginRequired,
                        displayLevel, id, headingID, bookID, dLatitude, dLongitude, mAnnotationNumber, ctaAction, ctaUrl, position,appId);
                // The new coupon is appended, so repeated calls with the same id add duplicate
                // entries.
                mImprintADBannerList.add(imprintByRadius);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

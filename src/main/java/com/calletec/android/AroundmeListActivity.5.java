package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener,
        TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {
    private FirebaseAnalytics mFirebaseAnalytics;

    GoogleMap googleMapView = null;
    RelativeLayout mMapviewContainer;

    // data

    ArrayList<Imprint> mImprintList;
    SparseArray<Marker> imprintIndexMarkerMap;
    HashMap<Marker, Integer> marker2ImprintMap;
    Marker lastOpened;

    int mMapcenterLatitudeE6;
    int mMapcenterLongitudeE6;
    int mSelectAnnotationIndex;

    // UI
    ProgressBar mProgressbar;
    TextView mAroundMeNOResulttextView;
    ListView imprintSearchListView;
    int mSelectedImprintIndex;

    int dataAnnotationNumber;
    int currentPageNumber;
    boolean isRetrievingData;
    String mDataRetrievedURL;
    boolean mIsListAnimating;

    /**
     * Fetches deal coupons for every imprint from startOffset to the end of the list and attaches
     * them to the matching imprint. Any failure (network, bad JSON, a missing required field) is
     * caught and logged, so only imprints updated before the failure get coupons.
     */
    public void modifyDealsImrpintList(ArrayList<Imprint> searchImprintList, int startOffset) {
        try {
            String namesList = "";
            // An empty range, with startOffset at or beyond the size, still posts "names=" with no
            // names.
            for (int i = startOffset; i < searchImprintList.size(); i++) {
                Imprint imprm = searchImprintList.get(i);
                // The first name is written on its own and later names are joined with ';', so the
                // list has no leading separator. For names A and B the body becomes "names=A;B".
                switch (namesList.length()) {
                    case 0:
                        namesList = String.format("%s",
                                URLEncoder.encode(imprm.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        break;

                    default:
                        namesList = String.format("%s;%s", namesList,
                                URLEncoder.encode(imprm.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        break;
                }
            }

            String namesPost = String.format("names=%s", namesList);
            int Pub_ID = MyGlobalApp.PUB_ID;
            int APP_ID = MyGlobalApp.SEARCH_APP_ID;
            String Ads_KEY = MyGlobalApp.mDealSearchKey;


            // PUB_ID 1042, and PUB_ID 1015 with app 14 or 17, query with publisher 1042, app 1 and
            // a fixed key in place of the configured values.
            if (1042 == MyGlobalApp.PUB_ID

                    || (1015 == MyGlobalApp.PUB_ID

                    && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {

                Pub_ID = 1042;
                APP_ID = 1;
                Ads_KEY = "YOUR_DEAL_SEARCH_KEY";
            }

            // Locale.US keeps '.' as the decimal separator in lat and lng. The E6 values are
            // degrees times one million, so 18012345 is sent as 18.012345.
            String dataURLString = String.format(Locale.US,
                    "%s?action=get&adtypeid=2&pubid=%d&" + "appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=100000",
                    "https://api.listings.example/api/ads/index.php", Pub_ID, APP_ID,
                    MyGlobalApp.mLoginGlobalUser.getUserID(), (double) MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1e6,
                    (double) MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1e6, Ads_KEY);

            SimpleDateFormat monthFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

            URL dataURL = new URL(dataURLString);
            HttpURLConnection dataConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(dataURL.openConnection());
            dataConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            dataConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            // setDoOutput with POST sends the names as a form body, not in the query string, so a
            // long list does not lengthen the URL.
            dataConnection.setDoOutput(true);
            dataConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            dataConnection.setRequestMethod("POST");

            OutputStreamWriter dataWriter = new OutputStreamWriter(dataConnection.getOutputStream());
            dataWriter.write(namesPost);
            dataWriter.flush();
            // The request body has to be written and closed before getInputStream, which sends the
            // request and reads the reply.
            dataWriter.close();

            InputStream dataInputStream = dataConnection.getInputStream();
            String dataCallback = IP_Methods.convertStreamToString(dataInputStream, MyGlobalApp.ENCODING_CHARSET);

            JSONObject dataObject = new JSONObject(dataCallback);

            String dataOutputStatusString = dataObject.getString("status");
            // Any status other than "success" leaves every imprint unchanged, with no error
            // logged.
            if (dataOutputStatusString.equalsIgnoreCase("success")) {
                JSONArray resultArrayObject = dataObject.getJSONArray("result");
                if (resultArrayObject.length() > 0) {
                    for (int i = 0; i < resultArrayObject.length(); i++) {
                        // Result arrays are matched to imprints by position: array i belongs to
                        // the imprint at startOffset + i, so the server must answer in the same
                        // order as the posted names. A longer result array than the list throws,
                        // and the catch below drops every result, including imprints already
                        // updated.
                        Imprint imprm = searchImprintList.get(i + startOffset);
                        ImprintCouponList couponList = new ImprintCouponList();
                        JSONArray resultChildArrayObject = resultArrayObject.getJSONArray(i);
                        for (int j = 0; j < resultChildArrayObject.length(); j++) {
                            JSONObject iCardObj = resultChildArrayObject.getJSONObject(j);

                            int recordID = 0;
                            if (iCardObj.has("id"))
                                recordID = iCardObj.getInt("id");

                            int recordHeadingID = 0;
                            if (iCardObj.has("headingid"))
                                recordHeadingID = iCardObj.getInt("headingid");

                            int recordBookID = 0;
                            if (iCardObj.has("bookid"))
                                recordBookID = iCardObj.getInt("bookid");

                            String recordName = null;
                            if (iCardObj.has("name"))
                                recordName = iCardObj.getString("name").replaceAll("&nbsp;", "").trim();

                            String recordHeading = null;
                            if (iCardObj.has("heading"))
                                recordHeading = iCardObj.getString("heading").replaceAll("&nbsp;", "").trim();

                            String recordPhone = null;
                            if (iCardObj.has("phone"))
                                recordPhone = iCardObj.getString("phone");

                            String recordHeadline = null;
                            if (iCardObj.has("headline"))
                                recordHeadline = iCardObj.getString("headline");

                            String recordCopyText = null;
                            if (iCardObj.has("copytext"))
                                recordCopyText = iCardObj.getString("copytext");

                            // The server can send copytext as the text "null"; it is stored as a
                            // real null.
                            if (recordCopyText != null && recordCopyText.equalsIgnoreCase("null"))
                                recordCopyText = null;

                            String recordStartDate = null;
                            if (iCardObj.has("startdate"))
                                recordStartDate = iCardObj.getString("startdate");

                            String recordEndDate = null;
                            if (iCardObj.has("enddate"))
                                recordEndDate = iCardObj.getString("enddate");

                            // adid, adtype and lastmodified are read without a has() check. If one
                            // of them is missing, an exception is thrown and the rest of the
                            // response is dropped.
                            int recordAdId = iCardObj.getInt("adid");

                            int recordAdTypeId = -1;
                            if (iCardObj.has("adtypeid"))
                                recordAdTypeId = iCardObj.getInt("adtypeid");

                            String recordAdType = iCardObj.getString("adtype");

                            boolean recordhasQR = false;
                            if (iCardObj.has("hasqr"))
                                recordhasQR = (iCardObj.getInt("hasqr") > 0);

                            boolean recordisSponsored = false;
                            if (iCardObj.has("sponsored"))
                                recordisSponsored = (iCardObj.getInt("sponsored") > 0);

                            String recordSearchCities = null;
                            if (iCardObj.has("searchcities"))
                                recordSearchCities = iCardObj.getString("searchcities");

                            // When searchcities is empty, "book" is used in its place, and a
                            // "NONE" value counts as no cities.
                            if (recordSearchCities == null || recordSearchCities.length() == 0) {
                                if (iCardObj.has("book")) {
                                    recordSearchCities = iCardObj.getString("book");
                                    if (recordSearchCities != null && recordSearchCities.equalsIgnoreCase("NONE"))
                                        recordSearchCities = null;
                                }
                            }

                            String recordLastModified = iCardObj.getString("lastmodified");

                            double recordDistance = -1;
                            if (iCardObj.has("distance"))
                                recordDistance = iCardObj.getDouble("distance");

                            String recordAddress = null;
                            if (iCardObj.has("address"))
                                recordAddress = iCardObj.getString("address");

                            String recordCity = null;
                            if (iCardObj.has("city"))
                                recordCity = iCardObj.getString("city");

                            String recordState = null;
                            if (iCardObj.has("state"))
                                recordState = iCardObj.getString("state");

                            // join city and state when both are present
                            if (recordCity == null || recordCity.length() == 0) {
                                recordCity = recordState;
                            } else {
                                if (recordState != null && recordState.length() > 0) {
                                    recordCity = String.format("%s %s", recordCity != null ? recordCity : "",
                                            recordState != null ? recordState : "");
                                }
                            }

                            double recordLatitude = Double.NaN;
                            if (iCardObj.has("lat"))
                                recordLatitude = iCardObj.getDouble("lat");

                            double recordLongitude = Double.NaN;
                            if (iCardObj.has("lng"))
                                recordLongitude = iCardObj.getDouble("lng");

                            String recordLatLong = null;
                            int recordAnnotationNumber = -1;
                            // Only coupons with a distance and both coordinates get a map position
                            // and an annotation number. The numbers come from
                            // dataAnnotationNumber, which keeps counting across calls until
                            // searchImprintResult resets it to 0.
                            if (recordDistance >= 0 && !Double.isNaN(recordLatitude) && !Double.isNaN(recordLongitude)) {
                                recordLatLong = String.format(Locale.US, "%f,%f", recordLatitude, recordLongitude);
                                recordAnnotationNumber = dataAnnotationNumber++;
                            }
                            boolean recordIsLoginRequired = false;
                            if (iCardObj.has("loginrequired"))
                                recordIsLoginRequired = (iCardObj.getInt("loginrequired") > 0);

                            int recordCouponLevel = 1;
                            if (iCardObj.has("level"))
                                recordCouponLevel = iCardObj.getInt("level");

                            // Both levels read the same "level" key. They differ only when the key
                            // is missing: 1 for the first and 0 for the second.
                            int recordCouponLevel2 = 0;
                            if (iCardObj.has("level"))
                                recordCouponLevel2 = iCardObj.getInt("level");

                            int recordWidth = -1;
                            if (iCardObj.has("width"))
                                recordWidth = iCardObj.getInt("width");

                            int recordHeight = -1;
                            if (iCardObj.has("height"))
                                recordHeight = iCardObj.getInt("height");

                            String recordAction = null;
                            if (iCardObj.has("action"))
                                recordAction = iCardObj.getString("action");

                            String recordURL = null;
                            if (iCardObj.has("url"))
                                recordURL = iCardObj.getString("url");

                            String recordImageHref = null;
                            if (iCardObj.has("imagehref")) {
                                recordImageHref = iCardObj.getString("imagehref");

                                // Relative image paths are prefixed with the API host, and the
                                // listed legacy hosts are rewritten to that host over https.
                                if (!recordImageHref.startsWith("https://") && !recordImageHref.startsWith("http://"))
                                    recordImageHref = String.format("%s/%s", "https://api.listings.example",
                                            recordImageHref);
                                else {
                                    recordImageHref = recordImageHref.replace("http://www.nearbyguide.example",
                                            "https://api.listings.example");
                                    recordImageHref = recordImageHref.replace("https://www.nearbyguide.example",
                                            "https://api.listings.example");
                                    recordImageHref = recordImageHref.replace("http://nearbyguide.example",
                                            "https://api.listings.example");
                                }
                            }

                            int recordPosition = 0;
                            if (iCardObj.has("position"))
                                recordPosition = iCardObj.getInt("position");

                            int recordAppID = 0;
                            if (iCardObj.has("appid"))
                                recordAppID = iCardObj.getInt("appid");

                            ImprintCoupon coupon = new ImprintCoupon(recordName, recordHeading, recordPhone, recordAddress,
                                    recordCity, recordLatLong, recordAdId, recordAdTypeId, recordHeadline, recordCopyText,
                                    recordStartDate, recordEndDate, recordWidth, recordHeight, recordImageHref, recordAdType,
                                    recordhasQR, recordSearchCities, recordLastModified, recordisSponsored, recordDistance,
                                    recordCouponLevel, recordIsLoginRequired, recordCouponLevel2, recordID, recordHeadingID,
                                    recordBookID, recordLatitude, recordLongitude, recordAnnotationNumber, recordAction, recordURL,
                                    recordPosition, recordAppID);

                            couponList.add(coupon);
                        }

                        // A coupon flag is only ever set to true here. An imprint that gets an
                        // empty array keeps its earlier flag but its coupon list is replaced with
                        // the empty one.
                        if (couponList.size() > 0)
                            imprm.setHasCoupon(true);

                        imprm.setCouponList(couponList);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging and annotation numbering, builds the search URL from the global settings and
     * starts the async fetch unless a fetch is already running.
     */
    public void searchImprintResult() {

        try {
            mProgressbar.setVisibility(View.VISIBLE);
            restoreViewStates();
            currentPageNumber = 0;
            dataAnnotationNumber = 0;
            mIsListAnimating = false;

            // The old list is cleared before it is replaced. Any adapter still holding that list
            // sees it empty, not with stale rows.
            if (mImprintList != null)
                mImprintList.clear();
            mImprintList = new ArrayList<Imprint>();

            String snailPath = "";
            if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
                snailPath = "/" + MyGlobalApp.APP_SEARCH_SECTION;
            }

            String encodedQuery = "findnearbybusinesses";
            // Sort options 1 to 3 pick a fixed category query, and any other value searches for
            // all nearby businesses.
            if (1 == MyGlobalApp.mAroundmeSortOptionIndex)
                encodedQuery = "ATM";
            else if (2 == MyGlobalApp.mAroundmeSortOptionIndex)
                encodedQuery = "Gas Stations";
            else if (3 == MyGlobalApp.mAroundmeSortOptionIndex)
                encodedQuery = "Restaurants";

            mMapviewContainer.setVisibility(View.VISIBLE);
            imprintSearchListView.setVisibility(View.INVISIBLE);
            int SearchedLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
            int SearchedLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
            String key = MyGlobalApp.mDefaultHomeLocationString;

            if (MyGlobalApp.ONE_APP_SETTING) {
                if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
                    key = MyGlobalApp.START_SEARCH_LOCATION;
                    if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
                        key = MyGlobalApp.SUB_SEARCH_LOCATION;

                    // The location key is written with hyphens in the path, and "Cayman" is
                    // expanded so it matches the path the server expects.
                    if (key.equals("Cayman"))
                        key = "Cayman-Islands";

                    mDataRetrievedURL = String.format(Locale.US,
                            "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;",
                            MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE,
                            key.replace(" ", "-"), snailPath, URLEncoder.encode(encodedQuery, MyGlobalApp.ENCODING_CHARSET)
                                    .replaceAll("\\+", "%20"), SearchedLatitudeE6, SearchedLongitudeE6,
                            MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);

                } else {
                    // Without a start location, the path falls back to a fixed group and region.
                    mDataRetrievedURL = String.format(Locale.US,
                            "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;",
                            MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, snailPath,
                            URLEncoder.encode(encodedQuery, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            SearchedLatitudeE6, SearchedLongitudeE6,
                            MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);
                }

            } else {

                key = MyGlobalApp.mDefaultHomeLocationString;

                mDataRetrievedURL = String.format(Locale.US,
                        "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;",
                        MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE,
                        MyGlobalApp.mDefaultHomeLocationString, snailPath,
                        URLEncoder.encode(encodedQuery, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        SearchedLatitudeE6, SearchedLongitudeE6,
                        MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);
            }

            String dataArgs = encodedQuery;
            if (dataArgs != null && dataArgs.length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, dataArgs);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
            }

            Log.e("Find URl", mDataRetrievedURL);

            // Only one fetch runs at a time. If a fetch is already running, this search only hides
            // the progress bar and mDataRetrievedURL keeps the new URL.
            if (!isRetrievingData) {
                imprintSearchListView.setVisibility(View.GONE);
                mAroundMeNOResulttextView.setVisibility(View.GONE);
                imprintSearchListView.setEnabled(false);
                updateResponseSearchResultDataAsyn(mDataRetrievedURL);
            } else {
                mProgressbar.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true only when there is an active network that is both available and connected. A
     * missing ConnectivityManager gives false through the caught NullPointerException.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    /**
     * Clears the markers and both marker lookup maps together so they stay consistent, then
     * centres the camera on mMapcenter. Errors thrown by the map, such as a location permission
     * failure in setMyLocationEnabled, are swallowed.
     */
    private void createMap() {
        try {
            googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMapView.clear();
            marker2ImprintMap.clear();
            imprintIndexMarkerMap.clear();
            googleMapView.setMyLocationEnabled(true);
            googleMapView.getUiSettings().setZoomControlsEnabled(false);
            googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
            googleMapView.getUiSettings().setCompassEnabled(true);
            googleMapView.getUiSettings().setRotateGesturesEnabled(false);
            googleMapView.getUiSettings().setZoomGesturesEnabled(true);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng((double) mMapcenterLatitudeE6 / 1E6, (double) mMapcenterLongitudeE6 / 1E6))
                    .zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
            googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            googleMapView.setOnCameraChangeListener(getCameraChangeListener());
            googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {

                    // Tapping the marker that is already open closes its info window and deselects
                    // it. Returning true keeps the map's default behaviour from opening the window
                    // again.
                    if (lastOpened != null) {
                        lastOpened.hideInfoWindow();
                        if (lastOpened.equals(marker)) {
                            lastOpened = null;
                            return true;
                        }
                    }

                    // A marker with no entry in marker2ImprintMap keeps the previous selection
                    // index.
                    if (marker2ImprintMap.get(marker) != null) {
                        mSelectedImprintIndex = marker2ImprintMap.get(marker).intValue();
                    }


                    Log.e("googleMapView OnMarker", "mSelectedImprintIndex: " + mSelectedImprintIndex);
                    toggleExpandToDisplayRow();


                    lastOpened = marker;
                    return true;
                }
            });
            googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    // In this mode, info windows do not open the profile.
                    if (MyGlobalApp.mPageSearchOptionType == 1 && MyGlobalApp.mShowYellowWhiteOption == 0)
                        return;

                    // This assumes every marker with an info window is in marker2ImprintMap; a
                    // marker without an entry throws a NullPointerException here.
                    mSelectedImprintIndex = marker2ImprintMap.get(marker).intValue();
                    Imprint mImprint = mImprintList.get(mSelectedImprintIndex);
                    mSelectAnnotationIndex = -1;
                    if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical)
                        HideBannerCircularPost();

                    // The profile screen gets a one-element list with index 0, so it shows only
                    // the tapped imprint.
                    ArrayList<Imprint> nearbyRegionMapimprintList = new ArrayList<Imprint>();
                    nearbyRegionMapimprintList.add(mImprint);

                    Intent profileActivity = new Intent(AroundmeListActivity.this, ProfileActivity.class);
                    Bundle imprintDataBundle = new Bundle();
                    imprintDataBundle.putString("LoadingImprintCategoryList",
                            MyGlobalApp.CreateImprintCategoryListURL(mImprint.getName(), null,
                                    mImprint.getImprintProfileID()));
                    imprintDataBundle.putParcelableArrayList("LSImprintArrayList", nearbyRegionMapimprintList);
                    imprintDataBundle.putInt("LSImprintListCurrentIndex", 0);
                    profileActivity.putExtras(imprintDataBundle);
                    startActivity(profileActivity);
                }

            });

        } catch (Error e) {
            // map setup errors are ignored
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

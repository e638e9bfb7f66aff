package com.calletec.android;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads ad banners from the remote API, either for a single banner ID or from the CMS,
 * and adds each parsed ad to the banner list.
 */
public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback, OnBackRestoreListener {

    /**
     * Both loaders append here and never remove, and each ad carries its map annotation number in
     * gnum.
     */
    ArrayList<ImprintCoupon> mImprintADBannerList;  // ad banners loaded from the API
    /**
     * Next map annotation number to hand out. It is shared by both loaders and only ever
     * incremented.
     */
    int dataAnnotationNumber;

    // parsing json
    public void getADBannerForID(int adID)
    {


        URL url;
        HttpURLConnection connection = null;

        try {
            // Create connection

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String MemberID = "";
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
                MemberID = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

            // these publishers search with a fixed pub id, app id and key
            int PubID = MyGlobalApp.PUB_ID;
            int SearchAppID = MyGlobalApp.SEARCH_APP_ID;
            String SearchKey = MyGlobalApp.mDealSearchKey;
            // Publisher 1042, and publisher 1015 with app 14 or 17, search as publisher 1042, app
            // 1, with the fixed deal search key.
            if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
            {
                SearchKey = "YOUR_DEAL_SEARCH_KEY";
                SearchAppID = 1;
                PubID = 1042;
            }


            String format = "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d";
            // The view parameter is mImprintViewModeType + 2, so a view mode of 0 is sent as
            // view=2 and a mode of 1 as view=3. The format arguments must stay in step with the
            // placeholders: MemberID is spliced in directly after devicetype=21, so it carries its
            // own leading "&".
            String urlParameters = String.format(format, "https://apiv2.adserver.example/api/ads/index.php", PubID, SearchAppID, adID, SearchKey, android_id, MemberID, MyGlobalApp.mImprintViewModeType+2);

            String sURL = urlParameters; // URL to call
            url = new URL(sURL);
            connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            connection.setRequestMethod("GET");

            connection.connect();

            // Get Response
            InputStream is = connection.getInputStream();


            // SUCCESS!
            String jsonSTR = IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonOBJ = new JSONObject(jsonSTR);
            JSONArray jArray = jsonOBJ.getJSONArray("ads"); // array of ad boxes!


            if (jArray != null) {
                // Only the first ad is used, even if the response holds several. An empty array
                // adds nothing.
                if (jArray.length() > 0) {
                    JSONObject jObj = jArray.getJSONObject(0);
                    String Name, PhoneNumber, StreetAddress, CityState, Headline, AdType, ImageHREF, StartDate, EndDate, Book, LastModified, CouponCopyText, Action, Url;
                    double Latitude, Longitude, Distance;
                    boolean HasQR, IsSponsored, LoginRequired;
                    int ID, HeadingID, BookID, AdID, AdBoxID, ImageWidth, ImageHeight, sequenceNumber, LevelAllowed, Position, AppID;
                    String HeadingName;

                    ID = (jObj.has("id")) ? jObj.getInt("id") : 0;
                    HeadingID = (jObj.has("headingid")) ? jObj.getInt("headingid") : 0;
                    BookID = (jObj.has("bookid")) ? jObj.getInt("bookid") : 0;
                    Name = (jObj.has("name")) ? jObj.getString("name").replaceAll("&nbsp;", "").trim() : null;
                    HeadingName = (jObj.has("heading")) ? jObj.getString("heading").replaceAll("&nbsp;", "").trim() : null;
                    PhoneNumber = (jObj.has("phone")) ? jObj.getString("phone") : null;
                    Headline = (jObj.has("headline")) ? jObj.getString("headline") : null;
                    CouponCopyText = (jObj.has("copytext")) ? jObj.getString("copytext") : null;
                    // A literal "null" string counts as no copy text.
                    if (CouponCopyText != null && CouponCopyText.equalsIgnoreCase("null"))
                        CouponCopyText = null;
                    StartDate = (jObj.has("startdate")) ? jObj.getString("startdate") : null;
                    EndDate = (jObj.has("enddate")) ? jObj.getString("enddate") : null;
                    // adid, adtype and lastmodified are read without a has() check. If any is
                    // missing, the JSONException ends the method and no ad is added.
                    AdID = jObj.getInt("adid");
                    AdBoxID = (jObj.has("adtypeid")) ? jObj.getInt("adtypeid") : -1;
                    AdType = jObj.getString("adtype");
                    HasQR = (jObj.has("hasqr")) ? jObj.getInt("hasqr") > 0 : false;
                    IsSponsored = (jObj.has("sponsored")) ? jObj.getInt("sponsored") > 0 : false;
                    Book = (jObj.has("searchcities")) ? jObj.getString("searchcities") : null;
                    // Falls back to book only when searchcities is missing or empty. "NONE" in any
                    // case means no book.
                    if ((Book == null || Book.length() == 0) && jObj.has("book")) {
                        Book = jObj.getString("book");
                        if (Book != null && Book.equalsIgnoreCase("NONE"))
                            Book = null;
                    }

                    LastModified = jObj.getString("lastmodified");
                    Distance = (jObj.has("distance")) ? jObj.getDouble("distance") : -1.0;
                    StreetAddress = (jObj.has("address")) ? jObj.getString("address") : null;
                    String CityNameOnly = (jObj.has("city")) ? jObj.getString("city") : null;
                    String CityStateNameOnly = (jObj.has("state")) ? jObj.getString("state") : null;
                    // Yields "City State" when both are present, otherwise whichever one is
                    // non-empty, or null.
                    CityState = (CityNameOnly != null && CityNameOnly.length() != 0) ? CityNameOnly : CityStateNameOnly;
                    if (CityNameOnly != null && CityNameOnly.length() > 0) {
                        if (CityStateNameOnly != null && CityStateNameOnly.length() > 0)
                            CityState = String.format("%s %s", CityState, CityStateNameOnly);
                    }
                    Latitude = (jObj.has("lat")) ? jObj.getDouble("lat") : Double.NaN;
                    Longitude = (jObj.has("lng")) ? jObj.getDouble("lng") : Double.NaN;
                    String LatLngSTR = null;
                    int gnum = -1;
                    // Same rule as the CMS loader: only an ad with a non-negative distance and
                    // real coordinates takes the next dataAnnotationNumber. Otherwise gnum stays
                    // -1.
                    if (Distance >= 0 && !Double.isNaN(Latitude) && !Double.isNaN(Longitude)) {
                        // Locale.US keeps a period as the decimal separator, so the single comma
                        // is the only separator between latitude and longitude.
                        LatLngSTR = String.format(Locale.US, "%f,%f", Latitude, Longitude);
                        gnum = dataAnnotationNumber;
                        dataAnnotationNumber++;
                    }

                    LoginRequired = (jObj.has("loginrequired")) ? jObj.getInt("loginrequired") > 0 : false;
                    // When level is absent, sequenceNumber defaults to 1 but LevelAllowed defaults
                    // to 0.
                    sequenceNumber = (jObj.has("level")) ? jObj.getInt("level") : 1;
                    LevelAllowed = (jObj.has("level")) ? jObj.getInt("level") : 0;

                    if (jObj.has("imagehref"))
                    {
                        ImageHREF = jObj.getString("imagehref");
                        // Relative paths are prefixed with the API host. Legacy-host absolute URLs
                        // are moved to the API host.
                        if (!(ImageHREF.startsWith("https://") || ImageHREF.startsWith("http://")))
                            ImageHREF = String.format("https://apiv2.adserver.example/%s", ImageHREF);
                        else {
                            ImageHREF = ImageHREF.replace("http://www.legacy-directory.example", "https://apiv2.adserver.example");
                            ImageHREF = ImageHREF.replace("https://www.legacy-directory.example", "https://apiv2.adserver.example");
                            ImageHREF = ImageHREF.replace("http://legacy-directory.example", "https://apiv2.adserver.example");
                        }
                    }
                    else
                        ImageHREF = null;


                    ImageWidth = (jObj.has("width")) ? jObj.getInt("width") : -1;
                    ImageHeight = (jObj.has("height")) ? jObj.getInt("height") : -1;
                    Action = (jObj.has("action")) ? jObj.getString("action") : null;
                    Url = (jObj.has("url")) ? jObj.getString("url") : null;
                    Position = (jObj.has("position")) ? jObj.getInt("position") : 0;
                    AppID = (jObj.has("appid")) ? jObj.getInt("appid") : 0;

                    ImprintCoupon couponObj = new ImprintCoupon(Name, HeadingName, PhoneNumber, StreetAddress, CityState, LatLngSTR, AdID, AdBoxID, Headline, CouponCopyText, StartDate, EndDate,
                            ImageWidth, ImageHeight, ImageHREF, AdType, HasQR, Book, LastModified, IsSponsored, Distance, sequenceNumber, LoginRequired,
                            LevelAllowed, ID, HeadingID, BookID, Latitude, Longitude, gnum, Action, Url, Position, AppID);

                    mImprintADBannerList.add(couponObj);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getADBannerFromCMS(int num)
    {
        // Nothing is fetched unless CMS banners are enabled, or when num is negative. num is sent
        // as the n parameter.
        if (!MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS)
            return;

        if (num < 0) {
            return;
        }

        URL url;
        HttpURLConnection connection = null;

        try {
            // Create connection

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String MemberID = "";
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
                MemberID = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

            // book id
            String bookIDparam = "";
            if (MyGlobalApp.PUB_BOOK_ID > 0)
                bookIDparam = String.format("&bookid=%d", MyGlobalApp.PUB_BOOK_ID);

            // these publishers search with a fixed pub id, app id and key
            int PubID = MyGlobalApp.PUB_ID;
            int SearchAppID = MyGlobalApp.SEARCH_APP_ID;
            String SearchKey = MyGlobalApp.mDealSearchKey;
            // Publisher 1042, and publisher 1015 with app 14 or 17, are all sent as publisher
            // 1042, app 1, with the fixed deal search key instead of the configured one.
            if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
            {
                SearchKey = "YOUR_DEAL_SEARCH_KEY";
                SearchAppID = 1;
                PubID = 1042;
            }


            // Unlike the single-ad URL, the view is fixed at 2 and the ad type at 15. The book ID
            // is appended only when PUB_BOOK_ID is positive, so an empty bookIDparam leaves the
            // query ending at n.
            String format = "%s?action=get&pubid=%d&appid=%d&adtypeid=15&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s";
            String urlParameters = String.format(format, "https://apiv2.adserver.example/api/ads/index.php", PubID, SearchAppID, SearchKey, android_id, MemberID, num, bookIDparam);

            String sURL = urlParameters; // URL to call
            // the key is masked so it does not end up in the log
            Log.e("getADBannerFromCMS", sURL.replace("&key=" + SearchKey + "&", "&key=***&"));
            url = new URL(sURL);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            connection.setRequestMethod("GET");

            connection.connect();

            // Get Response
            InputStream is = connection.getInputStream();


            // SUCCESS!
            String jsonSTR = IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonOBJ = new JSONObject(jsonSTR);
            JSONArray jArray = jsonOBJ.getJSONArray("ads"); // array of ad boxes!


            if (jArray != null) {
                // Every ad in the array is appended. The list is not cleared first, so repeated
                // calls accumulate entries.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    String Name, PhoneNumber, StreetAddress, CityState, Headline, AdType, ImageHREF, StartDate, EndDate, Book, LastModified, CouponCopyText, Action, Url;
                    double Latitude, Longitude, Distance;
                    boolean HasQR, IsSponsored, LoginRequired;
                    int ID, HeadingID, BookID, AdID, AdBoxID, ImageWidth, ImageHeight, sequenceNumber, LevelAllowed, Position, AppID;
                    String HeadingName;

                    ID = (jObj.has("id")) ? jObj.getInt("id") : 0;
                    HeadingID = (jObj.has("headingid")) ? jObj.getInt("headingid") : 0;
                    BookID = (jObj.has("bookid")) ? jObj.getInt("bookid") : 0;
                    Name = (jObj.has("name")) ? jObj.getString("name").replaceAll("&nbsp;", "").trim() : null;
                    HeadingName = (jObj.has("heading")) ? jObj.getString("heading").replaceAll("&nbsp;", "").trim() : null;
                    PhoneNumber = (jObj.has("phone")) ? jObj.getString("phone") : null;
                    Headline = (jObj.has("headline")) ? jObj.getString("headline") : null;
                    CouponCopyText = (jObj.has("copytext")) ? jObj.getString("copytext") : null;
                    // The server may send the literal text "null" for copytext. This is treated
                    // the same as a missing field.
                    if (CouponCopyText != null && CouponCopyText.equalsIgnoreCase("null"))
                        CouponCopyText = null;
                    StartDate = (jObj.has("startdate")) ? jObj.getString("startdate") : null;
                    EndDate = (jObj.has("enddate")) ? jObj.getString("enddate") : null;
                    // adid, adtype and lastmodified are required. If one is missing, the exception
                    // aborts the whole loop, so ads after it are dropped while ads already added
                    // stay in the list.
                    AdID = jObj.getInt("adid");
                    AdBoxID = (jObj.has("adtypeid")) ? jObj.getInt("adtypeid") : -1;
                    AdType = jObj.getString("adtype");
                    HasQR = (jObj.has("hasqr")) ? jObj.getInt("hasqr") > 0 : false;
                    IsSponsored = (jObj.has("sponsored")) ? jObj.getInt("sponsored") > 0 : false;
                    Book = (jObj.has("searchcities")) ? jObj.getString("searchcities") : null;
                    // searchcities takes precedence, and book is the fallback only when
                    // searchcities is absent or empty. A book value of "NONE" in any case is
                    // treated as no book.
                    if ((Book == null || Book.length() == 0) && jObj.has("book")) {
                        Book = jObj.getString("book");
                        if (Book != null && Book.equalsIgnoreCase("NONE"))
                            Book = null;
                    }

                    LastModified = jObj.getString("lastmodified");
                    Distance = (jObj.has("distance")) ? jObj.getDouble("distance") : -1.0;
                    StreetAddress = (jObj.has("address")) ? jObj.getString("address") : null;
                    String CityNameOnly = (jObj.has("city")) ? jObj.getString("city") : null;
                    String CityStateNameOnly = (jObj.has("state")) ? jObj.getString("state") : null;
                    // City and state combine as "City State". With only one of them, that one is
                    // used alone; with neither, the result is null.
                    CityState = (CityNameOnly != null && CityNameOnly.length() != 0) ? CityNameOnly : CityStateNameOnly;
                    if (CityNameOnly != null && CityNameOnly.length() > 0) {
                        if (CityStateNameOnly != null && CityStateNameOnly.length() > 0)
                            CityState = String.format("%s %s", CityState, CityStateNameOnly);
                    }
                    Latitude = (jObj.has("lat")) ? jObj.getDouble("lat") : Double.NaN;
                    Longitude = (jObj.has("lng")) ? jObj.getDouble("lng") : Double.NaN;
                    String LatLngSTR = null;
                    int gnum = -1;
                    // A map annotation number is handed out only when the ad has a distance of 0
                    // or more and both coordinates parsed. Ads without these keep gnum = -1 and a
                    // null LatLngSTR and do not advance dataAnnotationNumber, so the numbers stay
                    // dense across both loaders.
                    if (Distance >= 0 && !Double.isNaN(Latitude) && !Double.isNaN(Longitude)) {
                        // Locale.US keeps the decimal point a period, so a comma-decimal locale
                        // cannot turn "12.5,-3.25" into an ambiguous "12,5,-3,25".
                        LatLngSTR = String.format(Locale.US, "%f,%f", Latitude, Longitude);
                        gnum = dataAnnotationNumber;
                        dataAnnotationNumber++;
                    }

                    LoginRequired = (jObj.has("loginrequired")) ? jObj.getInt("loginrequired") > 0 : false;
                    // level feeds both fields but with different defaults: when level is missing,
                    // sequenceNumber is 1 and LevelAllowed is 0.
                    sequenceNumber = (jObj.has("level")) ? jObj.getInt("level") : 1;
                    LevelAllowed = (jObj.has("level")) ? jObj.getInt("level") : 0;

                    if (jObj.has("imagehref"))
                    {
                        ImageHREF = jObj.getString("imagehref");
                        if (!(ImageHREF.startsWith("https://") || ImageHREF.startsWith("http://")))
                            ImageHREF = String.format("https://apiv2.adserver.example/%s", ImageHREF);
                        else {
                            ImageHREF = ImageHREF.replace("http://www.legacy-directory.example", "https://apiv2.adserver.example");
                            ImageHREF = ImageHREF.replace("https://www.legacy-directory.example", "https://apiv2.adserver.example");
                            ImageHREF = ImageHREF.replace("http://legacy-directory.example", "https://apiv2.adserver.example");
                        }
                    }
                    else
                        ImageHREF = null;


                    ImageWidth = (jObj.has("width")) ? jObj.getInt("width") : -1;
                    ImageHeight = (jObj.has("height")) ? jObj.getInt("height") : -1;
                    Action = (jObj.has("action")) ? jObj.getString("action") : null;
                    Url = (jObj.has("url")) ? jObj.getString("url") : null;
                    Position = (jObj.has("position")) ? jObj.getInt("position") : 0;
                    AppID = (jObj.has("appid")) ? jObj.getInt("appid") : 0;

                    ImprintCoupon couponObj = new ImprintCoupon(Name, HeadingName, PhoneNumber, StreetAddress, CityState, LatLngSTR, AdID, AdBoxID, Headline, CouponCopyText, StartDate, EndDate,
                            ImageWidth, ImageHeight, ImageHREF, AdType, HasQR, Book, LastModified, IsSponsored, Distance, sequenceNumber, LoginRequired,
                            LevelAllowed, ID, HeadingID, BookID, Latitude, Longitude, gnum, Action, Url, Position, AppID);

                    mImprintADBannerList.add(couponObj);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

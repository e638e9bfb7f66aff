package com.calletec.android;

import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverListActivity extends FragmentActivity  implements View.OnTouchListener, OnBackRestoreListener { 
	LayoutInflater mAppInflater;
	LinearLayout mHoursControLayout;
	ArrayList<ImprintCoupon> mImprintADBannerList;
    
	int dataAnnotationNumber = 0;
	
	public void getADBannerFromCMS(int bannersMax) {
        if(!MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS) return;
        // Negative counts are ignored. Zero still makes a request.
        if(bannersMax < 0) return;

        try {
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String userWithIDParam = "";
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
                userWithIDParam = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
            }

            int pubID = MyGlobalApp.PUB_ID;
            int appID = MyGlobalApp.SEARCH_APP_ID;
            String dealSearchKey = MyGlobalApp.mDealSearchKey;
            // Publisher 1042, and apps 14 and 17 of publisher 1015, are all queried as publisher
            // 1042, app 1, with a fixed deal key.
            if (pubID == 1042 || (pubID == 1015 && (appID == 14 || appID == 17)))
            {
                dealSearchKey = "YOUR_DEAL_SEARCH_KEY";
                pubID = 1042;
                appID = 1;
            }

            int adTypeID = 15;
            int dataType = 21;
            int adViewID = 2;
            // bannersMax is sent as n. Zero passes the check above and is still requested.
            // userWithIDParam is either empty or starts with '&', so it can be inserted directly.
            String link = String.format("%s?action=get&pubid=%d&appid=%d&adtypeid=%d&key=%s&deviceid=%s&devicetype=%d%s&view=%d&n=%d", "https://apiv2.cms-host.example/api/ads/index.php", pubID, appID, adTypeID, dealSearchKey, deviceID, dataType, userWithIDParam, adViewID, bannersMax);
            URL url = new URL(link);
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument ((URLConnection) url.openConnection());

            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            String responseString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject json = new JSONObject(responseString);

            // getJSONArray throws if "ads" is missing, so the null check below never skips
            // anything. The catch swallows the exception and adds no banners.
            JSONArray adsContentLists = json.getJSONArray("ads");
            ImprintCoupon iCoupon = null;

            if(adsContentLists != null) {
                for (int i = 0; i < adsContentLists.length(); i++) {
                    JSONObject cIndex = adsContentLists.getJSONObject(i);

                    String imprintName = null;
                    String heading = null;
                    int adID = 0;
                    String adType = null;
                    String adTitle = null;
                    String adContent = null;
                    boolean dealHasQR = false;
                    String adImgLink = null;
                    String startDate = null;
                    String endDate = null;
                    String dealSearchCities = null;
                    int imprintID = 0;
                    int headingID = 0;
                    int bookID = 0;
                    int imprintLevel = 1;
                    int iLevelNumber = 0;
                    boolean imprintLoginRequired = false;
                    String addr = null;
                    String cit = null;
                    String city = null;
                    String state = null;
                    String imprintTel = null;
                    double distInMiles = -1.0;
                    String coords = null;
                    int annotationNumber = -1;
                    double lat = Double.NaN;
                    double lng = Double.NaN;
                    boolean sponsored = false;

                    String lastModifiedFromWeb="";
                    int dealHasQRCOdeNumber = 0;
                    int sponsoredNum=0;
                    int loginRequiredNum = 0;

                    int adTypeId = -1;
                    int imgWidth=-1;
                    int imgHeight=-1;
                    int position;
                    int appid;

                    String action=null;
                    String actionUrl=null;

                    if(cIndex.has("id")) imprintID = cIndex.getInt("id");
                    if(cIndex.has("headingid")) headingID = cIndex.getInt("headingid");
                    if(cIndex.has("bookid")) bookID = cIndex.getInt("bookid");

                    // IMPRINT NAME
                    if (cIndex.has("name"))
                    {
                        imprintName = cIndex.getString("name");
                        imprintName = imprintName.replaceAll("&nbsp;", "").trim();
                    }

                    if (cIndex.has("heading"))
                    {
                        heading = cIndex.getString("heading").replaceAll("&nbsp;", "").trim();
                    }

                    if (cIndex.has("phone")) imprintTel = cIndex.getString("phone");
                    if (cIndex.has("headline")) adTitle = cIndex.getString("headline");

                    // AD CONTENT
                    if (cIndex.has("copytext"))
                    {
                        adContent = cIndex.getString("copytext");
                        // A literal "null" string from the server is treated as no content.
                        if (adContent != null && adContent.equalsIgnoreCase("null")) adContent = null;
                    }

                    if (cIndex.has("startdate")) startDate = cIndex.getString("startdate");
                    if (cIndex.has("enddate")) endDate = cIndex.getString("enddate");
                    // adid, adtype and lastmodified are required. A missing one throws and stops
                    // the whole loop, but banners added before it stay in the list.
                    adID = cIndex.getInt("adid");
                    if (cIndex.has("adtypeid")) adTypeId = cIndex.getInt("adtypeid");
                    adType = cIndex.getString("adtype");

                    if (cIndex.has("hasqr"))
                    {
                        dealHasQRCOdeNumber = cIndex.getInt("hasqr");
                        dealHasQR = (dealHasQRCOdeNumber>0)?true:false;
                    }

                    if (cIndex.has("sponsored"))
                    {
                        sponsoredNum = cIndex.getInt("sponsored");
                        sponsored = (sponsoredNum > 0)?true:false;
                    }

                    dealSearchCities=null;
                    if (cIndex.has("searchcities")) dealSearchCities = cIndex.getString("searchcities");
                    // An empty searchcities falls back to the "book" field, where "NONE" means no
                    // cities.
                    if(dealSearchCities == null || dealSearchCities.length() == 0) {
                        if (cIndex.has("book")) {
                            dealSearchCities= cIndex.getString("book");
                            if (dealSearchCities != null && dealSearchCities.equalsIgnoreCase("NONE")) dealSearchCities = null;
                        }
                    }

                    lastModifiedFromWeb=cIndex.getString("lastmodified");

                    distInMiles = -1.0;
                    if (cIndex.has("distance")) distInMiles=cIndex.getDouble("distance");

                    addr = null;
                    if (cIndex.has("address")) addr = cIndex.getString("address");

                    cit = null;
                    city = null;
                    if (cIndex.has("city")) cit = cIndex.getString("city");

                    state = null;
                    if (cIndex.has("state")) state = cIndex.getString("state");

                    // COMBINE CITY AND STATE
                    if (cit != null && cit.length() != 0)
                    {
                        city = cit;
                        if(state != null && state.length() > 0)
                        {
                            city = String.format("%s %s", city, state);
                        }

                    }
                    else
                    {
                        city = state;
                    }

                    // CALCULATE COORDINATES
                    coords = null;
                    if (cIndex.has("lat")) lat=cIndex.getDouble("lat");
                    if (cIndex.has("lng")) lng=cIndex.getDouble("lng");
                    // The distance must be non-negative, because -1.0 is the "not supplied"
                    // default. lat and lng start as NaN, so a missing key also leaves the
                    // coordinates unset.
                    if (distInMiles >= 0.0 && !Double.isNaN(lat) && !Double.isNaN(lng))
                    {
                        // Locale.US forces '.' as the decimal separator whatever the device locale
                        // is. For example, 43.5 and -80.25 give "43.500000,-80.250000".
                        coords = String.format(Locale.US, "%f,%f", lat, lng);
                        // Only ads with a distance and both coordinates get a sequence number. The
                        // counter lives on the activity, so the numbering continues across calls
                        // and is never reset here.
                        annotationNumber = dataAnnotationNumber++;
                    }
                    else
                    {
                        coords = null;
                        annotationNumber = -1;
                    }

                    // START HANDLING IMPRINT...
                    imprintLoginRequired = false;
                    if (cIndex.has("loginrequired")) {
                        loginRequiredNum = cIndex.getInt("loginrequired");
                        imprintLoginRequired = (loginRequiredNum > 0) ? true : false;
                    }
                    imprintLevel = 1;
                    // Level defaults to 1 here, but iLevelNumber below defaults to 0 when "level"
                    // is absent.
                    if (cIndex.has("level")) imprintLevel = cIndex.getInt("level");

                    iLevelNumber = 0;
                    if (cIndex.has("level"))
                    {
                        iLevelNumber = cIndex.getInt("level");
                    }

                    adImgLink = null;
                    if (cIndex.has("imagehref"))
                    {
                        // Imprint Logo Link. Important: see if the link has "http://" or not.
                        String tmpURLLink = cIndex.getString("imagehref");
                        // Absolute links are rewritten from the listings site to the CMS host over
                        // https. Any other value is treated as a path relative to the CMS host.
                        if (tmpURLLink.startsWith("https://") || tmpURLLink.startsWith("http://"))
                        {
                            adImgLink = tmpURLLink;
                            adImgLink = adImgLink.replace("http://www.listings-site.example", "https://apiv2.cms-host.example");
                            adImgLink = adImgLink.replace("https://www.listings-site.example", "https://apiv2.cms-host.example");
                            adImgLink = adImgLink.replace("http://listings-site.example", "https://apiv2.cms-host.example");
                        }
                        else
                        {
                            adImgLink = String.format("https://apiv2.cms-host.example/%s", tmpURLLink);
                        }
                    }

                    if (cIndex.has("width")) imgWidth = cIndex.getInt("width");

                    if (cIndex.has("height")) imgHeight = cIndex.getInt("height");

                    if (cIndex.has("action")) action = cIndex.getString("action");
                    if (cIndex.has("url")) actionUrl = cIndex.getString("url");

                    position = 0;
                    if (cIndex.has("position")) position = cIndex.getInt("position");

                    appid = 0;
                    if (cIndex.has("appid")) appid = cIndex.getInt("appid");

                    // Start to store into the imprint
                    iCoupon = new ImprintCoupon(
                            imprintName,
                            heading,
                            imprintTel,
                            addr,
                            city,
                            coords,
                            adID,
                            adTypeId,
                            adTitle,
                            adContent,
                            startDate,
                            endDate,
                            imgWidth,
                            imgHeight,
                            adImgLink,
                            adType,
                            dealHasQR,
                            dealSearchCities,
                            lastModifiedFromWeb,
                            sponsored,
                            distInMiles,
                            imprintLevel,
                            imprintLoginRequired,
                            iLevelNumber,
                            imprintID,
                            headingID,
                            bookID,
                            lat,
                            lng,
                            annotationNumber,
                            action,actionUrl,position,appid);
                    mImprintADBannerList.add(iCoupon);
                    // End Coupon
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

     public void modifyRateDealList(ArrayList<ImprintCoupon> searchCouponList , int startFrom)
    {

        if (searchCouponList == null) return;

        try
        {
            String parameter = "";
            String post_url = String.format(Locale.getDefault(), "%sindex.php?pubid=%d&appid=%d", "https://api.cms-host.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);
            // The pairs are built only from startFrom onward. If startFrom is at or past the list
            // size, the parameter stays empty and no request is sent.
            for(int i = startFrom ; i < searchCouponList.size(); i++)
            {
                // Limit the name so it does not go too long ... and also, no fancy character
                String encoded_name = searchCouponList.get(i).getName().replaceAll("[^a-zA-Z0-9]","");

                // Remove all characters that is not Alpha or numeric..
                String tmpPhone = searchCouponList.get(i).getPhone();
                // A missing phone still sends ten zeros, so every coupon gets a pair and the
                // response indexes stay lined up with the list.
                if(tmpPhone == null || tmpPhone.length() ==0) tmpPhone = "0000000000";
                String encoded_phone = tmpPhone.replaceAll("[^a-zA-Z0-9]","");

                if(parameter.length() == 0)
                {
                    parameter = String.format(Locale.getDefault(), "%s:%s", encoded_name, encoded_phone);
                }
                else
                {
                    // Pairs are joined with ';'. For example, two coupons "Joe's Cafe" / "(555)
                    // 123-4567" and "Bakery" / "" become "JoesCafe:5551234567;Bakery:0000000000".
                    parameter = String.format(Locale.getDefault(), "%s;%s:%s", parameter, encoded_name, encoded_phone);
                }
            }


            if(parameter.length() > 0)
            {
                // The body is sent without URL-encoding. This relies on the stripping above
                // leaving only alphanumerics, ':' and ';'.
                parameter = String.format("q=%s", parameter);

                URL url = new URL(post_url);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument ((URLConnection) url.openConnection());

                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("POST");

                // The body has to be written and closed before getInputStream, because reading the
                // response is what completes the POST.
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(parameter);
                out.flush();
                out.close();

                String responseString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONArray itemIndex = new JSONArray(responseString);
                for(int i = 0 ; i < itemIndex.length() ; i++)
                {
                    double adAverageRating = -1.0;
                    int adTotalUsers = 0;
                    if(!itemIndex.isNull(i))
                    {
                        // Only an element that is itself a JSON array is read as [average, total].
                        // A null entry or any other type keeps the defaults of -1.0 and 0, so -1.0
                        // marks an item with no rating data.
                        if(itemIndex.get(i).getClass().getName().equalsIgnoreCase(JSONArray.class.getName()))
                        {
                            JSONArray cIndex = itemIndex.getJSONArray(i);

                            adAverageRating = cIndex.getDouble(0);
                            adTotalUsers = cIndex.getInt(1);
                        }
                    }

                    // Each response element i is written to coupon i+startFrom, so the server must
                    // answer in the same order as the "name:phone" pairs were sent. A reply longer
                    // than the list throws here, and the catch below leaves the remaining coupons
                    // unchanged.
                    searchCouponList.get(i+startFrom).setAverage(adAverageRating);
                    searchCouponList.get(i+startFrom).setTotal(adTotalUsers);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return;
    }

    void addControlsInHourContainer(Imprint cImprint)
    {

        String zText = null;

        // The container is rebuilt from scratch on every call, so calling this repeatedly does not
        // duplicate rows.
        mHoursControLayout.removeAllViews();

        ArrayList<String> localButtonLabels = cImprint.getProfileList();
        if(localButtonLabels != null && localButtonLabels.size() > 0)
        {
            // Only the first hours section shows the open/closed indicator
            boolean b = true;
            for(int i = 0 ; i < localButtonLabels.size(); i++) {

                zText = localButtonLabels.get(i);
                // The text before the first ':' is the section header. Entries without a ':' are
                // skipped entirely.
                int p=zText.indexOf(":");
                if (p>=0) {
                    View hourContentHeaderView = null;
                    TextView hourTitleHeader = null;
                    TextView hourPenCloseButton = null;
                    LinearLayout imprintHoursLayout = null;
                    ViewGroup.LayoutParams layoutParams = null;

                    String strHeader = null;
                    String strText = null;
                    String[] itms = null;

                    strHeader = zText.substring(0, p).trim();
                    strText = zText.substring(p + 1).trim();
                    int endText = strText.length()-1;

                    // endText was measured before this check, so trimming it here removes only the
                    // final ';'. The remaining ';' separators become " | " for the split below.
                    if (strText.endsWith(";")) {
                        strText = strText.substring(0, endText).trim();
                    }
                    strText = strText.replaceAll(";", " | ");
                    // Only sections whose header contains "hours" (in any case) and have a
                    // non-empty body are shown.
                    if (strText != null && strText.length() > 0 && strHeader.toLowerCase().contains("hours")) {
                        // Make header
                        hourContentHeaderView = mAppInflater.inflate(R.layout.hour_top_heading, null);
                        hourTitleHeader = (TextView)hourContentHeaderView.findViewById(R.id.hourTitleTextView);
                        hourTitleHeader.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                        hourTitleHeader.setText(strHeader.toUpperCase());
                        imprintHoursLayout = (LinearLayout) hourContentHeaderView.findViewById(R.id.hour_openNow_layout);
                        // b is cleared only after the first hours section has been shown, so later
                        // sections hide their open/closed indicator.
                        if (b) {
                            imprintHoursLayout.setVisibility(View.VISIBLE);
                            hourPenCloseButton = (TextView) hourContentHeaderView.findViewById(R.id.hour_penCloseButton);
                            hourPenCloseButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                            layoutParams = imprintHoursLayout.getLayoutParams();

                            int hoursCloseValueFromServer = cImprint.getOpenNow();
                            // getOpenNow above 0 means open, 0 means closed, and a negative value
                            // hides the indicator by giving it zero size.
                            if (hoursCloseValueFromServer > 0) {
                                imprintHoursLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                                hourPenCloseButton.setText("OPEN NOW");
                                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else if (hoursCloseValueFromServer == 0){
                                imprintHoursLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                                hourPenCloseButton.setText("CLOSED NOW");
                                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            }
                            else
                            {
                                // Unknown open state: hide the indicator
                                layoutParams.width = 0;
                                layoutParams.height = 0;
                            }
                            imprintHoursLayout.setLayoutParams(layoutParams);
                            b = false;
                        } else {
                            imprintHoursLayout.setVisibility(View.GONE);
                        }
                        mHoursControLayout.addView(hourContentHeaderView);

                        int y = 0;
                        // Entries are split on '|' or a newline. Each piece may be "label: value";
                        // a piece without ':' shows as a label with empty text.
                        itms = strText.split("[|\n]");
                        for (y = 0; y < itms.length; y++) {
                            // Non-breaking-space entities become plain spaces. A piece that is
                            // empty after trimming produces no row.
                            strText = itms[y].replaceAll("&nbsp;", " ").trim();
                            if (strText != null && strText.length() > 0) {
                                View hourListContentView = mAppInflater.inflate(R.layout.hour_content_list_item, null);
                                TextView hourContentTitleHeader = (TextView) hourListContentView.findViewById(R.id.hourContentTitleTextView);
                                TextView hourContentTextHeader = (TextView) hourListContentView.findViewById(R.id.hourContentTextView);

                                // Set the fonts
                                hourContentTitleHeader.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                                hourContentTextHeader.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                                // Display text (First extract the Left Portion)
                                int position = strText.indexOf(":");
                                if (position < 0) {
                                    hourContentTitleHeader.setText(strText);
                                    hourContentTextHeader.setText(null);
                                } else {
                                    hourContentTitleHeader.setText(strText.substring(0, position).trim());
                                    hourContentTextHeader.setText(strText.substring(position + 1).trim());
                                }

                                mHoursControLayout.addView(hourListContentView);
                            }
                        }
                    }
                }
            }
        }
    }
}

package com.calletec.android;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener,
        OnBackRestoreListener, OnMapReadyCallback {
    Imprint myImprint = null;
    ImprintRateAndReview myImprintRate = null; // rating and reviews

    private void getImprintRateAndReview(String name, String phone, String imageURL)
    {
        try{
            URL url;
            if(phone == null)
                url = new URL(String.format(Locale.getDefault(),"%sreviews.php?pubid=%d&appid=%d&name=%s", "https://api.listings.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, name.replaceAll("[^a-zA-Z0-9]", "")));
            else
                url = new URL(String.format(Locale.getDefault(),"%sreviews.php?pubid=%d&appid=%d&name=%s&phone=%s", "https://api.listings.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, name.replaceAll("[^a-zA-Z0-9]", ""), phone.replaceAll("[^a-zA-Z0-9]", "")));

            // The connection is wrapped by Firebase Performance so the request is recorded; the
            // cast to HttpURLConnection assumes the https URL built above.
            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            // Both the connect and the read use the same timeout, so a stalled server can hold
            // this call for up to twice that value.
            httpConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            InputStream inStream = httpConn.getInputStream();

            String data =  IP_Methods.convertStreamToString(inStream, MyGlobalApp.ENCODING_CHARSET);
            // Both formats take the device default locale, so month names in the output follow the
            // device language; the 19 character checks below match the length of the input
            // pattern, for example "2021-03-05 14:07:09".
            SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");

            // The body must be a JSON array at the top level; an object or an error page throws
            // here and the outer catch leaves myImprintRate unchanged.
            JSONArray jsonArray = new JSONArray(data);
            int nCount = jsonArray.length();

            ImprintRateElementList rateList = new ImprintRateElementList();
            // With an empty array the rate list stays empty but myImprintRate is still built from
            // the imprint's stored average and count.
            if(nCount > 0)
            {
                // countOfRate counts only positive ratings and is never read afterwards; the
                // average and count passed on come from myImprint, not from these reviews.
                int countOfRate = 0;
                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jaReview = jsonArray.getJSONObject(i);
                    String temp;
                    // A review with no rating keeps -1, and a zero or negative rating is kept as
                    // sent, so consumers must treat values at or below zero as unrated.
                    double rate = -1;

                    if(jaReview.has("rating"))
                    {
                        rate = jaReview.getDouble("rating");
                        if(rate > 0)
                            countOfRate++;
                    }
                    String review = null;
                    if(jaReview.has("review"))
                    {
                        review = jaReview.getString("review");
                        if(review != null && review.length() > 0)
                            review =  review.replaceAll("<[Bb][Rr]>|<[Bb][Rr] >|<[Bb][Rr] />|<[Bb][Rr]/>", "\n").replaceAll("&nbsp;", " ").trim();
                    }

                    String date = null;
                    if(jaReview.has("date"))
                    {
                        date = jaReview.getString("date");

                        // Only a string of exactly 19 characters is reformatted; any other length,
                        // or one that fails to parse, is kept as the raw server text.
                        if(date != null && date.length() == 19)
                        {
                            try {
                                // The day number gets its ordinal suffix after formatting, turning
                                // "Mar 05, 2021 14:07:09 PM" into the suffixed form that
                                // addSuffixForDay produces.
                                date =  MyGlobalApp.addSuffixForDay(sdfOut.format(sdfIn.parse(date)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    String city = null;
                    if(jaReview.has("city"))
                    {
                        city = jaReview.getString("city");
                    }

                    String subject = null;
                    if(jaReview.has("subject"))
                    {
                        subject = jaReview.getString("subject");
                    }

                    String reviewer = null;
                    if(jaReview.has("name"))
                    {
                        reviewer = jaReview.getString("name");
                    }

                    String businessName = null;
                    if(jaReview.has("businessname"))
                    {
                        // An empty business name falls back to the searched name, but when the key
                        // is absent the field stays null with no fallback.
                        temp = jaReview.getString("businessname");
                        if(temp != null && temp.length() != 0)
                            businessName = temp;
                        else
                            businessName = name;
                    }

                    String businessPhone = null;
                    if(jaReview.has("businessphone"))
                    {
                        // The phone fallback is the phone argument, which may itself be null.
                        temp = jaReview.getString("businessphone");
                        if(temp != null && temp.length() != 0)
                            businessPhone = temp;
                        else
                            businessPhone = phone;
                    }

                    int reviewId = 0;
                    if(jaReview.has("reviewid"))
                    {
                        reviewId = jaReview.getInt("reviewid");
                    }

                    int stateId = 0;
                    if(jaReview.has("stateid"))
                    {
                        stateId = jaReview.getInt("stateid");
                    }
                    boolean approved = false;
                    if(jaReview.has("approved"))
                    {
                        // Flags arrive as integers; any positive value means true, and zero or a
                        // negative value means false.
                        approved = (jaReview.getInt("approved") > 0);
                    }
                    String facebookUserId = null;
                    if(jaReview.has("facebookuserid"))
                    {
                        facebookUserId = jaReview.getString("facebookuserid");
                    }
                    String googleUserId = null;
                    if(jaReview.has("googleuserid"))
                    {
                        googleUserId = jaReview.getString("googleuserid");
                    }
                    String twitterUserId = null;
                    if(jaReview.has("twitteruserid"))
                    {
                        twitterUserId = jaReview.getString("twitteruserid");
                    }

                    String responseTimestamp = null;
                    if(jaReview.has("responsetimestamp"))
                    {
                        responseTimestamp = jaReview.getString("responsetimestamp");
                        if(responseTimestamp != null && responseTimestamp.length() == 19)
                        {
                            try {
                                responseTimestamp =  MyGlobalApp.addSuffixForDay(sdfOut.format(sdfIn.parse(responseTimestamp)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    String response = null;
                    if(jaReview.has("response"))
                    {
                        response = jaReview.getString("response");
                    }
                    String responseEmail = null;
                    if(jaReview.has("responseemail"))
                    {
                        responseEmail = jaReview.getString("responseemail");
                    }
                    boolean isAdvertiser = false;
                    if(jaReview.has("isadvertiser"))
                    {
                        isAdvertiser = (jaReview.getInt("isadvertiser") > 0);
                    }
                    boolean topReview = false;
                    if(jaReview.has("topreview"))
                    {
                        topReview = (jaReview.getInt("topreview") > 0);
                    }
                    boolean promoted = false;
                    if(jaReview.has("promoted"))
                    {
                        promoted = (jaReview.getInt("promoted") > 0);
                    }
                    int thumbsUp = 0;
                    if(jaReview.has("thumbsup"))
                    {
                        thumbsUp = (jaReview.getInt("thumbsup"));
                    }
                    int thumbsDown = 0;
                    if(jaReview.has("thumbsdown"))
                    {
                        thumbsDown = (jaReview.getInt("thumbsdown"));
                    }

                    // imageURL is the same for every review of this business; the final false is
                    // passed to every element built here.
                    rateList.add(new ImprintRateElement(review, rate, date, reviewer, subject, city, businessName, businessPhone, imageURL,
                            reviewId, stateId, approved, facebookUserId, googleUserId, twitterUserId, responseTimestamp, response, responseEmail, isAdvertiser,
                            topReview, promoted, thumbsUp, thumbsDown, false));
                }
            }

            // myImprint must be set before this runs; if it is null the exception is caught and
            // myImprintRate stays as it was.
            myImprintRate = new ImprintRateAndReview(this.myImprint.getAverageRating(), this.myImprint.getRateReviewCount(), rateList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Create a container holding custom ImprintAccessory objects
     */
    private ArrayList<ImprintAccessory> createAccesoryList()
    {
        ArrayList<ImprintAccessory> list = new ArrayList<>();

        // Coupon
        if(myImprint.hasCoupon())
        {
            ArrayList<String> couponList = myImprint.getPageserverCouponList();
            if(couponList != null && couponList.size() > 0)
            {
                // A single image is shown by its URL directly, while several images are joined
                // into one HTML page sized to the widest image.
                if(couponList.size() == 1)
                {
                    int nImageWidth = ImprintAccessory.getBitmapImageWidth(couponList.get(0));
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), couponList.get(0), nImageWidth, "profile_coupon", "profile_option_bg", couponList.get(0)));
                }
                else
                {
                    String strUrl = null;
                    int nMax = 0;
                    for(int i=0;i<couponList.size();i++)
                    {
                        int nTemp = ImprintAccessory.getBitmapImageWidth(couponList.get(i));
                        if(nTemp > nMax)
                            nMax = nTemp;

                        if(strUrl == null)
                            strUrl = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", couponList.get(i));
                        else
                            strUrl =  String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", strUrl, couponList.get(i));
                    }

                    // The second argument is always the first coupon URL, even when the page shows
                    // several.
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), couponList.get(0), nMax, "profile_coupon", "profile_option_bg", String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", strUrl)));
                }
            }
        }

        // Online
        if(myImprint.isWebsite())
        {
            list.add(new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl()));
        }

        if(myImprint.getEmailAddress() != null)
        {
            list.add(new ImprintAccessory("Email", "Send now!", 0, "profile_mail", "profile_option_bg", myImprint.getEmailAddress()));
        }

        // Advertise
        if(myImprint.getADImageList() != null)
        {
            ArrayList<String> adList = myImprint.getADImageList();
            // The null check repeats the outer one because the list is fetched a second time.
            if(adList != null && adList.size() > 0 )
            {
                if(adList.size() == 1)
                {
                    int nImageWidth = ImprintAccessory.getBitmapImageWidth(adList.get(0));
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), adList.get(0), nImageWidth, "profile_ad", "profile_option_bg", adList.get(0)));
                }
                else
                {
                    String strUrl = null;
                    int nMax = 0;
                    for(int i=0;i<adList.size();i++)
                    {
                        int nTemp = ImprintAccessory.getBitmapImageWidth(adList.get(i));
                        if(nTemp > nMax)
                            nMax = nTemp;

                        if(strUrl == null)
                            strUrl = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\" /></div>", adList.get(i));
                        else
                            strUrl =  String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\"/></div>", strUrl, adList.get(i));
                    }
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), adList.get(0), nMax, "profile_ad", "profile_option_bg", String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", strUrl)));
                }
            }
        }

        // menu
        if(myImprint.getMenuList() != null)
        {
            ArrayList<String> menuList = myImprint.getMenuList();
            if(menuList != null && menuList.size() > 0)
            {
                if(menuList.size() == 1)
                {
                    int nImageWidth = ImprintAccessory.getBitmapImageWidth(menuList.get(0));
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), menuList.get(0), nImageWidth, "profile_menu", "profile_option_bg", menuList.get(0)));
                }
                else
                {
                    String strUrl = null;
                    int nMax = 0;

                    // Exactly two menu images sit side by side in one table row, so the width is
                    // the sum of both, for example 300 + 400 = 700, instead of the widest.
                    if(menuList.size() == 2)
                    {
                        nMax = ImprintAccessory.getBitmapImageWidth(menuList.get(0)) + ImprintAccessory.getBitmapImageWidth(menuList.get(1));
                        strUrl = String.format(Locale.getDefault(),"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td><td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>", menuList.get(0), menuList.get(1));
                    }
                    else
                    {
                        // Three or more menu images stack vertically, each in its own block, so
                        // the width is the widest single image.
                        for(int i=0;i<menuList.size();i++)
                        {
                            int nTemp = ImprintAccessory.getBitmapImageWidth(menuList.get(i));
                            if (nTemp > nMax)
                                nMax = nTemp;

                            if (strUrl == null)
                                strUrl = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", menuList.get(i));
                            else
                                strUrl = String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", strUrl, menuList.get(i));
                        }
                    }

                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), menuList.get(0), nMax, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>", strUrl)));
                }
            }
        }

        // Video
        if(myImprint.getVideoUrl() != null)
        {
            list.add(new ImprintAccessory("Video", "Play now!", 0, "profile_video", "profile_option_bg", myImprint.getVideoUrl()));
        }

        // An empty decal string adds nothing; these formats use the default locale implicitly and
        // the decal reuses the menu icon.
        if(myImprint.getMMPDecals() != null && myImprint.getMMPDecals().length() > 0)
        {
            int nImageWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
            int nMax = nImageWidth;

            String strUrl = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", myImprint.getMMPDecals());

            list.add(new ImprintAccessory("Decals", "Decals", nMax, "profile_menu", "profile_option_bg", String.format("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>", strUrl)));
        }

        return list;
    }

}

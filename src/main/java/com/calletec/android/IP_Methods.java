/*
 * Static helpers for HTTP lookups, geocoding, distance, list measurement and device checks. The
 * HTTP GET helpers wrap each connection with Firebase Performance instrumentation and use
 * MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS for connect and read. They read the body
 * through convertStreamToString and parse it with org.json. On any exception they print the trace
 * and return a fallback (the given URL, a list, null or false) rather than throw. findCityAddress
 * and findCityGeoLocation consult ReverseGeocode, then the platform Geocoder for up to five
 * attempts. They then filter by country and shorten state names through
 * IP_Constants.STATE_DICTIONARY. openFormPost lets IOException reach its caller.
 */
package com.calletec.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class IP_Methods {
    /**
     * Fetches url with ".json" appended, decodes the reply as ISO-8859-1, and returns the
     * "destination" string of the first object in the JSON array, with &nbsp; turned into spaces
     * and then trimmed. An empty array, a missing key, a blank result or any failure returns url
     * unchanged.
     */
    public static String getURLShorteningServiceData(String url) {
        String expandedURL = null;
        try {
            URL targetURL = new URL(url + ".json");
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(targetURL.openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestMethod("GET");
            connection.connect();
            String response = convertStreamToString(connection.getInputStream(), "ISO-8859-1");
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            expandedURL = jsonObject.getString("destination");
            expandedURL = expandedURL.replaceAll("&nbsp;", " ");
            expandedURL = expandedURL.trim();
            if (expandedURL.length() > 0)
                return expandedURL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Turns a JSON array of [title, lat, lng] arrays into GeoLocation objects in order. A failure
     * before the loop gives an empty list, never null. A bad row throws and ends the loop, so a
     * bad row 3 still leaves rows 0 to 2 in the result.
     */
    public static ArrayList<GeoLocation> getResponseLocationData(String web_url, String encoding_type) {
        ArrayList<GeoLocation> geoLocationList = new ArrayList<GeoLocation>();
        try {
            URL url = new URL(web_url);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestMethod("GET");
            connection.connect();
            String response = convertStreamToString(connection.getInputStream(), encoding_type);
            JSONArray respJsonArray = new JSONArray(response);
            geoLocationList = new ArrayList<GeoLocation>();
            for (int i = 0; i < respJsonArray.length(); i++) {
                JSONArray jsonArray = respJsonArray.getJSONArray(i);
                GeoLocation item = new GeoLocation(jsonArray.getString(0), jsonArray.getDouble(1), jsonArray.getDouble(2));
                geoLocationList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geoLocationList;
    }

    /**
     * Same request pattern for a flat JSON array of strings. A failure midway keeps the strings
     * already added, and an early failure returns an empty list.
     */
    public static ArrayList<String> getResponseKeywordData(String web_url, String encoding_type) {
        ArrayList<String> geoLocationList = new ArrayList<String>();
        try {
            URL url = new URL(web_url);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestMethod("GET");
            connection.connect();
            String response = convertStreamToString(connection.getInputStream(), encoding_type);
            JSONArray respJsonArray = new JSONArray(response);
            for (int i = 0; i < respJsonArray.length(); i++) {
                geoLocationList.add(respJsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geoLocationList;
    }

    /**
     * Reads the stream line by line as encoding_type text and closes it even after an error. Each
     * line gets "\n" appended, so "a\r\nb" becomes "a\nb\n". A read error or OutOfMemoryError
     * returns the text gathered so far, which may be empty or truncated.
     */
    public static String convertStreamToString(InputStream is, String encoding_type) {
        StringBuilder sb = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding_type));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        } catch (OutOfMemoryError o) {
            System.gc();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Opens a connection to the address before the "?" of urlString and sends what follows it,
     * already URL-encoded, as the form body of a POST, so a password in it reaches no server or
     * proxy log. The response is then read from the returned connection.
     */
    public static URLConnection openFormPost(String urlString) throws IOException {
        // urlString must contain '?'. Without one, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException before any connection opens. Only the first '?' splits
        // the string, so any later one is sent in the body.
        int queryStart = urlString.indexOf('?');
        URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(urlString.substring(0, queryStart)).openConnection());
        connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
        connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), MyGlobalApp.ENCODING_CHARSET);
        writer.write(urlString.substring(queryStart + 1));
        writer.close();
        return connection;
    }

    /**
     * Turns a coordinate into a display string or null. The result is "City, ST", with the state
     * shortened through STATE_DICTIONARY when an entry exists, or "street~~City, ST" when the
     * address has at least two lines. It can also be the ReverseGeocode or server answer verbatim.
     * A missing country code or locality, or a country other than US, CA or searchcountrycode,
     * gives null; a null searchcountrycode lets only US and CA through.
     */
    public static String findCityAddress(double lat, double lng, Context context, String searchcountrycode, String optionalSearchServerURL, String DomainDeviceID) {
        String city = null;
        //special for THE Woodlands
        if(lat>=30.1093&&lat<=30.2337&&lng>=-95.5975&&lng<=-95.4355)
            return "The Woodlands, TX";

        city = ReverseGeocode.retrieveLocation(lat, lng);
        if(city!=null)
            return city;

        List<Address> addrList = new ArrayList<Address>();
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                addrList = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException e) {
                // Only IOException switches to ReverseGeocode; any other exception reaches the
                // outer catch and the method returns null.
                addrList = ReverseGeocode.getFromLocation(lat, lng, 1);
            }
            // At most four more attempts, back to back with no pause, so five in all; the first
            // non-empty list ends them.
            for (int i = 0; i < 4; i++) {
                if (!addrList.isEmpty())
                    break;
                try {
                    addrList = geocoder.getFromLocation(lat, lng, 1);
                } catch (IOException e) {
                    addrList = ReverseGeocode.getFromLocation(lat, lng, 1);
                }
            }
            if (addrList.isEmpty()) {
                // Coordinates are sent as integer micro-degrees truncated toward zero, y for
                // latitude and x for longitude: lat 30.1234567 gives y=30123456, and lng -95.5
                // gives x=-95500000. Locale.US keeps the digits ASCII.
                String cityURL = String.format(Locale.US, "%s/callback?gp=%s&pa=latlong&y=%d&x=%d&s=-20", optionalSearchServerURL, DomainDeviceID, (int) (lat * 1000000), (int) (lng * 1000000));
                try {
                    URL url = new URL(cityURL);
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                    connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    String response = convertStreamToString(connection.getInputStream(), "ISO-8859-1");
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray jsonCityArray = jsonObj.getJSONArray("city");
                    // The first "city" entry is returned verbatim, skipping the country check and
                    // state handling; an empty array or a failure leaves city null.
                    if (jsonCityArray.length() > 0)
                        city = jsonCityArray.getString(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Address address = addrList.get(0);
                String thisCountryCode = address.getCountryCode();
                if (thisCountryCode == null)
                    return null;
                else if (thisCountryCode.equalsIgnoreCase("US") || thisCountryCode.equalsIgnoreCase("CA") || thisCountryCode.equalsIgnoreCase(searchcountrycode)) {
                    String streetAddress = null;
                    if (address.getMaxAddressLineIndex() > 0)
                        streetAddress = address.getAddressLine(0);
                    city = address.getLocality();
                    if (city == null)
                        return null;
                    // && binds tighter than ||, so both names need country AU, and an AU address
                    // gets here only when searchcountrycode is AU.
                    if(thisCountryCode.equalsIgnoreCase("AU") && city.equalsIgnoreCase("gold coast south")||thisCountryCode.equalsIgnoreCase("AU") && city.equalsIgnoreCase("gold coast north")) {
                        city = "Gold Coast";
                    }
                    if (streetAddress != null)
                        city = streetAddress + "~~" + city;
                    String state = address.getAdminArea();
                    if (state != null) {
                        if (state.length() > 3) {
                            String temp = IP_Constants.STATE_DICTIONARY.get(state);
                            if (temp != null)
                                state = temp;
                        }
                        city = city + ", " + state;
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * Forward-geocodes a place name to a GeoLocation titled "City, ST" with the address's latitude
     * and longitude. A non-null ReverseGeocode.retrieveLocation hit is returned as is. Otherwise
     * the lookup, retry and country rules match findCityAddress, except that no match returns null
     * at once and exceptions are swallowed without logging.
     */
    public static GeoLocation findCityGeoLocation(String location, Context context, String searchcountrycode) {

        GeoLocation geoLocationResult = ReverseGeocode.retrieveLocation(location);
        if(geoLocationResult!=null)
            return geoLocationResult;

        List<Address> addrList = new ArrayList<Address>();
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                addrList = geocoder.getFromLocationName(location, 1);
            } catch (IOException e) {
                addrList = ReverseGeocode.getFromLocation(location, 1 );
            }

            for (int i = 0; i < 4; i++) {
                if (!addrList.isEmpty())
                    break;
                try {
                    addrList = geocoder.getFromLocationName(location, 1);
                } catch (IOException e) {
                    addrList = ReverseGeocode.getFromLocation(location, 1 );
                }
            }

            if (addrList.isEmpty()) {
                return null;
            } else {
                Address address = addrList.get(0);
                String thisCountryCode = address.getCountryCode();
                if (thisCountryCode == null)
                    return null;
                else if (thisCountryCode.equalsIgnoreCase("US") || thisCountryCode.equalsIgnoreCase("CA") || thisCountryCode.equalsIgnoreCase(searchcountrycode)) {
                    String city = address.getLocality();
                    if (city == null)
                        return null;
                    String keyword = location.toLowerCase(Locale.getDefault());
                    String cityName = city.toLowerCase(Locale.getDefault());
                    // The locality must appear inside the lower-cased input: "springfield il" with
                    // locality "Springfield" passes, while a postal code alone fails because it
                    // does not contain the locality name.
                    if(!keyword.contains(cityName))
                        return null;

                    String state = address.getAdminArea();
                    if (state != null) {
                        if (state.length() > 3) {
                            String temp = IP_Constants.STATE_DICTIONARY.get(state);
                            if (temp != null)
                                state = temp;
                        }
                        city = city + ", " + state;
                    }
                    geoLocationResult = new GeoLocation();
                    geoLocationResult.setTitle(city);
                    geoLocationResult.setLat(address.getLatitude());
                    geoLocationResult.setLng(address.getLongitude());
                    return geoLocationResult;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
        }

        return geoLocationResult;
    }

    /**
     * True when any STATE_DICTIONARY key, lower-cased, occurs anywhere in keywordInput; an empty
     * dictionary gives false. Only the keys are lower-cased, so with a key such as "Texas", "pizza
     * texas" matches but "Pizza Texas" does not. A key inside a longer word also matches.
     */
    public static boolean isStateNameInside(final String keywordInput) {
        Enumeration<String> states = IP_Constants.STATE_DICTIONARY.keys();
        while (states.hasMoreElements()) {
            String state_addr = states.nextElement();
            String state = state_addr.toLowerCase(Locale.getDefault());
            if (keywordInput.indexOf(state) > -1)
                return true;
        }
        return false;
    }

    /**
     * Planar approximation in degrees: x is the latitude difference and y is the longitude
     * difference scaled by the cosine of toLat. Their straight-line length is multiplied by 69.172
     * and distanceScale. From (0, 0) to (1, 0) gives 69.172 × distanceScale; from (60, 0) to (60,
     * 1), cos 60° = 0.5 gives 34.586 × distanceScale. The float casts cut precision to about seven
     * digits.
     */
    public static double calculateDistance(double fromLat, double fromLon, double toLat, double toLon, double distanceScale) {
        double x = toLat - fromLat;
        double y = (toLon - fromLon) * Math.cos((float)(toLat * Math.PI / 180));
        return Math.sqrt((float)(x*x+y*y)) * 69.172 * distanceScale;
    }

    /**
     * Sets an explicit height equal to the vertical padding, plus each row's measured height, plus
     * one divider between neighbouring rows; without an adapter the height becomes 0. Each row
     * comes from getView(i, null, listView), so every row is built afresh with no recycled view.
     * Rows are measured against the list's current width, which is 0 before layout.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            ViewGroup.LayoutParams par = listView.getLayoutParams();
            par.height = 0;
            listView.setLayoutParams(par);
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A height spec of 0 means UNSPECIFIED, so each row takes its natural height.
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Three 100 px rows, padding 10 + 10 and a 2 px divider give 320 + 2 × 2 = 324.
        par.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(par);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists in the app's package,
     * so 0 means not found.
     */
    public static int getResId(Context context, String aResType, String aResName) {
        int aResId = context.getResources().getIdentifier(aResName, aResType, context.getPackageName());
        return aResId;
    }

    /**
     * Encodes reviewId's integer value as base-62 digits, least significant first, each offset by
     * a running carry and mapped through the fixed 62-character alphabet. reviewId must parse as
     * an int, or NumberFormatException reaches the caller. A value of 0 or a negative value gives
     * the empty string.
     */
    public static String getHashId(String reviewId) {
        char alphaArray[] = "Nr8fH3buMVoQAqemk1CcXzOI6Upw5GB9LxhWtPgTa2FiRlJ4dnZvDEs7YjK0yS".toCharArray();
        String hash = "";
        String idString = reviewId;
        int carry = 0;
        for (int k = Integer.valueOf(idString); k > 0; k = (int) Math.floor(k / 62)) {
            // For "63": k=63 picks index (63+0)%62=1 and sets carry to (1×13)%62=13. Then k=1
            // picks (1+13)%62=14 and carry becomes 58. At k=0 the loop stops, so the hash is
            // alphaArray[1] then alphaArray[14].
            hash = String.format("%s%c", hash, alphaArray[(k + carry) % 62]);
            carry = (carry * carry + (k % 62) * 13) % 62;
        }
        return hash;
    }

    /**
     * A size value of 4 (xlarge) or higher, or exactly LARGE, counts as a tablet; small, normal
     * and undefined sizes do not.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (xlarge || large)
            return true;
        return false;
    }

    public static boolean hasFrontCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * Queries the search server's callback endpoint for city, skipping the request and returning
     * false when START_SEARCH_LOCATION is GuamFoodie. A present non-null "notfound" or a non-zero
     * "nowhite" gives false; otherwise the result is true. Any exception, including an unsupported
     * encoding_type or a non-numeric "nowhite", also gives false.
     */
    public static boolean hasCityWhitePages(String city, String SearchServerURL, String DomainDeviceID, String encoding_type) {
        if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
            return false;
        }

        try {
            // Each '+' from URLEncoder becomes %20, so "San Jose" is sent as San%20Jose.
            String web_url = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s&s=-20", SearchServerURL, DomainDeviceID, URLEncoder.encode(city, encoding_type).replaceAll("\\+", "%20"));
            URL url = new URL(web_url);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestMethod("GET");
            connection.connect();
            String response = convertStreamToString(connection.getInputStream(), encoding_type);
            JSONObject jsonObj = new JSONObject(response);
            String notfoundString = "notfound";
            if(!jsonObj.isNull(notfoundString))
                return false;
            String nowhiteString = "nowhite";
            if(jsonObj.has(nowhiteString)&&!jsonObj.isNull(nowhiteString)&&jsonObj.getInt(nowhiteString)!=0)
                    return false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * From API 19, every LOCATION_MODE value except LOCATION_MODE_OFF counts as enabled and a
     * missing setting counts as off. Earlier releases count it as enabled when the comma-separated
     * LOCATION_PROVIDERS_ALLOWED list is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                    return false;
                } else {
                    return true;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Starts with the whole text from from to the end and drops one trailing character per pass
     * until cPaint measures it within width, then returns the count kept. With ten 10 px
     * characters, from 0 and width 35, to falls from 10 to 3 and the result is 3. If even one
     * character is too wide for a non-negative width, the result is 0.
     */
    public static int getCharacterNumbersWithinWidth(final String input, final int from, final int width, Paint cPaint) {
        int to = input.length();
        float w = cPaint.measureText(input, from, to);
        while (w > width) {
            --to;
            w = cPaint.measureText(input, from, to);
        }
        return to - from;
    }
}

/*
 * Holds one ad record, built either from a JSON object or from the deprecated positional
 * constructor, and exposes it through getters. The JSON constructor reads each key through one of
 * four helpers that catch JSONException, print it and return a default (false, 0.0, "" or 0), so a
 * missing or unreadable key never aborts construction. Both constructors rewrite the image href to
 * point at the API host. The seen flag is the only field with a setter; every other value is fixed
 * once construction ends.
 */
package ixsatro;

import org.json.JSONException;
import org.json.JSONObject;

public class YwAd {

    private String mCopyText;
    private String mHeadline;
    private int mActionId;

    private String mImageHref;

    private String mOnClickURL;

    /**
     * Starts false in both constructors and changes only through setHasBeenSeen.
     */
    private boolean mHasBeenSeen;

    private int mAdId;
    private int mAdTypeId;

    private int mPosition;
    private String mName;

    private String mLastModified;

    private double mLat;
    private double mLng;

    private int mBookId;
    private int mHeadingId;
    private String mHeading;
    private String mStartDate;
    private String mEndDate;

    private String mAdType;
    private String mAction;

    private boolean mHasQR;

    private String mSearchCities;
    private boolean mIsSponsored;

    private double mDistance;

    private boolean mDoesRequireLogin;

    /**
     * Read from the "id" key, separately from mAdId, which comes from "adid".
     */
    private int mId;


    /**
     * Sets only ten fields; mAction, mAdType, the dates, the coordinates and the other fields keep
     * Java defaults (null, 0, 0.0, false). imageHref must be non-null, because startsWith is
     * called on it directly.
     */
    @Deprecated
    public YwAd(String copyText, String headline, int actionid, String imageHref, String url, int adId, int adTypeId, int position, String name, String lastModified) {
        mCopyText = copyText;
        mHeadline = headline;
        mActionId = actionid;

        mImageHref = imageHref;
        // absolute URLs on legacy hosts are moved to the API host, relative paths are resolved against it
        if (mImageHref.startsWith("https://") || mImageHref.startsWith("http://")) {

            mImageHref = mImageHref.replace("http://www.oldadhost.example", "https://api.adservice.example");
            mImageHref = mImageHref.replace("https://www.oldadhost.example", "https://api.adservice.example");
            mImageHref = mImageHref.replace("http://oldadhost.example", "https://api.adservice.example");
        }
        else {
            mImageHref = String.format("https://api.adservice.example/%s", mImageHref);
        }

        mOnClickURL = url;

        mHasBeenSeen = false;

        mAdId = adId;
        mAdTypeId = adTypeId;

        mPosition = position;
        mName = name;

        mLastModified = lastModified;
    }

    public YwAd(JSONObject ad) {
        // A missing key yields "", while a literal "null" in any letter case becomes a real null
        // below, so callers may see either value.
        mCopyText= getJSONString(ad, "copytext");

        // the server may send the literal string "null"
        if (mCopyText != null) {
            if (mCopyText.equalsIgnoreCase("null")) {
                mCopyText = null;
            }
        }

        mHeadline = getJSONString(ad, "headline");
        mActionId = getJSONInt(ad,"actionid");
        mAction = getJSONString(ad, "action");
        mImageHref = getJSONString(ad, "imagehref");

        // absolute URLs on legacy hosts are moved to the API host, relative paths are resolved against it
        if (mImageHref.startsWith("https://") || mImageHref.startsWith("http://")) {

            mImageHref = mImageHref.replace("http://www.oldadhost.example", "https://api.adservice.example");
            mImageHref = mImageHref.replace("https://www.oldadhost.example", "https://api.adservice.example");
            mImageHref = mImageHref.replace("http://oldadhost.example", "https://api.adservice.example");
        }
        else {
            mImageHref = String.format("https://api.adservice.example/%s", mImageHref);
        }

        mOnClickURL = getJSONString(ad, "url");

        mHasBeenSeen = false;

        // Missing numeric keys fall back to 0, so 0 here cannot be told apart from an absent
        // value.
        mAdId = getJSONInt(ad, "adid");
        mAdTypeId = getJSONInt(ad, "adtypeid");
        mAdType = getJSONString(ad, "adtype");
        mPosition = getJSONInt(ad, "position");
        mName = getJSONString(ad, "name");
        mLastModified = getJSONString(ad, "lastmodified");

        // Missing coordinates or distance become 0.0.
        mLat = getJSONDouble(ad, "lat");
        mLng = getJSONDouble(ad, "lng");

        mBookId = getJSONInt(ad, "bookid");
        mHeadingId = getJSONInt(ad, "headingid");
        mHeading = getJSONString(ad, "heading");
        mStartDate = getJSONString(ad, "startdate");
        mEndDate = getJSONString(ad, "enddate");

        mHasQR = getJSONBool(ad, "hasqr");

        mSearchCities = getJSONString(ad, "searchcities");
        mIsSponsored = getJSONBool(ad, "sponsored");

        mDistance = getJSONDouble(ad, "distance");
        mDoesRequireLogin = getJSONBool(ad, "loginrequired");

        // Missing id falls back to 0, as with the other integer keys.
        mId = getJSONInt(ad, "id");

        // no heading id means the heading text is not used
        if (mHeadingId == 0)
            mHeading="";
    }

    /**
     * Only the integer 1 gives true; 0, 2 or any value getInt cannot read gives false, so a
     * missing "sponsored" key means not sponsored.
     */
    private boolean getJSONBool(JSONObject json, String value) {
        boolean ret = false;

        try {
            int retVal = json.getInt(value);
            if (retVal == 1) {
                ret = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns the value from getDouble, or 0.0 when the key is absent or the value cannot be read
     * as a number.
     */
    private double getJSONDouble(JSONObject json, String value) {
        double ret = 0.0;

        try {
            ret = json.getDouble(value);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * The "" default is what the constructor then tests with startsWith, so mImageHref is never
     * null on this path.
     */
    private String getJSONString(JSONObject json, String value) {
        String ret = "";

        try {
            ret = json.getString(value);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns 0 on failure, which isActionGoToURL reads as the go-to-URL action.
     */
    private int getJSONInt(JSONObject json, String value) {
        int ret = 0;

        try {
            ret = json.getInt(value);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean getHasBeenSeen() {
        return  mHasBeenSeen;
    }

    /**
     * Callers use this to mark the ad once it has been seen; nothing in this class sets it back to
     * false.
     */
    public void setHasBeenSeen(boolean hasBeenSeen) {
        mHasBeenSeen = hasBeenSeen;
    }

    public String getCopyText() {
        return mCopyText;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public int getActionId() {
        return mActionId;
    }

    public String getAction() {
        return mAction;
    }

    /**
     * True when mActionId is 0, including when "actionid" was missing and the helper supplied 0.
     */
    public boolean isActionGoToURL() {
        return (mActionId == 0);
    }

    public String getImageHref() {
        return mImageHref;
    }

    public String getOnClickURL() {
        return mOnClickURL;
    }

    public int getAdId() {
        return mAdId;
    }

    public int getAdTypeId() {
        return mAdTypeId;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getName() {
        return mName;
    }

    public String getLastModified() {
        return mLastModified;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public int getBookId() {
        return mBookId;
    }

    public int getHeadingId() {
        return mHeadingId;
    }

    public String getHeading() {
        return mHeading;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getAdType() {
        return mAdType;
    }

    public boolean getHasQR() {
        return mHasQR;
    }

    public String getSearchCities() {
        return mSearchCities;
    }

    public boolean getIsSponsored() {
        return mIsSponsored;
    }

    public double getDistance() {
        return mDistance;
    }

    public boolean getDoesRequireLogin() {
        return mDoesRequireLogin;
    }

    /**
     * Returns the value read from "id", or 0 when the deprecated constructor was used.
     */
    public int getId() { return mId; }
}

/*
 * Holds one review record: its text and rating, the reviewer and business details, social account
 * IDs, the owner's reply, flags, vote counts and an expanded flag. An element is filled either by
 * the all-fields constructor or field by field through setters. toBundle and fromBundle copy it to
 * and from an Android Bundle using the same fixed string keys. The owner image URL is set only
 * through its setter: neither the constructor nor the Bundle methods carry it, while the Parcel
 * form in the list class does.
 */
package com.calletec.android;

import android.os.Bundle;

public class ImprintRateElement {
    private String _text;
    /**
     * Starts as NaN, so an element built with the no-argument constructor reports NaN from getRate
     * until setRate is called. Test it with Double.isNaN, because NaN never compares equal to
     * itself.
     */
    private double _value = Double.NaN;
    private String _submitdate;
    private String _reviewer;
    private String _summary;
    private String _city;
    private String _businessName;
    /**
     * Returned by getPhone and stored in bundles under the key ending in PhoneHash. The string
     * itself is kept exactly as given.
     */
    private String _businessPhone;
    private String _profileImageURL;
    private String _facebookUserID;
    private String _googleUserID;
    private String _twitterUserID;
    private String _ownerResponseDate;
    private String _ownerResponseText;
    private String _ownerResponseEmail;
    private String _ownerImageURL;

    private boolean _isAdvertiser;
    private boolean _isTopReview;
    private boolean _isPromoted;

    /**
     * The int and boolean fields default to 0 and false when the no-argument constructor is used.
     */
    private int _reviewID;
    private int _thumbUps;
    private int _thumbDowns;

    private int _stateID;
    private boolean _isApproved;
    private boolean _isExpanded;

    /**
     * Leaves strings null, ints 0, booleans false and the rate NaN. ImprintRateElementList uses it
     * when reading from a Parcel and then fills each field through the setters.
     */
    public ImprintRateElement() {
    }

    /**
     * The parameter order differs from the field order: reviewID, stateID and isApproved come
     * right after profileImageURL. fromBundle passes its arguments by position, so any change here
     * must be mirrored there. Adjacent parameters of the same type, such as the three social IDs
     * or thumbUps and thumbDowns, can be swapped without a compile error.
     */
    public ImprintRateElement(String text, double value, String submitdate,
                              String reviewer, String summary, String city,
                              String businessName, String businessPhone,
                              String profileImageURL, int reviewID, int stateID, boolean isApproved,
                              String facebookUserID, String gooleUserID, String twitterUserID,
                              String ownerResponseDate, String ownerRepsonseText, String ownerResponseEmail,
                              boolean isAdvertiser, boolean isTopReview, boolean isPromoted,
                              int thumbUps, int thumbDowns, boolean isExpanded) {
        this._text = text;
        this._value = value;
        this._submitdate = submitdate;
        this._reviewer = reviewer;
        this._summary = summary;
        this._city = city;
        this._businessName = businessName;
        this._businessPhone = businessPhone;
        this._profileImageURL = profileImageURL;
        this._isApproved = isApproved;

        this._facebookUserID = facebookUserID;
        this._googleUserID = gooleUserID;
        this._twitterUserID = twitterUserID;
        this._ownerResponseDate = ownerResponseDate;
        this._ownerResponseText = ownerRepsonseText;
        this._ownerResponseEmail = ownerResponseEmail;

        this._isAdvertiser = isAdvertiser;
        this._isTopReview = isTopReview;
        this._isPromoted = isPromoted;

        this._reviewID = reviewID;

        this._thumbUps = thumbUps;
        this._thumbDowns = thumbDowns;

        this._stateID = stateID;
        this._isExpanded = isExpanded;
    }

    /* getters and setters */
    public String getText() {
        return _text;
    }

    public void setText(String text) {
        this._text = text;
    }

    /**
     * Returns the stored rating, which is the NaN default if it was never set.
     */
    public double getRate() {
        return _value;
    }

    public void setRate(double value) {
        this._value = value;
    }

    public String getSubmitDate() {
        return _submitdate;
    }

    public void setSubmitDate(String submitdate) {
        _submitdate = submitdate;
    }

    public void setReviewer(String reviewer) {
        this._reviewer = reviewer;
    }

    public String getReviewer() {
        return _reviewer;
    }

    public void setSummary(String summary) {
        this._summary = summary;
    }

    public String getSummary() {
        return _summary;
    }

    public String getCity() {
        return _city;
    }

    public void setCity(String city) {
        this._city = city;
    }

    public String getBusinessName() {
        return _businessName;
    }

    public void setBusinessName(String businessName) {
        _businessName = businessName;
    }

    /**
     * Reads the business phone field; there is no separate owner or reviewer phone.
     */
    public String getPhone() {
        return _businessPhone;
    }

    public void setPhone(String businessPhone) {
        this._businessPhone = businessPhone;
    }

    public int getReviewID() {
        return _reviewID;
    }

    public int getStateID() {
        return _stateID;
    }

    public boolean isApproved() {
        return _isApproved;
    }

    public void setApproved(boolean isapproved) {
        this._isApproved = isapproved;
    }

    public boolean isExpanded() {
        return _isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this._isExpanded = isExpanded;
    }

    public void setStateID(int stateid) {
        this._stateID = stateid;
    }

    public void setReviewID(int reviewID) {
        this._reviewID = reviewID;
    }

    public String getProfileImageURL() {
        return _profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this._profileImageURL = profileImageURL;
    }

    public String getFacebookUserID() {
        return _facebookUserID;
    }

    public void setFacebookUserID(String facebookUserID) {
        this._facebookUserID = facebookUserID;
    }

    public String getGoogleUserID() {
        return _googleUserID;
    }

    public void setGoogleUserID(String googleUserID) {
        this._googleUserID = googleUserID;
    }

    public String getTwitterUserID() {
        return _twitterUserID;
    }

    public void setTwitterUserID(String twitterUserID) {
        this._twitterUserID = twitterUserID;
    }

    public String getOwnerResponseDate() {
        return _ownerResponseDate;
    }

    public void setOwnerResponseDate(String ownerResponseDate) {
        this._ownerResponseDate = ownerResponseDate;
    }

    public String getOwnerResponseText() {
        return _ownerResponseText;
    }

    public void setOwnerResponseText(String ownerResponseText) {
        this._ownerResponseText = ownerResponseText;
    }

    public String getOwnerResponseEmail() {
        return _ownerResponseEmail;
    }

    public void setOwnerResponseEmail(String ownerResponseEmail) {
        this._ownerResponseEmail = ownerResponseEmail;
    }

    public String getOwnerImageURL() {
        return _ownerImageURL;
    }

    public void setOwnerImageURL(String ownerImageURL) {
        this._ownerImageURL = ownerImageURL;
    }

    public boolean isAdvertiser() {
        return _isAdvertiser;
    }

    public void setAdvertiser(boolean isAdvertiser) {
        this._isAdvertiser = isAdvertiser;
    }

    public boolean isTopReview() {
        return _isTopReview;
    }

    public void setTopReview(boolean isTopReview) {
        this._isTopReview = isTopReview;
    }

    public boolean isPromoted() {
        return _isPromoted;
    }

    public void setPromoted(boolean isPromoted) {
        this._isPromoted = isPromoted;
    }

    public int getThumbUps() {
        return _thumbUps;
    }

    public void setThumbUps(int thumbUps) {
        this._thumbUps = thumbUps;
    }

    public int getThumbDowns() {
        return _thumbDowns;
    }

    public void setThumbDowns(int thumbDowns) {
        this._thumbDowns = thumbDowns;
    }

    /* Bundle helper functions */
    public Bundle toBundle() {
        // Writes each field under a key prefixed with imprintRateElement. These keys must match
        // the ones fromBundle reads character for character, or values silently come back as
        // defaults. The owner image URL is not written.
        Bundle bundle = new Bundle();

        bundle.putString("imprintRateElementReviewText", _text);
        // putDouble stores NaN unchanged, so an unset rate stays NaN after a round trip that
        // includes this key.
        bundle.putDouble("imprintRateElementRateValue", _value);
        bundle.putString("imprintRateElementReviewDate", _submitdate);
        bundle.putString("imprintRateElementReviewer", _reviewer);
        bundle.putString("imprintRateElementSummary", _summary);
        bundle.putString("imprintRateElementCity", _city);
        bundle.putString("imprintRateElementBusinessname", _businessName);
        // The key says PhoneHash, but the value is whatever string _businessPhone holds.
        bundle.putString("imprintRateElementPhoneHash", _businessPhone);
        bundle.putString("imprintRateElementProfileImage", _profileImageURL);
        bundle.putInt("imprintRateElementReviewID", _reviewID);
        bundle.putInt("imprintRateElementStateID", _stateID);
        bundle.putBoolean("imprintRateElementIsApproved", _isApproved);

        bundle.putString("imprintRateElementFacebookID", _facebookUserID);
        bundle.putString("imprintRateElementGoogleID", _googleUserID);
        bundle.putString("imprintRateElementTwitter", _twitterUserID);
        bundle.putString("imprintRateElementResponseDate", _ownerResponseDate);
        bundle.putString("imprintRateElementResponseText", _ownerResponseText);
        bundle.putString("imprintRateElementResponseEmail", _ownerResponseEmail);

        bundle.putBoolean("imprintRateElementIsAdvertiser", _isAdvertiser);
        bundle.putBoolean("imprintRateElementIsTopReview", _isTopReview);
        bundle.putBoolean("imprintRateElementIsPromoted", _isPromoted);

        bundle.putInt("imprintRateElementThumbUps", _thumbUps);
        bundle.putInt("imprintRateElementThumbDowns", _thumbDowns);

        bundle.putBoolean("imprintRateElementIsExpanded", _isExpanded);

        return bundle;
    }

    /**
     * Any key missing from the bundle yields Bundle's default: null for strings, 0 for ints, false
     * for booleans and 0.0 for the rating. A bundle without the rate key therefore gives 0.0, not
     * the NaN the no-argument constructor uses. A null bundle throws NullPointerException. The
     * getters are listed in the constructor's parameter order, not the field order.
     */
    public static ImprintRateElement fromBundle(Bundle bundle) {
        return new ImprintRateElement(
                bundle.getString("imprintRateElementReviewText"),
                bundle.getDouble("imprintRateElementRateValue"),
                bundle.getString("imprintRateElementReviewDate"),
                bundle.getString("imprintRateElementReviewer"),
                bundle.getString("imprintRateElementSummary"),
                bundle.getString("imprintRateElementCity"),
                bundle.getString("imprintRateElementBusinessname"),
                bundle.getString("imprintRateElementPhoneHash"),
                bundle.getString("imprintRateElementProfileImage"),
                bundle.getInt("imprintRateElementReviewID"),
                bundle.getInt("imprintRateElementStateID"),
                bundle.getBoolean("imprintRateElementIsApproved"),

                bundle.getString("imprintRateElementFacebookID"),
                bundle.getString("imprintRateElementGoogleID"),
                bundle.getString("imprintRateElementTwitter"),
                bundle.getString("imprintRateElementResponseDate"),
                bundle.getString("imprintRateElementResponseText"),
                bundle.getString("imprintRateElementResponseEmail"),

                bundle.getBoolean("imprintRateElementIsAdvertiser"),
                bundle.getBoolean("imprintRateElementIsTopReview"),
                bundle.getBoolean("imprintRateElementIsPromoted"),

                bundle.getInt("imprintRateElementThumbUps"),
                bundle.getInt("imprintRateElementThumbDowns"),

                bundle.getBoolean("imprintRateElementIsExpanded")
        );
    }
}

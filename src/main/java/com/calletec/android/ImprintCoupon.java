/*
 * Holds one deal together with the business that offers it (contact details, address, location,
 * dates, image size, flags and rating totals) as plain fields behind getters and setters. An
 * instance can travel three ways: as a Bundle of named keys through toBundle and fromBundle, as a
 * Parcel through writeToParcel and readFromParcel with CREATOR rebuilding it, or through Java
 * serialization. The Bundle route depends only on both methods using the same key strings. The
 * Parcel route depends on both methods handling the fields in exactly the same order and type. The
 * rating average and review count are not taken by the long constructor and are set afterwards.
 */
package com.calletec.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Every field has a public setter and nothing is validated, so values stay exactly as a caller, a
 * Bundle or a Parcel supplies them, including null strings.
 */
public class ImprintCoupon implements Parcelable, Serializable{
    private String _name;
    private String _heading;
    private String _phone;
    private String _street;
    private String _cityState;
    private String _geoLocation;
    /**
     * The numeric ids are only stored and copied here; no method in this class compares or
     * computes with them.
     */
    private int    _couponID;
    private int    _coupontypeID; 
    private String _headline;
    private String _description;
    /**
     * Dates are kept as the strings they arrive as; nothing here parses or checks them, so any
     * format passes through unchanged.
     */
    private String _start_date;
    private String _expire_date;
    private String _couponURL;
    private String _coupontype;
    private String _searchcity;
    private String _lastmodified;
    private String _action;
    private String _weblink;

    /**
     * Width and height start at -1 only when the empty constructor is used. The long constructor
     * overwrites them, and fromBundle passes 0 when the Bundle lacks the key, because
     * Bundle.getInt defaults to 0.
     */
    private int _width = -1;
    private int _height = -1;
    
    private boolean _has_QR;
    private boolean _isSponsored;
    private boolean _loginRequired;
    
    private double _distance;
    /**
     * Starts at -1 like the image size; it is only stored and copied by the Bundle and Parcel
     * methods.
     */
    private int _geoLocation_index = -1;
    private int _subLevel;
    private int _redeemedLevel;
    private int _businessID;
    private int _headingID;
    private int _bookID;
    /**
     * Coordinates and distance are plain doubles with no range check; they go through the Bundle
     * with putDouble and through the Parcel with writeDouble.
     */
    private double _latitude;
    private double _longitude;
    private int _position;
    private int _appID;
    /**
     * _avgrate starts at -1 and _count at 0. The long constructor resets both to these values, so
     * real values must be set through setAverage and setTotal after construction, as fromBundle
     * does.
     */
    private double _avgrate = -1;
    private int _count = 0;

    /**
     * Leaves every field at its declared default; ImprintCouponList uses this before filling the
     * instance with readFromParcel.
     */
    public ImprintCoupon() {
    }
    /**
     * Used by CREATOR. The Parcel must be positioned at the start of a coupon written by
     * writeToParcel, and it is left positioned just past that coupon's last field.
     */
    public ImprintCoupon(Parcel in) {
    	  readFromParcel(in);
    }
    /**
     * The positional parameters are many and often share a type, so swapped arguments still
     * compile. Unlike the field order, imageURL comes after width and height, and geoLocationindex
     * comes after latitude and longitude. The average and total are not parameters.
     */
    public ImprintCoupon(String name, String heading, String phone, String street, String cityState, String geoLocation, int couponID, int coupontypeID, String headline, String description,
    					String startdate, String enddate, int width, int height, String imageURL,String coupontype, boolean hasQR, String searchcity, String lastmodified,
    					boolean isSponsored, double distance, int  subLevel, boolean loginRequired, int redeemedLevel, int businessID, int headingID, int bookID, double latitude, double longitude, int geoLocationindex, String action, String weblink, int position, int appID) {
        _name             = name;
        _heading          = heading;
        _phone            = phone;
        _street           = street;
        _cityState        = cityState;
        _geoLocation      = geoLocation;
        _couponID	      = couponID;
        _coupontypeID	  = coupontypeID;
        _headline         = headline;
        _description      = description;
        _start_date		  = startdate;
        _expire_date      = enddate;
        _width		      = width;
        _height		      = height;
        _couponURL	      = imageURL;
        _has_QR           = hasQR;
        _coupontype       = coupontype;
        _searchcity  	  = searchcity;
        _lastmodified	  = lastmodified;
        _isSponsored	  = isSponsored; 
        _distance         = distance;
        _subLevel		  = subLevel;
        _loginRequired	  = loginRequired;
        _redeemedLevel	  = redeemedLevel;
        _businessID       = businessID;
        _headingID        = headingID;
        _bookID           = bookID;
        _latitude		  = latitude;
        _longitude        = longitude;
        _geoLocation_index= geoLocationindex; 
        _action			  = action;
        _weblink		  = weblink;
        _position		  = position;
        _appID            = appID; 
        // Overwrites any rating values, so a caller that has them must apply them after this
        // constructor returns.
        _avgrate          = -1.0;
        _count            = 0;
    }

    public String getHeadline(){
    	return _headline;
    }
    
    public void setHeadline(String headline){
    	_headline = headline;
    }
    
    public String getCouponURL(){
    	return _couponURL;
    }
    
    
    public void setCouponURL(String imageURL){
    	_couponURL = imageURL;
    }
    
    public int getWidth(){
    	return _width;
    }
    
    public void setWidth(int width){
    	_width = width;
    }
    
    public int getHeight(){
    	return _height;
    }
    
    public void setHeight(int heigth){
    	_height = heigth;
    }
    
    
    public void setDescription(String description){
    	_description = description;
    }
    
    public String getDescription(){
    	return _description;
    }
    
    
    public void setStartDate(String startdate){
    	_start_date = startdate;
    }
    
    public String getStartDate(){
    	return _start_date;
    }
    
    
    public String getExpireDate(){
    	return _expire_date;
    }
    
    public void setExpireDate(String expiredate){
    	_expire_date = expiredate;
    }
    
    
    public void setCouponType(String coupontype){
    	_coupontype = coupontype;
    }
    
    public String getCouponType(){
    	return _coupontype;
    }
    
    public boolean isHasQR() {
		return _has_QR;
	}
	
	public void setHasQR(boolean hasQR) {
		_has_QR = hasQR;
	}
	
	public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getHeading() {
        return _heading;
    }

    public void setHeading(String heading) {
        this._heading = heading;
    }

    public String getPhone() {
        return _phone;
    }

    public void setPhone(String phone) {
        this._phone = phone;
    }

    public String getStreet() {
        return _street;
    }

    public void setStreet(String street) {
        this._street = street;
    }

    public String getCityState() {
        return _cityState;
    }

    public void setCityState(String cityState) {
        this._cityState = cityState;
    }

    
    public String getGeoLocation() {
        return _geoLocation;
    }
    
    public void setGeoLocation(String geoLocation) {
    	_geoLocation = geoLocation;
    }

	public int getCouponID() {
		return _couponID;
	}

	public void setCouponID(int couponID) {
		this._couponID = couponID;
	}
	
	public int getCoupontypeID() {
		return _coupontypeID;
	}

	public void setCoupontypeID(int coupontypeID) {
		this._coupontypeID = coupontypeID;
	}
	
	public String getSearchcity() {
		return _searchcity;
	}

	public void setSearchcity(String searchcity) {
		this._searchcity = searchcity;
	}

	public String getLastmodified() {
		return _lastmodified;
	}

	public void setLastmodified(String lastmodified) {
		this._lastmodified = lastmodified;
	}
	
	public boolean isSponsored() {
		return _isSponsored;
	}

	public void setSponsored(boolean isSponsored) {
		this._isSponsored = isSponsored;
	}

	public double getDistance() {
		return _distance;
	}

	public void setDistance(double distance) {
		this._distance = distance;
	}

	public int getSubLevel() {
		return _subLevel;
	}

	public void setSubLevel(int subLevel) {
		this._subLevel = subLevel;
	}

	public boolean isLoginRequired() {
		return _loginRequired;
	}

	public void setLoginRequired(boolean loginRequired) {
		this._loginRequired = loginRequired;
	}

	public int getRedeemedLevel() {
		return _redeemedLevel;
	}

	public void setRedeemedLevel(int redeemedLevel) {
		this._redeemedLevel = redeemedLevel;
	}
	
	public int getBusinessID() {
		return _businessID;
	}

	public void setBusinessID(int businessID) {
		this._businessID = businessID;
	}
	
	public int getHeadingID() {
		return _headingID;
	}

	public void setHeadingID(int headingID) {
		this._headingID = headingID;
	}
	
	public int getBookID() {
		return _bookID;
	}

	public void setBookID(int bookID) {
		this._bookID = bookID;
	}
	
	public double getLatitude() {
		return _latitude;
	}
	
	public void setLatitude(double latitude) {
		_latitude = latitude;
	}
	
	public double getLongitude() {
		return _longitude;
	}
	
	public void setLongitude(double longitude) {
		_longitude= longitude;
	}
	
	public void setGeoLocationIndex(int geoLocationindex) {
		_geoLocation_index= geoLocationindex;
	}
	
	public int getGeoLocationIndex() {
		return _geoLocation_index;
	}
	
	public String getAction(){
        return _action;
    }
    
	public void setAction(String action){
        _action = action;
    }
    
	public String getWeblink(){
        return _weblink;
    }
    
	public void setWeblink(String weblink){
        _weblink = weblink;
    }
    
	public int getPosition() {
		return _position;
	}
	
	public void setPosition(int position) {
		_position= position;
	}
	
	public int getAppID() {
		return _appID;
	}
	
	public void setAppID(int appID) {
		_appID = appID;
	}

    public double getAverage() {
		return _avgrate;
	}

	public void setAverage(double average) {
		_avgrate = average;
	}

    public void setTotal(int total) {
		_count = total;
	}

	public int getTotal() {
		return _count;
	}


	/**
	 * Copies every field into a new Bundle under fixed key strings that fromBundle reads back.
	 * Renaming a key on only one side makes that value come back as null, 0, 0.0 or false.
	 * Example: a coupon whose _couponID is 42 is stored under imprintDealID, and fromBundle passes
	 * getInt of that key, 42, back as couponID.
	 */
	public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putInt("imprintBookID", _bookID);
        b.putString("imprintBusinessName", _name);
        b.putInt("imprintBusinessID", _businessID);
        b.putInt("imprintHeadingID", _headingID);
        b.putString("imprintHeading", _heading);
        b.putString("imprintPhone", _phone);
        b.putString("imprintDealStreet", _street);
        b.putString("imprintDealCity", _cityState);
        
        // Coupon details
        b.putString("imprintDealHeadLine", _headline);
        b.putString("imprintDealDescription", _description);
        b.putString("imprintDealStartDate", _start_date);
        b.putString("imprintDealEndDate", _expire_date);
        b.putString("imprintDealLogo", _couponURL);
        b.putInt("imprintDealWidth", _width);
        b.putInt("imprintDealHeight", _height);
        // Doubles and booleans are stored with their typed put calls, so fromBundle must read them
        // with the matching typed getter; a typed get on a key stored as another type returns the
        // default value instead.
        b.putDouble("imprintDealDistance", _distance);
        b.putInt("imprintGeoLocationIndex", _geoLocation_index);
        b.putString("imprintDealGeoLocation", _geoLocation);
        b.putDouble("imprintDealLatitude", _latitude);
        b.putDouble("imprintDealLongitude", _longitude);
        b.putBoolean("imprintDealHasQR", _has_QR);
        b.putBoolean("imprintDealIsSponsored", _isSponsored);
        b.putBoolean("imprintDealLoginrequired", _loginRequired);
        b.putInt("imprintDealID", _couponID);
        b.putInt("imprintDealTypeID", _coupontypeID);
        b.putString("imprintDealType", _coupontype);
        b.putInt("imprintDealSubLevel", _subLevel);
        b.putInt("imprintDealredeemLevel", _redeemedLevel);
        b.putString("imprintdealSearchCity", _searchcity);
        b.putString("imprintdealLastmodified", _lastmodified);
        b.putString("imprintdealAction", _action);
        b.putString("imprintdealWebLink", _weblink);
        // Key strings such as imprintDealPostion must be copied character for character in
        // fromBundle, because Bundle lookups match exactly.
        b.putInt("imprintDealPostion", _position);
        b.putInt("imprintDealAppID", _appID);
        // The rating values are stored last; fromBundle restores them through setters because the
        // constructor does not accept them.
        b.putDouble("imprintAverageRate", _avgrate);
        b.putInt("imprintReviewTotalCount", _count);
        return b;
    }
	
	/**
	 * Rebuilds a coupon by passing each key's value to the long constructor in that constructor's
	 * parameter order, then restores the average and total. A missing key yields null, 0, 0.0 or
	 * false rather than the field's declared default. For example, a Bundle without
	 * imprintAverageRate gives an average of 0.0, not -1.
	 */
	public static ImprintCoupon fromBundle(Bundle b) {
    	ImprintCoupon coupon = new ImprintCoupon(
    			b.getString("imprintBusinessName"),
                b.getString("imprintHeading"),
                b.getString("imprintPhone"),
                b.getString("imprintDealStreet"),
                b.getString("imprintDealCity"),
                b.getString("imprintDealGeoLocation"),
                b.getInt("imprintDealID"),
                b.getInt("imprintDealTypeID"),
                b.getString("imprintDealHeadLine"),
                b.getString("imprintDealDescription"),
                b.getString("imprintDealStartDate"),
                b.getString("imprintDealEndDate"),
                b.getInt("imprintDealWidth"),
                b.getInt("imprintDealHeight"),
                b.getString("imprintDealLogo"),
                b.getString("imprintDealType"),
                b.getBoolean("imprintDealHasQR"),
                b.getString("imprintdealSearchCity"),
                b.getString("imprintdealLastmodified"),
                b.getBoolean("imprintDealIsSponsored"),
                b.getDouble("imprintDealDistance"),
                b.getInt("imprintDealSubLevel"),
                b.getBoolean("imprintDealLoginrequired"),
                b.getInt("imprintDealredeemLevel"),
                b.getInt("imprintBusinessID"),
                b.getInt("imprintHeadingID"),
                b.getInt("imprintBookID"),
                b.getDouble("imprintDealLatitude"),
                b.getDouble("imprintDealLongitude"),
                b.getInt("imprintGeoLocationIndex"),
                b.getString("imprintdealAction"),
                b.getString("imprintdealWebLink"),
                b.getInt("imprintDealPostion"),
                b.getInt("imprintDealAppID")
                );
    	
    	// This must run after construction, because the constructor has just set _avgrate to -1.0
    	// and _count to 0.
    	coupon.setAverage(b.getDouble("imprintAverageRate"));
    	coupon.setTotal(b.getInt("imprintReviewTotalCount"));
        return coupon;
    }
    
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
		
	/**
	 * Reads the fields in exactly the order and types that writeToParcel writes them, since a
	 * Parcel carries no field names. Moving, adding or removing a line on only one side shifts
	 * every later value. The method is public so ImprintCouponList can fill instances it creates
	 * with the empty constructor.
	 */
	public void readFromParcel(Parcel in) {
		   _businessID		= in.readInt();
		   _headingID		= in.readInt();
		   _bookID			= in.readInt();
		   _name			= in.readString();
		   _heading			= in.readString();
		   _phone			= in.readString();
		   _street			= in.readString();
		   _cityState		= in.readString();
		   _geoLocation		= in.readString();
		   // Coupon
		   _headline		= in.readString();
		   _description		= in.readString();
		   _couponURL		= in.readString();
		   _start_date		= in.readString();
		   _expire_date		= in.readString();
		   _width		    = in.readInt();
		   _height		    = in.readInt();
		   // Each boolean travels as a single byte: writeToParcel stores 1 or 0, and any nonzero
		   // byte reads back as true.
		   _has_QR			= in.readByte() != 0;
		   _couponID		= in.readInt();
		   _coupontypeID	= in.readInt();
		   _coupontype		= in.readString();
		   _searchcity		= in.readString();
		   _lastmodified	= in.readString();
		   _isSponsored  	= in.readByte() != 0;
		   _distance		= in.readDouble();
		   _subLevel		= in.readInt();
		   _loginRequired	= in.readByte() != 0;
		   _redeemedLevel	= in.readInt();
		   _latitude		= in.readDouble();
		   _longitude		= in.readDouble();
		   _geoLocation_index = in.readInt();
		   _action			  = in.readString();
		   _weblink			  = in.readString();
		   _position		  = in.readInt();
		   _appID			  = in.readInt();
		   // The average and count are last, matching the end of writeToParcel.
		   _avgrate			  = in.readDouble();
		   _count			  = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		   // This sequence is the Parcel layout: the business, heading and book ids as ints, then
		   // the text fields, then the mixed deal fields. It must mirror readFromParcel line for
		   // line.
		   dest.writeInt(_businessID);
		   dest.writeInt(_headingID);
		   dest.writeInt(_bookID);
		   dest.writeString(_name);
		   dest.writeString(_heading);
		   dest.writeString(_phone);
		   dest.writeString(_street);
		   dest.writeString(_cityState);
		   dest.writeString(_geoLocation);
		   dest.writeString(_headline);
		   dest.writeString(_description);
		   dest.writeString(_couponURL);
		   dest.writeString(_start_date);
		   dest.writeString(_expire_date);
		   dest.writeInt(_width);
		   dest.writeInt(_height);
		   // The boolean is cast to a byte of 1 or 0, which readFromParcel turns back into a
		   // boolean by testing for nonzero.
		   dest.writeByte((byte) (_has_QR ? 1:0));
		   dest.writeInt(_couponID);
		   dest.writeInt(_coupontypeID);
		   dest.writeString(_coupontype);
		   dest.writeString(_searchcity);
		   dest.writeString(_lastmodified);
		   dest.writeByte((byte) (_isSponsored ? 1:0));
		   dest.writeDouble(_distance);
		   dest.writeInt(_subLevel);
		   dest.writeByte((byte) (_loginRequired ? 1:0));
		   dest.writeInt(_redeemedLevel);
		   dest.writeDouble(_latitude);
		   dest.writeDouble(_longitude);
		   dest.writeInt(_geoLocation_index);
		   dest.writeString(_action);
		   dest.writeString(_weblink);
		   dest.writeInt(_position);
		   dest.writeInt(_appID);
		   dest.writeDouble(_avgrate);
		   dest.writeInt(_count);
	}
		
	/**
	 * Lets Android rebuild coupons from a Parcel. createFromParcel delegates to the Parcel
	 * constructor, and newArray returns an array of the requested size with every slot null.
	 */
	public static final Creator<ImprintCoupon> CREATOR = new Creator<ImprintCoupon>()
	{
		public ImprintCoupon createFromParcel(Parcel in)
		{
			return new ImprintCoupon(in);
		}
		
		public ImprintCoupon[] newArray(int size)
		{
		    	return new ImprintCoupon[size];
	    }
	};					    
}

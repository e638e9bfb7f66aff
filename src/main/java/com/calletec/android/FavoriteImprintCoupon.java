/*
 * Holds one coupon together with the business listing it belongs to: name, address, phone,
 * location, dates, image size and link, flags and rating figures. Values arrive in one of two
 * ways. The long constructor sets them all at once, or the empty constructor is followed by
 * setters, which is how FavoriteImprintCouponList rebuilds coupons from a Parcel. Every getter
 * returns its field unchanged, and no setter checks its input, so any validation has to happen in
 * the caller.
 */
package com.calletec.android;

public class FavoriteImprintCoupon {

	/**
	 * FavoriteImprintCouponList carries all 36 fields through a Parcel. A new field needs a
	 * matching write and read at the same position there, or it comes back at its default after
	 * parceling.
	 */
	private String _name;
	private String _heading;
	private String _phone;
	private String _street;
	private String _cityState;
	private String _geoLocation;
	private int _couponID;
	private int _coupontypeID;
	private String _headline;
	private String _description;
	private String _start_date;
	private String _expire_date;
	private String _couponURL;
	private boolean _has_QR;
	private String _coupontype;
	private String _searchcity;
	private String _lastmodified;
	private boolean _isSponsored;
	private double _distance;
	private int _subLevel;
	private boolean _loginRequired;
	private int _redeemedLevel;	
	/**
	 * Unlike Flight_Airport, latitude and longitude have no NaN default, so an unset position
	 * reads as 0.0, 0.0.
	 */
	private double _latitude;
	private double _longitude;
	/**
	 * Starts at -1 rather than Java's 0, so an object built with the empty constructor reports -1
	 * here until setGeoLocationIndex is called.
	 */
	private int _geoLocation_index = -1;
	private String _action;
	private String _weblink;
	private int _appID;
	private int _userID;
	/**
	 * Backs getAverage and setAverage. It starts at -1, so a coupon whose average was never set
	 * reads back -1.0 instead of 0.0.
	 */
	private double _avgrate = -1;
	/**
	 * Backs getTotal and setTotal. The explicit 0 matches Java's default for an int.
	 */
	private int _count = 0;
	private int _businessID;
	private int _headingID;
	private int _bookID;	
	/**
	 * Width and height start at -1, so they read -1 until set, unlike the other int fields, which
	 * read 0.
	 */
	private int _width = -1;
	private int _height = -1;
	

	/**
	 * Leaves every field at its default (the -1 values above, 0, false or null) so that callers
	 * such as FavoriteImprintCouponList.readFromParcel can fill it through setters.
	 */
	public FavoriteImprintCoupon()
	{}
	
	/**
	 * Copies each argument into its field without checks. Some names differ: imageURL goes to
	 * _couponURL, usrID to _userID, average to _avgrate and total to _count. Width and height come
	 * before imageURL here, which is not the parcel order in FavoriteImprintCouponList, so the two
	 * orders cannot be mixed up.
	 */
	public FavoriteImprintCoupon(String name, String heading,String phone, String street,String cityState,String geoLocation,int couponID,int coupontypeID,String headline, String description, String start_date, String expire_date,int width, int height,String imageURL,String coupontype, boolean has_QR, String search_city, String lastmodified, boolean isSponsored, double distance, int sub_level, boolean login_Required, int redeemed_Level, double latitude, double longitude, int geoLocation_index, String action, String weblink, int appID, int usrID, double average, int total, int businessID, int headingID, int bookID)
	{
		this._name = name;
		this._heading = heading;
		this._phone = phone;
		this._street = street;
		this._cityState = cityState;
		this._geoLocation = geoLocation;				
		this._couponID = couponID;
		this._coupontypeID = coupontypeID;
		this._headline = headline;
		this._description = description;	
		this._start_date = start_date;
		this._expire_date = expire_date;
		this._width = width;
		this._height = height;
		this._couponURL = imageURL;	
		this._has_QR = has_QR;
		this._coupontype = coupontype;
		this._searchcity = search_city;
		this._lastmodified = lastmodified;
		this._isSponsored = isSponsored;
		this._distance = distance;
		this._subLevel = sub_level;
		this._loginRequired = login_Required;
		this._redeemedLevel = redeemed_Level;
		this._latitude = latitude;
		this._longitude = longitude;
		this._geoLocation_index = geoLocation_index;
		this._action = action;
		this._weblink = weblink;
		this._appID = appID;
		this._userID = usrID;
		this._avgrate = average;
		this._count = total;
		this._businessID = businessID;
		this._headingID = headingID;
		this._bookID = bookID;
	}
	
	
	public String getHeadline(){
		return this._headline;
	}
	
	public void setHeadline(String headline){
		this._headline = headline;
	}
	
	/**
	 * Returns the value the constructor received as imageURL, or the last value passed to
	 * setCouponURL.
	 */
	public String getCouponURL(){
		return this._couponURL;
	}
	
	public void setCouponURL(String imageURL){
		this._couponURL = imageURL;
	}
	
	public int getWidth(){
		return this._width;
	}
	
	public void setWidth(int width){
		this._width = width;
	}
	
	public int getHeight(){
		return this._height;
	}
	
	public void setHeight(int heigth){
		this._height = heigth;
	}
	
	
	public void setDescription(String description){
		this._description = description;
	}
	public String getDescription(){
		return this._description;
	}
	
	public void setStartDate(String startdate){
		this._start_date = startdate;
	}
	
	public String getStartDate(){
		return this._start_date;
	}
	
	public String getExpireDate(){
		return this._expire_date;
		
	}
	public void setExpireDate(String expiredate){
		this._expire_date = expiredate;
	}
	
	public void setCouponType(String coupontype){
		this._coupontype = coupontype;
	}
	
	public String getCouponType(){
		return this._coupontype;
	}
	/**
	 * FavoriteImprintCouponList writes this flag as a byte, 1 for true and 0 for false.
	 */
	public boolean isHasQR() {
		return this._has_QR;
	}
	
	public void setHasQR(boolean hasQR) {
		this._has_QR = hasQR;
	}
	
	public String getName(){
		return this._name;
	} 
	
	public void setName(String name){
		this._name = name;
	}
	
	public String getHeading(){
		return this._heading;
	}
	
	public void setHeading(String heading){
		this._heading = heading;
	}
	
	public String getPhone(){
		return this._phone;
	}
	
	public void setPhone(String phone){
		this._phone = phone;
	}
	
	public String getStreet(){
		return this._street;
	}
	
	public void setStreet(String street){
		this._street = street;
	}
	
	public String getCityState(){
		return this._cityState;
	}
	
	public void setCityState(String cityState){
		this._cityState = cityState;
	}
	
	public String getGeoLocation(){
		return this._geoLocation;
	}
	
	public void setGeoLocation(String geoLocation){
		this._geoLocation = geoLocation;
	}	
	
	public int getCouponID(){
		return this._couponID;
	}

	public void setCouponID(int couponID){
		this._couponID = couponID;
	}
	
	public int getCoupontypeID(){
		return this._coupontypeID;
	}
	
	public void setCoupontypeID(int coupontypeID){
		this._coupontypeID = coupontypeID;
	}
	
	public String getSearchcity() {
		return this._searchcity;
	}

	public void setSearchcity(String searchcity) {
		this._searchcity = searchcity;
	}
	
	public String getLastmodified() {
		return this._lastmodified;
	}

	public void setLastmodified(String lastmodified) {
		this._lastmodified = lastmodified;
	}

	/**
	 * Like the other boolean getters here, it is parceled as one byte.
	 */
	public boolean isSponsored() {
		return this._isSponsored;
	}

	public void setSponsored(boolean isSponsored) {
		this._isSponsored = isSponsored;
	}

	public double getDistance() {
		return this._distance;
	}

	public void setDistance(double distance) {
		this._distance = distance;
	}

	public int getSubLevel() {
		return this._subLevel;
	}

	public void setSubLevel(int subLevel) {
		this._subLevel = subLevel;
	}

	public boolean isLoginRequired() {
		return this._loginRequired;
	}

	public void setLoginRequired(boolean loginRequired) {
		this._loginRequired = loginRequired;
	}

	public int getRedeemedLevel() {
		return this._redeemedLevel;
	}

	public void setRedeemedLevel(int redeemedLevel) {
		this._redeemedLevel = redeemedLevel;
	}

	public int getUserID() {
		return this._userID;
	}

	public void setUserID(int usrID) {
		this._userID = usrID;
	}
	public int getAppID() {
		return this._appID;
	}

	public void setAppID(int appID) {
		this._appID = appID;
	}
	
	/**
	 * Reads _avgrate, which stays -1 unless a constructor argument or setAverage replaced it.
	 */
	public double getAverage() {
		return _avgrate;
	}
	public void setAverage(double average) {
		this._avgrate = average;
	}
	
	/**
	 * Stores into _count, the field that getTotal returns.
	 */
	public void setTotal(int total) {
		this._count = total;
	}
	
	public int getTotal() {
		return _count;
	}
	
	public int getBusinessID() {
		return this._businessID;
	}

	public void setBusinessID(int businessID) {
		this._businessID = businessID;
	}
	public int getHeadingID() {
		return this._headingID;
	}

	public void setHeadingID(int headingID) {
		this._headingID = headingID;
	}
	public int getBookID() {
		return this._bookID;
	}

	public void setBookID(int bookID) {
		this._bookID = bookID;
	}
	
	public double getLatitude() {
		return this._latitude;
	}
	
	public void setLatitude(double latitude) {
		this._latitude = latitude;
	}
	
	public double getLongitude() {
		return this._longitude;
	}
	
	public void setLongitude(double longitude) {
		this._longitude = longitude;
	}
	
	/**
	 * Accepts any int, including the -1 default.
	 */
	public void setGeoLocationIndex(int geoLocationindex) {
		this._geoLocation_index = geoLocationindex;
	}
	
	public int getGeoLocationIndex() {
		return this._geoLocation_index;
	}	
	
	public String getAction(){
		return this._action;
	}
	public void setAction(String action){
		this._action = action;
	}
	
	public String getWeblink(){
		return this._weblink;
	}
	public void setWeblink(String weblink){
		this._weblink = weblink;
	}

}

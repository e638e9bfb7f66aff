/*
 * Holds one saved favorite: a name, street, city/state/zip line, phone, distance, search city and
 * type, headline, a submit timestamp, user and favorite ids and a search URL. It is filled either
 * by the full constructor or by the empty constructor plus setters. FavoritesList uses the second
 * way when reading a Parcel. The accessors only store and return fields.
 */
package com.calletec.android;

public class FavoriteItem {
	
	private int _favoriteid;
	private String _name;
	private String _street;
	private String _city_state_zip;
	/**
	 * The explicit null matches the default for a String field. The same holds for _headline and
	 * _search_url.
	 */
	private String _phone = null;
	private int _search_type;
	private String _headline = null;
	/**
	 * Kept as a long. The constructor's parameter calls it milliseconds, and FavoritesList parcels
	 * it with writeLong.
	 */
	private long _submit_timestamp;
	private String _search_city;
	private double _distance;
	private int _userID;
	private String _search_url = null;

	public FavoriteItem()
	{}
	
	/**
	 * Stores each argument as given. The argument order differs from the order FavoritesList
	 * writes to a parcel, so the two cannot be swapped for each other.
	 */
	public FavoriteItem(String name, String street,String citystatezip, String phone,double distance, String searchcity, int searchType, String headline, long submitdate_in_ms, int userID, int favoriteID, String search_url)
	{
		this._name = name;
		this._street = street;
		this._city_state_zip = citystatezip;				
		this._phone = phone;
		this._distance = distance;	
		this._search_city = searchcity;
		this._search_type = searchType;
		this._headline = headline;
		this._submit_timestamp = submitdate_in_ms;	
		this._userID = userID;
		this._favoriteid= favoriteID;
		this._search_url = search_url;
	}	
	
	public String getName(){
		return this._name;
	}
	
	public void setName(String name){
		this._name = name;
	}
	
	public double getDistance(){
		return this._distance;
	}
	
	public void setDistance(double distance){
		this._distance = distance;
	}
	
	
	public void setStreet(String street){
		this._street = street;
	}
	
	public String getStreet(){
		return this._street;
	}
	
	public void setCityStateZip(String citystatezip){
		this._city_state_zip = citystatezip;
	}
	
	public String getCityStateZip(){
		return this._city_state_zip;
	}
	
	public void setPhone(String phone){
		this._phone = phone;
	}
	
	public String getPhone(){
		return this._phone;
	}
	
	public String getSearchCity()
	{
		return this._search_city;
	}
	
	public void setSearchCity(String searchcity){
		this._search_city = searchcity;
	}
	
	public void setSearchType(int searchtype){
		this._search_type = searchtype;
	}
	
	public int getSearchType(){
		return this._search_type;
	}
	
	public String getHeadline(){
		return this._headline ;
		
	}

	public void setHeadline(String headline){
		this._headline = headline;
		
	}
	/**
	 * Returns the raw long from _submit_timestamp without conversion.
	 */
	public long getSubmitDate(){
		return this._submit_timestamp ;
		
	}	 
	public void setSubmitDate(long submitdate_in_ms){
		this._submit_timestamp = submitdate_in_ms;
	}
	
	public int getUserID(){
		return this._userID ;
		
	}

	public void setUserID(int usrID){
		this._userID = usrID;
		
	}
	public String getSearchUrl(){
		return this._search_url;
	}
	public void setSearchUrl(String search_url){
		this._search_url = search_url;
	}
	public void setFavoriteID(int favoriteid)
	{
		this._favoriteid = favoriteid;
	}

	public int getFavoriteID()
	{
		return this._favoriteid;
	}
	
}

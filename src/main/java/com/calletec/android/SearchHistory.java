/*
 * Holds one search record: a keyword, a city, a post time kept as text, and integer user and
 * heading IDs. These are filled either through the five-argument constructor or through the
 * setters one by one.
 */
package com.calletec.android;

public class SearchHistory{
	private String _keyword;
	private String _city;
	private String _postTime;
	private int _userID;
	private int _headingID;
	
	/**
	 * Leaves the strings null and both IDs 0. SearchHistoryList uses this form before it sets
	 * fields from a parcel.
	 */
	public SearchHistory(){
		
	}
		
	/**
	 * The arguments take heading ID before user ID, which differs from the field order.
	 */
	public SearchHistory(String keyword, String city, String postTime, int headingID, int usrID){
		_keyword = keyword;
		_city = city;
		_postTime = postTime;
		_headingID = headingID;
		_userID = usrID;
	}
	
	public String getWord(){
		return  _keyword;
	}
	
	public void setWord(String keyword){
		_keyword = keyword;
	}
	
	public void setCity(String city){
		_city = city;
	}
	
	public String getCity(){
		return _city;
	}
	
	public String getPostTime(){
		return _postTime;
	}
	
	/**
	 * SearchHistoryList calls this setter by this exact name when it reads a parcel.
	 */
	public void sePosttTime(String postTime){
		_postTime = postTime;
	}
	
	public int getUserID(){
		return _userID;
	}

	public void setUserID(int usrID){
		_userID = usrID;
	}
	
	public int getHeadingID(){
		return _headingID;
	}

	public void setHeadingID(int headingID){
		_headingID = headingID;
	}
	
}

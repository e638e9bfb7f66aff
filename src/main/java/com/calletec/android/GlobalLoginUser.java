/*
 * Holds the profile of the signed-in user and converts it to and from a Bundle: names, logo,
 * email, location, login token, ids, login type, an extra string, and lists of imprint ids and
 * names. toBundle and fromBundle use the same keys, so a user survives the round trip. The extra
 * string is not a constructor argument, so fromBundle sets it afterwards. Both list getters create
 * an empty list on first access when none is set. The lists are stored by reference, so changes
 * made through a getter change this user.
 */
package com.calletec.android;

import android.os.Bundle;

import java.util.ArrayList;

public class GlobalLoginUser {
	// private variables
    private  String _name;
    private  String _display_name;
    private  String _logo_image;
    private  String _email;
    private  String _location;
    private  String _login_token;
    /**
     * This field and _social_login_id and _login_type_id are not private, so code in the same
     * package can read or write them directly without the accessors.
     */
    int    		  _userID;
    private  int    		  _businessID;
    String    		  _social_login_id;
    int    		  _login_type_id;
    private  String _login_type;
    private  String _extra;
    /**
     * Kept by reference and never copied, and may be null until its getter creates an empty list.
     */
    private  ArrayList<String> _userImprintIDList;
    private  ArrayList<String> _userImprintNameList;

	// Empty constructor
	public GlobalLoginUser(){
		
	}
	/**
	 * Sets every field except _extra, which stays null until setExtra is called.
	 */
	public GlobalLoginUser(String name,
                           String display_name,
                           String logo_image,
                           String email,
                           String location,
                           String login_token,
                           int    userID,
                           String social_login_id,
                           int    login_type_id,
                           String login_type,
                           int    businessID,
                           ArrayList<String> userImporintidList,
                           ArrayList<String> userImporintnameList) {
		this._name = name;
		this._display_name = display_name;
		this._logo_image = logo_image;
		this._email = email;
		this._location = location;
		this._login_token = login_token;
		this._userID    = userID;
		this._social_login_id  = social_login_id;
		this._login_type_id    = login_type_id;
		this._login_type = login_type;
		this._businessID = businessID;
		this._userImprintIDList = userImporintidList;
		this._userImprintNameList = userImporintnameList;
	}

	// getting name
	public String getName(){
		return this._name;
	}
	// setting name
	public void setName(String name){
		this._name = name;
	}

	// getting display name
	public String getDisplayName(){
		return this._display_name;
	}
	// setting display name
	public void setDisplayName(String name){
		this._display_name = name;
	}
	
	// getting logo_image
	public String getLogoImage(){
		return this._logo_image;
	}
	
	// setting logo_image
	public void setLogoImage(String logo_image){
		this._logo_image = logo_image;
	}

	// getting email
	public String getEmail(){
		return this._email;
	}
	
	// setting email
	public void setEmail(String email){
		this._email = email;
	}
	// getting location
	public String getLocation(){
		return this._location;
	}
	
	// setting location
	public void setLocation(String location){
		this._location = location;
	}
	// getting login_token
	public String getLoginToken(){
		return this._login_token;
	}
	
	// setting login_token
	public void setLoginToken(String Token){
		this._login_token = Token;
	}
	// getting userID
	public int getUserID(){
		return this._userID;
	}
	
	// setting userID
	public void setUserID(int userid){
		this._userID = userid;
	}

	// getting social_login_id
	public String getSocialLoginID(){
		return this._social_login_id;
	}
	
	// setting social_login_id
	public void setSocialLoginID(String loginID){
		this._social_login_id = loginID;
	}
	// getting login_type_id
	public int getLoginTypeId(){
		return this._login_type_id;
	}
	
	// setting login_type_id
	public void setLoginTypeId(int loginTypeId){
		this._login_type_id = loginTypeId;
	}
	
	// getting login_type
	public String getLoginType(){
		return this._login_type;
	}
	
	// setting login_type
	public void setLoginType(String loginID){
		this._login_type = loginID;
	}
	
	public String getExtra() {
		return _extra;
	}
	public void setExtra(String _extra) {
		this._extra = _extra;
	}
	// getting _businessID
	public int getBusinessID(){
		return this._businessID;
	}
	
	// setting _businessID
	public void setBusinessID(int businessID){
		this._businessID = businessID;
	}

    /**
     * The key strings here must match those in fromBundle exactly. A key renamed on only one side
     * loses that value on the round trip without any error.
     */
    public Bundle toBundle(){
        Bundle b = new Bundle();
        b.putString("GlobalUserName",							_name);
        b.putString("GlobalUserDisPlayName", 		            _display_name);
        b.putString("GlobalUserLogo",							_logo_image);
        b.putString("GlobalUserEmail",							_email);
        b.putString("GlobalUserLocation",						_location);
        b.putString("GlobalUserToken", 							_login_token);
        b.putInt("GlobalUserID",								_userID);
        b.putString("UserSocialLoginID",						_social_login_id);
        b.putInt("UserSocialTypeID",							_login_type_id);
        b.putString("UserSocialType",							_login_type);
        b.putString("UserExtraInfo",							_extra);
        b.putInt("GlobalBusinessID",							_businessID);
		b.putStringArrayList("GlobalUserImprintIDList",						_userImprintIDList);
		b.putStringArrayList("GlobalUserImprintNameList",					_userImprintNameList);

        return b;
    }
    /**
     * Missing keys come back as null for strings and lists and as 0 for ints, so a bundle without
     * "GlobalUserID" yields user id 0.
     */
    public static GlobalLoginUser fromBundle( Bundle b){
        GlobalLoginUser savedLoginUser  = new GlobalLoginUser(
                b.getString("GlobalUserName"),
                b.getString("GlobalUserDisPlayName"),
                b.getString("GlobalUserLogo"),
                b.getString("GlobalUserEmail"),
                b.getString("GlobalUserLocation"),
                b.getString("GlobalUserToken"),
                b.getInt("GlobalUserID"),
                b.getString("UserSocialLoginID"),
                b.getInt("UserSocialTypeID"),
                b.getString("UserSocialType"),
				b.getInt("GlobalBusinessID"),
				b.getStringArrayList("GlobalUserImprintIDList"),
				b.getStringArrayList("GlobalUserImprintNameList")
        );
        // _extra is not part of the constructor, so it is restored here after the user is built.
        savedLoginUser.setExtra(b.getString("UserExtraInfo"));
        return savedLoginUser;
    }

	public ArrayList<String> getUserImprintIDList() {
		// Once this getter has been called it never returns null, and the created list is stored,
		// so items added through it are kept.
		if (_userImprintIDList == null)
			_userImprintIDList = new ArrayList<String>();
		return _userImprintIDList;
	}

	public void setUserImprintIDList(ArrayList<String> _userImprintIDList) {
		this._userImprintIDList = _userImprintIDList;
	}

	public ArrayList<String> getUserImprintNameList() {
		// Creates and stores an empty name list on first access, like the id list getter.
		if (_userImprintNameList == null)
			_userImprintNameList = new ArrayList<String>();
		return _userImprintNameList;
	}

	public void setUserImprintNameList(ArrayList<String> _userImprintNameList) {
		this._userImprintNameList = _userImprintNameList;
	}



}

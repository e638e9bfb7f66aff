/*
 * Holds one business listing: name, address lines, logo, distance, coordinates, a location index
 * and three string lists of extra lines, phones and phone tags. It has no Parcel code of its own.
 * ImprintElementList writes and reads its fields one by one, so a field added here must also be
 * handled there to survive a Parcel; otherwise only Java serialization carries it.
 */
package com.calletec.android;

import java.io.Serializable;
import java.util.ArrayList;

public class ImprintElement implements Serializable{
    private String _name;
    private String _street;
    private String _city_state_zip;
    private String _image_logo;
    /**
     * The three lists start as null. The getters return the stored list itself rather than a copy,
     * so callers must handle null, and edits made through a returned list change this object.
     */
    private ArrayList<String> _extra_line_list = null;
    private ArrayList<String> _phone_list = null;
    private ArrayList<String> _phone_tag_list = null;
    /**
     * Distance starts at -1 and the coordinates start at NaN when the empty constructor is used.
     * NaN compares unequal to every value, including itself, so it must be tested with
     * Double.isNaN.
     */
    private double _distance = -1; 
    private double _lat = Double.NaN;
    private double _lng = Double.NaN;
    private int _geoLocation_index = -1;

    public ImprintElement() {
    }

    /**
     * The parameter order differs from the field order: distance, latitude and longitude come
     * before imagelogo, so positional arguments must follow this signature.
     */
    public ImprintElement(String name,String street, String citystatezip, ArrayList<String> extraLineList, ArrayList<String> phoneList, ArrayList<String> phoneTagList, double distance, double latitude, double longitude, String imagelogo, int geoLocationIndex) {
        _name    		  = name;
        _street       = street;
        _city_state_zip    = citystatezip;
        _extra_line_list   = extraLineList;
        _phone_list        = phoneList;
        _phone_tag_list    = phoneTagList;
        _lat			   = latitude;
        _lng     		   = longitude;
        _image_logo	   	  = imagelogo;
        _distance		   = distance;
        _geoLocation_index = geoLocationIndex; 
    }
    
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }
    
    public String getImageLogo() {
        return _image_logo;
    }

    public void setImageLogo(String imagelogo) {
        _image_logo = imagelogo;
    }

    public double getDistance() {
    	return _distance;
    }
    
    public void setDistance(double distance) {
    	_distance = distance;
    }
    
    public double getLat() {
		return _lat;
	}

	public void setLat(double lat) {
		_lat = lat;
	}

	public double getLng() {
		return _lng;
	}

	public void setLng(double lng) {
		_lng = lng;
	}

    public String getStreet() {
        return _street;
    }
    
    public void setStreet(String street) {
    	_street = street;
    }
    
    public String getCityStateZip() {
        return _city_state_zip;
    }
    
    public void setCityStateZip(String citystatezip) {
    	_city_state_zip = citystatezip;
    }
    
	public ArrayList<String> getPhoneList() { 
		return _phone_list;
	}
	
	public void setPhoneList(ArrayList<String> phoneList) {
		_phone_list = phoneList;
    }
	
	public ArrayList<String> getPhoneTagList() { 
		return _phone_tag_list;
	}
	
	public void setPhoneTagList(ArrayList<String> phoneTagList) {
    	_phone_tag_list = phoneTagList;
    }
	
	public ArrayList<String> getExtraLineList() { 
		return _extra_line_list;
	}
	
	public void setExtraLineList(ArrayList<String> extraLineList) {
    	_extra_line_list = extraLineList;
    }
	
	public void setGeoLocationIndex(int geoLocationindex) {
		_geoLocation_index= geoLocationindex;
	}
	
	public int getGeoLocationIndex() {
		return _geoLocation_index;
	}
}

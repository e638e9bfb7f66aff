/*
 * Holds one airport's code, name, city, country and coordinates, all set and read through plain
 * accessors.
 */
package com.calletec.android;

public class Flight_Airport {
	private String _fs;
	private String _name;

	private String _city;
	private String _country;
	/**
	 * Coordinates start as NaN, so callers can use Double.isNaN to tell an unset position from
	 * 0.0. NaN never equals itself, so == checks cannot detect it.
	 */
	private double _lat = Double.NaN;
	private double _long = Double.NaN;

	
	
	public Flight_Airport()
	{}
	
	/**
	 * Takes the name first and the code second.
	 */
	public Flight_Airport(String fName, String fsCode)
	{
		this._name = fName;
		this._fs = fsCode;
	}	
	
	public String getName(){
		return this._name;
	}
	
	public void setName(String fName){
		this._name = fName;
	}
	
	public void setFSCode(String fsCode)
	{
		this._fs = fsCode;		
	}	

	public String getFSCode(){
		return this._fs;
	}
	
	public void setCity(String cityname){
		this._city = cityname;
	}
	
	public String getCity(){
		return this._city;
	}
	
	public String getCountry()
	{
		return this._country;
	}

	public void setCountry(String countryname){
		this._country = countryname;
	}
	
	
	public double getLatitude(){
		return this._lat;
	}
	
	public void setLatitude(double latitude){
		this._lat = latitude;
	}
	
	
	public double getLongitude(){
		return this._long;
	}
	
	public void setLongitude(double longitude){
		this._long = longitude;
	}

}

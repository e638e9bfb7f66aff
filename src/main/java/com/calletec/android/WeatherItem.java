/*
 * Holds one weather reading for a city: unit, code, temperature, description, location,
 * coordinates and a web link. Its plain getters and setters are paired with toBundle and
 * fromBundle, which move the data through an Android Bundle under fixed string keys. Both toBundle
 * variants and fromBundle must use the same keys for a round trip to keep every field.
 */
package com.calletec.android;

import android.os.Bundle;

public class WeatherItem {

	private String _unit;
	private int _code;
	private String _city;
	private String _state;
	private int _temperature;

	private String _decription;
	/**
	 * NaN marks coordinates that were never set. The no-argument constructor leaves them NaN, and
	 * toBundle writes NaN as it is.
	 */
	private double _lat = Double.NaN;
	private double _long = Double.NaN;
	private String _web_link;

	// Constructors
	public WeatherItem() {

	}

	/**
	 * The argument order differs from the field order: city and state come before the coordinates,
	 * and the web link comes before the description. fromBundle passes its values in this order.
	 */
	public WeatherItem(String tUnit, int tCode, String cityname, String statename, double latitude, double longitude, int temperature, String weblink, String description) {
		this._unit = tUnit;
		this._code = tCode;
		this._city = cityname;
		this._state = statename;
		this._lat = latitude;
		this._long = longitude;
		this._temperature = temperature;
		this._web_link = weblink;
		this._decription = description;
	}

	// getting unit
	public String getUnit() {
		return this._unit;
	}

	// setting unit
	public void setUnit(String tUnit) {
		this._unit = tUnit;
	}

	// getting description
	public String getDescription() {
		return this._decription;
	}

	// setting description
	public void setDescription(String description) {
		this._decription = description;
	}

	public int getTemperature() {
		return this._temperature;
	}

	// setting temperature
	public void setTemperature(int temperature) {
		this._temperature = temperature;
	}

	// setting code
	public void setCode(int tCode) {
		this._code = tCode;
	}

	// getting code
	public int getCode() {
		return this._code;
	}

	// setting city
	public void setCity(String cityname) {
		this._city = cityname;
	}

	// getting city
	public String getCity() {
		return this._city;
	}

	// getting state
	public String getState() {
		return this._state;
	}

	// setting state
	public void setState(String statename) {
		this._state = statename;
	}

	// getting latitude
	public double getLatitude() {
		return this._lat;
	}

	// setting latitude
	public void setLatitude(double latitude) {
		this._lat = latitude;
	}

	// getting longitude
	public double getLongitude() {
		return this._long;
	}

	// setting longitude
	public void setLongitude(double longitude) {
		this._long = longitude;
	}

	// setting weather link
	public void setWebLink(String weblink) {
		this._web_link  = weblink;
	}

	// getting weather link
	public String getWebLink() {
		return this._web_link;
	}

	/**
	 * Returns a new Bundle holding only these nine keys.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("TemperatureUnit", this._unit);
		bundle.putInt("weatherCode", this._code);
		bundle.putDouble("cityLatitude", this._lat);
		bundle.putDouble("cityLongitude", this._long);
		bundle.putInt("temperaturevalue", this._temperature);
		bundle.putString("weatherCity", this._city);
		bundle.putString("weatherState", this._state);
		bundle.putString("weatherDescription", this._decription);
		bundle.putString("weatherWebLink", this._web_link);

		return bundle;
	}
	
	/**
	 * Writes into the caller's Bundle, replacing values under the same nine keys and leaving its
	 * other entries untouched.
	 */
	public void toBundle(Bundle b) {
		b.putString("TemperatureUnit", this._unit);
		b.putInt("weatherCode", this._code);
		b.putDouble("cityLatitude", this._lat);
		b.putDouble("cityLongitude", this._long);
		b.putInt("temperaturevalue", this._temperature);
		b.putString("weatherCity", this._city);
		b.putString("weatherState", this._state);
		b.putString("weatherDescription", this._decription);
		b.putString("weatherWebLink", this._web_link);
	}
		
	/**
	 * Missing keys fall back to Bundle defaults: null for strings, 0 for ints and 0.0 for doubles.
	 * A Bundle without coordinates therefore yields 0.0 rather than NaN.
	 */
	public static WeatherItem fromBundle(Bundle b) {
		return new WeatherItem(
			b.getString("TemperatureUnit"),
			b.getInt("weatherCode"),
			b.getString("weatherCity"),
			b.getString("weatherState"),
			b.getDouble("cityLatitude"),
			b.getDouble("cityLongitude"),
			b.getInt("temperaturevalue"),
			b.getString("weatherWebLink"),
			b.getString("weatherDescription")
		);
	}
	
}

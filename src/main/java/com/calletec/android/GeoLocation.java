package com.calletec.android;

/**
 * A named place: the title shown to the user (for example "Austin, TX") and its coordinates in
 * degrees.
 */
public class GeoLocation {
	private String _title;
	private double _lat;
	private double _lng;

	/**
	 * Leaves the title null and the coordinates at 0, 0 until the setters are called.
	 */
	public GeoLocation() {

	}

	/**
	 * Takes plain degrees, not the E6 integers MyGlobalApp stores.
	 */
	public GeoLocation(String title, double lat, double lng) {
		this._title = title;
		this._lat = lat;
		this._lng = lng;
	}

	public String getTitle() {
		return _title;
	}
	public void setTitle(String title) {
		this._title = title;
	}
	public double getLat() {
		return _lat;
	}
	public void setLat(double lat) {
		this._lat = lat;
	}
	public double getLng() {
		return _lng;
	}
	public void setLng(double lng) {
		this._lng = lng;
	}
}

/*
 * Holds the show times of a movie at one city: a date plus normal, early, custom and late time
 * strings. It is Parcelable so MovieItem can write and read a whole list of these with
 * writeTypedList and readTypedList. Field order in writeToParcel and readFromParcel must stay
 * identical.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieLocationShow implements Parcelable {
	private String _city;
	private String _show_date;
	private String _normal_time;
	private String _early_time;
	private String _custom_time;
	private String _late_time;
	public MovieLocationShow() {
		
	}
	/**
	 * The constructor takes custom_time before early_time, unlike the parcel order, but each value
	 * is still assigned to the matching field by name.
	 */
	public MovieLocationShow(String city, String show_date, String normal_time,
			String custom_time, String early_time, String late_time) {
		this._city = city;
		this._show_date = show_date;
		this._normal_time = normal_time;
		this._early_time = early_time;
		this._custom_time = custom_time;
		this._late_time = late_time;
	}
	/**
	 * The location accessors read and write the _city field.
	 */
	public void setLocation(String _location) {
		this._city = _location;
	}
	public String getLocation() {
		return _city;
	}
	public String getEarlyTime() {
		return _early_time;
	}
	public void setEarlyTime(String _early_time) {
		this._early_time = _early_time;
	}
	public void setNormalTime(String _normal_time) {
		this._normal_time = _normal_time;
	}
	public String getNormalTime() {
		return _normal_time;
	}
	public String getCustomTime() {
		return _custom_time;
	}
	public void setCustomTime(String _custom_time) {
		this._custom_time = _custom_time;
	}
	public String getLateTime() {
		return _late_time;
	}
	public void setLateTimen(String _late_time) {
		this._late_time = _late_time;
	}
	
	public MovieLocationShow(Parcel in)
	{
		readFromParcel(in);
	}
	
	/**
	 * Order here (city, date, normal, early, custom, late) must match writeToParcel one for one,
	 * or values land in the wrong fields.
	 */
	public void readFromParcel(Parcel in)
	{
		this._city = in.readString();
		this._show_date = in.readString();
		this._normal_time = in.readString();
		this._early_time = in.readString();
		this._custom_time = in.readString();
		this._late_time = in.readString();
	}
	
	/**
	 * Used by Android and by MovieItem.readFromParcel to build each element of its location list.
	 */
	public static final Parcelable.Creator<MovieLocationShow> CREATOR = new Creator<MovieLocationShow>() {
		
		@Override
		public MovieLocationShow[] newArray(int size) {
			return new MovieLocationShow[size];
		}
		
		@Override
		public MovieLocationShow createFromParcel(Parcel in) {
			return new MovieLocationShow(in);
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes six strings in the order readFromParcel expects.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flgas) {
		dest.writeString(_city);
		dest.writeString(_show_date);
		dest.writeString(_normal_time);
		dest.writeString(_early_time);
		dest.writeString(_custom_time);
		dest.writeString(_late_time);
	}
	public String getShowDate() {
		return _show_date;
	}
	public void setShowDate(String _show_date) {
		this._show_date = _show_date;
	}
}

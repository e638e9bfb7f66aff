/*
 * Holds a title and an image resource ID for one menu entry and lets it travel between Android
 * components as a Parcelable. writeToParcel writes the title and then the ID, and readFromParcel
 * reads them back in that same order, so the two methods must change together. CREATOR rebuilds
 * instances through the Parcel constructor, which delegates to readFromParcel.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileMenuItem implements Parcelable{

	private String 	_title;
	private int 	_imageResourceID;
	
	public ProfileMenuItem() {}
	
	public ProfileMenuItem(String title, int imageResourceID) {
		_title = title;
		_imageResourceID = imageResourceID;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public void setImageResourceID(int imageResourceID) {
		this._imageResourceID=imageResourceID;
	}

	public int getImageResourceID() {
		return _imageResourceID;
	}
	
	//////////////////////////////////////////
	//Required code to implement Parcelable
	///////////////////////////////////////////////////////////////////////////////////
	public ProfileMenuItem(Parcel in){
	    readFromParcel(in);
	}

	/**
	 * Reads must mirror writeToParcel exactly, string first and then int; swapping or adding a
	 * field on one side only would make every later read return the wrong value.
	 */
	public void readFromParcel(Parcel in) {

		_title                    	= in.readString();
		_imageResourceID			= in.readInt();
	}

	public static final Parcelable.Creator<ProfileMenuItem> CREATOR = new Parcelable.Creator<ProfileMenuItem>() {

		public ProfileMenuItem createFromParcel(Parcel in) {
			return new ProfileMenuItem(in);
		}

		public ProfileMenuItem[] newArray(int size) {
			return new ProfileMenuItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(_title);
		dest.writeInt(_imageResourceID);
	}
	////////////////////////////////////////////////////////////////////////////////

}

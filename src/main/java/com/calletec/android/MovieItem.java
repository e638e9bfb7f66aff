/*
 * Holds one movie listing (source, title, links, description, image, publication date, genre,
 * rating, poster and trailer links, and a list of show locations) and lets Android pass it between
 * components as a Parcelable. writeToParcel flattens the fields in a fixed order, and the CREATOR
 * rebuilds an instance through the Parcel constructor, which calls readFromParcel with that same
 * order. Each show location is written and read through MovieLocationShow's own Parcelable code.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class MovieItem implements Parcelable{
	private String _source;
	private String _source_url;		
	private String _title;
	private String _title_link;
	private String _description;
	private String _imageURL;
	private Date _pubDate;
	private String _genrer;
	private String _rating;
	private String _poster_link;
	private String _trailer_link;
	/**
	 * Per-location show times; after a parcel round trip this is always a non-null list, even when
	 * nothing was written into it.
	 */
	private ArrayList<MovieLocationShow> _location_show_list;
	
	public MovieItem()
	{
		
	}
	/**
	 * Every argument is stored as given, so the list passed in is shared with the caller and later
	 * changes on either side show through.
	 */
	public MovieItem(String source, String source_url, String title,
			String titleLink, String description, String imageURL, Date pubDate, 
			String genrer, String rating, String poster_link, String trailer_link,
			ArrayList<MovieLocationShow> location_show_list) {
		this._source = source;
		this._source_url = source_url;
		this._title = title;
		this._title_link = titleLink;
		this._description = description;
		this._imageURL = imageURL;
		this._pubDate = pubDate;
		this._genrer = genrer;
		this._rating = rating;
		this._poster_link = poster_link;
		this._trailer_link = trailer_link;
		this._location_show_list = location_show_list;
	}
	public String getTitle() {
		return _title;
	}
	public void setTitle(String _title) {
		this._title = _title;
	}
	public void setSource(String _source) {
		this._source = _source;
	}
	public String getSource() {
		return _source;
	}
	public void setSourceURL(String _source_url) {
		this._source_url = _source_url;
	}
	public String getSourceURL() {
		return _source_url;
	}
	public String getTitleLink() {
		return _title_link;
	}
	public void setTitleLink(String _title_link) {
		this._title_link = _title_link;
	}
	public String getDescription() {
		return _description;
	}
	public void setDescription(String _description) {
		this._description = _description;
	}
	
	/**
	 * Used by CREATOR; all state comes from readFromParcel.
	 */
	public MovieItem(Parcel in)
	{
		readFromParcel(in);
	}
	
	/**
	 * Reads must follow exactly the order in writeToParcel (six strings, a long, four strings,
	 * then the typed list), or every later field gets the wrong value.
	 */
	public void readFromParcel(Parcel in)
	{
		this._source = in.readString();
		this._source_url = in.readString();
		this._title = in.readString();
		this._title_link = in.readString();
		this._description = in.readString();
		this._imageURL = in.readString();
		// A stored -1 means there was no date; any other value is the millisecond time, so writing
		// null and reading back gives null again.
		long time = in.readLong();
		this._pubDate = (time == -1 ? null : new Date(time));
		this._genrer = in.readString();
		this._rating = in.readString();
		this._poster_link = in.readString();
		this._trailer_link = in.readString();
		// readTypedList fills an existing list, so a fresh one is made here and each element is
		// built by MovieLocationShow.CREATOR.
		_location_show_list = new ArrayList<MovieLocationShow>();
		in.readTypedList(_location_show_list, MovieLocationShow.CREATOR);
	}
	
	/**
	 * Android calls this to rebuild a MovieItem from a Parcel, or to size an array for a batch of
	 * them.
	 */
	public static final Parcelable.Creator<MovieItem> CREATOR = new Creator<MovieItem>() {
		
		@Override
		public MovieItem[] newArray(int size) {
			return new MovieItem[size];
		}
		
		@Override
		public MovieItem createFromParcel(Parcel in) {
			return new MovieItem(in);
		}
	};
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flgas) {
		dest.writeString(_source);
		dest.writeString(_source_url);
		dest.writeString(_title);
		dest.writeString(_title_link);
		dest.writeString(_description);
		dest.writeString(_imageURL);
		// Null dates become -1, which readFromParcel turns back into null.
		dest.writeLong(_pubDate != null ? _pubDate.getTime() : -1 );
		dest.writeString(this._genrer);
		dest.writeString(this._rating);
		dest.writeString(this._poster_link);
		dest.writeString(this._trailer_link);
		// Each element writes itself through MovieLocationShow.writeToParcel, matching the
		// readTypedList call on the reading side.
		dest.writeTypedList(_location_show_list);
	}
	public String getGenrer() {
		return _genrer;
	}
	public void setGenrer(String _genrer) {
		this._genrer = _genrer;
	}
	public String getRating() {
		return _rating;
	}
	public void setRating(String _rating) {
		this._rating = _rating;
	}
	public String getPosterLink() {
		return _poster_link;
	}
	public void setPosterLink(String _poster_link) {
		this._poster_link = _poster_link;
	}
	public String getTrailerLink() {
		return _trailer_link;
	}
	public void setTrailerLink(String _trailer_link) {
		this._trailer_link = _trailer_link;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller change this item.
	 */
	public ArrayList<MovieLocationShow> getLocationShowList() {
		return _location_show_list;
	}
	public void setLocationShowList(
			ArrayList<MovieLocationShow> _location_show_list) {
		this._location_show_list = _location_show_list;
	}
	public String getImageURL() {
		return _imageURL;
	}
	public void setImageURL(String _imageURL) {
		this._imageURL = _imageURL;
	}
	public Date getPubDate() {
		return _pubDate;
	}
	public void setPubDate(Date _pubDate) {
		this._pubDate = _pubDate;
	}
}

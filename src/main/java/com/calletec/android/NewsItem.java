/*
 * Holds one news entry (source, source URL, title, title link, description, image URL and
 * publication date) so it can be carried between Android components as a Parcelable. writeToParcel
 * writes six strings and a long in a fixed order, and the CREATOR rebuilds the item through the
 * Parcel constructor, which hands off to readFromParcel with the same order. The fields and their
 * parcel layout match the first seven fields of MovieItem.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class NewsItem implements Parcelable{
	private String _source;
	private String _source_url;		
	private String _title;
	private String _title_link;
	private String _description;
	private String _imageURL;
	private Date _pubDate;
	
	public NewsItem()
	{
		
	}
	public NewsItem(String source, String source_url, String title,
			String titleLink, String description, String imageURL, Date pubDate) {
		this._source = source;
		this._source_url = source_url;
		this._title = title;
		this._title_link = titleLink;
		this._description = description;
		this._imageURL = imageURL;
		this._pubDate = pubDate;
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
	public NewsItem(Parcel in)
	{
		readFromParcel(in);
	}
	
	/**
	 * Reads six strings and then a long, exactly as writeToParcel wrote them; adding or moving a
	 * field means changing both methods together.
	 */
	public void readFromParcel(Parcel in)
	{
		this._source = in.readString();
		this._source_url = in.readString();
		this._title = in.readString();
		this._title_link = in.readString();
		this._description = in.readString();
		this._imageURL = in.readString();
		// -1 stands for no date; any other value is the millisecond time passed to Date.
		long time = in.readLong();
		this._pubDate = (time == -1 ? null : new Date(time));
	}
	
	/**
	 * Android calls this to rebuild a NewsItem from a Parcel or to allocate an array of them.
	 */
	public static final Parcelable.Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
		
		@Override
		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
		
		@Override
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * A null date is written as -1 so the reader can restore null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flgas) {
		dest.writeString(_source);
		dest.writeString(_source_url);
		dest.writeString(_title);
		dest.writeString(_title_link);
		dest.writeString(_description);
		dest.writeString(_imageURL);
		dest.writeLong(_pubDate != null ? _pubDate.getTime() : -1 );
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

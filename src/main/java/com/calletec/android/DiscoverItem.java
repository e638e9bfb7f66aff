package com.calletec.android;

import java.util.ArrayList;

/**
 * One event of the Discover screen's event list. The constructor takes the event as the event
 * server describes it; only the fields the list shows are kept.
 */
public class DiscoverItem {
	private int _content_id;
	private String _name;
	private String _start_time;
	private String _end_time;
	private String _image_logo;

	/**
	 * Only pageId, name, startDate, endDate and mainImageUrl are stored. Every other argument is
	 * accepted and then dropped.
	 */
	public DiscoverItem(int pageId, String name, String title, ArrayList<String> categories,
			String description, String startDate, String endDate, String mainImageUrl,
			String place, String street, String city, String state, String country, String zip,
			String phone, String webPage, String email, int createdByUserId) {
		this._content_id = pageId;
		this._name = name;
		this._start_time = startDate;
		this._end_time = endDate;
		this._image_logo = mainImageUrl;
	}

	/**
	 * This is the pageId passed to the constructor.
	 */
	public int getContentID() {
		return _content_id;
	}
	public String getName() {
		return _name;
	}
	/**
	 * The dates stay exactly as the server sent them; nothing here parses them.
	 */
	public String getStartTime() {
		return _start_time;
	}
	public String getEndTime() {
		return _end_time;
	}
	public String getImageLogo() {
		return _image_logo;
	}
}

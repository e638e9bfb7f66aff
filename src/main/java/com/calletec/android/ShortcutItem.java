package com.calletec.android;

import android.os.Bundle;

/**
 * ShortcutItem: The shortcut item object
 */
public class ShortcutItem {
	private String _label;             //the string label of a shortcut item
	private String _alias;             //the value of the search alias for search request 
	private String _image_url;         //the image URL
	private String _focus_image_url;   //the focus image URL
	/**
	 * Holds either an image URL or a colour string, so a reader has to tell the two forms apart.
	 */
	private String _background;        //the custom cell background view of a shortcut item, can be the URL for a image, or the color value like "0xFFFF0000"
	private int _action_category;      //the category ID of the shortcut
	private boolean _hide_background;  //if true, and current item is not showing image, then the system background will be hidden, else system default background will be shown
	private boolean _show_title_label; //if true, and current item is showing image, then the item title label wille be shown, else will be hidden
	/**
	 * For example, 0 uses the full item size.
	 */
	private float _icon_scale;         //The scale value (percentage) for icon view, zero means the default full item size
	private float _bg_scale;           //The scale value (percentage) for bg view, zero means the default full item size
	private int _resource_id;          //The shortcut resource id
	private int _focus_resource_id;    //The shortcut resource id when focused
	
	public ShortcutItem(){
		
	}
	
	/**
	 * @param focusImageUrl is the focus image for the shortcut ImageView
	 */
	public ShortcutItem(String displayLabel, String searchAlias,
			String imageUrl, String focusImageUrl, String bgColorOrURL, int action_category, boolean hideBackground, boolean showTitleLabel,
			float iconScale, float bgScale, int resource_id, int focus_resource_id){
		_label = displayLabel;
		_alias = searchAlias;
		_image_url = imageUrl;
		_focus_image_url = focusImageUrl;
		_background = bgColorOrURL;
		_action_category = action_category;
		_resource_id = resource_id;
		_focus_resource_id = focus_resource_id;
		_hide_background = hideBackground;
		_show_title_label = showTitleLabel;
		_icon_scale = iconScale;
		_bg_scale = bgScale;
	}
	
	public String getLabel() {
		return _label;
	}
	public void setLabel(String displayLabel) {
		_label = displayLabel;
	}
	public String getAlias() {
		return _alias;
	}
	public void setAlias(String searchAlias) {
		_alias = searchAlias;
	}
	public String getImageUrl() {
		return _image_url;
	}
	public void setImageUrl(String imageUrl) {
		_image_url = imageUrl;
	}

	public int getActionCategory() {
		return _action_category;
	}
	public void setActionCategory(int action_category) {
		_action_category = action_category;
	}

	public int getRourceID() {
		return _resource_id;
	}
	public void setResourceID(int resource_id) {
		_resource_id = resource_id;
	}

	public int getFocusResourceID() {
		return _focus_resource_id;
	}
	public void setFocusResourceID(int focus_resource_id) {
		_focus_resource_id = focus_resource_id;
	}

	/**
	 * Bundle keys must match those read in fromBundle character for character, including the
	 * capitalisation of "ReSource". A key misspelled on one side silently reads back as null,
	 * false or zero.
	 */
	public Bundle toBundle(){
		Bundle bundle = new Bundle();
				
	    bundle.putString("ShortcutDisplayLabel", _label);           
	    bundle.putString("ShortcutSearchAlias", _alias);             
	    bundle.putString("ShortcutImageURL", _image_url);         
	    bundle.putString("ShortcutFocusImageURL", _focus_image_url);
	    bundle.putString("ShortcutBgColorOrURL", _background);
	    bundle.putInt("ShortcutCategoryID", _action_category);
	    bundle.putBoolean("ShortcutHideBg", _hide_background);
	    bundle.putBoolean("ShortcutShowTitle", _show_title_label);
	    bundle.putFloat("ShortcutIconScale", _icon_scale);
	    bundle.putFloat("ShortcutBgScale", _bg_scale);
	    bundle.putInt("ShortcutReSourceID", _resource_id);
	    bundle.putInt("ShortcutFocusReSourceID", _focus_resource_id);
	    
	    return bundle;
	}
	
	/**
	 * Missing keys fall back to the Bundle defaults: null for strings, zero for ints and floats,
	 * and false for booleans. A Bundle that lacks some keys still yields an item, with those
	 * fields at their defaults. The argument order has to follow the constructor exactly. Label,
	 * alias, image, focus image and background are all strings, so swapping any two of them would
	 * still compile.
	 */
	public static ShortcutItem fromBundle(Bundle bundle){
		ShortcutItem item = new ShortcutItem(bundle.getString("ShortcutDisplayLabel"), bundle.getString("ShortcutSearchAlias"),
				bundle.getString("ShortcutImageURL"), bundle.getString("ShortcutFocusImageURL"), bundle.getString("ShortcutBgColorOrURL"),
				bundle.getInt("ShortcutCategoryID"), bundle.getBoolean("ShortcutHideBg"), bundle.getBoolean("ShortcutShowTitle"),
				bundle.getFloat("ShortcutIconScale"), bundle.getFloat("ShortcutBgScale"),
				bundle.getInt("ShortcutReSourceID"), bundle.getInt("ShortcutFocusReSourceID"));
	    
	    return item;
	}

	public String getBackground() {
		return _background;
	}

	public void setBackground(String bgColorOrURL) {
		_background = bgColorOrURL;
	}

	public boolean isHideBackground() {
		return _hide_background;
	}

	public void setHideBackground(boolean hideBackground) {
		_hide_background = hideBackground;
	}

	public boolean isShowTitleLabel() {
		return _show_title_label;
	}

	public void setShowTitleLabel(boolean showTitleLabel) {
		_show_title_label = showTitleLabel;
	}

	public float getIconScale() {
		return _icon_scale;
	}

	public void setIconScale(float iconScale) {
		_icon_scale = iconScale;
	}

	public float getBgScale() {
		return _bg_scale;
	}

	public void setBgScale(float bgScale) {
		_bg_scale = bgScale;
	}

	public String getFocusImageUrl() {
		return _focus_image_url;
	}

	public void setFocusImageUrl(String focusImageUrl) {
		_focus_image_url = focusImageUrl;
	}
	
}

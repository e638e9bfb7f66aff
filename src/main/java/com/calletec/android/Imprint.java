/*
 * Holds one record's data (names, address, coordinates, contact and social links, flags, ratings,
 * nested coupon, element and banner lists, and links to alternate records) and moves it between
 * Android components in three ways. toBundle writes each field under a fixed string key, and
 * fromBundle reads those keys back through the full constructor. writeToParcel and readFromParcel
 * stream the fields in one fixed order that both must share, and CREATOR rebuilds instances
 * through the Parcel constructor. The nested coupon, element and banner lists travel as
 * Parcelables in a Bundle and write their own slices into a Parcel. Serializable is declared as
 * well, so default Java serialization of the fields also applies.
 */
package com.calletec.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields are plain mutable state; lists and nested objects passed to the constructor or a setter
 * are stored by reference, so later changes the caller makes to them show through the getters.
 */
public class Imprint implements Parcelable, Serializable{

	private String _name;
	private ArrayList<String> _category_list;
	private String _slogan;
	private String _description;
	private String _image_logo;
	/**
	 * Starts at -1.0 for instances made by the no-argument constructor; the full constructor,
	 * fromBundle and readFromParcel all replace it with the value they are given.
	 */
	private double _distance = -1.0;
	private int _premium_level;
	private int _profile_level;
	/**
	 * Coordinates start as NaN rather than 0.0, so a default instance does not carry a
	 * real-looking position; NaN is unequal to everything, itself included, so test it with
	 * Double.isNaN.
	 */
	private double _lat = Double.NaN;
	private double _lng = Double.NaN;
	private String _street;
	private String _city_state_zip;
	private String _phone;
	private boolean _is_website;
	private boolean _has_coupon;
	private boolean _has_credit_card;
	private boolean _has_check_book;
	private ImprintCouponList  _coupon_list; 
	private ArrayList<String>  _pageserver_coupon_list;
	private String _ad_sentence;
	private ArrayList<String>  _ad_imag_list;
	private String _website_url;
	private String _email_address;
	private ArrayList<String>  _menu_list;
	private String _video_url;
	private boolean _is_youtube;
    /**
     * -1 until set, and carried unchanged through both the Bundle and the Parcel forms.
     */
    private int _geoLocation_index = -1;
    private ImprintElementList  _element_list; 
    private ArrayList<String>  _profile_list; // profile list
    private ImprintBannerList  _photo_image_list; 
    private ImprintBannerList  _flyer_image_list;
    private ImprintBannerList _pdf_image_list;
    private String _profile_banner;
    private String _mmp_decals = null;
    private String _listingid;
    private boolean _is_verified;
    private int _sectionID = 0 ;
    private int _imprintID = 0 ;
    private String _moboileDescription;
    /**
     * -1.0 by default; both transports carry whatever value is held, so a -1.0 sent is a -1.0
     * received.
     */
    private double _average_rating = -1.0 ;
    private int _rateReviewCount = 0 ;
    private String _facebookURL;
    private String _twitterURL;
    private String _linkedURL;
    private String _instagramURL;
    private String _googleplusURL;
	private String _whatsAppURL;
    
    private boolean _hideReview ;
    private int _open_now;
    
    private String _trip_advisor_id;
    /**
     * The full constructor resets this rating and the review count below to -1.0 and 0 whatever
     * its other arguments are. Only the setters, as fromBundle uses them, or readFromParcel give
     * them other values.
     */
    private double _trip_advisor_average_rating = -1.0 ;
    private int _trip_advisor_reviewCount = 0 ;
    private boolean _is_business_profile_page;
    private boolean _is_mobile_sponsored_ad;
    private String _listing_slogan;
    
    private String _imprintProfileID;
    private int _numberAlternates;
    /**
     * Neither transport writes this list. fromBundle passes null for it and readFromParcel leaves
     * it untouched, so after either path it can be null while _numberAlternates is above zero.
     */
    private ArrayList<Imprint> _alternativeListMutableArray;
    private int _parentIndexAlternate;
    private boolean _isLastAlternate;
    
	/**
	 * Leaves every field at its initializer: null for strings, lists and nested objects, -1.0 for
	 * distance and both ratings, NaN for coordinates, -1 for the geo index, and 0 or false
	 * elsewhere.
	 */
	public Imprint() {
	}
	
	/**
	 * Field initializers run before readFromParcel, so any field it does not assign, such as the
	 * alternates list, keeps its initializer value.
	 */
	public Imprint(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Assigns each argument straight to its field. The parameter order differs from the field
	 * order: street, city and phone come before latitude and longitude. fromBundle passes its
	 * values by position, so reordering or adding a parameter here means changing that call to
	 * match. Trip Advisor rating and count have no parameter and are reset further down.
	 */
	public Imprint(String name, ArrayList<String> categorylist, String slogan, String desc, 
			String image_logo, double distance, int premiumlevel, int profilelevel,
			String street, String citystatezip, String phone, 
			double lat, double lng, boolean is_website, boolean hascoupon, boolean hascredit, boolean hascheckbook,
			ImprintCouponList couponlist, ArrayList<String> pageservercouponlist,
			String adSentence, ArrayList<String> adImageList,
			String websiteUrl, String emailAddress, ArrayList<String> menuList, String videoURL, boolean isYouTube,
			int geoLocationIndex, 
			ImprintElementList elementlist, ArrayList<String> imprintProfilelist,
			ImprintBannerList photoList, ImprintBannerList flyerList, ImprintBannerList pdfList,
			String profileBanner, String listingid,  String mmp_decals, boolean isverified,
			String moboileDescription, String facebookURL, String twitterURL, String linkedURL, String instagramURL, String googlePlusURL, String whatsAppURL,
			int sectionID, int imprintID, 
			boolean hideReview, double averageRating, int rateReviewCount, int openNow,
			String trip_advisor_id, boolean isBusinessProfilePage, boolean isSponsoredADForMobile, String listing_slogan,
			String imprintProfileID, int numberAlternates, ArrayList<Imprint> alternativeListMutableArray, 
			int parentIndexAlternate, boolean isLastAlternate
			) {
		
		this._name = name;
		this._category_list = categorylist;
		this._slogan = slogan;
		this._description = desc;
		this._image_logo = image_logo;
		this._distance = distance;
	    this._premium_level = premiumlevel;
	    this._profile_level = profilelevel;
	    this._street = street;
	    this._city_state_zip = citystatezip;
	    this._phone = phone;
	    this._lat = lat;
	    this._lng = lng;
	    this._is_website = is_website;
	    this._has_coupon = hascoupon;
	    this._has_credit_card = hascredit;
	    this._has_check_book = hascheckbook;
	    this._coupon_list = couponlist;
	    this._pageserver_coupon_list = pageservercouponlist;
	    this._ad_sentence = adSentence;
	    this._ad_imag_list = adImageList;
	    this._website_url = websiteUrl;
	    this._email_address = emailAddress;
	    this._menu_list = menuList;
	    this._video_url = videoURL;
	    this._is_youtube = isYouTube;
		this._geoLocation_index = geoLocationIndex;
	    this._element_list =  elementlist;
	    this._profile_list = imprintProfilelist;
	    this._photo_image_list = photoList;
	    this._flyer_image_list = flyerList;
	    this._pdf_image_list = pdfList;
	    this._profile_banner = profileBanner;
	    this._listingid = listingid;
	    this._mmp_decals = mmp_decals;
	    this._is_verified = isverified;
	    this._moboileDescription =  moboileDescription;
	    this._facebookURL = facebookURL; 
	    this._twitterURL = twitterURL; 
	    this._linkedURL = linkedURL;
	    this._instagramURL = instagramURL;
	    this._googleplusURL = googlePlusURL;
		this._whatsAppURL = whatsAppURL;
	    this._sectionID = sectionID;
	    this._imprintID = imprintID;
	    this._hideReview = hideReview;
	    this._average_rating = averageRating;
	    this._rateReviewCount = rateReviewCount;
	    this._open_now = openNow;
	    this._trip_advisor_id = trip_advisor_id;
	    // Writes the same values the field initializers already gave. Callers that need other
	    // values must set them after construction, as fromBundle does.
	    this._trip_advisor_average_rating = -1.0;
	    this._trip_advisor_reviewCount = 0;
	    this._is_business_profile_page = isBusinessProfilePage;
	    this._is_mobile_sponsored_ad = isSponsoredADForMobile;
	    this._listing_slogan = listing_slogan;
	    this._imprintProfileID = imprintProfileID;
	    this._numberAlternates = numberAlternates;
	    // Stored by reference, so this instance and the caller share one list of alternate Imprint
	    // objects.
	    this._alternativeListMutableArray = alternativeListMutableArray;
	    this._parentIndexAlternate = parentIndexAlternate;
	    this. _isLastAlternate = isLastAlternate;
	}
	
   /**
    * The profile ID and alternate fields below are carried as plain values in both the Bundle and
    * the Parcel forms; only the alternates list itself is left out.
    */
   public String getImprintProfileID() {return _imprintProfileID;}
   public void setImprintProfileID(String imprintProfileID) {_imprintProfileID = imprintProfileID;}
	
   public int getNumberAlternates() {return _numberAlternates;}
   public void setNumberAlternates(int numberAlternates) {_numberAlternates = numberAlternates;}
	
   /**
    * Returns the live list rather than a copy, so edits made through it change this instance.
    */
   public ArrayList<Imprint> getAlternativeListMutableArray() {return _alternativeListMutableArray;}
   public void setAlternativeListMutableArray(ArrayList<Imprint> alternativeListMutableArray) { _alternativeListMutableArray = alternativeListMutableArray;}
	
   public int getParentIndexAlternate() {return _parentIndexAlternate;}
   public void setParentIndexAlternate(int parentIndexAlternate) { _parentIndexAlternate = parentIndexAlternate;}
	
   public boolean isLastAlternate() {return _isLastAlternate;}
   public void setIsLastAlternate(boolean isLastAlternate) { _isLastAlternate = isLastAlternate;}
	
   public String getName() {return _name;}
   public void setName(String name) {_name = name;}
   
   public String getSlogan() {return _slogan;}
   public void setSlogan(String slogan) {_slogan = slogan;} 
   
   public String getDescription() {return _description;}
   public void setDescription(String desc) {_description = desc;} 
   
   public String getImageLogo() {return _image_logo;}
   public void setImageLogo(String imagelogo) {_image_logo = imagelogo;} 
   
   /**
    * Returns -1.0 for an instance from the no-argument constructor that was never given a
    * distance.
    */
   public double getDistance() {return _distance;}
   public void setDistance(double distance) {_distance = distance;} 
   
   /**
    * NaN for an instance from the no-argument constructor until a latitude is set; a Bundle
    * missing the key yields 0.0 instead through fromBundle.
    */
   public double getLat() {return _lat;}
   public void setLat(double lat) {_lat = lat;} 
   
   public double getLng() {return _lng;}
   public void setLng(double lng) {_lng = lng;} 
    
   public void setPremiumLevel(int premiumlevel) {_premium_level = premiumlevel;} 
   public int getPremiumLevel(){return _premium_level;}
  
   public int getProfileLevel() { return _profile_level;}
   public void setProfileLevel(int profilelevel) {_profile_level = profilelevel;} 
   
   public void setStreet(String street) {_street = street;} 
   public String getStreet(){ return _street; }
   
   public void setCityStateZip(String citystatezip) {_city_state_zip = citystatezip;} 
   public String getCityStateZip(){ return _city_state_zip;}
   
   public void setPhone(String phone) {_phone = phone;} 
   public String getPhone(){ return _phone;}
   
   public void setIsWebsite(boolean iswebsite) {_is_website = iswebsite;} 
   public boolean isWebsite(){ return _is_website;}
   
   public void setHasCoupon(boolean hascoupon) {_has_coupon = hascoupon;} 
   public boolean hasCoupon(){ return _has_coupon;}
   
   public void setHasCreditCard(boolean hascreditcard) { _has_credit_card = hascreditcard;}
   public boolean hasCreditCard(){ return _has_credit_card;}
   
   public void setHasCheckBook(boolean hascheckbook) { _has_check_book = hascheckbook;} 
   public boolean hasCheckBook(){ return _has_check_book;}
   
   //Coupon
   public void setCouponList(ImprintCouponList couponlist) { _coupon_list = couponlist;} 
   /**
    * writeToParcel calls writeToParcel on this object, so it has to be non-null by the time this
    * Imprint is parcelled.
    */
   public ImprintCouponList getCouponList(){ return _coupon_list; }
   
   public void setPageserverCouponList(ArrayList<String> couponlist) {_pageserver_coupon_list = couponlist;} 
   public ArrayList<String> getPageserverCouponList(){ return _pageserver_coupon_list; }
   
   
   // AD Sentance setter getter
   public void setADSentence(String adsentence) {_ad_sentence = adsentence;} 
   public String getADSentence(){return _ad_sentence;}
   
   public void setADImageList(ArrayList<String> adimagelist) { _ad_imag_list = adimagelist; } 
   public ArrayList<String> getADImageList(){ return _ad_imag_list; }
   
   // Website Url's 
   public void setWebSiteUrl(String websiteurl) { _website_url = websiteurl; } 
   public String getWebSiteUrl(){ return _website_url;}
   
   public void setEmailAddress(String emailaddress) { _email_address = emailaddress; } 
   public String getEmailAddress(){return _email_address;}
   
   public void setMenuList(ArrayList<String> menulist){_menu_list = menulist;}
   public ArrayList<String> getMenuList(){return _menu_list;}
   
   // is youtube video 
   public void setVideoUrl(String videoUrl) { _video_url = videoUrl; } 
   public String getVideoUrl(){return _video_url;}	
   
   public void setIsYouTube(boolean isyoutube) { _is_youtube = isyoutube;} 
   public boolean isYouTube(){
	   return _is_youtube;
   }
  
   /**
    * -1 on a default instance; any int stored here is passed through both transports without
    * checks.
    */
   public void setGeoLocationIndex(int geoLocationindex) { _geoLocation_index = geoLocationindex; }
   public int getGeoLocationIndex(){ return _geoLocation_index; }
   
   public void setElementList(ImprintElementList elementlist){ _element_list =  elementlist; }
   public ImprintElementList getElementList(){return _element_list; }

   public void setProfileList(ArrayList<String> profileList){ _profile_list = profileList; }
   public ArrayList<String> getProfileList(){return _profile_list; }
	
   public void setCategoryList(ArrayList<String> cateList){ _category_list = cateList; }
   /**
    * The list is stored and returned by reference, with no copy in either direction.
    */
   public ArrayList<String> getCategoryList(){return _category_list; }

   public void setMMPDecals(String mmp_decals){_mmp_decals = mmp_decals;} 
   public String getMMPDecals(){return _mmp_decals; }
	
   public int getSectionID(){return _sectionID; }
   public void setSectionID(int sectionID){_sectionID = sectionID;}
   
   public int getImprintID(){return _imprintID; }
   public void setImprintID(int imprintID){this._imprintID = imprintID;}
   
   public boolean isHideReview() { return _hideReview; }
   public void setHideReview(boolean hideReview) { this._hideReview = hideReview;}

	/**
	 * Builds a fresh Bundle and stores each field under the key that fromBundle reads. Parcelable
	 * members go in with putParcelable, and string lists with putStringArrayList.
	 */
	public Bundle toBundle() {
		 // A new Bundle per call, so the result holds only this record's keys.
		 Bundle b = new Bundle();
		 
		 // name
		 b.putString("imprintName", _name);
		 
		 // category list
		 b.putStringArrayList("imprintCategoryList", _category_list);
		 
		 // slogan
		 b.putString("imprintSlogan", _slogan);
		 
		 // description
		 b.putString("imprintDescription",_description);
		 
		 // logo
		 b.putString("imprintLogo",_image_logo);
		 
		 // distance
		 b.putDouble("imprintDistance", _distance);
		 
		 //premium level
		 b.putInt("imprintPremiumlevel", _premium_level);
		 
		 // latlng
		 b.putDouble("imprintLatitude", _lat);
		 // putDouble stores NaN unchanged, so a default coordinate comes back as NaN through
		 // fromBundle.
		 b.putDouble("imprintLongitude", _lng);
		 
		 //street
		 b.putString("imprintStreet",_street);
		 
		 //City
		 b.putString("imprintCity", _city_state_zip);
		 
		 //Phone
		 b.putString("imprintPhone", _phone);
		
		 //Is website
		 b.putBoolean("imprintIsWebsite", _is_website);
		 
		 //Has Coupon
		 b.putBoolean("imprintHasCoupon", _has_coupon);
		 
		 //Credit card
		 b.putBoolean("imprintHasCredit", _has_credit_card);
		 
		 //check book
		 b.putBoolean("imprintHasCheck", _has_check_book);
		 
		 
		 //Coupon List
		 b.putParcelable("imprintCouponList", _coupon_list);
		 
		 //Coupon pageserverCouponList
		 b.putStringArrayList("imprintPageserverCouponList", _pageserver_coupon_list);
		 
		 //AD Sentence
		 b.putString("imprintAdDescrip", _ad_sentence);
		 
		 // Ad product list
		 b.putStringArrayList("imprintAdUrlList", _ad_imag_list);
		 
		 //Website Url
		 b.putString("imprintWebsiteUrl",_website_url);
		 
		 //Email address
		 b.putString("imprintEmailAddress", _email_address);
		 
		 //Menu List
		 b.putStringArrayList("imprintMenuList", _menu_list);
		 
		 //Video URL
		 b.putString("imprintVideoUrl", _video_url );
		 
		 //is you Tube
		 b.putBoolean("imprintIsYouTube", _is_youtube);
		 
		 //GeoLocation Index
		 b.putInt("imprintGeoIndex",_geoLocation_index);
		 
		 //Element List
		 b.putParcelable("imprintElementList",_element_list);
		 
		 // profile List
		 b.putStringArrayList("imprintProfileElementList", _profile_list);
		 
		 //Photo Image list
		 b.putParcelable("imprintPhotoImageList", _photo_image_list);
		 
		 //flyer Image list
		 b.putParcelable("imprintflyerImageList", _flyer_image_list);
		 
		 //Pdf Image list
		 b.putParcelable("imprintPDFImageList", _pdf_image_list);
		 
		 //profile banner
		 b.putString("imprintProfileBanner", _profile_banner);
		 
		 //imprint ListingID
		 b.putString("imprintListingID", _listingid);
		 
		 //imprint MMP Decals
		 b.putString("imprintMMPDecals", _mmp_decals);

		//imprint Is Verified
		b.putBoolean("imprintIsVerified", _is_verified);
		
		//imprint Mobile Description
		b.putString("imprintMobileDescription", _moboileDescription);
        
		//imprint Facebook URL
        b.putString("imprintFacebookURL", _facebookURL);
        
        //imprint Twitter URL
        b.putString("imprintTwitterURL", _twitterURL);
        
        //imprint Linkedin URL
        b.putString("imprintLinkedinURL", _linkedURL);
        
        //imprint Instagram URL
        b.putString("imprintInstagramURL", _instagramURL);
        
        //imprint Goolge Plus URL
        b.putString("imprintGooglePlusURL", _googleplusURL);
		
		//imprint WhatsApp URL
		b.putString("imprintWhatsAppURL", _whatsAppURL);
        
        //imprint Average Rating
        b.putDouble("imprintAverageRating", _average_rating);
        
        //imprint Rate Review Count
        b.putInt("imprintRateReviewCount", _rateReviewCount);
        
        //imprint Section ID
        b.putInt("imprintSectionID", _sectionID);
        
        //imprint Hide Review
        b.putBoolean("imprintHideReview",_hideReview);
        
        //imprint ID
        b.putInt("imprintID", _imprintID);
        
        //imprint Open Now
        b.putInt("imprintOpenNow", _open_now);
        
        //imprint Trip Advisor ID
        b.putString("imprintTripAdvisorID", _trip_advisor_id);
        
        //imprint Trip Advisor Rating
        b.putDouble("imprintTripAdvisorAverageRating", _trip_advisor_average_rating);
        
        //imprint Trip Advisor ReivewCount
        b.putInt("imprintTripAdvisorReviewCount", _trip_advisor_reviewCount);
        
        //imprint Is Business Profile Page
        b.putBoolean("imprintIsBusinessProfilePage", _is_business_profile_page);
        
        //imprint Is Mobile Sponsored AD
        b.putBoolean("imprintIsMobileSponsoredAD", _is_mobile_sponsored_ad);
        
        //imprint Listing Slogan
        b.putString("imprintListingSlogan", _listing_slogan);
        
        //imprint profile ID and alternates
        b.putString("imprintProfileID", _imprintProfileID);
        // Alternates travel only as their count, parent index and last-alternate flag; the Imprint
        // list is not put into the Bundle.
        b.putInt("numberAlternates", _numberAlternates);
        b.putInt("parentIndexAlternate", _parentIndexAlternate);
        b.putBoolean("isLastAlternate", _isLastAlternate);
        
		// Parcelable members were added by reference, so until the Bundle is itself parcelled it
		// shares those list objects with this Imprint.
		return b;
	}
	
	/**
	 * Writes the keys into a caller-supplied Bundle, so the record can join a Bundle that already
	 * holds other entries; a key already present in b, such as imprintName, is replaced. This list
	 * of keys repeats the one in toBundle(), so a key added to one writer and not the other is
	 * missing on that path.
	 */
	public void toBundle(Bundle b){
		// name
		b.putString("imprintName", _name);
		
		//category list
		b.putStringArrayList("imprintCategoryList", _category_list);
		
		// slogan
		b.putString("imprintSlogan", _slogan);
		
		//description
		b.putString("imprintDescription",_description);
		
		//logo
		b.putString("imprintLogo",_image_logo);
		
		//distance
		b.putDouble("imprintDistance", _distance);
		
		//premium level
		b.putInt("imprintPremiumlevel", _premium_level);
		
		//profile level
		b.putInt("imprintProfilelevel", _profile_level );
		
		//Geo
		b.putDouble("imprintLatitude", _lat);
		// The key names are case-sensitive strings that must match fromBundle exactly.
		b.putDouble("imprintLongitude", _lng);
		
		//Street
		b.putString("imprintStreet",_street);
		
		//city
		b.putString("imprintCity", _city_state_zip);
		
		// Phone
		b.putString("imprintPhone", _phone);
		
		//Is Website 
		b.putBoolean("imprintIsWebsite", _is_website);
		
		//has Coupon
		b.putBoolean("imprintHasCoupon", _has_coupon);
		
		//has credit card
		b.putBoolean("imprintHasCredit", _has_credit_card);
		
		//has Checkbook
		b.putBoolean("imprintHasCheck", _has_check_book);
		
		//coupon
		b.putParcelable("imprintCouponList", _coupon_list);
		
		//Pageserver coupon List 
		b.putStringArrayList("imprintPageserverCouponList", _pageserver_coupon_list);
		
	    //AD description
		b.putString("imprintAdDescrip", _ad_sentence);
		
		//AD Url List
		b.putStringArrayList("imprintAdUrlList", _ad_imag_list);
		
		//Website Url
		b.putString("imprintWebsiteUrl",_website_url);
		
		//Email Add
		b.putString("imprintEmailAddress", _email_address);
		// Menu list, video URL and YouTube flag use the same keys as in toBundle().
		b.putStringArrayList("imprintMenuList", _menu_list);
		b.putString("imprintVideoUrl", _video_url );
		b.putBoolean("imprintIsYouTube", _is_youtube);
		
		//geolocation Index
		b.putInt("imprintGeoIndex",_geoLocation_index);
		
		//Element List
		b.putParcelable("imprintElementList",_element_list);
		// The profile list goes under imprintProfileElementList, the key fromBundle reads it from.
		b.putStringArrayList("imprintProfileElementList", _profile_list);
		
		//Photo Image List
		b.putParcelable("imprintPhotoImageList", _photo_image_list);
		// The flyer key is spelled imprintflyerImageList, with a lowercase f, here, in toBundle()
		// and in fromBundle; changing the case in one place alone loses the value.
		b.putParcelable("imprintflyerImageList", _flyer_image_list);
		// PDF and photo banner lists go in as Parcelables, so fromBundle casts them back to
		// ImprintBannerList.
		b.putParcelable("imprintPDFImageList", _pdf_image_list);
		
		//Profile Banner
		b.putString("imprintProfileBanner", _profile_banner);
		
		//LIsting ID
		b.putString("imprintListingID", _listingid);
		
		// mmp decals
		b.putString("imprintMMPDecals", _mmp_decals);
		
		// is verified
		b.putBoolean("imprintIsVerified", _is_verified);
		
		// Mobile Description
		b.putString("imprintMobileDescription", _moboileDescription);
        
		//Facebook URL
        b.putString("imprintFacebookURL", _facebookURL);
        
        //twitter url
        b.putString("imprintTwitterURL", _twitterURL);
        
        //Linkedin url
        b.putString("imprintLinkedinURL", _linkedURL);
        
        //Instagram URL
        b.putString("imprintInstagramURL", _instagramURL);
        
        //Google Plus
        b.putString("imprintGooglePlusURL", _googleplusURL);

		// The WhatsApp URL key must match the one fromBundle reads for the whatsAppURL argument.
		b.putString("imprintWhatsAppURL", _whatsAppURL);
        
        //Average Rating
        b.putDouble("imprintAverageRating", _average_rating);
        
        //Rate Review Count
        b.putInt("imprintRateReviewCount", _rateReviewCount);
        
        //Section ID
        b.putInt("imprintSectionID", _sectionID);
         
        //hide Reivew
        b.putBoolean("imprintHideReview",_hideReview);
        
        //imprint ID
        b.putInt("imprintID", _imprintID);
        
        //Open Now
        b.putInt("imprintOpenNow", _open_now);
        
        //Trip advisor ID
        b.putString("imprintTripAdvisorID", _trip_advisor_id);
        
        //Trip Advisor Rating
        b.putDouble("imprintTripAdvisorAverageRating", _trip_advisor_average_rating);
        
        //Trip Advisor ReviewCount
        b.putInt("imprintTripAdvisorReviewCount", _trip_advisor_reviewCount);
        
        //Is business profile page
        b.putBoolean("imprintIsBusinessProfilePage", _is_business_profile_page);
        
        //Is Sponsored AD for mobile
        b.putBoolean("imprintIsMobileSponsoredAD", _is_mobile_sponsored_ad);
        
        //listing slogan
        b.putString("imprintListingSlogan", _listing_slogan);
        
        //ImprintProfileID and alternates
        b.putString("imprintProfileID", _imprintProfileID);
        // As in toBundle(), only the alternate count, parent index and last flag are written,
        // never the alternates list.
        b.putInt("numberAlternates", _numberAlternates);
        b.putInt("parentIndexAlternate", _parentIndexAlternate);
        b.putBoolean("isLastAlternate", _isLastAlternate);
	}	
	
	/**
	 * Rebuilds an Imprint by passing Bundle values to the full constructor by position, so each
	 * getter call must sit at the position of its parameter. Missing keys yield Bundle defaults:
	 * null for strings, lists and Parcelables, 0 or 0.0 for numbers, and false for flags. For
	 * example, a missing latitude becomes 0.0, not NaN. A key holding a Parcelable of another type
	 * makes its cast throw ClassCastException.
	 */
	public static Imprint fromBundle(final Bundle b) {

		// Arguments follow the constructor order, not the key order of toBundle: street, city and
		// phone come before latitude and longitude here, while toBundle writes the coordinates
		// first.
		Imprint imprint = new Imprint(
				// name
				b.getString("imprintName"),
				//category List
				b.getStringArrayList("imprintCategoryList"), 
				//slogan
				b.getString("imprintSlogan"), 
				//description
				b.getString("imprintDescription"),
				//logo
				b.getString("imprintLogo"),
				//distance
				b.getDouble("imprintDistance"), 
				//premium Level
				b.getInt("imprintPremiumlevel"), 
				//profile level
				b.getInt("imprintProfilelevel"),
				//street
				b.getString("imprintStreet"), 
			    //city
				b.getString("imprintCity"), 
				//phone 
				b.getString("imprintPhone"), 
				//lat
				b.getDouble("imprintLatitude"), 
				//long
				b.getDouble("imprintLongitude"), 
				//is Website 
				b.getBoolean("imprintIsWebsite"),
				//has Coupon 
				b.getBoolean("imprintHasCoupon"), 
				//has Credit
				b.getBoolean("imprintHasCredit"), 
				//has Check
				b.getBoolean("imprintHasCheck"), 
				// coupon list
				(ImprintCouponList) b.getParcelable("imprintCouponList"),
				//pageserver Coupon List
				b.getStringArrayList("imprintPageserverCouponList"),
			 
				//ad description
				b.getString("imprintAdDescrip"),
				//ad Url list
				b.getStringArrayList("imprintAdUrlList"),
				//website url
				b.getString("imprintWebsiteUrl"),
				//Email Address
				b.getString("imprintEmailAddress"),
				//Menu List.
				b.getStringArrayList("imprintMenuList"),
				//video url
				b.getString("imprintVideoUrl"),
			    //is YouTube
				b.getBoolean("imprintIsYouTube"),
				//geo Index
				b.getInt("imprintGeoIndex"), 
				//Element List
				(ImprintElementList) b.getParcelable("imprintElementList"), 
				//profile List
				b.getStringArrayList("imprintProfileElementList"),
			    //Photo Image List
				(ImprintBannerList) b.getParcelable("imprintPhotoImageList"),
				//Flyer Image List
				(ImprintBannerList) b.getParcelable("imprintflyerImageList"),
				//PDF Image list
				(ImprintBannerList) b.getParcelable("imprintPDFImageList"),
				//Profile Banner
				b.getString("imprintProfileBanner"),
				//listingId
				b.getString("imprintListingID"),
				//MMPDecals
				b.getString("imprintMMPDecals"),
				//Is Verifed
				b.getBoolean("imprintIsVerified"),
				
				//Mobile Description
				b.getString("imprintMobileDescription"),
				//Facebook URL
				b.getString("imprintFacebookURL"),
			    //twitter URL
				b.getString("imprintTwitterURL"),
				
				//Linked Url
				b.getString("imprintLinkedinURL"),
				//Instagram URL
				b.getString("imprintInstagramURL"),
				//Google Plus
				b.getString("imprintGooglePlusURL"),

				b.getString("imprintWhatsAppURL"),

				b.getInt("imprintSectionID"),
				
				//imprint ID
				b.getInt("imprintID"),
				//hide Review
				b.getBoolean("imprintHideReview"),
				//average Ratind
				b.getDouble("imprintAverageRating"),
				//Review count
				b.getInt("imprintRateReviewCount"),
				
				//open Now
				b.getInt("imprintOpenNow"),
				//trip_avisor_id
				b.getString("imprintTripAdvisorID"),
				//isBusinessPage
				b.getBoolean("imprintIsBusinessProfilePage"),
				//is Spoonsored Mobile
				b.getBoolean("imprintIsMobileSponsoredAD"),
				//listing Slogan
				b.getString("imprintListingSlogan"),
				//ImprintProfileID and alternates
				b.getString("imprintProfileID"),
				b.getInt("numberAlternates"),
				null,
				b.getInt("parentIndexAlternate"),
				b.getBoolean("isLastAlternate")
				
				);
				//trip_advisor_average_rating 
				imprint.setTripAdvisorAverageRating(b.getDouble("imprintTripAdvisorAverageRating"));
				
				//trip advisor  reviewCount
				imprint.setTripAdvisorReviewCount(b.getInt("imprintTripAdvisorReviewCount"));
		// By this point the Trip Advisor rating and count have been set with setters. They must
		// come after construction because the constructor resets them to -1.0 and 0, which would
		// overwrite any earlier value.
		return imprint;
	}
   
   //Photo Image List
   public void setPhotoImageList(ImprintBannerList photoimagelist) {_photo_image_list = photoimagelist;}
   /**
    * Returns the stored banner list; writeToParcel writes photo, flyer and PDF lists by calling
    * into each, so none may be null then.
    */
   public ImprintBannerList getPhotoImageList(){return _photo_image_list;}
   
   //Flyer ImageList
   public void setFlyerImageList(ImprintBannerList flyerimagelist) {_flyer_image_list = flyerimagelist;}
   public ImprintBannerList getFlyerImageList(){return _flyer_image_list;}
   
   //PDF Image List
   public void setPdfImageList(ImprintBannerList pdfimagelist){_pdf_image_list = pdfimagelist;}
   public ImprintBannerList getPdfImageList(){return _pdf_image_list;}
   
   //Profile Banner
   public void setProfileBanner(String profilebanner){_profile_banner = profilebanner;}
   public String getProfileBanner(){return _profile_banner;};
   
   public void setAverageRating(double averagerating){_average_rating = averagerating;}
   /**
    * -1.0 on a default instance; the value is carried unchanged through both transports.
    */
   public double getAverageRating(){return _average_rating;};
   
   public void setListingid(String listingid){_listingid = listingid;}
   public String getListingid(){return _listingid;};
   
   public void setRateReviewCount(int rateReviewCount) { _rateReviewCount = rateReviewCount; };
   /**
    * 0 unless set, and carried as an int in both transports.
    */
   public int getRateReviewCount() { return _rateReviewCount;}

   /**
    * Getter paired with setVerified; the flag travels as a boolean in a Bundle and as a single
    * byte in a Parcel.
    */
   public boolean is_verified() { return _is_verified;}
   public void setVerified(boolean isverified) { this._is_verified = isverified;}
   
   //Mobile Description
   public String getMoboileDescription() { return  this._moboileDescription; }
   public void setMoboileDescription(String mobDescription) { this._moboileDescription = mobDescription;}
   
   //FacebookURL
   public String getFacebookURL() {return this._facebookURL;}
   public void setFacebookURL(String facebookLink) {this._facebookURL = facebookLink;}
   
   
   //TwitterURL
   public String  getTwitterURL() { return  this._twitterURL; }
   public void setTwitterURL(String twitterLink) { this._twitterURL = twitterLink;}
   
   //LinkedinURL
   public String  getLinkedURL() { return  this._linkedURL; }
   public void setLinkedURL(String linkedURL) { this._linkedURL = linkedURL;}
   
   //InstagramURL
   public String  getInstagramURL() { return  this._instagramURL; }
   public void setInstagramURL(String instagramURL) { this._instagramURL = instagramURL;}
   
 
   //GooglePLus
   public String  getGooglePlusURL() { return  this._googleplusURL; }
   public void setGooglePlusURL(String googleplusURL) { this._googleplusURL = googleplusURL;}
   
   //open Now
   public int getOpenNow() { return this._open_now;}
   /**
    * Stored as an int and passed through both transports unchanged; this class attaches no meaning
    * to particular values.
    */
   public void setOpenNow(int openNow) { this._open_now = openNow;}
   
   public String getTripAdvisorID() { return this._trip_advisor_id; }
   public void setTripAdvisorID(String tripAdvisorID) { this._trip_advisor_id = tripAdvisorID;}
   
   
   //trip advisor 
   public void setTripAdvisorAverageRating(double tripAdvisorAveragerating){ this._trip_advisor_average_rating = tripAdvisorAveragerating;}
   /**
    * Returns -1.0 unless a setter, fromBundle or readFromParcel supplied another value, since the
    * constructor alone leaves it at -1.0.
    */
   public double getTripAdvisorAverageRating() { return _trip_advisor_average_rating;};
   
   // trip Advisor Review Count
   public void setTripAdvisorReviewCount(int tripAdvisorReviewCount) { this._trip_advisor_reviewCount = tripAdvisorReviewCount;}
   /**
    * Returns 0 unless set after construction or read from a Parcel, for the same reason as the
    * rating above.
    */
   public int getTripAdvisorReviewCount() { return this._trip_advisor_reviewCount;};
   
   public boolean isBusinessProfilePage() {return this._is_business_profile_page;} 
   public void setBusinessProfilePage(boolean isProfilePageForBusiness){ this._is_business_profile_page = isProfilePageForBusiness;}

   public boolean isMobileSponsoredAD() {return this._is_mobile_sponsored_ad;} 
   public void setMobileSponsoredAD(boolean isSponsoredADForMobile){ this._is_mobile_sponsored_ad = isSponsoredADForMobile;}
   
   public String getListingSlogan(){ return this._listing_slogan;}
   public void setListingSlogan(String listing_slogan){this._listing_slogan = listing_slogan;}
   
    
   //implement Parcelable
	public void readFromParcel(Parcel in) {

		// Reads fields in exactly the order writeToParcel writes them. Parcel data carries no
		// keys, so a read in the wrong slot misreads that value and every value after it. The
		// method is public, so calling it on an existing object overwrites each field it reads and
		// leaves the rest untouched.
		this._name = in.readString();
		// A fresh list is created first because readStringList fills the list it is given rather
		// than returning a new one.
		this._category_list = new ArrayList<String>();
		in.readStringList(_category_list);
		this._slogan = in.readString();
		this._description = in.readString();
		this._image_logo = in.readString();
		this._distance = in.readDouble();
		this._premium_level = in.readInt();
		this._lat = in.readDouble();
		this._lng = in.readDouble();
		this._street = in.readString();
		this._city_state_zip = in.readString();
		this._phone = in.readString();
		
		// Flags come back from single bytes written as 1 or 0; any nonzero byte reads as true.
		this._is_website = in.readByte() != 0;
		this._has_coupon = in.readByte() != 0;
        this._has_credit_card = in.readByte() != 0;
        this._has_check_book = in.readByte() != 0;
        //coupon list
        
        this._coupon_list = new ImprintCouponList(in);
        //pageserver coupon list
        this._pageserver_coupon_list = new ArrayList<String>();
        // The coupon list read just above consumed its own slice of the stream through its Parcel
        // constructor. That slice must match what its writeToParcel emits, or this read and all
        // later ones are misaligned.
        in.readStringList(_pageserver_coupon_list);
        
        this._ad_sentence = in.readString();
		// ad url image list
        this._ad_imag_list = new ArrayList<String>();
        in.readStringList(_ad_imag_list);
        
		this._website_url = in.readString();
		this._email_address = in.readString();
		
		// menu list
		this._menu_list = new ArrayList<String>();
        in.readStringList(_menu_list);
        
		this._video_url = in.readString();
		this._is_youtube = in.readByte() != 0; 
		// The geo index sits between the YouTube flag and the element list, the same place
		// writeToParcel puts it.
		this._geoLocation_index = in.readInt();
		// The element list reads its own slice of the stream, under the same rule as the coupon
		// list.
		this._element_list = new ImprintElementList(in);

		this._profile_list = new ArrayList<String>();
        in.readStringList(_profile_list);
		// Photo, flyer and PDF banner lists are read in that order, matching the three
		// writeToParcel calls.
		this._photo_image_list = new ImprintBannerList(in);
	
		this._flyer_image_list = new ImprintBannerList(in);
		 
		this._pdf_image_list = new ImprintBannerList(in);
		 
		 
		this._profile_banner = in.readString(); 
		this._listingid = in.readString();
		
		this._mmp_decals = in.readString();
		
		this._is_verified = in.readByte() != 0;

		this._moboileDescription = in.readString();
		
		this._facebookURL = in.readString();
		this._twitterURL = in.readString();
		this._linkedURL = in.readString();
		this._instagramURL = in.readString();
		this._googleplusURL = in.readString();
		this._whatsAppURL = in.readString();
		// Average rating (double) then review count (int); swapping the order of these reads would
		// reinterpret their bytes.
		this._average_rating = in.readDouble();
		this._rateReviewCount = in.readInt();
		
		this._sectionID = in.readInt();
		
		this._hideReview = in.readByte() != 0;
		
		this._imprintID = in.readInt();
	    
		this._open_now = in.readInt();
		
		// The Trip Advisor ID, rating and review count are read here in that order; this is how
		// their values survive a Parcel round trip despite the constructor resetting them.
		this._trip_advisor_id = in.readString();
	
		
		this._trip_advisor_average_rating = in.readDouble();
		this._trip_advisor_reviewCount = in.readInt();
		
		this._is_business_profile_page = in.readByte() != 0;
		this._is_mobile_sponsored_ad = in.readByte() != 0;
		
		this._listing_slogan = in.readString();
		
		// Alternate metadata is the last part of the stream. The alternates list is not read, so
		// it stays at whatever the object already held, which is null for one made by the Parcel
		// constructor.
		this._imprintProfileID = in.readString();
		this._numberAlternates = in.readInt();
		this._parentIndexAlternate = in.readInt();
		this._isLastAlternate = in.readByte() != 0;
		
		
	}// end readfromParcelable()
	
	
	/**
	 * Returns 0, declaring that the flattened form holds no special objects such as file
	 * descriptors.
	 */
	public int describeContents() {

		return 0;
	}

	
	/**
	 * Writes fields in the order readFromParcel reads them; adding a field means adding a write
	 * here and a read at the same position there. The alternates list is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this._name);
		dest.writeStringList(this._category_list);
		dest.writeString(this._slogan);
		dest.writeString(this._description);
		dest.writeString(this._image_logo);
		dest.writeDouble(this._distance);
		dest.writeInt(this._premium_level);
		dest.writeDouble(this._lat);
		dest.writeDouble(this._lng);
		dest.writeString(this._street);
		dest.writeString(this._city_state_zip);
		dest.writeString(this._phone);
		// Each flag is written as one byte, 1 for true and 0 for false, which readFromParcel turns
		// back with a nonzero test.
		dest.writeByte((byte) (_is_website ? 1 : 0));
		dest.writeByte((byte) (_has_coupon ? 1 : 0));
		dest.writeByte((byte) (_has_credit_card ? 1 : 0));
		dest.writeByte((byte) (_has_check_book ? 1 : 0));
        //coupon list
		_coupon_list.writeToParcel(dest, flags);
		//page server coupon list
		dest.writeStringList(_pageserver_coupon_list);
		// The coupon list was written just above by its own writeToParcel, which dereferences
		// _coupon_list. A null coupon list therefore throws NullPointerException before anything
		// after it is written.
		dest.writeString(_ad_sentence);
		dest.writeStringList(_ad_imag_list);
		dest.writeString(_website_url);
		dest.writeString(_email_address);
		dest.writeStringList(_menu_list);
		
		dest.writeString(_video_url);
		dest.writeByte((byte) (_is_youtube ? 1 : 0));
		// The geo index goes between the YouTube flag and the element list, which writes itself
		// next under the same non-null rule.
		dest.writeInt(_geoLocation_index);
        // element list
		_element_list.writeToParcel(dest, flags);
		dest.writeStringList(_profile_list);
		
		// Photo, flyer and PDF lists write themselves in this order, and each must be non-null;
		// readFromParcel rebuilds them in the same order.
		_photo_image_list.writeToParcel(dest, flags);
		
		_flyer_image_list.writeToParcel(dest, flags);
		
		_pdf_image_list.writeToParcel(dest, flags);
		
		
		// Profile banner, listing ID and the decals string follow the banner lists, matching the
		// reads there.
		dest.writeString(_profile_banner);
		dest.writeString(_listingid);
		dest.writeString(_mmp_decals);
		dest.writeByte((byte) (_is_verified ? 1 : 0));
		
		dest.writeString(_moboileDescription);
		
		dest.writeString(_facebookURL);
		dest.writeString(_twitterURL);
		dest.writeString(_linkedURL);
		dest.writeString(_instagramURL);
		dest.writeString(_googleplusURL);
		dest.writeString(_whatsAppURL);
		
		// The rating goes as a double and the count as an int, the same types readFromParcel reads
		// back.
		dest.writeDouble(_average_rating);
		dest.writeInt(_rateReviewCount);
		
		dest.writeInt(_sectionID);
		
		dest.writeByte((byte) (_hideReview ? 1 : 0));
		
		// The imprint ID follows the hide-review flag, as in readFromParcel.
		dest.writeInt(_imprintID);
		
		//open Now
		dest.writeInt(_open_now);
	
		//Trip Advisor
		dest.writeString(_trip_advisor_id);
		//write Trip advisorRate
        dest.writeDouble(_trip_advisor_average_rating);
        //write Trip Advisor ReviewCount
        dest.writeInt(_trip_advisor_reviewCount);
        
        //business Profile Page
        dest.writeByte((byte) (_is_business_profile_page ? 1 : 0) );
        //Sponsored ad
        dest.writeByte((byte) (_is_mobile_sponsored_ad?1:0) );
        
        // The listing slogan precedes the alternate metadata at the tail of the stream.
        dest.writeString(_listing_slogan);
        
        // The stream closes with the alternate metadata: profile ID, count, parent index, then the
        // last-alternate flag as a byte.
        dest.writeString(_imprintProfileID);
        dest.writeInt(_numberAlternates);
        dest.writeInt(_parentIndexAlternate);
        dest.writeByte((byte) (_isLastAlternate ? 1 : 0));
	}
	
	
	/**
	 * The Android framework looks up this static CREATOR to rebuild Imprint objects from a Parcel.
	 * createFromParcel delegates to the Parcel constructor, and newArray returns a typed array of
	 * nulls of the requested size.
	 */
	public static final Parcelable.Creator<Imprint> CREATOR = new Parcelable.Creator<Imprint>() {
		public Imprint createFromParcel(Parcel in) {
			return new Imprint(in);
		}

		public Imprint[] newArray(int size) {
			return new Imprint[size];
		}
	};
	/**
	 * The WhatsApp URL is carried in both transports: under imprintWhatsAppURL in a Bundle, and
	 * right after the Google Plus URL in a Parcel.
	 */
	public String getWhatsAppURL() {
		return  this._whatsAppURL;
	}

	public void setWhatsAppURL(String whatsAppURL) {
		this._whatsAppURL = whatsAppURL;
	}

}

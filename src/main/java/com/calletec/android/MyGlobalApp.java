/*
 * Holds the app's shared state as public statics: onCreate sets defaults, builds the shortcut
 * lists and then calls readPreferences, which overwrites them from one private SharedPreferences
 * file, so that order matters. Each save or set method writes one group back, plain values under
 * their own keys and lists as Base64 text of a marshalled Parcel, read back by readPreferences or
 * getAirportFlightStatusHistory. The rest turns search-server JSON into Imprint objects, builds
 * search URLs from the market fields and sends a tapped banner to a link, a deal screen or a
 * profile found by a background lookup. The static helpers use mAppContext and mPrefs, so onCreate
 * must have run.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.TabHost;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import ixsatro.IxsaTro;

/**
 * The application class: holds the app-wide settings and state every screen reads through
 * MyGlobalApp.FOO, persists the user's state in SharedPreferences and reads it back in onCreate.
 */
public class MyGlobalApp extends Application {

	// Google Analytics property; a subclass sets it before super.onCreate(). "UA-00000000-0" means off.
	protected String PROPERTY_ID = "UA-00000000-0";
	/**
	 * Trackers by market key, filled on first use by getTracker, whose synchronized keeps two
	 * threads from making two trackers for one key.
	 */
	private HashMap<String, Tracker> mTrackers = new HashMap<String, Tracker>();

	//---- Server endpoints, ids and request constants
	public static String SearchServerURL = "https://search.listings.example";
	public static String SearchServerProfileURL = "https://profile.listings.example";
	public static String SearchImageServerURL = "https://images.listings.example";
	/**
	 * Two %s slots: the URL-encoded location id first, then the key.
	 */
	private static final String TRIP_ADVISOR_URL = "https://api.tripadvisor.example/api/partner/2.0/location/%s?key=%s";
	private static final String TRIP_ADVISOR_KEY = "YOUR_TRIPADVISOR_KEY";

	/**
	 * onCreate copies this into SEARCH_APP_ID and stores it for the default market in
	 * GLOBAL_APP_IDS.
	 */
	public static int APP_ID = 23;
	public static int PUB_ID;
	public static int SEARCH_APP_ID;
	public static int API_PUB_ID;
	public static int PUB_BOOK_ID;
	public static String DomainDeviceID;
	public static int API_DATA_VERSION = 1;
	public static String APP_SEARCH_SECTION = "";
	public static String mDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
	public static String mSearchBookID = "";
	public static String mCountryIncluded = "LC";
	public static String FLIGHT_APP_ID = "YOUR_FLIGHTSTATS_APP_ID";
	public static String FLIGHT_APP_KEY = "YOUR_FLIGHTSTATS_APP_KEY";
	public static int FLIGHT_AIRPORT_RADIUS_MILES = 50;
	public static String APP_PACKAGE_NAME_IN_STORE;
	public static String ENCODING_CHARSET = "UTF-8";
	public static int SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = 30000;
	public static String TAG = "MyGlobalApp";
	public static int MY_PAGE_SIZE = 20;
	/**
	 * Lookups keyed by market name, such as "St Lucia"; onCreate clears them and adds the default
	 * market, and addMarketDefaults adds a stored market to the logo and tracker maps.
	 */
	public static HashMap<String, Integer> GLOBAL_APP_IDS = new HashMap<String, Integer>();
	public static HashMap<String, Integer> GLOBAL_BOOK_IDS = new HashMap<String, Integer>();
	public static HashMap<String, String> GLOBAL_TRACKER_UA_IDs = new HashMap<String, String>();

	//---- Market
	private static final String DEFAULT_MARKET = "St Lucia";
	public static String START_SEARCH_LOCATION;
	public static String SUB_SEARCH_LOCATION;
	/**
	 * Chooses what searchArea sends as the area: the market name when true, the user's chosen
	 * search location when false.
	 */
	public static boolean ONE_APP_SETTING = true;

	//---- Server global settings (ywsettings); these are the defaults until the server answers
	public static double dealsdistanceminthreshold;
	public static double dealssearchradius;
	public static double dealsspeedmaxthreshold;
	public static int dealspollingmindelay;
	public static int dealspollingmaxdelay;
	public static int dealrefreshfrequency;
	public static double gpsdistance;
	public static long gpspollingfrequency;
	public static String timeofdaydealrefresh;
	public static double aroundmesearchradius;
	public static long gpspollingfrequencylocation;
	public static long locationsearchmaxduration;
	public static long locationagingduration;
	public static double mapviewzoomdistance;

	//---- App settings: texts, phone, airports, feature switches
	public static String SETTING_ABOUT_TEXT;
	public static String SETTING_CONTACT_TEXT;
	public static String SETTING_TERMS_AND_CONDITIONS;
	public static String SETTING_CONTACT_EMAIL = "info@stlucia-yellowpages.example";
	public static String SETTING_MOVIE_TITLE = "Movie Times";
	public static String SETTING_NEWS_TITLE = "News";
	public static String SETTING_WHAT_PLACE_HOLDER_TEXT = "Business name or category";
	public static String SETTING_WHERE_PLACE_HOLDER_TEXT = "City or town";
	public static String SETTING_CALL_COUNTRY_CODE = "758";
	public static String SETTING_CALL_INTERNATIONAL_PREFIX = "+";
	public static boolean SETTING_CALL_ENABLE_INTERNATIONAL = false;
	public static String SETTING_DEFAULT_AIRPORT_CODE = "UVF";
	public static String SETTING_DEFAULT_AIRPORT_NAME = "Hewanorra International Airport";
	public static boolean SETTING_ENABLE_FLIGHT = true;
	public static boolean SETTING_ENABLE_MOVIE = true;
	public static boolean SETTING_ENABLE_NEWS = true;
	public static boolean SETTING_DISABLE_RATE_REVIEW = false;
	public static boolean SETTING_DISPLAY_DISCLOSURE = true;
	public static boolean SETTING_SOCIAL_LOGIN = true;
	public static boolean SETTING_ALLOW_SKIP = true;
	public static boolean SETTING_SHOW_BANNER_WEBLINK_IN_FRAME = true;
	public static boolean OPEN_MOVIE_IN_EXTERNAL_BROWSER = false;
	public static boolean PLAY_YOUTUBE_IN_WEBVIEW = true;
	public static int SETTING_TEXT_WRAP_MODE = 0;
	public static int HOME_QUICK_LINK_NUMBER = 5;
	public static boolean SETTING_ENABLE_NAVIGATION_BUTTON = true;

	//---- Banner, list and map display options
	public static int SETTING_BANNER_DISPLAY_TIME_LIMIT = 10;
	public static int SETTING_BANNER_MAPVIEW_POSITION = 3;
	public static int SETTING_BANNER_NUMBERS_WITH_SEARCH = 3;
	public static boolean SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS = true;
	public static boolean mBannerImageScaleToFit = true;
	public static int mShowBannerAnimationOption = 0;
	public static int mShowBannerPosition = 0;
	public static boolean mShowTopBannerHorizontalOrVertical = true;
	public static boolean mStickyHeadbanners = false;
	public static boolean mShowIconInList = true;
	public static boolean mShowDistanceMile = true;
	public static double mLengthFactor = 1.0;
	public static boolean mShowGoogleDirectionInside = false;
	public static boolean mShowOfflineFeature = true;
	public static int mShowYellowWhiteOption = 1;
	public static float Map_ZOoom_Default_Level = 12f;
	public static boolean mIncludeFirstLineDescriptionInList = true;
	public static boolean mShowDrivingCarInListView = true;
	public static boolean mIsSearchLocationFixed = false;

	//---- Colours and images
	public static String SETTING_HEADER_BG_COLOR = "#FFD100";
	public static String SETTING_BOOTTRAP_COLOR_GRAY = "#777777";
	public static String SETTING_BOOTTRAP_COLOR_GRAY_DARK = "#333333";
	public static String SETTING_BOOTTRAP_COLOR_GRAY_DARKER = "#222222";
	public static String SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = "#337AB7";
	public static String SETTING_BOOTTRAP_COLOR_BRAND_WARNING = "#F0AD4E";
	public static String SETTING_COMPANY_IMAGE = "header_logo";
	public static String SETTING_HOME_BG_IMAGE = "";
	public static HashMap<String, Integer> GLOBAL_BAKEDIN_IMAGES = new HashMap<String, Integer>();
	public static HashMap<String, Integer> GLOBAL_DEFAULT_HEADERL_LOGOS = new HashMap<String, Integer>();

	//---- Fonts and screen metrics
	public static Typeface mSofiaProRegulartf;
	public static Typeface mSofiaProBoldtf;
	public static Typeface mSquareSerifDemitf;
	/**
	 * Set from the display metrics in onCreate; 1 until then.
	 */
	public static float mScreenDensity = 1f;

	//---- Location state
	public static Location mCurrentDefaultBestLocation;
	/**
	 * Coordinates held as integer micro-degrees; divide by 1E6 for degrees, so 14010100 is
	 * 14.0101.
	 */
	public static int mDefaultHomeLocationLatitudeE6;
	public static int mDefaultHomeLocationLongitudeE6;
	public static String mDefaultHomeLocationString;
	public static String mDefaultStreetLocationString;
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	public static String mSearchHomeLocationString;
	public static boolean mHasShownNoLocationAlert;
	public static boolean mRetriveHomeLovcationBefore;
	public static boolean mNeedToStartGPS;
	public static boolean mLocationLooped;
	public static boolean mProfileNeedLocationLooped;
	public static float locationMaxCoarseAccuracy = 1000f;

	//---- Notifications and deals state
	public static long NOTIFICATION_LAST_DATE;
	public static int NOTIFICATION_LAST_ID;
	public static long dealNotificationLastTimeStamp;
	public static boolean mDealNotificationClicked;
	public static boolean mHasNotificationPermission;
	public static boolean mShowNotificationView;
	public static boolean mShowFeatureDeals;
	public static boolean REFRESH_REDEEM_DEAL;

	//---- User / session
	public static GlobalLoginUser mLoginGlobalUser;
	public static boolean mRememberMeStep;
	public static boolean LOGIN_USER_HAS_GOT_FAVORITES;
	public static HashMap<String, Boolean> mOwnerClientLogins;
	public static boolean needToShowReviewSucessAlert;

	//---- Search, navigation and UI state
	public static String mSearchKeyword;
	public static int mPageSearchOptionType;
	public static int mSortOptionIndex;
	public static int mAroundmeSortOptionIndex;
	public static int mImprintViewModeType;
	public static boolean mRefreshSearch;
	public static int mCurrentTabIndex;
	public static List<TabHost.TabSpec> mTabList;
	public static boolean needToRestoreHomeScreen;
	public static boolean APPLICATION_FORCE_CLOSE;
	public static String APP_SELECTED_AIRPORT_CODE;
	public static String APP_SELECTED_AIRPORT_NAME;
	public static boolean mShowAppStoreRate;
	public static long appStoreRateTimeStamp;
	public static String mFilePhysicalDir;

	//---- Lists
	public static FavoritesList mFavoriteList;
	public static FavoriteImprintCouponList mFavoriteImprintCouponList;
	public static SearchHistoryList mImprintSearchHistoryList;
	public static ShortcutItemList mSettingShortcutList;
	public static ShortcutItemList mSettingRibbonShortcutList;
	public static ArrayList<String> mRecentSearchList;
	public static ArrayList<String> mPopularSearchList;

	//---- Debug flags
	public static boolean ENABLE_DEBUG_LOG_FILE = false;
	public static boolean isDebugByDeveloper = false;

	/**
	 * Set first thing in onCreate; until then every static method that reaches mPrefs or
	 * mAppContext fails with a NullPointerException.
	 */
	private static Context mAppContext;
	private static SharedPreferences mPrefs;
	/**
	 * Copy of the instance's PROPERTY_ID so that static addMarketDefaults can use it; it is set in
	 * onCreate before readPreferences calls that method.
	 */
	private static String mPropertyID;
	/**
	 * Memory cache in front of the stored flight histories, keyed by the airport name the caller
	 * passes.
	 */
	private static HashMap<String, AirportFlightStatusHistory> mAirportHistories = new HashMap<String, AirportFlightStatusHistory>();
	private static HashMap<String, double[]> mTripAdvisorRates = new HashMap<String, double[]>();
	/**
	 * Non-null while a reverse-geocode task runs; setCurrentHomeLocation starts no second task
	 * until onPostExecute clears it.
	 */
	private static AsyncTask<Void, Void, String> mHomeAddressTask;
	/**
	 * The point whose address was last looked up with success; 0 and 0 until then.
	 */
	private static int mHomeAddressLatitudeE6, mHomeAddressLongitudeE6;
	/**
	 * A flight history is stored under this prefix followed by the airport name.
	 */
	private static final String AIRPORT_HISTORY_PREFIX = "AirportFlightStatusHistory_";

	@Override
	public void onCreate() {
		super.onCreate();
		mAppContext = getApplicationContext();
		mPrefs = getSharedPreferences("MyGlobalApp", Context.MODE_PRIVATE);
		mScreenDensity = getResources().getDisplayMetrics().density;

		// No font files ship with the app: the platform faces stand in for the brand fonts.
		mSofiaProRegulartf = Typeface.DEFAULT;
		mSofiaProBoldtf = Typeface.DEFAULT_BOLD;
		mSquareSerifDemitf = Typeface.SERIF;

		// Parse holds the Facebook sign-in user (ParseUser); its keys are per build, empty here. Parse sets its own
		// HTTPS socket factory as the process default: the app's other connections keep the one they had. A host
		// that creates the application again in the same process finds Parse already set up.
		SSLSocketFactory httpsDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		try {
			Parse.initialize(this, getString(R.string.parse_application_id), getString(R.string.parse_client_key));
		} catch (IllegalStateException alreadyInitialized) {
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(httpsDefault);

		APP_PACKAGE_NAME_IN_STORE = getPackageName();
		File filesDir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is not available, and internal
		// storage is used instead; the attachments directory itself is not created here.
		mFilePhysicalDir = new File(filesDir != null ? filesDir : getFilesDir(), "attachments").getAbsolutePath();

		// Market and ids; the country picker may later change them (setGlobalAPPParameters).
		PUB_ID = 1015;
		// These ids, the market and DomainDeviceID are only fallbacks: readPreferences replaces
		// them with the values setGlobalAPPParameters stored, when present.
		SEARCH_APP_ID = APP_ID;
		API_PUB_ID = PUB_ID;
		PUB_BOOK_ID = 758;
		DomainDeviceID = "1015.1";
		START_SEARCH_LOCATION = DEFAULT_MARKET;
		SUB_SEARCH_LOCATION = "";
		// The maps are cleared first, so an application object created again in the same process
		// starts from the default market only.
		GLOBAL_APP_IDS.clear();
		GLOBAL_APP_IDS.put(DEFAULT_MARKET, APP_ID);
		GLOBAL_BOOK_IDS.clear();
		GLOBAL_BOOK_IDS.put(DEFAULT_MARKET, PUB_BOOK_ID);
		GLOBAL_DEFAULT_HEADERL_LOGOS.clear();
		GLOBAL_DEFAULT_HEADERL_LOGOS.put(DEFAULT_MARKET, R.drawable.header_logo);
		GLOBAL_BAKEDIN_IMAGES.clear();
		GLOBAL_BAKEDIN_IMAGES.put("header_logo", R.drawable.header_logo);
		GLOBAL_BAKEDIN_IMAGES.put("home_background", R.drawable.home_background);
		mPropertyID = PROPERTY_ID;
		GLOBAL_TRACKER_UA_IDs.clear();
		GLOBAL_TRACKER_UA_IDs.put(DEFAULT_MARKET, PROPERTY_ID);

		// Defaults of the server global settings, in the units the code stores them.
		dealsdistanceminthreshold = 1.0;
		// Ten miles in kilometres: 10 × 1.609344 = 16.09344.
		dealssearchradius = 10 * 1.609344;
		// Thirty miles an hour in metres per second: 30 × 1.609344 = 48.28 km/h, divided by 3.6
		// gives about 13.41 m/s.
		dealsspeedmaxthreshold = (30 * 1.609344) / 3.6;
		dealspollingmindelay = 15;
		dealspollingmaxdelay = 60;
		dealrefreshfrequency = 60;
		gpsdistance = 0.5;
		// These durations are milliseconds: 300000 is 5 minutes, 120000 is 2 minutes, 60000 is 1
		// minute and 1800000 is 30 minutes.
		gpspollingfrequency = 300000;
		timeofdaydealrefresh = "";
		aroundmesearchradius = 5.0;
		gpspollingfrequencylocation = 120000;
		locationsearchmaxduration = 60000;
		locationagingduration = 1800000;
		// One mile in kilometres.
		mapviewzoomdistance = 1.609344;

		SETTING_ABOUT_TEXT = "St Lucia Yellow Pages: find businesses, deals and events across St Lucia.";
		// Built from the contact e-mail as it is at this point; a later change of
		// SETTING_CONTACT_EMAIL does not reach this text.
		SETTING_CONTACT_TEXT = "Write to us at " + SETTING_CONTACT_EMAIL + ".";
		SETTING_TERMS_AND_CONDITIONS = "Listings and offers are provided by the businesses and may change without notice.";

		// Runtime state
		mCurrentDefaultBestLocation = null;
		// Micro-degrees for 14.0101 north and 60.9875 west, replaced by stored values in
		// readPreferences.
		mDefaultHomeLocationLatitudeE6 = 14010100;
		mDefaultHomeLocationLongitudeE6 = -60987500;
		mDefaultHomeLocationString = "Castries, St Lucia";
		mDefaultStreetLocationString = "";
		mSearchHomeLocationLatitudeE6 = mDefaultHomeLocationLatitudeE6;
		mSearchHomeLocationLongitudeE6 = mDefaultHomeLocationLongitudeE6;
		mSearchHomeLocationString = DEFAULT_MARKET;
		mHasShownNoLocationAlert = false;
		mRetriveHomeLovcationBefore = false;
		mNeedToStartGPS = false;
		mLocationLooped = false;
		mProfileNeedLocationLooped = false;
		NOTIFICATION_LAST_DATE = 0;
		NOTIFICATION_LAST_ID = 0;
		dealNotificationLastTimeStamp = 0;
		mDealNotificationClicked = false;
		mHasNotificationPermission = false;
		mShowNotificationView = true;
		mShowFeatureDeals = false;
		REFRESH_REDEEM_DEAL = false;
		// A fresh user that readPreferences replaces when a stored one parses.
		mLoginGlobalUser = new GlobalLoginUser();
		mRememberMeStep = false;
		LOGIN_USER_HAS_GOT_FAVORITES = false;
		// Must exist before readPreferences, which adds the stored owner logins to this map.
		mOwnerClientLogins = new HashMap<String, Boolean>();
		needToShowReviewSucessAlert = false;
		mSearchKeyword = "";
		mPageSearchOptionType = 0;
		mSortOptionIndex = 0;
		mAroundmeSortOptionIndex = 0;
		mImprintViewModeType = 0;
		mRefreshSearch = false;
		mCurrentTabIndex = 0;
		mTabList = new ArrayList<TabHost.TabSpec>();
		needToRestoreHomeScreen = false;
		APPLICATION_FORCE_CLOSE = false;
		APP_SELECTED_AIRPORT_CODE = "";
		APP_SELECTED_AIRPORT_NAME = "";
		mShowAppStoreRate = false;
		appStoreRateTimeStamp = 0;
		// Caches are cleared so nothing of an earlier application object in the process carries
		// over.
		mAirportHistories.clear();
		mTripAdvisorRates.clear();
		mHomeAddressTask = null;
		mHomeAddressLatitudeE6 = 0;
		mHomeAddressLongitudeE6 = 0;

		// Lists: quick links (keyword searches, then the in-app features)
		mSettingShortcutList = new ShortcutItemList();
		// Category 1 entries are keyword searches whose alias is the keyword; category 2 entries
		// are the in-app features MainActivity.runShortcut opens by alias.
		mSettingShortcutList.add(new ShortcutItem("Restaurants", "Restaurants", null, null, null, 1, false, true, 0, 0, R.drawable.quicklink_restaurants, R.drawable.quicklink_restaurants));
		mSettingShortcutList.add(new ShortcutItem("Hotels", "Hotels", null, null, null, 1, false, true, 0, 0, R.drawable.quicklink_hotels, R.drawable.quicklink_hotels));
		mSettingShortcutList.add(new ShortcutItem("Banks", "Banks", null, null, null, 1, false, true, 0, 0, R.drawable.quicklink_banks, R.drawable.quicklink_banks));
		mSettingShortcutList.add(new ShortcutItem("Taxis", "Taxis", null, null, null, 1, false, true, 0, 0, R.drawable.quicklink_taxis, R.drawable.quicklink_taxis));
		mSettingShortcutList.add(new ShortcutItem("Around Me", "Around Me", null, null, null, 2, false, true, 0, 0, R.drawable.quicklink_aroundme, R.drawable.quicklink_aroundme));
		// The alias is lower-case "news"; runShortcut compares aliases ignoring case.
		mSettingShortcutList.add(new ShortcutItem("News", "news", null, null, null, 2, false, true, 0, 0, R.drawable.quicklink_news, R.drawable.quicklink_news));
		mSettingShortcutList.add(new ShortcutItem("Movie Times", "Movie Times", null, null, null, 2, false, true, 0, 0, R.drawable.quicklink_movies, R.drawable.quicklink_movies));
		mSettingShortcutList.add(new ShortcutItem("Flight Times", "Flight Times", null, null, null, 2, false, true, 0, 0, R.drawable.quicklink_flights, R.drawable.quicklink_flights));
		mSettingRibbonShortcutList = new ShortcutItemList();
		// The ribbon starts as the first HOME_QUICK_LINK_NUMBER shortcuts, 5 of the 8, holding the
		// same ShortcutItem objects as the full list.
		for (int i = 0; i < mSettingShortcutList.size() && i < HOME_QUICK_LINK_NUMBER; i++)
			mSettingRibbonShortcutList.add(mSettingShortcutList.get(i));
		mFavoriteList = new FavoritesList();
		mFavoriteImprintCouponList = new FavoriteImprintCouponList();
		mImprintSearchHistoryList = new SearchHistoryList();
		mRecentSearchList = new ArrayList<String>();
		mPopularSearchList = new ArrayList<String>();
		// Popular searches are the category-1 aliases: Restaurants, Hotels, Banks and Taxis.
		for (int i = 0; i < mSettingShortcutList.size(); i++) {
			if (mSettingShortcutList.get(i).getActionCategory() == 1)
				mPopularSearchList.add(mSettingShortcutList.get(i).getAlias());
		}

		// Must come after every default above: each read passes the current value as its fallback,
		// and a list is only replaced when its stored copy parses.
		readPreferences();

		// Deal notifications run on the background location service.
		if (mHasNotificationPermission)
			sendLocationServiceAction(BackgroundLocationService.STARTFOREGROUND_ACTION);
	}

	/**
	 * Reads back every value a save/set method persisted.
	 */
	private static void readPreferences() {
		SharedPreferences p = mPrefs;
		START_SEARCH_LOCATION = p.getString("StartSearchLocation", START_SEARCH_LOCATION);
		SUB_SEARCH_LOCATION = p.getString("SubSearchLocation", SUB_SEARCH_LOCATION);
		PUB_ID = p.getInt("PubID", PUB_ID);
		SEARCH_APP_ID = p.getInt("SearchAppID", SEARCH_APP_ID);
		PUB_BOOK_ID = p.getInt("PubBookID", PUB_BOOK_ID);
		DomainDeviceID = p.getString("DomainDeviceID", DomainDeviceID);
		// Gives a stored market other than the default its logo and tracker entries, and falls
		// back to the default market when the stored name is empty.
		addMarketDefaults();

		mSearchKeyword = p.getString("SearchKeyword", mSearchKeyword);
		mSearchHomeLocationLatitudeE6 = p.getInt("SearchHomeLocationLatitudeE6", mSearchHomeLocationLatitudeE6);
		mSearchHomeLocationLongitudeE6 = p.getInt("SearchHomeLocationLongitudeE6", mSearchHomeLocationLongitudeE6);
		mSearchHomeLocationString = p.getString("SearchHomeLocationString", mSearchHomeLocationString);
		mPageSearchOptionType = p.getInt("PageSearchOptionType", mPageSearchOptionType);
		mSortOptionIndex = p.getInt("SortOptionIndex", mSortOptionIndex);
		mRememberMeStep = p.getBoolean("RememberMeStep", mRememberMeStep);
		mShowNotificationView = p.getBoolean("ShowNotificationView", mShowNotificationView);
		mHasNotificationPermission = p.getBoolean("HasNotificationPermission", mHasNotificationPermission);
		mShowAppStoreRate = p.getBoolean("ShowAppStoreRate", mShowAppStoreRate);
		appStoreRateTimeStamp = p.getLong("AppStoreRateTimeStamp", appStoreRateTimeStamp);
		APP_SELECTED_AIRPORT_CODE = p.getString("SelectedAirportCode", APP_SELECTED_AIRPORT_CODE);
		APP_SELECTED_AIRPORT_NAME = p.getString("SelectedAirportName", APP_SELECTED_AIRPORT_NAME);
		mDefaultHomeLocationLatitudeE6 = p.getInt("DefaultHomeLocationLatitudeE6", mDefaultHomeLocationLatitudeE6);
		mDefaultHomeLocationLongitudeE6 = p.getInt("DefaultHomeLocationLongitudeE6", mDefaultHomeLocationLongitudeE6);
		mDefaultHomeLocationString = p.getString("DefaultHomeLocationString", mDefaultHomeLocationString);
		mDefaultStreetLocationString = p.getString("DefaultStreetLocationString", mDefaultStreetLocationString);
		gpspollingfrequency = p.getLong("GPSPollingFrequency", gpspollingfrequency);
		gpspollingfrequencylocation = p.getLong("GPSPollingLocationFrequency", gpspollingfrequencylocation);

		try {
			// setOwnerClientLogins stores the map as a JSON object of name to boolean; a malformed
			// entry is logged and the logins read before it stay.
			JSONObject owners = new JSONObject(p.getString("OwnerClientLogins", "{}"));
			Iterator<String> keys = owners.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				mOwnerClientLogins.put(key, owners.getBoolean(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The user is stored as a Bundle inside a Parcel; when fromBundle fails the default user
		// from onCreate stays.
		Parcel parcel = readParcel("GlobalLoginUser");
		if (parcel != null) {
			try {
				mLoginGlobalUser = GlobalLoginUser.fromBundle(parcel.readBundle(GlobalLoginUser.class.getClassLoader()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each parcel is recycled whether or not parsing succeeded.
			parcel.recycle();
		}
		parcel = readParcel("FavoriteList");
		if (parcel != null) {
			try { mFavoriteList = new FavoritesList(parcel); } catch (Exception e) { e.printStackTrace(); }
			parcel.recycle();
		}
		parcel = readParcel("FavoriteCouponList");
		if (parcel != null) {
			try { mFavoriteImprintCouponList = new FavoriteImprintCouponList(parcel); } catch (Exception e) { e.printStackTrace(); }
			parcel.recycle();
		}
		parcel = readParcel("SearchHistoryList");
		if (parcel != null) {
			try { mImprintSearchHistoryList = new SearchHistoryList(parcel); } catch (Exception e) { e.printStackTrace(); }
			parcel.recycle();
		}
		parcel = readParcel("RibbonShortcutList");
		if (parcel != null) {
			try {
				ShortcutItemList ribbon = new ShortcutItemList(parcel);
				// Resource ids can change between builds: take them from the current shortcut of the same label.
				for (int i = 0; i < ribbon.size(); i++) {
					for (int j = 0; j < mSettingShortcutList.size(); j++) {
						// Labels are compared ignoring case; a stored label with no match keeps
						// the ids it was saved with, and a failed parse keeps the default ribbon.
						if (mSettingShortcutList.get(j).getLabel().equalsIgnoreCase(ribbon.get(i).getLabel())) {
							ribbon.get(i).setResourceID(mSettingShortcutList.get(j).getRourceID());
							ribbon.get(i).setFocusResourceID(mSettingShortcutList.get(j).getFocusResourceID());
						}
					}
				}
				mSettingRibbonShortcutList = ribbon;
			} catch (Exception e) {
				e.printStackTrace();
			}
			parcel.recycle();
		}
	}

	/**
	 * The parcel's bytes are stored as one line of Base64 and the parcel is recycled here, so the
	 * caller must pass a parcel it no longer uses.
	 */
	private static void writeParcel(String key, Parcel parcel) {
		mPrefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
		parcel.recycle();
	}

	/**
	 * Returns a parcel rewound to position 0 that the caller must recycle, or null when the key is
	 * absent or its text is not valid Base64.
	 */
	private static Parcel readParcel(String key) {
		String data = mPrefs.getString(key, null);
		if (data == null) return null;
		try {
			byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return parcel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The current market always has a header logo and an analytics id.
	 */
	private static void addMarketDefaults() {
		// A missing or empty market name becomes the default market.
		if (START_SEARCH_LOCATION == null || START_SEARCH_LOCATION.length() == 0)
			START_SEARCH_LOCATION = DEFAULT_MARKET;
		// Existing entries are kept; only a market without one gets the bundled logo and this
		// app's property id.
		if (!GLOBAL_DEFAULT_HEADERL_LOGOS.containsKey(START_SEARCH_LOCATION))
			GLOBAL_DEFAULT_HEADERL_LOGOS.put(START_SEARCH_LOCATION, R.drawable.header_logo);
		if (!GLOBAL_TRACKER_UA_IDs.containsKey(START_SEARCH_LOCATION))
			GLOBAL_TRACKER_UA_IDs.put(START_SEARCH_LOCATION, mPropertyID);
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	/**
	 * One tracker per key (the market name), made on first use.
	 */
	public synchronized Tracker getTracker(String key) {
		Tracker tracker = mTrackers.get(key);
		if (tracker == null) {
			// A market with no id, or an empty one, uses this instance's PROPERTY_ID; the tracker
			// is then cached under the key, so a later change to GLOBAL_TRACKER_UA_IDs does not
			// reach it.
			String id = GLOBAL_TRACKER_UA_IDs.get(key);
			if (id == null || id.length() == 0)
				id = PROPERTY_ID;
			tracker = GoogleAnalytics.getInstance(this).newTracker(id);
			mTrackers.put(key, tracker);
		}
		return tracker;
	}

	//---- Persisters
	public static void saveSearchKeyword() {
		// Each persister writes with apply(), which returns at once and writes to disk in the
		// background; the static must hold the new value before the call.
		mPrefs.edit().putString("SearchKeyword", mSearchKeyword).apply();
	}

	public static void saveSearchLocation() {
		mPrefs.edit().putInt("SearchHomeLocationLatitudeE6", mSearchHomeLocationLatitudeE6)
				.putInt("SearchHomeLocationLongitudeE6", mSearchHomeLocationLongitudeE6)
				.putString("SearchHomeLocationString", mSearchHomeLocationString).apply();
	}

	public static void saveSearchOptionType() {
		mPrefs.edit().putInt("PageSearchOptionType", mPageSearchOptionType).apply();
	}

	public static void saveSortOptionIndex() {
		mPrefs.edit().putInt("SortOptionIndex", mSortOptionIndex).apply();
	}

	public static void setSkipStepOption() {
		mPrefs.edit().putBoolean("RememberMeStep", mRememberMeStep).apply();
	}

	/**
	 * Saves the notification choice and starts or stops the background location service that
	 * feeds the deal notifications.
	 */
	public static void setDealNotification() {
		mPrefs.edit().putBoolean("ShowNotificationView", mShowNotificationView)
				.putBoolean("HasNotificationPermission", mHasNotificationPermission).apply();
		// Saving and starting or stopping the service go together, so the stored choice and the
		// running service match after each call.
		sendLocationServiceAction(mHasNotificationPermission ? BackgroundLocationService.STARTFOREGROUND_ACTION : BackgroundLocationService.STOPFOREGROUND_ACTION);
	}

	private static void sendLocationServiceAction(String action) {
		try {
			Intent intent = new Intent(mAppContext, BackgroundLocationService.class);
			intent.setAction(action);
			mAppContext.startService(intent);
		} catch (Exception e) {
			// Android 8+ refuses to start a service while the app is in the background.
			e.printStackTrace();
		}
	}

	public static void setAppStoreRate() {
		mPrefs.edit().putLong("AppStoreRateTimeStamp", appStoreRateTimeStamp)
				.putBoolean("ShowAppStoreRate", mShowAppStoreRate).apply();
	}

	public static void setSelectedAirport() {
		mPrefs.edit().putString("SelectedAirportCode", APP_SELECTED_AIRPORT_CODE)
				.putString("SelectedAirportName", APP_SELECTED_AIRPORT_NAME).apply();
	}

	public static void setSetting_ShortcutProperties() {
		Parcel parcel = Parcel.obtain();
		// The whole ribbon is written in place of the stored one; readPreferences restores it with
		// the current resource ids.
		mSettingRibbonShortcutList.writeToParcel(parcel, 0);
		writeParcel("RibbonShortcutList", parcel);
	}

	/**
	 * Saves the current coordinates and looks up their street and city label in the background.
	 */
	public static void setCurrentHomeLocation() {
		mPrefs.edit().putInt("DefaultHomeLocationLatitudeE6", mDefaultHomeLocationLatitudeE6)
				.putInt("DefaultHomeLocationLongitudeE6", mDefaultHomeLocationLongitudeE6).apply();
		// One lookup at a time: a call during a lookup still saves the coordinates but starts no
		// new lookup, so the label may stay on the earlier point.
		if (mHomeAddressTask != null) return;
		// The same point as the last successful lookup keeps its label without a new lookup.
		if (mHomeAddressLatitudeE6 == mDefaultHomeLocationLatitudeE6 && mHomeAddressLongitudeE6 == mDefaultHomeLocationLongitudeE6) return;
		// Copied to finals so the task looks up this call's point even if the statics change while
		// it runs.
		final int latitudeE6 = mDefaultHomeLocationLatitudeE6;
		final int longitudeE6 = mDefaultHomeLocationLongitudeE6;
		mHomeAddressTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Micro-degrees back to degrees: 14010100 / 1E6 = 14.0101. Any exception gives
					// null, which leaves the labels as they were.
					return IP_Methods.findCityAddress(latitudeE6 / 1E6, longitudeE6 / 1E6, mAppContext, mCountryIncluded, SearchServerURL, DomainDeviceID);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String address) {
				// Cleared first, even on failure, so the next call can start a lookup; a failed
				// lookup records no point, so the same point is tried again.
				mHomeAddressTask = null;
				if (address == null) return;
				mHomeAddressLatitudeE6 = latitudeE6;
				mHomeAddressLongitudeE6 = longitudeE6;
				// "street~~City, ST", or only "City, ST"
				int separator = address.indexOf("~~");
				if (separator >= 0) {
					mDefaultStreetLocationString = address.substring(0, separator).trim();
					// For example "12 Bay Street~~Castries, LC" gives the street "12 Bay Street"
					// and the label "Castries, LC"; the 2 skips the separator.
					mDefaultHomeLocationString = address.substring(separator + 2).trim();
				} else {
					mDefaultStreetLocationString = "";
					mDefaultHomeLocationString = address.trim();
				}
				mPrefs.edit().putString("DefaultHomeLocationString", mDefaultHomeLocationString)
						.putString("DefaultStreetLocationString", mDefaultStreetLocationString).apply();
			}
		};
		mHomeAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void setGlobalUser(GlobalLoginUser user) {
		// Null means signing out: a new user with id 0 is stored in its place.
		if (user == null) {
			user = new GlobalLoginUser();
			user.setUserID(0);
		}
		// A different user id, a sign-out included, clears LOGIN_USER_HAS_GOT_FAVORITES; the same
		// id keeps it.
		if (mLoginGlobalUser == null || mLoginGlobalUser.getUserID() != user.getUserID())
			LOGIN_USER_HAS_GOT_FAVORITES = false;
		mLoginGlobalUser = user;
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(user.toBundle());
		writeParcel("GlobalLoginUser", parcel);
	}

	public static void setOwnerClientLogins(Map<String, Boolean> logins) {
		// When passed the map itself, clearing it first would empty it, so only a different map is
		// copied in.
		if (logins != mOwnerClientLogins) {
			mOwnerClientLogins.clear();
			mOwnerClientLogins.putAll(logins);
		}
		// The whole map is saved as JSON text on every call.
		mPrefs.edit().putString("OwnerClientLogins", new JSONObject(mOwnerClientLogins).toString()).apply();
	}

	public static boolean checkOwnerLogins(String ownerKey) {
		Boolean loggedIn = mOwnerClientLogins.get(ownerKey);
		// An unknown key and a stored false both give false.
		return loggedIn != null && loggedIn;
	}

	public static void saveFavoriteList(FavoritesList list) {
		mFavoriteList = list;
		Parcel parcel = Parcel.obtain();
		list.writeToParcel(parcel, 0);
		writeParcel("FavoriteList", parcel);
	}

	public static void saveFavoriteCouponList(FavoriteImprintCouponList list) {
		mFavoriteImprintCouponList = list;
		Parcel parcel = Parcel.obtain();
		list.writeToParcel(parcel, 0);
		writeParcel("FavoriteCouponList", parcel);
	}

	public static void setSearchHistoryList(SearchHistoryList list) {
		mImprintSearchHistoryList = list;
		Parcel parcel = Parcel.obtain();
		list.writeToParcel(parcel, 0);
		writeParcel("SearchHistoryList", parcel);
	}

	public static void setAirportFlightStatusHistory(String airportName, AirportFlightStatusHistory history) {
		mAirportHistories.put(airportName, history);
		// The order here is the one getAirportFlightStatusHistory reads: name, retrieval time,
		// then for arrivals and for departures a 1 or 0 presence flag followed by the list when
		// present; both sides must change together.
		Parcel parcel = Parcel.obtain();
		parcel.writeString(history.getAirportName());
		parcel.writeLong(history.getRetrivealTimeStamp());
		Flight_StatusList[] lists = {history.getArrivalFlightStatus(), history.getDestinationFlightStatus()};
		for (Flight_StatusList list : lists) {
			parcel.writeInt(list != null ? 1 : 0);
			if (list != null)
				list.writeToParcel(parcel, 0);
		}
		// Stored under the airportName passed in, which is also the cache key, whatever name the
		// history itself holds.
		writeParcel(AIRPORT_HISTORY_PREFIX + airportName, parcel);
	}

	public static AirportFlightStatusHistory getAirportFlightStatusHistory(String airportName) {
		if (airportName == null) return null;
		AirportFlightStatusHistory history = mAirportHistories.get(airportName);
		// The memory cache is tried first; a stored copy is parsed once and then cached.
		if (history != null) return history;
		Parcel parcel = readParcel(AIRPORT_HISTORY_PREFIX + airportName);
		if (parcel == null) return null;
		try {
			String name = parcel.readString();
			long timeStamp = parcel.readLong();
			Flight_StatusList arrivals = parcel.readInt() != 0 ? new Flight_StatusList(parcel) : null;
			Flight_StatusList departures = parcel.readInt() != 0 ? new Flight_StatusList(parcel) : null;
			history = new AirportFlightStatusHistory(name, timeStamp, arrivals, departures);
			mAirportHistories.put(airportName, history);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a parse failure history is still null here, so the caller gets null and nothing is
		// cached.
		parcel.recycle();
		return history;
	}

	/**
	 * Removes a stored value; for an airport name this is its flight status history.
	 */
	public static void removeFromPreferences(String key) {
		// The key is removed both as given and with the flight-history prefix, so one call clears
		// either kind of entry.
		mAirportHistories.remove(key);
		mPrefs.edit().remove(key).remove(AIRPORT_HISTORY_PREFIX + key).apply();
	}

	public static void setGPSPollingfrequency() {
		// BackgroundLocationService reads it when it is next created.
		mPrefs.edit().putLong("GPSPollingFrequency", gpspollingfrequency).apply();
	}

	public static void setGPSPollingLocationfrequency() {
		mPrefs.edit().putLong("GPSPollingLocationFrequency", gpspollingfrequencylocation).apply();
	}

	/**
	 * Called after the country picker set the market and its ids: gives the market its logo and
	 * analytics id, and keeps the choice for the next start.
	 */
	public static void setGlobalAPPParameters() {
		// A market change always drops the sub-area, so searchArea and the movie lookup use the
		// new market name.
		SUB_SEARCH_LOCATION = "";
		addMarketDefaults();
		// Stored so readPreferences restores the market and its ids on the next start.
		mPrefs.edit().putString("StartSearchLocation", START_SEARCH_LOCATION)
				.putString("SubSearchLocation", SUB_SEARCH_LOCATION)
				.putInt("PubID", PUB_ID)
				.putInt("SearchAppID", SEARCH_APP_ID)
				.putInt("PubBookID", PUB_BOOK_ID)
				.putString("DomainDeviceID", DomainDeviceID).apply();
	}

	//---- Helpers
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses may return null, which counts as not in the foreground.
		if (processes == null) return false;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named after the package counts, so a separate process such as
			// package:service does not.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.processName.equals(context.getPackageName()))
				return true;
		}
		return false;
	}

	public static boolean appInstalledOrNot(String packageName) {
		try {
			// Any package getPackageInfo finds counts as installed; NameNotFoundException means it
			// is not.
			mAppContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean validateEmail(String email) {
		// The address is trimmed before matching, so surrounding spaces pass; null fails.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * At least 8 characters, with at least 3 of the 4 kinds: upper-case, lower-case, digit, other.
	 */
	public static boolean validatePassword(String password) {
		// For example "Abcdefg1" has upper, lower and digit, three kinds, and passes; "abcdefgh"
		// has one kind and fails. Spaces and other characters that are neither cased letters nor
		// digits count as other.
		if (password == null || password.length() < 8) return false;
		boolean upper = false, lower = false, digit = false, special = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (Character.isUpperCase(c)) upper = true;
			else if (Character.isLowerCase(c)) lower = true;
			else if (Character.isDigit(c)) digit = true;
			else special = true;
		}
		return (upper ? 1 : 0) + (lower ? 1 : 0) + (digit ? 1 : 0) + (special ? 1 : 0) >= 3;
	}

	/**
	 * "Mar 05, 2021 14:07:09 PM" becomes "Mar 5th, 2021 14:07:09 PM".
	 */
	public static String addSuffixForDay(String date) {
		if (date == null) return null;
		// Only a word, a space, one or two digits and a comma at the very start match; any other
		// text comes back unchanged.
		Matcher matcher = Pattern.compile("^(\\S+) (\\d{1,2}),").matcher(date);
		if (!matcher.find()) return date;
		int day = Integer.parseInt(matcher.group(2));
		String suffix = "th";
		// 11, 12 and 13 take "th" though they end in 1, 2 and 3; so 22 gives "nd", 12 gives "th"
		// and 5 gives "th".
		if (day < 11 || day > 13) {
			if (day % 10 == 1) suffix = "st";
			else if (day % 10 == 2) suffix = "nd";
			else if (day % 10 == 3) suffix = "rd";
		}
		// The day is printed from the parsed number, so a leading zero is dropped: "05" becomes
		// "5th".
		return matcher.group(1) + " " + day + suffix + "," + date.substring(matcher.end());
	}

	public static void deleteFilesInDirecory(String directory) {
		if (directory == null) return;
		File[] files = new File(directory).listFiles();
		if (files == null) return;
		for (File file : files) {
			// Only plain files directly inside are deleted; subdirectories stay. A missing
			// directory makes listFiles return null, and nothing happens.
			if (file.isFile())
				file.delete();
		}
	}

	private static File offlineFile(int pubId, int appId, String keyword) {
		// For example the keyword " Car Rental! " with pub 1015 and app 23 becomes
		// offline/1015_23_car_rental_.dat; keywords that differ only in case or punctuation share
		// one file.
		String name = (keyword == null ? "" : keyword.trim().toLowerCase(Locale.US)).replaceAll("[^a-z0-9]", "_");
		return new File(new File(mAppContext.getFilesDir(), "offline"), String.format(Locale.US, "%d_%d_%s.dat", pubId, appId, name));
	}

	/**
	 * Keeps the results of a search so the same search can be shown without a connection.
	 */
	public static void writeToOfflineFile(int pubId, int appId, String keyword, ArrayList<Imprint> imprints) {
		File file = offlineFile(pubId, appId, keyword);
		// The offline directory is made on the first write; a failed write is only logged.
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			// ObjectOutputStream needs every Imprint in the list to be Serializable, or the write
			// throws and is logged.
			out.writeObject(new ArrayList<Imprint>(imprints));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The results kept for this search, or an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Imprint> readFromOfflineFile(int pubId, int appId, String keyword) {
		File file = offlineFile(pubId, appId, keyword);
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				// The cast is unchecked: whatever list the file holds is returned as it is; any
				// read failure falls through to an empty list.
				ArrayList<Imprint> imprints = (ArrayList<Imprint>) in.readObject();
				in.close();
				return imprints;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<Imprint>();
	}

	/**
	 * Loads imageUrl into view as a circle with a border.
	 */
	public static void circleImage(final ImageView view, String imageUrl, final int borderWidthPx, final String borderColor) {
		Glide.with(view.getContext()).asBitmap().load(imageUrl).into(new BitmapImageViewTarget(view) {
			@Override
			protected void setResource(Bitmap resource) {
				if (resource == null) {
					view.setImageBitmap(null);
					return;
				}
				// The circle's diameter is the shorter side: a 300 × 200 image gives a 200 px
				// circle.
				int size = Math.min(resource.getWidth(), resource.getHeight());
				Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(circle);
				// The shader is shifted so the middle square of the image fills the circle.
				BitmapShader shader = new BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Matrix centre = new Matrix();
				// Moving by half the extra length centres the square: for 300 × 200, x moves by
				// -(300 - 200) / 2 = -50 and y by 0.
				centre.setTranslate(-(resource.getWidth() - size) / 2f, -(resource.getHeight() - size) / 2f);
				shader.setLocalMatrix(centre);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(shader);
				canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
				if (borderWidthPx > 0) {
					Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
					border.setStyle(Paint.Style.STROKE);
					border.setStrokeWidth(borderWidthPx);
					try {
						// An unparsable colour string falls back to light grey.
						border.setColor(Color.parseColor(borderColor));
					} catch (Exception e) {
						border.setColor(Color.LTGRAY);
					}
					// A stroke is drawn centred on its path, so the radius shrinks by half the
					// width to keep it inside the bitmap: size 200 and width 4 give radius 98.
					canvas.drawCircle(size / 2f, size / 2f, (size - borderWidthPx) / 2f, border);
				}
				view.setImageBitmap(circle);
			}
		});
	}

	//---- Search server

	/**
	 * The pa= area of search requests: the market (or its sub-area) with spaces as hyphens, or the
	 * chosen search location outside one-app mode.
	 */
	private static String searchArea() throws Exception {
		if (ONE_APP_SETTING) {
			// One-app mode sends "Jamaica" when no market is set; otherwise the sub-area wins over
			// the market, "Cayman" is sent as "Cayman-Islands", and spaces become hyphens, so "St
			// Lucia" becomes "St-Lucia".
			String area = "Jamaica";
			if (START_SEARCH_LOCATION != null && START_SEARCH_LOCATION.length() > 0) {
				area = START_SEARCH_LOCATION;
				if (SUB_SEARCH_LOCATION != null && SUB_SEARCH_LOCATION.length() > 0)
					area = SUB_SEARCH_LOCATION;
				if (area.equals("Cayman")) area = "Cayman-Islands";
			}
			return area.replace(" ", "-");
		}
		// URLEncoder writes a space as "+", which is replaced by "%20": "Castries, St Lucia"
		// becomes "Castries%2C%20St%20Lucia"; null is sent as empty.
		return URLEncoder.encode(mSearchHomeLocationString == null ? "" : mSearchHomeLocationString, ENCODING_CHARSET).replaceAll("\\+", "%20");
	}

	private static String urlEncode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, ENCODING_CHARSET).replaceAll("\\+", "%20");
	}

	/**
	 * The listing query for one business profile: every listing of that name and profile id, page 0
	 * (callers page it by rewriting "&p=N").
	 */
	public static String CreateImprintCategoryListURL(String name, String heading, String imprintProfileID) {
		try {
			// Slots in order: server, device id, page size inside f=ps (f=ps20), area, encoded
			// name, an optional &h= heading, encoded profile id, the home point in micro-degrees
			// and the data version. Any encoding failure returns null.
			return String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s&s=-20&go=%s%s&pid=%s&p=0&k=lat:%d;lon:%d;ver:%d;",
					SearchServerProfileURL, DomainDeviceID, MY_PAGE_SIZE, searchArea(), urlEncode(name),
					heading != null && heading.length() > 0 ? "&h=" + urlEncode(heading) : "", urlEncode(imprintProfileID),
					mDefaultHomeLocationLatitudeE6, mDefaultHomeLocationLongitudeE6, API_DATA_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Runs a search URL and returns the first listing called name, or null.
	 */
	public static Imprint getFirstResponseSearchBannerData(String url, String name) {
		if (url == null || name == null) return null;
		try {
			// Blocks the calling thread for up to the timeout on connect and again on read;
			// searchImprintBanner calls it from a background task.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			JSONObject root = new JSONObject(IP_Methods.convertStreamToString(connection.getInputStream(), ENCODING_CHARSET));
			// A non-null "notfound" value, or a listing count of 0 or less, means no match.
			if (!root.isNull("notfound") || root.getInt("lct") <= 0) return null;
			JSONArray listings = root.getJSONArray("l");
			String wanted = name.replaceAll("&nbsp;", " ").trim();
			for (int i = 0; i < listings.length(); i++) {
				JSONObject item = listings.getJSONObject(i);
				String itemName = item.getString("n").replaceAll("&nbsp;", " ").trim();
				// Names match ignoring case, or ignoring spaces too, after &nbsp; became a space:
				// "SeaView Inn" matches "Sea View Inn".
				if (itemName.equalsIgnoreCase(wanted) || itemName.replace(" ", "").equalsIgnoreCase(wanted.replace(" ", ""))) {
					String heading = item.has("h") ? item.getString("h").replaceAll("&nbsp;", " ").trim() : null;
					return parse2Imprint(item, itemName, heading);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An image reference of the listing JSON as a URL: relative ones live under the image server.
	 */
	private static String imageUrl(String ref) throws Exception {
		if (ref == null || ref.length() == 0) return null;
		// Absolute URLs pass through; a relative one is encoded as a whole, so its slashes become
		// %2F: "logos/a.png" becomes the image server plus /sys/logos%2Fa.png.
		if (ref.startsWith("http://") || ref.startsWith("https://")) return ref;
		return String.format(Locale.US, "%s/sys/%s", SearchImageServerURL, urlEncode(ref));
	}

	private static ArrayList<String> stringList(JSONObject item, String key, boolean images) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		// A key may hold one string or an array: a missing or null key gives an empty list and a
		// single string a one-item list. Only array items get &nbsp; replaced and are trimmed;
		// with images set each entry goes through imageUrl, so an empty one becomes null.
		if (!item.has(key) || item.isNull(key)) return list;
		JSONArray array = item.optJSONArray(key);
		if (array == null) {
			list.add(images ? imageUrl(item.getString(key)) : item.getString(key));
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			String value = array.getString(i).replaceAll("&nbsp;", " ").trim();
			list.add(images ? imageUrl(value) : value);
		}
		return list;
	}

	private static ImprintBannerList bannerList(JSONObject item, String key, String name, String listingID) throws Exception {
		ImprintBannerList banners = new ImprintBannerList();
		ArrayList<String> urls = stringList(item, key, true);
		for (int i = 0; i < urls.size(); i++)
			banners.add(new ImprintBanner(-1, name, -1, urls.get(i), -1, -1, null, listingID));
		return banners;
	}

	private static String text(JSONObject item, String key) {
		if (!item.has(key) || item.isNull(key)) return null;
		return item.optString(key).replaceAll("&nbsp;", " ").trim();
	}

	// A flag of the listing JSON may come as true/false or as a number.
	private static boolean flag(JSONObject item, String key) {
		// true, or a number above 0, counts as set; a missing key is false.
		return item.optBoolean(key, false) || item.optInt(key, 0) > 0;
	}

	/**
	 * One listing object of the search server's JSON (the "l" items) as an Imprint.
	 */
	public static Imprint parse2Imprint(JSONObject item, String name, String heading) {
		try {
			Imprint imprint = new Imprint();
			// With no name given it is taken from "n"; a missing "n" throws, and the whole listing
			// becomes null.
			if (name == null) name = item.getString("n").replaceAll("&nbsp;", " ").trim();
			imprint.setName(name);

			ArrayList<String> categories = new ArrayList<String>();
			// The given heading comes first when longer than one character; entries of "ha" and
			// then "heads" follow, dropping empty ones and those already present ignoring case.
			if (heading != null && heading.length() > 1) categories.add(heading);
			ArrayList<String> moreCategories = stringList(item, "ha", false);
			moreCategories.addAll(stringList(item, "heads", false));
			for (String category : moreCategories) {
				boolean known = false;
				for (String c : categories) known |= c.equalsIgnoreCase(category);
				if (!known && category.length() > 0) categories.add(category);
			}
			imprint.setCategoryList(categories);

			String listingID = text(item, "lid");
			imprint.setListingid(listingID);
			imprint.setSlogan(text(item, "sl"));
			imprint.setListingSlogan(text(item, "lsl"));
			String description = text(item, "desc");
			// Line breaks in the description become HTML line-break tags.
			imprint.setDescription(description != null ? description.replaceAll("\n", "<br>") : null);
			imprint.setMoboileDescription(text(item, "mdesc"));
			imprint.setImageLogo(imageUrl(text(item, "logo")));
			imprint.setProfileBanner(imageUrl(text(item, "banner")));
			imprint.setMMPDecals(text(item, "mmp"));
			// Missing numbers get defaults: distance -1, coordinates NaN, levels 0.
			imprint.setDistance(item.optDouble("d", -1.0));
			imprint.setLat(item.optDouble("lat", Double.NaN));
			imprint.setLng(item.optDouble("lng", Double.NaN));
			imprint.setStreet(text(item, "st"));
			imprint.setCityStateZip(text(item, "csz"));
			ArrayList<String> phones = stringList(item, "ph", false);
			// Only the first phone goes on the listing itself; all of them go to the element
			// below.
			imprint.setPhone(phones.size() > 0 ? phones.get(0) : null);
			imprint.setPremiumLevel(item.optInt("prem", 0));
			imprint.setProfileLevel(item.optInt("e", 0));

			String website = text(item, "web");
			imprint.setWebSiteUrl(website);
			imprint.setIsWebsite(website != null && website.length() > 0);
			imprint.setEmailAddress(text(item, "em"));
			imprint.setMenuList(stringList(item, "menu", true));
			String video = text(item, "vid");
			imprint.setVideoUrl(video);
			// A video counts as YouTube when its text contains "youtu" or has no slash at all.
			imprint.setIsYouTube(video != null && (video.contains("youtu") || !video.contains("/")));
			imprint.setPhotoImageList(bannerList(item, "photos", name, listingID));
			imprint.setFlyerImageList(bannerList(item, "flyers", name, listingID));
			imprint.setPdfImageList(bannerList(item, "pdfs", name, listingID));

			ArrayList<String> adImages = stringList(item, "ads", true);
			// Ad images come from "ads", or when that is empty from "a" and then "a2"; coupons
			// likewise come from "cpns", or else "cpn".
			if (adImages.isEmpty()) {
				adImages.addAll(stringList(item, "a", true));
				adImages.addAll(stringList(item, "a2", true));
			}
			imprint.setADImageList(adImages);
			ArrayList<String> coupons = stringList(item, "cpns", true);
			if (coupons.isEmpty()) coupons.addAll(stringList(item, "cpn", true));
			imprint.setPageserverCouponList(coupons);
			imprint.setHasCoupon(coupons.size() > 0);
			imprint.setCouponList(new ImprintCouponList());
			imprint.setProfileList(new ArrayList<String>());

			// one label per phone, as its readers take them by the phone's index; an unlabelled number gets an empty one
			ArrayList<String> phoneTags = stringList(item, "pht", false);
			while (phoneTags.size() < phones.size()) phoneTags.add("");
			// The listing gets a single element built from the street, city, distance, point and
			// logo set above, so those setters must run first.
			ImprintElementList elements = new ImprintElementList();
			elements.add(new ImprintElement(name, imprint.getStreet(), imprint.getCityStateZip(), stringList(item, "xl", false),
					phones, phoneTags, imprint.getDistance(), imprint.getLat(), imprint.getLng(), imprint.getImageLogo(), -1));
			imprint.setElementList(elements);

			imprint.setFacebookURL(text(item, "fb"));
			imprint.setTwitterURL(text(item, "tw"));
			imprint.setLinkedURL(text(item, "li"));
			imprint.setInstagramURL(text(item, "ig"));
			imprint.setGooglePlusURL(text(item, "gplus"));
			imprint.setWhatsAppURL(text(item, "wa"));

			imprint.setSectionID(item.optInt("sec", 0));
			imprint.setImprintID(item.optInt("iid", 0));
			String profileID = text(item, "pid");
			imprint.setImprintProfileID(profileID != null ? profileID : "");
			imprint.setAverageRating(item.optDouble("avg", -1.0));
			imprint.setRateReviewCount(item.optInt("rc", 0));
			imprint.setOpenNow(item.optInt("open", 0));
			imprint.setTripAdvisorID(text(item, "ta"));
			imprint.setVerified(flag(item, "ver"));
			imprint.setHideReview(flag(item, "hr"));
			imprint.setBusinessProfilePage(flag(item, "bp"));
			imprint.setMobileSponsoredAD(flag(item, "spon"));

			ArrayList<Imprint> alternates = new ArrayList<Imprint>();
			JSONArray alternateArray = item.optJSONArray("alts");
			if (alternateArray != null) {
				for (int i = 0; i < alternateArray.length(); i++) {
					JSONObject alternate = alternateArray.getJSONObject(i);
					// Alternates go through this same method, each with its own "h" as heading;
					// one that fails to parse is left out.
					Imprint alternateImprint = parse2Imprint(alternate, null, text(alternate, "h"));
					if (alternateImprint != null) alternates.add(alternateImprint);
				}
			}
			imprint.setAlternativeListMutableArray(alternates);
			// "na" falls back to the number of alternates actually parsed.
			imprint.setNumberAlternates(item.optInt("na", alternates.size()));
			return imprint;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null; getFirstResponseSearchBannerData returns that as it is and
			// the alternates loop drops it.
			return null;
		}
	}

	/**
	 * Fills the listing's TripAdvisor rating and review count (kept per TripAdvisor id).
	 */
	public static void modifyTripAdvisorRateForImprint(Imprint imprint) {
		if (imprint == null || imprint.getTripAdvisorID() == null || imprint.getTripAdvisorID().length() == 0) return;
		double[] rate = mTripAdvisorRates.get(imprint.getTripAdvisorID());
		// The lookup runs on the calling thread; a failed or empty reply still caches -1 and 0, so
		// the id is not asked for again in this process.
		if (rate == null) {
			rate = new double[]{-1.0, 0};
			try {
				URL url = new URL(String.format(Locale.US, TRIP_ADVISOR_URL, urlEncode(imprint.getTripAdvisorID()), TRIP_ADVISOR_KEY));
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				JSONObject location = new JSONObject(IP_Methods.convertStreamToString(connection.getInputStream(), ENCODING_CHARSET));
				rate[0] = location.optDouble("rating", -1.0);
				rate[1] = location.optInt("num_reviews", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTripAdvisorRates.put(imprint.getTripAdvisorID(), rate);
		}
		imprint.setTripAdvisorAverageRating(rate[0]);
		// The review count is kept as a double in the pair and cast back to int.
		imprint.setTripAdvisorReviewCount((int) rate[1]);
	}

	//---- Banners and ads

	/**
	 * A tapped banner that is not shown as a deal elsewhere: a "Go to URL" banner opens its link,
	 * a deal opens the redeem screen, any other opens the advertiser's profile (or its link when
	 * the advertiser is not listed).
	 */
	public static void searchImprintBanner(final ImprintCoupon banner, final Activity from) {
		if (banner == null || from == null) return;
		final boolean hasLink = banner.getWeblink() != null && banner.getWeblink().length() > 0;
		// The link wins when the action is missing or "Go to URL", or when the banner has no name
		// to look up.
		if (hasLink && (banner.getAction() == null || banner.getAction().equalsIgnoreCase("Go to URL")
				|| banner.getName() == null || banner.getName().length() == 0)) {
			openBannerLink(banner, from);
			return;
		}
		// Coupon type 2 opens the redeem screen with the banner's own bundle as extras.
		if (banner.getCoupontypeID() == 2) {
			Intent dealIntent = new Intent(from, DealRedeemActivity.class);
			dealIntent.putExtras(banner.toBundle());
			from.startActivity(dealIntent);
			return;
		}
		// With no name, and the link case above not taken, there is nothing to look up and the tap
		// does nothing.
		if (banner.getName() == null || banner.getName().length() == 0) return;
		final String lookupURL;
		try {
			// Same query shape as CreateImprintCategoryListURL, but with f=pr, the banner's name
			// and no page size or profile id.
			lookupURL = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=pr",
					SearchServerProfileURL, DomainDeviceID, searchArea(), urlEncode(banner.getName()),
					mDefaultHomeLocationLatitudeE6, mDefaultHomeLocationLongitudeE6, API_DATA_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		new AsyncTask<Void, Void, Imprint>() {
			@Override
			protected Imprint doInBackground(Void... params) {
				return getFirstResponseSearchBannerData(lookupURL, banner.getName());
			}

			@Override
			protected void onPostExecute(Imprint imprint) {
				// The activity may have closed during the lookup; then nothing is started.
				if (from.isFinishing()) return;
				if (imprint == null) {
					// When no listing is found, the link opens if there is one; otherwise the tap
					// ends silently.
					if (hasLink) openBannerLink(banner, from);
					return;
				}
				Intent profileIntent = new Intent(from, ProfileActivity.class);
				ArrayList<Imprint> imprints = new ArrayList<Imprint>();
				imprints.add(imprint);
				Bundle b = new Bundle();
				// The profile screen gets the found listing at index 0 and a query that loads
				// every listing of that name and profile.
				b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(imprint.getName(), null, imprint.getImprintProfileID()));
				b.putParcelableArrayList("LSImprintArrayList", imprints);
				b.putInt("LSImprintListCurrentIndex", 0);
				b.putInt("PageSearchType", 0);
				profileIntent.putExtras(b);
				from.startActivity(profileIntent);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static void openBannerLink(ImprintCoupon banner, Activity from) {
		if (SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
			String title = banner.getName();
			// The title falls back from the name to the headline and then to the link itself.
			if (title == null || title.length() == 0) title = banner.getHeadline();
			if (title == null || title.length() == 0) title = banner.getWeblink();
			ImprintAccessory accessory = new ImprintAccessory("Online", title, 0, "profile_web", "profile_option_bg", banner.getWeblink());
			Intent webIntent = new Intent(from, ImprintWebsiteViewActivity.class);
			Bundle webBundle = accessory.toBundle();
			webBundle.putStringArrayList("WebFileURLList", null);
			webIntent.putExtras(webBundle);
			from.startActivity(webIntent);
		} else {
			try {
				// ACTION_VIEW with no app to handle it throws; that is logged and nothing opens.
				from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getWeblink())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the ad server for a pop-up banner for the screen registered with IxsaTro, near the
	 * latest known location.
	 */
	public static void retrievePopupAds() {
		if (!IxsaTro.hasScreenSet()) return;
		// The stored home point, in degrees, is used unless a live location is known.
		double lat = mDefaultHomeLocationLatitudeE6 / 1E6;
		double lng = mDefaultHomeLocationLongitudeE6 / 1E6;
		if (mCurrentDefaultBestLocation != null) {
			lat = mCurrentDefaultBestLocation.getLatitude();
			lng = mCurrentDefaultBestLocation.getLongitude();
		}
		int pubID = PUB_ID;
		int appID = SEARCH_APP_ID;
		String searchKey = mDealSearchKey;
		// The same publisher and app pairs as in MainActivity's movie ad are sent as publisher
		// 1042, app 1 and the fixed key.
		if (1042 == PUB_ID || (1015 == PUB_ID && (14 == SEARCH_APP_ID || 17 == SEARCH_APP_ID))) {
			pubID = 1042;
			appID = 1;
			searchKey = "YOUR_DEAL_SEARCH_KEY";
		}
		// The notification choice goes to IxsaTro before the ads are loaded.
		IxsaTro.setDoShowNotifications(mHasNotificationPermission);
		// A new loader is made per call with the point and the deals search radius in kilometres,
		// and starts loading at once.
		new IxsaTro(new int[]{3, 13}, pubID, appID, searchKey, lat, lng, dealssearchradius,
				SETTING_BANNER_DISPLAY_TIME_LIMIT, SETTING_BANNER_MAPVIEW_POSITION).loadAds();
	}
}

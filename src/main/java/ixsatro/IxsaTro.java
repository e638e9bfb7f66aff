/*
 * Fetches ads from a remote ad server for whichever of three screens (home, listing or profile) is
 * marked current, and shows the first ad in that screen's banner views. A type-2 ad also produces
 * a system notification when notifications are enabled. Screens register their activity, banner
 * layout, image button and text views through static setters before an instance is built. loadAds
 * builds a query URL, HttpGetter downloads and parses the JSON off the UI thread into a static
 * array, and its onPostExecute calls displayAds, which lays out, fills and animates the banner.
 * Images come through DownloadImageTask into a static URL-keyed cache, and a static IxsaTroManager
 * keeps receipt times of type-2 ads so their ids are excluded from later requests until the
 * refresh interval passes.
 */
package ixsatro;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calletec.android.BackgroundLocationService;
import com.calletec.android.BannerEvent;
import com.calletec.android.DealListActivity;
import com.calletec.android.DealRedeemActivity;
import com.calletec.android.ImprintCoupon;
import com.calletec.android.MyGlobalApp;
import com.calletec.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxsaTro {
	/**
	 * Format template whose twelve placeholders loadAds fills in order: ad types, publisher, app,
	 * key, latitude, longitude, radius, user id, device id, device type, view and excluded ids. %f
	 * prints six decimals, so a latitude of 40.5 is sent as 40.500000.
	 */
	private static String ixsaTroAPI = "https://api.adserver.example/api/ads/index.php?action=get&adtypeid=%s&pubid=%s&appid=%s&key=%s&sort=random&app=1&lat=%f&lng=%f&radius=%f&userid=%d&deviceid=%s&devicetype=%d&view=%d&noads=%s";
	/**
	 * Decoded banner images keyed by image URL, shared by every instance. Only DownloadImageTask
	 * adds entries, and only after a successful decode; nothing in this class removes them.
	 */
	private static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	
	/**
	 * Joined with ';' for the adtypeid parameter, so {2, 13} is sent as "2;13".
	 */
	private int mAdTypeIds [];
	private int mPubId;
	private int mAppId;
	private String mApiKey;
	private double mLat;
	private double mLng;
	private double mRadius;
	private String mDeviceId;
	private int mUserId;
	/**
	 * Seconds a shown banner stays before the timer in showAds hides it; zero or less means no
	 * timer is started.
	 */
	private int mBannerDisplayTimeLimit;
	
	/**
	 * Index into ads of the ad being shown. displayAds resets it to 0 and nothing in this class
	 * advances it, so the first parsed ad is the one shown.
	 */
	private int adIndex = 0;
	
	/**
	 * Latest parsed ads, shared by every instance. It is null until the first successful parse and
	 * is replaced as a whole by each later one.
	 */
	private static YwAd[] ads = null;

	/**
	 * Views each screen registers. displayAds uses a screen's set only when that screen's
	 * activity, image button and banner are all non-null.
	 */
	private static Activity sMainActivity = null;
	private static Activity sListingActivity = null;
	private static Activity sProfileActivity = null;
	private static ImageButton sMainImageButton = null;
	private static ImageButton sListingsImageButton = null;
	private static ImageButton sProfileImageButton = null;
	private static LinearLayout sMainBottomBanner = null;
	private static LinearLayout sListingBottomBanner = null;
	private static LinearLayout sProfileBottomBanner = null;
	private static TextView sMainCopyText = null;
	private static TextView sMainHeadlineText = null;
	private static TextView sListingCopyText = null;
	private static TextView sListingHeadlineText = null;
	private static TextView sProfileCopyText = null;
	private static TextView sProfileHeadlineText = null;
	/**
	 * Type and position of the ad last laid out by adjustLinearLayout. The static show and hide
	 * animations read them to choose between a slide and a fade, so adjustLinearLayout must run
	 * before either animation.
	 */
	private static int sAdTypeId = 0;
	private static int sPosition = 0;

	/**
	 * Which screen is current. The three setters below leave at most one flag true, and loadAds
	 * maps it to view code 1, 2 or 4.
	 */
	private static boolean isHomeScreen = false;
	private static boolean isListingScreen = false;
	private static boolean isProfileScreen = false;
	
	private static IxsaTroManager sAdsManager = null;
	
	/**
	 * When false, displayAds skips the notification but still fills the banner.
	 */
	private static boolean sDoShowNotifications = true;
	
	public static void setDoShowNotifications (boolean doShow) {
		sDoShowNotifications = doShow;
	}
	public static boolean hasScreenSet()
	{
		if (isHomeScreen || isListingScreen || isProfileScreen)
		{
			return true;
		}
		return false;
	}
	/**
	 * Each screen setter clears the other two flags, so loadAds and displayAds never see two
	 * screens at once.
	 */
	public static void setIsOnHomeScreen()
	{
		isHomeScreen = true;
		isListingScreen = false; 
		isProfileScreen = false;
	}
	public static void setIsOnListingScreen()
	{
		isHomeScreen = false;
		isListingScreen = true; 
		isProfileScreen = false;
	}
	public static void setIsOnProfileScreen()
	{
		isHomeScreen = false;
		isListingScreen = false; 
		isProfileScreen = true;
	}


	/**
	 * Applies the configured color string only when it is non-empty. Color.parseColor throws on an
	 * unrecognised format; that exception is swallowed and the layout keeps its existing
	 * background.
	 */
	private static void setBackGroundColor (LinearLayout ll)
	{
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0) {
			try {
				ll.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
			}
			catch (Exception e) { }
		}
	}



	public static void setMainActivity(Activity value) { sMainActivity = value; }
	public static void setListingActivity(Activity value) { sListingActivity = value; }
	public static void setProfileActivity(Activity value) { sProfileActivity = value; }
	
	public static void setMainBannerBottom(LinearLayout ll) {
		// The tint is applied at registration, so the color setting has to be loaded before a
		// screen registers its banner.
		sMainBottomBanner = ll;
		setBackGroundColor(sMainBottomBanner);
	}
	public static void setListingsBannerBottom(LinearLayout ll) {
		sListingBottomBanner = ll;
		setBackGroundColor(sListingBottomBanner);
	}
	public static void setProfileBannerBottom(LinearLayout ll) {
		sProfileBottomBanner = ll;
		setBackGroundColor(sProfileBottomBanner);
	}

	public static void setMainImageButton(ImageButton value) { sMainImageButton = value; }
	public static void setListingImageButton(ImageButton value) { sListingsImageButton = value; }
	public static void setProfileImageButton(ImageButton value) { sProfileImageButton = value; }
	
	public static void setMainCopyText(TextView value) { sMainCopyText = value; }
	public static void setMainHeadlineText(TextView value) { sMainHeadlineText = value; }
	public static void setListingCopyText(TextView value) { sListingCopyText = value; }
	public static void setListingHeadlineText(TextView value) { sListingHeadlineText = value; }
	public static void setProfileCopyText(TextView value) { sProfileCopyText = value; }
	public static void setProfileHeadlineText(TextView value) { sProfileHeadlineText = value; }
	
	/********************************************************************************************
	 * CONSTRUCTOR
	 ********************************************************************************************/
	public IxsaTro(int [] adTypeIds, int pubId, int appId, String apiKey, double lat, double lng, double radius, int bannerDisplayTimeLimit, int bannerPosition) {
        // Stores the request parameters used by every later loadAds call on this instance.
        mAdTypeIds = adTypeIds;
		mPubId = pubId;
    	mAppId = appId;
    	mApiKey = apiKey;
    	mLat = lat;
    	mLng = lng;
    	mRadius = radius;
    	mBannerDisplayTimeLimit = bannerDisplayTimeLimit;
    	// The manager is static and created only once, so seen-deal history is shared by every
    	// IxsaTro instance.
    	if (sAdsManager == null) {
    		sAdsManager = new IxsaTroManager();
    	}
    	// Device and user ids are read only when the main screen's views are registered. Otherwise
    	// mDeviceId stays null and mUserId stays 0, and String.format writes them into the URL as
    	// "null" and 0.
    	if (sMainActivity != null && sMainImageButton != null && sMainBottomBanner != null) {
	    	mDeviceId = Settings.Secure.getString((sMainActivity).getContentResolver(), Settings.Secure.ANDROID_ID);
	    	mUserId = MyGlobalApp.mLoginGlobalUser.getUserID();
    	}
	}
	
	/********************************************************************************************
	 * GET IT 
	 ********************************************************************************************/
	public void loadAds() { 
		// Screen code sent as the view parameter; it stays 0 when no screen flag has been set.
		int screenType = 0;
		if (isHomeScreen) screenType = 1; // 1: main, 2: listing, 4: profile
		else if (isListingScreen) screenType = 2;
		else if (isProfileScreen) screenType = 4;
		
		// Builds the ';'-joined list: {2, 3} gives "2;3", and an empty array gives "".
		String adTypes = "";
		for (int i = 0; i < mAdTypeIds.length; i++) {
			adTypes += mAdTypeIds[i];
			if (i < (mAdTypeIds.length-1)) {
				adTypes += ";";
			}
		}
		// Ids of type-2 ads received within the refresh window, sent as noads so the server leaves
		// them out. For example, [5, 9] is sent as "5;9", and an empty list as "".
		ArrayList <Integer> noneedtoget = sAdsManager.getAdsThatShouldNotBeRetrieved();
		String noads = "";
		for (int i = 0; i < noneedtoget.size(); i++) {
			noads += noneedtoget.get(i);
			if (i < (noneedtoget.size()-1)) {
				noads += ";";
			}
		}
		// Placeholders follow ixsaTroAPI in order. 21 fills devicetype and screenType fills view.
		// Locale.US keeps the decimal point in lat, lng and radius regardless of the device
		// locale.
		String adUrl = String.format(Locale.US, ixsaTroAPI, adTypes, mPubId, mAppId, mApiKey, mLat, mLng, mRadius, mUserId, mDeviceId, 21, screenType, noads);
		// The query carries the API key, so only the endpoint is logged
		Log.e("IxsaTro URL", adUrl.substring(0, adUrl.indexOf('?')));
    	// The request runs on an AsyncTask; on Honeycomb and later the thread pool lets it run
    	// alongside image downloads instead of waiting on the serial executor.
    	// HttpGetter.onPostExecute then calls displayAds on the UI thread.
    	HttpGetter getter = new HttpGetter();
    	if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adUrl);
    	}
    	else {
    		getter.execute(adUrl);
    	}
	}
	
	private void doNotification () {
		// Text is the ad name, plus ": headline" when a headline exists. Anything longer than 32
		// characters keeps its first 32 followed by " ...", so a 44-character text becomes 36
		// characters.
		String displayText = ads[adIndex].getName();
		String displayTextHeadline = ads[adIndex].getHeadline();
		if (displayTextHeadline !=  null  && displayTextHeadline.length() != 0) {
			displayText = String.format("%s: %s", displayText, displayTextHeadline);
		}
		int len = 32;
		if (displayText.length() > len) {
			displayText = String.format("%s ...", displayText.substring(0, len));
		}
    	
		//Create a relative last date for the last notification
		 long lastUpdateTimestamp = 0;
		 // Last-modified must have exactly 19 characters in the form yyyy-MM-dd HH:mm:ss and is
		 // read in the device's default time zone. Any other length, or a parse failure, leaves
		 // the timestamp at 0.
		 SimpleDateFormat mysqldateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String strDate = ads[adIndex].getLastModified();
		 if (strDate != "" && strDate != null && strDate.length() == 19) {
			 Date dt = null;
			 try { 
				 dt = mysqldateformat.parse(strDate);
				 lastUpdateTimestamp = dt.getTime();
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
    	// Always passes a count of 1 and an expiration count of 0, so displayNotification takes
    	// the new-notification branch. The parsed time plus one, converted to int, or 0 when none
    	// was parsed, becomes the stored offset.
    	displayNotification(1, displayText, "1 Notification Nearby", ((0 < lastUpdateTimestamp) ? (int) lastUpdateTimestamp+1 : 0), 0);
	} 
	
	
	/**
	 * Notification service fetched again on each displayNotification call; showNotification relies
	 * on it having been set there first.
	 */
	private NotificationManager 	mNM;


	/**
	 * On Android O and later it makes sure the shared channel exists, creating it once with
	 * default importance and private lock-screen visibility. With ads present and a positive
	 * count, it cancels the app's notifications and posts one titled, for example, "1 New
	 * Notification!" or "3 New Notifications!". A zero count reposts only when an expiration count
	 * is positive or the last notification was not clicked. With no ads, it only cancels.
	 */
	private void displayNotification(int iNewTotalNumber, String DealNotificationDescription, String DealNotificationShortDescription, int tempmodified4Deals, int iExpirationNumer) {
		mNM = (NotificationManager) MyGlobalApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel mChannel = mNM.getNotificationChannel(BackgroundLocationService.NOTIFICATION_CHANNEL_ID);
			if (mChannel == null) 
			{
				mChannel = new NotificationChannel(BackgroundLocationService.NOTIFICATION_CHANNEL_ID, BackgroundLocationService.Service_Channel_Name, NotificationManager.IMPORTANCE_DEFAULT);
				mChannel.setLightColor(Color.BLUE);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				mChannel.enableLights(true);
				
				mNM.createNotificationChannel(mChannel);
			}
		}
		// The send time is recorded even when the branches below post nothing.
		MyGlobalApp.NOTIFICATION_LAST_DATE = System.currentTimeMillis();

		if (ads.length > 0) {
			if (iNewTotalNumber > 0) {
				String	tmp = "";
				if (iNewTotalNumber > 1) {
					tmp = "s";
				}
				String notificationTitle = String.format("%d New Notification%s!", iNewTotalNumber,tmp);
		    	String notificationShortMessage = String.format("%s", DealNotificationShortDescription);
		    	String notificationBodyMessage = String.format("%s\n%s", DealNotificationShortDescription,DealNotificationDescription);
		    	
		    	int iNotificationOffset = tempmodified4Deals;
	    		MyGlobalApp.dealNotificationLastTimeStamp = iNotificationOffset;
		    	// Cancelling first leaves only the new notification from this app showing.
		    	mNM.cancelAll();
				showNotification(notificationTitle, notificationShortMessage, notificationBodyMessage);
			}
			else if (iExpirationNumer > 0 || MyGlobalApp.mDealNotificationClicked == false) {
				mNM.cancelAll();
				showNotification(DealNotificationShortDescription, "", "");	//CLEAR and Cancel All existing and create a new one.
			}
		} else {	//CLEAR ALL Notifications	
			mNM.cancelAll();
		}
	}


	
    private void showNotification(String notificationTitle, String notificationShortMessage, String notificationBodyMessage) {
    	// The low 32 bits of the current time serve as both notification id and PendingIntent
    	// request code, so each notification gets its own id and its own pending intent.
    	int CouponOfferActivityID = (int) System.currentTimeMillis();	
    	NotificationCompat.Builder builder;
    	
    	// Android O and later need the channel id in the builder; the older constructor has no
    	// channel.
    	if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
    		builder = new NotificationCompat.Builder(MyGlobalApp.getAppContext(), BackgroundLocationService.NOTIFICATION_CHANNEL_ID)
 	        .setSmallIcon(R.mipmap.icon)
			.setAutoCancel(true)
 	        .setContentTitle(notificationTitle)
 	        .setStyle(new NotificationCompat.BigTextStyle()
				.bigText(notificationBodyMessage))
 	        .setContentText(notificationShortMessage); 
    	} else {
	        builder = new NotificationCompat.Builder(MyGlobalApp.getAppContext())
	        .setSmallIcon(R.mipmap.icon)
	        .setAutoCancel(true)
	        .setContentTitle(notificationTitle)
	        .setStyle(new NotificationCompat.BigTextStyle()
	      		.bigText(notificationBodyMessage))
	        .setContentText(notificationShortMessage); 
    	}
        
 		// Tapping opens the deal list with sort option 1. SINGLE_TOP reuses that activity when it
 		// is already on top instead of stacking another copy.
 		Intent resultIntent = new Intent(MyGlobalApp.getAppContext(), DealListActivity.class);
 		resultIntent.putExtra("CouponSortOptionIndex", 1);
 		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            
 		// FLAG_IMMUTABLE meets the Android 12 requirement that each PendingIntent declares its
 		// mutability. FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent.
 		PendingIntent resultPendingIntent = PendingIntent.getActivity(MyGlobalApp.getAppContext(), CouponOfferActivityID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(resultPendingIntent);
		mNM.notify(CouponOfferActivityID, builder.build());
		// Stores the id and clears the clicked flag; displayNotification reads that flag to decide
		// whether to repost.
		MyGlobalApp.NOTIFICATION_LAST_ID = CouponOfferActivityID;
		MyGlobalApp.mDealNotificationClicked = false;
    }

	/********************************************************************************************
	 * SHOW ADS
	 ********************************************************************************************/
	public void displayAds() {
		
		// Does nothing when the last fetch produced no ads or none has finished yet.
		if (ads == null || ads.length <= 0) {
			return;
		}
		
		adIndex = 0;
		if (sDoShowNotifications) {
			// Only a type-2 ad produces a system notification.
			if ( ads[adIndex].getAdTypeId() == 2) {
				doNotification();
			}
		}

		// The screen will generally have only one of the settings, but it is possible to have more than one.
		if (sMainActivity != null && sMainImageButton != null && sMainBottomBanner != null) {
			// A banner is refilled only while it is hidden, so a banner on screen is not swapped
			// mid-display. The view code 1, 2 or 4 passed to showAds is used when a click is
			// logged.
			if (isHomeScreen && sMainBottomBanner != null && sMainImageButton != null && sMainActivity != null) {
				if (sMainBottomBanner.getVisibility() == View.GONE || sMainBottomBanner.getVisibility() == View.INVISIBLE) {
					adjustLinearLayout(sMainBottomBanner);
					showAds(sMainCopyText, sMainHeadlineText, sMainActivity, sMainImageButton, sMainBottomBanner, 1, mBannerDisplayTimeLimit);
				}
		 
			}

			if (isListingScreen) {
				if (sListingBottomBanner != null && sListingsImageButton != null && sListingActivity != null) {
					if (sListingBottomBanner.getVisibility() == View.GONE || sListingBottomBanner.getVisibility() == View.INVISIBLE) {
						adjustLinearLayout(sListingBottomBanner);
						showAds(sListingCopyText, sListingHeadlineText, sListingActivity, sListingsImageButton, sListingBottomBanner, 2, mBannerDisplayTimeLimit);
					}
				}
			}
	
			if (isProfileScreen) {
				if (sProfileBottomBanner != null && sProfileImageButton != null && sProfileActivity != null) {
					if (sProfileBottomBanner.getVisibility() == View.GONE || sProfileBottomBanner.getVisibility() == View.INVISIBLE) {
						adjustLinearLayout(sProfileBottomBanner);
						showAds(sProfileCopyText, sProfileHeadlineText, sProfileActivity, sProfileImageButton, sProfileBottomBanner, 4, mBannerDisplayTimeLimit);
					}
				}
			}
		}
	}
	
	private void adjustLinearLayout( LinearLayout linearLayout)
	{
	    // The banner's parent must be a RelativeLayout, since these layout params are cast to
	    // RelativeLayout.LayoutParams and the cast throws otherwise.
	    RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
	    
	    // Saved into the statics so the show and hide animations match this ad.
	    sAdTypeId = ads[adIndex].getAdTypeId();
	    sPosition = ads[adIndex].getPosition();
	    
	    // Type 3 gets an 8-pixel margin on each side and type 13 gets none; other types keep their
	    // current margins.
	    if (sAdTypeId == 3) {
	    	llParams.setMargins(8,8,8,8);
	    } else if (sAdTypeId == 13) {
	    	llParams.setMargins(0, 0, 0, 0);
	    }
	    	
	    
		// Each case turns one alignment rule on with 1 and clears the other four with 0, so a rule
		// left by an earlier ad does not remain. For example, position 3 keeps only
		// ALIGN_PARENT_BOTTOM. Any other position leaves the rules unchanged.
		switch(sPosition)
		{
		// TOP
		case 1:
			llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);         
		    llParams.addRule(RelativeLayout.CENTER_VERTICAL  , 0); 
			break;
			
		// RIGHT
		case 2: 
			llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);         
		    llParams.addRule(RelativeLayout.CENTER_VERTICAL  , 0); 
	        break;
	        
        // BOTTOM
		case 3:
			llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);         
		    llParams.addRule(RelativeLayout.CENTER_VERTICAL  , 0); 
			break;
			
		// LEFT
		case 4: 
			llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);         
		    llParams.addRule(RelativeLayout.CENTER_VERTICAL  , 0); 
	        break;
	        
		// CENTER VERTICAL
		case 5: 
			llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		    llParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);         
		    llParams.addRule(RelativeLayout.CENTER_VERTICAL  , 1); 
	        break;
	        
		}
	}

	private void showAds(final TextView copyTextView, final TextView headlineTextView, final Activity activity, final ImageButton imageButton, final LinearLayout linearLayout, final int viewType, final int bannerDisplayTimeLimit) {
		// Without an activity, image button and banner there is nothing to fill, so the ad is
		// skipped.
		if (activity == null || imageButton == null || linearLayout == null) {
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The ad this banner shows, read once: a later fetch may replace ads before it is tapped.
				final YwAd shownAd = ads[adIndex];
				// Each text view is shown with its text when the ad supplies one and set to GONE
				// otherwise, so an empty field takes no space.
				if (copyTextView != null) {
					String txt = shownAd.getCopyText();
					if (txt != null && txt.length() > 0) {
						copyTextView.setVisibility(View.VISIBLE);
						copyTextView.setText(txt);
					}
					else {
						copyTextView.setVisibility(View.GONE);
					}
				}
				if (headlineTextView != null) {
					String txt = shownAd.getHeadline();
					if (txt != null && txt.length() > 0) {
						headlineTextView.setVisibility(View.VISIBLE);
						headlineTextView.setText(txt);
					}
					else {
						headlineTextView.setVisibility(View.GONE);
					}
				}
				
				String	imageHREF = shownAd.getImageHref();
	
				// An empty image URL skips the download and shows the banner as it is.
				if ( imageButton != null && !"".equals(imageHREF) ) {
					// A cached bitmap is shown at once. Otherwise the banner is hidden until
					// DownloadImageTask finishes, and its onPostExecute lays it out and animates
					// it; if the download fails, the banner stays GONE.
					if( cache.containsKey(imageHREF) ) {
						Bitmap bitmap = cache.get(imageHREF);
						imageButton.setImageBitmap(bitmap);
						linearLayout.setVisibility(View.VISIBLE);
						adjustUI(bitmap, imageButton, linearLayout, copyTextView, headlineTextView);
						showBannerAnimation(activity, linearLayout);
					} else {
						linearLayout.setVisibility(View.GONE);
	
						final DownloadImageTask task = new DownloadImageTask(imageButton, linearLayout, copyTextView, headlineTextView, activity);
		    			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageHREF);
		    			}
		    			else {
		    				task.execute(imageHREF);
		    			}
					}
				} else {
					showBannerAnimation(activity, linearLayout);
				}
	
				if (imageButton != null) {
					// The listener is replaced each time an ad is shown and captures shownAd,
					// viewType and this instance's device id.
					imageButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {                  
							try {
								int userId = MyGlobalApp.mLoginGlobalUser.getUserID();
								int pubId   = MyGlobalApp.PUB_ID;
								int appId  = MyGlobalApp.SEARCH_APP_ID;
								String apiKey = MyGlobalApp.mDealSearchKey;
								// && binds tighter than ||, so this holds for publisher 1042 with
								// any app, or for publisher 1015 with app 14 or 17. Those clicks
								// are logged under publisher 1042, app 1 and the fixed key.
								if (1042 == MyGlobalApp.PUB_ID || 1015==MyGlobalApp.PUB_ID && (MyGlobalApp.SEARCH_APP_ID==14 || MyGlobalApp.SEARCH_APP_ID==17)) {
									pubId = 1042;
									appId = 1;
									apiKey = "YOUR_DEAL_SEARCH_KEY";
								}
								// The click acts on the ad the banner shows, not on whichever
								// ad a later fetch made current.
								BannerEvent.logClick(apiKey, pubId, shownAd.getAdId(), viewType, mDeviceId, userId, appId);
	
								YwAd ad = shownAd;
								int adTypeId = ad.getAdTypeId();
								int actionId = ad.getActionId();
								
								// The coupon is built from the ad's own fields; empty strings and
								// zeros fill the slots an ad does not carry.
								ImprintCoupon coupon = new ImprintCoupon(
										ad.getName(),
										ad.getHeading(),
										"",
										"",
										"",
										"",
										ad.getAdId(),
										adTypeId,
										ad.getHeadline(),
										ad.getCopyText(),
										ad.getStartDate(),
										ad.getEndDate(),
										0,
										0,
										ad.getImageHref(),
										ad.getAdType(),
										ad.getHasQR(),
										ad.getSearchCities(),
										ad.getLastModified(),
										ad.getIsSponsored(),
										ad.getDistance(),
										0,
										ad.getDoesRequireLogin(),
										0,
										ad.getId(),
										ad.getHeadingId(),
										ad.getBookId(),
										ad.getLat(),
										ad.getLng(),
										0,
										ad.getAction(),
										ad.getOnClickURL(),
										0,
										0); 		
	
									// A type-2 ad opens the redeem screen with the coupon as
									// extras; any other type goes to the global banner search.
									if  (adTypeId == 2) {
										Intent couponlistIntent = new Intent(activity, DealRedeemActivity.class);
										couponlistIntent.putExtras(coupon.toBundle());
										activity.startActivity(couponlistIntent);
									}
									else {
										MyGlobalApp.searchImprintBanner(coupon, activity);
									}
								
							} catch (Exception e) {
							}
						}
					});
				}
				
				// The hide timer starts only when a limit is set and the app is in the foreground
				// at show time. With a limit of 10 it first runs after 10,000 ms and then every
				// 10,000 ms.
				if (bannerDisplayTimeLimit > 0 && MyGlobalApp.isAppInForeground(MyGlobalApp.getAppContext())) {
					final Timer myTimer = new Timer();
				    final TimerTask doAsyncTask = new TimerTask() {
						@Override
						public void run() {
							// While the banner is not yet visible, for example during an image
							// download, the task waits for the next period. Once it sees the
							// banner visible, it hides it on the UI thread and cancels the timer.
							if (linearLayout.getVisibility() == View.VISIBLE) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										IxsaTro.hideBannerAnimation(activity, linearLayout);
									}
								});
								myTimer.cancel();
							}
						}
		            };
		            myTimer.schedule(doAsyncTask, 1000*bannerDisplayTimeLimit, 1000*bannerDisplayTimeLimit);
				}
			}
		});
	}

	public static void hideBannerAnimation(final Activity activity, final LinearLayout linearLayout) {
		
		// Static so the timer task can call it. Type 13 slides out, with position 3 using the
		// bottom-edge animation and any other position the top-edge one; every other type fades
		// out over 250 ms.
		if (sAdTypeId == 13) {
			Animation anim = null;
			
			if (sPosition == 3) {
				anim = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_banner_top_bottom);
			}
			else {
				anim = AnimationUtils.loadAnimation(activity, R.anim.slide_top_banner_bottom_top);
			}
			anim.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation arg0) {
	            }
	            @Override
	            public void onAnimationRepeat(Animation arg0) {
	            }
	            @Override
	            public void onAnimationEnd(Animation arg0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
		            		linearLayout.clearAnimation();
							// For the slide, GONE is set only after the animation ends, so the
							// banner stays drawn while it moves.
							linearLayout.setVisibility(View.GONE);
						}});
	            }
	        });
			linearLayout.startAnimation(anim);
		}
		else {
	        AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
	        fadeAnim.setDuration(250);
	        linearLayout.startAnimation(fadeAnim);
			linearLayout.setVisibility(View.GONE);
		}
	
	}
	
	private void showBannerAnimation(final Activity activity, final LinearLayout linearLayout) {
		
		// Mirrors hideBannerAnimation: type 13 slides in from the bottom edge for position 3 and
		// from the top edge otherwise, and every other type fades in over 250 ms.
		if (sAdTypeId == 13) {
			Animation anim = null;
			
			if (sPosition == 3) {
				anim = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_banner_bottom_top);
			}
			else {
				anim = AnimationUtils.loadAnimation(activity, R.anim.slide_top_banner_top_bottom);
			}
			anim.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation arg0) {
	            }
	            @Override
	            public void onAnimationRepeat(Animation arg0) {
	            }
	            @Override
	            public void onAnimationEnd(Animation arg0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
		            		linearLayout.clearAnimation();
							linearLayout.setVisibility(View.VISIBLE);
						}});
	            }
	        });
			linearLayout.startAnimation(anim);
		}
		else {
	        AlphaAnimation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
			// VISIBLE is set before the fade starts so the fade-in is drawn.
			linearLayout.setVisibility(View.VISIBLE);
	        fadeAnim.setDuration(250);
	        linearLayout.startAnimation(fadeAnim);
		}
	}
	
	/**
	 * Lays the banner out side by side for tall images and stacked for wide ones.
	 */
	private void adjustUI(Bitmap bitmap, ImageButton ib, LinearLayout ll, TextView txt, TextView head) {

		// Returns early on a null bitmap or a zero dimension, which also keeps the ratio from
		// dividing by zero.
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		// Height over width: a 100x100 image gives 1.0 and goes side by side, while a 320x50 image
		// gives about 0.16 and goes stacked. Views change only when the current orientation
		// differs, so repeated calls with the same shape change nothing.
		float ratio = (float)bitmap.getHeight() / (float)bitmap.getWidth();
		
		if (ratio > 0.8) {
			if (ll.getOrientation() == LinearLayout.VERTICAL) {
				ll.setOrientation(LinearLayout.HORIZONTAL);
				txt.setGravity(Gravity.LEFT);
				head.setGravity(Gravity.LEFT);
				// A 14-pixel right padding separates the image from the text beside it.
				ib.setPadding(0, 0, 14, 0);
			    ViewGroup.LayoutParams layoutParams = ib.getLayoutParams();
			    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		} else {
			if (ll.getOrientation() == LinearLayout.HORIZONTAL) {
				ll.setOrientation(LinearLayout.VERTICAL);
				txt.setGravity(Gravity.CENTER);
				head.setGravity(Gravity.CENTER);
				ib.setPadding(0, 0, 0, 0);
				ViewGroup.LayoutParams layoutParams = ib.getLayoutParams();
			    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
	}
	
	/****************************************************************************************
	 * YW ADS 
	 ****************************************************************************************/
	protected class IxsaTroManagerElement {
		/**
		 * Records one ad id and type with a time in milliseconds since the epoch, taken at
		 * creation and again on each setTimeStamp.
		 */
		private int mAdTypeId;
		private int mAdId;
		private long mTimeStamp;
		public IxsaTroManagerElement (int adId, int adTypeId) {
			mAdId = adId;
			mAdTypeId = adTypeId;
			Calendar calendar = Calendar.getInstance();
			long seconds = calendar.getTimeInMillis();
			mTimeStamp = seconds;
		}
		public int getAdTypeId () {
			return mAdTypeId;
		}
		public int getAdId () {
			return mAdId;
		}
		public long getTimeStamp () {
			return mTimeStamp;
		}
		/**
		 * Restamping to now restarts the ad's exclusion window in getAdsThatShouldNotBeRetrieved.
		 */
		public void setTimeStamp () {
			Calendar calendar = Calendar.getInstance();
			long seconds = calendar.getTimeInMillis();
			mTimeStamp = seconds;
		}
	}
	
	/****************************************************************************************
	 * YW ADS MANAGER
	 ****************************************************************************************/
	protected class IxsaTroManager {
		/**
		 * Holds one entry per distinct type-2 ad id, kept unique through inList. Entries are never
		 * removed, so the list grows with each new id received.
		 */
		private ArrayList <IxsaTroManagerElement> mAds ;
		
		public IxsaTroManager () {
			mAds = new ArrayList <IxsaTroManagerElement>();
		}
		
		/**
		 * An ad is excluded while its receipt time plus dealrefreshfrequency minutes is still in
		 * the future. With a value of 30 the window is 1,800,000 ms, so an ad received 10 minutes
		 * ago is excluded and one received 31 minutes ago is not.
		 */
		public ArrayList <Integer> getAdsThatShouldNotBeRetrieved() {
			Calendar calendar = Calendar.getInstance();
			long seconds = calendar.getTimeInMillis();
			ArrayList <Integer> ret = new ArrayList <Integer>();
			for (int i = 0; i < mAds.size(); i++) {
				int adTypeId = mAds.get(i).getAdTypeId();
				if (adTypeId == 2) {	// This only applies to DEALS at the present time.
					if ((mAds.get(i).getTimeStamp() + (MyGlobalApp.dealrefreshfrequency*60*1000)) > seconds) {
						ret.add(mAds.get(i).getAdId());
					}
				}
			}
			return ret;
		}
		
		/**
		 * Called from parseAds for each ad received, before it is displayed. Only type 2 is
		 * tracked: a known id is restamped and a new id is appended.
		 */
		public void thisAdHasBeenSeen(int adid, int adtypeid) {
			if (adtypeid == 2) { 
				int idx = inList(adid);
				if (idx >= 0){
					mAds.get(idx).setTimeStamp();
				} else {
					this.mAds.add(new IxsaTroManagerElement(adid, adtypeid));
				}
			}
		}
		
		/**
		 * Linear search that returns the first matching index, or -1 when the id is absent.
		 */
		private int inList(int adid) {
			int ret = -1;
			for (int i = 0; i < mAds.size(); i++) {
				int testId = mAds.get(i).getAdId();
				if (testId == adid) {
					ret = i;
					break;
				}
			}
			return ret;
		}
	}
	
    private class HttpGetter extends AsyncTask<String, Void, String> 
    {
        /**
         * Runs on a background thread. The body is read line by line and joined without line
         * breaks, then parsed only on HTTP 200. Any failure is printed and otherwise ignored, and
         * the returned string is always empty.
         */
        protected String doInBackground(String... params) 
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            InputStream inputStream;
            try 
            {
            	StringBuilder adStr = new StringBuilder();
            	response = FirebasePerfHttpClient.execute(httpclient, new HttpGet(params[0]));
	            StatusLine statusLine = response.getStatusLine();
	            if(statusLine.getStatusCode() == HttpStatus.SC_OK)
	            {

	                HttpEntity entity = response.getEntity();
	                inputStream = entity.getContent();

	                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	                String line;
	                while ((line  = reader.readLine()) != null) {
	                    adStr.append(line);                         
	                }    
	                
	                parseAds (adStr.toString());
	                
	            } else{
	                Log.e("Getter", "Failed to download file");
	            }
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        } 
            return "";
        }
        
        /**
         * Reads numads and the ads array, then replaces the shared array. A JSON error raised
         * before the replacement leaves the previous ads in place.
         */
        private void parseAds (String str) throws JSONException {
        	JSONObject jsonRootObject = new JSONObject(str);

        	int numads = jsonRootObject.getInt("numads");

        	JSONArray jsonArray = jsonRootObject.getJSONArray("ads");
            ads = new YwAd[numads];

            for(int i = 0; i < jsonArray.length(); i++) {

            	JSONObject jsonObject = jsonArray.getJSONObject(i);
            	int adid = jsonObject.getInt("adid");
            	int adtypeid = jsonObject.getInt("adtypeid");
            	// Each ad is recorded as seen when it is received, which starts its exclusion
            	// window before it is ever displayed.
            	sAdsManager.thisAdHasBeenSeen(adid, adtypeid);
            	YwAd ywad = new YwAd(jsonObject);
            	ads[i] = ywad;
            }
        }

        /**
         * Runs on the UI thread after every fetch, successful or not. displayAds then works with
         * whatever ads holds, and any exception it raises is printed.
         */
        protected void onPostExecute(String args)
        {
            try {
            	displayAds();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
    
    
    
    /**
     * Downloads one banner image and shows it in the views captured when the task was created.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageButton bmImage;
        LinearLayout ll;
        TextView mCopyTextView;
        TextView mHeadlineTextView;
        Activity mActivity;

        public DownloadImageTask(ImageButton bmImage, LinearLayout ll, TextView txt, TextView head, Activity activity) {
            this.bmImage = bmImage;
            this.ll = ll;
            this.mCopyTextView = txt;
            this.mHeadlineTextView = head;
            this.mActivity = activity;
        }

        /**
         * Opens the stream through the Firebase Performance wrapper so the request is measured.
         * BitmapFactory.decodeStream returns null for data it cannot decode, which this task
         * treats the same as a failed download.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = FirebasePerfUrlConnection.openStream(new URL(urldisplay));
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // The message may be null, so it is converted to a string before logging.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            // A failed download is not cached, so a later showAds tries the download again.
            if (mIcon11 != null) {
                cache.put(urldisplay, mIcon11);
            }
            return mIcon11;
        }

        /**
         * On failure the banner stays GONE, as showAds left it before starting the download.
         */
        protected void onPostExecute(Bitmap result) {
        	if (result == null) {
        		return;
        	}
            bmImage.setImageBitmap(result);
            adjustUI(result, bmImage, ll, this.mCopyTextView, mHeadlineTextView);
			showBannerAnimation(this.mActivity, ll);
        }
    }
}

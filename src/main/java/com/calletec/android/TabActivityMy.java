/*
 * Hosts the app's five tab screens and runs device location tracking for them, keeping the best
 * recent reading in MyGlobalApp. Lifecycle callbacks start and stop three location sources, each
 * driven by a Runnable that re-posts itself on mGlobalDataHandler at intervals taken from
 * MyGlobalApp: GPS and network through LocationManager, and fused through GoogleApiClient. Every
 * reading goes through onLocationAction, which filters it by accuracy, blends it with a
 * still-fresh previous reading, stores it and refreshes the visible list or deal tab. It also
 * re-arms a timer that disables distance features if no reading follows within the aging duration.
 * Five seconds after onCreate an AsyncTask downloads server settings that overwrite those
 * intervals and thresholds, then checks location services and may show alerts.
 */
package com.calletec.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own fused LocationListener and GoogleApiClient callback target, so fused updates
 * arrive at onLocationChanged and connection results at onConnected.
 */
public class TabActivityMy extends TabActivity implements TabHost.OnTabChangeListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private FirebaseAnalytics mFirebaseAnalytics;
	SharedPreferences mGlobalPrefs;
	private GoogleApiClient mLocationClient;
	public LocationManager mLocationManager;
	/**
	 * These two flags keep onResume and onRequestPermissionsResult from starting a second copy of
	 * a polling loop that already runs; stopLocationRequest clears both, stopGPSLocationRequest
	 * only the GPS one.
	 */
	public boolean isGPSLocationRetrievalRunning = false;
	public boolean isNONGPSLocationRetrievalRunning = false;
	public android.location.LocationListener mLocationGPSListener;

	private LocationRequest mLocationRequest;
	private Tracker mTracker;
	/**
	 * Set in onStart and never cleared, so once enabled it stays on for later starts, resumes and
	 * stops of this instance.
	 */
	private boolean mEnableGoogleAnalytics = false;
	public android.location.LocationListener mLocationNetworkListener;

    /**
     * Static, so it holds the tab host of the most recently created instance.
     */
    public static TabHost tabHost;
    int mInitialTabIndex = 0;

    /**
     * Limits the permission prompt from onResume to one per activity instance, since onResume runs
     * again after the system permission dialog closes.
     */
    private Boolean showPermissionOnlyOnce = false;
    /**
     * Makes setNoLocationAlert show its dialog at most once per instance; onCreate resets it.
     */
    Boolean hasDisplayedNoLocationAlert = false;

	private Boolean servicesAvailable = false;
	private Boolean removeInorderAvailable = false;

	// Post Global Handler
	private Handler mGlobalDataHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

    	// Must come before setContentView, because window features cannot be requested once
    	// content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_tab);

		mGlobalPrefs = getPreferences(MODE_PRIVATE);

		// Setup failures are swallowed and leave the remaining fields null; onCreate still goes on
		// to build the tabs.
		try {

			// For Google Firebase Analytics

			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

			// Both platform listeners forward to onLocationAction with a provider tag, and that
			// tag decides which registration is removed after the reading.
			mLocationGPSListener = new android.location.LocationListener() {
				public void onLocationChanged(final Location location) {
					onLocationAction(location, "gps");
				}

				public void onProviderDisabled(final String provider) {
				}

				public void onProviderEnabled(final String provider) {
				}

				public void onStatusChanged(final String provider, final int status, final Bundle extras) {
				}
			};

			mLocationNetworkListener = new android.location.LocationListener() {
				public void onLocationChanged(final Location location) {
					onLocationAction(location, "network");

				}

				public void onProviderDisabled(final String provider) {
				}

				public void onProviderEnabled(final String provider) {
				}

				public void onStatusChanged(final String provider, final int status, final Bundle extras) {
				}
			};

			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			mLocationRequest = LocationRequest.create();
			// Fused updates at balanced accuracy, every 5 s and no faster than every 2 s;
			// onLocationAction removes them after the first reading, and
			// mStartLocationFusedResults requests them again on its next cycle.
			mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			mLocationRequest.setInterval(5000);
			mLocationRequest.setFastestInterval(2000);
			servicesAvailable = servicesConnected();

			// The client is only built here; onResume, startLocationRequest or the permission
			// result calls connect(), and onConnected then starts fused requests.
			mLocationClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

		} catch (Exception ex) {
		}

		appendLog(String.format("\nStart App and retieve Location: %s",
							(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))),
					"debug_location.logfile");
		// Resetting these per instance means a recreated activity starts polling afresh in
		// onResume and can show the no-location alert again.
		MyGlobalApp.mNeedToStartGPS = false;
		isNONGPSLocationRetrievalRunning = false;
		isGPSLocationRetrievalRunning = false;
		removeInorderAvailable = false;
		hasDisplayedNoLocationAlert = false;

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setOnTabChangedListener(this);
        
        // The order of these calls fixes the tab indices used elsewhere: Home 0, Links 1,
        // Favorites 2, Coupons 3, Settings 4.
        addTab("Home", R.drawable.tab_home, MainActivity.class);
        addTab("Links", R.drawable.tab_links, QuickLinkActivity.class);
		addTab("Favorites", R.drawable.tab_favorites, FavoriteActivity.class);
		addTab("Coupons", R.drawable.tab_deals, DealListActivity.class);
	    addTab("Settings", R.drawable.tab_settings, SettingsActivity.class);

		mInitialTabIndex = 0;
		try {
			// from deal notification
			// DealTab
			Bundle bundleDeal = getIntent().getExtras();

			// A DealTab extra of 4 opens Coupons, tab index 3. Any
			// other value keeps Home. getInt returns 0 when the key is absent.
			if (bundleDeal != null) {
				int bundleDealTab = bundleDeal.getInt("DealTab");
				if (bundleDealTab == 4) {
					// click deal from notification
					MyGlobalApp.mDealNotificationClicked = true;
					mInitialTabIndex = 3;
					MyGlobalApp.mShowFeatureDeals = true;
				}
			}

		} catch (Exception ignored) {
		}

		tabHost.setCurrentTab(mInitialTabIndex);
		// The settings download is deferred by 5 s; its result may change the intervals that the
		// polling runnables read on their next cycle.
		mGlobalDataHandler.postDelayed(mInitialGlobalSearchTask, 5000);

	}
	@Override
	protected void onStart() {

		super.onStart();

		try {
			// Analytics is switched on only when the tracker id for START_SEARCH_LOCATION is
			// non-null, non-empty and not equal, ignoring case, to the one excluded literal.
			String trackerId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
			// get Global GA and set current Screen name
			if (trackerId != null && trackerId.length() > 0 && !trackerId.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
			}

			if (mEnableGoogleAnalytics) {
			// Get an instance of the Analytics class.
				GoogleAnalytics.getInstance(this).reportActivityStart(this);

			}
		} catch (Exception ignored) {
		}

	}

	@Override
	protected void onResume() {

		SimpleDateFormat timeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

		try {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TabHomeActivity");
			// Logged on every resume, so returning to this activity counts as a new view event.
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);


			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("TabActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			}

			appendLog(String.format("\nonResume: %s", timeStamp.format(new Date(System.currentTimeMillis()))),
						"debug_location.logfile");


			// With fine location granted, network and fused polling and GPS polling start unless
			// their flags show they already run; onStop clears only the GPS flag, so after a stop
			// and a resume only GPS is restarted.
			if (ContextCompat.checkSelfPermission(TabActivityMy.this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED) {

				// Start the location refresh here.
				if (!isNONGPSLocationRetrievalRunning) {
					appendLog(String.format("\nBegin to get network & Fused: %s",
												(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(
																System.currentTimeMillis()))), "debug_location.logfile");
					// Network polling is posted rather than run inline, and connect() only opens
					// the fused connection; the fused requests follow in onConnected.
					mGlobalDataHandler.post(mStartLocationNetworkResults);
					mLocationClient.connect();
					isNONGPSLocationRetrievalRunning = true;
				} else {
					appendLog(String.format("\nNetwork & Fused is running: %s",
												(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(
																System.currentTimeMillis()))), "debug_location.logfile");
				}

				if (!isGPSLocationRetrievalRunning) {
					appendLog(String.format("\nBegin to get GPS: %s",
												(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(
																System.currentTimeMillis()))), "debug_location.logfile");
					startGPSLocationRequest();
				}
			} else {
				// Without permission the request is made once per instance with code 44, which
				// onRequestPermissionsResult matches; both branches issue the same request.
				if (!showPermissionOnlyOnce) {
					showPermissionOnlyOnce = true;

					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
						ActivityCompat.requestPermissions(this,
													new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
													44);

					} else {
						ActivityCompat.requestPermissions(this,
													new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
													44);
					}
				}

			}

			hideKeyboard();
		} catch (Exception ex) {
			// An exception anywhere above skips the remaining steps of this method, for example
			// hideKeyboard, but is written to the debug log.
			appendLog(String.format("\nOnResume exception: %s  ==> %s", timeStamp.format(new Date(System.currentTimeMillis())),
						ex.toString()), "debug_location.logfile");
		}
		// Outside the try block, so an exception above is logged and the call still made.
		super.onResume();
	}

	@Override
	protected void onStop() {

		try {
			if (mEnableGoogleAnalytics) {
				// Stop the analytics tracking
				GoogleAnalytics.getInstance(this).reportActivityStop(this);

			}
		} catch (Exception ignored) {
		}

		SimpleDateFormat timeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

		try {

			// GPS stops whenever the activity leaves the screen, while network and fused polling
			// continue until onDestroy calls stopLocationRequest.
			if (isGPSLocationRetrievalRunning) {
				stopGPSLocationRequest();
			}

			// When MyGlobalApp.mNeedToStartGPS is set, GPS polling is restarted right after being
			// stopped and the flag is consumed, so GPS keeps running through this one stop.
			if (MyGlobalApp.mNeedToStartGPS) {
				MyGlobalApp.mNeedToStartGPS = false;
				startGPSLocationRequest();
			}

			appendLog(String.format("\nOnStop: %s", timeStamp.format(new Date(System.currentTimeMillis()))),
						"debug_location.logfile");

		} catch (Exception ex) {

			appendLog(String.format("\nonStop exception: %s  ==> %s", timeStamp.format(new Date(System.currentTimeMillis())),
						ex.toString()), "debug_location.logfile");

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes every registration and every pending runnable; without this the self-reposting
		// loops would keep running on the handler after the activity is gone.
		stopLocationRequest();

		appendLog(String.format("\nonDestroy: %s",
					(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))),
					"debug_location.logfile");
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {

		// Runs when a deal notification reaches the already running activity; unlike onCreate it
		// switches to the Coupons tab directly, because the tab host already exists.
		try {
			// from deal notification
			
			Bundle bundleDeal = intent.getExtras();

			if (bundleDeal != null) {

				int bundleDealTab = bundleDeal.getInt("DealTab");
				if (bundleDealTab == 4) {
					// click deal from notification
					MyGlobalApp.mDealNotificationClicked = true;
					tabHost.setCurrentTab(3);
					MyGlobalApp.mShowFeatureDeals = true;
				}
			}

		} catch (Exception ignored) {
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-applies portrait orientation, a non-fullscreen window and the intro background on
		// every configuration change the activity handles itself.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().setBackgroundDrawableResource(R.drawable.intro);
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds one tab whose indicator is an inflated icon view and whose content is the given
	 * activity, tagged "tab" plus the label; it also records the spec in MyGlobalApp.mTabList.
	 */
	private void addTab(String labelId, int drawableId, Class<?> c) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);
        
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        ImageView iv = (ImageView)tabIndicator.findViewById(R.id.icon);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)iv.getLayoutParams();
        // Each icon gets a fifth of the screen width to fit five tabs and a height of 47 dp; e.g.
        // a screen 1080 px wide at density 2.0 gives 216 by 94 px.
        imageParams.width = displaymetrics.widthPixels/5;
        imageParams.height = (int) (47 * displaymetrics.density);
        iv.setLayoutParams(imageParams);
        iv.setImageResource(drawableId);

        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
        MyGlobalApp.mTabList.add(spec);

	}
	


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {


		// Whatever activity returned, the location providers are re-checked: both off (0) shows
		// the enable-location dialog and marks the alert as shown, GPS alone off (1) shows the GPS
		// dialog, and 2 or 4 show nothing.
		int LocationServices = isCheckLocationService();

		if (LocationServices == 0) {
			MyGlobalApp.mHasShownNoLocationAlert = true;
			buildAlertMessageNoLocation();
		} else if (1 == LocationServices) {
			buildAlertMessageNoGps();
		}

		SimpleDateFormat timeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

		// Location counts as usable only if no alert is marked and the best reading is at most
		// locationagingduration old; e.g. with 120000 ms, a reading 90 s old passes and one 150 s
		// old leads to setNoLocationAlert. Case 0 above always reaches the else branch.
		if (!MyGlobalApp.mHasShownNoLocationAlert && (MyGlobalApp.mCurrentDefaultBestLocation != null)
					&& (System.currentTimeMillis() - MyGlobalApp.mCurrentDefaultBestLocation.getTime() <= MyGlobalApp.locationagingduration)) {
			appendLog(String.format("\nUser Login: %s", timeStamp.format(new Date(System.currentTimeMillis()))),
						"debug_location.logfile");

		} else {
			appendLog(String.format(
						"\nUser login: Check location is expired or no location Before: Disable all distance features: %s",
						timeStamp.format(new Date(System.currentTimeMillis()))), "debug_location.logfile");
			MyGlobalApp.mHasShownNoLocationAlert = true;
			setNoLocationAlert();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onTabChanged(String arg0) {

		// Keeps MyGlobalApp.mCurrentTabIndex in step with the selected tab, using the index order
		// set by the addTab calls.
		MyGlobalApp.mCurrentTabIndex = tabHost.getCurrentTab();
		
	}

	/**
	 * Shows a non-cancelable dialog whose positive button opens the system location source
	 * settings; the styling runs after show() because findViewById on the dialog finds its message
	 * and title views only once it is shown.
	 */
	private void buildAlertMessageNoGps() {
		// Showing a dialog on a finishing activity can fail, so nothing is shown then.
		if (!isFinishing()) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this, 3);


			builder.setMessage("GPS is disabled in your device. Would you like to enable it?").setCancelable(false)
						.setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);

							}
						});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();

			TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
			if (msgTxt != null) {
				msgTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) msgTxt.getLayoutParams();
				lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
				msgTxt.setLayoutParams(lp);
			}

			// Get alert's title
			int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			TextView alertTitle = (TextView) alert.findViewById(alertTitleId);

			if (alertTitle != null) {
				alertTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
		}

	}
	
	/**
	 * Same dialog and buttons as buildAlertMessageNoGps, worded for the case where both providers
	 * are off.
	 */
	private void buildAlertMessageNoLocation() {
		if (!isFinishing()) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this, 3);


			builder.setMessage("Location service is disabled in your device. Would you like to enable it?")
						.setCancelable(false).setPositiveButton("Enable Location", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);

							}
						});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();

			TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
			if (msgTxt != null) {
				msgTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) msgTxt.getLayoutParams();
				lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
				msgTxt.setLayoutParams(lp);
			}

			// Get alert's title
			int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			TextView alertTitle = (TextView) alert.findViewById(alertTitleId);

			if (alertTitle != null) {
				alertTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}

		}

	}

	/**
	 * Restarts all three sources from scratch; calling stopLocationRequest first clears
	 * registrations and pending runnables, so the re-posted loops do not run twice.
	 */
	public void startLocationRequest() {
		stopLocationRequest();
		mGlobalDataHandler.post(mStartLocationNetworkResults);

		mLocationClient.connect();

		mGlobalDataHandler.post(mStartLocationGPSResults);
		isGPSLocationRetrievalRunning = true;
		isNONGPSLocationRetrievalRunning = true;

	}

	public void stopLocationRequest() {
		MyGlobalApp.mLocationLooped = false;

		// All steps share one try block, so an exception, such as from a client that onCreate left
		// null, skips the remaining removals and leaves both flags unchanged.
		try {
			if (mLocationClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
				mLocationClient.disconnect();
			}
			mLocationManager.removeUpdates(mLocationGPSListener);
			mLocationManager.removeUpdates(mLocationNetworkListener);
			// Removing the pending runnables is what ends each self-reposting loop; removing the
			// listener registrations alone would let the next cycle register them again.
			mGlobalDataHandler.removeCallbacks(mKillLocationResults);
			mGlobalDataHandler.removeCallbacks(mStartLocationNetworkResults);
			mGlobalDataHandler.removeCallbacks(mStartLocationGPSResults);
			mGlobalDataHandler.removeCallbacks(mStartLocationFusedResults);
			isGPSLocationRetrievalRunning = false;
			isNONGPSLocationRetrievalRunning = false;

		} catch (Exception ignored) {
		}

	}

	public void stopGPSLocationRequest() {
		mLocationManager.removeUpdates(mLocationGPSListener);
		mGlobalDataHandler.removeCallbacks(mKillLocationResults);
		mGlobalDataHandler.removeCallbacks(mStartLocationGPSResults);
		isGPSLocationRetrievalRunning = false;

		appendLog(String.format("\nstopGPSLocationRequest: %s",
					(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))),
					"debug_location.logfile");

	}

	/**
	 * The flag is set at once, before the posted runnable runs, so onResume and
	 * onRequestPermissionsResult see it and skip a second start.
	 */
	public void startGPSLocationRequest() {
		appendLog(String.format("\nstartGPSLocationRequest: %s",
					(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))),
					"debug_location.logfile");
		isGPSLocationRetrievalRunning = true;
		mGlobalDataHandler.post(mStartLocationGPSResults);

	}

	@Override
	public void onLocationChanged(Location location) {

		// Fused readings take the same path as the platform listeners, tagged "fused" so
		// onLocationAction removes the fused request.
		onLocationAction(location, "fused");

	}

	

	/**
	 * Picks between two readings by age first and accuracy second; a null on either side returns
	 * the other one.
	 */
	protected Location chooseBetterLocation(Location newLocation, Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return newLocation;
		}

		if (newLocation == null) {
			return currentBestLocation;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = newLocation.getTime() - currentBestLocation.getTime();

		// An age gap beyond locationagingduration decides on its own; e.g. with 120000 ms, a new
		// reading 150 s newer wins whatever its accuracy, and one 150 s older loses.
		boolean isSignificantlyNewer = timeDelta > MyGlobalApp.locationagingduration;
		boolean isSignificantlyOlder = timeDelta < -MyGlobalApp.locationagingduration;

		boolean isNewer = timeDelta > 0;

		// If the new location is newer than the aging duration, use it
		// because the user has likely moved
		if (isSignificantlyNewer) {
			return newLocation;
		} else if (isSignificantlyOlder) {
			// If the new location is older than the aging duration, it must be
			// worse
			return currentBestLocation;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 500;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
		
			return newLocation;
		} else if (isNewer && !isLessAccurate) {
			
			return newLocation;
		} else if (isNewer && !isSignificantlyLessAccurate) {
			
			return newLocation;
		}

		return currentBestLocation;

	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same; a null and a non-null one do not.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	
	/**
	 * Encodes provider state as 0 for both off, 1 for GPS alone off, 2 for network alone off and 4
	 * for both on; callers in this class act on 0 and 1 only.
	 */
	public int  isCheckLocationService() {
		
		boolean isNetworkLocationEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!isNetworkLocationEnabled && !isGpsEnabled) {
			return 0;

		} else if (!isGpsEnabled) {
			return 1;
		} else if (!isNetworkLocationEnabled) {
			return 2;
		} else
			return 4;

	}

	public void setNoLocationAlert() {


		if (!isFinishing()) {
			// The dialog is shown at most once per activity instance, but the tab refresh below
			// runs on every call.
			if (!hasDisplayedNoLocationAlert) {
				hasDisplayedNoLocationAlert = true;

				AlertDialog alertDialog = new AlertDialog.Builder(this, 3).create();

				alertDialog.setMessage("Your location was not found. Distances will not be shown and all distance-based features have been disabled. Please ensure that your device has location services enabled.");

				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alertDialog.show();
				TextView msgTxt = (TextView) alertDialog.findViewById(android.R.id.message);
				if (msgTxt != null) {
					msgTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) msgTxt.getLayoutParams();
					lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
					msgTxt.setLayoutParams(lp);
				}

				// Get alert's title
				int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);

				if (alertTitle != null) {
					alertTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				}

			}

		}

		// Tells the visible list or deal screen to refresh with false, the opposite of the true
		// that onLocationAction passes after an accepted reading.
		Activity currentActivity = getCurrentActivity();

		if (currentActivity instanceof ListMapActivity) {
			((ListMapActivity) currentActivity).refreshContent(false);
		} else if (currentActivity instanceof DealListActivity) {
			((DealListActivity) currentActivity).refreshContent(false);
		}
	}

	@Override
	public void onConnected(final Bundle connectionHint) {
		// Returns without any fused request when neither fine nor coarse location is granted.
		if ((ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				&&
			(ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			) {
				return;

		}
		if (mLocationClient != null) {
			if (mLocationClient.isConnected()) {

				// The last known fused location replaces the best reading directly, without the
				// accuracy filter of onLocationAction, and may be null when none is known.
				MyGlobalApp.mCurrentDefaultBestLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
				// Fused update requests start 2 s after connecting and then repeat through
				// mStartLocationFusedResults.
				mGlobalDataHandler.postDelayed(mStartLocationFusedResults, 2000);
			}
		}
	}

	@Override
	public void onConnectionSuspended(final int cause) {
	}

	@Override
	public void onConnectionFailed(final ConnectionResult result) {
	}

	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		}
		return false;
	}

	/**
	 * Fires only when no reading has arrived for locationagingduration, because onLocationAction
	 * cancels it and posts it again on every non-null reading.
	 */
	final Runnable mLocationDisableResults = new Runnable() {
		public void run() {

			appendLog(String.format("\nDisable all distance features: %s",
						(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))),
						"debug_location.logfile");
			MyGlobalApp.mHasShownNoLocationAlert = true;
			setNoLocationAlert();

		}
	};

	/**
	 * Starts one GPS cycle and schedules the next: it registers for updates with no minimum time
	 * or distance, arms the kill timer when configured, and re-posts itself after
	 * gpspollingfrequencylocation.
	 */
	final Runnable mStartLocationGPSResults = new Runnable() {
		public void run() {

			SimpleDateFormat timesp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

			List<String> allProviders = mLocationManager.getAllProviders();
			if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
				isGPSLocationRetrievalRunning = true;
				appendLog(String.format("\nBegin GPS Location: %s ==> GPS Provider Enabled : %b",
							timesp.format(new Date(System.currentTimeMillis())),
							mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)), "debug_location.logfile");

				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationGPSListener);
				// The kill timer is armed only for a nonzero search limit shorter than the polling
				// interval; e.g. 30000 ms with a 300000 ms interval stops GPS after 30 s if no
				// reading came, and the next cycle starts 270 s later.
				if (MyGlobalApp.locationsearchmaxduration != 0 && (MyGlobalApp.locationsearchmaxduration < MyGlobalApp.gpspollingfrequencylocation)) {
					appendLog(String.format("\nInit GPS Killer Timer: %s", timesp.format(new Date(System.currentTimeMillis()))),
								"debug_location.logfile");
					mGlobalDataHandler.postDelayed(mKillLocationResults, MyGlobalApp.locationsearchmaxduration);
				}
				mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation);
			} else {
				// Without a GPS provider the loop is not re-posted and ends here, while the
				// running flag set by startGPSLocationRequest stays true.
				appendLog(String.format("\nNo GPS Provider: %s", timesp.format(new Date(System.currentTimeMillis()))),
							"debug_location.logfile");
			}

		}
	};

	/**
	 * Registers network updates each cycle and re-posts itself 60 s sooner than the GPS interval,
	 * e.g. 300000 ms gives a 240000 ms network cycle; without a network provider it stops
	 * re-posting.
	 */
	final Runnable mStartLocationNetworkResults = new Runnable() {
		public void run() {

			List<String> allProviders = mLocationManager.getAllProviders();
			if (allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
				appendLog(String.format("\nBegin Network Location: %s ==> Network Provider Enabled : %b",
							(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis())),
							mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)), "debug_location.logfile");

				
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);

				mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation - 60000);
			}

		}
	};

	/**
	 * Requests fused updates again every gpspollingfrequencylocation minus 10 s while connected;
	 * it re-posts itself even when the client is disconnected, so the loop runs until
	 * stopLocationRequest removes it.
	 */
	final Runnable mStartLocationFusedResults = new Runnable() {
		public void run() {

			appendLog(String.format("\nBegin Fused Location: %s ",
						(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))),
						"debug_location.logfile");

			try {
				if ((mLocationClient != null) && (mLocationClient.isConnected())) {
					LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, TabActivityMy.this);
				}
			} catch (Exception ignored) {
			}

				mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation - 10000);

		}
	};

	/**
	 * Ends a GPS search that found nothing by removing only the listener, so the GPS loop
	 * registers it again on its next cycle.
	 */
	final Runnable mKillLocationResults = new Runnable() {
		public void run() {
			appendLog(String.format("\nKill GPS Location: %s",
						(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))),
						"debug_location.logfile");
			mLocationManager.removeUpdates(mLocationGPSListener);
			Log.e("Kill GPS Location", "========================");
		}
	};

	// Loads the global settings from the server
	final Runnable mInitialGlobalSearchTask = new Runnable() {
		// Locale.US keeps the %d publisher and app ids in ASCII digits whatever the device locale
		// is.
		public void run() {
			new mGlobalSettingsTask().execute(String.format(Locale.US, "%s?publisherid=%d&appid=%d&t=0",
						"https://api.listings.example/ywsettings/", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID));
		}
	};

	/**
	 * Deletes debug.logfile, a different file from the debug_location.logfile that this class
	 * writes to; the folder is created first even when there is nothing to delete.
	 */
	public void cleanLogFile() {

		String filepath = Environment.getExternalStorageDirectory() + "/infopages/";
		File folder = new File(filepath);// folder name

		folder.mkdirs();
		File file = new File(folder, "debug.logfile");

		if (file.exists())

		{

			file.delete();
		}

	}

	/**
	 * Does nothing unless ENABLE_DEBUG_LOG_FILE is set; otherwise it appends the text and two line
	 * breaks to the named file in the infopages folder on external storage, creating the folder
	 * and file as needed. I/O errors are printed and not rethrown.
	 */
	public static void appendLog(String text, String logfilename) {
		if (!MyGlobalApp.ENABLE_DEBUG_LOG_FILE) {
			return;
		}
		String filepath = Environment.getExternalStorageDirectory() + "/infopages/";

		File folder = new File(filepath);// folder name

		folder.mkdirs();
		File logFile = new File(folder, logfilename);
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(text);
			buf.newLine();
			buf.newLine();
			buf.flush();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void hideKeyboard() {

		// Check if no view has focus:
		View view = this.getCurrentFocus();
		// Only a focused view supplies the window token that hideSoftInputFromWindow needs, so
		// nothing is done without one.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void enableAroundMeTab(boolean isEnabled) {
	}

	 private void onLocationAction(final Location location, final String providername) {

		// Null readings are ignored entirely: nothing is unregistered and the disable timer is not
		// re-armed.
		if (location != null) {
			removeInorderAvailable = true;
			// Each source is unregistered after its reading and stays quiet until its runnable
			// registers it again on the next cycle; GPS also cancels its kill timer because the
			// search succeeded.
			if (providername.equalsIgnoreCase("gps")) {
				mGlobalDataHandler.removeCallbacks(mKillLocationResults);
				mLocationManager.removeUpdates(mLocationGPSListener);
			} else if (providername.equalsIgnoreCase("network")) {
				mLocationManager.removeUpdates(mLocationNetworkListener);


			} else {
				if (mLocationClient.isConnected()) {
					LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
				}
			}

			SimpleDateFormat timeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			// The flag is set just above, so this runs for every non-null reading: the disable
			// timer is cancelled and armed again for locationagingduration.
			if (removeInorderAvailable) {
				removeInorderAvailable = false;
				Log.e("Disable",  String.format("\nClean Disable timmer: %s", (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))));
				appendLog(String.format("\nClean disabled timer: %s", (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))),
						"debug_location.logfile");
				mGlobalDataHandler.removeCallbacks(mLocationDisableResults);

				Log.e("Disable", String.format("\nStart timer: %s", (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis()))));
				appendLog(String.format("\nStart timer to disable: %s ==> %d", (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")).format(new Date(System.currentTimeMillis())),
						MyGlobalApp.locationagingduration), "debug_location.logfile");
				mGlobalDataHandler.postDelayed(mLocationDisableResults, MyGlobalApp.locationagingduration);
			}

			String tmpDate = timeStamp.format(new Date(location.getTime()));
			String tmpLocation = String.format("Provider: %s\nDate: %s\nLat: %.6f\nLon: %.6f\nAccuracy(meters): %.1f",
					location.getProvider(), tmpDate, location
							.getLatitude(), location.getLongitude(), location.getAccuracy());
			appendLog(String.format("Get Location: %s\n%s", timeStamp.format(new Date(System.currentTimeMillis())), tmpLocation),
					"debug_location.logfile");

			// In developer debug mode each raw reading is also shown in a centered dialog, before
			// the accuracy filter below.
			if (MyGlobalApp.isDebugByDeveloper) {
				if (!TabActivityMy.this.isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(TabActivityMy.this, 3).create();
					alertDialog.setTitle("Current Location");
					alertDialog.setMessage(tmpLocation);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alertDialog.show();
					TextView msgTxt = (TextView) alertDialog.findViewById(android.R.id.message);
					if (msgTxt != null) {
						msgTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) msgTxt.getLayoutParams();
						lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
						msgTxt.setLayoutParams(lp);
					}

					// Get alert's title
					int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");

					TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);

					if (alertTitle != null) {
						alertTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}
				}

			}
			// Readings whose accuracy radius exceeds locationMaxCoarseAccuracy are logged and
			// dropped without touching the best reading; the disable timer has already been
			// re-armed above.
			if (location.getAccuracy() <= MyGlobalApp.locationMaxCoarseAccuracy) {
				Location betterLocation;
				// A previous best reading no older than locationagingduration is blended with the
				// new one by readjustLocation; a stale or missing one is replaced outright.
				if (MyGlobalApp.mCurrentDefaultBestLocation != null && (System.currentTimeMillis() - MyGlobalApp.mCurrentDefaultBestLocation.getTime() <= MyGlobalApp.locationagingduration)) {
					betterLocation = readjustLocation(location, MyGlobalApp.mCurrentDefaultBestLocation);
				} else {
					betterLocation = location;
				}
				tmpDate = timeStamp.format(new Date(betterLocation.getTime()));
				tmpLocation = String.format("Provider: %s\nDate: %s\nLat: %.6f\nLon: %.6f\nAccuracy(meters): %.1f", betterLocation
						.getProvider(), tmpDate, betterLocation.getLatitude(), betterLocation.getLongitude(), betterLocation.getAccuracy());
				appendLog(String.format("\nChoose Better Location: %s\n%s", timeStamp.format(new Date(System.currentTimeMillis())), tmpLocation)
						, "debug_location.logfile");

				Log.e("Search Location:", location + " ==> " + MyGlobalApp.mCurrentDefaultBestLocation);
				MyGlobalApp.mCurrentDefaultBestLocation = betterLocation;

				double latitude = betterLocation.getLatitude();
				double longitude = betterLocation.getLongitude();
				// Coordinates are stored as integer millionths of a degree, truncated toward zero;
				// e.g. 40.7127759 becomes 40712775.
				MyGlobalApp.mDefaultHomeLocationLatitudeE6 = (int) (latitude * 1E6);
				MyGlobalApp.mDefaultHomeLocationLongitudeE6 = (int) (longitude * 1E6);
				MyGlobalApp.setCurrentHomeLocation();

				// An accepted reading clears the shown-alert mark, so the checks in
				// onActivityResult and the settings task treat location as available again.
				MyGlobalApp.mHasShownNoLocationAlert = false;
				appendLog(String.format("\nTab numbers %d", tabHost.getTabWidget().getChildCount()), "debug_location.logfile");
				Activity currentActivity = getCurrentActivity();

				if (currentActivity instanceof ListMapActivity) {
					((ListMapActivity) currentActivity).refreshContent(true);
				} else if (currentActivity instanceof DealListActivity) {
					((DealListActivity) currentActivity).refreshContent(true);
				}
			} else {
				appendLog("Location is ignored because of Coarse Accuracy", "debug_location.logfile");
			}
		}
	}

	/**
	 * Uses a flat approximation on inputs in degrees: the longitude difference is scaled by the
	 * cosine of lat2, and the straight-line degree distance is multiplied by 69.172, 1.609344 and
	 * 1000; e.g. points 0.001 degrees of latitude apart give about 111 m.
	 */
	private double calculateDistanceinMeters(double lat1, double lng1, double lat2, double lng2) {

		double radLatDelta = (lat2 - lat1);
		double radLngDelta = (lng2 - lng1) * Math.cos(lat2 * Math.PI / 180.0);
		double radius = Math.sqrt((float) (radLatDelta * radLatDelta + radLngDelta * radLngDelta));
		double dist = radius * 69.172 * 1.609344 * 1000.0;

		return dist;

	}

	// Blends both fixes, weighted by their accuracies and the distance between them
	protected Location readjustLocation(Location newLocation, Location currentBestLocation) {

		// The result has provider "adjusted" and the current time, so in later calls its age
		// counts from this moment rather than from either input.
		Location adjustedLocation = new Location("adjusted");

		double distanceBetweenLocations = calculateDistanceinMeters(newLocation.getLatitude(), newLocation.getLongitude(), currentBestLocation.getLatitude(), currentBestLocation.getLongitude());
		// The new reading's weight is (4ac² + d²) / (4an² + 4ac² + d²), with an and ac the
		// accuracies and d the distance; e.g. an=10, ac=20, d=0 gives 1600/2000 = 0.8, so the
		// result takes 80% from the new reading and has an accuracy of 12 m. A large d pushes the
		// weight toward 1.
		double weightOfNewLocation = ((currentBestLocation.getAccuracy() * currentBestLocation.getAccuracy() * 4.0f) + (distanceBetweenLocations * distanceBetweenLocations))
										/ (((newLocation.getAccuracy() * newLocation.getAccuracy() * 4.0f) + (currentBestLocation.getAccuracy() * currentBestLocation.getAccuracy() * 4.0f)) + (distanceBetweenLocations * distanceBetweenLocations));
		double weightOfCurrentLocation = 1.0 - weightOfNewLocation;
		double newLatitude = newLocation.getLatitude() * weightOfNewLocation + currentBestLocation.getLatitude() * weightOfCurrentLocation;
		double newLongitude = newLocation.getLongitude() * weightOfNewLocation + currentBestLocation.getLongitude() * weightOfCurrentLocation;
		float newAccuracy = (float) (newLocation.getAccuracy() * weightOfNewLocation + currentBestLocation.getAccuracy() * weightOfCurrentLocation);

		adjustedLocation.setAccuracy(newAccuracy);
		adjustedLocation.setLatitude(newLatitude);
		adjustedLocation.setLongitude(newLongitude);
		adjustedLocation.setTime(System.currentTimeMillis());

		return adjustedLocation;

	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
	                                       final int[] grantResults) {
		// Handles only code 44 from onResume; when it is granted and IP_Methods.isLocationEnabled
		// returns true, it starts the same network, fused and GPS polling as onResume, guarded by
		// the same flags.
		switch (requestCode) {
			case 44: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Retrieve Location information
					try {

						if (IP_Methods.isLocationEnabled(this)) {
							if (!isNONGPSLocationRetrievalRunning) {
								mGlobalDataHandler.post(mStartLocationNetworkResults);

								mLocationClient.connect();
								isNONGPSLocationRetrievalRunning = true;
							}
							if (!isGPSLocationRetrievalRunning) {
								startGPSLocationRequest();
							}

						}

					} catch (Exception ignored) {
					}

				}
			}
		}

	}

    /**
     * Fetches the settings JSON off the main thread; onPostExecute applies it on the main thread,
     * where the MyGlobalApp values read by the location runnables are updated.
     */
    private class mGlobalSettingsTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            URL url;
            try {
                url = new URL(urls[0]);
                URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                // Any failure in connecting, reading or parsing returns null, which onPostExecute
                // treats as no settings while still running the location checks.
                return new JSONObject(IP_Methods.convertStreamToString( urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET));


            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            JSONObject jasonObject;


            if (result != null) {
                try {


                    // getJSONObject throws when "a" is missing, and because all fields share one
                    // try block, a parse error in any field skips every field after it while the
                    // earlier ones stay applied.
                    jasonObject = result.getJSONObject("a");

                    if (jasonObject != null) {

                        if (jasonObject.has("dealsdistanceminthreshold")) {
                            MyGlobalApp.dealsdistanceminthreshold = Double.parseDouble(jasonObject.getString("dealsdistanceminthreshold"));

                        }

                        if (jasonObject.has("dealssearchradius")) {
                            // Multiplied by 1.609344, the number of kilometres per mile; e.g. 5
                            // becomes 8.04672. The zoom distance further down is scaled the same
                            // way.
                            MyGlobalApp.dealssearchradius = Double.parseDouble(jasonObject.getString("dealssearchradius")) * 1.609344;
                        }
                        if (jasonObject.has("dealsspeedmaxthreshold")) {
                            // Multiplied by 1.609344 and then divided by 3.6, the
                            // kilometres-per-hour to metres-per-second step; e.g. 36 becomes about
                            // 16.09.
                            MyGlobalApp.dealsspeedmaxthreshold = (Double.parseDouble(jasonObject.getString("dealsspeedmaxthreshold")) * 1.609344) / 3.6;
                        }

                        if (jasonObject.has("dealspollingminrate")) {
                            MyGlobalApp.dealspollingmindelay = Integer.parseInt(jasonObject.getString("dealspollingminrate"));
                        }
                        if (jasonObject.has("dealspollingmaxrate")) {
                            MyGlobalApp.dealspollingmaxdelay = Integer.parseInt(jasonObject.getString("dealspollingmaxrate"));
                        }

                        if (jasonObject.has("dealrefreshfrequency")) {
                            MyGlobalApp.dealrefreshfrequency = Integer.parseInt(jasonObject.getString("dealrefreshfrequency"));
                        }
                        if (jasonObject.has("gpsdistance")) {
                            MyGlobalApp.gpsdistance = Double.parseDouble(jasonObject.getString("gpsdistance"));
						}

						if (jasonObject.has("gpspollingfrequency")) {
							MyGlobalApp.gpspollingfrequency = Long.parseLong(jasonObject.getString("gpspollingfrequency")) * 1000;

							MyGlobalApp.setGPSPollingfrequency();
						}
						if (jasonObject.has("timeofdaydealrefresh")) {
							MyGlobalApp.timeofdaydealrefresh = jasonObject.getString("timeofdaydealrefresh");
						}
                        if (jasonObject.has("aroundmesearchradius")) {
                            MyGlobalApp.aroundmesearchradius = Double.parseDouble(jasonObject.getString("aroundmesearchradius"));
                        }

						if (jasonObject.has("gpspollingfrequencylocation")) {
							// Multiplied by 1000, the millisecond unit that the Handler delays in
							// the location runnables use; e.g. 300 becomes 300000, which gives a
							// 240000 ms network cycle and a 290000 ms fused cycle.
							MyGlobalApp.gpspollingfrequencylocation = Long.parseLong(jasonObject.getString("gpspollingfrequencylocation")) * 1000;
							MyGlobalApp.setGPSPollingLocationfrequency();
						}

						if (jasonObject.has("locationsearchmaxduration")) {
							MyGlobalApp.locationsearchmaxduration = Long.parseLong(jasonObject.getString("locationsearchmaxduration")) * 1000;

						}

						if (jasonObject.has("locationagingduration")) {
							// Compared against millisecond timestamps and used as the
							// disable-timer delay, so it too is scaled by 1000.
							MyGlobalApp.locationagingduration = Long.parseLong(jasonObject.getString("locationagingduration")) * 1000;

						}
						if (jasonObject.has("mapviewzoomdistance")) {
							MyGlobalApp.mapviewzoomdistance = Double.parseDouble(jasonObject.getString("mapviewzoomdistance")) * 1.609344;

						}
                    }

                } catch (Exception ex) {
                }
            }

			// Runs whether or not the download succeeded. The location checks and alerts happen
			// only for a remembered user or a logged-in user with id 1 or higher, and the two
			// branches differ only in their log text.
			int LocationServices = isCheckLocationService();
			if (MyGlobalApp.mRememberMeStep) {


				if (LocationServices == 0) {
					MyGlobalApp.mHasShownNoLocationAlert = true;
					buildAlertMessageNoLocation();
				} else if (1 == LocationServices) {
					buildAlertMessageNoGps();
				}

				SimpleDateFormat timeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

				if (!MyGlobalApp.mHasShownNoLocationAlert && (MyGlobalApp.mCurrentDefaultBestLocation != null)
							&& (System.currentTimeMillis() - MyGlobalApp.mCurrentDefaultBestLocation.getTime() <= MyGlobalApp.locationagingduration)) {
					appendLog(String.format("\nUser Remember me: %s", timeStamp.format(new Date(System.currentTimeMillis()))),
								"debug_location.logfile");

				} else {
					appendLog(String.format("\nRemember me. Disable all distance features: %s",
								timeStamp.format(new Date(System.currentTimeMillis()))), "debug_location.logfile");
					MyGlobalApp.mHasShownNoLocationAlert = true;
					setNoLocationAlert();
				}

			} else if ((MyGlobalApp.mLoginGlobalUser != null) && (MyGlobalApp.mLoginGlobalUser.getUserID() >= 1)) {


				if (LocationServices == 0) {
					MyGlobalApp.mHasShownNoLocationAlert = true;
					buildAlertMessageNoLocation();
				} else if (1 == LocationServices) {
					buildAlertMessageNoGps();
				}


				SimpleDateFormat timeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

				if (!MyGlobalApp.mHasShownNoLocationAlert && (MyGlobalApp.mCurrentDefaultBestLocation != null)
							&& (System.currentTimeMillis() - MyGlobalApp.mCurrentDefaultBestLocation.getTime() <= MyGlobalApp.locationagingduration)) {
					appendLog(String.format("\nUser Login Before: %s",
								timeStamp.format(new Date(System.currentTimeMillis()))), "debug_location.logfile");

				} else {
					appendLog(String.format("\nLoged in Before. Disable all distance features: %s",
								timeStamp.format(new Date(System.currentTimeMillis()))), "debug_location.logfile");
					MyGlobalApp.mHasShownNoLocationAlert = true;
					setNoLocationAlert();
				}
			}

		}

    }

}

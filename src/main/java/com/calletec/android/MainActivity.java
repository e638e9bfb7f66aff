/*
 * Builds the home screen once in onCreate (header colour, the search fragment, the ad banner
 * wiring and the first-run login) and rebuilds the shortcut ribbon on every onResume. A tapped
 * ribbon cell goes to runShortcut, which routes by action category and alias to Around Me, a
 * keyword search on ListMapActivity, or the news, flight or movie screens, checking location,
 * network and feature switches on the way. The screen shares its state through MyGlobalApp
 * statics, which it both reads and sets before starting other activities.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import ixsatro.IxsaTro;

/**
 * Home tab: the what/where search (FragmentSearchInterface), the ribbon of home shortcuts
 * (MyGlobalApp.mSettingRibbonShortcutList, edited on the Links tab) and the home ad banner. On a
 * first run it opens the onboarding login.
 */
public class MainActivity extends FragmentActivity {
	FragmentSearchInterface searchInterfaceFragment;
	LinearLayout mRibbonLayout;
	LinearLayout mBannerBottomPanel;
	// The onboarding is offered once per process: LoginActivity ends by starting this screen again.
	static boolean mOnboardingShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// parseColor throws on a malformed colour string; the empty catch leaves the layout's own
		// background.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				findViewById(R.id.StickyheaderLayout).setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {}
		}
		((TextView) findViewById(R.id.mainTitleTextView)).setTypeface(MyGlobalApp.mSquareSerifDemitf);

		// After a re-creation the fragment manager restores the old fragment in the container, so
		// it is looked up first and only added when absent; adding unconditionally would stack a
		// second search fragment.
		searchInterfaceFragment = (FragmentSearchInterface) getSupportFragmentManager().findFragmentById(R.id.search_fragment_container);
		if (searchInterfaceFragment == null) {
			searchInterfaceFragment = FragmentSearchInterface.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.search_fragment_container, searchInterfaceFragment).commit();
		}
		mRibbonLayout = (LinearLayout) findViewById(R.id.ribbonLayout);

		// The home banner is registered with the ad library the way ListMapActivity registers its own.
		mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel_main);
		findViewById(R.id.banner_bottom_close_button_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IxsaTro.hideBannerAnimation(MainActivity.this, mBannerBottomPanel);
			}
		});
		// retrievePopupAds returns at once when IxsaTro.hasScreenSet() is false, so the banner
		// views and the screen are registered before it is called.
		IxsaTro.setMainActivity(this);
		IxsaTro.setMainImageButton((ImageButton) findViewById(R.id.banner_bottom_image_main));
		IxsaTro.setMainBannerBottom(mBannerBottomPanel);
		IxsaTro.setMainCopyText((TextView) findViewById(R.id.banner_bottom_main_copytext));
		IxsaTro.setMainHeadlineText((TextView) findViewById(R.id.banner_bottom_main_headlinetext));
		IxsaTro.setIsOnHomeScreen();
		MyGlobalApp.retrievePopupAds();

		// First run: no remembered skip and nobody signed in. Any extra tells LoginActivity it is
		// the onboarding, so it comes back here when done.
		if (!mOnboardingShown && !MyGlobalApp.mRememberMeStep && MyGlobalApp.mLoginGlobalUser.getUserID() == 0) {
			// The static lives as long as the process, so after the process ends the onboarding is
			// offered again while nobody is signed in and no skip is remembered.
			mOnboardingShown = true;
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.putExtra("FromSplash", true);
			startActivity(loginIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Exit from the menu sets this flag and comes here; the process ends as in QuickLinkActivity.
		if (MyGlobalApp.APPLICATION_FORCE_CLOSE) {
			// The flag is cleared before the kill so it is already false should any code of this
			// process run again.
			MyGlobalApp.APPLICATION_FORCE_CLOSE = false;
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		// "Home" from the menu: the search panel goes back to its start state.
		if (MyGlobalApp.needToRestoreHomeScreen) {
			// Acts on the fragment found or added in onCreate; the flag is cleared after, so the
			// next resume leaves the panel as it is.
			searchInterfaceFragment.goBack();
			MyGlobalApp.needToRestoreHomeScreen = false;
		}
		IxsaTro.setIsOnHomeScreen();

		// The ribbon is rebuilt each time, since the Links tab may have changed it.
		mRibbonLayout.removeAllViews();
		// Five cells share the screen width less 8 dp; for example 1080 px at density 3 gives
		// (1080 - 24) / 5 = 211 px per cell.
		int itemWidth = (int) ((getResources().getDisplayMetrics().widthPixels - 8 * getResources().getDisplayMetrics().density) / 5);
		for (final ShortcutItem shortcut : MyGlobalApp.mSettingRibbonShortcutList) {
			View cell = getLayoutInflater().inflate(R.layout.grid_item_gray, mRibbonLayout, false);
			TextView label = (TextView) cell.findViewById(R.id.iGridItemLabel);
			label.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			label.setText(shortcut.getLabel());
			label.setVisibility(shortcut.isShowTitleLabel() ? View.VISIBLE : View.GONE);
			ImageView image = (ImageView) cell.findViewById(R.id.iGridItemImage);
			try {
				// A value with a slash is taken as a URL and loaded by Glide; otherwise the
				// bundled resource id is used. A failure is logged and the cell keeps an empty
				// image.
				if (shortcut.getImageUrl() != null && shortcut.getImageUrl().contains("/"))
					Glide.with(this).load(shortcut.getImageUrl()).into(image);
				else
					image.setImageResource(shortcut.getRourceID());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Inflating with the ribbon as parent, though not attached, gives the cell
			// LinearLayout params, so getLayoutParams is not null here.
			cell.getLayoutParams().width = itemWidth;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					runShortcut(shortcut);
				}
			});
			mRibbonLayout.addView(cell);
		}
	}

	/**
	 * Does what QuickLinkActivity's ribbon adapter (MyTwoWayAdapter.onItemClick, an inner class
	 * there) does for a tapped shortcut. Its location shortcuts open this screen; here they open
	 * Around Me, as the menu's "Around Me" does, or warn when location is off.
	 */
	void runShortcut(ShortcutItem shortcut) {
		String alias = shortcut.getAlias();
		// Category 4, or category 2 with the alias "Around Me" in any case, is a location
		// shortcut.
		if (shortcut.getActionCategory() == 4 || (shortcut.getActionCategory() == 2 && alias.equalsIgnoreCase("Around Me"))) {
			// Nothing here sets the flag back to false, so after location was once found off,
			// later taps keep showing the alert.
			if (!IP_Methods.isLocationEnabled(this))
				MyGlobalApp.mHasShownNoLocationAlert = true;
			if (MyGlobalApp.mHasShownNoLocationAlert)
				showAlert("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
			else
				startActivity(new Intent(this, AroundmeListActivity.class));
			return;
		}
		if (shortcut.getActionCategory() != 2) {
			// any other category is a keyword search
			MyGlobalApp.mPageSearchOptionType = 0;
			// The option type 0 and the keyword are saved to preferences and mRefreshSearch is set
			// before ListMapActivity starts, so the list opens with the tapped keyword.
			MyGlobalApp.saveSearchOptionType();
			MyGlobalApp.mSearchKeyword = alias;
			MyGlobalApp.saveSearchKeyword();
			MyGlobalApp.mRefreshSearch = true;
			startActivity(new Intent(this, ListMapActivity.class));
			return;
		}
		boolean news = alias.equalsIgnoreCase("news"), movie = alias.equalsIgnoreCase("Movie Times");
		// Any other category-2 alias does nothing.
		if (!news && !movie && !alias.equalsIgnoreCase("Flight Times") && !alias.equalsIgnoreCase("Airline Flight Status"))
			return;
		// Flight Times and Airline Flight Status share one event name; the bundle holds the event
		// name as a key with "1" and the market as country.
		String event = news ? "news_clicks" : movie ? "movie_time_click" : "flight_times_click";
		Bundle bundle = new Bundle();
		bundle.putString(event, "1");
		bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
		FirebaseAnalytics.getInstance(this).logEvent(event, bundle);

		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Offline taps are refused only while mShowOfflineFeature is on; with it off the screens
		// open without a connection.
		if ((network == null || !network.isConnected()) && MyGlobalApp.mShowOfflineFeature) {
			showAlert("This feature has been turned off in offline mode. Check the status of network connection.");
			return;
		}
		String location = MyGlobalApp.START_SEARCH_LOCATION;
		if (news) {
			// News is refused for three markets by name, compared ignoring case, as well as when
			// the news switch is off.
			if (!MyGlobalApp.SETTING_ENABLE_NEWS || location.equalsIgnoreCase("St Kitts") || location.equalsIgnoreCase("Turks Caicos") || location.equalsIgnoreCase("Tobago"))
				showAlert("News is not available for this location.");
			else
				startActivity(new Intent(this, NewsActivity.class));
			return;
		}
		// Only the two flight aliases are left here; with flights switched off the tap does
		// nothing and shows no alert.
		if (!movie) {
			if (MyGlobalApp.SETTING_ENABLE_FLIGHT)
				startActivity(new Intent(this, FlightStatusActivity.class));
			return;
		}
		if (!MyGlobalApp.SETTING_ENABLE_MOVIE) {
			showAlert("Movie times are not available for this location.");
			return;
		}
		// These markets open the in-app movie list, checked against the market name before any
		// sub-area replaces it.
		if (location.equalsIgnoreCase("Trinidad") || location.equalsIgnoreCase("Tobago") || location.equalsIgnoreCase("Aruba") || location.equalsIgnoreCase("Jamaica")) {
			startActivity(new Intent(this, MovieListActivity.class));
			return;
		}
		// A set sub-area replaces the market, and hyphens become spaces, so "St-Lucia" matches "St
		// Lucia" in the tests below.
		if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
			location = MyGlobalApp.SUB_SEARCH_LOCATION;
		location = location.replaceAll("-", " ");
		String url = "", bottomAdUrl = "";
		if (location.equalsIgnoreCase("Cayman Islands") || location.equalsIgnoreCase("Cayman")) {
			url = "https://mobile.fandango.com/camana-bay-cinema-aawgb/theater-page";
			// the same publisher/app remapping as QuickLinkActivity's movie ad
			boolean remap = 1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID));
			// The bottom ad URL carries the device's ANDROID_ID and, only for a signed-in user,
			// &userid=N; Locale.US keeps the numbers in ASCII digits.
			bottomAdUrl = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=12&key=%s&deviceid=%s&devicetype=21%s&view=12", "https://ads.directory.example/api/ads/index.php",
					remap ? 1042 : MyGlobalApp.PUB_ID, remap ? 1 : MyGlobalApp.SEARCH_APP_ID, remap ? "YOUR_DEAL_SEARCH_KEY" : MyGlobalApp.mDealSearchKey,
					Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
					MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ? String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID()) : "");
		} else if (location.equalsIgnoreCase("St Kitts") || location.equalsIgnoreCase("St Lucia") || location.equalsIgnoreCase("Guyana")) {
			// The market name loses its spaces and is lower-cased for the path, so "St Kitts"
			// becomes "stkitts".
			url = "http://caribbeancinemas.com/" + location.replaceAll(" ", "").toLowerCase(Locale.US) + "_en/now-showing/";
		} else if (location.equalsIgnoreCase("Barbados")) {
			url = "http://m.olympus.bb";
		} else if (location.equalsIgnoreCase("Aruba")) {
			url = "http://mobile.thecinemas.aw";
		}
		// Every location without a URL above ends with the same alert.
		if (url.length() == 0) {
			showAlert("Movie times are not available for this location.");
			return;
		}
		if (MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			// The extras follow what ImprintWebsiteViewActivity reads: the accessory bundle, no
			// file list and the bottom banner URL, which is empty outside Cayman.
			Bundle extras = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", url).toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			extras.putString("WebsiteBottomBannerURL", bottomAdUrl);
			startActivity(new Intent(this, ImprintWebsiteViewActivity.class).putExtras(extras));
		}
		// The visit is logged with the chosen URL in both the browser and the in-app cases.
		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", url);
	}

	void showAlert(String message) {
		// Skipped while the activity is finishing, when a dialog has no live window to attach to.
		if (!isFinishing())
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setMessage(message).setPositiveButton("OK", null).show();
	}
}

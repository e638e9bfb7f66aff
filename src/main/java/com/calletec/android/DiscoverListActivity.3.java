package com.calletec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverListActivity extends FragmentActivity 
            implements View.OnTouchListener, OnBackRestoreListener {
	
	ListView discoverEventListView;
	ListView discoverSearchListView;
	AlertDialog internetConnectionAlertDialog;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
    
    private boolean mIsTabletApp = false;
    
    ArrayList<Imprint> mImprintList;
    ArrayList<DiscoverItem> mDiscoverEventList;
    ArrayList<ImprintCoupon> mImprintADBannerList;
    ImprintBannerList mImprintBannerList;
    int mMaxTotalImprintCount;
	
	ProgressBar mProgressbar;
	LinearLayout mSearchContainerLayout;
	RelativeLayout mStickyHeaderLayout;
	RelativeLayout mViewContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;
	
	private Handler mAppDataHandler;
	
    int mSelectedImprintIndex = -1;
	int mPrevScrolledImprintIndex = 0;
	
	int dataAnnotationNumber = 0;
	int currentPageNumber = 0;
	int fetchedAnnotationNumber = 0;
	int fetchedPageNumber = 0;
	boolean isRetrievingData = false;
    
    int mDiscoverTabOptionIndex = 0;
    
	@Override
	protected void onStart() {
		super.onStart();
		
		String ga_tracker_id = MyGlobalApp.GLOBAL_TRACKER_UA_IDs
				.get(MyGlobalApp.START_SEARCH_LOCATION);
		if (null != ga_tracker_id && 0 < ga_tracker_id.length() && !ga_tracker_id.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp) this.getApplication())
					.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}

		if (mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		rebrandAppLogo();
		
		try {
            Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "DiscoverListActivity");
			// mFirebaseAnalytics is used here but not set in this class. A null value is caught
			// below, and the catch also skips the banner post.
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("DiscoverListActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            ShowBannerCircularPost();
			
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    }
     
	@Override
	protected void onStop() {
		// The stop report is sent before super.onStop, mirroring the start report in onStart, and
		// only when tracking was enabled there.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Phones are held in portrait. Landscape, on tablets, hides the status bar by going
		// fullscreen.
		if(mIsTabletApp == false)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else 	{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click")
						.setLabel("Go Back").build());
			}
			
	    	// Back first closes the open search panel and brings the list and header back. Only
	    	// when no panel is open does it restore state and jump to the first tab.
	    	if(mSearchContainerLayout.getVisibility() == View.VISIBLE)
	    	{
	    		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    		// getCurrentFocus can be null here, and the exception is not caught in this
	    		// method.
	    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    				    	
	    		searchInterfaceFragment.goBack();
	    		
	    		mSearchContainerLayout.setVisibility(View.INVISIBLE);
    			mViewContainerLayout.setVisibility(View.VISIBLE);
    			mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		restoreViewStates();
	    		
	    		if(TabActivityMy.tabHost != null)
	    		{
	    			TabActivityMy.tabHost.setCurrentTab(0);
	    		}
	    	}
	    	
			return true;
		} else if ( (keyCode == KeyEvent.KEYCODE_SEARCH) ) {
			if (0 == mDiscoverTabOptionIndex) {
                searchDiscoverListResult();
            } else if (1 == mDiscoverTabOptionIndex) {
                searchDiscoverEventResult();
            }
			
			// The search key runs the search for the active tab (0 for listings, 1 for events) and
			// still passes the event on to the default handling.
			return super.onKeyDown(keyCode, event); 
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public int getStatusBarHeight() { 
      int result = 0;
      // Returns 0 when the platform has no status_bar_height dimension.
      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
          result = getResources().getDimensionPixelSize(resourceId);
      } 
      return result;
	}
	
	public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
        // With no connection, the dialog is shown at most once at a time, and never while the
        // activity is finishing. The list is re-enabled so the user can retry.
        if ( !checkInternetConnection() ) {
        	try {
        		if ( !internetConnectionAlertDialog.isShowing() && !isFinishing()) {
        			internetConnectionAlertDialog.show();
        			
        			TextView messageText = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
        			if (null != messageText) {
        				messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                        // The margin of 10 is in dp, scaled to pixels by the screen density. At a
                        // density of 2.0 it becomes 20 px.
                        params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(params);
                    }
        			
        			// The dialog title view is looked up by the platform's internal id name. If
        			// that id is not found, the lookup gives null and the centering is skipped.
        			int resourceIdAlertTitle = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
        	        TextView titleText = (TextView)internetConnectionAlertDialog.findViewById(resourceIdAlertTitle);
        	        if (null != titleText) {
                        titleText.setGravity(Gravity.CENTER);
        	        }
        		}
        	}
        	catch(Exception ignored) {}
        	
        	mProgressbar.setVisibility(View.INVISIBLE);
        	discoverSearchListView.setEnabled(true);
        	return;
        }
        
    	// The flag is set before the worker starts. Nothing in this method clears it, including
    	// the early return when there is no connection.
    	isRetrievingData = true;
    	
		Thread resultUpdateThread = new Thread() {
			@Override
			public void run() {
				try {
					getResponseSearchResultData(reponseUrl);
					
					if (null != mImprintADBannerList) {
						mImprintADBannerList.clear();
					}
					mImprintADBannerList = new ArrayList<ImprintCoupon>();
					
					int numbanners = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					if (null != mImprintBannerList) {
						// Zero or a negative setting means "use every parsed banner". The count is
						// also capped at the number of banners parsed.
						if (numbanners <= 0 || numbanners > mImprintBannerList.size()) {
							numbanners = mImprintBannerList.size();
						}
					} else {
						numbanners = 0;
					}
					
					for (int index = 0; index < numbanners; ++index) {
						ImprintBanner banner = mImprintBannerList.get(index);
						// A positive id means the banner content comes from a separate lookup.
						// Other banners become a link coupon built from the feed fields.
						if (banner.getBannerID() > 0) {
							getADBannerForID(banner.getBannerID());
						} else {
							ImprintCoupon redemptionSpecial = new ImprintCoupon(banner.getName(), null, null,
									null, null, null, banner.getBannerID(), -1, null, null,
									null, null, (int) banner.getWidth(), (int) banner.getHeight(), banner.getImageUrl(),
									null, false, null, null, false,
									-1.0, -1, false, -1,
									-1, -1, -1, Double.NaN,
									Double.NaN, -1, "Go to URL", banner.getWebLink(), 0, 0);
							mImprintADBannerList.add(redemptionSpecial);
						}
					}
					
					// This asks the CMS for the slots left after the feed banners. If the feed
					// supplied more than the setting, the value passed is negative.
					numbanners = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					if (null != mImprintBannerList) {
						numbanners -= mImprintBannerList.size();
					}
					getADBannerFromCMS(numbanners);
					
					// The finish runnable is posted to the handler, so list updates run on that
					// handler's thread and not on this worker.
					mAppDataHandler.post(mImprintListFinishUpdateResults);
				} catch (Exception ignored) {
					// This runs on the worker thread. The fetch methods catch their own
					// exceptions, so only a failure in the banner steps lands here.
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		};
		resultUpdateThread.start();
	}
	
	/**
	 * Fetches a page of search results; the response holds the total count
	 * in "lct" and the listings in "l".
	 * 
	 * @param reponseUrl
	 */
	public void getResponseSearchResultData(final String reponseUrl) {
		try {
			URL url = new URL(reponseUrl);
			HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
					url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");
			conn.connect();

			InputStream ins = conn.getInputStream();

			String resultJSONString = IP_Methods.convertStreamToString(ins,
					MyGlobalApp.ENCODING_CHARSET);
			Log.e(reponseUrl, resultJSONString);

			JSONObject jsonObject = new JSONObject(resultJSONString);

			// Any non-null "notfound" value leaves the list, counters and banners exactly as the
			// previous response left them.
			if (!jsonObject.isNull("notfound")) {
				return;
			}

			// getInt throws when "lct" is missing. The catch below then ends parsing before the
			// banners and listings are read.
			mMaxTotalImprintCount = jsonObject.getInt("lct");
			
			// Apply filter
			if (1 == MyGlobalApp.mPageSearchOptionType
					&& 1 == MyGlobalApp.mShowYellowWhiteOption) {
				boolean noWhiteME = false;
				if (jsonObject.has("nowhite")) {
					if (!jsonObject.isNull("nowhite")) {
						noWhiteME = jsonObject.getBoolean("nowhite");
						// When the filter applies and "nowhite" is true, the result is emptied and
						// the counters reset, no matter what "lct" says. The banner list is not
						// touched on this path.
						if (noWhiteME) {
							mMaxTotalImprintCount = 0;
							dataAnnotationNumber = 0;
							fetchedAnnotationNumber = 0;
							fetchedPageNumber = 0;
							mSelectedImprintIndex = -1;
							mImprintList = new ArrayList<Imprint>();
							return;
						}
					}
				}
			}
			
			// Banners are rebuilt from each response, unlike listings, which build up across
			// pages.
			if (null != mImprintBannerList) {
				mImprintBannerList.clear();
			} else {
				mImprintBannerList = new ImprintBannerList();
			}
			String sInfoPageBanner = getApplicationContext().getString(R.string.bannerNameInFeed);
			if (jsonObject.has(sInfoPageBanner)) {
				JSONArray jsonBannerArray = jsonObject.getJSONArray(sInfoPageBanner);
				
				for (int index = 0; index < jsonBannerArray.length(); ++index) {
					JSONObject bannerObject = jsonBannerArray.getJSONObject(index);
					
					String bannerName = null;
					if (bannerObject.has("name")) {
						bannerName = bannerObject.getString("name");
						if (null != bannerName) {
							bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
						}
					}
					
					int bannerID = -1;
					if (bannerObject.has("id")) {
						bannerID = bannerObject.getInt("id");
					}
					
					String bannerImageUrl = null;
					if (bannerObject.has("ban")) {
						// URLEncoder writes spaces as '+'. Turning them into %20 makes the file
						// name valid in a URL path, so "a b.png" becomes ".../sys/a%20b.png".
						bannerImageUrl = String.format(Locale.getDefault(), "%s/sys/%s",
								MyGlobalApp.SearchImageServerURL, URLEncoder
								.encode(bannerObject.getString("ban"), MyGlobalApp.ENCODING_CHARSET)
								.replaceAll("\\+", "%20"));
					}
					
					// A banner without an image is dropped entirely, even if it has an id or a
					// link.
					if (null == bannerImageUrl || 0 == bannerImageUrl.length()) {
						continue;
					}
					
					double width = -1.0;
					if (bannerObject.has("w")) {
						width = bannerObject.getDouble("w");
					}
					
					double height = -1.0;
					if (bannerObject.has("h")) {
						height = bannerObject.getDouble("h");
					}
					
					String bannerWebLink = null;
					if (bannerObject.has("link")) {
						bannerWebLink = bannerObject.getString("link");
						// Links that are not absolute http or https are treated as file names on
						// the image server and encoded the same way as the image.
						boolean urlFormatted = bannerWebLink.startsWith("http://") || bannerWebLink.startsWith("https://");
						if (!urlFormatted) {
							bannerWebLink = String.format(Locale.getDefault(), "%s/sys/%s",
									MyGlobalApp.SearchImageServerURL, URLEncoder
									.encode(bannerWebLink, MyGlobalApp.ENCODING_CHARSET)
									.replaceAll("\\+", "%20"));
						}
					}
					
					String merchantID = null;
					if (bannerObject.has("listingid")) {
						merchantID = bannerObject.getString("listingid");
					}
					
					ImprintBanner imprintBanner = new ImprintBanner(
							bannerID, bannerName, -1, bannerImageUrl,
							width, height, bannerWebLink, merchantID);
					mImprintBannerList.add(imprintBanner);
				}
			}
			
			if (jsonObject.has("city")) {
				// throws when "city" is not an array, which ends the parsing
				jsonObject.getJSONArray("city").length();
			}
			
			// Page 0 starts a new search, so the list and all counters reset here. Later pages
			// append to the list and keep counting from the current values.
			if (0 == currentPageNumber) {
				if (null != mImprintList) {
					mImprintList.clear();
				}
				mImprintList = new ArrayList<Imprint>();
                
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                
                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
			}
			
			if (mMaxTotalImprintCount > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("l");
				if (null == jsonArray || 0 == jsonArray.length()) {
					// An empty "l" array while "lct" is positive caps the total at what is already
					// held, so paging stops asking for more.
					mMaxTotalImprintCount = mImprintList.size();
					return;
				}
				
				// true unless the previous entry was a one-letter heading that a same-named entry replaces
				boolean firstItem = true;
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject imprintObject = jsonArray.getJSONObject(i);
					// getString throws when "n" is missing. That ends parsing for the rest of this
					// page, and entries added so far are kept.
					String excludedName = imprintObject.getString("n").replaceAll("&nbsp;", " ").trim();
					
					boolean imprintMerged = false;
					Imprint existedImprint = null;
					if (mImprintList.size() > 0) {
						existedImprint = mImprintList.get(mImprintList.size() - 1);
						if (existedImprint.getName().equalsIgnoreCase(excludedName)) {
							if (firstItem)
								imprintMerged = true;
							else {
								// Removing an entry that held a map slot gives that slot back, so
								// dataAnnotationNumber stays equal to the number of located
								// entries still in the list.
								if (existedImprint.getGeoLocationIndex() >= 0) { --dataAnnotationNumber; }
								mImprintList.remove(mImprintList.size() - 1);
								imprintMerged = false;
							}
						}
					}
					
					String excludedAbbreviation = null;
					if (imprintObject.has("h")) {
						excludedAbbreviation = imprintObject.getString("h").replaceAll("&nbsp;", " ").trim();
						if (1 == excludedAbbreviation.length())
						{
							if (imprintMerged) {
								firstItem = true;
								continue;
							}
							else {
								firstItem = false;
							}
						}
						else
							firstItem = true;
					}
					
					Imprint imprint = MyGlobalApp.parse2Imprint(imprintObject,excludedName,excludedAbbreviation);
					if (null != imprint)
					{
                        if ((imprint.getDistance() > -1)) {
                            // Only entries with a distance above -1 get a geo index. The index is
                            // handed out in list order, so three located entries on page one get
                            // 0, 1 and 2, and the next page starts at 3.
                            imprint.setGeoLocationIndex(dataAnnotationNumber++);
                            ++fetchedAnnotationNumber;
                        }
                        mImprintList.add(imprint);
                        
						int defaultSize = mImprintList.size();
						// A nonzero alternate count marks children with the parent's position.
						// Only a negative count also adds the children to the flat list, right
						// after their parent.
						if (0 != imprint.getNumberAlternates()) {
							int parentIndex = defaultSize - 1;
							for (int j = 0 ; j < imprint.getAlternativeListMutableArray().size() ; ++j) {
								Imprint alternateImprint = (Imprint) imprint.getAlternativeListMutableArray().get(j);
								if (null != alternateImprint)
								{
									alternateImprint.setParentIndexAlternate(parentIndex);
									// Only the last alternate in the parent's array is flagged,
									// even when earlier ones are null and skipped.
									alternateImprint.setIsLastAlternate(j == (imprint.getAlternativeListMutableArray().size() - 1));
									if (imprint.getNumberAlternates() < 0) {
                                        // Alternates need a distance above 0 to get a geo index,
                                        // while parents need only a distance above -1, so an
                                        // alternate at distance 0 gets no slot.
                                        if ((alternateImprint.getDistance() > 0)) {
                                            alternateImprint.setGeoLocationIndex(dataAnnotationNumber++);
                                            ++fetchedAnnotationNumber;
                                        }
                                        mImprintList.add(alternateImprint);
                                    }
								}
							}
						}
					}
				}
			}
			
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}
	
	public void updateResponseEventResultDataAsyn(final String reponseUrl) {
        if ( !checkInternetConnection() ) {
        	try {
        		if ( !internetConnectionAlertDialog.isShowing() && !isFinishing()) {
        			internetConnectionAlertDialog.show();
        			
        			TextView messageText = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
        			if (null != messageText) {
        				messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                        params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(params);
                    }
        			
        			int resourceIdAlertTitle = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
        	        TextView titleText = (TextView)internetConnectionAlertDialog.findViewById(resourceIdAlertTitle);
        	        if (null != titleText) {
                        titleText.setGravity(Gravity.CENTER);
        	        }
        		}
        	}
        	catch(Exception ignored) {}
        	
        	mProgressbar.setVisibility(View.INVISIBLE);
        	discoverEventListView.setEnabled(true);
        	return;
        }
        
    	isRetrievingData = true;
    	
		Thread resultUpdateThread = new Thread() {
			@Override
			public void run() {
				try {
					getResponseEventResultData(reponseUrl);
					
					mAppDataHandler.post(mEventListFinishUpdateResults);
				} catch (Exception ignored) {
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		};
		resultUpdateThread.start();
	}
	
	public void getResponseEventResultData(final String reponseUrl) {
		try {
			URL url = new URL(reponseUrl);
			HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
					url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");
			conn.connect();

			InputStream ins = conn.getInputStream();

			String resultJSONString = IP_Methods.convertStreamToString(ins,
					MyGlobalApp.ENCODING_CHARSET);
			Log.e(reponseUrl, resultJSONString);

			JSONArray jsonArray = new JSONArray(resultJSONString);

			// The total resets on every page and is overwritten by each event that has a "total"
			// field, so the last such event wins. A page with no "total" reports 0.
			mMaxTotalImprintCount = 0;
			if (0 == currentPageNumber) {
				if (null != mDiscoverEventList) {
					mDiscoverEventList.clear();
				}
				mDiscoverEventList = new ArrayList<DiscoverItem>();
                
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                
                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
			}
			
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject eventObject = jsonArray.getJSONObject(i);
					
					if (eventObject.has("total")) {
						mMaxTotalImprintCount = eventObject.getInt("total");
					}
					
					String excludedName = null;
					if (eventObject.has("name")) {
						excludedName = eventObject.getString("name").replaceAll("&nbsp;", " ").trim();
					}
					String excludedTitle = null;
					if (eventObject.has("title")) {
						excludedTitle = eventObject.getString("title");
					}
					int excludedPageId = 0;
					String mainImageUrl = null;
					if (eventObject.has("contentid")) {
						excludedPageId = eventObject.getInt("contentid");
					}
					if (eventObject.has("mainimage")) {
						mainImageUrl = eventObject.getString("mainimage");
						// Relative image paths get the event host prepended, with a slash added
						// only when the path lacks one, so "img/a.jpg" and "/img/a.jpg" give the
						// same URL.
						if (null != mainImageUrl
								&& mainImageUrl.length() > 0
								&& !mainImageUrl.startsWith("http://")
								&& !mainImageUrl.startsWith("https://")) {
							String concatSlashSymbol = "";
							if (!mainImageUrl.startsWith("/")) {
								concatSlashSymbol = "/";
							}
							mainImageUrl = String.format("http://api.eventsource.example%s%s", 
									concatSlashSymbol, mainImageUrl);
						}
					}
					String excludedStartDate = null;
					if (eventObject.has("startdate")) {
						excludedStartDate = eventObject.getString("startdate");
					}
					String excludedEndDate = null;
					if (eventObject.has("enddate")) {
						excludedEndDate = eventObject.getString("enddate");
					}
					String excludedPlace = null;
					if (eventObject.has("place")) {
						excludedPlace = eventObject.getString("place");
					}
					String excludedStreet = null;
					if (eventObject.has("street")) {
						excludedStreet = eventObject.getString("street");
					}
					String excludedCity = null;
					if (eventObject.has("city")) {
						excludedCity = eventObject.getString("city");
					}
					String excludedState = null;
					if (eventObject.has("state")) {
						excludedState = eventObject.getString("state");
					}
					String excludedCountry = null;
					if (eventObject.has("country")) {
						excludedCountry = eventObject.getString("country");
					}
					String excludedZip = null;
					if (eventObject.has("zip")) {
						excludedZip = eventObject.getString("zip");
					}
					String categories = null;
					if (eventObject.has("categories")) {
						categories = eventObject.getString("categories");
					}
					ArrayList<String> categoryArr = new ArrayList<String>();
					if (null != categories && categories.length() > 0) {
						// Splitting on commas keeps any spaces around the names, and an empty
						// category string gives an empty list.
						categoryArr = new ArrayList<String>(Arrays.asList(categories.split(",")));
					}
					String excludedPhone = null;
					if (eventObject.has("phone")) {
						excludedPhone = eventObject.getString("phone");
					}
					String excludedWebPage = null;
					if (eventObject.has("web")) {
						excludedWebPage = eventObject.getString("web");
					}
					String excludedEmail = null;
					if (eventObject.has("email")) {
						excludedEmail = eventObject.getString("email");
					}
					String excludedDescription = null;
					if (eventObject.has("metadescription")) {
						excludedDescription = eventObject.getString("metadescription");
					}
					int createByUserId = 0;
					if (eventObject.has("createdbyid")) {
						createByUserId = eventObject.getInt("createdbyid");
					}
					
					DiscoverItem discoverItem = new DiscoverItem(
							excludedPageId, excludedName, excludedTitle,
 							categoryArr, excludedDescription, excludedStartDate,
							excludedEndDate, mainImageUrl, excludedPlace,
							excludedStreet, excludedCity, excludedState,
							excludedCountry, excludedZip, excludedPhone,
							excludedWebPage, excludedEmail, createByUserId);
					mDiscoverEventList.add(discoverItem);
				}
			}
			
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}
}

/*
 * Shows one accessory item (a remote page, a PDF, event content or HTML markup) in a WebView under
 * a sticky header, with an optional ad banner and a share-by-email action. onCreate reads the
 * launch extras into an ImprintAccessory and sets up the WebView. "Online" and "PDF" items load
 * their URL at once; any other item first runs mImageSearchTask to work out an initial zoom.
 * Background AsyncTasks fetch the banner JSON and event content. The main-thread handler
 * mInfoPagesDataHandler runs the follow-up runnables, such as mUpdateWebsiteBannerTask and
 * mSendingEmailUpdateTask. Sharing needs storage permission, downloads the files on a worker
 * thread, then builds the send intent on the main thread.
 */
package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnGestureListener so mGestureDetector can pass flings to onFling. Implements
 * OnBackRestoreListener, whose restoreViewStates takes the screen out of search mode and back to
 * the page view.
 */
public class ImprintWebsiteViewActivity extends FragmentActivity implements 
OnGestureListener, OnBackRestoreListener{
	/**
	 * Stays null until onStart finds a usable tracker ID. Every send is guarded by
	 * mEnableGoogleAnalytics, which is set in the same place.
	 */
	private Tracker mTracker = null;
	boolean mIsStickyHeader = false;
	/**
	 * Read from the launch extras. When true, a right swipe sets RESULT_OK before finishing so the
	 * caller gets a result.
	 */
	boolean IsFromMapListView = false;

	/**
	 * Set while mHideADWithAnimation runs its hide animation and cleared in onAnimationEnd, so a
	 * second hide cannot start on top of the first.
	 */
	boolean mIsAnimating = false;

	FragmentSearchKeyword searchInterfaceFragment;

	/**
	 * Written only by mGetWebsiteBannerTask.onPostExecute, and null whenever no usable banner came
	 * back. The banner click listener, mUpdateWebsiteBannerTask and mHideADWithAnimation all read
	 * it.
	 */
	ImprintCoupon mWebsiteADBanner = null;
	/**
	 * Pixel height worked out in mUpdateWebsiteBannerTask from the banner aspect ratio, then
	 * raised or extended by the measured text heights.
	 */
	int mMovieBannerheight = 0;

	String mWebsiteBannerURL;
	String mLanguageCode = "English";
	String mCountryIncluded = "US";
	/**
	 * Default charset for URL-decoding the WebFileURLList entries. onCreate replaces it only when
	 * an "encodeCharsetName" string resource resolves to a positive id.
	 */
	private String mEncodeCharsetName = "ISO-8859-1";
	String mShareMimeType = "image/*";

	TextView mWebsitesTitleTextView;
	ProgressBar mProgressbar;
	ImageView mHomeBgImagView, mGoBackButton, mSkickyLogoImageView, 
	mStickyHeaderSearch;
	LinearLayout mSubBannerLayoutView;

	LinearLayout mSearchContainerLayout, mBannerBottomPanel;
	RelativeLayout mStickyHeaderLayout;


	/**
	 * Created on the main thread in onCreate. Runnables posted from worker threads, such as
	 * mSendingEmailUpdateTask, therefore run on the UI thread.
	 */
	private Handler mInfoPagesDataHandler;
	private WebView myWebsiteView;
	private ImageView mSndEmail;

	/**
	 * Comes from the "WebFileURLList" extra. Exactly two entries mean a base resource plus a
	 * layers resource, merged into one downloaded image. Any other count means each entry is
	 * downloaded as its own file.
	 */
	private ArrayList<String> mWebFileURLList;
	private ImprintAccessory myImprintAccessory;
	private GestureDetector mGestureDetector;
	LayoutInflater mInfoPagesInflater;
	Imprint myBannerImprint;

	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean mEnableGoogleAnalytics = false;
	ViewStub vsADBannerLayoutContainer;
	Drawable headerDrawableTop = null;
	int headerDrawableTopID;



	/**
	 * Builds the whole screen in a fixed order: window flags, resource-driven settings, views and
	 * listeners, launch extras, banner fetch, WebView setup, then the first load. The banner task
	 * and the image task may run at the same time, so both must tolerate finishing in either
	 * order.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Fullscreen applies only in landscape. onConfigurationChanged repeats this same check,
		// and the end of onCreate requests portrait anyway.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
		    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.website_view);
		mInfoPagesDataHandler = new Handler();

		String mCountryIncludedGlobal = getApplicationContext().getString(R.string.CountryIncluded);
		// An empty CountryIncluded resource falls back to "US".
		mCountryIncluded = mCountryIncludedGlobal != null && mCountryIncludedGlobal.length() != 0
				? mCountryIncludedGlobal
						: "US";
		mLanguageCode = getApplicationContext().getString(R.string.Language);

		// The share MIME type is looked up by resource name. It becomes the intent type for single
		// and multiple image attachments in mSendingEmailUpdateTask.
		mShareMimeType = this.getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));
		int resId = IP_Methods.getResId(this, "string", "encodeCharsetName"); // locate string in resource
		// A non-positive id leaves the ISO-8859-1 default in place, so the resource is optional.
		if(resId > 0) mEncodeCharsetName = getApplicationContext().getString(resId);
		
		
		mInfoPagesInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Lifts every StrictMode thread check for the calling main thread on API levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}


		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// The spinner stays up until onPageFinished runs, or until the five-second idle timer fed
		// by onLoadResource fires mResourceFinishLoaded.
		mProgressbar.setVisibility( View.VISIBLE);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// The bundled background is blurred here only when no home image is configured. A
		// configured one is downloaded and blurred in rebrandAppLogo on each resume.
		// OutOfMemoryError is caught so a large bitmap leaves the background empty instead of
		// closing the screen.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap tempBM = BlurBuilder.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.home_background));
				
				mHomeBgImagView.setImageBitmap(tempBM);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			catch (OutOfMemoryError ome) {
				System.gc();
			}
		}

		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws IllegalArgumentException for a malformed color string. The empty
		// catch then keeps the layout's own background.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			catch (Exception e) {

			}
		}
		

		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		// Switches into search mode: the page and header hide and the search container shows with
		// focus. The back key or restoreViewStates switches back.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mProgressbar.setVisibility( View.INVISIBLE);

				mSearchContainerLayout.setVisibility(View.VISIBLE);
				myWebsiteView.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.GONE);
				searchInterfaceFragment.AddFocus();
			}
		});

		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);


		mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
		mGoBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The analytics event is sent only when onStart enabled tracking, so mTracker is
				// never used while null.
				if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Button Category")
				.setAction("Click")
				.setLabel("Go Back")
				.build());

				// Loading about:blank before stopLoading replaces the current page, and
				// stopLoading then drops anything still pending, before the activity finishes.
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				restoreViewStates();
				mProgressbar.setVisibility( View.INVISIBLE);
				finish();
			}
		});


		vsADBannerLayoutContainer = (ViewStub) findViewById(R.id.vsBannerLayoutView);
		// The stub can be inflated only once, so the inflated layout is kept in a field. It stays
		// GONE until mUpdateWebsiteBannerTask finds a banner.
		mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate();
		mSubBannerLayoutView.setVisibility(View.GONE);
		mSubBannerLayoutView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					int pubid = MyGlobalApp.PUB_ID;
					int searchid = MyGlobalApp.SEARCH_APP_ID;
					String searchkey = MyGlobalApp.mDealSearchKey;
					// For the listed publisher and search-app id combinations, the click is logged
					// with pubid 1042, search id 1 and a fixed key. Every other combination logs
					// the global values unchanged.
					if((1042 == MyGlobalApp.PUB_ID) || ((1015 == MyGlobalApp.PUB_ID) && ((14 == MyGlobalApp.SEARCH_APP_ID) || (17 == MyGlobalApp.SEARCH_APP_ID)))) {
						pubid = 1042;
						searchkey = "DEAL_SEARCH_KEY_PLACEHOLDER";
						searchid = 1;
					}
					// The device's secure ANDROID_ID setting is passed to the click log.
					String SDCard_ID = Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID);
					BannerEvent.logClick(searchkey, pubid, mWebsiteADBanner.getCouponID(), 12, SDCard_ID, MyGlobalApp.mLoginGlobalUser.getUserID(), searchid);
				}
				catch(Exception ce) {
					ce.printStackTrace();
				}
				MyGlobalApp.searchImprintBanner(mWebsiteADBanner, ImprintWebsiteViewActivity.this);
			}
		});

		mIsAnimating = false;

		// Assumes the launching intent carries extras. They supply the accessory, the download
		// list, the source flag and the banner URL.
		Bundle extras = getIntent().getExtras();
		myImprintAccessory = ImprintAccessory.fromBundle(extras);
		mWebFileURLList = extras.getStringArrayList("WebFileURLList");
		IsFromMapListView = extras.getBoolean("IsFromMapListView", false);
		
		mWebsiteBannerURL = extras.getString("WebsiteBottomBannerURL", "");
		mGestureDetector = new GestureDetector(this, this);
		if(mWebsiteBannerURL != null && mWebsiteBannerURL.length() > 0){
			// On API 11 and later the banner fetch uses the thread-pool executor, so it does not
			// wait behind mImageSearchTask, which runs on the default serial executor.
			if (Build.VERSION.SDK_INT >= 11)
				new mGetWebsiteBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mWebsiteBannerURL);
			else new mGetWebsiteBannerTask().execute(mWebsiteBannerURL);
		}

		final String accssoryUrl = myImprintAccessory.getAccssoryUrl();
		String accssoryTitle = myImprintAccessory.getTitle();
		String accssoryPageTitle = myImprintAccessory.getSubTitle();
		int imageWidth = myImprintAccessory.getWidth();


		mWebsitesTitleTextView = (TextView) findViewById(R.id.websiteview_title);
		//Accessory Title Font Face - 01
		mWebsitesTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);


		myWebsiteView = (WebView) findViewById(R.id.websiteview_webview);

		// JavaScript and DOM storage support interactive pages. The wide viewport with overview
		// mode fits the page width to the screen, and built-in zoom lets the user adjust it.
		myWebsiteView.getSettings().setJavaScriptEnabled(true);
		myWebsiteView.getSettings().setDomStorageEnabled(true);
		myWebsiteView.getSettings().setUseWideViewPort(true);
		myWebsiteView.getSettings().setLoadWithOverviewMode(true);
		myWebsiteView.getSettings().setLoadsImagesAutomatically(true);
		myWebsiteView.getSettings().setBuiltInZoomControls(true);
		
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			myWebsiteView.getSettings().setAllowFileAccessFromFileURLs(true);
			myWebsiteView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		if (android.os.Build.VERSION.SDK_INT < 19) {
			// The plugin setting is applied only below API 19.
			myWebsiteView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// Hardware layer on API 19 and later, software layer on API 11 through 18, and no
			// layer change below that.
			myWebsiteView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		else if (android.os.Build.VERSION.SDK_INT >= 11)
			myWebsiteView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		myWebsiteView.setWebChromeClient(new WebChromeClient());
		// AccessoryWebViewClient routes mailto, tel, sms and PDF links to other apps and drives
		// the spinner.
		myWebsiteView.setWebViewClient(new AccessoryWebViewClient());

		mSndEmail = (ImageView) findViewById(R.id.send_email);
		
		mSndEmail.setVisibility(View.INVISIBLE);
		// Sharing flow: if the storage permission is held, download on a worker thread and then
		// post mSendingEmailUpdateTask. Otherwise request the permission with code 42;
		// onRequestPermissionsResult runs the same download once it is granted.
		mSndEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Button Category")
				.setAction("Click")
				.setLabel("Send Email")
				.build());
				
				mProgressbar.setVisibility(View.VISIBLE);
				if (ContextCompat.checkSelfPermission(ImprintWebsiteViewActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					if(mWebFileURLList != null && mWebFileURLList!=null){
						new Thread() {
							public void run() {
								try
								{
									mProgressbar.setVisibility(View.VISIBLE);
									// With two entries, the saved file is named after the title
									// with spaces removed and lowercased. The extension is .png
									// unless the decoded resource ends in .jpg in any case. For
									// example, title "Site Map" with a resource ending ".JPG"
									// gives "sitemap.jpg". The path is stored on the accessory so
									// the email step can attach it.
									if(mWebFileURLList.size() == 2) {
										String encodedResource = java.net.URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
										String encodedLayers = java.net.URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
										String flatFileTitle = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault()) + ".png";
										if(encodedResource.toLowerCase(Locale.getDefault()).endsWith(".jpg")) flatFileTitle = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault()) + ".jpg";
										myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + flatFileTitle);

										ImprintAccessory.DownloadImage(encodedResource, encodedLayers, flatFileTitle, MyGlobalApp.mFilePhysicalDir);
									}
									else {
										// Each file takes the name after the last slash of its
										// decoded URL, while DownloadImage gets the raw entry. For
										// example, ".../menu%20card.png" is saved as "menu
										// card.png". lastIndexOf returns -1 when there is no
										// slash, and adding 1 makes pos 0, so the whole string is
										// the name.
										for(int i=0; i< mWebFileURLList.size(); i++) {
											String encodedFile = java.net.URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
											int pos = encodedFile.lastIndexOf("/") + 1;
											if (pos < 0)
												pos = 0;
											String flatFileTitle = encodedFile.substring(pos);
											ImprintAccessory.DownloadImage(mWebFileURLList.get(i), flatFileTitle, MyGlobalApp.mFilePhysicalDir);
										}
									}
									// Building and starting the send intent happens on the main
									// thread through the handler, after every download has
									// returned.
									mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
								}
								catch (Exception e) {
								}
							}
						}.start();
					}
				}
				else {
					ActivityCompat.requestPermissions(ImprintWebsiteViewActivity.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							42);
				}
			}
		});
		// The initial state is page mode: search hidden, page and header visible.
		mSearchContainerLayout.setVisibility(View.GONE);
		myWebsiteView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);

		// "Online" and "PDF" items load their URL directly with no zoom task. A PDF keeps the
		// email icon and a "PDF" title. An online page hides the icon and shows the subtitle.
		if(accssoryTitle.equalsIgnoreCase("Online")  || accssoryTitle.equalsIgnoreCase("PDF")) {
			if(accssoryTitle.equalsIgnoreCase("PDF"))
				mWebsitesTitleTextView.setText("PDF");
			else {
				mSndEmail.setVisibility(View.GONE);
				mWebsitesTitleTextView.setText(accssoryPageTitle);
			}
			setTitle("Online View");
			// With no URL the method returns here, leaving a blank page and skipping the portrait
			// request at the end.
			if(accssoryUrl == null || accssoryUrl.length() == 0) return;

			final String finalWebUrl = (accssoryUrl.startsWith("https://") || accssoryUrl.startsWith("http://") 
					? accssoryUrl : String.format(Locale.getDefault(), "http://%s", accssoryUrl));
			// onCreate already runs on the UI thread, so runOnUiThread runs this load immediately.
			this.runOnUiThread(new Runnable() {
				public void run() {
					myWebsiteView.loadUrl(finalWebUrl);
				}
			});
		}
		else {
			mWebsitesTitleTextView.setText(accssoryTitle);
			setTitle(accssoryTitle);
			// A known positive width goes to the task as a digit string and is used as is.
			// Otherwise the subtitle is passed, and ImprintAccessory.getBitmapImageWidth derives a
			// width from it in the background.
			if (imageWidth > 0) {
				new mImageSearchTask().execute(new String[] { "" + imageWidth });
			}
			else new mImageSearchTask().execute(new String[] { accssoryPageTitle });
		}
		// Requests portrait after setup; onConfigurationChanged asks for it again on each change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	

	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The tracker ID is looked up by the current search location. Tracking is turned on only
		// for a non-empty ID that differs from the one excluded value. Once true,
		// mEnableGoogleAnalytics is never set back to false for this instance.
		String locationUAID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		
		if(locationUAID!=null && locationUAID.length()>0 && !locationUAID.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		//Google Analytics Start
		if(mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		//Google Analytics End
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the header logo and background on every resume, so changes to the global
		// settings made elsewhere show up when the user returns.
		rebrandAppLogo();
		// Resumes the WebView to match the pause in onPause.
		myWebsiteView.onResume();
		try {
			// A Firebase view-item event is logged on every resume, not just the first; failures
			// are only printed.
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ImprintWebsiteViewActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			
			if(mEnableGoogleAnalytics) {
				mTracker.setScreenName("ImprintWebsiteViewActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView's extra processing while the activity is not in front.
		myWebsiteView.onPause();
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		//Google Analytics Start
		if(mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		//Google Analytics End
	}

	@Override
	protected void onDestroy()
	{
		try {
			// Empties the shared download directory that the email flow fills. Any failure is
			// ignored so destruction still completes.
			MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);
		}
		catch (Exception e){			
		}

		System.gc();
		super.onDestroy();

	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {  
		super.onWindowFocusChanged(hasFocus);  
	}  

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Requests portrait again and reapplies the fullscreen rule from onCreate. An
		// OutOfMemoryError there is caught like in onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			    getWindow().setFlags(
			        WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
			    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError ome) {
			System.gc();
		}
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// In search mode, Back hides the keyboard, tells the fragment to go back and restores page
		// mode without leaving. Otherwise it blanks the page, resets the views and finishes.
		// Either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if( mSearchContainerLayout.getVisibility() == View.VISIBLE){
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE); 

				// getCurrentFocus can be null when no view has focus, and the keyboard call needs
				// its window token.
				if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);


				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(View.GONE);
				myWebsiteView.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				return true;
			}
			else{
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				restoreViewStates();
				mProgressbar.setVisibility( View.INVISIBLE);
				finish();
				return true;
			}

		}
		else if(keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// The search key flags a refresh and opens ListMapActivity on top of this one; this
			// activity is not finished.
			MyGlobalApp.mRefreshSearch = true;
			Intent i = new Intent(ImprintWebsiteViewActivity.this, ListMapActivity.class);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the home screen to the front with an ACTION_MAIN/CATEGORY_HOME intent. The activity
	 * itself keeps running in the background.
	 */
	public void minimizeApp() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	/**
	 * Scheduled by onLoadResource five seconds after the most recent resource load, so the spinner
	 * also hides when onPageFinished is late or never comes.
	 */
	final Runnable mResourceFinishLoaded = new Runnable() {
		public void run() {
			mProgressbar.setVisibility( View.INVISIBLE);
		}
	};


	/**
	 * The remaining gesture callbacks do nothing and return false. Only onFling reacts.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Only touch events the activity itself receives reach the gesture detector, and its result
	 * decides whether the event counts as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {		
		return mGestureDetector.onTouchEvent(me);
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// A fling that drifts more than 250 px vertically is not treated as a horizontal
			// swipe.
			if (Math.abs(e1.getY() - e2.getY()) > 250) return false;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// The swipe distance threshold is a quarter of the screen width. For example, on a
			// 1080 px wide display a swipe must travel more than 270 px, with horizontal speed
			// above 200 px/s.
			int width = displaymetrics.widthPixels / 4;
			// right to left swipe
			if(e1.getX() - e2.getX() > width && Math.abs(velocityX) > 200)
			{
			}
			else if (e2.getX() - e1.getX() > width && Math.abs(velocityX) > 200) {
				// A left-to-right swipe past the threshold acts like Back. It logs the event,
				// reports RESULT_OK to a map-list caller, blanks the page and finishes.
				if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("GestureDetector Category")
				.setAction("onFling")
				.setLabel("Go Back")
				.build());
				if(IsFromMapListView){
					Intent returnIntent = new Intent();
					setResult(Activity.RESULT_OK,returnIntent);
				}
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				finish();
				return true;
			}
			// bottom to top
			else if (e1.getY() - e2.getY() > width && Math.abs(velocityX) > 200) {

			}
			// top to bottom 
			else if (e2.getY() - e1.getY() > width && Math.abs(velocityX) > 200) {

			}
		} catch (Exception e) {
		}
		// Any exception in the checks above, and every other swipe direction, falls through to
		// false.
		return false;
	}


	@Override
	public void restoreViewStates(){
		// Shared by the back button and the back key. It returns to page mode and tells the search
		// fragment to go back.
		mSearchContainerLayout.setVisibility(View.GONE);
		myWebsiteView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		searchInterfaceFragment.goBack();
		
	}

	/**
	 * Works out an initial zoom from an image width, then loads the accessory content.
	 */
	private class mImageSearchTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// A string of digits only is already a width and is returned unchanged. Anything else
			// goes to ImprintAccessory.getBitmapImageWidth, and the result is turned into a
			// string.
			if(params[0].matches("^\\d+$")) {
				return params[0];
			}
			else return "" + ImprintAccessory.getBitmapImageWidth(params[0]);
		}

		protected void onPostExecute(String result) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;

			int imageWidth = Integer.parseInt(result);

			if(imageWidth > 0){
				// The scale is the screen width as a percentage of the image width. For example, a
				// 1080 px screen and a 2160 px image give 100 * 1080 / 2160 = 50. Multiplying by
				// 100 before the integer division keeps ratios below one from truncating to 0.
				myWebsiteView.setInitialScale((int)(100 * width / imageWidth));
			}
			else myWebsiteView.setInitialScale(60);

			final String webURLorData = myImprintAccessory.getAccssoryUrl();

			// http and https content with the subtitle "Event" goes through mGetEventContentTask,
			// which fetches JSON and renders it. Other http and https URLs load directly. Any
			// other string is treated as HTML markup and loaded with no base URL.
			if(webURLorData.startsWith("https://") || webURLorData.startsWith("http://")) {
				String subTitle = myImprintAccessory.getSubTitle();
				if(subTitle != null && subTitle.equals("Event")) {
					new mGetEventContentTask().execute(new String[] { webURLorData });
				}
				else {
					ImprintWebsiteViewActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							myWebsiteView.loadUrl(webURLorData);
						}
					});

				}
			}
			else {
				ImprintWebsiteViewActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						myWebsiteView.loadDataWithBaseURL(null, webURLorData, "text/html", "UTF-8", null);
					}
				});
			}
		}
	}

	/**
	 * Runs on the main thread after the downloads. It rebuilds the attachment paths with the same
	 * naming rules the download used, then opens a share chooser.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() {
		public void run() {
			ArrayList<String>attachmentList = new ArrayList<String>();
			String subjectTitile = "";
			try{
				if(mWebFileURLList!=null) {
					// With two entries the single merged file is attached, using the path the
					// download step stored on the accessory.
					if(mWebFileURLList.size() == 2) {
						attachmentList.add(myImprintAccessory.getPhysicalPath());
					}
					else {
						// Each path is the text after the last slash of the decoded entry, placed
						// under mFilePhysicalDir, which matches where DownloadImage saved it.
						for(int i=0; i< mWebFileURLList.size(); i++) {
							String encodedFile = java.net.URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
							int pos = encodedFile.lastIndexOf("/") + 1;
							if (pos <= 0)
								pos = 0;
							String flatFileTitle = encodedFile.substring(pos);
							attachmentList.add(MyGlobalApp.mFilePhysicalDir + "/" + flatFileTitle);
						}
					}

				}
				// The subject becomes "PDF View" for PDFs and "<title> View" otherwise. If this
				// block throws, the subject stays empty and the send still goes ahead.
				if(myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
					subjectTitile = "PDF View";
				}
				else subjectTitile = myImprintAccessory.getTitle() + " View";
			}
			catch(Exception ce){
				ce.printStackTrace();
			}

			Intent email;
			String  subject = "", body = "", title = "";
			// English builds use one fixed wording for one specific package id and a wording built
			// from the app_pub_name resource for all others. Every other language gets a Spanish
			// subject and body.
			if(mLanguageCode.equalsIgnoreCase("english")) {
				if(ImprintWebsiteViewActivity.this.getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
					subject = subjectTitile + " Info sourced from AreaFinder Mobile App";
					title = "Sending " +  myImprintAccessory.getTitle();
					String fromEmailStr = String.format("%s attached" + "<p>"
							+ "<p>"
							+ "<p>"
							+ "<p>"
							+ "<p>"
							+ "<p>"
							+ " Info sourced from AreaFinder Mobile App. to download go to: http://www.areafinder.example/about-us/mobile",
							(!myImprintAccessory.getTitle().equalsIgnoreCase("PDF") ? myImprintAccessory.getTitle() + " View" : "PDF"));
					
					// Html.fromHtml turns the paragraph tags into line breaks, and toString then
					// gives plain text for EXTRA_TEXT.
					body = Html.fromHtml(fromEmailStr).toString();

				}
				else {
					subject = subjectTitile + " sourced from " + ImprintWebsiteViewActivity.this.getApplicationContext().getString(R.string.app_pub_name) + " Mobile App";
					String fromEmailStr = String.format("%s attached<p><p><p><p><p><p> Info sourced from " + ImprintWebsiteViewActivity.this.getApplicationContext().getString(R.string.app_pub_name) + " Mobile App.",
							(!myImprintAccessory.getTitle().equalsIgnoreCase("PDF") ? myImprintAccessory.getTitle() + " View" : "PDF"));
					body = Html.fromHtml(fromEmailStr).toString();
					title = "Sending " +  myImprintAccessory.getTitle();
				}
			}
			else {
				subject = "Ver " + myImprintAccessory.getTitle();
				body = "Ver " + myImprintAccessory.getTitle() + " adjunta";
				title = "Enviando " +  myImprintAccessory.getTitle();
			}
			// More than one attachment needs ACTION_SEND_MULTIPLE with a Uri list; otherwise
			// ACTION_SEND is used. The empty recipient and CC arrays leave both for the user to
			// fill in.
			if(attachmentList.size() > 1) email = new Intent(Intent.ACTION_SEND_MULTIPLE);
			else email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[0]);
			email.putExtra(Intent.EXTRA_CC, new String[0]);
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			email.putExtra(Intent.EXTRA_TEXT, body);
			if(myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
				email.putExtra(Intent.EXTRA_STREAM, Uri.parse( "file://" + attachmentList.get(0)));
				email.setType("application/pdf");
			}
			else if(attachmentList.size() == 1) {
				Uri phUri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					phUri = FileProvider.getUriForFile(ImprintWebsiteViewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(attachmentList.get(0)));

					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(email, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						final String packageName = resolveInfo.activityInfo.packageName;
						grantUriPermission(packageName, phUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				}
				else phUri = Uri.fromFile(new File(attachmentList.get(0)));
				email.putExtra(Intent.EXTRA_STREAM,  phUri);

				email.setType(mShareMimeType);
			}
			else if(attachmentList.size() > 1) {
				// Each file is converted the same way as in the single-file case, version check
				// included, then all URIs go into one EXTRA_STREAM list.
				ArrayList<Uri> uriString = new ArrayList<Uri>();
				for(String images : attachmentList)
				{
					File sdImg = new File(images);
					Uri phUri;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						phUri = FileProvider.getUriForFile(ImprintWebsiteViewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", sdImg);

						List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(email, PackageManager.MATCH_DEFAULT_ONLY);
						for (ResolveInfo resolveInfo : resInfoList) {
							final String packageName = resolveInfo.activityInfo.packageName;
							grantUriPermission(packageName, phUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
					}
					else phUri = Uri.fromFile(sdImg);
					uriString.add(phUri);
				}
				email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriString);

				email.setType(mShareMimeType);
			}
			else email.setType("text/plain");

			startActivity(Intent.createChooser(email, title));

			// The send is logged and the spinner is hidden only after the chooser has been
			// started.
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", "Sending Email");
			mProgressbar.setVisibility(View.INVISIBLE);

		}
	};


	/**
	 * Fetches event content as JSON from the accessory URL and renders its "content" field as a
	 * local HTML page.
	 */
	public class mGetEventContentTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		// Actual download method, run in the task thread
		protected JSONObject doInBackground(String... params) {
			// params comes from the execute() call: params[0] is the url.
			String httpEventUrl = params[0];
			JSONObject contentJsonObject = null;
			// A null or empty URL returns null, and onPostExecute then shows a blank page.
			if(httpEventUrl == null || httpEventUrl.length() == 0) return null;

			try {
				URL url = new URL(httpEventUrl);
				// The connection is wrapped by Firebase Performance so the request is timed.
				// Connect and read timeouts both come from the global HTTP setting.
				HttpURLConnection urlConnection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();


				String jsonStringData = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
				// The body must be a JSON array, and only its first object is used. An empty
				// array, a network error or a parse error all produce null.
				JSONArray jsonContentArray = new JSONArray(jsonStringData);
				if(jsonContentArray.length()>0) {
					contentJsonObject = jsonContentArray.getJSONObject(0);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return contentJsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject eventDictionary) {
			mProgressbar.setVisibility( View.INVISIBLE);
			// With no event data the page is blanked rather than left showing the previous
			// content.
			if (eventDictionary == null) {
				ImprintWebsiteViewActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						myWebsiteView.loadUrl("about:blank");
					}
				});
				return;
			}
			try {

				String san_ContentName = "";
				String san_ContentTitle = "";
				int contentID = 0;

				if(eventDictionary.has("name")) san_ContentName = eventDictionary.getString("name").replaceAll("&nbsp;", " ").trim();
				if(eventDictionary.has("title")) san_ContentTitle = eventDictionary.getString("title");
				if(eventDictionary.has("contentid")) contentID = eventDictionary.getInt("contentid");

				String mTempMapRegionContent = eventDictionary.has("content") ? eventDictionary.getString("content") : null;
				// %% in the format string produces a literal percent sign. The style caps images
				// at the page width and height, and the viewport meta fits the content to the
				// device width.
				final String final_eventContent = String.format("<!DOCTYPE html><html><head><style>img{max-width: 100%%; max-height: 100%%;}</style>"
						+"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 \"></head>"
						+"<body style=\"background-color:transparent; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" >%s</body></html>", mTempMapRegionContent);

				ImprintWebsiteViewActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						myWebsiteView.loadDataWithBaseURL(null, final_eventContent, "text/html", "UTF-8", null);
					}
				});

			}
			catch (Exception e) {
				e.printStackTrace();
				ImprintWebsiteViewActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						myWebsiteView.loadUrl("about:blank");
					}
				});
			}
		}
	}


	/**
	 * Fetches the banner JSON object in the background. Its onPostExecute turns the first ad into
	 * mWebsiteADBanner and always posts mUpdateWebsiteBannerTask to lay the banner out or hide it.
	 */
	private class mGetWebsiteBannerTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				// Logs the banner URL at error level before connecting.
				Log.e("mGetWebsiteBannerTask", params[0]);

				HttpURLConnection urlConnection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				String jsonStringData = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
				return new JSONObject(jsonStringData);
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(JSONObject adDictionary) {
			// Cleared first, so any failure below leaves no banner and the update runnable hides
			// the banner view.
			mWebsiteADBanner = null;
			if(adDictionary == null) {
				mInfoPagesDataHandler.post(mUpdateWebsiteBannerTask);
				return;
			}

			try {
				int coupon_id = 0, dealid = 0, companyid = 0, adid = 0, adtypeid = -1, posid = 0, appid = 0;
				String san_Company = null, san_headingname = null, san_phone = null, 
						san_add = null, san_city = null, san_coor=null, 
						san_headline = null, san_copy=null, san_startdate=null, san_enddate=null, 
						san_adtype = null, san_lastmodified = null, san_DestinationUrl, san_imagehref = null, 
						san_searchcities, san_Action = null;


				int width = -1;
				int height = -1;
				double distance = -1, lati = Double.NaN, lng = Double.NaN;
				boolean san_hasQR = false, san_sponsor = false, san_loginRequired = false;
				int mKLSLevel = 1;
				int mKLSLevelCodeValue = 0;

				String san_state;

				// getJSONArray throws when "ads" is missing, and the catch below handles that the
				// same as an empty list.
				JSONArray jArray = adDictionary.getJSONArray("ads");
				//Banner is null
				if(jArray == null || jArray.length()<=0){
					mWebsiteADBanner = null;
					mInfoPagesDataHandler.post(mUpdateWebsiteBannerTask);
					return;
				}



				if(jArray!=null && jArray.length()>0) {
					// Only the first ad is used, because the loop breaks after building it.
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject dictionary = jArray.getJSONObject(i);
						coupon_id = dictionary.has("id") ? dictionary.getInt("id") : 0;
						dealid = dictionary.has("headingid") ? (dictionary.getInt("headingid")) : 0;
						companyid = dictionary.has("bookid") ? dictionary.getInt("bookid") : 0;
						san_Company = dictionary.has("name") ? dictionary.getString("name").replaceAll("&nbsp;", "").trim() : null;
						san_headingname = dictionary.has("heading") ? dictionary.getString("heading").replaceAll("&nbsp;", "").trim() : null;
						san_phone = dictionary.has("phone") ? dictionary.getString("phone") : null;

						san_add= dictionary.has("headline") ? dictionary.getString("headline") : null;
						san_headline= dictionary.has("headline") ? dictionary.getString("headline") : null;

						san_copy= dictionary.has("copytext") ?  dictionary.getString("copytext") : null;
						// The literal text "null" in copytext is treated as no copy text.
						if(san_copy!= null)
							san_copy = san_copy.equalsIgnoreCase("null") ? null : san_copy;
						san_startdate= dictionary.has("startdate") ? dictionary.getString("startdate") : null;
						san_enddate= dictionary.has("enddate") ? dictionary.getString("enddate") : null;
						// "adid", "adtype" and "lastmodified" are read without a has() check. If
						// one is missing, JSONException skips the banner and mWebsiteADBanner
						// stays null.
						adid = dictionary.getInt("adid");
						adtypeid = dictionary.has("adtypeid") ? dictionary.getInt("adtypeid") : -1;
						san_adtype = dictionary.getString("adtype");
						san_hasQR = dictionary.has("hasqr") ? (dictionary.getInt("hasqr") > 0) : false;
						san_sponsor = dictionary.has("sponsored") ? (dictionary.getInt("sponsored") > 0) : false;

						san_searchcities = dictionary.has("searchcities") ? dictionary.getString("searchcities") : null;
						// Missing or empty "searchcities" falls back to "book", and a book value
						// of "NONE" means no search cities.
						if((san_searchcities == null || san_searchcities.length() == 0) && dictionary.has("book")){
							san_searchcities = dictionary.getString("book");
							if(san_searchcities!=null && san_searchcities.equalsIgnoreCase("NONE")) san_searchcities = null;
						}


						san_lastmodified = dictionary.getString("lastmodified");

						distance= dictionary.has("distance") ? (dictionary.getDouble("distance")) : -1;

						san_add = dictionary.has("address") ? (dictionary.getString("address")) : null;
						san_city = dictionary.has("city") ? (dictionary.getString("city")) : null;
						san_state = dictionary.has("state") ? (dictionary.getString("state")) : null;
						// City and state are joined with a space when both are present. Otherwise
						// whichever one exists is used. For example, "Springfield" and "IL" give
						// "Springfield IL", and an empty city with "IL" gives "IL".
						san_city = (san_city == null || san_city.length() == 0)?san_state:((san_state == null || san_state.length() == 0)?san_city:String.format("%s %s", san_city, san_state));

						lati= dictionary.has("lat") ? (dictionary.getDouble("lat")) : Double.NaN;
						lng= dictionary.has("lng") ? (dictionary.getDouble("lng")) : Double.NaN;
						// A coordinate string is built only when the distance is non-negative and
						// both lat and lng are present. Locale.US keeps the decimal point a '.',
						// regardless of the device locale.
						if(distance >= 0.0 && !Double.isNaN(lati)  && !Double.isNaN(lng))	
							san_coor = String.format(Locale.US, "%f,%f", lati, lng);
						else san_coor = null;

						san_loginRequired = dictionary.has("loginrequired") ? (dictionary.getInt("loginrequired") > 0) : false;

						// Both level values come from "level". Only their defaults differ when the
						// key is absent: 1 and 0.
						mKLSLevel = dictionary.has("level") ? (dictionary.getInt("level")) : 1;
						mKLSLevelCodeValue = dictionary.has("level") ? (dictionary.getInt("level")) : 0;
						san_imagehref = dictionary.has("imagehref") ? (dictionary.getString("imagehref")) : null;
						// Absolute image URLs have three older ad-host prefixes rewritten to the
						// HTTPS banner host. A relative href is appended to that host's base.
						if (san_imagehref != null)
							san_imagehref = (san_imagehref.startsWith("https://") || san_imagehref.startsWith("http://") 
							? san_imagehref.replace("http://www.adhost.example", "https://api.bannerhost.example").replace("https://www.adhost.example", "https://api.bannerhost.example").replace("http://adhost.example", "https://api.bannerhost.example") : String.format("https://api.bannerhost.example/%s", san_imagehref));

						width = dictionary.has("width") ? (dictionary.getInt("width")) : -1;
						height = dictionary.has("height") ? (dictionary.getInt("height")) : -1;

						san_Action = dictionary.has("action") ? dictionary.getString("action") : null;
						san_DestinationUrl= dictionary.has("url") ? dictionary.getString("url") : null;

						posid = dictionary.has("position") ? dictionary.getInt("position") : 0;
						appid = dictionary.has("appid") ? dictionary.getInt("appid") : 0;

						mWebsiteADBanner = new ImprintCoupon	(san_Company, san_headingname, san_phone, san_add, san_city, san_coor,
								adid, adtypeid, san_headline, san_copy, san_startdate, san_enddate, 
								width, height, san_imagehref, san_adtype, san_hasQR, san_searchcities, 
								san_lastmodified, san_sponsor, distance, mKLSLevel, san_loginRequired, mKLSLevelCodeValue, coupon_id, dealid, companyid,
								lati, lng, -1, san_Action, san_DestinationUrl, posid, appid);
						break;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			mInfoPagesDataHandler.post(mUpdateWebsiteBannerTask);

		}
	}

	/**
	 * Lays out the banner and shows it, or hides it when mWebsiteADBanner is null. It runs on the
	 * main thread through the handler.
	 */
	final Runnable mUpdateWebsiteBannerTask = new Runnable() {
		public void run() {
			if(mWebsiteADBanner == null) {
				mSubBannerLayoutView.setVisibility(View.GONE);
			}
			else {
				mSubBannerLayoutView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubBannerLayoutView.getLayoutParams();
				// text heights are stacked below the banner unless the banner is a narrow one
				boolean addTextHeight = true;
				// Position 5 centers the banner, position 1 pins it to the top, and any other
				// value pins it to the bottom. Passing 0 to addRule clears a rule that an earlier
				// layout may have set.
				if(mWebsiteADBanner.getPosition() == 5){
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				}
				else if(mWebsiteADBanner.getPosition() == 1){
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				}
				else {
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				}
				mSubBannerLayoutView.setLayoutParams(lp);

				ImageView mADBannerImageView = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
				ImageView mADHBannerImageView = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// With no image URL, both image views hide and only the headline and description
				// text remain.
				if(mWebsiteADBanner.getCouponURL()== null || mWebsiteADBanner.getCouponURL().length()==0){
					mADBannerImageView.setVisibility(View.GONE);
					mADHBannerImageView.setVisibility(View.GONE);
				}
				else {

					float density = dm.density;
					// A banner wider than 1.5 times its height fills the shorter screen side. For
					// example, a 1080 px side and a 728x90 banner (ratio about 8.09) give a height
					// of 133 px.
					double aspectRatio = 1.0*mWebsiteADBanner.getWidth()/mWebsiteADBanner.getHeight();
					if(aspectRatio > 1.5){
						int width = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
						mMovieBannerheight = (int)(width / aspectRatio);
						mADBannerImageView.setVisibility(View.VISIBLE);
						mADHBannerImageView.setVisibility(View.GONE);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mADBannerImageView.getLayoutParams();
						layoutParams.height = mMovieBannerheight;
						layoutParams.topMargin = 0;
						mADBannerImageView.setLayoutParams(layoutParams);
						Glide.with(ImprintWebsiteViewActivity.this)
						.load(mWebsiteADBanner.getCouponURL())
						.into(mADBannerImageView);
					}
					else {
						// A narrower banner is sized from 60 dp, capped at that height. For
						// example, at density 3 the cap is 180 px. A ratio of 1.2 gives 150 px,
						// and a ratio of 0.8 would give 225 px, which is capped to 180.
						int BannerProposedHeight = (int) (density * 60);

						mMovieBannerheight = (int)(BannerProposedHeight / aspectRatio);
						if( mMovieBannerheight > BannerProposedHeight) mMovieBannerheight = BannerProposedHeight;
						mADBannerImageView.setVisibility(View.GONE);

						mADHBannerImageView.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mADHBannerImageView.getLayoutParams();
						layoutParams.height = mMovieBannerheight;
						mADHBannerImageView.setLayoutParams(layoutParams);

						// For the narrow layout the text sits beside the image rather than below
						// it, so text heights only set a minimum height below instead of being
						// added.
						addTextHeight = false;
						Glide.with(ImprintWebsiteViewActivity.this)
						.load(mWebsiteADBanner.getCouponURL())
						.into(mADHBannerImageView);
					}
				}

				TextView couponHeadLineTv=(TextView)mSubBannerLayoutView.findViewById(R.id.coupon_headline);
				TextView couponDescriptionTv=(TextView)mSubBannerLayoutView.findViewById(R.id.coupon_description);

				couponHeadLineTv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				couponDescriptionTv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				
				couponHeadLineTv.setText(mWebsiteADBanner.getHeadline());
				couponDescriptionTv.setText(mWebsiteADBanner.getDescription());
				// Measuring with an AT_MOST screen width and an unspecified height gives each text
				// view's natural height before layout. A measured width of 0 counts as no height.
				final int specWidth = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
				final int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

				couponHeadLineTv.measure(specWidth, specHeight);
				couponDescriptionTv.measure(specWidth, specHeight);
				int headline_desctiption_height = 0;

				int coupon_headlineHeight = couponHeadLineTv.getMeasuredHeight();
				if(couponHeadLineTv.getMeasuredWidth() == 0) coupon_headlineHeight = 0;

				int coupon_DescriptionHeight = couponDescriptionTv.getMeasuredHeight();
				if(couponDescriptionTv.getMeasuredWidth() == 0) coupon_DescriptionHeight = 0;

				if(addTextHeight){
					headline_desctiption_height = coupon_headlineHeight + coupon_DescriptionHeight;
					mMovieBannerheight += headline_desctiption_height;
				}
				else {
					int fix_heights = coupon_headlineHeight + coupon_DescriptionHeight;
					if(mMovieBannerheight < fix_heights) mMovieBannerheight = fix_heights;
				}
				// The measured heights are written back as fixed layout heights, so an empty
				// headline or description takes up no space.
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) couponHeadLineTv.getLayoutParams();
				param.height = coupon_headlineHeight;

				couponHeadLineTv.setLayoutParams(param);

				param = (LinearLayout.LayoutParams) couponDescriptionTv.getLayoutParams();
				param.height = coupon_DescriptionHeight;
				couponDescriptionTv.setLayoutParams(param);
			}


		}
	};

	/**
	 * Animates the banner out and then sets it to GONE. It returns early when there is no banner,
	 * when the banner is already hidden, or when a hide animation is already running.
	 */
	final Runnable mHideADWithAnimation = new Runnable() {
		public void run() {
			if(mWebsiteADBanner == null) return;
			mProgressbar.setVisibility( View.INVISIBLE);
			if((mSubBannerLayoutView.getVisibility() == View.GONE) || mIsAnimating) return;

			mIsAnimating = true;

			Animation animation;
			// Position 5 fades out, position 1 uses the bottom-to-top slide, and any other
			// position uses the top-to-bottom slide.
			if(mWebsiteADBanner.getPosition() == 5)
				animation = AnimationUtils.loadAnimation(ImprintWebsiteViewActivity.this, R.anim.fade_out);
			else if(mWebsiteADBanner.getPosition() == 1)
				animation = AnimationUtils.loadAnimation(ImprintWebsiteViewActivity.this, R.anim.slide_bottom_top);
			else 
				animation = AnimationUtils.loadAnimation(ImprintWebsiteViewActivity.this, R.anim.slide_top_bottom);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					runOnUiThread(new Runnable() {
						public void run() {
							mSubBannerLayoutView.setVisibility(View.GONE);
							mIsAnimating = false;
						}
					});

				}
			});

			mSubBannerLayoutView.startAnimation(animation);
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// 42 is the request code used by the email click listener, so this case only handles that
		// storage request.
		case 42: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// When the permission is granted, the same download-then-email sequence as the
				// click listener runs on a worker thread.
				if(mWebFileURLList != null && mWebFileURLList!=null){
					new Thread() {
						public void run() {
							try
							{
								if(mWebFileURLList.size() == 2) {
									String encodedResource = java.net.URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
									String encodedLayers = java.net.URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
									String flatFileTitle = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault()) + ".png";
									if(encodedResource.toLowerCase(Locale.getDefault()).endsWith(".jpg")) flatFileTitle = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault()) + ".jpg";
									myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + flatFileTitle);

									ImprintAccessory.DownloadImage(encodedResource, encodedLayers, flatFileTitle, MyGlobalApp.mFilePhysicalDir);
								}
								else {
									for(int i=0; i< mWebFileURLList.size(); i++) {
										String encodedFile = java.net.URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
										int pos = encodedFile.lastIndexOf("/") + 1;
										if (pos <= 0)
											pos = 0;
										String flatFileTitle = encodedFile.substring(pos);
										ImprintAccessory.DownloadImage(mWebFileURLList.get(i), flatFileTitle, MyGlobalApp.mFilePhysicalDir);
									}
								}
								mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
							}
							catch (Exception e) {
							}
						}
					}.start();
				}
			}
			else {
				// When the permission is denied, a centered alert is shown, unless the activity is
				// already finishing, since a dialog cannot attach to a finishing window.
				if(!isFinishing()) {
					AlertDialog alert2 = new AlertDialog.Builder(this,3).create();
					alert2.setMessage("You are not allowed to access to external storage");
					alert2.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					// Show the dialog
					alert2.show();

					TextView textView = (TextView) alert2.findViewById(android.R.id.message);
					if( textView != null) {
						textView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();

						// The top margin scales 10 by the screen density, so it stays about the
						// same physical size on every display.
						params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
						textView.setLayoutParams(params);
					}
					// The platform's "alertTitle" id is looked up by name. A missing id or view
					// simply leaves the title alignment unchanged.
					int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					TextView alertTitle = (TextView) alert2.findViewById(titleId);
					if(alertTitle!=null) alertTitle.setGravity(Gravity.CENTER);
				}
			}
			return;
		}
		}
	}

	/**
	 * Gives a line of the form "Android SDK: <level> (<release>)", placed in the mailto email
	 * body.
	 */
	public String getAndroidVersion() {
		String release = Build.VERSION.RELEASE;
		int sdkVersion = Build.VERSION.SDK_INT;
		return "Android SDK: " + sdkVersion + " (" + release +")";
	}

	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker's name. For example, maker "acme" with model "acme X1" gives
		// "Acme X1", and model "Z2" gives "Acme Z2".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}


	private String capitalize(String s) {
		// Null or empty input gives "". Only the first character is changed; the rest stays as it
		// is.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public void rebrandAppLogo(){
		try {
			// A company image is used only when the app id equals the search app id and a company
			// image is set. A name found in the baked-in map uses that drawable; anything else is
			// downloaded. All other cases use the default logo for the current search location.
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
				if(MyGlobalApp.SETTING_COMPANY_IMAGE!=null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0) {
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE))
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					else {
						Glide.with(ImprintWebsiteViewActivity.this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
				            @Override
				            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				            	mSkickyLogoImageView.setImageBitmap(resource);
				            }
				          });
					}

				}
				else mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			else mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			
			// The configured home background is downloaded and blurred in the Glide callback.
			// OutOfMemoryError there is caught so the previous background stays.
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				Glide.with(ImprintWebsiteViewActivity.this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
		            @Override
		            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
		                try {
		                	Bitmap tempBM = BlurBuilder.fastblur(resource);

		                	mHomeBgImagView.setImageBitmap(tempBM);
		                }
		                catch (Exception e) {
		                	e.printStackTrace();
		                }
		                catch (OutOfMemoryError ome) {
		                	System.gc();
		                }
		            }
		          });
			}

		}
		catch(Exception ce) {
			ce.printStackTrace();
		}
	}

	/**
	 * Decides per link whether to hand it to another app, open the bundled PDF viewer, block it or
	 * load it in this WebView. It also shows and hides the spinner while resources load.
	 */
	private class AccessoryWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:")) {
				String mailSubject = "";
				String mailBody = "";
				String mailCc = "";
				String mailTo;
				// Splits a mailto link by hand, without URL-decoding. For example,
				// "mailto:a?subject=Hi&cc=b" gives to "a", subject "Hi" and cc "b". A "to="
				// parameter overrides the address before the '?'.
				String mailParams = url.replaceFirst("mailto:", "");
				int queryPos = mailParams.indexOf("?");
				if (queryPos >= 0) {
					mailTo = mailParams.substring(0, queryPos);
					if (mailParams.contains("subject=")) {
						int start = mailParams.indexOf("subject=") + 8;
						int end = mailParams.indexOf("&", start);
						mailSubject = mailParams.substring(start, end == -1 ? mailParams.length() : end);
					}
					if (mailParams.contains("to=")) {
						int start = mailParams.indexOf("to=") + 3;
						int end = mailParams.indexOf("&", start);
						mailTo = mailParams.substring(start, end == -1 ? mailParams.length() : end);
					}
					if (mailParams.contains("cc=")) {
						int start = mailParams.indexOf("cc=") + 3;
						int end = mailParams.indexOf("&", start);
						mailCc = mailParams.substring(start, end == -1 ? mailParams.length() : end);
					}
					if (mailParams.contains("body=")) {
						int start = mailParams.indexOf("body=") + 5;
						int end = mailParams.indexOf("&", start);
						mailBody = mailParams.substring(start, end == -1 ? mailParams.length() : end);
					}
				}
				else {
					mailTo = mailParams;
				}

				// The subject is prefixed with the search location, for example "Location: Hi".
				// With no subject it is just the location.
				String emailSubject = (mailSubject != null && mailSubject.length() != 0)
						? String.format("%s: %s", MyGlobalApp.START_SEARCH_LOCATION, mailSubject)
						: MyGlobalApp.START_SEARCH_LOCATION;
				// The body always starts with the device name and Android version. Then comes the
				// link's body, or a prompt line when none was given.
				String emailBody = (mailBody != null && mailBody.length() > 0)
						? String.format("%s\n%s\n\n%s\n\n\n\n\nSent from TownGuide Mobile App", getDeviceName(), getAndroidVersion(), mailBody)
						: String.format("%s\n%s\n\nEnter your Question, Enquiry or Feedback below:\n\n\n\n\nSent from TownGuide Mobile App", getDeviceName(), getAndroidVersion());

				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
				if (mailCc != null && mailCc.length() > 0)
					email.putExtra(Intent.EXTRA_CC, new String[]{mailCc});
				email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
				email.putExtra(Intent.EXTRA_TEXT, emailBody);
				startActivity(Intent.createChooser(email, "Send Email"));
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", mailTo);
				return true;
			}
			// tel and sms links open through ACTION_VIEW. If starting the activity fails, control
			// drops to the generic handling at the end, which loads the URL in the WebView.
			if (url.toLowerCase().startsWith("tel:")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				catch (Exception e) {
				}
			}
			else if (url.toLowerCase().startsWith("sms:")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				catch (Exception e) {
				}
			}
			else {
				// The "pinterest:" scheme returns false, so the WebView handles it itself.
				if (url.toLowerCase().startsWith("pinterest:")) {
					return false;
				}
				// "whatsapp:" links open only in that package and only when it is installed. They
				// are consumed either way, so the WebView never tries to load the scheme.
				if (url.toLowerCase().startsWith("whatsapp:")) {
					if (MyGlobalApp.appInstalledOrNot("com.whatsapp")) {
						try {
							Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							whatsappIntent.setPackage("com.whatsapp");
							startActivity(whatsappIntent);
						}
						catch (ActivityNotFoundException e) {
						}
					}
					return true;
				}
				// Any URL containing ".pdf", in any case, goes to an external PDF viewer first.
				if (url.toLowerCase().contains(".pdf")) {
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
					try {
						view.getContext().startActivity(pdfIntent);
						return true;
					}
					catch (Exception e) {
						// no external PDF viewer, fall back to the bundled web viewer
						Uri pdfUri = Uri.parse(url);
						String pdfScheme = pdfUri.getScheme();
						FileOutputStream outputStream = null;
						InputStream inputStream = null;
						try {
							inputStream = getAssets().open("pdfviewer/index.html");
							String viewerHtml = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
							// The bundled viewer is used only for http and https PDFs and only
							// when the template contains the THE_FILE placeholder. Anything else
							// falls through to the generic handling below.
							if (viewerHtml.contains("THE_FILE") && pdfScheme != null
									&& (pdfScheme.equalsIgnoreCase("http") || pdfScheme.equalsIgnoreCase("https"))) {
								// The URL is escaped by encodeViewerUrl before it replaces the
								// placeholder, so it cannot break out of the viewer page's markup
								// or script.
								String pageHtml = viewerHtml.replace("THE_FILE", encodeViewerUrl(pdfUri.toString()));
								outputStream = openFileOutput("index.html", Context.MODE_PRIVATE);
								outputStream.write(pageHtml.getBytes());
								outputStream.close();
								view.loadUrl("file://" + getFilesDir() + "/index.html");
								return true;
							}
						}
						catch (Exception e1) {
							// On failure the streams are closed quietly and control falls through
							// to the generic handling.
							try {
								if (inputStream != null) inputStream.close();
								if (outputStream != null) outputStream.close();
							}
							catch (Exception e2) {
							}
						}
					}
				}
			}
			String linkScheme = Uri.parse(url).getScheme();
			// Links with the file scheme are consumed and not loaded. Every other remaining link
			// is loaded in this WebView.
			if (linkScheme != null && linkScheme.equalsIgnoreCase("file")) {
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		private String encodeViewerUrl(String value) {
			StringBuilder sb = new StringBuilder(value.length());
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				// Quotes, angle brackets, backslash, backtick, space and control characters, and
				// DEL are percent-encoded. For example, a space becomes "%20" and '"' becomes
				// "%22".
				if (c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '`' || c <= ' ' || c == 0x7f) {
					sb.append(String.format(Locale.US, "%%%02X", (int) c));
				}
				else if (c == '\u2028') {
					// U+2028 and U+2029 are written as their UTF-8 percent-escapes, because they
					// end lines inside JavaScript strings.
					sb.append("%E2%80%A8");
				}
				else if (c == '\u2029') {
					sb.append("%E2%80%A9");
				}
				else {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the spinner as soon as the main page reports it has finished.
			mProgressbar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Each resource load cancels the pending idle timer and schedules a new one. Only one
			// mResourceFinishLoaded is ever queued, and it fires five seconds after the last load.
			mInfoPagesDataHandler.removeCallbacks(mResourceFinishLoaded);
			mInfoPagesDataHandler.postDelayed(mResourceFinishLoaded, 5000);
			mProgressbar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only the error description is logged; the page is left as it is.
			Log.e("onReceivedError ======", description);
		}
	}


}

/*
 * Shows a coupon admin screen. On each resume it fetches redemption statistics for the logged-in
 * user's business and lists them in a collapsible panel. A redeem button starts a QR scanner under
 * this app's package name. The scan result comes back through onActivityResult with request code
 * 49374, is split into fields and checked against the user's business ID, then sent as a redeem
 * request. Both requests run in AsyncTask subclasses that fetch JSON off the main thread and
 * update views or show dialogs in onPostExecute. Configuration comes from static MyGlobalApp
 * fields, and onStart must set up the analytics tracker before onResume uses it.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.zxing.client.android.Intents;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminPanelActivity extends FragmentActivity implements OnTouchListener {

	/**
	 * Set to true in onStart only when a usable tracker ID exists, and never set back to false. It
	 * guards every use of mTracker and the GoogleAnalytics start and stop reports.
	 */
	private boolean mEnableGoogleAnalytics = false;
	/**
	 * Stays null until onStart finds a tracker ID, so each use is behind mEnableGoogleAnalytics.
	 */
	private Tracker mTracker = null;

	/**
	 * Hidden in onCreate, by the back button, and at the end of both tasks' onPostExecute.
	 */
	ProgressBar mProgressbar;
	/**
	 * Of these, only internetConnectionAlertDialog is built, in onCreate, with a single OK button
	 * that dismisses it.
	 */
	AlertDialog internetConnectionAlertDialog, locationAlertDialog, locationNoResultAlertDialog;
	boolean isRetrievingData=false;
	RelativeLayout mRefineMenuLayout;
	
	TextView mAdminTitleView;
	TextView mADminuserInfoView;
	ImageView adminbackbutton;
	
	RelativeLayout mStickyHeaderLayout;
	ImageView mSkickyLogoImageView;
	ImageView mStickyHeaderSearch;
	
	private TextView mImprintBusinessText;
    /**
     * Coupon statistics panel: the container holds the rows built by mAdsStatisTask, and the
     * header toggles the container open and closed.
     */
    LinearLayout mCouponStatContainerLayout;
    ImageView mCouponStatOpenButton;
    LinearLayout mCcouponStatHeaderLayout;
    ImageView mCcouponRedeemButton;

    LayoutInflater mAppInflater;
	SharedPreferences mAppPrefs;
	
	/**
	 * Created in onCreate on the main thread, so it is bound to the main looper.
	 */
	private Handler mAppDataHandler;
	private FirebaseAnalytics mFirebaseAnalytics;

	String mDataRetrievedURL;
	
	boolean mInputAnimationTop = false;
	int mHeaderHeight = 0;
	
	TextView mCouponStatText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		// Landscape runs fullscreen and portrait keeps the status bar; the end of onCreate then
		// locks the activity to portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		mAppInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getPreferences returns a preferences file private to this activity, not the app-wide
		// default one.
		mAppPrefs = this.getPreferences(MODE_PRIVATE);
		mAppDataHandler = new Handler();
    	
		getIntent().getExtras();
        
        setContentView(R.layout.activity_admin_panel);
        
        // Replaces the thread policy with one that permits everything, so StrictMode does not flag
        // disk or network calls on the main thread. The check admits API level 10 and above.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);
        
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        /* create alert dialogs */
        internetConnectionAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        .setTitle(R.string.NetworkConnectionRequired)
        .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
        .setIcon(R.drawable.ic_bullet_key_permission)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {             
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        
		mRefineMenuLayout = (RelativeLayout) findViewById(R.id.refineMenuLayout);
		// Color.parseColor throws on a malformed string. The empty catch keeps the layout's XML
		// background in that case, and the same pattern guards the other colour settings below.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK!=null &&
				MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0){
			try {
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK)); 
			} catch (Exception e) {
			}
		}
		// Setting a listener, even an empty one, makes the layout clickable, so taps on it are
		// consumed and do not reach the views beneath.
		mRefineMenuLayout.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {

			}
		});
        
        mAdminTitleView = (TextView) findViewById(R.id.admintitle_textview);
        mAdminTitleView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR!= null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
	    	try {
	    		mAdminTitleView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}
				
		// The back button hides the progress bar before finishing the activity.
		adminbackbutton = (ImageView) findViewById(R.id.adminbackbutton);
		adminbackbutton.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});

		mImprintBusinessText = (TextView) findViewById(R.id.imprintBusinessText);
		
		mImprintBusinessText.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		
        mCouponStatContainerLayout = (LinearLayout)findViewById(R.id.coupon_stat_container_layout);
        mCouponStatOpenButton = (ImageView)findViewById(R.id.couponStatOpenButton);
        mCouponStatText = (TextView)findViewById(R.id.couponStatText);
        mCouponStatText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        mCcouponStatHeaderLayout = (LinearLayout)findViewById(R.id.coupon_stat_header_layout);
        mCcouponRedeemButton = (ImageView)findViewById(R.id.couponRedeemButton);
        mADminuserInfoView = (TextView) findViewById(R.id.adminuserInfo);
        mADminuserInfoView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // Matches the toggle icon and header background to the container's starting visibility
        // from XML, so the first tap flips a consistent state.
        if(mCouponStatContainerLayout.getVisibility() == View.VISIBLE) {
        	mCouponStatOpenButton.setImageResource(R.drawable.profile_tab_close);
        	mCcouponStatHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
        } else {
        	mCouponStatOpenButton.setImageResource(R.drawable.profile_tab_open);
        	mCcouponStatHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
        }
        
        // Collapsing uses GONE rather than INVISIBLE so the closed panel takes no space. The
        // header is rounded on all corners when closed and only on top when open, so it joins the
        // list below.
        mCcouponStatHeaderLayout.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
                if(mCouponStatContainerLayout.getVisibility() == View.VISIBLE) {
                	mCouponStatContainerLayout.setVisibility(View.GONE);
                	mCcouponStatHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
                	mCouponStatOpenButton.setImageResource(R.drawable.profile_tab_open);
                } else {
                	mCouponStatContainerLayout.setVisibility(View.VISIBLE);
                	mCcouponStatHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
                	mCouponStatOpenButton.setImageResource(R.drawable.profile_tab_close);
                }
            }
        });
				
		// Picks the logo passed to the scanner. A company image found in the baked-in map gives
		// its resource ID. A company image set but not in the map leaves 0. No company image at
		// all gives the default logo for START_SEARCH_LOCATION.
		mCcouponRedeemButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	    		int logoID = 0;
	    		if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0){
	    			if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
	    				logoID = MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE);
	    			}
	    		}else{
	        		logoID = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
	    		}
		        // Rewrites the static scanner action constants to sit under this app's package
		        // name; for example, package com.example.app gives com.example.app.SCAN. Because
		        // the fields are static, the new values hold for the rest of the process.
		        Intents.Scan.ACTION = getPackageName() + ".SCAN";
		        Intents.Share.ACTION = getPackageName() + ".SHARE";
		        Intents.Encode.ACTION = getPackageName() + ".ENCODE";
		        Intents.SearchBookContents.ACTION = getPackageName() + ".SEARCH_BOOK_CONTENTS";
		        Intents.WifiConnect.ACTION = getPackageName() + ".WIFI_CONNECT";

				// Limits the scan to QR codes and passes the logo resource ID. Request code 49374
				// is the value onActivityResult and the timeout retry both match on.
				Intent refineIntent = new Intent(Intents.Scan.ACTION);
		        refineIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		        refineIntent.putExtra("ImageLogo", logoID);
		        startActivityForResult(refineIntent, 49374);
			}
		});

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

		// Empty listener; as with the refine menu, it only makes the search icon consume taps.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});

		// Locks portrait here and again in onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Looks up the tracker ID for START_SEARCH_LOCATION, and only then enables analytics and
	 * fetches the application's tracker for that location.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		String trackingID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		// Analytics stays off when the ID is null, empty, or equal to this literal, compared
		// without regard to case.
		if (trackingID != null && trackingID.length() > 0 && !trackingID.equalsIgnoreCase("UA-00000000-0")){
			mEnableGoogleAnalytics = true;
			MyGlobalApp application = (MyGlobalApp) getApplication();
			mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}

		// The start report is paired with the stop report in onStop under the same flag.
		if (mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	/**
	 * Logs a screen view, then requests statistics on every resume, so returning from the scanner
	 * or another screen refreshes the counts.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        // Analytics runs inside a try block so any failure is printed and the statistics request
        // below still runs.
        try {
        	Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdminPanelActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
		    if (mEnableGoogleAnalytics){
				mTracker.setScreenName("AdminPanelActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
        }catch (Exception ne){
        	ne.printStackTrace();
        }

        int pubID = MyGlobalApp.PUB_ID;
        int appID = MyGlobalApp.SEARCH_APP_ID;
        String dealkey = MyGlobalApp.mDealSearchKey;

        // When PUB_ID is 1042, or PUB_ID is 1015 with SEARCH_APP_ID 14 or 17, the request uses a
        // fixed key with pubid 1042 and appid 1 instead of the app's own values. The same override
        // appears in cameraScanDeccode.
        if (1042 == MyGlobalApp.PUB_ID || 
        		(1015 == MyGlobalApp.PUB_ID && 
        		(14 == MyGlobalApp.SEARCH_APP_ID || 
        				17 == MyGlobalApp.SEARCH_APP_ID))){
        	dealkey = "YOUR_DEAL_SEARCH_KEY";
        	pubID = 1042;
        	appID = 1;
        }
        
        // Locale.US keeps the %d digits in ASCII on every device locale. For example, pubID 1042,
        // appID 1 and business ID 55 give
        // "...?action=redemption-stats&pubid=1042&appid=1&key=<dealkey>&id=55", with the key
        // inserted as is.
        String requestURL = String.format(Locale.US, "%s?action=redemption-stats&pubid=%d&appid=%d&key=%s&id=%d", "https://apiv2.adsdirectory.example/api/ads/index.php",
        		pubID,
        		appID,
        		dealkey,
        		MyGlobalApp.mLoginGlobalUser.getBusinessID());
		// A fresh task is created each time because an AsyncTask instance can be executed only
		// once.
		new mAdsStatisTask().execute(requestURL);
	}

	/**
	 * Refreshes the header logo each time the window gains focus. When APP_ID equals
	 * SEARCH_APP_ID, a company image uses its baked-in resource if the map has one, or otherwise
	 * loads from the setting through Glide. With no company image, or when the IDs differ, the
	 * location's default logo is used.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus){
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID){
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0){
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}else{
				        // Glide is bound to this activity's lifecycle and delivers the bitmap to
				        // the callback on the main thread, where it is set on the logo view.
				        Glide.with(this)
				          .asBitmap()
				          .load(MyGlobalApp.SETTING_COMPANY_IMAGE)
				          .into(new SimpleTarget<Bitmap>() {
				            @Override
				            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				            	mSkickyLogoImageView.setImageBitmap(resource);
				            }
				        });
					}
				}else{
			        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			}
			else{
		        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
		}
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
		// Re-applies the portrait lock before the framework handles the new configuration.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}	
	
	/**
	 * Only request code 49374 is handled. RESULT_OK hands the scanned text and format to
	 * cameraScanDeccode. RESULT_CANCELED with SCAN_RESULT "inactivity" shows the timeout dialog,
	 * and any other cancel is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 49374) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
				cameraScanDeccode(contents, formatName);
			} else if (resultCode == RESULT_CANCELED) {
	        	if (intent != null){
					String contents = intent.getStringExtra("SCAN_RESULT");
					if (contents != null && contents.equalsIgnoreCase("inactivity"))
						displayTimeOutDialog();
	        	}
			}
		}		
	    super.onActivityResult(requestCode, resultCode, intent);
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity directly and returns true, so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up the framework's status_bar_height dimension by name and returns its size in pixels,
	 * or 0 when the resource is not found.
	 */
	public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
	}
	
	/**
	 * Returns true only when an active network exists, is available and is connected. A
	 * NullPointerException from the lookups is treated as no connection.
	 */
	private boolean checkInternetConnection() {
	    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    try 
	    {
			if (conMgr.getActiveNetworkInfo() != null
			        && conMgr.getActiveNetworkInfo().isAvailable()
			        && conMgr.getActiveNetworkInfo().isConnected()) {
			    return true;
			} else {
			    return false;
			}
		}
	    catch (NullPointerException e)
		{
			return false;
		}
	}
	
	/**
	 * Fetches the statistics JSON in the background. Any failure, including a bad URL, a timeout,
	 * an I/O error or a body that is not a JSON object, makes doInBackground return null.
	 */
	private class mAdsStatisTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... url) {
			try{
				JSONObject jsonObject=null;

				URL urlDest = new URL(url[0]);
				// Wraps the connection so Firebase Performance Monitoring records the request.
				URLConnection urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(urlDest.openConnection());

				// The same timeout applies to connecting and to reading, so a stalled server fails
				// the task instead of blocking it.
				urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				
				String response = IP_Methods.convertStreamToString(urlConn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

				// JSONObject throws when the body is not a JSON object; that lands in the catch
				// and yields null.
				jsonObject = new JSONObject(response);
				
				return jsonObject;
			}catch (Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// On a failed fetch it returns before the last line, so the panel keeps its previous
			// rows.
			if (result == null)   {
				return;
			}
			
			try{
				// Density converts dp paddings to pixels; at density 2.0, the 20 dp indent becomes
				// 40 px and the 5 dp bottom gap becomes 10 px.
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				float density = displaymetrics.density;

				// Clears the old rows first so repeated resumes replace the list instead of
				// stacking it.
				mCouponStatContainerLayout.removeAllViews();
				
				// Builds two groups: unindented totals, Total Coupons and then Total Redeemed,
				// each followed by indented breakdown rows. A missing key makes getInt throw, so
				// rows already added stay and the rest are skipped.
				TextView textView1 = new TextView(AdminPanelActivity.this);
				String infoStr = String.format("Total Coupons: %d", result.getInt("numads"));
				textView1.setText(infoStr);
				textView1.setPadding(0, 0, 0, (int)(5*density));
				textView1.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
				// The typeface is set after the text appearance so the custom font wins over any
				// typeface the style sets.
				textView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mCouponStatContainerLayout.addView(textView1);

				textView1 = new TextView(AdminPanelActivity.this);
				infoStr = String.format("Active: %d", result.getInt("numactiveads"));
				textView1.setText(infoStr);
				textView1.setPadding((int)(20*density), 0, 0, (int)(5*density));
				textView1.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
				textView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mCouponStatContainerLayout.addView(textView1);

				textView1 = new TextView(AdminPanelActivity.this);
				infoStr = String.format("Inactive: %d", result.getInt("numinactiveads"));
				textView1.setText(infoStr);
				textView1.setPadding((int)(20*density), 0, 0, (int)(5*density));
				textView1.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
				textView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mCouponStatContainerLayout.addView(textView1);
				
				textView1 = new TextView(AdminPanelActivity.this);
				infoStr = String.format("Total Redeemed: %d", result.getInt("numadsredeemed"));
				textView1.setText(infoStr);
				textView1.setPadding(0, 0, 0, (int)(5*density));
				textView1.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
				textView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mCouponStatContainerLayout.addView(textView1);

				textView1 = new TextView(AdminPanelActivity.this);
				infoStr = String.format("Today: %d", result.getInt("numadsredeemedtoday"));
				textView1.setText(infoStr);
				textView1.setPadding((int)(20*density), 0, 0, (int)(5*density));
				textView1.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
				textView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mCouponStatContainerLayout.addView(textView1);

				textView1 = new TextView(AdminPanelActivity.this);
				infoStr = String.format("This week: %d", result.getInt("numadsredeemedthisweek"));
				textView1.setText(infoStr);
				textView1.setPadding((int)(20*density), 0, 0, (int)(5*density));
				textView1.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
				textView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mCouponStatContainerLayout.addView(textView1);

				textView1 = new TextView(AdminPanelActivity.this);
				infoStr = String.format("This month: %d", result.getInt("numadsredeemedthismonth"));
				textView1.setText(infoStr);
				textView1.setPadding((int)(20*density), 0, 0, (int)(5*density));
				textView1.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
				textView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mCouponStatContainerLayout.addView(textView1);
			} catch (Exception e) {
			}

			// Reached after both a full build and a parse failure, so the progress bar is hidden
			// either way.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Expects a QR payload of at least six pipe-separated fields, where field 4 is the business
     * ID. For example, "7|12|34|abc|55|x" for a user of business 55 sends pubid=7, adid=12,
     * userid=34, deviceid=abc, id=55 and pt=x.
     */
    private void cameraScanDeccode(String itemCode, String itemFormat){
        if (itemFormat.equalsIgnoreCase("QR_CODE"))
        {
        	if (itemCode != null && itemCode.length() > 0){

                // The pipe is escaped because split takes a regex, and a bare | would split
                // between every character. split also drops trailing empty fields, so "a|b|c|d|e|"
                // yields five values and is rejected below.
                String[] values = itemCode.split("\\|");
                if (values == null || values.length < 6){
                	displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeNotSupport));
                	return;
                }
                int businessID = 0;
                try {
                	// Field 4 must parse as an int; for example, "55" passes and "5x" falls to the
                	// same unsupported-barcode dialog.
                	businessID = Integer.parseInt(values[4]);
                } catch (NumberFormatException e) {
                	displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeNotSupport));
                	return;
                }
                // A business ID that differs from the logged-in user's business stops the
                // redeem here.
                // The isFinishing check keeps the dialog from being shown on an activity that is
                // closing.
                if (businessID != MyGlobalApp.mLoginGlobalUser.getBusinessID() && !this.isFinishing()){
                    AlertDialog alertDialog = new AlertDialog.Builder(AdminPanelActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setMessage("you do not have permission to redeem this coupon.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    // The dialog's views exist only after show(), so the message and title are
                    // looked up afterwards. The null checks cover layouts without these views, and
                    // the top margin is 10 dp scaled by mScreenDensity.
                    TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
    				if (messageView != null){
    					messageView.setGravity(Gravity.CENTER);
    					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
    					layoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
    					messageView.setLayoutParams(layoutParams);
    				}
    				TextView titleView = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
    				if (titleView != null)
    					titleView.setGravity(Gravity.CENTER);
                	return;
                }

                // Applies the same publisher override as onResume.
                int pubID = MyGlobalApp.PUB_ID;
                int appID = MyGlobalApp.SEARCH_APP_ID;
                String dealkey = MyGlobalApp.mDealSearchKey;

                if (1042 == MyGlobalApp.PUB_ID || 
                		(1015 == MyGlobalApp.PUB_ID && 
                		(14 == MyGlobalApp.SEARCH_APP_ID || 
                				17 == MyGlobalApp.SEARCH_APP_ID))){
                	dealkey = "YOUR_DEAL_SEARCH_KEY";
                	pubID = 1042;
                	appID = 1;
                }
				// Each QR field is URL-encoded so spaces or ampersands cannot break the query; for
				// example, "a b&c" becomes "a+b%26c". devicetype is fixed at 21.
				String requestURL = String.format("%s?action=redeem&pubid=%s&key=%s&adid=%s&userid=%s&deviceid=%s&devicetype=21&id=%s&pt=%s",
	        		"https://apiv2.adsdirectory.example/api/ads/index.php",
	        		encodeQueryValue(values[0]),
	        		dealkey,
	        		encodeQueryValue(values[1]),
	        		encodeQueryValue(values[2]),
	        		encodeQueryValue(values[3]),
	        		encodeQueryValue(values[4]),
	        		encodeQueryValue(values[5])
	        		);
	
				// Starts a new task for each redeem, since a task instance runs only once.
				new mCouponRedeemTask().execute(requestURL);
        	}
        	else {
        		// A QR result with empty or null content gets the empty-barcode message.
        		displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeEmpty));
        	}
        }
        else {
    		// Any format other than QR_CODE gets the unsupported-barcode message.
    		displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeNotSupport));
        }
    }
    
    /**
     * UTF-8 must be supported by every Java platform, so the checked exception is only rethrown as
     * an unchecked one, which keeps calls usable inside format arguments.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shown when the scanner reports inactivity. "Try again" relaunches the scan, limited to this
     * app's package, under the same request code, so a second timeout returns here again until the
     * user scans or cancels.
     */
    private void displayTimeOutDialog(){
        /*
         * create error dialog
         */
        AlertDialog.Builder adlog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        adlog.setTitle(R.string.camera_timeout_error);
        adlog.setMessage(getApplicationContext().getString(R.string.NoQRBarcode));
        adlog.setPositiveButton(R.string.TryAgain, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();

		        Intent intent = new Intent(getPackageName() + ".SCAN");
				intent.setPackage(getPackageName());
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				
		    	startActivityForResult(intent, 49374);
        	}
        });
        adlog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        	}
        });
		// show() returns the created dialog, whose views can now be found and recentred.
		AlertDialog alertDialog = adlog.show();
        TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
		if (messageView != null){
			messageView.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
			layoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
			messageView.setLayoutParams(layoutParams);
		}
		TextView titleView = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
		if (titleView != null)
			titleView.setGravity(Gravity.CENTER);
    }
 
    /**
     * Shows an error dialog with a title from a string resource and the given message. The OK
     * button has no listener because AlertDialog buttons dismiss the dialog by default.
     */
    private void displayDialog(int msgID, CharSequence message){
        /*
         * create error dialog
         */
        AlertDialog.Builder adlog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        adlog.setTitle(msgID);
        adlog.setMessage(message);
        adlog.setPositiveButton("OK", null);
        AlertDialog alertDialog = adlog.show();
        TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
		if (messageView != null){
			messageView.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
			layoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
			messageView.setLayoutParams(layoutParams);
		}
		TextView titleView = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
		if (titleView != null)
			titleView.setGravity(Gravity.CENTER);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touch events are never consumed here and keep their normal handling.
		return false;
	}

	/**
	 * Sends the redeem request built by cameraScanDeccode and reports the result in a dialog. It
	 * uses the same fetch and failure-to-null rule as mAdsStatisTask.
	 */
	private class mCouponRedeemTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... url) {
			try{
				JSONObject jsonObject=null;

				URL urlDest = new URL(url[0]);
				URLConnection urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(urlDest.openConnection());

				urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				
				String response = IP_Methods.convertStreamToString(urlConn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

				jsonObject = new JSONObject(response);
				
				return jsonObject;
			}catch (Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A failed fetch shows a generic error dialog, skipped while the activity is finishing
			// because a dialog cannot attach to a closing window.
			if (result == null)   {
		        if(!isFinishing()) {
	                AlertDialog alertDialog = new AlertDialog.Builder(AdminPanelActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
	                alertDialog.setMessage("Error in processing data. please try it again later.");
	                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	                });
	                alertDialog.show();
	                TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
					if (messageView != null){
						messageView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
						layoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
						messageView.setLayoutParams(layoutParams);
					}
					TextView titleView = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if (titleView != null)
						titleView.setGravity(Gravity.CENTER);
		        }
		        return;
			}
			
			try{
				// Logs the whole response under the tag "error".
				Log.e("error", result.toString());
				String copyText = "Error in processing data. please try it again later.";
				String statusText = result.getString("status");
				// A missing "status" or a missing or non-array "ads" throws here and jumps to the
				// catch, so no dialog is shown.
				JSONArray adsArray = result.getJSONArray("ads");
				String alertMessage = "Success!";
				// Only a success carries the redeemed ad and its stats; an error's "ads" holds its message.
				if (statusText.equalsIgnoreCase("success") && adsArray != null && adsArray.length() > 0){
					JSONArray jsonArray = null;
					JSONObject jsonObject = null;
					JSONObject jsonObjectstats = null;
					jsonObject = adsArray.getJSONObject(0);
					copyText = jsonObject.getString("copytext");
					// org.json returns a JSON null from getString as the text "null", so that case
					// is blanked instead of shown.
					if (copyText != null && copyText.equalsIgnoreCase("null"))
						copyText = "";
					jsonObjectstats = jsonObject.getJSONObject("stats");
					int userredeemcount = jsonObjectstats.getInt("userredeemcount");
					int maxredeem = jsonObjectstats.getInt("maxredeem");

					// For example, copytext "10% off", userredeemcount 2, maxredeem 5 and
					// totalredeemcount 40 give "10% off\nUser Redemption Count: 2 of 5\n(3
					// remaining)\nTotal Redeemed: 40". The copy text is passed as an argument, so
					// a % inside it is not read as a format code.
					alertMessage = String.format("%s\nTotal Redeemed: %d", 
							String.format("%s\nUser Redemption Count: %d of %d\n(%d remaining)",
									copyText, 
									userredeemcount,
									maxredeem,
									(maxredeem - userredeemcount)),
        					jsonObjectstats.getInt("totalredeemcount"));
					
					// Each history entry goes on its own line, indented four spaces; for example,
					// ["a","b"] becomes "    a\n    b" under a "Redemption History:" heading.
					if (jsonObjectstats.has("redemptionhistory")){
						jsonArray = jsonObjectstats.getJSONArray("redemptionhistory");
						
						if (jsonArray != null && jsonArray.length() > 0){
							String redemptionhistory = "";
							
							for (int i = 0; i < jsonArray.length(); i++){
								if (redemptionhistory.length() == 0)
									redemptionhistory = "    " + jsonArray.getString(i);
								else
	        						redemptionhistory = String.format("%s\n    %s", redemptionhistory, jsonArray.getString(i));
							}
							if (redemptionhistory.length() > 0){
								alertMessage = String.format("%s\nRedemption History:\n%s", alertMessage, redemptionhistory);
							}
						}
					}
				}
				
				// The dialog is chosen by status alone, so a success with an empty "ads" array
				// shows plain "Success!".
				if (statusText.equalsIgnoreCase("success")){
			        if(!isFinishing()) {
		                AlertDialog alertDialog = new AlertDialog.Builder(AdminPanelActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
		                alertDialog.setMessage(alertMessage);
		                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        dialog.dismiss();
		                    }
		                });
		                alertDialog.show();
		                TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
						if (messageView != null){
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
							layoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
							messageView.setLayoutParams(layoutParams);
						}
						TextView titleView = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if (titleView != null)
							titleView.setGravity(Gravity.CENTER);
			        }
				}
				else {
			        if(!isFinishing()) {
		                AlertDialog alertDialog = new AlertDialog.Builder(AdminPanelActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
		                alertDialog.setMessage("Error in processing data. please try it again later.");
		                // The second setMessage replaces the first, so the server's first "ads"
		                // entry is what the user sees. An empty array makes getString(0) throw,
		                // and the catch logs it with no dialog.
		                alertDialog.setMessage(adsArray.getString(0));
		                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        dialog.dismiss();
		                    }
		                });
		                alertDialog.show();
		                TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
						if (messageView != null){
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
							layoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
							messageView.setLayoutParams(layoutParams);
						}
						TextView titleView = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if (titleView != null)
							titleView.setGravity(Gravity.CENTER);
			        }
				}
			} catch (Exception e) {
				Log.e("error", e.toString());
			}

			// Hidden whether the response was shown or the parse failed.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
}

/*
 * Shows a list of movies and showtimes for the app's current search location, with one optional
 * advertising banner laid over the list. onCreate builds the views and starts mGetMovieBannerTask.
 * When it finishes it posts mUpdateMovieBannerTask, which starts mGetMovieListTask and then places
 * and sizes the banner. The list task either fills mMovieList with built-in cinema entries for
 * some locations or parses the downloaded JSON, then posts mMovieUpdateResults to bind
 * MovieListAdapter. The list fetch begins only after the banner is laid out on the main thread, so
 * mMovieBannerheight is already set when rows are built and the last row can be padded clear of
 * the banner.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieListActivity extends FragmentActivity implements OnTouchListener, OnBackRestoreListener
{
	/**
	 * The one ad parsed from the banner response, or null when there is none or parsing failed;
	 * null keeps the banner view hidden and makes mHideADWithAnimation return at once.
	 */
	ImprintCoupon mMovieADBanner = null;
	/**
	 * Pixel height the banner takes up: image height plus text height, computed in
	 * mUpdateMovieBannerTask. getView adds it as bottom padding on the last row.
	 */
	int mMovieBannerheight = 0;

	ViewStub vsADBannerLayoutContainer;
	LinearLayout mSubBannerLayoutView;
	Handler mAppDataHandler;
	ListView mMovieListView;
	ArrayList<MovieItem> mMovieList;
	ProgressBar mProgressbar;

	ImageView mStickyHeaderSearch;
	RelativeLayout mStickyHeaderLayout;
	LinearLayout mSearchContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;
	RelativeLayout mMovieListContainer;

	TextView mMovieTimesTitleTextView;
	RelativeLayout mOverlayMovieLayout;
	LinearLayout mOverlayAlphaMovieLayout;

	LinearLayout mMovieConfirmControLayout;
	TextView mMovieInfoTextView;
	TextView mMovieOKButton;
	LayoutInflater mAppInflater;

	ImageView mGoBackButton;
	ImageView mSkickyLogoImageView;
	ImageView mHomeBgImagView;

    //Add Firebase Log Event
    private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * True while the banner hide animation runs, so a second run of mHideADWithAnimation does not
	 * restart it; cleared when the animation ends.
	 */
	boolean mIsAnimating;
	/**
	 * Hides the progress bar, then animates the banner out and sets it GONE once the animation
	 * ends. It does nothing more when there is no banner, when the banner is already GONE, or when
	 * a hide is already running.
	 */
	final Runnable mHideADWithAnimation = new Runnable()
	{
		@Override
		public void run()
		{
			if(mMovieADBanner == null) return;

			// The progress bar is hidden before the early returns, so it goes away even when there
			// is no banner to animate.
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
			if(mSubBannerLayoutView.getVisibility() == LinearLayout.GONE)
				return;

			if(mIsAnimating)
				return;

			mIsAnimating = true;
			Animation animation;
			// The exit animation matches the placement chosen in mUpdateMovieBannerTask: position
			// 5 is centred and fades, position 1 is at the top and slides up, and every other
			// value sits at the bottom and slides down.
			if(mMovieADBanner.getPosition() == 5)
				animation = AnimationUtils.loadAnimation(MovieListActivity.this, R.anim.fade_out);
			else if(mMovieADBanner.getPosition() == 1)
				animation = AnimationUtils.loadAnimation(MovieListActivity.this, R.anim.slide_bottom_top);
			else
				animation = AnimationUtils.loadAnimation(MovieListActivity.this, R.anim.slide_top_bottom);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// GONE is set only after the animation completes; setting it earlier would cut
					// the animation off. The flag is cleared on the UI thread together with the
					// visibility change.
					MovieListActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mSubBannerLayoutView.setVisibility(LinearLayout.GONE);
							mIsAnimating = false;
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			mSubBannerLayoutView.startAnimation(animation);
		}
	};
	

    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        	else 
        		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_movie_list);

		mAppInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		mAppDataHandler = new Handler();

		// Portrait is locked only after the fullscreen choice, so the landscape branch above only
		// takes effect when the activity is created while the device is held sideways.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

        mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
		// The spinner stays visible through both network steps until mMovieUpdateResults or
		// mHideADWithAnimation hides it.
		mProgressbar.setVisibility(ProgressBar.VISIBLE);

        //Add Firebase Log Event
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mHomeBgImagView = (ImageView)findViewById(R.id.imageViewBa);
		// The bundled background is blurred here only when no background image is configured; a
		// configured remote image is loaded and blurred in rebrandAppLogo on each resume.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null ||
				MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)
		{
			try
			{
				Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap blurTemplate = BlurBuilder.fastblur(thumbnail);
				mHomeBgImagView.setImageBitmap(blurTemplate);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(OutOfMemoryError e)
			{
				// If decoding or blurring runs out of memory, the background is left unset and the
				// screen still opens.
				System.gc();
			}
		}

		mSearchContainerLayout = (LinearLayout)findViewById(R.id.search_container_layout); 
		searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws on a malformed string such as "blue1". The empty catch then
		// leaves the layout's own header colour in place.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)
		{
			try
			{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			catch(Exception e)
			{
			}
		}
		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch);
		mGoBackButton = (ImageView)findViewById(R.id.StickybackButton);
		mGoBackButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaves search mode and resets the fragment before finishing, the same steps as
				// the hardware back key when search is not open.
				restoreViewStates();
				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				MovieListActivity.this.finish();
			}
		});

		mStickyHeaderSearch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switches to search mode. The list is made INVISIBLE rather than GONE, so it
				// keeps its layout space, while the header is removed entirely.
				mSearchContainerLayout.setVisibility(LinearLayout.VISIBLE);
				mMovieListContainer.setVisibility(RelativeLayout.INVISIBLE);
				mStickyHeaderLayout.setVisibility(RelativeLayout.GONE); 
				searchInterfaceFragment.AddFocus();				
			}
		});
		
		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);
		
	//Movie List
		mMovieTimesTitleTextView = (TextView)findViewById(R.id.movieTitleTextView);
		mMovieTimesTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		mOverlayMovieLayout = (RelativeLayout)findViewById(R.id.overlayMovieLayout);
		mOverlayAlphaMovieLayout = (LinearLayout)findViewById(R.id.overlayAlphaMovieLayout);
		// An empty listener still makes the overlay clickable, so taps on it are consumed and do
		// not reach the list underneath.
		mOverlayAlphaMovieLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		mMovieConfirmControLayout = (LinearLayout)findViewById(R.id.movieConfirmControLayout);
		mMovieInfoTextView = (TextView)findViewById(R.id.movieInfoTextView);
		mMovieOKButton = (TextView)findViewById(R.id.imovieOKButton);
		mMovieInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mMovieOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mMovieOKButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismisses the overlay that mMovieUpdateResults shows when no movies were loaded.
				mOverlayMovieLayout.setVisibility(RelativeLayout.GONE);
			}
		});

		// Starts out empty. mGetMovieListTask's onPostExecute replaces it with a new list.
		mMovieList = new ArrayList<MovieItem>();
		mMovieListContainer = (RelativeLayout)findViewById(R.id.movielistContainer);
		mMovieListView = (ListView)findViewById(R.id.movie_listView);

		vsADBannerLayoutContainer = (ViewStub)findViewById(R.id.vsBannerLayoutView);
		// A ViewStub can be inflated only once because it removes itself on inflate, so this
		// happens only here. The banner starts GONE until mUpdateMovieBannerTask has an ad to
		// show.
		mSubBannerLayoutView = (LinearLayout)vsADBannerLayoutContainer.inflate();
		mSubBannerLayoutView.setVisibility(LinearLayout.GONE);
		// Tapping the banner logs a click for the current ad and then opens the ad through
		// searchImprintBanner.
		mSubBannerLayoutView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Starts from the app's own publisher, app and key, which are swapped for the
					// shared values when the same publisher and app condition used for the request
					// URL matches.
					int pub_id = MyGlobalApp.PUB_ID;
					int appID = MyGlobalApp.SEARCH_APP_ID;
					String domainKey = MyGlobalApp.mDealSearchKey;

					// These publishers report their banners under publisher 1042
					if (1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)) {
						pub_id = 1042;
						appID = 1;
						domainKey = "YOUR_DEAL_SEARCH_KEY";
					}

					// The device's ANDROID_ID is sent with the click so it can be matched to the
					// device that requested the ad.
					String androidDeviceId = Settings.Secure.getString(mSubBannerLayoutView.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
					BannerEvent.logClick(domainKey, pub_id, mMovieADBanner.getCouponID(), 12, androidDeviceId, MyGlobalApp.mLoginGlobalUser.getUserID(), appID);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// This runs after the try block whether the click log succeeded or threw, so a
				// logging failure does not block opening the ad.
				MyGlobalApp.searchImprintBanner(mMovieADBanner, MovieListActivity.this);
			}
		});

		// The screen always opens in list mode: search hidden, list and header shown.
		mIsAnimating = false;
		mSearchContainerLayout.setVisibility(LinearLayout.GONE);
		mMovieListContainer.setVisibility(RelativeLayout.VISIBLE);
		mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE); 

		String androidDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The userid parameter is added only for a logged-in user. An id of 57 gives "&userid=57",
		// while 0 or less leaves it out.
		String loginUserId = "";
		if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
			loginUserId = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
		// Builds the ad request with adtypeid and view both set to 12, the device id, device type
		// 21 and the optional user parameter attached directly after devicetype.
		String  imageURLString = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=12&key=%s&deviceid=%s&devicetype=21%s&view=%d",
												"https://api.ads-directory.example/api/ads/index.php",
												MyGlobalApp.PUB_ID,
												MyGlobalApp.SEARCH_APP_ID,
												MyGlobalApp.mDealSearchKey, androidDeviceId, loginUserId, 12);
		// This is the same publisher and app test as the banner click listener, so the ad is
		// requested and its click is logged under the same identifiers; the two conditions need to
		// stay in step.
		if (1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
			imageURLString = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=12&key=%s&deviceid=%s&devicetype=21%s&view=%d",
					"https://api.ads-directory.example/api/ads/index.php",
					1042,
					1,
					"YOUR_DEAL_SEARCH_KEY", androidDeviceId, loginUserId, 12);
		// From Honeycomb on, execute() runs AsyncTasks one after another, so the thread pool
		// executor is used to keep this fetch from waiting behind other tasks.
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			new mGetMovieBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { imageURLString });
		else
			new mGetMovieBannerTask().execute(new String[] { imageURLString });
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
		// Portrait is requested again on every configuration change, so rotation cannot leave the
		// screen in landscape.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		// Get tracker.
    	if(MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION) != null)
    	{    		
    		String gaTrackingID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
    		// An empty ID or the excluded placeholder-form ID leaves tracking off.
    		if(gaTrackingID != null && gaTrackingID.length() > 0  && !gaTrackingID.equalsIgnoreCase("UA-00000000-0"))
    		{	
    			// Once set, the flag stays true for this activity instance; onResume and onStop
    			// rely on it, and mTracker is non-null whenever it is true.
    			mEnableGoogleAnalytics = true;
        		// Get tracker.
        		mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);			
    		}
    	}
         		
		// Start the analytics tracking
		if(mEnableGoogleAnalytics)
		{
			// Paired with reportActivityStop in onStop under the same flag, so start and stop
			// reports stay balanced.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();

		// Stop the analytics tracking
		if(mEnableGoogleAnalytics)
		{
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	} 
    private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;	
    @Override
	protected void onResume()
	{
		super.onResume();

		// The logo and background are re-applied on every resume, so branding settings changed
		// elsewhere appear when the user returns.
		rebrandAppLogo();

    	//Add Firebase Log MOVIE LIST Screen View
        //Add Firebase Log Event
		try
		{
			// Logs a view_item event naming this screen on each resume. Any analytics failure is
			// caught so it cannot stop the resume.
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MovieListActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

			if (mEnableGoogleAnalytics)
			{
				// Set screen name.
				mTracker.setScreenName("Movie Times Activity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

    	// Coming back to the activity always drops it out of search mode into the list.
    	restoreViewStates();
	}
		
	@Override
	public boolean onTouch(View arg0, MotionEvent event)
	{
		// Never consumes the touch, so normal view handling continues.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While search is open, back closes the keyboard and returns to the list instead of
			// leaving the activity.
			if(mSearchContainerLayout.getVisibility() == LinearLayout.VISIBLE)
			{
				// Hide the keyboard as you enter back
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		// getCurrentFocus is null when nothing has focus, and its window token is
		    		// needed to hide the keyboard.
		    		if (getCurrentFocus() != null)
		    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(LinearLayout.GONE);
				mMovieListContainer.setVisibility(RelativeLayout.VISIBLE);
				mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE); 
				// Returning true consumes the key, so the activity stays open.
				return true;
			}
			else
			{
				// With search closed, back resets the views and finishes, the same as the header
				// back button.
				restoreViewStates();
				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				finish();
			}
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// The search key flags the app to refresh its search and opens ListMapActivity on top
			// of this screen.
			MyGlobalApp.mRefreshSearch = true;
			Intent intent = new Intent(this, ListMapActivity.class);
			startActivity(intent);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends a HOME intent, which puts the app in the background without finishing this activity.
	 */
	public void minimizeApp()
	{
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}
	
	@Override
	public void restoreViewStates()
	{
		// Puts the screen back in list mode and tells the search fragment to go back. Used by
		// onResume, the header back button and the back key.
		mSearchContainerLayout.setVisibility(LinearLayout.GONE);
		mMovieListContainer.setVisibility(RelativeLayout.VISIBLE);
		mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE); 
		searchInterfaceFragment.goBack();	
	}

	public void rebrandAppLogo()
	{
		try
		{
			// Custom branding applies only when the running app is the search app; otherwise the
			// default logo for the start location is used.
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID)
			{
				if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0)
				{
					// A company image name that matches a bundled drawable is shown from
					// resources; any other value is treated as an address and loaded with Glide.
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE))
					{
						int resID = MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE);
						mSkickyLogoImageView.setImageResource(resID);
					}
					else
					{
						final Context context = this;
						// Glide loads the bitmap off the main thread and sets the logo when
						// onResourceReady is called back.
						Glide.with(context).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
										mSkickyLogoImageView.setImageBitmap(resource);
									}
								});
					}
				}
				else
				{
					// With no company image configured, the default header logo mapped to the
					// start location is shown.
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
				
				if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null &&
						MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0)
				{
					final Context context = this;
					// A configured background is downloaded and blurred before display. On
					// out-of-memory the previous background stays.
					Glide.with(context).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
									try
									{
										Bitmap blurTemplate = BlurBuilder.fastblur(resource);
										mHomeBgImagView.setImageBitmap(blurTemplate);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									catch(OutOfMemoryError e)
									{
										System.gc();
									}
								}
							});
				}
			}
			else
			{
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
		}
		catch(Exception e)
		{
				e.printStackTrace();
		}
	}

	/**
	 * Downloads the movie feed for one location as a JSON array. A null result means "no feed",
	 * either because of an error or because the location has none.
	 */
	private class mGetMovieListTask extends AsyncTask<String, Void, JSONArray>
	{
		@Override
		protected JSONArray doInBackground(String... urls)
		{
			JSONArray jsonRows = null;
			try
			{
				// Aruba has no feed to download; onPostExecute supplies its entries from built-in
				// data instead.
				if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("aruba"))
				{
					return null;
				}


				// Prepare the URL
				URL url = new URL( urls[0] );

				// open a connection to the URL
				HttpURLConnection theHttpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				// Connect and read share one app-wide timeout; a timeout throws and the task
				// returns null.
				theHttpURLConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				theHttpURLConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				theHttpURLConnection.setRequestMethod("GET");
				theHttpURLConnection.connect();
				// open a input stream
				InputStream theJSONInputStream = theHttpURLConnection.getInputStream();
				String encoding = "UTF-8";
				// Convert it to string
				String jsonRowsString = IP_Methods.convertStreamToString(theJSONInputStream, encoding);
				// Create a JSON array
				jsonRows = new JSONArray(jsonRowsString);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			
			return jsonRows;
		}
		
		@Override
        protected void onPostExecute(JSONArray result)
        {
        	// A new list is built each time, so the adapter is never given a list that is still
        	// being filled.
        	mMovieList = new ArrayList<MovieItem>();
        	// For these locations the feed result is ignored and fixed cinema entries with only a
        	// name and web address are used; every other location depends on the downloaded array.
        	if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman Islands")
					|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman"))
			{
				MovieItem movieItem = new MovieItem("Regal Camana Bay Stadium 6",
					"https://mobile.fandango.com/camana-bay-cinema-aawgb/theater-page",
					"Fandango",
					"https://mobile.fandango.com/camana-bay-cinema-aawgb/theater-page",
					"", null, null, null, null, null, null, null);
				mMovieList.add(movieItem);
			}
			else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba"))
			{
				MovieItem movieItem = new MovieItem("",
						"",
						"The Cinemas - Mobile",
						"http://mobile.thecinemas.aw",
						"", null, null, null, null, null, null, null);
				mMovieList.add(movieItem);

				MovieItem movieItem1 = new MovieItem("",
						"",
						"Caribbean Cinemas | Aruba",
						"http://caribbeancinemas.com/aruba_en/now-showing/",
						"", null, null, null, null, null, null, null);
				mMovieList.add(movieItem1);
			}
			else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Barbados"))
			{
				MovieItem movieItem = new MovieItem("",
						"",
						"Olympus Theatres",
						"http://m.olympus.bb",
						"", null, null, null, null, null, null, null);
				mMovieList.add(movieItem);
			}
			else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Guyana"))
			{
				MovieItem movieItem = new MovieItem("",
						"",
						"Caribbean Cinemas",
						"http://caribbeancinemas.com/guyana_en/now-showing/",
						"", null, null, null, null, null, null, null);
				mMovieList.add(movieItem);
			}
			else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("St Lucia"))
			{
				MovieItem movieItem = new MovieItem("",
						"",
						"Caribbean Cinemas",
						"http://caribbeancinemas.com/stlucia_en/now-showing/",
						"", null, null, null, null, null, null, null);
				mMovieList.add(movieItem);
			}
			else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("St Kitts"))
			{
				MovieItem movieItem = new MovieItem("",
						"",
						"Caribbean Cinemas",
						"http://caribbeancinemas.com/stkitts_en/now-showing/",
						"", null, null, null, null, null, null, null);
				mMovieList.add(movieItem);
			}
			else if(result != null && result.length() > 0)
			{
				try
				{			
					// A JSON error on one item stops the loop, but items already added are kept.
					for(int index=0; index < result.length(); index++)
	        		{
						JSONObject jsonObject = result.getJSONObject(index);
						// "timeShowing" is optional; without it the movie gets an empty showtime
						// list and its showtime area is hidden.
						JSONArray timesAndLocations = null;
						if(jsonObject.has("timeShowing"))
							timesAndLocations = jsonObject.getJSONArray("timeShowing");
						ArrayList<MovieLocationShow> locationShowList = new ArrayList<MovieLocationShow>();
						if(timesAndLocations != null && timesAndLocations.length() > 0)
				    	{
				    		for(int j = 0; j < timesAndLocations.length(); j++)
				    		{
                                JSONObject timesAndLocation = timesAndLocations.getJSONObject(j);
                                String location = null;
                                String dateShow = null;
                                String normalTime = null;
                                String customTime = null;
                                String earlyTime = null;
                                String lateTime = null;

                                if (timesAndLocation.has("location"))
                                    location = timesAndLocation.getString("location");
                                if (timesAndLocation.has("date"))
                                    dateShow = timesAndLocation.getString("date");
                                // "normal" takes priority; "time" is read only when "normal" is
                                // absent.
                                if (timesAndLocation.has("normal"))
                                    normalTime = timesAndLocation.getString("normal");
								else if (timesAndLocation.has("time"))
									normalTime = timesAndLocation.getString("time");
                                if (timesAndLocation.has("custom"))
                                    customTime = timesAndLocation.getString("custom");
                                if (timesAndLocation.has("early"))
                                    earlyTime = timesAndLocation.getString("early");
                                if (timesAndLocation.has("late"))
                                    lateTime = timesAndLocation.getString("late");

								// Missing fields stay null, and getView skips null or empty parts
								// when building the showtime line.
								MovieLocationShow locationShow = new MovieLocationShow(location, dateShow, normalTime, customTime, earlyTime, lateTime);
			                	locationShowList.add(locationShow);
				    		}				    		
				    	}

						String title = null;
						// The Trinidad and Tobago feed names a movie's title "name"; every other
						// feed uses "title".
						if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Trinidad")
								|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Tobago"))
						{
							if (jsonObject.has("name"))
								title = jsonObject.getString("name");
						}
						else
						{
							if (jsonObject.has("title"))
								title = jsonObject.getString("title");
						}
						String link = null;
						if (jsonObject.has("link"))
							link = jsonObject.getString("link");
						String description = null;
						if (jsonObject.has("description"))
							description = jsonObject.getString("description").trim();
						String ganrer = null;
						if (jsonObject.has("genre"))
							ganrer = jsonObject.getString("genre");
						String rating = null;
						if (jsonObject.has("rating"))
							rating = jsonObject.getString("rating");
						String posterLink = null;
						if (jsonObject.has("poster"))
							posterLink = jsonObject.getString("poster");
						String trailerLink = null;
						if (jsonObject.has("trailer"))
							trailerLink = jsonObject.getString("trailer");

						MovieItem movieItem = new MovieItem(null,
								 null,
								 title,
								 link,
								 description,
								 posterLink, null,
								 ganrer,
								 rating,
								 posterLink, trailerLink, locationShowList);
						mMovieList.add(movieItem);
	        		}
			                
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// The list is bound through the handler as a separate message after this callback
			// returns.
			mAppDataHandler.post(mMovieUpdateResults);
        }
		
	}
	
	/**
	 * Binds the loaded movies to the list, or shows the empty-state overlay when none loaded.
	 * Either way the spinner is hidden first.
	 */
	final Runnable mMovieUpdateResults = new Runnable()
	{
		@Override
		public void run()
		{	
			// Stop showing the progress bar...
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);			
			// Zero movies covers a failed download, a non-array response and an empty feed alike.
			if(mMovieList == null || mMovieList.size() == 0)
			{				
				mOverlayMovieLayout.setVisibility(RelativeLayout.VISIBLE);
				return;
			}
			
			// The adapter is both the data source and the item-click handler, so clicks read the
			// same list that is displayed.
			MovieListAdapter adapter = new MovieListAdapter(mMovieList);
			mMovieListView.setOnItemClickListener(adapter);
			mMovieListView.setAdapter(adapter);
			mMovieListView.setOnScrollListener(new OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}
			});
		}
	};
	
	/**
	 * Builds one row per MovieItem with its poster image, text fields, poster and trailer links
	 * and a line per showtime. Taps open the movie's link.
	 */
	class MovieListAdapter extends BaseAdapter implements OnItemClickListener
	{
		private final LayoutInflater mInflater;
		private final ArrayList<MovieItem> mItems;
		
        public MovieListAdapter(ArrayList<MovieItem> items)
        {
        	// The adapter keeps the list it is given without copying it.
        	mItems = items;        	
        	mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
   
		@Override
		public int getCount()
		{
			if (this.mItems == null)
				return 0;
			return this.mItems.size();
		}

		/**
		 * Returns the position itself rather than the MovieItem; onItemClick reads mItems
		 * directly.
		 */
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			IP_Classes.ViewMovieListHolder viewHolder;
			// New rows look up their child views once and store them in a holder tagged with
			// R.id.tag_movies. Recycled rows take the holder back from that tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.movie_cell_row, null);

				viewHolder = new IP_Classes.ViewMovieListHolder();
				viewHolder.logoView = (ImageView) convertView.findViewById(R.id.movieImageView);
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.movieTitleText);
				viewHolder.sourceTextView = (TextView) convertView.findViewById(R.id.movieSourceText);
				viewHolder.pubDateTextView = (TextView) convertView.findViewById(R.id.moviepubdateView);
				viewHolder.nextActionButton = (ImageView) convertView.findViewById(R.id.movieNextAction);
				viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.movieDescriptionText);
				viewHolder.ratingView = (TextView) convertView.findViewById(R.id.movieRatingText);
				viewHolder.genrerView = (TextView) convertView.findViewById(R.id.movieGenrerText);
				viewHolder.posterTitleView = (TextView) convertView.findViewById(R.id.moviePosterLinkTitle);
				viewHolder.posterView = (TextView) convertView.findViewById(R.id.moviePosterLinkText);
				viewHolder.posterContainer = (LinearLayout) convertView.findViewById(R.id.moviePosterContainer);
				viewHolder.trailerTitleView = (TextView) convertView.findViewById(R.id.movieTrailertitle);
				viewHolder.trailerView = (TextView) convertView.findViewById(R.id.movieTrailerText);
				viewHolder.trailerContainer = (LinearLayout) convertView.findViewById(R.id.movieTrailerContainer);
				viewHolder.locationShowContainer = (LinearLayout) convertView.findViewById(R.id.movieLocationContainer);
				convertView.setTag(R.id.tag_movies, viewHolder);
			}
			else
			{
				viewHolder = (IP_Classes.ViewMovieListHolder) convertView.getTag(R.id.tag_movies);
			}

			// A position past the end returns the row unbound rather than throwing.
			if (position >= this.mItems.size())
				return convertView;

			final MovieItem currentMovie = this.mItems.get(position);

			try
			{
				// Every visibility below is set on every bind because rows are recycled; skipping
				// the else branch would leave the previous movie's image showing.
				if(currentMovie.getImageURL() != null && currentMovie.getImageURL().length() > 0)
				{			
					DisplayMetrics displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.logoView.getLayoutParams();
					// The image is 64dp square, so 128x128 px at density 2. For GuamFoodie it is
					// 80dp by 160/3 dp, which is 160x106 px at density 2 after truncation.
					int imgWidth = (int)(64*displayMetrics.density);
					int imgHeight = (int)(64*displayMetrics.density);
					if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie"))
					{
						imgWidth = (int)(80*displayMetrics.density);
						imgHeight = (int)(160*displayMetrics.density/3);
					}
					params.width = imgWidth;
					params.height = imgHeight;
					viewHolder.logoView.setLayoutParams(params);
					viewHolder.logoView.setVisibility(ImageView.VISIBLE);
					// The corner radius is 1dp, scaled to pixels, and the outline colour is a
					// light grey.
					int cornerR = (int)(displayMetrics.density);
					String hightColor = "#cccccc";
					MyGlobalApp.circleImage(viewHolder.logoView, currentMovie.getImageURL(), cornerR, hightColor);		            	
				}
				else
				{
					viewHolder.logoView.setVisibility(ImageView.GONE);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(OutOfMemoryError e)
			{
				System.gc();
			}

			viewHolder.titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewHolder.sourceTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			viewHolder.pubDateTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			// The trailer link stands in when there is no title link. The arrow uses the same rule
			// as onItemClick, so it appears exactly when a tap will open something.
			String linkURL = currentMovie.getTitleLink();
			if(linkURL == null || linkURL.length() == 0)
			    linkURL = currentMovie.getTrailerLink();
			if(linkURL != null && linkURL.length() != 0)
				viewHolder.nextActionButton.setVisibility(ImageView.VISIBLE);
			else
				viewHolder.nextActionButton.setVisibility(ImageView.GONE);

			viewHolder.descriptionView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			viewHolder.ratingView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			viewHolder.genrerView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			viewHolder.posterView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			viewHolder.posterTitleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewHolder.trailerView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			viewHolder.trailerTitleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			// Only the poster and trailer link text take the configured link colour; a malformed
			// colour is ignored.
			if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0)
			{
				try
				{
					viewHolder.posterView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
					viewHolder.trailerView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
				} catch(Exception e)
				{
				}
			}

			// The title is parsed as HTML, so entities and simple tags in feed titles render as
			// formatted text.
			viewHolder.titleTextView.setText(Html.fromHtml(currentMovie.getTitle()));
			if(currentMovie.getSource() != null && currentMovie.getSource().length() != 0)
			{
				viewHolder.sourceTextView.setVisibility(TextView.VISIBLE);
				viewHolder.sourceTextView.setText(currentMovie.getSource());
			}
			else
			{
				viewHolder.sourceTextView.setVisibility(TextView.GONE);
			}

			// The date line is shown only when the item has a publish date; a formatting error
			// leaves it visible with its previous text.
			if(currentMovie.getPubDate() != null)
			{
				try
				{	
					viewHolder.pubDateTextView.setVisibility(TextView.VISIBLE);
					// No locale is given, so day and month names follow the device's default
					// locale.
					SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm:ss a");
					String strDate = sdf.format(currentMovie.getPubDate());
					 
					viewHolder.pubDateTextView.setText(strDate);
				}
				catch(Exception e)
				{
				}
			}
			else
			{
				viewHolder.pubDateTextView.setVisibility(TextView.GONE);
			}

            if(currentMovie.getDescription() != null && currentMovie.getDescription().length() != 0)
			{
				viewHolder.descriptionView.setVisibility(TextView.VISIBLE);
				viewHolder.descriptionView.setText(Html.fromHtml(currentMovie.getDescription()));
                viewHolder.descriptionView.requestLayout();

            }
			else
			{
				viewHolder.descriptionView.setVisibility(TextView.GONE);
			}

            if(currentMovie.getRating() != null && currentMovie.getRating().length() != 0)
			{
				viewHolder.ratingView.setVisibility(TextView.VISIBLE);
				viewHolder.ratingView.setText(currentMovie.getRating());
			}
			else
			{
				viewHolder.ratingView.setVisibility(TextView.GONE);
			}

            if(currentMovie.getGenrer() != null && currentMovie.getGenrer().length() != 0)
			{
				viewHolder.genrerView.setVisibility(TextView.VISIBLE);
				viewHolder.genrerView.setText(currentMovie.getGenrer());
			}
			else
			{
				viewHolder.genrerView.setVisibility(TextView.GONE);
			}

            if(currentMovie.getPosterLink() != null && currentMovie.getPosterLink().length() != 0)
			{
				viewHolder.posterContainer.setVisibility(TextView.VISIBLE);
				viewHolder.posterView.setText(currentMovie.getPosterLink());
				// The listener is replaced on every bind and captures this position's movie, so a
				// recycled row never opens the previous movie's poster.
				viewHolder.posterContainer.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("business_name",MyGlobalApp.SETTING_MOVIE_TITLE);
						bundle.putString("url",currentMovie.getPosterLink());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);


						ImprintAccessory accessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE,
								0, "profile_web", "profile_option_bg", currentMovie.getPosterLink());
						Intent websiteViewIntent = new Intent(MovieListActivity.this, ImprintWebsiteViewActivity.class);
						Bundle accessoryExtra = accessory.toBundle();
						accessoryExtra.putStringArrayList("WebFileURLList", null);
						websiteViewIntent.putExtras(accessoryExtra);
						startActivity(websiteViewIntent);
						// Besides the analytics event, the opened address is reported to the
						// search server through LogEvent.
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", currentMovie.getPosterLink());
					}
				});
			}
			else
			{
				viewHolder.posterContainer.setVisibility(TextView.GONE);
			}

            if(currentMovie.getTrailerLink() != null && currentMovie.getTrailerLink().length() != 0)
			{
				viewHolder.trailerContainer.setVisibility(TextView.VISIBLE);
				viewHolder.trailerView.setText(currentMovie.getTrailerLink());
				viewHolder.trailerContainer.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("business_name",MyGlobalApp.SETTING_MOVIE_TITLE);
						bundle.putString("url",currentMovie.getTrailerLink());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);


						ImprintAccessory accessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE,
								0, "profile_web", "profile_option_bg", currentMovie.getTrailerLink());
						Intent websiteViewIntent = new Intent(MovieListActivity.this, ImprintWebsiteViewActivity.class);
						Bundle accessoryExtra = accessory.toBundle();
						accessoryExtra.putStringArrayList("WebFileURLList", null);
						websiteViewIntent.putExtras(accessoryExtra);
						startActivity(websiteViewIntent);
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", currentMovie.getTrailerLink());
					}
				});
			}
			else
			{
				viewHolder.trailerContainer.setVisibility(TextView.GONE);
			}

            // Showtime lines are added as child views, so a recycled row is cleared first;
            // otherwise lines from earlier movies would pile up.
            viewHolder.locationShowContainer.removeAllViews();
            if(currentMovie.getLocationShowList() != null &&
					currentMovie.getLocationShowList().size() != 0)
			{
				viewHolder.locationShowContainer.setVisibility(TextView.VISIBLE);
                for(int i = 0; i < currentMovie.getLocationShowList().size(); i++)
				{
					// Builds one line per showtime from the date, then the custom time or else the
					// normal time, then early and late times, joined by "; ".
					MovieLocationShow locationShow = (MovieLocationShow) currentMovie.getLocationShowList().get(i);
					String locationShowFormat = null;
					if(locationShow.getShowDate() != null && locationShow.getShowDate().length() > 0)
					{
						locationShowFormat = String.format("Show Date: %s", locationShow.getShowDate());
					}
					// A custom time replaces the normal time; both are never shown together.
					if(locationShow.getCustomTime() != null && locationShow.getCustomTime().length() > 0)
					{
						if(locationShowFormat == null || locationShowFormat.length() == 0)
							locationShowFormat = String.format("Custom Time: %s", locationShow.getCustomTime());
						else
						{
							locationShowFormat = String.format("%s; Custom Time: %s", locationShowFormat, locationShow.getCustomTime());
						}
					}
					else if(locationShow.getNormalTime() != null && locationShow.getNormalTime().length() > 0)
					{
						if(locationShowFormat == null || locationShowFormat.length() == 0)
							locationShowFormat = String.format("Time: %s", locationShow.getNormalTime());
						else
							locationShowFormat = String.format("%s; Time: %s", locationShowFormat, locationShow.getNormalTime());
					}
					if(locationShow.getEarlyTime() != null && locationShow.getEarlyTime().length() > 0)
					{
						if(locationShowFormat == null || locationShowFormat.length() == 0)
							locationShowFormat = String.format("Early Time: %s", locationShow.getEarlyTime());
						else
							locationShowFormat = String.format("%s; Early Time: %s", locationShowFormat, locationShow.getEarlyTime());
					}
					if(locationShow.getLateTime() != null && locationShow.getLateTime().length() > 0)
					{
						if(locationShowFormat == null || locationShowFormat.length() == 0)
							locationShowFormat = String.format("Late Time: %s", locationShow.getLateTime());
						else
							locationShowFormat = String.format("%s; Late Time: %s", locationShowFormat, locationShow.getLateTime());
					}
					// The location goes in front, followed by a colon. With date "Fri", custom
					// "7pm" and location "Hall A" the line is "Hall A: Show Date: Fri; Custom
					// Time: 7pm".
					if(locationShow.getLocation() != null && locationShow.getLocation().length() > 0)
					{
						if(locationShowFormat == null || locationShowFormat.length() == 0)
							locationShowFormat = locationShow.getLocation();
						else
						{
							String location = locationShow.getLocation();
							locationShowFormat = String.format("%s: %s", location, locationShowFormat);
						}
					}
					if(locationShowFormat != null && locationShowFormat.length() > 0)
					{
						// Lines after the first start with a newline, which adds a blank gap
						// between showtimes.
						if(i > 0)
						{
							locationShowFormat = String.format("\n%s", locationShowFormat);
						}

						SpannableString string = new SpannableString(locationShowFormat);
						// Everything before the first colon is bolded, which is the location or
						// the first label, such as "Hall A" in the example above.
						int firstDot = locationShowFormat.indexOf(":");
						// Bold the label in front of the first colon, if there is one
						if(firstDot > 0)
							string.setSpan(new StyleSpan(Typeface.BOLD), 0, firstDot, 0);
						TextView locationShowView = new TextView(MovieListActivity.this);
						locationShowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
						// LinkMovementMethod lets links inside the text be tapped.
						locationShowView.setMovementMethod(LinkMovementMethod.getInstance());
						locationShowView.setText(string, TextView.BufferType.SPANNABLE);

						// The lines are kept non-focusable; a focusable child inside a ListView
						// row would keep the row's own item click from firing.
						locationShowView.setSelected(false);
						locationShowView.setFocusable(false);
						locationShowView.setFocusableInTouchMode(false);
						locationShowView.setPadding(0, 0, 0, 5);
						locationShowView.setGravity(Gravity.LEFT);
						// The context-taking setTextAppearance is used below API 23, where the
						// single-argument version does not exist.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
							locationShowView.setTextAppearance(MovieListActivity.this, R.style.MovieDescriptionAppearance);
						else
							locationShowView.setTextAppearance(R.style.MovieDescriptionAppearance);

						viewHolder.locationShowContainer.addView(locationShowView);
					}
				}
			}
			else
			{
                viewHolder.locationShowContainer.setVisibility(TextView.GONE);
			}

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			// Each row gets 6dp of top padding, for example 18 px at density 3.
			int paddintTop = (int)(6*displayMetrics.density);
			int paddintBottom = 0;
			// Only the last row of a list with more than one row gets the banner height as bottom
			// padding, so it can scroll clear of a bottom-aligned banner; a single row gets none.
			if(position != 0 && position == this.mItems.size() - 1)
				paddintBottom = paddintBottom + mMovieBannerheight;
			convertView.setPadding(0, paddintTop, 0, paddintBottom);

			return convertView;
		}

    	/**
    	 * Opens the movie's title link, or its trailer link when the title link is empty; a row
    	 * with neither does nothing.
    	 */
    	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
    		MovieItem currentMovie = this.mItems.get(position);
			
			String linkURL = currentMovie.getTitleLink();
			if(linkURL == null || linkURL.length() == 0)
			    linkURL = currentMovie.getTrailerLink();
			if( linkURL != null && linkURL.length() > 0)
			{
				Bundle bundle = new Bundle();
				bundle.putString("business_name",MyGlobalApp.SETTING_MOVIE_TITLE);
				bundle.putString("url",linkURL);
				mFirebaseAnalytics.logEvent("web_clicks", bundle);

				Bundle bundle2 = new Bundle();
				bundle2.putString("movie_Time_clicks", "1");
				mFirebaseAnalytics.logEvent("movie_Time_clicks", bundle2);

				// A global setting chooses between the system browser and the in-app web view.
				if(MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER)
				{
					if (!linkURL.startsWith("http://") && !linkURL.startsWith("https://")) {
						linkURL = "http://" + linkURL;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkURL));
					startActivity(intent);
				}
				else
				{
					ImprintAccessory accessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE,
							0, "profile_web", "profile_option_bg", linkURL);
					// In-app links open in WebsiteViewWithRotationActivity, which is a different
					// web activity from the one the poster and trailer links use.
					Intent websiteViewIntent = new Intent(MovieListActivity.this, WebsiteViewWithRotationActivity.class);
					Bundle accessoryExtra = accessory.toBundle();
					accessoryExtra.putStringArrayList("WebFileURLList", null);
					websiteViewIntent.putExtras(accessoryExtra);
					startActivity(websiteViewIntent);
				}
				// The click is reported to the search server in both branches, with the address as
				// it was opened.
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", linkURL);
			}
		}
    }
	
	/**
	 * Downloads the ad response and turns its first ad into mMovieADBanner, then hands off to
	 * mUpdateMovieBannerTask whether or not an ad was found.
	 */
	private class mGetMovieBannerTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... urls)
		{
			JSONObject jsonObject = null;
			try
			{

				// Prepare the URL
				URL url = new URL(urls[0]);
				// Only the host and path are logged; the query string, which carries the device id
				// and key, is left out.
				Log.e("mGetMovieBannerTask", url.getHost() + url.getPath());
				// open a connection to the URL
				HttpURLConnection theHttpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				theHttpURLConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				theHttpURLConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				theHttpURLConnection.setRequestMethod("GET");
				theHttpURLConnection.connect();
				// open a input stream
				InputStream theJSONInputStream = theHttpURLConnection.getInputStream();
				// Convert it to string
				String jsonString = IP_Methods.convertStreamToString(theJSONInputStream, MyGlobalApp.ENCODING_CHARSET);
				// Create a JSON object
				jsonObject = new JSONObject(jsonString);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Any failure leaves this null, which onPostExecute treats as "no banner".
			return jsonObject;
		}
		
		@Override	
        protected void onPostExecute(JSONObject results)
        {   
			// Cleared first, so any parsing error below leaves no banner rather than a stale one.
			mMovieADBanner = null;
            if(results == null)
			{
				mAppDataHandler.post(mUpdateMovieBannerTask);
				return;
			}

			try
			{
				// getJSONArray throws when "ads" is missing; the catch then leaves the banner
				// null.
				JSONArray adsObjects = results.getJSONArray("ads");
				if(adsObjects != null && adsObjects.length() > 0)
				{
					if(adsObjects.length() > 0)
					{
						// Only the first ad in the array is used.
						JSONObject aibObject = adsObjects.getJSONObject(0);
						int bannerID = 0;
						if(aibObject.has("id"))
						{
							bannerID = aibObject.getInt("id");
						}
						int headingID = 0;
						if(aibObject.has("headingid"))
						{
							headingID = aibObject.getInt("headingid");
						}
						int bookID = 0;
						if(aibObject.has("bookid"))
						{
							bookID = aibObject.getInt("bookid");
						}
						String companyName = null;
						if(aibObject.has("name"))
						{
							companyName = aibObject.getString("name");
							// Non-breaking-space entities are stripped and the name trimmed before
							// display.
							companyName = companyName.replaceAll("&nbsp;", "");				    						
							companyName = companyName.trim();
						}
						String headingName = null;
						if(aibObject.has("heading"))
						{
							headingName = aibObject.getString("heading");
							headingName = headingName.replaceAll("&nbsp;", "");				    						
							headingName = headingName.trim();
						}
						String phoneNumber = null;
						if(aibObject.has("phone"))
						{
							phoneNumber = aibObject.getString("phone");
						}
						String headLine = null;
						if(aibObject.has("headline"))
						{
							headLine = aibObject.getString("headline");
						}
						String copyText = null;
						if(aibObject.has("copytext"))
						{
							copyText = aibObject.getString("copytext");
							// A literal "null" string from the server is treated as no copy text.
							if(copyText != null && copyText.equalsIgnoreCase("null"))
								copyText = null;
						}
						String startDate = null;
						if(aibObject.has("startdate"))
						{
							startDate = aibObject.getString("startdate");
						}
						String endDate = null;
						if(aibObject.has("enddate"))
						{
							endDate = aibObject.getString("enddate");
						}
						// "adid", "adtype" and "lastmodified" are read without a has() check, so
						// an ad missing any of them throws and no banner is shown.
						int adID = aibObject.getInt("adid");
						int adTypeID = -1;
						if(aibObject.has("adtypeid"))
						{
							adTypeID = aibObject.getInt("adtypeid");
						}
						String adType = aibObject.getString("adtype");
						boolean hasQRCode = false;
						if(aibObject.has("hasqr"))
						{
							hasQRCode = (aibObject.getInt("hasqr") > 0);
						}
						boolean sponsoredLink = false;
						if(aibObject.has("sponsored"))
						{
							sponsoredLink = (aibObject.getInt("sponsored") > 0);
						}
						String searchCities = null;
						if(aibObject.has("searchcities"))
						{
							searchCities = aibObject.getString("searchcities");
						}
						// Falls back to "book" when "searchcities" is absent or empty. The value
						// "NONE" means no cities.
						if((searchCities == null || searchCities.length() == 0) &&
								aibObject.has("book"))
						{
							searchCities = aibObject.getString("book");
							if(searchCities != null && searchCities.equalsIgnoreCase("NONE"))
							{
								searchCities = null;
							}
						}
						String lastModified = aibObject.getString("lastmodified");

						double distance = -1.0;
						if(aibObject.has("distance"))
						{
							distance = aibObject.getDouble("distance");
						}
						String addressLine = null;
						if(aibObject.has("address"))
						{
							addressLine = aibObject.getString("address");
						}
						String cityName = null;
						if(aibObject.has("city"))
						{
							cityName = aibObject.getString("city");
						}
						String stateName = null;
						if(aibObject.has("state"))
						{
							stateName = aibObject.getString("state");
						}
						// Joins city and state with a space: "Oranjestad" and "" give
						// "Oranjestad"; no city gives the state alone, which may be null.
						String cityState = null;
						if(cityName != null && cityName.length() != 0)
						{
							if (stateName != null && stateName.length() > 0)
								cityState = String.format("%s %s", cityName, stateName);
							else
								cityState = cityName;
						}
						else
						{
							cityState = stateName;
						}
						double lat = Double.NaN;
						if(aibObject.has("lat"))
						{
							lat = aibObject.getDouble("lat");
						}
						double lng = Double.NaN;
						if(aibObject.has("lng"))
						{
							lng = aibObject.getDouble("lng");
						}
						String coordinate = null;
						// A coordinate string is built only with a non-negative distance and both
						// lat and lng present. %f gives six decimals, such as
						// "12.500000,-70.000000".
						if(distance >= 0 && !Double.isNaN(lat) && !Double.isNaN(lng))
						{
							coordinate = String.format(java.util.Locale.US,
									"%f,%f", lat, lng);
						}
						boolean isLoginReq = false;
						if(aibObject.has("loginrequired"))
						{
							isLoginReq = (aibObject.getInt("loginrequired") > 0);
						}
						int level = 1;
						if(aibObject.has("level"))
						{
							level = aibObject.getInt("level");
						}
						int fallback = 0;
						if(aibObject.has("level"))
						{
							fallback = aibObject.getInt("level");
						}
					
						// A relative image path gets the ad API host prefixed; absolute addresses
						// on the older hosts are rewritten to that API host over https.
						String imageURL = null;
						if(aibObject.has("imagehref"))
						{
							imageURL = aibObject.getString("imagehref");	
							if(!imageURL.startsWith("https://") &&
									!imageURL.startsWith("http://"))
							{
								imageURL = String.format("https://api.ads-directory.example/%s", imageURL);
							}
							else
							{
								imageURL = imageURL.replace("http://www.legacy-ads.example", "https://api.ads-directory.example");
								imageURL = imageURL.replace("https://www.legacy-ads.example", "https://api.ads-directory.example");
								imageURL = imageURL.replace("http://legacy-ads.example", "https://api.ads-directory.example");
							}
						}

						int width = -1;
						if(aibObject.has("width"))
						{
							width = aibObject.getInt("width");
						}	
						int height = -1;
						if(aibObject.has("height"))
						{
							height = aibObject.getInt("height");
						}

                        String action = null;
                        if(aibObject.has("action"))
						{
							action = aibObject.getString("action");
						}
                        String couponURL = null;
                        if(aibObject.has("url"))
						{
							couponURL = aibObject.getString("url");
						}
                        // Position decides placement: 5 is centred, 1 is top, and anything else,
                        // including the default 0, is bottom.
                        int position = 0;
						if(aibObject.has("position"))
						{
							position = aibObject.getInt("position");
						}
						int smallAppID = 0;
						if(aibObject.has("appid"))
						{
							smallAppID = aibObject.getInt("appid");
						}
					
						mMovieADBanner = new ImprintCoupon(companyName, headingName, phoneNumber, addressLine, cityState, coordinate, adID, adTypeID, headLine,
								copyText, startDate, endDate, width, height, imageURL, adType, hasQRCode, searchCities, lastModified, sponsoredLink, distance, level,
								isLoginReq, fallback, bannerID, headingID, bookID, lat, lng, -1, action, couponURL, position, smallAppID);
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// Posted on success and failure alike, because mUpdateMovieBannerTask is also what
			// starts the movie list download.
			mAppDataHandler.post(mUpdateMovieBannerTask);
		}
	}

	/**
	 * Starts the movie list download, then places and sizes the banner for the current ad and
	 * stores the space it takes in mMovieBannerheight.
	 */
	final Runnable mUpdateMovieBannerTask = new Runnable()
	{
		@Override
		public void run()
		{	
			// A sub-location, when set, overrides the start location for the feed path.
			String locationName = MyGlobalApp.START_SEARCH_LOCATION;
			if(MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
				locationName = MyGlobalApp.SUB_SEARCH_LOCATION;
			if(locationName.equals("Cayman"))
				locationName = "Cayman-Islands";
			// Non-alphanumerics are stripped, so "St Lucia" becomes "StLucia" and "Cayman" becomes
			// "Cayman-Islands" and then "CaymanIslands". Tobago is served by the Trinidad feed.
			locationName = locationName.replaceAll("[^a-zA-Z0-9]", "");
			if(locationName.equalsIgnoreCase("Tobago"))
				locationName = "Trinidad";
			String movieListURL = String.format("http://apis.movie-feed.example/App/Movies/%s/", locationName);
            // The list fetch starts before the banner checks, so movies load even when there is no
            // banner. Its results arrive only after this run finishes on the main thread, so the
            // height computed below is ready for getView.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new mGetMovieListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {movieListURL});
            else
                new mGetMovieListTask().execute(new String[] { movieListURL });
			
			// With no ad the banner stays hidden and mMovieBannerheight keeps its earlier value, 0
			// on first load.
			if(mMovieADBanner == null)
			{
				mSubBannerLayoutView.setVisibility(LinearLayout.GONE);
				return;
			}
			mSubBannerLayoutView.setVisibility(LinearLayout.VISIBLE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSubBannerLayoutView.getLayoutParams();
			// All three rules are set each time, with 0 clearing the unused ones, so the banner
			// has exactly one placement.
			if (mMovieADBanner.getPosition() == 5) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			}
			else if (mMovieADBanner.getPosition() == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			}
			else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			}
			mSubBannerLayoutView.setLayoutParams(params);

			ImageView bannerImageView = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
			ImageView hBannerImageView = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float scaledDencity = metrics.density;
			int bannerMargin = 0;
		
			// Wide banners show the image above the text; narrower ones use the side-by-side image
			// view and share height with the text.
			boolean isVertical = false;
			double ratio = 0.0f;
			// The ad's url field is loaded as the banner image. Without it both image views are
			// hidden and only text is shown.
			if(mMovieADBanner.getCouponURL() != null && mMovieADBanner.getCouponURL().length() != 0)
			{				
				double bannerWidth = mMovieADBanner.getWidth();
				double bannerHeight = mMovieADBanner.getHeight();
				// A ratio of width to height above 1.5 counts as wide. For example, 320x50 gives
				// 6.4.
				ratio = bannerWidth*1.0/bannerHeight;
				if(ratio > 1.5)
				{
					int bWidth = metrics.widthPixels;
					// The narrower screen side is used, so the height is the same in either
					// orientation. At 1080 px and ratio 6.4 the image is 168 px high.
					if(metrics.widthPixels > metrics.heightPixels)
						bWidth = metrics.heightPixels;
					mMovieBannerheight = (int)(bWidth*1.0/ratio);	
					
					bannerImageView.setVisibility(ImageView.VISIBLE);
					hBannerImageView.setVisibility(ImageView.GONE);
					
					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)bannerImageView.getLayoutParams();
					params1.height = mMovieBannerheight;
					params1.topMargin = bannerMargin;
					bannerImageView.setLayoutParams(params1);
					Glide.with(MovieListActivity.this).load((mMovieADBanner.getCouponURL()))
                            .into(bannerImageView);
				}
				else 
				{
					isVertical = true;
					// The image height is capped at 60dp. At density 3 the cap is 180 px: a
					// 100x100 ad gives 180/1.0 = 180, and 60x120 gives 180/0.5 = 360, which is cut
					// to 180.
					int maxBannerHeight = (int)(60*scaledDencity);
					mMovieBannerheight = (int)(maxBannerHeight*1.0/ratio);
					if(mMovieBannerheight > maxBannerHeight)
						mMovieBannerheight = maxBannerHeight;
					
					bannerImageView.setVisibility(ImageView.GONE);
					hBannerImageView.setVisibility(ImageView.VISIBLE);

					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)hBannerImageView.getLayoutParams();
					params1.height = mMovieBannerheight;
					hBannerImageView.setLayoutParams(params1);
					Glide.with(MovieListActivity.this).load(mMovieADBanner.getCouponURL())
                            .into(hBannerImageView);
				}
			}
			else
			{
				bannerImageView.setVisibility(ImageView.GONE);
				hBannerImageView.setVisibility(ImageView.GONE);
			}
			
			// The margin is always 0 here, so this adds nothing today; it is kept in step with the
			// top margin set on the wide image.
			mMovieBannerheight += bannerMargin;
	
	    	TextView headline = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_headline);
	    	TextView description = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_description);
	    	
	    	headline.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	    	description.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	    	
	    	headline.setText(mMovieADBanner.getHeadline());
	    	description.setText(mMovieADBanner.getDescription());
	    	
	    	// Each text view is measured up to the screen width with unbounded height, giving the
	    	// height its wrapped text needs before layout has run.
	    	int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST);
	    	int heightMeasureSpec =	View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	    	headline.measure(widthMeasureSpec, heightMeasureSpec);
	    	description.measure(widthMeasureSpec, heightMeasureSpec);
	    	int viewheight1 = headline.getMeasuredHeight();
	    	// A measured width of 0 means the text is empty, so it counts as no height.
	    	if(headline.getMeasuredWidth() == 0)
	    		viewheight1 = 0;
	    	int viewheight2 = description.getMeasuredHeight();
	    	if(description.getMeasuredWidth() == 0)
	    		viewheight2 = 0;
	    	
	    	// Text stacks under a wide banner; beside a narrow one it only needs the taller of the two
	    	if (!isVertical)
	    	{
	    		// Text stacks under a wide image, so the heights add up: 168 + 40 + 30 = 238 px.
	    		mMovieBannerheight += viewheight1 + viewheight2;
	    	}
	    	else
	    	{
	    		// Beside a narrow image the banner takes the taller of the image and the two text
	    		// views combined, for example max(180, 70) = 180.
	    		int textHeight = viewheight1 + viewheight2;
	    		if ( mMovieBannerheight < textHeight)
	    			mMovieBannerheight = textHeight;
	    	}
	    	
	    	// The text views are pinned to their measured heights, so the banner's real height
	    	// matches the value used for the last row's padding.
	    	LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams)headline.getLayoutParams();
	    	llparams.height = viewheight1;
	    	headline.setLayoutParams(llparams);

			llparams = (LinearLayout.LayoutParams)description.getLayoutParams();
			llparams.height = viewheight2;
			description.setLayoutParams(llparams);
		}
	};
}

/*
 * Shows a news list for the current location, with an optional ad banner over it. onCreate builds
 * the views and starts a background banner request. That request's result, even a failed one,
 * posts mNewsBannerUpdateResults, which starts one of three feed tasks chosen from the publisher
 * id and location, then places and sizes any banner. Each feed task replaces mNewsList on the main
 * thread and posts mNewsUpdateResults, which binds a NewsListAdapter or shows a no-news overlay.
 * The banner height kept in mNewsBannerheight becomes bottom padding on the last row, and a
 * delayed runnable later hides the banner.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsActivity extends FragmentActivity implements  OnTouchListener, OnBackRestoreListener{
	 
	
	// defines an enum for XML tags
    private enum RSSXMLTag {TITLE, DATE, LINK, CONTENT, GUID, IMAGE, IGNORETAG };
    
    LayoutInflater mAppInflater;
    /**
     * Created on the main thread in onCreate. Both result runnables are posted to it, and the
     * banner auto-hide is scheduled on it and cancelled from it by the close button.
     */
    Handler mAppDataHandler;
    /**
     * Set in onStart when the start location has a usable tracker id. It guards each use of
     * mTracker and the activity start and stop reports, so mTracker is only read when this is
     * true.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    
	ImageView mStickyHeaderSearch, mGoBackButton;
	ImageView mSkickyLogoImageView, mHomeBgImagView;
	TextView mArticleTitleTextView;
	
	RelativeLayout mNewsListContainer, mStickyHeaderLayout;
	ListView mNewsListView;
	ProgressBar mProgressbar;
	// Overlay View
	LinearLayout mOverlayAlphaNewsLayout, mSearchContainerLayout, mNewsConfirmControLayout;
    RelativeLayout mOverlayNewsLayout;
    TextView mNewsInfoTextView, mNewsOKButton;
    /**
     * Found by id in onCreate. restoreViewStates and the back key call its goBack, and the header
     * search icon calls AddFocus.
     */
    FragmentSearchKeyword searchInterfaceFragment;
    
	
	
	// Data
	ArrayList<NewsItem> mNewsList;
	ViewStub vsADBannerLayoutContainer;
	/**
	 * Inflated from the stub in onCreate and kept GONE until a banner arrives. The auto-hide
	 * runnable, the close button and the banner click handler all act on this view.
	 */
	LinearLayout mSubBannerLayoutView;
	
	Imprint myBannerImprint;
	
	/**
	 * Set from the first ad in the banner response, or left null when there is none or parsing
	 * fails. Null makes the hide runnable return at once and keeps the banner view hidden in
	 * mNewsBannerUpdateResults.
	 */
	ImprintCoupon mNewsADBanner = null;
	
	/**
	 * Stops a second hide animation from starting while one is still running. It is cleared when
	 * that animation ends and again whenever a new banner result is applied.
	 */
	boolean mIsAnimating = false;
    /**
     * Total banner height in pixels, image plus headline and description text, computed in
     * mNewsBannerUpdateResults. The adapter uses it as bottom padding on the last row.
     */
    int mNewsBannerheight = 0;
    
    /**
     * Hides the banner with an animation that matches its placement: a fade for position 5, a
     * bottom-to-top slide for position 1, and a top-to-bottom slide otherwise. It runs from the
     * delayed post in mNewsBannerUpdateResults and also hides the progress bar. It returns early
     * when there is no banner, when the view is already GONE, or while an earlier hide is still
     * animating.
     */
    final Runnable mHideADWithAnimation = new Runnable() {
        public void run() {
        	if (mNewsADBanner == null) return;
        	
        	mProgressbar.setVisibility(View.INVISIBLE);
            if (mSubBannerLayoutView.getVisibility() != View.GONE) {
            	if (mIsAnimating) return;
            	mIsAnimating = true;
            	
            	Animation mAnimationSlide;
            	if (mNewsADBanner.getPosition() == 5) 
            		mAnimationSlide = AnimationUtils.loadAnimation(NewsActivity.this, R.anim.fade_out);
            	else if (mNewsADBanner.getPosition() == 1) 
            		mAnimationSlide = AnimationUtils.loadAnimation(NewsActivity.this, R.anim.slide_bottom_top);
            	else
            		mAnimationSlide = AnimationUtils.loadAnimation(NewsActivity.this, R.anim.slide_top_bottom);
            	    
            	// The view is set GONE only when the animation ends. A view animation without
            	// fill-after snaps back to its start state when it finishes, so without this the
            	// banner would reappear in place.
            	mAnimationSlide.setAnimationListener(new AnimationListener(){
            		public void onAnimationEnd(Animation paramAnimation){
            			runOnUiThread(new Runnable(){
            				public void run(){
            					mSubBannerLayoutView.setVisibility(View.GONE);
            					mIsAnimating = false;
            				}
            			});
            		}
            		public void onAnimationRepeat(Animation paramAnimation){
            		}
            		public void onAnimationStart(Animation paramAnimation){
            		}
            	});
             
                mSubBannerLayoutView.startAnimation(mAnimationSlide);
            }
        }
    };
	
	/**
	 * Posted by each feed task after it replaces mNewsList. A null or empty list shows the no-news
	 * overlay and returns, leaving any earlier adapter attached. Otherwise a new NewsListAdapter
	 * over the list becomes both the list's adapter and its item click listener.
	 */
	final Runnable mNewsUpdateResults = new Runnable() {
		public void run() {	
			mProgressbar.setVisibility(View.INVISIBLE);
			
			if (mNewsList == null || mNewsList.size() == 0) {
				mOverlayNewsLayout.setVisibility(View.VISIBLE);
				return;
			}
			
			// Populate Result
			NewsListAdapter mNewsListAdapter = new NewsListAdapter(mNewsList);
			mNewsListView.setOnItemClickListener(mNewsListAdapter);
			mNewsListView.setAdapter(mNewsListAdapter);
			mNewsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
		        public void onScroll(AbsListView view,  int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        }
	
		        public void onScrollStateChanged(AbsListView v, int s) {
		        	
		        }
		    });
			
		}
	};
	
	/**
	 * Runs when the banner request finishes, whether or not a banner was found. It first picks and
	 * starts a news feed, so the news list always waits for the banner request. Then, only when a
	 * banner exists, it places the banner, schedules its auto-hide, loads its image and works out
	 * its height.
	 */
	final Runnable mNewsBannerUpdateResults = new Runnable() {
		public void run() { 
			int mTopMargin = 0;
			mIsAnimating = false;
			
			// SUB_SEARCH_LOCATION replaces START_SEARCH_LOCATION when it is non-empty. The name is
			// then cut down to letters and digits, so "Cayman" becomes "Cayman-Islands" and then
			// "CaymanIslands", and "British Virgin Islands" becomes "BritishVirginIslands".
			String mSearchLocation = MyGlobalApp.START_SEARCH_LOCATION;
			if (MyGlobalApp.SUB_SEARCH_LOCATION != null  && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) { 
				mSearchLocation = MyGlobalApp.SUB_SEARCH_LOCATION; 
			}
			
			if (mSearchLocation.equals("Cayman")) mSearchLocation = "Cayman-Islands";
			mSearchLocation = mSearchLocation.replaceAll("[^a-zA-Z0-9]", "");
			
			// Publisher 1015 reads a JSON feed. The stripped names are shortened:
			// "BritishVirginIslands" becomes "BVI" and "CaymanIslands" becomes "Cayman" before
			// they go into the per-location URL. Guyana reads a separate posts endpoint, which
			// mGetNewsTask parses in its own shape.
			if (1015 == MyGlobalApp.PUB_ID) {
				// Publisher news feed ------------------------------------------------------------------------
				String mSearchURL;
				if (mSearchLocation.equalsIgnoreCase("BritishVirginIslands")) mSearchLocation = "BVI";
				else if (mSearchLocation.equalsIgnoreCase("CaymanIslands")) mSearchLocation = "Cayman";
				  // For Guyana 
				if (mSearchLocation.equalsIgnoreCase("Guyana")) mSearchURL = "http://guyanachronicle.com/wp-json/wp/v2/posts";
				else mSearchURL = String.format("http://apis.islandnews.example/App/News/%s/", mSearchLocation);
				
				new mGetNewsTask().execute(mSearchURL);
			} else {
				// RSS news feeds for all other publishers ------------------------- 
				try {
					// Every other publisher reads RSS. "GuamFoodie" has its own feed and parser,
					// "Mason" uses a fixed headlines feed, and any other location uses a
					// geo-filtered news search built from mSearchHomeLocationString. URLEncoder
					// writes spaces as "+", and the replace turns them into "%20", so "Grand
					// Cayman" becomes "Grand%20Cayman".
					if (mSearchLocation.equalsIgnoreCase("GuamFoodie")) new mGetGuamFoodieNewsTask().execute("https://feeds.feedblitz.com/guam/lifestyle/guam-foodie");
					else if (mSearchLocation.equalsIgnoreCase("Mason"))	new mGetGoogleNewsTask().execute("https://www.vnews.com/SpecialPages/RSSHeadlines");	
					else {
						String mSearchURL = String.format("https://news.google.com/news?geo=%s&output=rss", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						new mGetGoogleNewsTask().execute(mSearchURL);	
					}
					
				} catch (Exception e) {
					// An encoding failure is only printed. No feed task starts in that case, but
					// the banner steps below still run.
					e.printStackTrace();
				}
			}
			
			// With no banner, the view stays hidden and no auto-hide is posted. The feed task
			// above is already running.
			if (mNewsADBanner == null) {
				mSubBannerLayoutView.setVisibility(View.GONE);
				return;
			}
			
			// The banner shows now and is hidden after SETTING_BANNER_DISPLAY_TIME_LIMIT seconds;
			// for example, 8 gives an 8000 ms delay before mHideADWithAnimation runs.
			mSubBannerLayoutView.setVisibility(View.VISIBLE);

			// Auto Hide Banner
			mAppDataHandler.postDelayed(mHideADWithAnimation, MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT * 1000);
			
			// The same layout params object is reused for every result. So each case sets one
			// placement rule and clears the other two with 0: position 5 centers the banner,
			// position 1 pins it to the top, and anything else pins it to the bottom. This matches
			// the animations chosen in mHideADWithAnimation.
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mSubBannerLayoutView.getLayoutParams();
			if (mNewsADBanner.getPosition() == 5) {
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	         	mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	         	mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			} else if (mNewsADBanner.getPosition() == 1) {
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	         	mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	         	mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			} else {
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	     		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	     		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);	
			}
			mSubBannerLayoutView.setLayoutParams(mLayoutParams);	
			
			ImageView  mBannerImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
			ImageView  mHBannerImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
	       
	        ImageView mCloseButton = (ImageView) mSubBannerLayoutView.findViewById(R.id.pop_close_button);
	       
	        // Closing removes the pending auto-hide and hides the banner at once, with no
	        // animation, so the delayed runnable does not run later on an already hidden banner.
	        mCloseButton.setOnClickListener(new OnClickListener() { 
	        	@Override
	                public void onClick(View v) { 
	        		mAppDataHandler.removeCallbacks(mHideADWithAnimation);
					mSubBannerLayoutView.setVisibility(View.GONE);
	            } 
	        });
	        	
	        // Screen size and density feed both the image sizing below and the width limit used
	        // when measuring the text.
	        DisplayMetrics metrics = new DisplayMetrics(); 
			NewsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;
			
			// Sizing depends on the image's width-to-height ratio. Above 1.5, the wide image view
			// spans the shorter screen side and takes height width / ratio: on a 1080x1920 screen,
			// a 600x100 image (ratio 6) gets 1080/6 = 180 px. Otherwise, the other image view gets
			// 60 dp / ratio, capped at 60 dp. At density 3, a 50x100 image (ratio 0.5) gives 360,
			// which is capped to 180 px. With no image URL, both views are hidden.
			if (mNewsADBanner.getCouponURL() != null && mNewsADBanner.getCouponURL().length() != 0) {
				int mADpixelhieght = (int) (60 * density);
				
				double mCouponRatio = mNewsADBanner.getWidth() * 1.0 / mNewsADBanner.getHeight();
				if (mCouponRatio > 1.5 ) {   
					// Wide banner: scale to the shorter screen side
					int mADBannerWidth = metrics.widthPixels;
					if (metrics.widthPixels > metrics.heightPixels) mADBannerWidth = metrics.heightPixels;
					
					mNewsBannerheight = (int) (mADBannerWidth / mCouponRatio);
				 
					mBannerImageView.setVisibility(View.VISIBLE);
			        mHBannerImageView.setVisibility(View.GONE);
			        LinearLayout.LayoutParams mAdLayoutParams1 = (LinearLayout.LayoutParams) mBannerImageView.getLayoutParams();
			        mAdLayoutParams1.height = mNewsBannerheight;
			        
			        mAdLayoutParams1.topMargin = 0;
			        mBannerImageView.setLayoutParams(mAdLayoutParams1);
			        
			        Glide.with(NewsActivity.this)
					.load(mNewsADBanner.getCouponURL())		
					.into(mBannerImageView);	
			        
				} else { 
					
					mNewsBannerheight =  (int) (mADpixelhieght / mCouponRatio);
					
					if (mNewsBannerheight > mADpixelhieght) {
						mNewsBannerheight = mADpixelhieght;
					}
			         
					mBannerImageView.setVisibility(View.GONE);
			        mHBannerImageView.setVisibility(View.VISIBLE);
			        LinearLayout.LayoutParams mAdLayoutParams2 = (LinearLayout.LayoutParams) mHBannerImageView.getLayoutParams();
			        mAdLayoutParams2.height = mNewsBannerheight;
			        mHBannerImageView.setLayoutParams(mAdLayoutParams2);
			        
			        // Load the image using Glide
					Glide.with(NewsActivity.this)
					.load(mNewsADBanner.getCouponURL())		
					.into(mHBannerImageView);
				}
					
			} else {
				mBannerImageView.setVisibility(View.GONE);
				mHBannerImageView.setVisibility(View.GONE);
			}
			mNewsBannerheight += mTopMargin;
			
			// Update the Header and Footer
			TextView headlineTxtView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_headline); 
			TextView descriptionTxtView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_description); 
			
			headlineTxtView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			descriptionTxtView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			headlineTxtView.setText(mNewsADBanner.getHeadline());
			descriptionTxtView.setText(mNewsADBanner.getDescription());
			
			// Both text views are measured before layout, with width at most the screen width and
			// unbounded height, so their wrapped heights are known now. A view that measures zero
			// wide adds no height.
			int mDesiredWidth = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.AT_MOST);
	        int mDesiredHeight = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	        headlineTxtView.measure(mDesiredWidth, mDesiredHeight);
	        descriptionTxtView.measure(mDesiredWidth, mDesiredHeight);
	         
			int mHeadTxtViewHeight = headlineTxtView.getMeasuredHeight();
			int mDesTxtViewHeight = descriptionTxtView.getMeasuredHeight();
			if (headlineTxtView.getMeasuredWidth() == 0) mHeadTxtViewHeight = 0;
			if (descriptionTxtView.getMeasuredWidth() == 0) mDesTxtViewHeight = 0;
			
			// When the narrow image view is not showing, the text heights add to the image height.
			// For example, a wide image of 180 px with texts of 60 and 45 px gives 285. When the
			// narrow image view is showing, the height is the larger of the image and the two
			// texts together, so the same texts next to a 180 px image leave 180.
			if (mHBannerImageView.getVisibility() != View.VISIBLE) {
				mNewsBannerheight = mNewsBannerheight + ( mHeadTxtViewHeight + mDesTxtViewHeight );
			} else {
				if (mNewsBannerheight < (mHeadTxtViewHeight + mDesTxtViewHeight )) mNewsBannerheight = (mHeadTxtViewHeight + mDesTxtViewHeight );
			}
			
			// The measured heights are written back as fixed heights, so the text as laid out
			// matches what was counted in mNewsBannerheight.
			LinearLayout.LayoutParams mFooterTxtViewlayoutParams = (LinearLayout.LayoutParams) headlineTxtView.getLayoutParams();
			mFooterTxtViewlayoutParams.height = mHeadTxtViewHeight;
	        headlineTxtView.setLayoutParams(mFooterTxtViewlayoutParams);
	        
	        mFooterTxtViewlayoutParams = (LinearLayout.LayoutParams) descriptionTxtView.getLayoutParams();
			mFooterTxtViewlayoutParams.height = mDesTxtViewHeight;
			descriptionTxtView.setLayoutParams(mFooterTxtViewlayoutParams);
		
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView; the platform throws if a window
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Configuration config = getResources().getConfiguration();

        // A landscape start gets a full-screen window and portrait clears the flag. This runs
        // before the orientation is locked to portrait below.
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{      
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
	
		setContentView(R.layout.activity_news_list);
		mAppInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mAppDataHandler = new Handler();
		
        // Orientation is locked to portrait here, and again in onConfigurationChanged.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          
		if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		// The spinner shows from creation until a feed result arrives, the back action runs or the
		// banner hides.
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large); 
		mProgressbar.setVisibility(View.VISIBLE);
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// Load home background image
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// With no configured background image, the bundled drawable is decoded and blurred here. A
		// configured image is instead fetched and blurred by rebrandAppLogo on each resume. An
		// out-of-memory error during decoding or blurring is caught, so the screen still opens,
		// just without a background.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			 try	{
				Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap mblurred = BlurBuilder.fastblur(mBitmap);
				mHomeBgImagView.setImageBitmap(mblurred);
			 } catch (Exception ex) {
				 ex.printStackTrace();
			 } catch (OutOfMemoryError e) {
				// Handle the out-of-memory error here
	            System.gc();
			 }
		 }
		
		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager()
				.findFragmentById(R.id.searchFragment);
		
		mStickyHeaderLayout  = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		
		
		// Color.parseColor throws on a string it cannot read. That is ignored, and the header
		// keeps its layout background.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor( Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR ));
			} catch (Exception e) { }	 
		}
		
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		 	 
		// Handle Back Button
		mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
		// The header back button resets the search panel, hides the spinner and finishes, the same
		// as the back key when search is closed.
		mGoBackButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { 
			restoreViewStates();
			mProgressbar.setVisibility(View.INVISIBLE);
			
			finish();
		}});
		
		// Opening search shows the search container, makes the list INVISIBLE (so it keeps its
		// layout), removes the header and focuses the fragment. The back key and restoreViewStates
		// reverse each of these steps.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mNewsListContainer.setVisibility(View.INVISIBLE);	
				mStickyHeaderLayout.setVisibility(View.GONE);
				searchInterfaceFragment.AddFocus();
			}
		}); 
		
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		
		mArticleTitleTextView  = (TextView) findViewById(R.id.articlesTextView);
		mArticleTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		
		
		// Handle Overlay View
        mOverlayNewsLayout = (RelativeLayout) findViewById(R.id.overlayNewsLayout);
        mOverlayAlphaNewsLayout = (LinearLayout) findViewById(R.id.overlayAlphaNewsLayout);
        // An empty listener makes the translucent overlay layer clickable, so it takes taps
        // instead of letting them reach the list underneath.
        mOverlayAlphaNewsLayout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {}});
        mNewsConfirmControLayout = (LinearLayout) findViewById(R.id.newsConfirmControLayout);
        mNewsInfoTextView = (TextView) findViewById(R.id.newsInfoTextView);
        mNewsOKButton = (TextView) findViewById(R.id.iNewsOKButton);
        
        mNewsInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mNewsOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
        // Dismisses the no-news overlay that mNewsUpdateResults shows for an empty feed.
        mNewsOKButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mOverlayNewsLayout.setVisibility(View.GONE);
			}
		});
 	     
		// Starts as an empty list. Each feed task later replaces it with a new list rather than
		// clearing it.
		mNewsList = new ArrayList<NewsItem>();
		mNewsListContainer = (RelativeLayout) findViewById(R.id.newslistContainer);
		mNewsListView = (ListView) findViewById(R.id.news_listView);
		
		
		vsADBannerLayoutContainer = (ViewStub) findViewById(R.id.vsBannerLayoutView);
		
		// The stub is inflated straight away and hidden, so the banner lookups in
		// mNewsBannerUpdateResults find their child views. A ViewStub can be inflated only once.
		mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate();
		mSubBannerLayoutView.setVisibility(View.GONE);
		// A banner click logs the click, then opens the banner through searchImprintBanner. The
		// key, publisher and app id go through the same override as the banner request below, so
		// the click is logged under the ids used to fetch the banner. A failed log is printed and
		// does not stop the banner from opening.
		mSubBannerLayoutView.setOnClickListener(new OnClickListener() {
	        public void onClick(View view) {
	        	// log banners
	        	try {

	        		int mPubID = MyGlobalApp.PUB_ID;
	        		int mAppID = MyGlobalApp.SEARCH_APP_ID;
	        		String mSearchKey = MyGlobalApp.mDealSearchKey;
	        		
	        		// These publisher/app combinations use a shared key and pub id
					if (1042 == MyGlobalApp.PUB_ID  || 
					(1015 == MyGlobalApp.PUB_ID  && (14 == MyGlobalApp.SEARCH_APP_ID  || 17 == MyGlobalApp.SEARCH_APP_ID))
					) {
						 mSearchKey = "YOUR_API_KEY";
						 mPubID = 1042;
						 mAppID = 1;
					}
	        			        		
	        		@SuppressLint("HardwareIds") String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	 	        	BannerEvent.logClick(mSearchKey, mPubID, mNewsADBanner.getCouponID(), 10, mDeviceID, MyGlobalApp.mLoginGlobalUser.getUserID(), mAppID);
	        	} catch (Exception e) {
					e.printStackTrace();
				}
				
	        	MyGlobalApp.searchImprintBanner(mNewsADBanner, NewsActivity.this);	    
	        }
	    });
		
		// Handle News Search UI
		
		mSearchContainerLayout.setVisibility(View.GONE);
		mNewsListContainer.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		// Prepare Banner Ad URL
		@SuppressLint("HardwareIds") String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  
		// The user part of the query is added only for a logged-in user, meaning an id above 0;
		// for example, id 42 gives "&userid=42". Otherwise it stays empty.
		String mUserID = "";
		if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) mUserID = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID()); 
		
		// Default to publisher app_id
		int mPubID = MyGlobalApp.PUB_ID;
		int mAppID = MyGlobalApp.SEARCH_APP_ID; 
		String mSearchKey = MyGlobalApp.mDealSearchKey;
		
		// These publisher/app combinations use a shared key and pub id
		if (1042 == MyGlobalApp.PUB_ID  || 
		(1015 == MyGlobalApp.PUB_ID  && (14 == MyGlobalApp.SEARCH_APP_ID  || 17 == MyGlobalApp.SEARCH_APP_ID  ))
		) {
			 mSearchKey = "YOUR_API_KEY";
			 mPubID = 1042;
			 mAppID = 1;
		}
		
		// The final %s after devicetype=21 takes mUserID, so the optional user id comes before
		// &view=12. Locale.US keeps the %d numbers in plain ASCII digits.
		String mSearchURL = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=10&key=%s&deviceid=%s&devicetype=21%s&view=12", "https://api.adportal.example/api/ads/index.php", mPubID, mAppID, mSearchKey, mDeviceID, mUserID);
		
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
		// executor. The thread pool lets the banner request run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)	new mGetNewsBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mSearchURL);
		else  new mGetNewsBannerTask().execute(mSearchURL);
	}
 
	/**
	 * Called only for configuration changes that the manifest marks as handled by the activity.
	 * Portrait is requested again before the change is passed on.
	 */
	@Override
   	public void onConfigurationChanged(Configuration newConfig) {    
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onConfigurationChanged(newConfig);
    }  

	@Override
    protected void onStart() {
        super.onStart();
        
        // A tracker is fetched only when the start location maps to a non-empty id other than the
        // excluded one. The resulting flag then decides whether activity start and stop are
        // reported here and in onStop.
        String googleAnalyticsTrackerId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
    	if (googleAnalyticsTrackerId != null && googleAnalyticsTrackerId.length() > 0 && !googleAnalyticsTrackerId.equalsIgnoreCase("UA-00000000-0")) {
    		mEnableGoogleAnalytics = true;
    		mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
    	}
        
    	if (mEnableGoogleAnalytics)
    		GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
	@Override
    protected void onStop() {
        super.onStop();
        
        if (mEnableGoogleAnalytics)
        	GoogleAnalytics.getInstance(this).reportActivityStop(this);		
    }
	
	/**
	 * On every resume, the logo and background are reloaded and a screen view is logged to
	 * Firebase, and also to the tracker when it is enabled. A logging failure is printed and
	 * skipped. Search is then reset, so coming back from another screen shows the list.
	 */
	@Override
	protected void onResume() {	
		super.onResume();
		
		rebrandAppLogo();
		
		try {

			Bundle bundle = new Bundle();
		    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
	        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "NewssActivity"); 
		    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
			
			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("News Activity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			} 
	   } catch (Exception e) {
			e.printStackTrace();
	   }
		
		restoreViewStates();
	}
	
	/**
	 * Back with the search panel open hides the keyboard, resets the fragment, restores the list
	 * and header, and consumes the key without leaving the screen. Back otherwise resets the
	 * views, hides the spinner and finishes. The search key sets mRefreshSearch and opens
	 * ListMapActivity. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode)
	        {
	            case KeyEvent.KEYCODE_BACK:
	            {
	            	if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
    		    		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
    		    		// getCurrentFocus() can be null when nothing has focus, so it is checked first.
    		    		if (getCurrentFocus() != null)
    		    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    		    		
    		    		searchInterfaceFragment.goBack();
    		    		
    		    		mSearchContainerLayout.setVisibility(View.GONE);
    		    		mNewsListContainer.setVisibility(View.VISIBLE);
    		    		mStickyHeaderLayout.setVisibility(View.VISIBLE);
    		    		
    		    		return true;
    		    	}
	            	
	            	restoreViewStates();
	            	mProgressbar.setVisibility(View.INVISIBLE);
	            	
	                this.finish(); 
	                return true;
	            }
	            case KeyEvent.KEYCODE_SEARCH:
	            { 
	            	// Open the search results screen
	            	MyGlobalApp.mRefreshSearch = true;
	            	startActivity(new Intent(this, ListMapActivity.class));
	                return true;
	            }
	        }
	 
	        return super.onKeyDown(keyCode, event);
	 
	}
	
	/**
	 * Starts the launcher with an ACTION_MAIN, CATEGORY_HOME intent in a new task, which sends
	 * this activity to the background.
	 */
	public void minimizeApp() {
		// Handle go to home screen
    	Intent startMain = new Intent(Intent.ACTION_MAIN);
    	startMain.addCategory(Intent.CATEGORY_HOME);
    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(startMain);
	}
	
	/**
	 * Puts the screen back to list mode: search hidden, list and header visible, fragment reset.
	 * It is called from onResume, the back key and the header back button.
	 */
	@Override
	public void restoreViewStates()
	{
		// Handle Search UI
		mSearchContainerLayout.setVisibility(View.GONE);
		mNewsListContainer.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		searchInterfaceFragment.goBack();
	}
	
	
	/**
	 * The header logo is chosen first. When APP_ID equals SEARCH_APP_ID and a company image is
	 * set, a built-in drawable stored under that name is used if one exists; otherwise the image
	 * is loaded through Glide as a bitmap. In every other case the default logo for the start
	 * location is used. A configured background image is then fetched, blurred and shown. Errors
	 * are printed and leave the current images in place.
	 */
	public void rebrandAppLogo() {
		try {

			// Handle App Logo 
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) { 
				
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {				 
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) { 
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					} else {			

						Glide.with(this)
				        .asBitmap()
				        .load(MyGlobalApp.SETTING_COMPANY_IMAGE)
				        .into(new SimpleTarget<Bitmap>() {
				            @Override
				            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
				            	mSkickyLogoImageView.setImageBitmap(resource);
				            }
				        });
					}
				} else {				
					// Use the default logo
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
		} else { 
			mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
		}
			
		
			if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				// Load the image using Glide
				Glide.with(this)
				.asBitmap()
		        .load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
		        .into(new SimpleTarget<Bitmap>() {
		            @Override
		            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
		            	// Blurring runs in Glide's ready callback. An out-of-memory error there
		            	// leaves the previous background unchanged.
		            	try	{
		            		Bitmap mblurred = BlurBuilder.fastblur(resource);
			            	mHomeBgImagView.setImageBitmap(mblurred); //home
		            	} catch (Exception ex) {
		            		ex.printStackTrace();
		            	} catch (OutOfMemoryError e) {
		    	            System.gc();
		            	} 
		            }
		        });
			}
		} catch (Exception e) {
	          e.printStackTrace();
		}
	}
	
	// For Dynamic Mobile Banner For News
	private class mGetNewsBannerTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Runs off the main thread: it sends a GET to the ad URL with the app's connect and read
		 * timeouts and parses the body as one JSON object. Any network or parse error returns
		 * null.
		 */
		@Override
		protected JSONObject doInBackground(String... mURLs) { 
	
			try {
				 URL url = new URL(mURLs[0]);
				 
				 HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				 urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				 urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				 urlConnection.setRequestMethod("GET");
				 urlConnection.connect();
				
				 InputStream mInPutStream = urlConnection.getInputStream();
				    
				 String lstring;
				 
				 lstring = IP_Methods.convertStreamToString(mInPutStream, MyGlobalApp.ENCODING_CHARSET);
				 return new JSONObject(lstring);
		    }  catch (Exception e) {
		    	 e.printStackTrace();
		    } 
			 return null;
		}
		
		/**
		 * Runs on the main thread. Whatever the outcome (null response, missing or empty ads
		 * array, or a field that fails to parse), mNewsBannerUpdateResults is still posted, so the
		 * news feed starts in every case.
		 */
		@Override
		protected void onPostExecute(JSONObject jObject) {	
			// Cleared first, so a failed parse leaves no banner behind from an earlier result.
			mNewsADBanner = null;
			
			if (jObject == null) {
				// no banner exist
				mAppDataHandler.post(mNewsBannerUpdateResults);
				return;
			}
			   
		    try {
		    	JSONArray mBannerArray = jObject.getJSONArray("ads");
		    	
		    	if (mBannerArray != null && mBannerArray.length() > 0) {
		    		
		    		// Optional fields get defaults when absent: ids 0, strings null, distance -1,
		    		// coordinates NaN, width and height -1. adid, adtype and lastmodified are read
		    		// without a check, so if one is missing the object throws before ImprintCoupon
		    		// is built and no banner is set.
		    		for (int i = 0; i < mBannerArray.length(); i++) {
		    		    JSONObject obj = mBannerArray.getJSONObject(i);
		    		    	    		   
		    		    int id = obj.has("id") ? obj.getInt("id") : 0;
						int headingid = obj.has("headingid") ? obj.getInt("headingid") : 0;
						int bookid = obj.has("bookid") ? obj.getInt("bookid") : 0;
		    		    
		    		    String mCouponName = obj.has("name") ? obj.getString("name").replaceAll("&nbsp;", "").trim() : null;
		    			String mCouponHeading = obj.has("heading") ? obj.getString("heading").replaceAll("&nbsp;", "").trim() : null;
		    			String mCouponPhone = obj.has("phone") ? obj.getString("phone") : null;			
		    			String mCouponHeadLine = obj.has("headline") ? obj.getString("headline") : null;
		    			String mACopyText = null;
		    			// A copytext holding the literal text "null", in any case, is treated as
		    			// absent.
		    			if (obj.has("copytext")) {
		    				mACopyText = obj.getString("copytext");
		    				if (mACopyText != null && mACopyText.equalsIgnoreCase("null")) mACopyText = null;
		    			}
		    			String mACouponStartDate = obj.has("startdate") ? obj.getString("startdate")  : null;
						String mACouponEndDate = obj.has("enddate") ? obj.getString("enddate") : null;
		    			
		    			int mCouponID = obj.getInt("adid");
		    			int mAdtypeID =  obj.has("adtypeid") ? obj.getInt("adtypeid") : -1;
		    			
		    			String mAdTypeString = obj.getString("adtype");
		    			boolean mhasQR = false;
		    			if (obj.has("hasqr")) {
		    				int mhasQrint = obj.getInt("hasqr");
		    				if (mhasQrint > 0) {
		    					mhasQR = true;
		    				}
		    			}
		    			
		    			boolean mSponsored = false;
		    			if (obj.has("sponsored")) {
		    				int mSponsoredInt = obj.getInt("sponsored");
		    				if (mSponsoredInt > 0) { 
		    					mSponsored = true;
		    				}
		    			}
		    			
		    			String mSearchCities = null;
		    			if (obj.has("searchcities")) {
		    				mSearchCities = obj.getString("searchcities");
		    			}
		    			
		    			// When searchcities is missing or empty, book is used instead, and a book
		    			// value of "NONE" counts as no cities.
		    			if ((mSearchCities == null || mSearchCities.length() == 0) && obj.has("book")) {
		    				mSearchCities = obj.getString("book");
		    				if (mSearchCities != null && mSearchCities.equalsIgnoreCase("NONE")) mSearchCities = null;
		    			}
		    			
		    			String mLastModDatetime = obj.getString("lastmodified");
		    			
		    			double mCouponDistance = obj.has("distance") ? obj.getDouble("distance") : -1;
		    			
		    			String mCouponAddress = obj.has("address") ? obj.getString("address") : null;
		    			String mCouponCity = obj.has("city") ?  obj.getString("city") : null;
		    			String mCouponState = obj.has("state") ? obj.getString("state") : null;
		    			
		    			// The location joins city and state with a space, so "Springfield" and
		    			// "IL" give "Springfield IL". With no city it is the state alone, which
		    			// may be null.
		    			String mCouponLocation = null;
		    			if (mCouponCity != null && mCouponCity.length() != 0)  {
		    				mCouponLocation = mCouponCity;
		    				if (mCouponState != null && mCouponState.length() > 0) mCouponLocation = String.format("%s %s", mCouponCity, mCouponState);
		    			} else mCouponLocation = mCouponState;
		    			
		    			double mCouponLatitude = obj.has("lat") ? obj.getDouble("lat") : Double.NaN;	
		    			double mCouponLongitude =  obj.has("lng") ? obj.getDouble("lng") : Double.NaN;
		    			
		    			String mCouponLatlng = null;
		    			// A "lat,lng" string is built only when a non-negative distance and both
		    			// coordinates are present. %f gives six decimals, so 13.47 and 144.75
		    			// become "13.470000,144.750000".
		    			if (mCouponDistance >= 0 && !Double.isNaN(mCouponLatitude) && !Double.isNaN(mCouponLongitude)) mCouponLatlng = String.format(Locale.US, "%f,%f", mCouponLatitude, mCouponLongitude);
		    			
		    			boolean mCLoginRequired =  obj.has("loginrequired") ? obj.getInt("loginrequired") > 0 : false;
		    			// When level is absent, the original level defaults to 1 and the current
		    			// level to 0.
		    			int mCouponOrigLevel = obj.has("level") ? obj.getInt("level") : 1;
		    			int mCouponLevel = obj.has("level") ? obj.getInt("level") : 0;
		    			
		    			// Relative image paths are resolved against the ad server; legacy hosts are rewritten to it
						String mCouponURL = null;
						// A relative image path gets the ad server prefix, so "img/a.png" is
						// fetched from the ad server's "/img/a.png". An absolute URL has any of
						// three older host prefixes replaced with the ad server's.
						if (obj.has("imagehref")) {
							mCouponURL = obj.getString("imagehref");
							if (!mCouponURL.startsWith("https://") && !mCouponURL.startsWith("http://")) {
								mCouponURL = String.format("https://api.adportal.example/%s", mCouponURL);
							} else {
								mCouponURL = mCouponURL.replace("http://www.citylisting.example", "https://api.adportal.example");
								mCouponURL = mCouponURL.replace("https://www.citylisting.example", "https://api.adportal.example");
								mCouponURL = mCouponURL.replace("http://citylisting.example", "https://api.adportal.example");
							}
						}
							
		    			int mIMPWidth = obj.has("width") ? obj.getInt("width") : -1;
						int mIMPHeight = obj.has("height") ? obj.getInt("height") : -1;
						
						String mCouponAction = obj.has("action") ? obj.getString("action") : null;
						
						String mCouponActionURL = obj.has("url") ? obj.getString("url") : null;
						
						// Banner Position
						int mPosition = obj.has("position") ? obj.getInt("position") : 0;
						
						int mAppDBID = obj.has("appid") ? obj.getInt("appid") : 0;
						
		    			mNewsADBanner = new ImprintCoupon(mCouponName, mCouponHeading, mCouponPhone, mCouponAddress, 
		    					 mCouponLocation, mCouponLatlng, mCouponID, mAdtypeID, mCouponHeadLine, mACopyText, mACouponStartDate, 
		    					 mACouponEndDate, mIMPWidth, mIMPHeight, mCouponURL, mAdTypeString, mhasQR, mSearchCities, mLastModDatetime, 
		    					 mSponsored, mCouponDistance, mCouponOrigLevel, mCLoginRequired, mCouponLevel, id, headingid, bookid, 
		    					 mCouponLatitude, mCouponLongitude, -1, mCouponAction, mCouponActionURL, mPosition, mAppDBID);
		    			
		    			// Only get the first object from the list  
		    			break;
		    		}
		    	}
		    	
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    
		    mAppDataHandler.post(mNewsBannerUpdateResults);
		}
	} 
	
	
	// For Custom Format News
	private class mGetNewsTask extends AsyncTask<String, Void, JSONArray> {

		/**
		 * Runs off the main thread: it fetches the URL and parses the body, decoded as UTF-8, as a
		 * top-level JSON array. A body that is not an array, or any network error, gives null.
		 */
		@Override
		protected JSONArray doInBackground(String... mURLs) { 
	
			try {
				final String encStr = "UTF-8";
				 URL url = new URL(mURLs[0]);
				 
				HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				 
				InputStream mInPutStream = urlConnection.getInputStream();
				    
				String lstring;
				lstring = IP_Methods.convertStreamToString(mInPutStream, encStr);
				 
			    JSONArray jArray = null;
			    jArray = new JSONArray(lstring);
			    
			    return jArray;
		    }  catch (Exception e) {
		    	 e.printStackTrace();
		    }	    
			 return null;
		}
		
		/**
		 * Always replaces mNewsList and posts mNewsUpdateResults, so a null or empty array ends on
		 * the no-news overlay. The item shape depends on START_SEARCH_LOCATION cut down to letters
		 * and digits. For "Guyana", title and content are objects holding "rendered" HTML, and a
		 * date is read. Otherwise flat string fields are read and no date is set. A parse error
		 * stops the loop but keeps the items already added.
		 */
		@Override
		protected void onPostExecute(JSONArray jArray) {	
			mNewsList = new ArrayList<NewsItem>();
			
			if (jArray == null || jArray.length()  <= 0) {
				mAppDataHandler.post(mNewsUpdateResults);
				mProgressbar.setVisibility(View.INVISIBLE);
				return;
			}
			   
		    try {
		    	boolean mLocationisGuyana = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "").equalsIgnoreCase("Guyana");
		    	for(int i=0; i< jArray.length(); i++)  {
		    		JSONObject jObject = jArray.getJSONObject(i);
		    		NewsItem mNewsItem;		    		
		    		if (mLocationisGuyana) {
		    			String  mSource = jObject.has("source") ? jObject.getString("source") : null;
		    			String  mUrl = jObject.has("url") ? jObject.getString("url") : null;
		    			String  mTitle = null;
		    			String mLink = jObject.has("link") ? jObject.getString("link") : null;
		    			
		    			if (jObject.has("title")) {
			    			JSONObject mNestObj = jObject.getJSONObject("title");
			    			mTitle = mNestObj.getString("rendered");
		    			}
		    			
		    			String  mDescription = null;
			    		String  mImageURL = null;
			    		if (jObject.has("content")) { 
			    			JSONObject mContentObj = jObject.getJSONObject("content");
			    			mDescription = mContentObj.getString("rendered");
			    			// The first img src in the content becomes the item's image. Then
			    			// every img tag is removed and each opening div becomes a space. For
			    			// example, "<div><img src=\"a.jpg\">Hi</div>" gives image "a.jpg" and
			    			// the text "Hi" after the closing div is removed and the text trimmed.
			    			if (mDescription.contains("<img")) {
			    				Pattern mPattern = Pattern.compile("<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>");
			    		        Matcher mMatcher = mPattern.matcher(mDescription);

			    		        if (mMatcher.find())  mImageURL = mMatcher.group(1);		    		        
			    		        else mImageURL = null;
			    		        
			    		        mDescription = mDescription.replaceAll("<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>", "");	  		    		        
			    		        mDescription = mDescription.replaceAll("<div[^>]*>", " ").replaceAll("</div>", "").trim();
			    			}
		    			}
		    			
		    			Date  mPubDate = null;
			    		if (jObject.has("date")) {
			    			String mPubDateStr = jObject.getString("date");
			
							// Parsed in the device's default time zone. An empty or unreadable
							// value leaves the date null and the item is still added.
							if (mPubDateStr != null && mPubDateStr.length() != 0) { 
								try {	
									// yyyy-MM-dd'T'HH:mm:ss
									SimpleDateFormat mDateFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");
									mPubDate = mDateFormat.parse(mPubDateStr);
								} catch (Exception e) { }
							}
			    		}
			    		
			    		mNewsItem = new NewsItem(mSource, mUrl, mTitle, mLink, mDescription, mImageURL, mPubDate);
		    			
		    		} else {
		    			String  mImageURL = null;
			    		String  mDescription = jObject.getString("description");
			    		if (mDescription.contains("<img")) {
		    				Pattern mPattern = Pattern.compile("<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>");
		    		        Matcher mMatcher = mPattern.matcher(mDescription);

		    		        if (mMatcher.find())  mImageURL = mMatcher.group(1);		    		        
		    		        
		    		        mDescription = mDescription.replaceAll("<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>", "");
		    		        mDescription = mDescription.replaceAll("<div[^>]*>", " ").replaceAll("</div>", "").trim();
		    			}
			    		
			    		Date  mPubDate = null;
			    		
			    		// In the flat shape, source, url, title, link and description are
			    		// required. A missing one throws and ends parsing of the remaining items.
			    		mNewsItem = new NewsItem(jObject.getString("source"), 
				    			jObject.getString("url"), 
				    			jObject.getString("title"), 
				    			jObject.getString("link"), 
				    			mDescription,
				    			mImageURL,
				    			mPubDate);
		    		}
		    		mNewsList.add(mNewsItem);
	           }
		    } catch (Exception e) {
	          e.printStackTrace();
		    }
		    
		    mAppDataHandler.post(mNewsUpdateResults);
		    
		    mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	
	// For Google News 
	@SuppressLint("ParserError")
	private class mGetGoogleNewsTask extends AsyncTask<String, Void, ArrayList<NewsItem>> { 
		/**
		 * Set on each recognised start tag and reset to IGNORETAG on any end tag other than item,
		 * so whitespace or text after an element closes is not added to it.
		 */
		private RSSXMLTag currentTag;

		/**
		 * Streams the RSS feed through a pull parser. A NewsItem is created at each item start tag
		 * and finished at its end tag. Any error returns null, which reaches the no-news overlay
		 * through onPostExecute.
		 */
		@Override
		protected ArrayList<NewsItem> doInBackground(String... mURLs) { 
	
			try {
				 URL url = new URL(mURLs[0]);
				 
				HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				
				// getResponseCode sends the request and reads the status line. The value is
				// discarded; an error status surfaces as an IOException from getInputStream, which
				// ends up returning null.
				urlConnection.getResponseCode();

				ArrayList<NewsItem> NewsItems = new ArrayList<NewsItem>();

				XmlPullParserFactory mFactory = null; 
				mFactory = XmlPullParserFactory.newInstance(); 
				mFactory.setNamespaceAware(true);
				XmlPullParser mXpp = mFactory.newPullParser();
			    
				// A null encoding lets the parser take the charset from the XML declaration.
				mXpp.setInput(urlConnection.getInputStream(), null);

			    NewsItem tempNewsItem = null;
			    
			    int eventType = mXpp.getEventType();
			    while (eventType != XmlPullParser.END_DOCUMENT) {
			        if (eventType == XmlPullParser.START_DOCUMENT) {
			          
			        } else if (eventType == XmlPullParser.START_TAG) {
			           if (mXpp.getName().equals("item")) {
			        	  tempNewsItem = new NewsItem();
			        	  currentTag = RSSXMLTag.IGNORETAG;
			           } else if (mXpp.getName().equals("title")) {
		        	      currentTag = RSSXMLTag.TITLE;
			           } else if (mXpp.getName().equals("link")) {
			        	  currentTag = RSSXMLTag.LINK;
			           } else if (mXpp.getName().equals("description")) {
		        	      currentTag = RSSXMLTag.CONTENT;
		        	  } else if (mXpp.getName().equals("pubDate")) {
		        	      currentTag = RSSXMLTag.DATE;
		        	  }
			        } else if (eventType == XmlPullParser.END_TAG) {
			           if (mXpp.getName().equals("item") ) {
		        	  	
		        	  // GetImage URL
		         		try {
		         			String mContent = tempNewsItem.getDescription();
		         			Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
		         		    Matcher m = p.matcher(mContent);

		         		    if(m.find()) {
		         		        String mImageSource = m.group(1);  
		         		        if (mImageSource != null && mImageSource.length() > 0) {
		         		        	if (!mImageSource.startsWith("http://") && !mImageSource.startsWith("https://")) {
		         		        		if (mImageSource.startsWith("//"))  tempNewsItem.setImageURL(String.format("http:%s", mImageSource));
		         		        		else tempNewsItem.setImageURL(String.format("http://%s", mImageSource));
		         		        	} else tempNewsItem.setImageURL(mImageSource);
		         		        }
		         			}
		         			
		         			// Keep only the text inside the description block, without links
		         			String mDesc = tempNewsItem.getDescription();
		         			String startPattern = "<div class=\"lh\">";
		         			String endPattern = "</div>";

		         			int startIndex = mDesc.indexOf(startPattern) + startPattern.length();
		         			// With no closing div, lastIndexOf gives -1 and substring throws. The
		         			// exception is swallowed, so the description stays as received and any
		         			// image already set is kept.
		         			int endIndex = mDesc.lastIndexOf(endPattern);

		         			mDesc = mDesc.substring(startIndex, endIndex);
		         			mDesc = mDesc.replaceAll("<a[^>]*>(.*?)</a>", "$1");

		         			tempNewsItem.setDescription(mDesc);
		         			
		         		} catch (Exception e) {
		         			
		         		}

			        	// An item whose title equals the feed's deprecation notice, ignoring case,
			        	// is left out of the list.
			        	if (!tempNewsItem.getTitle().equalsIgnoreCase("This RSS feed URL is deprecated"))
			        		NewsItems.add(tempNewsItem);
			           } else {
			        	  currentTag = RSSXMLTag.IGNORETAG;
			           }
			        } else if (eventType == XmlPullParser.TEXT)  {
			        	
			           String temp = mXpp.getText();
			           if (temp != null) temp = temp.trim();
			           // Text before the first item, such as channel-level text, is skipped
			           // because no NewsItem exists yet.
			           if (tempNewsItem != null) {
			           // Title, link and description add each trimmed non-empty text piece to what
			           // they already hold, so text split across several TEXT events joins up. A
			           // pubDate that fails to parse leaves the date unset, and the item is still
			           // kept.
			           switch (currentTag) {
			              case TITLE:
			            		if (temp != null && temp.length() != 0) { 
			            			if (tempNewsItem != null) {
				            			if (tempNewsItem.getTitle() != null) tempNewsItem.setTitle(tempNewsItem.getTitle() + temp);
				            			else tempNewsItem.setTitle(temp);
			            			}
			            		}
			                    break;
			                case LINK:
			                	if (temp != null && temp.length() != 0) {
			                		if (tempNewsItem != null) {
			                			if (tempNewsItem.getTitleLink() != null ) tempNewsItem.setTitleLink(tempNewsItem.getTitleLink() + temp);
					            		else tempNewsItem.setTitleLink(temp);
			                		}
			                	}
			                    break;
			                case CONTENT:
			                	if (temp != null && temp.length() != 0) { 
			                		if (tempNewsItem != null) {
			                			if (tempNewsItem .getDescription() != null) tempNewsItem .setDescription(tempNewsItem .getDescription() + temp);
				                		else tempNewsItem .setDescription(temp);
			                		}
			                	}
			                    break;
			                case DATE:
			                	if (temp != null && temp.length() != 0) { 
			                		if (tempNewsItem != null) {
			                			try {
			                				SimpleDateFormat dateFormater = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");					    
			                				Date newsDate = dateFormater.parse(temp);
							    			tempNewsItem.setPubDate(newsDate);
			                			} catch (Exception e) { }
			                		}
			                	}
			                    break;
			                case GUID:
			                    break;
			                default:
			                    break;
			            }
			           }
			        }
			        eventType = mXpp.next();
			    }
			    
			    return  NewsItems;
		    }  catch (Exception e) {
		    	 e.printStackTrace();
		    }	  
			 return null;
		}
		
		/**
		 * Copies the fetched items into a new mNewsList. A null result from a failed parse or an
		 * empty result leaves that list empty. Either way, mNewsUpdateResults then chooses between
		 * the list and the overlay.
		 */
		@Override
		protected void onPostExecute(ArrayList<NewsItem> mFetchedNewsList) {	
			mNewsList = new ArrayList<NewsItem>();
			if (mFetchedNewsList != null && mFetchedNewsList.size() > 0) {
			   try { 
			    	for(int i=0; i < mFetchedNewsList.size(); i++)  {
			    		NewsItem mNewsRankingItem = mFetchedNewsList.get(i);	
			    		mNewsList.add(mNewsRankingItem); 
			    	}
			   } catch (Exception e) {
				   e.printStackTrace();
			   }
			}
		         
			mAppDataHandler.post(mNewsUpdateResults);
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	// Handle Guam Foodie News Separately 
	@SuppressLint("ParserError")
	private class mGetGuamFoodieNewsTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {
		private RSSXMLTag currentTag;

		/**
		 * Uses the same pull-parsing loop as the other RSS task, with these differences: the link
		 * comes from a prefixed origLink element, an enclosure sets the image from its url
		 * attribute, the description is cut before a trailing clear:left div, dates use a numeric
		 * zone such as "+1000", and no titles are filtered out.
		 */
		@Override
		protected ArrayList<NewsItem> doInBackground(String... mURLs) { 
	
			try {

				 URL url = new URL(mURLs[0]);
				 
				HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				
				urlConnection.getResponseCode();
				    
				ArrayList<NewsItem> NewsItems = new ArrayList<NewsItem>();

				XmlPullParserFactory mFactory = null; 
				mFactory = XmlPullParserFactory.newInstance(); 
				mFactory.setNamespaceAware(true);
				XmlPullParser mXpp = mFactory.newPullParser();
			    
				mXpp.setInput(urlConnection.getInputStream(), null);

			    NewsItem tempNewsItem = null;
			    
			    int eventType = mXpp.getEventType();
			    while (eventType != XmlPullParser.END_DOCUMENT) {
			        if (eventType == XmlPullParser.START_DOCUMENT) {
			          
			        } else if (eventType == XmlPullParser.START_TAG) {
			           if (mXpp.getName().equals("item")) {
			        	  tempNewsItem = new NewsItem();
			        	  currentTag = RSSXMLTag.IGNORETAG;
			           } else if (mXpp.getName().equals("title")) {
		        	      currentTag = RSSXMLTag.TITLE;
			           } else if (mXpp.getName().equals("origLink") && mXpp.getPrefix().equals("feedburner")) {
			        	  currentTag = RSSXMLTag.LINK;
			           }  else if (mXpp.getName().equals("enclosure")) {
			        	  // IMAGE has no text case, so the enclosure's text is ignored. An
			        	  // enclosure whose type is not JPEG, PNG or GIF clears any image set
			        	  // earlier for this item.
			        	  currentTag = RSSXMLTag.IMAGE;
			        	  String mtype = mXpp.getAttributeValue(null, "type");
			        	  if (mtype.equalsIgnoreCase("image/jpeg") || mtype.equalsIgnoreCase("image/png") ||  mtype.equalsIgnoreCase("image/gif") ) { 
				        	   tempNewsItem.setImageURL(mXpp.getAttributeValue(null, "url"));
				           } else tempNewsItem.setImageURL(null);
		        	       
		        	  } else if (mXpp.getName().equals("description")) {
		        	      currentTag = RSSXMLTag.CONTENT;
		        	  } else if (mXpp.getName().equals("pubDate")) {
		        	      currentTag = RSSXMLTag.DATE;
		        	  }
			        } else if (eventType == XmlPullParser.END_TAG) {
			           if (mXpp.getName().equals("item") ) {
		        	  	
		        	     // Cut the description before the trailing block
		        			try {
		        				// The description keeps only what comes before the first
		        				// clear:left div, so "Tasty<div style=\"clear:left\">share"
		        				// becomes "Tasty". If the marker is absent, indexOf gives -1,
		        				// substring throws, and the full description is kept.
		        				String mDesc = tempNewsItem.getDescription();

		               			 if (mDesc != null && mDesc.length() > 0) { 
			         				String endPattern = "<div style=\"clear:left\">";
			         				int endIndex = mDesc.indexOf(endPattern);
			      	 
			         				mDesc = mDesc.substring(0, endIndex);
			         				tempNewsItem.setDescription(mDesc);
		               			 }
		         		} catch (Exception e) {
		         			
		         		}

			        	   NewsItems.add(tempNewsItem);
			           } else {
			        	  currentTag = RSSXMLTag.IGNORETAG;
			           }
			        } else if (eventType == XmlPullParser.TEXT)  {
			        	
			           String temp = mXpp.getText();
			           if (temp != null) temp = temp.trim();
			           if (tempNewsItem != null) {
			           switch (currentTag) {
			              case TITLE:
			            		if (temp != null && temp.length() != 0) { 
			            			if (tempNewsItem != null) { 
				            			if (tempNewsItem.getTitle() != null) tempNewsItem.setTitle(tempNewsItem.getTitle() + temp);
				            			else tempNewsItem.setTitle(temp);
			            			}
			            		}
			                    break;
			                case LINK:
			                	if (temp != null && temp.length() != 0) {
			                		if (tempNewsItem != null) { 
			                			if (tempNewsItem.getTitleLink() != null ) tempNewsItem.setTitleLink(tempNewsItem.getTitleLink() + temp);
					            		else tempNewsItem.setTitleLink(temp);
			                		}
			                	}
			                    break;
			                case CONTENT:
			                	if (temp != null && temp.length() != 0) {
			                		if (tempNewsItem != null) { 
			                			if (tempNewsItem.getDescription() != null) tempNewsItem.setDescription(tempNewsItem.getDescription() + temp);
				                		else tempNewsItem.setDescription(temp);
			                		}
			                	}
			                    break;
			                case DATE:
			                	if (temp != null && temp.length() != 0) { 
			                		try {
					        			SimpleDateFormat dateFormater = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ");					    
					    				Date newsDate = dateFormater.parse(temp);
					    				tempNewsItem.setPubDate(newsDate);
			                		} catch (Exception e) { }
					    		}
			                    break;
			                case GUID:
			                    break;
			                default:
			                    break;
			            }
			           }
			        }
			        eventType = mXpp.next();
			    }
			    
			    return NewsItems;
		    }  catch (Exception e) {
		    	 e.printStackTrace();
		    }
			 return null;
		}
		
		/**
		 * Same hand-off as the other RSS task: a new mNewsList filled from the fetched items, or
		 * left empty, followed by mNewsUpdateResults.
		 */
		@Override
		protected void onPostExecute(ArrayList<NewsItem> mFetchedNewsList) {	
			mNewsList = new ArrayList<NewsItem>();
			if (mFetchedNewsList != null && mFetchedNewsList.size() > 0) {
			   try { 
			    	for(int i=0; i < mFetchedNewsList.size(); i++)  {
			    		NewsItem mNewsRankingItem = mFetchedNewsList.get(i);	
			    		mNewsList.add(mNewsRankingItem); 
			    	}
			   } catch (Exception e) {
				   e.printStackTrace();
			   }
			}
		         
			mAppDataHandler.post(mNewsUpdateResults);
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Returns false, so a touch is never consumed here and goes on to normal handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {		
		return false;
	}
	
		
	// Class For NewsList
	class NewsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		
		/**
		 * Holds the list passed in. Feed tasks build a new mNewsList instead of clearing this one,
		 * and each result gets its own adapter.
		 */
		private final ArrayList<NewsItem> mItems;
	    private final LayoutInflater mInflater;
	    
	    public NewsListAdapter(ArrayList<NewsItem> items) {
	        mItems = items;
	    
        	mInflater = (LayoutInflater)NewsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    

	    
	    @Override
	    public int getCount() {
	    	return mItems == null ? 0 : mItems.size();
	    }

	    /**
	     * Returns the position rather than the NewsItem; onItemClick reads mItems directly.
	     */
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Reuses row views through a holder stored under the tag_news key, then fills image,
	     * title, source, date, description and arrow from the item at position. Any empty field is
	     * set GONE and any present one VISIBLE, so a recycled row carries nothing over from its
	     * earlier item.
	     */
	    @SuppressLint("InflateParams")
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        
	        IP_Classes.ViewNewsListHolder holder = null;             
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.news_cell_row, null);
	            holder = new IP_Classes.ViewNewsListHolder();
	            holder.logoView = (ImageView)convertView.findViewById(R.id.newsImageView);
	            holder.titleTextView = (TextView) convertView.findViewById(R.id.NewsTitleText);
	            holder.sourceTextView = (TextView) convertView.findViewById(R.id.NewsSourceText);
	            holder.pubDateTextView = (TextView) convertView.findViewById(R.id.newspubdateView);
	            holder.descriptionView = (TextView)convertView.findViewById(R.id.newsDescriptionText);
	            holder.nextActionButton = (ImageView) convertView.findViewById(R.id.newsNextAction);
	            convertView.setTag(R.id.tag_news, holder);
	        } else {
	            holder = (IP_Classes.ViewNewsListHolder)convertView.getTag(R.id.tag_news);
	        }
	        
	        if (position < 0 || position >= mItems.size()) return convertView;
	        NewsItem mNewsListItemModel = mItems.get(position);
	               
	        try {
	        	if (mNewsListItemModel.getImageURL() != null && mNewsListItemModel.getImageURL().length() > 0)  {
		        	 DisplayMetrics metrics = new DisplayMetrics(); 
		        	 NewsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		        	 
		        	 int mLogoWidth = 0;
		        	 int mLogoHeight = 0;
		        	 
		        	 LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.logoView.getLayoutParams();
		        	 
		        	 
		        	 // Image size in dp is turned into pixels. For the GuamFoodie start location
		        	 // it is 80 x 160/3 dp, which is 240 x 160 px at density 3. Otherwise it is 64
		        	 // x 64 dp, which is 192 x 192 px at density 3.
		        	 if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
		        		 mLogoWidth = (int) (80 * metrics.density);
		        		 mLogoHeight = (int) (160 * metrics.density / 3);
		        	 } else  {
		        		 mLogoWidth = (int) (64 * metrics.density);
		        		 mLogoHeight = (int) (64 * metrics.density);  
		        	 }
		        	 
		        	 layoutParams.width = mLogoWidth;
		        	 layoutParams.height =  mLogoHeight;
		        		
		        	 holder.logoView.setLayoutParams(layoutParams); 
		        	 holder.logoView.setVisibility(View.VISIBLE);
		        	 
		        	 // The circular image gets a 1 dp light grey border, which is 3 px at density
		        	 // 3.
		        	 int mStrokeWidth = (int) (1 * metrics.density);
					 
					 MyGlobalApp.circleImage(holder.logoView, mNewsListItemModel.getImageURL(), mStrokeWidth, "#cccccc");
	        	} else holder.logoView.setVisibility(View.GONE);
	        	

	         } catch (Exception ex) {
	        	 ex.printStackTrace();
	         } catch (OutOfMemoryError e) {
	            System.gc();
	         }
	        
	        
	        holder.titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

	        // The title turns blue only for one package name. Since the package never changes
	        // while the app runs, recycled rows need no reset.
	        if (NewsActivity.this.getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
	        	holder.titleTextView.setTextColor(Color.parseColor("#3399ff"));
	        }
	        	 
	        holder.sourceTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	        holder.pubDateTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	        holder.descriptionView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

	        // Display HTML Text
	        holder.titleTextView.setText(Html.fromHtml(mNewsListItemModel.getTitle()));
	        
	        if (mNewsListItemModel.getSource() != null && mNewsListItemModel.getSource().length() != 0) {
	            holder.sourceTextView.setVisibility(View.VISIBLE);
	            holder.sourceTextView.setText(mNewsListItemModel.getSource());
	        } else holder.sourceTextView.setVisibility(View.GONE);
	            
	        if (mNewsListItemModel.getPubDate() != null) {
		        try {
		        	holder.pubDateTextView.setVisibility(View.VISIBLE);
		        	// Uses the device's default locale and time zone, in a long form with full
		        	// weekday and month names, the day, the year and 12-hour time with seconds and
		        	// an AM/PM marker.
		        	SimpleDateFormat dateFormatter = new SimpleDateFormat ("EEEE, MMMM dd, yyyy hh:mm:ss a");
		        	holder.pubDateTextView.setText(dateFormatter.format(mNewsListItemModel.getPubDate()));
		        	
		            
		        } catch (Exception e) {
		           
		        }
	        } else holder.pubDateTextView.setVisibility(View.GONE); 
	        
	        
	        
	        // Title and description go through Html.fromHtml, so entities such as &amp; and inline
	        // tags show as text and styling.
	        if (mNewsListItemModel.getDescription() != null && mNewsListItemModel.getDescription().length() != 0) {
	            holder.descriptionView.setVisibility(View.VISIBLE);
	            holder.descriptionView.setText(Html.fromHtml(mNewsListItemModel.getDescription()));
	            holder.descriptionView.requestLayout();
	        } else holder.descriptionView.setVisibility(View.GONE);
	        
	        // The arrow shows only when the item has a link, matching onItemClick, which does
	        // nothing for items without one.
	        String mTitleLink  = mNewsListItemModel.getTitleLink();       
	        if (mTitleLink != null && mTitleLink.length() != 0) {
	            holder.nextActionButton.setVisibility(View.VISIBLE);
	        } else holder.nextActionButton.setVisibility(View.GONE);
	        
	        
	        DisplayMetrics metrics = new DisplayMetrics(); 
       	 	NewsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
       	 	// The last row, unless it is also the first, gets bottom padding equal to
       	 	// mNewsBannerheight, for example 285 px. Every other row is reset to 0 because rows
       	 	// are recycled. With a single item, that item is position 0 and gets no padding.
       	 	int mBottomPadding = 0;
       	 	if (position == 0) mBottomPadding = 0;
       	 	else if (position == mItems.size() - 1 ) mBottomPadding = 0 + mNewsBannerheight;
       	 	convertView.setPadding(0, 0, 0, mBottomPadding);
	    
	        return convertView;
	    }
	    
	    /**
	     * For an item with a link, logs two Firebase events, opens the link in
	     * ImprintWebsiteViewActivity with an ImprintAccessory bundle and no file list, and sends a
	     * log event to the search server. Taps on items without a link do nothing.
	     */
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// Handle Trigger
	    	NewsItem mNewsItem = mItems.get(position);
	    	String mTitleLink  = mNewsItem.getTitleLink();  
	    	if (mTitleLink != null && mTitleLink.length() > 0) {
	    		Bundle mActionBundle = new Bundle();
	    		mActionBundle.putString("business_name", MyGlobalApp.SETTING_NEWS_TITLE);
	    		mActionBundle.putString("url", mTitleLink);
	    		
	    		mFirebaseAnalytics.logEvent("web_clicks", mActionBundle);
	    		
	    		Bundle mItemBundle = new Bundle();
	        	mItemBundle.putString("news_clicks", "1");
		    	mFirebaseAnalytics.logEvent("news_clicks", mItemBundle);
	    		
	    		ImprintAccessory accessory = new ImprintAccessory(
		                "Online",
		                MyGlobalApp.SETTING_NEWS_TITLE,
		                0,
		                "profile_web",
		                "profile_option_bg",
		                mTitleLink);
		         
		         Intent mWebIntent = new Intent(NewsActivity.this, ImprintWebsiteViewActivity.class);
		         Bundle mBundle =  accessory.toBundle();  
		         mBundle.putStringArrayList("WebFileURLList", null);
		         mWebIntent.putExtras(mBundle);
		         
		         startActivity(mWebIntent);
		         
		         LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", mTitleLink);
	    	}
	    }
 }

}

package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {
	ImageView mDiscoverGobackButton;

	ImageView mStickyHeaderSearch;
	ImageView mStickySearchSort;

	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;
	private InfoPages_ViewFlipper bannerViewFlipper;
	private Handler mAppDataHandler;
	TextView mDiscoverTitleTextView;
	RelativeLayout mStickyHeaderLayout;
	ImageView mSkickyLogoImageView;

	RelativeLayout mViewContainerLayout;
	LinearLayout mSearchContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;
	RelativeLayout mOverlaySortContainerLayout;
    LinearLayout mOverlaySortAlphaContainerLayout;
    TextView mDistanceSortButton;
    TextView mNearbySortButton;
    TextView mAZSortButton;
    RelativeLayout mOverlayHourContainerLayout;
    LinearLayout mOverlayHourAlphaContainerLayout;
    LinearLayout mHoursControLayout;
    ImageView mHourClose;
    RelativeLayout mOverlayProfileContainerLayout;
    LinearLayout mOverlayProfileAlphaContainerLayout;
    LinearLayout mProfileControLayout;
    ImageView mOverlayProfileClose;
    ImageView mProfilePhotoView;
    ImageView mOverlayImprintLogoView;
	DisplayMetrics mScreenMetrics;
	private boolean mIsTabletApp = false;
	ListView discoverSearchListView;
	ListView discoverEventListView;
	ListView discoverPlaceListView;
	SharedPreferences mAppPrefs;

    String mDataRetrievedURL;
    ArrayList<Imprint> mImprintList;
    ArrayList<Imprint> mAdapterImprintList;
	ArrayList<ImprintCoupon> mImprintADBannerList;
	private FirebaseAnalytics mFirebaseAnalytics;
    
	private boolean mIsSearchListScrollable = true;
	int mPrevScrolledImprintIndex = 0;
	int mSelectAnnotationIndex = -1;
	int currentPageNumber = 0;
	int fetchedAnnotationNumber = 0;
    int fetchedPageNumber = 0;
    int mMaxTotalImprintCount;
    boolean isRetrievingData = false;

    ProgressBar mProgressbar;
    
    AlertDialog internetConnectionAlertDialog;
    
    LinearLayout mDiscoverEmptyControLayout;
    TextView mDiscoverEmptyInfoTextView;
    
    
    ImageView mHomeBgImagView;

	boolean mIsListAnimating = false;     
	TextView mBusinessTabButton;
	TextView mEventTabButton;
	TextView mPlaceTabButton;
	int mDiscoverTabOptionIndex = 0;            // 0: business; 1: event; 2: place
	RelativeLayout mListviewContainer;
	ArrayList<DiscoverItem> mDiscoverEventList;          // discover event
	ArrayList<DiscoverItem> mAdapterDiscoverEventList;
	int mSortOptionIndex = 0;                   // 0: nearby; 1: distance; 2: a-z;
	LayoutInflater mAppInflater; 
	boolean isFirstBound = true;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // Fullscreen is used only in landscape. Portrait keeps the status bar, and the flag is
        // cleared because the window may have carried it over.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
		mScreenMetrics = new DisplayMetrics();
		((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mScreenMetrics);
		this.mAppInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // get layout from xml
		mAppPrefs = this.getPreferences(Context.MODE_PRIVATE);
		mAppDataHandler = new Handler();
		
		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList = new ArrayList<Imprint>();
		mImprintADBannerList = new ArrayList<ImprintCoupon>();
		mDiscoverEventList = new ArrayList<DiscoverItem>();
		mAdapterDiscoverEventList = new ArrayList<DiscoverItem>();
		
		setContentView(R.layout.activity_discovery);
		 // Allows network and disk access on the main thread. Code in this class, such as the
		 // pager, starts requests from UI callbacks, and these would trip the default thread
		 // policy. The same policy is applied again near the end of onCreate.
		 if (android.os.Build.VERSION.SDK_INT > 9) {
         StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
         StrictMode.setThreadPolicy(policy);
		 }
		 
		// Distance is the starting sort (1). The sort overlay highlights whichever button matches
		// this index each time it opens.
		mSortOptionIndex = 1; // default is using Distance
		mIsTabletApp = IP_Methods.isTablet(this);
		
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE); // hidden
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		/* Using AlertDialog.THEME_HOLO_LIGHT for AlertDialog */
		internetConnectionAlertDialog = new AlertDialog
                .Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.NetworkConnectionRequired)
                .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                }).create();
		isFirstBound = true;
		
		mHomeBgImagView = (ImageView)this.findViewById(R.id.imageViewBa); // background
		// Without a configured background image, a blurred copy of the bundled background is
		// shown. Running out of memory while decoding leaves the view blank and does not crash.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)
		{
			try{
                Bitmap bmDealBg = BlurBuilder.fastblur(BitmapFactory.decodeResource(this.getResources(), R.drawable.home_background));
                mHomeBgImagView.setImageBitmap(bmDealBg);
            }
            catch(Exception e){e.printStackTrace();}
            catch(OutOfMemoryError ex){System.gc();}
		}
				
		// Discover
		mDiscoverGobackButton = (ImageView)this.findViewById(R.id.StickybackButton); // back button
		mDiscoverGobackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back restores the view state before switching the tab host to its first
				// tab.
				restoreViewStates();
				if(TabActivityMy.tabHost != null){
				TabActivityMy.tabHost.setCurrentTab(0); // back main menu
				}
			}});		
		
		mDiscoverTitleTextView = (TextView)this.findViewById(R.id.discoverTitleTextView); // Discover title
		mDiscoverTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){}else{}
		mStickyHeaderLayout = (RelativeLayout)this.findViewById(R.id.StickyheaderLayout);
		// The header colour is applied only when one is set. A value Color.parseColor cannot read
		// leaves the layout default in place.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
		 try{
			  mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR)); // e.g. black "#000000"
		 }catch(Exception ex){} 		 
		}
		
	    searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		// logo
		mSkickyLogoImageView = (ImageView)this.findViewById(R.id.StickyimageViewLogo); // logo (if you have one)

		// Search
		mStickyHeaderSearch = (ImageView)this.findViewById(R.id.StickyimageViewSearch); // search icon
		mStickyHeaderSearch.setOnClickListener(new ImageView.OnClickListener() {
		 public void onClick(View view) {
			// Opening search swaps the main view and header for the search panel. When a tab host
			// exists, its tab bar is slid away and set to GONE. The profile close button brings
			// the tab bar back.
			mSearchContainerLayout.setVisibility(View.VISIBLE); // show
			mViewContainerLayout.setVisibility(View.INVISIBLE); // hide
			mStickyHeaderLayout.setVisibility(View.INVISIBLE); // hide the header
			searchInterfaceFragment.AddFocus(); // focus in search box
			
            if(TabActivityMy.tabHost != null){            
                Animation slideAnimation = AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.slide_bottom_down);
                //startAnimation() method starts given Animation.
                TabActivityMy.tabHost.getTabWidget().startAnimation(slideAnimation);
                //setVisibility() method changes visibility of object
                TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
            }    
		 }});

		 // Sort
		 mStickySearchSort= (ImageView)this.findViewById(R.id.StickyimageViewSort); // sort icon
		 mStickySearchSort.setOnClickListener(new ImageView.OnClickListener() {
		  public void onClick(View view) {
			  mOverlaySortContainerLayout.setVisibility(View.VISIBLE); // show
			  
			  try
			  {
				  // Paints the current sort choice: 0 highlights nearby, 2 highlights A-Z, and
				  // anything else highlights distance.
				  if(0 == mSortOptionIndex)
				  {
						mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
           			    mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
           			    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				  }
				  else if(2 == mSortOptionIndex)
				  {
					    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
          			    mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
          			    mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
				  }
				  else
				  {
					    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
           			    mDistanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
           			    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				  }
			  }catch(Exception ex){}
		  }});

		// Search bar 
		mSearchContainerLayout = (LinearLayout)this.findViewById(R.id.search_container_layout); 
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
		 try{  			  
			 mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK)); // e.g. black
		 }catch(Exception ex){}		 
		}
		
		mViewContainerLayout = (RelativeLayout)this.findViewById(R.id.discoverMainContainerView); // container main view
		
		mSearchContainerLayout.setVisibility(View.INVISIBLE); // hide search bar
		mViewContainerLayout.setVisibility(View.VISIBLE);  // show
		mStickyHeaderLayout.setVisibility(View.VISIBLE);  // sticky header layout
		
		// content
		mDiscoverEmptyControLayout  =  (LinearLayout)this.findViewById(R.id.dealEmptyControLayout);
		mDiscoverEmptyInfoTextView = (TextView)this.findViewById(R.id.dealEmptyInfoTextView);
		mDiscoverEmptyInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mDiscoverEmptyControLayout.setVisibility(View.GONE); // hide
		  
		mListviewContainer= (RelativeLayout)this.findViewById(R.id.listviewContainer);
		
		discoverSearchListView= (ListView)this.findViewById(R.id.discover_business_listView);
		discoverEventListView = (ListView)this.findViewById(R.id.discover_event_listView);
		discoverPlaceListView = (ListView)this.findViewById(R.id.discover_place_listView);
		
        //Bottom Banners
    	bannerViewFlipper = (InfoPages_ViewFlipper)((ViewStub) findViewById(R.id.vsBannerViewFlipperBottom)).inflate();
        // Keeps the drawing cache alive during animations, so the flipper does not redraw every
        // child on each frame of a transition.
        bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        
        bannerViewFlipper.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}});
        
        // Set the image views
        bannerImgView1=(ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView1);
		bannerImgView2=(ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView2);
		bannerImgView3=(ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView3);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();  
        // The banner starts with zero height and takes no space until its height is set elsewhere.
        params.height = 0;        
        bannerViewFlipper.setLayoutParams(params);
        
        // add event handler
        bannerImgView1.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		// View Imprint
			int selectIndex = 0;
			try
			{	 
				Object viewTagIndex = bannerImgView1.getTag(R.id.tag_banner_touch);
 		     	String tagStr = viewTagIndex.toString();
 		     	
 		     	if(tagStr.startsWith("b")) // b means banner
				{
					tagStr = tagStr.substring(1);
					selectIndex = Integer.parseInt(tagStr);
				}	 		     	
			}
			catch(NumberFormatException nfe){}
			
			// Log Banner  click
			final ImprintCoupon aImprintCoupon = mImprintADBannerList.get(selectIndex);
			try
			{
			  int pub_id= MyGlobalApp.PUB_ID;
			  int search_app_id = MyGlobalApp.SEARCH_APP_ID;
			  String search_key = MyGlobalApp.mDealSearchKey;
			  
			  // && binds tighter than ||, so this reads: the publisher is 1042, or the publisher
			  // is 1015 with app 14 or 17. For either case the click is logged under publisher
			  // 1042, app 1, with a fixed search key. The same rule is repeated in the other two
			  // banner handlers, and all three have to change together.
			  if(1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
			  {
				  search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
				  pub_id = 1042;
				  search_app_id = 1;
			  } 
			  String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			  BannerEvent.logClick(search_key, 
						 							             pub_id,                                        
						 							             aImprintCoupon.getCouponID(),                         
						 							             MyGlobalApp.mImprintViewModeType + 2,  
						 							             deviceId, 
						 							             MyGlobalApp.mLoginGlobalUser.getUserID(), 
						 							             search_app_id);
	    	}
			catch(Exception e){e.printStackTrace();}
			
            // The banner is hidden before opening the result unless it is shown at position 2 or
            // higher in the horizontal layout. All three banner handlers make the same check.
            if(MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false){}else{HideBannerCircularPost();}
			// Search Imprint for this banner
     		MyGlobalApp.searchImprintBanner(aImprintCoupon, DiscoverListActivity.this);
	    	}});
	    	
	     bannerImgView2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			// display the Deal which was clicked
				int selectIndex = 1;
				try
				{	 
					Object viewTagIndex = bannerImgView2.getTag(R.id.tag_banner_touch);
 	 		     	String tagStr = viewTagIndex.toString();
 	 		     	if(tagStr.startsWith("b")) // b means banner
					{
						tagStr = tagStr.substring(1);
						selectIndex = Integer.parseInt(tagStr);
					}	 		     	
				}
				catch(NumberFormatException nfe){}
				// Log Banner  click
				final ImprintCoupon aImprintCoupon = mImprintADBannerList.get(selectIndex);
				try
				{
				  int pub_id= MyGlobalApp.PUB_ID;
				  int search_app_id = MyGlobalApp.SEARCH_APP_ID;
				  String search_key = MyGlobalApp.mDealSearchKey;
				  
				  if(1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
				  {
					  search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
					  pub_id = 1042;
					  search_app_id = 1;
				  } 
				  String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				  BannerEvent.logClick(search_key, 
								 							             pub_id,                                        
								 							             aImprintCoupon.getCouponID(),                         
								 							             MyGlobalApp.mImprintViewModeType + 2,  
								 							             deviceId, 
								 							             MyGlobalApp.mLoginGlobalUser.getUserID(), 
								 							             search_app_id);
			    	}
					catch(Exception e){e.printStackTrace();}
			
                if(MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false){}else{HideBannerCircularPost();}
	     		MyGlobalApp.searchImprintBanner(aImprintCoupon, DiscoverListActivity.this);
				}});
	     bannerImgView3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				// display the Deal which was clicked
				int selectIndex = 2;
				try
				{	 
					Object viewTagIndex = bannerImgView3.getTag(R.id.tag_banner_touch);
	 		     	String tagStr = viewTagIndex.toString();
	 		     	if(tagStr.startsWith("b")) // b means banner
					{
						tagStr = tagStr.substring(1);
						selectIndex = Integer.parseInt(tagStr);
					}	 		     	
				}
				catch(NumberFormatException nfe){}
				// Log Banner  click
				final ImprintCoupon aImprintCoupon = mImprintADBannerList.get(selectIndex);
				try
				{
				  int pub_id= MyGlobalApp.PUB_ID;
				  int search_app_id = MyGlobalApp.SEARCH_APP_ID;
				  String search_key = MyGlobalApp.mDealSearchKey;
				  
				  if(1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
				  {
					  search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
					  pub_id = 1042;
					  search_app_id = 1;
				  } 
				  String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				  BannerEvent.logClick(search_key, 
								 							             pub_id,                                        
								 							             aImprintCoupon.getCouponID(),                         
								 							             MyGlobalApp.mImprintViewModeType + 2,  
								 							             deviceId, 
								 							             MyGlobalApp.mLoginGlobalUser.getUserID(), 
								 							             search_app_id);
			    	}
					catch(Exception e){e.printStackTrace();}
			
                if(MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false){}else{HideBannerCircularPost();}
	     		MyGlobalApp.searchImprintBanner(aImprintCoupon, DiscoverListActivity.this);
				}});
		
		mDiscoverTabOptionIndex = 0; // business 
		mBusinessTabButton = (TextView)this.findViewById(R.id.business_discover_textview);
		mEventTabButton= (TextView)this.findViewById(R.id.event_discover_textview);
		mPlaceTabButton= (TextView)this.findViewById(R.id.place_discover_textview);

		mBusinessTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mEventTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mPlaceTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		if(mDiscoverTabOptionIndex == 0) // business
	 	{
			mListviewContainer.setVisibility(View.VISIBLE);
 	 		discoverEventListView.setVisibility(View.GONE);
 	 		discoverPlaceListView.setVisibility(View.GONE);
 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
 	 		mBusinessTabButton.setTextColor(Color.BLACK);
 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
 	 	}else if(1 == mDiscoverTabOptionIndex){ // event
 	 		mListviewContainer.setVisibility(View.GONE);
 	 		discoverEventListView.setVisibility(View.VISIBLE);
 	 		discoverPlaceListView.setVisibility(View.GONE);
 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
 	 		mEventTabButton.setTextColor(Color.BLACK);
 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
 	 	}else{ // place
 	 	    mListviewContainer.setVisibility(View.GONE);
 	 		discoverEventListView.setVisibility(View.GONE);
 	 		discoverPlaceListView.setVisibility(View.VISIBLE);
 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
 	 		mPlaceTabButton.setTextColor(Color.BLACK);
 	 	}
		mBusinessTabButton.setOnClickListener(new  View.OnClickListener()  {
		@Override
		public  void  onClick ( View  v )  { 
			// Selecting the current tab again does nothing and starts no new search.
			if(mDiscoverTabOptionIndex == 0)return; // already in the business option, no need to go ahead 
			
			mListviewContainer.setVisibility(View.VISIBLE);
			discoverEventListView.setVisibility(View.GONE);
 	 	    discoverPlaceListView.setVisibility(View.GONE);
			mDiscoverTabOptionIndex = 0; // business
			
	 	 	// After the assignment above, only the first branch of this block can run. The event
	 	 	// and place handlers repeat the same block, and only their own branch runs there as
	 	 	// well.
	 	 	if(mDiscoverTabOptionIndex == 0) // business
	 	 	{
	 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
	 	 		mBusinessTabButton.setTextColor(Color.BLACK);
	 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
	 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
	 	 	}else if(1 == mDiscoverTabOptionIndex){ // event
	 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
	 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
	 	 		mEventTabButton.setTextColor(Color.BLACK);
	 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
	 	 	}else{ // place
	 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
	 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
	 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
	 	 		mPlaceTabButton.setTextColor(Color.BLACK);
	 	 	}
	 	 	
	 	 	searchDiscoverListResult(); // search result
		}});
		
		mEventTabButton.setOnClickListener(new  View.OnClickListener()  {
			@Override
			public  void  onClick ( View  v )  { 
				if(mDiscoverTabOptionIndex == 1)return; // already in the event option, no need to go ahead 
				
				mDiscoverTabOptionIndex = 1; // event
				
				mListviewContainer.setVisibility(View.GONE);
				discoverEventListView.setVisibility(View.VISIBLE);
	 	 	    discoverPlaceListView.setVisibility(View.GONE);
				
		 	 	if(mDiscoverTabOptionIndex == 0) // business
		 	 	{
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mBusinessTabButton.setTextColor(Color.BLACK);
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		 	 	}else if(1 == mDiscoverTabOptionIndex){ // event
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mEventTabButton.setTextColor(Color.BLACK);
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		 	 	}else{ // place
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mPlaceTabButton.setTextColor(Color.BLACK);
		 	 	}
		 	 	
		 	 	searchDiscoverEventResult(); // search result
			}});
		
		mPlaceTabButton.setOnClickListener(new  View.OnClickListener()  {
			@Override
			public  void  onClick ( View  v )  { 		    
				if(mDiscoverTabOptionIndex == 2)return; // already in the place option, no need to go ahead 
				
				mDiscoverTabOptionIndex = 2; // place

				mListviewContainer.setVisibility(View.GONE);
				discoverEventListView.setVisibility(View.GONE);
		 	    discoverPlaceListView.setVisibility(View.VISIBLE);
 		 	    
		 	 	if(mDiscoverTabOptionIndex == 0) // business
		 	 	{
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mBusinessTabButton.setTextColor(Color.BLACK);
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		 	 	}else if(1 == mDiscoverTabOptionIndex){ // event
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mEventTabButton.setTextColor(Color.BLACK);
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		 	 	}else{ // place
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mPlaceTabButton.setTextColor(Color.BLACK);
		 	 	}
		 	 	
		 	 	// The place tab runs the business list search, not the event search.
		 	 	searchDiscoverListResult(); // search result
			}});


			// THIS IS FOR SORT OVERLAY
		    mOverlaySortContainerLayout  = (RelativeLayout)this.findViewById(R.id.overlaySortLayout); // transparent layout
		    mOverlaySortContainerLayout.setVisibility(View.GONE);
		    
		    mOverlaySortAlphaContainerLayout = (LinearLayout)this.findViewById(R.id.overlayAlphaSortLayout);
		    mDistanceSortButton = (TextView)this.findViewById(R.id.iSortDistanceButton);
		    mNearbySortButton = (TextView)this.findViewById(R.id.iSortNearbyButton);
		    mAZSortButton = (TextView)this.findViewById(R.id.iSortAlphaButton);
		    
		    mDistanceSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		    mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		    mAZSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		    
		     // This empty listener takes clicks on the panel itself. No close-on-outside-click
		     // handler is set on the container in this method.
		     mOverlaySortAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {             
						// clicks on the children do not close the overlay
					}
		     	});
		     
		     mNearbySortButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) { 
				   // Choosing the sort that is already active only closes the overlay and starts
				   // no new search. The distance and A-Z handlers follow the same rule.
				   if(0 == mSortOptionIndex)
				   {
					   mOverlaySortContainerLayout.setVisibility(View.GONE);
					   return;
				   }
				   
				   mSortOptionIndex = 0;
				   try
				   {
 					    mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
           			    mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
           			    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				   }catch(Exception ex){}
				   
				   mOverlaySortContainerLayout.setVisibility(View.GONE);
				   
				   // re-search
				   searchDiscoverListResult();
				}});
		     
		     mDistanceSortButton.setOnClickListener(new  View.OnClickListener()  {
			 public  void  onClick ( View  v )  {                   
				    if(1 == mSortOptionIndex)
				    {
 				      mOverlaySortContainerLayout.setVisibility(View.GONE);
				      return;
				    }
					
				    mSortOptionIndex = 1;
				    
					  try
					  {
					    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
	  				    mDistanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
	  				    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					  }catch(Exception ex){}
					  
					    mOverlaySortContainerLayout.setVisibility(View.GONE);
					  // re-search
					    searchDiscoverListResult();
			 }});
		     
		     mAZSortButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 
				   if(2 == mSortOptionIndex)
				   {
					   mOverlaySortContainerLayout.setVisibility(View.GONE);
					   return;
				   }
				   
				   mSortOptionIndex = 2;
				   
				   try
				   {
  
					    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
           			    mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
           			    mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
				   }catch(Exception ex){}
				   
				   mOverlaySortContainerLayout.setVisibility(View.GONE);
				   
				   // re-search
				   searchDiscoverListResult();
				}});
		 
		 // THIS IS FOR HOUR OVERLAY
		 mOverlayHourContainerLayout  = (RelativeLayout)this.findViewById(R.id.overlayHoursLayout); // transparent layout
		 mOverlayHourContainerLayout.setVisibility(View.GONE);
		 
		 mOverlayHourAlphaContainerLayout = (LinearLayout)this.findViewById(R.id.overlayAlphaHoursLayout);
		 mOverlayHourAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {             
					// clicks on the children do not close the overlay
				}
	     	});
		 
		 mHoursControLayout  =  (LinearLayout)this.findViewById(R.id.hoursControLayout);
 	    
 	   mHourClose = (ImageView)this.findViewById(R.id.hours_close_button);
 	    mHourClose.setOnClickListener(new ImageView.OnClickListener() {
 	    	  public void onClick(View view) {	    		
 	    		  mOverlayHourContainerLayout.setVisibility(View.GONE); // hide	    		 
 	    	  }});
	    
		// For profile 	   
 	   mOverlayProfileContainerLayout  = (RelativeLayout)this.findViewById(R.id.overlayProfileLayout); // transparent layout
 	   mOverlayProfileContainerLayout.setVisibility(View.GONE);
 	   mOverlayProfileAlphaContainerLayout = (LinearLayout)this.findViewById(R.id.overlayAlphaProfileLayout);
 	   mOverlayProfileAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {             
					// clicks on the children do not close the overlay
				}
	     	});
		 
	    mProfilePhotoView = (ImageView)this.findViewById(R.id.profile_photo_view);
	    mOverlayImprintLogoView = (ImageView)this.findViewById(R.id.imprint_logo_view);
	    mOverlayProfileClose = (ImageView)this.findViewById(R.id.profile_close_button);
 	    mOverlayProfileClose.setOnClickListener(new ImageView.OnClickListener() {
 	    	  public void onClick(View view) {	    		
 	    		  mOverlayProfileContainerLayout.setVisibility(View.GONE); // hide	    		  	    	    
 	    		 if(TabActivityMy.tabHost != null){
             	 TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
             	 }
 	    	  }});
 	    
 	    mProfileControLayout  =  (LinearLayout)this.findViewById(R.id.profileControLayout);
		
 	    mIsListAnimating = false;
 	    
 	    discoverSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
 	    	
 	        private int priorFirst = -1;
 	        
 	        public void onScrollStateChanged(AbsListView view, int scrollState) {
 	        }
 
 	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
 	        	
 	        // A false flag swallows exactly one scroll event and then resets itself, so code that
 	        // moves the list itself can stop that one move from triggering a page load.
 	        if(false == mIsSearchListScrollable) // if need to cancel this scrolllistener event
 	       	{ 
		   		mIsSearchListScrollable = true;
		   		return;
	       	}
 	        	
 	            // Returns when nothing is visible or the adapter reports fewer rows than are on
 	            // screen, which can happen in the middle of an adapter change.
 	            if (visibleItemCount <= 0 || visibleItemCount > totalItemCount)
 	                return;
 	            
 	            try{
 	            	// Reading the first child's top has no effect and throws when there are no
 	            	// children; the catch swallows that.
 	            	view.getChildAt(0).getTop();
 	            }catch(Exception ex){}
	 	            
		 	    try{    
			 	           DisplayMetrics displaymetrics = new DisplayMetrics();
			    	    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			    		   // The density computed here is not used anywhere in the rest of the
			    		   // block.
			    		   float scale = displaymetrics.density;
			 	            
			 	            // Records where the user scrolled to and clears any selected
			 	            // annotation, so a later restore starts from this row with nothing
			 	            // selected.
			 	            mPrevScrolledImprintIndex = firstVisibleItem;
			 	            mSelectAnnotationIndex = -1;
		 	            
	    	                String curPage = "&p=";
	    	                
	                        // Paging is measured against the business list by default. The event
	                        // tab measures against the event list and uses "&page=" instead of
	                        // "&p=". The place tab keeps the business count, and a load there
	                        // fetches nothing, because only tabs 0 and 1 start a request below.
	                        int totalBusinessCount = mImprintList.size();
	                        if(1 == mDiscoverTabOptionIndex)
	                        {
	                        	curPage = "&page=";
	                            totalBusinessCount = mDiscoverEventList.size();
	                        }
	                         
	                        // load the next page when the end of the list is reached
	                        if(mMaxTotalImprintCount > totalBusinessCount && firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem != priorFirst && false == isRetrievingData )
	                        {
	                        	 // Remembers the position that triggered this load, so the
	                        	 // repeated scroll events at the same position do nothing until
	                        	 // the user scrolls to a new one.
	                        	 priorFirst = firstVisibleItem;
	                           
	                           // Display the progress bar
		                       mProgressbar.setVisibility(View.VISIBLE);
		                         
		                       // Retrieve the next set of results
		                       String prevPage = curPage + currentPageNumber;
		                       // The page number is incremented before nextPage is built, so
		                       // prevPage holds the current page and nextPage holds the one after
		                       // it.
		                       currentPageNumber++;
			                        	
		                       fetchedAnnotationNumber = 0;
			                   fetchedPageNumber = 0;
			                   
		                       String nextPage = curPage + currentPageNumber;
		                         
		                       // Advances the page parameter in place: with curPage "&p=" and
		                       // currentPageNumber 2, "&p=2" becomes "&p=3" in the URL. replaceAll
		                       // treats prevPage as a regex, and "&p=2" also matches the start of
		                       // "&p=20", so every occurrence of the text is rewritten, not just
		                       // the page parameter.
		                       mDataRetrievedURL = mDataRetrievedURL.replaceAll(prevPage, nextPage);
		                       
		                       if(1 == mDiscoverTabOptionIndex)
		                       {
		                    	   // The list is disabled while the request runs; whatever handles
		                    	   // the response has to enable it again, or the list stays
		                    	   // unresponsive.
		                    	   discoverEventListView.setEnabled(false);
				                   updateResponseEventResultDataAsyn(mDataRetrievedURL);
		                       }
		                       else if(0 == mDiscoverTabOptionIndex)
		                       {
		                    	   discoverSearchListView.setEnabled(false);
			                       updateResponseSearchResultDataAsyn(mDataRetrievedURL);
		                       }
		                } 
	                }catch(Exception e){e.printStackTrace();}
                }
 	    });

 	    
		 if(Build.VERSION.SDK_INT > 9) 
		 {
	   		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	   		 StrictMode.setThreadPolicy(policy);
		 }
  
		 // Tablets follow the device orientation, and phones are fixed to portrait.
		 if(mIsTabletApp)
		     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // tablets follow the system orientation
		 else
		     setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		 
		 // The first search runs only after every view and listener above exists, because the
		 // search and its results use them.
		 if(mDiscoverTabOptionIndex == 0){
		 this.searchDiscoverListResult();
		 }
		 else if(1 == mDiscoverTabOptionIndex)
		 {
		   this.searchDiscoverEventResult();
		 }
		 
 	}
}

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
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {

	/* AroundmeListActivity Members */

	/* UI controls */
	RelativeLayout mViewContainerLayout;
	LinearLayout mSearchContainerLayout;
	RelativeLayout mStickyHeaderLayout;

	ImageView mStickyHeaderSearch;
	ImageView mSkickyLogoImageView ;

	ImageView mStickySearchSort;
	ImageView mStickyBackButton ;

	LinearLayout mHoursControLayout;
	LinearLayout mProfileControLayout;

	LayoutInflater mAppInflater ;
	DisplayMetrics mScreenMetrics;
	SharedPreferences mAppPrefs ;
	
	FragmentSearchKeyword searchInterfaceFragment ;

	private Handler mAppDataHandler;
	RelativeLayout mMapviewContainer;

	ImageView mMapToggleExpandButton;
	boolean isGooglemapFullyExpand = false;
	LinearLayout mMapviewFragmentContainer;

	/* Data member */

	ArrayList<Imprint> mAdapterImprintList;
	ArrayList<ImprintCoupon> mImprintADBannerList;
	HashMap<Marker, Integer> marker2ImprintMap;
	SparseArray<Marker> imprintIndexMarkerMap;

	int mMapcenterLatitudeE6, mMapcenterLongitudeE6;
	int mSearchLocationLatitudeE6, mSearchLocationLongitudeE6;

	int mSelectAnnotationIndex, currentPageNumber;
	private boolean mIsFistTabResultNeedUpdate;
	private boolean mIsTabletApp = false;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	
	int fetchedAnnotationNumber, fetchedPageNumber;
	RelativeLayout mListviewContainer;
	TextView mAroundmeTitleTextView;
	
	boolean isRetrievingData;

	LinearLayout mOverlaySortAlphaContainerLayout;
	TextView mATMSortButton;
	TextView mNearbySortButton;
	TextView mGasSortButton;
	TextView mRestaurantsSortButton;
	
	
	LinearLayout mOverlayHourAlphaContainerLayout;
	ImageView mHourClose ;
	
	LinearLayout mOverlayProfileAlphaContainerLayout;
	ImageView mProfilePhotoView;
	ImageView mOverlayImprintLogoView;
	ImageView mOverlayProfileClose ;
	

	int mMaxTotalImprintCount;
	int mPrevScrolledImprintIndex;
	TextView mAroundMeNOResulttextView;

	ProgressBar mProgressbar;

	RelativeLayout mOverlaySortContainerLayout; 
	RelativeLayout mOverlayHourContainerLayout; 
	RelativeLayout mOverlayProfileContainerLayout;	
	
	ArrayList<Imprint> mImprintList;

	LinearLayout mOneRowImprintContainer;
	ListView imprintSearchListView = null;

	RelativeLayout subTopBannerMenuView;
	private LinearLayout mBannerLayoutContainer;
	private ImageView bannerImgView1,bannerImgView2,bannerImgView3;
	private InfoPages_ViewFlipper bannerViewFlipper;
	String mDataRetrievedURL;
	ImageView mHomeBgImagView;

	int mHeaderbannerheight;
	boolean mIsListAnimating;
	boolean mIsSearchListScrollable = true;
	int mScrollTopPosition;

	AlertDialog internetConnectionAlertDialog;
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				    	
    	// Full screen is used only in landscape. In portrait, any flag left over from earlier is
    	// cleared.
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
    	} else {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
		
		mScreenMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mScreenMetrics);
		mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(Context.MODE_PRIVATE);
		mAppDataHandler = new Handler();
		marker2ImprintMap = new HashMap<Marker, Integer>();
		imprintIndexMarkerMap = new SparseArray<Marker>();
		
		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList = new ArrayList<Imprint>();
		mImprintADBannerList = new ArrayList<ImprintCoupon>();
		
		setContentView(R.layout.activity_aroundme);

		// This thread policy permits everything, including network access on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		mIsTabletApp = IP_Methods.isTablet(this);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.VISIBLE);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		internetConnectionAlertDialog =  new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.NetworkConnectionRequired)
				.setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
				.setIcon(R.drawable.ic_bullet_key_permission)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		// A ViewStub can be inflated only once, because inflating replaces it in the layout. The
		// top banner flipper stub is then looked up inside this inflated view.
		subTopBannerMenuView = (RelativeLayout) ((ViewStub)findViewById(R.id.vsTopBannerMenuView)).inflate();
	    mBannerLayoutContainer = (LinearLayout)subTopBannerMenuView.findViewById(R.id.banner_layout_container);
		
		mOverlaySortContainerLayout = (RelativeLayout) findViewById(R.id.overlaySortLayout);
		mOverlaySortContainerLayout.setVisibility(View.GONE);

		mOverlaySortAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaSortLayout);
		mATMSortButton = (TextView) findViewById(R.id.iSortATMButton);
		mNearbySortButton = (TextView) findViewById(R.id.iSortNearbyButton);
		mGasSortButton = (TextView) findViewById(R.id.iSortGasButton);
		mRestaurantsSortButton = (TextView) findViewById(R.id.iSortRestaurantsButton);

		mATMSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mGasSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mRestaurantsSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		// The empty listener makes the translucent sort panel swallow taps, so they do not reach
		// the list beneath the overlay.
		mOverlaySortAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
			}
		});
		
		mATMSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sort indexes are 0 nearby, 1 ATM, 2 gas and 3 restaurants. Picking the option
				// already active only closes the overlay and skips a new search.
				if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
					mOverlaySortContainerLayout.setVisibility(View.GONE);
					return;
				}
				MyGlobalApp.mAroundmeSortOptionIndex = 1 ;
			
				try {
					// Only the chosen button is highlighted. The top and bottom buttons use
					// rounded drawables, and the middle ones use plain colors.
					mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
					mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				}catch (Exception e){
					
				}

				mOverlaySortContainerLayout.setVisibility(View.GONE);
				// The new sort index is stored globally before the search runs, so
				// searchImprintResult uses it.
				searchImprintResult();
			}
		});

		mNearbySortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (0 == MyGlobalApp.mAroundmeSortOptionIndex) {
					mOverlaySortContainerLayout.setVisibility(View.GONE);
					return;
				}
				MyGlobalApp.mAroundmeSortOptionIndex = 0 ;
			
				try {
					mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
					mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
					mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				}catch (Exception e){
					
				}
				mOverlaySortContainerLayout.setVisibility(View.GONE);
				searchImprintResult();
			}
		});
		
		mGasSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
 
			if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
					mOverlaySortContainerLayout.setVisibility(View.GONE);
					return;
				}
				MyGlobalApp.mAroundmeSortOptionIndex = 2 ;
			
				try {
					mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
					mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
					mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				}catch (Exception e){
					
				}
				mOverlaySortContainerLayout.setVisibility(View.GONE);
				searchImprintResult();
			}
		});

		mRestaurantsSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
					mOverlaySortContainerLayout.setVisibility(View.GONE);
					return;
				}
				MyGlobalApp.mAroundmeSortOptionIndex = 3 ;
			
				try {
					mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
					mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
				}catch (Exception e){
					
				}
				mOverlaySortContainerLayout.setVisibility(View.GONE);
				searchImprintResult();
			}
		});
		
		mOverlayHourContainerLayout = (RelativeLayout) findViewById(R.id.overlayHoursLayout);
		mOverlayHourContainerLayout.setVisibility(View.GONE);
		
		mOverlayHourAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaHoursLayout);
		// Swallows taps on the hours overlay background for the same reason.
		mOverlayHourAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
			}
		});

		mHoursControLayout = (LinearLayout) findViewById(R.id.hoursControLayout);
		mHourClose = (ImageView) findViewById(R.id.hours_close_button);
		mHourClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				mOverlayHourContainerLayout.setVisibility(View.GONE);
			}
		});

		mOverlayProfileContainerLayout = (RelativeLayout) findViewById(R.id.overlayProfileLayout);
		mOverlayProfileContainerLayout.setVisibility(View.GONE);
		
		mOverlayProfileAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaProfileLayout);
		// Swallows taps on the profile overlay background for the same reason.
		mOverlayProfileAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
			}
		});

		mProfilePhotoView = (ImageView) findViewById(R.id.profile_photo_view);
		mOverlayImprintLogoView = (ImageView) findViewById(R.id.imprint_logo_view);
		mOverlayProfileClose = (ImageView) findViewById(R.id.profile_close_button);
		
		mOverlayProfileClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				mOverlayProfileContainerLayout.setVisibility(View.GONE);
			}
		});

		mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);

		// Banner placement rule: position below 2 inflates the bottom flipper. Position 2 or more
		// inflates the top flipper only when the top layout is horizontal. Otherwise no flipper
		// exists and bannerImgView1 to bannerImgView3 stay null.
		if(MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false) {
			//No Banner at top and bottom position
		} else {
			if(MyGlobalApp.mShowBannerPosition < 2) {
				//Bottom Position
				bannerViewFlipper = (InfoPages_ViewFlipper) ((ViewStub)findViewById(R.id.vsBannerViewFlipperBottom)).inflate();
			} else {
				//Top Position
				bannerViewFlipper = (InfoPages_ViewFlipper) ((ViewStub)subTopBannerMenuView.findViewById(R.id.vsBannerViewFlipperTop)).inflate();
			}
		
			// Keeps drawing caches alive across the flipper's animations.
			bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
			// The empty listener makes the flipper consume taps, so they do not fall through to
			// views below it.
			bannerViewFlipper.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
					}
			});
			
			bannerImgView1 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView1);
			bannerImgView2 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView2);
			bannerImgView3 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView3);
			
			RelativeLayout.LayoutParams vfLP = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();
			// The flipper starts at zero height, so it takes no space until something resizes it.
			vfLP.height = 0;
			bannerViewFlipper.setLayoutParams(vfLP);
			
			bannerImgView1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
							String displayTag = null;
							int urlCouponId = 0;
							try {
								// A banner tag such as "b5" selects index 5 of
								// mImprintADBannerList. A tag without the "b" prefix, or one that
								// does not parse, keeps the default index: 0 here, 1 and 2 for the
								// other two banners.
								displayTag = bannerImgView1.getTag(R.id.tag_banner_touch).toString();
								if(displayTag.startsWith("b")){
									urlCouponId = Integer.parseInt(displayTag.substring(1));
								}
							} catch (NumberFormatException e) {
							}
							
							// The index from the tag is used directly with get, so it must lie
							// within mImprintADBannerList.
							ImprintCoupon searchCoupon = mImprintADBannerList.get(urlCouponId);
							
							try {
								int mPubID = MyGlobalApp.PUB_ID;
								int mSearchAppID = MyGlobalApp.SEARCH_APP_ID;
								String mDealKey = MyGlobalApp.mDealSearchKey;
								
								// For these publisher and app combinations, the click is logged
								// under fixed publisher, app and deal key values instead of the
								// global ones.
								if (1042 == MyGlobalApp.PUB_ID
										|| (1015 == MyGlobalApp.PUB_ID &&
										(14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
									mDealKey = "DEAL_SEARCH_KEY_PLACEHOLDER" ;
									mPubID = 1042;
									mSearchAppID = 1;
								}
								
								String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
								
								// The view mode type is offset by 2 before it is passed as the
								// click source value.
								BannerEvent.logClick(mDealKey, mPubID, searchCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType + 2, mDeviceID,
										MyGlobalApp.mLoginGlobalUser.getUserID(), mSearchAppID);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						
							// The banner is hidden after a click only in bottom position or in
							// horizontal top layout. This matches the condition that created the
							// flipper.
							if(MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
							   HideBannerCircularPost();
							}
							MyGlobalApp.searchImprintBanner(searchCoupon, AroundmeListActivity.this);
					}
			});

			bannerImgView2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
				
							String displayTag = null;
							int urlCouponId = 1;
							try {
								displayTag = bannerImgView2.getTag(R.id.tag_banner_touch).toString();
								if(displayTag.startsWith("b")){
									urlCouponId = Integer.parseInt(displayTag.substring(1));
								}
							} catch (NumberFormatException e) {
							}
							
							ImprintCoupon searchCoupon = mImprintADBannerList.get(urlCouponId);
							try {
								int mPubID = MyGlobalApp.PUB_ID;
								int mSearchAppID = MyGlobalApp.SEARCH_APP_ID;
								String mDealKey = MyGlobalApp.mDealSearchKey;
								
								if (1042 == MyGlobalApp.PUB_ID
										|| (1015 == MyGlobalApp.PUB_ID &&
										(14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
									mDealKey = "DEAL_SEARCH_KEY_PLACEHOLDER" ;
									mPubID = 1042;
									mSearchAppID = 1;
								}
								
								String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
								
								BannerEvent.logClick(mDealKey, mPubID, searchCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType + 2, mDeviceID,
										MyGlobalApp.mLoginGlobalUser.getUserID(), mSearchAppID);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						
							if(MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
							   HideBannerCircularPost();
							}
							MyGlobalApp.searchImprintBanner(searchCoupon, AroundmeListActivity.this);
					}
			});


			bannerImgView3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
						
							String displayTag = null;
							int urlCouponId = 2;
							try {
								displayTag = bannerImgView3.getTag(R.id.tag_banner_touch).toString();
								if(displayTag.startsWith("b")){
									urlCouponId = Integer.parseInt(displayTag.substring(1));
								}
							} catch (NumberFormatException e) {
							}
							
							ImprintCoupon searchCoupon = mImprintADBannerList.get(urlCouponId);
							
							try {
								int mPubID = MyGlobalApp.PUB_ID;
								int mSearchAppID = MyGlobalApp.SEARCH_APP_ID;
								String mDealKey = MyGlobalApp.mDealSearchKey;
								
								if (1042 == MyGlobalApp.PUB_ID
										|| (1015 == MyGlobalApp.PUB_ID &&
										(14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
									mDealKey = "DEAL_SEARCH_KEY_PLACEHOLDER" ;
									mPubID = 1042;
									mSearchAppID = 1;
								}
								
								String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
								
								BannerEvent.logClick(mDealKey, mPubID, searchCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType + 2, mDeviceID,
										MyGlobalApp.mLoginGlobalUser.getUserID(), mSearchAppID);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						
							if(MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
							   HideBannerCircularPost();
							}
							
							MyGlobalApp.searchImprintBanner(searchCoupon, AroundmeListActivity.this);
					}
			});

		}
		
		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);//Searching Keyword Fragment

		mViewContainerLayout = (RelativeLayout) findViewById(R.id.imprintSearchView); 
		mMapviewContainer = (RelativeLayout) findViewById(R.id.mapviewcontainer);
		mMapToggleExpandButton = (ImageView) findViewById(R.id.mapToggleExpandButton);

		mMapviewFragmentContainer = (LinearLayout) findViewById(R.id.mapviewFragmentContainer);

		mOneRowImprintContainer = (LinearLayout) findViewById(R.id.oneRowImprintContainer);
		
		isGooglemapFullyExpand = false;
		mOneRowImprintContainer.setVisibility(View.GONE);
		mMapToggleExpandButton.setImageResource(R.drawable.map_expand);

		// Inflate Google Map Fragment
		try {
			// Any failure to inflate the map, including an Error, is swallowed, so the screen
			// still opens without a map.
			View contentView = mAppInflater.inflate(R.layout.fragment_googlemap, null);
			mMapviewFragmentContainer.addView(contentView);
		} catch(Error err) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMapToggleExpandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams dataParam = (RelativeLayout.LayoutParams) mMapviewContainer.getLayoutParams();
				isGooglemapFullyExpand = !isGooglemapFullyExpand;
				if (isGooglemapFullyExpand) {
					// Expanded map height is the screen height minus the sticky header, the header
					// banner and a 16dp margin. For example, 1920 - 150 - 100 - 48 at density 3.0
					// gives 1622 px.
					dataParam.height = mScreenMetrics.heightPixels - mStickyHeaderLayout.getHeight() - mHeaderbannerheight - (int) (16 * mScreenMetrics.density );
					mMapToggleExpandButton.setImageResource(R.drawable.map_shrink);
					mOneRowImprintContainer.setVisibility(View.VISIBLE);
				} else {
					// Collapsed map height is a fixed 180dp, which is 540 px at density 3.0.
					dataParam.height = (int) (180 * mScreenMetrics.density);
					mMapToggleExpandButton.setImageResource(R.drawable.map_expand);
					mOneRowImprintContainer.setVisibility(View.GONE);
				}

				mMapviewContainer.setLayoutParams(dataParam);
				// The layout params must be applied before toggleExpandToDisplayRow runs, so that
				// it sees the new map size.
				toggleExpandToDisplayRow();
			}
		});

		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mListviewContainer = (RelativeLayout) findViewById(R.id.listviewContainer);
		mAroundMeNOResulttextView = (TextView) findViewById(R.id.aroundme_no_result);
		mAroundMeNOResulttextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);		
		imprintSearchListView = (ListView) findViewById(R.id.imprint_listView);

		// Every time this screen is created, it resets the shared view mode to 0.
		MyGlobalApp.mImprintViewModeType = 0;

		// To sticky header
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// The bundled background is blurred only when no home background image is configured.
		// Running out of memory leaves the image view empty.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0){
			try {
				Bitmap blurryImage = BlurBuilder.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.home_background));
				mHomeBgImagView.setImageBitmap(blurryImage);
			}catch (Exception e){
				e.printStackTrace();
			}catch(OutOfMemoryError e){
				System.gc();
			}
		}

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// An unparseable header color string is ignored, and the layout color is kept.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}catch (Exception e){
			}
		}
		mAroundmeTitleTextView = (TextView) findViewById(R.id.aroundmeTitleTextView); 
		mAroundmeTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

		mStickySearchSort = (ImageView) findViewById(R.id.StickyimageViewSort);
		mStickySearchSort.setOnClickListener(new OnClickListener() {
			// The highlight is recomputed from the global sort index each time the overlay opens,
			// because another screen may have changed that index.
			@Override
			public void onClick(View paramView) {
				mOverlaySortContainerLayout.setVisibility(View.VISIBLE);

				try {
					if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
						mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					}else if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
						mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
						mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					}else if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
						mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
					}else {
						mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
						mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					}
				}catch (Exception e){

				}
			}	
		});

		mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);
		mStickyBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Back first collapses an expanded map by replaying the toggle click. It only
				// closes the activity when the map is already collapsed.
				if(isGooglemapFullyExpand) {
					mMapToggleExpandButton.performClick();
				} else {
					finish();
				}
			}
		});

		mIsListAnimating = false;

		imprintSearchListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The map is rebuilt only when scrolling stops, centered on the first visible
					// row, not on every scroll frame.
					createMapView(mImprintList, mPrevScrolledImprintIndex);
				}
			}

			private int priorFirst = -1;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// A one-shot flag: when it is cleared, the next onScroll callback is skipped and
				// the flag is set back to true. This lets code ignore a single scroll event that
				// it caused itself.
				if(!mIsSearchListScrollable) {
					mIsSearchListScrollable = true;
					return;
				}
				
				// Ignores callbacks with no visible rows, or with more visible rows than exist, as
				// the list sends these while it is laying out.
				if((visibleItemCount < 1) || (visibleItemCount > totalItemCount))
					return;

				try {
					view.getChildAt(0).getTop();
				} catch (Exception e) {
				}
				
				try {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					float density = metrics.density;
					
					mPrevScrolledImprintIndex = firstVisibleItem ;
					Log.e("Scroll ....first ", " : " + mPrevScrolledImprintIndex);

						if( MyGlobalApp.mStickyHeadbanners == false) {
							// The banner hides and shows based on how far the list has moved since
							// mScrollTopPosition, not on which rows are visible.
							int diff, currentScrollPos = getScroll();
							
							diff = currentScrollPos - mScrollTopPosition ;
							
							// Hiding happens on any downward movement, but showing needs an upward
							// movement of at least 20dp. At density 2.0 that is diff <= -40 px.
							// Without this gap, small jitters would make the banner flicker.
							int nGapSize =  (int) (-20 * density);
							//Scroll down 
							if(mPrevScrolledImprintIndex > 0) {
								if(diff > 0) {
									mScrollTopPosition = currentScrollPos ;									
									if(subTopBannerMenuView.getVisibility() != View.GONE && !mIsListAnimating) {
										// mIsListAnimating stops a second slide animation from
										// starting while one runs. Only onAnimationEnd sets it
										// back to false, so if an animation never ends, the banner
										// stays frozen.
										mIsListAnimating = true;
										Animation aniSlideFadeOut = AnimationUtils.loadAnimation(AroundmeListActivity.this,R.anim.slide_bottom_top);
										aniSlideFadeOut.setAnimationListener(new AnimationListener(){
													@Override
													public void onAnimationEnd(Animation paramAnimation) {
														runOnUiThread(new Runnable() {
														       public void run() {
														    	   // Visibility changes only when the animation ends,
														    	   // so the slide stays visible. The sort overlay
														    	   // closes along with the banner.
														    	   subTopBannerMenuView.setVisibility(View.GONE);
														    	   mOverlaySortContainerLayout.setVisibility(View.GONE);
																   mIsListAnimating = false;
																}
														  });
													}
											
													@Override
													public void onAnimationRepeat(Animation paramAnimation) {}
													
													@Override
													public void onAnimationStart(Animation paramAnimation) {}
										});
										subTopBannerMenuView.startAnimation(aniSlideFadeOut);
									}
								} else if(diff <= nGapSize) {
									mScrollTopPosition = currentScrollPos ;
									if(subTopBannerMenuView.getVisibility() != View.VISIBLE && !mIsListAnimating) {
										mIsListAnimating = true;
								                Animation aniSlideFadeIn = AnimationUtils.loadAnimation(AroundmeListActivity.this,R.anim.slide_top_bottom);
											aniSlideFadeIn.setAnimationListener(new AnimationListener(){
												@Override
												public void onAnimationEnd(Animation paramAnimation) {
													runOnUiThread(new Runnable() {
													       public void run() {
													    	   subTopBannerMenuView.setVisibility(View.VISIBLE);
													    	   mOverlaySortContainerLayout.setVisibility(View.GONE);
															   mIsListAnimating = false;
															}
													  });
												}
												@Override
												public void onAnimationRepeat(Animation paramAnimation) {}
													
												@Override
												public void onAnimationStart(Animation paramAnimation) {}
											});
											subTopBannerMenuView.startAnimation(aniSlideFadeIn);
									}
								}
							} else {
								// When the first row is at the top of the list, the banner is
								// always brought back, whatever direction the list moved.
								mScrollTopPosition = currentScrollPos ;
								//Scroll up message bar
								if(subTopBannerMenuView.getVisibility() != View.VISIBLE) {
									if(!mIsListAnimating) {
										mIsListAnimating = true;
										Animation aniSlideFadeIn = AnimationUtils.loadAnimation(AroundmeListActivity.this,R.anim.slide_top_bottom);
										aniSlideFadeIn.setAnimationListener(new AnimationListener(){
										@Override
										public void onAnimationEnd(Animation paramAnimation) {
												runOnUiThread(new Runnable() {
												       public void run() {
												    	   subTopBannerMenuView.setVisibility(View.VISIBLE);
												    	   mOverlaySortContainerLayout.setVisibility(View.GONE);
														   mIsListAnimating = false;
														}
												  });
										}
												
										@Override
									   public void onAnimationRepeat(Animation paramAnimation) {}
										@Override
										public void onAnimationStart(Animation paramAnimation) {}
										});
										subTopBannerMenuView.startAnimation(aniSlideFadeIn);
									}
								} else{
									// If the banner is already visible here, any pending animation
									// is cleared instead of starting a new one.
									subTopBannerMenuView.clearAnimation();
								}
							}
						}//end Flipper
					
				    // Scrolling clears the selected map annotation and makes sure the map is
				    // visible again.
				    mSelectAnnotationIndex = -1;
					mMapviewContainer.setVisibility(View.VISIBLE);

					// Loads more only while the server reports more results than are held and the
					// last row is on screen. Once mImprintList reaches mMaxTotalImprintCount,
					// scrolling to the bottom does nothing.
					if(mMaxTotalImprintCount > mImprintList.size() && firstVisibleItem + visibleItemCount >= totalItemCount) {
						// priorFirst records the first visible row that last started a load.
						// Further onScroll calls with that same row send no second request for the
						// same page.
						if (firstVisibleItem != priorFirst) {

							// isRetrievingData blocks a new page request while one is still in
							// flight.
							boolean loadMore =  !isRetrievingData;
							if(loadMore){
								priorFirst = firstVisibleItem;

								mProgressbar.setVisibility(View.VISIBLE);
								//Last page
								String strcurrentPageindex = "&p=" + currentPageNumber;
								//New page
								currentPageNumber = currentPageNumber + 1 ; 
								// The per-page fetch counters restart at zero for each new page
								// request.
								fetchedAnnotationNumber = 0;
								fetchedPageNumber = 0 ;
								String strNextPageIndex = "&p=" + currentPageNumber;
								// Moves the query to the next page by rewriting its page
								// parameter, for example "&p=3" becomes "&p=4". currentPageNumber
								// is incremented first, so the old and new strings differ by
								// exactly one.
								mDataRetrievedURL = mDataRetrievedURL.replaceAll(strcurrentPageindex, strNextPageIndex );

								// The list stays disabled until the asynchronous page load
								// re-enables it, so the user cannot act on rows that are about to
								// change.
								imprintSearchListView.setEnabled(false);
								updateResponseSearchResultDataAsyn(mDataRetrievedURL);
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}//end try
			}
		});
	
		// The same highlight rule is applied at startup. Any index other than 1 to 3 shows nearby
		// as selected.
		try {
			if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
				mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			}else if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			}else if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
			}else {
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			}
		}catch (Exception e){

		}

		// Starts on the results view. The search fragment stays laid out but hidden, so it can be
		// shown without re-inflating.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
    	mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
    	
		//sticky header click search map view
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchContainerLayout.setVisibility(View.VISIBLE);
		    	mViewContainerLayout.setVisibility(View.INVISIBLE);
				
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				// The keyword fragment takes focus after the results view and header are hidden.
				searchInterfaceFragment.AddFocus();
			}
		});

		mMapcenterLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
		mMapcenterLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;

		mSearchLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
		mSearchLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
		
		// Marks the first tab's results as needing a refresh.
		mIsFistTabResultNeedUpdate = true;

        // Tablets may rotate. Phones are locked to portrait.
        if (mIsTabletApp) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
		MyGlobalApp.retrievePopupAds();
	}

}

/*
 * Runs a screen that searches for businesses near the home location and shows the results three
 * ways: a paged list, map markers for a window of about twenty listings, and advertisement banners
 * that either rotate in a flipper or are stacked above the list. searchImprintResult builds the
 * search URL. updateResponseSearchResultDataAsyn then parses the results and gathers banners on a
 * worker thread, and posts mImprintListFinishUpdateResults back to the UI thread to lay out
 * banners, markers and rows. Scrolling to the end of the list fetches the next page by rewriting
 * the page parameter of the stored URL, and the scroll direction also slides the top banner menu
 * out or back in. The map can only be used after onMapReady has stored the GoogleMap, so each map
 * step first checks googleMapView. The current page, the map-index counters, the selected row and
 * the banner index are fields shared by the worker thread, the posted runnables and the two
 * adapters.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Around Me list screen: shows nearby imprints on a map and in a list,
 * together with rotating advertisement banners.
 */
public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener,TouchableWrapper.UpdateMapAfterUserInterection,OnBackRestoreListener, OnMapReadyCallback
{
	private static final int STATUS_BAR_HEIGHT_DPI = 24;
	private static final int MAP_HEIGHT_DPI = 180;
	
	/**
	 * Screen size and density captured once in onCreate. The map toggle, the row measuring in
	 * toggleExpandToDisplayRow and the social icon sizing all read it, and onConfigurationChanged
	 * does not refresh it.
	 */
	DisplayMetrics mScreenMetrics;
	
	/**
	 * Created on the UI thread in onCreate, so runnables posted through it run there. The worker
	 * thread uses it to hand over finished results, and the banner rotation reposts itself on it
	 * every 4.5 seconds.
	 */
	private Handler mAppDataHandler;
	
	LayoutInflater mAppInflater;
	
	/**
	 * Built once in onCreate and reused; updateResponseSearchResultDataAsyn shows it when no
	 * network is connected, and only if it is not already showing.
	 */
	AlertDialog internetConnectionAlertDialog;

	/**
	 * True while the map fills most of the screen. While it is set, the sticky back button
	 * collapses the map instead of finishing, and toggleExpandToDisplayRow also fills the one-row
	 * preview under the map.
	 */
	boolean isGooglemapFullyExpand = false;

	/**
	 * Null until onMapReady stores the map from getMapAsync. createMapView and
	 * onUpdateMapAfterUserInterection return at once while it is null, and initilizeMap keeps
	 * asking for it on each resume until it is set.
	 */
	GoogleMap googleMapView = null;

	/**
	 * Camera target recorded after a camera change or a user interaction. The camera listener
	 * treats null as its first call and only seeds the value then.
	 */
	LatLng gMapCenterPosition = null;
	
	SharedPreferences mAppPrefs;
	
	//Used for scroll animation and sort button
	RelativeLayout mStickyHeaderLayout;
	
	//Used for expand map view
	RelativeLayout mViewContainerLayout;
	/**
	 * Holds the map; the expand toggle switches its height between 180dp and nearly the full
	 * screen, and onResume hides it when offline.
	 */
	RelativeLayout mMapviewContainer;
	LinearLayout mMapviewFragmentContainer;
	RelativeLayout mListviewContainer;
	
	
	/**
	 * Map center in degrees times one million, so 18.5 degrees is stored as 18500000, and dividing
	 * by 1E6 gives the LatLng used for the camera. It starts at the home location, and only a
	 * response "box" can move it.
	 */
	int mMapcenterLatitudeE6;		
	int mMapcenterLongitudeE6;

	/**
	 * Corners of the response "box" in the same degrees-times-one-million form, stored when the
	 * search location is not fixed.
	 */
	int mTopRightLatitudeE6;	
	int mTopRightLongitudeE6;
	
	int mBottomLeftLatitudeE6;		
	int mBottomLeftLongitudeE6;
	
	/**
	 * When false, the next onScroll call only sets it back to true and skips all its work for that
	 * call.
	 */
	boolean mIsSearchListScrollable = true;
	
	/**
	 * Banners listed in the search response itself. It is rebuilt for every response, including
	 * page loads. The worker reads it right after parsing to decide which banners it fetches by id
	 * and which it turns into coupons directly.
	 */
	ImprintBannerList mImprintBannerList;
		
	/**
	 * Row heights by adapter position, recorded whenever a row is the first visible one. getScroll
	 * adds them up to estimate how far the list has scrolled in pixels.
	 */
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<>();
	
	/**
	 * Scroll offset at the last time the banner menu was shown or hidden; onScroll compares it
	 * with the current offset to tell the scroll direction.
	 */
	int mScrollTopPosition = 0;

	/**
	 * Maps each marker on the map to the list position of its listing. Pins for a listing's extra
	 * elements map to the same position, so a tap on any of them selects the parent row.
	 */
	HashMap<Marker, Integer> marker2ImprintMap;
	
	/**
	 * mImprintList is the working list that the worker appends each page to. mAdapterImprintList
	 * is a copy handed to the list adapter, so rows on screen keep their data until the finish
	 * runnable or an alternate toggle copies the list again.
	 */
	ArrayList<Imprint> mImprintList,mAdapterImprintList;
	/**
	 * Banners currently on screen. The rotation runnable, the three flipper image clicks and the
	 * stacked banner views all index into this list.
	 */
	ArrayList<ImprintCoupon> mImprintADBannerList;
	// A search's banners are gathered here off the UI thread, which takes them as
	// mImprintADBannerList when it shows the results, so the list it reads stays whole.
	ArrayList<ImprintCoupon> mLoadingADBannerList;

	/**
	 * List position to marker, for listing markers only; element pins are not stored here. Both
	 * marker maps are cleared whenever the map is cleared.
	 */
	SparseArray<Marker> imprintIndexMarkerMap;

	ListView imprintSearchListView;
	/**
	 * Replaced with a new adapter, never refilled in place, each time results arrive or an
	 * alternate group is toggled.
	 */
	ImprintSearchListAdapter islAdapter; // ImprintSearch ListView Adapter
	LinearLayout mOneRowImprintContainer;
	
	FragmentSearchKeyword searchInterfaceFragment;
	
	TextView mATMSortButton, mGasSortButton, mNearbySortButton, mRestaurantsSortButton, mAroundmeTitleTextView;

	TextView mAroundMeNOResulttextView;

	LinearLayout mSearchContainerLayout, mOverlaySortAlphaContainerLayout,mOverlayProfileAlphaContainerLayout; 

	RelativeLayout mOverlaySortContainerLayout,  mOverlayProfileContainerLayout, subTopBannerMenuView;

	RelativeLayout mOverlayHourContainerLayout;

	LinearLayout mProfileControLayout, mOverlayHourAlphaContainerLayout;

	ImageView mOverlayProfileClose, mProfilePhotoView, mOverlayImprintLogoView;

	ImageView mSkickyLogoImageView, mStickyBackButton, mStickyHeaderSearch, mStickySearchSort, mMapToggleExpandButton;
	
	/**
	 * URL of the current search. Paging replaces its "&p=N" parameter in place, so the number in
	 * it must always match currentPageNumber before the swap.
	 */
	String mDataRetrievedURL, mBannerDataRetrievedURL;
	
	ProgressBar mProgressbar;
	
	AlertDialog locationAlertDialog,locationNoResultAlertDialog;
	
	/**
	 * List position of the highlighted row; -1 means none. toggleExpandToDisplayRow treats a
	 * negative value as row 0.
	 */
	int mSelectedImprintIndex = -1;
	/**
	 * First visible row at the last scroll event. The marker window is centered on it, and the
	 * finish runnable scrolls back to it so a page load leaves the user where they were.
	 */
	int mPrevScrolledImprintIndex = 0;
	int mSelectAnnotationIndex = -1;
	
	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;
	
	/**
	 * Next map index to give a geolocated entry. Listing parsing, banner coupons and expanded
	 * alternates all draw from this one counter, so searchImprintResult and a fresh page 0 reset
	 * it to 0.
	 */
	int dataAnnotationNumber = 0;	
	/**
	 * Page of the last request; 0 means a new search. onScroll increments it just before
	 * requesting the next page.
	 */
	int currentPageNumber = 0;
	/**
	 * Count of geolocated entries added since the last page request began; onScroll resets it
	 * together with fetchedPageNumber.
	 */
	int fetchedAnnotationNumber = 0;
	int fetchedPageNumber = 0;
	/**
	 * Position in mImprintADBannerList of the banner the flipper shows. It is -1 before the first
	 * result is shown and 0 after the finish runnable sets up the flipper.
	 */
	int mBannerIndex = -1;	
	/**
	 * Total number of results reported by the server under "lct". Paging continues while
	 * mImprintList holds fewer entries than this.
	 */
	int mMaxTotalImprintCount;
	
	int mSearchLocationLatitudeE6;
	int mSearchLocationLongitudeE6;
	/**
	 * Set true just before a worker thread starts and cleared only in the finish runnable. While
	 * it is true, new searches and page loads are not started.
	 */
	boolean isRetrievingData = false;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	//google analytics
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	/**
	 * Tablets may rotate and size wide banners at 300dp; phones are locked to portrait and use the
	 * screen width.
	 */
	private boolean mIsTabletApp = false;
	
	/**
	 * The three image views inside the flipper, reused in turn for any number of banners. Each one
	 * carries a "b<index>" tag naming the banner it currently shows, and its click handler reads
	 * that tag.
	 */
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;
	private LinearLayout mBannerLayoutContainer;
	private InfoPages_ViewFlipper bannerViewFlipper;
	
	ImageView mHomeBgImagView;
	
	boolean mInputAnimationTop = false;
	
	/**
	 * Pixel height of the banners above the list. It is added as top padding to row 0 and
	 * subtracted from the screen height when the map expands.
	 */
	int mHeaderHeight = 0;
	int mHeaderbannerheight = 0;
	/**
	 * Height of the tallest flipper banner when scaled to screen width, capped at 60dp. The
	 * flipper images are loaded at this height.
	 */
	int mMaxBannerHeight = 0;
	
	/**
	 * Allows only one slide of the top banner menu at a time; it is cleared in the end callback of
	 * each slide animation.
	 */
	boolean mIsListAnimating = false;
	
	/**
	 * True until the first onResume runs a search; after that, a resume searches again only when
	 * MyGlobalApp.mRefreshSearch is set.
	 */
	private boolean mIsFistTabResultNeedUpdate = true;
	
	/**
	 * Marker the user tapped last. Tapping it a second time closes its info window and clears this
	 * field.
	 */
	Marker lastOpened = null;
	private float previousZoomLevel = -1.0f;
	private boolean isZooming = false;
	
	LinearLayout mHoursControLayout;
	
	ImageView mHourClose;
	final int OFFSET_Y_DELTA = 20;
	
	/**
	 * Moves the banner flipper on by one and schedules itself again 4.5 seconds later, but only
	 * while more than one banner exists. With one banner or none nothing is posted, so the
	 * rotation stops until ShowBannerCircularPost starts it again.
	 */
	final Runnable mBannerUpdateResults = new Runnable()
	{
		public void run()
		{			
			if (mImprintADBannerList != null && mImprintADBannerList.size() > 1)
			{	
				int nSize = mImprintADBannerList.size();
				
				// With exactly two banners only views 0 and 1 are used: from banner 1 the flipper
				// steps back to view 0 instead of moving on into the third view, which holds no
				// banner.
				if(2 == nSize && mBannerIndex > 0)
				{
					bannerViewFlipper.showPrevious();
					
					mBannerIndex = 0;
				}
				else
				{
					// Only three image views exist, so with more banners the next view is reloaded before flipping
					if(nSize > 3)
					{
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						
						// The view two steps after the one on screen is loaded with the banner two
						// steps ahead. Example: with five banners and view 0 showing banner 3,
						// view 2 gets banner (3+2)%5 = 0, and after this flip view 1 shows banner
						// 4, which was loaded one round earlier.
						int nNext = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
						int nIndex = (mBannerIndex + 2) % nSize;
						
						try
						{
							// The screen width is passed only when banners scale to fit; otherwise
							// 0 is passed as the width, and the height is always the capped banner
							// height.
							int nWidth = MyGlobalApp.mBannerImageScaleToFit?metrics.widthPixels:0;
							int nHeight = (int)mMaxBannerHeight;
							
							if (0 == nNext)
							{
								bannerImgView1.setTag(R.id.tag_banner_touch, "b"+ nIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(nIndex).getCouponURL(), bannerImgView1,nWidth,nHeight, true, null);
							}
							else if (1 == nNext)
							{
								bannerImgView2.setTag(R.id.tag_banner_touch, "b"+ nIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(nIndex).getCouponURL(), bannerImgView2,nWidth,nHeight, true, null);
							}
							else
							{
								bannerImgView3.setTag(R.id.tag_banner_touch, "b"+ nIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(nIndex).getCouponURL(), bannerImgView3,nWidth,nHeight, true, null);
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						} 
						catch (OutOfMemoryError e) 
						{
							// When memory runs out this banner image is skipped and a collection
							// is requested; the flip and the rescheduling below still happen.
							System.gc();
						}
					}

					bannerViewFlipper.showNext();
					
					// The index wraps at the banner count, so with four banners it runs 0, 1, 2,
					// 3, 0 and stays in step with the view that is showing.
					mBannerIndex += 1;
					mBannerIndex %= nSize;
				}
				
				mAppDataHandler.postDelayed(this, 4500);
			}
		}
	};
	
	/**
	 * Runs on the UI thread after a worker has finished a search or a page. It publishes the
	 * gathered banners, recenters the camera, lays out the banners in stacked or flipper style,
	 * redraws the markers, and builds a new list adapter from mImprintList.
	 */
	final Runnable mImprintListFinishUpdateResults = new Runnable()
	{
		public void run()
		{
			if (mLoadingADBannerList != null)
				mImprintADBannerList = mLoadingADBannerList;
			if (googleMapView != null)
			{
				// Constructs a CameraPosition centering on the map center.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(mMapcenterLatitudeE6 / 1E6, mMapcenterLongitudeE6 / 1E6)).zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();				
				googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));			
			}
			
			// Clearing the flag here, after the worker's results have been taken over, is what
			// allows the next search or page load to start.
			isRetrievingData = false;
			// Both heights are worked out again for the current banners; a search without banners
			// leaves them at 0, so row 0 gets no top padding.
			mHeaderbannerheight = 0;
			mMaxBannerHeight = 0;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			mBannerLayoutContainer.removeAllViews();

			// A banner position of 2 or more with the vertical style flag off means stacked
			// banners: each banner becomes a full view in mBannerLayoutContainer. onCreate does
			// not inflate the flipper in this same case.
			if (MyGlobalApp.mShowBannerPosition >= 2 && !MyGlobalApp.mShowTopBannerHorizontalOrVertical)
			{		
				SearchBannerListAdapter searchbannerListAdapter = new SearchBannerListAdapter(mImprintADBannerList);	
				
				for(int i = 0; i < searchbannerListAdapter.getCount(); i++)
				{				
					final ImprintCoupon cImprintADBanner = (ImprintCoupon) searchbannerListAdapter.getItem(i);
					// Adds up each banner's estimated height so that row 0 of the list can be
					// padded to start below the stacked banners.
					mHeaderbannerheight += getADBannerHight(cImprintADBanner);
					// With no view to convert, getView inflates a new view for each banner, and
					// the view is added to the container directly instead of being shown through a
					// list.
					View view = searchbannerListAdapter.getView(i, null, mBannerLayoutContainer);
					view.setOnClickListener(new View.OnClickListener() 
					{				
						@Override
						public void onClick(View v)
						{
							try
							{
								String deal_search_key = MyGlobalApp.mDealSearchKey;
								int pub_id = MyGlobalApp.PUB_ID;
								int search_app_id = MyGlobalApp.SEARCH_APP_ID;
								
								// For the publisher and app id combinations tested here, the click
								// is logged with a fixed publisher id, app id and key, the same
								// rule the ad requests in getADBannerForID and getADBannerFromCMS
								// follow.
								if(1042 == MyGlobalApp.PUB_ID || (MyGlobalApp.PUB_ID == 1015 && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
								{
									deal_search_key = "YOUR_DEAL_SEARCH_KEY";
									pub_id = 1042;
									search_app_id = 1;
								}
								
								// The device's ANDROID_ID goes with the click as the device
								// identifier, along with the logged-in user's id.
								String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
								BannerEvent.logClick(deal_search_key, pub_id, cImprintADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType + 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), search_app_id);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							// Rotation runs only in the flipper layouts, so it is stopped before
							// the banner's target opens.
							if(MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical)
							{
								HideBannerCircularPost();
							}
							
							MyGlobalApp.searchImprintBanner(cImprintADBanner, AroundmeListActivity.this);
						}
					});
					mBannerLayoutContainer.addView(view);
				}
			}
			else
			{
				// Flipper style: starts again from banner 0 and clears all three views, so images
				// from an earlier search do not remain when the new list has fewer banners.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();
				mBannerIndex = 0;
				
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				
				if (mImprintADBannerList != null && mImprintADBannerList.size() > 0)
				{
					int nWidth = MyGlobalApp.mBannerImageScaleToFit?metrics.widthPixels:0;
					int nCalculateMaxWidth = 0,nCalculateMaxHeight = 0;
					// The 60dp cap in pixels; on a density 2.0 screen this is 120 pixels.
					int nMaxHightLimit = (int) (60 * metrics.density);
					
					for(int i = 0; i<mImprintADBannerList.size(); i++)
					{
						ImprintCoupon cImprintADBanner = mImprintADBannerList.get(i);
						
						//Used to calculate banner height
						if(cImprintADBanner.getWidth() > 0 && cImprintADBanner.getHeight() > 0)
						{
							nCalculateMaxWidth = (int)(cImprintADBanner.getWidth());
							nCalculateMaxHeight = (int)(cImprintADBanner.getHeight());
							int nNewHight = (int)(metrics.widthPixels/((nCalculateMaxWidth * 1.0)/nCalculateMaxHeight));
							
							if(nNewHight > mMaxBannerHeight)
							{
								mMaxBannerHeight = nNewHight;
							}
						}
					}
					
					mMaxBannerHeight = mMaxBannerHeight < nMaxHightLimit? mMaxBannerHeight : nMaxHightLimit;
					
					// The flipper's height pads row 0 only when the vertical style flag is set;
					// otherwise mHeaderbannerheight stays 0.
					if(MyGlobalApp.mShowTopBannerHorizontalOrVertical)
					{
						mHeaderbannerheight = mMaxBannerHeight;
					}
					
					// Only the first three banners are loaded now, one per view, with tags b0 to
					// b2; any later banners are loaded by the rotation runnable as views come
					// round.
					for(int i = 0; i<mImprintADBannerList.size(); i++)
					{
						try
						{	
							if (0 == i)
							{
								bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView1, nWidth, mMaxBannerHeight, true, null);
							}
							else if (1 == i)
							{
								bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView2, nWidth, mMaxBannerHeight, true, null);
							}
							else if (2 == i)
							{
								bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView3, nWidth, mMaxBannerHeight, true, null);
							}
							else
							{
								break;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						} 
						catch (OutOfMemoryError e)
						{
							System.gc();
						}
					}
					
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;				
					bannerViewFlipper.setLayoutParams(params);
					// The animations are removed so that the jump to view 0 is not animated, then
					// set again for rotation: option 2 fades, option 1 slides right, and any other
					// value slides left.
					bannerViewFlipper.setInAnimation(null);				
					bannerViewFlipper.setOutAnimation(null);
					
					bannerViewFlipper.setDisplayedChild(mBannerIndex);
					
					// Set Animation
					if(2 == MyGlobalApp.mShowBannerAnimationOption)
					{
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.fade_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.fade_out));
					}
					else if(1 == MyGlobalApp.mShowBannerAnimationOption)
					{
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_right_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_right_out));
					}
					else
					{
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_left_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_left_out));
					}
					
					// Starts the rotation only when there is a flipper and more than one banner.
					ShowBannerCircularPost();
				}
				else
				{
					// No banners: the flipper collapses to zero height.
					params.height = 0;				
					bannerViewFlipper.setLayoutParams(params);
				}	
			}
			
			// Markers are drawn around the row the list showed last, which is 0 after a new search
			// and the earlier top row after a page load.
			createMapView(mImprintList, mPrevScrolledImprintIndex);
			
			boolean bHasLogo = false;
			
			// bHasLogo becomes true as soon as any listing has a logo, and it is passed to the new
			// adapter.
			if(MyGlobalApp.mShowIconInList)
			{
				for (Imprint cImprint : mImprintList)
				{
					if(cImprint.getImageLogo() != null && cImprint.getImageLogo().length()>0)
					{
						bHasLogo = true;
						break;
					}
				}
			}
			
			// A new copy is taken so that the next page load, which changes mImprintList on the
			// worker thread, does not change the adapter's data while the list shows it.
			mAdapterImprintList.clear();
			mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, bHasLogo);
			islAdapter.notifyDataSetChanged();
			// The adapter is also the click listener, so a row tap goes to
			// ImprintSearchListAdapter.onItemClick.
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.setOnTouchListener(AroundmeListActivity.this);
			imprintSearchListView.requestLayout();
			// The list is enabled again one second later, without blocking the UI thread.
			mAppDataHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					imprintSearchListView.setEnabled(true);
				}
			}, 1000);
			
			// With results the list is shown; with an empty result the no-result text takes its
			// place.
			if(mImprintList.size() > 0)
			{
				imprintSearchListView.setVisibility(View.VISIBLE);
				mAroundMeNOResulttextView.setVisibility(View.GONE);
			}
			else
			{
				imprintSearchListView.setVisibility(View.GONE);
				mAroundMeNOResulttextView.setVisibility(View.VISIBLE);
			}
			
			// Scrolls back to the row that was on top, so after a page load the user stays on the
			// row they were reading.
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);
			
			if(MyGlobalApp.mImprintViewModeType == 0 && ( mImprintList == null || mImprintList.size()==0) )
			{
				mImprintList = new ArrayList<Imprint>();
			}
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
	
	public AroundmeListActivity()
	{
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wires every view and listener, but starts no search and no map. The first search comes
		// from onResume, because mIsFistTabResultNeedUpdate starts true, and the map comes from
		// initilizeMap there.
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				    	
    	// Landscape hides the status bar; portrait shows it. onConfigurationChanged applies the
    	// same rule.
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
    	} else {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
		
		mScreenMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mScreenMetrics);
		mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(Context.MODE_PRIVATE);
		// Created here on the UI thread, so the worker's posts and the rotation runnables all run
		// on the UI thread.
		mAppDataHandler = new Handler();
		marker2ImprintMap = new HashMap<Marker, Integer>();
		imprintIndexMarkerMap = new SparseArray<Marker>();
		
		// The lists start empty so that the first layout pass, the finish runnable and the
		// adapters never see null lists.
		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList = new ArrayList<Imprint>();
		mImprintADBannerList = new ArrayList<ImprintCoupon>();
		
		setContentView(R.layout.activity_aroundme);

		// Sets a thread policy that permits every operation, so StrictMode reports nothing for
		// network or disk work on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		mIsTabletApp = IP_Methods.isTablet(this);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// The spinner stays visible until the first results, or the offline path, hide it.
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

		// Inflating the ViewStub replaces it with the top banner menu, and its views are looked up
		// from the returned layout.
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

		// An empty click listener on the dimmed backdrop takes the taps, so they do not reach
		// views behind the sort overlay.
		mOverlaySortAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
			}
		});
		
		// The four sort buttons follow one pattern. Tapping the option already selected only
		// closes the overlay; another option is stored globally, the highlight is repainted and a
		// new search runs with that option's query.
		mATMSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
					mOverlaySortContainerLayout.setVisibility(View.GONE);
					return;
				}
				// Index 1 is the first button; searchImprintResult maps each index to its query
				// text.
				MyGlobalApp.mAroundmeSortOptionIndex = 1 ;
			
				try {
					// Only the selected button is drawn in the highlight color. The top and bottom
					// buttons use rounded drawables, the middle two use plain colors, and a bad
					// color string is ignored.
					mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
					mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
					mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				}catch (Exception e){
					
				}

				mOverlaySortContainerLayout.setVisibility(View.GONE);
				searchImprintResult();
			}
		});

		mNearbySortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Index 0 is the default option; its query is the general nearby search without a
				// category.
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
 
			// Index 2 selects the third button's query.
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
				// Index 3 selects the bottom button's query.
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
		
		// The opening-hours overlay starts hidden and is opened from a row's open-now badge.
		mOverlayHourContainerLayout = (RelativeLayout) findViewById(R.id.overlayHoursLayout);
		mOverlayHourContainerLayout.setVisibility(View.GONE);
		
		// An empty listener again stops taps from passing through the hours backdrop.
		mOverlayHourAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaHoursLayout);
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

		// The profile overlay starts hidden and is opened from a row's expand button, which fills
		// it through addControlsInprofileContainer.
		mOverlayProfileContainerLayout = (RelativeLayout) findViewById(R.id.overlayProfileLayout);
		mOverlayProfileContainerLayout.setVisibility(View.GONE);
		
		mOverlayProfileAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaProfileLayout);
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

		// Stacked style: no flipper is inflated, so bannerViewFlipper and the three image views
		// stay null, and ShowBannerCircularPost checks for that before it schedules anything.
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
		
			// Keeps the drawing cache during animations, for the flip transitions.
			bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
			bannerViewFlipper.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
					}
			});
			
			bannerImgView1 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView1);
			bannerImgView2 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView2);
			bannerImgView3 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView3);
			
			// The flipper starts at zero height, so nothing shows until the finish runnable sizes
			// it for the first banners.
			RelativeLayout.LayoutParams vfLP = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();
			vfLP.height = 0;
			bannerViewFlipper.setLayoutParams(vfLP);
			
			// Reads which banner this view shows from its "b<n>" tag. A tag without the "b"
			// prefix, or one that does not parse, leaves the view's own slot as the default, 0 for
			// this view. After rotation with more than three banners the view may show banner 7,
			// which the tag carries.
			bannerImgView1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
							String displayTag = null;
							int urlCouponId = 0;
							try {
								displayTag = bannerImgView1.getTag(R.id.tag_banner_touch).toString();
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
								
								// The same publisher swap as for stacked banner clicks, so both
								// kinds of banner log their clicks under the same identity.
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
							
						
							// Stops rotation before MyGlobalApp.searchImprintBanner opens the
							// banner's target.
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
							// This view's default slot is 1 when its tag cannot be read.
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
							// This view's default slot is 2 when its tag cannot be read.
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
		
		// The map starts collapsed, with no one-row preview and the expand icon shown.
		isGooglemapFullyExpand = false;
		mOneRowImprintContainer.setVisibility(View.GONE);
		mMapToggleExpandButton.setImageResource(R.drawable.map_expand);

		// Inflate Google Map Fragment
		try {
			// The map fragment's layout is inflated into the container. Any Error or Exception
			// here is caught, so the screen still opens without a map.
			View contentView = mAppInflater.inflate(R.layout.fragment_googlemap, null);
			mMapviewFragmentContainer.addView(contentView);
		} catch(Error err) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Expanded height is the screen height minus the sticky header, the top banners and a 16dp
		// margin. Example: a 1920-pixel screen at density 3 with a 168-pixel header and 120 pixels
		// of banners gives 1920 - 168 - 120 - 48 = 1584. Collapsed height is 180dp, which is 540
		// pixels at density 3.
		mMapToggleExpandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams dataParam = (RelativeLayout.LayoutParams) mMapviewContainer.getLayoutParams();
				isGooglemapFullyExpand = !isGooglemapFullyExpand;
				if (isGooglemapFullyExpand) {
					dataParam.height = mScreenMetrics.heightPixels - mStickyHeaderLayout.getHeight() - mHeaderbannerheight - (int) (16 * mScreenMetrics.density );
					mMapToggleExpandButton.setImageResource(R.drawable.map_shrink);
					mOneRowImprintContainer.setVisibility(View.VISIBLE);
				} else {
					dataParam.height = (int) (180 * mScreenMetrics.density);
					mMapToggleExpandButton.setImageResource(R.drawable.map_expand);
					mOneRowImprintContainer.setVisibility(View.GONE);
				}

				mMapviewContainer.setLayoutParams(dataParam);
				// After the size change, the row preview is refilled and the list is scrolled to
				// the selected row.
				toggleExpandToDisplayRow();
			}
		});

		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mListviewContainer = (RelativeLayout) findViewById(R.id.listviewContainer);
		mAroundMeNOResulttextView = (TextView) findViewById(R.id.aroundme_no_result);
		mAroundMeNOResulttextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);		
		imprintSearchListView = (ListView) findViewById(R.id.imprint_listView);

		// View mode 0 is set for this screen; click logging and ad requests send this value plus 2
		// as their view value.
		MyGlobalApp.mImprintViewModeType = 0;

		// To sticky header
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// With no background image configured, the bundled one is blurred here; a configured image
		// is downloaded and blurred in rebrandAppLogo instead.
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
		// A configured header color that cannot be parsed is ignored, and the layout keeps its own
		// background.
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
			@Override
			public void onClick(View paramView) {
				// The sort overlay opens with the current option highlighted; any index other than
				// 1, 2 or 3 highlights the default nearby button.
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
				// With the map expanded, back collapses it through the toggle's own handler;
				// otherwise the activity closes.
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
				// Markers are redrawn only when scrolling stops, around the row last at the top,
				// so a fling does not rebuild the map on every frame.
				if (scrollState == SCROLL_STATE_IDLE) {
					createMapView(mImprintList, mPrevScrolledImprintIndex);
				}
			}

			private int priorFirst = -1;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// A single onScroll call is skipped after the flag is cleared, and the flag is set
				// again for the calls that follow.
				if(!mIsSearchListScrollable) {
					mIsSearchListScrollable = true;
					return;
				}
				
				// Skips the empty list and the passing case where more rows are visible than
				// exist.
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
					
					// The first visible row becomes the center of the next marker window and the
					// row that a later page load scrolls back to.
					mPrevScrolledImprintIndex = firstVisibleItem ;
					Log.e("Scroll ....first ", " : " + mPrevScrolledImprintIndex);

						// Sticky banners never move. Otherwise scrolling down past row 0 slides
						// the top banner menu away, and scrolling back up by at least 20dp slides
						// it back in.
						if( MyGlobalApp.mStickyHeadbanners == false) {
							int diff, currentScrollPos = getScroll();
							
							diff = currentScrollPos - mScrollTopPosition ;
							
							// The return threshold is -20dp; at density 3 the list must move up by
							// 60 pixels before the menu comes back, so small jitters do not toggle
							// it.
							int nGapSize =  (int) (-20 * density);
							//Scroll down 
							if(mPrevScrolledImprintIndex > 0) {
								// Any downward move hides the menu. mScrollTopPosition is updated
								// only when one of the two branches is taken, so small upward
								// moves add up until they pass the threshold.
								if(diff > 0) {
									mScrollTopPosition = currentScrollPos ;									
									// A hide starts only while the menu is not already gone and no
									// slide is running.
									if(subTopBannerMenuView.getVisibility() != View.GONE && !mIsListAnimating) {
										mIsListAnimating = true;
										Animation aniSlideFadeOut = AnimationUtils.loadAnimation(AroundmeListActivity.this,R.anim.slide_bottom_top);
										aniSlideFadeOut.setAnimationListener(new AnimationListener(){
													@Override
													public void onAnimationEnd(Animation paramAnimation) {
														// Visibility changes only when the slide ends, so
														// the menu stays visible while it animates out, and
														// the overlay flag is cleared only then.
														runOnUiThread(new Runnable() {
														       public void run() {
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
									// Moving up past the threshold brings the menu back, again
									// only when it is not already visible and no slide is running.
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
								// At row 0 the menu is always brought back, whatever the scroll
								// direction, and the reference offset is reset.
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
									// Already visible at the top: any slide still in progress is
									// cancelled.
									subTopBannerMenuView.clearAnimation();
								}
							}
						}//end Flipper
					
				    mSelectAnnotationIndex = -1;
					mMapviewContainer.setVisibility(View.VISIBLE);

					// Loads the next page when the server reports more results than are loaded and
					// the last row is visible. Example: lct 45, 20 rows loaded and rows 15 to 19
					// visible gives 15 + 5 >= 20, so page 1 is requested.
					if(mMaxTotalImprintCount > mImprintList.size() && firstVisibleItem + visibleItemCount >= totalItemCount) {
						// priorFirst records the first visible row that last started a load.
						// Further onScroll calls with that same row send no second request for the
						// same page.
						// A new search starts again at page 0, so the position of the last load no longer applies.
						if (0 == currentPageNumber) priorFirst = -1;
						if (firstVisibleItem != priorFirst) {

							// A fetch already running blocks a new one. priorFirst is set only
							// when a load actually starts, so a blocked attempt is tried again on
							// the next onScroll.
							boolean loadMore =  !isRetrievingData;
							if(loadMore){
								priorFirst = firstVisibleItem;

								mProgressbar.setVisibility(View.VISIBLE);
								//Last page
								String strcurrentPageindex = "&p=" + currentPageNumber;
								//New page
								currentPageNumber = currentPageNumber + 1 ; 
								// The per-page counters restart for the page about to arrive;
								// dataAnnotationNumber keeps counting so map indexes stay unique
								// across pages.
								fetchedAnnotationNumber = 0;
								fetchedPageNumber = 0 ;
								String strNextPageIndex = "&p=" + currentPageNumber;
								// Swaps the page parameter in the stored URL, for example "&p=0"
								// becomes "&p=1", which also prepares the pattern for the page
								// after that.
								mDataRetrievedURL = mDataRetrievedURL.replaceAll(strcurrentPageindex, strNextPageIndex );

								// The list is disabled while loading; the finish runnable enables
								// it again one second after showing results, and the offline path
								// enables it at once.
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
	
		// Paints the sort highlight for the option chosen on an earlier visit, since the index is
		// kept in MyGlobalApp.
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

		// The screen starts on the results view, with the keyword search panel hidden behind it.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
    	mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
    	
		//sticky header click search map view
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the keyword search panel over the results and gives its field focus; back
				// closes it again in onKeyDown.
				mSearchContainerLayout.setVisibility(View.VISIBLE);
		    	mViewContainerLayout.setVisibility(View.INVISIBLE);
				
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				searchInterfaceFragment.AddFocus();
			}
		});

		// The map center and the search location both start at the home location from MyGlobalApp;
		// a response box may move them later.
		mMapcenterLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
		mMapcenterLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

		mSearchLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
		mSearchLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
		
		mIsFistTabResultNeedUpdate = true;

        // Tablets follow the sensor; phones are locked to portrait, which onConfigurationChanged
        // applies again.
        if (mIsTabletApp) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
		MyGlobalApp.retrievePopupAds();
	}

    //Setup Googole Analytics
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics is enabled only when a tracking id exists for the start location, is not empty
        // and differs from the placeholder id compared here. Once enabled, mTracker is set and
        // activity start and stop are reported.
        String theGA_Id = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if ( ( null != theGA_Id ) && ( theGA_Id.length() > 0 ) && (! theGA_Id.equalsIgnoreCase("UA-00000000-0") ) ){
        	mEnableGoogleAnalytics = true;
        	// Get tracker.
        	mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        // Start Google Analytics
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

	@Override
	protected void onResume() {
		// Hides the map when offline, asks for the map until it exists, and then runs a search on
		// the first resume or when another screen has asked for a refresh. Otherwise it only
		// restarts the banner rotation, which is stopped when the user leaves through a banner or
		// a row.
		super.onResume();
		
		if (!checkInternetConnection()) {
			mMapviewContainer.setVisibility(View.GONE);
		} else {
			mMapviewContainer.setVisibility(View.VISIBLE);
		}
		
		// Does nothing once googleMapView is set.
		initilizeMap();
		
        // Logo and background may change between visits, so they are applied again on every
        // resume.
        rebrandAppLogo();
	
	if (mIsFistTabResultNeedUpdate){  // Refresh the first tab when it first became visible
		MyGlobalApp.mRefreshSearch = false;
		
		searchImprintResult();
		
		mIsFistTabResultNeedUpdate  = false;
	} else if (MyGlobalApp.mRefreshSearch) {  // The tab become visible, Refresh the tab again when it is needed.
	     MyGlobalApp.mRefreshSearch = false; 
		 searchImprintResult(); //When we need to refresh the result.
	} else {
		 ShowBannerCircularPost();
	}
	
	try {

			// Logs a view_item event for this screen on every resume; it is sent to Google
			// Analytics too when enabled, and any failure is only printed.
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AroundmeActivity");
			//Event Name : view_item
			//Param Key : item_category, Value : screen
			//Param Key : item_name, Value : AroundmeActivity
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		
		if (mEnableGoogleAnalytics){
            mTracker.setScreenName("AroundmeActivity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    }

	} catch (Exception ex){
		ex.printStackTrace();
	}
	
    } 

    @Override
    protected void onDestroy() {  
       // Removes the pending rotation so the handler no longer runs it after the activity is gone.
       HideBannerCircularPost();
       System.gc(); 
	   super.onDestroy();	
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
	    // Phones are pinned to portrait again before the fullscreen rule for landscape is applied.
	    if (!mIsTabletApp){
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	    super.onConfigurationChanged(configuration);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
	    super.onActivityResult(requestCode, resultCode, data);
    }   

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	
    	// Back closes the search panel if it is open, hiding the keyboard first, and otherwise
    	// finishes; either way back is consumed. The search key starts a new search and then falls
    	// through to the default handling.
    	switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
        	
	    	if ( mSearchContainerLayout.getVisibility() == View.VISIBLE ){
	    		InputMethodManager inputMgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
	    		View focusedView = getCurrentFocus();
	    		if (null != focusedView) {
					inputMgr.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
	    		}
				
				// Restores the search fragment's own state before the panel is hidden.
				searchInterfaceFragment.goBack();   
	    		
	    		mSearchContainerLayout.setVisibility(View.INVISIBLE);
	    		mViewContainerLayout.setVisibility(View.VISIBLE);
	    		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    		
	            return true;  
	    	}else{
	    		finish();
	            return true;  
	    	}
         }
     
         case KeyEvent.KEYCODE_SEARCH: {
        	 searchImprintResult();
        	 break; 
         }
             
         default:break; 
     }
        
    return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name and returns its size in pixels,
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
     * Starts both new searches and page loads. Offline, it shows the network dialog once, hides
     * the spinner, enables the list and returns without setting isRetrievingData. Online, it sets
     * that flag and starts a worker thread that parses results, collects banners into a fresh list
     * and posts the finish runnable to the UI thread.
     */
    public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
		
		if (!checkInternetConnection()) {
			try {
				if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
					internetConnectionAlertDialog.show();
					// set dialog message
					TextView messageView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
					// The dialog's views exist only after show(), so the message is centered and
					// given a 10dp top margin afterwards.
					if (null != messageView) {
						messageView.setGravity(Gravity.CENTER);

						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageView.getLayoutParams();
						params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
						messageView.setLayoutParams(params);
					}
					
					// The title view is found through the platform's alertTitle id, looked up by
					// name, and centered.
					TextView title = (TextView) internetConnectionAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if (title != null) {
					       title.setGravity(Gravity.CENTER);
					}
				}
			} catch (Exception e) {
			}
			
			mProgressbar.setVisibility(View.INVISIBLE);
			imprintSearchListView.setEnabled(true);
			
			return;
		}
		
		// Set before the thread starts, so a second call made meanwhile is turned away by its
		// caller.
		isRetrievingData = true;
		
			(new Thread() {
				public void run() {
                 try {
					  // Fills mImprintList and mImprintBannerList for this page before any banners
					  // are fetched.
					  getResponseSearchResultData(reponseUrl);
					  
					  
					  //Call getADBannerForID(ID) for the banners return from Search Result, and getADBannerFromCMS to get the remaining banners. 
					  mLoadingADBannerList = new ArrayList<ImprintCoupon>(); // create a new array here
					  // Number of feed banners to resolve: the setting caps it, and zero, a
					  // negative value or one above the feed size means all of them. Example:
					  // setting 3 with a feed of 5 gives 3; setting 0 with a feed of 5 gives 5; no
					  // feed list gives 0.
					  int numBannerWithSearch = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					  if ( null != mImprintBannerList ){
						  if ( ( numBannerWithSearch <= 0 ) || ( numBannerWithSearch > mImprintBannerList.size() ) ){
							  numBannerWithSearch = mImprintBannerList.size();
						  }
					  }else{
						  numBannerWithSearch = 0; // No banners for this search.
					  }
					  
					  ImprintBanner b;
					  ImprintCoupon theCoupon;
					  for ( int i = 0; i < numBannerWithSearch; i++ ){
						  b = mImprintBannerList.get(i);
						  // A positive banner id is fetched as a full ad through getADBannerForID.
						  // Otherwise the feed's own name, size, image and link become a minimal
						  // coupon whose action opens the link.
						  if ( b.getBannerID() > 0 ){
							  getADBannerForID( b.getBannerID() ); 	
						  }else{
							  theCoupon = new ImprintCoupon(b.getName(), null, null, null, null, null, 
			                                              b.getBannerID(), -1, 
			                                              null, null, null, null,
										     			  (int)b.getWidth(),(int)b.getHeight(), b.getImageUrl(), null,
										                  false, null, null, false, -1.0, -1,
			                         					  false, 
			                         			          -1,-1,-1,-1, 
			                         	                  Double.NaN, Double.NaN, 
			                     		                  -1, "Go to URL", b.getWebLink(),
			                     						  0,   0  
			                                         );
							  mLoadingADBannerList.add(theCoupon);
						  }
					  }
					  
					  // The remaining slots go to the CMS request. Example: setting 4 with one
					  // feed banner asks for 3; when the feed has more banners than the setting,
					  // the count is negative and getADBannerFromCMS returns at once.
					  if ( null != mImprintBannerList ){
						  numBannerWithSearch = ( MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH - mImprintBannerList.size() );
					  }else{
						  numBannerWithSearch = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					  }
					  getADBannerFromCMS( numBannerWithSearch );
					  
					  // Now the data is ready, ready to show it in the List view.
					  mAppDataHandler.post( mImprintListFinishUpdateResults );
                 }catch (Exception e) {
					mProgressbar.setVisibility(View.INVISIBLE);
                 }
            }
        }).start();	   
	}

	/**
	 * Runs on the worker thread. It downloads one page of results, reads the total count, the map
	 * box, the feed banners and the listings, and appends the listings to mImprintList, giving
	 * each geolocated one the next map index. Page 0 clears the list and counters first. Network
	 * and JSON errors are printed and leave the list as far as it got.
	 */
	public void getResponseSearchResultData(String reponseUrl) {
		try {
			  URL updateURL = new URL(reponseUrl);
			  
			  // Wraps the connection so Firebase Performance Monitoring records the request;
			  // connect and read timeouts both come from the app setting.
			  HttpURLConnection conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(updateURL.openConnection());
			  
			  conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  conn.setRequestMethod("GET");
			  conn.connect();
			  
			  InputStream iStream=conn.getInputStream();
			  // Reads the whole body as text in the app's configured character set before parsing
			  // it.
			  String mjson = IP_Methods.convertStreamToString(iStream, MyGlobalApp.ENCODING_CHARSET);
			  
			  Log.e(reponseUrl, mjson);
			  
			  //no result
			  JSONObject data = new JSONObject(mjson);
			  // A "notfound" key ends parsing before the totals are read, so mMaxTotalImprintCount
			  // keeps its previous value and the cleared list stays empty.
			  if ( !data.isNull("notfound") ){
				  return;
			  }
			  // "lct" is the server's total result count and must be present; when it is missing,
			  // getInt throws and the catch below ends parsing.
			  mMaxTotalImprintCount = data.getInt("lct");

			  //If the server reports "nowhite" for a white page search, return an empty result
			  if ( ( MyGlobalApp.mPageSearchOptionType == 1 ) &&
				   ( MyGlobalApp.mShowYellowWhiteOption == 1 ) ){
				  // Reached only for page search type 1 with option 1. When the server sets
				  // "nowhite", the result state is cleared and the method returns before banners
				  // and listings are read.
				  if ( (data.has("nowhite")) && ! data.isNull("nowhite") ){
					   if ( data.getBoolean("nowhite") ){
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
			  //----------End
			  
			  if ( null != mImprintBannerList ){
				  // Feed banners belong to one response, so a page load also replaces the previous
				  // page's banners.
				  mImprintBannerList.clear();
			  }else{
				  mImprintBannerList = new ImprintBannerList();
			  }
			  
			  //-------------------Banner
			  String banner_in_feed = getApplicationContext().getString( R.string.bannerNameInFeed );

			  // Banner fields are reset for each entry below, so values from one banner do not
			  // carry over into the next.
			  String banner_image_full_path = null;
			  String linktop_weblink = null;
			  String banner_name = null;
			  int banner_id = -1;
			  double banner_width = -1;
			  double banner_height = -1;
			  String banner_listingid = null;
			  
			  if ( data.has(banner_in_feed) ){
				    JSONArray j_banner = data.getJSONArray(banner_in_feed);  
				    for ( int i =0 ; i < j_banner.length(); i++ )
				    {
				        JSONObject o = j_banner.getJSONObject(i);
				    	
				        // "&nbsp;" is turned into a plain space before trimming, so the name is
				        // clean text.
				        if ( o.has("name") ){
				        	banner_name = o.getString("name");
				        	if ( null != banner_name ){
				                banner_name = banner_name.replaceAll("&nbsp;"," ").trim();
				        	}
				        }else{
				        	banner_name = null;
				        }
				        
				        if ( o.has("id") ){
				        	banner_id = o.getInt("id");
				        }else{
				        	banner_id = -1;
				        }
				    	
				        if ( o.has("ban") ){
				        	// Image paths are URL-encoded and "+" is written back as "%20",
				        	// because URLEncoder encodes spaces for forms. For example "top
				        	// ad.png" becomes "top%20ad.png" under /sys/ on the image server.
				        	banner_image_full_path = String.format( Locale.getDefault(),"%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode( o.getString("ban"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") ); 	            	 
		                }else{
		                	banner_image_full_path = null;	
		                } 
					     
				        // Banners without an image are skipped completely; width and height
				        // default to -1 when they are missing.
				        if ( null != banner_image_full_path && ( banner_image_full_path.length() != 0 ) ){
				            if ( o.has("w") ) {
				            	banner_width = o.getDouble("w");
				            }else{
				            	banner_width = -1;
				            }

				            if ( o.has("h") ){
				            	banner_height = o.getDouble("h");
				            }else{
				            	banner_height = -1;
				            }
				   
				            if ( o.has("link") ){
				                linktop_weblink = o.getString("link");
				                // Absolute http and https links are kept as they are; any other
				                // value is treated as a file on the image server and built like
				                // the image path.
				                boolean has_http = linktop_weblink.startsWith("http://") || linktop_weblink.startsWith("https://") ;
				                if ( ! has_http ){
				                	linktop_weblink = String.format( Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(linktop_weblink, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") );
				                }
				            }else{
				            	linktop_weblink = null;
				            }
				            
				            if ( o.has("listingid") ){
				            	banner_listingid = o.getString("listingid");
				            }else{
				            	banner_listingid = null;
				            }
				    	  	
				            //Store the banner information to the top bnners
				            mImprintBannerList.add(new ImprintBanner(banner_id, banner_name, -1, banner_image_full_path, banner_width,
				            		                                 banner_height, linktop_weblink, banner_listingid) ); 
	                     }

			       } //End Banner
				
			  } //end of if ( banner_in_feed exists )
				  
    		  //-------------------Pubid 
    		  boolean has_pubid = false;
    		  if ( data.has("pubid") ){
    			  has_pubid = true;
    		  }
    		  
			 //------------------city 
    		  JSONArray jarray_cities = null;
    		  int number_cities = 0;
    		  if ( data.has("city") ){
    			  jarray_cities = data.getJSONArray("city");
    			  number_cities = jarray_cities.length();
    		  }
              
              //--------------- display banner and imprints
              if ( 0 == currentPageNumber){ //new start to retieve data for page 0
            	
    			  // Page 0 starts a new list; later pages append to the one already there.
    			  // mPrevScrolledImprintIndex goes back to 0, so the list and map start at the
    			  // top.
    			  if ( null != mImprintList ){
    				  mImprintList.clear();
    			  }
				  
				  mImprintList = new ArrayList<Imprint>();
				  
				  dataAnnotationNumber = 0;
				  fetchedAnnotationNumber = 0;
				  fetchedPageNumber = 0;
				  
				  mSelectedImprintIndex = -1; 
				  mPrevScrolledImprintIndex = 0;
   			  }
              
    	      if (mMaxTotalImprintCount > 0 ){    		  
		        //Get the imprint list area 
		        //box: [min_lat, min_lng, max_lat, max_lng]
				int bottomLeftLatitudeE6;
				int bottomLeftLongitudeE6;
				int topRightLatitudeE6;
				int topRightLongitudeE6;
				int mapcenterLatitudeE6;
				int mapcenterLongitudeE6;
			    // The box moves the map only when the search location is not fixed. Its values are
			    // degrees times one million, and the center is their average; for example
			    // latitudes 18000000 and 18200000 give 18100000.
			    if ( ! MyGlobalApp.mIsSearchLocationFixed && data.has("box") ){
					
					JSONArray j_box = data.getJSONArray("box");
					bottomLeftLatitudeE6 = j_box.getInt(0);
					bottomLeftLongitudeE6 = j_box.getInt(1);
					topRightLatitudeE6 = j_box.getInt(2);
					topRightLongitudeE6 = j_box.getInt(3);
					mapcenterLatitudeE6 = (bottomLeftLatitudeE6 + topRightLatitudeE6) /2;
					mapcenterLongitudeE6 = (bottomLeftLongitudeE6 + topRightLongitudeE6) /2;
					
					mBottomLeftLatitudeE6 = bottomLeftLatitudeE6;
					mBottomLeftLongitudeE6 = bottomLeftLongitudeE6; 
					mTopRightLatitudeE6 = topRightLatitudeE6;
					mTopRightLongitudeE6 = topRightLongitudeE6;
					mMapcenterLatitudeE6 = mapcenterLatitudeE6;
					mMapcenterLongitudeE6 = mapcenterLongitudeE6;
					
					mSearchLocationLatitudeE6 = mapcenterLatitudeE6; //Here we default searchLocation from the box
					mSearchLocationLongitudeE6 = mapcenterLongitudeE6;
					
				} 
			    //end of set box

			    JSONArray jsonArray = data.getJSONArray("l");
			    
				// An empty page caps the total at the count already loaded, so the scroll listener
				// stops asking for more pages.
				if (null != jsonArray && jsonArray.length() > 0) {
					// There are results here!  
				} else {
					 mMaxTotalImprintCount = mImprintList.size();
				}
				
				//  NOTE: There may be duplicate entries in a contiguous list, so we remove duplicates
		 	    
				JSONObject jsonObj;
    		    String imprintHint;
				String currentImprintName;
				String imprintName;
				Imprint imprint;
				 
				// True while the last entry kept came from a one-character hint. Such an entry is
				// replaced by a following entry of the same name instead of blocking it.
				boolean isCurrentImprintIncremental = false;
				int numAlternate;
				boolean omitDuplicateName = false;
				Imprint altImprint;
				
			    for (int i = 0; i < jsonArray.length(); i++) {
  		    	   
    		    	   jsonObj = jsonArray.getJSONObject(i);
    		    	   currentImprintName = jsonObj.getString("n").replaceAll("&nbsp;", " ").trim();  //Imprint name in each feed
    		    	   
    		    	   // Compares only with the last entry kept. After an entry that is not
    		    	   // incremental, a same-named one is marked, but it is skipped below only if
    		    	   // it also has a one-character hint. After an incremental entry, the
    		    	   // previous one is removed and its map index given back, so the new entry
    		    	   // takes its place.
    		    	   omitDuplicateName = false;
    		    	   if (mImprintList.size() > 0 ){
    		    		  imprint = mImprintList.get(mImprintList.size() - 1);
    		    		
    		    		  imprintName = imprint.getName();
    		    		  if (imprintName.equalsIgnoreCase(currentImprintName)){
    		    			 if (!isCurrentImprintIncremental){
  		    				   omitDuplicateName = true;
    		    			 }else{
   	    		    			 if ( imprint.getGeoLocationIndex() >= 0 ){
	   	    			            dataAnnotationNumber--;
	   	    		    		 }
   		    		    		//remove the current entries
	   		    		    	mImprintList.remove(mImprintList.size() - 1);
    		    			 }
    		    		  }
    		    	   }// end of (mImprintList.size() > 0)

	    		    					    	                              
                       //Get the imprints' information from search result and store them in the imprintlist.
    		    	  
    				   if ( jsonObj.has("h") ){
						// A hint of exactly one character marks an incremental entry; a marked
						// duplicate with such a hint is dropped, which also clears the flag.
						imprintHint = jsonObj.getString("h").replaceAll("&nbsp;", " ").trim();
						if ( imprintHint.length() == 1 ){
							if (omitDuplicateName){
								isCurrentImprintIncremental = false;
								continue;
							}
							isCurrentImprintIncremental = true;
						}else{
							isCurrentImprintIncremental = false;
						}
					   }else{
						imprintHint = null;   
					   }
    		    	    
					   // parse2Imprint builds the listing from the JSON; a null result is skipped
					   // without using a map index.
					   imprint = MyGlobalApp.parse2Imprint(jsonObj, currentImprintName, imprintHint);
					   
					   if ( null == imprint ){
						 continue;
					   }
					   
					   //parse Imprint done
					   //Add imprint
                        if ( imprint.getDistance() > -1 ){
			    		  // Only entries with a distance get a map index. Example: on page 0,
			    		  // distances 0.4, -1 and 1.2 give indexes 0, none and 1, and
			    		  // createMapView draws only the indexed ones.
			    		  imprint.setGeoLocationIndex(dataAnnotationNumber);
			    		  dataAnnotationNumber++;
			    		  
			    		  fetchedAnnotationNumber ++;
			    	    }
						mImprintList.add(imprint);
				  
				       //Set the alternate imprint if there exists
				        numAlternate = imprint.getNumberAlternates();
				        
				        // Alternates always learn their parent's row and whether they are last.
				        // They are inserted right after the parent only when the count is
				        // negative, meaning the group is already expanded; a positive count leaves
				        // them out until the row's toggle expands them.
				        if ( numAlternate !=0 ){
				     	  int parentIndex = mImprintList.size() - 1; //index of parent
				     	  
				     	  for (int j =0; j < imprint.getAlternativeListMutableArray().size(); j++)
				     	  {
				     		 altImprint = (Imprint) imprint.getAlternativeListMutableArray().get(j);
				     		
				     		 if ( null != altImprint ){
			 					 altImprint.setParentIndexAlternate(parentIndex);
			 					 altImprint.setIsLastAlternate(j == imprint.getAlternativeListMutableArray().size()-1);
					     		 if ( numAlternate < 0 ){ // Alternates are added to the list only when the count is negative
						    		   if ( altImprint.getDistance() > 0 ){
							    		  altImprint.setGeoLocationIndex( dataAnnotationNumber ); 
							    		  dataAnnotationNumber++;
							    		  
							    		  fetchedAnnotationNumber ++;
						    		   }

						    		   mImprintList.add(altImprint);
					    	     }    
				     		}
				     	  }
				       }

			    	    
				    } //end of (int i = 0; i < jsonArray.length(); i++)
    		      
        	    }//end of (mMaxTotalImprintCount > 0 ) 
    		    
    		    if ( null != mImprintList ){
    		    	mImprintList.size();
    		    } 

	    } catch (Exception e) {
    		e.printStackTrace();
    	} 
    }

    // parsing json
    public void getADBannerForID(int adID)
    {


        // Worker-thread request for one ad by id. The first entry of the "ads" array becomes a
        // coupon appended to mLoadingADBannerList. A geolocated ad also takes the next map index,
        // and failures are printed and add nothing.
        URL url;
        HttpURLConnection connection = null;

        try {
            // Create connection

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String MemberID = "";
            // The user id is sent only for a logged-in user, as an extra "&userid=" parameter.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
                MemberID = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

            // these publishers search with a fixed pub id, app id and key
            int PubID = MyGlobalApp.PUB_ID;
            int SearchAppID = MyGlobalApp.SEARCH_APP_ID;
            String SearchKey = MyGlobalApp.mDealSearchKey;
            // The same fixed publisher id, app id and key swap as the click logging uses.
            if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
            {
                SearchKey = "YOUR_DEAL_SEARCH_KEY";
                SearchAppID = 1;
                PubID = 1042;
            }


            String format = "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d";
            // The view value is the view mode plus 2, matching what banner clicks log.
            String urlParameters = String.format(Locale.US, format, "https://apiv2.adserver.example/api/ads/index.php", PubID, SearchAppID, adID, SearchKey, android_id, MemberID, MyGlobalApp.mImprintViewModeType+2);

            String sURL = urlParameters; // URL to call
            url = new URL(sURL);
            connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            connection.setRequestMethod("GET");

            connection.connect();

            // Get Response
            InputStream is = connection.getInputStream();


            // SUCCESS!
            String jsonSTR = IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonOBJ = new JSONObject(jsonSTR);
            JSONArray jArray = jsonOBJ.getJSONArray("ads"); // array of ad boxes!


            if (jArray != null) {
                if (jArray.length() > 0) {
                    // Only the first ad is used, even if the server returns more than one.
                    JSONObject jObj = jArray.getJSONObject(0);
                    String Name, PhoneNumber, StreetAddress, CityState, Headline, AdType, ImageHREF, StartDate, EndDate, Book, LastModified, CouponCopyText, Action, Url;
                    double Latitude, Longitude, Distance;
                    boolean HasQR, IsSponsored, LoginRequired;
                    int ID, HeadingID, BookID, AdID, AdBoxID, ImageWidth, ImageHeight, sequenceNumber, LevelAllowed, Position, AppID;
                    String HeadingName;

                    ID = (jObj.has("id")) ? jObj.getInt("id") : 0;
                    HeadingID = (jObj.has("headingid")) ? jObj.getInt("headingid") : 0;
                    BookID = (jObj.has("bookid")) ? jObj.getInt("bookid") : 0;
                    Name = (jObj.has("name")) ? jObj.getString("name").replaceAll("&nbsp;", "").trim() : null;
                    HeadingName = (jObj.has("heading")) ? jObj.getString("heading").replaceAll("&nbsp;", "").trim() : null;
                    PhoneNumber = (jObj.has("phone")) ? jObj.getString("phone") : null;
                    Headline = (jObj.has("headline")) ? jObj.getString("headline") : null;
                    CouponCopyText = (jObj.has("copytext")) ? jObj.getString("copytext") : null;
                    // The literal text "null" counts as no copy text.
                    if (CouponCopyText != null && CouponCopyText.equalsIgnoreCase("null"))
                        CouponCopyText = null;
                    StartDate = (jObj.has("startdate")) ? jObj.getString("startdate") : null;
                    EndDate = (jObj.has("enddate")) ? jObj.getString("enddate") : null;
                    // "adid", "adtype" and "lastmodified" must be present; when one is missing,
                    // the ad throws and is dropped.
                    AdID = jObj.getInt("adid");
                    AdBoxID = (jObj.has("adtypeid")) ? jObj.getInt("adtypeid") : -1;
                    AdType = jObj.getString("adtype");
                    HasQR = (jObj.has("hasqr")) ? jObj.getInt("hasqr") > 0 : false;
                    IsSponsored = (jObj.has("sponsored")) ? jObj.getInt("sponsored") > 0 : false;
                    // "searchcities" is preferred; "book" is the fallback, and "NONE" there means
                    // no book.
                    Book = (jObj.has("searchcities")) ? jObj.getString("searchcities") : null;
                    if ((Book == null || Book.length() == 0) && jObj.has("book")) {
                        Book = jObj.getString("book");
                        if (Book != null && Book.equalsIgnoreCase("NONE"))
                            Book = null;
                    }

                    LastModified = jObj.getString("lastmodified");
                    Distance = (jObj.has("distance")) ? jObj.getDouble("distance") : -1.0;
                    StreetAddress = (jObj.has("address")) ? jObj.getString("address") : null;
                    String CityNameOnly = (jObj.has("city")) ? jObj.getString("city") : null;
                    String CityStateNameOnly = (jObj.has("state")) ? jObj.getString("state") : null;
                    // City and state are joined with a space when both exist, otherwise whichever
                    // one exists is used; for example "Springfield" and "IL" give "Springfield
                    // IL".
                    CityState = (CityNameOnly != null && CityNameOnly.length() != 0) ? CityNameOnly : CityStateNameOnly;
                    if (CityNameOnly != null && CityNameOnly.length() > 0) {
                        if (CityStateNameOnly != null && CityStateNameOnly.length() > 0)
                            CityState = String.format("%s %s", CityState, CityStateNameOnly);
                    }
                    Latitude = (jObj.has("lat")) ? jObj.getDouble("lat") : Double.NaN;
                    Longitude = (jObj.has("lng")) ? jObj.getDouble("lng") : Double.NaN;
                    String LatLngSTR = null;
                    int gnum = -1;
                    // The map index and the "lat,lng" text are set only when the distance is not
                    // negative and both coordinates are numbers; otherwise the index stays -1.
                    if (Distance >= 0 && !Double.isNaN(Latitude) && !Double.isNaN(Longitude)) {
                        LatLngSTR = String.format(Locale.US, "%f,%f", Latitude, Longitude);
                        gnum = dataAnnotationNumber;
                        dataAnnotationNumber++;
                    }

                    LoginRequired = (jObj.has("loginrequired")) ? jObj.getInt("loginrequired") > 0 : false;
                    // The "level" value fills both the sequence number, default 1, and the allowed
                    // level, default 0.
                    sequenceNumber = (jObj.has("level")) ? jObj.getInt("level") : 1;
                    LevelAllowed = (jObj.has("level")) ? jObj.getInt("level") : 0;

                    if (jObj.has("imagehref"))
                    {
                        ImageHREF = jObj.getString("imagehref");
                        // A relative image path is prefixed with the ad server. An absolute one
                        // has older host names rewritten to the ad server.
                        if (!(ImageHREF.startsWith("https://") || ImageHREF.startsWith("http://")))
                            ImageHREF = String.format("https://apiv2.adserver.example/%s", ImageHREF);
                        else {
                            ImageHREF = ImageHREF.replace("http://www.legacy-directory.example", "https://apiv2.adserver.example");
                            ImageHREF = ImageHREF.replace("https://www.legacy-directory.example", "https://apiv2.adserver.example");
                            ImageHREF = ImageHREF.replace("http://legacy-directory.example", "https://apiv2.adserver.example");
                        }
                    }
                    else
                        ImageHREF = null;


                    ImageWidth = (jObj.has("width")) ? jObj.getInt("width") : -1;
                    ImageHeight = (jObj.has("height")) ? jObj.getInt("height") : -1;
                    Action = (jObj.has("action")) ? jObj.getString("action") : null;
                    Url = (jObj.has("url")) ? jObj.getString("url") : null;
                    Position = (jObj.has("position")) ? jObj.getInt("position") : 0;
                    AppID = (jObj.has("appid")) ? jObj.getInt("appid") : 0;

                    ImprintCoupon couponObj = new ImprintCoupon(Name, HeadingName, PhoneNumber, StreetAddress, CityState, LatLngSTR, AdID, AdBoxID, Headline, CouponCopyText, StartDate, EndDate,
                            ImageWidth, ImageHeight, ImageHREF, AdType, HasQR, Book, LastModified, IsSponsored, Distance, sequenceNumber, LoginRequired,
                            LevelAllowed, ID, HeadingID, BookID, Latitude, Longitude, gnum, Action, Url, Position, AppID);

                    mLoadingADBannerList.add(couponObj);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests up to num banner ads of ad type 15 and appends every returned ad, in response
     * order, as a coupon to mLoadingADBannerList. It does nothing when the CMS option is off or
     * num is negative; a num of 0 still sends a request.
     */
    public void getADBannerFromCMS(int num)
    {
        if (!MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS)
            return;

        if (num < 0) {
            return;
        }

        URL url;
        HttpURLConnection connection = null;

        try {
            // Create connection

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String MemberID = "";
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
                MemberID = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

            // book id
            String bookIDparam = "";
            // The book id is sent only when one is configured.
            if (MyGlobalApp.PUB_BOOK_ID > 0)
                bookIDparam = String.format(Locale.US, "&bookid=%d", MyGlobalApp.PUB_BOOK_ID);

            // these publishers search with a fixed pub id, app id and key
            int PubID = MyGlobalApp.PUB_ID;
            int SearchAppID = MyGlobalApp.SEARCH_APP_ID;
            String SearchKey = MyGlobalApp.mDealSearchKey;
            if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
            {
                SearchKey = "YOUR_DEAL_SEARCH_KEY";
                SearchAppID = 1;
                PubID = 1042;
            }


            String format = "%s?action=get&pubid=%d&appid=%d&adtypeid=15&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s";
            String urlParameters = String.format(Locale.US, format, "https://apiv2.adserver.example/api/ads/index.php", PubID, SearchAppID, SearchKey, android_id, MemberID, num, bookIDparam);

            String sURL = urlParameters; // URL to call
            // the key is masked so it does not end up in the log
            Log.e("getADBannerFromCMS", sURL.replace("&key=" + SearchKey + "&", "&key=***&"));
            url = new URL(sURL);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            connection.setRequestMethod("GET");

            connection.connect();

            // Get Response
            InputStream is = connection.getInputStream();


            // SUCCESS!
            String jsonSTR = IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonOBJ = new JSONObject(jsonSTR);
            JSONArray jArray = jsonOBJ.getJSONArray("ads"); // array of ad boxes!


            if (jArray != null) {
                // Unlike getADBannerForID, every returned ad is kept, each built with the same
                // field rules.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    String Name, PhoneNumber, StreetAddress, CityState, Headline, AdType, ImageHREF, StartDate, EndDate, Book, LastModified, CouponCopyText, Action, Url;
                    double Latitude, Longitude, Distance;
                    boolean HasQR, IsSponsored, LoginRequired;
                    int ID, HeadingID, BookID, AdID, AdBoxID, ImageWidth, ImageHeight, sequenceNumber, LevelAllowed, Position, AppID;
                    String HeadingName;

                    ID = (jObj.has("id")) ? jObj.getInt("id") : 0;
                    HeadingID = (jObj.has("headingid")) ? jObj.getInt("headingid") : 0;
                    BookID = (jObj.has("bookid")) ? jObj.getInt("bookid") : 0;
                    Name = (jObj.has("name")) ? jObj.getString("name").replaceAll("&nbsp;", "").trim() : null;
                    HeadingName = (jObj.has("heading")) ? jObj.getString("heading").replaceAll("&nbsp;", "").trim() : null;
                    PhoneNumber = (jObj.has("phone")) ? jObj.getString("phone") : null;
                    Headline = (jObj.has("headline")) ? jObj.getString("headline") : null;
                    CouponCopyText = (jObj.has("copytext")) ? jObj.getString("copytext") : null;
                    if (CouponCopyText != null && CouponCopyText.equalsIgnoreCase("null"))
                        CouponCopyText = null;
                    StartDate = (jObj.has("startdate")) ? jObj.getString("startdate") : null;
                    EndDate = (jObj.has("enddate")) ? jObj.getString("enddate") : null;
                    AdID = jObj.getInt("adid");
                    AdBoxID = (jObj.has("adtypeid")) ? jObj.getInt("adtypeid") : -1;
                    AdType = jObj.getString("adtype");
                    HasQR = (jObj.has("hasqr")) ? jObj.getInt("hasqr") > 0 : false;
                    IsSponsored = (jObj.has("sponsored")) ? jObj.getInt("sponsored") > 0 : false;
                    Book = (jObj.has("searchcities")) ? jObj.getString("searchcities") : null;
                    if ((Book == null || Book.length() == 0) && jObj.has("book")) {
                        Book = jObj.getString("book");
                        if (Book != null && Book.equalsIgnoreCase("NONE"))
                            Book = null;
                    }

                    LastModified = jObj.getString("lastmodified");
                    Distance = (jObj.has("distance")) ? jObj.getDouble("distance") : -1.0;
                    StreetAddress = (jObj.has("address")) ? jObj.getString("address") : null;
                    String CityNameOnly = (jObj.has("city")) ? jObj.getString("city") : null;
                    String CityStateNameOnly = (jObj.has("state")) ? jObj.getString("state") : null;
                    CityState = (CityNameOnly != null && CityNameOnly.length() != 0) ? CityNameOnly : CityStateNameOnly;
                    if (CityNameOnly != null && CityNameOnly.length() > 0) {
                        if (CityStateNameOnly != null && CityStateNameOnly.length() > 0)
                            CityState = String.format("%s %s", CityState, CityStateNameOnly);
                    }
                    Latitude = (jObj.has("lat")) ? jObj.getDouble("lat") : Double.NaN;
                    Longitude = (jObj.has("lng")) ? jObj.getDouble("lng") : Double.NaN;
                    String LatLngSTR = null;
                    int gnum = -1;
                    if (Distance >= 0 && !Double.isNaN(Latitude) && !Double.isNaN(Longitude)) {
                        LatLngSTR = String.format(Locale.US, "%f,%f", Latitude, Longitude);
                        gnum = dataAnnotationNumber;
                        dataAnnotationNumber++;
                    }

                    LoginRequired = (jObj.has("loginrequired")) ? jObj.getInt("loginrequired") > 0 : false;
                    sequenceNumber = (jObj.has("level")) ? jObj.getInt("level") : 1;
                    LevelAllowed = (jObj.has("level")) ? jObj.getInt("level") : 0;

                    if (jObj.has("imagehref"))
                    {
                        ImageHREF = jObj.getString("imagehref");
                        if (!(ImageHREF.startsWith("https://") || ImageHREF.startsWith("http://")))
                            ImageHREF = String.format("https://apiv2.adserver.example/%s", ImageHREF);
                        else {
                            ImageHREF = ImageHREF.replace("http://www.legacy-directory.example", "https://apiv2.adserver.example");
                            ImageHREF = ImageHREF.replace("https://www.legacy-directory.example", "https://apiv2.adserver.example");
                            ImageHREF = ImageHREF.replace("http://legacy-directory.example", "https://apiv2.adserver.example");
                        }
                    }
                    else
                        ImageHREF = null;


                    ImageWidth = (jObj.has("width")) ? jObj.getInt("width") : -1;
                    ImageHeight = (jObj.has("height")) ? jObj.getInt("height") : -1;
                    Action = (jObj.has("action")) ? jObj.getString("action") : null;
                    Url = (jObj.has("url")) ? jObj.getString("url") : null;
                    Position = (jObj.has("position")) ? jObj.getInt("position") : 0;
                    AppID = (jObj.has("appid")) ? jObj.getInt("appid") : 0;

                    ImprintCoupon couponObj = new ImprintCoupon(Name, HeadingName, PhoneNumber, StreetAddress, CityState, LatLngSTR, AdID, AdBoxID, Headline, CouponCopyText, StartDate, EndDate,
                            ImageWidth, ImageHeight, ImageHREF, AdType, HasQR, Book, LastModified, IsSponsored, Distance, sequenceNumber, LoginRequired,
                            LevelAllowed, ID, HeadingID, BookID, Latitude, Longitude, gnum, Action, Url, Position, AppID);

                    mLoadingADBannerList.add(couponObj);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches deal coupons for the listings from startOffset onward in one POST and attaches them.
     * Entry i of the response's "result" array belongs to listing startOffset + i. A listing is
     * flagged as having coupons only when its array is not empty, but it is given a coupon list
     * either way.
     */
    public void modifyDealsImrpintList(ArrayList<Imprint> searchImprintList, int startOffset) {
        try {
            String namesList = "";
            for (int i = startOffset; i < searchImprintList.size(); i++) {
                Imprint imprm = searchImprintList.get(i);
                // Names are URL-encoded and joined with ";" but no leading separator; for example
                // "A&B" and "Cafe" give "A%26B;Cafe".
                switch (namesList.length()) {
                    case 0:
                        namesList = String.format("%s",
                                URLEncoder.encode(imprm.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        break;

                    default:
                        namesList = String.format("%s;%s", namesList,
                                URLEncoder.encode(imprm.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        break;
                }
            }

            String namesPost = String.format("names=%s", namesList);
            int Pub_ID = MyGlobalApp.PUB_ID;
            int APP_ID = MyGlobalApp.SEARCH_APP_ID;
            String Ads_KEY = MyGlobalApp.mDealSearchKey;


            // Same fixed publisher id, app id and key swap as the ad requests.
            if (1042 == MyGlobalApp.PUB_ID

                    || (1015 == MyGlobalApp.PUB_ID

                    && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {

                Pub_ID = 1042;
                APP_ID = 1;
                Ads_KEY = "YOUR_DEAL_SEARCH_KEY";
            }

            // The home location is sent in degrees, its stored value divided by 1e6, with
            // Locale.US so that the decimal separator is a dot.
            String dataURLString = String.format(Locale.US,
                    "%s?action=get&adtypeid=2&pubid=%d&" + "appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=100000",
                    "https://api.listings.example/api/ads/index.php", Pub_ID, APP_ID,
                    MyGlobalApp.mLoginGlobalUser.getUserID(), (double) MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1e6,
                    (double) MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1e6, Ads_KEY);

            SimpleDateFormat monthFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

            URL dataURL = new URL(dataURLString);
            HttpURLConnection dataConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(dataURL.openConnection());
            dataConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            dataConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            // Output is enabled before the form body is written. The body is sent and the writer
            // closed before the response is read.
            dataConnection.setDoOutput(true);
            dataConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            dataConnection.setRequestMethod("POST");

            OutputStreamWriter dataWriter = new OutputStreamWriter(dataConnection.getOutputStream());
            dataWriter.write(namesPost);
            dataWriter.flush();
            dataWriter.close();

            InputStream dataInputStream = dataConnection.getInputStream();
            String dataCallback = IP_Methods.convertStreamToString(dataInputStream, MyGlobalApp.ENCODING_CHARSET);

            JSONObject dataObject = new JSONObject(dataCallback);

            String dataOutputStatusString = dataObject.getString("status");
            // Only a "success" status attaches coupons; any other status leaves the listings as
            // they were.
            if (dataOutputStatusString.equalsIgnoreCase("success")) {
                JSONArray resultArrayObject = dataObject.getJSONArray("result");
                if (resultArrayObject.length() > 0) {
                    for (int i = 0; i < resultArrayObject.length(); i++) {
                        Imprint imprm = searchImprintList.get(i + startOffset);
                        ImprintCouponList couponList = new ImprintCouponList();
                        JSONArray resultChildArrayObject = resultArrayObject.getJSONArray(i);
                        for (int j = 0; j < resultChildArrayObject.length(); j++) {
                            JSONObject iCardObj = resultChildArrayObject.getJSONObject(j);

                            int recordID = 0;
                            if (iCardObj.has("id"))
                                recordID = iCardObj.getInt("id");

                            int recordHeadingID = 0;
                            if (iCardObj.has("headingid"))
                                recordHeadingID = iCardObj.getInt("headingid");

                            int recordBookID = 0;
                            if (iCardObj.has("bookid"))
                                recordBookID = iCardObj.getInt("bookid");

                            String recordName = null;
                            if (iCardObj.has("name"))
                                recordName = iCardObj.getString("name").replaceAll("&nbsp;", "").trim();

                            String recordHeading = null;
                            if (iCardObj.has("heading"))
                                recordHeading = iCardObj.getString("heading").replaceAll("&nbsp;", "").trim();

                            String recordPhone = null;
                            if (iCardObj.has("phone"))
                                recordPhone = iCardObj.getString("phone");

                            String recordHeadline = null;
                            if (iCardObj.has("headline"))
                                recordHeadline = iCardObj.getString("headline");

                            String recordCopyText = null;
                            if (iCardObj.has("copytext"))
                                recordCopyText = iCardObj.getString("copytext");

                            if (recordCopyText != null && recordCopyText.equalsIgnoreCase("null"))
                                recordCopyText = null;

                            String recordStartDate = null;
                            if (iCardObj.has("startdate"))
                                recordStartDate = iCardObj.getString("startdate");

                            String recordEndDate = null;
                            if (iCardObj.has("enddate"))
                                recordEndDate = iCardObj.getString("enddate");

                            // "adid", "adtype" and "lastmodified" must be present; a missing one
                            // throws and ends the whole update.
                            int recordAdId = iCardObj.getInt("adid");

                            int recordAdTypeId = -1;
                            if (iCardObj.has("adtypeid"))
                                recordAdTypeId = iCardObj.getInt("adtypeid");

                            String recordAdType = iCardObj.getString("adtype");

                            boolean recordhasQR = false;
                            if (iCardObj.has("hasqr"))
                                recordhasQR = (iCardObj.getInt("hasqr") > 0);

                            boolean recordisSponsored = false;
                            if (iCardObj.has("sponsored"))
                                recordisSponsored = (iCardObj.getInt("sponsored") > 0);

                            String recordSearchCities = null;
                            if (iCardObj.has("searchcities"))
                                recordSearchCities = iCardObj.getString("searchcities");

                            // An empty "searchcities" falls back to "book", where "NONE" means
                            // none.
                            if (recordSearchCities == null || recordSearchCities.length() == 0) {
                                if (iCardObj.has("book")) {
                                    recordSearchCities = iCardObj.getString("book");
                                    if (recordSearchCities != null && recordSearchCities.equalsIgnoreCase("NONE"))
                                        recordSearchCities = null;
                                }
                            }

                            String recordLastModified = iCardObj.getString("lastmodified");

                            double recordDistance = -1;
                            if (iCardObj.has("distance"))
                                recordDistance = iCardObj.getDouble("distance");

                            String recordAddress = null;
                            if (iCardObj.has("address"))
                                recordAddress = iCardObj.getString("address");

                            String recordCity = null;
                            if (iCardObj.has("city"))
                                recordCity = iCardObj.getString("city");

                            String recordState = null;
                            if (iCardObj.has("state"))
                                recordState = iCardObj.getString("state");

                            // join city and state when both are present
                            if (recordCity == null || recordCity.length() == 0) {
                                // City alone, state alone, or both joined with a space; for
                                // example "Springfield" and "IL" give "Springfield IL".
                                recordCity = recordState;
                            } else {
                                if (recordState != null && recordState.length() > 0) {
                                    recordCity = String.format("%s %s", recordCity != null ? recordCity : "",
                                            recordState != null ? recordState : "");
                                }
                            }

                            double recordLatitude = Double.NaN;
                            if (iCardObj.has("lat"))
                                recordLatitude = iCardObj.getDouble("lat");

                            double recordLongitude = Double.NaN;
                            if (iCardObj.has("lng"))
                                recordLongitude = iCardObj.getDouble("lng");

                            String recordLatLong = null;
                            int recordAnnotationNumber = -1;
                            // Post-increment: the coupon gets the current counter value and the
                            // shared counter moves on. It happens only when the distance is not
                            // negative and both coordinates are numbers.
                            if (recordDistance >= 0 && !Double.isNaN(recordLatitude) && !Double.isNaN(recordLongitude)) {
                                recordLatLong = String.format(Locale.US, "%f,%f", recordLatitude, recordLongitude);
                                recordAnnotationNumber = dataAnnotationNumber++;
                            }
                            boolean recordIsLoginRequired = false;
                            if (iCardObj.has("loginrequired"))
                                recordIsLoginRequired = (iCardObj.getInt("loginrequired") > 0);

                            int recordCouponLevel = 1;
                            if (iCardObj.has("level"))
                                recordCouponLevel = iCardObj.getInt("level");

                            int recordCouponLevel2 = 0;
                            if (iCardObj.has("level"))
                                recordCouponLevel2 = iCardObj.getInt("level");

                            int recordWidth = -1;
                            if (iCardObj.has("width"))
                                recordWidth = iCardObj.getInt("width");

                            int recordHeight = -1;
                            if (iCardObj.has("height"))
                                recordHeight = iCardObj.getInt("height");

                            String recordAction = null;
                            if (iCardObj.has("action"))
                                recordAction = iCardObj.getString("action");

                            String recordURL = null;
                            if (iCardObj.has("url"))
                                recordURL = iCardObj.getString("url");

                            String recordImageHref = null;
                            if (iCardObj.has("imagehref")) {
                                recordImageHref = iCardObj.getString("imagehref");

                                // Relative image paths are prefixed with the listings server;
                                // absolute ones have older host names rewritten to it.
                                if (!recordImageHref.startsWith("https://") && !recordImageHref.startsWith("http://"))
                                    recordImageHref = String.format("%s/%s", "https://api.listings.example",
                                            recordImageHref);
                                else {
                                    recordImageHref = recordImageHref.replace("http://www.nearbyguide.example",
                                            "https://api.listings.example");
                                    recordImageHref = recordImageHref.replace("https://www.nearbyguide.example",
                                            "https://api.listings.example");
                                    recordImageHref = recordImageHref.replace("http://nearbyguide.example",
                                            "https://api.listings.example");
                                }
                            }

                            int recordPosition = 0;
                            if (iCardObj.has("position"))
                                recordPosition = iCardObj.getInt("position");

                            int recordAppID = 0;
                            if (iCardObj.has("appid"))
                                recordAppID = iCardObj.getInt("appid");

                            ImprintCoupon coupon = new ImprintCoupon(recordName, recordHeading, recordPhone, recordAddress,
                                    recordCity, recordLatLong, recordAdId, recordAdTypeId, recordHeadline, recordCopyText,
                                    recordStartDate, recordEndDate, recordWidth, recordHeight, recordImageHref, recordAdType,
                                    recordhasQR, recordSearchCities, recordLastModified, recordisSponsored, recordDistance,
                                    recordCouponLevel, recordIsLoginRequired, recordCouponLevel2, recordID, recordHeadingID,
                                    recordBookID, recordLatitude, recordLongitude, recordAnnotationNumber, recordAction, recordURL,
                                    recordPosition, recordAppID);

                            couponList.add(coupon);
                        }

                        if (couponList.size() > 0)
                            imprm.setHasCoupon(true);

                        imprm.setCouponList(couponList);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh search from page 0, using the query for the sort option and the home
     * location. It builds mDataRetrievedURL in one of three forms, logs the search term and starts
     * the fetch. If a fetch is already running, this search is dropped and only the spinner is
     * hidden.
     */
    public void searchImprintResult() {

        try {
            mProgressbar.setVisibility(View.VISIBLE);
            // Closes the keyword panel if it is open and shows the results view.
            restoreViewStates();
            // Page and map-index counters restart so listings are numbered from 0 again; the old
            // list is cleared and replaced.
            currentPageNumber = 0;
            dataAnnotationNumber = 0;
            mIsListAnimating = false;

            if (mImprintList != null)
                mImprintList.clear();
            mImprintList = new ArrayList<Imprint>();

            String snailPath = "";
            // An optional section is appended to the location path with a leading slash.
            if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
                snailPath = "/" + MyGlobalApp.APP_SEARCH_SECTION;
            }

            // Sort index 1, 2 or 3 picks a category query; any other index uses the default nearby
            // query.
            String encodedQuery = "findnearbybusinesses";
            if (1 == MyGlobalApp.mAroundmeSortOptionIndex)
                encodedQuery = "ATM";
            else if (2 == MyGlobalApp.mAroundmeSortOptionIndex)
                encodedQuery = "Gas Stations";
            else if (3 == MyGlobalApp.mAroundmeSortOptionIndex)
                encodedQuery = "Restaurants";

            mMapviewContainer.setVisibility(View.VISIBLE);
            imprintSearchListView.setVisibility(View.INVISIBLE);
            int SearchedLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
            int SearchedLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
            String key = MyGlobalApp.mDefaultHomeLocationString;

            // In the single-app setup the location path comes from START_SEARCH_LOCATION, or from
            // SUB_SEARCH_LOCATION when that is set. One name is mapped to a longer form, and
            // spaces become dashes, so "Montego Bay" becomes "Montego-Bay".
            if (MyGlobalApp.ONE_APP_SETTING) {
                if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
                    key = MyGlobalApp.START_SEARCH_LOCATION;
                    if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
                        key = MyGlobalApp.SUB_SEARCH_LOCATION;

                    if (key.equals("Cayman"))
                        key = "Cayman-Islands";

                    // The query carries the page size, "p=0" as the page that paging later
                    // rewrites, and a "k=" block with the latitude and longitude in degrees times
                    // one million, the radius and the data version.
                    mDataRetrievedURL = String.format(Locale.US,
                            "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;",
                            MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE,
                            key.replace(" ", "-"), snailPath, URLEncoder.encode(encodedQuery, MyGlobalApp.ENCODING_CHARSET)
                                    .replaceAll("\\+", "%20"), SearchedLatitudeE6, SearchedLongitudeE6,
                            MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);

                } else {
                    // With no start location configured, a fixed group and location path are used
                    // with the same query layout.
                    mDataRetrievedURL = String.format(Locale.US,
                            "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;",
                            MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, snailPath,
                            URLEncoder.encode(encodedQuery, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            SearchedLatitudeE6, SearchedLongitudeE6,
                            MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);
                }

            } else {

                key = MyGlobalApp.mDefaultHomeLocationString;

                // Outside the single-app setup, the home location string is used as the path
                // without changing spaces.
                mDataRetrievedURL = String.format(Locale.US,
                        "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;",
                        MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE,
                        MyGlobalApp.mDefaultHomeLocationString, snailPath,
                        URLEncoder.encode(encodedQuery, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        SearchedLatitudeE6, SearchedLongitudeE6,
                        MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION);
            }

            // Logs the query as the search term of a Firebase search event.
            String dataArgs = encodedQuery;
            if (dataArgs != null && dataArgs.length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, dataArgs);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
            }

            Log.e("Find URl", mDataRetrievedURL);

            // The list and the no-result text are hidden while loading; the finish runnable
            // decides which one to show.
            if (!isRetrievingData) {
                imprintSearchListView.setVisibility(View.GONE);
                mAroundMeNOResulttextView.setVisibility(View.GONE);
                imprintSearchListView.setEnabled(false);
                updateResponseSearchResultDataAsyn(mDataRetrievedURL);
            } else {
                mProgressbar.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only when an active network exists and is both available and connected. A
     * NullPointerException from a missing service counts as offline.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    /**
     * Sets the map up once after onMapReady. It clears the markers and both marker maps, sets the
     * map controls, centers on the stored center and installs the camera, marker and info-window
     * listeners.
     */
    private void createMap() {
        try {
            googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMapView.clear();
            marker2ImprintMap.clear();
            imprintIndexMarkerMap.clear();
            // Shows the device location dot; the map's own my-location button stays hidden.
            googleMapView.setMyLocationEnabled(true);
            googleMapView.getUiSettings().setZoomControlsEnabled(false);
            googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
            googleMapView.getUiSettings().setCompassEnabled(true);
            googleMapView.getUiSettings().setRotateGesturesEnabled(false);
            googleMapView.getUiSettings().setZoomGesturesEnabled(true);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng((double) mMapcenterLatitudeE6 / 1E6, (double) mMapcenterLongitudeE6 / 1E6))
                    .zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
            googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            googleMapView.setOnCameraChangeListener(getCameraChangeListener());
            googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {

                    // Tapping the marker tapped last closes its info window and clears the record.
                    // Returning true, here and below, stops the map's default centering and info
                    // window.
                    if (lastOpened != null) {
                        lastOpened.hideInfoWindow();
                        if (lastOpened.equals(marker)) {
                            lastOpened = null;
                            return true;
                        }
                    }

                    // Element pins map to their parent too, so tapping any pin selects the parent
                    // row.
                    if (marker2ImprintMap.get(marker) != null) {
                        mSelectedImprintIndex = marker2ImprintMap.get(marker).intValue();
                    }


                    Log.e("googleMapView OnMarker", "mSelectedImprintIndex: " + mSelectedImprintIndex);
                    // Scrolls the list to the row and, with the map expanded, shows that row in
                    // the preview panel.
                    toggleExpandToDisplayRow();


                    lastOpened = marker;
                    return true;
                }
            });
            googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    // In page search type 1 with option 0 no profile opens; the list's row click
                    // follows the same rule.
                    if (MyGlobalApp.mPageSearchOptionType == 1 && MyGlobalApp.mShowYellowWhiteOption == 0)
                        return;

                    mSelectedImprintIndex = marker2ImprintMap.get(marker).intValue();
                    Imprint mImprint = mImprintList.get(mSelectedImprintIndex);
                    mSelectAnnotationIndex = -1;
                    if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical)
                        HideBannerCircularPost();

                    // The profile screen gets a one-element list, index 0, and the category-list
                    // URL built from the name and profile id.
                    ArrayList<Imprint> nearbyRegionMapimprintList = new ArrayList<Imprint>();
                    nearbyRegionMapimprintList.add(mImprint);

                    Intent profileActivity = new Intent(AroundmeListActivity.this, ProfileActivity.class);
                    Bundle imprintDataBundle = new Bundle();
                    imprintDataBundle.putString("LoadingImprintCategoryList",
                            MyGlobalApp.CreateImprintCategoryListURL(mImprint.getName(), null,
                                    mImprint.getImprintProfileID()));
                    imprintDataBundle.putParcelableArrayList("LSImprintArrayList", nearbyRegionMapimprintList);
                    imprintDataBundle.putInt("LSImprintListCurrentIndex", 0);
                    profileActivity.putExtras(imprintDataBundle);
                    startActivity(profileActivity);
                }

            });

        } catch (Error e) {
            // map setup errors are ignored
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Asks the map fragment for its map without blocking; onMapReady then stores the map and calls
	 * createMap. Nothing happens once the map exists or when the fragment is not found.
	 */
	private void initilizeMap() 
	{
		try 
		{
			if (googleMapView == null) 
			{
				SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemapview));
				if(mapFragment == null) return;
				
				// Clears the background of every SurfaceView in the map fragment's view tree
				// before the map is requested.
				setMapTransparent((ViewGroup) mapFragment.getView());
				mapFragment.getMapAsync(this);
			}			
		} 
        catch (Error error) {} 
        catch (Exception e) 
        {
            e.printStackTrace(); 
        }
	}

	private void setMapTransparent(ViewGroup _group) 
	{
		// Walks the tree depth-first; nested groups are searched too, and only SurfaceViews are
		// changed.
		if(_group == null) return;
		
		int childCount = _group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			
			View _child = _group.getChildAt(i);	
			if (_child instanceof ViewGroup) 
			{
				setMapTransparent((ViewGroup)_child);
			}else if (_child instanceof SurfaceView) 
			{
               	_child.setBackgroundColor(0x00000000); 
			}
		}
	}

	/**
	 * Redraws markers for a window of up to 20 geolocated listings around itemPositon, adds pins
	 * for each listing's other elements, and fits the camera to the listings once the map has
	 * loaded.
	 */
	private void createMapView(ArrayList<Imprint> alImprint, int itemPositon) 
	{
		if(googleMapView == null) return;
		
        try
        {
        	// Show up to 20 locations on the map, starting 10 positions before the given item.
        	int maxItemsOnMap = 20; 
            // The window starts 10 rows before the given row and is kept inside the list.
            // Examples: row 3 of 50 starts at 0; row 45 of 50 gives 35, then 30, so the window
            // ends at 50; row 5 of 12 gives -5, then 0.
            int startMarkIndex = itemPositon - ((int)maxItemsOnMap/2);

            if(startMarkIndex < 0 ) startMarkIndex = 0;
            
            if((startMarkIndex + maxItemsOnMap) > alImprint.size()) startMarkIndex -= ( (startMarkIndex + maxItemsOnMap) - alImprint.size() );
            
            if(startMarkIndex < 0) startMarkIndex = 0;
            
            LatLngBounds mapBounds = null;
            googleMapView.clear();
            marker2ImprintMap.clear();
            imprintIndexMarkerMap.clear();

            int displayedItemCount = 0;
            // Rows without a map index do not count, so the loop may read past twenty rows to find
            // twenty markers, up to the end of the list.
            for(int i = startMarkIndex; displayedItemCount < maxItemsOnMap && i < alImprint.size(); i++)
            {
            	Imprint cImprint = alImprint.get(i);
            	int geoLocationIndex = cImprint.getGeoLocationIndex();
            	if(cImprint == null || geoLocationIndex <= -1) continue;
            	
            	displayedItemCount++;

                // The snippet is the street and city on two lines, or whichever of them exists.
                String addressString = cImprint.getStreet();
                String cityString = cImprint.getCityStateZip();
                if(addressString == null || addressString.length() == 0) 
                {
                	addressString = cityString;
                }else if(cityString != null && cityString.length() != 0)
                {
                	addressString = String.format("%s\n%s", addressString, cityString);
                }
                
	            try 
		    	{	    		
	            	MarkerOptions markerOption = new MarkerOptions().position(new LatLng(cImprint.getLat(), cImprint.getLng()))
        				.title(cImprint.getName())
        				.snippet(addressString);
	            	// Premium listings use the standard pin with its default anchor; free listings
	            	// use the free pin centered on the point.
	            	int markIcon = R.drawable.map_pin;
	            	if(cImprint.getPremiumLevel() <= 0) 
	            	{
	            		markIcon = R.drawable.map_pin_free;
	            		markerOption.anchor(0.5f, 0.5f);
	            	}
	            	
	            	markerOption.icon(BitmapDescriptorFactory.fromResource(markIcon));
	                
	            	mSelectedImprintIndex = i;
		    		Marker cMark = googleMapView.addMarker(markerOption);
		    		// Records the marker both ways: marker to row for taps, and row to marker.
		    		marker2ImprintMap.put(cMark, i);
		    		imprintIndexMarkerMap.put(i, cMark);
	            }catch (Exception e) {
					e.printStackTrace();
				}catch(OutOfMemoryError e){
					System.gc();
				}

	            // Bounds start at the first listing and grow to include each one after it; element
	            // pins are not included.
	            if(mapBounds == null) 
            	{
            		LatLng northeast = new LatLng(cImprint.getLat(), cImprint.getLng());
            		mapBounds = new LatLngBounds(northeast, northeast); 
            	}else 
            	{
            		LatLng northeast = new LatLng(cImprint.getLat(), cImprint.getLng());
            		mapBounds = mapBounds.including(northeast); 
            	}

		    	
		    	ImprintElementList elementList = cImprint.getElementList();
		    	int _elementSize = elementList.size();
		    	// Elements are walked from the last one down to index 1, so index 0 gets no pin
		    	// here; elements without a distance are skipped, and each pin maps to the parent
		    	// row.
		    	for(int ecount = _elementSize-1; ecount > 0; ecount--)
		    	{
		    		
		    		ImprintElement cElement = elementList.get(ecount);
		    		if(cElement.getDistance() <= -1) continue;
		    		
		    		addressString = cElement.getStreet();
	                cityString = cElement.getCityStateZip();
	                if(addressString == null || addressString.length() == 0) 
	                {
	                	addressString = cityString;
	                }else if(cityString != null && cityString.length() != 0)
	                {
	                	addressString = String.format("%s\n%s", addressString, cityString);
	                }
	                
		            try 
			    	{
		            	MarkerOptions markerOption = new MarkerOptions().position(new LatLng(cElement.getLat(), cElement.getLng()))
	        				.title(cElement.getName())
	        				.snippet(addressString)
	        				.anchor(0.5f, 0.5f);
		            	markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_free));
		    			Marker cMark = googleMapView.addMarker(markerOption);
		    			marker2ImprintMap.put(cMark, i);
		            }catch (Exception e) 
		            {
						e.printStackTrace();
					}catch(OutOfMemoryError e)
		            {
						System.gc();
					}
		    	}
            }

            if(mapBounds != null)
            {
	            final LatLngBounds bounds = mapBounds;
	            // The camera moves once the map has loaded, because bounds-based updates need the
	            // map's size. When the corners are less than 1 km apart the camera goes to zoom 15
	            // on their center; a single pin has zero spread and also gets zoom 15. Wider
	            // spreads are fitted with 50-pixel padding.
	            googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				    @Override
				    public void onMapLoaded() 
				    {
				    	float []distance = new float[1];
				    	Location.distanceBetween(bounds.northeast.latitude, bounds.northeast.longitude, 
				    			bounds.southwest.latitude, bounds.southwest.longitude, distance);
				    	CameraUpdate cu;
				    	if(distance[0] < 1000)
				    	{
				    		cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 15);
				    	}else
				    	{
				    		cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
				    	}
				        
						if(cu != null) 
						{
							googleMapView.moveCamera(cu);
						}
	                
				    }
				});
            }
        } 
        catch (Error error) {} 
        catch (Exception e) 
        {
            e.printStackTrace(); 
        }

	}

	@Override
	public void onUpdateMapAfterUserInterection() 
	{
		// Callback of the TouchableWrapper interface: records zoom and center after the user moves
		// the map and logs the visible corners.
		if(googleMapView == null) return;
		
        try  
        {
        	isZooming = false;
			previousZoomLevel = googleMapView.getCameraPosition().zoom;

			gMapCenterPosition = googleMapView.getCameraPosition().target;
        	
            VisibleRegion visibleRegion = googleMapView.getProjection()
                    .getVisibleRegion();

            double west = visibleRegion.latLngBounds.southwest.longitude;
            double north = visibleRegion.latLngBounds.northeast.latitude;
            double east = visibleRegion.latLngBounds.northeast.longitude;
            double south = visibleRegion.latLngBounds.southwest.latitude;
            
            Log.e("Map Moving", String.format(Locale.US, "mapcenter: %f,  %f", gMapCenterPosition.latitude, gMapCenterPosition.longitude));
            Log.e("Map Moving", String.format(Locale.US, "map bottom left: %f,  %f", south, west));
            Log.e("Map Moving", String.format(Locale.US, "map top rigth: %f,  %f", north, east));
        }	        
        catch (Error error) {} 
        catch (Exception e) 
        {
            e.printStackTrace(); 
        }
	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
	  // Tracks the camera center and zoom on every change, except in the single-app setup or with
	  // a fixed search location. The first change only seeds these values.
	  return new GoogleMap.OnCameraChangeListener() 
	  {
	      @Override
	      public void onCameraChange(CameraPosition position) 
	      {
	    	  if(MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed) return;
	    	  
              try 
              {
            	 if(gMapCenterPosition == null)
            	 { 
            		 gMapCenterPosition = googleMapView.getCameraPosition().target;
            		 previousZoomLevel = googleMapView.getCameraPosition().zoom;
            		 return;
            	 } 
            	 
            	 gMapCenterPosition = googleMapView.getCameraPosition().target;
	             previousZoomLevel = googleMapView.getCameraPosition().zoom;
	             
             } 
	         catch (Error error) {} 
	         catch (Exception e){e.printStackTrace(); }
	      }             
	  };
	 }

	public void rebrandAppLogo()
	{
		try
		{
			// The configured company image applies only when APP_ID equals SEARCH_APP_ID. A key
			// found in the bundled image map uses the bundled resource; otherwise the image is
			// downloaded with Glide. Without a configured image, the start location's default logo
			// is used.
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID)
			{
				if(MyGlobalApp.SETTING_COMPANY_IMAGE != null &&
					MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0)
				{
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE))
					{
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}else
					{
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
				}else
				{
					int localLogo = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
					mSkickyLogoImageView.setImageResource(localLogo);
				}
			}
			else
			{
				int localLogo = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
				mSkickyLogoImageView.setImageResource(localLogo);
			}
			
			// A configured background is downloaded with Glide and blurred when it arrives;
			// running out of memory only skips the blur.
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null &&
				MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0)
			{
				Glide.with(this)
			    .asBitmap()
			    .load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
			    .into(new SimpleTarget<Bitmap>() {
			        @Override
			        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
			        	try
			        	{
			        		Bitmap bluredBitmap = BlurBuilder.fastblur(resource);
			        		mHomeBgImagView.setImageBitmap(bluredBitmap);
			        	}catch(Exception e)
			        	{
			        		e.printStackTrace();
			        	}
				        catch (OutOfMemoryError e)
			            {System.gc(); }
			        }
			    });
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Estimates the list's scroll offset in pixels: the hidden part of the top row plus the
	 * remembered heights of all rows above it. Example: rows 0 to 2 remembered at 200 pixels each,
	 * with row 3 on top at -50, gives 650. Rows never seen at the top count as 0.
	 */
	private int getScroll() {
        View v = imprintSearchListView.getChildAt(0);
        int top = -v.getTop();
        int firstVisiblePosition = imprintSearchListView.getFirstVisiblePosition();
        // Remembers the height of the row now at the top for later sums.
        listViewItemHeights.put(firstVisiblePosition, v.getHeight());
        for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); i++) 
        {
        	if(listViewItemHeights.get(i) != null) top += listViewItemHeights.get(i);
        }
        
        return top;
    }

	private void ShowBannerCircularPost() 
	{
		// Needs a flipper and more than one banner. Removing first keeps only one rotation
		// pending, however often this is called.
		if(bannerViewFlipper != null && mImprintADBannerList != null && mImprintADBannerList.size() > 1)
		{
        	HideBannerCircularPost();
        	mAppDataHandler.postDelayed(mBannerUpdateResults, 4500L);
		}
	}

	private void HideBannerCircularPost() 
	{
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}

	/**
	 * Estimates one stacked banner's height in pixels. An image wider than twice its height is
	 * scaled to the available width and stacked above the text. A narrower image is a sticker at
	 * most 60dp tall placed beside the text, so the taller of image and text counts. Example: a
	 * 1080-pixel phone with a 640x100 banner gives 168 pixels plus the headline and description
	 * heights.
	 */
	public int getADBannerHight(ImprintCoupon cImprintADBanner)
	{
		int childHeight = 0;
		
		View detailInfoLayout = mAppInflater.inflate(R.layout.ad_banner_view_layout, null);
		TextView mCouponHeadLineTextView = (TextView) detailInfoLayout.findViewById(R.id.coupon_headline);
		TextView mCouponDescTextView = (TextView) detailInfoLayout.findViewById(R.id.coupon_description);
		
		mCouponHeadLineTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mCouponDescTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		boolean isHorizontalBanner = true;
		if(cImprintADBanner.getCouponURL() != null && cImprintADBanner.getCouponURL().length() != 0)
		{
			double aspectRatio = cImprintADBanner.getWidth()*1.0/cImprintADBanner.getHeight();
			
			if(aspectRatio > 2)
			{
				double width = metrics.widthPixels;
				// Tablets use 300dp as the width; a phone in landscape uses the shorter side.
				if(mIsTabletApp) width =  metrics.density * 300.0f;
				else if(metrics.widthPixels > metrics.heightPixels) width = metrics.heightPixels; 
				
				childHeight += (int)(width/aspectRatio);
			}
			else 
			{
				isHorizontalBanner = false;
				
				// Sticker banner height is capped at 60dp
				int preferedHeight = (int) (60 * metrics.density);
				
				// Sticker width is 60dp. At density 2, a 100x100 image is 120 pixels tall and a
				// 100x50 one 60 pixels; taller results are cut to 120.
				double stickerWidth = preferedHeight;
				int stickerHeight = (int) (stickerWidth/aspectRatio);
				
				if(stickerHeight > preferedHeight) stickerHeight = preferedHeight;
				
				childHeight += stickerHeight;
			}
		}

		mCouponHeadLineTextView.setText(cImprintADBanner.getHeadline());
		mCouponDescTextView.setText(cImprintADBanner.getDescription());
		
		int maxWidth = metrics.widthPixels;
		int maxHeight = 0;
		// Text is measured up to the screen width with no height limit. A measured width of 0
		// means empty text and counts as 0 height.
		int childWidthSpecs = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
		int childHeightSpecs = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.UNSPECIFIED);
		
		mCouponHeadLineTextView.measure(childWidthSpecs, childHeightSpecs);
		mCouponDescTextView.measure(childWidthSpecs, childHeightSpecs);
		
		int headHeight = mCouponHeadLineTextView.getMeasuredHeight();
		if(mCouponHeadLineTextView.getMeasuredWidth() == 0) headHeight = 0;
		
		int descWidth = mCouponDescTextView.getMeasuredWidth();
		int descHeight = mCouponDescTextView.getMeasuredHeight();
		
		if(descWidth == 0) descHeight = 0;
		
		if(isHorizontalBanner) childHeight += headHeight + descHeight;
		else 
		{
			int textHeight = headHeight + descHeight;
			if(childHeight < textHeight) childHeight = textHeight;
		}
		
		return childHeight;
	}

	@Override
	public void restoreViewStates() 
	{
		// Closes the keyword panel and shows the results view with its header; searchImprintResult
		// calls this first.
		searchInterfaceFragment.goBack();
		
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Fills the hours overlay from profile entries of the form "Type: item; item". Only types
	 * containing "hours" are shown, and the first of them gets an open or closed badge. Example:
	 * "Hours: Mon: 9-5; Tue: 9-5;" gives a HOURS heading and the rows Mon / 9-5 and Tue / 9-5.
	 */
	void addControlsInHourContainer(Imprint cImprint)
	{
		mHoursControLayout.removeAllViews();
		
		ArrayList<String> profileList = cImprint.getProfileList();
		if(profileList == null || profileList.size() <= 0) return;
		
		boolean isFirstItem = true;
		for(int i = 0; i < profileList.size(); i++)
		{
			String profileItem = profileList.get(i);
			int separatorLocation = profileItem.indexOf(":");
			if(separatorLocation < 0) continue;

			String profileDetailTypeItem = profileItem.substring(0, separatorLocation).trim();
			profileItem = profileItem.substring(separatorLocation + 1).trim();
			// A trailing ";" is dropped and the remaining ones become " | ", so the split below
			// yields one item per part.
			if(profileItem.endsWith(";")) profileItem = profileItem.substring(0, profileItem.length() - 1).trim();

			profileItem = profileItem.replaceAll(";", " | ");
			
			if(profileItem == null || profileItem.length() <= 0) continue;
			
			if(!profileDetailTypeItem.toLowerCase().contains("hours")) continue;
			
			
			View detailInfoLayout = mAppInflater.inflate(R.layout.hour_top_heading, null);
			TextView mHourTitleTextView = (TextView) detailInfoLayout.findViewById(R.id.hourTitleTextView);
			mHourTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
			profileDetailTypeItem = profileDetailTypeItem.toUpperCase();
			mHourTitleTextView.setText(profileDetailTypeItem);
			
			LinearLayout open_close_layout = (LinearLayout) detailInfoLayout.findViewById(R.id.hour_openNow_layout);
			if(isFirstItem)
			{
				open_close_layout.setVisibility(View.VISIBLE);
				
				TextView open_close_buttonTextView = (TextView) detailInfoLayout.findViewById(R.id.hour_penCloseButton);
				open_close_buttonTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				
				ViewGroup.LayoutParams open_close_button_layoutLayout = open_close_layout.getLayoutParams();
				
				
				// Above 0 shows OPEN NOW, 0 shows CLOSED NOW, and a negative value hides the badge
				// by giving it zero size.
				int openNow = cImprint.getOpenNow();
				if(openNow > 0)
				{
					open_close_layout.setBackgroundResource(R.drawable.yellow_round_corner);
					open_close_buttonTextView.setText("OPEN NOW");
					open_close_button_layoutLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					open_close_button_layoutLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}else if(openNow == 0)
				{
					open_close_layout.setBackgroundResource(R.drawable.white_gray_round_corner);
					open_close_buttonTextView.setText("CLOSED NOW");
					open_close_button_layoutLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					open_close_button_layoutLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}else
				{
					open_close_button_layoutLayout.width = 0;
					open_close_button_layoutLayout.height = 0;
				}

				open_close_layout.setLayoutParams(open_close_button_layoutLayout);

				isFirstItem = false;
			}
			else 	{open_close_layout.setVisibility(View.GONE);}
			
			mHoursControLayout.addView(detailInfoLayout);
				
			String []profileItemList = profileItem.split("[|\n]");
			for(int j = 0; j < profileItemList.length; j++)
			{
				String profileListDetail = profileItemList[j].replaceAll("&nbsp;"," ").trim();
				if(profileListDetail == null ||	profileListDetail.length() <= 0) continue;
				
				detailInfoLayout = mAppInflater.inflate(R.layout.hour_content_list_item, null);
				TextView profile_item_titleTextView = (TextView) detailInfoLayout.findViewById(R.id.hourContentTitleTextView);
				TextView profile_item_descTextView = (TextView) detailInfoLayout.findViewById(R.id.hourContentTextView);
				
				profile_item_titleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				profile_item_descTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				
				// Each item is split at its first ":", so "Mon: 9:00-5:00" becomes title "Mon" and
				// value "9:00-5:00"; an item without a colon fills only the title.
				int profileDetailLocation = profileListDetail.indexOf(":");
				if(profileDetailLocation < 0) 
				{
					profile_item_titleTextView.setText(profileListDetail);
					profile_item_descTextView.setText(null);
				}else 
				{
					String itemTitle = profileListDetail.substring(0, profileDetailLocation).trim();  
					String itmeContent = profileListDetail.substring(profileDetailLocation+ 1).trim();
					
					profile_item_titleTextView.setText(itemTitle);
					profile_item_descTextView.setText(itmeContent);
				}
				
				mHoursControLayout.addView(detailInfoLayout);

			}
		}
		
	}

	/**
	 * Builds the profile overlay: name, HTML slogan, address, rating and TripAdvisor stars, a row
	 * of social links, and the phone, directions and view-business actions. Earlier content is
	 * removed first, so the overlay shows one listing at a time.
	 */
	void addControlsInprofileContainer(final Imprint imprint, int position)
	{
		mProfileControLayout.removeAllViews();

		// for imprint info.
		View imprint_expand_view = mAppInflater.inflate(R.layout.imprint_content_expand, null);
		TextView TitleView = (TextView)imprint_expand_view.findViewById(R.id.imprintExpandTitle);
		TitleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		TitleView.setText(imprint.getName());

		TextView SloganView = (TextView)imprint_expand_view.findViewById(R.id.imprintExpandSlogan);
		SloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		String sloganString = imprint.getSlogan();
		if(sloganString == null || sloganString.length() <= 0)
		{
			SloganView.setVisibility(View.GONE);
		}
		else
		{
			SloganView.setVisibility(View.VISIBLE);
			SloganView.setText(Html.fromHtml(sloganString));
		}

		TextView AddressView = (TextView)imprint_expand_view.findViewById(R.id.imprintExpandAddress);
		AddressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String address = null;
		String mStreet = imprint.getStreet();
		String mCityStateZip = imprint.getCityStateZip();
		// Street and city are joined with a space, or whichever one exists is used.
		if(mStreet == null || mStreet.length() == 0)
			address = mCityStateZip;
		else if(mCityStateZip != null && mCityStateZip.length() > 0)
			address = String.format("%s %s", mStreet, mCityStateZip);
		else
			address = mStreet;

		AddressView.setText(address);

		double rate = 0.0;
		int reviews = 0;
		int trip_advisor_reviews = 0;
		double trip_advisor_rate = 0.0;
		int linksVisible = 0;

		// rate and review.
		LinearLayout rate_layout = (LinearLayout)imprint_expand_view.findViewById(R.id.imprint_expand_rate_layout);
		ImageView rate_imageview = (ImageView)imprint_expand_view.findViewById(R.id.imprint_expand_rate_image);
		TextView review_textview = (TextView)imprint_expand_view.findViewById(R.id.imprint_expand_review_text);
		ImageView trip_advisor_imageview = (ImageView)imprint_expand_view.findViewById(R.id.imprint_expand_tripadvisor_image);
		TextView trip_advisor_review_textview = (TextView)imprint_expand_view.findViewById(R.id.imprint_expand_trip_advisor_review_text);

		rate = imprint.getAverageRating();
		reviews = imprint.getRateReviewCount();
		if(reviews > 0)
		{
			review_textview.setText(String.format("(%d)", reviews));
		}
		else
		{
			review_textview.setText(null);
		}

		int rate_image_id = 0;

		// Star images in half steps, each whole star covering plus or minus 0.1: 0.9 to 1.1 shows
		// one star and 1.1 to 1.9 one and a half. So 3.95 shows four stars and 4.5 four and a
		// half.
		if(0.0 == rate)
		{
			rate_image_id = R.drawable.star0;
		}
		else if(rate > 0.0 && rate < 0.9)
		{
			rate_image_id = R.drawable.star0_5;
		}
		else if(rate >= 0.9 && rate < 1.1)
		{
			rate_image_id = R.drawable.star1;
		}
		else if(rate >= 1.1 && rate < 1.9)
		{
			rate_image_id = R.drawable.star1_5;
		}
		else if(rate >= 1.9 && rate < 2.1)
		{
			rate_image_id = R.drawable.star2;
		}
		else if(rate >= 2.1 && rate < 2.9)
		{
			rate_image_id = R.drawable.star2_5;
		}
		else if(rate >= 2.9 && rate < 3.1)
		{
			rate_image_id = R.drawable.star3;
		}
		else if(rate >= 3.1 && rate < 3.9)
		{
			rate_image_id = R.drawable.star3_5;
		}
		else if(rate >= 3.9 && rate < 4.1)
		{
			rate_image_id = R.drawable.star4;
		}
		else if(rate >= 4.1 && rate < 4.9)
		{
			rate_image_id = R.drawable.star4_5;
		}
		else if(rate >= 4.9)
		{
			rate_image_id = R.drawable.star5;
		}

		try {
			if(rate <= 0)
			{
				rate_imageview.setVisibility(View.GONE);
			}
			else
			{
				rate_imageview.setVisibility(View.VISIBLE);
				rate_imageview.setImageResource(rate_image_id);
			}
		} catch (Exception e) {e.printStackTrace();}

		// Called before the TripAdvisor values are read below.
		MyGlobalApp.modifyTripAdvisorRateForImprint(imprint);

		trip_advisor_rate = imprint.getTripAdvisorAverageRating();
		trip_advisor_reviews = imprint.getTripAdvisorReviewCount();
		if(trip_advisor_reviews > 0 )
		{
			trip_advisor_review_textview.setText(String.format("(%d)", trip_advisor_reviews));
		}
		else
		{
			trip_advisor_review_textview.setText(null);
		}

		int tripadvisor_image_id = 0;
		// Whole TripAdvisor steps that round at .5: 2.4 shows two and 2.5 shows three.
		if(0.0 == trip_advisor_rate)
		{
			tripadvisor_image_id = R.drawable.trip_advisor0;
		}
		else if(trip_advisor_rate > 0.0 && trip_advisor_rate < 1.5)
		{
			tripadvisor_image_id = R.drawable.trip_advisor1;
		}
		else if(trip_advisor_rate >= 1.5 && trip_advisor_rate < 2.5)
		{
			tripadvisor_image_id = R.drawable.trip_advisor2;
		}
		else if(trip_advisor_rate >= 2.5 && trip_advisor_rate < 3.5)
		{
			tripadvisor_image_id = R.drawable.trip_advisor3;
		}
		else if(trip_advisor_rate >= 3.5 && trip_advisor_rate < 4.5)
		{
			tripadvisor_image_id = R.drawable.trip_advisor4;
		}
		else if(trip_advisor_rate >= 4.5)
		{
			tripadvisor_image_id = R.drawable.trip_advisor5;
		}

		try {
			if(trip_advisor_rate <= 0)
			{
				trip_advisor_imageview.setVisibility(View.GONE);
			}
			else
			{
				trip_advisor_imageview.setVisibility(View.VISIBLE);
				trip_advisor_imageview.setImageResource(tripadvisor_image_id);
			}
		} catch (Exception e) {e.printStackTrace();}

		// The rating row shows only when some rating or count exists, reviews are not disabled,
		// and the page type is 0 or the option is 1.
		if(!(rate <= 0.0 && reviews <= 0 && trip_advisor_rate <= 0.0 && trip_advisor_reviews <= 0))
		{
			if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW == false)
			{
				if(MyGlobalApp.mPageSearchOptionType == 0 || 1 == MyGlobalApp.mShowYellowWhiteOption)
					rate_layout.setVisibility(View.VISIBLE);
				else
					rate_layout.setVisibility(View.GONE);
			}
			else
			{
				rate_layout.setVisibility(View.GONE);
			}
		}
		else
		{
			rate_layout.setVisibility(View.GONE);
		}



		// social media.
		LinearLayout social_layout = (LinearLayout)imprint_expand_view.findViewById(R.id.imprint_expand_social_layout);
		ImageView facebook_imageview = (ImageView)imprint_expand_view.findViewById(R.id.social_media_site_facebook_imageview);
		ImageView twitter_imageview = (ImageView)imprint_expand_view.findViewById(R.id.social_media_site_twitter_imageview);
		ImageView google_imageview = (ImageView)imprint_expand_view.findViewById(R.id.social_media_site_google_imageview);
		ImageView linkedin_imageview = (ImageView)imprint_expand_view.findViewById(R.id.social_media_site_linkedin_imageview);
		ImageView instagram_imageview = (ImageView)imprint_expand_view.findViewById(R.id.social_media_site_instagram_imageview);
		ImageView video_imageview = (ImageView)imprint_expand_view.findViewById(R.id.social_media_site_video_imageview);
		ImageView whatsapp_imageview = (ImageView)imprint_expand_view.findViewById(R.id.social_media_site_whatsapp_imageview);

		// Each social link that exists shows its icon and counts toward linksVisible. A tap logs
		// two analytics events, opens the link in the in-app web view and sends a LogEvent with
		// that network's code. A missing link shrinks the icon to zero size and margins so the row
		// closes up.
		if(imprint.getFacebookURL() != null && imprint.getFacebookURL().length() > 0)
		{
			facebook_imageview.setVisibility(View.VISIBLE);
			linksVisible++;
			facebook_imageview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle params = new Bundle();
					params.putString("business_name", imprint.getName());
					params.putString("url", imprint.getFacebookURL());

					mFirebaseAnalytics.logEvent("web_clicks", params);


					Bundle social_params = new Bundle();
					social_params.putString("business_name", imprint.getName());
					social_params.putString("social_network", "Facebook");
					mFirebaseAnalytics.logEvent("social_clicks", social_params);

					ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getFacebookURL());
					Intent intent = new Intent(AroundmeListActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle = accessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "159", Integer.toString(imprint.getImprintID()), imprint.getFacebookURL());
				}
			});
		}
		else
		{
			facebook_imageview.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) facebook_imageview.getLayoutParams();
			params.width = 0;
			params.height = 0;
			params.setMargins(0, 0, 0, 0);
			facebook_imageview.setLayoutParams(params);
		}

		if(imprint.getTwitterURL() != null && imprint.getTwitterURL().length() > 0)
		{
			linksVisible++;
			twitter_imageview.setVisibility(View.VISIBLE);
			twitter_imageview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {

					Bundle params = new Bundle();
					params.putString("business_name", imprint.getName());
					params.putString("url", imprint.getTwitterURL());

					mFirebaseAnalytics.logEvent("web_clicks", params);


					Bundle social_params = new Bundle();
					social_params.putString("business_name", imprint.getName());
					social_params.putString("social_network", "Twitter");
					mFirebaseAnalytics.logEvent("social_clicks", social_params);

					ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getTwitterURL());
					Intent intent = new Intent(AroundmeListActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle = accessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "140", Integer.toString(imprint.getImprintID()), imprint.getTwitterURL());


				}
			});
		}
		else
		{
			twitter_imageview.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) twitter_imageview.getLayoutParams();
			params.width = 0;
			params.height = 0;
			params.setMargins(0, 0, 0, 0);
			twitter_imageview.setLayoutParams(params);
		}

		if(imprint.getGooglePlusURL() != null && imprint.getGooglePlusURL().length() > 0)
		{
			linksVisible++;
			google_imageview.setVisibility(View.VISIBLE);
			google_imageview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {

					Bundle params = new Bundle();
					params.putString("business_name", imprint.getName());
					params.putString("url", imprint.getGooglePlusURL());

					mFirebaseAnalytics.logEvent("web_clicks", params);


					Bundle social_params = new Bundle();
					social_params.putString("business_name", imprint.getName());
					social_params.putString("social_network", "Google Plus");
					mFirebaseAnalytics.logEvent("social_clicks", social_params);

					ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getGooglePlusURL());
					Intent intent = new Intent(AroundmeListActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle = accessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "143", Integer.toString(imprint.getImprintID()), imprint.getGooglePlusURL());


				}
			});
		}
		else
		{
			google_imageview.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) google_imageview.getLayoutParams();
			params.width = 0;
			params.height = 0;
			params.setMargins(0, 0, 0, 0);
			google_imageview.setLayoutParams(params);
		}

		if(imprint.getLinkedURL() != null && imprint.getLinkedURL().length() > 0)
		{
			linksVisible++;
			linkedin_imageview.setVisibility(View.VISIBLE);
			linkedin_imageview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {

					Bundle params = new Bundle();
					params.putString("business_name", imprint.getName());
					params.putString("url", imprint.getLinkedURL());

					mFirebaseAnalytics.logEvent("web_clicks", params);


					Bundle social_params = new Bundle();
					social_params.putString("business_name", imprint.getName());
					social_params.putString("social_network", "Linkedin");
					mFirebaseAnalytics.logEvent("social_clicks", social_params);

					ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getLinkedURL());
					Intent intent = new Intent(AroundmeListActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle = accessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "142", Integer.toString(imprint.getImprintID()), imprint.getLinkedURL());

				}
			});
		}
		else
		{
			linkedin_imageview.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linkedin_imageview.getLayoutParams();
			params.width = 0;
			params.height = 0;
			params.setMargins(0, 0, 0, 0);
			linkedin_imageview.setLayoutParams(params);
		}

		if(imprint.getInstagramURL() != null && imprint.getInstagramURL().length() > 0)
		{
			linksVisible++;
			instagram_imageview.setVisibility(View.VISIBLE);
			instagram_imageview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {

					Bundle params = new Bundle();
					params.putString("business_name", imprint.getName());
					params.putString("url", imprint.getInstagramURL());

					mFirebaseAnalytics.logEvent("web_clicks", params);


					Bundle social_params = new Bundle();
					social_params.putString("business_name", imprint.getName());
					social_params.putString("social_network", "Instagram");
					mFirebaseAnalytics.logEvent("social_clicks", social_params);

					ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getInstagramURL());
					Intent intent = new Intent(AroundmeListActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle = accessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "145", Integer.toString(imprint.getImprintID()), imprint.getInstagramURL());


				}
			});
		}
		else
		{
			instagram_imageview.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) instagram_imageview.getLayoutParams();
			params.width = 0;
			params.height = 0;
			params.setMargins(0, 0, 0, 0);
			instagram_imageview.setLayoutParams(params);
		}

		if(imprint.getWhatsAppURL() != null && imprint.getWhatsAppURL().length() > 0)
		{
			linksVisible++;
			whatsapp_imageview.setVisibility(View.VISIBLE);
			whatsapp_imageview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {

					Bundle params = new Bundle();
					params.putString("business_name", imprint.getName());
					params.putString("url", imprint.getWhatsAppURL());

					mFirebaseAnalytics.logEvent("web_clicks", params);


					Bundle social_params = new Bundle();
					social_params.putString("business_name", imprint.getName());
					social_params.putString("social_network", "WhatsApp");
					mFirebaseAnalytics.logEvent("social_clicks", social_params);

					ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getWhatsAppURL());
					Intent intent = new Intent(AroundmeListActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle = accessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "147", Integer.toString(imprint.getImprintID()), imprint.getWhatsAppURL());


				}
			});
		}
		else
		{
			whatsapp_imageview.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) whatsapp_imageview.getLayoutParams();
			params.width = 0;
			params.height = 0;
			params.setMargins(0, 0, 0, 0);
			whatsapp_imageview.setLayoutParams(params);
		}

		if(imprint.getVideoUrl() != null && imprint.getVideoUrl().length() > 0)
		{
			linksVisible++;
			video_imageview.setVisibility(View.VISIBLE);
			video_imageview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					try {
						Bundle params = new Bundle();
						params.putString("business_name", imprint.getName());
						params.putString("url", imprint.getVideoUrl());

						mFirebaseAnalytics.logEvent("video_clicks", params);


						if(imprint.isYouTube())
						{
							startVideo(imprint.getVideoUrl());
						}
						else
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(imprint.getVideoUrl());
							intent.setDataAndType(uri , "video/*");
							startActivity(intent);
						}

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "21", Integer.toString(imprint.getImprintID()), imprint.getVideoUrl());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else
		{
			video_imageview.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) video_imageview.getLayoutParams();
			params.width = 0;
			params.height = 0;
			params.setMargins(0, 0, 0, 0);
			video_imageview.setLayoutParams(params);
		}

		// The social row hides entirely when no link exists.
		if(linksVisible > 0)
		{
			social_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			social_layout.setVisibility(View.GONE);
		}

		// end social media
		mProfileControLayout.addView(imprint_expand_view);

		// for phone, directon, action button.
		final View imprint_bottom_expand_view = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);

		LinearLayout PhoneExpandLayout = (LinearLayout)imprint_bottom_expand_view.findViewById(R.id.imprintPhoneExpandLayout);
		// Shows a confirmation dialog with the phone number. For the publisher and app pair tested
		// here it offers local and international dialing; otherwise it offers one Call button.
		PhoneExpandLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				try {
					if(mEnableGoogleAnalytics)
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Button Category")
								.setAction("Click")
								.setLabel("Phone Call")
								.build());

					if(isFinishing() == false){
						AlertDialog dialog = new AlertDialog.Builder(AroundmeListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						dialog.setTitle("Do you want to call ?");
						dialog.setMessage(imprint.getPhone());
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
							}
						});

						if(1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16)
						{
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int which) {
									d.dismiss();

									try {
										String phone = imprint.getPhone();
										// Local dialing removes the word "Mobile" and every
										// character that is not a letter or digit. A 10-digit
										// number that starts with the country code loses that
										// code. Example with code "44": "44 1234 5678" becomes
										// "4412345678" and then "12345678".
										phone = phone.replace("Mobile", "");
										phone = phone.replaceAll("[^a-zA-Z0-9]", "");
										String uri = String.format("tel:%s", (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && phone.length() == 10 && phone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) ? phone.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()) : phone);
										startActivityForResult(Intent.parseUri(uri, 0), 3456);

										Bundle params = new Bundle();
										params.putString("business_name", imprint.getName());
										params.putString("phone_number", imprint.getPhone());

										mFirebaseAnalytics.logEvent("click_to_call", params);




										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "8", Integer.toString(imprint.getImprintID()), imprint.getPhone());
									} catch (Exception e) {}
								}
							});

							dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int which) {
									d.dismiss();

									try {
										String phone = imprint.getPhone();
										phone = phone.replace("Mobile", "");
										phone = phone.replaceAll("[^a-zA-Z0-9]", "");
										// International dialing prefixes the country code to a
										// number shorter than 9 digits that does not already start
										// with it, then puts the international prefix in front.
										// Example with code "44" and prefix "00": "1234 5678"
										// becomes "tel:004412345678".
										phone = ((MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && (phone.length() < 9) && !phone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) ? String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phone) : phone);
										String uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phone);
										startActivityForResult(Intent.parseUri(uri, 0), 3456);

										Bundle params = new Bundle();
										params.putString("business_name", imprint.getName());
										params.putString("phone_number", imprint.getPhone());

										mFirebaseAnalytics.logEvent("click_to_call", params);





										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "8", Integer.toString(imprint.getImprintID()), imprint.getPhone());
									} catch (Exception e) {}
								}
							});
						}
						else
						{
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int which) {
									d.dismiss();

									try {
										String phone = imprint.getPhone();
										phone = phone.replace("Mobile", "");
										phone = phone.replaceAll("[^a-zA-Z0-9]", "");
										// Outside APP_ID 5, 2, 18 and 19, a 10-digit number gets a
										// leading 1. With international calling on and at least 10
										// digits the international prefix is added, and for APP_ID
										// 19 a leading 0 is dropped first. Example: APP_ID 1 with
										// international off turns "555-123-4567" into
										// "tel:15551234567".
										if(((MyGlobalApp.APP_ID != 5) && (MyGlobalApp.APP_ID != 2) && (MyGlobalApp.APP_ID != 18) && (MyGlobalApp.APP_ID != 19)) && (phone.length() == 10))
										{
											phone = String.format("1%s", phone);
										}

										String number = null;
										if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phone.length() >= 10)
										{
											if(MyGlobalApp.APP_ID == 19 && phone.startsWith("0"))
												phone = phone.substring(1);

											number = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phone);
										}
										else
										{
											number = String.format("tel:%s", phone);
										}

										startActivityForResult(Intent.parseUri(number, 0), 3456);

										Bundle params = new Bundle();
										params.putString("business_name", imprint.getName());
										params.putString("phone_number", imprint.getPhone());

										mFirebaseAnalytics.logEvent("click_to_call", params);



										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "8", Integer.toString(imprint.getImprintID()), imprint.getPhone());
									} catch (Exception e) {}
								}
							});
						}

						// The dialog's views exist only after show(), so the message and title are
						// centered afterwards, with the title id looked up by name.
						dialog.show();

						TextView mMessage = (TextView)dialog.findViewById(android.R.id.message);
						if(mMessage != null)
						{
							mMessage.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams msgParam = (FrameLayout.LayoutParams) mMessage.getLayoutParams();
							msgParam.topMargin = (int) (10*MyGlobalApp.mScreenDensity);
							mMessage.setLayoutParams(msgParam);
						}

						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						TextView mTitle = (TextView)dialog.findViewById(titleId);
						if(mTitle != null)
						{
							mTitle.setGravity(Gravity.CENTER);
						}
					}
				} catch (Exception e) {}
			}
		});
		TextView PhoneNumberView = (TextView)imprint_bottom_expand_view.findViewById(R.id.imprintExpandPhoneNumber);
		PhoneNumberView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String phoneString = imprint.getPhone();
		// The row hides without a phone number; the word "Mobile" is removed from the text shown.
		if(phoneString == null || phoneString.length() <= 0){
			PhoneExpandLayout.setVisibility(View.GONE);
		}else{
			phoneString = phoneString.replace("Mobile", "");
			PhoneExpandLayout.setVisibility(View.VISIBLE);
			PhoneNumberView.setText(phoneString);
		}

		LinearLayout DirectionExpandLayout = (LinearLayout)imprint_bottom_expand_view.findViewById(R.id.imprintDirectionExpandLayout);

		DirectionExpandLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button")
							.setAction("Click")
							.setLabel("Driving Directions")
							.build());

				// Destination text is the street, with one trailing comma removed, joined to the
				// city line with ", "; with no street it is the city line alone, or empty.
				String imprintStreet = imprint.getStreet();
				String IntentData = imprint.getCityStateZip();

				if(imprintStreet == null)
					imprintStreet = "";

				if(imprintStreet.trim().length() == 0)
				{
					if(IntentData == null)
						IntentData = "";
				}
				else
				{
					imprintStreet = imprintStreet.trim();
					if(imprintStreet.contains(","))
					{
						int loc = imprintStreet.lastIndexOf(",");
						if(loc == imprintStreet.length() - 1)
						{
							imprintStreet = imprintStreet.substring(0, loc);
						}
					}

					if(IntentData != null && IntentData.length() > 0)
					{
						IntentData = imprintStreet + ", " + IntentData;
					}
					else
					{
						IntentData = imprintStreet;
					}
				}

				// The start address is the home location, with the street put in front when one is
				// known.
				String fromAddress = MyGlobalApp.mDefaultHomeLocationString;
				if(MyGlobalApp.mDefaultStreetLocationString != null)
				{
					fromAddress = MyGlobalApp.mDefaultStreetLocationString + ", " + fromAddress;
				}

				try {
					// Spaces are written as "%20" instead of "+", so the map query reads them as
					// spaces.
					fromAddress = URLEncoder.encode(fromAddress, MyGlobalApp.ENCODING_CHARSET);
					fromAddress = fromAddress.replaceAll("\\+", "%20");

					IntentData = URLEncoder.encode(IntentData, MyGlobalApp.ENCODING_CHARSET);
					IntentData = IntentData.replaceAll("\\+", "%20");
				} catch (Exception e) {}

				// The home location in degrees after an "@"; for example 18500000 becomes
				// "@18.500000".
				String fromLatLng = String.format(Locale.US, "@%f,%f", ((double)MyGlobalApp.mDefaultHomeLocationLatitudeE6 / (double)1000000), ((double)MyGlobalApp.mDefaultHomeLocationLongitudeE6 / (double)1000000));

				String ref = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s%s&daddr=%s&dirflg=d", "Current%20Location", fromLatLng, IntentData);
				// The listing's coordinates are added after the destination text only when both
				// are numbers.
				if(!Double.isNaN(imprint.getLat()) && !Double.isNaN(imprint.getLng()))
				{
					String toLatLng = String.format(Locale.US, "@%f,%f", imprint.getLat(), imprint.getLng());
					ref = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s%s&daddr=%s%s&dirflg=d", "Current%20Location", fromLatLng, IntentData, toLatLng);
				}

				Bundle params = new Bundle();
				params.putString("business_name", imprint.getName());
				params.putString("url", ref);
				mFirebaseAnalytics.logEvent("web_clicks", params);

				Bundle params2 = new Bundle();
				params2.putString("business_name", imprint.getName());
				mFirebaseAnalytics.logEvent("get_directions", params2);

				// Directions open either in the in-app web view or in the Maps app. If the Maps
				// app cannot be started, an alert asks the user to install it.
				if(MyGlobalApp.mShowGoogleDirectionInside)
				{
					ImprintAccessory accessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", ref);
					Intent intent = new Intent(AroundmeListActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle = accessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					try {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(ref));
						intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();

						if(isFinishing() == false){
							AlertDialog dialog = new AlertDialog.Builder(AroundmeListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							dialog.setMessage("Google Maps is missing and you have to install it.");
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int which) {
									d.dismiss();
								}
							});
							dialog.show();

							TextView mMessage = (TextView)dialog.findViewById(android.R.id.message);
							if(mMessage != null)
							{
								mMessage.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams msgParam = (FrameLayout.LayoutParams) mMessage.getLayoutParams();
								msgParam.topMargin = (int) (10*MyGlobalApp.mScreenDensity);
								mMessage.setLayoutParams(msgParam);
							}

							int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
							TextView mTitle = (TextView)dialog.findViewById(titleId);
							if(mTitle != null)
							{
								mTitle.setGravity(Gravity.CENTER);
							}
						}
					}
				}
				// The log gets the destination with its encoded spaces turned back into spaces.
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "3", Integer.toString(imprint.getImprintID()), IntentData.replace("%20", " "));
			}
		});

		TextView DrivingDirectionView = (TextView)imprint_bottom_expand_view.findViewById(R.id.imprintExpandDrivingDirection);
		DrivingDirectionView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		TextView ActionButton = (TextView)imprint_bottom_expand_view.findViewById(R.id.iViewBusinessActionButton);
		ActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		ActionButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				if(mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button")
							.setAction("Click")
							.setLabel("View Business")
							.build());

				// Like a row tap, this opens the profile with a one-element list and index 0.
				ArrayList<Imprint> imprint_list = new ArrayList<Imprint>();
				imprint_list.add(imprint);

				Intent intent2 = new Intent(AroundmeListActivity.this, ProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(imprint.getName(), null, imprint.getImprintProfileID()));
				bundle.putParcelableArrayList("LSImprintArrayList", imprint_list);
				bundle.putInt("LSImprintListCurrentIndex", 0);


				intent2.putExtras(bundle);
				startActivity(intent2);
			}
		});

		mProfileControLayout.addView(imprint_bottom_expand_view);
	}

	/**
	 * Receives the map from getMapAsync, stores it and runs createMap, which clears and sets up
	 * the map.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		googleMapView = map;
		if (googleMapView == null){
			Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();

		}

		createMap();
	}

	/*
	 * Shows the selected imprint row; scrolls the list so that the row sits above the map area
	 */
	private void toggleExpandToDisplayRow() {
		// A negative selection falls back to row 0. With the map expanded, a new row view for the
		// selection fills the preview panel. The row is then measured at the screen width less
		// 16dp, and the list scrolled so its bottom sits at the screen height less 274dp. Example:
		// 1920 pixels at density 3 with a 300-pixel row gives a top offset of 1920 - 822 - 300 =
		// 798.
		try {
			islAdapter.notifyDataSetChanged();
			if (mSelectedImprintIndex < 0) {
				mSelectedImprintIndex = 0;
			}

			if (isGooglemapFullyExpand) {
				View oneRowView = new ImprintSearchListAdapter(mAdapterImprintList, false)
						.getView(mSelectedImprintIndex, null, mOneRowImprintContainer);
				mOneRowImprintContainer.removeAllViews();
				mOneRowImprintContainer.addView(oneRowView);
			}

			View rowView         = islAdapter.getView(mSelectedImprintIndex, null, imprintSearchListView);
			int  availableHeight = (int) (mScreenMetrics.heightPixels - mScreenMetrics.density * 274.0F);

			rowView.measure(View.MeasureSpec.makeMeasureSpec((int) (mScreenMetrics.widthPixels - mScreenMetrics.density * 16.0F), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			int topOffset = availableHeight - rowView.getMeasuredHeight();
			Log.e("Height === ", topOffset + " :" + imprintSearchListView.getHeight() + " >> " + rowView.getMeasuredHeight() + ":" + rowView.getHeight());

			imprintSearchListView.setSelectionFromTop(mSelectedImprintIndex, topOffset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays a video given by id or link. When the app is set to use a web view, a bare id becomes
	 * a mobile watch link, and that web view may rotate. Otherwise the vnd.youtube scheme is used,
	 * falling back to the app's own player when no installed app handles it.
	 */
	private void startVideo(String videoID) {
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW){
			String videoURL = (!videoID.startsWith("http://") && !videoID.startsWith("https://"))
					? String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID) : videoID;

			ImprintAccessory accessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", videoURL);

			Intent intent = new Intent(this, WebsiteViewWithRotationActivity.class);
			Bundle bundle = accessory.toBundle();
			bundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));

		// No YouTube app installed: fall back to the built-in player
		if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0){
			intent = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
		}

		intent.putExtra("VIDEO_ID", videoID);
		startActivity(intent);
	}

	/**
	 * Builds the stacked banner views used when there is no flipper. The finish runnable calls
	 * getView once per banner and adds each view itself.
	 */
	class SearchBannerListAdapter extends BaseAdapter
	{
		private final ArrayList<ImprintCoupon>  mItems;
		private final LayoutInflater            mInflater;

		public SearchBannerListAdapter(ArrayList< ImprintCoupon> items)
		{
			mItems    = items;
			mInflater =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}  

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			View       v      = convertView;

			if (v == null)
			{
				v = mInflater.inflate(R.layout.ad_banner_view_layout, null);
			}

			// Out-of-range positions return the view unchanged.
			if (0<=position &&  position<mItems.size()){
				final ImprintCoupon item     = (ImprintCoupon)getItem(position);

				ImageView aadbannerImageView =   v.findViewById(R.id.ADBannerImageView);
				ImageView adhbannerImageView =   v.findViewById(R.id.ADHBannerImageView);
				TextView  headLineTextView   =  v.findViewById(R.id.coupon_headline);
				TextView  descriptionTextView = v.findViewById(R.id.coupon_description);

				headLineTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				descriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);


				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				float sampleDensity       =   displayMetrics.density;

				boolean  bannerImgStatus;
				int      totalHeight     = 0;

				int width;
				int height ;
				// A banner with no image hides both image views and shows only its text.
				if(item.getCouponURL() == null || item.getCouponURL().length() == 0){
					bannerImgStatus = true;
					width           = 0;
					height           = 0;

					aadbannerImageView.setVisibility(View.GONE);
					adhbannerImageView.setVisibility(View.GONE);
				} else{
					width           = item.getWidth();
					height          = item.getHeight();

					// A wide banner is scaled to the available width; for example a 640x100 image
					// on a 1080-pixel phone is 168 pixels tall. The image view gets that height
					// with no top margin.
					if ((width * 1.0 /height) > 2)
					{
						bannerImgStatus = true;

						double ww = displayMetrics.widthPixels;
						if (mIsTabletApp){
							ww = 300 * sampleDensity;
						}else{
							if (displayMetrics.widthPixels>displayMetrics.heightPixels){
								ww = displayMetrics.heightPixels;
							}
						}

						double hh = (ww / width * 1.0 * height);

						height = (int) hh;

						aadbannerImageView.setVisibility(View.VISIBLE);
						adhbannerImageView.setVisibility(View.GONE);

						// To remove space to original logo position
						LinearLayout.LayoutParams lp    = (LinearLayout.LayoutParams)aadbannerImageView.getLayoutParams();
						lp.height = height;
						lp.topMargin = 0;
						aadbannerImageView.setLayoutParams(lp);

						Glide.with(AroundmeListActivity.this).load(item.getCouponURL()).into(aadbannerImageView);

					} else {
						// A sticker banner is 60dp wide, and its height follows the image's shape,
						// capped at 60dp.
						bannerImgStatus  = false;

						int pixelSize   = (int)(60 * sampleDensity);
						double ww = pixelSize;
						double hh = (ww / width * 1.0 * height);

						height = ( (int)hh > pixelSize) ? pixelSize : (int)hh;

						aadbannerImageView.setVisibility(View.GONE);
						adhbannerImageView.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params    = (LinearLayout.LayoutParams)adhbannerImageView.getLayoutParams();
						params.height = height;
						adhbannerImageView.setLayoutParams(params);

						Glide.with(AroundmeListActivity.this).load(item.getCouponURL()).into(adhbannerImageView);
					}
				}

				totalHeight += height;

				headLineTextView.setText(item.getHeadline());
				descriptionTextView.setText(item.getDescription());

				/*
				 * To find view element width and height
				 */
				int   screenWidth      =  displayMetrics.widthPixels;

				int   widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST); 		//Based on screen width
				int   heightMeasureSpec= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

				headLineTextView.measure(widthMeasureSpec, heightMeasureSpec);
				descriptionTextView.measure(widthMeasureSpec, heightMeasureSpec);


				int   headLineTextHeight    = (headLineTextView.getMeasuredWidth() == 0) ? 0 : headLineTextView.getMeasuredHeight();
				int   description1Height    =  (descriptionTextView.getMeasuredWidth() == 0) ? 0 : descriptionTextView.getMeasuredHeight();

				// Text heights are added only for sticker banners.
				if (!bannerImgStatus){
					totalHeight         +=   headLineTextHeight;
					totalHeight         +=   (description1Height);

				}

				// Each text view is fixed to its measured height, or 0 when it is empty, so empty
				// text takes no space.
				LinearLayout.LayoutParams kj    = (LinearLayout.LayoutParams)headLineTextView.getLayoutParams();
				kj.height = headLineTextHeight;
				headLineTextView.setLayoutParams(kj);

				kj  = (LinearLayout.LayoutParams)descriptionTextView.getLayoutParams();
				kj.height = description1Height;
				descriptionTextView.setLayoutParams(kj);

			}
			return v;
		}

		@Override
		public long getItemId(int position){
			return position;
		} 

		@Override
		public Object getItem(int position){
			return mItems.get(position);
		}

		@Override
		public int getCount()
		{
			if (null==mItems) return 0;

			return mItems.size();
		}
	}

	/**
	 * Shows the marker's title and snippet in a custom layout, with empty text in place of null.
	 * Returning null from getInfoWindow keeps the map's default frame around these contents.
	 */
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
	{
		private View view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);

		public CustomInfoWindowAdapter()
		{
		}

		@Override
		public View getInfoContents(Marker marker) {
			String   title          = marker.getTitle();
			TextView titleTextView  = view.findViewById(R.id.title);
			titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			if (title != null){
				titleTextView.setText(title);
			} else{
				titleTextView.setText("");
			}

			String   snippet         = marker.getSnippet();
			TextView snippetTextView = view.findViewById(R.id.snippet);
			snippetTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			if (snippet != null){
				snippetTextView.setText(snippet);
			} else{
				snippetTextView.setText("");
			}

			return view;
		}

		@Override
		public View getInfoWindow(final Marker marker) {
			return null;
		}
	}

	/**
	 * Adapter and row-click handler for the results list, working over a snapshot list. getItem
	 * returns the position, so listings are always read from mItems.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private final ArrayList<Imprint>  mItems;
		private final LayoutInflater      mInflater;
		private  boolean                  isImageLogoBefore;
		
		public ImprintSearchListAdapter(ArrayList<Imprint> items, boolean isLogoDisplayBefore)
		{
			mItems    = items;
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			isImageLogoBefore = isLogoDisplayBefore;
		}  

		@Override
		public Object getItem(int position){
			return position;
		}

		@Override
		public int getCount()
		{
			if (null==mItems) return 0;

			return mItems.size();
		}

		    /**
		     * Uses the same page-type rule as map info windows, stops banner rotation in the
		     * flipper layouts, and opens the profile for the tapped listing.
		     */
		    public void onItemClick(AdapterView<?> parent, final View view, int position,  long id) 
		    {
				if (1 == MyGlobalApp.mPageSearchOptionType &&
					0 == MyGlobalApp.mShowYellowWhiteOption) return;
				else 
				{
					if (MyGlobalApp.mShowBannerPosition >= 2 &&
				        !MyGlobalApp.mShowTopBannerHorizontalOrVertical)
					{} else {
						HideBannerCircularPost();
					}
				}

		    	if (mEnableGoogleAnalytics) {
		    		mTracker.send(new HitBuilders.EventBuilder()
		         	.setCategory("AdapterView Category")
		         	.setAction("onItemClick")
		         	.setLabel("SearchListView")
		         	.build());
		    	}

		    	
		    	Imprint iselected = null;
				
				iselected = mItems.get(position);
				
		    	mSelectedImprintIndex = position;
		    	mSelectAnnotationIndex = -1;
		    
			    ArrayList<Imprint> loadingProfileImprintArrayList = new ArrayList<Imprint>();
			    loadingProfileImprintArrayList.add(iselected);
						    							    

				Intent intent = new Intent(AroundmeListActivity.this, ProfileActivity.class);
				Bundle extras = new Bundle();
											
				String loadingImprintCategoryListURL = MyGlobalApp.CreateImprintCategoryListURL(iselected.getName(), null, iselected.getImprintProfileID());
				extras.putString("LoadingImprintCategoryList", loadingImprintCategoryListURL);										 						    
				extras.putParcelableArrayList("LSImprintArrayList", loadingProfileImprintArrayList);	
				extras.putInt("LSImprintListCurrentIndex", 0);
				intent.putExtras(extras);
				startActivity(intent);

		      }

		    @Override
		    public long getItemId(int position) {
		      return position;
		    }

		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) {
		    	View view = convertView;
		        final IP_Classes.ViewListViewHolder holder;
		        // New rows look up every child once into a holder stored under tag_listview;
		        // recycled rows reuse that holder.
		        if (view == null) {
		        	view = mInflater.inflate(R.layout.imprint_list_row, 
		        		null);
		        	holder = new IP_Classes.ViewListViewHolder();
		        	holder.listCellContainer = (LinearLayout) view.findViewById(R.id.iListCellContainer);
		        	holder.listEnhancedLayout = (LinearLayout) view.findViewById(R.id.iListEnhancedLayout);
		        	holder.logoView = (ImageView) view
		            .findViewById(R.id.imprint_image_logo);
		        	holder.titleView = (TextView) view
		            .findViewById(R.id.imprint_title);
		        	holder.imprintListSloganView = (TextView) view
		            .findViewById(R.id.imprint_list_slogan);
		            holder.addressView = (TextView) view
		            .findViewById(R.id.imprint_address);
		            holder.distanceView = (TextView) view
				    .findViewById(R.id.imprint_distance);
		            holder.expandView = (ImageView) view
		            .findViewById(R.id.imprint_expand);
		            holder.rateLayout = (LinearLayout) view
		            .findViewById(R.id.imprint_rate_layout);
		            holder.rateView = (ImageView) view
		            .findViewById(R.id.imprint_rate_image);
		            holder.reviewView = (TextView) view
		            .findViewById(R.id.imprint_review_text);
		            holder.phoneView = (ImageView) view
		            .findViewById(R.id.imprint_phone);
		            holder.drvingDirectionView = (ImageView) view
		            .findViewById(R.id.imprint_driving_imageview);
		            holder.ADView = (ImageView) view
		            .findViewById(R.id.imprint_ads);
		            holder.dealView = (ImageView) view
		            .findViewById(R.id.imprint_deal);
		            holder.globeView = (ImageView) view
		            .findViewById(R.id.imprint_globe);
		            holder.emailView = (ImageView) view
		            .findViewById(R.id.imprint_email);
		            holder.menuView = (ImageView) view
		            .findViewById(R.id.imprint_menu);
		            holder.videoView = (ImageView) view
		            .findViewById(R.id.imprint_video);
		            holder.facebookView = (ImageView) view
		              .findViewById(R.id.imprint_facebook);
		            holder.twitterView = (ImageView) view
		              .findViewById(R.id.imprint_twitter);
		            holder.linkedView = (ImageView) view
		                .findViewById(R.id.imprint_linkedin);
		            holder.googlePlusView = (ImageView) view
		                .findViewById(R.id.imprint_googleplus);
		            holder.instagramView = (ImageView) view
		                .findViewById(R.id.imprint_instagram);
		            holder.whatsappView = (ImageView) view
		                .findViewById(R.id.imprint_whatsapp);
		            holder.openNowLayout = (LinearLayout)view
		            .findViewById(R.id.openNow_layout);
		            holder.openNowView = (TextView) view
		            .findViewById(R.id.iOpenCloseButton);
		            holder.mobileLayout = (LinearLayout) view
		            .findViewById(R.id.imprint_mobile_layout);
		            holder.mobileADView = (TextView) view
			          .findViewById(R.id.imprint_mobile_AD);
		            holder.mobileSponsoredView = (TextView) view
		          	.findViewById(R.id.imprint_mobile_sponsored);
		            holder.toggleViewLayout = (LinearLayout)view
		            .findViewById(R.id.toggleview_layout);
		            holder.toggleTextView = (TextView)view
		            .findViewById(R.id.iToggleViewButton);
		            view.setTag(R.id.tag_listview, holder);
		        } else {
		        	holder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
		        }
		     
		        
		       	// A position outside the list returns the row unfilled.
		       	if (position < 0 || position >= mItems.size())   return view;	
		        final Imprint cImprint = mItems.get(position);
		        final DisplayMetrics metrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics( metrics);
		        
		        // The logo shows as a circle with a gray border one density unit wide, or is
		        // hidden when there is none.
		        String iimage2 = cImprint.getImageLogo();
			    if (null != iimage2 && iimage2.length() > 0) { 
					holder.logoView.setVisibility(View.VISIBLE);
					try
					{
						MyGlobalApp.circleImage(holder.logoView, iimage2, (int) (metrics.density * 1.0F), "#cccccc");	
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					catch (OutOfMemoryError ime) 
					{
						System.gc();
					}
						
				}	  
			    else {
					holder.logoView.setVisibility(View.GONE);
			    }	
			    
			    // Opens the profile overlay with the first photo, rounded by 4dp, and the round
			    // logo, then fills the details; a failed photo load leaves the photo invisible.
			    holder.expandView.setOnClickListener( new View.OnClickListener() 
		        {
		            public void onClick(View v) 
		            {           
		            	// Show detail profile in overlay 
						Bundle bundle = new Bundle();
						bundle.putString("business_name", cImprint.getName());
						mFirebaseAnalytics.logEvent("profile_views", bundle);
		            	
						mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);
						ImprintBannerList cImprintBannerImageList = cImprint.getPhotoImageList();
						if (cImprintBannerImageList != null && cImprintBannerImageList.size() > 0) {
							try
							{
								String imgUrl = cImprintBannerImageList.get(0).getImageUrl();
								Glide.with(AroundmeListActivity.this)
										.load(imgUrl)
										.apply(new RequestOptions().transform(new RoundedCorners((int) (4 * metrics.density))))
										.transition(DrawableTransitionOptions.withCrossFade())
										.into(mProfilePhotoView);
								mProfilePhotoView.setVisibility(View.VISIBLE);
							} 
							catch (Exception e) 
							{
								mProfilePhotoView.setVisibility(View.INVISIBLE);
								e.printStackTrace();
							}
							catch (OutOfMemoryError ime) 
							{
								mProfilePhotoView.setVisibility(View.INVISIBLE);
								System.gc();
							}
						}
						else  {
							mProfilePhotoView.setVisibility(View.INVISIBLE);
						}
						
						String iimage3 = cImprint.getImageLogo();
					    if (null != iimage3 && iimage3.length() > 0) { 
							mOverlayImprintLogoView.setVisibility(View.VISIBLE);
							try
							{
								MyGlobalApp.circleImage(mOverlayImprintLogoView, iimage3, (int) (metrics.density * 1.0F), "#cccccc");	
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							catch (OutOfMemoryError ime) 
							{
								System.gc();
							}
								
						}	  
					    else {
					    	mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
					    }	
				      	
					    addControlsInprofileContainer(cImprint, position);

		            }
		        });
		        // Levels above 2 count as 3. Any positive level shows the enhanced section and a
		        // shaded background, and the selected row gets the selected background at any
		        // level.
		        int premiumLevel = cImprint.getPremiumLevel();
		        if (premiumLevel > 2) premiumLevel = 3;
		        if (premiumLevel > 0) {
		        	if (position == mSelectedImprintIndex)
		        		holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
		    		else 
		    			holder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);
		        	holder.listEnhancedLayout.setVisibility(View.VISIBLE);
		        }
		        else {
		        	if (position == mSelectedImprintIndex)
		        		holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
		    		else 
		    			holder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
		        	holder.listEnhancedLayout.setVisibility(View.GONE);
		        }
		        
		        
		        holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		        holder.imprintListSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		        holder.addressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		        holder.distanceView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		        holder.reviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		        holder.openNowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		        
		 		String ititle = cImprint.getName();
			    holder.titleView.setText(ititle);
				
				holder.imprintListSloganView.setVisibility(View.GONE);
				String listingSlogan = cImprint.getListingSlogan();
				if(listingSlogan != null && listingSlogan.length() > 0) {
					holder.imprintListSloganView.setVisibility(View.VISIBLE);
					holder.imprintListSloganView.setText(listingSlogan);
				}
				
			    String iaddr;
			    if ((cImprint.getStreet() != null) 
			    	&& 
			    	(cImprint.getStreet().length() != 0))
			    {
			    	iaddr = cImprint.getStreet();
			    	if ((null != cImprint.getCityStateZip()) 
			    	  && 
			    	  (cImprint.getCityStateZip().length() > 0))
			    		iaddr = String.format("%s %s", iaddr, cImprint.getCityStateZip());
			    }
			    else {
			    	iaddr = cImprint.getCityStateZip();
			    }
			    holder.addressView.setText(iaddr);			    
				
			    // The distance is shown with one decimal after adding 0.05, so 2.34 becomes 2.39
			    // and shows as "2.4 MI". 5000 miles equals 8046.72 km, so both units cap at the
			    // same distance with a fixed label.
			    double idistance = cImprint.getDistance();
			    if (idistance >= 0) {
				    String distanceStr;
					if (MyGlobalApp.mShowDistanceMile) {
						double LIMITLIST = 5000;
						if (idistance < LIMITLIST)
							distanceStr = String.format("%.1f MI", (idistance + 0.05));
						else	
							distanceStr = "5000+ MI";
					}
					else {
						double LIMITLIST = 8046.72;
						if (idistance < LIMITLIST)
							distanceStr = String.format("%.1f KM", (idistance + 0.05));
						else	
							distanceStr = "8046+ KM";
					}
					holder.distanceView.setText(distanceStr);
					holder.distanceView.setVisibility(View.VISIBLE);
			    }
			    else {
			    	holder.distanceView.setVisibility(View.GONE);
			    }
			    
			   
			    
			    String iphone = cImprint.getPhone();
			    
			    // The phone icon collapses to zero size when there is no number.
			    final ViewGroup.LayoutParams phoneLayoutParams = holder.phoneView.getLayoutParams();
			    if ((null != iphone) && (iphone.length() > 0)) {
			    	phoneLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			        phoneLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	phoneLayoutParams.width = 0;
			        phoneLayoutParams.height = 0;
			    }
			    holder.phoneView.setLayoutParams(phoneLayoutParams);
				
				// Display review and rating stars
			    double rate = cImprint.getAverageRating();
			    int ratereview = cImprint.getRateReviewCount();
			    int rview = ratereview;
			    if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
			    ||  rview <= 0) {
			    	holder.reviewView.setText(null);
			    }
			    else {
			    	String str5 = String.format("(%d)", rview);
			    	holder.reviewView.setText(str5);
			    }
			    
			    // The same half-star steps as the profile overlay; at or below 0, or with reviews
			    // disabled, the stars hide.
			    int star;
			    star = R.drawable.star0;
			    if (rate > 0) {
				    if (rate < 0.9) 
				    	star = R.drawable.star0_5;
				    else if ( (rate >= 0.9) && (rate < 1.1) )
				    	star = R.drawable.star1;
				    else if ( (rate >= 1.1) && (rate < 1.9) )
				    	star = R.drawable.star1_5;
				    else if ( (rate >= 1.9) && (rate < 2.1) )
				    	star = R.drawable.star2;
				    else if ( (rate >= 2.1) && (rate < 2.9) )
				    	star = R.drawable.star2_5;
				    else if ( (rate >= 2.9) && (rate < 3.1) )
				    	star = R.drawable.star3;
				    else if ( (rate >= 3.1) && (rate < 3.9) )
				    	star = R.drawable.star3_5;
				    else if ( (rate >= 3.9) && (rate < 4.1) )
				    	star = R.drawable.star4;				    
				    else if ( (rate >= 4.1) && (rate < 4.9) )
				    	star = R.drawable.star4_5;				    
				    else if (rate >= 4.9)
				    	star = R.drawable.star5;
			    }
			    
			    try {
			    if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW ||
			    	rate <= 0) {
			        holder.rateView.setVisibility(View.GONE);
			    }
			    else {
			    	holder.rateView.setVisibility(View.VISIBLE);
			    	holder.rateView.setImageResource(star);
			    }
			    }
			    catch (Exception e) {
			    	e.printStackTrace();
			    }
			    
		        // The rating row hides only when there is no distance and ratings are disabled or
		        // absent; a distance alone keeps the row visible.
		        if ((idistance < 0)
		        &&  (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
		        		||  ((rate <= 0) && (ratereview <= 0)))
			    ) {
			    	holder.rateLayout.setVisibility(View.GONE);
			    }
			    else {
			    	holder.rateLayout.setVisibility(View.VISIBLE);
			    }
			    
			    // Each feature icon is sized to its content when the listing has that feature and
			    // to zero otherwise, so the icons close up.
			    ViewGroup.LayoutParams directionLayoutParams = holder.drvingDirectionView.getLayoutParams(); 
			    ViewGroup.LayoutParams ADLayoutParams = holder.ADView.getLayoutParams(); 
			    ViewGroup.LayoutParams dealLayoutParams = holder.dealView.getLayoutParams(); 
			    ViewGroup.LayoutParams iconLayoutParams = holder.globeView.getLayoutParams();
			    ViewGroup.LayoutParams emailLayoutParams = holder.emailView.getLayoutParams();
			    ViewGroup.LayoutParams menuLayoutParams = holder.menuView.getLayoutParams();
			    ViewGroup.LayoutParams videoLayoutParams = holder.videoView.getLayoutParams();
			    
			    if (cImprint.isWebsite()){
			    	iconLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	iconLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	iconLayoutParams.height = 0;
			    	iconLayoutParams.width = 0;
			    }
			    
			    if ((null != cImprint.getADImageList())
			    &&  (cImprint.getADImageList().size() > 0)) {        		
			    	ADLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	ADLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	ADLayoutParams.height = 0;
			    	ADLayoutParams.width = 0;
			    }
			    if (cImprint.hasCoupon()) {
			    	dealLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	dealLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	dealLayoutParams.height = 0;
			    	dealLayoutParams.width = 0;
			    }
			    ArrayList<String> menuList = cImprint.getMenuList();			    
			    if (menuList != null && menuList.size() > 0) {
			    	menuLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	menuLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	menuLayoutParams.height = 0;
			    	menuLayoutParams.width = 0;
			    }
			    
			    String videoUrl = cImprint.getVideoUrl();
			    if (null != videoUrl && videoUrl.length() > 0) {
			    	videoLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	videoLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	videoLayoutParams.height = 0;
			    	videoLayoutParams.width = 0;
			    }
		        
			    String email = cImprint.getEmailAddress();			    
			    if (null == email ||
			        email.length() == 0) {
			    	emailLayoutParams.height = 0;
			    	emailLayoutParams.width = 0;
			    }
			    else {        		
			    	emailLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	emailLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    
			    // The directions icon shows when the listing has a distance, a street, a city line
			    // or a map index.
			    directionLayoutParams.width = 0;
			    directionLayoutParams.height = 0;
			    if (idistance >= 0
			    	||  (null != cImprint.getStreet() 
			    	&&   cImprint.getStreet().length() > 0)
			    	||  (null != cImprint.getCityStateZip() 
			    	&&   cImprint.getCityStateZip().length() > 0)
			    	|| cImprint.getGeoLocationIndex() > -1)
			    {
			    	 directionLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				     directionLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    	
			    holder.globeView.setLayoutParams(iconLayoutParams);
				holder.ADView.setLayoutParams(ADLayoutParams);
	            holder.dealView.setLayoutParams(dealLayoutParams);
			    holder.menuView.setLayoutParams(menuLayoutParams);
			    holder.videoView.setLayoutParams(videoLayoutParams);
			    holder.emailView.setLayoutParams(emailLayoutParams);
			    holder.drvingDirectionView.setLayoutParams(directionLayoutParams);
			    
			   
			    ViewGroup.LayoutParams facebookLayoutParams = holder.facebookView.getLayoutParams();
		        ViewGroup.LayoutParams twitterLayoutParams = holder.twitterView.getLayoutParams();
		        ViewGroup.LayoutParams linkedLayoutParams = holder.linkedView.getLayoutParams();
		        ViewGroup.LayoutParams instagramLayoutParams = holder.instagramView.getLayoutParams();
		        ViewGroup.LayoutParams googleLayoutParams = holder.googlePlusView.getLayoutParams();
		        ViewGroup.LayoutParams whatsappLayoutParams =  holder.whatsappView.getLayoutParams();
		        

		        // All social icons start at zero size. A profile entry whose type matches the
		        // SocialMediaSites string is split on "|" or newlines, and each link sets its icon
		        // to 20dp. Names are tested in a fixed order, so a link containing two of them
		        // lights only the first match.
		        facebookLayoutParams.height = 0;
		        facebookLayoutParams.width = 0;
		        twitterLayoutParams.height = 0;
		        twitterLayoutParams.width = 0;
		        linkedLayoutParams.height = 0;
		        linkedLayoutParams.width = 0;
		        instagramLayoutParams.height = 0;
		        instagramLayoutParams.width = 0;
		        googleLayoutParams.height = 0;
		        googleLayoutParams.width = 0;
		        whatsappLayoutParams.height = 0;
		        whatsappLayoutParams.width = 0;
		        
		        ArrayList<String> cProfileItemList = cImprint.getProfileList();
		        if (null != cProfileItemList && cProfileItemList.size() > 0) {
		        for(int i=0; i<cProfileItemList.size(); i++) {
		        	String cProfileItemStr = cProfileItemList.get(i).toString();
		        	int k = cProfileItemStr.indexOf(":");
		        	if (k < 0)   continue;
		        	String valP = cProfileItemStr.substring(0, k).trim();
					String valV = cProfileItemStr.substring(k + 1).trim();	
				    if (valV.endsWith(";")) {
				    	valV = valV.substring(0, valV.length()-1).trim();
				    }
				    valV = valV.replaceAll(";", " | ");
				    
				    if (
			                (valV != null) && (valV.length() > 0)
			                &&
			                (valP.equalsIgnoreCase(
			                		getApplicationContext()
					                .getString(R.string.SocialMediaSites)
			                ))
			              )
				    {
				    		String[] parts = valV.split("[|\n]");
				    		for(int j=0; j<parts.length; j++) {
				    			String items = parts[j].toString();
				    			items = items.replaceAll("&nbsp;", " ").trim();
				    			if (null != items && items.length() > 0) {
				    			if (items.contains("facebook")) {
				    				facebookLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
				    				facebookLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
						        }
						        else if (items.contains("twitter")) {
						        	twitterLayoutParams.height = (int) ((float) (20 * mScreenMetrics.density)); 
						        	twitterLayoutParams.width = (int) ((float) (20 * mScreenMetrics.density));
						        } 
						        else if (items.contains("linkedin")) {
						        	linkedLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
						        	linkedLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
					            }
						        else if (items.contains("instagram")) {
						        	instagramLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
						        	instagramLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
					            }
						        else if (items.contains("google")) {
						        	googleLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
						        	googleLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
					            }
						        else if (items.contains("wa.link") || items.contains("wa.me") || items.contains("whatsapp")) {
						        	whatsappLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
						        	whatsappLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
					            }
				    			}
				    		}
				    		
				    }
		        }
		        }
		    
		        holder.facebookView.setLayoutParams(facebookLayoutParams);
		        holder.twitterView.setLayoutParams(twitterLayoutParams);
		        holder.linkedView.setLayoutParams(linkedLayoutParams);
		        holder.instagramView.setLayoutParams(instagramLayoutParams);
		        holder.googlePlusView.setLayoutParams(googleLayoutParams);
		        holder.whatsappView.setLayoutParams(whatsappLayoutParams);
		
		        // show or hide toggle layout
		        ViewGroup.LayoutParams toggleViewLayoutParams = holder.toggleViewLayout.getLayoutParams();
		            
		    	// A count above 0 shows "View N Other Listing(s)" for a collapsed group, and a
		    	// count below 0 shows "Hide N ...". A count of 0 on the last alternate shows
		    	// "Close the List". Example: -3 shows "Hide 3 Other Listings".
		    	if (cImprint.getNumberAlternates() == 0 && !cImprint.isLastAlternate())
		    	{
			    	  toggleViewLayoutParams.width = 0;
			    	  toggleViewLayoutParams.height = 0;
		    	}
		    	else {
		    		  toggleViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	  toggleViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	  
			    	  
			    	  String htmlPlural = "";
			    	  String toggleViewText = "";
			    	  if (Math.abs(cImprint.getNumberAlternates()) > 1)
			    	  {
			    		  htmlPlural = "s";
			    	  }
						if (cImprint.getNumberAlternates() > 0)
						{
							toggleViewText = String.format("View %d Other Listing%s", cImprint.getNumberAlternates(), htmlPlural);
						}
						else if (cImprint.getNumberAlternates() < 0)
						{
							toggleViewText = String.format("Hide %d Other Listing%s", Math.abs(cImprint.getNumberAlternates()), htmlPlural);
						}
						else if (cImprint.isLastAlternate())
						{
							toggleViewText = "Close the List";
						}
						
						
						holder.toggleTextView.setText(toggleViewText);
		    	}
		    	
		    	holder.toggleViewLayout.setLayoutParams(toggleViewLayoutParams);
		    	
		    	holder.toggleViewLayout.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v)
		            {
		            	// Starts from the tapped row; taps on alternates are redirected to their
		            	// parent below.
		            	int itemIndex = position;
		            	Imprint cLoadImprint = cImprint;
		            	// A tap on an alternate acts on its parent listing, the nearest row above
		            	// it that has alternates.
		            	if (cImprint.getParentIndexAlternate() >= 0)
		            	{
		            		
		            		while (itemIndex > 0 && mItems.get(itemIndex).getNumberAlternates() == 0) {
		            			itemIndex--;
		            		}
		            		Imprint bImprint = mItems.get(itemIndex);
		            		cLoadImprint = bImprint;
		            	}
		            	
		            	// Expanding inserts the alternates into mImprintList right after the
		            	// parent, in order, giving geolocated ones numbers from the shared
		            	// counter. Collapsing removes them and gives their numbers back. The
		            	// count's sign is then flipped to record the new state: 3 becomes -3 when
		            	// expanded, and -3 becomes 3 when collapsed.
		            	if (cLoadImprint.getNumberAlternates() > 0)
		            	{
		            		int locationIndex = itemIndex;
		            		for (int alternateIndex = 0; alternateIndex < cLoadImprint.getAlternativeListMutableArray().size(); alternateIndex++)
		            		{
		            			Imprint mImprint = (Imprint) cLoadImprint.getAlternativeListMutableArray().get(alternateIndex);
		            			mImprint.setParentIndexAlternate(itemIndex);
		            			if (alternateIndex == cLoadImprint.getAlternativeListMutableArray().size() - 1)
		            			{
		            				mImprint.setIsLastAlternate(true);
		            			}
		            			else
		            			{
		            				mImprint.setIsLastAlternate(false);
		            			}
		            			
		            			if (mImprint == null) continue;
		    		    		
		    		    		if (mImprint.getDistance() >= 0)
		    		    		{
		    				        mImprint.setGeoLocationIndex(dataAnnotationNumber++);
		    				        fetchedAnnotationNumber++;
		    		    		}
		    			        locationIndex += 1;
		    			        mImprintList.add(locationIndex, mImprint);
		            		}
		            	}
		            	else if (cLoadImprint.getNumberAlternates() < 0)
		            	{
		            		for (int alternateIndex = cLoadImprint.getAlternativeListMutableArray().size(); alternateIndex > 0; alternateIndex--)
		            		{
		            			Imprint mImprint = (Imprint) cLoadImprint.getAlternativeListMutableArray().get(alternateIndex - 1);
		            			//delete the imprint and set the annotaion and decrese the number
		            			if (mImprint == null) continue;
		    		    		
		    		    		if (mImprint.getDistance() >= 0)
		    		    		{
		    				              fetchedAnnotationNumber--;
		    				        
		    				              dataAnnotationNumber--;
		    		    		}
		    		    		mImprintList.remove(mImprint);
		            		}
		            	}
		            	//update button text
		            	cLoadImprint.setNumberAlternates(-cLoadImprint.getNumberAlternates());
		            	//display the alternative listings
		            	boolean showIconLogo = false;
		            	// The logo flag is worked out again for the changed list before a new
		            	// snapshot adapter replaces the old one.
		            	if (MyGlobalApp.mShowIconInList) {
		            	for (Imprint imprint:mImprintList) 
		            	{
				    		   if (imprint.getImageLogo() != null &&
				    				   imprint.getImageLogo().length() > 0)  {
				    			   showIconLogo = true;
				    			   break;
				    		   }
		            	}
		            	}
		            	mAdapterImprintList.clear();
		            	mAdapterImprintList = new ArrayList<Imprint> (mImprintList);
		            	islAdapter = new ImprintSearchListAdapter (mAdapterImprintList,showIconLogo);
		            	islAdapter.notifyDataSetChanged();
		            	imprintSearchListView.setOnItemClickListener(islAdapter);
		            	imprintSearchListView.setAdapter(islAdapter);
		            	
		            }
		        });
		        
		        ViewGroup.LayoutParams openNowLayoutParams = holder.openNowLayout.getLayoutParams();
		        // Above 0 shows OPEN NOW, 0 shows CLOSED NOW, and a negative value shrinks the
		        // badge to zero size.
		        int openNow = cImprint.getOpenNow();
		        if (openNow > 0) {
		        	holder.openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
		        	holder.openNowView.setText("OPEN NOW");
		        	openNowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				    openNowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		        }
		        else if (openNow == 0) {
		        	holder.openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
		        	holder.openNowView.setText("CLOSED NOW");
		        	openNowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				    openNowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		        }
		        else { // openNow < 0
		        	openNowLayoutParams.width = 0;
				    openNowLayoutParams.height = 0;
		        }

		        holder.openNowLayout.setLayoutParams(openNowLayoutParams);
		        
		        // Tapping the badge opens the hours overlay filled from this listing's profile
		        // entries.
		        holder.openNowLayout.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v)
		            {
		            	mOverlayHourContainerLayout.setVisibility(View.VISIBLE);
		            	addControlsInHourContainer(cImprint);
		            }
		        });
		        
		        // Row 0 is padded by the top banner height so that it starts below banners laid
		        // over the list. Other rows get zero padding, which also clears padding left on a
		        // recycled view.
		        int headerPadding = 0;
		        if (position == 0)
		        {
		        	headerPadding += mHeaderbannerheight;
		        	
		        }
		        view.setPadding(0, headerPadding, 0, 0);
		        
		        
		     	view.setOnTouchListener(AroundmeListActivity.this); 	              
		        // The tag "q<position>" records which row this view shows.
		        view.setTag(R.id.tag_touch, "q" + position);	        
		       
		        return view;
		    }
	}

	public void refreshContent(boolean triggerPinAd) {
	}

	/**
	 * Never takes the touch, so list scrolling and row clicks continue normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}

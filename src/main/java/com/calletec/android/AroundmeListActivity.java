package com.calletec.android;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Around Me list screen: shows nearby imprints on a map and in a list,
 * together with rotating advertisement banners.
 */
public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener,TouchableWrapper.UpdateMapAfterUserInterection,OnBackRestoreListener, OnMapReadyCallback
{
	private static final int STATUS_BAR_HEIGHT_DPI = 24;
	private static final int MAP_HEIGHT_DPI = 180;
	
	DisplayMetrics mScreenMetrics;
	
	private Handler mAppDataHandler;
	
	LayoutInflater mAppInflater;
	
	AlertDialog internetConnectionAlertDialog;

	boolean isGooglemapFullyExpand = false;

	GoogleMap googleMapView = null;

	LatLng gMapCenterPosition = null;
	
	SharedPreferences mAppPrefs;
	
	//Used for scroll animation and sort button
	RelativeLayout mStickyHeaderLayout;
	
	//Used for expand map view
	RelativeLayout mViewContainerLayout;
	RelativeLayout mMapviewContainer;
	LinearLayout mMapviewFragmentContainer;
	RelativeLayout mListviewContainer;
	
	
	int mMapcenterLatitudeE6;		
	int mMapcenterLongitudeE6;

	int mTopRightLatitudeE6;	
	int mTopRightLongitudeE6;
	
	int mBottomLeftLatitudeE6;		
	int mBottomLeftLongitudeE6;
	
	boolean mIsSearchListScrollable = true;
	
	ImprintBannerList mImprintBannerList;
		
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<>();
	
	int mScrollTopPosition = 0;

	HashMap<Marker, Integer> marker2ImprintMap;
	
	ArrayList<Imprint> mImprintList,mAdapterImprintList;
	ArrayList<ImprintCoupon> mImprintADBannerList;

	SparseArray<Marker> imprintIndexMarkerMap;

	ListView imprintSearchListView;
	ImprintSearchListAdapter islAdapter; // ImprintSearch ListView Adapter
	
	FragmentSearchKeyword searchInterfaceFragment;
	
	TextView mATMSortButton, mGasSortButton, mNearbySortButton, mRestaurantsSortButton, mAroundmeTitleTextView;

	TextView mAroundMeNOResulttextView;

	LinearLayout mSearchContainerLayout, mOverlaySortAlphaContainerLayout,mOverlayProfileAlphaContainerLayout; 

	RelativeLayout mOverlaySortContainerLayout,  mOverlayProfileContainerLayout, subTopBannerMenuView;

	RelativeLayout mOverlayHourContainerLayout;

	LinearLayout mProfileControLayout, mOverlayHourAlphaContainerLayout;

	ImageView mOverlayProfileClose, mProfilePhotoView, mOverlayImprintLogoView;

	ImageView mSkickyLogoImageView, mStickyBackButton, mStickyHeaderSearch, mStickySearchSort, mMapToggleExpandButton;
	
	String mDataRetrievedURL, mBannerDataRetrievedURL;
	
	ProgressBar mProgressbar;
	
	AlertDialog locationAlertDialog,locationNoResultAlertDialog;
	
	int mSelectedImprintIndex = -1;
	int mPrevScrolledImprintIndex = 0;
	int mSelectAnnotationIndex = -1;
	
	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;
	
	int dataAnnotationNumber = 0;	
	int currentPageNumber = 0;
	int fetchedAnnotationNumber = 0;
	int fetchedPageNumber = 0;
	int mBannerIndex = -1;	
	int mMaxTotalImprintCount;
	
	int mSearchLocationLatitudeE6;
	int mSearchLocationLongitudeE6;
	boolean isRetrievingData = false;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	//google analytics
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	private boolean mIsTabletApp = false;
	
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;
	private LinearLayout mBannerLayoutContainer;
	private InfoPages_ViewFlipper bannerViewFlipper;
	
	ImageView mHomeBgImagView;
	
	boolean mInputAnimationTop = false;
	
	int mHeaderHeight = 0;
	int mHeaderbannerheight = 0;
	int mMaxBannerHeight = 0;
	
	boolean mIsListAnimating = false;
	
	private boolean mIsFistTabResultNeedUpdate = true;
	
	Marker lastOpened = null;
	private float previousZoomLevel = -1.0f;
	private boolean isZooming = false;
	
	LinearLayout mHoursControLayout;
	
	ImageView mHourClose;
	final int OFFSET_Y_DELTA = 20;
	
	final Runnable mBannerUpdateResults = new Runnable()
	{
		public void run()
		{			
			if (mImprintADBannerList != null && mImprintADBannerList.size() > 1)
			{	
				// With two banners the flipper shows only views 0 and 1, so the second tick steps
				// back with showPrevious instead of moving on to the empty third view.
				int nSize = mImprintADBannerList.size();
				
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
						
						// The flipper has three children, so (current + 2) % 3 is the view shown
						// after the next one; loading it now gives the bitmap a full cycle to
						// arrive before it is displayed.
						int nNext = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
						// This is the banner that view will hold, two past the current one and
						// wrapping at nSize; for example, with five banners and mBannerIndex 4 it
						// loads banner 1.
						int nIndex = (mBannerIndex + 2) % nSize;
						
						try
						{
							// A width of 0 is passed when scale-to-fit is off, so only the height
							// limits the decoded size.
							int nWidth = MyGlobalApp.mBannerImageScaleToFit?metrics.widthPixels:0;
							int nHeight = (int)mMaxBannerHeight;
							
							if (0 == nNext)
							{
								// The tag "b" plus the index ties the view to its position in
								// mImprintADBannerList.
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
							System.gc();
						}
					}

					bannerViewFlipper.showNext();
					
					// mBannerIndex stays in the range 0 to nSize-1, matching the banner being
					// shown.
					mBannerIndex += 1;
					mBannerIndex %= nSize;
				}
				
				// The runnable posts itself again every 4.5 seconds, but only while more than one
				// banner exists; with zero or one banner the rotation stops.
				mAppDataHandler.postDelayed(this, 4500);
			}
		}
	};
	
	final Runnable mImprintListFinishUpdateResults = new Runnable()
	{
		public void run()
		{
			if (googleMapView != null)
			{
				// Constructs a CameraPosition centering on the map center.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(mMapcenterLatitudeE6 / 1E6, mMapcenterLongitudeE6 / 1E6)).zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();				
				googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));			
			}
			
			// Clearing this flag lets another data fetch start once this result has been applied.
			isRetrievingData = false;
			// Both banner heights are reset because they are rebuilt from the current banner list
			// below; without this the old values would carry over.
			mHeaderbannerheight = 0;
			mMaxBannerHeight = 0;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			mBannerLayoutContainer.removeAllViews();

			// When the banner position is 2 or higher and the top banner is not horizontal, all
			// banners are stacked as list rows instead of using the flipper, and their heights are
			// added to mHeaderbannerheight.
			if (MyGlobalApp.mShowBannerPosition >= 2 && !MyGlobalApp.mShowTopBannerHorizontalOrVertical)
			{		
				SearchBannerListAdapter searchbannerListAdapter = new SearchBannerListAdapter(mImprintADBannerList);	
				
				for(int i = 0; i < searchbannerListAdapter.getCount(); i++)
				{				
					final ImprintCoupon cImprintADBanner = (ImprintCoupon) searchbannerListAdapter.getItem(i);
					mHeaderbannerheight += getADBannerHight(cImprintADBanner);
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
								
								// These publisher and app ids are logged under publisher 1042 with
								// app id 1 and the replacement deal search key.
								if(1042 == MyGlobalApp.PUB_ID || (MyGlobalApp.PUB_ID == 1015 && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
								{
									deal_search_key = "YOUR_DEAL_SEARCH_KEY";
									pub_id = 1042;
									search_app_id = 1;
								}
								
								String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
								// Click logging is wrapped in try/catch so a logging failure never
								// stops the banner search from opening below.
								BannerEvent.logClick(deal_search_key, pub_id, cImprintADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType + 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), search_app_id);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							// This check never passes in this branch, because the stacked layout
							// is only built when the same condition is false.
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
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();
				// The flipper restarts at the first banner every time a new result set arrives.
				mBannerIndex = 0;
				
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				
				if (mImprintADBannerList != null && mImprintADBannerList.size() > 0)
				{
					int nWidth = MyGlobalApp.mBannerImageScaleToFit?metrics.widthPixels:0;
					int nCalculateMaxWidth = 0,nCalculateMaxHeight = 0;
					int nMaxHightLimit = (int) (60 * metrics.density);
					
					for(int i = 0; i<mImprintADBannerList.size(); i++)
					{
						ImprintCoupon cImprintADBanner = mImprintADBannerList.get(i);
						
						//Used to calculate banner height
						if(cImprintADBanner.getWidth() > 0 && cImprintADBanner.getHeight() > 0)
						{
							nCalculateMaxWidth = (int)(cImprintADBanner.getWidth());
							nCalculateMaxHeight = (int)(cImprintADBanner.getHeight());
							// This height fits a banner to the screen width while keeping its
							// aspect ratio; a 320x50 banner on a 1080 px wide screen gives
							// 1080/6.4 = 168 px. Banners with a zero width or height are skipped,
							// which also avoids dividing by zero.
							int nNewHight = (int)(metrics.widthPixels/((nCalculateMaxWidth * 1.0)/nCalculateMaxHeight));
							
							if(nNewHight > mMaxBannerHeight)
							{
								mMaxBannerHeight = nNewHight;
							}
						}
					}
					
					// The height is capped at 60 dp; at density 3 that is 180 px, so the 168 px
					// banner above keeps its height.
					mMaxBannerHeight = mMaxBannerHeight < nMaxHightLimit? mMaxBannerHeight : nMaxHightLimit;
					
					if(MyGlobalApp.mShowTopBannerHorizontalOrVertical)
					{
						mHeaderbannerheight = mMaxBannerHeight;
					}
					
					// Only the first three banners are loaded because there are only three image
					// views; later ones are loaded one at a time by mBannerUpdateResults as the
					// rotation advances.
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
					// Animations are cleared before setDisplayedChild so the jump back to the
					// first banner does not animate; the chosen animation is set afterward.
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
					
					ShowBannerCircularPost();
				}
				else
				{
					// With no banners the flipper is collapsed to zero height rather than leaving
					// an empty slot.
					params.height = 0;				
					bannerViewFlipper.setLayoutParams(params);
				}	
			}
			
			createMapView(mImprintList, mPrevScrolledImprintIndex);
			
			boolean bHasLogo = false;
			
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
			
			mAdapterImprintList.clear();
			// The adapter gets a fresh copy, so later changes to mImprintList do not reach the
			// list that is shown.
			mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, bHasLogo);
			islAdapter.notifyDataSetChanged();
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.setOnTouchListener(AroundmeListActivity.this);
			imprintSearchListView.requestLayout();
			try
			{
				// This sleep runs on the thread that runs this runnable; if that is the UI thread,
				// the screen freezes for one second.
				Thread.sleep(1000);
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			imprintSearchListView.setEnabled(true);
			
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
			
			// Selecting the saved index brings the list back to the position it had before the
			// refresh.
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);
			
			// In view mode 0, an empty result leaves mImprintList as a new empty list.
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
}

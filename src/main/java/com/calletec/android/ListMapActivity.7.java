package com.calletec.android;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class ListMapActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {

	DisplayMetrics mScreenMetrics;
	private boolean mIsTabletApp = false;
	
	LayoutInflater mAppInflater;
	private Handler		mAppDataHandler;
	
	ImageView mHomeBgImagView, mSkickyLogoImageView;

	RelativeLayout mStickyHeaderLayout, mViewContainerLayout;
	TextView mKeywordTitleTextView;
	LinearLayout mSearchContainerLayout;
	ListView imprintSearchListView;
	
	FragmentSearchKeyword searchInterfaceFragment;
	
	int mBottomLeftLatitudeE6, mBottomLeftLongitudeE6;
	int mTopRightLatitudeE6, mTopRightLongitudeE6;
	int mSearchLocationLatitudeE6, mSearchLocationLongitudeE6;
	ArrayList<ImprintCoupon> mImprintADBannerList;
	LinearLayout mHoursControLayout;
	
	GoogleMap googleMapView = null;
	LatLng gMapCenterPosition = null;

	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	
	boolean mIsBoxSearch;
	private float previousZoomLevel;
	private boolean isZooming;

	final Runnable mBannerUpdateResults;

	@Override
	public void onUpdateMapAfterUserInterection() {

		if (googleMapView == null ) {
			return;
		}

		try{
			isZooming = false;		
			// The new center and zoom become the baseline for the next onCameraChange comparison,
			// so further movement is measured from here.
			previousZoomLevel = googleMapView.getCameraPosition().zoom; 
			gMapCenterPosition = googleMapView.getCameraPosition().target;
			VisibleRegion visibleRegion = googleMapView.getProjection().getVisibleRegion();
			double west = visibleRegion.latLngBounds.southwest.longitude;
			double north = visibleRegion.latLngBounds.northeast.latitude;
			double east = visibleRegion.latLngBounds.northeast.longitude;
			double south = visibleRegion .latLngBounds.southwest.latitude;
			
			Log.e("Map Moving",String.format(Locale.US, "mapcenter: %f,  %f", gMapCenterPosition.latitude, gMapCenterPosition.longitude));
	    	Log.e("Map Moving",String.format(Locale.US, "map bottom left: %f,  %f", south, west));
	    	Log.e("Map Moving",String.format(Locale.US, "map top rigth: %f,  %f", north, east));
	    	
	    	// Coordinates are stored as microdegrees in ints; for example, 45.123456 becomes
	    	// 45123456. Casting truncates toward zero, and all values within plus or minus 180
	    	// degrees fit in an int.
	    	mBottomLeftLatitudeE6 = (int) (south*1E6);
	    	mBottomLeftLongitudeE6 = (int) (west*1E6);
	    	mTopRightLatitudeE6 = (int) (north*1E6);
	    	mTopRightLongitudeE6 = (int) (east*1E6);
	    	mSearchLocationLatitudeE6 = (int) (gMapCenterPosition.latitude*1E6);
	    	mSearchLocationLongitudeE6 = (int) (gMapCenterPosition.longitude*1E6);		
			
			searchImprintResultForBox(mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6);
		} catch (Error e) {} catch (Exception e) {			
			e.printStackTrace();
		}

	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
		return new GoogleMap.OnCameraChangeListener() {
			@Override 
			public void onCameraChange(CameraPosition position)
			{
				if(!MyGlobalApp.ONE_APP_SETTING){
					if(!MyGlobalApp.mIsSearchLocationFixed){
						try{							
							// The first two camera events only record the center and zoom. Box
							// searches start from the third event, so the initial camera setup
							// does not fire a search.
							if(gMapCenterPosition == null){
								gMapCenterPosition = googleMapView.getCameraPosition().target;
								previousZoomLevel = googleMapView.getCameraPosition().zoom;
							}else if(!mIsBoxSearch){
								gMapCenterPosition = googleMapView.getCameraPosition().target;
								previousZoomLevel = googleMapView.getCameraPosition().zoom;							
								mIsBoxSearch = true;
							}
							else{

								// Compares the screen positions of the current camera target and
								// the last stored center. A pan counts as a user move only past
								// 100 dp on either axis; for example, at density 2.0 that is 200
								// pixels.
								Projection proj = googleMapView.getProjection();
								Point Screen_ll = proj.toScreenLocation(googleMapView.getCameraPosition().target);
								Point Screen_rl = proj.toScreenLocation(gMapCenterPosition);
								
								double y_running = mScreenMetrics.density*100.0f;
								double x_running = y_running;
								
								double offsetX  = Math.abs(Screen_ll.x - Screen_rl.x);
								double offsetY = Math.abs(Screen_ll.y - Screen_rl.y);
								Log.e("map zoom",previousZoomLevel+" : "+position.zoom);
								Log.e("map move",offsetX+" : "+offsetY);
								if(offsetX > x_running || offsetY > y_running){
									onUpdateMapAfterUserInterection();
								} else if(previousZoomLevel > 0 && previousZoomLevel != position.zoom){
									if(Math.abs(position.zoom-previousZoomLevel) >= 0.5)
										isZooming = true;
								}
								
								// isZooming stays true after a qualifying zoom until
								// onUpdateMapAfterUserInterection resets it. That method runs
								// before this check, so a zoom triggers a single refresh rather
								// than one per event.
								if(isZooming){									
									onUpdateMapAfterUserInterection();
								}

							}
						} catch (Error e) {} catch (Exception e) {			
							e.printStackTrace();		
						}
					}
				}
			}
		};
	}
	
	public void rebrandAppLogo(){
		try{
			
			// Only the search app uses a configured company image, preferring a bundled resource
			// with the same key over a network load. Otherwise, or when no image is set, the
			// default logo for the start location is used.
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID){
				if(MyGlobalApp.SETTING_COMPANY_IMAGE == null || MyGlobalApp.SETTING_COMPANY_IMAGE.length() <= 0){
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}else{
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}else{
						
						Glide.with(this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
						    @Override
						    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
						    	mSkickyLogoImageView.setImageBitmap(resource);
						    }
						});
					}
				}
			}else{
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
		
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0){
				
				Glide.with(this)
				.asBitmap()
				.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
				.into(new SimpleTarget<Bitmap>() {
				    @Override
				    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
				    	try{
					    	// The background is blurred before display. If it runs out of memory,
					    	// the previous image is kept.
					    	Bitmap blurMap = BlurBuilder.fastblur(resource);
					    	mHomeBgImagView.setImageBitmap(blurMap);
				    	} catch (Exception e) {
						    e.printStackTrace();
						} catch(OutOfMemoryError e){
						    System.gc();
						}
				    }
				});
			}
		}catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Sums cached row heights to estimate the list's vertical scroll offset, since ListView only
	 * reports the first visible child's offset. A row's height is known only once it has been
	 * first visible, so rows never seen add nothing and the result can be low. Requires at least
	 * one visible child; an empty list gives a null child here.
	 */
	private int getScroll() {
		View c = imprintSearchListView.getChildAt(0);
		int scrollY = -c.getTop();
		listViewItemHeights.put(imprintSearchListView.getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null) {
				// add the heights of the rows scrolled out of view
				scrollY += listViewItemHeights.get(i);
			}
		}
		return scrollY;
	}

	/**
	 * Rotates banners only when there are at least two. Removing pending callbacks first means
	 * repeated calls leave a single scheduled update rather than stacking them.
	 */
	private void ShowBannerCircularPost(){
		if(mImprintADBannerList != null && mImprintADBannerList.size() > 1){
			HideBannerCircularPost();
			mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
		}
	}
	
	private void HideBannerCircularPost(){
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	
	public int getADBannerHight(ImprintCoupon cImprintADBanner){
		
		View bannerView = mAppInflater.inflate(R.layout.ad_banner_view_layout, null);
		TextView headlineTitle = (TextView)bannerView.findViewById(R.id.coupon_headline);
		TextView titleDes = (TextView)bannerView.findViewById(R.id.coupon_description);
		headlineTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		titleDes.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int thumbHeight = 0;
        boolean heightCheck = true;
        if(cImprintADBanner.getCouponURL() != null && cImprintADBanner.getCouponURL().length() != 0){
        	// Width-to-height ratio of the banner image. A zero height yields infinity or NaN,
        	// which the branches below turn into a zero-height image.
        	double adBgRatio = (double)((double)cImprintADBanner.getWidth() * 1.0/(double)cImprintADBanner.getHeight());
        	float scale = metrics.density;
        	// Wide banners (ratio above 2) scale to the available width and stack the text
        	// beneath. On tablets the width is fixed at 300 dp; in landscape the shorter screen
        	// side is used. For example, 1080 px wide with ratio 4 gives 270 px.
        	if(adBgRatio > 2.0){
        		heightCheck = true;
        		double availableWidth = metrics.widthPixels;
        		
        		if(mIsTabletApp){
            		availableWidth = metrics.density*300.0f;
            	}else if(metrics.widthPixels > metrics.heightPixels){
            		availableWidth = metrics.heightPixels;
            	}
            	thumbHeight =(int)(availableWidth/adBgRatio);
        	}else{
        		// Narrower banners are capped at 60 dp tall, with the text beside them. The final
        		// height is the larger of the image and the text, not their sum.
        		heightCheck = false;        		
        		thumbHeight = (int)(60.0f*metrics.density);
            	int reqHeight =(int)(thumbHeight/adBgRatio);
            	thumbHeight = (reqHeight <= thumbHeight) ? reqHeight : thumbHeight;
        	}
		}
        
        int bannerheight = thumbHeight;
        int textHeight = 0;
		headlineTitle.setText(cImprintADBanner.getHeadline());
		titleDes.setText(cImprintADBanner.getDescription());
		
		// Text is measured against the full screen width with unlimited height, so the result
		// approximates the laid-out height and does not reflect any margins.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		headlineTitle.measure(widthMeasureSpec, heightMeasureSpec);
		titleDes.measure(widthMeasureSpec, heightMeasureSpec);
		
		int headelineHeight = headlineTitle.getMeasuredHeight();
		// A TextView that measures zero width contributes no height, so empty text does not
		// reserve a line.
		if(headlineTitle.getMeasuredWidth() == 0) headelineHeight = 0;
		
		int descHeight = titleDes.getMeasuredHeight();
		if(titleDes.getMeasuredWidth() == 0) descHeight = 0;
		
		if(heightCheck == true){
			textHeight = headelineHeight + descHeight;
			bannerheight = bannerheight + textHeight;
		}else{
			textHeight = headelineHeight + descHeight;
			bannerheight = (bannerheight < textHeight) ? textHeight : bannerheight;
		}
		
		return bannerheight;
	}

	@Override
	public void restoreViewStates() {
		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		mKeywordTitleTextView.setText((MyGlobalApp.mSearchKeyword));
     	
	}

    
	@Override
	public void onMapReady(GoogleMap gMapObj) {
		googleMapView = gMapObj;
		
		// Even with a null map, createMap still runs, so it must tolerate googleMapView being
		// null.
		if (googleMapView == null) {
			Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
		}
		
		createMap();		
	}
	
	
	/**
	 * Rebuilds the hours panel from the imprint's "name: value" profile entries. Only names that
	 * contain "hours", ignoring case, are shown. Entries without a colon, or with an empty value,
	 * are skipped.
	 */
	void addControlsInHourContainer(Imprint cImprint){
		mHoursControLayout.removeAllViews();
		ArrayList<String> profileArrayList = cImprint.getProfileList();
		if(profileArrayList != null && profileArrayList.size() > 0){
			boolean showOpenStatus = true;
			for(int profileIndex=0; profileIndex<profileArrayList.size(); profileIndex++){
				String profile = profileArrayList.get(profileIndex);
				int firstColon = profile.indexOf(":");
				if(firstColon >= 0){
					String profName = profile.substring(0,firstColon).trim();
					String profVal = profile.substring((firstColon+1)).trim();
					// A trailing semicolon is dropped so that it does not produce an empty final
					// segment after the semicolons become separators.
					if(profVal.endsWith(";")){
						profVal = profVal.substring(0, profVal.length()-1).trim();
					}
					String option = profVal.replaceAll(";", " | ");
					
					if(option != null && option.length()>0){
						
						
						if(!profName.toLowerCase().contains("hours")) continue;
						
						View tempLayout = mAppInflater.inflate(R.layout.hour_top_heading, null);
						TextView controlHourTitleTextView = (TextView) tempLayout.findViewById(R.id.hourTitleTextView);
						controlHourTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
						controlHourTitleTextView.setText(profName.toUpperCase());
						LinearLayout openNowLayout = (LinearLayout) tempLayout.findViewById(R.id.hour_openNow_layout);
						// The open or closed badge appears only on the first hours block. A
						// negative open status collapses the badge to zero size instead of hiding
						// it.
						if(showOpenStatus){
							openNowLayout.setVisibility(View.VISIBLE);
							TextView controlHour_penCloseButtonText = (TextView) tempLayout.findViewById(R.id.hour_penCloseButton);
							controlHour_penCloseButtonText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
							ViewGroup.LayoutParams layoutparams = openNowLayout.getLayoutParams();
							int openStatus = cImprint.getOpenNow();
							if(openStatus > 0){
								openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
								controlHour_penCloseButtonText.setText("OPEN NOW");
								layoutparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
								layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							}else if(openStatus == 0){
								controlHour_penCloseButtonText.setText("CLOSED NOW");
								openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
								layoutparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
								layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							}else{
								layoutparams.width = 0;
								layoutparams.height = 0;
							}
							openNowLayout.setLayoutParams(layoutparams);
							showOpenStatus = false;
						}else{
							openNowLayout.setVisibility(View.GONE);
						}
						mHoursControLayout.addView(tempLayout);
						
						// Splits on either a pipe or a newline. Each piece is shown as a title,
						// plus a value when it contains a colon; only the first colon splits, so
						// "Mon: 9:00" keeps "9:00" whole.
						String[] controlsValArray = option.split("[|\n]");
						for (int i = 0; i < controlsValArray.length; i++) {
							String optionVal = controlsValArray[i].replaceAll("&nbsp;"," ").trim();
							if (optionVal != null && optionVal.length() > 0) {
								View contentLayout = mAppInflater.inflate(R.layout.hour_content_list_item, null);
								TextView controlHourContentTitleTextView = (TextView) contentLayout.findViewById(R.id.hourContentTitleTextView);
								TextView controlHourContentTextView = (TextView) contentLayout.findViewById(R.id.hourContentTextView);
								controlHourContentTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
								controlHourContentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
								int secondColon = optionVal.indexOf(":");
								if(secondColon < 0){
									controlHourContentTitleTextView.setText(optionVal);
									controlHourContentTextView.setText(null);
								}else{
									
									controlHourContentTitleTextView.setText(optionVal.substring(0, secondColon).trim());
									controlHourContentTextView.setText(optionVal.substring(secondColon+1).trim());
								}
								mHoursControLayout.addView(contentLayout);
							}
						}
					}
				}
			}	
		}
	}

	
}

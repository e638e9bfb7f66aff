package com.calletec.android;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener,
													TouchableWrapper.UpdateMapAfterUserInterection, 
													OnBackRestoreListener, OnMapReadyCallback{
	
	ImageView mHomeBgImagView, 
			  mSkickyLogoImageView;
	
	ListView imprintSearchListView;
	
	LayoutInflater 		mAppInflater;
	LinearLayout 		mSearchContainerLayout,
						mHoursControLayout;

	SparseArray<Marker>  imprintIndexMarkerMap;
	HashMap<Marker, Integer> marker2ImprintMap;
	RelativeLayout 	mViewContainerLayout, 
					mStickyHeaderLayout;

	
	ArrayList<ImprintCoupon> mImprintADBannerList;
	
	private Handler 	mAppDataHandler;
	private boolean 	mIsTabletApp = false;
	
	GoogleMap googleMapView = null;
	
	FragmentSearchKeyword searchInterfaceFragment;
	
	LatLng 		gMapCenterPosition = null;
	
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	
	int mSelectedImprintIndex;
	
	private float previousZoomLevel;
	private boolean isZooming;
	
	final Runnable mBannerUpdateResults;
	
	private void initilizeMap() 
	{
		try 
		{
			if (googleMapView == null) 
			{
				// Returns quietly when the layout has no map fragment, leaving googleMapView null
				// so createMapView does nothing.
				SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemapview));
				if(mapFragment == null) return;
				
				// SurfaceViews inside the map view are given a transparent background; see
				// setMapTransparent.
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
	
	/**
	 * Walks the whole view tree recursively; nested groups are searched before later siblings.
	 */
	private void setMapTransparent(ViewGroup _group) 
	{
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
	
	private void createMapView(ArrayList<Imprint> alImprint, int itemPositon) 
	{
		if(googleMapView == null) return;
		
        try
        {
        	// Show up to 20 locations on the map, starting 10 positions before the given item.
        	int maxItemsOnMap = 20; 
            int startMarkIndex = itemPositon - ((int)maxItemsOnMap/2);

            if(startMarkIndex < 0 ) startMarkIndex = 0;
            
            // Shift the window left so it ends at the list end. Example: 25 items, position 22
            // gives start 12, then 12+20-25=7 more, so start 5 covers items 5..24.
            if((startMarkIndex + maxItemsOnMap) > alImprint.size()) startMarkIndex -= ( (startMarkIndex + maxItemsOnMap) - alImprint.size() );
            
            // A list shorter than 20 pushes the start negative after the shift, so clamp again.
            // Example: 8 items, position 3 gives start 0, then 0-(20-8) = -12, reset to 0.
            if(startMarkIndex < 0) startMarkIndex = 0;
            
            LatLngBounds mapBounds = null;
            // The map and both lookup maps are cleared together so every marker in
            // marker2ImprintMap is one shown on the map now.
            googleMapView.clear();
            marker2ImprintMap.clear();
            imprintIndexMarkerMap.clear();

            int displayedItemCount = 0;
            // Only items with a geo location count toward the 20; skipped items do not, so the
            // loop may read past index start+19 to fill the map.
            for(int i = startMarkIndex; displayedItemCount < maxItemsOnMap && i < alImprint.size(); i++)
            {
            	Imprint cImprint = alImprint.get(i);
            	int geoLocationIndex = cImprint.getGeoLocationIndex();
            	// getGeoLocationIndex is called on cImprint before this null check, so a null
            	// entry throws earlier and is caught by the outer handler, ending marker creation
            	// for the rest of the list.
            	if(cImprint == null || geoLocationIndex <= -1) continue;
            	
            	displayedItemCount++;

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
	            	int markIcon = R.drawable.map_pin;
	            	if(cImprint.getPremiumLevel() <= 0) 
	            	{
	            		markIcon = R.drawable.map_pin_free;
	            		markerOption.anchor(0.5f, 0.5f);
	            	}
	            	
	            	markerOption.icon(BitmapDescriptorFactory.fromResource(markIcon));
	                
	            	// Set on each added marker, so after the loop it holds the index of the last
	            	// imprint placed.
	            	mSelectedImprintIndex = i;
		    		Marker cMark = googleMapView.addMarker(markerOption);
		    		marker2ImprintMap.put(cMark, i);
		    		// Only the imprint's own pin is indexed here; element pins below map back to
		    		// the imprint in marker2ImprintMap but get no entry in imprintIndexMarkerMap.
		    		imprintIndexMarkerMap.put(i, cMark);
	            }catch (Exception e) {
					e.printStackTrace();
				}catch(OutOfMemoryError e){
					System.gc();
				}

	            // Bounds grow from the first placed point even if its marker failed to add,
	            // because this runs outside the marker try block.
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
		    	// Counts down and stops before index 0, so element 0 never gets its own pin;
		    	// elements with a distance of -1 or less are skipped.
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
		    			// Several markers can map to the same list index i, so a tap on any branch
		    			// pin resolves to its parent imprint.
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
	            // The camera is moved only once the map has loaded, since fitting bounds needs the
	            // map's laid-out size.
	            googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				    @Override
				    public void onMapLoaded() 
				    {
				    	float []distance = new float[1];
				    	Location.distanceBetween(bounds.northeast.latitude, bounds.northeast.longitude, 
				    			bounds.southwest.latitude, bounds.southwest.longitude, distance);
				    	CameraUpdate cu;
				    	// Under 1 km between corners, such as a single point where the bounds are
				    	// zero-sized, a fixed zoom of 15 on the center is used instead of fitting
				    	// bounds.
				    	if(distance[0] < 1000)
				    	{
				    		cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 15);
				    	}else
				    	{
				    		// 50 px of padding keeps edge pins from sitting on the map border.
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
		if(googleMapView == null) return;
		
        try  
        {
        	// A finished user gesture ends any zoom in progress; zoom and center are taken as the
        	// new baseline.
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
	  return new GoogleMap.OnCameraChangeListener() 
	  {
	      @Override
	      public void onCameraChange(CameraPosition position) 
	      {
	    	  // When location is fixed by settings, camera moves do not update the stored center
	    	  // or zoom.
	    	  if(MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed) return;
	    	  
              try 
              {
            	 // The first callback only seeds the center and zoom; both branches store the same
            	 // values.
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
						// Loaded asynchronously; the logo changes only when the bitmap arrives.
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
					// The unboxed value from GLOBAL_DEFAULT_HEADERL_LOGOS throws if
					// START_SEARCH_LOCATION has no entry; the outer catch swallows it and the logo
					// stays unchanged.
					int localLogo = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
					mSkickyLogoImageView.setImageResource(localLogo);
				}
			}
			else
			{
				int localLogo = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
				mSkickyLogoImageView.setImageResource(localLogo);
			}
			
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
			        		// The background image is blurred before display; an out-of-memory
			        		// error here leaves the old background.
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
	 * Returns the list's scrolled offset in pixels from item heights seen so far. Rows never yet
	 * visible add 0, so the value can be low until the user has scrolled past them. Needs at least
	 * one child, since v is not null-checked.
	 */
	private int getScroll() {
        View v = imprintSearchListView.getChildAt(0);
        int top = -v.getTop();
        int firstVisiblePosition = imprintSearchListView.getFirstVisiblePosition();
        // Records the first visible row's height so later calls can sum it.
        listViewItemHeights.put(firstVisiblePosition, v.getHeight());
        for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); i++) 
        {
        	if(listViewItemHeights.get(i) != null) top += listViewItemHeights.get(i);
        }
        
        return top;
    }
	
	private void ShowBannerCircularPost() 
	{
		// Rotation only runs with two or more banners; one banner stays fixed.
		if(mImprintADBannerList != null && mImprintADBannerList.size() > 1)
		{
        	// Removing the pending post first keeps only one rotation timer queued.
        	HideBannerCircularPost();
        	mAppDataHandler.postDelayed(mBannerUpdateResults, 4500L);
		}
	}
	
	private void HideBannerCircularPost() 
	{
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	
	/**
	 * Estimates the banner height before layout by inflating a throwaway view and measuring its
	 * text.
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
			// Width over height; a zero height gives infinity or NaN, which falls into the sticker
			// branch.
			double aspectRatio = cImprintADBanner.getWidth()*1.0/cImprintADBanner.getHeight();
			
			// Wider than 2:1 is a horizontal banner scaled to the display width. Example: 1080 px
			// wide at ratio 4 gives 270 px, with the text added below.
			if(aspectRatio > 2)
			{
				double width = metrics.widthPixels;
				// Tablets use a fixed 300dp width; in landscape the shorter side is used so the
				// banner is not oversized.
				if(mIsTabletApp) width =  metrics.density * 300.0f;
				else if(metrics.widthPixels > metrics.heightPixels) width = metrics.heightPixels; 
				
				childHeight += (int)(width/aspectRatio);
			}
			else 
			{
				isHorizontalBanner = false;
				
				// Sticker banner height is capped at 60dp
				int preferedHeight = (int) (60 * metrics.density);
				
				double stickerWidth = preferedHeight;
				// Example: density 3 gives 180 px preferred; ratio 1.5 gives 120 px, ratio 0.5
				// gives 360 px, capped to 180.
				int stickerHeight = (int) (stickerWidth/aspectRatio);
				
				if(stickerHeight > preferedHeight) stickerHeight = preferedHeight;
				
				childHeight += stickerHeight;
			}
		}

		mCouponHeadLineTextView.setText(cImprintADBanner.getHeadline());
		mCouponDescTextView.setText(cImprintADBanner.getDescription());
		
		int maxWidth = metrics.widthPixels;
		int maxHeight = 0;
		int childWidthSpecs = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
		int childHeightSpecs = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.UNSPECIFIED);
		
		mCouponHeadLineTextView.measure(childWidthSpecs, childHeightSpecs);
		mCouponDescTextView.measure(childWidthSpecs, childHeightSpecs);
		
		int headHeight = mCouponHeadLineTextView.getMeasuredHeight();
		// An empty text view measures zero width, so its height is not counted.
		if(mCouponHeadLineTextView.getMeasuredWidth() == 0) headHeight = 0;
		
		int descWidth = mCouponDescTextView.getMeasuredWidth();
		int descHeight = mCouponDescTextView.getMeasuredHeight();
		
		if(descWidth == 0) descHeight = 0;
		
		// Horizontal banners stack image above text; sticker banners sit beside the text, so the
		// taller of the two wins.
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
		searchInterfaceFragment.goBack();
		
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
	}

	
	/**
	 * Rebuilds the hours panel from profile strings shaped "Label: a; b; c". Only labels
	 * containing "hours", any case, are shown.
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
			// One trailing ";" is dropped so it leaves no empty " | " at the end.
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
			// Only the first hours group shows the open or closed badge; later ones hide it.
			if(isFirstItem)
			{
				open_close_layout.setVisibility(View.VISIBLE);
				
				TextView open_close_buttonTextView = (TextView) detailInfoLayout.findViewById(R.id.hour_penCloseButton);
				open_close_buttonTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				
				ViewGroup.LayoutParams open_close_button_layoutLayout = open_close_layout.getLayoutParams();
				
				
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
					// A negative openNow means the state is unknown, so the badge collapses to
					// zero size but stays visible.
					open_close_button_layoutLayout.width = 0;
					open_close_button_layoutLayout.height = 0;
				}

				open_close_layout.setLayoutParams(open_close_button_layoutLayout);

				isFirstItem = false;
			}
			else 	{open_close_layout.setVisibility(View.GONE);}
			
			mHoursControLayout.addView(detailInfoLayout);
				
			// Splits on the " | " inserted above and on newlines; empty pieces are skipped below.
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
				
				// Only the first colon splits title from value, so times like "9:00" stay in the
				// value. Example: "Mon: 9:00-5:00" gives "Mon" and "9:00-5:00".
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
	
}

package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.Locale;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback{
	
	ListView                        imprintSearchListView;
	ImprintSearchListAdapter        islAdapter;
	LinearLayout                    mOneRowImprintContainer;

	ArrayList<Imprint>              mAdapterImprintList;

	DisplayMetrics                  mScreenMetrics;
	private boolean                 mIsTabletApp                        = false;
	boolean                         isGooglemapFullyExpand              = false;

	GoogleMap googleMapView                             = null;


	@Override
	public void onMapReady(GoogleMap map) {
		googleMapView = map;
		// A null map is reported to the user, but createMap still runs.
		if (googleMapView == null){
			Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();

		}

		createMap();
	}

	/*
	 * Shows the selected imprint row; scrolls the list so that the row sits above the map area
	 */
	private void toggleExpandToDisplayRow() {
		try {
			islAdapter.notifyDataSetChanged();
			// A negative index, such as when nothing has been selected yet, falls back to the
			// first row.
			if (mSelectedImprintIndex < 0) {
				mSelectedImprintIndex = 0;
			}

			// With the map fully expanded the list is hidden, so the selected row is also shown on
			// its own in the one-row container, built without the leading logo.
			if (isGooglemapFullyExpand) {
				View oneRowView = new ImprintSearchListAdapter(mAdapterImprintList, false)
						.getView(mSelectedImprintIndex, null, mOneRowImprintContainer);
				mOneRowImprintContainer.removeAllViews();
				mOneRowImprintContainer.addView(oneRowView);
			}

			View rowView         = islAdapter.getView(mSelectedImprintIndex, null, imprintSearchListView);
			// 274 dp is taken off the screen height for the area below the list; the row is placed
			// so its bottom meets that limit, e.g. 1920 px at density 3 leaves 1920 - 822 = 1098
			// px.
			int  availableHeight = (int) (mScreenMetrics.heightPixels - mScreenMetrics.density * 274.0F);

			// Width matches the screen less 16 dp, so the measured height matches what the list
			// row will wrap to.
			rowView.measure(View.MeasureSpec.makeMeasureSpec((int) (mScreenMetrics.widthPixels - mScreenMetrics.density * 16.0F), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			// A row taller than the available height gives a negative offset, which pushes its top
			// above the list edge.
			int topOffset = availableHeight - rowView.getMeasuredHeight();
			Log.e("Height === ", topOffset + " :" + imprintSearchListView.getHeight() + " >> " + rowView.getMeasuredHeight() + ":" + rowView.getHeight());

			imprintSearchListView.setSelectionFromTop(mSelectedImprintIndex, topOffset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startVideo(String videoID) {
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW){
			// A bare video ID becomes a mobile watch URL; a value that is already an http or https
			// link is used as given.
			String videoURL = (!videoID.startsWith("http://") && !videoID.startsWith("https://"))
					? String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID) : videoID;

			ImprintAccessory accessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", videoURL);

			Intent intent = new Intent(this, WebsiteViewWithRotationActivity.class);
			Bundle bundle = accessory.toBundle();
			// The file URL list is set to null explicitly so the web view receives only the single
			// video URL.
			bundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));

		// No YouTube app installed: fall back to the built-in player
		if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0){
			// The same video ID extra is attached below, so the built-in player gets it in either
			// case.
			intent = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
		}

		intent.putExtra("VIDEO_ID", videoID);
		startActivity(intent);
	}

	
	int                             mSelectedImprintIndex;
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

			// Out-of-range positions return the row unchanged rather than failing on the list
			// lookup.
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
				// A missing or empty coupon URL hides both image views and counts as the
				// full-width layout, so the text heights are not added.
				if(item.getCouponURL() == null || item.getCouponURL().length() == 0){
					bannerImgStatus = true;
					width           = 0;
					height           = 0;

					aadbannerImageView.setVisibility(View.GONE);
					adhbannerImageView.setVisibility(View.GONE);
				} else{
					width           = item.getWidth();
					height          = item.getHeight();

					// Banners wider than twice their height take the full-width image view scaled
					// to a display width; narrower ones take the small side image view. A zero
					// height yields an infinite ratio and takes the wide branch.
					if ((width * 1.0 /height) > 2)
					{
						bannerImgStatus = true;

						double ww = displayMetrics.widthPixels;
						if (mIsTabletApp){
							ww = 300 * sampleDensity;
						}else{
							// In landscape on a phone the shorter side is used, so a wide banner
							// is never sized to the long edge.
							if (displayMetrics.widthPixels>displayMetrics.heightPixels){
								ww = displayMetrics.heightPixels;
							}
						}

						// Scales the height by the same factor as the width, e.g. a 600x100 banner
						// on a 1080 px wide phone gives 1080 / 600 * 100 = 180 px.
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
						bannerImgStatus  = false;

						// Side images are fit to a 60 dp wide box and their height is capped at 60
						// dp, e.g. at density 2 a 100x300 image would compute 360 px and is
						// clamped to 120 px.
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


				// A view measuring zero width has nothing to show, so its height is forced to zero
				// and the fixed layout height collapses it.
				int   headLineTextHeight    = (headLineTextView.getMeasuredWidth() == 0) ? 0 : headLineTextView.getMeasuredHeight();
				int   description1Height    =  (descriptionTextView.getMeasuredWidth() == 0) ? 0 : descriptionTextView.getMeasuredHeight();

				// The text heights count toward the total only for the side-image layout; a
				// full-width banner contributes just its image height.
				if (!bannerImgStatus){
					totalHeight         +=   headLineTextHeight;
					totalHeight         +=   (description1Height);

				}

				// The layout heights are fixed to the measured values because the row is reused,
				// and stale heights from an earlier item would otherwise remain.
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
			// A null list is treated as empty.
			if (null==mItems) return 0;

			return mItems.size();
		}
	}

	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
	{
		/**
		 * One view is inflated per adapter and reused for every marker, so its text must be reset
		 * each call.
		 */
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
				// Empty text replaces a missing title so a reused view never shows the previous
				// marker's title.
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
			// Returning null keeps the default window frame and uses getInfoContents for its
			// contents.
			return null;
		}
	}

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
			// Returns the position rather than the imprint itself.
			return position;
		}

		@Override
		public int getCount()
		{
			if (null==mItems) return 0;

			return mItems.size();
		}
	}

	public void refreshContent(boolean triggerPinAd) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


}

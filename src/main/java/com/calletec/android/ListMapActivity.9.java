package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListMapActivity extends FragmentActivity implements
		View.OnTouchListener,
		 TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener,

		OnMapReadyCallback
{

	private	boolean mIsTabletApp = false;

	boolean isGooglemapFullyExpand = false;

	ImprintSearchListAdapter islAdapter;

	ListView imprintSearchListView;

	ArrayList<Imprint> mAdapterImprintList;

	LinearLayout mOneRowImprintContainer;

    DisplayMetrics mScreenMetrics;


	int mSelectedImprintIndex;

	private void toggleExpandToDisplayRow() {
		try{
			islAdapter.notifyDataSetChanged();
			// A negative selection is clamped to the first row before either view is built, so
			// getView never receives a negative position.
			if(mSelectedImprintIndex<0) mSelectedImprintIndex=0;


			// When the map is fully expanded, the selected row is shown on its own in the one-row
			// container. It uses a separate adapter built with isImageLogoBefore false, and the
			// container is cleared first so only one row is ever present.
			if(isGooglemapFullyExpand){
				int position=mSelectedImprintIndex;
				ImprintSearchListAdapter searchListAdapter=new ImprintSearchListAdapter(mAdapterImprintList, false);
				View listView=searchListAdapter.getView( position, null, mOneRowImprintContainer);
				mOneRowImprintContainer.removeAllViews();
				mOneRowImprintContainer.addView(listView);
			}

			int position=mSelectedImprintIndex;
			View  par=	 islAdapter.getView( position, null, imprintSearchListView);

			// Vertical room for the list: screen height minus 274dp of space taken by the
			// surrounding layout, before the selected row's own height is subtracted.
			int totalHeight = (int) (mScreenMetrics.heightPixels- mScreenMetrics.density*274);

			// The row is measured off-screen to learn its height. Width is capped at the screen
			// width less 16dp, and the height is left unconstrained so the row reports its full
			// content height.
			par.measure(
					View.MeasureSpec.makeMeasureSpec((int)(mScreenMetrics.widthPixels- mScreenMetrics.density*16), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.UNSPECIFIED);

			totalHeight -= (par.getMeasuredHeight());

			Log.e("Height === ", totalHeight+" :"+imprintSearchListView.getHeight() +" >> "+par.getMeasuredHeight()+":"+ par.getHeight());

			// The offset is the leftover height, so the selected row sits flush with the bottom of
			// the visible list area. If the row is taller than that area, the offset goes
			// negative.
			imprintSearchListView.setSelectionFromTop(position, totalHeight);


		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void startVideo(String videoID) {
		if ( MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW  ) {
			// A bare video ID is turned into a mobile watch URL. A value that is already a full
			// http or https link is passed through unchanged.
			if(!videoID.startsWith("http://")&&!videoID.startsWith("https://")){
				videoID = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID);
			}
			ImprintAccessory imprintAccessory = new ImprintAccessory( "Online",  "youtube.com", 0, "profile_web", "profile_option_bg", videoID);
			Intent webIntent =  new Intent(ListMapActivity.this , WebsiteViewWithRotationActivity.class );
			Bundle bundle = imprintAccessory.toBundle();
			// The file URL list is explicitly set to null so the web activity receives no file
			// list for a video page.
			bundle.putStringArrayList( "WebFileURLList", null );
			webIntent.putExtras(bundle);
			startActivity(webIntent);
		} else {

			Intent ytIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+videoID ));
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(ytIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if ( list.size() == 0 ) { // no YouTube app installed, fall back to the built-in player
				ytIntent = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
			}

			ytIntent.putExtra("VIDEO_ID", videoID);
			this.startActivity(ytIntent);
		}
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so normal handling continues.
		return false;
	}






	public void refreshContent(boolean isActiveState) {

	}







	class SearchBannerListAdapter extends BaseAdapter
	{
		private final ArrayList<ImprintCoupon> mItems;
		private final LayoutInflater mInflater;

		public SearchBannerListAdapter(ArrayList<ImprintCoupon> items)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount()
		{
			if (mItems==null) {return 0;}
			return mItems.size();
		}

		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup collectionView)
		{

			View bannerView = convertView;

			if(bannerView == null)
			{
				bannerView = (View) mInflater.inflate(
						R.layout.ad_banner_view_layout, null);

			}



			
			// Positions outside the list return the inflated view without binding data. A recycled
			// view may therefore still show an earlier coupon.
			if (position>=0&&position<mItems.size())
			{

				ImprintCoupon imprintCoupon=(ImprintCoupon) getItem(position);

				ImageView 	ADBannerImageView 	= (ImageView) bannerView.findViewById(R.id.ADBannerImageView);
				ImageView 	ADHBannerImageView 	= (ImageView) bannerView.findViewById(R.id.ADHBannerImageView);

				TextView 	headline_textView 	= (TextView) bannerView.findViewById(R.id.coupon_headline);
				TextView 	description_textView= (TextView) bannerView.findViewById(R.id.coupon_description);

				headline_textView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				description_textView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				boolean 	isFullHorizontal;
				int  	bannerHeight
						, desHeight
						, headlineHeight
				;


				// With no image URL, both image views are hidden. The row is treated as full-width
				// text only, so the banner height stays 0 and the text heights are not added to
				// it.
				if(imprintCoupon.getCouponURL()==null||imprintCoupon.getCouponURL().length()==0){
					ADBannerImageView.setVisibility(View.GONE);
					ADHBannerImageView.setVisibility(View.GONE);

					bannerHeight=0;
					isFullHorizontal=true;

				} else {
					// Aspect ratio of the coupon image. For example, 600x100 gives 6, and a scale
					// above 2 counts as a wide banner. A zero height gives infinity or NaN rather
					// than an exception, because the arithmetic is in double.
					double scale=((double)imprintCoupon.getWidth()*1./(double)imprintCoupon.getHeight());
					if(scale>2){
						// A wide banner spans the screen width and its height is width divided by
						// scale. On a tablet the base is 300dp instead. In landscape the shorter
						// screen side is used, so the banner does not grow with the wide
						// dimension.
						double defaultbannerHeight= displayMetrics.widthPixels;

						if(mIsTabletApp)
							defaultbannerHeight=displayMetrics.density*300;
						 else if(displayMetrics.widthPixels>displayMetrics.heightPixels)
							defaultbannerHeight= displayMetrics.heightPixels;

						bannerHeight = (int) (defaultbannerHeight/scale);
						isFullHorizontal=true;
						ADBannerImageView.setVisibility(View.VISIBLE);
						ADHBannerImageView.setVisibility(View.GONE);
						LinearLayout.LayoutParams lp=	(LinearLayout.LayoutParams) ADBannerImageView.getLayoutParams();
						lp.height=bannerHeight;
						lp.topMargin=0;
						ADBannerImageView.setLayoutParams(lp);

						Glide.with(ListMapActivity.this).load( imprintCoupon.getCouponURL() ).into(ADBannerImageView);
					} else{
						// A narrow image gets a base of 60dp and is capped at that height. For
						// example, with density 2 and scale 1 the height is 120px, which is then
						// capped to 120px.
						int defaultbannerHeight= (int) (60*displayMetrics.density);
						bannerHeight = (int) (defaultbannerHeight/scale);

						if(bannerHeight>defaultbannerHeight)
							bannerHeight=defaultbannerHeight;

						isFullHorizontal=false;
						ADBannerImageView.setVisibility(View.GONE);
						ADHBannerImageView.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams lp=	(LinearLayout.LayoutParams) ADHBannerImageView.getLayoutParams();
						lp.height=bannerHeight;
						ADHBannerImageView.setLayoutParams(lp);
						Glide.with(ListMapActivity.this).load(  imprintCoupon.getCouponURL() ).into(ADHBannerImageView);
					}


				}

				headline_textView.setText(imprintCoupon.getHeadline());
				description_textView.setText(imprintCoupon.getDescription());

				int desired_color_spec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
				int h_desired_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

				headline_textView.measure(desired_color_spec, h_desired_spec);
				description_textView.measure(desired_color_spec, h_desired_spec);


				headlineHeight =  headline_textView.getMeasuredHeight();

				// A view measured to zero width has no text, so its height is forced to 0. This
				// keeps an empty headline or description from taking up a blank line.
				if((headline_textView.getMeasuredWidth()==0))
					headlineHeight=0;

				desHeight = description_textView.getMeasuredHeight();
				if((description_textView.getMeasuredWidth()==0))
					desHeight=0;

				// In the side-by-side layout, bannerHeight is replaced by the combined text
				// height. The computed value is not applied to the image view afterwards.
				if(!isFullHorizontal)
					bannerHeight=headlineHeight+desHeight;

				LinearLayout.LayoutParams lp=	(LinearLayout.LayoutParams) headline_textView.getLayoutParams();
				lp.height=headlineHeight;
				headline_textView.setLayoutParams(lp);

				lp=	(LinearLayout.LayoutParams) description_textView.getLayoutParams();
				lp.height= desHeight;
				description_textView.setLayoutParams(lp);



			}
			return bannerView;
		}
	}


	private class CustomInfoWindowAdapter
			implements GoogleMap.InfoWindowAdapter {

		// Info window layout holding the "title" and "snippet" TextViews.
		private final View view;

		public CustomInfoWindowAdapter() {
			view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);

		}

		@Override
		public View getInfoWindow(final Marker marker) {
			// Returning null keeps the default info window frame, with only its contents supplied
			// by getInfoContents.
			return null;
		}

		/**
		 * The same inflated view is reused for every marker. Its title and snippet are overwritten
		 * each time, with an empty string when a value is null.
		 */
		@Override
		public View getInfoContents(Marker marker) {

			String title = marker.getTitle();
			TextView contentTitle = (TextView) view.findViewById(R.id.title);
			contentTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);

			if (title != null) {
				contentTitle.setText(title);
			} else {
				contentTitle.setText("");
			}

			String snippet = marker.getSnippet();
			TextView contentSubTitle = (TextView) view.findViewById(R.id.snippet);
			contentSubTitle.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			if (snippet != null) {
				contentSubTitle.setText(snippet);
			} else {
				contentSubTitle.setText("");
			}

			return view;
		}
	}




	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		private boolean isImageLogoBefore;



		public ImprintSearchListAdapter(ArrayList<Imprint> items, boolean isImageLogoBefore)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.isImageLogoBefore=isImageLogoBefore;



		}

		public int getCount()
		{
			if (mItems==null) {return 0;}
			return mItems.size();
		}

		public Object getItem(int position)
		{


			return position;
		}

		


	}

}

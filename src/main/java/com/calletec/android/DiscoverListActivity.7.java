package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import java.util.Locale;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener,  OnBackRestoreListener {

	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

    private Handler mAppDataHandler  ;
    
    // Banner Carousel
    ArrayList<ImprintCoupon> mImprintADBannerList = null;
 
    
    int	mSelectedImprintIndex = -1;
    int mSelectAnnotationIndex = -1;

    
    //================================================================================================================
   
    
    private void ShowBannerCircularPost() {
    	
    	// The carousel only rotates when there are at least two banners; with zero or one entry
    	// nothing is scheduled.
    	if(this.mImprintADBannerList == null || this.mImprintADBannerList.size()  <= 1)
    		return;
    	
    	// Removing any pending callback first keeps at most one rotation queued, so repeated calls
    	// restart the 4.5 second delay instead of stacking timers.
    	this.HideBannerCircularPost();
    	mAppDataHandler.postDelayed(this.mBannerUpdateResults, 4500);
    }
			
	
	/**
	 * Safe to call when nothing is queued; removeCallbacks simply finds no match.
	 */
	private void HideBannerCircularPost() {
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}	

	// Opens the video in a web view, in the YouTube app, or in the in-app player when no app handles it.
	private void startVideo(String videoID) {
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
			// A bare ID is turned into a watch URL; a value that already carries an http or https
			// scheme is passed through unchanged.
			String videoURL = !videoID.startsWith("http://") && !videoID.startsWith("https://")
					? String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID) : videoID;
			ImprintAccessory newAccessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", videoURL);
			Intent myIntent = new Intent(this, WebsiteViewWithRotationActivity.class);
			Bundle bundle = newAccessory.toBundle();
			bundle.putStringArrayList("WebFileURLList", null);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
		// 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the default
		// category count; with none, the in-app player is used instead.
		if (getPackageManager().queryIntentActivities(intent, 65536).size() == 0) {
			intent = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
		}
		// The ID is attached to whichever intent was chosen, so both the YouTube app path and the
		// in-app player receive it.
		intent.putExtra("VIDEO_ID", videoID);
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so list scrolling and item clicks still
		// work.
		return false;
	}
	
	//================================================================================================================
	class DiscoverEventListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final ArrayList<DiscoverItem> mItems;
		private final LayoutInflater mInflater;

		public DiscoverEventListAdapter(ArrayList<DiscoverItem> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list is treated as empty so the list view can be built before data arrives.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position rather than the item; callers must look up mItems themselves.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			IP_Classes.EventListViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.discover_event_list_cell, null);
				holder = new IP_Classes.EventListViewHolder();
				holder.listCellContainer = (RelativeLayout)view.findViewById(R.id.iDiscoverListCellContainer);
				holder.backgroundView = (ImageView)view.findViewById(R.id.imageViewBackground);
				holder.titleView = (TextView)view.findViewById(R.id.event_Title_TextView);
				holder.timeView = (TextView)view.findViewById(R.id.event_date_TextView);
				holder.learnMoreLayout = (LinearLayout) view.findViewById(R.id.learnMore_layout);
				holder.learnMoreView = (TextView) view.findViewById(R.id.iLearnMoreButton);
				// The holder is stored under a keyed tag because the same view also carries a
				// second tag, tag_touch.
				view.setTag(R.id.tag_eventview, holder);
			} else {
				holder = (IP_Classes.EventListViewHolder)view.getTag(R.id.tag_eventview);
			}

			// Guards against a position outside the list, in which case a recycled view is
			// returned with its previous content.
			if (i >= 0 && i < mItems.size()) {
				final DiscoverItem cDiscoverEvent = mItems.get(i);
				String imageLogo = cDiscoverEvent.getImageLogo();
				try {
					if (imageLogo != null && imageLogo.length() > 0) {
						Glide.with(DiscoverListActivity.this)
								.load(imageLogo)
								.into(holder.backgroundView);
					} else {
						holder.backgroundView.setImageResource(R.drawable.home_background);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (OutOfMemoryError err) {
					System.gc();
				}

				holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				holder.timeView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				holder.learnMoreView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				String text = cDiscoverEvent.getName();
				holder.titleView.setText(text);
				String strStartTime = cDiscoverEvent.getStartTime();
				// With no start time the end time is shown alone; with both, they are joined as
				// "start ~ end", for example "10:00 ~ 12:00".
				if (strStartTime == null || strStartTime.length() == 0) {
					strStartTime = cDiscoverEvent.getEndTime();
				} 
				else {
					if (cDiscoverEvent.getEndTime() != null && cDiscoverEvent.getEndTime().length() > 0) {
						strStartTime = String.format("%s ~ %s", strStartTime, cDiscoverEvent.getEndTime());
					}
				}
				holder.timeView.setText(strStartTime);

				// The listener is replaced on every bind so a recycled cell opens the event it now
				// shows, not the one it was first made for.
				holder.learnMoreLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Locale.US keeps the %d numbers in ASCII digits whatever the device
							// locale.
							String imprintContentURL = String.format(Locale.US,"%s?pubid=%d&appid=%d&action=content&contentid=%d", "https://cms.example/api/cms/cms.php",
									MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, cDiscoverEvent.getContentID());
							DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
							int ScreenWidth = displaymetrics.widthPixels;
							ImprintAccessory newAccessory = new ImprintAccessory(cDiscoverEvent.getName(), "Event", ScreenWidth, "profile_web", "profile_option_bg", imprintContentURL);
							Intent myIntent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
							Bundle bundle = newAccessory.toBundle();
							ArrayList<String> strUrlList = null;
							bundle.putStringArrayList("WebFileURLList", strUrlList);
							// CLEAR_TOP reuses an existing web view activity in the stack instead
							// of piling up copies.
							myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							myIntent.putExtras(bundle);
							DiscoverListActivity.this.startActivity(myIntent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				view.setOnTouchListener(DiscoverListActivity.this);
				// The tag records the position as "q" plus the index, for example "q3" for the
				// fourth row.
				view.setTag(R.id.tag_touch, "q"+i);
			}

			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// mTracker is only used when analytics is enabled, so it may stay null otherwise.
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterView Category").setAction("onItemClick").setLabel("EventListView").build());
			}

			mSelectedImprintIndex = i;
			// Choosing a list item clears any annotation selection, so only one kind of selection
			// is active.
			mSelectAnnotationIndex = -1;

			DiscoverItem item = mItems.get(i);
		}
	}

	//================================================================================================================
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		public ImprintSearchListAdapter(ArrayList<Imprint> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			IP_Classes.ImprintSearchViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.imprint_row_layout, null);
				holder = new IP_Classes.ImprintSearchViewHolder();
				holder.imgProfile = (ImageView)view.findViewById(R.id.imprint_list_profile_image_background);
				holder.txtTitle = (TextView)view.findViewById(R.id.imprint_card_title_textview);
				holder.txtLatestMessage = (TextView)view.findViewById(R.id.imprint_card_latest_textview);
				holder.txtProfile_Title = (TextView)view.findViewById(R.id.imprint_detail_profile_title_TextView);
				holder.txtView_more = (TextView)view.findViewById(R.id.imprint_detail_ViewMore_TextView);
				holder.layoutSlogan = view.findViewById(R.id.layout_slogan);
				holder.profileVideoImage = (ImageView)view.findViewById(R.id.imprint_find_PlayButton_imageView);
				view.setTag(R.id.tag_imprint_search, holder);
			} else {
				holder = (IP_Classes.ImprintSearchViewHolder)view.getTag(R.id.tag_imprint_search);
			}

			// Views are returned without any data bound, so rows show only the layout's defaults.
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterView Category").setAction("onItemClick").setLabel("ImprintListView").build());
			}

			mSelectedImprintIndex = i;
			mSelectAnnotationIndex = -1;
		}
	}



}

package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

/**
 * List screen for search results. Each row is an Imprint; tapping a row opens its profile, and the
 * row buttons open overlays for profile and hours.
 */
public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

	private FirebaseAnalytics mFirebaseAnalytics;
	//Google Analytic
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	DisplayMetrics mScreenMetrics;
	
	//Hour Container Layout
	RelativeLayout mOverlayHourContainerLayout;
	
	//Profile Container
	RelativeLayout mOverlayProfileContainerLayout;
	ImageView mOverlayImprintLogoView;
	ImageView mProfilePhotoView;
	
	/**
	 * Position of the row last tapped, or -1 for none. getView reads it to draw the highlighted
	 * background.
	 */
	int mSelectedImprintIndex = -1;
	int mSelectAnnotationIndex = -1;

	/**
	 * Adapter over the list it is given. It keeps the caller's list rather than a copy, and passes
	 * that same list on to the profile screen.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		public ImprintSearchListAdapter(ArrayList<Imprint> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// In this mode (search option type 1 with yellow/white option 0) row taps do nothing:
			// no analytics, no selection change, no navigation.
			if(1 == MyGlobalApp.mPageSearchOptionType && 0 == MyGlobalApp.mShowYellowWhiteOption)
			{
				return;
			}
			
			HideBannerCircularPost();

			if(mEnableGoogleAnalytics)
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("AdapterView Category")
				.setAction("onItemClick")
				.setLabel("SearchListView")
				.build()
						);								
			
			//Starting new intent 
			Imprint cImprint = mItems.get(position);
			
			// The highlight only shows after the list rebinds its rows, because getView compares
			// each position with this index.
			mSelectedImprintIndex = position;
			// A row tap clears any annotation selection so only one selection is active at a time.
			mSelectAnnotationIndex = -1;

			Intent intent = null;
			
			intent = new Intent(DiscoverListActivity.this, ProfileActivity.class);
			
			Bundle b = new Bundle();
		
			b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(cImprint.getName(), null, cImprint.getImprintProfileID()));
			// The whole list and the tapped position go along so the profile screen can step to
			// neighbouring entries.
			b.putParcelableArrayList("LSImprintArrayList", mItems);
			b.putInt("LSImprintListCurrentIndex", position);
			intent.putExtras(b);
			DiscoverListActivity.this.startActivity(intent);
		}

		@Override
		public View getView(final int final_position, View convertView, ViewGroup parent) {
			IP_Classes.ViewListViewHolder holder;
			if(convertView == null) {
				holder = new IP_Classes.ViewListViewHolder();
				// Set up the layout and table etc
				convertView = mInflater.inflate(R.layout.discover_business_list_cell, null);
				
				holder.listCellContainer = (LinearLayout) convertView.findViewById(R.id.iDiscoverListCellContainer);
				holder.logoView = (ImageView) convertView.findViewById(R.id.imprint_coupon);
				holder.titleView = (TextView) convertView.findViewById(R.id.imprint_Title_TextView);
				holder.distanceView = (TextView) convertView.findViewById(R.id.imprint_Distance_TextView);
				holder.expandView = (ImageView) convertView.findViewById(R.id.imprint_expand);
				holder.rateLayout = (LinearLayout) convertView.findViewById(R.id.imprint_rate_layout);
				holder.rateView = (ImageView) convertView.findViewById(R.id.imprint_rate_image);
				holder.reviewView = (TextView) convertView.findViewById(R.id.imprint_review_text);
				holder.phoneView = (ImageView) convertView.findViewById(R.id.imprint_phone);
				holder.drvingDirectionView = (ImageView) convertView.findViewById(R.id.imprint_driving_imageview);
				holder.ADView = (ImageView) convertView.findViewById(R.id.imprint_ads);
				holder.dealView = (ImageView) convertView.findViewById(R.id.imprint_deal);
				holder.globeView = (ImageView) convertView.findViewById(R.id.imprint_globe);
				holder.emailView = (ImageView) convertView.findViewById(R.id.imprint_email);
				holder.menuView = (ImageView) convertView.findViewById(R.id.imprint_menu);
				holder.videoView = (ImageView) convertView.findViewById(R.id.imprint_video);
				
				holder.facebookView = (ImageView) convertView.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView) convertView.findViewById(R.id.imprint_twitter);
				holder.linkedView = (ImageView) convertView.findViewById(R.id.imprint_linkedin);
				holder.googlePlusView = (ImageView) convertView.findViewById(R.id.imprint_googleplus);
				holder.instagramView = (ImageView) convertView.findViewById(R.id.imprint_instagram);
				holder.whatsappView = (ImageView) convertView.findViewById(R.id.imprint_whatsapp);
				
				holder.openNowLayout = (LinearLayout) convertView.findViewById(R.id.openNow_layout);
				holder.openNowView = (TextView) convertView.findViewById(R.id.iOpenCloseButton);
				
				holder.mobileLayout = (LinearLayout) convertView.findViewById(R.id.imprint_mobile_layout);
				holder.mobileADView = (TextView) convertView.findViewById(R.id.imprint_mobile_AD);
				holder.mobileSponsoredView = (TextView) convertView.findViewById(R.id.imprint_mobile_sponsored);

				// The holder is stored under its own tag key because the same view also carries a
				// touch tag under R.id.tag_touch. Using the plain setTag for either would
				// overwrite the other.
				convertView.setTag(R.id.tag_listview, holder);
			} else {
				holder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
			}
			
			// Out-of-range positions return the view without binding it, so a recycled row keeps
			// whatever content it last showed.
			if(final_position >= 0 && final_position < mItems.size())
			{
				final Imprint cImprint = mItems.get(final_position);

				final DisplayMetrics final_dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(final_dm);
				
				String imageLogo = cImprint.getImageLogo();

				if(null != imageLogo && 0 < imageLogo.length())
				{
					holder.logoView.setVisibility(View.VISIBLE);
					
					try
					{
						// Border width is 1 dp converted to pixels; at density 2.0 that is 2 px.
						// Image failures, including running out of memory, are caught so one bad
						// logo cannot break the whole list.
						MyGlobalApp.circleImage(holder.logoView, imageLogo, (int)(1 * final_dm.density), "#cccccc");
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					catch(OutOfMemoryError ex)
					{
						System.gc();
					}
				}
				else
				{
					holder.logoView.setVisibility(View.GONE);
				}
				
				// The listener is set again on every bind so it captures this row's Imprint rather
				// than the one a recycled view last showed.
				holder.expandView.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						
						Bundle bundle = new Bundle();
						bundle.putString("business_name", cImprint.getName());
						
						mFirebaseAnalytics.logEvent("profile_views", bundle);


						mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);

						// Only the first banner image is shown. With no banners the photo is made
						// INVISIBLE, not GONE, so the overlay layout keeps its space.
						ImprintBannerList imprintBannerList = cImprint.getPhotoImageList();
						if(null != imprintBannerList 
							&&	0 < imprintBannerList.size())
						{
							//parse the first banner image
							try
							{
								String photoUrl = imprintBannerList.get(0).getImageUrl();
								
								Glide.with(DiscoverListActivity.this)
								.load(photoUrl)
								.apply(new RequestOptions().transform(new RoundedCorners((int)(4 * final_dm.density))))
								.transition(DrawableTransitionOptions.withCrossFade())
								.into(mProfilePhotoView);
								
								mProfilePhotoView.setVisibility(View.VISIBLE);
							}
							catch(Exception ex)
							{
								mProfilePhotoView.setVisibility(View.INVISIBLE);
								ex.printStackTrace();
							}
							catch(OutOfMemoryError ex)
							{
								mProfilePhotoView.setVisibility(View.INVISIBLE);
								System.gc();
							}
						}
						else
						{
							mProfilePhotoView.setVisibility(View.INVISIBLE);
						}
						
						String imageLogo = cImprint.getImageLogo();
						
						if(null != imageLogo && 0 < imageLogo.length())
						{
							mOverlayImprintLogoView.setVisibility(View.VISIBLE);
							
							try
							{
								MyGlobalApp.circleImage(mOverlayImprintLogoView, imageLogo, (int)(1 * mScreenMetrics.density), "#cccccc");
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
							catch(OutOfMemoryError ex)
							{
								System.gc();
							}
						}
						else
						{
							mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
						}
						
						//Add controls in profile container
						addControlsInprofileContainer(cImprint,final_position);
					}
				});
				
				// Levels above 2 are capped at 3. Below, only whether the level is above 0 changes
				// the background.
				int premiumLevel = cImprint.getPremiumLevel();
				if(premiumLevel > 2)
				{
					premiumLevel = 3;
				}
				
				if(premiumLevel > 0)
				{
					// Premium and plain rows both use the same highlight when selected; they
					// differ only when not selected.
					if(final_position == mSelectedImprintIndex)
					{
						holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
					}
					else
					{
						holder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);
					}
				}		
				else if(final_position == mSelectedImprintIndex)
				{
					holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
				}
				else
				{
					holder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
				}

				holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				holder.distanceView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				holder.reviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				holder.openNowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				
				String title = cImprint.getName();
				
				holder.titleView.setText(title);

				double distance = cImprint.getDistance();

				// A row with a logo never shows distance, even when a distance is known.
				if(null != imageLogo && 0 < imageLogo.length())
				{
					holder.distanceView.setVisibility(View.GONE);
				}
				else
				{
					// A negative distance means unknown, so the label is hidden.
					if(distance >= 0) {
						String distanceString = null;
						if (!MyGlobalApp.mShowDistanceMile) {
							// Kilometres are capped at 8046.72, the kilometre value of 5000 miles,
							// so both units share one cutoff.
							if (distance < 8046.72) //5000 MI = 8046KM
							{
								// Adding 0.05 before the one-decimal format pushes values up. For
								// example, 12.34 becomes 12.39 and prints as "12.4", and 12.25
								// prints as "12.3".
								distanceString = String.format("%.1f KM", distance + 0.05); //km
							}
							else {
								distanceString = "8046+ KM";
							}
						} 
						else {
							if (distance < 5000) {
								distanceString = String.format("%.1f MI", distance + 0.05);
							} else {
								distanceString = "5000+ MI";
							}
						}

						holder.distanceView.setText(distanceString);	
						holder.distanceView.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.distanceView.setVisibility(View.GONE);
					}
				}
				
				double rateScore = cImprint.getAverageRating();
				int rateCount = cImprint.getRateReviewCount();
				
				// The global setting overrides the per-row count. A count of 0 also clears the
				// text, so a recycled row never keeps an old count.
				if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW)
				{
					holder.reviewView.setText(null);
				}
				else if(rateCount > 0)
				{
					holder.reviewView.setText(String.format("(%d)", rateCount));
				}
				else
				{
					holder.reviewView.setText(null);
				}
				
				// The score is snapped to half stars, with a ±0.1 band around each whole number.
				// For example, 3.05 gives star3, 3.5 gives star3_5, 0.5 gives star0_5 and 4.95
				// gives star5. A score of 0 or below keeps star0, but the view is then hidden.
				int rateImage = R.drawable.star0;
				if(rateScore > 0)
				{
					if(rateScore < 0.9)
					{
						rateImage = R.drawable.star0_5;
					}
					else if(rateScore >= 0.9 && rateScore < 1.1)
					{
						rateImage = R.drawable.star1;
					}
					else if(rateScore >= 1.1 && rateScore < 1.9)
					{
						rateImage = R.drawable.star1_5;
					}
					else if(rateScore >= 1.9 && rateScore < 2.1)
					{
						rateImage = R.drawable.star2;
					}
					else if(rateScore >= 2.1 && rateScore < 2.9)
					{
						rateImage = R.drawable.star2_5;
					}
					else if(rateScore >= 2.9 && rateScore < 3.1)
					{
						rateImage = R.drawable.star3;
					}
					else if(rateScore >= 3.1 && rateScore < 3.9)
					{
						rateImage = R.drawable.star3_5;
					}
					else if(rateScore >= 3.9 && rateScore < 4.1)
					{
						rateImage = R.drawable.star4;
					}
					else if(rateScore >= 4.1 && rateScore < 4.9)
					{
						rateImage = R.drawable.star4_5;
					}
					else if(rateScore >= 4.9)
					{
						rateImage = R.drawable.star5;
					}
				}
				
				try
				{
					if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
						|| rateScore <= 0)
					{
						holder.rateView.setVisibility(View.GONE);
					}
					else
					{
						holder.rateView.setVisibility(View.VISIBLE);
						holder.rateView.setImageResource(rateImage);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				// The rating row stays visible if either a score or a review count exists.
				if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
					|| (rateScore <= 0 && rateCount <= 0))
				{
					holder.rateLayout.setVisibility(View.GONE);
				}
				else
				{
					holder.rateLayout.setVisibility(View.VISIBLE);
				}
				
				ViewGroup.LayoutParams paramsDriving = holder.drvingDirectionView.getLayoutParams();
				ViewGroup.LayoutParams paramsAD = holder.ADView.getLayoutParams();
				ViewGroup.LayoutParams params = holder.dealView.getLayoutParams();
				ViewGroup.LayoutParams paramsWeb = holder.globeView.getLayoutParams();
				ViewGroup.LayoutParams paramsEmail = holder.emailView.getLayoutParams();
				ViewGroup.LayoutParams paramsMenu = holder.menuView.getLayoutParams();
				ViewGroup.LayoutParams paramsVideo = holder.videoView.getLayoutParams();
				
				// Action buttons are collapsed to 0x0 through their layout params instead of being
				// set GONE. Both branches must set width and height, because recycled views keep
				// the previous row's params.
				boolean weSite = cImprint.isWebsite();
				if(weSite)
				{
					paramsWeb.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					paramsWeb.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					paramsWeb.height = 0;
					paramsWeb.width = 0;
				}
				
				//AD Settings
				if(null != cImprint.getADImageList() && cImprint.getADImageList().size() > 0)
				{
					paramsAD.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					paramsAD.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					paramsAD.height = 0;
					paramsAD.width = 0;
				}
				
				if(cImprint.hasCoupon())
				{
					params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					params.height = 0;
					params.width = 0;
				}
				
				ArrayList<String> menuList = cImprint.getMenuList();
				if(null != menuList && menuList.size() > 0)
				{
					paramsMenu.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					paramsMenu.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					paramsMenu.height = 0;
					paramsMenu.width = 0;
				}

				String videoUrl = cImprint.getVideoUrl();
				if(null != videoUrl && 0 < videoUrl.length())
				{
					paramsVideo.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					paramsVideo.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					paramsVideo.height = 0;
					paramsVideo.width = 0;
				}		
				
			    String strEmailName = cImprint.getEmailAddress();
				if(null != strEmailName && 0 != strEmailName.length())
				{
					paramsEmail.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					paramsEmail.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					paramsEmail.height = 0;
					paramsEmail.width = 0;
				}
				
				// Driving directions start collapsed. They show if any location hint exists: a
				// known distance, a street, a city/state/zip line, or a geo index of 0 or more.
				paramsDriving.width = 0;
				paramsDriving.height = 0;
				if(distance >= 0	
					|| (null != cImprint.getStreet() && 0 < cImprint.getStreet().length())
					|| (null != cImprint.getCityStateZip() && 0 < cImprint.getCityStateZip().length())
					|| cImprint.getGeoLocationIndex() > -1)
				{
					paramsDriving.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					paramsDriving.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}

				// Changed params only take effect once they are set back on each view.
				holder.globeView.setLayoutParams(paramsWeb);
				holder.ADView.setLayoutParams(paramsAD);
				holder.dealView.setLayoutParams(params);
				holder.menuView.setLayoutParams(paramsMenu);
				holder.videoView.setLayoutParams(paramsVideo);
				holder.emailView.setLayoutParams(paramsEmail);				
				holder.drvingDirectionView.setLayoutParams(paramsDriving);		
				

				ViewGroup.LayoutParams paramsFacebook = holder.facebookView.getLayoutParams();
				ViewGroup.LayoutParams paramsTwitter = holder.twitterView.getLayoutParams();
				ViewGroup.LayoutParams paramsLinked = holder.linkedView.getLayoutParams();
				ViewGroup.LayoutParams paramsInstagram = holder.instagramView.getLayoutParams();
				ViewGroup.LayoutParams paramsGoogle = holder.googlePlusView.getLayoutParams();
				ViewGroup.LayoutParams paramsWhatsApp = holder.whatsappView.getLayoutParams();
				
				// All social icons are reset to 0x0 first. Only links found below re-enable them,
				// so a recycled row cannot show another row's icons.
				paramsFacebook.height = 0;
				paramsFacebook.width = 0;
				paramsTwitter.height = 0;
				paramsTwitter.width = 0;
				paramsLinked.height = 0;
				paramsLinked.width = 0;
				paramsInstagram.height = 0;
				paramsInstagram.width = 0;
				paramsGoogle.height = 0;
				paramsGoogle.width = 0;
				paramsWhatsApp.height = 0;
				paramsWhatsApp.width = 0;
				
				ArrayList<String> profileList = cImprint.getProfileList();
				if(null != profileList && profileList.size() > 0)
				{
					for (int i =0 ; i < profileList.size(); i++) 
					{
						String profile = profileList.get(i);
						// Each entry has the form "Category: a;b;". Entries without a colon are
						// skipped. For example, "Social Media Sites: facebook.com/x;wa.me/1;"
						// gives the category "Social Media Sites" and the text "facebook.com/x |
						// wa.me/1".
						int index = profile.indexOf(":");
						if(index >= 0) 
						{
							//Get category name for this profile
							String category = profile.substring(0, index).trim();
							
							//Get profile list (if have)
							String list = profile.substring(index + 1).trim(); //Get the rest
							if(list.endsWith(";"))
								list = list.substring(0, list.length() - 1).trim(); //Remove ; at end
							
							//Replace ; with " | "
							String formatString = list.replaceAll(";", " | ");
							if(null == formatString || 0 >= formatString.length())
								continue;
							
							// Only the category matching the SocialMediaSites string resource is
							// used, compared ignoring case.
							if (category.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites)))
							{
								// Links are split on "|" or a newline. The order of the contains
								// checks decides the icon, so a link containing both "facebook"
								// and "google" shows only the Facebook icon.
								String []socialArray = formatString.split("[|\n]");
								for(int j = 0; j < socialArray.length; j++)
								{
									String link = socialArray[j];
									link = link.replaceAll("&nbsp;", " ").trim();
									if(null != link && 0 < link.length())
									{
										if(link.contains("facebook"))
										{
											// Social icons are sized to 20 dp; at density 3.0 that
											// is 60 px square.
											paramsFacebook.height = (int) (20 * mScreenMetrics.density);
											paramsFacebook.width = (int) (20 * mScreenMetrics.density);
										}
										else if(link.contains("twitter"))
										{
											paramsTwitter.height = (int) (20 * mScreenMetrics.density);
											paramsTwitter.width = (int) (20 * mScreenMetrics.density);
										}
										else if(link.contains("linkedin"))
										{
											paramsLinked.height = (int) (20 * mScreenMetrics.density);
											paramsLinked.width = (int) (20 * mScreenMetrics.density);
										}
										else if(link.contains("instagram"))
										{
											paramsInstagram.height = (int) (20 * mScreenMetrics.density);
											paramsInstagram.width = (int) (20 * mScreenMetrics.density);
										}
										else if(link.contains("google"))
										{
											paramsGoogle.height = (int) (20 * mScreenMetrics.density);
											paramsGoogle.width = (int) (20 * mScreenMetrics.density);
										}
										else if(link.contains("wa.link") 
												|| link.contains("wa.me")
												|| link.contains("whatsapp"))
										{
											paramsWhatsApp.height = (int) (20 * mScreenMetrics.density);
											paramsWhatsApp.width = (int) (20 * mScreenMetrics.density);
										}
									}
								}
							}
						}
					}
				}
				
				
				holder.facebookView.setLayoutParams(paramsFacebook);
				holder.twitterView.setLayoutParams(paramsTwitter);
				holder.linkedView.setLayoutParams(paramsLinked);
				holder.instagramView.setLayoutParams(paramsInstagram);
				holder.googlePlusView.setLayoutParams(paramsGoogle);
				holder.whatsappView.setLayoutParams(paramsWhatsApp);
				
				ViewGroup.LayoutParams paramsLayout = holder.openNowLayout.getLayoutParams();
				// A value above 0 means open and 0 means closed. A negative value means unknown
				// and hides the badge by collapsing it to 0x0.
				int openNow = cImprint.getOpenNow();
				if (openNow > 0) {
					holder.openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
					holder.openNowView.setText("OPEN NOW");
					paramsLayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					paramsLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				} else if(openNow == 0) {
					holder.openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
					holder.openNowView.setText("CLOSED NOW");
					paramsLayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					paramsLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				} else {
					paramsLayout.width = 0;
					paramsLayout.height = 0;
				}

				holder.openNowLayout.setLayoutParams(paramsLayout);

				// The hours overlay is shown before its controls are added, using the Imprint this
				// row was bound with.
				holder.openNowLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOverlayHourContainerLayout.setVisibility(View.VISIBLE);

						//Add controls in hour container
						addControlsInHourContainer(cImprint);
					}
				});
				
				
				// The activity handles touches for every row. The "q" plus position tag tells it
				// which row was touched, for example "q7".
				convertView.setOnTouchListener(DiscoverListActivity.this);
				convertView.setTag(R.id.tag_touch, "q" + final_position);
			}
			return convertView;
		}	
	}

}

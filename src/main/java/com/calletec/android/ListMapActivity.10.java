package com.calletec.android;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

/**
 * Activity that lists search results (imprints) and shows profile and hours overlays on top of the
 * list; it receives touch and map-ready callbacks alongside the list.
 */
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
		TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {
	LinearLayout mOneRowImprintContainer;
	DisplayMetrics mScreenMetrics;
	RelativeLayout mOverlayProfileContainerLayout;
	RelativeLayout mOverlayHourContainerLayout;
	ImageView mOverlayImprintLogoView;
	ImageView mProfilePhotoView;

	private FirebaseAnalytics mFirebaseAnalytics;

	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	ArrayList<Imprint> mAdapterImprintList;

	ArrayList<Imprint> mImprintList;

	ListView imprintSearchListView;
	ImprintSearchListAdapter islAdapter;

	int fetchedAnnotationNumber;
	int dataAnnotationNumber;
	int mSelectedImprintIndex;
	int mSelectAnnotationIndex;
	int mHeaderbannerheight;

	/**
	 * Adapter over a fixed snapshot of imprints. Expanding or collapsing alternates never mutates
	 * this list; it rebuilds mImprintList, copies it, and installs a fresh adapter.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			IP_Classes.ViewListViewHolder holder;
			// reuse views
			if (rowView == null) {
				rowView = mInflater.inflate(R.layout.imprint_list_row, null);
				// configure view holder
				holder = new IP_Classes.ViewListViewHolder();
				holder.listCellContainer = (LinearLayout) rowView.findViewById(R.id.iListCellContainer);
				holder.listEnhancedLayout = (LinearLayout) rowView.findViewById(R.id.iListEnhancedLayout);
				holder.logoView = (ImageView) rowView.findViewById(R.id.imprint_image_logo);
				holder.titleView = (TextView) rowView.findViewById(R.id.imprint_title);
				holder.imprintListSloganView = (TextView) rowView.findViewById(R.id.imprint_list_slogan);
				holder.addressView = (TextView) rowView.findViewById(R.id.imprint_address);
				holder.distanceView = (TextView) rowView.findViewById(R.id.imprint_distance);
				holder.expandView = (ImageView) rowView.findViewById(R.id.imprint_expand);
				holder.rateLayout = (LinearLayout) rowView.findViewById(R.id.imprint_rate_layout);
				holder.rateView = (ImageView) rowView.findViewById(R.id.imprint_rate_image);
				holder.reviewView = (TextView) rowView.findViewById(R.id.imprint_review_text);
				holder.phoneView = (ImageView) rowView.findViewById(R.id.imprint_phone);
				holder.drvingDirectionView = (ImageView) rowView.findViewById(R.id.imprint_driving_imageview);
				holder.ADView = (ImageView) rowView.findViewById(R.id.imprint_ads);
				holder.dealView = (ImageView) rowView.findViewById(R.id.imprint_deal);
				holder.globeView = (ImageView) rowView.findViewById(R.id.imprint_globe);
				holder.emailView = (ImageView) rowView.findViewById(R.id.imprint_email);
				holder.menuView = (ImageView) rowView.findViewById(R.id.imprint_menu);
				holder.videoView = (ImageView) rowView.findViewById(R.id.imprint_video);
				holder.facebookView = (ImageView) rowView.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView) rowView.findViewById(R.id.imprint_twitter);
				holder.googlePlusView = (ImageView) rowView.findViewById(R.id.imprint_googleplus);
				holder.linkedView = (ImageView) rowView.findViewById(R.id.imprint_linkedin);
				holder.instagramView = (ImageView) rowView.findViewById(R.id.imprint_instagram);
				holder.whatsappView = (ImageView) rowView.findViewById(R.id.imprint_whatsapp);
				holder.openNowLayout = (LinearLayout) rowView.findViewById(R.id.openNow_layout);
				holder.openNowView = (TextView) rowView.findViewById(R.id.iOpenCloseButton);
				holder.mobileLayout = (LinearLayout) rowView.findViewById(R.id.imprint_mobile_layout);
				holder.mobileADView = (TextView) rowView.findViewById(R.id.imprint_mobile_AD);
				holder.mobileSponsoredView = (TextView) rowView.findViewById(R.id.imprint_mobile_sponsored);
				holder.toggleViewLayout = (LinearLayout) rowView.findViewById(R.id.toggleview_layout);
				holder.toggleTextView = (TextView) rowView.findViewById(R.id.iToggleViewButton);

				rowView.setTag(R.id.tag_listview, holder);
			} else {
				// recycle view holder
				holder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
			}

			// Positions outside the backing list return the inflated row unbound, so a stale
			// position after a data change cannot throw from get().
			if (position < 0 || position >= mItems.size()) {
				return rowView;
			}

			final Imprint cImprint = mItems.get(position);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			// logo
			String logoUrl = cImprint.getImageLogo();

			if (logoUrl != null && logoUrl.length() > 0) {
				holder.logoView.setVisibility(View.VISIBLE);

				try {
					MyGlobalApp.circleImage(holder.logoView, logoUrl, (int) (1 * displaymetrics.density), "#cccccc");
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			} else {
				holder.logoView.setVisibility(View.GONE);
			}
			holder.expandView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle params = new Bundle();
					params.putString("business_name", cImprint.getName());
					mFirebaseAnalytics.logEvent("profile_views", params);


					mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);
					ImprintBannerList cIBList = cImprint.getPhotoImageList();
					if (cIBList != null && cIBList.size() > 0) {
						try {
							String ProfileImageUrl = cIBList.get(0).getImageUrl();

							Glide.with(ListMapActivity.this)
									.load(ProfileImageUrl)
									.apply(
										new RequestOptions().transform(new RoundedCorners((int) (4 * displaymetrics.density)))
									)
									.transition(
										DrawableTransitionOptions.withCrossFade()
									)
									.into(mProfilePhotoView);
							mProfilePhotoView.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							mProfilePhotoView.setVisibility(View.INVISIBLE);
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							mProfilePhotoView.setVisibility(View.INVISIBLE);
							System.gc();
						}
					} else {
						mProfilePhotoView.setVisibility(View.INVISIBLE);
					}

					// logo
					String logoUrl = cImprint.getImageLogo();

					if (logoUrl != null && logoUrl.length() > 0) {
						mOverlayImprintLogoView.setVisibility(View.VISIBLE);

						try {
							MyGlobalApp.circleImage(mOverlayImprintLogoView, logoUrl, (int) (1 * displaymetrics.density), "#cccccc");
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					} else {
						mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
					}

					addControlsInprofileContainer(cImprint, position);
				}
			});

			int fLver = cImprint.getPremiumLevel();
			// Premium levels above 2 are clamped to 3; any positive level gets the enhanced layout
			// and a yellow background, and level 0 or below gets the plain white one.
			int cLevel = (fLver > 2) ? 3 : fLver;

			if (cLevel > 0) {
				// The selected row is always highlighted yellow, whatever its premium level.
				if (position == mSelectedImprintIndex) {
					holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
				} else {
					holder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);
				}
				holder.listEnhancedLayout.setVisibility(View.VISIBLE);
			} else {
				if (position == mSelectedImprintIndex) {
					holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
				} else {
					holder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
				}
				holder.listEnhancedLayout.setVisibility(View.GONE);
			}

			// Any premium level of 0 or more shows the sponsored strip too, so only negative
			// levels hide it.
			if (cImprint.isMobileSponsoredAD() || cImprint.getPremiumLevel() >= 0) {
				holder.mobileADView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				holder.mobileSponsoredView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

				if (cLevel > 0) {
					holder.mobileADView.setBackgroundColor(Color.parseColor("#fec901"));
				} else {
					holder.mobileADView.setBackgroundResource(R.drawable.yellow_top_left_round_corner);
				}

				holder.mobileLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mobileLayout.setVisibility(View.GONE);
			}

			// title
			holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.imprintListSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.addressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.distanceView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.reviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.openNowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

			String cName = cImprint.getName();
			holder.titleView.setText(cName);

			holder.imprintListSloganView.setVisibility(View.GONE);
			String cListingSlogan = cImprint.getListingSlogan();
			if (cListingSlogan != null && cListingSlogan.length() > 0) {
				holder.imprintListSloganView.setVisibility(View.VISIBLE);
				holder.imprintListSloganView.setText(cListingSlogan);
			}

			// address
			String cAddressStr = cImprint.getStreet();
			// Address falls back to city/state/zip when the street is empty; with both present
			// they are joined by one space. The result may still be null or empty.
			if (cAddressStr == null || cAddressStr.length() == 0) {
				cAddressStr = cImprint.getCityStateZip();
			} else {
				if (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0) {
					cAddressStr = String.format("%s %s", cAddressStr, cImprint.getCityStateZip());
				}
			}

			holder.addressView.setText(cAddressStr);

			// distance
			double cDistance = cImprint.getDistance();
			// A negative distance means "unknown" and hides the label.
			if (cDistance >= 0) {
				String strMiles = "";
				if (MyGlobalApp.mShowDistanceMile == true) {
					// Adding 0.05 before "%.1f" rounds the tenth up, e.g. 2.46 becomes 2.51 and
					// shows "2.5 MI". Values at or above the cap show a fixed "+" label.
					if (cDistance < 5000) {
						strMiles = String.format("%.1f MI", cDistance + 0.05);
					} else {
						strMiles = "5000+ MI";
					}
				} else {
					// The kilometre cap is 5000 miles expressed in km (5000 × 1.609344 = 8046.72).
					// The value is formatted unchanged, so cDistance is assumed to be in km on
					// this branch.
					if (cDistance < 8046.72) {
						strMiles = String.format("%.1f KM", cDistance + 0.05);
					} else {
						strMiles = "8046+ KM";
					}
				}

				holder.distanceView.setText(strMiles);
				holder.distanceView.setVisibility(View.VISIBLE);
			} else {
				holder.distanceView.setVisibility(View.GONE);
			}

			String phoneNumStr = cImprint.getPhone();
			ViewGroup.LayoutParams phoneParams = holder.phoneView.getLayoutParams();
			// Icons are hidden by zero width and height rather than GONE. Every branch sets both
			// sizes, so a recycled row never keeps the previous item's size.
			if (phoneNumStr == null || phoneNumStr.length() <= 0) {
				phoneParams.width = 0;
				phoneParams.height = 0;
			} else {
				phoneParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				phoneParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			holder.phoneView.setLayoutParams(phoneParams);

			// review and rate

			double cRate = cImprint.getAverageRating();
			int cReviewCount = cImprint.getRateReviewCount();

			if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW || cReviewCount <= 0) {
				holder.reviewView.setText(null);
			} else {
				holder.reviewView.setText(String.format("(%d)", cReviewCount));
			}

			// Ratings are snapped to half stars. Values within 0.1 of a whole number use the
			// whole-star image, and everything between uses the half star, e.g. 3.5 and 3.05 both
			// map to star3_5 and star3.
			int mDrawableID = R.drawable.star0;
			if (cRate > 0) {
				if (cRate < 0.9) {
					mDrawableID = R.drawable.star0_5;
				} else if (cRate >= 0.9 && cRate < 1.1) {
					mDrawableID = R.drawable.star1;
				} else if (cRate >= 1.1 && cRate < 1.9) {
					mDrawableID = R.drawable.star1_5;
				} else if (cRate >= 1.9 && cRate < 2.1) {
					mDrawableID = R.drawable.star2;
				} else if (cRate >= 2.1 && cRate < 2.9) {
					mDrawableID = R.drawable.star2_5;
				} else if (cRate >= 2.9 && cRate < 3.1) {
					mDrawableID = R.drawable.star3;
				} else if (cRate >= 3.1 && cRate < 3.9) {
					mDrawableID = R.drawable.star3_5;
				} else if (cRate >= 3.9 && cRate < 4.1) {
					mDrawableID = R.drawable.star4;
				} else if (cRate >= 4.1 && cRate < 4.9) {
					mDrawableID = R.drawable.star4_5;
				} else if (cRate >= 4.9) {
					mDrawableID = R.drawable.star5;
				}
			}

			try {
				if ((!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) && (cRate > 0)) {
					holder.rateView.setVisibility(View.VISIBLE);
					holder.rateView.setImageResource(mDrawableID);
				} else {
					holder.rateView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The rating row is hidden only when there is no distance and there is nothing to
			// rate, either because rating is disabled or because both rate and count are zero or
			// below.
			if (cDistance < 0 && (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW || (cRate <= 0 && cReviewCount <= 0))) {
				holder.rateLayout.setVisibility(View.GONE);
			} else {
				holder.rateLayout.setVisibility(View.VISIBLE);
			}

			ViewGroup.LayoutParams drivingParams = holder.drvingDirectionView.getLayoutParams();
			ViewGroup.LayoutParams adParams = holder.ADView.getLayoutParams();
			ViewGroup.LayoutParams dealParams = holder.dealView.getLayoutParams();
			ViewGroup.LayoutParams globeParams = holder.globeView.getLayoutParams();
			ViewGroup.LayoutParams emailParams = holder.emailView.getLayoutParams();
			ViewGroup.LayoutParams menuParams = holder.menuView.getLayoutParams();
			ViewGroup.LayoutParams videoParams = holder.videoView.getLayoutParams();

			if (cImprint.isWebsite()) {
				globeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				globeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				globeParams.width = 0;
				globeParams.height = 0;
			}

			if (cImprint.getADImageList() == null || cImprint.getADImageList().size() <= 0) {
				adParams.width = 0;
				adParams.height = 0;
			} else {
				adParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				adParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			if (cImprint.hasCoupon() == true) {
				dealParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				dealParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				dealParams.width = 0;
				dealParams.height = 0;
			}

			ArrayList<String> menuList = cImprint.getMenuList();

			if (menuList == null || menuList.size() <= 0) {
				menuParams.width = 0;
				menuParams.height = 0;
			} else {
				menuParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				menuParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			String videoStr = cImprint.getVideoUrl();
			if (videoStr == null || videoStr.length() <= 0) {
				videoParams.width = 0;
				videoParams.height = 0;
			} else {
				videoParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				videoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			String emailStr = cImprint.getEmailAddress();
			if (emailStr == null || emailStr.length() == 0) {
				emailParams.width = 0;
				emailParams.height = 0;
			} else {
				emailParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				emailParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// Driving directions stay hidden unless there is a distance, a street, a city line or
			// a geo index of 0 or more.
			drivingParams.width = 0;
			drivingParams.height = 0;
			if (cDistance >= 0 || (cImprint.getStreet() != null && cImprint.getStreet().length() > 0)
					|| (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0)
					|| (cImprint.getGeoLocationIndex() > -1)) {
				drivingParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				drivingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			holder.globeView.setLayoutParams(globeParams);
			holder.ADView.setLayoutParams(adParams);
			holder.dealView.setLayoutParams(dealParams);
			holder.menuView.setLayoutParams(menuParams);
			holder.videoView.setLayoutParams(videoParams);
			holder.emailView.setLayoutParams(emailParams);
			holder.drvingDirectionView.setLayoutParams(drivingParams);

			// profileList
			// initial
			ViewGroup.LayoutParams fbParams = holder.facebookView.getLayoutParams();
			ViewGroup.LayoutParams twParams = holder.twitterView.getLayoutParams();
			ViewGroup.LayoutParams inParams = holder.linkedView.getLayoutParams();
			ViewGroup.LayoutParams inParams2 = holder.instagramView.getLayoutParams();
			ViewGroup.LayoutParams googleParams = holder.googlePlusView.getLayoutParams();
			ViewGroup.LayoutParams whatsappParams = holder.whatsappView.getLayoutParams();

			// All social icons start at zero size, and only sites found in the profile list are
			// enlarged. This resets recycled rows.
			fbParams.height = 0;
			fbParams.width = 0;
			twParams.height = 0;
			twParams.width = 0;
			inParams.height = 0;
			inParams.width = 0;
			inParams2.height = 0;
			inParams2.width = 0;
			googleParams.height = 0;
			googleParams.width = 0;
			whatsappParams.height = 0;
			whatsappParams.width = 0;

			ArrayList<String> imprintProfileList = cImprint.getProfileList();
			if (imprintProfileList != null && imprintProfileList.size() > 0) {
				for (int pi = 0; pi < imprintProfileList.size(); pi++) {
					String tempStr = imprintProfileList.get(pi);
					// Profile entries have the form "Title: value; value;". Only the entry whose
					// title matches the SocialMediaSites string is scanned, and entries without
					// ':' are skipped.
					int index = tempStr.indexOf(":");
					if (index >= 0) {
						// profile name
						String cProfileTitle = tempStr.substring(0, index).trim();
						String cProfileDescription = tempStr.substring(index + 1).trim();
						if (cProfileDescription.endsWith(";")) {
							cProfileDescription = cProfileDescription.substring(0, cProfileDescription.length() - 1).trim();
						}

						// Store the Social media list
						String smList = cProfileDescription.replaceAll(";", " | ");
						// title is social media
						if (smList != null && smList.length() > 0 && cProfileTitle.equalsIgnoreCase(
								getApplicationContext().getString(R.string.SocialMediaSites))) {
							// Semicolons were turned into " | ", so this splits on '|' and on
							// newlines. The tests are substring matches in order, so a text
							// holding "facebook" never reaches the later checks.
							String[] smArray = smList.split("[|\n]");
							for (int j = 0; j < smArray.length; j++) {
								String curImprintSMStr = smArray[j].replaceAll("&nbsp;", " ").trim();

								if (curImprintSMStr != null && curImprintSMStr.length() > 0) {
									if (curImprintSMStr.contains("facebook")) {
										// Icons are 20dp square, e.g. 40px at density 2.0.
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										fbParams.height = cViewSize;
										fbParams.width = cViewSize;
									} else if (curImprintSMStr.contains("twitter")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										twParams.height = cViewSize;
										twParams.width = cViewSize;
									} else if (curImprintSMStr.contains("linkedin")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										inParams.height = cViewSize;
										inParams.width = cViewSize;
									} else if (curImprintSMStr.contains("instagram")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										inParams2.height = cViewSize;
										inParams2.width = cViewSize;
									} else if (curImprintSMStr.contains("google")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										googleParams.height = cViewSize;
										googleParams.width = cViewSize;
									} else if (curImprintSMStr.contains("wa.link") ||
											   curImprintSMStr.contains("wa.me") ||
											   curImprintSMStr.contains("whatsapp")) {
										int cViewSize = (int) (20.0f * mScreenMetrics.density);
										whatsappParams.height = cViewSize;
										whatsappParams.width = cViewSize;
									}
									
								}
							}
						}
					}
				}
			}

			holder.facebookView.setLayoutParams(fbParams);
			holder.twitterView.setLayoutParams(twParams);
			holder.linkedView.setLayoutParams(inParams);
			holder.instagramView.setLayoutParams(inParams2);
			holder.googlePlusView.setLayoutParams(googleParams);
			holder.whatsappView.setLayoutParams(whatsappParams);

			// open now or close now
			ViewGroup.LayoutParams openNowParams = holder.openNowLayout.getLayoutParams();
			// Positive means open, 0 means closed, and negative means unknown, which hides the
			// badge.
			int isOpen = cImprint.getOpenNow();
			if (isOpen > 0) {
				holder.openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
				holder.openNowView.setText("OPEN NOW");
				openNowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				openNowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (isOpen == 0) {
				holder.openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
				holder.openNowView.setText("CLOSED NOW");
				openNowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				openNowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				openNowParams.width = 0;
				openNowParams.height = 0;
			}

			holder.openNowLayout.setLayoutParams(openNowParams);
			// onclick listener for open now or close now
			holder.openNowLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mOverlayHourContainerLayout.setVisibility(View.VISIBLE);
					addControlsInHourContainer(cImprint);
				}
			});

			// toggle layout
			ViewGroup.LayoutParams toggleParams = holder.toggleViewLayout.getLayoutParams();

			// The toggle shows for a parent with alternates, or for the last alternate. The
			// count's sign is the state: positive means collapsed ("View"), negative means
			// expanded ("Hide").
			if (cImprint.getNumberAlternates() == 0 && (!cImprint.isLastAlternate())) {
				toggleParams.width = 0;
				toggleParams.height = 0;
			} else {
				toggleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				toggleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				int cAlternateNumber = Math.abs(cImprint.getNumberAlternates());
				String typeStr = (cAlternateNumber > 1) ? "s" : "";

				String resultStr = "";
				if (cImprint.getNumberAlternates() > 0) {
					resultStr = String.format("View %d Other Listing%s", cImprint.getNumberAlternates(), typeStr);
				} else if (cImprint.getNumberAlternates() < 0) {
					resultStr = String.format("Hide %d Other Listing%s", Math.abs(cImprint.getNumberAlternates()),
							typeStr);
				} else if (cImprint.isLastAlternate()) {
					resultStr = "Close the List";
				}

				holder.toggleTextView.setText(resultStr);
			}

			holder.toggleViewLayout.setLayoutParams(toggleParams);
			// click listener for toggle view
			holder.toggleViewLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Imprint curImprint = cImprint;
					int newPosition = position;
					// A tap on an alternate acts on its parent, found by the stored parent index,
					// so "Close the List" collapses the group it belongs to.
					if (cImprint.getParentIndexAlternate() >= 0) {
						newPosition = cImprint.getParentIndexAlternate();
						curImprint = mItems.get(newPosition);
					}

					if (curImprint.getNumberAlternates() > 0) {
						int mNewIndex = newPosition;
						// Alternates are inserted right after the parent in order, each tagged
						// with the parent index. The last one is flagged so it shows the close
						// toggle. Alternates with a known distance get the next annotation index
						// and bump both counters.
						for (int ai = 0; ai < curImprint.getAlternativeListMutableArray().size(); ai++) {
							Imprint alternateImprint = curImprint.getAlternativeListMutableArray().get(ai);
							alternateImprint.setParentIndexAlternate(newPosition);

							if (ai == (curImprint.getAlternativeListMutableArray().size() - 1)) {
								alternateImprint.setIsLastAlternate(true);
							} else {
								alternateImprint.setIsLastAlternate(false);
							}

							if (alternateImprint != null) {
								if (alternateImprint.getDistance() >= 0) {
									// The null check comes after alternateImprint has already been
									// dereferenced above, so a null entry throws before this
									// point.
									alternateImprint.setGeoLocationIndex(dataAnnotationNumber++);
									fetchedAnnotationNumber++;
								}

								mNewIndex++;
								mImprintList.add(mNewIndex, alternateImprint);
							}
						}
					} else if (curImprint.getNumberAlternates() < 0) {

						// Removal runs from the last alternate back to the first and undoes the
						// counter increments for alternates with a distance. remove(Object) drops
						// the first equal element.
						int subdownsize = curImprint.getAlternativeListMutableArray().size();
						while (subdownsize > 0) {
							Imprint delImprint = curImprint.getAlternativeListMutableArray().get(subdownsize - 1);
							if (delImprint != null) {
								if (delImprint.getDistance() >= 0) {
									fetchedAnnotationNumber--;
									dataAnnotationNumber--;
								}

								mImprintList.remove(delImprint);
							}

							subdownsize--;
						}
					}

					// Flipping the sign switches the group between collapsed and expanded for the
					// next tap and for the toggle label.
					curImprint.setNumberAlternates(-curImprint.getNumberAlternates());

					boolean hasImageBefore = false;
					if (MyGlobalApp.mShowIconInList == true) {
						for (Imprint tempImprint : mImprintList) {
							if (tempImprint.getImageLogo() != null && tempImprint.getImageLogo().length() > 0) {
								hasImageBefore = true;
								break;
							}
						}
					}

					mAdapterImprintList.clear();
					// A copy is made so the new adapter owns a list separate from mImprintList.
					mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
					islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, hasImageBefore);
					islAdapter.notifyDataSetChanged();

					int curPos = imprintSearchListView.getFirstVisiblePosition();

					// Read the pixel position of the first visible item
					View cView = imprintSearchListView.getChildAt(0);
					// Position and pixel offset are captured before setAdapter, which resets
					// scrolling. setSelectionFromTop then restores them, so the list doesn't jump
					// to the top.
					int topOffset = (cView == null) ? 0 : (cView.getTop() - imprintSearchListView.getPaddingTop());

					// If the first visible row is partly scrolled off, anchor on the second row instead
					if (topOffset < 0) {
						View secondView = imprintSearchListView.getChildAt(1);
						if (secondView != null) {
							curPos++;
							topOffset = secondView.getTop();
						}
					}

					// Restore list view's scroll position and set the adapter
					imprintSearchListView.setOnItemClickListener(islAdapter);
					imprintSearchListView.setAdapter(islAdapter);
					imprintSearchListView.setOnTouchListener(ListMapActivity.this);
					imprintSearchListView.requestLayout();
					imprintSearchListView.setSelectionFromTop(curPos, topOffset);
				}
			});

			int topPadding = 0, bottomPadding = 0;

			// The first row is padded by the banner height when the banner is at position 2 or
			// later. Otherwise the last row gets bottom padding, but not when it is laid out in
			// the single-row container.
			if (position == 0) {
				if (MyGlobalApp.mShowBannerPosition < 2) {
					topPadding = 0;
					bottomPadding = 0;
				} else {
					topPadding = 0 + mHeaderbannerheight;
					bottomPadding = 0;
				}
			} else if (position == (mItems.size() - 1)) {
				if (MyGlobalApp.mShowBannerPosition < 2) {
					if (parent != mOneRowImprintContainer) {
						topPadding = 0;
						bottomPadding = 0 + mHeaderbannerheight;
					} else {
						topPadding = 0;
						bottomPadding = 0;
					}
				} else {
					topPadding = 0;
					bottomPadding = 0;
				}
			} else {
				topPadding = 0;
				bottomPadding = 0;
			}

			rowView.setPadding(0, topPadding, 0, bottomPadding);

			rowView.setOnTouchListener(ListMapActivity.this);
			// The touch tag "q" plus the position lets the activity's touch handler tell which row
			// was touched.
			rowView.setTag(R.id.tag_touch, "q" + position);

			return rowView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps do nothing in this search and display option combination.
			if (MyGlobalApp.mPageSearchOptionType == 1 && MyGlobalApp.mShowYellowWhiteOption == 0) {
				return;
			}

			if (MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false) {
				// do nothing
			} else {
				HideBannerCircularPost();
			}

			if (mEnableGoogleAnalytics == true) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterView Category")
						.setAction("onItemClick").setLabel("SearchListView").build());
			}

			// A one-item list with index 0 is passed, so the profile screen shows only the tapped
			// imprint. mSelectAnnotationIndex is reset to -1 to clear any map selection.
			Imprint cImprint = mItems.get(position);
			mSelectedImprintIndex = position;
			mSelectAnnotationIndex = -1;

			ArrayList<Imprint> itemList = new ArrayList<Imprint>();
			itemList.add(cImprint);

			Intent myIntent = new Intent(ListMapActivity.this, ProfileActivity.class);
			Bundle b = new Bundle();

			String mLoadingImprintCategoryList = MyGlobalApp.CreateImprintCategoryListURL(cImprint.getName(), null,
					cImprint.getImprintProfileID());
			b.putString("LoadingImprintCategoryList", mLoadingImprintCategoryList);

			b.putParcelableArrayList("LSImprintArrayList", itemList);
			b.putInt("LSImprintListCurrentIndex", 0);
			myIntent.putExtras(b);
			ListMapActivity.this.startActivity(myIntent);
		}
	}
}

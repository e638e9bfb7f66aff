package com.calletec.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Activity that shows one imprint's profile. The method shown builds its card from an Imprint and
 * appends it to mProfileControLayout.
 */
public class ProfileActivity extends FragmentActivity implements
		View.OnTouchListener, OnBackRestoreListener,
		OnMapReadyCallback {

	LayoutInflater mAppInflater;

	LinearLayout mProfileControLayout;

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Builds the whole card from bImprint and adds it to the container. The view is inflated with
	 * a null parent, so its own layout params come from the inflater, not from
	 * mProfileControLayout. Each section is shown or hidden from the imprint's data, so the card
	 * holds no rows left over from a prior imprint.
	 */
	void addControlsInprofileContainer(final Imprint bImprint) {
		// Clears what an earlier call added, so calling this again for another imprint replaces
		// the profile card instead of stacking a second one below it.
		mProfileControLayout.removeAllViews();
		View dview = mAppInflater.inflate(R.layout.imprint_content_expand, null);
		TextView nameTextView = (TextView) dview.findViewById(R.id.imprintExpandTitle);
		nameTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		nameTextView.setText(bImprint.getName());

		TextView sloganTextView = (TextView) dview.findViewById(R.id.imprintExpandSlogan);
		sloganTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		String slogan = bImprint.getSlogan();
		// The slogan is parsed as HTML, so any markup in it is rendered rather than shown as plain
		// text. A null or empty slogan removes the line from the layout.
		if((slogan != null) && (slogan.length() > 0)) {
			sloganTextView.setVisibility(View.VISIBLE);
			sloganTextView.setText(Html.fromHtml(slogan));
		} else {
			sloganTextView.setVisibility(View.GONE);
		}

		TextView addressTextView = (TextView) dview.findViewById(R.id.imprintExpandAddress);
		addressTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String address1 = bImprint.getStreet();
		String address2 = bImprint.getCityStateZip();

		// Joins the street and city/state/zip with one space. For example, "1 Main St" and
		// "Springfield 12345" become "1 Main St Springfield 12345". If the street is empty, the
		// second part is used alone, even when it is null or empty too.
		if(address1 == null || address1.length() == 0) {
			address1 = address2;
		} else {
			if((address2 != null) && (address2.length() > 0)) {
				address1 = String.format("%s %s", address1, address2);
			}
		}
		addressTextView.setText(address1);

		LinearLayout rateLinearLayout = (LinearLayout) dview.findViewById(R.id.imprint_expand_rate_layout);
		ImageView ratedImageView = (ImageView) dview.findViewById(R.id.imprint_expand_rate_image);
		TextView reviewCountTextView = (TextView) dview.findViewById(R.id.imprint_expand_review_text);
		ImageView tripAdvisorImageView = (ImageView) dview.findViewById(R.id.imprint_expand_tripadvisor_image);
		TextView tripAdvisorReviewCountTextView = (TextView) dview.findViewById(R.id.imprint_expand_trip_advisor_review_text);

		double ratingData = bImprint.getAverageRating();
		int ratedReviewCount = bImprint.getRateReviewCount();

		// The count is shown in brackets, so 12 reviews reads "(12)". A count of 0 or less clears
		// the text instead of showing "(0)".
		if (ratedReviewCount > 0) {
			reviewCountTextView.setText(String.format("(%d)", ratedReviewCount));
		} else {
			reviewCountTextView.setText(null);
		}
		int starDrawbleID = 0;

		// Maps the average rating to a half-star image. Values within 0.1 of a whole number show
		// the whole-star image, and the rest show the half step below. For example, 2.95 gives
		// star3, 3.5 gives star3_5, and exactly 0.9 gives star1. Anything 4.9 or above gives
		// star5. A negative rating, or one that matches no branch, leaves the id at 0. Zero and
		// below are hidden by the next step anyway.
		if (0 == ratingData) {
			starDrawbleID = R.drawable.star0;
		} else if(ratingData > 0 && ratingData < 0.9) {
			starDrawbleID = R.drawable.star0_5;
		} else if(ratingData >= 0.9 && ratingData < 1.1) {
			starDrawbleID = R.drawable.star1;
		} else if(ratingData >= 1.1 && ratingData < 1.9) {
			starDrawbleID = R.drawable.star1_5;
		} else if(ratingData >= 1.9 && ratingData < 2.1) {
			starDrawbleID = R.drawable.star2;
		} else if(ratingData >= 2.1 && ratingData < 2.9) {
			starDrawbleID = R.drawable.star2_5;
		} else if(ratingData >= 2.9 && ratingData < 3.1) {
			starDrawbleID = R.drawable.star3;
		} else if(ratingData >= 3.1 && ratingData < 3.9) {
			starDrawbleID = R.drawable.star3_5;
		} else if(ratingData >= 3.9 &&  ratingData < 4.1) {
			starDrawbleID = R.drawable.star4;
		} else if(ratingData >= 4.1 && ratingData < 4.9) {
			starDrawbleID = R.drawable.star4_5;
		} else if (ratingData >= 4.9) {
			starDrawbleID = R.drawable.star5;
		}

		// The image is hidden for ratings of 0 or less, so the star0 image chosen above never
		// shows here. Any exception from setting the image is printed and skipped, so one bad
		// rating does not stop the rest of the card.
		try {
			if(ratingData <= 0) {
				ratedImageView.setVisibility(View.GONE);
			} else {
				ratedImageView.setVisibility(View.VISIBLE);
				ratedImageView.setImageResource(starDrawbleID);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		double tripAdvisorRatingData = bImprint.getTripAdvisorAverageRating();
		int tripAdvisorReviewCount = bImprint.getTripAdvisorReviewCount();

		if (tripAdvisorReviewCount > 0) {
			tripAdvisorReviewCountTextView.setText(String.format("(%d)", tripAdvisorReviewCount));
		} else {
			tripAdvisorReviewCountTextView.setText(null);
		}
		int tripAdvisorDrawbleID = 0;

		// TripAdvisor uses whole steps rounded at .5. For example, 1.49 gives trip_advisor1, 1.5
		// gives trip_advisor2, and 4.5 or above gives trip_advisor5. As with stars, a value of 0
		// or less hides the image.
		if (0 == tripAdvisorRatingData) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor0;
		} else if(tripAdvisorRatingData > 0 && tripAdvisorRatingData < 1.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor1;
		} else if(tripAdvisorRatingData >= 1.5 && tripAdvisorRatingData < 2.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor2;
		} else if(tripAdvisorRatingData >= 2.5 && tripAdvisorRatingData < 3.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor3;
		} else if(tripAdvisorRatingData >= 3.5 &&  tripAdvisorRatingData < 4.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor4;
		} else if (tripAdvisorRatingData >= 4.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor5;
		}

		try {
			if(tripAdvisorRatingData <= 0) {
				tripAdvisorImageView.setVisibility(View.GONE);
			} else {
				tripAdvisorImageView.setVisibility(View.VISIBLE);
				tripAdvisorImageView.setImageResource(tripAdvisorDrawbleID);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The rating row is hidden only when both sources have neither a positive rating nor a
		// positive review count. A count alone, with a zero rating, still keeps the row eligible.
		// After that, the global setting and the search option type decide whether it is actually
		// shown.
		if (((ratingData <= 0) && (ratedReviewCount <= 0)) && ((tripAdvisorRatingData <= 0) && (tripAdvisorReviewCount <= 0))) {
			rateLinearLayout.setVisibility(View.GONE);
		} else {
			if (! MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
				// Shown only for page search option type 0, or when mShowYellowWhiteOption is 1.
				// Every other combination hides the row even when there is rating data.
				if ((MyGlobalApp.mPageSearchOptionType == 0) || (1 == MyGlobalApp.mShowYellowWhiteOption)) {
					rateLinearLayout.setVisibility(View.VISIBLE);
				}
				else {
					rateLinearLayout.setVisibility(View.GONE);
				}
			}
			else {
				rateLinearLayout.setVisibility(View.GONE);
			}
		}

		// Counts the social links that are present, so the whole social row can be hidden when
		// there are none.
		int validSocialCount = 0;
		LinearLayout socialLinearLayout = (LinearLayout) dview.findViewById(R.id.imprint_expand_social_layout);

		ImageView facebookImageView = (ImageView) dview.findViewById(R.id.social_media_site_facebook_imageview);
		ImageView twitterImageView = (ImageView) dview.findViewById(R.id.social_media_site_twitter_imageview);
		ImageView googleImageView = (ImageView) dview.findViewById(R.id.social_media_site_google_imageview);
		ImageView linkedinImageView = (ImageView) dview.findViewById(R.id.social_media_site_linkedin_imageview);
		ImageView instagramImageView = (ImageView) dview.findViewById(R.id.social_media_site_instagram_imageview);
		ImageView whatsAppImageView = (ImageView) dview.findViewById(R.id.social_media_site_whatsapp_imageview);
		ImageView videoImageView = (ImageView) dview.findViewById(R.id.social_media_site_video_imageview);

		// A link counts only when its URL is non-null and non-empty. The listener reads bImprint
		// again at click time, from the final parameter.
		if ((bImprint.getFacebookURL() != null) && (bImprint.getFacebookURL().length() > 0)) {
			validSocialCount++;
			facebookImageView.setVisibility(View.VISIBLE);
			facebookImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getFacebookURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Facebook");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getFacebookURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					// Puts an explicit null under WebFileURLList, so the website activity gets
					// that key with no list.
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"159", Integer.toString(bImprint.getImprintID()), bImprint.getFacebookURL());
				}
			});
		} else {
			facebookImageView.setVisibility(View.GONE);
			// Besides GONE, the width, height and margins are set to zero. The cast needs the
			// icon's parent in the inflated layout to be a LinearLayout; otherwise it throws
			// ClassCastException.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) facebookImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			facebookImageView.setLayoutParams(layoutParams);
		}

		// Same pattern as Facebook, with its own network name and event code.
		if ((bImprint.getTwitterURL() != null) && (bImprint.getTwitterURL().length() > 0)) {
			validSocialCount++;
			twitterImageView.setVisibility(View.VISIBLE);
			twitterImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getTwitterURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Twitter");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getTwitterURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"140", Integer.toString(bImprint.getImprintID()), bImprint.getTwitterURL());
				}
			});
		} else {
			twitterImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) twitterImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			twitterImageView.setLayoutParams(layoutParams);
		}

		// Same pattern as Facebook, with its own network name and event code.
		if ((bImprint.getGooglePlusURL() != null) && (bImprint.getGooglePlusURL().length() > 0)) {
			validSocialCount++;
			googleImageView.setVisibility(View.VISIBLE);
			googleImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getGooglePlusURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Google Plus");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getGooglePlusURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"143", Integer.toString(bImprint.getImprintID()), bImprint.getGooglePlusURL());
				}
			});
		} else {
			googleImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) googleImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			googleImageView.setLayoutParams(layoutParams);
		}
		// Same pattern as Facebook, with its own network name and event code.
		if ((bImprint.getLinkedURL() != null) && (bImprint.getLinkedURL().length() > 0)) {
			validSocialCount++;
			linkedinImageView.setVisibility(View.VISIBLE);
			linkedinImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getLinkedURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Linkedin");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getLinkedURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"142", Integer.toString(bImprint.getImprintID()), bImprint.getLinkedURL());
				}
			});
		} else {
			linkedinImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linkedinImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			linkedinImageView.setLayoutParams(layoutParams);
		}

		// Same pattern as Facebook, with its own network name and event code.
		if   ( (bImprint.getInstagramURL() != null) && (bImprint.getInstagramURL().length() > 0)) {
			validSocialCount++;
			instagramImageView.setVisibility(View.VISIBLE);
			instagramImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getInstagramURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Instagram");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getInstagramURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"145", Integer.toString(bImprint.getImprintID()), bImprint.getInstagramURL());
				}
			});
		} else {
			instagramImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) instagramImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			instagramImageView.setLayoutParams(layoutParams);
		}

		// Same pattern as Facebook, with its own network name and event code.
		if ((bImprint.getWhatsAppURL() != null) && (bImprint.getWhatsAppURL().length() > 0)) {
			validSocialCount++;
			whatsAppImageView.setVisibility(View.VISIBLE);
			whatsAppImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getWhatsAppURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "WhatsApp");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getWhatsAppURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"147", Integer.toString(bImprint.getImprintID()), bImprint.getWhatsAppURL());
				}
			});
		} else {
			whatsAppImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) whatsAppImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			whatsAppImageView.setLayoutParams(layoutParams);
		}

		// The video link counts toward the social row but behaves differently. It logs
		// video_clicks instead of the web and social pair.
		if ((bImprint.getVideoUrl() != null) && (bImprint.getVideoUrl().length() > 0)) {
			validSocialCount++;
			videoImageView.setVisibility(View.VISIBLE);

			videoImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						{ //Log event to Google firebase
							Bundle bundle = new Bundle();
							bundle.putString("business_name", bImprint.getName());
							bundle.putString("url", bImprint.getVideoUrl());
							mFirebaseAnalytics.logEvent("video_clicks", bundle);
						}

						if (bImprint.isYouTube()) {
							startVideo(bImprint.getVideoUrl());
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(bImprint.getVideoUrl()), "video/*");
							startActivity(intent);
						}

						// Runs only if starting the video did not throw, so a failed launch is not
						// sent to LogEvent.log.
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
								"21", Integer.toString(bImprint.getImprintID()), bImprint.getVideoUrl());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} else {
			videoImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			videoImageView.setLayoutParams(layoutParams);
		}

		// Hidden when no link passed its check, so an empty row of icons is never shown.
		if (validSocialCount > 0) {
			socialLinearLayout.setVisibility(View.VISIBLE);
		} else {
			socialLinearLayout.setVisibility(View.GONE);
		}

		// Added only after every section is set, so the card enters the container fully
		// configured.
		mProfileControLayout.addView(dview);
	}
}

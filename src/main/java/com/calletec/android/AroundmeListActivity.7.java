package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity listing nearby results whose profile panel is filled per selected imprint by
 * addControlsInprofileContainer; it also receives touch, map-interaction, back-restore and
 * map-ready callbacks.
 */
public class AroundmeListActivity extends FragmentActivity  implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback
{
	/**
	 * The legacy Tracker is only used when this flag is true; mTracker stays null otherwise, so
	 * both must be set together.
	 */
	private boolean mEnableGoogleAnalytics = false;

	LayoutInflater mAppInflater;

	LinearLayout mProfileControLayout;

	private FirebaseAnalytics mFirebaseAnalytics;

	private Tracker mTracker = null;

	/**
	 * Rebuilds the profile panel for one imprint: an info view (name, slogan, address, ratings,
	 * social icons) and then a bottom view (phone, directions, view-business). The add order fixes
	 * their vertical order. position is not read here.
	 */
	void addControlsInprofileContainer(final Imprint imprint, int position)
	{
		// Clears the previous imprint's views so repeated calls never stack two profiles.
		mProfileControLayout.removeAllViews();

		// for imprint info.
		View imprint_expand_view = mAppInflater.inflate(R.layout.imprint_content_expand, null);
		TextView TitleView = (TextView)imprint_expand_view.findViewById(R.id.imprintExpandTitle);
		TitleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		TitleView.setText(imprint.getName());

		TextView SloganView = (TextView)imprint_expand_view.findViewById(R.id.imprintExpandSlogan);
		SloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		String sloganString = imprint.getSlogan();
		// A null or empty slogan hides the row; otherwise the slogan is rendered as HTML.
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
		// Street and city/state/zip are joined by one space, e.g. "12 Main St" and "Springfield
		// IL" give "12 Main St Springfield IL". With no street the result may be null, which shows
		// as empty text.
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
		// A zero review count clears the text rather than showing "(0)".
		if(reviews > 0)
		{
			review_textview.setText(String.format("(%d)", reviews));
		}
		else
		{
			review_textview.setText(null);
		}

		int rate_image_id = 0;

		// Each whole star owns a window of ±0.1 and the gaps between take the half star, e.g. 3.0
		// gives star3, 3.5 gives star3_5 and 3.95 gives star4. Exactly 0 maps to star0, and a
		// negative rate keeps id 0, but the check below hides the image for any rate <= 0.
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

		// Failures while setting the image are only printed, so a bad resource id does not abort
		// building the panel.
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

		// Runs before the TripAdvisor getters below, so they read whatever this call leaves on the
		// imprint.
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
		// TripAdvisor uses whole bubbles rounded half up, e.g. 1.49 gives trip_advisor1, 1.5 gives
		// trip_advisor2 and 4.5 or more gives trip_advisor5.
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

		// The rating row appears only when some rating or review data exists, rate/review display
		// is not disabled, and either search option type is 0 or the yellow/white option is 1.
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

		// Each social icon follows the same pattern: a non-empty URL shows the icon, counts it in
		// linksVisible and attaches a click handler; otherwise the icon is collapsed.
		if(imprint.getFacebookURL() != null && imprint.getFacebookURL().length() > 0)
		{
			facebook_imageview.setVisibility(View.VISIBLE);
			// linksVisible decides below whether the whole social row is shown.
			linksVisible++;
			// The click logs "web_clicks" and "social_clicks" to Firebase, opens the URL in the
			// in-app web view and then sends the server log event.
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
					// The web view gets no file URL list, only the single URL carried in the
					// accessory bundle.
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					startActivity(intent);

					// The code strings passed here differ per network; keep each one paired with
					// its own icon.
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "159", Integer.toString(imprint.getImprintID()), imprint.getFacebookURL());
				}
			});
		}
		else
		{
			facebook_imageview.setVisibility(View.GONE);
			// The icon is collapsed and its size and margins are set to zero as well. The cast
			// requires the icon's parent to be a LinearLayout.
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
					// The whole handler is wrapped so a missing video player or a bad URL is only
					// printed instead of crashing.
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

					// No dialog is built once the activity is finishing, since showing one then
					// cannot attach to a live window.
					if(isFinishing() == false){
						AlertDialog dialog = new AlertDialog.Builder(AroundmeListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						dialog.setTitle("Do you want to call ?");
						dialog.setMessage(imprint.getPhone());
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
							}
						});

						// Only this publisher and app pair offers separate Local and International
						// call buttons; every other build gets a single Call button.
						if(1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16)
						{
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int which) {
									d.dismiss();

									try {
										String phone = imprint.getPhone();
										// Normalisation for every call button: drop the word
										// "Mobile", then every non-alphanumeric character, e.g.
										// "Mobile (555) 123-4567" becomes "5551234567".
										phone = phone.replace("Mobile", "");
										phone = phone.replaceAll("[^a-zA-Z0-9]", "");
										// The leading country code is stripped only for
										// 10-character numbers that start with it, e.g. code "44"
										// and "4412345678" dial "12345678".
										String uri = String.format("tel:%s", (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && phone.length() == 10 && phone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) ? phone.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()) : phone);
										// parseUri turns the tel: string into a dial intent; a
										// failure is swallowed by the empty catch, so the logging
										// below runs only after the call was started.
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
										// Numbers shorter than 9 characters that lack the country
										// code get it prepended, e.g. code "44" and "12345678"
										// become "4412345678", and then the international prefix
										// is added in front.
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
										// For app ids other than 5, 2, 18 and 19, a 10-digit
										// number gains a leading 1, e.g. "5551234567" becomes
										// "15551234567".
										if(((MyGlobalApp.APP_ID != 5) && (MyGlobalApp.APP_ID != 2) && (MyGlobalApp.APP_ID != 18) && (MyGlobalApp.APP_ID != 19)) && (phone.length() == 10))
										{
											phone = String.format("1%s", phone);
										}

										String number = null;
										// The international prefix is added only when enabled and
										// the number has at least 10 characters; for app 19 a
										// leading trunk 0 is removed first.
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

						// show() must come before the findViewById calls below, because the
						// dialog's views exist only after it is shown.
						dialog.show();

						TextView mMessage = (TextView)dialog.findViewById(android.R.id.message);
						if(mMessage != null)
						{
							mMessage.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams msgParam = (FrameLayout.LayoutParams) mMessage.getLayoutParams();
							// Converts 10 dp to pixels using the screen density, e.g. 10 at
							// density 2.0 is 20 px.
							msgParam.topMargin = (int) (10*MyGlobalApp.mScreenDensity);
							mMessage.setLayoutParams(msgParam);
						}

						// The platform title id is looked up by name; it may be 0 or absent, and
						// the null check covers both.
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
		// The click handler is attached either way, but a missing phone hides the layout so it
		// cannot be tapped.
		if(phoneString == null || phoneString.length() <= 0){
			PhoneExpandLayout.setVisibility(View.GONE);
		}else{
			// The displayed number drops only "Mobile"; the digit stripping happens when the call
			// is placed.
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

				String imprintStreet = imprint.getStreet();
				String IntentData = imprint.getCityStateZip();

				if(imprintStreet == null)
					imprintStreet = "";

				// The destination is the trimmed street with one trailing comma removed, joined to
				// city/state/zip by ", ", e.g. "12 Main St," and "Springfield IL" give "12 Main
				// St, Springfield IL".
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

				String fromAddress = MyGlobalApp.mDefaultHomeLocationString;
				if(MyGlobalApp.mDefaultStreetLocationString != null)
				{
					fromAddress = MyGlobalApp.mDefaultStreetLocationString + ", " + fromAddress;
				}

				try {
					fromAddress = URLEncoder.encode(fromAddress, MyGlobalApp.ENCODING_CHARSET);
					// URLEncoder turns spaces into "+", which is rewritten to "%20" for the maps
					// URL. If encoding throws, the unencoded text is used.
					fromAddress = fromAddress.replaceAll("\\+", "%20");

					IntentData = URLEncoder.encode(IntentData, MyGlobalApp.ENCODING_CHARSET);
					IntentData = IntentData.replaceAll("\\+", "%20");
				} catch (Exception e) {}

				// Coordinates are stored as integers times one million, e.g. 40712800 gives
				// 40.712800. Locale.US keeps a dot as the decimal separator regardless of device
				// locale.
				String fromLatLng = String.format(Locale.US, "@%f,%f", ((double)MyGlobalApp.mDefaultHomeLocationLatitudeE6 / (double)1000000), ((double)MyGlobalApp.mDefaultHomeLocationLongitudeE6 / (double)1000000));

				String ref = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s%s&daddr=%s&dirflg=d", "Current%20Location", fromLatLng, IntentData);
				// When the imprint has coordinates (not NaN), they are appended to the destination
				// as "@lat,lng".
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

				// Directions open either in the in-app web view or in the Google Maps app by its
				// explicit class name; if that app cannot be started, the user is told to install
				// it.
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
				// Runs on every path, logging the destination with "%20" turned back into spaces.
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

				// The profile screen takes a list plus a current index, so a one-item list with
				// index 0 opens just this imprint.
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

		// Added after the info view, so the action buttons appear below it.
		mProfileControLayout.addView(imprint_bottom_expand_view);
	}
}

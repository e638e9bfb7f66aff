package com.calletec.android;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Locale;

public class ProfileActivity extends FragmentActivity implements
		View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
	private FirebaseAnalytics mFirebaseAnalytics;

	Imprint myImprint = null;

	// Builds the rows of recommended imprints: logo, text, contact actions, ratings and social icons.
	class ImprintRecommendedListAdapter extends BaseAdapter {

		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			IP_Classes.ViewRecommListHolder viewRecommHolder;
			if (convertView == null) {
				view = mInflater.inflate(
						R.layout.imprint_list_row_old,
						null);

				viewRecommHolder = new IP_Classes.ViewRecommListHolder();
				viewRecommHolder.rateView = (ImageView) view
						.findViewById(R.id.imprint_rate);
				viewRecommHolder.titleView = (TextView) view
						.findViewById(R.id.imprint_title);
				viewRecommHolder.imprintExtralineView = (TextView) view
						.findViewById(R.id.imprint_extraline_directory);
				viewRecommHolder.imprintListSloganView = (TextView) view
						.findViewById(R.id.imprint_list_slogan);
				viewRecommHolder.imprintStreetView = (TextView) view
						.findViewById(R.id.imprint_street);
				viewRecommHolder.imprintCityView = (TextView) view
						.findViewById(R.id.imprint_city);
				viewRecommHolder.imprintPhoneButton = (Button) view
						.findViewById(R.id.imprint_phone);
				viewRecommHolder.imprintMoreView = (TextView) view
						.findViewById(R.id.imprint_more);
				viewRecommHolder.imprintDistanceView = (TextView) view
						.findViewById(R.id.imprint_distance);
				viewRecommHolder.globeView = (ImageView) view
						.findViewById(R.id.imprint_globe);
				viewRecommHolder.adView = (ImageView) view
						.findViewById(R.id.imprint_ad);
				viewRecommHolder.couponView = (ImageView) view
						.findViewById(R.id.imprint_coupon);
				viewRecommHolder.menuView = (ImageView) view
						.findViewById(R.id.imprint_menu);
				viewRecommHolder.videoView = (ImageView) view
						.findViewById(R.id.imprint_video);
				viewRecommHolder.emailView = (ImageView) view
						.findViewById(R.id.imprint_email);
				viewRecommHolder.iconView = (ImageView) view
						.findViewById(R.id.imprint_image_logo);

				viewRecommHolder.facebookView = (ImageView) view
						.findViewById(R.id.imprint_facebook);
				viewRecommHolder.twitterView = (ImageView) view
						.findViewById(R.id.imprint_twitter);
				viewRecommHolder.linkedView = (ImageView) view
						.findViewById(R.id.imprint_linkedin);
				viewRecommHolder.instagramView = (ImageView) view
						.findViewById(R.id.imprint_instagram);
				viewRecommHolder.googlePlusView = (ImageView) view
						.findViewById(R.id.imprint_googleplus);
				viewRecommHolder.whatsappView = (ImageView) view
						.findViewById(R.id.imprint_whatsapp);

				viewRecommHolder.dailySpecialView = (ImageView) view
						.findViewById(R.id.imprint_daily_special);
				viewRecommHolder.happyHourView = (ImageView) view
						.findViewById(R.id.imprint_happy_hour);
				
				viewRecommHolder.drvingDirectionView = (ImageView) view
						.findViewById(R.id.imprint_driving_imageview);
				
				viewRecommHolder.decalView = (TextView) view
						.findViewById(R.id.imprint_decal_view);

				viewRecommHolder.firstLineDescription = (TextView) view
						.findViewById(R.id.imprint_first_line_description);
				
				viewRecommHolder.mobileLayout = (LinearLayout) view
						.findViewById(R.id.imprint_mobile_layout);
				viewRecommHolder.mobileADView = (TextView) view
						.findViewById(R.id.imprint_mobile_AD);
				viewRecommHolder.mobileSponsoredView = (TextView) view
						.findViewById(R.id.imprint_mobile_sponsored);

				view.setTag(R.id.tag_recommend, viewRecommHolder);
			} else {
				viewRecommHolder = (IP_Classes.ViewRecommListHolder) convertView
						.getTag(R.id.tag_recommend);
			}

			// Positions outside the list return the recycled or fresh row unchanged, so it still
			// shows whatever the last bound item left in it.
			if (position < 0 || position >= mItems.size()) {
				return view;
			}
			
			Imprint item = mItems.get(position);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// set logo
			ViewGroup.LayoutParams lp;

			String iconLogoUrl = item.getImageLogo();
			// Width and height start at 0 so the logo collapses unless an image is actually loaded
			// below. Because of this, recycled rows never keep the previous item's logo size.
			lp = viewRecommHolder.iconView.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			if (!MyGlobalApp.mShowIconInList || iconLogoUrl == null
					|| iconLogoUrl.length() <= 0) {
				viewRecommHolder.iconView.setLayoutParams(lp);
			} else {
				try {
					Glide.with(ProfileActivity.this).load(iconLogoUrl).into(viewRecommHolder.iconView);
					viewRecommHolder.iconView.setTag(R.id.tag_touch, iconLogoUrl);
					// The logo is 48 dp; for example, at density 2.0 that is 96 px square.
					lp.width = (int) (48 * metrics.density);
					lp.height = (int) (48 * metrics.density);
					viewRecommHolder.iconView.setLayoutParams(lp);
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (OutOfMemoryError ex) {
					// If loading throws, the layout params may still be at 0, and the logo stays
					// hidden.
					System.gc();
				}
			}

			// This applies the final params on every path, including when loading throws.
			viewRecommHolder.iconView.setLayoutParams(lp);

			// Levels above 2 are capped at 3, so only the drawables premium_bg1 to premium_bg3 are
			// ever looked up.
			int premiumLevel = item.getPremiumLevel();
			if (premiumLevel > 2)
				premiumLevel = 3;

			if (premiumLevel > 0) {
				String imageName = String.format(Locale.getDefault(),
						"premium_bg%d", premiumLevel);
				// The drawable is looked up by name at run time. A missing resource returns id 0,
				// which clears the background.
				view.setBackgroundResource(getResources().getIdentifier(
						imageName, "drawable", getPackageName()));
			} else {

				// Resetting the background resource first stops a recycled premium row from
				// keeping its premium drawable.
				view.setBackgroundResource(0);
				view.setBackgroundColor(Color.WHITE);
			}

			viewRecommHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.imprintExtralineView
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.imprintListSloganView
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			if (1020 == MyGlobalApp.PUB_ID) {
				viewRecommHolder.imprintStreetView
						.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				viewRecommHolder.imprintCityView
						.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			} else {
				viewRecommHolder.imprintStreetView
						.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				viewRecommHolder.imprintCityView
						.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			}
			viewRecommHolder.imprintPhoneButton
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.imprintDistanceView
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.imprintMoreView
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.firstLineDescription.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			
			try {
				viewRecommHolder.titleView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
				viewRecommHolder.imprintStreetView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
				viewRecommHolder.imprintCityView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
				viewRecommHolder.imprintPhoneButton
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
				viewRecommHolder.imprintDistanceView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
				viewRecommHolder.imprintMoreView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
				viewRecommHolder.firstLineDescription
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));

			} catch (Exception ex) {
			}

			// Imprint name
			String name = item.getName();
			viewRecommHolder.titleView.setText(name);
			lp = viewRecommHolder.titleView.getLayoutParams();
			Paint paint = new Paint();
			// These paint settings are only used to measure the name; they are not applied to the
			// view.
			paint.setTextSize(metrics.density * 14);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setARGB(0xff, 0x33, 0x33, 0x33);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(true);
			// The name is measured with a 14 dp bold paint. Names wider than 264 dp are pinned to
			// that width so long titles do not push the row wider.
			float width = paint.measureText(name, 0, name.length());

			if (width <= metrics.density * 264) {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				lp.width = (int) (metrics.density * 264);
			}

			viewRecommHolder.titleView.setLayoutParams(lp);

			// Extra line
			viewRecommHolder.imprintExtralineView.setVisibility(View.GONE);
			if (item.getElementList() != null
					&& item.getElementList().size() > 0) {
				ImprintElement element = item.getElementList().get(0);
				if (element.getExtraLineList() != null && element.getExtraLineList().size() > 0) {
					String el = (String) element.getExtraLineList().get(0);
	                // The extra line is shown only when the first element's first extra line
	                // contains "supporter of this directory", ignoring case. Otherwise it stays
	                // hidden.
	                if (el != null && el.toLowerCase().contains("supporter of this directory")) {
	                	viewRecommHolder.imprintExtralineView.setVisibility(View.VISIBLE);
	                	viewRecommHolder.imprintExtralineView.setText(el);
	                }					
				}

			}

			// slogan
			String listingSlogan = item.getListingSlogan();
			lp = viewRecommHolder.imprintListSloganView.getLayoutParams();
			if (listingSlogan == null || listingSlogan.length() <= 0) {
				lp.height = 0;
				lp.width = 0;
			} else {
				viewRecommHolder.imprintListSloganView.setText(listingSlogan);
				// Text columns are 258 dp wide without a logo and 210 dp with one. This uses the
				// same test that decided whether the logo is shown.
				if (!MyGlobalApp.mShowIconInList || iconLogoUrl == null
						|| iconLogoUrl.length() <= 0) {
					lp.width = (int) (258 * metrics.density);
				} else {
					lp.width = (int) (210 * metrics.density);
				}
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			viewRecommHolder.imprintListSloganView.setLayoutParams(lp);

			// Street
			String street = item.getStreet();
			lp = viewRecommHolder.imprintStreetView.getLayoutParams();
			if (street == null || street.length() <= 0) {
				lp.height = 0;
				lp.width = 0;
			} else {
				viewRecommHolder.imprintStreetView.setText(street);
				if (!MyGlobalApp.mShowIconInList || iconLogoUrl == null
						|| iconLogoUrl.length() <= 0) {
					lp.width = (int) (258 * metrics.density);
				} else {
					lp.width = (int) (210 * metrics.density);
				}
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			viewRecommHolder.imprintStreetView.setLayoutParams(lp);

			// city
			String city = item.getCityStateZip();
			lp = viewRecommHolder.imprintCityView.getLayoutParams();
			// Only the height is zeroed here, so an empty city keeps its layout width.
			if (city == null || city.length() <= 0) {
				lp.height = 0;
			} else {
				viewRecommHolder.imprintCityView.setText(city);
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			viewRecommHolder.imprintCityView.setLayoutParams(lp);

			// ADD Phone #
			final String phoneNumber = item.getPhone();
			viewRecommHolder.imprintPhoneButton
					.setOnTouchListener(ProfileActivity.this);
			// The "q"+position tag identifies the row for the activity's touch handler. Rows set
			// the same tag, so taps on the row and on the phone button resolve to the same
			// position.
			viewRecommHolder.imprintPhoneButton.setTag(R.id.tag_touch, "q"
					+ position);
			lp = viewRecommHolder.imprintPhoneButton.getLayoutParams();
			if (phoneNumber == null || phoneNumber.length() <= 0) {
				lp.height = 0;
			} else {
				viewRecommHolder.imprintPhoneButton.setText(phoneNumber);
				// Numbers starting with "Fax:" get plain black text and no click listener, so
				// tapping them never offers a call. The touch listener and "q" tag set above still
				// apply.
				if (phoneNumber.startsWith("Fax:")) {
					viewRecommHolder.imprintPhoneButton
							.setTextColor(Color.BLACK);
					viewRecommHolder.imprintPhoneButton.setTypeface(
							null, Typeface.NORMAL);
				} else {
					viewRecommHolder.imprintPhoneButton
							.setTextColor(Color.BLUE);
					viewRecommHolder.imprintPhoneButton.setTypeface(
							null, Typeface.BOLD);

				viewRecommHolder.imprintPhoneButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if (!isFinishing()) {
										final AlertDialog.Builder builder = new AlertDialog.Builder(
												ProfileActivity.this,
												AlertDialog.THEME_HOLO_LIGHT);
										AlertDialog alert11 = builder.create();
										alert11.setTitle("Do you want to call ?");
										alert11.setMessage(phoneNumber);
										alert11.setButton(
												AlertDialog.BUTTON_NEGATIVE,
												"Cancel",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();
													}
												});

										// Publisher 1015 with app 16 gets separate "Local" and
										// "International" buttons. Every other configuration gets
										// a single "Call" button.
										if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
											alert11.setButton(AlertDialog.BUTTON_POSITIVE, 
													"Local",
											        new DialogInterface.OnClickListener() {													
									            @Override
									            public void onClick(DialogInterface dialog, int which) {
									            	dialog.dismiss();
													try {
														// Strips the word "Mobile" and then every character
														// that is not a letter or digit. For example,
														// "Mobile (555) 123-4567" becomes "5551234567".
														String destNumber = phoneNumber
														.replace("Mobile", "")
														.replaceAll(
																"[^a-zA-Z0-9]",
																"");
														
														
														String phoneNumberUrl;										
														// This only applies when the cleaned number has
														// exactly 10 characters and begins with the country
														// code. The code is then dropped so the call is
														// dialled as a local number; any other number is
														// dialled as it is.
														if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
																&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
																&& destNumber.length() == 10
																&& destNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
															phoneNumberUrl = String.format("tel:%s", destNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()));
														}
														else {
															phoneNumberUrl = String.format("tel:%s", destNumber);
														}
														
														Intent myintent = Intent
																.parseUri(
																		phoneNumberUrl,
																		0);
														// The request code 3456 is shared by all three call
														// paths. Any result handler cannot tell them apart
														// by this code.
														startActivityForResult(
																myintent,
																3456);		
														
														Bundle eventParam = new Bundle();
														eventParam.putString("business_name", myImprint.getName());
														eventParam.putString("phone_number", myImprint.getPhone());														
														mFirebaseAnalytics.logEvent("click_to_call", eventParam);														
														LogEvent.log(
																MyGlobalApp.SearchServerURL,
																MyGlobalApp.DomainDeviceID,
																myImprint.getSectionID(),
																7,
																"8",
																Integer.toString(myImprint.getImprintID()),
																phoneNumber
																);										
													} catch (Exception exc) {
													}																
									            }
									        });		
											alert11.setButton(AlertDialog.BUTTON_NEUTRAL, 
													"International",
											        new DialogInterface.OnClickListener() {													
									            @Override
									            public void onClick(DialogInterface dialog, int which) {
									            	dialog.dismiss();
													try {
														String destNumber = phoneNumber
														.replace("Mobile", "")
														.replaceAll(
																"[^a-zA-Z0-9]",
																"");
														
														
														String phoneNumberUrl;										
														// Numbers shorter than 9 characters that lack the
														// country code get it prepended. The international
														// prefix is then added in every case.
														if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
																&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
																&& (destNumber.length() < 9)
																&& !destNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
															destNumber = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, destNumber);
														}
														
														phoneNumberUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, destNumber);
														
														Intent myintent = Intent
																.parseUri(
																		phoneNumberUrl,
																		0);
														startActivityForResult(
																myintent,
																3456);				
														
														Bundle eventParam = new Bundle();
														eventParam.putString("business_name", myImprint.getName());
														eventParam.putString("phone_number", myImprint.getPhone());														
														mFirebaseAnalytics.logEvent("click_to_call", eventParam);														
														
														LogEvent.log(
																MyGlobalApp.SearchServerURL,
																MyGlobalApp.DomainDeviceID,
																myImprint.getSectionID(),
																7,
																"8",
																Integer.toString(myImprint.getImprintID()),
																phoneNumber
																);										
													} catch (Exception exc) {
													}																
									            }
									        });		
										}
										else {
											alert11.setButton(AlertDialog.BUTTON_POSITIVE,
														"Call",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
																try {
																	String destNumber = phoneNumber
																			.replace(
																					"Mobile",
																					"")
																			.replaceAll(
																					"[^a-zA-Z0-9]",
																					"");
																	String phoneNumberUrl;									
																	// For publisher 1015, the listed app IDs never get a
																	// leading "1". For everyone else, a 10-character
																	// number becomes 11 characters with a leading "1",
																	// which changes whether the length test below
																	// passes.
																	if (MyGlobalApp.PUB_ID == 1015
																			&& (MyGlobalApp.APP_ID == 5 || MyGlobalApp.APP_ID == 2 || MyGlobalApp.APP_ID == 18 || MyGlobalApp.APP_ID == 19)) {
																		// do nothing
																	}
																	else if (destNumber
																			.length() == 10) {
																		destNumber = String.format("1%s", destNumber);
																	}
																	
																	// The international prefix is used only when
																	// international calling is enabled and the number
																	// has at least 10 characters. Shorter numbers are
																	// always dialled as they are.
																	if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL
																		&& destNumber.length() >= 10) {
																		
																		// App 19 drops one leading zero before the
																		// international prefix is added. For example,
																		// "0123456789" is dialled as the prefix followed by
																		// "123456789".
																		if (MyGlobalApp.APP_ID == 19 && destNumber.startsWith("0")) {
																			destNumber = destNumber.substring(1);
																		}
														
																		phoneNumberUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, destNumber);
																	}
																	else {
																		phoneNumberUrl = String.format("tel:%s", destNumber);
																	}
																	
																	Intent myintent = Intent
																			.parseUri(
																					phoneNumberUrl,
																					0);
																	startActivityForResult(
																			myintent,
																			3456);
																	
																	Bundle eventParam = new Bundle();
																	eventParam.putString("business_name", myImprint.getName());
																	eventParam.putString("phone_number", myImprint.getPhone());														
																	mFirebaseAnalytics.logEvent("click_to_call", eventParam);														
																	
																	LogEvent.log(
																			MyGlobalApp.SearchServerURL,
																			MyGlobalApp.DomainDeviceID,
																			myImprint.getSectionID(),
																			7,
																			"8",
																			Integer.toString(myImprint.getImprintID()),
																			phoneNumber
																			);
	
																} catch (Exception exc) {
																}
	
															}
														});
										}
										// The message and title views only exist after show(), so
										// the centering and margin changes below must come after
										// it.
										alert11.show();

										TextView message = (TextView) alert11
												.findViewById(android.R.id.message);
										if (message != null) {
											message.setGravity(Gravity.CENTER);
											final FrameLayout.LayoutParams marginParams = (FrameLayout.LayoutParams) message
													.getLayoutParams();

											marginParams.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);

											message.setLayoutParams(marginParams);
										}
										// The title view is looked up by its platform resource
										// name. If the lookup finds nothing, the title keeps its
										// default alignment.
										TextView title = (TextView) alert11
												.findViewById(getApplicationContext()
														.getResources()
														.getIdentifier(
																"alertTitle",
																"id",
																"android"));

										if (title != null) {
											title.setGravity(Gravity.CENTER);// centering
										}

									}
								} catch (Exception exc) {
								}
							}
						});
				}

				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			viewRecommHolder.imprintPhoneButton.setLayoutParams(lp);

			lp = viewRecommHolder.imprintMoreView.getLayoutParams();		
			
			int physicalLocationCount = 0;
			// Assumes getElementList() is non-null here; unlike the extra-line block above, there
			// is no null check.
			for (int k=0; k<item.getElementList().size(); k++) {
				ImprintElement element = item.getElementList().get(k);
				// An element counts as a physical location if it has a street, a city/state/zip,
				// or a geo index of at least 0.
				if ((element.getStreet() != null && element.getStreet().length() > 0) || (element.getCityStateZip() != null && element.getCityStateZip().length() > 0) || element.getGeoLocationIndex() > -1) { 
					physicalLocationCount++;
				}
			}
			
			String etext;
			// The count in brackets is always the total number of elements, even when the
			// "multiple locations" label is chosen by the number of physical locations.
			if (physicalLocationCount > 1) {
				etext = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), item.getElementList().size());
			}
			else if (item.getElementList().size() > 1) {
				etext = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), item.getElementList().size());
			}
			else {
				etext = "[+] More";
			}
			viewRecommHolder.imprintMoreView.setText(etext);

			// The "more" text is hidden when there is only a single element, even though its text
			// was set above.
			if (item.getElementList().size() > 1) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				lp.height = 0;
			}
			viewRecommHolder.imprintMoreView.setLayoutParams(lp);

			// show distance
			double distance = item.getDistance();
			String sdistance;
			if (!MyGlobalApp.mShowDistanceMile) {
				// 8046.72 km equals 5000 miles, so the kilometre cap matches the mile cap. Adding
				// 0.005 nudges values before formatting to one decimal; for example, 2.449 formats
				// as "2.5".
				if (distance >= 0 && distance < 8046.72) {
					sdistance = String.format(Locale.getDefault(), "%.1f km", distance + 0.005);
				} else {
					sdistance = "8046+ km";
				}
			} else {
				if (distance >= 0 && distance < 5000) {
					sdistance = String.format(Locale.getDefault(), "%.1f mi", distance + 0.005);
				} else {
					sdistance = "5000+ mi";
				}
			}

			// set distance
			if (distance < 0) {
				viewRecommHolder.imprintDistanceView.setText("");
			} else {
				viewRecommHolder.imprintDistanceView.setText(sdistance);
				viewRecommHolder.imprintDistanceView
						.setTextAppearance(ProfileActivity.this,
								R.style.Text12Appearance);
			}

			int rateResourceId = R.drawable.star0;

			// rate
			double averageRating = item.getAverageRating();
			// Ratings map to half-star images with a tolerance of 0.1 around each whole number.
			// For example, 3.05 shows star3, 3.5 shows star3_5, and 4.95 shows star5. Any rating
			// above 0 but below 0.9 shows half a star.
			if (averageRating <= 0) {
				rateResourceId = R.drawable.star0;
			} else if (averageRating < 0.9) {
				rateResourceId = R.drawable.star0_5;
			} else if (averageRating >= 0.9 && averageRating < 1.1) {
				rateResourceId = R.drawable.star1;
			} else if (averageRating >= 1.1 && averageRating < 1.9) {
				rateResourceId = R.drawable.star1_5;
			} else if (averageRating >= 1.9 && averageRating < 2.1) {
				rateResourceId = R.drawable.star2;
			} else if (averageRating >= 2.1 && averageRating < 2.9) {
				rateResourceId = R.drawable.star2_5;
			} else if (averageRating >= 2.9 && averageRating < 3.1) {
				rateResourceId = R.drawable.star3;
			} else if (averageRating >= 3.1 && averageRating < 3.9) {
				rateResourceId = R.drawable.star3_5;
			} else if (averageRating >= 3.9 && averageRating < 4.1) {
				rateResourceId = R.drawable.star4;
			} else if (averageRating >= 4.1 && averageRating < 4.9) {
				rateResourceId = R.drawable.star4_5;
			} else if (averageRating >= 4.9) {
				rateResourceId = R.drawable.star5;
			}

			try {
				if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
						|| averageRating <= 0) {
					viewRecommHolder.rateView.setVisibility(View.GONE);
				} else {
					viewRecommHolder.rateView.setVisibility(View.VISIBLE);
					viewRecommHolder.rateView.setImageResource(rateResourceId);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (OutOfMemoryError ex) {
				System.gc();
			}

			ViewGroup.LayoutParams globalLp = viewRecommHolder.globeView
					.getLayoutParams();
			ViewGroup.LayoutParams adLp = viewRecommHolder.adView
					.getLayoutParams();
			ViewGroup.LayoutParams couponLp = viewRecommHolder.couponView
					.getLayoutParams();
			ViewGroup.LayoutParams menuLp = viewRecommHolder.menuView
					.getLayoutParams();
			ViewGroup.LayoutParams videoLp = viewRecommHolder.videoView
					.getLayoutParams();
			ViewGroup.LayoutParams emailLp = viewRecommHolder.emailView
					.getLayoutParams();
			ViewGroup.LayoutParams dailySpecialLp = viewRecommHolder.dailySpecialView
					.getLayoutParams();
			ViewGroup.LayoutParams happyHourLp = viewRecommHolder.happyHourView
					.getLayoutParams();
			ViewGroup.LayoutParams driveLp = viewRecommHolder.drvingDirectionView
					.getLayoutParams();

			// Each action icon is collapsed to 0×0 when it has nothing to show, instead of being
			// made GONE. All of these params are then applied together further down.
			if (item.isWebsite()) {
				globalLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				globalLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				globalLp.height = 0;
				globalLp.width = 0;
			}

			if (item.hasCoupon()) {
				couponLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				couponLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				couponLp.height = 0;
				couponLp.width = 0;
			}

			ArrayList<String> menuArray = item
					.getMenuList();
			if (menuArray != null && menuArray.size() > 0) {
				menuLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				menuLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				menuLp.height = 0;
				menuLp.width = 0;
			}

			String videoURL = item.getVideoUrl();
			if (videoURL == null || videoURL.length() <= 0) {
				videoLp.height = 0;
				videoLp.width = 0;
			} else {
				videoLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				videoLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// show ad icon
			ArrayList<String> adImageList = item.getADImageList();
			if (adImageList == null || adImageList.size() == 0) {
				adLp.height = 0;
				adLp.width = 0;
			} else {
				adLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				adLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// show email button
			String emailAddress = item.getEmailAddress();			
			if (emailAddress == null || emailAddress.length() == 0) {
				emailLp.height = 0;
				emailLp.width = 0;
			} else {
				emailLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				emailLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// The drive icon needs both the global setting and some address or geo index.
			// Otherwise it stays at 0×0.
			driveLp.width = 0;
			driveLp.height = 0;
			if (MyGlobalApp.mShowDrivingCarInListView) {
				if (((item.getStreet() != null) && (item.getStreet().length() > 0)) || ((item.getCityStateZip() != null) && (item.getCityStateZip().length() > 0)) || (item.getGeoLocationIndex() > -1)){
					driveLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					driveLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
			}			
			viewRecommHolder.globeView.setLayoutParams(globalLp);
			viewRecommHolder.couponView.setLayoutParams(couponLp);
			viewRecommHolder.menuView.setLayoutParams(menuLp);
			viewRecommHolder.videoView.setLayoutParams(videoLp);
			viewRecommHolder.adView.setLayoutParams(adLp);
			viewRecommHolder.emailView.setLayoutParams(emailLp);
			viewRecommHolder.drvingDirectionView.setLayoutParams(driveLp);

			// Daily special and happy hour start hidden; the profile entries below may reveal
			// them. Their params are applied only after that loop.
			dailySpecialLp.width = 0;
			dailySpecialLp.height = 0;
			happyHourLp.width=0;
			happyHourLp.height=0;
			
			
			// All social icons are reset to 0×0 first so recycled rows do not keep icons from the
			// previous item.
			lp = viewRecommHolder.facebookView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.facebookView.setLayoutParams(lp);

			lp = viewRecommHolder.twitterView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.twitterView.setLayoutParams(lp);

			lp = viewRecommHolder.linkedView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.linkedView.setLayoutParams(lp);

			lp = viewRecommHolder.instagramView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.instagramView.setLayoutParams(lp);

			lp = viewRecommHolder.googlePlusView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.googlePlusView.setLayoutParams(lp);

			lp = viewRecommHolder.whatsappView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.whatsappView.setLayoutParams(lp);
			
			
			ArrayList<String> infoArray = item.getProfileList();
			if (infoArray != null && infoArray.size() > 0) {
				for (int i = 0; i < infoArray.size(); i++) {
					String record = infoArray.get(i);

					// Each profile record is "key: value". A trailing ";" is dropped and the other
					// ";" become " | ". Records without a colon or with an empty value are
					// skipped.
					int k = record.indexOf(":");
					if (k >= 0) {
						String key = record.substring(0, k).trim();
						String value = record.substring(k + 1).trim();
						if (value.endsWith(";"))
							value = value.substring(0, value.length() - 1)
									.trim();
						value = value.replaceAll(";", " | ");
						if (value == null || value.length() <= 0)
							continue;

						if (key.equalsIgnoreCase("daily specials")) {
							dailySpecialLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							dailySpecialLp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
						}else if (key.equalsIgnoreCase("happy hour")) {
							happyHourLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							happyHourLp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
						} else if (key
										.equalsIgnoreCase(getApplicationContext()
												.getString(R.string.SocialMediaSites))) {
							// Social links are split on "|" or newline. Because of the replace
							// above, a semicolon-separated list also splits here.
							String socialMedias[] = value
									.split("[|\n]");
							for (int m = 0; m < socialMedias.length; m++) {
								value = socialMedias[m].replaceAll("&nbsp;", " ").trim();
								if (value == null || value.length() <= 0)
									continue;
								// The first matching substring wins, so a value containing both
								// "facebook" and "twitter" reveals only the facebook icon. Shown
								// icons are 20 dp square.
								if (value.contains("facebook")) {
									lp = viewRecommHolder.facebookView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.facebookView
											.setLayoutParams(lp);
								} else if (value.contains("twitter")) {
									lp = viewRecommHolder.twitterView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.twitterView
											.setLayoutParams(lp);
								} else if (value.contains("linkedin")) {
									lp = viewRecommHolder.linkedView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.linkedView
											.setLayoutParams(lp);
								} else if (value.contains("instagram")) {
									lp = viewRecommHolder.instagramView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.instagramView
											.setLayoutParams(lp);
								} else if (value.contains("google")) {
									lp = viewRecommHolder.googlePlusView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.googlePlusView
											.setLayoutParams(lp);
								} else if (value.contains("wa.link")
										|| value.contains("wa.me")
										|| value.contains("whatsapp")) {
									lp = viewRecommHolder.whatsappView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.whatsappView
											.setLayoutParams(lp);
								}
							}
						}
					}
				}
			}
					
			viewRecommHolder.dailySpecialView.setLayoutParams(dailySpecialLp);
			viewRecommHolder.happyHourView.setLayoutParams(happyHourLp);
						
			lp = viewRecommHolder.decalView.getLayoutParams();
			
			String decalList = item.getMMPDecals();				
			if (decalList == null || decalList.length() <= 0) {			
				lp.height = 0;
				lp.width = 0;								
			} else {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;				
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			viewRecommHolder.decalView.setLayoutParams(lp);
			
			String fristLineString = item.getDescription();
			lp = viewRecommHolder.firstLineDescription.getLayoutParams();
			// The first description line is shown only for premium rows (level above 0) when the
			// global flag is set and the description is non-empty.
			if (MyGlobalApp.mIncludeFirstLineDescriptionInList && premiumLevel > 0 && fristLineString != null && fristLineString.length() > 0) {
				viewRecommHolder.firstLineDescription.setText(fristLineString);
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			else {
				lp.height = 0;
			}								
			viewRecommHolder.firstLineDescription.setLayoutParams(lp);
			
			view.setOnTouchListener(ProfileActivity.this);
			view.setTag(R.id.tag_touch, "q" + position);
			
			view.setPadding((int) (metrics.density * 5), 0, 0, 0);

			return view;
		}
			

		/**
		 * Keeps a reference to the caller's list rather than copying it, so changes to that list
		 * show up in getCount and getView.
		 */
		public ImprintRecommendedListAdapter(ArrayList<Imprint> items) {
			super();
			mItems = items;
			mInflater = (LayoutInflater) ProfileActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null, so callers must use their own list and the position to find the
			// item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
}

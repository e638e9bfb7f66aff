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
import android.view.ViewGroup.LayoutParams;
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

/**
 * Activity that hosts the listing adapters; it serves as the touch listener for rows and phone
 * buttons and receives the calls started with request code 3456.
 */
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener,
		 OnBackRestoreListener, OnMapReadyCallback {

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Listing whose name, phone, section and id are sent with every click-to-call log from the
	 * alternate list.
	 */
	Imprint myImprint = null;

	/**
	 * The adapter for a listing's alternate list. Each row shows a name, contact lines, distance,
	 * rating and feature icons, and the phone opens a call dialog. Views are hidden by giving them
	 * a 0 size.
	 */
	class ImprintAlternateListAdapter extends BaseAdapter {
        private final ArrayList<Imprint> mItems;

        private final LayoutInflater mInflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            IP_Classes.ViewAlternateListHolder holder;

            // Rows are inflated only when no recycled view is passed in. A recycled row keeps
            // every size, text, visibility and listener from its last binding, so every branch
            // below must set a value rather than only change it when a condition holds.
            if (v == null || convertView == null) {

                v = mInflater
                        .inflate(
                                R.layout.imprint_list_row_old,
                                null);

                holder = new IP_Classes.ViewAlternateListHolder();
                holder.rateView = (ImageView) v
                        .findViewById(R.id.imprint_rate);
                holder.titleView = (TextView) v
                        .findViewById(R.id.imprint_title);

				holder.imprintExtralineView = (TextView) v
						.findViewById(R.id.imprint_extraline_directory);
                holder.imprintListSloganView = (TextView) v
                        .findViewById(R.id.imprint_list_slogan);
                holder.imprintStreetView = (TextView) v
                        .findViewById(R.id.imprint_street);
                holder.imprintCityView = (TextView) v
                        .findViewById(R.id.imprint_city);
                holder.imprintPhoneButton = (Button) v
                        .findViewById(R.id.imprint_phone);
                holder.imprintMoreView = (TextView) v
                        .findViewById(R.id.imprint_more);
                holder.imprintDistanceView = (TextView) v
                        .findViewById(R.id.imprint_distance);
                holder.globeView = (ImageView) v
                        .findViewById(R.id.imprint_globe);
                holder.adView = (ImageView) v
                        .findViewById(R.id.imprint_ad);
                holder.couponView = (ImageView) v
                        .findViewById(R.id.imprint_coupon);
                holder.menuView = (ImageView) v
                        .findViewById(R.id.imprint_menu);
                holder.videoView = (ImageView) v
                        .findViewById(R.id.imprint_video);
                holder.emailView = (ImageView) v
                        .findViewById(R.id.imprint_email);

				holder.iconView = (ImageView) v
						.findViewById(R.id.imprint_image_logo);
				holder.facebookView = (ImageView) v
						.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView) v
						.findViewById(R.id.imprint_twitter);
				holder.linkedView = (ImageView) v
						.findViewById(R.id.imprint_linkedin);
				holder.instagramView = (ImageView) v
						.findViewById(R.id.imprint_instagram);
				holder.googlePlusView = (ImageView) v
						.findViewById(R.id.imprint_googleplus);
				holder.whatsappView = (ImageView) v
						.findViewById(R.id.imprint_whatsapp);

				holder.dailySpecialView = (ImageView) v
						.findViewById(R.id.imprint_daily_special);

				holder.happyHourView = (ImageView) v
						.findViewById(R.id.imprint_happy_hour);

                holder.drvingDirectionView = (ImageView) v
                        .findViewById(R.id.imprint_driving_imageview);

                holder.decalView = (TextView) v
                        .findViewById(R.id.imprint_decal_view);

                holder.firstLineDescription = (TextView) v
                        .findViewById(R.id.imprint_first_line_description);
                holder.mobileLayout = (LinearLayout) v
                        .findViewById(R.id.imprint_mobile_layout);
                holder.mobileADView = (TextView) v
                        .findViewById(R.id.imprint_mobile_AD);
                holder.mobileSponsoredView = (TextView) v
                        .findViewById(R.id.imprint_mobile_sponsored);

                // The holder is stored under a dedicated tag key so it does not clash with the
                // "q"-prefixed R.id.tag_touch tag set on the same row.
                v.setTag(R.id.tag_alternates, holder);

            } else {
                holder = (IP_Classes.ViewAlternateListHolder) convertView
                        .getTag(R.id.tag_alternates);
            }

            // For a position outside the list, the view is returned with whatever content it last
            // had.
            if (position >= 0 && position < mItems.size()) {
                final Imprint imprint = mItems.get(position);

                DisplayMetrics metrics = new DisplayMetrics();
                ProfileActivity.this.getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);

				String url = imprint.getImageLogo();

				// set size to 0
				ViewGroup.LayoutParams paramsIcon = holder.iconView
						.getLayoutParams();
				// The logo is collapsed to 0x0 first, so a recycled row never keeps the previous
				// listing's logo size. It is enlarged only after the Glide call returns without
				// throwing, so a failure or OutOfMemoryError leaves the icon hidden.
				paramsIcon.width = 0;
				paramsIcon.height = 0;

				// The logo is loaded only when list icons are enabled and the listing has a
				// non-empty logo URL.
				if (MyGlobalApp.mShowIconInList && url != null
						&& url.length() > 0) {
					try {
						Glide.with(ProfileActivity.this).load(url)
								.into(holder.iconView);
						holder.iconView.setTag(R.id.tag_touch, url);

						// show the logo at 48dp
						paramsIcon.width = (int) (48 * metrics.density);
						paramsIcon.height = (int) (48 * metrics.density);
					} catch (Exception ex) {
						ex.printStackTrace();
					} catch (java.lang.OutOfMemoryError e) {
						System.gc();
					}
				}

				// The icon's layout params are applied on every bind, so the 0x0 reset above
				// always takes effect.
				holder.iconView.setLayoutParams(paramsIcon);
				
                // The level is clamped to 3 because drawables are looked up by the name
                // "premium_bg" plus the level. For example, level 5 becomes "premium_bg3" and
                // level 1 stays "premium_bg1". If getIdentifier finds no resource it returns 0.
                int premiumLevel = imprint.getPremiumLevel();
                if (premiumLevel > 2) {
                    premiumLevel = 3;
                }

                if (premiumLevel > 0) {
                    String str = String.format(Locale.getDefault(),
                            "premium_bg%d", premiumLevel);
                    v.setBackgroundResource(getResources().getIdentifier(str,
                            "drawable", getPackageName()));
                } else {
                    // The background resource is cleared before the color is set, so a recycled
                    // row that was premium does not keep its premium drawable.
                    v.setBackgroundResource(0); // remove back ground picture
                    v.setBackgroundColor(Color.WHITE);
                }
                
                // Fonts are reapplied on every bind because a Fax entry switches the phone button
                // to the default typeface.
                holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

				holder.imprintExtralineView
						.setTypeface(MyGlobalApp.mSofiaProBoldtf);

                holder.imprintListSloganView
                        .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                // With PUB_ID 1020, the street and city lines use the bold font; every other build
                // uses the regular font.
                if (1020 == MyGlobalApp.PUB_ID) {
                    holder.imprintStreetView
                            .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                    holder.imprintCityView
                            .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                } else {
                    holder.imprintStreetView
                            .setTypeface(MyGlobalApp.mSofiaProRegulartf);
                    holder.imprintCityView
                            .setTypeface(MyGlobalApp.mSofiaProRegulartf);
                }
                holder.imprintPhoneButton
                        .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.imprintDistanceView
                        .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.imprintMoreView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

                holder.firstLineDescription.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                // Color.parseColor throws on a malformed string. Once one color fails, the
                // remaining setTextColor calls in this block are skipped and those views keep
                // their previous colors.
                try {
                    holder.titleView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintStreetView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintCityView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintPhoneButton.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                    holder.imprintDistanceView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
                    holder.imprintMoreView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
                    holder.firstLineDescription.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                } catch (Exception ex) {
                }

				String title = imprint.getName();
				holder.titleView.setText(title);

				ViewGroup.LayoutParams params = holder.titleView
						.getLayoutParams();
				// The title is measured with a 14dp bold paint to decide whether it fits.
				// Paint.setTextSize takes pixels, hence the density factor.
				Paint textPaint = new Paint();
				textPaint.setTextSize(14 * metrics.density); // setTextSize
				// receives
				// value_in_px.
				textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				textPaint.setARGB(0xff, 0x33, 0x33, 0x33); // opaque dark gray
				textPaint.setAntiAlias(true);
				textPaint.setFakeBoldText(true);

				float widthOfTitle = textPaint.measureText(title, 0,
						title.length());

                // Titles wider than 264dp are capped at that width, at a density of 3.0 that is
                // 792 px; shorter titles wrap their content.
                if (widthOfTitle > (264 * metrics.density)) {
                    params.width = (int) (264 * metrics.density);
                } else {
                    params.width = LayoutParams.WRAP_CONTENT;
                }

                holder.titleView.setLayoutParams(params);

				// The extra line is hidden by default. It is shown only when the first element's
				// first extra line contains the phrase below, compared in lower case using the
				// default locale.
				holder.imprintExtralineView.setVisibility(View.GONE);

                // display extra line with logic
				if (imprint.getElementList() != null
						&& imprint.getElementList().size() > 0) {
					ImprintElement element = imprint.getElementList().get(0);

					if (element.getExtraLineList() != null
							&& element.getExtraLineList().size() > 0) {

						String extraLine = element.getExtraLineList().get(0);
						if (extraLine != null
								&& extraLine
                                        .toLowerCase(Locale.getDefault())
										.contains(
                                                "supporter of this directory")) {
							holder.imprintExtralineView.setVisibility(View.VISIBLE);
							holder.imprintExtralineView.setText(extraLine);
						}
					}
				}

                String slogan = imprint.getListingSlogan();
                params = holder.imprintListSloganView.getLayoutParams();
                if (slogan != null && slogan.length() > 0) {
                    holder.imprintListSloganView.setText(slogan);

                    // The slogan column is 210dp wide when a logo is shown and 258dp when it is
                    // not. The 48dp difference equals the logo size set above, so the text column
                    // fills the same row width either way.
                    if (MyGlobalApp.mShowIconInList && url != null
                            && url.length() > 0) // It depends on whether display the image or not
                    {
                        params.width = (int) (210 * metrics.density);
                    } else {
                        params.width = (int) (258 * metrics.density);
                    }

                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    // Empty fields are collapsed by setting a 0 size rather than View.GONE, so a
                    // recycled row must set them back to WRAP_CONTENT before they can show again.
                    params.height = 0;
                    params.width = 0;
                }
                holder.imprintListSloganView.setLayoutParams(params);

                String street = imprint.getStreet();
                params = holder.imprintStreetView.getLayoutParams();
                if (street != null && street.length() > 0) {
                    holder.imprintStreetView.setText(street);

                    // This uses the same 210dp/258dp rule as the slogan, so the street and slogan
                    // lines stay aligned with or without a logo.
                    if (MyGlobalApp.mShowIconInList && url != null
                            && url.length() > 0) // It depends on whether display the image or not
                    {
                        params.width = (int) (210 * metrics.density);
                    } else {
                        params.width = (int) (258 * metrics.density);
                    }

                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = 0;
                    params.width = 0;
                }
                holder.imprintStreetView.setLayoutParams(params);

                String cityStateZip = imprint.getCityStateZip();
                params = holder.imprintCityView.getLayoutParams();
                if (cityStateZip != null && cityStateZip.length() > 0) {
                    holder.imprintCityView.setText(cityStateZip);

                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    // Only the height is toggled for the city line; its width stays as the layout
                    // defines it.
                    params.height = 0;
                }
                holder.imprintCityView.setLayoutParams(params);

                final String phoneNumber = imprint.getPhone();
                holder.imprintPhoneButton.setOnTouchListener(ProfileActivity.this);
                // The button carries the same "q" plus position tag as the row itself, for example
                // "q7" for position 7.
                holder.imprintPhoneButton.setTag(R.id.tag_touch, "q"
                        + position);
                params = holder.imprintPhoneButton.getLayoutParams();
                if (phoneNumber != null && phoneNumber.length() > 0) {

                    holder.imprintPhoneButton.setText(phoneNumber);

                    // A "Fax:" entry is shown in plain black and gets no click listener in this
                    // branch; every other number is bold blue and opens the call dialog.
                    if (phoneNumber.startsWith("Fax:")) {
                        holder.imprintPhoneButton.setTextColor(Color.BLACK);
                        holder.imprintPhoneButton.setTypeface(null,
                                Typeface.NORMAL);
                    } else {
                        holder.imprintPhoneButton.setTextColor(Color.BLUE);
                        holder.imprintPhoneButton.setTypeface(null,
                                Typeface.BOLD);
                        holder.imprintPhoneButton
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        try
                                        {
                                            // No dialog is built once the activity is finishing,
                                            // since showing one on a finishing activity's window
                                            // can throw.
                                            if (!isFinishing()) {
                                                AlertDialog alertDialog = new AlertDialog.Builder(
                                                        ProfileActivity.this,
                                                        AlertDialog.THEME_HOLO_LIGHT).create();
                                                alertDialog
                                                        .setTitle("Do you want to call ?");
                                                alertDialog
                                                        .setMessage(phoneNumber);

                                                alertDialog
                                                        .setButton(
                                                                DialogInterface.BUTTON_NEGATIVE,
                                                                "Cancel",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });

                                                // Only the PUB_ID 1015 / APP_ID 16 combination gets
                                                // separate "Local" and "International" buttons.
                                                // Every other build gets a single "Call" button.
                                                if (1015 == MyGlobalApp.PUB_ID
                                                        && MyGlobalApp.APP_ID == 16) {

                                                    alertDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_POSITIVE,
                                                                    "Local",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            dialog.dismiss();

                                                                            try {
                                                                                // The dialed number is normalized the same way in
                                                                                // all three call buttons: the word "Mobile" is
                                                                                // removed, then every character that is not a letter
                                                                                // or digit. For example, "Mobile (555) 123-4567"
                                                                                // becomes "5551234567".
                                                                                String num = phoneNumber
                                                                                        .replace(
                                                                                                "Mobile",
                                                                                                "");
                                                                                num = num
                                                                                        .replaceAll(
                                                                                                "[^a-zA-Z0-9]",
                                                                                                "");
                                                                                // For "Local", the configured country code is
                                                                                // stripped only when the normalized number is
                                                                                // exactly 10 characters and starts with that code.
                                                                                // With code "44", "4412345678" is dialed as
                                                                                // "tel:12345678". Any other number is dialed
                                                                                // unchanged.
                                                                                num = String
                                                                                        .format("tel:%s",
                                                                                                MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
                                                                                                        && MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                                                        .length() > 0
                                                                                                        && num.length() == 10
                                                                                                        && num.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) ? num
                                                                                                        .substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                                                                .length())
                                                                                                        : num);

                                                                                // The tel: URI is parsed into an Intent and started
                                                                                // with request code 3456. The same code is used by
                                                                                // all three call buttons.
                                                                                startActivityForResult(
                                                                                        Intent.parseUri(
                                                                                                num,
                                                                                                0),
                                                                                        3456);

                                                                                // log a call
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putString(
                                                                                        "business_name",
                                                                                        myImprint
                                                                                                .getName());
                                                                                bundle.putString(
                                                                                        "phone_number",
                                                                                        myImprint
                                                                                                .getPhone());

                                                                                mFirebaseAnalytics
                                                                                        .logEvent("click_to_call", bundle);

                                                                                LogEvent.log(
                                                                                        MyGlobalApp.SearchServerURL,
                                                                                        MyGlobalApp.DomainDeviceID,
                                                                                        myImprint
                                                                                                .getSectionID(),
                                                                                        7,
                                                                                        "8",
                                                                                        Integer.toString(myImprint
                                                                                                .getImprintID()),
                                                                                        phoneNumber);
                                                                            } catch (Exception ex) {
                                                                            }
                                                                        }
                                                                    });

                                                    alertDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_NEUTRAL,
                                                                    "International",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            dialog.dismiss();

                                                                            try {
                                                                                String num = phoneNumber
                                                                                        .replace(
                                                                                                "Mobile",
                                                                                                "");
                                                                                num = num
                                                                                        .replaceAll(
                                                                                                "[^a-zA-Z0-9]",
                                                                                                "");

                                                                                // For "International", the country code is prepended
                                                                                // only to numbers shorter than 9 characters that do
                                                                                // not already start with it. With code "44",
                                                                                // "12345678" becomes "4412345678". The international
                                                                                // prefix is then put in front of every number.
                                                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
                                                                                        && MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                                        .length() > 0
                                                                                        && num.length() < 9
                                                                                        && !num.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                                                    num = String
                                                                                            .format("%s%s",
                                                                                                    MyGlobalApp.SETTING_CALL_COUNTRY_CODE,
                                                                                                    num);
                                                                                }

                                                                                num = String
                                                                                        .format("tel:%s%s",
                                                                                                MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                                                                num);
                                                                                startActivityForResult(
                                                                                        Intent.parseUri(
                                                                                                num,
                                                                                                0),
                                                                                        3456);

                                                                                // log a call
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putString(
                                                                                        "business_name",
                                                                                        myImprint
                                                                                                .getName());
                                                                                bundle.putString(
                                                                                        "phone_number",
                                                                                        myImprint
                                                                                                .getPhone());

                                                                                mFirebaseAnalytics
                                                                                        .logEvent("click_to_call", bundle);

                                                                                LogEvent.log(
                                                                                        MyGlobalApp.SearchServerURL,
                                                                                        MyGlobalApp.DomainDeviceID,
                                                                                        myImprint
                                                                                                .getSectionID(),
                                                                                        7,
                                                                                        "8",
                                                                                        Integer.toString(myImprint
                                                                                                .getImprintID()),
                                                                                        phoneNumber);
                                                                            } catch (Exception ex) {
                                                                            }
                                                                        }
                                                                    });

                                                } else {
                                                    alertDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_POSITIVE,
                                                                    "Call",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            dialog.dismiss();

                                                                            try {
                                                                                String num = phoneNumber
                                                                                        .replace(
                                                                                                "Mobile",
                                                                                                "");
                                                                                num = num
                                                                                        .replaceAll(
                                                                                                "[^a-zA-Z0-9]",
                                                                                                "");

                                                                                // A leading "1" is added to 10-character numbers
                                                                                // unless PUB_ID is 1015 and APP_ID is 5, 2, 18 or
                                                                                // 19. For example, "5551234567" becomes
                                                                                // "15551234567".
                                                                                if (1015 != MyGlobalApp.PUB_ID
                                                                                        || (MyGlobalApp.APP_ID != 5
                                                                                        && MyGlobalApp.APP_ID != 2
                                                                                        && MyGlobalApp.APP_ID != 18
                                                                                        && MyGlobalApp.APP_ID != 19)) {
                                                                                    if (num.length() == 10) {
                                                                                        num = String
                                                                                                .format("1%s",
                                                                                                        num);
                                                                                    }
                                                                                }

                                                                                // The international prefix is used only when
                                                                                // international calling is enabled and the number
                                                                                // has at least 10 characters. For APP_ID 19, one
                                                                                // leading "0" is dropped first, so "0123456789"
                                                                                // becomes the prefix followed by "123456789".
                                                                                if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL
                                                                                        && num.length() >= 10) {
                                                                                    if (MyGlobalApp.APP_ID == 19
                                                                                            && num.startsWith("0")) {
                                                                                        num = num
                                                                                                .substring(1);
                                                                                    }

                                                                                    num = String
                                                                                            .format("tel:%s%s",
                                                                                                    MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                                                                    num);
                                                                                } else {
                                                                                    num = String
                                                                                            .format("tel:%s",
                                                                                                    num);
                                                                                }
                                                                                startActivityForResult(
                                                                                        Intent.parseUri(
                                                                                                num,
                                                                                                0),
                                                                                        3456);

                                                                                // log a call
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putString(
                                                                                        "business_name",
                                                                                        myImprint
                                                                                                .getName());
                                                                                bundle.putString(
                                                                                        "phone_number",
                                                                                        myImprint
                                                                                                .getPhone());

                                                                                mFirebaseAnalytics
                                                                                        .logEvent("click_to_call", bundle);

                                                                                LogEvent.log(
                                                                                        MyGlobalApp.SearchServerURL,
                                                                                        MyGlobalApp.DomainDeviceID,
                                                                                        myImprint
                                                                                                .getSectionID(),
                                                                                        7,
                                                                                        "8",
                                                                                        Integer.toString(myImprint
                                                                                                .getImprintID()),
                                                                                        phoneNumber);
                                                                            } catch (Exception ex) {
                                                                            }
                                                                        }
                                                                    });
                                                }

                                                // The message and title views of an AlertDialog
                                                // exist only after show(), so the centering below
                                                // must follow it.
                                                alertDialog.show();

                                                TextView messageText = (TextView) alertDialog
                                                        .findViewById(android.R.id.message);
                                                if (messageText != null) {
                                                    messageText
                                                            .setGravity(Gravity.CENTER);

                                                    // This cast assumes the message view sits in a
                                                    // FrameLayout. A ClassCastException here is caught
                                                    // by the surrounding try, which skips the remaining
                                                    // styling.
                                                    FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) messageText
                                                            .getLayoutParams();
                                                    textParams.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);

                                                    messageText
                                                            .setLayoutParams(textParams);
                                                }

                                                // center the title as well
                                                TextView diaTitle = (TextView) alertDialog
                                                        .findViewById(getApplicationContext()
                                                                .getResources()
                                                                .getIdentifier(
                                                                        "alertTitle",
                                                                        "id",
                                                                        "android"));
                                                if (diaTitle != null)
                                                    diaTitle.setGravity(Gravity.CENTER);
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                    }

                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = 0;
                }

                holder.imprintPhoneButton.setLayoutParams(params);

                // display more details
                params = holder.imprintMoreView.getLayoutParams();
                // An element counts as having an address if it has a street, a city/state/zip, or
                // a geo-location index of 0 or more.
                int nElementsWithAddress = 0;
                for (int ii = 0; ii < imprint.getElementList().size(); ++ii) {
                    ImprintElement element = imprint.getElementList().get(ii);
                    if ((element.getStreet() != null && element.getStreet()
                            .length() > 0)
                            || (element.getCityStateZip() != null && element
                            .getCityStateZip().length() > 0)
                            || element.getGeoLocationIndex() > -1) {
                        ++nElementsWithAddress;
                    }
                }
                String astr = "[+] More";
                // Two or more addressed elements give the multiple-locations label with the total
                // element count. For example, 3 elements of which 2 have addresses give "[+]
                // <MutipleLocations> (3)". Otherwise more than one element gives the more-details
                // label.
                if (nElementsWithAddress > 1) {
                    astr = String.format("[+] %s (%d)", getApplicationContext()
                            .getString(R.string.MutipleLocations),
                            imprint.getElementList().size());
                } else if (imprint.getElementList().size() > 1) {
                    astr = String.format("[+] %s (%d)", getApplicationContext()
                            .getString(R.string.MoreDetails), imprint
                            .getElementList().size());
                }

                holder.imprintMoreView.setText(astr);

                // The "More" line is collapsed unless there is more than one element, so the plain
                // "[+] More" text is set but never visible.
                if (imprint.getElementList().size() > 1) {
                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = 0;
                }
                holder.imprintMoreView.setLayoutParams(params);

                // display distance
                double distance = imprint.getDistance();
                String distanceString = "";

                if (MyGlobalApp.mShowDistanceMile) {
                    if (distance >= 0 && distance < 5000.0) {
                        // 0.005 is added before rounding to one decimal, so 2.46 is shown as "2.5
                        // mi". Distances of 5000 or more show the capped label.
                        distanceString = String.format(Locale.getDefault(),
                                "%.1f mi", distance + 0.005); // this is
                        // mile
                        // value
                    } else {
                        // 5000 miles or more
                        distanceString = "5000+ mi";
                    }
                } else {
                    // 8046.72 km is the kilometre equivalent of the 5000-mile cap used above.
                    if (distance >= 0 && distance < 8046.72) {
                        distanceString = String.format(Locale.getDefault(),
                                "%.1f km", (distance + 0.005)); // this is km
                        // value
                    } else {
                        // 8046 km or more
                        distanceString = "8046+ km";
                    }
                }

                // A negative distance means none is known; the text is cleared and the text
                // appearance is left unchanged.
                if (distance < 0) {
                    holder.imprintDistanceView.setText("");
                } else {
                    holder.imprintDistanceView.setText(distanceString);
                    holder.imprintDistanceView
                            .setTextAppearance(ProfileActivity.this,
                                    R.style.Text12Appearance);
                }

                // display review stars
                int idImageResRate = R.drawable.star0;
                double rate = imprint.getAverageRating();

                // Whole-star images cover a ±0.1 window around each integer, and half-star images
                // cover the gaps between them. For example, 3.95 gives star4, 3.5 gives star3_5,
                // and 0.5 gives star0_5. Ratings of 0 or below give star0.
                if (rate <= 0.0)
                    idImageResRate = R.drawable.star0;
                else if (rate < 0.9)
                    idImageResRate = R.drawable.star0_5;
                else if (rate >= 0.9 && rate < 1.1)
                    idImageResRate = R.drawable.star1;
                else if (rate >= 1.1 && rate < 1.9)
                    idImageResRate = R.drawable.star1_5;
                else if (rate >= 1.9 && rate < 2.1)
                    idImageResRate = R.drawable.star2;
                else if (rate >= 2.1 && rate < 2.9)
                    idImageResRate = R.drawable.star2_5;
                else if (rate >= 2.9 && rate < 3.1)
                    idImageResRate = R.drawable.star3;
                else if (rate >= 3.1 && rate < 3.9)
                    idImageResRate = R.drawable.star3_5;
                else if (rate >= 3.9 && rate < 4.1)
                    idImageResRate = R.drawable.star4;
                else if (rate >= 4.1 && rate < 4.9)
                    idImageResRate = R.drawable.star4_5;
                else if (rate >= 4.9)
                    idImageResRate = R.drawable.star5;

                try {
                    // The rating image is hidden when reviews are disabled or the rating is 0 or
                    // below, so star0 is never actually displayed.
                    if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW || rate <= 0.0) {
                        holder.rateView.setVisibility(View.GONE);
                    } else {
                        holder.rateView.setVisibility(View.VISIBLE);
                        holder.rateView.setImageResource(idImageResRate);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (java.lang.OutOfMemoryError e) {
                    System.gc();
                }

                // display globe

                ViewGroup.LayoutParams paramsGlobe = holder.globeView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsAdView = holder.adView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsCoupon = holder.couponView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsMenu = holder.menuView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsVideo = holder.videoView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsEmail = holder.emailView
                        .getLayoutParams();

				ViewGroup.LayoutParams paramsDailySpecial = holder.dailySpecialView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsHappyHour = holder.happyHourView
						.getLayoutParams();

                ViewGroup.LayoutParams paramsDriving = holder.drvingDirectionView
                        .getLayoutParams();

                if (imprint.isWebsite()) {
                    paramsGlobe.width = LayoutParams.WRAP_CONTENT;
                    paramsGlobe.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsGlobe.height = 0;
                    paramsGlobe.width = 0;
                }

                if (imprint.hasCoupon()) {
                    paramsCoupon.width = LayoutParams.WRAP_CONTENT;
                    paramsCoupon.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsCoupon.height = 0;
                    paramsCoupon.width = 0;
                }

                ArrayList<String> dicAttributeList = imprint.getMenuList();
                if (dicAttributeList != null && dicAttributeList.size() > 0) {
                    paramsMenu.width = LayoutParams.WRAP_CONTENT;
                    paramsMenu.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsMenu.height = 0;
                    paramsMenu.width = 0;
                }

                String urlVideo = imprint.getVideoUrl();
                if (urlVideo != null && urlVideo.length() > 0) {
                    paramsVideo.width = LayoutParams.WRAP_CONTENT;
                    paramsVideo.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsVideo.height = 0;
                    paramsVideo.width = 0;
                }

                ArrayList<String> adImageList = imprint.getADImageList();
                if (adImageList != null && adImageList.size() != 0) {
                    paramsAdView.width = LayoutParams.WRAP_CONTENT;
                    paramsAdView.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsAdView.height = 0;
                    paramsAdView.width = 0;
                }

                String email = imprint.getEmailAddress();
                if (email != null && email.length() != 0) {
                    paramsEmail.width = LayoutParams.WRAP_CONTENT;
                    paramsEmail.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsEmail.height = 0;
                    paramsEmail.width = 0;
                }

                // The driving icon is collapsed first and shown only when driving is enabled for
                // lists and the listing has a street, a city/state/zip or a geo-location index.
                paramsDriving.width = 0;
                paramsDriving.height = 0;
                if (MyGlobalApp.mShowDrivingCarInListView
                        && (imprint.getStreet() != null && imprint.getStreet().length() > 0
                        || imprint.getCityStateZip() != null && imprint.getCityStateZip().length() > 0 || imprint
                        .getGeoLocationIndex() > -1)) {
                    paramsDriving.width = LayoutParams.WRAP_CONTENT;
                    paramsDriving.height = LayoutParams.WRAP_CONTENT;
                }

                holder.globeView.setLayoutParams(paramsGlobe);
                holder.couponView.setLayoutParams(paramsCoupon);
                holder.menuView.setLayoutParams(paramsMenu);
                holder.videoView.setLayoutParams(paramsVideo);
                holder.adView.setLayoutParams(paramsAdView);
                holder.emailView.setLayoutParams(paramsEmail);
                holder.drvingDirectionView.setLayoutParams(paramsDriving);

				// The daily-special and happy-hour icons start collapsed and are enabled only by
				// matching profile lines below.
				paramsDailySpecial.width = 0;
				paramsDailySpecial.height = 0;

				paramsHappyHour.width = 0;
				paramsHappyHour.height = 0;

				ViewGroup.LayoutParams paramsFacebook = holder.facebookView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsTwitter = holder.twitterView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsLinked = holder.linkedView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsInstagram = holder.instagramView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsGooglePlus = holder.googlePlusView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsWhatsApp = holder.whatsappView
						.getLayoutParams();

				// All social icons start collapsed; each one is enlarged to 20dp only when a
				// matching site appears in the profile.
				paramsFacebook.height = 0;
				paramsFacebook.width = 0;

				paramsTwitter.height = 0;
				paramsTwitter.width = 0;

				paramsLinked.height = 0;
				paramsLinked.width = 0;

				paramsInstagram.height = 0;
				paramsInstagram.width = 0;

				paramsGooglePlus.height = 0;
				paramsGooglePlus.width = 0;

				paramsWhatsApp.height = 0;
				paramsWhatsApp.width = 0;

				ArrayList<String> profileList = imprint.getProfileList();
				if (profileList != null && profileList.size() > 0) {
					for (int ii = 0; ii < profileList.size(); ++ii) {
						String line = profileList.get(ii);

						// Each profile line is parsed as "name: value; value;". The trailing ";"
						// is dropped and inner ones become " | ". For example, "Happy Hour: 4-6pm;
						// Fri;" gives name "Happy Hour" and description "4-6pm | Fri".
						int pos = line.indexOf(":");
						if (pos < 0)
							continue; // lines without a "name:" prefix are skipped
						else {
							String name = line.substring(0, pos).trim();
							String description = line.substring(pos + 1).trim();
							if (description.endsWith(";")) {
								description = description.substring(0,
										description.length() - 1).trim();
							}

							description = description
									.replaceAll(";", " | ");

							// Lines with an empty value after the name enable nothing.
							if (description != null
									&& description.length() > 0) {
								// process description
								if (name.equalsIgnoreCase("daily specials")) {
									paramsDailySpecial.width = LayoutParams.WRAP_CONTENT;
									paramsDailySpecial.height = LayoutParams.WRAP_CONTENT;
								} else if (name.equalsIgnoreCase("happy hour")) {
									paramsHappyHour.width = LayoutParams.WRAP_CONTENT;
									paramsHappyHour.height = LayoutParams.WRAP_CONTENT;
								} else if (name
										.equalsIgnoreCase(getApplicationContext()
												.getString(
														R.string.SocialMediaSites))) {
									// Sites are split on "|" or newline; the "|" separators come
									// from the ";" replacement above. Matching uses the first
									// substring that hits, in this order, so a site that contains
									// both "facebook" and "google" sets only the Facebook icon.
									String[] sites = description.split("[|\n]");
									for (int si = 0; si < sites.length; ++si) {
										String site = sites[si].replaceAll(
												"&nbsp;", " ").trim();

										if (site != null && site.length() > 0) {
											if (site.contains("facebook")) {
												paramsFacebook.width = (int) (20 * metrics.density);
												paramsFacebook.height = (int) (20 * metrics.density);
											} else if (site
													.contains("twitter")) {
												paramsTwitter.width = (int) (20 * metrics.density);
												paramsTwitter.height = (int) (20 * metrics.density);
											} else if (site
													.contains("linkedin")) {
												paramsLinked.width = (int) (20 * metrics.density);
												paramsLinked.height = (int) (20 * metrics.density);
											} else if (site
													.contains("instagram")) {
												paramsInstagram.width = (int) (20 * metrics.density);
												paramsInstagram.height = (int) (20 * metrics.density);
											} else if (site
													.contains("google")) {
												paramsGooglePlus.width = (int) (20 * metrics.density);
												paramsGooglePlus.height = (int) (20 * metrics.density);
											} else if (site
													.contains("wa.link")
													|| site.contains("wa.me")
													|| site.contains("whatsapp")) {
												paramsWhatsApp.width = (int) (20 * metrics.density);
												paramsWhatsApp.height = (int) (20 * metrics.density);
											}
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
				holder.googlePlusView.setLayoutParams(paramsGooglePlus);
				holder.whatsappView.setLayoutParams(paramsWhatsApp);

				holder.dailySpecialView.setLayoutParams(paramsDailySpecial);
				holder.happyHourView.setLayoutParams(paramsHappyHour);

                ViewGroup.LayoutParams layoutParamsDecal = holder.decalView
                        .getLayoutParams();
                String decal = imprint.getMMPDecals();
                if (decal != null && decal.length() > 0) {
                    layoutParamsDecal.width = LayoutParams.WRAP_CONTENT;
                    layoutParamsDecal.height = LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParamsDecal.height = 0;
                    layoutParamsDecal.width = 0;
                }
                holder.decalView.setLayoutParams(layoutParamsDecal);

                String firstLineDescription = imprint.getDescription();
                ViewGroup.LayoutParams paramsDescription = holder.firstLineDescription
                        .getLayoutParams();
                // The first-line description is shown only for premium listings, and only when the
                // global flag is set and the text is not empty.
                if (MyGlobalApp.mIncludeFirstLineDescriptionInList && premiumLevel > 0
                        && firstLineDescription != null
                        && firstLineDescription.length() > 0) {

                    holder.firstLineDescription.setText(firstLineDescription);
                    paramsDescription.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsDescription.height = 0;
                }
                holder.firstLineDescription.setLayoutParams(paramsDescription);

                v.setOnTouchListener(ProfileActivity.this);
                // The row tag "q" plus position is the same format as the phone button's tag, for
                // example "q0" for the first row.
                v.setTag(R.id.tag_touch, "q" + position);

                // A 5dp left padding is applied to every bound row.
                v.setPadding((int) (5 * metrics.density), 0, 0, 0);
            }

            return v;
        }

		@Override
		public long getItemId(int position) {
			// Positions double as item ids.
			return position;
		}

	}

	/**
	 * The adapter for a listing's elements. The number of rows it reports is fixed by the caller
	 * rather than taken from the list.
	 */
	class ImprintElementListAdapter extends BaseAdapter {

		private int iShowNumbers = 0;
		private final ImprintElementList mItems;
		private final LayoutInflater mInflater;

		/**
		 * iShowNumbers is the row count reported by getCount whenever items is not null.
		 */
		public ImprintElementListAdapter(int iShowNumbers,
				ImprintElementList items) {
			mItems = items;
			this.iShowNumbers = iShowNumbers;
			mInflater = (LayoutInflater) ProfileActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// With a null list no rows are shown; otherwise exactly iShowNumbers rows are
			// reported, whatever the list's own size.
			if (mItems == null)
				return 0;
			else
				return iShowNumbers;
		}

		@Override
		public Object getItem(int position) {
			// The position itself is returned as the item, not an element of the list.
			return position;
		}

	}

}

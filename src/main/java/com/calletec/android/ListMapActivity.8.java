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

public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
        TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {
    LayoutInflater mAppInflater;

    private FirebaseAnalytics mFirebaseAnalytics;

    private boolean mEnableGoogleAnalytics = false;

    private Tracker mTracker = null;

    LinearLayout mProfileControLayout;

    /****** TOP AND BOTTOM LAYOUT IN THE PROFILE NAME AND RATING AND DIRECTION AND view Business Button *******/

    void addControlsInprofileContainer(final Imprint bImprint, final int imprintIndex) {
        // Clearing first is what lets this method run again for another imprint. Without it, each
        // call would stack a new top and bottom section under the old ones. The top section is
        // added before the bottom one, so that is their on-screen order.
        mProfileControLayout.removeAllViews();
        View profileContentView = mAppInflater.inflate(
                R.layout.imprint_content_expand, null);
        TextView titleTextView = (TextView) profileContentView
                .findViewById(R.id.imprintExpandTitle);
        titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        titleTextView.setText(bImprint.getName());
        TextView sloganTextView = (TextView) profileContentView
                .findViewById(R.id.imprintExpandSlogan);
        sloganTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        String slogan = bImprint.getSlogan();
        if (slogan != null && slogan.length() > 0) {
            sloganTextView.setVisibility(View.VISIBLE);
            sloganTextView.setText(Html.fromHtml(slogan));
        } else {
            sloganTextView.setVisibility(View.GONE);
        }
        TextView addressTextView = (TextView) profileContentView
                .findViewById(R.id.imprintExpandAddress);
        addressTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        String street = bImprint.getStreet();
        String cityStateZip = bImprint.getCityStateZip();
        // This counter starts at 1 and goes back to 0 only in the Facebook branch when there is no
        // Facebook URL. Each later link that is present adds one. Only the final "greater than
        // zero" test reads it, so any present link leaves the share row visible. With no links at
        // all it ends at 0 and the row is hidden.
        int shareCount = 1;
        // If the street is null or empty, the city/state/zip line alone is shown, and it may
        // itself be null. Otherwise the two are joined with one space. Example: "12 Main St" and
        // "Town ST 12345" give "12 Main St Town ST 12345".
        if (street == null || street.length() == 0) {
            street = cityStateZip;
        } else if (cityStateZip != null && cityStateZip.length() > 0) {
            street = String.format("%s %s", street, cityStateZip);
        }
        addressTextView.setText(street);

        LinearLayout rateLayout = (LinearLayout) profileContentView
                .findViewById(R.id.imprint_expand_rate_layout);
        ImageView ratingImageView = (ImageView) profileContentView
                .findViewById(R.id.imprint_expand_rate_image);
        TextView ratingCountTextView = (TextView) profileContentView
                .findViewById(R.id.imprint_expand_review_text);
        ImageView tripAdvisorImageView = (ImageView) profileContentView
                .findViewById(R.id.imprint_expand_tripadvisor_image);
        TextView tripAdvisorCountTextView = (TextView) profileContentView
                .findViewById(R.id.imprint_expand_trip_advisor_review_text);
        // The two values are tested separately. The review count decides only the "(n)" text, and
        // the average decides only the star image. So a count can show without stars, and stars
        // can show without a count.
        double ratingAve = bImprint.getAverageRating();
        int ratingCount = bImprint.getRateReviewCount();
        if (ratingCount > 0) {
            ratingCountTextView.setText(String.format("(%d)", ratingCount));
        } else {
            ratingCountTextView.setText(null);
        }
        // Only an exact 0.0 maps to star0. Other values are banded around whole stars: a window of
        // about ±0.1 gives a whole star, and the gap between windows gives a half star. Examples:
        // 0.95 gives star1, 1.5 gives star1_5, 3.92 gives star4, 4.9 and above give star5. A
        // negative average matches no band and leaves the resource at 0. That case never reaches
        // setImageResource, because the image is hidden for any average at or below zero.
        int ratingImageResource = 0;
        if (0.0 == ratingAve) {
            ratingImageResource = R.drawable.star0;
        } else if (ratingAve > 0 && ratingAve < 0.9) {
            ratingImageResource = R.drawable.star0_5;
        } else if (ratingAve >= 0.9 && ratingAve < 1.1) {
            ratingImageResource = R.drawable.star1;
        } else if (ratingAve >= 1.1 && ratingAve < 1.9) {
            ratingImageResource = R.drawable.star1_5;
        } else if (ratingAve >= 1.9 && ratingAve < 2.1) {
            ratingImageResource = R.drawable.star2;
        } else if (ratingAve >= 2.1 && ratingAve < 2.9) {
            ratingImageResource = R.drawable.star2_5;
        } else if (ratingAve >= 2.9 && ratingAve < 3.1) {
            ratingImageResource = R.drawable.star3;
        } else if (ratingAve >= 3.1 && ratingAve < 3.9) {
            ratingImageResource = R.drawable.star3_5;
        } else if (ratingAve >= 3.9 && ratingAve < 4.1) {
            ratingImageResource = R.drawable.star4;
        } else if (ratingAve >= 4.1 && ratingAve < 4.9) {
            ratingImageResource = R.drawable.star4_5;
        } else if (ratingAve >= 4.9) {
            ratingImageResource = R.drawable.star5;
        }
        // Any failure while setting the image is printed and skipped, so the rest of the profile
        // is still built.
        try {
            if (ratingAve <= 0) {
                ratingImageView.setVisibility(View.GONE);
            } else {
                ratingImageView.setVisibility(View.VISIBLE);
                ratingImageView.setImageResource(ratingImageResource);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // This must run before the TripAdvisor getters below are read, because they report the
        // rating as adjusted by this call.
        MyGlobalApp.modifyTripAdvisorRateForImprint(bImprint);
        double tripAdvisorAverageRate = bImprint.getTripAdvisorAverageRating();
        int tripAdvisormRatingReviewCount = bImprint
                .getTripAdvisorReviewCount();
        int tripAdvisorImageResource = 0;
        if (tripAdvisormRatingReviewCount > 0) {
            tripAdvisorCountTextView.setText(String.format("(%d)",
                    tripAdvisormRatingReviewCount));
        } else {
            tripAdvisorCountTextView.setText(null);
        }
        // TripAdvisor ratings are rounded to the nearest whole image; there are no half steps.
        // Exact 0.0 gives trip_advisor0. Examples: 1.49 gives trip_advisor1, 1.5 gives
        // trip_advisor2, 3.5 gives trip_advisor4, and 4.5 and above give trip_advisor5.
        if (0.0 == tripAdvisorAverageRate) {
            tripAdvisorImageResource = R.drawable.trip_advisor0;
        } else if (tripAdvisorAverageRate > 0
                && tripAdvisorAverageRate < 1.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor1;
        } else if (tripAdvisorAverageRate >= 1.5
                && tripAdvisorAverageRate < 2.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor2;
        } else if (tripAdvisorAverageRate >= 2.5
                && tripAdvisorAverageRate < 3.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor3;
        } else if (tripAdvisorAverageRate >= 3.5
                && tripAdvisorAverageRate < 4.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor4;
        } else if (tripAdvisorAverageRate >= 4.5) {
            tripAdvisorImageResource = R.drawable.trip_advisor5;
        }
        try {
            // As with the own rating, an average of zero or less hides the image, whatever the
            // review count.
            if (tripAdvisorAverageRate <= 0) {
                tripAdvisorImageView.setVisibility(View.GONE);
            } else {
                tripAdvisorImageView.setVisibility(View.VISIBLE);
                tripAdvisorImageView
                        .setImageResource(tripAdvisorImageResource);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // The whole rating row is hidden when both averages and both counts are zero or less.
        // Otherwise it shows only when rate/review display is not turned off in settings, and
        // either the page search option type is 0 or the yellow/white option is 1.
        if (ratingAve <= 0 && ratingCount <= 0
                && tripAdvisorAverageRate <= 0
                && tripAdvisormRatingReviewCount <= 0) {
            rateLayout.setVisibility(View.GONE);
        } else {
            if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
                if (MyGlobalApp.mPageSearchOptionType == 0 || 1 == MyGlobalApp.mShowYellowWhiteOption) {
                    rateLayout.setVisibility(View.VISIBLE);
                } else {
                    rateLayout.setVisibility(View.GONE);
                }
            } else {
                rateLayout.setVisibility(View.GONE);
            }
        }

        LinearLayout shareLayout = (LinearLayout) profileContentView
                .findViewById(R.id.imprint_expand_social_layout);
        ImageView shareFacebookImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_facebook_imageview);
        ImageView shareTwitterImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_twitter_imageview);
        ImageView shareGoogleImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_google_imageview);
        ImageView shareLinkedinImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_linkedin_imageview);
        ImageView shareInstagramImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_instagram_imageview);

        ImageView shareVideoImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_video_imageview);

        ImageView shareWhatsAppImageView = (ImageView) profileContentView
                .findViewById(R.id.social_media_site_whatsapp_imageview);

        // Each link below follows the same pattern. A non-empty URL shows its icon and wires a
        // click handler; a null or empty URL hides and collapses the icon. The handler reads the
        // URL from the imprint again at click time, not from a value captured here.
        if (bImprint.getFacebookURL() != null
                && bImprint.getFacebookURL().length() > 0) {
            shareFacebookImageView.setVisibility(View.VISIBLE);
            shareFacebookImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click logs two analytics events: a generic web click carrying the URL, and
                    // a social click naming the network. It then opens the link in the in-app web
                    // view and finally records the click through LogEvent.
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getFacebookURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    // The file list is put explicitly as null, so the web view gets only the
                    // single URL carried by the accessory bundle.
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    // The event codes passed here differ for each link type. Keep them paired with
                    // the right network when copying this block.
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "159",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getFacebookURL());
                }
            });
        } else {
            // Besides GONE, the width, height and margins are set to zero, so the icon reserves no
            // space in the row even if its visibility is changed elsewhere later.
            shareFacebookImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareFacebookImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareFacebookImageView.setLayoutParams(lpp);
            // This is the only place the counter is set back to zero. It relies on running first,
            // before any later link adds to it.
            shareCount = 0;
        }

        if (bImprint.getTwitterURL() != null
                && bImprint.getTwitterURL().length() > 0) {
            ++shareCount;
            shareTwitterImageView.setVisibility(View.VISIBLE);
            shareTwitterImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getTwitterURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "140",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getTwitterURL());
                }
            });
        } else {
            shareTwitterImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareTwitterImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareTwitterImageView.setLayoutParams(lpp);
        }
        if (bImprint.getGooglePlusURL() != null
                && bImprint.getGooglePlusURL().length() > 0) {
            ++shareCount;
            shareGoogleImageView.setVisibility(View.VISIBLE);
            shareGoogleImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getGooglePlusURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Google Plus");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg",
                            bImprint.getGooglePlusURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "143",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getGooglePlusURL());
                }
            });
        } else {
            shareGoogleImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareGoogleImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareGoogleImageView.setLayoutParams(lpp);
        }
        if (bImprint.getLinkedURL() != null
                && bImprint.getLinkedURL().length() > 0) {
            ++shareCount;
            shareLinkedinImageView.setVisibility(View.VISIBLE);
            shareLinkedinImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Linkedin");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getLinkedURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "142",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getLinkedURL());
                }
            });
        } else {
            shareLinkedinImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareLinkedinImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareLinkedinImageView.setLayoutParams(lpp);
        }
        if (bImprint.getInstagramURL() != null
                && bImprint.getInstagramURL().length() > 0) {
            ++shareCount;
            shareInstagramImageView.setVisibility(View.VISIBLE);
            shareInstagramImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg",
                            bImprint.getInstagramURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "145",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getInstagramURL());
                }
            });
        } else {
            shareInstagramImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareInstagramImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareInstagramImageView.setLayoutParams(lpp);
        }
        if (bImprint.getWhatsAppURL() != null
                && bImprint.getWhatsAppURL().length() > 0) {
            ++shareCount;
            shareWhatsAppImageView.setVisibility(View.VISIBLE);
            shareWhatsAppImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("business_name", bImprint.getName());
                    bundle.putString("url", bImprint.getWhatsAppURL());
                    mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", bImprint.getName());
                    bundle1.putString("social_network", "WhatsApp");
                    mFirebaseAnalytics.logEvent("social_clicks", bundle1);
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            bImprint.getName(), 0, "profile_web", "profile_option_bg",
                            bImprint.getWhatsAppURL());
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID,
                            bImprint.getSectionID(),
                            7, "147",
                            Integer.toString(bImprint.getImprintID()),
                            bImprint.getWhatsAppURL());
                }
            });
        } else {
            shareWhatsAppImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareWhatsAppImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareWhatsAppImageView.setLayoutParams(lpp);
        }
        // The video link logs a "video_clicks" event, not the web and social pair the other links
        // use.
        if (bImprint.getVideoUrl() != null
                && bImprint.getVideoUrl().length() > 0) {
            ++shareCount;
            shareVideoImageView.setVisibility(View.VISIBLE);
            shareVideoImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Everything in this handler sits in one try block. If no activity can handle
                    // the video intent, the failure is printed and the LogEvent record is skipped.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("business_name", bImprint.getName());
                        bundle.putString("url", bImprint.getVideoUrl());
                        mFirebaseAnalytics.logEvent("video_clicks", bundle);
                        if (bImprint.isYouTube()) {
                            startVideo(bImprint.getVideoUrl());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(
                                    Uri.parse(bImprint.getVideoUrl()),
                                    "video/*");
                            ListMapActivity.this.startActivity(intent);
                        }
                        LogEvent.log(MyGlobalApp.SearchServerURL,
                                MyGlobalApp.DomainDeviceID,
                                bImprint.getSectionID(),
                                7, "21",
                                Integer.toString(bImprint.getImprintID()),
                                bImprint.getVideoUrl());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

            });
        } else {
            shareVideoImageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) shareVideoImageView
                    .getLayoutParams();
            lpp.width = 0;
            lpp.height = 0;
            lpp.setMargins(0, 0, 0, 0);
            shareVideoImageView.setLayoutParams(lpp);
        }
        // The share row is hidden only when the counter ended at zero; see the rule where it is
        // declared.
        if (shareCount > 0) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        mProfileControLayout.addView(profileContentView);

        View profileDirectionView = mAppInflater.inflate(
                R.layout.imprint_content_expand_bottom, null);
        LinearLayout phoneLayout = (LinearLayout) profileDirectionView
                .findViewById(R.id.imprintPhoneExpandLayout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tracker is used only when this flag is set. It starts false, so these
                    // hits are skipped unless the flag is changed elsewhere.
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click").setLabel("Phone Call")
                                .build());
                    }

                    // The dialog is built only while the activity is still running, because
                    // showing a dialog on a finishing activity can fail on its window token.
                    if (!isFinishing()) {
                        // The second argument to the builder picks the dialog theme. Both dialogs
                        // in this class use the same value.
                        AlertDialog ad = new AlertDialog.Builder(
                                ListMapActivity.this,
                                3).create();
                        ad.setTitle("Do you want to call ?");

                        ad.setMessage(bImprint.getPhone());
                        ad.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // Only this one publisher/app pair offers two call choices, "Local" and
                        // "International". Every other combination gets a single "Call" button.
                        if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Local",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            try {
                                                // The number is cleaned before dialing. The literal
                                                // word "Mobile" is removed first, and then every
                                                // character that is not a letter or digit is
                                                // dropped. Example: "Mobile (555) 123-4567" becomes
                                                // "5551234567".
                                                String callPhone = bImprint
                                                        .getPhone()
                                                        .replace("Mobile", "")
                                                        .replaceAll(
                                                                "[^a-zA-Z0-9]",
                                                                "");
                                                // For a local call, the country code is stripped
                                                // only when the cleaned number has exactly 10
                                                // characters and starts with that code. Example:
                                                // with code "44", "4412345678" becomes "12345678".
                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null &&
                                                        MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 &&
                                                        callPhone.length() == 10&&
                                                        callPhone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                    callPhone = callPhone.substring(
                                                            MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                                }

                                                String uri = String.format(
                                                        "tel:%s", callPhone);
                                                Intent callIntent = Intent
                                                        .parseUri(uri,
                                                                0);
                                                // The call is started with a request code so a
                                                // result can come back to this activity.
                                                startActivityForResult(
                                                        callIntent,
                                                        3456);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("business_name", bImprint.getName());
                                                bundle.putString("phone_number", bImprint.getPhone());
                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                LogEvent.log(
                                                        MyGlobalApp.SearchServerURL,
                                                        MyGlobalApp.DomainDeviceID,
                                                        bImprint.getSectionID(),
                                                        7,
                                                        "8",
                                                        Integer.toString(bImprint.getImprintID()),
                                                        bImprint.getPhone());
                                            } catch (Exception symbExp) {
                                            }
                                        }
                                    });
                            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "International",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            try {
                                                String originalPhone = bImprint
                                                        .getPhone()
                                                        .replace("Mobile", "")
                                                        .replaceAll(
                                                                "[^a-zA-Z0-9]",
                                                                "");
                                                String currentPhone = originalPhone;
                                                // For an international call, the country code is
                                                // prepended only when the number is shorter than 9
                                                // characters and does not already start with that
                                                // code. The international prefix is then put in
                                                // front. Example: with code "44", "12345678" becomes
                                                // "4412345678" before the prefix is added.
                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null &&
                                                        MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 &&
                                                        currentPhone.length() < 9 &&
                                                        !currentPhone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                    currentPhone = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, currentPhone);
                                                }
                                                String uri = String.format("tel:%s%s",
                                                        MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                        currentPhone);
                                                Intent callIntent = Intent
                                                        .parseUri(uri,
                                                                0);
                                                startActivityForResult(
                                                        callIntent,
                                                        3456);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("business_name", bImprint.getName());
                                                bundle.putString("phone_number", bImprint.getPhone());
                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                LogEvent.log(
                                                        MyGlobalApp.SearchServerURL,
                                                        MyGlobalApp.DomainDeviceID,
                                                        bImprint.getSectionID(),
                                                        7,
                                                        "8",
                                                        Integer.toString(bImprint.getImprintID()),
                                                        bImprint.getPhone());
                                            } catch (Exception symbExp) {
                                            }
                                        }
                                    });
                        } else {
                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Call",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            try {
                                                String callPhone = bImprint
                                                        .getPhone()
                                                        .replace("Mobile", "")
                                                        .replaceAll(
                                                                "[^a-zA-Z0-9]",
                                                                "");
                                                // For the listed app ids, a 10-character number gets
                                                // a leading "1" and becomes 11 characters. Example:
                                                // "5551234567" becomes "15551234567". Numbers of any
                                                // other length are left unchanged.
                                                if (MyGlobalApp.APP_ID != 5
                                                        && MyGlobalApp.APP_ID != 2
                                                        && MyGlobalApp.APP_ID != 18
                                                        && MyGlobalApp.APP_ID != 19
                                                        && callPhone.length() == 10) {
                                                    callPhone = String.format("1%s",
                                                            callPhone);
                                                }

                                                String uri = null;
                                                // The international prefix is used only when it is
                                                // enabled in settings and the number has at least 10
                                                // characters after the step above. Shorter numbers
                                                // are dialed as they are.
                                                if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && callPhone.length() >= 10) {
                                                    String finalCallPhone = callPhone;
                                                    // For app id 19 only, a single leading "0" is
                                                    // removed before the international prefix is added.
                                                    // Example: "0123456789" becomes "123456789".
                                                    if (MyGlobalApp.APP_ID == 19) {
                                                        if (finalCallPhone.startsWith("0")) {
                                                            finalCallPhone = finalCallPhone.substring(1);
                                                        }
                                                    }
                                                    uri = String.format("tel:%s%s",
                                                            MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                            finalCallPhone);
                                                } else {
                                                    uri = String.format("tel:%s", callPhone);
                                                }

                                                Intent callIntent = Intent
                                                        .parseUri(uri,
                                                                0);
                                                startActivityForResult(
                                                        callIntent,
                                                        3456);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("business_name", bImprint.getName());
                                                bundle.putString("phone_number", bImprint.getPhone());
                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                LogEvent.log(
                                                        MyGlobalApp.SearchServerURL,
                                                        MyGlobalApp.DomainDeviceID,
                                                        bImprint.getSectionID(),
                                                        7,
                                                        "8",
                                                        Integer.toString(bImprint.getImprintID()),
                                                        bImprint.getPhone());
                                            } catch (Exception symbExp) {
                                            }
                                        }
                                    });
                        }
                        // The lookups below find nothing until the dialog has been shown, because
                        // its content views are created during show.
                        ad.show();
                        TextView tv = (TextView) ad
                                .findViewById(android.R.id.message);
                        // The message view may be missing, so it is adjusted only when found. Its
                        // top margin is 10 scaled by screen density; at density 2.0 that is 20
                        // pixels.
                        if (tv != null) {
                            tv.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv
                                    .getLayoutParams();
                            layoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            tv.setLayoutParams(layoutParams);
                        }
                        // The framework title view is looked up by its resource name. If that id
                        // is not found on the device, the lookup returns nothing and the title is
                        // left as it is.
                        int resourceId = getApplicationContext().getResources()
                                .getIdentifier("alertTitle", "id", "android");
                        TextView alertTitleView = (TextView) ad.findViewById(resourceId);
                        if (null != alertTitleView) {
                            alertTitleView.setGravity(Gravity.CENTER);
                        }
                    }
                } catch (Exception symbExp) {
                }
            }
        });
        // The displayed number drops the word "Mobile" but keeps its punctuation. The whole phone
        // row is hidden when the imprint has no phone.
        TextView phoneNumberTextView = (TextView) profileDirectionView
                .findViewById(R.id.imprintExpandPhoneNumber);
        phoneNumberTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        String phoneNumber = bImprint.getPhone();
        if (phoneNumber != null && phoneNumber.length() > 0) {
            phoneNumber = phoneNumber.replace("Mobile", "");
            phoneLayout.setVisibility(View.VISIBLE);
            phoneNumberTextView.setText(phoneNumber);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        LinearLayout directionLayout = (LinearLayout) profileDirectionView
                .findViewById(R.id.imprintDirectionExpandLayout);
        directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button").setAction("Click")
                            .setLabel("Driving Directions").build());
                }

                // The destination text is built in cityStateZip. Case one: if the street is null
                // or blank, only city/state/zip is used, with null turned into "". Case two:
                // otherwise the trimmed street, with one trailing comma removed, is joined to
                // city/state/zip with ", ", or used alone. Example: "12 Main St," and "Town ST
                // 12345" give "12 Main St, Town ST 12345".
                String street = bImprint.getStreet();
                String cityStateZip = bImprint.getCityStateZip();
                if (null == street) {
                    street = "";
                }
                if (street.trim().length() == 0) {
                    if (null == cityStateZip) {
                        cityStateZip = "";
                    }
                } else {
                    street = street.trim();
                    // drop a trailing comma from the street part
                    if (street.contains(",")) {
                        int lastIndex = street.lastIndexOf(",");
                        if (lastIndex == (street.length() - 1)) {
                            street = street.substring(0, lastIndex);
                        }
                    }
                    if (cityStateZip != null && cityStateZip.length() > 0) {
                        cityStateZip = String.format("%s, %s", street, cityStateZip);
                    } else {
                        cityStateZip = street;
                    }
                }
                String saddr = MyGlobalApp.mDefaultHomeLocationString;
                if (MyGlobalApp.mDefaultStreetLocationString != null) {
                    saddr = String.format("%s, %s", MyGlobalApp.mDefaultStreetLocationString, saddr);
                }
                try {
                    // URLEncoder writes spaces as '+'. These are turned into "%20" so the map URL
                    // keeps real spaces. Example: "Town ST" becomes "Town%20ST".
                    saddr = URLEncoder.encode(saddr,
                            MyGlobalApp.ENCODING_CHARSET);
                    saddr = saddr.replaceAll("\\+", "%20");

                    // If encoding throws, the remaining values stay as they were, unencoded.
                    cityStateZip = URLEncoder.encode(cityStateZip,
                            MyGlobalApp.ENCODING_CHARSET);
                    cityStateZip = cityStateZip.replaceAll("\\+", "%20");
                } catch (Exception se) {
                }

                String urlPath;
                // The stored home coordinates are in millionths of a degree. Example: 40712800
                // becomes 40.712800. Locale.US keeps '.' as the decimal mark in the URL.
                Double slat = MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6;
                Double slng = MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6;
                String defaultLocationLat = String.format(Locale.US, "@%f,%f", slat, slng);
                // "%%" writes a literal '%', so the URL holds "Current%20Location". Only string
                // arguments follow, so the default locale does not change the output.
                urlPath = String
                        .format(Locale.getDefault(),
                                "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", defaultLocationLat, cityStateZip);
                // Coordinates are appended to the destination only when both latitude and
                // longitude are real numbers. If either is NaN, the destination is the address
                // text alone.
                if (!Double.isNaN(bImprint.getLat()) &&
                        !Double.isNaN(bImprint.getLng())) {
                    String stringLatLng = String.format(Locale.US, "@%f,%f", bImprint.getLat(), bImprint.getLng());
                    urlPath = String
                            .format(Locale.getDefault(),
                                    "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", defaultLocationLat, cityStateZip, stringLatLng);
                }
                Bundle bundle = new Bundle();
                bundle.putString("business_name", bImprint.getName());
                bundle.putString("url", urlPath);
                mFirebaseAnalytics.logEvent("web_clicks", bundle);
                Bundle bundle1 = new Bundle();
                bundle1.putString("business_name", bImprint.getName());
                mFirebaseAnalytics.logEvent("get_directions", bundle1);
                // Depending on this setting, directions open in the in-app web view, or directly
                // in the Google Maps app.
                if (MyGlobalApp.mShowGoogleDirectionInside) {
                    ImprintAccessory accessory = new ImprintAccessory("Online",
                            "Driving Directions", 0, "profile_web", "profile_option_bg", urlPath);
                    Intent webIntent = new Intent(ListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle extrasBundle = accessory.toBundle();
                    extrasBundle.putStringArrayList("WebFileURLList", null);
                    webIntent.putExtras(extrasBundle);
                    ListMapActivity.this.startActivity(webIntent);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(urlPath));
                        // The Maps activity is named explicitly. If it cannot be started, the
                        // exception leads to a dialog asking the user to install Google Maps.
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isFinishing()) {
                            AlertDialog ad = new AlertDialog.Builder(
                                    ListMapActivity.this,
                                    3).create();
                            ad.setMessage("Google Maps is missing and you have to install it.");
                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            ad.show();
                            TextView tv = (TextView) ad
                                    .findViewById(android.R.id.message);
                            if (tv != null) {
                                tv.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv
                                        .getLayoutParams();
                                layoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                                tv.setLayoutParams(layoutParams);
                            }
                            int resourceId = getApplicationContext()
                                    .getResources().getIdentifier(
                                            "alertTitle", "id", "android");
                            TextView alertTitleView = (TextView) ad
                                    .findViewById(resourceId);
                            if (null != alertTitleView) {
                                alertTitleView.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                }
                // The logged destination has "%20" turned back into spaces. Other percent escapes
                // stay encoded.
                LogEvent.log(MyGlobalApp.SearchServerURL,
                        MyGlobalApp.DomainDeviceID, bImprint.getSectionID(),
                        7, "3",
                        Integer.toString(bImprint.getImprintID()),
                        cityStateZip.replace("%20", " "));
            }
        });
        TextView drivingTextView = (TextView) profileDirectionView
                .findViewById(R.id.imprintExpandDrivingDirection);
        drivingTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        TextView viewBusinessActionButton = (TextView) profileDirectionView
                .findViewById(R.id.iViewBusinessActionButton);
        viewBusinessActionButton
                .setTypeface(MyGlobalApp.mSofiaProRegulartf);
        viewBusinessActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button").setAction("Click")
                            .setLabel("View Business").build());
                }
                // open the profile screen for this imprint
                ArrayList<Imprint> tImprintList = new ArrayList<Imprint>();
                tImprintList.add(bImprint);
                int currentImprintIndex = 0;
                Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(),
                        null,
                        bImprint.getImprintProfileID()));
                bundle.putParcelableArrayList("LSImprintArrayList",
                        tImprintList);
                bundle.putInt("LSImprintListCurrentIndex",
                        currentImprintIndex);
                intent.putExtras(bundle);
                ListMapActivity.this.startActivity(intent);
            }
        });
        // The bottom section is added after the top one, so it appears below it.
        mProfileControLayout.addView(profileDirectionView);
    }
}

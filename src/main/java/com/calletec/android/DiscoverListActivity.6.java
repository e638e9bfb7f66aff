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
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that shows an imprint's expanded details (name, rating, social links, call, directions)
 * in mProfileControLayout; mImprintList is passed on to ProfileActivity so it can page through the
 * same list.
 */
public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

    private Tracker mTracker = null;
    private boolean mEnableGoogleAnalytics = false;

    LayoutInflater mAppInflater;
    LinearLayout mProfileControLayout;

    private FirebaseAnalytics mFirebaseAnalytics;

    ArrayList<Imprint> mImprintList = null;

    /**
     * Rebuilds the profile container for one imprint. finalImprintIndex is the imprint's position
     * in mImprintList and is forwarded as "LSImprintListCurrentIndex" when the business page
     * opens. The callbacks capture imprint, so they always act on the imprint passed to the last
     * call.
     */
    void addControlsInprofileContainer(Imprint imprint, int finalImprintIndex) {

        // Clearing first keeps repeated calls from stacking one expanded block per call; the
        // container holds exactly the top view and the bottom view afterwards.
        mProfileControLayout.removeAllViews();

        {
            View view = mAppInflater.inflate(R.layout.imprint_content_expand, null);

            TextView textView = (TextView) view.findViewById(R.id.imprintExpandTitle);
            textView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            textView.setText(imprint.getName());

            textView = (TextView) view.findViewById(R.id.imprintExpandSlogan);
            textView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            String slogan = imprint.getSlogan();
            // An empty slogan hides the view instead of leaving a blank line, because
            // Html.fromHtml would still produce an empty span.
            if (null != slogan && slogan.length() > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(Html.fromHtml(slogan));
            } else {
                textView.setVisibility(View.GONE);
            }

            textView = (TextView) view.findViewById(R.id.imprintExpandAddress);
            textView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            String strAddress = null;

            String location1 = imprint.getStreet();
            String location2 = imprint.getCityStateZip();
            // Joins street and city/state/zip with one space when both are present. With an empty
            // street the result is location2 as it is, which may be null and leaves the view
            // blank.
            if (null == location1 || location1.length() == 0) {
                strAddress = location2;
            } else {
                if (null != location2 && location2.length() > 0) {
                    strAddress = String.format("%s %s", location1, location2);
                } else {
                    strAddress = location1;
                }
            }

            textView.setText(strAddress);

            LinearLayout rateLayout = (LinearLayout) view.findViewById(R.id.imprint_expand_rate_layout);
            ImageView rateImage = (ImageView) view.findViewById(R.id.imprint_expand_rate_image);
            TextView rateReviewTextView = (TextView) view.findViewById(R.id.imprint_expand_review_text);
            
            ImageView tripAdvisorRateImage = (ImageView) view.findViewById(R.id.imprint_expand_tripadvisor_image);
            TextView tripAdvisorRateReviewTextView = (TextView) view.findViewById(R.id.imprint_expand_trip_advisor_review_text);

            // Rate and Review
            double rateValue = imprint.getAverageRating();
            int reviewCount = imprint.getRateReviewCount();
            // With no reviews the count text is cleared instead of showing "(0)".
            if (reviewCount > 0) {
                rateReviewTextView.setText(String.format("(%d)", reviewCount));
            } else {
                rateReviewTextView.setText(null);
            }

            int drawableID = 0;
            // Maps the average to a half-star image. Bands of ±0.1 around each whole number give
            // the full-star image: for example, 3.05 shows star3, 3.5 shows star3_5 and 4.95 shows
            // star5. Values above 0 and below 0.9 show star0_5. Negative values and NaN match no
            // band and leave drawableID at 0, but those cases are hidden below anyway because the
            // image is only shown when the rating is above 0.
            if (0.0 == rateValue) {
                drawableID = R.drawable.star0;
            } else if (rateValue > 0.0 && rateValue < 0.9) {
                drawableID = R.drawable.star0_5;
            } else if (rateValue >= 0.9 && rateValue < 1.1) {
                drawableID = R.drawable.star1;
            } else if (rateValue >= 1.1 && rateValue < 1.9) {
                drawableID = R.drawable.star1_5;
            } else if (rateValue >= 1.9 && rateValue < 2.1) {
                drawableID = R.drawable.star2;
            } else if (rateValue >= 2.1 && rateValue < 2.9) {
                drawableID = R.drawable.star2_5;
            } else if (rateValue >= 2.9 && rateValue < 3.1) {
                drawableID = R.drawable.star3;
            } else if (rateValue >= 3.1 && rateValue < 3.9) {
                drawableID = R.drawable.star3_5;
            } else if (rateValue >= 3.9 && rateValue < 4.1) {
                drawableID = R.drawable.star4;
            } else if (rateValue >= 4.1 && rateValue < 4.9) {
                drawableID = R.drawable.star4_5;
            } else if (rateValue >= 4.9) {
                drawableID = R.drawable.star5;
            }

            try {
                // A rating of 0 or below hides the image even though star0 was chosen above, so
                // star0 is never displayed here. The check must stay on rateValue and not on
                // drawableID, because an ID of 0 must never reach setImageResource.
                if (0 >= rateValue) {
                    rateImage.setVisibility(View.GONE);
                } else {
                    rateImage.setVisibility(View.VISIBLE);
                    rateImage.setImageResource(drawableID);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Trip Advisor Rate and reviews
            MyGlobalApp.modifyTripAdvisorRateForImprint(imprint);
            double tripAdvisorRateValue = imprint.getTripAdvisorAverageRating();
            int tripAdvisorReviewCount = imprint.getTripAdvisorReviewCount();
            if (tripAdvisorReviewCount > 0) {
            	tripAdvisorRateReviewTextView.setText(String.format("(%d)", tripAdvisorReviewCount));
            } else {
            	tripAdvisorRateReviewTextView.setText(null);
            }
            
            drawableID = 0;
            // TripAdvisor uses whole-bubble images rounded half up: 1.49 gives trip_advisor1, 1.5
            // gives trip_advisor2, and anything at or above 4.5 gives trip_advisor5.
            if (0.0 == tripAdvisorRateValue) {
                drawableID = R.drawable.trip_advisor0;
            } else if (tripAdvisorRateValue > 0.0 && tripAdvisorRateValue < 1.5) {
                drawableID = R.drawable.trip_advisor1;
            } else if (tripAdvisorRateValue >= 1.5 && tripAdvisorRateValue < 2.5) {
                drawableID = R.drawable.trip_advisor2;
            } else if (tripAdvisorRateValue >= 2.5 && tripAdvisorRateValue < 3.5) {
                drawableID = R.drawable.trip_advisor3;
            } else if (tripAdvisorRateValue >= 3.5 && tripAdvisorRateValue < 4.5) {
                drawableID = R.drawable.trip_advisor4;
            } else if (tripAdvisorRateValue >= 4.5) {
                drawableID = R.drawable.trip_advisor5;
            }
            
            try {
                // As with the star image, ratings of 0 or below hide the image, so trip_advisor0
                // is never shown and an unset drawable ID is never applied.
                if (0 >= tripAdvisorRateValue) {
                    tripAdvisorRateImage.setVisibility(View.GONE);
                } else {
                    tripAdvisorRateImage.setVisibility(View.VISIBLE);
                    tripAdvisorRateImage.setImageResource(drawableID);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            // The rating row appears only if at least one of the four values is positive. Even
            // then it is hidden by the global disable flag, or when mPageSearchOptionType is
            // non-zero and mShowYellowWhiteOption is not 1.
            if (!(rateValue <= 0.0 && reviewCount <= 0 && tripAdvisorRateValue <= 0.0 && tripAdvisorReviewCount <= 0)) {
            	
            	if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
            		rateLayout.setVisibility(View.GONE);
            	} else if (0 != MyGlobalApp.mPageSearchOptionType && 1 != MyGlobalApp.mShowYellowWhiteOption) {
                    rateLayout.setVisibility(View.GONE);
                } else {
                    rateLayout.setVisibility(View.VISIBLE);
                }
            	
            }else{
            	   rateLayout.setVisibility(View.GONE);
            }

            // Social Media Codes
            LinearLayout socialLayout = (LinearLayout) view.findViewById(R.id.imprint_expand_social_layout);
            ImageView facebookImageView = (ImageView) view.findViewById(R.id.social_media_site_facebook_imageview);
            ImageView twitterImageView = (ImageView) view.findViewById(R.id.social_media_site_twitter_imageview);
            ImageView googleImageView = (ImageView) view.findViewById(R.id.social_media_site_google_imageview);
            ImageView linkedinImageView = (ImageView) view.findViewById(R.id.social_media_site_linkedin_imageview);
            ImageView instagramImageView = (ImageView) view.findViewById(R.id.social_media_site_instagram_imageview);
            ImageView videoImageView = (ImageView) view.findViewById(R.id.social_media_site_video_imageview);
            ImageView whatsappImageView = (ImageView)view.findViewById(R.id.social_media_site_whatsapp_imageview);
            // Counts the social icons shown, so the whole social row can be hidden when the count
            // is 0.
            int socialSiteCount = 0;
            if (null != imprint.getFacebookURL() && imprint.getFacebookURL().length() > 0) {
                socialSiteCount++;
                facebookImageView.setVisibility(View.VISIBLE);
                // Each social click logs two Firebase events, "web_clicks" with the URL and
                // "social_clicks" with the network name, then opens the URL in the in-app web view
                // and logs to the search server under its own code.
                facebookImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	
                    	
                    	Bundle bundle = new Bundle();
                    	bundle.putString("business_name", imprint.getName());
                        bundle.putString("url", imprint.getFacebookURL());
                    	
                    	mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    	
                    	
                    	Bundle bundleFacebook = new Bundle();
                    	bundleFacebook.putString("business_name",imprint.getName());
                    	bundleFacebook.putString("social_network", "Facebook");
                    	mFirebaseAnalytics.logEvent("social_clicks", bundleFacebook);
                    	
                    	ImprintAccessory
                                accessoryWeb = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getFacebookURL());

                		
                		Intent intent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bundleWEB = accessoryWeb.toBundle();
                        // The web view is given an explicit null file list, so it loads only the
                        // single URL carried in the accessory bundle.
                        bundleWEB.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bundleWEB);
                		startActivity(intent);
                		
                		// The fourth argument 7 and the code string are passed through unchanged.
                		// Each social network uses its own code ("159" here), so keep these codes
                		// distinct when adding a network.
                		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "159", Integer.toString(imprint.getImprintID()), imprint.getFacebookURL());
                    
                	}
                });
            } else {
                facebookImageView.setVisibility(View.GONE);

                // Besides GONE, the size and margins are set to zero. This assumes the icon's
                // parent is a LinearLayout, otherwise the cast fails. The same pattern repeats for
                // every social icon below.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) facebookImageView.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                layoutParams.setMargins(0, 0, 0, 0);
                facebookImageView.setLayoutParams(layoutParams);
            }

            if (null != imprint.getTwitterURL() && imprint.getTwitterURL().length() > 0) {
                socialSiteCount++;
                twitterImageView.setVisibility(View.VISIBLE);
                
                twitterImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	
                    	Bundle bundle = new Bundle();
                    	bundle.putString("business_name", imprint.getName());
                        bundle.putString("url", imprint.getTwitterURL());
                    	
                    	mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    	
                    	Bundle bundleTwitter = new Bundle();
                    	bundleTwitter.putString("business_name",imprint.getName());
                    	bundleTwitter.putString("social_network", "Twitter");
                    	mFirebaseAnalytics.logEvent("social_clicks", bundleTwitter);
                    	
                        ImprintAccessory
                                accessoryWeb = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getTwitterURL());

                        Intent intent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bundleWEB = accessoryWeb.toBundle();
                        bundleWEB.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bundleWEB);
                        startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "140", Integer.toString(imprint.getImprintID()), imprint.getTwitterURL());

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

            if (null != imprint.getGooglePlusURL() && imprint.getGooglePlusURL().length() > 0) {
                socialSiteCount++;
                googleImageView.setVisibility(View.VISIBLE);
                googleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    	Bundle bundle = new Bundle();
                    	bundle.putString("business_name", imprint.getName());
                        bundle.putString("url", imprint.getGooglePlusURL());
                    	
                    	mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    	
                    	Bundle bundleGoogle = new Bundle();
                    	bundleGoogle.putString("business_name", imprint.getName());
                    	bundleGoogle.putString("social_network", "Google Plus");
                    	mFirebaseAnalytics.logEvent("social_clicks", bundleGoogle);
                    	
                    	
                        ImprintAccessory
                                accessoryWeb = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getGooglePlusURL());

                        Intent intent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bundleWEB = accessoryWeb.toBundle();
                        bundleWEB.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bundleWEB);
                        startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "143", Integer.toString(imprint.getImprintID()), imprint.getGooglePlusURL());
                  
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

            if (null != imprint.getLinkedURL() && imprint.getLinkedURL().length() > 0) {
                socialSiteCount++;
                linkedinImageView.setVisibility(View.VISIBLE);
                linkedinImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    	Bundle bundle = new Bundle();
                    	bundle.putString("business_name", imprint.getName());
                        bundle.putString("url", imprint.getLinkedURL());
                    	
                    	mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    	
                    	Bundle bundleLinkedin = new Bundle();
                    	bundleLinkedin.putString("business_name", imprint.getName());
                    	bundleLinkedin.putString("social_network", "Linkedin");
                    	
                    	mFirebaseAnalytics.logEvent("social_clicks", bundleLinkedin);
                    	
                        ImprintAccessory
                                accessoryWeb = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getLinkedURL());

                        Intent intent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bundleWEB = accessoryWeb.toBundle();
                        bundleWEB.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bundleWEB);
                        startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "142", Integer.toString(imprint.getImprintID()), imprint.getLinkedURL());
                  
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

            if (null != imprint.getInstagramURL() && imprint.getInstagramURL().length() > 0) {
                socialSiteCount++;
                instagramImageView.setVisibility(View.VISIBLE);
                instagramImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	
                    	Bundle bundle = new Bundle();
                    	bundle.putString("business_name", imprint.getName());
                        bundle.putString("url", imprint.getInstagramURL());
                    	
                    	mFirebaseAnalytics.logEvent("web_clicks", bundle);
                    	
                    	Bundle bundleInstagram = new Bundle();
                    	bundleInstagram.putString("business_name", imprint.getName());
                    	bundleInstagram.putString("social_network", "Instagram");
                    	mFirebaseAnalytics.logEvent("social_clicks", bundleInstagram);
                    	
                        ImprintAccessory
                                accessoryWeb = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getInstagramURL());

                        Intent intent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bundleWEB = accessoryWeb.toBundle();
                        bundleWEB.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bundleWEB);
                        startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "145", Integer.toString(imprint.getImprintID()), imprint.getInstagramURL());
                  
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
            
            // WhatsApp follows the same flow as the other networks, including the in-app web view.
            // Only the log code, "147", differs.
            if(null != imprint.getWhatsAppURL() && imprint.getWhatsAppURL().length() > 0){
                socialSiteCount++;
            	whatsappImageView.setVisibility(View.VISIBLE);
                    whatsappImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        	Bundle bundle = new Bundle();
                        	bundle.putString("business_name", imprint.getName());
                            bundle.putString("url", imprint.getWhatsAppURL());
                        	
                        	mFirebaseAnalytics.logEvent("web_clicks", bundle);

                        	
                        	Bundle bundleWhatsApp = new Bundle();
                        	bundleWhatsApp.putString("business_name", imprint.getName());
                        	bundleWhatsApp.putString("social_network", "WhatsApp");
                        	mFirebaseAnalytics.logEvent("social_clicks", bundleWhatsApp);
                            	
                            ImprintAccessory
                                    whatsappWeb = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getWhatsAppURL());

                            Intent intent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bundleWEB = whatsappWeb.toBundle();
                            bundleWEB.putStringArrayList("WebFileURLList", null);
                            intent.putExtras(bundleWEB);
                            startActivity(intent);

                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "147", Integer.toString(imprint.getImprintID()), imprint.getWhatsAppURL());
                      
                        }
                    });
                    }else{
                    	whatsappImageView.setVisibility(View.GONE);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) whatsappImageView.getLayoutParams();
                        layoutParams.width = 0;
                        layoutParams.height = 0;
                        layoutParams.setMargins(0, 0, 0, 0);
                        whatsappImageView.setLayoutParams(layoutParams);
            }

            if (null != imprint.getVideoUrl() && imprint.getVideoUrl().length() > 0) {
                socialSiteCount++;
                videoImageView.setVisibility(View.VISIBLE);
                videoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The video handler is wrapped in a try block so that a missing viewer app
                        // (ActivityNotFoundException from the implicit VIEW intent) or a bad URL
                        // does not crash the click. The server log is skipped in that case because
                        // it runs after startActivity.
                        try {
                        	Bundle bundle = new Bundle();
                        	bundle.putString("business_name", imprint.getName());
                            bundle.putString("url", imprint.getVideoUrl());
                        	
                            mFirebaseAnalytics.logEvent("video_clicks", bundle);
                            
                        	if (imprint.isYouTube()) {
                                startVideo(imprint.getVideoUrl());
                            } else {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(imprint.getVideoUrl()), "video/*");
                                startActivity(intent);

                            }

                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "21", Integer.toString(imprint.getImprintID()), imprint.getVideoUrl());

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

            if (0 < socialSiteCount) {
                socialLayout.setVisibility(View.VISIBLE);
            } else {
                socialLayout.setVisibility(View.GONE);
            }

            // The top block is added before the bottom block, and this order sets their display
            // order in the container.
            mProfileControLayout.addView(view);
            
        }
        
        {
            View view = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);

            LinearLayout phoneLinearLayout = (LinearLayout) view.findViewById(R.id.imprintPhoneExpandLayout);
            phoneLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                    	
                    	// Checking the flag prevents using mTracker while it is still null;
                    	// mTracker is only sent hits when analytics is enabled.
                    	if(mEnableGoogleAnalytics == true)
                	   	 { 
                	   	 	mTracker.send(new HitBuilders.EventBuilder()
                	   	 		.setCategory("Button Category")
            		      		.setAction("Click")
            		      		.setLabel("Phone Call").build());
            		   	 }
                    	
                        // Showing a dialog on a finishing activity throws a window-leak or
                        // bad-token error, so no dialog is created then.
                        if (false == DiscoverListActivity.this.isFinishing()) {
                            AlertDialog.Builder
                                    builder = new AlertDialog.Builder(DiscoverListActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                            AlertDialog alertDialog = builder.create();

                            alertDialog.setTitle("Do you want to call ?");
                            alertDialog.setMessage(imprint.getPhone());
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // This PUB_ID/APP_ID pair gets separate Local and International call
                            // buttons. Every other app gets a single Call button.
                            if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        try {
                                            String strPhoneNumber = imprint.getPhone();
                                            // The phone text may carry a "Mobile" label. Only the
                                            // label is removed here; the regex on the next line
                                            // then keeps letters and digits only.
                                            strPhoneNumber = strPhoneNumber.replace("Mobile", "");
                                            strPhoneNumber = strPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");

                                            // Local dialing removes the configured country code
                                            // only when the cleaned number is exactly 10
                                            // characters long and starts with that code. For
                                            // example, with code "1", "1234567890" dials
                                            // "234567890". Any other number is dialed as cleaned.
                                            String strTelUrl = String.format("tel:%s",
                                                    (null != MyGlobalApp.SETTING_CALL_COUNTRY_CODE && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && 10 == strPhoneNumber.length() && strPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
                                                    ? strPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length())
                                                    : strPhoneNumber);

                                            Intent callIntent = Intent.parseUri(strTelUrl, 0);
                                            // The request code 3456 is not read anywhere else in
                                            // this file. Any failure while parsing or starting the
                                            // call is swallowed, so the analytics and log calls
                                            // after it run only when the call intent started.
                                            startActivityForResult(callIntent, 3456);
                                            
                                            Bundle bundleCall = new Bundle();
                                            bundleCall.putString("business_name", imprint.getName());
                                            bundleCall.putString("phone_number", imprint.getPhone());
                                            
                                            mFirebaseAnalytics.logEvent("click_to_call", bundleCall);
                                            
                                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "8", Integer.toString(imprint.getImprintID()), imprint.getPhone());

                                        } catch (Exception ex) {

                                        }
                                    }
                                });

                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        try {
                                            String strPhoneNumber = imprint.getPhone();
                                            strPhoneNumber = strPhoneNumber.replace("Mobile", "");
                                            strPhoneNumber = strPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");

                                            // International dialing adds the country code only to
                                            // short numbers, meaning fewer than 9 characters, that
                                            // do not already begin with it. The international
                                            // prefix is then always put in front.
                                            if (null != MyGlobalApp.SETTING_CALL_COUNTRY_CODE && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && strPhoneNumber.length() < 9 && !strPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                strPhoneNumber = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, strPhoneNumber);
                                            }

                                            String strTelUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, strPhoneNumber);

                                            Intent callIntent = Intent.parseUri(strTelUrl, 0);
                                            startActivityForResult(callIntent, 3456);
                                            
                                            Bundle bundleCall = new Bundle();
                                            bundleCall.putString("business_name", imprint.getName());
                                            bundleCall.putString("phone_number", imprint.getPhone());
                                            
                                            mFirebaseAnalytics.logEvent("click_to_call", bundleCall);
                                            
                                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "8", Integer.toString(imprint.getImprintID()), imprint.getPhone());

                                        } catch (Exception ex) {

                                        }
                                    }
                                });                                
                                
                            } else {
	                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                    dialog.dismiss();
	
	                                    try {
	                                        String strPhoneNumber = imprint.getPhone();
	                                        strPhoneNumber = strPhoneNumber.replace("Mobile", "");
	                                        strPhoneNumber = strPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
	                                        // Except for apps 2, 5, 18 and 19, a 10-character
	                                        // number gets a leading "1". For example, "2345678901"
	                                        // becomes "12345678901".
	                                        if ((5 != MyGlobalApp.APP_ID && 2 != MyGlobalApp.APP_ID && 18 != MyGlobalApp.APP_ID && 19 != MyGlobalApp.APP_ID) && 10 == strPhoneNumber.length()) {
	                                            strPhoneNumber = String.format("1%s", strPhoneNumber);
	                                        }
	
	                                        String telUrl;
	                                        // The international prefix is used only when it is
	                                        // enabled and the number has at least 10 characters.
	                                        // App 19 also drops one leading "0" from the number.
	                                        if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && 10 <= strPhoneNumber.length()) {
	                                            telUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
	                                                    19 == MyGlobalApp.APP_ID && strPhoneNumber.startsWith("0") ? strPhoneNumber.substring(1) : strPhoneNumber);
	                                        } else {
	                                            telUrl = String.format("tel:%s", strPhoneNumber);
	                                        }
	
	                                        Intent callIntent = Intent.parseUri(telUrl, 0);
	                                        startActivityForResult(callIntent, 3456);
	                                        
	                                        Bundle bundleCall = new Bundle();
	                                        bundleCall.putString("business_name", imprint.getName());
	                                        bundleCall.putString("phone_number", imprint.getPhone());
	                                        
	                                        mFirebaseAnalytics.logEvent("click_to_call", bundleCall);
	                                        
	                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "8", Integer.toString(imprint.getImprintID()), imprint.getPhone());
	
	                                    } catch (Exception ex) {
	
	                                    }
	                                }
	                            });
                            }

                            alertDialog.show();

                            // The dialog views only exist after show(), so the message and title
                            // can only be centered after this point. Both lookups are null-checked
                            // because the layouts differ between themes and platform versions.
                            TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
                            if (tv != null) {
                                tv.setGravity(Gravity.CENTER);

                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv.getLayoutParams();
                                // Adds a top margin of 10dp, converted to pixels by the screen
                                // density; at density 2.0 that is 20px. The cast assumes the
                                // message's parent is a FrameLayout, and if it is not, the outer
                                // catch block silently ends the click.
                                layoutParams.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
                                tv.setLayoutParams(layoutParams);
                            }

                            // "alertTitle" is looked up by name at runtime because it is not a
                            // public android.R id. The lookup returns 0 when the name is missing,
                            // and the null check below covers that case.
                            int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");

                            tv = (TextView) alertDialog.findViewById(titleId);
                            if (tv != null) {
                                tv.setGravity(Gravity.CENTER);
                            }
                        }

                    } catch (Exception ex) {
                    }
                }
            });



            TextView phoneTextView = (TextView) view.findViewById(R.id.imprintExpandPhoneNumber);
            phoneTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            String phone = imprint.getPhone();
            if (null != phone && phone.length() > 0) {
                // Only the "Mobile" label is removed for display. Other punctuation is kept,
                // unlike in the dialed number.
                phone = phone.replace("Mobile", "");

                phoneLinearLayout.setVisibility(View.VISIBLE);
                phoneTextView.setText(phone);
            } else {
                phoneLinearLayout.setVisibility(View.GONE);
            }

            LinearLayout locationMapLayout = (LinearLayout) view.findViewById(R.id.imprintDirectionExpandLayout);

            locationMapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	
                	if(mEnableGoogleAnalytics == true)
               	 { 
               	 	mTracker.send(new HitBuilders.EventBuilder()
               	 		.setCategory("Button")
           		      		.setAction("Click")
           		      .setLabel("Driving Directions").build());
           		   	 		
           		   	 }
                	
                    String street = imprint.getStreet();
                    String cityStateZip = imprint.getCityStateZip();

                    if (null == street) {
                        street = "";
                    }

                    String strAddress = "";

                    // The destination is built from the trimmed street with one trailing comma
                    // removed, then ", " plus the city/state/zip when present. For example, "1
                    // Main St," with "Town ST 00000" becomes "1 Main St, Town ST 00000". With a
                    // blank street, only the city/state/zip is used, and it may be empty.
                    if (street.trim().length() == 0) {

                        if (cityStateZip == null) {
                            cityStateZip = "";
                        }

                        strAddress = cityStateZip;
                    } else {
                        strAddress = street.trim();

                        if (strAddress.contains(",")) {
                            int nLastComma = strAddress.lastIndexOf(",");
                            if (nLastComma == strAddress.length() - 1) {
                                strAddress = strAddress.substring(0, nLastComma);
                            }
                        }

                        if (null != cityStateZip && cityStateZip.length() > 0) {
                            strAddress += ", " + cityStateZip;
                        }
                    }

                    String strHomeAddress = MyGlobalApp.mDefaultHomeLocationString;

                    // The home street, when set, is put before the home location string to form
                    // the full origin address.
                    if (null != MyGlobalApp.mDefaultStreetLocationString) {
                        strHomeAddress = MyGlobalApp.mDefaultStreetLocationString + ", " + strHomeAddress;
                    }

                    try {
                        // URLEncoder writes spaces as "+". They are turned into "%20" so the maps
                        // URL keeps real spaces. If encoding fails, the raw text is used
                        // unchanged.
                        strHomeAddress = URLEncoder.encode(strHomeAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        strAddress = URLEncoder.encode(strAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                    } catch (Exception ex) {

                    }

                    // The stored coordinates are scaled by 1e6, so 40123456 becomes "40.123456".
                    // Locale.US keeps a dot as the decimal separator, since a comma would break
                    // the "@lat,lng" pair.
                    String latLong = String.format(Locale.US, "@%f,%f", (double) MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1e6, (double) MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1e6);

                    // "%%20" is a literal "%20" inside String.format. The saddr uses "Current
                    // Location" followed by the home coordinates. strHomeAddress is encoded above
                    // but never placed in the URL.
                    String rawUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", latLong, strAddress);

                    // When the imprint has coordinates, "@lat,lng" is appended to the destination
                    // address to pin the exact point. If either coordinate is NaN, only the
                    // address is used.
                    if (!Double.isNaN(imprint.getLat()) && (!Double.isNaN(imprint.getLng()))) {
                        String destinationLatLong = String.format(Locale.US, "@%f,%f", imprint.getLat(), imprint.getLng());
                        rawUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", latLong, strAddress, destinationLatLong);
                    }

                    Bundle bundle = new Bundle();
                	bundle.putString("business_name", imprint.getName());
                    bundle.putString("url", rawUrl);
                	
                	mFirebaseAnalytics.logEvent("web_clicks", bundle);
                	
                	Bundle bundleDirection = new Bundle();
                	bundleDirection.putString("business_name", imprint.getName());
                	
                	mFirebaseAnalytics.logEvent("get_directions", bundleDirection);
                	
                    if (MyGlobalApp.mShowGoogleDirectionInside)
                    {
                    	   ImprintAccessory direction = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", rawUrl);
                    	   
                    	   Intent intent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
                           Bundle bundleWEB = direction.toBundle();
                           bundleWEB.putStringArrayList("WebFileURLList", null);
                           intent.putExtras(bundleWEB);
                   		   startActivity(intent);
                    	  
                    }
                    else
                    {
                    	Intent intent = null;
	                    try {
	                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(rawUrl));
	                        // This targets the Maps app explicitly. If it is not installed,
	                        // startActivity throws and the user is shown an install prompt instead
	                        // of being sent to a browser.
	                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
	
	                        startActivity(intent);
	                    } catch (Exception ex) {
	                        ex.printStackTrace();
	
	                        if (false == DiscoverListActivity.this.isFinishing()) {
	                            AlertDialog.Builder
	                                    builder = new AlertDialog.Builder(DiscoverListActivity.this, AlertDialog.THEME_HOLO_LIGHT);
	                            AlertDialog alertDialog = builder.create();
	
	                            alertDialog.setMessage("Google Maps is missing and you have to install it.");
	                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                    dialog.dismiss();
	                                }
	                            });
	
	                            alertDialog.show();
	
	                            TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
	                            if (tv != null) {
	                                tv.setGravity(Gravity.CENTER);
	
	                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv.getLayoutParams();
	                                layoutParams.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
	                                tv.setLayoutParams(layoutParams);
	                            }
	
	                            int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
	
	                            tv = (TextView) alertDialog.findViewById(titleId);
	                            if (tv != null) {
	                                tv.setGravity(Gravity.CENTER);
	                            }
	                        }
	                    }
                    }
                    // The log runs whatever branch was taken, including a failed launch. The
                    // encoded spaces are turned back for readability, but other escaped characters
                    // stay encoded.
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "3", Integer.toString(imprint.getImprintID()), strAddress.replace("%20", " "));
                }
            });

            TextView locationMapTextView = (TextView) view.findViewById(R.id.imprintExpandDrivingDirection);
            locationMapTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            TextView businessPageTextView = (TextView) view.findViewById(R.id.iViewBusinessActionButton);

            businessPageTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            businessPageTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	
                	if(mEnableGoogleAnalytics == true)
               	 	{ 
               	 		mTracker.send(new HitBuilders.EventBuilder()
               		 		.setCategory("Button")
               			    .setAction("Click")
               			    .setLabel("View Business").build());
               		   	 	
               		 }
                	
                    Intent intent = new Intent(DiscoverListActivity.this, ProfileActivity.class);

                    Bundle bundle = new Bundle();

                    // The profile screen gets the category-list URL for this imprint and the whole
                    // list plus the current index, so it can continue paging from this imprint.
                    String strUrl = MyGlobalApp.CreateImprintCategoryListURL(imprint.getName(), null, imprint.getImprintProfileID());
                    bundle.putString("LoadingImprintCategoryList", strUrl);

                    bundle.putParcelableArrayList("LSImprintArrayList", mImprintList);
                    bundle.putInt("LSImprintListCurrentIndex", finalImprintIndex);
                    intent.putExtras(bundle);

                    startActivity(intent);
                
                }
            });

            mProfileControLayout.addView(view);
            
        }    
        
    }

}

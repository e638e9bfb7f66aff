package com.calletec.android;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

/**
 * Profile screen of an imprint. initImprintDetail fills the detail view: it builds the
 * accessory buttons, ad and banner images, location list, alternate and recommended listings,
 * deals and photo area, then attaches the detail fragments.
 */
public class ProfileActivity extends FragmentActivity
        implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {

    private FirebaseAnalytics mFirebaseAnalytics;

    LayoutInflater mAppInflater;
    Imprint myImprint = null;

    ImprintElementList currentImprintElementList = null;
    ImprintRateAndReview myImprintRate = null;
    ArrayList<Imprint> mImprintRecommendedList = null;


    private ArrayList<ImprintAccessory> mAccessoryList;

    ArrayList<Imprint> mAlternativeListMutableArray;

    ArrayList<ImprintCoupon> myImprintCoupons;

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;


    private RelativeLayout mMultipleLocationLayout;
    private TextView mMultipleLocationText;
    private int mShowListNumber = 1;

    private LinearLayout mImprintDetailLayout;
    private LinearLayout mImprintElementLayout;
    private LinearLayout mImprintRecommendedLayout;
    private LinearLayout mImprintAlternateLayout;

    LinearLayout mImprintAccessoryLayout;
    LinearLayout mImprintAccessoryLayout2;
    private ImageView mImprintLogoImage;
    private ImageView mImprintADImage;
    private ImageView mImprintADImage2;
    private LinearLayout mImprintADContainer;
    private ImageView mImprintProfilePageBannerImage;

    ImageView mProfilePhotoView;
    RelativeLayout mPhotoControLayout;

    LinearLayout mProfileDealLayout;
    private ImprintAccessory mImprintAccessory = null;
    ProgressBar mProgressbar;

    protected void initImprintDetail() {
        if (myImprintRate == null) {
            // If no rating is loaded yet, a placeholder is used: rating -1.0, count 0 and an empty
            // element list. This means the review fragment never receives null.
            myImprintRate = new ImprintRateAndReview(-1.0, 0, new ImprintRateElementList());
        }


        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (int) displaymetrics.widthPixels;
        int height = (int) displaymetrics.heightPixels;

        // Sizes are based on the shorter screen side, so the ad and banner images keep the same
        // width in portrait and landscape. The 20dp is then taken off that side. For example,
        // 1080x1920 pixels at density 3.0 gives 1080 - 60 = 1020 pixels.
        width = (width > height) ? height : width;
        width = (int) (width - (20f * displaymetrics.density));

        // The progress bar stays visible while the view is being built and is hidden again at the
        // end of this method.
        mProgressbar.setVisibility(View.VISIBLE);

        // Both accessory rows are cleared first, so repeated calls do not add duplicate icons.
        mImprintAccessoryLayout.removeAllViews();
        mImprintAccessoryLayout2.removeAllViews();
        int iconDestiy = 6;
        // The 6dp icon margin is converted to pixels. For example, density 2.0 gives 12 pixels.
        int iconMagin = (int) (iconDestiy * getResources().getDisplayMetrics().density);

        int accessoryCount = 0;
        ArrayList<String> classValue = myImprint.getMenuList();
        if (classValue != null && classValue.size() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_menu_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ImprintAccessory imprintAD = new ImprintAccessory();
                    // If no accessory title matches the Menu string, the loop ends holding the
                    // last entry in mAccessoryList. If the list is empty, imprintAD stays the
                    // blank ImprintAccessory made above. Either one is then opened as if it were
                    // the menu.
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        imprintAD = mAccessoryList.get(i);
                        if (imprintAD.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) {
                            break;
                        }
                    }

                    // The chosen accessory is kept in a field, so other handlers can see what was
                    // last opened from a list button.
                    mImprintAccessory = imprintAD;
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("ad_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    // The menu file list is passed with the accessory bundle. The website view can
                    // then page through several menu files rather than a single URL.
                    bd.putStringArrayList("WebFileURLList", myImprint.getMenuList());
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "157", Integer.toString(myImprint.getImprintID()), "Menu List");
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        String YouTubeURL = myImprint.getVideoUrl();
        if (YouTubeURL != null && YouTubeURL.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_video_icon);
            iconImage.setBackgroundResource(0);
            final String imprintVideoUrl = YouTubeURL;
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    try {
                        Bundle mFireBaseBundle = new Bundle();
                        mFireBaseBundle.putString("business_name", myImprint.getName());
                        mFireBaseBundle.putString("url", imprintVideoUrl);
                        mFirebaseAnalytics.logEvent("video_clicks", mFireBaseBundle);

                        if (myImprint.isYouTube()) {
                            startVideo(imprintVideoUrl);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(imprintVideoUrl);
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "21", Integer.toString(myImprint.getImprintID()), imprintVideoUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);

            accessoryCount++;
        }

        String tstring = myImprint.getFacebookURL();
        if (tstring != null && tstring.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_facebook_icon);
            iconImage.setBackgroundResource(0);

            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("url", myImprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle);

                    mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    ImprintAccessory imprintAD = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getFacebookURL());

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    // Social links open a single page, so no file list is passed. The key is still
                    // written, with a null value.
                    bd.putStringArrayList("WebFileURLList", null);
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "159", Integer.toString(myImprint.getImprintID()), myImprint.getFacebookURL());

                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        tstring = myImprint.getTwitterURL();
        if (tstring != null && tstring.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_twitter_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("url", myImprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle);

                    mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    ImprintAccessory imprintAD = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getTwitterURL());

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", null);
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "140", Integer.toString(myImprint.getImprintID()), myImprint.getTwitterURL());
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        tstring = myImprint.getLinkedURL();
        if (tstring != null && tstring.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_linkedin_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("url", myImprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle);

                    mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("social_network", "LinkedIn");
                    mFirebaseAnalytics.logEvent("social_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    ImprintAccessory imprintAD = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getLinkedURL());

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", null);
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "142", Integer.toString(myImprint.getImprintID()), myImprint.getLinkedURL());
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        tstring = myImprint.getInstagramURL();
        if (tstring != null && tstring.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_instagram_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("url", myImprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle);

                    mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    ImprintAccessory imprintAD = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getInstagramURL());

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", null);
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "145", Integer.toString(myImprint.getImprintID()), myImprint.getInstagramURL());
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        classValue = myImprint.getADImageList();
        if (classValue != null && classValue.size() > 0) {

            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_ad_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ImprintAccessory imprintAD = new ImprintAccessory();
                    // The title is matched against the Advertisement string. If nothing matches,
                    // the last accessory is used, and a blank one if the list is empty, the same
                    // as the menu button.
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        imprintAD = mAccessoryList.get(i);
                        if (imprintAD.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                            break;
                        }
                    }

                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("ad_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    mImprintAccessory = imprintAD;

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }


        classValue = myImprint.getPageserverCouponList();
        if (classValue != null && classValue.size() > 0) {

            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_coupon_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ImprintAccessory imprintAD = new ImprintAccessory();
                    // Same lookup keyed on the Coupon string. If nothing matches, the last
                    // accessory, or a blank one, is passed on.
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        imprintAD = mAccessoryList.get(i);
                        if (imprintAD.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) {
                            break;
                        }
                    }

                    mImprintAccessory = imprintAD;

                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("ad_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", myImprint.getPageserverCouponList());
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "169", Integer.toString(myImprint.getImprintID()), "Coupon List");
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        // when total over 5, show second line buttons; the favorites button goes to that line
        LinearLayout favoriteLayout;
        // The accessory count decides which row gets the favorites button. With six or more icons,
        // it goes on the second row. Otherwise it shares the first row.
        if (accessoryCount > 5) {
            mImprintAccessoryLayout2.setVisibility(View.VISIBLE);
            favoriteLayout = mImprintAccessoryLayout2;
        } else {
            mImprintAccessoryLayout2.setVisibility(View.GONE);
            favoriteLayout = mImprintAccessoryLayout;
        }

        mImprintAccessoryLayout.setVisibility(View.GONE);
        mImprintAccessoryLayout2.setVisibility(View.GONE);

        ImageView iconImage = new ImageView(this);
        iconImage.setImageResource(R.drawable.profile_favorites_icon);
        iconImage.setBackgroundResource(0);
        iconImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Perform action on click
                saveImprintFavorite();
            }
        });
        LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconMatrix.setMargins(iconMagin, 0, 0, 0);
        // Favorites is always added, whatever else the imprint has. That makes it the only
        // accessory with no data check in front of it.
        favoriteLayout.addView(iconImage, iconMatrix);


        ViewGroup.LayoutParams adparams_2 = mImprintADImage.getLayoutParams();
        ViewGroup.LayoutParams adparams2_2 = mImprintADImage2.getLayoutParams();
        classValue = myImprint.getADImageList();
        if (classValue != null && classValue.size() > 0) {
            // Both ad images start at zero size. When the first URL is empty, they stay collapsed
            // even though the list itself is not empty.
            adparams_2.height = 0;
            adparams_2.width = 0;
            adparams2_2.height = 0;
            adparams2_2.width = 0;

            String tmpString = classValue.get(0);
            String tmpString2 = null;
            // A second ad image is used only when the list has at least two entries. Any entries
            // after index 1 are not shown here.
            if (classValue.size() > 1) {
                tmpString2 = classValue.get(1);
            }

            if (tmpString != null && tmpString.length() > 0) {

                mImprintADContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Perform action on click
                        ImprintAccessory imprintAD = new ImprintAccessory();
                        // This container click repeats the AD icon's lookup and logging, including
                        // event code "161", so both entry points report as the same action.
                        for (int i = 0; i < mAccessoryList.size(); i++) {
                            imprintAD = mAccessoryList.get(i);
                            if (imprintAD.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                                break;
                            }
                        }

                        mImprintAccessory = imprintAD;

                        ///////////////////////Begin Fire Base Analytics /////////////////////////
                        Bundle mFireBaseBundle = new Bundle();
                        mFireBaseBundle.putString("business_name", myImprint.getName());
                        mFirebaseAnalytics.logEvent("ad_clicks", mFireBaseBundle);
                        ///////////////////////End Fire Base Analytics /////////////////////////

                        Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bd = imprintAD.toBundle();
                        bd.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                        browserIntent.putExtras(bd);
                        startActivity(browserIntent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
                    }
                });


                try {
                    // With two ads, each gets half of the computed width. For example, 1020
                    // becomes 510 and 510. A single ad takes the full width.
                    if (tmpString2 != null) {
                        Glide.with(this).load(tmpString)
                            .into(mImprintADImage);
                        Glide.with(this).load(tmpString2)
                            .into(mImprintADImage2);
                        adparams2_2.width = width / 2;
                        adparams2_2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        adparams_2.width = width / 2;
                    } else {
                        Glide.with(this).load(tmpString)
                            .into(mImprintADImage);
                        adparams_2.width = width;
                    }
                    // Height is set to WRAP_CONTENT in both branches, so the loaded image keeps
                    // its own aspect ratio within the width set above.
                    adparams_2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            }

        } else {
            adparams_2.height = 0;
            adparams_2.width = 0;
            adparams2_2.height = 0;
            adparams2_2.width = 0;
        }
        // Layout params must be set back on the views. Changing the objects from getLayoutParams
        // alone does not make the views re-measure.
        mImprintADImage.setLayoutParams(adparams_2);
        mImprintADImage2.setLayoutParams(adparams2_2);





        ViewGroup.LayoutParams multipleLocationLayoutParams = mMultipleLocationLayout.getLayoutParams();
        // The location toggle is set up only when there is more than one element. With zero or one
        // element, the layout stays at height 0.
        if (currentImprintElementList != null && currentImprintElementList.size() > 1) {
            multipleLocationLayoutParams.height = 0;

            String moreTitleMessage;


            //count items have detail address
            int detailLocationCount = 0;
            for (int i= 0; i < currentImprintElementList.size(); i++) {
                ImprintElement currentElemet = currentImprintElementList.get(i);
                String streetValue = currentElemet.getStreet();

                // An element counts as a detailed location if it has a street, a city/state/zip,
                // or a geo-location index of 0 or above. -1 means it has no geo entry.
                if ((streetValue != null && streetValue.length() > 0) || (currentElemet.getCityStateZip() != null && currentElemet.getCityStateZip().length() > 0) || (currentElemet.getGeoLocationIndex() > -1)) {
                    detailLocationCount++;
                }
            }



            //if has detail address, show location detail
            if (detailLocationCount > 1) {
                moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), currentImprintElementList.size());
            } else if (currentImprintElementList.size() > 1) {
                moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), currentImprintElementList.size());
            } else {
                // This branch cannot be reached inside the size > 1 check. It remains as a
                // fallback title.
                moreTitleMessage = "[+] More";
            }

            mMultipleLocationText.setText(moreTitleMessage);

            // The "more" title is captured in a final copy, so collapsing can restore the exact
            // text that was built here.
            final String finalMoreTitleMessage = moreTitleMessage;
            mMultipleLocationLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle between showing one element and all elements
                    try {
                        // mShowListNumber flips between 1 and the full element count. Any value
                        // other than 1 is treated as expanded.
                        if (mShowListNumber == 1) {
                            mMultipleLocationText.setText("[-] Less");
                            mShowListNumber = currentImprintElementList.size();
                        } else {
                            mShowListNumber = 1;
                            mMultipleLocationText.setText(finalMoreTitleMessage);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size()) {
                        ImprintElementListAdapter imprintShowList = new ImprintElementListAdapter(mShowListNumber, currentImprintElementList);
                        mImprintElementLayout.removeAllViews();
                    }
                }
            });
        } else {
            multipleLocationLayoutParams.height = 0;
        }

        mMultipleLocationLayout.setLayoutParams(multipleLocationLayoutParams);



         try {
             // Each rebuild of the detail view starts collapsed, whatever the toggle state was
             // before.
             mShowListNumber = 1;
         } catch (Exception ex) {
             ex.printStackTrace();
         } catch (OutOfMemoryError e) {
             System.gc();
         }
         // An element list of size 0 fails this check, because mShowListNumber is 1 at this point.
         if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size()) {
             ImprintElementListAdapter imprintShowList = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
             mImprintElementLayout.removeAllViews();
         }


        boolean isLogoBusiness = false;
        ArrayList<String> catList = myImprint.getCategoryList();
        if (catList != null) {
            // A business counts as a logo business as soon as any one category name has two or
            // more characters. Null and shorter names are skipped.
            for (int i = 0; i < catList.size(); i++) {
                String catName = catList.get(i);
                if (catName != null && catName.length() >= 2) {
                    isLogoBusiness = true;
                    break;
                }
            }
        }

        String profileBanner = myImprint.getProfileBanner();
        ViewGroup.LayoutParams profilebannerLayoutParams = mImprintProfilePageBannerImage.getLayoutParams();
        // The profile banner is shown only for logo businesses below profile level 1 that have a
        // banner URL. In every other case, its height is 0.
        if (isLogoBusiness && myImprint.getProfileLevel() < 1 && profileBanner != null && profileBanner.length() > 0) {
            profilebannerLayoutParams.height = 0;
            // The empty listener keeps banner taps from reaching the views underneath.
            mImprintProfilePageBannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            try {
                Glide.with(this).load(profileBanner)
                .into(mImprintProfilePageBannerImage);
                profilebannerLayoutParams.width = width;
                profilebannerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            profilebannerLayoutParams.height = 0;
        }

        mImprintProfilePageBannerImage.setLayoutParams(profilebannerLayoutParams);

        // Alternative Imprint List
        if (mAlternativeListMutableArray != null && mAlternativeListMutableArray.size() != 0) {
            mImprintAlternateLayout.setVisibility(View.VISIBLE);

            final ImprintAlternateListAdapter mImprintAlternateList = new ImprintAlternateListAdapter(mAlternativeListMutableArray);

            // Remove all views before
            mImprintAlternateLayout.removeAllViews();

            String headerTitle = String.format("%s other Listing(s)", myImprint.getName());

            TextView tv = new TextView(this);
            tv.setText(headerTitle);
            tv.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            tv.setPadding(0, 0, 0, 8);
            mImprintAlternateLayout.addView(tv);

            for (int c = 0; c < mImprintAlternateList.getCount(); c++) {
                // Each row captures its own imprint in a final local, so every click opens the
                // listing it belongs to, not the last one built.
                final Imprint cImprint = mAlternativeListMutableArray.get(c);
                View v = mImprintAlternateList.getView(c, null, mImprintAlternateLayout);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ArrayList<Imprint> imprintCategoryItemListBundle = new ArrayList<Imprint>();
                            imprintCategoryItemListBundle.add(cImprint);

                            Intent myActivity = new Intent(ProfileActivity.this, ProfileOtherActivity.class);
                            Bundle b = new Bundle();
                            // The other profile screen gets a one-item list with index 0, along
                            // with a URL for loading that listing's category data.
                            b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(cImprint.getName(), null, cImprint.getImprintProfileID()));
                            b.putParcelableArrayList("LSImprintArrayList", imprintCategoryItemListBundle);
                            b.putInt("LSImprintListCurrentIndex", 0);
                            myActivity.putExtras(b);
                            startActivity(myActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    }
                });
                mImprintAlternateLayout.addView(v);

                ImageView imageLine = new ImageView(this);
                // A 2-pixel dark rule follows every row, including the last one. The height is in
                // raw pixels, not dp.
                imageLine.setBackgroundColor(Color.parseColor("#333333"));
                imageLine.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2
                ));
                mImprintAlternateLayout.addView(imageLine);
            }

        } else {
            mImprintAlternateLayout.setVisibility(View.GONE);
        }

        // Recommended Imprint List
        if (mImprintRecommendedList != null && mImprintRecommendedList.size() != 0) {
            mImprintRecommendedLayout.setVisibility(View.VISIBLE);

            final ImprintRecommendedListAdapter mImprintRecommendedListAdapter = new ImprintRecommendedListAdapter(mImprintRecommendedList);

            // Remove all views before
            mImprintRecommendedLayout.removeAllViews();

            // Create a HeaderView
            int headerTitle = R.string.OtherRecommendedBusinesses;

            // The singular header is used only when there is exactly one recommended listing.
            if (mImprintRecommendedList.size() == 1) {
                headerTitle = R.string.OtherRecommendedBusiness;
            }

            TextView tv = new TextView(this);
            tv.setText(headerTitle);
            tv.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            tv.setPadding(0, 0, 0, 8);
            mImprintRecommendedLayout.addView(tv);

            for (int c = 0; c < mImprintRecommendedListAdapter.getCount(); c++) {
                mImprintRecommendedLayout.addView(mImprintRecommendedListAdapter.getView(c, null, mImprintRecommendedLayout));
                ImageView imageLine = new ImageView(this);
                imageLine.setBackgroundColor(Color.parseColor("#333333"));
                imageLine.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2
                ));
                mImprintRecommendedLayout.addView(imageLine);
            }

        } else {
            mImprintRecommendedLayout.setVisibility(View.GONE);
        }

        // No fragment transaction is started once the activity is finishing. Committing then would
        // attach fragments to a screen that is going away.
        if (!isFinishing()) { // check whether activity is still running or not

            // Create new fragment and transaction
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Fragments left by an earlier call are removed by tag first. Without this, each call
            // to initImprintDetail would stack another copy under the same tag.
            Fragment fragMentDetail = fragmentManager.findFragmentByTag("myFragmentDetail");
            if (fragMentDetail != null) {
                transaction.remove(fragMentDetail);
            }

            // The deal fragment is removed but not added back here. After this call, only the
            // detail and review fragments are attached.
            fragMentDetail = fragmentManager.findFragmentByTag("myFragmentDeal");
            if (fragMentDetail != null) {
                transaction.remove(fragMentDetail);
            }

            fragMentDetail = fragmentManager.findFragmentByTag("myFragmentReview");
            if (fragMentDetail != null) {
                transaction.remove(fragMentDetail);
            }


            transaction.add(R.id.imprintProfileFragment, FragmentImprintDetails.newInstance(myImprint), "myFragmentDetail");// instead replace, we add, and remove first before add.
            transaction.add(R.id.imprint_write_review_layout, FragmentImprintReviews.newInstance(myImprint, myImprintRate), "myFragmentReview");

            // The transaction may run after onSaveInstanceState. commitAllowingStateLoss avoids
            // the exception that commit would throw in that case, at the cost of the change not
            // being saved.
            transaction.commitAllowingStateLoss();
        }


        try {
            mImprintDetailLayout.setVisibility(View.VISIBLE);



            String logoImageURL = myImprint.getImageLogo();
            if (logoImageURL != null && logoImageURL.length() > 0) {
                mImprintLogoImage.setVisibility(View.VISIBLE);
                // The border passed to circleImage is 1dp converted to pixels. The cast truncates,
                // so densities below 1.0 give 0.
                int iLogoDestiy = (int) (1.0f * displaymetrics.density);
                MyGlobalApp.circleImage(mImprintLogoImage, logoImageURL, iLogoDestiy, "#cccccc");
            } else {
                // INVISIBLE, not GONE, keeps the logo's space in the layout, so the views around
                // it stay in place when there is no logo.
                mImprintLogoImage.setVisibility(View.INVISIBLE);
            }
            addControlsInprofileContainer(myImprint);

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }


        // Deal views
        if (myImprintCoupons != null && myImprintCoupons.size() > 0) {


            mProfileDealLayout.setVisibility(View.VISIBLE);

            mProfileDealLayout.removeAllViews();



            // Only the first coupon is shown. Any others in myImprintCoupons are not rendered in
            // this row.
            View rowItem = mAppInflater.inflate(R.layout.deal_list_row_item, null);

            TextView tv = (TextView) rowItem.findViewById(R.id.deal_name_textview);
            tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            tv = (TextView) rowItem.findViewById(R.id.coupon_headline);
            tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            final ImprintCoupon tmpCoupon = myImprintCoupons.get(0);
            tv.setText(tmpCoupon.getHeadline());

            rowItem.findViewById(R.id.deal_headline_layout).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The Google Analytics hit is sent only when it is enabled. mTracker is not
                    // used otherwise.
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button")
                                .setAction("Click")
                                .setLabel("Banner")
                                .build());
                    }



                    try {
                        int BannerPubID = MyGlobalApp.PUB_ID;
                        int BannerSearchAppID = MyGlobalApp.SEARCH_APP_ID;
                        String BannerSearchKey = MyGlobalApp.mDealSearchKey;


                        // For these publisher and search-app combinations, the banner is logged
                        // under a fixed publisher ID, app ID and search key instead of the global
                        // ones.
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID  || 17 == MyGlobalApp.SEARCH_APP_ID) )
                                ) {
                            BannerPubID = 1042;
                            BannerSearchAppID = 1;
                            BannerSearchKey = "YOUR_DEAL_SEARCH_KEY";
                        }


                        // The device's ANDROID_ID goes into the banner view and click logs, along
                        // with the logged-in user's ID.
                        String android_id = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        // A view and a click are both logged for the same tap, so the banner
                        // records a view even when none was logged separately.
                        BannerEvent.log(BannerSearchKey, BannerPubID, tmpCoupon.getCouponID(), "log-view", 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), BannerSearchAppID);
                        BannerEvent.logClick(BannerSearchKey, BannerPubID, tmpCoupon.getCouponID(), 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), BannerSearchAppID);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("banner_clicks", tmpCoupon.getName());
                    mFirebaseAnalytics.logEvent("banner_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics ////////////////////////////////////

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "191",
                            Integer.toString(myImprint.getImprintID()), tmpCoupon.getName());

                    // A coupon opens a web page only when its action is "Go to URL" (any letter
                    // case) and it has a non-empty link. Every other coupon opens the redeem
                    // screen.
                    if (tmpCoupon.getAction() != null && tmpCoupon.getAction().equalsIgnoreCase("Go to URL")
                        && tmpCoupon.getWeblink() != null && tmpCoupon.getWeblink().length() > 0) {

                        Bundle mFireBaseBundle2 = new Bundle();
                        mFireBaseBundle2.putString("business_name", tmpCoupon.getName());
                        mFireBaseBundle2.putString("url", tmpCoupon.getWeblink());
                        mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle2);


                        // The setting chooses between the in-app website view and an external
                        // ACTION_VIEW handler for the coupon link.
                        if (MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
                            ImprintAccessory imprintAD = new ImprintAccessory("Online", tmpCoupon.getWeblink(), 0, "profile_web", "profile_option_bg", tmpCoupon.getWeblink());

                            Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bd = imprintAD.toBundle();
                            bd.putStringArrayList("WebFileURLList", null);
                            browserIntent.putExtras(bd);
                            startActivity(browserIntent);

                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpCoupon.getWeblink()));
                            startActivity(i);
                        }
                    } else {
                        Intent myActivity = new Intent(ProfileActivity.this, DealRedeemActivity.class);
                        myActivity.putExtras(tmpCoupon.toBundle());
                        startActivity(myActivity);
                    }

                }
            });

            mProfileDealLayout.addView(rowItem);

        } else {
            mProfileDealLayout.setVisibility(View.GONE);
        }


        addControlsInHourContainer(myImprint);




        if (myImprint.getPhotoImageList() != null && myImprint.getPhotoImageList().size() > 0) {
            mPhotoControLayout.setVisibility(View.VISIBLE);

            try {
                // Only the first photo is loaded into the preview. A list that is present but
                // empty hides the photo area.
                String cityImageURL = myImprint.getPhotoImageList().get(0).getImageUrl();
                Glide.with(this).load(cityImageURL)
                    .into(mProfilePhotoView);

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            mPhotoControLayout.setVisibility(View.GONE);
        }


        mProgressbar.setVisibility(View.GONE);

    }
}

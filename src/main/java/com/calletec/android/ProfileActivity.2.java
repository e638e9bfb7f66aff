package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Locale;

import ixsatro.IxsaTro;

@SuppressWarnings("deprecation")
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
	
	private FirebaseAnalytics mFirebaseAnalytics;
	LayoutInflater mAppInflater;
	private Handler mAppDataHandler;
	SharedPreferences mAppPrefs;
	//map view
	LinearLayout mMapviewFragmentContainer;
	//search view
	LinearLayout mSearchContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;
	LinearLayout mListingsBannerBottomPanel;
	ImageButton mbannerBottomCloseButton;

	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	ImageView mSkickyLogoImageView;
	ImageView mStickyBackButton;
	TextView mKeywordTitleTextView;
	ScrollView mProfiletScrollView;
	ImageView mHomeBgImagView;
	private ImageView mImprintLogoImage;
	private ImageView mImprintADImage;
	private ImageView mImprintADImage2;
	private LinearLayout mImprintADContainer;
	private ImageView mImprintProfilePageBannerImage;

	
	String mDataRetrievedURL;
	ArrayList<ImprintCoupon> myImprintCoupons;
	LinearLayout mProfileDealLayout;
	
	private ArrayList<ImprintAccessory> mAccessoryList;
	LinearLayout mImprintAccessoryLayout;
	LinearLayout mImprintAccessoryLayout2;
	
	LinearLayout mHoursControLayout;
	RelativeLayout mPhotoControLayout;
	
	LinearLayout mProfileAboutContainer;
	LinearLayout mProfileRateReviewContainer;
	LinearLayout mProfileDetailContainer;

	private LinearLayout mImprintRecommendedLayout;
	private LinearLayout mImprintElementLayout;
	private LinearLayout mImprintDetailLayout;
	LinearLayout mProfileControLayout;

	ArrayList<Imprint> mImprintRecommendedList = null;
	LinearLayout mProfileActionFirstLayout;
	LinearLayout mProfileActionSecondLayout;

	//bottom alternative linear layout
	ArrayList<Imprint> mAlternativeListMutableArray;
	//alternative imprint
	private LinearLayout mImprintAlternateLayout;

	//for Menu layout
	RelativeLayout mOverlayMainLayout;
	LinearLayout   mMenuControLayout;
	LinearLayout   mOverlayAlphaLayout;
	ListView menuOptionListView;
	ImageView menuCloseImageView;
	
	//for phone layout
	LinearLayout overlayPhoneControLayout;
	ListView overlayPhoneListView;
	TextView overlayPhoneCloseView;
	TextView mBusinessPhoneTitleTextView;
	
	TextView profileMenuAboutTextView;
	TextView profileMenuRatingTextView;
	TextView profileMenuDetailTextView;
	
	LinearLayout mProfileActionFirstItem;
	LinearLayout mProfileActionSecondItem;
	LinearLayout mProfileActionThirdItem;
	LinearLayout mProfileActionFourthItem;
	
	ImageView mProfileMenuOptionImageView;
	ImageView mProfilePhotoView;
	
	TextView mPhotoVideoTextView;
	TextView mPhotoViewAllTextView;
	
	//for the show more/less button in the Imprint Detail
	private RelativeLayout mShowAllLayout;
	private ImageView mExpandCollapseImage;

	AlertDialog internetConnectionAlertDialog;

	ProgressBar mProgressbar;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	//for the detail title page
	private TextView mMultipleLocationText;
	private RelativeLayout mMultipleLocationLayout;
	
	TextView imprintClaimBusinessTextView;
	TextView imprintBusinessDescTextView;
	TextView imprintDescReadMoreTextView;
	boolean isImprintDescriptionExapanded;
	
	int currentImprintIndex = 0;
	ArrayList<Imprint> mImprintArrayList = null;
	Imprint myImprint = null;
	ArrayList<ProfileMenuItem> mMenuDataArrayList = null;
	ImageView mImprintPrevImageView;
	ImageView mImprintNextImageView;

	int profileMenuOption = 0;		//0--- About ;           1---- Rating/Review ;            2---- Detail
	
	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6; 

	private boolean mIsListAnimating = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView. Fullscreen is applied only
		// when the activity starts in landscape.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}			
	
		mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(MODE_PRIVATE);	
		
		mAppDataHandler = new Handler();	
		
		mImprintRecommendedList = new ArrayList<Imprint>();
		
		mMenuDataArrayList = new ArrayList<ProfileMenuItem>();
		mMenuDataArrayList.add(new ProfileMenuItem("ADD CONTACT", R.drawable.profile_menu_contact));
		mMenuDataArrayList.add(new ProfileMenuItem("FAVORITE", R.drawable.profile_menu_favorite));
		mMenuDataArrayList.add(new ProfileMenuItem("SHARE", R.drawable.profile_menu_share));
		mMenuDataArrayList.add(new ProfileMenuItem("SMS TEXT", R.drawable.profile_menu_sms));
		
		mAccessoryList = new ArrayList<ImprintAccessory>();
		myImprintCoupons = new ArrayList<ImprintCoupon>();
		
		Bundle extras = getIntent().getExtras();
		// The index and list come from the launching screen. If the list extra is missing, an
		// empty list is used. myImprint is set only when the index falls inside the list, so it
		// stays null for an empty list or an out-of-range index.
		currentImprintIndex = extras.getInt("LSImprintListCurrentIndex", 0);
		mImprintArrayList = extras.getParcelableArrayList("LSImprintArrayList");
		mDataRetrievedURL = extras.getString("LoadingImprintCategoryList");
		if (mImprintArrayList == null) {
			mImprintArrayList = new ArrayList<Imprint>();
		}
		// A negative index would pass this check and make get() throw. The launcher has to supply
		// an index of 0 or more.
		if (currentImprintIndex < mImprintArrayList.size()) {
			myImprint = mImprintArrayList.get(currentImprintIndex);
		}
		mAlternativeListMutableArray = new ArrayList<Imprint>();
		
		mMapcenterLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
		mMapcenterLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
		
				
		setContentView(R.layout.activity_profile);
		// After the content view is set, this relaxes the thread policy so that later work on the
		// UI thread can do disk and network I/O without StrictMode penalties.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// The view events are logged only when a listing was resolved. A premium level above 0
		// also counts as a sponsored listing click.
		if (myImprint != null) {
			Bundle bundle = new Bundle();
			bundle.putString("business_name", myImprint.getName());
			mFirebaseAnalytics.logEvent("profile_views", bundle);
			if( myImprint.getPremiumLevel() > 0 ) {
				Bundle sponsorship_bundle = new Bundle();
				sponsorship_bundle.putString("business_name", myImprint.getName());
				sponsorship_bundle.putString("sponsored_listing_clicks", "1");
				mFirebaseAnalytics.logEvent("sponsored_listing_clicks", sponsorship_bundle);
			}
		}
		
		//create progress bar
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);

		//instantiate dialog box to be used when connectivity is not available
    	internetConnectionAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
        internetConnectionAlertDialog.setTitle(R.string.NetworkConnectionRequired);
        internetConnectionAlertDialog.setMessage(getApplicationContext().getString(R.string.EnsureWiFi));        
        internetConnectionAlertDialog.setIcon(R.drawable.ic_bullet_key_permission);              
        internetConnectionAlertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {     
	             dialog.dismiss();	
	          }
        });
		
		// profile page
		mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);	
		
		imprintClaimBusinessTextView = (TextView) findViewById(R.id.imprint_claim_textview);
		imprintClaimBusinessTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		imprintClaimBusinessTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {

				Intent goToClaimBusinessPage = new Intent(ProfileActivity.this, MainContainerActivity.class);
				goToClaimBusinessPage.putExtra("DefaultFragmentMode", "Claim");
				goToClaimBusinessPage.putExtra("ProfileCurrentImprint", myImprint.toBundle());
				ProfileActivity.this.startActivity(goToClaimBusinessPage);

			}
		});
		
		imprintBusinessDescTextView = (TextView) findViewById(R.id.imprint_description_textview);
		imprintBusinessDescTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		imprintDescReadMoreTextView = (TextView) findViewById(R.id.description_read_more_textview);
		imprintDescReadMoreTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		imprintDescReadMoreTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				isImprintDescriptionExapanded = !isImprintDescriptionExapanded;

				// The flag flips on every tap. Expanded means no line limit and no ellipsis, and
				// collapsed means three lines ending in an ellipsis.
				if (isImprintDescriptionExapanded == true) {
					// set textview to expand all
					imprintDescReadMoreTextView.setText("Read less");
					imprintBusinessDescTextView.setMaxLines(Integer.MAX_VALUE);
					imprintBusinessDescTextView.setEllipsize(null);

				} else
				{
					// collapse the textview to three lines
					imprintDescReadMoreTextView.setText("Read more");
					imprintBusinessDescTextView.setMaxLines(3);
					imprintBusinessDescTextView.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		});
		
		mOverlayMainLayout = (RelativeLayout) findViewById(R.id.overlayMainLayout);
		mOverlayMainLayout.setVisibility(View.GONE);
		mOverlayAlphaLayout= (LinearLayout) findViewById(R.id.overlayAlphaLayout);
		// This click listener consumes taps on the dimmed backdrop, so touches do not fall through
		// to the profile views underneath the overlay.
		mOverlayAlphaLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//do nothing, just mask the background view, so overlay menu/phone will be shown correctly
			}
		 });

		mMenuControLayout = (LinearLayout) findViewById(R.id.menuControLayout);

		menuOptionListView = (ListView) findViewById(R.id.profile_menu_listView);
		// The adapter also acts as the item click listener, so the menu entries (contact,
		// favorite, share, SMS) are handled by MenuListAdapter in the same order as
		// mMenuDataArrayList.
		final MenuListAdapter optionListAdapter = new MenuListAdapter(mMenuDataArrayList);
		optionListAdapter.notifyDataSetChanged();
		menuOptionListView.setOnItemClickListener(optionListAdapter);
		menuOptionListView.setAdapter(optionListAdapter);
		menuOptionListView.requestLayout();
		menuCloseImageView = (ImageView) findViewById(R.id.menu_close_button);
		menuCloseImageView.setOnClickListener(new View.OnClickListener(){
				 public void onClick(View v){
					 try {
						// Tracker events are sent only when mEnableGoogleAnalytics is true. Any
						// exception is swallowed, so the overlay is hidden only if nothing before
						// it threw.
						if (mEnableGoogleAnalytics) {
						    // Build and send an Event.
						    mTracker.send(new HitBuilders.EventBuilder()
						        .setCategory("Button Category")
						        .setAction("Click")
						        .setLabel("Close Menu")
						        .build());
						}
						 
						 mOverlayMainLayout.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				 }
			});
		
		//for phone layout
		overlayPhoneControLayout = (LinearLayout) findViewById(R.id.phoneControLayout);
		overlayPhoneControLayout.setVisibility(View.GONE);
		mBusinessPhoneTitleTextView = (TextView) findViewById(R.id.business_phone_textview);
		mBusinessPhoneTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		overlayPhoneListView = (ListView) findViewById(R.id.phonenUmbers_listView);
		overlayPhoneCloseView = (TextView) findViewById(R.id.iPhoneCancelButton);
		overlayPhoneCloseView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		overlayPhoneCloseView.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 try {
					if (mEnableGoogleAnalytics) {
					    // Build and send an Event.
					    mTracker.send(new HitBuilders.EventBuilder()
					        .setCategory("Button Category")
					        .setAction("Click")
					        .setLabel("Close Phone Overlay")
					        .build());
					}
						
					mOverlayMainLayout.setVisibility(View.GONE);
			} catch (Exception e) {
			}
				 
			}
		});
		
		
		//begin review content
		mProfileAboutContainer = (LinearLayout) findViewById(R.id.Profile_About_Container);
		mProfileRateReviewContainer = (LinearLayout) findViewById(R.id.Profile_Review_Container);
		mProfileDetailContainer = (LinearLayout) findViewById(R.id.Profile_Detail_Container);
    	
		mImprintPrevImageView = (ImageView) findViewById(R.id.imprint_left_arrow);
		mImprintNextImageView = (ImageView) findViewById(R.id.imprint_right_arrow);

		mImprintPrevImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Paging stops at the first listing. Arrow visibility is recomputed from the
					// new index, so the previous arrow is hidden at 0 and the next arrow at the
					// last position.
					if (currentImprintIndex <= 0) {
						return;
					}
					
					currentImprintIndex--;
					
					if (currentImprintIndex == 0) {
						mImprintPrevImageView.setVisibility(View.GONE);
						mImprintNextImageView.setVisibility(View.VISIBLE);
					} else 	if (currentImprintIndex == mImprintArrayList.size() - 1) {
						mImprintPrevImageView.setVisibility(View.VISIBLE);
						mImprintNextImageView.setVisibility(View.GONE);
					} else {
						mImprintPrevImageView.setVisibility(View.VISIBLE);
						mImprintNextImageView.setVisibility(View.VISIBLE);
					}
					
					myImprint = mImprintArrayList.get(currentImprintIndex);
					
					Bundle bundle = new Bundle();
					bundle.putString("business_name", myImprint.getName());
					mFirebaseAnalytics.logEvent("listing_views", bundle);
					
					if( myImprint.getPremiumLevel() > 0 ) {

					Bundle sponsorship_bundle = new Bundle();
					sponsorship_bundle.putString("business_name", myImprint.getName());
					sponsorship_bundle.putString(
							"sponsored_listing_clicks", "1");
					mFirebaseAnalytics.logEvent(
							"sponsored_listing_clicks", sponsorship_bundle);
					}

					// Clearing the URL before refreshing means the newly selected listing is
					// rendered without the category URL that came with the original intent.
					mDataRetrievedURL = "";
					updateWithCurrentImprint();
				}
			});

		mImprintNextImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Paging stops at the last listing. After an increment the index is always at
					// least 1, so the index == 0 branch below cannot match here.
					if (currentImprintIndex >= (mImprintArrayList.size() - 1)) {
						return;
					}

					currentImprintIndex++;
					
					if (currentImprintIndex == 0) {
						mImprintPrevImageView.setVisibility(View.GONE);
						mImprintNextImageView.setVisibility(View.VISIBLE);
					} else {
						if (currentImprintIndex == mImprintArrayList.size() - 1) {
							mImprintPrevImageView.setVisibility(View.VISIBLE);
							mImprintNextImageView.setVisibility(View.GONE);
						} else {
							mImprintPrevImageView.setVisibility(View.VISIBLE);
							mImprintNextImageView.setVisibility(View.VISIBLE);
						}
					}
					
					myImprint = mImprintArrayList.get(currentImprintIndex);
					
					Bundle bundle = new Bundle();
					bundle.putString("business_name", myImprint.getName());
					mFirebaseAnalytics.logEvent("listing_views", bundle);

					
					if( myImprint.getPremiumLevel() > 0 ) {
					Bundle sponsorship_bundle = new Bundle();
					sponsorship_bundle.putString("business_name", myImprint.getName());
					sponsorship_bundle.putString(
							"sponsored_listing_clicks", "1");
					mFirebaseAnalytics.logEvent(
							"sponsored_listing_clicks", sponsorship_bundle);
					}

					mDataRetrievedURL = "";
					updateWithCurrentImprint();
				}
			});
		
		//set the image prev and next visible
		if (mImprintArrayList != null && mImprintArrayList.size() >=2){
			if (currentImprintIndex <= 0) {
				mImprintPrevImageView.setVisibility(View.GONE);
				mImprintNextImageView.setVisibility(View.VISIBLE);
			} else if (currentImprintIndex >= mImprintArrayList.size() - 1) {
				mImprintPrevImageView.setVisibility(View.VISIBLE);
				mImprintNextImageView.setVisibility(View.GONE);
			} else {
				mImprintPrevImageView.setVisibility(View.VISIBLE);
				mImprintNextImageView.setVisibility(View.VISIBLE);
			}
		}
		else {
			mImprintPrevImageView.setVisibility(View.GONE);
			mImprintNextImageView.setVisibility(View.GONE);
		}
		
		profileMenuAboutTextView = (TextView) findViewById(R.id.profile_about_textview);
		profileMenuAboutTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		profileMenuAboutTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// The tab listeners read myImprint.getName(), so they rely on a listing having
				// been resolved in onCreate.
				Bundle bundle = new Bundle();
				bundle.putString("business_name", myImprint.getName());
				mFirebaseAnalytics.logEvent("about_views", bundle);

				profileMenuOption = 0;
				profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_green);
				profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				mProfileAboutContainer.setVisibility(View.VISIBLE);
				mProfileRateReviewContainer.setVisibility(View.GONE);
				mProfileDetailContainer.setVisibility(View.GONE);
			
			}
		});

		profileMenuRatingTextView = (TextView) findViewById(R.id.profile_rating_review_textview);
		profileMenuRatingTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		profileMenuRatingTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("business_name", myImprint.getName());
				mFirebaseAnalytics.logEvent("ratings_views", bundle);

				profileMenuOption = 1;
				profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_green);
				profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				mProfileAboutContainer.setVisibility(View.GONE);
				mProfileRateReviewContainer.setVisibility(View.VISIBLE);
				mProfileDetailContainer.setVisibility(View.GONE);
			}
		});

		profileMenuDetailTextView = (TextView) findViewById(R.id.profile_detail_textview);
		profileMenuDetailTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		profileMenuDetailTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("business_name", myImprint.getName());
				mFirebaseAnalytics.logEvent("details_views", bundle);

				profileMenuOption = 2;
				profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_green);
				mProfileAboutContainer.setVisibility(View.GONE);
				mProfileRateReviewContainer.setVisibility(View.GONE);
				mProfileDetailContainer.setVisibility(View.VISIBLE);
			}
		});

		//show the tab that matches the current menu option
		if (profileMenuOption == 0) {
			profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_green);
			profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			mProfileAboutContainer.setVisibility(View.VISIBLE);
			mProfileRateReviewContainer.setVisibility(View.GONE);
			mProfileDetailContainer.setVisibility(View.GONE);
		} else if (profileMenuOption == 1) {
			profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_green);
			profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			mProfileAboutContainer.setVisibility(View.GONE);
			mProfileRateReviewContainer.setVisibility(View.VISIBLE);
			mProfileDetailContainer.setVisibility(View.GONE);
		} else {
			profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_green);
			mProfileAboutContainer.setVisibility(View.GONE);
			mProfileRateReviewContainer.setVisibility(View.GONE);
			mProfileDetailContainer.setVisibility(View.VISIBLE);
		}
		
		mProfileActionFirstLayout = (LinearLayout) findViewById(R.id.profile_action_first_layout);
		mProfileActionSecondLayout = (LinearLayout) findViewById(R.id.profile_action_second_layout);
		mProfileActionFirstItem = (LinearLayout) findViewById(R.id.profile_action_first_item);
		mProfileActionSecondItem = (LinearLayout) findViewById(R.id.profile_action_second_item);
		mProfileActionThirdItem = (LinearLayout) findViewById(R.id.profile_action_third_item);
		mProfileActionFourthItem = (LinearLayout) findViewById(R.id.profile_action_fourth_item);
		// The four action slots are emptied before updateWithCurrentImprint fills them. Items are
		// then never added on top of stale ones.
		mProfileActionFirstItem.removeAllViews();
		mProfileActionSecondItem.removeAllViews();
		mProfileActionThirdItem.removeAllViews();
		mProfileActionFourthItem.removeAllViews();
		mProfileDealLayout = (LinearLayout) findViewById(R.id.profile_business_deal_layout);
		mHoursControLayout = (LinearLayout) findViewById(R.id.hoursControLayout);
		mPhotoControLayout = (RelativeLayout) findViewById(R.id.photosControLayout);
		mProfilePhotoView = (ImageView) findViewById(R.id.profile_photo_view);
		mPhotoVideoTextView = (TextView) findViewById(R.id.photo_title_textview);
		mPhotoViewAllTextView = (TextView) findViewById(R.id.photo_view_all_textview);
		
		mPhotoVideoTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mPhotoViewAllTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		mPhotoControLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
					ImprintBannerList imageList = myImprint.getPhotoImageList();
					// With no photos there is nothing to show, so a tap does nothing. No analytics
					// are logged and no activity is started.
					if(imageList == null || imageList.size() <= 0) {
						return;	
					}

					String imageBodyString = null;

					// If the listing has a video, the page starts with a play link and the images
					// follow it. Otherwise imageBodyString stays null until the first image
					// creates it.
					if (myImprint.getVideoUrl() != null && myImprint.getVideoUrl().length() > 0) {
						String trailerURL = myImprint.getVideoUrl();
							//app needs to convert to proper URL before start loading
							if (!trailerURL.startsWith("http://") && !trailerURL.startsWith("https://")) {
							trailerURL = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", trailerURL);
						}
						imageBodyString = String.format("<div style=\"margin:10px\"><a href=\"%s\" style=\"text-decoration: none; color: blue; font-size: 24px; font-style:bold;\">Click here to play video</a></div>", trailerURL);
					}
					
					int maxWidth = 0;
					for (int index = 0; index < imageList.size(); index++) {
						String imageURI  = imageList.get(index).getImageUrl();
						int imageWidth = ImprintAccessory.getBitmapImageWidth(imageURI);
						if (imageWidth > maxWidth) maxWidth = imageWidth;
						if (imageBodyString == null) {
							// The "%%25" in the format string becomes "%25" in the output, so the
							// width is written as a percent-encoded "100%". With two images, the
							// body ends up as two consecutive divs, each holding one full-width
							// image.
							imageBodyString = String.format(Locale.getDefault(), "<div style=\"margin-bottom:5px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", imageURI);
						}
						else {
							imageBodyString = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:5px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", imageBodyString, imageURI);
						}
					}
					
					//wrap the gallery HTML into an accessory page
					ImprintAccessory imprintAccessory = new ImprintAccessory(getApplicationContext().getString(R.string.Photo_Image), "Photo Images", maxWidth, "profile_coupon", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", imageBodyString));
					
					Bundle bundle = new Bundle();
					bundle.putString("business_name", myImprint.getName());
					mFirebaseAnalytics.logEvent("gallery_clicks", bundle);
					
					Intent intent_accessory = new Intent(ProfileActivity.this,ImprintWebsiteViewActivity.class);
					Bundle bundle_accessory = imprintAccessory.toBundle();
					// The URL list is set to null explicitly, so the receiving activity gets only
					// the HTML body from the accessory bundle.
					bundle_accessory.putStringArrayList("WebFileURLList", null);
					intent_accessory.putExtras(bundle_accessory);
					startActivity(intent_accessory);
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "13", Integer.toString(myImprint.getImprintID()), "Gallery List");		
			}
		});
		
		//for the menu option 		
		mProfileMenuOptionImageView = (ImageView) findViewById(R.id.imageMenuOption);
		mProfileMenuOptionImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (mEnableGoogleAnalytics) {
					    // Build and send an Event.
					    mTracker.send(new HitBuilders.EventBuilder()
					        .setCategory("Button Category")
					        .setAction("Click")
					        .setLabel("Show Menu")
					        .build());
					}
					
					// The menu and phone panels share one overlay. Showing the menu hides the
					// phone panel so that only one is visible at a time.
					mOverlayMainLayout.setVisibility(View.VISIBLE);
					mMenuControLayout.setVisibility(View.VISIBLE);
					overlayPhoneControLayout.setVisibility(View.GONE);
				}
				catch (Exception e) {
				}
			}
		});
		
		
		//for accessory
		mImprintAccessoryLayout = (LinearLayout) findViewById(R.id.imprint_accessory_layout);
		mImprintAccessoryLayout2 = (LinearLayout) findViewById(R.id.imprint_accessory_layout2);
		
		// for multiple Location & Show all
		mMultipleLocationLayout = (RelativeLayout) findViewById(R.id.multiple_location_layout);
		mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
		mShowAllLayout = (RelativeLayout) findViewById(R.id.show_all_layout);
		mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);

		mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
		mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
		mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
		mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);
		mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);
		mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);
		mImprintRecommendedLayout = (LinearLayout) findViewById(R.id.imprint_recommended_layout);
		mImprintAlternateLayout = (LinearLayout) findViewById(R.id.imprint_alternates_layout);
		mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);
		
		mProfiletScrollView = (ScrollView) findViewById(R.id.profileScrollView);
		
		mMapviewFragmentContainer = (LinearLayout) findViewById(R.id.mapviewFragmentContainer); 
		// Inflating the map layout can fail. An Error is silently ignored and an Exception is
		// printed, and in both cases the profile loads without the map.
		try {
			View contentView2 = mAppInflater.inflate(R.layout.fragment_googlemap, null);
			mMapviewFragmentContainer.addView(contentView2);
		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		//without a configured background image, show the blurred default one
		
		if ((MyGlobalApp.SETTING_HOME_BG_IMAGE == null) || (MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)) {
			try {
				//background image
				Bitmap blurredBitmap = BlurBuilder.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.home_background));
				mHomeBgImagView.setImageBitmap(blurredBitmap);
			} catch(Exception ex) {
				ex.printStackTrace();
			} catch(OutOfMemoryError oe) {
				System.gc();
			}
		}
		
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// A header color that Color.parseColor rejects is ignored, and the layout's own background
		// stays in place.
		if ((MyGlobalApp.SETTING_HEADER_BG_COLOR != null) && (MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception ex) {
			}
		}
		mKeywordTitleTextView = (TextView) findViewById(R.id.searchKeywordTextView);
		mKeywordTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		// The header title shows the current search keyword when there is one. Otherwise it shows
		// the listing's name.
		if ((MyGlobalApp.mSearchKeyword != null) && (MyGlobalApp.mSearchKeyword.length() > 0)) {
			mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);
		} 
		else {
			//if keyword is not defined, use the business name
			mKeywordTitleTextView.setText(myImprint.getName());
		}
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);
		mStickyBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				// View states are restored before finish(), so the calling screen gets its state
				// back when this activity closes.
				restoreViewStates();
				ProfileActivity.this.finish();
			}
		});

		mIsListAnimating = false;
		
		// Opening search swaps the visible areas. The search container is shown, while the scroll
		// view and sticky header are hidden but keep their layout space.
		mStickyHeaderSearch.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				//just show the search bar, hide the scroll view
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mProfiletScrollView.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				
				searchInterfaceFragment.AddFocus();
			}
		});

					
		// The screen starts in profile mode with search hidden, matching the state that the search
		// icon toggles away from.
		mSearchContainerLayout.setVisibility(View.GONE);
		mProfiletScrollView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		// The first render happens only after every view field above is bound, because
		// updateWithCurrentImprint fills those views from myImprint.
		updateWithCurrentImprint();
		// The activity is locked to portrait after the fullscreen decision made at the top of
		// onCreate, which depended on the orientation at launch.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//create the linear layout to hide it later
		mListingsBannerBottomPanel = (LinearLayout) this.findViewById(R.id.banner_bottom_panel_profile);		
		
		// A local copy of the activity reference is kept so that the anonymous listener can pass
		// it to IxsaTro.
		ProfileActivity thisActivity = this;
		mbannerBottomCloseButton = (ImageButton)this.findViewById(R.id.banner_bottom_close_button_profile);
		mbannerBottomCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{	
				IxsaTro.hideBannerAnimation(thisActivity, mListingsBannerBottomPanel);
			}
		});

		// For the bottom banner ad
		IxsaTro.setProfileActivity(this);
		IxsaTro.setProfileImageButton((ImageButton)this.findViewById(R.id.banner_bottom_image_profile));
		IxsaTro.setProfileBannerBottom(mListingsBannerBottomPanel);
		IxsaTro.setProfileCopyText((TextView) this.findViewById(R.id.banner_bottom_profile_copytext));
		IxsaTro.setProfileHeadlineText((TextView) this.findViewById(R.id.banner_bottom_profile_headlinetext));

		IxsaTro.setIsOnProfileScreen();
		MyGlobalApp.retrievePopupAds();
		
	}
}

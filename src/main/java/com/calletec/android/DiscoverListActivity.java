/*
 * Runs a discovery screen that lists businesses or events fetched as JSON, loads further pages as
 * the user scrolls, and rotates ad banners through a three-child flipper. A tab tap, sort choice
 * or search key builds a request URL and passes it to an Asyn method, which downloads and parses
 * on a worker thread into shared list fields and then posts a finish runnable to the UI thread
 * through mAppDataHandler. The finish runnables give a fresh adapter a copy of the parsed list,
 * set the empty-state label and, for businesses, size and load banners and start the rotation. The
 * isRetrievingData and mSearchPending flags let a new request start only when none is running, and
 * run a search asked for meanwhile once the current one ends. Row views open hours and profile
 * overlays whose buttons place calls, open directions, web pages and video.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the touch listener for list rows and as the OnBackRestoreListener, whose
 * restoreViewStates brings the header, main view and host tab bar back.
 */
public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener,
    OnBackRestoreListener {
  /**
   * Holds a blurred background: the bundled image blurred in onCreate when no remote background is
   * configured, or the downloaded one blurred in rebrandAppLogo.
   */
  ImageView mHomeBgImagView;

  // Information view controller
  RelativeLayout mViewContainerLayout;

  // Common page controls
  LinearLayout mSearchContainerLayout;
  ImageView mDiscoverGobackButton;
  ImageView mStickySearchSort;
  TextView mDiscoverTitleTextView;

  // Main list related view controls
  ListView discoverSearchListView;
  ListView discoverEventListView;
  ListView discoverPlaceListView;

  // Empty inform view controls
  LinearLayout mDiscoverEmptyControLayout;
  TextView mDiscoverEmptyInfoTextView;

  // Sticky header controls
  RelativeLayout mStickyHeaderLayout;
  ImageView mSkickyLogoImageView;
  ImageView mStickyHeaderSearch;

  // Discover Tab List View Controller
  TextView mBusinessTabButton;
  TextView mEventTabButton;
  TextView mPlaceTabButton;

  TextView mNearbySortButton;
  TextView mAZSortButton;
  TextView mDistanceSortButton;

  /**
   * Active tab: 0 businesses, 1 events, 2 places. The scroll listener, the search key,
   * runPendingSearch and both empty-state labels read it to pick which request and which list
   * apply.
   */
  int mDiscoverTabOptionIndex;
  /**
   * Sort choice: 0 nearby, 1 distance, 2 A-Z. onCreate starts it at 1, and
   * searchDiscoverListResult turns it into the sort term inside the k parameter.
   */
  int mSortOptionIndex;

  boolean mIsListAnimating;

  boolean isFirstBound = true;

  // Image and list container
  RelativeLayout mListviewContainer;

  // Hour Information Overlay Controllers
  RelativeLayout mOverlayHourContainerLayout;
  LinearLayout mOverlayHourAlphaContainerLayout;
  LinearLayout mHoursControLayout;
  ImageView mHourClose;

  // Profile Information Overlay Controllers
  RelativeLayout mOverlayProfileContainerLayout;
  LinearLayout mOverlayProfileAlphaContainerLayout;
  LinearLayout mProfileControLayout;
  ImageView mProfilePhotoView;
  ImageView mOverlayImprintLogoView;
  ImageView mOverlayProfileClose;

  // Sort Overlay Controller
  RelativeLayout mOverlaySortContainerLayout;
  LinearLayout mOverlaySortAlphaContainerLayout;

  // Selected imprint
  Imprint myImprint;
  private FirebaseAnalytics mFirebaseAnalytics;

  DisplayMetrics mScreenMetrics;

  private boolean mIsTabletApp = false;

  int mScrollTopPosition;
  /**
   * Businesses filled by the worker thread: rebuilt when page 0 arrives and appended to on later
   * pages. No adapter holds this list; each finish gives the adapter a copy.
   */
  ArrayList<Imprint> mImprintList;
  /**
   * Copy of mImprintList that the current ImprintSearchListAdapter holds. It is replaced on every
   * finished fetch, not updated in place.
   */
  ArrayList<Imprint> mAdapterImprintList;

  /**
   * Events filled by getResponseEventResultData in the same way as mImprintList: reset at page 0,
   * appended to on later pages.
   */
  ArrayList<DiscoverItem> mDiscoverEventList;
  /**
   * Copy of mDiscoverEventList held by the current DiscoverEventListAdapter, replaced on each
   * finished event fetch.
   */
  ArrayList<DiscoverItem> mAdapterDiscoverEventList;

  /**
   * Banners on screen. The flipper tags, click handlers and rotation index into this list. It is
   * replaced from mLoadedADBannerList only on the UI thread.
   */
  ArrayList<ImprintCoupon> mImprintADBannerList;
  /**
   * Banners gathered by the worker during a fetch. The worker assigns a new list before adding to
   * it, so the list the UI already took over is not appended to.
   */
  ArrayList<ImprintCoupon> mLoadedADBannerList = new ArrayList<ImprintCoupon>();
  /**
   * True when a search was requested while a fetch was running; runPendingSearch clears it and
   * starts that search once the fetch finishes.
   */
  boolean mSearchPending;
  
  /**
   * Feed banners parsed from the last search response. Once created it is cleared and refilled,
   * not replaced, on each response that reaches the banner step.
   */
  ImprintBannerList mImprintBannerList;
  
  /**
   * Total result count reported by the server. The scroll listener asks for another page only
   * while this is larger than the number of items already loaded.
   */
  int mMaxTotalImprintCount;

  /**
   * Created in onCreate on the UI thread. Worker threads post their finish runnables through it,
   * and it carries the delayed banner rotation.
   */
  private Handler mAppDataHandler;

  LayoutInflater mAppInflater;
  SharedPreferences mAppPrefs;

  AlertDialog internetConnectionAlertDialog;
  AlertDialog locationAlertDialog;
  AlertDialog locationNoResultAlertDialog;

  // FragmentSearchKeyword Interface
  FragmentSearchKeyword searchInterfaceFragment;

  // Google Analytics
  private boolean mEnableGoogleAnalytics = false;
  private Tracker mTracker = null;

  /**
   * When false, the scroll listener skips one scroll event and sets this back to true.
   */
  private boolean mIsSearchListScrollable = true;

  /**
   * Row height in pixels by list position, filled by getScroll each time a row is the first
   * visible one.
   */
  private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

  /**
   * Position of the tapped row; the business adapter highlights it. A new page 0 resets it to -1.
   */
  int mSelectedImprintIndex = -1;
  /**
   * First visible position from the last scroll event. The finish runnables pass it to
   * setSelection after swapping adapters, so appending a page keeps the user's place; a new result
   * set sets it to 0.
   */
  int mPrevScrolledImprintIndex;
  int mSelectAnnotationIndex = -1;
  /**
   * Zero-based page of the latest request. 0 marks a fresh search; the scroll listener increments
   * it for each further page.
   */
  int currentPageNumber;

  /**
   * Counter that hands out map annotation numbers to listings and ads with a known distance; each
   * fresh search resets it to 0.
   */
  int dataAnnotationNumber;
  int fetchedPageNumber;
  /**
   * Per-page counters that parsing advances and each new page or search resets.
   */
  int fetchedAnnotationNumber;

  // Ads Banner
  private InfoPages_ViewFlipper bannerViewFlipper;
  private ImageView bannerImgView1;
  private ImageView bannerImgView2;
  private ImageView bannerImgView3;
  /**
   * Index into mImprintADBannerList of the banner on screen; mBannerUpdateResults advances it
   * modulo the list size.
   */
  int mBannerIndex = -1;
  /**
   * Banner height in pixels set by mImprintListFinishUpdateResults and reused when the rotation
   * loads later banners.
   */
  int mMaxBannerHeight;

  /**
   * URL of the current result set. The scroll listener rewrites only its page parameter to fetch
   * the next page of the same search.
   */
  String mDataRetrievedURL;

  /**
   * True from the start of an async fetch until its finish runnable runs. It blocks both a new
   * search and a page load while set.
   */
  boolean isRetrievingData;

  boolean mInputAnimationTop;
  int mHeaderHeight;

  ImprintSearchListAdapter islAdapter;
  DiscoverEventListAdapter islEventAdapter;

  ProgressBar mProgressbar;

  private Handler mGlobalDataHandler = new Handler();

  // Display Multiple Banner Image
  final Runnable mBannerUpdateResults = new Runnable() {
    public void run() {
      // Runs every 4.5 seconds while there is more than one banner. Two banners toggle children 0
      // and 1, three banners cycle the three already-loaded children, and more than three reload a
      // hidden child before each step, so three image views carry any number of banners.
      if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
        int imprintADSize = mImprintADBannerList.size();
        // Load Ads banner image from URL
        if (imprintADSize == 2 && mBannerIndex > 0) {
          // Two banners: once showNext has reached child 1, this steps back to child 0, so the
          // third, empty child is never shown.
          bannerViewFlipper.showPrevious();
          mBannerIndex = 0;
        } else {
          // Only lists longer than three need reloading; with three or fewer every banner already
          // has its own child.
          if (imprintADSize > 3) {
            DisplayMetrics bannerDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(bannerDisplayMetrics);

            int flipperIndex = bannerViewFlipper.getDisplayedChild();
            // The child two steps ahead of the displayed one, which is also the hidden child just
            // behind it. Example with five banners: child 0 shows banner 0, so banner 2 is loaded
            // into child 2; showNext then shows child 1 with banner 1, and child 2 waits for the
            // next tick.
            flipperIndex = (flipperIndex + 2) % 3;
            // Banner that child will hold, wrapping around the list: with five banners and
            // mBannerIndex 4 this is banner 1.
            int nextBannerIndex = (mBannerIndex + 2) % imprintADSize;

            // Width 0 is passed unless the scale-to-fit setting asks for the full screen width;
            // the height is always the one computed by the finish runnable.
            int imageScaleWidth = 0;
            if (MyGlobalApp.mBannerImageScaleToFit)
              imageScaleWidth = bannerDisplayMetrics.widthPixels;
            int imageScaleHeight = mMaxBannerHeight;
            try {
              if (flipperIndex == 0) {
                // The tag records which banner this child now holds, so its click handler opens
                // that banner and not the slot number.
                bannerImgView1.setTag(R.id.tag_banner_touch, "b" + nextBannerIndex);
                BitmapManager.INSTANCE.loadBitmap(
                    mImprintADBannerList.get(nextBannerIndex).getCouponURL(), bannerImgView1,
                    imageScaleWidth, imageScaleHeight, true, null);
              } else if (flipperIndex == 1) {
                bannerImgView2.setTag(R.id.tag_banner_touch, "b" + nextBannerIndex);
                BitmapManager.INSTANCE.loadBitmap(
                    mImprintADBannerList.get(nextBannerIndex).getCouponURL(), bannerImgView2,
                    imageScaleWidth, imageScaleHeight, true, null);
              } else {
                bannerImgView3.setTag(R.id.tag_banner_touch, "b" + nextBannerIndex);
                BitmapManager.INSTANCE.loadBitmap(
                    mImprintADBannerList.get(nextBannerIndex).getCouponURL(), bannerImgView3,
                    imageScaleWidth, imageScaleHeight, true, null);
              }
            } catch (Exception img_ex) {
              img_ex.printStackTrace();
            } catch (OutOfMemoryError img_ex1) {
              // Running out of memory while decoding only requests a collection; the child keeps
              // its old image and rotation continues.
              System.gc();
            }
          }

          // showNext together with the modulo step keeps mBannerIndex equal to the banner under
          // the displayed child.
          bannerViewFlipper.showNext();
          mBannerIndex++;
          mBannerIndex = mBannerIndex % imprintADSize;
        }
        // Reposts itself. HideBannerCircularPost removes the pending run, and the size check above
        // ends the loop once one banner or none is left.
        mAppDataHandler.postDelayed(this, 4500);
      }
    }
  };

  /**
   * Opens the profile screen for myImprint as a one-item list at index 0 and hides the spinner.
   * myImprint has to be set before this runs.
   */
  final Runnable mPopImprintProfile = new Runnable() {
    public void run() {
      Intent nextIntent = new Intent(DiscoverListActivity.this, ProfileActivity.class);

      ArrayList<Imprint> selectedImprint = new ArrayList<Imprint>();
      selectedImprint.add(myImprint);
      Bundle Imprinstbund = new Bundle();
      String imprintCategoryURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(),
          null, myImprint.getImprintProfileID());

      Imprinstbund.putString("LoadingImprintCategoryList", imprintCategoryURL);
      Imprinstbund.putParcelableArrayList("LSImprintArrayList", selectedImprint);
      Imprinstbund.putInt("LSImprintListCurrentIndex", 0);
      Imprinstbund.putInt("PageSearchType", 0);
      nextIntent.putExtras(Imprinstbund);
      startActivity(nextIntent);

      mProgressbar.setVisibility(View.INVISIBLE);
    }
  };

  /**
   * Starts free-form speech recognition with an example prompt; the result returns to
   * onActivityResult under request code 1234.
   */
  final Runnable mVoiceRecognitionTask = new Runnable() {
    public void run() {
      Intent voiceSearchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      voiceSearchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
          RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      voiceSearchIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
          String.format(Locale.getDefault(), "Example: %s", "Restaurants"));
      startActivityForResult(voiceSearchIntent, 1234);

      mProgressbar.setVisibility(View.INVISIBLE);
    }
  };

  /**
   * UI-thread end of a business fetch. If a search was requested meanwhile, it starts that search
   * and these results are never shown. Otherwise it takes over the loaded banners, sizes and loads
   * them, puts a fresh adapter on the business list and shows either the list or the empty
   * message.
   */
  final Runnable mImprintListFinishUpdateResults = new Runnable() {
    @SuppressWarnings("unchecked")
    public void run() {
      // Cleared before the pending check, so the search started there finds no fetch running and
      // actually starts instead of marking itself pending again.
      isRetrievingData = false;
      if (runPendingSearch()) return;
      // Taken over here on the UI thread. The worker built mLoadedADBannerList as a new list, so
      // rotation and click handlers never index a list that is still being filled.
      mImprintADBannerList = mLoadedADBannerList;
      mMaxBannerHeight = 0;

      DisplayMetrics bannermetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(bannermetrics);

      RelativeLayout.LayoutParams bannerLP =
          (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
      // Rotation restarts at the first banner and old images are cleared, so a shorter banner list
      // does not leave a previous banner visible.
      mBannerIndex = 0;
      bannerImgView1.setImageBitmap(null);
      bannerImgView2.setImageBitmap(null);
      bannerImgView3.setImageBitmap(null);

      if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {

        int imageScaleWidth = 0;
        if (MyGlobalApp.mBannerImageScaleToFit)
          imageScaleWidth = bannermetrics.widthPixels;
        // Height cap of 60 density-independent pixels, converted to pixels.
        int bannerMaxHeight = (int) (bannermetrics.density * 60.0f);

        // Calculate banner maximum height
        for (int i = 0; i < mImprintADBannerList.size(); i++) {
          // Each banner with a positive width and height gets the height it would have at full
          // screen width, and the tallest wins. Example: with a 1080 px wide screen a 640x100
          // banner has aspect 6.4 and needs 168 px.
          ImprintCoupon imprintCoupon = mImprintADBannerList.get(i);
          if (imprintCoupon.getWidth() > 0 && imprintCoupon.getHeight() > 0) {

            double imprintCouponAspectRatio = (double) imprintCoupon.getWidth()
                / (double) imprintCoupon.getHeight();
            int imprintCouponHeight = (int) (bannermetrics.widthPixels / imprintCouponAspectRatio);
            if (imprintCouponHeight > mMaxBannerHeight)
              mMaxBannerHeight = imprintCouponHeight;
          }
        }

        // The result is the smaller of the tallest banner and the cap. At density 3 the cap is 180
        // px, so 168 px stands, while a 320x100 banner needing 337 px is held to 180. If no banner
        // reports a size, both become 0.
        if (mMaxBannerHeight < bannerMaxHeight)
          bannerMaxHeight = mMaxBannerHeight;
        mMaxBannerHeight = bannerMaxHeight;

        // Load Ads banner image from URL
        for (int i = 0; i < mImprintADBannerList.size(); i++) {
          // Only the first three banners are loaded now, one per flipper child, tagged b0 to b2;
          // mBannerUpdateResults loads the rest as rotation reaches them.
          try {
            if (i == 0) {
              bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
              BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(),
                  bannerImgView1, imageScaleWidth, bannerMaxHeight, true, null);
            } else if (i == 1) {
              bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
              BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(),
                  bannerImgView2, imageScaleWidth, bannerMaxHeight, true, null);
            } else if (i == 2) {
              bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
              BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(),
                  bannerImgView3, imageScaleWidth, bannerMaxHeight, true, null);
            } else
              break;
          } catch (Exception img_ex) {
            img_ex.printStackTrace();
          } catch (OutOfMemoryError img_ex1) {
            System.gc();
          }
        }

        // The flipper had zero height while empty; wrap-content lets it grow to the loaded banner.
        bannerLP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        bannerViewFlipper.setLayoutParams(bannerLP);

        // Animations are removed before the jump back to child 0 so the reset is instant, and the
        // configured pair is installed afterwards.
        bannerViewFlipper.setInAnimation(null);
        bannerViewFlipper.setOutAnimation(null);
        bannerViewFlipper.setDisplayedChild(mBannerIndex);

        // 2: fade, 1: slide right, otherwise slide left
        if (2 == MyGlobalApp.mShowBannerAnimationOption) {
          bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this,
              R.anim.fade_in));
          bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this,
              R.anim.fade_out));
        } else if (1 == MyGlobalApp.mShowBannerAnimationOption) {
          bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this,
              R.anim.slide_right_in));
          bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this,
              R.anim.slide_right_out));
        } else {
          bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this,
              R.anim.slide_left_in));
          bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this,
              R.anim.slide_left_out));
        }

        // Starts the rotation; it returns at once when there is one banner only.
        ShowBannerCircularPost();

      } else {
        // No banners: the flipper is collapsed to zero height so it takes no room under the list.
        bannerLP.height = 0;
        bannerViewFlipper.setLayoutParams(bannerLP);
      }

      // The list held by the previous adapter is cleared and the new adapter gets its own copy of
      // mImprintList, so later worker changes to mImprintList do not reach the screen before the
      // next finish.
      mAdapterImprintList.clear();
      mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
      islAdapter = new ImprintSearchListAdapter(mAdapterImprintList);

      islAdapter.notifyDataSetChanged();
      // The adapter is also the item click listener, so both are replaced together.
      discoverSearchListView.setOnItemClickListener(islAdapter);
      discoverSearchListView.setAdapter(islAdapter);
      discoverSearchListView.setOnTouchListener(DiscoverListActivity.this);

      discoverSearchListView.requestLayout();
      discoverSearchListView.setEnabled(true);

      // The empty label follows the current tab; tab 2 and any other value get the places text.
      if (mImprintList.size() > 0) {
        discoverSearchListView.setVisibility(View.VISIBLE);
        mDiscoverEmptyControLayout.setVisibility(View.GONE);
      } else {
        discoverSearchListView.setVisibility(View.GONE);
        String emptyLabelText = "No Places Available.";
        if (mDiscoverTabOptionIndex == 0)
          emptyLabelText = "No Businesses Available.";
        else if (1 == mDiscoverTabOptionIndex) {
          emptyLabelText = "No Events Available.";
        }
        mDiscoverEmptyInfoTextView.setText(emptyLabelText);
        mDiscoverEmptyControLayout.setVisibility(View.VISIBLE);
      }
      // Scrolls back to the position of the last scroll event, which keeps the place after a page
      // is appended and is 0 after a fresh search.
      discoverSearchListView.setSelection(mPrevScrolledImprintIndex);

      if (MyGlobalApp.mImprintViewModeType == 0) {
        if (mImprintList == null || mImprintList.size() == 0) {
          mImprintList = new ArrayList<Imprint>();
        }
      }

      // Hidden here because the request path turned the spinner on and nothing else hides it on
      // success.
      mProgressbar.setVisibility(View.INVISIBLE);
    }
  };

  /**
   * Event counterpart of mImprintListFinishUpdateResults: the same pending check, adapter copy,
   * empty-state label and scroll restore, with no banners.
   */
  final Runnable mEventListFinishUpdateResults = new Runnable() {
    public void run() {
      isRetrievingData = false;
      if (runPendingSearch()) return;

      // Clears the list of the previous event adapter and gives the new adapter its own copy, as
      // for businesses.
      mAdapterDiscoverEventList.clear();
      mAdapterDiscoverEventList = new ArrayList<DiscoverItem>(mDiscoverEventList);
      islEventAdapter = new DiscoverEventListAdapter(mAdapterDiscoverEventList);

      islEventAdapter.notifyDataSetChanged();
      discoverEventListView.setOnItemClickListener(islEventAdapter);
      discoverEventListView.setAdapter(islEventAdapter);
      discoverEventListView.setOnTouchListener(DiscoverListActivity.this);

      discoverEventListView.requestLayout();
      discoverEventListView.setEnabled(true);

      if (mDiscoverEventList.size() > 0) {
        discoverEventListView.setVisibility(View.VISIBLE);
        mDiscoverEmptyControLayout.setVisibility(View.GONE);
      } else {
        discoverEventListView.setVisibility(View.GONE);
        String emptyLabelText = "No Places Available.";
        if (mDiscoverTabOptionIndex == 0)
          emptyLabelText = "No Businesses Available.";
        else if (1 == mDiscoverTabOptionIndex) {
          emptyLabelText = "No Events Available.";
        }
        mDiscoverEmptyInfoTextView.setText(emptyLabelText);
        mDiscoverEmptyControLayout.setVisibility(View.VISIBLE);
      }
      discoverEventListView.setSelection(mPrevScrolledImprintIndex);

      mProgressbar.setVisibility(View.INVISIBLE);
    }
  };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Looks up every view, installs all listeners, styles the tabs for the business tab and
		// then starts the first search. The lists and listeners are set up before that search
		// because its finish runnable uses them.
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which comes further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // Landscape runs full screen and portrait keeps the status bar; onConfigurationChanged
        // applies the same rule on rotation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
		mScreenMetrics = new DisplayMetrics();
		((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mScreenMetrics);
		this.mAppInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // get layout from xml
		// Preferences private to this activity.
		mAppPrefs = this.getPreferences(Context.MODE_PRIVATE);
		mAppDataHandler = new Handler();
		
		// All list fields exist before any listener or fetch can read them.
		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList = new ArrayList<Imprint>();
		mImprintADBannerList = new ArrayList<ImprintCoupon>();
		mDiscoverEventList = new ArrayList<DiscoverItem>();
		mAdapterDiscoverEventList = new ArrayList<DiscoverItem>();
		
		setContentView(R.layout.activity_discovery);
		 // Lets network and disk work run on the UI thread without StrictMode penalties; the same
		 // policy is set again near the end of onCreate.
		 if (android.os.Build.VERSION.SDK_INT > 9) {
         StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
         StrictMode.setThreadPolicy(policy);
		 }
		 
		mSortOptionIndex = 1; // default is using Distance
		mIsTabletApp = IP_Methods.isTablet(this);
		
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE); // hidden
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		/* Using AlertDialog.THEME_HOLO_LIGHT for AlertDialog */
		internetConnectionAlertDialog = new AlertDialog
                .Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.NetworkConnectionRequired)
                .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                }).create();
		isFirstBound = true;
		
		mHomeBgImagView = (ImageView)this.findViewById(R.id.imageViewBa); // background
		// The bundled background is blurred only when no remote background image is configured;
		// otherwise rebrandAppLogo blurs the downloaded one on every resume.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)
		{
			try{
                Bitmap bmDealBg = BlurBuilder.fastblur(BitmapFactory.decodeResource(this.getResources(), R.drawable.home_background));
                mHomeBgImagView.setImageBitmap(bmDealBg);
            }
            catch(Exception e){e.printStackTrace();}
            catch(OutOfMemoryError ex){System.gc();}
		}
				
		// Discover
		mDiscoverGobackButton = (ImageView)this.findViewById(R.id.StickybackButton); // back button
		// Back arrow restores the search, header and tab bar state, then switches the host to its
		// first tab.
		mDiscoverGobackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreViewStates();
				if(TabActivityMy.tabHost != null){
				TabActivityMy.tabHost.setCurrentTab(0); // back main menu
				}
			}});		
		
		mDiscoverTitleTextView = (TextView)this.findViewById(R.id.discoverTitleTextView); // Discover title
		mDiscoverTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){}else{}
		mStickyHeaderLayout = (RelativeLayout)this.findViewById(R.id.StickyheaderLayout);
		// A configured header colour that Color.parseColor rejects is ignored, and the header
		// keeps its layout colour.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
		 try{
			  mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR)); // e.g. black "#000000"
		 }catch(Exception ex){} 		 
		}
		
	    searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		// logo
		mSkickyLogoImageView = (ImageView)this.findViewById(R.id.StickyimageViewLogo); // logo (if you have one)

		// Search
		mStickyHeaderSearch = (ImageView)this.findViewById(R.id.StickyimageViewSearch); // search icon
		// Search icon swaps the main view and header for the search panel, focuses the fragment's
		// search box and slides the host tab bar out of view.
		mStickyHeaderSearch.setOnClickListener(new ImageView.OnClickListener() {
		 public void onClick(View view) {
			mSearchContainerLayout.setVisibility(View.VISIBLE); // show
			mViewContainerLayout.setVisibility(View.INVISIBLE); // hide
			mStickyHeaderLayout.setVisibility(View.INVISIBLE); // hide the header
			searchInterfaceFragment.AddFocus(); // focus in search box
			
            if(TabActivityMy.tabHost != null){            
                Animation slideAnimation = AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.slide_bottom_down);
                //startAnimation() method starts given Animation.
                TabActivityMy.tabHost.getTabWidget().startAnimation(slideAnimation);
                //setVisibility() method changes visibility of object
                TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
            }    
		 }});

		 // Sort
		 mStickySearchSort= (ImageView)this.findViewById(R.id.StickyimageViewSort); // sort icon
		 // Sort icon opens the sort overlay and highlights the current choice: nearby gets a solid
		 // colour, while distance and A-Z switch between blue and white rounded backgrounds.
		 mStickySearchSort.setOnClickListener(new ImageView.OnClickListener() {
		  public void onClick(View view) {
			  mOverlaySortContainerLayout.setVisibility(View.VISIBLE); // show
			  
			  try
			  {
				  if(0 == mSortOptionIndex)
				  {
						mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
           			    mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
           			    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				  }
				  else if(2 == mSortOptionIndex)
				  {
					    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
          			    mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
          			    mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
				  }
				  else
				  {
					    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
           			    mDistanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
           			    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				  }
			  }catch(Exception ex){}
		  }});

		// Search bar 
		mSearchContainerLayout = (LinearLayout)this.findViewById(R.id.search_container_layout); 
		// Same rule as the header colour: an unparsable setting leaves the search panel's layout
		// colour.
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
		 try{  			  
			 mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK)); // e.g. black
		 }catch(Exception ex){}		 
		}
		
		mViewContainerLayout = (RelativeLayout)this.findViewById(R.id.discoverMainContainerView); // container main view
		
		// Start state: search panel hidden, main content and sticky header shown.
		mSearchContainerLayout.setVisibility(View.INVISIBLE); // hide search bar
		mViewContainerLayout.setVisibility(View.VISIBLE);  // show
		mStickyHeaderLayout.setVisibility(View.VISIBLE);  // sticky header layout
		
		// content
		mDiscoverEmptyControLayout  =  (LinearLayout)this.findViewById(R.id.dealEmptyControLayout);
		mDiscoverEmptyInfoTextView = (TextView)this.findViewById(R.id.dealEmptyInfoTextView);
		mDiscoverEmptyInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mDiscoverEmptyControLayout.setVisibility(View.GONE); // hide
		  
		mListviewContainer= (RelativeLayout)this.findViewById(R.id.listviewContainer);
		
		discoverSearchListView= (ListView)this.findViewById(R.id.discover_business_listView);
		discoverEventListView = (ListView)this.findViewById(R.id.discover_event_listView);
		discoverPlaceListView = (ListView)this.findViewById(R.id.discover_place_listView);
		
        //Bottom Banners
    	bannerViewFlipper = (InfoPages_ViewFlipper)((ViewStub) findViewById(R.id.vsBannerViewFlipperBottom)).inflate();
        // Inflated from a stub; the code below expects three image children with the given ids,
        // matching the three slots the rotation uses.
        bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        
        bannerViewFlipper.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}});
        
        // Set the image views
        bannerImgView1=(ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView1);
		bannerImgView2=(ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView2);
		bannerImgView3=(ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView3);
		
		// Zero height until a fetch delivers banners, so an empty flipper takes no space.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();  
        params.height = 0;        
        bannerViewFlipper.setLayoutParams(params);
        
        // add event handler
        bannerImgView1.setOnClickListener(new View.OnClickListener(){
		// Banner click: the child's tag b<N> gives the banner it holds; if the number does not
		// parse, the child's own slot is used. The click is logged with key, publication and app
		// id, then the listing for that banner is searched. The other two handlers are the same
		// with slots 1 and 2.
		@Override
		public void onClick(View v) {
		// View Imprint
			int selectIndex = 0;
			try
			{	 
				Object viewTagIndex = bannerImgView1.getTag(R.id.tag_banner_touch);
 		     	String tagStr = viewTagIndex.toString();
 		     	
 		     	if(tagStr.startsWith("b")) // b means banner
				{
					tagStr = tagStr.substring(1);
					selectIndex = Integer.parseInt(tagStr);
				}	 		     	
			}
			catch(NumberFormatException nfe){}
			
			// Log Banner  click
			final ImprintCoupon aImprintCoupon = mImprintADBannerList.get(selectIndex);
			try
			{
			  int pub_id= MyGlobalApp.PUB_ID;
			  int search_app_id = MyGlobalApp.SEARCH_APP_ID;
			  String search_key = MyGlobalApp.mDealSearchKey;
			  
			  // && binds tighter than ||, so this reads as PUB_ID 1042, or PUB_ID 1015 with app 14
			  // or 17. Then the logged key, publication and app id become fixed values;
			  // getADBannerForID and getADBannerFromCMS apply the same rule.
			  if(1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
			  {
				  search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
				  pub_id = 1042;
				  search_app_id = 1;
			  } 
			  String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			  // The view value sent is the view mode plus 2, the same value the ad requests send.
			  BannerEvent.logClick(search_key, 
						 							             pub_id,                                        
						 							             aImprintCoupon.getCouponID(),                         
						 							             MyGlobalApp.mImprintViewModeType + 2,  
						 							             deviceId, 
						 							             MyGlobalApp.mLoginGlobalUser.getUserID(), 
						 							             search_app_id);
	    	}
			catch(Exception e){e.printStackTrace();}
			
            // Rotation stops before leaving this screen unless the banner position setting is 2 or
            // more and the horizontal-or-vertical flag is false; onResume starts it again.
            if(MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false){}else{HideBannerCircularPost();}
			// Search Imprint for this banner
     		MyGlobalApp.searchImprintBanner(aImprintCoupon, DiscoverListActivity.this);
	    	}});
	    	
	     // Same as the first banner handler, with slot 1 as the fallback index.
	     bannerImgView2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			// display the Deal which was clicked
				int selectIndex = 1;
				try
				{	 
					Object viewTagIndex = bannerImgView2.getTag(R.id.tag_banner_touch);
 	 		     	String tagStr = viewTagIndex.toString();
 	 		     	if(tagStr.startsWith("b")) // b means banner
					{
						tagStr = tagStr.substring(1);
						selectIndex = Integer.parseInt(tagStr);
					}	 		     	
				}
				catch(NumberFormatException nfe){}
				// Log Banner  click
				final ImprintCoupon aImprintCoupon = mImprintADBannerList.get(selectIndex);
				try
				{
				  int pub_id= MyGlobalApp.PUB_ID;
				  int search_app_id = MyGlobalApp.SEARCH_APP_ID;
				  String search_key = MyGlobalApp.mDealSearchKey;
				  
				  if(1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
				  {
					  search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
					  pub_id = 1042;
					  search_app_id = 1;
				  } 
				  String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				  BannerEvent.logClick(search_key, 
								 							             pub_id,                                        
								 							             aImprintCoupon.getCouponID(),                         
								 							             MyGlobalApp.mImprintViewModeType + 2,  
								 							             deviceId, 
								 							             MyGlobalApp.mLoginGlobalUser.getUserID(), 
								 							             search_app_id);
			    	}
					catch(Exception e){e.printStackTrace();}
			
                if(MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false){}else{HideBannerCircularPost();}
	     		MyGlobalApp.searchImprintBanner(aImprintCoupon, DiscoverListActivity.this);
				}});
	     // Same as the first banner handler, with slot 2 as the fallback index.
	     bannerImgView3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				// display the Deal which was clicked
				int selectIndex = 2;
				try
				{	 
					Object viewTagIndex = bannerImgView3.getTag(R.id.tag_banner_touch);
	 		     	String tagStr = viewTagIndex.toString();
	 		     	if(tagStr.startsWith("b")) // b means banner
					{
						tagStr = tagStr.substring(1);
						selectIndex = Integer.parseInt(tagStr);
					}	 		     	
				}
				catch(NumberFormatException nfe){}
				// Log Banner  click
				final ImprintCoupon aImprintCoupon = mImprintADBannerList.get(selectIndex);
				try
				{
				  int pub_id= MyGlobalApp.PUB_ID;
				  int search_app_id = MyGlobalApp.SEARCH_APP_ID;
				  String search_key = MyGlobalApp.mDealSearchKey;
				  
				  if(1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
				  {
					  search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
					  pub_id = 1042;
					  search_app_id = 1;
				  } 
				  String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				  BannerEvent.logClick(search_key, 
								 							             pub_id,                                        
								 							             aImprintCoupon.getCouponID(),                         
								 							             MyGlobalApp.mImprintViewModeType + 2,  
								 							             deviceId, 
								 							             MyGlobalApp.mLoginGlobalUser.getUserID(), 
								 							             search_app_id);
			    	}
					catch(Exception e){e.printStackTrace();}
			
                if(MyGlobalApp.mShowBannerPosition >= 2 && MyGlobalApp.mShowTopBannerHorizontalOrVertical == false){}else{HideBannerCircularPost();}
	     		MyGlobalApp.searchImprintBanner(aImprintCoupon, DiscoverListActivity.this);
				}});
		
		// The startup tab is businesses, so of the three branches below only the first runs here.
		mDiscoverTabOptionIndex = 0; // business 
		mBusinessTabButton = (TextView)this.findViewById(R.id.business_discover_textview);
		mEventTabButton= (TextView)this.findViewById(R.id.event_discover_textview);
		mPlaceTabButton= (TextView)this.findViewById(R.id.place_discover_textview);

		mBusinessTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mEventTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mPlaceTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		if(mDiscoverTabOptionIndex == 0) // business
	 	{
			mListviewContainer.setVisibility(View.VISIBLE);
 	 		discoverEventListView.setVisibility(View.GONE);
 	 		discoverPlaceListView.setVisibility(View.GONE);
 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
 	 		mBusinessTabButton.setTextColor(Color.BLACK);
 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
 	 	}else if(1 == mDiscoverTabOptionIndex){ // event
 	 		mListviewContainer.setVisibility(View.GONE);
 	 		discoverEventListView.setVisibility(View.VISIBLE);
 	 		discoverPlaceListView.setVisibility(View.GONE);
 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
 	 		mEventTabButton.setTextColor(Color.BLACK);
 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
 	 	}else{ // place
 	 	    mListviewContainer.setVisibility(View.GONE);
 	 		discoverEventListView.setVisibility(View.GONE);
 	 		discoverPlaceListView.setVisibility(View.VISIBLE);
 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
 	 		mPlaceTabButton.setTextColor(Color.BLACK);
 	 	}
		// Tab handlers return early on the active tab so a repeat tap does not refetch. Otherwise
		// they record the tab, show its list and restyle all three labels: black text and line for
		// the active tab, grey for the others.
		mBusinessTabButton.setOnClickListener(new  View.OnClickListener()  {
		@Override
		public  void  onClick ( View  v )  { 
			if(mDiscoverTabOptionIndex == 0)return; // already in the business option, no need to go ahead 
			
			mListviewContainer.setVisibility(View.VISIBLE);
			discoverEventListView.setVisibility(View.GONE);
 	 	    discoverPlaceListView.setVisibility(View.GONE);
			mDiscoverTabOptionIndex = 0; // business
			
	 	 	if(mDiscoverTabOptionIndex == 0) // business
	 	 	{
	 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
	 	 		mBusinessTabButton.setTextColor(Color.BLACK);
	 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
	 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
	 	 	}else if(1 == mDiscoverTabOptionIndex){ // event
	 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
	 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
	 	 		mEventTabButton.setTextColor(Color.BLACK);
	 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
	 	 	}else{ // place
	 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
	 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
	 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
	 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
	 	 		mPlaceTabButton.setTextColor(Color.BLACK);
	 	 	}
	 	 	
	 	 	// Businesses load through the listing search, starting again at page 0.
	 	 	searchDiscoverListResult(); // search result
		}});
		
		mEventTabButton.setOnClickListener(new  View.OnClickListener()  {
			@Override
			public  void  onClick ( View  v )  { 
				if(mDiscoverTabOptionIndex == 1)return; // already in the event option, no need to go ahead 
				
				mDiscoverTabOptionIndex = 1; // event
				
				mListviewContainer.setVisibility(View.GONE);
				discoverEventListView.setVisibility(View.VISIBLE);
	 	 	    discoverPlaceListView.setVisibility(View.GONE);
				
		 	 	if(mDiscoverTabOptionIndex == 0) // business
		 	 	{
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mBusinessTabButton.setTextColor(Color.BLACK);
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		 	 	}else if(1 == mDiscoverTabOptionIndex){ // event
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mEventTabButton.setTextColor(Color.BLACK);
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		 	 	}else{ // place
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mPlaceTabButton.setTextColor(Color.BLACK);
		 	 	}
		 	 	
		 	 	// Events use the separate CMS request and fill the event list.
		 	 	searchDiscoverEventResult(); // search result
			}});
		
		mPlaceTabButton.setOnClickListener(new  View.OnClickListener()  {
			@Override
			public  void  onClick ( View  v )  { 		    
				if(mDiscoverTabOptionIndex == 2)return; // already in the place option, no need to go ahead 
				
				// The place tab runs the same business search as the business tab.
				mDiscoverTabOptionIndex = 2; // place

				mListviewContainer.setVisibility(View.GONE);
				discoverEventListView.setVisibility(View.GONE);
		 	    discoverPlaceListView.setVisibility(View.VISIBLE);
 		 	    
		 	 	if(mDiscoverTabOptionIndex == 0) // business
		 	 	{
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mBusinessTabButton.setTextColor(Color.BLACK);
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		 	 	}else if(1 == mDiscoverTabOptionIndex){ // event
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mEventTabButton.setTextColor(Color.BLACK);
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		 	 	}else{ // place
		 	 		mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
		 	 		mEventTabButton.setTextColor(Color.parseColor("#939598"));
		 	 		mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
		 	 		mPlaceTabButton.setTextColor(Color.BLACK);
		 	 	}
		 	 	
		 	 	searchDiscoverListResult(); // search result
			}});


			// THIS IS FOR SORT OVERLAY
		    mOverlaySortContainerLayout  = (RelativeLayout)this.findViewById(R.id.overlaySortLayout); // transparent layout
		    // Sort overlay starts hidden and opens from the sort icon.
		    mOverlaySortContainerLayout.setVisibility(View.GONE);
		    
		    mOverlaySortAlphaContainerLayout = (LinearLayout)this.findViewById(R.id.overlayAlphaSortLayout);
		    mDistanceSortButton = (TextView)this.findViewById(R.id.iSortDistanceButton);
		    mNearbySortButton = (TextView)this.findViewById(R.id.iSortNearbyButton);
		    mAZSortButton = (TextView)this.findViewById(R.id.iSortAlphaButton);
		    
		    mDistanceSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		    mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		    mAZSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		    
		     mOverlaySortAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {             
						// clicks on the children do not close the overlay
					}
		     	});
		     
		     // Each sort button closes the overlay. Only a change of sort records the new index,
		     // restyles the three buttons and restarts the business search from page 0, whichever
		     // tab is active.
		     mNearbySortButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) { 
				   if(0 == mSortOptionIndex)
				   {
					   mOverlaySortContainerLayout.setVisibility(View.GONE);
					   return;
				   }
				   
				   mSortOptionIndex = 0;
				   try
				   {
 					    mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
           			    mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
           			    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
				   }catch(Exception ex){}
				   
				   mOverlaySortContainerLayout.setVisibility(View.GONE);
				   
				   // re-search
				   searchDiscoverListResult();
				}});
		     
		     mDistanceSortButton.setOnClickListener(new  View.OnClickListener()  {
			 public  void  onClick ( View  v )  {                   
				    if(1 == mSortOptionIndex)
				    {
 				      mOverlaySortContainerLayout.setVisibility(View.GONE);
				      return;
				    }
					
				    mSortOptionIndex = 1;
				    
					  try
					  {
					    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
	  				    mDistanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
	  				    mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					  }catch(Exception ex){}
					  
					    mOverlaySortContainerLayout.setVisibility(View.GONE);
					  // re-search
					    searchDiscoverListResult();
			 }});
		     
		     mAZSortButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 
				   if(2 == mSortOptionIndex)
				   {
					   mOverlaySortContainerLayout.setVisibility(View.GONE);
					   return;
				   }
				   
				   mSortOptionIndex = 2;
				   
				   try
				   {
  
					    mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
           			    mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
           			    mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
				   }catch(Exception ex){}
				   
				   mOverlaySortContainerLayout.setVisibility(View.GONE);
				   
				   // re-search
				   searchDiscoverListResult();
				}});
		 
		 // THIS IS FOR HOUR OVERLAY
		 mOverlayHourContainerLayout  = (RelativeLayout)this.findViewById(R.id.overlayHoursLayout); // transparent layout
		 // Hours overlay starts hidden; a row's open-now badge opens it.
		 mOverlayHourContainerLayout.setVisibility(View.GONE);
		 
		 mOverlayHourAlphaContainerLayout = (LinearLayout)this.findViewById(R.id.overlayAlphaHoursLayout);
		 mOverlayHourAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {             
					// clicks on the children do not close the overlay
				}
	     	});
		 
		 mHoursControLayout  =  (LinearLayout)this.findViewById(R.id.hoursControLayout);
 	    
 	   mHourClose = (ImageView)this.findViewById(R.id.hours_close_button);
 	    // Close button hides the hours overlay only; the rows inside are rebuilt on the next open.
 	    mHourClose.setOnClickListener(new ImageView.OnClickListener() {
 	    	  public void onClick(View view) {	    		
 	    		  mOverlayHourContainerLayout.setVisibility(View.GONE); // hide	    		 
 	    	  }});
	    
		// For profile 	   
 	   mOverlayProfileContainerLayout  = (RelativeLayout)this.findViewById(R.id.overlayProfileLayout); // transparent layout
 	   // Profile overlay starts hidden; a row's expand icon opens it.
 	   mOverlayProfileContainerLayout.setVisibility(View.GONE);
 	   mOverlayProfileAlphaContainerLayout = (LinearLayout)this.findViewById(R.id.overlayAlphaProfileLayout);
 	   mOverlayProfileAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {             
					// clicks on the children do not close the overlay
				}
	     	});
		 
	    mProfilePhotoView = (ImageView)this.findViewById(R.id.profile_photo_view);
	    mOverlayImprintLogoView = (ImageView)this.findViewById(R.id.imprint_logo_view);
	    mOverlayProfileClose = (ImageView)this.findViewById(R.id.profile_close_button);
 	    // Closing the profile overlay also brings the host tab bar back.
 	    mOverlayProfileClose.setOnClickListener(new ImageView.OnClickListener() {
 	    	  public void onClick(View view) {	    		
 	    		  mOverlayProfileContainerLayout.setVisibility(View.GONE); // hide	    		  	    	    
 	    		 if(TabActivityMy.tabHost != null){
             	 TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
             	 }
 	    	  }});
 	    
 	    mProfileControLayout  =  (LinearLayout)this.findViewById(R.id.profileControLayout);
		
 	    mIsListAnimating = false;
 	    
 	    // One listener serves both the business and the event list, so priorFirst is shared
 	    // between them. It requests the next page once the last row comes into view.
 	    AbsListView.OnScrollListener discoverScrollListener = new AbsListView.OnScrollListener() {
 	    	
 	        // First visible position that last triggered a page load; it prevents a second load
 	        // for the same scroll position.
 	        private int priorFirst = -1;
 	        
 	        public void onScrollStateChanged(AbsListView view, int scrollState) {
 	        }
 
 	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
 	        	
 	        if(false == mIsSearchListScrollable) // if need to cancel this scrolllistener event
 	       	{ 
		   		mIsSearchListScrollable = true;
		   		return;
	       	}
 	        	
 	            // Nothing to page while no rows are visible or the counts do not fit together.
 	            if (visibleItemCount <= 0 || visibleItemCount > totalItemCount)
 	                return;
 	            
 	            try{
 	            	view.getChildAt(0).getTop();
 	            }catch(Exception ex){}
	 	            
		 	    try{    
			 	           DisplayMetrics displaymetrics = new DisplayMetrics();
			    	    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			    		   float scale = displaymetrics.density;
			 	            
			 	            // Saved so the finish runnable can scroll back here after replacing
			 	            // the adapter; the annotation selection is cleared on every scroll.
			 	            mPrevScrolledImprintIndex = firstVisibleItem;
			 	            mSelectAnnotationIndex = -1;
		 	            
	    	                // The page parameter differs by request: the business URL uses &p= and
	    	                // the event URL uses &page=.
	    	                String curPage = "&p=";
	    	                
	                        // The loaded count is compared with the server total. A page loads
	                        // when the total is larger, the last row is visible, this position has
	                        // not already triggered a load and no fetch runs. Example: 20 of 57
	                        // loaded, rows 14 to 19 visible (14+6 >= 20) and priorFirst not 14, so
	                        // page 1 is requested.
	                        int totalBusinessCount = mImprintList.size();
	                        if(1 == mDiscoverTabOptionIndex)
	                        {
	                        	curPage = "&page=";
	                            totalBusinessCount = mDiscoverEventList.size();
	                        }
	                         
	                        // A new search starts again at page 0, so the position of the last load no longer applies.
	                        if(0 == currentPageNumber) priorFirst = -1;
	                        // load the next page when the end of the list is reached
	                        if(mMaxTotalImprintCount > totalBusinessCount && firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem != priorFirst && false == isRetrievingData )
	                        {
	                        	 priorFirst = firstVisibleItem;
	                           
	                           // Display the progress bar
		                       mProgressbar.setVisibility(View.VISIBLE);
		                         
		                       // Retrieve the next set of results
		                       String prevPage = curPage + currentPageNumber;
		                       // Example: prevPage &p=0 becomes &p=1. replaceAll treats the text
		                       // as a regular expression; these page strings contain no special
		                       // characters.
		                       currentPageNumber++;
			                        	
		                       // Per-page counters start again for the page about to be parsed.
		                       fetchedAnnotationNumber = 0;
			                   fetchedPageNumber = 0;
			                   
		                       String nextPage = curPage + currentPageNumber;
		                         
		                       // Only the page parameter changes, so the next page repeats the
		                       // same location, section, coordinates and sort.
		                       mDataRetrievedURL = mDataRetrievedURL.replaceAll(prevPage, nextPage);
		                       
		                       // Only the business and event tabs send a page request; the list is
		                       // disabled until its finish runnable enables it again.
		                       if(1 == mDiscoverTabOptionIndex)
		                       {
		                    	   discoverEventListView.setEnabled(false);
				                   updateResponseEventResultDataAsyn(mDataRetrievedURL);
		                       }
		                       else if(0 == mDiscoverTabOptionIndex)
		                       {
		                    	   discoverSearchListView.setEnabled(false);
			                       updateResponseSearchResultDataAsyn(mDataRetrievedURL);
		                       }
		                } 
	                }catch(Exception e){e.printStackTrace();}
                }
 	    };
 	    // Both lists share the listener above.
 	    discoverSearchListView.setOnScrollListener(discoverScrollListener);
 	    discoverEventListView.setOnScrollListener(discoverScrollListener);

 	    
		 if(Build.VERSION.SDK_INT > 9) 
		 {
	   		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	   		 StrictMode.setThreadPolicy(policy);
		 }
  
		 // Tablets follow the device orientation; phones are held in portrait.
		 if(mIsTabletApp)
		     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // tablets follow the system orientation
		 else
		     setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		 
		 // Starts the first search for the startup tab.
		 if(mDiscoverTabOptionIndex == 0){
		 this.searchDiscoverListResult();
		 }
		 else if(1 == mDiscoverTabOptionIndex)
		 {
		   this.searchDiscoverEventResult();
		 }
		 
 	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Tracker id for the current start location; the tracker is looked up with the same key.
		String ga_tracker_id = MyGlobalApp.GLOBAL_TRACKER_UA_IDs
				.get(MyGlobalApp.START_SEARCH_LOCATION);
		// Analytics turn on only for a non-empty id that is not the excluded literal id.
		// mEnableGoogleAnalytics then guards every use of mTracker in this class.
		if (null != ga_tracker_id && 0 < ga_tracker_id.length() && !ga_tracker_id.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp) this.getApplication())
					.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}

		// reportActivityStart pairs with reportActivityStop in onStop under the same flag.
		if (mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Logo and background are refreshed on every resume, then the screen view is logged and
		// the banner rotation restarted, since row and banner clicks stop it before leaving.
		rebrandAppLogo();
		
		try {
            Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "DiscoverListActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("DiscoverListActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            ShowBannerCircularPost();
			
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    }

	@Override
	protected void onStop() {
		// Reports the stop only when onStart enabled analytics.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Removes the pending rotation run so the handler does not keep reposting after the
		// activity is gone.
		HideBannerCircularPost();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Phones are held in portrait; the landscape full-screen rule from onCreate is applied
		// again before the platform handles the change.
		if(mIsTabletApp == false)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else 	{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the search panel if it is open: hides the keyboard, lets the fragment
		// go back and shows the main view and header. Otherwise it restores view state and returns
		// to the host's first tab. Either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click")
						.setLabel("Go Back").build());
			}
			
	    	if(mSearchContainerLayout.getVisibility() == View.VISIBLE)
	    	{
	    		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    		// getCurrentFocus can be null here, so it is checked before use.
	    		if (getCurrentFocus() != null)
	    			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    				    	
	    		searchInterfaceFragment.goBack();
	    		
	    		mSearchContainerLayout.setVisibility(View.INVISIBLE);
    			mViewContainerLayout.setVisibility(View.VISIBLE);
    			mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		restoreViewStates();
	    		
	    		if(TabActivityMy.tabHost != null)
	    		{
	    			TabActivityMy.tabHost.setCurrentTab(0);
	    		}
	    	}
	    	
			return true;
		} else if ( (keyCode == KeyEvent.KEYCODE_SEARCH) ) {
			// The search key reruns the current tab's search from page 0 and then passes the key
			// on.
			if (0 == mDiscoverTabOptionIndex) {
                searchDiscoverListResult();
            } else if (1 == mDiscoverTabOptionIndex) {
                searchDiscoverEventResult();
            }
			
			return super.onKeyDown(keyCode, event); 
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up the platform status_bar_height dimension by name and returns it in pixels, or 0
	 * when the resource is not found.
	 */
	public int getStatusBarHeight() { 
      int result = 0;
      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
          result = getResources().getDimensionPixelSize(resourceId);
      } 
      return result;
	}

	/**
	 * Starts a business fetch on a worker thread. Offline, it shows the connection dialog, hides
	 * the spinner, re-enables the list and returns without setting isRetrievingData, so a later
	 * scroll or search can try again.
	 */
	public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
        if ( !checkInternetConnection() ) {
        	try {
        		// The dialog is not shown again while it is already visible or while the activity
        		// is finishing.
        		if ( !internetConnectionAlertDialog.isShowing() && !isFinishing()) {
        			internetConnectionAlertDialog.show();
        			
        			// The message and title views are looked up after show(), once they exist; the
        			// title id is found by its platform name.
        			TextView messageText = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
        			if (null != messageText) {
        				messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                        // Top margin of 10 density-independent pixels above the message.
                        params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(params);
                    }
        			
        			int resourceIdAlertTitle = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
        	        TextView titleText = (TextView)internetConnectionAlertDialog.findViewById(resourceIdAlertTitle);
        	        if (null != titleText) {
                        titleText.setGravity(Gravity.CENTER);
        	        }
        		}
        	}
        	catch(Exception ignored) {}
        	
        	mProgressbar.setVisibility(View.INVISIBLE);
        	discoverSearchListView.setEnabled(true);
        	return;
        }
        
    	// Set on the UI thread before the worker starts, so the scroll listener and search methods
    	// see the fetch at once.
    	isRetrievingData = true;
    	
		Thread resultUpdateThread = new Thread() {
			@Override
			public void run() {
				try {
					// Fills mImprintList, mMaxTotalImprintCount and mImprintBannerList. It catches
					// its own errors, so the banner steps below run even after a failed download.
					getResponseSearchResultData(reponseUrl);
					
					// Banners are collected in a separate list and handed over on the UI thread.
					mLoadedADBannerList = new ArrayList<ImprintCoupon>();
					
					// Number of feed banners to use: the banner setting caps it, and a setting of
					// 0 or less, or one above the feed count, means all of them. Example: setting
					// 3 with five feed banners uses three; setting 0 uses all five.
					int numbanners = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					if (null != mImprintBannerList) {
						if (numbanners <= 0 || numbanners > mImprintBannerList.size()) {
							numbanners = mImprintBannerList.size();
						}
					} else {
						numbanners = 0;
					}
					
					for (int index = 0; index < numbanners; ++index) {
						ImprintBanner banner = mImprintBannerList.get(index);
						// A positive banner id is fetched in full from the ad service. Any other
						// entry becomes a coupon built from the feed's own name, size, image and
						// link, with a go-to-URL action.
						if (banner.getBannerID() > 0) {
							getADBannerForID(banner.getBannerID());
						} else {
							ImprintCoupon redemptionSpecial = new ImprintCoupon(banner.getName(), null, null,
									null, null, null, banner.getBannerID(), -1, null, null,
									null, null, (int) banner.getWidth(), (int) banner.getHeight(), banner.getImageUrl(),
									null, false, null, null, false,
									-1.0, -1, false, -1,
									-1, -1, -1, Double.NaN,
									Double.NaN, -1, "Go to URL", banner.getWebLink(), 0, 0);
							mLoadedADBannerList.add(redemptionSpecial);
						}
					}
					
					// Remaining slots go to the CMS: the setting minus the feed banner count.
					// Example: setting 5 with two feed banners asks for 3; setting 3 with five
					// gives -2, and getADBannerFromCMS returns at once. With no banner list yet
					// the whole setting is requested.
					numbanners = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					if (null != mImprintBannerList) {
						numbanners -= mImprintBannerList.size();
					}
					getADBannerFromCMS(numbanners);
					
					// Hands results and banners back to the UI thread.
					mAppDataHandler.post(mImprintListFinishUpdateResults);
				} catch (Exception ignored) {
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		};
		resultUpdateThread.start();
	}

	/**
	 * Fetches a page of search results; the response holds the total count
	 * in "lct" and the listings in "l".
	 * 
	 * @param reponseUrl
	 */
	public void getResponseSearchResultData(final String reponseUrl) {
		// Runs on the worker thread. Order matters: the no-result marker and total come first,
		// then the filter that may empty the list, the feed banners, the page-0 reset and finally
		// the listings. An exception stops parsing where it happens and keeps what was stored
		// before it.
		try {
			URL url = new URL(reponseUrl);
			HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
					url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");
			conn.connect();

			InputStream ins = conn.getInputStream();

			String resultJSONString = IP_Methods.convertStreamToString(ins,
					MyGlobalApp.ENCODING_CHARSET);
			// Logs the whole response at error level, tagged with the request URL.
			Log.e(reponseUrl, resultJSONString);

			JSONObject jsonObject = new JSONObject(resultJSONString);

			// A non-null notfound entry ends parsing with the lists and total left as they were.
			if (!jsonObject.isNull("notfound")) {
				return;
			}

			// Total across all pages; the scroll listener pages until this many items are loaded.
			mMaxTotalImprintCount = jsonObject.getInt("lct");
			
			// Apply filter
			if (1 == MyGlobalApp.mPageSearchOptionType
					&& 1 == MyGlobalApp.mShowYellowWhiteOption) {
				// With both options at 1, a true nowhite flag clears the results, counters and
				// total, so the finish runnable shows the empty message and paging stops.
				boolean noWhiteME = false;
				if (jsonObject.has("nowhite")) {
					if (!jsonObject.isNull("nowhite")) {
						noWhiteME = jsonObject.getBoolean("nowhite");
						if (noWhiteME) {
							mMaxTotalImprintCount = 0;
							dataAnnotationNumber = 0;
							fetchedAnnotationNumber = 0;
							fetchedPageNumber = 0;
							mSelectedImprintIndex = -1;
							mImprintList = new ArrayList<Imprint>();
							return;
						}
					}
				}
			}
			
			// Reused across fetches: cleared when present, created on the first response that gets
			// this far.
			if (null != mImprintBannerList) {
				mImprintBannerList.clear();
			} else {
				mImprintBannerList = new ImprintBannerList();
			}
			// The banner array's key comes from a string resource.
			String sInfoPageBanner = getApplicationContext().getString(R.string.bannerNameInFeed);
			if (jsonObject.has(sInfoPageBanner)) {
				JSONArray jsonBannerArray = jsonObject.getJSONArray(sInfoPageBanner);
				
				for (int index = 0; index < jsonBannerArray.length(); ++index) {
					JSONObject bannerObject = jsonBannerArray.getJSONObject(index);
					
					String bannerName = null;
					if (bannerObject.has("name")) {
						bannerName = bannerObject.getString("name");
						if (null != bannerName) {
							bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
						}
					}
					
					int bannerID = -1;
					if (bannerObject.has("id")) {
						bannerID = bannerObject.getInt("id");
					}
					
					String bannerImageUrl = null;
					// The image file name is URL-encoded with '+' turned into %20 so spaces
					// survive in the path. Entries with no image are skipped below.
					if (bannerObject.has("ban")) {
						bannerImageUrl = String.format(Locale.getDefault(), "%s/sys/%s",
								MyGlobalApp.SearchImageServerURL, URLEncoder
								.encode(bannerObject.getString("ban"), MyGlobalApp.ENCODING_CHARSET)
								.replaceAll("\\+", "%20"));
					}
					
					if (null == bannerImageUrl || 0 == bannerImageUrl.length()) {
						continue;
					}
					
					// A missing width or height stays -1; the height pass in the finish runnable
					// ignores banners without both dimensions positive.
					double width = -1.0;
					if (bannerObject.has("w")) {
						width = bannerObject.getDouble("w");
					}
					
					double height = -1.0;
					if (bannerObject.has("h")) {
						height = bannerObject.getDouble("h");
					}
					
					String bannerWebLink = null;
					// Links that are not already http or https URLs become paths on the image
					// server, encoded the same way as the image.
					if (bannerObject.has("link")) {
						bannerWebLink = bannerObject.getString("link");
						boolean urlFormatted = bannerWebLink.startsWith("http://") || bannerWebLink.startsWith("https://");
						if (!urlFormatted) {
							bannerWebLink = String.format(Locale.getDefault(), "%s/sys/%s",
									MyGlobalApp.SearchImageServerURL, URLEncoder
									.encode(bannerWebLink, MyGlobalApp.ENCODING_CHARSET)
									.replaceAll("\\+", "%20"));
						}
					}
					
					String merchantID = null;
					if (bannerObject.has("listingid")) {
						merchantID = bannerObject.getString("listingid");
					}
					
					ImprintBanner imprintBanner = new ImprintBanner(
							bannerID, bannerName, -1, bannerImageUrl,
							width, height, bannerWebLink, merchantID);
					mImprintBannerList.add(imprintBanner);
				}
			}
			
			if (jsonObject.has("city")) {
				// throws when "city" is not an array, which ends the parsing
				jsonObject.getJSONArray("city").length();
			}
			
			// Page 0 starts a new result set: list, annotation counters, selection and saved
			// scroll position all reset. Later pages append.
			if (0 == currentPageNumber) {
				if (null != mImprintList) {
					mImprintList.clear();
				}
				mImprintList = new ArrayList<Imprint>();
                
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                
                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
			}
			
			// An empty or missing listing array ends paging by setting the total to the count
			// already loaded.
			if (mMaxTotalImprintCount > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("l");
				if (null == jsonArray || 0 == jsonArray.length()) {
					mMaxTotalImprintCount = mImprintList.size();
					return;
				}
				
				// true unless the previous entry was a one-letter heading that a same-named entry replaces
				boolean firstItem = true;
				// Merge example: Cafe with heading C, then Cafe with heading Cafe Main. The second
				// finds the first with firstItem false, removes it and is added. In the reverse
				// order the second finds the first with firstItem true, is marked merged and,
				// having a one-letter heading, is skipped. Either order keeps the entry with the
				// longer heading.
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject imprintObject = jsonArray.getJSONObject(i);
					String excludedName = imprintObject.getString("n").replaceAll("&nbsp;", " ").trim();
					
					boolean imprintMerged = false;
					Imprint existedImprint = null;
					if (mImprintList.size() > 0) {
						existedImprint = mImprintList.get(mImprintList.size() - 1);
						// Only the last stored item is compared, ignoring case, so only
						// neighbouring entries with the same name are merged.
						if (existedImprint.getName().equalsIgnoreCase(excludedName)) {
							if (firstItem)
								imprintMerged = true;
							else {
								// The removed item, last in the list, returns its annotation
								// number, so the counter again equals the next free number.
								if (existedImprint.getGeoLocationIndex() >= 0) { --dataAnnotationNumber; }
								mImprintList.remove(mImprintList.size() - 1);
								imprintMerged = false;
							}
						}
					}
					
					String excludedAbbreviation = null;
					// Entries without an h value leave firstItem as it was and are never skipped.
					if (imprintObject.has("h")) {
						excludedAbbreviation = imprintObject.getString("h").replaceAll("&nbsp;", " ").trim();
						if (1 == excludedAbbreviation.length())
						{
							if (imprintMerged) {
								firstItem = true;
								continue;
							}
							else {
								firstItem = false;
							}
						}
						else
							firstItem = true;
					}
					
					Imprint imprint = MyGlobalApp.parse2Imprint(imprintObject,excludedName,excludedAbbreviation);
					if (null != imprint)
					{
                        // A distance of 0 or more gets the next annotation number and counts as
                        // fetched.
                        if ((imprint.getDistance() > -1)) {
                            imprint.setGeoLocationIndex(dataAnnotationNumber++);
                            ++fetchedAnnotationNumber;
                        }
                        mImprintList.add(imprint);
                        
						int defaultSize = mImprintList.size();
						// Every alternate gets its parent's list position and a last-alternate
						// flag. Only when getNumberAlternates is negative are the alternates also
						// added as rows, and then only those with a distance above 0 get
						// annotation numbers.
						if (0 != imprint.getNumberAlternates()) {
							int parentIndex = defaultSize - 1;
							for (int j = 0 ; j < imprint.getAlternativeListMutableArray().size() ; ++j) {
								Imprint alternateImprint = (Imprint) imprint.getAlternativeListMutableArray().get(j);
								if (null != alternateImprint)
								{
									alternateImprint.setParentIndexAlternate(parentIndex);
									alternateImprint.setIsLastAlternate(j == (imprint.getAlternativeListMutableArray().size() - 1));
									if (imprint.getNumberAlternates() < 0) {
                                        if ((alternateImprint.getDistance() > 0)) {
                                            alternateImprint.setGeoLocationIndex(dataAnnotationNumber++);
                                            ++fetchedAnnotationNumber;
                                        }
                                        mImprintList.add(alternateImprint);
                                    }
								}
							}
						}
					}
				}
			}
			
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Event counterpart of updateResponseSearchResultDataAsyn: same offline path and flag, no
	 * banners, and the event list is the one re-enabled.
	 */
	public void updateResponseEventResultDataAsyn(final String reponseUrl) {
        if ( !checkInternetConnection() ) {
        	try {
        		if ( !internetConnectionAlertDialog.isShowing() && !isFinishing()) {
        			internetConnectionAlertDialog.show();
        			
        			TextView messageText = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
        			if (null != messageText) {
        				messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                        params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(params);
                    }
        			
        			int resourceIdAlertTitle = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
        	        TextView titleText = (TextView)internetConnectionAlertDialog.findViewById(resourceIdAlertTitle);
        	        if (null != titleText) {
                        titleText.setGravity(Gravity.CENTER);
        	        }
        		}
        	}
        	catch(Exception ignored) {}
        	
        	mProgressbar.setVisibility(View.INVISIBLE);
        	discoverEventListView.setEnabled(true);
        	return;
        }
        
    	isRetrievingData = true;
    	
		Thread resultUpdateThread = new Thread() {
			@Override
			public void run() {
				try {
					getResponseEventResultData(reponseUrl);
					
					mAppDataHandler.post(mEventListFinishUpdateResults);
				} catch (Exception ignored) {
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		};
		resultUpdateThread.start();
	}

	/**
	 * Parses the event response, a bare JSON array. The total is reset to 0 and then taken from
	 * the total field of each event that has one, so the last such event wins. Missing fields stay
	 * null or 0.
	 */
	public void getResponseEventResultData(final String reponseUrl) {
		try {
			URL url = new URL(reponseUrl);
			HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
					url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");
			conn.connect();

			InputStream ins = conn.getInputStream();

			String resultJSONString = IP_Methods.convertStreamToString(ins,
					MyGlobalApp.ENCODING_CHARSET);
			Log.e(reponseUrl, resultJSONString);

			JSONArray jsonArray = new JSONArray(resultJSONString);

			mMaxTotalImprintCount = 0;
			// Page 0 resets the event list and the shared counters, selection and scroll position;
			// later pages append.
			if (0 == currentPageNumber) {
				if (null != mDiscoverEventList) {
					mDiscoverEventList.clear();
				}
				mDiscoverEventList = new ArrayList<DiscoverItem>();
                
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                
                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
			}
			
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject eventObject = jsonArray.getJSONObject(i);
					
					if (eventObject.has("total")) {
						mMaxTotalImprintCount = eventObject.getInt("total");
					}
					
					String excludedName = null;
					if (eventObject.has("name")) {
						excludedName = eventObject.getString("name").replaceAll("&nbsp;", " ").trim();
					}
					String excludedTitle = null;
					if (eventObject.has("title")) {
						excludedTitle = eventObject.getString("title");
					}
					int excludedPageId = 0;
					String mainImageUrl = null;
					if (eventObject.has("contentid")) {
						excludedPageId = eventObject.getInt("contentid");
					}
					if (eventObject.has("mainimage")) {
						mainImageUrl = eventObject.getString("mainimage");
						// Relative image paths get the event host prefixed, with a slash added
						// when the path does not start with one.
						if (null != mainImageUrl
								&& mainImageUrl.length() > 0
								&& !mainImageUrl.startsWith("http://")
								&& !mainImageUrl.startsWith("https://")) {
							String concatSlashSymbol = "";
							if (!mainImageUrl.startsWith("/")) {
								concatSlashSymbol = "/";
							}
							mainImageUrl = String.format("http://api.eventsource.example%s%s", 
									concatSlashSymbol, mainImageUrl);
						}
					}
					String excludedStartDate = null;
					if (eventObject.has("startdate")) {
						excludedStartDate = eventObject.getString("startdate");
					}
					String excludedEndDate = null;
					if (eventObject.has("enddate")) {
						excludedEndDate = eventObject.getString("enddate");
					}
					String excludedPlace = null;
					if (eventObject.has("place")) {
						excludedPlace = eventObject.getString("place");
					}
					String excludedStreet = null;
					if (eventObject.has("street")) {
						excludedStreet = eventObject.getString("street");
					}
					String excludedCity = null;
					if (eventObject.has("city")) {
						excludedCity = eventObject.getString("city");
					}
					String excludedState = null;
					if (eventObject.has("state")) {
						excludedState = eventObject.getString("state");
					}
					String excludedCountry = null;
					if (eventObject.has("country")) {
						excludedCountry = eventObject.getString("country");
					}
					String excludedZip = null;
					if (eventObject.has("zip")) {
						excludedZip = eventObject.getString("zip");
					}
					String categories = null;
					if (eventObject.has("categories")) {
						categories = eventObject.getString("categories");
					}
					// Categories arrive as one comma-separated string; splitting keeps any spaces
					// around the names.
					ArrayList<String> categoryArr = new ArrayList<String>();
					if (null != categories && categories.length() > 0) {
						categoryArr = new ArrayList<String>(Arrays.asList(categories.split(",")));
					}
					String excludedPhone = null;
					if (eventObject.has("phone")) {
						excludedPhone = eventObject.getString("phone");
					}
					String excludedWebPage = null;
					if (eventObject.has("web")) {
						excludedWebPage = eventObject.getString("web");
					}
					String excludedEmail = null;
					if (eventObject.has("email")) {
						excludedEmail = eventObject.getString("email");
					}
					String excludedDescription = null;
					if (eventObject.has("metadescription")) {
						excludedDescription = eventObject.getString("metadescription");
					}
					int createByUserId = 0;
					if (eventObject.has("createdbyid")) {
						createByUserId = eventObject.getInt("createdbyid");
					}
					
					DiscoverItem discoverItem = new DiscoverItem(
							excludedPageId, excludedName, excludedTitle,
 							categoryArr, excludedDescription, excludedStartDate,
							excludedEndDate, mainImageUrl, excludedPlace,
							excludedStreet, excludedCity, excludedState,
							excludedCountry, excludedZip, excludedPhone,
							excludedWebPage, excludedEmail, createByUserId);
					mDiscoverEventList.add(discoverItem);
				}
			}
			
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

    /**
     * Starts a new business search from page 0: clears the list, builds the URL from location,
     * section, home coordinates and sort, logs it and fetches unless a fetch is running. An
     * exception while building the URL hides the spinner and nothing is fetched.
     */
    public void searchDiscoverListResult() {

        try {





            mProgressbar.setVisibility(View.VISIBLE);
            currentPageNumber = 0;
            dataAnnotationNumber = 0;
            mIsListAnimating = false;

            if (mImprintList != null) {
                mImprintList.clear();
            }
            mImprintList = new ArrayList<Imprint>();
            String mySectionPrarms = "";
            // A configured section becomes an extra path segment right after the location.
            if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {

                mySectionPrarms = "/" + MyGlobalApp.APP_SEARCH_SECTION;
            }

            // Home coordinates in millionths of a degree, sent as integers.
            int tempLat = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
            int tempLon = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
            // The chosen sort goes in the k parameter as the listing search sends it: distance
            // (1) as sort:d, A-Z (2) as sort:a; nearby (0) sends no sort key.
            String sortKey = 1 == mSortOptionIndex ? "sort:d" : 2 == mSortOptionIndex ? "sort:a" : "";

            // Location for pa: with ONE_APP_SETTING and a start location, the sub-location wins
            // over the start location; without a start location a fixed gp and pa are sent;
            // without ONE_APP_SETTING the home location string is sent unchanged.
            if (MyGlobalApp.ONE_APP_SETTING) {
                if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {

                    String urlCountry = MyGlobalApp.START_SEARCH_LOCATION;
                    String parameterC = MyGlobalApp.START_SEARCH_LOCATION;
                    if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
                        parameterC = MyGlobalApp.SUB_SEARCH_LOCATION;
                    }


                    // This literal location name is expanded before spaces are turned into
                    // hyphens.
                    if(parameterC.equals("Cayman")){
                        parameterC = "Cayman-Islands";
                    }

                    // Locale.US keeps the radius decimal point a dot on any device language. p=0
                    // is the page parameter the scroll listener rewrites.
                    mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;%s", MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, parameterC.replace(" ", "-"), mySectionPrarms,
                            URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),tempLat, tempLon, MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION, sortKey);




                } else
                    mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;%s", MyGlobalApp.SearchServerURL,
                            MyGlobalApp.MY_PAGE_SIZE, mySectionPrarms,
                            URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), tempLat, tempLon, MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION, sortKey);
            } else {
                String parameterC = MyGlobalApp.mDefaultHomeLocationString;

                mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:%d;%s", MyGlobalApp.SearchServerURL,
                        MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mDefaultHomeLocationString, mySectionPrarms,
                        URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), tempLat, tempLon, MyGlobalApp.aroundmesearchradius, MyGlobalApp.API_DATA_VERSION, sortKey);



            }


            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SEARCH_TERM,"discoverbusinesses" );
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);


            Log.e("Find URl", mDataRetrievedURL);

            // A new request starts only when none is in flight. Otherwise the progress bar is
            // hidden again and the search is marked pending, so it runs once the current one ends.
            mSearchPending = isRetrievingData;
            if (!isRetrievingData) {
                // The list is hidden and disabled until the finish runnable shows the new results,
                // so old rows cannot be tapped meanwhile.
                discoverSearchListView.setVisibility(View.GONE);
                discoverSearchListView.setEnabled(false);
                updateResponseSearchResultDataAsyn(mDataRetrievedURL);


            } else {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts a new event search from page 0 against the CMS endpoint, with the same pending rule
     * as the business search. The &page= value in this URL is what the scroll listener rewrites.
     */
    public void searchDiscoverEventResult() {

        try {
            mProgressbar.setVisibility(View.VISIBLE);
            currentPageNumber = 0;
            dataAnnotationNumber = 0;
            mIsListAnimating = false;

            if (mDiscoverEventList != null) {
                mDiscoverEventList.clear();
            }
            mDiscoverEventList = new ArrayList<DiscoverItem>();

            mDataRetrievedURL = String.format(Locale.US, "%s?pubid=%d&appid=%d&action=search&limit=%d&page=%d", "https://cms.directory-api.example/api/cms/cms.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.MY_PAGE_SIZE, currentPageNumber);


            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SEARCH_TERM,"Event" );
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);

            Log.e("Find URl", mDataRetrievedURL);

            mSearchPending = isRetrievingData;
            if (!isRetrievingData) {
                discoverEventListView.setVisibility(View.GONE);
                discoverEventListView.setEnabled(false);
                updateResponseEventResultDataAsyn(mDataRetrievedURL);


            } else {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called first by both finish runnables, after isRetrievingData is cleared. If a search was
     * requested during the fetch, it clears the flag, starts the search for the current tab and
     * returns true, so the caller drops the results it was about to show. Tabs other than 1 run
     * the business search.
     */
    private boolean runPendingSearch() {
        if (!mSearchPending) return false;
        mSearchPending = false;
        if (1 == mDiscoverTabOptionIndex) searchDiscoverEventResult(); else searchDiscoverListResult();
        return true;
    }

    /**
     * Online only when an active network exists and reports both available and connected; a
     * NullPointerException counts as offline.
     */
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean connectedStatus = false;
        try {

            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
                connectedStatus = true;

        } catch (NullPointerException e) {} // Can throw an exception if there is no network

        return connectedStatus;

    }

    /**
     * Picks the header logo and background. When APP_ID equals SEARCH_APP_ID and a company image
     * is set, a resource from the baked-in map is used if the name is a key there, otherwise Glide
     * loads the image. All other cases use the default logo for the start location. A configured
     * background is loaded with Glide and blurred.
     */
    public void rebrandAppLogo() {

        try {


            if(MyGlobalApp.APP_ID==MyGlobalApp.SEARCH_APP_ID){

                if(MyGlobalApp.SETTING_COMPANY_IMAGE!=null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0) {

                    // check bakedin first
                    if( MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    }
                    else {

                        // Glide delivers the bitmap later on the UI thread; the logo only changes
                        // then.
                        Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                mSkickyLogoImageView.setImageBitmap(bitmap);


                            }

                        });


                    }

                }else{
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
                }

            }else{
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }

            if(MyGlobalApp.SETTING_HOME_BG_IMAGE!=null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0) {

                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                        Bitmap newBitMap;

                        try {
                            // Blurring a large image can run out of memory; that case only asks
                            // for a collection and keeps the current background.
                            newBitMap = BlurBuilder.fastblur( bitmap);
                            mHomeBgImagView.setImageBitmap(newBitMap);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError oe) {
                            System.gc();
                        }
                    }

                });


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Estimates how far the business list has scrolled, in pixels: the hidden part of the first
     * visible row plus the cached heights of all rows above it. Example: rows 0 and 1 cached at
     * 100 and 120, row 2 first with top -30, gives 30 + 220 = 250. Rows never cached count as 0.
     * Needs at least one row on screen.
     */
    private int getScroll() {
        View c = discoverSearchListView.getChildAt(0);
        int scrolly = -c.getTop();
        listViewItemHeights.put(discoverSearchListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < discoverSearchListView.getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null)
                scrolly += listViewItemHeights.get(i);
        }
        return scrolly;
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token comes from
     * that view.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Used by the back arrow, the back key and OnBackRestoreListener callers: shows the host tab
     * bar, returns the search fragment to its start, and shows the main view and header again.
     */
    @Override
    public void restoreViewStates() {
        if (TabActivityMy.tabHost != null)
            TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);

        searchInterfaceFragment.goBack();


        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mViewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches one ad by id and adds at most one ImprintCoupon to mLoadedADBannerList. This
     * performs blocking network I/O on the calling thread. On the Android main thread it would
     * throw, and the exception would be swallowed by the catch below, so it has to be called off
     * the UI thread.
     */
    public void getADBannerForID(int pAdID) {
        // Only the first entry of the ads array is used, and fields it lacks take the defaults
        // below. adid, adtype and lastmodified are read without a has() check, so an ad missing
        // any of them ends here and nothing is added.
        try {
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String tempURLUserString = "";
            // A user id is sent only for a logged-in user with a positive id.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
                tempURLUserString = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
            }

            int mTempSearchPublication = MyGlobalApp.PUB_ID;
            int mTempApplication = MyGlobalApp.SEARCH_APP_ID;


            String mTempAPI_KEY = MyGlobalApp.mDealSearchKey;
            // Same fixed key, publication and app id rule as the banner click logging.
            if(1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14== MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))){
                mTempAPI_KEY = "YOUR_DEAL_SEARCH_KEY";
                mTempSearchPublication = 1042;
                mTempApplication = 1;
            }

            // Device type 21 and a view of view mode plus 2 are sent as literal request values.
            String adID_Key_String = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d", "https://apiv2.directory-api.example/api/ads/index.php", mTempSearchPublication, mTempApplication, pAdID, mTempAPI_KEY, deviceID, tempURLUserString, MyGlobalApp.mImprintViewModeType + 2);
            URL jsonURL = new URL(adID_Key_String);

            URLConnection ucon = (URLConnection) FirebasePerfUrlConnection.instrument(jsonURL.openConnection());
            HttpURLConnection urlConnection = (HttpURLConnection) ucon;
            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("GET");

            urlConnection.connect();
            String jsonText = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

            JSONObject jobject = new JSONObject(jsonText);

            JSONArray jRecords = jobject.getJSONArray("ads");

            if (jRecords != null && jRecords.length() > 0) {

                JSONObject oneObject = jRecords.getJSONObject(0);
                int id = 0;
                if (oneObject.has("id"))
                    id = oneObject.getInt("id");

                int headingID = 0;
                if (oneObject.has("headingid")) {
                    headingID = oneObject.getInt("headingid");
                }
                int bookID = 0;
                if (oneObject.has("bookid")) {
                    bookID = oneObject.getInt("bookid");
                }

                // &nbsp; is removed outright here, whereas the search listings turn it into a
                // space.
                String mBusinessName = null;
                if (oneObject.has("name")) {
                    mBusinessName = oneObject.getString("name");
                    mBusinessName = mBusinessName.replaceAll("&nbsp;", "").trim();
                }
                String mHeadingName = null;
                if (oneObject.has("heading")) {
                    mHeadingName = oneObject.getString("heading");
                    mHeadingName = mHeadingName.replaceAll("&nbsp;", "").trim();
                }

                String phone = null;
                if (oneObject.has("phone"))
                    phone = oneObject.getString("phone");

                String headline = null;
                if (oneObject.has("headline"))
                    headline = oneObject.getString("headline");

                String copytext = null;
                if (oneObject.has("copytext")) {
                    copytext = oneObject.getString("copytext");
                    // A literal null string from the server counts as no copy text.
                    if (copytext != null && copytext.equalsIgnoreCase("null")) {
                        copytext = null;
                    }

                }
                String mStartDate = null;
                if (oneObject.has("startdate")) {
                    mStartDate = oneObject.getString("startdate");
                }
                String mEndDate = null;
                if (oneObject.has("enddate")) {
                    mEndDate = oneObject.getString("enddate");
                }

                int mAdID = oneObject.getInt("adid");


                int adtypeid = -1;
                if (oneObject.has("adtypeid")) {

                    adtypeid = oneObject.getInt("adtypeid");

                }
                String mAdType = oneObject.getString("adtype");

                boolean mHasQR = false;
                if (oneObject.has("hasqr")) {
                    int iHASQR = oneObject.getInt("hasqr");
                    mHasQR = iHASQR > 0;
                }

                boolean mHasCalling = false;
                if (oneObject.has("sponsored")) {
                    int iHasCalling = oneObject.getInt("sponsored");
                    mHasCalling = iHasCalling > 0;
                }

                String mBookName = null;
                if (oneObject.has("searchcities")) {
                    mBookName = oneObject.getString("searchcities");
                }

                // searchcities is preferred; book is the fallback, and the value NONE counts as
                // absent.
                if ((mBookName == null || mBookName.length() == 0) && oneObject.has("book")) {
                    mBookName = oneObject.getString("book");
                    if (mBookName.equalsIgnoreCase("NONE"))
                        mBookName = null;
                }

                String mModifiedDate = oneObject.getString("lastmodified");

                double mDistance = -1;
                if (oneObject.has("distance"))
                    mDistance = oneObject.getDouble("distance");


                String mAddress = null;
                if (oneObject.has("address"))
                    mAddress = oneObject.getString("address");

                String mCity = null;
                if (oneObject.has("city"))
                    mCity = oneObject.getString("city");

                String mState = null;
                if (oneObject.has("state"))
                    mState = oneObject.getString("state");


                // Location text is city and state joined by a space, the city alone, or the state
                // alone when there is no city.
                String mLocaation = mCity;
                if (mCity == null || mCity.length() == 0)
                    mLocaation = mState;
                else if (mState != null && mState.length() > 0) {
                    mLocaation = String.format("%s %s", mCity, mState);
                }

                double dLatitude = Double.NaN;
                double dLongitude = Double.NaN;
                if (oneObject.has("lat"))
                    dLatitude = oneObject.getDouble("lat");

                if (oneObject.has("lng"))
                    dLongitude = oneObject.getDouble("lng");

                String mLatLongStr = null;
                int mAnnotationNumber = -1;
                // Coordinates and an annotation number are set only when distance is 0 or more and
                // both coordinates were given. The number comes from the same counter the listings
                // use.
                if (mDistance >= 0 && !Double.isNaN(dLatitude) && !Double.isNaN(dLongitude)) {

                    mLatLongStr = String.format(Locale.US, "%f,%f", dLatitude, dLongitude);
                    mAnnotationNumber = dataAnnotationNumber++;
                }

                boolean isLoginRequired = false;

                if (oneObject.has("loginrequired")) {

                    int temploginrequired = oneObject.getInt("loginrequired");
                    isLoginRequired = temploginrequired > 0;

                }

                // level feeds two constructor arguments with different defaults: 1 for the radius
                // level and 0 for the display level.
                int radiusLevel = 1;

                if (oneObject.has("level")) {

                    radiusLevel = oneObject.getInt("level");

                }


                int displayLevel = 0;

                if (oneObject.has("level")) {

                    displayLevel = oneObject.getInt("level");

                }

                String mImageHREF = null;

                if (oneObject.has("imagehref")) {

                    mImageHREF = oneObject.getString("imagehref");

                    // relative paths are resolved against the API host, legacy hosts are rewritten to it
                    if (!mImageHREF.startsWith("https://") && !mImageHREF.startsWith("http://")) {
                        mImageHREF = String.format("https://apiv2.directory-api.example/%s", mImageHREF);
                    } else {

                        // Absolute links on the legacy listings hosts are moved to the API host;
                        // relative links were joined to it above.
                        mImageHREF = mImageHREF.replace("http://www.legacy-listings.example", "https://apiv2.directory-api.example");
                        mImageHREF = mImageHREF.replace("https://www.legacy-listings.example", "https://apiv2.directory-api.example");
                        mImageHREF = mImageHREF.replace("http://legacy-listings.example", "https://apiv2.directory-api.example");

                    }

                }
                int bannerwidth = -1;
                if (oneObject.has("width")) {
                    bannerwidth = oneObject.getInt("width");

                }
                int bannerHeight = -1;
                if (oneObject.has("height")) {
                    bannerHeight = oneObject.getInt("height");

                }

                String ctaAction = null;
                if (oneObject.has("action")) {

                    ctaAction = oneObject.getString("action");

                }
                String ctaUrl = null;
                if (oneObject.has("url")) {

                    ctaUrl = oneObject.getString("url");

                }

                int position = 0;
                if (oneObject.has("position")) {

                    position = oneObject.getInt("position");

                }

                int appId = 0;
                if (oneObject.has("appid")) {

                    appId = oneObject.getInt("appid");

                }


                ImprintCoupon imprintByRadius = new ImprintCoupon(mBusinessName, mHeadingName, phone, mAddress, mLocaation, mLatLongStr, mAdID,
                        adtypeid, headline, copytext, mStartDate, mEndDate, bannerwidth, bannerHeight, mImageHREF, mAdType,
                        mHasQR, mBookName, mModifiedDate, mHasCalling, mDistance, radiusLevel, isLoginRequired,
                        displayLevel, id, headingID, bookID, dLatitude, dLongitude, mAnnotationNumber, ctaAction, ctaUrl, position,appId);
                // Added to the worker's banner list, which the finish runnable takes over.
                mLoadedADBannerList.add(imprintByRadius);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Adds CMS banners to mLoadedADBannerList when the CMS option is on and the count is not
	 * negative. The server is asked for bannersMax ads with fixed ad type, device type and view
	 * values, and every ad in the response is added without a count check here. Blocking network
	 * work, so it belongs on the worker thread like getADBannerForID.
	 */
	public void getADBannerFromCMS(int bannersMax) {
        if(!MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS) return;
        if(bannersMax < 0) return;

        try {
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String userWithIDParam = "";
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
                userWithIDParam = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
            }

            int pubID = MyGlobalApp.PUB_ID;
            int appID = MyGlobalApp.SEARCH_APP_ID;
            String dealSearchKey = MyGlobalApp.mDealSearchKey;
            // Same fixed key, publication and app id rule as getADBannerForID.
            if (pubID == 1042 || (pubID == 1015 && (appID == 14 || appID == 17)))
            {
                dealSearchKey = "YOUR_DEAL_SEARCH_KEY";
                pubID = 1042;
                appID = 1;
            }

            int adTypeID = 15;
            int dataType = 21;
            int adViewID = 2;
            // n carries the requested number of ads; 0 is sent as is when no slot is left.
            String link = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=%d&key=%s&deviceid=%s&devicetype=%d%s&view=%d&n=%d", "https://apiv2.cms-host.example/api/ads/index.php", pubID, appID, adTypeID, dealSearchKey, deviceID, dataType, userWithIDParam, adViewID, bannersMax);
            URL url = new URL(link);
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument ((URLConnection) url.openConnection());

            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            String responseString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject json = new JSONObject(responseString);

            JSONArray adsContentLists = json.getJSONArray("ads");
            ImprintCoupon iCoupon = null;

            if(adsContentLists != null) {
                for (int i = 0; i < adsContentLists.length(); i++) {
                    JSONObject cIndex = adsContentLists.getJSONObject(i);

                    String imprintName = null;
                    String heading = null;
                    int adID = 0;
                    String adType = null;
                    String adTitle = null;
                    String adContent = null;
                    boolean dealHasQR = false;
                    String adImgLink = null;
                    String startDate = null;
                    String endDate = null;
                    String dealSearchCities = null;
                    int imprintID = 0;
                    int headingID = 0;
                    int bookID = 0;
                    int imprintLevel = 1;
                    int iLevelNumber = 0;
                    boolean imprintLoginRequired = false;
                    String addr = null;
                    String cit = null;
                    String city = null;
                    String state = null;
                    String imprintTel = null;
                    double distInMiles = -1.0;
                    String coords = null;
                    int annotationNumber = -1;
                    double lat = Double.NaN;
                    double lng = Double.NaN;
                    boolean sponsored = false;

                    String lastModifiedFromWeb="";
                    int dealHasQRCOdeNumber = 0;
                    int sponsoredNum=0;
                    int loginRequiredNum = 0;

                    int adTypeId = -1;
                    int imgWidth=-1;
                    int imgHeight=-1;
                    int position;
                    int appid;

                    String action=null;
                    String actionUrl=null;

                    if(cIndex.has("id")) imprintID = cIndex.getInt("id");
                    if(cIndex.has("headingid")) headingID = cIndex.getInt("headingid");
                    if(cIndex.has("bookid")) bookID = cIndex.getInt("bookid");

                    // IMPRINT NAME
                    if (cIndex.has("name"))
                    {
                        imprintName = cIndex.getString("name");
                        imprintName = imprintName.replaceAll("&nbsp;", "").trim();
                    }

                    if (cIndex.has("heading"))
                    {
                        heading = cIndex.getString("heading").replaceAll("&nbsp;", "").trim();
                    }

                    if (cIndex.has("phone")) imprintTel = cIndex.getString("phone");
                    if (cIndex.has("headline")) adTitle = cIndex.getString("headline");

                    // AD CONTENT
                    if (cIndex.has("copytext"))
                    {
                        adContent = cIndex.getString("copytext");
                        if (adContent != null && adContent.equalsIgnoreCase("null")) adContent = null;
                    }

                    if (cIndex.has("startdate")) startDate = cIndex.getString("startdate");
                    if (cIndex.has("enddate")) endDate = cIndex.getString("enddate");
                    adID = cIndex.getInt("adid");
                    if (cIndex.has("adtypeid")) adTypeId = cIndex.getInt("adtypeid");
                    adType = cIndex.getString("adtype");

                    if (cIndex.has("hasqr"))
                    {
                        dealHasQRCOdeNumber = cIndex.getInt("hasqr");
                        dealHasQR = (dealHasQRCOdeNumber>0)?true:false;
                    }

                    if (cIndex.has("sponsored"))
                    {
                        sponsoredNum = cIndex.getInt("sponsored");
                        sponsored = (sponsoredNum > 0)?true:false;
                    }

                    dealSearchCities=null;
                    if (cIndex.has("searchcities")) dealSearchCities = cIndex.getString("searchcities");
                    // book is used only when searchcities is missing or empty, and NONE counts as
                    // absent.
                    if(dealSearchCities == null || dealSearchCities.length() == 0) {
                        if (cIndex.has("book")) {
                            dealSearchCities= cIndex.getString("book");
                            if (dealSearchCities != null && dealSearchCities.equalsIgnoreCase("NONE")) dealSearchCities = null;
                        }
                    }

                    lastModifiedFromWeb=cIndex.getString("lastmodified");

                    distInMiles = -1.0;
                    if (cIndex.has("distance")) distInMiles=cIndex.getDouble("distance");

                    addr = null;
                    if (cIndex.has("address")) addr = cIndex.getString("address");

                    cit = null;
                    city = null;
                    if (cIndex.has("city")) cit = cIndex.getString("city");

                    state = null;
                    if (cIndex.has("state")) state = cIndex.getString("state");

                    // COMBINE CITY AND STATE
                    if (cit != null && cit.length() != 0)
                    {
                        city = cit;
                        if(state != null && state.length() > 0)
                        {
                            city = String.format("%s %s", city, state);
                        }

                    }
                    else
                    {
                        city = state;
                    }

                    // CALCULATE COORDINATES
                    coords = null;
                    if (cIndex.has("lat")) lat=cIndex.getDouble("lat");
                    if (cIndex.has("lng")) lng=cIndex.getDouble("lng");
                    // As in getADBannerForID, only a known distance with both coordinates yields
                    // coordinates text and an annotation number from the shared counter.
                    if (distInMiles >= 0.0 && !Double.isNaN(lat) && !Double.isNaN(lng))
                    {
                        coords = String.format(Locale.US, "%f,%f", lat, lng);
                        annotationNumber = dataAnnotationNumber++;
                    }
                    else
                    {
                        coords = null;
                        annotationNumber = -1;
                    }

                    // START HANDLING IMPRINT...
                    imprintLoginRequired = false;
                    if (cIndex.has("loginrequired")) {
                        loginRequiredNum = cIndex.getInt("loginrequired");
                        imprintLoginRequired = (loginRequiredNum > 0) ? true : false;
                    }
                    imprintLevel = 1;
                    if (cIndex.has("level")) imprintLevel = cIndex.getInt("level");

                    // level is read twice, with default 1 for the imprint level and 0 for the
                    // level number.
                    iLevelNumber = 0;
                    if (cIndex.has("level"))
                    {
                        iLevelNumber = cIndex.getInt("level");
                    }

                    adImgLink = null;
                    if (cIndex.has("imagehref"))
                    {
                        // Imprint Logo Link. Important: see if the link has "http://" or not.
                        String tmpURLLink = cIndex.getString("imagehref");
                        // Absolute links on the listings site are moved to the CMS host; relative
                        // links are joined to that host.
                        if (tmpURLLink.startsWith("https://") || tmpURLLink.startsWith("http://"))
                        {
                            adImgLink = tmpURLLink;
                            adImgLink = adImgLink.replace("http://www.listings-site.example", "https://apiv2.cms-host.example");
                            adImgLink = adImgLink.replace("https://www.listings-site.example", "https://apiv2.cms-host.example");
                            adImgLink = adImgLink.replace("http://listings-site.example", "https://apiv2.cms-host.example");
                        }
                        else
                        {
                            adImgLink = String.format("https://apiv2.cms-host.example/%s", tmpURLLink);
                        }
                    }

                    if (cIndex.has("width")) imgWidth = cIndex.getInt("width");

                    if (cIndex.has("height")) imgHeight = cIndex.getInt("height");

                    if (cIndex.has("action")) action = cIndex.getString("action");
                    if (cIndex.has("url")) actionUrl = cIndex.getString("url");

                    position = 0;
                    if (cIndex.has("position")) position = cIndex.getInt("position");

                    appid = 0;
                    if (cIndex.has("appid")) appid = cIndex.getInt("appid");

                    // Start to store into the imprint
                    iCoupon = new ImprintCoupon(
                            imprintName,
                            heading,
                            imprintTel,
                            addr,
                            city,
                            coords,
                            adID,
                            adTypeId,
                            adTitle,
                            adContent,
                            startDate,
                            endDate,
                            imgWidth,
                            imgHeight,
                            adImgLink,
                            adType,
                            dealHasQR,
                            dealSearchCities,
                            lastModifiedFromWeb,
                            sponsored,
                            distInMiles,
                            imprintLevel,
                            imprintLoginRequired,
                            iLevelNumber,
                            imprintID,
                            headingID,
                            bookID,
                            lat,
                            lng,
                            annotationNumber,
                            action,actionUrl,position,appid);
                    // Every ad in the response is added in response order.
                    mLoadedADBannerList.add(iCoupon);
                    // End Coupon
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

     /**
      * Fetches average rating and rating count for the coupons from startFrom onward in one POST
      * and writes them back. Each coupon is sent as name:phone, both stripped to letters and
      * digits, so ':' and ';' stay clear separators. Example: startFrom 2 on a list of four sends
      * coupons 2 and 3, and response entry 0 updates coupon 2. A null list, or nothing left to
      * send, does nothing.
      */
     public void modifyRateDealList(ArrayList<ImprintCoupon> searchCouponList , int startFrom)
    {

        if (searchCouponList == null) return;

        try
        {
            String parameter = "";
            String post_url = String.format(Locale.US, "%sindex.php?pubid=%d&appid=%d", "https://api.cms-host.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);
            for(int i = startFrom ; i < searchCouponList.size(); i++)
            {
                // Limit the name so it does not go too long ... and also, no fancy character
                String encoded_name = searchCouponList.get(i).getName().replaceAll("[^a-zA-Z0-9]","");

                // Remove all characters that is not Alpha or numeric..
                String tmpPhone = searchCouponList.get(i).getPhone();
                // A missing phone is sent as a fixed digit string so every pair has both parts.
                if(tmpPhone == null || tmpPhone.length() ==0) tmpPhone = "0000000000";
                String encoded_phone = tmpPhone.replaceAll("[^a-zA-Z0-9]","");

                if(parameter.length() == 0)
                {
                    parameter = String.format(Locale.getDefault(), "%s:%s", encoded_name, encoded_phone);
                }
                else
                {
                    parameter = String.format(Locale.getDefault(), "%s;%s:%s", parameter, encoded_name, encoded_phone);
                }
            }


            if(parameter.length() > 0)
            {
                parameter = String.format("q=%s", parameter);

                // The pairs are posted as a form body with one q field.
                URL url = new URL(post_url);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument ((URLConnection) url.openConnection());

                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("POST");

                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(parameter);
                out.flush();
                out.close();

                String responseString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONArray itemIndex = new JSONArray(responseString);
                for(int i = 0 ; i < itemIndex.length() ; i++)
                {
                    double adAverageRating = -1.0;
                    int adTotalUsers = 0;
                    // A null or non-array entry leaves the coupon with rating -1.0 and count 0; an
                    // array entry holds the average and then the count.
                    if(!itemIndex.isNull(i))
                    {
                        if(itemIndex.get(i).getClass().getName().equalsIgnoreCase(JSONArray.class.getName()))
                        {
                            JSONArray cIndex = itemIndex.getJSONArray(i);

                            adAverageRating = cIndex.getDouble(0);
                            adTotalUsers = cIndex.getInt(1);
                        }
                    }

                    // Response entries are matched to coupons by order. A response with more
                    // entries than were sent throws here, is caught below, and keeps the updates
                    // already made.
                    searchCouponList.get(i+startFrom).setAverage(adAverageRating);
                    searchCouponList.get(i+startFrom).setTotal(adTotalUsers);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Rebuilds the hours overlay from the imprint's profile lines, each shaped Header: part;
     * part;. Only headers containing hours, in any case, are shown, and each part becomes a row
     * split at its first colon. Example: Hours: Mon: 9-5; Tue: 9-5; gives the header HOURS and
     * rows Mon / 9-5 and Tue / 9-5.
     */
    void addControlsInHourContainer(Imprint cImprint)
    {

        String zText = null;

        // Cleared first so rows from the previously shown imprint do not stay.
        mHoursControLayout.removeAllViews();

        ArrayList<String> localButtonLabels = cImprint.getProfileList();
        if(localButtonLabels != null && localButtonLabels.size() > 0)
        {
            // Only the first hours section shows the open/closed indicator
            boolean b = true;
            for(int i = 0 ; i < localButtonLabels.size(); i++) {

                zText = localButtonLabels.get(i);
                // Lines without a colon are skipped.
                int p=zText.indexOf(":");
                if (p>=0) {
                    View hourContentHeaderView = null;
                    TextView hourTitleHeader = null;
                    TextView hourPenCloseButton = null;
                    LinearLayout imprintHoursLayout = null;
                    ViewGroup.LayoutParams layoutParams = null;

                    String strHeader = null;
                    String strText = null;
                    String[] itms = null;

                    strHeader = zText.substring(0, p).trim();
                    strText = zText.substring(p + 1).trim();
                    int endText = strText.length()-1;

                    // Drops one trailing ';' before the others become separators, so no separator
                    // is left at the end.
                    if (strText.endsWith(";")) {
                        strText = strText.substring(0, endText).trim();
                    }
                    strText = strText.replaceAll(";", " | ");
                    if (strText != null && strText.length() > 0 && strHeader.toLowerCase().contains("hours")) {
                        // Make header
                        hourContentHeaderView = mAppInflater.inflate(R.layout.hour_top_heading, null);
                        hourTitleHeader = (TextView)hourContentHeaderView.findViewById(R.id.hourTitleTextView);
                        hourTitleHeader.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                        hourTitleHeader.setText(strHeader.toUpperCase());
                        imprintHoursLayout = (LinearLayout) hourContentHeaderView.findViewById(R.id.hour_openNow_layout);
                        // Only the first hours section gets the open-or-closed badge; later
                        // sections hide it.
                        if (b) {
                            imprintHoursLayout.setVisibility(View.VISIBLE);
                            hourPenCloseButton = (TextView) hourContentHeaderView.findViewById(R.id.hour_penCloseButton);
                            hourPenCloseButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                            layoutParams = imprintHoursLayout.getLayoutParams();

                            // Open state from the server: above 0 open, 0 closed, anything else
                            // shrinks the badge to zero size.
                            int hoursCloseValueFromServer = cImprint.getOpenNow();
                            if (hoursCloseValueFromServer > 0) {
                                imprintHoursLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                                hourPenCloseButton.setText("OPEN NOW");
                                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else if (hoursCloseValueFromServer == 0){
                                imprintHoursLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                                hourPenCloseButton.setText("CLOSED NOW");
                                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            }
                            else
                            {
                                // Unknown open state: hide the indicator
                                layoutParams.width = 0;
                                layoutParams.height = 0;
                            }
                            imprintHoursLayout.setLayoutParams(layoutParams);
                            b = false;
                        } else {
                            imprintHoursLayout.setVisibility(View.GONE);
                        }
                        mHoursControLayout.addView(hourContentHeaderView);

                        int y = 0;
                        // Splits on '|' or a newline; empty parts are skipped below.
                        itms = strText.split("[|\n]");
                        for (y = 0; y < itms.length; y++) {
                            strText = itms[y].replaceAll("&nbsp;", " ").trim();
                            if (strText != null && strText.length() > 0) {
                                View hourListContentView = mAppInflater.inflate(R.layout.hour_content_list_item, null);
                                TextView hourContentTitleHeader = (TextView) hourListContentView.findViewById(R.id.hourContentTitleTextView);
                                TextView hourContentTextHeader = (TextView) hourListContentView.findViewById(R.id.hourContentTextView);

                                // Set the fonts
                                hourContentTitleHeader.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                                hourContentTextHeader.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                                // Display text (First extract the Left Portion)
                                int position = strText.indexOf(":");
                                // A row without a colon shows its whole text as the title and no
                                // value.
                                if (position < 0) {
                                    hourContentTitleHeader.setText(strText);
                                    hourContentTextHeader.setText(null);
                                } else {
                                    hourContentTitleHeader.setText(strText.substring(0, position).trim());
                                    hourContentTextHeader.setText(strText.substring(position + 1).trim());
                                }

                                mHoursControLayout.addView(hourListContentView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the profile overlay for one imprint: a top section with name, slogan, address, two
     * rating pairs and social links, and a bottom section with call, directions and view-business
     * actions. finalImprintIndex is the row position handed on to the profile screen.
     */
    void addControlsInprofileContainer(Imprint imprint, int finalImprintIndex) {

        // Cleared first so sections from the previously shown imprint do not stay.
        mProfileControLayout.removeAllViews();

        {
            View view = mAppInflater.inflate(R.layout.imprint_content_expand, null);

            TextView textView = (TextView) view.findViewById(R.id.imprintExpandTitle);
            textView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            textView.setText(imprint.getName());

            textView = (TextView) view.findViewById(R.id.imprintExpandSlogan);
            textView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            // The slogan is rendered as HTML and hidden when missing or empty.
            String slogan = imprint.getSlogan();
            if (null != slogan && slogan.length() > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(Html.fromHtml(slogan));
            } else {
                textView.setVisibility(View.GONE);
            }

            textView = (TextView) view.findViewById(R.id.imprintExpandAddress);
            textView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            String strAddress = null;

            // Address is street and city-state-zip joined by a space, or whichever of the two
            // exists.
            String location1 = imprint.getStreet();
            String location2 = imprint.getCityStateZip();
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
            if (reviewCount > 0) {
                rateReviewTextView.setText(String.format("(%d)", reviewCount));
            } else {
                rateReviewTextView.setText(null);
            }

            // Star buckets: exactly 0 gives star0, above 0 and below 0.9 a half star, then whole
            // stars within 0.1 of each integer and half stars between. Examples: 2.95 gives star3,
            // 3.5 gives star3_5, 4.95 gives star5.
            int drawableID = 0;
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
                // A rating of 0 or less hides the stars, so star0 is not shown here.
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
            // modifyTripAdvisorRateForImprint runs just before, and the second rating pair is read
            // from the imprint afterwards.
            double tripAdvisorRateValue = imprint.getTripAdvisorAverageRating();
            int tripAdvisorReviewCount = imprint.getTripAdvisorReviewCount();
            if (tripAdvisorReviewCount > 0) {
            	tripAdvisorRateReviewTextView.setText(String.format("(%d)", tripAdvisorReviewCount));
            } else {
            	tripAdvisorRateReviewTextView.setText(null);
            }
            
            // The second rating rounds to the nearest whole icon: 2.4 gives 2 and 2.5 gives 3,
            // while anything above 0 and below 1.5 gives 1.
            drawableID = 0;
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
                if (0 >= tripAdvisorRateValue) {
                    tripAdvisorRateImage.setVisibility(View.GONE);
                } else {
                    tripAdvisorRateImage.setVisibility(View.VISIBLE);
                    tripAdvisorRateImage.setImageResource(drawableID);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            // The rating row shows only when some rating or count is positive, rate review is not
            // disabled, and the search option type is 0 or the yellow-white option is 1.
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
            // Counts the links present so the whole social row can be hidden when there are none.
            int socialSiteCount = 0;
            // Each present social link gets a visible icon whose click logs two analytics events,
            // opens the link in the in-app web view and sends a LogEvent with that network's code.
            // An absent link's icon is hidden and shrunk to zero size with no margins, so it
            // leaves no gap.
            if (null != imprint.getFacebookURL() && imprint.getFacebookURL().length() > 0) {
                socialSiteCount++;
                facebookImageView.setVisibility(View.VISIBLE);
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
                        bundleWEB.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bundleWEB);
                		startActivity(intent);
                		
                		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "159", Integer.toString(imprint.getImprintID()), imprint.getFacebookURL());
                    
                	}
                });
            } else {
                facebookImageView.setVisibility(View.GONE);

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

            // Hides the social row when no link was present.
            if (0 < socialSiteCount) {
                socialLayout.setVisibility(View.VISIBLE);
            } else {
                socialLayout.setVisibility(View.GONE);
            }

            mProfileControLayout.addView(view);
            
        }
        
        {
            // Bottom section: call, directions and view-business actions, built as its own view
            // and added after the top section.
            View view = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);

            LinearLayout phoneLinearLayout = (LinearLayout) view.findViewById(R.id.imprintPhoneExpandLayout);
            // A phone tap opens a confirmation dialog whose buttons depend on PUB_ID and APP_ID.
            // Each button dials through startActivityForResult with request code 3456 and then
            // logs the call.
            phoneLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                    	
                    	if(mEnableGoogleAnalytics == true)
                	   	 { 
                	   	 	mTracker.send(new HitBuilders.EventBuilder()
                	   	 		.setCategory("Button Category")
            		      		.setAction("Click")
            		      		.setLabel("Phone Call").build());
            		   	 }
                    	
                        // The dialog is built only while the activity is not finishing.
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

                            // For this publication and app pair the dialog offers a local and an
                            // international call.
                            if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        try {
                                            String strPhoneNumber = imprint.getPhone();
                                            // The word Mobile and every character other than a
                                            // letter or digit are removed before dialling.
                                            strPhoneNumber = strPhoneNumber.replace("Mobile", "");
                                            strPhoneNumber = strPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");

                                            // Local: a 10-character number that starts with the
                                            // configured country code loses that code. Example:
                                            // code 44 and 4412345678 dial 12345678.
                                            String strTelUrl = String.format("tel:%s",
                                                    (null != MyGlobalApp.SETTING_CALL_COUNTRY_CODE && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && 10 == strPhoneNumber.length() && strPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
                                                    ? strPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length())
                                                    : strPhoneNumber);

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

                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        try {
                                            String strPhoneNumber = imprint.getPhone();
                                            strPhoneNumber = strPhoneNumber.replace("Mobile", "");
                                            strPhoneNumber = strPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");

                                            // International: a number under 9 characters without
                                            // the country code gets it in front, and the
                                            // international prefix goes before everything.
                                            // Example: code 44 and 1234567 dial the prefix
                                            // followed by 441234567.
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
	                                        // Other pairs: outside the listed app ids a
	                                        // 10-character number gets a leading 1. With
	                                        // international calling on and 10 or more characters
	                                        // the international prefix is added, and app 19 drops
	                                        // a leading 0 first. Example: app 3 and (555) 123-4567
	                                        // dial 15551234567 when international calling is off.
	                                        if ((5 != MyGlobalApp.APP_ID && 2 != MyGlobalApp.APP_ID && 18 != MyGlobalApp.APP_ID && 19 != MyGlobalApp.APP_ID) && 10 == strPhoneNumber.length()) {
	                                            strPhoneNumber = String.format("1%s", strPhoneNumber);
	                                        }
	
	                                        String telUrl;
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

                            // The message and title are centred after show(), once their views
                            // exist.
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

                    } catch (Exception ex) {
                    }
                }
            });



            TextView phoneTextView = (TextView) view.findViewById(R.id.imprintExpandPhoneNumber);
            phoneTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            // The phone row hides when there is no number; the shown text drops the word Mobile.
            String phone = imprint.getPhone();
            if (null != phone && phone.length() > 0) {
                phone = phone.replace("Mobile", "");

                phoneLinearLayout.setVisibility(View.VISIBLE);
                phoneTextView.setText(phone);
            } else {
                phoneLinearLayout.setVisibility(View.GONE);
            }

            LinearLayout locationMapLayout = (LinearLayout) view.findViewById(R.id.imprintDirectionExpandLayout);

            // Builds a directions URL from the current location to the imprint and opens it in the
            // in-app web view or the Maps app, then logs the destination.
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

                    // Destination text: the street without a trailing comma followed by a comma
                    // and city-state-zip, or city-state-zip alone when the street is blank.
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

                    if (null != MyGlobalApp.mDefaultStreetLocationString) {
                        strHomeAddress = MyGlobalApp.mDefaultStreetLocationString + ", " + strHomeAddress;
                    }

                    try {
                        strHomeAddress = URLEncoder.encode(strHomeAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        strAddress = URLEncoder.encode(strAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                    } catch (Exception ex) {

                    }

                    // Start coordinates: the home location converted from millionths of a degree
                    // to degrees, with dot decimals, appended after @.
                    String latLong = String.format(Locale.US, "@%f,%f", (double) MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1e6, (double) MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1e6);

                    // %% becomes a single %, so the start label reads Current%20Location.
                    String rawUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", latLong, strAddress);

                    // Known imprint coordinates are appended after @ to the destination text.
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
                	
                    // The setting chooses between the in-app web view and the Maps app.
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
	                        // Targets the Maps app by class name; when it is missing,
	                        // startActivity throws and the dialog below tells the user.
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
                    // The logged address turns %20 back into spaces.
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "3", Integer.toString(imprint.getImprintID()), strAddress.replace("%20", " "));
                }
            });

            TextView locationMapTextView = (TextView) view.findViewById(R.id.imprintExpandDrivingDirection);
            locationMapTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            TextView businessPageTextView = (TextView) view.findViewById(R.id.iViewBusinessActionButton);

            businessPageTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            // Opens the profile screen with all of mImprintList and this row's position, so the
            // user can move between listings there.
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

    //================================================================================================================
   
    
    private void ShowBannerCircularPost() {
    	
    	// Removes any pending run before posting, so only one rotation callback is queued at a
    	// time. With one banner or none it does nothing.
    	if(this.mImprintADBannerList == null || this.mImprintADBannerList.size()  <= 1)
    		return;
    	
    	this.HideBannerCircularPost();
    	mAppDataHandler.postDelayed(this.mBannerUpdateResults, 4500);
    }

	/**
	 * Stops the rotation by removing its pending run; ShowBannerCircularPost starts it again.
	 */
	private void HideBannerCircularPost() {
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}	

	// Opens the video in a web view, in the YouTube app, or in the in-app player when no app handles it.
	private void startVideo(String videoID) {
		// With the web-view option, a bare video id becomes a mobile watch URL and full URLs pass
		// through unchanged.
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
			String videoURL = !videoID.startsWith("http://") && !videoID.startsWith("https://")
					? String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID) : videoID;
			ImprintAccessory newAccessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", videoURL);
			Intent myIntent = new Intent(this, WebsiteViewWithRotationActivity.class);
			Bundle bundle = newAccessory.toBundle();
			bundle.putStringArrayList("WebFileURLList", null);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
			return;
		}
		// Otherwise a vnd.youtube intent is tried; if no activity resolves it, the in-app video
		// activity gets the id as a ytv URI. The id also travels as the VIDEO_ID extra.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
		if (getPackageManager().queryIntentActivities(intent, 65536).size() == 0) {
			intent = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
		}
		intent.putExtra("VIDEO_ID", videoID);
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touches on rows and lists go on to normal click and scroll handling.
		return false;
	}

	//================================================================================================================
	class DiscoverEventListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		/**
		 * The event adapter works on the list copy made in mEventListFinishUpdateResults. Rows
		 * show the event image, name and dates, and a learn-more button that opens the event's
		 * content page.
		 */
		private final ArrayList<DiscoverItem> mItems;
		private final LayoutInflater mInflater;

		public DiscoverEventListAdapter(ArrayList<DiscoverItem> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position, not the event.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			IP_Classes.EventListViewHolder holder;
			// Rows are recycled; the holder is stored under tag_eventview and found there on
			// reuse.
			if (view == null) {
				view = mInflater.inflate(R.layout.discover_event_list_cell, null);
				holder = new IP_Classes.EventListViewHolder();
				holder.listCellContainer = (RelativeLayout)view.findViewById(R.id.iDiscoverListCellContainer);
				holder.backgroundView = (ImageView)view.findViewById(R.id.imageViewBackground);
				holder.titleView = (TextView)view.findViewById(R.id.event_Title_TextView);
				holder.timeView = (TextView)view.findViewById(R.id.event_date_TextView);
				holder.learnMoreLayout = (LinearLayout) view.findViewById(R.id.learnMore_layout);
				holder.learnMoreView = (TextView) view.findViewById(R.id.iLearnMoreButton);
				view.setTag(R.id.tag_eventview, holder);
			} else {
				holder = (IP_Classes.EventListViewHolder)view.getTag(R.id.tag_eventview);
			}

			if (i >= 0 && i < mItems.size()) {
				final DiscoverItem cDiscoverEvent = mItems.get(i);
				String imageLogo = cDiscoverEvent.getImageLogo();
				try {
					// Events without an image show the bundled home background.
					if (imageLogo != null && imageLogo.length() > 0) {
						Glide.with(DiscoverListActivity.this)
								.load(imageLogo)
								.into(holder.backgroundView);
					} else {
						holder.backgroundView.setImageResource(R.drawable.home_background);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (OutOfMemoryError err) {
					System.gc();
				}

				holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				holder.timeView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				holder.learnMoreView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				String text = cDiscoverEvent.getName();
				holder.titleView.setText(text);
				// Date text is start and end joined with ~, or whichever one exists.
				String strStartTime = cDiscoverEvent.getStartTime();
				if (strStartTime == null || strStartTime.length() == 0) {
					strStartTime = cDiscoverEvent.getEndTime();
				} 
				else {
					if (cDiscoverEvent.getEndTime() != null && cDiscoverEvent.getEndTime().length() > 0) {
						strStartTime = String.format("%s ~ %s", strStartTime, cDiscoverEvent.getEndTime());
					}
				}
				holder.timeView.setText(strStartTime);

				holder.learnMoreLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Learn more opens the CMS content page for this event's contentid in
							// the web view, clearing activities above an existing instance of it.
							String imprintContentURL = String.format(Locale.US,"%s?pubid=%d&appid=%d&action=content&contentid=%d", "https://cms.example/api/cms/cms.php",
									MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, cDiscoverEvent.getContentID());
							DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
							int ScreenWidth = displaymetrics.widthPixels;
							ImprintAccessory newAccessory = new ImprintAccessory(cDiscoverEvent.getName(), "Event", ScreenWidth, "profile_web", "profile_option_bg", imprintContentURL);
							Intent myIntent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
							Bundle bundle = newAccessory.toBundle();
							ArrayList<String> strUrlList = null;
							bundle.putStringArrayList("WebFileURLList", strUrlList);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							myIntent.putExtras(bundle);
							DiscoverListActivity.this.startActivity(myIntent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				view.setOnTouchListener(DiscoverListActivity.this);
				// Tag q<position> marks the row; onTouch in this class does not read it.
				view.setTag(R.id.tag_touch, "q"+i);
			}

			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Records the tapped position as selected and clears the annotation selection.
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterView Category").setAction("onItemClick").setLabel("EventListView").build());
			}

			mSelectedImprintIndex = i;
			mSelectAnnotationIndex = -1;

			DiscoverItem item = mItems.get(i);
		}
	}

	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		/**
		 * The business adapter works on the list copy made in mImprintListFinishUpdateResults.
		 * Rows show logo, distance, rating, action icons, social icons and an open-now badge;
		 * tapping a row opens the profile screen.
		 */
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
			// No row action when the search option type is 1 and the yellow-white option is 0.
			if(1 == MyGlobalApp.mPageSearchOptionType && 0 == MyGlobalApp.mShowYellowWhiteOption)
			{
				return;
			}
			
			// Stops banner rotation before leaving; onResume restarts it.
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
			
			mSelectedImprintIndex = position;
			mSelectAnnotationIndex = -1;

			Intent intent = null;
			
			intent = new Intent(DiscoverListActivity.this, ProfileActivity.class);
			
			Bundle b = new Bundle();
		
			b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(cImprint.getName(), null, cImprint.getImprintProfileID()));
			// The profile screen gets this adapter's list and the tapped position.
			b.putParcelableArrayList("LSImprintArrayList", mItems);
			b.putInt("LSImprintListCurrentIndex", position);
			intent.putExtras(b);
			DiscoverListActivity.this.startActivity(intent);
		}

		@Override
		public View getView(final int final_position, View convertView, ViewGroup parent) {
			IP_Classes.ViewListViewHolder holder;
			// Rows are recycled; the holder is stored under tag_listview and found there on reuse.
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

				convertView.setTag(R.id.tag_listview, holder);
			} else {
				holder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
			}
			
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
						// Logo drawn as a circle with a 1 dp light grey border.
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
				
				// Expand opens the profile overlay: the first photo of the imprint's photo list
				// with rounded corners, the logo in a circle, and the sections from
				// addControlsInprofileContainer.
				holder.expandView.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						
						Bundle bundle = new Bundle();
						bundle.putString("business_name", cImprint.getName());
						
						mFirebaseAnalytics.logEvent("profile_views", bundle);


						mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);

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
				
				// Premium level is capped at 3, but only whether it is above 0 matters: premium
				// rows get a yellow background, stronger when selected; other rows are white
				// unless selected.
				int premiumLevel = cImprint.getPremiumLevel();
				if(premiumLevel > 2)
				{
					premiumLevel = 3;
				}
				
				if(premiumLevel > 0)
				{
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

				// The distance label shows only on rows without a logo.
				if(null != imageLogo && 0 < imageLogo.length())
				{
					holder.distanceView.setVisibility(View.GONE);
				}
				else
				{
					if(distance >= 0) {
						String distanceString = null;
						// Distances get 0.05 added before one-decimal formatting, so values move
						// up to the next tenth sooner: 2.31 shows 2.4 and 2.26 shows 2.3. Values
						// at or past the limit show a capped label. The format uses the device
						// locale.
						if (!MyGlobalApp.mShowDistanceMile) {
							if (distance < 8046.72) //5000 MI = 8046KM
							{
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
				
				// The review count shows only when rate review is enabled and the count is
				// positive.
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
				
				// Same star buckets as the profile overlay; a score of 0 or less keeps star0 and
				// is hidden below.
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
				
				// The rating row hides when rate review is disabled or both score and count are 0
				// or less.
				if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
					|| (rateScore <= 0 && rateCount <= 0))
				{
					holder.rateLayout.setVisibility(View.GONE);
				}
				else
				{
					holder.rateLayout.setVisibility(View.VISIBLE);
				}
				
				// Action icons are shown or hidden by size, not visibility: wrap-content when the
				// imprint has the feature, 0x0 when it does not.
				ViewGroup.LayoutParams paramsDriving = holder.drvingDirectionView.getLayoutParams();
				ViewGroup.LayoutParams paramsAD = holder.ADView.getLayoutParams();
				ViewGroup.LayoutParams params = holder.dealView.getLayoutParams();
				ViewGroup.LayoutParams paramsWeb = holder.globeView.getLayoutParams();
				ViewGroup.LayoutParams paramsEmail = holder.emailView.getLayoutParams();
				ViewGroup.LayoutParams paramsMenu = holder.menuView.getLayoutParams();
				ViewGroup.LayoutParams paramsVideo = holder.videoView.getLayoutParams();
				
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
				
				// The driving icon shows for a known distance, any street or city-state-zip, or a
				// map annotation.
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
				
				// Social icons start collapsed; each link found in the profile section named by
				// the social-media string resource opens its icon at 20 dp.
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
							
							if (category.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites)))
							{
								String []socialArray = formatString.split("[|\n]");
								for(int j = 0; j < socialArray.length; j++)
								{
									String link = socialArray[j];
									link = link.replaceAll("&nbsp;", " ").trim();
									if(null != link && 0 < link.length())
									{
										// Matches in this order and stops at the first hit, so a
										// link naming two networks shows only the first one's
										// icon.
										if(link.contains("facebook"))
										{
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
				// Same open-state rule as the hours overlay: above 0 open, 0 closed, anything else
				// shrinks the badge to zero size.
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

				// Tapping the badge opens the hours overlay filled for this row's imprint.
				holder.openNowLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOverlayHourContainerLayout.setVisibility(View.VISIBLE);

						//Add controls in hour container
						addControlsInHourContainer(cImprint);
					}
				});
				
				
				convertView.setOnTouchListener(DiscoverListActivity.this);
				// Tag q<position> marks the row; onTouch in this class does not read it.
				convertView.setTag(R.id.tag_touch, "q" + final_position);
			}
			return convertView;
		}	
	}

}

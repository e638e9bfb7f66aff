package com.calletec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener,
    OnBackRestoreListener {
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

  int mDiscoverTabOptionIndex;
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
  ArrayList<Imprint> mImprintList;
  ArrayList<Imprint> mAdapterImprintList;

  ArrayList<DiscoverItem> mDiscoverEventList;
  ArrayList<DiscoverItem> mAdapterDiscoverEventList;

  ArrayList<ImprintCoupon> mImprintADBannerList;
  
  ImprintBannerList mImprintBannerList;
  
  int mMaxTotalImprintCount;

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

  private boolean mIsSearchListScrollable = true;

  private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

  int mSelectedImprintIndex = -1;
  int mPrevScrolledImprintIndex;
  int mSelectAnnotationIndex = -1;
  int currentPageNumber;

  int dataAnnotationNumber;
  int fetchedPageNumber;
  int fetchedAnnotationNumber;

  // Ads Banner
  private InfoPages_ViewFlipper bannerViewFlipper;
  private ImageView bannerImgView1;
  private ImageView bannerImgView2;
  private ImageView bannerImgView3;
  int mBannerIndex = -1;
  int mMaxBannerHeight;

  String mDataRetrievedURL;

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
      if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
        int imprintADSize = mImprintADBannerList.size();
        // Load Ads banner image from URL
        if (imprintADSize == 2 && mBannerIndex > 0) {
          bannerViewFlipper.showPrevious();
          mBannerIndex = 0;
        } else {
          // With three or fewer banners, all images were already loaded into the three views, so
          // flipping is enough. With more than three, the view that is two steps ahead gets
          // refilled with the banner two steps ahead.
          if (imprintADSize > 3) {
            DisplayMetrics bannerDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(bannerDisplayMetrics);

            int flipperIndex = bannerViewFlipper.getDisplayedChild();
            // (child + 2) % 3 equals (child - 1) mod 3, which is the view just shown and about to
            // leave. For example, child 0 gives 2, and child 2 gives 1.
            flipperIndex = (flipperIndex + 2) % 3;
            // Example with 5 banners: if mBannerIndex is 4, the next banner is (4 + 2) % 5 = 1.
            // The banner after the current one is already loaded in another view.
            int nextBannerIndex = (mBannerIndex + 2) % imprintADSize;

            int imageScaleWidth = 0;
            if (MyGlobalApp.mBannerImageScaleToFit)
              imageScaleWidth = bannerDisplayMetrics.widthPixels;
            int imageScaleHeight = mMaxBannerHeight;
            try {
              if (flipperIndex == 0) {
                // The tag "b" plus the index records which banner the view now shows. This keeps
                // touches mapped to the right coupon after reuse.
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
              // Out-of-memory on a banner image is swallowed so the rotation keeps going. That
              // slot just keeps its previous bitmap.
              System.gc();
            }
          }

          bannerViewFlipper.showNext();
          mBannerIndex++;
          // This wraps the index around so it always stays in the range 0 to size - 1.
          mBannerIndex = mBannerIndex % imprintADSize;
        }
        mAppDataHandler.postDelayed(this, 4500);
      }
    }
  };

  /**
   * Opens the profile for myImprint, passed as a one-item list at index 0. myImprint must be set
   * before this is posted.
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

  final Runnable mVoiceRecognitionTask = new Runnable() {
    public void run() {
      Intent voiceSearchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      voiceSearchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
          RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      voiceSearchIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
          String.format(Locale.getDefault(), "Example: %s", "Restaurants"));
      // Request code 1234 must match the code checked when the recognizer result comes back.
      startActivityForResult(voiceSearchIntent, 1234);

      mProgressbar.setVisibility(View.INVISIBLE);
    }
  };

  /**
   * Runs after the imprint list has been fetched. It resets the banners, sizes the flipper, and
   * rebinds the search list. It must run on the UI thread because it touches views.
   */
  final Runnable mImprintListFinishUpdateResults = new Runnable() {
    @SuppressWarnings("unchecked")
    public void run() {
      isRetrievingData = false;
      // The running maximum starts at 0. Banners with zero width or height are skipped in the
      // loop, so if none have valid sizes, the final height is 0.
      mMaxBannerHeight = 0;

      DisplayMetrics bannermetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(bannermetrics);

      RelativeLayout.LayoutParams bannerLP =
          (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
      mBannerIndex = 0;
      bannerImgView1.setImageBitmap(null);
      bannerImgView2.setImageBitmap(null);
      bannerImgView3.setImageBitmap(null);

      if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {

        int imageScaleWidth = 0;
        if (MyGlobalApp.mBannerImageScaleToFit)
          imageScaleWidth = bannermetrics.widthPixels;
        // The cap is 60 dp in pixels. For example, at density 2.0 it is 120 px.
        int bannerMaxHeight = (int) (bannermetrics.density * 60.0f);

        // Calculate banner maximum height
        for (int i = 0; i < mImprintADBannerList.size(); i++) {
          ImprintCoupon imprintCoupon = mImprintADBannerList.get(i);
          if (imprintCoupon.getWidth() > 0 && imprintCoupon.getHeight() > 0) {

            double imprintCouponAspectRatio = (double) imprintCoupon.getWidth()
                / (double) imprintCoupon.getHeight();
            // The height is what the banner would take when stretched to the screen width. For
            // example, a 600x100 coupon on a 1080 px screen gives a ratio of 6.0 and a height of
            // 180 px.
            int imprintCouponHeight = (int) (bannermetrics.widthPixels / imprintCouponAspectRatio);
            if (imprintCouponHeight > mMaxBannerHeight)
              mMaxBannerHeight = imprintCouponHeight;
          }
        }

        // The tallest banner is used, but never more than the 60 dp cap.
        if (mMaxBannerHeight < bannerMaxHeight)
          bannerMaxHeight = mMaxBannerHeight;
        mMaxBannerHeight = bannerMaxHeight;

        // Load Ads banner image from URL
        for (int i = 0; i < mImprintADBannerList.size(); i++) {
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

        bannerLP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        bannerViewFlipper.setLayoutParams(bannerLP);

        // Animations are cleared first so that jumping back to child 0 happens without a
        // transition. The chosen animation is applied afterwards.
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

        // Starts the rotation cycle. The rotation only reschedules itself when more than one
        // banner exists.
        ShowBannerCircularPost();

      } else {
        // With no banners, the flipper collapses to zero height.
        bannerLP.height = 0;
        bannerViewFlipper.setLayoutParams(bannerLP);
      }

      // This clears the old adapter's list before the reference is swapped. A new list copied from
      // mImprintList gets a fresh adapter.
      mAdapterImprintList.clear();
      mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
      islAdapter = new ImprintSearchListAdapter(mAdapterImprintList);

      islAdapter.notifyDataSetChanged();
      discoverSearchListView.setOnItemClickListener(islAdapter);
      discoverSearchListView.setAdapter(islAdapter);
      discoverSearchListView.setOnTouchListener(DiscoverListActivity.this);

      discoverSearchListView.requestLayout();
      try {
        // This blocks the UI thread for one second before the list is re-enabled, so the screen
        // does not respond during that time.
        Thread.sleep(1000);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
      discoverSearchListView.setEnabled(true);

      // When there are no results, the empty panel is shown instead. Its text depends on the tab:
      // 0 means businesses, 1 means events, and anything else means places.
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
      // Restores the previous scroll position after rebinding.
      discoverSearchListView.setSelection(mPrevScrolledImprintIndex);

      if (MyGlobalApp.mImprintViewModeType == 0) {
        if (mImprintList == null || mImprintList.size() == 0) {
          mImprintList = new ArrayList<Imprint>();
        }
      }

      mProgressbar.setVisibility(View.INVISIBLE);
    }
  };

  /**
   * This is the same rebind flow as the imprint list, but for the events list. It has no banner
   * handling.
   */
  final Runnable mEventListFinishUpdateResults = new Runnable() {
    public void run() {
      isRetrievingData = false;

      // The old event list is cleared and then replaced by a copy of mDiscoverEventList. The new
      // adapter never shares the fetch list directly.
      mAdapterDiscoverEventList.clear();
      mAdapterDiscoverEventList = new ArrayList<DiscoverItem>(mDiscoverEventList);
      islEventAdapter = new DiscoverEventListAdapter(mAdapterDiscoverEventList);

      islEventAdapter.notifyDataSetChanged();
      discoverEventListView.setOnItemClickListener(islEventAdapter);
      discoverEventListView.setAdapter(islEventAdapter);
      discoverEventListView.setOnTouchListener(DiscoverListActivity.this);

      discoverEventListView.requestLayout();
      try {
        // Also blocks the UI thread for one second before the list is re-enabled.
        Thread.sleep(1000);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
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
      // This reuses mPrevScrolledImprintIndex, so the event list scroll position is shared with
      // the imprint list.
      discoverEventListView.setSelection(mPrevScrolledImprintIndex);

      mProgressbar.setVisibility(View.INVISIBLE);
    }
  };

}

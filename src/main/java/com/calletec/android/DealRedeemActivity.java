/*
 * Shows one coupon passed in the launching intent's extras and lets the user save it to
 * favourites, share it, or redeem it through a QR code. Each resume fills the views from the
 * coupon. When the coupon has a QR and a user is logged in, a background task fetches a QR image
 * from the ads API and decodes it with ZXing. One field of the decoded text then drives a
 * long-held POST to a push endpoint, whose HTTP 200 reply marks the deal redeemed. Logged-out
 * users are sent to a login screen under request code 7890, sharing downloads the coupon image
 * (asking for storage permission under code 42) before opening a chooser, and analytics go to
 * Firebase and, when configured, Google Analytics.
 */
package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Acts as its own gesture listener so one GestureDetector serves both the activity's touches and
 * the buttons' touches; OnBackRestoreListener supplies restoreViewStates, which the back key also
 * calls.
 */
public class DealRedeemActivity extends FragmentActivity
        implements GestureDetector.OnGestureListener, View.OnTouchListener, OnBackRestoreListener {

    /**
     * Holds the QR block; initDealInfo makes it visible only when the coupon has a QR and a user
     * is logged in, and hides it otherwise.
     */
    RelativeLayout mDealRedeemContainerLayout;
    private LinearLayout mDealContainerLayout;

    TextView mDealRedeemTitle;
    private TextView mImprintTitle;

    private ImageView mBackButton;

    /**
     * Created in onCreate with this activity as the listener; onTouchEvent and onTouch both feed
     * it, so a fling is seen whether it starts on the background or on a button.
     */
    private GestureDetector mGestureDetector;

    RelativeLayout mStickyHeaderLayout;
    LinearLayout mSearchContainerLayout;

    ImageView mStickyHeaderSearch;
    /**
     * Found by id in the layout rather than created here; the search icon shows it through
     * mSearchContainerLayout, and the back key and restoreViewStates call its goBack and hide it
     * again.
     */
    FragmentSearchKeyword searchInterfaceFragment;

    private ScrollView mDealRedeemScrollView;

    ImageView mDealCouponImageView;

    private TextView mDealDistanceTextView;

    private TextView mDealHeadlineTextView;

    private TextView mDealDescriptionTextView;

    private TextView mDealExpirationTextView;

    ImageView mImprintRedeemedImage;

    ImageView mDealQRImgView;

    /**
     * Client for the poll request in flight; getCouponPulingInformation replaces it on every poll,
     * and onStop shuts its connection manager down and clears it.
     */
    DefaultHttpClient mDefHttpClient;

    /**
     * Returned by getCouponPulingInformation for any non-200 reply or any exception;
     * makePollingTask treats every non-empty result, this one included, as a failed poll.
     */
    public static final String TIME_OUT = "time_out_error";

    /**
     * Reset to false in onCreate and set to true only when a poll gets HTTP 200.
     */
    public boolean isDealRedeemed;

    ImageView mHomeBgImagView;

    ImageView mSkickyLogoImageView;

    LinearLayout mShareContainerLayout;
    TextView mShareTitleTextView;

    /**
     * Set in onStart, and never cleared, once a usable tracking ID is found; every tracker call
     * checks it first, because mTracker is assigned only in that same branch.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    LayoutInflater mJamaicaInflater;

    /**
     * Rebuilt from the launch intent's extras in onCreate; all view filling, saving, sharing and
     * QR requests read from it.
     */
    ImprintCoupon currentADCoupon;

    ProgressBar   mProgressbar;

    /**
     * Built by shareCurrentCoupon only when the coupon has an image URL; it caches the downloaded
     * bitmap, so a later share skips the download.
     */
    private ImprintAccessory mImprintAccessory = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    private TextView mRedeemdealButton;
    private TextView msavuButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window flags follow the orientation at creation: fullscreen in landscape, status bar
        // shown in portrait. onConfigurationChanged repeats the same rule.
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else{
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_deal_redeem);

        // Lifts all StrictMode thread checks for the main thread, so disk or network calls made
        // there are not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mProgressbar = findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mJamaicaInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mGestureDetector = new GestureDetector(this, this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Every later method dereferences currentADCoupon without a null check, so the launching
        // intent must carry the coupon extras.
        currentADCoupon=ImprintCoupon.fromBundle(bundle);

        mDealRedeemTitle = findViewById(R.id.deal_redeem_title);
        mDealRedeemTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);

        String sniprColor = MyGlobalApp.SETTING_HEADER_BG_COLOR;
        if ( sniprColor != null && sniprColor.length() > 0 ) {
        }

        mHomeBgImagView =  findViewById(R.id.imageViewBa);
        // The blurred built-in background is used only when no home background image is
        // configured. An OutOfMemoryError while blurring is swallowed after a gc hint, which
        // leaves the view empty.
        if ( MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0 ) {

            try {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                bmp = BlurBuilder.fastblur(bmp);
                mHomeBgImagView.setImageBitmap(bmp);
            } catch (Exception exception) {
                exception.printStackTrace();
            } catch (OutOfMemoryError outOfMem) {
                System.gc();
            }
        }


        mBackButton = (ImageView) findViewById(R.id.StickybackButton);

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        // Color.parseColor throws IllegalArgumentException on a malformed colour string; the empty
        // catch keeps the layout's own background in that case.
        if ( MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0 ) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            }
            catch (Exception e) {
            }
        }

        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
        if ( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0 ) {
            try {
                mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            }
            catch (Exception e) {
            }
        }

        searchInterfaceFragment = (FragmentSearchKeyword )getSupportFragmentManager().findFragmentById(R.id.searchFragment);

        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

        // Swaps the search overlay in and the deal content out. onKeyDown and restoreViewStates
        // perform the reverse swap.
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mDealRedeemScrollView.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.INVISIBLE);

                searchInterfaceFragment.AddFocus();
            }
        });

        mDealContainerLayout = (LinearLayout) findViewById(R.id.detail_container_layout);
        mDealRedeemScrollView = (ScrollView) findViewById(R.id.dealRedeemScrollView);

        // Starting state: deal content and header visible, search overlay hidden but laid out.
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mDealRedeemScrollView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);


        mDealCouponImageView= findViewById(R.id.deal_coupon_image);

        mImprintTitle = findViewById(R.id.imprint_business_title);
        mImprintTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        mImprintRedeemedImage = findViewById(R.id.imprint_redeemed_image);

        mDealRedeemContainerLayout = findViewById(R.id.deal_redeem_layout);
        mDealQRImgView = findViewById(R.id.imprint_redeem_QR_Image);

        mDealHeadlineTextView = findViewById(R.id.coupon_headline);
        mDealHeadlineTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mDealDescriptionTextView = findViewById(R.id.coupon_description);
        mDealDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mDealExpirationTextView = findViewById(R.id.coupon_expiration_date);
        mDealDistanceTextView = findViewById(R.id.imprint_distance);
        mDealExpirationTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mDealDistanceTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mShareContainerLayout = findViewById(R.id.share_container_layout);
        mShareTitleTextView = findViewById(R.id.share_title_TextView);
        mShareTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mRedeemdealButton = (TextView) findViewById(R.id.imprint_redeem_deal_button);
        mRedeemdealButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        msavuButton = (TextView) findViewById(R.id.imprint_save_deal_button);
        msavuButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( mEnableGoogleAnalytics ) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button Category")
                            .setAction("Click")
                            .setLabel("Go Back")
                            .build());
                }

                // Hides the spinner before finishing, so a share download still running does not
                // leave it visible while the screen closes.
                mProgressbar.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        // The buttons share the activity's gesture detector, so a left-to-right fling that starts
        // on a button still closes the screen.
        mBackButton.setOnTouchListener(this);

        mRedeemdealButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( mEnableGoogleAnalytics ) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button Category")
                            .setAction("Click")
                            .setLabel("Redeem Deal")
                            .build());
                }

                // The isFinishing guard avoids showing a dialog on an activity whose window is
                // being torn down.
                if ( !isFinishing() ) {
                    // Cancel closes the whole deal screen. Login opens the login mode of
                    // MainContainerActivity under request code 7890, which onActivityResult
                    // handles.
                    AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setMessage("User Account Required");
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(DealRedeemActivity.this, MainContainerActivity.class);
                            intent.putExtra("DefaultFragmentMode", "Log In");
                            startActivityForResult(intent, 7890);
                        }
                    });

                    alertDialog.show();
                    // The dialog's internal views exist only after show(), so they are styled
                    // here; each lookup can come back null, hence the guards. With a screen
                    // density of 2.0, the top margin becomes 20 px.
                    TextView  messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                    if ( messageText != null ) {
                        messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                        params.topMargin=(int)(10*MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(params);
                    }
                    // The title view is found by its framework resource name; if no such view is
                    // found, the null check skips the centring.
                    int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView)alertDialog.findViewById(alertTitleId);
                    if ( alertTitle != null ) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }
                }
            }
        });
        mRedeemdealButton.setOnTouchListener(this);

        msavuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( mEnableGoogleAnalytics ) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button Category")
                            .setAction("Click")
                            .setLabel("Save Deal")
                            .build());
                }

                FavoriteImprintCoupon coupon;
                // Walks backwards so that remove(index) never shifts an entry that has not been
                // checked yet. For example, [A(5), B(7), C(5)] saved again for coupon 5 loses
                // index 2 and then index 0, leaving [B].
                for ( int index = MyGlobalApp.mFavoriteImprintCouponList.size() -1; index >= 0; index-- ) {
                    coupon = MyGlobalApp.mFavoriteImprintCouponList.get(index);
                    // A favourite counts as the same entry only when coupon ID, app ID and
                    // logged-in user ID all match, so other users' copies of the coupon are kept.
                    if ( coupon.getCouponID() == currentADCoupon.getCouponID() && coupon.getAppID() == MyGlobalApp.APP_ID ) {
                        if ( coupon.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID() ) {
                            MyGlobalApp.mFavoriteImprintCouponList.remove(index);
                        }
                    }
                }

                // Copies every coupon field and stamps the entry with the current app ID and user
                // ID, the same keys the removal loop above matches on.
                FavoriteImprintCoupon newcoupon = new FavoriteImprintCoupon(currentADCoupon.getName(),
                        currentADCoupon.getHeading(),
                        currentADCoupon.getPhone(),
                        currentADCoupon.getStreet(),
                        currentADCoupon.getCityState(),
                        currentADCoupon.getGeoLocation(),
                        currentADCoupon.getCouponID(),
                        currentADCoupon.getCoupontypeID(),
                        currentADCoupon.getHeadline(),
                        currentADCoupon.getDescription(),
                        currentADCoupon.getStartDate(),
                        currentADCoupon.getExpireDate(),
                        currentADCoupon.getWidth(),
                        currentADCoupon.getHeight(),
                        currentADCoupon.getCouponURL(),
                        currentADCoupon.getCouponType(),
                        currentADCoupon.isHasQR(),
                        currentADCoupon.getSearchcity(),
                        currentADCoupon.getLastmodified(),
                        currentADCoupon.isSponsored(),
                        currentADCoupon.getDistance(),
                        currentADCoupon.getSubLevel(),
                        currentADCoupon.isLoginRequired(),
                        currentADCoupon.getRedeemedLevel(),
                        currentADCoupon.getLatitude(),
                        currentADCoupon.getLongitude(),
                        currentADCoupon.getGeoLocationIndex(),
                        currentADCoupon.getAction(),
                        currentADCoupon.getWeblink(),
                        MyGlobalApp.APP_ID,
                        MyGlobalApp.mLoginGlobalUser.getUserID(),
                        currentADCoupon.getAverage(),
                        currentADCoupon.getTotal(),
                        currentADCoupon.getBusinessID(),
                        currentADCoupon.getHeadingID(),
                        currentADCoupon.getBookID()
                );

                // The fresh copy goes to the front of the list, and the whole list is persisted at
                // once.
                MyGlobalApp.mFavoriteImprintCouponList.add(0, newcoupon);
                MyGlobalApp.saveFavoriteCouponList(MyGlobalApp.mFavoriteImprintCouponList);

                if ( !isFinishing() ) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setMessage("Saved successfully!");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                    TextView  messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                    if ( messageText != null ) {
                        messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                        params.topMargin=(int)(10*MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(params);
                    }
                    int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView)alertDialog.findViewById(alertTitleId);
                    if ( alertTitle != null ) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }
                }
            }
        });
        msavuButton.setOnTouchListener(this);

        mShareTitleTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( mEnableGoogleAnalytics ) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button Category")
                            .setAction("Click")
                            .setLabel("Share Deal")
                            .build());
                }


                // Whether an image download or a permission request comes first depends on the
                // coupon URL and the storage permission.
                shareCurrentCoupon();

            }
        });

        // Resets the scroll position to the top of the deal content.
        mDealRedeemScrollView.fullScroll(ScrollView.FOCUS_UP);

        //Fixed portrait state
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Hides the redeemed stamp until a poll in makePollingTask succeeds.
        isDealRedeemed = false;
        mImprintRedeemedImage.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The tracking ID is looked up by the starting search location. Analytics are enabled only
        // for a non-empty ID that is not the excluded literal.
        String trackingID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);

        if ( trackingID != null && trackingID.length() > 0 && !trackingID.equalsIgnoreCase("UA-00000000-0") ) {
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        // Paired with reportActivityStop in onStop under the same flag.
        if ( mEnableGoogleAnalytics ) {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Analytics errors are caught here so that a failure cannot stop the redeem-button logic
        // and initDealInfo below from running.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "DealRedeemActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);



            if ( mEnableGoogleAnalytics ) {
                mTracker.setScreenName("DealRedeemActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }



        // QR coupon with a logged-in user: the button is hidden and initDealInfo shows the QR. QR
        // coupon without a user: the button and the login dialog are shown on every resume. Coupon
        // without a QR: the button is hidden.
        if ( currentADCoupon.isHasQR() ) {
            if ( MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ) {
                mRedeemdealButton.setVisibility(View.GONE);
            }
            else {
                mRedeemdealButton.setVisibility(View.VISIBLE);
                if ( !isFinishing() ) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setMessage("User Account Required");
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(DealRedeemActivity.this, MainContainerActivity.class);
                            intent.putExtra("DefaultFragmentMode", "Log In");
                            startActivityForResult(intent, 7890);
                        }
                    });

                    alertDialog.show();
                    TextView  messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                    if ( messageText != null ) {
                        messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                        params.topMargin=(int)(10*MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(params);
                    }
                    int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView)alertDialog.findViewById(alertTitleId);
                    if ( alertTitle != null ) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }
                }
            }
        }
        else {
            mRedeemdealButton.setVisibility(View.GONE);
        }

        // Runs on every resume, so coming back to this screen reloads the coupon image and, for a
        // logged-in QR coupon, starts a new QR download and poll.
        initDealInfo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The header logo is refreshed each time the window regains focus, not only once.
        if ( hasFocus == true ) {

            // Only the search app with a configured company image uses it: a baked-in resource
            // when the key is known, otherwise a Glide download. Every other case shows the
            // default logo for the starting search location.
            if ( MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID ) {
                if ( MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0 ) {
                    if ( MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE) ) {
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    }
                    else {
                        Glide.with(this).asBitmap()
                                .load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                mSkickyLogoImageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
                else {
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
                }
            }
            else {
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-requests portrait, then reapplies the fullscreen rule from the resources' current
        // orientation before handing the new configuration to the superclass.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else{
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 7890 is the code used by both login dialogs. Android delivers this result before
        // onResume, which then runs its own checks and initDealInfo again.
        if ( requestCode == 7890 )  {
            if ( resultCode == RESULT_OK )  {
                // The login screen can return RESULT_OK without a logged-in user, so the user ID
                // is checked again before the QR is loaded.
                if ( MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ) {
                    mRedeemdealButton.setVisibility(View.GONE);
                    initDealInfo();
                }
                else {
                    mRedeemdealButton.setVisibility(View.VISIBLE);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Matches the reportActivityStart call made in onStart.
        if ( mEnableGoogleAnalytics ) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }

        // Shuts down the poll client's connection manager and clears the field, so no poll client
        // outlives the stopped screen.
        if ( mDefHttpClient !=null ) {
            mDefHttpClient.getConnectionManager().shutdown();
            mDefHttpClient = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Only touches that no child view consumed reach this method.
        return mGestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // Returning false here makes onTouch return false on ACTION_DOWN, so the buttons still get
        // their own press and click handling.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A swipe closes the screen only when it moves at least 120 px from left to right, drifts
        // at most 250 px vertically, and exceeds 100 px/s horizontally. For example, x 100 to 300,
        // y drift 40, vx 800 closes it. A null start event ends in the swallowed exception.
        try {
            // Mostly vertical movement is rejected before any horizontal test runs.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
                return false;
            // right to left swipe
            if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
                return false;
            }
            // left to right swipe
            else if(e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
                if ( mEnableGoogleAnalytics ) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("GestureDetector Category")
                            .setAction("onFling")
                            .setLabel("Go Back")
                            .build());
                }

                // Returning true consumes the fling once the screen is closing.
                finish();
                return true;
            }
            // up to down swipe
            else if(e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 100) {
            }
            // down to up swipe
            else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityX) > 100) {
            }
        } catch (Exception e) {
            // nothing
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the search overlay if it is open. Otherwise it resets the overlay
        // state and closes the screen; both paths consume the key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if ( mEnableGoogleAnalytics ) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Keycode Category")
                        .setAction("Click")
                        .setLabel("Go Back")
                        .build());
            }

            if ( mSearchContainerLayout.getVisibility() == View.VISIBLE ) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // With nothing focused there is no window token to pass, so the keyboard step is
                // skipped.
                if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                // Lets the search fragment unwind its own state before the overlay is hidden.
                searchInterfaceFragment.goBack();

                mSearchContainerLayout.setVisibility(View.INVISIBLE);
                mDealRedeemScrollView.setVisibility(View.VISIBLE);
                mStickyHeaderLayout.setVisibility(View.VISIBLE);

                return true;
            }
            else {
                // The overlay is already hidden here, but the reset still calls the fragment's
                // goBack before finishing.
                restoreViewStates();
            }

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Buttons forward their touches here, so a fling that starts on a button is detected too.
        return mGestureDetector.onTouchEvent(event);
    }


    /**
     * Fills the deal views from currentADCoupon and, for a logged-in QR coupon, starts the QR
     * download. The image load and the QR task are asynchronous, so this method returns before
     * either finishes.
     */
    protected void initDealInfo() {
        mProgressbar.setVisibility(View.VISIBLE);

        // Hidden until Glide delivers a bitmap, so a coupon with no URL or a failed load shows no
        // empty frame.
        mDealCouponImageView.setVisibility(View.GONE);
        if ( currentADCoupon.getCouponURL() != null && currentADCoupon.getCouponURL().length() > 0 ) {

            Glide.with(this)
                    .asBitmap()
                    .load(currentADCoupon.getCouponURL())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                            // Runs on the main thread from Glide; layout or memory errors are
                            // caught, so a bad bitmap cannot crash the screen.
                            try {
                                mDealCouponImageView.setVisibility(View.VISIBLE);
                                mDealCouponImageView.setImageBitmap(resource);


                                double ImgWidth = resource.getWidth();
                                double imageWidth = ImgWidth * 1.0D;
                                double ImgHeight = resource.getHeight();
                                // The image is scaled to the screen width with its aspect ratio
                                // kept. A 600×300 bitmap gives a ratio of 2.0, so on a 1080 px
                                // wide screen the view becomes 1080×540.
                                double  ratio =imageWidth / ImgHeight ;

                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                ViewGroup.LayoutParams params = mDealCouponImageView.getLayoutParams();
                                params.width = displayMetrics.widthPixels;
                                int iHeight = (int)(displayMetrics.widthPixels/ratio);
                                params.height = iHeight;

                                mDealCouponImageView.setLayoutParams(params);
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            catch (OutOfMemoryError outOfMem) {
                                System.gc();
                            }

                        }
                    });

        }

        mImprintTitle.setText(currentADCoupon.getName());

        mDealHeadlineTextView.setText(currentADCoupon.getHeadline());
        // The description is hidden, not left blank, when the coupon has none.
        if ( currentADCoupon.getDescription() != null && currentADCoupon.getDescription().length() > 0) {
            mDealDescriptionTextView.setText(currentADCoupon.getDescription());
            mDealDescriptionTextView.setVisibility(View.VISIBLE);
        }
        else {
            mDealDescriptionTextView.setVisibility(View.GONE);
        }
        if ( currentADCoupon.getExpireDate() != null && currentADCoupon.getExpireDate().length() > 0 ) {
            mDealExpirationTextView.setVisibility(View.VISIBLE);
            mDealExpirationTextView.setText(String.format("Expiration date: %s", currentADCoupon.getExpireDate()));
        }
        else {
            mDealExpirationTextView.setVisibility(View.GONE);
        }

        // A negative distance hides the line entirely.
        if ( currentADCoupon.getDistance() >= 0 ) {
            String distanceMessage = "";
            if ( MyGlobalApp.mShowDistanceMile ) {
                if ( currentADCoupon.getDistance() < 5000 ) {
                    // Adding 0.05 before %.1f shifts the rounding upward; 2.94 becomes 2.99 and
                    // shows as "3.0" instead of "2.9". Distances of 5000 or more show a capped
                    // text.
                    distanceMessage = String.format("Distance: %.1f mi", currentADCoupon.getDistance() + 0.05);
                }
                else {
                    distanceMessage = "Distance: 5000+ mi";
                }
            }
            else {
                // 8046.72 equals 5000 × 1.609344, so the kilometre cap matches the mile cap.
                if ( currentADCoupon.getDistance() < 8046.72 ) {
                    distanceMessage = String.format("Distance: %.1f km", currentADCoupon.getDistance() + 0.05);
                }
                else {
                    distanceMessage = "Distance: 8046+ km";
                }
            }

            mDealDistanceTextView.setText(distanceMessage);
            mDealDistanceTextView.setVisibility(View.VISIBLE);
        }
        else {
            mDealDistanceTextView.setVisibility(View.GONE);
        }


        // Needs both a QR coupon and a logged-in user; onResume and onActivityResult show the
        // login prompt otherwise.
        if ( currentADCoupon.isHasQR() && MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ) {
            mDealRedeemContainerLayout.setVisibility(View.VISIBLE);
            mDealQRImgView.setVisibility(View.VISIBLE);

            try {
                // The device's ANDROID_ID is sent with the QR request.
                String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                int publisherID = MyGlobalApp.PUB_ID;
                int appID = MyGlobalApp.SEARCH_APP_ID;
                String keyID = MyGlobalApp.mDealSearchKey;

                // Because && binds tighter than ||, the override applies when PUB_ID is 1042, or
                // when PUB_ID is 1015 and SEARCH_APP_ID is 14 or 17.
                if ( MyGlobalApp.PUB_ID == 1042 || MyGlobalApp.PUB_ID == 1015 && ( MyGlobalApp.SEARCH_APP_ID == 14 || MyGlobalApp.SEARCH_APP_ID == 17 ) ) {
                    keyID = "DEAL_SEARCH_KEY_PLACEHOLDER";
                    publisherID = 1042;
                    appID = 1;
                }

                // Locale.US keeps the %d digits ASCII. URLEncoder turns spaces into '+', and the
                // replacement rewrites them as %20, so "a b" becomes "a%20b".
                String urlStr = String.format(Locale.US, "%s?action=qr&pubid=%d&appid=%d&adid=%d&userid=%d&deviceid=%s&devicetype=21&key=%s",
                        "https://api.coupons.example/api/ads/index.php", publisherID, appID, currentADCoupon.getCouponID(), MyGlobalApp.mLoginGlobalUser.getUserID(), URLEncoder.encode(androidID, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), keyID);

                // The download runs off the main thread; onPostExecute decodes the QR and starts
                // the poll.
                new mImageDownloadTask().execute(urlStr);
            }
            catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            }
        }
        else {
            mDealQRImgView.setVisibility(View.GONE);
            mDealRedeemContainerLayout.setVisibility(View.GONE);
        }

        // Hidden at the end of this synchronous method, before the image or QR task finishes.
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * Downloads the QR bitmap on a background thread and, on the main thread, shows it, decodes it
     * and starts the poll.
     */
    private class mImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                // The query string carries the device id and key, so only the base URL is logged
                Log.e("Image downloading:", urls[0].split("\\?")[0]);
                String urldisplay = urls[0];
                Bitmap mIcon11 = null;
                try {
                    // BitmapFactory.decodeStream returns null for data it cannot decode; network
                    // errors are caught and also leave the result null.
                    InputStream in = FirebasePerfUrlConnection.openStream(new URL(urldisplay));
                    mIcon11 = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
                // Null reaches onPostExecute for any failed download or decode.
                return mIcon11;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            String message = decodeQRImage(result);
            // The image is shown even when decoding failed, as long as the download produced one.
            mDealQRImgView.setImageBitmap(result);

            // A failed download or decode returns silently, with no error dialog.
            if ( message == null ) {
                return;
            }

            // QR payload is pipe-separated; the sixth field is the polling token
            String[] strArray = message.split("\\|");
            if ( strArray != null && strArray.length > 4 ) {
                Integer.parseInt(strArray[4]);
            }

            String polling_key = "";
            // "a|b|c|d|5|tok" splits into six parts, giving a polling key of "tok". "a|b|c" leaves
            // the key empty and leads to the error dialog below.
            if ( strArray != null && strArray.length > 5 ) {
                polling_key = strArray[5];
            }

            if ( message != null && polling_key.length() > 0 ) {
                try {
                    // The key is URL-encoded with '+' rewritten as %20, the same way as the device
                    // ID in the QR URL.
                    String newPushUrl = String.format("%s?action=request&pt=%s",
                            "http://cms.coupons.example:8787/push-notification.js", URLEncoder.encode(polling_key, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                    // Starts the long-held poll whose result decides between the redeemed stamp
                    // and closing the screen.
                    new makePollingTask().execute(newPushUrl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                // OK closes the screen, since no poll was started.
                if ( !isFinishing() ) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setMessage("Error in decoding QR image. please go back and try it again");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    alertDialog.show();
                    TextView  messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                    if ( messageText != null ) {
                        messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                        params.topMargin=(int)(10*MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(params);
                    }
                    int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView)alertDialog.findViewById(alertTitleId);
                    if ( alertTitle != null ) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }
                }
            }
        }
    }

    /**
     * Returns the QR text, or null for a null bitmap or for any decode error.
     */
    private String decodeQRImage(Bitmap bMap) {
        if ( bMap == null ) {
            return null;
        }

        Result result = null;

        try {
            // Copies the bitmap's ARGB pixels row by row into one int array; a 300×300 bitmap
            // needs 90,000 entries.
            int Top2[] = new int[bMap.getWidth() * bMap.getHeight()];
            bMap.getPixels(Top2, 0, bMap.getWidth(), 0 ,0, bMap.getWidth(), bMap.getHeight());
            RGBLuminanceSource source =new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), Top2);
            BinaryBitmap b = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            // ZXing throws NotFoundException, ChecksumException or FormatException when no
            // readable QR is found; the catch turns all of them into null.
            result = reader.decode(b);

            return result.getText();
        }
        catch (Exception e) {
            Log.e("Exception", e.toString());
            return null;
        }
    }

    /**
     * Runs the blocking poll off the main thread and applies its outcome on the main thread.
     */
    private class makePollingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String jsonString = getCouponPulingInformation(urls[0]);
            return jsonString;
        }
        @Override
        protected void onPostExecute(String result) {
            // An empty string means HTTP 200. Null or any other text, including TIME_OUT, closes
            // the screen.
            if (result == null || !result.equals("")) {
                finish();
            } else {
                // Marks the deal redeemed locally, sets the global refresh flag, and reveals the
                // redeemed stamp.
                isDealRedeemed = true;
                MyGlobalApp.REFRESH_REDEEM_DEAL = true;

                mImprintRedeemedImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a POST with no body and blocks until the server replies or a timeout passes. It
     * returns "" for HTTP 200 and TIME_OUT for anything else, including exceptions.
     */
    public String getCouponPulingInformation(String url) {
        // Stored in the shared field so that onStop can shut this client down.
        mDefHttpClient = new DefaultHttpClient();
        final HttpParams httpParams = mDefHttpClient.getParams();
        // 600000 ms is ten minutes, used both for connecting and for waiting for a pooled
        // connection.
        HttpConnectionParams.setConnectionTimeout(httpParams, 600000);
        ConnManagerParams.setTimeout(httpParams, 600000);

        HttpPost httppost = new HttpPost(url);

        httppost.addHeader("Accept", "application/json");

        try {
            // Executes through the Firebase Performance wrapper, which also records the request.
            HttpResponse response = FirebasePerfHttpClient.execute(mDefHttpClient, httppost);

            Log.e("AndroidPolling", "");
            Log.e("AndroidPolling", response.getProtocolVersion() + "");
            Log.e("AndroidPolling", response.getEntity().getContent() + "");

            // Only the status code decides the result; the reply body is never read.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return "";
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached for every non-200 status, not only for exceptions.
        return TIME_OUT;
    }

    @Override
    public void restoreViewStates() {
        searchInterfaceFragment.goBack();

        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mDealRedeemScrollView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Without a coupon image the text-only share is posted at once. With one, the image is
     * downloaded first, or storage permission is requested and onRequestPermissionsResult
     * continues the same steps.
     */
    void shareCurrentCoupon() {
        if ( currentADCoupon.getCouponURL() != null && currentADCoupon.getCouponURL().length() > 0 ) {

            // The width and image URL are stored in the helper that later caches the downloaded
            // bitmap.
            int width = ImprintAccessory.getBitmapImageWidth(currentADCoupon.getCouponURL());

            mImprintAccessory = new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),
                    currentADCoupon.getCouponURL(),
                    width, "profile_coupon", "profile_option_bg",
                    currentADCoupon.getCouponURL()
            );
        }
        else {
            // Returns before the permission check, so request code 42 is only ever sent after
            // mImprintAccessory has been built.
            mAppDataHandler.post(mSendingEmailUpdateTask);
            return;
        }


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // A bitmap from an earlier share is reused, so the download runs at most once per
            // helper.
            if (mImprintAccessory.getBitmap() == null) {
                mProgressbar.setVisibility(View.VISIBLE);

                // The download runs on a plain thread; exceptions are swallowed, and the share is
                // then never posted and the spinner stays visible.
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            String path = URLDecoder.decode( currentADCoupon.getCouponURL(), MyGlobalApp.ENCODING_CHARSET);

                            // lastIndexOf returns -1 when there is no '/', so adding 1 makes the
                            // whole path the file name. "img/deal%201.png" decodes to "img/deal
                            // 1.png", and the name becomes "deal 1.png".
                            int lastIndex = path.lastIndexOf("/") + 1;
                            if (lastIndex < 0) lastIndex = 0;

                            String fileName = path.substring(lastIndex);

                            // The image is saved under mFilePhysicalDir with this name;
                            // mSendingEmailUpdateTask rebuilds the same path to attach it.
                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(currentADCoupon.getCouponURL(), fileName, MyGlobalApp.mFilePhysicalDir));

                            // The share is posted back to the main thread, because it starts
                            // activities and changes views.
                            mAppDataHandler.post(mSendingEmailUpdateTask);
                        } catch (Exception ex) {
                        }

                    }
                };
                thread.start();
            } else {
                mAppDataHandler.post(mSendingEmailUpdateTask);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Both branches make the same request; the result arrives in
            // onRequestPermissionsResult under code 42.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
        }
    }



    /**
     * A no-argument Handler binds to the looper of the thread that runs this initializer, the main
     * thread that constructs the activity, so posted tasks run on the UI thread.
     */
    private Handler mAppDataHandler = new Handler();
    /**
     * Builds the share text and attachments from currentADCoupon and opens a chooser; it runs on
     * the main thread through mAppDataHandler.
     */
    private Runnable mSendingEmailUpdateTask = new Runnable() {
        public void run() {
            ArrayList<String> imageFiles = new ArrayList<String>();
            try {
                // Rebuilds the same file path the download wrote to; with no coupon URL, the share
                // carries text only.
                if ( currentADCoupon.getCouponURL() != null && currentADCoupon.getCouponURL().length() > 0 ) {
                    String path = URLDecoder.decode(currentADCoupon.getCouponURL(), MyGlobalApp.ENCODING_CHARSET);
                    int lastIndex = path.lastIndexOf("/") + 1;
                    if (lastIndex < 0) lastIndex = 0;

                    String fileName = path.substring(lastIndex);
                    imageFiles.add(MyGlobalApp.mFilePhysicalDir + "/" + fileName);
                }
            }
            catch (Exception ex) {
            }


            String userName = currentADCoupon.getName();
            // Builds the address line from street and city. With street "12 Main St" and city
            // "Springfield", the text becomes "Name\n12 Main St, Springfield"; with both empty,
            // only the name remains.
            userName = currentADCoupon.getStreet() == null ? "" : currentADCoupon.getStreet();
            userName = userName.trim();
            String cityState = currentADCoupon.getCityState() == null ? "" : currentADCoupon.getCityState();
            if ( userName.length() == 0 ) {
                userName = cityState;
            }
            else if ( cityState.trim().length() > 0 ) {
                userName += ", " + cityState;
            }
            if ( userName.trim().length() > 0 ) {
                userName = currentADCoupon.getName() + "\n" + userName;
            }
            else {
                userName = currentADCoupon.getName();
            }

            String phoneNumber = currentADCoupon.getPhone();
            // Phone, headline, description, distance and expiry are each appended on their own
            // line, and only when present.
            if ( phoneNumber != null && phoneNumber.length() > 0 ) {
                userName += "\n" + phoneNumber;
            }

            if ( currentADCoupon.getHeadline() != null ) {
                userName += ("\n" + currentADCoupon.getHeadline());
            }


            if ( currentADCoupon.getDescription() != null && currentADCoupon.getDescription().length() > 0 ) {
                userName += ("\n" + currentADCoupon.getDescription());
            }

            // Unlike the on-screen line, the shared distance has no unit and no 0.05 offset, and
            // zero is left out.
            if ( currentADCoupon.getDistance() > 0 ) {
                userName += ("\n" + String.format("Distance: %.1f", currentADCoupon.getDistance()));
            }
            if ( currentADCoupon.getExpireDate() != null && currentADCoupon.getExpireDate().length() > 0 ) {
                userName += ("\n" + String.format("Expiration date: %s", currentADCoupon.getExpireDate()));
            }

            // Appends the fixed footer text after blank lines.
            userName += "\n\n\n\n\nSent from the Yellow Pages App";



            // The action is chosen by the attachment count, which also decides the extras and MIME
            // type below.
            final Intent emailIntent;
            if (imageFiles.size() > 1) {
                emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            } else {
                emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            }
            // Empty recipient arrays leave the To and Cc fields blank for the user to fill in.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[0]);
            String productName = currentADCoupon.getName();
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, productName);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, userName);
            // Set alongside EXTRA_TEXT for messaging apps that read the sms_body extra.
            emailIntent.putExtra("sms_body", userName);

            if (imageFiles.size() == 1) {
                Uri uri = null ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile( DealRedeemActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imageFiles.get(0)) );
                    // Grants URI access to every app that can handle the intent, because the
                    // user's choice is not known yet.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    uri = Uri.fromFile(new File(imageFiles.get(0)));
                }

                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.setType("image/*");
            } else if (imageFiles.size() > 1) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String attachment : imageFiles) {
                    File file = new File(attachment);

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile( DealRedeemActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file );
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } else {
                        uri = Uri.fromFile(file);
                    }


                    uris.add(uri);
                }

                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                emailIntent.setType("image/*");
            } else {
                // With no attachment the intent carries text only.
                emailIntent.setType("text/plain");
            }

            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            // Queries the apps that handle the prepared share intent, so that each can get its own
            // explicit intent.
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    String packageName = info.activityInfo.packageName;
                    String className = info.activityInfo.name;

                    // Activities whose class name contains "google.zxing" are left out of the
                    // chooser.
                    if ( className.contains("google.zxing") ) {
                        continue;
                    }

                    Intent targetedShareIntent = new Intent();
                    // An explicit component makes each intent open exactly the activity it was
                    // built for.
                    targetedShareIntent.setComponent(new ComponentName(packageName, className));

                    if (imageFiles.size() > 1) {
                        targetedShareIntent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                    } else {
                        targetedShareIntent.setAction(android.content.Intent.ACTION_SEND);
                    }

                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_CC, new String[0]);

                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, userName);
                    targetedShareIntent.putExtra("sms_body", userName);


                    // Each targeted intent repeats the same text, subject and attachment as
                    // emailIntent, because a fresh Intent carries no extras.
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, currentADCoupon.getName());

                    if (imageFiles.size() == 1) {
                        Uri uri = null ;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile( DealRedeemActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imageFiles.get(0)) );
                            // URI permission is granted again for the targeted intent's resolvers,
                            // which are limited to its one component.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else {
                            uri = Uri.fromFile(new File(imageFiles.get(0)));
                        }

                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        targetedShareIntent.setType("image/*");
                    } else if (imageFiles.size() > 1) {
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (String attachment : imageFiles) {
                            File file = new File(attachment);

                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile( DealRedeemActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file );
                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            } else {
                                uri = Uri.fromFile(file);
                            }

                            uris.add(uri);
                        }

                        targetedShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        targetedShareIntent.setType("image/*");
                    } else {
                        targetedShareIntent.setType("text/plain");
                    }

                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }

            // The first targeted intent becomes the chooser's base and the rest are offered as
            // extra choices, so every app appears exactly once.
            if (!targetedShareIntents.isEmpty()) {
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getApplicationContext().getString(R.string.ShareBusinessProfile));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
            else {
                // With no handler found, the chooser falls back to the generic intent.
                startActivity(Intent.createChooser(emailIntent, getApplicationContext().getString(R.string.ShareBusinessProfile)));
            }

            // Clears the spinner that shareCurrentCoupon or the permission result turned on.
            mProgressbar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 42 resumes the share after the storage permission dialog.
        switch (requestCode) {
            case 42: {

                // Repeats shareCurrentCoupon's download-or-reuse step. mImprintAccessory is
                // non-null here, because code 42 is requested only after it is built.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mImprintAccessory.getBitmap() == null) {
                        mProgressbar.setVisibility(View.VISIBLE);

                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    String path = URLDecoder.decode(currentADCoupon.getCouponURL(), MyGlobalApp.ENCODING_CHARSET);

                                    int lastIndex = path.lastIndexOf("/") + 1;
                                    if (lastIndex < 0) lastIndex = 0;

                                    String fileName = path.substring(lastIndex);
                                    mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(currentADCoupon.getCouponURL(), fileName, MyGlobalApp.mFilePhysicalDir));

                                    mAppDataHandler.post(mSendingEmailUpdateTask);
                                } catch (Exception ex) {
                                }

                            }
                        };
                        thread.start();
                    } else {
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                    }
                } else {
                    // On denial nothing is shared; the user only sees the explanation dialog.
                    if ( !isFinishing() ) {
                        AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialog.setMessage("You are not allowed to access to external storage");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        TextView  messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                        if ( messageText != null ) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                            params.topMargin=(int)(10*MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(params);
                        }
                        int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView alertTitle = (TextView)alertDialog.findViewById(alertTitleId);
                        if ( alertTitle != null ) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                    }
                }
                break;
            }
            case 45:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                break;
        }
    }
}

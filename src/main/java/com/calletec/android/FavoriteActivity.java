/*
 * Shows the user's favorite businesses as a list tab and lets the user open, call or unfavorite
 * each one. onResume either fetches the favorites from the server through mFavoriteGetTask or
 * reads the app-wide MyGlobalApp.mFavoriteList, then binds the result to an
 * ImprintFavoriteListAdapter. Tapping a row looks up the business on a worker thread through
 * getBusinessImprintData, then posts mPopImprintProfile to open ProfileActivity. A row's delete
 * icon records its index in selectedFavoriteIndex and opens an overlay; confirming removes the
 * entry locally and, for a logged-in user, on the server through mFavoriteDeleteTask. The back
 * key, the back button and a left-to-right fling each call restoreViewStates and switch the shared
 * tab host to tab 0.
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
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the gesture listener so that swipes can trigger navigation. Implements the touch
 * listener so the list can hand its touches to that detector. Implements OnBackRestoreListener
 * through restoreViewStates, which resets the panels.
 */
public class FavoriteActivity extends FragmentActivity implements GestureDetector.OnGestureListener, View.OnTouchListener ,OnBackRestoreListener{


    /**
     * Created in onInitialization. It is fed by both onTouchEvent and onTouch, and only its
     * onFling callback acts on anything.
     */
    private GestureDetector mGestureDetector;
    private ListView favoriteBusinessListView;
    ProgressBar mProgressbar;
    AlertDialog internetConnectionAlertDialog;
    SharedPreferences mGlobalPrefs;
    String mDataRetrievedURL;
    boolean isRetrievingData;
    /**
     * Result of the last row-tap lookup. It is written on the worker thread in onItemClick and
     * read on the UI thread by mPopImprintProfile and by the call-dialog analytics. It is null
     * when no listing matched or the lookup failed.
     */
    Imprint myImprint;
    /**
     * Decoded search URL of the tapped favorite, sent to the profile screen together with
     * myImprint.
     */
    String myImprintCategoryURL;
    /**
     * Created during field initialisation on the UI thread, so runnables that the worker thread
     * posts to it run on the UI thread.
     */
    private Handler mGlobalDataHandler = new Handler();
    LayoutInflater mGlobalInflater;
    LinearLayout mBannerBottomPanel;


    /**
     * Index into mUserFavoriteList of the row waiting in the unfavorite overlay, or -1 for none. A
     * row's delete icon sets it, and the confirm button checks it against the list bounds and then
     * resets it to -1.
     */
    int selectedFavoriteIndex = -1;
    /**
     * After onResume or the fetch task this is the same object as MyGlobalApp.mFavoriteList, so
     * removing an item from the global list also removes it here.
     */
    public FavoritesList mUserFavoriteList;

    TextView mFavoriteTitleTextView;

    ImageView mStickyHeaderSearch;
    ImageView mStickySearchSort;
    ImageView mSkickyLogoImageView;

    ImageView mHomeBgImagView;
    ImageView favoritebackbutton;
    RelativeLayout mStickyHeaderLayout;
    RelativeLayout mOverlayMainLayout;
    LinearLayout mOverlayAlphaLayout;
    LinearLayout mSearchContainerLayout;
    RelativeLayout mFavoriteViewContainerLayout;

    /**
     * Replaced with a new adapter each time the favorites are bound. The confirm action calls
     * notifyDataSetChanged on whichever adapter is current.
     */
    ImprintFavoriteListAdapter isImprintListAdapter;

    LinearLayout mEmptyFavoriteControLayout;
    TextView mEmptyFavoriteInfoTextView;
    LinearLayout mUnfavoriteControLayout;
    TextView mUnfavoriteInfoTextView;
    TextView mUnfavoriteActionButton;
    TextView mUnfavoriteCancelButton;


    /**
     * Keyword search fragment inside mSearchContainerLayout. AddFocus is called when that panel
     * opens, and goBack is called whenever it is closed or reset.
     */
    FragmentSearchKeyword searchInterfaceFragment;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Becomes true only in onStart when a tracker id is configured, and nothing here sets it back
     * to false. Every use of mTracker is behind this flag, because mTracker stays null when the
     * flag is false.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    /**
     * Posted to mGlobalDataHandler at the end of every row-tap lookup, whether or not a listing
     * was found. When myImprint is set it opens ProfileActivity. It also hides the spinner that
     * onItemClick showed.
     */
    final Runnable mPopImprintProfile = new Runnable() {
        @Override
        public void run() {
            if (myImprint!=null) {
                Intent intent = new Intent(FavoriteActivity.this, ProfileActivity.class);
                ArrayList<Imprint> isLSImprintArrayList = new ArrayList<Imprint>();
                isLSImprintArrayList.add(myImprint);
                Bundle bundle = new Bundle();
                // The profile screen receives a one-item list at index 0, plus the decoded search
                // URL for loading categories.
                bundle.putString("LoadingImprintCategoryList", myImprintCategoryURL);
                bundle.putParcelableArrayList("LSImprintArrayList", isLSImprintArrayList);
                bundle.putInt("LSImprintListCurrentIndex", 0);
                bundle.putInt("PageSearchType", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            mProgressbar.setVisibility(ProgressBar.INVISIBLE);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        if (Build.VERSION.SDK_INT > 9) {
            // Allows any operation, including network and disk access, on this thread without a
            // StrictMode penalty.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        isRetrievingData = false;
        mGlobalPrefs = getPreferences(MODE_PRIVATE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Built once and only shown when offline. Its only button just dismisses it.
        internetConnectionAlertDialog= new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("Network Connection Required")
                .setMessage("Ensure that airplane mode is turned off or Wi-Fi is enabled.")
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        onInitialization();
        boolean isInternetAvailable = checkInternetConnection();
        // When offline, the dialog is shown unless it is already up or the activity is finishing,
        // and the spinner is kept hidden.
        if (!isInternetAvailable) {
            try {
                if (!internetConnectionAlertDialog.isShowing()) {
                    if (!isFinishing()) {
                        internetConnectionAlertDialog.show();
                        // The message and title views exist only after show(), so they are
                        // centered afterwards, and both lookups are null-checked. The top margin
                        // is 10 dp scaled by the screen density, for example 30 px at density 3.
                        TextView messageText = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        // The title view's id is looked up by name in the android package at run
                        // time, so it can be 0. In that case findViewById finds nothing and the
                        // null check skips the centering.
                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView dialogTitle = (TextView) internetConnectionAlertDialog.findViewById(titleId);
                        if (dialogTitle != null) {
                            dialogTitle.setGravity(Gravity.CENTER);
                        }
                    }
                }
            }
            catch (Exception ex1){}
            mProgressbar.setVisibility(ProgressBar.INVISIBLE);
        }
        else {
            // The portrait lock is requested here only when a network was found;
            // onConfigurationChanged requests it again on every configuration change.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Analytics is enabled only when the tracker id for the start location is non-empty and is
        // not the excluded default id. Once enabled, the flag stays set for the life of the
        // activity.
        String trackingUA = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (trackingUA!=null && trackingUA.length()>0 && !trackingUA.equalsIgnoreCase("UA-00000000-0"))
        {
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        if (mEnableGoogleAnalytics){
            // The start is reported only when the flag is set. onStop checks the same flag, so the
            // reportActivityStart and reportActivityStop calls come in pairs.
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }

    }
    @Override
    protected void onStop(){
        super.onStop();
        if (mEnableGoogleAnalytics){
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onResume(){
        try {
            Bundle bParams = new Bundle();
            bParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "FavoriteActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bParams);

            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("FavoriteActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // Favorites are fetched from the server once per logged-in session. The flag is set before
        // the request starts, so a second resume during the fetch does not start another one.
        // mFavoriteGetTask replaces the global list with the server's once the server answers.
        if (MyGlobalApp.mLoginGlobalUser.getUserID()>0 && !MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES){
            MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
            // The ids are formatted with Locale.US so that the digits stay ASCII whatever the
            // device locale is.
            String mFavoriteGetURL  = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&userid=%d", "https://api.directory-service.example/ywusers/favorites.php",MyGlobalApp.PUB_ID,MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
            mFavoriteGetTask GetTask = new mFavoriteGetTask();
            GetTask.execute(mFavoriteGetURL);
        }
        else{
            // No fetch is needed here, either because no user is logged in or because this session
            // has already fetched. The app-wide list is shown directly.
            FavoritesList sFavoriteList =null;
            sFavoriteList = MyGlobalApp.mFavoriteList;
            mUserFavoriteList = sFavoriteList;
            if (sFavoriteList!=null && sFavoriteList.size()!=0) {
                mEmptyFavoriteControLayout.setVisibility(View.GONE);
            }
            else {
                mEmptyFavoriteControLayout.setVisibility(View.VISIBLE);
            }
            // A new adapter is bound on each resume so that it holds whatever list object
            // MyGlobalApp.mFavoriteList currently refers to.
            isImprintListAdapter = new ImprintFavoriteListAdapter(mUserFavoriteList);
            isImprintListAdapter.notifyDataSetChanged();
            // The adapter also receives row clicks. The list passes its touches to the gesture
            // detector so that flings work over the rows.
            favoriteBusinessListView.setOnItemClickListener(isImprintListAdapter);
            favoriteBusinessListView.setAdapter(isImprintListAdapter);
            favoriteBusinessListView.setOnTouchListener(FavoriteActivity.this);
            favoriteBusinessListView.requestLayout();
        }
        if (MyGlobalApp.SETTING_HOME_BG_IMAGE!=null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0){
            // A configured background URL is loaded as a bitmap and blurred when it arrives.
            // onInitialization draws the bundled background only when no URL is set, so these two
            // never both run.
            Glide.with(this)
                    .asBitmap()
                    .load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
                    .into(new SimpleTarget<Bitmap>() {
                        public void onResourceReady(Bitmap imageResource, Transition<? super Bitmap> glideAnimation) {
                            try {
                                Bitmap blurBitmap = BlurBuilder.fastblur(imageResource);
                                mHomeBgImagView.setImageBitmap(blurBitmap);
                            }
                            catch(Exception ex){
                                ex.printStackTrace();
                            }
                            catch(OutOfMemoryError error){
                                // On OutOfMemoryError the background stays as it was and a garbage
                                // collection is requested.
                                System.gc();
                            }
                        }
                    });
        }
        favoriteBusinessListView.setVisibility(View.VISIBLE);
        // The empty-state check is repeated here because, on the fetch path, mUserFavoriteList
        // still holds its earlier value (null on the first resume). onPostExecute sets the panel
        // again once the server answers.
        if (mUserFavoriteList!=null && mUserFavoriteList.size()!=0){
            mEmptyFavoriteControLayout.setVisibility(View.GONE);
        }
        else {
            mEmptyFavoriteControLayout.setVisibility(View.VISIBLE);
        }
        if (MyGlobalApp.mProfileNeedLocationLooped){
            // Clears this shared flag whenever this screen resumes.
            MyGlobalApp.mProfileNeedLocationLooped = false;
        }
        super.onResume();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID){
                if (MyGlobalApp.SETTING_COMPANY_IMAGE!=null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0)
                {
                    if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    }
                    else {
                        Glide.with(this)
                                .asBitmap()
                                .load(MyGlobalApp.SETTING_COMPANY_IMAGE)
                                .into(new SimpleTarget<Bitmap>() {
                                    public void onResourceReady(Bitmap imageResource, Transition<? super Bitmap> glideAnimation) {
                                        mSkickyLogoImageView.setImageBitmap(imageResource);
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
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        else {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mEnableGoogleAnalytics){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Keycode Category")
                        .setAction("Click")
                        .setLabel("Go Back")
                        .build());
            }
            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus is null when no view has focus, so the keyboard hide is skipped
                // in that case.
                if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                searchInterfaceFragment.goBack();
                mSearchContainerLayout.setVisibility(View.INVISIBLE);
                mFavoriteViewContainerLayout.setVisibility(View.VISIBLE);
                mStickyHeaderLayout.setVisibility(View.VISIBLE);
                return true;
            }
            else
            {
                mProgressbar.setVisibility(ProgressBar.INVISIBLE);
                restoreViewStates();
                if (TabActivityMy.tabHost!=null) {
                    TabActivityMy.tabHost.setCurrentTab(0);
                }
                return true;
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            MyGlobalApp.mRefreshSearch = true;
            Intent intent = new Intent(this, ListMapActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up every view and wires its listeners. It must run after setContentView and before
     * onResume, which uses favoriteBusinessListView and mEmptyFavoriteControLayout.
     */
    private void onInitialization()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mGlobalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(ProgressBar.INVISIBLE);

        mGestureDetector = new GestureDetector(this, this);
        selectedFavoriteIndex = -1;

        mBannerBottomPanel = (LinearLayout)findViewById(R.id.banner_bottom_panel);

        mHomeBgImagView=(ImageView)findViewById(R.id.imageViewBa);
        // The bundled background is decoded and blurred here only when no background URL is
        // configured; otherwise onResume loads the image from the URL.
        if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                Bitmap blurBitmap = BlurBuilder.fastblur(originalBitmap);
                mHomeBgImagView.setImageBitmap(blurBitmap);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            catch(OutOfMemoryError error){
                System.gc();
            }
        }

        mSearchContainerLayout = (LinearLayout)findViewById(R.id.search_container_layout);
        mFavoriteViewContainerLayout = (RelativeLayout)findViewById(R.id.detail_favorite_layout);
        favoritebackbutton=(ImageView)findViewById(R.id.favoritebackbutton);
        favoritebackbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                restoreViewStates();
                if (TabActivityMy.tabHost!=null) {
                    TabActivityMy.tabHost.setCurrentTab(0);
                }
            }
        });
        mFavoriteTitleTextView = (TextView)findViewById(R.id.imprint_favorite_Title);
        mFavoriteTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
        {
        }

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        // Color.parseColor throws on a string it cannot parse. The catch then leaves the layout's
        // own header background in place.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            }
            catch (Exception ex){

            }
        }
        // Taken from the support fragment manager by its id. restoreViewStates and onKeyDown call
        // into it, so it must be found before either of them runs.
        searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);

        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mStickySearchSort = (ImageView) findViewById(R.id.StickyimageViewSort);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

        // Starting state: search panel hidden, favorites and sticky header shown.
        // restoreViewStates returns the screen to this same state.
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mFavoriteViewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);

        // The search icon swaps the header and the favorites for the search panel, then puts focus
        // into the fragment's input.
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                FavoriteActivity.this.mSearchContainerLayout.setVisibility(View.VISIBLE);
                mFavoriteViewContainerLayout.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.INVISIBLE);
                searchInterfaceFragment.AddFocus();
            }
        });
        mStickySearchSort.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        favoriteBusinessListView = (ListView)findViewById(R.id.favorite_listView);

        mEmptyFavoriteControLayout = (LinearLayout)findViewById(R.id.emptyFavoriteControLayout);
        mEmptyFavoriteInfoTextView = (TextView)findViewById(R.id.emptyFavoriteInfoTextView);
        mEmptyFavoriteInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // The empty-state panel stays hidden until onResume or the fetch task knows whether the
        // list is empty.
        mEmptyFavoriteControLayout.setVisibility(View.GONE);
        mOverlayMainLayout = (RelativeLayout)findViewById(R.id.overlayMainLayout);
        // The unfavorite overlay starts hidden; a row's delete icon shows it.
        mOverlayMainLayout.setVisibility(View.GONE);
        mOverlayAlphaLayout = (LinearLayout)findViewById(R.id.overlayAlphaLayout);
        // The empty listener makes the dimmed backdrop clickable, so taps on it are consumed
        // instead of reaching the list below.
        mOverlayAlphaLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        mUnfavoriteInfoTextView = (TextView)findViewById(R.id.unfavoriteInfoTextView);
        mUnfavoriteInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mUnfavoriteActionButton= (TextView)findViewById(R.id.iUnFavoriteActionButton);
        mUnfavoriteActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // Confirms the unfavorite for the row stored in selectedFavoriteIndex, then closes the
        // overlay.
        mUnfavoriteActionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // An index that is out of range, for example -1 when no row was chosen,
                    // returns at once.
                    if (selectedFavoriteIndex < 0 || selectedFavoriteIndex >= mUserFavoriteList.size()){
                        return;
                    }
                    FavoriteItem iTargetFavoriteItem = (FavoriteItem)mUserFavoriteList.get(selectedFavoriteIndex);
                    boolean isRemoveAlreadyFromStandAloneList = false;
                    // The global entry is matched by user id plus a case-insensitive comparison of
                    // name and phone, not by object identity. Only the first match is removed, and
                    // the global list is saved right after. Because mUserFavoriteList normally
                    // refers to the same list object, the row disappears from the screen as well.
                    for (int i = 0; i < MyGlobalApp.mFavoriteList.size(); i++) {
                        FavoriteItem cFavoriteItem = (FavoriteItem)MyGlobalApp.mFavoriteList.get(i);
                        if (cFavoriteItem.getUserID() == iTargetFavoriteItem.getUserID() && cFavoriteItem.getName().equalsIgnoreCase(iTargetFavoriteItem.getName()) && cFavoriteItem.getPhone().equalsIgnoreCase(iTargetFavoriteItem.getPhone())) {
                            MyGlobalApp.mFavoriteList.remove(i);
                            MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
                            isRemoveAlreadyFromStandAloneList = true;
                            break;
                        }
                    }
                    // For a logged-in user the server copy is deleted by its favorite id. If no
                    // global entry matched, the row is removed from mUserFavoriteList directly so
                    // that the screen still drops it.
                    if (MyGlobalApp.mLoginGlobalUser.getUserID()>0){
                        String mFavoriteDeleteURL  = String.format(Locale.US, "%s?pubid=%d&appid=%d&action=delete&userid=%d&favoriteid=%d", "https://api.directory-service.example/ywusers/favorites.php",MyGlobalApp.PUB_ID,MyGlobalApp.APP_ID,MyGlobalApp.mLoginGlobalUser.getUserID(), iTargetFavoriteItem.getFavoriteID());
                        mFavoriteDeleteTask DeleteTask = new mFavoriteDeleteTask();
                        DeleteTask.execute(mFavoriteDeleteURL);
                        if (!isRemoveAlreadyFromStandAloneList) {
                            mUserFavoriteList.remove(selectedFavoriteIndex);
                        }
                    }
                    selectedFavoriteIndex = -1;
                    if (mUserFavoriteList!=null && mUserFavoriteList.size()!=0){
                        mEmptyFavoriteControLayout.setVisibility(View.GONE);
                    }
                    else {
                        mEmptyFavoriteControLayout.setVisibility(View.VISIBLE);
                    }
                    // Redraws the rows from the list the adapter holds, after the empty-state
                    // panel has been updated for the new size.
                    isImprintListAdapter.notifyDataSetChanged();
                }
                catch(Exception ex2)
                {
                    Log.e("Error", ex2.toString());
                }
                // Closes the overlay and shows the tab bar again, which the delete icon hid.
                mOverlayMainLayout.setVisibility(View.GONE);
                if (TabActivityMy.tabHost!=null) {
                    TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
                }
            }
        });
        mUnfavoriteCancelButton= (TextView)findViewById(R.id.iUnfavoriteCancelButton);
        mUnfavoriteCancelButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mUnfavoriteCancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cancel closes the overlay but leaves selectedFavoriteIndex unchanged; the next
                // delete icon tap overwrites it.
                mOverlayMainLayout.setVisibility(View.GONE);
                if (TabActivityMy.tabHost!=null) {
                    TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
                }
            }
        });
        mUnfavoriteControLayout= (LinearLayout)findViewById(R.id.replaceControLayout);
    }
    /**
     * Runs the search query synchronously and returns the first listing whose name, with &nbsp;
     * removed and trimmed, equals the favorite name ignoring case. It returns null when the count
     * "lct" is 0, nothing matches, or any network or JSON step fails.
     */
    public Imprint getBusinessImprintData(String sImprintBusinessName, String sImprintSearchURL)
    {
        try
        {
            URL imprintQueryURL = new URL(sImprintSearchURL);
            URLConnection imprintConnection = (URLConnection) FirebasePerfUrlConnection.instrument(imprintQueryURL.openConnection());
            imprintConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            imprintConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            String imprintFile = IP_Methods.convertStreamToString(imprintConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject imprintRoot = new JSONObject(imprintFile);
            // getInt throws when "lct" is missing or not a number. That exception lands in the
            // catch, so the method returns null.
            if (imprintRoot.getInt("lct")>0)
            {
                JSONArray Limprints = imprintRoot.getJSONArray("l");
                for(int i=0;i<Limprints.length();++i)
                {
                    JSONObject imprintItem=Limprints.getJSONObject(i);
                    // The name comparison uses the cleaned name: for example, "Blue&nbsp;Door "
                    // has the entity removed and is trimmed to "BlueDoor", which must then equal
                    // the stored favorite name ignoring case.
                    String sImprintName = imprintItem.getString("n").replaceAll("&nbsp;", "").trim();
                    if (sImprintBusinessName.equalsIgnoreCase(sImprintName))
                    {
                        // The Imprint is built from the whole JSON item by
                        // MyGlobalApp.parse2Imprint, along with the cleaned name and the "h" field
                        // cleaned in the same way.
                        return MyGlobalApp.parse2Imprint(imprintItem, sImprintName, imprintItem.getString("h").replaceAll("&nbsp;", "").trim());
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
    // Flat-earth approximation: degrees to miles, scaled by the configured length factor
    private double calculateDistance(double sourceLatitude, double sourceLongitude, double destLatitude, double destLongitude) {
        double latitudeDelta = destLatitude - sourceLatitude;
        // The longitude difference is scaled by the cosine of the destination latitude. At 60
        // degrees the cosine is 0.5, so a 2-degree longitude difference counts as 1 degree.
        double longitudeDelta = (destLongitude - sourceLongitude) * Math.cos((float) (destLatitude * Math.PI / 180.0));
        // Example: a point 0.5 degrees north with no east offset gives 0.5 × 69.172 = 34.586
        // before the result is multiplied by mLengthFactor.
        return Math.sqrt((float) (latitudeDelta * latitudeDelta + longitudeDelta * longitudeDelta)) * 69.172 * MyGlobalApp.mLengthFactor;
    }
    /**
     * Fetches the logged-in user's favorites into a new MyGlobalApp.mFavoriteList. Any network or
     * parse error yields null.
     */
    private class mFavoriteGetTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... mTargetURL) {
            try {
                URL loginServiceURL = new URL(mTargetURL[0]);
                //create the new connection
                URLConnection loginServiceConnection = (URLConnection) FirebasePerfUrlConnection.instrument(loginServiceURL.openConnection());
                //set up some things on the connection
                loginServiceConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                loginServiceConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                //and connect!
                String jsonLoginServiceResponse = IP_Methods.convertStreamToString(loginServiceConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                //return the output file from the response
                return  (new JSONObject(jsonLoginServiceResponse));
            }
            catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(JSONObject mGetResult) {
            try {
                // A null response (server not reached) keeps the list the app kept locally. Any
                // answer replaces it; a status other than 1 leaves it empty.
                int mGetResultCode = 0;
                if (mGetResult!=null){
                    MyGlobalApp.mFavoriteList = new FavoritesList();
                    mGetResultCode = mGetResult.getInt("status");
                }
                // Only status 1 reads the "favorites" array. This check also covers a null
                // mGetResult, because the code stays 0 in that case and the array is never
                // touched.
                if (1==mGetResultCode){
                    JSONArray mFavoritesRoot = mGetResult.getJSONArray("favorites");
                    if (mFavoritesRoot.length()>0){

                        for(int i=0;i<mFavoritesRoot.length();++i){
                            JSONObject mFavoriteItem=mFavoritesRoot.getJSONObject(i);

                            // The favoriteid and datestamp values arrive as strings and are
                            // parsed. A malformed value throws into the outer catch, which leaves
                            // only the items added so far, skips the save and the rebinding, and
                            // just hides the spinner.
                            int sFavoriteID = Integer.parseInt(mFavoriteItem.getString("favoriteid").toString());
                            String sFavoriteName = mFavoriteItem.getString("name").replaceAll("&nbsp;", "").trim();
                            String sFavoriteAddress = mFavoriteItem.getString("address").replaceAll("&nbsp;", "").trim();
                            String sFavoriteStreet = null;
                            String sFavoriteCityStateZip = null;
                            if (sFavoriteAddress!=null && sFavoriteAddress.length()>0){
                                // The address has the form "street|city line". For example, "12
                                // Main St|Springfield IL 62701" gives the street "12 Main St" and
                                // the city line "Springfield IL 62701". Text with no bar is used
                                // entirely as the street, and any parts after the second are
                                // dropped.
                                String [] sLocationItems = sFavoriteAddress.split("\\|");
                                if (sLocationItems!=null && sLocationItems.length>0){
                                    if (sLocationItems.length==1){

                                        sFavoriteStreet = sLocationItems[0].trim();
                                    }
                                    else {
                                        sFavoriteStreet = sLocationItems[0].trim();
                                        sFavoriteCityStateZip = sLocationItems[1].trim();
                                    }
                                }
                            }

                            String sFavoritePhone = mFavoriteItem.getString("phone");
                            String sFavoriteSearchURL = mFavoriteItem.getString("profile");
                            long sFavoriteDateStamp = Long.parseLong(mFavoriteItem.getString("datestamp"));
                            // Each item carries the logged-in user id, which the unfavorite match
                            // compares, and the server favorite id, which the delete URL sends.
                            FavoriteItem iFavoriteItem = new FavoriteItem(sFavoriteName,sFavoriteStreet,sFavoriteCityStateZip,sFavoritePhone,-1,null,0,null,sFavoriteDateStamp,MyGlobalApp.mLoginGlobalUser.getUserID(),sFavoriteID,sFavoriteSearchURL);
                            MyGlobalApp.mFavoriteList.add(iFavoriteItem);
                        }
                    }
                }
                // The list is saved even when the status was not 1, so the saved list is then
                // empty. When mGetResult was null, the local list is left unchanged and saved
                // again as it was.
                MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);

                FavoritesList sFavoriteList=MyGlobalApp.mFavoriteList;
                // From here on the screen shares the global list object, so removals through
                // either reference show in both.
                mUserFavoriteList = sFavoriteList;
                if (mUserFavoriteList!=null && mUserFavoriteList.size()!=0){
                    mEmptyFavoriteControLayout.setVisibility(View.GONE);
                }
                else {
                    mEmptyFavoriteControLayout.setVisibility(View.VISIBLE);
                }
                isImprintListAdapter = new ImprintFavoriteListAdapter(mUserFavoriteList);
                isImprintListAdapter.notifyDataSetChanged();
                favoriteBusinessListView.setOnItemClickListener(isImprintListAdapter);
                favoriteBusinessListView.setAdapter(isImprintListAdapter);
                favoriteBusinessListView.setOnTouchListener(FavoriteActivity.this);
                favoriteBusinessListView.requestLayout();
            }
            catch (Exception e) {

            }
            // The spinner is hidden on both success and failure, because this call sits outside
            // the try block.
            mProgressbar.setVisibility(ProgressBar.INVISIBLE);
        }
    }
    /**
     * Sends the delete request off the UI thread and reports the server's answer in a dialog. The
     * local list has already been changed before this task runs, and its result does not restore
     * or change that list.
     */
    private class mFavoriteDeleteTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... mTargetURL) {
            try {
                URL mDeleteServiceURL = new URL(mTargetURL[0]);
                //create the new connection
                URLConnection mDeleteServiceConnection = (URLConnection) FirebasePerfUrlConnection.instrument(mDeleteServiceURL.openConnection());
                //set up some things on the connection
                mDeleteServiceConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                mDeleteServiceConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                //and connect!
                String jsonDeleteServiceResponse = IP_Methods.convertStreamToString(mDeleteServiceConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                //return the output file from the response
                return  (new JSONObject(jsonDeleteServiceResponse));
            }
            catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(JSONObject mGetResult) {
            try {
                // A null response makes getInt throw, so no dialog is shown and only the spinner
                // is hidden. "errors" is read before the status is checked, so a response without
                // that array also shows nothing. Status 0 shows the first error message; any other
                // status reports success.
                int mDeleteResultCode = mGetResult.getInt("status");
                JSONArray mDeleteErrorCodes = mGetResult.getJSONArray("errors");
                if (0==mDeleteResultCode){
                    // The isFinishing check keeps a dialog from being shown on an activity that is
                    // closing while the request was in flight.
                    if (!isFinishing()) {
                        AlertDialog alertDialogMgs = new AlertDialog.Builder(FavoriteActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialogMgs.setTitle("Delete Error");
                        alertDialogMgs.setMessage(mDeleteErrorCodes.getString(0));
                        alertDialogMgs.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogMgs.show();
                        TextView messageText = (TextView) alertDialogMgs.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView dialogTitle = (TextView) alertDialogMgs.findViewById(titleId);
                        if (dialogTitle != null) {
                            dialogTitle.setGravity(Gravity.CENTER);
                        }
                    }
                }
                else {
                    if (!isFinishing()) {
                        AlertDialog alertDialogMgs = new AlertDialog.Builder(FavoriteActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialogMgs.setMessage("Deleted successfully!");
                        alertDialogMgs.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogMgs.show();
                        TextView messageText = (TextView) alertDialogMgs.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView dialogTitle = (TextView) alertDialogMgs.findViewById(titleId);
                        if (dialogTitle != null) {
                            dialogTitle.setGravity(Gravity.CENTER);
                        }
                    }
                }
            }
            catch (Exception e) {

            }
            mProgressbar.setVisibility(ProgressBar.INVISIBLE);
        }
    }
    /**
     * Binds FavoriteItem rows and handles row taps. It keeps the list reference it was given, so
     * later changes to that list appear after notifyDataSetChanged.
     */
    class ImprintFavoriteListAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener {
        private final ArrayList<FavoriteItem> mItems;
        private final LayoutInflater mInflater;
        public ImprintFavoriteListAdapter(ArrayList<FavoriteItem> items) {
            mItems = items;
            mInflater = (LayoutInflater)FavoriteActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list, such as the one before the first fetch answers, shows no rows.
            if (mItems==null) {
                return 0;
            }
            else {
                return mItems.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int cPosition, View convertView, ViewGroup parent) {
            View listItemView = convertView;
            IP_Classes.ViewFavoriteListHolder viewFavoriteListHolder = null;
            if (listItemView == null) {
                listItemView = mInflater.inflate(R.layout.favorire_list_row, null);
                viewFavoriteListHolder = new IP_Classes.ViewFavoriteListHolder();
                viewFavoriteListHolder.titleView = (TextView)listItemView.findViewById(R.id.imprint_title);
                viewFavoriteListHolder.addressView = (TextView)listItemView.findViewById(R.id.imprint_address);
                viewFavoriteListHolder.phoneView= (TextView)listItemView.findViewById(R.id.imprint_phone);
                viewFavoriteListHolder.expandButton= (ImageView)listItemView.findViewById(R.id.favorite_expand);
                viewFavoriteListHolder.deleteButton= (ImageView)listItemView.findViewById(R.id.favorite_delete);
                listItemView.setTag(R.id.tag_favorite, viewFavoriteListHolder);
            } else {
                viewFavoriteListHolder=(IP_Classes.ViewFavoriteListHolder)listItemView.getTag(R.id.tag_favorite);
            }
            // A position outside the list returns the row unbound, without setting any text or
            // listeners.
            if (cPosition>= 0 && cPosition< mItems.size()) {
                final FavoriteItem cFavoriteItem = (FavoriteItem)mItems.get(cPosition);
                String businessName = cFavoriteItem.getName();
                viewFavoriteListHolder.titleView.setText(businessName);
                String street = cFavoriteItem.getStreet();
                // The address line joins the street and the city line with a space, or uses
                // whichever one is present. For example, "12 Main St" and "Springfield IL" give
                // "12 Main St Springfield IL".
                if (street == null || street.length() == 0) {
                    street = cFavoriteItem.getCityStateZip();
                }
                else if (cFavoriteItem.getCityStateZip() != null && cFavoriteItem.getCityStateZip().length() > 0) {
                    street = String.format("%s %s", street,cFavoriteItem.getCityStateZip());
                }

                // When there is no address the view is collapsed to zero height instead of being
                // hidden. A recycled row may keep old text in it, but that text is not visible.
                ViewGroup.LayoutParams addressLp = viewFavoriteListHolder.addressView.getLayoutParams();
                if (street!=null && street.length()>0){
                    viewFavoriteListHolder.addressView.setText(street);
                    addressLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    addressLp.height = 0;
                }
                viewFavoriteListHolder.addressView.setLayoutParams(addressLp);

                final String phoneNumber = cFavoriteItem.getPhone();
                ViewGroup.LayoutParams phoneLp = viewFavoriteListHolder.phoneView.getLayoutParams();
                if (phoneNumber!=null && phoneNumber.length()>0){
                    viewFavoriteListHolder.phoneView.setText(phoneNumber);
                    phoneLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // The phone listener is set again on each bind so that it captures this row's
                    // number rather than the number of the row the recycled view last showed.
                    viewFavoriteListHolder.phoneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (mEnableGoogleAnalytics){
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Button Category")
                                            .setAction("Click")
                                            .setLabel("Phone Call")
                                            .build());
                                }
                                if (!isFinishing()) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(FavoriteActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                    alertDialog.setTitle("Do you want to call ?");
                                    alertDialog.setMessage(phoneNumber);
                                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // For this publisher and app id pair the dialog offers
                                    // separate Local and International buttons. Every other app
                                    // gets a single Call button.
                                    if (MyGlobalApp.PUB_ID == 1015 && MyGlobalApp.APP_ID == 16)
                                    {
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                //Call
                                                try {
                                                    // Removes the word "Mobile" and every character that
                                                    // is not a letter or digit. For example, "Mobile
                                                    // (555) 010-0199" becomes "5550100199".
                                                    String phoneNumberFormat = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                    // When the cleaned number has exactly 10 characters
                                                    // and starts with the configured country code, that
                                                    // code is cut off. For example, with the code "55",
                                                    // "5550100199" becomes "50100199".
                                                    String phoneNumberNew = (MyGlobalApp.SETTING_CALL_COUNTRY_CODE!=null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()>0 && phoneNumberFormat.length()==10 && phoneNumberFormat.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) ? phoneNumberFormat.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()) : phoneNumberFormat;
                                                    String mTarget = String.format("tel:%s",phoneNumberNew);
                                                    Intent numberIntent = Intent.parseUri(mTarget,0);
                                                    startActivityForResult(numberIntent, 3456);

                                                    Bundle bParams = new Bundle();
                                                    // The analytics here read the shared myImprint from
                                                    // the last row tap. If myImprint is null, the call
                                                    // still goes ahead because the dialer was started
                                                    // first, and the logging ends in the empty catch.
                                                    bParams.putString("business_name", myImprint.getName());
                                                    bParams.putString("phone_number", phoneNumber);
                                                    mFirebaseAnalytics.logEvent("click_to_call", bParams);

                                                    LogEvent.log(MyGlobalApp.SearchServerURL,
                                                            MyGlobalApp.DomainDeviceID,
                                                            myImprint.getSectionID(),
                                                            7,
                                                            "8",
                                                            Integer.toString(myImprint.getImprintID()),
                                                            phoneNumber);
                                                }
                                                catch(Exception exx){

                                                }
                                            }
                                        });
                                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                //Call
                                                try {
                                                    String phoneNumberFormat = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                    // A number shorter than 9 characters that does not
                                                    // already start with the country code gets the code
                                                    // added in front, and the international prefix goes
                                                    // before that. For example, with the code "55",
                                                    // "01001999" dials the prefix followed by
                                                    // "5501001999".
                                                    phoneNumberFormat = (MyGlobalApp.SETTING_CALL_COUNTRY_CODE!=null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()>0 && phoneNumberFormat.length()<9 && !phoneNumberFormat.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) ? String.format("%s%s",MyGlobalApp.SETTING_CALL_COUNTRY_CODE,phoneNumberFormat) : phoneNumberFormat;
                                                    String mTarget = String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,phoneNumberFormat);
                                                    Intent numberIntent = Intent.parseUri(mTarget,0);
                                                    startActivityForResult(numberIntent, 3456);

                                                    Bundle bParams = new Bundle();
                                                    bParams.putString("business_name", myImprint.getName());
                                                    bParams.putString("phone_number", phoneNumber);
                                                    mFirebaseAnalytics.logEvent("click_to_call", bParams);

                                                    LogEvent.log(MyGlobalApp.SearchServerURL,
                                                            MyGlobalApp.DomainDeviceID,
                                                            myImprint.getSectionID(),
                                                            7,
                                                            "8",
                                                            Integer.toString(myImprint.getImprintID()),
                                                            phoneNumber);
                                                }
                                                catch(Exception exx){

                                                }
                                            }
                                        });
                                    }
                                    else {
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                //Call
                                                try {
                                                    String phoneNumberFormat = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                    // A 10-character number gains a leading 1 unless the
                                                    // publisher and app id are in the listed exceptions.
                                                    // For example, "5550100199" becomes "15550100199".
                                                    phoneNumberFormat = ((MyGlobalApp.PUB_ID == 1015 && (MyGlobalApp.APP_ID==5||MyGlobalApp.APP_ID==2||MyGlobalApp.APP_ID==18||MyGlobalApp.APP_ID==19)) || phoneNumberFormat.length() != 10) ? phoneNumberFormat : String.format("1%s",phoneNumberFormat);
                                                    String mTarget = "";
                                                    // When international calling is enabled and the
                                                    // number has at least 10 characters, the
                                                    // international prefix is added, after a leading 0
                                                    // is dropped for app id 19. Otherwise the number is
                                                    // dialed as it is.
                                                    if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneNumberFormat.length() >=10) {
                                                        String phoneNumberStripped = ((MyGlobalApp.APP_ID==19 && phoneNumberFormat.startsWith("0"))) ? phoneNumberFormat.substring(1) : phoneNumberFormat;
                                                        mTarget = String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,phoneNumberStripped);
                                                    }
                                                    else {
                                                        mTarget = String.format("tel:%s",phoneNumberFormat);
                                                    }

                                                    Intent numberIntent = Intent.parseUri(mTarget,0);
                                                    startActivityForResult(numberIntent, 3456);


                                                    Bundle bParams = new Bundle();
                                                    bParams.putString("business_name", myImprint.getName());
                                                    bParams.putString("phone_number", phoneNumber);
                                                    mFirebaseAnalytics.logEvent("click_to_call", bParams);

                                                    LogEvent.log(MyGlobalApp.SearchServerURL,
                                                            MyGlobalApp.DomainDeviceID,
                                                            myImprint.getSectionID(),
                                                            7,
                                                            "8",
                                                            Integer.toString(myImprint.getImprintID()),
                                                            phoneNumber);
                                                }
                                                catch(Exception exx){

                                                }
                                            }
                                        });
                                    }

                                    // The message and title are centered after show(), as in the
                                    // other dialogs in this class.
                                    alertDialog.show();
                                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                                    if (messageText != null) {
                                        messageText.setGravity(Gravity.CENTER);
                                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                                        lp.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                                        messageText.setLayoutParams(lp);
                                    }
                                    int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                    TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
                                    if (dialogTitle != null) {
                                        dialogTitle.setGravity(Gravity.CENTER);
                                    }
                                }
                            }
                            catch (Exception ex){
                            }
                        }
                    });
                }
                else {
                    phoneLp.height = 0;
                }
                viewFavoriteListHolder.phoneView.setLayoutParams(phoneLp);
                // The delete icon records this row's position in selectedFavoriteIndex and opens
                // the confirm overlay with the business name in bold black.
                viewFavoriteListHolder.deleteButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                    if (mEnableGoogleAnalytics){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Unfavorite  Business")
                                .build());
                    }
                    selectedFavoriteIndex = cPosition;
                    String businessName = cFavoriteItem.getName();
                    String displayPhrase = String.format("Would you like to unfavorite \n%s?", businessName);
                    SpannableString finalSpannableString = new SpannableString(displayPhrase);
                    int spanStartIndex = 0;
                    int spanEndIndex = 0;

                    // The span starts where the name first appears in the phrase. The fixed prefix
                    // is 30 characters long including the line break, so "Blue Door" is styled
                    // from index 30 to 39.
                    int startIndex=displayPhrase.indexOf(businessName);
                    spanStartIndex = startIndex;
                    spanEndIndex = spanStartIndex+businessName.length();
                    ForegroundColorSpan targetForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                    finalSpannableString.setSpan(targetForegroundColorSpan, spanStartIndex, spanEndIndex, 0);
                    StyleSpan targetStyleSpan = new StyleSpan(Typeface.BOLD);
                    finalSpannableString.setSpan(targetStyleSpan, spanStartIndex, spanEndIndex, 0);

                    mUnfavoriteInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    mUnfavoriteInfoTextView.setText(finalSpannableString, TextView.BufferType.SPANNABLE);
                    mUnfavoriteInfoTextView.setSelected(true);
                    mOverlayMainLayout.setVisibility(View.VISIBLE);

                    if (TabActivityMy.tabHost!=null) {
                        // The tab bar stays hidden while the overlay is up; confirm, cancel and
                        // restoreViewStates each show it again.
                        TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
                    }
                    }
                });
            }
            return listItemView;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mProgressbar.setVisibility(ProgressBar.VISIBLE);
            // mItems.get uses the clicked position directly, so the row order on screen must match
            // the order of the list.
            final FavoriteItem bImprintBusiness = (FavoriteItem)mItems.get(position);
            if (mEnableGoogleAnalytics){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AdapterView Category")
                        .setAction("ItemClick")
                        .setLabel("SearchFavoriteListView")
                        .build());
            }
            new Thread() {
                @Override
                public void run() {
                    try
                    {
                        // The stored search URL is URL-encoded and is decoded before the request.
                        // The decoded form is also the category URL the profile screen loads.
                        String tFormatViewURL = URLDecoder.decode(bImprintBusiness.getSearchUrl(), MyGlobalApp.ENCODING_CHARSET);

                        // myImprint is written here on the worker thread. The post at the end
                        // comes after this write, so mPopImprintProfile reads this lookup's
                        // result.
                        myImprint = getBusinessImprintData(bImprintBusiness.getName(), tFormatViewURL);
                        myImprintCategoryURL = tFormatViewURL;
                        if (myImprint==null){
                            // Dialogs are made and shown on the UI thread, not on this worker.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (!isFinishing()) {
                                        AlertDialog alertDialogMgs = new AlertDialog.Builder(FavoriteActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                        alertDialogMgs.setMessage("This Imprint does not exist any more!");
                                        alertDialogMgs.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alertDialogMgs.show();
                                        TextView messageText = (TextView) alertDialogMgs.findViewById(android.R.id.message);
                                        if (messageText != null) {
                                            messageText.setGravity(Gravity.CENTER);
                                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                                            lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                            messageText.setLayoutParams(lp);
                                        }
                                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                        TextView dialogTitle = (TextView) alertDialogMgs.findViewById(titleId);
                                        if (dialogTitle != null) {
                                            dialogTitle.setGravity(Gravity.CENTER);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();

                    }
                    // Posted after both success and failure, so the spinner shown when the row was
                    // tapped gets hidden.
                    mGlobalDataHandler.post(mPopImprintProfile);
                }
            }.start();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return mGestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {

        try {
            // Movements of more than 250 px vertically are never treated as horizontal swipes.
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                return false;
            }
            // right to left swipe
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
                return false;
            } else if (e2.getX() - e1.getX() > 120	&& Math.abs(velocityX) > 100) {
                // left to right swipe: back to the first tab
                if (mEnableGoogleAnalytics){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("GestureDetector Category")
                            .setAction("onFling")
                            .setLabel("Go Back")
                            .build());
                }
                // Only a left-to-right run of more than 120 px at more than 100 px/s reaches this
                // point. For example, 200 px at 300 px/s goes back, while the same run leftward
                // returns false above.
                restoreViewStates();
                if (TabActivityMy.tabHost!=null) {
                    TabActivityMy.tabHost.setCurrentTab(0);
                }
                return true;
            }
            else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 100) {
                return false;
            }
            else if (e2.getY() - e1.getY() > 120) {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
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
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
    /**
     * Reports online only when an active network exists and reports itself both available and
     * connected. Only onCreate calls this.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager conMgr =  (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (	conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Fetches the ad with the given id and maps the first entry of "ads" to an ImprintCoupon. It
     * blocks until the response arrives or the timeout passes. It returns null when the list is
     * empty or any network or JSON step fails.
     */
    public ImprintCoupon getADBannerForID(int iAdID){
        ImprintCoupon resultADImprintBanner = null;
        try {
            String androidId = Settings.Secure.getString(FavoriteActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The user id parameter is added only for a logged-in user; otherwise the string is
            // empty and leaves nothing in the URL.
            String iUserIDParam = (MyGlobalApp.mLoginGlobalUser.getUserID()>0) ? String.format(Locale.US, "&userid=%d", Integer.valueOf(MyGlobalApp.mLoginGlobalUser.getUserID()))  : "";
            int iCurServicePUB = MyGlobalApp.PUB_ID;
            int iCurServiceAPP = MyGlobalApp.SEARCH_APP_ID;
            String iCurServiceKEY= MyGlobalApp.mDealSearchKey;
            // For these publisher and app id combinations the request uses a fixed publisher, app
            // and key instead of the current ones.
            if (1042==MyGlobalApp.PUB_ID)
            {
                iCurServiceKEY = "YOUR_DEAL_SEARCH_KEY";
                iCurServicePUB = 1042;
                iCurServiceAPP = 1;
            }
            else if (1015==MyGlobalApp.PUB_ID && (14==MyGlobalApp.SEARCH_APP_ID||17==MyGlobalApp.SEARCH_APP_ID))
            {
                iCurServiceKEY = "YOUR_DEAL_SEARCH_KEY";
                iCurServicePUB = 1042;
                iCurServiceAPP = 1;
            }
            // The view parameter is mImprintViewModeType plus 2, so mode 0 sends view=2.
            String mBannerURL = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d", "https://apiv2.directory-service.example/api/ads/index.php", iCurServicePUB, iCurServiceAPP,Integer.valueOf(iAdID),iCurServiceKEY,androidId,iUserIDParam,MyGlobalApp.mImprintViewModeType+2);
            URL businessQueryURL = new URL(mBannerURL);
            HttpURLConnection businessQueryConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(businessQueryURL.openConnection());
            businessQueryConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            businessQueryConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            businessQueryConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            businessQueryConnection.setRequestMethod("GET");
            businessQueryConnection.connect();
            String businessFile = IP_Methods.convertStreamToString(businessQueryConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject businessRoot = new JSONObject(businessFile);
            final JSONArray aCoupons = businessRoot.getJSONArray("ads");
            if (aCoupons!=null && aCoupons.length() > 0) {
                // Only the first ad is used. Missing optional fields fall back to 0, -1, null or
                // NaN. adid, adtype, searchcities and lastmodified are required, and a missing one
                // throws, which makes the result null.
                JSONObject couponItem = aCoupons.getJSONObject(0);
                //Normalize values
                int cID = couponItem.has("id") ? couponItem.getInt("id") : 0;
                int cHeadingID = couponItem.has("headingid") ? couponItem.getInt("headingid") : 0;
                int cBookID = couponItem.has("bookid") ? couponItem.getInt("bookid") : 0;

                String cName = couponItem.has("name") ? couponItem.getString("name") : null;
                if (cName!=null && cName.length()>0){
                    cName = cName.replaceAll("&nbsp;", "").trim();
                }
                String cHeading = couponItem.has("heading") ? couponItem.getString("heading") : null;
                if (cHeading!=null && cHeading.length()>0){
                    cHeading = cHeading.replaceAll("&nbsp;", "").trim();
                }
                String cPhone = couponItem.has("phone") ? couponItem.getString("phone") : null;
                String cHeadline = couponItem.has("headline") ? couponItem.getString("headline") : null;
                String cCopytext = couponItem.has("copytext") ? couponItem.getString("copytext") : null;
                // A literal "null" string from the server is treated as no copy text at all.
                if (cCopytext!=null && cCopytext.equalsIgnoreCase("null")){
                    cCopytext= null;
                }
                String cStartDate = couponItem.has("startdate") ? couponItem.getString("startdate") : null;
                String cEndDate = couponItem.has("enddate") ? couponItem.getString("enddate") : null;
                int cAdID = couponItem.getInt("adid");
                int cAdTypeID = couponItem.has("adtypeid") ? couponItem.getInt("adtypeid") : -1;
                String cAdDispType = couponItem.getString("adtype");
                boolean cHasQR = couponItem.has("hasqr") ? (couponItem.getInt("hasqr")>0) : false;
                boolean cSponsored = couponItem.has("sponsored") ? (couponItem.getInt("sponsored")>0) : false;
                String cSearchCities = couponItem.getString("searchcities");
                String cLastModified = couponItem.getString("lastmodified");
                double cDistance = couponItem.has("distance") ? couponItem.getDouble("distance") : -1;
                String cAddress = couponItem.has("address") ? couponItem.getString("address") : null;
                String cCity_text = couponItem.has("city") ? couponItem.getString("city") : null;
                String cState_text = couponItem.has("state") ? couponItem.getString("state") : null;
                // City and state are joined by a space, or whichever one is present is used. For
                // example, "Springfield" and "IL" give "Springfield IL", and a missing city gives
                // just the state.
                String cCityState = (cCity_text == null || cCity_text.length() == 0) ? cState_text : (cState_text != null && cState_text.length() > 0) ? String.format("%s %s", cCity_text, cState_text) : cCity_text;
                double cLatitude = couponItem.has("lat") ? couponItem.getDouble("lat") : Double.NaN;
                double cLongitude = couponItem.has("lng") ? couponItem.getDouble("lng") : Double.NaN;
                String cCoordinate = null;
                int cCoordinateSpan = -1;
                // A coordinate string is built only when the distance is non-negative and both lat
                // and lng are present. For example, 40.5 and -74.25 give "40.500000,-74.250000"
                // with span 0; otherwise the span stays -1 and the coordinate stays null.
                if (cDistance >= 0 && !Double.isNaN(cLatitude) && !Double.isNaN(cLongitude)) {
                    cCoordinateSpan = 0;
                    cCoordinate = String.format(Locale.US,"%f,%f", Double.valueOf(cLatitude), Double.valueOf(cLongitude));
                }
                boolean cLoginRequired = couponItem.has("loginrequired") ? (couponItem.getInt("loginrequired")>0) : false;
                // The "level" field fills both the publish level, which defaults to 1, and the
                // position, which defaults to 0.
                int cPublishLevel = couponItem.has("level") ? couponItem.getInt("level") : 1;
                int cPosition = couponItem.has("level") ? couponItem.getInt("level") : 0;
                String cImageURL =null;
                // An absolute image URL has its legacy host names rewritten to the API host. A
                // relative path is prefixed with the API host and a slash.
                if (couponItem.has("imagehref")){
                    cImageURL = couponItem.getString("imagehref");
                    if (cImageURL.startsWith("https://") || cImageURL.startsWith("http://")) {
                        cImageURL = cImageURL.replace("http://www.legacy-listings.example", "https://apiv2.directory-service.example");
                        cImageURL = cImageURL.replace("https://www.legacy-listings.example", "https://apiv2.directory-service.example");
                        cImageURL = cImageURL.replace("http://legacy-listings.example", "https://apiv2.directory-service.example");
                    }
                    else {
                        cImageURL = String.format("https://apiv2.directory-service.example/%s",cImageURL);
                    }
                }
                int cImageWidth = couponItem.has("width") ? couponItem.getInt("width") : -1;
                int cImageHeight = couponItem.has("height") ? couponItem.getInt("height") : -1;
                String cAction = couponItem.has("action") ? couponItem.getString("action") : null;
                String cActionURL = couponItem.has("url") ? couponItem.getString("url") : null;
                int cImpHasVideo = couponItem.has("position") ? couponItem.getInt("position") : 0;
                int cAppId = couponItem.has("appid") ? couponItem.getInt("appid") : 0;
                resultADImprintBanner = new ImprintCoupon(cName,cHeading,cPhone,cAddress,cCityState,cCoordinate,cAdID,cAdTypeID,cHeadline,cCopytext,cStartDate,cEndDate,cImageWidth,cImageHeight,cImageURL,cAdDispType,cHasQR,cSearchCities,cLastModified,cSponsored,cDistance,cPublishLevel,cLoginRequired,cPosition,cID, cHeadingID, cBookID,cLatitude,cLongitude,cCoordinateSpan, cAction, cActionURL, cImpHasVideo,cAppId);
            }
        }
        catch(Exception ex){
            resultADImprintBanner = null;
            ex.printStackTrace();
        }
        return resultADImprintBanner;
    }
    @Override
    public void restoreViewStates()
    {
        if (TabActivityMy.tabHost!=null) {
            TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
        }
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mFavoriteViewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        mOverlayMainLayout.setVisibility(View.GONE);
        searchInterfaceFragment.goBack();
    }
}

/*
 * Shows one business's phone numbers in a two-column grid and, after a confirmation dialog, opens
 * the dialer on a tel: URI built from the tapped number and global call settings. onCreate unpacks
 * the business record from the launching intent's extras, wires the sticky header, back and search
 * buttons and the grid adapter, and builds a styled title. onResume refreshes the title, logo and
 * blurred background, logs screen views and returns the screen to its main container. Search
 * click, back key and restoreViewStates switch the search container, main container and header
 * between two visibility states that must stay in step.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * The touch listener only passes touches through, and the back-restore callback is served by
 * restoreViewStates.
 */
public class PhoneNumberActivity extends FragmentActivity implements View.OnTouchListener,OnBackRestoreListener{
	ImageView mSkickyLogoImageView;

	RelativeLayout mStickyHeaderLayout;
	LinearLayout mSearchContainerLayout;
	ImageView mStickyHeaderSearch;
	ImageView mGoBackButton;
	ProgressBar mProgressbar;
	LinearLayout mMainContainerLayout;
	TextView mArticleTitleTextView;
	TextView mBusinessPhoneTitleTextView;
	ShortcutGridAdapter mShortcutGridAdapter;
	ExpandableHeightGridView shortcutGridView;
	FragmentSearchKeyword searchInterfaceFragment;
    ImageView mHomeBgImagView;
	Handler mAppDataHandler;
	LayoutInflater mAppInflater;
	
	/**
	 * Set only in onStart, together with mEnableGoogleAnalytics; every use of the tracker sits
	 * behind that flag.
	 */
	private Tracker mTracker=null;
	private boolean  mEnableGoogleAnalytics=false;
	/**
	 * Business record read from the intent extras in onCreate; the title, the grid adapter and the
	 * call logging all read it, and the adapter needs its element list to hold at least one
	 * element.
	 */
	private Imprint myImprint;
	 private FirebaseAnalytics mFirebaseAnalytics;

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the orientation at creation decides fullscreen: a landscape start hides the status
		// bar, and the screen is then locked to portrait below.
		final int cur_orient=this.getResources().getConfiguration().orientation;
		if(cur_orient==Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_phone_number_list);
		mAppInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppDataHandler=new Handler();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// set the policy
		if (Build.VERSION.SDK_INT > 9) {
			// permitAll lifts every thread-policy check, so disk or network calls on the UI thread
			// raise no StrictMode penalty.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

    	Intent intent = getIntent();
    	// Everything below that reads the name or element list depends on this record.
    	myImprint= Imprint.fromBundle(intent.getExtras());

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// The progress bar is never made visible in this class; it is only set invisible.
		mProgressbar.setVisibility(View.INVISIBLE);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mHomeBgImagView=(ImageView)findViewById(R.id.imageViewBa);
		//if the settings have not specified a background image load default background image
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE==null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length()==0)
		{
			// The bundled background is decoded and blurred only when no background image is
			// configured; a configured image is loaded and blurred in rebrandAppLogo instead. On
			// OutOfMemoryError the image view stays empty.
			try {
				Bitmap catchedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap blurBmp = BlurBuilder.fastblur(catchedBitmap);
				mHomeBgImagView.setImageBitmap(blurBmp);
			} catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				System.gc();
			}
		}

		//reference global search interface fragment
		mSearchContainerLayout=(LinearLayout)findViewById(R.id.search_container_layout);
		// The search fragment must exist in the layout, because the search button, the back key
		// and restoreViewStates all call it without a null check.
		searchInterfaceFragment=(FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		// set the fixed header background color
		mStickyHeaderLayout=(RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// An unparsable colour string makes parseColor throw; the empty catch keeps the layout's
		// own header background.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
		{
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}

		//set search button
		mStickyHeaderSearch=(ImageView)findViewById(R.id.StickyimageViewSearch);
		//set back-button
		mGoBackButton=(ImageView)findViewById(R.id.StickybackButton);
		mGoBackButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				// Resets the views before finishing, the same path the hardware back key takes
				// when search is closed.
				restoreViewStates();
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});

		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After search button is pressed set the search container visible and
				// hide header layout
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				// mMainContainerLayout is assigned later in onCreate, but always before any click
				// can fire, so it is set by the time this runs.
				mMainContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.GONE);
				searchInterfaceFragment.AddFocus();

			}
		});
		//set the title bar logo
		mSkickyLogoImageView=(ImageView)findViewById(R.id.StickyimageViewLogo);
		//set the title fonts
		mArticleTitleTextView=(TextView)findViewById(R.id.articlesTextView);
		mArticleTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		//get shortcut gridview and set adapter, 
		shortcutGridView =(ExpandableHeightGridView)findViewById(R.id.shortcutgridview);
		// Expanded mode together with two columns lets the grid show every number inside the
		// scrolling page; the adapter also handles clicks.
		shortcutGridView.setExpanded(true);
		shortcutGridView.setNumColumns(2);
		mShortcutGridAdapter=  new ShortcutGridAdapter(this);
		shortcutGridView.setAdapter(mShortcutGridAdapter);
		shortcutGridView.setOnItemClickListener(mShortcutGridAdapter);
		mShortcutGridAdapter.notifyDataSetChanged();

		mBusinessPhoneTitleTextView=(TextView)findViewById(R.id.business_phone_textview);
		mMainContainerLayout=(LinearLayout)findViewById(R.id.about_main_container);
		//hide search container and show main container layout
		mSearchContainerLayout.setVisibility(View.GONE);
		// Initial state: search hidden, main content and header shown, the same state that
		// restoreViewStates sets.
		mMainContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		// set header business name
		String title =String.format("%s: Phone Numbers", myImprint.getName());
		int titleColor=Color.parseColor("#909193");
		// Spans depend on the name leading the title. For the name "Acme" the title "Acme: Phone
		// Numbers" has 19 chars, so 0–4 become bold black and 4–19 grey.
		SpannableString styledCompanyName = new SpannableString(title);
		String businessName = myImprint.getName();
		styledCompanyName.setSpan(new ForegroundColorSpan(Color.BLACK), 0, businessName.length() + 0, 0);
		styledCompanyName.setSpan(new StyleSpan(Typeface.BOLD), 0, businessName.length() + 0, 0);
		styledCompanyName.setSpan(new ForegroundColorSpan(titleColor), businessName.length() + 0, title.length(), 0);
		mBusinessPhoneTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mBusinessPhoneTitleTextView.setText(styledCompanyName, TextView.BufferType.SPANNABLE);
		mBusinessPhoneTitleTextView.setSelected(true);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics turns on only for a non-empty tracker id that differs from the placeholder;
		// the flag is never cleared once set.
		String ua_id=MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if(ua_id!=null && ua_id.length()>0 && !ua_id.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics=true;
			MyGlobalApp application = (MyGlobalApp) getApplication();
			mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}

		if(mEnableGoogleAnalytics) {	
			// Start and stop reports are paired through the same flag in onStart and onStop.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mEnableGoogleAnalytics) {
			// Google Analytics
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty global search keyword takes precedence over the business name as the page
		// title.
		if(MyGlobalApp.mSearchKeyword!=null && MyGlobalApp.mSearchKeyword.length()!=0){
			mArticleTitleTextView.setText(MyGlobalApp.mSearchKeyword);
		}else{
			mArticleTitleTextView.setText(myImprint.getName());
		}
		// Runs on every resume, so logo and background setting changes apply when returning to
		// this screen.
		rebrandAppLogo();

		try {
			//Firebase Analytics
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PhoneNumberActivity");
			// The Firebase view event is sent on every resume; any failure while logging is
			// printed and ignored.
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

			if(mEnableGoogleAnalytics){
				// Google analytics - set screen name
				mTracker.setScreenName("News Activity");
				// Send a screen view.
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		// Returning from the dialer or elsewhere always lands on the main container, with the
		// search fragment reset.
		restoreViewStates();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// While search is open, back closes it instead of the activity: the keyboard is
			// hidden, the fragment is reset and the layouts are switched back.
			if(mSearchContainerLayout.getVisibility()==View.VISIBLE){
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus() can be null when nothing has focus, so it is checked first.
				if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(View.GONE);
				mMainContainerLayout.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);

			}else{
				// With search closed, back resets the views and ends the activity.
				restoreViewStates();
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
			// Returning true consumes the key, so the default back handling never runs.
			return true;
		}else if ( keyCode == KeyEvent.KEYCODE_SEARCH )
		{ 
			// The search key sets the global refresh flag and opens the list/map screen, leaving
			// this activity on the back stack.
			MyGlobalApp.mRefreshSearch = true;
			startActivity(new Intent(this, ListMapActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void minimizeApp()
	{
		// A home-category intent with NEW_TASK sends the user to the launcher and leaves this task
		// in the background.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(homeIntent);     
	} 	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false consumes nothing, so touches continue to other handlers.
		return false;
	}
	@Override
	public void restoreViewStates() {
		
		mSearchContainerLayout.setVisibility(View.GONE);
		mMainContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		// Also resets the search fragment, so a half-typed search does not survive the return to
		// the main view.
		searchInterfaceFragment.goBack();
    }
	public void rebrandAppLogo(){
		// The logo is picked as follows. In the search app with no company image, or in any other
		// app, it is the default logo for the start location. A company image key found in the
		// baked-in map selects a bundled resource; any other value is loaded as a URL through
		// Glide.
		try {
			//set the normal icon
			if(MyGlobalApp.APP_ID==MyGlobalApp.SEARCH_APP_ID){
				//get settings page company imprint image and set the header logo
				if(MyGlobalApp.SETTING_COMPANY_IMAGE==null || MyGlobalApp.SETTING_COMPANY_IMAGE.length()<=0){
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}else{
						//check if the image a defined in global area else download the image
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}else{
							//download the image and set the header logo
						Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
								// Glide delivers the bitmap later on the main thread, so the logo
								// updates after resume has returned.
								mSkickyLogoImageView.setImageBitmap(resource);
							}
						});
					}//end of else
				}// end of else
			}else{
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			// A configured background is downloaded, blurred and then replaces the bundled one set
			// in onCreate; an OutOfMemoryError during the blur leaves the old image.
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE!=null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0){
					//download background image and apply fast blur
				Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						try {
							Bitmap blurBmp = BlurBuilder.fastblur(resource);
							mHomeBgImagView.setImageBitmap(blurBmp);
						} catch (Exception e) {
							e.printStackTrace();
						}catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	class ShortcutGridAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener{
		private final Context mContext;
		/**
		 * Initialised when the adapter is constructed, through the enclosing activity's
		 * getSystemService.
		 */
		private final LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		public ShortcutGridAdapter(Context c) {
			mContext = c;
		}

		//@Override
		public int getCount() {
			// Only the first element's phone list feeds the grid; a null list gives an empty grid,
			// and an empty element list throws.
			ImprintElement imprintElement=myImprint.getElementList().get(0);

			if(imprintElement.getPhoneList()==null) return 0;

			return imprintElement.getPhoneList().size();
		}

		//@Override
		public Object getItem(int position) {
			// The position serves as both item and id; getView and onItemClick read the record
			// directly.
			return position;
		}

		//@Override
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			IP_Classes.PhoneGridHolder holder;
			// Holder pattern: a newly inflated cell stores its two labels under the tag key, and
			// recycled cells fetch them back instead of searching again.
			if (convertView == null) {
				View gridView = new View(mContext);
				gridView =  mInflater.inflate(R.layout.phone_grid_element, null);
				holder = new IP_Classes.PhoneGridHolder();
				holder.phoneTagLabel=(TextView)gridView.findViewById(R.id.phone_tag_textview);
				holder.phoneNumberLabel=(TextView)gridView.findViewById(R.id.phone_number_textview);
				gridView.setTag(R.id.tag_phone_grid, holder);
				convertView=gridView;
			}else{
				holder = (IP_Classes.PhoneGridHolder) convertView.getTag(R.id.tag_phone_grid);
			}//end of if else


			// Fonts are reapplied on every bind, recycled cells included.
			holder.phoneTagLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.phoneNumberLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			ImprintElement imprintElement=myImprint.getElementList().get(0);
			ArrayList<String> phoneList=imprintElement.getPhoneList();
			ArrayList<String> phoneTagList=imprintElement.getPhoneTagList();
			// The tag list is read at the same index, so it must be at least as long as the phone
			// list.
			if(phoneList!=null && position<phoneList.size()){
				String phoneNumber =phoneList.get(position);
				String phoneTag =phoneTagList.get(position);
				// A missing tag falls back by position: index 0 shows "PRIMARY PHONE" and index 2
				// shows "OR". Tags are uppercased, so "Office" shows as "OFFICE".
				if(phoneTag==null || phoneTag.length()==0){
					if(position==0){
						phoneTag="PRIMARY PHONE";
					}else{
						phoneTag="OR";
					}
				}
				holder.phoneTagLabel.setText(phoneTag.toUpperCase());
				holder.phoneNumberLabel.setText(phoneNumber);

			}//end of if(phoneList!=null && position<phoneList.size()){


			return convertView;

		}//end of getView

		//@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImprintElement imprintElement=myImprint.getElementList().get(0);
			ArrayList<String> phoneList=imprintElement.getPhoneList();
			// A null list ends the tap without a dialog.
			if(phoneList==null) return;
			final String phoneNumber =phoneList.get(position);

			// Any exception from here to the dialog's display is swallowed, so a failing tap does
			// nothing visible.
			try {
				if (mEnableGoogleAnalytics) {
					// Build and send an Event.
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category")
							.setAction("Click")
							.setLabel("Phone Call")
							.build());
				}

				// The dialog is skipped while the activity is finishing, since showing it on a
				// finishing window can fail.
				if(!isFinishing()){
					final AlertDialog phoneDialog = new AlertDialog.Builder(PhoneNumberActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
					phoneDialog.setTitle("Do you want to call ?");
					phoneDialog.setMessage(phoneNumber);
					phoneDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});

					// This publisher/app pair gets separate Local and International buttons; every
					// other configuration gets a single Call button.
					if(1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID== 16)
					{
						phoneDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									// Convert phone digit to digits-only
									String phoneUri = phoneNumber.replace("Mobile", "");
									// Strips "Mobile" and everything but letters and digits, so
									// letters stay in the dialled string.
									phoneUri = phoneUri.replaceAll("[^a-zA-Z0-9]", "");
									// Remove country-code from phone digit for local call
									if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE!=null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()>0 && phoneUri.length()==10 && phoneUri.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)){
										phoneUri=phoneUri.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
									}
									// Add tel: to dial the phone number
									phoneUri = String.format("tel:%s", phoneUri);
									// parseUri on a plain tel: string gives a VIEW intent, so the
									// dialer opens with the number filled in.
									startActivityForResult(Intent.parseUri(phoneUri, 0), 3456);
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									// Firebase logs the record's own phone, while LogEvent below
									// receives the tapped number.
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call",bundle);
									//Log customize stats
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8",Integer.toString(myImprint.getImprintID()),phoneNumber);

								} catch (Exception f) { 
								}	 
							}// end of onClick

						});
						phoneDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									// Convert phone digit to digits-only
									String phoneUri = phoneNumber.replace("Mobile", "");
									phoneUri = phoneUri.replaceAll("[^a-zA-Z0-9]", "");

									// Prefixes the country code only onto numbers shorter than 9
									// chars that lack it. With code "12" and prefix "00",
									// "345-6789" becomes "3456789", then "123456789", and then
									// "tel:00123456789".
									if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE!=null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()>0 && phoneUri.length()<9 && !phoneUri.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)){
										phoneUri=String.format("%s%s",MyGlobalApp.SETTING_CALL_COUNTRY_CODE,phoneUri);
									}
									// Add tel: to dial the phone number
									phoneUri = String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneUri);
									startActivityForResult(Intent.parseUri(phoneUri, 0), 3456);
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", bundle);

									//Log customize stats
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8",Integer.toString(myImprint.getImprintID()),phoneNumber);

								} catch (Exception f) {
								}
							}//end of  onClick
						});


					}else{
						phoneDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {

									// Convert phone digit to digits-only
									String phoneUri = phoneNumber.replaceAll("[^a-zA-Z0-9]", "");

									//Prefix 10-digit numbers with 1
									if(MyGlobalApp.PUB_ID != 1015 || MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19)
									{
										// Reached unless PUB_ID is 1015 and APP_ID is 5, 2, 18 or
										// 19, because && binds before ||. "(555) 123-4567" becomes
										// "5551234567", then "15551234567".
										if( phoneUri.length()==10){
											phoneUri=String.format("1%s", phoneUri);
										}

									}

									// The international prefix applies only when enabled and the
									// number has 10 or more chars; otherwise the digits are
									// dialled as they are.
									if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneUri.length()>=10){

										// App 19 drops one leading zero before the prefix, so
										// "0123456789" is dialled as the prefix followed by
										// "123456789".
										if(MyGlobalApp.APP_ID == 19 && phoneUri.startsWith("0")){
											phoneUri=phoneUri.substring(1);
										}
										// Add tel: to dial the phone number
										phoneUri = String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneUri);
									}else{
										// Add tel: to dial the phone number
										phoneUri = String.format("tel:%s", phoneUri);
									}

									// Unlike the two-button variant, this path starts the dialer
									// without a request code.
									startActivity(Intent.parseUri(phoneUri, 0));
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", bundle);
									//Log customize stats
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8",Integer.toString(myImprint.getImprintID()),phoneNumber);

								} catch (Exception f) { 

								}	 
							}// end of onClick

						});//end of setButton
					}//end of else

					//show the alert dialog
					phoneDialog.show();
					//make the textview in the middle
					TextView textView = (TextView) phoneDialog.findViewById(android.R.id.message);
					// The message and title views exist only after show(), which is why they are
					// looked up afterwards; each is null-checked.
					if(textView!=null){
						textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						// The cast assumes the message sits in a FrameLayout; a mismatch throws
						// into the outer catch after the dialog is already showing.
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
						// The top margin is 10 density units, for example 20 px at density 2.0.
						params.topMargin=(int) (MyGlobalApp.mScreenDensity*10.0F);
						textView.setLayoutParams(params);
					}
					// The platform title id is resolved by name; if it is not found the lookup
					// yields no view, and the null check skips centring.
					int textViewId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					TextView tv = (TextView) phoneDialog.findViewById(textViewId);
					if(tv!=null){
						tv.setGravity(Gravity.CENTER);
					}
				}//end of if(!isFinishing()){
			} catch (Exception e) { 
			}// END OF try/catch


		}//end of onItemClick


	}


}

/*
 * Shows a portrait-only "about" screen: a list of fixed titles whose taps open HTML content pages,
 * the store listing or a share overlay, under a sticky header that can switch to an embedded
 * search fragment. onCreate finds every view and attaches every listener. onStart decides whether
 * the Google Analytics tracker is used. onResume reloads the branded logo and background, logs a
 * screen view and resets the screen through restoreViewStates. The search container, the main list
 * container and the sticky header are toggled together, so either search or the list is showing.
 * Text, colors, images and logging targets come from static settings on MyGlobalApp, and this
 * screen writes some of them back when they are empty.
 */
package com.calletec.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements the back-restore callback so that callers can return this screen from search to the
 * list; the touch callback consumes nothing.
 */
public class AboutAppActivity extends FragmentActivity implements OnTouchListener, OnBackRestoreListener
{

	ProgressBar			mProgressbar;

	/**
	 * Blurred background: onCreate fills it from the bundled drawable only when no remote image is
	 * configured, and rebrandAppLogo fills it from the remote setting otherwise.
	 */
	ImageView							mHomeBgImagView;

	LayoutInflater					mAppInflater;
	Handler									mAppDataHandler;

	/**
	 * Shown only while searching; it is hidden whenever the main container and sticky header are
	 * shown, and the reverse.
	 */
	LinearLayout						mSearchContainerLayout;
	
	LinearLayout						mMainContainerLayout;
	RelativeLayout					mStickyHeaderLayout;
	ImageView								mGoBackButton;
	ImageView								mSkickyLogoImageView;
	ImageView								mStickyHeaderSearch;

	TextView									mArticleTitleTextView;	
	ListView									mAboutListView;
	/**
	 * Each title is also the key that onItemClick matches, ignoring case, so renaming an entry
	 * means renaming the matching branch too.
	 */
	ArrayList<String>					mAboutList;

	/**
	 * Looked up from the layout in onCreate; the search button, the back key and restoreViewStates
	 * all call into it.
	 */
	FragmentSearchKeyword								searchInterfaceFragment;

	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Set true in onStart only when a usable tracking ID exists; every use of mTracker is inside a
	 * check of this flag because mTracker stays null otherwise.
	 */
	private boolean								mEnableGoogleAnalytics	= false;
	private Tracker								mTracker								= null;
	
	LinearLayout								mOverlayAlphaShareLayout;
  LinearLayout						  mShareControLayout;
  /**
   * Share overlay, hidden until the "Share the App" row is tapped and hidden again by its close
   * button.
   */
  RelativeLayout					  mOverlayShareLayout;
	
 	TextView									mGoogleTextView;
	TextView									mFacebookTextView;
	TextView									mTwitterTextView;
	TextView									mEmailTextView;
	ImageView									mCloseShareOverlay;	


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int orientation = getResources().getConfiguration().orientation;
		// Fullscreen is applied only if the activity starts while in landscape; the portrait lock
		// requested below then applies.
		if ( orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_about_list);
		
		mAppInflater = (LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mAppDataHandler = new Handler();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// allow any operation on the main thread
		if (android.os.Build.VERSION.SDK_INT > 9)
		{
		  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		  StrictMode.setThreadPolicy(policy);
		}
		
		mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// With no remote background configured, the bundled drawable is decoded and blurred here;
		// with one configured, rebrandAppLogo loads it in onResume.
		if ( MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0 )
		{
			try
			{
				Bitmap bitmap = BitmapFactory.decodeResource(getResources() , R.drawable.home_background);
				bitmap = BlurBuilder.fastblur(bitmap);
				mHomeBgImagView.setImageBitmap(bitmap);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (OutOfMemoryError err)
			{
				// Decoding or blurring a large bitmap can exhaust memory; a collection is
				// requested and the background is simply left unset.
				System.gc();
			}
		}
						
		mSearchContainerLayout=(LinearLayout)findViewById(R.id.search_container_layout);
		
		FragmentManager fm= getSupportFragmentManager();			
		searchInterfaceFragment=(FragmentSearchKeyword)fm.findFragmentById(R.id.searchFragment);

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		if ( MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0 )
		{
			try
			{
				// parseColor accepts forms like "#RRGGBB" and "#AARRGGBB" and throws on anything
				// else; the exception is swallowed so the header keeps its layout color.
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			catch (Exception pError)
			{}
		}
			
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		
		mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
		// The header back arrow closes search state first so the fragment is reset, then finishes
		// the activity.
		mGoBackButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				restoreViewStates();
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});			
		// mMainContainerLayout is assigned further down in onCreate; that is fine because this
		// listener can only run after onCreate returns.
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mMainContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.GONE);
				// Shows the search container in place of the list and header, then lets the
				// fragment take focus.
				searchInterfaceFragment.AddFocus();
			}
		});

		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);

		mArticleTitleTextView = (TextView) findViewById(R.id.articlesTextView);
		mArticleTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
				
		mOverlayShareLayout=(RelativeLayout)findViewById(R.id.overlayShareLayout);
		mOverlayShareLayout.setVisibility(View.GONE);
		
		mOverlayAlphaShareLayout=(LinearLayout)findViewById(R.id.overlayAlphaShareLayout);
		// An empty listener still makes the dimmed backdrop clickable, so taps on it are consumed
		// instead of reaching the list behind it; only the close button dismisses the overlay.
		mOverlayAlphaShareLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		mShareControLayout=(LinearLayout)findViewById(R.id.newsConfirmControLayout);
		
		mGoogleTextView=(TextView)findViewById(R.id.share_via_google_plus);
		mFacebookTextView=(TextView)findViewById(R.id.share_via_face_book);
		mTwitterTextView=(TextView)findViewById(R.id.share_via_twitter);
		mEmailTextView=(TextView)findViewById(R.id.share_via_email);
		mCloseShareOverlay=(ImageView)findViewById(R.id.menu_close_button);
		
		mGoogleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mFacebookTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mTwitterTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mEmailTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		mCloseShareOverlay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mOverlayShareLayout.setVisibility(View.GONE);
			}
		});
		
		mFacebookTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( mEnableGoogleAnalytics )
				{
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Category")
					.setAction("Click")
					.setLabel("Share via Facebook")
					.build());
				}
				try
				{
					// The shared link is the store listing for this package, so it follows the
					// installed application id.
					String strURL = String.format("https://play.google.com/store/apps/details?id=%s" , getPackageName());
					String sURL;
					// URLEncoder uses form encoding, turning spaces into '+' and literal '+' into
					// %2B, so every remaining '+' is a space and is rewritten as %20 for a query
					// string.
					sURL = String.format("https://www.facebook.com/sharer/sharer.php?u=%s&profileimage=%s" , URLEncoder.encode(strURL,"UTF-8").replaceAll("\\+", "%20") , URLEncoder.encode("https://www.listings-app.example/images/icons/Logo.png","UTF-8").replaceAll("\\+", "%20"));
					// Opens the share page in whatever handles VIEW for that URL; if nothing can,
					// the exception is printed and the handler continues.
					Intent viewIntent=new Intent("android.intent.action.VIEW", Uri.parse(sURL));
			    startActivity(viewIntent);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});
		
		mTwitterTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( mEnableGoogleAnalytics )
				{
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Category")
					.setAction("Click")
					.setLabel("Share via Twitter")
					.build());
				}
				try
				{
					String strURL = String.format("https://play.google.com/store/apps/details?id=%s" , getPackageName());
					String sHashTag="Check out LocalListings in %s";
					String sURL = String.format("http://twitter.com/intent/tweet?original_referer=%s&text=%s&url=%s" , URLEncoder.encode(strURL,"UTF-8").replaceAll("\\+", "%20") , URLEncoder.encode(String.format(sHashTag,strURL),"UTF-8").replaceAll("\\+", "%20"), URLEncoder.encode(strURL,"UTF-8").replaceAll("\\+", "%20"));
					Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(sURL));
					startActivity(viewIntent);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				// This share target also finishes the activity after launching, unlike the other
				// targets, so coming back lands on the previous screen.
				finish();
			}
		});
		
		mGoogleTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( mEnableGoogleAnalytics )
				{
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Category")
					.setAction("Click")
					.setLabel("Share via Google Plus")
					.build());
				}
				try
				{
					String strURL = String.format("https://play.google.com/store/apps/details?id=%s" , getPackageName());
					String sURL;
					sURL = String.format("https://plus.google.com/share?url=%s&profileimage=%s" , URLEncoder.encode(strURL,"UTF-8").replaceAll("\\+", "%20") , URLEncoder.encode("https://www.listings-app.example/images/icons/Logo.png","UTF-8").replaceAll("\\+", "%20") );
					Intent viewIntent=new Intent("android.intent.action.VIEW", Uri.parse(sURL));
			    	startActivity(viewIntent);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});
		mEmailTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( mEnableGoogleAnalytics )
				{
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Category")
					.setAction("Click")
					.setLabel("Sign In")
					.build());
				}
				try
				{
					String strURL = String.format("https://play.google.com/store/apps/details?id=%s" , getPackageName());
					// The body uses <br/> breaks because the intent type below is text/html.
					String shareBody = "Check out LocalListings in " + "<br/> " + strURL + "<br/><br/>" + "sent from the Yellow Pages app";
					Intent msgIntent = new Intent(android.content.Intent.ACTION_SEND);
					// An empty recipient array leaves the address for the user to enter in the
					// chosen app.
					msgIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
					msgIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share LocalListings Mobile App");
					msgIntent.setType("text/html");
					msgIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					// The same text goes under the "sms_body" key for messaging apps that read
					// that extra instead of EXTRA_TEXT.
					msgIntent.putExtra("sms_body", shareBody);
			    // The chooser lets the user pick any app that accepts ACTION_SEND; the LogEvent
			    // call after it runs only if starting the chooser did not throw.
			    startActivity(Intent.createChooser(msgIntent, getApplicationContext().getString(com.calletec.android.R.string.emailSend)));
			    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", "Share Email");
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});

		mAboutList = new ArrayList<String>();
		// Insertion order is row order in the list.
		mAboutList.add("About the App");
		mAboutList.add("App Tour");
		mAboutList.add("Share the App");
		mAboutList.add("Rate the App");
		mAboutList.add("Legal");
  	mAboutList.add("Contact Us");
		
		mMainContainerLayout = (LinearLayout)findViewById(R.id.about_main_container);

		mAboutListView=(ListView)findViewById(R.id.about_listView);
		
		// One adapter instance is both the row source and the click handler, so clicks resolve
		// against the same mItems list.
		AboutListAdapter mAboutListAdapter = new AboutListAdapter(mAboutList);
		mAboutListView.setOnItemClickListener(mAboutListAdapter);
		mAboutListView.setAdapter(mAboutListAdapter);
		mAboutListView.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
		});
		
		// Starting state: list and header visible, search hidden, matching what restoreViewStates
		// sets.
		mSearchContainerLayout.setVisibility(View.GONE);
		mMainContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests the portrait lock again before default handling, for any configuration change
	 * delivered to this activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// stay locked to portrait
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// The tracking ID and the tracker are both chosen by START_SEARCH_LOCATION, so the tracker
		// matches the configured ID.
		String sGoogleAnalyticsID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if ( sGoogleAnalyticsID != null && sGoogleAnalyticsID.length() > 0 && !sGoogleAnalyticsID.equalsIgnoreCase("UA-00000000-0") )
		{
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		if ( mEnableGoogleAnalytics )
		{
			// Start and stop reporting are paired through the same flag, so onStop reports only
			// when this call did.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if ( mEnableGoogleAnalytics )
		{
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on every resume so logo or background settings changed elsewhere show when the user
		// returns.
		rebrandAppLogo();
    try
    {
			Bundle bundle = new Bundle();
  		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
  		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AboutAppActivity");
  		// Firebase logs a view_item event tagged as a screen; a failure here or in the Google
  		// Analytics hit is printed and does not stop restoreViewStates below.
  		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

	    if ( mEnableGoogleAnalytics )
			{
	  		mTracker.setScreenName("About App Activity");
	  		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} 
    catch (Exception e)
    {
    	e.printStackTrace();
    }
    
    // Any search left open when the activity was paused is closed, so resuming always shows the
    // list.
    restoreViewStates();
    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While search is open, back closes search and stays on this screen instead of
			// finishing.
			if ( mSearchContainerLayout.getVisibility() == View.VISIBLE )
			{
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    // The keyboard is hidden through the focused view's window token, so nothing is hidden
		    // when no view has focus.
		    if (getCurrentFocus() != null)
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
				searchInterfaceFragment.goBack();
				
				mSearchContainerLayout.setVisibility(View.GONE);
				mMainContainerLayout.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				// Returning true consumes the key so the default back handling does not also
				// finish the activity.
				return true;
			}
			restoreViewStates();
			mProgressbar.setVisibility(View.INVISIBLE);
			finish();
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)      
		{
			// The refresh flag is set before starting the map screen so that screen runs a fresh
			// search.
			MyGlobalApp.mRefreshSearch = true;
			startActivity(new Intent(AboutAppActivity.this, ListMapActivity.class));
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}

	public void minimizeApp()
	{
		// Sends the user to the home screen with a new-task flag; this activity stays in its task
		// and is not finished.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	/**
	 * Serves the fixed titles as rows and dispatches taps by matching the tapped title's text.
	 */
	class AboutListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private ArrayList<String>				mItems;
		private LayoutInflater							mInflater;
		
		public AboutListAdapter(ArrayList<String> pItems)
		{
			super();
			mItems = pItems;
			mInflater = (LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			// A null list yields zero rows rather than an exception.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int pPosition)
		{
			// Returns the position itself, boxed, not the title; onItemClick reads titles straight
			// from mItems instead.
			return pPosition;
		}

		@Override
		public long getItemId(int pPosition)
		{
			return pPosition;
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent)
		{
			IP_Classes.ViewAboutListHolder mHolder = null;

			if ( pConvertView == null )
			{
				pConvertView = mInflater.inflate(R.layout.about_cell_row, null);					

				mHolder = new IP_Classes.ViewAboutListHolder();
				mHolder.titleTextView = (TextView)pConvertView.findViewById(R.id.aboutItemText);
				mHolder.rightActionButton = (ImageView)pConvertView.findViewById(R.id.rightActionIndicator);
				
				// The holder is stored under a keyed tag, so recycled rows find their views
				// without calling findViewById again.
				pConvertView.setTag(R.id.tag_about, mHolder);

			}
			else
			{
				mHolder = (IP_Classes.ViewAboutListHolder)pConvertView.getTag(R.id.tag_about);
			}

			// Rows outside the list keep whatever text a recycled view already had.
			if ( pPosition >= 0 && pPosition < mItems.size() )
			{
				String str = mItems.get(pPosition);
				mHolder.titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				mHolder.titleTextView.setText(str);
			}
			return pConvertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			String str = mItems.get(position);
			if ( str.equalsIgnoreCase("About the App") )
			{
				if ( MyGlobalApp.SETTING_ABOUT_TEXT == null || MyGlobalApp.SETTING_ABOUT_TEXT.length() == 0 )
				{
					// An empty setting is replaced by the row title and written back to the shared
					// global, so later opens and any other readers see that title as the text.
					MyGlobalApp.SETTING_ABOUT_TEXT = "About the App";
				}
				// In a format string a literal percent must be doubled, so "%%25" comes out as
				// "%25"; %s receives the setting text, and percent signs inside that text are not
				// reparsed.
				String strHeader = "<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>";
				String strTextBody="";
				// Text already containing "<html>" or "<HTML>" is passed through whole; any other
				// text, including mixed case like "<Html>", is wrapped, so "Hello" becomes the
				// template with "Hello" inside the div.
				if ( MyGlobalApp.SETTING_ABOUT_TEXT.contains("<html>") || MyGlobalApp.SETTING_ABOUT_TEXT.contains("<HTML>") )
					strTextBody=MyGlobalApp.SETTING_ABOUT_TEXT;
				else
				{
					strTextBody = String.format(strHeader,MyGlobalApp.SETTING_ABOUT_TEXT); 
				}
				// The current screen width in pixels goes to ImprintAccessory together with the
				// title and HTML body.
				int nWidthPixels = getResources().getDisplayMetrics().widthPixels;
				ImprintAccessory imprintAccessory = new ImprintAccessory("About the App", null, nWidthPixels, "profile_web", "profile_option_bg", strTextBody);
				Intent intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle bundle = imprintAccessory.toBundle();
				bundle.putStringArrayList("WebFileURLList", null);
				// With CLEAR_TOP, an existing instance of the web view activity above this one is
				// brought forward and the activities above it are closed, instead of stacking a
				// second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
		        0, 7, "16", "0", "About the App");				
			}
			else if ( str.equalsIgnoreCase("App Tour") )
			{
			}
			else if ( str.equalsIgnoreCase("Share the App") )
	    {
				mOverlayShareLayout.setVisibility(View.VISIBLE);
	    }
			else if ( str.equalsIgnoreCase("Rate the App") )
			{
				// Tries the store app through its market scheme first.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
		    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		    try
		    {
					startActivity(myAppLinkToMarket);
		    }
		    catch (Exception e)
		    {
		      // If no app handles the market link, starting it throws and the web listing is
		      // opened instead; this fallback start is not wrapped.
		      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		    }
			}
			else if ( str.equalsIgnoreCase("Legal") )
			{
				// Legal content comes from the terms-and-conditions setting.
				if ( MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0 )
				{
					MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Legal";
				}
				String strHeader = "<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>";
				String strTextBody="";			
				if ( MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<html>") || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<HTML>") )
					strTextBody=MyGlobalApp.SETTING_TERMS_AND_CONDITIONS;
				else
					strTextBody = String.format(strHeader,MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);

				int nWidthPixels = getResources().getDisplayMetrics().widthPixels;
				ImprintAccessory imprintAccessory = new ImprintAccessory("Legal", null, nWidthPixels, "profile_web", "profile_option_bg", strTextBody);
				Intent intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle bundle = imprintAccessory.toBundle();
				bundle.putStringArrayList("WebFileURLList", null);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
		        0, 7, "16", "0", "Legal Content");
				
			}
			else if ( str.equalsIgnoreCase("Privacy") )
			{
				// Shares the terms-and-conditions setting with Legal and Terms, so whichever
				// branch first finds it empty writes its own title into it.
				if ( MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0 )
				{
					MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Privacy";
				}
				
				String strHeader = "<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>";
				String strTextBody="";			
				if ( MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<html>") || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<HTML>") )
					strTextBody=MyGlobalApp.SETTING_TERMS_AND_CONDITIONS;
				else
					strTextBody = String.format(strHeader,MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);
				
				int nWidthPixels = getResources().getDisplayMetrics().widthPixels;
				ImprintAccessory imprintAccessory = new ImprintAccessory("Privacy", null, nWidthPixels, "profile_web", "profile_option_bg", strTextBody);
				Intent intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle bundle = imprintAccessory.toBundle();
				bundle.putStringArrayList("WebFileURLList", null);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);

				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
		        0, 7, "16", "0", "Privacy Content");
			}
			else if ( str.equalsIgnoreCase("Terms and Conditions") )
			{
				if ( MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0 )
				{
					MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Terms and Conditions";
				}
				
				String strHeader = "<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>";
				String strTextBody="";			
				if ( MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<html>") || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<HTML>") )
					strTextBody=MyGlobalApp.SETTING_TERMS_AND_CONDITIONS;
				else
					strTextBody = String.format(strHeader,MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);
				
				int nWidthPixels = getResources().getDisplayMetrics().widthPixels;
				ImprintAccessory imprintAccessory = new ImprintAccessory("Terms and Conditions", null, nWidthPixels, "profile_web", "profile_option_bg", strTextBody);
				Intent intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle bundle = imprintAccessory.toBundle();
				bundle.putStringArrayList("WebFileURLList", null);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
				
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
		        0, 7, "16", "0", "Terms and Conditions");
			}
			else if ( str.equalsIgnoreCase("Contact Us") )
			{
				// Contact text has its own setting and follows the same defaulting and wrapping as
				// the other content rows.
				if ( MyGlobalApp.SETTING_CONTACT_TEXT == null || MyGlobalApp.SETTING_CONTACT_TEXT.length() == 0 )
				{
					MyGlobalApp.SETTING_CONTACT_TEXT = "Contact Us";
				}

				String strHeader = "<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>";
				String strTextBody="";
				if ( MyGlobalApp.SETTING_CONTACT_TEXT.contains("<html>") || MyGlobalApp.SETTING_CONTACT_TEXT.contains("<HTML>") )
					strTextBody=MyGlobalApp.SETTING_CONTACT_TEXT;
				else
					strTextBody = String.format(strHeader,MyGlobalApp.SETTING_CONTACT_TEXT);

				int nWidthPixels = getResources().getDisplayMetrics().widthPixels;
				ImprintAccessory imprintAccessory = new ImprintAccessory("Contact Us", null, nWidthPixels, "profile_web", "profile_option_bg", strTextBody);
				Intent intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle bundle = imprintAccessory.toBundle();
				bundle.putStringArrayList("WebFileURLList", null);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);

				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
		        0, 7, "16", "0", "Contact Content");
			}
		}
	}
	
	@Override
	public void restoreViewStates()
	{
		mSearchContainerLayout.setVisibility(View.GONE);
		mMainContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		searchInterfaceFragment.goBack();
	}
	public void rebrandAppLogo()
	{
		try
		{

				// Custom logos apply only when APP_ID matches SEARCH_APP_ID; otherwise the default
				// logo for START_SEARCH_LOCATION is used.
				if ( MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID)
				{
					if ( MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0 )
					{
						// A configured image that names a bundled resource is shown from the
						// baked-in map; any other value is treated as a location for Glide to
						// load.
						if ( MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE) )
						{
							mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
						}
						else
						{
							// Glide loads asynchronously and delivers the bitmap through this
							// target, so the previous logo stays visible until the load finishes;
							// a failed load leaves it unchanged.
							Glide.with(this)
							.asBitmap()
							.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
							.into(new SimpleTarget<Bitmap>()
							{
								@Override
								public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
								{
									mSkickyLogoImageView.setImageBitmap(resource);
								}
							});
						}								
					}
					else
					{
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
					}
				}
				else
				{
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			
			// A remote background is loaded and blurred here, replacing the bundled one from
			// onCreate when a setting exists.
			if ( MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0 )
			{
				Glide.with(this)
				.asBitmap()
				.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
				.into(new SimpleTarget<Bitmap>()
				{
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
					{
						try
						{
							Bitmap bitmap = BlurBuilder.fastblur(resource);
							mHomeBgImagView.setImageBitmap(bitmap);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						catch (OutOfMemoryError err)
						{
							// As in onCreate, running out of memory while blurring leaves the
							// current background in place.
							System.gc();
						}
					}
				});
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning false leaves every touch unconsumed so other handlers still receive it.
		return false;
	}
	
}

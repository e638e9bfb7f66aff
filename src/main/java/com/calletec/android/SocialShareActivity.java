/*
 * Shows a screen for sharing one review through Facebook, Twitter, Google Plus or email. onCreate
 * reads the review from the Intent extras, applies header colours from MyGlobalApp settings, and
 * wires click listeners. Those listeners build percent-encoded links and open them with
 * ACTION_VIEW, or open a send chooser for email. onStart decides whether Google Analytics is
 * active and fetches the tracker. Every tracking call checks mEnableGoogleAnalytics first, so it
 * relies on onStart having run. The back button, the back key and a left-to-right fling all close
 * the screen.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.Locale;

public class SocialShareActivity extends Activity implements  
GestureDetector.OnGestureListener,
OnTouchListener {

	/**
	 * Stays false until onStart finds a usable tracker ID. It guards every use of mTracker, which
	 * is otherwise left null.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;		
	private FirebaseAnalytics mFirebaseAnalytics;

	RelativeLayout mRefineMenuLayout;	  
	

	TextView mSocialShareTitle;
	private ImageView mBackButton;
	TextView shareViaFaceBook;
	TextView shareViaTwitter;
	TextView shareViaGooglePlus;
	TextView shareViaEmail;
	
	private ScrollView mReviewScrollView;
	private LinearLayout mReviewContainerLayout;

	//Control gesture
	private GestureDetector mGestureDetector;
	
	/**
	 * The review being shared. It is read once in onCreate from the Intent extras and used by all
	 * four share actions.
	 */
	private ImprintRateElement myImprintRateElment;
    /**
     * Every share link appends a path straight after this value, so it has to end with a slash.
     */
    public static final String SHARE_SERVER_URL = "http://api.sharehub.example/";	

	ProgressBar mProgressbar;

	LayoutInflater mLocalSearchInflater;

	/** Local Search Page Hanlder **/
	private Handler mLocalSearchDataHandler = new Handler();	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Configuration config = getResources().getConfiguration();

		// Landscape runs full screen and portrait keeps the status bar. onConfigurationChanged
		// repeats the same test.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.social_share_view);

		mLocalSearchInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The spinner layout is laid over the whole content. It starts hidden and the share
		// actions set it INVISIBLE again after each click.
		View spinnerView = mLocalSearchInflater.inflate(R.layout.progressbar_spin_center, null);
		LayoutParams layoutParamsControl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addContentView(spinnerView, layoutParamsControl);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.GONE);
		
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);		
		mGestureDetector = new GestureDetector(this, this);

		Bundle b = getIntent().getExtras();
		myImprintRateElment = ImprintRateElement.fromBundle(b);
		
		mRefineMenuLayout = (RelativeLayout) findViewById(R.id.social_share_headerview);
		// The colour is parsed only when the setting is non-empty. A string that Color.parseColor
		// rejects is caught and ignored, so the header keeps its layout background.
		if ( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0 ) {
			try {
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));				
			} catch (Exception e1) {
			}			
		}
		mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Do nothing but not to pass the touch event to the layout behind
			}

		}

				);

		mSocialShareTitle = (TextView) findViewById(R.id.social_share_Title);
		mSocialShareTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		if ( MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0 ) {
			try { mSocialShareTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR)); } catch (Exception e1) { }			
		}

		mBackButton = (ImageView) findViewById(R.id.share_review_back);
		
		shareViaFaceBook = (TextView) findViewById(R.id.share_via_face_book);
		shareViaTwitter = (TextView) findViewById(R.id.share_via_twitter);
		shareViaGooglePlus = (TextView) findViewById(R.id.share_via_google_plus);
		shareViaEmail = (TextView) findViewById(R.id.share_via_email);
		
		mReviewScrollView = (ScrollView) findViewById(R.id.reviewScrollView);
		mReviewContainerLayout = (LinearLayout) findViewById(R.id.review_container_layout);

		// Add a listener to the Back button
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sample of Google Analytics Event Tracking
				if ( mEnableGoogleAnalytics ) mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("Click")
						.setLabel("Go Back")
						.build());					
				// The spinner is hidden before the screen closes.
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();	 
			}
		});
		
	
		// Add a listener to the Share button
		shareViaFaceBook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sample of Google Analytics Event Tracking
				if ( mEnableGoogleAnalytics ) mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("Click")
						.setLabel("Share via Facebook")
						.build());

				try {
					// Locale.US keeps the review id in ASCII digits. The whole link is encoded so
					// it can travel as one query value, and URLEncoder's '+' for spaces becomes
					// %20. For review id 42 the value is
					// http%3A%2F%2Fapi.sharehub.example%2Freviews%2Fshare%2Fsocialmedia.php%3Freviewid%3D42.
					String url = URLEncoder.encode(String.format(Locale.US, "%sreviews/share/socialmedia.php?reviewid=%d", SHARE_SERVER_URL, myImprintRateElment.getReviewID()), "UTF-8").replaceAll("\\+","%20");;
					String facebookurl;
					// The profileimage parameter is added only when the review has a non-empty
					// profile image URL, which is encoded the same way.
					if  ( myImprintRateElment.getProfileImageURL() == null || myImprintRateElment.getProfileImageURL().length() <= 0)
						facebookurl = String.format("https://www.facebook.com/sharer/sharer.php?u=%s", url);
					else
						facebookurl = String.format("https://www.facebook.com/sharer/sharer.php?u=%s&profileimage=%s", url, URLEncoder.encode(myImprintRateElment.getProfileImageURL(), "UTF-8").replaceAll("\\+","%20"));
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookurl));
					startActivity(intent);					
				} catch (Exception e) {
					// Any failure, such as an encoding error or no app able to open the link, is
					// printed. The screen then stays open.
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);

			}
		});

		// Add a listener to the Share button
		shareViaTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sample of Google Analytics Event Tracking
				if ( mEnableGoogleAnalytics ) mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("Click")
						.setLabel("Share via Twitter")
						.build());
				
				try {
					// The profile link is location/business name/phone under the share server,
					// encoded as a whole. A literal '+' in the data is already %2B after encoding,
					// so replaceAll changes only the spaces. For example, "Joe's Cafe" becomes
					// Joe%27s%20Cafe.
					String url = URLEncoder.encode(String.format("%s%s/%s/profile/%s", SHARE_SERVER_URL, MyGlobalApp.mSearchHomeLocationString, myImprintRateElment.getBusinessName(), myImprintRateElment.getPhone()), "UTF-8");
					url = url.replaceAll("\\+","%20");
					String msg = URLEncoder.encode(String.format("Check out the review for %s", myImprintRateElment.getBusinessName()), "UTF-8");
					msg = msg.replaceAll("\\+","%20");					
					// This is the same encoded profile link as url. The tweet sends it as both
					// original_referer and url.
					String description = URLEncoder.encode(String.format("%s%s/%s/profile/%s", SHARE_SERVER_URL, MyGlobalApp.mSearchHomeLocationString, myImprintRateElment.getBusinessName(), myImprintRateElment.getPhone()), "UTF-8");
					description = description.replaceAll("\\+","%20");										
					String twitterurl = String.format("http://twitter.com/intent/tweet?original_referer=%s&text=%s&url=%s", url, msg, description);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterurl));
					startActivity(intent);					
				} catch (Exception e) {
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);

				// Unlike the Facebook and Google Plus actions, sharing to Twitter also closes this
				// screen.
				finish();
			}
		});
		
		shareViaGooglePlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sample of Google Analytics Event Tracking
				if ( mEnableGoogleAnalytics ) mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("Click")
						.setLabel("Share via Google Plus")
						.build());

				try {
					// Same encoded review link as the Facebook action.
					String url = URLEncoder.encode(String.format(Locale.US, "%sreviews/share/socialmedia.php?reviewid=%d", SHARE_SERVER_URL, myImprintRateElment.getReviewID()), "UTF-8").replaceAll("\\+","%20");;
					String googleurl;
					if  ( myImprintRateElment.getProfileImageURL() == null || myImprintRateElment.getProfileImageURL().length() <= 0)
						googleurl = String.format("https://plus.google.com/share?url=%s", url);
					else
						googleurl = String.format("https://plus.google.com/share?url=%s&profileimage=%s", url, URLEncoder.encode(myImprintRateElment.getProfileImageURL(), "UTF-8").replaceAll("\\+","%20"));
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleurl));
					startActivity(intent);					
				} catch (Exception e) {
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);

			}
		});
		
		// Add a listener to the Email button
		shareViaEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sample of Google Analytics Event Tracking
				if ( mEnableGoogleAnalytics ) mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("Click")
						.setLabel("Sign In")
						.build());

				try {
					// Here each path segment is encoded on its own, so the slashes stay readable
					// in the mail body. A null location, business name or phone makes URLEncoder
					// throw, the catch below handles it, and no chooser opens.
					String reviewlink = String.format("Review from: %s", String.format("%s%s/%s/profile/%s", SHARE_SERVER_URL, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, "UTF-8").replaceAll("\\+","%20"), URLEncoder.encode(myImprintRateElment.getBusinessName(), "UTF-8").replaceAll("\\+","%20"), URLEncoder.encode(myImprintRateElment.getPhone(), "UTF-8").replaceAll("\\+","%20")));					
					
					String SubjectString =  String.format("Review for: %s", myImprintRateElment.getBusinessName());
					// Lines are joined with <br/> to match the text/html type. The rating shows
					// one decimal, so 4 prints as "4.0 / 5.0 stars". The format uses the default
					// locale, so some locales print a comma there.
					String summary = String.format("%s<br/>%s<br/>%s<br/>%s<br/><br/>%s<br/><br/>sent from the Yellow Pages app", reviewlink, SubjectString, String.format("Subject: %s", myImprintRateElment.getSummary()), String.format("Rating: %.1f / 5.0 stars", myImprintRateElment.getRate()), myImprintRateElment.getText());
					
					String[] extra = new String[0]; // no preset recipients
					Intent myintent = new Intent(android.content.Intent.ACTION_SEND);
					myintent.putExtra(android.content.Intent.EXTRA_EMAIL, extra);
					myintent.putExtra(android.content.Intent.EXTRA_SUBJECT, myImprintRateElment.getSummary());					
					myintent.setType("text/html");
					myintent.putExtra(android.content.Intent.EXTRA_TEXT,summary);
					// The same body also goes under sms_body, so messaging apps offered by the
					// chooser receive the text.
					myintent.putExtra("sms_body", summary);
					// The chooser lets the user pick the sending app, and its title comes from a
					// string resource.
					startActivity(Intent.createChooser(myintent,getApplicationContext().getString(R.string.emailSend)));

					// The event is logged only after the chooser has started without an exception.
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", "Sending Email");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The tracker ID is looked up by the start search location. A missing, empty or all-zero
		// "UA-00000000-0" ID leaves analytics off.
		String tracker_id = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if ( tracker_id != null && tracker_id.length() > 0 && !tracker_id.equalsIgnoreCase("UA-00000000-0") ) {
			// Nothing in this class sets the flag back to false, so once enabled it stays on.
			mEnableGoogleAnalytics = true;
			MyGlobalApp application = (MyGlobalApp) getApplication();
			mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}		
		
		// This start report is paired with the reportActivityStop call in onStop.
		if ( mEnableGoogleAnalytics ) GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
	}

	@Override
	protected void onResume() {
		// Analytics runs before super.onResume, and any exception is caught, so the screen resumes
		// even if logging fails.
		try {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");     
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SocialShareActivity");
			
			// The Firebase view event is logged on every resume, whether or not Google Analytics
			// is enabled.
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);	
			
			// Google Analytics
			if ( mEnableGoogleAnalytics ) {
		        mTracker.setScreenName("SocialShareActivity");
		        mTracker.send(new HitBuilders.ScreenViewBuilder().build());	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if ( mEnableGoogleAnalytics ) GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the current resources rather than newConfig, with the same
		// fullscreen rule as onCreate. This handler runs only for changes the activity declares it
		// handles itself.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Afterwards the screen is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches that no view consumes are passed to the gesture detector, which calls onFling
		// and the other callbacks below.
		return mGestureDetector.onTouchEvent(me);
	}
	
	/**
	 * Distances are in pixels and velocity is in pixels per second, as MotionEvent and
	 * GestureDetector report them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	  @Override
	  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		  try {
			// A fling that drifts more than 250 px vertically is ignored. Example: a fling from
			// x=100 to x=300 (200 > 120) with velocityX 800 (> 200) and a 50 px vertical drift
			// takes the left-to-right branch and closes the screen.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// We don't do anything yet
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Left to right swipe goes back
				if ( mEnableGoogleAnalytics ) mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("GestureDetector Category")
						.setAction("onFling")
						.setLabel("Go Back")
						.build());
				finish();
				return true;
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // bottom to top swipe
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // top to bottom swipe
            }
		  }catch (Exception e) {
	        }
		  // Every branch except left-to-right, and any exception, ends here and reports the fling
		  // as unhandled.
		  return false;
	  }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is tracked and closes the screen. Returning true consumes the key, so super
		// is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ( mEnableGoogleAnalytics ) mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Keycode Category")
					.setAction("Click")
					.setLabel("Go Back")
					.build());

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The remaining gesture callbacks do nothing, and each boolean one returns false.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}
	public void onLongPress(MotionEvent e) {
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {	
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Forwards the event to the same detector that onTouchEvent uses.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event); // Pass all motion activity to your detector
	}

}

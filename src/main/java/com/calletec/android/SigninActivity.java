/*
 * Signs a user in by email and password or through Facebook, Twitter or Google, and every path
 * ends in one login request to a single-sign-on service run by mUserLoginTask. The social paths
 * first gather an id, email, display name and image. Facebook goes through Parse and a Graph "me"
 * request. Twitter goes through a request-token, web-view and access-token chain whose tokens
 * persist in this activity's preferences. Google captures an OAuth code in a WebView dialog, then
 * exchanges it for a token and a profile. getUserLoginData turns the service reply into a
 * GlobalLoginUser that is published on MyGlobalApp; a nonzero user id closes the screen with
 * RESULT_OK, while id 0 shows the reply's error text.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onActivityResult tells apart request codes 7890 (sign-up), 7891 and 2345 (Twitter web view). The
 * caller gets RESULT_OK after a hardware back press, after 7890 or 7891 returns, and after a
 * successful login.
 */
public class SigninActivity extends Activity {

	// Google SignIn
	private static String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
	/**
	 * The two scopes are joined with '+', which a query string decodes as a space, so one scope
	 * parameter asks for both the profile and the email scope.
	 */
	private static String OAUTH_SCOPE = "https://www.googleapis.com/auth/userinfo.profile+https://www.googleapis.com/auth/userinfo.email";
	/**
	 * The same value goes into the authorization URL and the token POST, since both requests must
	 * match. The dialog's WebView never needs this address to answer; it only inspects the URL of
	 * each finished page for a code.
	 */
	private static String REDIRECT_URI = "http://localhost";

	private static String GRANT_TYPE = "authorization_code";
	/**
	 * TokenGet sends the authorization code to TOKEN_URL in a form POST. UserInformationGet then
	 * queries USER_TOKEN_URL with the access token that comes back.
	 */
	private static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
	private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/userinfo";

	/**
	 * onStart sets this to true only when an analytics id is configured for
	 * MyGlobalApp.START_SEARCH_LOCATION, and assigns mTracker in the same step. onResume and
	 * onStop rely on mTracker being non-null whenever this flag is true.
	 */
	private boolean mEnableGoogleAnalytics=false;
	private Tracker mTracker=null;
	private FirebaseAnalytics mFirebaseAnalytics;

	boolean isPureSignMode=false;
	/**
	 * Set in onCreate when the launching intent carries any extras at all, whatever their keys. A
	 * successful login then also starts MainActivity before this screen finishes.
	 */
	boolean ifFromSpalshActivty=false;
	LayoutInflater mGlobalInflater;
	/**
	 * Obtained with getPreferences, so the file is private to this activity. It holds the saved
	 * Twitter token, secret, id, name, email and image. It also holds the Google authorization
	 * code that the WebView hands to TokenGet.
	 */
	SharedPreferences mGlobalPrefs;
	/**
	 * onCreate gives it bounds equal to its intrinsic size, because a drawable passed to
	 * setCompoundDrawables draws nothing until its bounds are set.
	 */
	public Drawable	mEditTextDrawablRight;
	ScrollView mLoginSigninScroll;
	EditText mSigninEmailTxtField;
	EditText mSigninpasswordField;

	TextView mLoginSigninButton;
	TextView mSignWithEamilTextView,mForgotPasswordTextView;
	CheckBox chkKeepMe;
	TextView mSignupOptionTextView;
	TextView mSocialMediaTitle;
	RelativeLayout mStickyHeaderLayout;
	ImageView mBackButton,mFacebookLoginButton,mTwitterLoginButton;
	ProgressBar mProgressbar;
	TextView mSignTitleTextView;
    ImageView mGoogleLoginButton;
    WebView googleWebView;

    /**
     * Created only when no saved Twitter token exists. requestTokenConnection and
     * accessTokenConnection both run on this instance, so the request token and the verifier stay
     * paired with the consumer that issued them.
     */
    private twitter4j.Twitter mTwitter;//back up the twitter objects
    /**
     * requestTokenConnection writes this on a background thread and reads it in its own
     * onPostExecute to build the authentication URL. It stays null when the request fails.
     */
    private twitter4j.auth.RequestToken mRequestToken;//request token

    /**
     * Loaded from preferences in onCreate and replaced by accessTokenConnection. When both this
     * and TwitterAccessTokenSecret are non-null, the Twitter button skips the OAuth flow.
     */
    private String twitterAccessToken;

    private String TwitterAccessTokenSecret;

	/**
	 * Shown while ParseFacebookUtils.logIn runs and dismissed in its callback.
	 */
	private Dialog progressDialog;

	private Handler mGlobalDataHandler=new Handler();
	
	protected void onCreate( final Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_signin);

		mGlobalPrefs = this.getPreferences(Context.MODE_PRIVATE);
		mGlobalInflater=(LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );


		Bundle extras = getIntent().getExtras();
		
		if(extras!=null)
			ifFromSpalshActivty=true;
		
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// Starts hidden. Each login path shows it, and mUserLoginTask.onPostExecute hides it again
		// after the service replies.
		mProgressbar.setVisibility(View.INVISIBLE);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		twitterAccessToken = mGlobalPrefs.getString("twitter_access_token", null);
        TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret", null);

		mEditTextDrawablRight = ContextCompat.getDrawable(SigninActivity.this, R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);

		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0)
		{
		}
		mStickyHeaderLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// consumes clicks on the header
			}
		});

		mSignTitleTextView = (TextView) findViewById(R.id.login_title);

		mSignTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);


		if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
		{
		}


		mBackButton = (ImageView) findViewById(R.id.StickybackButton);

		// The on-screen back arrow hides the progress bar and the soft keyboard, then finishes.
		// Unlike the hardware back key handled in onKeyDown, it sets no result, so the caller sees
		// the last result set, or RESULT_CANCELED if none was.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){

				mProgressbar.setVisibility(View.INVISIBLE);

				//hidden the keyboard 
				mSigninEmailTxtField.clearFocus();
				mSigninpasswordField.clearFocus();        
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				// hideSoftInputFromWindow needs a token from a view attached to the window. The
				// email field's token covers both fields because they share one window.
				inputManager.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);     


				finish();
			}
		});


		mFacebookLoginButton = (ImageView)findViewById(R.id.login_facebook_button);
		mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoginButtonClicked();
			}
		});

		// twitter login
		mTwitterLoginButton = (ImageView)findViewById(R.id.login_twitter_button);

		mTwitterLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown before either branch. On the saved-token branch, mUserLoginTask hides it.
				// On the OAuth branch, requestTokenConnection.onPostExecute hides it, and it is
				// shown again when the web view returns a verifier.
				mProgressbar.setVisibility(View.VISIBLE);

				// With a saved token and secret, no Twitter call is made: the stored id, email,
				// name and image go straight to the login service with logintypeid=3. If no id was
				// stored, getLong falls back to 0 and loginid=0 is sent.
				if (twitterAccessToken != null && TwitterAccessTokenSecret != null) {

					try
					{

						new mUserLoginTask().execute(
								String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
										"https://cm3.listings-portal.example/api/sso/user.php",
										MyGlobalApp.PUB_ID,
										MyGlobalApp.APP_ID,
										mGlobalPrefs.getLong("twitter_userID", 0),
										java.net.URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
								),
								mGlobalPrefs.getString("twitter_userName", ""),
								mGlobalPrefs.getString("twitter_userImage", "")
						);
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}
				else //no saved token yet, start the OAuth flow
				{
					// Builds a fresh client with the consumer key and secret from resources. The
					// callback URL goes to the request-token call, so Twitter redirects there
					// after the user authorizes. TwitterWebviewActivity then returns the
					// oauth_verifier under request code 2345.
					mTwitter = new twitter4j.TwitterFactory().getInstance();
					mRequestToken = null;
					mTwitter.setOAuthConsumer(getResources().getString(R.string.twitterOAuthConsumerKey), getResources().getString(R.string.twitterOAuthConsumerSecret));
					String callbackURL = getResources().getString(R.string.twitter_callback);
					new requestTokenConnection().execute(callbackURL);
				}

			}
		});

        // Google signin
        mGoogleLoginButton = (ImageView)findViewById(R.id.login_google_button);
        // Each tap builds a new dialog and WebView. auth_dialog is a field of this listener so
        // that the WebViewClient callbacks can dismiss the dialog shown by the most recent tap.
        mGoogleLoginButton.setOnClickListener(new View.OnClickListener() {
			Dialog auth_dialog;
            @Override
            public void onClick(View v) {

				auth_dialog = new Dialog(SigninActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				auth_dialog.setContentView(R.layout.google_auth_dialog);
				googleWebView = (WebView) auth_dialog.findViewById(R.id.webv);
				googleWebView.getSettings().setJavaScriptEnabled(true);
				// JavaScript is enabled for the sign-in page. The page is requested with a desktop
				// browser user-agent string instead of the WebView default.
				googleWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1)" +
						" AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0" +
						" Safari/537.36");
				// Parameters are joined by plain string concatenation with no encoding, so the
				// client id and scope go into the query exactly as they are stored.
				googleWebView.loadUrl(OAUTH_URL+"?redirect_uri="+REDIRECT_URI+"&response_type=code&client_id="+getResources().getString(R.string.GOOGLE_CLIENT_ID)+"&scope="+OAUTH_SCOPE);
				// The client is set right after loadUrl on the same thread, before any page has
				// loaded, so onPageFinished sees the first page and every redirect after it.
				googleWebView.setWebViewClient(new WebViewClient() {
					// authComplete makes the code branch run once. A later finished page carrying
					// "?code=" then neither stores the code again nor starts a second TokenGet.
					boolean authComplete = false;
					String authCode;
					Intent resultIntent = new Intent();
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						if (url.contains("?code=") && authComplete != true) {
							Uri uri = Uri.parse(url);
							authCode = uri.getQueryParameter("code");

							Log.i("", "CODE received");
							authComplete = true;
							resultIntent.putExtra("code", authCode);
							SigninActivity.this.setResult(RESULT_OK, resultIntent);
							setResult(Activity.RESULT_CANCELED, resultIntent);

							// The code reaches TokenGet through preferences, and TokenGet reads it
							// back in onPreExecute. commit writes synchronously, so the value is
							// stored before execute runs.
							SharedPreferences.Editor edit = mGlobalPrefs.edit();
							edit.putString("Code", authCode);
							edit.commit();
							auth_dialog.dismiss();
							new TokenGet().execute();


						} else if (url.contains("error=access_denied")) {
							// A denial only closes the dialog; no network task starts.
							Log.i("", "ACCESS_DENIED_HERE");
							resultIntent.putExtra("code", authCode);
							authComplete = true;
							setResult(Activity.RESULT_CANCELED, resultIntent);
							auth_dialog.dismiss();
						}
					}
				});
				// The title and the cancelable flag are applied after show. Cancelling with back
				// closes the dialog without any login attempt.
				auth_dialog.show();
				auth_dialog.setTitle("Authorize "+MyGlobalApp.START_SEARCH_LOCATION);
				auth_dialog.setCancelable(true);


			}


        });// mGoogleLoginButton stop


		// SETTING_SOCIAL_LOGIN shows or hides all three social buttons together. GONE also removes
		// the space they take in the layout.
		if(MyGlobalApp.SETTING_SOCIAL_LOGIN)
		{
			mFacebookLoginButton.setVisibility(View.VISIBLE);
			mTwitterLoginButton.setVisibility(View.VISIBLE);
            mGoogleLoginButton.setVisibility(View.VISIBLE);

		}
		else
		{
			mFacebookLoginButton.setVisibility(View.GONE);
			mTwitterLoginButton.setVisibility(View.GONE);
            mGoogleLoginButton.setVisibility(View.GONE);
		}

		
		//add interface to select user action
		mLoginSigninScroll=(ScrollView)findViewById(R.id.signin_interface);
		
		mSigninEmailTxtField=(EditText)findViewById(R.id.signin_email_textfield);

		mSigninEmailTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		mSigninpasswordField=(EditText)findViewById(R.id.signin_password_textfield);
		mSigninpasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		mLoginSigninButton=(TextView)findViewById(R.id.signin_button);
		mLoginSigninButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		mSignWithEamilTextView=(TextView)findViewById(R.id.signinWithEmailTextView);
		mSignWithEamilTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		String SignWithEamilTextViewTxt="Sign in with email:";
		SpannableString spanSignWithEamilTextView = new SpannableString(SignWithEamilTextViewTxt);
		// "Sign in with email:" has 19 characters. Span 0–13 covers "Sign in with " and span 13–19
		// covers "email:", which is drawn black. The third span has equal start and end, so it
		// covers no characters.
		spanSignWithEamilTextView.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 0, 13, 0);
        spanSignWithEamilTextView.setSpan(new ForegroundColorSpan(Color.BLACK), 13 , 19, 0);

		spanSignWithEamilTextView.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 19 , 19, 0);


		mSignWithEamilTextView.setTextColor(Color.parseColor("#939598"));
		mSignWithEamilTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mSignWithEamilTextView.setText(spanSignWithEamilTextView, TextView.BufferType.SPANNABLE);
		mSignWithEamilTextView.setSelected(true);

		chkKeepMe=(CheckBox)findViewById(R.id.cbSigninKeepLogged);
		chkKeepMe.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		chkKeepMe.setChecked(MyGlobalApp.mRememberMeStep);

		mForgotPasswordTextView=(TextView)findViewById(R.id.forgotpaswordTextView);
		mForgotPasswordTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		mForgotPasswordTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SigninActivity.this,ForgotPasswordActivity.class);
	  			startActivity(intent);
			}
		});


		

		mSignupOptionTextView=(TextView)findViewById(R.id.signupOptionTextView);
		mSignupOptionTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		String signupOptionTxt="NOT A MEMBER YET? SIGN UP HERE";
		SpannableString spanSignupOptionTxt = new SpannableString(signupOptionTxt);
        // Characters 0–18 are "NOT A MEMBER YET? ", drawn black. Characters 18–30 are "SIGN UP
        // HERE", the clickable part. The LinkMovementMethod set below is what sends taps on the
        // text to the ClickableSpan.
        spanSignupOptionTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 18, 0);

        spanSignupOptionTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

				Intent intent1 = new Intent(SigninActivity.this,SignupActivity.class);
				// Sign-up runs under request code 7890. When it returns, onActivityResult finishes
				// this screen with RESULT_OK whatever the sign-up outcome was.
				startActivityForResult(intent1, 7890);

            }

            @Override
            public void updateDrawState(TextPaint ds){
                // updateDrawState replaces the default link styling, drawing the clickable part
                // without an underline and in a fixed color.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#0098a9"));
            }
        }, 18, 30, 0);


		spanSignupOptionTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 30 , 30, 0);


		mSignupOptionTextView.setTextColor(Color.BLACK);
		mSignupOptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mSignupOptionTextView.setText(spanSignupOptionTxt, TextView.BufferType.SPANNABLE);
		mSignupOptionTextView.setSelected(true);

		mSocialMediaTitle=(TextView)findViewById(R.id.socialMediaTitle);
		mSocialMediaTitle.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		String socialMediaTitleTxt="Connect with social media:";
		SpannableString spansocialMediaTitleTxt = new SpannableString(socialMediaTitleTxt);
		// "Connect with social media:" splits at 13 into "Connect with " and "social media:". The
		// second part is 13 more characters, 26 in total, and is drawn black.
		spansocialMediaTitleTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 0, 13, 0);
		spansocialMediaTitleTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 13 , 26, 0);
		spansocialMediaTitleTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 26 , 26, 0);


		mSocialMediaTitle.setTextColor(Color.parseColor("#939598"));
		mSocialMediaTitle.setMovementMethod(LinkMovementMethod.getInstance());
		mSocialMediaTitle.setText(spansocialMediaTitleTxt, TextView.BufferType.SPANNABLE);
		mSocialMediaTitle.setSelected(true);

		
		

		// On focus the whole field is selected, so typing replaces any earlier entry at once.
		mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) 
				{
	
					mSigninEmailTxtField.selectAll();
				}
			}
		});

		
		

		mSigninpasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) 
				{
					mSigninpasswordField.selectAll();
				}
			}
		});

		
		

		mLoginSigninButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				try {
					
					// Both values are trimmed, so leading and trailing spaces are never sent, in
					// the password as well as the name.
					String username = mSigninEmailTxtField.getText().toString().trim();
					String userPassword = mSigninpasswordField.getText().toString().trim();
					
					// An entry made only of spaces trims to length 0 and is rejected here with a
					// centered alert.
					if(username==null || username.length()==0)
					{

						AlertDialog alertDialog = new AlertDialog.Builder(SigninActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
				         alertDialog.setMessage("User Name/Email is empty");
				         alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	dialog.dismiss();
				            }
				         });
				         alertDialog.show();
						
						// Centers the message and pushes it down by 10 dp. For example, with
						// MyGlobalApp.mScreenDensity at 2.0 the top margin becomes 20 px.
						TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
						if(textView!=null)
						{
							textView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
							params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
							textView.setLayoutParams(params);
						}
				         
				         // The title view is looked up by name at runtime and can come back null,
				         // hence the check before centering it.
				         TextView textView2 = (TextView) alertDialog.findViewById( getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
				         if(textView2!=null)
				         	textView2.setGravity(Gravity.CENTER);
					
						return;
					}

					// The dialog text states the rule to the user, but the check itself is
					// MyGlobalApp.validatePassword, so the two must be changed together.
					if(!MyGlobalApp.validatePassword(userPassword)) {
						AlertDialog alertDialog = new AlertDialog.Builder(SigninActivity.this).create();
						alertDialog.setTitle("Invalid Password");
						alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();

						TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
						if (textView != null) {
							textView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
							params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
							textView.setLayoutParams(params);
						}

						TextView textView2 = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if (textView2 != null)
							textView2.setGravity(Gravity.CENTER);

						return;
					}

					// The remember-me choice is stored globally and applied through
					// setSkipStepOption before the request starts, so it holds even if the login
					// then fails.
					MyGlobalApp.mRememberMeStep=chkKeepMe.isChecked();
					MyGlobalApp.setSkipStepOption();
					
					// Encoding example: "a b" becomes "a+b" through URLEncoder, then "a%20b"
					// through replaceAll. A literal plus in the input is already encoded as "%2B",
					// so replaceAll leaves it alone. The name is also passed as the display name,
					// and the image is empty.
					new mUserLoginTask().execute(
							String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&username=%s&password=%s",
									"https://cm3.listings-portal.example/api/sso/user.php",
									MyGlobalApp.PUB_ID,
									MyGlobalApp.APP_ID,
									java.net.URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
									java.net.URLEncoder.encode(userPassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
									),
									username,
									""
									);
					
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				//hidden the keyboard
				mSigninEmailTxtField.clearFocus();
				mSigninpasswordField.clearFocus();        
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);     

			}
		});	
		
		
		// Locks the screen to portrait. onConfigurationChanged applies the same lock again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//start firebase analytics
		try
        {
        	// Logs a VIEW_ITEM event with category "screen" and this class name on every resume. A
        	// Google Analytics screen view is also sent, but only when onStart enabled a tracker.
        	// Exceptions from either are printed and do not stop the resume.
        	Bundle bundle =  new Bundle();  
        	bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen"); 	  
        	bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SigninActivity");  
        	mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle); 
        			
        	if(mEnableGoogleAnalytics)
        	{
				mTracker.setScreenName("SigninActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        	}
        	
        	
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }
              
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Looks up the analytics id for the current location. A missing or empty id, or the one
		// excluded id, leaves analytics off. Once set, the flag stays true for the life of this
		// instance.
		String ua_id=MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if(ua_id!=null && ua_id.length()>0 && !ua_id.equalsIgnoreCase("UA-00000000-0"))
		{
			mEnableGoogleAnalytics=true;
			mTracker=((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}

		if(mEnableGoogleAnalytics)
		{
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the reportActivityStart call made in onStart under the same flag.
		if(mEnableGoogleAnalytics)
		{
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Clears the fullscreen flag and reapplies the portrait lock before passing the change to
		// the superclass.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns RESULT_OK, unlike the on-screen arrow. Returning true
		// consumes the key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-up (7890) and 7891 both close this screen with RESULT_OK whatever resultCode they
        // came back with.
        if (requestCode == 7890)
        {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		else if(requestCode == 7891){
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else if(requestCode ==2345){
			// The Twitter web view result continues only on RESULT_OK. It reads "oauth_verifier"
			// from the extras and exchanges it on mTwitter. The return below keeps Twitter results
			// away from the Parse handler.
			if (resultCode == RESULT_OK) {

				mProgressbar.setVisibility(View.VISIBLE);
				String oauthVerifier = (String) data.getExtras().get("oauth_verifier");
				new accessTokenConnection().execute(oauthVerifier);

			}
			return;
		}

		try {
			// Every other request code is forwarded to Parse, so that a Facebook login started by
			// ParseFacebookUtils.logIn can complete. Exceptions from it are swallowed.
			ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
		}catch(Exception ex)
		{

		}
        
	      
    }
	
///Facebook integration
    private void onLoginButtonClicked(){

        // if the user is already logged in
        ParseUser UserInfo = ParseUser.getCurrentUser();
        // Fast path: a Parse user already linked to Facebook and holding a stored "profile" logs
        // in from that profile with logintypeid=1, without contacting Facebook. makeMeRequest
        // builds that profile. If facebookId, displayName or userImage is missing, the call throws
        // and only logs a message.
        if (UserInfo != null && UserInfo.get("profile") != null && ParseFacebookUtils.isLinked(UserInfo)) {
        	JSONObject userProfile = UserInfo.getJSONObject("profile");
        	try
        	{
        		mProgressbar.setVisibility(View.VISIBLE);
        		
	        	String emailAddress = "";
				// Email is optional; when it is absent, the request carries an empty email
				// parameter.
				if(userProfile.has("email"))
				{
					emailAddress=userProfile.getString("email");
				}
				if(emailAddress!=null && emailAddress.length()>0)
					emailAddress = java.net.URLEncoder.encode(emailAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
        		
        		new mUserLoginTask().execute(
        				String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
		            			"https://cm3.listings-portal.example/api/sso/user.php",
		            			MyGlobalApp.PUB_ID,
		            			MyGlobalApp.APP_ID,
		            			java.net.URLEncoder.encode(userProfile.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
		            			emailAddress
		            			),
		            			userProfile.getString("displayName"),
		            			userProfile.getString("userImage")
		            			
        				);
        	}
            catch (Exception e) 
        	{
				Log.d(MyGlobalApp.TAG,
		                "Error parsing returned user data.");
			}

        	return;
        } else {
        	// A modal dialog covers the full Facebook login. The callback dismisses it unless the
        	// activity is finishing.
        	progressDialog = ProgressDialog.show(
                    this, "", "Logging in...", true);
          }
     
        List<String> permissions = Arrays.asList("email");

        // Asks only for the email permission. Both a new and a returning user go on to
        // showUserDetailsActivity; a null user, meaning the login was cancelled, only logs.
        ParseFacebookUtils.logIn(permissions, this, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
            	try {
					if (!SigninActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
				}
                catch ( Exception e ) {}
                 if (user == null) {
                    Log.d(MyGlobalApp.TAG,
                        "Uh oh. The user cancelled the Facebook login.");
                } else if (user.isNew()) {
                    Log.d(MyGlobalApp.TAG,
                        "User signed up and logged in through Facebook!");
                    showUserDetailsActivity();
                } else {
                    Log.d(MyGlobalApp.TAG,
                        "User logged in through Facebook!");
                    showUserDetailsActivity();
                }
            }
        });

    }


    private void showUserDetailsActivity() {

        Session session = ParseFacebookUtils.getSession();
        // Only an opened Facebook session goes on to makeMeRequest; any other state ends the flow
        // here.
        if (session != null && session.isOpened()) {
            Log.e("Token:",
                    "Expire:  "
                            + session.getExpirationDate());
            makeMeRequest();
            return;
        }

    }
    
    /**
     * Fetches the Facebook "me" user and copies its id, name, email, gender, birthday and
     * relationship status into a JSON profile. It stores that profile on the current Parse user,
     * then logs in with logintypeid=1. The stored profile is what onLoginButtonClicked's fast path
     * reads on a later tap.
     */
    private void makeMeRequest() {
        Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        if (user != null) 
                        {
                        	JSONObject userProfile = new JSONObject();
                            try {
                            	userProfile.put("facebookId", user.getId());
                                userProfile.put("name", user.getName());
                                String userDisplayName = user.getName();
                                String userDisplayImage="";
                                String emailAddress = "";

                                if (user.getProperty("email") != null) {
                                	emailAddress = (String)user.asMap().get("email");
                                    userProfile
                                            .put("email",
                                            		emailAddress);
                                    
                                }
                                // Save gender
                                if (user.getProperty("gender") != null) {
                                    userProfile
                                            .put("gender",
                                                    (String) user.getProperty("gender"));
                                }
                                // The image URL is the Graph picture address for this user id,
                                // small size. It is stored in the profile and also sent as the
                                // display image.
                                userDisplayImage=String.format("https://graph.facebook.com/%s/picture?type=small", user.getId());
                                userProfile
                                .put("userImage",
                                        userDisplayImage);
                                
                                // Prefers "first last" when both parts are present, otherwise
                                // keeps user.getName().
                                if(user.getProperty("first_name") !=null && user.getProperty("last_name") !=null)
                                	userDisplayName=String.format("%s %s",(String) user.getProperty("first_name"), (String) user.getProperty("last_name"));
                                
                                userProfile.put("displayName",userDisplayName);

                                if (user.getBirthday() != null) {
                                    userProfile
                                            .put("birthday",
                                            		user.getBirthday());
                                }

                                // Save relationship status
                                if (user.getProperty("relationship_status") != null) {
                                    userProfile
                                            .put("relationship_status",
                                                    (String) user
                                                            .getProperty("relationship_status"));
                                }
                                
                                ParseUser UserInfo = ParseUser.getCurrentUser();
                                
                                UserInfo.put("profile", userProfile);

                                // saveInBackground does not block, so the login request below
                                // starts without waiting for the profile to be saved.
                                UserInfo.saveInBackground();
                                
                                
                                if (emailAddress!=null && emailAddress.length()>0)
                                	emailAddress = java.net.URLEncoder.encode(emailAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                
                                new mUserLoginTask().execute(
						            		String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
						            			"https://cm3.listings-portal.example/api/sso/user.php",
						            			MyGlobalApp.PUB_ID,
						            			MyGlobalApp.APP_ID,
						            			java.net.URLEncoder.encode(user.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						            			emailAddress
						            			),
				            			userDisplayName,
				            			userDisplayImage
				            			
						        );

                            } catch (Exception e) {
                                Log
                                        .d(MyGlobalApp.TAG,
                                                "Error parsing returned user data.");
                            }

                        } else if (response.getError() != null) {
                            // On a retry or reopen-session error, the current Parse user is
                            // deleted in the background, the Facebook session token is cleared and
                            // Parse logs out. The next tap then takes the full login path instead
                            // of the stored-profile one.
                            if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
                                    || (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
                                Log.d(MyGlobalApp.TAG,
                                        "The facebook session was invalidated.");
                                ParseUser UserInfo = ParseUser.getCurrentUser();
                                if(UserInfo!=null)
                                	UserInfo.deleteInBackground();
                                if(ParseFacebookUtils.getSession()!=null)
                                	ParseFacebookUtils.getSession().closeAndClearTokenInformation();
                                ParseUser.logOut();

                            } else {
                                Log.d(MyGlobalApp.TAG,
                                        "Some other error: "
                                                + response.getError().getErrorMessage());
                            }
                        }
                    }
                });
        request.executeAsync();

    }

	/**
	 * Runs on the background thread of mUserLoginTask. It reads the service reply from a form POST
	 * to userServiceURL, then fills a GlobalLoginUser. A user id of 0 means failure, and the
	 * reason is in getExtra.
	 */
	public GlobalLoginUser getUserLoginData(String userServiceURL, String m_displayName, String m_userImage)
	{	
		// The defaults stand for failure: id 0, with the caller's display name and image kept
		// unless the reply overrides them.
		GlobalLoginUser userinfo=new GlobalLoginUser();
		userinfo.setUserID(0);
		userinfo.setDisplayName(m_displayName);
		userinfo.setLogoImage(m_userImage);

		try
		{


			URLConnection urlc = IP_Methods.openFormPost(userServiceURL);
	        urlc.setConnectTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
	        urlc.setReadTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
    		
            String result = IP_Methods.convertStreamToString(urlc.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
                        
            JSONObject jsonGetUserinfo = new JSONObject(result);
            
            // Handles two reply shapes: {"status": n, "user": object or array} when status is
            // above 0, and an "errors" array otherwise.
            if(jsonGetUserinfo.getInt("status")>0)
            {
                JSONObject jsonGetUser = null;
            	Object oJSONUser=jsonGetUserinfo.get("user");
            	// When "user" is an array, only its first element is used. An empty array leaves
            	// jsonGetUser null, so the next read throws and the catch returns "Login Error"
            	// with id 0.
            	if(oJSONUser instanceof JSONArray)
            	{
                	JSONArray jsonGetUserArray=(JSONArray)oJSONUser;
                    if(jsonGetUserArray!=null && jsonGetUserArray.length()>0)
                    	jsonGetUser=jsonGetUserArray.getJSONObject(0);
            	}
            	else
            	{
            		jsonGetUser=(JSONObject)oJSONUser;
            	}

                //for social login
                int userloginTypeID=Integer.parseInt(jsonGetUser.getString("logintypeid"));
                userinfo.setLoginTypeId(userloginTypeID);
                // For type 0 (email sign-up, per its comment), the display name and image come
                // from the reply. Other types keep the values from the social provider. The name
                // set here is then overwritten just below by username or email.
                if(userloginTypeID==0) //filter for email signup
                {
                	userinfo.setName(m_displayName);
                	userinfo.setDisplayName(jsonGetUser.getString("displayname"));
                	if(jsonGetUser.has("userimage"))
                		userinfo.setLogoImage(jsonGetUser.getString("userimage"));
                }
                
                if(jsonGetUser.has("username"))
                	userinfo.setName(jsonGetUser.getString("username"));
                else
                	userinfo.setName(jsonGetUser.getString("email"));
            	
                userinfo.setLoginToken(jsonGetUser.getString("token"));
            	
            	userinfo.setEmail(jsonGetUser.getString("email"));
            	userinfo.setLocation(jsonGetUser.getString("location"));
            	
            	// Every key read before this line must be present. A missing one throws before the
            	// id is set, so the id stays 0 and the login counts as failed.
            	userinfo.setUserID(Integer.parseInt(jsonGetUser.getString("userid")));

            	// social media signin
            	userinfo.setSocialLoginID(jsonGetUser.getString("loginid"));
            	userinfo.setLoginType(jsonGetUser.getString("logintype"));
            	userinfo.setExtra("Login Success");

            	// business id list
            	userinfo.setBusinessID(Integer.parseInt(jsonGetUser.getString("businessadmin")));
            	//REMOVE BAD CHARACTERS FOR IDS AND NAMES
            	ArrayList<String> userImprintIDs=new ArrayList<String>();
            	ArrayList<String> userImprintNmes=new ArrayList<String>();
            	
            	// getJSONArray throws when the key is absent rather than returning null, so a
            	// reply without "businessadminnames" ends in the catch.
            	JSONArray jsonBusinessadminnamesArray = jsonGetUser.getJSONArray("businessadminnames");
        		if(jsonBusinessadminnamesArray != null) { 
        			for (int i=0;i<jsonBusinessadminnamesArray.length();i++){ 
        				JSONObject jsonBusinessAdminObject=jsonBusinessadminnamesArray.getJSONObject(i);
        				// Drops every character that is not a letter or digit. For example, id
        				// "12-3" becomes "123" and name "Main St. Cafe" becomes "MainStCafe". The
        				// id and name lists stay the same length and in the same order.
        				String adminID=jsonBusinessAdminObject.getString("id").replaceAll("[^a-zA-Z0-9]","");
        				String adminName=jsonBusinessAdminObject.getString("name").replaceAll("[^a-zA-Z0-9]","");
            				userImprintIDs.add(adminID);
            				userImprintNmes.add(adminName);
        			}
        			
        			
        		} 
            	userinfo.setUserImprintIDList(userImprintIDs);
            	userinfo.setUserImprintNameList(userImprintNmes);
            	
            	
            	
            }
            else
            {
            	// For example, {"status":0,"errors":["Wrong password"]} gives the extra "Wrong
            	// password". An empty errors array gives "Login Error".
            	JSONArray jsonErrorArray = jsonGetUserinfo.getJSONArray("errors");
            	userinfo.setUserID(0);
        		if(jsonErrorArray.length()>0 ) 
        			userinfo.setExtra(jsonErrorArray.getString(0));
        		else
        			userinfo.setExtra("Login Error");
            }


        }
        catch ( Exception e )
        {
        	// Any network, parsing or missing-key failure leaves "Login Error" as the extra. The
        	// id stays 0 unless it had already been set.
        	userinfo.setExtra("Login Error");
        	
        }
		return userinfo;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu is allowed but empty.
		return true;
	}




	 //////logic to get data/////////////////////////////////////////////////////////////////////////////////////////
	 private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {
	     /**
	      * The three arguments are the login URL, the display name and the image URL, and all
	      * three are required. The logged URL keeps only the part before '?', so the query values
	      * are never written to the log.
	      */
	     @Override
	     protected GlobalLoginUser doInBackground(String... urls) {
	     	// log the service address without its query, which may hold the password
	     	String loggedUrl = urls[0];
	     	int queryStart = loggedUrl.indexOf('?');
	     	if (queryStart >= 0)
	     		loggedUrl = loggedUrl.substring(0, queryStart);
	     	Log.e("user info", loggedUrl);
	     	Log.e("user display name", urls[1]);
	     	Log.e("user Image", urls[2]);
	         return getUserLoginData(urls[0],urls[1],urls[2]);
	     }
	     
	     @Override
	     protected void onPostExecute(GlobalLoginUser userinfo) {
	    	 // The result is published on MyGlobalApp whether or not the login succeeded. Id 0
	    	 // shows the reply's message in a centered alert, which is skipped if the activity is
	    	 // finishing. Any other id sets RESULT_OK and, when launched with extras, starts
	    	 // MainActivity before finishing.
	    	 GlobalLoginUser mloginGlobalUser=userinfo;
			MyGlobalApp.mLoginGlobalUser = mloginGlobalUser;
	    	 MyGlobalApp.setGlobalUser(mloginGlobalUser);
	    	 if(mloginGlobalUser.getUserID()==0)
	    	 {
	    		 if(!SigninActivity.this.isFinishing())
	    		 {
		    		 AlertDialog alertDialog = new AlertDialog.Builder(SigninActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
			         alertDialog.setMessage(mloginGlobalUser.getExtra());
			         alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            	
			            }
			         });
			         alertDialog.show();
			         TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
			         if(textView!=null)
			         {
							textView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
							params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
							textView.setLayoutParams(params);
			         }
					
			         TextView textView2 = (TextView) alertDialog.findViewById( getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
			         if(textView2!=null)
			         {
			        	 textView2.setGravity(Gravity.CENTER);
			         }
	    		 } 
	    	 }
	    	 else
	    	 {

	    		 try
	    		 {

			    	 Intent intent = new Intent();
			    	 setResult(RESULT_OK, intent);
			    	 
			    	 if(ifFromSpalshActivty)
			    	 {
							Intent mainIntent1 = new Intent(SigninActivity.this,MainActivity.class);
							startActivity(mainIntent1);
			    	 }

		    		finish();
	    		 }
	    		 catch ( Exception e )
	    		 {
	    			 
	    		 }

	    	 }
			// The progress bar is hidden on both outcomes. This is the point where every login
			// path ends.
			mProgressbar.setVisibility(View.INVISIBLE);
	     }
	     
	 }
	 
	 //------Async class to get request token from Twitter -------------------------
	 //used when the user tap the Twitter login button
	 private class requestTokenConnection extends AsyncTask<String, Void, Void> {
		 /**
		  * If the request fails, mRequestToken stays null as the button left it.
		  * getAuthenticationURL then throws in onPostExecute, the catch prints it and the web view
		  * is not opened.
		  */
		 @Override
		 protected Void doInBackground(String... args) {
			 try {
				 mRequestToken = mTwitter.getOAuthRequestToken(args[0]);
			 } catch (twitter4j.TwitterException e) {
				 e.printStackTrace();

			 }
			 return null;
		 }
		 @Override
		 protected void onPostExecute(Void nothing) {
			try {
				Intent intent = new Intent(SigninActivity.this, TwitterWebviewActivity.class);
				intent.putExtra("URL", mRequestToken.getAuthenticationURL());
				// The verifier comes back under 2345 and is handled in onActivityResult.
				startActivityForResult(intent, 2345);

			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			mProgressbar.setVisibility(View.INVISIBLE);
		 }


	 }
	 //------Async class to get access token after the user login the twitter in the web view-------------------------------------
	 //used when the user login the twitter successfully
	 private class accessTokenConnection extends AsyncTask<String, Void, Long>
	 {
		 /**
		  * Exchanges the verifier for an access token on mTwitter. It then builds a second client
		  * with the user's token and email inclusion to fetch the profile, and saves token,
		  * secret, id, name, screen name, email and image to preferences. It returns the user id,
		  * or 0 if any step throws.
		  */
		 @Override
		 //Save the access token, access token secret, and user ID
		 //after authing, and fetch profile information of user
		 protected Long doInBackground(String... args) {
			 try
			 {
				 twitter4j.auth.AccessToken accessToken = mTwitter.getOAuthAccessToken(args[0]);
				 long userID = accessToken.getUserId();
				 twitterAccessToken = accessToken.getToken();
				 TwitterAccessTokenSecret = accessToken.getTokenSecret();

				 twitter4j.conf.ConfigurationBuilder confbuilder = new twitter4j.conf.ConfigurationBuilder();
				 confbuilder.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
				 confbuilder.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
				 confbuilder.setOAuthAccessToken(twitterAccessToken);
				 confbuilder.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
				 confbuilder.setIncludeEmailEnabled(true);
				 twitter4j.conf.Configuration conf = confbuilder.build();
				 twitter4j.Twitter twitter = new twitter4j.TwitterFactory(conf).getInstance();

				 twitter4j.User tuser = twitter.showUser(userID);
				 String userName = tuser.getName();
				 String userScrname = tuser.getScreenName();
				 String  userEmail = tuser.getEmail();

				 SharedPreferences.Editor edit = mGlobalPrefs.edit();
				 edit.putString("twitter_access_token", twitterAccessToken);
				 edit.putString("twitter_access_token_secret", TwitterAccessTokenSecret);
				 edit.putLong("twitter_userID", userID);
				 edit.putString("twitter_userName", userName);
				 edit.putString("twitter_screen_userName", userScrname);
				 edit.putString("twitter_userEmail", userEmail);
				 edit.putString("twitter_userImage", tuser.getProfileImageURL());
				 edit.commit();

				 return userID;
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 return 0L;
		 }

		 @Override
		 protected void onPostExecute(Long userID) {
			 // Sends the returned id as loginid with logintypeid=3, which is 0 when the exchange
			 // failed. The email, name and image are read back from the preferences just written.
			 // The progress bar shown in onActivityResult stays visible until mUserLoginTask hides
			 // it.
			 try {
				 new mUserLoginTask().execute(
						 String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
								 "https://cm3.listings-portal.example/api/sso/user.php",
								 MyGlobalApp.PUB_ID,
								 MyGlobalApp.APP_ID,
								 userID,
								 java.net.URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
						 ),
						 mGlobalPrefs.getString("twitter_userName", ""),
						 mGlobalPrefs.getString("twitter_userImage", "")
				 );
			 }
			 catch ( Exception e )
			 {
				 e.printStackTrace();
			 }
		 }

	 }
	 //------------end part of twitter integration

    // Google integration start

	// ||||| Exchanges the authorization code for an access token
	private class TokenGet extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		/**
		 * Read from preferences in onPreExecute, where the WebView stored it just before execute.
		 */
		String Code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SigninActivity.this,AlertDialog.THEME_HOLO_LIGHT);
			pDialog.setMessage("Contacting Google ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			Code = mGlobalPrefs.getString("Code","");
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {



			try {
				// The body joins code, client id, secret, redirect URI and grant type as form
				// fields, inserted without URL encoding.
				String codeREcieved = String.format("code=%s&client_id=%s&client_secret=%s&redirect_uri=%s&grant_type=%s",
						Code,getResources().getString(R.string.GOOGLE_CLIENT_ID),
						getResources().getString(R.string.GOOGLE_CLIENT_SECRET),
						REDIRECT_URI,
						GRANT_TYPE);
				URL url;
				 url = new URL(TOKEN_URL);
				// The connection is wrapped by Firebase Performance. Both timeouts use the
				// app-wide setting, and doOutput lets the POST body be written.
				HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				conn.setConnectTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
				conn.setReadTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestMethod("POST");
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(codeREcieved);
				wr.flush();
				wr.close();
				String result = IP_Methods.convertStreamToString(conn.getInputStream(),
						MyGlobalApp.ENCODING_CHARSET);

				return new JSONObject(result);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if(!SigninActivity.this.isFinishing())
				pDialog.dismiss();

			if(json != null){
				try{
					// getString throws when a key is absent, refresh_token included, and the catch
					// then skips the profile fetch. The logs record only whether each token is
					// empty, never its value.
					String tokenAccess = json.getString("access_token");
					String expire = json.getString("expires_in");
					String refresh = json.getString("refresh_token");
					Log.d("Token Access", "access token " + (tokenAccess.length() > 0 ? "received" : "empty"));
					Log.d("Expire", expire);
					Log.d("Refresh", "refresh token " + (refresh.length() > 0 ? "received" : "empty"));

					// Get the user information
					new UserInformationGet().execute(tokenAccess);

				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				if(!SigninActivity.this.isFinishing())
					pDialog.dismiss();
			}
		}

	}

	//// ||||| To get the User's data (after login....)


	private class UserInformationGet extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SigninActivity.this,AlertDialog.THEME_HOLO_LIGHT);
			pDialog.setMessage("Contacting Google ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			String access_token = args[0];
			// The access token goes to the profile endpoint as a query parameter.
			String url_profile = String.format("%s?access_token=%s", USER_TOKEN_URL,access_token);
			try {
				URL url = (URL) new URL(url_profile);
				URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				conn.setConnectTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );
				conn.setReadTimeout( MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS );

				String result = IP_Methods.convertStreamToString(conn.getInputStream(),
						MyGlobalApp.ENCODING_CHARSET);

				return new JSONObject(result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if(!SigninActivity.this.isFinishing())
				pDialog.dismiss();
			if(json != null){
				try{
					// getString throws when a key is missing, so a profile without id, email,
					// name, given_name, family_name or picture ends in the catch and no login
					// starts. For example, given "Ana" and family "Ruiz" give the display name
					// "Ana Ruiz".
					String id = json.getString("id");
					String emailAdd = json.getString("email");
					String personName = json.getString("name");
					String personGivenName = json.getString("given_name");
					String personFamilyName = json.getString("family_name");

					String userDisplayName = personName;
					if(personGivenName != null && personFamilyName!=null)
					{
						userDisplayName = String.format("%s %s", personGivenName,personFamilyName);
					}

					String personPhotoUrl = json.getString("picture");
					// Logs in with logintypeid=2. The Google id is inserted as it is, while the
					// email goes through the same encoding as the other paths, with '+' replaced
					// by "%20".
					new mUserLoginTask().execute(
							String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s",
									"https://cm3.listings-portal.example/api/sso/user.php",
									MyGlobalApp.PUB_ID,
									MyGlobalApp.APP_ID,
									id,
									java.net.URLEncoder.encode(emailAdd, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
							),
							userDisplayName,
							personPhotoUrl
					);

				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				if(!SigninActivity.this.isFinishing())
					pDialog.dismiss();
			}
		}
	}
	// Google end



}

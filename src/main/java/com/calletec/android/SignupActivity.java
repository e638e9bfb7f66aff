/*
 * Runs the sign-up screen, which creates an account from the typed fields or logs in through
 * Facebook, Google or Twitter, and ends by handing a GlobalLoginUser to MyGlobalApp. The tap
 * handlers wired in onCreate start chains of AsyncTasks, and each chain ends in mUserLoginTask, or
 * in mUserRegisterTask for the email form. Those tasks do their network work in getUserLoginData
 * or registerUser, then decide on the UI thread whether to show an error dialog or set RESULT_OK
 * and finish. Twitter tokens and the Google authorization code pass between steps through this
 * activity's private preferences, and the Twitter client and request token pass through fields. A
 * Twitter login that started the web flow must come back through onActivityResult with request
 * code 2345 before the access-token step can run.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Every login path, whether social or by form, ends in one of the two inner tasks near the end of
 * the class, so any change to the success handling belongs there and not in the separate click
 * handlers.
 */
public class SignupActivity extends Activity {

	/**
	 * Cross icon loaded in onCreate and given explicit bounds, because a drawable set as a
	 * compound drawable of a text field is drawn only with bounds set.
	 */
	public Drawable mEditTextDrawablRight;
    RelativeLayout mStickyHeaderLayout;
	ProgressBar mProgressbar;
    LayoutInflater mGlobalInflater;
    SharedPreferences mGlobalPrefs;

    private ImageView mBackButton;
    private FirebaseAnalytics mFirebaseAnalytics;

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    /**
     * Created on each Twitter tap that has no saved tokens. requestTokenConnection and
     * accessTokenConnection later use this same instance, so the access-token step must run on the
     * client that issued the request token.
     */
    private Twitter mTwitter;
    /**
     * Filled in the background by requestTokenConnection. Its onPostExecute reads it to build the
     * authentication URL, and it stays null if that request failed.
     */
    private RequestToken mRequestToken;
    /**
     * Restored from preferences in onCreate and replaced after a successful access-token exchange.
     * When this token and the secret below are both non-null, a Twitter tap logs in at once and
     * skips the web flow.
     */
    private String twitterAccessToken;
    private String TwitterAccessTokenSecret;
    /**
     * Set only by the Facebook path while ParseFacebookUtils.logIn is pending, and dismissed in
     * its callback.
     */
    private Dialog progressDialog;

    ImageView mFacebookLoginButton;
    ImageView mTwitterLoginButton;
    ImageView mGoogleLoginButton;
    TextView mLoginSignupButton;
    TextView mSignUpTitleTextView;
    TextView mSigninOptionTextView;
    ScrollView mLoginSignupScroll;
    EditText mSignupPasswordField;
    EditText mSignupConfirmPasswordField;
    EditText mSignupFirstNameTxtField;
    EditText mSignupLastNameTxtField;
    EditText mSignupEmailTxtField;
    EditText mSignupUsernameTxtField;
    TextView mSignupWithEmailTextView;
    TextView mSocialMediaTitle;
    CheckBox chkKeepMe;

	boolean isPureSignMode = false;
	/**
	 * True when this activity was started with any extras at all. After a successful login or
	 * sign-up it then also starts MainActivity before finishing.
	 */
	boolean ifFromSpalshActivty = false;

    private Handler mGlobalDataHandler    = new Handler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Window window = SignupActivity.this.getWindow();
        // Removes the fullscreen flag so the system bar shows over the form.
        // onConfigurationChanged clears it again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        SignupActivity.this.setContentView(R.layout.activity_signup);
        // getPreferences gives a preferences file private to this activity. All saved Twitter
        // values and the Google "Code" live here and are not shared with other activities.
        mGlobalPrefs     = this.getPreferences(Context.MODE_PRIVATE);
        mGlobalInflater  = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.getIntent().getExtras() != null) {
            ifFromSpalshActivty = true;
        }

        mProgressbar   = (ProgressBar)findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Both values are null until a Twitter login has saved them. They gate the quick-login
        // branch in the Twitter click handler.
        twitterAccessToken = mGlobalPrefs.getString("twitter_access_token",  null);
        TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret",  null);

        mEditTextDrawablRight = ContextCompat.getDrawable(this,R.drawable.cross_x);
        // Bounds equal to the intrinsic size, for example 48 by 48 for a 48-pixel icon, so the
        // icon draws at its natural size when attached to a field.
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
        
	    mStickyHeaderLayout  = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
	    if( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null &&  MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
	    }
	    mStickyHeaderLayout.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
					}
				}
		);
	    
	    mSignUpTitleTextView  = (TextView)findViewById(R.id.login_title);
	    mSignUpTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);        

	    if( MyGlobalApp.SETTING_HEADER_BG_COLOR != null &&  MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
	    }

	    mBackButton = (ImageView)findViewById(R.id.StickybackButton);
	    mBackButton.setOnClickListener(
	            new OnClickListener() {
	                public void onClick(View v) {
	                	// Hides the spinner and takes focus off every field first, so the soft
	                	// keyboard is closed before the activity finishes.
	                	mProgressbar.setVisibility(View.INVISIBLE);
	                	mSignupFirstNameTxtField.clearFocus();
	                	mSignupLastNameTxtField.clearFocus();
	                    mSignupUsernameTxtField.clearFocus();
	                    mSignupEmailTxtField.clearFocus();
	                    mSignupPasswordField.clearFocus();
                        mSignupConfirmPasswordField.clearFocus();
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                    mgr.hideSoftInputFromWindow(mSignupFirstNameTxtField.getWindowToken(), 0);
	                    SignupActivity.this.finish();
	                }
	            }
	    );

        mFacebookLoginButton = (ImageView)findViewById(R.id.login_facebook_button);
        mFacebookLoginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onLoginButtonClicked();
            }
        });

        mTwitterLoginButton = (ImageView)findViewById(R.id.login_twitter_button);
        mTwitterLoginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The spinner stays visible until mUserLoginTask or requestTokenConnection hides
                // it in onPostExecute.
                mProgressbar.setVisibility(View.VISIBLE);

                if((twitterAccessToken != null) && (TwitterAccessTokenSecret != null)) {
                    // The saved numeric Twitter id fills the %d loginid slot, and the saved email
                    // is encoded. The stored name and image go along as the display name and
                    // avatar for getUserLoginData.
                    try {
                        // try to login
                        new mUserLoginTask().execute(
                                String.format(
                                        "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
                                        "https://api.example/api/sso/user.php",
                                        MyGlobalApp.PUB_ID,
                                        MyGlobalApp.APP_ID,
                                        mGlobalPrefs.getLong("twitter_userID", 0),
                                        URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
                                )
                                , mGlobalPrefs.getString("twitter_userName", "")
                                , mGlobalPrefs.getString("twitter_userImage", "")
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No saved tokens, so the full OAuth flow starts: build a client, set the
                    // consumer key pair from resources, then fetch a request token off the UI
                    // thread.
                    mTwitter = new TwitterFactory().getInstance();
                    // Cleared so a token left from an earlier attempt is never used to build the
                    // new authentication URL.
                    mRequestToken = null;
                    mTwitter.setOAuthConsumer(
                            SignupActivity.this.getResources().getString(R.string.twitterOAuthConsumerKey),
                            SignupActivity.this.getResources().getString(R.string.twitterOAuthConsumerSecret)
                    );
                    // Get the request token
		    		String callbackURL = getResources().getString(R.string.twitter_callback);
		    		// The callback URL from resources is the address the Twitter web page
		    		// redirects to once the user approves.
		    		new requestTokenConnection().execute(callbackURL);
                }
            }
        });

        mGoogleLoginButton = (ImageView)findViewById(R.id.login_google_button);
        mGoogleLoginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // A new dialog and WebView are built on every tap, so each attempt starts with a
                // fresh WebViewClient and its own authComplete flag.
                final Dialog auth_dialog = new Dialog(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                auth_dialog.setContentView(R.layout.google_auth_dialog);
                googleWebView = (WebView) auth_dialog.findViewById(R.id.webv);
                final WebSettings webSettings = googleWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // A desktop browser user-agent string is set on the embedded WebView before the
                // authorization page loads.
                webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                // Asks for an authorization code (response_type=code) with the profile and email
                // scopes. The redirect goes to the local address, and the code is read from that
                // URL below.
                googleWebView.loadUrl(OAUTH_URL + "?redirect_uri=" + REDIRECT_URI + "&response_type=code&client_id=" + SignupActivity.this.getResources().getString(R.string.GOOGLE_CLIENT_ID) + "&scope=" + OAUTH_SCOPE);
                googleWebView.setWebViewClient(new WebViewClient() {
                    // Guards against handling the code twice, because onPageFinished can fire more
                    // than once for the same redirect.
                    boolean authComplete = false;
                    Intent resultIntent = new Intent();
                    String authCode;

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The code is taken from the query of the first finished page whose URL
                        // carries "?code=". For example, a URL ending in "?code=abc" yields
                        // authCode "abc".
                        if (url.contains("?code=") && authComplete != true) {
                            Uri uri = Uri.parse(url);
                            authCode = uri.getQueryParameter("code");
                            Log.i("", "CODE : received");
                            authComplete = true;
                            resultIntent.putExtra("code", authCode);
                            SignupActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                            SignupActivity.this.setResult(0, resultIntent);
                            // The code is written to preferences because TokenGet reads it from
                            // there in onPreExecute rather than taking it as an argument. commit
                            // writes it synchronously, before the task starts.
                            SharedPreferences.Editor editor = mGlobalPrefs.edit();
                            editor.putString("Code", authCode);
                            editor.commit();
                            auth_dialog.dismiss();
                            new TokenGet().execute();
                        } else if (url.contains("error=access_denied")) {
                            Log.i("", "ACCESS_DENIED_HERE");
                            resultIntent.putExtra("code", authCode);
                            authComplete = true;
                            SignupActivity.this.setResult(0, resultIntent);
                            auth_dialog.dismiss();
                        }
                    }
                });
                auth_dialog.show();
                // The title is set after show(). The dialog can be cancelled with back, which
                // leaves the flow without a result.
                auth_dialog.setTitle("Authorize " + MyGlobalApp.START_SEARCH_LOCATION);
                auth_dialog.setCancelable(true);
            }
        });

        // One global switch shows or hides all three social buttons together. The email form stays
        // usable either way.
        if (MyGlobalApp.SETTING_SOCIAL_LOGIN){
            mFacebookLoginButton.setVisibility(View.VISIBLE);
            mTwitterLoginButton.setVisibility(View.VISIBLE);
            mGoogleLoginButton.setVisibility(View.VISIBLE);
        }else{
            mFacebookLoginButton.setVisibility(View.GONE);
            mTwitterLoginButton.setVisibility(View.GONE);
            mGoogleLoginButton.setVisibility(View.GONE);
        }

	    mLoginSignupScroll = (ScrollView) findViewById(R.id.signup_interface);
        mSignupUsernameTxtField = (EditText) findViewById(R.id.signup_username_textfield);
        mSignupUsernameTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mSignupEmailTxtField = (EditText) findViewById(R.id.signup_email_textfield);
        mSignupEmailTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mSignupPasswordField = (EditText) findViewById(R.id.signup_password_textfield);
        mSignupPasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mSignupConfirmPasswordField = (EditText) findViewById(R.id.signup_confirmpassword_textfield);
        mSignupConfirmPasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mLoginSignupButton = (TextView) findViewById(R.id.signup_button);
        mLoginSignupButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mSignupFirstNameTxtField = (EditText) findViewById(R.id.signup_firstname_textfield);
        mSignupFirstNameTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mSignupLastNameTxtField = (EditText) findViewById(R.id.signup_lastname_textfield);
        mSignupLastNameTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mSignupWithEmailTextView = (TextView) findViewById(R.id.signupWithEmailTextView);
        mSignupWithEmailTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        String signupWithEmailTextContent  = "Sign up with email:";
        SpannableString signupWithEmailTextContentSpan = new SpannableString(signupWithEmailTextContent);
        // "Sign up with email:" has 19 characters. Span 0 to 13 greys "Sign up with ", and span 13
        // to 19 makes "email:" black.
        signupWithEmailTextContentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 0, 13, 0);
        signupWithEmailTextContentSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 13, 19, 0);
        signupWithEmailTextContentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 19, 19, 0);
        mSignupWithEmailTextView.setTextColor(Color.parseColor("#939598"));
        mSignupWithEmailTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mSignupWithEmailTextView.setText(signupWithEmailTextContentSpan, TextView.BufferType.SPANNABLE);
        mSignupWithEmailTextView.setSelected(true);

        chkKeepMe = (CheckBox) findViewById(R.id.cbSignupKeepLogged);
        chkKeepMe.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        // The checkbox starts from the app-wide remember-me flag. The flag is written back only
        // when the form is submitted.
        chkKeepMe.setChecked(MyGlobalApp.mRememberMeStep);

        mSigninOptionTextView = (TextView) findViewById(R.id.signinOptionTextView);
        mSigninOptionTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        String signinOptionTextContent  = "ALREADY HAVE AN ACCOUNT? SIGN IN HERE";
        SpannableString spanDark = new SpannableString(signinOptionTextContent);
        // "ALREADY HAVE AN ACCOUNT? " runs from 0 to 25 in black, and the clickable span from 25
        // to 37 covers "SIGN IN HERE".
        spanDark.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 25, 0);
        ClickableSpan signinClicker = new ClickableSpan() {
            @Override public void onClick(View v) {
                Intent gotoLogin = new Intent(SignupActivity.this, SigninActivity.class);
                // Request code 7890 marks a return from SigninActivity. onActivityResult then
                // finishes this activity with RESULT_OK.
                startActivityForResult(gotoLogin, 7890);
            }
            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false); // set to false to remove underline
                // The link is drawn teal and without an underline. Clicks reach the ClickableSpan
                // only because LinkMovementMethod is set on the view.
                ds.setColor(Color.parseColor("#0098a9"));
            }
        };
        spanDark.setSpan(signinClicker, 25, 37, 0);
        spanDark.setSpan(new ForegroundColorSpan(Color.BLACK), 37, 37, 0);
        mSigninOptionTextView.setTextColor(Color.BLACK);
        mSigninOptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mSigninOptionTextView.setText(spanDark, TextView.BufferType.SPANNABLE);
        mSigninOptionTextView.setSelected(true);

        mSocialMediaTitle = (TextView) findViewById(R.id.socialMediaTitle);
        mSocialMediaTitle.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        String socialMediaTitleContent  = "Connect with social media:";
        SpannableString socialMediaTitleContentSpan = new SpannableString(socialMediaTitleContent);
        socialMediaTitleContentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 0, 13, 0);
        // "Connect with social media:" has 26 characters, so span 13 to 26 makes "social media:"
        // black after the grey lead-in.
        socialMediaTitleContentSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 13, 26, 0);
        socialMediaTitleContentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 26, 26, 0);
        mSocialMediaTitle.setTextColor(Color.parseColor("#939598"));
        mSocialMediaTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mSocialMediaTitle.setText(socialMediaTitleContentSpan, TextView.BufferType.SPANNABLE);
        mSocialMediaTitle.setSelected(true);

		// Each field selects its whole text when it gains focus, so typing replaces the old value.
		// The other five fields repeat this pattern.
		mSignupFirstNameTxtField.setOnFocusChangeListener(
			    new View.OnFocusChangeListener() {
			        @Override
			        public void onFocusChange(View v, boolean hasFocus) {
			            if (hasFocus) {
			            	mSignupFirstNameTxtField.selectAll();
			            } else {
			            }
			        }
			    }
		);	
		
		mSignupLastNameTxtField.setOnFocusChangeListener(
			    new View.OnFocusChangeListener() {
			        @Override
			        public void onFocusChange(View v, boolean hasFocus) {
			            if (hasFocus) {
			            	mSignupLastNameTxtField.selectAll();
			            } else {
			            }
			        }
			    }
		);	
		
		mSignupUsernameTxtField.setOnFocusChangeListener(
			    new View.OnFocusChangeListener() {
			        @Override
			        public void onFocusChange(View v, boolean hasFocus) {
			            if (hasFocus) {
			            	mSignupUsernameTxtField.selectAll();
			            } else {
			            }
			        }
			    }
		);	
		mSignupEmailTxtField.setOnFocusChangeListener(
			    new View.OnFocusChangeListener() {
			        @Override
			        public void onFocusChange(View v, boolean hasFocus) {
			            if (hasFocus) {
			            	mSignupEmailTxtField.selectAll();
			            } else {
			            }
			        }
			    }
		);
		
		mSignupPasswordField.setOnFocusChangeListener(
			    new View.OnFocusChangeListener() {
			        @Override
			        public void onFocusChange(View v, boolean hasFocus) {
			            if (hasFocus) {
			            	mSignupPasswordField.selectAll();
			            } else {
			            }
			        }
			    }
		);
		
		mSignupConfirmPasswordField.setOnFocusChangeListener(
			    new View.OnFocusChangeListener() {
			        @Override
			        public void onFocusChange(View v, boolean hasFocus) {
			            if (hasFocus) {
			            	mSignupConfirmPasswordField.selectAll();
			            } else {
			            }
			        }
			    }
		);		

        mLoginSignupButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            String firstName = mSignupFirstNameTxtField.getText().toString().trim();
                            String lastName = mSignupLastNameTxtField.getText().toString().trim();
                            String userName  = mSignupUsernameTxtField.getText().toString().trim();
                            String userEmail = mSignupEmailTxtField.getText().toString().trim();
                            String userPwd = mSignupPasswordField.getText().toString().trim();
                            String userConfirmPwd = mSignupConfirmPasswordField.getText().toString().trim();

                            // The values are already trimmed, so a username made only of spaces
                            // counts as empty.
                            Boolean emptyusername = (userName == null) || userName.length() ==0;
                            Boolean emptyemail = (userEmail == null) || userEmail.length() ==0;

                            // The checks run in order (empty username or email, email format,
                            // password rules, confirmation match), and only the first failure
                            // shows a dialog. The request is sent only when all of them pass.
                            if (emptyusername || emptyemail) {
                                AlertDialog alertDialog =  new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                String dlgMessage = "USERNAME or EMAIL are empty";
                                alertDialog.setMessage(dlgMessage);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                                if(textView != null){
                                    textView.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                                    // A top margin of 10 density-independent pixels, scaled to
                                    // pixels. At density 2.0 it becomes 20.
                                    int rescaledValue = (int) (10 * MyGlobalApp.mScreenDensity);
                                    messageTextParams.topMargin = rescaledValue;
                                    textView.setLayoutParams(messageTextParams);
                                }
                                // The dialog title view is found by its resource name in the
                                // "android" package. If that lookup finds nothing, the null check
                                // skips the centering.
                                TextView textTitle = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                if (textTitle != null) {
                                    textTitle.setGravity(Gravity.CENTER);
                                }
                            }else if (! MyGlobalApp.validateEmail(userEmail)){
                                AlertDialog alertDialog =  new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                String dlgMessage = "Invalid Email";
                                alertDialog.setMessage(dlgMessage);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                                if(textView != null){
                                    textView.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                                    int rescaledValue = (int) (10 * MyGlobalApp.mScreenDensity);
                                    messageTextParams.topMargin = rescaledValue;
                                    textView.setLayoutParams(messageTextParams);
                                }
                                TextView textTitle = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                if (textTitle != null) {
                                    textTitle.setGravity(Gravity.CENTER);
                                }

                            } else if (!MyGlobalApp.validatePassword(userPwd)){
                                // This dialog uses the default theme and has a title, because the
                                // rules in its message are long.
                                AlertDialog alertDialog =  new AlertDialog.Builder(SignupActivity.this).create();
                                String dlgTitle   = "Invalid Password";
                                String dlgMessage = "The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)";
                                alertDialog.setTitle(dlgTitle);
                                alertDialog.setMessage(dlgMessage);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                                if(textView != null){
                                    textView.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                                    int rescaledValue = (int) (10 * MyGlobalApp.mScreenDensity);
                                    messageTextParams.topMargin = rescaledValue;
                                    textView.setLayoutParams(messageTextParams);
                                }
                                TextView textTitle = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                if (textTitle != null) {
                                    textTitle.setGravity(Gravity.CENTER);
                                }
                            } else if ((userConfirmPwd == null) || !userConfirmPwd.equals(userPwd)) {
                                AlertDialog alertDialog =  new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                String dlgMessage = "Password does not match the confirm password";
                                alertDialog.setMessage(dlgMessage);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                                if(textView != null){
                                    textView.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                                    int rescaledValue = (int) (10 * MyGlobalApp.mScreenDensity);
                                    messageTextParams.topMargin = rescaledValue;
                                    textView.setLayoutParams(messageTextParams);
                                }
                                TextView textTitle = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                if (textTitle != null) {
                                    textTitle.setGravity(Gravity.CENTER);
                                }
                            } else {
                                // The display name is first and last joined by a space. If one is
                                // empty the other is used alone, and if both are empty the
                                // username is used. For example, "Ann" and "" give "Ann", and ""
                                // and "" give the username.
                                String displayName;
                                if ((firstName != null) && (firstName.length() != 0)){
                                    if ((lastName != null) && (lastName.length() > 0)) {
                                        displayName = String.format("%s %s", firstName, lastName);
                                    }else{
                                        displayName = firstName;
                                    }
                                }else{
                                    displayName = lastName;
                                }
                                if ((displayName == null) || (displayName.length() == 0)){
                                    displayName = userName;
                                }

                                // The remember-me choice is stored globally before the request is
                                // sent, whatever the server answers.
                                MyGlobalApp.mRememberMeStep = chkKeepMe.isChecked();
                                MyGlobalApp.setSkipStepOption();
                                // Each value is URL-encoded and then '+' is swapped for %20, so
                                // spaces travel as %20. A typed '+' is already %2B and is left
                                // alone. For example, "Ann Lee" becomes "Ann%20Lee".
                                new mUserRegisterTask().execute(
                                        String.format(
                                                "%s?action=register&pubid=%d&username=%s&password=%s&email=%s&displayname=%s&verifyregistration=0",
                                                "https://api.example/api/sso/user.php",
                                                MyGlobalApp.PUB_ID,
                                                URLEncoder.encode(userName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                                URLEncoder.encode(userPwd, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                                URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                                URLEncoder.encode(displayName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
                                        )
                                );
                            }
                        } catch(Exception e) {
                            // An encoding failure while building the URL lands here and is only
                            // printed, so no request goes out.
                            e.printStackTrace();
                        }
                        // Runs after every submit, valid or not, so the keyboard closes even when
                        // an error dialog is shown.
                        mSignupUsernameTxtField.clearFocus();
                        mSignupEmailTxtField.clearFocus();
                        mSignupPasswordField.clearFocus();
                        mSignupConfirmPasswordField.clearFocus();
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
                    }
                }

        );
	    // Fixes the screen in portrait once the layout is built. onConfigurationChanged applies it
	    // again.
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // log a view
            String screenName = "SignupActivity";
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName(screenName);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // get a Tracker
        String trackerLocation = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        // Analytics turns on only when the tracker id mapped to the current location is non-empty
        // and differs from the literal in this check (the comparison ignores case).
        if ((trackerLocation != null) && (trackerLocation.length() > 0) && !(trackerLocation.equalsIgnoreCase("UA-00000000-0"))) {
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the activity report only when onStart started one, keeping the start and stop
        // calls paired.
        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation changes are handled here instead of by recreating the activity, so the
        // non-fullscreen and portrait settings are applied again and the form keeps its state.
        Window window = SignupActivity.this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SignupActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen with RESULT_OK rather than the default cancel, so the caller sees
        // the same result as after a login. The search key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 7890 and 7891 both close this screen with RESULT_OK. 2345 is the return from the Twitter
        // web view. Every other code goes on to the Facebook handler below.
        if (requestCode == 7890) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 7891){
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 2345) {
            // Only a RESULT_OK return carries an oauth_verifier, and the verifier is exchanged off
            // the UI thread. A cancelled web view just returns, and the spinner stays as
            // requestTokenConnection left it.
            if (resultCode == RESULT_OK) {
                mProgressbar.setVisibility(View.VISIBLE);
                Bundle bund = data.getExtras();
                String oauth_verifier = (String) bund.get("oauth_verifier");
                new accessTokenConnection().execute(oauth_verifier);
            }
            return; // from TwitterWebViewActivity
        }

        try {
            // Lets the Parse Facebook helper finish a login it started with
            // startActivityForResult. Any exception is ignored.
            ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
        }catch(Exception e){

        }
    }
    ////////////////////////////////////////////////////////////
    // Facebook login
    ////////////////////////////////////////////////////////////
    private void onLoginButtonClicked() {
        // Check if there is a currentUser
        ParseUser currentUser = ParseUser.getCurrentUser();
        // Quick path: a current Parse user that is linked to Facebook and already has a saved
        // "profile" logs in straight to the server with no new Facebook request. makeMeRequest
        // stores that profile.
        if ((currentUser != null) &&(currentUser.get("profile") != null) && ParseFacebookUtils.isLinked(currentUser)) {
            JSONObject userProfile = currentUser.getJSONObject("profile");
            try {
                mProgressbar.setVisibility(View.VISIBLE);
                String userEmail = "";
                if (userProfile.has("email")) {
                    userEmail = userProfile.getString("email");
                }

                // The email is encoded only when present, so a profile without one sends an empty
                // email parameter.
                if ((userEmail != null) && (userEmail.length() > 0)) {
                    userEmail = URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                }
                new mUserLoginTask().execute(
                        String.format(
                                "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
                                "https://api.example/api/sso/user.php",
                                MyGlobalApp.PUB_ID,
                                MyGlobalApp.APP_ID,
                                URLEncoder.encode(userProfile.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                userEmail
                        )
                        , userProfile.getString("displayName")
                        , userProfile.getString("userImage")
                );
            } catch (Exception e) {
                Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
            }
        } else {
            // The dialog is indeterminate and blocks input until the Parse callback dismisses it.
            progressDialog = ProgressDialog.show(this, "", "Logging in...", true);

            // Asks Facebook for the email permission. The callback runs once, with either a user
            // or null when cancelled.
            ParseFacebookUtils.logIn(Arrays.asList("email"), this, new LogInCallback(){
                        @Override
                        public void done(ParseUser user, ParseException err) {
                            try {
                                // Dismissing a dialog while the activity is finishing can throw,
                                // so the check and the try guard it.
                                if (!SignupActivity.this.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                            if (user == null) {
                                Log.d(MyGlobalApp.TAG, "Uh oh. The user cancelled the Facebook login.");
                            } else if (user.isNew()) {
                                Log.d(MyGlobalApp.TAG, "User signed up and logged in through Facebook!");
                                // New and returning users follow the same path. Both go through
                                // showUserDetailsActivity to fetch the profile and log in to the
                                // server.
                                showUserDetailsActivity();
                            } else {
                                Log.d(MyGlobalApp.TAG, "User logged in through Facebook!");
                                showUserDetailsActivity();
                            }
                        }
                    }
            );
        }
    }

    private void showUserDetailsActivity() {
        Session session = ParseFacebookUtils.getSession();
        // Nothing happens unless the Facebook session exists and is open. In that case the spinner
        // never appears, because only the quick path and the server task show it.
        if (session != null && session.isOpened()) {
            Log.e("Token:", "Expire:  " + session.getExpirationDate());
            makeMeRequest();
        }
    }
    private void makeMeRequest() {
        // The Graph "me" request runs asynchronously, and its callback builds the profile, saves
        // it to Parse, and starts the server login.
        final Request request = Request.newMeRequest(ParseFacebookUtils.getSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                if (user != null) {
                    JSONObject userProfile = new JSONObject();
                    try {
                        userProfile.put("facebookId", user.getId());
                        userProfile.put("name", user.getName());
                        if (user.getProperty("email") != null) {
                            userProfile.put("email", (String) user.asMap().get("email"));
                        }
                        // Fetch the user's gender, birthday and relationship status
                        if (user.getProperty("gender") != null) {
                            userProfile.put("gender", (String) user.getProperty("gender"));
                        }

                        // The avatar URL is built from the Facebook id, asking for the small
                        // picture size.
                        String userImageUrl = String.format("https://graph.facebook.com/%s/picture?type=small" , user.getId());
                        userProfile.put("userImage", userImageUrl);

                        /* first name + last name or name*/
                        String displayName = user.getName();
                        // The display name is first and last name only when both are present.
                        // Otherwise it is the full name from getName.
                        if (((user.getProperty("first_name")) != null) && ((user.getProperty("last_name")) != null)){
                            displayName = String.format("%s %s",(String) user.getProperty("first_name"), (String)user.getProperty("last_name"));
                        }
                        userProfile.put("displayName", displayName);
                        if (user.getBirthday() != null) {
                            userProfile.put("birthday", user.getBirthday());
                        }
                        if (user.getProperty("relationship_status") != null) {
                            userProfile.put("relationship_status", (String) user.getProperty("relationship_status"));
                        }
                        // Save the user profile info in a user property
                        ParseUser currentUser = ParseUser.getCurrentUser();
                        // Saving "profile" on the Parse user means the next Facebook tap takes the
                        // quick path in onLoginButtonClicked.
                        currentUser.put("profile", userProfile);
                        currentUser.saveInBackground();

                        // Log in with the Facebook account
                        String userEmail = "";
                        if (userProfile.has("email")) {
                            userEmail = userProfile.getString("email");
                        }
                        if ((userEmail != null) && (userEmail.length() > 0)) {
                            userEmail = URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        }

                        new mUserLoginTask().execute(
                                String.format(
                                        "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
                                        "https://api.example/api/sso/user.php",
                                        MyGlobalApp.PUB_ID,
                                        MyGlobalApp.APP_ID,
                                        URLEncoder.encode(user.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                        userEmail
                                )
                                , displayName
                                , userImageUrl
                        );
                    } catch (Exception e) {
                        Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
                    }

                } else if (response.getError() != null) {
                    // On the two authentication error categories the local Parse user is deleted,
                    // the Facebook token is cleared, and the user is logged out, so the next tap
                    // starts a fresh Facebook login. Other errors are only logged.
                    if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY) || (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
                        Log.d(MyGlobalApp.TAG, "The facebook session was invalidated.");
                        ParseUser currentUser = ParseUser.getCurrentUser();
                        if (currentUser != null) {
                            currentUser.deleteInBackground();
                        }
                        if (ParseFacebookUtils.getSession() != null) {
                            ParseFacebookUtils.getSession().closeAndClearTokenInformation();
                        }
                        ParseUser.logOut();
                    } else {
                        Log.d(MyGlobalApp.TAG, "Some other error: " + response.getError().getErrorMessage());
                    }
                }
            }
        });
        request.executeAsync();
    }
    ////////////////////////////////////////////////////////////
    // Google Login
    ////////////////////////////////////////////////////////////
    WebView googleWebView;
    private static String OAUTH_URL  = "https://accounts.google.com/o/oauth2/auth";
    /**
     * The two scopes are joined with a '+', which reads as a space inside the query string of the
     * authorization URL.
     */
    private static String OAUTH_SCOPE= "https://www.googleapis.com/auth/userinfo.profile"+"+"+"https://www.googleapis.com/auth/userinfo.email";
    private static String REDIRECT_URI = "http://localhost";
    private static String TOKEN_URL  = "https://accounts.google.com/o/oauth2/token";
    private static String USER_TOKEN_URL  = "https://www.googleapis.com/oauth2/v1/userinfo";
    private static String GRANT_TYPE = "authorization_code";
    /**
     * Exchanges the Google authorization code for an access token. It then starts
     * UserInformationGet, which leads to the server login with logintypeid 2.
     */
    private class TokenGet extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        String Code;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // The code is read on the UI thread in onPreExecute. The WebView client wrote it to
            // preferences just before starting this task, so this is the same value.
            Code = mGlobalPrefs.getString("Code", "");
            pDialog.show();
        }
        protected JSONObject doInBackground(String...args) {
            try {
                // A form body with the code, the client id and secret from resources, the same
                // redirect URI as the authorization request, and the authorization_code grant
                // type.
                String parameters = String.format("code=%s&client_id=%s&client_secret=%s&redirect_uri=%s&grant_type=%s", Code, getResources().getString(R.string.GOOGLE_CLIENT_ID), getResources().getString(R.string.GOOGLE_CLIENT_SECRET), REDIRECT_URI, GRANT_TYPE);
                URL url = new URL(TOKEN_URL);
                // The connection is wrapped by Firebase Performance so that its timing is
                // recorded, and then cast back to HttpURLConnection for the POST settings.
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("POST");
                // send the POST out
                OutputStreamWriter output = new OutputStreamWriter(urlConnection.getOutputStream());
                output.write(parameters);
                output.flush();
                // The body is written and closed before the response is read, because
                // getInputStream sends the request and waits for the reply.
                output.close();
                // get the output string from the server
                // use instead json library, parse the body of response string
                String outstring = IP_Methods.convertStreamToString(
                        urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET
                );
                // Any network error, HTTP error, or body that is not JSON ends up in the catch and
                // returns null, which onPostExecute treats as a failure.
                JSONObject jsonObject = new JSONObject(outstring);
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        protected void onPostExecute(JSONObject json) {
            if (!SignupActivity.this.isFinishing()) {
                pDialog.dismiss();
            }
            if (json != null) {
                try {
                    // getString throws when access_token or expires_in is missing. The catch then
                    // stops the chain, and no dialog tells the user.
                    String accessToken = json.getString("access_token");
                    String tokenExpires = json.getString("expires_in");
                    // a response may come without refresh token
                    String refreshToken = json.optString("refresh_token");
                    Log.d("Expire",tokenExpires);
                    new UserInformationGet().execute(accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                if (!SignupActivity.this.isFinishing()) {
                    pDialog.dismiss();
                }
            }
        }
    }
    /**
     * Fetches the Google profile with the access token and passes id, email, name and picture to
     * mUserLoginTask.
     */
    private class UserInformationGet extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        protected JSONObject doInBackground(String...args) {
            // The token travels as an access_token query parameter of a plain GET.
            String userURL = String.format("%s?access_token=%s" , USER_TOKEN_URL, args[0]);
            try {
                URL url = new URL(userURL);
                URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                // get the output string from the server
                // use instead json library, parse the body of response string
                String outstring = IP_Methods.convertStreamToString(
                        urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET
                );
                JSONObject jsonObject = new JSONObject(outstring);
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        protected void onPostExecute(JSONObject json) {
            if (!SignupActivity.this.isFinishing()) {
                pDialog.dismiss();
            }
            if (json != null) {
                try {
                    String Id = json.getString("id");
                    String email = json.getString("email");
                    String displayName = json.getString("name");
                    // optString with a null fallback, so the display name changes only when both
                    // given and family names are present. For example, "Ann" and "Lee" give "Ann
                    // Lee".
                    String givenName = json.optString("given_name", null);
                    String familyName = json.optString("family_name", null);
                    if ((givenName != null) && (familyName != null)) {
                        displayName = String.format("%s %s", givenName, familyName);
                    }
                    String userImage = json.getString("picture");
                    // The Google id goes into loginid as it is, and the email is encoded with the
                    // '+' to %20 swap. logintypeid 2 marks a Google login.
                    new mUserLoginTask().execute(
                            String.format(
                                    "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s",
                                    "https://api.example/api/sso/user.php",
                                    MyGlobalApp.PUB_ID,
                                    MyGlobalApp.APP_ID,
                                    Id,
                                    URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
                            )
                            , displayName
                            , userImage
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                if (!SignupActivity.this.isFinishing()) {
                    pDialog.dismiss();
                }
            }
        }
    }
    ////////////////////////////////////////////////////////////
    // twitter login
    ////////////////////////////////////////////////////////////
    private class requestTokenConnection extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(String... args) {
            try {
				// Runs on a background thread because the request-token call is network I/O. On
				// failure mRequestToken stays null.
				mRequestToken = mTwitter.getOAuthRequestToken(args[0]);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
            return null;
        }
 
        /**
         * Opens the Twitter web view with request code 2345 so that onActivityResult can pick up
         * the verifier. If no token was obtained, the exception is caught and the spinner is
         * simply hidden.
         */
        protected void onPostExecute(Void result) {
        	try {
						Intent webIntent = new Intent(SignupActivity.this, TwitterWebviewActivity.class);
						webIntent.putExtra("URL",  mRequestToken.getAuthenticationURL());
						startActivityForResult(webIntent, 2345);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	mProgressbar.setVisibility(View.INVISIBLE);
        }
        
    }
    /**
     * Turns the verifier into an access token, loads the Twitter user with email enabled, saves
     * everything to preferences, and returns the numeric user id.
     */
    private class accessTokenConnection extends AsyncTask<String, Void, Long>{
    	
        @Override
        protected Long doInBackground(String... args) {
        	long userID = 0;
        	try {
				// Uses the same mTwitter instance that issued the request token, so this task must
				// follow requestTokenConnection for the same tap.
				AccessToken accessToken = mTwitter.getOAuthAccessToken(args[0]);
				userID = accessToken.getUserId();
	            twitterAccessToken = accessToken.getToken();
	            TwitterAccessTokenSecret = accessToken.getTokenSecret();

	    		ConfigurationBuilder builder = new ConfigurationBuilder();
	    		builder.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
	    		builder.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
	    		builder.setOAuthAccessToken(twitterAccessToken);
	    		builder.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
	    		// A second client is built with the new access token and include-email enabled.
	    		// Asking for the email needs this separate configuration.
	    		builder.setIncludeEmailEnabled(true);
	    		twitter4j.conf.Configuration config = builder.build();
	    		TwitterFactory tf = new TwitterFactory(config);
	    		Twitter twitter = tf.getInstance();  

	    		User user = twitter.showUser(userID);
	    		String userName = user.getName();
	    		String screenName = user.getScreenName();
	    		String userEmail  = user.getEmail();

	    		// All values are saved together with commit before the task returns. onPostExecute
	    		// then reads the name, email and image back from these preferences.
	    		SharedPreferences.Editor editor = mGlobalPrefs.edit();
	    		editor.putString("twitter_access_token", twitterAccessToken);
	    		editor.putString("twitter_access_token_secret", TwitterAccessTokenSecret);
	            // save twitter user data into preferences
	    		editor.putLong("twitter_userID", userID);
	    		editor.putString("twitter_userName", userName);
	    		editor.putString("twitter_screen_userName", screenName);
	    		editor.putString("twitter_userEmail", userEmail);
	    		editor.putString("twitter_userImage", user.getProfileImageURL());
	    		editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns 0. onPostExecute still sends a login with loginid 0, and the
				// email and name may be missing or left from a previous save.
				userID = 0;
			}
            return userID;
        }
 
        /**
         * Builds the same logintypeid 3 request as the saved-token branch of the Twitter tap, this
         * time with the id just returned.
         */
        protected void onPostExecute(Long userID) {
        	try {
				new mUserLoginTask().execute(
	                      String.format(
	                              "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
	                              "https://api.example/api/sso/user.php",
	                              MyGlobalApp.PUB_ID,
	                              MyGlobalApp.APP_ID,
	                              userID,
	                              URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
	                      )
	                      , mGlobalPrefs.getString("twitter_userName", "")
	                      , mGlobalPrefs.getString("twitter_userImage", "")
	              );
			} catch (Exception e) {
				e.printStackTrace();
			}
        }    	
    	
    }

    ////////////////////////////////////////////////////////////
    // sign-up
    ////////////////////////////////////////////////////////////
	private class mUserRegisterTask extends AsyncTask<String, Void, GlobalLoginUser> {
        /**
         * mUserRegisterTask calls registerUser off the UI thread with the single register URL,
         * then shows the outcome on the UI thread.
         */
        @Override
		protected GlobalLoginUser doInBackground(String... urls) {
        	return registerUser(urls[0]);            
        }
        @Override
		protected void onPostExecute(GlobalLoginUser userInfo) {
        	// A user id of 0 means failure or a pending verification. The message comes from
        	// extra, which registerUser always sets, so a verification request is also shown
        	// through this dialog.
        	if (userInfo.getUserID() == 0) {
        		if (!SignupActivity.this.isFinishing()) {
        			AlertDialog alertDialog =  new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
        			alertDialog.setMessage(userInfo.getExtra());
            		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                 			new DialogInterface.OnClickListener() {
                     		public void onClick(DialogInterface dialog, int which) {
                     			dialog.dismiss();
                         	}
                         });
                 	alertDialog.show();
                 	TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                 	if(textView != null){
                 		textView.setGravity(Gravity.CENTER);
                 		FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                 		int rescaledValue = (int) (10 * MyGlobalApp.mScreenDensity);
                 		messageTextParams.topMargin = rescaledValue;
                 		textView.setLayoutParams(messageTextParams);
                		}
                	TextView textTitle = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
   					if (textTitle != null) {
                    	textTitle.setGravity(Gravity.CENTER);
                	}
            		}
			} else {
				// The success dialog is shown even though the activity finishes straight after. On
				// success the dialog does not wait for the user.
				AlertDialog alertDialog =  new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
            	alertDialog.setMessage("Signup Success !");
            	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                 			new DialogInterface.OnClickListener() {
                     		public void onClick(DialogInterface dialog, int which) {
                     			dialog.dismiss();
                         	}
                         });
                 alertDialog.show();
                 TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                 if(textView != null){
                 		textView.setGravity(Gravity.CENTER);
                 		FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                 		int rescaledValue = (int) (10 * MyGlobalApp.mScreenDensity);
                 		messageTextParams.topMargin = rescaledValue;
                 		textView.setLayoutParams(messageTextParams);
                 	}
            	TextView textTitle = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
   					if (textTitle != null) {
                    	textTitle.setGravity(Gravity.CENTER);
                	}
                	// The registered user becomes the app's logged-in user, which is the same
                	// hand-off mUserLoginTask makes after a login.
                	MyGlobalApp.mLoginGlobalUser = userInfo;
                	MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);
                try {
                    Intent signupFinishedIntent = new Intent();
                    setResult(RESULT_OK, signupFinishedIntent);
                    // When launched with extras, success also opens MainActivity before this
                    // screen finishes. Otherwise only RESULT_OK goes back to the caller.
                    if (ifFromSpalshActivty){
                        Intent goMainApp = new Intent(SignupActivity.this, MainActivity.class);
                        startActivity(goMainApp);
                    }
                    SignupActivity.this.finish();
                } catch (Exception ex) {
                }
            }
            		
        }    	   	 
    }
    
    /**
     * Posts the register URL and maps the reply onto a GlobalLoginUser. userID stays 0 unless a
     * complete user record is parsed, and extra always carries a message ("" on full success).
     */
    public GlobalLoginUser registerUser(String url) {

        String statusMessage = "Signup Error";
    	GlobalLoginUser userinfo = new GlobalLoginUser();
    	// Set to 0 first so every early exit, whether an error reply, a pending verification or an
    	// exception, reads as "not registered".
    	userinfo.setUserID(0);
        try {
        	URLConnection urlConnection = IP_Methods.openFormPost(url);
            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            // get the output string from the server
            // use instead json library, parse the body of response string
            String outstring = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonObject = new JSONObject(outstring);
            int status  = jsonObject.getInt("status");
            // A positive "status" means the server accepted the request, and the user record may
            // still be pending verification. Zero or less goes to the error branch.
            if (status > 0) {
            	JSONObject  userJSON;
            	Object obj = jsonObject.get("user");
                // "user" can come as an array or as a single object. From an array only the first
                // element is used, and an empty array leaves userJSON null, so the next read
                // throws and the catch reports "Signup Error".
                if(obj instanceof JSONArray) {
            		JSONArray mjsonProvArr = (JSONArray) obj;
                    if ((mjsonProvArr!=null) && mjsonProvArr.length()>0){
                    	userJSON = mjsonProvArr.getJSONObject(0);
                    } else {
                    	userJSON= null;
                    }
                } else {
                    userJSON = (JSONObject)obj;
                }

                // "requiresverification" comes as a string holding an integer. A value above 0,
                // such as "1", sets the email-check message and leaves userID at 0.
                if(Integer.parseInt(userJSON.getString("requiresverification")) > 0) {
                    statusMessage = "A verification request has been sent. Please check your email.";
                } else {
                    // a completed signup carries no message
                    statusMessage = "";
                    if (userJSON.has("username"))
                        userinfo.setName(userJSON.getString("username"));
                    else
                        userinfo.setName(userJSON.getString("displayname"));
                    int userLoginTypeId =  Integer.parseInt(userJSON.getString("logintypeid"));
                    userinfo.setLoginTypeId(userLoginTypeId);
                    // Only for logintypeid 0 are the server's display name and image copied. Other
                    // types keep the values already in userinfo.
                    if (userLoginTypeId == 0){
                        userinfo.setDisplayName(userJSON.getString("displayname"));
                        if (userJSON.has("userimage"))
                            userinfo.setLogoImage(userJSON.getString("userimage"));
                    }

                    userinfo.setLoginToken(userJSON.getString("token"));
                    userinfo.setEmail(userJSON.getString("email"));
                    userinfo.setLocation(userJSON.getString("location"));
                    userinfo.setUserID(Integer.parseInt( userJSON.getString("userid")));
                    userinfo.setSocialLoginID(userJSON.getString("loginid"));
                    userinfo.setLoginType(userJSON.getString("logintype"));
                    // "businessadmin" is parsed as an integer from a string. A value that is not a
                    // number throws and is reported as "Signup Error".
                    userinfo.setBusinessID(Integer.parseInt( userJSON.getString("businessadmin"))) ;
                    ArrayList<String> idList = new ArrayList<String>();
                    ArrayList<String> nameList = new ArrayList<String>();

                    JSONArray businessadminNamesArr = userJSON.getJSONArray("businessadminnames");
                    if(businessadminNamesArr != null) {
                        for (int k = 0; k < businessadminNamesArr.length(); k++) {
                            JSONObject businessadminItem = businessadminNamesArr.getJSONObject(k);
                            // Every character that is not an ASCII letter or digit is stripped.
                            // For example, "North Side #2" becomes "NorthSide2", and the id and
                            // name lists stay the same length.
                            String userImprintID = businessadminItem.getString("id").replaceAll("[^a-zA-Z0-9]", "");
                            String userImprintName = businessadminItem.getString("name").replaceAll("[^a-zA-Z0-9]", "");
                            idList.add(userImprintID);
                            nameList.add(userImprintName);
                        }
                    }
                    userinfo.setUserImprintIDList(idList);
                    userinfo.setUserImprintNameList(nameList);
                }
            }else{
                // Only the first server error is shown. With an empty "errors" array the message
                // stays "Signup Error".
                JSONArray mjsonErrorArr = jsonObject.getJSONArray("errors");
            	userinfo.setUserID(0);
                if (mjsonErrorArr.length() > 0) {
                    statusMessage = mjsonErrorArr.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or network failure resets the message, so the dialog never shows a partial
            // success text.
            statusMessage = "Signup Error";
        }
        userinfo.setExtra(statusMessage);
        return userinfo;
    }


	////////////////////////////////////////////////////////////
    // user login
    ////////////////////////////////////////////////////////////
	private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {
        /**
         * The three varargs are, in order, the login URL, the display name and the image URL.
         * Every caller in this class passes all three.
         */
        @Override
		protected GlobalLoginUser doInBackground(String... urls) {
            Log.e("user info", urls[0]);
            Log.e("user display name", urls[1]);
            Log.e("user Image", urls[2]);
        	return getUserLoginData(urls[0] // userinfo
                    , urls[1] // displayname
                    , urls[2] // userimage
            );
        }
        @Override
		protected void onPostExecute(GlobalLoginUser userinfo) {
            // The result becomes the global user before it is checked, so on failure the app-wide
            // user is replaced by one with userID 0.
            MyGlobalApp.mLoginGlobalUser = userinfo;
            MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);
        	// Failure shows the server or default message. Success sets RESULT_OK, opens
        	// MainActivity when started with extras, and finishes.
        	if (userinfo.getUserID() == 0) {
        		if (!SignupActivity.this.isFinishing()) {
        			AlertDialog alertDialog =  new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
        			alertDialog.setMessage(userinfo.getExtra());
            	 	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                 		new DialogInterface.OnClickListener() {
                     		public void onClick(DialogInterface dialog, int which) {
                     			dialog.dismiss();
                         	}
                 		});
                 	alertDialog.show();
                 	TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);

                 	if(textView != null){
                 		textView.setGravity(Gravity.CENTER);
                 		FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                 		int rescaledValue = (int) (10 * MyGlobalApp.mScreenDensity);
                 		messageTextParams.topMargin = rescaledValue;
                 		textView.setLayoutParams(messageTextParams);
                		}
                	TextView textTitle = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
   					if (textTitle != null) {
                    	textTitle.setGravity(Gravity.CENTER);
                	}
            		}
			} else {
            try {
                Intent signupFinishedIntent = new Intent();
                setResult(RESULT_OK, signupFinishedIntent);
                if (ifFromSpalshActivty){
                    Intent goMainApp = new Intent(SignupActivity.this, MainActivity.class);
                    startActivity(goMainApp);
                }
                SignupActivity.this.finish();
            } catch(NumberFormatException nfe) {
// just ignore
            }
            }
            // Runs on both outcomes and hides the spinner that the social tap handlers showed.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Posts the login URL and fills a GlobalLoginUser. The display name and image from the caller
     * are kept unless the server reports logintypeid 0.
     */
    public GlobalLoginUser getUserLoginData(String url, String displayName, String userImage) {
    	GlobalLoginUser userinfo = new GlobalLoginUser();
    	userinfo.setUserID(0);
        // Pre-set so that social logins keep the provider's name and avatar, which the server
        // reply does not replace for those types.
        userinfo.setDisplayName(displayName);
        userinfo.setLogoImage(userImage);
        try {
            String statusMessage = "Login Error";
        	URLConnection urlConnection = IP_Methods.openFormPost(url);
            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            // get the output string from the server
            // use instead json library, parse the body of response string
            String outstring = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonObject = new JSONObject(outstring);
            int status  = jsonObject.getInt("status");
            if (status > 0) {
            	JSONObject  userJSON;
            	Object obj = jsonObject.get("user");
                // The same array-or-object handling as registerUser. An empty array leads to an
                // exception and the "Login Error" message.
                if(obj instanceof JSONArray) {
            		JSONArray mjsonProvArr = (JSONArray) obj;
                    if ((mjsonProvArr!=null) && mjsonProvArr.length()>0){
                    	userJSON = mjsonProvArr.getJSONObject(0);
                    } else {
                    	userJSON= null;
                    }
                } else {
                    userJSON = (JSONObject)obj;
                }

                int userLoginTypeId = Integer.parseInt(userJSON.getString("logintypeid"));
                userinfo.setLoginTypeId(userLoginTypeId);
                // Type 0 takes the server's display name and, when present, its image, which
                // replace the values the caller passed.
                if (userLoginTypeId == 0){
                    userinfo.setDisplayName(userJSON.getString("displayname"));
                    if (userJSON.has("userimage"))
                        userinfo.setLogoImage(userJSON.getString("userimage"));
                }

                if (userJSON.has("username"))
                    userinfo.setName(userJSON.getString("username"));
                else
                    userinfo.setName(userJSON.getString("displayname"));
                userinfo.setLoginToken(userJSON.getString("token"));
                userinfo.setEmail(userJSON.getString("email"));
                userinfo.setLocation(userJSON.getString("location"));
                userinfo.setUserID(Integer.parseInt( userJSON.getString("userid")));
                userinfo.setSocialLoginID(userJSON.getString("loginid"));
                userinfo.setLoginType(userJSON.getString("logintype"));
                // extra is set on success as well, but callers tell the outcome only by userID.
                statusMessage = "Login Success";
                userinfo.setExtra(statusMessage);
                userinfo.setBusinessID(Integer.parseInt( userJSON.getString("businessadmin"))) ;
                ArrayList<String> idList = new ArrayList<String>();
                ArrayList<String> nameList = new ArrayList<String>();

                JSONArray businessadminNamesArr = userJSON.getJSONArray("businessadminnames");
                if(businessadminNamesArr != null) {
                    for (int k = 0; k < businessadminNamesArr.length(); k++) {
                        JSONObject businessadminItem = businessadminNamesArr.getJSONObject(k);
                        String userImprintID = businessadminItem.getString("id").replaceAll("[^a-zA-Z0-9]", "");
                        String userImprintName = businessadminItem.getString("name").replaceAll("[^a-zA-Z0-9]", "");
                        idList.add(userImprintID);
                        nameList.add(userImprintName);
                    }
                }
                userinfo.setUserImprintIDList(idList);
                userinfo.setUserImprintNameList(nameList);
            }else{
                // Only the first error string is used. If "errors" is empty the message stays
                // "Login Error".
                JSONArray mjsonErrorArr = jsonObject.getJSONArray("errors");
                userinfo.setUserID(0);
                if (mjsonErrorArr.length() > 0) {
                    statusMessage  = mjsonErrorArr.getString(0);
                }
                userinfo.setExtra(statusMessage);
            }
        } catch (Exception e) {
            // Every exception, network or JSON, gives the same "Login Error" text.
            userinfo.setExtra("Login Error");
        }
        return userinfo;
    }
}

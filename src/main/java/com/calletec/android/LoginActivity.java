/*
 * Runs the login screen, which offers Facebook, Twitter and Google sign-in, email sign-up and
 * email sign-in, an optional skip, and a location-notification consent panel. Every sign-in path
 * builds a login URL for the SSO user endpoint and runs mUserLoginTask, whose getUserLoginData
 * turns the JSON reply into a GlobalLoginUser where user id 0 marks failure. On success the user
 * is stored in MyGlobalApp, and the activity either shows the consent panel or finishes with
 * RESULT_OK, starting MainActivity first when it was opened with extras. Panels are swapped by
 * toggling view visibility, and OAuth state is passed between steps through fields and the
 * activity's private preferences.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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
 * Keeps every panel view in a field so click handlers and the async tasks can switch panels. Those
 * handlers show one of the main, sign-up, sign-in and notification layouts and hide the others.
 */
public class LoginActivity extends Activity {

    // Google OAuth settings
    private static String GRANT_TYPE = "authorization_code";
    /**
     * Two scopes joined by a literal plus. The Google click handler appends this string as the
     * scope parameter of the authorization URL without further encoding.
     */
    private static String OAUTH_SCOPE = "https://www.googleapis.com/auth/userinfo.profile+https://www.googleapis.com/auth/userinfo.email";
    private static String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
    /**
     * Sent both in the authorization URL and in the token exchange body. The WebView client never
     * intercepts this address; it spots completion by finding "?code=" in the URL of a finished
     * page.
     */
    private static String REDIRECT_URI = "http://localhost";
    private static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
    /**
     * UserInformationGet queries this address with the access token as a query parameter to fetch
     * the profile id, email, names and picture.
     */
    private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/userinfo";

    /**
     * The main chooser panel. Together with mLoginSignupScroll, mLoginSigninScroll and
     * dealNotificationLayout it forms the set of panels whose visibility every handler sets
     * explicitly.
     */
    ScrollView mLoginMainLayout;
    ImageView mSigninButton,mSkipButton;
    EditText mSignupUsernameTxtField,mSignupEmailTxtField,mSignupPasswordField,mSignupConfirmPasswordField;
    EditText mSigninEmailTxtField,mSigninpasswordField;
    ScrollView mLoginSignupScroll,mLoginSigninScroll;
    ImageView mFacebookLoginButton,mTwitterLoginButton,mGoogleLoginButton,mEmailSignupButton;
    ImageView mLoginSignupButton,mLoginSignupCancelButton,mLoginSigninButton,mLoginSigninCancelButton;
    /**
     * Obtained in onCreate and used in onResume to log a view_item event for this screen.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    // Global Settings
    SharedPreferences mGlobalPrefs;
    TextView mSettingTitle;

    /**
     * Loaded in onCreate with bounds set to its intrinsic size. Bounds must be set before a
     * drawable can be drawn at the right size.
     */
    public Drawable mEditTextDrawablRight;
    private ImageView mBackButton;

    // Google analytics Flag
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Stays null unless onStart finds a usable tracker id. Each use sits behind
     * mEnableGoogleAnalytics, which onStart sets in the same branch that assigns this field.
     */
    private Tracker mTracker=null;

    // RefineMenuLayout
    LinearLayout mRefineMenuLayout;

    LayoutInflater mGlobalInflater;

    /**
     * Shared spinner. It is shown when a network flow starts and hidden by the task that ends that
     * flow, by the back button, or by mHideProgressUpdateTask.
     */
    ProgressBar mProgressbar;

    boolean  isPureSignMode=false;

    CheckBox chkRememberMe;

    /**
     * Set in onCreate when the launching intent carries any extras at all. When true, each exit
     * through skip, the consent buttons or a successful login starts MainActivity before calling
     * finish.
     */
    boolean ifFromSpalshActivty=false;

    // Progress handler & update task
    private Handler mGlobalDataHandler = new Handler();
    /**
     * Posted one second after the consent buttons call finish. It hides the spinner those buttons
     * showed, on the handler created with this activity.
     */
    private Runnable mHideProgressUpdateTask = new Runnable()
    {
        @Override
        public void run()
        {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };



    // Notification Layout Settings
    Button dealNotificationYesButton, dealNotificationNoButton;
    TextView dealNotificationTextView;
    /**
     * The consent panel. It is shown instead of finishing when
     * MyGlobalApp.SETTING_DISPLAY_DISCLOSURE and MyGlobalApp.mShowNotificationView are both true
     * after a skip or a successful login.
     */
    LinearLayout dealNotificationLayout;
    TextView dealNotificationTitleTextView;

     /**
     * Twitter Data
     */
    private String twitterAccessToken;
    /**
     * Both start as the values saved in preferences and are overwritten by accessTokenConnection.
     * When both are non-null, the Twitter button skips OAuth and logs in with the stored profile.
     */
    private String TwitterAccessTokenSecret;
    /**
     * Shared by the Twitter button, requestTokenConnection and accessTokenConnection. The same
     * mTwitter instance that fetched mRequestToken must exchange the verifier, because the
     * twitter4j instance keeps the request token between the two calls.
     */
    private Twitter mTwitter;
    private RequestToken mRequestToken;



    /**
     * Looks up every view, wires all listeners, then shows only the main panel and locks portrait.
     * Several listeners read fields such as mLoginSignupScroll that are assigned further down this
     * method. That works because no click can arrive until onCreate has returned, so all lookups
     * must stay inside this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_interface);

        // Instance of preference file
        mGlobalPrefs=getPreferences(Context.MODE_PRIVATE);

        // inflater
        mGlobalInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any extras mark the launch as onboarding. The keys are not examined, so an empty bundle
        // passed as extras also counts.
        if(getIntent().getExtras() != null){
            ifFromSpalshActivty = true;
        }


        mProgressbar=(ProgressBar)findViewById(R.id.progressbar_large);
        // Hidden at start; each flow shows it only while its requests run.
        mProgressbar.setVisibility(View.INVISIBLE);



        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Null when Twitter login has never completed. In that case the Twitter button goes
        // through the OAuth request-token flow.
        twitterAccessToken = mGlobalPrefs.getString("twitter_access_token",null);
        TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret",null);




        mEditTextDrawablRight =ContextCompat.getDrawable(this,R.drawable.cross_x);
        // Without bounds the drawable has zero size. setBounds gives it its own width and height.
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

        // RefineMenuLayout
        mRefineMenuLayout = (LinearLayout)findViewById(R.id.refineMenuLayout);
        // Only non-empty color settings are parsed. Color.parseColor throws on text it cannot
        // read, and that exception is swallowed, so the layout keeps its layout-file background.
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            }catch (Exception e){}
        }


        // To prevent Click from Parent
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
            // The listener does nothing but still consumes taps on the menu layout, so they do not
            // fall through to views behind it.
            @Override
            public void onClick(View view) {
            }
        });
        // Hidden until the sign-up or sign-in panel opens; the back button hides it again.
        mRefineMenuLayout.setVisibility(View.INVISIBLE);

        // title
        mSettingTitle=(TextView)findViewById(R.id.login_title);
        mSettingTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mSettingTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            }catch (Exception e){}
        }

        // Back button
        mBackButton = (ImageView)findViewById(R.id.login_back);
        // Returns from whichever form is open to the main panel. It fades the form out, clears
        // focus from its fields and closes the keyboard. When neither form is visible, the click
        // only hides the spinner.
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgressbar.setVisibility(View.INVISIBLE);

                // The sign-up form is tested first. If both forms were visible, only the sign-up
                // branch would run, but both branches hide both forms.
                if(mLoginSignupScroll.getVisibility() == View.VISIBLE)
                {
                    mRefineMenuLayout.setVisibility(View.INVISIBLE);

                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);

                    Animation myFadeOutAnimation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_out);
                    mLoginSignupScroll.startAnimation(myFadeOutAnimation);

                    mSignupUsernameTxtField.clearFocus();
                    mSignupEmailTxtField.clearFocus();
                    mSignupPasswordField.clearFocus();
                    mSignupConfirmPasswordField.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Any view attached to the window supplies the same window token. Using the
                    // first field's token closes the keyboard no matter which field had focus.
                    imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
                }
                else  if(mLoginSigninScroll.getVisibility() == View.VISIBLE)
                {

                    mRefineMenuLayout.setVisibility(View.INVISIBLE);

                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);

                    Animation myFadeOutAnimation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_out);
                    mLoginSigninScroll.startAnimation(myFadeOutAnimation);

                    mSigninEmailTxtField.clearFocus();
                    mSigninpasswordField.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
                }
            }
        });


        //
        // Interface Layout
        //
        mLoginMainLayout = (ScrollView)findViewById(R.id.login_main);
        // Login with facebook button
        mFacebookLoginButton =(ImageView)findViewById(R.id.login_facebook_button);
        // Starts Facebook login through onLoginButtonClicked. That method either reuses a stored
        // Parse profile or opens the Parse Facebook login.
        mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
            onLoginButtonClicked();

        }
        });

        // Login with Tweeter button

        mTwitterLoginButton=(ImageView)findViewById(R.id.login_twitter_button);
        mTwitterLoginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The spinner shown here is hidden by mUserLoginTask on the stored-token path, or
                // by requestTokenConnection on the OAuth path.
                mProgressbar.setVisibility(View.VISIBLE);

              // Both the token and the secret must be present to reuse a previous login. Otherwise
              // a fresh OAuth request-token flow starts.
              if(twitterAccessToken != null && TwitterAccessTokenSecret !=null) {
                  try {
                      // Encoding of Email
                      String email = mGlobalPrefs.getString("twitter_userEmail", "");

                      new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s", "https://sso.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
                              mGlobalPrefs.getLong("twitter_userID", 0L), URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")), mGlobalPrefs.getString("twitter_userName", ""), mGlobalPrefs.getString("twitter_userImage", ""));

                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
                else{
                  // A fresh instance and a cleared request token on every OAuth attempt, so a
                  // token from an earlier attempt is never exchanged.
                  mTwitter = new TwitterFactory().getInstance();
                  mRequestToken = null;
                  mTwitter.setOAuthConsumer(getResources().getString(R.string.twitterOAuthConsumerKey), getResources().getString(R.string.twitterOAuthConsumerSecret));
                  String callbackURL = getResources().getString(R.string.twitter_callback);
                  // Runs the request-token fetch off the main thread. Its onPostExecute opens the
                  // web view activity with request code 2345, which onActivityResult matches.
                  new requestTokenConnection().execute(callbackURL);
              }

            }
      });

        // Login with google button
        mGoogleLoginButton=(ImageView)findViewById(R.id.login_google_button);
        // Opens a dialog holding a WebView that loads the Google authorization page. When the page
        // hands back an authorization code, the handler stores it and starts TokenGet, which leads
        // to UserInformationGet and then mUserLoginTask.
        mGoogleLoginButton.setOnClickListener(new View.OnClickListener() {

            Dialog auth_dialog;

            public void onClick(View v) {
                 // A new dialog and WebView are created on each click, and the field keeps only
                 // the latest dialog for the WebView client to dismiss.
                 auth_dialog = new Dialog(LoginActivity.this,3);
                auth_dialog.setContentView(R.layout.google_auth_dialog);
                googleWebView = (WebView)auth_dialog.findViewById(R.id.webv);
                googleWebView.getSettings().setJavaScriptEnabled(true);
                googleWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                // The client id comes from string resources. Scope and redirect values are
                // concatenated as-is into the query.
                googleWebView.loadUrl(OAUTH_URL + "?redirect_uri=" + REDIRECT_URI+ "&response_type=code&client_id=" + getResources().getString(R.string.GOOGLE_CLIENT_ID) + "&scope="+OAUTH_SCOPE);
                googleWebView.setWebViewClient(new WebViewClient() {
                    // Guards against handling a code twice, since onPageFinished can fire more
                    // than once for URLs that contain the code.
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
                        // Only a finished page URL carrying "?code=" counts as success. The code
                        // is read with Uri.getQueryParameter, which decodes it.
                        if (url.contains("?code=") && !authComplete) {
                            Uri uri = Uri.parse(url);
                            authCode = uri.getQueryParameter("code");
                            Log.i("", "CODE received");
                            authComplete = true;
                            resultIntent.putExtra("code", authCode);
                            LoginActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                            setResult(Activity.RESULT_CANCELED, resultIntent);
                            // The code goes into preferences because TokenGet reads it from there
                            // in onPreExecute, not from arguments. commit writes synchronously, so
                            // the value is present before TokenGet starts.
                            SharedPreferences.Editor edit = mGlobalPrefs.edit();
                            edit.putString("Code", authCode);
                            edit.commit();
                            auth_dialog.dismiss();
                            new TokenGet().execute();
                        } else if (url.contains("error=access_denied")) {
                            Log.i("", "ACCESS_DENIED_HERE");
                            resultIntent.putExtra("code", authCode);
                            authComplete = true;
                            setResult(Activity.RESULT_CANCELED, resultIntent);
                            auth_dialog.dismiss();
                        }
                    }
                });
                auth_dialog.show();
                auth_dialog.setTitle("Authorize "+MyGlobalApp.START_SEARCH_LOCATION);
                auth_dialog.setCancelable(true);
            }
        });


            // The social login setting hides or shows the three social buttons together. GONE also
            // removes their space from the layout.
            if(MyGlobalApp.SETTING_SOCIAL_LOGIN){
                mFacebookLoginButton.setVisibility(View.VISIBLE);
                mTwitterLoginButton.setVisibility(View.VISIBLE);
                mGoogleLoginButton.setVisibility(View.VISIBLE);
            }
            else{
                mFacebookLoginButton.setVisibility(View.GONE);
                mTwitterLoginButton.setVisibility(View.GONE);
                mGoogleLoginButton.setVisibility(View.GONE);
            }

        // Email signup button
        mEmailSignupButton=(ImageView)findViewById(R.id.login_email_button);
        // Shows the sign-up form over the main panel and fades it in. The refine menu layout is
        // shown alongside it and hidden again by the back button.
        mEmailSignupButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                mRefineMenuLayout.setVisibility(View.VISIBLE);
                mLoginMainLayout.setVisibility(View.INVISIBLE);
                mLoginSignupScroll.setVisibility(View.VISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                mLoginSignupScroll.startAnimation(myFadeInAnimation);

            }
        });

        // Sign in button
        mSigninButton=(ImageView)findViewById(R.id.login_signin_button);
        mSigninButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                mRefineMenuLayout.setVisibility(View.VISIBLE);

                mLoginMainLayout.setVisibility(View.INVISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.VISIBLE);

                Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                mLoginSigninScroll.startAnimation(myFadeInAnimation);

            }
        });


        // Skip button and remember-me option
        mSkipButton=(ImageView)findViewById(R.id.login_skip_button);
        // The skip button and the remember-me box share one setting: both are shown or both are
        // GONE.
        chkRememberMe=(CheckBox)findViewById(R.id.cbRemeberMe);
        if(MyGlobalApp.SETTING_ALLOW_SKIP) {
            mSkipButton.setVisibility(View.VISIBLE);

            // Show Always for onBoarding
            chkRememberMe.setVisibility(View.VISIBLE);
        }
        else {
            mSkipButton.setVisibility(View.GONE);
            chkRememberMe.setVisibility(View.GONE);
        }

        mSkipButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The checkbox state is copied into MyGlobalApp before setSkipStepOption, which
                // reads the global value.
                MyGlobalApp.mRememberMeStep=chkRememberMe.isChecked();
                MyGlobalApp.setSkipStepOption();

                // Same branch as a successful login: show the consent panel if disclosure is
                // enabled and still pending, otherwise return RESULT_OK and finish.
                if (MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView) {
                    mLoginMainLayout.setVisibility(View.INVISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);

                    dealNotificationLayout.setVisibility(View.VISIBLE);
                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    dealNotificationLayout.startAnimation(myFadeInAnimation);
                } else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);

                    // if onBoarding move to Main Activity
                    if (ifFromSpalshActivty) {
                        // Only an onboarding launch starts MainActivity; otherwise finishing
                        // returns control to the caller with the result set above.
                        Intent mainwin = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(mainwin);
                    }

                    finish();
                }

            }
        });


        //
        // Signup Interface
        //
        // Interface Layout UI
        mLoginSignupScroll = (ScrollView)findViewById(R.id.signup_interface);
        // Text Field
        mSignupUsernameTxtField =(EditText) findViewById(R.id.signup_username_textfield);
        mSignupEmailTxtField=(EditText) findViewById(R.id.signup_email_textfield);
        mSignupPasswordField=(EditText) findViewById(R.id.signup_password_textfield);
        mSignupConfirmPasswordField=(EditText) findViewById(R.id.signup_confirmpassword_textfield);
        // Button
        mLoginSignupButton=(ImageView)findViewById(R.id.signup_button);
        mLoginSignupCancelButton=(ImageView)findViewById(R.id.signup_cancelbutton);

        // For Selecting the text
        mSignupUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            // Selecting all text on focus lets the user retype a field without clearing it first.
            // The same pattern repeats for each sign-up and sign-in field.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    mSignupUsernameTxtField.selectAll();
                }
            }
        });

        mSignupEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    mSignupEmailTxtField.selectAll();
                }
            }
        });

        mSignupPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    mSignupPasswordField.selectAll();
                }
            }
        });

        mSignupConfirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    mSignupConfirmPasswordField.selectAll();
                }
            }
        });



        // Interface Layout UI
        mLoginSignupCancelButton.setOnClickListener(new View.OnClickListener() {
            // Cancels the sign-up form the same way the back button does: main panel visible,
            // forms hidden, focus cleared and keyboard closed.
            public void onClick(View v) {

                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation myFadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                mLoginSignupScroll.startAnimation(myFadeOutAnimation);

                mSignupUsernameTxtField.clearFocus();
                mSignupEmailTxtField.clearFocus();
                mSignupPasswordField.clearFocus();
                mSignupConfirmPasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
            }
        });


        // Sign up button
        mLoginSignupButton.setOnClickListener(new View.OnClickListener() {
            // Checks run in order and the first failure shows its own dialog: empty username or
            // email, then email format, then password strength, then a confirm-password match.
            // Only when all pass is the registration request sent.
            public void onClick(View v) {

                try {
                    // Values are trimmed, so a password that starts or ends with spaces is checked
                    // and sent without them.
                    String usernameString = mSignupUsernameTxtField.getText().toString().trim();
                    String emailString = mSignupEmailTxtField.getText().toString().trim();
                    String passwordString = mSignupPasswordField.getText().toString().trim();
                    String confirmpasswordString=mSignupConfirmPasswordField.getText().toString().trim();

                    // Password emptiness is not checked here; an empty password fails
                    // validatePassword in a later step.
                    Boolean isEmpty_username = false,isEmpty_Email=false;

                    if(usernameString == null || usernameString.length() == 0) {
                        isEmpty_username = true;
                    }
                    if(emailString == null || emailString.length() == 0) {
                        isEmpty_Email = true;
                    }

                    // Dialog for Empty Field
                    if (isEmpty_username || isEmpty_Email) {
                        //Dialog
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this,3).create();
                        // Each dialog in this file is built the same way: a message and an OK
                        // button that only dismisses it, then the message and title views are
                        // centered after show.
                        alertDialog.setMessage("User name or Email are empty");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        // The lookups happen after show because an AlertDialog builds its views
                        // when it is first shown. The null checks cover layouts that lack these
                        // ids.
                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            // The top margin is 10 density-independent pixels converted to pixels.
                            // For example, density 2.0 gives 20 and density 1.5 gives 15.
                            ll.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(ll);
                        }
                        // The title view has no public id, so it is found by name in the android
                        // package. getIdentifier returns 0 when the name is absent, and then
                        // findViewById returns null.
                        int alertTitleId = getApplicationContext().getResources().getIdentifier( "alertTitle", "id", "android" );
                        TextView alertTitle = (TextView) alertDialog.findViewById( alertTitleId );
                        if (alertTitle != null)
                            alertTitle.setGravity( Gravity.CENTER);
                    }
                    else {

                        // validate email Address
                        if(!MyGlobalApp.validateEmail(emailString))
                        {

                            //Dialog
                            AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this,3).create();
                            // The format check is delegated to MyGlobalApp.validateEmail.
                            alertDialog.setMessage("Invalid Email");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                            if (messageText != null) {
                                messageText.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                                ll.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                                messageText.setLayoutParams(ll);
                            }
                            int alertTitleId = getApplicationContext().getResources().getIdentifier( "alertTitle", "id", "android" );
                            TextView alertTitle = (TextView) alertDialog.findViewById( alertTitleId );
                            if (alertTitle != null)
                                alertTitle.setGravity( Gravity.CENTER);

                        }

                        // validate Password
                        else if(!MyGlobalApp.validatePassword(passwordString))
                        {
                            // Unlike the other dialogs, this one uses the builder's default theme
                            // and sets a title. Its text describes the rule that
                            // MyGlobalApp.validatePassword is expected to enforce.
                            AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                            alertDialog.setTitle("Invalid Password");
                            alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                           dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                            TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                            if(messageText!=null)
                            {
                                messageText.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams)messageText.getLayoutParams();
                                ll.topMargin=(int)(MyGlobalApp.mScreenDensity*10);
                                messageText.setLayoutParams(ll);
                            }

                            int alertTitleId = getApplicationContext().getResources().getIdentifier( "alertTitle", "id", "android" );
                            TextView alertTitle = (TextView) alertDialog.findViewById( alertTitleId );
                            if (alertTitle != null)
                                alertTitle.setGravity( Gravity.CENTER);

                        }

                        // Password doesnot match confirm password
                        else if(confirmpasswordString == null || !confirmpasswordString.equals(passwordString)) {

                            //Dialog
                            AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this,3).create();
                            // Compared after trimming both fields, so values that differ only in
                            // outer spaces count as a match.
                            alertDialog.setMessage("Password does not match the confirm password");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                           dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                            if (messageText != null) {
                                messageText.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                                ll.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                                messageText.setLayoutParams(ll);
                            }
                            int alertTitleId = getApplicationContext().getResources().getIdentifier( "alertTitle", "id", "android" );
                            TextView alertTitle = (TextView) alertDialog.findViewById( alertTitleId );
                            if (alertTitle != null)
                                alertTitle.setGravity( Gravity.CENTER);
                        }
                        // OK register to server
                        else
                        {
                            // Encoding of user name, Email and password
                            usernameString = URLEncoder.encode(usernameString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            // All three values are form-encoded with plus replaced by %20 before
                            // going into the register URL. The encoded username is sent as both
                            // username and display name, with verification disabled.
                            emailString = URLEncoder.encode(emailString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            passwordString = URLEncoder.encode(passwordString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");

                            // Register
                            new mUserRegisterTask().execute(String.format(Locale.US, "%s?action=register&pubid=%d&username=%s&password=%s&email=%s&displayname=%s&verifyregistration=0", "https://sso.example/api/sso/user.php", MyGlobalApp.PUB_ID, usernameString, passwordString, emailString,usernameString));
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }


                // Clear Fields
                mSignupUsernameTxtField.clearFocus();
                // Runs after every outcome, including validation failures and exceptions, so the
                // keyboard closes even when a dialog is showing.
                mSignupEmailTxtField.clearFocus();
                mSignupPasswordField.clearFocus();
                mSignupConfirmPasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);

            }
        });


        //
        // Signin Interface
        //
        // Interface Layout UI
        mLoginSigninScroll = (ScrollView)findViewById(R.id.signin_interface);
        // Text Field
        mSigninEmailTxtField=(EditText) findViewById(R.id.signin_email_textfield);
        mSigninpasswordField=(EditText) findViewById(R.id.signin_password_textfield);
        // Button
        mLoginSigninButton=(ImageView)findViewById(R.id.signin_button);
        mLoginSigninCancelButton=(ImageView)findViewById(R.id.signin_cancelbutton);

        // For Selecting the text
        mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    mSigninEmailTxtField.selectAll();
                }
            }
        });

        mSigninpasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    mSigninpasswordField.selectAll();
                }
            }
        });



        // Interface Layout UI
        mLoginSigninCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation myFadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                mLoginSigninScroll.startAnimation(myFadeOutAnimation);

                mSigninEmailTxtField.clearFocus();
                mSigninpasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
            }
        });


        // Sign in button
        mLoginSigninButton.setOnClickListener(new View.OnClickListener() {
            // Requires a non-empty username or email and a password that passes validatePassword.
            // It then sends a login request with the encoded credentials.
            public void onClick(View v) {
                try {
                    String emailString = mSigninEmailTxtField.getText().toString().trim();
                    String passwordString = mSigninpasswordField.getText().toString().trim();

                    Boolean isEmpty = false;

                    // The field accepts a username or an email, so its format is not checked here.
                    if(emailString == null || emailString.length() == 0) {
                        isEmpty = true;
                    }


                    // Dialog for Empty Field
                    if (isEmpty) {
                        //Dialog
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this,3).create();
                        alertDialog.setMessage("User name/Email is empty");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            ll.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(ll);
                        }
                        int alertTitleId = getApplicationContext().getResources().getIdentifier( "alertTitle", "id", "android" );
                        TextView alertTitle = (TextView) alertDialog.findViewById( alertTitleId );
                        if (alertTitle != null)
                            alertTitle.setGravity( Gravity.CENTER);
                    }
                    else {

                        // validate Password
                        if (!MyGlobalApp.validatePassword(passwordString)) {
                            // Same password rule and dialog as sign-up.
                            AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                            alertDialog.setTitle("Invalid Password");
                            alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                           dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                            if (messageText != null) {
                                messageText.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                                ll.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                                messageText.setLayoutParams(ll);
                            }
                            int alertTitleId = getApplicationContext().getResources().getIdentifier( "alertTitle", "id", "android" );
                            TextView alertTitle = (TextView) alertDialog.findViewById( alertTitleId );
                            if (alertTitle != null)
                                alertTitle.setGravity( Gravity.CENTER);
                        } else {
                            // Encoding of Email
                            String encodedEmailString = URLEncoder.encode(emailString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            passwordString = URLEncoder.encode(passwordString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");

                            // Three arguments are passed: the URL, the display name (here the
                            // unencoded input) and an empty image. mUserLoginTask reads exactly
                            // these three positions.
                            new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&username=%s&password=%s", "https://sso.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, encodedEmailString, passwordString), emailString, "");
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                mSigninEmailTxtField.clearFocus();
                mSigninpasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);


            }
        });

        //
        // Deal Notification Layout
        //
        // Notification Layout Settings
        dealNotificationLayout= (LinearLayout)findViewById(R.id.deal_notification_layout);
        dealNotificationTitleTextView = (TextView)findViewById(R.id.deal_notification_titleView);
        dealNotificationTextView=(TextView)findViewById(R.id.deal_notification);
        dealNotificationNoButton =(Button)findViewById(R.id.notificationNObutton);
        dealNotificationYesButton=(Button)findViewById(R.id.notificationYESbutton);

        dealNotificationTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationYesButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationNoButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // Consent text shown before any location-based deal notifications are enabled.
        dealNotificationTextView.setText("Would you like us to notify you when offers or alerts are available near you? \n\n\n"+"If you accept, your device will occasionally send us your location (even when the app is closed) so we can notify you of the best deals near you.  Deal notifications can be enabled or disabled at any time by toggling the ON/OFF switch on the slide-out menu.");


        // Declining records that the panel was answered without permission. It then exits like a
        // successful login and hides the spinner one second later.
        dealNotificationNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressbar.setVisibility(View.VISIBLE);

                MyGlobalApp.mShowNotificationView=false;
                // setDealNotification is called after both flags are set, so it works from the
                // final values.
                MyGlobalApp.mHasNotificationPermission=false;
                MyGlobalApp.setDealNotification();


                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                // if onBoarding move to Main Activity
                if (ifFromSpalshActivty) {
                    Intent mainwin = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mainwin);
                }
                finish();

                // Posted after finish. The handler still runs the task, because finishing does not
                // clear posted messages.
                mGlobalDataHandler.postDelayed(mHideProgressUpdateTask,1000L);
            }
        });
        dealNotificationYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressbar.setVisibility(View.VISIBLE);

                MyGlobalApp.mShowNotificationView=false;
                // Accepting differs from declining only in this permission flag.
                MyGlobalApp.mHasNotificationPermission=true;
                MyGlobalApp.setDealNotification();

                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK,returnIntent);

                // if onBoarding move to Main Activity
                if (ifFromSpalshActivty) {
                    Intent mainwin = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mainwin);
                }

                finish();

                mGlobalDataHandler.postDelayed(mHideProgressUpdateTask,1000L);
            }
        });

        // Show only the main layout first
        mLoginMainLayout.setVisibility(View.VISIBLE);
        // Initial state: only the main chooser is visible. The forms and consent panel are
        // INVISIBLE, so they keep their layout space.
        mLoginSignupScroll.setVisibility(View.INVISIBLE);
        mLoginSigninScroll.setVisibility(View.INVISIBLE);
        dealNotificationLayout.setVisibility(View.INVISIBLE);

        // Portrait is requested in code here and again in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Register the onResume event */
    @Override
    protected void onResume()
    {
        // Logs a Firebase view_item event naming this screen each time the activity resumes. It
        // also records a Google Analytics screen view when onStart enabled it.
        super.onResume();
        try {

            // Firebase logging
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

            // Google Analytics
            if (mEnableGoogleAnalytics) {
                // Safe to dereference because mEnableGoogleAnalytics only becomes true in the
                // branch of onStart that assigns mTracker; the surrounding catch also covers any
                // failure.
                mTracker.setScreenName("LoginActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Picks the analytics tracker id for the current START_SEARCH_LOCATION. Analytics is enabled
     * only for an id that is non-empty and not the excluded placeholder value.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Get Tracker
        String TrackerId=MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);

        // Check Tracker
        if(TrackerId!=null && TrackerId.length() >0 && !TrackerId.equalsIgnoreCase("UA-00000000-0")) {

            // The flag is never reset to false, so once enabled it stays on for this activity
            // instance.
            mEnableGoogleAnalytics = true;

            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }


        // Report Myself Activity
        if (mEnableGoogleAnalytics) {
            // Start and stop reports are paired through the same flag, so onStop reports only when
            // onStart did.
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }

    }

    /**
     * Reports the activity stop to Google Analytics when onStart enabled it.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Finish Activity
        if (mEnableGoogleAnalytics) {
            // Report
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }

    }


    /** Notification the Activity about the new configuration */
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        // Keep the window non-fullscreen and in portrait
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing fullscreen and requesting portrait again on every configuration change keeps
        // the window in the state onCreate set. The super call follows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Notify about the configuration change
        super.onConfigurationChanged( newConfig );

    }

    /**
     * Back always finishes with RESULT_OK, whichever panel is open. The search key is consumed so
     * it has no effect; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK,returnIntent);

            finish();
            return true;

        }
        if( keyCode == KeyEvent.KEYCODE_SEARCH )
        {
            // Returning true marks the search key as handled.
            return true;
        }

        return super.onKeyDown( keyCode, event );
    }

    /**
     * Request code 2345 is the Twitter web view started by requestTokenConnection; its result
     * carries the OAuth verifier. Every other result goes to ParseFacebookUtils so a pending
     * Facebook login can finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2345)
        {
            if (resultCode == RESULT_OK)
            {
                mProgressbar.setVisibility(View.VISIBLE);

                // The verifier is read from the "oauth_verifier" extra and exchanged in the
                // background for an access token.
                String token = (String) data.getExtras().get("oauth_verifier");

                new accessTokenConnection().execute(token);
            }
        }

        else{
            try {
                // Failures here are swallowed, so results unrelated to Facebook do not disturb the
                // screen.
                ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
            }
            catch (Exception e)
            {

            }

        }


    }

    /**
     * The "Logging in..." dialog shown during Parse Facebook login; the login callback dismisses
     * it.
     */
    private Dialog progressDialog;
    /*
  * onLoginButtonClicked
  */
    private void onLoginButtonClicked() {
        List<String> permissions = Arrays.asList("email");
        // A Parse user that is already linked to Facebook and has the profile saved by
        // makeMeRequest logs in straight away from that profile. Otherwise the full Parse Facebook
        // login runs with the email permission.
        ParseUser currentUser = ParseUser.getCurrentUser();
        if(currentUser != null && currentUser.get("profile") != null && ParseFacebookUtils.isLinked(currentUser))
        {
            JSONObject profileJSONObject = currentUser.getJSONObject("profile");

            try
            {
                mProgressbar.setVisibility(View.VISIBLE);

                String emailString = "";
                if (profileJSONObject.has("email")) {
                    emailString = profileJSONObject.getString("email");

                }

                // An empty email is sent as an empty parameter and only a non-empty one is
                // encoded. The Facebook id is encoded separately below.
                if(emailString != null && emailString.length() > 0)
                    emailString = URLEncoder.encode(emailString,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");

                // Login type 1. The stored profile must contain facebookId, displayName and
                // userImage; a missing key throws and is only logged.
                new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s","https://sso.example/api/sso/user.php",MyGlobalApp.PUB_ID,MyGlobalApp.APP_ID
                        ,URLEncoder.encode(profileJSONObject.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), emailString),profileJSONObject.getString("displayName"),profileJSONObject.getString("userImage"));
            }
            catch(Exception e)
            {
                Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
            }
        }
        else {
            // The indeterminate dialog stays up until the Parse callback runs.
            progressDialog = ProgressDialog.show(LoginActivity.this, "", "Logging in...", true);

            // Facebook login
            ParseFacebookUtils.logIn(permissions, this, new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException err) {
                    try {
                        // Dismissing after the activity is finishing can fail, so it is skipped
                        // then and any other dismissal error is swallowed.
                        if (!LoginActivity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    // A null user means the login did not complete, and nothing else happens. New
                    // and returning users both go on to fetch their Facebook profile.
                    if (user == null) {
                        Log.d(MyGlobalApp.TAG, "Uh oh. The user cancelled the Facebook login.");
                    } else if (user.isNew()) {
                        Log.d(MyGlobalApp.TAG, "User signed up and logged in through Facebook!");

                        showUserDetailsActivity();

                    } else {
                        Log.d(MyGlobalApp.TAG, "User logged in through Facebook!");

                        showUserDetailsActivity();
                    }


                }
            });
        }
    }

    /**
     * Continues only when the Parse Facebook session is open. It logs the token expiry and then
     * requests the user's Graph profile.
     */
    private void showUserDetailsActivity() {

        Session session = ParseFacebookUtils.getSession();
        if (session != null && session.isOpened()) {
            Log.e("Token:", "Expire:  " + session.getExpirationDate());
            makeMeRequest();
        }
    }

    /**
     * Make a Graph API request to get user's profile information
     */
    private void makeMeRequest() {
        // Fetches the user's Facebook profile and saves it on the Parse user as "profile", the
        // object onLoginButtonClicked reuses later. It then logs in to the SSO endpoint with login
        // type 1.
        Request request = Request.newMeRequest(ParseFacebookUtils.getSession(), new Request.GraphUserCallback() {

            // When the response is received, this method will be invoked.
            @Override
            public void onCompleted(GraphUser user, Response response) {

                if (user != null) {
                    JSONObject userProfile = new JSONObject();

                    try {
                        userProfile.put("facebookId", user.getId());
                        userProfile.put("name", user.getName());

                        if (user.getProperty("email") != null) {
                            // Email and gender are optional and are added only when the Graph user
                            // has them.
                            userProfile.put("email", (String) user.asMap().get("email"));
                        }

                        // Get Gender
                        if (user.getProperty("gender") != null) {
                            userProfile.put("gender", (String) user.getProperty("gender"));
                        }

                        // Get facebook picture
                        String pictureURL = String.format("https://graph.facebook.com/%s/picture?type=small", user.getId());
                        userProfile.put("userImage", pictureURL);

                        // Getting Name
                        String regUsername = user.getName();
                        // Display name is "first last" when both parts exist, otherwise the Graph
                        // name.
                        if (user.getProperty("first_name") != null && user.getProperty("last_name") != null) {
                            regUsername = String.format("%s %s", (String) user.getProperty("first_name"), (String) user.getProperty("last_name"));
                        }

                        // Get Display Name
                        userProfile.put("displayName", regUsername);

                        if (user.getBirthday() != null) {
                            userProfile.put("birthday", user.getBirthday());
                        }

                        if (user.getProperty("relationship_status") != null) {
                            userProfile.put("relationship_status", (String) user
                                    .getProperty("relationship_status"));
                        }

                        // Save the user profile info in a user property
                        ParseUser currentUser = ParseUser.getCurrentUser();
                        // Saving in the background does not delay the login request below.
                        currentUser.put("profile", userProfile);
                        currentUser.saveInBackground();


                        String email = "";
                        if (userProfile.has("email")) {
                            email = userProfile.getString("email");
                        }

                        // Encoding of Email
                        if(email != null && email.length() > 0) {
                            email = URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        }


                        // The Facebook user id and email are encoded with plus replaced by %20,
                        // matching the stored-profile branch of onLoginButtonClicked.
                        new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s","https://sso.example/api/sso/user.php",MyGlobalApp.PUB_ID,MyGlobalApp.APP_ID
                                ,URLEncoder.encode(user.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),email),regUsername,pictureURL);

                    } catch (Exception e) {
                        Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
                    }

                } else if (response.getError() != null) {
                    // Session errors of the retry or reopen kind delete the Parse user in the
                    // background, close the Facebook session and clear its tokens, then log out.
                    // After that, getCurrentUser returns null and the next tap runs the full
                    // login.
                    if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
                            || (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
                        Log.d(MyGlobalApp.TAG, "The facebook session was invalidated.");

                        ParseUser currentUser = ParseUser.getCurrentUser();
                        if (currentUser != null) {
                            currentUser.deleteInBackground();
                        }
                        if (ParseFacebookUtils.getSession() != null)
                            ParseFacebookUtils.getSession().closeAndClearTokenInformation();
                        // Logging out after clearing the session leaves no cached user for
                        // onLoginButtonClicked to reuse.
                        ParseUser.logOut();

                    } else {
                        Log.d(MyGlobalApp.TAG, "Some other error: " + response.getError().getErrorMessage());
                    }
                }
            }
        });
        request.executeAsync();

    }

    // Async tasks for login and register

    private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser>{

        /**
         * Expects three arguments: the login URL, a fallback display name and a fallback image
         * URL. These fallbacks are used unless the server reports a plain account.
         */
        @Override
        protected GlobalLoginUser doInBackground(String... urls) {
            // The password value is masked before logging. For example,
            // "...&username=a&password=abc" is logged as "...&username=a&password=***".
            Log.e("user info",urls[0].replaceAll("password=[^&]*", "password=***"));
            Log.e("user display name",urls[1]);
            Log.e("user Image",urls[2]);

            // The network call runs on the background thread; its result is never null because
            // getUserLoginData returns its object on every path.
            return getUserLoginData(urls[0],urls[1],urls[2]);
        }

        @Override
        protected void onPostExecute(GlobalLoginUser userinfo) {

            // saving Login info
            MyGlobalApp.mLoginGlobalUser = userinfo;
            // The result is stored globally even when the login failed, so a failed attempt
            // replaces the previous user with one whose id is 0.
            MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);

            // Dialog Error when login failed
            if(userinfo.getUserID() == 0)
            {
                // The error text is the server's first error or "Login Error". The dialog is
                // skipped when the activity is already finishing.
                if (!LoginActivity.this.isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this,3).create();
                    alertDialog.setMessage(userinfo.getExtra());
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                        ll.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                        messageText.setLayoutParams(ll);
                    }
                    int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
                    if (alertTitle != null)
                        alertTitle.setGravity(Gravity.CENTER);
                }
            }
            else {

                // On success it shows the consent panel if still pending, otherwise returns
                // RESULT_OK, starts MainActivity for onboarding and finishes.
                try {
                    // Check Notification View
                    if (MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView) {
                        mLoginMainLayout.setVisibility(View.INVISIBLE);
                        mLoginSignupScroll.setVisibility(View.INVISIBLE);
                        mLoginSigninScroll.setVisibility(View.INVISIBLE);

                        dealNotificationLayout.setVisibility(View.VISIBLE);
                        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                        dealNotificationLayout.startAnimation(myFadeInAnimation);
                    } else {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK, returnIntent);

                        // if onBoarding move to Main Activity
                        if (ifFromSpalshActivty) {
                            Intent mainwin = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(mainwin);
                        }

                        finish();
                    }
                }
                catch(NumberFormatException e)
                {

                }

            }

            // Runs after both outcomes, ending the spinner for every login path that showed it.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Sends the registration request in the background. registerUser returns an empty string for
     * success, or a message for failure or for a pending email verification.
     */
    private class mUserRegisterTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... urls) {
            return registerUser(urls[0]);
        }

        @Override
        protected void onPostExecute(String ErrMsg) {

            // Show the server message, or success when it is empty
            if( ErrMsg != null && ErrMsg.length() > 0)
            {
                // Server messages are shown only while the activity is not finishing.
                if (!LoginActivity.this.isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this,3).create();
                    alertDialog.setMessage(ErrMsg);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                        ll.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                        messageText.setLayoutParams(ll);
                    }
                    int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
                    if (alertTitle != null)
                        alertTitle.setGravity(Gravity.CENTER);
                }

                // Matches the text registerUser returns for a required verification. That case
                // returns to the main panel instead of leaving the sign-up form open.
                if(ErrMsg.contains("verification request"))
                {
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);
                    dealNotificationLayout.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // Empty text means the server accepted the account without verification; the form
                // closes back to the main panel.
                AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this,3).create();
                alertDialog.setMessage("Signup Success !");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                if (messageText != null) {
                    messageText.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                    ll.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    messageText.setLayoutParams(ll);
                }
                int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
                if (alertTitle != null)
                    alertTitle.setGravity(Gravity.CENTER);

                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);
                dealNotificationLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
    /*
        Function to Login the Client
     */
    public GlobalLoginUser getUserLoginData(String urlString,String nDisplayName,String nUserImage)
    {
        // Starts as a failed user (id 0) carrying the caller's display name and image. Every error
        // path below keeps id 0 and only sets the message in extra.
        GlobalLoginUser nLoginUser = new GlobalLoginUser();
        nLoginUser.setUserID(0);
        nLoginUser.setDisplayName(nDisplayName);
        nLoginUser.setLogoImage(nUserImage);

        try {

            // Create Connection
            URLConnection ucon = IP_Methods.openFormPost(urlString);

            // Both connect and read time out after the configured milliseconds; a timeout throws
            // and ends in "Login Error".
            ucon.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ucon.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            // Read response
            InputStream is = ucon.getInputStream();

            // Get Json Data
            String  strJsonData= IP_Methods.convertStreamToString(is,MyGlobalApp.ENCODING_CHARSET);

            // The reply must be a JSON object with an integer status; anything else throws and
            // leads to "Login Error".
            JSONObject jsonObjRes = new JSONObject(strJsonData);

            Integer statusCode=jsonObjRes.getInt("status");

            // A positive status means success; zero or negative goes to the errors branch.
            if(statusCode > 0) {

                Object userData=jsonObjRes.get("user");

                JSONObject userObj=null;
                // The user may come as an object or as an array whose first element is used. An
                // empty array leaves userObj null, the next read throws, and the result is "Login
                // Error".
                if(userData instanceof JSONArray)
                {
                    JSONArray userArray=(JSONArray)userData;
                    if(userArray!=null && userArray.length() >0)
                    {
                        userObj=userArray.getJSONObject(0);
                    }
                }else
                {
                    userObj=(JSONObject)userData;
                }

                // Check if its Pure sign Up
                int logintypeid=Integer.parseInt(userObj.getString("logintypeid"));
                nLoginUser.setLoginTypeId(logintypeid);
                // Login type 0 is a plain account. For that type the server's display name and
                // optional image replace the social values passed in by the caller.
                if(logintypeid == 0)
                {
                    // For social logins the caller's display name and image are kept.
                    nLoginUser.setDisplayName(userObj.getString("displayname"));
                    if(userObj.has("userimage"))
                        nLoginUser.setLogoImage(userObj.getString("userimage"));
                }

                // Setting USER NAME
                if(userObj.has("username"))
                {
                    // The username is used when present, otherwise the display name.
                    nLoginUser.setName(userObj.getString("username"));
                }
                else
                    nLoginUser.setName(userObj.getString("displayname"));

                // Saving User Info
                nLoginUser.setLoginToken(userObj.getString("token"));
                nLoginUser.setEmail(userObj.getString("email"));
                nLoginUser.setLocation(userObj.getString("location"));
                // userid, businessadmin and logintypeid arrive as strings and are parsed. A
                // non-numeric value throws and ends in "Login Error".
                nLoginUser.setUserID(Integer.parseInt(userObj.getString("userid")));
                nLoginUser.setSocialLoginID(userObj.getString("loginid"));
                nLoginUser.setLoginType(userObj.getString("logintype"));
                // Setting Extra Data for success
                nLoginUser.setExtra("Login Success");

                // The business id and admin list are required fields; if either is missing, getInt
                // or getJSONArray throws.
                nLoginUser.setBusinessID(Integer.parseInt(userObj.getString("businessadmin")));

                // Setting Member of Imprint IDs

                ArrayList<String> imprintIDsList=new ArrayList<String>();
                ArrayList<String> imprintNamesList = new ArrayList<String>() ;

                JSONArray businessadminnames=userObj.getJSONArray("businessadminnames");
                if(businessadminnames!=null)
                {
                    for(int i =0; i< businessadminnames.length() ; i++)
                    {
                        JSONObject singleJsonObj=(JSONObject)businessadminnames.getJSONObject(i);
                        // Ids and names are reduced to ASCII letters and digits, so id "12-A"
                        // becomes "12A" and name "Joe's Cafe" becomes "JoesCafe".
                        String strBusinessID = singleJsonObj.getString("id").replaceAll("[^a-zA-Z0-9]","");
                        String strBusinessName = singleJsonObj.getString("name").replaceAll("[^a-zA-Z0-9]","");
                        imprintIDsList.add(strBusinessID);
                        imprintNamesList.add(strBusinessName);

                    }
                }

                nLoginUser.setUserImprintIDList(imprintIDsList);
                nLoginUser.setUserImprintNameList(imprintNamesList);

            }
            else
            {

                // On failure the first server error becomes the message; an empty list gives
                // "Login Error".
                JSONArray errors=jsonObjRes.getJSONArray("errors");
                nLoginUser.setUserID(0);
                if(errors.length()>0) {
                    String errorString=errors.getString(0);
                    nLoginUser.setExtra(errorString);
                }
                else
                    nLoginUser.setExtra("Login Error");
            }

        } catch (Exception e1) {
            // Any exception keeps the default id 0 from above and sets a generic message for the
            // dialog.
            nLoginUser.setExtra("Login Error");
        }

        return nLoginUser;
    }


    /*
        Function to Signup Client
     */
    public String registerUser(String urlString)
    {
        // return result
        String errorString = "Signup Error";

        // Returns "Signup Error" unless the reply parses cleanly. An empty string means success; a
        // verification message means the account must be confirmed by email.
        try {

            // Create Connection
            URLConnection ucon = IP_Methods.openFormPost(urlString);

            ucon.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ucon.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);


            // Read response
            InputStream is = ucon.getInputStream();

            // Get Json Data
            String  strJsonData= IP_Methods.convertStreamToString(is,MyGlobalApp.ENCODING_CHARSET);

            JSONObject jsonObjRes = new JSONObject(strJsonData);

            Integer statusCode=jsonObjRes.getInt("status");

            if(statusCode > 0) {

                Object userData=jsonObjRes.get("user");

                JSONObject userObj=null;
                if(userData instanceof JSONArray)
                {
                    JSONArray userArray=(JSONArray)userData;
                    if(userArray!=null && userArray.length() >0)
                    {
                        userObj=userArray.getJSONObject(0);
                    }
                }else
                {
                    userObj=(JSONObject)userData;
                }

                // Fails into the error result when the user id is not numeric
                Integer.parseInt(userObj.getString("userid"));
                // A positive requiresverification value turns the success into the verification
                // message that mUserRegisterTask checks for.
                int bRet=Integer.parseInt(userObj.getString("requiresverification"));
                // Cleared only after both numeric fields parse, so a malformed reply keeps "Signup
                // Error".
                errorString="";

                if(bRet > 0)
                {
                    errorString="A verification request has been sent. Please check your email.";
                }

            }
            else{
                // The first server error replaces the default; an empty list keeps "Signup Error".
                JSONArray errors=jsonObjRes.getJSONArray("errors");
                if(errors.length()>0) {
                    errorString=errors.getString(0);
                }
            }

        } catch (Exception e1) {
        }

        // The caller treats an empty result as success and any other text as a message to show.
        return errorString;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    /**
     * Assigned by the Google click handler each time it builds the authorization dialog.
     */
    WebView googleWebView;

    /**
     * Exchanges the stored Google authorization code for an access token. On success it passes the
     * token to UserInformationGet.
     */
    private class TokenGet extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        String Code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this,3);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // Read on the main thread before doInBackground runs. It relies on the WebView client
            // having committed the code first.
            Code = mGlobalPrefs.getString("Code", "");
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            OutputStreamWriter wr = null;
            JSONObject jsonObj = null;
            try {
                // Form body for the authorization-code grant, with client id and secret taken from
                // string resources.
                String tokenString = String.format("code=%s&client_id=%s&client_secret=%s&redirect_uri=%s&grant_type=%s", Code, getResources().getString(R.string.GOOGLE_CLIENT_ID), getResources().getString(R.string.GOOGLE_CLIENT_SECRET), REDIRECT_URI, GRANT_TYPE);
                URL url = new URL(TOKEN_URL);
                // Wrapped by Firebase Performance so the request is timed, then cast back to use
                // POST-specific settings.
                HttpURLConnection conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestMethod("POST");
                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(tokenString);
                wr.flush();
                // The body is flushed and closed before reading, so the full request is sent
                // before the response is awaited.
                wr.close();
                InputStream is = conn.getInputStream();
                String  strJsonData= IP_Methods.convertStreamToString(is,MyGlobalApp.ENCODING_CHARSET);
                jsonObj = new JSONObject(strJsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null after any failure; onPostExecute then only dismisses the dialog.
            return jsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (!LoginActivity.this.isFinishing()) {
                pDialog.dismiss();
            }
            // The progress dialog is dismissed before the JSON is checked. The null branch repeats
            // the dismissal, which has no further effect.
            if (json != null) {
                try {
                    String tok = json.getString("access_token");
                    String expire = json.getString("expires_in");
                    String refresh = json.optString("refresh_token");
                    Log.d("Expire", expire);
                    // Only access_token and expires_in are required. If either is missing,
                    // getString throws and the flow stops after a stack trace.
                    new UserInformationGet().execute(tok);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!LoginActivity.this.isFinishing()) {
                    pDialog.dismiss();
                }
            }
        }
    }

    /**
     * Fetches the Google profile with the access token. It then logs in to the SSO endpoint with
     * login type 2, the Google id, the email, a display name and the picture.
     */
    private class UserInformationGet extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this,3);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject jsonObj = null;
            try {
                // The access token goes into the query string of the userinfo address.
                String userTokenString = String.format("%s?access_token=%s", USER_TOKEN_URL, args[0]);
                URL url = new URL(userTokenString);
                URLConnection conn = (URLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                InputStream is = conn.getInputStream();
                String  strJsonData= IP_Methods.convertStreamToString(is,MyGlobalApp.ENCODING_CHARSET);
                jsonObj = new JSONObject(strJsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            if (json != null) {
                if (!LoginActivity.this.isFinishing()) {
                    pDialog.dismiss();
                }
                try {
                    // Getting all User Data
                    String strProfileUserID = json.getString("id");
                    String profileEmailString = json.getString("email");
                    String usernameString = json.getString("name");
                    // optString with a null default returns null for a missing name part, which
                    // the check below relies on.
                    String given_namenameString = json.optString("given_name", null);
                    String family_nameString = json.optString("family_name", null);
                    // Setting DisplayName
                    String userprofileDisplayName = usernameString;
                    // "Ann" and "Lee" give "Ann Lee". If either part is missing, the full name
                    // field is used.
                    if (given_namenameString != null && family_nameString != null) {
                        userprofileDisplayName = String.format("%s %s", given_namenameString, family_nameString);
                    }
                    String picture = json.getString("picture");

                    // id, email, name and picture are required; a missing one throws and no login
                    // is sent.
                    new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s", "https://sso.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID
                            , strProfileUserID, URLEncoder.encode(profileEmailString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")), userprofileDisplayName,picture);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!LoginActivity.this.isFinishing()) {
                    pDialog.dismiss();
                }
            }
        }
    }


    //TWitter Async Tasks -------------------------------------------------------------------START

    private class requestTokenConnection extends AsyncTask<String, Void, Void>{
        /**
         * Fetches a Twitter request token for the callback URL. It then opens
         * TwitterWebviewActivity with the authentication URL under request code 2345.
         */
        @Override
        protected Void doInBackground(String... params){
            try {
                mRequestToken = mTwitter.getOAuthRequestToken(params[0]);
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Intent intent = new Intent(LoginActivity.this, TwitterWebviewActivity.class);
                // If the token fetch failed, mRequestToken is still null, so this line throws. The
                // catch leaves the screen unchanged apart from hiding the spinner.
                intent.putExtra("URL", mRequestToken.getAuthenticationURL());
                startActivityForResult(intent, 2345);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hides the spinner the Twitter button showed, whether or not the web view was
            // launched.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Exchanges the verifier for an access token and fetches the Twitter user with email access
     * enabled. It saves tokens and profile in preferences and returns the user id, or 0 on any
     * failure.
     */
    private class accessTokenConnection extends AsyncTask<String, Void, Long>{
        @Override
        protected Long doInBackground(String... params){
            try {
                // Uses mTwitter, which still holds the request token from requestTokenConnection.
                AccessToken token = mTwitter.getOAuthAccessToken(params[0]);
                long userId=token.getUserId();
                twitterAccessToken=token.getToken();
                TwitterAccessTokenSecret=token.getTokenSecret();

                // A second, separately configured client is built with the new access token so
                // that showUser can include the email.
                ConfigurationBuilder cb = new ConfigurationBuilder();
                cb.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
                cb.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
                cb.setOAuthAccessToken(twitterAccessToken);
                cb.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
                cb.setIncludeEmailEnabled(true);

                twitter4j.conf.Configuration conf = cb.build();
                TwitterFactory tf = new TwitterFactory(conf);
                Twitter twitter = tf.getInstance();
                User user=twitter.showUser(userId);

                String username=user.getName();
                String screenname=user.getScreenName();
                String email=user.getEmail();


                // These keys are the ones onCreate and the Twitter button read. Storing them lets
                // later taps skip OAuth.
                SharedPreferences.Editor edit = mGlobalPrefs.edit();
                edit.putString("twitter_access_token", twitterAccessToken);
                edit.putString("twitter_access_token_secret", TwitterAccessTokenSecret);
                edit.putLong("twitter_userID", userId);
                edit.putString("twitter_userName", username);
                edit.putString("twitter_screen_userName", screenname);
                edit.putString("twitter_userEmail",email);
                edit.putString("twitter_userImage",user.getProfileImageURL());
                edit.commit();

                return userId;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // A failed exchange returns 0. onPostExecute still sends a login request with that id
            // and whatever email the preferences hold.
            return 0L;
        }

        @Override
        protected void onPostExecute(Long userID) {
            try {
                // Rebuilds the same login request as the stored-token branch of the Twitter
                // button, using the id returned by doInBackground instead of the stored one.
                String emailString = mGlobalPrefs.getString("twitter_userEmail", "");
                new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s", "https://sso.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, userID, URLEncoder.encode(emailString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")), mGlobalPrefs.getString("twitter_userName", ""), mGlobalPrefs.getString("twitter_userImage", ""));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //TWitter Async Tasks -------------------------------------------------------------------END

}

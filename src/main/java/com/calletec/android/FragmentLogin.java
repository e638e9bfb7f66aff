/*
 * Drives a sign-in screen made of four panels stacked in one layout: a main chooser, an email
 * sign-up form, an email sign-in form and a deal-notification prompt. Only one panel is visible at
 * a time, and each button switches between them by setting visibility and running a fade
 * animation. Facebook (through Parse), Twitter (twitter4j OAuth plus a separate web-view activity)
 * and Google (OAuth in a WebView dialog) each end by building a login query for the same SSO
 * endpoint and running mUserLoginTask. That task runs getUserLoginData off the main thread, stores
 * the result in MyGlobalApp, then either shows the notification panel or finishes the host
 * activity with RESULT_OK. Shared state includes the activity preferences, which cache Twitter
 * tokens and profile and carry the Google auth code between steps, and request codes 2345 and
 * 6789, which route onActivityResult.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Meant to be created through newInstance; when built with no arguments, isPureSignMode stays
 * false and the skip button and remember-me box follow MyGlobalApp.SETTING_ALLOW_SKIP instead of
 * being forced hidden.
 */
public class FragmentLogin extends Fragment {

    /**
     * Preferences come from getActivity().getPreferences, so the keys are private to the host
     * activity class rather than app-wide. They hold the cached Twitter token, secret and profile
     * and the Google "Code" handed from the WebView to TokenGet.
     */
    SharedPreferences mGlobalPrefs;
    LayoutInflater mGlobalInflater;
    /**
     * Created when the fragment object is built and used only to hide the progress bar one second
     * after a notification choice.
     */
    private Handler mGlobalDataHandler = new Handler();
    /**
     * Bounds are set to the drawable's intrinsic size in onCreateView, which setCompoundDrawables
     * needs before it can draw the drawable.
     */
    public Drawable mEditTextDrawablRight;

    ProgressBar mProgressbar;
    /**
     * Only the blocking dialog for the Parse Facebook login uses this field; the Parse callback
     * and onDetach dismiss it.
     */
    private Dialog progressDialog;

    /**
     * One twitter4j instance is shared by requestTokenConnection and accessTokenConnection.
     * getOAuthAccessToken is called with only the verifier and relies on the request token kept by
     * this same instance, so mTwitter must not be replaced between the two tasks.
     */
    private Twitter mTwitter;
    private RequestToken mRequestToken;
    /**
     * Loaded from preferences in onCreateView and overwritten by accessTokenConnection. When both
     * token and secret are non-null, the Twitter button skips OAuth and logs in with the cached
     * profile.
     */
    private String twitterAccessToken;
    private String TwitterAccessTokenSecret;

    LinearLayout mRefineMenuLayout;
    private ImageView mBackButton;
    TextView mSettingTitle;
    ScrollView mLoginMainLayout;

    ImageView mFacebookLoginButton;
    ImageView mTwitterLoginButton;
    ImageView mGoogleLoginButton;     
    ImageView mEmailSignupButton;
    ImageView mSigninButton;
    ImageView mSkipButton;
    LinearLayout dealNotificationLayout;

    /**
     * Set from the "LoginWithOnlySignIn" argument. When true, the skip button and remember-me box
     * are hidden and a successful login never shows the notification panel.
     */
    boolean isPureSignMode = false;

    /**
     * Stores the flag in the arguments bundle rather than a field, so onCreate can read it back
     * after the system recreates the fragment.
     */
    public static FragmentLogin newInstance(boolean pureSignMode) {

        FragmentLogin myFrag = new FragmentLogin();
        Bundle args = new Bundle();
        args.putBoolean("LoginWithOnlySignIn", pureSignMode);
        myFrag.setArguments(args);
        return myFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null when the fragment was built with the plain constructor; the flag
        // then keeps its default of false.
        Bundle args = getArguments();
        if (args != null) {
            isPureSignMode = args.getBoolean("LoginWithOnlySignIn");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.login_interface, container, false);
        // Every reference to mGlobalPrefs in click handlers and tasks depends on this assignment,
        // so the handlers only work after onCreateView has run.
        mGlobalPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        mGlobalInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //progress bar for showing AsyncTask works
        mProgressbar = (ProgressBar)rootView.findViewById(R.id.progressbar_large);
        // Hidden at start. Twitter and Facebook clicks show it; requestTokenConnection and
        // mUserLoginTask hide it again in onPostExecute.
        mProgressbar.setVisibility(View.INVISIBLE);
        // A cached token pair decides which Twitter branch the button takes. Either value being
        // null forces a full OAuth round trip.
        twitterAccessToken = mGlobalPrefs.getString("twitter_access_token", null);
        TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret", null);

        mEditTextDrawablRight = ContextCompat.getDrawable(getActivity(), R.drawable.cross_x);

        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(),mEditTextDrawablRight.getIntrinsicHeight());

        //Implements header UI
        mRefineMenuLayout = (LinearLayout)rootView.findViewById(R.id.refineMenuLayout);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse. The empty
        // catch keeps the layout's default background, and the null and length checks skip parsing
        // when no color is configured.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            }
            catch (Exception excp) {}
        }

        // A clickable header consumes taps, so they do not reach views drawn beneath it.
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {}
        });
        mRefineMenuLayout.setVisibility(View.VISIBLE);

        mSettingTitle = (TextView) rootView.findViewById(R.id.login_title);
        mSettingTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        // Same guarded parse as the header background; a bad or empty setting leaves the title's
        // layout color.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mSettingTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            }
            catch (Exception excp) {}
        }

        mBackButton = (ImageView) rootView.findViewById(R.id.login_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            // Back steps out one level. If the sign-up panel is visible it returns to the main
            // chooser; otherwise, if the sign-in panel is visible, it does the same. In any other
            // state, including the main chooser and the notification panel, it finishes the host
            // activity without calling setResult here.
            public void onClick(View view) {

                mProgressbar.setVisibility(View.INVISIBLE);

                if (mLoginSignupScroll.getVisibility() == View.VISIBLE) {
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);

                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                    mLoginSignupScroll.startAnimation(fadeOut);

                    // Clearing focus first stops a field from keeping the keyboard open; one
                    // window token is enough to hide it because all fields share the fragment's
                    // window.
                    mSignupUsernameTxtField.clearFocus();
                    mSignupEmailTxtField.clearFocus();
                    mSignupPasswordField.clearFocus();
                    mSignupConfirmPasswordField.clearFocus();

                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
                } else if (mLoginSigninScroll.getVisibility() == View.VISIBLE) {
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);

                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                    mLoginSigninScroll.startAnimation(fadeOut);

                    mSigninEmailTxtField.clearFocus();
                    mSigninpasswordField.clearFocus();

                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
                } else {
                    getActivity().finish();
                }
            }
        });

        mLoginMainLayout = (ScrollView)rootView.findViewById(R.id.login_main);
        //Facebook login
        mFacebookLoginButton = (ImageView) rootView.findViewById(R.id.login_facebook_button);
        mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All Facebook work, cached or fresh, goes through onLoginButtonClicked.
                onLoginButtonClicked();
            }
        });


        //Twitter login
        mTwitterLoginButton = (ImageView) rootView.findViewById(R.id.login_twitter_button);
        mTwitterLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shown before either branch. The OAuth branch hides it in
                // requestTokenConnection.onPostExecute; the cached branch hides it in
                // mUserLoginTask.onPostExecute.
                mProgressbar.setVisibility(View.VISIBLE);
                if (twitterAccessToken == null || TwitterAccessTokenSecret == null) {
                    // A fresh client and a null request token on each OAuth attempt keep a
                    // half-finished earlier attempt from feeding into this one.
                    mTwitter = new TwitterFactory().getInstance();
                    mRequestToken = null;
                    mTwitter.setOAuthConsumer(getResources().getString(R.string.twitterOAuthConsumerKey), getResources().getString(R.string.twitterOAuthConsumerSecret));
                    String callBackURL=getResources().getString(R.string.twitter_callback);
                    // Fetching the request token is network I/O, so it runs in an AsyncTask; the
                    // callback URL from resources is passed as its single argument.
                    requestTokenConnection connect = new requestTokenConnection();
                    connect.execute(callBackURL);
                } else {
                    try {
                        String login_url = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
                                "https://sso.example/api/sso/user.php",
                                MyGlobalApp.PUB_ID,
                                MyGlobalApp.APP_ID,
                                mGlobalPrefs.getLong("twitter_userID", 0),
                                URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                        mUserLoginTask task = new mUserLoginTask();
                        // Arguments follow mUserLoginTask's order: query URL, display name, image
                        // URL. Missing preferences are sent as empty strings.
                        task.execute(login_url, mGlobalPrefs.getString("twitter_userName", ""), mGlobalPrefs.getString("twitter_userImage", ""));
                    } catch (Exception excp) {
                        excp.printStackTrace();
                    }

                }
            }
        });




        //Google Login
        mGoogleLoginButton = (ImageView) rootView.findViewById(R.id.login_google_button);        
        mGoogleLoginButton.setOnClickListener(new View.OnClickListener() {
            // Held on the listener so the WebViewClient callbacks below can dismiss it. Each click
            // replaces it with a new dialog.
            Dialog auth_dialog;
            public void onClick(View view) {                
                auth_dialog = new Dialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                auth_dialog.setContentView(R.layout.google_auth_dialog);
                googleWebView = (WebView) auth_dialog.findViewById(R.id.webv);
                // JavaScript is turned on for the sign-in page, and a desktop browser user-agent
                // string is sent in place of the WebView default.
                googleWebView.getSettings().setJavaScriptEnabled(true);
                googleWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                // Authorization request built by string concatenation: redirect_uri,
                // response_type=code, the client id from resources, and OAUTH_SCOPE, whose two
                // scopes are already joined by a '+' that reads as a space in a query string.
                googleWebView.loadUrl(OAUTH_URL + "?redirect_uri="
                        + REDIRECT_URI + "&response_type=code&client_id="
                        + getResources().getString(R.string.GOOGLE_CLIENT_ID) + "&scope="
                        + OAUTH_SCOPE);
                googleWebView.setWebViewClient(new WebViewClient() {

                    // A new client is made on each click, so authComplete starts false each time.
                    // It stops a second page-finished event for the same redirect from exchanging
                    // the code twice.
                    boolean authComplete = false;
                    Intent resultIntent = new Intent();

                    String authCode;
                    @Override
                    public void onPageStarted(WebView googleWebView, String url,
                                              Bitmap favicon) {
                        super.onPageStarted(googleWebView, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // The code is read once the redirect page finishes loading with "?code="
                        // in its URL. Uri.getQueryParameter returns it already decoded.
                        if (url.contains("?code=") && authComplete != true) {
                            Uri uri = Uri.parse(url);
                            authCode = uri.getQueryParameter("code");
                            Log.i("", "CODE received");
                            authComplete = true;
                            resultIntent.putExtra("code", authCode);
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);
                            getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);

                            // The code reaches TokenGet through preferences, not through execute
                            // arguments. commit writes synchronously, so the value is stored
                            // before TokenGet.onPreExecute reads "Code".
                            SharedPreferences.Editor edit = mGlobalPrefs.edit();
                            edit.putString("Code", authCode);
                            edit.commit();
                            auth_dialog.dismiss();
                            new TokenGet().execute();
                        } else if (url.contains("error=access_denied")) {
                            Log.i("", "ACCESS_DENIED_HERE");
                            resultIntent.putExtra("code", authCode);
                            authComplete = true;
                            getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);

                            auth_dialog.dismiss();
                        }
                    }
                });
                // The title and cancelable flag are applied after show; a cancelable dialog can be
                // dismissed with Back, which leaves no token request running.
                auth_dialog.show();
                auth_dialog.setTitle("Authorize "+MyGlobalApp.START_SEARCH_LOCATION);
                auth_dialog.setCancelable(true);
            }
        });

        // All three social buttons share one switch. Their listeners stay attached even when
        // hidden, but GONE views take no taps and no layout space.
        if (MyGlobalApp.SETTING_SOCIAL_LOGIN) {
            mFacebookLoginButton.setVisibility(View.VISIBLE);
            mTwitterLoginButton.setVisibility(View.VISIBLE);
            mGoogleLoginButton.setVisibility(View.VISIBLE);
        }
        else {
            mFacebookLoginButton.setVisibility(View.GONE);
            mTwitterLoginButton.setVisibility(View.GONE);
            mGoogleLoginButton.setVisibility(View.GONE);
        }


        //email login
        mEmailSignupButton = (ImageView) rootView.findViewById(R.id.login_email_button);
        mEmailSignupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening sign-up hides the chooser and the sign-in panel; INVISIBLE keeps their
                // layout space, so the stacked panels do not shift.
                mLoginMainLayout.setVisibility(View.INVISIBLE);
                mLoginSignupScroll.setVisibility(View.VISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                mLoginSignupScroll.startAnimation(fadeIn);
            }
        });

        //signin login
        mSigninButton = (ImageView) rootView.findViewById(R.id.login_signin_button);
        mSigninButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mLoginMainLayout.setVisibility(View.INVISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.VISIBLE);

                Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                mLoginSigninScroll.startAnimation(fadeIn);
            }
        });

        //allow skip button
        mSkipButton = (ImageView) rootView.findViewById(R.id.login_skip_button);
        // Looked up here rather than with the other fields because the skip logic below sets its
        // visibility together with the skip button.
        chkRememberMe = (CheckBox)rootView.findViewById(R.id.cbRemeberMe);

        // Pure sign-in mode always hides both controls. Otherwise SETTING_ALLOW_SKIP decides, so
        // the remember-me box is never shown without the skip button.
        if (isPureSignMode) {
            mSkipButton.setVisibility(View.GONE);
            chkRememberMe.setVisibility(View.GONE);
        }
        else {
            if (MyGlobalApp.SETTING_ALLOW_SKIP) {
                mSkipButton.setVisibility(View.VISIBLE);
                chkRememberMe.setVisibility(View.VISIBLE);
            }
            else {
                mSkipButton.setVisibility(View.GONE);
                chkRememberMe.setVisibility(View.GONE);
            }
        }

        mSkipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The box state is copied into MyGlobalApp before setSkipStepOption runs, so that
                // call sees the current choice.
                MyGlobalApp.mRememberMeStep = chkRememberMe.isChecked();
                MyGlobalApp.setSkipStepOption();

                // Skipping finishes at once with RESULT_OK unless the disclosure is enabled and
                // the notification view is still wanted. In that case the notification panel
                // opens, and its Yes or No button finishes instead.
                if (!MyGlobalApp.SETTING_DISPLAY_DISCLOSURE || !MyGlobalApp.mShowNotificationView)  {
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                else {
                    mLoginMainLayout.setVisibility(View.INVISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);
                    dealNotificationLayout.setVisibility(View.VISIBLE);

                    Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                    dealNotificationLayout.startAnimation(fadeIn);
                }
            }
        });

        // email signup view
        mLoginSignupScroll = (ScrollView) rootView.findViewById(R.id.signup_interface);
        mSignupUsernameTxtField = (EditText) rootView.findViewById(R.id.signup_username_textfield);
        mSignupEmailTxtField = (EditText) rootView.findViewById(R.id.signup_email_textfield);
        mSignupPasswordField = (EditText) rootView.findViewById(R.id.signup_password_textfield);
        mSignupConfirmPasswordField = (EditText) rootView.findViewById(R.id.signup_confirmpassword_textfield);

        mLoginSignupButton = (ImageView) rootView.findViewById(R.id.signup_button);
        mLoginSignupCancelButton = (ImageView) rootView.findViewById(R.id.signup_cancelbutton);

        // Selecting all text on focus lets typing replace an earlier value instead of appending to
        // it; the same pattern repeats for each field below.
        mSignupUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mSignupUsernameTxtField.selectAll();
                }
            }
        });

        mSignupEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mSignupEmailTxtField.selectAll();
                }
            }
        });

        mSignupPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mSignupPasswordField.selectAll();
                }
            }
        });

        mSignupConfirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mSignupConfirmPasswordField.selectAll();
                }
            }
        });


        // Cancel mirrors the sign-up branch of the back button: return to the chooser, fade the
        // form out and hide the keyboard.
        mLoginSignupCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                mLoginSignupScroll.startAnimation(fadeOut);

                mSignupUsernameTxtField.clearFocus();
                mSignupEmailTxtField.clearFocus();
                mSignupPasswordField.clearFocus();
                mSignupConfirmPasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
            }
        });

        mLoginSignupButton.setOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order: empty user name or email, email format, password rule,
            // then the confirmation match. Each failure shows one dialog and returns from inside
            // the try, so the focus-clearing and keyboard hiding at the end run only when a
            // request is sent or an exception is caught.
            public void onClick(View view) {
                try {
                    // All four values are trimmed, passwords included, so leading or trailing
                    // spaces never reach validation or the server.
                    String username = mSignupUsernameTxtField.getText().toString().trim();
                    String email = mSignupEmailTxtField.getText().toString().trim();
                    String password = mSignupPasswordField.getText().toString().trim();
                    String confirmPassword = mSignupConfirmPasswordField.getText().toString().trim();

                    Boolean isEmptyUserName = false;
                    Boolean isEmptyEmail = false;

                    if (username == null || username.length() == 0) isEmptyUserName = true;
                    if (email == null || email.length() == 0) isEmptyEmail = true;

                    if (isEmptyUserName || isEmptyEmail) {

                        // The dialog's views exist only after show, so the message and title are
                        // restyled after it appears. The top margin is 10 dp scaled by density; at
                        // a density of 2.0 that is 20 pixels.
                        AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                        alert.setMessage("User name or Email are empty");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();

                        TextView message = (TextView) alert.findViewById(android.R.id.message);
                        if (message != null) {
                            message.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                            params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                            // set layout parameters for your elements
                            message.setLayoutParams(params);
                        }

                        // alertTitle is looked up by name in the framework package; the null check
                        // skips centering when that view cannot be found.
                        int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                        if (titleMessage != null) {
                            titleMessage.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    if (!MyGlobalApp.validateEmail(email)) {
                        AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                        alert.setMessage("Invalid Email");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();

                        TextView message = (TextView) alert.findViewById(android.R.id.message);
                        if (message != null) {
                            message.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                            params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                            // set layout parameters for your elements
                            message.setLayoutParams(params);
                        }

                        int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                        if (titleMessage != null) {
                            titleMessage.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    if (!MyGlobalApp.validatePassword(password)) {

                        // Unlike the other alerts, this one uses the default theme and a separate
                        // title, since the rule text is long.
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Invalid Password");
                        alert.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();

                        TextView message = (TextView) alert.findViewById(android.R.id.message);
                        if (message != null) {
                            message.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                            params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                            // set layout parameters for your elements
                            message.setLayoutParams(params);
                        }

                        int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                        if (titleMessage != null) {
                            titleMessage.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    // The comparison is exact and case-sensitive on the trimmed strings, so
                    // "Abc12345!" and "abc12345!" do not match.
                    if (confirmPassword == null || !confirmPassword.equals(password)) {
                        AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                        alert.setMessage("Password does not match the confirm password");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();

                        TextView message = (TextView) alert.findViewById(android.R.id.message);
                        if (message != null) {
                            message.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                            params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                            // set layout parameters for your elements
                            message.setLayoutParams(params);
                        }

                        int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                        if (titleMessage != null) {
                            titleMessage.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    // The username is sent as both username and displayname, and
                    // verifyregistration is fixed at 0. Every value is URL-encoded with '+' turned
                    // into %20, the same scheme used by the login URLs.
                    String register_url = String.format(Locale.US, "%s?action=register&pubid=%d&username=%s&password=%s&email=%s&displayname=%s&verifyregistration=0",
                            "https://sso.example/api/sso/user.php",
                            MyGlobalApp.PUB_ID,
                            URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(password, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                    mUserRegisterTask mRegisterTask = new mUserRegisterTask();
                    // The result comes back as a message string in
                    // mUserRegisterTask.onPostExecute; an empty string there means success.
                    mRegisterTask.execute(register_url);
                } catch (Exception excp) {
                    excp.printStackTrace();
                }

                mSignupUsernameTxtField.clearFocus();
                mSignupEmailTxtField.clearFocus();
                mSignupPasswordField.clearFocus();
                mSignupConfirmPasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);

            }
        });

        // email signin view
        mLoginSigninScroll = (ScrollView) rootView.findViewById(R.id.signin_interface);
        mSigninEmailTxtField = (EditText) rootView.findViewById(R.id.signin_email_textfield);
        mSigninpasswordField = (EditText) rootView.findViewById(R.id.signin_password_textfield);

        mLoginSigninButton = (ImageView) rootView.findViewById(R.id.signin_button);
        mLoginSigninCancelButton = (ImageView) rootView.findViewById(R.id.signin_cancelbutton);

        mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mSigninEmailTxtField.selectAll();
                }
            }
        });

        mSigninpasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mSigninpasswordField.selectAll();
                }
            }
        });

        mLoginSigninCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                mLoginSigninScroll.startAnimation(fadeOut);

                mSigninEmailTxtField.clearFocus();
                mSigninpasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
            }
        });

        mLoginSigninButton.setOnClickListener(new View.OnClickListener() {
            // Sign-in only checks for an empty identifier and the password rule; the first field
            // takes either a user name or an email, as its alert text says.
            public void onClick(View view) {
                try {
                    String username = mSigninEmailTxtField.getText().toString().trim();
                    String password = mSigninpasswordField.getText().toString().trim();

                    Boolean isEmptyUserName = false;

                    if (username == null || username.length() == 0) isEmptyUserName = true;

                    if (isEmptyUserName) {

                        AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                        alert.setMessage("User name/Email is empty");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();

                        TextView message = (TextView) alert.findViewById(android.R.id.message);
                        if (message != null) {
                            message.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                            params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                            // set layout parameters for your elements
                            message.setLayoutParams(params);
                        }

                        int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                        if (titleMessage != null) {
                            titleMessage.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    if (!MyGlobalApp.validatePassword(password)) {

                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Invalid Password");
                        alert.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();

                        TextView message = (TextView) alert.findViewById(android.R.id.message);
                        if (message != null) {
                            message.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                            params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                            // set layout parameters for your elements
                            message.setLayoutParams(params);
                        }

                        int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                        if (titleMessage != null) {
                            titleMessage.setGravity(Gravity.CENTER);
                        }

                        return;
                    }


                    // This query carries username and password and no logintypeid, unlike the
                    // social logins, which send loginid plus logintypeid 1, 2 or 3.
                    String login_url = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&username=%s&password=%s",
                            "https://sso.example/api/sso/user.php",
                            MyGlobalApp.PUB_ID,
                            MyGlobalApp.APP_ID,
                            URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(password, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                    mUserLoginTask task = new mUserLoginTask();
                    // The typed identifier becomes the provisional display name and the image is
                    // empty. getUserLoginData replaces both with server values when the returned
                    // logintypeid is 0.
                    task.execute(login_url, username, "");
                } catch (Exception excp) {
                    excp.printStackTrace();
                }
                mSigninEmailTxtField.clearFocus();
                mSigninpasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
            }
        });

        //Implements notification layout for asking the user
        dealNotificationLayout = (LinearLayout)rootView.findViewById(R.id.deal_notification_layout);

        dealNotificationTitleTextView = (TextView)rootView.findViewById(R.id.deal_notification_titleView);
        dealNotificationTextView = (TextView)rootView.findViewById(R.id.deal_notification);
        dealNotificationNoButton = (Button)rootView.findViewById(R.id.notificationNObutton);
        dealNotificationYesButton = (Button)rootView.findViewById(R.id.notificationYESbutton);

        dealNotificationTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationYesButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationNoButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // Typefaces and text are set in code, so the panel reads the same whichever path opens it,
        // skip or successful login.
        dealNotificationTextView.setText("Would you like us to notify you when offers or alerts are available near you? \n\n\nIf you accept, your device will occasionally send us your location (even when the app is closed) so we can notify you of the best deals near you.  Deal notifications can be enabled or disabled at any time by toggling the ON/OFF switch on the slide-out menu.");

        dealNotificationNoButton.setOnClickListener(new View.OnClickListener() {
            // Both answers clear mShowNotificationView, so the prompt is not offered again. They
            // differ only in mHasNotificationPermission, which setDealNotification saves.
            public void onClick(View view) {

                mProgressbar.setVisibility(View.VISIBLE);
                MyGlobalApp.mShowNotificationView = false;
                MyGlobalApp.mHasNotificationPermission = false;

                //save the setting and also set global settings
                MyGlobalApp.setDealNotification();

                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                // The hide is posted 1000 ms later instead of running at once; the activity is
                // already finishing when it runs.
                mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1000);
            }
        });

        dealNotificationYesButton.setOnClickListener(new View.OnClickListener() {
            // Same sequence as the No button, with permission granted.
            public void onClick(View view) {

                mProgressbar.setVisibility(View.VISIBLE);
                MyGlobalApp.mShowNotificationView = false;
                MyGlobalApp.mHasNotificationPermission = true;

                //save the setting and also set global settings
                MyGlobalApp.setDealNotification();

                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1000);
            }
        });

        // Sets the starting panel state: only the chooser is visible. This must come after all
        // four panels are looked up above.
        mLoginMainLayout.setVisibility(View.VISIBLE);
        mLoginSignupScroll.setVisibility(View.INVISIBLE);
        mLoginSigninScroll.setVisibility(View.INVISIBLE);
        dealNotificationLayout.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Posted by both notification buttons; it only touches the progress bar.
     */
    private Runnable mHideProgressUpdateTask = new Runnable() {
        @Override
        public void run() {

            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    //facebook login
    private void onLoginButtonClicked() {

       ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null && currentUser.get("profile") != null && ParseFacebookUtils.isLinked(currentUser)) {
            //valid user
            JSONObject reqUser = (JSONObject)currentUser.getJSONObject("profile");
            try {
                mProgressbar.setVisibility(View.VISIBLE);

                String userEmail = "";
                // Email is optional; it is encoded only when present, so the query may end with an
                // empty "email=".
                if (reqUser.has("email")) userEmail = reqUser.getString("email");
                if (userEmail != null && userEmail.length() > 0) {
                    userEmail = URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                }

                // Facebook uses logintypeid=1 with the encoded facebookId as loginid. The keys
                // read here (facebookId, email, displayName, userImage) are the ones makeMeRequest
                // writes into the profile.
                String user_login_url = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
                        "https://sso.example/api/sso/user.php",
                        MyGlobalApp.PUB_ID,
                        MyGlobalApp.APP_ID,
                        URLEncoder.encode(reqUser.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        userEmail);
                mUserLoginTask task = new mUserLoginTask();
                task.execute(user_login_url, reqUser.getString("displayName"), reqUser.getString("userImage"));
            } catch (Exception excp) {
                Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
            }
        } else {
            // A blocking dialog covers the whole Parse login, since control returns only when
            // LogInCallback.done fires.
            progressDialog = ProgressDialog.show(getActivity(), "", "Logging in...", true);

            // Asks only for the email permission. Request code 6789 is matched in
            // onActivityResult, which passes the result to ParseFacebookUtils.finishAuthentication
            // so this callback can run.
            ParseFacebookUtils.logIn(Arrays.asList("email"), getActivity(), 6789, new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException err) {
                    try {
                        // Dismissal is skipped while the activity is finishing, and any exception,
                        // such as a detached fragment with no activity, is swallowed.
                        if (!getActivity().isFinishing()) progressDialog.dismiss();
                    }catch (Exception e){}
                    // A null user means the login was cancelled or failed, and nothing else
                    // happens. New and returning users take the same path.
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
     * Continues only with an open Facebook session; otherwise the click ends silently after the
     * dialog closes.
     */
    private void showUserDetailsActivity() {
        Session session = ParseFacebookUtils.getSession();
        if(session!=null && session.isOpened()) {
            Log.e("Token:", "Expire:  " + session.getExpirationDate());
            makeMeRequest();
        }
    }
    /**
     * Asynchronously fetches the Graph "me" user and builds a JSON profile. It saves the profile
     * on the Parse user so the next click takes the cached branch, then starts the SSO login with
     * the same id, email, name and picture.
     */
    private void makeMeRequest() {
        Request.newMeRequest(ParseFacebookUtils.getSession(), new Request.GraphUserCallback() {

            @Override
            public void onCompleted(GraphUser user, Response response) {

                if (user != null) {
                    // Create a JSON object to hold the profile info
                    JSONObject userProfile = new JSONObject();
                    try {
                        // Populate the JSON object
                        userProfile.put("facebookId", user.getId());
                        userProfile.put("name", user.getName());
                        // Optional fields such as email, gender, birthday and relationship status
                        // are written only when present, so readers must check with has before
                        // using them.
                        if (user.getProperty("email") != null) {
                            userProfile.put("email", (String) user.asMap().get("email"));
                        }
                        if (user.getProperty("gender") != null) {
                            userProfile.put("gender",
                                    (String) user.getProperty("gender"));
                        }
                        //Facebook image
                        String facebookImage = String.format("https://graph.facebook.com/%s/picture?type=small", user.getId());
                        userProfile.put("userImage", facebookImage);
                        String userDisplayName = user.getName();
                        // "First Last" is used when both parts exist; otherwise the Graph name
                        // stays the display name.
                        if (user.getProperty("first_name") != null && user.getProperty("last_name") != null) {
                            userDisplayName = String.format("%s %s", (String) user.getProperty("first_name"), (String) user.getProperty("last_name"));
                        }
                        userProfile.put("displayName", userDisplayName);
                        // Save other data
                        if (user.getBirthday() != null) {
                            userProfile.put("birthday", user.getBirthday());
                        }
                        if (user.getProperty("relationship_status") != null) {
                            userProfile.put("relationship_status",
                                    (String) user
                                            .getProperty("relationship_status"));
                        }

                        // Save the user profile info in a user property
                        ParseUser currentUser = ParseUser.getCurrentUser();
                        currentUser.put("profile", userProfile);
                        // Saved in the background, so the SSO login below does not wait for the
                        // Parse save to finish.
                        currentUser.saveInBackground();

                        String userEmail = "";
                        if (userProfile.has("email"))
                            userEmail = userProfile.getString("email");
                        if (userEmail != null && userEmail.length() > 0) {
                            userEmail = URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        }

                        String user_login_url = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
                                "https://sso.example/api/sso/user.php",
                                MyGlobalApp.PUB_ID,
                                MyGlobalApp.APP_ID,
                                URLEncoder.encode(user.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                userEmail);

                        mUserLoginTask task = new mUserLoginTask();
                        task.execute(user_login_url, userDisplayName, facebookImage);
                    } catch (Exception excp) {

                        Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
                    }

                } else if (response.getError() != null) {

                    // Only errors that need a new login reset state: the Parse user is deleted,
                    // the Facebook session is closed and its token cleared, and Parse logs out, so
                    // the next tap starts a fresh Facebook login. Other errors are only logged.
                    if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY) || (response.getError().getCategory()
                            == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {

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
        }).executeAsync();

    }

    /**
     * Declared here but assigned in onCreateView; the listeners that use them only fire after that
     * assignment.
     */
    ImageView mLoginSigninButton;
    ImageView mLoginSigninCancelButton;
    EditText mSigninEmailTxtField;
    EditText mSigninpasswordField;
    ScrollView mLoginSigninScroll;

    ImageView mLoginSignupButton;
    ImageView mLoginSignupCancelButton;
    EditText mSignupUsernameTxtField;
    EditText mSignupEmailTxtField;
    EditText mSignupPasswordField;
    EditText mSignupConfirmPasswordField;
    ScrollView mLoginSignupScroll;

    /**
     * Read only by the skip button, to set MyGlobalApp.mRememberMeStep.
     */
    CheckBox chkRememberMe;

    TextView dealNotificationTitleTextView;
    TextView dealNotificationTextView;
    Button dealNotificationNoButton;
    Button dealNotificationYesButton;

    //Google
    private static String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
    private static String OAUTH_SCOPE = "https://www.googleapis.com/auth/userinfo.profile+https://www.googleapis.com/auth/userinfo.email";
    /**
     * Sent in both the authorization request and the token exchange; the two values must match for
     * the code to be accepted.
     */
    private static String REDIRECT_URI = "http://localhost";
    private static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
    private static String GRANT_TYPE = "authorization_code";
    WebView googleWebView;
    private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/userinfo";

    /**
     * A Facebook login dialog still showing when the fragment detaches is dismissed here; any
     * failure while doing so is ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
            }
        }
        catch (Exception excp) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Twitter
        if (requestCode == 2345) {

            if (resultCode == Activity.RESULT_OK) {
                mProgressbar.setVisibility(View.VISIBLE);
                // On RESULT_OK the web-view activity is expected to return an "oauth_verifier"
                // extra. A cancelled result starts no task, so the login simply stops.
                String verifyToken = (String)data.getExtras().get("oauth_verifier");
                accessTokenConnection connect = new accessTokenConnection();
                connect.execute(verifyToken);
            }
        } else if (requestCode == 6789) {
            try {
                // Hands the result back to Parse, which completes the login and calls the
                // LogInCallback set in onLoginButtonClicked.
                ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
            } catch (Exception excp) {

            }
        }
    }


    //Twitter connections

    private class requestTokenConnection extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... str) {
            try {
                mRequestToken = mTwitter.getOAuthRequestToken(str[0]);
            } catch (TwitterException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (getActivity() != null)
                {
                    Intent i = new Intent(getActivity(), TwitterWebviewActivity.class);
                    i.putExtra("URL", mRequestToken.getAuthenticationURL());

                    // Started from the fragment, not the activity, so the result is delivered to
                    // this fragment's onActivityResult with code 2345.
                    startActivityForResult(i, 2345);
                }
            }
            catch (Exception excp) {

                excp.printStackTrace();
            }



            mProgressbar.setVisibility(View.INVISIBLE);

        }
    }
    /**
     * Swaps the verifier for an access token. It then builds a second client configured with
     * consumer and access credentials, with email inclusion turned on, loads the user's profile,
     * and caches tokens and profile in preferences. Returns the Twitter user id, or 0 after any
     * failure.
     */
    private class accessTokenConnection extends AsyncTask<String, Void, Long> {

        @Override
        protected Long doInBackground(String... str) {
            long userID = 0;


            try {
                AccessToken accessToken = mTwitter.getOAuthAccessToken(str[0]);

                userID = accessToken.getUserId();
                // These fields are updated from the background thread; once set, the next Twitter
                // tap takes the cached branch.
                twitterAccessToken = accessToken.getToken();
                TwitterAccessTokenSecret = accessToken.getTokenSecret();

                // get user information
                ConfigurationBuilder confbuilder = new ConfigurationBuilder();
                confbuilder.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
                confbuilder.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
                confbuilder.setOAuthAccessToken(twitterAccessToken);
                confbuilder.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
                // The profile email is returned only when the configuration asks for it; without
                // this, getEmail would give no address.
                confbuilder.setIncludeEmailEnabled(true);

                twitter4j.conf.Configuration config = confbuilder.build();


                // show user's profile
                Twitter twitter = new TwitterFactory(config).getInstance();
                User user = twitter.showUser(userID);

                String accountName = user.getName();
                String screenName = user.getScreenName();
                String accountEmail = user.getEmail();

                SharedPreferences.Editor editor = mGlobalPrefs.edit();
                editor.putString("twitter_access_token", twitterAccessToken);
                editor.putString("twitter_access_token_secret", TwitterAccessTokenSecret);
                editor.putLong("twitter_userID", userID);
                editor.putString("twitter_userName", accountName);
                editor.putString("twitter_screen_userName", screenName);
                editor.putString("twitter_userEmail", accountEmail);
                editor.putString("twitter_userImage", user.getProfileImageURL());
                // commit is synchronous, so onPostExecute reads the new name, email and image, not
                // stale ones.
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
                userID = 0;
            }

            return userID;
        }

        @Override
        protected void onPostExecute(Long userID) {

            try {
                String login_url = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
                        "https://sso.example/api/sso/user.php",
                        MyGlobalApp.PUB_ID,
                        MyGlobalApp.APP_ID,
                        userID,
                        URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                mUserLoginTask task = new mUserLoginTask();
                task.execute(login_url, mGlobalPrefs.getString("twitter_userName", ""), mGlobalPrefs.getString("twitter_userImage", ""));
            } catch (Exception excp) {
                excp.printStackTrace();
            }
        }
    }



    /******************************************************************************
     * Start Subroutines
     ******************************************************************************/
    public GlobalLoginUser getUserLoginData(String queryString, String displayUserName, String userImage) {
        GlobalLoginUser tmpGlobalUser = new GlobalLoginUser();
        // A user id of 0 marks failure, and mUserLoginTask checks exactly this; the success branch
        // replaces it with the server's "userid".
        tmpGlobalUser.setUserID(0);

        tmpGlobalUser.setDisplayName(displayUserName);
        tmpGlobalUser.setLogoImage(userImage);

        try {
            URLConnection urlConn = IP_Methods.openFormPost(queryString);

            // Both timeouts use the same app setting, so a stalled server ends in an exception and
            // the "Login Error" result.
            urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            String data = IP_Methods.convertStreamToString(urlConn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsono = new JSONObject(data);
            int statusCode = jsono.getInt("status");

            //retrieve the error code from the server and show the errors
            if (statusCode > 0) {
                Object userObj = jsono.get("user");

                JSONObject user;
                // "user" may be an object or an array, and for an array only the first element is
                // used. An empty array leaves user null, the next getString throws, and the result
                // becomes "Login Error".
                if (userObj instanceof JSONArray) {
                    JSONArray userArray = (JSONArray)userObj;

                    user = null;
                    if (userArray != null && userArray.length() > 0) {
                        user = userArray.getJSONObject(0);
                    }

                } else {
                    user = (JSONObject)userObj;
                }

                // The type comes back as a string and is parsed to int. Only type 0 takes the
                // server's displayname and optional userimage; any other type keeps the name and
                // image passed in by the caller.
                int loginTypeID = Integer.parseInt(user.getString("logintypeid"));
                tmpGlobalUser.setLoginTypeId(loginTypeID);

                if (loginTypeID == 0) {
                    tmpGlobalUser.setDisplayName(user.getString("displayname"));

                    if (user.has("userimage"))
                        tmpGlobalUser.setLogoImage(user.getString("userimage"));
                }
                // The name falls back to displayname when the reply has no username.
                if (user.has("username")) {
                    tmpGlobalUser.setName(user.getString("username"));
                }
                else {
                    tmpGlobalUser.setName(user.getString("displayname"));
                }
                tmpGlobalUser.setLoginToken(user.getString("token"));

                tmpGlobalUser.setEmail(user.getString("email"));
                tmpGlobalUser.setLocation(user.getString("location"));
                tmpGlobalUser.setUserID(Integer.parseInt(user.getString("userid")));
                tmpGlobalUser.setSocialLoginID(user.getString("loginid"));
                tmpGlobalUser.setLoginType(user.getString("logintype"));
                tmpGlobalUser.setExtra("Login Success");

                // businessadmin and userid must both be numeric strings; otherwise parseInt throws
                // and the catch below rewrites the message.
                tmpGlobalUser.setBusinessID(Integer.parseInt(user.getString("businessadmin")));
                ArrayList<String> imprintIDList = new ArrayList<String>();
                ArrayList<String> imprintNameList = new ArrayList<String>();

                // Each entry's id and name are reduced to letters and digits before being stored
                // in two parallel lists with the same index. For example, id "12-34" becomes
                // "1234" and name "Main St. 5" becomes "MainSt5".
                JSONArray tmpNameArray = user.getJSONArray("businessadminnames");
                JSONObject tmpNameUnit;
                String personID;
                String personName;
                if (tmpNameArray != null) {
                    for (int j=0; j < tmpNameArray.length(); j++) {
                        tmpNameUnit = tmpNameArray.getJSONObject(j);
                        personID = tmpNameUnit.getString("id");
                        personID = personID.replaceAll("[^a-zA-Z0-9]", "");  //remove all non-alphanumeric characters

                        personName = tmpNameUnit.getString("name");
                        personName = personName.replaceAll("[^a-zA-Z0-9]", "");// remove all non-alphanumeric characters
                        imprintIDList.add(personID);
                        imprintNameList.add(personName);
                    }
                }
                tmpGlobalUser.setUserImprintIDList(imprintIDList);
                tmpGlobalUser.setUserImprintNameList(imprintNameList);
            }
            else {
                // Failure replies carry an "errors" array. Its first entry is shown to the user,
                // and an empty array falls back to "Login Error".
                JSONArray errorArray = jsono.getJSONArray("errors");

                tmpGlobalUser.setUserID(0);

                if (errorArray.length() > 0) {
                    tmpGlobalUser.setExtra(errorArray.getString(0));
                }
                else {
                    tmpGlobalUser.setExtra("Login Error");
                }
            }
        }
        catch (Exception excp) {

            tmpGlobalUser.setExtra("Login Error");
        }

        return tmpGlobalUser;
    }

    /**
     * Returns the text mUserRegisterTask shows. An empty string means success with no
     * verification, a verification notice means an email was sent, and anything else is the
     * server's first error. The default "Signup Error" stays on exceptions or an empty error list.
     */
    public String registerUser(String queryString) {

        String resultMsg = "Signup Error";

        try {
            URLConnection urlConn = IP_Methods.openFormPost(queryString);

            urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            String data = IP_Methods.convertStreamToString(urlConn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsono = new JSONObject(data);
            // Parsing mirrors getUserLoginData: a status above 0 means success, and "user" may be
            // an object or a one-element array.
            int statusCode = jsono.getInt("status");

            //retrieve the error code from the server and show the errors
            if (statusCode > 0) {
                Object userObj = jsono.get("user");

                JSONObject user;
                if (userObj instanceof JSONArray) {
                    JSONArray userArray = (JSONArray)userObj;

                    user = null;
                    if (userArray != null && userArray.length() > 0) {
                        user = userArray.getJSONObject(0);
                    }

                } else {
                    user = (JSONObject)userObj;
                }

                // A non-numeric userid throws here, and the catch leaves the default "Signup
                // Error".
                Integer userID = Integer.parseInt(user.getString("userid"));
                Integer requiresverification = Integer.parseInt(user.getString("requiresverification"));
                // "1" gives the verification notice and "0" gives an empty string, which the
                // caller treats as a plain successful sign-up.
                if (requiresverification > 0) {
                    resultMsg = "A verification request has been sent. Please check your email.";
                }
                else {
                    resultMsg = "";
                }
            }
            else {
                JSONArray errorArray = jsono.getJSONArray("errors");

                if (errorArray.length() > 0) {
                    resultMsg = errorArray.getString(0);
                }
            }
        }
        catch (Exception excp) {

        }

        return resultMsg;
    }

    /******************************************************************************
     * Start Asynchronous Processes
     ******************************************************************************/
    private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {

        @Override
        protected GlobalLoginUser doInBackground(String... urls) {


            //show the user info
            Log.e("user display name", urls[1]);
            Log.e("user image", urls[2]);

            return getUserLoginData(urls[0], urls[1], urls[2]);
        }

        @Override
        protected void onPostExecute(GlobalLoginUser postGlobalUser) {

            // The result is stored globally even on failure, so MyGlobalApp always holds the last
            // attempt, with user id 0 when it failed.
            MyGlobalApp.mLoginGlobalUser = postGlobalUser;
            MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);

            // A failed login shows getExtra, either the server's first error or "Login Error",
            // unless the activity is already finishing.
            if (postGlobalUser.getUserID() == 0) {
                if (!getActivity().isFinishing()) {
                    AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                    alert.setMessage(postGlobalUser.getExtra());
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alert.show();

                    TextView message = (TextView) alert.findViewById(android.R.id.message);
                    if (message != null) {
                        message.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                        params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                        // set layout parameters for your elements
                        message.setLayoutParams(params);
                    }

                    int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                    if (titleMessage != null) {
                        titleMessage.setGravity(Gravity.CENTER);
                    }
                }
            }
            else {
                /*Success and return to the caller and then show the login message there*/
                try {
                    // After success the notification panel opens only outside pure sign-in mode
                    // and only while the disclosure is enabled and still wanted. Otherwise the
                    // activity finishes with RESULT_OK.
                    if (!isPureSignMode && MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView)  {
                        mLoginMainLayout.setVisibility(View.INVISIBLE);
                        mLoginSignupScroll.setVisibility(View.INVISIBLE);
                        mLoginSigninScroll.setVisibility(View.INVISIBLE);
                        dealNotificationLayout.setVisibility(View.VISIBLE);

                        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                        dealNotificationLayout.startAnimation(fadeIn);
                    }
                    else {
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();

                        // The toast uses the application context because the activity is already
                        // finishing when it is shown.
                        Toast.makeText(getActivity().getApplicationContext(), "Login successful!", Toast.LENGTH_LONG).show();
                    }
                }
                catch (NumberFormatException nfe) {

                }
            }

            // Hidden on every path, success or failure, since the tasks that show the bar all end
            // here.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs registerUser in the background and treats an empty result string as success.
     */
    private class mUserRegisterTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            return registerUser(urls[0]);
        }

        @Override
        protected void onPostExecute(String errorMsg) {

            if (errorMsg != null && errorMsg.length() > 0) {

                if (!getActivity().isFinishing()) {
                    AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                    alert.setMessage(errorMsg);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alert.show();

                    TextView message = (TextView) alert.findViewById(android.R.id.message);
                    if (message != null) {
                        message.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                        params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                        // set layout parameters for your elements
                        message.setLayoutParams(params);
                    }

                    int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                    if (titleMessage != null) {
                        titleMessage.setGravity(Gravity.CENTER);
                    }
                }

                // Only the verification notice returns to the chooser. Other errors keep the
                // sign-up form open with its values so the user can correct them.
                if (errorMsg.contains("verification request")) {
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);
                    dealNotificationLayout.setVisibility(View.INVISIBLE);
                }
            }
            else {
                // A plain success shows a dialog and returns to the chooser without logging in;
                // the user signs in afterwards from the sign-in panel.
                AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                alert.setMessage("Signup Success !");
                alert.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alert.show();

                TextView message = (TextView) alert.findViewById(android.R.id.message);
                if (message != null) {
                    message.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) message.getLayoutParams();
                    params.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);

                    // set layout parameters for your elements
                    message.setLayoutParams(params);
                }

                int messageTitle = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                TextView titleMessage = (TextView) alert.findViewById(messageTitle);
                if (titleMessage != null) {
                    titleMessage.setGravity(Gravity.CENTER);
                }

                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);
                dealNotificationLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*~~~~~~~~~~~~~~~~~~~~Google section~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    private class TokenGet extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        String Code;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            Code = mGlobalPrefs.getString("Code", "");
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            String response = "";
            try {
                // The form body is built by concatenation, as
                // code=…&client_id=…&client_secret=…&redirect_uri=…&grant_type=authorization_code,
                // with no further encoding.
                String data = "code=" + Code
                        + "&client_id=" + getResources().getString(R.string.GOOGLE_CLIENT_ID)
                        + "&client_secret=" + getResources().getString(R.string.GOOGLE_CLIENT_SECRET)
                        + "&redirect_uri=" + REDIRECT_URI
                        + "&grant_type=" + GRANT_TYPE;
                URL url = new URL(TOKEN_URL);
                // The connection is wrapped for Firebase Performance monitoring and cast to
                // HttpURLConnection so the request method can be set.
                HttpURLConnection urlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                // Output mode, content type and method are all set before getOutputStream, because
                // that call connects and request properties cannot change afterward.
                urlConn.setDoOutput(true);
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConn.setRequestMethod("POST");

                OutputStreamWriter osw = new OutputStreamWriter(urlConn.getOutputStream());
                osw.write(data);
                osw.flush();
                osw.close();

                response = IP_Methods.convertStreamToString(urlConn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                // Any failure, network or JSON, makes the task return null, and onPostExecute then
                // only closes the dialog.
                return new JSONObject(response);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject jobj) {
            if (!getActivity().isFinishing()) {
                pDialog.dismiss();
            }
            if (jobj != null) {
                try {
                    // access_token, expires_in and refresh_token must all be present, or the
                    // JSONException stops the flow before the profile request. Only the access
                    // token is passed on.
                    final String access_token = jobj.getString("access_token");
                    final String expire = jobj.getString("expires_in");
                    final String refresh_token = jobj.getString("refresh_token");
                    Log.d("Expire", expire);
                    UserInformationGet userinfo = new UserInformationGet();
                        userinfo.execute(access_token);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                 if (!getActivity().isFinishing()) {
                     pDialog.dismiss();
                 }
            }

        }
    }
    /**
     * Fetches the Google profile with a GET that puts the access token in the query string.
     * Returns the parsed JSON, or null on any failure.
     */
    private class UserInformationGet extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            String response = null;
            try {
                String user_oauth2_url = USER_TOKEN_URL+"?access_token="+args[0];
                URL url = new URL(user_oauth2_url);
                URLConnection urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                response = IP_Methods.convertStreamToString(urlConn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                return new JSONObject(response);

            } catch (Exception excp) {

                excp.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject jobj) {
            if (!getActivity().isFinishing()) {
                pDialog.dismiss();
            }
            if (jobj != null) {
                try {
                    // id, email, name, given_name, family_name and picture are all required; if
                    // any one is missing, getString throws and the SSO login never starts.
                    String userId = jobj.getString("id");
                    String email = jobj.getString("email");
                    String name = jobj.getString("name");
                    String first_name = jobj.getString("given_name");
                    String last_name = jobj.getString("family_name");
                    String image = jobj.getString("picture");
                    // The display name is "given family" when both parts are present, and
                    // otherwise the full name.
                    String userDisplayName = name;
                    if (first_name != null && last_name != null) {
                        userDisplayName = String.format("%s %s", first_name, last_name);
                    }

                    // Google uses logintypeid=2. The Google id is inserted as-is, while the email
                    // gets the same encoding and %20 step as the other login queries.
                    String googleLogin_url = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s",
                            "https://sso.example/api/sso/user.php",
                            MyGlobalApp.PUB_ID,
                            MyGlobalApp.APP_ID,
                            userId,
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                    mUserLoginTask task = new mUserLoginTask();
                    // Hands off to the shared login task with the Google display name and picture
                    // as the caller-supplied values.
                    task.execute(googleLogin_url, userDisplayName, image);
                } catch (Exception excp) {

                    excp.printStackTrace();
                }

            } else {

                if (!getActivity().isFinishing()) {
                    pDialog.dismiss();
                }
            }
        }
    }
}

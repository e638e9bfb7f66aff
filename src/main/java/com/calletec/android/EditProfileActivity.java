/*
 * Shows a portrait-only screen where the signed-in user edits their display name, user name and
 * email, changes their password, or deletes their account. onCreate looks up the views and
 * attaches click handlers. Each handler checks its fields, builds a query URL for the same user
 * endpoint carrying the publication and app IDs and the login token, and starts an AsyncTask. That
 * task reads a JSON reply with "status" and "errors" in the background and reports the outcome in
 * an alert on the UI thread. State is shared through the static MyGlobalApp.mLoginGlobalUser:
 * onResume copies it into the fields, a successful update writes the new values back, and a
 * successful deletion replaces it with a user whose ID is 0. onStart runs before onResume and
 * decides whether mTracker exists, so screen tracking in onResume depends on that order.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View references are filled once in onCreate and are read later by the click handlers and by the
 * onPostExecute callbacks of the three inner AsyncTask classes, which run on the UI thread.
 */
public class EditProfileActivity extends Activity {
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Cross icon loaded in onCreate; its bounds are set to its intrinsic size because a drawable
     * with empty bounds draws nothing when attached with setCompoundDrawables.
     */
    public Drawable mEditTextDrawablRight;
    LayoutInflater mGlobalInflater;

    EditText mUsernameTxtField;
    EditText mEmailTxtField;
    EditText mPasswordField;
    EditText mConfirmPasswordField;
    EditText mOldPasswordField;
    TextView mSaveChangesButton;
    TextView mResetPasswordButton;
    TextView mDeleteMeButton;
    EditText mDisplayNameTxtField;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which for an Activity field initializer is the main thread.
     */
    private Handler mGlobalDataHandler = new Handler();

    TextView mEditProfileTitleTextView;

    RelativeLayout mStickyHeaderLayout;
    private ImageView mBackButton;
    ProgressBar mProgressbar;
    ImageView mHomeBgImagView;
    /**
     * getPreferences gives a preferences file private to this activity class, separate from any
     * application-wide preferences.
     */
    SharedPreferences mGlobalPrefs;

    /**
     * Scroll container that holds the form fields.
     */
    ScrollView mEditProfileScroll;

    TextView mEditProfileTextView;
    /**
     * Google Analytics Variables
     */
    private boolean mEnableGoogleAnalytics = false;
    /**
     * mTracker is non-null only when onStart has set mEnableGoogleAnalytics to true, and onStart
     * only ever sets the flag to true. Every use of the tracker is therefore guarded by the flag
     * or by a null check.
     */
    private Tracker mTracker = null;
    // END of Google Analytics Variables
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the fullscreen flag keeps the status bar visible on this screen;
        // onConfigurationChanged clears it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_edit_profile);
        // These preferences are only assigned here and are not read anywhere else in this class.
        mGlobalPrefs = this.getPreferences(Context.MODE_PRIVATE);
        mGlobalInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProgressbar = (ProgressBar) this.findViewById(R.id.progressbar_large);
        // The progress bar starts hidden. The back button and the end of a deletion hide it again,
        // so it stays invisible unless code elsewhere shows it.
        mProgressbar.setVisibility(View.INVISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
        // Width 100 and height 80 give bounds (0, 0, 100, 80), the box the drawable will paint
        // into.
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

        //---------------- Setup HomeBackground Image ------------
        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // A local blurred background is used only when no remote background is configured; when
        // SETTING_HOME_BG_IMAGE is set, onResume loads and blurs that image through Glide instead.
        if( null == MyGlobalApp.SETTING_HOME_BG_IMAGE || 0 == MyGlobalApp.SETTING_HOME_BG_IMAGE.length())
        {
            try
            {
                /**
                 * Blur the Home Background Image
                 */
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                // Blurring a full-size bitmap can run out of memory. OutOfMemoryError is an Error,
                // not an Exception, so it needs its own catch; in that case the view is simply
                // left without an image.
                icon = BlurBuilder.fastblur(icon);

                mHomeBgImagView.setImageBitmap(icon);
            }
            catch (Exception ex)
            {ex.printStackTrace();}
            catch(OutOfMemoryError oe)
            {System.gc();}
        }
        //--------------END of Background Image Setup ----------

        mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
        if( null != MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK && 0 != MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length())
        {
        }

        // Setting any click listener makes the header clickable, so taps on it are consumed here
        // instead of falling through to the scroll view beneath.
        mStickyHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mStickyHeaderLayout could not be clicked or touched
            }
        });

        // Title label for the sticky header.
        mEditProfileTitleTextView = (TextView) findViewById(R.id.edit_profile_title);
        //Setup Google Font
        mEditProfileTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if( null != MyGlobalApp.SETTING_HEADER_BG_COLOR && 0 != MyGlobalApp.SETTING_HEADER_BG_COLOR.length())
        {
        }

        // On-screen back arrow, which closes the screen differently from the hardware back key in
        // onKeyDown.
        mBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears focus from all six fields before closing, so no field keeps the keyboard
                // attached while the activity finishes.
                mProgressbar.setVisibility(View.INVISIBLE);
                mDisplayNameTxtField.clearFocus();
                mUsernameTxtField.clearFocus();
                mEmailTxtField.clearFocus();
                mPasswordField.clearFocus();
                mConfirmPasswordField.clearFocus();
                mOldPasswordField.clearFocus();


                InputMethodManager imm = (InputMethodManager)EditProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view in the window can supply the window token; the display name field is
                // used here, while the save and reset handlers use the user name field.
                imm.hideSoftInputFromWindow(mDisplayNameTxtField.getWindowToken(), 0);
                // Finishes without calling setResult. The hardware back key in onKeyDown sets
                // RESULT_OK first, so the caller sees a different result depending on which back
                // control was used.
                EditProfileActivity.this.finish();
            }
        });
        //Scroll View
        mEditProfileScroll = (ScrollView)findViewById(R.id.edit_profile_interface);

        //---------------- Setup Register Interface -------------------------------
        mUsernameTxtField = (EditText)findViewById(R.id.profile_username_textfield);
        // Typefaces come from static fields on MyGlobalApp: regular for input fields and labels,
        // bold for the three action buttons.
        mUsernameTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mEmailTxtField = (EditText)findViewById(R.id.profile_email_textfield);
        mEmailTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mPasswordField = (EditText)findViewById(R.id.profile_password_textfield);
        mPasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mConfirmPasswordField = (EditText)findViewById(R.id.profile_confirmpassword_textfield);
        mConfirmPasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mOldPasswordField = (EditText)findViewById(R.id.profile_old_password_textfield);
        mOldPasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mSaveChangesButton = (TextView)findViewById(R.id.save_button);
        mSaveChangesButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mResetPasswordButton = (TextView)findViewById(R.id.resetpassword_button);
        mResetPasswordButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mDeleteMeButton = (TextView)findViewById(R.id.delete_me_button);
        mDeleteMeButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        //-------------- End of Setup --------------------------------------

        mDisplayNameTxtField = (EditText)findViewById(R.id.display_name_textfield);
        mDisplayNameTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mEditProfileTextView = (TextView)findViewById(R.id.editProfileTextView);
        //Setup Google Font
        mEditProfileTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // Each of the six fields selects its whole content when it gains focus, so the first
        // keystroke replaces the old value instead of appending to it.
        mDisplayNameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mDisplayNameTxtField.selectAll();
                }
            }
        });

        mUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mUsernameTxtField.selectAll();
                }
            }
        });

        mEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mEmailTxtField.selectAll();
                }
            }
        });

        mOldPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mOldPasswordField.selectAll();
                }
            }
        });

        mPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mPasswordField.selectAll();
                }
            }
        });

        mConfirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mConfirmPasswordField.selectAll();
                }
            }
        });

        /**
         * Save profile changes
         */
        mSaveChangesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Values are trimmed before they are checked and sent, so a field holding only
                    // spaces counts as empty.
                    String displayName = mDisplayNameTxtField.getText().toString().trim();
                    String username = mUsernameTxtField.getText().toString().trim();
                    String email = mEmailTxtField.getText().toString().trim();

                    Boolean isErrorUserName = false;
                    Boolean isErrorEmail = false;
                    if( username == null || username.length() == 0)
                        isErrorUserName = true;

                    if( email == null || email.length() == 0)
                        isErrorEmail = true;

                    // User name and email are both required and share one message; display name
                    // may be empty because it falls back to the user name further down.
                    if( isErrorUserName || isErrorEmail )
                    {
                        // Builds the alert first and adjusts its views after show(). An
                        // AlertDialog installs its content views only when shown, so findViewById
                        // would return null before that.
                        AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, 3).create();
                        alertDialog.setMessage("USERNAME or EMAIL are empty");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        // The cast assumes the message view sits in a FrameLayout. The top margin
                        // is 10 scaled by screen density, for example density 2.0 gives 20 pixels.
                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if( null != messageText ) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(lp);
                        }
                        // The platform title view is found by resource name because it has no
                        // public ID constant. If the lookup fails, the null check leaves the title
                        // as it is.
                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleText = (TextView) alertDialog.findViewById(titleId);
                        if( null != titleText )
                            titleText.setGravity(Gravity.CENTER);
                        // Returning here also skips the focus clearing and keyboard hiding at the
                        // end of the handler, so after a validation error the keyboard stays open.
                        return;
                    }
                    // Email format is checked by MyGlobalApp.validateEmail only after the
                    // emptiness check, so an empty email gets the "empty" message and not this
                    // one.
                    if( !MyGlobalApp.validateEmail(email) )
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, 3).create();
                        alertDialog.setMessage("Invalid Email");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if( null != messageText ) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(lp);
                        }
                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleText = (TextView) alertDialog.findViewById(titleId);
                        if( null != titleText )
                            titleText.setGravity(Gravity.CENTER);

                        return;
                    }

                    // Falls back to the user name when the display name is empty, for example an
                    // empty display name with user name "ann" sends displayname=ann, and
                    // onPostExecute stores "ann" as the display name on success.
                    if( displayName == null || displayName.length() == 0)
                        displayName = username;

                    // URLEncoder emits '+' for a space and "%2B" for a literal plus, so replacing
                    // '+' with "%20" changes only spaces. For example "Ann Lee" becomes "Ann+Lee"
                    // and then "Ann%20Lee". The numeric IDs go in through %d with Locale.US so no
                    // locale-specific digits appear.
                    String callUrl = String.format(Locale.US, "%s?action=update&pubid=%d&appid=%d&userid=%d&username=%s&email=%s&displayname=%s&token=%s",
                            "https://portal.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID(),
                            URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(displayName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            MyGlobalApp.mLoginGlobalUser.getLoginToken()
                    );
                    // The task reads this array by position: index 0 is the URL it requests, and
                    // indexes 1 to 3 are the display name, user name and email it copies into the
                    // global user on success.
                    new mUserUpdateTask().execute(new String[]{callUrl, displayName, username, email});
                }
                catch(Exception e)
                {e.printStackTrace();}

                // Runs after a request is started or after an exception in the try block, but not
                // after the validation returns above.
                mDisplayNameTxtField.clearFocus();
                mUsernameTxtField.clearFocus();
                mEmailTxtField.clearFocus();
                mPasswordField.clearFocus();
                mOldPasswordField.clearFocus();
                mConfirmPasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager)EditProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mUsernameTxtField.getWindowToken(), 0);
            }
        });

        /**
         * Reset Password
         */
        mResetPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Password fields are trimmed like the others, so leading or trailing spaces
                    // never reach the server or the comparison below.
                    String oldpassword = mOldPasswordField.getText().toString().trim();
                    String password = mPasswordField.getText().toString().trim();
                    String confirmPassword = mConfirmPasswordField.getText().toString().trim();
                    Boolean isErrorPassword = false;
                    // Only the old password is checked for emptiness here; an empty new password
                    // is left to validatePassword.
                    if( oldpassword == null || oldpassword.length() == 0)
                        isErrorPassword = true;

                    if( isErrorPassword )
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, 3).create();
                        alertDialog.setMessage("PASSWORD is empty");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if( null != messageText ) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(lp);
                        }
                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleText = (TextView) alertDialog.findViewById(titleId);
                        if( null != titleText )
                            titleText.setGravity(Gravity.CENTER);
                        return;
                    }
                    // The rules are decided by MyGlobalApp.validatePassword; the message text
                    // below only describes them to the user, so the two must be kept in agreement
                    // by hand.
                    if( !MyGlobalApp.validatePassword(password) )
                    {
                        // Unlike the other alerts in this handler, this one is built without the
                        // theme argument and also sets a title, which the title-centering lookup
                        // below then finds.
                        AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this).create();
                        alertDialog.setTitle("Invalid New Password");
                        alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if( null != messageText ) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(lp);
                        }
                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleText = (TextView) alertDialog.findViewById(titleId);
                        if( null != titleText )
                            titleText.setGravity(Gravity.CENTER);
                        return;
                    }

                    // The confirmation must equal the trimmed new password exactly, case included;
                    // the check runs only after the new password has passed validation.
                    if( confirmPassword == null || !confirmPassword.equals(password))
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, 3).create();
                        alertDialog.setMessage("Password does not match the confirm password");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if( null != messageText ) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(lp);
                        }
                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleText = (TextView) alertDialog.findViewById(titleId);
                        if( null != titleText )
                            titleText.setGravity(Gravity.CENTER);
                        return;
                    }

                    // The user name comes from the stored global user, not from the text field, so
                    // an unsaved edit of the user name field does not affect which account is
                    // reset.
                    String callUrl = String.format(Locale.US, "%s?action=resetpassword&pubid=%d&appid=%d&username=%s&password=%s&newpassword=%s&token=%s",
                            "https://portal.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
                            URLEncoder.encode(MyGlobalApp.mLoginGlobalUser.getName(),
                                    MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(oldpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(password, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            MyGlobalApp.mLoginGlobalUser.getLoginToken()
                    );
                    // The reset task needs only the URL; the outcome is shown in an alert and does
                    // not change the global user.
                    new mResetPasswordTask().execute(new String[] { callUrl });
                }
                catch(Exception e)
                {e.printStackTrace();}

                mDisplayNameTxtField.clearFocus();
                mUsernameTxtField.clearFocus();
                mEmailTxtField.clearFocus();
                mOldPasswordField.clearFocus();
                mPasswordField.clearFocus();
                mConfirmPasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager)EditProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mUsernameTxtField.getWindowToken(), 0);
            }
        });

        /**
         * Delete Me
         */
        mDeleteMeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tracker is null when onStart found no usable analytics ID, so the click
                // event is sent only when tracking is enabled.
                if (mTracker != null) {
                        mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button")
                            .setAction("Click")
                            .setLabel("Delete Me")
                            .build());
                }
                // Skips the confirmation when the activity is already finishing, since its window
                // may be going away.
                if( ! EditProfileActivity.this.isFinishing() ) {
                    AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this).create();
                    alertDialog.setTitle("Confirm Deletion");
                    alertDialog.setMessage("Are you sure to delete your account? By deleting you will lose your favorites, coupons, and deals. Any reviews or images you may have posted will be anonymised. Kindly note that your account will not be recoverable once deleted");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete Me", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A signed-out user has ID 0, so confirming only dismisses the dialog
                            // and no request is sent.
                            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
                                int pubID = MyGlobalApp.PUB_ID;
                                int appID = MyGlobalApp.SEARCH_APP_ID;
                                String searchKey = MyGlobalApp.mDealSearchKey;
                                // These publications delete accounts through publication 1042
                                if( 1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID) ))
                                {
                                    // When the branch applies, the fixed key, publication 1042 and
                                    // app 1 replace the defaults. Otherwise the request uses
                                    // PUB_ID, SEARCH_APP_ID and mDealSearchKey, so its app ID
                                    // differs from the APP_ID used by update and reset.
                                    searchKey = "YOUR_DEAL_SEARCH_KEY";
                                    pubID = 1042;
                                    appID = 1;
                                }
                                // The key and token go into the query unencoded, unlike the text
                                // fields in the update and reset URLs.
                                String callUrl = String.format(Locale.US, "%s?action=remove-user&pubid=%d&appid=%d&userid=%d&key=%s&token=%s",
                                        "https://portal.example/api/sso/user.php", pubID, appID,
                                        MyGlobalApp.mLoginGlobalUser.getUserID(), searchKey,
                                        MyGlobalApp.mLoginGlobalUser.getLoginToken());

                                new mUserDeletionTask().execute(new String[] {callUrl});
                            }
                            // Dismissal happens whether or not a request was started; the result
                            // shows up later as a separate alert from the deletion task.
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        // Locks the screen to portrait; onConfigurationChanged requests the same orientation
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Disable Landscape Mode
    }

    /**
     * Firebase Analytics
     */
    @Override
    protected void onResume() {
        super.onResume();

        try
        {
            // Each resume logs a view_item event with category "screen" and this activity's name
            // as the item name.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "EditProfileActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            // Set screen name for screen view.
            if( mEnableGoogleAnalytics ) {
                // mTracker is non-null here because onStart, which runs before every onResume,
                // creates it whenever it sets the flag.
                mTracker.setScreenName("Edit Profile Activity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            /**
             * Setup Homebakcground Image
             */
            if( null != MyGlobalApp.SETTING_HOME_BG_IMAGE && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
                /**
                 * Blur the Home Background Image
                 */
                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    // Glide delivers the bitmap on the main thread, so the blur and setImageBitmap
                    // run there. The same OutOfMemoryError handling as in onCreate leaves the old
                    // image in place.
                    @Override
                    public void onResourceReady(Bitmap icon, Transition<? super Bitmap> transition) {
                        try {
                            icon = BlurBuilder.fastblur(icon);

                            mHomeBgImagView.setImageBitmap(icon);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } catch (OutOfMemoryError oe) {
                            System.gc();
                        }
                    }

                });
            }

            // The fields are refilled from the global user on every resume, so text typed before
            // the activity was paused is replaced by the stored values. After a deletion the ID is
            // 0 and the fields keep whatever they held.
            if( MyGlobalApp.mLoginGlobalUser.getUserID() > 0 )
            {
                mDisplayNameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getDisplayName());
                mUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
                mEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
            }
        }
        catch(Exception e)
        {e.printStackTrace();}
    }

    /**
     * Google Analytics
     */
    @Override
    protected void onStart() {
        super.onStart();
        /**
         * Initialize Google Analytics
         */

        String gaId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        // Tracking is enabled only for an ID that is non-null, non-empty and not equal, ignoring
        // case, to the fixed literal shown. Once enabled, the flag stays true for the life of this
        // activity instance.
        if( gaId != null && gaId.length() > 0 && !gaId.equalsIgnoreCase("UA-00000000-0") )
        {
            mEnableGoogleAnalytics = true;
            // The tracker is fetched from the application object for the same
            // START_SEARCH_LOCATION key used to look up the ID.
            mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        // reportActivityStart and the matching reportActivityStop in onStop are both gated by the
        // same flag, so they are called in pairs.
        if( mEnableGoogleAnalytics )
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        /**
         * Stop Google Analytics
         */
        if( mEnableGoogleAnalytics )
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Fullscreen and orientation are reapplied before super, so a configuration change handled
        // in place keeps the screen non-fullscreen and in portrait.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Disable Landscape Mode
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Hardware back returns RESULT_OK with an empty Intent and consumes the key, so super
            // never sees it.
            case KeyEvent.KEYCODE_BACK:
                // handle this event.
                setResult(RESULT_OK, new Intent());
                EditProfileActivity.this.finish();
                return true;
            // The search key is consumed and ignored.
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled here; results only go to the default implementation.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called on the background thread by mUserUpdateTask. It returns "Update Success!" when status
     * is above 0, otherwise the first string in "errors". It keeps "Update Error" when that array
     * is empty or when connecting, reading or JSON parsing throws, including a reply without a
     * "status" or "errors" key.
     */
    public String doUpdateUser(String url) {
        InputStream content = null;
        String returnValue = "Update Error";
        try {
            URL oUrl = new URL(url);
            // The connection is wrapped for Firebase Performance monitoring before the timeouts
            // are set; the request itself goes out when the input stream is read.
            URLConnection oConnection = (URLConnection) FirebasePerfUrlConnection.instrument(oUrl.openConnection());
            //Set Connection Timeout
            oConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            // Connect and read share one timeout value, so a slow server can take up to twice that
            // value before the call gives up.
            oConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            // Opening the input stream sends the request. An HTTP error status makes it throw,
            // which lands in the catch and keeps the default message.
            content = oConnection.getInputStream();
            String bufferString = IP_Methods.convertStreamToString(content, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonObjRecv = new JSONObject(bufferString);
            // Status 1 gives "Update Success!"; status 0 or a negative status falls through to the
            // errors array.
            if( jsonObjRecv.getInt("status") > 0 )
            {
                returnValue = "Update Success!";
            }
            else
            {
                JSONArray jsonArray = jsonObjRecv.getJSONArray("errors");
                if( jsonArray.length() > 0 )
                {
                    // Only the first error is shown; for errors ["Email in use", "Bad name"] the
                    // result is "Email in use".
                    returnValue = jsonArray.getString(0);
                }
            }

        }catch (Exception e) {}
        // The success text is also the marker that mUserUpdateTask compares against, so the two
        // literals must match exactly.
        return returnValue;

    }
    /**
     * Async task to get update user information
     *
     */
    private class mUserUpdateTask extends AsyncTask<String, Void, String> {
        // the URL, then the display name, user name and e-mail it sends
        String[] mUpdate;

        @Override
        protected String doInBackground(String... urls) {
            mUpdate = urls;
            // The array is stored so onPostExecute can read the submitted values after the
            // background step finishes.
            return doUpdateUser(urls[0]);
        }

        @Override
        protected void onPostExecute(String userProfileDataStr) {
            // Success is recognized by exact string equality with the text returned by
            // doUpdateUser; any other string, including a server error message, leaves the global
            // user unchanged.
            if (userProfileDataStr.equals("Update Success!")) {
                MyGlobalApp.mLoginGlobalUser.setDisplayName(mUpdate[1]);
                MyGlobalApp.mLoginGlobalUser.setName(mUpdate[2]);
                MyGlobalApp.mLoginGlobalUser.setEmail(mUpdate[3]);
                // setGlobalUser receives the same object already updated in place, so the new name
                // and email are passed on through it.
                MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);
            }
            // Whatever the outcome, the returned string itself becomes the alert text, unless the
            // activity is finishing.
            if( ! EditProfileActivity.this.isFinishing() ) {
                AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, 3).create();
                alertDialog.setMessage(userProfileDataStr);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                if (null != messageText) {
                    messageText.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                    lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    messageText.setLayoutParams(lp);
                }
                int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView titleText = (TextView) alertDialog.findViewById(titleId);
                if (null != titleText)
                    titleText.setGravity(Gravity.CENTER);
            }
        }

    }
    /**
     * Mirrors doUpdateUser with "Reset Password Success!" and "Reset Password Error". The
     * connection comes from IP_Methods.openFormPost instead of being opened directly from the URL,
     * and it is not wrapped for performance monitoring here.
     */
    public String doResetPassword(String url) {
        InputStream content = null;
        String returnValue = "Reset Password Error";
        try {
            // The timeouts are set after IP_Methods.openFormPost returns, so they cover only steps
            // that have not yet happened inside that call.
            URLConnection oConnection = IP_Methods.openFormPost(url);
            //Set Connection Timeout
            oConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            oConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            content = oConnection.getInputStream();
            String bufferString = IP_Methods.convertStreamToString(content, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonObjRecv = new JSONObject(bufferString);
            if( jsonObjRecv.getInt("status") > 0 )
            {
                returnValue = "Reset Password Success!";
            }
            else
            {
                JSONArray jsonArray = jsonObjRecv.getJSONArray("errors");
                if( jsonArray.length() > 0 )
                {
                    returnValue = jsonArray.getString(0);
                }
            }

        }catch (Exception e) {e.toString();}
        // Returns the success text, the first server error, or the default error text; no caller
        // compares it, it is only displayed.
        return returnValue;

    }
    /**
     * Async task to get Reset Password
     *
     */
    private class mResetPasswordTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... urls) {
            // Only the first argument is used, and it is the URL built by the reset button
            // handler.
            return doResetPassword(urls[0]);
        }

        @Override
        protected void onPostExecute(String userProfileDataStr) {
            // Unlike the update task, nothing is stored on success; the alert is the only visible
            // outcome.
            if( ! EditProfileActivity.this.isFinishing() ) {
                AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, 3).create();
                alertDialog.setMessage(userProfileDataStr);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                if (null != messageText) {
                    messageText.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                    lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    messageText.setLayoutParams(lp);
                }
                int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView titleText = (TextView) alertDialog.findViewById(titleId);
                if (null != titleText)
                    titleText.setGravity(Gravity.CENTER);
            }
        }

    }
    /**
     * Async task to get user deletion information
     *
     */
    private class mUserDeletionTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            try
            {
                // The deletion request uses HttpURLConnection so the method can be set explicitly,
                // and it is wrapped for Firebase Performance monitoring like the update request.
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(urls[0]).openConnection());
                //Set Connection Timeout
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                urlConnection.setRequestMethod("GET");
                // connect() opens the link, and getInputStream then reads the reply; an HTTP error
                // status throws there and ends up in the catch.
                urlConnection.connect();

                InputStream content = urlConnection.getInputStream();

                String buffer = IP_Methods.convertStreamToString(content, MyGlobalApp.ENCODING_CHARSET);
                // The whole reply must parse as one JSON object; otherwise the catch turns the
                // failure into null.
                return new JSONObject(buffer);
            }
            catch( Exception e )
            {
                // Any network or parse failure becomes null, which onPostExecute treats as "show
                // nothing".
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject userProfileDataStr) {
            // A failed request ends here silently, with no alert and without reaching the progress
            // bar line at the bottom.
            if( null == userProfileDataStr )
                return;
            try {
                int status = userProfileDataStr.getInt("status");
                // "errors" is read before status is checked, so a reply without that key throws
                // into the empty catch and neither the error nor the success branch runs.
                JSONArray jsonArray = userProfileDataStr.getJSONArray("errors");
                // Only status 0 counts as failure; any other value, including a negative one, is
                // handled as a successful deletion.
                if( status == 0 )
                {
                    if( ! EditProfileActivity.this.isFinishing() ) {
                        AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this).create();
                        alertDialog.setTitle("Delete Error");
                        // An empty errors array makes getString(0) throw, so no error alert
                        // appears in that case.
                        alertDialog.setMessage(jsonArray.getString(0));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
                else
                {
                    /**
                     * to remove the favorite list of current login user
                     */
                    if( MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ) {
                        // Iterating from the end lets remove(i) shift only elements already
                        // checked. For example, with matches at 1 and 2 in a list of 3, index 2 is
                        // removed first and index 1 is then still correct.
                        for(int i = MyGlobalApp.mFavoriteList.size()-1; i >= 0; --i) {
                            if( MyGlobalApp.mFavoriteList.get(i).getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID() )
                                MyGlobalApp.mFavoriteList.remove(i);
                        }
                        // The pruned list is persisted right away, so favorites belonging to other
                        // user IDs stay both in memory and in storage.
                        MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);

                        /**
                         * to remove the history list of current login user
                         */
                        for(int i = MyGlobalApp.mImprintSearchHistoryList.size()-1; i >= 0; --i) {
                            // Search history is pruned the same way, backward by index, keeping
                            // entries of other users.
                            if( MyGlobalApp.mImprintSearchHistoryList.get(i).getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID() )
                                MyGlobalApp.mImprintSearchHistoryList.remove(i);
                        }
                        // Persists the pruned history list.
                        MyGlobalApp.setSearchHistoryList(MyGlobalApp.mImprintSearchHistoryList);
                    }
                    // The replacement user has ID 0, which makes the "ID > 0" checks in this class
                    // fail. After this, onResume stops filling the fields and the delete button
                    // sends no request.
                    GlobalLoginUser loginUser = new GlobalLoginUser();
                    loginUser.setUserID(0);

                    MyGlobalApp.mLoginGlobalUser = loginUser;
                    // The signed-out user is persisted through the same call the update task uses.
                    MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);

                    if( ! EditProfileActivity.this.isFinishing() ) {
                        AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this).create();

                        alertDialog.setMessage("The user has been deleted successfully!");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the screen waits for the user to acknowledge the alert.
                                // If the activity was already finishing, the alert is skipped and
                                // the global user is still cleared.
                                EditProfileActivity.this.finish();
                            }
                        });
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {

            }
            // Runs after either branch, or after the catch swallowed an exception, but not after
            // the early null return above.
            mProgressbar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items means the options menu has nothing in it.
        return true;
    }

}

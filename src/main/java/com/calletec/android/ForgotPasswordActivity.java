/*
 * Shows a password-reset form for an email address and an optional new password, and sends them to
 * the account server. The send button validates both fields, then builds a query URL with the
 * encoded values and the current login token. It passes that URL to a background task, which calls
 * getUserLoginData and turns the JSON reply into either an error message or an empty string. On
 * the UI thread the task then shows the server error, or shows a success alert that finishes the
 * activity when dismissed. onStart decides whether Google Analytics is on and sets mTracker, which
 * onResume and onStop then rely on; Firebase logs a screen view on every resume.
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
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

//--------------------------
public class ForgotPasswordActivity extends Activity{
	//--------------------------

	private ImageView mBackButton;
	/**
	 * Activity-private preferences, obtained once in onCreate through getPreferences, whose file
	 * is keyed to this activity class.
	 */
	SharedPreferences            mGlobalPrefs;
	/**
	 * Cross icon whose bounds are set to its intrinsic size in onCreate, so it can be used with
	 * setCompoundDrawables, which draws with whatever bounds the drawable already has.
	 */
	public  Drawable  mEditTextDrawablRight;
	/**
	 * Hidden on create, when the header back button is tapped and after every task result.
	 */
	ProgressBar      mProgressbar;
	RelativeLayout  mStickyHeaderLayout;
	TextView  mInfoTextView;
	TextView  mEmailTitleTextView;
	TextView  mSendEmailButton;
	EditText  mSigninEmailTxtField;
	EditText  mNewPasswordTxtField;
	TextView  mForgotPasswordTitleView;

	/**
	 * Stays false unless onStart finds a usable tracker ID; once set to true it is never reset for
	 * this instance.
	 */
	private boolean    mEnableGoogleAnalytics = false;
	/**
	 * Assigned in the same step that sets mEnableGoogleAnalytics to true, so it is non-null
	 * whenever that flag is set.
	 */
	private Tracker    mTracker = null;
	private FirebaseAnalytics mFirebaseAnalytics;
	//-------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//-------------------------------------------------------------					
		super.onCreate(savedInstanceState);

		// Keeps the status bar visible even if a previous screen ran fullscreen;
		// onConfigurationChanged applies the same flag again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//added to pevent this activty hide statbar

		setContentView(R.layout.activity_forgotpassword);

		mGlobalPrefs = this.getPreferences(Context.MODE_PRIVATE);

		//---------------------
		mProgressbar              = (ProgressBar)findViewById(R.id.progressbar_large);
		// The spinner starts hidden; the task's onPostExecute hides it again after each reply.
		mProgressbar.setVisibility(View.INVISIBLE);
		//---------------------

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
		// Bounds must be set explicitly here, because a drawable from getDrawable has empty bounds
		// and would draw nothing when placed with setCompoundDrawables.
		mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

		// The header listener below consumes taps so they do not reach views underneath the sticky
		// header.
		mStickyHeaderLayout  = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
		if( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0 ) {
		}				
		// swallow clicks on the header
		mStickyHeaderLayout.setOnClickListener(new View.OnClickListener() {
			//-----------------------------------------------------------------
			public void onClick(View arg0) { 
			}
		});

		mForgotPasswordTitleView                = (TextView)findViewById(R.id.forgotPassword_title);
		mForgotPasswordTitleView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		if( MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0 ) {
		}

		mBackButton  = (ImageView)findViewById(R.id.StickybackButton);  
		// The header back button clears focus, hides the keyboard and finishes without calling
		// setResult, unlike the hardware back key in onKeyDown, which returns RESULT_OK.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			//-----------------------------------------------------------------
			public void onClick(View arg0) { 

				mProgressbar.setVisibility(View.INVISIBLE);
				mSigninEmailTxtField.clearFocus();//This will lead onFocusChanged check on focus listener
				mNewPasswordTxtField.clearFocus();
				// Any view attached to this window supplies a valid token, so the email field's
				// token hides the keyboard whichever field had focus.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);

				finish();
			}
		}); 

		mSigninEmailTxtField = (EditText)findViewById(R.id.signin_email_textfield);
		mSigninEmailTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		mNewPasswordTxtField = (EditText)findViewById(R.id.signin_new_password_textfield);
		mNewPasswordTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		mSendEmailButton     = (TextView)findViewById(R.id.send_button);
		mSendEmailButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		mEmailTitleTextView  = (TextView)findViewById(R.id.EmailTitleTextView);
		mEmailTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		mInfoTextView = (TextView)findViewById(R.id.infoTextView);
		mInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		// Selecting all text on focus lets the user overwrite an earlier entry by typing, without
		// clearing the field first.
		mNewPasswordTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if( hasFocus ) {
					mNewPasswordTxtField.selectAll();
				}
			}
		});	
		mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if( hasFocus ) {
					mSigninEmailTxtField.selectAll();
				}
			}
		});	

		// Validation order is empty email, then email format, then the password rule; only when
		// all three pass is the reset request sent.
		mSendEmailButton.setOnClickListener(new View.OnClickListener() {
			//-----------------------------------------------------------------
			public void onClick(View arg0) { 

				String  sEmail, sPassword, sURL;

				try {

					// Both values are trimmed, so input made only of spaces counts as empty; an
					// empty password skips the password rule and is sent as an empty parameter.
					sEmail = mSigninEmailTxtField.getText().toString().trim();
					sPassword = mNewPasswordTxtField.getText().toString().trim();



					//validation form fields
					Boolean bFormValidationFailed = false;
					String sErrorMessage = "";

					//1. authenticate input empty fields
					if( sEmail == null || sEmail.length() == 0 ) {
						bFormValidationFailed = true; sErrorMessage = "Email is empty";					
					} 

					// An empty email shows its alert at once and returns, so the format check
					// below never runs on an empty string.
					if( bFormValidationFailed ) {
						//---------------------
						//user error alert
						//---------------------							
						final AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage(sErrorMessage);
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						alertDialog.show();
						//To change body of the alert message font
						TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
						if(messageText != null) {
							messageText.setGravity(Gravity.CENTER);
							// The cast assumes the message view sits in a FrameLayout; if it
							// throws, the outer catch logs the error and the keyboard is still
							// hidden below.
							FrameLayout.LayoutParams Params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
							// The top margin is 10 dp converted to pixels; for example, a density
							// of 2.0 gives (int)(2.0 × 10.0) = 20 px.
							Params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0f);					    
							messageText.setLayoutParams(Params);
						}

						//To change title font
						TextView alertTitleText = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if(alertTitleText != null) {
							alertTitleText.setGravity(Gravity.CENTER);
						}	
						//-------------------------------------

						return;	
					}//always check email first
					else if( !MyGlobalApp.validateEmail(sEmail) ) {
						bFormValidationFailed = true; sErrorMessage = "Invalid Email";					
					}
					else if( sPassword != null && sPassword.length() > 0 && !MyGlobalApp.validatePassword(sPassword) && !isFinishing() ) {
						// This alert uses the default theme and has a title, unlike the Holo Light
						// alerts used for email errors and server replies.
						final AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();
						alertDialog.setTitle( "Invalid Password" );
						alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						alertDialog.show();
						//To change body of the alert message font
						TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
						if(messageText != null) {
							messageText.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams Params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
							Params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0f);					    
							messageText.setLayoutParams(Params);
						}

						//To change title font
						TextView alertTitleText = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if(alertTitleText != null) {
							alertTitleText.setGravity(Gravity.CENTER);
						}	
						// Returning from inside the try also skips the focus clearing and keyboard
						// hiding at the end of onClick, so the keyboard stays open for the user to
						// correct the input.
						return;	
					}

					// Only the invalid-email case reaches this block with the flag set; the
					// empty-email and password cases have already returned.
					if( bFormValidationFailed ) {
						//---------------------
						//user error alert
						//---------------------							
						final AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage(sErrorMessage);
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						//To change body of the alert message font
						TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
						if(messageText != null) {
							messageText.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams Params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
							Params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0f);					    
							messageText.setLayoutParams(Params);
						}

						//To change title font
						TextView alertTitleText = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if(alertTitleText != null) {
							alertTitleText.setGravity(Gravity.CENTER);
						}	
						//-------------------------------------

						return;		
					}

					if( true ) {
						// The token stays empty when no user is logged in, and it is placed in the
						// URL without encoding.
						String sLoginToken = "";
						if( MyGlobalApp.mLoginGlobalUser != null ) {
							sLoginToken = MyGlobalApp.mLoginGlobalUser.getLoginToken();
						}

						sURL = String.format(Locale.US, "%s?action=forgotpassword&pubid=%d&appid=%d&email=%s&password=%s&token=%s",
								"https://sso-host.example/api/sso/user.php",
								MyGlobalApp.PUB_ID,
								MyGlobalApp.APP_ID,
								URLEncoder.encode(sEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(sPassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								sLoginToken
								);

						//---------------------

						new mUserForgotPasswordTask().execute(sURL);	            															
					} 
				} catch (Exception ex) {
					// Any failure while building the request, such as an unsupported
					// ENCODING_CHARSET, is only logged; no alert is shown and no request is
					// started.
					ex.printStackTrace();
				}	

				// Runs after a request has been started or after an exception, so focus and
				// keyboard are cleared while the reply is awaited.
				mSigninEmailTxtField.clearFocus();//This will lead onFocusChanged check on focus listener
				mNewPasswordTxtField.clearFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);

			}
		});

		// Locks the screen to portrait; onConfigurationChanged requests portrait again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}




	//------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		//------------------------------------------------------------------------------------------
		super.onResume();

		try {
			//-------------------------------------------
			// [ANALYTICS:START]. Screen view event. 
			//-------------------------------------------
			Bundle paramsBundle = new Bundle();
			// Firebase receives a VIEW_ITEM event tagged as a screen named after this activity
			// each time the activity resumes, including when returning from another screen.
			paramsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			paramsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ForgotPasswordActivity");

			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, paramsBundle);
			//-------------------------------------------
			// [ANALYTICS:END]. Screen view event. 
			//-------------------------------------------------------------

			//-------------------------------------
			// Google Analytics
			//-------------------------------------
			if( mEnableGoogleAnalytics ) {
				// Depends on onStart having run first in the lifecycle, which is where mTracker is
				// set whenever the flag is true.
				mTracker.setScreenName("ForgotPasswordActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	//------------------------------------------------------------------------------------------
	@Override
	protected void onStart() {
		//------------------------------------------------------------------------------------------
		super.onStart();

		//-------------------------------------
		// Google Analytics
		//-------------------------------------
		String tracker_ua_id = (String) MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		// The tracker ID is looked up by START_SEARCH_LOCATION; analytics stays off when the ID is
		// missing, empty or equal to the literal pattern shown.
		if( tracker_ua_id != null && tracker_ua_id.length() > 0 && !tracker_ua_id.equalsIgnoreCase("UA-00000000-0") ) {
			mEnableGoogleAnalytics = true;
			mTracker               = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		if( mEnableGoogleAnalytics ) {
			// Paired with reportActivityStop in onStop under the same flag, so start and stop
			// reports stay balanced.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
		//-----------------------------------.
	}
	//----------------------------- 
	@Override
	protected void onStop() {
		//----------------------------- 
		super.onStop();
		//-------------------------------------------
		// [GOOGLE ANALYTICS: START]. Function Called 
		//-------------------------------------------
		if( mEnableGoogleAnalytics ) {
			// Sent only if onStart enabled analytics, matching the earlier reportActivityStart
			// call.
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
		//-------------------------------------------------------------

	}

	//----------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//----------------------------------------------------
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//added to pevent this activty hide statbar
		// This callback runs only for changes the manifest declares as handled; it reapplies the
		// window flag and the portrait lock before calling the default handling.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);													
		super.onConfigurationChanged(newConfig);
	}

	//--------------------------------------------------------------- 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//--------------------------------------------------------------- 
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {								
			// The hardware back key returns RESULT_OK with an empty Intent to the caller, and
			// returning true consumes the key event.
			setResult(Activity.RESULT_OK,  new Intent());
			finish();			
			return true;
		}
		// Every key other than back gets the default handling.
		return super.onKeyDown(keyCode, event);
	}

	//-------------------------------------------------------------------------------
	private class mUserForgotPasswordTask extends AsyncTask<String, Void, String> {
		//-------------------------------------------------------------------------------
		@Override
		protected String doInBackground(String... urls) {
			//-------------------------------------------------------------------------------	
			return getUserLoginData(urls[0]);
		}

		//-----------------------------------------------
		@Override
		protected void onPostExecute(String sResult) {  
			//-----------------------------------------------
			if( sResult != null && sResult.length() > 0 ) {
				//-------------------------------
				//show popup with the error message
				//-------------------------------	
				if( !isFinishing() ) {
					// The dialog is only shown while the activity is not finishing, because
					// showing it on a finishing activity can fail with a bad window token.
					final AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					// sResult is the first server error string, or "General Error" when the
					// request or its parsing failed.
					alertDialog.setMessage(sResult);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					//To change body of the alert message font
					TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
					if( messageText != null ) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams Params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
						Params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0f);					    
						messageText.setLayoutParams(Params);
					}

					//To change title font
					TextView alertTitleText = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if( alertTitleText != null ) {
						alertTitleText.setGravity(Gravity.CENTER);
					}							
				}//!isFinishing()
			}	
			else {
				//----------------------------------
				//request submitted successfully
				//----------------------------------

				if( !isFinishing() ) {
					final AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					// An empty result means the server reported a positive status.
					alertDialog.setMessage("Sent sucessfully!");
					// Closing the dialog in any way, by the OK button or otherwise, finishes the
					// activity and returns the user to the previous screen.
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					//To change body of the alert message font
					TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
					if( messageText != null ) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams Params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
						Params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0f);					    
						messageText.setLayoutParams(Params);
					}

					//To change title font
					TextView alertTitleText = (TextView)alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if( alertTitleText != null ) {
						alertTitleText.setGravity(Gravity.CENTER);
					}							
				}//!isFinishing()	

				//close password screen take user back to login screen
				try {
					Intent      notifyIntent = new Intent();
					// The result is set before the dialog closes, so the finish in the dismiss
					// listener delivers RESULT_OK to the caller.
					setResult(Activity.RESULT_OK,  notifyIntent);	
				} catch (Exception e) {  
				}

			}//true success
			// Runs on the UI thread after both success and error, leaving the spinner hidden in
			// either case.
			mProgressbar.setVisibility(View.INVISIBLE);

		}//onPostExecute
	}//ASYNC TASK


	//-------------------------------------------------------			     
	public String getUserLoginData( String URLString ) {
		//-------------------------------------------------------  
		String sErrorStatus = "General Error";

		try {
			// Runs on the task's worker thread. It returns "" on success, the first server error
			// string on failure, or "General Error" for any exception and for a failure with no
			// errors listed.
			URLConnection conn = null;

			//Setup http connection
			conn          = IP_Methods.openFormPost(URLString);

			// Set timeouts in milliseconds
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			// The timeouts are set before getInputStream, which is the call that waits for the
			// server reply.
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS); 

			InputStream sirStream=conn.getInputStream();	    
			// The response body is decoded with the same charset that was used to encode the query
			// values.
			String sUserResp = IP_Methods.convertStreamToString(sirStream, MyGlobalApp.ENCODING_CHARSET);			

			//---------------------
			//convert to JSONObject
			//---------------------
			JSONObject JSONRoot = new JSONObject(sUserResp);

			// getInt throws if "status" is missing or not numeric; the empty catch then leaves
			// "General Error" as the result.
			int iStatus = JSONRoot.getInt("status");
			// status > 0 means success, otherwise the first entry of "errors" is returned
			if( iStatus > 0 ) {
				// An empty string is the success signal that onPostExecute checks for.
				sErrorStatus = "";

			}
			else {
				//get errors string
				JSONArray errorsArray = JSONRoot.getJSONArray("errors");
				if( errorsArray.length() > 0 ) {
					// For example, a reply of {"status":0,"errors":["X"]} returns "X", while an
					// empty errors array keeps "General Error".
					sErrorStatus = errorsArray.getString(0);
				}
			}//status > 0		
		} catch ( Exception ex ) {
		}

		// The result is never null, so the null check in onPostExecute never matches.
		return sErrorStatus;
	}

	/**
	 * No items are added; returning true still tells the framework to display this menu, which
	 * stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}

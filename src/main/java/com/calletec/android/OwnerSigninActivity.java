/*
 * Lets a business owner sign in for one review and then act on it: mark it as the top review,
 * delete the owner response, or post a reply. The review arrives as intent extras in an
 * ImprintRateElement, and its business name and phone form the key for a shared per-owner login
 * flag in MyGlobalApp. onResume reads that flag to show either the login panel or the response
 * panel, and the login, logout and three action buttons each start a background task or swap the
 * panels. Each task hides the spinner when it ends, then either updates the element and finishes
 * with a RESULT_OK intent whose "actionMode" extra names the action, or shows a centred error
 * dialog.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OwnerSigninActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	/**
	 * Filled in onCreate from the "SearchHomeUserCity" extra.
	 */
	private String mDefaultHomeLocation;

    /**
     * Created in onCreate and used by onResume to log a view-item event for this screen.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Built in onCreate with this activity as its listener, so touches passed to it end up in
	 * onFling and the other gesture callbacks below.
	 */
	private GestureDetector mGestureDetector;
	
	/* GOOGLE ANALYTICS */
	private boolean mEnableGoogleAnalytics				= false;
	/**
	 * Stays null unless onStart finds a usable tracker ID; every use of it is guarded by
	 * mEnableGoogleAnalytics, which onStart sets in the same step.
	 */
	private Tracker mTracker 							= null;
			
	/**
	 * Username and password belong to the login panel; the reply field belongs to the response
	 * panel and is prefilled in onCreate with any existing owner response.
	 */
	EditText mUsernameTxtField, mPasswordTxtField, mResponseReplyTxtField;
	Button mResponseTopViewButton, mResponseDeleteButton, mResponseReplyButton;
	/**
	 * Full-screen spinner overlay added in onCreate; the buttons show it before starting a task,
	 * and each task's onPostExecute hides it again.
	 */
	ProgressBar mProgressbar;
	RelativeLayout mRefineMenuLayout;
	TextView mImprintOwnerReviewTitle;
	private Button mOwnerLoginButton, mOwnerLogoutButton;
	private ImageView mBackButton;
	private LinearLayout mLoginContainerLayout, mResponseContainerLayout;
	private ScrollView mLoginScrollView, mResponseScrollView;

	LayoutInflater mLocalSearchInflater;
	
	/**
	 * The review being acted on, rebuilt from the intent extras; it supplies the business name,
	 * phone and review ID for every request, and the tasks update its owner response before
	 * finishing.
	 */
	ImprintRateElement myImprintRateElement;
	/**
	 * The cross_x drawable, loaded in onCreate with its bounds set to its intrinsic size.
	 */
	public Drawable mEditTextDrawablRight;
	
	/**
	 * Calls the make-top endpoint with a plain GET and passes the body back as text; onPostExecute
	 * treats exactly "1" as success.
	 */
	private class mResponseTopViewTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls) 
        {
            // Stays null when opening, reading or decoding fails, because the empty catch swallows
            // the exception; onPostExecute then shows the error dialog.
            String stringresponse = null;
            try 
            {
                URL url 												= new URL(urls[0]);
                // The connection is wrapped by Firebase Performance before use; the connect and
                // read timeouts share one global setting.
                URLConnection httpConnection 							= (URLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                
                InputStream inputStream 								= httpConnection.getInputStream();		
                String responseString 									= IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
                // Newlines are removed so a body such as "1\n" still compares equal to "1".
                stringresponse 											= responseString.replaceAll("\n", "");
                
            } 
            catch (Exception e) 
            {
                
            }
            
            return stringresponse;
        }

        @Override
        protected void onPostExecute(String result) 
        {
        	try
            {
            	// Hidden before checking the result, so the spinner goes away on both success and
            	// failure.
            	mProgressbar.setVisibility(View.INVISIBLE);
            	
            	// Success needs the exact text "1"; a null from a failed request or any other body
            	// takes the error branch.
            	if(result != null && result.equals("1"))
            	{
            		// Clears the owner response and its date on the element before returning.
            		myImprintRateElement.setOwnerResponseText(null);
            		myImprintRateElement.setOwnerResponseDate(null);
            		
            		// -1 is Activity.RESULT_OK; "actionMode" tells the caller which action
            		// finished, here "top".
            		Intent backIntent =  new Intent();
    				backIntent.putExtra("actionMode", "top");
    				setResult(-1, backIntent);
    				finish();
            	}
                else
                {
                	// A dialog is built only while the activity is not closing, so a response that
                	// arrives during finish() shows nothing.
                	if(!OwnerSigninActivity.this.isFinishing())
            		{
	                    AlertDialog alertDialog		= new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("Error in processing data. please try it again.");
						
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
						{
						  public void onClick(DialogInterface dialog, int which) 
						  {
							  dialog.dismiss();
						  }
						});
						
						alertDialog.show();
						
						// The message view is looked up only after show(), since the dialog
						// creates its views then; the top margin is 10 dp in pixels, e.g. density
						// 2.0 gives 20 px.
						TextView messageView 			= (TextView)alertDialog.findViewById(android.R.id.message);
						if(messageView != null)
						{
							messageView.setGravity(Gravity.CENTER);
							// The cast assumes the message sits in a FrameLayout; any other parent
							// throws ClassCastException, which the outer catch swallows after the
							// dialog is already shown.
							FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
			                currentParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity );
			                messageView.setLayoutParams(currentParams);
						}
						
						// The title view is found by its platform resource name; getIdentifier
						// returns 0 when the name is absent, findViewById then gives null, and the
						// null check skips centring.
						int titleId 					= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				        TextView alertTitle 			= (TextView)alertDialog.findViewById(titleId);
				        if(alertTitle != null)
				        	alertTitle.setGravity(Gravity.CENTER);
                	}
                }
        	}
			catch(Exception e)
			{
				
			}
        }
    }
	
	/**
	 * Same GET-and-compare flow as mResponseTopViewTask, but for the delete-response endpoint;
	 * success clears the owner response and returns actionMode "delete".
	 */
	private class mResponseDeleteTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls) 
        {
            // Null on any failure, which onPostExecute reports with the error dialog.
            String stringresponse = null;
            try 
            {
                URL url 												= new URL(urls[0]);
                URLConnection httpConnection 							= (URLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                
                InputStream inputStream 								= httpConnection.getInputStream();		
                String responseString 									= IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
                stringresponse 											= responseString.replaceAll("\n", "");
                
            } 
            catch (Exception e) 
            {
                
            }
            
            return stringresponse;
        }

        @Override
        protected void onPostExecute(String result) 
        {
        	try
            {
            	mProgressbar.setVisibility(View.INVISIBLE);
            	
            	// Only the exact body "1", after newline removal, counts as a successful delete.
            	if(result != null && result.equals("1"))
            	{
            		myImprintRateElement.setOwnerResponseText(null);
            		myImprintRateElement.setOwnerResponseDate(null);
            		
            		Intent backIntent =  new Intent();
    				// The caller gets actionMode "delete" with RESULT_OK, and the element's owner
    				// response text and date are already null.
    				backIntent.putExtra("actionMode", "delete");
    				setResult(-1, backIntent);
    				finish();
            	}
                else
                {
                	if(!OwnerSigninActivity.this.isFinishing())
            		{
	                    AlertDialog alertDialog		= new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("Error in processing data. please try it again.");
						
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
						{
						  public void onClick(DialogInterface dialog, int which) 
						  {
							  dialog.dismiss();
						  }
						});
						
						alertDialog.show();
						
						TextView messageView 			= (TextView)alertDialog.findViewById(android.R.id.message);
						if(messageView != null)
						{
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
			                currentParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity );
			                messageView.setLayoutParams(currentParams);
						}
						
						int titleId 					= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				        TextView alertTitle 			= (TextView)alertDialog.findViewById(titleId);
				        if(alertTitle != null)
				        	alertTitle.setGravity(Gravity.CENTER);
                	}
                }
        	}
			catch(Exception e)
			{
				
			}
        }
    }
	
	/**
	 * Posts the owner's reply as a form body; postdata[0] is the endpoint URL and postdata[1] the
	 * reply text, and the server's answer is parsed as a JSON array.
	 */
	private class mResponseRelySubmitTask extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground(String... postdata) 
        {
            JSONArray result = null;
            try 
            {
				URL url 												= new URL(postdata[0]);
					
				// URLEncoder writes spaces as '+', which is then swapped for %20; e.g. "Thank you"
				// becomes "response=Thank%20you".
				String data 											= String.format("response=%s",
															  URLEncoder.encode(postdata[1], MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
															);
				
				HttpURLConnection httpConnection 						= (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
				httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				// Output, content type and POST must all be set before getOutputStream, which
				// starts the request.
				httpConnection.setDoOutput(true);
				httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpConnection.setRequestMethod("POST");
				
				// The writer uses the platform default charset, which does not change the bytes
				// here because the URL-encoded form body is plain ASCII.
				OutputStreamWriter wr 									= new OutputStreamWriter(httpConnection.getOutputStream());
				
				wr.write(data);
				wr.flush();
				// The writer is flushed and closed before the response stream is opened.
				wr.close();
					
				InputStream inputStream 								= httpConnection.getInputStream();
				String json 											= IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
                // A body that is not a JSON array makes the constructor throw, leaving result
                // null.
                result 													= new JSONArray(json);                    
            } 
            catch (Exception e) 
            {
                
            }
            
            return result;
        }

        @Override
        protected void onPostExecute(JSONArray result) 
        {
        	try
            {
            	mProgressbar.setVisibility(View.INVISIBLE);
            	
            	// Success needs a non-empty array; only its first object is read, and it must have
            	// a "timestamp" string.
            	if (result != null && result.length() > 0) 
				{
					JSONObject resultObj 	= result.getJSONObject(0);
					String dateString 		= resultObj.getString("timestamp");
					
					// The second-to-last character picks AM or PM, and the last six characters are
					// dropped; e.g. "10:30:15 pm" (length 11) has 'p' at index 9 and becomes
					// "10:30 PM".
					String amPm 			= (dateString.charAt(dateString.length() - 2 ) == 'p' || dateString.charAt(dateString.length() - 2 ) == 'P' ? "PM" : "AM");
					String strDate 			= String.format("%s %s", dateString.substring(0, dateString.length()-6), amPm);
					
					// The stored text is the reply field's trimmed content, read again at this
					// point.
					myImprintRateElement.setOwnerResponseText(mResponseReplyTxtField.getText().toString().trim());
					myImprintRateElement.setOwnerResponseDate(strDate);
					
					// Returns actionMode "edit" together with the reply text and the reformatted
					// time, so the caller can show the new response without reloading it.
					Intent backIntent =  new Intent();
					backIntent.putExtra("actionMode", "edit");
					backIntent.putExtra("ownerText", mResponseReplyTxtField.getText().toString().trim());
					backIntent.putExtra("ownerdate", strDate);
					setResult(-1, backIntent);
					finish();
				}
                
                // Reached on both paths; after a success finish() has already run, isFinishing()
                // is true and no dialog appears, so the error is shown only for a null or empty
                // result.
                if(!OwnerSigninActivity.this.isFinishing())
        		{
                    AlertDialog alertDialog		= new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage("Error in processing data. please try it again.");
					
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
					{
					  public void onClick(DialogInterface dialog, int which) 
					  {
						  dialog.dismiss();
					  }
					});
					
					alertDialog.show();
					
					TextView messageView 			= (TextView)alertDialog.findViewById(android.R.id.message);
					if(messageView != null)
					{
						messageView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
		                currentParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity );
		                messageView.setLayoutParams(currentParams);
					}
					
					int titleId 					= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			        TextView alertTitle 			= (TextView)alertDialog.findViewById(titleId);
			        if(alertTitle != null)
			        	alertTitle.setGravity(Gravity.CENTER);
            	}
        	}
			catch(Exception e)
			{
				
			}
        }
    }
	
	/**
	 * Submits the owner's credentials and returns the parsed JSON object, or null if the request
	 * or parsing fails.
	 */
	private class mOwnerLoginSubmitTask extends AsyncTask<String, Void, JSONObject>
    {
        @Override
        protected JSONObject doInBackground(String... urls) 
        {
            JSONObject result = null;
            try 
            {
                // The connection for the login URL comes from IP_Methods.openFormPost; only the
                // timeouts are set here.
                URLConnection httpConnection 							= IP_Methods.openFormPost(urls[0]);
                httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                
                InputStream inputStream 								= httpConnection.getInputStream();		
                String responseString 									= IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
                // The body must be a JSON object with a "status" string and a "result" array, as
                // onPostExecute reads them.
                result 													= new JSONObject(responseString);
            } 
            catch (Exception e) 
            {
                
            }
            
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) 
        {
        	try
            {
        		// A null result is replaced with an error object of the same shape, so a network
        		// or parse failure goes through the same dialog path with a generic message.
        		if(result == null)
        			result				= new JSONObject("{\"status\":\"error\",\"result\":[\"Error in processing data. please try it again.\"]}");
        		
        		String status			= result.getString("status");
        		
        		JSONArray resultArray	= result.getJSONArray("result");
        		// Only a status of "error", in any letter case, counts as failure; any other
        		// status is taken as a successful login.
        		if(status.equalsIgnoreCase("error"))
        		{
        			if(!OwnerSigninActivity.this.isFinishing())
            		{
        				AlertDialog alertDialog		= new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
        				alertDialog.setTitle("Login Error");
						// The first entry of the "result" array becomes the dialog message.
						alertDialog.setMessage(resultArray.getString(0));
						
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
						{
						  public void onClick(DialogInterface dialog, int which) 
						  {
							  dialog.dismiss();
						  }
						});
						
						alertDialog.show();
						
						TextView messageView 			= (TextView)alertDialog.findViewById(android.R.id.message);
						if(messageView != null)
						{
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
			                currentParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity );
			                messageView.setLayoutParams(currentParams);
						}
						
						int titleId 					= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				        TextView alertTitle 			= (TextView)alertDialog.findViewById(titleId);
				        if(alertTitle != null)
				        	alertTitle.setGravity(Gravity.CENTER);
        			}
        		}
        		else
        		{
        			// Business name and phone, with every non-alphanumeric character removed, are
        			// joined into the login key; e.g. "A&B Shop" and "12-34" give "ABShop1234".
        			String ownerKey	= String.format("%s%s",
	        									myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""),
	        									myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", "")
	        								  );
        			
        			// Marks this business as logged in within the shared map, then hands the whole
        			// map to MyGlobalApp.setOwnerClientLogins.
        			MyGlobalApp.mOwnerClientLogins.put(ownerKey, true);
        			MyGlobalApp.setOwnerClientLogins(MyGlobalApp.mOwnerClientLogins);
        			
        			// Swaps the login panel for the response panel and shows the logout button;
        			// the response panel slides in from the right.
        			mLoginScrollView.setVisibility(View.GONE);
        			mOwnerLogoutButton.setVisibility(View.VISIBLE);
        			mResponseScrollView.setVisibility(View.VISIBLE);
        			
        			Animation slideInAnimation 						= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_fast_in);
        			mResponseScrollView.startAnimation(slideInAnimation);
        		}
        	}
			catch(Exception e)
			{
				
			}
			
			// Sits outside the try, so the spinner is hidden even when reading "status" or
			// "result" throws.
			mProgressbar.setVisibility(View.INVISIBLE);
        }
    }
	
	/**
	 * Sets up the window, spinner overlay, header and every listener; it never sets which panel is
	 * visible, which is left to onResume, and it locks the screen to portrait at the end.
	 */
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// Landscape gets a full-screen window and portrait does not; onConfigurationChanged
		// repeats the same check.
		int currentOrientation					= getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else 
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		this.setContentView(R.layout.owner_signin_review_view);
		
		/* Loading Progressbar */
		mLocalSearchInflater 									= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The spinner layout is inflated separately and added on top of the content, filling the
		// parent, so it overlays the whole screen.
		View progressbarDialogView 								= mLocalSearchInflater.inflate(R.layout.progressbar_spin_center, null);
		RelativeLayout.LayoutParams lp 							= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
		this.addContentView(progressbarDialogView, lp);
        mProgressbar 											= (ProgressBar)findViewById(R.id.progressbar_large);
        // Starts as GONE, and the buttons switch it to VISIBLE only while a request is running.
        mProgressbar.setVisibility(View.GONE);
        /* End of Loading Progressbar */
        
        mFirebaseAnalytics 										= FirebaseAnalytics.getInstance(this);
		mGestureDetector 										= new GestureDetector(OwnerSigninActivity.this, OwnerSigninActivity.this);
		
		Bundle myBundle 										= this.getIntent().getExtras();
		mEditTextDrawablRight 									= ContextCompat.getDrawable(OwnerSigninActivity.this, R.drawable.cross_x);
		// The drawable's bounds are set to its intrinsic size, since a Drawable draws only inside
		// the bounds it has been given.
		mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
			
		// Both the element and the home location come from the same extras bundle.
		myImprintRateElement 									= ImprintRateElement.fromBundle(myBundle);
		mDefaultHomeLocation 									= myBundle.getString("SearchHomeUserCity");	
		
		mRefineMenuLayout 										= (RelativeLayout)findViewById(R.id.owner_review_headerview);
		// Color.parseColor throws on a malformed string; the catch leaves the layout's own
		// background in that case.
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0)
		{
			try
			{
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			}
			catch(Exception ex)
			{
				
			}
		}
        // The empty listener makes the header clickable, so taps on it are consumed there.
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				
			}
		});	
        
        mImprintOwnerReviewTitle 								= (TextView)findViewById(R.id.imprint_ownerreview_Title);
		// Title font and colour come from global settings, and a colour string that fails to parse
		// keeps the layout colour.
		mImprintOwnerReviewTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)
		{
			try
			{
				mImprintOwnerReviewTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			catch(Exception ex)
			{
				
			}
		}
		
		mBackButton												= (ImageView)findViewById(R.id.owner_review_back);
		mOwnerLoginButton										= (Button)findViewById(R.id.imprint_owner_login);
		
		mLoginScrollView										= (ScrollView)findViewById(R.id.loginScrollView);
		mLoginContainerLayout									= (LinearLayout)findViewById(R.id.login_container_layout);
		mUsernameTxtField										= (EditText)findViewById(R.id.owner_username_textfield);
		mPasswordTxtField										= (EditText)findViewById(R.id.owner_password_textfield);
		
		mResponseScrollView										= (ScrollView)findViewById(R.id.responseScrollView);
		mResponseContainerLayout								= (LinearLayout)findViewById(R.id.response_container_layout);
		mResponseReplyTxtField									= (EditText)findViewById(R.id.owner_response_textfield);
		
		mOwnerLogoutButton										= (Button)findViewById(R.id.btn_owner_logout);
		mResponseTopViewButton									= (Button)findViewById(R.id.btn_response_top_review);
		mResponseDeleteButton									= (Button)findViewById(R.id.btn_response_delete);
		mResponseReplyButton									= (Button)findViewById(R.id.btn_response_reply);
		
		// Each field selects all its text when it gains focus, so typing replaces the old value.
		mUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (hasFocus) 
				{
					mUsernameTxtField.selectAll();
	            }
			}
		});
		
		mPasswordTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (hasFocus) 
				{
					mPasswordTxtField.selectAll();
	            }
			}
		});
		
		mResponseReplyTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (hasFocus) 
				{
					mResponseReplyTxtField.selectAll();
	            }
			}
		});
		
		// Prefills the reply field only when the review already has a non-empty owner response.
		if(myImprintRateElement.getOwnerResponseText() != null && myImprintRateElement.getOwnerResponseText().length() > 0)
		{
			mResponseReplyTxtField.setText(myImprintRateElement.getOwnerResponseText());
		}
		
		// Closes the screen with RESULT_OK and an empty actionMode, which the fling and back-key
		// paths also send.
		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(mEnableGoogleAnalytics)
		  		{
			  		mTracker.send(new HitBuilders.EventBuilder()
			  			.setCategory("Button Category")
			  			.setAction("Click")
			  			.setLabel("Go Back")
			  			.build());
		  		}
				
				mProgressbar.setVisibility(View.INVISIBLE);
				
				Intent backIntent =  new Intent();
				backIntent.putExtra("actionMode", "");
				setResult(-1, backIntent);
				finish();
			}
		});
		
		// Checks the username and password locally, then sends the login request; any problem
		// shows a dialog and returns before the network call.
		mOwnerLoginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(mEnableGoogleAnalytics)
		  		{
			  		mTracker.send(new HitBuilders.EventBuilder()
			  			.setCategory("Button Category")
			  			.setAction("Click")
			  			.setLabel("Owner Login")
			  			.build());
		  		}
				
				// Makes sure the spinner is hidden before validation, which may end with only a
				// dialog.
				mProgressbar.setVisibility(View.INVISIBLE);
				
				String strUsername										= mUsernameTxtField.getText().toString().trim();
				String strPassword										= mPasswordTxtField.getText().toString().trim();
				
				// Only an empty username, after trimming, is caught here; the password rules are
				// left to MyGlobalApp.validatePassword below.
				Boolean isErrorFound									= false;
				if(strUsername == null || strUsername.length() == 0)
				{
					isErrorFound 										= true;
				}
				
				if(isErrorFound)
				{
					if (!OwnerSigninActivity.this.isFinishing()) 
	    			{
						AlertDialog alertDialog		= new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("User name cannot be empty.");
						
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
						{
						  public void onClick(DialogInterface dialog, int which) 
						  {
							  dialog.dismiss();
						  }
						});
						
						alertDialog.show();
						
						TextView messageView 			= (TextView)alertDialog.findViewById(android.R.id.message);
						if(messageView != null)
						{
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
			                currentParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity );
			                messageView.setLayoutParams(currentParams);
						}
						
						int titleId 					= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				        TextView alertTitle 			= (TextView)alertDialog.findViewById(titleId);
				        if(alertTitle != null)
				        	alertTitle.setGravity(Gravity.CENTER);
	    			}
					
		            return;
				}
				
				// A password that validatePassword rejects gets an "Invalid Password" dialog in
				// the default theme and stops the submit.
				if(!MyGlobalApp.validatePassword(strPassword) && !OwnerSigninActivity.this.isFinishing())
				{
					AlertDialog alertDialog		= new AlertDialog.Builder(OwnerSigninActivity.this).create();
					alertDialog.setTitle("Invalid Password");
					alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
					{
					  public void onClick(DialogInterface dialog, int which) 
					  {
						  dialog.dismiss();
					  }
					});
					
					alertDialog.show();
					TextView messageView 			= (TextView)alertDialog.findViewById(android.R.id.message);
	                if(messageView != null)
	                {
	                	messageView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
		                currentParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity );
		                messageView.setLayoutParams(currentParams);
	                }
	                
	                int titleId 					= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			        TextView alertTitle 			= (TextView)alertDialog.findViewById(titleId);
			        if(alertTitle != null)
			        	alertTitle.setGravity(Gravity.CENTER);
		
		            return;
				}
				
				// The keyboard is hidden before the spinner appears and the request starts.
				hideKeyboard();
				
		        try
		        {
		        	mProgressbar.setVisibility(View.VISIBLE);
		        	
					// Business name and phone are stripped to letters and digits, just as in the
					// login key; username and password are URL-encoded with '+' turned into %20,
					// e.g. "a b" becomes "a%20b".
					String strURL 	= String.format(
								Locale.US, "%sbusiness-login.php?pubid=%d&appid=%d&name=%s&phone=%s&ywreviews_username=%s&ywreviews_password=%s", 
								"https://api.reviews.example/owner/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,							
								myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""), myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""),
								URLEncoder.encode(strUsername, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
								URLEncoder.encode(strPassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
								);  
											
					// A fresh task is created on each click because an AsyncTask instance can only
					// be executed once.
					mOwnerLoginSubmitTask ownerLoginAsyncTask = new mOwnerLoginSubmitTask();
		        	ownerLoginAsyncTask.execute(strURL);
				}
				catch(Exception e)
				{
					// Encoding or formatting errors are caught here and the spinner is hidden
					// again, so no request starts.
					e.printStackTrace();
					
					mProgressbar.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		// Logs the owner out on this device only: it clears the stored flag for this business and
		// slides the login panel back in from the left; no request is sent.
		mOwnerLogoutButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(mEnableGoogleAnalytics)
		  		{
			  		mTracker.send(new HitBuilders.EventBuilder()
			  			.setCategory("Button Category")
			  			.setAction("Click")
			  			.setLabel("Owner Logout")
			  			.build());
		  		}
				
				hideKeyboard();
				mProgressbar.setVisibility(View.INVISIBLE);
				
				String ownerKey	= String.format("%s%s",
											myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""),
											myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", "")
										 );
				
				// Sets the key to false, not removing it, and hands the updated map to
				// setOwnerClientLogins as login does.
				MyGlobalApp.mOwnerClientLogins.put(ownerKey, false);
				MyGlobalApp.setOwnerClientLogins(MyGlobalApp.mOwnerClientLogins);
				
				mLoginScrollView.setVisibility(View.VISIBLE);
				mOwnerLogoutButton.setVisibility(View.GONE);
				
				mResponseScrollView.setVisibility(View.GONE);
				Animation slideInAnimation 						= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_fast_in);
				mLoginScrollView.startAnimation(slideInAnimation);
			}
		});
		
		// Starts mResponseTopViewTask for this review at once, with no confirmation step.
		mResponseTopViewButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(mEnableGoogleAnalytics)
		  		{
			  		mTracker.send(new HitBuilders.EventBuilder()
			  			.setCategory("Button Category")
			  			.setAction("Click")
			  			.setLabel("Make Top")
			  			.build());
		  		}
				
				hideKeyboard();
				
		        try
		        {
		        	mProgressbar.setVisibility(View.VISIBLE);
		        	
					// %d needs an integral review ID; a format error would be caught below and
					// would hide the spinner.
					String strURL 				= String.format(Locale.US, "%smake-top-review.php?pubid=%d&appid=%d&reviewid=%d", 
															"https://api.reviews.example/owner/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, myImprintRateElement.getReviewID()); 
											
					mResponseTopViewTask imprintLoadFileAsyncTask = new mResponseTopViewTask();
					imprintLoadFileAsyncTask.execute(strURL);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Asks for confirmation first; the delete request starts only from the dialog's "Yes"
		// button.
		mResponseDeleteButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(mEnableGoogleAnalytics)
		  		{
			  		mTracker.send(new HitBuilders.EventBuilder()
			  			.setCategory("Button Category")
			  			.setAction("Click")
			  			.setLabel("Delete")
			  			.build());
		  		}
				
				hideKeyboard();
				mProgressbar.setVisibility(View.INVISIBLE);
				
				if (!OwnerSigninActivity.this.isFinishing()) 
    			{
					AlertDialog alertDialog		= new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage("Are you sure to delete this response?");
					
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
				            try
					        {
			            		// The spinner appears only after the user confirms, and "Cancel"
			            		// just closes the dialog.
			            		mProgressbar.setVisibility(View.VISIBLE);
			            		
			            		String strURL 				= String.format(Locale.US, "%sdelete-response.php?pubid=%d&appid=%d&reviewid=%d", 
																	"https://api.reviews.example/owner/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, myImprintRateElement.getReviewID()); 
													
								mResponseDeleteTask imprintLoadFileAsyncTask = new mResponseDeleteTask();
								imprintLoadFileAsyncTask.execute(strURL);
				            }
				            catch(Exception e)
				            {
				            	e.printStackTrace();
				            }
				            
				            // The dialog is dismissed whether or not the task was started.
				            dialog.dismiss();
						}
					});
					
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
				            dialog.dismiss();
						}
					});
					
					alertDialog.show();
					TextView messageView 			= (TextView)alertDialog.findViewById(android.R.id.message);
	                if(messageView != null)
	                {
	                	messageView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
		                currentParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity );
		                messageView.setLayoutParams(currentParams);
	                }
	                
	                int titleId 					= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			        TextView alertTitle 			= (TextView)alertDialog.findViewById(titleId);
			        if(alertTitle != null)
			        	alertTitle.setGravity(Gravity.CENTER);
    			}
			}
		});
		
		// Checks that the reply is not empty, then posts it with mResponseRelySubmitTask; the text
		// goes in the POST body, not in the URL.
		mResponseReplyButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(mEnableGoogleAnalytics)
		  		{
			  		mTracker.send(new HitBuilders.EventBuilder()
			  			.setCategory("Button Category")
			  			.setAction("Click")
			  			.setLabel("Edit Response Reply")
			  			.build());
		  		}
				
				mProgressbar.setVisibility(View.INVISIBLE);
				hideKeyboard();
				
				String strResponseReplyText									= mResponseReplyTxtField.getText().toString().trim();
				// A reply made only of whitespace is trimmed to empty and rejected with a dialog.
				if(strResponseReplyText == null || strResponseReplyText.length() == 0 )
				{
					if (!OwnerSigninActivity.this.isFinishing()) 
	    			{
						AlertDialog alertDialog		= new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("Response cannot be empty.");
						
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
						{
						  public void onClick(DialogInterface dialog, int which) 
						  {
							  dialog.dismiss();
						  }
						});
						
						alertDialog.show();
						
						TextView messageView 			= (TextView)alertDialog.findViewById(android.R.id.message);
						if(messageView != null)
						{
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams)messageView.getLayoutParams();
			                currentParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity );
			                messageView.setLayoutParams(currentParams);
						}
						
						int titleId 					= getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				        TextView alertTitle 			= (TextView)alertDialog.findViewById(titleId);
				        if(alertTitle != null)
				        	alertTitle.setGravity(Gravity.CENTER);
	    			}
					
		            return;
				}
				
				try
				{
					mProgressbar.setVisibility(View.VISIBLE);
					
					// The URL carries only the IDs; the reply text is passed as the second task
					// parameter and sent in the form body.
					String strURL 											= String.format(Locale.US, "%sbusiness_response.php?pubid=%d&appid=%d&reviewid=%d&doupdate=0", 
																		  "https://api.reviews.example/owner/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, 
																		  myImprintRateElement.getReviewID()
																		);
					
					mResponseRelySubmitTask mResponseRelyTask = new mResponseRelySubmitTask();
					// The parameter order (URL, then text) has to match postdata[0] and
					// postdata[1] in doInBackground.
					mResponseRelyTask.execute(strURL, strResponseReplyText);
				}
				catch(Exception e)
				{
					mProgressbar.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
			}
		});
		
		// Starts the login panel scrolled to the top.
		mLoginScrollView.fullScroll(ScrollView.FOCUS_UP);
		
        /* 1 : Portrait Mode        2 : Landscape Mode */             
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Turns analytics on for this screen when a tracker ID is set for the current search location,
	 * then starts the Google Analytics activity report.
	 */
	protected void onStart()
	{
		super.onStart();
		
		/* Check If Google Analytics is enabled or it is not */
    	String trackerUA					= MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);  
    	// Analytics is enabled only for a non-empty ID that is not the excluded literal; otherwise
    	// mTracker stays null and every tracker call is skipped.
    	if(trackerUA != null && trackerUA.length() > 0 && !trackerUA.equalsIgnoreCase("UA-00000000-0"))
    	{
    		mEnableGoogleAnalytics			= true;
    		MyGlobalApp application			= (MyGlobalApp)this.getApplication();
    		mTracker 						= application.getTracker(MyGlobalApp.START_SEARCH_LOCATION); 
    	}
        
    	/* Start Google Analytics Session */
        if(mEnableGoogleAnalytics) 
        {
        	GoogleAnalytics.getInstance(this).reportActivityStart(this);   
        }
	}
	
	 @Override
	  protected void onStop()
	  {
		 // Stops the Google Analytics report only when onStart started one, so the two calls stay
		 // paired.
		 super.onStop(); 
	    
		 /* Close Google Analytics Session */
	     if(mEnableGoogleAnalytics) 
	        GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
		
	/**
	 * Chooses the visible panel on every resume from the stored login flag, so a login or logout
	 * made elsewhere shows up when the user returns here.
	 */
	protected void onResume()
	{
		try
		{
			String ownerKey	= String.format("%s%s",
										myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""),
										myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", "")
									 );
			
			// The key is built the same way as in login and logout; a true flag shows the response
			// panel and the logout button.
			if(MyGlobalApp.checkOwnerLogins(ownerKey))
			{
				mLoginScrollView.setVisibility(View.GONE);
				mOwnerLogoutButton.setVisibility(View.VISIBLE);
				mResponseScrollView.setVisibility(View.VISIBLE);
			}
			else
			{
				mLoginScrollView.setVisibility(View.VISIBLE);
				mOwnerLogoutButton.setVisibility(View.GONE);
				mResponseScrollView.setVisibility(View.GONE);
			}
			
		    /* Send Google Analytics for the current View */        
		    Bundle firebaseBundle 				= new Bundle();
            // A Firebase view-item event is logged on every resume, and Google Analytics gets a
            // screen view only when it is enabled.
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
    		firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OwnerSigninActivity");
    		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, firebaseBundle);
    				
    		if(mEnableGoogleAnalytics) 
    		{
    			mTracker.setScreenName("OwnerSigninActivity");
    			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    		}
		}
		catch(Exception ex)
		{
			
		}
		
		// Any exception above, e.g. a null business name, skips the panel choice and analytics,
		// but super.onResume still runs.
		super.onResume();
	}
	
	/**
	 * Requests portrait again and applies the same full-screen rule as onCreate, based on the
	 * orientation now reported by the resources.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		/* 1 : Portrait Mode        2 : Landscape Mode */             
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
		int currentOrientation					= getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else 
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Adds nothing to the default handling; this screen starts no activity for a result.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Touches not consumed by a child view reach here and go to the gesture detector, whose result
	 * becomes the return value.
	 */
	public boolean onTouchEvent (MotionEvent me)    
	{      
	    return mGestureDetector.onTouchEvent(me);  
	}
	
	/**
	 * Only a mostly horizontal swipe to the right acts: it closes the screen like the back button.
	 * Every other case returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			// ignore mostly vertical flings
	        if(Math.abs(e1.getY() - e2.getY()) > 250) 
	        {
	            // e.g. a fling from y=100 to y=400 moves 300 px vertically, more than 250, and is
	            // rejected before any horizontal check.
	            return false;
	        } 
	        else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) 
	        {
	        	
	        } 
	        else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) 
	        {
	            // Reached when the finger moves more than 120 px to the right at over 200 px/s,
	            // e.g. from x=50 to x=300 at 800 px/s.
	            if(mEnableGoogleAnalytics)
	    		{
	    	  		mTracker.send(new HitBuilders.EventBuilder()
	    	  			.setCategory("GestureDetector Category")
	    	  			.setAction("onFling")
	    	  			.setLabel("Go Back")
	    	  			.build());
	    		}
	    		
	    		Intent backIntent =  new Intent();
	    		backIntent.putExtra("actionMode", "");
	    		setResult(-1, backIntent);
	    		finish();
	    		return true;
	        }
	        else if (e1.getY() - e2.getY() > 120 &&  Math.abs(velocityX) > 200) 
	        {
	        	
	        }
	        else if (e2.getY() - e1.getY() > 120 &&  Math.abs(velocityX) > 200) 
	        {
	        	
	        }
		}
		catch(Exception ex)
		{
			
		}
		
		// Left swipes, vertical swipes and any exception all end here, so the event is reported as
		// not handled.
		return false;
	}

	/**
	 * Handles the back key itself so it returns the same result intent as the back button instead
	 * of the default back behaviour.
	 */
	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event)
   	{   	
   		if(keyCode == KeyEvent.KEYCODE_BACK) 
   		{
   			if(mEnableGoogleAnalytics)
	  		{
		  		mTracker.send(new HitBuilders.EventBuilder()
		  			.setCategory("Keycode Category")
		  			.setAction("Click")
		  			.setLabel("Go Back")
		  			.build());
	  		}
   			
   			Intent backIntent =  new Intent();
			backIntent.putExtra("actionMode", "");
			setResult(-1, backIntent);
			finish();
            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        }
		
   		// Every key other than back gets the default handling.
   		return super.onKeyDown(keyCode, event);
   	}
   	
   	/**
   	 * The remaining gesture callbacks do nothing and return false where a value is needed, leaving
   	 * onFling as the only gesture this screen uses.
   	 */
   	public boolean onDown(MotionEvent downEvent) 
	{
    	return false;
	}

	public void onLongPress(MotionEvent e) 
	{
	
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY)
	{
		return false;
	}

	public void onShowPress(MotionEvent e) 
	{
	
	}
	
	public boolean onSingleTapUp(MotionEvent singleTapUpEvent)
	{
		return false;
	}

	/**
	 * Gives any view that registers this activity as its touch listener the same gesture handling
	 * as onTouchEvent.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Clears focus from all three text fields, then hides the soft keyboard using the window token
	 * of whichever view has focus afterwards; if no view has focus, nothing is hidden.
	 */
	private void hideKeyboard() 
	{
    	mResponseReplyTxtField.clearFocus();
    	mUsernameTxtField.clearFocus();
    	mPasswordTxtField.clearFocus();
    	
		View view 						= this.getCurrentFocus();      
	    if (view != null) 
	    {
	        InputMethodManager imm 		= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
    }
}

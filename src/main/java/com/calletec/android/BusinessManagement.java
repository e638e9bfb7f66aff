/*
 * Runs a screen where the user writes a review of one business, given as an Imprint rebuilt from
 * the launching intent's extras. The form has name, email, subject, city, review text, a star
 * rating, a "genuine" checkbox and up to six image slots. Each slot opens a picker, and
 * onActivityResult turns the chosen picture into a file path kept in uploadedFileNames. Pressing
 * submit checks the form, packs the fields into the query string and hands the URL and review text
 * to mReviewSubmitTask. That task runs submitReviewData on a background thread: a multipart POST
 * when images are attached, a form-encoded POST otherwise. The JSON reply becomes a result dialog,
 * and a success closes the screen. Header colours, the logo, analytics, swipe-to-go-back and the
 * back key are handled here too, from settings held in MyGlobalApp.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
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

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessManagement extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener  {
	
	/**
	 * Multipart boundary shared by the Content-Type header and every part in submitReviewData.
	 * Each part starts with "--" plus this value, and the body ends with "--" plus this value plus
	 * "--", so the value must not appear inside any part's content.
	 */
	private static String HTTP_FIELD_BOUNDARY = "==================================";

	// PROGRESS INDICATOR
	ProgressBar mProgressbar;
	
	////////GESTURE DETECTION CAPABILITES////////////////////	
	  private GestureDetector mGestureDetector;	  
    ////////GESTURE DETECTION CAPABILITES////////////////////
    
    // TITLE TEXT VIEW
    TextView mImprintWriteReviewTitle;
	
	// IMAGE ATTACHMENT RELATED
	private static int INTENT_CODE_SELECT_PICTURE_1 = 10;
	/**
	 * Request codes 10 to 15 give one code to each image slot. onActivityResult tells slots apart
	 * by these codes alone, so they must stay distinct from each other and from 7890, which the
	 * sign-in screen uses.
	 */
	private static int INTENT_CODE_SELECT_PICTURE_2 = 11;
	private static int INTENT_CODE_SELECT_PICTURE_3 = 12;
	private static int INTENT_CODE_SELECT_PICTURE_4 = 13;
	private static int INTENT_CODE_SELECT_PICTURE_5 = 14;
	private static int INTENT_CODE_SELECT_PICTURE_6 = 15;
	
	private ImageView mBackButton;
	LayoutInflater mSaverCouponInflater;
	
    private Handler mSaveCouponDataHandler = new Handler();	
	
	boolean mIsStickyHeader = false;
	RelativeLayout mStickyHeaderLayout;
	ImageView mSkickyLogoImageView;
	ImageView mStickyHeaderSearch;	
    
	RelativeLayout mRefineMenuLayout;
	// FIREBASE ANALYTICS
	private FirebaseAnalytics mFirebaseAnalytics; 
	
	// INITIALIZE BUSINESS / IMPRINT
	private Imprint myImprint;
	
	// REVIEW SUBMISSION RELATED
	private ImageView mReviewSubmitButton;
	private Button mReviewSignButton;
	private ScrollView mReviewScrollView;
	private LinearLayout mReviewContainerLayout;
	RatingBar mReviewRatingBar;
	EditText mReviewUsernameTxtField, mReviewEmailTxtField, mReviewSubjectField, mReviewTextField, mReviewCityField;
	public Drawable mEditTextDrawablRight; // USED FOR ADDING THE CANCEL CROSS IN EDIT TEXT 
	
	/**
	 * Submission is refused while this box is unchecked. Besides direct taps, it is also toggled
	 * by clicks on the two non-terms spans of the verify sentence (see MyClickableSpan).
	 */
	CheckBox chkVerifyGeninue;
	TextView verifyIndicatorText;
	
	// FOR IMAGE ATTACHMENTS
    ArrayList<String> uploadedFileNames;
	/**
	 * Counts how many times "add another image" was pressed, from 0 up to 5. Value n means
	 * containers 2 through n+1 have been made visible.
	 */
	int currentFileContainerIndex;
	
	// IMAGE CHOOSER VIEWS
	TextView mReviewChooserTitle;
	
	/**
	 * Each image slot has three views: a container, a button that opens the picker, and a name
	 * view. The name view shows the file name, and its tag holds the full path currently counted
	 * in uploadedFileNames for that slot.
	 */
	LinearLayout mReviewFileContainer1;
	Button mChooseFileButton1;
	TextView mChooseFileNameView1;
	
	LinearLayout mReviewFileContainer2;
	Button mChooseFileButton2;
	TextView mChooseFileNameView2;	
	
	LinearLayout mReviewFileContainer3;
	Button mChooseFileButton3;
	TextView mChooseFileNameView3;
	
	LinearLayout mReviewFileContainer4;
	Button mChooseFileButton4;
	TextView mChooseFileNameView4;
	
	LinearLayout mReviewFileContainer5;
	Button mChooseFileButton5;
	TextView mChooseFileNameView5;

	LinearLayout mReviewFileContainer6;
	Button mChooseFileButton6;
	TextView mChooseFileNameView6;	

	Button mAddAnotherImageButton;	
	
	
	// ACTIVITY CREATION /////////////////////////////////////////////////////////////////////////
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Every findViewById below depends on setContentView having run first. The listeners set
		// up here read fields assigned later in onCreate only when they fire, and by then all of
		// them are assigned.
		super.onCreate(savedInstanceState);
		
		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. onConfigurationChanged
		// repeats this check so the fullscreen flag follows the current orientation.
		if(getResources().getConfiguration().orientation == 2) // Check landscape
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // No status bar
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Show status bar
           
        // Must come before any findViewById call, or every lookup returns null.
        setContentView(R.layout.imprint_business_listing);
        
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        
        /// STICKY HEADER IMPLEMENTATION ////////
        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);     
        
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse. The empty
		// catch then leaves the layout's own background, so a bad setting only loses the colour.
		if ((MyGlobalApp.SETTING_HEADER_BG_COLOR!=null) && (MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0))
		   try {
		     mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));       
		   } catch (Exception e) {
		   }
		
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        ////////////////
		
		mSaverCouponInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		
		// LOCAL PROGERSS BAR TO SHOW USER SOMETHING IS HAPPENING
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);			

        //Gesture detection
        mGestureDetector = new GestureDetector(this, this);
		
		// GET EXTRAS FROM INTENT DATA CALL
		final Bundle extras = getIntent().getExtras();

        // A drawable has empty bounds until they are set, so they are sized to the drawable's own
        // width and height to make it visible wherever it is drawn.
        mEditTextDrawablRight = ContextCompat.getDrawable(this,R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());		
		
		// Later used at submit time: the profile level decides ispaid, and the phone, name and
		// section id go into the request URL.
		myImprint = Imprint.fromBundle(extras);
		
		// Same parse-or-ignore handling as the sticky header colour, using the dark gray setting
		// for the form header.
		mRefineMenuLayout = (RelativeLayout) findViewById(R.id.review_write_headerview);
        if ((MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK!=null) && (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0))
        {
      	  try {
      		    mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
      	  } catch (Exception e) {}
        }
		
        // Consume clicks on the header
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
        	
        });
        
		 // BODY TITLE ////////////////
		 mImprintWriteReviewTitle = (TextView) findViewById(R.id.imprint_writereview_Title);	
		 mImprintWriteReviewTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);		  
		// The title text reuses the header background colour setting. An unparsable value keeps
		// the layout's text colour.
		if ((MyGlobalApp.SETTING_HEADER_BG_COLOR!=null) && (MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0))
		   try {
		  	 mImprintWriteReviewTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
		   } catch (Exception e) {
		   }		
		 
		 mBackButton = (ImageView) findViewById(R.id.write_review_back);
		 mReviewSubmitButton = (ImageView) findViewById(R.id.imprint_review_submit);
		 mReviewSignButton = (Button) findViewById(R.id.imprint_review_signin);
		 mReviewScrollView = (ScrollView) findViewById(R.id.reviewScrollView);
		 mReviewContainerLayout = (LinearLayout) findViewById(R.id.review_container_layout);

		 mReviewRatingBar = (RatingBar) findViewById(R.id.imprint_ratingbar);
		 // Starts at zero stars. A zero rating at submit time shows the "empty" dialog, so at
		 // least one star must be chosen.
		 mReviewRatingBar.setRating(0);
		 
		 mReviewUsernameTxtField = (EditText) findViewById(R.id.review_name_textfield);
		 mReviewEmailTxtField = (EditText) findViewById(R.id.review_email_textfield);
		 mReviewSubjectField = (EditText) findViewById(R.id.review_subject_textfield);
		 mReviewCityField = (EditText) findViewById(R.id.search_city_textfield);
		 mReviewTextField = (EditText) findViewById(R.id.search_review_textfield);	
		 
	 	// Select the whole field text when it gets focus
			 mReviewUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			       // All five text fields select their whole text on focus. Typing then replaces
			       // prefilled values, such as the city set from START_SEARCH_LOCATION or the name
			       // and email copied from the signed-in user.
			       @Override public void onFocusChange(View v, boolean hasFocus) { 
			           if (hasFocus)                	   
			        	   mReviewUsernameTxtField.selectAll();
			       }
			  });
	         
			 mReviewEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			       @Override public void onFocusChange(View v, boolean hasFocus) { 
			           if (hasFocus) 
			        	   mReviewEmailTxtField.selectAll();
			       }
			  });  
			 
			 mReviewSubjectField.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			       @Override public void onFocusChange(View v, boolean hasFocus) { 
			           if (hasFocus) 
			        	   mReviewSubjectField.selectAll();
			       }
			  });  
			 
			 mReviewCityField.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			       @Override public void onFocusChange(View v, boolean hasFocus) { 
			           if (hasFocus) 
			        	   mReviewCityField.selectAll();
			       }
			  });    
			 
			 mReviewTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			       @Override public void onFocusChange(View v, boolean hasFocus) { 
			           if (hasFocus) 
			        	   mReviewTextField.selectAll();
			       }
			  });  			 
		  
		// Holds the absolute path of each chosen image, kept to at most one entry per slot by
		// onActivityResult. submitReviewData sends a multipart body only when this list is
		// non-empty.
		uploadedFileNames = new ArrayList<String>();
		
		// IMAGE ATTACH CONTROLS INITALIZE
		 currentFileContainerIndex = 0;
		 
		 // IMAGE CHOOSER VIEWS
		 mReviewChooserTitle = (TextView) findViewById(R.id.review_choose_file_Title);
		 mReviewChooserTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		 
		 mReviewFileContainer1 = (LinearLayout) findViewById(R.id.review_file_container1);
		 mChooseFileButton1 = (Button) findViewById(R.id.imprint_choose_file1);
		 mChooseFileButton1.setOnClickListener(new View.OnClickListener() {			 
			    @Override
			    public void onClick(View arg0) {
				  Intent intent = new Intent(); 
			      intent.setType("image/*"); 
			      intent.setAction(Intent.ACTION_GET_CONTENT);
			      // The "image for" extra rides on the inner intent. Routing the result depends on
			      // the request code, not on this extra.
			      intent.putExtra("image for", "1");				    	
			      startActivityForResult(Intent.createChooser(intent, "Choose Image"), INTENT_CODE_SELECT_PICTURE_1);
			    }	
		 });
		 
		 
		 mChooseFileNameView1 = (TextView) findViewById(R.id.imprint_choose_file_name1);	
		 mChooseFileNameView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		 
		 ///////////2nd -> 6th attachment file containers //////////////////////////////////////////		
		 mReviewFileContainer2 = (LinearLayout) findViewById(R.id.review_file_container2);
		 mChooseFileButton2 = (Button) findViewById(R.id.imprint_choose_file2);
		 // Slots 2 to 6 repeat slot 1's picker launch and differ only in the extra value and the
		 // request code.
		 mChooseFileButton2.setOnClickListener(new View.OnClickListener() {			 
			    @Override
			    public void onClick(View arg0) {
			    	Intent intent = new Intent(); 
				      intent.setType("image/*"); 
				      intent.setAction(Intent.ACTION_GET_CONTENT);
				      intent.putExtra("image for", "2");		           
				      startActivityForResult(Intent.createChooser(intent, "Choose Image"), INTENT_CODE_SELECT_PICTURE_2);
			    }	
		 });
		 mChooseFileNameView2 = (TextView) findViewById(R.id.imprint_choose_file_name2);	
		 mChooseFileNameView2.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		 
		 
		 mReviewFileContainer3 = (LinearLayout) findViewById(R.id.review_file_container3);
		 mChooseFileButton3 = (Button) findViewById(R.id.imprint_choose_file3);
		 mChooseFileButton3.setOnClickListener(new View.OnClickListener() {			 
			    @Override
			    public void onClick(View arg0) {
			    	Intent intent = new Intent(); 
				      intent.setType("image/*"); 
				      intent.setAction(Intent.ACTION_GET_CONTENT);
				      intent.putExtra("image for", "3");		            
				      startActivityForResult(Intent.createChooser(intent, "Choose Image"), INTENT_CODE_SELECT_PICTURE_3);
			    }	
		 });
		 mChooseFileNameView3 = (TextView) findViewById(R.id.imprint_choose_file_name3);	
		 mChooseFileNameView3.setTypeface(MyGlobalApp.mSofiaProRegulartf);		 
		 

		 mReviewFileContainer4 = (LinearLayout) findViewById(R.id.review_file_container4);
		 mChooseFileButton4 = (Button) findViewById(R.id.imprint_choose_file4);		 
		 mChooseFileButton4.setOnClickListener(new View.OnClickListener() {			 
			    @Override
			    public void onClick(View arg0) {
			    	Intent intent = new Intent(); 
				      intent.setType("image/*"); 
				      intent.setAction(Intent.ACTION_GET_CONTENT);
				      intent.putExtra("image for", "4");		            
				      startActivityForResult(Intent.createChooser(intent, "Choose Image"), INTENT_CODE_SELECT_PICTURE_4);
			    }	
		 });
		 mChooseFileNameView4 = (TextView) findViewById(R.id.imprint_choose_file_name4);
		 mChooseFileNameView4.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		 
		 
		 mReviewFileContainer5 = (LinearLayout) findViewById(R.id.review_file_container5);
		 mChooseFileButton5 = (Button) findViewById(R.id.imprint_choose_file5);
		 mChooseFileButton5.setOnClickListener(new View.OnClickListener() {			 
			    @Override
			    public void onClick(View arg0) {			    	
		            Intent intent = new Intent();
		            intent.setType("image/*");
		            intent.setAction(Intent.ACTION_GET_CONTENT);
		            intent.putExtra("image for", "5");		            
		            startActivityForResult(Intent.createChooser(intent,"Choose Image"), INTENT_CODE_SELECT_PICTURE_5);
			    }	
		 });
		 mChooseFileNameView5 = (TextView) findViewById(R.id.imprint_choose_file_name5);		
		 mChooseFileNameView5.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		 
		 
		 mReviewFileContainer6 = (LinearLayout) findViewById(R.id.review_file_container6);		 
		 mChooseFileButton6 = (Button) findViewById(R.id.imprint_choose_file6);
		 mChooseFileButton6.setOnClickListener(new View.OnClickListener() {			 
			    @Override
			    public void onClick(View arg0) {			    	
			    	Intent intent = new Intent(); 
				      intent.setType("image/*"); 
				      intent.setAction(Intent.ACTION_GET_CONTENT);
				      intent.putExtra("image for", "6");		            
				      startActivityForResult(Intent.createChooser(intent, "Choose Image"), INTENT_CODE_SELECT_PICTURE_6);
			    }	
		 });		 
		 mChooseFileNameView6 = (TextView) findViewById(R.id.imprint_choose_file_name6);	
		 mChooseFileNameView6.setTypeface(MyGlobalApp.mSofiaProRegulartf);		 
		 
		 mAddAnotherImageButton = (Button) findViewById(R.id.imprint_add_another_Image);
		 mAddAnotherImageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mProgressbar.setVisibility(View.INVISIBLE);
						// Each press shows the next container: from 0, the first press makes it 1
						// and shows container 2, and the fifth press makes it 5 and shows
						// container 6. At 5 the button is hidden, so the index cannot go past 5
						// and no seventh slot is reached.
						currentFileContainerIndex++;
						
						if (1==currentFileContainerIndex)
						  mReviewFileContainer2.setVisibility(View.VISIBLE);
						else if(2==currentFileContainerIndex)
						  mReviewFileContainer3.setVisibility(View.VISIBLE);
						else if(3==currentFileContainerIndex)
						  mReviewFileContainer4.setVisibility(View.VISIBLE);
						else if(4==currentFileContainerIndex)
						  mReviewFileContainer5.setVisibility(View.VISIBLE);
						else if(5==currentFileContainerIndex)
						  mReviewFileContainer6.setVisibility(View.VISIBLE);	
						
						// HIDE THE BUTTON ONCE THE LAST CONTAINER IS SHOWN
						if(currentFileContainerIndex<5)						
						   mAddAnotherImageButton.setVisibility(View.VISIBLE);
						else {	
						   mAddAnotherImageButton.setVisibility(View.GONE);
						}							
					}	
		 });
		 // Touches on the button also go to the gesture detector. onDown and onSingleTapUp return
		 // false, so a plain tap is reported as unhandled and the button's click still runs. Only
		 // a qualifying left-to-right fling closes the screen.
		 mAddAnotherImageButton.setOnTouchListener(this);
		 
		 // DEFAULT VISIBILITY FOR DISPLAYING "CHOOSE FILES" IMAGE AREA
		 mReviewFileContainer1.setVisibility(View.GONE);
		 // Every image container starts hidden. The add-another button reveals containers 2 to 6
		 // one at a time.
		 mReviewFileContainer2.setVisibility(View.GONE);
		 mReviewFileContainer3.setVisibility(View.GONE);
		 mReviewFileContainer4.setVisibility(View.GONE);
		 mReviewFileContainer5.setVisibility(View.GONE);
		 mReviewFileContainer6.setVisibility(View.GONE);
		 
		 // DEFAULT CHECKBOX VIEW IMPLIMENTATION FOR CONFIRM TERMS & CONDITIONS
		 chkVerifyGeninue = (CheckBox) findViewById(R.id.cbverifygenuine);
		 
		 verifyIndicatorText = (TextView) findViewById(R.id.imprint_verify_indicator);
		 // The span offsets below are tied to this exact text. The first part is 69 characters
		 // (0–69), "agree with all terms and conditions" is 35 (69–104), and the rest is 120
		 // (104–224), for 224 in total. Changing the wording means recomputing all of them; an end
		 // past the text length makes setSpan throw.
		 SpannableString verifytext = new SpannableString("I verify that this review is my genuine opinion of this business and agree with all terms and conditions of this app. I understand that by submitting this review that I am not communicating directly with the business itself.");
		 MyClickableSpan termsnconditions = new MyClickableSpan("I verify that this review is my genuine opinion of this business and ");
		 MyClickableSpan termsnconditions_off = new MyClickableSpan("agree with all terms and conditions");
		 // substring(104) yields exactly the text from the end of the terms phrase to the end of
		 // the sentence, so this span's text has no "terms and conditions" and its click toggles
		 // the checkbox.
		 MyClickableSpan termsnconditions2 = new MyClickableSpan(verifytext.toString().substring(104));
		 
		 
		 // Spans are set with flags 0. The first and last spans toggle the checkbox when clicked;
		 // the middle one holds the terms phrase and does nothing.
		 verifytext.setSpan(termsnconditions, 0,  69, 0);
		 verifytext.setSpan(termsnconditions_off, 69, 104, 0);
		 verifytext.setSpan(termsnconditions2, 104, 224, 0);
		
		// Text colors: black, the terms part in blue, then black again
		verifytext.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 69, 0);
		verifytext.setSpan(new ForegroundColorSpan(Color.BLUE), 69, 104, 0);
		verifytext.setSpan(new ForegroundColorSpan(Color.BLACK), 104, 224, 0);
				 		 
		 // ClickableSpan.onClick fires only when the TextView has LinkMovementMethod, which turns
		 // taps into span clicks.
		 verifyIndicatorText.setMovementMethod(LinkMovementMethod.getInstance());
		 verifyIndicatorText.setText(verifytext, TextView.BufferType.SPANNABLE);
		 verifyIndicatorText.setSelected(true);
		 
		// INTIALIZE CITY FIELD FROM DEFAULT LOCATION WHERE USER SEARCH STARTS --
		mReviewCityField.setText(MyGlobalApp.START_SEARCH_LOCATION);
		
		 // BACK BUTTON
		 mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the progress bar and closes the screen, returning to the calling activity
				// without a result.
				mProgressbar.setVisibility(View.INVISIBLE);
				 finish();
			}
		});
		 mBackButton.setOnTouchListener(this);
		 
		 // Opens MainContainerActivity in its "Log In" mode with request code 7890. When it
		 // returns RESULT_OK, onActivityResult copies the signed-in user's name and email into the
		 // form.
		 mReviewSignButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 mProgressbar.setVisibility(View.INVISIBLE);
					Intent mainContainerActivity = new Intent(
							BusinessManagement.this,
							MainContainerActivity.class);
					mainContainerActivity.putExtra("DefaultFragmentMode", "Log In");
					startActivityForResult(mainContainerActivity,7890);				 
			 }
		 });
		 mReviewSignButton.setOnTouchListener(this);
		 
		 mReviewSubmitButton.setOnClickListener(new View.OnClickListener() {			 
			  @Override
			  public void onClick(View v) {
				  // Name, subject and a non-zero rating are required. Email, city and review text
				  // may be empty. When a required field is missing, a dialog explains it and the
				  // handler returns before anything is sent.
				  String mUserNameStr = mReviewUsernameTxtField.getText().toString().trim();
				  String mubjectStr = mReviewSubjectField.getText().toString().trim();
				  
				  Boolean emptyUserName = mUserNameStr==null || mUserNameStr.length()==0;
				  Boolean emptySubject = mubjectStr==null || mubjectStr.length()==0;
				  
				  if (emptyUserName||emptySubject || 0==mReviewRatingBar.getRating()) {
				      // A dialog must not be shown on a finishing activity, because its window is
				      // going away. Skipping the dialog still returns and blocks submission.
				      if (!BusinessManagement.this.isFinishing()) {
					    	 AlertDialog alertDialog  = new AlertDialog.Builder(BusinessManagement.this,3).create();
							 alertDialog.setMessage("Name or review title or rating star is empty");
							 alertDialog.setButton(Dialog.BUTTON_POSITIVE,"OK",
									 new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
										    dialog.dismiss();
										} // End of onClick(DialogInterface dialog,int whichButton)
									}); // End of alertDialog.setButton("OK",
							 alertDialog.show();
							 
							 // The dialog's message is centred and given a top margin of 10 times
							 // the screen density, so 10dp; a density of 2.0 gives 20px. The cast
							 // relies on the message view's parent using FrameLayout layout
							 // params.
							 TextView dialogMessageView = (TextView)alertDialog.findViewById(android.R.id.message); 
							 if (dialogMessageView!=null) {
							 	dialogMessageView.setGravity(Gravity.CENTER);
		          				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogMessageView.getLayoutParams();
		          				layoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
		          				dialogMessageView.setLayoutParams(layoutParams);
		          			}	
							 
		          			// Looks up the platform's "alertTitle" view id by name. getIdentifier
		          			// returns 0 when there is no such id, findViewById then gives null,
		          			// and the null check skips centring.
		          			int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"); 
		          			TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId); 
		          			if (alertTitle!=null) alertTitle.setGravity(Gravity.CENTER); 
						}						 
					return;
				  }
				  // Reached only once the required fields pass. An unchecked genuine box shows its
				  // own dialog and also returns without sending.
				  if (!chkVerifyGeninue.isChecked()) {
				      //Alert showing dialog box
				      if (!BusinessManagement.this.isFinishing()) {
				    	    AlertDialog alertDialog  = new AlertDialog.Builder(BusinessManagement.this, 3).create();
			    	 		alertDialog.setMessage("You must verify that this review is genuine!");
			    	 		alertDialog.setButton(Dialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } // End of onClick(DialogInterface dialog, int whichButton)
			    			}); // End of alertDialog.setButton("OK",
			    	 		alertDialog.show();			    						
	
			    	 		TextView dialogMessageView = (TextView)alertDialog.findViewById(android.R.id.message);	
			    	 		if (dialogMessageView!=null) {
			    	 		  	dialogMessageView.setGravity(Gravity.CENTER);
			                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogMessageView.getLayoutParams();
			                    layoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
			                    dialogMessageView.setLayoutParams(layoutParams);	                	 				                    
			    	 		}
	
			    	 		int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"); 
			    	 		TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);  			
			    	 		if (alertTitle!=null) alertTitle.setGravity(Gravity.CENTER);							 

					  }
					  return;
				  }
				  
				  // ADD FACEBOOK/GOOGL/TWITTER ID IF LOGGED IN	
				String loginSource = "";
				// With no signed-in user or no login type, loginSource stays empty. All three
				// social ids then stay empty strings, and they are still sent as empty query
				// parameters.
				if (MyGlobalApp.mLoginGlobalUser!=null && MyGlobalApp.mLoginGlobalUser.getLoginType()!=null)
					loginSource = MyGlobalApp.mLoginGlobalUser.getLoginType();
				
				String facebookID = "";
				String googleID = "";
				String twitterID = "";
				
				// Compares case-insensitively, so the login type's letter case does not matter. At
				// most one of the three ids is filled, with the user's social login id.
				if (loginSource.equalsIgnoreCase("facebook")) 
					facebookID = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
				
				else if (loginSource.equalsIgnoreCase("google"))
					googleID = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
				
				else if (loginSource.equalsIgnoreCase("twitter"))
					twitterID = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
				
				 
				 // SUBMIT REVIEW REST SERVICE ///////////////////////////////////
				  
				  // IS THIS A PAID BUSINESS LISTING
				  boolean isBusinessPremiumLevel = (myImprint.getProfileLevel() > 0);

				  // Building the URL can throw UnsupportedEncodingException when ENCODING_CHARSET
				  // names an unknown charset. The catch prints the trace and nothing is submitted.
				  try {
					  
					  // A missing phone becomes empty. Every non-alphanumeric character is then
					  // stripped before the phone goes into the URL, so "(555) 123-4567" becomes
					  // "5551234567".
					  String phone = myImprint.getPhone();
					  if (phone==null) phone = "";
					  
					  // Locale.US makes the decimal separator a dot whatever the device locale;
					  // 3.5 stars gives "&rating=3.500000". This piece carries its own leading "&"
					  // because it fills the %s that directly follows the email value.
					  final String rating = String.format(Locale.US, "&rating=%f",mReviewRatingBar.getRating());  
					  // URLEncoder uses form encoding, which turns spaces into "+". Each "+" is
					  // then replaced with "%20", so "Joe Smith" is sent as "Joe%20Smith"; a real
					  // plus in the input was already encoded as "%2B" and is not affected.
					  // reviewername is the user's name, while name and phone belong to the
					  // business. ispaid prints as true or false, and pubid, appid and sectionid
					  // must be integer types for %d.
					  final String urlString = String.format(Locale.US, 
							  "https://api.directory.example/reviews/" + "write-review.php?pubid=%d&appid=%d&reviewername=%s&" +
					  		                                 "subject=%s&city=%s&email=%s%s&facebookuserid=%s&googleuserid=%s&twitteruserid=%s&name=%s&phone=%s&ispaid=%b&sectionid=%d", 
							  MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID,
							  URLEncoder.encode(mUserNameStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
				                "%20"),
				              URLEncoder.encode(mubjectStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
			                "%20"),
			              URLEncoder.encode(mReviewCityField.getText().toString().trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
		                "%20"), 
		              URLEncoder.encode(mReviewEmailTxtField.getText().toString().trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
	                "%20"), rating, URLEncoder.encode(facebookID, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
                "%20"),URLEncoder.encode(googleID.trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
                "%20"), URLEncoder.encode(twitterID.trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
                        "%20"),
						  URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
			                "%20"),
			              phone.replaceAll("[^a-zA-Z0-9]",""), isBusinessPremiumLevel, myImprint.getSectionID());		           				  

					  
		           // The review body is not part of the URL. It goes as the task's second argument
		           // into the POST body built by submitReviewData.
		           final String subject = mReviewTextField.getText().toString().trim();         

		           // An AsyncTask instance can be executed only once, so each submit press creates
		           // a fresh task.
		           new mReviewSubmitTask().execute(urlString, subject);

				      } catch (Exception e) {
				    	    e.printStackTrace();
				      }
			  }
		 });
		 
		 mReviewSubmitButton.setOnTouchListener(this);
		 
		 // Starts the form scrolled to its top.
		 mReviewScrollView.fullScroll(View.FOCUS_UP);
		 
		 // MAKE SURE ONLY ONE ORIENTATION IS ALLOWED ANY TIME ///////		   
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 
	}
	
	// TOGGLES THE VERIFY CHECKBOX WHEN THE TEXT OUTSIDE THE TERMS PART IS CLICKED
	class MyClickableSpan extends ClickableSpan {
		/**
		 * The text this span covers. onClick checks it to decide whether the span toggles the
		 * checkbox.
		 */
		String clicked ;
		public MyClickableSpan(String whichClick) {
			clicked = whichClick;
		}
        @Override
        public void onClick(View tv) {
        	// Only the span whose text contains "terms and conditions" (offsets 69–104) is
        	// excluded. Clicking either of the other two spans flips the checkbox.
        	if(!clicked.contains("terms and conditions")){
        		chkVerifyGeninue.setChecked(chkVerifyGeninue.isChecked()?false:true);        		
        	}
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {// override updateDrawState
            // Not calling the parent method also skips the default link colour. The
            // ForegroundColorSpans set in onCreate therefore decide the colour, and the underline
            // is off.
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }	 	
	
	// ASYNC OPERATION FOR SUBMITTING REVIEW TEXT
	 private class mReviewSubmitTask extends AsyncTask<String, Void, JSONObject> {
		 @Override		    
		 protected JSONObject doInBackground(String... urls) { 		    	
			 // Runs on a worker thread. urls[0] is the full request URL and urls[1] is the review
			 // text. A null return stands for a failed submission.
			 return submitReviewData(urls[0], urls[1]);
		 }	    

		 @Override	    
		 protected void onPostExecute(JSONObject result) {		
		     try {
				 // The response must have a "status" string and a "result" array. The first array
				 // entry is the text shown in either dialog. A missing key ends in the empty catch
				 // and shows no dialog; no response at all (a failed submission) shows the error one.
				 String status = result == null ? "error" : result.getString("status");
				 // With no response, a one-entry array holding a generic message is used, so the
				 // error dialog below still has text at index 0.
				 final JSONArray jsonResult = result == null ? new JSONArray().put("Error in processing data. please try it again.") : result.getJSONArray("result");
				 
				 // A status of "error" in any letter case takes this branch. Any other status
				 // value is treated as success.
				 if (status.equalsIgnoreCase("error")) {
					 if (!BusinessManagement.this.isFinishing()) {
					  //Alert showing dialog box
              	 AlertDialog alertDialog  = new AlertDialog.Builder(BusinessManagement.this,3).create();
       	 		   alertDialog.setTitle("Review Error");
              		 alertDialog.setMessage(jsonResult.getString(0));
              		 alertDialog.setButton(Dialog.BUTTON_POSITIVE,"OK",
              		     new DialogInterface.OnClickListener() {
              			    public void onClick(DialogInterface dialog,int which) {
              				    dialog.dismiss();
              			    } // End of onClick(DialogInterface dialog,int whichButton)
              		    }); // End of alertDialog.setButton("OK",
              		 alertDialog.show();		

	       	 			TextView dialogMessageView = (TextView)alertDialog.findViewById(android.R.id.message); 
	       	 			if (dialogMessageView!=null) {
	       	 			  dialogMessageView.setGravity(Gravity.CENTER);
	       	 			  FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogMessageView.getLayoutParams();
	       	 			  layoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
	       	 			  dialogMessageView.setLayoutParams(layoutParams);	                	 				
	       	 			}
	
	       	 			int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"); 
	       	 			TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId); 
	       	 			if (alertTitle!=null) alertTitle.setGravity(Gravity.CENTER);									 	 			
					 }
	    	 	
				 } else {
		                // Notify users///////////
                    if (!BusinessManagement.this.isFinishing()) {
	              	        //Alert showing dialog box
	           	 		 AlertDialog alertDialog  = new AlertDialog.Builder(BusinessManagement.this,3).create();
	           	 		   alertDialog.setTitle("Review Success");
	           	 		   alertDialog.setMessage(jsonResult.getString(0));
	           	 		   alertDialog.setButton(Dialog.BUTTON_POSITIVE,"OK",
	           	 		     new DialogInterface.OnClickListener() {
	           	 			    public void onClick(DialogInterface dialog,int which) {
	           	 				    dialog.dismiss();
	           		   		      // Only the success dialog's OK closes the screen. After an error
	           		   		      // the form stays filled so the user can try again.
	           		   		      BusinessManagement.this.finish();	         	 			    
	           	 			    } // End of onClick(DialogInterface dialog,int whichButton)
	           	 		    }); // End of alertDialog.setButton("OK",
	           	 		   alertDialog.show();		

	           	 			TextView dialogMessageView = (TextView)alertDialog.findViewById(android.R.id.message); 
	           	 			if (dialogMessageView!=null) {
	           	 			  dialogMessageView.setGravity(Gravity.CENTER);
	           	 			  FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogMessageView.getLayoutParams();
	           	 			  layoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
	           	 			  dialogMessageView.setLayoutParams(layoutParams);	                	 				
	           	 			}
	
	           	 			int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"); 
	           	 			TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId); 
	           	 			if (alertTitle!=null) alertTitle.setGravity(Gravity.CENTER);									  
                 }
				 }
		     } catch (Exception e) {}
			
			 // Placed after the try/catch, so it runs after either dialog and also after a parse
			 // exception.
			 mProgressbar.setVisibility(View.INVISIBLE);
		 }
	}	
	
	/** {@inheritDoc} */
	  @Override
	  protected void onResume() {
		// Refreshes the logo, reports a screen view and prefills the name and email. These happen
		// on every resume, including the return from sign-in and from the image picker.
		try {
			rebrandAppLogo();
			
	        try {
	   			// Report screen view to Analytics
	   	      	mTracker.setScreenName("BusinessManagement");
	   	      	// When onStart left mTracker null, these calls throw a NullPointerException. The
	   	      	// inner catch prints it and the prefill below still runs.
	   	      	mTracker.send(new HitBuilders.ScreenViewBuilder().build());			
	        } catch (Exception e) {
	      	  e.printStackTrace();
	        }
	        
			// AUTOMATICALLY POPULATE REVIEW TEXTFIELD IF USER IF LOGGING IN	
			if (MyGlobalApp.mLoginGlobalUser!=null) {
				  // Typed name or email is overwritten by the signed-in user's values on each
				  // resume. Fields whose user value is null are left as they are.
				  if (MyGlobalApp.mLoginGlobalUser.getName()!=null)			  
				     mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
				  if (MyGlobalApp.mLoginGlobalUser.getEmail()!=null)
				     mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());			
			} 	    
		} catch(Exception e) {}
		
	    super.onResume();
	  } /** END onResume(). */	
	  
	  
	  @Override
	  public void onWindowFocusChanged(boolean hasFocus) {
		    super.onWindowFocusChanged(hasFocus);
	  }
	  
	  // GOOGLE ANALYTICS
	  private boolean mEnableGoogleAnalytics = false;
	  /**
	   * Set together with mEnableGoogleAnalytics in onStart when a usable tracking id exists for
	   * START_SEARCH_LOCATION. Otherwise it stays null.
	   */
	  private Tracker mTracker = null;
	  
	  /** LIFECYCLE STATE CALLBACK(s) ***/
	  /** {@inheritDoc} */
	  @Override
	  protected void onStart() {
	    super.onStart();
	    
		//GoogleAnalytics 
		String rawGoogleAnalyticsKey = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		
		// The id is looked up by the starting search location. A null id, an empty one, or one
		// equal to the fixed literal compared here leaves analytics off for this screen.
		if (rawGoogleAnalyticsKey != null && rawGoogleAnalyticsKey.length() >0 && !rawGoogleAnalyticsKey.equalsIgnoreCase("UA-00000000-0")) {
	   	    mEnableGoogleAnalytics = true;
	        mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);  		   	   
	    }
		
	    // Paired with reportActivityStop in onStop, which checks the same flag, so start and stop
	    // reports stay balanced.
	    if (mEnableGoogleAnalytics)
	    	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }

	  /** {@inheritDoc} */
	  @Override
	  protected void onStop() {
	    super.onStop();

	    if (mEnableGoogleAnalytics)
	    	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
	  /** LIFECYCLE STATE CALLBACK(s) ***/
	  
	// CONFIGURATION CHANGES (LAND/PORTRAIT) //////////////////////////////////////
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Set orientation to portrait as default orientation
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Uses the same landscape test as onCreate: fullscreen in landscape, status bar shown
		// otherwise.
		if(getResources().getConfiguration().orientation == 2) // Check landscape
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // No status bar
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Show status bar
		
		super.onConfigurationChanged(newConfig);		
	}	
    
	// RESULT CALL BACK
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		
		// Only successful results are handled. A cancelled picker or sign-in leaves the form
		// unchanged, and super is still called below.
		if (resultCode == RESULT_OK) {  
			// The result of the sign-in screen started with code 7890. It fills name and email the
			// same way onResume does.
			if (requestCode==7890) {
				// AUTOMATICALLY POPULATE REVIEW TEXTFIELD IF USER IF LOGGING IN		
				   if (MyGlobalApp.mLoginGlobalUser!=null) {
					   if (MyGlobalApp.mLoginGlobalUser.getName()!=null)			   
						   mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
					   if (MyGlobalApp.mLoginGlobalUser.getEmail()!=null)
						   mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());			
				   }					
								
		   } else if (requestCode == INTENT_CODE_SELECT_PICTURE_1) {  
               // On success the picker returns the image URI in the intent's data. getPath turns
               // it into a file path, falling back to the URI's own path.
               Uri selectedImageUri = data.getData();
               final String selectedImagePath = getPath(selectedImageUri);      
               
       		   // ADD FILENAME TO ARRAY FOR MULTIPART TRANSPORT
               uploadedFileNames.add(selectedImagePath);
               // The new path is added first, then the slot's previous path (its tag) is removed,
               // so each slot adds at most one entry. For example, with "/a.jpg" in slot 1,
               // picking "/b.jpg" leaves only "/b.jpg". On a first pick the tag is null and no
               // earlier entry of this slot is removed.
               uploadedFileNames.remove(mChooseFileNameView1.getTag());
               mChooseFileNameView1.setTag(selectedImagePath);
               
              // Shows only the part after the last "/", so "/storage/pics/img.jpg" is shown as
              // "img.jpg". With no "/" at all, lastIndexOf gives -1 and the whole path is shown.
              int startIndex = selectedImagePath.lastIndexOf("/");
              String filename=selectedImagePath.substring(startIndex+1);
               
               mChooseFileNameView1.setText(filename);               
       		   
		} else if (requestCode == INTENT_CODE_SELECT_PICTURE_2) {
               // Slots 2 to 6 follow slot 1's steps. Removing the old tag after adding the new
               // path keeps the same one-entry-per-slot result.
               Uri selectedImageUri = data.getData();
               final String selectedImagePath = getPath(selectedImageUri);      
       		   // ADD FILENAME TO ARRAY FOR MULTIPART TRANSPORT
               uploadedFileNames.add(selectedImagePath );
      		   
               int startIndex = selectedImagePath.lastIndexOf("/");
               String filename=selectedImagePath.substring(startIndex+1);

               uploadedFileNames.remove(mChooseFileNameView2.getTag());
               mChooseFileNameView2.setTag(selectedImagePath);
               mChooseFileNameView2.setText(filename);
       		   
		} else if (requestCode == INTENT_CODE_SELECT_PICTURE_3) {
               Uri selectedImageUri = data.getData();
               final String selectedImagePath = getPath(selectedImageUri); 
               
       		   // ADD FILENAME TO ARRAY FOR MULTIPART TRANSPORT
               uploadedFileNames.add(selectedImagePath );
      		   
               int startIndex = selectedImagePath.lastIndexOf("/");
               String filename=selectedImagePath.substring(startIndex+1);

               uploadedFileNames.remove(mChooseFileNameView3.getTag());
               mChooseFileNameView3.setTag(selectedImagePath);
               mChooseFileNameView3.setText(filename);
       		   
		} else if (requestCode == INTENT_CODE_SELECT_PICTURE_4) {
               Uri selectedImageUri = data.getData();
               final String selectedImagePath = getPath(selectedImageUri);      
               
       		   // ADD FILENAME TO ARRAY FOR MULTIPART TRANSPORT
               uploadedFileNames.add(selectedImagePath );
      		   
               int startIndex = selectedImagePath.lastIndexOf("/");
               String filename=selectedImagePath.substring(startIndex+1);

               uploadedFileNames.remove(mChooseFileNameView4.getTag());
               mChooseFileNameView4.setTag(selectedImagePath);
               mChooseFileNameView4.setText(filename);
       		   
		} else if (requestCode == INTENT_CODE_SELECT_PICTURE_5) {
               Uri selectedImageUri = data.getData();
               final String selectedImagePath = getPath(selectedImageUri);      

       		   // ADD FILENAME TO ARRAY FOR MULTIPART TRANSPORT
               uploadedFileNames.add(selectedImagePath );
      		   
               int startIndex = selectedImagePath.lastIndexOf("/");
               String filename=selectedImagePath.substring(startIndex+1);

               uploadedFileNames.remove(mChooseFileNameView5.getTag());
               mChooseFileNameView5.setTag(selectedImagePath);
               mChooseFileNameView5.setText(filename);
       		   
		} else if (requestCode == INTENT_CODE_SELECT_PICTURE_6) {
               Uri selectedImageUri = data.getData();
               final String selectedImagePath = getPath(selectedImageUri);      

       		   // ADD FILENAME TO ARRAY FOR MULTIPART TRANSPORT
              uploadedFileNames.add(selectedImagePath );
     		   
              int startIndex = selectedImagePath.lastIndexOf("/");
              String filename=selectedImagePath.substring(startIndex+1);

              uploadedFileNames.remove(mChooseFileNameView6.getTag());
              mChooseFileNameView6.setTag(selectedImagePath);
              mChooseFileNameView6.setText(filename);
		} 
		
	}
    // Called for every request code and result, after the slot handling.
    super.onActivityResult(requestCode, resultCode, data);  		
}
	
	
	/**
	 * Submits the review text; as multipart form data together with the chosen images if there are any.
	 * */
	public JSONObject submitReviewData(final String sServerUrl, // SERVER URL
			                        final String submitData // GENERAL DATA SUBMIT STRING
			                        ) {
		
		// There are three paths. A non-null list with entries is sent as multipart, an empty list
		// as a form-encoded POST, and a null list through the outer else, which posts the same
		// form-encoded body. Any exception gives null, which onPostExecute shows as the error
		// dialog.
		if(uploadedFileNames!=null) {			
		int attachCounter = uploadedFileNames.size();
		
		  try {
		    if (attachCounter>0) {
			  URL url = new URL(sServerUrl);
			  // Firebase Performance wraps the connection so the request is measured. The wrapper
			  // is still used as an HttpURLConnection.
			  HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());       
			  urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  // Connect and read each use the same configured timeout. A timeout throws and ends
			  // in the catch that returns null.
			  urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  
			  // Allow Inputs & Outputs ///////////////////////////
			  urlConnection.setDoOutput(true);
			  urlConnection.setDoInput(true);
			  urlConnection.setUseCaches(false);  
			  
			  // Set HTTP method to POST //////////////////////////
			  urlConnection.setRequestMethod("POST");
			  urlConnection.setRequestProperty("Connection", "Keep-Alive");

			  // The boundary in this header must match the one written before every part and at
			  // the end of the body.
			  urlConnection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + HTTP_FIELD_BOUNDARY);
			  DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream());
			        		   	 
			  // TEXT BOX FIELD REQUEST PARAMETER
			  output.write(HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY,"review",submitData).getBytes(MyGlobalApp.ENCODING_CHARSET));
			  // SUBMIT BUTTON REQUEST PARAMETER
			  output.writeBytes(HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY,"submit","submit"));
			  
			  // ADD EACH IMAGE FILE AS A MULTIPART FIELD
			  for (int i = 0; i < uploadedFileNames.size(); i++) {
			     // Every image uses the same field name "reviewimage[]", with the absolute path as
			     // its filename and image/jpeg as its type. The blank line after the headers
			     // separates them from the file bytes.
			     File file = new File(uploadedFileNames.get(i));                           

			     output.writeBytes("--" + HTTP_FIELD_BOUNDARY + "\r\n");
			     output.writeBytes("Content-Disposition: form-data; name=\"reviewimage[]\"; "+ "filename=\""+ file.getAbsoluteFile() + "\";\r\n");
			     output.writeBytes("Content-Type: image/jpeg\r\n");
			     output.writeBytes("\r\n");
			  
				 FileInputStream fileInputStream = new FileInputStream(file);
				 // Chunks are at most 1048576 bytes (1 MiB), sized from available(). A
				 // 2,500,000-byte file is read as 1048576, 1048576 and 402848 bytes. The loop ends
				 // when a read yields no bytes, as when available() reaches 0 and a zero-length
				 // read returns 0.
				 int bufferSize =  Math.min(fileInputStream.available(), 1048576);
				 byte[] buffer = new byte[bufferSize];             
			 
			 // read file and write it into form...
			    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			        
					while (bytesRead > 0) {
					  output.write(buffer, 0, bufferSize);
					  bufferSize =  Math.min(fileInputStream.available(), 1048576);
					  bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					}	
			 // CRLF ends this file's part before the next boundary line.
			 output.writeBytes("\r\n");
			 fileInputStream.close();
		    }			    
			  // The closing boundary carries a trailing "--" and marks the end of the multipart
			  // body.
			  output.writeBytes("--" + HTTP_FIELD_BOUNDARY + "--\r\n");
			  output.writeBytes("\r\n");
			  
			  output.flush();
			  output.close();        	
				// Only HTTP 200 has its body parsed as JSON. Any other status returns null and
				// ends in the error dialog.
				if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
					   // Reads the whole response body into a string in ENCODING_CHARSET. The
					   // JSONObject constructor throws if it is not a JSON object, and the catch
					   // then returns null.
					   String iStreamContent =  IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
					   final JSONObject jObject = new JSONObject(iStreamContent);
					   return jObject;
				} else {
					return null;
				}
			
		    } else {
			  // EXTRACT THE JSON SUBMIT RESPONSE IF NO FILES ARE ATTACHED
			  final String submitFormData = String.format("review=%s",
		                		 URLEncoder.encode(submitData, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
		                      "%20"));			  

			  // The body is "review=" plus the encoded text with spaces as %20, so "Great food" is
			  // sent as "review=Great%20food". No status check is made here; for error statuses
			  // getInputStream throws IOException, and the catch returns null.
			  URL url = new URL(sServerUrl);
		      HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		      urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		      urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		      urlConnection.setDoOutput(true);
		      urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		      urlConnection.setRequestMethod("POST");
		      
			  
			    // The text is already percent-encoded ASCII, so the writer's default charset does
			    // not change the bytes sent.
			    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
			    wr.write(submitFormData);
			    wr.flush();	
			    wr.close();
			    
				   String iStreamContent =  IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
				   
				   final JSONObject jObject = new JSONObject(iStreamContent);
				   return jObject;			
		   }
			
		   } catch (Exception ex) {
			   return null;
		   }
		} else 		try {
			// EXTRACT THE JSON SUBMIT RESPONSE IF NO FILES ARE ATTACHED
			final String submitFormData = String.format("review=%s",
                		URLEncoder.encode(submitData, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
                     "%20"));			  

			// The same form-encoded request as the empty-list branch, reached when the list is
			// null.
			URL url = new URL(sServerUrl);
		    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		    urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		    urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		    urlConnection.setDoOutput(true);
		    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    urlConnection.setRequestMethod("POST");
		    
			
			  OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
			  wr.write(submitFormData);
			  wr.flush();	
			  wr.close();
			    
			   String iStreamContent =  IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			   
			   final JSONObject jObject = new JSONObject(iStreamContent);
			   return jObject;			
	     } catch (Exception ex) {
	     }
	// Reached only when the null-list branch throws. A null result shows the error dialog.
	return null;
	}
	
	/** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent me) {

            // Touches that no child view consumes reach the detector, which calls onFling and the
            // other callbacks below.
            return mGestureDetector.onTouchEvent(me);
    }




	/** SWIPE RIGHT-TO-LEFT & LEFT-TO-RIGHT RELATED ACTION(s) ***/
    /** {@inheritDoc} */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
    	try { // Y COORDINATE
            // A fling with more than 250px of vertical travel is ignored entirely. A left-to-right
            // fling needs more than 120px of horizontal travel and more than 100px/s horizontal
            // speed. For example, x going from 100 to 300 with 40px of vertical drift at 800px/s
            // closes the screen.
            if (Math.abs(e1.getY() - e2.getY()) > 250.0F){
            	return false;
            }

            // Right-to-left, upward and downward flings match their branches but do nothing and
            // fall through to return false. Only the left-to-right branch reports the fling as
            // handled.
            if(e1.getX() - e2.getX() > 120.0F && Math.abs(velocityX) > 100.0F) {
                    // right to left swipe: no action

            } else if (e2.getX() - e1.getX() > 120.0F && Math.abs(velocityX) > 100.0F) {
            	    // GO BACK WHEN SWIPE LEFT->RIGHT
            	          finish();
                		  return true;
            } else if (e1.getY() - e2.getY() > 120.0F && Math.abs(velocityX) > 100.0F) {
                    // top swipe: no action

            } else  if (e2.getY() - e1.getY() > 120.0F && Math.abs(velocityX) > 100.0F) {
                    // bottom swipe: no action

            }       		    		    		    		    		    		    		
    	} catch (Exception e) {
    		// nothing
        }           
    	
    	return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onLongPress(MotionEvent e) {

    }

    /** {@inheritDoc} */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onShowPress(MotionEvent e) {

    }

    /** {@inheritDoc} */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

            return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onDown(MotionEvent e) {

            // Returning false here leaves down events unclaimed, so buttons that also send touches
            // to onTouch still get their clicks. The detector keeps receiving the later events and
            // can still report flings.
            return false;
    }
	/** SWIPE RIGHT-TO-LEFT & LEFT-TO-RIGHT RELATED ACTION(s) ***/	
    
    
	// Go back to parent calling activity ///
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Handling the back key here closes the screen and returns true, which consumes the key.
	    // Other keys go to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}	
	// Go back to parent calling activity ///	
	
	// PASS BUTTON TOUCHES TO THE GESTURE DETECTOR FOR SWIPES
	  /** {@inheritDoc} */
	  @Override
	  public boolean onTouch(View v, MotionEvent event) {
	       // Shares the activity's gesture detector, so a swipe that starts on a wired button is
	       // treated like one on the screen. The detector's result decides whether the view's own
	       // handling is skipped.
	       return mGestureDetector.onTouchEvent(event);	     
	  }	 	

	//This function will help in getting the path of the selected image  	
	public String getPath(Uri uri) 
	{
	  // Asks the content resolver for the MediaStore DATA column of the picked image. When the
	  // cursor is null, the column is missing, there is no row or the value is null, the URI's own
	  // path is returned instead.
	  String [] projection ={MediaStore.Images.Media.DATA};
	  Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	  String filePath;
	  if(null != cursor)
	  {
	   String s=null;
	   try {
	    int column_index =cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    if (column_index >= 0 && cursor.moveToFirst())
	     s=cursor.getString(column_index);
	   } finally {
	    // The cursor is closed in finally, so it is released even if reading the column throws.
	    cursor.close();
	   }
	   if (s != null)
	     return s;
	  }
	  // HANDLE CASES WHERE NO DATA PATH IS RETURNED, JUST THE URI
	  filePath = uri.getPath();
	  return filePath;
	 }	
	
	// UPDATE HEADER LOGO
	public void rebrandAppLogo() {
  		try {  		
  		    // A custom logo applies only when APP_ID equals SEARCH_APP_ID and a company image is
  		    // set. A key found in the baked-in map gives a resource id; any other value is loaded
  		    // by Glide as a bitmap and set when it arrives. Otherwise the default logo for the
  		    // starting search location is used.
  		    if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
  		    	//Try to update Logo
  		    	if (MyGlobalApp.SETTING_COMPANY_IMAGE!=null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0) {
  		    		 if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
  		    			 mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));		                 
  		    		 } else {
  		    			  Glide.with(this).asBitmap()
  		    			  .load(MyGlobalApp.SETTING_COMPANY_IMAGE)
  		    			  .into(new SimpleTarget<Bitmap>() {
  		    			        @Override
  		    			        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
  		    			        	// Called on the main thread once Glide has decoded the image,
  		    			        	// after rebrandAppLogo has returned, so the logo can change a
  		    			        	// moment after the screen appears.
  		    			        	mSkickyLogoImageView.setImageBitmap(resource);
  		    			        }
  		    			  });  		    			  
                    } 
  		    	} else {
  		    		// A location missing from the default logo map gives null. Unboxing it throws,
  		    		// and the catch below prints the trace and leaves the current logo.
  		    		mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
  		    	}
  		    } else
  		    	mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
  		
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
   }		  
}

/*
 * Runs a screen where the user writes a review of one business (name, email, subject, city, star
 * rating, text and up to six picked images) and posts it to a review web service. onCreate binds
 * the layout and attaches every listener, with the business details taken from the launching
 * Intent's extras. The submit handler checks the required fields, builds a query URL from the
 * form, the login user and the business, and hands it with the review text to an AsyncTask. That
 * task calls submitReviewData off the UI thread, sending a multipart POST when images were picked
 * and a form-encoded POST when none were. On a success reply it sets a global flag and closes the
 * screen; on failure it shows an error dialog.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import androidx.fragment.app.FragmentActivity;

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
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the gesture detector's listener and the touch listener of several
 * buttons, so a swipe that starts on those buttons reaches onFling too. The OnBackRestoreListener
 * contract is met by restoreViewStates.
 */
public class WriteAReviewActivity extends FragmentActivity implements  
															          OnGestureListener,
															          OnTouchListener,
															          OnBackRestoreListener
{
	/**
	 * Request codes 10 to 15 pair the six image-picker slots with onActivityResult; each code must
	 * stay distinct from the sign-in code 7890.
	 */
	private static int INTENT_CODE_SELECT_PICTURE_1 = 10;
	private static int INTENT_CODE_SELECT_PICTURE_2 = 11;
	private static int INTENT_CODE_SELECT_PICTURE_3 = 12;
	private static int INTENT_CODE_SELECT_PICTURE_4 = 13;
	private static int INTENT_CODE_SELECT_PICTURE_5 = 14;
	private static int INTENT_CODE_SELECT_PICTURE_6 = 15;
	
	/**
	 * Bounds are set in onCreate to the drawable's intrinsic size, which setCompoundDrawables
	 * needs before it can draw the drawable.
	 */
	public Drawable			mEditTextDrawablRight;
	private FirebaseAnalytics mFirebaseAnalytics;
	TextView 				mImprintWriteReviewTitle;
	private boolean 		mEnableGoogleAnalytics = false;
	private Tracker 		mTracker = null;
	
	LinearLayout  			mSearchContainerLayout;
	FragmentSearchKeyword   searchInterfaceFragment;
	private ScrollView 		mReviewScrollView;
	private LinearLayout 	mReviewContainerLayout;
	EditText 				mReviewUsernameTxtField;
	EditText 				mReviewEmailTxtField;
	EditText 				mReviewSubjectField;
	EditText 				mReviewCityField;
	EditText 				mReviewTextField;
	RatingBar 				mReviewRatingBar;
	ImageView   		   	mStickyHeaderSearch;  
	RelativeLayout 			mStickyHeaderLayout;
	boolean 				mIsStickyHeader = false;
	
	Button 					mChooseFileButton1;
	Button 					mChooseFileButton2;
	Button 					mChooseFileButton3;
	Button 					mChooseFileButton4;
	Button 					mChooseFileButton5;
	Button 					mChooseFileButton6;
	TextView 				mChooseFileNameView1;
	TextView 				mChooseFileNameView2;
	TextView 				mChooseFileNameView3;
	TextView 				mChooseFileNameView4;
	TextView 				mChooseFileNameView5;
	TextView 				mChooseFileNameView6;
	Button 					mAddAnotherImageButton;
	LayoutInflater  		mSaverCouponInflater;
	LinearLayout   			mReviewFileContainer1;
	LinearLayout   			mReviewFileContainer2;
	LinearLayout   			mReviewFileContainer3;
	LinearLayout   			mReviewFileContainer4;
	LinearLayout   			mReviewFileContainer5;
	LinearLayout   			mReviewFileContainer6;
	/**
	 * Counts the extra image slots the "add another" button has revealed, from 0 up to 5; it is
	 * never decremented.
	 */
	int             		currentFileContainerIndex;
	TextView 				mReviewChooserTitle;
	/**
	 * Local file paths of picked images, in the order their results arrived; a non-empty list
	 * switches submitReviewData to a multipart upload.
	 */
	ArrayList<String>       uploadedFileNames;
	
	
	private ImageView  		mReviewSubmitButton;
	private Button     		mReviewSignButton;
	private ImageView  	    mBackButton;
	private Imprint 		myImprint;
	private Handler         mSaveCouponDataHandler = new Handler();
	private GestureDetector mGestureDetector;
	
    TextView 				verifyIndicatorText;
	CheckBox 				chkVerifyGeninue;
    ProgressBar 			mProgressbar;
    ImageView 				mSkickyLogoImageView;
	/**
	 * Separates the parts of the multipart body; it goes into the Content-Type header and before
	 * each part, so it must not occur inside any part's data.
	 */
	private static String   HTTP_FIELD_BOUNDARY = "==================================";
	
    /**
     * Span for the verification sentence: tapping any span whose text lacks "terms and conditions"
     * toggles the checkbox, so the surrounding words behave like a checkbox label.
     */
    class MyClickableSpan extends ClickableSpan{
  	  
	   	  String clicked;
	   	  
	   	  public MyClickableSpan(String string) {
	   	      super();
	   	      clicked = string;
	   	  }
	   	   /**
	   	    * The middle span holds exactly "agree with all terms and conditions", so tapping it
	   	    * leaves the checkbox unchanged.
	   	    */
	   	   public void onClick(View tv) {
	   		   
	   		   if(false == clicked.contains("terms and conditions")) {
	   			   chkVerifyGeninue.setChecked( ! chkVerifyGeninue.isChecked());
	   		   }
	   	    }
	   	  public void updateDrawState(TextPaint ds) {// override updateDrawState
	   	        ds.setUnderlineText(false); // set to false to remove underline
	   	    }
    }
    
    /**
     * Order matters here: views must be found before their listeners are set, and the request for
     * portrait orientation comes last, after the form is built.
     */
    public void onCreate(Bundle savedInstanceState) {
		
    	super.onCreate(savedInstanceState);

        // Full-screen is used only in landscape; in portrait the flag is cleared so the status bar
        // shows.
        int orientation = this.getResources().getConfiguration().orientation;
        
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
        	getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        setContentView(R.layout.imprint_write_review_view);
        
        mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
    	
    	// An unparsable color string is ignored and the header keeps its layout color.
    	if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && 
    	   MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
    		
    		try {
    			mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
    		}
    		catch(Exception e){
    	    }
    	}
    	
    	mStickyHeaderSearch = (ImageView)this.findViewById(R.id.StickyimageViewSearch);
    	// Opens the search overlay over the form; the back key or restoreViewStates later reverses
    	// these three visibility changes.
    	mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				
 				mSearchContainerLayout.setVisibility(View.VISIBLE);
 				mReviewScrollView.setVisibility(View.INVISIBLE);
 				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
 				searchInterfaceFragment.AddFocus();
 				
 			}
 		});
    	
    	mSkickyLogoImageView = (ImageView)this.findViewById(R.id.StickyimageViewLogo);
    	
    	mSaverCouponInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	
    	mProgressbar = (ProgressBar)this.findViewById(R.id.progressbar_large);
    	mProgressbar.setVisibility(View.INVISIBLE);
    	
    	mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    	
    	// The activity serves as both context and listener, so onFling, onDown and the other
    	// callbacks below receive the gestures.
    	mGestureDetector = new GestureDetector( this, this );
    	
    	Bundle extras = getIntent().getExtras();
    	
    	mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
        
        // Business details come from the Intent extras; submit reads its name, phone, profile
        // level and section ID.
        myImprint = Imprint.fromBundle(extras);

        mImprintWriteReviewTitle = (TextView)findViewById(R.id.imprint_writereview_Title);
        mImprintWriteReviewTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0) {
        }
        
        mBackButton  = (ImageView)findViewById(R.id.StickybackButton);
        
        mReviewSubmitButton = (ImageView)findViewById(R.id.imprint_review_submit);
        mReviewSignButton = (Button)findViewById(R.id.imprint_review_signin);
        
        mSearchContainerLayout = (LinearLayout)this.findViewById(R.id.search_container_layout);
        searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);
        
        mReviewScrollView  = (ScrollView)findViewById(R.id.reviewScrollView);
        mReviewContainerLayout   = (LinearLayout)findViewById(R.id.review_container_layout);
        
        mReviewRatingBar   = (RatingBar)findViewById(R.id.imprint_ratingbar);
        // Starts at zero stars, which the submit check treats as "no rating given".
        mReviewRatingBar.setRating(0.0f);
        
        mReviewUsernameTxtField  	= (EditText)findViewById(R.id.review_name_textfield);
        mReviewEmailTxtField  		= (EditText)findViewById(R.id.review_email_textfield);
        mReviewSubjectField  		= (EditText)findViewById(R.id.review_subject_textfield);
        mReviewCityField  			= (EditText)findViewById(R.id.search_city_textfield);
        mReviewTextField 			= (EditText)findViewById(R.id.search_review_textfield);
        
        // Each field selects its whole text on focus, so a prefilled value such as the login name
        // or city can be replaced by typing.
        mReviewUsernameTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
	   		 public void onFocusChange(View v, boolean hasFocus) {
	   			 if (hasFocus) {
	   				mReviewUsernameTxtField.selectAll();
	   			 }
	   		 }
	   	});
        mReviewEmailTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
	   		 public void onFocusChange(View v, boolean hasFocus) {
	   			 if (hasFocus) {
	   				mReviewEmailTxtField.selectAll();
	   			 }
	   		 }
	   	});
        mReviewSubjectField.setOnFocusChangeListener(new OnFocusChangeListener() {
	   		 public void onFocusChange(View v, boolean hasFocus) {
	   			 if (hasFocus) {
	   				mReviewSubjectField.selectAll();
	   			 }
	   		 }
	   	});
        mReviewCityField.setOnFocusChangeListener(new OnFocusChangeListener() {
	   		 public void onFocusChange(View v, boolean hasFocus) {
	   			 if (hasFocus) {
	   				mReviewCityField.selectAll();
	   			 }
	   		 }
	   	});
        mReviewTextField.setOnFocusChangeListener(new OnFocusChangeListener() {
	   		 public void onFocusChange(View v, boolean hasFocus) {
	   			 if (hasFocus) {
	   				mReviewTextField.selectAll();
	   			 }
	   		 }
	   	});
        
        // Initial state: form and sticky header shown, search overlay hidden.
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mReviewScrollView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        
        uploadedFileNames = new ArrayList<String>();
        currentFileContainerIndex = 0;
       
        mReviewChooserTitle   = (TextView)findViewById(R.id.review_choose_file_Title);
        mReviewChooserTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        
        mReviewFileContainer1   = (LinearLayout)findViewById(R.id.review_file_container1);
        mChooseFileButton1      = (Button)findViewById(R.id.imprint_choose_file1);
        // Each slot's button opens a system chooser for any image type and returns through its own
        // request code; the "image for" extra carries the slot number but onActivityResult tells
        // slots apart by the request code alone.
        mChooseFileButton1.setOnClickListener( new View.OnClickListener() {
     		   public void onClick(View view) 
     		   {
     			Intent intent = new Intent();
     			intent.setType("image/*");
     			intent.setAction(Intent.ACTION_GET_CONTENT);
     			intent.putExtra("image for", "1");
     			startActivityForResult(Intent.createChooser(intent,"Choose Image"), INTENT_CODE_SELECT_PICTURE_1);
     		   }
     	});
        
        mChooseFileNameView1 = (TextView)findViewById(R.id.imprint_choose_file_name1);
        mChooseFileNameView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
       
        mReviewFileContainer2   = (LinearLayout)findViewById(R.id.review_file_container2);
        mChooseFileButton2      = (Button)findViewById(R.id.imprint_choose_file2);
        mChooseFileButton2.setOnClickListener( new View.OnClickListener() {
     		   public void onClick(View view) 
     		   {
     			Intent intent = new Intent();
     			intent.setType("image/*");
     			intent.setAction(Intent.ACTION_GET_CONTENT);
     			intent.putExtra("image for", "2");
     			startActivityForResult(Intent.createChooser(intent,"Choose Image"), INTENT_CODE_SELECT_PICTURE_2);
     		   }
     	});
        
        mChooseFileNameView2 = (TextView)findViewById(R.id.imprint_choose_file_name2);
        mChooseFileNameView2.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
        mReviewFileContainer3   = (LinearLayout)findViewById(R.id.review_file_container3);
        mChooseFileButton3      = (Button)findViewById(R.id.imprint_choose_file3);
        mChooseFileButton3.setOnClickListener( new View.OnClickListener() {
     		   public void onClick(View view) 
     		   {
     			Intent intent = new Intent();
     			intent.setType("image/*");
     			intent.setAction(Intent.ACTION_GET_CONTENT);
     			intent.putExtra("image for", "3");
     			startActivityForResult(Intent.createChooser(intent,"Choose Image"), INTENT_CODE_SELECT_PICTURE_3);
     		   }
     	});
        
        mChooseFileNameView3 = (TextView)findViewById(R.id.imprint_choose_file_name3);
        mChooseFileNameView3.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
        mReviewFileContainer4   = (LinearLayout)findViewById(R.id.review_file_container4);
        mChooseFileButton4      = (Button)findViewById(R.id.imprint_choose_file4);
        mChooseFileButton4.setOnClickListener( new View.OnClickListener() {
     		   public void onClick(View view) 
     		   {
     			Intent intent = new Intent();
     			intent.setType("image/*");
     			intent.setAction(Intent.ACTION_GET_CONTENT);
     			intent.putExtra("image for", "4");
     			startActivityForResult(Intent.createChooser(intent,"Choose Image"), INTENT_CODE_SELECT_PICTURE_4);
     		   }
     	});
        
        mChooseFileNameView4 = (TextView)findViewById(R.id.imprint_choose_file_name4);
        mChooseFileNameView4.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
        mReviewFileContainer5   = (LinearLayout)findViewById(R.id.review_file_container5);
        mChooseFileButton5      = (Button)findViewById(R.id.imprint_choose_file5);
        mChooseFileButton5.setOnClickListener( new View.OnClickListener() {
     		   public void onClick(View view) 
     		   {
     			Intent intent = new Intent();
     			intent.setType("image/*");
     			intent.setAction(Intent.ACTION_GET_CONTENT);
     			intent.putExtra("image for", "5");
     			startActivityForResult(Intent.createChooser(intent,"Choose Image"), INTENT_CODE_SELECT_PICTURE_5);
     		   }
     	});
        
        mChooseFileNameView5 = (TextView)findViewById(R.id.imprint_choose_file_name5);
        mChooseFileNameView5.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
        mReviewFileContainer6   = (LinearLayout)findViewById(R.id.review_file_container6);
        mChooseFileButton6      = (Button)findViewById(R.id.imprint_choose_file6);
        mChooseFileButton6.setOnClickListener( new View.OnClickListener() {
     		   public void onClick(View view) 
     		   {
     			Intent intent = new Intent();
     			intent.setType("image/*");
     			intent.setAction(Intent.ACTION_GET_CONTENT);
     			intent.putExtra("image for", "6");
     			startActivityForResult(Intent.createChooser(intent,"Choose Image"), INTENT_CODE_SELECT_PICTURE_6);
     		   }
     	});

        mChooseFileNameView6 = (TextView)findViewById(R.id.imprint_choose_file_name6);
        mChooseFileNameView6.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        
        mAddAnotherImageButton =  (Button)findViewById(R.id.imprint_add_another_Image);
        // Each press reveals the next hidden slot: index 1 shows slot 2, and so on up to index 5,
        // which shows slot 6.
        mAddAnotherImageButton.setOnClickListener(new View.OnClickListener() { 
       		 public void onClick(View v) 
       		 {
       			 mProgressbar.setVisibility(View.INVISIBLE);
       			 currentFileContainerIndex++;
       			
       			 if(1 == currentFileContainerIndex) {
       				 mReviewFileContainer2.setVisibility(View.VISIBLE);
       			 }
       			 else if(2 == currentFileContainerIndex) {
       				 mReviewFileContainer3.setVisibility(View.VISIBLE);
       			 }
       			 else if(3 == currentFileContainerIndex) {
       				 mReviewFileContainer4.setVisibility(View.VISIBLE);
       			 }
       			 else if(4 == currentFileContainerIndex) {
       				 mReviewFileContainer5.setVisibility(View.VISIBLE);
       			 }
       			 else if(5 == currentFileContainerIndex) {
       				 mReviewFileContainer6.setVisibility(View.VISIBLE);
       			 }
       			 
       			 // After the fifth press (index 5) all extra slots are shown, so the button is
       			 // removed from the layout.
       			 if(currentFileContainerIndex < 5) {
       				mAddAnotherImageButton.setVisibility(View.VISIBLE);
       			 }
       			 else {
       				mAddAnotherImageButton.setVisibility(View.GONE);
       			 }
       		 }
        });
       // Hands the button's touches to the gesture detector as well, so a swipe starting on it can
       // still close the screen.
       mAddAnotherImageButton.setOnTouchListener(this);
       
       // All six slots start hidden; slot visibility is driven only by the add button's index.
       mReviewFileContainer1.setVisibility(View.GONE);
       mReviewFileContainer2.setVisibility(View.GONE);
       mReviewFileContainer3.setVisibility(View.GONE);
       mReviewFileContainer4.setVisibility(View.GONE);
       mReviewFileContainer5.setVisibility(View.GONE);
       mReviewFileContainer6.setVisibility(View.GONE);
        
        chkVerifyGeninue = (CheckBox)findViewById(R.id.cbverifygenuine);
        verifyIndicatorText = (TextView)findViewById(R.id.imprint_verify_indicator);
        
        // The span offsets below are fixed character positions in this exact text; changing the
        // wording means recounting them, and any end past the text length makes setSpan throw.
        SpannableString ss = new SpannableString("I verify that this review is my genuine opinion of this business and agree with all terms and conditions of this app. I understand that by submitting this review that I am not communicating directly with the business itself.");
        // Splits the text into [0,69), [69,104) and [104,end); the middle piece is "agree with all
        // terms and conditions".
        ClickableSpan clickableSpan1 = new MyClickableSpan(ss.toString().substring(0,69));
     
        ClickableSpan clickableSpan2= new MyClickableSpan(ss.toString().substring(69,104));
     
        ClickableSpan clickableSpan3 = new MyClickableSpan(ss.toString().substring(104));
     
        ss.setSpan(clickableSpan1, 0, 69, 0);
        ss.setSpan(clickableSpan2, 69, 104, 0);
        ss.setSpan(clickableSpan3, 104, 224, 0);

        ForegroundColorSpan blackForegroundSpan1 = new ForegroundColorSpan(Color.BLACK); 
        ForegroundColorSpan blueForegroundSpan2 = new ForegroundColorSpan(Color.BLUE); 
        ForegroundColorSpan blackForegroundSpan3 = new ForegroundColorSpan(Color.BLACK);
        
        // The middle piece is drawn blue and the rest black, marking it like a link.
        ss.setSpan(blackForegroundSpan1, 0, 69, 0);
        ss.setSpan(blueForegroundSpan2, 69, 104, 0);
        ss.setSpan(blackForegroundSpan3, 104, 224, 0);
        
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpans; without it
        // onClick would never fire.
        verifyIndicatorText.setMovementMethod(LinkMovementMethod.getInstance()); 
        verifyIndicatorText.setText(ss, TextView.BufferType.SPANNABLE);
        verifyIndicatorText.setSelected(true);
       
       // A non-empty sub-location overrides the start location, and "Cayman" is rewritten to
       // "Cayman-Islands" before filling the city field.
       String search_city = MyGlobalApp.START_SEARCH_LOCATION;
       if(MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
           search_city = MyGlobalApp.SUB_SEARCH_LOCATION;
       }
       if(search_city.equals("Cayman")) {
    	   search_city = "Cayman-Islands";
       }
       
       mReviewCityField.setText(search_city);
       
       mBackButton.setOnClickListener (
    		   	      new OnClickListener() 
      				   { 
      						@Override 
      						public void onClick(View v) 
      						{
      							mProgressbar.setVisibility(View.INVISIBLE);
      							finish();
      						} 
      				   }
      	);
       mBackButton.setOnTouchListener(this);
       
       // Sign-in returns with request code 7890; onActivityResult then refills name and email from
       // the login user.
       mReviewSignButton.setOnClickListener (
    		   	      	new OnClickListener() 
    		   	      	{ 
    						@Override 
    						public void onClick(View v) 
    						{
    							mProgressbar.setVisibility(View.INVISIBLE);
    							Intent intent = new Intent( WriteAReviewActivity.this, SigninActivity.class );
     						 	startActivityForResult(intent, 7890); 
    						} 
    					} 
      	   );
       mReviewSignButton.setOnTouchListener(this);
       
       // Validates in two steps, each showing a dialog and returning: first name, subject and
       // rating, then the genuine-review checkbox. Only then is the request built.
       mReviewSubmitButton.setOnClickListener (
	      	      new OnClickListener() 
					   { 
						@Override 
						public void onClick(View v) 
						{
						    String username = mReviewUsernameTxtField.getText().toString().trim();
						    String reviewsubject = mReviewSubjectField.getText().toString().trim();
						    
						    // Both values come from trim(), so they are never null;
						    // whitespace-only input counts as empty.
						    Boolean nameEmpty = (username == null || 0 == username.length()) ? true : false;
						    Boolean  reviewsubjectEmpty = (reviewsubject == null || 0 == reviewsubject.length()) ? true : false;
						    
						    if( nameEmpty || reviewsubjectEmpty || 0.0f==(float)(mReviewRatingBar.getRating()) ) {
						    	
						    	if (! WriteAReviewActivity.this.isFinishing()){
									// The dialog is only built while the activity is not
									// finishing, since showing one on a closing activity can fail.
									AlertDialog alertDialog = new AlertDialog.Builder(WriteAReviewActivity.this, 3).create();
									alertDialog.setMessage("Name or review title or rating star is empty");
									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
									      public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
									});
									alertDialog.show();
									TextView msgTxt = (TextView)alertDialog.findViewById(android.R.id.message);
						            if (msgTxt != null) {
						                msgTxt.setGravity(Gravity.CENTER);
						                // The message gets a top margin of 10 dp converted to
						                // pixels, e.g. density 2.0 gives 20 px.
						                FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams)msgTxt.getLayoutParams(); // Here is where you modify the margin of the TextView
						                relativeParams.topMargin=(int)(10.0f * MyGlobalApp.mScreenDensity); // This is the value needed to move the text up/down
						                msgTxt.setLayoutParams(relativeParams); // Set the layout to the TextView
						            }
						            // The title view is looked up by its framework resource name
						            // and may not exist in every theme, hence the null check.
						            int textViewId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						            TextView alertTitle = (TextView) alertDialog.findViewById(textViewId);
						            if(alertTitle != null) {
						             alertTitle.setGravity(Gravity.CENTER);
						            }
						    	}
						    	return;
						    }
						    
						    if(false==chkVerifyGeninue.isChecked()) {

						    	if (! WriteAReviewActivity.this.isFinishing()){
									AlertDialog alertDialog = new AlertDialog.Builder(WriteAReviewActivity.this, 3).create();
									alertDialog.setMessage("You must verify that this review is genuine!");
									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
									      public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
								    });
									alertDialog.show();
									TextView msgTxt = (TextView)alertDialog.findViewById(android.R.id.message);
						            if (msgTxt != null) {
						                msgTxt.setGravity(Gravity.CENTER);
						                FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams)msgTxt.getLayoutParams(); // Here is where you modify the margin of the TextView
						                relativeParams.topMargin=(int)(10.0f * MyGlobalApp.mScreenDensity); // This is the value needed to move the text up/down
						                msgTxt.setLayoutParams(relativeParams); // Set the layout to the TextView
						            }
						            int textViewId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						            TextView alertTitle = (TextView) alertDialog.findViewById(textViewId);
						            if(alertTitle != null) {
						             alertTitle.setGravity(Gravity.CENTER);
						            }
						    	}
						    	return;
						    }
						    
						    // Only the ID matching the login type is filled; the other two stay
						    // empty and are still sent as empty parameters.
						    String facebookUserID = "";
						    String googleUserID = "";
						    String twitterUserId = "";
						    
						    String loginType = "";
						    
						    // loginType is non-empty only when the login user is non-null, so the
						    // branches below can dereference the user.
						    if(MyGlobalApp.mLoginGlobalUser != null && MyGlobalApp.mLoginGlobalUser.getLoginType() != null) {
						       loginType = MyGlobalApp.mLoginGlobalUser.getLoginType();
						    }
						    
						    if(loginType.equalsIgnoreCase("facebook")){
	                            facebookUserID = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
	                        }
	                        else if(loginType.equalsIgnoreCase("google")){
	                        	googleUserID = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
	                        }
	                        else if(loginType.equalsIgnoreCase("twitter")){
	                        	twitterUserId = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
	                        }
						    
						    // Sent as ispaid; %b prints "true" when the profile level is above
						    // zero, otherwise "false".
						    Boolean isPaid = (false == (myImprint.getProfileLevel() > 0)) ? false : true;
						    
						    try {
						    	
						    	String phoneNumber = myImprint.getPhone();
						    	
						    	// A missing or empty phone is replaced by ten zeros; any phone
						    	// then loses every non-alphanumeric character, e.g. "(345)
						    	// 949-1234" becomes "3459491234".
						    	if(phoneNumber == null || phoneNumber.length() == 0) {
						    		phoneNumber = "0000000000";
						    	}
						    	
						    	// %f prints six decimals in the US locale, e.g. 3.5 stars gives
						    	// "&rating=3.500000".
						    	String ratingParam = String.format(Locale.US,  "&rating=%f", (float)(mReviewRatingBar.getRating()) );
						    	// Text values are URL-encoded, then '+' is turned into %20, e.g.
						    	// "John Smith" becomes "John%20Smith"; a literal '+' in input is
						    	// already %2B, so the replace leaves it alone.
						    	String urlString = String.format(Locale.US,  
						    									"%swrite-review.php?pubid=%d&appid=%d&reviewername=%s&subject=%s&city=%s&email=%s%s&facebookuserid=%s&googleuserid=%s&twitteruserid=%s&name=%s&phone=%s&ispaid=%b" + "&sectionid=%d",
						    									"https://api.directory.example/wyldreviews/",
						    									MyGlobalApp.API_PUB_ID,
						    									MyGlobalApp.SEARCH_APP_ID, 
						    									URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						    									URLEncoder.encode(reviewsubject, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						    									URLEncoder.encode(mReviewCityField.getText().toString().trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						    									URLEncoder.encode(mReviewEmailTxtField.getText().toString().trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						    									ratingParam,
						    									URLEncoder.encode(facebookUserID, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						    									URLEncoder.encode(googleUserID.trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						    									URLEncoder.encode(twitterUserId.trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						    									URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						    									 phoneNumber.replaceAll("[^a-zA-Z0-9]", ""),
						    									isPaid,
						    									myImprint.getSectionID());
						    	
						    	// The review text travels in the POST body rather than the URL;
						    	// the task reads the URL as strings[0] and the text as strings[1].
						    	String[] strings = new String[]{urlString,mReviewTextField.getText().toString().trim()};
						        new mReviewSubmitTask().execute(strings);
						    }
						    catch(Exception e) {
						    	e.printStackTrace();
						    }
						}
					} 
	   	   );
         
       mReviewSubmitButton.setOnTouchListener(this);
       
       mReviewScrollView.fullScroll(ScrollView.FOCUS_UP);
       
       setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     
	}
    
    /**
     * Performs the network submission on a background thread and applies the reply on the UI
     * thread.
     */
    private class mReviewSubmitTask extends AsyncTask<String, Void, JSONObject>  {
		    
			    /**
			     * submitReviewData chooses multipart or form-encoded posting and returns null on
			     * any failure.
			     */
			    protected JSONObject doInBackground(String... strings) {
			    	 return submitReviewData(strings[0], strings[1]);
		    	 }
		
			    /**
			     * Any response without an "error" status counts as success: it sets the global
			     * success flag and closes this screen. A null result (a failed submission) shows
			     * the error dialog; malformed JSON throws inside the try, is swallowed, and only
			     * hides the progress bar.
			     */
			    protected void onPostExecute(JSONObject jo) {
			    	
			    	try {
			    		
			    		String status = jo == null ? "error" : jo.getString("status");
			    		JSONArray jsonArray = jo == null ? new JSONArray().put("Error in processing data. please try it again.") : jo.getJSONArray("result");
			    		
			    		if(status.equalsIgnoreCase("error")) {
					    	
			    			if (! WriteAReviewActivity.this.isFinishing()){
								AlertDialog alertDialog = new AlertDialog.Builder(WriteAReviewActivity.this, 3).create();
								alertDialog.setTitle("Review Error");
								alertDialog.setMessage(jsonArray.getString(0));
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								      public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
								});
								alertDialog.show();
								TextView msgTxt = (TextView)alertDialog.findViewById(android.R.id.message);
					            if (msgTxt != null) {
					                msgTxt.setGravity(Gravity.CENTER);
					                FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams)msgTxt.getLayoutParams(); // Here is where you modify the margin of the TextView
					                relativeParams.topMargin=(int)(10.0f * MyGlobalApp.mScreenDensity); // This is the value needed to move the text up/down
					                msgTxt.setLayoutParams(relativeParams); // Set the layout to the TextView
					            }
					            int textViewId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					            TextView alertTitle = (TextView) alertDialog.findViewById(textViewId);
					            if(alertTitle != null) {
					             alertTitle.setGravity(Gravity.CENTER);
					            }
			    			}
			    			
			    		}
			    		else {
			    			// Read elsewhere to show a success message after this screen closes.
			    			MyGlobalApp.needToShowReviewSucessAlert = true;
			    			WriteAReviewActivity.this.finish();
			    		}
			    	}
			    	catch(Exception e) { }
 		            // Runs after both branches and after swallowed exceptions, so the progress bar
 		            // always ends hidden.
 		            mProgressbar.setVisibility(View.INVISIBLE);
		    }
 	}
    
    @Override
	protected void onResume() 
	{
    	// Each step below has its own try, so a failing logo, analytics call or prefill does not
    	// stop the others or skip super.onResume().
    	try {
    		rebrandAppLogo();
		}
		catch(Exception e) { }
    	
        try {
			// Logs the screen to Firebase as a view_item event with category "screen", then sends
			// a screen view to the tracker created in onStart.
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "WriteReviewActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			// ----------------------------------------------------------------
            // Name: Google Tracker Screen View
            // ----------------------------------------------------------------
            mTracker.setScreenName("WriteAReviewActivity");
    	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    	} catch (Exception e){ e.printStackTrace(); }
    	
		try {
			// Prefills name and email from the logged-in user on every resume, overwriting what
			// was typed.
			if(MyGlobalApp.mLoginGlobalUser != null) {
		    		
		   		if(MyGlobalApp.mLoginGlobalUser.getName() != null) {
		   			mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
		   		}
		   		if(MyGlobalApp.mLoginGlobalUser.getEmail() != null) {
		   			mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
		   		}
			}
		} catch (Exception e) { }
        super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	
	protected void onStart() 
	{
	    super.onStart();
	    // The tracker is only created when the start location maps to a non-empty ID that differs
	    // from the excluded one; otherwise mTracker stays null and the onResume tracker calls
	    // throw inside their try.
	    String trackingID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);  
	    if(null != trackingID && 0 < trackingID.length() && false == trackingID.equalsIgnoreCase("UA-00000000-0")) {
	        mEnableGoogleAnalytics = true;
	        mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
	    }
	    if(mEnableGoogleAnalytics) {
	    	// Activity start and stop are reported only when tracking was enabled, keeping them
	    	// paired with onStop.
	    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }
	}
		
	protected void onStop() 
	{
	    super.onStop();
	    if(mEnableGoogleAnalytics) {
	    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }
	}
	
	/**
	 * Requests portrait again and applies the full-screen rule for whatever orientation is
	 * current.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) 
	{ 
	    // set portrait mode
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		int orientation = this.getResources().getConfiguration().orientation;
        
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
        	getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
	    super.onConfigurationChanged(newConfig); 
	}
	
	/**
	 * Results other than RESULT_OK are ignored; the OK ones are told apart by request code: 7890
	 * for sign-in, 10 to 15 for the image slots.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    if(resultCode!= Activity.RESULT_OK) {}
	    else
	    if(requestCode == 7890) {
	    	if(MyGlobalApp.mLoginGlobalUser != null) {
			    		
			   		if(MyGlobalApp.mLoginGlobalUser.getName() != null) {
			   			mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
			   		}
			   		if(MyGlobalApp.mLoginGlobalUser.getEmail() != null) {
			   			mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
			   		}
			}
		}
	    else if(requestCode == INTENT_CODE_SELECT_PICTURE_1) {
				Uri filePath = data.getData();
				String filePath_ = getPath(filePath);
				
				// Paths are appended in the order the results arrive. Picking again for the same
				// slot replaces the earlier one, kept as the slot's tag.
				uploadedFileNames.add(filePath_);
				uploadedFileNames.remove(mChooseFileNameView1.getTag());
				mChooseFileNameView1.setTag(filePath_);
				int index = filePath_.lastIndexOf("/");
				mChooseFileNameView1.setText(filePath_.substring(index + 1));
		}
		else if(requestCode == INTENT_CODE_SELECT_PICTURE_2) {
				Uri filePath = data.getData();
				String filePath_ = getPath(filePath);
				uploadedFileNames.add(filePath_);
				uploadedFileNames.remove(mChooseFileNameView2.getTag());
				mChooseFileNameView2.setTag(filePath_);
				int index = filePath_.lastIndexOf("/");
				mChooseFileNameView2.setText(filePath_.substring(index + 1));
		}
		else if(requestCode == INTENT_CODE_SELECT_PICTURE_3) {
				Uri filePath = data.getData();
				String filePath_ = getPath(filePath);
				uploadedFileNames.add(filePath_);
				uploadedFileNames.remove(mChooseFileNameView3.getTag());
				mChooseFileNameView3.setTag(filePath_);
				int index = filePath_.lastIndexOf("/");
				mChooseFileNameView3.setText(filePath_.substring(index + 1));
		}
		else if(requestCode == INTENT_CODE_SELECT_PICTURE_4) {
				Uri filePath = data.getData();
				String filePath_ = getPath(filePath);
				uploadedFileNames.add(filePath_);
				uploadedFileNames.remove(mChooseFileNameView4.getTag());
				mChooseFileNameView4.setTag(filePath_);
				int index = filePath_.lastIndexOf("/");
				mChooseFileNameView4.setText(filePath_.substring(index + 1));
		}
		else if(requestCode == INTENT_CODE_SELECT_PICTURE_5) {
				Uri filePath = data.getData();
				String filePath_ = getPath(filePath);
				uploadedFileNames.add(filePath_);
				uploadedFileNames.remove(mChooseFileNameView5.getTag());
				mChooseFileNameView5.setTag(filePath_);
				int index = filePath_.lastIndexOf("/");
				mChooseFileNameView5.setText(filePath_.substring(index + 1));
		}
		else if(requestCode == INTENT_CODE_SELECT_PICTURE_6) {
				Uri filePath = data.getData();
				String filePath_ = getPath(filePath);
				uploadedFileNames.add(filePath_);
				uploadedFileNames.remove(mChooseFileNameView6.getTag());
				mChooseFileNameView6.setTag(filePath_);
				int index = filePath_.lastIndexOf("/");
				mChooseFileNameView6.setText(filePath_.substring(index + 1));
		}
	
	 super.onActivityResult(requestCode, resultCode, data);
	 
	} // onActivity end..
	
	
	/**
	 * Uses two POST paths: multipart form data with the review, a "submit" field and each image
	 * when any were picked, or a form-encoded body holding only the review. Returns the reply
	 * parsed as JSON, or null on any failure.
	 */
	public JSONObject submitReviewData(String reviewURL, String reviewText) {
		
	    // With no picked images control falls through to the form-encoded request at the end.
	    if (null != uploadedFileNames && uploadedFileNames.size() > 0){
	    	
			try {
				int sizeOFAttachments = uploadedFileNames.size();
				if(sizeOFAttachments > 0) {
				
					// The connection is wrapped by Firebase Performance so the request is timed;
					// both timeouts use the app-wide setting.
					HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(reviewURL)).openConnection());
					conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "Keep-Alive");
					// The boundary in this header must match the one written between parts below.
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + HTTP_FIELD_BOUNDARY);

					DataOutputStream request = new DataOutputStream(conn.getOutputStream());

					// The review is encoded with the app charset, whereas the plain "submit" field
					// is written with writeBytes, which keeps only the low byte of each char.
					request.write( HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY ,"review", reviewText).getBytes(MyGlobalApp.ENCODING_CHARSET) );  
					
					request.writeBytes( HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY,"submit", "submit") );

					// Paths are sent in pick order, each as a "reviewimage[]" part so the server
					// receives them as one array.
					for (int i = 0; i < uploadedFileNames.size(); i++) {
						File sourceFile = new File(uploadedFileNames.get(i));
						// Files that resolve, after canonicalising, inside the app's own data
						// directory are skipped and not uploaded.
						if (isInAppDataDir(sourceFile)) {
							continue;
						}

						// Part header: boundary line, disposition with the absolute path as
						// filename, a fixed JPEG content type, then the blank line that starts the
						// data.
						request.writeBytes("--" + HTTP_FIELD_BOUNDARY + "\r\n");
						request.writeBytes("Content-Disposition: form-data; name=\"reviewimage[]\"; filename=\"" + sourceFile.getAbsoluteFile() + "\";\r\n");
						request.writeBytes("Content-Type: image/jpeg" + "\r\n"); 
						request.writeBytes("\r\n");

						FileInputStream fileInputStream = new FileInputStream(sourceFile);

						int buffersize = fileInputStream.available();

						// Each read asks for at most min(available(), 1 MiB) bytes; the 1 MiB cap
						// is 1048576 bytes.
						int maxSize = 1024 * 1024;
						buffersize = Math.min(buffersize, maxSize);

						int bytesRead;

						byte[] buffer = new byte[buffersize];
						bytesRead = fileInputStream.read(buffer, 0, buffersize);

						// The loop stops once read returns 0 or -1.
						while (bytesRead > 0) {
							request.write(buffer, 0, buffersize);

							buffersize = fileInputStream.available();
							buffersize = Math.min(buffersize, maxSize);

							bytesRead = fileInputStream.read(buffer, 0, buffersize);
						}

						request.writeBytes("\r\n");

						fileInputStream.close();
					}
					
					// The closing boundary ends with "--", marking the last part for the server.
					request.writeBytes("--" + HTTP_FIELD_BOUNDARY + "--\r\n");

					request.writeBytes("\r\n");

					request.flush();
					request.close();

					// Only HTTP 200 is parsed; any other status returns null, which the task shows
					// as an error.
					if (200 == conn.getResponseCode()) {
						String jsonstring = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
						return new JSONObject(jsonstring);
					} else {
						return null;
					}
				 }
			}
			catch (Exception e) {
				return null;
			}
	    }
		
		try {
			
			// Body is "review=" plus the encoded text, with '+' turned into %20 as in the URL.
			String postData = String.format("review=%s", URLEncoder.encode(reviewText, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
			URL url = new URL(reviewURL);
			HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			conn.setRequestMethod( "POST" );
			
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream ());
			
			wr.write( postData );
			wr.flush();
			wr.close();
			
			// For an error status getInputStream throws, which the catch turns into a null result.
			String response = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
	        
	        return new JSONObject(response);

        } catch (Exception ex){
        }
  	  return null;
	 }
	
	
   /**
    * Screen touches outside the listening buttons also go to the gesture detector.
    */
   @Override
	public boolean onTouchEvent(MotionEvent me)
	{
	    return mGestureDetector.onTouchEvent( me );
	}
   
   /**
    * A swipe with more than 250 px of vertical travel is ignored. A left-to-right swipe of over
    * 120 px at over 100 px/s horizontal speed closes the screen, e.g. 200 px at 300 px/s does so.
    * The other directions match but do nothing.
    */
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
   {
   	 try {
	 	
	        if ( Math.abs(e1.getY() - e2.getY()) > 250 )
	            return false;
	       
	       // right to left swipe
	       if( e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100 ) {
	    	   
	       }
	       // left to right swipe
	       else if (  e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100 ) {
	    	   this.finish();
	    	   return true;
	       }
	       
	       else if(e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 100) {
	    	   
	       }
	       
	       else if(e2.getY() - e1.getY() > 120 &&Math.abs(velocityX) > 100) {
	    	   
	       }
   	} catch(Exception e) { }
	       
       return false;
   }
   
  /**
   * Returning false leaves down events unconsumed, so the buttons that forward touches here still
   * get their clicks.
   */
  @Override
   public boolean onDown(MotionEvent e) {
       return false;
   }
 
   @Override
   public void onLongPress(MotionEvent e) {
 
   }
 
   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2,
           float distanceX, float distanceY) {
       return false;
   }
 
   @Override
   public void onShowPress(MotionEvent e) {
 
   }
 
   @Override
   public boolean onSingleTapUp(MotionEvent e) {
       return false;
   }
 
   /**
    * Back first closes the search overlay if it is showing (hiding the keyboard, stepping the
    * fragment back and restoring the form); otherwise it closes the screen.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event)  
   { 
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
        	if(mSearchContainerLayout.getVisibility() == View.VISIBLE) {
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            // getCurrentFocus() can be null when nothing has focus, so it is checked first.
	            if (getCurrentFocus() != null)
	            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        		searchInterfaceFragment.goBack();
        		mSearchContainerLayout.setVisibility(View.INVISIBLE);
        		mReviewScrollView.setVisibility(View.VISIBLE);
        		mStickyHeaderLayout.setVisibility(View.VISIBLE);
        		return true;
        	}
        	this.finish();
        	return true;
        }

	   return super.onKeyDown(keyCode, event);  
	}  

   
    /**
     * Returns the detector's result: false for ordinary taps, so clicks go on, and true after a
     * closing fling.
     */
    public boolean onTouch(View v, MotionEvent event) 
	{
    	return mGestureDetector.onTouchEvent( event );
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator check stops
     * a sibling such as "/data/app2" matching "/data/app".
     */
    private boolean isInAppDataDir(File file) throws IOException {
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }
    
    /**
     * Asks the content resolver for the MediaStore DATA column of the picked URI and returns the
     * first row's value.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // The query may return null, and the column may be absent or the cursor empty; each case
        // leaves path null.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        // fall back to the uri's own path when the provider gives no file path
        return path == null ? uri.getPath() : path;
    }
    
    /**
     * Only when the app ID matches the search app ID can a configured company image replace the
     * default header logo; otherwise the logo comes from the per-location defaults.
     */
    public void  rebrandAppLogo() 
	 {
		 try {
				// ---------------------------------------------------------------------------
				// Name: seting logo
				// ---------------------------------------------------------------------------
				if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
						  if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
							
							  // A name found in the baked-in map is used as a local drawable
							  // resource; any other value is loaded by Glide as a bitmap and set
							  // when it arrives.
							  if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
									
								  mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
							  }
							  else {
								  Glide.with(this)
										  .asBitmap()
										  .load(MyGlobalApp.SETTING_COMPANY_IMAGE)
										  .into(new SimpleTarget<Bitmap>() {
											  @Override
											  public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
												  mSkickyLogoImageView.setImageBitmap(bitmap);
											  }
										  });
							  }
						  }
						  else {
							  // With no company image, the default logo for the start location is
							  // used.
							  mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));  
							}
					}
					else {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
					}
	     }
	     catch(Exception e) {
	    	e.printStackTrace();
	     }
	 }
    
    /**
     * Hides the search overlay with GONE rather than INVISIBLE, shows the form and header again,
     * and steps the search fragment back.
     */
    @Override
  	public void restoreViewStates() 
  	{
		mSearchContainerLayout.setVisibility(View.GONE);
  		mReviewScrollView.setVisibility(View.VISIBLE);
     	mStickyHeaderLayout.setVisibility(View.VISIBLE);
     	searchInterfaceFragment.goBack();
  	}
    
}

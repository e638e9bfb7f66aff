package com.calletec.android;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import ixsatro.IxsaTro;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileActivity extends FragmentActivity implements
		View.OnTouchListener, OnBackRestoreListener,
	      OnMapReadyCallback {
	   private FirebaseAnalytics mFirebaseAnalytics;
	   
	// Google Analytics 
	   private boolean mEnableGoogleAnalytics=false;
	   private Tracker mTracker=null;
	   GoogleMap googleMapView=null;
	   LatLng gMapCenterPosition=null;

 
	   int currentImprintIndex=0;
	// header view
	   LinearLayout mMenuControLayout;
	   LinearLayout mSearchContainerLayout;
	   LinearLayout mProfileControLayout;
	   LinearLayout mImprintAccessoryLayout;
	   LinearLayout mImprintAccessoryLayout2;
	   RelativeLayout mPhotoControLayout;
	 
	   private LinearLayout mImprintADContainer;
	   private ImageView mImprintADImage;
	   private ImageView mImprintADImage2;

	   
	   
	   RelativeLayout mStickyHeaderLayout;
	   ImageView mStickyBackButton;
	   ImageView mStickyHeaderSearch;
	   ImageView mSkickyLogoImageView;
	   ProgressBar mProgressbar;
	   RelativeLayout mOverlayMainLayout;
	   LinearLayout mOverlayAlphaLayout;
	   LinearLayout mProfileActionFirstItem;
	   LinearLayout mProfileActionSecondItem;
	   LinearLayout mProfileActionThirdItem;
	   LinearLayout mProfileActionFourthItem;
	   
	   ArrayList<Imprint> mImprintArrayList = null;

	   Imprint  myImprint = null;
	
	
	   ArrayList<ProfileMenuItem> mMenuDataArrayList=null;
	   FragmentSearchKeyword searchInterfaceFragment;
	   
	   TextView overlayPhoneCloseView;
	   TextView mBusinessPhoneTitleTextView;
	   LinearLayout overlayPhoneControLayout;    
	 
	   ListView overlayPhoneListView; 
	   LinearLayout  mHoursControLayout;
	   
	      
	   ListView menuOptionListView; 
	   ImageView menuCloseImageView;
	   ImageView mProfileMenuOptionImageView;	  

	   ImageView mHomeBgImagView;
	   private ImageView mImprintLogoImage;
	   private ImageView mImprintProfilePageBannerImage;
	   ImageView mProfilePhotoView;

	   int profileMenuOption=0;
	   
	
		LinearLayout mListingsBannerBottomPanel;
		LinearLayout mProfileDetailContainer;
		LinearLayout mProfileAboutContainer;
		LinearLayout mProfileActionSecondLayout;
		LinearLayout mProfileActionFirstLayout;
		ImprintElementList currentImprintElementList=null;
		ImprintRateAndReview myImprintRate=null;
		ImprintElement mTempImprintElement;
		
		
		TextView mPhotoVideoTextView;
		
		private LinearLayout mImprintRecommendedLayout;
		ArrayList<Imprint> mImprintRecommendedList = null;
		TextView profileMenuAboutTextView;
		TextView profileMenuRatingTextView;
		TextView profileMenuDetailTextView;
		
		ScrollView mProfiletScrollView;
		LinearLayout mProfileRateReviewContainer;
		LinearLayout mProfileDealLayout;
		TextView mPhotoViewAllTextView;
		TextView mKeywordTitleTextView;
		ArrayList<ImprintCoupon> myImprintCoupons;
		ArrayList<Imprint> mAlternativeListMutableArray;
		private ImageView mExpandCollapseImage;
		private int mShowListNumber=1;
		private boolean mIsTabletApp=false;
		ImageButton mbannerBottomCloseButton;
		AlertDialog internetConnectionAlertDialog;
		AlertDialog locationAlertDialog;
		AlertDialog locationNoResultAlertDialog;
		SharedPreferences mAppPrefs;
		private Handler mAppDataHandler;
		boolean isRetrievingData=false;
		String mDataRetrievedURL;
		private LinearLayout mImprintElementLayout;
		private LinearLayout mImprintAlternateLayout;
		LinearLayout mMapviewFragmentContainer;
		private RelativeLayout mMultipleLocationLayout;
		private TextView mMultipleLocationText;
		private RelativeLayout mShowAllLayout;
		ImageView mImprintNextImageView;
		ImageView mImprintPrevImageView;
		boolean mInputAnimationTop=false;
		int mMapcenterLatitudeE6;
		int mMapcenterLongitudeE6;
		
		int mHeaderHeight=0;
		TextView imprintDescReadMoreTextView;
		boolean isImprintDescriptionExapanded;
	    private LinearLayout mImprintDetailLayout;
	    private boolean mIsListAnimating=false;
	    private ImprintAccessory mImprintAccessory=null;
	    LayoutInflater mAppInflater;
	    private ImprintElement mImprintElement=null;
	    TextView imprintBusinessDescTextView;
	    TextView imprintClaimBusinessTextView;
	    int loadingCategoryPageNumber=0;
	    String mLoadingImprintCategoryUrl;
	    private ArrayList<ImprintAccessory> mAccessoryList;
	    boolean isFirstBound=true;
	    
	    
	    // Shares the business profile (text and any ad images) through the apps that accept it
	    private Runnable mSendingEmailUpdateTask = new Runnable() {
         public void run() {
        	
        	 ArrayList<String> imageAttfilePathList = new ArrayList<String>();
        	try
        	{
        	 if (myImprint.getADImageList()!=null)
        	   {
        		   
        		
        	 	   // With exactly two ad images, only the accessory's local file is attached. One
        	 	   // file means the share goes out as a single ACTION_SEND rather than
        	 	   // SEND_MULTIPLE.
        	 	   if (myImprint.getADImageList().size()==2)
        	 	   {
        	 		   imageAttfilePathList.add( mImprintAccessory.getPhysicalPath() );
        	 	   }
        	 	   else
        	 	   {
        			  
        		   for (int i=0;i<myImprint.getADImageList().size();i++)
        			   {       	  
	        			  
        				   String encodedAdImgUrl =URLDecoder.decode((String) myImprint.getADImageList().get(i),MyGlobalApp.ENCODING_CHARSET);   
		             	   int index = encodedAdImgUrl.lastIndexOf("/") + 1;
		             	   if (index < 0) index = 0;
		            	   String fileName = encodedAdImgUrl.substring(index);
		            	   imageAttfilePathList.add  ( MyGlobalApp.mFilePhysicalDir+ "/"+fileName);
        			   }
        	 	   }
      	   }
        	
        	
        		
        	}
        	catch (Exception e) 
        	{
        		// attachments are optional; share the text anyway
                   }
			 
			  // If an exception stops the loop partway, the list keeps the paths added before it.
			  // Those files are still attached.
			  String imprintText =mImprintElement.getName();
			  String addressStr = mImprintElement.getStreet();
				 if (addressStr == null)
				 {
					 addressStr = "";
				 }
				 // Builds the address line. Street "1 Main St" and city "Springfield, IL" give "1
				 // Main St, Springfield, IL". An empty street gives the city alone, and an empty
				 // city gives the street alone. If both are empty, no line is added.
				 addressStr = addressStr.trim();
				 String cityStateStr = mImprintElement.getCityStateZip();
				 if (cityStateStr == null) cityStateStr = "";
				 if (addressStr.length() == 0) {
					 addressStr = cityStateStr; 
				 }
				 else if (cityStateStr.trim().length() > 0) {
					 addressStr += ", " + cityStateStr; 
				 }
			  if (addressStr.trim().length()>0)
			  {
				  imprintText+="\n"+addressStr;
			  }
		
					
			 
						// Each phone number goes on its own line. A null list adds nothing.
						ArrayList list = mImprintElement.getPhoneList();
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								String phoneNumber = (String) list.get(i);
								imprintText+="\n"+phoneNumber;
							} // for
						}
		String emailStr = myImprint.getEmailAddress();
		if (emailStr!=null)
			imprintText+="\n"+emailStr;
		
		imprintText+="\n\n";
		
		if (myImprint.isWebsite())
		{
			imprintText+="\n"+myImprint.getWebSiteUrl()+"\n\n";
		}
		// The trailing blank lines keep the footer visually apart from the details in mail and SMS
		// clients.
		imprintText+="\n\n\n\n\nSent from the Yellow Pages App";
		
		
		Intent  shareIntent=null;
		
		// More than one stream needs ACTION_SEND_MULTIPLE. Zero or one uses ACTION_SEND. The same
		// size test picks the action for each targeted intent below.
		if (imageAttfilePathList.size()>1)
	      	   {
	      		shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
	      	   }
	      	   else
	      	   {
	      	    shareIntent = new Intent(Intent.ACTION_SEND);
	      	   }
		  Bundle params = new Bundle();
		  params.putString("business_name",  mImprintElement.getName());
		  // The address is always logged as empty here. Only the business name varies per event.
		  params.putString("address","");
		  mFirebaseAnalytics.logEvent("email_clicks", params);

		  
		  // Empty recipient arrays leave the To and Cc fields for the user to fill in.
		  shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { });
	      shareIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { });
	      shareIntent.putExtra(Intent.EXTRA_SUBJECT,  mImprintElement.getName());
	      shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, imprintText);
	      // "sms_body" carries the same text for messaging apps that ignore EXTRA_TEXT.
	      shareIntent.putExtra("sms_body", imprintText);
	
     	
			if (imageAttfilePathList.size() == 1) {
				
				
				Uri finalUri;
				File recSharedImgFile = new File(imageAttfilePathList.get(0));
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					finalUri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", recSharedImgFile);
					// Read and write access is granted to every package that resolves the intent
					// as it stands at this point. This is because the chooser decides the
					// receiving app only later.
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						grantUriPermission(packageName, finalUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				}
				else {
					// Below N, a plain file URI is still accepted by receiving apps.
					finalUri = Uri.fromFile(new File(imageAttfilePathList.get(0)));
				}
			    shareIntent.putExtra(Intent.EXTRA_STREAM, finalUri);
			    shareIntent.setType("image/*");
		   } 
		  else if (imageAttfilePathList.size()>1)
		   {
			   ArrayList<Uri> imgFileUris_arrList = new ArrayList<Uri>();
			   for (String imgFileName:imageAttfilePathList)
			   {
				 
				  File file =new File(imgFileName);
				  Uri uri = null;
				
					  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
	
						  uri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
						  List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
						  for (ResolveInfo resolveInfo : resInfoList) {
							  String packageName = resolveInfo.activityInfo.packageName;
							  grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						  }
					  } else {
						  uri = Uri.fromFile(file);
					  }

				   imgFileUris_arrList.add(uri);
			   }
			   // The URIs are put in the same order as the paths, one per file.
			   shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgFileUris_arrList);
			   shareIntent.setType("image/*");
			   
		   }
		   else
		   {
			   // With no attachments, the share is text only.
			   shareIntent.setType("text/plain");    
			   
			}
		
		// one targeted intent per matching app, leaving out barcode scanners
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		PackageManager packageManager = getPackageManager();
		// Candidates are found from the generic intent. Each one then gets its own copy with an
		// explicit component, so the chooser lists exactly these apps.
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(shareIntent, 0);
		if (!resolveInfos.isEmpty()){
		    for (ResolveInfo resolveInfo : resolveInfos) {
		        String packageName = resolveInfo.activityInfo.packageName;
                String packageClass = resolveInfo.activityInfo.name;

                // Activities whose class name contains "google.zxing" are left out of the list
                // entirely.
                if (packageClass.contains("google.zxing"))
                {
                	continue;
                }
                Intent targetedShareIntent = new Intent();
		
               	   targetedShareIntent.setComponent(new ComponentName(packageName, packageClass));

               	   if (imageAttfilePathList.size()>1)
            	   {
            	   targetedShareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            	   }
            	   else
            	   {
                  targetedShareIntent.setAction(Intent.ACTION_SEND);
            	   }
		        targetedShareIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {});
	            targetedShareIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { });
	            targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, imprintText);
	            targetedShareIntent.putExtra("sms_body", imprintText);
	            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, mImprintElement.getName());
		
			  // The stream extras are rebuilt for every target, with grants issued against the
			  // targeted intent. This keeps each copy self-contained, since extras are not copied
			  // from shareIntent.
			  if (imageAttfilePathList.size()==1)
			   {
				
					  Uri uri = null;
					  File sendingFile = new File(imageAttfilePathList.get(0));
					  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						  uri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", sendingFile);
						  List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
						  for (ResolveInfo resolveInfo1 : resInfoList) {
							  String packageName1 = resolveInfo1.activityInfo.packageName;
							  grantUriPermission(packageName1, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						  }
					  } else {
						  uri = Uri.fromFile(sendingFile);
					  }
				   
				   targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				   targetedShareIntent.setType("image/*");
			   }
			  else if (imageAttfilePathList.size()>1)
			   {
				   ArrayList<Uri> imgFileUris_arrList = new ArrayList<Uri>();
				   for (String imgFileName:imageAttfilePathList)
				   {
					 
					  File file =new File(imgFileName);
					  Uri uri = null;
					  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

						  uri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
						  List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
						  for (ResolveInfo resolveInfo1 : resInfoList) {
							  String packageName1 = resolveInfo1.activityInfo.packageName;
							  grantUriPermission(packageName1, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						  }
					  } else {
						  uri = Uri.fromFile(file);
					  }

					   imgFileUris_arrList.add(uri);
				   }
				 
				   targetedShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgFileUris_arrList);
				   targetedShareIntent.setType("image/*");
			   }
			  else
			   {
				   targetedShareIntent.setType("text/plain");    
				   
			   }
            // The package is set in addition to the component, so the intent can only resolve
            // inside that app.
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);
		    }
		}
				if (!targetedShareIntents.isEmpty()) {
				// The first targeted intent becomes the chooser's base, and the rest are offered
				// as EXTRA_INITIAL_INTENTS. remove(0) keeps that first app from appearing twice.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),getApplicationContext().getString(R.string.ShareBusinessProfile));
			    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
			    startActivity(chooserIntent);
		}
		else
		{ // no targeted intents, fall back to the plain chooser
        	 // When nothing survives the filter, or nothing resolved at all, the untargeted intent
        	 // goes straight to the system chooser.
        	 startActivity(Intent.createChooser(shareIntent, ProfileActivity.this.getApplicationContext().getString(R.string.ShareBusinessProfile)));
		}
        	
        	 // The share is logged after the chooser is started, whichever path launched it.
        	 LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"15",Integer.toString(myImprint.getImprintID()),"Share Email");
	    	
		mProgressbar.setVisibility(View.GONE);
        }

	    };
		/**
		 * Runs when category data has finished loading. It clears isRetrievingData so another load
		 * can start, rebuilds the detail views, and then scrolls back to the top. That way the new
		 * content is not shown at the old scroll offset.
		 */
		final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
		  public void run() {
			  
			  isRetrievingData=false;
			  initImprintDetail();
			  mProfiletScrollView.fullScroll(View.FOCUS_UP);
				
			 }
		 };
		 
		 	    

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView. Fullscreen is applied only
		// when the activity starts in landscape.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}			
	
		mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(MODE_PRIVATE);	
		
		mAppDataHandler = new Handler();	
		
		mImprintRecommendedList = new ArrayList<Imprint>();
		
		mMenuDataArrayList = new ArrayList<ProfileMenuItem>();
		mMenuDataArrayList.add(new ProfileMenuItem("ADD CONTACT", R.drawable.profile_menu_contact));
		mMenuDataArrayList.add(new ProfileMenuItem("FAVORITE", R.drawable.profile_menu_favorite));
		mMenuDataArrayList.add(new ProfileMenuItem("SHARE", R.drawable.profile_menu_share));
		mMenuDataArrayList.add(new ProfileMenuItem("SMS TEXT", R.drawable.profile_menu_sms));
		mMenuDataArrayList.add(new ProfileMenuItem("PHONE NUMBERS", R.drawable.profile_phone));
		
		mAccessoryList = new ArrayList<ImprintAccessory>();
		myImprintCoupons = new ArrayList<ImprintCoupon>();
		
		Bundle extras = getIntent().getExtras();
		// The index and list come from the launching screen. If the list extra is missing, an
		// empty list is used. myImprint is set only when the index falls inside the list, so it
		// stays null for an empty list or an out-of-range index.
		currentImprintIndex = extras.getInt("LSImprintListCurrentIndex", 0);
		mImprintArrayList = extras.getParcelableArrayList("LSImprintArrayList");
		mDataRetrievedURL = extras.getString("LoadingImprintCategoryList");
		if (mImprintArrayList == null) {
			mImprintArrayList = new ArrayList<Imprint>();
		}
		// A negative index would pass this check and make get() throw. The launcher has to supply
		// an index of 0 or more.
		if (currentImprintIndex < mImprintArrayList.size()) {
			myImprint = mImprintArrayList.get(currentImprintIndex);
		}
		mAlternativeListMutableArray = new ArrayList<Imprint>();
		
		mMapcenterLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
		mMapcenterLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
		
				
		setContentView(R.layout.activity_profile);
		// After the content view is set, this relaxes the thread policy so that later work on the
		// UI thread can do disk and network I/O without StrictMode penalties.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// The view events are logged only when a listing was resolved. A premium level above 0
		// also counts as a sponsored listing click.
		if (myImprint != null) {
			Bundle bundle = new Bundle();
			bundle.putString("business_name", myImprint.getName());
			mFirebaseAnalytics.logEvent("profile_views", bundle);
			if( myImprint.getPremiumLevel() > 0 ) {
				Bundle sponsorship_bundle = new Bundle();
				sponsorship_bundle.putString("business_name", myImprint.getName());
				sponsorship_bundle.putString("sponsored_listing_clicks", "1");
				mFirebaseAnalytics.logEvent("sponsored_listing_clicks", sponsorship_bundle);
			}
		}
		
		//create progress bar
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);

		//instantiate dialog box to be used when connectivity is not available
    	internetConnectionAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
        internetConnectionAlertDialog.setTitle(R.string.NetworkConnectionRequired);
        internetConnectionAlertDialog.setMessage(getApplicationContext().getString(R.string.EnsureWiFi));        
        internetConnectionAlertDialog.setIcon(R.drawable.ic_bullet_key_permission);              
        internetConnectionAlertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {     
	             dialog.dismiss();	
	          }
        });
		
		// profile page
		mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);	
		
		imprintClaimBusinessTextView = (TextView) findViewById(R.id.imprint_claim_textview);
		imprintClaimBusinessTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		imprintClaimBusinessTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {

				Intent goToClaimBusinessPage = new Intent(ProfileActivity.this, MainContainerActivity.class);
				goToClaimBusinessPage.putExtra("DefaultFragmentMode", "Claim");
				goToClaimBusinessPage.putExtra("ProfileCurrentImprint", myImprint.toBundle());
				ProfileActivity.this.startActivity(goToClaimBusinessPage);

			}
		});
		
		imprintBusinessDescTextView = (TextView) findViewById(R.id.imprint_description_textview);
		imprintBusinessDescTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		imprintDescReadMoreTextView = (TextView) findViewById(R.id.description_read_more_textview);
		imprintDescReadMoreTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		imprintDescReadMoreTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				isImprintDescriptionExapanded = !isImprintDescriptionExapanded;

				// The flag flips on every tap. Expanded means no line limit and no ellipsis, and
				// collapsed means three lines ending in an ellipsis.
				if (isImprintDescriptionExapanded == true) {
					// set textview to expand all
					imprintDescReadMoreTextView.setText("Read less");
					imprintBusinessDescTextView.setMaxLines(Integer.MAX_VALUE);
					imprintBusinessDescTextView.setEllipsize(null);

				} else
				{
					// collapse the textview to three lines
					imprintDescReadMoreTextView.setText("Read more");
					imprintBusinessDescTextView.setMaxLines(3);
					imprintBusinessDescTextView.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		});
		
		mOverlayMainLayout = (RelativeLayout) findViewById(R.id.overlayMainLayout);
		mOverlayMainLayout.setVisibility(View.GONE);
		mOverlayAlphaLayout= (LinearLayout) findViewById(R.id.overlayAlphaLayout);
		// This click listener consumes taps on the dimmed backdrop, so touches do not fall through
		// to the profile views underneath the overlay.
		mOverlayAlphaLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//do nothing, just mask the background view, so overlay menu/phone will be shown correctly
			}
		 });

		mMenuControLayout = (LinearLayout) findViewById(R.id.menuControLayout);

		menuOptionListView = (ListView) findViewById(R.id.profile_menu_listView);
		// The adapter also acts as the item click listener, so the menu entries (contact,
		// favorite, share, SMS, phone numbers, owner review) are handled by MenuListAdapter in the same order as
		// mMenuDataArrayList.
		final MenuListAdapter optionListAdapter = new MenuListAdapter(mMenuDataArrayList);
		optionListAdapter.notifyDataSetChanged();
		menuOptionListView.setOnItemClickListener(optionListAdapter);
		menuOptionListView.setAdapter(optionListAdapter);
		menuOptionListView.requestLayout();
		menuCloseImageView = (ImageView) findViewById(R.id.menu_close_button);
		menuCloseImageView.setOnClickListener(new View.OnClickListener(){
				 public void onClick(View v){
					 try {
						// Tracker events are sent only when mEnableGoogleAnalytics is true. Any
						// exception is swallowed, so the overlay is hidden only if nothing before
						// it threw.
						if (mEnableGoogleAnalytics) {
						    // Build and send an Event.
						    mTracker.send(new HitBuilders.EventBuilder()
						        .setCategory("Button Category")
						        .setAction("Click")
						        .setLabel("Close Menu")
						        .build());
						}
						 
						 mOverlayMainLayout.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				 }
			});
		
		//for phone layout
		overlayPhoneControLayout = (LinearLayout) findViewById(R.id.phoneControLayout);
		overlayPhoneControLayout.setVisibility(View.GONE);
		mBusinessPhoneTitleTextView = (TextView) findViewById(R.id.business_phone_textview);
		mBusinessPhoneTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		overlayPhoneListView = (ListView) findViewById(R.id.phonenUmbers_listView);
		overlayPhoneCloseView = (TextView) findViewById(R.id.iPhoneCancelButton);
		overlayPhoneCloseView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		overlayPhoneCloseView.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 try {
					if (mEnableGoogleAnalytics) {
					    // Build and send an Event.
					    mTracker.send(new HitBuilders.EventBuilder()
					        .setCategory("Button Category")
					        .setAction("Click")
					        .setLabel("Close Phone Overlay")
					        .build());
					}
						
					mOverlayMainLayout.setVisibility(View.GONE);
			} catch (Exception e) {
			}
				 
			}
		});
		
		
		//begin review content
		mProfileAboutContainer = (LinearLayout) findViewById(R.id.Profile_About_Container);
		mProfileRateReviewContainer = (LinearLayout) findViewById(R.id.Profile_Review_Container);
		mProfileDetailContainer = (LinearLayout) findViewById(R.id.Profile_Detail_Container);
    	
		mImprintPrevImageView = (ImageView) findViewById(R.id.imprint_left_arrow);
		mImprintNextImageView = (ImageView) findViewById(R.id.imprint_right_arrow);

		mImprintPrevImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Paging stops at the first listing. Arrow visibility is recomputed from the
					// new index, so the previous arrow is hidden at 0 and the next arrow at the
					// last position.
					if (currentImprintIndex <= 0) {
						return;
					}
					
					currentImprintIndex--;
					
					if (currentImprintIndex == 0) {
						mImprintPrevImageView.setVisibility(View.GONE);
						mImprintNextImageView.setVisibility(View.VISIBLE);
					} else 	if (currentImprintIndex == mImprintArrayList.size() - 1) {
						mImprintPrevImageView.setVisibility(View.VISIBLE);
						mImprintNextImageView.setVisibility(View.GONE);
					} else {
						mImprintPrevImageView.setVisibility(View.VISIBLE);
						mImprintNextImageView.setVisibility(View.VISIBLE);
					}
					
					myImprint = mImprintArrayList.get(currentImprintIndex);
					
					Bundle bundle = new Bundle();
					bundle.putString("business_name", myImprint.getName());
					mFirebaseAnalytics.logEvent("listing_views", bundle);
					
					if( myImprint.getPremiumLevel() > 0 ) {

					Bundle sponsorship_bundle = new Bundle();
					sponsorship_bundle.putString("business_name", myImprint.getName());
					sponsorship_bundle.putString(
							"sponsored_listing_clicks", "1");
					mFirebaseAnalytics.logEvent(
							"sponsored_listing_clicks", sponsorship_bundle);
					}

					// Clearing the URL before refreshing means the newly selected listing is
					// rendered without the category URL that came with the original intent.
					mDataRetrievedURL = "";
					updateWithCurrentImprint();
				}
			});

		mImprintNextImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Paging stops at the last listing. After an increment the index is always at
					// least 1, so the index == 0 branch below cannot match here.
					if (currentImprintIndex >= (mImprintArrayList.size() - 1)) {
						return;
					}

					currentImprintIndex++;
					
					if (currentImprintIndex == 0) {
						mImprintPrevImageView.setVisibility(View.GONE);
						mImprintNextImageView.setVisibility(View.VISIBLE);
					} else {
						if (currentImprintIndex == mImprintArrayList.size() - 1) {
							mImprintPrevImageView.setVisibility(View.VISIBLE);
							mImprintNextImageView.setVisibility(View.GONE);
						} else {
							mImprintPrevImageView.setVisibility(View.VISIBLE);
							mImprintNextImageView.setVisibility(View.VISIBLE);
						}
					}
					
					myImprint = mImprintArrayList.get(currentImprintIndex);
					
					Bundle bundle = new Bundle();
					bundle.putString("business_name", myImprint.getName());
					mFirebaseAnalytics.logEvent("listing_views", bundle);

					
					if( myImprint.getPremiumLevel() > 0 ) {
					Bundle sponsorship_bundle = new Bundle();
					sponsorship_bundle.putString("business_name", myImprint.getName());
					sponsorship_bundle.putString(
							"sponsored_listing_clicks", "1");
					mFirebaseAnalytics.logEvent(
							"sponsored_listing_clicks", sponsorship_bundle);
					}

					mDataRetrievedURL = "";
					updateWithCurrentImprint();
				}
			});
		
		//set the image prev and next visible
		if (mImprintArrayList != null && mImprintArrayList.size() >=2){
			if (currentImprintIndex <= 0) {
				mImprintPrevImageView.setVisibility(View.GONE);
				mImprintNextImageView.setVisibility(View.VISIBLE);
			} else if (currentImprintIndex >= mImprintArrayList.size() - 1) {
				mImprintPrevImageView.setVisibility(View.VISIBLE);
				mImprintNextImageView.setVisibility(View.GONE);
			} else {
				mImprintPrevImageView.setVisibility(View.VISIBLE);
				mImprintNextImageView.setVisibility(View.VISIBLE);
			}
		}
		else {
			mImprintPrevImageView.setVisibility(View.GONE);
			mImprintNextImageView.setVisibility(View.GONE);
		}
		
		profileMenuAboutTextView = (TextView) findViewById(R.id.profile_about_textview);
		profileMenuAboutTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		profileMenuAboutTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// The tab listeners read myImprint.getName(), so they rely on a listing having
				// been resolved in onCreate.
				Bundle bundle = new Bundle();
				bundle.putString("business_name", myImprint.getName());
				mFirebaseAnalytics.logEvent("about_views", bundle);

				profileMenuOption = 0;
				profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_green);
				profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				mProfileAboutContainer.setVisibility(View.VISIBLE);
				mProfileRateReviewContainer.setVisibility(View.GONE);
				mProfileDetailContainer.setVisibility(View.GONE);
			
			}
		});

		profileMenuRatingTextView = (TextView) findViewById(R.id.profile_rating_review_textview);
		profileMenuRatingTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		profileMenuRatingTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("business_name", myImprint.getName());
				mFirebaseAnalytics.logEvent("ratings_views", bundle);

				profileMenuOption = 1;
				profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_green);
				profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				mProfileAboutContainer.setVisibility(View.GONE);
				mProfileRateReviewContainer.setVisibility(View.VISIBLE);
				mProfileDetailContainer.setVisibility(View.GONE);
			}
		});

		profileMenuDetailTextView = (TextView) findViewById(R.id.profile_detail_textview);
		profileMenuDetailTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		profileMenuDetailTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("business_name", myImprint.getName());
				mFirebaseAnalytics.logEvent("details_views", bundle);

				profileMenuOption = 2;
				profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
				profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_green);
				mProfileAboutContainer.setVisibility(View.GONE);
				mProfileRateReviewContainer.setVisibility(View.GONE);
				mProfileDetailContainer.setVisibility(View.VISIBLE);
			}
		});

		//show the tab that matches the current menu option
		if (profileMenuOption == 0) {
			profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_green);
			profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			mProfileAboutContainer.setVisibility(View.VISIBLE);
			mProfileRateReviewContainer.setVisibility(View.GONE);
			mProfileDetailContainer.setVisibility(View.GONE);
		} else if (profileMenuOption == 1) {
			profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_green);
			profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			mProfileAboutContainer.setVisibility(View.GONE);
			mProfileRateReviewContainer.setVisibility(View.VISIBLE);
			mProfileDetailContainer.setVisibility(View.GONE);
		} else {
			profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
			profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_green);
			mProfileAboutContainer.setVisibility(View.GONE);
			mProfileRateReviewContainer.setVisibility(View.GONE);
			mProfileDetailContainer.setVisibility(View.VISIBLE);
		}
		
		mProfileActionFirstLayout = (LinearLayout) findViewById(R.id.profile_action_first_layout);
		mProfileActionSecondLayout = (LinearLayout) findViewById(R.id.profile_action_second_layout);
		mProfileActionFirstItem = (LinearLayout) findViewById(R.id.profile_action_first_item);
		mProfileActionSecondItem = (LinearLayout) findViewById(R.id.profile_action_second_item);
		mProfileActionThirdItem = (LinearLayout) findViewById(R.id.profile_action_third_item);
		mProfileActionFourthItem = (LinearLayout) findViewById(R.id.profile_action_fourth_item);
		// The four action slots are emptied before updateWithCurrentImprint fills them. Items are
		// then never added on top of stale ones.
		mProfileActionFirstItem.removeAllViews();
		mProfileActionSecondItem.removeAllViews();
		mProfileActionThirdItem.removeAllViews();
		mProfileActionFourthItem.removeAllViews();
		mProfileDealLayout = (LinearLayout) findViewById(R.id.profile_business_deal_layout);
		mHoursControLayout = (LinearLayout) findViewById(R.id.hoursControLayout);
		mPhotoControLayout = (RelativeLayout) findViewById(R.id.photosControLayout);
		mProfilePhotoView = (ImageView) findViewById(R.id.profile_photo_view);
		mPhotoVideoTextView = (TextView) findViewById(R.id.photo_title_textview);
		mPhotoViewAllTextView = (TextView) findViewById(R.id.photo_view_all_textview);
		
		mPhotoVideoTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mPhotoViewAllTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		mPhotoControLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
					ImprintBannerList imageList = myImprint.getPhotoImageList();
					// With no photos there is nothing to show, so a tap does nothing. No analytics
					// are logged and no activity is started.
					if(imageList == null || imageList.size() <= 0) {
						return;	
					}

					String imageBodyString = null;

					// If the listing has a video, the page starts with a play link and the images
					// follow it. Otherwise imageBodyString stays null until the first image
					// creates it.
					if (myImprint.getVideoUrl() != null && myImprint.getVideoUrl().length() > 0) {
						String trailerURL = myImprint.getVideoUrl();
							//app needs to convert to proper URL before start loading
							if (!trailerURL.startsWith("http://") && !trailerURL.startsWith("https://")) {
							trailerURL = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", trailerURL);
						}
						imageBodyString = String.format("<div style=\"margin:10px\"><a href=\"%s\" style=\"text-decoration: none; color: blue; font-size: 24px; font-style:bold;\">Click here to play video</a></div>", trailerURL);
					}
					
					int maxWidth = 0;
					for (int index = 0; index < imageList.size(); index++) {
						String imageURI  = imageList.get(index).getImageUrl();
						int imageWidth = ImprintAccessory.getBitmapImageWidth(imageURI);
						if (imageWidth > maxWidth) maxWidth = imageWidth;
						if (imageBodyString == null) {
							// The "%%25" in the format string becomes "%25" in the output, so the
							// width is written as a percent-encoded "100%". With two images, the
							// body ends up as two consecutive divs, each holding one full-width
							// image.
							imageBodyString = String.format(Locale.getDefault(), "<div style=\"margin-bottom:5px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", imageURI);
						}
						else {
							imageBodyString = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:5px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", imageBodyString, imageURI);
						}
					}
					
					//wrap the gallery HTML into an accessory page
					ImprintAccessory imprintAccessory = new ImprintAccessory(getApplicationContext().getString(R.string.Photo_Image), "Photo Images", maxWidth, "profile_coupon", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", imageBodyString));
					
					Bundle bundle = new Bundle();
					bundle.putString("business_name", myImprint.getName());
					mFirebaseAnalytics.logEvent("gallery_clicks", bundle);
					
					Intent intent_accessory = new Intent(ProfileActivity.this,ImprintWebsiteViewActivity.class);
					Bundle bundle_accessory = imprintAccessory.toBundle();
					// The URL list is set to null explicitly, so the receiving activity gets only
					// the HTML body from the accessory bundle.
					bundle_accessory.putStringArrayList("WebFileURLList", null);
					intent_accessory.putExtras(bundle_accessory);
					startActivity(intent_accessory);
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "13", Integer.toString(myImprint.getImprintID()), "Gallery List");		
			}
		});
		
		//for the menu option 		
		mProfileMenuOptionImageView = (ImageView) findViewById(R.id.imageMenuOption);
		mProfileMenuOptionImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (mEnableGoogleAnalytics) {
					    // Build and send an Event.
					    mTracker.send(new HitBuilders.EventBuilder()
					        .setCategory("Button Category")
					        .setAction("Click")
					        .setLabel("Show Menu")
					        .build());
					}
					
					// The owner's review form is listed for the shown business only when the signed-in
					// user owns it (the rule of the owner menu in FragmentImprintReviews).
					boolean bOwner = false;
					if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0 && myImprint.getName() != null)
						for (String cBusinessName : MyGlobalApp.mLoginGlobalUser.getUserImprintNameList())
							bOwner |= myImprint.getName().replaceAll("[^a-zA-Z0-9]", "").equalsIgnoreCase(cBusinessName);
					if (mMenuDataArrayList.size() > 5) mMenuDataArrayList.remove(5);
					if (bOwner) mMenuDataArrayList.add(new ProfileMenuItem("OWNER REVIEW", R.drawable.review_user));
					((BaseAdapter) menuOptionListView.getAdapter()).notifyDataSetChanged();
					// The menu and phone panels share one overlay. Showing the menu hides the
					// phone panel so that only one is visible at a time.
					mOverlayMainLayout.setVisibility(View.VISIBLE);
					mMenuControLayout.setVisibility(View.VISIBLE);
					overlayPhoneControLayout.setVisibility(View.GONE);
				}
				catch (Exception e) {
				}
			}
		});
		
		
		//for accessory
		mImprintAccessoryLayout = (LinearLayout) findViewById(R.id.imprint_accessory_layout);
		mImprintAccessoryLayout2 = (LinearLayout) findViewById(R.id.imprint_accessory_layout2);
		
		// for multiple Location & Show all
		mMultipleLocationLayout = (RelativeLayout) findViewById(R.id.multiple_location_layout);
		mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
		mShowAllLayout = (RelativeLayout) findViewById(R.id.show_all_layout);
		mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);

		mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
		mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
		mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
		mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);
		mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);
		mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);
		mImprintRecommendedLayout = (LinearLayout) findViewById(R.id.imprint_recommended_layout);
		mImprintAlternateLayout = (LinearLayout) findViewById(R.id.imprint_alternates_layout);
		mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);
		
		mProfiletScrollView = (ScrollView) findViewById(R.id.profileScrollView);
		
		mMapviewFragmentContainer = (LinearLayout) findViewById(R.id.mapviewFragmentContainer); 
		// Inflating the map layout can fail. An Error is silently ignored and an Exception is
		// printed, and in both cases the profile loads without the map.
		try {
			View contentView2 = mAppInflater.inflate(R.layout.fragment_googlemap, null);
			mMapviewFragmentContainer.addView(contentView2);
		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		//without a configured background image, show the blurred default one
		
		if ((MyGlobalApp.SETTING_HOME_BG_IMAGE == null) || (MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)) {
			try {
				//background image
				Bitmap blurredBitmap = BlurBuilder.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.home_background));
				mHomeBgImagView.setImageBitmap(blurredBitmap);
			} catch(Exception ex) {
				ex.printStackTrace();
			} catch(OutOfMemoryError oe) {
				System.gc();
			}
		}
		
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// A header color that Color.parseColor rejects is ignored, and the layout's own background
		// stays in place.
		if ((MyGlobalApp.SETTING_HEADER_BG_COLOR != null) && (MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception ex) {
			}
		}
		mKeywordTitleTextView = (TextView) findViewById(R.id.searchKeywordTextView);
		mKeywordTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		// The header title shows the current search keyword when there is one. Otherwise it shows
		// the listing's name.
		if ((MyGlobalApp.mSearchKeyword != null) && (MyGlobalApp.mSearchKeyword.length() > 0)) {
			mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);
		} 
		else {
			//if keyword is not defined, use the business name
			mKeywordTitleTextView.setText(myImprint.getName());
		}
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);
		mStickyBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				// View states are restored before finish(), so the calling screen gets its state
				// back when this activity closes.
				restoreViewStates();
				ProfileActivity.this.finish();
			}
		});

		mIsListAnimating = false;
		
		// Opening search swaps the visible areas. The search container is shown, while the scroll
		// view and sticky header are hidden but keep their layout space.
		mStickyHeaderSearch.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				//just show the search bar, hide the scroll view
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mProfiletScrollView.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				
				searchInterfaceFragment.AddFocus();
			}
		});

					
		// The screen starts in profile mode with search hidden, matching the state that the search
		// icon toggles away from.
		mSearchContainerLayout.setVisibility(View.GONE);
		mProfiletScrollView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		// The first render happens only after every view field above is bound, because
		// updateWithCurrentImprint fills those views from myImprint.
		updateWithCurrentImprint();
		// The activity is locked to portrait after the fullscreen decision made at the top of
		// onCreate, which depended on the orientation at launch.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//create the linear layout to hide it later
		mListingsBannerBottomPanel = (LinearLayout) this.findViewById(R.id.banner_bottom_panel_profile);		
		
		// A local copy of the activity reference is kept so that the anonymous listener can pass
		// it to IxsaTro.
		ProfileActivity thisActivity = this;
		mbannerBottomCloseButton = (ImageButton)this.findViewById(R.id.banner_bottom_close_button_profile);
		mbannerBottomCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{	
				IxsaTro.hideBannerAnimation(thisActivity, mListingsBannerBottomPanel);
			}
		});

		// For the bottom banner ad
		IxsaTro.setProfileActivity(this);
		IxsaTro.setProfileImageButton((ImageButton)this.findViewById(R.id.banner_bottom_image_profile));
		IxsaTro.setProfileBannerBottom(mListingsBannerBottomPanel);
		IxsaTro.setProfileCopyText((TextView) this.findViewById(R.id.banner_bottom_profile_copytext));
		IxsaTro.setProfileHeadlineText((TextView) this.findViewById(R.id.banner_bottom_profile_headlinetext));

		IxsaTro.setIsOnProfileScreen();
		MyGlobalApp.retrievePopupAds();
		
	}
    
    @Override
    protected void onStart() {
        super.onStart();
     
     // Analytics is turned on only for a non-empty tracking id that is not the all-zero
     // placeholder. mTracker stays null otherwise, so every use of it checks
     // mEnableGoogleAnalytics first.
     String trackingId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION); 
	     if (trackingId != null && trackingId.length() > 0 && !trackingId.equalsIgnoreCase("UA-00000000-0")){
	     	mEnableGoogleAnalytics = true;
	     	mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION); 
	     }
     
     if (mEnableGoogleAnalytics) {
	    	// Report the activity start to Analytics
	    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }
   }

   @Override
   protected void onStop() {
       super.onStop();
     // Stop the analytics tracking
       if (mEnableGoogleAnalytics) {
    	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
       }
   }
    
    @Override
    protected void onDestroy() {
    	// Temporary files are cleared every time this activity is destroyed. Any failure is
    	// ignored so that super.onDestroy still runs.
    	try {
    		MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);
    	} catch (Exception e) {
    							
    	}
    	System.gc();
		super.onDestroy();
		
		
	}
       
    @Override
	protected void onResume() {
		super.onResume();
		
		// The map container is hidden, not removed, when offline. initilizeMap still runs either
		// way.
		if(!checkInternetConnection()){
			mMapviewFragmentContainer.setVisibility(View.INVISIBLE);
		}else{
			mMapviewFragmentContainer.setVisibility(View.VISIBLE);
		}
		
		initilizeMap();
		
		IxsaTro.setIsOnProfileScreen();
		try {
			
			// The flag is cleared before the dialog is built, so the success alert shows at most
			// once, even if the activity is finishing.
			if (MyGlobalApp.needToShowReviewSucessAlert) {
				MyGlobalApp.needToShowReviewSucessAlert = false;								
				
				if ( !this.isFinishing() ){
					 AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
					 alertDialog.setTitle ("Review Success");
					
					 alertDialog.setMessage("Thank you for submitting your review! Once it is approved within 24--48 hours, it should be up on the profile page.");
				     alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close", new DialogInterface.OnClickListener() {
				     @Override
				       public void onClick(DialogInterface dialog, int which) {
				       dialog.dismiss();
				     }
				    });
				    
				    alertDialog.show();
				    // The message and title views can only be looked up after show(), because that
				    // is when the dialog content is created. The title uses the platform
				    // "alertTitle" id, which may be absent, hence the null checks.
				    TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
				    if (textView != null) {
				    	textView.setGravity(Gravity.CENTER);
				    	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
				    	// This is a 10dp top margin, scaled by the stored screen density.
				    	params.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
				    	textView.setLayoutParams(params);
				    }
				    int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
					if ( alertTitle != null ) {
						alertTitle.setGravity(Gravity.CENTER);
					}
				}
			}
			
			 Bundle viewItemParams = new Bundle();
			 viewItemParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		     viewItemParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "ProfileActivity");
		     mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, viewItemParams);
		     
		     if (mEnableGoogleAnalytics){
		     	 // Set screen name.
		    	mTracker.setScreenName("ProfileActivity");
	         	 // Send a screen view.
		    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		     }
		     
		 	if ( MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0){
		 		Glide.with(ProfileActivity.this)
	 		      .asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
		              @Override
		              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
		                  try {
		                	  		// A blur that runs out of memory is caught so the background
		                	  		// is simply left unchanged instead of crashing.
		                	  		Bitmap blurredBitmap = BlurBuilder.fastblur(resource);
		                	  		mHomeBgImagView.setImageBitmap(blurredBitmap);
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    } catch (OutOfMemoryError e) {
					                System.gc();
					        }
		              }
		          });
	 		}
		     
		} catch(Exception e) {
        	e.printStackTrace();
        }
		
		
	}
    
    @Override  public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		//set the sticky header logo
		if (hasFocus) {
			// Only the search app uses the configured company image. Baked-in resources are
			// preferred over a remote load. Every other case falls back to the default logo for
			// the start location.
			if ( MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID ){				
				if ( MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0){
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					} else {
						Glide.with(ProfileActivity.this)
	   		      			.asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
	   		              @Override
	   		              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
	   		                 	mSkickyLogoImageView.setImageBitmap(resource);
	   		              }
	   					});
					}
				} else {
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			} else {
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
		}
	}
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// The orientation is forced back to portrait whenever the configuration changes.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with these request codes are left to super without any handling here. Every
		// non-OK result is skipped too.
		if(resultCode == RESULT_OK && requestCode != 8901 && requestCode != 49374 && requestCode != 45) {
			// Code 7890 comes back from login. The review screen opens only when a user id above
			// zero shows the login worked.
			if(requestCode == 7890){			
				//after login open the review screen
				if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
					
					Bundle bizDetailParams = new Bundle();
					bizDetailParams.putString("business_name", myImprint.getName());
					mFirebaseAnalytics.logEvent("ratings_views", bizDetailParams);
					
					Intent intent = new Intent(ProfileActivity.this, WriteAReviewActivity.class);
			   		intent.putExtras(myImprint.toBundle());
			   		startActivity(intent);
				}			
			} else {
				try {
					// Code 7891 refreshes favorites after login. The list is replaced with an
					// empty one before the fetch task fills it.
					if(requestCode == 7891 && MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
						MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
						MyGlobalApp.mFavoriteList = new FavoritesList();
						
						// The user id in this query comes from the global login user, so the
						// request is only made once a login has succeeded.
						String urlToCall = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&userid=%d", "https://api.listings.example/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
						mFavoriteGetTask task = new mFavoriteGetTask();
					    task.execute(urlToCall);
					}
				} catch(Exception ex) {
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    
  @Override  
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  
		if (keyCode == KeyEvent.KEYCODE_BACK ) { 
			
			// Back first closes an open search panel and restores the profile views. The activity
			// finishes only when no search panel is showing.
			if ( mSearchContainerLayout.getVisibility() == View.VISIBLE ){					 
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusedView = getCurrentFocus();
					if (focusedView != null) {
						mgr.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
					}
					
					// The keyboard is hidden before the fragment is told to go back, using the
					// focused view's window token.
					searchInterfaceFragment.goBack();
					mSearchContainerLayout.setVisibility(View.GONE);
					
					mProfiletScrollView.setVisibility(View.VISIBLE);					
					mStickyHeaderLayout.setVisibility(View.VISIBLE);
					
				return true;
			} else {				
				mProgressbar.setVisibility(View.INVISIBLE);
				restoreViewStates();
				
				finish();
				return true;
			}			
			
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH ) {
			// The search key always sends the user to the list and map screen and asks it to
			// refresh.
			MyGlobalApp.mRefreshSearch = true;
			Intent intent = new Intent(ProfileActivity.this, ListMapActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
  
  
  
  
  public void minimizeApp () {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain); }
  

  private void setAllMargin(View v, int dips) {

	  // The view's layout params must be MarginLayoutParams, otherwise this cast throws.
	  ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	  params.leftMargin = dipsToPixels(dips);
	  params.rightMargin =  dipsToPixels(dips);
	  params.topMargin =  dipsToPixels(dips);
	  params.bottomMargin = dipsToPixels(dips);
	  v.requestLayout();
  }

  private void setLeftRightMargin(View v, int dips) {

	  ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	  params.leftMargin = dipsToPixels(dips);
	  params.rightMargin =  dipsToPixels(dips);
	  v.requestLayout();
  }

  private void setBottomMargin(View v, int dips) {
	  ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	  params.bottomMargin = dipsToPixels(dips);
	  v.requestLayout();
  }

  private int dipsToPixels(int dips) {
	float scale = getResources().getDisplayMetrics().density;
	// The 0.5 rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15 px, and 3dp
	// at density 1.5 gives 4.5 + 0.5, which is 5 px.
	int pixels = (int) (dips * scale + 0.5f);
	return pixels;
  }
  
  public int getStatusBarHeight() {
	    int result = 0;
	    // This returns 0 when the platform has no status_bar_height dimension.
	    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
  }
  
  private boolean checkInternetConnection() {
	    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    try {
	    	
	    	// Offline is reported unless there is an active network that is both available and
	    	// connected. A NullPointerException during the check also counts as offline.
	    	if (conMgr.getActiveNetworkInfo() != null
	    	        && conMgr.getActiveNetworkInfo().isAvailable()
	    	        && conMgr.getActiveNetworkInfo().isConnected()) {
	    	    return true;
	    	} else {
	    	    return false;
	    	}	      
	      
	    } catch (NullPointerException e) {
	    	
	    }
	    
	    return false;
  }
   
	public void searchImprintCategoryList() {
	   try {
		  
		   //stop all image loading threads first
		    BitmapManager.INSTANCE.ShutDown();			
		   
		   // A missing or empty business name stops the search before any view or network work.
		   // BitmapManager has already been shut down by this point.
		   if(myImprint == null || myImprint.getName() == null || myImprint.getName().length() < 1){
			   return;
		   }
	
		    // The description is rendered as HTML. When it is empty, both the text and its
		    // read-more link are hidden.
		    if(myImprint.getDescription() == null || myImprint.getDescription().length() == 0){
				imprintBusinessDescTextView.setVisibility(View.GONE);
				imprintDescReadMoreTextView.setVisibility(View.GONE);
			} else {
				imprintBusinessDescTextView.setVisibility(View.VISIBLE);
				imprintDescReadMoreTextView.setVisibility(View.VISIBLE);
				
				String desc = myImprint.getDescription();
				
				imprintBusinessDescTextView.setText(Html.fromHtml(desc));
				
			}
		    
		    
		   mProgressbar.setVisibility(View.VISIBLE);
		  
		   // The URL is built only once per activity instance. Later calls reuse it even if
		   // myImprint has changed since.
		   if(mDataRetrievedURL == null || mDataRetrievedURL.length() == 0){
			   mDataRetrievedURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(),null,myImprint.getImprintProfileID());
		   }
			
			// Only one fetch runs at a time. A second call while one is running hides the progress
			// bar and returns without queuing anything.
			if(isRetrievingData == false){
				isRetrievingData = true;
				
				// The network call and list building run off the UI thread. mAccessoryList is
				// assigned from this thread before the UI update is posted.
				Thread categoryListThread =  new Thread() 
			    {
			      @Override
			      public void run() {
			        try{
			        	getResponseCategoryListData(mDataRetrievedURL);
			        	
			        	mAccessoryList = createAccesoryList();
			        	
			        	//update the UI here
						mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);	
						
			           } catch (Exception e) {
			        	
							
			   		}				
				
			      }
			    };	
			
				categoryListThread.start();				
			}else{
				mProgressbar.setVisibility(View.INVISIBLE);
				return;
			}
			
			
			
		} catch (Exception e) {
			
			mProgressbar.setVisibility(View.INVISIBLE);
		}
   }
	
	
	//for category list
	public void getResponseCategoryListData(String localNum) {
		// With no connection the method returns silently and leaves the imprint as it was, so the
		// follow-up loads at the end never run.
		if (!checkInternetConnection()) {
			return;
		}
		
		Log.e("localNum ====",localNum);
		
		// Response
		try{
			
			java.net.URL url = new URL(localNum);
	    	HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	    	urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		urlConnection.setRequestMethod("GET");
    		urlConnection.connect();
	
	        // Get the target response data
    		String response = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
	        
	        JSONObject contentJsonObject = new JSONObject(response);
	        // A present, non-null "notfound" field ends parsing before any state is touched.
	        if (!contentJsonObject.isNull("notfound")) {
	        	return;
	        }
	        
	        // Parse the response JSON data
	        int resultCount = contentJsonObject.getInt("lct");
	        
	        if(resultCount > 0){
	        	
	        	JSONArray contentJsonArray = contentJsonObject.getJSONArray("l");
	        		        	
	        	if(contentJsonArray != null && contentJsonArray.length() > 0){
	        		
	        		// The target lists are created only when the page has entries. Every later
	        		// step writes into these lists and assumes they exist.
	        		if(myImprint.getCategoryList() == null)
	        			myImprint.setCategoryList(new ArrayList<String>());
	        		
	        		if(myImprint.getADImageList() == null)
	        			myImprint.setADImageList(new ArrayList<String>());
	        	}
	        	
	        	int matchedImprintCount = 0;
	        	JSONObject curJsonObject;
	        	String imprintName;
	        	boolean categoryFedded, hasAdImage;
	        	// An absent "l" array throws from getJSONArray. The outer catch absorbs that, and
	        	// the rest of the method is skipped.
	        	for(int i=0;i<contentJsonArray.length();i++){
	        		
	        		curJsonObject = contentJsonArray.getJSONObject(i);
	        		
	        		imprintName = curJsonObject.getString("n");
	        		if(imprintName != null){
	        			
	        			imprintName = imprintName.replaceAll("&nbsp;", "").trim();
	        			// Names are compared after removing "&nbsp;" and trimming, ignoring case.
	        			// Only matching entries feed the imprint.
	        			if(imprintName.equalsIgnoreCase(myImprint.getName())){
	        				
	        				matchedImprintCount ++;
	        				
	        				String headings = null;
	        				if(curJsonObject.has("h")){
	        					headings = curJsonObject.getString("h");
	        					headings = headings.replaceAll("&nbsp;", "").trim();
	        				}
	        				
	        				JSONArray headingAlternateJsonArray = null;
	        				if(curJsonObject.has("ha")){
	        					headingAlternateJsonArray = curJsonObject.getJSONArray("ha");
	        				}
	        				
	        				JSONArray headingsJsonArray = null;
	        				if(curJsonObject.has("heads")){
	        					headingsJsonArray = curJsonObject.getJSONArray("heads");
	        				}
	        				
	        				if(headings != null){
		        				categoryFedded = false;
		        				// Categories are deduplicated ignoring case and keep the order
		        				// they were first seen. "h" comes first, then "ha", then "heads".
		        				for(int k=0;k<myImprint.getCategoryList().size();k++){
		        					if(headings.equalsIgnoreCase(myImprint.getCategoryList().get(k))){
		        						categoryFedded = true;
		        						break;
		        					}
		        				}
		        				if(!categoryFedded)
		        					myImprint.getCategoryList().add(headings);
	        				}
	        				
	        				if(headingAlternateJsonArray != null){
	        					
	        					for(int k=0;k<headingAlternateJsonArray.length();k++){
	        						
	        						headings = headingAlternateJsonArray.getString(k).replaceAll("&nbsp;", "").trim();
	        						categoryFedded = false;
	        						
	        						for(int j=0;j<myImprint.getCategoryList().size();j++){
		        						if(headings.equalsIgnoreCase(myImprint.getCategoryList().get(j))){
		        							categoryFedded = true;
		        							break;
		        						}
	        						}
	        						
		        					if(!categoryFedded)
		        						myImprint.getCategoryList().add(headings);
	        					}
	        				}
	        				
	        				if(headingsJsonArray != null){
	        					
	        					for(int k=0;k<headingsJsonArray.length();k++){
	        						
	        						headings = headingsJsonArray.getString(k).replaceAll("&nbsp;", "").trim();
	        						categoryFedded = false;
	        						
	        						for(int j=0;j<myImprint.getCategoryList().size();j++){
		        						if(headings.equalsIgnoreCase(myImprint.getCategoryList().get(j))){
		        							categoryFedded = true;
		        							break;
		        						}
	        						}
	        						
		        					if(!categoryFedded)
		        						myImprint.getCategoryList().add(headings);
	        					}
	        				}
	        				
	        				//parsing for imprint AD image
	        				ArrayList<String> adList = null;
	        				String adImageRef; 
	        				if(curJsonObject.has("ads")){
	        					JSONArray adJsonArray = curJsonObject.getJSONArray("ads");
	        					adList = new ArrayList<String>();
	        					for(int j=0;j<adJsonArray.length();j++){
	        						
	        						String adImageUrl = null;
	        						adImageRef = adJsonArray.getString(j);
	        						if(adImageRef != null){
	        							
	        							// Absolute URLs are percent-encoded whole. Relative
	        							// references are encoded and then put under the image
	        							// server's "/sys/" path; for example "ad 1.png" becomes
	        							// ".../sys/ad%201.png". The "+" to "%20" swap is there
	        							// because URLEncoder writes spaces as "+".
	        							hasAdImage = adImageRef.startsWith("http://") || adImageRef.startsWith("https://") ? true : false;

        								if (hasAdImage) {
        									adImageUrl = URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
        								} else {
        									adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
        								}
	        							
        								adList.add(adImageUrl);	        							
	        						}
	        					}
	        				}else if(curJsonObject.has("a")){
	        					
		        				String adImageUrl = null;
	        					adImageRef = curJsonObject.getString("a");
	        					if(adImageRef != null){
	        						
	        						adList = new ArrayList<String>();
	        						
		        					hasAdImage = adImageRef.startsWith("http://") || adImageRef.startsWith("https://") ? true : false;

									if (hasAdImage) {
										adImageUrl = URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
									} else {
										adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
									}
									
									adList.add(adImageUrl);
	        					}
	        					
	        					if(curJsonObject.has("a2")){
	        						
	        						adImageUrl = null;
	        						adImageRef = curJsonObject.getString("a2");
	        						if(adImageRef != null){
	        							
	        							if(adList == null)
	        								adList = new ArrayList<String>();
	        						
	        							hasAdImage = adImageRef.startsWith("http://") || adImageRef.startsWith("https://") ? true : false;

										if (hasAdImage) {
											adImageUrl = URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
										} else {
											adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
										
										adList.add(adImageUrl);
	        						}
	        					}
	        				}
	        				
	        				// Ad URLs are added to the imprint only if not already present,
	        				// ignoring case, so repeated pages do not duplicate them.
	        				if(adList != null){
	        					
	        					for(int t=0;t<adList.size();t++){
	        						
	        						String adImageUrl = adList.get(t);
	        						hasAdImage = false;
			        				for(int b=0;b<myImprint.getADImageList().size();b++){
			        					String adImage = myImprint.getADImageList().get(b);
			        					
			        					if(adImageUrl.equalsIgnoreCase(adImage)){
			        						//adImage already saved.
			        						hasAdImage = true;
			        						break;
			        					}
			        				}
			        				
			        				if(!hasAdImage)
			        					myImprint.getADImageList().add(adImageUrl);
	        					}
	        				}
	   				
	        				//profile level 
	        				int imprintProfilelevel = 0;
	        				// A missing "e" resets the profile level to 0. Each matched entry
	        				// overwrites the level, so the last match wins.
	        				if(curJsonObject.has("e")){
	        					imprintProfilelevel = curJsonObject.getInt("e");
	        				}
	        				
	        				myImprint.setProfileLevel(imprintProfilelevel);

	        				//parsing for Business Description
	        				if(curJsonObject.has("desc")){
	        					String imprintDescription = curJsonObject.getString("desc");
	        					// Here "&nbsp;" becomes a space rather than being removed, and
	        					// newlines become "<br>" so the text can be shown as HTML.
	        					imprintDescription = imprintDescription.replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
	        					myImprint.setDescription(imprintDescription);
	        				}
	        				
	        				
	        				//parsing for imprint coupon url
	        				ArrayList<String> couponURLList = new ArrayList<String>();
	        				String couponImageUrl;
	        				// "cpn" is consulted only when the "cpns" array is absent.
	        				if(curJsonObject.has("cpns")){
	        					JSONArray couponJsonArray = curJsonObject.getJSONArray("cpns");
	        					for(int j=0;j<couponJsonArray.length();j++){
	        						
	        						couponImageUrl = null;
	        						adImageRef = couponJsonArray.getString(j);
	        						if(adImageRef != null){
	        							
	        							hasAdImage = adImageRef.startsWith("http://") || adImageRef.startsWith("https://") ? true : false;

        								if (hasAdImage) {
        									couponImageUrl = URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
        								} else {
        									couponImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
        								}
        								
        								couponURLList.add(couponImageUrl);
	        						}
	        					}
	        				}else if(curJsonObject.has("cpn")){
	        					
	        					adImageRef = curJsonObject.getString("cpn");
	        					if(adImageRef != null){
	        						
	        						hasAdImage = adImageRef.startsWith("http://") || adImageRef.startsWith("https://") ? true : false;

									if (hasAdImage) {
										couponImageUrl = URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
									} else {
										couponImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageRef, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
									}
									couponURLList.add(couponImageUrl);
	        					}
	        				}
	        				
	        				if(couponURLList != null){
	        					
	        					// Coupon URLs are merged into the page-server list without
	        					// case-insensitive duplicates.
	        					for(int t=0;t<couponURLList.size();t++){
	        						
	        						couponImageUrl = couponURLList.get(t);
	        						hasAdImage = false;
			        				for(int b=0;b<myImprint.getPageserverCouponList().size();b++){
			        					String adImage = myImprint.getPageserverCouponList().get(b);
			        					
			        					if(couponImageUrl.equalsIgnoreCase(adImage)){
			        						//adImage already saved.
			        						hasAdImage = true;
			        						break;
			        					}
			        				}
			        				
			        				if(!hasAdImage)
			        					myImprint.getPageserverCouponList().add(couponImageUrl);
	        					}
	        				}
	        		        				
	        				//set hasCoupon of imprint
	        				if(myImprint.getPageserverCouponList() != null && myImprint.getPageserverCouponList().size() > 0)
	        					myImprint.setHasCoupon(true);
	        				
	        			}
	        		}
	        	}

	        	
	        	//next page
	        	if(matchedImprintCount > 0 && matchedImprintCount == contentJsonArray.length()){
	        		
	        		loadingCategoryPageNumber++;
	        		// Moves to the next page by rewriting "&p=N-1" to "&p=N" in the request URL;
	        		// for example, after page 0 "&p=0" becomes "&p=1". If the URL does not contain
	        		// that exact text, the same URL is fetched again while the counter still
	        		// advances.
	        		getResponseCategoryListData(localNum.replaceAll("&p=" + (loadingCategoryPageNumber-1), "&p=" + loadingCategoryPageNumber));
	        		
	        	}else{
	        		
	        		getAlternativeListForCurrentImprint();
	        		
	        		//for Modified Data with Ad API
	        		if(myImprint.isBusinessProfilePage()){
		        		modifyDealsForCurrentImrpint();
	        		}
	        		
	        		//get rate and Review
	        		myImprintRate = null;
	        		if(!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW && !myImprint.isHideReview()){
		
	        			String imprintPhone = myImprint.getPhone();
	        			imprintPhone = imprintPhone != null ? imprintPhone : "";
	        			getImprintRateAndReview(myImprint.getName(), imprintPhone, myImprint.getImageLogo());
	        		}
	        		
	        		// Placeholder rating: -1.0 with a count of 0 stands for "no rating", so later
	        		// code never sees null.
	        		if(myImprintRate == null)
	        			myImprintRate = new ImprintRateAndReview(-1.0, 0, new ImprintRateElementList());
	        	}
	        }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void modifyDealsForCurrentImrpint() {

		try {

			// clear() empties the old list object for anyone still holding it, and a fresh list
			// then takes its place.
			myImprintCoupons.clear();
			myImprintCoupons = new ArrayList<ImprintCoupon>();

			String imprintName = URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");

			//get imprint coupon list
			String requestURL = "https://apiv2.listings.example/api/ads/index.php";
			
			String userCouponQueryString = "";
			// The user id is added only for a logged-in user, meaning an id above 0.
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				userCouponQueryString = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
			}
			
			// Stored coordinates are in millionths of a degree; for example 43653226 becomes
			// 43.653226. Locale.US keeps the decimal point a dot whatever the device locale.
			String geoLocation = String.format(Locale.US, "&lat=%f&lng=%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6);
						
			int searchPublisherID = MyGlobalApp.PUB_ID;
			int searchApplicationID = MyGlobalApp.SEARCH_APP_ID;
			String dealSearchKey = MyGlobalApp.mDealSearchKey;
			
			// For these publisher and app combinations the request uses fixed ids and key instead
			// of the app's own.
			if(1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))){
				searchPublisherID = 1042;
				searchApplicationID = 1;
				dealSearchKey = "YOUR_DEAL_SEARCH_KEY";
			}
			
			String APIRequest = String.format(Locale.US, "%s?action=get&adtypeid=2&pubid=%d&appid=%d&key=%s%s&name=%s%s&n=100000", requestURL, searchPublisherID, searchApplicationID, dealSearchKey, geoLocation, imprintName, userCouponQueryString);
			
			// Response
			java.net.URL url = new URL(APIRequest);
			HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			// Get the target response data
			String response = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			JSONObject contentJsonObject = new JSONObject(response);

			String outStatus = contentJsonObject.getString("status");

			// Any status other than "success" leaves the coupon list empty and hasCoupon
			// unchanged.
			if (outStatus.equalsIgnoreCase("success")) {

				JSONArray adJsonArray = contentJsonObject.getJSONArray("ads");
				if (adJsonArray != null && adJsonArray.length() > 0) {

					JSONObject couponJsonObject;
					ImprintCoupon imprintCoupon;

					String couponName;
					String couponHeading;
					String couponPhone;
					String couponHeadline;
					String couponCopyText;
					int couponId;
					int couponTypeId;
					String couponAddress;
					String couponLocation;
					int couponWidth;
					int couponHeight;
					String couponImageURL;
					String couponAction;
					
					String couponType;

					String couponStartDate;
					String couponEndDate;
					
					boolean hasQR;
					String searchCities;
					String couponLastModifiedDate;
					boolean sponsored;
					double couponDistance;
					int ordinal;
					// running index over the coupons that have a location
					int ordinalCount = 0;
					
					boolean loginRequired;
					int level;
					int levelCode;
					
					int iPageID;
					
					int iHeadingID;
					int iBookID;
					
					String couponURL;
					String couponLinkURL;
					String location;
					double myLatitude;
					double myLongitude;
					
					int iPosition;
					int iAppID;
					
					for (int i = 0; i < adJsonArray.length(); i++) {
						
						couponJsonObject = adJsonArray.getJSONObject(i);

						iPageID = couponJsonObject.has("id") ? couponJsonObject.getInt("id") : 0;
						 
						iHeadingID = couponJsonObject.has("headingid") ? couponJsonObject.getInt("headingid") : 0;
						iBookID = couponJsonObject.has("bookid") ? couponJsonObject.getInt("bookid") : 0;

						couponName = couponJsonObject.has("name") ? couponJsonObject.getString("name") : null;
						if(couponName != null){
							couponName = couponName.replaceAll("&nbsp;", "").trim();
						}
							
						couponHeading = couponJsonObject.has("heading") ? couponJsonObject.getString("heading") : null;
						if(couponHeading != null){
							couponHeading = couponHeading.replaceAll("&nbsp;", "").trim();
						}
						couponPhone = couponJsonObject.has("phone") ? couponJsonObject.getString("phone") : null;
						couponHeadline = couponJsonObject.has("headline") ? couponJsonObject.getString("headline") : null;
						
						couponCopyText = null;
						if(couponJsonObject.has("copytext")){
							couponCopyText = couponJsonObject.getString("copytext");
							// A literal "null" string is treated the same as a missing copy text.
							if(couponCopyText != null && couponCopyText.equalsIgnoreCase("null"))
								couponCopyText = null;
						}
						
						couponStartDate = couponJsonObject.has("startdate") ? couponJsonObject.getString("startdate") : null;
						couponEndDate = couponJsonObject.has("enddate") ? couponJsonObject.getString("enddate") : null;
						
						// "adid", "adtype" and "lastmodified" are required. If one is missing the
						// parse throws, and only the coupons built before it are kept.
						couponId = couponJsonObject.getInt("adid");
						couponTypeId = -1;
						if(couponJsonObject.has("adtypeid"))
							couponTypeId = couponJsonObject.getInt("adtypeid");
						couponType = couponJsonObject.getString("adtype");
						
						hasQR = couponJsonObject.has("hasqr") ? couponJsonObject.getInt("hasqr") > 0 ? true : false : false;
						sponsored = couponJsonObject.has("sponsored") ? couponJsonObject.getInt("sponsored") > 0 ? true : false : false;
						
						searchCities = null;
						if(couponJsonObject.has("searchcities"))
							searchCities = couponJsonObject.getString("searchcities");
						// Search cities fall back to "book" when empty. The value "NONE" there
						// means no cities.
						if((searchCities == null || searchCities.length() == 0) && couponJsonObject.has("book")){
							searchCities = couponJsonObject.getString("book");
							if(searchCities != null && searchCities.equalsIgnoreCase("NONE"))
								searchCities = null;
						}
						
						couponLastModifiedDate = couponJsonObject.getString("lastmodified");
						
						couponDistance = -1;
						if(couponJsonObject.has("distance"))
							couponDistance = couponJsonObject.getDouble("distance");

						couponAddress = couponJsonObject.has("address") ? couponJsonObject.getString("address") : null;
						
						//city and state
						couponLocation = couponJsonObject.has("city") ? couponJsonObject.getString("city") : null;
						location = couponJsonObject.has("state") ? couponJsonObject.getString("state") : null;
						// Joins city and state with a space, using whichever one is present; for
						// example "Springfield" and "IL" give "Springfield IL".
						if(couponLocation == null || couponLocation.length() == 0){
							couponLocation = location;
						}else if(location != null && location.length() > 0){
							couponLocation = String.format("%s %s", couponLocation, location);
						}
						
						//location
						myLatitude = Double.NaN;
						if(couponJsonObject.has("lat"))
							myLatitude = couponJsonObject.getDouble("lat");
						
						myLongitude = Double.NaN;
						if(couponJsonObject.has("lng"))
							myLongitude = couponJsonObject.getDouble("lng");
						
						ordinal = -1;
						location = null;
						// Only coupons with a non-negative distance and both coordinates get a
						// location string and an ordinal. Ordinals run 0, 1, 2 over those coupons
						// only and skip the rest.
						if(couponDistance >= 0 && !Double.isNaN(myLatitude) && !Double.isNaN(myLongitude)){
							location = String.format(Locale.US, "%f,%f", myLatitude, myLongitude);
							ordinal = ordinalCount++;
						}
						
						loginRequired = false;
						if(couponJsonObject.has("loginrequired"))
							loginRequired = couponJsonObject.getInt("loginrequired") > 0 ? true : false;
						
						// Level and levelCode read the same field but default differently: 1 and
						// 0.
						level = 1;
						if(couponJsonObject.has("level"))
							level = couponJsonObject.getInt("level");
						
						levelCode = 0;
						if(couponJsonObject.has("level"))
							levelCode = couponJsonObject.getInt("level");

						couponURL = null;
						if(couponJsonObject.has("imagehref")){
							couponImageURL = couponJsonObject.getString("imagehref");
							
							// Absolute image URLs on the deals host are pointed at the API host.
							// Relative paths are placed under the API host.
							if (couponImageURL.startsWith("https://") || couponImageURL.startsWith("http://")){
								couponURL = couponImageURL.replace("http://www.nearbydeals.example", "https://apiv2.listings.example")
										.replace("https://www.nearbydeals.example", "https://apiv2.listings.example")
										.replace("http://nearbydeals.example", "https://apiv2.listings.example");
							}else{
								couponURL = String.format("https://apiv2.listings.example/%s", couponImageURL);
							}
						}
						
						// A width or height of -1 means the size was not given.
						couponWidth = couponJsonObject.has("width") ? couponJsonObject.getInt("width") : -1;
						couponHeight = couponJsonObject.has("height") ? couponJsonObject.getInt("height") : -1;
						
						couponAction = couponJsonObject.has("action") ? couponJsonObject.getString("action") : null;
						couponLinkURL = couponJsonObject.has("url") ? couponJsonObject.getString("url") : null;
						
						iPosition = couponJsonObject.has("position") ? couponJsonObject.getInt("position") : 0;
						iAppID = couponJsonObject.has("appid") ? couponJsonObject.getInt("appid") : 0;
						
						imprintCoupon = new ImprintCoupon(couponName, couponHeading, couponPhone, couponAddress, couponLocation, location, couponId, couponTypeId, couponHeadline,
								couponCopyText, couponStartDate, couponEndDate, couponWidth, couponHeight, couponURL, couponType,
								hasQR, searchCities, couponLastModifiedDate, sponsored, couponDistance, level,
								loginRequired, levelCode,
								iPageID, iHeadingID, iBookID,
								myLatitude, myLongitude, ordinal,
								couponAction, couponLinkURL, iPosition, iAppID);
						
						myImprintCoupons.add(imprintCoupon);
					}
					
					
					// hasCoupon is only raised here, never lowered.
					if (myImprintCoupons.size() > 0) {
						myImprint.setHasCoupon(true);
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

    private void getImprintRateAndReview(String name, String phone, String imageURL)
    {
        try{
            URL url;
            if(phone == null)
                url = new URL(String.format(Locale.US,"%sreviews.php?pubid=%d&appid=%d&name=%s", "https://api.listings.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, name.replaceAll("[^a-zA-Z0-9]", "")));
            else
                url = new URL(String.format(Locale.US,"%sreviews.php?pubid=%d&appid=%d&name=%s&phone=%s", "https://api.listings.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, name.replaceAll("[^a-zA-Z0-9]", ""), phone.replaceAll("[^a-zA-Z0-9]", "")));

            // The connection is wrapped by Firebase Performance so the request is recorded; the
            // cast to HttpURLConnection assumes the https URL built above.
            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            // Both the connect and the read use the same timeout, so a stalled server can hold
            // this call for up to twice that value.
            httpConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            InputStream inStream = httpConn.getInputStream();

            String data =  IP_Methods.convertStreamToString(inStream, MyGlobalApp.ENCODING_CHARSET);
            // Both formats take the device default locale, so month names in the output follow the
            // device language; the 19 character checks below match the length of the input
            // pattern, for example "2021-03-05 14:07:09".
            SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");

            // The body must be a JSON array at the top level; an object or an error page throws
            // here and the outer catch leaves myImprintRate unchanged.
            JSONArray jsonArray = new JSONArray(data);
            int nCount = jsonArray.length();

            ImprintRateElementList rateList = new ImprintRateElementList();
            // With an empty array the rate list stays empty but myImprintRate is still built from
            // the imprint's stored average and count.
            if(nCount > 0)
            {
                // countOfRate counts only positive ratings and is never read afterwards; the
                // average and count passed on come from myImprint, not from these reviews.
                int countOfRate = 0;
                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jaReview = jsonArray.getJSONObject(i);
                    String temp;
                    // A review with no rating keeps -1, and a zero or negative rating is kept as
                    // sent, so consumers must treat values at or below zero as unrated.
                    double rate = -1;

                    if(jaReview.has("rating"))
                    {
                        rate = jaReview.getDouble("rating");
                        if(rate > 0)
                            countOfRate++;
                    }
                    String review = null;
                    if(jaReview.has("review"))
                    {
                        review = jaReview.getString("review");
                        if(review != null && review.length() > 0)
                            review =  review.replaceAll("<[Bb][Rr]>|<[Bb][Rr] >|<[Bb][Rr] />|<[Bb][Rr]/>", "\n").replaceAll("&nbsp;", " ").trim();
                    }

                    String date = null;
                    if(jaReview.has("date"))
                    {
                        date = jaReview.getString("date");

                        // Only a string of exactly 19 characters is reformatted; any other length,
                        // or one that fails to parse, is kept as the raw server text.
                        if(date != null && date.length() == 19)
                        {
                            try {
                                // The day number gets its ordinal suffix after formatting, turning
                                // "Mar 05, 2021 14:07:09 PM" into the suffixed form that
                                // addSuffixForDay produces.
                                date =  MyGlobalApp.addSuffixForDay(sdfOut.format(sdfIn.parse(date)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    String city = null;
                    if(jaReview.has("city"))
                    {
                        city = jaReview.getString("city");
                    }

                    String subject = null;
                    if(jaReview.has("subject"))
                    {
                        subject = jaReview.getString("subject");
                    }

                    String reviewer = null;
                    if(jaReview.has("name"))
                    {
                        reviewer = jaReview.getString("name");
                    }

                    String businessName = null;
                    if(jaReview.has("businessname"))
                    {
                        // An empty business name falls back to the searched name, but when the key
                        // is absent the field stays null with no fallback.
                        temp = jaReview.getString("businessname");
                        if(temp != null && temp.length() != 0)
                            businessName = temp;
                        else
                            businessName = name;
                    }

                    String businessPhone = null;
                    if(jaReview.has("businessphone"))
                    {
                        // The phone fallback is the phone argument, which may itself be null.
                        temp = jaReview.getString("businessphone");
                        if(temp != null && temp.length() != 0)
                            businessPhone = temp;
                        else
                            businessPhone = phone;
                    }

                    int reviewId = 0;
                    if(jaReview.has("reviewid"))
                    {
                        reviewId = jaReview.getInt("reviewid");
                    }

                    int stateId = 0;
                    if(jaReview.has("stateid"))
                    {
                        stateId = jaReview.getInt("stateid");
                    }
                    boolean approved = false;
                    if(jaReview.has("approved"))
                    {
                        // Flags arrive as integers; any positive value means true, and zero or a
                        // negative value means false.
                        approved = (jaReview.getInt("approved") > 0);
                    }
                    String facebookUserId = null;
                    if(jaReview.has("facebookuserid"))
                    {
                        facebookUserId = jaReview.getString("facebookuserid");
                    }
                    String googleUserId = null;
                    if(jaReview.has("googleuserid"))
                    {
                        googleUserId = jaReview.getString("googleuserid");
                    }
                    String twitterUserId = null;
                    if(jaReview.has("twitteruserid"))
                    {
                        twitterUserId = jaReview.getString("twitteruserid");
                    }

                    String responseTimestamp = null;
                    if(jaReview.has("responsetimestamp"))
                    {
                        responseTimestamp = jaReview.getString("responsetimestamp");
                        if(responseTimestamp != null && responseTimestamp.length() == 19)
                        {
                            try {
                                responseTimestamp =  MyGlobalApp.addSuffixForDay(sdfOut.format(sdfIn.parse(responseTimestamp)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    String response = null;
                    if(jaReview.has("response"))
                    {
                        response = jaReview.getString("response");
                    }
                    String responseEmail = null;
                    if(jaReview.has("responseemail"))
                    {
                        responseEmail = jaReview.getString("responseemail");
                    }
                    boolean isAdvertiser = false;
                    if(jaReview.has("isadvertiser"))
                    {
                        isAdvertiser = (jaReview.getInt("isadvertiser") > 0);
                    }
                    boolean topReview = false;
                    if(jaReview.has("topreview"))
                    {
                        topReview = (jaReview.getInt("topreview") > 0);
                    }
                    boolean promoted = false;
                    if(jaReview.has("promoted"))
                    {
                        promoted = (jaReview.getInt("promoted") > 0);
                    }
                    int thumbsUp = 0;
                    if(jaReview.has("thumbsup"))
                    {
                        thumbsUp = (jaReview.getInt("thumbsup"));
                    }
                    int thumbsDown = 0;
                    if(jaReview.has("thumbsdown"))
                    {
                        thumbsDown = (jaReview.getInt("thumbsdown"));
                    }

                    // imageURL is the same for every review of this business; the final false is
                    // passed to every element built here.
                    rateList.add(new ImprintRateElement(review, rate, date, reviewer, subject, city, businessName, businessPhone, imageURL,
                            reviewId, stateId, approved, facebookUserId, googleUserId, twitterUserId, responseTimestamp, response, responseEmail, isAdvertiser,
                            topReview, promoted, thumbsUp, thumbsDown, false));
                }
            }

            // myImprint must be set before this runs; if it is null the exception is caught and
            // myImprintRate stays as it was.
            myImprintRate = new ImprintRateAndReview(this.myImprint.getAverageRating(), this.myImprint.getRateReviewCount(), rateList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Create a container holding custom ImprintAccessory objects
     */
    private ArrayList<ImprintAccessory> createAccesoryList()
    {
        ArrayList<ImprintAccessory> list = new ArrayList<>();

        // Coupon
        if(myImprint.hasCoupon())
        {
            ArrayList<String> couponList = myImprint.getPageserverCouponList();
            if(couponList != null && couponList.size() > 0)
            {
                // A single image is shown by its URL directly, while several images are joined
                // into one HTML page sized to the widest image.
                if(couponList.size() == 1)
                {
                    int nImageWidth = ImprintAccessory.getBitmapImageWidth(couponList.get(0));
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), couponList.get(0), nImageWidth, "profile_coupon", "profile_option_bg", couponList.get(0)));
                }
                else
                {
                    String strUrl = null;
                    int nMax = 0;
                    for(int i=0;i<couponList.size();i++)
                    {
                        int nTemp = ImprintAccessory.getBitmapImageWidth(couponList.get(i));
                        if(nTemp > nMax)
                            nMax = nTemp;

                        if(strUrl == null)
                            strUrl = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", couponList.get(i));
                        else
                            strUrl =  String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", strUrl, couponList.get(i));
                    }

                    // The second argument is always the first coupon URL, even when the page shows
                    // several.
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), couponList.get(0), nMax, "profile_coupon", "profile_option_bg", String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", strUrl)));
                }
            }
        }

        // Online
        if(myImprint.isWebsite())
        {
            list.add(new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl()));
        }

        if(myImprint.getEmailAddress() != null)
        {
            list.add(new ImprintAccessory("Email", "Send now!", 0, "profile_mail", "profile_option_bg", myImprint.getEmailAddress()));
        }

        // Advertise
        if(myImprint.getADImageList() != null)
        {
            ArrayList<String> adList = myImprint.getADImageList();
            // The null check repeats the outer one because the list is fetched a second time.
            if(adList != null && adList.size() > 0 )
            {
                if(adList.size() == 1)
                {
                    int nImageWidth = ImprintAccessory.getBitmapImageWidth(adList.get(0));
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), adList.get(0), nImageWidth, "profile_ad", "profile_option_bg", adList.get(0)));
                }
                else
                {
                    String strUrl = null;
                    int nMax = 0;
                    for(int i=0;i<adList.size();i++)
                    {
                        int nTemp = ImprintAccessory.getBitmapImageWidth(adList.get(i));
                        if(nTemp > nMax)
                            nMax = nTemp;

                        if(strUrl == null)
                            strUrl = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\" /></div>", adList.get(i));
                        else
                            strUrl =  String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\"/></div>", strUrl, adList.get(i));
                    }
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), adList.get(0), nMax, "profile_ad", "profile_option_bg", String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", strUrl)));
                }
            }
        }

        // menu
        if(myImprint.getMenuList() != null)
        {
            ArrayList<String> menuList = myImprint.getMenuList();
            if(menuList != null && menuList.size() > 0)
            {
                if(menuList.size() == 1)
                {
                    int nImageWidth = ImprintAccessory.getBitmapImageWidth(menuList.get(0));
                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), menuList.get(0), nImageWidth, "profile_menu", "profile_option_bg", menuList.get(0)));
                }
                else
                {
                    String strUrl = null;
                    int nMax = 0;

                    // Exactly two menu images sit side by side in one table row, so the width is
                    // the sum of both, for example 300 + 400 = 700, instead of the widest.
                    if(menuList.size() == 2)
                    {
                        nMax = ImprintAccessory.getBitmapImageWidth(menuList.get(0)) + ImprintAccessory.getBitmapImageWidth(menuList.get(1));
                        strUrl = String.format(Locale.getDefault(),"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td><td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>", menuList.get(0), menuList.get(1));
                    }
                    else
                    {
                        // Three or more menu images stack vertically, each in its own block, so
                        // the width is the widest single image.
                        for(int i=0;i<menuList.size();i++)
                        {
                            int nTemp = ImprintAccessory.getBitmapImageWidth(menuList.get(i));
                            if (nTemp > nMax)
                                nMax = nTemp;

                            if (strUrl == null)
                                strUrl = String.format(Locale.getDefault(),"<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", menuList.get(i));
                            else
                                strUrl = String.format(Locale.getDefault(),"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", strUrl, menuList.get(i));
                        }
                    }

                    list.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), menuList.get(0), nMax, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>", strUrl)));
                }
            }
        }

        // Video
        if(myImprint.getVideoUrl() != null)
        {
            list.add(new ImprintAccessory("Video", "Play now!", 0, "profile_video", "profile_option_bg", myImprint.getVideoUrl()));
        }

        // An empty decal string adds nothing; these formats use the default locale implicitly and
        // the decal reuses the menu icon.
        if(myImprint.getMMPDecals() != null && myImprint.getMMPDecals().length() > 0)
        {
            int nImageWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
            int nMax = nImageWidth;

            String strUrl = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", myImprint.getMMPDecals());

            list.add(new ImprintAccessory("Decals", "Decals", nMax, "profile_menu", "profile_option_bg", String.format("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>", strUrl)));
        }

        return list;
    }


    protected void initImprintDetail() {
        if (myImprintRate == null) {
            // If no rating is loaded yet, a placeholder is used: rating -1.0, count 0 and an empty
            // element list. This means the review fragment never receives null.
            myImprintRate = new ImprintRateAndReview(-1.0, 0, new ImprintRateElementList());
        }


        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (int) displaymetrics.widthPixels;
        int height = (int) displaymetrics.heightPixels;

        // Sizes are based on the shorter screen side, so the ad and banner images keep the same
        // width in portrait and landscape. The 20dp is then taken off that side. For example,
        // 1080x1920 pixels at density 3.0 gives 1080 - 60 = 1020 pixels.
        width = (width > height) ? height : width;
        width = (int) (width - (20f * displaymetrics.density));

        // The progress bar stays visible while the view is being built and is hidden again at the
        // end of this method.
        mProgressbar.setVisibility(View.VISIBLE);

        // Both accessory rows are cleared first, so repeated calls do not add duplicate icons.
        mImprintAccessoryLayout.removeAllViews();
        mImprintAccessoryLayout2.removeAllViews();
        int iconDestiy = 6;
        // The 6dp icon margin is converted to pixels. For example, density 2.0 gives 12 pixels.
        int iconMagin = (int) (iconDestiy * getResources().getDisplayMetrics().density);

        int accessoryCount = 0;
        ArrayList<String> classValue = myImprint.getMenuList();
        if (classValue != null && classValue.size() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_menu_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ImprintAccessory imprintAD = new ImprintAccessory();
                    // If no accessory title matches the Menu string, the loop ends holding the
                    // last entry in mAccessoryList. If the list is empty, imprintAD stays the
                    // blank ImprintAccessory made above. Either one is then opened as if it were
                    // the menu.
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        imprintAD = mAccessoryList.get(i);
                        if (imprintAD.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) {
                            break;
                        }
                    }

                    // The chosen accessory is kept in a field, so other handlers can see what was
                    // last opened from a list button.
                    mImprintAccessory = imprintAD;
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("ad_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    // The menu file list is passed with the accessory bundle. The website view can
                    // then page through several menu files rather than a single URL.
                    bd.putStringArrayList("WebFileURLList", myImprint.getMenuList());
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "157", Integer.toString(myImprint.getImprintID()), "Menu List");
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        String YouTubeURL = myImprint.getVideoUrl();
        if (YouTubeURL != null && YouTubeURL.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_video_icon);
            iconImage.setBackgroundResource(0);
            final String imprintVideoUrl = YouTubeURL;
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    try {
                        Bundle mFireBaseBundle = new Bundle();
                        mFireBaseBundle.putString("business_name", myImprint.getName());
                        mFireBaseBundle.putString("url", imprintVideoUrl);
                        mFirebaseAnalytics.logEvent("video_clicks", mFireBaseBundle);

                        if (myImprint.isYouTube()) {
                            startVideo(imprintVideoUrl);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(imprintVideoUrl);
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "21", Integer.toString(myImprint.getImprintID()), imprintVideoUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);

            accessoryCount++;
        }

        String tstring = myImprint.getFacebookURL();
        if (tstring != null && tstring.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_facebook_icon);
            iconImage.setBackgroundResource(0);

            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("url", myImprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle);

                    mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    ImprintAccessory imprintAD = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getFacebookURL());

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    // Social links open a single page, so no file list is passed. The key is still
                    // written, with a null value.
                    bd.putStringArrayList("WebFileURLList", null);
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "159", Integer.toString(myImprint.getImprintID()), myImprint.getFacebookURL());

                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        tstring = myImprint.getTwitterURL();
        if (tstring != null && tstring.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_twitter_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("url", myImprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle);

                    mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    ImprintAccessory imprintAD = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getTwitterURL());

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", null);
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "140", Integer.toString(myImprint.getImprintID()), myImprint.getTwitterURL());
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        tstring = myImprint.getLinkedURL();
        if (tstring != null && tstring.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_linkedin_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("url", myImprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle);

                    mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("social_network", "LinkedIn");
                    mFirebaseAnalytics.logEvent("social_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    ImprintAccessory imprintAD = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getLinkedURL());

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", null);
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "142", Integer.toString(myImprint.getImprintID()), myImprint.getLinkedURL());
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        tstring = myImprint.getInstagramURL();
        if (tstring != null && tstring.length() > 0) {
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_instagram_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("url", myImprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle);

                    mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFireBaseBundle.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    ImprintAccessory imprintAD = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getInstagramURL());

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", null);
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "145", Integer.toString(myImprint.getImprintID()), myImprint.getInstagramURL());
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        classValue = myImprint.getADImageList();
        if (classValue != null && classValue.size() > 0) {

            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_ad_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ImprintAccessory imprintAD = new ImprintAccessory();
                    // The title is matched against the Advertisement string. If nothing matches,
                    // the last accessory is used, and a blank one if the list is empty, the same
                    // as the menu button.
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        imprintAD = mAccessoryList.get(i);
                        if (imprintAD.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                            break;
                        }
                    }

                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("ad_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    mImprintAccessory = imprintAD;

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }


        classValue = myImprint.getPageserverCouponList();
        if (classValue != null && classValue.size() > 0) {

            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.profile_coupon_icon);
            iconImage.setBackgroundResource(0);
            iconImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform action on click
                    ImprintAccessory imprintAD = new ImprintAccessory();
                    // Same lookup keyed on the Coupon string. If nothing matches, the last
                    // accessory, or a blank one, is passed on.
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        imprintAD = mAccessoryList.get(i);
                        if (imprintAD.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) {
                            break;
                        }
                    }

                    mImprintAccessory = imprintAD;

                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("ad_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics /////////////////////////

                    Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bd = imprintAD.toBundle();
                    bd.putStringArrayList("WebFileURLList", myImprint.getPageserverCouponList());
                    browserIntent.putExtras(bd);
                    startActivity(browserIntent);


                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "169", Integer.toString(myImprint.getImprintID()), "Coupon List");
                }
            });
            LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconMatrix.setMargins(iconMagin, 0, 0, 0);
            mImprintAccessoryLayout.addView(iconImage, iconMatrix);
            accessoryCount++;
        }

        // when total over 5, show second line buttons; the favorites button goes to that line
        LinearLayout favoriteLayout;
        // The accessory count decides which row gets the favorites button. With six or more icons,
        // it goes on the second row. Otherwise it shares the first row.
        if (accessoryCount > 5) {
            mImprintAccessoryLayout2.setVisibility(View.VISIBLE);
            favoriteLayout = mImprintAccessoryLayout2;
        } else {
            mImprintAccessoryLayout2.setVisibility(View.GONE);
            favoriteLayout = mImprintAccessoryLayout;
        }

        mImprintAccessoryLayout.setVisibility(View.GONE);
        mImprintAccessoryLayout2.setVisibility(View.GONE);

        ImageView iconImage = new ImageView(this);
        iconImage.setImageResource(R.drawable.profile_favorites_icon);
        iconImage.setBackgroundResource(0);
        iconImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Perform action on click
                saveImprintFavorite();
            }
        });
        LinearLayout.LayoutParams iconMatrix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconMatrix.setMargins(iconMagin, 0, 0, 0);
        // Favorites is always added, whatever else the imprint has. That makes it the only
        // accessory with no data check in front of it.
        favoriteLayout.addView(iconImage, iconMatrix);


        ViewGroup.LayoutParams adparams_2 = mImprintADImage.getLayoutParams();
        ViewGroup.LayoutParams adparams2_2 = mImprintADImage2.getLayoutParams();
        classValue = myImprint.getADImageList();
        if (classValue != null && classValue.size() > 0) {
            // Both ad images start at zero size. When the first URL is empty, they stay collapsed
            // even though the list itself is not empty.
            adparams_2.height = 0;
            adparams_2.width = 0;
            adparams2_2.height = 0;
            adparams2_2.width = 0;

            String tmpString = classValue.get(0);
            String tmpString2 = null;
            // A second ad image is used only when the list has at least two entries. Any entries
            // after index 1 are not shown here.
            if (classValue.size() > 1) {
                tmpString2 = classValue.get(1);
            }

            if (tmpString != null && tmpString.length() > 0) {

                mImprintADContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Perform action on click
                        ImprintAccessory imprintAD = new ImprintAccessory();
                        // This container click repeats the AD icon's lookup and logging, including
                        // event code "161", so both entry points report as the same action.
                        for (int i = 0; i < mAccessoryList.size(); i++) {
                            imprintAD = mAccessoryList.get(i);
                            if (imprintAD.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                                break;
                            }
                        }

                        mImprintAccessory = imprintAD;

                        ///////////////////////Begin Fire Base Analytics /////////////////////////
                        Bundle mFireBaseBundle = new Bundle();
                        mFireBaseBundle.putString("business_name", myImprint.getName());
                        mFirebaseAnalytics.logEvent("ad_clicks", mFireBaseBundle);
                        ///////////////////////End Fire Base Analytics /////////////////////////

                        Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bd = imprintAD.toBundle();
                        bd.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                        browserIntent.putExtras(bd);
                        startActivity(browserIntent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
                    }
                });


                try {
                    // With two ads, each gets half of the computed width. For example, 1020
                    // becomes 510 and 510. A single ad takes the full width.
                    if (tmpString2 != null) {
                        Glide.with(this).load(tmpString)
                            .into(mImprintADImage);
                        Glide.with(this).load(tmpString2)
                            .into(mImprintADImage2);
                        adparams2_2.width = width / 2;
                        adparams2_2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        adparams_2.width = width / 2;
                    } else {
                        Glide.with(this).load(tmpString)
                            .into(mImprintADImage);
                        adparams_2.width = width;
                    }
                    // Height is set to WRAP_CONTENT in both branches, so the loaded image keeps
                    // its own aspect ratio within the width set above.
                    adparams_2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            }

        } else {
            adparams_2.height = 0;
            adparams_2.width = 0;
            adparams2_2.height = 0;
            adparams2_2.width = 0;
        }
        // Layout params must be set back on the views. Changing the objects from getLayoutParams
        // alone does not make the views re-measure.
        mImprintADImage.setLayoutParams(adparams_2);
        mImprintADImage2.setLayoutParams(adparams2_2);





        ViewGroup.LayoutParams multipleLocationLayoutParams = mMultipleLocationLayout.getLayoutParams();
        // The location toggle is set up only when there is more than one element. With zero or one
        // element, the layout stays at height 0.
        if (currentImprintElementList != null && currentImprintElementList.size() > 1) {
            multipleLocationLayoutParams.height = 0;

            String moreTitleMessage;


            //count items have detail address
            int detailLocationCount = 0;
            for (int i= 0; i < currentImprintElementList.size(); i++) {
                ImprintElement currentElemet = currentImprintElementList.get(i);
                String streetValue = currentElemet.getStreet();

                // An element counts as a detailed location if it has a street, a city/state/zip,
                // or a geo-location index of 0 or above. -1 means it has no geo entry.
                if ((streetValue != null && streetValue.length() > 0) || (currentElemet.getCityStateZip() != null && currentElemet.getCityStateZip().length() > 0) || (currentElemet.getGeoLocationIndex() > -1)) {
                    detailLocationCount++;
                }
            }



            //if has detail address, show location detail
            if (detailLocationCount > 1) {
                moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), currentImprintElementList.size());
            } else if (currentImprintElementList.size() > 1) {
                moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), currentImprintElementList.size());
            } else {
                // This branch cannot be reached inside the size > 1 check. It remains as a
                // fallback title.
                moreTitleMessage = "[+] More";
            }

            mMultipleLocationText.setText(moreTitleMessage);

            // The "more" title is captured in a final copy, so collapsing can restore the exact
            // text that was built here.
            final String finalMoreTitleMessage = moreTitleMessage;
            mMultipleLocationLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle between showing one element and all elements
                    try {
                        // mShowListNumber flips between 1 and the full element count. Any value
                        // other than 1 is treated as expanded.
                        if (mShowListNumber == 1) {
                            mMultipleLocationText.setText("[-] Less");
                            mShowListNumber = currentImprintElementList.size();
                        } else {
                            mShowListNumber = 1;
                            mMultipleLocationText.setText(finalMoreTitleMessage);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size()) {
                        ImprintElementListAdapter imprintShowList = new ImprintElementListAdapter(mShowListNumber, currentImprintElementList);
                        mImprintElementLayout.removeAllViews();
                    }
                }
            });
        } else {
            multipleLocationLayoutParams.height = 0;
        }

        mMultipleLocationLayout.setLayoutParams(multipleLocationLayoutParams);



         try {
             // Each rebuild of the detail view starts collapsed, whatever the toggle state was
             // before.
             mShowListNumber = 1;
         } catch (Exception ex) {
             ex.printStackTrace();
         } catch (OutOfMemoryError e) {
             System.gc();
         }
         // An element list of size 0 fails this check, because mShowListNumber is 1 at this point.
         if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size()) {
             ImprintElementListAdapter imprintShowList = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
             mImprintElementLayout.removeAllViews();
         }


        boolean isLogoBusiness = false;
        ArrayList<String> catList = myImprint.getCategoryList();
        if (catList != null) {
            // A business counts as a logo business as soon as any one category name has two or
            // more characters. Null and shorter names are skipped.
            for (int i = 0; i < catList.size(); i++) {
                String catName = catList.get(i);
                if (catName != null && catName.length() >= 2) {
                    isLogoBusiness = true;
                    break;
                }
            }
        }

        String profileBanner = myImprint.getProfileBanner();
        ViewGroup.LayoutParams profilebannerLayoutParams = mImprintProfilePageBannerImage.getLayoutParams();
        // The profile banner is shown only for logo businesses below profile level 1 that have a
        // banner URL. In every other case, its height is 0.
        if (isLogoBusiness && myImprint.getProfileLevel() < 1 && profileBanner != null && profileBanner.length() > 0) {
            profilebannerLayoutParams.height = 0;
            // The empty listener keeps banner taps from reaching the views underneath.
            mImprintProfilePageBannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            try {
                Glide.with(this).load(profileBanner)
                .into(mImprintProfilePageBannerImage);
                profilebannerLayoutParams.width = width;
                profilebannerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            profilebannerLayoutParams.height = 0;
        }

        mImprintProfilePageBannerImage.setLayoutParams(profilebannerLayoutParams);

        // Alternative Imprint List
        if (mAlternativeListMutableArray != null && mAlternativeListMutableArray.size() != 0) {
            mImprintAlternateLayout.setVisibility(View.VISIBLE);

            final ImprintAlternateListAdapter mImprintAlternateList = new ImprintAlternateListAdapter(mAlternativeListMutableArray);

            // Remove all views before
            mImprintAlternateLayout.removeAllViews();

            String headerTitle = String.format("%s other Listing(s)", myImprint.getName());

            TextView tv = new TextView(this);
            tv.setText(headerTitle);
            tv.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            tv.setPadding(0, 0, 0, 8);
            mImprintAlternateLayout.addView(tv);

            for (int c = 0; c < mImprintAlternateList.getCount(); c++) {
                // Each row captures its own imprint in a final local, so every click opens the
                // listing it belongs to, not the last one built.
                final Imprint cImprint = mAlternativeListMutableArray.get(c);
                View v = mImprintAlternateList.getView(c, null, mImprintAlternateLayout);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ArrayList<Imprint> imprintCategoryItemListBundle = new ArrayList<Imprint>();
                            imprintCategoryItemListBundle.add(cImprint);

                            Intent myActivity = new Intent(ProfileActivity.this, ProfileOtherActivity.class);
                            Bundle b = new Bundle();
                            // The other profile screen gets a one-item list with index 0, along
                            // with a URL for loading that listing's category data.
                            b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(cImprint.getName(), null, cImprint.getImprintProfileID()));
                            b.putParcelableArrayList("LSImprintArrayList", imprintCategoryItemListBundle);
                            b.putInt("LSImprintListCurrentIndex", 0);
                            myActivity.putExtras(b);
                            startActivity(myActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    }
                });
                mImprintAlternateLayout.addView(v);

                ImageView imageLine = new ImageView(this);
                // A 2-pixel dark rule follows every row, including the last one. The height is in
                // raw pixels, not dp.
                imageLine.setBackgroundColor(Color.parseColor("#333333"));
                imageLine.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2
                ));
                mImprintAlternateLayout.addView(imageLine);
            }

        } else {
            mImprintAlternateLayout.setVisibility(View.GONE);
        }

        // Recommended Imprint List
        if (mImprintRecommendedList != null && mImprintRecommendedList.size() != 0) {
            mImprintRecommendedLayout.setVisibility(View.VISIBLE);

            final ImprintRecommendedListAdapter mImprintRecommendedListAdapter = new ImprintRecommendedListAdapter(mImprintRecommendedList);

            // Remove all views before
            mImprintRecommendedLayout.removeAllViews();

            // Create a HeaderView
            int headerTitle = R.string.OtherRecommendedBusinesses;

            // The singular header is used only when there is exactly one recommended listing.
            if (mImprintRecommendedList.size() == 1) {
                headerTitle = R.string.OtherRecommendedBusiness;
            }

            TextView tv = new TextView(this);
            tv.setText(headerTitle);
            tv.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            tv.setPadding(0, 0, 0, 8);
            mImprintRecommendedLayout.addView(tv);

            for (int c = 0; c < mImprintRecommendedListAdapter.getCount(); c++) {
                mImprintRecommendedLayout.addView(mImprintRecommendedListAdapter.getView(c, null, mImprintRecommendedLayout));
                ImageView imageLine = new ImageView(this);
                imageLine.setBackgroundColor(Color.parseColor("#333333"));
                imageLine.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2
                ));
                mImprintRecommendedLayout.addView(imageLine);
            }

        } else {
            mImprintRecommendedLayout.setVisibility(View.GONE);
        }

        // No fragment transaction is started once the activity is finishing. Committing then would
        // attach fragments to a screen that is going away.
        if (!isFinishing()) { // check whether activity is still running or not

            // Create new fragment and transaction
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Fragments left by an earlier call are removed by tag first. Without this, each call
            // to initImprintDetail would stack another copy under the same tag.
            Fragment fragMentDetail = fragmentManager.findFragmentByTag("myFragmentDetail");
            if (fragMentDetail != null) {
                transaction.remove(fragMentDetail);
            }

            // The deal fragment is removed too, and added back below when the business has deals.
            fragMentDetail = fragmentManager.findFragmentByTag("myFragmentDeal");
            if (fragMentDetail != null) {
                transaction.remove(fragMentDetail);
            }

            fragMentDetail = fragmentManager.findFragmentByTag("myFragmentReview");
            if (fragMentDetail != null) {
                transaction.remove(fragMentDetail);
            }


            transaction.add(R.id.imprintProfileFragment, FragmentImprintDetails.newInstance(myImprint), "myFragmentDetail");// instead replace, we add, and remove first before add.
            transaction.add(R.id.imprint_write_review_layout, FragmentImprintReviews.newInstance(myImprint, myImprintRate), "myFragmentReview");
            if (myImprintCoupons != null && myImprintCoupons.size() > 0) {
                transaction.add(R.id.imprint_deal_fragment_layout, FragmentImprintDeals.newInstance(myImprint, myImprintCoupons), "myFragmentDeal");
            }

            // The transaction may run after onSaveInstanceState. commitAllowingStateLoss avoids
            // the exception that commit would throw in that case, at the cost of the change not
            // being saved.
            transaction.commitAllowingStateLoss();
        }


        try {
            mImprintDetailLayout.setVisibility(View.VISIBLE);



            String logoImageURL = myImprint.getImageLogo();
            if (logoImageURL != null && logoImageURL.length() > 0) {
                mImprintLogoImage.setVisibility(View.VISIBLE);
                // The border passed to circleImage is 1dp converted to pixels. The cast truncates,
                // so densities below 1.0 give 0.
                int iLogoDestiy = (int) (1.0f * displaymetrics.density);
                MyGlobalApp.circleImage(mImprintLogoImage, logoImageURL, iLogoDestiy, "#cccccc");
            } else {
                // INVISIBLE, not GONE, keeps the logo's space in the layout, so the views around
                // it stay in place when there is no logo.
                mImprintLogoImage.setVisibility(View.INVISIBLE);
            }
            addControlsInprofileContainer(myImprint);

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }


        // Deal views
        if (myImprintCoupons != null && myImprintCoupons.size() > 0) {


            mProfileDealLayout.setVisibility(View.VISIBLE);

            mProfileDealLayout.removeAllViews();



            // Only the first coupon is shown. Any others in myImprintCoupons are not rendered in
            // this row.
            View rowItem = mAppInflater.inflate(R.layout.deal_list_row_item, null);

            TextView tv = (TextView) rowItem.findViewById(R.id.deal_name_textview);
            tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            tv = (TextView) rowItem.findViewById(R.id.coupon_headline);
            tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            final ImprintCoupon tmpCoupon = myImprintCoupons.get(0);
            tv.setText(tmpCoupon.getHeadline());

            rowItem.findViewById(R.id.deal_headline_layout).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The Google Analytics hit is sent only when it is enabled. mTracker is not
                    // used otherwise.
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button")
                                .setAction("Click")
                                .setLabel("Banner")
                                .build());
                    }



                    try {
                        int BannerPubID = MyGlobalApp.PUB_ID;
                        int BannerSearchAppID = MyGlobalApp.SEARCH_APP_ID;
                        String BannerSearchKey = MyGlobalApp.mDealSearchKey;


                        // For these publisher and search-app combinations, the banner is logged
                        // under a fixed publisher ID, app ID and search key instead of the global
                        // ones.
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID  || 17 == MyGlobalApp.SEARCH_APP_ID) )
                                ) {
                            BannerPubID = 1042;
                            BannerSearchAppID = 1;
                            BannerSearchKey = "YOUR_DEAL_SEARCH_KEY";
                        }


                        // The device's ANDROID_ID goes into the banner view and click logs, along
                        // with the logged-in user's ID.
                        String android_id = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        // A view and a click are both logged for the same tap, so the banner
                        // records a view even when none was logged separately.
                        BannerEvent.log(BannerSearchKey, BannerPubID, tmpCoupon.getCouponID(), "log-view", 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), BannerSearchAppID);
                        BannerEvent.logClick(BannerSearchKey, BannerPubID, tmpCoupon.getCouponID(), 2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), BannerSearchAppID);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    ///////////////////////Begin Fire Base Analytics /////////////////////////
                    Bundle mFireBaseBundle = new Bundle();
                    mFireBaseBundle.putString("banner_clicks", tmpCoupon.getName());
                    mFirebaseAnalytics.logEvent("banner_clicks", mFireBaseBundle);
                    ///////////////////////End Fire Base Analytics ////////////////////////////////////

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "191",
                            Integer.toString(myImprint.getImprintID()), tmpCoupon.getName());

                    // A coupon opens a web page only when its action is "Go to URL" (any letter
                    // case) and it has a non-empty link. Every other coupon opens the redeem
                    // screen.
                    if (tmpCoupon.getAction() != null && tmpCoupon.getAction().equalsIgnoreCase("Go to URL")
                        && tmpCoupon.getWeblink() != null && tmpCoupon.getWeblink().length() > 0) {

                        Bundle mFireBaseBundle2 = new Bundle();
                        mFireBaseBundle2.putString("business_name", tmpCoupon.getName());
                        mFireBaseBundle2.putString("url", tmpCoupon.getWeblink());
                        mFirebaseAnalytics.logEvent("web_clicks", mFireBaseBundle2);


                        // The setting chooses between the in-app website view and an external
                        // ACTION_VIEW handler for the coupon link.
                        if (MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
                            ImprintAccessory imprintAD = new ImprintAccessory("Online", tmpCoupon.getWeblink(), 0, "profile_web", "profile_option_bg", tmpCoupon.getWeblink());

                            Intent browserIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bd = imprintAD.toBundle();
                            bd.putStringArrayList("WebFileURLList", null);
                            browserIntent.putExtras(bd);
                            startActivity(browserIntent);

                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpCoupon.getWeblink()));
                            startActivity(i);
                        }
                    } else {
                        Intent myActivity = new Intent(ProfileActivity.this, DealRedeemActivity.class);
                        myActivity.putExtras(tmpCoupon.toBundle());
                        startActivity(myActivity);
                    }

                }
            });

            mProfileDealLayout.addView(rowItem);

        } else {
            mProfileDealLayout.setVisibility(View.GONE);
        }


        addControlsInHourContainer(myImprint);




        if (myImprint.getPhotoImageList() != null && myImprint.getPhotoImageList().size() > 0) {
            mPhotoControLayout.setVisibility(View.VISIBLE);

            try {
                // Only the first photo is loaded into the preview. A list that is present but
                // empty hides the photo area.
                String cityImageURL = myImprint.getPhotoImageList().get(0).getImageUrl();
                Glide.with(this).load(cityImageURL)
                    .into(mProfilePhotoView);

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            mPhotoControLayout.setVisibility(View.GONE);
        }


        mProgressbar.setVisibility(View.GONE);

    }

	private void startVideo(String videoID) {
		// With web playback on, a bare ID becomes a mobile watch URL, while a full http or https
		// link is opened as it is.
		if(MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
			String videoURL = videoID;
			if(!videoID.startsWith("http://") && !videoID.startsWith("https://"))
				videoURL = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID);
			ImprintAccessory videoAccessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", videoURL);
			Intent intActivity = new Intent(this, WebsiteViewWithRotationActivity.class);
			Bundle mBundle = videoAccessory.toBundle();
			mBundle.putStringArrayList("WebFileURLList", null);
			intActivity.putExtras(mBundle);
			startActivity(intActivity);
			return;
		}
		
		Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
		// When no installed app handles the vnd.youtube scheme, playback falls back to the in-app
		// video activity.
		if(getPackageManager().queryIntentActivities(videoIntent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
			//no app can handle the YouTube link: play it inside the app
			videoIntent = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
		}
		videoIntent.putExtra("VIDEO_ID", videoID);
		startActivity(videoIntent);
	}

	/**
	 * Returns true when both contact permissions are already held; otherwise it asks only for the
	 * missing ones and returns false, and the answer arrives in onRequestPermissionsResult under
	 * request code 45.
	 */
	private boolean checkAndRequestContactPermissions() {
		int storagePermissionPostCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
		int storagePermissionGetCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

		List<String> listPermissionsNeeded = new ArrayList<>();

		if(storagePermissionPostCheck!= PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
		}
		if(storagePermissionGetCheck!= PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
		}
		if(!listPermissionsNeeded.isEmpty()) {
			//45: contact permissions request
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
					45);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true only when a phone row with this display name already matches the given number;
	 * any query failure is swallowed and reads as "not found".
	 */
	protected boolean checkContactEntry(String contactName, String phoneNumber) {
		try {
				Cursor phoneQuery = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
								new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, 
								" DISPLAY_NAME = '" + contactName.replace("'", "''") + "'", null, null);
				
				if(phoneQuery != null) {
					while(phoneQuery.moveToNext()) {
						String name = phoneQuery.getString(phoneQuery.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						String normalizedNumber = phoneQuery.getString(phoneQuery.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if(phoneNumber!=null && phoneNumber.length()>0){
							// With a phone number given, a duplicate needs both the name and the
							// stored number to match, ignoring case; the number is compared after
							// the same cleanup createContactEntry applies.
							if(contactName.equalsIgnoreCase(name)  && phoneNumber.equalsIgnoreCase(normalizedNumber)) {
								phoneQuery.close();
								return true;
							}
						} else {
							// With no phone number, only a same-named entry whose stored number is
							// empty counts as a duplicate.
							if(contactName.equalsIgnoreCase(name) && TextUtils.isEmpty(normalizedNumber)) {
								phoneQuery.close();
								return true;
							}
						}
				}

				phoneQuery.close();
				}
		} catch(Exception e) {
		}
			
		return false;
	}

    /**
     * Builds a new phone contact from the element unless an equal one exists, then reports the
     * outcome in a centred dialog.
     */
    protected void createContactEntry(ImprintElement cIE) {
    	final ImprintElement mElementItem = cIE;
    	String errorMessage= null;
    	try {
			String displayName = mElementItem.getName();
			ArrayList<String> phoneList = mElementItem.getPhoneList();
			String phoneNumber = null;
				
			if(phoneList!=null && phoneList.size()>0) {
				phoneNumber = phoneList.get(0);
					
				// Only the first phone is used for the duplicate check. The prefix is stripped
				// first, e.g. "Mobile: 555 1234" becomes "555 1234", and "Fax:" is four characters
				// while "Mobile:" and "Mobile " are seven.
				if(phoneNumber.startsWith("Fax:"))
					phoneNumber = phoneNumber.substring(4).trim();
				else if(phoneNumber.startsWith("Mobile:") || phoneNumber.startsWith("Mobile "))
					phoneNumber = phoneNumber.substring(7).trim();
				
				if(phoneNumber.length()>0) {
					// Every character other than +, digits, letters and parentheses turns into a
					// space, e.g. "555-1234" becomes "555 1234", so dashes and dots never reach
					// the stored number.
					phoneNumber = phoneNumber.replaceAll("[^+0-9A-Za-z()]", " ").trim();
				}
			}	
			
			// A duplicate shows a notice and returns before any insert is built.
			if(checkContactEntry(displayName, phoneNumber)) {
	    		 //Show error dialog
				if(!isFinishing()) {
		    		final AlertDialog resultAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
		    		resultAlertDialog.setTitle("Add Contact");
		    		resultAlertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
		    		resultAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				dialog.dismiss();
		    			}
		    		});
		    		resultAlertDialog.show();
					TextView msgTxt = (TextView)resultAlertDialog.findViewById(android.R.id.message);
					if(msgTxt!=null) {			
						msgTxt.setGravity(Gravity.CENTER);
	    				FrameLayout.LayoutParams msgParams =(FrameLayout.LayoutParams) msgTxt.getLayoutParams();
	    				msgParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0F);
	    				msgTxt.setLayoutParams(msgParams);
					}
			
					// The platform title view is looked up by resource name; when it is not found
					// the title keeps its default gravity.
					TextView alertTitle = (TextView)resultAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(alertTitle!=null) {
						alertTitle.setGravity(Gravity.CENTER);
					}
	    		}
	    		
	    		return;
	    	}
			
			String streetAddres = mElementItem.getStreet();
			String cityStateZip = mElementItem.getCityStateZip();
			// Email and website come from the whole imprint, not from the element being saved.
			boolean shouldCreateWebsite = myImprint.isWebsite();
			String emailAddress = myImprint.getEmailAddress();
			
			if(streetAddres==null)
				streetAddres="";
			
			// Without a city line the address is the street alone, possibly empty; otherwise it is
			// street, a space, then the trimmed city line.
			String postalAddress = streetAddres;
			if(cityStateZip !=null) 
				postalAddress = String.format("%s %s", streetAddres, cityStateZip.trim()); 
			
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
			// Null account type and name create a device-local raw contact that is not tied to any
			// sync account.
			operationList.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null).build());
			// Back-reference index 0 points at the RawContacts insert, which must stay first in
			// the list so every data row attaches to the newly created raw contact.
			operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
					.build());

			operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, postalAddress)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
					.build());
				
			if(phoneList!=null && phoneList.size()>0) {
				for(int i=0; i<phoneList.size(); i++) { //this is a list of strings
					String myNumber = phoneList.get(i);
					// The tag list is read by the same index as the phone list, so both lists are
					// expected to have the same length and order.
					String phoneTag = (String) mElementItem.getPhoneTagList().get(i);
					// Untagged numbers and tags other than Fax or Mobile are stored as work
					// numbers.
					int phnType = Phone.TYPE_WORK;
					
					if(phoneTag!=null) {
						if(phoneTag.equalsIgnoreCase("Fax")) {
							phnType = Phone.TYPE_FAX_WORK;
						}else if(phoneTag.equalsIgnoreCase("Mobile")) {
							phnType = Phone.TYPE_MOBILE;
						}
					}
						
					// Empty entries are skipped, so no blank phone rows are inserted.
					if(myNumber.length()>0) {
						myNumber = myNumber.replaceAll("[^+0-9A-Za-z()]", " ").trim();
						operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
									.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
									.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, myNumber)
									.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phnType)
									.build());
					}
				}
			}

			if(emailAddress!=null && emailAddress.trim().length() > 0) {
				operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.DATA, emailAddress.trim())
						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
						.build() );
			}
				
			if(shouldCreateWebsite) {
				operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, 0)
							.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Website.URL, myImprint.getWebSiteUrl())
							.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK)
							.build());
			}
			// All operations run as one batch, so a thrown exception lands in the catch below and
			// is reported through the error dialog rather than the success dialog.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
			if(!isFinishing()) {
				final AlertDialog resultAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
	    		resultAlertDialog.setTitle("New Contact");
				resultAlertDialog.setMessage("New contact created successfully !");
				resultAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				resultAlertDialog.show();
				TextView msgTxt = (TextView)resultAlertDialog.findViewById(android.R.id.message);
				if(msgTxt!=null) {			
					msgTxt.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams msgParams =(FrameLayout.LayoutParams) msgTxt.getLayoutParams();
					msgParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0F);
					msgTxt.setLayoutParams(msgParams);
				}
	
				TextView alertTitle = (TextView)resultAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
				if(alertTitle!=null) {
					alertTitle.setGravity(Gravity.CENTER);
				}
			}
		} catch (Exception e) {
				errorMessage = "Error creating new contact. please try again later";
		}
    		
		if(errorMessage!=null) {
			if(!isFinishing()) {
				final AlertDialog resultAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
				resultAlertDialog.setTitle("New Contact");
				resultAlertDialog.setMessage(errorMessage);
				resultAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				resultAlertDialog.show();
				TextView msgTxt = (TextView)resultAlertDialog.findViewById(android.R.id.message);
				if(msgTxt!=null) {			
					msgTxt.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams msgParams =(FrameLayout.LayoutParams) msgTxt.getLayoutParams();
					msgParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0F);
					msgTxt.setLayoutParams(msgParams);
				}
	
				TextView alertTitle = (TextView)resultAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
				if(alertTitle!=null) {
					alertTitle.setGravity(Gravity.CENTER);
				}
			}
		}
	}

	@Override
	public void restoreViewStates() {
		// The search fragment steps back first, then the profile views are shown again in place of
		// the search container.
		searchInterfaceFragment.goBack();
		
		mSearchContainerLayout.setVisibility(View.GONE);
		mProfiletScrollView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);

		mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);
	}
	
	/**
	 * Returns the parsed JSON reply, or null on any network, timeout or parse failure; it blocks,
	 * so it must not be called on the main thread.
	 */
	public JSONObject submitFavoriteData( String theURLPath) {
		JSONObject myJsonObject = null;

		try {
			URL url = new URL(theURLPath);
				
			// The connection is wrapped so Firebase Performance can record the request.
			URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			
			InputStream mInputStream = urlConnection.getInputStream();
			String rawServerResponse = IP_Methods.convertStreamToString(mInputStream, MyGlobalApp.ENCODING_CHARSET);
			myJsonObject = new JSONObject(rawServerResponse);
		} catch (Exception e) {
		}
		
		return myJsonObject;
    }

	public void moveScrollTopPosition(final int topPosition) {
		// The scroll is delayed by half a second so layout can settle before scrolling to the
		// target offset.
		mProfiletScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProfiletScrollView.smoothScrollTo(0, topPosition);
			}
		}, 500);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch(requestCode) {
			// Only the first grant result decides whether the advertisement image can be fetched.
			case 42: //internet and external storage permissions
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					{
						// An image already held skips the download and goes straight to the email
						// update task.
						if(mImprintAccessory.getBitmap() == null) {
							mProgressbar.setVisibility(View.VISIBLE);
							// The download runs off the main thread; the update task is posted
							// back through the handler so it reaches the thread that owns the
							// handler.
							new Thread() {
								@Override
								public void run() {
									try {
										String encodedURL1 = "",encodedURL2 = "";
										// Exactly two URLs are fetched together into one file; the
										// extension of the first URL selects .jpg, otherwise .png
										// is used.
										if(myImprint.getADImageList().size()==2 ) {
											encodedURL1 = java.net.URLDecoder.decode((String) myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
											encodedURL2 = java.net.URLDecoder.decode((String) myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
											String fileName = "advertisement.png";
											if(encodedURL1.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
												fileName = "advertisement.jpg";
											}
											mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/"+ fileName);
											mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(encodedURL1, encodedURL2, fileName, MyGlobalApp.mFilePhysicalDir));
										} else {
											String fileName = "";
											for(int i=0; i<myImprint.getADImageList().size(); i++) {
												encodedURL1 = java.net.URLDecoder.decode((String) myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
												// Each single image is saved under the last path
												// segment of its decoded URL, e.g.
												// ".../ads/banner.png" gives "banner.png"; the last
												// one fetched becomes the bitmap.
												int slashIndex = encodedURL1.lastIndexOf("/") + 1;
												if(slashIndex < 0) {
													slashIndex = 0;
												}
												fileName = encodedURL1.substring(slashIndex);
												mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage((String) myImprint.getADImageList().get(i), fileName, MyGlobalApp.mFilePhysicalDir));
											}
										}
										// Any failure in the thread is swallowed, so the update
										// task is not posted and the progress bar is not hidden
										// here.
										mAppDataHandler.post(mSendingEmailUpdateTask);
									} catch (Exception e) {}
								}
							}.start();

						} else {
							mAppDataHandler.post(mSendingEmailUpdateTask);
						}
					}
				} else {
					if(!isFinishing()) {
						final AlertDialog resultAlertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						resultAlertDialog.setMessage("You are not allowed to access to external storage");
						resultAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						resultAlertDialog.show();
						TextView msgTxt = (TextView) resultAlertDialog.findViewById(android.R.id.message);
						if (msgTxt != null) {
							msgTxt.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams msgParams = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
							msgParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0F);
							msgTxt.setLayoutParams(msgParams);
						}

						TextView alertTitle = (TextView) resultAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if (alertTitle != null) {
							alertTitle.setGravity(Gravity.CENTER);
						}
					}
				}
				break;

			case 45: //contact permissions
				if(grantResults.length > 0) {
						// Both permissions default to granted so that one absent from this result,
						// because it was already held, does not block contact creation.
						Map<String, Integer> perms = new HashMap<>();
						perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
						perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

						// Each returned permission overwrites its default with the actual grant
						// result.
						for(int i = 0; i < permissions.length; i++) {
							perms.put(permissions[i], grantResults[i]);
						}
						if(perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
								&& perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
							// Retries the contact that was pending when the permissions were asked
							// for.
							createContactEntry(mTempImprintElement);
						} else {
							// A rationale is possible only while the user has not chosen to stop
							// being asked; the OK button then asks again.
							if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS) ||
									ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

								if(!isFinishing()) {
									final AlertDialog storagePermissionDialog = new AlertDialog.Builder(this).create();
									storagePermissionDialog.setMessage("Contact Permissions are required for this app");
									storagePermissionDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													checkAndRequestContactPermissions();
												}
											});

									storagePermissionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									storagePermissionDialog.show();
									TextView msgTxt = (TextView) storagePermissionDialog.findViewById(android.R.id.message);
									if (msgTxt != null) {
										msgTxt.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams msgParams = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
										msgParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0F);
										msgTxt.setLayoutParams(msgParams);
									}

									TextView alertTitle = (TextView) storagePermissionDialog.findViewById(
																				getApplicationContext().getResources().
																				getIdentifier("alertTitle", "id", "android"));
									if (alertTitle != null) {
										alertTitle.setGravity(Gravity.CENTER);
									}
								}

							} else {
								// With no rationale left, the request cannot be shown again, so
								// the user only sees a refusal message.
								if(!isFinishing()) {
									AlertDialog resultAlertDialog = new AlertDialog.Builder(this).create();
									resultAlertDialog.setMessage("You are not allowed to access to contacts");
									resultAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									resultAlertDialog.show();
									TextView msgTxt = (TextView) resultAlertDialog.findViewById(android.R.id.message);
									if(msgTxt!=null) {
										msgTxt.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams msgParams =(FrameLayout.LayoutParams) msgTxt.getLayoutParams();
										msgParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0F);
										msgTxt.setLayoutParams(msgParams);
									}

									TextView alertTitle = (TextView)resultAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
									if(alertTitle!=null) {
										alertTitle.setGravity(Gravity.CENTER);
									}
								}
							}
						}
				}
				break;
		}

	}



	private void initilizeMap() {
		try {
			if (googleMapView == null) {
				SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.googlemapview));

				if (mapFragment != null) {
					// Transparency is set on the fragment's views before the map is requested
					// asynchronously; onMapReady receives it later.
					setMapTransparent((ViewGroup) mapFragment.getView());

					mapFragment.getMapAsync(this);
				}

			}

		} catch (Error e) {

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void createMap() {

		try {
			googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMapView.clear();

			googleMapView.setMyLocationEnabled(true);
			googleMapView.getUiSettings().setZoomControlsEnabled(false);
			googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
			googleMapView.getUiSettings().setCompassEnabled(true);
			googleMapView.getUiSettings().setRotateGesturesEnabled(false);
			googleMapView.getUiSettings().setZoomGesturesEnabled(true);

			// Stored centre coordinates are degrees times one million, e.g. 43651070 becomes
			// 43.65107.
			CameraPosition cp = new CameraPosition.Builder()
					.target(new LatLng(mMapcenterLatitudeE6 / 1000000d,
							mMapcenterLongitudeE6 / 1000000d))
					.zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();

			googleMapView.animateCamera(CameraUpdateFactory
					.newCameraPosition(cp));

			googleMapView.setOnCameraChangeListener(getCameraChangeListener());

			googleMapView
					.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {
							// Returning true consumes the click, so the default info window and
							// camera move on marker tap do not happen.
							return true;
						}

					});

			googleMapView
					.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker marker) {
						}

					});

		} catch (Error e) {

		} catch (Exception e) {

			e.printStackTrace();
			return;
		}

	}

	private void createMapView() {

		if (googleMapView == null || currentImprintElementList == null) {
			return;
		}
		try {

			googleMapView.clear();

			LatLngBounds regionBounds = null;

			for (int i = 0; i < currentImprintElementList.size(); i++) {
				ImprintElement currentElement = currentImprintElementList.get(i);
				// The element is dereferenced here before the null test below, so a null entry in
				// the list throws rather than being skipped; the null check only guards the later
				// uses.
				int currentIdx = currentElement.getGeoLocationIndex();
				// An element is kept if it has a positive distance or a geolocation index of 0 or
				// more; only elements with neither are skipped.
				if (currentElement == null
						|| (!(currentElement.getDistance() > 0) && currentIdx <= -1)) {
					continue;
				}

				String memoCityZip = currentElement.getCityStateZip();
				String memoStreet = currentElement.getStreet();
				if (memoStreet != null && memoStreet.length() != 0) {
					if (memoCityZip != null && memoCityZip.length() != 0) {

						memoStreet = String.format("%s\n%s", memoStreet,
								memoCityZip);
					}
				} else {
					memoStreet = memoCityZip;
				}

				try {

					MarkerOptions markerOptions = new MarkerOptions()
							.position(
									new LatLng(currentElement.getLat(),
											currentElement.getLng()))
							.title(currentElement.getName())
							.snippet(memoStreet);

					// Premium entries use the map_pin icon with the default anchor; others use
					// map_pin_free anchored at its centre.
					if (myImprint.getPremiumLevel() > 0) {
						markerOptions.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_pin));
					} else {
						markerOptions.icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.map_pin_free))
								.anchor(0.5f, 0.5f);
					}

					googleMapView.addMarker(markerOptions);
				} catch (Exception e) {

					e.printStackTrace();
				} catch (OutOfMemoryError oe) {

					// An out-of-memory while building a marker skips only that marker; the element
					// still extends the bounds below.
					System.gc();
				}
				// The bounds start as a single point at the first plotted element and grow with
				// each later one, so one element gives zero-size bounds.
				if (regionBounds == null) {
					regionBounds = new LatLngBounds(new LatLng(
							currentElement.getLat(), currentElement.getLng()),
							new LatLng(currentElement.getLat(), currentElement
									.getLng()));
				} else {
					regionBounds = regionBounds.including(new LatLng(
							currentElement.getLat(), currentElement.getLng()));
				}
			}

			if (regionBounds != null) {

				final LatLngBounds bounds = regionBounds;

				// The camera move waits for the map to finish loading, because fitting bounds
				// needs the map's laid-out size.
				googleMapView
						.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

							@Override
							public void onMapLoaded() {
								CameraUpdate cUpdate = null;

								// Diagonal distance in metres from the northeast to the southwest
								// corner; a single element gives 0 and so takes the fixed zoom 15
								// branch.
								float[] dist = new float[1];
								Location.distanceBetween(
										bounds.northeast.latitude,
										bounds.northeast.longitude,
										bounds.southwest.latitude,
										bounds.southwest.longitude, dist);

								// Markers close together get a fixed zoom instead of fitting the bounds
								if (dist[0] < 1000) {

									cUpdate = CameraUpdateFactory
											.newLatLngZoom(bounds.getCenter(),
													15);

								} else {

									// Fits all markers with 50 pixels of padding on each side.
									cUpdate = CameraUpdateFactory
											.newLatLngBounds(bounds, 50);

								}

								if (cUpdate != null) {
									googleMapView.moveCamera(cUpdate);
								}

							}
						});

			}

		} catch (Error e) {

		} catch (Exception e) {

			e.printStackTrace();
			return;
		}

	}

	/**
	 * Recurses through the fragment's view tree and clears the background of every SurfaceView
	 * found.
	 */
	private void setMapTransparent(ViewGroup group) {

		if (group == null)
			return;

		int childcount = group.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(0x00000000);
			}
		}
	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
		return new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {

				// Camera changes are ignored when either global flag is set.
				if (MyGlobalApp.ONE_APP_SETTING)
					return;

				if (MyGlobalApp.mIsSearchLocationFixed)
					return;

				try {

					// The first camera change after startup only records the centre and returns.
					if (gMapCenterPosition == null) {

						gMapCenterPosition = googleMapView.getCameraPosition().target;
						return;
					}

					Projection projection = googleMapView.getProjection();
					projection
							.toScreenLocation(googleMapView.getCameraPosition().target);
					projection
							.toScreenLocation(gMapCenterPosition);

				} catch (Error e) {

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
	}


	/**
	 * Builds the whole card from bImprint and adds it to the container. The view is inflated with
	 * a null parent, so its own layout params come from the inflater, not from
	 * mProfileControLayout. Each section is shown or hidden from the imprint's data, so the card
	 * holds no rows left over from a prior imprint.
	 */
	void addControlsInprofileContainer(final Imprint bImprint) {
		// Clears what an earlier call added, so calling this again for another imprint replaces
		// the profile card instead of stacking a second one below it.
		mProfileControLayout.removeAllViews();
		View dview = mAppInflater.inflate(R.layout.imprint_content_expand, null);
		TextView nameTextView = (TextView) dview.findViewById(R.id.imprintExpandTitle);
		nameTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		nameTextView.setText(bImprint.getName());

		TextView sloganTextView = (TextView) dview.findViewById(R.id.imprintExpandSlogan);
		sloganTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		String slogan = bImprint.getSlogan();
		// The slogan is parsed as HTML, so any markup in it is rendered rather than shown as plain
		// text. A null or empty slogan removes the line from the layout.
		if((slogan != null) && (slogan.length() > 0)) {
			sloganTextView.setVisibility(View.VISIBLE);
			sloganTextView.setText(Html.fromHtml(slogan));
		} else {
			sloganTextView.setVisibility(View.GONE);
		}

		TextView addressTextView = (TextView) dview.findViewById(R.id.imprintExpandAddress);
		addressTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String address1 = bImprint.getStreet();
		String address2 = bImprint.getCityStateZip();

		// Joins the street and city/state/zip with one space. For example, "1 Main St" and
		// "Springfield 12345" become "1 Main St Springfield 12345". If the street is empty, the
		// second part is used alone, even when it is null or empty too.
		if(address1 == null || address1.length() == 0) {
			address1 = address2;
		} else {
			if((address2 != null) && (address2.length() > 0)) {
				address1 = String.format("%s %s", address1, address2);
			}
		}
		addressTextView.setText(address1);

		LinearLayout rateLinearLayout = (LinearLayout) dview.findViewById(R.id.imprint_expand_rate_layout);
		ImageView ratedImageView = (ImageView) dview.findViewById(R.id.imprint_expand_rate_image);
		TextView reviewCountTextView = (TextView) dview.findViewById(R.id.imprint_expand_review_text);
		ImageView tripAdvisorImageView = (ImageView) dview.findViewById(R.id.imprint_expand_tripadvisor_image);
		TextView tripAdvisorReviewCountTextView = (TextView) dview.findViewById(R.id.imprint_expand_trip_advisor_review_text);

		double ratingData = bImprint.getAverageRating();
		int ratedReviewCount = bImprint.getRateReviewCount();

		// The count is shown in brackets, so 12 reviews reads "(12)". A count of 0 or less clears
		// the text instead of showing "(0)".
		if (ratedReviewCount > 0) {
			reviewCountTextView.setText(String.format("(%d)", ratedReviewCount));
		} else {
			reviewCountTextView.setText(null);
		}
		int starDrawbleID = 0;

		// Maps the average rating to a half-star image. Values within 0.1 of a whole number show
		// the whole-star image, and the rest show the half step below. For example, 2.95 gives
		// star3, 3.5 gives star3_5, and exactly 0.9 gives star1. Anything 4.9 or above gives
		// star5. A negative rating, or one that matches no branch, leaves the id at 0. Zero and
		// below are hidden by the next step anyway.
		if (0 == ratingData) {
			starDrawbleID = R.drawable.star0;
		} else if(ratingData > 0 && ratingData < 0.9) {
			starDrawbleID = R.drawable.star0_5;
		} else if(ratingData >= 0.9 && ratingData < 1.1) {
			starDrawbleID = R.drawable.star1;
		} else if(ratingData >= 1.1 && ratingData < 1.9) {
			starDrawbleID = R.drawable.star1_5;
		} else if(ratingData >= 1.9 && ratingData < 2.1) {
			starDrawbleID = R.drawable.star2;
		} else if(ratingData >= 2.1 && ratingData < 2.9) {
			starDrawbleID = R.drawable.star2_5;
		} else if(ratingData >= 2.9 && ratingData < 3.1) {
			starDrawbleID = R.drawable.star3;
		} else if(ratingData >= 3.1 && ratingData < 3.9) {
			starDrawbleID = R.drawable.star3_5;
		} else if(ratingData >= 3.9 &&  ratingData < 4.1) {
			starDrawbleID = R.drawable.star4;
		} else if(ratingData >= 4.1 && ratingData < 4.9) {
			starDrawbleID = R.drawable.star4_5;
		} else if (ratingData >= 4.9) {
			starDrawbleID = R.drawable.star5;
		}

		// The image is hidden for ratings of 0 or less, so the star0 image chosen above never
		// shows here. Any exception from setting the image is printed and skipped, so one bad
		// rating does not stop the rest of the card.
		try {
			if(ratingData <= 0) {
				ratedImageView.setVisibility(View.GONE);
			} else {
				ratedImageView.setVisibility(View.VISIBLE);
				ratedImageView.setImageResource(starDrawbleID);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		double tripAdvisorRatingData = bImprint.getTripAdvisorAverageRating();
		int tripAdvisorReviewCount = bImprint.getTripAdvisorReviewCount();

		if (tripAdvisorReviewCount > 0) {
			tripAdvisorReviewCountTextView.setText(String.format("(%d)", tripAdvisorReviewCount));
		} else {
			tripAdvisorReviewCountTextView.setText(null);
		}
		int tripAdvisorDrawbleID = 0;

		// TripAdvisor uses whole steps rounded at .5. For example, 1.49 gives trip_advisor1, 1.5
		// gives trip_advisor2, and 4.5 or above gives trip_advisor5. As with stars, a value of 0
		// or less hides the image.
		if (0 == tripAdvisorRatingData) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor0;
		} else if(tripAdvisorRatingData > 0 && tripAdvisorRatingData < 1.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor1;
		} else if(tripAdvisorRatingData >= 1.5 && tripAdvisorRatingData < 2.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor2;
		} else if(tripAdvisorRatingData >= 2.5 && tripAdvisorRatingData < 3.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor3;
		} else if(tripAdvisorRatingData >= 3.5 &&  tripAdvisorRatingData < 4.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor4;
		} else if (tripAdvisorRatingData >= 4.5) {
			tripAdvisorDrawbleID = R.drawable.trip_advisor5;
		}

		try {
			if(tripAdvisorRatingData <= 0) {
				tripAdvisorImageView.setVisibility(View.GONE);
			} else {
				tripAdvisorImageView.setVisibility(View.VISIBLE);
				tripAdvisorImageView.setImageResource(tripAdvisorDrawbleID);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The rating row is hidden only when both sources have neither a positive rating nor a
		// positive review count. A count alone, with a zero rating, still keeps the row eligible.
		// After that, the global setting and the search option type decide whether it is actually
		// shown.
		if (((ratingData <= 0) && (ratedReviewCount <= 0)) && ((tripAdvisorRatingData <= 0) && (tripAdvisorReviewCount <= 0))) {
			rateLinearLayout.setVisibility(View.GONE);
		} else {
			if (! MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
				// Shown only for page search option type 0, or when mShowYellowWhiteOption is 1.
				// Every other combination hides the row even when there is rating data.
				if ((MyGlobalApp.mPageSearchOptionType == 0) || (1 == MyGlobalApp.mShowYellowWhiteOption)) {
					rateLinearLayout.setVisibility(View.VISIBLE);
				}
				else {
					rateLinearLayout.setVisibility(View.GONE);
				}
			}
			else {
				rateLinearLayout.setVisibility(View.GONE);
			}
		}

		// Counts the social links that are present, so the whole social row can be hidden when
		// there are none.
		int validSocialCount = 0;
		LinearLayout socialLinearLayout = (LinearLayout) dview.findViewById(R.id.imprint_expand_social_layout);

		ImageView facebookImageView = (ImageView) dview.findViewById(R.id.social_media_site_facebook_imageview);
		ImageView twitterImageView = (ImageView) dview.findViewById(R.id.social_media_site_twitter_imageview);
		ImageView googleImageView = (ImageView) dview.findViewById(R.id.social_media_site_google_imageview);
		ImageView linkedinImageView = (ImageView) dview.findViewById(R.id.social_media_site_linkedin_imageview);
		ImageView instagramImageView = (ImageView) dview.findViewById(R.id.social_media_site_instagram_imageview);
		ImageView whatsAppImageView = (ImageView) dview.findViewById(R.id.social_media_site_whatsapp_imageview);
		ImageView videoImageView = (ImageView) dview.findViewById(R.id.social_media_site_video_imageview);

		// A link counts only when its URL is non-null and non-empty. The listener reads bImprint
		// again at click time, from the final parameter.
		if ((bImprint.getFacebookURL() != null) && (bImprint.getFacebookURL().length() > 0)) {
			validSocialCount++;
			facebookImageView.setVisibility(View.VISIBLE);
			facebookImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getFacebookURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Facebook");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getFacebookURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					// Puts an explicit null under WebFileURLList, so the website activity gets
					// that key with no list.
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"159", Integer.toString(bImprint.getImprintID()), bImprint.getFacebookURL());
				}
			});
		} else {
			facebookImageView.setVisibility(View.GONE);
			// Besides GONE, the width, height and margins are set to zero. The cast needs the
			// icon's parent in the inflated layout to be a LinearLayout; otherwise it throws
			// ClassCastException.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) facebookImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			facebookImageView.setLayoutParams(layoutParams);
		}

		// Same pattern as Facebook, with its own network name and event code.
		if ((bImprint.getTwitterURL() != null) && (bImprint.getTwitterURL().length() > 0)) {
			validSocialCount++;
			twitterImageView.setVisibility(View.VISIBLE);
			twitterImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getTwitterURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Twitter");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getTwitterURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"140", Integer.toString(bImprint.getImprintID()), bImprint.getTwitterURL());
				}
			});
		} else {
			twitterImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) twitterImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			twitterImageView.setLayoutParams(layoutParams);
		}

		// Same pattern as Facebook, with its own network name and event code.
		if ((bImprint.getGooglePlusURL() != null) && (bImprint.getGooglePlusURL().length() > 0)) {
			validSocialCount++;
			googleImageView.setVisibility(View.VISIBLE);
			googleImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getGooglePlusURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Google Plus");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getGooglePlusURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"143", Integer.toString(bImprint.getImprintID()), bImprint.getGooglePlusURL());
				}
			});
		} else {
			googleImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) googleImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			googleImageView.setLayoutParams(layoutParams);
		}
		// Same pattern as Facebook, with its own network name and event code.
		if ((bImprint.getLinkedURL() != null) && (bImprint.getLinkedURL().length() > 0)) {
			validSocialCount++;
			linkedinImageView.setVisibility(View.VISIBLE);
			linkedinImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getLinkedURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Linkedin");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getLinkedURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"142", Integer.toString(bImprint.getImprintID()), bImprint.getLinkedURL());
				}
			});
		} else {
			linkedinImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linkedinImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			linkedinImageView.setLayoutParams(layoutParams);
		}

		// Same pattern as Facebook, with its own network name and event code.
		if   ( (bImprint.getInstagramURL() != null) && (bImprint.getInstagramURL().length() > 0)) {
			validSocialCount++;
			instagramImageView.setVisibility(View.VISIBLE);
			instagramImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getInstagramURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "Instagram");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getInstagramURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"145", Integer.toString(bImprint.getImprintID()), bImprint.getInstagramURL());
				}
			});
		} else {
			instagramImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) instagramImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			instagramImageView.setLayoutParams(layoutParams);
		}

		// Same pattern as Facebook, with its own network name and event code.
		if ((bImprint.getWhatsAppURL() != null) && (bImprint.getWhatsAppURL().length() > 0)) {
			validSocialCount++;
			whatsAppImageView.setVisibility(View.VISIBLE);
			whatsAppImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("url", bImprint.getWhatsAppURL());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);
					}
					{ //Log event to Google firebase
						Bundle bundle = new Bundle();
						bundle.putString("business_name", bImprint.getName());
						bundle.putString("social_network", "WhatsApp");
						mFirebaseAnalytics.logEvent("social_clicks", bundle);
					}
					ImprintAccessory imprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg",
							bImprint.getWhatsAppURL());
					Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = imprintAccessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.putExtras(extras);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"147", Integer.toString(bImprint.getImprintID()), bImprint.getWhatsAppURL());
				}
			});
		} else {
			whatsAppImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) whatsAppImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			whatsAppImageView.setLayoutParams(layoutParams);
		}

		// The video link counts toward the social row but behaves differently. It logs
		// video_clicks instead of the web and social pair.
		if ((bImprint.getVideoUrl() != null) && (bImprint.getVideoUrl().length() > 0)) {
			validSocialCount++;
			videoImageView.setVisibility(View.VISIBLE);

			videoImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						{ //Log event to Google firebase
							Bundle bundle = new Bundle();
							bundle.putString("business_name", bImprint.getName());
							bundle.putString("url", bImprint.getVideoUrl());
							mFirebaseAnalytics.logEvent("video_clicks", bundle);
						}

						if (bImprint.isYouTube()) {
							startVideo(bImprint.getVideoUrl());
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(bImprint.getVideoUrl()), "video/*");
							startActivity(intent);
						}

						// Runs only if starting the video did not throw, so a failed launch is not
						// sent to LogEvent.log.
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
								"21", Integer.toString(bImprint.getImprintID()), bImprint.getVideoUrl());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} else {
			videoImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoImageView.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			videoImageView.setLayoutParams(layoutParams);
		}

		// Hidden when no link passed its check, so an empty row of icons is never shown.
		if (validSocialCount > 0) {
			socialLinearLayout.setVisibility(View.VISIBLE);
		} else {
			socialLinearLayout.setVisibility(View.GONE);
		}

		// Added only after every section is set, so the card enters the container fully
		// configured.
		mProfileControLayout.addView(dview);
	}

    // Fills the hours section of the profile screen with the opening-hours lines from an Imprint,
    // showing the container only when at least one hours entry was added.
    void addControlsInHourContainer(Imprint cImprint) {

        boolean showHourContainer = false;
        boolean isFirstHeading = true;
        // Views from an earlier call are cleared first so repeated calls do not stack duplicate
        // rows.
        mHoursControLayout.removeAllViews();
        ArrayList<String> profileList = cImprint.getProfileList();

        if (profileList != null && profileList.size() > 0) {

            for (int i = 0; i < profileList.size(); i++) {

                String txt = profileList.get(i);
                // Lines without a colon have no title/items split and are skipped entirely, not
                // shown as plain text.
                int index = txt.indexOf(":");
                if (index < 0) {
                    continue;
                }

                String title = txt.substring(0, index).trim();
                String items = txt.substring(index + 1).trim();
                if (items.endsWith(";")) {
                    items = items.substring(0, items.length() - 1).trim();
                }

                // Semicolons separate entries in the source text; a trailing one was stripped
                // first so the join does not end with a dangling " | ". For example "Mon: 9-5;
                // Tue: 9-5;" becomes "Mon: 9-5 | Tue: 9-5".
                items = items.replaceAll(";", " | ");
                if (items == null || items.length() <= 0) {
                    continue;
                }

                // Only entries whose title contains "hours", in any case, produce views; all other
                // profile entries are ignored.
                if (title.toLowerCase().contains("hours")) {

                    showHourContainer = true;
                    LayoutInflater inflater = mAppInflater;

                    View view = inflater.inflate(R.layout.hour_top_heading, null);
                    TextView titleTextView = view.findViewById(R.id.hourTitleTextView);
                    titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

                    titleTextView.setText(title.toUpperCase());

                    // Only the first hours heading shows the open/closed badge
                    LinearLayout openNowLayout = view.findViewById(R.id.hour_openNow_layout);
                    if (isFirstHeading == true) {
                        openNowLayout.setVisibility(View.VISIBLE);
                        TextView openCloseTextView = view.findViewById(R.id.hour_penCloseButton);
                        openCloseTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        ViewGroup.LayoutParams layoutParams = openNowLayout.getLayoutParams();

                        int openNow = cImprint.getOpenNow();

                        if (openNow > 0) {
                            openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                            openCloseTextView.setText("OPEN NOW");
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        } else if (openNow == 0) {
                            openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                            openCloseTextView.setText("CLOSED NOW");
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        } else {
                            layoutParams.width = 0;
                            layoutParams.height = 0;
                        }
                        openNowLayout.setLayoutParams(layoutParams);
                        isFirstHeading = false;
                    } else {
                        openNowLayout.setVisibility(View.GONE);
                    }
                    mHoursControLayout.addView(view);

                    // Items were joined with " | " above, so splitting on '|' or a newline yields
                    // one row per day or range; the spaces left around each piece are trimmed
                    // below.
                    String[] strArrays = items.split("[|\n]");
                    for (int j = 0; j < strArrays.length; j++) {

                        // HTML non-breaking space entities are turned into spaces before trimming,
                        // so a piece made only of them is skipped as empty.
                        String k = strArrays[j].replaceAll("&nbsp;", " ").trim();
                        if (k == null || k.length() <= 0) {
                            continue;
                        }

                        view = inflater.inflate(R.layout.hour_content_list_item, null);
                        TextView titleContentTextView = view.findViewById(R.id.hourContentTitleTextView);
                        TextView hourContentTextView = view.findViewById(R.id.hourContentTextView);

                        titleContentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        hourContentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                        // Only the first colon splits label from time, so "Mon: 9:00-5:00" gives
                        // label "Mon" and time "9:00-5:00". A row with no colon shows its whole
                        // text as the label and clears the time.
                        index = k.indexOf(":");
                        if (index < 0) {
                            titleContentTextView.setText(k);
                            hourContentTextView.setText(null);
                        } else {
                            titleContentTextView.setText(k.substring(0, index).trim());
                            hourContentTextView.setText(k.substring(index + 1).trim());
                        }

                        mHoursControLayout.addView(view);
                    }
                }
            }
        }

        // The container stays hidden when the list is null, empty, or holds no hours entry with
        // non-empty items.
        if (showHourContainer == true) {
            mHoursControLayout.setVisibility(View.VISIBLE);
        } else {
            mHoursControLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the profile UI from myImprint and returns at once when it is null. Each call resets
     * the description and the four action slots first, so calling it again for another imprint
     * does not leave stale views or click handlers.
     */
    void updateWithCurrentImprint() {
        if (null == myImprint) return;

        // get element list
        currentImprintElementList = myImprint.getElementList();

        // A NaN on either axis, or a zero on either axis, keeps the previous map centre, so
        // mMapcenterLatitudeE6 and mMapcenterLongitudeE6 may still hold the last imprint's values.
        Double mapLatitude = myImprint.getLat();
        Double mapLongtidue = myImprint.getLng();
        if (!Double.isNaN(mapLatitude) && !Double.isNaN(mapLongtidue)) {
            if (0 != mapLatitude && 0 != mapLongtidue) {
                // E6 fixed point: a latitude of 43.651070 becomes 43651070. The cast truncates
                // toward zero and does not round, and the range of a latitude or longitude fits in
                // an int.
                int tmpMapcenterLatitudeE6 = (int) (myImprint.getLat() * 1e6);
                int tmpMapcenterLongitudeE6 = (int) (myImprint.getLng() * 1e6);
                mMapcenterLatitudeE6 = tmpMapcenterLatitudeE6;
                mMapcenterLongitudeE6 = tmpMapcenterLongitudeE6;
            }
        }

        // description
        isImprintDescriptionExapanded = false;
        // The description always starts collapsed at three lines with an ending ellipsis, so the
        // "Read more" label must match that state.
        imprintDescReadMoreTextView.setText("Read more");
        imprintBusinessDescTextView.setMaxLines(3);
        imprintBusinessDescTextView.setEllipsize(TextUtils.TruncateAt.END);

        // reset action item layout
        mProfileActionFirstItem.removeAllViews();
        // The listeners are cleared along with the child views. A slot left without an action this
        // time would otherwise keep the handler from the previous imprint.
        mProfileActionFirstItem.setOnClickListener(null);
        mProfileActionSecondItem.removeAllViews();
        mProfileActionSecondItem.setOnClickListener(null);
        mProfileActionThirdItem.removeAllViews();
        mProfileActionThirdItem.setOnClickListener(null);
        mProfileActionFourthItem.removeAllViews();
        mProfileActionFourthItem.setOnClickListener(null);

        // add action item
        final String imprintPhone = myImprint.getPhone();
        // actionItemCnt counts the actions added so far. Each action takes the slot that matches
        // its running count, so phone, directions, email and web fill the slots from the first one
        // in that order, with no gaps.
        int actionItemCnt = 0;
        if (null != imprintPhone && imprintPhone.length() > 0) {
            View phoneTextLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
            ImageView phoneImageView = (ImageView) phoneTextLayout.findViewById(R.id.imprint_expand_image);
            phoneImageView.setImageResource(R.drawable.profile_phone);

            TextView phoneTextView = (TextView) phoneTextLayout.findViewById(R.id.imprintExpandTextView);
            phoneTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            // Reads element 0 without a size check, so a non-empty phone here assumes the element
            // list holds at least one element.
            ImprintElement myElement = myImprint.getElementList().get(0);
            // With no phone list, or one number or fewer, the single phone is shown and tapping it
            // asks to call. With several numbers the overlay list is shown instead.
            if(null == myElement.getPhoneList() || myElement.getPhoneList().size() <= 1) {
                phoneTextView.setText(imprintPhone);
            }
            else {
                phoneTextView.setText("PHONE NUMBERS");
            }

            mProfileActionFirstItem.addView(phoneTextLayout);
            mProfileActionFirstItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone list is read again on each click from myImprint at that moment,
                    // not from the values captured when the views were built.
                    ImprintElement myElement = myImprint.getElementList().get(0);
                    if(null == myElement.getPhoneList() || myElement.getPhoneList().size() <= 1) {
                        // Hides the progress bar before the dialog opens, so a spinner left
                        // visible does not stay behind the dialog.
                        mProgressbar.setVisibility(View.INVISIBLE);
                        try {
                            if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Phone Call").build());

                            // Showing a dialog on a finishing activity can throw a window leak or
                            // a bad token error, so the dialog is skipped in that case.
                            if(isFinishing()) return;

                            AlertDialog myQuittingDialogBox = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                            myQuittingDialogBox.setTitle("Do you want to call ?");
                            myQuittingDialogBox.setMessage(imprintPhone);
                            myQuittingDialogBox.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // This publisher and app pair gets two buttons, Local and
                            // International. All other builds get a single Call button.
                            if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
                                myQuittingDialogBox.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            // Digits and letters are kept and everything else is
                                            // removed, after the literal "Mobile" is dropped. For
                                            // example "(416) 555-0123 Mobile" becomes
                                            // "4165550123".
                                            String tempPhoneNum = imprintPhone.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                            // Local dialling strips the leading country code only
                                            // when the cleaned number is exactly 10 characters
                                            // long and starts with that code. In every other case
                                            // the number is dialled as it is.
                                            String phoneUrl = String.format("tel:%s", (null != MyGlobalApp.SETTING_CALL_COUNTRY_CODE && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && tempPhoneNum.length() == 10 && tempPhoneNum.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))?(tempPhoneNum.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length())):tempPhoneNum);
                                            // The request code 3456 is passed along with each call
                                            // intent in this method.
                                            startActivityForResult(Intent.parseUri(phoneUrl, 0), 3456);

                                            // Analytics are sent only after the call intent
                                            // starts, so an exception from parseUri or
                                            // startActivityForResult skips the logging. That
                                            // exception is then dropped silently.
                                            Bundle params = new Bundle();
                                            params.putString("business_name", myImprint.getName());
                                            params.putString("phone_number", myImprint.getPhone());
                                            mFirebaseAnalytics.logEvent("click_to_call", params);

                                            // The LogEvent type "8" is logged with the raw,
                                            // uncleaned phone string, not the number that was
                                            // dialled.
                                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });

                                myQuittingDialogBox.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            String tempPhoneNum = imprintPhone.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                            String internationalPhoneNum = tempPhoneNum;
                                            if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
                                                // The country code is prepended only to numbers
                                                // shorter than 9 characters that do not already
                                                // start with it. Longer numbers are taken to already
                                                // carry it.
                                                if(internationalPhoneNum.length() < 9) {
                                                    if(!internationalPhoneNum.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                        internationalPhoneNum = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, internationalPhoneNum);
                                                    }
                                                }
                                            }
                                            // The international prefix is put in front
                                            // unconditionally. If that prefix is null,
                                            // String.format writes the text "null" into the URL.
                                            String phoneUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, internationalPhoneNum);
                                            startActivityForResult(Intent.parseUri(phoneUrl, 0), 3456);

                                            Bundle params = new Bundle();
                                            params.putString("business_name", myImprint.getName());
                                            params.putString("phone_number", myImprint.getPhone());
                                            mFirebaseAnalytics.logEvent("click_to_call", params);

                                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                            }
                            else {
                                myQuittingDialogBox.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            String tempPhoneNum = imprintPhone.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                            // Apps other than 2, 5, 18 and 19 treat a 10-character
                                            // number as national and prefix it with "1". For
                                            // example "4165550123" becomes "14165550123".
                                            if(5 != MyGlobalApp.APP_ID && 2 != MyGlobalApp.APP_ID && 18 != MyGlobalApp.APP_ID && 19 != MyGlobalApp.APP_ID && tempPhoneNum.length() == 10) {
                                                tempPhoneNum = String.format("1%s", tempPhoneNum);
                                            }

                                            // phoneUrl keeps the plain tel: form unless
                                            // international dialling is enabled and the number has
                                            // at least 10 characters.
                                            String phoneNumberStr = tempPhoneNum;

                                            String phoneUrl = String.format("tel:%s", phoneNumberStr);
                                            if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && tempPhoneNum.length() >= 10) {
                                                // App 19 drops a single leading trunk "0" before
                                                // adding the international prefix.
                                                if(MyGlobalApp.APP_ID == 19) {
                                                    if(tempPhoneNum.startsWith("0")) {
                                                        tempPhoneNum = tempPhoneNum.substring(1);
                                                    }
                                                }

                                                phoneNumberStr = tempPhoneNum;
                                                phoneUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneNumberStr);
                                            }
                                            startActivityForResult(Intent.parseUri(phoneUrl, 0), 3456);

                                            Bundle params = new Bundle();
                                            params.putString("business_name", myImprint.getName());
                                            params.putString("phone_number", myImprint.getPhone());
                                            mFirebaseAnalytics.logEvent("click_to_call", params);

                                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                            }
                            // The dialog views only exist after show(), so the message and title
                            // lookups below must stay after this call.
                            myQuittingDialogBox.show();

                            TextView msgTextView = (TextView) myQuittingDialogBox.findViewById(android.R.id.message);
                            if (null != msgTextView) {
                                msgTextView.setGravity(Gravity.CENTER);
                                // The cast assumes the message view sits in a FrameLayout. Any
                                // exception is caught by the outer catch, but it also stops the
                                // title from being centred. The margin is 10 dp converted to
                                // pixels.
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgTextView.getLayoutParams();
                                params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                msgTextView.setLayoutParams(params);
                            }
                            // The title view is found by its framework id name "alertTitle". It
                            // may not exist, which is why it is null-checked.
                            int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                            TextView titleTextView = (TextView) myQuittingDialogBox.findViewById(titleId);
                            if (null != titleTextView) {
                                titleTextView.setGravity(Gravity.CENTER);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    else {
                        // Multi-number path: the overlay is shown with the menu hidden, and the
                        // title reads the business name, a newline, then "Phone Numbers:".
                        mOverlayMainLayout.setVisibility(View.VISIBLE);
                        mMenuControLayout.setVisibility(View.GONE);

                        overlayPhoneControLayout.setVisibility(View.VISIBLE);
                        String separateString = "\n";
                        String business_phone_title = String.format("%s%s%s", myImprint.getName(), separateString, "Phone Numbers:");
                        mBusinessPhoneTitleTextView.setText(business_phone_title);

                        // The same adapter instance handles item clicks and supplies the rows.
                        PhoneListAdapter adapter = new PhoneListAdapter();
                        adapter.notifyDataSetChanged();
                        overlayPhoneListView.setOnItemClickListener(adapter);
                        overlayPhoneListView.setAdapter(adapter);
                        overlayPhoneListView.requestLayout();
                    }
                }
            });
            actionItemCnt ++;
        }

        // A directions action is offered when there is any location hint: a positive distance, a
        // geo index of 0 or more, a street, or a city/state/zip.
        if (myImprint.getDistance() > 0 || myImprint.getGeoLocationIndex() >= 0 || (null != myImprint.getStreet() && myImprint.getStreet().length() > 0) || (null != myImprint.getCityStateZip() && myImprint.getCityStateZip().length() > 0)) {
            // direction
            actionItemCnt ++;
            LinearLayout tmpActionLayoutItem = mProfileActionSecondItem;
            // Directions goes in the first slot when no phone was added, and in the second slot
            // otherwise.
            if(1 == actionItemCnt) tmpActionLayoutItem = mProfileActionFirstItem;

            View profileActionLayout = mAppInflater.inflate(R.layout.profile_action_item, null);

            ImageView profileActionImage = (ImageView) profileActionLayout.findViewById(R.id.imprint_expand_image);
            profileActionImage.setImageResource(R.drawable.profile_direction);

            TextView profileActionTextView = (TextView) profileActionLayout.findViewById(R.id.imprintExpandTextView);
            profileActionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            profileActionTextView.setText("GET DIRECTIONS");

            tmpActionLayoutItem.addView(profileActionLayout);
            tmpActionLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Driving Directions").build());

                    String directionString = "";

                    String tmpStreet = myImprint.getStreet();
                    String tmpCityStateZip = myImprint.getCityStateZip();
                    if(null == tmpStreet) tmpStreet = "";
                    // A single trailing comma is removed from a trimmed street so that joining
                    // does not produce ",,". For example "12 Main St," plus "Toronto ON" becomes
                    // "12 Main St, Toronto ON".
                    if(tmpStreet.trim().length() != 0) {
                        String addressString = tmpStreet.trim();
                        if(addressString.contains(",")) {
                            int lastIndex = addressString.lastIndexOf(",");
                            if(lastIndex == addressString.length() - 1) {
                                addressString = addressString.substring(0, lastIndex);
                            }
                        }
                        tmpStreet = addressString;
                        if(null == tmpCityStateZip) tmpCityStateZip = "";
                        if(tmpCityStateZip.length() > 0) {
                            directionString = String.format("%s, %s", tmpStreet, tmpCityStateZip);
                        }
                        else {
                            directionString = tmpStreet;
                        }
                    }
                    else {
                        // With a blank street, only city/state/zip is used. An empty result is
                        // still sent as the destination text.
                        if(null == tmpCityStateZip) tmpCityStateZip = "";
                        directionString = tmpCityStateZip;
                    }

                    String fromLocationString = MyGlobalApp.mDefaultHomeLocationString;
                    // The origin text is only used for the street prefix here. The URL's start
                    // point uses the E6 home coordinates below.
                    if (null != MyGlobalApp.mDefaultStreetLocationString) {
                        fromLocationString = String.format("%s, %s", MyGlobalApp.mDefaultStreetLocationString, fromLocationString);
                    }

                    try {
                        // URLEncoder writes spaces as "+", so these are replaced with "%20" to
                        // keep them as spaces in the maps query. If the encoding fails, the raw
                        // strings are kept.
                        fromLocationString = URLEncoder.encode(fromLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        directionString = URLEncoder.encode(directionString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                    } catch (Exception ex) {
                    }

                    // Locale.US forces a dot as the decimal separator, so the coordinates parse in
                    // any user locale. For example 43651070 gives "@43.651070".
                    String myLocationString = String.format(Locale.US, "@%f,%f", (double) MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6, (double) MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6);
                    // "%%20" produces a literal "%20", so the start text reads "Current Location"
                    // followed by the coordinates.
                    String mapURL = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", myLocationString, directionString);

                    // When the imprint has coordinates, they are added after the address text in
                    // daddr. A 0,0 pair is not filtered out here.
                    if (! Double.isNaN(myImprint.getLat()) && ! Double.isNaN(myImprint.getLng())) {
                        String destAddress = String.format(Locale.US, "@%f,%f", myImprint.getLat(), myImprint.getLng());
                        mapURL = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", myLocationString, directionString, destAddress);
                    }

                    Bundle params = new Bundle();
                    params.putString("business_name", myImprint.getName());
                    params.putString("url", mapURL);
                    mFirebaseAnalytics.logEvent("web_clicks", params);

                    Bundle notificationParams = new Bundle();
                    notificationParams.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("get_directions", notificationParams);


                    // Directions either open in the in-app web view or hand off to the Google Maps
                    // app.
                    if(MyGlobalApp.mShowGoogleDirectionInside) {
                        ImprintAccessory tmpAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", mapURL);
                        Intent webFileviewIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        Bundle bundle = tmpAccessory.toBundle();
                        bundle.putStringArrayList("WebFileURLList", null);
                        webFileviewIntent.putExtras(bundle);
                        startActivity(webFileviewIntent);
                    }
                    else {
                        try {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapURL));
                            // Targeting the Maps activity explicitly throws when Maps is not
                            // installed. That exception leads to the install prompt.
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            startActivity(intent);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();

                            if(!isFinishing()) {
                                AlertDialog myQuittingDialogBox = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                myQuittingDialogBox.setMessage("Google Maps is missing and you have to install it.");
                                myQuittingDialogBox.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                myQuittingDialogBox.show();

                                TextView msgTextView = (TextView)myQuittingDialogBox.findViewById(android.R.id.message);
                                if(null != msgTextView) {
                                    msgTextView.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams msgParams = (FrameLayout.LayoutParams) msgTextView.getLayoutParams();
                                    msgParams.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                    msgTextView.setLayoutParams(msgParams);
                                }
                                int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                TextView titleTextView = (TextView) myQuittingDialogBox.findViewById(titleId);
                                if(null != titleTextView) {
                                    titleTextView.setGravity(Gravity.CENTER);
                                }
                            }
                        }
                    }
                    // The event is logged whichever way the directions were opened, with the
                    // encoded spaces turned back into spaces.
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "3", Integer.toString(myImprint.getImprintID()), directionString.replace("%20", " "));
                }
            });
        }

        if (null != myImprint.getEmailAddress() && myImprint.getEmailAddress().length() > 0) {
            actionItemCnt ++;
            LinearLayout tmpActionLayoutItem = mProfileActionThirdItem;
            // Email takes the first free slot in order, up to the third slot.
            if(1 == actionItemCnt) tmpActionLayoutItem = mProfileActionFirstItem;
            else if(2 == actionItemCnt) tmpActionLayoutItem = mProfileActionSecondItem;

            View profileEmailLayout = mAppInflater.inflate(R.layout.profile_action_item, null);

            ImageView profileActionEmailImage = (ImageView) profileEmailLayout.findViewById(R.id.imprint_expand_image);
            profileActionEmailImage.setImageResource(R.drawable.profile_email);

            TextView profileActionEmailTextView = (TextView) profileEmailLayout.findViewById(R.id.imprintExpandTextView);
            profileActionEmailTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            profileActionEmailTextView.setText("EMAIL ADDRESS");

            tmpActionLayoutItem.addView(profileEmailLayout);
            tmpActionLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Email").build());

                    Bundle params = new Bundle();
                    params.putString("business_name", myImprint.getName());
                    params.putString("address", myImprint.getEmailAddress());
                    mFirebaseAnalytics.logEvent("email_clicks", params);

                    // "text/html" with ACTION_SEND goes through a chooser, so any app that accepts
                    // the type can handle it, not only mail apps.
                    Intent mEmailIntent = new Intent(Intent.ACTION_SEND);
                    mEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { myImprint.getEmailAddress() });
                    mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    mEmailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\nSent from the Yellow Pages App");
                    mEmailIntent.setType("text/html");
                    startActivity(Intent.createChooser(mEmailIntent, getApplicationContext().getString(R.string.emailSend)));

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), myImprint.getEmailAddress());
                }
            });
        }

        if(null != myImprint.getWebSiteUrl() && myImprint.getWebSiteUrl().length() > 0) {
            actionItemCnt ++;
            // Web takes the first free slot, which is the fourth only when all three earlier
            // actions were added.
            LinearLayout tmpActionLayoutItem = mProfileActionFourthItem;
            if(1 == actionItemCnt) tmpActionLayoutItem = mProfileActionFirstItem;
            else if(2 == actionItemCnt) tmpActionLayoutItem = mProfileActionSecondItem;
            else if(3 == actionItemCnt) tmpActionLayoutItem = mProfileActionThirdItem;

            View profileWebLayout = mAppInflater.inflate(R.layout.profile_action_item, null);

            ImageView profileActionWebImage = (ImageView) profileWebLayout.findViewById(R.id.imprint_expand_image);
            profileActionWebImage.setImageResource(R.drawable.profile_web);

            TextView profileActionWebTextView = (TextView) profileWebLayout.findViewById(R.id.imprintExpandTextView);
            profileActionWebTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            profileActionWebTextView.setText("WEB");

            tmpActionLayoutItem.addView(profileWebLayout);
            tmpActionLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Web").build());


                    Bundle params = new Bundle();
                    params.putString("business_name", myImprint.getName());
                    params.putString("url", myImprint.getWebSiteUrl());
                    mFirebaseAnalytics.logEvent("web_clicks", params);

                    // The website URL serves as both the title and the address of the accessory
                    // opened in the in-app web view.
                    ImprintAccessory tmpAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    Intent webFileviewIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                    Bundle bundle = tmpAccessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    webFileviewIntent.putExtras(bundle);
                    startActivity(webFileviewIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), myImprint.getWebSiteUrl());
                }
            });
        }

        // Row layout: 1 or 2 actions use only the first row, and 3 or 4 actions use both rows.
        // Slots beyond the count are set to GONE so that empty cells take no space.
        if(0 == actionItemCnt) {
            mProfileActionFirstLayout.setVisibility(View.GONE);
            mProfileActionSecondLayout.setVisibility(View.GONE);
        }
        else if(1 == actionItemCnt) {
            mProfileActionFirstLayout.setVisibility(View.VISIBLE);
            mProfileActionSecondLayout.setVisibility(View.GONE);

            mProfileActionFirstItem.setVisibility(View.VISIBLE);
            mProfileActionSecondItem.setVisibility(View.GONE);
            mProfileActionThirdItem.setVisibility(View.GONE);
            mProfileActionFourthItem.setVisibility(View.GONE);
        }
        else if(2 == actionItemCnt) {
            mProfileActionFirstLayout.setVisibility(View.VISIBLE);
            mProfileActionSecondLayout.setVisibility(View.GONE);

            mProfileActionFirstItem.setVisibility(View.VISIBLE);
            mProfileActionSecondItem.setVisibility(View.VISIBLE);
            mProfileActionThirdItem.setVisibility(View.GONE);
            mProfileActionFourthItem.setVisibility(View.GONE);
        }
        else if(3 == actionItemCnt) {
            mProfileActionFirstLayout.setVisibility(View.VISIBLE);
            mProfileActionSecondLayout.setVisibility(View.VISIBLE);

            mProfileActionFirstItem.setVisibility(View.VISIBLE);
            mProfileActionSecondItem.setVisibility(View.VISIBLE);
            mProfileActionThirdItem.setVisibility(View.VISIBLE);
            mProfileActionFourthItem.setVisibility(View.GONE);
        }
        else {
            mProfileActionFirstLayout.setVisibility(View.VISIBLE);
            mProfileActionSecondLayout.setVisibility(View.VISIBLE);

            mProfileActionFirstItem.setVisibility(View.VISIBLE);
            mProfileActionSecondItem.setVisibility(View.VISIBLE);
            mProfileActionThirdItem.setVisibility(View.VISIBLE);
            mProfileActionFourthItem.setVisibility(View.VISIBLE);
        }

        {
            // load the category list from the first page
            loadingCategoryPageNumber = 0;
            searchImprintCategoryList();
        }
    }

    /**
     * Runs a blocking HTTP GET, so it must be called off the main thread. On any failure,
     * including a missing JSON key, it prints the stack trace and leaves
     * mAlternativeListMutableArray as it was.
     */
    public void getAlternativeListForCurrentImprint() {
        if (myImprint == null) return;
        // Only fetch when the imprint has alternates or is itself an alternate of a parent. A
        // parent index of -1 or lower means it has no parent.
        boolean hasAlternatives = (myImprint.getNumberAlternates() != 0 || myImprint.getParentIndexAlternate() >= 0);
        if (!hasAlternatives) return;

        try {
            int lat_microDegrees = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
            int lon_microDegrees = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
            String startLocationString = "Jamaica";
            // Location precedence: SUB_SEARCH_LOCATION wins over START_SEARCH_LOCATION, and
            // "Jamaica" is used only when START is empty. SUB is ignored if START is empty.
            if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() > 0) {
                startLocationString = MyGlobalApp.START_SEARCH_LOCATION;
                if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
                    startLocationString = MyGlobalApp.SUB_SEARCH_LOCATION;
                if (startLocationString.equals("Cayman")) startLocationString = "Cayman-Islands";
            }

            // The name is form-encoded and then "+" is rewritten to "%20", so "A B" goes out as
            // "A%20B". Spaces in the location become hyphens, so "Cayman-Islands" and "Some Town"
            // become "Some-Town".
            String caller_url_string = String.format(Locale.US,
                "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=ps1",
                new Object[] {
                    MyGlobalApp.SearchServerProfileURL,
                    MyGlobalApp.DomainDeviceID,
                    startLocationString.replace(" ", "-"),
                    URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                    lat_microDegrees,
                    lon_microDegrees,
                    MyGlobalApp.API_DATA_VERSION
                });

            URL callcarURL = new URL(caller_url_string);
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(callcarURL.openConnection());
            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            String resultString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonObject = new JSONObject(resultString);

            // A present, non-null "notfound" key means there is no match, and the method returns
            // before touching the list.
            if (!jsonObject.isNull("notfound")) return;

            int listArrayCount = jsonObject.getInt("lct");
            if (listArrayCount <= 0) return;

            JSONArray listArray = jsonObject.getJSONArray("l");
            if (listArray == null || listArray.length() <= 0) return;

            int findNameInListArray = -1;
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject firstObject = listArray.getJSONObject(i);
                // Names are compared after turning "&nbsp;" into spaces and trimming, and the
                // match ignores case. Only the first match is used.
                String listingItemName = firstObject.getString("n").replaceAll("&nbsp;", " ").trim();
                if (listingItemName.equalsIgnoreCase(myImprint.getName())) {
                    findNameInListArray = i;
                    break;
                }
            }
            if (findNameInListArray < 0) return;

            // The list is replaced only once a matching entry exists. Every earlier return keeps
            // the previous list, which may still be null.
            mAlternativeListMutableArray = new ArrayList<>();

            JSONObject firstObject = listArray.getJSONObject(findNameInListArray);
            String listingItemName = firstObject.getString("n").replaceAll("&nbsp;", " ").trim();
            String listingItemAddr = firstObject.getString("h").replaceAll("&nbsp;", " ").trim();

            Imprint altEntry = MyGlobalApp.parse2Imprint(firstObject, listingItemName, listingItemAddr);
            // Skip any entry whose profile ID equals the current one, so the screen never lists
            // itself as its own alternative.
            if (!altEntry.getImprintProfileID().equals(myImprint.getImprintProfileID())) {
                mAlternativeListMutableArray.add(altEntry);
            }

            if (altEntry.getAlternativeListMutableArray() != null && altEntry.getAlternativeListMutableArray().size() > 0) {
                for (int i = 0; i < altEntry.getAlternativeListMutableArray().size(); i++) {
                    Imprint tempImprint = (Imprint) altEntry.getAlternativeListMutableArray().get(i);
                    if (!tempImprint.getImprintProfileID().equals(myImprint.getImprintProfileID())) {
                        mAlternativeListMutableArray.add(tempImprint);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the map is null the toast is shown, but createMap and createMapView still run afterwards.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMapView = googleMap;

        if (googleMapView == null) {
            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }

        createMap();
        createMapView();
    }
    // --------------------------------------------------------------------------
    void saveImprintFavorite() {
        try {
            // Also skipped while the activity is finishing, because showing a dialog on a
            // finishing activity is not allowed. In that case the code falls through to the later
            // branches.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() <= 0 && !isFinishing()) {
                AlertDialog theDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                theDialog.setMessage("User Account Required");
                theDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                theDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(ProfileActivity.this, SigninActivity.class);
                        // 7891 is the request code the result handler must check to resume after
                        // sign-in.
                        startActivityForResult(intent, 7891);
                    }
                });
                theDialog.show();

                // The message view is only found after show(), because the dialog creates its
                // views at that point.
                TextView textView = theDialog.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    textView.setLayoutParams(lp);
                }
                // Looks up the platform's "alertTitle" view by name, since no public constant
                // exists. If it is not found the lookup returns 0 and the view stays null, so the
                // null check covers it.
                int dividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                textView = theDialog.findViewById(dividerId);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
                return;
            }
            if (!MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES) {
                // The flag is set before the async fetch starts, so repeated taps do not queue
                // duplicate GETs. A failed fetch is not retried.
                MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
                MyGlobalApp.mFavoriteList = new FavoritesList();

                String favListURL = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&userid=%d",
                        "https://api.listings.example/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
                mFavoriteGetTask get_favorites  = new mFavoriteGetTask();
                get_favorites.execute(favListURL);
                return;
            }
            String favoriteProfile;
            favoriteProfile = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null, myImprint.getImprintProfileID());
            // The profile string gets encoded here and again when the URL is built, so it travels
            // double-encoded. The server must decode it twice.
            favoriteProfile = URLEncoder.encode(favoriteProfile, MyGlobalApp.ENCODING_CHARSET);
            // The user ID was already checked to be positive above, so on this path
            // modifyFavoriteList is reached only when that check was skipped because the activity
            // is finishing.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {//Post favorites to the cloud
                String street = (myImprint.getStreet() == null) ? "" : myImprint.getStreet();
                String address = street;
                if (myImprint.getCityStateZip() != null && myImprint.getCityStateZip().length() > 0) {
                    // Address format is "street | cityStateZip". It is just the street when
                    // cityStateZip is empty.
                    address = String.format("%s | %s", street, myImprint.getCityStateZip());
                }
                String thePhone = (myImprint.getPhone() == null) ? "" : myImprint.getPhone();

                String postURLStr = String.format(Locale.US, "%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s",
                        "https://api.listings.example/ywusers/favorites.php", MyGlobalApp.mLoginGlobalUser.getUserID(),
                        URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        URLEncoder.encode(address, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        URLEncoder.encode(thePhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
                        URLEncoder.encode(favoriteProfile, MyGlobalApp.ENCODING_CHARSET));
                mFavoriteSubmitTask submitFavorite = new mFavoriteSubmitTask();
                submitFavorite.execute(postURLStr);
                return;
            }
            modifyFavoriteList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void modifyFavoriteList() {
        try {
            String favoriteProfile;
            favoriteProfile = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null, myImprint.getImprintProfileID());
            favoriteProfile = URLEncoder.encode(favoriteProfile, MyGlobalApp.ENCODING_CHARSET);
            // Iterates backwards so that removing index i does not shift the entries still to be
            // visited. Every earlier copy of this business for this user is dropped before
            // re-adding it.
            for (int i = MyGlobalApp.mFavoriteList.size() - 1; i >= 0; i--) {
                String thePhone = (myImprint.getPhone() == null) ? "" : myImprint.getPhone();
                FavoriteItem _favorite = MyGlobalApp.mFavoriteList.get(i);
                if (_favorite.getName().equalsIgnoreCase(myImprint.getName()) &&
                        _favorite.getPhone().equalsIgnoreCase(thePhone) &&
                        _favorite.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
                    MyGlobalApp.mFavoriteList.remove(i);
                }
            }
            Date theDate = new Date();
            // Publications 1015 and 1016 follow the ONE_APP_SETTING location rule, using the start
            // or sub search location instead of the home location string.
            String search_street_location = 
                (MyGlobalApp.ONE_APP_SETTING == true || 1015 == MyGlobalApp.PUB_ID || 1016 == MyGlobalApp.PUB_ID) ?
                    MyGlobalApp.START_SEARCH_LOCATION :
                    MyGlobalApp.mSearchHomeLocationString;
            if ((MyGlobalApp.ONE_APP_SETTING == true || 1015 == MyGlobalApp.PUB_ID || 1016 == MyGlobalApp.PUB_ID) &&
                MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0
            ) {
                search_street_location = MyGlobalApp.SUB_SEARCH_LOCATION;
            }
            String thePhoneString = (myImprint.getPhone() == null) ? "" : myImprint.getPhone();
            FavoriteItem _imprint = new FavoriteItem(myImprint.getName(), myImprint.getStreet(),
                    myImprint.getCityStateZip(), thePhoneString, myImprint.getDistance(), search_street_location, 0, null, theDate.getTime(),
                    MyGlobalApp.mLoginGlobalUser.getUserID(), 0, favoriteProfile);
            // New favorites go to the front, so the list stays newest-first, and it is saved right
            // away.
            MyGlobalApp.mFavoriteList.add(0, _imprint);
            MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);

            if (!isFinishing()) {
                AlertDialog theDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                theDialog.setTitle("Business Favorites");
                theDialog.setMessage("Inserted successfully!");
                theDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                theDialog.show();

                TextView textView = (TextView) theDialog.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    textView.setLayoutParams(lp);
                }
                int dividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                textView = (TextView) theDialog.findViewById(dividerId);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // --------------------------------------------------------------------------
    void shareImprintFirstElement() {
        mImprintElement = myImprint.getElementList().get(0);

        if ((myImprint.getADImageList() == null) || myImprint.getADImageList().size() <= 0) {
            mAppDataHandler.post(mSendingEmailUpdateTask);
            return;
        }

        ImprintAccessory _ad_imprint_accessory = new ImprintAccessory();
        // Picks the accessory titled as the advertisement. If none matches, the last accessory is
        // kept, and if the list is empty a fresh ImprintAccessory is used.
        for (int i = 0; i < mAccessoryList.size(); i++) {
            _ad_imprint_accessory = mAccessoryList.get(i);
            if (_ad_imprint_accessory.getTitle().equalsIgnoreCase(
                    getApplicationContext().getString(R.string.Advertisement))
            ) {
                break;
            }
        }
        mImprintAccessory = _ad_imprint_accessory;

        // Without storage permission the share is abandoned and the user must tap again after
        // granting it. Both branches send the same request, code 42.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        42
                );
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    42
            );
            return;
        }
        if (mImprintAccessory.getBitmap() == null) {
            mProgressbar.setVisibility(View.VISIBLE);
            Thread sendAD_Thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // A two-item list means an ad URL plus a caption URL. Any other count
                        // downloads each URL in turn, and only the last bitmap is kept.
                        if (myImprint.getADImageList().size() == 2) {
                            String ad_urlString = URLDecoder.decode(
                                    (String) myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
                            String caption_urlString = URLDecoder.decode(
                                    (String) myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
                            String fileName = "advertisement.png";
                            // The file extension follows the URL, so ".../x.JPG" is saved as
                            // advertisement.jpg and anything else as .png.
                            if (ad_urlString.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                fileName = "advertisement.jpg";
                            }
                            mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + fileName);
                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(ad_urlString, caption_urlString, fileName, MyGlobalApp.mFilePhysicalDir));
                        } else {
                            for (int i = 0; i < myImprint.getADImageList().size(); i++) {
                                String urlString = URLDecoder.decode((String) myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
                                // lastIndexOf returns -1 when there is no slash, which gives 0
                                // here, so the whole string becomes the file name.
                                int nam_begin_backslash = urlString.lastIndexOf("/") + 1;
                                if (nam_begin_backslash < 0) nam_begin_backslash = 0;
                                String fileName = urlString.substring(nam_begin_backslash);
                                mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage((String) myImprint.getADImageList().get(i), fileName, MyGlobalApp.mFilePhysicalDir));
                            }
                        }
                        // Posted through the handler so the share task runs on the handler's
                        // thread rather than the download thread. If the download throws, the task
                        // is never posted and the progress bar stays visible.
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                    } catch (Exception e) {
                    }
                }
            };
            sendAD_Thread.start();
        } else {
            mAppDataHandler.post(mSendingEmailUpdateTask);
        }
    }

    /**
     * Profile menu that is also its click listener. Actions are chosen by matching the item title,
     * ignoring case.
     */
    class MenuListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<ProfileMenuItem> mItems;
        private final LayoutInflater mInflater;

        public MenuListAdapter(ArrayList<ProfileMenuItem> items) {
            mItems = items;
            mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        @Override public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override public Object getItem( int position ) {
            return mItems.get(position);
        }

        @Override public long getItemId( int position ) {
            return position;
        }

        @Override public View getView( int position, View convertView, ViewGroup parent ) {
            View view = convertView;

            // check if the view already exists
            // if so, no need to inflate and findViewById again!
            IP_Classes.ShortcutGridHolder holder;
            if ( view == null ) {
                // Inflate the custom row layout from XML.
                view = mInflater.inflate( R.layout.menu_list_row, null );

                // create a new "Holder" with subviews
                holder = new IP_Classes.ShortcutGridHolder();

                holder.gridItemLabel = view.findViewById( R.id.menuEntryText );
                holder.gridItemImage = view.findViewById( R.id.itemImageView );

                // hang onto this holder for future recycling
                view.setTag( R.id.tag_shortcut, holder );
            } else {

                // skip all the expensive inflation/findViewById
                // and just get the holder already made
                holder = (IP_Classes.ShortcutGridHolder) view.getTag( R.id.tag_shortcut );
            }

            // Guards against a position past the end, in which case the recycled row keeps its old
            // contents.
            if ((position >= 0) && (position < mItems.size())) {
                ProfileMenuItem mItem = mItems.get(position);
                holder.gridItemImage.setImageResource(mItem.getImageResourceID());
                holder.gridItemLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.gridItemLabel.setText(mItem.getTitle());
            }

            return (view);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mOverlayMainLayout.setVisibility( View.GONE );
            ProfileMenuItem mItem = mItems.get(position);
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Category")
                        .setAction("Menu Item Click")
                        .setLabel(mItem.getTitle())
                        .build());
            }
            if ("ADD CONTACT".equalsIgnoreCase(mItem.getTitle())) {
                // Stored in a field so the permission result callback (request code 45) can create
                // the contact after permission is granted.
                mTempImprintElement = myImprint.getElementList().get(0);
                if (checkAndRequestContactPermissions()) {
                    createContactEntry(mTempImprintElement);
                } else {
                    ActivityCompat
                            .requestPermissions(ProfileActivity.this,
                                    new String[]{
                                            Manifest.permission.WRITE_CONTACTS,
                                            Manifest.permission.READ_CONTACTS
                                    }, 45);
                }
            } else if ("FAVORITE".equalsIgnoreCase(mItem.getTitle())) {
                saveImprintFavorite();
            } else if ("SHARE".equalsIgnoreCase(mItem.getTitle())) {
                shareImprintFirstElement();
            } else if ("SMS TEXT".equalsIgnoreCase(mItem.getTitle())) {
                shareImprintFirstElement();
            } else if ("PHONE NUMBERS".equalsIgnoreCase(mItem.getTitle())) {
                startActivity(new Intent(ProfileActivity.this, PhoneNumberActivity.class).putExtras(myImprint.toBundle()));
            } else if ("OWNER REVIEW".equalsIgnoreCase(mItem.getTitle())) {
                startActivity(new Intent(ProfileActivity.this, BusinessManagement.class).putExtras(myImprint.toBundle()));
            }
        }
    }

    /**
     * Checks only the last laid-out line for an ellipsis. It returns false before the first layout
     * pass, when getLayout() is still null, and the text argument is used only for the null check.
     */
    public static boolean isTextEndTruncated(String text, TextView textView) {
        if (textView == null || text == null) {
            return false;
        }
        final Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lineCount = layout.getLineCount();
        if (lineCount > 0) {
            int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
            if (ellipsisCount > 0) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * Returns false so the touch is not consumed and normal view handling goes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
	
	private class mFavoriteSubmitTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return submitFavoriteData(params[0]);
		}
		
		// can use UI thread here
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
                int status = result.getInt("status");
                JSONArray mErrorsList = result.getJSONArray("errors");
                
                // Status 0 means the add was rejected. Only the first entry of "errors" is shown.
                // Any other status refreshes the favorites list.
                if (status == 0) {
                	// Showing a dialog on an activity that is finishing throws, so the alert is
                	// skipped in that case.
                	if (!isFinishing()) {
                        AlertDialog myAlert = new AlertDialog.Builder(ProfileActivity.this,3).create();
                        myAlert.setTitle("Favorite Error");
                        myAlert.setMessage(mErrorsList.getString(0));
                        myAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        myAlert.show();
                        
                        // The message and title views exist only after show(), so this styling
                        // must come after it.
                        TextView textView = (TextView) myAlert.findViewById(android.R.id.message);
 	        		   if (textView !=null) {
 	        			  textView.setGravity(Gravity.CENTER);
 	        			  FrameLayout.LayoutParams textViewParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
 	        		      // The margin is 10 density-independent units turned into pixels. For
 	        		      // example, a density of 2.0 gives 20 px.
 	        		      textViewParams.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
 	        		      textView.setLayoutParams(textViewParams);
 	        		   }
 	        		   
 	        		   // "alertTitle" is looked up by name at runtime. The null check covers
 	        		   // platforms where the dialog has no such view.
 	        		   int textViewId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
 	        		   TextView tv = (TextView) myAlert.findViewById(textViewId); 
 	        		   if (tv != null) {
 	        			   tv.setGravity(Gravity.CENTER);
 	        		   }
                        
                	}
                } else {
                	modifyFavoriteList();
                	// the local copy has no server id yet: the Favorites tab fetches the list again
                	MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = false;
                }
            } catch (Exception e) {
            }
            // This runs outside the try, so the progress bar is hidden even when the result is
            // null or lacks "status" or "errors" and the parse throws.
            mProgressbar.setVisibility(View.INVISIBLE);
		}
	} // mFavoriteSubmitTask
	
	private class mFavoriteGetTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			 try {
				 URL url = new URL(params[0]);
				 // Any failure, including a timeout, yields null, which onPostExecute treats as
				 // status 0.
				 URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		         conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		         conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		         InputStream in = conn.getInputStream();
		         String contentStr = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
		         return new JSONObject(contentStr);
			 } catch (Exception e) {
				 return null;
			 }
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			
			// Whatever the fetch returned, this always goes on to submit an "add" for the current
			// imprint. A null result or a status other than 1 only skips loading the list.
			try {
				
				int oStatus = 0;
				if (result != null) {
					oStatus = result.getInt("status");
				}
				
                if (1 == oStatus) {
                	JSONArray mResultList = result.getJSONArray("favorites");
                	if (mResultList.length() > 0) {
                		 for (int i=0; i < mResultList.length(); i++) {
                			 JSONObject jsonData = mResultList.getJSONObject(i);
                			 // "favoriteid" and "datestamp" arrive as strings. A non-numeric value
                			 // throws here, which abandons the rest of the list and the add
                			 // request.
                			 int oFavoriteID = Integer.parseInt(jsonData.getString("favoriteid"));
                			 String oName = jsonData.getString("name");
                			 oName = oName.replaceAll("&nbsp;", "");
                			 oName = oName.trim();
                			 
                			 String oStreetAddress = jsonData.getString("address");
                			 oStreetAddress = oStreetAddress.replaceAll("&nbsp;", "");
                			 oStreetAddress = oStreetAddress.trim();
                			 String oAddress = null;
                			 String oCityStateZip = null;
                			 if (oStreetAddress != null && oStreetAddress.length() > 0) {
                				 // The address is "street|city state zip". With one part, only the
                				 // street is set. With more parts, only the first two are used.
                				 String [] addArray = oStreetAddress.split("\\|");
                				 if (addArray != null && addArray.length > 0) {
                					 if (addArray.length == 1) {
                						 oAddress = addArray[0].trim();
                					 } else {
                						 oAddress = addArray[0].trim();
                						 oCityStateZip = addArray[1].trim();
                					 }
                				 }
                			 }
                			 
                			 String oPhone = jsonData.getString("phone");
                			 String profile = jsonData.getString("profile");
                			 
                			 long oServerDateTimeStamp = Long.parseLong(jsonData.getString("datestamp"));
                			 
                			 // Items are appended to the shared global list and are not cleared
                			 // first, so calling this twice adds duplicate entries.
                			 FavoriteItem myFavoriteItem = new FavoriteItem(
                      				oName, oAddress, oCityStateZip, oPhone, -1.0, null, 0,  
                      				null, oServerDateTimeStamp, MyGlobalApp.mLoginGlobalUser.getUserID(), oFavoriteID, profile);
                      		 MyGlobalApp.mFavoriteList.add(myFavoriteItem);
                		 }
                	}
                }
			
			   String imprintAddress = myImprint.getStreet();
	           if (imprintAddress == null) {
					imprintAddress = "";
				}
				if (myImprint.getCityStateZip() != null && myImprint.getCityStateZip().length() > 0) {
					// Joined with "|" so the same split used when reading favorites back recovers
					// street and city/state/zip.
					imprintAddress = String.format("%s | %s", imprintAddress, myImprint.getCityStateZip());
				}
				
				String imprintPhone = myImprint.getPhone();
				if (imprintPhone == null) {
					imprintPhone = "";
				}
				// This value is encoded here and again in the format call below, so the profile
				// parameter carries two layers of percent-encoding.
				String imprintParameter = URLEncoder.encode(MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null, myImprint.getImprintProfileID()), MyGlobalApp.ENCODING_CHARSET);
		    	// URLEncoder turns spaces into "+", so those are rewritten to "%20" for the name,
		    	// address and phone.
		    	String myUrl = String.format(Locale.US, "%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s", "https://api.directory.example/ywusers/favorites.php", 
		    			MyGlobalApp.mLoginGlobalUser.getUserID(),URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
		    			URLEncoder.encode(imprintAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
		    			URLEncoder.encode(imprintPhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
		    			URLEncoder.encode(imprintParameter, MyGlobalApp.ENCODING_CHARSET));
		    	new mFavoriteSubmitTask().execute(new String[] {myUrl});
			} catch (Exception e) {
			}
		}
	} // mFavoriteGetTask
	
	/**
	 * The adapter for a listing's alternate list. Each row shows a name, contact lines, distance,
	 * rating and feature icons, and the phone opens a call dialog. Views are hidden by giving them
	 * a 0 size.
	 */
	class ImprintAlternateListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final ArrayList<Imprint> mItems;

		public ImprintAlternateListAdapter(ArrayList<Imprint> iList) {
			mItems = iList;
			mInflater = (LayoutInflater) ProfileActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			if (mItems == null) {
				return 0;
			}
			return mItems.size();
		}
		
		@Override
		public Object getItem(int index) {
			// The position itself stands in for the item.
			return index;
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            IP_Classes.ViewAlternateListHolder holder;

            // Rows are inflated only when no recycled view is passed in. A recycled row keeps
            // every size, text, visibility and listener from its last binding, so every branch
            // below must set a value rather than only change it when a condition holds.
            if (v == null || convertView == null) {

                v = mInflater
                        .inflate(
                                R.layout.imprint_list_row_old,
                                null);

                holder = new IP_Classes.ViewAlternateListHolder();
                holder.rateView = (ImageView) v
                        .findViewById(R.id.imprint_rate);
                holder.titleView = (TextView) v
                        .findViewById(R.id.imprint_title);

				holder.imprintExtralineView = (TextView) v
						.findViewById(R.id.imprint_extraline_directory);
                holder.imprintListSloganView = (TextView) v
                        .findViewById(R.id.imprint_list_slogan);
                holder.imprintStreetView = (TextView) v
                        .findViewById(R.id.imprint_street);
                holder.imprintCityView = (TextView) v
                        .findViewById(R.id.imprint_city);
                holder.imprintPhoneButton = (Button) v
                        .findViewById(R.id.imprint_phone);
                holder.imprintMoreView = (TextView) v
                        .findViewById(R.id.imprint_more);
                holder.imprintDistanceView = (TextView) v
                        .findViewById(R.id.imprint_distance);
                holder.globeView = (ImageView) v
                        .findViewById(R.id.imprint_globe);
                holder.adView = (ImageView) v
                        .findViewById(R.id.imprint_ad);
                holder.couponView = (ImageView) v
                        .findViewById(R.id.imprint_coupon);
                holder.menuView = (ImageView) v
                        .findViewById(R.id.imprint_menu);
                holder.videoView = (ImageView) v
                        .findViewById(R.id.imprint_video);
                holder.emailView = (ImageView) v
                        .findViewById(R.id.imprint_email);

				holder.iconView = (ImageView) v
						.findViewById(R.id.imprint_image_logo);
				holder.facebookView = (ImageView) v
						.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView) v
						.findViewById(R.id.imprint_twitter);
				holder.linkedView = (ImageView) v
						.findViewById(R.id.imprint_linkedin);
				holder.instagramView = (ImageView) v
						.findViewById(R.id.imprint_instagram);
				holder.googlePlusView = (ImageView) v
						.findViewById(R.id.imprint_googleplus);
				holder.whatsappView = (ImageView) v
						.findViewById(R.id.imprint_whatsapp);

				holder.dailySpecialView = (ImageView) v
						.findViewById(R.id.imprint_daily_special);

				holder.happyHourView = (ImageView) v
						.findViewById(R.id.imprint_happy_hour);

                holder.drvingDirectionView = (ImageView) v
                        .findViewById(R.id.imprint_driving_imageview);

                holder.decalView = (TextView) v
                        .findViewById(R.id.imprint_decal_view);

                holder.firstLineDescription = (TextView) v
                        .findViewById(R.id.imprint_first_line_description);
                holder.mobileLayout = (LinearLayout) v
                        .findViewById(R.id.imprint_mobile_layout);
                holder.mobileADView = (TextView) v
                        .findViewById(R.id.imprint_mobile_AD);
                holder.mobileSponsoredView = (TextView) v
                        .findViewById(R.id.imprint_mobile_sponsored);

                // The holder is stored under a dedicated tag key so it does not clash with the
                // "q"-prefixed R.id.tag_touch tag set on the same row.
                v.setTag(R.id.tag_alternates, holder);

            } else {
                holder = (IP_Classes.ViewAlternateListHolder) convertView
                        .getTag(R.id.tag_alternates);
            }

            // For a position outside the list, the view is returned with whatever content it last
            // had.
            if (position >= 0 && position < mItems.size()) {
                final Imprint imprint = mItems.get(position);

                DisplayMetrics metrics = new DisplayMetrics();
                ProfileActivity.this.getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);

				String url = imprint.getImageLogo();

				// set size to 0
				ViewGroup.LayoutParams paramsIcon = holder.iconView
						.getLayoutParams();
				// The logo is collapsed to 0x0 first, so a recycled row never keeps the previous
				// listing's logo size. It is enlarged only after the Glide call returns without
				// throwing, so a failure or OutOfMemoryError leaves the icon hidden.
				paramsIcon.width = 0;
				paramsIcon.height = 0;

				// The logo is loaded only when list icons are enabled and the listing has a
				// non-empty logo URL.
				if (MyGlobalApp.mShowIconInList && url != null
						&& url.length() > 0) {
					try {
						Glide.with(ProfileActivity.this).load(url)
								.into(holder.iconView);
						holder.iconView.setTag(R.id.tag_touch, url);

						// show the logo at 48dp
						paramsIcon.width = (int) (48 * metrics.density);
						paramsIcon.height = (int) (48 * metrics.density);
					} catch (Exception ex) {
						ex.printStackTrace();
					} catch (java.lang.OutOfMemoryError e) {
						System.gc();
					}
				}

				// The icon's layout params are applied on every bind, so the 0x0 reset above
				// always takes effect.
				holder.iconView.setLayoutParams(paramsIcon);
				
                // The level is clamped to 3 because drawables are looked up by the name
                // "premium_bg" plus the level. For example, level 5 becomes "premium_bg3" and
                // level 1 stays "premium_bg1". If getIdentifier finds no resource it returns 0.
                int premiumLevel = imprint.getPremiumLevel();
                if (premiumLevel > 2) {
                    premiumLevel = 3;
                }

                if (premiumLevel > 0) {
                    String str = String.format(Locale.US,
                            "premium_bg%d", premiumLevel);
                    v.setBackgroundResource(getResources().getIdentifier(str,
                            "drawable", getPackageName()));
                } else {
                    // The background resource is cleared before the color is set, so a recycled
                    // row that was premium does not keep its premium drawable.
                    v.setBackgroundResource(0); // remove back ground picture
                    v.setBackgroundColor(Color.WHITE);
                }
                
                // Fonts are reapplied on every bind because a Fax entry switches the phone button
                // to the default typeface.
                holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

				holder.imprintExtralineView
						.setTypeface(MyGlobalApp.mSofiaProBoldtf);

                holder.imprintListSloganView
                        .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                // With PUB_ID 1020, the street and city lines use the bold font; every other build
                // uses the regular font.
                if (1020 == MyGlobalApp.PUB_ID) {
                    holder.imprintStreetView
                            .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                    holder.imprintCityView
                            .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                } else {
                    holder.imprintStreetView
                            .setTypeface(MyGlobalApp.mSofiaProRegulartf);
                    holder.imprintCityView
                            .setTypeface(MyGlobalApp.mSofiaProRegulartf);
                }
                holder.imprintPhoneButton
                        .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.imprintDistanceView
                        .setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.imprintMoreView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

                holder.firstLineDescription.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                // Color.parseColor throws on a malformed string. Once one color fails, the
                // remaining setTextColor calls in this block are skipped and those views keep
                // their previous colors.
                try {
                    holder.titleView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintStreetView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintCityView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintPhoneButton.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                    holder.imprintDistanceView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
                    holder.imprintMoreView.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
                    holder.firstLineDescription.setTextColor(Color
                            .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                } catch (Exception ex) {
                }

				String title = imprint.getName();
				holder.titleView.setText(title);

				ViewGroup.LayoutParams params = holder.titleView
						.getLayoutParams();
				// The title is measured with a 14dp bold paint to decide whether it fits.
				// Paint.setTextSize takes pixels, hence the density factor.
				Paint textPaint = new Paint();
				textPaint.setTextSize(14 * metrics.density); // setTextSize
				// receives
				// value_in_px.
				textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				textPaint.setARGB(0xff, 0x33, 0x33, 0x33); // opaque dark gray
				textPaint.setAntiAlias(true);
				textPaint.setFakeBoldText(true);

				float widthOfTitle = textPaint.measureText(title, 0,
						title.length());

                // Titles wider than 264dp are capped at that width, at a density of 3.0 that is
                // 792 px; shorter titles wrap their content.
                if (widthOfTitle > (264 * metrics.density)) {
                    params.width = (int) (264 * metrics.density);
                } else {
                    params.width = LayoutParams.WRAP_CONTENT;
                }

                holder.titleView.setLayoutParams(params);

				// The extra line is hidden by default. It is shown only when the first element's
				// first extra line contains the phrase below, compared in lower case using the
				// default locale.
				holder.imprintExtralineView.setVisibility(View.GONE);

                // display extra line with logic
				if (imprint.getElementList() != null
						&& imprint.getElementList().size() > 0) {
					ImprintElement element = imprint.getElementList().get(0);

					if (element.getExtraLineList() != null
							&& element.getExtraLineList().size() > 0) {

						String extraLine = element.getExtraLineList().get(0);
						if (extraLine != null
								&& extraLine
                                        .toLowerCase(Locale.getDefault())
										.contains(
                                                "supporter of this directory")) {
							holder.imprintExtralineView.setVisibility(View.VISIBLE);
							holder.imprintExtralineView.setText(extraLine);
						}
					}
				}

                String slogan = imprint.getListingSlogan();
                params = holder.imprintListSloganView.getLayoutParams();
                if (slogan != null && slogan.length() > 0) {
                    holder.imprintListSloganView.setText(slogan);

                    // The slogan column is 210dp wide when a logo is shown and 258dp when it is
                    // not. The 48dp difference equals the logo size set above, so the text column
                    // fills the same row width either way.
                    if (MyGlobalApp.mShowIconInList && url != null
                            && url.length() > 0) // It depends on whether display the image or not
                    {
                        params.width = (int) (210 * metrics.density);
                    } else {
                        params.width = (int) (258 * metrics.density);
                    }

                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    // Empty fields are collapsed by setting a 0 size rather than View.GONE, so a
                    // recycled row must set them back to WRAP_CONTENT before they can show again.
                    params.height = 0;
                    params.width = 0;
                }
                holder.imprintListSloganView.setLayoutParams(params);

                String street = imprint.getStreet();
                params = holder.imprintStreetView.getLayoutParams();
                if (street != null && street.length() > 0) {
                    holder.imprintStreetView.setText(street);

                    // This uses the same 210dp/258dp rule as the slogan, so the street and slogan
                    // lines stay aligned with or without a logo.
                    if (MyGlobalApp.mShowIconInList && url != null
                            && url.length() > 0) // It depends on whether display the image or not
                    {
                        params.width = (int) (210 * metrics.density);
                    } else {
                        params.width = (int) (258 * metrics.density);
                    }

                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = 0;
                    params.width = 0;
                }
                holder.imprintStreetView.setLayoutParams(params);

                String cityStateZip = imprint.getCityStateZip();
                params = holder.imprintCityView.getLayoutParams();
                if (cityStateZip != null && cityStateZip.length() > 0) {
                    holder.imprintCityView.setText(cityStateZip);

                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    // Only the height is toggled for the city line; its width stays as the layout
                    // defines it.
                    params.height = 0;
                }
                holder.imprintCityView.setLayoutParams(params);

                final String phoneNumber = imprint.getPhone();
                holder.imprintPhoneButton.setOnTouchListener(ProfileActivity.this);
                // The button carries the same "q" plus position tag as the row itself, for example
                // "q7" for position 7.
                holder.imprintPhoneButton.setTag(R.id.tag_touch, "q"
                        + position);
                params = holder.imprintPhoneButton.getLayoutParams();
                if (phoneNumber != null && phoneNumber.length() > 0) {

                    holder.imprintPhoneButton.setText(phoneNumber);

                    // A "Fax:" entry is shown in plain black and gets no click listener in this
                    // branch; every other number is bold blue and opens the call dialog.
                    if (phoneNumber.startsWith("Fax:")) {
                        holder.imprintPhoneButton.setTextColor(Color.BLACK);
                        holder.imprintPhoneButton.setTypeface(null,
                                Typeface.NORMAL);
                    } else {
                        holder.imprintPhoneButton.setTextColor(Color.BLUE);
                        holder.imprintPhoneButton.setTypeface(null,
                                Typeface.BOLD);
                        holder.imprintPhoneButton
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        try
                                        {
                                            // No dialog is built once the activity is finishing,
                                            // since showing one on a finishing activity's window
                                            // can throw.
                                            if (!isFinishing()) {
                                                AlertDialog alertDialog = new AlertDialog.Builder(
                                                        ProfileActivity.this,
                                                        AlertDialog.THEME_HOLO_LIGHT).create();
                                                alertDialog
                                                        .setTitle("Do you want to call ?");
                                                alertDialog
                                                        .setMessage(phoneNumber);

                                                alertDialog
                                                        .setButton(
                                                                DialogInterface.BUTTON_NEGATIVE,
                                                                "Cancel",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });

                                                // Only the PUB_ID 1015 / APP_ID 16 combination gets
                                                // separate "Local" and "International" buttons.
                                                // Every other build gets a single "Call" button.
                                                if (1015 == MyGlobalApp.PUB_ID
                                                        && MyGlobalApp.APP_ID == 16) {

                                                    alertDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_POSITIVE,
                                                                    "Local",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            dialog.dismiss();

                                                                            try {
                                                                                // The dialed number is normalized the same way in
                                                                                // all three call buttons: the word "Mobile" is
                                                                                // removed, then every character that is not a letter
                                                                                // or digit. For example, "Mobile (555) 123-4567"
                                                                                // becomes "5551234567".
                                                                                String num = phoneNumber
                                                                                        .replace(
                                                                                                "Mobile",
                                                                                                "");
                                                                                num = num
                                                                                        .replaceAll(
                                                                                                "[^a-zA-Z0-9]",
                                                                                                "");
                                                                                // For "Local", the configured country code is
                                                                                // stripped only when the normalized number is
                                                                                // exactly 10 characters and starts with that code.
                                                                                // With code "44", "4412345678" is dialed as
                                                                                // "tel:12345678". Any other number is dialed
                                                                                // unchanged.
                                                                                num = String
                                                                                        .format("tel:%s",
                                                                                                MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
                                                                                                        && MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                                                        .length() > 0
                                                                                                        && num.length() == 10
                                                                                                        && num.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) ? num
                                                                                                        .substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                                                                .length())
                                                                                                        : num);

                                                                                // The tel: URI is parsed into an Intent and started
                                                                                // with request code 3456. The same code is used by
                                                                                // all three call buttons.
                                                                                startActivityForResult(
                                                                                        Intent.parseUri(
                                                                                                num,
                                                                                                0),
                                                                                        3456);

                                                                                // log a call
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putString(
                                                                                        "business_name",
                                                                                        myImprint
                                                                                                .getName());
                                                                                bundle.putString(
                                                                                        "phone_number",
                                                                                        myImprint
                                                                                                .getPhone());

                                                                                mFirebaseAnalytics
                                                                                        .logEvent("click_to_call", bundle);

                                                                                LogEvent.log(
                                                                                        MyGlobalApp.SearchServerURL,
                                                                                        MyGlobalApp.DomainDeviceID,
                                                                                        myImprint
                                                                                                .getSectionID(),
                                                                                        7,
                                                                                        "8",
                                                                                        Integer.toString(myImprint
                                                                                                .getImprintID()),
                                                                                        phoneNumber);
                                                                            } catch (Exception ex) {
                                                                            }
                                                                        }
                                                                    });

                                                    alertDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_NEUTRAL,
                                                                    "International",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            dialog.dismiss();

                                                                            try {
                                                                                String num = phoneNumber
                                                                                        .replace(
                                                                                                "Mobile",
                                                                                                "");
                                                                                num = num
                                                                                        .replaceAll(
                                                                                                "[^a-zA-Z0-9]",
                                                                                                "");

                                                                                // For "International", the country code is prepended
                                                                                // only to numbers shorter than 9 characters that do
                                                                                // not already start with it. With code "44",
                                                                                // "12345678" becomes "4412345678". The international
                                                                                // prefix is then put in front of every number.
                                                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
                                                                                        && MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                                        .length() > 0
                                                                                        && num.length() < 9
                                                                                        && !num.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                                                    num = String
                                                                                            .format("%s%s",
                                                                                                    MyGlobalApp.SETTING_CALL_COUNTRY_CODE,
                                                                                                    num);
                                                                                }

                                                                                num = String
                                                                                        .format("tel:%s%s",
                                                                                                MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                                                                num);
                                                                                startActivityForResult(
                                                                                        Intent.parseUri(
                                                                                                num,
                                                                                                0),
                                                                                        3456);

                                                                                // log a call
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putString(
                                                                                        "business_name",
                                                                                        myImprint
                                                                                                .getName());
                                                                                bundle.putString(
                                                                                        "phone_number",
                                                                                        myImprint
                                                                                                .getPhone());

                                                                                mFirebaseAnalytics
                                                                                        .logEvent("click_to_call", bundle);

                                                                                LogEvent.log(
                                                                                        MyGlobalApp.SearchServerURL,
                                                                                        MyGlobalApp.DomainDeviceID,
                                                                                        myImprint
                                                                                                .getSectionID(),
                                                                                        7,
                                                                                        "8",
                                                                                        Integer.toString(myImprint
                                                                                                .getImprintID()),
                                                                                        phoneNumber);
                                                                            } catch (Exception ex) {
                                                                            }
                                                                        }
                                                                    });

                                                } else {
                                                    alertDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_POSITIVE,
                                                                    "Call",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            dialog.dismiss();

                                                                            try {
                                                                                String num = phoneNumber
                                                                                        .replace(
                                                                                                "Mobile",
                                                                                                "");
                                                                                num = num
                                                                                        .replaceAll(
                                                                                                "[^a-zA-Z0-9]",
                                                                                                "");

                                                                                // A leading "1" is added to 10-character numbers
                                                                                // unless PUB_ID is 1015 and APP_ID is 5, 2, 18 or
                                                                                // 19. For example, "5551234567" becomes
                                                                                // "15551234567".
                                                                                if (1015 != MyGlobalApp.PUB_ID
                                                                                        || (MyGlobalApp.APP_ID != 5
                                                                                        && MyGlobalApp.APP_ID != 2
                                                                                        && MyGlobalApp.APP_ID != 18
                                                                                        && MyGlobalApp.APP_ID != 19)) {
                                                                                    if (num.length() == 10) {
                                                                                        num = String
                                                                                                .format("1%s",
                                                                                                        num);
                                                                                    }
                                                                                }

                                                                                // The international prefix is used only when
                                                                                // international calling is enabled and the number
                                                                                // has at least 10 characters. For APP_ID 19, one
                                                                                // leading "0" is dropped first, so "0123456789"
                                                                                // becomes the prefix followed by "123456789".
                                                                                if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL
                                                                                        && num.length() >= 10) {
                                                                                    if (MyGlobalApp.APP_ID == 19
                                                                                            && num.startsWith("0")) {
                                                                                        num = num
                                                                                                .substring(1);
                                                                                    }

                                                                                    num = String
                                                                                            .format("tel:%s%s",
                                                                                                    MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                                                                    num);
                                                                                } else {
                                                                                    num = String
                                                                                            .format("tel:%s",
                                                                                                    num);
                                                                                }
                                                                                startActivityForResult(
                                                                                        Intent.parseUri(
                                                                                                num,
                                                                                                0),
                                                                                        3456);

                                                                                // log a call
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putString(
                                                                                        "business_name",
                                                                                        myImprint
                                                                                                .getName());
                                                                                bundle.putString(
                                                                                        "phone_number",
                                                                                        myImprint
                                                                                                .getPhone());

                                                                                mFirebaseAnalytics
                                                                                        .logEvent("click_to_call", bundle);

                                                                                LogEvent.log(
                                                                                        MyGlobalApp.SearchServerURL,
                                                                                        MyGlobalApp.DomainDeviceID,
                                                                                        myImprint
                                                                                                .getSectionID(),
                                                                                        7,
                                                                                        "8",
                                                                                        Integer.toString(myImprint
                                                                                                .getImprintID()),
                                                                                        phoneNumber);
                                                                            } catch (Exception ex) {
                                                                            }
                                                                        }
                                                                    });
                                                }

                                                // The message and title views of an AlertDialog
                                                // exist only after show(), so the centering below
                                                // must follow it.
                                                alertDialog.show();

                                                TextView messageText = (TextView) alertDialog
                                                        .findViewById(android.R.id.message);
                                                if (messageText != null) {
                                                    messageText
                                                            .setGravity(Gravity.CENTER);

                                                    // This cast assumes the message view sits in a
                                                    // FrameLayout. A ClassCastException here is caught
                                                    // by the surrounding try, which skips the remaining
                                                    // styling.
                                                    FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) messageText
                                                            .getLayoutParams();
                                                    textParams.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);

                                                    messageText
                                                            .setLayoutParams(textParams);
                                                }

                                                // center the title as well
                                                TextView diaTitle = (TextView) alertDialog
                                                        .findViewById(getApplicationContext()
                                                                .getResources()
                                                                .getIdentifier(
                                                                        "alertTitle",
                                                                        "id",
                                                                        "android"));
                                                if (diaTitle != null)
                                                    diaTitle.setGravity(Gravity.CENTER);
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                    }

                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = 0;
                }

                holder.imprintPhoneButton.setLayoutParams(params);

                // display more details
                params = holder.imprintMoreView.getLayoutParams();
                // An element counts as having an address if it has a street, a city/state/zip, or
                // a geo-location index of 0 or more.
                int nElementsWithAddress = 0;
                for (int ii = 0; ii < imprint.getElementList().size(); ++ii) {
                    ImprintElement element = imprint.getElementList().get(ii);
                    if ((element.getStreet() != null && element.getStreet()
                            .length() > 0)
                            || (element.getCityStateZip() != null && element
                            .getCityStateZip().length() > 0)
                            || element.getGeoLocationIndex() > -1) {
                        ++nElementsWithAddress;
                    }
                }
                String astr = "[+] More";
                // Two or more addressed elements give the multiple-locations label with the total
                // element count. For example, 3 elements of which 2 have addresses give "[+]
                // <MutipleLocations> (3)". Otherwise more than one element gives the more-details
                // label.
                if (nElementsWithAddress > 1) {
                    astr = String.format("[+] %s (%d)", getApplicationContext()
                            .getString(R.string.MutipleLocations),
                            imprint.getElementList().size());
                } else if (imprint.getElementList().size() > 1) {
                    astr = String.format("[+] %s (%d)", getApplicationContext()
                            .getString(R.string.MoreDetails), imprint
                            .getElementList().size());
                }

                holder.imprintMoreView.setText(astr);

                // The "More" line is collapsed unless there is more than one element, so the plain
                // "[+] More" text is set but never visible.
                if (imprint.getElementList().size() > 1) {
                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = 0;
                }
                holder.imprintMoreView.setLayoutParams(params);

                // display distance
                double distance = imprint.getDistance();
                String distanceString = "";

                if (MyGlobalApp.mShowDistanceMile) {
                    if (distance >= 0 && distance < 5000.0) {
                        // 0.005 is added before rounding to one decimal, so 2.46 is shown as "2.5
                        // mi". Distances of 5000 or more show the capped label.
                        distanceString = String.format(Locale.getDefault(),
                                "%.1f mi", distance + 0.005); // this is
                        // mile
                        // value
                    } else {
                        // 5000 miles or more
                        distanceString = "5000+ mi";
                    }
                } else {
                    // 8046.72 km is the kilometre equivalent of the 5000-mile cap used above.
                    if (distance >= 0 && distance < 8046.72) {
                        distanceString = String.format(Locale.getDefault(),
                                "%.1f km", (distance + 0.005)); // this is km
                        // value
                    } else {
                        // 8046 km or more
                        distanceString = "8046+ km";
                    }
                }

                // A negative distance means none is known; the text is cleared and the text
                // appearance is left unchanged.
                if (distance < 0) {
                    holder.imprintDistanceView.setText("");
                } else {
                    holder.imprintDistanceView.setText(distanceString);
                    holder.imprintDistanceView
                            .setTextAppearance(ProfileActivity.this,
                                    R.style.Text12Appearance);
                }

                // display review stars
                int idImageResRate = R.drawable.star0;
                double rate = imprint.getAverageRating();

                // Whole-star images cover a ±0.1 window around each integer, and half-star images
                // cover the gaps between them. For example, 3.95 gives star4, 3.5 gives star3_5,
                // and 0.5 gives star0_5. Ratings of 0 or below give star0.
                if (rate <= 0.0)
                    idImageResRate = R.drawable.star0;
                else if (rate < 0.9)
                    idImageResRate = R.drawable.star0_5;
                else if (rate >= 0.9 && rate < 1.1)
                    idImageResRate = R.drawable.star1;
                else if (rate >= 1.1 && rate < 1.9)
                    idImageResRate = R.drawable.star1_5;
                else if (rate >= 1.9 && rate < 2.1)
                    idImageResRate = R.drawable.star2;
                else if (rate >= 2.1 && rate < 2.9)
                    idImageResRate = R.drawable.star2_5;
                else if (rate >= 2.9 && rate < 3.1)
                    idImageResRate = R.drawable.star3;
                else if (rate >= 3.1 && rate < 3.9)
                    idImageResRate = R.drawable.star3_5;
                else if (rate >= 3.9 && rate < 4.1)
                    idImageResRate = R.drawable.star4;
                else if (rate >= 4.1 && rate < 4.9)
                    idImageResRate = R.drawable.star4_5;
                else if (rate >= 4.9)
                    idImageResRate = R.drawable.star5;

                try {
                    // The rating image is hidden when reviews are disabled or the rating is 0 or
                    // below, so star0 is never actually displayed.
                    if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW || rate <= 0.0) {
                        holder.rateView.setVisibility(View.GONE);
                    } else {
                        holder.rateView.setVisibility(View.VISIBLE);
                        holder.rateView.setImageResource(idImageResRate);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (java.lang.OutOfMemoryError e) {
                    System.gc();
                }

                // display globe

                ViewGroup.LayoutParams paramsGlobe = holder.globeView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsAdView = holder.adView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsCoupon = holder.couponView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsMenu = holder.menuView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsVideo = holder.videoView
                        .getLayoutParams();
                ViewGroup.LayoutParams paramsEmail = holder.emailView
                        .getLayoutParams();

				ViewGroup.LayoutParams paramsDailySpecial = holder.dailySpecialView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsHappyHour = holder.happyHourView
						.getLayoutParams();

                ViewGroup.LayoutParams paramsDriving = holder.drvingDirectionView
                        .getLayoutParams();

                if (imprint.isWebsite()) {
                    paramsGlobe.width = LayoutParams.WRAP_CONTENT;
                    paramsGlobe.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsGlobe.height = 0;
                    paramsGlobe.width = 0;
                }

                if (imprint.hasCoupon()) {
                    paramsCoupon.width = LayoutParams.WRAP_CONTENT;
                    paramsCoupon.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsCoupon.height = 0;
                    paramsCoupon.width = 0;
                }

                ArrayList<String> dicAttributeList = imprint.getMenuList();
                if (dicAttributeList != null && dicAttributeList.size() > 0) {
                    paramsMenu.width = LayoutParams.WRAP_CONTENT;
                    paramsMenu.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsMenu.height = 0;
                    paramsMenu.width = 0;
                }

                String urlVideo = imprint.getVideoUrl();
                if (urlVideo != null && urlVideo.length() > 0) {
                    paramsVideo.width = LayoutParams.WRAP_CONTENT;
                    paramsVideo.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsVideo.height = 0;
                    paramsVideo.width = 0;
                }

                ArrayList<String> adImageList = imprint.getADImageList();
                if (adImageList != null && adImageList.size() != 0) {
                    paramsAdView.width = LayoutParams.WRAP_CONTENT;
                    paramsAdView.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsAdView.height = 0;
                    paramsAdView.width = 0;
                }

                String email = imprint.getEmailAddress();
                if (email != null && email.length() != 0) {
                    paramsEmail.width = LayoutParams.WRAP_CONTENT;
                    paramsEmail.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsEmail.height = 0;
                    paramsEmail.width = 0;
                }

                // The driving icon is collapsed first and shown only when driving is enabled for
                // lists and the listing has a street, a city/state/zip or a geo-location index.
                paramsDriving.width = 0;
                paramsDriving.height = 0;
                if (MyGlobalApp.mShowDrivingCarInListView
                        && (imprint.getStreet() != null && imprint.getStreet().length() > 0
                        || imprint.getCityStateZip() != null && imprint.getCityStateZip().length() > 0 || imprint
                        .getGeoLocationIndex() > -1)) {
                    paramsDriving.width = LayoutParams.WRAP_CONTENT;
                    paramsDriving.height = LayoutParams.WRAP_CONTENT;
                }

                holder.globeView.setLayoutParams(paramsGlobe);
                holder.couponView.setLayoutParams(paramsCoupon);
                holder.menuView.setLayoutParams(paramsMenu);
                holder.videoView.setLayoutParams(paramsVideo);
                holder.adView.setLayoutParams(paramsAdView);
                holder.emailView.setLayoutParams(paramsEmail);
                holder.drvingDirectionView.setLayoutParams(paramsDriving);

				// The daily-special and happy-hour icons start collapsed and are enabled only by
				// matching profile lines below.
				paramsDailySpecial.width = 0;
				paramsDailySpecial.height = 0;

				paramsHappyHour.width = 0;
				paramsHappyHour.height = 0;

				ViewGroup.LayoutParams paramsFacebook = holder.facebookView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsTwitter = holder.twitterView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsLinked = holder.linkedView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsInstagram = holder.instagramView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsGooglePlus = holder.googlePlusView
						.getLayoutParams();
				ViewGroup.LayoutParams paramsWhatsApp = holder.whatsappView
						.getLayoutParams();

				// All social icons start collapsed; each one is enlarged to 20dp only when a
				// matching site appears in the profile.
				paramsFacebook.height = 0;
				paramsFacebook.width = 0;

				paramsTwitter.height = 0;
				paramsTwitter.width = 0;

				paramsLinked.height = 0;
				paramsLinked.width = 0;

				paramsInstagram.height = 0;
				paramsInstagram.width = 0;

				paramsGooglePlus.height = 0;
				paramsGooglePlus.width = 0;

				paramsWhatsApp.height = 0;
				paramsWhatsApp.width = 0;

				ArrayList<String> profileList = imprint.getProfileList();
				if (profileList != null && profileList.size() > 0) {
					for (int ii = 0; ii < profileList.size(); ++ii) {
						String line = profileList.get(ii);

						// Each profile line is parsed as "name: value; value;". The trailing ";"
						// is dropped and inner ones become " | ". For example, "Happy Hour: 4-6pm;
						// Fri;" gives name "Happy Hour" and description "4-6pm | Fri".
						int pos = line.indexOf(":");
						if (pos < 0)
							continue; // lines without a "name:" prefix are skipped
						else {
							String name = line.substring(0, pos).trim();
							String description = line.substring(pos + 1).trim();
							if (description.endsWith(";")) {
								description = description.substring(0,
										description.length() - 1).trim();
							}

							description = description
									.replaceAll(";", " | ");

							// Lines with an empty value after the name enable nothing.
							if (description != null
									&& description.length() > 0) {
								// process description
								if (name.equalsIgnoreCase("daily specials")) {
									paramsDailySpecial.width = LayoutParams.WRAP_CONTENT;
									paramsDailySpecial.height = LayoutParams.WRAP_CONTENT;
								} else if (name.equalsIgnoreCase("happy hour")) {
									paramsHappyHour.width = LayoutParams.WRAP_CONTENT;
									paramsHappyHour.height = LayoutParams.WRAP_CONTENT;
								} else if (name
										.equalsIgnoreCase(getApplicationContext()
												.getString(
														R.string.SocialMediaSites))) {
									// Sites are split on "|" or newline; the "|" separators come
									// from the ";" replacement above. Matching uses the first
									// substring that hits, in this order, so a site that contains
									// both "facebook" and "google" sets only the Facebook icon.
									String[] sites = description.split("[|\n]");
									for (int si = 0; si < sites.length; ++si) {
										String site = sites[si].replaceAll(
												"&nbsp;", " ").trim();

										if (site != null && site.length() > 0) {
											if (site.contains("facebook")) {
												paramsFacebook.width = (int) (20 * metrics.density);
												paramsFacebook.height = (int) (20 * metrics.density);
											} else if (site
													.contains("twitter")) {
												paramsTwitter.width = (int) (20 * metrics.density);
												paramsTwitter.height = (int) (20 * metrics.density);
											} else if (site
													.contains("linkedin")) {
												paramsLinked.width = (int) (20 * metrics.density);
												paramsLinked.height = (int) (20 * metrics.density);
											} else if (site
													.contains("instagram")) {
												paramsInstagram.width = (int) (20 * metrics.density);
												paramsInstagram.height = (int) (20 * metrics.density);
											} else if (site
													.contains("google")) {
												paramsGooglePlus.width = (int) (20 * metrics.density);
												paramsGooglePlus.height = (int) (20 * metrics.density);
											} else if (site
													.contains("wa.link")
													|| site.contains("wa.me")
													|| site.contains("whatsapp")) {
												paramsWhatsApp.width = (int) (20 * metrics.density);
												paramsWhatsApp.height = (int) (20 * metrics.density);
											}
										}
									}
								}
							}
						}
					}
				}

				holder.facebookView.setLayoutParams(paramsFacebook);
				holder.twitterView.setLayoutParams(paramsTwitter);
				holder.linkedView.setLayoutParams(paramsLinked);
				holder.instagramView.setLayoutParams(paramsInstagram);
				holder.googlePlusView.setLayoutParams(paramsGooglePlus);
				holder.whatsappView.setLayoutParams(paramsWhatsApp);

				holder.dailySpecialView.setLayoutParams(paramsDailySpecial);
				holder.happyHourView.setLayoutParams(paramsHappyHour);

                ViewGroup.LayoutParams layoutParamsDecal = holder.decalView
                        .getLayoutParams();
                String decal = imprint.getMMPDecals();
                if (decal != null && decal.length() > 0) {
                    layoutParamsDecal.width = LayoutParams.WRAP_CONTENT;
                    layoutParamsDecal.height = LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParamsDecal.height = 0;
                    layoutParamsDecal.width = 0;
                }
                holder.decalView.setLayoutParams(layoutParamsDecal);

                String firstLineDescription = imprint.getDescription();
                ViewGroup.LayoutParams paramsDescription = holder.firstLineDescription
                        .getLayoutParams();
                // The first-line description is shown only for premium listings, and only when the
                // global flag is set and the text is not empty.
                if (MyGlobalApp.mIncludeFirstLineDescriptionInList && premiumLevel > 0
                        && firstLineDescription != null
                        && firstLineDescription.length() > 0) {

                    holder.firstLineDescription.setText(firstLineDescription);
                    paramsDescription.height = LayoutParams.WRAP_CONTENT;
                } else {
                    paramsDescription.height = 0;
                }
                holder.firstLineDescription.setLayoutParams(paramsDescription);

                v.setOnTouchListener(ProfileActivity.this);
                // The row tag "q" plus position is the same format as the phone button's tag, for
                // example "q0" for the first row.
                v.setTag(R.id.tag_touch, "q" + position);

                // A 5dp left padding is applied to every bound row.
                v.setPadding((int) (5 * metrics.density), 0, 0, 0);
            }

            return v;
        }

		@Override
		public long getItemId(int position) {
			// Positions double as item ids.
			return position;
		}

	} //end private class ImprintAlternateListAdapter
	
	class PhoneListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private final LayoutInflater mInflater;

		public PhoneListAdapter() {
			mInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Every adapter method reads element 0 of the imprint's element list, so that list
			// must hold at least one element.
			ImprintElement contentModule = myImprint.getElementList().get(0);
			ArrayList<String> phoneNumberArray = contentModule.getPhoneList();
			if (phoneNumberArray == null) {
				return 0;
			}
			return phoneNumberArray.size();
		}

		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			
			DisplayMetrics metrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(metrics);

			View view;
			IP_Classes.PhoneGridHolder holder;
			
			if (convertView == null) {
				view = mInflater.inflate(R.layout.phone_table_cell, null);
				holder = new IP_Classes.PhoneGridHolder();
                holder.phoneTagLabel = (TextView) view.findViewById(R.id.phone_tag_textview);
				holder.phoneNumberLabel = (TextView) view.findViewById(R.id.phone_number_textview);
				holder.phoneContainer = (RelativeLayout) view.findViewById(R.id.phone_cell_layout);
				view.setTag(R.id.tag_phone_grid, holder);
			} else {
				view = convertView;
				holder = (IP_Classes.PhoneGridHolder) view.getTag(R.id.tag_phone_grid);
			}
			
			holder.phoneTagLabel.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.phoneNumberLabel.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			
			ImprintElement contentModule = myImprint.getElementList().get(0);
			ArrayList<String> phoneNumberArray = contentModule.getPhoneList();
			ArrayList<String> phoneTagArray = contentModule.getPhoneTagList();
			
			if (phoneNumberArray != null && index < phoneNumberArray.size()) {
				String phoneNumber = phoneNumberArray.get(index);
                // The tag list is read at the same index as the number list, so it must be at
                // least as long.
                String phoneTag = phoneTagArray.get(index);
                if (phoneTag == null || phoneTag.length() == 0) {
                	// An empty tag becomes "PRIMARY PHONE" for the first row and "OR" for the
                	// rest.
                	if (index == 0) {
                		phoneTag = "PRIMARY PHONE";
                	} else {
                		phoneTag = "OR";
                	}
                }
				holder.phoneTagLabel.setText(phoneTag.toUpperCase());
				holder.phoneNumberLabel.setText(phoneNumber);
				
				// The first row gets its own background to mark it as the primary number.
				if (index == 0) {
					holder.phoneContainer.setBackgroundResource(R.drawable.yellow_round_corner);
				} else {
					holder.phoneContainer.setBackgroundResource(R.drawable.white_shallow_gray_round_corner);
				}

			}
			
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, int index, long id) {
			
			// The overlay is hidden before anything else, even when there is no phone list.
			mOverlayMainLayout.setVisibility(View.GONE);
			
			// get the phone list
			ImprintElement contentModule = myImprint.getElementList().get(0);
			ArrayList<String> phoneNumberArray = contentModule.getPhoneList();
			if (phoneNumberArray == null) {
				return;
			}
			final String onePhoneNumber = phoneNumberArray.get(index);
			try {
				//log google analytics
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
					               .setCategory("Button Category")
					               .setAction("Click")
					               .setLabel("Phone Call")
					               .build());
				}
				
				// create an AlertDialog, set title, message,and button
				if (isFinishing() == false) {
					
					AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this,3).create();
					alertDialog.setTitle("Do you want to call ?");
					alertDialog.setMessage(onePhoneNumber);
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
						
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									
									final String FilterPattern = "[^a-zA-Z0-9]";
									// "Mobile" is removed, then every non-alphanumeric character.
									// For example, "Mobile (123) 456-7890" becomes "1234567890".
									String newNumber = onePhoneNumber.replace("Mobile", "");
									newNumber = newNumber.replaceAll(FilterPattern, "");
				                    // Only a 10-character number that starts with the country code
				                    // has the code removed. With code "1", "1234567890" becomes
				                    // "234567890".
				                    if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE!=null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && newNumber.length() == 10) {
				                    	if (newNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
				                    		newNumber = newNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
				                    	}
				                    }
									
									Intent myIntent = Intent.parseUri(String.format("tel:%s", newNumber), 0);
					                startActivityForResult( myIntent , 3456);
					                
					                Bundle params = new Bundle();
									params.putString("business_name", myImprint.getName());
									params.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", params);
									
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch (Exception e) {
								}
							}
						});
						
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									final String FilterPattern = "[^a-zA-Z0-9]";
									String newNumber = onePhoneNumber.replace("Mobile", "");
									newNumber = newNumber.replaceAll(FilterPattern, "");
				                    // Numbers under 9 characters get the country code prepended
				                    // unless they already start with it. The international prefix
				                    // is then added in front.
				                    if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE!=null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && newNumber.length() < 9) {
				                    	if (newNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) == false) {
				                    		newNumber = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, newNumber);
				                    	}
				                    }
				                    String result = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, newNumber);
									Intent myIntent = Intent.parseUri(result, 0);
					                startActivityForResult( myIntent , 3456);
					                
					                Bundle params = new Bundle();
									params.putString("business_name", myImprint.getName());
									params.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", params);
									
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch (Exception e) {
								}
							}
						});
						
					} else {
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									final String FilterPattern = "[^a-zA-Z0-9]";
									String newNumber = onePhoneNumber.replaceAll(FilterPattern, "");
									
		                    		// Outside the listed app IDs, a 10-digit number gets a leading
		                    		// "1". For example, "5551234567" becomes "15551234567".
		                    		if ((1015 == MyGlobalApp.PUB_ID && (MyGlobalApp.APP_ID == 5 || MyGlobalApp.APP_ID == 2 || MyGlobalApp.APP_ID == 18 || MyGlobalApp.APP_ID == 19)) == false){
										if (newNumber.length() == 10){
											newNumber = String.format("1%s", newNumber);
										}
									}
									String result = "";
				                    // The international prefix is used only when enabled and the
				                    // number has at least 10 characters. For app 19, a leading "0"
				                    // is dropped first.
				                    if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && newNumber.length() >= 10) {
				                    	if (MyGlobalApp.APP_ID == 19) {
				                    		if (newNumber.startsWith("0")) {
				                    			newNumber = newNumber.substring(1);
				                    		}
				                    	}
										result = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, newNumber);
									} else {
										result = String.format("tel:%s", newNumber);
									}
				                    
									Intent myIntent = Intent.parseUri(result, 0);
					                
					                startActivity(myIntent);
					                // log the call event
					    			Bundle params = new Bundle();
					    			// The analytics event records the imprint's main phone.
					    			// LogEvent below records the number that was actually chosen.
					    			params.putString("business_name", myImprint.getName());
					    			params.putString("phone_number", myImprint.getPhone());
					    			mFirebaseAnalytics.logEvent("click_to_call", params);
									
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch (Exception e) {
								}
							}
						});	
					} // else
					
					alertDialog.show();
					
					// As with the favorite alert, the styling has to come after show().
					TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
					   if (textView !=null) {
						  textView.setGravity(Gravity.CENTER);
						  FrameLayout.LayoutParams textViewParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
					      textViewParams.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
					      textView.setLayoutParams(textViewParams);
					   }
					   
					   int textViewId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
	        		   TextView tv = (TextView) alertDialog.findViewById(textViewId); 
	        		   if (tv != null) {
	        			   tv.setGravity(Gravity.CENTER);
	        		   }
					   
				}
			}
			catch (Exception e) {
			}
		}
		
		
	} //end class PhoneListAdapter
	
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		
        /**
         * One inflated view is shared by every marker, and its text is overwritten on each call.
         */
        private View view;
        
        public CustomInfoWindowAdapter() {
        	 view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);
        }
        
        @Override
        public View getInfoContents(Marker marker) {
        	String title = marker.getTitle();
        	TextView nameTxtVw = (TextView) view.findViewById(R.id.title);
        	nameTxtVw.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            // A null title or snippet is cleared to "" so text from a previous marker doesn't
            // remain on the reused view.
            if (title != null) {
                nameTxtVw.setText(title);
            } else {
            	nameTxtVw.setText("");
            }
            String snippet = marker.getSnippet();
            TextView snippetTxtVw = (TextView) view.findViewById(R.id.snippet);
            snippetTxtVw.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            if (snippet != null) {
                snippetTxtVw.setText(snippet);
            } else {
            	snippetTxtVw.setText("");
            }
        	return view;
        }

		@Override
		public View getInfoWindow(final Marker marker) {
			return null;
		}
        
    } //End private class CustomInfoWindowAdapter implements InfoWindowAdapter
	

	/**
	 * The adapter for a listing's elements. The number of rows it reports is fixed by the caller
	 * rather than taken from the list.
	 * Adapter for the elements of one Imprint: extra lines, phone numbers, address, geo marker,
	 * and actions to add a contact, navigate, get directions and share.
	 */
	class ImprintElementListAdapter extends BaseAdapter {

		private int iShowNumbers = 0;
		private final ImprintElementList mItems;
		private final LayoutInflater mInflater;

		/**
		 * iShowNumbers is the row count reported by getCount whenever items is not null.
		 */
		public ImprintElementListAdapter(int iShowNumbers,
				ImprintElementList items) {
			mItems = items;
			this.iShowNumbers = iShowNumbers;
			mInflater = (LayoutInflater) ProfileActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// With a null list no rows are shown; otherwise exactly iShowNumbers rows are
			// reported, whatever the list's own size.
			if (mItems == null)
				return 0;
			else
				return iShowNumbers;
		}

		@Override
		public Object getItem(int position) {
			// The position itself is returned as the item, not an element of the list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			
			if (convertView == null) {
				view = mInflater.inflate(R.layout.imprint_element_row, null);
			} else {
				view = convertView;
			}
			
			// Each row is rebuilt from scratch: every container is emptied with removeAllViews and
			// every optional block gets height 0 or WRAP_CONTENT, so a recycled convertView never
			// keeps lines, phones or listeners from the element it showed before.
			final ImprintElement cImprintElement = mItems.get(position);
			TextView extralineTextView;
			LinearLayout extraline_layout = (LinearLayout)view.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extraline_layoutParams = (RelativeLayout.LayoutParams)extraline_layout.getLayoutParams();
			ArrayList<String> extraLineList = cImprintElement.getExtraLineList();
			extraline_layout.removeAllViews();
			
			// A null or empty extra-line list collapses the block to zero height instead of hiding
			// it, which leaves the row's RelativeLayout rules anchored to it in place.
			if(extraLineList == null || extraLineList.size() <= 0){
				extraline_layoutParams.height = 0;
			}
			else{
				for(int i=0; i<extraLineList.size(); i++){
					extralineTextView = new TextView(ProfileActivity.this);
					String aa = extraLineList.get(i);
					extralineTextView.setText(aa);
					// The match is case-insensitive, so "Supporter of this Directory" anywhere in
					// a line gets the red bold style; every other line gets the plain style.
					if(aa.toLowerCase().contains("supporter of this directory")) {
						extralineTextView.setTextAppearance(ProfileActivity.this, R.style.ListRedBoldText14Appearance);
					}
					else{
						extralineTextView.setTextAppearance(ProfileActivity.this, R.style.ListText14Appearance);
					}
					extraline_layout.addView(extralineTextView);
				}
				extraline_layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			}
			
			extraline_layout.setLayoutParams(extraline_layoutParams);
			
			final LinearLayout phone_container = (LinearLayout)view.findViewById(R.id.imprint_element_phone_container);
			LinearLayout.LayoutParams phone_containerParams = (LinearLayout.LayoutParams)phone_container.getLayoutParams();
			phone_container.removeAllViews();
			
			ArrayList<String> phoneList = cImprintElement.getPhoneList();
			// With no phones the container also loses its left margin, so the empty space does not
			// indent the row.
			if(phoneList == null || phoneList.size() <= 0){
				phone_containerParams.height = 0;
				phone_containerParams.leftMargin = 0;
			}
			else{
				for(int i=0; i<phoneList.size(); i++){
					View v = mInflater.inflate(R.layout.phone_element_row, null);
					TextView taginfo_textview = (TextView)v.findViewById(R.id.phone_tag_textview);
					taginfo_textview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
					// The tag list is read at the same index as the phone list, so it must hold at
					// least as many entries as there are phones, or get(i) throws.
					final String taginfo = (String) cImprintElement.getPhoneTagList().get(i); 
					taginfo_textview.setText(taginfo);
					
					TextView number_textview = (TextView)v.findViewById(R.id.phone_number_textview);
					number_textview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
					number_textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					number_textview.setGravity(Gravity.RIGHT);
					final String fPhoneNumber = phoneList.get(i);
					number_textview.setText(fPhoneNumber);
					
					// A number tagged "Fax" (any case) is grey and has no click listener; every
					// other tag is blue and opens the call dialog.
					if(taginfo != null && taginfo.equalsIgnoreCase("Fax")){
						number_textview.setTextColor(Color.parseColor("#333333"));
					}
					else
						{
							number_textview.setTextColor(Color.BLUE);
						number_textview.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try{
									if(mEnableGoogleAnalytics) {
										mTracker.send(new HitBuilders.EventBuilder()
											.setCategory("Button Category")
											.setAction("Click")
											.setLabel("Phone Call")
											.build());
									}
								
									// No dialog is shown once the activity is finishing, since
									// showing a window for a finishing activity can fail.
									if (ProfileActivity.this.isFinishing()) 
										return;
									final AlertDialog dialog = new AlertDialog.Builder(ProfileActivity.this, 3).create();
									dialog.setTitle("Do you want to call ?");
									dialog.setMessage(fPhoneNumber);
									
									dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
	
									// Only when PUB_ID is 1015 and APP_ID is 16 does the dialog
									// offer separate Local and International buttons; every other
									// build gets a single Call button.
									if(MyGlobalApp.PUB_ID == 1015 && MyGlobalApp.APP_ID == 16){
										dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												try {
													String tempPhoneNumber = fPhoneNumber.replace("Mobile", "");
													
													// Everything that is not an ASCII letter or digit is
													// stripped, so "(555) 123-4567" becomes
													// "5551234567".
													tempPhoneNumber = tempPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
													// A 10-character number that starts with the
													// configured country code has that code removed for
													// a local call. For example, with code "44" the
													// number "4412345678" dials as "12345678".
													if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null &&
														MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 &&
														tempPhoneNumber.length() == 10 &&
														tempPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
														tempPhoneNumber = tempPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
													Uri phoneNumberUri = Uri.parse(String.format("tel:%s",tempPhoneNumber));
													Intent intent = Intent.parseUri(phoneNumberUri.toString(), 0);
													// Request code 3456 is the same for both dial
													// buttons, so a result handler cannot tell Local
													// from International.
													startActivityForResult(intent, 3456);
													
													Bundle phoneCallBundle = new Bundle();
													// Analytics record the Imprint's main name and
													// phone, not the number actually dialled; only
													// LogEvent receives the dialled fPhoneNumber.
													phoneCallBundle.putString("business_name", myImprint.getName());
													phoneCallBundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", phoneCallBundle);
													// log phone call event
													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
															7, 
															"8", Integer.toString(myImprint.getImprintID()),
															fPhoneNumber);
												} catch (Exception e) {
												}
											}
										});
										dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss(); 
												
												try {
													String tempPhoneNumber = fPhoneNumber.replace("Mobile", "");
													
													tempPhoneNumber = tempPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
													// The country code is prepended only to short
													// numbers (fewer than 9 characters) that do not
													// already start with it. Longer numbers are taken to
													// carry their own country code.
													String mifCountryCode = MyGlobalApp.SETTING_CALL_COUNTRY_CODE!=null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
															&& tempPhoneNumber.length()<9 && !tempPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)
															? String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, tempPhoneNumber)
															: tempPhoneNumber;
													
													// The international prefix always goes first. With
													// prefix "00", code "44" and number "12345678", the
													// URI is "tel:004412345678".
													String phone_uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, mifCountryCode);
													Uri phoneNumberUri = Uri.parse(phone_uri);
													Intent intent = Intent.parseUri(phoneNumberUri.toString(), 0);
													startActivityForResult(intent, 3456);
													
													Bundle phoneCallBundle = new Bundle();
													phoneCallBundle.putString("business_name", myImprint.getName());
													phoneCallBundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", phoneCallBundle);
													// log phone call event
													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
															7, 
															"8", Integer.toString(myImprint.getImprintID()),
															fPhoneNumber);
												} catch (Exception e) {
												}
											}
										});
									}
									else{
										dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												try {
													String tempPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
													// A bare 10-digit number gets a leading "1", except
													// in the PUB_ID 1015 builds with APP_ID 2, 5, 18 or
													// 19, which keep the digits as they are.
													if( (MyGlobalApp.PUB_ID != 1015 || 
															(MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 &&
															 MyGlobalApp.APP_ID != 18 &&
															 MyGlobalApp.APP_ID != 19))
														&& tempPhoneNumber.length() == 10 ){
														tempPhoneNumber = String.format("1%s", tempPhoneNumber);
													}
													
													// The international prefix is added only to numbers
													// of at least 10 characters, which includes the
													// 11-digit numbers made by the "1" rule above.
													if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL == true && tempPhoneNumber.length() >= 10){
														String phone_uri = null;
														String phNumb;
														// In APP_ID 19 a trunk '0' is dropped before the
														// prefix goes on, so "0123456789" with prefix "+61"
														// dials "+61123456789".
														if(MyGlobalApp.APP_ID == 19 && tempPhoneNumber.startsWith("0"))
															phNumb = tempPhoneNumber.substring(1); //cut initial '0'
														else
															phNumb = tempPhoneNumber;
														phone_uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phNumb);
														startActivity(Intent.parseUri(phone_uri, 0));
													}
													else{
														String phone_uri = String.format("tel:%s", tempPhoneNumber);
														startActivity(Intent.parseUri(phone_uri, 0));
													}
													
													Bundle phoneCallBundle = new Bundle();
													phoneCallBundle.putString("business_name", myImprint.getName());
													phoneCallBundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", phoneCallBundle);
													// log phone call event
													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
															7, 
															"8", Integer.toString(myImprint.getImprintID()),
															fPhoneNumber);
												} catch (Exception e) {
												}
											}
										});
									}
									
									// The dialog must be shown before findViewById, because its
									// message and title views exist only after show().
									dialog.show();
									TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
									if(messageText != null) {
									    messageText.setGravity(Gravity.CENTER);
									    FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) messageText.getLayoutParams();
									    // margins are measured in pixels, so we need to convert from dip
									    messageTextParams.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
									    messageText.setLayoutParams(messageTextParams);
									}
	
									// The platform's "alertTitle" id is looked up by name because
									// it is not public; when it is missing, the title simply keeps
									// its default gravity.
									TextView textviewtitle = (TextView) dialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
									if(textviewtitle != null) {
										textviewtitle.setGravity(Gravity.CENTER);
									}
								} catch (Exception e) {
								}
							}
						});
					}
					phone_container.addView(v);
				}
				phone_containerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			
			phone_container.setLayoutParams(phone_containerParams);
			phone_container.setOnTouchListener(ProfileActivity.this);
			phone_container.setTag(R.id.tag_touch,"p"+position);
			
			ImageView annotationView = (ImageView)view.findViewById(R.id.imprintelement_annotation_button);
			annotationView.setOnTouchListener(ProfileActivity.this);
			annotationView.setTag(R.id.tag_touch,"p"+position);
			ViewGroup.LayoutParams params = annotationView.getLayoutParams();
			int alphaIndex = cImprintElement.getGeoLocationIndex();
			// A negative geo index means the element has no map marker, so the marker image is
			// shrunk to 0x0 instead of hidden.
			if(alphaIndex < 0){
				params.width = 0;
				params.height = 0;
			}else{
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		        
		        // Indexes past 25 wrap around to letters a..z, so index 27 loads "noarrow_b".
		        if (alphaIndex > 25) {
		        	alphaIndex = alphaIndex % 26;
		        }
		        
		        char characterIndex = (char)('a' + alphaIndex);
		        String fileName;
		        int resID;
		        
		        try {
			        fileName = String.format("noarrow_%c", characterIndex);
			        resID = getResources().getIdentifier(fileName, "drawable", getPackageName());
		        	annotationView.setImageBitmap(BitmapManager.decodeResource(getResources(), resID));
		        } catch (Exception e) {
		        	e.printStackTrace();
		        } catch (OutOfMemoryError oe) {
		        	System.gc();
		        }
		        
		        // This empty click listener keeps taps on the marker from reaching the row below
		        // it.
		        annotationView.setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v) {
		        		// disable the event;
		        	}
		        });
			}
			annotationView.setLayoutParams(params); 
			
			LinearLayout address_layout = (LinearLayout)view.findViewById(R.id.imprint_element_address_layout);
			address_layout.setOnTouchListener(ProfileActivity.this);
			address_layout.setTag(R.id.tag_touch,"p"+position);
			
			// A distance of -1 or less means none is known. Only rows with a distance get the
			// empty click listener that swallows taps on the address.
			Boolean hasDistance = cImprintElement.getDistance() > -1;
			
			if(hasDistance == true) {
				address_layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// disable the event;
					}
				});
			}
			
			TextView streetTextView = (TextView)view.findViewById(R.id.imprint_element_street);
			streetTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			streetTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			String streetStr = cImprintElement.getStreet();
			ViewGroup.LayoutParams params2 = streetTextView.getLayoutParams();
			if(streetStr != null && streetStr.length() > 0){
				streetTextView.setText(streetStr);
				params2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}else{
				params2.height = 0;
			}
			streetTextView.setLayoutParams(params2);
			
			String cityStr = cImprintElement.getCityStateZip();
			
			TextView cityTextView = (TextView)view.findViewById(R.id.imprint_element_city);
			cityTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			cityTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			params2 = cityTextView.getLayoutParams();
			if(cityStr != null && cityStr.length() > 0){
				cityTextView.setText(cityStr);
				params2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}else{
				params2.height = 0;
			}
			cityTextView.setLayoutParams(params2);
				
			ImageView addcontact_view = (ImageView)view.findViewById(R.id.imprintelement_add_contact);
			addcontact_view.setVisibility(View.VISIBLE);
			addcontact_view.setOnTouchListener(ProfileActivity.this);
			addcontact_view.setTag(R.id.tag_touch,"p"+position);
			addcontact_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					{
						// The element is saved before the permission request, so the permission
						// result callback (request code 45) can create the contact after the user
						// answers.
						mTempImprintElement = cImprintElement;
						if(!checkAndRequestContactPermissions()) {
							ActivityCompat.requestPermissions(
									ProfileActivity.this,
									new String[]{Manifest.permission.WRITE_CONTACTS,
											Manifest.permission.READ_CONTACTS},
									45);
						}
						else {
							createContactEntry(cImprintElement);
						}
					}
				}
			});
			
			ImageView navigationView = (ImageView)view.findViewById(R.id.imprintelement_navigation);
			ImageView drivingView = (ImageView)view.findViewById(R.id.imprintelement_drivingdirections);
			
			boolean mViewHasGeo = false;
			// A home location counts as set when either E6 coordinate is nonzero. The geo index is
			// read from currentImprintElementList, not from mItems.
			if ((MyGlobalApp.mDefaultHomeLocationLatitudeE6 != 0 || MyGlobalApp.mDefaultHomeLocationLongitudeE6 !=0) && 
					currentImprintElementList.size() > 0) {
				int index = currentImprintElementList.get(position).getGeoLocationIndex();
				mViewHasGeo = index > -1;
			}

			// This flag is recomputed on every row bind from the live location setting, so it
			// follows the setting as it changes.
			if (!IP_Methods.isLocationEnabled(ProfileActivity.this)) {
				MyGlobalApp.mHasShownNoLocationAlert = true;
			} else {
				MyGlobalApp.mHasShownNoLocationAlert = false;
			}
			
			if (MyGlobalApp.mHasShownNoLocationAlert) {
				navigationView.setVisibility(View.GONE);
			} else {
				if (mViewHasGeo) {
					navigationView.setVisibility(View.VISIBLE);
				} else {
					navigationView.setVisibility(View.GONE);
				}
				if (MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON) {
					navigationView.setOnTouchListener(ProfileActivity.this);
					navigationView.setTag(R.id.tag_touch,"p"+position);
					navigationView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String locationForStreet;
							
							// Coordinates are used only when both are real and nonzero; a lat/lng
							// of exactly 0 falls back to the address text. Locale.US keeps '.' as
							// the decimal separator.
							if(!Double.isNaN(cImprintElement.getLat()) && !Double.isNaN(cImprintElement.getLng()) && cImprintElement.getLat() != 0 && cImprintElement.getLng() != 0) {
								locationForStreet = String.format(Locale.US, "%f,%f", cImprintElement.getLat(), cImprintElement.getLng());
							} else {
								String streetStr = cImprintElement.getStreet();
								
								if(streetStr == null){
									streetStr = "";
								}
								
								String cityStr = cImprintElement.getCityStateZip();
								
								if(streetStr.trim().length() == 0){
									if(cityStr == null){
										locationForStreet = "";
									}else{
										locationForStreet = cityStr;
									}
								}else{
									streetStr = streetStr.trim();
									// A single trailing comma is cut so that appending ", city"
									// does not produce ",,".
									if(streetStr.contains(",")) {
										int pos = streetStr.lastIndexOf(",");
										if(pos == streetStr.length()-1) {
											streetStr = streetStr.substring(0, pos);
										}
									}
									if(cityStr != null && cityStr.length() > 0){
										streetStr += ", " + cityStr; 
									}
									locationForStreet = streetStr;
								}
								
								try {
									// URLEncoder writes spaces as '+', and that is swapped for
									// "%20" for the maps URI. If encoding fails, the raw text is
									// used.
									locationForStreet = URLEncoder.encode(locationForStreet, 
											MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								} catch (Exception e) {
								}
							}
							
							// This origin is built and encoded but never put into the navigation
							// URI; google.navigation starts from the device's own position.
							String locationForCurrentPosition = MyGlobalApp.mDefaultHomeLocationString;
							
							if(MyGlobalApp.mDefaultStreetLocationString != null){
								locationForCurrentPosition = MyGlobalApp.mDefaultStreetLocationString + ", " + locationForCurrentPosition;
							}
							
							try {
								locationForCurrentPosition = URLEncoder.encode(locationForCurrentPosition, 
											MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							} catch (Exception e) {
							}
							String mapsURI = String.format("google.navigation:q=%s" , locationForStreet);
							
							Intent navigate = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsURI));
							startActivity(navigate);

							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
									7, 
									"3", Integer.toString(myImprint.getImprintID()),
									locationForStreet.replace("%20", " "));
						}
					});
				} else {
					navigationView.setVisibility(View.GONE);
				}
			}
			
			if (MyGlobalApp.mHasShownNoLocationAlert) {
				drivingView.setVisibility(View.GONE);
			} else {
				if (mViewHasGeo) {
					drivingView.setVisibility(View.VISIBLE);
				} else {
					drivingView.setVisibility(View.GONE);
				}
				
				drivingView.setOnTouchListener(ProfileActivity.this);
				drivingView.setTag(R.id.tag_touch,"p"+position);
		        drivingView.setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v) {
		        		{
							String streetStr = cImprintElement.getStreet();
							
							if(streetStr == null){
								streetStr = "";
							}
							
							String cityStr = cImprintElement.getCityStateZip();
							String locationForStreet;
							
							if(streetStr.trim().length() == 0){
								if(cityStr == null){
									locationForStreet = "";
								}else{
									locationForStreet = cityStr;
								}
							}else{
								streetStr = streetStr.trim();
								if(streetStr.contains(",")) {
									int pos = streetStr.lastIndexOf(",");
									if(pos == streetStr.length()-1) {
										streetStr = streetStr.substring(0, pos);
									}
								}
								if(cityStr != null && cityStr.length() > 0){
									streetStr += ", " + cityStr; 
								}
								locationForStreet = streetStr;
							}
							
							String locationForCurrentPosition = MyGlobalApp.mDefaultHomeLocationString;
							
							if(MyGlobalApp.mDefaultStreetLocationString != null){
								locationForCurrentPosition = MyGlobalApp.mDefaultStreetLocationString + ", " + locationForCurrentPosition;
							}
							
							try {
								locationForCurrentPosition = URLEncoder.encode(locationForCurrentPosition, 
											MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								locationForStreet = URLEncoder.encode(locationForStreet, 
										MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							} catch (Exception e) {
							}
							
							// E6 integers are divided by 1e6 to get degrees; 37774900 becomes
							// 37.774900.
							String currentPositionString = String.format(Locale.US, "@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6);
							// "%%" in the format string produces a literal "%", so
							// "Current%20Location" reaches the URL. Locale.getDefault() only
							// affects how the arguments are formatted, and those are strings
							// already built.
							String urlForRoutePosition = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", currentPositionString, locationForStreet);
							
							// Unlike navigation, this appends the destination coordinates even
							// when they are 0, as long as they are not NaN.
							if(!Double.isNaN(cImprintElement.getLat()) && !Double.isNaN(cImprintElement.getLng())) {
								String destinyPositionString = String.format(Locale.US, "@%f,%f", cImprintElement.getLat(), cImprintElement.getLng());
								urlForRoutePosition = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", currentPositionString, locationForStreet, destinyPositionString);
							}

							Log.e("WebcURL",urlForRoutePosition);
							
							Bundle urlOpenBundle = new Bundle();
							
							// log event to firebase
							urlOpenBundle.putString("business_name", cImprintElement.getName());
							urlOpenBundle.putString("url", urlForRoutePosition);
							mFirebaseAnalytics.logEvent("web_clicks", urlOpenBundle);
							
							Bundle navigationBundle = new Bundle();
							
							// log event to firebase
							navigationBundle.putString("business_name", cImprintElement.getName());
							mFirebaseAnalytics.logEvent("get_directions", navigationBundle);
							
							// With mShowGoogleDirectionInside set, the route URL opens in the
							// in-app web view instead of the Maps app.
							if(MyGlobalApp.mShowGoogleDirectionInside) 
							{
								ImprintAccessory imprintAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", urlForRoutePosition);
								
								Intent i = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
								Bundle bundle = imprintAccessory.toBundle();
								ArrayList<String> webFileURLList = null;
								bundle.putStringArrayList("WebFileURLList", webFileURLList);
								
								i.putExtras(bundle);
								
								startActivity(i);
							}	
							else
							{
								try {
									Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
											Uri.parse(urlForRoutePosition));
									// The intent is pinned to the Maps app, so startActivity
									// throws when Maps is absent; that case shows the install
									// notice.
									intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									
									if (!ProfileActivity.this.isFinishing()) {
										final AlertDialog exitDialog = new AlertDialog.Builder(ProfileActivity.this, 3).create();
										
										exitDialog.setMessage("Google Maps is missing and you have to install it.");
										
										exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
											@SuppressWarnings("deprecation")
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										
										exitDialog.show();
										TextView messageText = (TextView) exitDialog.findViewById(android.R.id.message);
										if(messageText != null) {
										    messageText.setGravity(Gravity.CENTER);
										    FrameLayout.LayoutParams messageTextParams = (FrameLayout.LayoutParams) messageText.getLayoutParams();
										    // margins are measured in pixels, so we need to convert from dip
										    messageTextParams.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
										    messageText.setLayoutParams(messageTextParams);
										}
							
										TextView textviewtitle = (TextView) exitDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
										if(textviewtitle != null) {
											textviewtitle.setGravity(Gravity.CENTER);
										}
									}
								}
							}
							
							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
									7, 
									"3", Integer.toString(myImprint.getImprintID()),
									locationForStreet.replace("%20", " "));
						}
		        	}
		        });
			}
			

			ImageView shareView = (ImageView)view.findViewById(R.id.imprintelement_share);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnTouchListener(ProfileActivity.this);
			shareView.setTag(R.id.tag_touch,"p"+position);
			shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The element is stored in a field so that mSendingEmailUpdateTask, which runs
					// later on the handler, can read it.
					mImprintElement = cImprintElement;
					
					if (myImprint.getADImageList()!=null && myImprint.getADImageList().size()>0) {
						int i;
	                    
						// falls back to the last accessory when none is titled as advertisement
						ImprintAccessory imprint_accessory = new ImprintAccessory();
						// If no accessory has the Advertisement title, the loop ends on the last
						// one. With an empty list the default ImprintAccessory stays.
						for(i=0; i<mAccessoryList.size(); i++) {
							imprint_accessory = (ImprintAccessory)mAccessoryList.get(i);
							
							if(imprint_accessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
								break;
							}
						}
						
						mImprintAccessory = imprint_accessory;
						
						if (ContextCompat.checkSelfPermission(ProfileActivity.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							// A cached bitmap skips the download. Otherwise the image is fetched
							// off the UI thread and the share task is posted back through
							// mAppDataHandler.
							if (mImprintAccessory.getBitmap() == null) {
		                        mProgressbar.setVisibility(View.VISIBLE);
				        		new Thread() {
				    	    		public void run() {
				    	    			try {
				    	    				// Exactly two ad images are read as full image plus
				    	    				// thumbnail. Any other count downloads each one in
				    	    				// turn, and the last download's bitmap is kept.
				    	    				if(myImprint.getADImageList().size() == 2) {
				    							String fileURLString = (String) ProfileActivity.this.myImprint.getADImageList().get(0) ;
				    							fileURLString = URLDecoder.decode(fileURLString, MyGlobalApp.ENCODING_CHARSET);
				    							
				    							String thumbnailFileURLString = (String) ProfileActivity.this.myImprint.getADImageList().get(1);
				    							thumbnailFileURLString = URLDecoder.decode(thumbnailFileURLString, MyGlobalApp.ENCODING_CHARSET);
				    					
				    							String tempFileName = "advertisement.png";
				    							if(fileURLString.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
				    								tempFileName = tempFileName.replace(".png", ".jpg");
				    							
				    							mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + tempFileName);
				    							mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(fileURLString, thumbnailFileURLString, tempFileName, MyGlobalApp.mFilePhysicalDir));
				    							
				    						} else {
				    							for(int i=0; i<ProfileActivity.this.myImprint.getADImageList().size(); i++) { 
				    								String fileURLString = (String) ProfileActivity.this.myImprint.getADImageList().get(i) ;
				    								fileURLString = URLDecoder.decode(fileURLString, MyGlobalApp.ENCODING_CHARSET);
				    							
				    								// lastIndexOf returns -1 when there is no '/', so
				    								// pos is at least 0 and the whole string becomes the
				    								// file name.
				    								int pos = fileURLString.lastIndexOf("/") + 1;
				    								
				    								if (pos < 0) {
				    									pos = 0;
				    								}
				    							
				    								String tempFileName = fileURLString.substring(pos);
				    								// This branch passes the undecoded URL to the
				    								// download, while the file name comes from the
				    								// decoded one.
				    								mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage((String) ProfileActivity.this.myImprint.getADImageList().get(i), tempFileName, MyGlobalApp.mFilePhysicalDir));
				    							}
				    						}
				    						
				    						mAppDataHandler.post(mSendingEmailUpdateTask);
				    	    			}	
				    					catch (Exception e) {	
				    	    			}
				    	    		}
				        		}.start();
							} else {
								mAppDataHandler.post(mSendingEmailUpdateTask);
							}
						} else {
							// Both branches make the same request with code 42; the only
							// difference is that the first returns early. Sharing resumes only if
							// the permission result handler restarts it.
							if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								ActivityCompat.requestPermissions(ProfileActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
								return;
							}
							ActivityCompat.requestPermissions(ProfileActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
						}
					} else {
						mAppDataHandler.post(mSendingEmailUpdateTask);
					}
				}
			});
			
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}


	// Builds the rows of recommended imprints: logo, text, contact actions, ratings and social icons.
	class ImprintRecommendedListAdapter extends BaseAdapter {

		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			IP_Classes.ViewRecommListHolder viewRecommHolder;
			if (convertView == null) {
				view = mInflater.inflate(
						R.layout.imprint_list_row_old,
						null);

				viewRecommHolder = new IP_Classes.ViewRecommListHolder();
				viewRecommHolder.rateView = (ImageView) view
						.findViewById(R.id.imprint_rate);
				viewRecommHolder.titleView = (TextView) view
						.findViewById(R.id.imprint_title);
				viewRecommHolder.imprintExtralineView = (TextView) view
						.findViewById(R.id.imprint_extraline_directory);
				viewRecommHolder.imprintListSloganView = (TextView) view
						.findViewById(R.id.imprint_list_slogan);
				viewRecommHolder.imprintStreetView = (TextView) view
						.findViewById(R.id.imprint_street);
				viewRecommHolder.imprintCityView = (TextView) view
						.findViewById(R.id.imprint_city);
				viewRecommHolder.imprintPhoneButton = (Button) view
						.findViewById(R.id.imprint_phone);
				viewRecommHolder.imprintMoreView = (TextView) view
						.findViewById(R.id.imprint_more);
				viewRecommHolder.imprintDistanceView = (TextView) view
						.findViewById(R.id.imprint_distance);
				viewRecommHolder.globeView = (ImageView) view
						.findViewById(R.id.imprint_globe);
				viewRecommHolder.adView = (ImageView) view
						.findViewById(R.id.imprint_ad);
				viewRecommHolder.couponView = (ImageView) view
						.findViewById(R.id.imprint_coupon);
				viewRecommHolder.menuView = (ImageView) view
						.findViewById(R.id.imprint_menu);
				viewRecommHolder.videoView = (ImageView) view
						.findViewById(R.id.imprint_video);
				viewRecommHolder.emailView = (ImageView) view
						.findViewById(R.id.imprint_email);
				viewRecommHolder.iconView = (ImageView) view
						.findViewById(R.id.imprint_image_logo);

				viewRecommHolder.facebookView = (ImageView) view
						.findViewById(R.id.imprint_facebook);
				viewRecommHolder.twitterView = (ImageView) view
						.findViewById(R.id.imprint_twitter);
				viewRecommHolder.linkedView = (ImageView) view
						.findViewById(R.id.imprint_linkedin);
				viewRecommHolder.instagramView = (ImageView) view
						.findViewById(R.id.imprint_instagram);
				viewRecommHolder.googlePlusView = (ImageView) view
						.findViewById(R.id.imprint_googleplus);
				viewRecommHolder.whatsappView = (ImageView) view
						.findViewById(R.id.imprint_whatsapp);

				viewRecommHolder.dailySpecialView = (ImageView) view
						.findViewById(R.id.imprint_daily_special);
				viewRecommHolder.happyHourView = (ImageView) view
						.findViewById(R.id.imprint_happy_hour);
				
				viewRecommHolder.drvingDirectionView = (ImageView) view
						.findViewById(R.id.imprint_driving_imageview);
				
				viewRecommHolder.decalView = (TextView) view
						.findViewById(R.id.imprint_decal_view);

				viewRecommHolder.firstLineDescription = (TextView) view
						.findViewById(R.id.imprint_first_line_description);
				
				viewRecommHolder.mobileLayout = (LinearLayout) view
						.findViewById(R.id.imprint_mobile_layout);
				viewRecommHolder.mobileADView = (TextView) view
						.findViewById(R.id.imprint_mobile_AD);
				viewRecommHolder.mobileSponsoredView = (TextView) view
						.findViewById(R.id.imprint_mobile_sponsored);

				view.setTag(R.id.tag_recommend, viewRecommHolder);
			} else {
				viewRecommHolder = (IP_Classes.ViewRecommListHolder) convertView
						.getTag(R.id.tag_recommend);
			}

			// Positions outside the list return the recycled or fresh row unchanged, so it still
			// shows whatever the last bound item left in it.
			if (position < 0 || position >= mItems.size()) {
				return view;
			}
			
			Imprint item = mItems.get(position);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// set logo
			ViewGroup.LayoutParams lp;

			String iconLogoUrl = item.getImageLogo();
			// Width and height start at 0 so the logo collapses unless an image is actually loaded
			// below. Because of this, recycled rows never keep the previous item's logo size.
			lp = viewRecommHolder.iconView.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			if (!MyGlobalApp.mShowIconInList || iconLogoUrl == null
					|| iconLogoUrl.length() <= 0) {
				viewRecommHolder.iconView.setLayoutParams(lp);
			} else {
				try {
					Glide.with(ProfileActivity.this).load(iconLogoUrl).into(viewRecommHolder.iconView);
					viewRecommHolder.iconView.setTag(R.id.tag_touch, iconLogoUrl);
					// The logo is 48 dp; for example, at density 2.0 that is 96 px square.
					lp.width = (int) (48 * metrics.density);
					lp.height = (int) (48 * metrics.density);
					viewRecommHolder.iconView.setLayoutParams(lp);
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (OutOfMemoryError ex) {
					// If loading throws, the layout params may still be at 0, and the logo stays
					// hidden.
					System.gc();
				}
			}

			// This applies the final params on every path, including when loading throws.
			viewRecommHolder.iconView.setLayoutParams(lp);

			// Levels above 2 are capped at 3, so only the drawables premium_bg1 to premium_bg3 are
			// ever looked up.
			int premiumLevel = item.getPremiumLevel();
			if (premiumLevel > 2)
				premiumLevel = 3;

			if (premiumLevel > 0) {
				String imageName = String.format(Locale.US,
						"premium_bg%d", premiumLevel);
				// The drawable is looked up by name at run time. A missing resource returns id 0,
				// which clears the background.
				view.setBackgroundResource(getResources().getIdentifier(
						imageName, "drawable", getPackageName()));
			} else {

				// Resetting the background resource first stops a recycled premium row from
				// keeping its premium drawable.
				view.setBackgroundResource(0);
				view.setBackgroundColor(Color.WHITE);
			}

			viewRecommHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.imprintExtralineView
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.imprintListSloganView
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			if (1020 == MyGlobalApp.PUB_ID) {
				viewRecommHolder.imprintStreetView
						.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				viewRecommHolder.imprintCityView
						.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			} else {
				viewRecommHolder.imprintStreetView
						.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				viewRecommHolder.imprintCityView
						.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			}
			viewRecommHolder.imprintPhoneButton
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.imprintDistanceView
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.imprintMoreView
					.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			viewRecommHolder.firstLineDescription.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			
			try {
				viewRecommHolder.titleView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
				viewRecommHolder.imprintStreetView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
				viewRecommHolder.imprintCityView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
				viewRecommHolder.imprintPhoneButton
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
				viewRecommHolder.imprintDistanceView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
				viewRecommHolder.imprintMoreView
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
				viewRecommHolder.firstLineDescription
						.setTextColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));

			} catch (Exception ex) {
			}

			// Imprint name
			String name = item.getName();
			viewRecommHolder.titleView.setText(name);
			lp = viewRecommHolder.titleView.getLayoutParams();
			Paint paint = new Paint();
			// These paint settings are only used to measure the name; they are not applied to the
			// view.
			paint.setTextSize(metrics.density * 14);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setARGB(0xff, 0x33, 0x33, 0x33);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(true);
			// The name is measured with a 14 dp bold paint. Names wider than 264 dp are pinned to
			// that width so long titles do not push the row wider.
			float width = paint.measureText(name, 0, name.length());

			if (width <= metrics.density * 264) {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				lp.width = (int) (metrics.density * 264);
			}

			viewRecommHolder.titleView.setLayoutParams(lp);

			// Extra line
			viewRecommHolder.imprintExtralineView.setVisibility(View.GONE);
			if (item.getElementList() != null
					&& item.getElementList().size() > 0) {
				ImprintElement element = item.getElementList().get(0);
				if (element.getExtraLineList() != null && element.getExtraLineList().size() > 0) {
					String el = (String) element.getExtraLineList().get(0);
	                // The extra line is shown only when the first element's first extra line
	                // contains "supporter of this directory", ignoring case. Otherwise it stays
	                // hidden.
	                if (el != null && el.toLowerCase().contains("supporter of this directory")) {
	                	viewRecommHolder.imprintExtralineView.setVisibility(View.VISIBLE);
	                	viewRecommHolder.imprintExtralineView.setText(el);
	                }					
				}

			}

			// slogan
			String listingSlogan = item.getListingSlogan();
			lp = viewRecommHolder.imprintListSloganView.getLayoutParams();
			if (listingSlogan == null || listingSlogan.length() <= 0) {
				lp.height = 0;
				lp.width = 0;
			} else {
				viewRecommHolder.imprintListSloganView.setText(listingSlogan);
				// Text columns are 258 dp wide without a logo and 210 dp with one. This uses the
				// same test that decided whether the logo is shown.
				if (!MyGlobalApp.mShowIconInList || iconLogoUrl == null
						|| iconLogoUrl.length() <= 0) {
					lp.width = (int) (258 * metrics.density);
				} else {
					lp.width = (int) (210 * metrics.density);
				}
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			viewRecommHolder.imprintListSloganView.setLayoutParams(lp);

			// Street
			String street = item.getStreet();
			lp = viewRecommHolder.imprintStreetView.getLayoutParams();
			if (street == null || street.length() <= 0) {
				lp.height = 0;
				lp.width = 0;
			} else {
				viewRecommHolder.imprintStreetView.setText(street);
				if (!MyGlobalApp.mShowIconInList || iconLogoUrl == null
						|| iconLogoUrl.length() <= 0) {
					lp.width = (int) (258 * metrics.density);
				} else {
					lp.width = (int) (210 * metrics.density);
				}
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			viewRecommHolder.imprintStreetView.setLayoutParams(lp);

			// city
			String city = item.getCityStateZip();
			lp = viewRecommHolder.imprintCityView.getLayoutParams();
			// Only the height is zeroed here, so an empty city keeps its layout width.
			if (city == null || city.length() <= 0) {
				lp.height = 0;
			} else {
				viewRecommHolder.imprintCityView.setText(city);
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			viewRecommHolder.imprintCityView.setLayoutParams(lp);

			// ADD Phone #
			final String phoneNumber = item.getPhone();
			viewRecommHolder.imprintPhoneButton
					.setOnTouchListener(ProfileActivity.this);
			// The "q"+position tag identifies the row for the activity's touch handler. Rows set
			// the same tag, so taps on the row and on the phone button resolve to the same
			// position.
			viewRecommHolder.imprintPhoneButton.setTag(R.id.tag_touch, "q"
					+ position);
			lp = viewRecommHolder.imprintPhoneButton.getLayoutParams();
			if (phoneNumber == null || phoneNumber.length() <= 0) {
				lp.height = 0;
			} else {
				viewRecommHolder.imprintPhoneButton.setText(phoneNumber);
				// Numbers starting with "Fax:" get plain black text and no click listener, so
				// tapping them never offers a call. The touch listener and "q" tag set above still
				// apply.
				if (phoneNumber.startsWith("Fax:")) {
					viewRecommHolder.imprintPhoneButton
							.setTextColor(Color.BLACK);
					viewRecommHolder.imprintPhoneButton.setTypeface(
							null, Typeface.NORMAL);
				} else {
					viewRecommHolder.imprintPhoneButton
							.setTextColor(Color.BLUE);
					viewRecommHolder.imprintPhoneButton.setTypeface(
							null, Typeface.BOLD);

				viewRecommHolder.imprintPhoneButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if (!isFinishing()) {
										final AlertDialog.Builder builder = new AlertDialog.Builder(
												ProfileActivity.this,
												AlertDialog.THEME_HOLO_LIGHT);
										AlertDialog alert11 = builder.create();
										alert11.setTitle("Do you want to call ?");
										alert11.setMessage(phoneNumber);
										alert11.setButton(
												AlertDialog.BUTTON_NEGATIVE,
												"Cancel",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();
													}
												});

										// Publisher 1015 with app 16 gets separate "Local" and
										// "International" buttons. Every other configuration gets
										// a single "Call" button.
										if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
											alert11.setButton(AlertDialog.BUTTON_POSITIVE, 
													"Local",
											        new DialogInterface.OnClickListener() {													
									            @Override
									            public void onClick(DialogInterface dialog, int which) {
									            	dialog.dismiss();
													try {
														// Strips the word "Mobile" and then every character
														// that is not a letter or digit. For example,
														// "Mobile (555) 123-4567" becomes "5551234567".
														String destNumber = phoneNumber
														.replace("Mobile", "")
														.replaceAll(
																"[^a-zA-Z0-9]",
																"");
														
														
														String phoneNumberUrl;										
														// This only applies when the cleaned number has
														// exactly 10 characters and begins with the country
														// code. The code is then dropped so the call is
														// dialled as a local number; any other number is
														// dialled as it is.
														if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
																&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
																&& destNumber.length() == 10
																&& destNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
															phoneNumberUrl = String.format("tel:%s", destNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()));
														}
														else {
															phoneNumberUrl = String.format("tel:%s", destNumber);
														}
														
														Intent myintent = Intent
																.parseUri(
																		phoneNumberUrl,
																		0);
														// The request code 3456 is shared by all three call
														// paths. Any result handler cannot tell them apart
														// by this code.
														startActivityForResult(
																myintent,
																3456);		
														
														Bundle eventParam = new Bundle();
														eventParam.putString("business_name", myImprint.getName());
														eventParam.putString("phone_number", myImprint.getPhone());														
														mFirebaseAnalytics.logEvent("click_to_call", eventParam);														
														LogEvent.log(
																MyGlobalApp.SearchServerURL,
																MyGlobalApp.DomainDeviceID,
																myImprint.getSectionID(),
																7,
																"8",
																Integer.toString(myImprint.getImprintID()),
																phoneNumber
																);										
													} catch (Exception exc) {
													}																
									            }
									        });		
											alert11.setButton(AlertDialog.BUTTON_NEUTRAL, 
													"International",
											        new DialogInterface.OnClickListener() {													
									            @Override
									            public void onClick(DialogInterface dialog, int which) {
									            	dialog.dismiss();
													try {
														String destNumber = phoneNumber
														.replace("Mobile", "")
														.replaceAll(
																"[^a-zA-Z0-9]",
																"");
														
														
														String phoneNumberUrl;										
														// Numbers shorter than 9 characters that lack the
														// country code get it prepended. The international
														// prefix is then added in every case.
														if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
																&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
																&& (destNumber.length() < 9)
																&& !destNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
															destNumber = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, destNumber);
														}
														
														phoneNumberUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, destNumber);
														
														Intent myintent = Intent
																.parseUri(
																		phoneNumberUrl,
																		0);
														startActivityForResult(
																myintent,
																3456);				
														
														Bundle eventParam = new Bundle();
														eventParam.putString("business_name", myImprint.getName());
														eventParam.putString("phone_number", myImprint.getPhone());														
														mFirebaseAnalytics.logEvent("click_to_call", eventParam);														
														
														LogEvent.log(
																MyGlobalApp.SearchServerURL,
																MyGlobalApp.DomainDeviceID,
																myImprint.getSectionID(),
																7,
																"8",
																Integer.toString(myImprint.getImprintID()),
																phoneNumber
																);										
													} catch (Exception exc) {
													}																
									            }
									        });		
										}
										else {
											alert11.setButton(AlertDialog.BUTTON_POSITIVE,
														"Call",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
																try {
																	String destNumber = phoneNumber
																			.replace(
																					"Mobile",
																					"")
																			.replaceAll(
																					"[^a-zA-Z0-9]",
																					"");
																	String phoneNumberUrl;									
																	// For publisher 1015, the listed app IDs never get a
																	// leading "1". For everyone else, a 10-character
																	// number becomes 11 characters with a leading "1",
																	// which changes whether the length test below
																	// passes.
																	if (MyGlobalApp.PUB_ID == 1015
																			&& (MyGlobalApp.APP_ID == 5 || MyGlobalApp.APP_ID == 2 || MyGlobalApp.APP_ID == 18 || MyGlobalApp.APP_ID == 19)) {
																		// do nothing
																	}
																	else if (destNumber
																			.length() == 10) {
																		destNumber = String.format("1%s", destNumber);
																	}
																	
																	// The international prefix is used only when
																	// international calling is enabled and the number
																	// has at least 10 characters. Shorter numbers are
																	// always dialled as they are.
																	if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL
																		&& destNumber.length() >= 10) {
																		
																		// App 19 drops one leading zero before the
																		// international prefix is added. For example,
																		// "0123456789" is dialled as the prefix followed by
																		// "123456789".
																		if (MyGlobalApp.APP_ID == 19 && destNumber.startsWith("0")) {
																			destNumber = destNumber.substring(1);
																		}
														
																		phoneNumberUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, destNumber);
																	}
																	else {
																		phoneNumberUrl = String.format("tel:%s", destNumber);
																	}
																	
																	Intent myintent = Intent
																			.parseUri(
																					phoneNumberUrl,
																					0);
																	startActivityForResult(
																			myintent,
																			3456);
																	
																	Bundle eventParam = new Bundle();
																	eventParam.putString("business_name", myImprint.getName());
																	eventParam.putString("phone_number", myImprint.getPhone());														
																	mFirebaseAnalytics.logEvent("click_to_call", eventParam);														
																	
																	LogEvent.log(
																			MyGlobalApp.SearchServerURL,
																			MyGlobalApp.DomainDeviceID,
																			myImprint.getSectionID(),
																			7,
																			"8",
																			Integer.toString(myImprint.getImprintID()),
																			phoneNumber
																			);
	
																} catch (Exception exc) {
																}
	
															}
														});
										}
										// The message and title views only exist after show(), so
										// the centering and margin changes below must come after
										// it.
										alert11.show();

										TextView message = (TextView) alert11
												.findViewById(android.R.id.message);
										if (message != null) {
											message.setGravity(Gravity.CENTER);
											final FrameLayout.LayoutParams marginParams = (FrameLayout.LayoutParams) message
													.getLayoutParams();

											marginParams.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);

											message.setLayoutParams(marginParams);
										}
										// The title view is looked up by its platform resource
										// name. If the lookup finds nothing, the title keeps its
										// default alignment.
										TextView title = (TextView) alert11
												.findViewById(getApplicationContext()
														.getResources()
														.getIdentifier(
																"alertTitle",
																"id",
																"android"));

										if (title != null) {
											title.setGravity(Gravity.CENTER);// centering
										}

									}
								} catch (Exception exc) {
								}
							}
						});
				}

				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			viewRecommHolder.imprintPhoneButton.setLayoutParams(lp);

			lp = viewRecommHolder.imprintMoreView.getLayoutParams();		
			
			int physicalLocationCount = 0;
			// Assumes getElementList() is non-null here; unlike the extra-line block above, there
			// is no null check.
			for (int k=0; k<item.getElementList().size(); k++) {
				ImprintElement element = item.getElementList().get(k);
				// An element counts as a physical location if it has a street, a city/state/zip,
				// or a geo index of at least 0.
				if ((element.getStreet() != null && element.getStreet().length() > 0) || (element.getCityStateZip() != null && element.getCityStateZip().length() > 0) || element.getGeoLocationIndex() > -1) { 
					physicalLocationCount++;
				}
			}
			
			String etext;
			// The count in brackets is always the total number of elements, even when the
			// "multiple locations" label is chosen by the number of physical locations.
			if (physicalLocationCount > 1) {
				etext = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), item.getElementList().size());
			}
			else if (item.getElementList().size() > 1) {
				etext = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), item.getElementList().size());
			}
			else {
				etext = "[+] More";
			}
			viewRecommHolder.imprintMoreView.setText(etext);

			// The "more" text is hidden when there is only a single element, even though its text
			// was set above.
			if (item.getElementList().size() > 1) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				lp.height = 0;
			}
			viewRecommHolder.imprintMoreView.setLayoutParams(lp);

			// show distance
			double distance = item.getDistance();
			String sdistance;
			if (!MyGlobalApp.mShowDistanceMile) {
				// 8046.72 km equals 5000 miles, so the kilometre cap matches the mile cap. Adding
				// 0.005 nudges values before formatting to one decimal; for example, 2.449 formats
				// as "2.5".
				if (distance >= 0 && distance < 8046.72) {
					sdistance = String.format(Locale.getDefault(), "%.1f km", distance + 0.005);
				} else {
					sdistance = "8046+ km";
				}
			} else {
				if (distance >= 0 && distance < 5000) {
					sdistance = String.format(Locale.getDefault(), "%.1f mi", distance + 0.005);
				} else {
					sdistance = "5000+ mi";
				}
			}

			// set distance
			if (distance < 0) {
				viewRecommHolder.imprintDistanceView.setText("");
			} else {
				viewRecommHolder.imprintDistanceView.setText(sdistance);
				viewRecommHolder.imprintDistanceView
						.setTextAppearance(ProfileActivity.this,
								R.style.Text12Appearance);
			}

			int rateResourceId = R.drawable.star0;

			// rate
			double averageRating = item.getAverageRating();
			// Ratings map to half-star images with a tolerance of 0.1 around each whole number.
			// For example, 3.05 shows star3, 3.5 shows star3_5, and 4.95 shows star5. Any rating
			// above 0 but below 0.9 shows half a star.
			if (averageRating <= 0) {
				rateResourceId = R.drawable.star0;
			} else if (averageRating < 0.9) {
				rateResourceId = R.drawable.star0_5;
			} else if (averageRating >= 0.9 && averageRating < 1.1) {
				rateResourceId = R.drawable.star1;
			} else if (averageRating >= 1.1 && averageRating < 1.9) {
				rateResourceId = R.drawable.star1_5;
			} else if (averageRating >= 1.9 && averageRating < 2.1) {
				rateResourceId = R.drawable.star2;
			} else if (averageRating >= 2.1 && averageRating < 2.9) {
				rateResourceId = R.drawable.star2_5;
			} else if (averageRating >= 2.9 && averageRating < 3.1) {
				rateResourceId = R.drawable.star3;
			} else if (averageRating >= 3.1 && averageRating < 3.9) {
				rateResourceId = R.drawable.star3_5;
			} else if (averageRating >= 3.9 && averageRating < 4.1) {
				rateResourceId = R.drawable.star4;
			} else if (averageRating >= 4.1 && averageRating < 4.9) {
				rateResourceId = R.drawable.star4_5;
			} else if (averageRating >= 4.9) {
				rateResourceId = R.drawable.star5;
			}

			try {
				if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
						|| averageRating <= 0) {
					viewRecommHolder.rateView.setVisibility(View.GONE);
				} else {
					viewRecommHolder.rateView.setVisibility(View.VISIBLE);
					viewRecommHolder.rateView.setImageResource(rateResourceId);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (OutOfMemoryError ex) {
				System.gc();
			}

			ViewGroup.LayoutParams globalLp = viewRecommHolder.globeView
					.getLayoutParams();
			ViewGroup.LayoutParams adLp = viewRecommHolder.adView
					.getLayoutParams();
			ViewGroup.LayoutParams couponLp = viewRecommHolder.couponView
					.getLayoutParams();
			ViewGroup.LayoutParams menuLp = viewRecommHolder.menuView
					.getLayoutParams();
			ViewGroup.LayoutParams videoLp = viewRecommHolder.videoView
					.getLayoutParams();
			ViewGroup.LayoutParams emailLp = viewRecommHolder.emailView
					.getLayoutParams();
			ViewGroup.LayoutParams dailySpecialLp = viewRecommHolder.dailySpecialView
					.getLayoutParams();
			ViewGroup.LayoutParams happyHourLp = viewRecommHolder.happyHourView
					.getLayoutParams();
			ViewGroup.LayoutParams driveLp = viewRecommHolder.drvingDirectionView
					.getLayoutParams();

			// Each action icon is collapsed to 0×0 when it has nothing to show, instead of being
			// made GONE. All of these params are then applied together further down.
			if (item.isWebsite()) {
				globalLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				globalLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				globalLp.height = 0;
				globalLp.width = 0;
			}

			if (item.hasCoupon()) {
				couponLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				couponLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				couponLp.height = 0;
				couponLp.width = 0;
			}

			ArrayList<String> menuArray = item
					.getMenuList();
			if (menuArray != null && menuArray.size() > 0) {
				menuLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				menuLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				menuLp.height = 0;
				menuLp.width = 0;
			}

			String videoURL = item.getVideoUrl();
			if (videoURL == null || videoURL.length() <= 0) {
				videoLp.height = 0;
				videoLp.width = 0;
			} else {
				videoLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				videoLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// show ad icon
			ArrayList<String> adImageList = item.getADImageList();
			if (adImageList == null || adImageList.size() == 0) {
				adLp.height = 0;
				adLp.width = 0;
			} else {
				adLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				adLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// show email button
			String emailAddress = item.getEmailAddress();			
			if (emailAddress == null || emailAddress.length() == 0) {
				emailLp.height = 0;
				emailLp.width = 0;
			} else {
				emailLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				emailLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// The drive icon needs both the global setting and some address or geo index.
			// Otherwise it stays at 0×0.
			driveLp.width = 0;
			driveLp.height = 0;
			if (MyGlobalApp.mShowDrivingCarInListView) {
				if (((item.getStreet() != null) && (item.getStreet().length() > 0)) || ((item.getCityStateZip() != null) && (item.getCityStateZip().length() > 0)) || (item.getGeoLocationIndex() > -1)){
					driveLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					driveLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
			}			
			viewRecommHolder.globeView.setLayoutParams(globalLp);
			viewRecommHolder.couponView.setLayoutParams(couponLp);
			viewRecommHolder.menuView.setLayoutParams(menuLp);
			viewRecommHolder.videoView.setLayoutParams(videoLp);
			viewRecommHolder.adView.setLayoutParams(adLp);
			viewRecommHolder.emailView.setLayoutParams(emailLp);
			viewRecommHolder.drvingDirectionView.setLayoutParams(driveLp);

			// Daily special and happy hour start hidden; the profile entries below may reveal
			// them. Their params are applied only after that loop.
			dailySpecialLp.width = 0;
			dailySpecialLp.height = 0;
			happyHourLp.width=0;
			happyHourLp.height=0;
			
			
			// All social icons are reset to 0×0 first so recycled rows do not keep icons from the
			// previous item.
			lp = viewRecommHolder.facebookView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.facebookView.setLayoutParams(lp);

			lp = viewRecommHolder.twitterView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.twitterView.setLayoutParams(lp);

			lp = viewRecommHolder.linkedView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.linkedView.setLayoutParams(lp);

			lp = viewRecommHolder.instagramView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.instagramView.setLayoutParams(lp);

			lp = viewRecommHolder.googlePlusView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.googlePlusView.setLayoutParams(lp);

			lp = viewRecommHolder.whatsappView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			viewRecommHolder.whatsappView.setLayoutParams(lp);
			
			
			ArrayList<String> infoArray = item.getProfileList();
			if (infoArray != null && infoArray.size() > 0) {
				for (int i = 0; i < infoArray.size(); i++) {
					String record = infoArray.get(i);

					// Each profile record is "key: value". A trailing ";" is dropped and the other
					// ";" become " | ". Records without a colon or with an empty value are
					// skipped.
					int k = record.indexOf(":");
					if (k >= 0) {
						String key = record.substring(0, k).trim();
						String value = record.substring(k + 1).trim();
						if (value.endsWith(";"))
							value = value.substring(0, value.length() - 1)
									.trim();
						value = value.replaceAll(";", " | ");
						if (value == null || value.length() <= 0)
							continue;

						if (key.equalsIgnoreCase("daily specials")) {
							dailySpecialLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							dailySpecialLp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
						}else if (key.equalsIgnoreCase("happy hour")) {
							happyHourLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							happyHourLp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
						} else if (key
										.equalsIgnoreCase(getApplicationContext()
												.getString(R.string.SocialMediaSites))) {
							// Social links are split on "|" or newline. Because of the replace
							// above, a semicolon-separated list also splits here.
							String socialMedias[] = value
									.split("[|\n]");
							for (int m = 0; m < socialMedias.length; m++) {
								value = socialMedias[m].replaceAll("&nbsp;", " ").trim();
								if (value == null || value.length() <= 0)
									continue;
								// The first matching substring wins, so a value containing both
								// "facebook" and "twitter" reveals only the facebook icon. Shown
								// icons are 20 dp square.
								if (value.contains("facebook")) {
									lp = viewRecommHolder.facebookView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.facebookView
											.setLayoutParams(lp);
								} else if (value.contains("twitter")) {
									lp = viewRecommHolder.twitterView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.twitterView
											.setLayoutParams(lp);
								} else if (value.contains("linkedin")) {
									lp = viewRecommHolder.linkedView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.linkedView
											.setLayoutParams(lp);
								} else if (value.contains("instagram")) {
									lp = viewRecommHolder.instagramView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.instagramView
											.setLayoutParams(lp);
								} else if (value.contains("google")) {
									lp = viewRecommHolder.googlePlusView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.googlePlusView
											.setLayoutParams(lp);
								} else if (value.contains("wa.link")
										|| value.contains("wa.me")
										|| value.contains("whatsapp")) {
									lp = viewRecommHolder.whatsappView
											.getLayoutParams();
									lp.height = (int) (20 * metrics.density);
									lp.width = (int) (20 * metrics.density);
									viewRecommHolder.whatsappView
											.setLayoutParams(lp);
								}
							}
						}
					}
				}
			}
					
			viewRecommHolder.dailySpecialView.setLayoutParams(dailySpecialLp);
			viewRecommHolder.happyHourView.setLayoutParams(happyHourLp);
						
			lp = viewRecommHolder.decalView.getLayoutParams();
			
			String decalList = item.getMMPDecals();				
			if (decalList == null || decalList.length() <= 0) {			
				lp.height = 0;
				lp.width = 0;								
			} else {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;				
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			viewRecommHolder.decalView.setLayoutParams(lp);
			
			String fristLineString = item.getDescription();
			lp = viewRecommHolder.firstLineDescription.getLayoutParams();
			// The first description line is shown only for premium rows (level above 0) when the
			// global flag is set and the description is non-empty.
			if (MyGlobalApp.mIncludeFirstLineDescriptionInList && premiumLevel > 0 && fristLineString != null && fristLineString.length() > 0) {
				viewRecommHolder.firstLineDescription.setText(fristLineString);
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			else {
				lp.height = 0;
			}								
			viewRecommHolder.firstLineDescription.setLayoutParams(lp);
			
			view.setOnTouchListener(ProfileActivity.this);
			view.setTag(R.id.tag_touch, "q" + position);
			
			view.setPadding((int) (metrics.density * 5), 0, 0, 0);

			return view;
		}
			

		/**
		 * Keeps a reference to the caller's list rather than copying it, so changes to that list
		 * show up in getCount and getView.
		 */
		public ImprintRecommendedListAdapter(ArrayList<Imprint> items) {
			super();
			mItems = items;
			mInflater = (LayoutInflater) ProfileActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null, so callers must use their own list and the position to find the
			// item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
}

package com.calletec.android;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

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
		 
		 	    

}

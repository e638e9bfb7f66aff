package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

import ixsatro.IxsaTro;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback{
	
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;


	private FirebaseAnalytics mFirebaseAnalytics;

	ProgressBar mProgressbar;
	
	ScrollView mProfiletScrollView;		
	
	private Handler mAppDataHandler;
	LinearLayout mSearchContainerLayout;

	FragmentSearchKeyword searchInterfaceFragment;
	
	private ArrayList<ImprintAccessory> mAccessoryList;
	
	LinearLayout mMapviewFragmentContainer;
	
	ImageView mSkickyLogoImageView;
	RelativeLayout mStickyHeaderLayout;	
	
	ImageView mHomeBgImagView;
	
	TextView imprintBusinessDescTextView;
	TextView imprintDescReadMoreTextView;
   
    Imprint myImprint = null;
    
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
						String urlToCall = String.format("%s?action=get&pubid=%d&appid=%d&userid=%d", "https://api.listings.example/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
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
   
   /**
    * Posted to mAppDataHandler from the worker thread in searchImprintCategoryList, so it runs
    * where the handler's looper is. Clearing isRetrievingData here is what lets the next search
    * start a fetch; if the worker throws, this never runs and the flag stays true.
    */
   final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
       @Override
       public void run() {
    	    isRetrievingData = false;
			initImprintDetail();
			mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);
       }
   };
	String mDataRetrievedURL;
	
	boolean isRetrievingData = false;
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
	
}

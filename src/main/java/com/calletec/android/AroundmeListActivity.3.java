package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback {

    private boolean mEnableGoogleAnalytics=false;
    private Tracker mTracker=null;
    private FirebaseAnalytics mFirebaseAnalytics;
    
    private boolean mIsTabletApp=false;

    RelativeLayout mViewContainerLayout;
    RelativeLayout mMapviewContainer;
    RelativeLayout mStickyHeaderLayout;
    
    // Get the list data by using { JSONObject.getJSONArray("l") }
    ArrayList<Imprint> mImprintList;
    ArrayList<ImprintCoupon> mImprintADBannerList;
    ImprintBannerList mImprintBannerList;
    
    AlertDialog internetConnectionAlertDialog;
    
    LinearLayout mSearchContainerLayout;
    FragmentSearchKeyword searchInterfaceFragment;
    ProgressBar mProgressbar;
    ListView imprintSearchListView;
    
    int mSelectedImprintIndex;
    int mPrevScrolledImprintIndex;

    int mSearchLocationLatitudeE6;
    int mSearchLocationLongitudeE6;
    int mBottomLeftLatitudeE6;
    int mBottomLeftLongitudeE6;
    int mTopRightLatitudeE6;
    int mTopRightLongitudeE6;
    int mMapcenterLatitudeE6;
    int mMapcenterLongitudeE6;

    int mMaxTotalImprintCount;
    int dataAnnotationNumber;
    int currentPageNumber;
    
    int fetchedAnnotationNumber;
    int fetchedPageNumber;
    
    boolean isRetrievingData;
    
    private Handler mAppDataHandler;
    private boolean mIsFistTabResultNeedUpdate;
    
    final Runnable mImprintListFinishUpdateResults;

    //Setup Googole Analytics
    @Override
    protected void onStart() {
        super.onStart();
        String theGA_Id = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        // Analytics stays off for a missing, empty or placeholder tracker ID.
        if ( ( null != theGA_Id ) && ( theGA_Id.length() > 0 ) && (! theGA_Id.equalsIgnoreCase("UA-00000000-0") ) ){
        	mEnableGoogleAnalytics = true;
        	// Get tracker.
        	mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        // Start Google Analytics
        if (mEnableGoogleAnalytics){
        	GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (mEnableGoogleAnalytics){
        	GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
    }	
   
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!checkInternetConnection()) {
			mMapviewContainer.setVisibility(View.GONE);
		} else {
			mMapviewContainer.setVisibility(View.VISIBLE);
		}
		
		initilizeMap();
		
        rebrandAppLogo();
	
	// The first display always searches and clears the global refresh flag. Otherwise a search
	// runs only on request, and the banner post is shown instead.
	if (mIsFistTabResultNeedUpdate){  // Refresh the first tab when it first became visible
		MyGlobalApp.mRefreshSearch = false;
		
		searchImprintResult();
		
		mIsFistTabResultNeedUpdate  = false;
	} else if (MyGlobalApp.mRefreshSearch) {  // The tab become visible, Refresh the tab again when it is needed.
	     MyGlobalApp.mRefreshSearch = false; 
		 searchImprintResult(); //When we need to refresh the result.
	} else {
		 ShowBannerCircularPost();
	}
	
	try {

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AroundmeActivity");
			//Event Name : view_item
			//Param Key : item_category, Value : screen
			//Param Key : item_name, Value : AroundmeActivity
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		
		if (mEnableGoogleAnalytics){
            mTracker.setScreenName("AroundmeActivity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    }

	} catch (Exception ex){
		ex.printStackTrace();
	}
	
    } 
    
    @Override
    protected void onDestroy() {  
       System.gc(); 
	   super.onDestroy();	
    }
    
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
    
	@Override
	public void onConfigurationChanged(Configuration configuration) {
	    // Phones stay in portrait. Landscape, which can only happen on tablets, hides the status
	    // bar.
	    if (!mIsTabletApp){
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	    super.onConfigurationChanged(configuration);
    }
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
	    super.onActivityResult(requestCode, resultCode, data);
    }   
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	
    	switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
        	
	    	// While the search panel is open, Back hides the keyboard and the panel and restores
	    	// the result views instead of leaving. Both branches consume the key.
	    	if ( mSearchContainerLayout.getVisibility() == View.VISIBLE ){
	    		InputMethodManager inputMgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
	    		View focusedView = getCurrentFocus();
	    		if (null != focusedView) {
					inputMgr.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
	    		}
				
				searchInterfaceFragment.goBack();   
	    		
	    		mSearchContainerLayout.setVisibility(View.INVISIBLE);
	    		mViewContainerLayout.setVisibility(View.VISIBLE);
	    		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    		
	            return true;  
	    	}else{
	    		finish();
	            return true;  
	    	}
         }
     
         // Search starts a new search, then falls through to the default handling.
         case KeyEvent.KEYCODE_SEARCH: {
        	 searchImprintResult();
        	 break; 
         }
             
         default:break; 
     }
        
    return super.onKeyDown(keyCode, msg);
	}
	
	
	public int getStatusBarHeight() {
		   int result = 0;
		   // Returns 0 when the platform has no status_bar_height dimension.
		   int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		   if (resourceId > 0) {
		       result = getResources().getDimensionPixelSize(resourceId);
		   }
		   return result;
	}
	
    public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
		
		// With no connection the dialog is shown at most once at a time, and never while
		// finishing. Dialog styling errors are swallowed so the progress bar and list are still
		// reset below.
		if (!checkInternetConnection()) {
			try {
				if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
					internetConnectionAlertDialog.show();
					// set dialog message
					TextView messageView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
					if (null != messageView) {
						messageView.setGravity(Gravity.CENTER);

						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageView.getLayoutParams();
						// A 10 dp top margin converted to pixels, e.g. 20 px at density 2.0.
						params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
						messageView.setLayoutParams(params);
					}
					
					TextView title = (TextView) internetConnectionAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if (title != null) {
					       title.setGravity(Gravity.CENTER);
					}
				}
			} catch (Exception e) {
			}
			
			mProgressbar.setVisibility(View.INVISIBLE);
			imprintSearchListView.setEnabled(true);
			
			return;
		}
		
		// The flag is set here before the worker starts.
		isRetrievingData = true;
		
			(new Thread() {
				public void run() {
                 try {
					  getResponseSearchResultData(reponseUrl);
					  
					  
					  //Call getADBannerForID(ID) for the banners return from Search Result, and getADBannerFromCMS to get the remaining banners. 
					  if ( null != mImprintADBannerList ){
						  mImprintADBannerList.clear();
					  }
						  
					  // The previous list is cleared first, so any holder of the old reference
					  // also sees it empty before the new list replaces it.
					  mImprintADBannerList = new ArrayList<ImprintCoupon>(); // create a new array here
					  int numBannerWithSearch = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					  if ( null != mImprintBannerList ){
						  // A setting of zero or less means no limit; any setting above the parsed
						  // banner count is clamped to it, so the loop below never indexes past
						  // the list.
						  if ( ( numBannerWithSearch <= 0 ) || ( numBannerWithSearch > mImprintBannerList.size() ) ){
							  numBannerWithSearch = mImprintBannerList.size();
						  }
					  }else{
						  numBannerWithSearch = 0; // No banners for this search.
					  }
					  
					  ImprintBanner b;
					  ImprintCoupon theCoupon;
					  for ( int i = 0; i < numBannerWithSearch; i++ ){
						  b = mImprintBannerList.get(i);
						  // A positive banner ID is resolved by getADBannerForID; any other ID
						  // becomes a link-only coupon built from the feed fields, with "Go to
						  // URL" as its action text.
						  if ( b.getBannerID() > 0 ){
							  getADBannerForID( b.getBannerID() ); 	
						  }else{
							  theCoupon = new ImprintCoupon(b.getName(), null, null, null, null, null, 
			                                              b.getBannerID(), -1, 
			                                              null, null, null, null,
										     			  (int)b.getWidth(),(int)b.getHeight(), b.getImageUrl(), null,
										                  false, null, null, false, -1.0, -1,
			                         					  false, 
			                         			          -1,-1,-1,-1, 
			                         	                  Double.NaN, Double.NaN, 
			                     		                  -1, "Go to URL", b.getWebLink(),
			                     						  0,   0  
			                                         );
							  mImprintADBannerList.add(theCoupon);
						  }
					  }
					  
					  if ( null != mImprintBannerList ){
						  // This is the number of banners still to fetch from the CMS. It can be
						  // zero or negative when the feed already supplied enough, e.g. a setting
						  // of 3 with 5 feed banners gives -2.
						  numBannerWithSearch = ( MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH - mImprintBannerList.size() );
					  }else{
						  numBannerWithSearch = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					  }
					  getADBannerFromCMS( numBannerWithSearch );
					  
					  // Now the data is ready, ready to show it in the List view.
					  mAppDataHandler.post( mImprintListFinishUpdateResults );
                 }catch (Exception e) {
					// This runs on the worker thread, not the UI thread.
					mProgressbar.setVisibility(View.INVISIBLE);
                 }
            }
        }).start();	   
	}
	
	public void getResponseSearchResultData(String reponseUrl) {
		try {
			  URL updateURL = new URL(reponseUrl);
			  
			  HttpURLConnection conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(updateURL.openConnection());
			  
			  conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  conn.setRequestMethod("GET");
			  conn.connect();
			  
			  InputStream iStream=conn.getInputStream();
			  String mjson = IP_Methods.convertStreamToString(iStream, MyGlobalApp.ENCODING_CHARSET);
			  
			  Log.e(reponseUrl, mjson);
			  
			  //no result
			  JSONObject data = new JSONObject(mjson);
			  // Any non-null "notfound" ends parsing early. The earlier list, count and banners
			  // are left as they were.
			  if ( !data.isNull("notfound") ){
				  return;
			  }
			  mMaxTotalImprintCount = data.getInt("lct");

			  //If the server reports "nowhite" for a white page search, return an empty result
			  if ( ( MyGlobalApp.mPageSearchOptionType == 1 ) &&
				   ( MyGlobalApp.mShowYellowWhiteOption == 1 ) ){
				  if ( (data.has("nowhite")) && ! data.isNull("nowhite") ){
					   if ( data.getBoolean("nowhite") ){
						    mMaxTotalImprintCount = 0;
						    
						    	      dataAnnotationNumber = 0;
									  fetchedAnnotationNumber = 0;
									  fetchedPageNumber = 0;
									  mSelectedImprintIndex = -1;
									  mImprintList = new ArrayList<Imprint>();
							    
							       return;
					   } 
				  }	  
			  }
			  //----------End
			  
			  if ( null != mImprintBannerList ){
				  mImprintBannerList.clear();
			  }else{
				  mImprintBannerList = new ImprintBannerList();
			  }
			  
			  //-------------------Banner
			  String banner_in_feed = getApplicationContext().getString( R.string.bannerNameInFeed );

			  String banner_image_full_path = null;
			  String linktop_weblink = null;
			  String banner_name = null;
			  int banner_id = -1;
			  double banner_width = -1;
			  double banner_height = -1;
			  String banner_listingid = null;
			  
			  if ( data.has(banner_in_feed) ){
				    JSONArray j_banner = data.getJSONArray(banner_in_feed);  
				    for ( int i =0 ; i < j_banner.length(); i++ )
				    {
				        JSONObject o = j_banner.getJSONObject(i);
				    	
				        if ( o.has("name") ){
				        	banner_name = o.getString("name");
				        	if ( null != banner_name ){
				                banner_name = banner_name.replaceAll("&nbsp;"," ").trim();
				        	}
				        }else{
				        	banner_name = null;
				        }
				        
				        if ( o.has("id") ){
				        	banner_id = o.getInt("id");
				        }else{
				        	banner_id = -1;
				        }
				    	
				        if ( o.has("ban") ){
				        	// The banner file name is URL-encoded with spaces written as %20
				        	// instead of '+', and appended under "/sys/" on the image server.
				        	banner_image_full_path = String.format( Locale.getDefault(),"%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode( o.getString("ban"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") ); 	            	 
		                }else{
		                	banner_image_full_path = null;	
		                } 
					     
				        // Banners without a "ban" image are dropped. The size, link and listing
				        // fields are read only for kept banners.
				        if ( null != banner_image_full_path && ( banner_image_full_path.length() != 0 ) ){
				            if ( o.has("w") ) {
				            	banner_width = o.getDouble("w");
				            }else{
				            	banner_width = -1;
				            }

				            if ( o.has("h") ){
				            	banner_height = o.getDouble("h");
				            }else{
				            	banner_height = -1;
				            }
				   
				            if ( o.has("link") ){
				                linktop_weblink = o.getString("link");
				                // A link without an http or https scheme is treated as a
				                // server-relative path and encoded the same way as the image path.
				                boolean has_http = linktop_weblink.startsWith("http://") || linktop_weblink.startsWith("https://") ;
				                if ( ! has_http ){
				                	linktop_weblink = String.format( Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(linktop_weblink, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") );
				                }
				            }else{
				            	linktop_weblink = null;
				            }
				            
				            if ( o.has("listingid") ){
				            	banner_listingid = o.getString("listingid");
				            }else{
				            	banner_listingid = null;
				            }
				    	  	
				            //Store the banner information to the top bnners
				            mImprintBannerList.add(new ImprintBanner(banner_id, banner_name, -1, banner_image_full_path, banner_width,
				            		                                 banner_height, linktop_weblink, banner_listingid) ); 
	                     }

			       } //End Banner
				
			  } //end of if ( banner_in_feed exists )
				  
    		  //-------------------Pubid 
    		  boolean has_pubid = false;
    		  if ( data.has("pubid") ){
    			  has_pubid = true;
    		  }
    		  
			 //------------------city 
    		  JSONArray jarray_cities = null;
    		  int number_cities = 0;
    		  if ( data.has("city") ){
    			  jarray_cities = data.getJSONArray("city");
    			  number_cities = jarray_cities.length();
    		  }
              
              //--------------- display banner and imprints
              if ( 0 == currentPageNumber){ //new start to retieve data for page 0
            	
    			  if ( null != mImprintList ){
    				  mImprintList.clear();
    			  }
				  
				  mImprintList = new ArrayList<Imprint>();
				  
				  dataAnnotationNumber = 0;
				  fetchedAnnotationNumber = 0;
				  fetchedPageNumber = 0;
				  
				  mSelectedImprintIndex = -1; 
				  mPrevScrolledImprintIndex = 0;
   			  }
              
    	      if (mMaxTotalImprintCount > 0 ){    		  
		        //Get the imprint list area 
		        //box: [min_lat, min_lng, max_lat, max_lng]
				int bottomLeftLatitudeE6;
				int bottomLeftLongitudeE6;
				int topRightLatitudeE6;
				int topRightLongitudeE6;
				int mapcenterLatitudeE6;
				int mapcenterLongitudeE6;
			    // The server box is [min_lat, min_lng, max_lat, max_lng] in E6 units. It is
			    // applied only when the search location is not fixed, and its midpoint also
			    // becomes the search location. Example: latitudes 43000000 and 44000000 give a
			    // center of 43500000.
			    if ( ! MyGlobalApp.mIsSearchLocationFixed && data.has("box") ){
					
					JSONArray j_box = data.getJSONArray("box");
					bottomLeftLatitudeE6 = j_box.getInt(0);
					bottomLeftLongitudeE6 = j_box.getInt(1);
					topRightLatitudeE6 = j_box.getInt(2);
					topRightLongitudeE6 = j_box.getInt(3);
					mapcenterLatitudeE6 = (bottomLeftLatitudeE6 + topRightLatitudeE6) /2;
					mapcenterLongitudeE6 = (bottomLeftLongitudeE6 + topRightLongitudeE6) /2;
					
					mBottomLeftLatitudeE6 = bottomLeftLatitudeE6;
					mBottomLeftLongitudeE6 = bottomLeftLongitudeE6; 
					mTopRightLatitudeE6 = topRightLatitudeE6;
					mTopRightLongitudeE6 = topRightLongitudeE6;
					mMapcenterLatitudeE6 = mapcenterLatitudeE6;
					mMapcenterLongitudeE6 = mapcenterLongitudeE6;
					
					mSearchLocationLatitudeE6 = mapcenterLatitudeE6; //Here we default searchLocation from the box
					mSearchLocationLongitudeE6 = mapcenterLongitudeE6;
					
				} 
			    //end of set box

			    JSONArray jsonArray = data.getJSONArray("l");
			    
				if (null != jsonArray && jsonArray.length() > 0) {
					// There are results here!  
				} else {
					 // An empty "l" array caps the total at the entries already loaded, so paging
					 // stops.
					 mMaxTotalImprintCount = mImprintList.size();
				}
				
				//  NOTE: There may be duplicate entries in a contiguous list, so we remove duplicates
		 	    
				JSONObject jsonObj;
    		    String imprintHint;
				String currentImprintName;
				String imprintName;
				Imprint imprint;
				 
				boolean isCurrentImprintIncremental = false;
				int numAlternate;
				boolean omitDuplicateName = false;
				Imprint altImprint;
				
			    for (int i = 0; i < jsonArray.length(); i++) {
  		    	   
    		    	   jsonObj = jsonArray.getJSONObject(i);
    		    	   currentImprintName = jsonObj.getString("n").replaceAll("&nbsp;", " ").trim();  //Imprint name in each feed
    		    	   
    		    	   omitDuplicateName = false;
    		    	   // Consecutive entries with the same name, ignoring case, are merged. A
    		    	   // repeat after a non-incremental entry is marked for omission. A repeat
    		    	   // after an incremental entry replaces the previous one, and its map
    		    	   // annotation slot is given back first.
    		    	   if (mImprintList.size() > 0 ){
    		    		  imprint = mImprintList.get(mImprintList.size() - 1);
    		    		
    		    		  imprintName = imprint.getName();
    		    		  if (imprintName.equalsIgnoreCase(currentImprintName)){
    		    			 if (!isCurrentImprintIncremental){
  		    				   omitDuplicateName = true;
    		    			 }else{
   	    		    			 if ( imprint.getGeoLocationIndex() >= 0 ){
	   	    			            dataAnnotationNumber--;
	   	    		    		 }
   		    		    		//remove the current entries
	   		    		    	mImprintList.remove(mImprintList.size() - 1);
    		    			 }
    		    		  }
    		    	   }// end of (mImprintList.size() > 0)

	    		    					    	                              
                       //Get the imprints' information from search result and store them in the imprintlist.
    		    	  
    				   if ( jsonObj.has("h") ){
						imprintHint = jsonObj.getString("h").replaceAll("&nbsp;", " ").trim();
						// A one-character hint marks an incremental entry. A marked duplicate with
						// such a hint is skipped and resets the incremental state.
						if ( imprintHint.length() == 1 ){
							if (omitDuplicateName){
								isCurrentImprintIncremental = false;
								continue;
							}
							isCurrentImprintIncremental = true;
						}else{
							isCurrentImprintIncremental = false;
						}
					   }else{
						imprintHint = null;   
					   }
    		    	    
					   imprint = MyGlobalApp.parse2Imprint(jsonObj, currentImprintName, imprintHint);
					   
					   if ( null == imprint ){
						 continue;
					   }
					   
					   //parse Imprint done
					   //Add imprint
                        if ( imprint.getDistance() > -1 ){
			    		  imprint.setGeoLocationIndex(dataAnnotationNumber);
			    		  dataAnnotationNumber++;
			    		  
			    		  fetchedAnnotationNumber ++;
			    	    }
						mImprintList.add(imprint);
				  
				       //Set the alternate imprint if there exists
				        numAlternate = imprint.getNumberAlternates();
				        
				        if ( numAlternate !=0 ){
				     	  // Alternates always record their parent's position and whether they are
				     	  // last. They are added to the flat list only when the alternate count is
				     	  // negative, and they get an annotation index only with a distance above
				     	  // zero.
				     	  int parentIndex = mImprintList.size() - 1; //index of parent
				     	  
				     	  for (int j =0; j < imprint.getAlternativeListMutableArray().size(); j++)
				     	  {
				     		 altImprint = (Imprint) imprint.getAlternativeListMutableArray().get(j);
				     		
				     		 if ( null != altImprint ){
			 					 altImprint.setParentIndexAlternate(parentIndex);
			 					 altImprint.setIsLastAlternate(j == imprint.getAlternativeListMutableArray().size()-1);
					     		 if ( numAlternate < 0 ){ // Alternates are added to the list only when the count is negative
						    		   if ( altImprint.getDistance() > 0 ){
							    		  altImprint.setGeoLocationIndex( dataAnnotationNumber ); 
							    		  dataAnnotationNumber++;
							    		  
							    		  fetchedAnnotationNumber ++;
						    		   }

						    		   mImprintList.add(altImprint);
					    	     }    
				     		}
				     	  }
				       }

			    	    
				    } //end of (int i = 0; i < jsonArray.length(); i++)
    		      
        	    }//end of (mMaxTotalImprintCount > 0 ) 
    		    
    		    if ( null != mImprintList ){
    		    	mImprintList.size();
    		    } 

	    } catch (Exception e) {
    		e.printStackTrace();
    	} 
    }
	
	
}

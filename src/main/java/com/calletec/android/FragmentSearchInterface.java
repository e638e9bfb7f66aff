/*
 * Builds a search panel with a keyword field and a location field, fetches suggestion lists from
 * the search server while the user types, and hands the chosen search to the map and list screen.
 * Focusing or editing a field posts a retrieval Runnable on a main-thread Handler. That Runnable
 * builds a callback URL from MyGlobalApp settings and starts an AsyncTask, whose result fills a
 * ListView through an adapter that is also the list's click listener. Picking a suggestion,
 * pressing Enter, tapping a go button or returning from speech recognition writes the keyword or
 * location into static MyGlobalApp fields, saves them and posts mSearchImprintTask. MyGlobalApp is
 * the state shared with the rest of the app, and onResume copies it back into the views, so
 * onCreateView must have bound every view before onResume runs.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSearchInterface extends Fragment{

	/* Search Map Interface - Section 1 */
	 RelativeLayout mPageTypeContainerLayout; //keywordView
	 /**
	  * Two toggles that set MyGlobalApp.mPageSearchOptionType to 0 or 1. The selected toggle is
	  * drawn in the darker gray and the other in the lighter gray.
	  */
	 TextView mBusinessTextview,mResidentialTextview;
	 private ListView mKeywordListView;
	 private ListView mLocationListView;
	 /**
	  * Created on the UI thread in onCreateView. Every retrieval and search Runnable is posted
	  * here, which lets removeCallbacks cancel a keyword or location fetch that is still queued.
	  */
	 private Handler mAppDataHandler;
	 public Drawable mEditTextDrawablRight;
	 /**
	  * Holds the latest location suggestions. The location field's Enter handler uses its first
	  * entry.
	  */
	 ArrayList<GeoLocation> mGeoLocationList;
	 LinearLayout mInputLocationLayout;

	
	/* Search Map Interface - Section 2 */
	 ImageView mMapMicButton2,mCurrentLocationButton2, mSearchGoButton2, mStickysearchgoIconButton;
	 ImageView mStickysearchgoIconButton3;
	 LinearLayout  inputWrapperPanelLayout2,mSubSearchTypeVerticalView,mStickyInputKeywordLayout;
	 LinearLayout mStickyInputLocationLayout ;
	 EditText mSearchKeyworkEditText, mSearchLocationEditText;
	 TextView mStickyOneAppLocationtextView;
	 LinearLayout mStickyInputOneAppLocationLayout;
	 ImageView mStickyOneAppEditImage;
	 private Spinner mOneApplocationSpinner;
	 /**
	  * Skips the first onItemSelected callback, which the Spinner fires for its initial selection.
	  * App parameters therefore change only when the user actually picks an entry.
	  */
	 private boolean isFirstBound=true;
	 /**
	  * Guards the slide animation of the sub-search-type bar so scroll events cannot start a
	  * second animation before the running one ends.
	  */
	 boolean mIsAnimating=false;
	 /**
	  * While true, both retrieval Runnables return without fetching. The location task's
	  * onPostExecute sets it back to false.
	  */
	 boolean isRetrievingData=false;

	 
	 boolean mInputAnimationTop=false; /*Sticky input Mnimate*/ 
	 boolean mIsStickyHeader=true;
	 boolean mIsStickyInputKeyword=true;
	 boolean mIsStickyInputLoction=false;
	 int mIsStickySearchButtonOption=2;
	 
	 /**
	  * Takes no arguments. All of the fragment's starting state comes from MyGlobalApp.
	  */
	 public static FragmentSearchInterface newInstance() {
		 FragmentSearchInterface f = new FragmentSearchInterface();
	        return f;
	    }
	 
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	            // Passes attachToRoot as false because the fragment manager attaches the returned
	            // view itself.
	            View view = inflater.inflate(R.layout.search_interface, container, false);
	            // The selected search option uses the darker gray and the unselected one uses the
	            // lighter gray. A non-empty setting replaces each default, and the final copies
	            // are captured by the click listeners below.
	            String mWhiteColor= "#333333";// color-gray-darker
				if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length()>0){
					mWhiteColor=MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
				}
				final String finalCustomTextClor = mWhiteColor;
				String mDarkWhiteColor= "#666666";// color-gray-gray
				if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length()>0){
					mDarkWhiteColor=MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
				}
				final String finalCustomDarkerTextClor = mDarkWhiteColor;
				mAppDataHandler=new Handler();
		    	mEditTextDrawablRight = ContextCompat.getDrawable(getActivity(),R.drawable.cross_x);
		        // Bounds must be set before a Drawable can be passed to setCompoundDrawables. Here
		        // they are set to the drawable's intrinsic size.
		        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

		        
		        inputWrapperPanelLayout2 = (LinearLayout)view.findViewById(R.id.linearlayout_input_panel2);
		        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0){
		        	// Color.parseColor throws IllegalArgumentException on a malformed string. The
		        	// empty catch leaves the layout's own background in place.
		        	try{inputWrapperPanelLayout2.setBackgroundColor (Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));}catch(Exception e){}
		        }
		        // Alpha 255 makes the panel background fully opaque.
		        inputWrapperPanelLayout2.getBackground().setAlpha(255);
		        
		        mInputLocationLayout = (LinearLayout) view.findViewById(R.id.StickyInputLocationLayout);
		        mStickyInputKeywordLayout = (LinearLayout) view.findViewById(R.id.StickyInputKeywordLayout);
		        mStickyInputLocationLayout = (LinearLayout) view.findViewById(R.id.StickyInputLocationLayout);
		        
		        /*	Map Search Interface Section 1 */
				mPageTypeContainerLayout = (RelativeLayout) view.findViewById(R.id.keywordView);
				// The keyword suggestion panel starts hidden. Its visibility is the switch that
				// lets mKeywordThreadRetrieveUpdateTask run at all.
				mPageTypeContainerLayout.setVisibility(View.GONE);
				mSubSearchTypeVerticalView = (LinearLayout)view.findViewById(R.id.refine_page_type_layout);
				mBusinessTextview = (TextView)view.findViewById(R.id.business_textview);
				mResidentialTextview = (TextView)view.findViewById(R.id.residential_textview);	
				// The same mShowYellowWhiteOption flag later chooses between "/White-Pages" and
				// "/Residential" in the keyword suggestion URL, so the labels match the section
				// being searched.
				if(MyGlobalApp.mShowYellowWhiteOption==1){
					mBusinessTextview.setText("Yellow Pages");
					mResidentialTextview.setText("White Pages");
				}else{
					mBusinessTextview.setText("Business");
					mResidentialTextview.setText("Residential");	
				}
				mBusinessTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				mResidentialTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				mBusinessTextview.setOnClickListener(new View.OnClickListener() {		
					@Override 
					public void onClick(View view) {
						// Saves option 0, then swaps the two colors. Suggestions are refetched at
						// once only while the keyword panel is open, so the list follows the newly
						// chosen section.
						MyGlobalApp.mPageSearchOptionType = 0; //search what option
						MyGlobalApp.saveSearchOptionType();
						try{
							mBusinessTextview.setTextColor(Color.parseColor(finalCustomTextClor));
							mResidentialTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
						}catch(Exception e){ /* color error */}		            			
						// Removing first keeps a pending delayed fetch from also running. Without
						// it the suggestions would be fetched twice.
						mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
						if(mPageTypeContainerLayout.getVisibility()==View.VISIBLE){
							mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
						}   
					}
				});
				mResidentialTextview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Mirror of the business toggle: saves option 1 and highlights the
						// residential label instead.
						MyGlobalApp.mPageSearchOptionType = 1; //search what option
						MyGlobalApp.saveSearchOptionType();
						try{
							mBusinessTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
							mResidentialTextview.setTextColor(Color.parseColor(finalCustomTextClor));
						}catch(Exception e){ /* color error */}		            			
						mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
						if(mPageTypeContainerLayout.getVisibility()==View.VISIBLE){
							mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
						}  
					}
				});
				mKeywordListView = (ListView) view.findViewById(R.id.keyword_listView);
				mLocationListView = (ListView) view.findViewById(R.id.location_listView);
				mGeoLocationList = new ArrayList<GeoLocation>();
				// The location list stays hidden until the location field gains focus. Focus
				// changes keep at most one of the two lists visible.
				mLocationListView.setVisibility(View.GONE);
				/* Map Search Interface section 2*/
				mSearchKeyworkEditText = (EditText) view.findViewById(R.id.search_keyword_textfield);				
				mSearchKeyworkEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mSearchKeyworkEditText.setHint(MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT);
				mSearchKeyworkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						// selectAll makes new typing replace the old keyword. The keyword panel is
						// shown and the location list hidden, and suggestions for the current text
						// are fetched immediately.
						if (hasFocus) {
							mSearchKeyworkEditText.selectAll(); 
							mPageTypeContainerLayout.setVisibility(View.VISIBLE);
							mLocationListView.setVisibility(View.GONE);
							mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
						}
					}
				});
				(mSearchKeyworkEditText).addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
						// Debounce: each edit cancels the pending fetch and reschedules it 150 ms
						// later. Five keystrokes 50 ms apart therefore cause a single fetch 150 ms
						// after the last one. Text set in code also arrives here, but the task
						// returns early while the panel is hidden.
						mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
						mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask, 150);
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
				});
				
				mSearchKeyworkEditText.setOnKeyListener(new View.OnKeyListener() {
					@Override 
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						// Acts on key-down only, so the matching key-up falls through and returns
						// false. The typed text becomes the saved keyword, the panel closes and a
						// search is posted. Returning true consumes Enter so no newline is
						// inserted.
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) { 
							MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
							MyGlobalApp.saveSearchKeyword();
							mSearchKeyworkEditText.clearFocus();
							mPageTypeContainerLayout.setVisibility(View.GONE);
							hideKeyboard();
							mAppDataHandler.post(mSearchImprintTask);
							return true;
						}
						return false; 
					}
				});
				
				mSearchLocationEditText = (EditText) view.findViewById(R.id.search_location_textfield);				
				mSearchLocationEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				mSearchLocationEditText.setHint(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
				mSearchLocationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						// Mirror of the keyword field: shows the location list, hides the keyword
						// panel and fetches location suggestions at once.
						if (hasFocus) {
							mSearchLocationEditText.selectAll();
							mPageTypeContainerLayout.setVisibility(View.GONE);
							mLocationListView.setVisibility(View.VISIBLE);
							mAppDataHandler.post(mLocationThreadRetrieveUpdateTask);
						}
					}
				});
				(mSearchLocationEditText).addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
						// The same 150 ms debounce as the keyword field, for location suggestions.
						mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask);
						mAppDataHandler.postDelayed(mLocationThreadRetrieveUpdateTask, 150);
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
				});
				
				mSearchLocationEditText.setOnKeyListener(new View.OnKeyListener() {
					@Override 
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) { 
							// Enter with no suggestions is consumed and leaves the location
							// unchanged. Otherwise the first suggestion is used, not the typed
							// text. Coordinates are stored as integer microdegrees, so 18.0179
							// becomes 18017900; the int cast truncates toward zero.
							if((mGeoLocationList==null)||(mGeoLocationList.size()==0)) return true;
							GeoLocation mhomeGeoLocation=mGeoLocationList.get(0);
							MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (mhomeGeoLocation.getLat() 	* 1E6);
	        				MyGlobalApp.mSearchHomeLocationLongitudeE6= (int) (mhomeGeoLocation.getLng() 	* 1E6);
	        				MyGlobalApp.mSearchHomeLocationString= mhomeGeoLocation.getTitle();
	        				MyGlobalApp.saveSearchLocation();
	        				mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
							mSearchLocationEditText.clearFocus();
							mLocationListView.setVisibility(View.GONE);
							hideKeyboard();
							// A search is started only when a keyword already exists. Choosing a
							// location alone just updates the field.
							if((MyGlobalApp.mSearchKeyword!=null)&&(MyGlobalApp.mSearchKeyword.length()>0))
								mAppDataHandler.post(mSearchImprintTask);
							return true;
						}
						return false; 
					}
				});		
				
				mStickyInputOneAppLocationLayout = (LinearLayout) view.findViewById(R.id.StickyInputOneAppLocationLayout);
				mStickyOneAppLocationtextView = (TextView)view.findViewById(R.id.StickyOneapp_location_textview);
				mStickyOneAppLocationtextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				mStickyOneAppEditImage = (ImageView) view.findViewById(R.id.StickyOneapp_editview);
				mStickysearchgoIconButton3 = (ImageView) view.findViewById(R.id.btnStickysearchgoIcon3);
				//Location Spinner
				mOneApplocationSpinner = (Spinner) view.findViewById(R.id.llocationSpinner);
				// The Spinner is INVISIBLE, so it still takes up layout space. It is opened
				// through performClick from the location label or the edit icon.
				mOneApplocationSpinner.setVisibility(View.INVISIBLE);
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
						getActivity(), R.array.location_arrays, android.R.layout.simple_list_item_single_choice);	
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
				mOneApplocationSpinner.setAdapter(adapter); 
				// Preselects the entry whose text equals START_SEARCH_LOCATION, ignoring case.
				// With no match the Spinner stays on position 0. This initial selection is why
				// isFirstBound is needed.
				if((MyGlobalApp.START_SEARCH_LOCATION!=null)&&(MyGlobalApp.START_SEARCH_LOCATION.length()>0)){
					String[] countries = getActivity().getResources().getStringArray(R.array.location_arrays);
	            	for(int ls=0;ls<countries.length;ls++){
		            	if(countries[ls].equalsIgnoreCase(MyGlobalApp.START_SEARCH_LOCATION)){
		            		mOneApplocationSpinner.setSelection(ls);
		            		break;
		            	}
	            	}            		
	            }
				mStickyOneAppLocationtextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mOneApplocationSpinner.performClick();
					}
				});
				mStickyOneAppEditImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mOneApplocationSpinner.performClick();
					}
				});
				mStickysearchgoIconButton3.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View view) {
	    				mAppDataHandler.post(mSearchImprintTask);
	    			}
	    		});
				mOneApplocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					//Parent=Spinner view=select item
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						// On a real choice: sets PUB_ID to 1015 and DomainDeviceID to "1015.1",
						// and replaces the app and book ids only when the maps contain the
						// country. Then it stores the country, recomputes the global parameters,
						// logs a "country_select" analytics event, updates the label and asks
						// either known host activity to rebrand its logo.
						if(!isFirstBound){
			            	String country =(String)mOneApplocationSpinner.getSelectedItem();    
			            	MyGlobalApp.PUB_ID = 1015;
			            	if (MyGlobalApp.GLOBAL_APP_IDS.containsKey(country)) {
			            		MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.GLOBAL_APP_IDS.get(country);
			            	}
			            	if (MyGlobalApp.GLOBAL_BOOK_IDS.containsKey(country)) {
			            		MyGlobalApp.PUB_BOOK_ID = MyGlobalApp.GLOBAL_BOOK_IDS.get(country);
			            	}
			            	MyGlobalApp.DomainDeviceID="1015.1";		            	
			            	MyGlobalApp.START_SEARCH_LOCATION = country;
			            	MyGlobalApp.setGlobalAPPParameters();		            	
			            	FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
			            	Bundle bundle = new Bundle();
			            	bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
			            	mFirebaseAnalytics.logEvent("country_select", bundle);
			            	mStickyOneAppLocationtextView.setText(country);
			            	if(getActivity() instanceof ListMapActivity) {
								((ListMapActivity)getActivity()).rebrandAppLogo();
			            	}else if(getActivity() instanceof DealListActivity) {
								((DealListActivity)getActivity()).rebrandAppLogo();
			            	}
						}
						// Cleared after every callback, so only the first one after binding is
						// skipped.
						isFirstBound=false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}		
				});
				// onCreateView can run again for the same fragment instance when its view is
				// rebuilt. Resetting the flag makes the new Spinner's initial callback ignored as
				// well.
				isFirstBound=true;
				
				mMapMicButton2 = (ImageView) view.findViewById(R.id.mapmicbutton2);
				mCurrentLocationButton2 = (ImageView) view.findViewById(R.id.maplocationbutton2);
				mSearchGoButton2 = (ImageView) view.findViewById(R.id.btnsearchgo2);
				mStickysearchgoIconButton = (ImageView) view.findViewById(R.id.btnStickysearchgoIcon);
				// Both go buttons post the same search task as the Enter key and suggestion
				// clicks.
				mSearchGoButton2.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View view) {
	    				mAppDataHandler.post(mSearchImprintTask);
	    			}
	    		});
				mStickysearchgoIconButton.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View view) {
	    				mAppDataHandler.post(mSearchImprintTask);
	    			}
	    		});
				
					
				// The microphone gets a click listener only if some activity handles
				// ACTION_RECOGNIZE_SPEECH; otherwise it is disabled. If the query throws, the
				// button keeps its inflated state with no listener.
				try{
					PackageManager pm = getActivity().getPackageManager();
					if (pm != null) {
				    	List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
				    	if (activities.size() > 0) {
				    		mMapMicButton2.setOnClickListener(new View.OnClickListener() {
				    			@Override
				    			public void onClick(View view) {
				    				Log.e("Clicking microphone 2", "====================");
				    				// The thread only posts to the handler, so the recognizer
				    				// intent is still started on the main thread.
				    				Thread t = new Thread() {
				    				    @Override
				    				    public void run() {
				    				    	mAppDataHandler.post(mVoiceRecognitionTask);
				    				    }
				    				};
				    			    t.start();
				    				
				    			} 
				    		});			
				    	}else{ 
				    		mMapMicButton2.setEnabled(false); 
				    	}
				     }else{
				    	 mMapMicButton2.setEnabled(false); 
				     }
				 }catch(Exception copex){}
							
				
	        return view;
	    }
	    @Override
	    public void onResume(){
	    	super.onResume();
	    	// Restores both fields from MyGlobalApp, whose values other screens may have changed.
	    	// Clearing focus keeps the suggestion panels closed.
	    	mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
			mSearchKeyworkEditText.clearFocus();
			mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
			mSearchLocationEditText.clearFocus();
			String mWhiteColor= "#333333";// color-gray-darker
	        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length()>0){
	        	mWhiteColor=MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
	        }
	        final String finalCustomTextClor = mWhiteColor;
	        String mDarkWhiteColor= "#666666";// color-gray-gray
	        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length()>0){
	        	mDarkWhiteColor=MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
	        }
	        final String finalCustomDarkerTextClor = mDarkWhiteColor;
	        try{
		        // Recolors the toggles to match the saved option: 1 highlights residential, and
		        // any other value highlights business.
		        if(MyGlobalApp.mPageSearchOptionType==1){
		        	mBusinessTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
		        	mResidentialTextview.setTextColor(Color.parseColor(finalCustomTextClor));
		        }else{
		        	mBusinessTextview.setTextColor(Color.parseColor(finalCustomTextClor));
		        	mResidentialTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
		        }
	        }catch(Exception ex){}//color error
	        //refresh
	        if(MyGlobalApp.ONE_APP_SETTING){
	        	mStickyInputLocationLayout.setVisibility(View.GONE);
        		 mStickyInputOneAppLocationLayout.setVisibility(View.VISIBLE);
        		 mSearchGoButton2.setVisibility(View.GONE);
        	}else{
        		mStickyInputLocationLayout.setVisibility(View.VISIBLE);
        		mSearchGoButton2.setVisibility(View.VISIBLE);
        		mStickyInputOneAppLocationLayout.setVisibility(View.GONE);
        	}
	        // The label shows START_SEARCH_LOCATION only when PUB_ID is 1015, the value the
	        // Spinner handler sets.
	        if ((MyGlobalApp.ONE_APP_SETTING)&&(MyGlobalApp.PUB_ID==1015)){
        		mStickyOneAppLocationtextView.setText(MyGlobalApp.START_SEARCH_LOCATION);
        	}
	    }
	    /**
	     * Only delegates to the superclass.
	     */
	    public void onConfigurationChanged(Configuration newConfig) {
		    super.onConfigurationChanged(newConfig);
		    
		 }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
	    	Log.e("I ma in Fragment", "====="+resultCode);
	    	// Only request code 1234, the code mVoiceRecognitionTask uses, together with
	    	// resultCode -1 (Activity.RESULT_OK) is handled. The first recognition result is taken
	    	// and runs of spaces are collapsed, so "pizza   downtown" becomes "pizza downtown".
	    	if(requestCode!=49374 && requestCode==1234 && resultCode==-1){
				String searchKeyword=intentData.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0).replaceAll(" +", " ");
				searchKeyword.toLowerCase(Locale.getDefault());
				MyGlobalApp.mSearchKeyword=searchKeyword;
				mSearchKeyworkEditText.setText(searchKeyword);
				MyGlobalApp.saveSearchKeyword();
				mSearchKeyworkEditText.clearFocus();
				mPageTypeContainerLayout.setVisibility(View.GONE);
				hideKeyboard();
				// From here the spoken text is committed the same way as an Enter press in the
				// keyword field.
				if((MyGlobalApp.mSearchKeyword!=null)&&(MyGlobalApp.mSearchKeyword.length()>0))
					mAppDataHandler.post(mSearchImprintTask);
	    	}
	    }
	    /**
	     * Hides the keyboard for whichever view in the activity has focus. Does nothing when no
	     * view is focused.
	     */
	    private void hideKeyboard(){
			View view = getActivity().getCurrentFocus();
	        if (view != null) {
	            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        }
		}
	    /**
	     * Looks up the platform dimension by name. getIdentifier returns 0 when the name is
	     * absent, and in that case this returns 0 pixels.
	     */
	    public int getStatusBarHeight() {
	        int result = 0;
	        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	        }
	        return result;
	    }
	    
		/**
		 * Starts a free-form recognizer with an example prompt. Because startActivityForResult is
		 * called on the fragment, the result comes back to this fragment's onActivityResult with
		 * code 1234.
		 */
		final Runnable mVoiceRecognitionTask = new Runnable() {
			public void run() {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,String.format(Locale.getDefault(), "Example: %s", "Restaurants"));
				startActivityForResult(intent, 1234);
			}
		};
		/**
		 * Splits spoken text into a keyword and a location on a background thread. The lowercase
		 * copy is searched while the original is sliced, so both strings must share length and
		 * character positions. The outcome is posted to the UI handler.
		 */
		private void processVoiceContents(final String recordedText,final String recordedText_Lower_Case) {
			Thread t = new Thread() {
			    @Override
			    public void run() {
			        Looper.prepare(); //For Preparing Message Pool for the child Thread
			        
					//Patterns:   IN... NEAR... BY... AT
			        String resultRecorededText="";
					GeoLocation resultGeoLocation=null;
			        // Finds which connector occurs latest in the text. In "pizza near my house in
			        // town", " near " is at 5 and " in " at 19, so " in " wins. The surrounding
			        // spaces restrict matches to whole words.
			        String[] patterns = { " in ", " near ", " at ", " by " };
					int lastPatternLocation=-1,foundPatternIndex=-1;
					for(int i=0;i<patterns.length;i++){
						int currentPatternIndex = recordedText_Lower_Case.lastIndexOf(patterns[i]);
						if (currentPatternIndex > lastPatternLocation) {
							lastPatternLocation = currentPatternIndex;
							foundPatternIndex=i;
						}
					}
					//first check - is there a pattern
					if (lastPatternLocation >-1) {
						//it checks only last pattern 
						String searchPattern= patterns[foundPatternIndex];
						// The text before the connector becomes the keyword only if it is
						// non-empty. The text after the connector is the location query, "town" in
						// the example above.
						String searchOKeyword=recordedText.substring(0, lastPatternLocation).trim();
						if(searchOKeyword.length()>0)
							resultRecorededText = searchOKeyword;
						String lastPartResult=recordedText.substring(lastPatternLocation+searchPattern.length()).trim(); //query last
						try{
							GeoLocation mCurrentBestGuessLocation=IP_Methods.findCityGeoLocation(lastPartResult, getActivity(), MyGlobalApp.mCountryIncluded);
							if(mCurrentBestGuessLocation!=null){
								resultGeoLocation=mCurrentBestGuessLocation;
								// When the matched location names no state, the lookup is retried
								// with the part of the default home location after its first comma
								// appended. For "Springfield, IL" that part is " IL". The first
								// match is kept if the retry finds nothing.
								if(!IP_Methods.isStateNameInside(lastPartResult)){
									//Try again with Home Location State
									mCurrentBestGuessLocation=IP_Methods.findCityGeoLocation(lastPartResult+" "+MyGlobalApp.mDefaultHomeLocationString.substring(MyGlobalApp.mDefaultHomeLocationString.indexOf(",")+1), getActivity(), MyGlobalApp.mCountryIncluded);
									if(mCurrentBestGuessLocation!=null){
										resultGeoLocation=mCurrentBestGuessLocation;
									}
								}																
							}else{
								//No Location state found- Swithch Entire Phrase to Result
								resultRecorededText=recordedText;
							}
						}catch(Exception exloc){}					
					}else{	
							boolean possibleZipcodeLocation=false;
							// Without a connector, word runs are tried as locations only when a
							// state name appears. The value 1 becomes the lowest br, so a run has
							// at least br+1 = 2 words.
							lastPatternLocation = IP_Methods.isStateNameInside(recordedText_Lower_Case)?1:-1; 
							if(lastPatternLocation>0){
								String[] nonQuotedPhrasesArraySplit=recordedText_Lower_Case.split(" ");
								ArrayList<String> textQuotesPharse=new ArrayList<String>();
								// collect every run of at least two consecutive words, longest first
								for(int br=nonQuotedPhrasesArraySplit.length-1;br>=lastPatternLocation;br--){
									for(int cr=0;cr<nonQuotedPhrasesArraySplit.length;cr++){
										int howMutiedWord=br+cr;
					        			if(howMutiedWord<nonQuotedPhrasesArraySplit.length){
											String fullPhrase="";
											for(int ir=cr;ir<=howMutiedWord;ir++)
											{
												fullPhrase+=" "+nonQuotedPhrasesArraySplit[ir];						        				
						        			}													        		
											textQuotesPharse.add(fullPhrase.trim());
					        			}else {
					        				break;
					        			}
									}										
								}	
								
								// The first run that geocodes wins. It is cut out of the original
								// text, and the parts before and after it are joined as the
								// keyword. In "a b c d" with "c d" as the location, the keyword is
								// "a b".
								for(int yR=0;yR<textQuotesPharse.size();yR++){						    			    			
									GeoLocation mCurrentBestGuessLocation=IP_Methods.findCityGeoLocation(textQuotesPharse.get(yR), getActivity(), MyGlobalApp.mCountryIncluded); 
					    	    	if(mCurrentBestGuessLocation!=null){	

										String potenitalPossibleKeyword=textQuotesPharse.get(yR);
										int newQuoteKeyWordLocation=recordedText_Lower_Case.indexOf(potenitalPossibleKeyword);
										String firstPartKeyword=recordedText.substring(0, newQuoteKeyWordLocation).trim();
										String secondPartKeyworkd=recordedText.substring(newQuoteKeyWordLocation+ potenitalPossibleKeyword.length());
										if(secondPartKeyworkd.length()>0) firstPartKeyword=(firstPartKeyword+" "+secondPartKeyworkd.trim()).trim();
										if(firstPartKeyword.length()>0) resultRecorededText=firstPartKeyword;
										resultGeoLocation =mCurrentBestGuessLocation;
										possibleZipcodeLocation=true;
										break;

									}
								}
							}							
							// If no run produced a location, or no state name was found, the whole
							// spoken text is used as the keyword.
							if(!possibleZipcodeLocation){
								resultRecorededText=recordedText;
							}
							
						}		
					
					final String finalSearchRecordedText=resultRecorededText;
					final GeoLocation finalSearchGeoLocation =resultGeoLocation;
					// Views may only be touched on the handler's main thread, so the results
					// travel in final copies. The keyword is always replaced, while the location
					// is replaced only when one was found, again stored in microdegrees.
					mAppDataHandler.post(new Runnable() {
						@Override
						public void run() {
							MyGlobalApp.mSearchKeyword =finalSearchRecordedText;
							mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
							MyGlobalApp.saveSearchKeyword();
							mSearchKeyworkEditText.clearFocus();
							if(finalSearchGeoLocation!=null){
	    						GeoLocation mhomeGeoLocation=finalSearchGeoLocation;
	    						MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (mhomeGeoLocation.getLat() 	* 1E6);
	            				MyGlobalApp.mSearchHomeLocationLongitudeE6= (int) (mhomeGeoLocation.getLng() 	* 1E6);
	            				MyGlobalApp.mSearchHomeLocationString= mhomeGeoLocation.getTitle();
	            				MyGlobalApp.saveSearchLocation();
	            				mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
	    						mSearchLocationEditText.clearFocus();	    						
	    					}
						}
					});					
					Looper looper = Looper.myLooper();
					Looper.loop();
					looper.quit(); //stop the looper
			    }
			};
			t.start();
			
		}	

    /**
     * Closes whichever suggestion list is open, clears focus from both fields and hides the
     * keyboard. When both lists are already hidden it does nothing.
     */
    public void goBack(){
    	if((mPageTypeContainerLayout.getVisibility()==View.VISIBLE)||(mLocationListView.getVisibility()==View.VISIBLE)){
			mSearchKeyworkEditText.clearFocus();
			mSearchLocationEditText.clearFocus();
			mPageTypeContainerLayout.setVisibility(View.GONE);
			mLocationListView.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
		}
    }
    
    /**
     * Requesting focus fires the keyword field's focus listener, which opens the keyword panel and
     * fetches suggestions. SHOW_FORCED then opens the keyboard.
     */
    public void AddFocus()
    {
    	mSearchKeyworkEditText.requestFocus();
    	mSearchLocationEditText.clearFocus();
    	mLocationListView.setVisibility(View.GONE);
    	InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.showSoftInput(mSearchKeyworkEditText, InputMethodManager.SHOW_FORCED);

    }
    	/**
    	 * The section path depends on the option: 1 gives "/White-Pages" or "/Residential", 2
    	 * gives "/Government", and otherwise APP_SEARCH_SECTION is used if set, or nothing. The
    	 * list is disabled until onPostExecute enables it again.
    	 */
    	private Runnable mKeywordThreadRetrieveUpdateTask = new Runnable(){
			public void run() {
				if(isRetrievingData) return; 
				if(mPageTypeContainerLayout.getVisibility()!=View.VISIBLE) return;
				mKeywordListView.setEnabled(false);
				try{
					String keywordPart=mSearchKeyworkEditText.getText().toString();
					String searchAppId="";
					if(MyGlobalApp.mPageSearchOptionType==1){
						if(MyGlobalApp.mShowYellowWhiteOption==1){
							searchAppId="/White-Pages";
						}else{
							searchAppId="/Residential";
						}
					}else if (MyGlobalApp.mPageSearchOptionType==2) {
						searchAppId="/Government";
					} else {
						if((MyGlobalApp.APP_SEARCH_SECTION!=null)&&(MyGlobalApp.APP_SEARCH_SECTION.length()>0)){
							searchAppId="/"+MyGlobalApp.APP_SEARCH_SECTION;
						}
					}
					
					// Without a start location, fixed gp and pa values are used. Otherwise
					// SUB_SEARCH_LOCATION is preferred and spaces become hyphens. URLEncoder
					// produces form encoding, so "+" is replaced with "%20": "car rental" becomes
					// "car%20rental".
					if(MyGlobalApp.ONE_APP_SETTING){
						if((MyGlobalApp.START_SEARCH_LOCATION==null)||(MyGlobalApp.START_SEARCH_LOCATION.length()==0)){
							String mFullUrl = String.format("%s/callback?gp=1015.1&pa=Jamaica%s&f=what&go=%s&s=-20", MyGlobalApp.SearchServerURL,searchAppId,URLEncoder.encode(keywordPart, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							new mKeywordSearchTask().execute(mFullUrl);
							return;
						}
						String mLocationID =(MyGlobalApp.SUB_SEARCH_LOCATION!=null) && (MyGlobalApp.SUB_SEARCH_LOCATION.length()>0)?MyGlobalApp.SUB_SEARCH_LOCATION:MyGlobalApp.START_SEARCH_LOCATION;
						if(mLocationID.equals("Cayman")) mLocationID="Cayman-Islands";
						String mFullUrl = String.format("%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,mLocationID.replace(" ", "-"),searchAppId,URLEncoder.encode(keywordPart, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						new mKeywordSearchTask().execute(mFullUrl);
					}else{
							// Without the one-app setting, pa is the encoded home location string
							// and gp is DomainDeviceID.
							String mFullUrl = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),searchAppId,URLEncoder.encode(keywordPart, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							new mKeywordSearchTask().execute(mFullUrl);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}				
			}				
		};	
		/**
		 * Downloads keyword suggestions off the main thread. onPostExecute then runs on the main
		 * thread, where the list can be updated.
		 */
		private class mKeywordSearchTask extends AsyncTask<String, Void, ArrayList<String>> {
			@Override
			protected ArrayList<String> doInBackground(String... uri) {   
				return IP_Methods.getResponseKeywordData(uri[0],MyGlobalApp.ENCODING_CHARSET); 
			}
				@Override
				protected void onPostExecute(ArrayList<String> ipmmDownload) {
					// A null download becomes an empty list, so the adapter shows no rows.
					ArrayList<String> results =new ArrayList<String>(); 
					if(ipmmDownload!=null){
						results	=  new ArrayList<String>(ipmmDownload);
					}			
					// A single entry equal to this message is a notice, not a suggestion. The list
					// is emptied and an alert is shown unless the activity is finishing. The
					// dialog is adjusted after show() because its message and title views exist
					// only then.
					if ((results!=null)&&(results.size()==1)&&((String) results.get(0)).equalsIgnoreCase("No white pages in this area")){
						results =  new ArrayList<String>();
						if(!getActivity().isFinishing()){
							AlertDialog alertDialog = new AlertDialog.Builder(
									getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setTitle("No white pages in this area");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							alertDialog.show();
							TextView messageTV = (TextView) alertDialog.findViewById(android.R.id.message);
							if(messageTV!=null){
								messageTV.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageTV.getLayoutParams();
								// The 10 dp top margin is converted with the screen density, so a
								// density of 2.0 gives 20 px.
								params.topMargin=(int)(10*MyGlobalApp.mScreenDensity);
								messageTV.setLayoutParams(params);
							}
							TextView titleTV = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
							if(titleTV!=null){
								titleTV.setGravity(Gravity.CENTER);
							}
						}
						
					}				
					// A new adapter is built for each result and also serves as the list's item
					// click listener.
					KeywordListAdapter locationAdapter = new KeywordListAdapter(results);
					mKeywordListView.setOnItemClickListener(locationAdapter);
					mKeywordListView.setAdapter(locationAdapter);
					mKeywordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// A scrollState above 0 means a touch scroll or a fling, while 0 is
							// idle. Any scroll therefore hides the keyboard and unfocuses the
							// field.
							if (scrollState > 0) {
								mSearchKeyworkEditText.clearFocus();
								hideKeyboard();
							}
						}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
							// Reads the top of the first visible child. When more than 10 px of it
							// has scrolled off, the first row counts as passed. An empty list
							// throws inside the try, leaving the value at 0.
							int topFitemPosition=0;
							try{
								topFitemPosition=view.getChildAt(topFitemPosition).getTop();
								}catch(Exception ce){}
							if(topFitemPosition<-10) ++firstVisibleItem;
								try{
									if(mSubSearchTypeVerticalView==null) return;
		            				// Past the first row, the sub-search bar slides up and is set
		            				// to GONE when the animation ends. Back at the top, it slides
		            				// down and becomes VISIBLE. mIsAnimating is cleared only in
		            				// onAnimationEnd.
		            				if(firstVisibleItem>0){ 
			            				if((mSubSearchTypeVerticalView.getVisibility()!=View.GONE)&&(!mIsAnimating)){
			            					mIsAnimating=true;
				            				final Animation animationUp  = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_top);
				            				animationUp.setAnimationListener(new Animation.AnimationListener() {						            				
												@Override
												public void onAnimationStart(Animation paramAnimation) {
												}
												@Override
												public void onAnimationRepeat(Animation paramAnimation) {
												}
												@Override						
												public void onAnimationEnd(Animation paramAnimation) {
													getActivity().runOnUiThread(new Runnable(){
														public void run(){
												            mSubSearchTypeVerticalView.clearAnimation();
												            mSubSearchTypeVerticalView.setVisibility(View.GONE);	
												            mIsAnimating=false;
														}
													});
												}
											});
				            				mSubSearchTypeVerticalView.startAnimation(animationUp);
										}
			            			}else{
		            					if((mSubSearchTypeVerticalView.getVisibility()!=View.VISIBLE)&&(!mIsAnimating)){
		            						mIsAnimating=true;
		            						final Animation animationDw  = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_bottom);	
						            		animationDw.setAnimationListener(new Animation.AnimationListener() {							            				
												@Override
												public void onAnimationStart(Animation paramAnimation) {
												}
												@Override
												public void onAnimationRepeat(Animation paramAnimation) {
												}
												@Override
												public void onAnimationEnd(Animation paramAnimation) {											
													getActivity().runOnUiThread(new Runnable(){
														public void run(){
															mSubSearchTypeVerticalView.clearAnimation();
												            mSubSearchTypeVerticalView.setVisibility(View.VISIBLE);
												            mIsAnimating=false;
														}
													});
												}
											});	
						            		mSubSearchTypeVerticalView.startAnimation(animationDw);
		            					}	
			            			}
		            			}catch(Exception exa){
		            				exa.printStackTrace();
		            			}
						}
					});
					mKeywordListView.setEnabled(true);  
					}				
			}//end of class
		/**
		 * getItem returns the position, not the string. The click handler reads mItems directly.
		 */
		class KeywordListAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener{
			private final ArrayList<String> mItems;
			private final LayoutInflater mInflater;
			public KeywordListAdapter(ArrayList<String> items){
				mItems = items;
				mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			@Override
			public int getCount() { //items
				if (mItems == null) return 0;
				return mItems.size();  //# of Entries
			}
			@Override
			public Object getItem(int position) {
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				IP_Classes.ViewKeywordHolder holder;			
				// Recycled rows keep their holder under the tag_keyword key, which avoids a
				// findViewById call for each bind.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.keyword_list_row, null);
					holder = new IP_Classes.ViewKeywordHolder();
					holder.st = (TextView) convertView.findViewById(R.id.keywordSearchText);
					convertView.setTag(R.id.tag_keyword, holder);
				}else{
					holder = (IP_Classes.ViewKeywordHolder) convertView.getTag(R.id.tag_keyword);
				}
				if ((position >= 0) && (position < mItems.size())) {
					holder.st.setTypeface(MyGlobalApp.mSofiaProRegulartf);
					String strLocation=mItems.get(position);
					if (holder.st != null) holder.st.setText(strLocation);
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics); 
					// Only the first row gets a 32 dp top padding, so a density of 3 gives 96 px.
					// Other rows are reset to 0 because recycled views may carry the larger
					// padding.
					convertView.setPadding(0, position==0?(int)(32*metrics.density):0, 0, 0);
				}						
				return convertView;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A click commits the suggestion exactly like an Enter press with that text.
				MyGlobalApp.mSearchKeyword = mItems.get(position);
				mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
				MyGlobalApp.saveSearchKeyword();
				mSearchKeyworkEditText.clearFocus();
				mPageTypeContainerLayout.setVisibility(View.GONE);
				hideKeyboard();
				if((MyGlobalApp.mSearchKeyword!=null)&&(MyGlobalApp.mSearchKeyword.length()>0))
					mAppDataHandler.post(mSearchImprintTask);
			}
		}//class Adapter
		/**
		 * The location query is sent as "f=W" followed by the encoded text, so "new york" becomes
		 * "Wnew%20york". The list stays disabled until the result arrives.
		 */
		private Runnable mLocationThreadRetrieveUpdateTask = new Runnable(){
			public void run() {
				if(isRetrievingData) return; 
				if(mLocationListView.getVisibility()!=View.VISIBLE) return;
				mLocationListView.setEnabled(false);
				try{
					String currentSearchString=mSearchLocationEditText.getText().toString();
					String mFullUrl = String.format(Locale.getDefault(), "%s/callback?gp=%s&f=W%s&s=-20", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,URLEncoder.encode(currentSearchString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					new mLocationSearchTask().execute(mFullUrl);
				}catch(Exception ex){
					ex.printStackTrace();
				}				
			}				
		};		
		private class mLocationSearchTask extends AsyncTask<String, Void, ArrayList<GeoLocation>> {  
	  
			@Override
			protected ArrayList<GeoLocation> doInBackground(String... uri) {
				return IP_Methods.getResponseLocationData(uri[0],MyGlobalApp.ENCODING_CHARSET);  
			}
			@Override
			protected void onPostExecute(ArrayList<GeoLocation> entry) {				
				// mGeoLocationList receives a copy for the Enter handler, while the adapter keeps
				// the list it was given.
				isRetrievingData=false;				
				if (mGeoLocationList!=null)	mGeoLocationList.clear();				
				mGeoLocationList = new ArrayList<GeoLocation>(entry);
				GeoLocationAdapter geolocationAdapter = new GeoLocationAdapter(entry);
				mLocationListView.setOnItemClickListener(geolocationAdapter);
				mLocationListView.setAdapter(geolocationAdapter);	
				mLocationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override 
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if (scrollState > 0) {	
							mSearchLocationEditText.clearFocus();
							hideKeyboard();
						}
					}
					@Override
					public void onScroll(final AbsListView view, final int firstVisibleItem,final int visibleItemCount, final int totalItemCount){
					}
				});	
				mLocationListView.setEnabled(true);  
			}			
		}//end of class		
		/**
		 * Shows location suggestions by title. A click stores the chosen coordinates and title as
		 * the search home location.
		 */
		class GeoLocationAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener{
			private final List<GeoLocation> mItems;
			private final LayoutInflater mInflater;
			public GeoLocationAdapter(List<GeoLocation> items){
				mItems = items;
				mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			@Override
			public int getCount() { //items
				if (mItems == null) return 0;
				return mItems.size();  //# of Entries
			}
			@Override
			public Object getItem(int position) {
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				IP_Classes.ViewLocationHolder holder;			
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.location_list_row, null);
					holder = new IP_Classes.ViewLocationHolder();
					holder.st = (TextView) convertView.findViewById(R.id.locationSecondEntryText);
					convertView.setTag(R.id.tag_location, holder);  
				}else{
					holder = (IP_Classes.ViewLocationHolder) convertView.getTag(R.id.tag_location);
				}
				// A row is filled only for positions inside the list; a null entry leaves the text
				// as it was.
				if ((position >= 0) && (position < mItems.size())) { 
					holder.st.setTypeface(MyGlobalApp.mSofiaProRegulartf);
					GeoLocation mGeo=mItems.get(position);
					if ((mGeo != null) && (holder.st != null))	holder.st.setText(mGeo.getTitle());
				}						
				
				return convertView;   
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				// Saves the chosen location in microdegrees with its title and fills the field. A
				// search starts only if a keyword is already set.
				GeoLocation mhomeGeoLocation=mItems.get(position);
				MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (mhomeGeoLocation.getLat() 	* 1E6);
				MyGlobalApp.mSearchHomeLocationLongitudeE6= (int) (mhomeGeoLocation.getLng() 	* 1E6);
				MyGlobalApp.mSearchHomeLocationString= mhomeGeoLocation.getTitle();
				MyGlobalApp.saveSearchLocation();
				mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
				mSearchLocationEditText.clearFocus();
				mLocationListView.setVisibility(View.GONE);
				hideKeyboard();
				if((MyGlobalApp.mSearchKeyword!=null)&&(MyGlobalApp.mSearchKeyword.length()>0))
					mAppDataHandler.post(mSearchImprintTask);
			}
		}//class Adapter
		
		/**
		 * Tasks posted to the handler can run after the fragment is detached, when getActivity
		 * returns null. The isAdded check stops them there. A ListMapActivity host reruns its
		 * search directly; any other host gets mRefreshSearch set and a new ListMapActivity
		 * started.
		 */
		final Runnable mSearchImprintTask = new Runnable() {
			public void run() {
				if (!isAdded()) //is associated with an activity and was not detached. 
           		 return;
				mSearchLocationEditText.clearFocus();
				mSearchKeyworkEditText.clearFocus();
				hideKeyboard();
				if(getActivity() instanceof ListMapActivity) {
					((ListMapActivity)getActivity()).searchImprintResult();
				}else{
					MyGlobalApp.mRefreshSearch=true;
					if(getActivity()!=null){
						Intent mapIntent = new Intent(getActivity(), ListMapActivity.class);
						getActivity().startActivity(mapIntent);
					}
					hideKeyboard();
				}
			}
		};	
}

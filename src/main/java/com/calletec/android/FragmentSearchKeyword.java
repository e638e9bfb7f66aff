/*
 * Runs a keyword search screen: the edit box, two type buttons, recent/popular tabs and a
 * suggestion ListView. Focus, typing and button taps post one refresh Runnable on a main-thread
 * Handler. That Runnable builds a suggestion URL and starts an AsyncTask, which returns a stored
 * recent or popular list for empty input or fetches suggestions for typed text. onPostExecute then
 * binds the results through an adapter that also handles taps. A tapped suggestion, the Enter key
 * or a voice result stores the keyword in MyGlobalApp and posts mSearchImprintTask, which hands
 * off to ListMapActivity; most shared state lives in MyGlobalApp static fields.
 */
package com.calletec.android;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSearchKeyword extends Fragment{
	/**
	 * Cross icon loaded in onCreateView, with its bounds set there to its intrinsic width and
	 * height.
	 */
	public Drawable mEditTextDrawablRight;
	/**
	 * Created in onCreateView on the main thread, so every Runnable posted to it runs on the UI
	 * thread, and removeCallbacks on it can cancel a pending keyword refresh before a new one is
	 * queued.
	 */
	private Handler mAppDataHandler;
	/**
	 * Set in onAttach only when the host implements OnBackRestoreListener; otherwise it stays
	 * null, which is why each use checks for null first.
	 */
	private OnBackRestoreListener listener = null; 
	EditText mSearchKeyworkEditText; 
	ListView mKeywordListView;
	ImageView mSearchGoBackButton;
	ImageView mMapMicButton;
	TextView mSearchCancelButton;
	RelativeLayout mainKeywordView; 
	RelativeLayout mStickyInputKeywordConainerLayout;
	LinearLayout mStickyInputKeywordLayout;
	LinearLayout mSubSearchTypeVerticalView; 
	LinearLayout mSubSearchOptionTypeView;
	TextView mBusinessTextview;
	TextView mResidentialTextview;
	TextView mRecentSearchTextview;
	TextView mRecentSearchNoresultTextview;
	TextView mPopularTextview;
	/**
	 * True when empty input shows recent searches and false when it shows popular ones; set in
	 * onCreateView from whether the stored recent list is empty, changed by the two tab taps, and
	 * read by the refresh Runnable and the AsyncTask.
	 */
	boolean mIsRecentSearchOption = false;
	
	boolean mIsAnimating = false;  
	/**
	 * Checked first in mKeywordThreadRetrieveUpdateTask; while it is true the Runnable returns
	 * without touching views or querying.
	 */
	boolean isRetrievingData = false;
		
	
	public static FragmentSearchKeyword newInstance() {
		FragmentSearchKeyword fragment = new FragmentSearchKeyword();
		return fragment;
	}

	@Override
	public void onAttach(Context context){
		super.onAttach(context);     
        try {                 
            listener = (OnBackRestoreListener) context;
        } catch (ClassCastException e) {                
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_keyword_interface, container, false);
		// Fallback gray colours, replaced by MyGlobalApp's configured values when those are
		// non-null and non-empty; onResume resolves them the same way.
		String customDarkerTextClor = "#333333";
		String customTextClor = "#666666";
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0)  customDarkerTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length() > 0)  customTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
		
		mAppDataHandler = new Handler();

		Drawable originalDrawable = ContextCompat.getDrawable(getActivity(),R.drawable.cross_x);
		mEditTextDrawablRight = originalDrawable;
		mEditTextDrawablRight.setBounds(0, 0, originalDrawable.getIntrinsicWidth(), originalDrawable.getIntrinsicHeight()); 
		
		mStickyInputKeywordConainerLayout = (RelativeLayout)rootView.findViewById(R.id.StickyInputKeywordConainerLayout);
		mStickyInputKeywordLayout = (LinearLayout) rootView.findViewById(R.id.StickyInputKeywordLayout);
		mSearchGoBackButton = (ImageView) rootView.findViewById(R.id.searchBackButton);
		mSearchGoBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	// Focus is dropped and the keyboard hidden before the host activity finishes, so
            	// the soft keyboard is not left showing.
            	mSearchKeyworkEditText.clearFocus();
            	hideKeyboard();
            	getActivity().finish();
			}
		});
		
		mSearchCancelButton = (TextView) rootView.findViewById(R.id.iSearchCancelButton); 
		mSearchCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel puts back the last committed keyword from MyGlobalApp, discarding
				// whatever was typed, then asks the host to restore its views.
				mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
				mSearchKeyworkEditText.clearFocus();
	            hideKeyboard();			 	 
				if(listener != null) listener.restoreViewStates();   
			}
		});
		 
		mStickyInputKeywordLayout = (LinearLayout) rootView.findViewById(R.id.StickyInputKeywordLayout);		
		mainKeywordView = (RelativeLayout) rootView.findViewById(R.id.keywordView);
		
        mSubSearchTypeVerticalView = (LinearLayout) rootView.findViewById(R.id.refine_page_type_layout);		
        mBusinessTextview = (TextView) rootView.findViewById(R.id.business_textview);
        mResidentialTextview = (TextView) rootView.findViewById(R.id.residential_textview);
        
        mSubSearchOptionTypeView = (LinearLayout) rootView.findViewById(R.id.search_option_type_layout);
        mRecentSearchTextview = (TextView) rootView.findViewById(R.id.recent_search_textview);
        mRecentSearchNoresultTextview = (TextView) rootView.findViewById(R.id.recent_search_empty_textview);
        mPopularTextview = (TextView) rootView.findViewById(R.id.popular_search_textview);
        
        mRecentSearchTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        mRecentSearchNoresultTextview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mPopularTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                
        mSubSearchOptionTypeView.setVisibility(View.INVISIBLE);
        mRecentSearchNoresultTextview.setVisibility(View.GONE);
        
        // Starts on the recent tab, falling back to the popular tab when no recent searches are
        // stored.
        mIsRecentSearchOption = true;        
        if(MyGlobalApp.mRecentSearchList.isEmpty()){
        	mIsRecentSearchOption = false;
        }
        
        mSubSearchTypeVerticalView.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				//Does nothing, it's there to prevent click events from penetrating to the background.
 			}
 		});
        
        mSubSearchOptionTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Does nothing, it's there to prevent click events from penetrating to the background.
			}
		});
        
        mRecentSearchTextview.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 			     // The selected tab gets the black underline and black text, while the other gets
 			     // the white underline and gray text. The task then runs with an empty URL, and
 			     // with an empty edit box doInBackground returns the stored recent list without
 			     // using it.
 			     mIsRecentSearchOption = true;
 				 if(mIsRecentSearchOption){ 
 					mRecentSearchNoresultTextview.setVisibility(View.GONE);
 				 	mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_black);
 				 	mRecentSearchTextview.setTextColor(Color.BLACK);
		        	mPopularTextview.setBackgroundResource(R.drawable.bottom_line_white); 
		           	mPopularTextview.setTextColor(Color.parseColor("#939598"));
		        } 
		        else{  
		        	mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_white);
		        	mRecentSearchTextview.setTextColor(Color.parseColor("#939598"));
		        	mPopularTextview.setBackgroundResource(R.drawable.bottom_line_black); 
		           	mPopularTextview.setTextColor(Color.BLACK);
		        }					
 			    new mKeywordSearchTask().execute("");    
			}
		});
        
        mPopularTextview.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 			    // Mirror of the recent tab handler: the popular tab is marked selected, and with
 			    // empty input the task returns the stored popular list.
 			    mIsRecentSearchOption = false;
 				if(mIsRecentSearchOption){             			
 					mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_black);
 					mRecentSearchTextview.setTextColor(Color.BLACK);
 					mPopularTextview.setBackgroundResource(R.drawable.bottom_line_white); 
 				    mPopularTextview.setTextColor(Color.parseColor("#939598"));
 			    } 
 			    else{  
 			    	mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_white);
 			    	mRecentSearchTextview.setTextColor(Color.parseColor("#939598"));
 			    	mPopularTextview.setBackgroundResource(R.drawable.bottom_line_black); 
 				    mPopularTextview.setTextColor(Color.BLACK);
 			    }					 
					
 			    new mKeywordSearchTask().execute("");     
 			}
        });
        
        // A value of 1 selects the alternative labels for the two type buttons; the same flag
        // chooses the path segment the refresh Runnable appends for type 1.
        if(1 == MyGlobalApp.mShowYellowWhiteOption)
		{
			mBusinessTextview.setText("Yellow Pages");
			mResidentialTextview.setText("White Pages");
		}
		else
		{
			mBusinessTextview.setText("Business");
			mResidentialTextview.setText("Residential");
		}
		
		mBusinessTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mResidentialTextview.setTypeface(MyGlobalApp.mSofiaProBoldtf);	
		
		// Copied into final locals so the anonymous click listeners below can capture them.
		final String finalCustomDarkerTextClor = customDarkerTextClor;
		final String finalCustomTextClor = customTextClor;
		mBusinessTextview.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Type 0 is persisted, and the chosen button gets the darker colour. A malformed
 				// configured colour makes parseColor throw; that exception is swallowed and the
 				// old colours stay. Removing before posting keeps at most one refresh queued.
 				MyGlobalApp.mPageSearchOptionType = 0;  
 				MyGlobalApp.saveSearchOptionType(); 
 				try { 
 					mBusinessTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
				 	mResidentialTextview.setTextColor(Color.parseColor(finalCustomTextClor));	 		
			   	} catch (Exception e) {}
 				mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
 				mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);			
 			}
        });		
		
		mResidentialTextview.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Type 1 is persisted and the colours are swapped so this button is the darker
 				// one; the refresh is then requeued the same way as for type 0.
 				MyGlobalApp.mPageSearchOptionType = 1;   
 				MyGlobalApp.saveSearchOptionType(); 
 				try { 
 					mBusinessTextview.setTextColor(Color.parseColor(finalCustomTextClor));
				 	mResidentialTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));		 		
			   	} catch (Exception e) {}		
 				mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
 				mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);			
 			}
        });
		
		mKeywordListView = (ListView) rootView.findViewById(R.id.keyword_listView); 		
		mSearchKeyworkEditText = (EditText) rootView.findViewById(R.id.search_keyword_textfield);
        mSearchKeyworkEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                
		mSearchKeyworkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {                 
                // On gaining focus the text is selected so typing replaces it, the suggestion
                // panel is shown, and a refresh is posted at once so the list matches the current
                // text.
                if( hasFocus ){  
                	mSearchKeyworkEditText.selectAll();
                	
                	mainKeywordView.setVisibility(View.VISIBLE);                	
                	mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);                	
                }                
            }
		});
        
		
		mSearchKeyworkEditText.addTextChangedListener(new TextWatcher() {
		      public void afterTextChanged(Editable s) {
		    	  // Debounce: each edit cancels any pending refresh and reschedules it 150 ms
		    	  // later, so quickly typing five letters issues one query after the last key
		    	  // rather than five.
		    	  mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
		    	  mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask, 150);
		      }
		      public void  beforeTextChanged (CharSequence s, int start,  int count, int after){
		    	  
		      }
		      public void onTextChanged (CharSequence s, int start,  int before, int count){
		    	  
		      }
		});
	
		mSearchKeyworkEditText.setOnKeyListener(new View.OnKeyListener(){
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	// Only ACTION_DOWN of Enter is handled, so the matching key-up does not start a
		    	// second search; returning true consumes the event.
		    	if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) 
		        {
		    		// The keyword is committed and saved to MyGlobalApp before the search is
		    		// posted, because mSearchImprintTask and the result screen read it from there.
		    		MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
		    		MyGlobalApp.saveSearchKeyword();
		    		mSearchKeyworkEditText.clearFocus();
	            	hideKeyboard();			
				    mAppDataHandler.post(mSearchImprintTask);        	    		    				    				    		                
		            return true;
		        }
		        return false;
		    }
		});
		
		mMapMicButton = (ImageView) rootView.findViewById(R.id.mapmicbutton); 
		// The mic button gets a click handler only when some activity resolves
		// ACTION_RECOGNIZE_SPEECH; otherwise it is disabled, so the recognizer is never started
		// with no handler. Any exception from the lookup is swallowed and leaves the button as
		// inflated.
		try {
			PackageManager pm = getActivity().getPackageManager();
			if (pm != null) {		  
			    List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			    if (activities.size() > 0) {
			    	mMapMicButton.setOnClickListener(new View.OnClickListener() {  				
			        	@Override
			            public void onClick(View v)  {
			        			Log.e("Clicking microphone 2", "====================");
				        		// The thread only posts back to the main Handler, so the
				        		// recognizer intent is still started on the UI thread.
				        		new Thread() {
					            	public void run() {        		
					                	mAppDataHandler.post(mVoiceRecognitionTask);        		
					            	}
					            }.start();  
		        		}
			        });
				} 
			    else {
			    	mMapMicButton.setEnabled(false);
			    }
			}
			else{
				mMapMicButton.setEnabled(false);
			}
		} catch (Exception e) {}
		
		return rootView;
	}
	
	/**
	 * Starts the speech recognizer with the free-form model and an example prompt; request code
	 * 1234 is the one onActivityResult matches to use the spoken text.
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
	 * Shared final step for Enter, suggestion taps and voice input. It returns early when the
	 * fragment is detached, since getActivity would be null. Otherwise the host restores its
	 * views, then a ListMapActivity host runs the search in place; any other host sets
	 * mRefreshSearch and starts ListMapActivity.
	 */
	final Runnable mSearchImprintTask = new Runnable() {       
		public void run() {
			if(!FragmentSearchKeyword.this.isAdded()) return;
			if(listener != null){
				listener.restoreViewStates();
			}
			
			mSearchKeyworkEditText.clearFocus();			
			if(FragmentSearchKeyword.this.getActivity() instanceof ListMapActivity){
				((ListMapActivity)(FragmentSearchKeyword.this.getActivity())).searchImprintResult();
			}			
			else{
				MyGlobalApp.mRefreshSearch = true;
				if(FragmentSearchKeyword.this.getActivity() != null){
					Intent myIntent = new Intent(FragmentSearchKeyword.this.getActivity(), ListMapActivity.class);
					FragmentSearchKeyword.this.getActivity().startActivity(myIntent);
				}				
			}									    
			hideKeyboard();								    				    				    		                
		}         
    };
    
    
    /**
     * Adapter over the suggestion strings that is also the ListView's item click listener, so the
     * list it displays is the same list a tap reads from.
     */
    class KeywordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<String> mItems;      
    	            
        public KeywordListAdapter(ArrayList<String> items){     
        	mItems = items;
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows instead of failing.
            return mItems == null ? 0 : mItems.size();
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
        	View view = convertView;   
        	
            // Row recycling: a new row stores its holder under the R.id.tag_keyword tag key, and a
            // reused row reads the holder back instead of searching for the TextView again.
            if (view  == null) {
            	LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.keyword_list_row, null);
                holder = new IP_Classes.ViewKeywordHolder();
                holder.st = (TextView)view.findViewById(R.id.keywordSearchText); 
                view.setTag(R.id.tag_keyword, holder);
            }   
            else {
            	holder = (IP_Classes.ViewKeywordHolder)view.getTag(R.id.tag_keyword);
        	}
            
			// Bind the typeface and text only for positions inside the list; the row's padding is
			// also reset to zero.
			if(position >= 0 && position < mItems.size())  {
				holder.st.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				String item = mItems.get(position);
				if( holder.st != null ) 
				{
					holder.st.setText(item);
				}				
				
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                view.setPadding(0, 0, 0, 0);
			}
            return view;
        }
        
         
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tapped suggestion becomes the committed keyword, is shown in the box and saved,
            // and then the search runs, in the same order as the Enter key path.
            MyGlobalApp.mSearchKeyword = mItems.get(position);            
	        mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);	        		       
            MyGlobalApp.saveSearchKeyword();          
            mSearchKeyworkEditText.clearFocus();
            hideKeyboard();				
            mAppDataHandler.post(mSearchImprintTask);     
	            
        }
        
    }
    
    /**
     * Refresh step. Empty input shows the recent/popular tabs and hides the type buttons, while
     * typed text does the reverse. The list is disabled until onPostExecute enables it again. Path
     * segment: type 1 gives "/White-Pages" or "/Residential" depending on the label flag, type 2
     * gives "/Government", and otherwise the configured section is used if set. For example, type
     * 1 with flag 0 gives "/Residential".
     */
    private Runnable mKeywordThreadRetrieveUpdateTask = new Runnable() {         
		public void run() {
			if (isRetrievingData) return; 		
			try {				
				String searchInputTemp = mSearchKeyworkEditText.getText().toString();
				if(searchInputTemp.length() == 0){
					mSubSearchTypeVerticalView.setVisibility(View.INVISIBLE);
					mSubSearchOptionTypeView.setVisibility(View.VISIBLE);
					if(mIsRecentSearchOption){
				    	mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_black);
				    	mRecentSearchTextview.setTextColor(Color.BLACK);
				         
				    	mPopularTextview.setBackgroundResource(R.drawable.bottom_line_white); 
						mPopularTextview.setTextColor(Color.parseColor("#939598"));
					} else{
						mRecentSearchTextview.setBackgroundResource(R.drawable.bottom_line_white);
						mRecentSearchTextview.setTextColor(Color.parseColor("#939598"));
						
						mPopularTextview.setBackgroundResource(R.drawable.bottom_line_black); 
						mPopularTextview.setTextColor(Color.BLACK);
					}
				}
				else{
					mSubSearchTypeVerticalView.setVisibility(View.VISIBLE);
					mSubSearchOptionTypeView.setVisibility(View.INVISIBLE);
				}
				
				mKeywordListView.setEnabled(false);
				String subSearchListOption = "";
				
	            if(1 == MyGlobalApp.mPageSearchOptionType){
	            	if(1 == MyGlobalApp.mShowYellowWhiteOption)  subSearchListOption = "/White-Pages";
	            	else  subSearchListOption = "/Residential";
	            }
	            else if(2 == MyGlobalApp.mPageSearchOptionType){
	            	subSearchListOption = "/Government";
	            }
	            else{
	            	if(MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
	                	subSearchListOption = "/" + MyGlobalApp.APP_SEARCH_SECTION; 
                    }
	            } 
		        
			     	// Location source: with ONE_APP_SETTING and a start location,
			     	// SUB_SEARCH_LOCATION is used when set, spaces become hyphens, and "Cayman" is
			     	// mapped to "Cayman-Islands"; without a start location a fixed location is
			     	// used. Otherwise a book ID is used when present, else the encoded home
			     	// location.
			     	if(MyGlobalApp.ONE_APP_SETTING){
						if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
							String locationTemp = MyGlobalApp.START_SEARCH_LOCATION;
							if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
								locationTemp = MyGlobalApp.SUB_SEARCH_LOCATION;
							}
							if (locationTemp.equals("Cayman")) {
								locationTemp = "Cayman-Islands";
							}
							// The keyword is URL-encoded and then each "+" becomes "%20", so "car
							// rental" is sent as "car%20rental". A literal "+" typed by the user
							// was already encoded as "%2B" and is not affected.
							new mKeywordSearchTask().execute(String.format("%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20",MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, locationTemp.replace(" ", "-"), subSearchListOption, URLEncoder.encode(searchInputTemp, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") ));
						}
						else{
							new mKeywordSearchTask().execute(String.format("%s/callback?gp=1015.1&pa=Jamaica%s&f=what&go=%s&s=-20",MyGlobalApp.SearchServerURL, subSearchListOption, URLEncoder.encode(searchInputTemp, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") ));	
						}
					} 
					else {
						if(MyGlobalApp.mSearchBookID != null && MyGlobalApp.mSearchBookID.length() > 0) {
						    //to encode the parameter for search box keywords that contain character like + and - 
							new mKeywordSearchTask().execute(String.format(Locale.getDefault(), "%s/callback?gp=%s&b=%s%s&f=what&go=%s&s=-20",MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchBookID, subSearchListOption, URLEncoder.encode(searchInputTemp, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
						}
						else{  
							new mKeywordSearchTask().execute(String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&f=what&go=%s&s=-20",MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), subSearchListOption,URLEncoder.encode(searchInputTemp, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") ));
						}
					}							
			} catch (Exception e) { e.printStackTrace(); }					
		}  	
    };   
    
    /**
     * A new instance is created for each query, since an AsyncTask runs only once; doInBackground
     * runs on a worker thread and onPostExecute on the UI thread.
     */
    private class mKeywordSearchTask extends AsyncTask<String,Void,ArrayList<String> >{
    	@Override
		protected ArrayList<String>  doInBackground(String... urls) {
    		// An empty box returns the stored MyGlobalApp list directly with no network call;
    		// otherwise suggestions are fetched from the given URL.
    		if(mSearchKeyworkEditText.getText().length() == 0){
    			if(mIsRecentSearchOption)  
        			return MyGlobalApp.mRecentSearchList;
        		else
        			return MyGlobalApp.mPopularSearchList;
    		}
    		else {
    			return IP_Methods.getResponseKeywordData(urls[0], MyGlobalApp.ENCODING_CHARSET);  
    		}     			      		
       	}
       		
       	/** The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground() */
        @Override
        protected void onPostExecute(ArrayList<String>  stringPostArray) {
        	mRecentSearchNoresultTextview.setVisibility(View.GONE);
        	// The no-result notice shows only for empty input on the recent tab when no recent
        	// searches are stored.
        	if(mSearchKeyworkEditText.getText().length() == 0 && mIsRecentSearchOption  && MyGlobalApp.mRecentSearchList.size()== 0){
        		mRecentSearchNoresultTextview.setVisibility(View.VISIBLE);
        	}
        	
        	// The result is copied into a new list, so the adapter never holds MyGlobalApp's
        	// stored list itself; a null result becomes an empty list.
        	ArrayList<String> stringPostArrayTemp = new ArrayList<String>();
        	if(stringPostArray != null) {
 				stringPostArrayTemp = new ArrayList<String>(stringPostArray);
	        }
	        
 			// A single result equal, ignoring case, to the no-white-pages message is treated as a
 			// notice rather than a suggestion. The list is emptied and a dialog is shown, but only
 			// while the activity exists and is not finishing.
 			if(stringPostArrayTemp != null && stringPostArrayTemp.size() == 1 && stringPostArrayTemp.get(0).equalsIgnoreCase("No white pages in this area")){ 			     
				stringPostArrayTemp = new ArrayList<String>();
				if(FragmentSearchKeyword.this.getActivity() != null && !FragmentSearchKeyword.this.getActivity().isFinishing()){
					AlertDialog alertDialog = new AlertDialog.Builder(FragmentSearchKeyword.this.getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
		  			alertDialog.setTitle("No white pages in this area");    
		  			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {                    
			 			public void onClick(DialogInterface dialog, int which) {
			 				dialog.dismiss(); 			 								
						}
					});						
		  			alertDialog.show();				  			
					TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
					if(messageText != null){
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
						// The message gets a top margin of 10 scaled by screen density; at density
						// 2.0 that is 20 px.
						params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
						messageText.setLayoutParams(params);
					}
					
					// The dialog title view is looked up by its platform identifier name, and it
					// is centred only if that lookup finds it.
					TextView alertTitle = (TextView)alertDialog.findViewById(FragmentSearchKeyword.this.getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
					if(alertTitle != null) alertTitle.setGravity(Gravity.CENTER);
				}
			}
 			// Each result set gets a new adapter, installed as both the click listener and the
 			// adapter, so the previous results are fully replaced.
 			KeywordListAdapter adapter = new KeywordListAdapter(stringPostArrayTemp);	
			mKeywordListView.setOnItemClickListener(adapter);			
         	mKeywordListView.setAdapter(adapter);         	
         	
         	mKeywordListView.setOnScrollListener(new AbsListView.OnScrollListener() 
         	{ 		 
         		@Override 
         		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         			try { 		
     		    		view.getChildAt(0).getTop(); 		    		
     		    	} catch (Exception e) {}   		
         		} 
         		 
     			@Override 
     			public void onScrollStateChanged(AbsListView view, int scrollState){ 
     				// A touch scroll or fling drops focus and hides the keyboard so the whole list
     				// can be seen; the idle state changes nothing.
     				switch(scrollState) { 
     		           case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
     		        	   break;         
     		           case SCROLL_STATE_TOUCH_SCROLL: 
     		           case SCROLL_STATE_FLING:
     		        	   if(scrollState > 0)  {  
     		        		mSearchKeyworkEditText.clearFocus();
                            hideKeyboard(); 			    				     
	     		           }     		                     
     		           default:
     		        	   break;     
     		        }    
     		    } 
     		 
     		}); 
         	// Enables the list again after the refresh Runnable disabled it before starting this
         	// task.
         	mKeywordListView.setEnabled(true);
       }
    }
    
    
  	/**
  	 * Uses the window token of whichever view currently has focus; when nothing is focused it does
  	 * nothing.
  	 */
  	private void hideKeyboard() {        	     
  		View view = getActivity().getCurrentFocus();
        if( view != null ) {
         	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);	
	    }
    }
  	
  	/**
  	 * Looks up the platform status bar height dimension and returns 0 when that resource does not
  	 * exist.
  	 */
  	public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
  	
  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
  		super.onConfigurationChanged(newConfig);
 	}
    
    @Override
	public void onResume() {	             
         super.onResume();         
         // Putting the committed keyword back in the box fires the TextWatcher, which queues a
         // debounced refresh.
         mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
         mSearchKeyworkEditText.clearFocus();
		 
		 String customDarkerTextClor = "#333333";
		 String customTextClor = "#666666";
		 if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0) customDarkerTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
		 if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length() > 0) customTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
		 try { 
			 // Type 1 makes the residential button darker; any other stored type makes the
			 // business button darker, the same as a business tap.
			 if(1 == MyGlobalApp.mPageSearchOptionType){ 
				 mBusinessTextview.setTextColor(Color.parseColor(customTextClor));
				 mResidentialTextview.setTextColor(Color.parseColor(customDarkerTextClor));
			 }
			 else {	
				 mBusinessTextview.setTextColor(Color.parseColor(customDarkerTextClor));
				 mResidentialTextview.setTextColor(Color.parseColor(customTextClor));
			 }	
		 } catch (Exception e) {}
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {       
    	Log.e("I ma in Fragment", "=====" + resultCode);
        if (requestCode == 0xC0DE) 
        {
        } 
        else if (requestCode == 1234 && resultCode == Activity.RESULT_OK) 
        { 
            // Only an OK result for request 1234 is used. The first recognition result is taken
            // with runs of spaces collapsed, so "pizza  near me" becomes "pizza near me", and it
            // is then committed, saved and searched.
            MyGlobalApp.mSearchKeyword = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0).replaceAll(" +", " ");   
            mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
            MyGlobalApp.saveSearchKeyword();           
            mSearchKeyworkEditText.clearFocus(); 
            hideKeyboard();       
            mAppDataHandler.post(mSearchImprintTask);           
        }  
    }
    
    
    /**
     * Only drops focus and hides the keyboard; it does not navigate by itself.
     */
    public void goBack(){
    	mSearchKeyworkEditText.clearFocus(); 
        hideKeyboard();
 	}
    
    public void AddFocus(){
    	// Requesting focus fires the focus listener, which selects all text, shows the suggestion
    	// panel and posts a refresh; the soft keyboard is then shown with SHOW_FORCED.
    	mSearchKeyworkEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput( mSearchKeyworkEditText, InputMethodManager.SHOW_FORCED);
 	}
    
}

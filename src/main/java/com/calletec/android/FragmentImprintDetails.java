/*
 * Builds a read-only details screen for one Imprint that is passed in through the fragment
 * arguments. newInstance stores the Imprint as an argument Bundle, onCreate turns that Bundle back
 * into an Imprint, and onCreateView turns the Imprint into views. Categories and general profile
 * fields go into a two-column table. Web, Email and social-media links, ad images, PDF previews,
 * flyers and photos are appended in that order to a vertical layout. Each tappable view logs a
 * Firebase Analytics event and a LogEvent record, then opens ImprintWebsiteViewActivity or an
 * email chooser. The hosting activity must implement View.OnTouchListener, because every clickable
 * view gets the activity, cast to that type, as its touch listener.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps no state beyond the Imprint and two container views, and rebuilds all content from scratch
 * in each onCreateView call.
 */
public class FragmentImprintDetails extends Fragment {

	/**
	 * Vertical container for the link blocks and image galleries. Children are appended in order,
	 * and for a repeated Web, Email or social-media title they are removed from a recorded start
	 * index and rebuilt.
	 */
	LinearLayout mImprintDescriptionLayout;
	/**
	 * Table whose rows each hold two title/description cell pairs:
	 * feature_title_1/feature_description_1 and feature_title_2/feature_description_2.
	 */
	TableLayout mProfileFeatureTableLayout;
	
	/**
	 * Stays null until onCreate finds arguments. onCreateView dereferences it without a check, so
	 * the fragment has to be created through newInstance or given an equivalent argument Bundle.
	 */
	Imprint myImprint = null;
	/**
	 * The Imprint goes into the arguments rather than a field, because the framework hands the
	 * same arguments back when it recreates the fragment, and onCreate rebuilds the Imprint from
	 * them.
	 */
	public static FragmentImprintDetails newInstance(Imprint lImprint) {
		FragmentImprintDetails f = new FragmentImprintDetails();

        f.setArguments(lImprint.toBundle());
        
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // fromBundle reverses the toBundle call made in newInstance. Without arguments the
            // Imprint stays null.
            myImprint = Imprint.fromBundle(bundle);
        }
	}

	/**
	 * Only delegates to the superclass, so a configuration change triggers no rebuild of the views
	 * here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_imprint_detail, container, false);
        mImprintDescriptionLayout = view.findViewById(R.id.imprint_description_layout);
        mProfileFeatureTableLayout = view.findViewById(R.id.detail_feature_tablelayout);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int myWidth = metrics.widthPixels;
        // The shorter screen side is used so that images get the same width in portrait and
        // landscape.
        myWidth = (metrics.widthPixels > metrics.heightPixels) ? metrics.heightPixels : metrics.widthPixels; //shorter screen side in pixels
        // Subtracts 22 dp of padding twice for each side. Example: a 1080 px shorter side at
        // density 3.0 gives 1080 - 22*3.0*2 = 1080 - 132 = 948 px.
        int imageviewWidth = (int) (myWidth - 22 * metrics.density * 2); //minus padding : left & right on both sides
    	ArrayList<String> prfileList = null;
        
        ArrayList<String> categoryList = myImprint.getCategoryList();
        myImprint.getDescription();

        // Any children that the layout file declares in the two containers are dropped before the
        // generated views go in.
        mImprintDescriptionLayout.removeAllViews();
        mProfileFeatureTableLayout.removeAllViews();
        
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TextView feature_title_tv;
		TextView feature_description_tv;
		// Counts the table cells filled so far, and is shared by the category row and the profile
		// loop. An odd value means the current row_view has only its first cell filled and has not
		// yet been added to the table.
		int columnCount = 0;
		TableRow row_view = null;
	        
				// Joins every category title of two or more characters into one cell. The
				// categories always take the first cell of the first row.
				if(categoryList != null && categoryList.size() > 0){
					String categories_string = "";
					int category_count = 0;
					for(int i = 0; i < categoryList.size(); i++){
						String category_title = categoryList.get(i);
						// Skips empty and one-character entries. A null entry would throw here.
						if(category_title.length() < 2)
							continue;
						
						++category_count;
						// Example: ["Cafe", "B", "Bakery"] skips "B" and gives "Cafe<br/>Bakery"
						// with category_count 2. Html.fromHtml later turns each <br/> into a line
						// break.
						if(categories_string.length() == 0)
							categories_string = category_title;
						else
							categories_string = String.format(Locale.getDefault(), "%s<br/>%s", categories_string, category_title);
					}
					if(category_count > 0 ){
						// The row is inflated without a parent and is not added to the table yet.
						// Setting columnCount to 1 lets the first profile entry fill the second
						// cell and add the row, or lets the trailing check add it.
						row_view=(TableRow) vi.inflate(R.layout.table_row_profile_detail, null);
						feature_title_tv = row_view.findViewById(R.id.feature_title_1);
						feature_description_tv = row_view.findViewById(R.id.feature_description_1);
						
						feature_title_tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
						feature_description_tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);
						
						
						feature_title_tv.setText(R.string.Category); 
						feature_description_tv.setText(Html.fromHtml(categories_string)); 
						columnCount = 1;
					}
				}

	        // Entries are read as "Title: value; value;", with the text before the first colon as
	        // the title. Entries without a colon are ignored in both passes.
	        prfileList = myImprint.getProfileList();
			
	        if(prfileList != null && prfileList.size() > 0) {
				String profile_title = "";
				String last_profile_title = "";
				String profile_description = "", new_profile_description = "";
				String temp_profile;
				int offset1;
				String TempOnlineString = "Web";

	        	for (int i = 0; i < prfileList.size(); i++) {
	        		temp_profile = prfileList.get(i);
					offset1 = temp_profile.indexOf(":");
					if(offset1 < 0){
						continue;
					}
					new_profile_description = "";
					profile_title = temp_profile.substring(0, offset1).trim();
					// Leaves out the titles that the second pass shows as links, plus opening
					// hours. Web, Email and the hours tests are case-sensitive substring checks,
					// so "Website" is also skipped, while the social-media title must match the
					// string resource exactly, ignoring case.
					if(profile_title.contains(TempOnlineString) || profile_title.contains("Email") || profile_title.equalsIgnoreCase(getActivity().getString(R.string.SocialMediaSites)) || profile_title.contains("Hours") || profile_title.contains("hours") == true)
						continue;
					temp_profile = temp_profile.substring(offset1 + 1).trim();
					// A trailing semicolon is dropped before splitting, so it adds no empty line
					// at the end. Example: "Services: Delivery; Catering;" gives the title
					// "Services" and the value "Delivery; Catering", which becomes "Delivery<br/>
					// Catering".
					if(temp_profile.endsWith(";")){
						int nFeatureLen = temp_profile.length(); 
						temp_profile = temp_profile.substring(0, nFeatureLen - 1).trim();
					}
					new_profile_description = temp_profile.replaceAll(";", "<br/>");
					// Skips entries whose value is empty after trimming, such as "Parking:".
					if(new_profile_description == null || new_profile_description.length() <= 0 )
						continue;
					
					// Entries in sequence with the same title, ignoring case, are merged into one
					// cell instead of using a new one. Only the last title shown is compared, and
					// the category row never matches because last_profile_title starts empty.
					if(profile_title.equalsIgnoreCase(last_profile_title)){
						// same title as the previous entry: merge into the previous cell
 						if(columnCount % 2 == 0){
							mProfileFeatureTableLayout.removeViewAt(mProfileFeatureTableLayout.getChildCount() - 1);
 						}
						// The decrement cancels the increment that follows, so the merged text
						// lands in the same cell position. When the previous entry sat alone in a
						// first cell, the count goes odd -> even -> odd, so a fresh row is
						// inflated and replaces the pending row, which was never added.
						--columnCount;
						profile_description = profile_description + "<br/>" + new_profile_description;
						// Keeps the capitalisation of the first entry, because the comparison
						// ignores case.
						profile_title = last_profile_title;
					}
					else{
						profile_description = new_profile_description;
					}
					
					++columnCount;
					// Odd counts start a new row and use its first cell. Even counts fill the
					// second cell of the current row, which is added to the table once both cells
					// are set.
					if(columnCount % 2 == 1){
						row_view=(TableRow) vi.inflate(R.layout.table_row_profile_detail, null);
						feature_title_tv = row_view.findViewById(R.id.feature_title_1);
						feature_description_tv = row_view.findViewById(R.id.feature_description_1);
					}
					else{
						feature_title_tv = row_view.findViewById(R.id.feature_title_2);
						feature_description_tv = row_view.findViewById(R.id.feature_description_2);
					}
					feature_title_tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
					feature_description_tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	
					feature_title_tv.setText(profile_title); 
					feature_description_tv.setText(Html.fromHtml(profile_description)); 
					if(columnCount % 2 == 0){
						mProfileFeatureTableLayout.addView(row_view);
					}
					last_profile_title = profile_title;
				}
	        }


			// Adds a row that has only its first cell filled, including a category row with no
			// profile entries after it. When no cell was filled, the count is 0 and nothing is
			// added.
			if(columnCount % 2 == 1){
				mProfileFeatureTableLayout.addView(row_view);
			}


	        // The second pass keeps only the Web, Email and social-media entries and shows them as
	        // tappable views. Values here are joined with " | " rather than <br/>.
	        if(prfileList != null && prfileList.size() > 0) {
				String profile_title = "";
				String last_profile_title = "";
				String profile_description = "", new_profile_description = "";
				String temp_profile;
				int offset1;
				// Index in mImprintDescriptionLayout at which the views for the current title
				// begin. A repeated title removes everything from this index onward.
				int blockStart = 0;

	        	for (int i = 0; i < prfileList.size(); i++) {
	        		temp_profile = prfileList.get(i);
					offset1 = temp_profile.indexOf(":");
					if(offset1 < 0){
						continue;
					}
					new_profile_description = "";
					profile_title = temp_profile.substring(0, offset1).trim();
					// Unlike the first pass, Web and Email are accepted by substring and the
					// social-media title by an exact match that ignores case.
					if(profile_title.contains("Web") == false && profile_title.contains("Email") == false && profile_title.equalsIgnoreCase(getActivity().getString(R.string.SocialMediaSites)) == false)
						continue;
					temp_profile = temp_profile.substring(offset1 + 1).trim();
					if(temp_profile.endsWith(";")){
						int nFeatureLen = temp_profile.length(); 
						temp_profile = temp_profile.substring(0, nFeatureLen - 1).trim();
					}
					new_profile_description = temp_profile.replaceAll(";", " | ");
					if(new_profile_description == null || new_profile_description.length() <= 0 )
						continue;
					
					// Example: "Web: a.com" followed by "Web: b.com;" gives profile_description
					// "a.com\nb.com". The title and buttons made for a.com are removed, and both
					// are rebuilt from the merged text.
					if(profile_title.equalsIgnoreCase(last_profile_title)){
						// same title as the previous entry: drop its title and content views and rebuild them merged
						profile_description = profile_description + "\n" + new_profile_description;

						mImprintDescriptionLayout.removeViews(blockStart, mImprintDescriptionLayout.getChildCount() - blockStart);
					}
					else{
						profile_description = new_profile_description;
						last_profile_title = profile_title;
						// The start index is recorded before this title's first view is added, so
						// the removal on a merge covers exactly this block.
						blockStart = mImprintDescriptionLayout.getChildCount();
					}
					
					TextView profile_title_tv = new TextView(this.getActivity());
					// Uses last_profile_title, so a merged block keeps the spelling of its first
					// entry.
					profile_title_tv.setText(last_profile_title);
					profile_title_tv.setTextAppearance(getActivity(), R.style.BoldText12Appearance);
					mImprintDescriptionLayout.addView(profile_title_tv);
	
					// Link views are built only when the title equals Web, Email or the
					// social-media string exactly, ignoring case. Other titles that merely contain
					// Web or Email show only the title text.
					if(last_profile_title.equalsIgnoreCase("Web")){
	        			// Each non-empty piece becomes its own link button. &nbsp; is turned into
	        			// a space before trimming so padded values do not produce blank buttons.
	        			String [] urlAry = profile_description.split("[|\n]");
	        			// Example: "a.com | &nbsp;|b.com" splits into "a.com ", " &nbsp;" and
	        			// "b.com". The middle piece trims to empty and is skipped, leaving two
	        			// buttons.
	        			for(int j = 0; j < urlAry.length; ++j){
	        				final String webLinkURL = urlAry[j].replaceAll("&nbsp;", " ").trim();
	        				if(webLinkURL.length() <= 0)
	        					continue;
							profile_title_tv=new Button(this.getActivity());
							profile_title_tv.setText(webLinkURL);
							profile_title_tv.setTextAppearance(this.getActivity(), R.style.Blue12BoldTextAppearance);
							profile_title_tv.setGravity(Gravity.LEFT);
							profile_title_tv.setBackgroundResource(android.R.color.transparent);
							profile_title_tv.setPadding(0, 0, 0, 5);
							// The cast throws ClassCastException unless the hosting activity
							// implements View.OnTouchListener.
							profile_title_tv.setOnTouchListener((OnTouchListener)this.getActivity());
							profile_title_tv.setOnClickListener(new Button.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The click can arrive after the fragment is detached,
										// when getActivity returns null. In that case nothing is
										// logged or opened.
										if(getActivity() != null){
										FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
										Bundle businessbundle = new Bundle();
										businessbundle.putString("business_name", myImprint.getName());
										businessbundle.putString("url", webLinkURL);
										mFirebaseAnalytics.logEvent("web_clicks", businessbundle);
										
											ImprintAccessory myAccessory = new ImprintAccessory(
													"Online",
													webLinkURL,
													0,
													"profile_web",
													"profile_option_bg",
													webLinkURL
											);
											Intent finalActivity = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
											Bundle lBundle = myAccessory.toBundle();
											// The key is put with an explicit null list, whereas
											// the image handlers below pass a one-element list.
											lBundle.putStringArrayList("WebFileURLList", null);

											finalActivity.putExtras(lBundle);
											getActivity().startActivity(finalActivity);
											
											// Records the click against the imprint's section and
											// id together with the opened URL. This runs after
											// startActivity.
											LogEvent.log(MyGlobalApp.SearchServerURL, 
												MyGlobalApp.DomainDeviceID,
												myImprint.getSectionID(),
					    						7,
					    						"16",
												Integer.toString(myImprint.getImprintID()),
												webLinkURL);
			    	           }
			    				}
			    			});
							mImprintDescriptionLayout.addView(profile_title_tv);
	        			}
	    			}
					else if(last_profile_title.equalsIgnoreCase("Email")){
	        			// Splits and trims the same way as the Web block, making one button per
	        			// address.
	        			String [] urlAry = profile_description.split("[|\n]");
	        			for(int j = 0; j < urlAry.length; ++j){
	        				final String emainAddressURL = urlAry[j].replaceAll("&nbsp;", " ").trim();
	        				if(emainAddressURL.length() <= 0)
	        					continue;
							profile_title_tv=new Button(this.getActivity());
							profile_title_tv.setText(emainAddressURL);
							profile_title_tv.setTextAppearance(this.getActivity(), R.style.Blue12BoldTextAppearance);
							profile_title_tv.setGravity(Gravity.LEFT);
							profile_title_tv.setBackgroundResource(android.R.color.transparent);
							profile_title_tv.setPadding(0, 0, 0, 5);
							profile_title_tv.setOnTouchListener((OnTouchListener)this.getActivity());
							profile_title_tv.setOnClickListener(new Button.OnClickListener() {

									@Override
									public void onClick(View v) {
										FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
										Bundle businessbundle = new Bundle();
										businessbundle.putString("business_name", "About Mobile App");
										businessbundle.putString("address", emainAddressURL);
										mFirebaseAnalytics.logEvent("email_clicks", businessbundle);

										// ACTION_SEND with EXTRA_EMAIL as an array holding the
										// single address. The chooser lets the user pick a mail
										// app, and startActivity is called on the fragment here
										// instead of on the activity.
										Intent Emailintent = new Intent(Intent.ACTION_SEND);
										Emailintent.putExtra(Intent.EXTRA_EMAIL, new String[] { emainAddressURL });
										Emailintent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.emailDefaultSubject));
										Emailintent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\nSent from the Yellow Pages App");
										Emailintent.setType("text/html");
										startActivity(Intent.createChooser(Emailintent, getActivity().getString(R.string.emailSend)));
			    						
			    						LogEvent.log(MyGlobalApp.SearchServerURL, 
			    								MyGlobalApp.DomainDeviceID,
			    								myImprint.getSectionID(),
					    						7,
					    						"15",
												Integer.toString(myImprint.getImprintID()),
												emainAddressURL);
									}
			    				});
							mImprintDescriptionLayout.addView(profile_title_tv);
	        			}
	    			}
					else if(last_profile_title.equalsIgnoreCase(this.getActivity().getString(R.string.SocialMediaSites))){
						// A single social_network view is inflated for the whole block and added
						// once after the loop. Each recognised URL turns on its matching child by
						// giving it wrap_content size and a click listener.
						final LayoutInflater lin = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      	                final View v = lin.inflate(R.layout.social_network, null);
	      	                
	      	              RelativeLayout lSocialLayout;
	        			String [] urlAry = profile_description.split("[|\n]");
	        			for(int j = 0; j < urlAry.length; ++j){
	        				final String networkLinkURL = urlAry[j].replaceAll("&nbsp;", " ").trim();
	        				if(networkLinkURL.length() <= 0)
	        					continue;
  				      	   lSocialLayout = null;

  				    	   // The first matching substring wins, in the order facebook, twitter,
  				    	   // linkedin, instagram, google, WhatsApp. URLs matching none of them are
  				    	   // ignored.
  				    	   if(networkLinkURL.contains("facebook")){
	            			   lSocialLayout = v.findViewById(R.id.social_media_site_facebook_relativelayout);		      	            	 
	            		      }
	            		      else if(networkLinkURL.contains("twitter")){
 	            			   lSocialLayout = v.findViewById(R.id.social_media_site_twitter_relativelayout);		      	            	 
	            		      }
	            		      else if(networkLinkURL.contains("linkedin")){
	            			   lSocialLayout = v.findViewById(R.id.social_media_site_linkedin_relativelayout);		      	            	 
	            		      }
	            		      else if(networkLinkURL.contains("instagram")){
 	            			   lSocialLayout = v.findViewById(R.id.social_media_site_instagram_relativelayout);		      	            	 
	            		      }
	            		      else if(networkLinkURL.contains("google")){
 	            			   lSocialLayout = v.findViewById(R.id.social_media_site_googleplus_relativelayout);		      	            	 
	            		      }
	            		      else if(networkLinkURL.contains("whatsapp") || networkLinkURL.contains("wa.link") || networkLinkURL.contains("wa.me")){
 	            			   lSocialLayout = v.findViewById(R.id.social_media_site_whatsapp_relativelayout);		      	            	 
	            		      }
			      	           
  				      	   // When two URLs match the same network, the later one replaces the
  				      	   // earlier one's listener, so a tap opens only the last URL.
  				      	   if(lSocialLayout != null){
      				      	  // The cast requires the social-network child to sit directly inside
      				      	  // a LinearLayout in the social_network layout.
      				      	  LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) lSocialLayout.getLayoutParams();
     	            			lp2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
    	            			lp2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    	            			lSocialLayout.setLayoutParams(lp2);
	            			   
  				    	   lSocialLayout.setOnClickListener(new RelativeLayout.OnClickListener() {

  							@Override
  							public void onClick(View v) {
  								if(getActivity() != null){
  									FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
  									
  	    							Bundle businessbundle = new Bundle();
  	    							businessbundle.putString("business_name", myImprint.getName());
  	    							businessbundle.putString("url", networkLinkURL);
  	    							mFirebaseAnalytics.logEvent("web_clicks", businessbundle);
  	    						
   	     							// Tests the URL in the same order as the layout choice above,
   	     							// so the branch that matches here is the one that picked this
   	     							// view.
   	     							String mSocialNetworkName="", sSocialnetwork="16";
   		            		      if(networkLinkURL.contains("facebook")){
   		            		    	mSocialNetworkName="Facebook";
   		            		    	sSocialnetwork="159";
   		            		      }
   		            		      else if(networkLinkURL.contains("twitter")){
   		            		    	mSocialNetworkName="Twitter";
   		            		    	sSocialnetwork="140";
   		            		      }
   		            		      else if(networkLinkURL.contains("linkedin")){
   		            		    	mSocialNetworkName="Linkedin";
   		            		    	sSocialnetwork="142";
   		            		      }
   		            		      else if(networkLinkURL.contains("instagram")){
   		            		    	mSocialNetworkName="Instagram";
   		            		    	sSocialnetwork="145";
   		            		      }
   		            		      else if(networkLinkURL.contains("google")){
   		            		    	mSocialNetworkName="Google Plus";
   		            		    	sSocialnetwork="143";
   		            		      }
   		            		      else if(networkLinkURL.contains("whatsapp") || networkLinkURL.contains("wa.link") || networkLinkURL.contains("wa.me")){
   		            		    	mSocialNetworkName="WhatsApp";
   		            		    	sSocialnetwork="147";
   		            		      }
   	   		            		Bundle bundle = new Bundle();
   	   		            		bundle.putString("business_name", myImprint.getName());
   	   		            		bundle.putString("social_network", mSocialNetworkName);
   	   		            		mFirebaseAnalytics.logEvent("social_clicks", bundle);
   		            		      
   								LogEvent.log(MyGlobalApp.SearchServerURL, 
		        						MyGlobalApp.DomainDeviceID,
		        						myImprint.getSectionID(),
		                						7,
		                						sSocialnetwork,
		        								Integer.toString(myImprint.getImprintID()),
		        								networkLinkURL);

		     							// Unlike the Web handler, the second argument is the
		     							// business name rather than the URL.
		     							ImprintAccessory myAccessory = new ImprintAccessory(
	    								"Online",
	    								myImprint.getName(),
	    								0,
	    								"profile_web",
	    								"profile_option_bg",
	    								networkLinkURL
		     							);
		     							Intent finalActivity = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
		     							Bundle lBundle = myAccessory.toBundle();
		     							lBundle.putStringArrayList("WebFileURLList", null);

		     							finalActivity.putExtras(lBundle);
		     							getActivity().startActivity(finalActivity);
 								  }			
  							}});
  				      	   lSocialLayout.setOnTouchListener((OnTouchListener)this.getActivity());
  				      	   	}
  		      	            
	        			}

						// Added even when no URL matched. On a merge, the removal from blockStart
						// also drops this view, and a fresh one is inflated.
						mImprintDescriptionLayout.addView(v);
	    			}
				}
			}

	        // Ads come after the link blocks, under a heading that is singular or plural depending
	        // on the list size.
	        ArrayList<String> adImageList = myImprint.getADImageList();
	        if(adImageList != null && adImageList.size() > 0){
	        	int photo_image_width=(int)((double)imageviewWidth);
				TextView sectionTitle_tv=new TextView(this.getActivity());
				if(adImageList.size() > 1)
					sectionTitle_tv.setText("ADs");
				else
				sectionTitle_tv.setText("AD");
				sectionTitle_tv.setTextAppearance(this.getActivity(), R.style.BoldText12Appearance);
				mImprintDescriptionLayout.addView(sectionTitle_tv);
				
				for(int i = 0; i < adImageList.size(); ++i){
					final String imageURL = adImageList.get(i);
					
					try {
						ImageView ad_image_iv = new ImageView(this.getActivity());
						// Each image is requested at the computed width, with setAdjustViewBounds
						// keeping the aspect ratio of the view.
						BitmapManager.INSTANCE.loadBitmap(imageURL, ad_image_iv, photo_image_width, 0, true, null);
						ad_image_iv.setBackgroundResource(android.R.color.transparent);
						ad_image_iv.setPadding(0, 0, 0, 10);
						ad_image_iv.setAdjustViewBounds(true);
						ad_image_iv.setOnTouchListener((OnTouchListener)this.getActivity());
						// The URL is escaped, so quotes or angle brackets in it cannot break out
						// of the src attribute of the generated HTML.
						final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", escapeHtml(imageURL));
						ad_image_iv.setOnClickListener(new ImageView.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(getActivity() != null){
									FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
									Bundle businessbundle = new Bundle();
									businessbundle.putString("business_name", myImprint.getName());
									mFirebaseAnalytics.logEvent("ad_clicks", businessbundle);

									ImprintAccessory myAccessory = new ImprintAccessory(
											getActivity().getString(R.string.Advertisement),
											imageURL,
											0,
											"profile_menu",
											"profile_option_bg",
											String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString)
									);
									// The image URL is passed both as the second constructor
									// argument and as the only entry in WebFileURLList.
									ArrayList<String> webFileURLList = new ArrayList<>();
									webFileURLList.add(imageURL);
									Intent finalActivity = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
									Bundle lBundle = myAccessory.toBundle();
									lBundle.putStringArrayList("WebFileURLList", webFileURLList);

									finalActivity.putExtras(lBundle);
									getActivity().startActivity(finalActivity);

									LogEvent.log(MyGlobalApp.SearchServerURL, 
											MyGlobalApp.DomainDeviceID,
											myImprint.getSectionID(),
											7,
											"161",
											Integer.toString(myImprint.getImprintID()),
											imageURL);
								}
							}
						});
						mImprintDescriptionLayout.addView(ad_image_iv);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
	        }

	        ImprintBannerList flyerImageList = myImprint.getFlyerImageList();
	        ImprintBannerList pdfImageList = myImprint.getPdfImageList();
	        // A single heading covers both PDFs and flyers. It appears when either list has
	        // entries, and PDFs are listed before flyers.
	        if((pdfImageList != null && pdfImageList.size() > 0) || (flyerImageList != null && flyerImageList.size() > 0)){
				TextView sectionTitle_tv=new TextView(this.getActivity());
				sectionTitle_tv.setText("Menus | Flyers | Brochures");
				sectionTitle_tv.setTextAppearance(this.getActivity(), R.style.BoldText12Appearance);
				mImprintDescriptionLayout.addView(sectionTitle_tv);
	        }

	        if(pdfImageList != null && pdfImageList.size() > 0){
				for(int i = 0; i < pdfImageList.size(); ++i){
					ImprintBanner pdfBanner = pdfImageList.get(i);
					String imageURL = pdfBanner.getImageUrl();
					int extOffset = imageURL.lastIndexOf(".");
					if(extOffset < 0)
						extOffset = imageURL.length();
					// the PDF sits next to its preview image, shown through the Google Docs viewer
					final String pdfFileURL = String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, extOffset));

					try {
						ImageView pdf_image_iv = new ImageView(this.getActivity());
						BitmapManager.INSTANCE.loadBitmap(imageURL, pdf_image_iv, imageviewWidth, 0, true, null);
						pdf_image_iv.setBackgroundResource(android.R.color.transparent);
						pdf_image_iv.setPadding(0, 0, 0, 10);
						pdf_image_iv.setContentDescription(pdfBanner.getName());
						pdf_image_iv.setAdjustViewBounds(true);
						pdf_image_iv.setOnTouchListener((OnTouchListener)this.getActivity());
						pdf_image_iv.setOnClickListener(new ImageView.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The whole handler sits inside a try block, so an exception
								// raised while logging or starting the activity, such as one from
								// a detached fragment, is printed rather than propagated.
								try {
									FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
									Bundle businessbundle = new Bundle();
									businessbundle.putString("business_name", myImprint.getName());
									mFirebaseAnalytics.logEvent("gallery_clicks", businessbundle);

									ImprintAccessory myAccessory = new ImprintAccessory(
											"PDF",
											pdfFileURL,
											0,
											"profile_menu",
											"profile_option_bg",
											pdfFileURL
									);
									ArrayList<String> webFileURLList = new ArrayList<>();
									webFileURLList.add(pdfFileURL);
									Intent finalActivity = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
									Bundle lBundle = myAccessory.toBundle();
									lBundle.putStringArrayList("WebFileURLList", webFileURLList);

									finalActivity.putExtras(lBundle);
									getActivity().startActivity(finalActivity);

									LogEvent.log(MyGlobalApp.SearchServerURL, 
											MyGlobalApp.DomainDeviceID,
											myImprint.getSectionID(),
											7,
											"16",
											Integer.toString(myImprint.getImprintID()),
											pdfFileURL);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						});
						mImprintDescriptionLayout.addView(pdf_image_iv);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
	        }

	        if(flyerImageList != null && flyerImageList.size() > 0){
				for(int i = 0; i < flyerImageList.size(); ++i){
					ImprintBanner flyerBanner = flyerImageList.get(i);
					final String imageURL = flyerBanner.getImageUrl();

					try {
						ImageView flyer_image_iv = new ImageView(this.getActivity());
						BitmapManager.INSTANCE.loadBitmap(imageURL, flyer_image_iv, imageviewWidth, 0, true, null);
						flyer_image_iv.setBackgroundResource(android.R.color.transparent);
						flyer_image_iv.setPadding(0, 0, 0, 10);
						flyer_image_iv.setContentDescription(flyerBanner.getName());
						flyer_image_iv.setAdjustViewBounds(true);
						flyer_image_iv.setOnTouchListener((OnTouchListener)this.getActivity());
						String flyerName = flyerBanner.getName();
						// The name is set to the empty string when it is missing, because
						// escapeHtml passes its input through String.valueOf and would otherwise
						// print "null" in the alt text and caption.
						if(flyerName == null || flyerName.length() == 0)
							flyerName = "";
						// The escaped name serves both as the img alt text and as a caption below
						// the image.
						final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", escapeHtml(imageURL), escapeHtml(flyerName), escapeHtml(flyerName));
						flyer_image_iv.setOnClickListener(new ImageView.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
									Bundle businessbundle = new Bundle();
									businessbundle.putString("business_name", myImprint.getName());
									mFirebaseAnalytics.logEvent("gallery_clicks", businessbundle);

									ImprintAccessory myAccessory = new ImprintAccessory(
											"Menus | Flyers | Brochures",
											imageURL,
											0,
											"profile_menu",
											"profile_option_bg",
											String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>", phtoImageString)
									);
									ArrayList<String> webFileURLList = new ArrayList<>();
									webFileURLList.add(imageURL);
									Intent finalActivity = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
									Bundle lBundle = myAccessory.toBundle();
									lBundle.putStringArrayList("WebFileURLList", webFileURLList);

									finalActivity.putExtras(lBundle);
									getActivity().startActivity(finalActivity);

									LogEvent.log(MyGlobalApp.SearchServerURL, 
											MyGlobalApp.DomainDeviceID,
											myImprint.getSectionID(),
											7,
											"13",
											Integer.toString(myImprint.getImprintID()),
											imageURL);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						});
						mImprintDescriptionLayout.addView(flyer_image_iv);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
	        }

	        // Photos follow the flyers under their own heading and are built the same way as
	        // flyers: an escaped URL and name go into an HTML snippet that the click opens.
	        ImprintBannerList photoImageList = myImprint.getPhotoImageList();
	        if(photoImageList != null && photoImageList.size() > 0){
				TextView sectionTitle_tv=new TextView(this.getActivity());
				sectionTitle_tv.setText("Photos");
				sectionTitle_tv.setTextAppearance(this.getActivity(), R.style.BoldText12Appearance);
				mImprintDescriptionLayout.addView(sectionTitle_tv);

				for(int i = 0; i < photoImageList.size(); ++i){
					ImprintBanner photoBanner = photoImageList.get(i);
					final String imageURL = photoBanner.getImageUrl();

					try {
						ImageView photo_image_iv = new ImageView(this.getActivity());
						BitmapManager.INSTANCE.loadBitmap(imageURL, photo_image_iv, imageviewWidth, 0, true, null);
						photo_image_iv.setBackgroundResource(android.R.color.transparent);
						photo_image_iv.setPadding(0, 0, 0, 10);
						photo_image_iv.setContentDescription(photoBanner.getName());
						photo_image_iv.setAdjustViewBounds(true);
						photo_image_iv.setOnTouchListener((OnTouchListener)this.getActivity());
						String photoName = photoBanner.getName();
						if(photoName == null || photoName.length() == 0)
							photoName = "";
						final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", escapeHtml(imageURL), escapeHtml(photoName), escapeHtml(photoName));
						photo_image_iv.setOnClickListener(new ImageView.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
									Bundle businessbundle = new Bundle();
									businessbundle.putString("business_name", myImprint.getName());
									mFirebaseAnalytics.logEvent("gallert_clicks", businessbundle);

									ImprintAccessory myAccessory = new ImprintAccessory(
											"Photo",
											imageURL,
											0,
											"profile_menu",
											"profile_option_bg",
											String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString)
									);
									ArrayList<String> webFileURLList = new ArrayList<>();
									webFileURLList.add(imageURL);
									Intent finalActivity = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
									Bundle lBundle = myAccessory.toBundle();
									lBundle.putStringArrayList("WebFileURLList", webFileURLList);

									finalActivity.putExtras(lBundle);
									getActivity().startActivity(finalActivity);

									LogEvent.log(MyGlobalApp.SearchServerURL, 
											MyGlobalApp.DomainDeviceID,
											myImprint.getSectionID(),
											7,
											"13",
											Integer.toString(myImprint.getImprintID()),
											imageURL);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						});
						mImprintDescriptionLayout.addView(photo_image_iv);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						// Same handling as the other galleries: the failing photo is skipped and
						// the loop goes on.
						System.gc();
					}
				}
	        }

		return view;
	}

	/**
	 * Replaces the five HTML-special characters with entities so the text can go inside attribute
	 * values and element content. Example: a"b<c becomes a&quot;b&lt;c, and a null input comes
	 * back as the text "null".
	 */
	private static String escapeHtml(String text) {
		String value = String.valueOf(text);
		// The capacity starts at the input length, and the builder grows when entities make the
		// output longer.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}

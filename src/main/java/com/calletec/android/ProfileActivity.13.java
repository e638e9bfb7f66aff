package com.calletec.android;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener,
OnMapReadyCallback {
	
	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	RelativeLayout mOverlayMainLayout;
	ProgressBar mProgressbar;
	
	Imprint myImprint = null;
	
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
		    	String myUrl = String.format("%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s", "https://api.directory.example/ywusers/favorites.php", 
		    			MyGlobalApp.mLoginGlobalUser.getUserID(),URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
		    			URLEncoder.encode(imprintAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
		    			URLEncoder.encode(imprintPhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
		    			URLEncoder.encode(imprintParameter, MyGlobalApp.ENCODING_CHARSET));
		    	new mFavoriteSubmitTask().execute(new String[] {myUrl});
			} catch (Exception e) {
			}
		}
	} // mFavoriteGetTask
	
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
	
}

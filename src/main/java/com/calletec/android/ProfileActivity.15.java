package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Profile screen for one Imprint. Its list rows share this activity as their touch listener and
 * tag each touchable view with "p" plus the row position, so touches can be traced back to a row.
 */
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback{
	private boolean 	mEnableGoogleAnalytics = false;
	private Tracker 	mTracker = null;
    ProgressBar     mProgressbar;
    private Handler					mAppDataHandler;
    ImprintElement  mTempImprintElement;
	
	Imprint myImprint = null;
	ImprintElementList currentImprintElementList = null;
	
	private ImprintAccessory mImprintAccessory = null;
	private ArrayList<ImprintAccessory> mAccessoryList;
	
	private ImprintElement mImprintElement = null;
	private FirebaseAnalytics 			mFirebaseAnalytics;

	/**
	 * Adapter for the elements of one Imprint: extra lines, phone numbers, address, geo marker,
	 * and actions to add a contact, navigate, get directions and share.
	 */
	class ImprintElementListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final ImprintElementList mItems;
		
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
	/**
	 * Adapter over recommended Imprints. A null list is treated as empty.
	 */
	class ImprintRecommendedListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final ArrayList<Imprint> mItems;
		
		public ImprintRecommendedListAdapter(ArrayList<Imprint> list) {
			mItems = list;
			mInflater = (LayoutInflater)ProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			if (mItems == null)
				return 0;
			return mItems.size();
		}
		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the Imprint at that position.
			return position;
		}
	}
}

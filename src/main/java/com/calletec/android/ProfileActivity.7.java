package com.calletec.android;
import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
	
	ScrollView 	mProfiletScrollView;
	TextView		mKeywordTitleTextView;
	RelativeLayout 	mStickyHeaderLayout;
	LinearLayout	mSearchContainerLayout;

	ProgressBar	mProgressbar;
	
	private Handler 	mAppDataHandler = new Handler();
	
	Imprint 	myImprint = null;
	
	FragmentSearchKeyword	searchInterfaceFragment;
	
	private ImprintAccessory mImprintAccessory = null;

	ImprintElement mTempImprintElement=null;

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


}

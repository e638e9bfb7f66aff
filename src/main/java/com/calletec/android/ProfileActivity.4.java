package com.calletec.android;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
	
	Imprint myImprint = null;
	ArrayList<ImprintCoupon> myImprintCoupons;
	
	ImprintRateAndReview myImprintRate = null;
	int loadingCategoryPageNumber = 0;
	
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
				userCouponQueryString = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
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
			
			String APIRequest = String.format(Locale.getDefault(), "%s?action=get&adtypeid=2&pubid=%d&appid=%d&key=%s%s&name=%s%s&n=100000", requestURL, searchPublisherID, searchApplicationID, dealSearchKey, geoLocation, imprintName, userCouponQueryString);
			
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

	
}

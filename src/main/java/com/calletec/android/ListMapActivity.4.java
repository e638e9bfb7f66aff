package com.calletec.android;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListMapActivity extends FragmentActivity
		implements OnMapReadyCallback, View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener {

    int dataAnnotationNumber=0;
	
	/**
	 * Fetches coupon ads for every imprint from offset to the end of the list and attaches them to
	 * those imprints. Every failure, network or JSON, is caught and only printed, so imprints may
	 * be left partly updated and the caller is not told.
	 */
	public void modifyDealsImrpintList( ArrayList<Imprint> searchImprintList, int offset ) {
		String strURL;
		String httpResultString;
		
		try {
			strURL = "https://api.directory.example/api/ads/index.php";
						
			String strNames = "";
			// Names are joined with ';' after encoding, so a ';' inside a name arrives as %3B and
			// does not split it. If offset equals the list size, names is sent empty.
			for (int i=offset; i<searchImprintList.size(); i++) {
				Imprint imprint = searchImprintList.get(i);
				if(strNames.length() == 0) {
					// URLEncoder writes spaces as '+', and they are rewritten to %20 so the server
					// reads them as spaces in either decoding style.
					strNames = URLEncoder.encode(imprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
				} else {
					strNames = String.format("%s;%s", strNames, URLEncoder.encode(imprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				}
			}
			String urlParameters = String.format("names=%s", strNames);
			int pubId = MyGlobalApp.PUB_ID;
			int appId = MyGlobalApp.SEARCH_APP_ID;
			String key = MyGlobalApp.mDealSearchKey;
			
			// Both publisher 1042 and publisher 1015 with search app 14 or 17 query as publisher
			// 1042, app 1, with a fixed key instead of the global deal search key.
			if(1042 == MyGlobalApp.PUB_ID) {
				
				pubId = 1042;
				appId = 1;
				key = "YOUR_DEAL_SEARCH_KEY";
				
			} else if(1015 == MyGlobalApp.PUB_ID) {
				
				if( (14 == MyGlobalApp.SEARCH_APP_ID) || (17 == MyGlobalApp.SEARCH_APP_ID) ) {

					pubId = 1042;
					appId = 1;
					key = "YOUR_DEAL_SEARCH_KEY";
				}				
			}
			
			// The home location is stored in millionths of a degree, so 47606200 becomes 47.6062.
			double userLatitude = MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1e6;
			
			double userLongitude = MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1e6;
			
		    // Locale.US keeps '.' as the decimal separator in lat and lng whatever the device
		    // locale is. The query names go in the POST body, not in this URL.
		    String strNestedQueryString = String.format(Locale.US, "%s?action=get&adtypeid=2&pubid=%d&appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=100000", 
		    		strURL,pubId,appId,MyGlobalApp.mLoginGlobalUser.getUserID(),userLatitude,userLongitude,key );
		    
		    // This formatter is never read in the method.
		    SimpleDateFormat    formatter = new SimpleDateFormat ("MM/dd/yyyy hh:mm:ss");
		    HttpURLConnection connection;
		    
		    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(strNestedQueryString).openConnection());
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");

            // The body must be written and closed before getInputStream, which sends the request
            // and waits for the response.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(urlParameters);
            writer.flush();
            writer.close();

            InputStream inputStream = connection.getInputStream();

            httpResultString = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jObject = new JSONObject(httpResultString);
            // getString throws if "status" is absent, which ends the whole update through the
            // catch below. Any status other than success leaves every imprint unchanged.
            String status = jObject.getString("status");
            if(status.equalsIgnoreCase("success")) {
            	JSONArray dataArray = jObject.getJSONArray("result");
            	if(dataArray.length() > 0) {
            		// one array of coupons per requested imprint, in request order
            		for(int i=0; i<dataArray.length(); i++) {
            			// The result array is matched to imprints by position from offset. An
            			// array longer than the names sent throws IndexOutOfBounds in the middle
            			// of the loop, and the imprints already filled keep their coupons.
            			Imprint imprint = searchImprintList.get(offset+i);
            			ImprintCouponList couponList = new ImprintCouponList();
            			
            			JSONArray couponArray = dataArray.getJSONArray(i);
			            for(int k=0; k<couponArray.length(); k++) {
	                		JSONObject jsonResult = couponArray.getJSONObject(k);
	                		String name;
	                		int nID;
	                		int headingID;
	                		int nBookID;
	                		String heading;
	                		String phone; 
	                		String headline;
	                		String copytext;
	                		String startDate; // start date of ad
	                		String stopDate; // stop date of ad
	                		int    nAdUniqueID; // unique ID of ad
	                		int    nAdTypeID; // type ID of an ad
	                		int nWidth; // width of an ad
	                		int nHeight; // height of an ad
	                		String strImageHref; // image url of an ad
	                		String adType;
	                		boolean hasQR; // if true, ad contains a QR code
	                		String strSearchCities; // cities in which the listing is found
	                		boolean boolIsSponsoredListing;
	                		String strLastModified; // last modified date and time
	                		double nDistanceFromOrigin;
	                		String address;
	                		String city;
	                		String state;
	                		double latitude;
	                		double longitude;
	                		String coordinate;
	                		int nLevel;
	                		int nMarkerNumber;
	                		boolean boolIsLoginRequired;
	                		int nAdLevel;
	                		String action, url;
	                		int nPosition;
	                		int nAppID;
	                		
	                		// Optional fields fall back to 0, -1, false or null when absent. adid,
	                		// adtype and lastmodified are required, so a coupon missing any of
	                		// them aborts the rest of the update.
	                		if(jsonResult.has("id")) {
		                		nID = jsonResult.getInt("id");
                			} else {
                				nID = 0;
                			}
	                		if(jsonResult.has("headingid")) {
		                		headingID = jsonResult.getInt("headingid");
                			} else {
                				headingID = 0;
                			}
	                		if(jsonResult.has("bookid")) {
		                		nBookID = jsonResult.getInt("bookid");
                			} else {
                				nBookID = 0;
                			}
                			if(jsonResult.has("name")) {
		                		name = jsonResult.getString("name").replaceAll("&nbsp;","").trim();
                			} else {
                				name = null;
                			}
                			if(jsonResult.has("heading")) {
		                		heading = jsonResult.getString("heading").replaceAll("&nbsp;","").trim();
                			} else {
                				heading = null;
                			}
                			if(jsonResult.has("phone")) {
		                		phone = jsonResult.getString("phone");
					        } else {
					        	phone = null;
					        }
			                if(jsonResult.has("headline")) {
			                	headline = jsonResult.getString("headline");
			                } else {
			                	headline = null;
			                }
			                if(jsonResult.has("copytext")) {
			                	copytext = jsonResult.getString("copytext");
			                	// The server can send the text "null" in place of a JSON null, and
			                	// it is treated as no copy text.
			                	if((copytext != null) && copytext.equalsIgnoreCase("null")) {
			                		copytext = null;
			                	}
			                } else {
			                	copytext = null;
			                }
			                if(jsonResult.has("startdate")) {
			                	startDate = jsonResult.getString("startdate");
			                } else {
			                	startDate = null;
			                }
			                if(jsonResult.has("enddate")) {
			                	stopDate = jsonResult.getString("enddate");
			                } else {
			                	stopDate = null;
			                }
			                nAdUniqueID = jsonResult.getInt("adid");
			                if(jsonResult.has("adtypeid")) {
			                	nAdTypeID = jsonResult.getInt("adtypeid");
			                } else {
			                	nAdTypeID = -1;
			                }
			                adType = jsonResult.getString("adtype");
			                if(jsonResult.has("hasqr")) {
			                	hasQR = (jsonResult.getInt("hasqr") > 0);
			                } else {
			                	hasQR = false;
			                }
			                if(jsonResult.has("sponsored")) {
			                	boolIsSponsoredListing = jsonResult.getInt("sponsored") > 0;
			                } else {
			                	boolIsSponsoredListing = false;
			                }
			                if(jsonResult.has("searchcities")) {
			                	strSearchCities = jsonResult.getString("searchcities");
			                } else {
			                	strSearchCities = null;
			                }
			                // When searchcities is empty, the book name is used instead, and
			                // "NONE" means no cities.
			                if((strSearchCities == null) || (strSearchCities.length() == 0)) {
			                	if(jsonResult.has("book")) {
				                	strSearchCities = jsonResult.getString("book");
				                	if((strSearchCities != null) && strSearchCities.equalsIgnoreCase("NONE")) {
				                		strSearchCities = null;
				                	}
				                }
			                }
			                strLastModified = jsonResult.getString("lastmodified");
			                if(jsonResult.has("distance")) {
			                	nDistanceFromOrigin = jsonResult.getDouble("distance");
			                } else {
			                	nDistanceFromOrigin = -1;
			                }
			                if(jsonResult.has("address")) {
			                	address = jsonResult.getString("address");
			                } else {
			                	address = null;
			                }
			                if(jsonResult.has("city")) {
			                	city = jsonResult.getString("city");
			                } else {
			                	city = null;
			                }
			                if(jsonResult.has("state")) {
			                	state = jsonResult.getString("state");
			                } else {
			                	state = null;
			                }
			                // The city becomes "city state", or just the state when the city is
			                // empty. It stays null when both are missing.
			                if((city == null) || (city.length() == 0)) {
			                	city = state;
			                } else {
			                	if((state != null) && (state.length() > 0)) {
			                		city = String.format("%s %s", city, state);
			                	}
			                }
			                latitude = Double.NaN;
			                if(jsonResult.has("lat")) {
			                	latitude = jsonResult.getDouble("lat");
			                }
			                longitude = Double.NaN;
			                if(jsonResult.has("lng")) {
			                	longitude = jsonResult.getDouble("lng");
			                }
			                // Only coupons with a non-negative distance and both coordinates get a
			                // map marker number. The numbers come from dataAnnotationNumber, which
			                // runs across all calls and is never reset here, so they stay unique
			                // for the life of the activity.
			                if((nDistanceFromOrigin >= 0) && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
			                	coordinate = String.format(Locale.US, "%f,%f", latitude, longitude);
			                	nMarkerNumber = dataAnnotationNumber;
			                	dataAnnotationNumber++;
			                } else {
			                	coordinate = null;
			                	nMarkerNumber = -1;
			                }
			                if(jsonResult.has("loginrequired")) {
			                	boolIsLoginRequired = jsonResult.getInt("loginrequired") > 0;
			                } else {
			                	boolIsLoginRequired = false;
			                }
			                // nLevel and nAdLevel read the same "level" field and differ only in
			                // their default when it is absent, 1 against 0.
			                if(jsonResult.has("level")) {
			                	nLevel = jsonResult.getInt("level");
			                } else {
			                	nLevel = 1;
			                }
			                if(jsonResult.has("level")) {
			                	nAdLevel = jsonResult.getInt("level");
			                } else {
			                	nAdLevel = 0;
			                }
			                if(jsonResult.has("imagehref")) {
			                	strImageHref = jsonResult.getString("imagehref");
			                	// A relative image path is made absolute against the API host.
			                	// Absolute URLs on the listings host, in the three spellings, are
			                	// moved to the HTTPS API host. Other absolute URLs are kept as
			                	// they are.
			                	if(!strImageHref.startsWith("https://") && !strImageHref.startsWith("http://")) {
				        			strImageHref = String.format("https://api.directory.example/%s", strImageHref);
				        		} else {
				        			strImageHref = strImageHref.replace("http://www.listings.example", "https://api.directory.example");
				        			strImageHref = strImageHref.replace("https://www.listings.example", "https://api.directory.example");
				        			strImageHref = strImageHref.replace("http://listings.example", "https://api.directory.example");
				        		}
			                } else {
			                	strImageHref = null;
			                }
			                if(jsonResult.has("width")) {
			                	nWidth = jsonResult.getInt("width");
			                } else {
			                	nWidth = -1;
			                }
			                if(jsonResult.has("height")) {
			                	nHeight = jsonResult.getInt("height");
			                } else {
			                	nHeight = -1;
			                }
			                if(jsonResult.has("action")) {
			                	action = jsonResult.getString("action");
			                } else {
			                	action = null;
			                }
			                if(jsonResult.has("url")) {
			                	url = jsonResult.getString("url");
			                } else {
			                	url = null;
			                }
			                if(jsonResult.has("position")) {
			                	nPosition = jsonResult.getInt("position");
			                } else {
			                	nPosition = 0;
			                }
			                if(jsonResult.has("appid")) {
			                	nAppID = jsonResult.getInt("appid");
			                } else {
			                	nAppID = 0;
			                }
			                
			                ImprintCoupon imprintCoupon = new ImprintCoupon(name, heading, phone, address, city, coordinate,
			                		nAdUniqueID, nAdTypeID, headline, copytext, startDate, stopDate,
			                		nWidth, nHeight, strImageHref, adType, hasQR, strSearchCities,
			                		strLastModified, boolIsSponsoredListing, nDistanceFromOrigin, nLevel, 
			                		boolIsLoginRequired, nAdLevel, nID, headingID, nBookID, latitude, 
			                		longitude, nMarkerNumber, action, url, nPosition, nAppID);
			                couponList.add(imprintCoupon);
			        	}
			        	// hasCoupon is only ever set to true here. An imprint with no coupons
			        	// still gets its empty list, but any earlier true flag is kept.
			        	if(couponList.size() > 0) {
			        		imprint.setHasCoupon(true);
			        	}
			        	// The new list replaces any previous coupon list for this imprint.
			        	imprint.setCouponList(couponList);
            		}
    	        }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

}

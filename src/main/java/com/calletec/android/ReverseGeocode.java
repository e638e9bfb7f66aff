/*
 * Static helpers that turn coordinates into address text and address text into coordinates by
 * fetching JSON over HTTP and picking fields out of it. The two retrieveLocation overloads use a
 * URLConnection wrapped for Firebase performance tracing, with the app's timeout. They scan the
 * first result's address_components by type and build a short place label whose shape depends on
 * the country code. The two getFromLocation overloads call an older endpoint through Apache
 * HttpClient and map each "Placemark" entry into an android.location.Address, up to a caller-given
 * limit. Each call blocks while its request runs, and most failures are logged and turned into
 * null or a shorter list rather than thrown.
 */
package com.calletec.android;

import android.location.Address;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocode {

	/**
	 * Returns "street~~place" or null. For example, street_number "12", route "Main St", locality
	 * "Springfield", administrative_area_level_1 "IL" and country code "US" give "12 Main
	 * St~~Springfield, IL". Null comes back when there are no results or when any exception
	 * reaches the outer catch.
	 */
	public static String retrieveLocation(double fLatitude, double fLongitude) {
		String ret = null;
		String vc_url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=false&key=YOUR_API_KEY";
	
		// Locale.US keeps '.' as the decimal mark; a comma-decimal locale would print
		// "52,500000,13,400000" and make the latlng pair unreadable. %f always prints six
		// decimals, so 40.7128 becomes "40.712800".
		String strUrl = String.format(Locale.US, vc_url, fLatitude, fLongitude);
	
		try {
			//make the call to fetch the location information
			URL vc_url2 = new URL(strUrl);
			URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(vc_url2.openConnection());
			// Both timeouts must be set before getInputStream opens the connection, or they do not
			// apply to this request.
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			BufferedReader br = null;
			StringBuilder sb = new StringBuilder();
	        String line;
	        // A read failure is swallowed here, and whatever was read so far goes to the parser;
	        // an empty body makes new JSONObject throw, and the outer catch then leaves ret null.
	        try {
	        	br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				while ((line = br.readLine()) != null) { 
					sb.append(line + "\n"); 
				} 
			} catch (IOException e) { //ignore the exceptions
			}

	        // Empty defaults let missing components format as blanks instead of the text "null".
	        String thoroughfare = "";
	        String subThoroughfare = "";
	        String countryCode = "";
	        String city = "";
	        String state = "";
	        String country = "";
			
	        JSONObject jObject = new JSONObject(sb.toString());
	        JSONArray jResults = jObject.getJSONArray("results");

	        // An empty "results" array means no match, so ret stays null.
	        if(jResults.length() > 0){
		        JSONArray jAddressComponents = jResults.getJSONObject(0).getJSONArray("address_components");
		        JSONObject jAddressComponent = null;
		        
		        JSONArray jTypes = null;
		        String type = null;
		        // A component can list several types, and every matching type overwrites its
		        // field, so a later component with the same type replaces an earlier one.
		        for(int i = 0; i < jAddressComponents.length(); i++){
		        	jAddressComponent = jAddressComponents.getJSONObject(i);
		        	jTypes = jAddressComponent.getJSONArray("types");
		        	for(int j = 0; j < jTypes.length(); j++){
		        		type = jTypes.getString(j);
		        		if(type.equalsIgnoreCase("street_number")){
		        			subThoroughfare = jAddressComponent.getString("short_name");
		        		} else if(type.equalsIgnoreCase("route")){
		        			thoroughfare = jAddressComponent.getString("short_name");
		        		} else if(type.equalsIgnoreCase("locality")){
		        			city = jAddressComponent.getString("short_name");
		        		} else if(type.equalsIgnoreCase("administrative_area_level_1")){
		        			state = jAddressComponent.getString("short_name");
		        		} else if(type.equalsIgnoreCase("country")){
		        			// long_name is kept for display, while the short code drives the
		        			// branch choice below.
		        			country = jAddressComponent.getString("long_name");
		        			countryCode = jAddressComponent.getString("short_name");
		        		}
		        	}
		        }
		        
		        // trim drops the leading space when there is no street number: " Main St" becomes
		        // "Main St", and two empty parts give "".
		        String streetAddress = String.format("%s %s", subThoroughfare, thoroughfare).trim();
		        String locationAddress = "";
		        
		        // HT and GU produce "city, code", and US and CA produce "city, state"; in both
		        // cases the escaped characters in the city are replaced with a plain 'a' or 'n'.
		        // Every other country falls back from city to state to country alone.
		        if(countryCode.equalsIgnoreCase("HT") || countryCode.equalsIgnoreCase("GU")){
		        	locationAddress = String.format("%s, %s", 
		        			city.replaceAll("\u00e5", "a").replaceAll("\u00f1", "n")
		        			.replaceAll("\u00c3\u00a5", "a").replaceAll("\u00c3\u00b1", "n")
		        			, countryCode).trim();
		        } else if(countryCode.equalsIgnoreCase("US") || countryCode.equalsIgnoreCase("CA")){
		        	locationAddress = String.format("%s, %s", 
	        			city.replaceAll("\u00e5", "a").replaceAll("\u00f1", "n")
	        			.replaceAll("\u00c3\u00a5", "a").replaceAll("\u00c3\u00b1", "n")
	        			, state).trim();
		        } else {
		        	// Example: an empty city, state "Bavaria" and country "Germany" give "Bavaria,
		        	// Germany"; if all three are empty the label is "".
		        	if(city != null && city.length() > 0){
				        locationAddress = String.format("%s, %s", city, country).trim();
		        	} else if(state != null && state.length() > 0){
				        locationAddress = String.format("%s, %s", state, country).trim();
				    } else {
				    	locationAddress = country.trim();
				    }
		        }
		        
		        // "~~" separates the street part from the place part; trim only touches the outer
		        // ends, so a missing street leaves the string starting with "~~".
		        ret = String.format("%s~~%s", streetAddress, locationAddress).trim();
	        }
	        
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Forward lookup: returns the first result's place label and its latitude and longitude, or
	 * null when there is no result or any step throws.
	 */
	public static GeoLocation retrieveLocation(String strCityAddress) {
		GeoLocation ret = null;
		double fLatitude = 0.0;
		double fLongitude = 0.0;	
		
		String vc_url = "https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=false&key=YOUR_API_KEY";
	
		try {
			// URLEncoder writes spaces as '+', which are rewritten to "%20", so "New York" becomes
			// "New%20York" in the query.
			strCityAddress = java.net.URLEncoder.encode(strCityAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
			String strUrl = String.format(vc_url, strCityAddress);

			//make the call to fetch the location information
			URL vc_url2 = new URL(strUrl);
			URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(vc_url2.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			BufferedReader br = null;
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				while ((line = br.readLine()) != null) { 
					sb.append(line + "\n"); 
				} 
			} catch (IOException e) {
				// Unlike the coordinate overload, a read failure is logged here; the parse below
				// still runs on the partial text.
				e.printStackTrace();
			}

	        String thoroughfare = "";
	        String subThoroughfare = "";
	        String countryCode = "";
	        String city = "";
	        String state = "";
	        String country = "";
			
	        JSONObject jObject = new JSONObject(sb.toString());
	        JSONArray jResults = jObject.getJSONArray("results");
	        
	        JSONObject jResult = null;
	        JSONObject jLocation = null;
	        
	        if(jResults.length() > 0){
	        	jResult = jResults.getJSONObject(0);
		        JSONArray jAddressComponents = jResult.getJSONArray("address_components");
	        	// geometry.location supplies the coordinates; if it is missing, getJSONObject
	        	// throws and the outer catch returns null.
	        	jLocation = jResult.getJSONObject("geometry").getJSONObject("location");
		        JSONObject jAddressComponent = null;
		        
		        JSONArray jTypes = null;
		        String type = null;
		        for(int i = 0; i < jAddressComponents.length(); i++){
		        	jAddressComponent = jAddressComponents.getJSONObject(i);
		        	jTypes = jAddressComponent.getJSONArray("types");
		        	for(int j = 0; j < jTypes.length(); j++){
		        		type = jTypes.getString(j);
		        		if(type.equalsIgnoreCase("street_number")){
		        			subThoroughfare = jAddressComponent.getString("short_name");
		        		} else if(type.equalsIgnoreCase("route")){
		        			thoroughfare = jAddressComponent.getString("short_name");
		        		} else if(type.equalsIgnoreCase("locality")){
		        			city = jAddressComponent.getString("short_name");
		        		} else if(type.equalsIgnoreCase("administrative_area_level_1")){
		        			state = jAddressComponent.getString("short_name");
		        		} else if(type.equalsIgnoreCase("country")){
		        			country = jAddressComponent.getString("long_name");
		        			countryCode = jAddressComponent.getString("short_name");
		        		}
		        	}
		        }
		        
		        String.format("%s %s", subThoroughfare, thoroughfare).trim();
		        String locationAddress = "";
		        
		        // Same label rules as the coordinate lookup, with identical country-code branches
		        // and fallbacks.
		        if(countryCode.equalsIgnoreCase("HT") || countryCode.equalsIgnoreCase("GU")){
		        	locationAddress = String.format("%s, %s", 
		        			city.replaceAll("\u00e5", "a").replaceAll("\u00f1", "n")
		        			.replaceAll("\u00c3\u00a5", "a").replaceAll("\u00c3\u00b1", "n")
		        			, countryCode).trim();
		        } else if(countryCode.equalsIgnoreCase("US") || countryCode.equalsIgnoreCase("CA")){
		        	locationAddress = String.format("%s, %s", 
	        			city.replaceAll("\u00e5", "a").replaceAll("\u00f1", "n")
	        			.replaceAll("\u00c3\u00a5", "a").replaceAll("\u00c3\u00b1", "n")
	        			, state).trim();
		        } else {
		        	if(city != null && city.length() > 0){
				        locationAddress = String.format("%s, %s", city, country).trim();
		        	} else if(state != null && state.length() > 0){
				        locationAddress = String.format("%s, %s", state, country).trim();
				    } else {
				    	locationAddress = country.trim();
				    }
		        }
		        
		        // The coordinates come from the service's result rather than from the input, and
		        // ret is built only once both values parse.
		        fLatitude = jLocation.getDouble("lat");
		        fLongitude = jLocation.getDouble("lng");
		        ret = new GeoLocation(locationAddress, fLatitude, fLongitude);
	        }
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return ret;
	}
	
	/**
	 * Reads the "Placemark" array from the older endpoint and returns up to iMaxResult Address
	 * objects. The list is empty when the body is not JSON or has no Placemark key.
	 */
	public static List<Address> getFromLocation(double fLatitude, double fLongitude, int iMaxResult){
		//Build the vc_url
		String vc_url = "http://maps.google.com/maps/geo?q="+fLatitude+","+fLongitude+"&output=json&sensor=false";
		String data = "";
		List<Address> vo_addresses = new ArrayList<Address>();
		
		HttpClient vo_client = new DefaultHttpClient();
        HttpGet vo_get = new HttpGet(vc_url);
        try {
	        HttpResponse vo_response = FirebasePerfHttpClient.execute(vo_client, vo_get);
	        HttpEntity vo_entity = vo_response.getEntity();
	        InputStream vo_content = vo_entity.getContent();
	        BufferedReader vo_reader = new BufferedReader(new InputStreamReader(vo_content));
	 
	        String line;
	        // Lines are joined without newlines; the JSON parser does not need them.
	        while ((line = vo_reader.readLine()) != null) {
	            data += line;
	        } 
        } catch (IOException e) {
        	e.printStackTrace();
        }
 
        JSONArray vo_jsonArray;
        try {
        	JSONObject vo_jsonObject = new JSONObject(data);
			vo_jsonArray = vo_jsonObject.getJSONArray("Placemark");
		} catch (JSONException e) {
			return vo_addresses;
		}
        
        // The loop stops at whichever is smaller, the array length or iMaxResult; an iMaxResult of
        // 0 or less yields an empty list.
        for (int i=0; (i<vo_jsonArray.length() && i<iMaxResult); i++) {
        	Address vo_address=new Address(Locale.getDefault());
            try {
            	JSONObject vo_placemark=vo_jsonArray.getJSONObject(i);
            	String line=vo_placemark.getString("address");
                // Keeps only the text before the first comma: "1600 Main St, Springfield, IL"
                // becomes "1600 Main St".
                if (line.contains(",")) { line=line.split(",")[0]; }
                //set the address
                vo_address.setAddressLine(0,line);
                //set the coordinates
                JSONArray vo_coordinates=vo_placemark.getJSONObject("Point").getJSONArray("coordinates");
                // Index 1 is read as latitude and index 0 as longitude; with fewer than two
                // entries the Address keeps no coordinates.
                if (vo_coordinates.length() > 1) {
                	vo_address.setLatitude(vo_coordinates.getDouble(1));
                	vo_address.setLongitude(vo_coordinates.getDouble(0));
                }
                //set the country
                JSONObject vo_jAddress=vo_placemark.getJSONObject("AddressDetails")
                   .getJSONObject("Country");
                vo_address.setCountryName(vo_jAddress.getString("CountryName"));
                vo_address.setCountryCode(vo_jAddress.getString("CountryNameCode"));
                //set the admin area
                JSONObject vo_JAdminArea=vo_jAddress
                   .getJSONObject("AdministrativeArea");
                vo_address.setAdminArea(vo_JAdminArea.getString("AdministrativeAreaName"));
                //set the sub-admin area
                if (vo_JAdminArea.has("SubAdministrativeArea")) {
	                JSONObject vo_JSubAdminArea=vo_JAdminArea
	                   .getJSONObject("SubAdministrativeArea");
	                vo_address.setSubAdminArea(vo_JSubAdminArea.getString("SubAdministrativeAreaName"));
	                vo_JAdminArea=vo_JSubAdminArea;
                }
                //set the locality and the postal code
                JSONObject vo_JLocality=vo_JAdminArea
                   .getJSONObject("Locality");
                vo_address.setLocality(vo_JLocality.getString("LocalityName"));
                // PostalCode is required, so a placemark without it throws and is dropped as a
                // whole.
                String postalCode=vo_JLocality.getJSONObject("PostalCode")
                   .getString("PostalCodeNumber");
                vo_address.setPostalCode(postalCode);
                //set the thoroughfare
                if (vo_JLocality.has("Thoroughfare")) {
                	JSONObject vo_JThoroughfare=vo_JLocality
  		               .getJSONObject("Thoroughfare");
                	vo_address.setThoroughfare(vo_JThoroughfare.getString("ThoroughfareName"));
  		        }
            } catch (JSONException e) {
            	// Any missing required key drops this placemark: continue skips the add, so fields
            	// already set are discarded and the list gets shorter.
            	e.printStackTrace();
            	continue;
            }
            vo_addresses.add(vo_address);
        }
        
		return vo_addresses;
	}
	
	/**
	 * Same as the coordinate overload, but the query is free-form address text.
	 */
	public static List<Address> getFromLocation(String strCityAddress, int iMaxResult){
		//Build the vc_url
		String data = "";
		List<Address> vo_addresses = new ArrayList<Address>();
		
		HttpClient vo_client = new DefaultHttpClient();
        HttpGet vo_get;
        try {
			// Encoding follows retrieveLocation, with '+' changed to "%20"; an unsupported charset
			// name returns the empty list before any request is sent.
			vo_get = new HttpGet("http://maps.google.com/maps/geo?q="+java.net.URLEncoder.encode(strCityAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20")
			   +"&output=json&sensor=false");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return vo_addresses;
		}
        try {
	        HttpResponse vo_response = FirebasePerfHttpClient.execute(vo_client, vo_get);
	        HttpEntity vo_entity = vo_response.getEntity();
	        InputStream vo_content = vo_entity.getContent();
	        BufferedReader vo_reader = new BufferedReader(new InputStreamReader(vo_content));
	 
	        String line;
	        while ((line = vo_reader.readLine()) != null) {
	            data += line;
	        } 
        } catch (IOException e) {
        	e.printStackTrace();
        }
 
        // A non-JSON body or a missing "Placemark" key returns the empty list.
        JSONArray vo_jsonArray;
        try {
        	JSONObject vo_jsonObject = new JSONObject(data);
			vo_jsonArray = vo_jsonObject.getJSONArray("Placemark");
		} catch (JSONException e) {
			return vo_addresses;
		}
        
        // Parsing matches the coordinate overload field for field, including the iMaxResult cap
        // and skipping placemarks that lack required keys.
        for (int i=0; (i<vo_jsonArray.length() && i<iMaxResult); i++) {
        	Address vo_address=new Address(Locale.getDefault());
            try {
            	JSONObject vo_placemark=vo_jsonArray.getJSONObject(i);
            	String line=vo_placemark.getString("address");
                if (line.contains(",")) { line=line.split(",")[0]; }
                //set the address
                vo_address.setAddressLine(0,line);
                //set the coordinates
                JSONArray vo_coordinates=vo_placemark.getJSONObject("Point").getJSONArray("coordinates");
                if (vo_coordinates.length() > 1) {
                	vo_address.setLatitude(vo_coordinates.getDouble(1));
                	vo_address.setLongitude(vo_coordinates.getDouble(0));
                }
                //set the country
                JSONObject vo_jAddress=vo_placemark.getJSONObject("AddressDetails")
                   .getJSONObject("Country");
                vo_address.setCountryName(vo_jAddress.getString("CountryName"));
                vo_address.setCountryCode(vo_jAddress.getString("CountryNameCode"));
                //set the admin area
                JSONObject vo_JAdminArea=vo_jAddress
                   .getJSONObject("AdministrativeArea");
                vo_address.setAdminArea(vo_JAdminArea.getString("AdministrativeAreaName"));
                //set the sub-admin area
                if (vo_JAdminArea.has("SubAdministrativeArea")) {
	                JSONObject vo_JSubAdminArea=vo_JAdminArea
	                   .getJSONObject("SubAdministrativeArea");
	                vo_address.setSubAdminArea(vo_JSubAdminArea.getString("SubAdministrativeAreaName"));
	                vo_JAdminArea=vo_JSubAdminArea;
                }
                //set the locality and the postal code
                JSONObject vo_JLocality=vo_JAdminArea
                   .getJSONObject("Locality");
                vo_address.setLocality(vo_JLocality.getString("LocalityName"));
                String postalCode=vo_JLocality.getJSONObject("PostalCode")
                   .getString("PostalCodeNumber");
                vo_address.setPostalCode(postalCode);
                //set the thoroughfare
                if (vo_JLocality.has("Thoroughfare")) {
                	JSONObject vo_JThoroughfare=vo_JLocality
  		               .getJSONObject("Thoroughfare");
                	vo_address.setThoroughfare(vo_JThoroughfare.getString("ThoroughfareName"));
  		        }
            } catch (JSONException e) {
            	e.printStackTrace();
            	continue;
            }
            vo_addresses.add(vo_address);
        }
        
		return vo_addresses;
	}

}

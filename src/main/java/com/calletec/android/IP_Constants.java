/*
 * Fills a table, once when the class is loaded, from the full state, province and territory names
 * of the US, Canada and Australia to their short forms. Lookups are exact and case-sensitive, and
 * Hashtable.get throws NullPointerException on a null key, so a name must be passed non-null and
 * spelled as it is stored here. Hashtable keeps no insertion order, so iterating it does not
 * follow the groups below.
 */
package com.calletec.android;

import java.util.Hashtable;

/**
 * Constants shared by the geocoding helpers in IP_Methods.
 */
public class IP_Constants {

	/**
	 * Full state or province names, as the Android Geocoder gives them, mapped to the short forms
	 * used in "City, ST" location titles.
	 */
	public static final Hashtable<String, String> STATE_DICTIONARY = new Hashtable<String, String>();

	static {
		// US states and the District of Columbia
		STATE_DICTIONARY.put("Alabama", "AL");
		STATE_DICTIONARY.put("Alaska", "AK");
		STATE_DICTIONARY.put("Arizona", "AZ");
		STATE_DICTIONARY.put("Arkansas", "AR");
		STATE_DICTIONARY.put("California", "CA");
		STATE_DICTIONARY.put("Colorado", "CO");
		STATE_DICTIONARY.put("Connecticut", "CT");
		STATE_DICTIONARY.put("Delaware", "DE");
		// The District of Columbia is listed with the states, so an address there gets "DC" like
		// any state.
		STATE_DICTIONARY.put("District of Columbia", "DC");
		STATE_DICTIONARY.put("Florida", "FL");
		STATE_DICTIONARY.put("Georgia", "GA");
		STATE_DICTIONARY.put("Hawaii", "HI");
		STATE_DICTIONARY.put("Idaho", "ID");
		STATE_DICTIONARY.put("Illinois", "IL");
		STATE_DICTIONARY.put("Indiana", "IN");
		STATE_DICTIONARY.put("Iowa", "IA");
		STATE_DICTIONARY.put("Kansas", "KS");
		STATE_DICTIONARY.put("Kentucky", "KY");
		STATE_DICTIONARY.put("Louisiana", "LA");
		STATE_DICTIONARY.put("Maine", "ME");
		STATE_DICTIONARY.put("Maryland", "MD");
		STATE_DICTIONARY.put("Massachusetts", "MA");
		STATE_DICTIONARY.put("Michigan", "MI");
		STATE_DICTIONARY.put("Minnesota", "MN");
		STATE_DICTIONARY.put("Mississippi", "MS");
		STATE_DICTIONARY.put("Missouri", "MO");
		STATE_DICTIONARY.put("Montana", "MT");
		STATE_DICTIONARY.put("Nebraska", "NE");
		STATE_DICTIONARY.put("Nevada", "NV");
		STATE_DICTIONARY.put("New Hampshire", "NH");
		STATE_DICTIONARY.put("New Jersey", "NJ");
		STATE_DICTIONARY.put("New Mexico", "NM");
		STATE_DICTIONARY.put("New York", "NY");
		STATE_DICTIONARY.put("North Carolina", "NC");
		STATE_DICTIONARY.put("North Dakota", "ND");
		STATE_DICTIONARY.put("Ohio", "OH");
		STATE_DICTIONARY.put("Oklahoma", "OK");
		STATE_DICTIONARY.put("Oregon", "OR");
		STATE_DICTIONARY.put("Pennsylvania", "PA");
		STATE_DICTIONARY.put("Rhode Island", "RI");
		STATE_DICTIONARY.put("South Carolina", "SC");
		STATE_DICTIONARY.put("South Dakota", "SD");
		STATE_DICTIONARY.put("Tennessee", "TN");
		STATE_DICTIONARY.put("Texas", "TX");
		STATE_DICTIONARY.put("Utah", "UT");
		STATE_DICTIONARY.put("Vermont", "VT");
		STATE_DICTIONARY.put("Virginia", "VA");
		STATE_DICTIONARY.put("Washington", "WA");
		STATE_DICTIONARY.put("West Virginia", "WV");
		STATE_DICTIONARY.put("Wisconsin", "WI");
		STATE_DICTIONARY.put("Wyoming", "WY");
		// Canadian provinces and territories (IP_Methods accepts US and CA addresses)
		STATE_DICTIONARY.put("Alberta", "AB");
		STATE_DICTIONARY.put("British Columbia", "BC");
		STATE_DICTIONARY.put("Manitoba", "MB");
		STATE_DICTIONARY.put("New Brunswick", "NB");
		// The key is the full name; a geocoder answer with a different spelling or a short form
		// finds no entry.
		STATE_DICTIONARY.put("Newfoundland and Labrador", "NL");
		// "NT" is also the value for the Northern Territory below; keys stay unique, but the table
		// cannot be reversed to one name per short form.
		STATE_DICTIONARY.put("Northwest Territories", "NT");
		STATE_DICTIONARY.put("Nova Scotia", "NS");
		STATE_DICTIONARY.put("Nunavut", "NU");
		STATE_DICTIONARY.put("Ontario", "ON");
		STATE_DICTIONARY.put("Prince Edward Island", "PE");
		STATE_DICTIONARY.put("Quebec", "QC");
		STATE_DICTIONARY.put("Saskatchewan", "SK");
		STATE_DICTIONARY.put("Yukon", "YT");
		// Australian states and territories (IP_Methods formats AU addresses such as Gold Coast)
		STATE_DICTIONARY.put("Australian Capital Territory", "ACT");
		// Australian short forms run to three letters, such as "NSW", so code that reads a "City,
		// ST" title must not assume two letters.
		STATE_DICTIONARY.put("New South Wales", "NSW");
		STATE_DICTIONARY.put("Northern Territory", "NT");
		STATE_DICTIONARY.put("Queensland", "QLD");
		STATE_DICTIONARY.put("South Australia", "SA");
		STATE_DICTIONARY.put("Tasmania", "TAS");
		STATE_DICTIONARY.put("Victoria", "VIC");
		// "WA" is also Washington's short form, so a title such as "Perth, WA" does not tell the
		// country by itself.
		STATE_DICTIONARY.put("Western Australia", "WA");
	}
}

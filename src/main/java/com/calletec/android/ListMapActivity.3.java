package com.calletec.android;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads ad banners from the ad server into mImprintADBannerList, numbering the ones that can be
 * placed on the map through dataAnnotationNumber.
 */
public class ListMapActivity extends FragmentActivity
		implements
			View.OnTouchListener,
			TouchableWrapper.UpdateMapAfterUserInterection,
			OnBackRestoreListener,
			OnMapReadyCallback {
	ArrayList<ImprintCoupon> mImprintADBannerList;
	int dataAnnotationNumber;

	/**
	 * Fetches the ad with the given id and appends at most one coupon to mImprintADBannerList. Any
	 * network or JSON failure is only printed, so the list is left unchanged.
	 */
	public void getADBannerForID(int bannerID) {
		try {
			String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String strUserID = "";
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				strUserID = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
			}

			int nPubId = MyGlobalApp.PUB_ID;
			int nAppId = MyGlobalApp.SEARCH_APP_ID;
			String skipKey = MyGlobalApp.mDealSearchKey;

			// These publishers request their ads with the key, publisher and app of publisher 1042
			if (1042 == MyGlobalApp.PUB_ID
					|| (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
			) {
				skipKey = "YOUR_DEAL_SEARCH_KEY";
				nPubId = 1042;
				nAppId = 1;
			}

			String strParams = String.format("?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d",
					nPubId,
					nAppId,
					bannerID,
					skipKey,
					androidID,
					strUserID,
					MyGlobalApp.mImprintViewModeType + 2
			);
			final String strParamsEncoded = strParams;
			// No encoding is applied to the query: androidID, skipKey and the user ID go in as
			// they are, so a value holding '&', '#' or a space would change the query the server
			// sees.
			final String strURL = String.format("%s%s", "https://adserver.example/api/ads/index.php", strParamsEncoded);
			final URL urlZZZ = new URL(strURL);
			HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlZZZ.openConnection());//ADDING FIREBASE PERFOMANCE
			c.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.setRequestMethod("GET");
			c.connect();

			final InputStream in = c.getInputStream();
			String str = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

			JSONObject json = new JSONObject(str);
			// getJSONArray throws when "ads" is missing or not an array, so the null test below
			// never fires; a reply without ads ends in the catch block.
			JSONArray jsonArrayADS = json.getJSONArray("ads");
			if (null != jsonArrayADS && jsonArrayADS.length() > 0) {
				// only the first ad of the reply is taken
				JSONObject jsonObject = jsonArrayADS.getJSONObject(0);

				int id = 0;
				if (jsonObject.has("id")) {
					id = jsonObject.getInt("id");
				}
				int headingid = 0;
				if (jsonObject.has("headingid")) {
					headingid = jsonObject.getInt("headingid");
				}
				int bookid = 0;
				if (jsonObject.has("bookid")) {
					bookid = jsonObject.getInt("bookid");
				}
				String name = null;
				if (jsonObject.has("name")) {
					name = jsonObject.getString("name").replaceAll("&nbsp;", "").trim();
				}
				String heading = null;
				if (jsonObject.has("heading")) {
					heading = jsonObject.getString("heading").replaceAll("&nbsp;", "").trim();
				}
				String phone = null;
				if (jsonObject.has("phone")) {
					phone = jsonObject.getString("phone");
				}
				String headline = null;
				if (jsonObject.has("headline")) {
					headline = jsonObject.getString("headline");
				}

				String copytext = null;
				if (jsonObject.has("copytext")) {
					copytext = jsonObject.getString("copytext");
					// A JSON null or the literal text "null" comes back from getString as the
					// string "null", so it is turned into a real null here.
					if (copytext != null && copytext.equalsIgnoreCase("null")) {
						copytext = null;
					}
				}

				String startdate = null;
				if (jsonObject.has("startdate")) {
					startdate = jsonObject.getString("startdate");
				}
				String enddate = null;
				if (jsonObject.has("enddate")) {
					enddate = jsonObject.getString("enddate");
				}
				// adid, adtype and lastmodified are required: if any is absent, getInt or
				// getString throws, the ad is dropped and nothing is added.
				int adid = jsonObject.getInt("adid");

				int adtypeid = -1;
				if (jsonObject.has("adtypeid")) {
					adtypeid = jsonObject.getInt("adtypeid");
				}
				String adtype = jsonObject.getString("adtype");
				boolean hasqr = false;
				if (jsonObject.has("hasqr")) {
					hasqr = jsonObject.getInt("hasqr") > 0;
				}

				boolean sponsored = false;
				if (jsonObject.has("sponsored")) {
					sponsored = jsonObject.getInt("sponsored") > 0;
				}
				String searchcities = null;
				if (jsonObject.has("searchcities")) {
					searchcities = jsonObject.getString("searchcities");
				}
				// An empty or missing searchcities falls back to "book", where the value "NONE"
				// means no cities.
				if ((null == searchcities || searchcities.length() == 0) && jsonObject.has("book")) {
					searchcities = jsonObject.getString("book");
					if (searchcities.equalsIgnoreCase("NONE")) {
						searchcities = null;
					}
				}
				String lastmodified = jsonObject.getString("lastmodified");
				double distance = -1;
				if (jsonObject.has("distance")) {
					distance = jsonObject.getDouble("distance");
				}
				String address = null;
				if (jsonObject.has("address")) {
					address = jsonObject.getString("address");
				}
				String city = null;
				if (jsonObject.has("city")) {
					city = jsonObject.getString("city");
				}
				String state = null;
				if (jsonObject.has("state")) {
					state = jsonObject.getString("state");
				}
				// Location text is "city state" when both are present, the city alone when there
				// is no state, and otherwise the state, which may be null. For example
				// "Springfield" and "IL" give "Springfield IL".
				String score = state;
				if (null != city && city.length() != 0) {
					score = city;
					if (null != state && state.length() > 0) {
						score = String.format("%s %s", city, state);
					}
				}
				double dlat = Double.NaN;
				if (jsonObject.has("lat")) {
					dlat = jsonObject.getDouble("lat");
				}
				double dlng = Double.NaN;
				if (jsonObject.has("lng")) {
					dlng = jsonObject.getDouble("lng");
				}

				// only ads with a distance and coordinates get a map annotation number
				int number = -1;
				String annotations = null;
				if (distance >= 0 && !Double.isNaN(dlat) && !Double.isNaN(dlng)) {
					// Locale.US keeps the decimal point a '.', so "lat,lng" can be split on the
					// comma on any device locale. For example 21.3 and -157.8 give
					// "21.300000,-157.800000".
					annotations = String.format(Locale.US, "%f,%f", dlat, dlng);
					// Numbers increase across every call and are never reset here, so each mapped
					// ad keeps a unique index. Ads that are not mapped keep -1 and do not use up a
					// number.
					number = dataAnnotationNumber++;
				}
				boolean loginrequired = false;
				if (jsonObject.has("loginrequired")) {
					loginrequired = jsonObject.getInt("loginrequired") > 0;
				}
				// Both level_order and redirect_level are read from the same "level" key. The only
				// difference is the default when the key is absent: 1 for level_order, 0 for
				// redirect_level.
				int level_order = 1;
				if (jsonObject.has("level")) {
					level_order = jsonObject.getInt("level");
				}
				int redirect_level = 0;
				if (jsonObject.has("level")) {
					redirect_level = jsonObject.getInt("level");
				}
				String imagehref = null;
				if (jsonObject.has("imagehref")) {
					imagehref = jsonObject.getString("imagehref");

					if (!imagehref.startsWith("https://") && !imagehref.startsWith("http://")) {
						imagehref = String.format("https://adserver.example/%s", imagehref);
					} else {
						imagehref = imagehref.replace("http://www.listings.example", "https://adserver.example")
								.replace("https://www.listings.example", "https://adserver.example");
						imagehref = imagehref.replace("http://listings.example", "https://adserver.example");
					}
				}
				// A width or height of -1 means the reply gave no size.
				int imagewidth = -1;
				if (jsonObject.has("width")) {
					imagewidth = jsonObject.getInt("width");
				}
				int imageheight = -1;
				if (jsonObject.has("height")) {
					imageheight = jsonObject.getInt("height");
				}
				String action = null;
				if (jsonObject.has("action")) {
					action = jsonObject.getString("action");
				}
				String url = null;
				if (jsonObject.has("url")) {
					url = jsonObject.getString("url");
				}

				int position = 0;
				if (jsonObject.has("position")) {
					position = jsonObject.getInt("position");
				}

				int appid = 0;
				if (jsonObject.has("appid")) {
					appid = jsonObject.getInt("appid");
				}

				ImprintCoupon couponPage = new ImprintCoupon(name, heading, phone, address, score, annotations, adid, adtypeid, headline, copytext,
						startdate, enddate, imagewidth, imageheight, imagehref,
						adtype, hasqr, searchcities, lastmodified,
						sponsored,
						distance,
						level_order, loginrequired, redirect_level,
						id, headingid, bookid, dlat, dlng, number,
						action, url,
						position,
						appid);

				mImprintADBannerList.add(couponPage);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches up to numbanners ads for the current book and search keyword and appends one coupon
	 * for each ad in the reply, in reply order. A negative count sends no request. A failure
	 * partway through keeps the coupons already added for earlier ads.
	 */
	public void getADBannerFromCMS(int numbanners) {
		if (numbanners < 0) {
			return;
		}
		try {
			String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String strUserID = "";
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				strUserID = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
			}
			String strBookID = "";
			if (MyGlobalApp.PUB_BOOK_ID > 0) {
				strBookID = String.format("&bookid=%d", MyGlobalApp.PUB_BOOK_ID);
			}
			String strHeading = "";
			if (null != MyGlobalApp.mSearchKeyword && MyGlobalApp.mSearchKeyword.length() > 0) {
				// URLEncoder writes a space as '+', so '+' is changed to %20. A literal '+' in the
				// keyword has already become %2B and is not affected.
				strHeading = String.format("&heading=%s", URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
			}

			// Only ad type 4 is requested unless the search-from-CMS option is on, which widens
			// the request to types 3, 4 and 13 as a semicolon list.
			String strAdType = "&adtypeid=4";
			if (MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS) {
				strAdType = "&adtypeid=3;4;13";
			}

			int nPubId = MyGlobalApp.PUB_ID;
			int nAppId = MyGlobalApp.SEARCH_APP_ID;
			String skipKey = MyGlobalApp.mDealSearchKey;

			// These publishers request their ads with the key, publisher and app of publisher 1042
			if (1042 == MyGlobalApp.PUB_ID
					|| (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))
			) {
				skipKey = "YOUR_DEAL_SEARCH_KEY";
				nPubId = 1042;
				nAppId = 1;
			}

			// The ad type, user, book and heading fragments each bring their own leading '&', or
			// are empty, so parameters that are not needed drop out of the query entirely.
			String strParams = String.format("?action=get&pubid=%d&appid=%d%s&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s%s",
					nPubId,
					nAppId,
					strAdType,
					skipKey,
					androidID,
					strUserID,
					numbanners,
					strBookID,
					strHeading
			);
			final String strParamsEncoded = strParams;
			final String strURL = String.format("%s%s", "https://adserver.example/api/ads/index.php", strParamsEncoded);

			final URL urlZZZ = new URL(strURL);
			final HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlZZZ.openConnection());//ADDING FIREBASE PERFOMANCE
			c.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.setRequestMethod("GET");
			c.connect();

			final InputStream in = c.getInputStream();
			String strResult = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

			JSONObject json = new JSONObject(strResult);
			JSONArray jsonArrayADS = json.getJSONArray("ads");
			if (null != jsonArrayADS && jsonArrayADS.length() > 0) {
				for (int i = 0; i < jsonArrayADS.length(); i++) {
					JSONObject jsonObject = jsonArrayADS.getJSONObject(i);

					int id = 0;
					if (jsonObject.has("id")) {
						id = jsonObject.getInt("id");
					}
					int headingid = 0;
					if (jsonObject.has("headingid")) {
						headingid = jsonObject.getInt("headingid");
					}
					int bookid = 0;
					if (jsonObject.has("bookid")) {
						bookid = jsonObject.getInt("bookid");
					}
					String name = null;
					if (jsonObject.has("name")) {
						name = jsonObject.getString("name").replaceAll("&nbsp;", "").trim();
					}
					String heading = null;
					if (jsonObject.has("heading")) {
						heading = jsonObject.getString("heading").replaceAll("&nbsp;", "").trim();
					}
					String phone = null;
					if (jsonObject.has("phone")) {
						phone = jsonObject.getString("phone");
					}
					String headline = null;
					if (jsonObject.has("headline")) {
						headline = jsonObject.getString("headline");
					}

					String copytext = null;
					if (jsonObject.has("copytext")) {
						copytext = jsonObject.getString("copytext");
						if (copytext != null && copytext.equalsIgnoreCase("null")) {
							copytext = null;
						}
					}

					String startdate = null;
					if (jsonObject.has("startdate")) {
						startdate = jsonObject.getString("startdate");
					}
					String enddate = null;
					if (jsonObject.has("enddate")) {
						enddate = jsonObject.getString("enddate");
					}
					int adid = jsonObject.getInt("adid");

					int adtypeid = -1;
					if (jsonObject.has("adtypeid")) {
						adtypeid = jsonObject.getInt("adtypeid");
					}
					String adtype = jsonObject.getString("adtype");
					boolean hasqr = false;
					if (jsonObject.has("hasqr")) {
						hasqr = jsonObject.getInt("hasqr") > 0;
					}

					boolean sponsored = false;
					if (jsonObject.has("sponsored")) {
						sponsored = jsonObject.getInt("sponsored") > 0;
					}
					String searchcities = null;
					if (jsonObject.has("searchcities")) {
						searchcities = jsonObject.getString("searchcities");
					}
					if ((null == searchcities || searchcities.length() == 0) && jsonObject.has("book")) {
						searchcities = jsonObject.getString("book");
						if (searchcities.equalsIgnoreCase("NONE")) {
							searchcities = null;
						}
					}
					String lastmodified = jsonObject.getString("lastmodified");
					double distance = -1;
					if (jsonObject.has("distance")) {
						distance = jsonObject.getDouble("distance");
					}
					String address = null;
					if (jsonObject.has("address")) {
						address = jsonObject.getString("address");
					}
					String city = null;
					if (jsonObject.has("city")) {
						city = jsonObject.getString("city");
					}
					String state = null;
					if (jsonObject.has("state")) {
						state = jsonObject.getString("state");
					}
					String score = state;
					if (null != city && city.length() != 0) {
						score = city;
						if (null != state && state.length() > 0) {
							score = String.format("%s %s", city, state);
						}
					}
					double dlat = Double.NaN;
					if (jsonObject.has("lat")) {
						dlat = jsonObject.getDouble("lat");
					}
					double dlng = Double.NaN;
					if (jsonObject.has("lng")) {
						dlng = jsonObject.getDouble("lng");
					}

					// only ads with a distance and coordinates get a map annotation number
					int number = -1;
					String annotations = null;
					if (distance >= 0 && !Double.isNaN(dlat) && !Double.isNaN(dlng)) {
						annotations = String.format(Locale.US, "%f,%f", dlat, dlng);
						number = dataAnnotationNumber++;
					}
					boolean loginrequired = false;
					if (jsonObject.has("loginrequired")) {
						loginrequired = jsonObject.getInt("loginrequired") > 0;
					}
					int level_order = 1;
					if (jsonObject.has("level")) {
						level_order = jsonObject.getInt("level");
					}
					int redirect_level = 0;
					if (jsonObject.has("level")) {
						redirect_level = jsonObject.getInt("level");
					}
					String imagehref = null;
					if (jsonObject.has("imagehref")) {
						imagehref = jsonObject.getString("imagehref");

						if (!imagehref.startsWith("https://") && !imagehref.startsWith("http://")) {
							imagehref = String.format("https://adserver.example/%s", imagehref);
						} else {
							imagehref = imagehref.replace("http://www.listings.example", "https://adserver.example")
									.replace("https://www.listings.example", "https://adserver.example");
							imagehref = imagehref.replace("http://listings.example", "https://adserver.example");
						}
					}
					int imagewidth = -1;
					if (jsonObject.has("width")) {
						imagewidth = jsonObject.getInt("width");
					}
					int imageheight = -1;
					if (jsonObject.has("height")) {
						imageheight = jsonObject.getInt("height");
					}
					String action = null;
					if (jsonObject.has("action")) {
						action = jsonObject.getString("action");
					}
					String url = null;
					if (jsonObject.has("url")) {
						url = jsonObject.getString("url");
					}

					int position = 0;
					if (jsonObject.has("position")) {
						position = jsonObject.getInt("position");
					}

					int appid = 0;
					if (jsonObject.has("appid")) {
						appid = jsonObject.getInt("appid");
					}

					ImprintCoupon couponPage = new ImprintCoupon(name, heading, phone, address, score, annotations, adid, adtypeid, headline, copytext,
							startdate, enddate, imagewidth, imageheight, imagehref,
							adtype, hasqr, searchcities, lastmodified,
							sponsored,
							distance,
							level_order, loginrequired, redirect_level,
							id, headingid, bookid, dlat, dlng, number,
							action, url,
							position,
							appid);

					mImprintADBannerList.add(couponPage);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

}

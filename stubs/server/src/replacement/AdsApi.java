// Replacement for the ads and deals API (/api/ads/index.php under its many host names) and the redemption push
// long-poll (/push-notification.js on :8787): ads of stubs/server/data/ads.json keyed to the listings of businesses.json.
package replacement;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class AdsApi {
	private static final JSONObject DATA = ReplacementServer.jsonData("ads.json");
	private static final Map<Integer, JSONObject> LISTINGS = new HashMap<Integer, JSONObject>();
	private static final Pattern SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** How long a push long-poll is held before it is answered "not redeemed". */
	private static final long POLL_MILLIS = 15000;

	/** Tracking events (log-click, log-view) as "action adid view userid". */
	private static final List<String> EVENTS = new ArrayList<String>();
	/** The order in which sort=random serves ads: the one shown least recently comes first. */
	private static final Map<Integer, Long> LAST_SERVED = new HashMap<Integer, Long>();
	private static long sServed;
	/** QR poll tokens: token to {adid, userid, deviceid, redeemed}. */
	private static final Map<String, String[]> TOKENS = new HashMap<String, String[]>();
	/** Redemptions: {adid, userid, time}. */
	private static final List<Object[]> REDEMPTIONS = new ArrayList<Object[]>();

	static {
		try {
			JSONArray listings = ReplacementServer.jsonData("businesses.json").getJSONArray("listings");
			for (int i = 0; i < listings.length(); i++)
				LISTINGS.put(listings.getJSONObject(i).getInt("iid"), listings.getJSONObject(i));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void register() {
		ReplacementServer.route("/api/ads/index.php", AdsApi::handle);
		ReplacementServer.route("/push-notification.js", AdsApi::poll);
	}

	/** The tracking events recorded so far, for tests. */
	public static synchronized List<String> events() {
		return new ArrayList<String>(EVENTS);
	}

	static ReplacementServer.Response handle(ReplacementServer.Request request) throws Exception {
		String action = request.param("action", "");
		synchronized (AdsApi.class) {
			if (action.equals("get") && request.param("names") != null) return bulk(request);
			if (action.equals("get")) return ReplacementServer.Response.json(result(select(request, null)));
			if (action.equals("log-click") || action.equals("log-view")) {
				EVENTS.add(action + " " + request.intParam("adid", 0) + " " + request.intParam("view", 0) + " " + request.intParam("userid", 0));
				return ReplacementServer.Response.json(new JSONObject().put("status", "success"));
			}
			if (action.equals("redeem")) return redeem(request);
			if (action.equals("redemption-stats")) return stats(request.intParam("id", 0));
		}
		if (action.equals("qr")) return qr(request);
		return ReplacementServer.Response.json(new JSONObject().put("status", "error").put("ads", new JSONArray().put("Unknown action")));
	}

	private static JSONObject result(List<JSONObject> ads) throws Exception {
		return new JSONObject().put("status", "success").put("numads", ads.size()).put("ads", new JSONArray(ads));
	}

	/** A2: the deals of each posted name, one array per name, in the order posted. */
	private static ReplacementServer.Response bulk(ReplacementServer.Request request) throws Exception {
		JSONArray lists = new JSONArray();
		for (String name : request.param("names").split(";"))
			if (name.length() > 0) lists.put(new JSONArray(select(request, URLDecoder.decode(name, "UTF-8"))));
		return ReplacementServer.Response.json(new JSONObject().put("status", "success").put("result", lists));
	}

	/** A1: the running ads that match the request's filters, sorted and limited as it asks. */
	private static List<JSONObject> select(ReplacementServer.Request request, String name) throws Exception {
		if (name == null) name = request.param("name");
		List<String> types = request.param("adtypeid") == null ? null : Arrays.asList(request.param("adtypeid").split(";"));
		List<String> excluded = Arrays.asList(request.param("noads", "").split(";"));
		double lat = parse(request.param("lat")), lng = parse(request.param("lng")), radius = parse(request.param("radius"));
		boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
		int pubId = request.intParam("pubid", 0), appId = request.intParam("appid", 0);
		List<JSONObject> ads = new ArrayList<JSONObject>();
		JSONArray all = DATA.getJSONArray("ads");
		for (int i = 0; i < all.length(); i++) {
			JSONObject ad = all.getJSONObject(i);
			JSONObject listing = LISTINGS.get(ad.optInt("listing"));
			if (ad.getInt("pubid") != pubId || (appId != 0 && ad.optInt("appid") != appId) || !running(ad)) continue;
			if (types != null && !types.contains(ad.getString("adtypeid"))) continue;
			if (request.param("adid") != null && request.intParam("adid", -1) != ad.getInt("adid")) continue;
			if (excluded.contains(ad.getString("adid"))) continue;
			if (name != null && (listing == null || !listing.getString("n").equalsIgnoreCase(name.replace("&nbsp;", " ").trim()))) continue;
			if (request.param("heading") != null && (listing == null || !headings(listing).contains(request.param("heading").toLowerCase(Locale.US)))) continue;
			JSONObject out = publish(ad, listing);
			if (located && listing != null) out.put("distance", ReplacementServer.miles(lat, lng, listing.getDouble("lat"), listing.getDouble("lng")));
			if (!Double.isNaN(radius) && radius > 0 && located && (!out.has("distance") || out.getDouble("distance") * 1.609344 > radius)) continue;
			ads.add(out);
		}
		String sort = request.param("sort", "");
		if (sort.equals("distance"))
			ads.sort(Comparator.comparingDouble(ad -> ad.optDouble("distance", Double.MAX_VALUE)));
		else if (sort.equals("alpha"))
			ads.sort(Comparator.comparing(ad -> ad.optString("name", "").toLowerCase(Locale.US)));
		else if (sort.equals("random")) {
			ads.sort(Comparator.comparingLong(ad -> LAST_SERVED.getOrDefault(ad.optInt("adid"), 0L)));
			if (!ads.isEmpty()) LAST_SERVED.put(ads.get(0).getInt("adid"), ++sServed);
		}
		int n = request.intParam("n", Integer.MAX_VALUE);
		return ads.size() > n ? new ArrayList<JSONObject>(ads.subList(0, n)) : ads;
	}

	/** The ad as the app reads it: its own fields plus its business's name, heading, phone and place. */
	private static JSONObject publish(JSONObject ad, JSONObject listing) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : new String[] { "adid", "adtypeid", "adtype", "headingid", "headline", "copytext", "startdate", "enddate",
				"lastmodified", "hasqr", "sponsored", "loginrequired", "action", "url", "position", "appid", "actionid" })
			if (ad.has(key)) out.put(key, ad.get(key));
		out.put("bookid", 758).put("level", 1).put("imagehref", DATA.getString("imagebase") + ad.getString("image"));
		Matcher size = SIZE.matcher(ad.getString("image"));
		if (size.find()) out.put("width", Integer.parseInt(size.group(1))).put("height", Integer.parseInt(size.group(2)));
		if (listing != null) {
			String[] place = listing.getString("csz").split(",\\s*");
			out.put("id", listing.getInt("iid")).put("name", listing.getString("n")).put("heading", listing.getString("h"))
					.put("phone", listing.getJSONArray("ph").getString(0)).put("address", listing.getString("st"))
					.put("city", place[0]).put("state", place.length > 1 ? place[1] : "").put("searchcities", listing.getString("town"))
					.put("lat", listing.getDouble("lat")).put("lng", listing.getDouble("lng"));
		}
		return out;
	}

	private static List<String> headings(JSONObject listing) throws Exception {
		List<String> headings = new ArrayList<String>();
		headings.add(listing.getString("h").toLowerCase(Locale.US));
		JSONArray more = listing.optJSONArray("ha");
		for (int i = 0; more != null && i < more.length(); i++) headings.add(more.getString(i).toLowerCase(Locale.US));
		return headings;
	}

	private static boolean running(JSONObject ad) throws Exception {
		String today = LocalDate.now().toString();
		return ad.getString("startdate").compareTo(today) <= 0 && ad.getString("enddate").compareTo(today) >= 0;
	}

	private static double parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return Double.NaN;
		}
	}


	private static JSONObject ad(int adId) throws Exception {
		JSONArray all = DATA.getJSONArray("ads");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getInt("adid") == adId) return all.getJSONObject(i);
		return null;
	}

	/** A5: a QR code of "pubid|adid|userid|deviceid|businessid|polltoken" with a new poll token, as a PNG. */
	private static ReplacementServer.Response qr(ReplacementServer.Request request) throws Exception {
		String text;
		synchronized (AdsApi.class) {
			JSONObject ad = ad(request.intParam("adid", 0));
			int userId = request.intParam("userid", 0);
			if (ad == null || ad.optInt("hasqr") <= 0 || userId <= 0 || !running(ad)) return ReplacementServer.Response.notFound();
			String token = UUID.randomUUID().toString().replace("-", "");
			String deviceId = request.param("deviceid", "");
			TOKENS.put(token, new String[] { ad.getString("adid"), String.valueOf(userId), deviceId, "" });
			text = ad.getInt("pubid") + "|" + ad.getInt("adid") + "|" + userId + "|" + deviceId + "|" + ad.getInt("listing") + "|" + token;
		}
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++)
			for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new ReplacementServer.Response(200, "image/png", png.toByteArray());
	}

	/** A6: the merchant redeems a scanned coupon; the poll token's long-poll is then answered. */
	private static ReplacementServer.Response redeem(ReplacementServer.Request request) throws Exception {
		String[] token = TOKENS.get(request.param("pt", ""));
		JSONObject ad = ad(request.intParam("adid", 0));
		String error = null;
		if (token == null || ad == null || !token[0].equals(ad.getString("adid")) || !token[1].equals(request.param("userid")))
			error = "This coupon code is not valid.";
		else if (token[3].length() > 0)
			error = "This coupon has already been redeemed.";
		else if (!running(ad))
			error = "This deal has expired.";
		else if (request.intParam("id", 0) > 0 && request.intParam("id", 0) != ad.getInt("listing"))
			error = "This coupon belongs to another business.";
		else if (redemptions(ad.getInt("adid"), token[1]).size() >= ad.optInt("maxredeem", 1))
			error = "This coupon has reached its redemption limit.";
		if (error != null)
			return ReplacementServer.Response.json(new JSONObject().put("status", "error").put("ads", new JSONArray().put(error)));
		LocalDateTime now = LocalDateTime.now();
		REDEMPTIONS.add(new Object[] { ad.getInt("adid"), token[1], now });
		token[3] = now.format(STAMP);
		AdsApi.class.notifyAll();
		List<String> history = redemptions(ad.getInt("adid"), token[1]);
		JSONObject stats = new JSONObject().put("userredeemcount", history.size()).put("maxredeem", ad.optInt("maxredeem", 1))
				.put("totalredeemcount", redemptions(ad.getInt("adid"), null).size()).put("redemptionhistory", new JSONArray(history));
		JSONObject redeemed = new JSONObject().put("copytext", ad.getString("headline") + "\n" + ad.optString("copytext")).put("stats", stats);
		return ReplacementServer.Response.json(new JSONObject().put("status", "success").put("ads", new JSONArray().put(redeemed)));
	}

	/** The times a deal was redeemed, by one user or (userId null) by all. */
	private static List<String> redemptions(int adId, String userId) {
		List<String> times = new ArrayList<String>();
		for (Object[] r : REDEMPTIONS)
			if ((Integer) r[0] == adId && (userId == null || userId.equals(r[1]))) times.add(((LocalDateTime) r[2]).format(STAMP));
		return times;
	}

	/** A7: the business's deals, running or not, and how many were redeemed today, this week, this month and in all. */
	private static ReplacementServer.Response stats(int businessId) throws Exception {
		int ads = 0, active = 0, total = 0, today = 0, week = 0, month = 0;
		LocalDate day = LocalDate.now(), monday = day.with(DayOfWeek.MONDAY), first = day.withDayOfMonth(1);
		JSONArray all = DATA.getJSONArray("ads");
		for (int i = 0; i < all.length(); i++) {
			JSONObject ad = all.getJSONObject(i);
			if (ad.getInt("adtypeid") != 2 || ad.optInt("listing") != businessId) continue;
			ads++;
			if (running(ad)) active++;
		}
		for (Object[] r : REDEMPTIONS) {
			JSONObject ad = ad((Integer) r[0]);
			if (ad.optInt("listing") != businessId) continue;
			LocalDate date = ((LocalDateTime) r[2]).toLocalDate();
			total++;
			if (date.equals(day)) today++;
			if (!date.isBefore(monday)) week++;
			if (!date.isBefore(first)) month++;
		}
		return ReplacementServer.Response.json(new JSONObject().put("numads", ads).put("numactiveads", active)
				.put("numinactiveads", ads - active).put("numadsredeemed", total).put("numadsredeemedtoday", today)
				.put("numadsredeemedthisweek", week).put("numadsredeemedthismonth", month));
	}

	/** A8: held until the token's coupon is redeemed (200) or POLL_MILLIS pass (408); an unknown token gets 404. */
	static ReplacementServer.Response poll(ReplacementServer.Request request) throws Exception {
		long end = System.currentTimeMillis() + POLL_MILLIS;
		synchronized (AdsApi.class) {
			String[] token = TOKENS.get(request.param("pt", ""));
			if (!request.param("action", "").equals("request") || token == null) return ReplacementServer.Response.notFound();
			for (long left; token[3].length() == 0 && (left = end - System.currentTimeMillis()) > 0; ) AdsApi.class.wait(left);
			if (token[3].length() == 0) return new ReplacementServer.Response(408, "application/json", "{\"status\":\"timeout\"}".getBytes("US-ASCII"));
			return ReplacementServer.Response.json(new JSONObject().put("status", "redeemed").put("redeemed", token[3]));
		}
	}
}

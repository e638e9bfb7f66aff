// Replacement for the search server's /callback (SearchServerURL and SearchServerProfileURL): keyword and place
// suggestions, listing searches, business look-ups, coordinates to towns and the event log, from businesses.json.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class SearchApi {
	private static final JSONObject DATA = ReplacementServer.jsonData("businesses.json");
	/** The events the app logged (f=e) and the searches it ran (f=ps, first pages), oldest first. */
	private static final List<String> EVENTS = new ArrayList<String>();

	/** The event log as "e7 b=11 go=159|1001|..." and "search go=Restaurants pa=St-Lucia k=...". */
	public static synchronized List<String> events() {
		return new ArrayList<String>(EVENTS);
	}

	public static void register() {
		ReplacementServer.route("/callback", request -> {
			synchronized (SearchApi.class) {
				return answer(request);
			}
		});
	}

	private static ReplacementServer.Response answer(ReplacementServer.Request request) throws Exception {
		String f = request.param("f", "");
		if (f.equals("what")) return ReplacementServer.Response.json(keywords(request));
		if (f.startsWith("W")) return ReplacementServer.Response.json(places(f.substring(1)));
		if (f.startsWith("e")) {
			EVENTS.add(f + " " + (request.param("b") != null ? "b=" + request.param("b") : "pa=" + request.param("pa", ""))
					+ " go=" + request.param("go", ""));
			return new ReplacementServer.Response(200, "text/plain", new byte[0]);
		}
		if (f.equals("pr")) return ReplacementServer.Response.json(lookup(request));
		if (f.startsWith("ps")) return ReplacementServer.Response.json(search(request, Integer.parseInt(f.substring(2))));
		if (request.param("pa", "").equals("latlong")) {
			// S8: the towns nearest the point first
			JSONArray cities = new JSONArray();
			for (JSONObject town : townsByDistance(request.intParam("y", 0) / 1E6, request.intParam("x", 0) / 1E6))
				cities.put(town.getString("title"));
			return ReplacementServer.Response.json(new JSONObject().put("city", cities));
		}
		// S9: is the place known, and does it have white pages
		String area = request.param("pa", "");
		if (!knownArea(area)) return ReplacementServer.Response.json(new JSONObject().put("notfound", 1));
		return ReplacementServer.Response.json(new JSONObject().put("nowhite", inSection(area + "/White-Pages").isEmpty() ? 1 : 0));
	}

	// ---- S1, S2

	/** Headings and names in the area and section that contain the typed text, those starting with it first. */
	private static JSONArray keywords(ReplacementServer.Request request) throws Exception {
		String typed = request.param("go", "").trim().toLowerCase(Locale.US);
		if (typed.length() == 0) return new JSONArray();
		String where = request.param("pa") != null ? request.param("pa") : request.param("b", "");
		List<JSONObject> listings = inSection(where);
		if (listings.isEmpty() && isWhitePages(where)) return new JSONArray().put("No white pages in this area");
		TreeSet<String> starting = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		TreeSet<String> containing = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (JSONObject listing : listings) {
			List<String> words = headings(listing);
			words.add(listing.getString("n"));
			for (String word : words) {
				String lower = word.toLowerCase(Locale.US);
				if (lower.startsWith(typed)) starting.add(word);
				else if (lower.contains(typed)) containing.add(word);
			}
		}
		JSONArray out = new JSONArray();
		for (String word : starting) if (out.length() < 20) out.put(word);
		for (String word : containing) if (out.length() < 20 && !starting.contains(word)) out.put(word);
		return out;
	}

	/** Towns whose name contains the typed text, as [title, lat, lng]. */
	private static JSONArray places(String typed) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray towns = DATA.getJSONArray("towns");
		for (int i = 0; i < towns.length(); i++) {
			JSONObject town = towns.getJSONObject(i);
			if (town.getString("title").toLowerCase(Locale.US).contains(typed.trim().toLowerCase(Locale.US)))
				out.put(new JSONArray().put(town.getString("title")).put(town.getDouble("lat")).put(town.getDouble("lng")));
		}
		return out;
	}

	// ---- S4 to S7

	/** S4: the listings called by the name, nearest first. */
	private static JSONObject lookup(ReplacementServer.Request request) throws Exception {
		Map<String, String> k = k(request.param("k", ""));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject listing : inSection(request.param("pa", "")))
			if (sameName(listing.getString("n"), request.param("go", ""))) found.add(listing);
		sort(found, "d", k, "");
		return page(found, 0, found.size(), k, false, false);
	}

	/**
	 * S5, S6, S7: the listings of the area and section that match the keyword (S7: the name and profile id), inside
	 * the box or radius, sorted as asked, listings of one name grouped under the first with the others as alternates,
	 * one page of pageSize groups.
	 */
	private static JSONObject search(ReplacementServer.Request request, int pageSize) throws Exception {
		Map<String, String> k = k(request.param("k", ""));
		String keyword = request.param("go", "").trim();
		String profileId = request.param("pid");
		String where = request.param("pa") != null ? request.param("pa") : request.param("b", "");
		int page = request.intParam("p", 0);
		if (profileId == null && page == 0)
			EVENTS.add("search go=" + keyword + " pa=" + where + " k=" + request.param("k", ""));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject listing : inSection(where)) {
			if (profileId != null) {
				if (!sameName(listing.getString("n"), keyword) || (profileId.length() > 0 && !profileId.equals(listing.optString("pid"))))
					continue;
			} else if (!matches(listing, keyword)) continue;
			if (k.containsKey("box")) {
				String[] box = k.get("box").split(",");
				double lat = listing.getDouble("lat") * 1E6, lng = listing.getDouble("lng") * 1E6;
				if (lat < Double.parseDouble(box[0]) || lng < Double.parseDouble(box[1]) || lat > Double.parseDouble(box[2])
						|| lng > Double.parseDouble(box[3])) continue;
			}
			if (k.containsKey("rad") && (!located(k) || miles(listing, k) > Double.parseDouble(k.get("rad")))) continue;
			found.add(listing);
		}
		// a radius search (around me) with no sort asked comes back nearest first
		sort(found, k.get("sort") == null && k.containsKey("rad") ? "d" : k.get("sort"), k, keyword);
		JSONObject out = page(found, page, pageSize, k, profileId == null, where.startsWith("latlong"));
		if (found.isEmpty() && isWhitePages(where)) out.put("nowhite", true);
		return out;
	}

	/** One page of the listing JSON: lct, l, the box around all matches, their towns and the premium ones' banners. */
	private static JSONObject page(List<JSONObject> found, int page, int pageSize, Map<String, String> k, boolean group,
			boolean nearestTownFirst) throws Exception {
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject listing : found) {
			String key = group ? listing.getString("n").toLowerCase(Locale.US) : String.valueOf(groups.size());
			if (!groups.containsKey(key)) groups.put(key, new ArrayList<JSONObject>());
			groups.get(key).add(listing);
		}
		JSONArray l = new JSONArray(), banners = new JSONArray(), cities = new JSONArray();
		List<List<JSONObject>> all = new ArrayList<List<JSONObject>>(groups.values());
		for (int i = page * pageSize; i < Math.min(all.size(), (page + 1) * pageSize); i++) {
			List<JSONObject> members = all.get(i);
			JSONObject item = listing(members.get(0), k);
			if (members.size() > 1) {
				JSONArray alts = new JSONArray();
				for (JSONObject alternate : members.subList(1, members.size())) alts.put(listing(alternate, k));
				item.put("alts", alts).put("na", alts.length());
			}
			l.put(item);
		}
		JSONObject out = new JSONObject().put("lct", all.size()).put("l", l);
		if (found.isEmpty()) return out;
		double[] box = { 90, 180, -90, -180 };
		Set<String> towns = new LinkedHashSet<String>();
		for (JSONObject listing : found) {
			box[0] = Math.min(box[0], listing.getDouble("lat"));
			box[1] = Math.min(box[1], listing.getDouble("lng"));
			box[2] = Math.max(box[2], listing.getDouble("lat"));
			box[3] = Math.max(box[3], listing.getDouble("lng"));
			if (listing.optInt("prem", 0) > 0 && banners.length() < 3)
				banners.put(new JSONObject().put("name", listing.getString("n"))
						.put("ban", "banners/" + listing.getString("pid") + "-320x50.png").put("w", 320).put("h", 50)
						.put("listingid", listing.optString("lid")));
			if (!nearestTownFirst) towns.add(listing.optString("town"));
		}
		if (nearestTownFirst)
			for (JSONObject town : townsByDistance((box[0] + box[2]) / 2, (box[1] + box[3]) / 2)) towns.add(town.getString("title"));
		for (String town : towns) cities.put(town);
		JSONArray e6 = new JSONArray();
		for (double corner : box) e6.put((int) Math.round(corner * 1E6));
		out.put("box", e6).put("city", cities);
		if (banners.length() > 0) out.put("banners", banners);
		return out;
	}

	/** A listing as sent: the data's fields, its rating from the reviews, and its distance in miles when the request gives a location. */
	private static JSONObject listing(JSONObject data, Map<String, String> k) throws Exception {
		JSONObject item = new JSONObject(data.toString());
		item.remove("town");
		ReviewsApi.rate(item);
		if (located(k)) item.put("d", Math.round(miles(data, k) * 100) / 100.0);
		return item;
	}

	// ---- matching and order

	/** The listings of an area (the market, a town or a book id) and section ("/White-Pages", ...). */
	private static List<JSONObject> inSection(String where) throws Exception {
		int slash = where.indexOf('/');
		String area = slash < 0 ? where : where.substring(0, slash);
		String section = slash < 0 ? "" : where.substring(slash + 1);
		String pages = section.equalsIgnoreCase("White-Pages") || section.equalsIgnoreCase("Residential") ? "White"
				: section.equalsIgnoreCase("Government") ? "Government" : "Yellow";
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray listings = DATA.getJSONArray("listings");
		for (int i = 0; i < listings.length(); i++) {
			JSONObject listing = listings.getJSONObject(i);
			if (listing.optString("pages", "Yellow").equals(pages) && inArea(listing, area)) out.add(listing);
		}
		return out;
	}

	private static boolean inArea(JSONObject listing, String area) throws Exception {
		String wanted = area.replace('-', ' ').trim();
		if (wanted.length() == 0 || wanted.equals("latlong") || wanted.equalsIgnoreCase(DATA.getString("market"))) return true;
		if (wanted.matches("\\d+")) return (listing.getInt("s") % 1000000) / 1000 == Integer.parseInt(wanted);
		String town = listing.optString("town");
		return town.equalsIgnoreCase(wanted) || town.split(",")[0].equalsIgnoreCase(wanted);
	}

	private static boolean knownArea(String area) throws Exception {
		JSONArray listings = DATA.getJSONArray("listings");
		for (int i = 0; i < listings.length(); i++)
			if (area.length() > 0 && inArea(listings.getJSONObject(i), area)) return true;
		return false;
	}

	private static boolean isWhitePages(String where) {
		return where.endsWith("/White-Pages") || where.endsWith("/Residential");
	}

	/** A keyword matches a listing's name or headings; "findnearbybusinesses" (around me) and "discoverbusinesses" match any. */
	private static boolean matches(JSONObject listing, String keyword) throws Exception {
		String wanted = keyword.toLowerCase(Locale.US);
		if (wanted.length() == 0 || wanted.equals("findnearbybusinesses") || wanted.equals("discoverbusinesses")) return true;
		if (listing.getString("n").toLowerCase(Locale.US).contains(wanted)) return true;
		for (String heading : headings(listing)) {
			String lower = heading.toLowerCase(Locale.US);
			if (lower.contains(wanted) || wanted.contains(lower)) return true;
		}
		return false;
	}

	private static List<String> headings(JSONObject listing) throws Exception {
		List<String> out = new ArrayList<String>();
		out.add(listing.getString("h"));
		JSONArray more = listing.optJSONArray("ha");
		for (int i = 0; more != null && i < more.length(); i++) out.add(more.getString(i));
		return out;
	}

	private static boolean sameName(String a, String b) {
		return a.replaceAll("&nbsp;", " ").replace(" ", "").equalsIgnoreCase(b.replaceAll("&nbsp;", " ").replace(" ", ""));
	}

	/** sort:d nearest first, sort:a by name; otherwise by relevance: the name itself, then premium level, then name. */
	private static void sort(List<JSONObject> listings, final String sort, final Map<String, String> k, final String keyword) {
		Collections.sort(listings, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byName = a.optString("n").compareToIgnoreCase(b.optString("n"));
				if ("a".equals(sort)) return byName;
				if ("d".equals(sort) && located(k)) return Double.compare(miles(a, k), miles(b, k));
				int exact = Boolean.compare(sameName(b.optString("n"), keyword), sameName(a.optString("n"), keyword));
				if (exact != 0) return exact;
				int premium = Integer.compare(b.optInt("prem", 0) * 10 + b.optInt("e", 0), a.optInt("prem", 0) * 10 + a.optInt("e", 0));
				return premium != 0 ? premium : byName;
			}
		});
	}

	// ---- places and distances

	/** The k parameter: "lat:<E6>;lon:<E6>;box:...;rad:...;ver:1;sort:d" as a map. */
	private static Map<String, String> k(String k) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String part : k.split(";")) {
			int colon = part.indexOf(':');
			if (colon > 0) out.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
		}
		return out;
	}

	private static boolean located(Map<String, String> k) {
		try {
			return Integer.parseInt(k.get("lat")) != 0 || Integer.parseInt(k.get("lon")) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static double miles(JSONObject listing, Map<String, String> k) {
		return ReplacementServer.miles(listing.optDouble("lat"), listing.optDouble("lng"), Integer.parseInt(k.get("lat")) / 1E6, Integer.parseInt(k.get("lon")) / 1E6);
	}


	/** The towns, nearest the point first. */
	static List<JSONObject> townsByDistance(final double lat, final double lng) throws Exception {
		List<JSONObject> towns = new ArrayList<JSONObject>();
		JSONArray all = DATA.getJSONArray("towns");
		for (int i = 0; i < all.length(); i++) towns.add(all.getJSONObject(i));
		Collections.sort(towns, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(ReplacementServer.miles(lat, lng, a.optDouble("lat"), a.optDouble("lng")), ReplacementServer.miles(lat, lng, b.optDouble("lat"), b.optDouble("lng")));
			}
		});
		return towns;
	}
}

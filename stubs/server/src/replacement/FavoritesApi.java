// Replacement for the app's favourites service (/ywusers/favorites.php: get, add, delete), kept per user in memory and
// seeded from stubs/server/data/favorites.json.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer.Request;
import replacement.ReplacementServer.Response;

public final class FavoritesApi {
	private static final List<JSONObject> FAVORITES = new ArrayList<JSONObject>();
	private static int sNextId;
	private static boolean sReachable = true;

	static {
		JSONArray seed = ReplacementServer.jsonData("favorites.json").optJSONArray("favorites");
		for (int i = 0; i < seed.length(); i++) {
			FAVORITES.add(seed.optJSONObject(i));
			sNextId = Math.max(sNextId, seed.optJSONObject(i).optInt("favoriteid"));
		}
	}

	/** The names of a user's stored favourites, newest first (for tests). */
	public static synchronized List<String> names(int userId) {
		List<String> names = new ArrayList<String>();
		for (JSONObject favorite : of(userId)) names.add(favorite.optString("name"));
		return names;
	}

	/** Takes the service off the network (for tests of what the app does when it can't reach it). */
	public static synchronized void setReachable(boolean reachable) {
		sReachable = reachable;
	}

	private static List<JSONObject> of(int userId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject favorite : FAVORITES)
			if (favorite.optInt("userid") == userId) found.add(favorite);
		found.sort((a, b) -> Long.compare(b.optLong("datestamp"), a.optLong("datestamp")));
		return found;
	}

	private static Response status(int status, String error) throws Exception {
		return Response.json(new JSONObject().put("status", status).put("errors", error == null ? new JSONArray() : new JSONArray().put(error)));
	}

	private static synchronized Response handle(Request request) throws Exception {
		if (!sReachable) return new Response(503, "text/plain", new byte[0]);
		String action = request.param("action", "");
		int userId = request.intParam("userid", 0);
		if (userId <= 0) return status(0, "Please log in first.");
		if (action.equals("get")) {
			JSONArray favorites = new JSONArray();
			for (JSONObject favorite : of(userId)) {
				// ids and the date stamp go out as strings, as the app parses them
				favorites.put(new JSONObject().put("favoriteid", String.valueOf(favorite.getInt("favoriteid")))
						.put("name", favorite.getString("name")).put("address", favorite.getString("address"))
						.put("phone", favorite.getString("phone")).put("profile", favorite.getString("profile"))
						.put("datestamp", String.valueOf(favorite.getLong("datestamp"))));
			}
			return Response.json(new JSONObject().put("status", 1).put("favorites", favorites));
		}
		if (action.equals("add")) {
			String name = request.param("name", "").trim();
			if (name.length() == 0) return status(0, "The business name is missing.");
			String phone = request.param("phone", "").trim();
			// the same business added again replaces its earlier entry
			for (JSONObject favorite : of(userId))
				if (favorite.getString("name").equalsIgnoreCase(name) && favorite.getString("phone").equalsIgnoreCase(phone))
					FAVORITES.remove(favorite);
			// profile arrives encoded twice; the query parsing took off one layer and it is kept as it is now
			FAVORITES.add(new JSONObject().put("favoriteid", ++sNextId).put("userid", userId).put("name", name)
					.put("address", request.param("address", "").trim()).put("phone", phone)
					.put("profile", request.param("profile", "")).put("datestamp", System.currentTimeMillis()));
			return status(1, null);
		}
		if (action.equals("delete")) {
			int favoriteId = request.intParam("favoriteid", 0);
			for (JSONObject favorite : of(userId))
				if (favorite.getInt("favoriteid") == favoriteId) {
					FAVORITES.remove(favorite);
					return status(1, null);
				}
			return status(0, "This favorite was not found.");
		}
		return status(0, "Unknown action.");
	}

	public static void register() {
		ReplacementServer.route("/ywusers/favorites.php", FavoritesApi::handle);
	}
}

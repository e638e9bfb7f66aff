// Replacement for the app's reviews service: batch ratings, reading, writing, flagging and voting on reviews (/reviews/,
// /ratings/, /wyldreviews/) and the owner's replies (/owner/); seeded from data/reviews.json, posts kept in memory.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import replacement.ReplacementServer.Request;
import replacement.ReplacementServer.Response;

public final class ReviewsApi {
	private static final List<JSONObject> REVIEWS = new ArrayList<JSONObject>();
	private static final List<JSONObject> OWNERS = new ArrayList<JSONObject>();
	private static int sNextId;

	static {
		try {
			load();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void load() throws Exception {
		JSONArray listings = ReplacementServer.jsonData("businesses.json").getJSONArray("listings");
		JSONObject data = ReplacementServer.jsonData("reviews.json");
		for (String kind : new String[] { "reviews", "owners" }) {
			JSONArray items = data.getJSONArray(kind);
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				for (int j = 0; j < listings.length(); j++) {
					JSONObject listing = listings.getJSONObject(j);
					if (listing.getInt("iid") != item.getInt("iid")) continue;
					item.put("businessname", listing.getString("n"));
					item.put("businessphone", listing.getJSONArray("ph").getString(0));
				}
				item.remove("iid");
				(kind.equals("reviews") ? REVIEWS : OWNERS).add(item);
				sNextId = Math.max(sNextId, item.optInt("reviewid"));
			}
		}
	}

	/** The app sends names and phones with only letters and digits kept; a missing phone is sent as 0000000000. */
	private static String key(String value) {
		return value == null ? "" : value.replaceAll("[^a-zA-Z0-9]", "").toLowerCase(Locale.US);
	}

	private static boolean sameBusiness(JSONObject item, String name, String phone) {
		String itemPhone = key(item.optString("businessphone"));
		phone = key(phone);
		return key(item.optString("businessname")).equals(key(name)) && (phone.length() == 0 || phone.equals("0000000000")
				|| itemPhone.length() == 0 || itemPhone.equals("0000000000") || itemPhone.equals(phone));
	}

	/** The reviews of a business: the top review first, then the newest first. */
	private static List<JSONObject> reviewsOf(String name, String phone) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject review : REVIEWS)
			if (sameBusiness(review, name, phone)) found.add(review);
		found.sort((a, b) -> a.optInt("topreview") != b.optInt("topreview") ? b.optInt("topreview") - a.optInt("topreview")
				: b.optString("date").compareTo(a.optString("date")));
		return found;
	}

	/** Average rating and count of a business's rated reviews, or null when it has none. */
	private static JSONArray rating(String name, String phone) throws Exception {
		double sum = 0;
		int count = 0;
		for (JSONObject review : reviewsOf(name, phone))
			if (review.optDouble("rating", 0) > 0) {
				sum += review.optDouble("rating");
				count++;
			}
		return count == 0 ? null : new JSONArray().put(Math.round(sum / count * 10) / 10.0).put(count);
	}

	/** Puts a listing's average rating and review count ("avg", "rc") into it, as the search server sends them. */
	public static synchronized void rate(JSONObject listing) throws Exception {
		JSONArray phones = listing.optJSONArray("ph");
		JSONArray rate = rating(listing.getString("n"), phones != null ? phones.optString(0) : "");
		if (rate != null) listing.put("avg", rate.getDouble(0)).put("rc", rate.getInt(1));
	}

	private static JSONObject review(Request request) {
		int id = request.intParam("reviewid", -1);
		for (JSONObject review : REVIEWS)
			if (review.optInt("reviewid") == id) return review;
		return null;
	}

	private static Response text(boolean done) {
		return Response.text("text/plain", done ? "1" : "0");
	}

	private static Response result(String status, String message) throws Exception {
		return Response.json(new JSONObject().put("status", status).put("result", new JSONArray().put(message)));
	}

	/** The stored reviews of a business (for tests): "reviewer|rating|subject|review|images|stateid|thumbsup|thumbsdown". */
	public static synchronized List<String> reviews(String name) {
		List<String> lines = new ArrayList<String>();
		for (JSONObject r : reviewsOf(name, ""))
			lines.add(r.optString("name") + "|" + r.optDouble("rating") + "|" + r.optString("subject") + "|" + r.optString("review")
					+ "|" + r.optInt("images") + "|" + r.optInt("stateid") + "|" + r.optInt("thumbsup") + "|" + r.optInt("thumbsdown"));
		return lines;
	}

	public static void register() {
		ReplacementServer.Handler ratings = request -> {
			synchronized (ReviewsApi.class) {
				JSONArray answer = new JSONArray();
				for (String item : request.param("q", "").split(";")) {
					if (item.length() == 0) continue;
					String[] namePhone = item.split(":", 2);
					JSONArray rate = rating(namePhone[0], namePhone.length > 1 ? namePhone[1] : "");
					answer.put(rate != null ? rate : JSONObject.NULL);
				}
				return Response.json(answer);
			}
		};
		ReplacementServer.route("/reviews/index.php", ratings);
		ReplacementServer.route("/ratings/index.php", ratings);

		ReplacementServer.route("/reviews/reviews.php", request -> {
			synchronized (ReviewsApi.class) {
				JSONArray answer = new JSONArray();
				for (JSONObject review : reviewsOf(request.param("name", ""), request.param("phone", "")))
					answer.put(new JSONObject(review.toString()));
				return Response.json(answer);
			}
		});

		ReplacementServer.Handler write = request -> {
			synchronized (ReviewsApi.class) {
				String text = request.param("review");
				int images = 0;
				String type = new String(request.body, 0, Math.min(2, request.body.length), StandardCharsets.ISO_8859_1);
				if (text == null && type.equals("--")) {
					// multipart/form-data: the body opens with "--" and the boundary
					String body = new String(request.body, StandardCharsets.ISO_8859_1);
					String boundary = body.substring(0, body.indexOf("\r\n"));
					for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
						int head = part.indexOf("\r\n\r\n");
						if (head < 0) continue;
						String value = part.substring(head + 4, Math.max(head + 4, part.lastIndexOf("\r\n")));
						if (part.contains("name=\"review\"")) text = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
						else if (part.contains("name=\"reviewimage[]\"") && value.length() > 0) images++;
					}
				}
				double rate = 0;
				try {
					rate = Double.parseDouble(request.param("rating", "0"));
				} catch (NumberFormatException e) {
				}
				String name = request.param("name", "").trim();
				if (name.length() == 0) return result("error", "The business is missing.");
				if (rate <= 0 || rate > 5) return result("error", "Please rate the business from 1 to 5 stars.");
				if (text == null || text.trim().length() == 0) return result("error", "Please write your review.");
				JSONObject review = new JSONObject().put("reviewid", ++sNextId).put("rating", rate)
						.put("review", text.trim().replace("\r\n", "<br>").replace("\n", "<br>"))
						.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
						.put("name", request.param("reviewername", "")).put("subject", request.param("subject", ""))
						.put("city", request.param("city", "")).put("email", request.param("email", ""))
						.put("facebookuserid", request.param("facebookuserid", "")).put("googleuserid", request.param("googleuserid", ""))
						.put("twitteruserid", request.param("twitteruserid", "")).put("businessname", name)
						.put("businessphone", request.param("phone", "")).put("sectionid", request.intParam("sectionid", 0))
						.put("isadvertiser", "true".equals(request.param("ispaid")) ? 1 : 0)
						.put("approved", 0).put("stateid", 1).put("thumbsup", 0).put("thumbsdown", 0).put("images", images);
				REVIEWS.add(review);
				return result("success", "Thank you for your review.");
			}
		};
		ReplacementServer.route("/wyldreviews/write-review.php", write);
		ReplacementServer.route("/reviews/write-review.php", write);

		ReplacementServer.route("/wyldreviews/flag-review.php", request -> {
			synchronized (ReviewsApi.class) {
				JSONObject review = review(request);
				if (review != null) review.put("stateid", 4);
				return text(review != null);
			}
		});

		ReplacementServer.route("/wyldreviews/thumbs.php", request -> {
			synchronized (ReviewsApi.class) {
				JSONObject review = review(request);
				String vote = request.param("t", "");
				boolean done = review != null && (vote.equals("thumbsup") || vote.equals("thumbsdown"));
				if (done) review.put(vote, review.optInt(vote) + 1);
				return text(done);
			}
		});

		ReplacementServer.route("/owner/business-login.php", request -> {
			synchronized (ReviewsApi.class) {
				for (JSONObject owner : OWNERS)
					if (sameBusiness(owner, request.param("name", ""), request.param("phone", ""))
							&& owner.getString("username").equalsIgnoreCase(request.param("ywreviews_username", "").trim())
							&& owner.getString("password").equals(request.param("ywreviews_password", "")))
						return result("success", owner.getString("businessname"));
				return result("error", "The user name or password is not right for this business.");
			}
		});

		ReplacementServer.route("/owner/make-top-review.php", request -> {
			synchronized (ReviewsApi.class) {
				JSONObject top = review(request);
				if (top == null) return text(false);
				for (JSONObject review : reviewsOf(top.getString("businessname"), top.optString("businessphone")))
					review.put("topreview", 0);
				top.put("topreview", 1);
				return text(true);
			}
		});

		ReplacementServer.route("/owner/delete-response.php", request -> {
			synchronized (ReviewsApi.class) {
				JSONObject review = review(request);
				if (review == null) return text(false);
				review.remove("response");
				review.remove("responsetimestamp");
				review.remove("responseemail");
				return text(true);
			}
		});

		ReplacementServer.route("/owner/business_response.php", request -> {
			synchronized (ReviewsApi.class) {
				JSONObject review = review(request);
				String response = request.param("response", "").trim();
				if (review == null || response.length() == 0) return Response.json(new JSONArray());
				Date now = new Date();
				review.put("response", response)
						.put("responsetimestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
				return Response.json(new JSONArray().put(new JSONObject()
						.put("timestamp", new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US).format(now))));
			}
		});
	}
}

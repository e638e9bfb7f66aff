// Replacement for the news, movie, airport and events services (N1, V1, C2, M1/M2), the news feeds the app reads
// (Google News, vnews and feedblitz RSS, the Guyana Chronicle's WordPress posts) and FlightStats' airport status API,
// answered from stubs/server/data (news, movies, airports, flights, events) and the time of the request.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import replacement.ReplacementServer.Request;
import replacement.ReplacementServer.Response;

public final class InfoApi {
	private static final JSONObject NEWS = ReplacementServer.jsonData("news.json").optJSONObject("feeds");
	private static final JSONObject MOVIES = ReplacementServer.jsonData("movies.json");
	private static final JSONArray AIRPORTS = ReplacementServer.jsonData("airports.json").optJSONArray("airports");
	private static final JSONObject FLIGHTS = ReplacementServer.jsonData("flights.json");
	private static final JSONObject EVENTS = ReplacementServer.jsonData("events.json");
	private static final String NEWS_HOST = "http://apis.islandnews.example", MOVIE_HOST = "http://apis.movie-feed.example";
	private static final String STATUS_PATH = "/flex/flightstatus/rest/v2/json/airport/status/";
	private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

	public static void register() {
		ReplacementServer.route("/App/News/*", InfoApi::news);
		ReplacementServer.route("/App/Movies/*", InfoApi::movies);
		ReplacementServer.route("/news", request -> rss(feed(request.param("geo", "")), "google"));
		ReplacementServer.route("/SpecialPages/RSSHeadlines", request -> rss(feed("Mason"), "vnews"));
		ReplacementServer.route("/guam/lifestyle/guam-foodie", request -> rss(feed("GuamFoodie"), "feedblitz"));
		// Query parameters such as per_page, page or search are never read here, so every request
		// gets the same newest ten posts, whereas WordPress honours them.
		ReplacementServer.route("/wp-json/wp/v2/posts", request -> wordpress(feed("Guyana")));
		ReplacementServer.route("/ywservices/index.php", InfoApi::airports);
		ReplacementServer.route(STATUS_PATH + "*", InfoApi::airportStatus);
		ReplacementServer.route("/api/cms/cms.php", InfoApi::cms);
	}

	// ---- News

	private static String alnum(String text) {
		return text.replaceAll("[^a-zA-Z0-9]", "");
	}

	/** The feed of a market named in the text (letters and digits only), newest first; empty if none. */
	private static List<JSONObject> feed(String place) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Iterator<String> keys = NEWS.keys(); keys.hasNext(); ) {
			String key = keys.next();
			if (place.length() > 0 && alnum(place).toLowerCase(Locale.US).contains(key.toLowerCase(Locale.US))) {
				JSONArray feed = NEWS.getJSONArray(key);
				for (int i = 0; i < feed.length(); i++) items.add(new JSONObject(feed.getJSONObject(i).toString()).put("market", key));
			}
		}
		Collections.sort(items, Comparator.comparing((JSONObject item) -> item.optString("date")).reversed());
		return items;
	}

	private static String articleLink(JSONObject item) throws Exception {
		return String.format("%s/App/News/%s/%s/", NEWS_HOST, item.getString("market"), item.getString("id"));
	}

	private static String image(String host, String kind, String id) {
		return String.format("%s/img/%s/%s.png", host, kind, id);
	}

	/** N1: /App/News/<loc>/ lists the market's news; /App/News/<loc>/<id>/ is an article's page. */
	private static Response news(Request request) throws Exception {
		String[] parts = request.path.substring("/App/News/".length()).split("/");
		List<JSONObject> items = feed(parts[0]);
		if (parts.length > 1) {
			for (JSONObject item : items)
				if (item.getString("id").equals(parts[1]))
					return page(item.getString("title"), "<p><i>" + item.getString("source") + "</i></p><p>" + item.getString("summary") + "</p>");
			return Response.notFound();
		}
		JSONArray list = new JSONArray();
		for (JSONObject item : items)
			list.put(new JSONObject().put("source", item.getString("source")).put("url", item.getString("site"))
					.put("title", item.getString("title")).put("link", articleLink(item))
					.put("description", "<div><img src=\"" + image(NEWS_HOST, "news", item.getString("id")) + "\" /></div><div>" + item.getString("summary") + "</div>"));
		return Response.json(list);
	}

	private static Response page(String title, String body) {
		return Response.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The RSS shapes of Google News (description with a "lh" block), vnews and feedblitz (origLink, enclosure). */
	private static Response rss(List<JSONObject> items, String kind) throws Exception {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:feedburner=\"http://rssnamespace.org/feedburner/ext/1.0\"><channel><title>News</title>");
		DateTimeFormatter date = DateTimeFormatter.ofPattern(kind.equals("feedblitz") ? "EEE, dd MMM yyyy HH:mm:ss Z" : "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		for (JSONObject item : items) {
			String link = articleLink(item), img = image(NEWS_HOST, "news", item.getString("id"));
			String title = item.getString("title"), summary = item.getString("summary");
			String description;
			if (kind.equals("google"))
				description = "<table><tr><td><img src=\"" + img + "\" /></td><td><div class=\"lh\"><a href=\"" + link + "\"><b>" + title + "</b></a><br /><font size=\"-1\">"
						+ item.getString("source") + "</font><br /><font size=\"-1\">" + summary + "</font></div></td></tr></table>";
			else if (kind.equals("vnews"))
				description = "<img src=\"" + img + "\" /><p>" + summary + "</p>";
			else
				description = "<p>" + summary + "</p><div style=\"clear:left\"><a href=\"" + link + "\">Read more</a></div>";
			out.append("<item><title>").append(xml(title)).append("</title><link>").append(xml(link)).append("</link>");
			if (kind.equals("feedblitz"))
				out.append("<feedburner:origLink>").append(xml(link)).append("</feedburner:origLink><enclosure url=\"").append(xml(img)).append("\" type=\"image/png\" length=\"0\" />");
			out.append("<pubDate>").append(LocalDateTime.parse(item.getString("date")).atZone(ZoneId.of("GMT")).format(date)).append("</pubDate>")
					.append("<description>").append(xml(description)).append("</description></item>");
		}
		return Response.text("application/rss+xml; charset=utf-8", out.append("</channel></rss>").toString());
	}

	/** The WordPress posts list (/wp-json/wp/v2/posts): ten newest, as WordPress pages it by default. */
	private static Response wordpress(List<JSONObject> items) throws Exception {
		JSONArray posts = new JSONArray();
		// Each post carries only id, date, link, title and content, out of the many fields
		// WordPress returns. Its id is written as the data file's string, where WordPress gives an
		// integer.
		for (JSONObject item : items.subList(0, Math.min(10, items.size())))
			posts.put(new JSONObject().put("id", item.getString("id")).put("date", item.getString("date")).put("link", articleLink(item))
					.put("title", new JSONObject().put("rendered", item.getString("title")))
					.put("content", new JSONObject().put("rendered", "<div><img src=\"" + image(NEWS_HOST, "news", item.getString("id")) + "\" /></div><p>" + item.getString("summary") + "</p>")));
		return Response.json(posts);
	}

	// ---- Movies

	/** V1: /App/Movies/<loc>/ lists the films showing in the market with their times per cinema; /App/Movies/<loc>/<film>/ is a film's page. */
	private static Response movies(Request request) throws Exception {
		String[] parts = request.path.substring("/App/Movies/".length()).split("/");
		JSONObject market = MOVIES.getJSONObject("markets").optJSONObject(parts[0]);
		JSONObject films = MOVIES.getJSONObject("films");
		Map<String, JSONArray> showings = new LinkedHashMap<String, JSONArray>();
		if (market != null) {
			String today = LocalDate.now(ZoneId.of(market.getString("zone"))).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US));
			List<JSONObject> cinemas = new ArrayList<JSONObject>();
			JSONArray list = market.getJSONArray("cinemas");
			for (int i = 0; i < list.length(); i++) cinemas.add(list.getJSONObject(i));
			Collections.sort(cinemas, Comparator.comparing((JSONObject cinema) -> cinema.optString("cinema")));
			for (JSONObject cinema : cinemas) {
				JSONArray shows = cinema.getJSONArray("shows");
				for (int i = 0; i < shows.length(); i++) {
					JSONObject show = shows.getJSONObject(i);
					JSONObject time = new JSONObject().put("location", cinema.getString("cinema")).put("date", today)
							.put("normal", String.join(", ", jsonStrings(show.getJSONArray("times"))));
					for (String extra : new String[] { "early", "late" })
						if (show.has(extra)) time.put(extra, show.getString(extra));
					if (!showings.containsKey(show.getString("film"))) showings.put(show.getString("film"), new JSONArray());
					showings.get(show.getString("film")).put(time);
				}
			}
		}
		if (parts.length > 1) {
			JSONArray times = showings.get(parts[1]);
			if (times == null) return Response.notFound();
			StringBuilder body = new StringBuilder("<p>" + films.getJSONObject(parts[1]).getString("description") + "</p><ul>");
			for (int i = 0; i < times.length(); i++)
				body.append("<li>").append(times.getJSONObject(i).getString("location")).append(": ").append(times.getJSONObject(i).getString("normal")).append("</li>");
			return page(films.getJSONObject(parts[1]).getString("title"), body.append("</ul>").toString());
		}
		List<String> ids = new ArrayList<String>(showings.keySet());
		Collections.sort(ids, Comparator.comparing((String id) -> films.optJSONObject(id).optString("title")));
		JSONArray result = new JSONArray();
		for (String id : ids) {
			JSONObject film = films.getJSONObject(id);
			// The Trinidad feed names its films "name"; the others "title".
			result.put(new JSONObject().put(parts[0].equals("Trinidad") ? "name" : "title", film.getString("title"))
					.put("link", String.format("%s/App/Movies/%s/%s/", MOVIE_HOST, parts[0], id)).put("description", film.getString("description"))
					.put("genre", film.getString("genre")).put("rating", film.getString("rating")).put("poster", image(MOVIE_HOST, "posters", id))
					.put("timeShowing", showings.get(id)));
		}
		return Response.json(result);
	}

	private static List<String> jsonStrings(JSONArray array) throws Exception {
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) strings.add(array.getString(i));
		return strings;
	}

	// ---- Airports and flights

	private static JSONObject airport(String code) throws Exception {
		for (int i = 0; i < AIRPORTS.length(); i++)
			if (AIRPORTS.getJSONObject(i).getString("code").equalsIgnoreCase(code)) return AIRPORTS.getJSONObject(i);
		return null;
	}


	/** C2: the airports around an airport (code, itself left out) or a point (lat, lng), nearest first, within radius miles, at most n. */
	private static Response airports(Request request) throws Exception {
		if (!"airports".equals(request.param("s"))) return Response.notFound();
		double lat, lng;
		String code = request.param("code");
		if (code != null) {
			JSONObject from = airport(code);
			if (from == null) return Response.json(new JSONObject().put("airports", new JSONArray()));
			lat = from.getDouble("lat");
			lng = from.getDouble("lng");
		} else {
			lat = Double.parseDouble(request.param("lat", "0"));
			lng = Double.parseDouble(request.param("lng", "0"));
		}
		double radius = request.param("radius") != null ? Double.parseDouble(request.param("radius")) : Double.MAX_VALUE;
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (int i = 0; i < AIRPORTS.length(); i++) {
			JSONObject airport = AIRPORTS.getJSONObject(i);
			double distance = ReplacementServer.miles(lat, lng, airport.getDouble("lat"), airport.getDouble("lng"));
			if (distance <= radius && !airport.getString("code").equalsIgnoreCase(code == null ? "" : code))
				near.add(new JSONObject().put("airportname", airport.getString("name")).put("airportcode", airport.getString("code")).put("distance", distance));
		}
		Collections.sort(near, Comparator.comparingDouble((JSONObject airport) -> airport.optDouble("distance")));
		JSONArray list = new JSONArray();
		for (JSONObject airport : near.subList(0, Math.min(request.intParam("n", 50), near.size())))
			list.put(airport.put("distance", Math.round(airport.getDouble("distance") * 10) / 10.0));
		return Response.json(new JSONObject().put("airports", list));
	}

	private static ZoneId zone(String code) throws Exception {
		return ZoneId.of(airport(code).getString("zone"));
	}

	private static JSONObject date(Instant instant, String code) throws Exception {
		return new JSONObject().put("dateLocal", instant.atZone(zone(code)).format(LOCAL)).put("dateUtc", instant.toString());
	}

	/**
	 * FlightStats' airport status: /<code>/<dep|arr>/<year>/<month>/<day>/<hour>?utc=&numHours=&maxFlights=. The daily
	 * timetable's flights that leave (dep) or reach (arr) the airport in the window, in time order, each with the status it
	 * has now: scheduled, in the air, landed, or cancelled on its days off; its delay moves its gate times.
	 */
	private static Response airportStatus(Request request) throws Exception {
		// FlightStats requires appId and appKey credentials on this call; they are never read
		// here, so requests with any or none of them are answered alike.
		String[] parts = request.path.substring(STATUS_PATH.length()).split("/");
		JSONObject airport = parts.length == 6 ? airport(parts[0]) : null;
		if (airport == null || !(parts[1].equals("dep") || parts[1].equals("arr")))
			return new Response(400, "application/json", ("{\"error\":{\"httpStatusCode\":400,\"errorMessage\":\"Invalid airport or direction\"}}").getBytes());
		String code = airport.getString("code");
		boolean arrivals = parts[1].equals("arr");
		ZoneId requestZone = "false".equals(request.param("utc")) ? zone(code) : ZoneOffset.UTC;
		Instant start = ZonedDateTime.of(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), 0, 0, 0, requestZone).toInstant();
		Instant end = start.plus(Math.min(request.intParam("numHours", 1), 6), ChronoUnit.HOURS);
		Instant now = Instant.now();
		final Map<JSONObject, Instant> found = new LinkedHashMap<JSONObject, Instant>();
		JSONArray flights = FLIGHTS.getJSONArray("flights");
		for (int i = 0; i < flights.length(); i++) {
			JSONObject flight = flights.getJSONObject(i);
			if (!flight.getString(arrivals ? "to" : "from").equals(code)) continue;
			ZoneId origin = zone(flight.getString("from"));
			for (LocalDate day = start.atZone(origin).toLocalDate().minusDays(1); !day.isAfter(end.atZone(origin).toLocalDate()); day = day.plusDays(1)) {
				ZonedDateTime departure = ZonedDateTime.of(day, LocalTime.parse(flight.getString("dep")), origin);
				Instant arrival = departure.toInstant().plus(flight.getInt("minutes"), ChronoUnit.MINUTES);
				Instant at = arrivals ? arrival : departure.toInstant();
				if (!at.isBefore(start) && at.isBefore(end)) found.put(status(flight, departure, arrival, now), at);
			}
		}
		List<JSONObject> statuses = new ArrayList<JSONObject>(found.keySet());
		Collections.sort(statuses, Comparator.comparing(found::get));
		statuses = statuses.subList(0, Math.min(request.intParam("maxFlights", statuses.size()), statuses.size()));
		Map<String, JSONObject> airlines = new LinkedHashMap<String, JSONObject>(), airports = new LinkedHashMap<String, JSONObject>();
		JSONArray carriers = FLIGHTS.getJSONArray("airlines");
		for (JSONObject status : statuses) {
			for (String key : new String[] { "departureAirportFsCode", "arrivalAirportFsCode" }) {
				JSONObject a = airport(status.getString(key));
				airports.put(a.getString("code"), new JSONObject().put("fs", a.getString("code")).put("name", a.getString("name")).put("city", a.getString("city")));
			}
			for (int i = 0; i < carriers.length(); i++)
				if (carriers.getJSONObject(i).getString("fs").equals(status.getString("carrierFsCode")))
					airlines.put(status.getString("carrierFsCode"), carriers.getJSONObject(i));
		}
		return Response.json(new JSONObject()
				.put("request", new JSONObject().put("airport", new JSONObject().put("requestedCode", parts[0]).put("fsCode", code)).put("date", new JSONObject().put("interpreted", start.toString())))
				.put("appendix", new JSONObject().put("airlines", new JSONArray(airlines.values())).put("airports", new JSONArray(airports.values())))
				.put("flightStatuses", new JSONArray(statuses)));
	}

	private static JSONObject status(JSONObject flight, ZonedDateTime departure, Instant arrival, Instant now) throws Exception {
		String from = flight.getString("from"), to = flight.getString("to");
		long delay = flight.optLong("delay", 0);
		Instant gateOut = departure.toInstant().plus(delay, ChronoUnit.MINUTES), gateIn = arrival.plus(delay, ChronoUnit.MINUTES);
		JSONObject times = new JSONObject();
		// Only S, A, L and C are produced; FlightStats also reports other codes, such as D for
		// diverted and U for unknown, which never appear here.
		String status;
		if (jsonStrings(flight.optJSONArray("cancelled") == null ? new JSONArray() : flight.getJSONArray("cancelled")).contains(departure.getDayOfWeek().name())) {
			status = "C";
		} else if (now.isBefore(gateOut)) {
			status = "S";
			if (delay != 0) times.put("estimatedGateDeparture", date(gateOut, from)).put("estimatedGateArrival", date(gateIn, to));
		} else if (now.isBefore(gateIn)) {
			status = "A";
			times.put("actualGateDeparture", date(gateOut, from)).put("estimatedGateArrival", date(gateIn, to));
		} else {
			status = "L";
			times.put("actualGateDeparture", date(gateOut, from)).put("actualGateArrival", date(gateIn, to));
		}
		times.put("scheduledGateDeparture", date(departure.toInstant(), from)).put("scheduledGateArrival", date(arrival, to));
		return new JSONObject().put("carrierFsCode", flight.getString("carrier")).put("flightNumber", flight.getString("number"))
				.put("departureAirportFsCode", from).put("arrivalAirportFsCode", to)
				.put("departureDate", date(departure.toInstant(), from)).put("arrivalDate", date(arrival, to))
				.put("status", status).put("operationalTimes", times).put("codeshares", flight.optJSONArray("codeshares") == null ? new JSONArray() : flight.getJSONArray("codeshares"));
	}

	// ---- CMS events

	/** An event's next (or current) run from today, in the market's time zone: yearly on month/day, or weekly on a weekday. */
	private static ZonedDateTime[] occurrence(JSONObject event, LocalDate today) throws Exception {
		LocalDate first;
		if (event.has("weekday")) {
			first = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.valueOf(event.getString("weekday"))));
		} else {
			first = LocalDate.of(today.getYear(), event.getInt("month"), event.getInt("day"));
			if (first.plusDays(event.getInt("days") - 1).isBefore(today)) first = first.plusYears(1);
		}
		ZoneId zone = ZoneId.of(EVENTS.getString("zone"));
		return new ZonedDateTime[] { ZonedDateTime.of(first, LocalTime.parse(event.getString("time")), zone),
				ZonedDateTime.of(first.plusDays(event.getInt("days") - 1), LocalTime.parse(event.getString("endtime")), zone) };
	}

	/** M1 (action=search): the publisher's coming events, soonest first, a page of limit; M2 (action=content): one event's page. */
	private static Response cms(Request request) throws Exception {
		JSONArray all = EVENTS.getJSONArray("events");
		LocalDate today = LocalDate.now(ZoneId.of(EVENTS.getString("zone")));
		if ("content".equals(request.param("action"))) {
			JSONArray result = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject event = all.getJSONObject(i);
				if (event.getInt("contentid") == request.intParam("contentid", -1))
					result.put(new JSONObject().put("contentid", event.getInt("contentid")).put("name", event.getString("name"))
							.put("title", event.getString("title")).put("content", event.getString("content")));
			}
			return Response.json(result);
		}
		if (!"search".equals(request.param("action"))) return Response.notFound();
		final Map<JSONObject, ZonedDateTime[]> events = new LinkedHashMap<JSONObject, ZonedDateTime[]>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject event = all.getJSONObject(i);
			if (event.getInt("pubid") == request.intParam("pubid", -1)) events.put(event, occurrence(event, today));
		}
		List<JSONObject> sorted = new ArrayList<JSONObject>(events.keySet());
		Collections.sort(sorted, Comparator.comparing((JSONObject event) -> events.get(event)[0]));
		int limit = Math.max(1, request.intParam("limit", 20)), page = Math.max(0, request.intParam("page", 0));
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a", Locale.US);
		JSONArray result = new JSONArray();
		for (JSONObject event : sorted.subList(Math.min(page * limit, sorted.size()), Math.min((page + 1) * limit, sorted.size()))) {
			JSONObject item = new JSONObject().put("total", sorted.size());
			for (String key : new String[] { "contentid", "name", "title", "mainimage", "place", "street", "city", "state", "country", "zip",
					"phone", "web", "email", "metadescription", "categories", "createdbyid" })
				item.put(key, event.get(key));
			result.put(item.put("startdate", events.get(event)[0].format(shown)).put("enddate", events.get(event)[1].format(shown)));
		}
		return Response.json(result);
	}
}

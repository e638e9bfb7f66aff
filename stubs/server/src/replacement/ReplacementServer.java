// The replacement server: stands in for the app's own servers and its partners' (search, ads, accounts, favourites,
// reviews, settings, news, movies, flights), which can't be had here. It routes by path (the paths never collide
// across the app's many host names), answers from the data in stubs/server/data and from what it was sent, and keeps
// what is posted in memory. Runs and tests reach it through every host name the app uses (src/test/net/hosts).
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {

	public interface Handler {
		Response handle(Request request) throws Exception;
	}

	/** One request: its host, path, decoded query and form parameters, and raw body. */
	public static final class Request {
		public final String method, host, path, rawQuery;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;

		Request(HttpExchange exchange) throws Exception {
			method = exchange.getRequestMethod();
			String h = exchange.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h;
			path = exchange.getRequestURI().getRawPath();
			rawQuery = exchange.getRequestURI().getRawQuery();
			body = readAll(exchange.getRequestBody());
			parse(rawQuery);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				parse(new String(body, StandardCharsets.ISO_8859_1));
		}

		private void parse(String query) throws Exception {
			if (query == null) return;
			for (String pair : query.split("&")) {
				if (pair.length() == 0) continue;
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				// A "+" is turned into "%2B" before decoding, so it stays a plus instead of
				// becoming the space that form encoding makes of it.
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8");
				if (!params.containsKey(key)) params.put(key, value);
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String fallback) {
			String value = params.get(name);
			return value == null ? fallback : value;
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (Exception e) {
				return fallback;
			}
		}
	}

	public static final class Response {
		final int status;
		final String type;
		final byte[] body;

		public Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		/** JSON as ASCII, non-ASCII escaped, as the app's readers expect. */
		public static Response json(Object json) {
			String text = String.valueOf(json);
			StringBuilder ascii = new StringBuilder(text.length());
			for (char c : text.toCharArray())
				if (c < 128) ascii.append(c);
				else ascii.append(String.format("\\u%04x", (int) c));
			return new Response(200, "application/json", ascii.toString().getBytes(StandardCharsets.US_ASCII));
		}

		public static Response text(String type, String text) {
			return new Response(200, type, text.getBytes(StandardCharsets.UTF_8));
		}

		public static Response notFound() {
			return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
		}
	}

	/** The families of endpoints; each registers its paths with route() in a static register(). */
	private static final String[] FAMILIES = { "replacement.SettingsApi", "replacement.SearchApi", "replacement.ImagesApi",
			"replacement.AdsApi", "replacement.AccountsApi", "replacement.FavoritesApi", "replacement.ReviewsApi",
			"replacement.InfoApi" };

	private static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	/** Every request served, as "METHOD host path?query". */
	public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
	private static boolean sStarted;

	public static void route(String path, Handler handler) {
		ROUTES.put(path, handler);
	}

	/** Starts the server once per JVM (HTTP on 80 and 8787, HTTPS on 443, on 127.0.0.1 or replacement.address). */
	public static synchronized void ensureStarted() {
		if (sStarted || Boolean.getBoolean("replacement.external")) return;
		try {
			for (String family : FAMILIES)
				Class.forName(family).getMethod("register").invoke(null);
			InetAddress loopback = InetAddress.getByName(System.getProperty("replacement.address", "127.0.0.1"));
			for (int port : new int[] { 80, 8787 }) {
				HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 64);
				serve(http);
			}
			HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 64);
			https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			serve(https);
			sStarted = true;
		} catch (Exception e) {
			throw new IllegalStateException("replacement server did not start", e);
		}
	}

	private static void serve(HttpServer server) {
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				dispatch(exchange);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "replacement-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	private static void dispatch(HttpExchange exchange) {
		Response response;
		try {
			Request request = new Request(exchange);
			LOG.add(request.method + " " + request.host + " " + request.path + (request.rawQuery == null ? "" : "?" + request.rawQuery));
			Handler handler = ROUTES.get(request.path);
			for (String route = request.path; handler == null && route.lastIndexOf('/') > 0; ) {
				route = route.substring(0, route.lastIndexOf('/'));
				handler = ROUTES.get(route + "/*");
			}
			response = handler == null ? Response.notFound() : handler.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", response.type);
			exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response.body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** TLS from Conscrypt: a SunJSSE server stops working once Robolectric has put Conscrypt first. */
	private static SSLContext tlsContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("testnet.keystore"));
		keyStore.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keyStore, password);
		Provider provider = Security.getProvider("Conscrypt");
		if (provider == null)
			provider = (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
		SSLContext context = SSLContext.getInstance("TLS", provider);
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** Great-circle distance in miles between two points given in degrees. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A file of stubs/server/data. */
	public static File dataFile(String name) {
		return new File(System.getProperty("replacement.data", "stubs/server/data"), name);
	}

	public static String readData(String name) {
		try {
			return new String(readAll(new FileInputStream(dataFile(name))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSON file of stubs/server/data. */
	public static org.json.JSONObject jsonData(String name) {
		try {
			return new org.json.JSONObject(readData(name));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(name, e);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** Runs the server on its own, for a manual run of the app outside the tests. */
	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("replacement server on 127.0.0.1:80, :443, :8787");
		Thread.currentThread().join();
	}
}

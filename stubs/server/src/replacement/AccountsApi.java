// Replacement for the app's accounts service (/api/sso/user.php: login, register, forgotpassword, update, resetpassword,
// remove-user), keeping its users seeded from stubs/server/data/users.json; and plain stand-ins for Google's token and
// user-info and Twitter's OAuth requests (outside sign-in services), which answer with the account the request names.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountsApi {
	private static final JSONArray USERS = ReplacementServer.jsonData("users.json").optJSONArray("users");
	/** Issued login tokens and the user id each belongs to. */
	private static final Map<String, Integer> TOKENS = new HashMap<String, Integer>();
	/** The forgot-password mails sent, as their addresses. */
	private static final List<String> OUTBOX = new ArrayList<String>();
	/** Twitter user ids and the account (e-mail) each signed in with. */
	private static final Map<Long, String> TWITTER_USERS = new HashMap<Long, String>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String[] LOGIN_TYPES = { "", "facebook", "google", "twitter" };
	/** The highest user id given out so far (the seed's highest at start): ids only go up, so a new account never takes a deleted one's. */
	private static int sLastUserId = 100;

	static {
		for (int i = 0; i < USERS.length(); i++) sLastUserId = Math.max(sLastUserId, USERS.optJSONObject(i).optInt("userid"));
	}

	/** The stored fields of the user with this e-mail (or user name), as strings; null when there is none. */
	public static synchronized Map<String, String> user(String emailOrName) throws Exception {
		JSONObject user = find("email", emailOrName);
		if (user == null) user = find("username", emailOrName);
		if (user == null) return null;
		Map<String, String> fields = new HashMap<String, String>();
		for (java.util.Iterator<String> keys = user.keys(); keys.hasNext(); ) {
			String key = keys.next();
			fields.put(key, String.valueOf(user.opt(key)));
		}
		return fields;
	}

	public static synchronized boolean passwordMatches(String email, String password) throws Exception {
		JSONObject user = find("email", email);
		return user != null && sha256(password).equals(user.optString("passwordsha256"));
	}

	/** Adds an e-mail account, as a sign-up does. */
	public static synchronized void addUser(String username, String email, String displayName, String password) throws Exception {
		newUser(username, email, displayName, sha256(password));
	}

	/** The user id a login token belongs to; 0 when it is not a live token. */
	public static synchronized int tokenUser(String token) {
		Integer id = TOKENS.get(token);
		return id == null ? 0 : id;
	}

	public static synchronized List<String> sentMails() {
		return new ArrayList<String>(OUTBOX);
	}

	public static void register() {
		ReplacementServer.route("/api/sso/user.php", request -> {
			synchronized (AccountsApi.class) {
				String action = request.param("action", "");
				if (action.equals("login")) return login(request);
				if (action.equals("register")) return registerUser(request);
				if (action.equals("forgotpassword")) return forgotPassword(request);
				if (action.equals("update")) return update(request);
				if (action.equals("resetpassword")) return resetPassword(request);
				if (action.equals("remove-user")) return removeUser(request);
				return error("Unknown action");
			}
		});
		ReplacementServer.route("/o/oauth2/token", AccountsApi::googleToken);
		ReplacementServer.route("/oauth2/v1/userinfo", AccountsApi::googleUserInfo);
		// Twitter checks the request's OAuth signature and callback before issuing a request
		// token. This route checks nothing and answers every request with fresh random values.
		ReplacementServer.route("/oauth/request_token", request -> ReplacementServer.Response.text("text/plain",
				"oauth_token=" + newToken() + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true"));
		ReplacementServer.route("/oauth/access_token", AccountsApi::twitterAccessToken);
		ReplacementServer.route("/1.1/users/show.json", AccountsApi::twitterUser);
	}

	private static ReplacementServer.Response login(ReplacementServer.Request request) throws Exception {
		int loginType = request.intParam("logintypeid", 0);
		JSONObject user;
		if (loginType > 0 && loginType < LOGIN_TYPES.length) {
			// social sign-in: find or create the account of this provider's user id
			String loginId = request.param("loginid", "");
			if (loginId.length() == 0 || loginId.equals("0")) return error("Login Error");
			user = null;
			for (int i = 0; i < USERS.length(); i++) {
				JSONObject u = USERS.getJSONObject(i);
				if (u.getInt("logintypeid") == loginType && u.getString("loginid").equals(loginId)) user = u;
			}
			if (user == null) {
				String email = request.param("email", "");
				String name = email.length() > 0 ? email : LOGIN_TYPES[loginType] + loginId;
				user = newUser(name, email, name, "").put("logintypeid", loginType).put("loginid", loginId);
			}
		} else {
			String name = request.param("username", "");
			user = find("email", name);
			if (user == null) user = find("username", name);
			if (user == null || !sha256(request.param("password", "")).equals(user.optString("passwordsha256")))
				return error("Invalid user name/email or password.");
		}
		return success(user, issueToken(user));
	}

	private static ReplacementServer.Response registerUser(ReplacementServer.Request request) throws Exception {
		String username = request.param("username", "").trim(), email = request.param("email", "").trim();
		String password = request.param("password", "");
		if (username.length() == 0 || email.length() == 0) return error("User name and e-mail are required.");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("The e-mail address is not valid.");
		if (password.length() < 8) return error("The password must have at least 8 characters.");
		if (find("email", email) != null) return error("An account with this e-mail address already exists.");
		if (find("username", username) != null) return error("This user name is already taken.");
		String displayName = request.param("displayname", "").trim();
		JSONObject user = newUser(username, email, displayName.length() > 0 ? displayName : username, sha256(password));
		JSONObject answer = userJson(user, issueToken(user)).put("requiresverification", request.intParam("verifyregistration", 0) > 0 ? "1" : "0");
		return ReplacementServer.Response.json(new JSONObject().put("status", 1).put("user", answer).put("errors", new JSONArray()));
	}

	private static ReplacementServer.Response forgotPassword(ReplacementServer.Request request) throws Exception {
		String email = request.param("email", "").trim();
		if (find("email", email) == null) return error("No account is registered with this e-mail address.");
		// the mail carries the reset link; a new password given here is set only when the link is followed
		OUTBOX.add(email);
		return ReplacementServer.Response.json(new JSONObject().put("status", 1).put("errors", new JSONArray()));
	}

	private static ReplacementServer.Response update(ReplacementServer.Request request) throws Exception {
		JSONObject user = byToken(request);
		if (user == null || user.getInt("userid") != request.intParam("userid", 0)) return error("Your session has expired. Please log in again.");
		String username = request.param("username", "").trim(), email = request.param("email", "").trim();
		if (username.length() == 0 || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("User name and a valid e-mail are required.");
		JSONObject other = find("email", email);
		if (other != null && other != user) return error("An account with this e-mail address already exists.");
		other = find("username", username);
		if (other != null && other != user) return error("This user name is already taken.");
		String displayName = request.param("displayname", "").trim();
		user.put("username", username).put("email", email).put("displayname", displayName.length() > 0 ? displayName : username);
		return success(user, request.param("token"));
	}

	private static ReplacementServer.Response resetPassword(ReplacementServer.Request request) throws Exception {
		JSONObject user = byToken(request);
		String name = request.param("username", "");
		if (user == null || !(name.equalsIgnoreCase(user.getString("username")) || name.equalsIgnoreCase(user.getString("email"))))
			return error("Your session has expired. Please log in again.");
		if (!sha256(request.param("password", "")).equals(user.optString("passwordsha256"))) return error("The current password is not correct.");
		if (request.param("newpassword", "").length() < 8) return error("The new password must have at least 8 characters.");
		user.put("passwordsha256", sha256(request.param("newpassword")));
		return success(user, request.param("token"));
	}

	private static ReplacementServer.Response removeUser(ReplacementServer.Request request) throws Exception {
		JSONObject user = byToken(request);
		if (user == null || user.getInt("userid") != request.intParam("userid", 0)) return error("Your session has expired. Please log in again.");
		for (int i = USERS.length() - 1; i >= 0; i--)
			if (USERS.getJSONObject(i) == user) USERS.remove(i);
		TOKENS.values().removeIf(id -> id == user.optInt("userid"));
		return ReplacementServer.Response.json(new JSONObject().put("status", 1).put("errors", new JSONArray()));
	}

	// Google: the authorization code the sign-in page returned is the account's e-mail; the access token carries it.
	private static synchronized ReplacementServer.Response googleToken(ReplacementServer.Request request) throws Exception {
		String code = request.param("code", "");
		if (code.length() == 0) return new ReplacementServer.Response(400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.US_ASCII));
		// Google's token endpoint returns a random access token. Here the access token is the hex
		// form of the authorization code, so googleUserInfo can read the e-mail back out of it.
		return ReplacementServer.Response.json(new JSONObject().put("access_token", hex(code.getBytes(StandardCharsets.UTF_8)))
				.put("expires_in", 3600).put("refresh_token", newToken()));
	}

	private static synchronized ReplacementServer.Response googleUserInfo(ReplacementServer.Request request) throws Exception {
		// Google looks up the profile stored for a token. Here the profile is built from the
		// decoded e-mail. A token that is not lowercase hex of even length decodes to nothing and
		// gets 401.
		String email = new String(unhex(request.param("access_token", "")), StandardCharsets.UTF_8);
		if (email.indexOf('@') < 0) return new ReplacementServer.Response(401, "application/json", "{\"error\":\"invalid_token\"}".getBytes(StandardCharsets.US_ASCII));
		String[] names = email.substring(0, email.indexOf('@')).split("[._]", 2);
		String given = capital(names[0]), family = names.length > 1 ? capital(names[1]) : "";
		// The id is a hash of the lower-cased e-mail, so one address always gets the same id,
		// unlike Google's own user ids.
		return ReplacementServer.Response.json(new JSONObject().put("id", accountId(email)).put("email", email)
				.put("name", (given + " " + family).trim()).put("given_name", given).put("family_name", family).put("picture", ""));
	}

	// Twitter: the verifier the sign-in page returned is the account's e-mail.
	private static synchronized ReplacementServer.Response twitterAccessToken(ReplacementServer.Request request) throws Exception {
		String email = request.param("oauth_verifier", "");
		// Twitter's oauth_verifier is an opaque code. Here it must be the account's e-mail, and a
		// value without an @ is refused with 401.
		if (email.indexOf('@') < 0) return new ReplacementServer.Response(401, "text/plain", "Invalid oauth_verifier".getBytes(StandardCharsets.US_ASCII));
		long id = Long.parseLong(accountId(email));
		TWITTER_USERS.put(id, email);
		// screen_name is the e-mail's local part, not a name the user chose as on Twitter.
		return ReplacementServer.Response.text("text/plain", "oauth_token=" + id + "-" + newToken() + "&oauth_token_secret=" + newToken()
				+ "&user_id=" + id + "&screen_name=" + email.substring(0, email.indexOf('@')));
	}

	private static synchronized ReplacementServer.Response twitterUser(ReplacementServer.Request request) throws Exception {
		// The id-to-e-mail map lives only in memory, so this knows just the accounts that got an
		// access token since the server started. Any other id gets 404, even one Twitter itself
		// would answer.
		String email = TWITTER_USERS.get(Long.valueOf(request.param("user_id", "0")));
		if (email == null) return ReplacementServer.Response.notFound();
		String screenName = email.substring(0, email.indexOf('@'));
		return ReplacementServer.Response.json(new JSONObject().put("id", Long.parseLong(accountId(email))).put("name", capital(screenName))
				.put("screen_name", screenName).put("email", email).put("profile_image_url", ""));
	}

	private static JSONObject find(String key, String value) throws Exception {
		for (int i = 0; i < USERS.length(); i++) {
			JSONObject user = USERS.getJSONObject(i);
			if (value != null && value.length() > 0 && value.equalsIgnoreCase(user.optString(key))) return user;
		}
		return null;
	}

	private static JSONObject byToken(ReplacementServer.Request request) throws Exception {
		Integer id = TOKENS.get(request.param("token", ""));
		return id == null ? null : find("userid", String.valueOf(id));
	}

	private static JSONObject newUser(String username, String email, String displayName, String passwordSha) throws Exception {
		JSONObject user = new JSONObject().put("userid", ++sLastUserId).put("username", username).put("email", email)
				.put("displayname", displayName).put("passwordsha256", passwordSha).put("location", "").put("logintypeid", 0)
				.put("loginid", "").put("userimage", "").put("businessadmin", 0).put("businessadminnames", new JSONArray());
		USERS.put(user);
		return user;
	}

	private static String issueToken(JSONObject user) throws Exception {
		String token = newToken();
		TOKENS.put(token, user.getInt("userid"));
		return token;
	}

	private static JSONObject userJson(JSONObject user, String token) throws Exception {
		int loginType = user.getInt("logintypeid");
		return new JSONObject().put("userid", String.valueOf(user.getInt("userid"))).put("logintypeid", String.valueOf(loginType))
				.put("logintype", LOGIN_TYPES[loginType]).put("loginid", user.getString("loginid")).put("username", user.getString("username"))
				.put("displayname", user.getString("displayname")).put("userimage", user.getString("userimage")).put("token", token)
				.put("email", user.getString("email")).put("location", user.getString("location"))
				.put("businessadmin", String.valueOf(user.getInt("businessadmin"))).put("businessadminnames", user.getJSONArray("businessadminnames"));
	}

	private static ReplacementServer.Response success(JSONObject user, String token) throws Exception {
		return ReplacementServer.Response.json(new JSONObject().put("status", 1).put("user", userJson(user, token)).put("errors", new JSONArray()));
	}

	private static ReplacementServer.Response error(String message) throws Exception {
		return ReplacementServer.Response.json(new JSONObject().put("status", 0).put("errors", new JSONArray().put(message)));
	}

	/** A provider's numeric user id for an account, the same each time. */
	private static String accountId(String email) throws Exception {
		return String.valueOf(Long.parseLong(sha256(email.toLowerCase()).substring(0, 12), 16));
	}

	private static String capital(String s) {
		return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	private static String newToken() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return hex(bytes);
	}

	private static String sha256(String text) throws Exception {
		return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes) out.append(String.format("%02x", b & 0xff));
		return out.toString();
	}

	private static byte[] unhex(String hex) {
		if (!hex.matches("([0-9a-f]{2})*")) return new byte[0];
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}

// Replacement for the app's global settings service (/ywsettings/): the settings of the publisher the request names,
// from stubs/server/data/settings.json.
package replacement;

import org.json.JSONObject;

public final class SettingsApi {
	private static final JSONObject SETTINGS = ReplacementServer.jsonData("settings.json");

	/** Changes one setting of a publisher (tests reach the server only through java.* types: it is outside the sandbox). */
	public static synchronized void set(String publisherId, String key, String value) throws Exception {
		SETTINGS.getJSONObject("publishers").getJSONObject(publisherId).put(key, value);
	}

	public static void register() {
		ReplacementServer.route("/ywsettings/", request -> {
			synchronized (SettingsApi.class) {
			JSONObject publisher = SETTINGS.getJSONObject("publishers").optJSONObject(request.param("publisherid", ""));
			return ReplacementServer.Response.json(new JSONObject().put("a", publisher != null ? publisher : new JSONObject()));
			}
		});
	}
}

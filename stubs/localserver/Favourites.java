package localserver;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the user centre's favourites service (uc.host: /uc/favorites/get/{category}/
 * {product}/{time}, /uc/favorites/batchall/ with the form fields add, modify and del), as the
 * program's sync (sync/poi/BasePoiSync) calls it: keeps each signed-in user's places (by the token
 * header) per category, each with an id of its own. A get answers 1203 (unchanged) when none of
 * the category changed since the given time, else the category's places and the time of the
 * answer; batchall adds, changes and deletes and answers each add by its index with the new id.
 */
final class Favourites {

	/** Each user's places by id; each place keeps its category and the fields last sent. */
	private static final Map<String, Map<String, JSONObject>> places = new HashMap<String, Map<String, JSONObject>>();
	/** When each user's category last changed (this server's clock, ms), by user id and category. */
	private static final Map<String, Long> changed = new HashMap<String, Long>();
	private static int nextId = 1;

	/** The answer to a get when nothing changed since its time: the sync keeps its records as they are. */
	private static final Response.IStatus UNCHANGED = new Response.IStatus() {
		@Override
		public String getDescription() {
			return "1203 Unchanged";
		}

		@Override
		public int getRequestStatus() {
			return 1203;
		}
	};

	private Favourites() {
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		JSONObject account = SignIn.account(r.header("token"));
		if (account == null) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.UNAUTHORIZED, NanoHTTPD.MIME_PLAINTEXT, "token");
		}
		String user = account.getString("userId");
		if (!places.containsKey(user)) {
			places.put(user, new LinkedHashMap<String, JSONObject>());
		}
		Map<String, JSONObject> mine = places.get(user);
		long now = System.currentTimeMillis();
		if (r.path.startsWith("/uc/favorites/get/")) {
			String[] parts = r.path.split("/");
			String category = parts[4];
			String since = parts[parts.length - 1];
			Long last = changed.get(user + "/" + category);
			if (!"0".equals(since) && (last == null || last <= Long.parseLong(since))) {
				return NanoHTTPD.newFixedLengthResponse(UNCHANGED, "application/json;charset=UTF-8", "{}");
			}
			JSONArray result = new JSONArray();
			for (JSONObject place : mine.values()) {
				if (place.getString("category").equals(category)) {
					result.put(place);
				}
			}
			return new JSONObject().put("timespan", String.valueOf(now)).put("result", result);
		}
		if (!r.path.equals("/uc/favorites/batchall/")) {
			return null;
		}
		JSONArray added = new JSONArray();
		JSONArray add = new JSONArray(r.get("add").isEmpty() ? "[]" : r.get("add"));
		for (int i = 0; i < add.length(); i++) {
			JSONObject place = add.getJSONObject(i);
			String id = String.valueOf(nextId++);
			added.put(new JSONObject().put("index", place.remove("index")).put("id", id).put("error_code", "200"));
			mine.put(id, place.put("id", id));
			changed.put(user + "/" + place.getString("category"), now);
		}
		JSONArray modified = new JSONArray();
		JSONArray modify = new JSONArray(r.get("modify").isEmpty() ? "[]" : r.get("modify"));
		for (int i = 0; i < modify.length(); i++) {
			JSONObject sent = modify.getJSONObject(i);
			JSONObject place = mine.get(sent.getString("id"));
			modified.put(new JSONObject().put("id", sent.getString("id")).put("error_code", place == null ? "404" : "200"));
			for (Iterator<String> keys = sent.keys(); place != null && keys.hasNext();) {
				String key = keys.next();
				place.put(key, sent.get(key));
			}
			if (place != null) {
				changed.put(user + "/" + place.getString("category"), now);
			}
		}
		JSONArray del = new JSONArray(r.get("del").isEmpty() ? "[]" : r.get("del"));
		for (int i = 0; i < del.length(); i++) {
			JSONObject place = mine.remove(del.getJSONObject(i).optString("id"));
			if (place != null) {
				changed.put(user + "/" + place.getString("category"), now);
			}
		}
		return new JSONObject().put("msg", new JSONObject().put("add", added).put("modify", modified)
				.put("del", new JSONObject().put("error_code", "200")));
	}
}

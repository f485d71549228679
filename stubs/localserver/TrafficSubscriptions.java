package localserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the traffic subscription service (rss.host: /push/add.json, update.json,
 * delete.json, find.json; form field "json"): keeps each user's subscriptions (by the token
 * header), gives each an id, changes the fields an update sends and answers find with them.
 */
final class TrafficSubscriptions {

	/** Subscriptions by user token, then by id. */
	private static final Map<String, Map<String, JSONObject>> byUser = new HashMap<String, Map<String, JSONObject>>();
	private static int nextId = 1;

	private TrafficSubscriptions() {
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		Map<String, JSONObject> mine = byUser.get(r.header("token"));
		if (mine == null) {
			mine = new LinkedHashMap<String, JSONObject>();
			byUser.put(r.header("token"), mine);
		}
		JSONObject sent = new JSONObject(r.get("json").isEmpty() ? "{}" : r.get("json"));
		JSONObject kept = mine.get(sent.optString("id"));
		JSONObject ok = new JSONObject().put("stateCode", "0");
		switch (r.path) {
		case "/push/find.json":
			return ok.put("list", new JSONArray(mine.values()));
		case "/push/add.json":
			String id = String.valueOf(nextId++);
			mine.put(id, sent.put("id", id));
			return ok.put("id", id);
		case "/push/update.json":
			if (kept == null) {
				return missing();
			}
			for (Iterator<String> keys = sent.keys(); keys.hasNext();) {
				String key = keys.next();
				kept.put(key, sent.get(key));
			}
			return ok;
		case "/push/delete.json":
			return mine.remove(sent.optString("id")) == null ? missing() : ok;
		default:
			return null;
		}
	}

	private static JSONObject missing() throws Exception {
		return new JSONObject().put("stateCode", "1").put("msg", "订阅不存在");
	}
}

package localserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the violation look-up (api.host /voq_navinfo/peccancy/query): answers errCode 600
 * with the violations it holds for the plate and their totals. The violations are the traffic
 * authority's records, which are not rebuilt: none unless a test adds some (addViolation).
 */
final class Violations {

	private static final Map<String, List<JSONObject>> byPlate = new HashMap<String, List<JSONObject>>();

	private Violations() {
	}

	/** Holds a violation for the plate (time, address, reason, point, fine; province, city, processStatus). */
	static synchronized void add(String plate, JSONObject violation) {
		List<JSONObject> list = byPlate.get(plate);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			byPlate.put(plate, list);
		}
		list.add(violation);
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		if (!r.path.equals("/voq_navinfo/peccancy/query")) {
			return null;
		}
		List<JSONObject> list = byPlate.get(r.get("plateNumber"));
		int points = 0;
		int fine = 0;
		JSONArray violations = new JSONArray();
		for (JSONObject violation : list == null ? new ArrayList<JSONObject>() : list) {
			points += violation.optInt("point");
			fine += violation.optInt("fine");
			violations.put(violation);
		}
		return new JSONObject().put("errCode", 600).put("message", "查询成功").put("data", new JSONObject()
				.put("violations", violations).put("totalPoints", String.valueOf(points))
				.put("totalFine", String.valueOf(fine)).put("untreated", String.valueOf(violations.length())));
	}
}

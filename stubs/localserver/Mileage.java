package localserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the mileage points service (integral.host /integralWeb/rest/services/...): keeps
 * each signed-in user's score, adds the points each trip sends (once a trip: state 1 and a tip to show)
 * and answers the score.
 */
final class Mileage {

	private static final Map<String, Integer> scores = new HashMap<String, Integer>();
	private static final Set<String> trips = new HashSet<String>();

	private Mileage() {
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		JSONObject account = SignIn.account(r.get("token"));
		String userId = r.get("userId");
		if (account == null || !account.getString("userId").equals(userId)) {
			return LocalServer.code(1001).put("message", "parameters are invalid");
		}
		int score = scores.containsKey(userId) ? scores.get(userId) : 0;
		switch (r.path) {
		case "/integralWeb/rest/services/getNewAccountIntegral":
			return LocalServer.code(200).put("score", score);
		case "/integralWeb/rest/services/addNewAccountIntegral":
			if (!trips.add(userId + "/" + r.get("stime") + "/" + r.get("etime"))) {
				return LocalServer.code(202).put("state", 4);
			}
			int points = Integer.parseInt(r.get("integral"));
			scores.put(userId, score + points);
			// state 1: the points are given; tip: the text the claim shows.
			return LocalServer.code(200).put("taskScore", points).put("allScore", score + points).put("state", 1)
					.put("tip", "领取成功，获得" + points + "积分");
		default:
			return null;
		}
	}
}

package localserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the find-my-car service (api.host /fmc/...): keeps the query password an account
 * sets (the SMS code accepted) and checks it. The car's position comes from the car's device,
 * which is not rebuilt: "no result" (602) unless a test sets one (setPosition).
 */
final class FindMyCar {

	private static final int NO_RESULT = 602;
	private static final int PASSWORD_WRONG = 603;
	private static final int VERIFY_CODE_WRONG = 604;

	private static final Map<String, String> passwords = new HashMap<String, String>();
	/** The car's last position by account: longitude, latitude, updateTime. */
	private static final Map<String, JSONObject> cars = new HashMap<String, JSONObject>();

	private FindMyCar() {
	}

	/** The car device of the account reports its position. */
	static synchronized void setPosition(String accountId, double lon, double lat) throws Exception {
		cars.put(accountId, new JSONObject().put("id", "car-" + accountId).put("accountId", accountId).put("isBind", 1)
				.put("longitude", lon).put("latitude", lat).put("updateTime", System.currentTimeMillis()));
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		String accountId = r.get("accountId");
		if (r.path.startsWith("/fmc/queryStatus/")) {
			accountId = r.path.substring("/fmc/queryStatus/".length());
			return LocalServer.data(new JSONObject().put("isBind", cars.containsKey(accountId) ? 1 : 0)
					.put("isSetPasswd", passwords.containsKey(accountId) ? 1 : 0));
		}
		switch (r.path) {
		case "/fmc/sendSmsCode":
			return LocalServer.code(200);
		case "/fmc/setQueryPassword":
			if (r.get("verifyCode").isEmpty()) {
				return LocalServer.code(VERIFY_CODE_WRONG);
			}
			passwords.put(accountId, r.get("password"));
			return LocalServer.code(200);
		case "/fmc/findMyCar":
			if (!r.get("password").equals(passwords.get(accountId))) {
				return LocalServer.code(PASSWORD_WRONG);
			}
			return cars.containsKey(accountId) ? LocalServer.data(cars.get(accountId)) : LocalServer.code(NO_RESULT);
		default:
			return null;
		}
	}
}

package localserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the send-to-car push service (push.host /project/3in1-send2car/...), which is
 * not rebuilt: a short brand list; places sent to a brand's car, last-mile pushes and device
 * bindings are accepted and kept (sent()), nothing is delivered to a car.
 */
final class SendToCar {

	private static final String[] BRANDS = { "大众", "丰田", "本田" };
	private static final List<JSONObject> sent = new ArrayList<JSONObject>();

	private SendToCar() {
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		switch (r.path.substring("/project/3in1-send2car".length())) {
		case "/autoBrand/brandList":
			JSONArray brands = new JSONArray();
			for (int i = 0; i < BRANDS.length; i++) {
				brands.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", BRANDS[i]));
			}
			return LocalServer.data(brands);
		case "/autoDeviceInfo/sendToCarAdd":
		case "/autoDeviceInfo/lastMilePush":
			sent.add(new JSONObject(r.fields).put("path", r.path));
			return LocalServer.code(200);
		case "/deviceBind/bind":
		case "/deviceBind/unBind":
			return LocalServer.code(200);
		default:
			return null;
		}
	}

	/** What was sent, for tests: the fields of each send and push, with its path. */
	static synchronized List<JSONObject> sent() {
		return new ArrayList<JSONObject>(sent);
	}
}

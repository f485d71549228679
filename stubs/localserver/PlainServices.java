package localserver;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-ins for services that are not rebuilt and only let the code run: the violation
 * layer (navmaps.host /superlevel/resultdata: no layer points), trip statistics (api.host
 * /destination/collect: accepted), ads (adlog.host /adlog/...: no key, no ad; logs accepted),
 * the download server list (datamobile.host .../servers.plist: no servers) and the time service
 * (nglp.time.host /common/p1/time/currentDateTime: the current time).
 */
final class PlainServices {

	private PlainServices() {
	}

	static Object answer(LocalServer.Request r) throws Exception {
		if (r.path.equals("/superlevel/resultdata")) {
			return new JSONObject().put("status", "1").put("poilist", new JSONArray());
		}
		if (r.path.equals("/destination/collect")) {
			return LocalServer.code(200);
		}
		if (r.path.equals("/adlog/adsdk/key")) {
			return new JSONObject().put("code", 0).put("message", "");
		}
		if (r.path.equals("/adlog/adverman/Get_Adver_5day_ForSDK")) {
			return new JSONObject().put("code", 1).put("List", new JSONArray());
		}
		if (r.path.startsWith("/adlog/abSDK/")) {
			return new JSONObject().put("code", 1);
		}
		if (r.path.endsWith("/servers.plist")) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/xml",
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><array></array></plist>");
		}
		if (r.path.equals("/common/p1/time/currentDateTime")) {
			return LocalServer.data(new JSONObject().put("utc", System.currentTimeMillis() / 1000));
		}
		return null;
	}
}

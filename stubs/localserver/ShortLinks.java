package localserver;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the short link service (surl.host /surl/shorturl/shorturl?url=...): gives each
 * address a short code, and /surl/{code} redirects to the address.
 */
final class ShortLinks {

	private static final List<String> addresses = new ArrayList<String>();

	private ShortLinks() {
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		if (r.path.equals("/surl/shorturl/shorturl")) {
			if (!addresses.contains(r.get("url"))) {
				addresses.add(r.get("url"));
			}
			return new JSONObject().put("surl", Integer.toString(addresses.indexOf(r.get("url")) + 1, 36));
		}
		int index = Integer.parseInt(r.path.substring("/surl/".length()), 36) - 1;
		if (index < 0 || index >= addresses.size()) {
			return null;
		}
		NanoHTTPD.Response redirect = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.REDIRECT, NanoHTTPD.MIME_PLAINTEXT, "");
		redirect.addHeader("Location", addresses.get(index));
		return redirect;
	}
}

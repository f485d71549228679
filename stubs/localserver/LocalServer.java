package localserver;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for the program's servers, which can't be had here (see the README): one local HTTP
 * server on this machine that the host settings point at in the start command and the tests
 * (src/test/resources/hosts.properties). Each path goes to the stand-in of its service, which
 * answers from the request and its own state; a websocket handshake goes to the group chat's
 * socket (group.websocket).
 */
public final class LocalServer {

	/** The port that hosts.properties names. */
	public static final int PORT = 18080;

	private static NanoHTTPD running;

	private LocalServer() {
	}

	/** Starts the server once a process; a later call finds it running. */
	public static synchronized void start() {
		if (running != null) {
			return;
		}
		try {
			NanoHTTPD server = new NanoWSD("127.0.0.1", PORT) {
				@Override
				protected boolean useGzipWhenAccepted(Response r) {
					return false;
				}

				@Override
				protected Response serveHttp(IHTTPSession session) {
					return answer(session);
				}

				// the read timeout below holds the socket open: the program's chat client pings every 3 s
				@Override
				protected WebSocket openWebSocket(IHTTPSession handshake) {
					return GroupNavigation.openSocket(handshake);
				}
			};
			server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			running = server;
		} catch (BindException e) {
			// started by another class loader of this process
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** For tests: the traffic authority records a violation of the car with this plate (e.g. "京A12345"). */
	public static void addViolation(String plate, JSONObject violation) {
		Violations.add(plate, violation);
	}

	/** For tests: the places sent to a car and the last-mile pushes, each with its fields and path. */
	public static List<JSONObject> sentToCar() {
		return SendToCar.sent();
	}

	/** For tests: the car device of the account (its login name) reports the car's position. */
	public static void setCarPosition(String accountId, double lon, double lat) throws Exception {
		FindMyCar.setPosition(accountId, lon, lat);
	}

	private static Response answer(IHTTPSession session) {
		Request r;
		try {
			r = new Request(session);
		} catch (Exception e) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, String.valueOf(e));
		}
		Object answer;
		try {
			answer = route(r);
		} catch (Exception e) {
			e.printStackTrace();
			return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, String.valueOf(e));
		}
		if (answer == null) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, r.path);
		}
		if (answer instanceof Response) {
			return (Response) answer;
		}
		return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json;charset=UTF-8", answer.toString());
	}

	private static Object route(Request r) throws Exception {
		if (r.path.startsWith("/ssoapi/")) {
			return SignIn.answer(r);
		}
		if (r.path.startsWith("/push/")) {
			return TrafficSubscriptions.answer(r);
		}
		if (r.path.startsWith("/voq_navinfo/")) {
			return Violations.answer(r);
		}
		if (r.path.startsWith("/group/") || r.path.startsWith("/voice/") || r.path.equals("/sendLocationData")
				|| r.path.startsWith("/ixt/")) {
			return GroupNavigation.answer(r);
		}
		if (r.path.startsWith("/project/3in1-send2car/")) {
			return SendToCar.answer(r);
		}
		if (r.path.startsWith("/surl/")) {
			return ShortLinks.answer(r);
		}
		if (r.path.startsWith("/fmc/")) {
			return FindMyCar.answer(r);
		}
		if (r.path.startsWith("/integralWeb/")) {
			return Mileage.answer(r);
		}
		if (r.path.startsWith("/uc/favorites/")) {
			return Favourites.answer(r);
		}
		if (r.path.startsWith("/opentsp/gis/api/tmc/")) {
			return TrafficSurvey.answer(r);
		}
		return PlainServices.answer(r);
	}

	/** A request as the stand-ins read it: its path, headers and the fields of its query and body. */
	static final class Request {
		final String method;
		final String path;
		final Map<String, String> headers;
		/** Query, form, multipart and JSON body fields, in one map. */
		final Map<String, String> fields = new HashMap<String, String>();
		/** Uploaded files by field name: their bytes. */
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		String body = "";

		Request(IHTTPSession session) throws Exception {
			method = session.getMethod().name();
			path = session.getUri();
			headers = session.getHeaders();
			decode(session.getQueryParameterString());
			String type = String.valueOf(headers.get("content-type"));
			if (type.startsWith("multipart/")) {
				Map<String, String> tmp = new HashMap<String, String>();
				session.parseBody(tmp);
				for (Map.Entry<String, java.util.List<String>> e : session.getParameters().entrySet()) {
					fields.put(e.getKey(), e.getValue().get(0));
				}
				for (Map.Entry<String, String> e : tmp.entrySet()) {
					files.put(e.getKey(), java.nio.file.Files.readAllBytes(new java.io.File(e.getValue()).toPath()));
				}
				return;
			}
			String length = headers.get("content-length");
			if (length != null) {
				byte[] bytes = new byte[Integer.parseInt(length)];
				new DataInputStream(session.getInputStream()).readFully(bytes);
				body = new String(bytes, StandardCharsets.UTF_8);
			}
			if (body.trim().startsWith("{")) {
				JSONObject json = new JSONObject(body);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					fields.put(key, json.optString(key));
				}
			} else {
				decode(body);
			}
		}

		private void decode(String form) throws Exception {
			if (form == null) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		String get(String name) {
			String value = fields.get(name);
			return value == null ? "" : value;
		}

		String header(String name) {
			String value = headers.get(name.toLowerCase());
			return value == null ? "" : value;
		}

		/** This server's address as the caller reached it, for links in answers. */
		String base() {
			return "http://" + header("host");
		}
	}

	/** An answer of stored bytes (a photo, a voice message) as they are; null (not found) where there are none. */
	static Response bytes(String type, byte[] bytes) {
		return bytes == null ? null
				: NanoHTTPD.newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(bytes), bytes.length);
	}

	/** The image as a Base64 PNG. */
	static String png(BufferedImage image) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	/** An answer of the JSON form most services use: {"code": code, "message": ...}. */
	static JSONObject code(int code) throws Exception {
		return new JSONObject().put("code", code).put("message", code == 200 ? "ok" : "error " + code);
	}

	/** A successful answer of that form that carries data: {"code": 200, "message": "ok", "data": data}. */
	static JSONObject data(Object data) throws Exception {
		return code(200).put("data", data);
	}
}

package localserver;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the group navigation service (group.host: /group/..., /voice/...,
 * /sendLocationData; /ixt/device push binding), which is not rebuilt: the caller is the userId the
 * request gives; a created group gets an id and a 6-digit code, others join by that code; a
 * group's members carry their last position; user/update lists the user's groups; friends, notes
 * and voice messages are kept. The chat's websocket (group.websocket, /websocket/{authCode}) is the
 * user's whose auth code it names (voice/websocketCode); each voice message uploaded to a group is
 * sent on it to each member of the group, as {"code": 200, "data": the message}.
 */
final class GroupNavigation {

	private static final int NO_RESULT = 602;
	private static final int HAS_JOINED = 606;
	private static final int DISSOLVED = 611;
	private static final int AUTHENTICATE_FAILED = 700;

	/** Users as user/update last gave them (userName, userImg), by user id. */
	private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** Groups by id: groupId, groupCode, groupName, destName, destAddress, destLon, destLat, userId (owner). */
	private static final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
	/** Each group's members by user id: their position and trip. */
	private static final Map<String, Map<String, JSONObject>> members = new HashMap<String, Map<String, JSONObject>>();
	private static final List<String> dissolved = new ArrayList<String>();
	/** Each user's friends by id: id, friendId, friendNote. */
	private static final Map<String, Map<String, JSONObject>> friends = new HashMap<String, Map<String, JSONObject>>();
	private static final Map<String, List<JSONObject>> voices = new HashMap<String, List<JSONObject>>();
	private static final Map<String, byte[]> voiceFiles = new HashMap<String, byte[]>();
	/** The user id of each websocket auth code given. */
	private static final Map<String, String> authCodes = new HashMap<String, String>();
	/** The open websockets, each with its user's id. */
	private static final Map<WebSocket, String> sockets = new HashMap<WebSocket, String>();
	private static final Random random = new Random();
	private static int nextId = 1;

	private GroupNavigation() {
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		if (r.path.startsWith("/ixt/")) {
			return LocalServer.code(200);
		}
		String me = r.get("userId");
		String groupId = r.get("groupId");
		JSONObject group = groups.get(groupId);
		Map<String, JSONObject> in = members.get(groupId);
		if (r.path.startsWith("/voice/voiceById/")) {
			return LocalServer.bytes("application/octet-stream", voiceFiles.get(r.path.substring(r.path.lastIndexOf('/') + 1)));
		}
		if (r.path.startsWith("/voice/websocketCode/")) {
			// the path ends in the caller's {userId}_{terminalType}
			String authCode = Long.toHexString(random.nextLong());
			authCodes.put(authCode, r.path.substring(r.path.lastIndexOf('/') + 1).split("_")[0]);
			return LocalServer.data(new JSONObject().put("authCode", authCode));
		}
		switch (r.path) {
		case "/group/user/update":
			users.put(me, new JSONObject().put("userName", r.get("userName")).put("userImg", r.get("userImg")));
			JSONArray mine = new JSONArray();
			for (String id : groups.keySet()) {
				if (members.get(id).containsKey(me)) {
					mine.put(groups.get(id));
				}
			}
			return LocalServer.data(new JSONObject().put("maxDistance", 0).put("totalCitys", 0).put("totalDistance", 0).put("groupList", mine));
		case "/group/group/create":
			groupId = String.valueOf(nextId++);
			String code;
			do {
				code = String.valueOf(100000 + random.nextInt(900000));
			} while (byCode(code) != null);
			group = new JSONObject().put("groupId", groupId).put("groupCode", code).put("groupName", r.get("groupName"))
					.put("destName", r.get("destName")).put("destAddress", r.get("destAddress"))
					.put("destLon", r.get("lon")).put("destLat", r.get("lat")).put("userId", me);
			groups.put(groupId, group);
			members.put(groupId, new LinkedHashMap<String, JSONObject>());
			members.get(groupId).put(me, member(me, groupId, r));
			return LocalServer.data(group);
		case "/group/groupuser/join":
			group = byCode(r.get("groupCode"));
			if (group == null) {
				return LocalServer.code(NO_RESULT);
			}
			in = members.get(group.getString("groupId"));
			if (in.containsKey(me)) {
				return LocalServer.code(HAS_JOINED).put("data", group);
			}
			in.put(me, member(me, group.getString("groupId"), r));
			return LocalServer.data(group);
		default:
			break;
		}
		if (r.path.startsWith("/group/friend/")) {
			return friend(r, me);
		}
		if (group == null) {
			return LocalServer.code(dissolved.contains(groupId) ? DISSOLVED : NO_RESULT);
		}
		boolean owner = me.equals(group.getString("userId"));
		switch (r.path) {
		case "/group/groupuser/searchTrip":
			JSONArray list = new JSONArray();
			for (JSONObject member : in.values()) {
				JSONObject user = users.containsKey(member.getString("userId")) ? users.get(member.getString("userId")) : new JSONObject();
				list.put(new JSONObject(member.toString()).put("userEntity", new JSONObject()
						.put("userName", user.optString("userName")).put("headpicUrlOriginal", user.optString("userImg"))
						.put("isFocus", friendOf(me, member.getString("userId")) != null ? 1 : 0)));
			}
			return LocalServer.data(new JSONObject(group.toString()).put("uploadStatus", 0).put("groupUserList", list));
		case "/group/groupuser/enter":
			return LocalServer.code(in.containsKey(me) ? 200 : NO_RESULT);
		case "/group/group/update":
			if (!owner) {
				return LocalServer.code(AUTHENTICATE_FAILED);
			}
			group.put("groupName", r.get("groupName")).put("destName", r.get("destName")).put("destAddress", r.get("destAddress"))
					.put("destLon", r.get("lon")).put("destLat", r.get("lat"));
			return LocalServer.code(200);
		case "/group/groupuser/remove":
			if (!owner) {
				return LocalServer.code(AUTHENTICATE_FAILED);
			}
			JSONArray ids = new JSONArray(r.get("memberIds"));
			for (int i = 0; i < ids.length(); i++) {
				in.remove(ids.getString(i));
			}
			return LocalServer.code(200);
		case "/group/groupuser/quit":
		case "/group/group/dissolve":
			if (owner) {
				groups.remove(groupId);
				members.remove(groupId);
				dissolved.add(groupId);
			} else if (r.path.endsWith("dissolve")) {
				return LocalServer.code(AUTHENTICATE_FAILED);
			}
			in.remove(me);
			return LocalServer.code(200);
		case "/sendLocationData":
			JSONObject member = in.get(me);
			if (member == null) {
				return LocalServer.code(NO_RESULT);
			}
			String[] position = r.get("vehiclePosition").split(",");
			member.put("currentLon", position[0]).put("currentLat", position.length > 1 ? position[1] : "")
					.put("currentSpeed", r.get("vehicleSpeed")).put("distanceSurplus", r.get("surplusDistance"))
					.put("surplusTime", r.get("surplusTime")).put("roadCondition", r.get("roadCondition"))
					.put("totalMileage", r.get("travDistance")).put("totalTime", r.get("travTime"))
					.put("updateTime", String.valueOf(System.currentTimeMillis()));
			if ("1".equals(r.get("isOver")) && member.optInt("isArrive") == 0) {
				int arrived = 0;
				for (JSONObject other : in.values()) {
					arrived += other.optInt("isArrive");
				}
				member.put("isArrive", 1).put("rank", arrived + 1);
			}
			return LocalServer.code(200);
		case "/voice/voiceUp":
			JSONObject user = users.containsKey(me) ? users.get(me) : new JSONObject();
			JSONObject voice = new JSONObject().put("id", String.valueOf(nextId++)).put("userId", me).put("groupId", groupId)
					.put("userName", user.optString("userName")).put("userImg", user.optString("userImg"))
					.put("timeLong", r.get("timeLong")).put("upTime", System.currentTimeMillis());
			voiceFiles.put(voice.getString("id"), r.files.containsKey("content") ? r.files.get("content") : new byte[0]);
			if (!voices.containsKey(groupId)) {
				voices.put(groupId, new ArrayList<JSONObject>());
			}
			voices.get(groupId).add(voice);
			String message = new JSONObject().put("code", 200).put("data", voice).toString();
			for (Map.Entry<WebSocket, String> socket : sockets.entrySet()) {
				if (in.containsKey(socket.getValue())) {
					try {
						socket.getKey().send(message);
					} catch (IOException closed) {
						// the socket's own end reports it closed
					}
				}
			}
			return LocalServer.data(voice);
		case "/voice/voiceByGroup":
			// the page of the group's voices before the given time, latest first
			JSONArray page = new JSONArray();
			List<JSONObject> all = voices.containsKey(groupId) ? voices.get(groupId) : new ArrayList<JSONObject>();
			for (int i = all.size() - 1; i >= 0 && page.length() < Integer.parseInt(r.get("pageSize")); i--) {
				if (all.get(i).getLong("upTime") < Long.parseLong(r.get("time"))) {
					page.put(all.get(i));
				}
			}
			return LocalServer.data(page);
		default:
			return null;
		}
	}

	/** The chat's websocket whose handshake names this auth code: its user's while it is open. */
	static WebSocket openSocket(IHTTPSession handshake) {
		String authCode = handshake.getUri().substring(handshake.getUri().lastIndexOf('/') + 1);
		return new WebSocket(handshake) {
			@Override
			protected void onOpen() {
				synchronized (GroupNavigation.class) {
					sockets.put(this, String.valueOf(authCodes.get(authCode)));
				}
			}

			@Override
			protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean byRemote) {
				synchronized (GroupNavigation.class) {
					sockets.remove(this);
				}
			}

			@Override
			protected void onMessage(WebSocketFrame message) {
			}

			@Override
			protected void onPong(WebSocketFrame pong) {
			}

			@Override
			protected void onException(IOException exception) {
				// the socket then closes (onClose)
			}
		};
	}

	private static Object friend(LocalServer.Request r, String me) throws Exception {
		if (!friends.containsKey(me)) {
			friends.put(me, new LinkedHashMap<String, JSONObject>());
		}
		Map<String, JSONObject> mine = friends.get(me);
		switch (r.path) {
		case "/group/friend/getList":
			JSONArray list = new JSONArray();
			Map<String, JSONObject> in = members.get(r.get("groupId"));
			for (JSONObject friend : mine.values()) {
				JSONObject user = users.containsKey(friend.getString("friendId")) ? users.get(friend.getString("friendId")) : new JSONObject();
				list.put(new JSONObject(friend.toString()).put("userImg", user.optString("userImg"))
						.put("headpicUrlOriginal", user.optString("userImg"))
						.put("isin", in != null && in.containsKey(friend.getString("friendId")) ? 1 : 0));
			}
			return LocalServer.data(list);
		case "/group/friend/create":
			if (friendOf(me, r.get("friendId")) == null) {
				String id = String.valueOf(nextId++);
				mine.put(id, new JSONObject().put("id", id).put("userId", me).put("friendId", r.get("friendId")).put("friendNote", ""));
			}
			return LocalServer.code(200);
		case "/group/friend/remove":
			JSONArray ids = new JSONArray(r.get("memberIds"));
			for (int i = 0; i < ids.length(); i++) {
				mine.values().remove(friendOf(me, ids.getString(i)));
			}
			return LocalServer.code(200);
		case "/group/friend/updateNote":
			// by the friend entry's id alone
			for (Map<String, JSONObject> of : friends.values()) {
				if (of.containsKey(r.get("id"))) {
					of.get(r.get("id")).put("friendNote", r.get("friendNote"));
					return LocalServer.code(200);
				}
			}
			return LocalServer.code(NO_RESULT);
		case "/group/friend/invite":
			return LocalServer.code(200);
		default:
			return null;
		}
	}

	private static JSONObject friendOf(String userId, String friendId) throws Exception {
		Map<String, JSONObject> of = friends.get(userId);
		for (JSONObject friend : of == null ? new ArrayList<JSONObject>() : of.values()) {
			if (friend.getString("friendId").equals(friendId)) {
				return friend;
			}
		}
		return null;
	}

	private static JSONObject byCode(String code) throws Exception {
		for (JSONObject group : groups.values()) {
			if (group.getString("groupCode").equals(code)) {
				return group;
			}
		}
		return null;
	}

	/** A new member at the position the request gives. */
	private static JSONObject member(String userId, String groupId, LocalServer.Request r) throws Exception {
		return new JSONObject().put("userId", userId).put("groupId", groupId).put("currentLon", r.get("lon"))
				.put("currentLat", r.get("lat")).put("isArrive", 0).put("rank", 0).put("offLine", 1)
				.put("terminalType", r.header("terminalType"));
	}
}

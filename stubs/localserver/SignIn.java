package localserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain stand-in for the sign-in service (/ssoapi/user/...), which is not rebuilt: an account is
 * the login name (mobile or email) with its password as registered or first used, its user id and
 * token are made from it, its details are as last updated; SMS and e-mail codes are accepted.
 */
final class SignIn {

	/** Accounts by login name (mobile, email or third-party id). */
	private static final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/** Signed-in accounts by token. */
	private static final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** Login QR codes by uid: null until scanned, then the phone's token or "" while it confirms. */
	private static final Map<String, String> qrCodes = new HashMap<String, String>();
	private static final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private static int nextUserId = 100001;

	private SignIn() {
	}

	static synchronized Object answer(LocalServer.Request r) throws Exception {
		String op = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (r.path.startsWith("/ssoapi/photo/")) {
			return LocalServer.bytes("image/png", photos.get(op));
		}
		String name = !r.get("mobile").isEmpty() ? r.get("mobile") : !r.get("email").isEmpty() ? r.get("email") : r.get("loginName");
		JSONObject account = accounts.get(name);
		String token = !r.get("token").isEmpty() ? r.get("token") : r.header("X-Auth-Token");
		JSONObject me = sessions.get(token);
		int unknown = name.contains("@") ? 1009 : 1007;
		switch (op) {
		case "login":
			if (account != null && !account.getString("password").equals(r.get("password"))) {
				return LocalServer.code(1021);
			}
			return signIn(account != null ? account : create(name, r.get("password")));
		case "quickLogin":
		case "vailEmail":
			return signIn(account != null ? account : create(name, ""));
		case "thirdLogin":
			name = r.get("type") + ":" + r.get("openId");
			account = accounts.get(name);
			if (account == null) {
				account = create(name, "").put("mobile", "").put("bindInfo", r.get("type")).put("weixinNickname", name);
			}
			return signIn(account);
		case "mobileRegister":
			return account != null ? LocalServer.code(1006) : signIn(create(name, r.get("password")));
		case "checkMobile":
			return LocalServer.code(account != null ? 1006 : 1007);
		case "sendSms":
		case "sendEmail":
			return LocalServer.code(200);
		case "findPasswordBySms":
		case "findPasswordByEmail":
		case "validateFindPasswordSms":
		case "validateFindPasswordEmail":
			return LocalServer.code(account != null ? 200 : unknown);
		case "resetPassword":
			if (account == null) {
				return LocalServer.code(unknown);
			}
			account.put("password", r.get("password"));
			return LocalServer.code(200);
		case "getLoginQrcode":
			String uid = Long.toHexString(System.nanoTime());
			qrCodes.put(uid, null);
			return LocalServer.data(new JSONObject().put("uid", uid).put("imgBase64", qrImage(uid)));
		case "getLoginQrcodeStatus":
			if (!qrCodes.containsKey(r.get("uid"))) {
				return LocalServer.code(1045);
			}
			JSONObject phone = sessions.get(qrCodes.get(r.get("uid")));
			if (phone == null) {
				return LocalServer.code(qrCodes.get(r.get("uid")) == null ? 1046 : 1044);
			}
			return LocalServer.data(details(phone).put("userId", phone.get("userId")).put("token", phone.get("token")));
		case "validateToken":
		case "logout":
		case "userDetail":
		case "updateUser":
		case "uploadPic":
		case "updatePassword":
		case "applyBindMobile":
		case "applyBindEmail":
		case "checkChangeBindMobile":
		case "checkChangeBindEmail":
		case "bindMobile":
		case "bindEmail":
		case "bindThridPlatform":
		case "unbindThridPlatform":
		case "sendDiscardAccountCode":
		case "discardAccount":
		case "modiyQrcodeStatus":
		case "qrcodeLogin":
			return me == null ? LocalServer.code(1019) : signedIn(op, r, me, account);
		default:
			return null;
		}
	}

	/** The signed-in account of a token, or null: other services check their callers by it. */
	static synchronized JSONObject account(String token) {
		return sessions.get(token);
	}

	/** What a signed-in account may do. */
	private static Object signedIn(String op, LocalServer.Request r, JSONObject me, JSONObject account) throws Exception {
		switch (op) {
		case "logout":
			sessions.remove(me.getString("token"));
			return LocalServer.code(200);
		case "userDetail":
			return LocalServer.data(details(me));
		case "updateUser":
			for (String key : new String[] { "nickname", "gender", "birthday" }) {
				if (r.fields.containsKey(key)) {
					me.put(key, r.get(key));
				}
			}
			return LocalServer.code(200);
		case "uploadPic":
			photos.put(me.getString("userId"), r.files.get("file"));
			me.put("photo", r.base() + "/ssoapi/photo/" + me.getString("userId"));
			return LocalServer.code(200);
		case "updatePassword":
			if (!me.getString("password").equals(r.get("oldPassword"))) {
				return LocalServer.code(1022);
			}
			me.put("password", r.get("newPassword"));
			return LocalServer.data(new JSONObject().put("token", me.get("token")));
		case "applyBindMobile":
		case "applyBindEmail":
			return LocalServer.code(account != null && account != me ? op.endsWith("Mobile") ? 1032 : 1036 : 200);
		case "bindMobile":
		case "bindEmail":
			String key = op.endsWith("Mobile") ? "mobile" : "email";
			if (account != null && account != me) {
				return LocalServer.code(key.equals("mobile") ? 1032 : 1036);
			}
			accounts.remove(me.optString(key));
			me.put(key, r.get(key));
			accounts.put(r.get(key), me);
			return LocalServer.code(200);
		case "bindThridPlatform":
			me.put("bindInfo", r.get("type")).put("weixinNickname", r.get("openId"));
			return LocalServer.code(200);
		case "unbindThridPlatform":
			me.put("bindInfo", "").put("weixinNickname", "");
			return LocalServer.code(200);
		case "discardAccount":
			accounts.values().removeIf(a -> a == me);
			sessions.remove(me.getString("token"));
			return LocalServer.code(200);
		case "modiyQrcodeStatus":
		case "qrcodeLogin":
			if (!qrCodes.containsKey(r.get("uid"))) {
				return LocalServer.code(1045);
			}
			qrCodes.put(r.get("uid"), op.equals("qrcodeLogin") ? me.getString("token") : "");
			return op.equals("qrcodeLogin") ? LocalServer.data(details(me).put("userId", me.get("userId")).put("token", me.get("token")))
					: LocalServer.code(200);
		default:
			// validateToken, checkChangeBind*, sendDiscardAccountCode: the codes are accepted
			return LocalServer.code(200);
		}
	}

	private static JSONObject create(String name, String password) throws Exception {
		String userId = String.valueOf(nextUserId++);
		JSONObject account = new JSONObject().put("userId", userId).put("token", "token" + userId).put("password", password)
				.put(name.contains("@") ? "email" : "mobile", name).put("nickname", name).put("nickEditable", 1);
		accounts.put(name, account);
		return account;
	}

	private static JSONObject signIn(JSONObject account) throws Exception {
		sessions.put(account.getString("token"), account);
		return LocalServer.data(new JSONObject().put("userId", account.get("userId")).put("token", account.get("token"))
				.put("nickname", account.get("nickname")).put("mobile", account.optString("mobile"))
				.put("email", account.optString("email")));
	}

	/** The account's details, as userDetail gives them. */
	private static JSONObject details(JSONObject account) throws Exception {
		JSONObject details = new JSONObject(account.toString());
		details.remove("password");
		details.remove("token");
		details.remove("userId");
		return details;
	}

	/** A QR code image of the uid, as a Base64 PNG. */
	private static String qrImage(String uid) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(uid, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		return LocalServer.png(image);
	}
}

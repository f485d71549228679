/*
 * Reads an incoming Android Intent and turns it into a map or navigation request on
 * OutCallActionController. A caller may store the intent with setIntent, which raises the static
 * isOutCall flag, and later run callAnalysis(), which clears the flag and dispatches it. A
 * shortcut action looks up a saved favourite by name, while an ACTION_VIEW intent goes to
 * parseExternalData, which branches on the URI scheme. Before dispatch, canGoNext can read a
 * version limit from the URI and stop the call. The geo, http and in-app JSON parsers turn degrees
 * into integer Poi coordinates scaled by 100000, and one instance reached through InstanceHolder
 * keeps sourceType, targetType, pendingIntent and peripheryVersionCode between calls.
 */
package com.ellaza.android.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.outcall.Body;
import com.ellaza.android.bean.outcall.Data;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.QueryParser;
import com.ellaza.android.util.ViewRectUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TraceAnnotation
public class OutCallAnalysisController {
	/**
	 * Static flag set to true by setIntent and reset to false at the start of every callAnalysis,
	 * so it marks an intent that has been stored but not yet analysed.
	 */
	public static boolean isOutCall = false;
	/**
	 * Source codes that parseExternalData writes into sourceType; in this class only
	 * SOURCE_MAPBAR, SOURCE_HTTP, SOURCE_GEO and SOURCE_NAV are assigned.
	 */
	public static final int SOURCE_DEFAULT = 0x3e8;
	public static final int SOURCE_HTTP = 0x3e9; // 标准http协议调用
	public static final int SOURCE_GEO = 0x3ea; // 标准geo协议调用
	public static final int SOURCE_ABGEO = 0x3eb;
	public static final int SOURCE_ABDEST = 0x3ec;
	public static final int SOURCE_ABFAVOR = 0x3ed;
	public static final int SOURCE_MAPBARGEO = 0x3ee;
	public static final int SOURCE_ABCALL = 0x3ef;
	public static final int SOURCE_ABSMS = 0x3f0;
	public static final int SOURCE_CONTENT = 0x3f1;
	public static final int SOURCE_NAV = 0x3f2;// 路线规划
	public static final int SOURCE_MAPBAR = 0x3f3;
	public static final int SOURCE_MAPBAR_NAVI = 0x3f4;
	/**
	 * Target codes that parseExternalData writes into targetType; only TYPE_WEB and TYPE_APP_NAV
	 * are assigned in this class.
	 */
	public static final int TYPE_WEB = 0x7d0;
	public static final int TYPE_WEB_GEO = 0x7d1;
	public static final int TYPE_WEB_SEARCH = 0x7d2;
	public static final int TYPE_WEB_ROUTE = 0x7d3;
	public static final int TYPE_WEB_DETAIL = 0x7d4;
	public static final int TYPE_APP_NAV = 0x7d5;
	public static final int TYPE_APP_SEARCH = 0x7d6;
	public static final int SOURCE_SHORTCUT = 0x7D9;
	public static final int SOURCE_LEGACY = 0x7D7;
	public static final int SOURCE_SHARE = 0X7D8;
	public static final int MODE_SHORTCUT = 1;
	public static final int MODE_VIEW = 2;
	/**
	 * Hold the codes of the last recognised scheme; schemes with empty branches leave the previous
	 * values in place.
	 */
	private int sourceType = 0;
	private int targetType = 0;
	/**
	 * Stored by setIntent and read by the no-argument callAnalysis; it is not cleared afterwards,
	 * so a second callAnalysis() runs the same intent again.
	 */
	private Intent pendingIntent;
	private MyLocationManager manager;
	/**
	 * Minimum version string from the periphery JSON; it keeps its last value when a later URI
	 * carries no usable limit.
	 */
	private String peripheryVersionCode;
	/**
	 * Compared against the intent action, not against a package, to recognise desktop favourite
	 * shortcuts.
	 */
	private String shortcutPackageName = "cn.com.mirarex.android.navidog.navishortcut";

	/**
	 * Holder idiom: the JVM creates the single instance once, on first access to
	 * InstanceHolder.instance, and class initialisation makes that creation thread-safe.
	 */
	public static final class InstanceHolder {
		public static final OutCallAnalysisController instance = new OutCallAnalysisController();
	}

	/**
	 * Private so the holder is the only way to obtain an instance.
	 */
	private OutCallAnalysisController() {
		manager = MyLocationManager.getInstance();
	}

	/**
	 * Only strictly positive values pass, so zero or any negative latitude or longitude counts as
	 * invalid; for example (39.9, -75.1) is rejected and callers then treat the text as a name.
	 */
	private boolean isValidCoordinate(final double lat, final double lon) {
		return !(lat <= 0 || lon <= 0);
	}

	/**
	 * Analyses the intent stored by setIntent; with none stored, the overload below returns at
	 * once.
	 */
	public void callAnalysis() {
		callAnalysis(this.pendingIntent);
	}

	/**
	 * The flag is cleared before the null check so even a null intent ends the pending state.
	 */
	public void callAnalysis(@Nullable final Intent intent) {
		isOutCall = false;
		if (intent == null) {
			return;
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
			Log.d(LogTag.OUT_CALL, " -->> , this = " + this);
		}
		// canGoNext may veto URIs of the custom scheme whose version limit this device does not
		// meet.
		if (!canGoNext(intent)) {
			return;
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.INFO)) {
			Log.i(LogTag.OUT_CALL, " -->> , this = " + this + ",  = " + intent.getAction());
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
			Log.d(LogTag.OUT_CALL, " -->> " + intent.getAction());
		}
		final Bundle bundle = intent.getExtras();
		// 接收桌面收藏地址图标
		if (shortcutPackageName.equals(intent.getAction())) {
			// Both the name and the flag extras are required; the flag selects the lookup: 1 scans
			// frequently used addresses for an exact fit-name match, 2 asks the favourite provider
			// directly, and any other value leaves shortcutPoi null so no route starts.
			String shortcutName = null;
			if (bundle != null && !StringUtil.isNull(bundle.getString("name")) && !StringUtil.isNull(bundle.getInt("flag"))) {
				int flag = bundle.getInt("flag");
				shortcutName = bundle.getString("name");
				if (Log.isLoggable(LogTag.OUT_CALL, Log.INFO)) {
					Log.i(LogTag.OUT_CALL, " -->> , shortcutName = " + shortcutName);
				}
				Poi shortcutPoi = null;
				if (flag == 1) {
					List<Poi> poiList = FavoriteProviderUtil.queryOfenAddresses(GlobalUtil.getContext(), true);
					// The first address whose fit name equals the shortcut name wins; later
					// duplicates are ignored.
					for (Poi poi2 : poiList) {
						if (poi2.getFitName().equals(shortcutName)) {
							shortcutPoi = poi2;
							break;
						}
					}
				} else if (flag == 2) {
					shortcutPoi = FavoriteProviderUtil.queryShortcutPoi(GlobalUtil.getContext(), shortcutName, -1);
				}
				if (Log.isLoggable(LogTag.OUT_CALL, Log.INFO)) {
					Log.i(LogTag.OUT_CALL, " -->> , shortcutPoi = " + shortcutPoi);
				}
				if (shortcutPoi != null) {
					OutCallActionController.InstanceHolder.instance.startRoute(shortcutPoi);
				}
			}
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// Only ACTION_VIEW intents reach URI parsing; any other action ends here with no
			// effect.
			parseExternalData(intent);
		}
	}

	private void parseExternalData(final Intent intent) {

		final Uri data = intent.getData();

		// A VIEW intent without a data URI carries nothing to parse.
		if (data == null) {
			return;
		}

		final String scheme = data.getScheme();
		if (Log.isLoggable(LogTag.OUT_CALL, Log.INFO)) {
			Log.i(LogTag.OUT_CALL, " -->> , this = " + this + ", scheme = " + scheme);
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
			Log.d(LogTag.OUT_CALL, " -->> " + data);
		}
		// The custom scheme is checked first; only the host tested below is handled further.
		if ("mapbar".equals(scheme)) {
			sourceType = SOURCE_MAPBAR;
			targetType = TYPE_APP_NAV;
			final String host = data.getHost();
			if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
				Log.d(LogTag.OUT_CALL, " -->> Query" + data.getQueryParameter("body"));
			}
			if ("android.3in1".equals(host)) {
				final String path = data.getPath();
				if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
					Log.d(LogTag.OUT_CALL, " path-->> " + path);
				}
				// The "/activity" path only decodes activityKey, and for one specific key also the
				// inviterId, and logs them; the body handling below runs whatever the path is.
				if ("/activity".equals(path)) {

					final String activityKey = data.getQueryParameter("activityKey");
					String stringkey = null;
					try {
						stringkey = activityKey == null ? null : URLDecoder.decode(activityKey, "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					if (Log.isLoggable(LogTag.LAUNCH, Log.DEBUG)) {
						Log.d(LogTag.LAUNCH, "activityKey -->> " + stringkey);
					}
					if ("weChatRedEnvelope@2014-04-12 00:00:00".equals(stringkey)) {
						final String inviterId = data.getQueryParameter("inviterId");
						String stringInviterId = null;

						try {
							stringInviterId = URLDecoder.decode(inviterId, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (Log.isLoggable(LogTag.LAUNCH, Log.DEBUG)) {
							Log.d(LogTag.LAUNCH, "inviterId -->> " + stringInviterId);
						}

					}

				}
				// The body parameter holds JSON of the form
				// {"action":..,"page":..,"data":{"poi_list":[{"lat","lon","name","address"}]}};
				// malformed JSON, a missing data object or a missing poi_list each stop the parse
				// quietly.
				if (!StringUtil.isEmpty(data.getQueryParameter("body"))) {
					final String body = data.getQueryParameter("body");
					if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
						Log.d(LogTag.OUT_CALL, " -->> " + body);
					}
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(body);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
						Log.d(LogTag.OUT_CALL, " -->> " + jsonObject);
					}
					if (jsonObject != null) {
						final Body targetBody = new Body();
						final Data targetData = new Data();

						JSONObject objData = null;
						JSONArray jsonArray = null;
						final List<Poi> poiList = new ArrayList<Poi>();

						targetBody.setAction(jsonObject.optString("action"));
						targetBody.setPage(jsonObject.optString("page"));
						try {
							objData = jsonObject.getJSONObject("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
							Log.d(LogTag.OUT_CALL, " objData-->> " + objData);
						}
						if (objData != null) {
							try {
								jsonArray = objData.getJSONArray("poi_list");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
							Log.d(LogTag.OUT_CALL, " jsonArray-->> " + jsonArray);
						}
						if (jsonArray != null) {
							// An entry that is not an object throws JSONException and is skipped;
							// a missing lat or lon gives NaN from optDouble, which the int cast
							// turns into 0, while 39.90923 becomes 3990923.
							for (int i = 0; i < jsonArray.length(); i++) {
								final Poi poi = new Poi();
								try {
									final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									poi.setLat((int) (jsonObject2.optDouble("lat") * 100000));
									poi.setLon((int) (jsonObject2.optDouble("lon") * 100000));
									poi.setName(jsonObject2.optString("name"));
									poi.setAddress(jsonObject2.optString("address"));
									poiList.add(poi);
									if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
										Log.d(LogTag.OUT_CALL, " poi-->> " + poi);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Only the first parsed point is shown, even when the list holds
							// several.
							if (poiList.size() > 0) {
								OutCallActionController.InstanceHolder.instance.showPoi(poiList.get(0));
							}
						}
					}
				}

			}
		} else if ("http".equals(scheme)) {

			sourceType = SOURCE_HTTP;
			targetType = TYPE_WEB;
			// The scheme-specific part excludes "http:", so the text starts with "//" and
			// parseHttpPoi keeps only what follows the first '?'.
			final String url = data.getSchemeSpecificPart();
			final Object object = parseHttpPoi(url);
			if (null != object) {
				final List<Poi> poiList = new ArrayList<Poi>();
				if (object instanceof Poi) {
					poiList.add((Poi) object);
				} else if (object instanceof String) {
				}
			}
		} else if ("geo".equals(scheme)) {
			// For a geo URI the scheme-specific part is the coordinate text with an optional
			// query, e.g. "39.9,116.4?q=Tower".
			final String p = data.getSchemeSpecificPart();
			final Object object = parseGeoPoi(p);
			sourceType = SOURCE_GEO;
			targetType = TYPE_WEB;
			if (null != object) {
				if (object instanceof Poi) {
					final Poi poi = (Poi) object;
					// 是否含有z参数
					if (p.contains("z=")) {
						OutCallActionController.InstanceHolder.instance.startByOther(poi);
					} else {
						OutCallActionController.InstanceHolder.instance.showPoi(poi);
					}
					if (Log.isLoggable(LogTag.OUT_CALL, Log.INFO)) {
						Log.i(LogTag.OUT_CALL, " -->> , this = " + this + ", poi = " + poi);
					}
				} else {
					if (object instanceof String) {
						OutCallActionController.InstanceHolder.instance.showPoiByString((String) object);
					}
				}
			}
		} else if ("abgeo".equals(scheme)) {

		} else if ("abdest".equals(scheme)) {

		} else if ("abfavor".equals(scheme)) {

		} else if ("mapbargeo".equals(scheme)) {

		} else if ("abcall".equals(scheme)) {

		} else if ("absms".equals(scheme)) {

		} else if ("content".equals(scheme)) {

		} else if ("nav".equals(scheme)) {// 路线规划
			// The start point comes from the URI as "name,lon,lat", and each entry of the optional
			// "viaPois" extra uses the same format.
			sourceType = SOURCE_NAV;
			targetType = TYPE_APP_NAV;
			Poi startPoi = null;
			Poi[] pois = null;
			try {
				startPoi = parseNavPoi(data.getSchemeSpecificPart());
				final List<String> viaPos = intent.getStringArrayListExtra("viaPois");
				if (viaPos != null) {
					pois = new Poi[viaPos.size()];
					for (int i = 0; i < viaPos.size(); i++) {
						pois[i] = parseNavPoi(viaPos.get(i));
					}
				}
			} catch (final ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return;
			}
			final Poi start = startPoi;
			OutCallActionController.InstanceHolder.instance.startByOthers(start, pois);
		} else if ("mapbarnavi".equals(scheme) || "mapbar.navigation".equals(scheme)) {

		} else if ("google.navigation".equals(scheme)) {
		}
	}

	/**
	 * Stores the intent for a later callAnalysis() and marks an external call as pending.
	 */
	public void setIntent(final Intent intent) {
		pendingIntent = intent;
		isOutCall = true;
		if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
			Log.d(LogTag.OUT_CALL, " -->> , this = " + this + ", isOutCall = " + isOutCall);
		}
	}

	/**
	 * Only URIs of the custom scheme are checked: their periphery parameter may carry
	 * {"limit":{"versionCode":..}}, and a limit the device fails returns false; every other intent
	 * passes.
	 */
	private boolean canGoNext(final Intent intent) {
		boolean canGoNext = true;
		Uri data;
		data = intent.getData();
		if (data != null && "mapbar".equals(data.getScheme())) {
			final String periphery = data.getQueryParameter("periphery");
			parsePeripheryJson(periphery);
			if (!isSystemVersionCompatible()) {
				canGoNext = false;
			}
		}
		if (Log.isLoggable(LogTag.ANALYSIS, Log.DEBUG)) {
			Log.d(LogTag.ANALYSIS, " -->> , this = " + this + ", canGoNext = " + canGoNext);
		}
		return canGoNext;
	}

	/**
	 * 检查当前版本是否满足外部传入的版本限制
	 */
	private boolean isSystemVersionCompatible() {
		// The string is built only for the log line below.
		final String versionCodeStr = ",SystemCode:" + DeviceInfoUtil2.getVersionCodeInt(GlobalUtil.getContext()) + "  perpheryVersionCode:" + peripheryVersionCode;

		android.util.Log.d("TEMP", " -->> " + versionCodeStr);

		// An empty limit always passes; otherwise StringUtil.complayStringVersionCode compares the
		// device's integer version code with the limit.
		return TextUtils.isEmpty(peripheryVersionCode) || StringUtil.complayStringVersionCode(DeviceInfoUtil2.getVersionCodeInt(GlobalUtil.getContext()), peripheryVersionCode);
	}

	private void parsePeripheryJson(final String parseJson) {

		android.util.Log.d("TEMP", " -->> parseJson:" + parseJson);

		// An empty parameter and a JSON error both leave peripheryVersionCode unchanged, since
		// getString throws before the assignment.
		if (TextUtils.isEmpty(parseJson)) {
			return;
		}
		try {
			final JSONObject perpheryObject = new JSONObject(parseJson).getJSONObject("limit");
			peripheryVersionCode = perpheryObject.getString("versionCode");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits on commas: field 0 is the name, field 1 the longitude and field 2 the latitude, the
	 * reverse of the geo order; fewer than three fields throws ArrayIndexOutOfBoundsException,
	 * which the nav branch catches, and a comma inside the name shifts the fields.
	 */
	private Poi parseNavPoi(@NonNull final String target) {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.INFO)) {
			Log.i(LogTag.LIGHT_NAVI, String.format("需要解析的信息为：%s", target));
		}
		final String[] datas = target.split(",");
		final Poi poi = new Poi();
		poi.setName(datas[0]);
		poi.setLon(GISUtils.castToInt(datas[1]));
		poi.setLat(GISUtils.castToInt(datas[2]));
		return poi;
	}

	/**
	 * Logs the message under the query tag and passes it to DebugToast for display on the UI
	 * thread.
	 */
	public void sendErrorToast(final String str) {
		if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
			Log.ds(LogTag.QUERY, " -->> 搜索产生错误，错误信息：" + str);
		}
		DebugToast.showDebugToastOnUi(str);
	}

	/**
	 * Returns the first two comma-separated values after "ll=", trimmed, or null; for
	 * "ll=39.9,116.4&z=10" the value is cut at '&' and the result is ["39.9","116.4"].
	 */
	private String[] parseLlParam(final String str) {
		final int start = str.indexOf("ll=");
		if (start != -1) {
			String full = null;
			String[] result = null;
			try {
				full = str.substring(start + 3);
				final int end = full.indexOf("&");
				if (end > 0) {
					full = full.substring(0, end);
				}
				final String[] coords = full.split(",");
				// A single value such as "ll=39.9" gives null.
				if (coords.length > 1) {
					result = new String[2];
					result[0] = coords[0].trim();
					result[1] = coords[1].trim();
				}
				return result;
			} catch (final Exception e) {
			}
		}
		return null;
	}

	/**
	 * Returns [lat, lon, name] as strings, or null when "q=" is absent or parsing throws; plain
	 * text such as "q=coffee" gives ["0.0","0.0","coffee"].
	 */
	private String[] parseQParam(final String str) {
		final int start = str.indexOf("q=");
		if (start == -1) {
			return null;
		}
		String[] result = null;
		try {
			String full = str.substring(start + 2);
			final int end = full.indexOf("&");
			if (end >= 0) {
				full = full.substring(0, end);
			}
			String name = "";
			double lat = 0;
			double lon = 0;
			// Form "lat,lon(name)": "39.9,116.4(Tower)" gives name "Tower"; when the coordinates
			// fail isValidCoordinate, the whole trimmed text, parentheses included, becomes the
			// name.
			final int nameStart = full.indexOf("(");
			if (nameStart != -1) {
				int coordFlag = -1;
				final String[] results = full.substring(0, nameStart).split(",");
				if (results.length >= 2) {
					lat = ViewRectUtil.parseDoubleSafe(results[0].trim());
					lon = ViewRectUtil.parseDoubleSafe(results[1].trim());
					coordFlag = 3;
				}
				// Parsed values are kept even when invalid: "-33.8,151.2" returns
				// ["-33.8","151.2","-33.8,151.2"].
				if (!isValidCoordinate(lat, lon)) {
					coordFlag = 1;
				}
				switch (coordFlag) {
				case 1:
					name = full.trim();
					break;
				case 3:
					final int nameEnd = full.indexOf(")");
					if (nameEnd == -1) {
						name = full.substring(nameStart + 1).trim();
					} else {
						name = full.substring(nameStart + 1, nameEnd).trim();
					}
					break;
				default:
					break;
				}
			} else {
				// Form "lat,lon[,name]" without parentheses; an optional third field is taken as
				// the name untrimmed.
				final String[] results = full.split(",");
				int coordFlag = -1;
				if (results.length > 1) {
					lat = ViewRectUtil.parseDoubleSafe(results[0]);
					lon = ViewRectUtil.parseDoubleSafe(results[1]);
					coordFlag = 0;
				}
				if (!isValidCoordinate(lat, lon)) {
					coordFlag = 1;
				}
				switch (coordFlag) {
				case 0:
					if (results.length > 2) {
						name = results[2];
					}
					break;
				case 1:
					name = full.trim();
					break;
				default:
					break;
				}
			}
			result = new String[3];
			result[0] = String.valueOf(lat);
			result[1] = String.valueOf(lon);
			result[2] = name;
		} catch (final Exception e) {
			return null;
		}
		return result;
	}

	private int parseZParam(final String str) {
		final int start = str.indexOf("z=");
		int z = 0;
		if (start != -1) {
			try {
				String zStr = str.substring(start + 2);
				final int end = zStr.indexOf("&");
				if (end > 0) {
					zStr = zStr.substring(0, end);
				}
			} catch (final Exception e) {
			}
		}
		return z;
	}

	/**
	 * Returns the value after the first "f=" up to the next '&', e.g. "f=n&..." gives "n"; a
	 * missing or empty value gives "".
	 */
	private String parseSourceParam(final String str) {
		final int start = str.indexOf("f=");
		if (start != -1) {
			String source = null;
			try {
				source = str.substring(start + 2);
				final int end = source.indexOf("&");
				if (end >= 0) {
					source = source.substring(0, end);
				}
				if (source.length() > 0) {
					return source;
				}
			} catch (final Exception e) {
			}
		}
		return "";
	}

	/**
	 * 解析geo协议中的POI数据
	 * 
	 * @param p_geo
	 * @return 解析出的POI，或仅有的名称，失败时为null
	 */
	private Object parseGeoPoi(final String p_geo) {
		// Returns a Poi, a bare name String, or null when nothing usable is found or parsing
		// throws.
		try {
			final int int_query = p_geo.indexOf("?");
			if (int_query == -1) {
				// Without a query: "lat,lon,name[,phone]" or just "lat,lon"; a single value falls
				// through to null.
				final String[] array = p_geo.split(",");
				if (array.length >= 3) {
					final double tx = ViewRectUtil.parseDoubleSafe(array[0].trim());
					final double ty = ViewRectUtil.parseDoubleSafe(array[1].trim());
					final String fit_name = array[2].trim();
					final Poi poi = new Poi();
					poi.setLat((int) (tx * 100000));
					poi.setLon((int) (ty * 100000));
					poi.setName(fit_name);
					if (array.length > 3) {
						poi.setPhone(array[3].trim());
					}
					return poi;
				} else if (array.length == 2) {
					final double tx = ViewRectUtil.parseDoubleSafe(array[0].trim());
					final double ty = ViewRectUtil.parseDoubleSafe(array[1].trim());
					final Poi poi = new Poi();
					poi.setLat((int) (tx * 100000));
					poi.setLon((int) (ty * 100000));
					return poi;
				}
			} else {

				// With a query, the coordinates before '?' need at least two fields; one field
				// throws and the method returns null.
				String param = p_geo.substring(0, int_query);
				final String[] array = param.split(",");
				final double tx = ViewRectUtil.parseDoubleSafe(array[0].trim());
				final double ty = ViewRectUtil.parseDoubleSafe(array[1].trim());
				final String query = p_geo.substring(int_query + 1);

				// For valid coordinates a third field is the name and a fourth the address, but
				// any q parameter replaces the name, even with an empty one:
				// "39.9,116.4,A?q=39.9,116.4(B)" is named B.
				if (isValidCoordinate(tx, ty)) {
					String address = null;
					String fit_name = null;
					if (array.length > 2) {
						fit_name = array[2];
					}
					if (array.length > 3) {
						address = array[3];
					}

					final String[] qparams = parseQParam(query);
					if (qparams != null) {
						fit_name = qparams[2];
					}

					final Poi poi = new Poi();
					poi.setLat((int) (tx * 100000));
					poi.setLon((int) (ty * 100000));
					poi.setName(fit_name);
					poi.setAddress(address);
					return poi;
				} else {
					// For invalid coordinates such as "0,0?q=Coffee", q decides: valid q
					// coordinates give a Poi, otherwise its name string is returned; with no q at
					// all the result is null.
					final String[] qparams = parseQParam(query);
					String fit_name = null;
					if (qparams != null) {
						final double qlat = ViewRectUtil.parseDoubleSafe(qparams[0]);
						final double qlon = ViewRectUtil.parseDoubleSafe(qparams[1]);
						if (!isValidCoordinate(qlat, qlon)) {
							fit_name = qparams[2];
						} else {
							final Poi poi = new Poi();
							poi.setLat((int) (qlat * 100000));
							poi.setLon((int) (qlon * 100000));
							poi.setName(qparams[2]);
							return poi;
						}
					}
					return fit_name;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析外部传递的数据
	 * 
	 * @param p_http
	 *            非空
	 */
	private Object parseHttpPoi(final String p_http) {
		try {
			Poi start = null;
			Poi end = null;
			Poi poi = null;
			// With no '?', indexOf gives -1 and the whole text is kept.
			String url = p_http.substring(p_http.indexOf("?") + 1);
			// Text not starting with "f=" tries q first, then ll: q with invalid coordinates
			// returns just its name, and ll gives a Poi without a name.
			if (!url.startsWith("f=")) {
				final String[] qparams = parseQParam(url);
				if (qparams != null) {
					final double qlat = ViewRectUtil.parseDoubleSafe(qparams[0]);
					final double qlon = ViewRectUtil.parseDoubleSafe(qparams[1]);
					if (!isValidCoordinate(qlat, qlon)) {
						return qparams[2];
					}
					poi = new Poi();
					poi.setLat((int) (qlat * 100000));
					poi.setLon((int) (qlon * 100000));
					poi.setName(qparams[2]);
					return poi;
				}
				final String[] llparams = parseLlParam(url);
				if (llparams != null) {
					poi = new Poi();
					final double lat = ViewRectUtil.parseDoubleSafe(llparams[0]);
					final double lon = ViewRectUtil.parseDoubleSafe(llparams[1]);
					poi.setLat((int) (lat * 100000));
					poi.setLon((int) (lon * 100000));
					return poi;
				}
				return null;
			}
			final String source = parseSourceParam(url);
			final List<Poi> list = new ArrayList<Poi>();
			// Each source code picks a QueryParser method; the indexes used show the field layout
			// of its array, for "n" names at 3 and 6, start at 1 and 2, end at 4 and 5, and a
			// level at 7.
			if ("n".equals(source)) {
				final String[] values = QueryParser.parseBasicParams(url);
				if (values != null) {
					final double slat = ViewRectUtil.parseDoubleSafe(values[1]);
					final double slon = ViewRectUtil.parseDoubleSafe(values[2]);
					final double dlat = ViewRectUtil.parseDoubleSafe(values[4]);
					final double dlon = ViewRectUtil.parseDoubleSafe(values[5]);
					final int level = Integer.parseInt(values[7]);
					start = new Poi();
					end = new Poi();
					start.setName(values[3]);
					start.setLat((int) (slat * 100000));
					start.setLon((int) (slon * 100000));
					end.setName(values[6]);
					end.setLat((int) (dlat * 100000));
					end.setLon((int) (dlon * 100000));
					list.add(start);
					list.add(end);
				}
			} else if ("b".equals(source)) {
				// For "b", field 1 is the city shared by both points, and names are at 4 and 7.
				final String[] values = QueryParser.parseCommonParams(url);
				if (values != null) {
					start = new Poi();
					end = new Poi();
					final double slat = ViewRectUtil.parseDoubleSafe(values[2]);
					final double slon = ViewRectUtil.parseDoubleSafe(values[3]);
					final double dlat = ViewRectUtil.parseDoubleSafe(values[5]);
					final double dlon = ViewRectUtil.parseDoubleSafe(values[6]);
					start.setCity(values[1]);
					start.setName(values[4]);
					start.setLat((int) (slat * 100000));
					start.setLon((int) (slon * 100000));
					end.setCity(values[1]);
					end.setName(values[7]);
					end.setLat((int) (dlat * 100000));
					end.setLon((int) (dlon * 100000));
					list.add(start);
					list.add(end);
				}
			} else if ("bd".equals(source)) {
				// For "bd", field 8 is stored on the Poi as a "&q=" link.
				final String[] values = QueryParser.parseExtendedParams(url);
				if (values != null) {
					poi = new Poi();
					final double slat = ViewRectUtil.parseDoubleSafe(values[2]);
					final double slon = ViewRectUtil.parseDoubleSafe(values[3]);
					final double dlat = ViewRectUtil.parseDoubleSafe(values[5]);
					final double dlon = ViewRectUtil.parseDoubleSafe(values[6]);
					poi.setCity(values[1]);
					poi.setName(values[4]);
					poi.setLink("&q=" + values[8]);
					poi.setLat((int) (slat * 100000));
					poi.setLon((int) (slon * 100000));
					list.add(poi);
					poi.setName(values[7]);
					poi.setLat((int) (dlat * 100000));
					poi.setLon((int) (dlon * 100000));
					list.add(poi);
				}
			} else if ("q".equals(source)) {
				final String query = QueryParser.parseQuery(url);
				if (query != null && query.length() > 0) {
					// The query is taken with its first and last characters dropped, so
					// "(39.9,116.4)" yields 39.9 and 116.4; invalid coordinates return an empty
					// string instead of a Poi.
					final String[] values = query.substring(1, //
							query.length() - 1).split(",");
					final double lat = ViewRectUtil.parseDoubleSafe(values[0]);
					final double lon = ViewRectUtil.parseDoubleSafe(values[1]);
					if (!isValidCoordinate(lat, lon)) {
						return "";
					}
					poi = new Poi();
					poi.setLat((int) (lat * 100000));
					poi.setLon((int) (lon * 100000));
					return poi;
				}
			}
		} catch (final Exception e) {
		}
		return null;
	}
}

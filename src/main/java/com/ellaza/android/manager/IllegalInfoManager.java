/*
 * Builds a POST request describing the visible map area, zoom level, software versions and an
 * overlay type, and sends it through the HTTP handler. It then turns the JSON reply into a list of
 * Poi objects, delivered to the one registered listener as an event with STATUS_SUCCESS,
 * STATUS_NO_DATA or STATUS_ERROR. setListener has to be called before a response arrives, because
 * onResponse calls the listener directly. The single instance is reached through either holder
 * class, and the private constructor stops other code from creating more.
 */
package com.ellaza.android.manager;

import android.graphics.Rect;

import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.map.MapRenderer;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通违章信息设置者和获得者<br>
 */
public class IllegalInfoManager {

	/**
	 * Group name given to the handler for these overlay requests.
	 */
	public static final String OVERLAY_THREAD_NAME = "IllegalOverlayThread";
	/** 有数据 */
	public static final int STATUS_SUCCESS = 1;
	/** 无数据 */
	public static final int STATUS_NO_DATA = 2;
	/** 错误 */
	public static final int STATUS_ERROR = 3;

	/**
	 * Single receiver for every response event; a later setListener call replaces it, and the
	 * raw-typed setter accepts any GenericListener.
	 */
	private Listener.GenericListener<BaseEventInfo> listener;

	/**
	 * 
	 * @param netOverlayType
	 *            请求的类型<br>
	 * 
	 */
	public void requestOverlay(final IllegalOverlayConfigs.NetOverlayType netOverlayType,
			                   // 程序版本号
			                   final int appVersionCode,
			                   // 程序版本
			                   final String appVersionName,
			                   // 引擎版本
			                   final String engineVersion) {
		HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		JSONObject jobj = null;
		try {
			JSONObject jVers = new JSONObject();
			jVers.put("appVersionCode", appVersionCode);
			jVers.put("appVersionName", appVersionName);
			jVers.put("engineVersion", engineVersion);

			MapRenderer mapRenderer = MapManager.getInstance().getRenderer();
			if (mapRenderer != null) {
				// 屏幕经纬度坐标，大地坐标
				Rect gpsScreenRect = mapRenderer.getWorldRect();
				JSONObject jsonAngle = new JSONObject();
				// Each edge is divided by 1E5 before sending, e.g. a left edge of 11639000 becomes
				// ltLon 116.39; the top-left latitude is taken from the rect's bottom and the
				// bottom-right one from its top.
				jsonAngle.put("ltLon", gpsScreenRect.left / 1E5);
				jsonAngle.put("ltLat", gpsScreenRect.bottom / 1E5);
				jsonAngle.put("rbLon", gpsScreenRect.right / 1E5);
				jsonAngle.put("rbLat", gpsScreenRect.top / 1E5);
			
				jobj = new JSONObject();
				jobj.put("mapArea", jsonAngle);
				jobj.put("softVers", jVers);
				// The enum constant itself goes under type, not its getName() label, and mapLevel
				// is the renderer zoom truncated, so 13.7 is sent as 13.
				jobj.put("type", netOverlayType);
				jobj.put("mapLevel", (int)mapRenderer.getZoomLevel());
			}
			
			if(Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)){
				int  mapLevel = (int)mapRenderer.getZoomLevel();
				Log.d(LogTag.ILLEGAL, " -->> "+", mapLevel = "+mapLevel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 地图未就绪时没有请求参数
		if (jobj == null) {
			return;
		}
		// startRequest comes last, after the json parameter, POST URL, no-cache mode, disabled
		// gzip and response listener are all set on the handler.
		handler.setGroup(OVERLAY_THREAD_NAME);
		handler.addParamCompat("json", jobj.toString());
		handler.setRequest(UrlConfig.NAVMAPS_HOST + "/superlevel/resultdata?",
				HttpHandler.HttpRequestType.POST);
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		// json格式，不用压缩
		handler.setGzipEnabled(false);
		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int status, String mimeType, byte[] data) {
				// One event object per response; its event id and, on success, its Poi list are
				// set before the listener is told.
				IllegalInfoController.IllegalPoiEventInfo eventInfo = new IllegalInfoController.IllegalPoiEventInfo();
				// Only a non-200 HTTP status yields STATUS_ERROR; a failure status inside the body
				// is reported further down as STATUS_NO_DATA.
				if (status != 200) {
					if(Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)){
						Log.d(LogTag.ILLEGAL, " -->> "+", this = "+this+", status: 请求服务器错误 ");
					}
					System.out.println("this = " + this);
					System.out.println("status: 请求服务器错误 ");
					eventInfo.setEventId(STATUS_ERROR);
					listener.onEvent(eventInfo);
					return;
				}
				try {
					String jsondata = new String(data, "UTF-8");
					JSONObject jObj = new JSONObject(jsondata);
					if(Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)){
						String json = jObj.toString();
						Log.d(LogTag.ILLEGAL, " -->> "+", jObj = "+json);
					}
					// The body status is compared as the string "1"; any other value goes to the
					// else branch, which reads msg only when verbose logging is on.
					String msg = jObj.getString("status");
					if ("1".equals(msg)) {
						JSONArray jArr = jObj.getJSONArray("poilist");
						if (jArr != null) {
							Vector<Poi> vector = new Vector<Poi>();
							// Each entry becomes a Poi with only the fields present copied; the
							// address is read from the key spelled adress, and lat and lon are set
							// only when both exist.
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject poiObj = jArr.getJSONObject(i);
								Poi poi = new Poi();
								if (poiObj.has("type")) {
									String type = poiObj.getString("type");
									poi.setType(type);
								}
								if (poiObj.has("name")) {
									String name = poiObj.getString("name");
									poi.setName(name);
								}
								if (poiObj.has("adress")) {
									String adress = poiObj
											.getString("adress");
									poi.setAddress(adress);
								}
								if (poiObj.has("lon") && poiObj.has("lat")) {
									// Degrees are scaled back to integers by 1e5 and truncated,
									// e.g. lat 39.912345 becomes 3991234.
									int lat = (int) (poiObj
											.getDouble("lat") * 1e5);
									int lon = (int) (poiObj
											.getDouble("lon") * 1e5);
									poi.setLat(lat);
									poi.setLon(lon);
								}
								vector.add(poi);
							}
							// An empty poilist counts as no data, not success.
							if (vector.size() > 0) {
								if( Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE) ){
									int sizi = vector.size();
									Log.d(LogTag.ILLEGAL, " -->> "+", this = "+this+", status: 服务器数据已返回 , sizi = "+sizi);
								}
								eventInfo.setPoiList(vector);
								eventInfo.setEventId(STATUS_SUCCESS);
								listener.onEvent(eventInfo);

							} else {
								if( Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE) ){
									Log.d(LogTag.ILLEGAL, " -->> "+", this = "+this+", status: 无数据返回 ");
								}
								eventInfo.setEventId(STATUS_NO_DATA);
								listener.onEvent(eventInfo);
							}
						} else {
							if( Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE) ){
								Log.d(LogTag.ILLEGAL, " -->> "+", this = "+this+", status: 无数据返回 ");
							}
							eventInfo.setEventId(STATUS_NO_DATA);
							listener.onEvent(eventInfo);
						}
					} else {
						if( Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE) ){
							String m = jObj.getString("msg");
							Log.d(LogTag.ILLEGAL, " -->> "+", this = "+this+", status: 服务器返回错误 , msg = "+m);
						}
						eventInfo.setEventId(STATUS_NO_DATA);
						listener.onEvent(eventInfo);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		handler.startRequest();
	}

	public void setListener(Listener.GenericListener listener) {
		this.listener = listener;
	}

	public static final class SingletonHolder {
		/**
		 * Both holders expose the same object, because this one just copies
		 * InstanceHolder.instance.
		 */
		public static final IllegalInfoManager instance = InstanceHolder.instance;
	}

	public static final class InstanceHolder {
		public static final IllegalInfoManager instance = new IllegalInfoManager();
	}

	public static class IllegalOverlayConfigs {
		/**
		 * Each constant carries a display label read through getName.
		 */
		public enum NetOverlayType {
			/** 限高限重 */
			BRIDGE_THREE_LIMIT("限高限重"),
			/** 违章停车 */
			ILLEGAL_PARKING("违章停车"),
			/** 违章高发地 */
			HIGH_INCIDENCE_ILLEGAL("违章高发地");

			private String name;

			private NetOverlayType(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}

		}
	}

	private IllegalInfoManager() {
	}
}

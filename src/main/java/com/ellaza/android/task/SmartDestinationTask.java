/*
 * Launch step that asks a remote service for a predicted destination near the current location and
 * shows it on the index viewer. If no location is known yet, it registers a city listener that
 * performs the fetch on its callback. finish is called right away in both cases, so the request
 * never holds up the launch chain. A response is used only when the HTTP status is 200, the JSON
 * code is 200, name and GPS are non-empty, prob is at least 0.5, and GPS splits into exactly two
 * parts.
 */
package com.ellaza.android.task;

import android.graphics.Point;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.viewer.IndexViewer;

import org.json.JSONObject;

/**
 * 
 * 获取智能目的地,向云端发送请求数据
 */
public class SmartDestinationTask extends TaskNode {
	
	/**
	 * Holds the city listener until its first callback, which clears it.
	 */
	private Listener.SuccinctListener locationListener;
	
	@Override
	public void doWork() {
		MyLocationManager locationManager = MyLocationManager.getInstance();
		if (locationManager.hasLocation()) { 
			if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
				Log.i(LogTag.SMART_DESTINATION, 
						"定位成功直接去云端取数据");
			}
			fetchSmartDestination();
		} else {// 尚未首次定位, 添加监听, 回调时请求数据
			if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
				Log.i(LogTag.SMART_DESTINATION, 
						"尚未首次定位成功,添加首次定位的监听,回调后去云端取数据");
			}
			locationManager.addCityListener(locationListener = new Listener.SuccinctListener() {
				@Override
				public void onEvent() {
					fetchSmartDestination();
					locationListener = null; // 释放监听
				}
			});
		}
		finish(); // 直接返回
	}
	/**
	 * 向后台发送请求,获得智能目的地的数据
	 */
	private void fetchSmartDestination() {
		if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
			Log.i(LogTag.SMART_DESTINATION, "-->fetchCloudSmartDestinationData");
		}
		
		String guid = GUIDController.getRandomGUID(GlobalUtil.getContext());
		Poi locPoi = MyLocationManager.getInstance().getMyPoi();
		// Without a current position no request is sent.
		if (locPoi != null && locPoi.getPoint() != null) {
			Point point = locPoi.getPoint();
			// Joins the point's x and y with a comma, for example x 11634567 and y 3998765 become
			// "11634567,3998765".
			String pointStr = String.format("%1$s,%2$s", point.x, point.y);
			
			// The GUID and the point string are placed in the query of a GET request.
			String url = String.format("http://api.example/ntd_destination/forecast/destination?guid=%1$s&forecastLonLat=%2$s", guid, pointStr);
			
			HttpHandler httpHandler = HttpHandlerHolder.getHttpHandler();
			httpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
			httpHandler.addHeader("Content-Type", "application/json");
			httpHandler.setGzipEnabled(false);
			httpHandler.setResponseListener(new HttpHandler.ResponseListener() {
				@Override
				public void onResponse(int statusCode, String statusString,
						byte[] data) {
					if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
						Log.i(LogTag.SMART_DESTINATION, "-->fetchCloudSmartDestinationData" + new String(data));
					}
					// The current viewer is checked when the response arrives, because the user
					// may have left the index page since the request was sent.
					BaseViewer baseViewer = BackStackManager.getInstance()
							.getCurrent().getViewer();
					if (baseViewer instanceof IndexViewer
							&& statusCode == 200) {
						try {
							String body = new String(data,"utf-8");
							JSONObject json = new JSONObject(body);
							if (json.has("code") && 200 == json.getInt("code")) {
								JSONObject dataObj = (JSONObject) json.get("data");
								String name = dataObj.getString("name"); // 目的地名称
								String gps = dataObj.getString("GPS"); // 目的地坐标
								if(StringUtil.isEmpty(name) || StringUtil.isEmpty(gps)) {
									return;
								}
								double prob = dataObj.getDouble("prob"); // 概率
								// For example, prob 0.49 is dropped and 0.5 is shown.
								if(prob < 0.5) { // 预测准确率过低
									if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
										Log.i(LogTag.SMART_DESTINATION, "智能目的地预测准确率低于0.5");
									}
									return;
								}
								// "116.3 39.9" splits into longitude and latitude; a double space
								// yields three parts and the result is dropped.
								String[] pointInfos = gps.split(" "); // 坐标信息 经度 纬度
								if(pointInfos.length != 2) {
									return;
								}
								Poi poi = new Poi();
								poi.setLonSource(pointInfos[0]);
								poi.setLatSource(pointInfos[1]);
								poi.setName(name);
								poi.setSourceType(0);
								((IndexViewer) baseViewer).showPoi(poi);
							}
						} catch (Exception e) {
							// Missing keys, a non-object data value or malformed JSON all end
							// here, and nothing is shown.
							e.printStackTrace();
						}
				     }
					
				}
			});
			httpHandler.startRequest();
		}
	}
}

package com.ellaza.android.manager.tmc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Base64;

import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.JsonResponseHandler;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.util.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路况概览数据：路况城市列表（省及其城市）与某城市的路况图，结果交给注册的监听器。
 * <p>
 * Both services answer JSON with "status" 200 on success:
 * <li>city list: {"data":[{"id","name","lon","lat","cities":[{"id","name","lon","lat"}]}]}</li>
 * <li>city board: {"data":{"time":"201612141430","interval":"300","image":"base64 PNG"}}</li>
 * Any other board status means the city has no survey ("unknww_city"); a failed request gives
 * "net_error".
 */
public class TmcDataManager {

	public static final TmcDataManager instance = new TmcDataManager();

	private volatile TmcListener listener;
	private ArrayList<PoiCity> cities;
	private HashMap<PoiCity, List<PoiCity>> cityMap;

	private TmcDataManager() {
	}

	/**
	 * Requests the board of the city, sized with the given padding and margin (px). The city list
	 * is requested once; later registrations get the loaded list at once.
	 */
	public void registerListener(TmcListener listener, String cityName, int padding, int margin) {
		this.listener = listener;
		if (cities == null) {
			requestCities();
		} else {
			listener.onCitiesLoaded(cities, cityMap);
		}
		requestBoard(cityName, padding, margin);
	}

	/**
	 * Results that arrive afterwards are dropped.
	 */
	public void unregisterListener(TmcListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	private void requestCities() {
		HttpClient.sendOnThreadPool(new TmcResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(UrlConfig.TMC_CITY_LIST_URL);
			}

			@Override
			public void onSuccess(JSONObject json) {
				ArrayList<PoiCity> provinces = new ArrayList<PoiCity>();
				HashMap<PoiCity, List<PoiCity>> map = new HashMap<PoiCity, List<PoiCity>>();
				JSONArray data = json.optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject provinceJson = data.optJSONObject(i);
					PoiCity province = toCity(provinceJson);
					List<PoiCity> children = new ArrayList<PoiCity>();
					JSONArray citiesJson = provinceJson.optJSONArray("cities");
					for (int j = 0; citiesJson != null && j < citiesJson.length(); j++) {
						children.add(toCity(citiesJson.optJSONObject(j)));
					}
					provinces.add(province);
					map.put(province, children);
				}
				cities = provinces;
				cityMap = map;
				TmcListener l = listener;
				if (l != null) {
					l.onCitiesLoaded(cities, cityMap);
				}
			}

			@Override
			public void onFailureData(int status, JSONObject json) {
			}
		});
	}

	private void requestBoard(final String cityName, final int padding, final int margin) {
		HttpClient.sendOnThreadPool(new TmcResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(UrlConfig.TMC_CITY_BOARD_URL);
				request.addParam("city", cityName);
				request.addParam("padding", String.valueOf(padding));
				request.addParam("margin", String.valueOf(margin));
			}

			@Override
			public void onSuccess(JSONObject json) {
				JSONObject data = json.optJSONObject("data");
				byte[] png = data == null ? new byte[0] : Base64.decode(data.optString("image"), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
				TmcListener l = listener;
				if (l == null) {
					return;
				}
				if (bitmap == null) {
					l.onError("unknww_city");
				} else {
					l.onBitmapUpdated(bitmap, data.optString("time"), data.optString("interval"));
				}
			}

			@Override
			public void onFailureData(int status, JSONObject json) {
				TmcListener l = listener;
				if (l != null) {
					l.onError("unknww_city");
				}
			}
		});
	}

	private static PoiCity toCity(JSONObject json) {
		PoiCity city = new PoiCity();
		city.setId(json.optInt("id"));
		city.setName(json.optString("name"));
		city.setPoint(new Point(json.optInt("lon"), json.optInt("lat")));
		return city;
	}

	/**
	 * A failed request is reported on the main thread as "net_error".
	 */
	private abstract class TmcResponseHandler extends JsonResponseHandler {
		@Override
		public void onFailure(HttpError error) {
			if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
				Log.d(LogTag.TMCSURVEY, " -->> request failed: " + error);
			}
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					TmcListener l = listener;
					if (l != null) {
						l.onError("net_error");
					}
				}
			});
		}
	}
}

/*
 * Runs one reverse-geocode request for a point and reports the outcome to a callback held through
 * a SoftReference. start records the point and mode, then starts a ReverseGeocoder on the main
 * looper, or posts the start through GlobalUtil's handler when called from another thread.
 * eventHandler receives the geocoder's events. An error in offline mode retries once online, and a
 * later error reports (null, false). A result is copied into InverseGeocodeData and reported with
 * success true. setListener must be called before start for any event to reach a callback.
 */
package com.ellaza.android.query.inverse.geocode;

import android.graphics.Point;
import android.os.Looper;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.ReverseGeocodeErrorInfo;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.lang.ref.SoftReference;

/*
 * 功能: 逆地址解析
 */
public class ReverseGeocodeClient {

	/**
	 * point and offline are kept as fields because the error handler reuses them to retry.
	 */
	private Point point;
	private boolean offline;
	private SoftReference<ReverseGeocodeCallback> listenerRef;

	/**
	 * Offline requests use data preference 0 and others use 1; both then start on the same point.
	 */
	private void startGeocoder(ReverseGeocodeClient client, Point point, boolean offline) {
		if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
			Log.d(LogTag.INVERSE, " -->> ,offline=" + offline + ",point=" + point);
		}
		ReverseGeocoder geocoder = new ReverseGeocoder(eventHandler, client);
		geocoder.setAccountKey("YOUR_ACCOUNT_KEY");
		if (offline) {
			geocoder.setDataPreference(0);
			// 根据指定经纬度搜索反地址 
			geocoder.start(point);
		} else {
			geocoder.setDataPreference(1);
			geocoder.start(point);
		}
	}

	private void postStart(final ReverseGeocodeClient client, final Point point, final boolean offline) {
		// If already on the main looper, the geocoder starts right away; otherwise the start is
		// posted as a Runnable.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			startGeocoder(client, point, offline);
		} else {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					startGeocoder(client, point, offline);
				}
			});
		}
	}

	public void start(Point point, boolean offline) {
		this.point = point;
		this.offline = offline;
		postStart(this, point, offline);
	}

	public void setListener(ReverseGeocodeCallback listener) {
		// Each event checks get() for null, so a callback that has been cleared is skipped without
		// an error.
		this.listenerRef = new SoftReference<>(listener);
	}

	// 事件处理
	private ReverseGeocoder.EventHandler eventHandler = new ReverseGeocoder.EventHandler() {

		@Override
		public void onReverseGeoRequest(ReverseGeocoder geocoder, int eventType,
										Object arg) {
			if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
				Log.d(LogTag.INVERSE, " -->> ,event=" + eventType);
			}
			switch (eventType) {

				// Event 3 is handled as a failure; arg is cast to ReverseGeocodeErrorInfo only
				// when verbose logging is on.
				case 3:
					// error.errorCode 错误码
					// error.errorText 错误信息
					if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
						ReverseGeocodeErrorInfo error = (ReverseGeocodeErrorInfo)arg;
						Log.d(LogTag.INVERSE, " -->>逆地址失败 ,错误码=="+error.errorCode + "\n 错误："+error.errorText);
					}
					// 首次失败，换数据偏好重试一次
					if (offline) {
						postStart(ReverseGeocodeClient.this, point, false);
						// The retry already passes false, and clearing the flag makes any further
						// error take the failure branch. So at most one retry happens.
						offline = false; // 避免重复进来
					} else {
						// 重试也失败的话，就返回null
						if (listenerRef != null && listenerRef.get() != null) {
							listenerRef.get().onResult(null, false);
						}
					}
					break;
				case 2:
					if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
						Log.i(LogTag.INVERSE, " -->> , this = "
								+ this
								+ ", geocoder.getResult().toString() = "
								+ geocoder.getResult() + ",\n\t detail = " + arg);
					}
					ReverseGeocoderDetail result = geocoder.getResult();
					InverseGeocodeData data = new InverseGeocodeData();
					// The result position is always copied, so InverseResult can always describe
					// the direction from it.
					data.setPoint(result.pos);
					// Outside a known region (id 0 or less), every other field stays null.
					// InverseResult then builds no address and takes a null city.
					if (WorldManager.getInstance().getIdByPosition(result.pos)>0) 
					{//只在有效区域内填充详细信息
						data.setProvince(result.province);
						data.setCity(result.city);
						data.setArea(result.area);
						data.setName(result.poiName);
						data.setAddress(result.poiAddress);
						data.setNavPoint(result.naviPos);
						data.setRoadName(result.roadName);
					}
					
					if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
						String prov = result.province;
						String city = result.city;
						String area = result.area;
						String poiname = result.poiName;
						String pos = "" + result.pos;
						Log.d(LogTag.INVERSE, " -->> ,省="+prov+",城市="+city+",地区="+area+",POI名称="+poiname+",经纬度="+pos);
					}
					// Success is reported only when the event argument is non-null; otherwise no
					// callback is made for this event.
					if (arg != null) {
						if (listenerRef != null && listenerRef.get() != null) {
							listenerRef.get().onResult(data, true);
						}
					}
					break;
				// Events 1 and 4 are only logged and never reach the callback.
				case 1:
					if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
						Log.d(LogTag.INVERSE, " -->>逆地址开始 ");
					}
					break;
				case 4:
					if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
						Log.d(LogTag.INVERSE, " -->>逆地址取消 ");
					}
					break;
			}
		}

	};
}

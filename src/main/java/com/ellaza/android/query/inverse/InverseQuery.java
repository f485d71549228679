/*
 * Starts reverse geocoding of a map point, using a new ReverseGeocodeClient for each call.
 * queryAsync wraps the caller's InverseListener in an InverseCallback and starts in offline mode;
 * the client may then retry online by itself. query hands the caller's ReverseGeocodeCallback
 * straight to the client in online mode. InverseCallback turns the raw (data, success) callback
 * into either an InverseResult or a point-only Poi.
 */
package com.ellaza.android.query.inverse;

import android.graphics.Point;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.geocode.InverseGeocodeData;
import com.ellaza.android.query.inverse.geocode.ReverseGeocodeCallback;
import com.ellaza.android.query.inverse.geocode.ReverseGeocodeClient;

public class InverseQuery {
	
	/**
	 * The listener is set before start so that events raised by the request can reach it.
	 */
	private static void request(Point point, ReverseGeocodeCallback listener, boolean offline) {
		ReverseGeocodeClient client = new ReverseGeocodeClient();
		client.setListener(listener);
		client.start(point, offline);
	}
	
	/**
	 * Holds the queried point so it can be attached to both the success result and the failure
	 * Poi.
	 */
	private static final class InverseCallback implements ReverseGeocodeCallback {

		private final Point point;
		private final InverseListener listener;
		private InverseResult result;
		private boolean done ;

		private InverseCallback(Point point) {
			this.point = point;
			this.listener = null;
		}
		
		private InverseCallback(Point point, InverseListener listener) {
			this.point = point;
			this.listener = listener;
		}

		private InverseResult getResult() {
			return this.result;
		}
		
		private boolean isDone() {
			return this.done;
		}
		
		@Override
		public void onResult(Object data, boolean success) {
			// With a listener the outcome is converted and forwarded at once; without one, only
			// the done flag is set and any thread waiting on this object is woken.
			if (listener != null) {
				// On success, data is cast to InverseGeocodeData, which is the type
				// ReverseGeocodeClient passes with success true.
				if (success) {
					// 成功获取结果
					setResult(new InverseResult(point, (InverseGeocodeData) data));
					listener.onInverseResult(result);
				} else {
					// 失败，返回只有经纬度的poi
					Poi poi = new Poi();
					poi.setPoint(point);
					poi.setCouldUse(false); // 这种Poi无法查询
					listener.onPoi(poi);
				}
			} else {
				signal();
			}
		}
		
		private void signal() {
			setDone(true);
			// notify must be called while holding this object's monitor, or Java throws
			// IllegalMonitorStateException.
			synchronized (this) {
				notify();
			}
		}

		public void setResult(InverseResult result) {
			this.result = result;
		}

		private void setDone(boolean done) {
			this.done = done;
		}

	}
	
	/**
	 * 查询地址信息
	 * @param point 地图位置
	 * @param listener 逆地址解析回调
	 * @return InverseResult 结果
	 */
	public static InverseResult query(Point point, ReverseGeocodeCallback listener) {
		InverseCallback callback = new InverseCallback(point);
		request(point, listener, false);
		return callback.getResult();
	}
	
	public static void queryAsync(Point point, InverseListener listener) {
		InverseCallback callback = new InverseCallback(point, listener);
		request(point, callback, true);
	}
}

/*
 * Tracks the map's centre point and tells registered listeners when it changes. The single
 * instance subscribes once to the camera controller's move and viewport events and to lock-mode
 * changes. It turns each of those into a MapCursorEvent sent to its own listener list. A cursor
 * point set from outside is kept separately from the real map centre. If none is set, the cursor
 * point falls back to the user's location.
 */
package com.ellaza.android.manager.overlay.cursor;

import com.ellaza.android.intermediate.map.BaseMapController;
import com.ellaza.android.intermediate.map.BaseMapHandler;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.mapdal.NdsPoint;

/**
 * 地图中心点帮助类，维护着一个及时更新的地图中心点
 */
public class MapCursorHelper {

	/**
	 * 地图中心点事件枚举
	 */
	public enum MapCursorEvent {
		/**地图中心点坐标更新*/
		UPDATE_CURSOR_POINT,
		/**我的位置坐标更新 */
		UPDATE_MY_POINT,
		/**操作（定位模式切换）更新*/
		UPDATE_OPERATION,
		/**地址更新*/
		UPDATE_ADDRESS,
		/**强制更新*/
		UPDATA_FORCE;
	}

	private final MapCameraController map;
	private LockMapModeManager lockManager;
	private WeakSimpleListeners<MapCursorEvent> listeners;
	/**
	 * Holds either a point set from outside or the location snapshot taken on first read. Map
	 * movement does not change it.
	 */
	private NdsPoint cursorPoint;
	
	/**
	 * Camera moves and viewport changes both end up as UPDATE_CURSOR_POINT.
	 */
	private Listener.GenericListener<BaseMapHandler> mapStateListener = new Listener.GenericListener<BaseMapHandler>() {
		@Override
		public void onEvent(BaseMapHandler item) {
			notifyCursorPointChanged();
		}
	};
	
	private Listener.GenericListener<BaseMapController> locationListener = new Listener.GenericListener<BaseMapController>() {
		@Override
		public void onEvent(BaseMapController item) {
			notifyCursorPointChanged();
		}
	};
	
	private Listener.SimpleListener<LockMapMode> lockModeListener = new Listener.SimpleListener<LockMapMode>() {

		@Override
		public void onEvent(LockMapMode item) {
			// Every lock mode listed sends the same UPDATE_OPERATION event. A mode without a case
			// sends nothing.
			switch (item) {
			case LOCK:
			case HEAD_UP_2D:
			case HEAD_UP_3D:
				listeners.conveyEvent(MapCursorEvent.UPDATE_OPERATION);
				break;
			case UNLOCK:
				listeners.conveyEvent(MapCursorEvent.UPDATE_OPERATION);
				break;
			}
		}
	};

	/**
	 * The subscriptions are made once, here, and this class never removes them.
	 */
	private MapCursorHelper() {
		map = MapCameraController.getInstance();
		lockManager = LockMapModeManager.getInstance();
		listeners = new WeakSimpleListeners<MapCursorEvent>();
		lockManager.addLockModeListener(lockModeListener);
		map.addMoveListener(mapStateListener);
		map.addViewPortListener(locationListener);
	}

	/**
	 * 添加监听地图中心点变化
	 */
	public void addListener(Listener.SimpleListener<MapCursorEvent> listener) {
		listeners.add(listener);
	}
	
	/**
	 * 强制更新一次
	 */
	public void forceUpdate() {
		listeners.conveyEvent(MapCursorEvent.UPDATA_FORCE);
	}

	/**
	 * 获取真实的地图中心点
	 */
	public NdsPoint getMapPoint() {
		return map.getWorldCenterNds();
	}
	
	/**
	 * 获取中心点（我的位置、地图中心点、外部设置的虚拟点）
	 */
	public NdsPoint getCursorPoint() {
		// The location is read only once. After that the same point is returned until
		// setCursorPoint replaces it, and passing null there makes the next call read the location
		// again.
		if (cursorPoint == null) {
			// 如果中心点为空，则设置为我的位置
			NdsPoint point = new NdsPoint();
			GISUtils.locationToPoint(MyLocationManager.getInstance().getLocation(), point);
			cursorPoint = point;
		}
		return cursorPoint;
	}

	/**
	 * 更新中心点
	 */
	public void notifyCursorPointChanged() {
		listeners.conveyEvent(MapCursorEvent.UPDATE_CURSOR_POINT);
	}

	/**
	 * 更新中心点为虚拟的
	 */
	public void setCursorPoint(NdsPoint point) {
		cursorPoint = point;
		// A point set from outside is announced as UPDATE_MY_POINT, not as UPDATE_CURSOR_POINT.
		listeners.conveyEvent(MapCursorEvent.UPDATE_MY_POINT);
	}

	public static final class InstanceHolder {
		/**
		 * An alias for the same instance held by SingletonHolder.
		 */
		public static final MapCursorHelper INSTANCE = SingletonHolder.INSTANCE;
	}

	public static final class SingletonHolder {
		public static final MapCursorHelper INSTANCE = new MapCursorHelper();
	}
}

/*
 * Declares the controls other modules use on the current map: lifecycle, POI display and location,
 * lock mode, style, pitch, zoom, compass, and listeners for external UI-refresh or reroute events.
 * It keeps no state, so subclasses supply every behaviour.
 */
package com.ellaza.android.manager;

import com.ellaza.android.manager.interaction.InteractionListener;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

/**
 * 供同事模块获取当前地图的控制器
 * 
 */
public abstract class MapbarControllable {
	/**
	 * 激活
	 */
	public abstract void start();

	/**
	 * 清空
	 */
	public abstract void clear();

	/**
	 * 初始化重置
	 */
	public abstract void reset();

	public abstract void setCallback(NaviDataChangeEventInfo callback);

	public abstract void setMapStatusListener(InteractionListener listener);

	public abstract void showPoi(Poi poi, int zoomLevel, int seconderType);

	public abstract void selectPoi(Poi poi);

	public abstract boolean addPoi(Poi poi, int zoomLevel);

	public abstract boolean locatePoi(Poi poi, int type, int seconderType);

	public abstract boolean isEnabled(int type);

	/**
	 * @param active
	 *            地图锁定模式
	 */
	public abstract void setLockMode(LockMapMode active);

	public abstract void setMode(int mode);

	public abstract void setSoundEnabled(boolean enabled);

	/**
	 * 设置黑天白天模式
	 */
	public abstract void setStyle(int style);

	/**
	 * 设置地图是否可以被拖拽
	 */
	public abstract void setMapLocked(boolean locked);

	public abstract boolean isActive();

	/**
	 * 设置地图倾斜度
	 */
	public abstract void setPitch(int pitch);

	/**
	 * @param zoomLevel
	 *            地图显示层级
	 */
	public abstract void setZoomLevel(int zoomLevel);
	/**
	 * 设置指南针是否显示
	 * @param compassVisible true显示，false不显示
	 */
	public abstract void setCompassVisible(boolean compassVisible);

	public abstract void setDisplayMode(int displayMode);

	/**
	 * Listeners registered here receive ExternalEvent objects tagged with an ExternalType.
	 */
	public abstract void addListener(Listener.GenericListener<ExternalEvent> listener);

	public enum ExternalType {
		UI_REFRESH, REROUTE
	}
	
	/**
	 * As a non-static inner class, an ExternalEvent can only be created through an instance of a
	 * MapbarControllable subclass.
	 */
	public class ExternalEvent extends BaseEventInfo {
		public ExternalType eventType;

		public ExternalEvent(ExternalType eventType) {
			this.eventType = eventType;
		}
	}
}

/*
 * Singleton facade over ElectronicEyeIconManager's eye icon data. Building the single instance
 * registers a listener with the icon manager. Each event that listener receives is relayed as the
 * real-3D electron eye update event through EventManager.sendToCycle, with an optional verbose log
 * line.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.manager.electroniceye.ElectronicEyeIconManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.List;

@TraceAnnotation
public class ElectronEyeManager {

	private ElectronicEyeIconManager manager = ElectronicEyeIconManager.getInstance();

	private static final class InstanceHolder {
		private static final ElectronEyeManager INSTANCE = new ElectronEyeManager();
	}

	public static ElectronEyeManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 获取电子眼图标数据列表
	 */
	public List<ElectronicEyeIconManager.EyeIcon> getItems() {
		return manager.getItems();
	}
	
	/**
	 * 电子眼是否显示
	 */
	public boolean isShowing() {
		return manager.isItemsReady();
	}
	
	
	private ElectronEyeManager() {
		// Field initializers run before the constructor body, so listener is already set when it
		// is registered here.
		ElectronicEyeIconManager.getInstance().addListener(listener);
	}
	
	private Listener.SuccinctListener listener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			// Logging is guarded so the string holding the item list is built only at verbose
			// level.
			if (Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)) {
				Log.d(LogTag.REAL_3D, " -->> , this = " + this + ", send onEvent = send,isShow = "
						+ getInstance().isShowing() + ",data = " + getInstance().getItems());
			}
			EventManager.getInstance().sendToCycle(R.id.event_navi_real3d_electron_eye_update);
		}
	};

}

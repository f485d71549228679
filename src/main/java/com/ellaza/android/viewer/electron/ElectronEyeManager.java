/*
 * Singleton that holds electronic-eye data filtered by a fixed list of camera types and a distance
 * limit of 600. On each refresh it clears its data while the ELECTRONING navigation status is
 * inactive, and otherwise notifies its registered listeners, which are held weakly.
 */
package com.ellaza.android.viewer.electron;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.electroniceye.CameraFilter;
import com.ellaza.android.manager.electroniceye.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

/**	
 * 类描述 : 电子眼数据管理类。
 */
public class ElectronEyeManager extends ElectronicEyeHelper {
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	private static class SingletonHolder {
		/**
		 * 电子眼筛选配置
		 */
		private static final CameraFilter config = new CameraFilter();
		
		/**
		 * The static block below runs after this instance is built, so the types and distance
		 * limit are set on the config object after it has been passed to the constructor.
		 */
		private static final ElectronEyeManager instance = new ElectronEyeManager();

		static{
			config.setTypes(6, 8, 12, 135, 113, 112, 138, 139, 136, 145, 116, 142, 121, 120, 114, 115, 126, 118, 119,
					146, 123, 141, 110, 133, 134, 130, 129, 131, 103, 147, 125, 107, 109, 108, 101, 102, 117, 105, 106,
					140, 144, 143, 111, 124, 127, 122, 104, 2, 53, 52, 51, 132, 128, 1);
			config.setDistanceLimit(600);
		}
	}
	
	public static ElectronEyeManager getInstance() {
		return SingletonHolder.instance;
	}
	
	@Override
	protected void refresh() {
		// Leaving the ELECTRONING state drops the stored data instead of notifying, so listeners
		// are only told about updates while that state is active.
		if (!NaviStatus.ELECTRONING.isActive()) {
			clear();
		} else {
			listeners.conveyEvent();
		}
	}
	
	public void addListener(Listener.SuccinctListener l) {
		listeners.add(l);
	}
	
	private ElectronEyeManager() {
		super(SingletonHolder.config);
	}
}

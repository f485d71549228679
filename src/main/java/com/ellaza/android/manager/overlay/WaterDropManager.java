/*
 * Public entry point for the single water-drop marker, forwarding show, remove, icon and re-center
 * calls to WaterDropOverlay. It also listens for lock-map mode changes and removes the drop when
 * the map is locked to the world center, unless the current page is ElectronEyeLookPage.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.electron.ElectronEyeLookPage;

/**
 * 水滴管理
 */
public class WaterDropManager {
	public static class WaterDropManagerHolder {
		private static final WaterDropManager instance = new WaterDropManager();
	}
	public static WaterDropManager getInstance() {
		return WaterDropManagerHolder.instance;
	}
	
	/**
	 * 监听锁图状态
	 */
	private Listener.SimpleListener<LockMapMode> lockModeListener = new Listener.SimpleListener<LockMapMode>() {
		@Override
		public void onEvent(LockMapMode event) {
			// 锁定地图中心时移除
			if (overlayManager.getLockMapMode().isLockWorldCenter()) {
				if (BackStackManager.getInstance().getCurrent().getPage() instanceof ElectronEyeLookPage) {
					return;
				}
				removeWaterDrop();
			}
		}
	};
	
	private LockMapModeManager overlayManager;
	
	private WaterDropOverlay waterDropOverlay;
	
	private WaterDropManager() {
		waterDropOverlay = WaterDropOverlay.getInstance();
		overlayManager = LockMapModeManager.getInstance();
		overlayManager.addListener(lockModeListener);
	}
	
	/**
	 * A drop must have been shown first, because WaterDropOverlay.setIcon dereferences its current
	 * item.
	 */
	public void setIcon(int id) {
		waterDropOverlay.setIcon(id);
	}
	
	/**
	 * 移除水滴
	 */
	public void removeWaterDrop() {
		waterDropOverlay.removeOverlay();
	}
	
	/**
	 * 移动中心换地图中心
	 */
	public void moveCenterToWaterDrop() {
		waterDropOverlay.moveCenter();
	}
	
	/**
	 * 显示水滴
	 * @param location
	 */
	public void showWaterDrop(Point location) {
		waterDropOverlay.showAt(location);
	}
}

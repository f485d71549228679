/*
 * Saves the map camera (center, zoom, heading), the lock mode and the bubble state when a viewer
 * is left by going forward. It puts them back when the viewer is returned to by backing.
 * onDisappear captures the state and sets restorePending. preSubUse passes the saved bubble to the
 * annotation panel controller. appear applies the camera after the rest of the chain has appeared
 * and then clears the pending flag. Saving and restoring both do nothing while navigation or
 * simulation runs, and two flags set from outside decide whether the bubble and the plain camera
 * state may be restored.
 */
package com.ellaza.android.interceptor;

import android.view.ViewGroup;

import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonViewerInterceptor;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorChain;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.MyFrameLayout;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.viewer.MapViewer;
import com.ellaza.mapdal.NdsPoint;

public class MapRestoreInterceptor extends CommonViewerInterceptor {

	// 提供，并缓存当前地图状态，用于恢复地图状态。

	private final MapCameraController mapController = MapCameraController.getInstance();

	/**
	 * Defaults to true, so the bubble is saved unless a caller turns this off; when it is false,
	 * saveMapState stores an empty bubble instead.
	 */
	private boolean panelRestorable = true;// 负责泡泡的恢复

	/**
	 * Defaults to false, so the plain center, zoom and heading restore only happens after a caller
	 * sets this; the lock-mode branch and the bubble-centered branch do not depend on it.
	 */
	private boolean mapRestorable = false;
	/**
	 * 离开页面时的锁定模式
	 */
	private LockMapMode lockMapMode = LockMapMode.UNLOCK;
	/**
	 * Null until the first save; resetState sets it back to null.
	 */
	private NdsPoint mapCenter;
	/**
	 * -1 marks that no zoom has been saved; both the initializer and resetState use it.
	 */
	private float zoomLevel = -1;
	private float heading;
	/**
	 * saveMapState replaces this with the object returned by getRunningInfo, so later reset()
	 * calls act on that returned object.
	 */
	private BubbleInfo bubbleInfo = new BubbleInfo();
	/**
	 * 是否等待恢复{@link #restoreMapState(BaseViewer)}
	 */
	private boolean restorePending = false;

	// ******* 取得是否可恢复标记 ******start

	private boolean isMapRestorable() {
		return mapRestorable;
	}

	private boolean isPanelRestorable() {
		return panelRestorable;
	}

	/**
	 * 设置地图是否可恢复
	 * 
	 * @param mapRestorable
	 */
	public void setMapRestorable(boolean mapRestorable) {
		this.mapRestorable = mapRestorable;
	}

	/**
	 * 设置泡泡是否可恢复
	 * 
	 * @param panelRestorable
	 */
	public void setPanelRestorable(boolean panelRestorable) {
		this.panelRestorable = panelRestorable;
	}

	// ******* 取得是否可恢复标记 ******end

	@Override
	public void appear(ViewerInterceptorChain chain) {
		BaseViewer target = chain.getTarget();
		((ViewGroup) target.getContentView()).setClipChildren(false);
		MapViewer.attachInterlayViewer();
		chain.appear();
		// Runs after chain.appear(), so the saved camera is applied once the rest of the chain and
		// the viewer have appeared.
		restoreMapState(target);
		// Must come after restoreMapState, which reads isShowing and getPoiInfo; resetting first
		// would always skip the bubble-centered branch.
		bubbleInfo.reset();

		ViewAlignmentShifter.getInstance().checkAndInit(((MyFrameLayout) (((MainActivity) GlobalUtil.getMainActivity()).getRootLayout())));
		MapStyleController.InstanceHolder.INSTANCE.updateActionStyle();

	}

	/**
	 * 保存地图状态
	 */
	public void saveMapState() {

		// During navigation or simulation, nothing is captured and restorePending keeps its old
		// value, so the camera that navigation drives is never stored.
		if (NaviController.InstanceHolder.INSTANCE.isNavigating() || NaviController.InstanceHolder.INSTANCE.isSimulating()) {
			return;
		}

		lockMapMode = LockMapModeManager.getInstance().getLockMapMode();

		// 只有充许保持panelRestore，才保存泡泡的信息
		if (isPanelRestorable()) {
			bubbleInfo = AnnotationPanelController.InstanceHolder.INSTANCE.getRunningInfo();
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "restore interceptor >> when disappear, we should save bubble info:%s", bubbleInfo.getPrintInfo());
			}
		} else {
			// 不保持的话，则其状态是没有泡泡的。
			bubbleInfo.reset();
		}

		mapCenter = mapController.getWorldCenterNds();
		zoomLevel = mapController.getZoomLevel();
		heading = mapController.getHeading();
		// Set only after every value has been captured, and only on this non-navigating path.
		restorePending = true;

		if (Log.isLoggable(LogTag.MAP_RESTORE, Log.VERBOSE)) {
			Log.d(LogTag.MAP_RESTORE, " -->> " //
					+ ", this = " + this + ", lockMapMode = " + lockMapMode //
					+ ", mBubbleInfoInRestore = " + bubbleInfo //
					+ ", zoomLevel = " + zoomLevel //
					+ ", mapCenter = " + mapCenter //
					+ ", heading = " + heading //
			);
		}

	}

	/**
	 * 恢复地图状态。
	 * 
	 * @param viewer
	 *            当前的Viewer。
	 */
	private void restoreMapState(BaseViewer viewer) {

		if (NaviController.InstanceHolder.INSTANCE.isNavigating() || NaviController.InstanceHolder.INSTANCE.isSimulating()) {
			// restorePending stays true here, so a later appear can still restore once navigation
			// has stopped.
			return;
		}

		// A save is applied at most once, and only when the viewer comes back by backing.
		// Appearing without backing returns early and leaves the flag set.
		if (!restorePending) {
			return;
		} else if (!viewer.isBacking()) {
			return;
		}
		// Cleared before the camera is touched, so a second appear will not apply the same state
		// again.
		restorePending = false;
		if (Log.isLoggable(LogTag.MAP_RESTORE, Log.VERBOSE)) {
			Log.d(LogTag.MAP_RESTORE, " -->> " //
					+ ", this = " + this + ", lockMapMode = " + lockMapMode //
					+ ", is bubble panel showing  = " + bubbleInfo.isShowing() //
					+ ", bubble info = " + bubbleInfo //
					+ ", zoomLevel = " + zoomLevel //
					+ ", mapCenter = " + mapCenter //
					+ ", heading = " + heading + ", isPanelRestorable() = " + isPanelRestorable() //
					+ ", isMapRestorable() = " + isMapRestorable() //
			);
		}

		boolean isAnnotationPanelShowing = bubbleInfo.isShowing();

		// Branch priority: a locked world center re-locks the map; otherwise a showing bubble (if
		// panels are restorable) centers on its POI; otherwise the saved center is used only when
		// mapRestorable is set. Example: the mode is unlocked, the bubble is showing with a POI
		// and panelRestorable is true, so the map centers on the POI point with the saved zoom and
		// heading, and mapCenter is ignored.
		if (lockMapMode.isLockWorldCenter()) {
			MapController.InstanceHolder.INSTANCE.lockMapMode(LockMapMode.LOCK, isAnnotationPanelShowing);
		} else {

			if (isPanelRestorable() && isAnnotationPanelShowing) {
				Poi poiInfo = bubbleInfo.getPoiInfo();
				// With no POI, the current center is kept, but the saved zoom and heading are
				// still applied.
				if (poiInfo != null) {
					mapController.setWorldCenter(poiInfo.getPoint());
				}
				mapController.setZoomLevel(zoomLevel);
				mapController.setHeading(heading);
			} else {
				if (isMapRestorable()) {
					mapController.setWorldCenterNds(mapCenter);
					mapController.setZoomLevel(zoomLevel);
					mapController.setHeading(heading);
				}
			}
		}

	}

	/**
	 * Clears the saved camera, the bubble and the pending flag, so the next appear restores
	 * nothing until another save. lockMapMode and both restorable flags are left unchanged.
	 */
	public void resetState() {
		mapCenter = null;
		zoomLevel = -1;
		heading = 0;
		restorePending = false;
		bubbleInfo.reset();
	}

	/**
	 * 离开页面时保存地图状态，并重置泡泡信息。
	 * 
	 * @param chain
	 */
	@Override
	public void onDisappear(final ViewerInterceptorChain chain) {
		BaseViewer target = chain.getTarget();
		// When going forward, the map is reloaded if needed, the state is saved, and then the
		// controller's bubble is cleared. When backing, only the controller's bubble is cleared
		// and the saved state is kept.
		if (target.isGoing()) {
			restoreMapIfLeavingPage();
			// Runs before the unlock below, so lockMapMode records the mode that was in effect
			// while the page was showing.
			saveMapState();
			AnnotationPanelController.InstanceHolder.INSTANCE.resetBubbleInfo();
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "restore interceptor >> onDisappear target viewer is:%s, and it's page is: %s", chain.getTarget(), chain.getTarget().getPage());
			}
		} else if (target.isBacking()) {
			AnnotationPanelController.InstanceHolder.INSTANCE.resetBubbleInfo();
		}
		chain.onDisappear();
		// Unlocking happens after the rest of the chain has disappeared, and only for going or
		// backing transitions.
		if (target.isGoing() || target.isBacking()) {
			MapController.InstanceHolder.INSTANCE.lockMapMode(LockMapMode.UNLOCK);

		}
	}

	@Override
	public int getPriorityLevel() {
		return 12999;
	}

	@Override
	public void preSubUse(ViewerInterceptorChain chain) {
		super.preSubUse(chain);
		BaseViewer target = chain.getTarget();

		// 回退时恢复泡泡，进入新页面时重置泡泡
		if (target.isBacking() && restorePending && panelRestorable) {
			AnnotationPanelController.InstanceHolder.INSTANCE.restoreBubbleInfo(bubbleInfo);
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "restore interceptor >> when preSubUse we should save bubble info:%s", bubbleInfo.getPrintInfo());
				Log.i(LogTag.BUBBLE, "restore interceptor >> preSubUse target viewer is:%s, and it's page is: %s", FormatUtil.getClassName(chain.getTarget()), FormatUtil
						.getClassName(chain.getTarget().getPage()));
			}
		} else if (target.isGoing()) {
			// The stored bubble is emptied first, so the object passed next carries no bubble.
			bubbleInfo.reset();
			AnnotationPanelController.InstanceHolder.INSTANCE.restoreBubbleInfo(bubbleInfo);
		}
	}

	/**
	 * 即将进入的页面是地图页面而当前页面不是时，重新加载地图。
	 */
	private void restoreMapIfLeavingPage() {
		boolean nextPageIsBottomMap = BackStackManager.getInstance().getPrepareCurrent().getViewer() instanceof MapPageViewer;
		boolean prepareIsMapPage = BackStackManager.getInstance().getCurrent().getViewer() instanceof MapPageViewer;

		boolean reloadMap = false;
		// The map is reloaded only when the prepared-current entry's viewer is a MapPageViewer and
		// the current entry's viewer is not; every other combination leaves the map as it is.
		if (nextPageIsBottomMap && !(prepareIsMapPage)) {
			reloadMap = true;
		}

		if (reloadMap) {
			MapManager.getInstance().reloadIfNeeded();
		}
	}
}

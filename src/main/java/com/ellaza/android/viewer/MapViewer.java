/*
 * Keeps the map render area behind the pages in step with the current page. On appear, MapViewer
 * subscribes to the view shifter and bubble state, then switches between plain map rendering and
 * the Real3d view and clips map rendering to the screen size. updateOffsetCenter recomputes the
 * map's off-centre ratio from the current page's map rectangle, the lock mode and the bubble panel
 * state. The shifter, lock-mode and bubble listeners all call it again. Annotation lookups are
 * delegated to a reader that MapViewerAspect builds. The constructor hands its join point to that
 * aspect, which registers updateMapRender for a page event.
 */
package com.ellaza.android.viewer;

import android.content.DialogInterface;
import android.graphics.Rect;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.intermediate.map.IntermediateMapView;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.bubble.BubbleState;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.map.NaviMapView;
import com.ellaza.map.Real3d;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>Title: MapViewer.java  </p>
 * <p>Description: 地图的界面视图</p>
 */
@ViewerSetting(flag = 1, layoutIds = R.layout.lay_map)
public class MapViewer extends ViewerBase implements AnnotationReader {
	/**
	 * 是否已设置为夹层视图。
	 */
	private static boolean viewerAttached = false;
	/**
	 * Created on the first getAnnotation call and reused for every later lookup.
	 */
	private AnnotationReader annotationProvider;
	
	/**
	 * Re-runs updateOffsetCenter whenever ViewAlignmentShifter reports an event; the debug line is
	 * written only when UI debug logging is enabled.
	 */
	private class ShifterListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo eventType) {
			if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
				Log.i(LogTag.UI, " -->>MapViewer  updateOffset");
			}
			updateOffsetCenter();
		}
	}

	/**
	 * Shared through InstanceHolder because its constructor is private; getRect reads the viewer
	 * of the page BackStackManager is preparing as current and returns null unless that viewer is
	 * a MapPageViewer.
	 */
	public static class MapRectProvider implements ViewAlignmentShifter.RectProvider {

		public static final class InstanceHolder {
			public static final MapRectProvider viewportInstance = new MapRectProvider();
		}

		private MapRectProvider() {
			// 拒绝外部实例化
		}

		@Override
		public Rect getRect() {
			BaseViewer viewer = BackStackManager.getInstance().getPrepareCurrent().getViewer();
			if (viewer instanceof MapPageViewer) {
				MapPageViewer mapPageViewer = (MapPageViewer) viewer;
				return mapPageViewer.getMapRectProvider().getRect();
			}
			return null;
		}
	}

	/**
	 * 弹出提示框。
	 */
	private CustomDialog tipDialog;

	/**
	 * Built once by initJoinPoints in the static block; each constructor call wraps it with
	 * Factory.makeJP to produce the join point passed to the aspect.
	 */
	private static JoinPoint.StaticPart initializationJoinPoint;

	/**
	 * Recomputes the offset centre whenever the lock map mode changes, because the vertical ratio
	 * depends on that mode.
	 */
	private class LockModeListener implements Listener.SimpleListener<LockMapMode> {

		@Override
		public void onEvent(LockMapMode t) {
			updateOffsetCenter();
		}
	}

	static {
		initJoinPoints();
	}

	static {
		viewerAttached = false;
	}

	private ShifterListener shifterListener;
	private LockModeListener lockModeListener;
	private int offsetMode;
	private CustomDialog info;

	public MapViewer() {
		// Registration with MapViewerAspect sits in the finally block, so it still runs when a
		// step in the try block throws, before the exception propagates.
		JoinPoint initialization = Factory.makeJP(initializationJoinPoint, this, this);
		try {
			offsetMode = 0;
			shifterListener = new ShifterListener();
			lockModeListener = new LockModeListener();
			// The lock-mode listener is registered during construction, so mode changes can call
			// updateOffsetCenter before appear has run.
			LockMapModeManager.getInstance().addLockMapModeListener(lockModeListener);
			// 当弹出气泡状态发生变化的时候需要更新地图的offset center。
			bubbleListener = new Listener.SimpleListener<BubbleState>() {
				
				@Override
				public void onEvent(BubbleState object) {
					// The panel state is copied into offsetMode before recomputing, because
					// updateOffsetCenter picks its bubble case from this field.
					offsetMode = AnnotationPanelController.InstanceHolder.INSTANCE.getPanelState();
					updateOffsetCenter();
				}
			};
		} finally {
			MapViewerAspect.getInstance().registerEventReceiver(initialization);
		}
	}

	/**
	 * 提供Glsurfaceview的外面的viewer的话调用此方法。可以重复调用，只生效一次。
	 */
	public static void attachInterlayViewer() {
		// The static flag makes this take effect once per process, whichever instance or caller
		// reaches it first; later calls do nothing.
		if (!viewerAttached) {
			((BaseFragmentActivity) GlobalUtil.getMainActivity()).setInterlayViewer(BasicManager.getInstance()
					.getOrCreateViewer(MapViewer.class));
			viewerAttached = true;
		}
	}

	/**
	 * 创建提示对话框。
	 */
	private void showTipDialog() {
			// A new CustomDialog replaces tipDialog on each call; it gets a title, a neutral
			// button listener with an empty body and a message.
			tipDialog = new CustomDialog(GlobalUtil.getMainActivity());
			tipDialog.setTitle("\u63d0\u793a");

			tipDialog.setNeutralListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			tipDialog.setMessage("\u6211\u77e5\u9053\u4e86");

	}

	/**
	 * 在窗口打开的时候 在动画完成时通知窗口已经可以拥有屏幕的所有权了onResume。
	 */
	@Override
	public void appear() {
		// The shifter, tip dialog and bubble listener are set up only while isInitViewer is true;
		// the render update and clip rectangle below run on every appear.
		if (isInitViewer()) {
			ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener, 1000);
			showTipDialog();
			AnnotationPanelController.InstanceHolder.INSTANCE.addBubbleStateChangeListener(bubbleListener);
		}
		updateMapRender();
		// 只允许在此界面的区域呈现地图渲染。
		int[] screenWH = LayoutUtils.getScreenWH();
		Rect clipRect = new Rect();
		// The clip covers the whole screen: the first two entries of getScreenWH are used in order
		// for the portrait layout and swapped otherwise, e.g. {1080, 1920} gives 1080x1920 in
		// portrait and 1920x1080 in any other layout.
		if (getLayoutName().equals("layout_portrait")) {
			clipRect.set(new Rect(0, 0, screenWH[0], screenWH[1]));
		} else {
			clipRect.set(new Rect(0, 0, screenWH[1], screenWH[0]));
		}
		MapCameraController.getInstance().setClipRect(clipRect);
	}

	/**
	 * 气泡状态监听器，当地图中的气泡状态发生变化的时候需要移动地图的OFFSET_CENTER。
	 */
	Listener.SimpleListener<BubbleState> bubbleListener;

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The reader comes from the aspect's factory on the first call; it answers from the
		// aspect's fixed ViewerSetting rather than from this class's own annotations.
		if (annotationProvider == null) {
			MapViewerAspect mapViewer = MapViewerAspect.getInstance();
			annotationProvider = mapViewer.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@PageTrigger(2131231240)
	public void updateMapRender() {
		// Does nothing until MapManager has a map view; each render flag is changed only when it
		// differs from the view's current state.
		NaviMapView view = MapManager.getInstance().getViewListener();
		if (view == null) {
			return;
		}
		boolean isMapAvailable = Real3dController.getInstance().isAvailable();
		boolean isAvailable = Real3dController.getInstance().isEnabled();
		// Plain map rendering is enabled exactly when Real3d is not available, Real3d rendering
		// follows isEnabled, and the Real3d view is opened or closed to match availability.
		boolean isRender2Enabled = !isMapAvailable;
		if (view.isRenderMapEnabled() != isRender2Enabled) {
			view.enableRenderMap(isRender2Enabled);
		}
		if (view.isRenderReal3dEnabled() != isAvailable) {
			view.enableRenderReal3d(isAvailable);
		}
		if (view.isReal3dViewOpen() != isMapAvailable) {
			if (isMapAvailable) {
				view.openReal3d();
			} else {
				view.closeReal3d();
			}
		}

		// With Real3d available, the page's map rect is moved into map-view coordinates and a
		// Real3d view offset is set: 0,0 in portrait, otherwise x is half the landscape panel
		// space over screen width (200 px over 1000 px gives 0.1) and y is 0.5.
		if (isMapAvailable) {
			BaseViewer viewer = getPage().getViewer();
			if (!(viewer instanceof MapPageViewer)) {
				return;
			}
			Rect r = ((MapPageViewer) viewer).getMapRectProvider().getRect();
			if (r == null) {
				return;
			}
			Rect rect = MapCameraController.getInstance().getMapViewRect();
			r.offset(-rect.left, -rect.top);
			float x, y;
			if (isTargetLayout("layout_portrait")) {
				x = 0.0f;
				y = 0.0f;
			} else {
				int[] screenSize = MapController.InstanceHolder.INSTANCE.getScreenSize();
				x = LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) * 0.5f / screenSize[0];
				y = 0.5f;
			}
			com.ellaza.map.Real3d.getInstance().setViewOffset(x, y);
		}

	}

	/**
	 * Builds the constructor-initialization static part that the constructor uses to create its
	 * join point.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("MapViewer.java",
				MapViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization",factory.makeConstructorSig(
						"1",
						"com.ellaza.android.viewer.MapViewer",
						"",
						"",
						""), 46);
	}

	/**
	 * Returns without changing anything unless the current page's viewer is a MapPageViewer with a
	 * non-null map rect; that rect is then translated into map-view coordinates.
	 */
	public void updateOffsetCenter() {
		BaseViewer viewer = getPage().getViewer();
		if (!(viewer instanceof MapPageViewer)) {
			return;
		}
		int[] screenSize = MapController.InstanceHolder.INSTANCE.getScreenSize();
		Rect r = ((MapPageViewer) viewer).getMapRectProvider().getRect();
		if (r == null) {
			return;
		}
		IntermediateMapView mapView = MapManager.getInstance().getViewListener();
		Rect rect = MapCameraController.getInstance().getMapViewRect();
		r.offset(-rect.left, -rect.top);
		float offsetCenterX = 0.5f;
		float offsetCenterY;
		Rect selfRect = new Rect();
		// In landscape the viewport width grows by the rect's left edge; the viewport is set
		// before the lock-mode and bubble checks, so it is updated even when a later case returns
		// early.
		if (isTargetLayout("layout_landscape")) {
			selfRect.set(0, 0, screenSize[0] + r.left, screenSize[1]);
		} else {
			selfRect.set(0, 0, screenSize[0], screenSize[1]);
		}
		MapCameraController.getInstance().setViewport(selfRect);
		// Only the navi-centre and electron-eye viewers follow the lock mode. LOCK centres on the
		// rect's vertical middle, and the head-up modes place the centre two thirds down the rect.
		// With top 100, height 600 and map height 1000, LOCK gives 400/1000 = 0.4 and head-up
		// gives (100+400)/1000 = 0.5. Any other mode leaves the ratio unchanged.
		if (viewer instanceof NaviCenterViewer || viewer instanceof ElectronEyeCenterViewer) {
			int centerY = r.centerY();
			float temp;
			switch (LockMapModeManager.getInstance().getLockMapMode()) {
			case LOCK:
				temp = centerY;
				offsetCenterY = temp / mapView.getMapHeight();
				break;
			case HEAD_UP_3D:
			case HEAD_UP_2D:
				temp = r.top + (r.height() / 3f * 2f);
				offsetCenterY = temp / mapView.getMapHeight();
				break;
			default:
				return;
			}
		} else {
			offsetCenterY = 0.5f;
		}

		// A showing bubble overrides the vertical ratio by offsetMode. Mode 2 in portrait uses
		// half the anchor-top dimension over map height, e.g. 300 px over 1200 gives 0.125.
		// Landscape mode 2, mode 1 and mode 3 use 0.5. Any other mode returns without setting the
		// ratio.
		if (AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing()) {
			switch (offsetMode) {
			// 显示气泡的时候默认移动地图中心至--满足气泡显示在地图中心上方一定距离。
			case 2:
				// 竖屏时根据气泡锚点高度调整OffsetCenterRatio，横屏时保持居中
				if (isNotPortrait()) {
					offsetCenterY = 0.5f;
				} else {
					int h = LayoutUtils.getPxByDimens(R.dimen.bubble_panel_anchor_top);
					offsetCenterY = h * 0.5f / mapView.getMapHeight();
				}
				break;

			case 1:
				offsetCenterY = 0.5f;
				break;

			case 3:
				offsetCenterY = 0.5f;
				break;
			default:
				return;
			}
		}

		// The horizontal ratio is always 0.5 here; only the vertical ratio varies with page, lock
		// mode and bubble state.
		MapController.InstanceHolder.INSTANCE.setOffCenterRatio(offsetCenterX, offsetCenterY);

		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, "Update map offcenterRatio : x=" + offsetCenterX + "  y=" + offsetCenterY);
		}

	}
}

/*
 * Top status bar that shows time, volume, Wi-Fi, GPS and battery items and, outside portrait,
 * opens the expand popup when tapped. A display mode chooses between the full set of items and a
 * compact set in which only the time is visible. While navigation is running and the popup is
 * closed, refreshVisibility shows the bar when the 3D controller reports unavailable and sets it
 * GONE otherwise; in any other state it leaves visibility unchanged. The bar and popup pass
 * visibility back and forth: the popup's show listener hides the bar and its dismiss listener
 * reapplies the display mode.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.manager.BatteryStatusManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 顶部状态栏。
 */
@ViewerSetting(flag = 1, layoutIds = { 0, R.layout.lay_map_status_bar })
public class MapStatusBarViewer extends ViewerBase
	implements AnnotationReader, InjectViewListener {
	// Values for displayMode; refreshDisplayMode ignores any other value.
	public static final int MODE_NORMAL = 0;
	public static final int MODE_COMPACT = 1;
	
	// Empty marker annotation placed on setDisplayMode's parameter; it declares no allowed values,
	// so nothing checks the argument.
	public @interface DisplayMode {
	
	}

	/* AspectJ 构造连接点 */
	private static JoinPoint.StaticPart initializationJoinPoint = null;

	/**
	 * 时间视图。
	 */
	@OptionalFieldId(R.id.id_status_time)
	MapStatusTimeViewer timeViewer;
	/**
	 * 声音图标。
	 */
	@OptionalFieldId(R.id.id_status_volume)
	MapStatusVolumeViewer volumeViewer;
	/**
	 * WiFi触摸查看视图。
	 */
	@OptionalFieldId(R.id.id_status_wifi)
	MapStatusBarWifiViewer wifiViewer;
	/**
	 * GPS信号强度查看指示。
	 */
	@OptionalFieldId(R.id.id_status_gps)
	MapStatusGpsViewer gpsViewer;
	/**
	 * 电池视图。
	 */
	@OptionalFieldId(R.id.id_status_battery)
	MapStatusBatteryViewer batteryViewer;
	/**
	 * 顶部状态栏分割线。
	 */
	@FieldId(R.id.id_status_divider)
	View divider;
	/**
	 * 状态栏扩展视图。
	 */
	@OptionalFieldId
	MapStatusBarExpandViewer expandViewer;

	/* interface */
	private AnnotationReader annotationSource;
	// Shared by injectView and injectViewToSubViewer and created on the first call to either.
	private InjectViewListener injectViewListener;
	/* private */
	private int displayMode;
	/** 导航组件控制类 */
	private NaviController navigationController;
	// Its isAvailable() result decides whether refreshVisibility shows or hides the bar.
	private Real3dController statusController;

	static {
		// Must run before any constructor, because the constructor passes the join point to
		// Factory.makeJP.
		initJoinPoint();
	}

	private static void initJoinPoint() {
		Factory factory = new Factory("MapStatusBarViewer.java", MapStatusBarViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.statusbar.MapStatusBarViewer", "", "", ""),
				46);
	}

	/**
	 * 切换完整视图。
	 *
	 */
	private void showExpandViewer() {
		// setDisappear(true) is applied on every tap, even when the popup is already showing and
		// show is skipped.
		expandViewer.setDisappear(true);
		if (expandViewer.isShowing()) {
			return;
		} else {
			expandViewer.show();
		}
	}
	
	/**
	 * 刷新视图到正确的显示。
	 */
	private void refreshDisplayMode() {
		// Any mode other than the two constants falls through with no change.
		switch (displayMode) {
		case MODE_NORMAL:
			showNormalLayout();
			break;
		case MODE_COMPACT:
			showCompactLayout();
			break;
		}
	}

	/**
	 * 常规状态下显示的组件。
	 */
	private void showNormalLayout() {
		View contentView = getContentView();
		// Returns without changes when there is no content view yet.
		if (contentView == null) {
			return;
		}
		contentView.setVisibility(View.VISIBLE);
		timeViewer.getContentView().setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		volumeViewer.getContentView().setVisibility(View.VISIBLE);
		wifiViewer.getContentView().setVisibility(View.VISIBLE);
		gpsViewer.getContentView().setVisibility(View.VISIBLE);
		// The battery item is visible only while charging, the same rule as the popup's
		// refreshBattery.
		if (!BatteryStatusManager.getInstance().isCharging()) {
			batteryViewer.getContentView().setVisibility(View.GONE);
		} else {
			batteryViewer.getContentView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 紧凑状态下显示的组件。
	 */
	private void showCompactLayout() {
		View contentView = getContentView();
		if (contentView == null) {
			return;
		}
		contentView.setVisibility(View.VISIBLE);
		timeViewer.getContentView().setVisibility(View.VISIBLE);
		// Compact mode leaves only the time visible; the battery stays hidden even while charging.
		divider.setVisibility(View.GONE);
		volumeViewer.getContentView().setVisibility(View.GONE);
		wifiViewer.getContentView().setVisibility(View.GONE);
		gpsViewer.getContentView().setVisibility(View.GONE);
		batteryViewer.getContentView().setVisibility(View.GONE);
	}
	
	public MapStatusBarViewer() {
		super();
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		// The finally block runs the aspect hook even if a controller lookup throws, although the
		// exception still propagates.
		try {
			displayMode = MODE_NORMAL;
			navigationController = NaviController.InstanceHolder.INSTANCE;
			statusController = Real3dController.getInstance();
		} finally {
			MapStatusBarViewerAspect.aspectOf().onInitialization(joinPoint);
		}
	}

	@Override
	public void appear() {
		// 仅在非竖屏时启用展开视图。
		if (isNotPortrait()) {
			// Each non-portrait appear registers these handlers again. Each setter keeps a single
			// listener, so the earlier handlers are replaced rather than added to.
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExpandViewer();
				}
			});
			expandViewer.setDismissListener(new MapStatusBarExpandViewer.DismissListener() {
				@Override
				public void onDismiss() {
					// 当完整视图被关闭之后，此时需要重新显示顶部状态栏
					refreshDisplayMode();
				}
			});
			expandViewer.setShowListener(new MapStatusBarExpandViewer.ShowListener() {
				@Override
				public void onShow() {
					// 完整视图显示时隐藏顶部状态栏。
					getContentView().setVisibility(View.INVISIBLE);
				}
			});
			// Applies the navigation-based visibility at once rather than waiting for the next
			// page event.
			refreshVisibility();
		}
	}


	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		if (annotationSource == null) {
			// Built once by the aspect and cached.
			annotationSource = MapStatusBarViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationSource.getAnnotation(annotationClass);
	}

	/**
	 * 检查状态栏完整视图是否正在被显示中。
	 * @return 状态栏完整视图的显示状态
	 */
	public boolean isExpandShowing() {
		// Returns false when no expand viewer is set, so refreshVisibility treats that case as
		// closed.
		if (expandViewer != null) {
			return expandViewer.isShowing();
		}
		return false;
	}
	
	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = MapStatusBarViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = MapStatusBarViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	/**
	 * 切换顶部状态栏显示状态。
	 * @param displayMode 显示模式
	 */
	public void setDisplayMode(@DisplayMode int displayMode) {
		// Setting the current mode again is a no-op and touches no views.
		if (this.displayMode == displayMode) {
			return;
		}
		this.displayMode = displayMode;
		refreshDisplayMode();
	}
	
	/**
	 * 根据导航状态刷新顶部状态栏的可见性。
	 */
	@PageTrigger(value = {
		R.id.event_sign_release_page,
		R.id.event_release_page,
		R.id.event_system_battery_status_change,
	})
	public void refreshVisibility() {
		boolean guideShown = navigationController.isNavigating();
		// 仅在导航中且完整视图未显示时更新。
		if (isExpandShowing() || !navigationController.isNavigating()) {
			return;
		}
		// Example: while navigating, isAvailable() false gives showing true, so the bar becomes
		// visible and the display mode is reapplied; isAvailable() true sets the bar GONE.
		boolean background = statusController.isAvailable();
		// 查询当前状态栏状态
		boolean showing = guideShown && !background;
		if (showing) {
			getContentView().setVisibility(View.VISIBLE);
			refreshDisplayMode();
		} else {
			if (background) {
				getContentView().setVisibility(View.GONE);
			} else {
				getContentView().setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// 页面消失时收起状态栏扩展视图。
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The dismissal is posted to the global handler and runs later. It checks
				// isShowing at that point, so a popup already closed in the meantime is left
				// alone.
				if (expandViewer.isShowing()) {
					expandViewer.dismiss();
				}
			}
		});
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		// Turns off the expanded and text modes that the expand viewer's preSubUse turns on for
		// its own copies of these items.
		volumeViewer.setExpanded(false);
		batteryViewer.setExpanded(false);
		gpsViewer.setTextMode(false);
		wifiViewer.setTextMode(false);
	}
}

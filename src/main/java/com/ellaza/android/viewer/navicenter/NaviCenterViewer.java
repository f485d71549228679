package com.ellaza.android.viewer.navicenter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.dialog.CloseNaviDialogHelper;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ArLaneLineViewer;
import com.ellaza.android.viewer.SpeedAdjustViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.groupnavi.ButtonViewer;
import com.ellaza.android.viewer.groupnavi.MapGroupUserFullViewIconViewer;
import com.ellaza.android.viewer.groupnavi.RecordActionViewer;
import com.ellaza.android.viewer.map.SmallMapViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.BottomElectronEyeIconViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageIconViewer;
import com.ellaza.android.viewer.mapicon.MapArNaviIconViewer;
import com.ellaza.android.viewer.mapicon.MapChangeRoadViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapHomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapLastMileIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer;
import com.ellaza.android.viewer.mapicon.MapOverViewIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTopElectronEyeViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrashIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.mapicon.VoiceSwitchViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.NaviTitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Viewer of the navigation page. NaviCenterViewerAspect supplies the layouts, binds the views and
 * the sub viewers that the layouts hold, and creates the other sub viewers; the map icons are
 * added to the root here and place themselves.
 */
public class NaviCenterViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	private static JoinPoint.StaticPart initializationPart;

	static {
		Factory factory = new Factory("NaviCenterViewer.java", NaviCenterViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.navi.NaviCenterViewer", "", "", ""), 1);
	}

	// Views of the content view, looked up by the aspect's injectView
	ConstraintLayout navigateRoot;
	View continueView;
	TextView currentRoadText;
	ViewGroup titleContainer;
	ViewGroup leftPanelContainer;
	View real3dThroughView;

	// Sub viewers bound to views of the layout
	NavigateBottomViewer bottomPanel;
	SpeedAdjustViewer emulatorViewer;
	MapTmcViewer roadLineViewer;
	ExpandViewer expandViewer;
	RecordActionViewer groupRecordViewer;
	SmallMapViewer smallMapViewer;
	NaviTitleViewer titleViewer;
	NaviSwitchRoutePanel explorerViewer;

	// Sub viewers created by the aspect
	NaviSettingViewer naviSettingViewer;
	WalkNaviSettingViewer highwayGuideViewerPlaceholder;
	HighWayGuideViewer highwayGuideViewer;
	AnnotationPanelViewer pageBackHandler;
	ArLaneLineViewer arLaneViewer;
	MapStatusBarViewer statusBarViewer;

	// Map icons, shared through BasicManager
	GroupMessageIconViewer groupRoadViewer;
	VoiceSwitchViewer trackPanelViewer;
	ButtonViewer groupCarViewer;
	MapGroupUserFullViewIconViewer groupUserViewer;
	MapTrafficSwitchIconViewer naviInfoViewer;
	MapLastMileIconViewer warningViewer;
	MapHomeIconViewer naviOverlayViewer;
	MapOverViewIconViewer topBarViewer;
	MapCompassIconViewer layerPanelViewer;
	MapSpeedIconViewer speedLimitViewer;
	MapNavigateSettingIconViewer trafficInfoViewer;
	MapNavigateExitIconViewer emulatorBarViewer;
	MapZoomIconViewer zoomControlViewer;
	MapPlottingScaleViewer exitButtonViewer;
	MapChangeRoadViewer routeSummaryViewer;
	MapTrashIconViewer searchResultViewer;
	MapTopElectronEyeViewer speedAdjustViewer;
	BottomElectronEyeIconViewer trafficPanelViewer;
	MapArNaviIconViewer arViewer;
	MapReal3DExitIconViewer naviMapIconViewer;

	private AnnotationReader annotationProvider;
	private InjectViewListener injectListener;
	private CloseNaviDialogHelper closeDialog;

	public NaviCenterViewer() {
		NaviCenterViewerAspect.aspectOf().binViewers(Factory.makeJP(initializationPart, this, this));
	}

	@Override
	public void appear() {
		// The bottom panel's setting and exit buttons call these; nothing else sets them.
		if (isInitViewer()) {
			bindBottomButtons();
		}
		// A new layout has a new root, so the icons are added to it again: columns along the map's
		// left and right edges from the top, zoom and scale at the bottom.
		if (isLayoutChange()) {
			addColumn(true, false, layerPanelViewer, trackPanelViewer, speedLimitViewer, speedAdjustViewer,
					groupRoadViewer, groupUserViewer);
			addColumn(false, false, naviInfoViewer, topBarViewer, routeSummaryViewer, warningViewer,
					naviOverlayViewer, searchResultViewer, arViewer, naviMapIconViewer, groupCarViewer,
					trafficInfoViewer, emulatorBarViewer);
			addColumn(true, true, exitButtonViewer, trafficPanelViewer);
			addColumn(false, true, zoomControlViewer);
		}
		if (isLayoutChange() || isBacking()) {
			onNaviStateChanged();
		}
		pageBackHandler.useWithViewer(this, false);
	}

	/**
	 * Adds icons one after another along the left or right edge of the map, each below the one
	 * before it (or above it from the bottom); a hidden icon takes no room.
	 */
	private void addColumn(final boolean left, final boolean fromBottom, final BaseMapIconViewer... icons) {
		for (int i = 0; i < icons.length; i++) {
			final int index = i;
			icons[i].useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(icons[i], navigateRoot) {
				@Override
				protected void doAdd(ViewGroup parent, View child) {
					// The nearest icon before this one that is on the map (some icons add no view).
					BaseMapIconViewer previous = null;
					for (int j = index - 1; j >= 0 && previous == null; j--) {
						View view = icons[j].getContentView();
						previous = view != null && view.getParent() == parent ? icons[j] : null;
					}
					ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
					int margin = BaseMapIconViewer.marginMapCommon;
					if (left) {
						params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
						params.leftMargin = margin;
					} else {
						params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
						params.rightMargin = margin;
					}
					if (fromBottom) {
						params.bottomToBottom = previous == null ? ConstraintLayout.LayoutParams.PARENT_ID : -1;
						params.bottomToTop = previous == null ? -1 : previous.getViewId();
						params.bottomMargin = margin;
					} else {
						params.topToTop = previous == null ? ConstraintLayout.LayoutParams.PARENT_ID : -1;
						params.topToBottom = previous == null ? -1 : previous.getViewId();
						params.topMargin = margin;
					}
					super.doAdd(parent, child);
				}
			});
		}
	}

	/**
	 * Setting shows the navigation (or walking) settings popup; exit leaves a simulation at once
	 * and otherwise asks through the close dialog, as the AR navigation page does.
	 */
	private void bindBottomButtons() {
		bottomPanel.setSettingListener(new NavigateBottomViewer.ClickCallback() {
			@Override
			public void onClick() {
				PopupViewer settings = NaviStatus.NAVI_WALK.isActive() ? highwayGuideViewerPlaceholder
						: naviSettingViewer;
				settings.setDisappear(true);
				settings.show();
			}
		});
		bottomPanel.setExitListener(new NavigateBottomViewer.ClickCallback() {
			@Override
			public void onClick() {
				if (NaviStatus.SIMULATING.isActive()) {
					NaviStatusController.InstanceHolder.instance.exitOrFinishSafe(false);
				} else {
					if (closeDialog == null) {
						closeDialog = new CloseNaviDialogHelper(true);
					}
					closeDialog.show();
				}
			}
		});
	}

	/**
	 * Shows the name of the road being driven on.
	 */
	public void onNaviStateChanged() {
		NaviDataChangeEventInfo naviData = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		if (currentRoadText != null && naviData != null) {
			currentRoadText.setText(naviData.getRoadName());
		}
	}

	/**
	 * The along-route POIs are drawn by their overlay; the viewer has nothing to redraw.
	 */
	public void onAlongSearchPoiReceived() {
	}

	/**
	 * The POI of the open annotation panel.
	 */
	public Poi getPoi() {
		return pageBackHandler.getCurrentPoi();
	}

	/**
	 * The part of the page where the map shows: below the title and above the bottom panel in
	 * portrait, right of the left panel otherwise.
	 */
	public Rect getVisibleRect() {
		Rect result = new Rect();
		Rect temp = new Rect();
		getContentView().getGlobalVisibleRect(result);
		if (isNotPortrait()) {
			if (leftPanelContainer != null && leftPanelContainer.getGlobalVisibleRect(temp)) {
				result.left = temp.right;
			}
		} else {
			if (titleViewer.getContentView() != null && titleViewer.getContentView().getGlobalVisibleRect(temp)) {
				result.top = temp.bottom;
			}
			if (bottomPanel.getContentView() != null && bottomPanel.getContentView().getGlobalVisibleRect(temp)) {
				result.bottom = temp.top;
			}
		}
		return result;
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationProvider == null) {
			annotationProvider = NaviCenterViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = NaviCenterViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = NaviCenterViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectListener.injectViewToSubViewer();
	}
}

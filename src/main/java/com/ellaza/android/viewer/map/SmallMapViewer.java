/*
 * Shows a small map of the current routes and keeps the small-map viewport matched to this view's
 * on-screen rectangle. Visibility follows SmallMapManager but is applied only while the owning
 * page is current; otherwise pendingUpdate defers it to the next appear. Once shown, a
 * ViewAlignmentShifter listener and route-change events both recompute the padded viewport and fit
 * the union of all route rectangles into it. SmallMapViewerAspect registers this viewer's event
 * receivers at construction.
 */
package com.ellaza.android.viewer.map;

import android.graphics.Rect;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.controller.SmallMapController;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 名称:小地图.
 */

@ViewerSetting(
		layoutClasses = {View.class, View.class}
)
public class SmallMapViewer extends ViewerBase implements AnnotationReader {

	private static JoinPoint.StaticPart initStaticPart;
	// The one active shifter listener. ShifterListener checks itself against this field, so
	// nulling it in onDestroy silences a listener that is still registered.
	private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> listener;
	private AnnotationReader annotationProvider;
	private ViewAlignmentShifter.RectProviderForView rectProvider;
	// Pixel inset from R.dimen.space_4, taken off each side of the viewport rect.
	private int padding;
	// Set when updateVisibility runs while this page is not current; appear then applies the
	// update and clears the flag.
	private boolean pendingUpdate;

	static {
		createStaticParts();
	}

	public SmallMapViewer() {
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		try {
			listener = null;
			padding = LayoutUtils.getPxByDimens(R.dimen.space_4);
		} finally {
			SmallMapViewerAspect.getInstance().onViewerCreated(joinPoint);
		}
	}

	private static void createStaticParts() {
		Factory factory = new Factory("SmallMapViewer.java",
				SmallMapViewer.class);
		initStaticPart = factory.makeSJP(
				"initialization",
				factory.makeConstructorSig(
						"1",
						"com.ellaza.android.viewer.map.SmallMapViewer",
						"", "", ""), 38);
	}

	@Override
	public void appear() {
		// The click handler is set only on initial layout; taps are ignored while Real3dController
		// reports available.
		if (isInitLayout()) {
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (Real3dController.getInstance().isAvailable()) {
						return;
					}
					MapController.InstanceHolder.INSTANCE.highlightRoute();
				}
			});
		}
		if (isLayoutChange() || pendingUpdate) {
			updateVisibility();
			pendingUpdate = false;
		}
	}

	@PageTrigger(value = {R.id.event_navi_reroute_success, R.id.event_navi_new_route},
			receiveFlag = 2)
	public void onRouteChanged() {
		// Posted to the global handler, so the rect is measured after current work on that thread;
		// skipped if the small map is hidden by then.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(SmallMapManager.getInstance().isVisible()) {
					updateSmallMapRect();
				}
			}
		});
	}
	// Example: a visible rect (100,200,500,600) with padding 8 becomes (108,208,492,592) for the
	// viewport.
	private void updateSmallMapRect() {
		if (getContentView() == null) {
			return;
		}
		Rect smallRect = new Rect();
		getContentView().getGlobalVisibleRect(smallRect);
		smallRect.left += padding;
		smallRect.top += padding;
		smallRect.right -= padding;
		smallRect.bottom -= padding;
		if (Log.isLoggable(LogTag.SMAP, Log.DEBUG)) {
			Log.i(LogTag.SMAP, " -->> ,smallRect  = " + smallRect + ",view = " + getContentView());
		}
		SmallMapManager.getInstance().onViewportChanged(smallRect);
		RouteInfo2[] routeInfos = NaviManager.getInstance().getRouteInfos();
		if(routeInfos != null) {
			Rect routeRect = new Rect();
			// Rect.union copies the first non-empty rect into the empty routeRect and grows it for
			// the rest. An empty array leaves it empty, and it is still passed to
			// fitWorldAreaToRect.
			for(RouteInfo2 r :routeInfos) {
				routeRect.union(r.getRect());
			}
			// Widens the union by 10% on each side: a 1000×400 union gets dx 100 and dy 40,
			// becoming 1200×480.
			int dx = (int) (routeRect.width() * 0.1f);
			int dy = (int) (routeRect.height() * 0.1f);
			routeRect.inset(-dx, -dy);
			SmallMapController.SmallMapHolder.INSTANCE.fitWorldAreaToRect(routeRect);
		}
	}
	
	// Returns early when it is no longer the current listener or the app is in the background. It
	// reuses one RectProviderForView, repointed at the current content view, and updates only on a
	// reported change while the small map is visible.
	private class ShifterListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {
		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo sei) {
			if (listener != this || GlobalUtil.isBackGround()) {
				return;
			}
			if (Log.isLoggable(LogTag.SMAP, Log.VERBOSE)) {
				Log.d(LogTag.SMAP, " -->> " + this);
			}
			if (rectProvider == null) {
				rectProvider = new ViewAlignmentShifter.RectProviderForView(getContentView());
			}
			rectProvider.setView(getContentView());
			boolean isChange = ViewAlignmentShifter.isChange(rectProvider, sei);
			if (SmallMapManager.getInstance().isVisible() && isChange ) {
				updateSmallMapRect();
			}
		}
	}

	private void registerListener() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  " + "加进来了 ");
		}
		// Registers at most once per listener value; only after onDestroy nulls the field would a
		// later call register a new one.
		if (listener == null) {
			listener = new ShifterListener();
			ViewAlignmentShifter.getInstance().addListenerToPassTime(listener);
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = SmallMapViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	// Reads visibility, then returns with pendingUpdate set and the view untouched if this page is
	// not current. Otherwise it shows the view, registering the shifter listener, or sets it GONE,
	// and sends a navi analytics event naming which element is in use.
	@PageTrigger(value = {R.id.event_navi_small_map_update})
	public void updateVisibility() {
	    boolean visible = SmallMapManager.getInstance().isVisible();
	    if(!BackStackManager.getInstance().isCurrentPage(getPage())) {
	    	pendingUpdate=true;
	    	return;
	    }
		int result;
		String actionName;
		if (visible) {
			registerListener();
			actionName = "导航_路线全览：小地图";
			result = View.VISIBLE;
		} else {
			actionName = "导航_路线全览：全览按钮";
			result = View.GONE;
		}
		getContentView().setVisibility(result);
		UMengAnalysis.sendEvent("navi", actionName);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		listener = null;
		rectProvider = null;
	}
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		if (Log.isLoggable(LogTag.SMAP, Log.VERBOSE)) {
			Log.d(LogTag.SMAP, " onDisappear-->> ");
		}
	}
}

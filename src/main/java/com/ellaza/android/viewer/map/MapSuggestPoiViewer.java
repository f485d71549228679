/*
 * Shows a map page for one suggested point of interest: a search title bar, an annotation panel,
 * and location and compass icon viewers laid over the map. The constructor reads the marker,
 * overlay and camera singletons, then hands itself to MapSuggestPoiViewerAspect, which fills any
 * sub-viewer field still null. View injection and annotation lookup are passed, lazily, to objects
 * built by that aspect. preSubUse reads the Poi from the page data before appear uses it to fill
 * the panel and to select and center its marker, and onDisappear clears the overlays again.
 */
package com.ellaza.android.viewer.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.manager.overlay.PoiOverlayManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.map.MapSuggestPoiPage.MapSuggestPoiPageData;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.bubble.ContentViewProvider;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconViewerManager;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The same two layout ids are repeated in MapSuggestPoiViewerAspect.viewerSetting, which is what
 * getAnnotation returns, so a change here must be matched there.
 */
@ViewerSetting(layoutIds = {R.layout.lay_map_suggest_poi,
		R.layout.lay_land_map_suggest_poi})
public class MapSuggestPoiViewer extends ViewerBase implements MapPageViewer,
		ContentViewProvider, AnnotationReader, InjectViewListener {

	// Sub-viewer fields: onViewerCreated fills each one left null after construction. The panel
	// and icon viewers are shared instances taken from BasicManager.
	@OptionalFieldId(R.id.page_title)
	TitleSearchViewer titleViewer;
	@OptionalFieldId
	AnnotationPanelViewer mainViewer;
	@OptionalFieldId
	MapLocationIconViewer topViewer;
	@OptionalFieldId
	MapCompassIconViewer bottomViewer;

	// Created on the first portrait layout change and reused after that.
	private TitleSearchViewer.SearchClickListener titleClickListener;

	// Built once by the static block before any constructor runs. Each constructor call wraps it
	// in a join point for the aspect.
	private static JoinPoint.StaticPart initStaticPart;

	static {
		createStaticParts();
	}

	// Both delegates are created on first use and then kept for the viewer's lifetime.
	private AnnotationReader annotationProvider;

	private InjectViewListener viewInjector;

	private Poi poi;

	private PoiMarkerManager searchController;

	private PoiOverlayManager panelController;

	// Final, so it must be assigned inside the try. If getInstance throws, the finally still runs
	// onViewerCreated before the exception propagates.
	private final MapCameraController mapManager;

	public MapSuggestPoiViewer() {
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		try {
			searchController = PoiMarkerManager.getCompactMode();
			panelController = PoiOverlayManager.getInstance();
			mapManager = MapCameraController.getInstance();
		} finally {
			MapSuggestPoiViewerAspect.getInstance().onViewerCreated(joinPoint);
		}
	}

	// Holds the view weakly and returns null once it has been collected. When the panel bubble
	// shows, the rect is trimmed so it leaves out the panel area.
	private class ViewRectProvider implements ViewAlignmentShifter.RectProvider {
		private final WeakReference<View> viewRef;

		private ViewRectProvider(View view) {
			this.viewRef = new WeakReference<View>(view);
		}

		@Override
		public Rect getRect() {
			View view = viewRef.get();
			if (view == null) {
				return null;
			}
			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);
			View mainView = mainViewer.getContentView();
			boolean cover = AnnotationPanelController.InstanceHolder.INSTANCE
					.isBubbleShowing();
			if (mainView != null && cover) {
				Rect coverRect = new Rect();
				mainView.getGlobalVisibleRect(coverRect);
				// Not portrait: the usable area starts at the panel's right edge. Portrait: the
				// bottom moves up by the panel height, e.g. coverRect.bottom 1000 and panel height
				// 300 give rect.bottom 700.
				if (isNotPortrait()) {
					rect.left = coverRect.right;
				} else {
					rect.bottom = coverRect.bottom
							- AnnotationPanelController.InstanceHolder.INSTANCE
									.getPanelHeight();
				}
			}
			return rect;
		}
	}

	@Override
	public void injectView() {
		// Both injection entry points share one injector, created by whichever is called first.
		if (viewInjector == null) {
			viewInjector = MapSuggestPoiViewerAspect.getInstance()
					.createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = MapSuggestPoiViewerAspect.getInstance()
					.createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	private static void createStaticParts() {
		Factory factory = new Factory("MapSuggestPoiViewer.java",
				MapSuggestPoiViewer.class);
		initStaticPart = factory.makeSJP(
				"initialization",
				factory.makeConstructorSig(
						"1",
						"com.ellaza.android.viewer.map.MapSuggestPoiViewer",
						"", "", ""), 48);
	}

	// Reached through the click listener that the injector attaches to R.id.page_title; any other
	// id does nothing.
	@MethodIds(R.id.page_title)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.page_title: {
			PageManager.go(new SearchCenterPage());
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		// The cast requires MapSuggestPoiPageData. The Poi may be null, and appear and focusPoi
		// both check for that.
		poi = ((MapSuggestPoiPageData) getPageData()).getPoi();
	}

	// Adds the map icon viewers, then places the location and compass viewers in this viewer's
	// ConstraintLayout root. Each doAdd ignores the index it is given and inserts at 0.
	private void attachViewers() {
		MapIconViewerManager.Holder.INSTANCE.addViewers(this, 17);
		topViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(topViewer) {
					@Override
					protected void doAdd(final ViewGroup parent,
							final View view, final int index) {
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view
								.getLayoutParams();
						// Landscape: right of the search title, pinned to the parent bottom.
						// Square: parent bottom-left. Otherwise: parent bottom, raised by one
						// ITEM_H4 height plus the common icon margin.
						if (isTargetLayout("layout_landscape")) {
							layoutParams.leftToRight = R.id.search_title;
							layoutParams.bottomToBottom = 0;
						} else if (isTargetLayout("layout_square")) {
							layoutParams.leftToLeft = 0;
							layoutParams.bottomToBottom = 0;
						} else {
							layoutParams.bottomToBottom = 0;
							layoutParams.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.ITEM_H4)
									+ BaseMapIconViewer.marginMapCommon;
						}
						super.doAdd(parent, view, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
		bottomViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(bottomViewer) {
					@Override
					protected void doAdd(final ViewGroup parent,
							final View view, final int index) {
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view
								.getLayoutParams();
						// Not portrait: right of the search title at the parent top. Portrait:
						// below the title bar at the parent left.
						if (isNotPortrait()) {
							layoutParams.leftToRight = R.id.search_title;
							layoutParams.topToTop = 0;
						} else {
							layoutParams.topToBottom = R.id.normal_title_parent;
							layoutParams.leftToLeft = 0;
						}
						super.doAdd(parent, view, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	@Override
	public void appear() {
		// Icon viewers are attached only on initial setup, not on every appear.
		if (isInitViewer()) {
			attachViewers();
		}
		if (poi != null) {
			AnnotationPanelController.InstanceHolder.INSTANCE.setPoiObject(poi, 0);
		}
		// Runs only when the layout changed and is portrait; the same listener object is handed to
		// the title viewer each time.
		if (isLayoutChange() && !isNotPortrait()) {
			if (titleClickListener == null) {
				titleClickListener = new TitleSearchViewer.SearchClickListener() {
					@Override
					public void onClick() {
						PageManager.go(new SearchCenterPage());
					}
				};
			}
			titleViewer.setSearchListener(titleClickListener);
		}
		focusPoi();
		mainViewer.useWithViewer(this, true);

	}

	/**
	 * 选中 poi 点
	 */
	private void focusPoi() {
		// Does nothing without a Poi or without a marker for its key. While isGoing() is true, it
		// animates the camera at animation START to zoom 13.01, centered on the marker; otherwise
		// the marker waits for the next map start itself.
		if (poi == null) {
			return;
		}
		final CommonMark mark = searchController.getOverlay(poi
				.generateKey());
		if (mark == null) {
			return;
		}
		mark.setSelectedFromManager(true);
		if (isGoing()) {
			mapManager.beginAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {

				@Override
				public void onEvent(MapAnimationEventInfo eventInfo) {
					switch (eventInfo.getEvent()) {
					case START:
						mapManager.setZoomLevel(13f + 0.01f);
						mapManager.setWorldCenter(mark.getPosition());
						break;
					}
				}
			});
		} else {
			mark.listenMapStart();
		}
	}

	@Override
	public View getView() {
		return titleViewer.getContentView();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// 移除图层
		panelController.resetAll();
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Lazily created from the aspect; every lookup goes through
		// MapSuggestPoiViewerAspect.annotationOf.
		if (annotationProvider == null) {
			annotationProvider = MapSuggestPoiViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		// A new provider on each call, bound to whatever content view exists at that moment.
		return new ViewRectProvider(getContentView());
	}

	// No anchor points are offered: all four point getters return null, and hideBottomMenu does
	// nothing.
	@Override
	public Point getTop() {
		return null;
	}

	@Override
	public Point getRight() {
		return null;
	}

	@Override
	public Point getLeft() {
		return null;
	}

	@Override
	public Point getButton() {
		return null;
	}

	@Override
	public void hideBottomMenu() {

	}
}

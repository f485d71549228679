/*
 * Shows a list of points of interest on the map and keeps the markers, title bar, annotation panel
 * and camera in step as the page appears, disappears or rotates. preSubUse loads the page data,
 * which sets the list, the menu mode and the current poi. appear then builds the marker select
 * listener and hands the list to the shared marker manager. Going forward, it zooms to the current
 * marker; going back, it reselects the marker of the poi shown in the bubble. On rotation with
 * keepFit set, the bounding box of all pois is fitted once into the free screen rect that
 * MapRectProvider measures, and any camera move start clears keepFit.
 */
package com.ellaza.android.viewer.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.BaseMapHandler;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.manager.PoiOverlayManager;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.manager.overlay.ParkPortManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ViewRectUtil;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.bubble.ContentViewProvider;
import com.ellaza.android.viewer.mapicon.MapIconViewerManager;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ViewerSetting(layoutIds = {R.layout.map_pois, R.layout.lay_land_map_pois})
public class MapPoisViewer extends ViewerBase implements MapPageViewer,
		ContentViewProvider, AnnotationReader, InjectViewListener {

	// Filled with a new TitleViewer by the aspect when left null, and bound to the page_title view
	// by injectViewToSubViewer.
	@OptionalFieldId(R.id.page_title)
	TitleViewer titleViewer;

	// Set by the aspect to the panel registered in BasicManager, so every viewer shares one
	// annotation panel.
	@OptionalFieldId
	AnnotationPanelViewer annotationViewer;
	// Taken from the page data's result list mode; RETURN stops dispatchPoi from adding overlays.
	private MenuMode menuMode;
	// May be null when the page data carries no list.
	private ArrayList<Poi> pois;
	private boolean singlePoiMode;
	// Bounding box of all poi points, rebuilt from scratch on each addMapRectListener call.
	private Rect mapRect;
	// First poi of the loaded list; left unchanged when the list is null or empty.
	private Poi currentPoi;

	private final MapCameraController mapController;

	// Pending one-shot fit request: non-null means the fit has not started yet, and
	// MapRectListener clears it once it begins the animation.
	private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> shifterListener;
	// Set when a fit animation ends and cleared when a camera move starts, so a rotation refits
	// only while the last fit still holds.
	private boolean keepFit;

	// Shared compact-mode marker manager; its markers are cleared only when the page is left by
	// navigation.
	private PoiMarkerManager markManager = PoiMarkerManager.getCompactMode();
	// Marker currently styled as selected by the select listener; the next selection restyles it
	// back.
	private CommonMark selectedMark = null;
	// Nulled in onDisappear; the listener checks this field so that events arriving afterwards are
	// ignored.
	private Listener.GenericListener<ManagedMarkEventInfo> poiSelectListener;
	// Both delegates are created lazily by the aspect on first use.
	private AnnotationReader annotationReader;
	private InjectViewListener viewInjector;

	public MapPoisViewer() {
		// Field initializers such as mapStateListener run before this body, so the listener is
		// already set when it is added below.
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		try {
			mapController = MapCameraController.getInstance();
			// Registered for every instance; its START handling is what clears keepFit.
			mapController.addMoveListener(mapStateListener);
		} finally {
			// the aspect fills in the sub viewers once construction ends
			MapPoisViewerAspect.getInstance().initViewers(joinPoint);
		}
	}

	private Listener.GenericListener<BaseMapHandler> mapStateListener = new Listener.GenericListener<BaseMapHandler>() {

		@Override
		public void onEvent(BaseMapHandler eventInfo) {
			// Only START is handled: any camera move drops the fitted state.
			switch (eventInfo.getEvent()) {
			case START:
				setKeepFit(false);
				break;
			}
		}
	};

	// Built once in the class initializer and shared by the join point of every construction.
	private static JoinPoint.StaticPart initStaticPart;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("MapPoisViewer.java", MapPoisViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.map.MapPoisViewer", "", "", ""), 51);
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Markers and the listener are dropped only when navigating away or back, not when the
		// page is merely covered; park and poi overlays are reset every time.
		if (isGoing() || isBacking()) {
			markManager.clearAll2();
			poiSelectListener = null;
		}
		ParkPortManager.InstanceHolder.INSTANCE.reset();
		PoiOverlayManager.getInstance().clearOverlays();
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		// The data must be loaded before appear runs, since appear reads pois and currentPoi.
		loadPageData();
	}

	public void updateTitle() {
		// The title is touched only on the single-poi page or outside NORMAL mode: it is hidden in
		// landscape and shown with a fixed text in portrait.
		if (getPage() instanceof MapPoiPage || menuMode != MenuMode.NORMAL) {
			if (isNotPortrait()) {
				titleViewer.getContentView().setVisibility(View.GONE);
			} else {
				titleViewer.getContentView().setVisibility(View.VISIBLE);
				titleViewer.setTitleText("查看地图", TitleViewer.TitleArea.MID);
			}
		}
	}

	@Override
	public void appear() {
		// First appearance only: the current poi is pushed into the bubble controller and the map
		// icon viewers are attached.
		if (isInitViewer()) {
			dismissBubble();
			MapIconViewerManager.Holder.INSTANCE.addViewers(this);
		}

		updateTitle();
		refreshOnOrientation();
		// The listener must exist before restoreMarks registers it with the marker manager.
		if (isGoing() || isBacking()) {
			createSelectListener();
		}
		restoreMarks();
		annotationViewer.useWithViewer(this, true);
	}

	private void dispatchPoi(Poi poi) {
		// In RETURN mode no overlay is added for the poi.
		if (getPageData().getResultListMode() != MenuMode.RETURN) {
			PoiOverlayManager.getInstance().addPoiOverlays(poi);
		}
	}

	private void dismissBubble() {
		if (currentPoi != null) {
			AnnotationPanelController.InstanceHolder.INSTANCE
					.setPoiObject(currentPoi);
		}
	}

	private void refreshOnOrientation() {
		// Applies only to rotation in place, not navigation, and only if the last fit has not been
		// broken by a camera move.
		if (isOrientationChange() && !isGoing() && !isBacking() && isKeepFit()) {
			if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
				Log.d(LogTag.UI_POIS, " -->> , this = " + this);
			}

			addMapRectListener();
		}
	}

	private void addMapRectListener() {
		// Example: pois at (10,20) and (30,5) give Rect(10,20,10,20), and the union then yields
		// (10,5,30,20).
		mapRect = null;
		for (Poi poi : pois) {
			Point point = poi.getPoint();
			if (mapRect == null) {
				mapRect = new Rect(point.x, point.y, point.x, point.y);
			} else {
				mapRect.union(point.x, point.y);
			}
		}
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, " -->> , this = " + this + ", mapRect = "
					+ mapRect);
		}
		// The fit does not run here; it runs when the shifter next passes time and fires this
		// listener.
		shifterListener = new MapRectListener(mapRect);
		ViewAlignmentShifter.getInstance().addListenerToPassTime(
				shifterListener);

		// Reselects the current poi's marker so that its selection survives the rotation.
		CommonMark<Poi> mark = markManager.getOverlay(currentPoi.generateKey());
		if (mark != null) {
			mark.setSelectedFromManager(true);
		}

	}

	private void loadPageData() {
		// Unchanged data keeps the previous list, mode and current poi.
		if (!isDataChange()) {
			return;
		}
		MapPoisPage.MapPoisPageData data = getPageData();
		this.menuMode = data.getResultListMode();
		pois = data.getPois();

		if (pois != null && pois.size() > 0) {
			currentPoi = pois.get(0);
			dispatchPoi(currentPoi);
		}
		// True for the multi-poi page in NORMAL mode.
		singlePoiMode = !(getPage() instanceof MapPoiPage)
				&& menuMode == MenuMode.NORMAL;
	}

	private void restoreMarks() {
		// On navigation, the listener and the list are handed to the shared manager again, because
		// leaving the page cleared them.
		if (isGoing() || isBacking()) {
			markManager.addListener(poiSelectListener);
			markManager.setPois(pois);
		}
		if (isGoing()) {
			zoomToMark();
		} else if (isBacking()) {
			// Going back restores the selection of whichever poi the bubble controller currently
			// holds.
			BubbleInfo bubbleInfo = AnnotationPanelController.InstanceHolder.INSTANCE
					.getBubbleInfo();
			CommonMark<Poi> mark = markManager.getOverlay(bubbleInfo
					.getPoiInfo().generateKey());
			if (mark != null) {
				mark.setSelectedFromManager(true);
			}
		}
	}

	private void zoomToMark() {
		final CommonMark mark = markManager.getOverlay(currentPoi
				.generateKey());
		if (mark != null) {
			mark.setSelectedFromManager(true);
			if (isGoing()) {
				// At animation start the camera zooms to level 13.01 and centres on the marker.
				mapController
						.beginAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {

							@Override
							public void onEvent(MapAnimationEventInfo event) {
								switch (event.getEvent()) {
								case START:
									mapController.setZoomLevel(13.01f);
									mapController.setWorldCenter(mark
											.getPosition());
									break;
								}
							}
						});
			} else {
				mark.listenMapStart();
			}
		}
	}

	private void setMarkStyle(CommonMark mark) {
		// For the single-poi page the normal and selected icons differ; otherwise the same icon is
		// used for both states.
		if (getPage() instanceof MapPoiPage) {
			mark.setIcon(2003,
					CommonMark.ANCHOR_BOTTOM);
			mark.setSelectIcon(2001,
					CommonMark.ANCHOR_BOTTOM);
		} else {
			mark.setIcon(2004, CommonMark.ANCHOR_BOTTOM);
			mark.setSelectIcon(2004, CommonMark.ANCHOR_BOTTOM);
		}
	}

	private void createSelectListener() {
		// zLevel holds the z-level that a deselected marker is restored to.
		poiSelectListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
			private int zLevel = 0;

			@Override
			public void onEvent(ManagedMarkEventInfo event) {
				if (poiSelectListener == null) {
					return;
				}
				CommonMark commonMark = event.getSource();
				switch (event.getEvent()) {
				case SELECT:
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> , cm = " + selectedMark
								+ ", commonMark  = " + commonMark);
					}
					// Reselecting the same marker skips restyling but still updates the parking
					// poi below.
					if (selectedMark != commonMark) {
						if (selectedMark != null) {
							// The previous selection is returned to the plain icon and its saved
							// z-level.
							selectedMark.setIcon(2001,
									CommonMark.ANCHOR_BOTTOM);
							selectedMark.setSelectIcon(
									2001,
									CommonMark.ANCHOR_BOTTOM);
							selectedMark.setZLevel(zLevel);
						}
						// Home and company pois get their own centre-anchored icons; other pois
						// are styled by page type.
						if (((Poi) commonMark.getOrigin()).isHome()) {
							commonMark.setIcon(2009,
									CommonMark.ANCHOR_CENTER);
							commonMark.setSelectIcon(
									4009,
									CommonMark.ANCHOR_BOTTOM_OFFSET);
						} else if (((Poi) commonMark.getOrigin()).isCompany()) {
							commonMark.setIcon(2010,
									CommonMark.ANCHOR_CENTER);
							commonMark
									.setSelectIcon(
											4010,
											CommonMark.ANCHOR_BOTTOM_OFFSET);
						} else {
							setMarkStyle(commonMark);
						}

						// Raised so that the selected marker draws above the others.
						commonMark.setZLevel(27900);
						commonMark.setSelectedFromManager(true);
						selectedMark = commonMark;
					}
					ParkPortManager.InstanceHolder.INSTANCE
							.setParkingPoi((Poi) selectedMark.getOrigin());
					break;
				case CLICK:
					// Clicks count only while this page is on top of the back stack: the bubble
					// then shows the poi and its overlays are dispatched.
					if (BackStackManager.getInstance().isCurrentPage(getPage())) {
						Poi poi = ((Poi) commonMark.getOrigin());
						AnnotationPanelController.InstanceHolder.INSTANCE
								.setPoiObject(poi);
						dispatchPoi(poi);
					}
					break;
				}

			}

		};
	}

	@Override
	public Point getTop() {
		// Read from a fresh empty Rect, so this inset is zero, like the other three below.
		Rect statusFrame = new Rect();
		return new Point(statusFrame.right, statusFrame.bottom
				- statusFrame.top);
	}

	@Override
	public Point getLeft() {
		return new Point(0, 0);
	}

	@Override
	public Point getRight() {
		return new Point(0, 0);
	}

	@Override
	public Point getButton() {
		return new Point(0, 0);
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		// A new provider is made on each call; weak references let the viewer and title be
		// collected while the shifter still holds the provider.
		return new MapRectProvider(this, titleViewer);
	}

	private class MapRectProvider implements ViewAlignmentShifter.RectProvider {

		private WeakReference<MapPoisViewer> viewerRef;
		private WeakReference<TitleViewer> titleRef;

		private MapRectProvider(MapPoisViewer pois, TitleViewer title) {
			viewerRef = new WeakReference<MapPoisViewer>(pois);
			titleRef = new WeakReference<TitleViewer>(title);
		}

		@Override
		public Rect getRect() {
			// Returns null once either reference has been cleared.
			MapPoisViewer pois = viewerRef.get();
			TitleViewer titleViewer = titleRef.get();
			if (pois == null || titleViewer == null) {
				return null;
			}
			Rect pageRect = new Rect();
			Rect rect = new Rect();
			pois.getContentView().getGlobalVisibleRect(pageRect);
			rect.set(pageRect);
			// Landscape keeps only the area to the right of the page; portrait keeps the area
			// below the title bar, reusing pageRect for the title's rect.
			if (pois.isNotPortrait()) {
				// 横向
				rect.left = pageRect.right;
			} else {
				// 纵向
				titleViewer.getContentView().getGlobalVisibleRect(pageRect);
				rect.top = pageRect.bottom;
			}
			AnnotationPanelViewer annotationPanelViewer = BasicManager
					.getInstance().getViewer(AnnotationPanelViewer.class);
			View view = null;
			if (annotationPanelViewer != null) {
				view = annotationPanelViewer.getContentView();
			}
			boolean isShow = AnnotationPanelController.InstanceHolder.INSTANCE
					.isBubbleShowing();
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> , before result = " + rect
						+ ", annotationPanelView = " + view
						+ ", showAnnotationPanel = " + isShow);
			}
			// A visible bubble trims the rect further. Example: page (0,0,1080,1920) with the
			// title bottom at 150 gives (0,150,1080,1920); a panel top at 1500 then gives
			// (0,150,1080,1500).
			if (view != null) {
				view.getGlobalVisibleRect(pageRect);
				if (isShow) {
					if (annotationPanelViewer.isNotPortrait()) {
						// 横向
						rect.left = pageRect.right;
					} else {
						// 纵向
						rect.bottom = pageRect.top;
					}
				}
			}
			// Insets from the four corner methods are applied last.
			rect.left += getLeft().x;
			rect.top += getTop().y;
			rect.right -= getRight().x;
			rect.bottom -= getButton().y;
			return rect;
		}

	}

	// One-shot fit: it acts only while the outer shifterListener is set and nulls it after
	// starting the animation, so later shifter events do nothing.
	private class MapRectListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {

		private final Rect mapRect;

		public MapRectListener(Rect rect) {
			mapRect = rect;
		}

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
			if (MapPoisViewer.this.shifterListener != null) {
				final Rect rect = getMapRectProvider().getRect();
				// The screen rect is shrunk before the poi bounds are fitted into it.
				ViewRectUtil.shrinkRect(rect);
				if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
					Log.d(LogTag.UI_POIS, " -->> , this = " + this
							+ ", mapRect = " + mapRect + ", screenRect = "
							+ rect);
				}
				mapController
						.beginAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {

							@Override
							public void onEvent(MapAnimationEventInfo event) {
								switch (event.getEvent()) {
								case START:
									if (Log.isLoggable(LogTag.UI_POIS,
											Log.VERBOSE)) {
										Log.d(LogTag.UI_POIS, " -->> , this = "
												+ this + ", mapRect = "
												+ mapRect + ", screenRect = "
												+ rect);
									}
									// At animation start the camera is set to elevation 90 and the
									// poi bounds are fitted into the screen rect; at the end
									// keepFit is set, so a later rotation refits.
									mapController.setElevation(90.0f);
									mapController.fitWorldAreaToRect(mapRect,
											rect);
									break;
								case END:
									setKeepFit(true);
									break;
								}
							}
						});
				MapPoisViewer.this.shifterListener = null;
			}
		}
	};

	@Override
	public void hideBottomMenu() {
	}

	@Override
	public View getView() {
		return titleViewer.getContentView();
	}

	@Override
	public MapPoisPage.MapPoisPageData getPageData() {
		// Assumes the page always supplies MapPoisPageData.
		return (MapPoisPage.MapPoisPageData) super.getPageData();
	}

	public boolean isKeepFit() {
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.ds(LogTag.UI_POIS, " -->> , this = " + this + ", keepFit = "
					+ keepFit);
		}
		return keepFit;
	}

	public void setKeepFit(boolean keepFit) {
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.ds(LogTag.UI_POIS, " -->> , this = " + this + ", keepFit = "
					+ keepFit);
		}
		this.keepFit = keepFit;
	}

	/*
	 * (non-Javadoc)
	 * @see com.valmetec.android.anno.AnnotationReader#getAnnotation(java.lang
	 * .Class)
	 */
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Every lookup is answered by the aspect's findAnnotation through a delegate that is
		// created once.
		if (annotationReader == null) {
			annotationReader = MapPoisViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ellaza.android.mapbarmap.core.listener.InjectViewListener#injectView
	 * ()
	 */
	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one lazily created injector.
		if (viewInjector == null) {
			viewInjector = MapPoisViewerAspect.getInstance()
					.createViewInjector(this);
		}
		viewInjector.injectView();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ellaza.android.mapbarmap.core.listener.InjectViewListener#injectViewToSubViewer
	 * ()
	 */
	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = MapPoisViewerAspect.getInstance()
					.createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

}

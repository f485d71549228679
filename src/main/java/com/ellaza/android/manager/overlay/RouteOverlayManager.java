/*
 * Draws candidate routes as clickable route marks on the main map and keeps a second copy of each
 * route as overlay marks (the auxiliary set). It also adds two-point lines joining the route ends
 * to the first and last destinations, and direction arrows for one route's detail segments.
 * setRoutes and setBackRoutes compare the new routes with the held items by route base id at each
 * position. They then either only restyle the items or clear and rebuild them. routeId picks the
 * highlighted route, and singleMode decides whether the other routes are hidden. Arrows are filled
 * in by a RouteDetailBrowser callback and shown one at a time through selectArrow. Events from
 * main route marks are forwarded to listeners added with addListener.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Color;
import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.Mark;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailBrowser;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.RoutePlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 管理路线绘制对象
 */

public class RouteOverlayManager {

	private PoiOverlayManager naviController = PoiOverlayManager.getInstance();
	private MapManager mapManager = MapManager.getInstance();
	/*
	 * 起点与终点的延长线
	 */
	private StartExtensionLine startExtensionLine;

	/**
	 * Like startExtensionLine, it is recreated in setRoutes when the route set changes and removed
	 * in clearRoutes.
	 */
	private EndExtensionLine endExtensionLine;

	/**
	 * Main-map items in the order of the routeInfos given to setRoutes. isSameRoutes compares by
	 * position, so order matters.
	 */
	private ArrayList<RouteItem> routeItems = new ArrayList<RouteItem>();
	/**
	 * Auxiliary copies added with addOverlayMark. They share the RouteItem type but never get the
	 * event listener, so their events are not forwarded.
	 */
	private ArrayList<RouteItem> backRouteItems = new ArrayList<RouteOverlayManager.RouteItem>();
	/**
	 * Arrows for the route last passed to loadArrowOverlays. While the list is non-empty, further
	 * loads return at once until clearArrows empties it.
	 */
	private ArrayList<ArrowOverlay> arrowOverlays = new ArrayList<ArrowOverlay>();
	/**
	 * Route id to highlight, together with singleMode. Both are kept so setRoutes can skip a call
	 * that changes nothing and addRoute can style new items like the existing ones.
	 */
	private long routeId;
	private boolean singleMode;

	private WeakGenericListeners<ManagedMarkEventInfo> listeners = new WeakGenericListeners<ManagedMarkEventInfo>();
	private Listener.GenericListener<ManagedMarkEventInfo> eventListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
		@Override
		public void onEvent(ManagedMarkEventInfo eventInfo) {
			if (listeners != null) {
				listeners.conveyEvent(eventInfo);
			}
		}
	};

	/**
	 * 判断两组routes是否相同
	 */
	private boolean isSameRoutes(ArrayList<RouteItem> routeItems2,
			RouteInfo2[] routeInfos) {
		// True only when the lengths match and the route base id agrees at every index. For
		// example, held ids [7, 9] against new ids [9, 7] fail at i = 0, so the same routes in
		// another order count as different. Two empty collections count as the same.
		boolean result = false;
		int len = routeInfos.length;
		int len2 = routeItems2.size();
		if (len == len2) {
			result = true;
			for (int i = 0; i < len; i++) {
				RouteItem routeItem = routeItems2.get(i);
				RouteInfo2 routeInfo = routeInfos[i];
				if (routeItem.getOrigin().getRouteBaseId() == routeInfo
						.getRouteBaseId()) {
					continue;
				} else {
					result = false;
					break;
				}
			}
		}
		if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ROUTE, " -->> , result = " + result);
		}
		return result;
	}

	/**
	 * Holder idiom: the single instance is created on the first getInstance call.
	 */
	public static class RouteOverlayManagerHolder {
		private static final RouteOverlayManager instance = new RouteOverlayManager();
	}

	public static RouteOverlayManager getInstance() {
		return RouteOverlayManagerHolder.instance;
	}

	private RouteOverlayManager() {
	}

	public void addListener(Listener.GenericListener<ManagedMarkEventInfo> l) {
		listeners.add(l);
	}

	/**
	 * Adds one route to both sets: the main item with the event listener, and an auxiliary copy as
	 * an overlay mark. Each is styled with the stored routeId and singleMode so its highlight and
	 * visibility match the routes already shown.
	 */
	public void addRoute(RouteInfo2 routeInfo) {
		RouteItem item = new RouteItem(routeInfo);
		item.setListener(eventListener);
		int index = routeItems.size() - 1;
		item.setIndex(index);
		routeItems.add(item);
		naviController.addMark(item);
		updateRouteState(item, this.routeId, singleMode);

		// 辅助路线
		RouteItem item2 = new RouteItem(routeInfo);
		item2.setIndex(routeItems.size() - 1);
		backRouteItems.add(item2);
		naviController.addOverlayMark(item2);
		updateRouteState(item2, this.routeId, singleMode);
	}

	/**
	 * 清除主路线及延长线
	 */
	public void clearRoutes() {
		// Extension lines and items are removed only when route items exist. Auxiliary routes and
		// arrows are left to clearBackRoutes and clearArrows.
		if (routeItems.size() > 0) {
			naviController.removeMarkFromMap(startExtensionLine);
			startExtensionLine = null;
			naviController.removeMarkFromMap(endExtensionLine);
			endExtensionLine = null;
			for (RouteItem routeItem : routeItems) {
				naviController.removeMarkFromMap(routeItem);
			}
			routeItems.clear();
		}
	}

	/**
	 * 清除Arrow图标
	 */
	public void clearArrows() {
		// Arrows are plain map overlays, so they are removed through mapManager rather than the
		// mark manager. Emptying the list lets loadArrowOverlays build new ones.
		for (ArrowOverlay arrowOverlay : arrowOverlays) {
			mapManager.removeOverlay(arrowOverlay);
		}
		arrowOverlays.clear();
	}

	/**
	 * 移除辅助路线
	 */
	public void clearBackRoutes() {
		// Uses removeMark to match the addOverlayMark used for auxiliary items.
		if (backRouteItems.size() > 0) {
			for (RouteItem routeItem : backRouteItems) {
				naviController.removeMark(routeItem);
			}
			backRouteItems.clear();
		}
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller alter what this manager
	 * tracks.
	 */
	public List<RouteItem> getRouteItems() {
		return routeItems;
	}

	/**
	 * 箭头加载完成后要显示的箭头序号
	 */
	int selectedArrowIndex = 0;

	/**
	 * 加载箭头包
	 * 
	 * @param routeInfo
	 */
	public void loadArrowOverlays(RouteInfo2 routeInfo) {
		// Loads arrows only once. A second call, even for another route, returns until clearArrows
		// has emptied the list.
		if (arrowOverlays != null && arrowOverlays.size() > 0) {
			return;
		}

		final RouteBase routeBase = routeInfo.getRouteBase();
		final RouteDetailBrowser browser = new RouteDetailBrowser(routeBase);
		// The listener is registered before loadMore at the end of this method, so it receives the
		// result of that load.
		browser.addRouteDetailBrowserLoadedListener(new RouteDetailBrowser.RouteDetailBrowserLoadedListener() {

			@Override
			public void onRouteDetailBrowserLoaded(int beforeLoadedNum,
					int newLoadedNum, boolean mayHasMore) {
				// 获得加载的项
				int num = browser.getLoadedDetailItemNumber();
				if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
					Log.i(LogTag.ROUTE, " -->> , this = " + this + ", num = "
							+ num + ", beforeLoadedNum = " + beforeLoadedNum
							+ ", newLoadedNum = " + newLoadedNum
							+ ", mayHasMore = " + mayHasMore);
				}
				List<Point> totalNavLinePoints = new ArrayList<Point>();
				// Each sub-description item becomes one arrow made from the fine points of its
				// segments, from startSegIndex up to but not including endSegIndex. For example, 3
				// and 5 gather segments 3 and 4. Detail items without sub-items add no arrows.
				for (int i = 0; i < num; i++) {
					RouteDetailItem item = browser.getDetailItemAtIndex(i);
					if (item.subRouteDescriptionItems == null) {
						continue;
					}
					for (RouteDetailItem item1 : item.subRouteDescriptionItems) {
						int start = item1.startSegIndex;
						int end = item1.endSegIndex;
						while (start < end) {
							totalNavLinePoints.addAll(Arrays
									.asList(routeBase.getSegmentFinePoints(start)));
							start++;
						}
						// 绘制arrowOverlay
						Point[] navLinePoints = new Point[totalNavLinePoints
								.size()];
						totalNavLinePoints.toArray(navLinePoints);
						ArrowOverlay arrow = new ArrowOverlay(navLinePoints);
						// styleArrow leaves every arrow hidden; only the one at selectedArrowIndex
						// is shown below.
						styleArrow(arrow);
						arrowOverlays.add(arrow);
						mapManager.addOverlay(arrow);
						// Cleared so the next sub-item's arrow holds only its own points.
						totalNavLinePoints.clear();
					}
				}
				// 设置箭头选中
				if (selectedArrowIndex < arrowOverlays.size()) {
					arrowOverlays.get(selectedArrowIndex).setHidden(false);
				}
				// 在主线程队列中释放
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						browser.release();

						if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
							Log.i(LogTag.ENGINE_RELEASE, " -->> , this = "
									+ this + ", routeDetailBrowser.destroy");
						}
					}
				});
			}
		});
		// Starts loading with a count of 1000; the arrows are built in the callback above.
		browser.loadMore(1000);
	}

	/**
	 * 属性设置
	 * 
	 * @param arrowOverlay
	 */
	private void styleArrow(ArrowOverlay arrowOverlay) {
		// Arrows go on layer 0, start hidden, and get z-level 1000000, which is numerically above
		// the 26900 to 27300 values used by the route marks.
		arrowOverlay.setLayer(0);
		arrowOverlay.setWidth(LayoutUtils.getPxByDimens(R.dimen.OM19));
		arrowOverlay.setColor(LayoutUtils.getColorById(R.color.FC9));
		arrowOverlay.setHidden(true);
		arrowOverlay.setZLevel(1000000);
	}

	/**
	 * 属性设置
	 * 
	 * @param routeItem
	 * @param isTarget
	 */
	private void styleRouteItem(RouteItem routeItem, boolean isTarget) {
		// The target route is brought to the top of the renderer with z-level 27000, and the
		// others get 26900. During walking navigation every route uses the "walk" style class, so
		// only the z-order separates the target from the rest.
		RouteOverlay routeOverlay = routeItem.getRouteOverlay();
		if (isTarget) {
			mapManager.getRenderer().bringOverlayToTop(routeOverlay);
			routeOverlay.selectStyleClass(NaviStatus.NAVI_WALK.isActive() ? 
					"walk" : "DEFAULT");
			routeOverlay.setZLevel(27000);
		} else {
			routeOverlay.selectStyleClass(NaviStatus.NAVI_WALK.isActive() ? 
					"walk" : "weaker");
			routeOverlay.setZLevel(26900);
		}
	}

	private void updateRouteState(RouteItem routeItem, long routeId,
			boolean singleMode) {
		// 设置当前要显示的路径的样式
		RouteInfo2 routeInfo2 = routeItem.getOrigin();
		// A route is the target when its base id equals routeId. In single mode only the target
		// stays visible: routeId 9 with items of ids 7 and 9 hides 7 and shows 9. Otherwise every
		// route is shown and only the style differs.
		boolean target = routeInfo2.getRouteBaseId() == routeId;
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , target = " + target);
		}
		styleRouteItem(routeItem, target);
		
		if (singleMode) {
			routeItem.setHidden(!target);
		} else {
			routeItem.setHidden(false);
		}
	}

	/**
	 * 代表一条路线的标注
	 */
	public static class RouteItem extends CommonMark<RouteInfo2> {
		private int index = 0;

		public RouteItem(RouteInfo2 routeInfo2) {
			super(routeInfo2);
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public void createOverlay() {
			// Each time an overlay is built, TMC colours on the route base are turned off during
			// walking navigation and on otherwise. The overlay uses the map's shared route style
			// loader.
			RouteOverlay routeOverlay = new RouteOverlay(getOrigin()
					.getRouteBase());
			getOrigin().getRouteBase().enableTmcColors(
					!NaviStatus.NAVI_WALK.isActive());
			routeOverlay.setStyleLoader(MapManager.getInstance().getRouteStyleLoader());
			routeOverlay.setClickable(true);
			routeOverlay.setLayer(0);
			routeOverlay.enableHighlighted(true);
			bindRouteOverlay(routeOverlay);
		}

		@Override
		public int getZLevel() {
			return 26900;
		}
	}
	
	/**
	 * 每条路线的选中状态Arrow
	 * 
	 * @param index
	 */
	public void selectArrow(int index) {
		// With no arrows loaded yet, the index is only remembered and applied when loading ends.
		if (arrowOverlays == null || arrowOverlays.size() == 0) {
			selectedArrowIndex = index;
			return;
		}
		// 序号超出范围时隐藏最后一个箭头
		if (index >= arrowOverlays.size()) {
			arrowOverlays.get(arrowOverlays.size() - 1).setHidden(true);
			return;
		}
		// 隐藏第一个
		if (index != 0) {
			arrowOverlays.get(0).setHidden(true);
		}
		// 隐藏相邻的箭头
		if (arrowOverlays.size() > 1) {
			// 判断是否为两端
			if (index == 0) {
				arrowOverlays.get(index + 1).setHidden(true);
			} else if (index == arrowOverlays.size() - 1){
				arrowOverlays.get(index - 1).setHidden(true);
			} else {
				arrowOverlays.get(index - 1).setHidden(true);
				arrowOverlays.get(index + 1).setHidden(true);
			}
		}
		// 可见
		arrowOverlays.get(index).setHidden(false);
	}

	/**
	 * 路线终点到最后一个目的地的延长线
	 */
	private class EndExtensionLine extends CommonMark<String> {

		public EndExtensionLine(String tag) {
			super(tag);
		}

		@Override
		public void createOverlay() {
			// Joins the last shape point of the first route item to the display position of the
			// plan's last destination. It reads routeItems.get(0), so it may only be built while
			// routeItems is non-empty.
			Point[] points = new Point[2];
			RouteItem item = routeItems.get(0);
			RouteInfo2 routeInfo2 = item.getOrigin();
			points[0] = routeInfo2.getRouteBase().getLastShapePoint();
			RoutePlan routePlan = routeInfo2.getRoutePlan();
			points[1] = routePlan.getDestination(routePlan
					.getDestinationNum() - 1).displayPos;
			PolylineOverlay polyline = new PolylineOverlay(points, false);
			polyline.setColor(Color.parseColor("#FF42A596"));
			polyline.setStrokeStyle(5);
			polyline.setWidth(CommonMark.scale * 2.0F);
			polyline.setLayer(0);
			bindPolylineOverlay(polyline);
		}

		@Override
		public int getZLevel() {
			return 27100;
		}
	}

	/**
	 * 路线起点到第一个目的地的延长线
	 */
	private class StartExtensionLine extends CommonMark<String> {

		public StartExtensionLine(String tag) {
			super(tag);
		}

		@Override
		public void createOverlay() {
			// Joins the first shape point of the first route item to the display position of
			// destination 0. Like the end line, it needs a non-empty routeItems.
			Point[] points = new Point[2];
			RouteItem item = routeItems.get(0);
			RouteInfo2 routeInfo2 = item.getOrigin();
			points[0] = routeInfo2.getRouteBase().getFirstShapePoint();
			RoutePlan routePlan = routeInfo2.getRoutePlan();
			points[1] = routePlan.getDestination(0).displayPos;
			PolylineOverlay polyline = new PolylineOverlay(points, false);
			polyline.setColor(Color.parseColor("#FF42A596"));
			polyline.setStrokeStyle(5);
			polyline.setWidth(CommonMark.scale * 2.0F);
			polyline.setLayer(0);
			bindPolylineOverlay(polyline);
		}

		@Override
		public int getZLevel() {
			return 27100;
		}
	}

	/**
	 * 收集已绘制的路线覆盖物，并只高亮当前路线
	 */
	private List<RouteOverlay> collectRouteOverlays() {
		// Returns null, not an empty list, when there is no current route, no route items, or no
		// item whose mark is a RouteOverlay. As a side effect, it highlights only the overlay
		// whose route base is the same object as the current route's, compared by reference.
		List<RouteOverlay> arrayList = null;
		RouteInfo2 routeInfo2 = NaviManager.getInstance().getCurrentRoute();
		// 路线数据为空
		if (routeInfo2 == null) {
			return null;
		}

		List<RouteItem> routeOverlays = getInstance().getRouteItems();
		if (routeOverlays == null || routeOverlays.size() <= 0) {
			return null;
		}

		for (int i = 0; i < routeOverlays.size(); i++) {
			Mark mark = routeOverlays.get(i).getMark();
			if (mark instanceof RouteOverlay) {
				if (arrayList == null) {
					arrayList = new ArrayList<RouteOverlay>();
				}
				RouteOverlay overlay = (RouteOverlay) mark;
				arrayList.add(overlay);
				if (routeInfo2.getRouteBase() == overlay.getRouteBase()) {
					overlay.enableHighlighted(true);
				} else {
					overlay.enableHighlighted(false);
				}
			}
		}
		return arrayList;
	}

	public void removeRouteOverlays() {
		// First calls setRouteOverlays with no arguments, then passes all collected overlays when
		// there are any. With no routes, only the empty call is made.
		PoiOverlayManager.getInstance().setRouteOverlays();
		List<RouteOverlay> arrayList = collectRouteOverlays();
		if (arrayList != null && arrayList.size() > 0) {
			RouteOverlay[] routeOverays = new RouteOverlay[arrayList.size()];
			arrayList.toArray(routeOverays);
			PoiOverlayManager.getInstance().setRouteOverlays(routeOverays);
		}
	}

	public void removeRoute(RouteInfo2 routeInfo) {
		// 主路线
		int index = 0;
		// Removes every item whose base id matches, using the iterator so removal inside the loop
		// is allowed. Each remaining item gets its index from the loop counter; the auxiliary list
		// below is handled the same way.
		for (Iterator<RouteItem> iterator = routeItems.iterator(); iterator
				.hasNext();) {
			index++;
			RouteItem item = iterator.next();
			if (item.getOrigin().getRouteBaseId() == routeInfo
					.getRouteBaseId()) {
				iterator.remove();
				naviController.removeMarkFromMap(item);
			} else {
				item.setIndex(index);
			}
		}

		// 副路线
		index = 0;
		for (Iterator<RouteItem> iterator = backRouteItems.iterator(); iterator
				.hasNext();) {
			index++;
			RouteItem item = iterator.next();
			if (item.getOrigin().getRouteBaseId() == routeInfo
					.getRouteBaseId()) {
				iterator.remove();
				naviController.removeMark(item);
			} else {
				item.setIndex(index);
			}
		}

	}

	/**
	 * 绘制路线
	 * 
	 * @param routeInfos
	 * @param routeId
	 * @param singleMode
	 */
	public void setRoutes(RouteInfo2[] routeInfos, long routeId,
			boolean singleMode) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			String routeInfoStr = Arrays.toString(routeInfos);
			Log.i(LogTag.ROUTE, " -->> , routeId = " + routeId
					+ ", singleMode = " + singleMode + ", routeInfos = "
					+ routeInfoStr);
		}

		// Three outcomes: the same routes with the same routeId and singleMode return at once; the
		// same routes with a changed target or mode are only restyled; different routes are
		// cleared and rebuilt together with the extension lines.
		boolean isSameRoutes = isSameRoutes(routeItems, routeInfos);

		if (isSameRoutes && this.routeId == routeId
				&& this.singleMode == singleMode) {
			return;
		}

		this.routeId = routeId;
		this.singleMode = singleMode;

		if (!isSameRoutes) {
			// 当数据与上次不同时，清空上次的数据，重新创建
			clearRoutes();

			for (int i = 0; i < routeInfos.length; i++) {
				RouteInfo2 routeInfo2 = routeInfos[i];
				RouteItem item = new RouteItem(routeInfo2);
				item.setListener(eventListener);
				item.setIndex(i);
				routeItems.add(item);
				naviController.addMark(item);
				updateRouteState(item, this.routeId, singleMode);
			}

			// Item 0 gets the target style after the loop whatever routeId is. Its visibility, set
			// by updateRouteState, does not change.
			styleRouteItem(routeItems.get(0), true);

			// The extension lines are created only after routeItems is filled, because their
			// createOverlay reads routeItems.get(0).
			if (startExtensionLine != null) {
				naviController.removeMarkFromMap(startExtensionLine);
			}
			startExtensionLine = new StartExtensionLine("起点延长线");
			naviController.addMark(startExtensionLine);
			
			if (endExtensionLine != null) {
				naviController.removeMarkFromMap(endExtensionLine);
			}
			endExtensionLine = new EndExtensionLine("终点延长线");
			naviController.addMark(endExtensionLine);
		} else {
			for (RouteItem item : routeItems) {
				updateRouteState(item, this.routeId, singleMode);
			}
		}
	}

	public void setBackRoutes(RouteInfo2[] routeInfos, long routeId) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			int len = routeInfos.length;
			Log.d(LogTag.NAVI, " -->> , this = " + this + ", routeInfos = "
					+ len);
		}

		// Compares against backRouteItems only. The singleMode used here is the field last set by
		// setRoutes, and this call does not store routeId.
		boolean isSameRoutes = isSameRoutes(backRouteItems, routeInfos);
		if (!isSameRoutes) {
			// 当数据与上次不同时，清空上次的数据，重新创建
			clearBackRoutes();
			for (int i = 0; i < routeInfos.length; i++) {
				RouteInfo2 routeInfo2 = routeInfos[i];
				RouteItem item = new RouteItem(routeInfo2);
				item.setIndex(i);
				backRouteItems.add(item);
				naviController.addOverlayMark(item);
				updateRouteState(item, routeId, singleMode);
			}
		} else {
			for (RouteItem item : backRouteItems) {
				updateRouteState(item, routeId, singleMode);
			}
		}
	}
}

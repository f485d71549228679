/*
 * Holds the outcome of one route calculation event and turns engine routes into RouteInfo2 objects
 * for the app. A result arrives as a RouteCollection, as a single RouteBase, or as engine error
 * info, and a local error code can be set on top. buildRouteInfo copies a route's summary values
 * at once, then starts two asynchronous loads: route details and vehicle restrictions. Their
 * callbacks fill the same RouteInfo2 later and post cycle events. getErrCode and getTip check the
 * local error code before the engine's code.
 */
package com.ellaza.android.manager;

import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RouteInfo2.RouteSectionInfo;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.CityRestriction;
import com.ellaza.navi.EnrouteRestrictionBrowser;
import com.ellaza.navi.RestrictionItem;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouteDetailBrowser;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.RouterErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class RouteEventInfo extends BaseEventInfo<RouteEventType> {
	/**
	 * Local failure codes, stored through setErrorCode and checked by getErrCode and getTip before
	 * routerErrorInfo.
	 */
	public static final int ERR_START_INVALID = 100;
	public static final int ERR_VIA_INVALID = 101;
	public static final int ERR_END_INVALID = 102;
	public static final int ERR_CALC_FAILED = 103;
	/**
	 * Cache of built routes: getRoutes fills it lazily from routeCollection, and setRouteBase sets
	 * it to one element.
	 */
	private RouteInfo2[] routes;
	private RouteCollection routeCollection;
	private RouteBase routeBase;
	private RouterErrorInfo routerErrorInfo;
	private RoutePoisInfo routePoisInfo;
	
	/**
	 * -1 means no local code is set, so both getErrCode and getTip fall back to
	 * routerErrorInfo.errCode.
	 */
	private int errorCode = -1;
	private NaviConfig naviConfig;
	/**
	 * The listener does all the work. Each time it fires, it rebuilds the detail list, sections
	 * and guide points from index 0 over every item loaded so far. It then stores them on
	 * routeInfo and notifies listeners.
	 */
	private static void loadRouteDetails(final RouteBase routeBase,final RouteInfo2 routeInfo) {
		final RouteDetailBrowser routeDetailBrowser = new RouteDetailBrowser(routeBase);
		routeDetailBrowser.addRouteDetailBrowserLoadedListener(new RouteDetailBrowser.RouteDetailBrowserLoadedListener() {
			
			@Override
			public void onRouteDetailBrowserLoaded(int beforeLoadedNum, int newLoadedNum, boolean hasMore) {
				final int count = routeDetailBrowser.getLoadedDetailItemNumber();
				if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)){
					Log.i(LogTag.ROUTE, " -->> , this = "+this+", num = "+count+", beforeLoadedNum = "+beforeLoadedNum+", newLoadedNum = "+newLoadedNum+", mayHasMore = "+hasMore);
				}
				
				// segId counts sub-items in order across all top-level items and is stored through
				// setDistance, so that field holds a running index. Example: item A with 2
				// sub-items and item B with 1 gives 0, 1, 2.
				int segId = 0;
				
				ArrayList<RouteDetailItem> routeDetailItemList = new ArrayList<RouteDetailItem>();
				ArrayList<RouteSectionInfo> routeSection = new ArrayList<RouteSectionInfo>();
				ArrayList<Point> guidePoints = new ArrayList<Point>();
				for (int i = 0; i < count; i++) {
					final RouteDetailItem detailItem = routeDetailBrowser.getDetailItemAtIndex(i);
					logDetailItem(detailItem, this);
					routeDetailItemList.add(detailItem);
					// Only sub-items become sections and guide points; top-level items go only
					// into the detail list, and a null sub-item array is skipped.
					for (int j = 0; detailItem.subRouteDescriptionItems != null && j < detailItem.subRouteDescriptionItems.length; j++) {
						final RouteDetailItem subdetailItem = detailItem.subRouteDescriptionItems[j];
						logSubDetailItem(subdetailItem, this);
						// 途经点名称替换描述中的占位符
						String viaPoiName = getViaPoiName(subdetailItem.wayPointIndex);
						if(!TextUtils.isEmpty(viaPoiName)&&!TextUtils.isEmpty(subdetailItem.description)){
							subdetailItem.description = subdetailItem.description.replace("{0}",
								viaPoiName);
						}
						
						RouteSectionInfo sr=new RouteSectionInfo(subdetailItem.iconId, subdetailItem.description);
						sr.setDistance(segId++);
						
						// Use the first fine point of the sub-item's starting segment, or the
						// item's own position when that segment has no points. This keeps
						// routeSection and guidePoints the same length and in the same order.
						Point[] points = routeBase.getSegmentFinePoints(subdetailItem.startSegIndex);
						if (points != null && points.length > 0) {
							sr.setPoint(points[0]);	
							guidePoints.add(points[0]);
						}else{
							sr.setPoint(subdetailItem.position);	
							guidePoints.add(subdetailItem.position);
						}
						routeSection.add(sr);
					}
				}
				// pointNum gets the number of top-level items, not the number of sub-items.
				routeInfo.setPointNum(count);
				routeInfo.setDetailItems(routeDetailItemList);
				routeInfo.setSections(routeSection);
				routeInfo.setState(1);
				routeInfo.setGuidePoints(guidePoints);
				
				// Sent after every setter has run, so handlers of this event see a filled
				// RouteInfo2.
				EventManager.getInstance().sendToCycle(R.id.event_navi_segment_filled);
				
				// Release is posted to the global handler, not done inside the browser's own
				// callback.
				GlobalUtil.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						// 释放
						routeDetailBrowser.release();
						if(Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)){
							Log.i(LogTag.ENGINE_RELEASE, " -->> , this = "+this+", routeDetailBrowser.destroy");
						}
					}
				});
			}
		});
		routeDetailBrowser.loadMore(1000);
	}
	
	/**
	 * Read once when the class loads; if it is empty, the browser keeps its own URL.
	 */
	static private String restrictionUrl = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_ROUTE_RESTRICATION);
	
	private static void loadRestrictions(final RouteBase routeBase, final RouteInfo2 routeInfo) {
		// Restrictions load only when a row matches commoncar='1' and routeStyleSettingThree is
		// on. Otherwise no restriction event is sent at all, not even the hide event.
		Object mCurrentVehicleItem = UserCarProviderUtil.getDataBySelection(GlobalUtil.getContext(), "commoncar='1'");
		if (mCurrentVehicleItem != null && SettingsPreferences.routeStyleSettingThree.get()) {
			final EnrouteRestrictionBrowser restrictionBrowser = new EnrouteRestrictionBrowser(routeBase);
			if (!TextUtils.isEmpty(restrictionUrl)) {
				restrictionBrowser.setUrl(restrictionUrl);
			}
			restrictionBrowser.setEventHandler(new EnrouteRestrictionBrowser.EventHandler() {
				@Override
				public void onMoreItemsLoaded() {
					ArrayList<CityRestriction> cityRestrictions = restrictionBrowser.getCityRestrictions();
					boolean available = false;
					if (cityRestrictions != null) {
						// Each city's item list is filtered in place down to the items that
						// restrict the current vehicle. A city whose items all get removed stays
						// in the list with an empty item list.
						for (CityRestriction cityRestriction : cityRestrictions) {
							ArrayList<RestrictionItem> restrictionItems = cityRestriction.restrictionItems;
							if (restrictionItems != null) {
								Iterator<RestrictionItem> iterator = restrictionItems.iterator();
								while (iterator.hasNext()) {
									if (!iterator.next().isCurrentVehicleRestricted) {
										iterator.remove();
									} else {
										available = true;
									}
								}
							}
						}
					}
					// Example: two cities, one keeping a restricting item, so the list is stored
					// and an update is sent. With no such item, only the hide event is sent and
					// routeInfo's restrictions are not changed.
					if (available) {
						routeInfo.setCityRestrictions(cityRestrictions);
						EventManager.getInstance().sendToCycle(R.id.event_restriction_data_update);
					} else {
						EventManager.getInstance().sendToCycle(R.id.event_restriction_panel_hide);
					}
					
				}
			});
			restrictionBrowser.requireTruckRegulation(false);
			restrictionBrowser.loadMore();
		}
	}

	/**
	 * Reads via POIs from NaviManager's current POI info, not from the route's own RoutePoisInfo.
	 * Example: index 1 with two via POIs gives the second POI's name; index 1 with one via POI
	 * gives "".
	 */
	private static String getViaPoiName(int wayPointIndex) {
		String viaPoiName = "";
		ArrayList<Poi> viaPois;
		int size;
		if (wayPointIndex != -1) {
			viaPois = NaviManager.getInstance().getRoutePoisInfo().getViaPois();
			size=viaPois != null ? viaPois.size() : 0;
			if (size > 0 && wayPointIndex < size) {
				viaPoiName = viaPois.get(wayPointIndex).getName();
				if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)){
					Log.i(LogTag.ROUTE, " -->> "+", 途经点信息 = "+", wayPointIndex = "+wayPointIndex+", viaPoiName="+viaPoiName);
				}
			}
		}
		return viaPoiName;
	}

	private static void logDetailItem(RouteDetailItem detailItem, Object obj){
		if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)){
			Log.i(LogTag.ROUTE, " -->> , this = "+obj+
					", 一级路线详情 = , description = "+detailItem.description +
					", startSegIndex="+detailItem.startSegIndex+
					", endSegIndex = "+detailItem.endSegIndex+
					", length = "+detailItem.length+
					", position = "+detailItem.position+"，roadName="+detailItem.roadName+"，iconId="+detailItem.iconId);
		}
	}
	
	private static void logSubDetailItem(RouteDetailItem subdetailItem, Object obj){
		if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)){
			Log.i(LogTag.ROUTE, " -->> , this = "+obj+
					", 二级路线详情 = , description = "+subdetailItem.description +
					", startSegIndex="+subdetailItem.startSegIndex+
					", endSegIndex = "+subdetailItem.endSegIndex+
					", length = "+subdetailItem.length+
					", position = "+subdetailItem.position+"，roadName="+subdetailItem.roadName+"，iconId="+subdetailItem.iconId+",wayPointIndex="+subdetailItem.wayPointIndex);
		}
	}

	/**
	 * Summary values are set first, then the detail and restriction loads start, then the box and
	 * segment points are set. The RouteInfo2 is returned before the async loads finish, so
	 * sections and guide points are filled only when event_navi_segment_filled is sent.
	 */
	static RouteInfo2 buildRouteInfo(RoutePoisInfo routePoisInfo, RouteBase routeBase) {
		if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)){
			Log.i(LogTag.ROUTE, " -->> , routeBase.getEstimatedTime() = "+routeBase.getEstimatedTime()+", routeBase = "+routeBase+", routePoisInfo = "+routePoisInfo);
		}
		RouteInfo2 routeInfo = new RouteInfo2(routePoisInfo, routeBase);
		// One Point[] per segment in index order, null entries included, so list positions match
		// segment indexes.
		ArrayList segmentPoints = new ArrayList<>();
		routeInfo.setDescription(routeBase.getDescription());
		routeInfo.setLength(routeBase.getLength());
		routeInfo.setJamLength(routeBase.getLengthByTmcState(3));
		routeInfo.setTollCharge(routeBase.getTollCharge());
		routeInfo.setRouteTips(routeBase.getRouteTrait(0));
		routeInfo.setTrafficLightNumber(routeBase.getTrafficLightNumber());
		routeInfo.setEstimateTime(routeBase.getEstimatedTime());
		routeInfo.setSectionNum(routeBase.getSegmentNumber());
		routeInfo.setHasToll(routeBase.hasToll());
		loadRouteDetails(routeBase, routeInfo);
		loadRestrictions(routeBase, routeInfo);
		routeInfo.setRect(routeBase.getBoundingBox());
		int segmentNumber = routeBase.getSegmentNumber();
		// The end point ends as the last point of the last segment that has points; if no segment
		// has points, setEndPoint is never called.
		for (int i = 0; i < segmentNumber; i++) {
			Point[] points = routeBase.getSegmentFinePoints(i);
			segmentPoints.add(points);
			// 最终保留最后一段的末点
			if (points != null && points.length > 0) {
				routeInfo.setEndPoint(points[points.length - 1]);
			}
		}
		routeInfo.setRoutePointGroups(segmentPoints);
		return routeInfo;
	}
	
	/**
	 * 获取nulable的naviConfig.
	 * 
	 * @return the nullableNaviConfig 有可能为空，需手动判空
	 */
	@Nullable
	public NaviConfig getNaviConfig() {
		return this.naviConfig;
	}
	
	RouteBase getRouteBase() {
		return routeBase;
	}

	RouteCollection getRouteCollection() {
		return routeCollection;
	}

	public RoutePoisInfo getRoutePoisInfo() {
		return routePoisInfo;
	}

	/**
	 * A local code set through setErrorCode takes precedence over the engine's code.
	 */
	public int getErrCode() {
		if (errorCode != -1)
			return errorCode;
		return routerErrorInfo.errCode;
	}

	/**
	 * Routes are built at most once while the cache is non-null. This matters because each build
	 * starts new detail and restriction loads. If setRouteBase filled the cache first,
	 * routeCollection is not used here.
	 */
	public RouteInfo2[] getRoutes() {
		if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)){
			Log.is(LogTag.ROUTE, " -->>  getRoutes ");
		}
		if(routes == null && routeCollection != null){
			int curRouteBaseNum = routeCollection.num;
			// An empty collection is treated as an error instead of producing an empty array.
			if(curRouteBaseNum <= 0){
				throw new RuntimeException("routeCollection num is "+routeCollection.num);
			}
			routes = new RouteInfo2[curRouteBaseNum];
			for(int index = 0; index < routeCollection.num; index++){
				RouteInfo2 routeInfo = buildRouteInfo(getRoutePoisInfo(), routeCollection.routes[index]);
				routes[index] = routeInfo;
				if(Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)){
					Log.i(LogTag.ENGINE_RELEASE, " -->> , this = "+this+", routes = "+routes[index].getRouteBase().getLength());
				}
			}
		}
		return routes;
	}
	
	/**
	 * Returns null for any event other than CANCELLED and FAILED.
	 */
	public String getTip() {
		String result = null;
		switch (getEvent()) {
		case CANCELLED:
			result = "取消算路";
			break;
		case FAILED:
			// A local code always ends the FAILED case here. Values other than the four ERR_
			// constants leave result null.
			if (errorCode != -1) {
				switch (errorCode) {
				case ERR_START_INVALID:
					result = "算路失败，起点不可用";
					break;
				case ERR_VIA_INVALID:
					result = "算路失败，途经点不可用";
					break;
				case ERR_END_INVALID:
					result = "算路失败，终点不可用";
					break;
				case ERR_CALC_FAILED:
					result = "路线计算失败";
					break;
				}
				break;
			}
			// Engine codes 1 to 18 map to fixed messages; any other code gives the generic text
			// followed by the number, e.g. 42 gives "错误码:42".
			switch (routerErrorInfo.errCode) {
			case 1:
				result = "起终点太近啦";
				break;
			case 2:
				result = "起点附近未找到路线或无起点省份数据";
				break;
			case 3:
				result = "终点附近未找到路线";
				break;
			case 4:
				result = "终点不可用，请重新设置终点";
				break;
			case 5:
				result = "请下载离线数据";
				break;
			case 6:
				result = "内存不足";
				break;
			case 7:
				result = "网络连接错误";
				break;
			case 8:
				result = "请下载起点省份数据";
				break;
			case 9:
				result = "请下载终点省份数据";
				break;
			case 10:
				result = "请下载途经点省份数据";
				break;
			case 11:
				result = "起点无数据权限";
				break;
			case 12:
				result = "终点无数据权限";
				break;
			case 13:
				result = "途经点无数据权限";
				break;
			case 14:
				result = "请检查更新数据";
				break;
			case 15:
				result = "起点数据有误,请检查更新";
				break;
			case 16:
				result = "终点数据有误,请检查更新";
				break;
			case 17:
				result = "途经点数据有误,请检查更新";
				break;
			case 18:
				result = "请检查基础数据";
				break;
			default:
				result = "错误码:" + routerErrorInfo.errCode;
			}
			break;
		}
		if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)){
			Log.i(LogTag.ROUTE, " -->> , result = "+result);
		}
		return result;
	}

	
	public void setErrorCode(int errCode) {
		this.errorCode = errCode;
	}
	
	public void setNaviConfig(@Nullable NaviConfig naviConfig) {
		this.naviConfig = naviConfig;
	}

	/**
	 * Builds the single route at once from clonePoisInfo of NaviManager's current POI info, not
	 * from this event's routePoisInfo field; routeCollection is left unchanged.
	 */
	void setRouteBase(RouteBase routeBase) {
		this.routeBase = routeBase;
		routes = new RouteInfo2[]{buildRouteInfo(RoutePoisInfo.clonePoisInfo(NaviManager.getInstance().getRoutePoisInfo()), routeBase)};
	}
	
	/**
	 * Clearing routerErrorInfo stops getErrCode and getTip from reporting an earlier engine error.
	 * The routes cache is not reset, and getRoutes only rebuilds while it is null.
	 */
	void setRouteCollection(RouteCollection routeCollection) {
		this.routerErrorInfo = null;
		this.routeCollection = routeCollection;
		if(Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)){
			Log.i(LogTag.ENGINE_RELEASE, " -->> , this = "+this+", 产生新的RouteBase数 = "+routeCollection.num+", routeCollection = "+routeCollection);
		}
	}

	/**
	 * Calls getTip, so building this string also logs the tip and, for FAILED events, reads the
	 * error codes.
	 */
	@Override
	public String toString() {
		return "RouteEventInfo{routes=" + Arrays.toString(routes) + ", routeCollection=" + routeCollection
				+ ", routerErrorInfo=" + routerErrorInfo
				+ ", routePoisInfo=" + routePoisInfo + ", tip='" + getTip() + "'}";
	}

	public void setRoutePoisInfo(RoutePoisInfo mRoutePoisInfo) {
		this.routePoisInfo = mRoutePoisInfo;
	}

	void setRouterErrorInfo(RouterErrorInfo routerErrorInfo) {
		this.routerErrorInfo = routerErrorInfo;
	}

}

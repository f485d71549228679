/*
 * Polls online traffic services on a timer and hands the results to a RoadAnnounceHelper for
 * announcement. Three repeating tasks share one single-thread scheduler. The route-events task
 * queries by the navi info ids of the segments from the current one up to about 10000 of
 * accumulated length ahead. The no-route event and condition tasks query by the recent positions
 * fed in through onLocation. Each successful non-empty reply is converted into front beans and
 * announced, either in full when its cache is empty or together with that cache, and is then
 * appended to a bounded cache in AnnounceCache. Event batches also get map icons in
 * EventMarkCache. Each stop method cancels its task and empties that task's lists and caches.
 */
package com.ellaza.android.manager.announce;

import android.location.Location;

import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import traffic.online.client.core.service.announce.RoadConditionApi;
import traffic.online.client.core.service.announce.TrafficEventApi;
import traffic.online.client.core.service.announce.bean.RoadCondition;
import traffic.online.client.core.service.announce.bean.RoadConditionResult;
import traffic.online.client.core.service.announce.bean.TrafficEvent;
import traffic.online.client.core.service.announce.bean.TrafficEventResult;
import traffic.online.client.core.service.announce.bean.query.LocationQuery;
import traffic.online.client.core.service.announce.bean.query.RouteEventQuery;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.overlay.PositionOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AnnounceRequester {

	/**
	 * 1000 * 10 = 10000, the same value findSegmentEnd compares accumulated segment lengths
	 * against.
	 */
	public static final int DISTANCE_LIMIT = 1000 * 10;

	/**
	 * Receiver of every announcement; created once in the constructor.
	 */
	private RoadAnnounceHelper callback;

	/**
	 * Maps the display bearing to a compass word: exactly 0/360, 90, 180 and 270 give the four
	 * cardinal words, and values strictly between them give the intercardinal ones, e.g. 45 gives
	 * 东北 and 200 gives 西南. Values below 0, above 360, or NaN give an empty string.
	 */
	private String getDirectionText() {
		float directionAngle = PositionOverlayManager.getInstance().getDisplayBearing();
		if (directionAngle == 0F || directionAngle == 360F) {
			return "北";
		} else if (directionAngle == 90F) {
			return "东";
		} else if (directionAngle == 180F) {
			return "南";
		} else if (directionAngle == 270F) {
			return "西";
		} else if (directionAngle > 0F && directionAngle < 90F) {
			return "东北";
		} else if (directionAngle > 90F && directionAngle < 180F) {
			return "东南";
		} else if (directionAngle > 180F && directionAngle < 270F) {
			return "西南";
		} else if (directionAngle > 270F && directionAngle < 360F) {
			return "西北";
		}
		return "";
	}

	/**
	 * A pool of one thread, so the three scheduled tasks never run at the same time as each other.
	 */
	private ScheduledExecutorService scheduler;
	private ScheduledFuture<?> noRouteEventsTask;
	private ScheduledFuture<?> noRouteConditionTask;
	private ScheduledFuture<?> routeEventsTask;
	private List<FrontEventsBean.Content> routeEvents;
	private List<FrontEventsBean.Content> noRouteEvents;
	private List<FrontRoadConditionBean.Content> noRouteConditions;
	/**
	 * Recent-batch histories, null until the first non-empty reply creates them through
	 * orEmptyList; the stop methods pass them to clearList, which accepts null.
	 */
	private LinkedList<List<FrontEventsBean.Content>> routeEventsCache;
	private LinkedList<List<FrontEventsBean.Content>> noRouteEventsCache;
	private LinkedList<List<FrontRoadConditionBean.Content>> noRouteConditionCache;

	/**
	 * Road conditions are polled every 2 minutes; both event tasks use the 5 minute interval on
	 * the next line.
	 */
	private final int roadConditionIntervalMs = 120_000;
	private final int routeEventsIntervalMs = 300_000;

	/**
	 * 获取从当前路段起一定距离内的导航信息id,因为类型是long所以需要先转化为string类型
	 */
	private String[] getRouteInfoIds() {
		NaviDataChangeEventInfo naviInfo = NaviController.InstanceHolder.instance.getNaviInfo();
		// With no navi info the range starts at segment 0.
		int currentIndex = (naviInfo != null) ? naviInfo.getCurrentSegmentIndex() : 0;
		if (Log.isFileLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
			Log.i(LogTag.ANNOUNCE, "当前所处路段的索引--------->" + currentIndex);
		}
		long[] naviInfoIds = NaviController.InstanceHolder.instance.getRouteInfo().getRouteBase().getNaviInfoIds();
		// Yields ids for segments currentIndex..end inclusive, where end comes from
		// findSegmentEnd; the result is null when the route has no ids.
		return toIdStrings(naviInfoIds, currentIndex > 0 ? currentIndex : 0, findSegmentEnd(currentIndex));
	}

	/**
	 * Up to 5 distinct "longitude,latitude" strings, newest last; addLocation and
	 * getRecentLocationPoints both lock this instance around it.
	 */
	private LinkedList<String> recentLocations = new LinkedList<>();

	private synchronized GeoPoint[] getRecentLocationPoints() {
		int size = recentLocations.size();
		GeoPoint[] points = new GeoPoint[size];
		for (int i = 0; i < size; i++) {
			GeoPoint geoPoint = new GeoPoint();
			// Field 0 becomes x (longitude) and field 1 becomes y (latitude), the order onLocation
			// writes them in.
			String[] ss = recentLocations.get(i).split(",");
			geoPoint.setX(Double.valueOf(ss[0]));
			geoPoint.setY(Double.valueOf(ss[1]));
			points[i] = geoPoint;
		}
		return points;
	}

	/**
	 * 将long类型的路段索引转化成String类型
	 */
	private String[] toIdStrings(long[] naviInfoIds, int beginIndex, int endIndex) {
		// The range is inclusive, e.g. begin 3 and end 7 give 5 ids from indices 3 to 7; an empty
		// id array or begin greater than end gives null.
		int size = endIndex - beginIndex + 1;
		if (naviInfoIds == null || naviInfoIds.length == 0 || beginIndex > endIndex) {
			return null;
		}
		String[] idStrings = new String[size];
		for (int i = beginIndex; i <= endIndex; i++) {
			idStrings[i - beginIndex] = String.valueOf(naviInfoIds[i]);
		}
		return idStrings;
	}

	/**
	 * 有路线的事件请求
	 */
	private void requestRouteEvents() {
		if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
			Log.i(LogTag.ANNOUNCE, "有路线事件请求------------------>");
		}
		final String[] routeInfoIds = getRouteInfoIds();
		RouteEventQuery filter = RouteEventQuery.create(null);
		filter.setTags(routeInfoIds);
		filter.setLimit(5);
		filter.setAscending(true);
		TrafficEventApi.queryByRoute(filter, new TrafficEventApi.EventsCallback() {

			@Override
			public void onSuccess(TrafficEventResult result) {
				if (result != null) {
					TrafficEvent[] events = result.getEvents();
					if (events != null && events.length != 0) {
						FrontEventsBean eventsBean = parseEvents(events);
						if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
							Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ", " + " = " + eventsBean.toString());
						}

						// The cache is created on the first non-empty reply, so that batch always
						// goes to announceEventsWithoutCache.
						routeEventsCache = orEmptyList(routeEventsCache);
						routeEvents = eventsBean.getData().getConts();

						// An empty cache means nothing was announced before, so the whole batch is
						// announced; otherwise the helper also gets the earlier batches to compare
						// against.
						if (routeEventsCache.size() == 0) {
							callback.announceEventsWithoutCache(routeEvents);
						} else {
							callback.announceEventsNotInCache(routeEvents, routeEventsCache);
						}

						// The batch is cached only after announcing, so it is not compared against
						// itself. Caching can evict the oldest batch and remove its icons by event
						// id. That runs before the new icons are added, so an id present in both
						// the evicted batch and the new batch keeps its new icon.
						AnnounceCache.addEventToCache(routeEvents, routeEventsCache);
						EventMarkCache.addEventMarks(routeEvents);
					}
				}
			}

			// Failures are ignored; the next scheduled run simply queries again.
			@Override
			public void onError(APIStatus status) {
			}
		});
	}

	/**
	 * 无路线的事件请求
	 */
	private void requestNoRouteEvents() {
		if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
			Log.i(LogTag.ANNOUNCE, "无路线事件请求------------------>");
		}
		// The scheduled task calls this only once at least two positions are held.
		GeoPoint[] recentPoints = getRecentLocationPoints();
		LocationQuery filter = LocationQuery.ofPoints(recentPoints);
		filter.setExact(true);

		TrafficEventApi.queryByLocations(filter, new TrafficEventApi.EventsCallback() {

			@Override
			public void onSuccess(TrafficEventResult result) {
				if (result != null) {
					TrafficEvent[] events = result.getEvents();
					if (events != null && events.length != 0) {
						FrontEventsBean eventsBean = parseEvents(events);
						if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
							Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ", " + " = " + eventsBean.toString());
						}

						noRouteEventsCache = orEmptyList(noRouteEventsCache);
						noRouteEvents = eventsBean.getData().getConts();

						// Same announce-then-cache order as the route query, but against the
						// separate no-route event cache.
						if (noRouteEventsCache.size() == 0) {
							callback.announceEventsWithoutCache(noRouteEvents);
						} else {
							callback.announceEventsNotInCache(noRouteEvents, noRouteEventsCache);
						}

						AnnounceCache.addEventToCache(noRouteEvents, noRouteEventsCache);
						EventMarkCache.addEventMarks(noRouteEvents);
					}
				}
			}

			@Override
			public void onError(APIStatus status) {

			}
		});
	}

	/**
	 * 无路线的路况请求
	 */
	private void requestNoRouteConditions() {
		if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
			Log.i(LogTag.ANNOUNCE, "无路线路况请求------------------>");
		}
		GeoPoint[] recentPoints = getRecentLocationPoints();
		LocationQuery filter = LocationQuery.ofPoints(recentPoints);
		filter.setExact(true);
		RoadConditionApi.queryByLocations(filter, new RoadConditionApi.ConditionsCallback() {
			@Override
			public void onSuccess(RoadConditionResult result) {
				if (result != null) {
					RoadCondition[] conditions = result.getConditions();
					if (conditions != null && conditions.length != 0) {
						FrontRoadConditionBean conditionBean = parseConditions(conditions);
						if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
							Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ", " + " = " + conditions.toString());
						}

						// Conditions follow the same cache pattern as events but create no map
						// icons.
						noRouteConditionCache = orEmptyList(noRouteConditionCache);
						noRouteConditions = conditionBean.getData().getContents();

						if (noRouteConditionCache.size() == 0) {
							callback.announceConditionsWithoutCache(noRouteConditions);
						} else {
							callback.announceConditionsNotInCache(noRouteConditions, noRouteConditionCache);
						}

						AnnounceCache.addConditionToCache(noRouteConditions, noRouteConditionCache);
					}
				}
			}

			@Override
			public void onError(APIStatus status) {
			}
		});
	}

	/**
	 * Copies each event field one to one. The location is flattened to an "x,y" string, which
	 * EventMarkCache splits back apart. When the location is null, lonlat stays unset and no icon
	 * is made for that event. total equals the number of contents.
	 */
	private FrontEventsBean parseEvents(TrafficEvent[] events) {
		int length = events.length;
		FrontEventsBean eventsBean = new FrontEventsBean();
		FrontEventsBean.Data data = new FrontEventsBean.Data();
		List<FrontEventsBean.Content> contents = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			TrafficEvent event = events[i];
			FrontEventsBean.Content content = new FrontEventsBean.Content();
			content.setEtm(event.getEtm());
			content.setEid(event.getEid());
			content.setEinfo(event.getEinfo());
			GeoPoint lonLat = event.getLocation();
			if (lonLat != null) {
				content.setLonlat(lonLat.getX() + "," + lonLat.getY());
			}
			content.setRdir(event.getRdir());
			content.setRel(event.getRel());
			content.setRnm(event.getRnm());
			content.setStm(event.getStm());
			content.setType(event.getType());
			content.setUtm(event.getUtm());
			contents.add(content);
		}
		data.setTotal(contents.size());
		data.setConts(contents);
		eventsBean.setData(data);
		return eventsBean;
	}

	/**
	 * Copies distance, TMC info and links for each condition; count equals the number of contents.
	 */
	private FrontRoadConditionBean parseConditions(RoadCondition[] conditions) {
		FrontRoadConditionBean conditionBean = new FrontRoadConditionBean();
		FrontRoadConditionBean.Data data = new FrontRoadConditionBean.Data();
		List<FrontRoadConditionBean.Content> contents = new ArrayList<>();
		for (RoadCondition condition : conditions) {
			FrontRoadConditionBean.Content content = new FrontRoadConditionBean.Content();
			content.setDistance(condition.getDistance());
			content.setTmcInfo(condition.getTmcInfo());
			content.setLinks(condition.getLinks());
			contents.add(content);
		}
		data.setCount(contents.size());
		data.setContents(contents);
		conditionBean.setData(data);
		return conditionBean;
	}

	public static boolean isEnabled() {
		return SettingsPreferences.routeAndIncidentBroadcast.get();
	}

	/**
	 * 从beginIndex开始累加路段长度,返回累计长度达到10公里时的路段索引
	 */
	private int findSegmentEnd(int beginIndex) {
		// Adds segment lengths from beginIndex and returns the first index where the sum reaches
		// 10000. For example, with lengths 4000, 3000 and 5000 from index 2, the sums are 4000,
		// 7000 and 12000, so it returns 4. If the route ends first, it returns the last segment
		// index; if beginIndex is at or past the segment count, it returns beginIndex.
		RouteBase route = NaviController.InstanceHolder.instance.getRouteInfo().getRouteBase();
		int segmentNumber = route.getSegmentNumber();
		int currentLength = 0;
		int result = beginIndex;
		for (int i = beginIndex; i < segmentNumber; i++) {
			int segmentLength = route.getSegmentLength(i);
			currentLength += segmentLength;
			if (currentLength >= 10000) {
				result = i;
				break;
			}
			result = i;
		}
		return result;
	}

	/**
	 * Lets the reply callbacks create a cache lazily on first use.
	 */
	private LinkedList orEmptyList(LinkedList list) {
		return list == null ? new LinkedList() : list;
	}

	public void onLocation(Location location) {
		if (location == null) {
			return;
		}
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		// Stored as "longitude,latitude", the format getRecentLocationPoints parses.
		addLocation(longitude + "," + latitude);
	}

	/**
	 * Holds the single shared instance, created when this holder class is initialized.
	 */
	public static class InstanceHolder {
		public static AnnounceRequester instance = new AnnounceRequester();
	}

	/**
	 * Private, so only InstanceHolder builds it; each instance owns one helper and one scheduler.
	 */
	private AnnounceRequester() {
		callback = new RoadAnnounceHelper();
		scheduler = Executors.newScheduledThreadPool(1);
	}

	public void stopRouteEvents() {
		if (routeEventsTask != null) {
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "停止有路线的事件探索------------------>");
			}
			// Passing false lets a request already running finish instead of interrupting it.
			routeEventsTask.cancel(false);
		}
		AnnounceCache.clearList(routeEvents);
		AnnounceCache.clearList(routeEventsCache);
		// marksById is shared, so this also removes icons created by the no-route event task.
		EventMarkCache.clearAllMarks();
	}

	public void stopNoRouteEvents() {
		if (noRouteEventsTask != null) {
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "停止无路线的事件探索------------------>");
			}
			noRouteEventsTask.cancel(false);
		}
		AnnounceCache.clearList(noRouteEvents);
		AnnounceCache.clearList(noRouteEventsCache);
		EventMarkCache.clearAllMarks();
	}

	public void stopNoRouteConditions() {
		if (noRouteConditionTask != null) {
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "停止无路线路况播报的探索------------------>");
			}
			noRouteConditionTask.cancel(false);
		}
		AnnounceCache.clearList(noRouteConditions);
		AnnounceCache.clearList(noRouteConditionCache);
	}

	/**
	 * 记录最近的位置,重复的位置移到队尾
	 */
	public synchronized void addLocation(String location) {
		// A repeated position is moved to the tail instead of being stored twice.
		if (recentLocations.contains(location)) {
			recentLocations.remove(location);
		}
		recentLocations.addLast(location);
		// Trimming after the append keeps at most 5 positions: 5 held plus 1 new gives 6, and the
		// oldest is dropped.
		if (recentLocations.size() >= 6) {
			recentLocations.removeFirst();
		}
	}

	/**
	 * 开始无路线事件的探索
	 */
	public void startNoRouteEvents() {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				// A query needs at least two positions; until then each run does nothing.
				if (recentLocations.size() > 1) { // 收集到至少两条记录之后再进行请求
					requestNoRouteEvents();
				}
			}
		};
		// Initial delay 0, so the first run happens at once and then every 5 minutes.
		noRouteEventsTask = scheduler.scheduleAtFixedRate(task, 0, routeEventsIntervalMs, TimeUnit.MILLISECONDS);
	}

	/**
	 * 开始有路线的事件探索
	 */
	public void startRouteEvents() {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				requestRouteEvents();
			}
		};
		// Route events use no position check, because they query by route ids.
		routeEventsTask = scheduler.scheduleAtFixedRate(task, 0, routeEventsIntervalMs, TimeUnit.MILLISECONDS);
	}

	/**
	 * 开始无路线的路况探索
	 */
	public void startNoRouteConditions() {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				if (recentLocations.size() > 1) { // 收集到至少两条记录之后再进行请求
					requestNoRouteConditions();
				}
			}
		};
		// Runs at once and then every 2 minutes.
		noRouteConditionTask = scheduler.scheduleAtFixedRate(task, 0, roadConditionIntervalMs, TimeUnit.MILLISECONDS);
	}

	public static boolean roadEventsEnabled, noRouteEventsEnabled, roadConditionEnabled;

}

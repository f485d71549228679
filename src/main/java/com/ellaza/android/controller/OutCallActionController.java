/*
 * Handles POI and route requests that come from outside the app, and holds each one until the
 * device has a location. Each public or package method wraps its arguments in a JoinPoint and an
 * adapter closure and passes that to AspectDispatcher.aroundExecution; the static methods that
 * take the controller and a JoinPoint hold the working logic. Requests that need a position check
 * MyLocationManager.hasLocation. With a fix they run at once; otherwise they park a PendingAction,
 * and the location listener replays it on the next location event. Reverse-geocoding callbacks
 * fill in POI details first, then re-enter beginRoute or waitLocationSuccess.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.util.DeviceUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@TraceAnnotation
public class OutCallActionController {

	/**
	 * Static join point descriptions, one per wrapped method, filled once by initJoinPoints and
	 * passed to Factory.makeJP on every call.
	 */
	private static JoinPoint.StaticPart startRoutePointcut = null;
	private static JoinPoint.StaticPart startByOtherPointcut = null;
	private static JoinPoint.StaticPart startByOthersPointcut = null;
	private static JoinPoint.StaticPart showPoiPointcut = null;
	private static JoinPoint.StaticPart waitLocationSuccessPointcut = null;
	private static JoinPoint.StaticPart showPoiByStringPointcut = null;
	private static JoinPoint.StaticPart searchPoiPointcut = null;
	private static JoinPoint.StaticPart showPoiStatePointcut = null;
	private static JoinPoint.StaticPart beginRoutePointcut = null;
	private static JoinPoint.StaticPart startOutCallRoutePointcut = null;

	/**
	 * Only one request can wait at a time: each deferral overwrites the field, so a SHOWPOI set
	 * after ROUTE drops the pending route.
	 */
	private enum PendingAction {
		ROUTE, SHOWPOI, SHOWPOIBYSTRING;
	}

	/**
	 * Route destination read by routeToEndWithViasAspect; reverse-geocoding callbacks fill it in
	 * place.
	 */
	Poi endPoi;
	/**
	 * Optional waypoints; null means a route straight to endPoi.
	 */
	private Poi[] viaPois;
	/**
	 * POI that showPoiStateAspect measures and displays; it is set before the wait for a location
	 * starts.
	 */
	Poi selectedPoi;
	/**
	 * Kept in a field because searchPoiAspect may run later, from the location listener.
	 */
	private String keyWords;
	/** 当前请求要处理的事件*/
	private PendingAction pendingAction;
	/** 我的位置*/
	private Point myLocation = new Point();

	/* 定位状态监听 */
	private Listener.SuccinctListener locationListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			// Every location event refreshes myLocation in place, even with nothing pending, so
			// showPoiStateAspect measures from the latest fix.
			GISUtils.locationToPoint(positionManager.getLocation(), myLocation);
			if (pendingAction == null) {
				return;
			}
			// Replays the deferred request. searchPoiAspect, showPoiStateAspect and
			// routeToEndWithViasAspect each reset pendingAction to null, while beginRouteAspect
			// sets ROUTE again if there is still no location.
			switch (pendingAction) {
			case ROUTE:
				beginRoute();
				break;
			case SHOWPOI:
				showPoiState();
				break;
			case SHOWPOIBYSTRING:
				searchPoi();
				break;
			default:
				break;
			}
			// Logs the field as it stands after dispatch, not the value the switch used.
			if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
				Log.d(LogTag.OUT_CALL, " -->> " + pendingAction);
			}
		}
	};

	/**
	 * Counts the reverse-geocoding replies that have arrived for the current waypoint batch;
	 * ViaPoiCounterCallback increments it and resets it after routing.
	 */
	volatile int arrivedCount = 0;
	/** 帮助类*/
	private MyLocationManager positionManager;

	static {
		// The join point descriptions must exist before any instance method builds a JoinPoint.
		initJoinPoints();
	}

	/** 注册各方法执行连接点的静态信息 */
	private static void initJoinPoints() {
		Factory factory = new Factory("OutCallActionController.java", OutCallActionController.class);
		startRoutePointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "startRoute", "com.ellaza.android.controller.OutCallActionController",
				"com.ellaza.android.query.bean.Poi", "endPoi", "", "void"), 88);
		startByOtherPointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "startByOther", "com.ellaza.android.controller.OutCallActionController",
				"com.ellaza.android.query.bean.Poi", "poi", "", "void"), 93);
		startByOthersPointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("81", "startByOthers", "com.ellaza.android.controller.OutCallActionController",
				"com.ellaza.android.query.bean.Poi:[Lcom.ellaza.android.query.bean.Poi;", "endPoi:viaPois", "", "void"),
				112);
		showPoiPointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "showPoi", "com.ellaza.android.controller.OutCallActionController",
				"com.ellaza.android.query.bean.Poi", "poi", "", "void"), 149);
		waitLocationSuccessPointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "waitLocationSuccess", "com.ellaza.android.controller.OutCallActionController", "", "", "",
				"void"), 171);
		showPoiByStringPointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "showPoiByString", "com.ellaza.android.controller.OutCallActionController",
				"java.lang.String", "key", "", "void"), 192);
		searchPoiPointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "searchPoi", "com.ellaza.android.controller.OutCallActionController", "", "", "", "void"),
				209);
		showPoiStatePointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "showPoiState", "com.ellaza.android.controller.OutCallActionController", "", "", "", "void"),
				249);
		beginRoutePointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "beginRoute", "com.ellaza.android.controller.OutCallActionController", "", "", "", "void"),
				288);
		startOutCallRoutePointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "startOutCallRoute", "com.ellaza.android.controller.OutCallActionController", "", "", "",
				"void"), 297);
	}

	public void startRoute(Poi endPoi) {
		try {
			// Every wrapper has this shape: build the JoinPoint, pack this, the arguments and the
			// join point into the adapter's state array, and let the dispatcher run it.
			JoinPoint joinPoint = Factory.makeJP(startRoutePointcut, this, this, endPoi);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, endPoi, joinPoint};
			dispatcher.aroundExecution(new StartRouteAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow lets any Throwable from the dispatcher, checked or not, leave unchanged
			// without a throws clause.
			throw rethrow(throwable);
		}
	}

	/**
	 * Routes to endPoi as given, with no reverse geocoding. viaPois is cleared.
	 */
	static final void startRouteAspect(OutCallActionController outCall, Poi endPoi, JoinPoint joinPoint) {
		outCall.endPoi = endPoi;
		outCall.viaPois = null;
		outCall.beginRoute();
	}

	public void startByOthers(Poi endPoi, Poi... viaPois) {
		try {
			// The varargs array travels as one element; a call with no waypoints passes an empty
			// array, not null.
			JoinPoint joinPoint = Factory.makeJP(startByOthersPointcut, this, this, endPoi, viaPois);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, endPoi, viaPois, joinPoint};
			dispatcher.aroundExecution(new StartByOthersAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/** 出行*/
	public void startByOther(Poi poi) {
		try {
			JoinPoint joinPoint = Factory.makeJP(startByOtherPointcut, this, this, poi);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, poi, joinPoint};
			dispatcher.aroundExecution(new StartByOtherAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Reverse-geocodes the destination before routing; RouteAfterQueryCallback fills endPoi from
	 * the result and then calls beginRoute.
	 */
	static final void startByOtherAspect(OutCallActionController outCall, Poi poi, JoinPoint joinPoint) {
		outCall.endPoi = poi;
		outCall.viaPois = null;
		InverseQuery.queryAsync(new Point(outCall.endPoi.getLon(), outCall.endPoi.getLat()),
				new RouteAfterQueryCallback(outCall));
	}

	static final void queryViaPoisAndLocationsAspect(OutCallActionController outCall, Poi endPoi, Poi[] viaPois,
			JoinPoint joinPoint) {
		// Reset before the queries start so the replies of this batch count from zero.
		outCall.arrivedCount = 0;
		outCall.endPoi = endPoi;
		outCall.viaPois = viaPois;
		// Waypoints go first and the destination last, and every one of them is reverse-geocoded.
		List<Poi> mblDatas = new ArrayList<Poi>();
		if (viaPois != null) {
			mblDatas.addAll(Arrays.asList(viaPois));
		}
		mblDatas.add(endPoi);
		// size is the number of replies needed. With two waypoints it is 3, so routing starts on
		// the third reply, whichever POI that reply is for; a null viaPois gives size 1.
		int size = mblDatas.size();
		for (Poi poi : mblDatas) {
			InverseQuery.queryAsync(new Point(poi.getLon(),
					poi.getLat()), new ViaPoiCounterCallback(outCall, poi,
					size));
		}
	}

	/** 显示提示点*/
	public void showPoi(Poi poi) {
		try {
			JoinPoint joinPoint = Factory.makeJP(showPoiPointcut, this, this, poi);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, poi, joinPoint};
			dispatcher.aroundExecution(new ShowPoiAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Replaces selectedPoi at once. A POI without an address is reverse-geocoded first so the
	 * address is filled before display; otherwise the method goes straight to waiting for a
	 * location.
	 */
	static final void setSelectedPoiAspect(OutCallActionController outCall, Poi poi, JoinPoint joinPoint) {
		outCall.selectedPoi = poi;
		if (StringUtil.isEmpty(poi.getAddress())
				&& StringUtil.isEmpty(poi.getAddress())) {
			InverseQuery.queryAsync(new Point(
					poi.getLon(), poi.getLat()),
					new SearchThenWaitCallback(outCall));
		} else {
			outCall.waitLocationSuccess();
		}
	}

	/**
	 * Package-private so SearchThenWaitCallback can resume the show-POI flow after reverse
	 * geocoding.
	 */
	final void waitLocationSuccess() {
		try {
			JoinPoint joinPoint = Factory.makeJP(waitLocationSuccessPointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new WaitLocationSuccessAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void waitLocationSuccessAspect(OutCallActionController outCall, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + outCall.selectedPoi);
		}
		// With a fix, myLocation is refreshed before showPoiState so direction and distance use
		// the current position; without one, SHOWPOI waits for the location listener.
		if (outCall.positionManager.hasLocation()) {
			if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
				Log.d(LogTag.OUT_CALL, " -->> isSuccess");
			}
			GISUtils.locationToPoint(outCall.positionManager.getLocation(), outCall.myLocation);
			if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
				Log.d(LogTag.OUT_CALL, " -->> " + outCall.myLocation);
			}
			outCall.showPoiState();
		} else {
			outCall.pendingAction = PendingAction.SHOWPOI;
		}
	}

	/** 通过关键字检索*/
	public void showPoiByString(String key) {
		try {
			JoinPoint joinPoint = Factory.makeJP(showPoiByStringPointcut, this, this, key);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, key, joinPoint};
			dispatcher.aroundExecution(new ShowPoiByStringAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * The keyword is stored first because a deferred search reads it from the field; a second call
	 * before a fix replaces it.
	 */
	static final void setKeywordAndSearchAspect(OutCallActionController outCall, String key, JoinPoint joinPoint) {
		outCall.keyWords = key;
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + outCall.positionManager.hasLocation());
		}
		if (outCall.positionManager.hasLocation()) {
			outCall.searchPoi();
		} else {
			outCall.pendingAction = PendingAction.SHOWPOIBYSTRING;
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + key);
		}
	}

	/* 静态内部类实现单例模式 */
	public static final class InstanceHolder {
		/**
		 * Both holders expose the same instance; the JVM creates it only when OutCallHolder is
		 * first initialized.
		 */
		public static final OutCallActionController instance = OutCallHolder.INSTANCE;
	}

	public static final class OutCallHolder {
		public static final OutCallActionController INSTANCE = new OutCallActionController();
	}

	/**
	 * Registers the location listener, which drives every deferred action.
	 */
	private OutCallActionController() {
		positionManager = MyLocationManager.getInstance();
		positionManager.addLocationListener(locationListener);
	}

	/**
	 * Reads the device POI, so it is reached only with a location or from the location listener.
	 */
	private void searchPoi() {
		try {
			JoinPoint joinPoint = Factory.makeJP(searchPoiPointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new SearchPoiAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void searchPoiAspect(OutCallActionController outCall, JoinPoint joinPoint) {
		// Clearing first means a location event that arrives during the search does not start it
		// again.
		outCall.pendingAction = null;
		// The search is centred on the device's POI and uses its city; results arrive in
		// KeywordSearchCallback.
		Poi myPoi = outCall.positionManager.getMyPoi();
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + myPoi);
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> , this = " + outCall + ", myPoi = " + myPoi);
		}
		SearchInfoBean info = new SearchInfoBean();
		info.setKeyWords(outCall.keyWords);
		info.setSearchPoint(new Point(myPoi.getLon(), myPoi.getLat()));
		info.setCity(myPoi.getCity());
		SearchController.InstanceHolder.INSTANCE.buildSearchRequest(info,
				new KeywordSearchCallback(outCall));
	}

	/** 定位后开始路线*/
	private void startOutCallRoute() {
		try {
			JoinPoint joinPoint = Factory.makeJP(startOutCallRoutePointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new StartOutCallRouteAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void routeToEndWithViasAspect(OutCallActionController outCall, JoinPoint joinPoint) {
		// Routes with whatever endPoi and viaPois hold now, including details filled in by reverse
		// geocoding.
		outCall.pendingAction = null;
		RouteManager.getInstance().routeToEndWithVias(outCall.endPoi, outCall.viaPois);
	}

	/**
	 * Package-private so the reverse-geocoding callbacks can resume routing.
	 */
	final void beginRoute() {
		try {
			JoinPoint joinPoint = Factory.makeJP(beginRoutePointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new BeginRouteAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void beginRouteAspect(OutCallActionController outCall, JoinPoint joinPoint) {
		// hasLocation decides between routing now and leaving ROUTE for the location listener.
		if (outCall.positionManager.hasLocation()) {
			outCall.startOutCallRoute();
		} else {
			outCall.pendingAction = PendingAction.ROUTE;
		}
	}

	private void showPoiState() {
		try {
			JoinPoint joinPoint = Factory.makeJP(showPoiStatePointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new ShowPoiStateAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void showPoiStateAspect(OutCallActionController outCall, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> showPoiState");
		}
		// Precondition: selectedPoi is set, because its coordinates are read below.
		outCall.pendingAction = null;
		Poi poi = outCall.selectedPoi;
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + poi);
		}
		Point poiLocation = new Point(poi.getLon(), poi.getLat());
		// Direction and distance are measured from myLocation and written into the POI itself; the
		// distance is formatted with the EN unit style.
		poi.setDirection(GISUtils.calculateDirection(outCall.myLocation, poiLocation));
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + poi.getDirection());
		}
		poi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(
				outCall.myLocation, poiLocation), GISUtils.DistanceUnit.EN));
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + poi.getDistance());
		}

		// Switches to the index page only when it is not already showing, then fills the
		// annotation panel and centres the map on the POI.
		if (!DeviceUtil.isOnIndexPage()) {
			if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
				Log.d(LogTag.OUT_CALL, " -->> IndexPage");
			}
			PageManager.go(new IndexPage());
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + poi);
		}
		AnnotationPanelController.InstanceHolder.INSTANCE.setPoiObject(poi);
		MapController.InstanceHolder.INSTANCE.setMapCenter(poiLocation);

	}

	/** 原样抛出切面执行中的异常 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the Throwable is thrown as it is; the RuntimeException
		// return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}

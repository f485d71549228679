/*
 * Switches the app's current city and resolves the city name for a point. The city can be given as
 * a PoiCity, or as a Poi that is first turned into a PoiCity. The map camera is optionally moved
 * to the city and a city-change event is sent. Each public setCurrentCity builds a join point and
 * passes a closure to TraceAspect's around advice. That closure calls the matching static body.
 * The Poi variant calls the public PoiCity variant, so that path passes through the advice twice.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.aop.trace.TraceAspect;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.controller.CurrCityManager;

import org.aspectj.lang.JoinPoint;

@TraceAnnotation
public class CityController {
    /**
     * Aliases CityControllerHolder's instance, so both holders hand out the same single
     * controller.
     */
    public static final class InstanceHolder {
        public static final CityController INSTANCE = CityControllerHolder.INSTANCE;
    }

    public static final class CityControllerHolder {
        public static final CityController INSTANCE = new CityController();
    }

    /**
     * Both parts are filled by the static initializer before any instance exists, so makeJP never
     * sees them unset.
     */
    private static JoinPoint.StaticPart setCurrentCityPart;
    private static JoinPoint.StaticPart setCurrentCityByPoiPart;

    static {
        initJoinPoints();
    }
    
    private CityManager cityManager = CityManager.getInstance();

	private CityController() {}

	// 登记两个 setCurrentCity 的切点
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CityController.java", CityController.class);
		setCurrentCityPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setCurrentCity", "com.ellaza.android.controller.CityController",
				"com.ellaza.android.query.bean.PoiCity:boolean", "poiCity:isMoveMap", "", "void"), 45);
		setCurrentCityByPoiPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setCurrentCity", "com.ellaza.android.controller.CityController",
				"com.ellaza.android.query.bean.Poi:boolean", "cityPoiobj:isMoveMap", "", "void"), 69);
	}
	
	/**
	 * 通过查询模块取该点所属城市
	 * 
	 * */
	public String getCityName(Point point) {
		// A CityNoExistException is printed and turned into an empty string. Any other exception
		// from the lookup reaches the caller.
		try {
			return cityManager.getCityAt(point).getName();
		} catch (CityManager.CityNoExistException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 切换城市
	 */
	public void setCurrentCity(Poi poiCity, boolean isMoveMap) {
		try {
			// The controller is recorded as both this and target, and the boolean is boxed because
			// join point arguments are objects.
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(setCurrentCityByPoiPart, this, this, poiCity, org.aspectj.runtime.internal.Conversions.booleanObject(isMoveMap));
			TraceAspect aspect = TraceAspect.aspectOf();
			// The closure reads this array by position: controller, Poi, boxed flag, then join
			// point.
			Object[] state = {this, poiCity, org.aspectj.runtime.internal.Conversions.booleanObject(isMoveMap), joinPoint};
			aspect.aroundTracedMethod(new CityPoiSwitchInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// sneakyThrow rethrows the advice's Throwable unchanged, checked ones included; the
			// throw keyword only satisfies the compiler.
			throw sneakyThrow(throwable);
		}
	}

	// setCurrentCity(Poi, boolean) 的实际逻辑，经切面回调
	static final void switchCityByPoi(CityController controller, Poi poiCity, boolean isMoveMap, JoinPoint joinPoint) {
		// A Poi is accepted only if it is non-null, its city passes the StringUtil.isNull check
		// and isAvailable is true. Anything else ends in a RuntimeException with no state change.
		if (poiCity != null && !StringUtil.isNull(poiCity.getCity())
				&& poiCity.isAvailable()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 开始设置地图中心点");
			}
			// The new PoiCity carries only the name and point. It is passed to the public
			// setCurrentCity, so it goes through the traced path again.
			PoiCity city = new PoiCity();
			city.setName(poiCity.getCity());
			city.setPoint(poiCity.getPoint());
			controller.setCurrentCity(city, isMoveMap);

			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 切换了地图中心点为："
						+ city.getPoint() + ",切换完成后地图中心点为："
						+ MapController.MapControllerHolder.INSTANCE.getMapCenter());
			}

		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 待切换的城市点不合法");
			}
			throw new RuntimeException("待切换的城市点不合法");
		}
	}

	public void setCurrentCity(PoiCity city, boolean isMoveMap) {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(setCurrentCityPart, this, this, city, org.aspectj.runtime.internal.Conversions.booleanObject(isMoveMap));
			TraceAspect aspect = TraceAspect.aspectOf();
			// Order must match CitySwitchInvoker, which casts slot 0 to the controller, slot 1 to
			// PoiCity, slot 2 to boolean and slot 3 to the join point.
			Object[] state = {this, city, org.aspectj.runtime.internal.Conversions.booleanObject(isMoveMap), joinPoint};
			aspect.aroundTracedMethod(new CitySwitchInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// setCurrentCity(PoiCity, boolean) 的实际逻辑，经切面回调
	static final void switchCity(CityController controller, PoiCity city, boolean isMoveMap, JoinPoint joinPoint) {
		// A null city fails before CurrCityManager is touched, so the previous current city stays
		// in place.
		if (city == null) {
			throw new RuntimeException("待切换的城市不合法");
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>切换城市 , mapController = " + MapController.MapControllerHolder.INSTANCE
					+ ", mapController = " + MapController.MapControllerHolder.INSTANCE.getClass());
		}
		// The current city is stored even when isMoveMap is false; only the camera move and the
		// event depend on the flag.
		CurrCityManager.getInstance().setCurrentCity(city);
		if (isMoveMap) {
			// For example, with isMoveMap false the city changes but the map stays put and no
			// event_city_change is sent.
			MapCameraController.getInstance().setWorldCenter(city.getPoint());
			EventManager.getInstance().sendToCycle(R.id.event_city_change);
		}
	}

	// 切面的环绕方法声明了 Throwable，原样抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable leaves unwrapped.
		throw (T) thrown;
	}
}

/*
 * Bridges the map settings UI and MapManager: it reads the current roaming mode and the saved
 * skin, and turns chosen indices into MapManager roaming, skin and action styles. The public
 * setters and resetRoamingMapStyle do no work in their own bodies. Each one builds a per-call join
 * point from a static part made in the static block. It packs this, any boxed argument and that
 * join point into an args array and passes a closure over them to TraceAspect's around advice. The
 * static package methods carry the working logic, take the controller and join point as
 * parameters, and reach the shared MapManager through controller.mapManager. The skin choice lives
 * in the ManagerPreferences.mapSkin preference, which several methods read or write.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.aop.trace.TraceAspect;
import com.ellaza.android.trace.aspect.TraceClassOnly;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p><b>描述：</b>地图样式控制器<p>
 */
@TraceClassOnly
public class MapStyleController {

	//--------InstanceHolder----------//

	public static final class InstanceHolder {
		/**
		 * Created eagerly when InstanceHolder is first loaded; both fields point to the same
		 * single controller, and the private constructor keeps any other instance from being made.
		 */
		public static final MapStyleController INSTANCE = new MapStyleController();
		public static final MapStyleController instance = INSTANCE;
	}

	/**
	 * 漫游图模式
	 */
	private static final int ROAMING_COMMON_INDEX 		= 0;
	/**
	 * Roaming indices as matched by applyRoamingMapStyle: 0 selects COMMON, 1 ORANGE and 2 BLUE,
	 * and any other index leaves the map style unchanged.
	 */
	private static final int ROAMING_ORANGE_INDEX 		= 1;
	private static final int ROAMING_BLUE_INDEX 		= 2;
	/**
	 * 皮肤样式
	 */
	private static final int SKIN_STANDARD_INDEX = 0;
	/**
	 * Skin indices are the int values held in the ManagerPreferences.mapSkin preference;
	 * getMapSkinStyle maps 1 and 2 to the colored skins and every other value to the standard
	 * skin.
	 */
	private static final int SKIN_LIVE_ORANGE_INDEX	= 1;
	private static final int SKIN_MOONLIGHT_BLUE_INDEX	= 2;
	/**
	 * 漫游图模式
	 */
	public static enum RoamingMapStyle {
		/** 2D模式 */
		TWO_DIMENSIONAL,
		/** 3D模式 */
		THREE_DIMENSIONAL,
		/** 卫星模式 */
		SATELLITE
	}
	/**
	 * 皮肤模式
	 */
	public static enum MapSkinStyle {
		/**标准*/
		SKIN_STANDARD,
		/**活力橙*/
		SKIN_LIVE_ORANGE,
		/**月光蓝*/
		SKIN_MOONLIGHT_BLUE
	}

	/*-----------------------------------Global variables-----------------------------------*/

	private MapManager mapManager;
	/**
	 * Each static part describes one public method's signature and is built once in the static
	 * block; every call combines it with this and the arguments through Factory.makeJP to get the
	 * join point handed to TraceAspect.
	 */
	private static JoinPoint.StaticPart setRoamingMapStyleJoinPoint;
	private static JoinPoint.StaticPart setRoamingMapSkinStyleJoinPoint;
	private static JoinPoint.StaticPart setMapSkinStyleJoinPoint;
	private static JoinPoint.StaticPart resetRoamingMapStyleJoinPoint;
	private static JoinPoint.StaticPart updateActionStyleJoinPoint;
	
	static {
		Factory factory = new Factory("MapStyleController.java", MapStyleController.class);
		setRoamingMapStyleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRoamingMapStyle", "com.ellaza.android.controller.MapStyleController", "int", "index", "", "void"), 75);
		setRoamingMapSkinStyleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRoamingMapSkinStyle", "com.ellaza.android.controller.MapStyleController", "int", "index", "", "void"), 97);
		setMapSkinStyleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setMapSkinStyle", "com.ellaza.android.controller.MapStyleController", "int", "mapSkinStyle", "", "void"), 134);
		resetRoamingMapStyleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "resetRoamingMapStyle", "com.ellaza.android.controller.MapStyleController", "", "", "", "void"), 147);
		updateActionStyleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateActionStyle", "com.ellaza.android.controller.MapStyleController", "", "", "", "void"), 155);
	}

	/*-----------------------------------Constructors-----------------------------------*/

	private MapStyleController() {
		// The manager is fetched once here and then shared by every method, including the static
		// bodies, which reach it through controller.mapManager.
		mapManager = MapManager.getInstance();
	}
	
	/*-----------------------------------public methods-----------------------------------*/
	
	/**
	 * 获取漫游图模式
	 * @return
	 */
	public RoamingMapStyle getRoamingMapStyle() {
		RoamingMapStyle style = RoamingMapStyle.TWO_DIMENSIONAL;
		
		MapManager.RoamingMapStyle roamingMapStyle = mapManager.getRoamingMapStyle();
		// Satellite is decided only by the manager's current style; any other style is split into
		// 3D or 2D by the map heading.
		if (roamingMapStyle == MapManager.RoamingMapStyle.SATELLITE_IMAGERY_AND_INFO) {
			style = RoamingMapStyle.SATELLITE; // 卫星模式
		} else {
			MapController mapController = MapController.InstanceHolder.INSTANCE;
			if (mapController != null) {
				float heading = mapController.getHeading();
				// A heading below 80 means 3D, so 60 gives THREE_DIMENSIONAL while 80 or 90 gives
				// TWO_DIMENSIONAL; if no MapController instance exists, the 2D default stays.
				style = (heading < 80) ? RoamingMapStyle.THREE_DIMENSIONAL : RoamingMapStyle.TWO_DIMENSIONAL;
			}
		}
		
		return style;
	}
	
	/**
	 * 获取皮肤样式
	 * @return
	 */
	public MapSkinStyle getMapSkinStyle() {
		int mapSkin = ManagerPreferences.mapSkin.get();
		
		MapSkinStyle skinStyle;
		// For example, a stored 2 gives SKIN_MOONLIGHT_BLUE, while 0, a negative value or 7 all
		// fall to SKIN_STANDARD.
		switch (mapSkin) {
		case SKIN_LIVE_ORANGE_INDEX:
			skinStyle = MapSkinStyle.SKIN_LIVE_ORANGE;
			break;
		case SKIN_MOONLIGHT_BLUE_INDEX:
			skinStyle = MapSkinStyle.SKIN_MOONLIGHT_BLUE;
			break;
		default:
			skinStyle = MapSkinStyle.SKIN_STANDARD;
			break;
		}
		
		return skinStyle;
	}
	
	/**
	 * 按已保存的皮肤重新设置地图皮肤
	 */
	public void resetRoamingMapStyle() {
		try {
			// The join point carries this as both the executing object and the target; the closure
			// is given the same this and join point in args, so the advice can run the body with
			// them.
			JoinPoint join = Factory.makeJP(resetRoamingMapStyleJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] args = {this, join};
			// 方法体经切面通过闭包执行
			aspect.aroundMethodExecution(new MapStyleControllerRestoreMapSkinStyleInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow lets any Throwable from the advice, checked ones included, leave this method
			// as is without a throws clause.
			throw rethrow(throwable);
		}
	}
	
	public boolean isRoamingMapSkinSet() {
		// True while the manager is in its satellite-info roaming state; applyRoamingSkinStyle
		// checks this to decide whether to apply a skin at all.
		return mapManager.isSatelliteInfoRoaming();
	}
	
	/**
	 * 设置地图皮肤
	 * @param mapSkin
	 */
	public void setMapSkinStyle(int mapSkin) {
		try {
			// The int is boxed once for the join point and again for the closure's argument array,
			// which keeps the order this, argument, join point.
			JoinPoint join = Factory.makeJP(setMapSkinStyleJoinPoint, this, this, Conversions.intObject(mapSkin));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] args = {this, Conversions.intObject(mapSkin), join};
			aspect.aroundMethodExecution(new MapStyleClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * 设置漫游地图皮肤
	 * @param mapSkin
	 */
	public void setRoamingMapSkinStyle(int mapSkin) {
		try {
			JoinPoint join = Factory.makeJP(setRoamingMapSkinStyleJoinPoint, this, this, Conversions.intObject(mapSkin));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] args = {this, Conversions.intObject(mapSkin), join};
			aspect.aroundMethodExecution(new SetRoamingMapStyleClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * 设置地图模式
	 * @param index 用户选择的地图模式序号
	 */
	public void setRoamingMapStyle(int index) {
		try {
			JoinPoint join = Factory.makeJP(setRoamingMapStyleJoinPoint, this, this, Conversions.intObject(index));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] args = {this, Conversions.intObject(index), join};
			aspect.aroundMethodExecution(new MapStyleInvocation(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * 根据当前展示的页面，设置ActionStyle
	 */
	public void updateActionStyle() {
		try {
			JoinPoint join = Factory.makeJP(updateActionStyleJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] args = {this, join};
			aspect.aroundMethodExecution(new UpdateActionStyleClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/*-----------------------------------method bodies-----------------------------------*/
	
	static final void restoreMapSkinStyle(MapStyleController controller, JoinPoint join) {
		// Reapplies the saved skin index by calling the public setMapSkinStyle, so this path goes
		// through the same traced entry as outside callers.
		controller.setMapSkinStyle(ManagerPreferences.mapSkin.get());
	}
	
	static final void applyRoamingSkinStyle(MapStyleController controller, int mapSkin, JoinPoint join) {
		// The preference is written first, so the choice is kept even when the check below skips
		// applying it; getMapSkinStyle and restoreMapSkinStyle read this saved value later.
		ManagerPreferences.mapSkin.set(mapSkin);
		
		if (!controller.isRoamingMapSkinSet()) {
			controller.setRoamingMapSkinStyle(mapSkin);
		}
	}

	static final void applyRoamingMapStyle(MapStyleController controller, int index, JoinPoint join) {
		switch (index) {
		case ROAMING_COMMON_INDEX:
			controller.mapManager.setRoamingMapStyle(MapManager.RoamingMapStyle.COMMON);
			break;
		case ROAMING_ORANGE_INDEX:
			controller.mapManager.setRoamingMapStyle(MapManager.RoamingMapStyle.ORANGE);
			break;
		case ROAMING_BLUE_INDEX:
			controller.mapManager.setRoamingMapStyle(MapManager.RoamingMapStyle.BLUE);
			break;
		default:
			break;
		}
	}
	
	static final void applyRoamingStyleWithAnalytics(MapStyleController controller, int index, JoinPoint join) {
		// Unlike getRoamingMapStyle, this body uses the MapController instance without a null
		// check, so that instance must exist for indices 0 and 1.
		MapController mapController = MapController.InstanceHolder.INSTANCE;
		int skinStyle = ManagerPreferences.mapSkin.get();
		
		// Indices 0 and 1 both reapply the saved skin and differ only in elevation, 90 for 2D and
		// 0 for 3D; index 2 switches the manager to satellite style and leaves skin and elevation
		// alone. Each handled index sends one analytics event under the "map" category, and any
		// other index sends nothing and changes nothing.
		switch (index) {
		case 0: // 2D
			UMengAnalysis.sendEvent("map", "首页图层_2D");
			controller.setRoamingMapSkinStyle(skinStyle);
			mapController.setElevation(90f);
			break;
			
		case 1: // 3D
			UMengAnalysis.sendEvent("map", "首页图层_3D");
			controller.setRoamingMapSkinStyle(skinStyle);
			mapController.setElevation(0f);
			break;
			
		case 2: // 卫星
			UMengAnalysis.sendEvent("map", "首页图层_卫星");
			controller.mapManager.setRoamingMapStyle(MapManager.RoamingMapStyle.SATELLITE_IMAGERY_AND_INFO);
			break;
			
		default:
			break;
		}
	}
	
	static final void updateActionStyleFromPage(MapStyleController controller, JoinPoint join) {
		// Classes are compared with ==, so only these exact page classes match; a subclass of one
		// of them falls through to ROAMING.
		Class<?> clazz = BackStackManager.getInstance().getCurrent().getClass();
		if (clazz == NaviCenterPage.class || clazz == ElectronEyeCenterPage.class) {
			MapManager.getInstance().setActionMapStyle(MapManager.ActionMapStyle.NAVI);
		} else if (clazz == RouteBrowsePage.class) {
			MapManager.getInstance().setActionMapStyle(MapManager.ActionMapStyle.SELECT_ROUTE);
		} else {
			MapManager.getInstance().setActionMapStyle(MapManager.ActionMapStyle.ROAMING);
		}
	}
	
	/*-----------------------------------private methods-----------------------------------*/

	/**
	 * 不声明受检异常地重新抛出切面抛出的异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown as it is; the
		// RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
